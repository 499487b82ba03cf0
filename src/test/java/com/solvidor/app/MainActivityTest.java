package com.solvidor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatDelegate;

import com.facebook.applinks.AppLinkData;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.modules.network.NetworkingModule;
import com.microsoft.appcenter.AppCenter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @After
    public void clearDeferredAppLink() {
        AppLinkData.setDeferredTargetUriForTest(null);
    }

    /** The README's start command: launches MainActivity as the app does. */
    @Test
    public void startsMainActivity() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // The splash dialog from launch is still the latest dialog and is showing once setup
        // returns.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The root view is the content frame's first child because the delegate sets it as the
        // activity's content view.
        ReactRootView rootView = (ReactRootView) content.getChildAt(0);
        // Fabric is off, so nothing has called setIsFabric(true).
        assertFalse(rootView.isFabric());
        assertEquals("Printbox", rootView.getModuleName());
        assertTrue(AppCenter.isConfigured());
    }

    @Test
    public void everyReactContextGetsAnImageUploadHandler() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ReactInstanceManager manager = activity.getReactNativeHost().getReactInstanceManager();
        ReactContext first = manager.getCurrentReactContext();
        assertImageUploadHandlerAdded(first);

        // Creating a context only posts work to the main looper, so idle() has to run it before
        // the new context can be read.
        manager.createReactContextInBackground();
        shadowOf(Looper.getMainLooper()).idle();
        ReactContext reloaded = manager.getCurrentReactContext();
        assertNotSame(first, reloaded);
        assertImageUploadHandlerAdded(reloaded);
    }

    private static void assertImageUploadHandlerAdded(ReactContext context) {
        NetworkingModule networking = context.getNativeModule(NetworkingModule.class);
        // Each context has its own NetworkingModule, so exactly one handler means the listener
        // adds it once for each context.
        assertEquals(1, networking.getRequestBodyHandlers().size());
        assertTrue(networking.getRequestBodyHandlers().get(0) instanceof ImageUploadHandler);
    }

    @Test
    public void imageUploadHandlerClaimsNoBody() {
        ReadableMap body = new ReadableMap() {
        };
        ImageUploadHandler handler = new ImageUploadHandler();
        // The handler claims no body and builds no request body for it, so uploads fall through to
        // the other handlers.
        assertFalse(handler.supports(body));
        assertNull(handler.toRequestBody(body, "image/jpeg"));
    }

    @Test
    public void newIntentReplacesTheIntent() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("solvidor://order/7"));
        controller.newIntent(link);
        // The activity must store the new intent, or getIntent would still return the launch
        // intent.
        assertSame(link, controller.get().getIntent());
    }

    @Test
    public void deferredAppLinkOpensItsTargetInTheAppAndNoLinkOpensNothing() {
        MainActivity withoutLink = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With no link set, the fetch answers null and no activity is started.
        assertNull(shadowOf(withoutLink).getNextStartedActivity());

        Uri target = Uri.parse("solvidor://product/42");
        // The link has to be set before the activity is built, because the fetch runs and answers
        // while the activity is being created.
        AppLinkData.setDeferredTargetUriForTest(target);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(target, started.getData());
        // The intent names MainActivity explicitly, so the link opens inside the app and not in
        // any app that handles the URI.
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
    }
}
