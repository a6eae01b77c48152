/*
 * Drives the to-date field from the from-date field. When a from-date is present, it opens a
 * picker that starts at the supplied calendar's date, is bounded below by that from-date, and
 * writes the pick back as yyyy-MM-dd. Otherwise it only shows a toast.
 */
package com.example.pmagy_ng.main_activities

import android.app.DatePickerDialog
import android.view.View
import android.widget.EditText
import android.widget.Toast
import com.example.pmagy_ng.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class FromDateClickListener(private val activity: Format_1_Activity,
                            private val newCalendar: Calendar) : View.OnClickListener {

    // Opens the to-date picker, limited to dates from the chosen from-date up to one year from today.
    override fun onClick(view: View?) {
        activity.apply {
            hideKeyboard(view!!)
            if (findViewById<EditText>(R.id.edt_from_date_gps_data).text.toString().trim().isNotEmpty()) {
                // parse throws ParseException if the field text does not follow yyyy-MM-dd, for
                // example 05/03/2024.
                val fromDate: Date = SimpleDateFormat("yyyy-MM-dd").parse(findViewById<EditText>(R.id.edt_from_date_gps_data).text.toString())
                val c = Calendar.getInstance()
                // One year after now; this becomes the latest selectable date below.
                c.add(Calendar.YEAR, 1)

                val toDatePickerDialog1: DatePickerDialog = DatePickerDialog(activity, { _, year, monthOfYear, dayOfMonth ->
                    val newDate = Calendar.getInstance()
                    // The indexed set writes year, month and day only, so the month is zero-based
                    // and the time of day stays at now.
                    newDate[year, monthOfYear] = dayOfMonth
                    findViewById<EditText>(R.id.edt_to_date_gps_data).setText(SimpleDateFormat("yyyy-MM-dd", Locale.US).format(newDate.time))
                }, newCalendar[Calendar.YEAR], newCalendar[Calendar.MONTH], newCalendar[Calendar.DAY_OF_MONTH])

                toDatePickerDialog1.datePicker.minDate = fromDate.time

                toDatePickerDialog1.datePicker.maxDate = c.timeInMillis
                toDatePickerDialog1.show()
            } else Toast.makeText(activity, "From Date empty..", Toast.LENGTH_LONG).show()
        }
    }
}
