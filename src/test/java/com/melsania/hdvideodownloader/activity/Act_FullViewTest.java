/*
 * Checks that Act_FullView shows each kind of file in the matching view. show writes a real 8x8
 * PNG into the cache folder and builds a two-file list: a video path that is never created, then
 * the image. It passes the list and a position and launches the screen. Position 1 must show the
 * image and hide the video view; position 0 must hide the image and start the video view on the
 * .mp4 path.
 */
package com.melsania.hdvideodownloader.activity;

import static com.melsania.hdvideodownloader.TestSupport.launch;
import static com.melsania.hdvideodownloader.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import com.melsania.hdvideodownloader.R;
import com.melsania.hdvideodownloader.TestSupport;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class Act_FullViewTest {

    @After
    public void tearDown() {
        TestSupport.finishAll();
    }

    private static Act_FullView show(int position) throws Exception {
        File folder = RuntimeEnvironment.getApplication().getCacheDir();
        File image = new File(folder, "20250101_100000.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // The image must decode, because the test waits for the ImageView to get a drawable;
            // the .mp4 needs no file, since only the URI and state the view records are checked.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<File> files = new ArrayList<>(Arrays.asList(new File(folder, "20240101_100000.mp4"), image));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Act_FullView.class)
                .putExtra("ImageDataFile", files).putExtra("Position", position);
        return launch(Act_FullView.class, intent).get();
    }

    @Test
    public void anImageShowsInTheImageView() throws Exception {
        Act_FullView screen = show(1);
        ImageView image = screen.findViewById(R.id.iv_image);
        // The drawable may arrive after launch, so the test polls rather than asserting at once.
        waitFor(() -> image.getDrawable() != null);
        assertEquals(View.GONE, screen.findViewById(R.id.vv_video).getVisibility());
    }

    @Test
    public void aVideoPlaysInTheVideoView() throws Exception {
        Act_FullView screen = show(0);
        VideoView video = screen.findViewById(R.id.vv_video);
        assertEquals(View.VISIBLE, video.getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.iv_image).getVisibility());
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        // Only the last path segment is compared, since the folder part depends on Robolectric's
        // cache directory.
        assertEquals("20240101_100000.mp4", shadowOf(video).getVideoURIString().replaceAll(".*/", ""));
    }
}
