package com.velvovik.alvotor;

/**
 * Runnable that shuts down the controller of the owning activity's current measure session.
 */
public final class LicenseShutdownRunnableBeta implements Runnable
{
	public final MapAreaMeterActivity.ShutdownTaskBeta owner;
	
	public LicenseShutdownRunnableBeta(MapAreaMeterActivity.ShutdownTaskBeta owner)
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
