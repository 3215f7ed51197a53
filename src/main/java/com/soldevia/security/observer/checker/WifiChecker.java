package com.soldevia.security.observer.checker;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 
 * Class for checking whether the device is connected to a Wi-Fi network.
 *
 */

public class WifiChecker {
	
	private Context context;
	
	public WifiChecker(Context context){
		this.context = context;
	}
	
	public boolean isWifiConnected(){
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return wifi != null && wifi.isConnected();
	}
}
