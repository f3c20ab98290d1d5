/*
 * Shows .png and .jpg files from a fixed folder on external storage in a RecyclerView, newest
 * first. initViews loads once when the view is created and again on each pull-to-refresh. getData
 * lists the folder, sorts it with compareByLastModified, keeps only image names and installs a new
 * adapter over statusList. tvNoResult is shown only when the folder cannot be listed.
 */
package com.melsania.hdvideodownloader.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.melsania.hdvideodownloader.R;
import com.melsania.hdvideodownloader.adapter.Adp_WhatsappStatus;
import com.melsania.hdvideodownloader.model.WhatsappStatusModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class Frg_WhatsappImage extends Fragment {

    private RecyclerView rvFileList;
    private SwipeRefreshLayout swiperefresh;
    private TextView tvNoResult;
    /**
     * getData only appends to this list, so callers give it a new list before each load to avoid
     * duplicate entries.
     */
    ArrayList<WhatsappStatusModel> statusList;
    private Adp_WhatsappStatus adpWhatsappStatus;
    private File[] allfiles;

    public Frg_WhatsappImage() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_whatsapp_image, container, false);

        swiperefresh = view.findViewById(R.id.swiperefresh);
        rvFileList = view.findViewById(R.id.rv_fileList);
        tvNoResult = view.findViewById(R.id.tv_NoResult);

        initViews();
        return view;
    }

    private void initViews() {

        statusList = new ArrayList<WhatsappStatusModel>();

        getData();

        swiperefresh.setOnRefreshListener(() -> {
            statusList = new ArrayList<WhatsappStatusModel>();
            getData();
            swiperefresh.setRefreshing(false);
        });
    }

    private void getData() {
        // The path is built from the shared external storage root; listFiles returns null when
        // that folder is missing or unreadable.
        String targetPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/WhatsApp/Media/.Statuses";
        File targetDirector = new File(targetPath);
        allfiles = targetDirector.listFiles();
        // An existing but empty folder gives an empty array, so the message stays hidden and the
        // list is simply empty.
        if (allfiles == null) {
            tvNoResult.setVisibility(View.VISIBLE);
        } else {
            tvNoResult.setVisibility(View.GONE);
        }
        // When allfiles is null, the sort throws NullPointerException and this catch handles it;
        // statusList then stays empty, and an adapter over it is still installed below.
        try {

            Arrays.sort(allfiles, new Comparator<File>() {
                @Override
                public int compare(File o1, File o2) {
                    return compareByLastModified(o1, o2) ;
                }
            });
            for (int i = 0; i < allfiles.length; i++) {
                File file = allfiles[i];

                // The suffix test is case-sensitive, so names ending in ".JPG" or ".jpeg" are not
                // added.
                if (Uri.fromFile(file).toString().endsWith(".png") || Uri.fromFile(file).toString().endsWith(".jpg")) {
                    // The label number is the index in the full sorted array, so skipped files
                    // leave gaps: a.jpg, b.mp4 and c.png give labels 1 and 3.
                    statusList.add(new WhatsappStatusModel("WhatsStatus: " + (i + 1), Uri.fromFile(file), file.getAbsolutePath(), file.getName()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        adpWhatsappStatus = new Adp_WhatsappStatus(getActivity(), statusList);
        rvFileList.setAdapter(adpWhatsappStatus);

    }
    /**
     * Newest first: returns -1 when o1 was modified later.
     */
    static int compareByLastModified(File o1, File o2) {
        // Ties return 0, and Arrays.sort on objects is stable, so files with equal times keep the
        // order listFiles returned.
        if (o1.lastModified() > o2.lastModified()) {
            return -1;
        } else if (o1.lastModified() < o2.lastModified()) {
            return +1;
        } else {
            return 0;
        }
    }
}
