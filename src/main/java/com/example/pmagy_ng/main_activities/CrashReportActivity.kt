/*
 * Shows the crash text passed in the launching intent's "CrashReport" extra, with a close button
 * that returns to MainActivity. The intent must carry extras, because the bundle is unwrapped with
 * !!.
 */
package com.example.pmagy_ng.main_activities

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.example.pmagy_ng.R

class CrashReportActivity : AppCompatActivity() {
    private val TAG = "CrashReportActivity"
    private var crash_data: String? = null
    private var MyId: String? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_crash_report)
        val intent: Intent = getIntent()
        val bundle: Bundle = intent.getExtras()!!
        crash_data = bundle.getString("CrashReport")

        findViewById<TextView>(R.id.error_report).text = crash_data
        // MainActivity is started before finish(), so the main screen takes this screen's place
        // rather than the app dropping back to whatever lay beneath.
        findViewById<Button>(R.id.crash_btnclose).setOnClickListener {
            val i = Intent(this, MainActivity::class.java)
            startActivity(i)
            finish()
        }


    }
}
