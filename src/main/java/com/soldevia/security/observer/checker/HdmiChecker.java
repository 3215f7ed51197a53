/*
 * Reports whether an HDMI sink is attached by reading the kernel switch state file; a missing or
 * unreadable file is logged and treated as not connected.
 */
package com.soldevia.security.observer.checker;

import android.util.Log;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

/**
 * 
 * Class for checking HDMI devices are being connected to the device or not.
 *
 */

public class HdmiChecker {
	
	private static final String HDMI_STATE_PATH = "/sys/class/switch/hdmi/state";
	private static final String TAG = "HDMIChecker";
	
	
	public boolean isHdmiConnected(){
		 boolean connected = false;
	     String state = null;
	     char[] buffer = new char[1024];

	     try {
	         FileReader file = new FileReader(HDMI_STATE_PATH);
	         int len = file.read(buffer, 0, 1024);
	         file.close();
	         // Only the characters actually read are kept and trimmed, so a trailing newline in
	         // the file does not affect the comparison.
	         state = new String(buffer, 0, len).trim();
	     } catch (FileNotFoundException e) {
	         Log.e(TAG, "HDMI file not found. "+e);
	         return connected;
	     } catch (IOException e) {
	         Log.e(TAG, "HDMI file cannot be read. "+e);
	         return connected;
	     }
	     // Any value other than exactly "0" counts as connected.
	     if (!state.equals("0")) {
	         connected = true;
	     }
	     return connected;
	}
	
}
