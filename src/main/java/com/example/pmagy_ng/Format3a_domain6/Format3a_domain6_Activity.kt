/*
 * Shows the domain 6 screen, whose three tappable views pass indicator codes "6.2", "6.3" and
 * "6.4" to Format3aCheckIndicator.checkFormat3aData. On creation it reads the gp and village codes
 * from the "pmagy" preferences. When "form3a_hh_id" is absent there, it sends those codes and four
 * household values from the Paper book store to the getHHid endpoint, and it saves the returned
 * hH_id under "form3a_hh_id". With no connection it shows an alert instead, and errors show
 * toasts.
 */
package com.example.pmagy_ng.Format3a_domain6

import android.app.AlertDialog
import android.app.ProgressDialog
import android.os.Bundle
import android.text.TextUtils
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

class Format3a_domain6_Activity : AppCompatActivity() {

    private lateinit var btnFormat3aDomain6_2: TextView
    private lateinit var btnFormat3aDomain6_3: TextView
    private lateinit var btnFormat3aDomain6_4: TextView

    /**
     * Both codes default to empty strings, so the request body can still be built when the
     * preferences hold no codes.
     */
    private var _gpCode: String = ""
    private var _villageCode: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_format3a_domain6_)

        btnFormat3aDomain6_2 = findViewById(R.id.btn_format3a_domain6_2)
        btnFormat3aDomain6_3 = findViewById(R.id.btn_format3a_domain6_3)
        btnFormat3aDomain6_4 = findViewById(R.id.btn_format3a_domain6_4)

        // Mode 0 is Context.MODE_PRIVATE. getString returns a nullable String and toString makes
        // it non-null; a missing key gives the "" default.
        val pref = applicationContext.getSharedPreferences("pmagy", 0)
        _gpCode = pref.getString("form3a_gpcode", "").toString()
        _villageCode = pref.getString("form3a_villagecode", "").toString()

        // Fetch a household id from the server only if none is stored yet
        if(!pref.contains("form3a_hh_id")){
            // The request is queued asynchronously, so onCreate goes on to wire the buttons
            // without waiting for the reply.
            getHH_id()
        }

        btnFormat3aDomain6_2.setOnClickListener {
            Format3aCheckIndicator.checkFormat3aData(this, "6.2")
        }

        btnFormat3aDomain6_3.setOnClickListener {
            Format3aCheckIndicator.checkFormat3aData(this, "6.3")
        }

        btnFormat3aDomain6_4.setOnClickListener {
            Format3aCheckIndicator.checkFormat3aData(this, "6.4")
        }
    }

    /**
     * Builds a JSON body from the stored codes and household details, sends it through Retrofit,
     * and stores the returned id. A progress dialog covers the wait, and every path after show()
     * dismisses it.
     */
    private fun getHH_id() {
        if (DetectConnection.checkInternetConnection(this)) run {
            val progressDialog = ProgressDialog(this)
            progressDialog.setMessage("Please Wait...")
            // Tapping outside cannot close the dialog while the call is pending.
            progressDialog.setCanceledOnTouchOutside(false)
            progressDialog.show()
            try {
                val jb = JSONObject()
                try {
                    // Both branches put the key, so a blank code is sent as "gpcode": "" and is
                    // never left out.
                    if (TextUtils.isEmpty(_gpCode)) {
                        jb.put("gpcode", "")
                    } else {
                        jb.put("gpcode", _gpCode)
                    }
                    if (TextUtils.isEmpty(_villageCode)) {
                        jb.put("villagecode", "")
                    } else {
                        jb.put("villagecode", _villageCode)
                    }
                    // Each Paper key is read only if it exists and is otherwise sent as "", so the
                    // body always carries all six keys.
                    jb.put("hh_no_addr", if (Paper.book().exist("hh_no_addr")) Paper.book().read("hh_no_addr", "")else "")
                    jb.put("hh_head", if (Paper.book().exist("hh_head")) Paper.book().read("hh_head", "") else "")
                    jb.put("hh_members", if (Paper.book().exist("hh_members")) Paper.book().read("hh_members", "") else "")
                    jb.put("category", if (Paper.book().exist("category")) Paper.book().read("category", "") else "")

                    var myreqbody: RequestBody? = null
                    try {
                        // Wraps a copy of jb as a UTF-8 JSON RequestBody. If this throws
                        // JSONException, myreqbody stays null and getHHid receives null.
                        myreqbody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), JSONObject(jb.toString()).toString())
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                    val gson = GsonBuilder().setLenient().create()
                    // Lenient Gson lets the converter accept loosely formed JSON in the reply. A
                    // new Retrofit instance is built against AppConstantForJava.JAVA_BASE_URL on
                    // each call.
                    val retrofit = Retrofit.Builder().baseUrl(AppConstantForJava.JAVA_BASE_URL).addConverterFactory(GsonConverterFactory.create(gson)).build()
                    val service: APIInterface = retrofit.create(APIInterface::class.java)
                    val arrayListCall: Call<HHidResponse> = service.getHHid(myreqbody)
                    // Retrofit runs the request off the main thread and delivers these callbacks
                    // on the Android main thread, so the dialog and toasts can be touched here.
                    arrayListCall.enqueue(object : Callback<HHidResponse> {
                        override fun onResponse(call: Call<HHidResponse>, response: Response<HHidResponse>) {
                            val qr_responce = response.code()
                            progressDialog.dismiss()
                            // Only HTTP 200 counts as success, and a 404 or 500 shows the
                            // something_problem toast. Within a 200 reply, a status other than
                            // true saves nothing and shows no message.
                            if (qr_responce == 200) {
                                val hhtresp = response.body()!!.response
                                val stathhtresp = hhtresp.status
                                if (stathhtresp == true) {
                                    // The id is written to the preferences named by
                                    // AppConstants.PREF_NAME, and apply saves it to disk in the
                                    // background.
                                    val sharedPref = this@Format3a_domain6_Activity.getSharedPreferences(AppConstants.PREF_NAME, AppConstants.PRIVATE_MODE)
                                    val editor = sharedPref.edit()
                                    var icats_hh_id: String? = "";
                                    icats_hh_id = response.body()!!.response.hH_id
                                    editor.putString("form3a_hh_id", icats_hh_id).apply()
                                }
                            } else {
                                Toast.makeText(this@Format3a_domain6_Activity, this@Format3a_domain6_Activity.resources.getString(R.string.something_problem), Toast.LENGTH_SHORT).show()
                            }
                        }
                        // Runs when no HTTP response arrives, as on a network or conversion error.
                        // It logs the message through Timber and shows the temporarily-unavailable
                        // toast.
                        override fun onFailure(call: Call<HHidResponse?>, t: Throwable) {
                            progressDialog.dismiss()
                            Timber.i("onFailure : " + t.message)
                            Toast.makeText(this@Format3a_domain6_Activity, this@Format3a_domain6_Activity.resources.getString(R.string.msg_temporarily_unavailable), Toast.LENGTH_SHORT).show()
                        }
                    })
                } catch (e: JSONException) {
                    // Handles a JSONException from the put calls. The dialog must be closed here,
                    // because no callback runs if enqueue was never reached.
                    progressDialog.dismiss()
                    Toast.makeText(this, resources.getString(R.string.something_problem), Toast.LENGTH_SHORT).show()
                    e.printStackTrace()
                }
            } catch (e: Exception) {
                // Any other exception thrown while building or queueing the call gets the same
                // dismiss-and-toast handling.
                progressDialog.dismiss()
                e.printStackTrace()
                Toast.makeText(this, resources.getString(R.string.something_problem), Toast.LENGTH_SHORT).show()
            }
        } else {
            // Nothing is sent and no id is stored, so the next onCreate makes the request again
            // while the key is still absent.
            promptInternetConnect()
        }
    }

    /**
     * The alert cannot be cancelled, so only its OK button closes it, and the activity stays open
     * either way.
     */
    private fun promptInternetConnect() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(R.string.title_alert_no_intenet)
        builder.setCancelable(false)
        builder.setMessage(R.string.msg_alert_no_internet)
        builder.setPositiveButton("OK") { dialog, _ ->
            dialog.dismiss()
        }
        val alert = builder.create()
        alert.show()
    }
}
