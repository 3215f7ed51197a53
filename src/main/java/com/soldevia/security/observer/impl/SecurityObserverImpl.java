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
	
	private CheckScheduler checkService;
		
	public SecurityObserverImpl(Context context){
		checkService = new CheckScheduler(context);
	}

	@Override
	public Map getDeviceStatus() {
		return checkService.getDeviceStatus();
	}

	public void shutdownService() {
		checkService.shutdownService();
	}

	public void startService(int interval) {
		checkService.startService(interval);
	}

}
