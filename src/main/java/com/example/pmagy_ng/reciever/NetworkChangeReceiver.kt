/*
 * Uploads survey records saved on the device to the server whenever a connectivity broadcast finds
 * a mobile or Wi-Fi connection. onReceive opens the Room database held in myAppDatabase, checks
 * the network with isNetworkAvailable, and then calls form1_data, form2_data and form3a_data in
 * that order. Each of these reads pending rows through the DAO and passes them to a submit_
 * method, either one row or one indicator group at a time. The submit_ method builds a JSON body,
 * shows a ProgressDialog and enqueues a Retrofit call. Rows are deleted only inside a success
 * callback, so a row whose request fails or is never answered stays queued for a later broadcast.
 * Form 1 and form 2 requests go to AppConstants.BASE_URL, and form 3a requests go to
 * AppConstantForJava.JAVA_BASE_URL.
 */
package com.example.pmagy_ng.reciever

import android.app.ProgressDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.text.TextUtils
import android.util.Log
import androidx.room.Room
import com.example.pmagy_ng.APIClient.APIInterface
import com.example.pmagy_ng.R
import com.example.pmagy_ng.Room_Database.Form2DetailModel
import com.example.pmagy_ng.Room_Database.Form2VillageModel
import com.example.pmagy_ng.Room_Database.Form3aVillageModel
import com.example.pmagy_ng.Room_Database.MyAppDatabase
import com.example.pmagy_ng.Room_Database.UserModel
import com.example.pmagy_ng.apputils.AppConstantForJava
import com.example.pmagy_ng.common_response.CommonResponse
import com.google.gson.GsonBuilder
import com.landaren.landaren.apputils.AppConstants
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import timber.log.Timber

/**
 * Receives connectivity broadcasts and holds the database handle used by every upload path. It
 * keeps no other state: every request body, dialog, Retrofit instance and service is created fresh
 * for each call.
 */
class NetworkChangeReceiver : BroadcastReceiver() {

    /**
     * Set in onReceive and read by every form and submit method, including Retrofit callbacks that
     * run after onReceive has returned. A broadcast that arrives with a null context sets it back
     * to null.
     */
    var myAppDatabase: MyAppDatabase? = null

    /**
     * Runs synchronously only up to the point where requests are enqueued; the uploads themselves
     * finish later in callbacks. The three form methods run in sequence inside one try, so an
     * exception that escapes form1_data skips form2_data and form3a_data for this broadcast, and
     * the catch below absorbs it.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        try {
            // One Room instance is built on this receiver's first broadcast and reused by the
            // later ones. Main-thread queries are allowed because the DAO is called both here in
            // onReceive and in the Retrofit callbacks, which Retrofit on Android delivers on the
            // main thread.
            myAppDatabase = if (context != null) {
                myAppDatabase ?: Room.databaseBuilder(
                    context, MyAppDatabase::class.java,
                    "userdb"
                ).allowMainThreadQueries().build()
            } else {
                // With no context there is nothing to build from, and the network check and
                // uploads below are skipped as well. The next broadcast with a context builds a
                // new instance.
                null
            }
            // isNetworkAvailable tries these types in this order, and either one being connected
            // is enough. A device on mobile data with Wi-Fi off therefore still syncs.
            val type = intArrayOf(
                ConnectivityManager.TYPE_MOBILE,
                ConnectivityManager.TYPE_WIFI
            )

            // context must be non-null for the DAO, the dialogs and the preferences, and a
            // connection must be reported. While offline nothing is read or sent, and pending rows
            // wait for a later broadcast.
            if (context != null && isNetworkAvailable(context, type)) {
                // All three calls only enqueue requests, so form 1, form 2 and form 3a responses
                // can arrive in any order relative to each other.
                form1_data(context)
                form2_data(context)
                form3a_data(context)
            }
        } catch (e: Exception) {
            // Only the fixed tag text is logged, not the exception, so a failure here leaves no
            // message or stack trace in the log.
            Timber.i("onReceive: ")
        }
    }

    /**
     * Returns true as soon as any listed type reports CONNECTED, and false when none does; an
     * empty array also gives false. States such as CONNECTING count as not connected. For example,
     * with [TYPE_MOBILE, TYPE_WIFI], mobile off and Wi-Fi connected, it checks mobile (null or not
     * CONNECTED) and then Wi-Fi, and returns true.
     */
    fun isNetworkAvailable(context: Context, typeNetworks: IntArray): Boolean {
        try {
            // If the service lookup yields null, the cast throws. The catch then reports no
            // network, and the sync is skipped.
            val cm =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            for (typeNetwork in typeNetworks) {
                // getNetworkInfo returns null for a network type the device does not support, and
                // the null check treats that type as not connected.
                val networkInfo = cm.getNetworkInfo(typeNetwork)
                if (networkInfo != null && networkInfo.state == NetworkInfo.State.CONNECTED) {
                    return true
                }
            }
            return false
        } catch (e: java.lang.Exception) {
            // Any failure while querying is read as offline, so onReceive skips the uploads
            // instead of attempting them.
            return false
        }
    }

    /**
     * Sends every pending UserModel as its own request, one after another, without waiting for
     * responses. users!! throws when the DAO chain yields null, for example when myAppDatabase is
     * null. onReceive's catch then absorbs the exception and the form 2 and form 3a uploads are
     * skipped.
     */
    private fun form1_data(context: Context) {
        val users: List<UserModel>? = myAppDatabase?.myDao()?.getUsers()
        // An empty list sends nothing. Each user gets its own dialog and call, so three pending
        // users mean three stacked dialogs and three requests in flight at once.
        for (user in users!!) {
            submit_form1_data(context, user)
        }
    }

    /**
     * Builds the form 1 JSON for one user and posts it with upload_form1_data. When the reply's
     * status is true, it deletes that user row and stores the row's household count. The dialog is
     * dismissed on every path that ends: a response, a transport failure, or an exception while
     * building.
     */
    fun submit_form1_data(context: Context, user: UserModel) {
        // The dialog is created and shown before the try, so an exception from creating or showing
        // it is not caught here. It propagates to form1_data and then to onReceive's catch, which
        // also skips the later users in the loop.
        val mRegProgress = ProgressDialog(context)
        mRegProgress.setMessage("Please wait...")
        mRegProgress.setCanceledOnTouchOutside(false)
        mRegProgress.show()
        try {
            // Every scalar field uses the same guard. TextUtils.isEmpty is true for both null and
            // "", so a null field is sent as an empty string. Without the guard, JSONObject.put
            // with a null value would remove the key instead of sending it.
            val jsonObject = JSONObject()
            try {
                jsonObject.put(
                    "statecode",
                    if (TextUtils.isEmpty(user.statecode)) "" else user.statecode
                )
                jsonObject.put(
                    "districtcode",
                    if (TextUtils.isEmpty(user.districtcode)) "" else user.districtcode
                )
                jsonObject.put(
                    "blockcode",
                    if (TextUtils.isEmpty(user.blockcode)) "" else user.blockcode
                )
                jsonObject.put(
                    "grampanchayat",
                    if (TextUtils.isEmpty(user.grampanchayat)) "" else user.grampanchayat
                )
                jsonObject.put("village", if (TextUtils.isEmpty(user.village)) "" else user.village)
                jsonObject.put(
                    "populationofvillage",
                    if (TextUtils.isEmpty(user.populationofvillage)) "" else user.populationofvillage
                )
                jsonObject.put(
                    "scpopulation",
                    if (TextUtils.isEmpty(user.scpopulation)) "" else user.scpopulation
                )
                jsonObject.put(
                    "noofhouseholds",
                    if (TextUtils.isEmpty(user.noofhouseholds)) "" else user.noofhouseholds
                )
                // The population and household counts are sent as the stored text without
                // conversion, so whatever characters were saved reach the server unchanged.
                jsonObject.put(
                    "currentTotalPopulation",
                    if (TextUtils.isEmpty(user.currentTotalPopulation)) "" else user.currentTotalPopulation
                )
                jsonObject.put(
                    "currentSCPopulation",
                    if (TextUtils.isEmpty(user.currentSCPopulation)) "" else user.currentSCPopulation
                )
                // The period bounds are passed through as stored text, and no ordering between
                // fromperiod and toperiod is checked before sending.
                jsonObject.put(
                    "fromperiod",
                    if (TextUtils.isEmpty(user.fromperiod)) "" else user.fromperiod
                )
                jsonObject.put(
                    "toperiod",
                    if (TextUtils.isEmpty(user.toperiod)) "" else user.toperiod
                )
                // A row saved without coordinates sends empty strings for gpslatitude and
                // gpslongitude rather than leaving the keys out.
                jsonObject.put(
                    "gpslatitude",
                    if (TextUtils.isEmpty(user.gpslatitude)) "" else user.gpslatitude
                )
                jsonObject.put(
                    "gpslongitude",
                    if (TextUtils.isEmpty(user.gpslongitude)) "" else user.gpslongitude
                )
                jsonObject.put(
                    "createdby",
                    if (TextUtils.isEmpty(user.createdby)) "" else user.createdby
                )
                // Collects one object per non-empty committee field, in field order 1 to 15. Empty
                // fields are skipped rather than sent as blank entries, so the array holds between
                // 0 and 15 objects.
                val dataArray = JSONArray()
                //committee1
                if (!TextUtils.isEmpty(user.committee1)) {
                    val jsonObject1 = JSONObject()
                    val committee1 = user.committee1
                    // A value with fewer than six parts makes split[5], or an earlier index, throw
                    // IndexOutOfBoundsException. That is not a JSONException, so it bypasses the
                    // inner catch and reaches the outer one. The outer catch dismisses the dialog
                    // and sends nothing for this user, so the row stays in the table.
                    val split: List<String> = committee1.split(",_,")
                    // split keeps empty parts as "", so "A,_,,_,C,_,D,_,E,_,F" still puts "C" at
                    // index 2 and sends an empty designation.
                    jsonObject1.put(
                        "name",
                        if (TextUtils.isEmpty(split[0])) "" else split[0]
                    )
                    jsonObject1.put(
                        "designation",
                        if (TextUtils.isEmpty(split[1])) "" else split[1]
                    )
                    jsonObject1.put(
                        "mobilenumber",
                        if (TextUtils.isEmpty(split[2])) "" else split[2]
                    )
                    jsonObject1.put(
                        "email",
                        if (TextUtils.isEmpty(split[3])) "" else split[3]
                    )
                    jsonObject1.put(
                        "address",
                        if (TextUtils.isEmpty(split[4])) "" else split[4]
                    )
                    jsonObject1.put(
                        "remarks",
                        if (TextUtils.isEmpty(split[5])) "" else split[5]
                    )
                    // The object is appended only after all six puts have run, so a failure part
                    // way through never adds a half-filled committee.
                    dataArray.put(jsonObject1)
                }

                //committee2
                if (!TextUtils.isEmpty(user.committee2)) {
                    val jsonObject1 = JSONObject()
                    val committee2 = user.committee2
                    val split: List<String> = committee2.split(",_,")
                    jsonObject1.put(
                        "name",
                        if (TextUtils.isEmpty(split[0])) "" else split[0]
                    )
                    jsonObject1.put(
                        "designation",
                        if (TextUtils.isEmpty(split[1])) "" else split[1]
                    )
                    jsonObject1.put(
                        "mobilenumber",
                        if (TextUtils.isEmpty(split[2])) "" else split[2]
                    )
                    jsonObject1.put(
                        "email",
                        if (TextUtils.isEmpty(split[3])) "" else split[3]
                    )
                    jsonObject1.put(
                        "address",
                        if (TextUtils.isEmpty(split[4])) "" else split[4]
                    )
                    jsonObject1.put(
                        "remarks",
                        if (TextUtils.isEmpty(split[5])) "" else split[5]
                    )
                    dataArray.put(jsonObject1)
                }

                //committee3
                if (!TextUtils.isEmpty(user.committee3)) {
                    val jsonObject1 = JSONObject()
                    val committee3 = user.committee3
                    val split: List<String> = committee3.split(",_,")
                    jsonObject1.put(
                        "name",
                        if (TextUtils.isEmpty(split[0])) "" else split[0]
                    )
                    jsonObject1.put(
                        "designation",
                        if (TextUtils.isEmpty(split[1])) "" else split[1]
                    )
                    jsonObject1.put(
                        "mobilenumber",
                        if (TextUtils.isEmpty(split[2])) "" else split[2]
                    )
                    jsonObject1.put(
                        "email",
                        if (TextUtils.isEmpty(split[3])) "" else split[3]
                    )
                    jsonObject1.put(
                        "address",
                        if (TextUtils.isEmpty(split[4])) "" else split[4]
                    )
                    jsonObject1.put(
                        "remarks",
                        if (TextUtils.isEmpty(split[5])) "" else split[5]
                    )
                    dataArray.put(jsonObject1)
                }

                //committee4
                if (!TextUtils.isEmpty(user.committee4)) {
                    val jsonObject1 = JSONObject()
                    val committee4 = user.committee4
                    val split: List<String> = committee4.split(",_,")
                    jsonObject1.put(
                        "name",
                        if (TextUtils.isEmpty(split[0])) "" else split[0]
                    )
                    jsonObject1.put(
                        "designation",
                        if (TextUtils.isEmpty(split[1])) "" else split[1]
                    )
                    jsonObject1.put(
                        "mobilenumber",
                        if (TextUtils.isEmpty(split[2])) "" else split[2]
                    )
                    jsonObject1.put(
                        "email",
                        if (TextUtils.isEmpty(split[3])) "" else split[3]
                    )
                    jsonObject1.put(
                        "address",
                        if (TextUtils.isEmpty(split[4])) "" else split[4]
                    )
                    jsonObject1.put(
                        "remarks",
                        if (TextUtils.isEmpty(split[5])) "" else split[5]
                    )
                    dataArray.put(jsonObject1)
                }

                //committee5
                if (!TextUtils.isEmpty(user.committee5)) {
                    val jsonObject1 = JSONObject()
                    val committee5 = user.committee5
                    val split: List<String> = committee5.split(",_,")
                    jsonObject1.put(
                        "name",
                        if (TextUtils.isEmpty(split[0])) "" else split[0]
                    )
                    jsonObject1.put(
                        "designation",
                        if (TextUtils.isEmpty(split[1])) "" else split[1]
                    )
                    jsonObject1.put(
                        "mobilenumber",
                        if (TextUtils.isEmpty(split[2])) "" else split[2]
                    )
                    jsonObject1.put(
                        "email",
                        if (TextUtils.isEmpty(split[3])) "" else split[3]
                    )
                    jsonObject1.put(
                        "address",
                        if (TextUtils.isEmpty(split[4])) "" else split[4]
                    )
                    jsonObject1.put(
                        "remarks",
                        if (TextUtils.isEmpty(split[5])) "" else split[5]
                    )
                    dataArray.put(jsonObject1)
                }

                //committee6
                if (!TextUtils.isEmpty(user.committee6)) {
                    val jsonObject1 = JSONObject()
                    val committee6 = user.committee6
                    val split: List<String> = committee6.split(",_,")
                    jsonObject1.put(
                        "name",
                        if (TextUtils.isEmpty(split[0])) "" else split[0]
                    )
                    jsonObject1.put(
                        "designation",
                        if (TextUtils.isEmpty(split[1])) "" else split[1]
                    )
                    jsonObject1.put(
                        "mobilenumber",
                        if (TextUtils.isEmpty(split[2])) "" else split[2]
                    )
                    jsonObject1.put(
                        "email",
                        if (TextUtils.isEmpty(split[3])) "" else split[3]
                    )
                    jsonObject1.put(
                        "address",
                        if (TextUtils.isEmpty(split[4])) "" else split[4]
                    )
                    jsonObject1.put(
                        "remarks",
                        if (TextUtils.isEmpty(split[5])) "" else split[5]
                    )
                    dataArray.put(jsonObject1)
                }

                //committee7
                if (!TextUtils.isEmpty(user.committee7)) {
                    val jsonObject1 = JSONObject()
                    val committee7 = user.committee7
                    val split: List<String> = committee7.split(",_,")
                    jsonObject1.put(
                        "name",
                        if (TextUtils.isEmpty(split[0])) "" else split[0]
                    )
                    jsonObject1.put(
                        "designation",
                        if (TextUtils.isEmpty(split[1])) "" else split[1]
                    )
                    jsonObject1.put(
                        "mobilenumber",
                        if (TextUtils.isEmpty(split[2])) "" else split[2]
                    )
                    jsonObject1.put(
                        "email",
                        if (TextUtils.isEmpty(split[3])) "" else split[3]
                    )
                    jsonObject1.put(
                        "address",
                        if (TextUtils.isEmpty(split[4])) "" else split[4]
                    )
                    jsonObject1.put(
                        "remarks",
                        if (TextUtils.isEmpty(split[5])) "" else split[5]
                    )
                    dataArray.put(jsonObject1)
                }

                //committee8
                if (!TextUtils.isEmpty(user.committee8)) {
                    val jsonObject1 = JSONObject()
                    val committee8 = user.committee8
                    val split: List<String> = committee8.split(",_,")
                    jsonObject1.put(
                        "name",
                        if (TextUtils.isEmpty(split[0])) "" else split[0]
                    )
                    jsonObject1.put(
                        "designation",
                        if (TextUtils.isEmpty(split[1])) "" else split[1]
                    )
                    jsonObject1.put(
                        "mobilenumber",
                        if (TextUtils.isEmpty(split[2])) "" else split[2]
                    )
                    jsonObject1.put(
                        "email",
                        if (TextUtils.isEmpty(split[3])) "" else split[3]
                    )
                    jsonObject1.put(
                        "address",
                        if (TextUtils.isEmpty(split[4])) "" else split[4]
                    )
                    jsonObject1.put(
                        "remarks",
                        if (TextUtils.isEmpty(split[5])) "" else split[5]
                    )
                    dataArray.put(jsonObject1)
                }

                //committee9
                if (!TextUtils.isEmpty(user.committee9)) {
                    val jsonObject1 = JSONObject()
                    val committee9 = user.committee9
                    val split: List<String> = committee9.split(",_,")
                    jsonObject1.put(
                        "name",
                        if (TextUtils.isEmpty(split[0])) "" else split[0]
                    )
                    jsonObject1.put(
                        "designation",
                        if (TextUtils.isEmpty(split[1])) "" else split[1]
                    )
                    jsonObject1.put(
                        "mobilenumber",
                        if (TextUtils.isEmpty(split[2])) "" else split[2]
                    )
                    jsonObject1.put(
                        "email",
                        if (TextUtils.isEmpty(split[3])) "" else split[3]
                    )
                    jsonObject1.put(
                        "address",
                        if (TextUtils.isEmpty(split[4])) "" else split[4]
                    )
                    jsonObject1.put(
                        "remarks",
                        if (TextUtils.isEmpty(split[5])) "" else split[5]
                    )
                    dataArray.put(jsonObject1)
                }

                //committee10
                if (!TextUtils.isEmpty(user.committee10)) {
                    val jsonObject1 = JSONObject()
                    val committee10 = user.committee10
                    val split: List<String> = committee10.split(",_,")
                    jsonObject1.put(
                        "name",
                        if (TextUtils.isEmpty(split[0])) "" else split[0]
                    )
                    jsonObject1.put(
                        "designation",
                        if (TextUtils.isEmpty(split[1])) "" else split[1]
                    )
                    jsonObject1.put(
                        "mobilenumber",
                        if (TextUtils.isEmpty(split[2])) "" else split[2]
                    )
                    jsonObject1.put(
                        "email",
                        if (TextUtils.isEmpty(split[3])) "" else split[3]
                    )
                    jsonObject1.put(
                        "address",
                        if (TextUtils.isEmpty(split[4])) "" else split[4]
                    )
                    jsonObject1.put(
                        "remarks",
                        if (TextUtils.isEmpty(split[5])) "" else split[5]
                    )
                    dataArray.put(jsonObject1)
                }

                //committee11
                if (!TextUtils.isEmpty(user.committee11)) {
                    val jsonObject1 = JSONObject()
                    val committee11 = user.committee11
                    val split: List<String> = committee11.split(",_,")
                    jsonObject1.put(
                        "name",
                        if (TextUtils.isEmpty(split[0])) "" else split[0]
                    )
                    jsonObject1.put(
                        "designation",
                        if (TextUtils.isEmpty(split[1])) "" else split[1]
                    )
                    jsonObject1.put(
                        "mobilenumber",
                        if (TextUtils.isEmpty(split[2])) "" else split[2]
                    )
                    jsonObject1.put(
                        "email",
                        if (TextUtils.isEmpty(split[3])) "" else split[3]
                    )
                    jsonObject1.put(
                        "address",
                        if (TextUtils.isEmpty(split[4])) "" else split[4]
                    )
                    jsonObject1.put(
                        "remarks",
                        if (TextUtils.isEmpty(split[5])) "" else split[5]
                    )
                    dataArray.put(jsonObject1)
                }

                //committee12
                if (!TextUtils.isEmpty(user.committee12)) {
                    val jsonObject1 = JSONObject()
                    val committee12 = user.committee12
                    val split: List<String> = committee12.split(",_,")
                    jsonObject1.put(
                        "name",
                        if (TextUtils.isEmpty(split[0])) "" else split[0]
                    )
                    jsonObject1.put(
                        "designation",
                        if (TextUtils.isEmpty(split[1])) "" else split[1]
                    )
                    jsonObject1.put(
                        "mobilenumber",
                        if (TextUtils.isEmpty(split[2])) "" else split[2]
                    )
                    jsonObject1.put(
                        "email",
                        if (TextUtils.isEmpty(split[3])) "" else split[3]
                    )
                    jsonObject1.put(
                        "address",
                        if (TextUtils.isEmpty(split[4])) "" else split[4]
                    )
                    jsonObject1.put(
                        "remarks",
                        if (TextUtils.isEmpty(split[5])) "" else split[5]
                    )
                    dataArray.put(jsonObject1)
                }


                //committee13
                if (!TextUtils.isEmpty(user.committee13)) {
                    val jsonObject1 = JSONObject()
                    val committee13 = user.committee13
                    val split: List<String> = committee13.split(",_,")
                    jsonObject1.put(
                        "name",
                        if (TextUtils.isEmpty(split[0])) "" else split[0]
                    )
                    jsonObject1.put(
                        "designation",
                        if (TextUtils.isEmpty(split[1])) "" else split[1]
                    )
                    jsonObject1.put(
                        "mobilenumber",
                        if (TextUtils.isEmpty(split[2])) "" else split[2]
                    )
                    jsonObject1.put(
                        "email",
                        if (TextUtils.isEmpty(split[3])) "" else split[3]
                    )
                    jsonObject1.put(
                        "address",
                        if (TextUtils.isEmpty(split[4])) "" else split[4]
                    )
                    jsonObject1.put(
                        "remarks",
                        if (TextUtils.isEmpty(split[5])) "" else split[5]
                    )
                    dataArray.put(jsonObject1)
                }


                //committee14
                if (!TextUtils.isEmpty(user.committee14)) {
                    val jsonObject1 = JSONObject()
                    val committee14 = user.committee14
                    val split: List<String> = committee14.split(",_,")
                    jsonObject1.put(
                        "name",
                        if (TextUtils.isEmpty(split[0])) "" else split[0]
                    )
                    jsonObject1.put(
                        "designation",
                        if (TextUtils.isEmpty(split[1])) "" else split[1]
                    )
                    jsonObject1.put(
                        "mobilenumber",
                        if (TextUtils.isEmpty(split[2])) "" else split[2]
                    )
                    jsonObject1.put(
                        "email",
                        if (TextUtils.isEmpty(split[3])) "" else split[3]
                    )
                    jsonObject1.put(
                        "address",
                        if (TextUtils.isEmpty(split[4])) "" else split[4]
                    )
                    jsonObject1.put(
                        "remarks",
                        if (TextUtils.isEmpty(split[5])) "" else split[5]
                    )
                    dataArray.put(jsonObject1)
                }

                //committee15
                if (!TextUtils.isEmpty(user.committee15)) {
                    val jsonObject1 = JSONObject()
                    val committee15 = user.committee15
                    val split: List<String> = committee15.split(",_,")
                    jsonObject1.put(
                        "name",
                        if (TextUtils.isEmpty(split[0])) "" else split[0]
                    )
                    jsonObject1.put(
                        "designation",
                        if (TextUtils.isEmpty(split[1])) "" else split[1]
                    )
                    jsonObject1.put(
                        "mobilenumber",
                        if (TextUtils.isEmpty(split[2])) "" else split[2]
                    )
                    jsonObject1.put(
                        "email",
                        if (TextUtils.isEmpty(split[3])) "" else split[3]
                    )
                    jsonObject1.put(
                        "address",
                        if (TextUtils.isEmpty(split[4])) "" else split[4]
                    )
                    jsonObject1.put(
                        "remarks",
                        if (TextUtils.isEmpty(split[5])) "" else split[5]
                    )
                    dataArray.put(jsonObject1)
                }

                // The array is attached even when no committee is filled, so
                // convergence_committee_data is always present and is sent as [] in that case.
                try {
                    jsonObject.put("convergence_committee_data", dataArray)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                // myreqbody stays null if re-parsing the JSON text throws, and the call below is
                // still made with that value.
                var myreqbody: RequestBody? = null
                try {
                    // The object is serialized, parsed back and serialized again, giving
                    // equivalent JSON text. That text is sent with a UTF-8 JSON content type.
                    myreqbody = RequestBody.create(
                        MediaType.parse("application/json; charset=utf-8"),
                        JSONObject(jsonObject.toString()).toString()
                    )
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                // A new lenient Gson and a new Retrofit instance are built for every request.
                // Leniency lets Gson accept slightly malformed JSON when it parses the
                // CommonResponse reply.
                val gson = GsonBuilder().setLenient().create()
                val retrofit: Retrofit = Retrofit.Builder()
                    .baseUrl(AppConstants.BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build()
                val service: APIInterface = retrofit.create<APIInterface>(APIInterface::class.java)
                // The call is only enqueued here, so this method returns before the server answers
                // and form1_data moves straight on to the next user.
                val arrayListCall: Call<CommonResponse> = service.upload_form1_data(myreqbody)
                arrayListCall.enqueue(object : Callback<CommonResponse> {
                    override fun onResponse(
                        call: Call<CommonResponse?>,
                        response: Response<CommonResponse?>
                    ) {
                        // The dialog is dismissed first, so it closes whatever the checks below
                        // decide.
                        mRegProgress.dismiss()
                        val response1 =
                            response.body()
                        // Success is read from the body's status flag, not from the HTTP code. A
                        // 200 with status false, an empty body, or an error code (where Retrofit
                        // leaves body() null) all give a status other than true and keep the row.
                        val status: Boolean? = response1?.status
                        if (status == true) {
                            // Only the id is copied into a fresh UserModel before it is passed to
                            // deleteUser. The DAO therefore receives the row's id with default
                            // values in every other field.
                            val userModel = UserModel()
                            userModel.id = user.id
                            myAppDatabase?.let {
                                it.myDao()
                                    ?.deleteUser(userModel)
                            }
                            // Every successful user writes the same preference key. With several
                            // pending users, the value left is the one from whichever response
                            // arrives last, which is not necessarily the last user in the list.
                            val sharedPref = context.getSharedPreferences(
                                AppConstants.PREF_NAME,
                                AppConstants.PRIVATE_MODE
                            )
                            val editor = sharedPref.edit()
                            editor.putString(
                                AppConstants.No_of_household_village,
                                user.noofhouseholds
                            )
                                .apply()
                        } else {
                            // The row is kept and is sent again on the next broadcast that finds a
                            // connection. Because rows are removed only on success, a broadcast
                            // that arrives before this response also resends the same row.
                            Log.d(
                                "TAG",
                                "Data has not been saved.\nPlease try again later"
                            )
                        }
                    }

                    // A transport failure also keeps the row for a later attempt. t.message may be
                    // null, and toString turns that into the text "null" in the log.
                    override fun onFailure(call: Call<CommonResponse?>, t: Throwable) {
                        mRegProgress.dismiss()
                        Log.e(
                            "onFailure: ",
                            t.message.toString()
                        )
                    }
                })
            } catch (e: JSONException) {
                // JSON errors raised while building end here. Nothing has been enqueued on this
                // path, so the dialog has to be closed here.
                mRegProgress.dismiss()
                e.printStackTrace()
            }
        } catch (e: java.lang.Exception) {
            // Catches every other exception from building or enqueuing, including the
            // IndexOutOfBoundsException from a short committee string, and leaves the row in
            // place.
            mRegProgress.dismiss()
            e.printStackTrace()
            Timber.i(
                "syncData: " + e.localizedMessage
            )
        }
    }

    /**
     * Sends pending form 2 rows in two passes. The first pass sends each yes/no row on its own
     * together with the detail texts for its indicator. The second pass regroups the table by
     * indicator and sends each named group as one request through the matching submit method. Rows
     * whose indicator is named in neither pass are not sent from here.
     */
    private fun form2_data(context: Context) {
        // The !! holds here because onReceive calls this method only when context is non-null,
        // which is when it has just set the field.
        val users: List<Form2VillageModel> =
            myAppDatabase!!.myDao().getForm2VillageData()

        if (users.isNotEmpty()) {
            // Each row is compared with the six yes/no codes by exact string equality, so "9.1"
            // does not match "9.10".
            for (user in users) {
                // Yes/No indicators are uploaded one record at a time
                if (user.monitorableindicator.equals("1.1")
                    || user.monitorableindicator.equals("3.2")
                    || user.monitorableindicator.equals("5.1")
                    || user.monitorableindicator.equals("6.1")
                    || user.monitorableindicator.equals("9.1")
                    || user.monitorableindicator.equals("9.2")
                ) {
                    // _list holds the detail texts that go into the payload. _form2List holds the
                    // same detail rows so that the success callback can delete them by id.
                    val _list = ArrayList<String>()
                    val _form2List = ArrayList<Form2DetailModel>()

                    // The detail table is read again for every yes/no row. When two pending rows
                    // share an indicator, for example two "1.1" rows from different villages, both
                    // receive the same detail list, and both success callbacks delete those detail
                    // rows.
                    val users1: List<Form2DetailModel> =
                        myAppDatabase!!.myDao().getForm2Details()
                    if (users1.isNotEmpty()) {
                        for (userDetails in users1) {
                            if (userDetails.monitorableindicator.equals(user.monitorableindicator)) {
                                _list.add(userDetails.details)
                                _form2List.add(userDetails)
                            }
                        }
                    }
                    // This is called once per matching row, so three yes/no rows produce three
                    // dialogs and three requests.
                    submit_format2_yes_no(context, user, _list, _form2List)
                }
            }
        }

        // Re-reading returns the same rows as above, because the first pass only enqueued calls
        // and nothing is deleted until responses arrive. None of the codes below are yes/no codes,
        // so no row is sent by both passes.
        val users2: List<Form2VillageModel> =
            myAppDatabase!!.myDao().getForm2VillageData()
        if (users2.isNotEmpty()) {
            // Rows are grouped by indicator code alone. Rows from different villages with the same
            // code go into one request, whose location fields come from the first row of the
            // group.
            val _form2List_1_2 = ArrayList<Form2VillageModel>()
            for (user in users2) {
                if (user.monitorableindicator.equals("1.2")) {
                    _form2List_1_2.add(user)
                }
            }
            if (_form2List_1_2.size > 0) {
                // Codes 1.2, 1.7, 5.2, 6.2 and 6.5 all go through submit_format2_1_2, which takes
                // domain and indicator from the first row of the list it receives.
                submit_format2_1_2(context, _form2List_1_2)
            }

            // Each code gets its own list and its own request, so 1.7 rows are never mixed with
            // 1.2 rows even though both use the same submit method.
            val _form2List_1_7 = ArrayList<Form2VillageModel>()
            for (user in users2) {
                if (user.monitorableindicator.equals("1.7")) {
                    _form2List_1_7.add(user)
                }
            }
            if (_form2List_1_7.size > 0) {
                submit_format2_1_2(context, _form2List_1_7)
            }

            val _form2List_5_2 = ArrayList<Form2VillageModel>()
            for (user in users2) {
                if (user.monitorableindicator.equals("5.2")) {
                    _form2List_5_2.add(user)
                }
            }
            if (_form2List_5_2.size > 0) {
                submit_format2_1_2(context, _form2List_5_2)
            }

            val _form2List_6_2 = ArrayList<Form2VillageModel>()
            for (user in users2) {
                if (user.monitorableindicator.equals("6.2")) {
                    _form2List_6_2.add(user)
                }
            }
            if (_form2List_6_2.size > 0) {
                submit_format2_1_2(context, _form2List_6_2)
            }

            val _form2List_6_5 = ArrayList<Form2VillageModel>()
            for (user in users2) {
                if (user.monitorableindicator.equals("6.5")) {
                    _form2List_6_5.add(user)
                }
            }
            if (_form2List_6_5.size > 0) {
                submit_format2_1_2(context, _form2List_6_5)
            }


            // 1.6 goes through submit_format2_1_6, which builds the same payload shape as
            // submit_format2_1_2.
            val _form2List_1_6 = ArrayList<Form2VillageModel>()
            for (user in users2) {
                if (user.monitorableindicator.equals("1.6")) {
                    _form2List_1_6.add(user)
                }
            }
            if (_form2List_1_6.size > 0) {
                submit_format2_1_6(context, _form2List_1_6)
            }

            // 1.4, 1.8 and 3.11 go to methods that send a fixed domain and indicator instead of
            // the row's own values. The 1.4 method also writes an anganwadi count to preferences
            // on success.
            val _form2List_1_4 = ArrayList<Form2VillageModel>()
            for (user in users2) {
                if (user.monitorableindicator.equals("1.4")) {
                    _form2List_1_4.add(user)
                }
            }
            if (_form2List_1_4.size > 0) {
                submit_format2_1_4(context, _form2List_1_4)
            }

            val _form2List_1_8 = ArrayList<Form2VillageModel>()
            for (user in users2) {
                if (user.monitorableindicator.equals("1.8")) {
                    _form2List_1_8.add(user)
                }
            }
            if (_form2List_1_8.size > 0) {
                submit_format2_1_8(context, _form2List_1_8)
            }

            // 3.11 is a separate code from 3.1 because the whole string is compared, so neither
            // group picks up the other's rows.
            val _form2List_3_11 = ArrayList<Form2VillageModel>()
            for (user in users2) {
                if (user.monitorableindicator.equals("3.11")) {
                    _form2List_3_11.add(user)
                }
            }
            if (_form2List_3_11.size > 0) {
                submit_format2_3_11(context, _form2List_3_11)
            }
        }
    }

    /**
     * Groups pending form 3a rows by indicator and sends each of the 36 listed codes as a separate
     * submit_format3a request, in the order written. Rows with any other code stay in the table.
     * As in form2_data, grouping ignores the village, so the first row of each group supplies the
     * location and household fields for the whole group.
     */
    private fun form3a_data(context: Context) {
        val users3a: List<Form3aVillageModel> =
            myAppDatabase!!.myDao().getForm3aVillageData()
        if (users3a.isNotEmpty()) {
            // Example: rows with indicators 1.3, 1.3 and 2.1 produce two requests. The 1.3 request
            // carries two format_3_details entries and the 2.1 request carries one.
            val _form3aList_1_3 = ArrayList<Form3aVillageModel>()
            for (user in users3a) {
                if (user.monitorableindicator.equals("1.3")) {
                    _form3aList_1_3.add(user)
                }
            }
            if (_form3aList_1_3.size > 0) {
                submit_format3a(context, _form3aList_1_3)
            }

            val _form3aList_1_5 = ArrayList<Form3aVillageModel>()
            for (user in users3a) {
                if (user.monitorableindicator.equals("1.5")) {
                    _form3aList_1_5.add(user)
                }
            }
            if (_form3aList_1_5.size > 0) {
                submit_format3a(context, _form3aList_1_5)
            }

            val _form3aList_2_1 = ArrayList<Form3aVillageModel>()
            for (user in users3a) {
                if (user.monitorableindicator.equals("2.1")) {
                    _form3aList_2_1.add(user)
                }
            }
            if (_form3aList_2_1.size > 0) {
                submit_format3a(context, _form3aList_2_1)
            }

            val _form3aList_2_2 = ArrayList<Form3aVillageModel>()
            for (user in users3a) {
                if (user.monitorableindicator.equals("2.2")) {
                    _form3aList_2_2.add(user)
                }
            }
            if (_form3aList_2_2.size > 0) {
                submit_format3a(context, _form3aList_2_2)
            }

            val _form3aList_2_3 = ArrayList<Form3aVillageModel>()
            for (user in users3a) {
                if (user.monitorableindicator.equals("2.3")) {
                    _form3aList_2_3.add(user)
                }
            }
            if (_form3aList_2_3.size > 0) {
                submit_format3a(context, _form3aList_2_3)
            }

            val _form3aList_2_4 = ArrayList<Form3aVillageModel>()
            for (user in users3a) {
                if (user.monitorableindicator.equals("2.4")) {
                    _form3aList_2_4.add(user)
                }
            }
            if (_form3aList_2_4.size > 0) {
                submit_format3a(context, _form3aList_2_4)
            }

            val _form3aList_2_5 = ArrayList<Form3aVillageModel>()
            for (user in users3a) {
                if (user.monitorableindicator.equals("2.5")) {
                    _form3aList_2_5.add(user)
                }
            }
            if (_form3aList_2_5.size > 0) {
                submit_format3a(context, _form3aList_2_5)
            }

            val _form3aList_2_6 = ArrayList<Form3aVillageModel>()
            for (user in users3a) {
                if (user.monitorableindicator.equals("2.6")) {
                    _form3aList_2_6.add(user)
                }
            }
            if (_form3aList_2_6.size > 0) {
                submit_format3a(context, _form3aList_2_6)
            }

            val _form3aList_2_7 = ArrayList<Form3aVillageModel>()
            for (user in users3a) {
                if (user.monitorableindicator.equals("2.7")) {
                    _form3aList_2_7.add(user)
                }
            }
            if (_form3aList_2_7.size > 0) {
                submit_format3a(context, _form3aList_2_7)
            }

            // 3.1 and 3.10 are checked in separate blocks, and equals compares whole strings, so
            // neither group takes the other's rows.
            val _form3aList_3_1 = ArrayList<Form3aVillageModel>()
            for (user in users3a) {
                if (user.monitorableindicator.equals("3.1")) {
                    _form3aList_3_1.add(user)
                }
            }
            if (_form3aList_3_1.size > 0) {
                submit_format3a(context, _form3aList_3_1)
            }

            val _form3aList_3_3 = ArrayList<Form3aVillageModel>()
            for (user in users3a) {
                if (user.monitorableindicator.equals("3.3")) {
                    _form3aList_3_3.add(user)
                }
            }
            if (_form3aList_3_3.size > 0) {
                submit_format3a(context, _form3aList_3_3)
            }

            val _form3aList_3_4 = ArrayList<Form3aVillageModel>()
            for (user in users3a) {
                if (user.monitorableindicator.equals("3.4")) {
                    _form3aList_3_4.add(user)
                }
            }
            if (_form3aList_3_4.size > 0) {
                submit_format3a(context, _form3aList_3_4)
            }

            val _form3aList_3_5 = ArrayList<Form3aVillageModel>()
            for (user in users3a) {
                if (user.monitorableindicator.equals("3.5")) {
                    _form3aList_3_5.add(user)
                }
            }
            if (_form3aList_3_5.size > 0) {
                submit_format3a(context, _form3aList_3_5)
            }

            val _form3aList_3_6 = ArrayList<Form3aVillageModel>()
            for (user in users3a) {
                if (user.monitorableindicator.equals("3.6")) {
                    _form3aList_3_6.add(user)
                }
            }
            if (_form3aList_3_6.size > 0) {
                submit_format3a(context, _form3aList_3_6)
            }

            val _form3aList_3_7 = ArrayList<Form3aVillageModel>()
            for (user in users3a) {
                if (user.monitorableindicator.equals("3.7")) {
                    _form3aList_3_7.add(user)
                }
            }
            if (_form3aList_3_7.size > 0) {
                submit_format3a(context, _form3aList_3_7)
            }

            val _form3aList_3_8 = ArrayList<Form3aVillageModel>()
            for (user in users3a) {
                if (user.monitorableindicator.equals("3.8")) {
                    _form3aList_3_8.add(user)
                }
            }
            if (_form3aList_3_8.size > 0) {
                submit_format3a(context, _form3aList_3_8)
            }

            val _form3aList_3_9 = ArrayList<Form3aVillageModel>()
            for (user in users3a) {
                if (user.monitorableindicator.equals("3.9")) {
                    _form3aList_3_9.add(user)
                }
            }
            if (_form3aList_3_9.size > 0) {
                submit_format3a(context, _form3aList_3_9)
            }

            // An empty group sends nothing, so each broadcast opens as many dialogs as there are
            // codes with at least one pending row.
            val _form3aList_3_10 = ArrayList<Form3aVillageModel>()
            for (user in users3a) {
                if (user.monitorableindicator.equals("3.10")) {
                    _form3aList_3_10.add(user)
                }
            }
            if (_form3aList_3_10.size > 0) {
                submit_format3a(context, _form3aList_3_10)
            }

            val _form3aList_4_1 = ArrayList<Form3aVillageModel>()
            for (user in users3a) {
                if (user.monitorableindicator.equals("4.1")) {
                    _form3aList_4_1.add(user)
                }
            }
            if (_form3aList_4_1.size > 0) {
                submit_format3a(context, _form3aList_4_1)
            }

            val _form3aList_4_2 = ArrayList<Form3aVillageModel>()
            for (user in users3a) {
                if (user.monitorableindicator.equals("4.2")) {
                    _form3aList_4_2.add(user)
                }
            }
            if (_form3aList_4_2.size > 0) {
                submit_format3a(context, _form3aList_4_2)
            }

            val _form3aList_4_3 = ArrayList<Form3aVillageModel>()
            for (user in users3a) {
                if (user.monitorableindicator.equals("4.3")) {
                    _form3aList_4_3.add(user)
                }
            }
            if (_form3aList_4_3.size > 0) {
                submit_format3a(context, _form3aList_4_3)
            }

            val _form3aList_5_3 = ArrayList<Form3aVillageModel>()
            for (user in users3a) {
                if (user.monitorableindicator.equals("5.3")) {
                    _form3aList_5_3.add(user)
                }
            }
            if (_form3aList_5_3.size > 0) {
                submit_format3a(context, _form3aList_5_3)
            }

            // 6.2 also appears in form2_data, but that pass reads getForm2VillageData, while this
            // one reads only getForm3aVillageData rows, so the two requests never share rows.
            val _form3aList_6_2 = ArrayList<Form3aVillageModel>()
            for (user in users3a) {
                if (user.monitorableindicator.equals("6.2")) {
                    _form3aList_6_2.add(user)
                }
            }
            if (_form3aList_6_2.size > 0) {
                submit_format3a(context, _form3aList_6_2)
            }

            val _form3aList_6_3 = ArrayList<Form3aVillageModel>()
            for (user in users3a) {
                if (user.monitorableindicator.equals("6.3")) {
                    _form3aList_6_3.add(user)
                }
            }
            if (_form3aList_6_3.size > 0) {
                submit_format3a(context, _form3aList_6_3)
            }

            val _form3aList_6_4 = ArrayList<Form3aVillageModel>()
            for (user in users3a) {
                if (user.monitorableindicator.equals("6.4")) {
                    _form3aList_6_4.add(user)
                }
            }
            if (_form3aList_6_4.size > 0) {
                submit_format3a(context, _form3aList_6_4)
            }

            val _form3aList_7_1 = ArrayList<Form3aVillageModel>()
            for (user in users3a) {
                if (user.monitorableindicator.equals("7.1")) {
                    _form3aList_7_1.add(user)
                }
            }
            if (_form3aList_7_1.size > 0) {
                submit_format3a(context, _form3aList_7_1)
            }

            val _form3aList_7_2 = ArrayList<Form3aVillageModel>()
            for (user in users3a) {
                if (user.monitorableindicator.equals("7.2")) {
                    _form3aList_7_2.add(user)
                }
            }
            if (_form3aList_7_2.size > 0) {
                submit_format3a(context, _form3aList_7_2)
            }

            val _form3aList_7_3 = ArrayList<Form3aVillageModel>()
            for (user in users3a) {
                if (user.monitorableindicator.equals("7.3")) {
                    _form3aList_7_3.add(user)
                }
            }
            if (_form3aList_7_3.size > 0) {
                submit_format3a(context, _form3aList_7_3)
            }

            // The order of these blocks sets the order in which requests are enqueued, not the
            // order in which their responses are handled.
            val _form3aList_8_1 = ArrayList<Form3aVillageModel>()
            for (user in users3a) {
                if (user.monitorableindicator.equals("8.1")) {
                    _form3aList_8_1.add(user)
                }
            }
            if (_form3aList_8_1.size > 0) {
                submit_format3a(context, _form3aList_8_1)
            }

            val _form3aList_8_2 = ArrayList<Form3aVillageModel>()
            for (user in users3a) {
                if (user.monitorableindicator.equals("8.2")) {
                    _form3aList_8_2.add(user)
                }
            }
            if (_form3aList_8_2.size > 0) {
                submit_format3a(context, _form3aList_8_2)
            }

            val _form3aList_8_3 = ArrayList<Form3aVillageModel>()
            for (user in users3a) {
                if (user.monitorableindicator.equals("8.3")) {
                    _form3aList_8_3.add(user)
                }
            }
            if (_form3aList_8_3.size > 0) {
                submit_format3a(context, _form3aList_8_3)
            }

            val _form3aList_8_4 = ArrayList<Form3aVillageModel>()
            for (user in users3a) {
                if (user.monitorableindicator.equals("8.4")) {
                    _form3aList_8_4.add(user)
                }
            }
            if (_form3aList_8_4.size > 0) {
                submit_format3a(context, _form3aList_8_4)
            }

            val _form3aList_9_3 = ArrayList<Form3aVillageModel>()
            for (user in users3a) {
                if (user.monitorableindicator.equals("9.3")) {
                    _form3aList_9_3.add(user)
                }
            }
            if (_form3aList_9_3.size > 0) {
                submit_format3a(context, _form3aList_9_3)
            }

            val _form3aList_10_1 = ArrayList<Form3aVillageModel>()
            for (user in users3a) {
                if (user.monitorableindicator.equals("10.1")) {
                    _form3aList_10_1.add(user)
                }
            }
            if (_form3aList_10_1.size > 0) {
                submit_format3a(context, _form3aList_10_1)
            }

            val _form3aList_10_2 = ArrayList<Form3aVillageModel>()
            for (user in users3a) {
                if (user.monitorableindicator.equals("10.2")) {
                    _form3aList_10_2.add(user)
                }
            }
            if (_form3aList_10_2.size > 0) {
                submit_format3a(context, _form3aList_10_2)
            }

            // A code listed in two blocks would have its rows sent in two requests, and a code
            // listed in none is never sent from here.
            val _form3aList_10_3 = ArrayList<Form3aVillageModel>()
            for (user in users3a) {
                if (user.monitorableindicator.equals("10.3")) {
                    _form3aList_10_3.add(user)
                }
            }
            if (_form3aList_10_3.size > 0) {
                submit_format3a(context, _form3aList_10_3)
            }
        }
    }

    /**
     * Sends one yes/no form 2 row with the detail texts that form2_data gathered for its
     * indicator. The row's answer decides detailStatus and villageQueryAns, while the details
     * array comes from _list. On HTTP 200 it deletes the row and each passed detail row whose
     * indicator matches.
     */
    private fun submit_format2_yes_no(
        context: Context,
        user: Form2VillageModel,
        _list: ArrayList<String>,
        _form2List: ArrayList<Form2DetailModel>
    ) {
        val progressDialog = ProgressDialog(context)
        progressDialog.setMessage("Please Wait...")
        progressDialog.setCanceledOnTouchOutside(false)
        progressDialog.show()
        try {
            // This method has a single try around the whole build, so a JSONException from the
            // header puts goes straight to the general catch at the end.
            val jsonObject = JSONObject()

            jsonObject.put(
                "statecode",
                if (TextUtils.isEmpty(user.statecode)) "" else user.statecode
            )
            jsonObject.put(
                "districtcode",
                if (TextUtils.isEmpty(user.districtcode)) "" else user.districtcode
            )
            // The row's block field is sent under the key blockcode.
            jsonObject.put(
                "blockcode",
                if (TextUtils.isEmpty(user.block)) "" else user.block
            )
            jsonObject.put(
                "grampanchayat",
                if (TextUtils.isEmpty(user.grampanchayat)) "" else user.grampanchayat
            )
            jsonObject.put(
                "village",
                if (TextUtils.isEmpty(user.village)) "" else user.village
            )
            jsonObject.put(
                "createdby",
                if (TextUtils.isEmpty(user.createdby)) "" else user.createdby
            )
            // Unlike the fields above, domain and monitorableIndicator have no empty-string guard,
            // and domain is sent as the text that toString produces.
            jsonObject.put(
                "domain",
                user.domain.toString()
            )
            jsonObject.put(
                "monitorableIndicator",
                user.monitorableindicator
            )

            // Only the exact string "Yes" sets _details. "yes", "No", an empty answer or null all
            // leave it false.
            var _details = false
            if (user.villagequeryans.equals("Yes")) {
                _details = true
            }

            // Worked through: an answer of "Yes" makes _details true, so detailStatus is "No" and
            // villageQueryAns below is "Yes". Any other answer gives detailStatus "Yes" and
            // villageQueryAns "No".
            jsonObject.put("detailStatus", if (_details) "No" else "Yes")
            // The yes/no payload carries a single village-level entry, under the row's own query
            // number.
            val jsonObject1 = JSONObject()
            val dataArray1 = JSONArray()
            try {
                // villageQueryAns is rebuilt from _details rather than copied from the row, so any
                // answer other than the exact "Yes" is sent as "No".
                jsonObject1.put("villageQuery", user.villagequery.toString())
                jsonObject1.put(
                    "villageQueryAns",
                    if (_details == false) "No" else "Yes"
                )
                dataArray1.put(jsonObject1)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            try {
                jsonObject.put("format_2_village_level_data", dataArray1)
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            val dataArray2 = JSONArray()
            // The details array follows _list, not the answer. No matching detail rows gives a
            // single {"details":"None"} entry; otherwise there is one entry per text, in the order
            // the table returned them.
            if (_list.size == 0) {
                val jsonObject2 = JSONObject()
                try {
                    jsonObject2.put("details", "None")
                    dataArray2.put(jsonObject2)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            } else {
                // The inclusive range 0.._list.size - 1 covers every index from 0 to size - 1, and
                // this branch runs only when the list has at least one text.
                for (i in 0.._list.size - 1) {
                    val jsonObject2 = JSONObject()
                    try {
                        jsonObject2.put(
                            "details",
                            if (TextUtils.isEmpty(_list[i])) "" else _list[i]
                        )
                        dataArray2.put(jsonObject2)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            }

            try {
                jsonObject.put("format_2_village_level_details", dataArray2)
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            var myreqbody: RequestBody? = null
            try {
                myreqbody = RequestBody.create(
                    MediaType.parse("application/json; charset=utf-8"),
                    JSONObject(jsonObject.toString()).toString()
                )
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            val gson = GsonBuilder().setLenient().create()
            val retrofit: Retrofit = Retrofit.Builder()
                .baseUrl(AppConstants.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
            val service: APIInterface = retrofit.create<APIInterface>(APIInterface::class.java)
            // This uses the same upload_form2_data endpoint as the grouped form 2 methods. The
            // payloads differ only in how detailStatus and the two arrays are derived.
            val arrayListCall: Call<CommonResponse> = service.upload_form2_data(myreqbody)
            arrayListCall.enqueue(object : Callback<CommonResponse> {
                override fun onResponse(
                    call: Call<CommonResponse?>,
                    response: Response<CommonResponse?>
                ) {
                    // Success here means HTTP 200 alone; the body's status flag is not checked,
                    // unlike in form 1.
                    val statusCode = response.code()
                    progressDialog.dismiss()
                    if (statusCode == 200) {
                        val form2VillageModel = Form2VillageModel()
                        form2VillageModel.id = user.id
                        myAppDatabase?.let {
                            it.myDao()?.deleteForm2VillageModel(form2VillageModel)
                        }
                        // The items in _form2List were already filtered by this indicator in
                        // form2_data, so the check inside the loop passes for each of them.
                        if (_form2List.size > 0) {
                            for (item in _form2List) {
                                if (user.monitorableindicator.equals(item.monitorableindicator)) {
                                    val form2DetailModel = Form2DetailModel()
                                    form2DetailModel.id = item.id
                                    myAppDatabase?.let {
                                        it.myDao()?.deleteForm2DetailsModel(form2DetailModel)
                                    }
                                }
                            }
                        }
                    } else {
                        // For error codes Retrofit leaves body() null, so this log line appears
                        // only for 2xx codes other than 200 that carry a body.
                        val body = response.body()
                        body?.let {
                            Timber.i(
                                "Form2_data" + body.response
                            )
                        }
                    }
                }

                override fun onFailure(call: Call<CommonResponse?>, t: Throwable) {
                    progressDialog.dismiss()
                    // The let skips logging when the throwable has no message, which guarantees
                    // that the !! inside it holds.
                    t.message?.let {
                        Log.e(
                            "onFailure: ",
                            t.message!!
                        )
                    }
                }
            })
        } catch (e: java.lang.Exception) {
            progressDialog.dismiss()
            e.printStackTrace()
        }
    }

    /**
     * Sends a whole indicator group in one request, using the location fields, domain and
     * indicator of form2list12[0], one village_level_data entry per row, and the detail texts that
     * match the group's indicator. It is used for codes 1.2, 1.7, 5.2, 6.2 and 6.5. The list must
     * not be empty: form2list12[0] would throw, and the outer catch would absorb the exception
     * after dismissing the dialog.
     */
    private fun submit_format2_1_2(context: Context, form2list12: ArrayList<Form2VillageModel>) {
        val progressDialog = ProgressDialog(context)
        progressDialog.setMessage("Please Wait...")
        progressDialog.setCanceledOnTouchOutside(false)
        progressDialog.show()
        try {
            val jsonObject = JSONObject()
            try {
                jsonObject.put(
                    "statecode",
                    if (TextUtils.isEmpty(form2list12[0].statecode)) "" else form2list12[0].statecode
                )
                jsonObject.put(
                    "districtcode",
                    if (TextUtils.isEmpty(form2list12[0].districtcode)) "" else form2list12[0].districtcode
                )
                jsonObject.put(
                    "blockcode",
                    if (TextUtils.isEmpty(form2list12[0].block)) "" else form2list12[0].block
                )
                jsonObject.put(
                    "grampanchayat",
                    if (TextUtils.isEmpty(form2list12[0].grampanchayat)) "" else form2list12[0].grampanchayat
                )
                jsonObject.put(
                    "village",
                    if (TextUtils.isEmpty(form2list12[0].village)) "" else form2list12[0].village
                )
                jsonObject.put(
                    "createdby",
                    if (TextUtils.isEmpty(form2list12[0].createdby)) "" else form2list12[0].createdby
                )
                jsonObject.put(
                    "domain",
                    form2list12[0].domain.toString()
                )
                jsonObject.put(
                    "monitorableIndicator",
                    form2list12[0].monitorableindicator
                )

                // Here _details means that at least one detail row shares the group's indicator,
                // whereas in the yes/no method it comes from the answer. Example: two detail rows
                // for 5.2 give detailStatus "Yes" and a details array of two entries.
                var _details = false
                val users1: List<Form2DetailModel> =
                    myAppDatabase!!.myDao().getForm2Details()
                val _list = ArrayList<String>()
                if (users1.isNotEmpty()) {
                    for (userDetails in users1) {
                        if (userDetails.monitorableindicator.equals(form2list12[0].monitorableindicator)) {
                            _list.add(userDetails.details)
                            _details = true
                        }
                    }
                }
                jsonObject.put("detailStatus", if (_details) "Yes" else "No")

                val dataArray1 = JSONArray()
                try {
                    // Every row in the group adds its own query and answer, so three 1.2 rows give
                    // three entries. A JSONException part way through stops the loop, and the
                    // array keeps the entries already added.
                    for (item in form2list12) {
                        val jsonObject1 = JSONObject()
                        jsonObject1.put("villageQuery", item.villagequery.toString())
                        jsonObject1.put(
                            "villageQueryAns",
                            if (TextUtils.isEmpty(item.villagequeryans)) "" else item.villagequeryans
                        )
                        dataArray1.put(jsonObject1)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                try {
                    jsonObject.put("format_2_village_level_data", dataArray1)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                val dataArray2 = JSONArray()
                // With no matching details, the array still holds one {"details":"None"} entry, so
                // the key is never sent as an empty array.
                if (!_details) {
                    val jsonObject2 = JSONObject()
                    try {
                        jsonObject2.put("details", "None")
                        dataArray2.put(jsonObject2)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                } else {
                    for (i in 0.._list.size - 1) {
                        val jsonObject2 = JSONObject()
                        try {
                            jsonObject2.put(
                                "details",
                                if (TextUtils.isEmpty(_list[i])) "" else _list[i]
                            )
                            dataArray2.put(jsonObject2)
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                }

                try {
                    jsonObject.put("format_2_village_level_details", dataArray2)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                var myreqbody: RequestBody? = null
                try {
                    myreqbody = RequestBody.create(
                        MediaType.parse("application/json; charset=utf-8"),
                        JSONObject(jsonObject.toString()).toString()
                    )
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                val gson = GsonBuilder().setLenient().create()
                val retrofit: Retrofit = Retrofit.Builder()
                    .baseUrl(AppConstants.BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build()
                val service: APIInterface = retrofit.create<APIInterface>(APIInterface::class.java)
                val arrayListCall: Call<CommonResponse> = service.upload_form2_data(myreqbody)
                arrayListCall.enqueue(object : Callback<CommonResponse> {
                    override fun onResponse(
                        call: Call<CommonResponse?>,
                        response: Response<CommonResponse?>
                    ) {
                        val statusCode = response.code()
                        progressDialog.dismiss()
                        // On HTTP 200, every row of the group is deleted, one id at a time.
                        if (statusCode == 200) {
                            if (form2list12.size > 0) {
                                for (item in form2list12) {
                                    val form2VillageModel = Form2VillageModel()
                                    form2VillageModel.id = item.id
                                    myAppDatabase?.let {
                                        it.myDao()?.deleteForm2VillageModel(form2VillageModel)
                                    }
                                }
                            }

                            // The detail table is read again when the response arrives, so the
                            // rows deleted are those present at that moment with this indicator.
                            // That can include detail rows saved after the request was built.
                            val users1: List<Form2DetailModel> =
                                myAppDatabase!!.myDao().getForm2Details()
                            if (users1.isNotEmpty()) {
                                for (userDetails in users1) {
                                    if (form2list12[0].monitorableindicator.equals(userDetails.monitorableindicator)) {
                                        val form2DetailModel = Form2DetailModel()
                                        form2DetailModel.id = userDetails.id
                                        myAppDatabase?.let {
                                            it.myDao()?.deleteForm2DetailsModel(form2DetailModel)
                                        }
                                    }
                                }
                            }
                        } else {
                            // Any other code keeps every row of the group for the next broadcast.
                            // Only a string resource is logged, not the status code or the body.
                            Log.d(
                                "TAG",
                                context.resources.getString(
                                    R.string.something_problem
                                )
                            )
                        }
                    }

                    // A transport failure also keeps the whole group, including its detail rows,
                    // for a later broadcast.
                    override fun onFailure(call: Call<CommonResponse?>, t: Throwable) {
                        progressDialog.dismiss()
                        t.message?.let {
                            Log.e(
                                "onFailure: ",
                                t.message!!
                            )
                        }
                    }
                })
            } catch (e: JSONException) {
                progressDialog.dismiss()
                e.printStackTrace()
            }
        } catch (e: java.lang.Exception) {
            progressDialog.dismiss()
            e.printStackTrace()
        }
    }

    /**
     * Builds and handles the request exactly as submit_format2_1_2 does, here for the 1.6 group,
     * and its parameter keeps the name form2list12. The two methods share no code, so a change to
     * one does not reach the other.
     */
    private fun submit_format2_1_6(context: Context, form2list12: ArrayList<Form2VillageModel>) {
        val progressDialog = ProgressDialog(context)
        progressDialog.setMessage("Please Wait...")
        progressDialog.setCanceledOnTouchOutside(false)
        progressDialog.show()
        try {
            val jsonObject = JSONObject()
            try {
                jsonObject.put(
                    "statecode",
                    if (TextUtils.isEmpty(form2list12[0].statecode)) "" else form2list12[0].statecode
                )
                jsonObject.put(
                    "districtcode",
                    if (TextUtils.isEmpty(form2list12[0].districtcode)) "" else form2list12[0].districtcode
                )
                jsonObject.put(
                    "blockcode",
                    if (TextUtils.isEmpty(form2list12[0].block)) "" else form2list12[0].block
                )
                jsonObject.put(
                    "grampanchayat",
                    if (TextUtils.isEmpty(form2list12[0].grampanchayat)) "" else form2list12[0].grampanchayat
                )
                jsonObject.put(
                    "village",
                    if (TextUtils.isEmpty(form2list12[0].village)) "" else form2list12[0].village
                )
                jsonObject.put(
                    "createdby",
                    if (TextUtils.isEmpty(form2list12[0].createdby)) "" else form2list12[0].createdby
                )
                jsonObject.put(
                    "domain",
                    form2list12[0].domain.toString()
                )
                jsonObject.put(
                    "monitorableIndicator",
                    form2list12[0].monitorableindicator
                )
                var _details = false
                val users1: List<Form2DetailModel> =
                    myAppDatabase!!.myDao().getForm2Details()
                val _list = ArrayList<String>()
                if (users1.isNotEmpty()) {
                    for (userDetails in users1) {
                        if (userDetails.monitorableindicator.equals(form2list12[0].monitorableindicator)) {
                            _list.add(userDetails.details)
                            _details = true
                        }
                    }
                }
                jsonObject.put("detailStatus", if (_details) "Yes" else "No")
                val dataArray1 = JSONArray()
                try {
                    for (item in form2list12) {
                        val jsonObject1 = JSONObject()
                        jsonObject1.put("villageQuery", item.villagequery.toString())
                        jsonObject1.put(
                            "villageQueryAns",
                            if (TextUtils.isEmpty(item.villagequeryans)) "" else item.villagequeryans
                        )
                        dataArray1.put(jsonObject1)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                try {
                    jsonObject.put("format_2_village_level_data", dataArray1)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                val dataArray2 = JSONArray()
                if (!_details) {
                    val jsonObject2 = JSONObject()
                    try {
                        jsonObject2.put("details", "None")
                        dataArray2.put(jsonObject2)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                } else {
                    for (i in 0.._list.size - 1) {
                        val jsonObject2 = JSONObject()
                        try {
                            jsonObject2.put(
                                "details",
                                if (TextUtils.isEmpty(_list[i])) "" else _list[i]
                            )
                            dataArray2.put(jsonObject2)
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                }

                try {
                    jsonObject.put("format_2_village_level_details", dataArray2)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                var myreqbody: RequestBody? = null
                try {
                    myreqbody = RequestBody.create(
                        MediaType.parse("application/json; charset=utf-8"),
                        JSONObject(jsonObject.toString()).toString()
                    )
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                val gson = GsonBuilder().setLenient().create()
                val retrofit: Retrofit = Retrofit.Builder()
                    .baseUrl(AppConstants.BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build()
                val service: APIInterface = retrofit.create<APIInterface>(APIInterface::class.java)
                val arrayListCall: Call<CommonResponse> = service.upload_form2_data(myreqbody)
                arrayListCall.enqueue(object : Callback<CommonResponse> {
                    override fun onResponse(
                        call: Call<CommonResponse?>,
                        response: Response<CommonResponse?>
                    ) {
                        val statusCode = response.code()
                        progressDialog.dismiss()
                        // On HTTP 200 the order matches the other group methods: village rows are
                        // deleted first, then detail rows are re-read and deleted.
                        if (statusCode == 200) {
                            if (form2list12.size > 0) {
                                for (item in form2list12) {
                                    val form2VillageModel = Form2VillageModel()
                                    form2VillageModel.id = item.id
                                    myAppDatabase?.let {
                                        it.myDao()?.deleteForm2VillageModel(form2VillageModel)
                                    }
                                }
                            }

                            val users1: List<Form2DetailModel> =
                                myAppDatabase!!.myDao().getForm2Details()
                            if (users1.isNotEmpty()) {
                                for (userDetails in users1) {
                                    if (form2list12[0].monitorableindicator.equals(userDetails.monitorableindicator)) {
                                        val form2DetailModel = Form2DetailModel()
                                        form2DetailModel.id = userDetails.id
                                        myAppDatabase?.let {
                                            it.myDao()?.deleteForm2DetailsModel(form2DetailModel)
                                        }
                                    }
                                }
                            }
                        } else {
                            Log.d(
                                "TAG",
                                context.resources.getString(
                                    R.string.something_problem
                                )
                            )
                        }
                    }

                    override fun onFailure(call: Call<CommonResponse?>, t: Throwable) {
                        progressDialog.dismiss()
                        t.message?.let {
                            Log.e(
                                "onFailure: ",
                                t.message!!
                            )
                        }
                    }
                })
            } catch (e: JSONException) {
                progressDialog.dismiss()
                e.printStackTrace()
            }
        } catch (e: java.lang.Exception) {
            progressDialog.dismiss()
            e.printStackTrace()
        }
    }

    /**
     * Sends the 1.4 group with domain and indicator fixed as "1" and "1.4" instead of being read
     * from the rows. On success it also stores one answer in shared preferences, then deletes the
     * group and its matching detail rows. Its failure paths log a string resource instead of the
     * exception message.
     */
    private fun submit_format2_1_4(context: Context, form2list14: ArrayList<Form2VillageModel>) {
        val progressDialog = ProgressDialog(context)
        progressDialog.setMessage("Please Wait...")
        progressDialog.setCanceledOnTouchOutside(false)
        progressDialog.show()
        try {
            val jsonObject = JSONObject()
            try {
                jsonObject.put(
                    "statecode",
                    if (TextUtils.isEmpty(form2list14[0].statecode)) "" else form2list14[0].statecode
                )
                jsonObject.put(
                    "districtcode",
                    if (TextUtils.isEmpty(form2list14[0].districtcode)) "" else form2list14[0].districtcode
                )
                jsonObject.put(
                    "blockcode",
                    if (TextUtils.isEmpty(form2list14[0].block)) "" else form2list14[0].block
                )
                jsonObject.put(
                    "grampanchayat",
                    if (TextUtils.isEmpty(form2list14[0].grampanchayat)) "" else form2list14[0].grampanchayat
                )
                jsonObject.put(
                    "village",
                    if (TextUtils.isEmpty(form2list14[0].village)) "" else form2list14[0].village
                )
                jsonObject.put(
                    "createdby",
                    if (TextUtils.isEmpty(form2list14[0].createdby)) "" else form2list14[0].createdby
                )
                // Whatever domain the rows hold, the server receives "1". The detail lookup below
                // still uses the row's own indicator.
                jsonObject.put(
                    "domain",
                    "1"
                )
                jsonObject.put(
                    "monitorableIndicator",
                    "1.4"
                )

                var _details = false
                val users1: List<Form2DetailModel> =
                    myAppDatabase!!.myDao().getForm2Details()
                val _list = ArrayList<String>()
                if (users1.isNotEmpty()) {
                    for (userDetails in users1) {
                        // form2list14[0].monitorableindicator is "1.4" here, because form2_data
                        // builds this list only from rows with exactly that code.
                        if (userDetails.monitorableindicator.equals(form2list14[0].monitorableindicator)) {
                            _list.add(userDetails.details)
                            _details = true
                        }
                    }
                }
                jsonObject.put("detailStatus", if (_details) "Yes" else "No")

                val dataArray1 = JSONArray()
                try {
                    for (item in form2list14) {
                        val jsonObject1 = JSONObject()
                        jsonObject1.put("villageQuery", item.villagequery.toString())
                        jsonObject1.put(
                            "villageQueryAns",
                            if (TextUtils.isEmpty(item.villagequeryans)) "" else item.villagequeryans
                        )
                        dataArray1.put(jsonObject1)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                try {
                    jsonObject.put("format_2_village_level_data", dataArray1)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                val dataArray2 = JSONArray()
                if (!_details) {
                    val jsonObject2 = JSONObject()
                    try {
                        jsonObject2.put("details", "None")
                        dataArray2.put(jsonObject2)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                } else {
                    for (i in 0.._list.size - 1) {
                        val jsonObject2 = JSONObject()
                        try {
                            jsonObject2.put(
                                "details",
                                if (TextUtils.isEmpty(_list[i])) "" else _list[i]
                            )
                            dataArray2.put(jsonObject2)
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                }

                try {
                    jsonObject.put("format_2_village_level_details", dataArray2)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                var myreqbody: RequestBody? = null
                try {
                    myreqbody = RequestBody.create(
                        MediaType.parse("application/json; charset=utf-8"),
                        JSONObject(jsonObject.toString()).toString()
                    )
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                val gson = GsonBuilder().setLenient().create()
                val retrofit: Retrofit = Retrofit.Builder()
                    .baseUrl(AppConstants.BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build()
                val service: APIInterface = retrofit.create<APIInterface>(APIInterface::class.java)
                val arrayListCall: Call<CommonResponse> = service.upload_form2_data(myreqbody)
                arrayListCall.enqueue(object : Callback<CommonResponse> {
                    override fun onResponse(
                        call: Call<CommonResponse?>,
                        response: Response<CommonResponse?>
                    ) {
                        val statusCode = response.code()
                        progressDialog.dismiss()
                        if (statusCode == 200) {
                            // The value goes to a preferences file named by the literal "pmagy",
                            // while form 1 writes through AppConstants.PREF_NAME and
                            // AppConstants.PRIVATE_MODE.
                            val pref =
                                context.getSharedPreferences("pmagy", Context.MODE_PRIVATE)
                            val editor = pref.edit()
                            // villagequery is compared as text, so it matches whether the field
                            // holds the number 2 or the string "2". If several rows have query 2,
                            // each apply overwrites the previous value, and the last matching row
                            // in the list wins. SharedPreferences treats a null value passed to
                            // putString as a removal of the key.
                            for (item in form2list14) {
                                // query 2 holds the number of anganwadis
                                if (item.villagequery.toString() == "2") {
                                    editor.putString(
                                        "NoOfAganwadis",
                                        item.villagequeryans
                                    )
                                        .apply()
                                }
                            }

                            // Preferences are written before the rows are deleted, and both happen
                            // only on HTTP 200.
                            if (form2list14.size > 0) {
                                for (item in form2list14) {
                                    val form2VillageModel = Form2VillageModel()
                                    form2VillageModel.id = item.id
                                    myAppDatabase?.let {
                                        it.myDao()?.deleteForm2VillageModel(form2VillageModel)
                                    }
                                }
                            }

                            val users1: List<Form2DetailModel> =
                                myAppDatabase!!.myDao().getForm2Details()
                            if (users1.isNotEmpty()) {
                                for (userDetails in users1) {
                                    if (form2list14[0].monitorableindicator.equals(userDetails.monitorableindicator)) {
                                        val form2DetailModel = Form2DetailModel()
                                        form2DetailModel.id = userDetails.id
                                        myAppDatabase?.let {
                                            it.myDao()?.deleteForm2DetailsModel(form2DetailModel)
                                        }
                                    }
                                }
                            }
                        } else {
                            Log.d(
                                "TAG",
                                context.resources.getString(
                                    R.string.something_problem
                                )
                            )
                        }
                    }

                    // Unlike the other form 2 group methods, this failure callback logs a fixed
                    // string resource and does not include t.message.
                    override fun onFailure(call: Call<CommonResponse?>, t: Throwable) {
                        progressDialog.dismiss()
                        Log.d(
                            "onFailure",
                            context.resources.getString(
                                R.string.something_problem
                            )
                        )
                    }
                })
            } catch (e: JSONException) {
                // A JSON error while building leaves nothing enqueued. The group stays in the
                // table, and both the resource text and the stack trace are printed.
                progressDialog.dismiss()
                Log.d(
                    "TAG",
                    context.resources.getString(
                        R.string.something_problem
                    )
                )
                e.printStackTrace()
            }
        } catch (e: java.lang.Exception) {
            progressDialog.dismiss()
            e.printStackTrace()
            Log.d(
                "TAG",
                context.resources.getString(
                    R.string.something_problem
                )
            )
        }
    }

    /**
     * Sends the 1.8 group with domain fixed at "1" and indicator "1.8". It builds the payload and
     * handles responses as submit_format2_1_4 does, but writes nothing to preferences.
     */
    private fun submit_format2_1_8(context: Context, form2list18: ArrayList<Form2VillageModel>) {
        val progressDialog = ProgressDialog(context)
        progressDialog.setMessage("Please Wait...")
        progressDialog.setCanceledOnTouchOutside(false)
        progressDialog.show()
        try {
            val jsonObject = JSONObject()
            try {
                jsonObject.put(
                    "statecode",
                    if (TextUtils.isEmpty(form2list18[0].statecode)) "" else form2list18[0].statecode
                )
                jsonObject.put(
                    "districtcode",
                    if (TextUtils.isEmpty(form2list18[0].districtcode)) "" else form2list18[0].districtcode
                )
                jsonObject.put(
                    "blockcode",
                    if (TextUtils.isEmpty(form2list18[0].block)) "" else form2list18[0].block
                )
                jsonObject.put(
                    "grampanchayat",
                    if (TextUtils.isEmpty(form2list18[0].grampanchayat)) "" else form2list18[0].grampanchayat
                )
                jsonObject.put(
                    "village",
                    if (TextUtils.isEmpty(form2list18[0].village)) "" else form2list18[0].village
                )
                jsonObject.put(
                    "createdby",
                    if (TextUtils.isEmpty(form2list18[0].createdby)) "" else form2list18[0].createdby
                )
                jsonObject.put(
                    "domain",
                    "1"
                )
                jsonObject.put(
                    "monitorableIndicator",
                    "1.8"
                )

                var _details = false
                val users1: List<Form2DetailModel> =
                    myAppDatabase!!.myDao().getForm2Details()
                val _list = ArrayList<String>()
                if (users1.isNotEmpty()) {
                    for (userDetails in users1) {
                        if (userDetails.monitorableindicator.equals(form2list18[0].monitorableindicator)) {
                            _list.add(userDetails.details)
                            _details = true
                        }
                    }
                }
                jsonObject.put("detailStatus", if (_details) "Yes" else "No")

                val dataArray1 = JSONArray()
                try {
                    for (item in form2list18) {
                        val jsonObject1 = JSONObject()
                        jsonObject1.put("villageQuery", item.villagequery.toString())
                        jsonObject1.put(
                            "villageQueryAns",
                            if (TextUtils.isEmpty(item.villagequeryans)) "" else item.villagequeryans
                        )
                        dataArray1.put(jsonObject1)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                try {
                    jsonObject.put("format_2_village_level_data", dataArray1)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                val dataArray2 = JSONArray()
                if (!_details) {
                    val jsonObject2 = JSONObject()
                    try {
                        jsonObject2.put("details", "None")
                        dataArray2.put(jsonObject2)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                } else {
                    for (i in 0.._list.size - 1) {
                        val jsonObject2 = JSONObject()
                        try {
                            jsonObject2.put(
                                "details",
                                if (TextUtils.isEmpty(_list[i])) "" else _list[i]
                            )
                            dataArray2.put(jsonObject2)
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                }

                try {
                    jsonObject.put("format_2_village_level_details", dataArray2)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                var myreqbody: RequestBody? = null
                try {
                    myreqbody = RequestBody.create(
                        MediaType.parse("application/json; charset=utf-8"),
                        JSONObject(jsonObject.toString()).toString()
                    )
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                val gson = GsonBuilder().setLenient().create()
                val retrofit: Retrofit = Retrofit.Builder()
                    .baseUrl(AppConstants.BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build()
                val service: APIInterface = retrofit.create<APIInterface>(APIInterface::class.java)
                val arrayListCall: Call<CommonResponse> = service.upload_form2_data(myreqbody)
                arrayListCall.enqueue(object : Callback<CommonResponse> {
                    override fun onResponse(
                        call: Call<CommonResponse?>,
                        response: Response<CommonResponse?>
                    ) {
                        val statusCode = response.code()
                        progressDialog.dismiss()
                        // Success deletes the group's rows and then the detail rows matched
                        // against form2list18[0], which always holds "1.8" because of how
                        // form2_data builds the list.
                        if (statusCode == 200) {

                            if (form2list18.size > 0) {
                                for (item in form2list18) {
                                    val form2VillageModel = Form2VillageModel()
                                    form2VillageModel.id = item.id
                                    myAppDatabase?.let {
                                        it.myDao()?.deleteForm2VillageModel(form2VillageModel)
                                    }
                                }
                            }

                            val users1: List<Form2DetailModel> =
                                myAppDatabase!!.myDao().getForm2Details()
                            if (users1.isNotEmpty()) {
                                for (userDetails in users1) {
                                    if (form2list18[0].monitorableindicator.equals(userDetails.monitorableindicator)) {
                                        val form2DetailModel = Form2DetailModel()
                                        form2DetailModel.id = userDetails.id
                                        myAppDatabase?.let {
                                            it.myDao()?.deleteForm2DetailsModel(form2DetailModel)
                                        }
                                    }
                                }
                            }
                        } else {
                            Log.d(
                                "TAG",
                                context.resources.getString(
                                    R.string.something_problem
                                )
                            )
                        }
                    }

                    override fun onFailure(call: Call<CommonResponse?>, t: Throwable) {
                        progressDialog.dismiss()
                        Log.d(
                            "onFailure",
                            context.resources.getString(
                                R.string.something_problem
                            )
                        )
                    }
                })
            } catch (e: JSONException) {
                progressDialog.dismiss()
                Log.d(
                    "TAG",
                    context.resources.getString(
                        R.string.something_problem
                    )
                )
                e.printStackTrace()
            }
        } catch (e: java.lang.Exception) {
            progressDialog.dismiss()
            e.printStackTrace()
            Log.d(
                "TAG",
                context.resources.getString(
                    R.string.something_problem
                )
            )
        }
    }

    /**
     * Sends the 3.11 group with domain fixed at "3" and indicator "3.11". Otherwise it follows the
     * build and delete steps of submit_format2_1_2.
     */
    private fun submit_format2_3_11(context: Context, form2list311: ArrayList<Form2VillageModel>) {
        val progressDialog = ProgressDialog(context)
        progressDialog.setMessage("Please Wait...")
        progressDialog.setCanceledOnTouchOutside(false)
        progressDialog.show()
        try {
            val jsonObject = JSONObject()
            try {
                jsonObject.put(
                    "statecode",
                    if (TextUtils.isEmpty(form2list311[0].statecode)) "" else form2list311[0].statecode
                )
                jsonObject.put(
                    "districtcode",
                    if (TextUtils.isEmpty(form2list311[0].districtcode)) "" else form2list311[0].districtcode
                )
                jsonObject.put(
                    "blockcode",
                    if (TextUtils.isEmpty(form2list311[0].block)) "" else form2list311[0].block
                )
                jsonObject.put(
                    "grampanchayat",
                    if (TextUtils.isEmpty(form2list311[0].grampanchayat)) "" else form2list311[0].grampanchayat
                )
                jsonObject.put(
                    "village",
                    if (TextUtils.isEmpty(form2list311[0].village)) "" else form2list311[0].village
                )
                jsonObject.put(
                    "createdby",
                    if (TextUtils.isEmpty(form2list311[0].createdby)) "" else form2list311[0].createdby
                )
                jsonObject.put(
                    "domain",
                    "3"
                )
                // The detail lookup below uses the row's own indicator, which form2_data
                // guarantees is "3.11", so the fixed value and the lookup agree.
                jsonObject.put(
                    "monitorableIndicator",
                    "3.11"
                )

                var _details = false
                val users1: List<Form2DetailModel> =
                    myAppDatabase!!.myDao().getForm2Details()
                val _list = ArrayList<String>()
                if (users1.isNotEmpty()) {
                    for (userDetails in users1) {
                        if (userDetails.monitorableindicator.equals(form2list311[0].monitorableindicator)) {
                            _list.add(userDetails.details)
                            _details = true
                        }
                    }
                }
                jsonObject.put("detailStatus", if (_details) "Yes" else "No")

                val dataArray1 = JSONArray()
                try {
                    for (item in form2list311) {
                        val jsonObject1 = JSONObject()
                        jsonObject1.put("villageQuery", item.villagequery.toString())
                        jsonObject1.put(
                            "villageQueryAns",
                            if (TextUtils.isEmpty(item.villagequeryans)) "" else item.villagequeryans
                        )
                        dataArray1.put(jsonObject1)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                try {
                    jsonObject.put("format_2_village_level_data", dataArray1)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                val dataArray2 = JSONArray()
                if (!_details) {
                    val jsonObject2 = JSONObject()
                    try {
                        jsonObject2.put("details", "None")
                        dataArray2.put(jsonObject2)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                } else {
                    for (i in 0.._list.size - 1) {
                        val jsonObject2 = JSONObject()
                        try {
                            jsonObject2.put(
                                "details",
                                if (TextUtils.isEmpty(_list[i])) "" else _list[i]
                            )
                            dataArray2.put(jsonObject2)
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                }

                try {
                    jsonObject.put("format_2_village_level_details", dataArray2)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                var myreqbody: RequestBody? = null
                try {
                    myreqbody = RequestBody.create(
                        MediaType.parse("application/json; charset=utf-8"),
                        JSONObject(jsonObject.toString()).toString()
                    )
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                val gson = GsonBuilder().setLenient().create()
                val retrofit: Retrofit = Retrofit.Builder()
                    .baseUrl(AppConstants.BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build()
                val service: APIInterface = retrofit.create<APIInterface>(APIInterface::class.java)
                val arrayListCall: Call<CommonResponse> = service.upload_form2_data(myreqbody)
                arrayListCall.enqueue(object : Callback<CommonResponse> {
                    override fun onResponse(
                        call: Call<CommonResponse?>,
                        response: Response<CommonResponse?>
                    ) {
                        val statusCode = response.code()
                        progressDialog.dismiss()
                        if (statusCode == 200) {

                            if (form2list311.size > 0) {
                                for (item in form2list311) {
                                    val form2VillageModel = Form2VillageModel()
                                    form2VillageModel.id = item.id
                                    myAppDatabase?.let {
                                        it.myDao()?.deleteForm2VillageModel(form2VillageModel)
                                    }
                                }
                            }

                            val users1: List<Form2DetailModel> =
                                myAppDatabase!!.myDao().getForm2Details()
                            if (users1.isNotEmpty()) {
                                for (userDetails in users1) {
                                    if (form2list311[0].monitorableindicator.equals(
                                            userDetails.monitorableindicator
                                        )
                                    ) {
                                        val form2DetailModel = Form2DetailModel()
                                        form2DetailModel.id = userDetails.id
                                        myAppDatabase?.let {
                                            it.myDao()?.deleteForm2DetailsModel(form2DetailModel)
                                        }
                                    }
                                }
                            }
                        } else {
                            Log.d(
                                "TAG",
                                context.resources.getString(
                                    R.string.something_problem
                                )
                            )
                        }
                    }

                    // This failure callback logs t.message when there is one, like
                    // submit_format2_1_2 and unlike the 1.4 and 1.8 methods.
                    override fun onFailure(call: Call<CommonResponse?>, t: Throwable) {
                        progressDialog.dismiss()
                        t.message?.let {
                            Log.e(
                                "onFailure: ",
                                t.message!!
                            )
                        }
                    }
                })
            } catch (e: JSONException) {
                progressDialog.dismiss()
                e.printStackTrace()
            }
        } catch (e: java.lang.Exception) {
            progressDialog.dismiss()
            e.printStackTrace()
        }
    }

    /**
     * Sends one form 3a indicator group to AppConstantForJava.JAVA_BASE_URL through
     * upload_form3a_data. The location and household fields come from form3alist[0], and each row
     * adds one format_3_details entry. No detail table is involved, so on HTTP 200 only the
     * group's own rows are deleted.
     */
    private fun submit_format3a(context: Context, form3alist: ArrayList<Form3aVillageModel>) {
        val progressDialog = ProgressDialog(context)
        progressDialog.setMessage("Please Wait...")
        progressDialog.setCanceledOnTouchOutside(false)
        progressDialog.show()
        try {
            val jsonObject = JSONObject()
            try {
                jsonObject.put(
                    "statecode",
                    if (TextUtils.isEmpty(form3alist[0].statecode)) "" else form3alist[0].statecode
                )
                jsonObject.put(
                    "districtcode",
                    if (TextUtils.isEmpty(form3alist[0].districtcode)) "" else form3alist[0].districtcode
                )
                jsonObject.put(
                    "blockcode",
                    if (TextUtils.isEmpty(form3alist[0].blockcode)) "" else form3alist[0].blockcode
                )
                jsonObject.put(
                    "gpcode",
                    if (TextUtils.isEmpty(form3alist[0].gpcode)) "" else form3alist[0].gpcode
                )
                // The keys here differ from form 2: gpcode and villagecode are sent instead of
                // grampanchayat and village, and villagecode carries the row's villageid.
                jsonObject.put(
                    "villagecode",
                    if (TextUtils.isEmpty(form3alist[0].villageid)) "" else form3alist[0].villageid
                )
                jsonObject.put(
                    "createdby",
                    if (TextUtils.isEmpty(form3alist[0].createdby)) "" else form3alist[0].createdby
                )
                jsonObject.put(
                    "domain",
                    form3alist[0].domain.toString()
                )
                // hh_details is always "No", while the household fields below are still filled
                // from the first row of the group.
                jsonObject.put("hh_details", "No")
                jsonObject.put(
                    "hh_no_addr",
                    if (TextUtils.isEmpty(form3alist[0].hh_no_addr)) "" else form3alist[0].hh_no_addr
                )
                jsonObject.put(
                    "hh_head",
                    if (TextUtils.isEmpty(form3alist[0].hh_head)) "" else form3alist[0].hh_head
                )
                jsonObject.put(
                    "hh_members",
                    if (TextUtils.isEmpty(form3alist[0].hh_members)) "" else form3alist[0].hh_members
                )
                jsonObject.put(
                    "hh_mo",
                    if (TextUtils.isEmpty(form3alist[0].hh_mo)) "" else form3alist[0].hh_mo
                )
                jsonObject.put(
                    "category",
                    if (TextUtils.isEmpty(form3alist[0].category)) "" else form3alist[0].category
                )
                // This key is all lower case, unlike the "monitorableIndicator" key in the form 2
                // payloads.
                jsonObject.put(
                    "monitorableindicator",
                    form3alist[0].monitorableindicator
                )

                val dataArray1 = JSONArray()
                try {
                    // Example: a 2.3 group of two rows sends format_3_details with two
                    // {villageQuery, villageQueryAns} objects in table order, and an empty or null
                    // answer is sent as "".
                    for (item in form3alist) {
                        val jsonObject1 = JSONObject()
                        jsonObject1.put("villageQuery", item.villageQuery.toString())
                        jsonObject1.put(
                            "villageQueryAns",
                            if (TextUtils.isEmpty(item.villageQueryAns)) "" else item.villageQueryAns
                        )
                        dataArray1.put(jsonObject1)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                try {
                    jsonObject.put("format_3_details", dataArray1)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                var myreqbody: RequestBody? = null
                try {
                    myreqbody = RequestBody.create(
                        MediaType.parse("application/json; charset=utf-8"),
                        JSONObject(jsonObject.toString()).toString()
                    )
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                val gson = GsonBuilder().setLenient().create()
                // Form 3a uses its own base URL, so changing AppConstants.BASE_URL does not affect
                // this request.
                val retrofit: Retrofit = Retrofit.Builder()
                    .baseUrl(AppConstantForJava.JAVA_BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build()
                val service: APIInterface = retrofit.create<APIInterface>(APIInterface::class.java)
                val arrayListCall: Call<CommonResponse> = service.upload_form3a_data(myreqbody)
                arrayListCall.enqueue(object : Callback<CommonResponse> {
                    override fun onResponse(
                        call: Call<CommonResponse?>,
                        response: Response<CommonResponse?>
                    ) {
                        val statusCode = response.code()
                        progressDialog.dismiss()
                        // HTTP 200 alone marks success, and each row of the group is then deleted
                        // by id. Any other code leaves the whole group to be resent on a later
                        // broadcast.
                        if (statusCode == 200) {
                            if (form3alist.size > 0) {
                                for (item in form3alist) {
                                    val form3aVillageModel = Form3aVillageModel()
                                    form3aVillageModel.id = item.id
                                    myAppDatabase?.let {
                                        it.myDao()?.deleteForm3aVillageModel(form3aVillageModel)
                                    }
                                }
                            }
                        } else {
                            Log.d("TAG", context.resources.getString(R.string.something_problem))
                        }
                    }

                    // A transport failure keeps the group, and the message is logged only when it
                    // is non-null.
                    override fun onFailure(call: Call<CommonResponse?>, t: Throwable) {
                        progressDialog.dismiss()
                        t.message?.let {
                            Log.e(
                                "onFailure: ", t.message!!
                            )
                        }
                    }
                })
            } catch (e: JSONException) {
                // A JSONException while building leaves nothing enqueued. The dialog is closed and
                // the rows remain for the next broadcast.
                progressDialog.dismiss()
                Log.d("TAG", context.resources.getString(R.string.something_problem))
                e.printStackTrace()
            }
        } catch (e: java.lang.Exception) {
            // The general catch also takes the IndexOutOfBoundsException that form3alist[0] throws
            // for an empty list; callers prevent that case by checking that the size is greater
            // than 0.
            progressDialog.dismiss()
            e.printStackTrace()
            Log.d("TAG", context.resources.getString(R.string.something_problem))
        }
    }
}
