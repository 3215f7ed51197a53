/*
 * Robolectric tests of how ActivationInfo decodes activation keys, written as space-separated
 * numbers and passed through recodeKey as KeyGenService does. They cover a full key with user,
 * class and checksum, a short key without them, and the board setting.
 */
package com.velvinor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.velvinor.security.VelvinorKeyGenerator;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ActivationInfoTest {

    private static final byte[] MK = {1, 2, 3, 4, 5, 6, 7, 8};

    /**
     * Asserts the decode result and returns the object so the test can inspect its fields.
     */
    private static ActivationInfo decoded(String code, boolean ok) {
        ActivationInfo info = new ActivationInfo(new UserInfo("Green School", "Asha", "TP"));
        assertEquals(ok, info.decodeActivationCodes(VelvinorKeyGenerator.recodeKey(code)));
        return info;
    }

    @After
    public void tearDown() {
        // licenseBoard is static, so it is reset after each test to keep later tests on CBSE.
        SalConstants.licenseBoard = SalConstants.Board.CBSE;
    }

    @Test
    public void fullKeyCarriesUserClassAndChecksum() {
        ActivationInfo info = decoded("20 0 0 0 7 1 -127 1 8 1 2 3 4 5 6 7 8 0 -56 5 65 0 6 102", true);
        assertEquals(7, info.UserUniqueId);
        assertEquals("TT", info.UserRole);
        assertEquals(Arrays.asList("CB14EN", "CB06EN", "CB07EN", "CB12ENSCIE"), info.SKUCodes);
        assertArrayEquals(MK, info.mk);
        assertEquals(5, info.ClassID);
        assertEquals('A', info.SectionCode);
        assertTrue(info.EnableSideBar);
        assertEquals(SalConstants.License_Device_Type.Tablet, info.DeviceType);
        assertEquals(110, info.ExpiryDate.getYear());
        // Both the stored and the recomputed checksum appear in toString.
        assertTrue(info.toString().contains("CheckSum:666\nComputed:666"));

        // Changing only the last number breaks the checksum match, and a truncated key fails too.
        decoded("20 0 0 0 7 1 -127 1 8 1 2 3 4 5 6 7 8 0 -56 5 65 0 6 103", false);
        decoded("20 0 0 0 7 1 -127 1 8", false);
    }

    @Test
    public void smallKeyHasNoUserOrChecksum() {
        ActivationInfo info = decoded("33 3 4 0 0 1 2 3 4 5 6 7 8 1 0", true);
        assertEquals("D0", info.UserRole);
        assertEquals(Arrays.asList("CB01EN"), info.SKUCodes);
        assertArrayEquals(MK, info.mk);
        assertFalse(info.EnableSideBar);
        assertEquals(SalConstants.License_Device_Type.STB, info.DeviceType);
        // The short key carries no checksum, so the field keeps its default of 0.
        assertEquals(0, info.CheckSum);
    }

    @Test
    public void nigeriaBoardReadsNigeriaClasses() {
        SalConstants.licenseBoard = SalConstants.Board.Nigeria;
        // The same kind of key decodes to different SKU codes once the board is Nigeria.
        assertEquals(Arrays.asList("NI15EN", "NI11EN"), decoded("33 3 2 16 0 1 2 3 4 5 6 7 8 1 0", true).SKUCodes);
    }
}
