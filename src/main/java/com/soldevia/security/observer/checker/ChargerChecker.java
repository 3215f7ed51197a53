/*
 * Tells whether the device is charging over USB, using the last sticky battery broadcast. Any
 * other power source, or no broadcast at all, gives false.
 */
package com.soldevia.security.observer.checker;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * 
 * Class for checking whether the device is being charged over USB.
 *
 */

public class ChargerChecker {
	
	private Context context;
	
	public ChargerChecker(Context context){
		this.context = context;
	}
	
	public boolean isChargerConnected(){
		// A null receiver registers nothing and just returns the current sticky intent.
		Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		return battery != null && battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) == BatteryManager.BATTERY_PLUGGED_USB;
	}
}
