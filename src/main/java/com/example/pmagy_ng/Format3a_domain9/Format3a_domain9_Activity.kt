/*
 * Shows the domain 9 screen and, when the view btn_format3a_domain9_3 is tapped, passes this
 * activity and indicator code "9.3" to Format3aCheckIndicator.checkFormat3aData.
 */
package com.example.pmagy_ng.Format3a_domain9

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.example.pmagy_ng.R
import com.example.pmagy_ng.main_activities.Format3aCheckIndicator

class Format3a_domain9_Activity : AppCompatActivity() {

    private var btnFormat3aDomain9_3: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_format3a_domain9_)

       // The cast throws if the layout lacks this id or the view is not a TextView.
       btnFormat3aDomain9_3= findViewById<View>(R.id.btn_format3a_domain9_3) as TextView

        btnFormat3aDomain9_3!!.setOnClickListener {
            Format3aCheckIndicator.checkFormat3aData(this,"9.3")
        }

    }

}
