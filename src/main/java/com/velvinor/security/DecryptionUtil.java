/*
 * Decrypts protected files with the key from VelvinorKeyGenerator, using repeating-key XOR in
 * custom mode and DES/ECB otherwise. It writes plain copies for players: one video into temp/ts on
 * external storage, or a page's whole folder into SharedPath. readStream and write close their
 * streams even when reading or writing fails.
 */
package com.velvinor.security;

import android.os.Environment;
import android.util.Log;

import com.velvinor.security.impl.ContentProviderImpl;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts protected content with the content key of the licence.
 */
public class DecryptionUtil {

	private static final String TAG = "DecryptionUtil";
	/**
	 * Only the custom-mode constant selects XOR; any other value, null included, takes the DES
	 * path.
	 */
	public String EncryptionMode = ContentProviderImpl.ENCRYPTION_MODE_STANDARD;
	public String SharedPath = "";
	public boolean IsProtected = true;

	public byte[] decrypt(String path) throws InvalidKeyException, NoSuchAlgorithmException,
			NoSuchPaddingException, IOException {
		byte[] key = VelvinorKeyGenerator.getEncryptionDecrytionKey();
		if (ContentProviderImpl.ENCRYPTION_MODE_CUSTOM.equals(EncryptionMode)) {
			byte[] data = readStream(new FileInputStream(path));
			for (int i = 0; i < data.length; i++) {
				// Uses key byte i % key.length, so with an 8-byte key, data byte 9 uses key[1].
				data[i] ^= key[i % key.length];
			}
			return data;
		}
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "DES"));
		// The whole decrypted file is held in memory.
		return readStream(new CipherInputStream(new FileInputStream(path), cipher));
	}

	public String decryptVideo(String path) throws InvalidKeyException, NoSuchAlgorithmException,
			NoSuchPaddingException, IOException {
		File folder = new File(Environment.getExternalStorageDirectory().getPath() + "/temp/ts");
		folder.mkdirs();
		// The copy keeps the source's name, so decrypting the same file again overwrites the
		// earlier copy.
		File plain = new File(folder, new File(path).getName());
		write(plain, decrypt(path));
		return plain.getPath();
	}

	public String decryptFolder(String htmlFile) {
		if (!IsProtected) {
			return htmlFile;
		}
		try {
			File page = new File(htmlFile);
			File shared = new File(SharedPath);
			shared.mkdirs();
			// Every regular file beside the page is decrypted; subfolders are skipped.
			for (File file : page.getParentFile().listFiles()) {
				if (file.isFile()) {
					write(new File(shared, file.getName()), decrypt(file.getPath()));
				}
			}
			return new File(shared, page.getName()).getPath();
		} catch (Exception e) {
			Log.e(TAG, "Cannot decrypt the folder of " + htmlFile + ": " + e);
			return "";
		}
	}

	public static byte[] readStream(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		try {
			int count;
			// Reads in 8 KB chunks until the end of the stream.
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
		} finally {
			in.close();
		}
		return out.toByteArray();
	}

	private static void write(File file, byte[] data) throws IOException {
		FileOutputStream out = new FileOutputStream(file);
		try {
			out.write(data);
		} finally {
			out.close();
		}
	}
}
