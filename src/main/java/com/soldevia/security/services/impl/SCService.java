/*
 * Keeps a single Open Mobile API SEService for the process: initService creates it once under a
 * lock, and shutdownService closes the SAM logical channel, shuts the service down and clears both
 * static references so a later initService connects again.
 */
package com.soldevia.security.services.impl;

import android.content.Context;
import android.util.Log;

import com.soldevia.security.sam.cipher.SAMCipherHelper;

import org.simalliance.openmobileapi.SEService;

public class SCService {

    private static SCService smartCardService = null;
    private static final String SMART_CARD_SERVICE_TAG = "SmartCardServiceTag";
    private static SEService seService = null;

    private SCService(final Context context) {
        // The callback only logs the connection; initService returns without waiting for it.
        SEService.CallBack callBack = new SEService.CallBack() {
            @Override
            public void serviceConnected(SEService arg0) {
                Log.i(SMART_CARD_SERVICE_TAG, "Service Connected.");
            }
        };
        
        //Initializing SEService instance.
        seService = new SEService(context, callBack);
    }
    
    public static Object initService(Context context){
        // The lock is the tag string constant, shared by every caller; the service is returned as
        // Object, so callers must cast it.
        synchronized (SMART_CARD_SERVICE_TAG) {
            if (smartCardService == null) {
                smartCardService = new SCService(context);
            }
            return seService;
        }
    }
    
    public static void shutdownService(){
    	SAMCipherHelper.closeSAMLogicalChannel();
    	if (seService != null) {
            seService.shutdown();
            seService = null;
        }

    	if (smartCardService != null) {
            smartCardService = null;
        }	
    }

}
