/*
 * Screen that lists six indicator entries (1.1, 1.2, 1.4, 1.6, 1.7 and 1.8) for one village and
 * checks each against the server before letting the user open it. Tapping an entry posts the gram
 * panchayat code, village code and indicator label as JSON through Retrofit. A true status shows
 * the server's message in a dialog, and a false status opens the screen for that indicator. A
 * missing body or a failed call shows a "temporarily unavailable" toast. With no connection, no
 * request is sent and an alert is shown instead.
 */
package com.example.pmagy_ng.format_2_domain_1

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

class format_2_domain_1 : AppCompatActivity() {

    private val TAG: String? = format_2_domain_1::class.java.name
    /**
     * Kept so the Intents built inside the Retrofit callback can reach the activity, because
     * `this` there refers to the anonymous Callback.
     */
    private val mContext: Context = this

    // Overriding the onCreate() method
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_format_2_domain_1)
        initView()
    }

    // Binds each indicator entry to its format check
    private fun initView() {
        // The launching Intent must carry both the "gpcode" and "village" extras; if either is
        // absent, `!!` throws and the screen crashes while it is being created.
        val gpCode = intent.getStringExtra("gpcode")!!
        val villageCode = intent.getStringExtra("village")!!

        // Each label passed here must match a branch of the `when` in onResponse; otherwise a
        // false status opens nothing.
        findViewById<TextView>(R.id.tv_format_2_domain_1_1).setOnClickListener {
            checkFormatTwoData(gpCode, villageCode, "1.1")
        }

        findViewById<TextView>(R.id.tv_format_2_domain_1_2).setOnClickListener {
            checkFormatTwoData(gpCode, villageCode, "1.2")
        }

        findViewById<TextView>(R.id.tv_format_2_domain_1_4).setOnClickListener {
            checkFormatTwoData(gpCode, villageCode, "1.4")
        }

        findViewById<TextView>(R.id.tv_format_2_domain_1_6).setOnClickListener {
            checkFormatTwoData(gpCode, villageCode, "1.6")
        }

        findViewById<TextView>(R.id.tv_format_2_domain_1_7).setOnClickListener {
            checkFormatTwoData(gpCode, villageCode, "1.7")
        }

        findViewById<TextView>(R.id.tv_format_2_domain_1_8).setOnClickListener {
            checkFormatTwoData(gpCode, villageCode, "1.8")
        }
    }

    /**
     * Sends one check request and routes the result. The progress dialog is dismissed on every
     * path: response, failure, or an exception while building the call.
     */
    fun checkFormatTwoData(
        gpcode: String,
        villagecode: String,
        monitorableindicator: String
    ) {
        if (DetectConnection.checkInternetConnection(this)) {
            // progress bar
            val mRegProgress = ProgressDialog(this)
            mRegProgress.setMessage("Please wait...")
            mRegProgress.setCanceledOnTouchOutside(false)
            mRegProgress.show()
            try {
                val jsonObject = JSONObject()
                // A failed put is only printed, so the request still goes out, possibly missing
                // that key.
                try {
                    jsonObject.put("gpcode", gpcode)
                    jsonObject.put("villagecode", villagecode)
                    jsonObject.put("monitorableindicator", monitorableindicator)
                } catch (e1: JSONException) {
                    e1.printStackTrace()
                }
                // payload
                var myreqbody: RequestBody? = null
                try {
                    // The body is the JSON text sent as UTF-8 JSON. If creation throws, myreqbody
                    // stays null and that null is still passed to the service call.
                    myreqbody = RequestBody.create(
                        MediaType.parse("application/json; charset=utf-8"),
                        JSONObject(jsonObject.toString()).toString()
                    )
                } catch (e1: JSONException) {
                    e1.printStackTrace()
                }

                // creating gson object to call apis
                val gson = GsonBuilder().setLenient().create()

                //creating retrofit object
                val retrofit =
                    Retrofit.Builder().baseUrl(AppConstants.BASE_URL)
                        .addConverterFactory(GsonConverterFactory.create(gson)).build()

                //creating our api
                val service = retrofit.create(APIInterface::class.java)

                val arrayListCall: Call<CommonResponse> = service.checkFormatTwoData(myreqbody)
                //enquing for the response
                arrayListCall.enqueue(object : Callback<CommonResponse> {
                    override fun onResponse(
                        call: Call<CommonResponse>,
                        response: Response<CommonResponse>
                    ) {
                        mRegProgress.dismiss()
                        // A null body (for example an error HTTP status) or a missing status both
                        // give null and fall into the toast branch.
                        val status = response.body()?.status
                        if (status == null) {
                            Toast.makeText(
                                this@format_2_domain_1,
                                resources.getString(R.string.msg_temporarily_unavailable),
                                Toast.LENGTH_LONG
                            ).show()
                        } else if (status) {
                            // A true status means the entry should not be opened; the server's
                            // response text is shown instead and must be non-null here.
                            showDialog(response.body()!!.response!!)
                        } else {
                            // A false status opens the screen for the tapped label; for example
                            // "1.4" starts format_2_domain_1_4. An unlisted label does nothing.
                            when (monitorableindicator) {
                                "1.1" -> startActivity(Intent(mContext, format_2_domain_1_1::class.java))
                                "1.2" -> startActivity(Intent(mContext, format_2_domain_1_2::class.java))
                                "1.4" -> startActivity(Intent(mContext, format_2_domain_1_4::class.java))
                                "1.6" -> startActivity(Intent(mContext, format_2_domain_1_6::class.java))
                                "1.7" -> startActivity(Intent(mContext, format_2_domain_1_7::class.java))
                                "1.8" -> startActivity(Intent(mContext, format_2_domain_1_8::class.java))
                            }
                        }
                    }

                    // Called for network errors or when the reply cannot be converted, so the user
                    // sees the same unavailable toast.
                    override fun onFailure(call: Call<CommonResponse>, t: Throwable) {
                        mRegProgress.dismiss()
                        Toast.makeText(
                            this@format_2_domain_1,
                            resources.getString(R.string.msg_temporarily_unavailable),
                            Toast.LENGTH_LONG
                        ).show()
                        Log.e("onFailure: ", t.message.toString())
                    }
                })
            } catch (je: JSONException) {
                // Covers exceptions thrown while the request is being built, before enqueue
                // returns.
                mRegProgress.dismiss()
                Toast.makeText(
                    this,
                    resources.getString(R.string.msg_temporarily_unavailable),
                    Toast.LENGTH_LONG
                ).show()
                je.printStackTrace()
            } catch (e: Exception) {
                // Any other setup error gets a different, shorter toast.
                mRegProgress.dismiss()
                Toast.makeText(this, resources.getString(R.string.something_problem), Toast.LENGTH_SHORT)
                    .show()
                e.printStackTrace()
            }
        } else {
            promptInternetConnect()
        }
    }


    // on Internet switch not on
    private fun promptInternetConnect() {
        // Not cancelable, so only the OK button closes the alert; no retry is offered.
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
     * Shows the server's message in an alert that can only be closed with OK.
     */
    fun showDialog(msg: String) {
        val builder: AlertDialog.Builder = AlertDialog.Builder(this)
        builder.setMessage(msg)
        builder.setIcon(android.R.drawable.ic_dialog_alert)
        builder.setPositiveButton("OK") { dialogInterface, which ->
            dialogInterface.dismiss()
        }
        val alertDialog: AlertDialog = builder.create()
        // Stops the Back button and outside touches from closing the message.
        alertDialog.setCancelable(false)
        alertDialog.show()
    }
}
