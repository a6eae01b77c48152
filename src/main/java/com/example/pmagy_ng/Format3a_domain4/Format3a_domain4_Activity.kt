/*
 * Shows the domain 4 screen, whose three tappable text views each pass this activity and a fixed
 * indicator code to Format3aCheckIndicator.checkFormat3aData. The views are looked up only after
 * the layout is set.
 */
package com.example.pmagy_ng.Format3a_domain4

import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.example.pmagy_ng.R
import com.example.pmagy_ng.main_activities.Format3aCheckIndicator

class Format3a_domain4_Activity : AppCompatActivity() {

    private lateinit var btnFormat3aDomain4_1: TextView
    private lateinit var btnFormat3aDomain4_2: TextView
    private lateinit var btnFormat3aDomain4_3: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_format3a_domain4_)
        // Must come after setContentView, because findViewById only finds views that are in the
        // layout already inflated.
        theview()
    }

    private fun theview() {
        btnFormat3aDomain4_1 = findViewById(R.id.btn_format3a_domain4_1)
        btnFormat3aDomain4_2 = findViewById(R.id.btn_format3a_domain4_2)
        btnFormat3aDomain4_3 = findViewById(R.id.btn_format3a_domain4_3)

        // Each listener sends its own code, so tapping the second view sends "4.2".
        btnFormat3aDomain4_1.setOnClickListener {
            Format3aCheckIndicator.checkFormat3aData(this, "4.1")
        }

        btnFormat3aDomain4_2.setOnClickListener {
            Format3aCheckIndicator.checkFormat3aData(this, "4.2")
        }

        btnFormat3aDomain4_3.setOnClickListener {
            Format3aCheckIndicator.checkFormat3aData(this, "4.3")
        }
    }
}
