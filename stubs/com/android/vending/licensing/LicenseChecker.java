// Stands in for the licensing library's (LVL) checker. The licence server can't be reached here, so every
// check is answered "don't allow".
package com.android.vending.licensing;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;

import licensing.LicenseSession;

public class LicenseChecker implements ServiceConnection
{
	public Object mService;
	public final Context mContext;
	public final Handler mHandler;

	public LicenseChecker(Context context, LicenseSession policy, String encodedPublicKey)
	{
		mContext = context;
		HandlerThread thread = new HandlerThread("background thread");
		thread.start();
		mHandler = new Handler(thread.getLooper());
	}

	public synchronized void checkAccess(LicenseCheckerCallback callback)
	{
		callback.dontAllow();
	}

	public synchronized void onDestroy()
	{
		mHandler.getLooper().quit();
	}

	public void onServiceConnected(ComponentName name, IBinder service)
	{
	}

	public void onServiceDisconnected(ComponentName name)
	{
	}
}
