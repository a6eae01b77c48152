/*
 * Shows the domain 5 screen, whose single tappable view passes this activity and the indicator
 * code "5.3" to Format3aCheckIndicator.checkFormat3aData.
 */
package com.example.pmagy_ng.Format3a_domain5

import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.example.pmagy_ng.R
import com.example.pmagy_ng.main_activities.Format3aCheckIndicator

class Format3a_domain5_Activity : AppCompatActivity() {

    private lateinit var btnFormat3aDomain5_3: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_format3a_domain5_)

        // The lookup must follow setContentView, or the view is not found.
        btnFormat3aDomain5_3 = findViewById(R.id.btn_format3a_domain5_3)

        btnFormat3aDomain5_3.setOnClickListener {
            Format3aCheckIndicator.checkFormat3aData(this, "5.3")
        }
    }
}
