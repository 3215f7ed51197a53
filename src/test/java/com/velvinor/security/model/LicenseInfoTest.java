/*
 * Tests LicenseInfo.IsValid one refusal at a time. Each case starts from a version 6 licence that
 * fails only on expiry, breaks one more thing, and checks that Message names that cause. It also
 * shows which checks a version 5 licence and an empty SKU code skip.
 */
package com.velvinor.security.model;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class LicenseInfoTest {

    private static final long DAY = 24L * 3600 * 1000;

    /** A version 6 licence for app Physics and class CB01EN, generated a year ago, expired yesterday. */
    private static LicenseInfo licence() {
        LicenseInfo lic = new LicenseInfo();
        lic.setLicenseVersion(6);
        lic.ExpiryDate = new Date(System.currentTimeMillis() - DAY);
        lic.LicenseGenerationDate = new Date(System.currentTimeMillis() - 365 * DAY);
        // The app name here has extra whitespace and is matched against a lower-case name, so the
        // app check trims and ignores case. The SKU check also ignores case.
        lic.addValidApp(" Physics\n", lic.ExpiryDate);
        lic.addSkuCode("CB01EN");
        lic.setAppName("physics");
        lic.setSkuCode("cb01en");
        return lic;
    }

    private static void assertInvalid(LicenseInfo lic, String message) {
        assertFalse(lic.IsValid());
        assertTrue(lic.Message, lic.Message.contains(message));
    }

    @Test
    public void eachCheckRefusesInTurn() {
        assertInvalid(licence(), "Expired on");

        LicenseInfo lic = licence();
        // A parse error is reported even though the app name is also wrong, so parsing is checked
        // before the app.
        lic.ParsingErrorMessage = "unreadable";
        lic.setAppName("Maths");
        assertInvalid(lic, "unreadable");

        lic = licence();
        lic.setAppName("Maths");
        assertInvalid(lic, "Wrong App");

        lic = licence();
        lic.setSkuCode("CB02EN");
        assertInvalid(lic, "Wrong Class / SKU");

        lic = licence();
        lic.ExpiryDate = null;
        assertInvalid(lic, "Unable to get License Expiry date");

        lic = licence();
        lic.ExpiryDate = new Date(System.currentTimeMillis() + DAY);
        // Expiry is still in the future, but the licence claims it was generated after now, so the
        // clock appears to have been set back.
        lic.LicenseGenerationDate = new Date(System.currentTimeMillis() + DAY / 2);
        assertInvalid(lic, "System Date Modified");
    }

    @Test
    public void oldVersionSkipsAppAndSkuChecks() {
        LicenseInfo lic = licence();
        lic.setLicenseVersion(5);
        lic.setAppName("Maths");
        lic.setSkuCode("CB02EN");
        assertInvalid(lic, "Expired on");
    }

    @Test
    public void emptySkuCodeSkipsTheSkuCheck() {
        LicenseInfo lic = licence();
        lic.setSkuCode("");
        assertInvalid(lic, "Expired on");
    }
}
