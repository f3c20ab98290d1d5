/*
 * Robolectric tests of the WhatsApp status screen. Each test may write files into
 * WhatsApp/Media/.Statuses under the emulated external storage, then launches Act_WhatsappStatus
 * and takes its Frg_WhatsappImage from the frg_whatsapp container. The checks read the fragment's
 * statusList, its tv_NoResult label and, through a laid-out rv_fileList row, a row's save button;
 * TestSupport.finishAll runs after every test.
 */
package com.melsania.hdvideodownloader.fragment;

import static com.melsania.hdvideodownloader.TestSupport.launch;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.Environment;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.melsania.hdvideodownloader.R;
import com.melsania.hdvideodownloader.TestSupport;
import com.melsania.hdvideodownloader.activity.Act_WhatsappStatus;
import com.melsania.hdvideodownloader.model.WhatsappStatusModel;
import com.melsania.hdvideodownloader.util.Utils;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WhatsappStatusTest {

    @After
    public void tearDown() {
        TestSupport.finishAll();
    }

    private static Frg_WhatsappImage openSaver() {
        Act_WhatsappStatus screen = launch(Act_WhatsappStatus.class, null).get();
        return (Frg_WhatsappImage) screen.getSupportFragmentManager().findFragmentById(R.id.frg_whatsapp);
    }

    /**
     * Writes the file's own name as its bytes, so a saved copy can later be compared with the
     * name, then sets the modification time that the newest-first order is checked against.
     */
    private static void status(File folder, String name, long modified) throws Exception {
        File file = new File(folder, name);
        Files.write(file.toPath(), name.getBytes());
        file.setLastModified(modified);
    }

    @Test
    public void statusImagesAreListedNewestFirstAndSavedIntoTheWhatsappFolder() throws Exception {
        File statuses = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses");
        statuses.mkdirs();
        status(statuses, "old.jpg", 1000000000000L);
        status(statuses, "new.png", 1600000000000L);
        status(statuses, "newest.mp4", 1700000000000L);
        status(statuses, "notes.txt", 1500000000000L);
        Frg_WhatsappImage saver = openSaver();
        List<String> listed = new ArrayList<>();
        for (WhatsappStatusModel model : saver.statusList) {
            listed.add(model.getFilename());
        }
        // Only the .png and .jpg files appear, with new.png (1600000000000) ahead of old.jpg
        // (1000000000000); newest.mp4 and notes.txt are left out even though newest.mp4 has the
        // latest time.
        assertEquals(List.of("new.png", "old.jpg"), listed);
        assertEquals(View.GONE, saver.getView().findViewById(R.id.tv_NoResult).getVisibility());

        RecyclerView list = saver.getView().findViewById(R.id.rv_fileList);
        // Measuring and laying out at a fixed 480 by 800 makes the RecyclerView bind its rows;
        // without this, findViewHolderForAdapterPosition would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        ((Button) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btn_save)).performClick();
        // Row 1 is old.jpg, so its save button should have copied that file, with unchanged bytes
        // and the same name, into Utils.RootDirectoryWhatsappShow.
        File saved = new File(Utils.RootDirectoryWhatsappShow, "old.jpg");
        assertArrayEquals("old.jpg".getBytes(), Files.readAllBytes(saved.toPath()));
        saved.delete();
    }

    @Test
    public void withoutAStatusFolderNoResultShows() {
        // No status folder is created here, so the list stays empty and the no-result label is
        // shown.
        Frg_WhatsappImage saver = openSaver();
        assertEquals(View.VISIBLE, saver.getView().findViewById(R.id.tv_NoResult).getVisibility());
        assertEquals(0, saver.statusList.size());
    }
}
