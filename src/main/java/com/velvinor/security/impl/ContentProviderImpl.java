package com.velvinor.security.impl;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;

import com.soldevia.security.spi.ContentProvider;
import com.velvinor.KeyGenService;
import com.velvinor.loaders.AppFileLoader;
import com.velvinor.security.DecryptionUtil;
import com.velvinor.security.VelvinorKeyGenerator;
import com.velvinor.security.model.LicenseInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Date;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class ContentProviderImpl implements ContentProvider {

	private static final String TAG = "ContentProviderImpl";
	private DecryptionUtil decrUtil;
    public static String APPNAME="none";
    /**
     * Static, so every instance shares the one parsed license; it is null until validateLicense
     * first runs.
     */
    private static LicenseInfo licenseInfo;
    public Intent webServerService;
    public static String SKU_CODE="";
    /**
     * Once true, validateLicense reuses the cached license until setIsChecked(false) forces a
     * reparse.
     */
    private static boolean _isChecked=false;
	public static boolean IsProtected=true;
	public static String EncryptionMode=ContentProviderImpl.ENCRYPTION_MODE_STANDARD;
	public static final String ENCRYPTION_MODE_CUSTOM="Custom";
	public static final String ENCRYPTION_MODE_STANDARD="Standard";
	private String errormsg="";
	private final String KEY_FILE_NAME = "licence2key.key";
	private String sharedPath="";
	private KeyGenService keyGenService=new KeyGenService();
	/**
	 * Set false when getDecryptedData meets an invalid license; nothing here sets it back to true.
	 */
	public  Boolean licenseValid=true;
	
	/**
	 * Stores the context in VelvinorKeyGenerator, where validateLicense gets the PackageManager
	 * and getDeviceKey reads Wi-Fi.
	 */
	public ContentProviderImpl(Context context) throws SecurityException {
		decrUtil= new DecryptionUtil();		
		VelvinorKeyGenerator.AppContext= context;
		
	}
	
	public ContentProviderImpl(Context context,boolean temp) throws SecurityException {
		decrUtil= new DecryptionUtil();		
		VelvinorKeyGenerator.AppContext= context;
		
	}
	
	/**
	 * Runs validation, at most one full parse per process, and reports the cached license's
	 * validity.
	 */
	public Boolean LicenseValidation() {
		validateLicense();
		return licenseInfo.IsValid()?true:false;
	}

	@Override
	public byte[] getDecryptedData(String encryptedFilePath) {

		byte[] b=null;
		// Unprotected mode reads the file as is, with no license check; the result is null if the
		// read fails.
		if(!IsProtected){
			b=readFile(encryptedFilePath);			
		}else{
		validateLicense();
		if(!licenseInfo.IsValid()){
			licenseValid=false;
			return b;
		}
		try {
			// Remote paths are fetched through AppFileLoader instead of being decrypted.
			if(encryptedFilePath.startsWith("http://")){
				AppFileLoader appFileLoader=new AppFileLoader();
				appFileLoader.execute(encryptedFilePath);
				b=appFileLoader.get();
			}
			else{
				// Copies the current static mode into the decrypter before each call, so later
				// changes to EncryptionMode take effect.
				decrUtil.EncryptionMode=EncryptionMode;
			b = decrUtil.decrypt(encryptedFilePath);
			}
		} catch (InvalidKeyException e) {
			Log.e(TAG, e.getMessage());
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			Log.e(TAG, e.getMessage());
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			Log.e(TAG, e.getMessage());
			e.printStackTrace();
		}
		catch (IOException e) {
			Log.e(TAG, e.getMessage());
			e.printStackTrace();
		}catch (Exception e) {
			Log.e(TAG, e.getMessage());
			e.printStackTrace();
		}
		}
		return b;
	}

	@Override
	public byte[] getDecryptedData(byte[] encryptedData)
			throws com.soldevia.security.exceptions.SecurityException {
		return null;
	}

	@Override
	public String getHtmlContent(String htmlFile) {
		if(!IsProtected){
			return "file://" + htmlFile;
		}else{
		validateLicense();
		if(!licenseInfo.IsValid()){
			return "";
		}
		if(htmlFile.startsWith("http://")){
			return htmlFile;
			}else{
        decrUtil.SharedPath=sharedPath;
        decrUtil.IsProtected=IsProtected;
		return "file://" + decrUtil.decryptFolder(htmlFile);
			}
		}
	}

	@Override
	public String getPlayableContent(String fileName) {
		// Only protected local files are decrypted; http paths and unprotected content come back
		// unchanged, and any decryption failure gives "".
		if(IsProtected){
			if(!fileName.startsWith("http://")){
			  cleanTempFolder();
			  validateLicense();
			  if(!licenseInfo.IsValid()){
				return "";
			  }
		
				try {			   
				 fileName = decrUtil.decryptVideo(fileName);
				} 
				 catch (InvalidKeyException e) {
				e.printStackTrace();
				return "";
				}
				catch (NoSuchAlgorithmException e) {
					e.printStackTrace();
					return "";
				}
				catch (NoSuchPaddingException e) {
					e.printStackTrace();
					return "";
				}
				catch (IOException e) {
					e.printStackTrace();
					return "";
				}
			   System.out.println(fileName);
			  }
		}
		return fileName;
	}

	@Override
	public String getPlayableContent(String fileName, char[] password)
			throws com.soldevia.security.exceptions.SecurityException {
		return null;
	}

	@Override
	public void setSharedFolderConstant(String sharedDataKey) {		
	}

	@Override
	public void setSharedFolderPath(String sharedDataDir) {
		sharedPath=sharedDataDir;
	}

	@Override
	public void shutdownHtmlProvider() {
		cleanTempFolder();
	}
	
	private void cleanTempFolder(){
		// This only makes sure the external temp/ts directory exists; it deletes nothing.
		String tPath  = Environment.getExternalStorageDirectory().getPath() + "/temp" + "/ts";
		File f=new File(tPath);
		if(!f.exists()){
			f.mkdirs();
		}
	}
	
	public static void setIsChecked(boolean val){
		_isChecked = val;
	}
	

	private void validateLicense()  {
		// Relies on licenseInfo having been set by an earlier full run; the name and SKU are
		// refreshed in case they changed.
		if(_isChecked){
			licenseInfo.setAppName(APPNAME);
            licenseInfo.setSkuCode(SKU_CODE);
			return;
		}
		
		PackageManager pm=VelvinorKeyGenerator.AppContext.getPackageManager();
		FileInputStream fis2=null;
		byte[] b=null;
		
		try {
			
			// Checks for the activation app first; a NameNotFoundException lands in the handler
			// below.
			LicenseInfo.checkForActivationApp(pm);
			fis2=new FileInputStream(Environment.getExternalStorageDirectory().getPath() + "/" +KEY_FILE_NAME);
			// available() sizes the buffer to the whole key file before the single read.
			b=new byte[fis2.available()];
			fis2.read(b);
			licenseInfo= keyGenService.parseLicnseKey(b);
			
			licenseInfo.setAppName(APPNAME);
            licenseInfo.setSkuCode(SKU_CODE);
            VelvinorKeyGenerator.License = licenseInfo;
            b=null;
			fis2.close();
			
			// The early return skips the fallback below.
			_isChecked = true;
			return;
		}
		catch (FileNotFoundException e) {
			errormsg="License file not found at " + Environment.getExternalStorageDirectory().getPath() + "/" +KEY_FILE_NAME + "\n" + e.getMessage();
			e.printStackTrace();
			
		} 
		catch (IOException e) {
			errormsg="License reading error -  " + Environment.getExternalStorageDirectory().getPath() + "/" +KEY_FILE_NAME + "\n" + e.getMessage();
			e.printStackTrace();
			
		} catch (InvalidKeyException e) {
			errormsg="License Parsing (invalid key) - " + Environment.getExternalStorageDirectory().getPath() + "/" +KEY_FILE_NAME + "\n" + e.getMessage();
			e.printStackTrace();
			
		} catch (NoSuchAlgorithmException e) {
			errormsg="License Parsing (invalid algo) - " + Environment.getExternalStorageDirectory().getPath() + "/" +KEY_FILE_NAME + "\n" + e.getMessage();
			e.printStackTrace();
			
		} catch (NoSuchPaddingException e) {
			errormsg="License Parsing (invalid padding) - " + Environment.getExternalStorageDirectory().getPath() + "/" +KEY_FILE_NAME + "\n" + e.getMessage();
			e.printStackTrace();
			
		} catch (InvalidKeySpecException e) {
			errormsg="License Parsing (invalid key specs) - " + Environment.getExternalStorageDirectory().getPath() + "/" +KEY_FILE_NAME + "\n" + e.getMessage();
			e.printStackTrace();
			
		} catch (InvalidAlgorithmParameterException e) {
			errormsg="License Parsing (invalid algo param) - " + Environment.getExternalStorageDirectory().getPath() + "/" +KEY_FILE_NAME + "\n" + e.getMessage();
			e.printStackTrace();
			
		} catch (IllegalBlockSizeException e) {
			errormsg="License Parsing (illegal block size) - " + Environment.getExternalStorageDirectory().getPath() + "/" +KEY_FILE_NAME + "\n" + e.getMessage();
			e.printStackTrace();
			
		} catch (BadPaddingException e) {
			errormsg="License Parsing (bad padding) - " + Environment.getExternalStorageDirectory().getPath() + "/" +KEY_FILE_NAME + "\n" + e.getMessage();
			e.printStackTrace();
			
		}catch (PackageManager.NameNotFoundException e) {
			errormsg="License Invalid " + Environment.getExternalStorageDirectory().getPath() + "/" +KEY_FILE_NAME + "\n" + e.getMessage();
			e.printStackTrace();
			
		}catch (Exception e) {
			errormsg="License Parsing (other exception) - " + Environment.getExternalStorageDirectory().getPath() + "/" +KEY_FILE_NAME + "\n" + e.getMessage();
			e.printStackTrace();			
		}
		// The fallback applies only when no license was ever parsed; after a forced recheck fails,
		// a previously parsed license is kept.
		if(licenseInfo==null){
	    	Log.e("License",errormsg);
	    	// fall back to an already expired licence carrying the parsing error
	    	licenseInfo = new LicenseInfo();
			licenseInfo.ParsingErrorMessage=errormsg;
	    	// The deprecated constructor counts years from 1900 and months from 0, so (100,1,1) is
	    	// 1 February 2000.
	    	Date d= new Date(100,1,1);
	    	licenseInfo.setAppName(APPNAME);
            licenseInfo.setSkuCode(SKU_CODE);
	    	licenseInfo.ExpiryDate=d;
	    	VelvinorKeyGenerator.License = licenseInfo;
		}
		licenseInfo.setAppName(APPNAME);
        licenseInfo.setSkuCode(SKU_CODE);
		// Set even after a failure, so the file is not read again until setIsChecked(false).
		_isChecked = true;
		return;
	}		
	
	public void setNoOfMonths(int months) {

	}
	
	/**
	 * Returns the whole file, or null if it is missing or cannot be read.
	 */
	private byte[] readFile(String fname){

		FileInputStream fis2=null;
		try {
			fis2=new FileInputStream(fname);
            byte[] b=new byte[fis2.available()];
			fis2.read(b);
			 fis2.close();
			 return b;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if(fis2!=null) fis2.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		 return null;
	}
	
	/**
	 * Any crypto failure returns an empty LicenseInfo rather than throwing.
	 */
	public LicenseInfo getLicenceDetails(byte[] data) {
		LicenseInfo lic=new LicenseInfo();
		try {
			lic=keyGenService.preParseQRData(data);
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (InvalidKeySpecException e) {
			e.printStackTrace();
		} catch (InvalidAlgorithmParameterException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		}
		return lic;
	}
	
	/**
	 * True unless the license version is 9; licenseInfo must already be set by validation.
	 */
	public static Boolean IsResourceSideBarEnabled(){
		return licenseInfo.getLicenseVersion()!=9 ?true:false;
	}

}
