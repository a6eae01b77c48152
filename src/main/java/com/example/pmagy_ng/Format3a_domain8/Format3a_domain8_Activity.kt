/*
 * Presents four buttons for domain 8 of format 3A. onCreate binds them and sets each click to call
 * Format3aCheckIndicator.checkFormat3aData with this activity and its code, 8.1 through 8.4.
 * Unlike the domain 7 screen, it reads no preferences and fetches nothing.
 */
package com.example.pmagy_ng.Format3a_domain8

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.example.pmagy_ng.R
import com.example.pmagy_ng.main_activities.Format3aCheckIndicator

class Format3a_domain8_Activity : AppCompatActivity() {

    private lateinit var btnFormat3aDomain8_1: TextView
    private lateinit var btnFormat3aDomain8_2: TextView
    private lateinit var btnFormat3aDomain8_3: TextView
    private lateinit var btnFormat3aDomain8_4: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_format3a_domain8_)

        btnFormat3aDomain8_1= findViewById(R.id.btn_format3a_domain8_1)
        btnFormat3aDomain8_2= findViewById(R.id.btn_format3a_domain8_2)
        btnFormat3aDomain8_3= findViewById(R.id.btn_format3a_domain8_3)
        btnFormat3aDomain8_4= findViewById(R.id.btn_format3a_domain8_4)

        // The listeners differ only in the code string, so a new indicator needs its own view id,
        // field and listener with its code.
        btnFormat3aDomain8_1.setOnClickListener {
            Format3aCheckIndicator.checkFormat3aData(this, "8.1")
        }
        btnFormat3aDomain8_2.setOnClickListener {
            Format3aCheckIndicator.checkFormat3aData(this, "8.2")
        }
        btnFormat3aDomain8_3.setOnClickListener {
            Format3aCheckIndicator.checkFormat3aData(this, "8.3")
        }
        btnFormat3aDomain8_4.setOnClickListener {
            Format3aCheckIndicator.checkFormat3aData(this, "8.4")
        }

    }
}
