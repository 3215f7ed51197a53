/*
 * Asks DevicePolicyManager whether the device admin receiver with a fixed class name inside the
 * given package is currently active; the package must be the one that declares that receiver.
 */
package com.soldevia.security.observer.spi;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;

/**
 * 
 * Class for checking whether Device Admin is enabled or not.
 *
 */

public class DeviceAdminHandler {

	public static boolean isDeviceAdminActive(Context context, String packageName){
		DevicePolicyManager manager = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
		return manager.isAdminActive(new ComponentName(packageName, "com.soldevia.security.DeviceAdmin.DeviceAdmin"));
	}
	
}
