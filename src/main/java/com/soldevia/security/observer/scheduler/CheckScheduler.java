/*
 * Gathers the five device checks behind one object and drives their periodic execution through
 * AlarmManager. Callers either read a snapshot through getDeviceStatus or the single is* methods,
 * or arm a repeating alarm that starts SecurityObserverService, which runs the same checks and
 * broadcasts an alert. startService and shutdownService each build a PendingIntent for the same
 * service with request code 0, so the cancel in shutdownService matches the alarm set by
 * startService.
 */
package com.soldevia.security.observer.scheduler;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.soldevia.security.observer.checker.AdbChecker;
import com.soldevia.security.observer.checker.ChargerChecker;
import com.soldevia.security.observer.checker.HdmiChecker;
import com.soldevia.security.observer.checker.UsbChecker;
import com.soldevia.security.observer.checker.WifiChecker;
import com.soldevia.security.observer.service.SecurityObserverService;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * Class for scheduling the Security Observer according the time interval specified at the time of invocation. 
 * 
 *
 */

public class CheckScheduler {
	
	private static final String TAG = "CheckService";
	
	private Context context;
	
	private AdbChecker adbChecker;
	private WifiChecker wifiChecker;
	private ChargerChecker chargerChecker;
	private HdmiChecker hdmiChecker;
	private UsbChecker usbDeviceChecker;
	
	public CheckScheduler(Context context){
		this.context = context;
		adbChecker = new AdbChecker(context);
		chargerChecker = new ChargerChecker(context);
		wifiChecker = new WifiChecker(context);
		hdmiChecker = new HdmiChecker();
		usbDeviceChecker = new UsbChecker(context);
	}
	
	/**
	 * Converts seconds to milliseconds, e.g. 60 gives 60000; the product is computed in int, so
	 * interval must not exceed 2147483.
	 */
	public long getIntervalMillis(int interval){
		return interval * 1000;
	}
	
	public boolean isUsbDeviceConnected(){
		return usbDeviceChecker.isUsbDeviceConnected();
	}
	
	public boolean isWifiConnected(){
		return wifiChecker.isWifiConnected();
	}
	
	public boolean isChargerConnected(){
		return chargerChecker.isChargerConnected();
	}
	
	public boolean isAdbEnabled(){
		return adbChecker.isAdbEnabled();
	}
	
	public boolean isHdmiConnected(){
		return hdmiChecker.isHdmiConnected();
	}
	
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public Map getDeviceStatus(){
		// The key usbConnected carries the charger result, the same key SecurityObserverService
		// uses for its broadcast extra, so readers of either see one naming.
		Map<String, Boolean> status = new HashMap<String, Boolean>();
		status.put("adbEnabled", adbChecker.isAdbEnabled());
		status.put("usbConnected", chargerChecker.isChargerConnected());
		status.put("wifiConnected", wifiChecker.isWifiConnected());
		status.put("hdmiConnected", hdmiChecker.isHdmiConnected());
		status.put("usbDeviceConnected", usbDeviceChecker.isUsbDeviceConnected());
		return status;
	}
		
	public void shutdownService(){
		Intent intent = new Intent(context, SecurityObserverService.class);
		PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, 0);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// Both the PendingIntent and the alarm holding it are cancelled, so no later alarm can
		// start the service.
		pendingIntent.cancel();
		alarmManager.cancel(pendingIntent);		
	}
	
	public void startService(int interval){
		Intent intent = new Intent(context, SecurityObserverService.class);
		Log.i(TAG, "Security Observer started.");
		PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, 0);

		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		// RTC_WAKEUP with the current time fires the first check immediately and wakes the device
		// for each later repeat.
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), getIntervalMillis(interval), pendingIntent);
	}

}
