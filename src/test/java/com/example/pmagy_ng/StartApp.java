/*
 * Starts the app at SplashActivity against the AppRun server, follows one screen change if the
 * splash starts another activity, and prints that screen's visible text. The next activity is
 * built from the very intent the splash sent, and print walks its view tree depth first.
 */
package com.example.pmagy_ng;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The README's start command: Robolectric plays the device, the stand-in server plays the survey
 * server, and the app starts at its launcher, SplashActivity. Prints the screen it reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        System.out.println("stand-in server: " + AppRun.server().baseUrl());
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Three seconds lets the splash's delayed start run, so the started intent can be read
        // next.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(screen).getNextStartedActivity();
        if (next != null) {
            // Passing the intent on gives the built activity the same extras the splash set.
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
        }
        System.out.println("screen: " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
    }

    private static void print(View view) {
        // An invisible or gone view hides its whole subtree, so none of its children are printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Empty text falls back to the hint, so an unfilled field still shows what it asks
            // for.
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                System.out.println("  " + shown);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
