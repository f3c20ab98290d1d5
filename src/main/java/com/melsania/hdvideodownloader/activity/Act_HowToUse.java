/*
 * Looks up one entry of the string array how_to_use by the intent's index and shows it; back only
 * closes the screen.
 */
package com.melsania.hdvideodownloader.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.melsania.hdvideodownloader.R;

/**
 * Shows the steps for the extra "Position": 0 Facebook, 1 TikTok, 2 WhatsApp statuses,
 * 3 downloaded files, 4 Pinterest.
 */
public class Act_HowToUse extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_how_to_use);
        // Without the extra the Facebook steps at index 0 show; the index must lie inside the
        // array.
        int position = getIntent().getIntExtra("Position", 0);
        TextView steps = findViewById(R.id.tv_steps);
        steps.setText(getResources().getStringArray(R.array.how_to_use)[position]);
        findViewById(R.id.imBack).setOnClickListener(view -> onBackPressed());
    }
}
