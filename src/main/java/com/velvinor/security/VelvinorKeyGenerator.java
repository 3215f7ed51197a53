/*
 * Derives a device-bound key from the Wi-Fi MAC address and exposes the decryption key held by the
 * current LicenseInfo. ContentProviderImpl sets AppContext in its constructor and License during
 * validation, so both getters depend on that class running first. The two recodeKey overloads
 * convert a byte key to and from text.
 */
package com.velvinor.security;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.velvinor.security.model.LicenseInfo;

public class VelvinorKeyGenerator {	
	
	public static Context AppContext = null;
	public static LicenseInfo License = null;
	private static String wifi_address = "";
	private static String securitycode = "";
	
	public static byte[] getEncryptionDecrytionKey() {
		// Null until ContentProviderImpl.validateLicense has stored a license.
		if(License!=null){
			return License.Key;
		}
		else {
			return null;
		}
	}
	
	public static byte[] getDeviceKey() {
		// Without a context the MAC cannot be read, so fixed bytes are returned instead.
		if (AppContext == null) {
			return "F43ADA51".getBytes();
		}
		
		// A non-empty cached address skips the Wi-Fi lookup; after a failure it stays empty, so
		// the next call retries.
		if (wifi_address.length()>0) {
			return wifi_address.getBytes();
		}
		
		try {
			WifiManager wifi = (WifiManager) AppContext.getSystemService(Context.WIFI_SERVICE);
			
			if (wifi.isWifiEnabled()) {
				
				WifiInfo wi=wifi.getConnectionInfo();
				wifi_address=wi.getMacAddress();
			} else {
				// Wi-Fi is switched on just long enough to read the MAC address, then switched off
				// again.
				wifi.setWifiEnabled(true);
				WifiInfo wi=wifi.getConnectionInfo();
				wifi_address=wi.getMacAddress();
				wifi.setWifiEnabled(false);
			}
			
			wifi_address = wifi_address.replace(":", "");
			// Keeps the last 8 hex digits. For example, "aa:bb:cc:dd:ee:ff" becomes "aabbccddeeff"
			// and then "ccddeeff". A shorter string throws and clears the address.
			wifi_address = wifi_address.substring(wifi_address.length()-8);
			
		}
		catch (Exception e) {
			wifi_address = "";
			e.printStackTrace();
		}
				
		return wifi_address.getBytes();
	}
	
	/**
	 * Concatenates the unpadded hex of each key byte, for example 'c' (0x63) gives "63", and
	 * caches the result.
	 */
	public static String getSecurityCode() {
		if (securitycode == "") {
			byte[] key =  getDeviceKey();
			String s="";
			for (int ctr=0; ctr<key.length; ctr++) {
				byte val = key[ctr];
				String shex = Integer.toHexString((int)val);
				s += shex;
			}
			securitycode = s.trim();
		}
		
		return securitycode;
	}
	
	/**
	 * Writes signed decimal bytes separated by spaces, for example {1,-2} becomes "1 -2". The
	 * String overload reverses this, and parseByte rejects tokens outside -128..127.
	 */
	public static String recodeKey(byte[] key) {
		
		String s="";
		for (int ctr=0; ctr<key.length; ctr++) {
			s+=String.valueOf(key[ctr]) + " ";
		}
		return s.trim();
	}
	
	public static byte[] recodeKey(String keystr) {
		String[] keys = keystr.split(" ");
		byte[] key = new byte[keys.length];
		for(int ctr=0; ctr< keys.length; ctr++) {
			key[ctr] = Byte.parseByte(keys[ctr]);
		}
		
		return key;
	}
}
