/*
 * Checks the saved-files screen Act_Download. setUp creates the app's folders through Utils and
 * puts three dated files in the Facebook folder before launching, and tearDown empties the three
 * folders the tests write to. showTab moves the ViewPager to a tab, finds that page's fragment by
 * the tag FragmentPagerAdapter gives it and returns its RecyclerView. names lays the list out by
 * hand so every row has a view holder whose name can be read, and refresh calls the
 * SwipeRefreshLayout's listener directly.
 */
package com.melsania.hdvideodownloader.fragment;

import static com.melsania.hdvideodownloader.TestSupport.launch;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.melsania.hdvideodownloader.R;
import com.melsania.hdvideodownloader.TestSupport;
import com.melsania.hdvideodownloader.activity.Act_Download;
import com.melsania.hdvideodownloader.activity.Act_FullView;
import com.melsania.hdvideodownloader.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DownloadedFilesTest {
    private Act_Download screen;

    @Before
    public void setUp() throws Exception {
        // The folders must exist first, since createNewFile throws when the parent folder is
        // missing.
        Utils.createFileFolder();
        for (String name : Arrays.asList("20240101_100000.mp4", "20250101_100000.jpg", "20230101_100000.png")) {
            new File(Utils.RootDirectoryFacebookShow, name).createNewFile();
        }
        screen = launch(Act_Download.class, null).get();
    }

    @After
    public void tearDown() {
        for (File folder : Arrays.asList(Utils.RootDirectoryFacebookShow, Utils.RootDirectoryWhatsappShow, Utils.RootDirectoryTwitterShow)) {
            for (File file : folder.listFiles()) {
                file.delete();
            }
        }
        TestSupport.finishAll();
    }

    /** Shows the tab and lays its list out; returns the list of the tab's fragment. */
    private RecyclerView showTab(int tab) {
        ((ViewPager) screen.findViewById(R.id.viewpager)).setCurrentItem(tab);
        shadowOf(Looper.getMainLooper()).idle();
        // FragmentPagerAdapter tags its pages android:switcher:<pager id>:<position>, so this
        // finds the page the pager made for the tab.
        Fragment fragment = screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + tab);
        return fragment.getView().findViewById(R.id.rv_fileList);
    }

    /** Pulls the list down, as the user does to reload it. */
    private static void refresh(RecyclerView list) {
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) list.getParent();
        // Calls the listener kept in the private mListener field, which skips the swipe gesture
        // and spinner.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(refresh, "mListener").onRefresh();
    }

    private static List<String> names(RecyclerView list) {
        // Laying the list out binds view holders for its rows, which
        // findViewHolderForAdapterPosition needs before any name can be read.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            names.add(((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        }
        return names;
    }

    @Test
    public void theFacebookTabListsItsFolderNewestNameFirstAndATapOpensTheFullView() {
        TabLayout tabs = screen.findViewById(R.id.tabs);
        // Facebook is tab 3 of 6, so showTab(3) opens the folder filled in setUp.
        assertEquals(6, tabs.getTabCount());
        assertEquals("Facebook", ((TextView) tabs.getTabAt(3).getCustomView()).getText().toString());
        RecyclerView list = showTab(3);
        // The dated names sort newest first by their text: 2025, then 2024, then 2023.
        assertEquals(Arrays.asList("20250101_100000.jpg", "20240101_100000.mp4", "20230101_100000.png"), names(list));

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent full = shadowOf(screen).getNextStartedActivity();
        assertEquals(Act_FullView.class.getName(), full.getComponent().getClassName());
        // The tapped row's position and the whole file list go to Act_FullView, so index 1 of the
        // list is the .mp4 the row showed.
        assertEquals(1, full.getIntExtra("Position", -1));
        assertEquals(new File(Utils.RootDirectoryFacebookShow, "20240101_100000.mp4"),
                ((ArrayList<?>) full.getSerializableExtra("ImageDataFile")).get(1));
    }

    @Test
    public void pullToRefreshListsFilesAddedSince() throws Exception {
        RecyclerView list = showTab(3);
        // The file is created after the tab first listed its folder, so only the refresh can show
        // it; its 2026 name puts it first among four rows.
        new File(Utils.RootDirectoryFacebookShow, "20260101_100000.mp4").createNewFile();
        refresh(list);
        assertEquals("20260101_100000.mp4", names(list).get(0));
        assertEquals(4, list.getAdapter().getItemCount());
    }

    @Test
    public void everyTabListsNamesWithoutABaseFirstAndTheRestNewestNameFirst() throws Exception {
        File[] folders = {Utils.RootDirectoryWhatsappShow, Utils.RootDirectoryFacebookShow, Utils.RootDirectoryTwitterShow};
        int[] tabs = {1, 3, 4};
        for (int i = 0; i < tabs.length; i++) {
            // .nomedia, .hidden and clip. must be the first three rows in any order and the other
            // five must follow in reverse name order, which with only these files is 5.mp4, 4.mp4,
            // 3.mp4, 2.png, 1.jpg.
            for (String name : Arrays.asList("3.mp4", ".nomedia", "1.jpg", "clip.", "4.mp4", ".hidden", "2.png", "5.mp4")) {
                new File(folders[i], name).createNewFile();
            }
            RecyclerView list = showTab(tabs[i]);
            // The pager may already have listed this tab's folder before the files existed, so the
            // list is refreshed.
            refresh(list);
            List<String> names = names(list);
            // The expected order comes from sorting the shown tail itself, so the check holds
            // whatever other names the folder already had.
            List<String> named = new ArrayList<>(names.subList(3, names.size()));
            named.sort(Collections.reverseOrder());
            assertEquals(new HashSet<>(Arrays.asList(".nomedia", "clip.", ".hidden")), new HashSet<>(names.subList(0, 3)));
            assertEquals(named, names.subList(3, names.size()));
        }
    }
}
