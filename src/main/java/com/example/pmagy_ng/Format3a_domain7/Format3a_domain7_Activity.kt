/*
 * Presents three buttons that hand the codes 7.1, 7.2 and 7.3 to
 * Format3aCheckIndicator.checkFormat3aData, and may fetch a household id from the server when the
 * screen opens. onCreate reads the GP and village codes from the "pmagy" preferences into fields.
 * It calls getHH_id only when that file has no form3a_hh_id key. getHH_id posts those codes plus
 * four household values from the Paper book, and stores the returned id on a successful reply.
 * Without a connection it shows a blocking alert instead.
 */
package com.example.pmagy_ng.Format3a_domain7

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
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

class Format3a_domain7_Activity : AppCompatActivity() {

    private lateinit var btnFormat3aDomain7_1: TextView
    private lateinit var btnFormat3aDomain7_2: TextView
    private lateinit var btnFormat3aDomain7_3: TextView

    /**
     * Filled in onCreate from the "pmagy" preferences, where the "" default keeps a missing key
     * empty; getHH_id sends these two values as gpcode and villagecode.
     */
    private var _gpCode: String= ""
    private var _villageCode: String= ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_format3a_domain7_)

        btnFormat3aDomain7_1= findViewById(R.id.btn_format3a_domain7_1)
        btnFormat3aDomain7_2= findViewById(R.id.btn_format3a_domain7_2)
        btnFormat3aDomain7_3= findViewById(R.id.btn_format3a_domain7_3)

        val preferences = applicationContext.getSharedPreferences("pmagy", Context.MODE_PRIVATE)
        _gpCode= preferences.getString("form3a_gpcode","").toString()
        _villageCode= preferences.getString("form3a_villagecode","").toString()

        // Each onCreate, including a re-creation after rotation, starts the fetch again while the
        // key is absent.
        if(!preferences.contains("form3a_hh_id")){
            getHH_id()
        }

        // The three listeners pass this activity and differ only in their indicator code.
        btnFormat3aDomain7_1.setOnClickListener {
            Format3aCheckIndicator.checkFormat3aData(this, "7.1")
        }
        btnFormat3aDomain7_2.setOnClickListener {
            Format3aCheckIndicator.checkFormat3aData(this, "7.2")
        }
        btnFormat3aDomain7_3.setOnClickListener {
            Format3aCheckIndicator.checkFormat3aData(this, "7.3")
        }

    }

    /**
     * enqueue runs the request off the UI thread, so this method returns right after starting it.
     * The progress dialog is dismissed in both callbacks and in both catch blocks, so every path
     * after show() closes it.
     */
    private fun getHH_id() {
        if (DetectConnection.checkInternetConnection(this@Format3a_domain7_Activity)) {
            val progressDialog = ProgressDialog(this@Format3a_domain7_Activity)
            progressDialog.setMessage("Please Wait...")
            progressDialog.setCanceledOnTouchOutside(false)
            progressDialog.show()
            try {
                val jsonObject = JSONObject()
                try {
                    jsonObject.put("gpcode", if (TextUtils.isEmpty(_gpCode)) "" else  _gpCode)
                    jsonObject.put("villagecode",if (TextUtils.isEmpty(_villageCode)) "" else _villageCode)
                    // Each Paper value is read only when its key exists, so a missing key sends an
                    // empty string. For example, with no "hh_head" saved, the body holds
                    // "hh_head":"".
                    jsonObject.put("hh_no_addr",if (Paper.book().exist("hh_no_addr") ) (Paper.book().read("hh_no_addr","")) else ("" ))
                    jsonObject.put("hh_head",  if (Paper.book().exist("hh_head") ) (Paper.book().read("hh_head","")) else ("" ))
                    jsonObject.put("hh_members",   if (Paper.book().exist("hh_members") ) (Paper.book().read("hh_members","")) else ("") )
                    jsonObject.put("category",  if (Paper.book().exist("category") ) (Paper.book().read("category","")) else ("" ))

                    val JSON = MediaType.parse("application/json; charset=utf-8")
                    // Stays null if the copy below throws a JSONException, and the call is then
                    // built with that null body.
                    var myreqbody: RequestBody? = null
                    try {
                        // Re-parses the object from its own text, then wraps that text as the body
                        // with the UTF-8 JSON media type above.
                        val jobj = JSONObject(jsonObject.toString())
                        myreqbody = RequestBody.create(JSON, jobj.toString())
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                    val gson = GsonBuilder()
                        .setLenient()
                        .create()
                    // A new Gson and Retrofit instance is built on every call against
                    // AppConstantForJava.JAVA_BASE_URL. setLenient lets Gson accept loosely formed
                    // JSON in the reply.
                    val retrofit: Retrofit = Retrofit.Builder()
                        .baseUrl(AppConstantForJava.JAVA_BASE_URL)
                        .addConverterFactory(GsonConverterFactory.create(gson))
                        .build()
                    val service = retrofit.create(APIInterface::class.java)
                    val arrayListCall: Call<HHidResponse> = service.getHHid(myreqbody)
                    arrayListCall.enqueue(object : Callback<HHidResponse> {
                        override fun onResponse(call: Call<HHidResponse>, response: Response<HHidResponse>) {
                            val statusCode = response.code()
                            progressDialog.dismiss()
                            // Only HTTP 200 counts as an answer. Any other code, such as 500, just
                            // shows the something_problem toast.
                            if (statusCode == 200) {
                                // A 200 reply whose inner status is false stores nothing and shows
                                // no message.
                                if (response.body()!!.response.status) {
                                    // The id goes to the preferences named by
                                    // AppConstants.PREF_NAME, saved in the background by apply().
                                    // onCreate checks the key in "pmagy", so a later open skips
                                    // the fetch only if both names refer to the same file.
                                    val sharedPref = getSharedPreferences(AppConstants.PREF_NAME, AppConstants.PRIVATE_MODE)
                                    val editor = sharedPref.edit()
                                    editor.putString("form3a_hh_id", response.body()!!.response.getHH_id()).apply()

                                }

                            } else {
                                Toast.makeText(this@Format3a_domain7_Activity, resources.getString(R.string.something_problem), Toast.LENGTH_SHORT).show()
                            }
                        }

                        // Runs on network errors or when the reply cannot be read. The message is
                        // logged through Timber and the user sees msg_temporarily_unavailable.
                        override fun onFailure(call: Call<HHidResponse>, t: Throwable) {
                            progressDialog.dismiss()
                            Timber.i("onFailure : " + t.message)
                            Toast.makeText(this@Format3a_domain7_Activity, resources.getString(R.string.msg_temporarily_unavailable), Toast.LENGTH_SHORT).show()
                        }
                    })
                } catch (e: JSONException) {
                    progressDialog.dismiss()
                    Toast.makeText(this, resources.getString(R.string.something_problem), Toast.LENGTH_SHORT).show()
                    e.printStackTrace()
                }
            } catch (e: java.lang.Exception) {
                progressDialog.dismiss()
                e.printStackTrace()
                Toast.makeText(this, resources.getString(R.string.something_problem), Toast.LENGTH_SHORT).show()
            }
        } else {
            promptInternetConnect()
        }
    }


    /**
     * The alert cannot be cancelled, so it closes only through OK. No retry follows, so getHH_id
     * runs again only on a later onCreate.
     */
    private fun promptInternetConnect() {
        val builder = AlertDialog.Builder(this@Format3a_domain7_Activity)
        builder.setTitle(R.string.title_alert_no_intenet)
        builder.setCancelable(false)
        builder.setMessage(R.string.msg_alert_no_internet)
                .setPositiveButton("OK") { dialogInterface, i -> dialogInterface.dismiss() }
        //Creating dialog box
        val alert = builder.create()
        alert.show()
    }
}
