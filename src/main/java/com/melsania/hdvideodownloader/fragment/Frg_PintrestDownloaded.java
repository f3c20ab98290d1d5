/*
 * Lists the files of one download folder in a RecyclerView and opens a full-screen viewer when one
 * is tapped. The folder comes from folder(), and getAllFiles reads it whenever it rebuilds the
 * list, which happens in onResume and on each pull-to-refresh. The sorted list is kept in
 * fileArrayList and passed both to the adapter and, on a tap, to the viewer. Because of this, the
 * position the adapter reports indexes the same order the viewer receives. The host activity must
 * be an Act_Download, since onAttach and onResume cast to it.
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

public class Frg_PintrestDownloaded extends Fragment implements FileListClickInterface {

    /**
     * Bundle key under which newInstance stores its id argument.
     */
    private static final String ARG_PARAM1 = "m";
    private RecyclerView rvFileList;
    private SwipeRefreshLayout swiperefresh;
    /**
     * Shared by getAllFiles, which replaces it on each successful listing, and getPosition, which
     * sends it to the viewer; it stays null until a listing first succeeds.
     */
    private ArrayList<File> fileArrayList;

    private Act_Download activity;
    private Adp_FileList adpFileList;

    public Frg_PintrestDownloaded() {
        // Required empty public constructor
    }

    /**
     * The id goes into the arguments bundle rather than a field, so it is kept when the system
     * recreates the fragment.
     */
    public static Frg_PintrestDownloaded newInstance(String id) {
        Frg_PintrestDownloaded fragment = new Frg_PintrestDownloaded();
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

        // The listing runs synchronously here, so the spinner is stopped only after the new
        // adapter has been set.
        swiperefresh.setOnRefreshListener(() -> {
            getAllFiles();
            swiperefresh.setRefreshing(false);
        });
    }


    /**
     * Rebuilds the list from disk on every call. listFiles returns null when the directory is
     * missing or unreadable; the adapter and its list are then left as they were.
     */
    private void getAllFiles() {
        File[] files = folder().listFiles();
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
                        // A base exists only if the dot is neither first nor last. ".nomedia" and
                        // "clip." get none and sort ahead of the names that have one.
                        if (k2 > 0 && k2 < name2.length() - 1) {
                            base2 = name2.substring(0, k2);
                        }
                        String name1 = f1.getName();
                        int k1 = name1.lastIndexOf(".");
                        if (k1 > 0 && k1 < name1.length() - 1) {
                            base1 = name1.substring(0, k1);
                        }

                        if (base2 != null && base1 != null) {
                            // Example: with "a.mp4" as f1 and "b.mp4" as f2 this is
                            // "b".compareTo("a"), a positive number, so b sorts ahead of a and
                            // names run in descending order.
                            return base2.compareTo(base1);
                        } else
                            return Boolean.compare(base2 == null, base1 == null);

                    }
                });


            }
            // The adapter holds the same list object that getPosition later sends, which keeps
            // tapped positions and viewer indexes aligned.
            adpFileList = new Adp_FileList(activity, fileArrayList, this);
            rvFileList.setAdapter(adpFileList);
        }

    }


    /** The folder this tab lists; the other download tabs that extend this one name theirs. */
    File folder() {
        return Utils.RootDirectoryPintrestShow;
    }

    @Override
    public void getPosition(int pos, File file) {
        // Sends the whole sorted list with the tapped index so the viewer can start at that file;
        // putExtra accepts it because ArrayList and File are both Serializable.
        Intent intent = new Intent(activity, Act_FullView.class);
        intent.putExtra("ImageDataFile", fileArrayList);
        intent.putExtra("Position", pos);
        activity.startActivity(intent);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host is anything other than an Act_Download.
        this.activity = (Act_Download) context;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up files added while the fragment was paused; the views
        // already exist because onCreateView runs before onResume.
        activity = (Act_Download) getActivity();
        getAllFiles();
    }
}
