/*
 * Shows the activity_format3a_domain1 layout and turns two of its text views into buttons. Each
 * button calls Format3aCheckIndicator.checkFormat3aData with this activity and its own fixed code,
 * "1.3" or "1.5". The setContentView call must come before theview, because theview looks the
 * views up in that layout.
 */
package com.example.pmagy_ng.Format3a_domain1

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.example.pmagy_ng.R
import com.example.pmagy_ng.main_activities.Format3aCheckIndicator

class Format3a_domain1_Activity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_format3a_domain1)
        theview()
    }

    private fun theview() {
        // If an id is missing from the layout, or the view is not a TextView, this cast throws an
        // exception.
        val btnFormat3aDomain1_3 = findViewById<View>(R.id.btn_format3a_domain1_3) as TextView
        val btnFormat3aDomain1_5 = findViewById<View>(R.id.btn_format3a_domain1_5) as TextView
        btnFormat3aDomain1_3.setOnClickListener {
            // Inside the listener lambda, this still refers to the activity, because a Kotlin
            // lambda has no receiver of its own.
            Format3aCheckIndicator.checkFormat3aData(this, "1.3")
        }
        btnFormat3aDomain1_5.setOnClickListener {
            Format3aCheckIndicator.checkFormat3aData(this, "1.5")
        }

    }
}
