// Stand-in helper shared by the AdMob and Audience Network stand-ins (not an SDK class): the
// full-screen "Ad" dialog and the activity it shows over. The real ad services can't be had here.
package standin;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public final class StandInAdScreen {
    private static Application watched;
    private static WeakReference<Activity> resumed;

    private StandInAdScreen() {
    }

    /** Starts remembering the last resumed activity of the context's application, once per application. */
    public static void watch(Context context) {
        Context app = context.getApplicationContext();
        if (!(app instanceof Application) || app == watched) {
            return;
        }
        watched = (Application) app;
        resumed = null;
        watched.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                resumed = new WeakReference<Activity>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (resumed != null && resumed.get() == activity) {
                    resumed = null;
                }
            }
        });
    }

    /** The last resumed activity, else the context itself when it is an activity, else null. */
    public static Activity activityFor(Context context) {
        Activity activity = resumed == null ? null : resumed.get();
        if (activity != null) {
            return activity;
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    /**
     * Shows a dialog with the text "Ad" and a button "Close" (id android.R.id.closeButton).
     * Close dismisses the dialog, then runs onClose. Back does not dismiss it.
     */
    public static void show(Activity activity, final Runnable onClose) {
        final Dialog dialog = new Dialog(activity);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(activity);
        text.setText("Ad");
        Button close = new Button(activity);
        close.setId(android.R.id.closeButton);
        close.setText("Close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                onClose.run();
            }
        });
        content.addView(text);
        content.addView(close);
        dialog.setContentView(content);
        dialog.setCancelable(false);
        dialog.show();
    }
}
