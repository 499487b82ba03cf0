// Stand-in for React Native's runtime, which can't run on the JVM (see README): not the real library.
package com.facebook.react;

import android.content.Context;

public class ReactActivityDelegate {

    private final ReactActivity activity;
    private final String mainComponentName;
    /**
     * Each delegate builds its own host here, unlike React Native, where the delegate gets the
     * host from the application.
     */
    private final ReactNativeHost reactNativeHost = new ReactNativeHost();

    public ReactActivityDelegate(ReactActivity activity, String mainComponentName) {
        this.activity = activity;
        this.mainComponentName = mainComponentName;
    }

    protected Context getContext() {
        return activity;
    }

    protected ReactRootView createRootView() {
        return new ReactRootView(getContext());
    }

    protected ReactNativeHost getReactNativeHost() {
        return reactNativeHost;
    }

    void loadApp() {
        ReactRootView rootView = createRootView();
        rootView.startReactApplication(reactNativeHost.getReactInstanceManager(), mainComponentName);
        activity.setContentView(rootView);
    }
}
