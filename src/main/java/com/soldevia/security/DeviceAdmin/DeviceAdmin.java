package com.soldevia.security.DeviceAdmin;

import android.app.admin.DeviceAdminReceiver;

/**
 * 
 * Device admin component that DeviceAdminHandler asks the policy manager about.
 *
 */

public class DeviceAdmin extends DeviceAdminReceiver {
}
