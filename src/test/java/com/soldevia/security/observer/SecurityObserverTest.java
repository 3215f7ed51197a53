/*
 * Robolectric tests of the security observer: the device-status map, the repeating alarm that
 * start and shutdown manage, the alert broadcast sent by the check service, the restart on boot,
 * and the device-admin lookup. makeEveryStateTrue switches four states on through the shadows and
 * leaves HDMI off, so the tests compare a fresh device with a fully exposed one.
 */
package com.soldevia.security.observer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.provider.Settings;

import com.soldevia.security.observer.impl.SecurityObserverImpl;
import com.soldevia.security.observer.service.SecurityObserverService;
import com.soldevia.security.observer.spi.DeviceAdminHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SecurityObserverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Turns on ADB in secure settings, a connected Wi-Fi network, a sticky USB-charging battery
     * broadcast and one attached USB device; nothing touches HDMI.
     */
    private void makeEveryStateTrue() {
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ADB_ENABLED, 1);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB));
        // Shadow.newInstanceOf builds a device without calling a real constructor.
        UsbDevice device = Shadow.newInstanceOf(UsbDevice.class);
        ReflectionHelpers.setField(device, "mName", "/dev/bus/usb/001/002");
        shadowOf((UsbManager) app.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(device, true);
    }

    @Test
    public void deviceStatusFollowsTheDevice() {
        // A fresh Robolectric device has all five states off.
        Map status = new SecurityObserverImpl(app).getDeviceStatus();
        assertEquals(5, status.size());
        assertFalse(status.containsValue(true));

        makeEveryStateTrue();
        status = new SecurityObserverImpl(app).getDeviceStatus();
        assertEquals(true, status.get("adbEnabled"));
        assertEquals(true, status.get("usbConnected"));
        assertEquals(true, status.get("wifiConnected"));
        assertEquals(true, status.get("usbDeviceConnected"));
        // HDMI stays false because makeEveryStateTrue leaves it alone.
        assertEquals(false, status.get("hdmiConnected"));
    }

    @Test
    public void chargingOtherThanUsbIsNotUsb() {
        // AC power still counts as charging, but only USB power counts as usbConnected.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC));
        assertEquals(false, new SecurityObserverImpl(app).getDeviceStatus().get("usbConnected"));
    }

    @Test
    public void startServiceSchedulesTheCheckAndShutdownCancelsIt() {
        SecurityObserverImpl observer = new SecurityObserverImpl(app);
        // The argument is in seconds: 30 gives a 30000 ms repeat interval.
        observer.startService(30);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(30000, alarm.getIntervalMs());
        // The alarm's pending intent targets the check service itself.
        assertEquals(SecurityObserverService.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        // Shutdown must cancel that same alarm, leaving none scheduled.
        observer.shutdownService();
        assertNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void serviceAlertsOnlyWhenAStateIsTrue() {
        // Runs one check by hand; with every state off, nothing is broadcast.
        Robolectric.buildIntentService(SecurityObserverService.class, new Intent()).create().handleIntent();
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());

        makeEveryStateTrue();
        Robolectric.buildIntentService(SecurityObserverService.class, new Intent()).create().handleIntent();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The last broadcast is taken because the sticky battery broadcast from makeEveryStateTrue
        // is recorded as well.
        Intent alert = sent.get(sent.size() - 1);
        assertEquals("com.soldevia.security.observer.ALERT", alert.getAction());
        assertTrue(alert.getBooleanExtra("adbEnabled", false));
        assertTrue(alert.getBooleanExtra("usbConnected", false));
        assertTrue(alert.getBooleanExtra("wifiConnected", false));
        assertTrue(alert.getBooleanExtra("usbDeviceConnected", false));
        // With a default of true, this passes only if the extra is present and false.
        assertFalse(alert.getBooleanExtra("hdmiConnected", true));
    }

    @Test
    public void bootRestartsTheCheckEverySixtySeconds() {
        // The boot broadcast is queued on the main looper, which must be idled before the receiver
        // has run.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Boot uses a fixed 60-second interval.
        assertEquals(60000, alarms.peekNextScheduledAlarm().getIntervalMs());
    }

    @Test
    public void deviceAdminFollowsThePolicyManager() {
        String pkg = app.getPackageName();
        // No admin is active until the shadow policy manager is told so.
        assertFalse(DeviceAdminHandler.isDeviceAdminActive(app, pkg));
        DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        // The component class name must be the full name of the DeviceAdmin receiver in the given
        // package.
        shadowOf(dpm).setActiveAdmin(new ComponentName(pkg, "com.soldevia.security.DeviceAdmin.DeviceAdmin"));
        assertTrue(DeviceAdminHandler.isDeviceAdminActive(app, pkg));
    }
}
