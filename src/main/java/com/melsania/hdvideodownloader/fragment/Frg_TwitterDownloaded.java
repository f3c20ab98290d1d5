/*
 * Shows the files of a fixed download folder from Utils in a RecyclerView and opens a full-screen
 * viewer on a tap. getAllFiles lists the folder, sorts the names in descending order of their part
 * before the last dot, and installs a new adapter. It runs in onResume and on pull-to-refresh.
 * fileArrayList is the state shared between that listing and getPosition, so a tapped index refers
 * to the order the viewer gets. The host must be an Act_Download because of the casts in onAttach
 * and onResume.
 */
package com.melsania.hdvideodownloader.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.melsania.hdvideodownloader.R;
import com.melsania.hdvideodownloader.activity.Act_Download;
import com.melsania.hdvideodownloader.activity.Act_FullView;
import com.melsania.hdvideodownloader.adapter.Adp_FileList;
import com.melsania.hdvideodownloader.interfaces.FileListClickInterface;
import com.melsania.hdvideodownloader.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * A simple {@link Fragment} subclass.
 */
public class Frg_TwitterDownloaded extends Fragment implements FileListClickInterface {

    /**
     * Argument key written by newInstance.
     */
    private static final String ARG_PARAM1 = "m";
    private RecyclerView rvFileList;
    private SwipeRefreshLayout swiperefresh;
    /**
     * Replaced whenever a listing succeeds and read by getPosition; it is null before the first
     * successful listing.
     */
    private ArrayList<File> fileArrayList;

    private Act_Download activity;
    private Adp_FileList adpFileList;

    public Frg_TwitterDownloaded() {
        // Required empty public constructor
    }
    /**
     * Putting the id in the arguments bundle keeps it across the system recreating the fragment.
     */
    public static Frg_TwitterDownloaded newInstance(String id) {
        Frg_TwitterDownloaded fragment = new Frg_TwitterDownloaded();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, id);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            getArguments().getString(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_history, container, false);

        swiperefresh = view.findViewById(R.id.swiperefresh);
        rvFileList = view.findViewById(R.id.rv_fileList);

        initViews();
        return view;
    }

    private void initViews() {

        // getAllFiles finishes before setRefreshing(false), so the spinner disappears only once
        // the new list is shown.
        swiperefresh.setOnRefreshListener(() -> {
            getAllFiles();
            swiperefresh.setRefreshing(false);
        });
    }


    /**
     * A fresh list is built each time. If listFiles returns null (folder absent or unreadable),
     * the adapter and the list keep their previous contents.
     */
    private void getAllFiles() {
        File[] files = Utils.RootDirectoryTwitterShow.listFiles();
        if (files != null) {
            fileArrayList = new ArrayList<>();
            for (File file : files) {

                fileArrayList.add(file);
            }
            if (fileArrayList.size() != 0) {
                Collections.sort(fileArrayList, new Comparator<File>() {
                    @Override
                    public int compare(File f1, File f2) {
                        String base1 = null, base2 = null;
                        String name2 = f2.getName();
                        int k2 = name2.lastIndexOf(".");
                        // No base is taken when the dot is at index 0 or is the last character.
                        // Such names sort ahead of the others.
                        if (k2 > 0 && k2 < name2.length() - 1) {
                            base2 = name2.substring(0, k2);
                        }
                        String name1 = f1.getName();
                        int k1 = name1.lastIndexOf(".");
                        if (k1 > 0 && k1 < name1.length() - 1) {
                            base1 = name1.substring(0, k1);
                        }

                        if (base2 != null && base1 != null) {
                            // The sort is descending: for f1 "x.jpg" and f2 "y.jpg",
                            // "y".compareTo("x") is positive, so y comes before x.
                            return base2.compareTo(base1);
                        } else
                            return Boolean.compare(base2 == null, base1 == null);

                    }
                });


            }
            // The adapter and getPosition share this one list, so adapter positions match the
            // indexes sent to the viewer.
            adpFileList = new Adp_FileList(activity, fileArrayList, this);
            rvFileList.setAdapter(adpFileList);
        }

    }


    @Override
    public void getPosition(int pos, File file) {
        // The full sorted list travels as a Serializable extra together with the tapped index, so
        // the viewer opens at that file.
        Intent intent = new Intent(activity, Act_FullView.class);
        intent.putExtra("ImageDataFile", fileArrayList);
        intent.putExtra("Position", pos);
        activity.startActivity(intent);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host other than Act_Download makes this cast throw ClassCastException.
        this.activity = (Act_Download) context;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Listing again on each resume shows files saved while the fragment was paused; rvFileList
        // is already set here because onCreateView precedes onResume.
        activity = (Act_Download) getActivity();
        getAllFiles();
    }
}
