/*
 * Adapts a MeasurementClient to the MeasurementApi interface. Property lookups and the property
 * limit call the client directly. Every other call wraps its arguments in a task object and passes
 * it to runTask, reusing the same task class with different trailing integers for different
 * operations. Getters that need an answer give the task a BundleReceiver and then read the result
 * from it. If no event id comes back, generateEventId builds one locally from a counter held on
 * the client.
 */
package app.analytics;

import android.os.Bundle;

import com.google.android.gms.internal.measurement.BundleReceiver;
import com.google.android.gms.internal.measurement.EventTask;
import com.google.android.gms.internal.measurement.IdTask;
import com.google.android.gms.internal.measurement.InternalEventTask;
import com.google.android.gms.internal.measurement.LogEventTask;
import com.google.android.gms.internal.measurement.MeasurementClient;
import com.google.android.gms.internal.measurement.ScreenTask;

import java.util.List;
import java.util.Map;
import java.util.Random;

import measurement.MeasurementApi;

public final class AnalyticsBridge
	implements MeasurementApi
{
	public final MeasurementClient measurementService;
	
	public AnalyticsBridge(MeasurementClient service)
	{
		super();
		measurementService = service;
	}
	
	@Override
	public List getConditionalUserProperties(String origin, String name)
	{
		// The raw List and Map results are passed through unchanged, so element types are left to
		// the client.
		List conditionalUserProperties = measurementService.getConditionalUserProperties(origin, name);
		return conditionalUserProperties;
	}
	
	@Override
	public long generateEventId()
	{
		MeasurementClient service = measurementService;
		BundleReceiver receiver = new BundleReceiver();
		service.runTask(new EventTask(service, receiver, 2));
		// unwrap is asked for a Long; a null result leads to the local fallback below.
		Long aLong = (Long) BundleReceiver.unwrap(receiver.getBundle(500L), Long.class);

		long id;
		
		if (aLong == null)
		{
			// Fallback id: a Random seeded with nanoTime XOR currentTimeMillis gives a random long
			// r, and the client's incremented eventCounter is added to it. Even if two fallbacks
			// got the same seed, they would yield r+1 and then r+2. Like any long sum, this one
			// wraps on overflow.
			long elapsedRealtime = System.nanoTime();
			long timeMillis = System.currentTimeMillis();
			elapsedRealtime ^= timeMillis;
			timeMillis = new Random(elapsedRealtime).nextLong();
			id = ++service.eventCounter;
			id = timeMillis + id;
		}
		else
		{
			id = aLong.longValue();
		}
		
		return id;
	}

	@Override
	public Map getUserProperties(String origin, String name, boolean includeInternal)
	{
		Map userProperties = measurementService.getUserProperties(origin, name, includeInternal);
		return userProperties;
	}

	@Override
	public void setDefaultEventParameters(Bundle params)
	{
		MeasurementClient service = measurementService;
		service.runTask(new EventTask(service, params, 0));
	}
	
	@Override
	public void logEvent(String origin, String name, Bundle params)
	{
		MeasurementClient service = measurementService;
		// The trailing true goes to LogEventTask; logEventInternal below uses InternalEventTask,
		// which takes no such flag.
		service.runTask(new LogEventTask(service, origin, name, params, true));
	}

	@Override
	public String getAppInstanceId()
	{
		MeasurementClient service = measurementService;
		BundleReceiver receiver = new BundleReceiver();
		service.runTask(new IdTask(service, receiver, 0));
		String appInstanceId = receiver.getString(50L);
		return appInstanceId;
	}
	
	@Override
	public String getGmpAppId()
	{
		MeasurementClient service = measurementService;
		BundleReceiver receiver = new BundleReceiver();
		service.runTask(new IdTask(service, receiver, 1));
		String gmpAppId = receiver.getString(500L);
		return gmpAppId;
	}

	@Override
	public String getCurrentScreenName()
	{
		MeasurementClient service = measurementService;
		BundleReceiver receiver = new BundleReceiver();
		service.runTask(new ScreenTask(service, receiver, 0));
		String screenName = receiver.getString(500L);
		return screenName;
	}

	@Override
	public void setUserId(String id)
	{
		MeasurementClient service = measurementService;
		// IdTask is used here with 2 and carries the id itself, whereas with 0 and 1 it carries a
		// receiver for the instance and app ids.
		service.runTask(new IdTask(service, id, 2));
	}
	
	@Override
	public void logEventInternal(String origin, String name, Bundle params)
	{
		MeasurementClient service = measurementService;
		service.runTask(new InternalEventTask(service, origin, name, params));
	}

	@Override
	public void clearConditionalUserProperty(String origin)
	{
		MeasurementClient service = measurementService;
		// The same EventTask class serves three calls: 0 with default parameters, 1 here with an
		// origin, and 2 with a receiver for event ids.
		service.runTask(new EventTask(service, origin, 1));
	}
	
	@Override
	public String getCurrentScreenClass()
	{
		MeasurementClient service = measurementService;
		BundleReceiver receiver = new BundleReceiver();
		service.runTask(new ScreenTask(service, receiver, 1));
		String screenClass = receiver.getString(500L);
		return screenClass;
	}

	@Override
	public int getMaxUserProperties(String origin)
	{
		int maxUserProperties = measurementService.getMaxUserProperties(origin);
		return maxUserProperties;
	}
}
