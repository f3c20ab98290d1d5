/*
 * Checks BackActivity, the exit screen. setUp points the app at the stub server, sets Glob.appID
 * and launches the activity, then waits until its app grid holds its 160 rows, so no test acts
 * before the background load ends. Each test presses back to get the exit dialog, clicks one of
 * its controls and reads the next started intent from the activity's shadow. tearDown destroys
 * every launched activity through TestSupport.
 */
package com.melsania.hdvideodownloader.SplashExit;

import static com.melsania.hdvideodownloader.TestSupport.launch;
import static com.melsania.hdvideodownloader.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;

import com.melsania.hdvideodownloader.R;
import com.melsania.hdvideodownloader.TestSupport;
import com.melsania.hdvideodownloader.gcm_notification.PreferencesUtils;
import com.melsania.hdvideodownloader.utils.Glob;
import com.sun.net.httpserver.HttpServer;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BackActivityTest {
    private BackActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.useStubServer();
        Glob.appID = "com.melsania.hdvideodownloader";
        activity = launch(BackActivity.class, null).get();
        GridView grid = activity.findViewById(R.id.gvAppList);
        // 4 * 40 = 160 is the row count the grid reaches with the stub server's reply.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 4 * 40);
    }

    @After
    public void tearDown() {
        TestSupport.finishAll();
    }

    private Dialog backDialog() {
        activity.onBackPressed();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Reads the drawable resource the star ImageView was created from, so a star compares directly
     * with R.drawable.rate_fill or R.drawable.rate_nofill.
     */
    private static int shownStar(Dialog dialog, int id) {
        return shadowOf(((ImageView) dialog.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void theRatingFillsTheStarsAndFourOrFiveOpenTheStorePage() {
        Dialog dialog = backDialog();
        // Tapping the second star fills stars one and two, leaves the third empty, and starts no
        // activity for a rating of two.
        dialog.findViewById(R.id.smile_2).performClick();
        assertEquals(R.drawable.rate_fill, shownStar(dialog, R.id.smile_1));
        assertEquals(R.drawable.rate_fill, shownStar(dialog, R.id.smile_2));
        assertEquals(R.drawable.rate_nofill, shownStar(dialog, R.id.smile_3));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        // Four stars opens the store page, while the fifth star still shows as empty.
        dialog.findViewById(R.id.smile_4).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.melsania.hdvideodownloader", store.getDataString());
        assertEquals(R.drawable.rate_nofill, shownStar(dialog, R.id.smile_5));
    }

    @Test
    public void noGoesBackToTheStartScreen() {
        backDialog().findViewById(R.id.btn_no).performClick();
        assertEquals(StartActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void yesThanksTheUserAndClosesTheApp() {
        backDialog().findViewById(R.id.btn_yes).performClick();
        Intent thanks = shadowOf(activity).getNextStartedActivity();
        assertEquals(ThankYouActivity.class.getName(), thanks.getComponent().getClassName());
        ThankYouActivity thankYou = launch(ThankYouActivity.class, thanks).get();
        // ThankYouActivity must finish itself within 3 seconds of looper time; idleFor advances
        // the main looper's clock so its delayed work runs now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(thankYou.isFinishing());
    }

    @Test
    public void anEmptyReplyIsFetchedOnlyOnce() throws Exception {
        AtomicInteger requests = new AtomicInteger();
        HttpServer empty = TestSupport.useEmptyServer(requests);
        try {
            // Clearing the cached exit_json makes this new launch fetch again, this time from the
            // empty server.
            PreferencesUtils.getInstance(activity).setPrefString("exit_json", "");
            launch(BackActivity.class, null);
            waitFor(() -> requests.get() == 1);
            // The pause lets any repeated request arrive before the count is read again, so
            // fetching again after an empty reply would push the count past 1.
            Thread.sleep(500);
            assertEquals(1, requests.get());
        } finally {
            empty.stop(0);
        }
    }
}
