package com.soldevia.security.observer.spi;

import java.util.Map;

/**
 * 
 * Check interface to be implemented by the work package device.
 *
 */


public interface SecurityObserver {
	
    @SuppressWarnings("rawtypes")
	Map getDeviceStatus();

}
