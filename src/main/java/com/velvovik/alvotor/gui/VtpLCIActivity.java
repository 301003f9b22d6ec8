package com.velvovik.alvotor.gui;

import encoding.StringCodec;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.files2.MeasureState;

import com.android.vending.licensing.LicenseChecker;
import com.android.vending.licensing.LicenseCheckerCallback;

import com.velvovik.alvotor.MapAreaMeterActivity;
import com.velvovik.alvotor.R;

import policy.AppState;
import policy.LicensePolicyConfig;

import startup.ProgressRunnable;
import startup.ScheduleCheckRunnable;
import startup.TrialStatusRunnable;

import licensing.LicenseSession;
import licensing.ObfuscationException;
import licensing.Obfuscator;
import licensing.PrefsStore;

import codec.CodecException;

// Checks the license status and then starts the according activity.
public class VtpLCIActivity extends Activity
{
	public final AppState policyState = new AppState();
	public LicenseChecker licenseChecker;
	public LicenseResultHandler licenseCallback;
	public TextView statusText;
	public Handler handler;
	public boolean allowed = false;
	public int savedTextColor = 0;
	public TextView messageView;
	public ProgressBar progressBar;
	public Obfuscator obfuscator;
	
	public static String sessionKey = "";
	
	/**
	 * Turns the decoded bytes into a string with the platform default charset; a codec failure
	 * returns "".
	 */
	public static String decode(String encodedValue)
	{
		try
		{
			return new String(StringCodec.decodeBytes(encodedValue));
		}
		catch (CodecException ignored)
		{
		}
		return "";
	}

	// Placeholder; set the app's own salt.
	public static final byte[] salt = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

	public LicenseSession licenseSession;

	/** Called when the activity is first created. */
	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// This must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        
		setContentView(R.layout.lca_used);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		statusText = ((TextView) findViewById(R.id.LcaStatusText));
		
		handler = new Handler();


		if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) { checkTrialState(); }
		if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) { android.os.Process.killProcess(android.os.Process.myPid()); }

		if(android.os.Debug.isDebuggerConnected())
		{ 
			licenseSession.debugFlag = ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) ? true : false ;
			android.os.Process.killProcess(android.os.Process.myPid());
		}
		String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		obfuscator = new Obfuscator(getPackageName(), deviceId, VtpLCIActivity.salt);
		
		checkTrialState();

		progressBar = (ProgressBar) findViewById(R.id.LcaPB);
		progressBar.setVisibility(View.VISIBLE);

		messageView = ((TextView) findViewById(R.id.LcaStatusText));
		// Both runnables are posted, so they run on the main thread after onCreate returns, in the
		// order posted.
		handler.post(new TrialStatusRunnable(this));

		handler.post(new ProgressRunnable(this));


		// Create handler to receive the result of the license check
		licenseCallback = new LicenseResultHandler();
		
		// Both branches post creation of the checker; it is queued ahead of anything scheduleCheck
		// posts, so it exists by the time that runs.
		if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0)	{ initLicenseChecker(); }
		else { initLicenseChecker(); }
		// Start the initial license check
		scheduleCheck();
	}



	public final void initLicenseChecker()
	{
		// licenseChecker stays null until this posted runnable runs.
		handler.post(new Runnable()
		{
			public void run()
			{
					licenseChecker = new LicenseChecker(getApplicationContext(), licenseSession, decode("TUlJQklqQU5CZ2txaGtpRzl3MEMTTBTEEIJKL8BVOHGMMUbAK2rOY0PIXUBgWaGwGSMcGIvOhIKvM96qAVGWXEKyiuIoLTq0AYkpRBg0fPfGqV8bL1NyS1r4TNKJBYgCKugTSQNukVuNdo76KL4fJGKGoiIJPKvcywrDNPZJtQ6dVw0kTwKKkQKVUZLeDKcKUO5WoECWM7VzdGJdY90jrxBhP30ZSLGoX7OxU2h4j8LQtujDstL0MxYAPVmyL2HeS88VUfT8F6XIrJVhTYC8UBarrNU8WYNdZ2z7iDIHkYIJWY3sqOLzh3Cet4IhB5JCVtuFSLJ4JffGkaaUcpOTgUkZzIASW4f9AMv3rVtmHpLjXKraIYQ0t4kDJOZGjxL4rnITDhIfPNZmT6oeB15wPN8xHZAOWRy9zNMdMf7eL0T8CABdx5SnP2zdi8TLQi3oFKACGLRsLiOKju8fAQhXbrhDGmstcPQ3oEoUB4H7TUs0AhB0EUlXBAk1y4DvbAU6ALqUCMRKQCK="));
			};
		});
	}

	/**
	 * Reads three stored bits into a level, rewrites three stored values according to that level,
	 * stamps the current time, then commits once.
	 */
	public final void checkTrialState()
	{
		String encodedSessionKey = new StringBuffer("wRnd").reverse().toString();
		sessionKey = decode(encodedSessionKey);
		
		LicensePolicyConfig config = new LicensePolicyConfig(getApplicationContext());
		android.content.SharedPreferences p = getSharedPreferences(decode("Y29tLmFuZHJvaWQudmVuZGluZy5saWNlbnNpbmcuU2VydmVyTWFuYWdlZFBvbGljeQ=="), 0);
		PrefsStore prefs = new PrefsStore(p, obfuscator);

		int r = getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE;


		String[] k = config.keys;

		if (r != 0)
		{
			prefs.getValue(decode(k[100]), "");
		}

		String v0 = prefs.getValue(decode(k[8]), "1");
		String v1 = prefs.getValue(decode(k[9]), "1");
		String v2 = prefs.getValue(decode(k[10]), "1");
		// Bits are ordered v2 v1 v0, high to low: "0","0","1" for v2, v1, v0 gives "001" = 1; the
		// "1" defaults give "111" = 7. A stored value other than 0 or 1 makes parseInt throw.
		String accessLvl = v2 + v1 + v0;
		r = Integer.parseInt(accessLvl, 2);

		if (r == 1)
		{
			String keyA = prefs.getValue(decode(k[0]), "0");
			String keyB = prefs.getValue(decode(k[1]), "0");
			String keyC = prefs.getValue(decode(k[2]), "0");
			// Stored values that are missing or don't parse stay 0.
			long a = 0;
			long b = 0;
			long c = 0;

			try
			{
				a = Long.parseLong(keyA);
			}
			catch (NumberFormatException ignored)
			{
			}
			try
			{
				b = Long.parseLong(keyB);
			}
			catch (NumberFormatException ignored)
			{
			}
			try
			{
				c = Long.parseLong(keyC);
			}
			catch (NumberFormatException ignored)
			{
			}

			// keep the first value at least 10
			if (a > 10)
			{
				prefs.putValue(decode(k[0]), Long.toString(a));
			}
			else
			{
				prefs.putValue(decode(k[0]), Long.toString(10));
			}

			// keep the second value at least one day after the third
			if (b > (c + (86400000)))
			{
				prefs.putValue(decode(k[1]), Long.toString(b));
			}
			else
			{
				// 86400000 ms is one day: with c = 1000 and b = 0 this stores 86401000. The third
				// value is not rewritten in this branch.
				prefs.putValue(decode(k[1]), Long.toString(c + (86400000)));
			}
		}
		else if (r == 2)
		{
			// Level 2 resets all three values to 0.
			prefs.putValue(decode(k[0]), Integer.toString(0));
			prefs.putValue(decode(k[1]), Integer.toString(0));
			prefs.putValue(decode(k[2]), Integer.toString(0));

		}
		else
		{
			// Every other level, including 7 from all defaults, takes the config's values.
			prefs.putValue(decode(k[0]), config.firstValue());
			prefs.putValue(decode(k[1]), config.secondValue());
			prefs.putValue(decode(k[2]), config.thirdValue());
		}

		// Stamped with the current time in milliseconds on every call.
		prefs.putValue(decode(encodedSessionKey), "" + System.currentTimeMillis());
		prefs.commit();
		// Create or refresh the license session
		if(licenseSession == null){
			licenseSession = new LicenseSession(this, obfuscator);
			licenseSession.debugFlag = ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) ? true : false ;
		}
		else{
			licenseSession.refresh(this, obfuscator);
		}
	}

	public final void scheduleCheck()
	{
		handler.post(new ScheduleCheckRunnable(this));
	}

	/**
	 * Receives the checker's results; each path ends in finishWithResult, except application
	 * errors.
	 */
	public final class LicenseResultHandler implements LicenseCheckerCallback
	{
		private VtpLCIActivity getActivity()
		{
			return VtpLCIActivity.this;
		}
		
		@Override
		public void allow()
		{
			if (isFinishing())
			{
				// Don't update UI if Activity is finishing.
				return;
			}
			
			if((getActivity().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) { android.os.Process.killProcess(android.os.Process.myPid()); 
			finish();}
			int rc = R.string.dont_allow;
					
			// Only a token with exactly this hash is checked further; any other gets dont_allow.
			if(getActivity().policyState.token.hashCode() == 1485957248)
			{
				SharedPreferences p = getActivity().getSharedPreferences(decode("Y29tLmFuZHJvaWQudmVuZGluZy5saWNlbnNpbmcuU2VydmVyTWFuYWdlZFBvbGljeQ=="), 0);

				Obfuscator obfuscator = getActivity().obfuscator;
				
				String eid = (getActivity().getApplicationInfo().flags &ApplicationInfo.FLAG_DEBUGGABLE) != 0 ? "QkNU" : "QNkU";
				
				String expectedSessionKey = decode(new StringBuffer(eid).reverse().toString());

				String p2 = "";
				String obfuscatedValue = p.getString(sessionKey, null);
				
				if (obfuscatedValue != null)
				{
					try
					{
						p2 = obfuscator.deobfuscate(obfuscatedValue);
					}
					catch (ObfuscationException e)
					{
						p2 = "";
					}
				}

				if (p2.equals(expectedSessionKey))
				{
				// allowed is set only together with rc = allow.
				getActivity().allowed = true;
				rc = R.string.allow;
				}
			}

			getActivity().finishWithResult(rc);
			return;
		}


		@Override
		public void dontAllow()
		{
			if (isFinishing())
			{
				// Don't update UI if Activity is finishing.
				return;
			}

			if((getActivity().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) { android.os.Process.killProcess (android.os.Process.myPid()); 
			finish();}

			// This path always refuses.
			getActivity().finishWithResult(R.string.dont_allow);
		}

		@Override
		public void applicationError(final LicenseCheckerCallback.ApplicationErrorCode errorCode)
		{
			if (isFinishing())
			{
				// Don't update UI if Activity is finishing.
				return;
			}

			// The error is shown from a posted runnable; the activity stays open with the progress
			// bar hidden.
			getActivity().handler.post(new Runnable() 
			{
				public void run()
				{
					String result = String.format(getActivity().getString(R.string.application_error), errorCode);

					getActivity().messageView.setText(result);
					getActivity().progressBar.setVisibility(View.INVISIBLE);
				}
			});
		}
	}

	/**
	 * Starts the measure screen only when allowed is set and rc is allow; otherwise starts the
	 * refusal screen. For rc allow or dont_allow, exactly one branch runs.
	 */
	public final void finishWithResult(final int rc)
	{
		if((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0)
		{
			messageView.setText("");
			
			progressBar.setVisibility(View.INVISIBLE);
		}

		Runnable launchAppRunnable = new Runnable()
		{
			public void run()
			{
				// The MeasureState instance is set up with the application context before either
				// screen starts.
				MeasureState.getInstance(getApplicationContext());
				Intent intent;
				
				if(allowed && rc == R.string.allow)
				{
					intent = new Intent(getApplicationContext(), MapAreaMeterActivity.class);
					// CLEAR_TOP with SINGLE_TOP reuses an existing MapAreaMeterActivity on the
					// stack instead of adding another.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.putExtra("rtcX", "lcwdars");
					startActivity(intent);
					finish();
				}
				
				if(!allowed || rc == R.string.dont_allow)
				{
					intent = new Intent(getApplicationContext(), VtpLCRActivity.class);
					startActivity(intent);
				finish();
				}
			}
		};

		handler.post(launchAppRunnable);
	
	}

	@Override
	public final void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public final void onDestroy()
	{
		super.onDestroy();

		licenseChecker.onDestroy();
		
	}

	@Override
	public final void onResume()
	{
		super.onResume();
	}
	
	@Override
	public final void onStart()
	{
		super.onStart();
		// The color is saved before it is changed to light gray.
		savedTextColor = statusText.getCurrentTextColor();
		statusText.setTextColor(Color.LTGRAY);
	}
}
