package policy;

import android.content.Context;

/**
 * Names of the licence policy's stored values, and the values a fresh store is given.
 */
public class LicensePolicyConfig
{
	public final String[] keys = new String[11];

	public LicensePolicyConfig(Context context)
	{
		for (int i = 0; i < keys.length; i++)
		{
			keys[i] = "policy" + i;
		}
	}

	public String firstValue()
	{
		return "0";
	}

	public String secondValue()
	{
		return "0";
	}

	public String thirdValue()
	{
		return "0";
	}
}
