/*
 * Shows a full-screen splash layout, then after a fixed delay opens either MainActivity or
 * LoginActivity and closes itself. The choice rests only on whether a login key exists in the
 * app's shared preferences.
 */
package com.example.pmagy_ng

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.example.pmagy_ng.login.LoginActivity
import com.example.pmagy_ng.main_activities.MainActivity
import com.landaren.landaren.apputils.AppConstants

class SplashActivity : AppCompatActivity() {

    private val TAG = "SplashActivity"
    /**
     * This delay is in milliseconds. 3000 keeps the splash on screen for three seconds before the
     * runnable runs.
     */
    private val SPLASH_DELAY: Int = 3000
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // FLAG_FULLSCREEN is passed as both the flags and the mask, so only that bit is set and
        // the status bar is hidden.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_splash)

        // The no-argument Handler binds to the current thread's looper. Because onCreate runs on
        // the main thread, the runnable also runs there.
        Handler().postDelayed({
            // login?
            val sharedPref = getSharedPreferences(AppConstants.PREF_NAME, AppConstants.PRIVATE_MODE)
            // Only the key's presence is checked, not its stored value. Any saved value, even an
            // empty one, leads to MainActivity.
            if (sharedPref.contains(AppConstants.login_screen)) {
                val i = Intent(this, MainActivity::class.java)
                startActivity(i)
            } else {
                val i = Intent(this, LoginActivity::class.java)
                startActivity(i)
            }
            // Finishing the splash removes it from the back stack, so pressing back on the next
            // screen does not return here.
            finish()
        }, SPLASH_DELAY.toLong())
    }
}
