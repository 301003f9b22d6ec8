package com.velvovik.alvotor;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import app.files2.GpsTickTask;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class GpsDataService extends Service
{
    /**
     * One timer thread lasts for the service's lifetime. A cancelled Timer cannot be restarted.
     */
    public final Timer pollTimer = new Timer();

    public final GpsDataBinder binder = new GpsDataBinder();

    public final ArrayList<String> tickTimes = new ArrayList<String>();

    /**
     * Called by the system when the service is first created.  Do not call this method directly.
     */
    @Override
    public final void onCreate()
    {
        super.onCreate();
        TimerTask timerTask = new GpsTickTask(this);
        // The first tick runs at once, then one every 5000 ms. Fixed rate catches up after a late
        // tick instead of drifting.
        pollTimer.scheduleAtFixedRate(timerTask, 0, 5000);
    }

    /**
     * Called by the system to notify a Service that it is no longer used and is being removed.  The
     * service should clean up any resources it holds (threads, registered receivers, etc) at this
     * point.  Upon return, there will be no more calls in to this Service object and it is
     * effectively dead.  Do not call this method directly.
     */
    @Override
    public final void onDestroy()
    {
        super.onDestroy();
        if(pollTimer != null)
        {
            // Stops further ticks; a tick already running still completes.
            pollTimer.cancel();
        }
    }

    /** Called by the system when a client binds to the service; clears the collected tick times
     * and returns the binder.
     */
    @Override
    public final IBinder onBind(Intent intent)
    {
        // Each bind starts with an empty list. Android normally calls onBind only for the first
        // client, so later clients share that list.
        tickTimes.clear();
        return binder;
    }

    /**
     * Class used for the client Binder.
     */
    public final class GpsDataBinder extends Binder
    {
    }
}
