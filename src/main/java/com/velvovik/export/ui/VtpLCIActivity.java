package com.velvovik.export.ui;

import encoding.StringCodec;

import a9.ClickRunnable;
import a9.InitRunnable;
import a9.MessageRunnable;
import a9.ScheduleRunnable;
import a9.StartRunnable;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.vending.licensing.LicenseChecker;
import com.android.vending.licensing.LicenseCheckerCallback;

import com.velvovik.alvotor.R;

import policy.AppState;
import policy.LicensePolicyConfig;

import licensing.LicenseSession;
import licensing.ObfuscationException;
import licensing.Obfuscator;
import licensing.PrefsStore;

import codec.CodecException;

public class VtpLCIActivity extends Activity {
	/**
	 * Set by checkLicense to the decoded name of the key that gets the current time; allow() reads
	 * the raw preference under this name, so checkLicense must have run before any callback
	 * arrives.
	 */
	public static String prefKey = "";

    // Generate 20 random bytes, and put them here.
    public static final byte[] salt = new byte[] {
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
		0, 0, 0, 0, 0, 0, 0, 0, 0
	};

    public Obfuscator obfuscator;
    public LicenseChecker licenseChecker;
    public LicenseCallback resultListener;
    public Handler handler;
    /**
     * Its token loses one character per button press, and allow() compares the hash of whatever
     * remains.
     */
    public final AppState buffer = new AppState();
	public ProgressBar progressBar;
	public TextView statusText;
	public TextView statusMessage;

	public LicenseSession policyHelper;

    
    /**
     * Construction is posted, so licenseChecker stays null until the Handler runs it, and
     * policyHelper is read at that moment rather than now; the third argument is the decoded key
     * string.
     */
    public final void initLicenseChecker() {
        handler.post(new Runnable() {
            public void run() {
                licenseChecker = new LicenseChecker(
                        getApplicationContext(), policyHelper, 
                        decode("TUlJQklqQU5CZ2txaGtpRzl3MEJBUUVGQUFPQ0FROEFNSUlCQ2dLQ0FRRUEwQzMvNWFaTGxWeFJxL09tQXBMUFBiejFoNWt2NXlhNHp1bFhEbE9oL3MwL2k3OVRXUEtVRmdFWHBxcGlLdi93VS9sVFNBenVWSHdidjlTUURUbG1jSm5vRzBPaHFZTDVlOXdHTS9CdFZJS0VneTRpM21hbjRkQ01COVRtU0VjL2h5c2NKandDbnV3ZnZSSEwzK2MyQ09PMlQ4M3VCaUMwSEN6TEsxeFU4WTFyY2w3cDZOeXVLTE1veFZlb1Ezd2RjZ3NPMjhKTXN4NjlDckhKemJWaFhUdDNEK2d5MWg3bVptVjVpMWlpZFU3b3pGUTBJclR1bnRORnExSDByN2orM01lOW5sOVVEWUl3cVFjTm9mY3U2SXRab0NnZ1pta0JEQk5uNFJFUHFaMmVMby9yWTlXakxCZldkeEY2bGxKS3A5OVp2ZkM5OExNRVg2c1IzbDV1MHdJREFRQUI="
                    ));
            }
        });
    }
    
    public final void checkLicense() {
        String keyName = new StringBuffer("wRnd").reverse().toString();
        prefKey = decode(keyName);
        LicensePolicyConfig keys = new LicensePolicyConfig(getApplicationContext());
        PrefsStore storage = new PrefsStore(getSharedPreferences(decode("Y29tLmFuZHJvaWQudmVuZGluZy5saWNlbnNpbmcuU2VydmVyTWFuYWdlZFBvbGljeQ=="), 0), obfuscator);
        
        // Read values
		String[] keyStrings = keys.keys;
        String lowPtValue = storage.get(decode(keyStrings[8]), "1");
        String clappingMinValue= storage.get(decode(keyStrings[9]), "1");
        String clappingMaxValue = storage.get(decode(keyStrings[10]), "1");
        // The three stored flags form a binary number
        int situation = Integer.parseInt(clappingMaxValue + clappingMinValue + lowPtValue, 2);
        if (1 == situation) { // 001 - keep the stored times, moved forward where needed
			String firstRunValue = storage.get(decode(keyStrings[0]), "0");
            String publicKeyValue = storage.get(decode(keyStrings[1]), "0");
			String policyExpirationValue = storage.get(decode(keyStrings[2]), "0");
			// Missing values default to "0", and unparsable ones stay at 0 through the empty catch
			// blocks below.
			long firstRun = 0l;
			try {
				firstRun = Long.parseLong(firstRunValue);
			} catch (NumberFormatException e) { 
				// leave at 0
			}
			long publicKey = 0l;
			try {
				publicKey = Long.parseLong(publicKeyValue);
			} catch (NumberFormatException e) { 
				// leave at 0
			}
			long policyExpiration = 0l;
			try {
				policyExpiration = Long.parseLong(policyExpirationValue);
			} catch (NumberFormatException e) { 
				// leave at 0
			}
			// Store at least 10
			if( firstRun > 10) {
				storage.put(decode(keyStrings[0]), Long.toString(firstRun));
			} else {
				storage.put(decode(keyStrings[0]), Long.toString(10));
			}
			// 3 * 24 * 60 * 60 * 1000 is 259,200,000 ms; this is done in long arithmetic after the
			// cast, and keyStrings[2] itself is not rewritten in this branch.
			policyExpiration += (long)(3 * 24 * 60 * 60 * 1000); // 3 days forward
			// keyStrings[1] ends as the larger of its own value and keyStrings[2] plus three days,
			// e.g. 0 and 1,000 give 259,201,000.
			if( publicKey > policyExpiration) {
				storage.put(decode(keyStrings[1]), Long.toString(publicKey));
			} else {
				storage.put(decode(keyStrings[1]), Long.toString(policyExpiration));
			}
        } else if (2 == situation) { // 010 - clear the stored values
            storage.put(decode(keyStrings[0]), "0");
            storage.put(decode(keyStrings[1]), "0");
            storage.put(decode(keyStrings[2]), "0");
        } else { // otherwise store the default values
            storage.put(decode(keyStrings[0]), keys.firstValue());
            storage.put(decode(keyStrings[1]), keys.secondValue());
            storage.put(decode(keyStrings[2]), keys.thirdValue());
        }
    	
        // Store the current time
        storage.put(decode(keyName), "" + System.currentTimeMillis());
    
        // After changes, commit values to storage
		storage.commit();
		// Create or refresh the policy
        if( null == policyHelper ) { 
			// The first call creates the session; later calls refresh the existing instance, which
			// the LicenseChecker built in initLicenseChecker keeps referencing.
			policyHelper = new LicenseSession(this, obfuscator);
        } else {
            policyHelper.refresh(this, obfuscator);
        }
    }
    
    public final void scheduleCheck() {
        handler.post(new ScheduleRunnable(this));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Request the progress feature before setting the content view.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        // Setup
        setContentView(R.layout.lca_activity);
        statusText = (TextView) findViewById(R.id.LcaStatusText);
        handler = new Handler();
		
		Debug.isDebuggerConnected();
		
		// Stored values are obfuscated with the package name, device id and salt
		String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        obfuscator = new Obfuscator(getPackageName(), deviceId, salt);
		checkLicense();
        // Show progress while the license is checked.
        progressBar = (ProgressBar) findViewById(R.id.LcaPB);
        progressBar.setVisibility(View.VISIBLE);
        statusMessage = (TextView) findViewById(R.id.LcaStatusText);
        // These posts run in order after onCreate returns: InitRunnable, then StartRunnable, then
        // the LicenseChecker construction from initLicenseChecker, then ScheduleRunnable.
        handler.post(new InitRunnable(this));
        handler.post(new StartRunnable(this));
        resultListener = new LicenseCallback();
        initLicenseChecker();
        scheduleCheck();
        // The Check License button runs the check again
        Button toggleButton = (Button) findViewById(R.id.check_license_button);
        // checkLicense runs immediately, while ClickRunnable runs only after onClick returns.
        // buffer.token must be non-empty. Each press removes one character, which changes the hash
        // that allow() tests.
        toggleButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                handler.post(new ClickRunnable(VtpLCIActivity.this));
                checkLicense();
				// drop the last character of the buffer
				buffer.token = buffer.token.substring(0, buffer.token.length() - 1);
                scheduleCheck();
            }
        });
    }
    
    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Release the licensing service connection and stop its handler thread
        LicenseChecker checker = licenseChecker;
        synchronized (checker) {
            if (checker.mService != null) {
                try {
                    checker.mContext.unbindService(checker);
                } catch (IllegalArgumentException e) {}
                checker.mService = null;
            }
            checker.mHandler.getLooper().quit();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
    }
    
    @Override
    public final void onStart() {
        super.onStart();
        statusText.getCurrentTextColor();
        // -3355444 is the ARGB int 0xFFCCCCCC, an opaque light grey.
        statusText.setTextColor(-3355444);
    }

    /**
     * Returns the codec's bytes as a String in the platform default charset, or an empty string
     * when StringCodec rejects the input.
     */
    public static String decode(String input) {
        try {
            return new String(StringCodec.decodeBytes(input));
        } catch (CodecException e) {
            return "";
        }
    }
    
    /**
     * Each result is applied to views through handler.post, so the work runs on the thread that
     * created the Handler in onCreate.
     */
    public final class LicenseCallback implements LicenseCheckerCallback {
        @Override
        public final void applicationError(final LicenseCheckerCallback.ApplicationErrorCode errorCode) {
            if (isFinishing()) {
                // Don't update UI if Activity is finishing.
                return;
            }
            // Show the error code
            handler.post(new Runnable() {
               public void run() {
                    // Fills the application_error template with the error code, then hides the
                    // progress bar so the check no longer looks active.
                    String result = String.format(outerActivity().getString(R.string.application_error), errorCode);
                    outerActivity().statusMessage.setText(result);                    
                    outerActivity().progressBar.setVisibility(View.INVISIBLE);  
               }
            });
        }

        @Override
        public final void dontAllow() {
            if (isFinishing()) {
                // Don't update UI if Activity is finishing.
                return;
            }
            // Tell the user that access is not allowed.
            handler.post(new MessageRunnable(VtpLCIActivity.this, R.string.dont_allow));
        }

        @Override
        public final void allow() {
            if (isFinishing()) {
                // Don't update UI if Activity is finishing.
                return;
            }
            // Starts as a denial; only the matching-hash branch with a matching stored value
            // changes it.
            int result = R.string.dont_allow;
            // Only a buffer with the expected hash may pass
			String merged = buffer.token;
			switch( merged.hashCode() ) {
				case 1485957248: {
					SharedPreferences preferences = 
						getSharedPreferences(
							decode("Y29tLmFuZHJvaWQudmVuZGluZy5saWNlbnNpbmcuU2VydmVyTWFuYWdlZFBvbGljeQ=="), 
							0);
					String stored;
					Obfuscator obfuscator = outerActivity().obfuscator;
					String checksumKey = null;
					String checksumValue = null;
					checksumValue = ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0 ? new StringBuffer("QNkU") : new StringBuffer("QNkU")).reverse().toString();
					checksumKey = decode(checksumValue);
					stored = preferences.getString(VtpLCIActivity.prefKey, null);
					if (stored != null) {
						try {
							stored = obfuscator.deobfuscate(stored);
						} catch (ObfuscationException e) {
							stored = "";
						}
					} else {
						stored = "";
					}
					if (checksumKey.equals(stored)) {
						// This is the only place in the shown code that sets allowed.
						allowed = true;
						result = R.string.allow;
					} else
					{
						result = R.string.dont_allow;
					}
				}
		        break;
				default:
					result = R.string.dont_allow;
					break;
			}
			
            // Posts whichever message resource the branches above chose.
            handler.post(new MessageRunnable(VtpLCIActivity.this, result));
        }
        
		final VtpLCIActivity outerActivity() {
            return VtpLCIActivity.this;
        }
    }
	
	public boolean allowed = false;
}
