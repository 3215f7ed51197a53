/*
 * Plays the part of a calling app under Robolectric. It sets the static app and provider fields
 * before any activity is built, because the activities read them when created.
 */
package com.velvinor.example;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.soldevia.security.observer.impl.SecurityObserverImpl;
import com.velvinor.ctslib.R;
import com.velvinor.players.model.AppResource;
import com.velvinor.players.views.AgreementActivity;
import com.velvinor.players.views.HomeActivity;
import com.velvinor.security.VelvinorKeyGenerator;
import com.velvinor.security.impl.ContentProviderImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A calling app's part, run by Robolectric: it sets the app's resources, accepts the agreement,
 * opens the home screen and prints what it shows, then prints the device status.
 * Run it with: mvn -q test -Dtest=SecurityLibraryExample
 */
@RunWith(RobolectricTestRunner.class)
public class SecurityLibraryExample {

    @Test
    public void run() {
        AppResource.appTitle = "Science Class 6";
        AppResource.AppType = "EBooks";
        AppResource.isProtected = true;
        // Points content at the test app's files folder.
        AppResource.ContentPath = RuntimeEnvironment.getApplication().getFilesDir().getPath();
        ContentProviderImpl.APPNAME = "Science";
        ContentProviderImpl.SKU_CODE = "CB06EN";
        ContentProviderImpl.IsProtected = true;

        AgreementActivity agreement = Robolectric.buildActivity(AgreementActivity.class).setup().get();
        // Clicking agree records acceptance and starts HomeActivity; that started intent is then
        // used to build the home screen.
        agreement.findViewById(R.id.btnAgree).performClick();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                shadowOf(agreement).getNextStartedActivity()).setup().get();

        System.out.println("Title: " + home.getTitle());
        // Protected content without a valid licence shows this panel, as ScreensTest also checks.
        System.out.println("Invalid-licence panel shown: "
                + (home.findViewById(R.id.invalidLicense).getVisibility() == View.VISIBLE));
        System.out.println("Licence message: " + VelvinorKeyGenerator.License.Message);
        // The home activity serves as the observer's context.
        System.out.println("Device status: " + new SecurityObserverImpl(home).getDeviceStatus());
    }
}
