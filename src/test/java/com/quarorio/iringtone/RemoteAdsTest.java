/*
 * Robolectric tests that MainActivity loads its banner and interstitial ads only when the remote
 * show_ads value allows it. The database client reads the JSON file named by the system property
 * firebase.database.file on the main looper's next turn. Each test therefore writes that file,
 * builds the activity and then idles the looper so the value is delivered.
 */
package com.quarorio.iringtone;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.os.Looper;

import com.google.android.gms.ads.AdView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;

/** The ad flag at apps/iphone_ringtone in the database file. */
@RunWith(RobolectricTestRunner.class)
public class RemoteAdsTest {
    /**
     * The property's value is saved when the test object is created and put back after each test,
     * because withShowAds replaces this global property.
     */
    private final String databaseFile = System.getProperty("firebase.database.file");

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void restoreDatabaseFile() {
        System.setProperty("firebase.database.file", databaseFile);
    }

    private ActivityController<MainActivity> withShowAds(String showAds) throws Exception {
        File file = folder.newFile("database.json");
        // The flag is written as a JSON string, so the activity receives a String such as "TRUE"
        // or "false" and not a boolean.
        Files.write(file.toPath(), ("{\"apps\": {\"iphone_ringtone\": {\"show_ads\": \"" + showAds + "\"}}}").getBytes());
        System.setProperty("firebase.database.file", file.getPath());
        return Robolectric.buildActivity(MainActivity.class);
    }

    private MainActivity start(ActivityController<MainActivity> controller) {
        controller.setup();
        // Idling runs the posted database read and then the interstitial's posted load, so both
        // ads reflect the flag before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    @Test
    public void trueInAnyCaseLoadsBothAds() throws Exception {
        MainActivity activity = start(withShowAds("TRUE"));
        assertNotNull(((AdView) activity.findViewById(R.id.adView)).getRequest());
        // The interstitial is expected to be shown as soon as its load completes.
        assertTrue(activity.interstitialAd.isShown());
    }

    @Test
    public void otherValueLoadsNoAd() throws Exception {
        MainActivity activity = start(withShowAds("false"));
        assertNull(((AdView) activity.findViewById(R.id.adView)).getRequest());
        assertNull(activity.interstitialAd);
    }

    @Test
    public void noNetworkReadsNothing() throws Exception {
        ActivityController<MainActivity> controller = withShowAds("true");
        // With no active network the activity must skip the read, so the true value in the file is
        // never seen.
        shadowOf((ConnectivityManager) controller.get().getSystemService(ConnectivityManager.class))
                .setActiveNetworkInfo(null);
        MainActivity activity = start(controller);
        assertNull(((AdView) activity.findViewById(R.id.adView)).getRequest());
        assertNull(activity.interstitialAd);
    }
}
