/*
 * Tests the provider's licence check, the way content reads depend on the static IsProtected flag,
 * and how an encrypted payload is parsed into a LicenseInfo. The static licence state is cleared
 * before each test and protection is turned back on after it, because tests share those statics.
 */
package com.velvinor.security.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.velvinor.security.VelvinorKeyGenerator;
import com.velvinor.security.model.LicenseInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

@RunWith(RobolectricTestRunner.class)
public class ContentProviderImplTest {

    /** A full activation code for Green School / Asha, role TP, class CB01EN, key 1..8, expired in 2010. */
    static final String ACT_CODE = "0 0 0 0 7 2 4 0 0 1 2 3 4 5 6 7 8 0 -56 5 65 0 6 102";

    private ContentProviderImpl provider;

    @Before
    public void setUp() {
        // licenseInfo is a private static cache, so it is cleared by reflection to keep one test's
        // parsed licence out of the next.
        ReflectionHelpers.setStaticField(ContentProviderImpl.class, "licenseInfo", null);
        ContentProviderImpl.setIsChecked(false);
        provider = new ContentProviderImpl(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // Without this reset, a test that turns protection off would leave later tests reading
        // unprotected content.
        ContentProviderImpl.IsProtected = true;
    }

    /**
     * Builds the key=value lines the provider reads and encrypts them with DES-CBC, using
     * deviceKey as both key and IV, so deviceKey must be exactly eight bytes.
     */
    static byte[] licencePayload(byte[] deviceKey, String actCode) throws Exception {
        String text = "SchoolName=Green School\nUserName=Asha\nUserType=TP\nActCode=" + actCode
                + "\nLicenseVersion=6\nGenerationDate=2010-01-05\nProduct=Science\nValidApps=Physics,Maths\n";
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(deviceKey)),
                new IvParameterSpec(deviceKey));
        return cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * FileOutputStream truncates, so a fixture with the same name as an earlier one overwrites it.
     */
    private static File file(String name, String text) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return file;
    }

    @Test
    public void licenceIsInvalidWithoutTheActivationApp() throws Exception {
        // The key file's content does not matter here: validation still fails, and after a failed
        // check the resource sidebar is enabled.
        file("licence2key.key", "any");
        assertFalse(provider.LicenseValidation());
        assertTrue(VelvinorKeyGenerator.License.Message.contains("License Invalid"));
        assertTrue(ContentProviderImpl.IsResourceSideBarEnabled());
    }

    @Test
    public void protectedContentIsWithheldBehindTheCheck() throws Exception {
        String path = file("page.html", "secret").getPath();
        // With protection on and no valid licence, a raw read gives null and both path lookups
        // give empty strings.
        assertNull(provider.getDecryptedData(path));
        assertFalse(provider.licenseValid);
        assertEquals("", provider.getHtmlContent(path));
        assertEquals("", provider.getPlayableContent(path));
    }

    @Test
    public void unprotectedContentIsReadAsIs() throws Exception {
        ContentProviderImpl.IsProtected = false;
        String path = file("page.html", "plain").getPath();
        assertArrayEquals("plain".getBytes(StandardCharsets.UTF_8), provider.getDecryptedData(path));
        assertEquals("file://" + path, provider.getHtmlContent(path));
        assertEquals(path, provider.getPlayableContent(path));
    }

    @Test
    public void licenceDetailsComeFromTheQrData() throws Exception {
        // The text has no lines for class ID, SKUs, key, device type or side panel, so those
        // values must be read from the ActCode.
        LicenseInfo lic = provider.getLicenceDetails(licencePayload(VelvinorKeyGenerator.getDeviceKey(), ACT_CODE));
        assertEquals("", lic.ParsingErrorMessage);
        assertEquals("Green School", lic.SchoolID);
        assertEquals("Asha", lic.getUserInfo().getUserName());
        assertEquals("TP", lic.getLicenseMode());
        assertEquals("5", lic.getClassID());
        assertEquals(Arrays.asList("CB01EN"), lic.SkuCodes);
        assertArrayEquals(new byte[] {1, 2, 3, 4, 5, 6, 7, 8}, lic.Key);
        assertEquals("Tablet", lic.DeviceType);
        assertEquals("false", lic.EnableSidePanel);
        assertEquals(6, lic.getLicenseVersion());
        assertEquals("Science", lic.Product);
        assertEquals("Maths", lic.ValidApps.get(1).AppName);

        // Matching the app and the SKU gets the licence past those checks, so the refusal can only
        // come from expiry.
        lic.setAppName("Maths");
        lic.setSkuCode("CB01EN");
        assertFalse(lic.IsValid());
        assertTrue(lic.Message, lic.Message.contains("Expired on"));
    }

    @Test
    public void badChecksumOrAnotherDeviceMakesNoLicence() throws Exception {
        // Changing only the final number of the ActCode makes parsing report an error.
        LicenseInfo lic = provider.getLicenceDetails(licencePayload(VelvinorKeyGenerator.getDeviceKey(),
                ACT_CODE.replace(" 102", " 103")));
        assertFalse(lic.ParsingErrorMessage.isEmpty());
        assertFalse(lic.IsValid());

        // A payload encrypted with another key parses to no fields, but a LicenseInfo object is
        // still returned.
        lic = provider.getLicenceDetails(licencePayload("A1B2C3D4".getBytes(StandardCharsets.UTF_8), ACT_CODE));
        assertNull(lic.SchoolID);
        assertNull(lic.ExpiryDate);
    }
}
