/*
 * Checks under Robolectric that the device key and security code come from the static AppContext,
 * and that recodeKey turns bytes into space-separated signed decimals and back.
 */
package com.velvinor.security;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VelvinorKeyGeneratorTest {

    @Test
    public void securityCodeIsTheHexOfTheWifiAddressKey() {
        // AppContext is static and must be set before getDeviceKey runs; each of the eight ASCII
        // '0' key bytes is 0x30, which is why the code is "30" eight times.
        VelvinorKeyGenerator.AppContext = RuntimeEnvironment.getApplication();
        assertEquals("00000000", new String(VelvinorKeyGenerator.getDeviceKey()));
        assertEquals("3030303030303030", VelvinorKeyGenerator.getSecurityCode());
    }

    @Test
    public void recodeKeyRoundTrips() {
        // The array covers both ends of the signed byte range, and the String that one recodeKey
        // overload returns goes straight into the other.
        byte[] key = {-128, -1, 0, 7, 127};
        assertEquals("-128 -1 0 7 127", VelvinorKeyGenerator.recodeKey(key));
        assertArrayEquals(key, VelvinorKeyGenerator.recodeKey(VelvinorKeyGenerator.recodeKey(key)));
    }
}
