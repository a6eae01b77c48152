/*
 * Shows the activity_format3a_domain10_ layout and wires three text views to
 * Format3aCheckIndicator.checkFormat3aData. Each view passes this activity and a fixed code from
 * "10.1" to "10.3". All the work happens once in onCreate. No state outlives the listeners.
 */
package com.example.pmagy_ng.Format3a_domain10

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.example.pmagy_ng.R
import com.example.pmagy_ng.main_activities.Format3aCheckIndicator

class Format3a_domain10_Activity : AppCompatActivity() {
    /**
     * These lateinit fields are assigned only in onCreate, after setContentView. Reading one
     * before that throws UninitializedPropertyAccessException.
     */
    private lateinit var btnFormat3aDomain10_1: TextView
    private lateinit var btnFormat3aDomain10_2: TextView
    private lateinit var btnFormat3aDomain10_3: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_format3a_domain10_)

        btnFormat3aDomain10_1 = findViewById<View>(R.id.btn_format3a_domain10_1) as TextView
        btnFormat3aDomain10_2 = findViewById<View>(R.id.btn_format3a_domain10_2) as TextView
        btnFormat3aDomain10_3 = findViewById<View>(R.id.btn_format3a_domain10_3) as TextView

        // The listeners differ only in the code string they pass. Tapping 10_2, for example, sends
        // "10.2".
        btnFormat3aDomain10_1.setOnClickListener {
            Format3aCheckIndicator.checkFormat3aData(this, "10.1")
        }
        btnFormat3aDomain10_2.setOnClickListener {
            Format3aCheckIndicator.checkFormat3aData(this, "10.2")
        }
        btnFormat3aDomain10_3.setOnClickListener {
            Format3aCheckIndicator.checkFormat3aData(this, "10.3")
        }
    }
}
