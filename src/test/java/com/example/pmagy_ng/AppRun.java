package com.example.pmagy_ng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.example.pmagy_ng.login.LoginActivity;
import com.example.pmagy_ng.main_activities.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import stubserver.SurveyServer;

/** Runs the app's screens under Robolectric against the stand-in server, as a user would. */
public final class AppRun {

    public static final String USER = "officer1";
    public static final String PASSWORD = "pass@123";
    private static SurveyServer server;
    private static Application app;

    private AppRun() {
    }

    /**
     * The stand-in server, started once per Robolectric sandbox and reset for each test; the app
     * reads its address from pmagy.baseUrl. Retrofit is readied first as on a device, where it
     * hands its answers to the main thread.
     */
    public static synchronized SurveyServer server() {
        if (server == null) {
            String vm = System.getProperty("java.vm.name");
            System.setProperty("java.vm.name", "Dalvik");
            try {
                Class.forName("retrofit2.Platform");
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            } finally {
                System.setProperty("java.vm.name", vm);
            }
            try {
                server = SurveyServer.start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("pmagy.baseUrl", server.baseUrl());
        }
        // Each test is a fresh install of the app: the server forgets what an earlier one sent.
        if (app != RuntimeEnvironment.getApplication()) {
            app = RuntimeEnvironment.getApplication();
            try {
                server.reset();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return server;
    }

    /** Runs the main looper until the condition holds, while the app's requests come back. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the screen that the given one started, after checking which screen it is. */
    public static <T extends Activity> T opened(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(from.getClass().getSimpleName() + " opened nothing", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Signs in with the seed user through the login screen and returns the home screen. */
    public static MainActivity signIn() {
        server();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edt_userId)).setText(USER);
        ((EditText) login.findViewById(R.id.edt_pass)).setText(PASSWORD);
        login.findViewById(R.id.btn_login).performClick();
        waitUntil("sign-in", login::isFinishing);
        return opened(login, MainActivity.class);
    }

    /** Submits with the connection down: the rows stay in Room, the no-internet alert shows. */
    public static void submitOffline(Activity form, View submit) {
        connected(false);
        submit.performClick();
        assertEquals(form.getString(R.string.msg_alert_no_internet),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(form.isFinishing());
        connected(true);
    }

    /** Brings the device's mobile network up or down, as the app's connection checks see it. */
    public static void connected(boolean up) {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo info = ShadowNetworkInfo.newInstance(
                up ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true,
                up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        shadowOf(cm).setActiveNetworkInfo(info);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, info);
    }
}
