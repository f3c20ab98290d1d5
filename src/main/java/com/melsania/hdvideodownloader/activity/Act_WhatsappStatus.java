/*
 * Only sets the layout, which holds the status list, and wires the back button; it reads no
 * extras.
 */
package com.melsania.hdvideodownloader.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.melsania.hdvideodownloader.R;

/**
 * Hosts Frg_WhatsappImage, the list of WhatsApp statuses.
 */
public class Act_WhatsappStatus extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_whatsapp_status);
        findViewById(R.id.imBack).setOnClickListener(view -> onBackPressed());
    }
}
