/*
 * Stand-in for the SIM Alliance Open Mobile API's Channel, a logical channel to a secure
 * element. No registry serves that API; this plain stand-in only closes.
 */
package org.simalliance.openmobileapi;

public class Channel {

    private boolean closed;

    public void close() {
        closed = true;
    }
}
