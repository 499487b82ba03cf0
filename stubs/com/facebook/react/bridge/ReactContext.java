// Stand-in for React Native's runtime, which can't run on the JVM (see README): not the real library.
package com.facebook.react.bridge;

import com.facebook.react.modules.network.NetworkingModule;

public class ReactContext {

    private final NetworkingModule networkingModule = new NetworkingModule();

    public <T> T getNativeModule(Class<T> moduleClass) {
        return moduleClass.isInstance(networkingModule) ? moduleClass.cast(networkingModule) : null;
    }
}
