/*
 * Stand-in for the SIM Alliance Open Mobile API's SEService, which talks to a device's smart
 * card service. No registry serves that API, so this plain stand-in lets the library run off a
 * device: it connects at once and tells the caller so.
 */
package org.simalliance.openmobileapi;

import android.content.Context;

public class SEService {

    public interface CallBack {
        void serviceConnected(SEService service);
    }

    private boolean connected;

    public SEService(Context context, CallBack listener) {
        connected = true;
        listener.serviceConnected(this);
    }

    public void shutdown() {
        connected = false;
    }
}
