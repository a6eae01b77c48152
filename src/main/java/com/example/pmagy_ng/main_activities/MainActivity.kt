package com.example.pmagy_ng.main_activities

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.example.pmagy_ng.R

/**
 * Home screen after sign-in: one entry per survey format.
 */
class MainActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
    }
}
