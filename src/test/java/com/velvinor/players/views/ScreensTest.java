/*
 * Robolectric tests of the agreement, home and list screens, driven through static AppResource and
 * ContentProviderImpl state. setUp resets that state to unprotected demo videos before each test.
 * Each test then changes it before building the screen that reads it.
 */
package com.velvinor.players.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvinor.ApplicationHelper;
import com.velvinor.ctslib.R;
import com.velvinor.players.model.AppResource;
import com.velvinor.players.model.EBookListModel;
import com.velvinor.players.model.VideoListModel;
import com.velvinor.security.impl.ContentProviderImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Before
    public void setUp() {
        // Clears the static checked flag so a previous test's state does not carry over.
        ContentProviderImpl.setIsChecked(false);
        AppResource.appTitle = "Demo Videos";
        AppResource.AppType = "DemoVideos";
        AppResource.isProtected = false;
    }

    /**
     * Shared by both navigation tests; fails early if continue is hidden.
     */
    private static Intent continueFrom(HomeActivity home) {
        assertEquals(View.VISIBLE, home.findViewById(R.id.buttonContinue).getVisibility());
        home.findViewById(R.id.buttonContinue).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    /**
     * Renders row 0 through the adapter; simple_list_item_1 rows are TextViews holding the model's
     * toString.
     */
    private static String firstRow(ListView list) {
        return ((TextView) list.getAdapter().getView(0, null, list)).getText().toString();
    }

    @Test
    public void agreeRecordsTheAgreementAndOpensHome() {
        AgreementActivity agreement = Robolectric.buildActivity(AgreementActivity.class).setup().get();
        WebView page = agreement.findViewById(R.id.agreementView);
        // The agreement page loads from the raw resource through the android_res scheme.
        assertEquals("file:///android_res/raw/agreement.html", shadowOf(page).getLastLoadedUrl());

        agreement.findViewById(R.id.btnAgree).performClick();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getBoolean(ApplicationHelper.PREF_AGREEMENT_ACCEPTED, false));
        assertEquals(HomeActivity.class.getName(), shadowOf(agreement).getNextStartedActivity().getComponent().getClassName());
        // Agreeing also finishes the agreement screen, so going back does not return to it.
        assertTrue(agreement.isFinishing());
    }

    @Test
    public void protectedHomeShowsTheInvalidLicencePanel() {
        AppResource.AppType = "EBooks";
        // Protected EBooks, with no licence set up in this test, shows the invalid-licence panel
        // and hides continue.
        AppResource.isProtected = true;
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(View.VISIBLE, home.findViewById(R.id.invalidLicense).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.buttonContinue).getVisibility());

        home.findViewById(R.id.btnHelp).performClick();
        // Help shows the missing-help toast text, and OK then finishes the home screen.
        assertEquals(home.getString(R.string.helpMissing), ShadowToast.getTextOfLatestToast());
        home.findViewById(R.id.btnOK).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void demoVideosContinueToTheVideoList() {
        // DemoVideos from setUp leads to the video list.
        Intent next = continueFrom(Robolectric.buildActivity(HomeActivity.class).setup().get());
        assertEquals(VideoListActivity.class.getName(), next.getComponent().getClassName());

        // The list is read in onCreate, so it must be set before the activity is built.
        AppResource.videoList = new ArrayList<>(Arrays.asList(new VideoListModel("Lesson 1")));
        VideoListActivity videos = Robolectric.buildActivity(VideoListActivity.class, next).setup().get();
        assertEquals("Lesson 1", firstRow(videos.getListView()));
    }

    @Test
    public void otherAppsContinueToTheBookList() {
        AppResource.appTitle = "Science Books";
        // A null type falls through to the book list.
        AppResource.AppType = null;
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The title view shows AppResource.appTitle.
        assertEquals("Science Books", ((TextView) home.findViewById(R.id.textViewAppTitle)).getText().toString());
        Intent next = continueFrom(home);
        assertEquals(BookListActivity.class.getName(), next.getComponent().getClassName());

        // The same ordering rule applies as for the video list.
        AppResource.eBookList = new ArrayList<>(Arrays.asList(new EBookListModel("Chapter 1")));
        BookListActivity books = Robolectric.buildActivity(BookListActivity.class, next).setup().get();
        assertEquals("Chapter 1", firstRow(books.getListView()));
    }
}
