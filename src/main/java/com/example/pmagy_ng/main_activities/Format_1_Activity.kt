/*
 * Collects one village's Format 1 record and stores it in the local Room database. The spinners
 * cascade: the district code from shared preferences loads the blocks, a chosen block loads its
 * panchayats, a chosen panchayat its villages, and a chosen village its population figures, each
 * through its own Retrofit call. Each code list is indexed by spinner position minus one, because
 * position 0 holds the "--Select--" placeholder. A GPS listener fills latitude and longitude once
 * permission and the provider allow it. Submit validates the spinners and text fields, asks the
 * server whether the village is already filled, and writes a UserModel row and closes the screen
 * only when the server's status is false.
 */
package com.example.pmagy_ng.main_activities

import android.Manifest
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.net.ConnectivityManager.CONNECTIVITY_ACTION
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.room.Room

import com.example.pmagy_ng.APIClient.APIInterface
import com.example.pmagy_ng.R
import com.example.pmagy_ng.Room_Database.MyAppDatabase
import com.example.pmagy_ng.Room_Database.UserModel
import com.example.pmagy_ng.apputils.DetectConnection
import com.example.pmagy_ng.common_response.CommonResponse
import com.example.pmagy_ng.format1.block.BlockModel
import com.example.pmagy_ng.format1.block.BlockResponse
import com.example.pmagy_ng.format1.gramPanchayat.GpModel
import com.example.pmagy_ng.format1.gramPanchayat.GpResponse
import com.example.pmagy_ng.format1.population.PopulationResponse
import com.example.pmagy_ng.format1.village.VillageModel
import com.example.pmagy_ng.reciever.NetworkChangeReceiver
import com.example.pmagy_ng.village.villageResponse
import com.google.gson.GsonBuilder
import com.landaren.landaren.apputils.AppConstants

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit

import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.logging.HttpLoggingInterceptor

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Format 1 (village profile): block, panchayat and village, the village's figures, the period, the
 * GPS position and up to fifteen convergence committee members. Submit stores one UserModel row;
 * NetworkChangeReceiver uploads it.
 */
class Format_1_Activity : AppCompatActivity() {
    /**
     * Location codes: state and district come from shared preferences in initview, and block,
     * panchayat and village are set by the spinner listeners. All start empty and are sent in the
     * requests and copied into the stored row.
     */
    private var _districtCode: String = ""
    private var _stateCode: String = ""
    private var _userId: String = ""
    private var _blockCode: String = ""
    private var _gpCode: String = ""
    private var _villageCode: String = ""

    /**
     * Block names for the spinner adapter, with "--Select--" at index 0, so name index i matches
     * blockCodeList[i - 1]. Unlike the panchayat and village lists, these two are only appended
     * to; getBlockData runs once, from initview.
     */
    private var blockData = ArrayList<String>()
    private var blockCodeList = ArrayList<BlockModel>()
    /**
     * Both lists are cleared and refilled on each panchayat or village load, so their index 0
     * always matches spinner position 1.
     */
    private var gpCodeList = ArrayList<GpModel>()
    private var villageCodeList = ArrayList<VillageModel>()
    /**
     * Both are assigned in onCreate before initview runs, and each later use depends on that
     * order.
     */
    lateinit var networkChangeReceiver: NetworkChangeReceiver
    lateinit var myAppDatabase: MyAppDatabase

    /**
     * Fills the GPS fields from the first fix and stops listening.
     */
    private val locationListener = object : LocationListener {
        // Removing itself after the first fix means later fixes never overwrite the fields.
        // getLocation registers the listener again when it is called anew, after a permission
        // grant or on return from the location settings.
        override fun onLocationChanged(location: Location) {
            findViewById<EditText>(R.id.edt_latitude_format1).setText(location.latitude.toString())
            findViewById<EditText>(R.id.edt_longitude_format1).setText(location.longitude.toString())
            (getSystemService(Context.LOCATION_SERVICE) as LocationManager).removeUpdates(this)
        }

        // No-ops; only the fix itself is used.
        override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}
        override fun onProviderEnabled(provider: String) {}
        override fun onProviderDisabled(provider: String) {}
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_format_1)
        // The handler is process-wide, so from here on any uncaught exception opens
        // CrashReportActivity instead of the system dialog.
        HandleAppCrash.deploy(this, CrashReportActivity::class.java)

        // allowMainThreadQueries lets saveFormat1 insert from a Retrofit callback on the main
        // thread; without it Room throws on main-thread access.
        myAppDatabase = Room.databaseBuilder(this, MyAppDatabase::class.java, "userdb")
            .allowMainThreadQueries().build()

        // network: stored rows are uploaded by the receiver while this screen exists
        networkChangeReceiver = NetworkChangeReceiver()
        registerReceiver(networkChangeReceiver, IntentFilter(CONNECTIVITY_ACTION))

        initview()
        checkLocationPermission()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registerReceiver call in onCreate. Removing the location updates keeps a
        // late fix from writing into the views of a destroyed activity.
        unregisterReceiver(networkChangeReceiver)
        (getSystemService(Context.LOCATION_SERVICE) as LocationManager).removeUpdates(locationListener)
    }

    /**
     * Reads the stored ids, wires every button and spinner, and then starts the block load that
     * begins the spinner cascade.
     */
    private fun initview() {
        val sharedPref = getSharedPreferences(AppConstants.PREF_NAME, AppConstants.PRIVATE_MODE)

        // The "" defaults keep these values non-null when a key is missing; an unset district is
        // then sent to getBlock as an empty code.
        _userId = sharedPref.getString(AppConstants.UserId, "")!!
        _stateCode = sharedPref.getString(AppConstants.StateCode, "")!!
        _districtCode = sharedPref.getString(AppConstants.DistrictCode, "")!!

        // The from-date picker is unbounded; the to-date picker (FromDateClickListener) is bounded
        // by the from-date and one year from today.
        val calendar = Calendar.getInstance()
        // The picker opens at today's date because calendar is created just above. The same
        // calendar is handed to the to-date listener.
        findViewById<EditText>(R.id.edt_from_date_gps_data).setOnClickListener { view ->
            hideKeyboard(view)
            DatePickerDialog(this, { _, year, monthOfYear, dayOfMonth ->
                val newDate = Calendar.getInstance()
                // Calendar.set(year, month, day): the picker reports the month zero-based, as
                // Calendar expects, so no shift is needed. Locale.US keeps the yyyy-MM-dd text in
                // ASCII digits whatever the device language is.
                newDate[year, monthOfYear] = dayOfMonth
                findViewById<EditText>(R.id.edt_from_date_gps_data).setText(SimpleDateFormat("yyyy-MM-dd", Locale.US).format(newDate.time))
            }, calendar[Calendar.YEAR], calendar[Calendar.MONTH], calendar[Calendar.DAY_OF_MONTH]).show()
        }
        findViewById<EditText>(R.id.edt_to_date_gps_data).setOnClickListener(FromDateClickListener(this, calendar))

        // The cap of 15 rows matches the fifteen committee columns filled in saveFormat1.
        // Inflating with the layout as root attaches the new row as its last child.
        findViewById<Button>(R.id.btn_committee_add_format1).setOnClickListener {
            val linearCommittee = findViewById<LinearLayout>(R.id.linear_committee_format1)
            if (linearCommittee.childCount < 15)
                layoutInflater.inflate(R.layout.row_committee_format1, linearCommittee)
            else
                Toast.makeText(this, "Maximum 15 members allowed...", Toast.LENGTH_SHORT).show()
        }
        // Removes only the last row, and does nothing when there are no rows.
        findViewById<Button>(R.id.btn_committee_remove_format1).setOnClickListener {
            val linearCommittee = findViewById<LinearLayout>(R.id.linear_committee_format1)
            if (linearCommittee.childCount > 0)
                linearCommittee.removeViewAt(linearCommittee.childCount - 1)
        }

        findViewById<Button>(R.id.btn_submit_format1).setOnClickListener { submit() }

        // The placeholder must be added before getBlockData appends names, so that position 0
        // always means nothing is chosen.
        blockData.add("--Select--")
        findViewById<Spinner>(R.id.spinnerBlock_format1).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id1: Long) {
                // A real block maps to blockCodeList[position - 1]; for example position 3 picks
                // blockCodeList[2]. Choosing a block reloads the panchayat list each time.
                // Position 0, which is also reported when an adapter is first set, hides both
                // lower spinners.
                if (position > 0) {
                    findViewById<Spinner>(R.id.spinnerGp_format1).visibility = View.VISIBLE
                    _blockCode = blockCodeList[position - 1].blockCode!!
                    getGramPanchayat()
                } else {
                    findViewById<Spinner>(R.id.spinnerGp_format1).visibility = View.GONE
                    findViewById<Spinner>(R.id.spinnerVillage_format1).visibility = View.GONE
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        findViewById<Spinner>(R.id.spinnerGp_format1).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id1: Long) {
                // Same index shift as the block spinner. A real panchayat reloads the village
                // list; position 0 hides the village spinner.
                if (position > 0) {
                    findViewById<Spinner>(R.id.spinnerVillage_format1).visibility = View.VISIBLE
                    _gpCode = gpCodeList[position - 1].gpCode!!
                    getVillage()
                } else {
                    findViewById<Spinner>(R.id.spinnerVillage_format1).visibility = View.GONE
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        findViewById<Spinner>(R.id.spinnerVillage_format1).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id1: Long) {
                // The figures shown always belong to the village selected.
                findViewById<EditText>(R.id.edt_population_format1).setText("")
                findViewById<EditText>(R.id.edt_sc_population_format1).setText("")
                // Only a real village fetches figures; the placeholder leaves the two fields
                // empty.
                if (position > 0) {
                    _villageCode = villageCodeList[position - 1].villageCode!!
                    getPopulation()
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        getBlockData()
    }

    /**
     * Closes the soft keyboard that tapping the date field would open, before the picker is shown.
     */
    fun hideKeyboard(view: View) {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Both fine and coarse access are requested together. The answer arrives in
     * onRequestPermissionsResult under AppConstants.LOCATION_REQUEST.
     */
    private fun checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            getLocation()
        } else {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION), AppConstants.LOCATION_REQUEST)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first result, fine location, decides. On denial no fix is requested, so the GPS
        // fields stay empty and submit stops at them until they are filled in.
        if (requestCode == AppConstants.LOCATION_REQUEST && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            getLocation()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The settings screen is checked again whatever its resultCode is. If GPS is still off,
        // getLocation opens the settings once more.
        if (requestCode == AppConstants.GPS_REQUEST)
            getLocation()
    }

    /**
     * Reads the position from the GPS provider; with GPS off, the location settings open first.
     */
    @SuppressLint("MissingPermission")
    private fun getLocation() {
        val locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
            // A minimum time of 0 and a minimum distance of 0 ask for fixes as soon as they come;
            // the listener keeps only the first. The permission lint is suppressed because every
            // path here runs after a grant was seen.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0f, locationListener)
        else
            startActivityForResult(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), AppConstants.GPS_REQUEST)
    }

    /**
     * Checks run in order and stop at the first failure, so the user is shown one problem at a
     * time. Position 0 on any spinner is the placeholder.
     */
    private fun submit() {
        if (findViewById<Spinner>(R.id.spinnerBlock_format1).selectedItemPosition == 0) {
            Toast.makeText(this, "Please select Block...", Toast.LENGTH_SHORT).show()
            return
        }
        if (findViewById<Spinner>(R.id.spinnerGp_format1).selectedItemPosition == 0) {
            Toast.makeText(this, "Please select GramPanchayat...", Toast.LENGTH_SHORT).show()
            return
        }
        if (findViewById<Spinner>(R.id.spinnerVillage_format1).selectedItemPosition == 0) {
            Toast.makeText(this, "Please select Village...", Toast.LENGTH_SHORT).show()
            return
        }
        // Every field must be filled; a committee member needs a name, designation and mobile.
        val fields = arrayListOf(R.id.edt_population_format1, R.id.edt_sc_population_format1,
            R.id.edt_households_format1, R.id.edt_current_population_format1, R.id.edt_current_sc_population_format1,
            R.id.edt_from_date_gps_data, R.id.edt_to_date_gps_data, R.id.edt_latitude_format1, R.id.edt_longitude_format1)
            .map { findViewById<EditText>(it) }.toMutableList()
        // Each committee row adds its three required fields after the fixed ones. Its email,
        // address and remarks fields may stay empty.
        val linearCommittee = findViewById<LinearLayout>(R.id.linear_committee_format1)
        for (i in 0 until linearCommittee.childCount) {
            val row = linearCommittee.getChildAt(i)
            fields += listOf(R.id.edt_committee_name, R.id.edt_committee_designation, R.id.edt_committee_mobile)
                .map { row.findViewById<EditText>(it) }
        }
        // Whitespace-only text counts as empty. The first empty field in list order gets the error
        // and the focus.
        for (field in fields) {
            if (field.text.toString().trim().isEmpty()) {
                field.error = "Please fill out this field"
                field.requestFocus()
                return
            }
        }
        // Reached only when everything is filled; nothing is stored until the server has answered.
        checkFormatOneData()
    }

    /**
     * Asks the server whether this village's Format 1 is already filled. A true status shows the
     * server's message and stores nothing; a false status stores the row.
     */
    private fun checkFormatOneData() {
        if (DetectConnection.checkInternetConnection(this)) {
            val mRegProgress = progress()
            // The request body is {"gpcode": ..., "villagecode": ...}, built from the codes of the
            // current spinner selection.
            val jsonObject = JSONObject()
            jsonObject.put("gpcode", _gpCode)
            jsonObject.put("villagecode", _villageCode)
            val myreqbody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString())
            service().checkFormatOneData(myreqbody).enqueue(object : Callback<CommonResponse> {
                override fun onResponse(call: Call<CommonResponse>, response: Response<CommonResponse>) {
                    mRegProgress.dismiss()
                    // Only an HTTP 200 reply is read. Retrofit runs this callback on the main
                    // thread, which is why saveFormat1 can touch views and the database here.
                    if (response.code() == 200) {
                        // True means the village's Format 1 already exists: the server's text is
                        // shown and the form stays open unchanged.
                        if (response.body()!!.status)
                            showDialog(response.body()!!.response)
                        else
                            saveFormat1()
                    } else {
                        Toast.makeText(this@Format_1_Activity, "Please try again later.", Toast.LENGTH_SHORT).show()
                    }
                }

                // Timeouts, including the 5 s limits in service(), end up here; nothing is stored.
                override fun onFailure(call: Call<CommonResponse>, t: Throwable) {
                    t.message?.let { Log.e("onFailure: ", it) }
                    mRegProgress.dismiss()
                    Toast.makeText(this@Format_1_Activity, resources.getString(R.string.something_problem), Toast.LENGTH_SHORT).show()
                }
            })
        } else {
            // Offline, nothing is stored either, because the duplicate check comes first; the user
            // must submit again once connected.
            promptInternetConnect()
        }
    }

    /**
     * Stores the form as one users row; each committee member goes into the next committeeN column
     * as "name,_,designation,_,mobile,_,email,_,address,_,remarks".
     */
    private fun saveFormat1() {
        // Local helper: every stored value is the trimmed field text.
        fun text(id: Int) = findViewById<EditText>(id).text.toString().trim()

        val userModel = UserModel()
        userModel.statecode = _stateCode
        userModel.districtcode = _districtCode
        userModel.blockcode = _blockCode
        userModel.grampanchayat = _gpCode
        userModel.village = _villageCode
        userModel.populationofvillage = text(R.id.edt_population_format1)
        userModel.scpopulation = text(R.id.edt_sc_population_format1)
        userModel.noofhouseholds = text(R.id.edt_households_format1)
        userModel.currentTotalPopulation = text(R.id.edt_current_population_format1)
        userModel.currentSCPopulation = text(R.id.edt_current_sc_population_format1)
        userModel.fromperiod = text(R.id.edt_from_date_gps_data)
        userModel.toperiod = text(R.id.edt_to_date_gps_data)
        userModel.gpslatitude = text(R.id.edt_latitude_format1)
        userModel.gpslongitude = text(R.id.edt_longitude_format1)
        userModel.createdby = _userId

        // Row i goes to committee(i + 1). The 15-row cap on the add button keeps i within 0..14,
        // and the when has no other branch. Columns past the row count are left unset. For
        // example, name "A", designation "B", mobile "1" and three empty fields join to
        // "A,_,B,_,1,_,,_,,_,".
        val linearCommittee = findViewById<LinearLayout>(R.id.linear_committee_format1)
        for (i in 0 until linearCommittee.childCount) {
            val row = linearCommittee.getChildAt(i)
            val committee = listOf(R.id.edt_committee_name, R.id.edt_committee_designation, R.id.edt_committee_mobile,
                R.id.edt_committee_email, R.id.edt_committee_address, R.id.edt_committee_remarks)
                .joinToString(",_,") { row.findViewById<EditText>(it).text.toString().trim() }
            when (i) {
                0 -> userModel.committee1 = committee
                1 -> userModel.committee2 = committee
                2 -> userModel.committee3 = committee
                3 -> userModel.committee4 = committee
                4 -> userModel.committee5 = committee
                5 -> userModel.committee6 = committee
                6 -> userModel.committee7 = committee
                7 -> userModel.committee8 = committee
                8 -> userModel.committee9 = committee
                9 -> userModel.committee10 = committee
                10 -> userModel.committee11 = committee
                11 -> userModel.committee12 = committee
                12 -> userModel.committee13 = committee
                13 -> userModel.committee14 = committee
                14 -> userModel.committee15 = committee
            }
        }
        // The insert runs synchronously on the main thread. finish() then returns to the previous
        // screen, so the form cannot be saved twice from this instance.
        myAppDatabase.myDao().addUser(userModel)
        Toast.makeText(this, "Data saved successfully...", Toast.LENGTH_SHORT).show()
        finish()
    }

    /**
     * The Retrofit service of every request on this screen: lenient Gson, 5 s timeouts, BODY logging.
     */
    private fun service(): APIInterface {
        // A new Gson, OkHttpClient and Retrofit are built on each call, so every request on this
        // screen gets its own client; nothing is kept in a field.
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
        // Retrofit generates the APIInterface implementation at run time from the interface's
        // annotations.
        return retrofit.create(APIInterface::class.java)
    }

    /**
     * Touching outside does not close it. Each caller dismisses it in both onResponse and
     * onFailure.
     */
    private fun progress(): ProgressDialog {
        val mRegProgress = ProgressDialog(this)
        mRegProgress.setMessage("Please wait...")
        mRegProgress.setCanceledOnTouchOutside(false)
        mRegProgress.show()
        return mRegProgress
    }

    /**
     * Runs once from initview. Offline, only the dialog appears and the block spinner keeps no
     * adapter.
     */
    private fun getBlockData() {
        if (DetectConnection.checkInternetConnection(this)) {
            val mRegProgress = progress()
            service().getBlock(_districtCode).enqueue(object : Callback<BlockResponse> {
                override fun onResponse(call: Call<BlockResponse>, response: Response<BlockResponse>) {
                    mRegProgress.dismiss()
                    if (response.code() == 200) {
                        // On true status every block is appended after the placeholder, keeping
                        // names and codes at matching offsets.
                        if (response.body()!!.response.status) {
                            for (dataResult in response.body()!!.response.dataResult) {
                                val blockModel = BlockModel()
                                blockModel.blockCode = dataResult.blockCode
                                blockModel.blockName = dataResult.blockName
                                blockData.add(dataResult.blockName)
                                blockCodeList.add(blockModel)
                            }
                            // Setting the adapter makes the spinner report position 0, which keeps
                            // the lower spinners hidden until a block is chosen.
                            val dataAdapter = ArrayAdapter(this@Format_1_Activity, R.layout.spinner_text, blockData)
                            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                            findViewById<Spinner>(R.id.spinnerBlock_format1).adapter = dataAdapter
                        } else {
                            // Without blocks nothing below can be chosen, so the screen closes.
                            Toast.makeText(this@Format_1_Activity, response.body()!!.response.message, Toast.LENGTH_SHORT).show()
                            finish()
                        }
                    } else {
                        // A non-200 reply closes the screen as well, for the same reason as a
                        // false status.
                        Toast.makeText(this@Format_1_Activity, "Please try again later.", Toast.LENGTH_SHORT).show()
                        finish()
                    }
                }

                override fun onFailure(call: Call<BlockResponse>, t: Throwable) {
                    t.message?.let { Log.e("onFailure: ", it) }
                    mRegProgress.dismiss()
                    Toast.makeText(this@Format_1_Activity, resources.getString(R.string.something_problem), Toast.LENGTH_SHORT).show()
                    // A failed request also closes the screen, so the form is never shown without
                    // blocks.
                    finish()
                }
            })
        } else {
            promptInternetConnect()
        }
    }

    private fun getGramPanchayat() {
        if (DetectConnection.checkInternetConnection(this)) {
            val mRegProgress = progress()
            service().getGramPanchayat(_blockCode).enqueue(object : Callback<GpResponse> {
                override fun onResponse(call: Call<GpResponse>, response: Response<GpResponse>) {
                    mRegProgress.dismiss()
                    // On success both the code list and the adapter are replaced, so a stale
                    // panchayat from an earlier block cannot be picked.
                    if (response.code() == 200 && response.body()!!.response.status) {
                        val gpData = ArrayList<String>()
                        gpCodeList.clear()
                        gpData.add("--Select--")
                        for (dataResult in response.body()!!.response.dataResult) {
                            val gpModel = GpModel()
                            gpModel.gpCode = dataResult.gpCode
                            gpModel.gpName = dataResult.gpName
                            gpData.add(dataResult.gpName)
                            gpCodeList.add(gpModel)
                        }
                        val dataAdapter = ArrayAdapter(this@Format_1_Activity, R.layout.spinner_text, gpData)
                        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                        findViewById<Spinner>(R.id.spinnerGp_format1).adapter = dataAdapter
                    } else {
                        // A false status shows the server's message; other HTTP codes get the
                        // generic text. Resetting the block to 0 fires its listener, which hides
                        // the panchayat and village spinners.
                        Toast.makeText(this@Format_1_Activity, if (response.code() == 200) response.body()!!.response.message else "Please try again later.", Toast.LENGTH_SHORT).show()
                        findViewById<Spinner>(R.id.spinnerBlock_format1).setSelection(0)
                    }
                }

                override fun onFailure(call: Call<GpResponse>, t: Throwable) {
                    t.message?.let { Log.e("onFailure: ", it) }
                    // Same reset as a rejected reply: the block falls back to the placeholder and
                    // the lower spinners hide.
                    findViewById<Spinner>(R.id.spinnerBlock_format1).setSelection(0)
                    mRegProgress.dismiss()
                    Toast.makeText(this@Format_1_Activity, resources.getString(R.string.something_problem), Toast.LENGTH_SHORT).show()
                }
            })
        } else {
            promptInternetConnect()
        }
    }

    private fun getVillage() {
        if (DetectConnection.checkInternetConnection(this)) {
            val mRegProgress = progress()
            service().getVillage(_gpCode).enqueue(object : Callback<villageResponse> {
                override fun onResponse(call: Call<villageResponse>, response: Response<villageResponse>) {
                    mRegProgress.dismiss()
                    // On success both the code list and the adapter are replaced, so a stale
                    // village from an earlier panchayat cannot be picked.
                    if (response.code() == 200 && response.body()!!.response.status) {
                        val villageData = ArrayList<String>()
                        villageCodeList.clear()
                        villageData.add("--Select--")
                        for (dataResult in response.body()!!.response.dataResult) {
                            val villageModel = VillageModel()
                            villageModel.villageCode = dataResult.villageCode
                            villageModel.villageName = dataResult.villageName
                            villageData.add(dataResult.villageName)
                            villageCodeList.add(villageModel)
                        }
                        val dataAdapter = ArrayAdapter(this@Format_1_Activity, R.layout.spinner_text, villageData)
                        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                        findViewById<Spinner>(R.id.spinnerVillage_format1).adapter = dataAdapter
                    } else {
                        // A false status shows a fixed text rather than the server's message.
                        // Unlike the failure path, the panchayat selection stays and the village
                        // spinner keeps whatever adapter it had.
                        Toast.makeText(this@Format_1_Activity, if (response.code() == 200) "There is something wrong..." else "Please try again later.", Toast.LENGTH_SHORT).show()
                    }
                }

                override fun onFailure(call: Call<villageResponse>, t: Throwable) {
                    t.message?.let { Log.e("onFailure: ", it) }
                    // Resetting the panchayat to 0 fires its listener, which hides the village
                    // spinner.
                    findViewById<Spinner>(R.id.spinnerGp_format1).setSelection(0)
                    mRegProgress.dismiss()
                    Toast.makeText(this@Format_1_Activity, resources.getString(R.string.something_problem), Toast.LENGTH_SHORT).show()
                }
            })
        } else {
            promptInternetConnect()
        }
    }

    /**
     * Shows the chosen village's population and SC population from the server.
     */
    private fun getPopulation() {
        if (DetectConnection.checkInternetConnection(this)) {
            val mRegProgress = progress()
            service().getPopulation(_gpCode, _villageCode).enqueue(object : Callback<PopulationResponse> {
                override fun onResponse(call: Call<PopulationResponse>, response: Response<PopulationResponse>) {
                    mRegProgress.dismiss()
                    // The figures replace the blanks set by the village listener. On a false
                    // status or another HTTP code they stay empty, and submit stops at them until
                    // they are filled in.
                    if (response.code() == 200 && response.body()!!.response.status) {
                        findViewById<EditText>(R.id.edt_population_format1).setText(response.body()!!.response.population)
                        findViewById<EditText>(R.id.edt_sc_population_format1).setText(response.body()!!.response.sCPopulation)
                    } else {
                        Toast.makeText(this@Format_1_Activity, if (response.code() == 200) response.body()!!.response.message else "Please try again later.", Toast.LENGTH_SHORT).show()
                    }
                }

                override fun onFailure(call: Call<PopulationResponse>, t: Throwable) {
                    t.message?.let { Log.e("onFailure: ", it) }
                    mRegProgress.dismiss()
                    Toast.makeText(this@Format_1_Activity, resources.getString(R.string.something_problem), Toast.LENGTH_SHORT).show()
                }
            })
        } else {
            promptInternetConnect()
        }
    }

    /**
     * Only OK closes it. The request that needed the network is dropped, not retried.
     */
    private fun promptInternetConnect() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(R.string.title_alert_no_intenet)
        builder.setCancelable(false)
        builder.setMessage(R.string.msg_alert_no_internet)
        builder.setPositiveButton("OK") { dialog, which -> dialog.dismiss() }
        builder.create().show()
    }

    /**
     * Shows the server's already-filled message; the dialog cannot be cancelled, and the form
     * stays open with its input intact.
     */
    fun showDialog(msg: String) {
        val builder = AlertDialog.Builder(this)
        builder.setMessage(msg)
        builder.setIcon(android.R.drawable.ic_dialog_alert)
        builder.setPositiveButton("OK") { dialog, which -> dialog.dismiss() }
        val alertDialog = builder.create()
        alertDialog.setCancelable(false)
        alertDialog.show()
    }
}
