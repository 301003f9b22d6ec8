// Stands in for the licensing library's obfuscator of stored policy values: a value is tied to the package,
// the device and the salt, and one stored by another of them does not deobfuscate.
package licensing;

import android.util.Base64;

import java.util.Arrays;

public class Obfuscator
{
	private final String key;

	public Obfuscator(String packageName, String deviceId, byte[] salt)
	{
		key = packageName + deviceId + Arrays.toString(salt);
	}

	public String obfuscate(String value)
	{
		return Base64.encodeToString(mix((key + value).getBytes()), Base64.NO_WRAP);
	}

	public String deobfuscate(String obfuscated) throws ObfuscationException
	{
		String value;
		try
		{
			value = new String(mix(Base64.decode(obfuscated, Base64.NO_WRAP)));
		}
		catch (IllegalArgumentException e)
		{
			throw new ObfuscationException(e.getMessage());
		}
		if (!value.startsWith(key))
		{
			throw new ObfuscationException("Stored by another package or device");
		}
		return value.substring(key.length());
	}

	private byte[] mix(byte[] bytes)
	{
		byte[] k = key.getBytes();
		for (int i = 0; i < bytes.length; i++)
		{
			bytes[i] ^= k[i % k.length];
		}
		return bytes;
	}
}
