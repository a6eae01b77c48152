/*
 * Lets the user choose indicator 3.2 or 3.11 for the GP and village codes passed in by the
 * launching intent, and asks the server before opening that indicator's screen. A tap on either
 * TextView calls checkFormatTwoData, which sends the three codes as JSON through Retrofit while a
 * progress dialog blocks the screen. When the reply's status is true, the server's text is shown
 * in an alert. When it is false, the matching detail activity is started. No connectivity, a null
 * body or a failed call each end in a dialog or toast instead.
 */
package com.example.pmagy_ng.format_2_domain_3

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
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

class format_2_domain_3 : AppCompatActivity() {

    private val  TAG = format_2_domain_3::class.java.name

    /**
     * Holds the activity itself so the Intents built inside the Retrofit callback, where this
     * refers to the callback object, still get an activity Context.
     */
    private val mContext: Context = this

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_format_2_domain_3)

        initView()
    }

    private fun initView(){
        // Both extras must be present in the launching intent, otherwise !! throws during
        // onCreate. They are read once and captured by both click listeners.
        val gpCode = intent.getStringExtra("gpcode")!!
        val villageCode = intent.getStringExtra("village")!!

        // Each label passes its own indicator code, and the when in onResponse later uses that
        // code to pick which activity to open.
        findViewById<TextView>(R.id.tv_format_2_domain_3_2).setOnClickListener {
            checkFormatTwoData(gpCode, villageCode, "3.2")

        }
        findViewById<TextView>(R.id.tv_format_2_domain_3_11).setOnClickListener {
            checkFormatTwoData(gpCode, villageCode, "3.11")
        }

    }

    /**
     * Serves both indicators: it checks connectivity, sends one request via
     * APIInterface.checkFormatTwoData, and decides the next step from the CommonResponse in the
     * asynchronous callback.
     */
    fun checkFormatTwoData(gpcode:String,villagecode:String,monitorableindicator:String) {
        if (DetectConnection.checkInternetConnection(this)) {
            // A new progress dialog is made per call, and every path after show() dismisses it:
            // response, failure and both catches. A new path must dismiss it too, or the screen
            // stays blocked.
            val mRegProgress = ProgressDialog(this)
            mRegProgress.setMessage("Please wait...")
            mRegProgress.setCanceledOnTouchOutside(false)
            mRegProgress.show()
            try {
                val jsonObject = JSONObject()

                // For indicator 3.2 this yields
                // {"gpcode":gpcode,"villagecode":villagecode,"monitorableindicator":"3.2"}. A
                // JSONException here is only printed, and the request still goes out with whatever
                // fields were put.
                try {
                    jsonObject.put("gpcode", gpcode)
                    jsonObject.put("villagecode", villagecode)
                    jsonObject.put("monitorableindicator", monitorableindicator)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                try {
                    var myreqbody: RequestBody? = null
                    try {
                        // The JSON text becomes the raw request body with content type
                        // application/json; charset=utf-8, so the Gson converter is used only for
                        // the reply.
                        myreqbody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), JSONObject(jsonObject.toString()).toString())
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                    // Lenient Gson lets the converter accept loosely formed JSON when building
                    // CommonResponse. Retrofit and the service are rebuilt on every tap against
                    // AppConstants.BASE_URL.
                    val gson = GsonBuilder()
                        .setLenient()
                        .create()

                    val retrofit = Retrofit.Builder()
                        .baseUrl(AppConstants.BASE_URL).addConverterFactory(GsonConverterFactory.create(gson)).build()
                    val service = retrofit.create(APIInterface::class.java)

                    val arrayListCall =  service.checkFormatTwoData(myreqbody)

                    // enqueue runs the call in the background and delivers onResponse or onFailure
                    // on the main thread on Android, so the toasts, dialogs and startActivity
                    // below run on the UI thread.
                    arrayListCall.enqueue(object : Callback<CommonResponse> {
                        override fun onResponse(call: Call<CommonResponse>, response: Response<CommonResponse>) {
                            mRegProgress.dismiss()
                            // Retrofit gives a null body for non-2xx HTTP codes, and that case
                            // gets the same temporarily-unavailable toast as a failed call.
                            if (response.body() == null) {
                                Toast.makeText(this@format_2_domain_3, resources.getString(R.string.msg_temporarily_unavailable), Toast.LENGTH_LONG).show()
                                return
                            }
                            // With status true, the server's response text is shown in an alert
                            // and no screen opens. With status false, the flow moves on to the
                            // indicator's own screen.
                            if (response.body()?.status!!) {

                                var msg = response.body()!!.response

                                showDialog(msg)

                            } else {

                                // The indicator string set in initView selects the activity, and
                                // the started Intent carries no extras.
                                when (monitorableindicator) {

                                    "3.11" -> {
                                        startActivity(Intent(mContext,format_2_domain_3_11::class.java))
                                    }
                                    "3.2" -> {
                                        startActivity(Intent(mContext,format_2_domain_3_2::class.java))
                                    }
                                }
                            }
                        }

                        // Reached on network errors or when the reply cannot be converted, and the
                        // user sees the same toast as for a null body.
                        override fun onFailure(call: Call<CommonResponse>, t: Throwable) {
                            mRegProgress.dismiss()
                            Toast.makeText(this@format_2_domain_3, resources.getString(R.string.msg_temporarily_unavailable), Toast.LENGTH_LONG).show()
                        }
                    })
                } catch (e: JSONException) {
                    mRegProgress.dismiss()
                    Toast.makeText(this, resources.getString(R.string.msg_temporarily_unavailable), Toast.LENGTH_LONG).show()
                    e.printStackTrace()
                }
            } catch (e: Exception) {
                mRegProgress.dismiss()
                Toast.makeText(this, resources.getString(R.string.msg_temporarily_unavailable), Toast.LENGTH_LONG).show()
                e.printStackTrace()
            }
        }
        else{
            // Without connectivity nothing is sent and no progress dialog appears. The user must
            // tap a label again to retry.
            promptInternetConnect()
        }
    }


    /**
     * Non-cancelable notice whose OK button only closes it; nothing retries automatically.
     */
    private fun promptInternetConnect() {
        val builder: AlertDialog.Builder = AlertDialog.Builder(this)
        builder.setTitle(R.string.title_alert_no_intenet)
        builder.setCancelable(false)
        builder.setMessage(R.string.msg_alert_no_internet)
        builder.setPositiveButton("OK") { dialog, id -> dialog.dismiss() }
        val dialog: AlertDialog = builder.create()
        dialog.show()
    }

    /**
     * Shows the server-supplied text. Because setCancelable(false) is set on the dialog, back and
     * outside touches do not close it, and only OK does.
     */
    fun showDialog(msg: String) {
        val builder =
            AlertDialog.Builder(this)
        builder.setMessage(msg)
        builder.setIcon(android.R.drawable.ic_dialog_alert)
        builder.setPositiveButton("OK") { dialog, which -> dialog.dismiss() }
        val alertDialog = builder.create()
        alertDialog.setCancelable(false)
        alertDialog.show()
    }
}
