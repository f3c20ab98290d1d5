/*
 * Checks the three link downloaders Act_FaceBook, Act_TikTok and Act_Pintrest, plus their how-to
 * and open-app buttons. Each test puts a link on the clipboard and launches the screen with an
 * empty CopyIntent, as the menu does. A download tap goes through the stub server and must end in
 * exactly one DownloadManager request, whose URI and target folder are checked. Validation is
 * checked by typing bad links and reading the latest toast.
 */
package com.melsania.hdvideodownloader.activity;

import static com.melsania.hdvideodownloader.TestSupport.launch;
import static com.melsania.hdvideodownloader.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.melsania.hdvideodownloader.R;
import com.melsania.hdvideodownloader.TestSupport;
import com.melsania.hdvideodownloader.util.Utils;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DownloadersTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Port of the stub server, kept so the expected media address can be built.
     */
    private int port;

    @Before
    public void setUp() throws Exception {
        port = TestSupport.useStubServer();
    }

    @After
    public void tearDown() {
        TestSupport.finishAll();
    }

    /** Opens the screen as the main menu does, with the link on the clipboard. */
    private <T extends Activity> T open(Class<T> screen, String clipboard) {
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("link", clipboard));
        // On launch the screen copies the clipboard into its field only when the link is of its
        // own site, as pasteTakesOnlyALinkOfItsOwnSite shows.
        return launch(screen, new Intent(app, screen).putExtra("CopyIntent", "")).get();
    }

    private static String field(Activity activity) {
        return ((EditText) activity.findViewById(R.id.et_text)).getText().toString();
    }

    private ShadowDownloadManager downloads() {
        return shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
    }

    /** Waits for the download to be enqueued and checks its address and destination folder. */
    private void assertDownloaded(String media, File folder) throws Exception {
        // The request is enqueued after background work, so this polls; a second request would
        // also fail the count check.
        waitFor(() -> downloads().getRequestCount() == 1);
        DownloadManager.Request request = downloads().getRequest(0);
        assertEquals("http://127.0.0.1:" + port + "/media/" + media, shadowOf(request).getUri().toString());
        File saved = new File(shadowOf(request).getDestination().getPath());
        // Only the part from /Download/ on is compared, so a different storage root for the same
        // folder still matches.
        assertEquals(fromDownloads(folder), fromDownloads(saved.getParentFile()));
    }

    /** The path under the Downloads folder: each test has its own storage, while Utils keeps the first. */
    private static String fromDownloads(File file) {
        // For example, /root/a/Download/b/c.mp4 gives /Download/b/c.mp4; a path without /Download/
        // makes indexOf return -1, and substring then throws.
        return file.getPath().substring(file.getPath().indexOf("/Download/"));
    }

    /** Empty, non-URL and other-site links are refused with a toast before anything is fetched. */
    private static void assertValidation(Activity activity, int download, String otherSite) {
        EditText text = activity.findViewById(R.id.et_text);
        // Each row holds the input and the expected toast: an empty field, text that is no URL,
        // and a well-formed link of another site.
        String[][] cases = {{"", "Enter Url"}, {"not a link", "Enter Valid Url"}, {otherSite, "Enter Valid Url"}};
        for (String[] entry : cases) {
            text.setText(entry[0]);
            activity.findViewById(download).performClick();
            assertEquals(entry[1], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void facebookDownloadsThePagesVideoIntoTheFacebookFolder() throws Exception {
        Act_FaceBook screen = open(Act_FaceBook.class, "http://www.facebook.com/watch/?v=1001");
        assertEquals("http://www.facebook.com/watch/?v=1001", field(screen));
        screen.findViewById(R.id.down_fb).performClick();
        assertDownloaded("1001.mp4", Utils.RootDirectoryFacebookShow);
        // After a successful download the field is emptied.
        assertEquals("", field(screen));
        assertValidation(screen, R.id.down_fb, "http://www.example.com/watch/?v=1001");
    }

    @Test
    public void tiktokDownloadsTheContentUrlNamedFromItsPath() throws Exception {
        Act_TikTok screen = open(Act_TikTok.class, "http://www.tiktok.com/@someone/video/7001");
        screen.findViewById(R.id.btnDownload).performClick();
        assertDownloaded("7001.mp4", Utils.RootDirectoryTikTokShow);
        // The saved name is the media URL's last segment with .mp4 added again, so 7001.mp4
        // becomes 7001.mp4.mp4.
        assertEquals("7001.mp4.mp4", shadowOf(downloads().getRequest(0)).getDestination().getLastPathSegment());
        assertValidation(screen, R.id.btnDownload, "http://www.example.com/@someone/video/7001");
    }

    @Test
    public void pinterestDownloadsTheApisFirstLinkIntoThePinterestFolder() throws Exception {
        Act_Pintrest screen = open(Act_Pintrest.class, "http://pin.it/pin42");
        screen.findViewById(R.id.btnDownload).performClick();
        assertDownloaded("pin42.mp4", Utils.RootDirectoryPintrestShow);
        assertValidation(screen, R.id.btnDownload, "http://www.pinterest.com/pin/pin42");
    }

    @Test
    public void aPageWithoutVideoDownloadsNothing() throws Exception {
        Act_TikTok screen = open(Act_TikTok.class, "http://www.tiktok.com/@someone/video/7002");
        screen.findViewById(R.id.btnDownload).performClick();
        // The latest dialog is the progress shown during the fetch; once it closes, the fetch has
        // ended.
        Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(() -> !progress.isShowing());
        // The short sleep gives a late enqueue time to show up before asserting that none
        // happened; the field keeps the link after the failure.
        Thread.sleep(200);
        assertEquals(0, downloads().getRequestCount());
        assertEquals("http://www.tiktok.com/@someone/video/7002", field(screen));
    }

    @Test
    public void pasteTakesOnlyALinkOfItsOwnSite() {
        // A TikTok link on the clipboard fills only Act_TikTok's field; the other two screens
        // leave theirs empty.
        Act_FaceBook facebook = open(Act_FaceBook.class, "http://www.tiktok.com/@someone/video/7001");
        assertEquals("", field(facebook));
        Act_TikTok tiktok = open(Act_TikTok.class, "http://www.tiktok.com/@someone/video/7001");
        assertEquals("http://www.tiktok.com/@someone/video/7001", field(tiktok));
        Act_Pintrest pinterest = open(Act_Pintrest.class, "http://www.tiktok.com/@someone/video/7001");
        assertEquals("", field(pinterest));
    }

    @Test
    public void howToUseShowsTheStepsOfEachScreen() {
        Activity[] screens = {open(Act_FaceBook.class, ""), open(Act_TikTok.class, ""), open(Act_Pintrest.class, "")};
        // Each screen passes its own index into the how_to_use string array (0, 1 and 4), and
        // Act_HowToUse must show that entry.
        int[] positions = {0, 1, 4};
        String[] steps = app.getResources().getStringArray(R.array.how_to_use);
        for (int i = 0; i < screens.length; i++) {
            screens[i].findViewById(R.id.how_btn).performClick();
            Intent howTo = shadowOf(screens[i]).getNextStartedActivity();
            assertEquals(positions[i], howTo.getIntExtra("Position", -1));
            Act_HowToUse shown = launch(Act_HowToUse.class, howTo).get();
            assertEquals(steps[positions[i]], ((TextView) shown.findViewById(R.id.tv_steps)).getText().toString());
        }
    }

    @Test
    public void openingAnAppThatIsNotInstalledToasts() {
        // No other app is installed under Robolectric, so the open button takes its not-available
        // branch.
        open(Act_FaceBook.class, "").findViewById(R.id.tv_open_fb).performClick();
        assertEquals("App Not Available.", ShadowToast.getTextOfLatestToast());
    }
}
