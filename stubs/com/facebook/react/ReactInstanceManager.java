// Stand-in for React Native's runtime, which can't run on the JVM (see README): not the real library.
package com.facebook.react;

import android.os.Handler;
import android.os.Looper;

import com.facebook.react.bridge.ReactContext;

import java.util.ArrayList;
import java.util.List;

public class ReactInstanceManager {

    public interface ReactInstanceEventListener {
        void onReactContextInitialized(ReactContext context);
    }

    private final List<ReactInstanceEventListener> listeners = new ArrayList<>();
    private ReactContext currentReactContext;

    public void addReactInstanceEventListener(ReactInstanceEventListener listener) {
        listeners.add(listener);
    }

    /**
     * Creates a new React context on the main looper, after the caller returns, and hands it to
     * every listener. Each call (the first start or a reload) makes a context of its own.
     */
    public void createReactContextInBackground() {
        new Handler(Looper.getMainLooper()).post(() -> {
            currentReactContext = new ReactContext();
            for (ReactInstanceEventListener listener : listeners) {
                listener.onReactContextInitialized(currentReactContext);
            }
        });
    }

    public ReactContext getCurrentReactContext() {
        return currentReactContext;
    }
}
