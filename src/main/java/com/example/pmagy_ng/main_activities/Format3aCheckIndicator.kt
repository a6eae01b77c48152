/*
 * Sends the current household's saved details, together with one monitorable indicator, to the
 * server and acts on the reply. checkFormat3aData reads the household fields from Paper's default
 * book and packs them with the indicator into a JSON body. It posts that body through an
 * APIInterface that Retrofit builds on AppConstants.BASE_URL. A true status shows the server's
 * text in a dialog, and a false status opens the Format3a screen that matches the indicator. A
 * progress dialog is shown before the request and is dismissed in each callback and catch path.
 * Without a connection only an alert appears and no request is made.
 */
package com.example.pmagy_ng.main_activities

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.util.Log
import android.widget.Toast

import com.example.pmagy_ng.APIClient.APIInterface
import com.example.pmagy_ng.Format3a_domain1.Format3a_domain1_3
import com.example.pmagy_ng.Format3a_domain1.Format3a_domain1_5
import com.example.pmagy_ng.Format3a_domain10.Format3a_domain10_1
import com.example.pmagy_ng.Format3a_domain10.Format3a_domain10_2
import com.example.pmagy_ng.Format3a_domain10.Format3a_domain10_3
import com.example.pmagy_ng.Format3a_domain2.Format3a_domain2_1
import com.example.pmagy_ng.Format3a_domain2.Format3a_domain2_2
import com.example.pmagy_ng.Format3a_domain2.Format3a_domain2_3
import com.example.pmagy_ng.Format3a_domain2.Format3a_domain2_4
import com.example.pmagy_ng.Format3a_domain2.Format3a_domain2_5
import com.example.pmagy_ng.Format3a_domain2.Format3a_domain2_6
import com.example.pmagy_ng.Format3a_domain2.Format3a_domain2_7
import com.example.pmagy_ng.Format3a_domain3.Format3a_domain3_1
import com.example.pmagy_ng.Format3a_domain3.Format3a_domain3_10
import com.example.pmagy_ng.Format3a_domain3.Format3a_domain3_3
import com.example.pmagy_ng.Format3a_domain3.Format3a_domain3_4
import com.example.pmagy_ng.Format3a_domain3.Format3a_domain3_5
import com.example.pmagy_ng.Format3a_domain3.Format3a_domain3_6
import com.example.pmagy_ng.Format3a_domain3.Format3a_domain3_7
import com.example.pmagy_ng.Format3a_domain3.Format3a_domain3_8
import com.example.pmagy_ng.Format3a_domain3.Format3a_domain3_9
import com.example.pmagy_ng.Format3a_domain4.Format3a_domain4_1
import com.example.pmagy_ng.Format3a_domain4.Format3a_domain4_2
import com.example.pmagy_ng.Format3a_domain4.Format3a_domain4_3
import com.example.pmagy_ng.Format3a_domain5.Format3a_domain5_3
import com.example.pmagy_ng.Format3a_domain6.Format3a_domain6_2
import com.example.pmagy_ng.Format3a_domain6.Format3a_domain6_3
import com.example.pmagy_ng.Format3a_domain6.Format3a_domain6_4
import com.example.pmagy_ng.Format3a_domain7.Format3a_domain7_1
import com.example.pmagy_ng.Format3a_domain7.Format3a_domain7_2
import com.example.pmagy_ng.Format3a_domain7.Format3a_domain7_3
import com.example.pmagy_ng.Format3a_domain8.Format3a_domain8_1
import com.example.pmagy_ng.Format3a_domain8.Format3a_domain8_2
import com.example.pmagy_ng.Format3a_domain8.Format3a_domain8_3
import com.example.pmagy_ng.Format3a_domain8.Format3a_domain8_4
import com.example.pmagy_ng.Format3a_domain9.Format3a_domain9_3
import com.example.pmagy_ng.R
import com.example.pmagy_ng.apputils.DetectConnection
import com.example.pmagy_ng.common_response.CommonResponse
import com.google.gson.GsonBuilder
import com.landaren.landaren.apputils.AppConstants

import io.paperdb.Paper

import okhttp3.MediaType
import okhttp3.RequestBody

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Holds nothing but companion functions, so callers use
 * Format3aCheckIndicator.checkFormat3aData(...) without creating an instance.
 */
class Format3aCheckIndicator {
    companion object {
        /**
         * The context shows progress and alert dialogs, toasts and new activities, so it needs to
         * be one that can host dialogs, such as an Activity. The monitorableindicator is sent
         * unchanged and also picks the screen to open; for example, "2.4" with a false status
         * opens Format3a_domain2_4.
         */
        fun checkFormat3aData(context: Context, monitorableindicator: String) {
            // Each household field starts as "" so that a key never saved in Paper is still sent,
            // as an empty string.
            var gpcode: String? = ""
            var villagecode: String? = ""
            var hh_no_addr: String? = ""
            var hh_members: String? = ""
            var category: String? = ""
            var hh_head: String? = ""
            var hhid_address: String? = ""

            // The exist check and the "" default in read both give "" for a missing key, so the
            // two guard the same case.
            if (Paper.book().exist("gpcode")) {
                gpcode = Paper.book().read("gpcode", "")
            }
            if (Paper.book().exist("villagecode")) {
                villagecode = Paper.book().read("villagecode", "")
            }
            if (Paper.book().exist("hh_no_addr")) {
                hh_no_addr = Paper.book().read("hh_no_addr", "")
            }
            if (Paper.book().exist("hh_members")) {
                hh_members = Paper.book().read("hh_members", "")
            }
            if (Paper.book().exist("category")) {
                category = Paper.book().read("category", "")
            }
            if (Paper.book().exist("hh_head")) {
                hh_head = Paper.book().read("hh_head", "")
            }
            if (Paper.book().exist("hhid_address")) {
                hhid_address = Paper.book().read("hhid_address", "")
            }
            // The request, and everything below it, runs only when the connection check passes;
            // otherwise the else branch shows the no-internet alert.
            if (DetectConnection.checkInternetConnection(context)) {
                // A touch outside the dialog does not close it, so it stays up until the callback
                // or a catch dismisses it.
                val mRegProgress =
                    ProgressDialog(context)
                // The message is a fixed English string, not a string resource like the toasts
                // below.
                mRegProgress.setMessage("Please wait...")
                mRegProgress.setCanceledOnTouchOutside(false)
                mRegProgress.show()
                try {
                    // The body holds eight keys: gpcode, villagecode, hh_no_addr,
                    // monitorableindicator, hh_members, category, hh_head and hhid_address.
                    val jsonObject =
                        JSONObject()
                    try {
                        // The values are String?, and org.json's put removes a key when its value
                        // is null, so a null field would leave its key out of the body instead of
                        // sending null.
                        jsonObject.put(
                            "gpcode",
                            gpcode
                        )
                        jsonObject.put(
                            "villagecode",
                            villagecode
                        )
                        jsonObject.put(
                            "hh_no_addr",
                            hh_no_addr
                        )
                        jsonObject.put(
                            "monitorableindicator",
                            monitorableindicator
                        )
                        jsonObject.put(
                            "hh_members",
                            hh_members
                        )
                        jsonObject.put(
                            "category",
                            category
                        )
                        jsonObject.put(
                            "hh_head",
                            hh_head
                        )
                        jsonObject.put(
                            "hhid_address",
                            hhid_address
                        )
                    } catch (e: JSONException) {
                        // A failure while building the object is only printed, and the code goes
                        // on to send whatever keys were put before it.
                        e.printStackTrace()
                    }
                    try {
                        // If creating the body fails, myreqbody stays null and that null is what
                        // gets passed to service.checkFormat3aData.
                        var myreqbody: RequestBody? =
                            null
                        try {
                            // The object is turned back into text, parsed and turned into text
                            // again, which yields the same keys and values. That text is sent as a
                            // UTF-8 JSON request body.
                            myreqbody =
                                RequestBody.create(
                                    MediaType.parse(
                                        "application/json; charset=utf-8"
                                    ),
                                    JSONObject(
                                        jsonObject.toString()
                                    ).toString()
                                )
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                        // A lenient Gson lets the converter read replies that are not strictly
                        // valid JSON into CommonResponse.
                        val gson =
                            GsonBuilder().setLenient().create()
                        // A new Retrofit instance and service are built on every call. Retrofit
                        // rejects a base URL that does not end in "/", and the
                        // IllegalArgumentException it throws would fall through to the outer
                        // catch.
                        val retrofit =
                            Retrofit.Builder().baseUrl(
                                AppConstants.BASE_URL
                            )
                                .addConverterFactory(
                                    GsonConverterFactory.create(
                                        gson
                                    )
                                ).build()
                        val service =
                            retrofit.create(
                                APIInterface::class.java
                            )
                        // The call is queued with enqueue, so this method returns at once while
                        // the spinner is still showing; the result arrives only through the
                        // callback below.
                        val arrayListCall =
                            service.checkFormat3aData(
                                myreqbody
                            )
                        arrayListCall.enqueue(object :
                            Callback<CommonResponse?> {
                            // Retrofit on Android runs this on the main thread for any HTTP reply,
                            // whatever its status code, so the toasts, dialogs and activity starts
                            // below can run directly.
                            override fun onResponse(
                                call: Call<CommonResponse?>,
                                response: Response<CommonResponse?>
                            ) {
                                // The spinner is dismissed before branching, so no outcome of the
                                // reply leaves it on screen.
                                mRegProgress.dismiss()
                                // An error response has no body, and a body may lack a status;
                                // both get the same notice as a failed call. True shows the
                                // server's response text and opens no screen.
                                val body = response.body()
                                if (body == null || body.status == null) {
                                    Toast.makeText(
                                        context,
                                        context.resources.getString(R.string.msg_temporarily_unavailable),
                                        Toast.LENGTH_SHORT
                                    )
                                        .show()
                                } else if (body.status == true) {
                                    // The server's response text becomes the dialog message, and
                                    // no screen is opened in this case.
                                    showDialog(
                                        context,
                                        body.response
                                    )
                                } else {
                                    // Indicators are matched as whole strings, so "3.10" opens
                                    // Format3a_domain3_10 and is not confused with "3.1". Each
                                    // Intent carries no extras. An indicator that has no branch
                                    // reaches else and does nothing, so the spinner is gone and no
                                    // toast, dialog or screen follows.
                                    when (monitorableindicator) {
                                        "1.3" -> context.startActivity(
                                            Intent(
                                                context,
                                                Format3a_domain1_3::class.java
                                            )
                                        )
                                        "1.5" -> context.startActivity(
                                            Intent(
                                                context,
                                                Format3a_domain1_5::class.java
                                            )
                                        )
                                        "3.1" -> context.startActivity(
                                            Intent(
                                                context,
                                                Format3a_domain3_1::class.java
                                            )
                                        )
                                        "5.3" -> context.startActivity(
                                            Intent(
                                                context,
                                                Format3a_domain5_3::class.java
                                            )
                                        )
                                        "9.3" -> context.startActivity(
                                            Intent(
                                                context,
                                                Format3a_domain9_3::class.java
                                            )
                                        )
                                        "3.10" ->context.startActivity(
                                                Intent(
                                                    context,
                                                    Format3a_domain3_10::class.java
                                                )
                                            )
                                        "2.1" ->context.startActivity(
                                            Intent(
                                                context,
                                                Format3a_domain2_1::class.java
                                            )
                                        )
                                        "2.2" ->context.startActivity(
                                            Intent(
                                                context,
                                                Format3a_domain2_2::class.java
                                            )
                                        )
                                        "2.3" ->context.startActivity(
                                            Intent(
                                                context,
                                                Format3a_domain2_3::class.java
                                            )
                                        )
                                        "2.4" ->context.startActivity(
                                            Intent(
                                                context,
                                                Format3a_domain2_4::class.java
                                            )
                                        )"2.5" ->context.startActivity(
                                        Intent(
                                            context,
                                            Format3a_domain2_5::class.java
                                        )
                                    )
                                        "2.6" ->context.startActivity(
                                            Intent(
                                                context,
                                                Format3a_domain2_6::class.java
                                            )
                                        )
                                        "2.7" ->context.startActivity(
                                            Intent(
                                                context,
                                                Format3a_domain2_7::class.java
                                            )
                                        )
                                        "3.3" ->context.startActivity(
                                            Intent(
                                                context,
                                                Format3a_domain3_3::class.java
                                            )
                                        )"3.4" ->context.startActivity(
                                        Intent(
                                            context,
                                            Format3a_domain3_4::class.java
                                        )
                                    )"3.5" ->context.startActivity(
                                        Intent(
                                            context,
                                            Format3a_domain3_5::class.java
                                        )
                                    )"3.6" ->context.startActivity(
                                        Intent(
                                            context,
                                            Format3a_domain3_6::class.java
                                        )
                                    )"3.7" ->context.startActivity(
                                        Intent(
                                            context,
                                            Format3a_domain3_7::class.java
                                        )
                                    )"3.8" ->context.startActivity(
                                        Intent(
                                            context,
                                            Format3a_domain3_8::class.java
                                        )
                                    )"3.9" ->context.startActivity(
                                        Intent(
                                            context,
                                            Format3a_domain3_9::class.java
                                        )
                                    )"4.1" ->context.startActivity(
                                        Intent(
                                            context,
                                            Format3a_domain4_1::class.java
                                        )
                                    )
                                        "4.2" ->context.startActivity(
                                            Intent(
                                                context,
                                                Format3a_domain4_2::class.java
                                            )
                                        )
                                        "4.3" ->context.startActivity(
                                            Intent(
                                                context,
                                                Format3a_domain4_3::class.java
                                            )
                                        )"6.2" ->context.startActivity(
                                        Intent(
                                            context,
                                            Format3a_domain6_2::class.java
                                        )
                                    )"6.3" ->context.startActivity(
                                        Intent(
                                            context,
                                            Format3a_domain6_3::class.java
                                        )
                                    )"6.4" ->context.startActivity(
                                        Intent(
                                            context,
                                            Format3a_domain6_4::class.java
                                        )
                                    )
                                        "7.1" ->context.startActivity(
                                            Intent(
                                                context,
                                                Format3a_domain7_1::class.java
                                            )
                                        )
                                        "7.2" ->context.startActivity(
                                            Intent(
                                                context,
                                                Format3a_domain7_2::class.java
                                            )
                                        )
                                        "7.3" ->context.startActivity(
                                            Intent(
                                                context,
                                                Format3a_domain7_3::class.java
                                            )
                                        )
                                        "8.1" ->context.startActivity(
                                            Intent(
                                                context,
                                                Format3a_domain8_1::class.java
                                            )
                                        )
                                        "8.2" ->context.startActivity(
                                            Intent(
                                                context,
                                                Format3a_domain8_2::class.java
                                            )
                                        )
                                        "8.3" ->context.startActivity(
                                            Intent(
                                                context,
                                                Format3a_domain8_3::class.java
                                            )
                                        )
                                        "8.4" ->context.startActivity(
                                            Intent(
                                                context,
                                                Format3a_domain8_4::class.java
                                            )
                                        )
                                        "10.1" ->context.startActivity(
                                            Intent(
                                                context,
                                                Format3a_domain10_1::class.java
                                            )
                                        )
                                        "10.2" ->context.startActivity(
                                            Intent(
                                                context,
                                                Format3a_domain10_2::class.java
                                            )
                                        )
                                        "10.3" ->context.startActivity(
                                            Intent(
                                                context,
                                                Format3a_domain10_3::class.java
                                            )
                                        )
                                        else ->{}
                                    }
                                }
                            }

                            // Runs when no HTTP reply was obtained or the reply could not be
                            // converted. It gives the same toast as a missing body or status.
                            override fun onFailure(
                                call: Call<CommonResponse?>,
                                t: Throwable
                            ) {
                                mRegProgress.dismiss()
                                Toast.makeText(
                                    context,
                                    context.resources.getString(R.string.msg_temporarily_unavailable),
                                    Toast.LENGTH_SHORT
                                )
                                    .show()
                                // The tag is "onFailure: ", and a throwable without a message logs
                                // the text "null".
                                Log.e("onFailure: ", t.message.toString())
                            }
                        })
                    } catch (e: JSONException) {
                        // Any JSONException that escapes the request setup lands here and gets the
                        // generic "something problem" toast rather than the "temporarily
                        // unavailable" one.
                        mRegProgress.dismiss()
                        Toast.makeText(
                            context,
                            context.resources.getString(R.string.something_problem),
                            Toast.LENGTH_SHORT
                        )
                            .show()
                        e.printStackTrace()
                    }
                } catch (e: java.lang.Exception) {
                    // Any other exception thrown while building or queueing the request, such as
                    // Retrofit refusing the base URL, closes the spinner and shows the generic
                    // toast.
                    mRegProgress.dismiss()
                    Toast.makeText(
                        context,
                        context.resources.getString(R.string.something_problem),
                        Toast.LENGTH_SHORT
                    )
                        .show()
                    e.printStackTrace()
                }
            } else {
                // No spinner is shown on this path and nothing is retried; the user has to start
                // the check again.
                promptInternetConnect(context)
            }
        }

        /**
         * The alert cannot be cancelled by back or an outside touch, so only its OK button closes
         * it, and closing it does nothing more.
         */
        private fun promptInternetConnect(context: Context) {
            val builder = AlertDialog.Builder(context)
            builder.setTitle(R.string.title_alert_no_intenet)
            builder.setCancelable(false)
            builder.setMessage(R.string.msg_alert_no_internet)
            builder.setPositiveButton(
                "OK"
            ) { dialog, which ->
                dialog.dismiss()
            }
            val dialog = builder.create()
            dialog.show()
        }

        /**
         * Also public, so other code can show a message in the same non-dismissable style. The msg
         * is used as the dialog text, with the platform's alert icon.
         */
        fun showDialog(context: Context, msg: String) {
            val alertDialogBuilder = AlertDialog.Builder(context)
            alertDialogBuilder.setMessage(msg)
            alertDialogBuilder.setIcon(android.R.drawable.ic_dialog_alert)
            alertDialogBuilder.setPositiveButton(
                "OK"
            ) { dialog, which -> dialog.dismiss() }
            val alertDialog = alertDialogBuilder.create()
            // Cancelable is set on the built dialog rather than on the builder, but either way
            // back and outside touches do not close it; only OK does.
            alertDialog.setCancelable(false)
            alertDialog.show()
        }
    }
}
