/*
 * Lets the user pick a block, then a gram panchayat, then a village from three linked spinners,
 * and opens one of five domain screens for that village. The lists come from a REST service
 * through Retrofit. onCreate calls initview, which reads the state and district from shared
 * preferences, installs the spinner listeners and calls getBlockData. Choosing a block calls
 * getGramPanchayat, and choosing a gram panchayat calls getVillage. The chosen codes are kept in
 * fields and in shared preferences. Each spinner shows a "--Select--" entry at position 0, so
 * spinner position p matches entry p - 1 of the matching code list.
 */
package com.example.pmagy_ng.main_activities

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager.CONNECTIVITY_ACTION
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.example.pmagy_ng.APIClient.APIInterface
import com.example.pmagy_ng.R
import com.example.pmagy_ng.apputils.DetectConnection
import com.example.pmagy_ng.format1.block.BlockModel
import com.example.pmagy_ng.format1.block.BlockResponse
import com.example.pmagy_ng.format1.block.DataResult
import com.example.pmagy_ng.format1.gramPanchayat.GpModel
import com.example.pmagy_ng.format1.gramPanchayat.GpResponse
import com.example.pmagy_ng.format1.village.VillageModel
import com.example.pmagy_ng.format_2_domain_1.format_2_domain_1
import com.example.pmagy_ng.format_2_domain_3.format_2_domain_3
import com.example.pmagy_ng.format_2_domain_5.format_2_domain_5
import com.example.pmagy_ng.format_2_domain_6.format_2_domain_6
import com.example.pmagy_ng.format_2_domain_9.format_2_domain_9
import com.example.pmagy_ng.reciever.NetworkChangeReceiver
import com.example.pmagy_ng.village.villageResponse
import com.google.gson.GsonBuilder
import com.landaren.landaren.apputils.AppConstants

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class Format_2_Activity : AppCompatActivity() {
    private val TAG = Format_2_Activity::class.java.name

    private val mContext: Context = this
    private var _districtCode: String? = null
    private var _stateCode: String? = null
    private var _userId: String? = null
    /**
     * The three codes below stay null until the matching spinner has a selection past position 0.
     * Only _gpCode and _villageCode are passed on to the domain screens; _blockCode is the query
     * for getGramPanchayat.
     */
    private var _blockCode: String? = null
    private var _gpCode: String? = null
    private var _villageCode: String? = null

    /**
     * Labels for the block spinner. Index 0 is the placeholder added in initview, and getBlockData
     * appends names after it, so blockData always holds one more entry than blockCodeList.
     */
    private var blockData = ArrayList<String>()
    /**
     * These three lists run parallel to the spinner labels. With labels ["--Select--", "A", "B"],
     * spinner position 2 maps to index 1 in the list.
     */
    private var blockCodeList = ArrayList<BlockModel>()
    private var gpCodeList = ArrayList<GpModel>()
    private var villageCodeList = ArrayList<VillageModel>()
    /**
     * Created and registered in onCreate and unregistered in onDestroy, so the registration lasts
     * as long as the activity.
     */
    lateinit var networkChangeReceiver: NetworkChangeReceiver

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_format_2)
        HandleAppCrash.deploy(this, CrashReportActivity::class.java)

        // network
        networkChangeReceiver = NetworkChangeReceiver()
        // CONNECTIVITY_ACTION is the system broadcast for connectivity changes, so the receiver is
        // called whenever the network state changes while the activity exists.
        val intent_domain_Filter = IntentFilter(CONNECTIVITY_ACTION)
        registerReceiver(networkChangeReceiver, intent_domain_Filter)


        // This must run after setContentView, because initview looks up views in the layout loaded
        // there.
        initview()
    }

    override fun onDestroy() {
        super.onDestroy()
        // This is the pair of the registerReceiver call in onCreate.
        unregisterReceiver(networkChangeReceiver)

    }

    /**
     * Fills the state and district fields, reads the stored codes, installs the click and
     * selection listeners and then starts loading the blocks. Listeners go in before any adapter
     * is set, so the first adapter from getBlockData already reaches them.
     */
    private fun initview() {

        val sharedPref = getSharedPreferences(AppConstants.PREF_NAME, AppConstants.PRIVATE_MODE)
        // One editor is shared by all three spinner listeners. Each apply() saves its change to
        // the preferences file in the background.
        val editor = sharedPref.edit()

        // If a key is missing, an empty string is used, so the field shows blank text instead of
        // failing.
        findViewById<EditText>(R.id.edt_state_format_2).setText(sharedPref.getString(AppConstants.State, ""))
        findViewById<EditText>(R.id.edt_district_format_2).setText(sharedPref.getString(AppConstants.District, ""))

        _userId = sharedPref.getString(AppConstants.UserId, "")
        _stateCode = sharedPref.getString(AppConstants.StateCode, "")
        _districtCode = sharedPref.getString(AppConstants.DistrictCode, "")

        findViewById<TextView>(R.id.tv_format_2_domain_1).setOnClickListener {
            toDomain(1)
        }

        findViewById<TextView>(R.id.tv_format_2_domain_3).setOnClickListener {
            toDomain(3)
        }

        findViewById<TextView>(R.id.tv_format_2_domain_5).setOnClickListener {
            toDomain(5)
        }

        findViewById<TextView>(R.id.tv_format_2_domain_6).setOnClickListener {
            toDomain(6)
        }

        findViewById<TextView>(R.id.tv_format_2_domain_9).setOnClickListener {
            toDomain(9)
        }
        // This placeholder must be added before getBlockData runs, so that position 0 means "no
        // block" and the position - 1 mapping in the listener stays correct.
        blockData.add("--Select--")
        // A Spinner also reports its starting selection after an adapter is set. That call comes
        // with position 0 and only hides the lower spinners.
        findViewById<Spinner>(R.id.spinnerBlock_format2).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id1: Long) {
                findViewById<Spinner>(R.id.spinnerBlock_format2).setSelection(position)
                if (position > 0) {
                    findViewById<Spinner>(R.id.spinnerGp_format2).visibility = View.VISIBLE
                    // Example: choosing the third label (position 2) reads blockCodeList[1], the
                    // second block the server returned.
                    _blockCode = blockCodeList[position - 1].blockCode
                    editor.putString("form2_blockcode", _blockCode).apply()
                    // Each new block choice loads a fresh gram panchayat list for _blockCode.
                    getGramPanchayat()
                } else {
                    // Going back to the placeholder hides both lower spinners, but the code fields
                    // keep their last values.
                    findViewById<Spinner>(R.id.spinnerGp_format2).visibility = View.GONE
                    findViewById<Spinner>(R.id.spinnerVillage_format2).visibility = View.GONE
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        findViewById<Spinner>(R.id.spinnerGp_format2).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id1: Long) {
                findViewById<Spinner>(R.id.spinnerGp_format2).setSelection(position)
                if (position > 0) {
                    findViewById<Spinner>(R.id.spinnerVillage_format2).visibility = View.VISIBLE
                    // The same offset applies here: position 1 is gpCodeList[0].
                    _gpCode = gpCodeList[position - 1].gpCode
                    editor.putString("form2_gpcode", _gpCode).apply()
                    // Each gram panchayat choice reloads the villages for the new _gpCode.
                    getVillage()
                } else {
                    // Going back to the placeholder hides the village spinner, and nothing is
                    // loaded.
                    findViewById<Spinner>(R.id.spinnerVillage_format2).visibility = View.GONE
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        findViewById<Spinner>(R.id.spinnerVillage_format2).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id1: Long) {
                findViewById<Spinner>(R.id.spinnerVillage_format2).setSelection(position)
                if (position > 0) {
                    // This is the last level, so a village choice only records the code; it starts
                    // no further request.
                    _villageCode = villageCodeList[position - 1].villageCode
                    editor.putString("form2_villagecode", _villageCode).apply()
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        // Runs last, so every listener is in place before the block adapter arrives.
        getBlockData()
    }

    /**
     * Checks block, then gram panchayat, then village, and shows a toast for the first one not
     * chosen. A spinner with no items reports -1, so <= 0 covers both an empty spinner and the
     * placeholder. After that, the domain number picks the screen. Only 1, 3, 5, 6 and 9 open one;
     * any other number does nothing.
     */
    private fun toDomain(domain: Int) {
        if (findViewById<Spinner>(R.id.spinnerBlock_format2).selectedItemPosition <= 0) {
            Toast.makeText(this, "Please select Block...", Toast.LENGTH_SHORT).show()
            return
        } else {
            if (findViewById<Spinner>(R.id.spinnerGp_format2).selectedItemPosition <= 0) {
                Toast.makeText(this, "Please select GramPanchayat...", Toast.LENGTH_SHORT).show()
                return
            } else {
                if (findViewById<Spinner>(R.id.spinnerVillage_format2).selectedItemPosition <= 0) {
                    Toast.makeText(this, "Please select Village...", Toast.LENGTH_SHORT).show()
                    return
                }
            }
        }

        // Each branch sends the same two extras, "gpcode" and "village", so the domain screens
        // read both under these keys.
        if (domain == 1) {
            val intent_domain__domain_1 = Intent(mContext, format_2_domain_1::class.java)
            intent_domain__domain_1.putExtra("gpcode",_gpCode)
            intent_domain__domain_1.putExtra("village",_villageCode)
            startActivity(intent_domain__domain_1)

        }

        if (domain == 3) {
            val intent_domain_3 = Intent(mContext, format_2_domain_3::class.java)
            intent_domain_3.putExtra("gpcode",_gpCode)
            intent_domain_3.putExtra("village",_villageCode)
            startActivity(intent_domain_3)

        }

        if (domain == 5) {
            val intent_domain_5 = Intent(mContext, format_2_domain_5::class.java)
            intent_domain_5.putExtra("gpcode",_gpCode)
            intent_domain_5.putExtra("village",_villageCode)
            startActivity(intent_domain_5)

        }
        if (domain == 6) {
            val intent_domain_6 = Intent(mContext, format_2_domain_6::class.java)
            intent_domain_6.putExtra("gpcode",_gpCode)
            intent_domain_6.putExtra("village",_villageCode)
            startActivity(intent_domain_6)

        }
        if (domain == 9) {
            val intent_domain_9 = Intent(mContext, format_2_domain_9::class.java)
            intent_domain_9.putExtra("gpcode",_gpCode)
            intent_domain_9.putExtra("village",_villageCode)
            startActivity(intent_domain_9)

        }
    }

    /**
     * Needs a connection and a stored district code. It shows a progress dialog and builds a
     * Retrofit client, then requests the blocks for the district without blocking. Retrofit on
     * Android runs the callbacks on the main thread, so they can change views directly. Every
     * failure path closes the activity, because nothing below blocks can work without this list.
     */
    private fun getBlockData() {
        if (DetectConnection.checkInternetConnection(this)) {
            val sharedPref = getSharedPreferences(AppConstants.PREF_NAME, AppConstants.PRIVATE_MODE)
            if (sharedPref.contains(AppConstants.DistrictCode)) {
                // This dialog is closed on every path: in onResponse, in onFailure and in the
                // catch block.
                val mRegProgress = ProgressDialog(this)
                mRegProgress.setMessage("Please wait...")
                mRegProgress.setCanceledOnTouchOutside(false)
                mRegProgress.show()

                try {

                    // Lenient Gson also accepts JSON that is not strictly well formed, for example
                    // unquoted strings.
                    val gson = GsonBuilder()
                        .setLenient()
                        .create()
                    val interceptor = HttpLoggingInterceptor()
                    // BODY level writes the full request and response bodies to logcat.
                    interceptor.level = HttpLoggingInterceptor.Level.BODY
                    // Connect and read each time out after 5 seconds. A timeout ends in onFailure.
                    val client = OkHttpClient.Builder()
                        .connectTimeout(5, TimeUnit.SECONDS)
                        .readTimeout(5, TimeUnit.SECONDS)
                        .addInterceptor(interceptor)
                        .build()

                    val retrofit = Retrofit.Builder()
                        .baseUrl(AppConstants.BASE_URL)
                        .addConverterFactory(GsonConverterFactory.create(gson))
                        .client(client)
                        .build()

                    val service = retrofit.create(APIInterface::class.java)
                    val arrayListCall: Call<BlockResponse> =
                        service.getBlockFormat2(sharedPref.getString(AppConstants.DistrictCode, ""))
                    arrayListCall.enqueue(object : Callback<BlockResponse> {
                        override fun onResponse(
                            call: Call<BlockResponse>,
                            response: Response<BlockResponse>,

                            ) {
                            mRegProgress.dismiss()
                            // Only status 200 counts as success. Any other code, even another 2xx,
                            // takes the "try again later" branch and closes the activity.
                            if (response.code() == 200) {
                                // The server sends its own status flag inside the body. A 200
                                // reply with status false is handled as "no data".
                                if (response.body()!!.response.status) {
                                    val dataResult: List<DataResult> =
                                        response.body()!!.response.dataResult
                                    // Entries whose blockCode is already in blockCodeList are
                                    // skipped, and blockData is never cleared, so repeated loads
                                    // add only new blocks. Example: if blocks 10 and 11 are loaded
                                    // and the server returns 11 and 12, only 12 is added.
                                    for (i in dataResult.indices) {
                                        // skip blocks that are already in the list
                                        var _exist = false
                                        if (blockCodeList.isNotEmpty()) {
                                            for (j in blockCodeList.indices) {
                                                if (dataResult[i].blockCode == blockCodeList[j].blockCode) {
                                                    _exist = true
                                                    break
                                                }
                                            }
                                            if (_exist)
                                                continue
                                        }
                                        val blockModel = BlockModel()
                                        blockModel.blockCode = dataResult[i].blockCode
                                        blockModel.blockName = dataResult[i].blockName
                                        blockData.add(dataResult[i].blockName)
                                        blockCodeList.add(blockModel)

                                    }
                                    // Setting a new adapter resets the block spinner to position
                                    // 0, so the listener first sees the placeholder.
                                    val dataAdapter =
                                        ArrayAdapter(
                                            this@Format_2_Activity,
                                            R.layout.spinner_text,
                                            blockData
                                        )
                                    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                                    findViewById<Spinner>(R.id.spinnerBlock_format2).adapter =
                                            dataAdapter
                                } else {
                                    // The dialog shown here closes the activity once the user
                                    // presses OK.
                                    dataAvailability()

                                }
                            } else {
                                Toast.makeText(
                                    this@Format_2_Activity,
                                    "Please try again later.",
                                    Toast.LENGTH_SHORT
                                ).show()
                                finish()
                            }
                        }

                        // Called on network errors, timeouts and conversion failures. The activity
                        // closes.
                        override fun onFailure(call: Call<BlockResponse>, t: Throwable) {
                            t.message?.let { Log.e("onFailure: ", it) }
                            mRegProgress.dismiss()
                            Toast.makeText(
                                this@Format_2_Activity,
                                resources.getString(R.string.msg_temporarily_unavailable),
                                Toast.LENGTH_SHORT
                            ).show()
                            finish()
                        }

                    })
                } catch (e: Exception) {
                    // Catches exceptions thrown while the client is built or the call is queued;
                    // errors after queueing go to onFailure instead.
                    e.printStackTrace()
                    mRegProgress.dismiss()
                    Toast.makeText(
                        this@Format_2_Activity,
                        resources.getString(R.string.msg_temporarily_unavailable),
                        Toast.LENGTH_SHORT
                    ).show()
                    finish()
                }

            } else {
                // Without a district code no block query can be made, so the activity closes.
                Toast.makeText(this, "District Code not found...", Toast.LENGTH_LONG).show()
                finish()
            }
        } else {
            // Offline, only a notice is shown. The activity stays open with just the placeholder,
            // and nothing tries again later.
            promptInternetConnect()
        }
    }

    /**
     * Loads the villages for _gpCode into the village spinner. On any error it resets the gram
     * panchayat spinner to 0, which hides the village spinner through its listener. Unlike
     * getBlockData, it never closes the activity.
     */
    private fun getVillage() {
        if (DetectConnection.checkInternetConnection(this)) {
            val mRegProgress = ProgressDialog(this)
            mRegProgress.setMessage("Please wait...")
            mRegProgress.setCanceledOnTouchOutside(false)
            mRegProgress.show()

            try {

                val gson = GsonBuilder()
                    .setLenient()
                    .create()
                val interceptor = HttpLoggingInterceptor()
                interceptor.level = HttpLoggingInterceptor.Level.BODY
                val client = OkHttpClient.Builder()
                    .connectTimeout(5, TimeUnit.SECONDS)
                    .readTimeout(5, TimeUnit.SECONDS)
                    .addInterceptor(interceptor)
                    .build()

                val retrofit = Retrofit.Builder()
                    .baseUrl(AppConstants.BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .client(client)
                    .build()

                val service = retrofit.create(APIInterface::class.java)
                val arrayListCall: Call<villageResponse> =
                    service.getVillageFormat2(_gpCode)
                arrayListCall.enqueue(object : Callback<villageResponse> {
                    override fun onResponse(
                        call: Call<villageResponse>,
                        response: Response<villageResponse>,

                        ) {
                        mRegProgress.dismiss()
                        if (response.code() == 200) {

                            if (response.body()!!.response.status) {
                                val dataResult: List<com.example.pmagy_ng.village.DataResult> =
                                    response.body()!!.response.dataResult

                                val villageData = ArrayList<String>()
                                // Clearing the list rebuilds it together with the new labels. That
                                // keeps the position - 1 mapping right when the user switches to
                                // another gram panchayat.
                                villageCodeList.clear()
                                villageData.add("--Select--")
                                for (i in dataResult.indices) {
                                    val villageModel = VillageModel()
                                    villageModel.villageCode = dataResult[i].villageCode
                                    villageModel.villageName = dataResult[i].villageName

                                    villageData.add(dataResult[i].villageName)
                                    villageCodeList.add(villageModel)

                                }
                                val dataAdapter =
                                    ArrayAdapter(
                                        this@Format_2_Activity,
                                        R.layout.spinner_text,
                                        villageData
                                    )
                                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                                // The new adapter resets the village spinner to the placeholder,
                                // so a village chosen before has to be chosen again.
                                findViewById<Spinner>(R.id.spinnerVillage_format2).adapter =
                                        dataAdapter

                            } else {
                                Toast.makeText(
                                    this@Format_2_Activity,
                                    "There is something wrong...",
                                    Toast.LENGTH_SHORT
                                ).show()
                                // Going back to position 0 makes the gram panchayat listener hide
                                // the village spinner.
                                findViewById<Spinner>(R.id.spinnerGp_format2).setSelection(0)
                            }

                        } else {
                            Toast.makeText(
                                this@Format_2_Activity,
                                "Please try again later.",
                                Toast.LENGTH_SHORT
                            ).show()
                            findViewById<Spinner>(R.id.spinnerGp_format2).setSelection(0)
                        }
                    }

                    override fun onFailure(call: Call<villageResponse>, t: Throwable) {
                        t.message?.let { Log.e("onFailure: ", it) }
                        // The reset comes before the dialog is dismissed; the order does not
                        // change the result, since both run on the main thread.
                        findViewById<Spinner>(R.id.spinnerGp_format2).setSelection(0)
                        mRegProgress.dismiss()

                        Toast.makeText(
                            this@Format_2_Activity,
                            resources.getString(R.string.msg_temporarily_unavailable),
                            Toast.LENGTH_SHORT
                        ).show()
                    }

                })
            } catch (e: Exception) {
                e.printStackTrace()
                findViewById<Spinner>(R.id.spinnerGp_format2).setSelection(0)
                mRegProgress.dismiss()
                Toast.makeText(
                    this@Format_2_Activity,
                    resources.getString(R.string.msg_temporarily_unavailable),
                    Toast.LENGTH_SHORT
                ).show()
            }

        } else {
            promptInternetConnect()
        }
    }

    /**
     * Loads the gram panchayats for _blockCode into their spinner, in the same way as getVillage.
     * The list is cleared and built again each time. On failure the block spinner goes back to
     * position 0, and its listener hides both lower spinners.
     */
    private fun getGramPanchayat() {
        if (DetectConnection.checkInternetConnection(this)) {
            val mRegProgress = ProgressDialog(this)
            mRegProgress.setMessage("Please wait...")
            mRegProgress.setCanceledOnTouchOutside(false)
            mRegProgress.show()

            try {

                val gson = GsonBuilder()
                    .setLenient()
                    .create()
                val interceptor = HttpLoggingInterceptor()
                interceptor.level = HttpLoggingInterceptor.Level.BODY
                val client = OkHttpClient.Builder()
                    .connectTimeout(5, TimeUnit.SECONDS)
                    .readTimeout(5, TimeUnit.SECONDS)
                    .addInterceptor(interceptor)
                    .build()

                val retrofit = Retrofit.Builder()
                    .baseUrl(AppConstants.BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .client(client)
                    .build()

                val service = retrofit.create(APIInterface::class.java)
                val arrayListCall: Call<GpResponse> =
                    service.getGramPanchayatFormat2(_blockCode)
                arrayListCall.enqueue(object : Callback<GpResponse> {
                    override fun onResponse(
                        call: Call<GpResponse>,
                        response: Response<GpResponse>,

                        ) {
                        mRegProgress.dismiss()
                        if (response.code() == 200) {
                            if (response.body()!!.response.status) {
                                val dataResult: List<com.example.pmagy_ng.format1.gramPanchayat.DataResult> =
                                    response.body()!!.response.dataResult
                                val gpData = java.util.ArrayList<String>()
                                gpCodeList.clear()
                                gpData.add("--Select--")
                                for (i in dataResult.indices) {
                                    val gpModel = GpModel()

                                    gpModel.gpCode = dataResult[i].gpCode
                                    gpModel.gpName = dataResult[i].gpName
                                    gpData.add(dataResult[i].gpName)
                                    gpCodeList.add(gpModel)
                                }

                                val dataAdapter =
                                    ArrayAdapter(
                                        this@Format_2_Activity,
                                        R.layout.spinner_text,
                                        gpData
                                    )
                                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                                findViewById<Spinner>(R.id.spinnerGp_format2).adapter = dataAdapter
                            } else {
                                Toast.makeText(
                                    this@Format_2_Activity,
                                    response.body()!!.response.message,
                                    Toast.LENGTH_SHORT
                                ).show()
                                findViewById<Spinner>(R.id.spinnerBlock_format2).setSelection(0)
                            }
                        } else {
                            Toast.makeText(
                                this@Format_2_Activity,
                                "Please try again later.",
                                Toast.LENGTH_SHORT
                            ).show()
                            findViewById<Spinner>(R.id.spinnerBlock_format2).setSelection(0)
                        }
                    }

                    override fun onFailure(call: Call<GpResponse>, t: Throwable) {
                        t.message?.let { Log.e("onFailure: ", it) }
                        findViewById<Spinner>(R.id.spinnerBlock_format2).setSelection(0)
                        mRegProgress.dismiss()
                        Toast.makeText(
                            this@Format_2_Activity,
                            resources.getString(R.string.msg_temporarily_unavailable),
                            Toast.LENGTH_SHORT
                        ).show()
                    }

                })
            } catch (e: Exception) {
                e.printStackTrace()
                findViewById<Spinner>(R.id.spinnerBlock_format2).setSelection(0)
                mRegProgress.dismiss()
                Toast.makeText(
                    this@Format_2_Activity,
                    resources.getString(R.string.msg_temporarily_unavailable),
                    Toast.LENGTH_SHORT
                ).show()
            }

        } else {
            promptInternetConnect()
        }
    }

    /**
     * Shows a notice that can't be dismissed by tapping outside. OK only closes it, and nothing is
     * retried.
     */
    private fun promptInternetConnect() {

        val builder = AlertDialog.Builder(this)
        builder.setTitle(R.string.title_alert_no_intenet)
        builder.setCancelable(false)
        builder.setMessage(R.string.msg_alert_no_internet)

        builder.setPositiveButton(
            "OK"
        ) { dialog, which -> dialog.dismiss() }

        val alert11 = builder.create()
        alert11.show()

    }

    /**
     * Shown when the block request reports no data. setCancelable(false) means the back key can't
     * close it, so pressing OK, which also closes the activity, is the only way out.
     */
    private fun dataAvailability() {
        val builder = AlertDialog.Builder(this@Format_2_Activity)
        builder.setCancelable(false)
        builder.setMessage(R.string.msg_data_availability)
        builder.setPositiveButton(
            "OK",
            DialogInterface.OnClickListener { dialog, which ->
                dialog.dismiss()
                finish()
            })
        val alertDialog = builder.create()
        alertDialog.show()
    }

}
