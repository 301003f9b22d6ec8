// Stands in for the licensing library's obfuscated preference store: values are obfuscated on the way in and
// deobfuscated on the way out; one that does not deobfuscate reads as the default.
package licensing;

import android.content.SharedPreferences;

public class PrefsStore
{
	private final SharedPreferences preferences;
	private final Obfuscator obfuscator;
	private final SharedPreferences.Editor editor;

	public PrefsStore(SharedPreferences preferences, Obfuscator obfuscator)
	{
		this.preferences = preferences;
		this.obfuscator = obfuscator;
		editor = preferences.edit();
	}

	public String getValue(String key, String defaultValue)
	{
		String stored = preferences.getString(key, null);
		if (stored == null)
		{
			return defaultValue;
		}
		try
		{
			return obfuscator.deobfuscate(stored);
		}
		catch (ObfuscationException e)
		{
			return defaultValue;
		}
	}

	public void putValue(String key, String value)
	{
		editor.putString(key, obfuscator.obfuscate(value));
	}

	public void commit()
	{
		editor.commit();
	}

	public String get(String key, String defaultValue) { return getValue(key, defaultValue); }

	public void put(String key, String value) { putValue(key, value); }
}
