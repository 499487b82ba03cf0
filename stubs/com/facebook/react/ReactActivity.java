// Stand-in for React Native's runtime, which can't run on the JVM (see README): not the real library.
package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;

public abstract class ReactActivity extends Activity {

    private ReactActivityDelegate delegate;

    protected abstract String getMainComponentName();

    protected abstract ReactActivityDelegate createReactActivityDelegate();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        delegate = createReactActivityDelegate();
        delegate.loadApp();
    }

    public ReactNativeHost getReactNativeHost() {
        return delegate.getReactNativeHost();
    }
}
