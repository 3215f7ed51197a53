/*
 * Holds one parsed license and decides whether it lets the app run. A loader fills the fields
 * through the setters, `addValidApp` and `addSkuCode`, and only then calls `IsValid`, which runs
 * parse-error, root, app, SKU and date checks in that order. `IsValid` records the reason for its
 * verdict in `Message`. `IsRooted` caches its first answer in two private flags so later calls
 * skip the RootTools probe. The static helpers check for a companion package and for one fixed
 * device id, using `VelvinorKeyGenerator.AppContext`.
 */
package com.velvinor.security.model;

import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.velvinor.AppsList;
import com.velvinor.UserInfo;
import com.velvinor.security.VelvinorKeyGenerator;
import com.velvinor.security.impl.ContentProviderImpl;
import com.stericson.RootTools.RootTools;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LicenseInfo {

    public final static String LICENCE_MODE_PRINCIPAL = "TP";
    public final static String LICENCE_MODE_RETAIL_TEACHER = "TT";
    public final static String LICENCE_MODE_RETAIL_STUDENT = "R1";
    public final static String LICENCE_MODE_DEVELOPMENT = "D0";
    public final static String LICENCE_MODE_SALES = "D1";
    public final static String LICENCE_USER_TYPE = "TP";
    private final static String TAG = "Smartclass Licence";
    private final static String TAG_MSG = "Invalid Licence File.";
    /**
     * Licenses at version 6 or above get the app and SKU checks, while older ones skip them; for
     * example, a version-5 license still passes on good dates but keeps the "Old License File"
     * note in `Message`.
     */
    private final int LASTEST_VERSION_NO = 6;

    /**
     * Set by `IsValid` and never cleared, so after a passing call it may still hold an earlier or
     * old-file note.
     */
    public String Message;
    public String EnableSidePanel;
    public Date ExpiryDate;
    public String SchoolID;
    public String BoardID;
    public String DeviceType;
    public String Product;
    public String ShowWarning;

    public byte[] Key;
    public String ActCode;
    /**
     * Any non-empty text here makes `IsValid` return false before any other check; the empty
     * default means no parse error.
     */
    public String ParsingErrorMessage = "";

    /**
     * Defaults to empty so the mode tests never dereference null before a mode is set; an empty
     * mode matches no mode.
     */
    private String LicenseMode = "";
    private String ClassID;
    /**
     * A null or empty SKU turns the SKU check off entirely.
     */
    private String SkuCode = "";
    private String AppName;
    private int LicenseVersion;
    private boolean _isRooted;
    private boolean _isRootedChecked = false;
    public List<String> SkuCodes;
    public List<AppsList> ValidApps;
    private UserInfo userInfo;
    public Date LicenseGenerationDate;

    public LicenseInfo() {
        _isRooted = false;
        _isRootedChecked = false;
    }

    public String getEnableSidePanel() {
        return EnableSidePanel;
    }

    public void setEnableSidePanel(String enableSidePanel) {
        EnableSidePanel = enableSidePanel;
    }

    public String getDeviceType() {
        return DeviceType;
    }

    public void setDeviceType(String deviceType) {
        DeviceType = deviceType;
    }

    public String getBoardID() {
        return BoardID;
    }

    public void setBoardID(String boardID) {
        BoardID = boardID;
    }

    public String getActivationCodes() {
        return ActCode;
    }

    public void setActivationCodes(String activationCodes) {
        ActCode = activationCodes;
    }

    @Override
    public String toString() {

        String s = String.format("School:%s\nExpires:%s\nProduct:%s\nClass:%s", SchoolID, ExpiryDate,Product,getClassID());
        return s;
    }

    /**
     * The checks run in a fixed order and each failure returns false with its reason in `Message`;
     * true needs the app listed, the SKU matched if set, and an expiry in the future with a
     * generation date not in the future.
     */
    public boolean IsValid() {
        boolean isvalid = false;

        if (!"".equals(ParsingErrorMessage)) {
            Message = TAG_MSG + ParsingErrorMessage ;
            Log.e(TAG,ParsingErrorMessage);
        } else if (IsDevelopment() || IsSales() || ContentProviderImpl.APPNAME.equalsIgnoreCase("educompwidget") || (IsRooted() == false)) {
            if (getLicenseVersion() >= LASTEST_VERSION_NO) {
                if (!isValidApp()) {
                    Message = TAG_MSG + "; Wrong App. This App [" + AppName + "] is not licensed / active";
                    Log.e(TAG,Message);
                    return isvalid;
                }
                // When a SKU is set it must match an entry of `SkuCodes`, ignoring case; a null
                // list fails.
                if ((SkuCode != null) && (SkuCode.equals("") == false)) {
                    if (!isValidSKU()) {
                        Message = TAG_MSG + "; Wrong Class / SKU. [" + SkuCode + "]";
                        Log.e(TAG, Message);
                        return isvalid;
                    }
                }
            } else {
                Message = TAG_MSG + "; Old License File... ignoring SKU / App checks";
                Log.e(TAG, Message);
            }

            // A generation date later than the device clock, for example a license made tomorrow
            // by the device's reckoning, is read as a clock set back and rejected.
            if (ExpiryDate == null) {
                Message = TAG_MSG + "; Unable to get License Expiry date.";
                Log.e(TAG_MSG, Message);
            } else if (ExpiryDate.before(new Date())) {
                Message = TAG_MSG + "; Expired on:" + ExpiryDate.toString();
                Log.e(TAG, Message);
            } else if (LicenseGenerationDate.after(new Date())) {
                Message = TAG_MSG + "; System Date Modified.";
                Log.e(TAG, Message);
            } else
                isvalid = true;

        } else {
            Message = TAG_MSG + "; Tab is Rooted. This application is not allowed to run in Rooted tablets.";
            Log.e(TAG,Message);
        }
        return isvalid;
    }

    /**
     * The first call asks RootTools whether root is available or access is given, and every later
     * call returns that cached result.
     */
    public boolean IsRooted() {
        if (_isRootedChecked == true)
            return _isRooted;

         _isRooted =  RootTools.isRootAvailable() || RootTools.isAccessGiven();
        _isRootedChecked = true;
        return _isRooted;
    }

    /**
     * Scans the list linearly, ignoring case; a null list or no match gives false.
     */
    private boolean isValidSKU() {
        boolean valid = false;

        if (SkuCodes != null) {
            for (String sku : SkuCodes) {
                if (sku.equalsIgnoreCase(SkuCode)) {
                    valid = true;
                    break;
                }
            }
        }
        return valid;
    }

    /**
     * Matches names only, ignoring case; the `ExpiryDate` stored on each entry is not consulted
     * here.
     */
    private boolean isValidApp() {
        boolean valid = false;

        if (ValidApps != null) {
            for (AppsList App : ValidApps) {
                if (App.AppName.equalsIgnoreCase(AppName)) {
                    valid = true;
                    break;
                }
            }
        }
        return valid;
    }

    public boolean IsStudent() {
        return LicenseMode.equalsIgnoreCase(LICENCE_MODE_RETAIL_STUDENT);
    }

    /**
     * Needs `setUserInfo` called first, since it reads the user type from `userInfo`.
     */
    public boolean IsPrincipal() {
      return LicenseMode.equalsIgnoreCase(LICENCE_MODE_RETAIL_TEACHER) && this.userInfo.getUserType().equalsIgnoreCase(LICENCE_USER_TYPE);

    }

    public boolean IsTeacher() {
        return LicenseMode.equalsIgnoreCase(LICENCE_MODE_RETAIL_TEACHER);
    }

    public boolean IsDevelopment() {
        return LicenseMode.equalsIgnoreCase(LICENCE_MODE_DEVELOPMENT);
    }

    public boolean IsSales() {
        return LicenseMode.equalsIgnoreCase(LICENCE_MODE_SALES);
    }

    /**
     * Newlines are removed and the name trimmed so matching in `isValidApp` works; " Maths\n" is
     * stored as "Maths".
     */
    public void addValidApp(String pAppName, Date pExpiryDate) {

        if (ValidApps == null)
            ValidApps = new ArrayList<AppsList>();
        AppsList appInfo = new AppsList();
        appInfo.AppName = pAppName.replace("\n", "").trim();
        appInfo.ExpiryDate = pExpiryDate;
        ValidApps.add(appInfo);
    }

    /**
     * Codes are stored as given, so duplicates and surrounding spaces are kept.
     */
    public void addSkuCode(String pSkucode) {

        if (SkuCodes == null)
            SkuCodes = new ArrayList<String>();
        SkuCodes.add(pSkucode);
    }

    public String getClassID() {
        return ClassID;
    }

    public void setClassID(String classID) {

        ClassID = classID;
    }

    public String getSkuCode() {
        return SkuCode;
    }

    public void setSkuCode(String skuCode) {
        SkuCode = skuCode;
    }

    public String getAppName() {

        return AppName;
    }

    public void setAppName(String appName) {
        AppName = appName;
    }

    public int getLicenseVersion() {
        return LicenseVersion;
    }

    public void setLicenseVersion(int licenseVersion) {

        LicenseVersion = licenseVersion;
    }

    public String getLicenseMode() {
        return LicenseMode;
    }

    public void setLicenseMode(String licenseMode) {
        LicenseMode = licenseMode;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
    /**
     * Throws NameNotFoundException when the com.velvinor.gentabletkey package is not installed,
     * unless isTestTablet returns true.
     */
    public static void checkForActivationApp(PackageManager pm) throws PackageManager.NameNotFoundException {
        // The package lookup's return value is discarded; only the exception it throws when the
        // package is missing matters to callers.
        if (!isTestTablet())
            pm.getPackageInfo("com.velvinor.gentabletkey", PackageManager.GET_ACTIVITIES);
    }

    public static Boolean isTestTablet() {
        TelephonyManager telephonyManager;
        // Relies on `VelvinorKeyGenerator.AppContext` being set before this is called.
        telephonyManager = (TelephonyManager)VelvinorKeyGenerator.AppContext.getSystemService(Context.TELEPHONY_SERVICE);

        String device_id = telephonyManager.getDeviceId();
        // A null device id becomes empty so the comparison below cannot throw and simply fails.
        if (device_id == null)
            device_id = "";

        // Only one fixed device id counts as a test tablet, compared ignoring case.
        if (device_id.equalsIgnoreCase("353346054322672"))
            return true;
        else
            return false;
    }

}
