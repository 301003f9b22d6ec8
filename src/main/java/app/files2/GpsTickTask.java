/*
 * Timer task that, each time it fires, appends the current uptime in milliseconds as text to the
 * service's tickTimes and vibrates the device for two seconds.
 */
package app.files2;

import android.content.Context;
import android.os.SystemClock;
import android.os.Vibrator;

import com.velvovik.alvotor.GpsDataService;

import java.util.TimerTask;

public final class GpsTickTask extends TimerTask
	{
		public final GpsDataService service;
		
		public GpsTickTask(final GpsDataService service) {
			super();
			this.service = service;
		}
		
		@Override
		public void run()
		{
			service.tickTimes.add(""+SystemClock.uptimeMillis());
			final Vibrator vibrator = (Vibrator)service.getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(2*1000);
		}
		
	}
