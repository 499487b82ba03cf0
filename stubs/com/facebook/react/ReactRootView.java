// Stand-in for React Native's runtime, which can't run on the JVM (see README): not the real library.
package com.facebook.react;

import android.content.Context;
import android.widget.FrameLayout;

public class ReactRootView extends FrameLayout {

    private boolean isFabric;
    private String moduleName;

    public ReactRootView(Context context) {
        super(context);
    }

    public void setIsFabric(boolean isFabric) {
        this.isFabric = isFabric;
    }

    public boolean isFabric() {
        return isFabric;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void startReactApplication(ReactInstanceManager reactInstanceManager, String moduleName) {
        this.moduleName = moduleName;
        reactInstanceManager.createReactContextInBackground();
    }
}
