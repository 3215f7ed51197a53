package com.soldevia.security.observer.checker;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import java.util.HashMap;

/**
 * 
 * Class for checking whether any USB device is being connected to Android device.
 *
 */

public class UsbChecker {
	
	private Context context;
	
	public UsbChecker(Context context){		
		this.context = context;
	}
	
	public boolean isUsbDeviceConnected(){
		UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
		HashMap<String, UsbDevice> devices = manager.getDeviceList();
		if(devices.size() > 0){
			return true;
		}
		
		return false;
	}

}
