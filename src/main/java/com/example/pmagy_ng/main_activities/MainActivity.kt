/*
 * Home screen with one button per survey format; each click starts that format's activity on top,
 * so closing it returns here.
 */
package com.example.pmagy_ng.main_activities

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import com.example.pmagy_ng.R

/**
 * Home screen after sign-in: one entry per survey format.
 */
class MainActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Format 1 closes itself after a stored submit or a failed block load, which brings the
        // user back to this screen.
        findViewById<Button>(R.id.btn_format_1).setOnClickListener { startActivity(Intent(this, Format_1_Activity::class.java)) }
        findViewById<Button>(R.id.btn_format_2).setOnClickListener { startActivity(Intent(this, Format_2_Activity::class.java)) }
        findViewById<Button>(R.id.btn_format_3a).setOnClickListener { startActivity(Intent(this, Format_3_A_Activity::class.java)) }
    }
}
