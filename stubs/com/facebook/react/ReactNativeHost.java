// Stand-in for React Native's runtime, which can't run on the JVM (see README): not the real library.
package com.facebook.react;

public class ReactNativeHost {

    private final ReactInstanceManager reactInstanceManager = new ReactInstanceManager();

    public ReactInstanceManager getReactInstanceManager() {
        return reactInstanceManager;
    }
}
