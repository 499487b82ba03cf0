// Stand-in for Facebook's deferred app link (an ad service, not rebuilt): not the real SDK. It
// answers with no link; only a test's own call to setDeferredTargetUriForTest gives it one.
package com.facebook.applinks;

import android.content.Context;
import android.net.Uri;

public class AppLinkData {

    public interface CompletionHandler {
        void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
    }

    private static AppLinkData deferred;

    private final Uri targetUri;

    private AppLinkData(Uri targetUri) {
        this.targetUri = targetUri;
    }

    public Uri getTargetUri() {
        return targetUri;
    }

    public static void fetchDeferredAppLinkData(Context context, CompletionHandler completionHandler) {
        completionHandler.onDeferredAppLinkDataFetched(deferred);
    }

    /** For tests only: the link that later fetches answer with, or none for null. */
    public static void setDeferredTargetUriForTest(Uri targetUri) {
        deferred = targetUri == null ? null : new AppLinkData(targetUri);
    }
}
