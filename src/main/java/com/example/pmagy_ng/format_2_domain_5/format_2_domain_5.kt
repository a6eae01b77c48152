/*
 * Offers indicators 5.1 and 5.2 for the GP and village codes carried by the launching intent, and
 * checks each with the server before opening its screen. Either TextView calls checkFormatTwoData,
 * which posts gpcode, villagecode and the indicator as JSON through a freshly built Retrofit
 * service while a progress dialog waits. If the reply's status is true, the server's message
 * appears in an alert. If it is false, the activity for that indicator starts. A missing
 * connection, a null body, a failed call or an exception during setup each end in a dialog, toast
 * or log entry.
 */
package com.example.pmagy_ng.format_2_domain_5

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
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

class format_2_domain_5 : AppCompatActivity() {


    private val  TAG = format_2_domain_5::class.java.name

    /**
     * Keeps a reference to the activity for building Intents inside the anonymous Callback, where
     * this no longer means the activity.
     */
    private val mContext: Context = this

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_format_2_domain_5)

        initView()
    }
    private fun initView(){



        // The activity needs both "gpcode" and "village" extras, and !! throws in onCreate if
        // either is absent.
        val gpCode = intent.getStringExtra("gpcode")!!
        val villageCode = intent.getStringExtra("village")!!


        // The listener sends "5.1", and the callback's when later matches that exact string to
        // choose format_2_domain_5_1.
        findViewById<TextView>(R.id.tv_format_2_domain_5_1).setOnClickListener {

            checkFormatTwoData(gpCode, villageCode, "5.1")
        }

        findViewById<TextView>(R.id.tv_format_2_domain_5_2).setOnClickListener {


            checkFormatTwoData(gpCode, villageCode, "5.2")
        }
    }



    /**
     * Runs the whole check for one indicator: connectivity test, progress dialog, request
     * building, an asynchronous call, then a dialog or a screen change depending on the reply.
     */
    fun checkFormatTwoData(gpcode: String, villagecode: String, monitorableindicator: String) {
        if (DetectConnection.checkInternetConnection(this)) {
            // Created fresh for each tap and dismissed on every outcome below. Any branch added
            // later must also dismiss it.
            val mRegProgress = ProgressDialog(this)
            mRegProgress.setMessage("Please wait...")
            mRegProgress.setCanceledOnTouchOutside(false)
            mRegProgress.show()
                try {


                val jsonObject = JSONObject()

                // For indicator 5.2 the object becomes
                // {"gpcode":gpcode,"villagecode":villagecode,"monitorableindicator":"5.2"}. A
                // failed put is only printed, and sending continues.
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
                        // The JSON is sent as the literal request body with media type
                        // application/json; charset=utf-8.
                        myreqbody = RequestBody.create(
                            MediaType.parse("application/json; charset=utf-8"),
                            JSONObject(jsonObject.toString()).toString()
                        )
                    }catch (e: JSONException) {
                        e.printStackTrace()
                    }

                    // Lenient parsing lets Gson tolerate loosely formed JSON in the reply. The
                    // Retrofit instance is rebuilt per request against AppConstants.BASE_URL.
                    val gson = GsonBuilder()
                        .setLenient()
                        .create()

                    val retrofit = Retrofit.Builder()
                        .baseUrl(AppConstants.BASE_URL).addConverterFactory(GsonConverterFactory.create(gson)).build()
                    val service = retrofit.create(APIInterface::class.java)

                    val arrayListCall =  service.checkFormatTwoData(myreqbody)

                    // The callbacks arrive on the main thread on Android, which is what lets them
                    // touch dialogs and start activities directly.
                    arrayListCall.enqueue(object : Callback<CommonResponse> {
                        override fun onResponse(call: Call<CommonResponse>, response: Response<CommonResponse>) {
                            mRegProgress.dismiss()
                            // The body is read once into body. A null body, which Retrofit returns
                            // for non-2xx codes, shows the unavailable toast and stops.
                            val body = response.body()
                            if (body == null) {
                                Toast.makeText(this@format_2_domain_5, resources.getString(R.string.msg_temporarily_unavailable), Toast.LENGTH_LONG).show()
                                return
                            }
                            // Status true shows the server's response text and stays on this
                            // screen. Status false falls through to the indicator's screen.
                            if (body.status!!) {
                                var msg = response.body()!!.response

                                showDialog(msg)

                            } else {
                                // Only "5.1" and "5.2" are matched, and any other code opens
                                // nothing. The Intents carry no extras.
                                when (monitorableindicator) {


                                    "5.1" -> {
                                        startActivity(Intent(mContext,format_2_domain_5_1::class.java))
                                    }
                                    "5.2" -> {
                                        startActivity(Intent(mContext,format_2_domain_5_2::class.java))
                                    }

                                }
                            }
                        }

                        // Besides the toast, the throwable's message is logged under the tag
                        // "onFailure: " for diagnosis.
                        override fun onFailure(call: Call<CommonResponse>, t: Throwable) {
                            mRegProgress.dismiss()
                            Toast.makeText(this@format_2_domain_5, resources.getString(R.string.msg_temporarily_unavailable), Toast.LENGTH_LONG).show()
                            Log.e("onFailure: ",t.message.toString())
                        }
                    })
                } catch (e: JSONException) {
                    mRegProgress.dismiss()
                    Toast.makeText(this, resources.getString(R.string.msg_temporarily_unavailable), Toast.LENGTH_LONG).show()
                    e.printStackTrace()
                }
            } catch (e: Exception) {
                mRegProgress.dismiss()
                Toast.makeText(this, resources.getString(R.string.something_problem), Toast.LENGTH_SHORT).show()
                e.printStackTrace()
            }
        }
        else{
            // With no connection no request is made and no progress dialog is shown.
            promptInternetConnect()
        }
    }

    /**
     * Non-cancelable notice. OK only closes it, and the user retries by tapping a label again.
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
     * Displays the server-supplied message. With setCancelable(false) on the dialog, back and
     * outside touches are ignored, so only OK closes it.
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
