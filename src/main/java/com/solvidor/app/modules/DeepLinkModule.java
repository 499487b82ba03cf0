package com.solvidor.app.modules;

import android.app.Activity;
import android.content.Intent;

import com.facebook.applinks.AppLinkData;

public class DeepLinkModule {

    /**
     * Opens the deferred app link that Facebook has for this install, if any, in the activity
     * itself, so that it reaches onNewIntent.
     */
    public static void registerFacebookDeferredAppLink(Activity activity) {
        AppLinkData.fetchDeferredAppLinkData(activity, appLinkData -> {
            if (appLinkData == null || appLinkData.getTargetUri() == null) {
                return;
            }
            activity.startActivity(new Intent(Intent.ACTION_VIEW, appLinkData.getTargetUri(), activity, activity.getClass()));
        });
    }
}
