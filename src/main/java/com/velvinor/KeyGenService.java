/*
 * Turns an encrypted licence payload into a LicenseInfo. The bytes are decrypted with the device
 * key and read as Name=Value properties, and ActivationInfo decodes the recoded ActCode. Its
 * fields are then copied onto the licence along with the remaining properties. A failed code check
 * or an unreadable date is written to ParsingErrorMessage instead of thrown, while crypto and
 * number errors propagate.
 */
package com.velvinor;

import com.velvinor.security.VelvinorKeyGenerator;
import com.velvinor.security.model.LicenseInfo;

import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Properties;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Reads a licence payload: DES/CBC text of Name=Value lines, encrypted with the device key.
 */
public class KeyGenService {

	public LicenseInfo parseLicnseKey(byte[] data) throws InvalidKeyException, NoSuchAlgorithmException,
			NoSuchPaddingException, InvalidKeySpecException, InvalidAlgorithmParameterException,
			IllegalBlockSizeException, BadPaddingException {
		byte[] deviceKey = VelvinorKeyGenerator.getDeviceKey();
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		// The device key is both the DES key and the CBC IV, and the IV must be 8 bytes, so only
		// an 8-byte key gets through init.
		cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(deviceKey)),
				new IvParameterSpec(deviceKey));
		Properties fields = new Properties();
		try {
			// A wrong key usually surfaces here as BadPaddingException; the IOException wrapper
			// exists only because Properties.load declares it.
			fields.load(new StringReader(new String(cipher.doFinal(data), StandardCharsets.UTF_8)));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}

		// Missing user fields become empty strings rather than null.
		UserInfo userInfo = new UserInfo(fields.getProperty("SchoolName", ""), fields.getProperty("UserName", ""),
				fields.getProperty("UserType", ""));
		LicenseInfo lic = new LicenseInfo();
		lic.ActCode = fields.getProperty("ActCode", "");
		ActivationInfo act = new ActivationInfo(userInfo);
		// Parsing continues after a failed check, so the licence is still filled from whatever
		// ActivationInfo decoded.
		if (!act.decodeActivationCodes(VelvinorKeyGenerator.recodeKey(lic.ActCode))) {
			lic.ParsingErrorMessage = "Activation code check failed.";
		}
		lic.ExpiryDate = act.ExpiryDate;
		lic.setLicenseMode(act.UserRole);
		lic.setClassID(String.valueOf(act.ClassID));
		for (String sku : act.SKUCodes) {
			lic.addSkuCode(sku);
		}
		lic.Key = act.mk;
		lic.DeviceType = String.valueOf(act.DeviceType);
		lic.EnableSidePanel = String.valueOf(act.EnableSideBar);
		lic.SchoolID = userInfo.getSchoolName();
		lic.Product = fields.getProperty("Product");
		// An absent version reads as 0, and text that is not a number throws NumberFormatException
		// out of this method.
		lic.setLicenseVersion(Integer.parseInt(fields.getProperty("LicenseVersion", "0").trim()));
		try {
			lic.LicenseGenerationDate = new SimpleDateFormat("yyyy-MM-dd").parse(fields.getProperty("GenerationDate", ""));
		} catch (ParseException e) {
			lic.ParsingErrorMessage += "Generation date unreadable.";
		}
		// Every listed app shares the activation expiry date.
		for (String app : fields.getProperty("ValidApps", "").split(",")) {
			lic.addValidApp(app, act.ExpiryDate);
		}
		lic.setUserInfo(userInfo);
		return lic;
	}

	/**
	 * Delegates unchanged to parseLicnseKey.
	 */
	public LicenseInfo preParseQRData(byte[] data) throws InvalidKeyException, NoSuchAlgorithmException,
			NoSuchPaddingException, InvalidKeySpecException, InvalidAlgorithmParameterException,
			IllegalBlockSizeException, BadPaddingException {
		return parseLicnseKey(data);
	}
}
