/*
 * Reads the file list and an index from the intent, then picks a viewer by the file's extension.
 * Videos get playback controls and start at once, and any other file goes to Glide. The back
 * button only calls onBackPressed.
 */
package com.melsania.hdvideodownloader.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.melsania.hdvideodownloader.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Shows the file at extra "Position" of the list "ImageDataFile": an .mp4 plays in a VideoView,
 * anything else shows as an image.
 */
public class Act_FullView extends AppCompatActivity {

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_full_view);
        // The list must arrive as a Serializable ArrayList of File; the cast cannot be checked,
        // hence the annotation.
        ArrayList<File> files = (ArrayList<File>) getIntent().getSerializableExtra("ImageDataFile");
        // A missing "Position" extra means the first file.
        File file = files.get(getIntent().getIntExtra("Position", 0));
        ImageView image = findViewById(R.id.iv_image);
        // The check is case-sensitive, so "clip.MP4" takes the image branch.
        if (file.getName().endsWith(".mp4")) {
            VideoView video = findViewById(R.id.vv_video);
            // The image view is hidden so the video view takes its place.
            image.setVisibility(View.GONE);
            video.setVisibility(View.VISIBLE);
            video.setMediaController(new MediaController(this));
            video.setVideoURI(Uri.fromFile(file));
            video.start();
        } else {
            Glide.with(this).load(file).into(image);
        }
        findViewById(R.id.imBack).setOnClickListener(view -> onBackPressed());
    }
}
