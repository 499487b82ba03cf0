/*
 * Hosts the React Native app in one activity that renders the JavaScript component registered as
 * "Printbox" with the legacy, non-Fabric renderer. onCreate shows the splash screen before the
 * React delegate sets up, starts App Center, forces the light theme, registers the Facebook
 * deferred app link, and adds ImageUploadHandler to the networking module whenever a React context
 * initialises. onNewIntent stores each new intent so later getIntent calls see it.
 */
package com.solvidor.app;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatDelegate;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.modules.network.NetworkingModule;
import com.microsoft.appcenter.AppCenter;
import com.solvidor.app.modules.DeepLinkModule;
import com.solvidor.app.splashScreen.SplashScreen;

public class MainActivity extends ReactActivity {

    /**
     * Returns the name of the main component registered from JavaScript. This is used to schedule
     * rendering of the component.
     */
    @Override
    protected String getMainComponentName() {
        return "Printbox";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate, so it runs ahead of the React delegate's own setup.
        SplashScreen.show(this);
        super.onCreate(savedInstanceState);
        initializeAppCenter();
        // MODE_NIGHT_NO applies app-wide, so a dark system setting still gets light resources.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);

        DeepLinkModule.registerFacebookDeferredAppLink(this);

        ReactInstanceManager reactInstanceManager = getReactNativeHost().getReactInstanceManager();
        // The listener fires for each React context that initialises, so each new NetworkingModule
        // gets its own handler.
        reactInstanceManager.addReactInstanceEventListener(reactContext -> {
            NetworkingModule networking = reactContext.getNativeModule(NetworkingModule.class);
            networking.addRequestBodyHandler(new ImageUploadHandler());
        });
    }

    protected void initializeAppCenter() {
        AppCenter.start(getApplication(), "<APP_CENTER_APP_SECRET>");
    }

    /**
     * Returns a {@link MainActivityDelegate}, whose root view has Fabric disabled.
     */
    @Override
    protected ReactActivityDelegate createReactActivityDelegate() {
        return new MainActivityDelegate(this, getMainComponentName());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent would keep returning the intent that first launched the
        // activity.
        setIntent(intent);
    }

    public static class MainActivityDelegate extends ReactActivityDelegate {

        public MainActivityDelegate(ReactActivity activity, String mainComponentName) {
            super(activity, mainComponentName);
        }

        @Override
        protected ReactRootView createRootView() {
            ReactRootView reactRootView = new ReactRootView(getContext());
            // Forces the legacy renderer, matching IS_NEW_ARCHITECTURE_ENABLED being false in
            // BuildConfig.
            reactRootView.setIsFabric(false);
            return reactRootView;
        }
    }

}
