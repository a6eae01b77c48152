/*
 * Offers two tappable indicator entries, 9.1 and 9.2, for the village named by the launching
 * Intent's "gpcode" and "village" extras. Each tap posts those codes, together with the indicator
 * code, to the server. checkFormatTwoData runs the request only when a connectivity check passes,
 * and keeps a progress dialog up until the asynchronous Retrofit call settles. It then branches on
 * the reply's status: true shows the server message, false opens the matching indicator screen,
 * and a missing body or status shows a toast. Offline taps get promptInternetConnect's alert
 * instead.
 */
package com.example.pmagy_ng.format_2_domain_9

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

class format_2_domain_9 : AppCompatActivity() {

    private val TAG = format_2_domain_9::class.java.name
    /**
     * Used as the Context for Intents built inside the anonymous Callback, where this would mean
     * the callback object.
     */
    private val mContext: Context = this@format_2_domain_9

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_format_2_domain_9)
        initView()
    }

    private fun initView() {
        // The !! operator makes both extras mandatory; if either is absent, onCreate throws
        // NullPointerException before the listeners are set.
        val gpCode = intent.getStringExtra("gpcode")!!
        val villageCode = intent.getStringExtra("village")!!

        (findViewById<View>(R.id.tv_format_2_domain_9_1) as TextView).setOnClickListener {
            // Only 9.1 and 9.2 are ever sent, matching the two branches of the when in onResponse.
            checkFormatTwoData(gpCode, villageCode, "9.1")
        }
        (findViewById<View>(R.id.tv_format_2_domain_9_2) as TextView).setOnClickListener {
            checkFormatTwoData(gpCode, villageCode, "9.2")
        }
    }

    /**
     * Handles one request for an indicator; in the connected branch, every outcome (either
     * callback or either catch) dismisses the progress dialog.
     */
    fun checkFormatTwoData(gpcode: String, villagecode: String, monitorableindicator: String) {
        if (DetectConnection.checkInternetConnection(this)) {
            val mRegProgress = ProgressDialog(this)
            mRegProgress.setMessage("Please wait...")
            mRegProgress.setCanceledOnTouchOutside(false)
            mRegProgress.show()

            try {
                val jsonObject = JSONObject()
                // Failures while filling the object are only logged, so the request proceeds with
                // whatever fields were set.
                try {
                    jsonObject.put("gpcode", gpcode)
                    jsonObject.put("villagecode", villagecode)
                    jsonObject.put("monitorableindicator", monitorableindicator)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                var myreqbody: RequestBody? = null
                try {
                    // For a tap on 9.2 the body is like
                    // {"gpcode":"G","villagecode":"V","monitorableindicator":"9.2"}; if creation
                    // throws, myreqbody stays null and is still passed on.
                    myreqbody = RequestBody.create(
                        MediaType.parse("application/json; charset=utf-8"),
                        JSONObject(jsonObject.toString()).toString()
                    )
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                // Gson is lenient, and a fresh Retrofit client on BASE_URL is created for every
                // tap.
                val gson = GsonBuilder().setLenient().create()
                val retrofit = Retrofit.Builder().baseUrl(AppConstants.BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create(gson)).build()
                val service = retrofit.create(APIInterface::class.java)
                val arrayListCall = service.checkFormatTwoData(myreqbody)
                // Retrofit on Android runs these callbacks on the main thread, so they can touch
                // the UI directly.
                arrayListCall.enqueue(object : Callback<CommonResponse?> {
                    override fun onResponse(
                        call: Call<CommonResponse?>,
                        response: Response<CommonResponse?>
                    ) {
                        mRegProgress.dismiss()
                        // status is null both when body() is null (Retrofit gives no body for
                        // non-2xx codes) and when the parsed reply carries no status; both cases
                        // fall to the toast below.
                        val status = response.body()?.status
                        if (status == null) {
                            Toast.makeText(
                                this@format_2_domain_9,
                                resources.getString(R.string.msg_temporarily_unavailable),
                                Toast.LENGTH_LONG
                            ).show()
                        } else if (status) {
                            // This branch is reached only after status was read from a non-null
                            // body, and body() returns that same object, so the !! holds here.
                            showDialog(response.body()!!.response)
                        } else {
                            // A false status opens the indicator's screen, e.g. 9.1 starts
                            // format_2_domain_9_1; with no else branch, any other code would only
                            // dismiss the progress dialog.
                            when (monitorableindicator) {
                                "9.1" -> {
                                    startActivity(Intent(mContext, format_2_domain_9_1::class.java))
                                }
                                "9.2" -> {
                                    startActivity(Intent(mContext, format_2_domain_9_2::class.java))
                                }
                            }
                        }
                    }

                    // Covers transport and conversion errors: the user gets the same long toast as
                    // for a missing status, and the cause is logged.
                    override fun onFailure(call: Call<CommonResponse?>, t: Throwable) {
                        mRegProgress.dismiss()
                        Toast.makeText(
                            this@format_2_domain_9,
                            resources.getString(R.string.msg_temporarily_unavailable),
                            Toast.LENGTH_LONG
                        ).show()
                        Log.e("onFailure: ", t.message.toString())
                    }
                })
            } catch (e: JSONException) {
                mRegProgress.dismiss()
                Toast.makeText(
                    this@format_2_domain_9,
                    resources.getString(R.string.msg_temporarily_unavailable),
                    Toast.LENGTH_LONG
                ).show()
                e.printStackTrace()
            } catch (e: Exception) {
                // Catches anything else thrown while building the request, client or call, and
                // shows a short generic toast.
                mRegProgress.dismiss()
                Toast.makeText(
                    this@format_2_domain_9,
                    resources.getString(R.string.something_problem),
                    Toast.LENGTH_SHORT
                ).show()
                e.printStackTrace()
            }
        } else {
            // With no connectivity, neither a progress dialog nor a request is created.
            promptInternetConnect()
        }
    }

    /**
     * The alert cannot be cancelled, and its single OK button only closes it; retrying means
     * tapping the entry again.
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
     * Displays the server's message with a warning icon; because it cannot be cancelled, back and
     * outside touches are ignored and OK is the only way out.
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
