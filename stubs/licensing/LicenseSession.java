// Stands in for the licensing library's policy that the checker is given; the checker stand-in refuses
// without asking it.
package licensing;

import android.content.Context;

public class LicenseSession
{
	public boolean debugFlag;

	public LicenseSession(Context context, Obfuscator obfuscator)
	{
	}

	public void refresh(Context context, Obfuscator obfuscator)
	{
	}
}
