/*
 * Lists a download folder taken from Utils in a RecyclerView and starts a full-screen viewer for a
 * tapped file. Each call to getAllFiles, from onResume or a pull-to-refresh, builds a fresh list
 * sorted by name in descending order of the part before the last dot. It then sets a new adapter
 * over that list. The same list is kept in fileArrayList for getPosition, so the index a tap
 * reports matches the list the viewer receives. onAttach and onResume cast the host to
 * Act_Download, so it must be one.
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
public class Frg_WhatsAppDowndleded extends Fragment implements FileListClickInterface {

    /**
     * Key for the id that newInstance puts into the arguments.
     */
    private static final String ARG_PARAM1 = "m";
    private RecyclerView rvFileList;
    private SwipeRefreshLayout swiperefresh;
    /**
     * Written by getAllFiles on each successful listing and read by getPosition; null until a
     * listing first succeeds.
     */
    private ArrayList<File> fileArrayList;

    private Act_Download activity;
    private Adp_FileList adpFileList;

    public Frg_WhatsAppDowndleded() {
        // Required empty public constructor
    }

    /**
     * Storing the id in the arguments bundle lets it survive the system recreating the fragment.
     */
    public static Frg_WhatsAppDowndleded newInstance(String id) {
        Frg_WhatsAppDowndleded fragment = new Frg_WhatsAppDowndleded();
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

        // The refresh reloads synchronously, so stopping the spinner afterwards means it stays
        // until the new adapter is set.
        swiperefresh.setOnRefreshListener(() -> {
            getAllFiles();
            swiperefresh.setRefreshing(false);
        });
    }


    /**
     * Starts from an empty list every time. A null from listFiles (missing or unreadable folder)
     * leaves the adapter and its list unchanged.
     */
    private void getAllFiles() {
        File[] statusFiles = Utils.RootDirectoryWhatsappShow.listFiles();
        if (statusFiles != null) {
            fileArrayList = new ArrayList<>();
            for (File statusFile : statusFiles) {

                fileArrayList.add(statusFile);

            }
            if (fileArrayList.size() != 0) {
                Collections.sort(fileArrayList, new Comparator<File>() {
                    @Override
                    public int compare(File f1, File f2) {
                        String base1 = null, base2 = null;
                        String name2 = f2.getName();
                        int k2 = name2.lastIndexOf(".");
                        // The base is taken only when there is text both before and after the last
                        // dot. Names like ".hidden" have none and come first.
                        if (k2 > 0 && k2 < name2.length() - 1) {
                            base2 = name2.substring(0, k2);
                        }
                        String name1 = f1.getName();
                        int k1 = name1.lastIndexOf(".");
                        if (k1 > 0 && k1 < name1.length() - 1) {
                            base1 = name1.substring(0, k1);
                        }

                        if (base2 != null && base1 != null) {
                            // Order is descending by base: f1 "p.mp4" and f2 "q.mp4" give
                            // "q".compareTo("p") > 0, placing q before p.
                            return base2.compareTo(base1);
                        } else
                            return Boolean.compare(base2 == null, base1 == null);

                    }
                });


            }
            // Handing the adapter the same list object that getPosition sends keeps the tapped
            // positions and viewer indexes in step.
            adpFileList = new Adp_FileList(activity, fileArrayList, this);
            rvFileList.setAdapter(adpFileList);
        }

    }


    @Override
    public void getPosition(int pos, File file) {
        // Puts the whole sorted list, which is Serializable as an ArrayList of File, and the
        // tapped index into the intent for the viewer.
        Intent intent = new Intent(activity, Act_FullView.class);
        intent.putExtra("ImageDataFile", fileArrayList);
        intent.putExtra("Position", pos);
        activity.startActivity(intent);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException when the fragment is attached to anything but an Act_Download.
        this.activity = (Act_Download) context;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Relisting on resume shows files that arrived while the fragment was paused; views from
        // onCreateView are in place by this point.
        activity = (Act_Download) getActivity();
        getAllFiles();
    }

}
