/*
 * Thin facade that forwards status queries and alarm start and stop calls to one CheckScheduler
 * built from the given context.
 */
package com.soldevia.security.observer.impl;

import android.content.Context;

import com.soldevia.security.observer.scheduler.CheckScheduler;
import com.soldevia.security.observer.spi.SecurityObserver;

import java.util.Map;

/**
 * 
 * Implementation of SecurityObserver that reports the device status
 * and schedules the periodic checks.
 *
 */

public class SecurityObserverImpl implements SecurityObserver{
	
	private CheckScheduler checkScheduler;
		
	public SecurityObserverImpl(Context context){
		checkScheduler = new CheckScheduler(context);
	}

	@Override
	public Map getDeviceStatus() {
		return checkScheduler.getDeviceStatus();
	}

	public void shutdownService() {
		checkScheduler.shutdownService();
	}

	/**
	 * Interval is in seconds; SecurityObserverReceiver calls shutdownService before this, so only
	 * one repeating alarm remains.
	 */
	public void startService(int interval) {
		checkScheduler.startService(interval);
	}

}
