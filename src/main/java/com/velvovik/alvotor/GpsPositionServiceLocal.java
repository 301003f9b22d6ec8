package com.velvovik.alvotor;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * Bound-only service with no work of its own beyond handing out its binder.
 */
public class GpsPositionServiceLocal extends Service
{
    public final GpsPositionBinder binder = new GpsPositionBinder();

    /**
     * Called by the system when the service is first created.  Do not call this method directly.
     */
    @Override
    public final void onCreate()
    {
        System.currentTimeMillis();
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
    }

    /** Called by the system when a client binds to the service; returns the binder.
     */
    @Override
    public final IBinder onBind(Intent intent)
    {
        // Every client gets the same binder instance.
        return binder;
    }

    /**
     * Class used for the client Binder.
     */
    public final class GpsPositionBinder extends Binder
    {
        public GpsPositionServiceLocal getService() { return GpsPositionServiceLocal.this; }
    }
}
