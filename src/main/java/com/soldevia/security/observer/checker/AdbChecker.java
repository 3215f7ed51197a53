package com.soldevia.security.observer.checker;

import android.content.Context;
import android.provider.Settings;

/**
 * 
 * Class for checking whether Developer Options and/or Usb Debugging mode are switched on the device or not.
 *
 */

public class AdbChecker {
	
	private Context context;
	
	public AdbChecker(Context context){
		this.context = context;
	}
	
	public boolean isAdbEnabled(){
		int enabled = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.ADB_ENABLED, 0);
	    return enabled != 0;
	}
}
