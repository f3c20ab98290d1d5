/*
 * Checks StartActivity, the first screen: it shows an app catalogue from the stub server or from a
 * copy cached in PreferencesUtils, posts a token once, reacts to back online and offline, and asks
 * for storage permission before the main menu. Tests launch it through TestSupport and wait on the
 * main looper for the grid to fill, then check intents, toasts, preferences and the token log file
 * the stub server writes. setUp points the app at the stub server and sets Glob.appID; tearDown
 * destroys the launched activities.
 */
package com.melsania.hdvideodownloader.SplashExit;

import static com.melsania.hdvideodownloader.TestSupport.launch;
import static com.melsania.hdvideodownloader.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.GridView;
import android.widget.TextView;

import com.melsania.hdvideodownloader.R;
import com.melsania.hdvideodownloader.TestSupport;
import com.melsania.hdvideodownloader.gcm_notification.PreferencesUtils;
import com.melsania.hdvideodownloader.utils.Glob;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    /**
     * A one-entry catalogue stored as if fetched earlier; the grid shows it as 40 rows, where the
     * served catalogue gives 4 * 40 = 160.
     */
    private static final String CACHED = "{\"data\":[{\"application_name\":\"Cached App\","
            + "\"application_link\":\"market://details?id=cached\",\"icon\":\"c.png\",\"banner\":\"b.png\"}]}";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.useStubServer();
        Glob.appID = "com.melsania.hdvideodownloader";
    }

    @After
    public void tearDown() {
        TestSupport.finishAll();
    }

    private StartActivity start() {
        return launch(StartActivity.class, null).get();
    }

    /**
     * Zero while no adapter is set yet, so waitFor can poll it from the first frame.
     */
    private static int gridCount(StartActivity activity) {
        GridView grid = activity.findViewById(R.id.grid_More_Apps);
        return grid.getAdapter() == null ? 0 : grid.getAdapter().getCount();
    }

    /**
     * Each line of the log is one token post the stub server received; a missing file counts as no
     * posts yet.
     */
    private static List<String> tokenLog() {
        try {
            return Files.readAllLines(Paths.get("target/stub-tokens.log"));
        } catch (IOException none) {
            return new ArrayList<>();
        }
    }

    @Test
    public void launchShowsTheServedCatalogueAndSendsTheTokenOnce() throws Exception {
        // The log stays on disk across tests, so the count before launch is the base and only the
        // growth is checked.
        int tokens = tokenLog().size();
        StartActivity activity = start();
        waitFor(() -> gridCount(activity) == 4 * 40);
        GridView grid = activity.findViewById(R.id.grid_More_Apps);
        TextView name = grid.getAdapter().getView(5, null, grid).findViewById(R.id.txtname);
        assertEquals("Video Cutter", name.getText().toString());
        assertEquals("https://privacy.example.com/hdvideodownloader.html", Glob.privacy_link);
        waitFor(() -> tokenLog().size() == tokens + 1);
        // The post carries app_name=HD Video Downloader among its fields.
        assertTrue(tokenLog().get(tokens).contains("app_name=HD Video Downloader"));

        // A second launch in the same test must not post again; the 300 ms pause gives a late
        // second post time to reach the log.
        StartActivity second = start();
        waitFor(() -> gridCount(second) == 4 * 40);
        Thread.sleep(300);
        assertEquals(tokens + 1, tokenLog().size());
    }

    @Test
    public void theCatalogueIsCachedForSixHoursThenFetchedAgain() throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        PreferencesUtils preferences = PreferencesUtils.getInstance(app);
        preferences.setPrefString("splash1_json", CACHED);
        // 359 minutes old is inside the six-hour window of 360 minutes, so the cached one-entry
        // list is shown as 40 rows.
        preferences.setPrefString("time_of_get_app_splash", format.format(new Date(System.currentTimeMillis() - 359 * 60000L)));
        StartActivity fresh = start();
        waitFor(() -> gridCount(fresh) == 40);

        // 361 minutes is past the window, so the launch fetches again and the grid grows to the
        // served 160 rows.
        preferences.setPrefString("time_of_get_app_splash", format.format(new Date(System.currentTimeMillis() - 361 * 60000L)));
        StartActivity stale = start();
        waitFor(() -> gridCount(stale) == 4 * 40);
    }

    @Test
    public void anEmptyServedCatalogueOrReplyIsFetchedOnlyOnce() throws Exception {
        AtomicInteger requests = new AtomicInteger();
        HttpServer empty = null;
        List<Throwable> crashes = new ArrayList<>();
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // Errors thrown on background threads are collected instead of printed, so the test can
        // assert that nothing crashed.
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> crashes.add(error));
        try {
            // The stub server has no catalogue for this ID, and the stored reply becomes a data
            // array with no entries.
            Glob.appID = "com.example.unknown";
            start();
            PreferencesUtils preferences = PreferencesUtils.getInstance(app);
            waitFor(() -> preferences.getPrefString("splash1_json").equals("{\"data\":[]}"));
            Thread.sleep(500);
            // With a condition already true, waitFor only idles the main looper once, running
            // whatever the background work posted.
            waitFor(() -> true);
            assertEquals(new ArrayList<Throwable>(), crashes);

            // With the cache cleared and the empty server in place, the launch must fetch once and
            // not loop on the empty body.
            preferences.setPrefString("splash1_json", "");
            empty = TestSupport.useEmptyServer(requests);
            start();
            waitFor(() -> requests.get() == 1);
            Thread.sleep(500);
            waitFor(() -> true);
            assertEquals(new ArrayList<Throwable>(), crashes);
            assertEquals(1, requests.get());
        } finally {
            // Restoring the earlier handler keeps this test's collector from catching errors in
            // later tests.
            Thread.setDefaultUncaughtExceptionHandler(previous);
            if (empty != null) {
                empty.stop(0);
            }
        }
    }

    @Test
    public void aGridTapOpensTheAppsLink() throws Exception {
        StartActivity activity = start();
        waitFor(() -> gridCount(activity) == 4 * 40);
        GridView grid = activity.findViewById(R.id.grid_More_Apps);
        // Row 6 opens its app's link as an ACTION_VIEW intent; the expected market link is the
        // stub catalogue's entry shown at that row.
        grid.performItemClick(null, 6, 6);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("market://details?id=com.example.musicplayer", opened.getDataString());
    }

    @Test
    public void backOpensTheExitScreenOrOfflineWithoutExitJsonNeedsTwoPresses() throws Exception {
        StartActivity activity = start();
        waitFor(() -> gridCount(activity) == 4 * 40);
        activity.onBackPressed();
        assertEquals(BackActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Only the network changes between the two cases: online, back opened BackActivity;
        // offline, the first press just toasts and the second finishes the activity.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        activity.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void startOpensTheMainMenuOnlyOnceStorageIsGranted() throws Exception {
        StartActivity activity = start();
        activity.findViewById(R.id.start).performClick();
        // Without the permissions the tap starts the system permission request, which asks for two
        // permissions.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestedPermissions.length);

        // Once both storage permissions are granted, the same tap opens the main menu.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.start).performClick();
        assertEquals(MainsplshActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
