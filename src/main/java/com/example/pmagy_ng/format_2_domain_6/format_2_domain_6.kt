/*
 * Presents three tappable indicator entries for one village. Each tap sends the gram panchayat and
 * village codes, plus the tapped indicator code, to the server. The two codes come from the
 * launching Intent's "gpcode" and "village" extras, which initView captures into click listeners.
 * checkFormatTwoData checks connectivity and keeps a progress dialog up while an asynchronous
 * Retrofit call runs. The reply's status then decides whether the server message is shown through
 * showDialog or the matching indicator screen is started. Taps made while offline only raise
 * promptInternetConnect's alert.
 */
package com.example.pmagy_ng.format_2_domain_6

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.example.pmagy_ng.APIClient.APIInterface
import com.example.pmagy_ng.R
import com.example.pmagy_ng.apputils.DetectConnection
import com.example.pmagy_ng.common_response.CommonResponse
import com.google.gson.GsonBuilder
import com.landaren.landaren.apputils.AppConstants

import okhttp3.MediaType
import okhttp3.RequestBody

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class format_2_domain_6 : AppCompatActivity() {

    private val TAG = format_2_domain_6::class.java.name
    /**
     * Kept as a Context for building Intents inside the anonymous Callback, where a bare this
     * would refer to the callback object rather than the activity.
     */
    private val mContext: Context = this@format_2_domain_6

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_format_2_domain_6)
        initView()
    }

    private fun initView() {
        // Both extras are required: because of the !! operator, a missing "gpcode" or "village"
        // extra throws NullPointerException during onCreate, before any listener is attached.
        val gpCode = intent.getStringExtra("gpcode")!!
        val villageCode = intent.getStringExtra("village")!!

        (findViewById<View>(R.id.tv_format_2_domain_6_1) as TextView).setOnClickListener {
            // Each listener passes a fixed indicator code, and these three strings are exactly the
            // ones the when block in onResponse routes on.
            checkFormatTwoData(gpCode, villageCode, "6.1")
        }
        (findViewById<View>(R.id.tv_format_2_domain_6_2) as TextView).setOnClickListener {
            checkFormatTwoData(gpCode, villageCode, "6.2")
        }
        (findViewById<View>(R.id.tv_format_2_domain_6_5) as TextView).setOnClickListener {
            checkFormatTwoData(gpCode, villageCode, "6.5")
        }
    }

    /**
     * Runs one full request cycle for an indicator; in the connected branch the progress dialog is
     * dismissed on every exit: both callbacks and both catch blocks.
     */
    fun checkFormatTwoData(gpcode: String, villagecode: String, monitorableindicator: String) {
        if (DetectConnection.checkInternetConnection(this)) {
            val mRegProgress = ProgressDialog(this)
            mRegProgress.setMessage("Please wait...")
            mRegProgress.setCanceledOnTouchOutside(false)
            mRegProgress.show()

            try {
                val jsonObject = JSONObject()
                // A JSONException here is only logged, so the request still goes out with
                // whichever fields were already set.
                try {
                    jsonObject.put("gpcode", gpcode)
                    jsonObject.put("villagecode", villagecode)
                    jsonObject.put("monitorableindicator", monitorableindicator)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                var myreqbody: RequestBody? = null
                try {
                    // The body is the object's JSON text reparsed and reserialised, such as
                    // {"gpcode":"G","villagecode":"V","monitorableindicator":"6.1"} for a tap on
                    // 6.1; if this throws, myreqbody stays null and is still passed to the
                    // service.
                    myreqbody = RequestBody.create(
                        MediaType.parse("application/json; charset=utf-8"),
                        JSONObject(jsonObject.toString()).toString()
                    )
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                // A lenient Gson and a new Retrofit instance on BASE_URL are built on every call,
                // so nothing is reused between taps.
                val gson = GsonBuilder().setLenient().create()
                val retrofit = Retrofit.Builder().baseUrl(AppConstants.BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create(gson)).build()
                val service = retrofit.create(APIInterface::class.java)
                val arrayListCall = service.checkFormatTwoData(myreqbody)
                // enqueue returns at once; on Android, Retrofit delivers onResponse and onFailure
                // on the main thread, which lets them dismiss dialogs and start activities
                // directly.
                arrayListCall.enqueue(object : Callback<CommonResponse?> {
                    override fun onResponse(
                        call: Call<CommonResponse?>,
                        response: Response<CommonResponse?>
                    ) {
                        mRegProgress.dismiss()
                        // Retrofit leaves body() null for non-2xx HTTP codes, so server errors end
                        // here with a long toast, returning before status is read.
                        if (response.body() == null) {
                            Toast.makeText(
                                this@format_2_domain_6,
                                resources.getString(R.string.msg_temporarily_unavailable),
                                Toast.LENGTH_LONG
                            ).show()
                            return
                        }
                        // A true status shows the server's response text and keeps the user on
                        // this screen; false moves on, e.g. tapping 6.2 with status false starts
                        // format_2_domain_6_2.
                        if (response.body()?.status!!) {
                            showDialog(response.body()!!.response)
                        } else {
                            // There is no else branch, so an indicator code other than 6.1, 6.2 or
                            // 6.5 would only dismiss the progress dialog.
                            when (monitorableindicator) {
                                "6.1" -> {
                                    startActivity(Intent(mContext, format_2_domain_6_1::class.java))
                                }
                                "6.2" -> {
                                    startActivity(Intent(mContext, format_2_domain_6_2::class.java))
                                }
                                "6.5" -> {
                                    startActivity(Intent(mContext, format_2_domain_6_5::class.java))
                                }
                            }
                        }
                    }

                    // Reached on transport or conversion errors; the user sees the same long toast
                    // as for a null body, and the cause goes to the error log.
                    override fun onFailure(call: Call<CommonResponse?>, t: Throwable) {
                        mRegProgress.dismiss()
                        Toast.makeText(
                            this@format_2_domain_6,
                            resources.getString(R.string.msg_temporarily_unavailable),
                            Toast.LENGTH_LONG
                        ).show()
                        Log.e("onFailure: ", t.message.toString())
                    }
                })
            } catch (e: JSONException) {
                mRegProgress.dismiss()
                Toast.makeText(
                    this@format_2_domain_6,
                    resources.getString(R.string.msg_temporarily_unavailable),
                    Toast.LENGTH_LONG
                ).show()
                e.printStackTrace()
            } catch (e: Exception) {
                // Any other exception thrown while building the body, Retrofit or the call lands
                // here, with a shorter, more generic toast.
                mRegProgress.dismiss()
                Toast.makeText(
                    this@format_2_domain_6,
                    resources.getString(R.string.something_problem),
                    Toast.LENGTH_SHORT
                ).show()
                e.printStackTrace()
            }
        } else {
            // Without connectivity, no progress dialog or request is created.
            promptInternetConnect()
        }
    }

    /**
     * The alert cannot be cancelled and has a single OK button that just closes it; to retry, the
     * user taps the entry again.
     */
    private fun promptInternetConnect() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(R.string.title_alert_no_intenet)
        builder.setCancelable(false)
        builder.setMessage(R.string.msg_alert_no_internet)
        builder.setPositiveButton("OK") { dialog, _ ->
            dialog.dismiss()
        }

        val dialog = builder.create()
        dialog.show()
    }

    /**
     * Shows the server message with a warning icon; setCancelable(false) ignores back presses and
     * outside touches, so OK is the only way to close it.
     */
    fun showDialog(msg: String) {
        val builder = AlertDialog.Builder(this)
        builder.setMessage(msg)
        builder.setIcon(android.R.drawable.ic_dialog_alert)
        builder.setPositiveButton("OK") { dialogInterface, _ ->
            dialogInterface.dismiss()
        }
        val alertDialog = builder.create()
        alertDialog.setCancelable(false)
        alertDialog.show()
    }
}
