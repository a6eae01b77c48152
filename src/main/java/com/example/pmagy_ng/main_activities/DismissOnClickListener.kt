/*
 * Dialog button listener that closes whichever dialog delivered the click.
 */
package com.example.pmagy_ng.main_activities

import android.content.DialogInterface

object DismissOnClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?,  which: Int){
        dialog!!.dismiss()
    }
}
