/*
 * Runs the app from its launcher activity under Robolectric and prints what it finds instead of
 * asserting. It prints the application class, the launcher activity, every visible view with an
 * app resource id, and the result of the startup update check. TextViews also get their text, and
 * web views their last loaded URL and its cookie. An AccountServer is started first and its URL
 * goes into the webgame.api.url property, so the app's startup request goes to it.
 */
package com.ixneren.webgame;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixneren.webgame.manager.VersionManager;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.AccountServer;

/**
 * Starts the app from its launcher under Robolectric and prints what the screen shows (README):
 * mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /** Before the app starts (its update check asks the account server): stand-ins on 127.0.0.1. */
    @BeforeClass
    public static void startServers() throws Exception {
        // Port 0 picks a free port. The offered version code and name come from the
        // account.versionCode and account.versionName system properties, with 5 and 1.0.4 as
        // defaults.
        AccountServer account = AccountServer.start(0,
                Integer.getInteger("account.versionCode", 5), System.getProperty("account.versionName", "1.0.4"));
        System.setProperty("webgame.api.url", account.url());
        System.out.println("account server: " + account.url());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The activity class comes from the manifest through the launch intent, so the run follows
        // whatever the app declares as its launcher.
        Class<Activity> screen = (Class<Activity>) Class.forName(launch.getComponent().getClassName());
        // setup drives the activity through create, start, resume and visible, so the view tree
        // exists before printing.
        Activity activity = Robolectric.buildActivity(screen, launch).setup().get();
        System.out.println("application: " + app.getClass().getName());
        System.out.println("screen:      " + screen.getName());
        print(activity.getWindow().getDecorView());
        VersionManager versions = VersionManager.getInstance(app);
        // Polls up to 200 times at 20 ms, about 4 s, idling the main looper each round so the
        // check's answer can be delivered and set newVersionInfo.
        for (int i = 0; i < 200 && versions.newVersionInfo == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("update check: " + (versions.newVersionInfo == null ? "no answer"
                : versions.newVersionInfo.data.version_code + " " + versions.newVersionInfo.data.version_name));
    }

    private static void print(View view) {
        // Hidden views and everything below them are skipped.
        if (!view.isShown()) {
            return;
        }
        // Only ids whose top byte is 0x7f, the app's own resource package, are printed, so
        // framework views such as the decor are skipped.
        if (view.getId() != View.NO_ID && view.getId() >>> 24 == 0x7f) {
            String line = "view:        " + view.getResources().getResourceEntryName(view.getId());
            if (view instanceof TextView) {
                line += " \"" + ((TextView) view).getText() + "\"";
            }
            System.out.println(line);
        }
        // Web views are reported but not descended into; their shadow, reached through the inner
        // platform WebView from getView, knows the last loaded URL.
        if (view instanceof WebView) {
            String url = shadowOf((android.webkit.WebView) ((WebView) view).getView()).getLastLoadedUrl();
            System.out.println("  loaded url: " + url);
            System.out.println("  cookie:     " + CookieManager.getInstance().getCookie(url));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
