/*
 * Robolectric tests of DecryptionUtil on external storage: standard DES and custom XOR decryption,
 * the temp/ts video copy, and folder decryption into SharedPath, including the wrong-key and
 * unprotected cases. Each test installs a licence whose Key is KEY, from which decryption takes
 * its key, and clears it afterwards.
 */
package com.velvinor.security;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.Environment;

import com.velvinor.security.impl.ContentProviderImpl;
import com.velvinor.security.model.LicenseInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class DecryptionUtilTest {

    private static final byte[] KEY = {11, 22, 33, 44, 55, 66, 77, 88};
    private static final byte[] PLAIN = "<html>lesson one</html>".getBytes(StandardCharsets.UTF_8);

    /**
     * A fresh util starts in standard mode with IsProtected true.
     */
    private final DecryptionUtil util = new DecryptionUtil();
    private final File root = Environment.getExternalStorageDirectory();

    @Before
    public void setUp() {
        VelvinorKeyGenerator.License = new LicenseInfo();
        VelvinorKeyGenerator.License.Key = KEY;
    }

    @After
    public void tearDown() {
        // License is static, so it is cleared to keep it out of other tests.
        VelvinorKeyGenerator.License = null;
    }

    /**
     * Encrypts plain with DES/ECB/PKCS5 under KEY, the same setup decrypt uses in standard mode,
     * after creating the parent folders.
     */
    private static File standard(File file, byte[] plain) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "DES"));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(cipher.doFinal(plain));
        }
        return file;
    }

    private static byte[] read(String path) throws Exception {
        return DecryptionUtil.readStream(new FileInputStream(path));
    }

    @Test
    public void decryptsStandardAndCustomFiles() throws Exception {
        assertArrayEquals(PLAIN, util.decrypt(standard(new File(root, "a.enc"), PLAIN).getPath()));

        // Custom content is made by XORing each byte with KEY[i % 8], which decrypt reverses.
        byte[] custom = PLAIN.clone();
        for (int i = 0; i < custom.length; i++) {
            custom[i] ^= KEY[i % KEY.length];
        }
        File file = new File(root, "b.enc");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(custom);
        }
        // The util is switched only now, since the file above had to be read in standard mode.
        util.EncryptionMode = ContentProviderImpl.ENCRYPTION_MODE_CUSTOM;
        assertArrayEquals(PLAIN, util.decrypt(file.getPath()));
    }

    @Test
    public void decryptVideoWritesThePlainCopyIntoTempTs() throws Exception {
        String path = util.decryptVideo(standard(new File(root, "video/clip.mp4"), PLAIN).getPath());
        // The copy keeps the source name under temp/ts on external storage.
        assertEquals(new File(root, "temp/ts/clip.mp4").getPath(), path);
        assertArrayEquals(PLAIN, read(path));
    }

    @Test
    public void decryptFolderFillsTheSharedFolder() throws Exception {
        File page = standard(new File(root, "book/index.html"), PLAIN);
        // A second file beside the page checks that the whole folder is decrypted.
        standard(new File(root, "book/style.css"), "p{}".getBytes(StandardCharsets.UTF_8));
        util.SharedPath = new File(root, "shared").getPath();

        String path = util.decryptFolder(page.getPath());
        assertEquals(new File(root, "shared/index.html").getPath(), path);
        assertArrayEquals(PLAIN, read(path));
        assertArrayEquals("p{}".getBytes(StandardCharsets.UTF_8), read(new File(root, "shared/style.css").getPath()));

        // A different key makes decryption fail, which decryptFolder reports as an empty string.
        VelvinorKeyGenerator.License.Key = new byte[] {1, 1, 1, 1, 1, 1, 1, 1};
        assertEquals("", util.decryptFolder(page.getPath()));
        // Unprotected content is not decrypted, and the input path comes back unchanged.
        util.IsProtected = false;
        assertEquals(page.getPath(), util.decryptFolder(page.getPath()));
    }
}
