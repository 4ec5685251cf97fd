/*
 * Plays the host app's part for the tests. server() runs first because it points every SDK request
 * at a new SdkServer through a system property. await() is the one way the tests wait: answers
 * come on other threads, while dialogs and callbacks need the main looper run. The login and
 * screen helpers build on it to bring the SDK into a logged-in state and to start the activity the
 * SDK requested.
 */
package com.telvovex.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import com.nox.client.entity.KSUserEntity;
import com.telvovex.sdk.service.ServiceLocator;
import com.telvovex.sdk.ui.common.activity.NoxActivity;
import com.telvovex.sdk.user.UserContext;
import com.telvovex.sdk.user.ui.view.LoginDialog;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.SdkServer;

/**
 * What the host does around the SDK under Robolectric: its server, the main looper, the SDK screen
 * it starts, and the player's typing.
 */
final class Host {

    /** A fresh stand-in server that every SDK request goes to. */
    static SdkServer server() throws Exception {
        SdkServer server = SdkServer.start(0);
        // The property is set to this server's url(), so any SDK request made after this call goes
        // here; a later call moves all requests to the new server.
        System.setProperty("telvovex.sdk.host", server.url());
        return server;
    }

    /** Runs the main looper until done (answers come from other threads), at most 10 s. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // Each round checks the condition, then the 10000 ms deadline, then idles the main looper
        // and sleeps 10 ms. The sleep gives other threads time, since idle runs only main-looper
        // work.
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); Thread.sleep(10)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Initialises the SDK and logs an account in, as a game has done before the step under test. */
    static UserContext loggedIn(ConcreteNoxSDKPlatform sdk, String name, String password) throws InterruptedException {
        sdk.init(result -> { });
        // The tests treat status 1005 as initialised; a login made before it is answered with 1004
        // instead of running.
        await(() -> sdk.getStatus() == 1005);
        KSUserEntity input = new KSUserEntity();
        input.setUserName(name);
        input.setPassword(password);
        // The UserContext registered as "user_context" is the one login runs on, and the same
        // object is returned so tests can read the logged-in user from it.
        UserContext user = (UserContext) ServiceLocator.getService("user_context");
        List<Object> results = new ArrayList<>();
        user.login(input, results::add);
        // Only the arrival of a result is awaited; its code is not checked here.
        await(() -> !results.isEmpty());
        return user;
    }

    /** Starts the SDK screen the SDK asked for. */
    static NoxActivity screen() throws InterruptedException {
        final Application app = RuntimeEnvironment.getApplication();
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        // Takes the intent the SDK started and builds NoxActivity from it with setup(), which
        // brings the activity through create, start and resume.
        return Robolectric.buildActivity(NoxActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    /** Types an account into the login dialog and presses login. */
    static void logIn(LoginDialog dialog, String name, String password) {
        // The form's children by index: 0 is the name field, 1 the password field and 2 the login
        // button.
        ViewGroup form = dialog.getLoginView();
        ((EditText) form.getChildAt(0)).setText(name);
        ((EditText) form.getChildAt(1)).setText(password);
        form.getChildAt(2).performClick();
    }
}
