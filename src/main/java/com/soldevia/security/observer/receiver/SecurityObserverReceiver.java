package com.soldevia.security.observer.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.soldevia.security.observer.impl.SecurityObserverImpl;

/**
 * 
 * BroadcastReceiver class for scheduling the Security Observer according to a time interval specified at the time of invocation. 
 *
 */

public class SecurityObserverReceiver extends BroadcastReceiver {

	private int interval = 60; //Default interval in seconds
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		SecurityObserverImpl securityObserver = new SecurityObserverImpl(context);
		securityObserver.shutdownService(); 
		securityObserver.startService(interval);
	}
	
}
