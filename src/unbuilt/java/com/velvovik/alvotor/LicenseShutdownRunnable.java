package com.velvovik.alvotor;

/**
 * Runnable that shuts down the controller of the owning activity's current measure session.
 */
public final class LicenseShutdownRunnable implements Runnable
{
	public final MapAreaMeterActivity.ShutdownTask owner;
	
	public LicenseShutdownRunnable(MapAreaMeterActivity.ShutdownTask owner)
	{
		this.owner = owner;
	}
	
	@Override
	public final void run()
	{
		// session is static; the activity's measure is still read first
		owner.activity.currentMeasure.session.getController().shutdown();
	}
}
