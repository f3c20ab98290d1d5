package com.melsania.hdvideodownloader.SplashExit;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.melsania.hdvideodownloader.R;

/**
 * Opened by the exit dialog's "Yes": thanks the user, then closes the app.
 */
public class ThankYouActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thank_you);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finishAffinity();
            }
        }, 1500);
    }
}
