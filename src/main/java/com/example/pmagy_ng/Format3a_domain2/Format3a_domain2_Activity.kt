/*
 * Shows the activity_format3a_domain2_ layout and wires seven text views to
 * Format3aCheckIndicator.checkFormat3aData, with codes "2.1" through "2.7". Before the listeners
 * are attached, it reads the form category from the "pmagy" shared preferences. That value decides
 * whether the last two entries are shown. The lookups must follow setContentView, and the
 * visibility check must follow the lookups, because it changes views that must already be
 * assigned.
 */
package com.example.pmagy_ng.Format3a_domain2

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.example.pmagy_ng.R
import com.example.pmagy_ng.main_activities.Format3aCheckIndicator

class Format3a_domain2_Activity : AppCompatActivity() {
    private lateinit var btnFormat3aDomain2_1: TextView
    private lateinit var btnFormat3aDomain2_2: TextView
    private lateinit var btnFormat3aDomain2_3: TextView
    private lateinit var btnFormat3aDomain2_4: TextView
    private lateinit var btnFormat3aDomain2_5: TextView
    private lateinit var btnFormat3aDomain2_6: TextView
    private lateinit var btnFormat3aDomain2_7: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_format3a_domain2_)

        // Each cast throws if its id is absent from the layout or is not a TextView. That would
        // stop onCreate before any listener is set.
        btnFormat3aDomain2_1 = findViewById<View>(R.id.btn_format3a_domain2_1) as TextView
        btnFormat3aDomain2_2 = findViewById<View>(R.id.btn_format3a_domain2_2) as TextView
        btnFormat3aDomain2_3 = findViewById<View>(R.id.btn_format3a_domain2_3) as TextView
        btnFormat3aDomain2_4 = findViewById<View>(R.id.btn_format3a_domain2_4) as TextView
        btnFormat3aDomain2_5 = findViewById<View>(R.id.btn_format3a_domain2_5) as TextView
        btnFormat3aDomain2_6 = findViewById<View>(R.id.btn_format3a_domain2_6) as TextView
        btnFormat3aDomain2_7 = findViewById<View>(R.id.btn_format3a_domain2_7) as TextView
        // If "form3a_category" has never been written, getInt returns the default 0, so all seven
        // entries stay visible.
        val formCategory =
            getSharedPreferences("pmagy", Context.MODE_PRIVATE).getInt("form3a_category", 0)
        // Only the value 3 hides entries 2.6 and 2.7. Any other value, including the default 0,
        // leaves them visible.
        if (formCategory == 3) {
            // GONE removes the view from the layout, so it takes no space and cannot be tapped.
            // Its listener below is still attached but never fires while the view is hidden.
            btnFormat3aDomain2_6.visibility = View.GONE
            btnFormat3aDomain2_7.visibility = View.GONE
        }
        // In every listener, this is the activity itself. That activity is the context handed to
        // checkFormat3aData.
        btnFormat3aDomain2_1.setOnClickListener {
            Format3aCheckIndicator.checkFormat3aData(this, "2.1")
        }
        btnFormat3aDomain2_2.setOnClickListener {
            Format3aCheckIndicator.checkFormat3aData(this, "2.2")
        }
        btnFormat3aDomain2_3.setOnClickListener {
            Format3aCheckIndicator.checkFormat3aData(this, "2.3")
        }
        btnFormat3aDomain2_4.setOnClickListener {
            Format3aCheckIndicator.checkFormat3aData(this, "2.4")
        }
        btnFormat3aDomain2_5.setOnClickListener {
            Format3aCheckIndicator.checkFormat3aData(this, "2.5")
        }
        btnFormat3aDomain2_6.setOnClickListener {
            Format3aCheckIndicator.checkFormat3aData(this, "2.6")
        }
        btnFormat3aDomain2_7.setOnClickListener {
            Format3aCheckIndicator.checkFormat3aData(this, "2.7")
        }
    }
}
