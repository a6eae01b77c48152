/*
 * Checks the launch path and sign-in against the AppRun server. The splash forwards after a delay
 * of about three seconds, to login without the LoginScreen preference and to the home screen with
 * it. Signing in as the seed user stores the login flag, user id and location. A wrong password or
 * an empty user id leaves all of that unset.
 */
package com.example.pmagy_ng;

import static com.example.pmagy_ng.AppRun.PASSWORD;
import static com.example.pmagy_ng.AppRun.USER;
import static com.example.pmagy_ng.AppRun.opened;
import static com.example.pmagy_ng.AppRun.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;


import com.example.pmagy_ng.login.LoginActivity;
import com.example.pmagy_ng.main_activities.MainActivity;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartAndSignInTest {

    private SharedPreferences prefs;

    @Before
    public void setUp() {
        // Called for its effect before any activity is built, so the server is in place when a
        // screen first sends a request.
        AppRun.server();
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("pmagy", Context.MODE_PRIVATE);
    }

    @Test
    public void splashOpensLoginWithoutTheLoginPrefAndHomeWithIt() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // At 2.9 seconds nothing has started; another 100 ms reaches 3 seconds, when the splash
        // finishes and starts the login screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(splash.isFinishing());
        opened(splash, LoginActivity.class);

        // commit writes synchronously, so the flag is stored before the second splash is built and
        // reads it.
        prefs.edit().putString("LoginScreen", "1").commit();
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        opened(splash, MainActivity.class);
    }

    @Test
    public void seedUserSignsInAndTheLocationIsStored() {
        AppRun.signIn();
        assertEquals("Login Successfully...", ShadowToast.getTextOfLatestToast());
        assertEquals("1", prefs.getString("LoginScreen", null));
        assertEquals(USER, prefs.getString("UserId", null));
        assertEquals("Rajasthan", prefs.getString("State", null));
        // The district code 0801 begins with the state code 08.
        assertEquals("08", prefs.getString("StateCode", null));
        assertEquals("Ajmer", prefs.getString("District", null));
        assertEquals("0801", prefs.getString("DistrictCode", null));
    }

    @Test
    public void wrongPasswordIsRefusedAndEmptyUserIdIsNotSent() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText userId = login.findViewById(R.id.edt_userId);
        EditText password = login.findViewById(R.id.edt_pass);
        // Requests before this test step are counted so that get(sent) below is the first login
        // request this step makes.
        int sent = AppRun.server().received("login.php").size();

        password.setText(PASSWORD);
        login.findViewById(R.id.btn_login).performClick();
        // An empty user id is reported on the TextInputLayout, and the unchanged count shows no
        // request was sent.
        assertEquals("Enter UserId...", ((TextInputLayout) login.findViewById(R.id.txtInput_userId)).getError());
        assertEquals(sent, AppRun.server().received("login.php").size());

        userId.setText(USER);
        password.setText("wrong");
        login.findViewById(R.id.btn_login).performClick();
        waitUntil("the answer", () -> "Invalid Login...".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("wrong", AppRun.server().received("login.php").get(sent).get("Password").getAsString());
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
        // A refused login stores no LoginScreen flag, so the next splash would still go to login.
        assertFalse(prefs.contains("LoginScreen"));
    }
}
