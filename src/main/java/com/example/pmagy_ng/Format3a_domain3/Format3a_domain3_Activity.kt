/*
 * Shows a menu of domain-3 indicator buttons and, when no household id is saved yet, asks the
 * server for one. On start, theview binds the buttons, loads the gp and village codes from the
 * "pmagy" preferences, and sends each button click to Format3aCheckIndicator with that button's
 * indicator label. getHH_id builds a JSON body from those codes and from household details kept in
 * Paper storage, then posts it through a Retrofit APIInterface. On a successful reply it saves the
 * returned id under "form3a_hh_id". Without a connection it shows an alert instead of sending
 * anything.
 */
package com.example.pmagy_ng.Format3a_domain3

import android.app.AlertDialog
import android.app.ProgressDialog
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.example.pmagy_ng.APIClient.APIInterface
import com.example.pmagy_ng.R
import com.example.pmagy_ng.apputils.AppConstantForJava
import com.example.pmagy_ng.apputils.DetectConnection
import com.example.pmagy_ng.main_activities.Format3aCheckIndicator
import com.example.pmagy_ng.viewModel.HHid.HHidResponse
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

import timber.log.Timber

class Format3a_domain3_Activity : AppCompatActivity() {

    private lateinit var btnFormat3aDomain3_1 : TextView
    private lateinit var btnFormat3aDomain3_3 : TextView
    private lateinit var btnFormat3aDomain3_4 : TextView
    private lateinit var btnFormat3aDomain3_5 : TextView
    private lateinit var btnFormat3aDomain3_6 : TextView
    private lateinit var btnFormat3aDomain3_7 : TextView
    private lateinit var btnFormat3aDomain3_8 : TextView
    private lateinit var btnFormat3aDomain3_9 : TextView
    private lateinit var btnFormat3aDomain3_10: TextView

    /**
     * The two codes are filled by theview before getHH_id reads them, and they fall back to ""
     * when the preference key is absent.
     */
    private var _gpCode : String = ""
    private var _villageCode : String = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_format3a_domain3_)
        theview()
    }

    private fun theview() {
        btnFormat3aDomain3_1 = findViewById(R.id.btn_format3a_domain3_1)
        btnFormat3aDomain3_3 = findViewById(R.id.btn_format3a_domain3_3)
        btnFormat3aDomain3_4 = findViewById(R.id.btn_format3a_domain3_4)
        btnFormat3aDomain3_5 = findViewById(R.id.btn_format3a_domain3_5)
        btnFormat3aDomain3_6 = findViewById(R.id.btn_format3a_domain3_6)
        btnFormat3aDomain3_7 = findViewById(R.id.btn_format3a_domain3_7)
        btnFormat3aDomain3_8 = findViewById(R.id.btn_format3a_domain3_8)
        btnFormat3aDomain3_9 = findViewById(R.id.btn_format3a_domain3_9)
        btnFormat3aDomain3_10 = findViewById(R.id.btn_format3a_domain3_10)

        val pref = applicationContext.getSharedPreferences("pmagy", 0) // 0 - for private mode
        // The codes must be loaded before the check below, because getHH_id puts these fields into
        // its request body.
        this._gpCode = pref.getString("form3a_gpcode", "").toString()
        this._villageCode = pref.getString("form3a_villagecode", "").toString()

        // The request runs only when this key is absent from the "pmagy" preferences, so an id
        // already stored there skips the network call.
        if (!pref.contains("form3a_hh_id")) {
            getHH_id()
        }

        // Every listener passes the activity and a fixed label such as "3.1", and
        // Format3aCheckIndicator decides what happens for that label.
        btnFormat3aDomain3_1.setOnClickListener(View.OnClickListener {
            Format3aCheckIndicator.checkFormat3aData(this@Format3a_domain3_Activity, "3.1")
        })

        btnFormat3aDomain3_3.setOnClickListener(View.OnClickListener {
            Format3aCheckIndicator.checkFormat3aData(this@Format3a_domain3_Activity, "3.3")
        })
        btnFormat3aDomain3_4.setOnClickListener(View.OnClickListener {
            Format3aCheckIndicator.checkFormat3aData(this@Format3a_domain3_Activity, "3.4")
        })

        btnFormat3aDomain3_5.setOnClickListener(View.OnClickListener {
            Format3aCheckIndicator.checkFormat3aData(this@Format3a_domain3_Activity, "3.5")
        })
        btnFormat3aDomain3_6.setOnClickListener(View.OnClickListener {
            Format3aCheckIndicator.checkFormat3aData(this@Format3a_domain3_Activity, "3.6")
        })
        btnFormat3aDomain3_7.setOnClickListener(View.OnClickListener {
            Format3aCheckIndicator.checkFormat3aData(this@Format3a_domain3_Activity, "3.7")
        })
        btnFormat3aDomain3_8.setOnClickListener(View.OnClickListener {
            Format3aCheckIndicator.checkFormat3aData(this@Format3a_domain3_Activity, "3.8")
        })
        btnFormat3aDomain3_9.setOnClickListener(View.OnClickListener {
            Format3aCheckIndicator.checkFormat3aData(this@Format3a_domain3_Activity, "3.9")
        })
        btnFormat3aDomain3_10.setOnClickListener(View.OnClickListener {
            Format3aCheckIndicator.checkFormat3aData(this@Format3a_domain3_Activity, "3.10")
        })
    }

    private fun getHH_id() {
        if (DetectConnection.checkInternetConnection(this)) {
            // The dialog blocks touches outside it, and it is dismissed on every exit: in
            // onResponse, in onFailure and in both catch blocks.
            val progressDialog = ProgressDialog(this)
            progressDialog.setMessage("Please Wait...")
            progressDialog.setCanceledOnTouchOutside(false)
            progressDialog.show()

            try {
                val jsonObject = JSONObject()
                try {
                    // An empty code is sent as "", so the server always receives the gpcode and
                    // villagecode keys.
                    jsonObject.put(
                        "gpcode",
                        if (TextUtils.isEmpty(this._gpCode)) "" else this._gpCode
                    )
                    jsonObject.put(
                        "villagecode",
                        if (TextUtils.isEmpty(this._villageCode)) "" else this._villageCode
                    )
                    // Each Paper key is checked with exist and then read with a "" default, so a
                    // missing entry becomes an empty string rather than a missing field, and the
                    // body always holds six keys.
                    jsonObject.put(
                        "hh_no_addr",
                        if (Paper.book().exist("hh_no_addr")) Paper.book()
                            .read("hh_no_addr", "") else ""
                    )
                    jsonObject.put(
                        "hh_head",
                        if (Paper.book().exist("hh_head")) Paper.book().read("hh_head", "") else ""
                    )
                    jsonObject.put(
                        "hh_members",
                        if (Paper.book().exist("hh_members")) Paper.book()
                            .read("hh_members", "") else ""
                    )
                    jsonObject.put(
                        "category",
                        if (Paper.book().exist("category")) Paper.book().read("category", "") else ""
                    )

                    var myreqbody: RequestBody? = null

                    try {
                        // Parsing and serialising again produces the JSON text that is wrapped as
                        // a UTF-8 JSON request body.
                        val myres = JSONObject(jsonObject.toString()).toString()
                        myreqbody = RequestBody.create(
                            MediaType.parse("application/json; charset=utf-8"),
                            myres
                        )
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                    // Lenient Gson accepts slightly malformed JSON in the reply, and a new
                    // Retrofit client is built against JAVA_BASE_URL on each call.
                    val gson = GsonBuilder().setLenient().create()
                    val retrofit = Retrofit.Builder().baseUrl(AppConstantForJava.JAVA_BASE_URL)
                        .addConverterFactory(GsonConverterFactory.create(gson)).build()
                    val service = retrofit.create(APIInterface::class.java)
                    val arrayListCall = service.getHHid(myreqbody)
                    // enqueue runs the request in the background, and on Android Retrofit delivers
                    // these callbacks on the main thread, so the dialog and toasts can be touched
                    // directly.
                    arrayListCall.enqueue(object : Callback<HHidResponse> {
                        override fun onResponse(
                            call: Call<HHidResponse>,
                            response: Response<HHidResponse>
                        ) {
                            val statusCode = response.code()
                            progressDialog.dismiss()
                            // Only HTTP 200 counts as success. For example, a 200 reply whose
                            // status is false stores nothing and shows no message, while a 500
                            // reply shows the something_problem toast.
                            if (statusCode == 200) {
                                if (response.body()!!.response.status) {
                                    // The id is written to the AppConstants.PREF_NAME preferences,
                                    // and apply saves it in the background without blocking the
                                    // callback.
                                    val sharedPref = getSharedPreferences(
                                        AppConstants.PREF_NAME,
                                        AppConstants.PRIVATE_MODE
                                    )
                                    val editor = sharedPref.edit()
                                    editor.putString(
                                        "form3a_hh_id",
                                        response.body()!!.response.getHH_id()
                                    )
                                        .apply()
                                }
                            } else {
                                Toast.makeText(
                                    this@Format3a_domain3_Activity,
                                    resources.getString(R.string.something_problem),
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        }

                        // onFailure handles errors where no HTTP reply arrives, such as network
                        // errors or timeouts. It logs the message through Timber and shows the
                        // temporarily unavailable toast.
                        override fun onFailure(call: Call<HHidResponse>, t: Throwable) {
                            progressDialog.dismiss()
                            Timber.i("onFailure : " + t.message)
                            Toast.makeText(
                                this@Format3a_domain3_Activity,
                                resources.getString(R.string.msg_temporarily_unavailable),
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    })
                } catch (e: JSONException) {
                    // This catches a failure in any of the put calls above, so no request is sent.
                    progressDialog.dismiss()
                    Toast.makeText(
                        this@Format3a_domain3_Activity,
                        resources.getString(R.string.something_problem),
                        Toast.LENGTH_SHORT
                    ).show()
                    e.printStackTrace()
                }
            } catch (e: Exception) {
                // This outer catch handles any other exception raised while building or sending
                // the call, such as an invalid base URL given to Retrofit.Builder.
                progressDialog.dismiss()
                e.printStackTrace()
                Toast.makeText(
                    this@Format3a_domain3_Activity,
                    resources.getString(R.string.something_problem),
                    Toast.LENGTH_SHORT
                ).show()
            }
        } else {
            // Offline, no request is made and nothing retries after the alert closes; the id is
            // requested again only when theview runs next.
            promptInternetConnect()
        }
    }

    private fun promptInternetConnect() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(R.string.title_alert_no_intenet)
        // Because the dialog is not cancelable, only the OK button closes it, and the button
        // simply dismisses it.
        builder.setCancelable(false)
        builder.setMessage(R.string.msg_alert_no_internet)

        builder.setPositiveButton("OK") { dialog, which ->
            dialog.dismiss()
        }

        val dialog = builder.create()
        dialog.show()
    }
}
