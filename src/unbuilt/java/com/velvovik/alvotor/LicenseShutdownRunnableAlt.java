package com.velvovik.alvotor;

/**
 * Runnable that shuts down the controller of the owning activity's current measure session.
 */
public final class LicenseShutdownRunnableAlt implements Runnable
{
	public final MapAreaMeterActivity.ShutdownTaskAlt owner;
	
	public LicenseShutdownRunnableAlt(MapAreaMeterActivity.ShutdownTaskAlt owner)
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
