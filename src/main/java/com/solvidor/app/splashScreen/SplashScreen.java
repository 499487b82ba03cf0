package com.solvidor.app.splashScreen;

import android.app.Activity;
import android.app.Dialog;

import com.solvidor.app.R;

public class SplashScreen {

    /**
     * Shows the launch screen over the activity in a full-screen dialog that can't be cancelled.
     */
    public static void show(Activity activity) {
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Material_Light_NoActionBar_Fullscreen);
        dialog.setContentView(R.layout.launch_screen);
        dialog.setCancelable(false);
        dialog.show();
    }
}
