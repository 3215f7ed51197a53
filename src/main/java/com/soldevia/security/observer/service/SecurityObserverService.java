/*
 * Runs each time the repeating alarm from CheckScheduler starts it: it evaluates all five checks
 * on the IntentService worker thread and sends an alert broadcast only when at least one is true.
 */
package com.soldevia.security.observer.service;

import android.app.IntentService;
import android.content.Intent;

import com.soldevia.security.observer.scheduler.CheckScheduler;

/**
 * 
 * IntentService class for invoking methods for getting device status.
 * 
 *
 */

public class SecurityObserverService extends IntentService {

	private CheckScheduler checkScheduler;
	
	public SecurityObserverService() {
		super("SecurityObserverService");
		checkScheduler =  new CheckScheduler(this);		
	}
	
	@Override
	protected void onHandleIntent(Intent intent) {
		
		// All checks run before the test, so every extra carries a fresh value even when only one
		// of them triggered the alert.
		boolean adbEnabled = checkScheduler.isAdbEnabled();
		boolean usbCharging = checkScheduler.isChargerConnected();
		boolean wifiConnected = checkScheduler.isWifiConnected();
		boolean hdmiConnected = checkScheduler.isHdmiConnected();
		boolean usbDeviceConnected = checkScheduler.isUsbDeviceConnected();
		
		//On any of the fields being true, an alert broadcast is sent.
		
		if(adbEnabled | wifiConnected | usbCharging | hdmiConnected | usbDeviceConnected){
		
			// Each extra uses the same key as CheckScheduler.getDeviceStatus, so a listener can
			// read both the same way; usbConnected holds the charger result.
			Intent broadcastIntent = new Intent("com.soldevia.security.observer.ALERT");
			broadcastIntent.putExtra("adbEnabled", adbEnabled);
			broadcastIntent.putExtra("usbConnected", usbCharging);
			broadcastIntent.putExtra("wifiConnected", wifiConnected);
			broadcastIntent.putExtra("hdmiConnected", hdmiConnected);
			broadcastIntent.putExtra("usbDeviceConnected", usbDeviceConnected);
			sendBroadcast(broadcastIntent);
		}
	}
}
