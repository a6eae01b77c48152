package com.example.pmagy_ng.main_activities

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.room.Room
import com.example.pmagy_ng.APIClient.APIInterface
import com.example.pmagy_ng.Format3a_domain1.Format3a_domain1_Activity
import com.example.pmagy_ng.Format3a_domain10.Format3a_domain10_Activity
import com.example.pmagy_ng.Format3a_domain2.Format3a_domain2_Activity
import com.example.pmagy_ng.Format3a_domain3.Format3a_domain3_Activity
import com.example.pmagy_ng.Format3a_domain4.Format3a_domain4_Activity
import com.example.pmagy_ng.Format3a_domain5.Format3a_domain5_Activity
import com.example.pmagy_ng.Format3a_domain6.Format3a_domain6_Activity
import com.example.pmagy_ng.Format3a_domain7.Format3a_domain7_Activity
import com.example.pmagy_ng.Format3a_domain8.Format3a_domain8_Activity
import com.example.pmagy_ng.Format3a_domain9.Format3a_domain9_Activity
import com.example.pmagy_ng.R
import com.example.pmagy_ng.Room_Database.MyAppDatabase
import com.example.pmagy_ng.apputils.DetectConnection
import com.example.pmagy_ng.common_response.CommonResponse
import com.example.pmagy_ng.format1.block.BlockModel
import com.example.pmagy_ng.format1.block.BlockResponse
import com.example.pmagy_ng.format1.block.DataResult
import com.example.pmagy_ng.format1.gramPanchayat.GpModel
import com.example.pmagy_ng.format1.gramPanchayat.GpResponse
import com.example.pmagy_ng.format1.village.VillageModel
import com.example.pmagy_ng.household.HouseHoldModel
import com.example.pmagy_ng.household.HouseholdResponse
import com.example.pmagy_ng.reciever.NetworkChangeReceiver
import com.example.pmagy_ng.village.villageResponse
import com.google.gson.GsonBuilder
import com.landaren.landaren.apputils.AppConstants
import io.paperdb.Paper
import java.util.concurrent.TimeUnit
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.logging.HttpLoggingInterceptor
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import timber.log.Timber

/**
 * Retrofit's enqueue delivers every callback on the main thread, so the network callbacks below
 * write straight into these spinners and lists.
 */
class Format_3_A_Activity : AppCompatActivity() {
    private val TAG = Format_3_A_Activity::class.java.name
    private val mContext: Context = this
    /**
     * Labels for the block spinner. Index 0 is the "--Select--" added in initview, so label i
     * belongs to blockCodeList[i - 1]. Unlike the GP and village label lists, this one is kept
     * across fetches and not rebuilt.
     */
    private var blockData = ArrayList<String>()
    private lateinit var myAppDatabase: MyAppDatabase
    /**
     * Block models in spinner order, always one shorter than blockData. getBlockData skips any
     * code already held here, so a repeated fetch adds no duplicate entries.
     */
    private var blockCodeList = ArrayList<BlockModel>()
    private var gpCodeList = ArrayList<GpModel>()
    private var villageCodeList = ArrayList<VillageModel>()
    /**
     * Household labels (sorted ids) shown in the house spinner, with "--Select--" first.
     * getHousehold only appends to this list, so houseHoldDetails clears it before each fetch.
     */
    private var houseHoldData = ArrayList<String>()
    /**
     * Household models, reordered by getHousehold to match houseHoldData, so the house listener
     * can read houseHoldList[position - 1].
     */
    private var houseHoldList = ArrayList<HouseHoldModel>()
    /**
     * User, state and district codes are read once from shared preferences in initview; in this
     * class they are only sent by upload_HH_details.
     */
    private var _userId: String? = null
    private var _stateCode: String? = null
    private var _districtCode: String? = null
    private var _blockCode: String? = null
    private var _gpCode: String? = null
    private var _villageCode: String? = null
    private lateinit var edt_state_format3a: EditText
    private lateinit var edt_district_format3a: EditText
    private lateinit var spinnerBlock_format3a: Spinner
    private lateinit var spinnerGp_format3a: Spinner
    private lateinit var spinnerVillage_format3a: Spinner
    private lateinit var spinnerCategory_format3a: Spinner
    private lateinit var spinnerEalier_format3a: Spinner
    private lateinit var spinnerHouse_address_format3a: Spinner
    private lateinit var relative_houseNumber: RelativeLayout
    private lateinit var edt_house_number_format3a: EditText
    private lateinit var edt_nameOfHead_house_format3a: EditText
    private lateinit var edt_noOfPerson_house_format3a: EditText
    private lateinit var edt_mobileNo_format3a: EditText
    private lateinit var domain_1_button: Button
    private lateinit var domain_2_button: Button
    private lateinit var domain_3_button: Button
    private lateinit var domain_4_button: Button
    private lateinit var domain_5_button: Button
    private lateinit var domain_6_button: Button
    private lateinit var domain_7_button: Button
    private lateinit var domain_8_button: Button
    private lateinit var domain_9_button: Button
    private lateinit var domain_10_button: Button

    /**
     * Registered in onCreate and unregistered in onDestroy. The two calls must stay paired,
     * because unregisterReceiver throws for a receiver that is not registered.
     */
    lateinit var networkChangeReceiver: NetworkChangeReceiver
    /**
     * Binds every view before initview runs. initview's listeners and getBlockData use these
     * lateinit fields and would throw UninitializedPropertyAccessException if any were still
     * unset.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_format_3_a)
        edt_state_format3a = findViewById(R.id.edt_state_format3a)
        edt_district_format3a = findViewById(R.id.edt_district_format3a)
        spinnerBlock_format3a = findViewById(R.id.spinnerBlock_format3a)
        spinnerGp_format3a = findViewById(R.id.spinnerGp_format3a)
        spinnerVillage_format3a = findViewById(R.id.spinnerVillage_format3a)
        spinnerCategory_format3a = findViewById(R.id.spinnerCategory_format3a)
        spinnerEalier_format3a = findViewById(R.id.spinnerEalier_format3a)
        spinnerHouse_address_format3a = findViewById(R.id.spinnerHouse_address_format3a)
        relative_houseNumber = findViewById(R.id.relative_houseNumber)
        edt_house_number_format3a = findViewById(R.id.edt_house_number_format3a)
        edt_nameOfHead_house_format3a = findViewById(R.id.edt_nameOfHead_house_format3a)
        edt_noOfPerson_house_format3a = findViewById(R.id.edt_noOfPerson_house_format3a)
        edt_mobileNo_format3a = findViewById(R.id.edt_mobileNo_format3a)
        domain_1_button = findViewById(R.id.domain_1_button)
        domain_2_button = findViewById(R.id.domain_2_button)
        domain_3_button = findViewById(R.id.domain_3_button)
        domain_4_button = findViewById(R.id.domain_4_button)
        domain_5_button = findViewById(R.id.domain_5_button)
        domain_6_button = findViewById(R.id.domain_6_button)
        domain_7_button = findViewById(R.id.domain_7_button)
        domain_8_button = findViewById(R.id.domain_8_button)
        domain_9_button = findViewById(R.id.domain_9_button)
        domain_10_button = findViewById(R.id.domain_10_button)

        Paper.init(this)
        HandleAppCrash.deploy(this, CrashReportActivity::class.java)


        networkChangeReceiver = NetworkChangeReceiver()
        // Filters on the connectivity broadcast by its action string; what happens on each
        // broadcast is decided inside NetworkChangeReceiver.
        val intentFilter = IntentFilter("android.net.conn.CONNECTIVITY_CHANGE")
        registerReceiver(networkChangeReceiver, intentFilter)

        // initview both wires the listeners and starts the first network call, so it must come
        // after the view binding above.
        initview();
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(networkChangeReceiver)
    }

    /**
     * Reads the stored location and user codes, wires every spinner, text watcher and button, and
     * starts the block lookup. The editor created here is captured by the listeners, and each
     * listener applies its change at once.
     */
    private fun initview() {

        val sharedPref = getSharedPreferences(
            AppConstants.PREF_NAME, AppConstants.PRIVATE_MODE
        )
        val editor = sharedPref.edit()
        // Room database "userdb", built with main-thread queries allowed, so calls on it do not
        // need a background thread.
        myAppDatabase =
            Room.databaseBuilder(this, MyAppDatabase::class.java, "userdb").allowMainThreadQueries()
                .build()

        // State and district names come from shared preferences; a missing key leaves the field
        // empty.
        edt_state_format3a.setText(sharedPref.getString(AppConstants.State, ""))
        edt_district_format3a.setText(sharedPref.getString(AppConstants.District, ""))
        // Missing codes become "", and upload_HH_details sends them as "" too.
        _userId = sharedPref.getString(AppConstants.UserId, "")
        _stateCode = sharedPref.getString(AppConstants.StateCode, "")
        _districtCode = sharedPref.getString(AppConstants.DistrictCode, "")
        // The placeholder must be added before getBlockData appends any names; this keeps the
        // offset of one between blockData and blockCodeList.
        blockData.add("--Select--")
        // Choosing a block shows the GP spinner and fetches its panchayats. Going back to
        // "--Select--" hides both lower spinners and resets the category to 0. That reset in turn
        // clears the earlier-household and house spinners through the category listener.
        spinnerBlock_format3a.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                spinnerBlock_format3a.setSelection(position)
                if (position > 0) {
                    spinnerGp_format3a.visibility = View.VISIBLE
                    // Position 1 is the first real block, so it reads blockCodeList[0]; position 0
                    // never reaches this line.
                    _blockCode = blockCodeList[position - 1].blockCode
                    // Persisted at once under "form3a_blockcode" in the AppConstants.PREF_NAME
                    // preferences file.
                    editor.putString("form3a_blockcode", _blockCode).apply()
                    getGramPanchayat();
                } else {
                    // The village spinner is hidden as well, so a village list left from the
                    // previous block is not visible while no block is chosen.
                    spinnerGp_format3a.visibility = View.GONE
                    spinnerVillage_format3a.visibility = View.GONE
                    spinnerCategory_format3a.setSelection(0)
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>) {
            }
        }
        // Same pattern one level down. A real GP stores its code and fetches villages;
        // "--Select--" hides the village spinner and resets the category.
        spinnerGp_format3a.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                spinnerGp_format3a.setSelection(position)
                if (position > 0) {
                    spinnerVillage_format3a.visibility = View.VISIBLE
                    // getGramPanchayat rebuilds gpCodeList together with the adapter, so this
                    // index always fits the adapter currently shown.
                    _gpCode = gpCodeList[position - 1].gpCode
                    editor.putString("form3a_gpcode", _gpCode).apply()
                    getVillage();
                } else {
                    spinnerVillage_format3a.visibility = View.GONE
                    spinnerCategory_format3a.setSelection(0)
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>) {
            }
        }

        // Choosing a village only records its code. The household lookup waits until the
        // earlier-household spinner is set to position 1.
        spinnerVillage_format3a.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                spinnerVillage_format3a.setSelection(position)
                if (position > 0) {
                    _villageCode = villageCodeList[position - 1].villageCode
                    editor.putString("form3a_villagecode", _villageCode).apply()
                } else {
                    // Going back to "--Select--" resets the category, which also clears any
                    // earlier-household choice made for the old village.
                    spinnerCategory_format3a.setSelection(0)
                }

            }

            override fun onNothingSelected(parent: AdapterView<*>) {

            }
        }

        // Started only after the block listener is set, so the listener sees the initial selection
        // of the adapter this call installs.
        getBlockData();

        // NoOfPersonTextWatcher writes every non-empty change of the member count to preferences,
        // including text filled in by the house listener.
        edt_noOfPerson_house_format3a.addTextChangedListener(NoOfPersonTextWatcher(editor))

        // Runs after every edit, including the house listener's setText calls, so a prefilled
        // mobile number starting with 0 to 5 is cleared as well.
        edt_mobileNo_format3a.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(editable: Editable) {
                if (!TextUtils.isEmpty(editable.toString())) {
                    val firstDigit = editable.toString()
                    // Mobile numbers may not start with 0-5
                    if (firstDigit[0] == '0' || firstDigit[0] == '1' || firstDigit[0] == '2' || firstDigit[0] == '3' || firstDigit[0] == '4' || firstDigit[0] == '5') {
                        // Clearing fires afterTextChanged again with empty text; the isEmpty check
                        // stops there, so the watcher does not loop.
                        edt_mobileNo_format3a.setText("")
                    }
                }
            }
        })

        // Labels come from the CategoryList string array; the spinner position, not the label, is
        // what gets stored and sent.
        val dataAdapter2: ArrayAdapter<String> = ArrayAdapter(this, R.layout.spinner_text, resources.getStringArray(R.array.CategoryList))
        dataAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinnerCategory_format3a.adapter = dataAdapter2
        // Any category change resets the earlier-household and house spinners, so a household list
        // fetched for another category is never left selected.
        spinnerCategory_format3a.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                spinnerCategory_format3a.setSelection(position)
                spinnerEalier_format3a.setSelection(0)
                spinnerHouse_address_format3a.setSelection(0)
                // Only position 3 is kept in "form3a_category"; every other position is stored as
                // 0. For example, choosing position 2 stores 0, and choosing position 3 stores 3.
                if (position == 3) {
                    editor.putInt("form3a_category", position).apply()

                } else {
                    editor.putInt("form3a_category", 0).apply()
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>) {
            }
        }
        // Position 1 of this list means an existing household picked from the server list. Any
        // other position means the user types a new household.
        val dataAdapter3: ArrayAdapter<String> = ArrayAdapter(this, R.layout.spinner_text, resources.getStringArray(R.array.EarlierHouseholdList))
        dataAdapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinnerEalier_format3a.adapter = dataAdapter3
        spinnerEalier_format3a.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                spinnerEalier_format3a.setSelection(position)
                // Position 1 needs a category first, because getHousehold sends the category
                // position. Without a category the spinner snaps back to 0 and a toast is shown.
                if (position > 0) {
                    if (position == 1) {
                        if (spinnerCategory_format3a.selectedItemPosition == 0) {
                            spinnerEalier_format3a.setSelection(0)
                            Toast.makeText(this@Format_3_A_Activity, "Please select category...", Toast.LENGTH_SHORT).show()
                        } else {
                            // Switches to the locked, list-driven layout and fetches the
                            // households.
                            houseHoldDetails(1)
                        }
                    } else {
                        // Any position above 1 is handled like "--Select--": the editable layout
                        // for a new household.
                        houseHoldDetails(2)
                    }
                } else {
                    houseHoldDetails(2)
                }

            }

            override fun onNothingSelected(parent: AdapterView<*>) {

            }
        }
        // Fills the head, member count and mobile fields from the chosen household, or clears them
        // on "--Select--". Setting the member count also fires NoOfPersonTextWatcher, and setting
        // the mobile number fires the first-digit check.
        spinnerHouse_address_format3a.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                spinnerHouse_address_format3a.setSelection(position)
                if (position > 0) {
                    Log.d(TAG, "onItemSelected: " + spinnerHouse_address_format3a.selectedItemPosition)
                    // The value stored in "form3a_hh_id" is the spinner label, which getHousehold
                    // fills with the household id itself.
                    editor.putString("form3a_hh_id", spinnerHouse_address_format3a.getItemAtPosition(spinnerHouse_address_format3a.selectedItemPosition).toString())
                        .apply()
                    // Position p reads houseHoldList[p - 1]. This is why getHousehold sorts
                    // houseHoldList into the spinner's order.
                    edt_nameOfHead_house_format3a.setText(houseHoldList[position - 1].hhHead)
                    edt_noOfPerson_house_format3a.setText(houseHoldList[position - 1].hhMember)
                    edt_mobileNo_format3a.setText(houseHoldList[position - 1].hhMobile)
                } else {
                    // Clearing the member count leaves "form3a_houseHold" unchanged, because the
                    // watcher ignores empty text.
                    edt_nameOfHead_house_format3a.setText("")
                    edt_noOfPerson_house_format3a.setText("")
                    edt_mobileNo_format3a.setText("")
                }

            }

            override fun onNothingSelected(parent: AdapterView<*>) {

            }
        }
        domain_1_button.setOnClickListener {
            toDomain(1)
        }
        domain_2_button.setOnClickListener {
            toDomain(2)
        }
        domain_3_button.setOnClickListener {
            toDomain(3)
        }
        domain_4_button.setOnClickListener {
            toDomain(4)
        }
        domain_5_button.setOnClickListener {
            toDomain(5)
        }
        domain_6_button.setOnClickListener {
            toDomain(6)
        }
        domain_7_button.setOnClickListener {
            toDomain(7)
        }
        domain_8_button.setOnClickListener {
            toDomain(8)
        }
        domain_9_button.setOnClickListener {
            toDomain(9)
        }
        domain_10_button.setOnClickListener {
            toDomain(10)
        }
    }

    /**
     * Checks the form for the current mode, then handles the household. A new household is
     * uploaded and then opened; one picked from the list is opened at once. Block, GP, village and
     * category must all be past "--Select--".
     */
    private fun toDomain(domain: Int) {
        if (spinnerBlock_format3a.selectedItemPosition != 0 && spinnerGp_format3a.selectedItemPosition != 0 && spinnerVillage_format3a.selectedItemPosition != 0 && spinnerCategory_format3a.selectedItemPosition != 0) {
            // List mode requires a chosen house plus the prefilled head and member count. The
            // house-number field is hidden in this mode and not checked.
            if (spinnerEalier_format3a.selectedItemPosition == 1) {
                if (spinnerHouse_address_format3a.selectedItemPosition == 0) {
                    Toast.makeText(this, "Please fill the above fields first", Toast.LENGTH_SHORT).show()
                    return
                } else if (TextUtils.isEmpty(edt_nameOfHead_house_format3a.text.toString())) {
                    Toast.makeText(this, "Please fill the above fields first", Toast.LENGTH_SHORT).show()
                    return
                } else if (TextUtils.isEmpty(edt_noOfPerson_house_format3a.text.toString())) {
                    Toast.makeText(this, "Please fill the above fields first", Toast.LENGTH_SHORT).show()
                    return
                }
            } else {

                // Typed mode requires a house number, head and member count. The mobile number is
                // optional in both modes.
                if (TextUtils.isEmpty(edt_house_number_format3a.text.toString())) {
                    Toast.makeText(this, "Please fill the above fields first", Toast.LENGTH_SHORT).show()
                    return
                } else if (TextUtils.isEmpty(edt_nameOfHead_house_format3a.text.toString())) {
                    Toast.makeText(this, "Please fill the above fields first", Toast.LENGTH_SHORT).show()
                    return
                } else if (TextUtils.isEmpty(edt_noOfPerson_house_format3a.text.toString())) {
                    Toast.makeText(this, "Please fill the above fields first", Toast.LENGTH_SHORT).show()
                    return
                }
            }
            // Only reached after the emptiness checks, so the text is not empty here. A count of 0
            // is refused and the field cleared; for example, both "0" and "00" parse to 0.
            if (edt_noOfPerson_house_format3a.text.toString().toInt() == 0) {
                edt_noOfPerson_house_format3a.setText("")
                Toast.makeText(this, "Number of persons in the household can not be 0.", Toast.LENGTH_SHORT).show()
                return
            }
            // This editor writes to the preferences file named "pmagy", opened here by that
            // literal name.
            val pref: SharedPreferences = applicationContext.getSharedPreferences("pmagy", MODE_PRIVATE)
            val editor = pref.edit()

            if (spinnerEalier_format3a.selectedItemPosition != 1) {
                editor.remove("form3a_hh_id").apply()
                upload_HH_details(domain)
            } else {
                // A household picked from the list is not uploaded again; navigation happens
                // straight away.
                toDomainAgain(domain)
            }
        } else if (spinnerHouse_address_format3a.selectedItemPosition == 0) {
            // Reached when a location or category spinner is still at "--Select--". The toast
            // appears only if the house spinner is also at 0; otherwise the press does nothing.
            Toast.makeText(this, "Please fill the above fields first", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Copies the current selection into the Paper book under fixed keys, then starts the domain
     * activity matching the number. A number outside 1 to 10 still writes the keys but starts no
     * activity.
     */
    private fun toDomainAgain(domain: Int) {
        if (_gpCode.toString().isNotEmpty()) {
            Paper.book().write("gpcode", _gpCode!!)
        }
        if (_villageCode.toString().isNotEmpty()) {
            Paper.book().write("villagecode", _villageCode!!)
        }
        // In list mode "hh_no_addr" holds the chosen household id and "hhid_address" is "Yes". In
        // typed mode it holds the typed house number and the flag is "No".
        if (spinnerEalier_format3a.selectedItemPosition == 1) {
            Paper.book().write("hh_no_addr", spinnerHouse_address_format3a.selectedItem.toString())
            Paper.book().write("hhid_address", "Yes")
        } else {
            Paper.book().write("hh_no_addr", edt_house_number_format3a.text.toString())
            Paper.book().write("hhid_address", "No")
        }
        if (edt_noOfPerson_house_format3a.toString().isNotEmpty()) {
            Paper.book().write("hh_members", edt_noOfPerson_house_format3a.text.toString())
        }
        // The category is written as its position in text, for example "3". At position 0 the key
        // keeps whatever an earlier write left there.
        if (spinnerCategory_format3a.selectedItemPosition > 0) {
            Paper.book().write("category", spinnerCategory_format3a.selectedItemPosition.toString())
        }
        if (edt_nameOfHead_house_format3a.toString().isNotEmpty()) {
            Paper.book().write("hh_head", edt_nameOfHead_house_format3a.text.toString())
        }
        if (edt_mobileNo_format3a.toString().isNotEmpty()) {
            Paper.book().write("hh_mo", edt_mobileNo_format3a.text.toString())
        }
        // This activity is not finished when a domain screen starts, so Back returns to the filled
        // form.
        if (domain == 1) {
            startActivity(Intent(this, Format3a_domain1_Activity::class.java))
        }
        if (domain == 2) {
            startActivity(Intent(this, Format3a_domain2_Activity::class.java))
        }
        if (domain == 3) {
            startActivity(Intent(this, Format3a_domain3_Activity::class.java))
        }
        if (domain == 4) {
            startActivity(Intent(this, Format3a_domain4_Activity::class.java))
        }
        if (domain == 5) {
            startActivity(Intent(this, Format3a_domain5_Activity::class.java))
        }
        if (domain == 6) {
            startActivity(Intent(this, Format3a_domain6_Activity::class.java))
        }
        if (domain == 7) {
            startActivity(Intent(this, Format3a_domain7_Activity::class.java))
        }
        if (domain == 8) {
            startActivity(Intent(this, Format3a_domain8_Activity::class.java))
        }
        if (domain == 9) {
            startActivity(Intent(this, Format3a_domain9_Activity::class.java))
        }
        if (domain == 10) {
            startActivity(Intent(this, Format3a_domain10_Activity::class.java))
        }
    }

    /**
     * Switches the household section between two layouts. With 1, the house spinner is shown and
     * the head, members and mobile fields are locked for prefill. With any other value, the
     * house-number field is shown and those fields are cleared and unlocked.
     */
    private fun houseHoldDetails(position: Int) {
        if (position == 1) {
            // getHousehold sends both the GP and village codes, so both must be set. Otherwise a
            // toast is shown and the earlier-household spinner goes back to 0.
            if (!_gpCode.isNullOrEmpty()) {
                if (!_villageCode.isNullOrEmpty()) {
                    // Both lists are cleared here because getHousehold only appends to them.
                    houseHoldData.clear()
                    houseHoldList.clear()
                    getHousehold()
                } else {
                    Toast.makeText(this, "House not exists for this village.", Toast.LENGTH_LONG).show()
                    spinnerEalier_format3a.setSelection(0)
                }
            } else {
                Toast.makeText(this, "House not exists for this village.", Toast.LENGTH_LONG).show()
                spinnerEalier_format3a.setSelection(0)
            }
            // The layout switch runs even when the lookup was refused above. When the earlier
            // spinner then reports position 0, its listener calls this method with 2, which
            // restores the editable layout.
            relative_houseNumber.visibility = View.VISIBLE
            edt_house_number_format3a.visibility = View.GONE
            // A grey border plus disabled focus and cursor make the prefilled fields read-only,
            // while code can still set their text.
            edt_nameOfHead_house_format3a.setBackgroundResource(R.drawable.field_bg_border_grey)
            edt_nameOfHead_house_format3a.isClickable = false
            edt_nameOfHead_house_format3a.isCursorVisible = false
            edt_nameOfHead_house_format3a.isFocusable = false
            edt_nameOfHead_house_format3a.isFocusableInTouchMode = false
            edt_noOfPerson_house_format3a.setBackgroundResource(R.drawable.field_bg_border_grey)
            edt_noOfPerson_house_format3a.isClickable = false
            edt_noOfPerson_house_format3a.isCursorVisible = false
            edt_noOfPerson_house_format3a.isFocusable = false
            edt_noOfPerson_house_format3a.isFocusableInTouchMode = false
            edt_mobileNo_format3a.setBackgroundResource(R.drawable.field_bg_border_grey)
            edt_mobileNo_format3a.isClickable = false
            edt_mobileNo_format3a.isCursorVisible = false
            edt_mobileNo_format3a.isFocusable = false
            edt_mobileNo_format3a.isFocusableInTouchMode = false
        } else {
            // The fields are cleared before they are unlocked, so values prefilled from a list
            // household are never left editable as if they had been typed.
            edt_nameOfHead_house_format3a.setText("")
            edt_noOfPerson_house_format3a.setText("")
            edt_mobileNo_format3a.setText("")
            relative_houseNumber.visibility = View.GONE
            edt_house_number_format3a.visibility = View.VISIBLE
            edt_nameOfHead_house_format3a.setBackgroundResource(R.drawable.field_bg_border)
            edt_nameOfHead_house_format3a.isClickable = true
            edt_nameOfHead_house_format3a.isCursorVisible = true
            edt_nameOfHead_house_format3a.isFocusable = true
            edt_nameOfHead_house_format3a.isFocusableInTouchMode = true
            edt_noOfPerson_house_format3a.setBackgroundResource(R.drawable.field_bg_border)
            edt_noOfPerson_house_format3a.isClickable = true
            edt_noOfPerson_house_format3a.isCursorVisible = true
            edt_noOfPerson_house_format3a.isFocusable = true
            edt_noOfPerson_house_format3a.isFocusableInTouchMode = true
            edt_mobileNo_format3a.setBackgroundResource(R.drawable.field_bg_border)
            edt_mobileNo_format3a.isClickable = true
            edt_mobileNo_format3a.isCursorVisible = true
            edt_mobileNo_format3a.isFocusable = true
            edt_mobileNo_format3a.isFocusableInTouchMode = true
        }
    }

    /**
     * Loads the blocks of the stored district into the block spinner. Unlike the lower lookups,
     * every failure here closes the activity. A missing district code, a non-200 status, a
     * transport failure and a thrown exception all call finish. A false status shows
     * dataAvailability, whose OK button also finishes.
     */
    private fun getBlockData() {
        if (DetectConnection.checkInternetConnection(mContext)) {
            // The same preferences file initview read from. This call checks that the district key
            // exists at all, not just that it is non-empty.
            val sharedPref: SharedPreferences = getSharedPreferences(
                AppConstants.PREF_NAME, AppConstants.PRIVATE_MODE
            )
            if (sharedPref.contains(AppConstants.DistrictCode)) {
                val mRegProgress = ProgressDialog(mContext)
                mRegProgress.setMessage("Please wait...")
                mRegProgress.setCanceledOnTouchOutside(false)
                mRegProgress.show()
                try {
                    // Lenient Gson accepts slightly malformed JSON. Each lookup builds its own
                    // client and Retrofit instance with 5-second connect and read timeouts and
                    // full body logging.
                    val gson = GsonBuilder().setLenient().create()
                    val interceptor = HttpLoggingInterceptor()
                    interceptor.level = HttpLoggingInterceptor.Level.BODY
                    val client: OkHttpClient = OkHttpClient.Builder()
                        .connectTimeout(5L, TimeUnit.SECONDS)
                        .readTimeout(5L, TimeUnit.SECONDS)
                        .addInterceptor(interceptor).build()
                    val retrofit: Retrofit = Retrofit.Builder().baseUrl(AppConstants.BASE_URL)
                        .addConverterFactory(GsonConverterFactory.create(gson)).client(client)
                        .build()
                    val service: APIInterface = retrofit.create(APIInterface::class.java)
                    val arrayListCall: Call<BlockResponse> =
                        service.getBlockFormat2(sharedPref.getString(AppConstants.DistrictCode, ""))
                    // enqueue runs the request off the main thread and delivers onResponse or
                    // onFailure back on it, so the views can be updated directly.
                    arrayListCall.enqueue(object : Callback<BlockResponse?> {
                        override fun onResponse(
                            call: Call<BlockResponse?>,
                            response: Response<BlockResponse?>
                        ) {
                            // Dismissed first, so no branch below, including those that call
                            // finish, leaves the dialog on screen.
                            mRegProgress.dismiss()
                            if (response.code() == 200) {
                                val body: BlockResponse = response.body()!!
                                // status is the server's own success flag inside the body,
                                // separate from the HTTP code checked above.
                                if (body.response.status) {
                                    val data: List<DataResult> = body.response.dataResult
                                    for (i in data.indices) {
                                        Timber.i(data[i].blockCode + "_____")
                                        // Skip blocks that are already listed
                                        if (blockCodeList.size > 0) {
                                            // A linear scan of the blocks already held, so a code
                                            // repeated within one reply, or returned again by a
                                            // later call, is added only once. For example, codes
                                            // A, B, A give the labels "--Select--", A's name and
                                            // B's name.
                                            var _exist = false
                                            for (z in blockCodeList.indices) {
                                                if (data[i].blockCode == blockCodeList[z].blockCode) {
                                                    _exist = true
                                                    break
                                                }
                                            }
                                            if (_exist) {
                                                continue
                                            }
                                        }
                                        val blockModel = BlockModel()
                                        blockModel.blockCode = data[i].blockCode
                                        blockModel.blockName = data[i].blockName
                                        // Name and model are appended together, so blockData[i +
                                        // 1] always describes blockCodeList[i].
                                        blockData.add(data[i].blockName)
                                        blockCodeList.add(blockModel)
                                    }
                                    // A fresh adapter over the whole blockData list puts the
                                    // spinner back at position 0.
                                    val dataAdapter1: ArrayAdapter<String> = ArrayAdapter(
                                        mContext,
                                        R.layout.spinner_text,
                                        blockData
                                    )
                                    dataAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                                    spinnerBlock_format3a.adapter = dataAdapter1
                                } else {
                                    dataAvailability()
                                }
                            } else {
                                Toast.makeText(
                                    mContext,
                                    resources.getString(R.string.something_problem),
                                    Toast.LENGTH_SHORT
                                ).show()
                                finish()
                            }
                        }

                        // Requests that hit the 5-second timeouts also end up here.
                        override fun onFailure(call: Call<BlockResponse?>, t: Throwable) {
                            t.message?.let { Log.e("onFailure: ", it) }
                            mRegProgress.dismiss()
                            Toast.makeText(
                                mContext,
                                resources.getString(R.string.msg_temporarily_unavailable),
                                Toast.LENGTH_SHORT
                            ).show()
                            finish()
                        }
                    })
                } catch (e: Exception) {
                    e.printStackTrace()
                    mRegProgress.dismiss()
                    Toast.makeText(
                        mContext,
                        resources.getString(R.string.msg_temporarily_unavailable),
                        Toast.LENGTH_SHORT
                    ).show()
                    finish()
                }
            } else {
                Toast.makeText(mContext, "District Code not found...", Toast.LENGTH_LONG).show()
                finish()
            }
        } else {
            // Without a connection the block spinner gets no adapter, and nothing in this class
            // starts this fetch again.
            promptInternetConnect()
        }
    }

    /**
     * Fetches the villages of _gpCode and rebuilds the village spinner. Any failure sends the GP
     * spinner back to "--Select--". Its listener then hides the village spinner, so the user must
     * pick the GP again to retry.
     */
    private fun getVillage() {
        if (DetectConnection.checkInternetConnection(mContext)) {
            val mRegProgress = ProgressDialog(mContext)
            mRegProgress.setMessage("Please wait...")
            mRegProgress.setCanceledOnTouchOutside(false)
            mRegProgress.show()
            try {
                val gson = GsonBuilder().setLenient().create()

                val interceptor = HttpLoggingInterceptor()
                interceptor.level = HttpLoggingInterceptor.Level.BODY
                val client: OkHttpClient = OkHttpClient.Builder()
                    .connectTimeout(5L, TimeUnit.SECONDS)
                    .readTimeout(5L, TimeUnit.SECONDS)
                    .addInterceptor(interceptor).build()
                val retrofit = Retrofit.Builder().baseUrl(AppConstants.BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create(gson)).client(client).build()
                val service = retrofit.create(
                    APIInterface::class.java
                )
                // _gpCode was set by the GP listener just before this call.
                val arrayListCall: Call<villageResponse> =
                    service.getVillageFormat2(_gpCode)
                arrayListCall.enqueue(object : Callback<villageResponse?> {
                    override fun onResponse(
                        call: Call<villageResponse?>,
                        response: Response<villageResponse?>
                    ) {
                        mRegProgress.dismiss()
                        val statusCode = response.code()
                        if (statusCode == 200) {
                            Timber.i(response.body().toString() + "__________")
                            val body = response.body()!!
                            if (body.response.status) {
                                val data = body.response.dataResult
                                val villageData = ArrayList<String>()
                                // Cleared and refilled alongside the new label list, so index p -
                                // 1 stays aligned with the new adapter.
                                villageCodeList.clear()
                                villageData.add("--Select--")
                                for (i in data.indices) {
                                    val villageModel = VillageModel()
                                    villageModel.villageCode = data[i].villageCode
                                    villageModel.villageName = data[i].villageName
                                    villageData.add(data[i].villageName)
                                    villageCodeList.add(villageModel)
                                }
                                val dataAdapter2: ArrayAdapter<*> = ArrayAdapter<String>(
                                    mContext,
                                    R.layout.spinner_text,
                                    villageData
                                )
                                dataAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                                spinnerVillage_format3a.adapter = dataAdapter2
                            } else {
                                // A false status shows the server's message and steps back to GP
                                // selection.
                                Toast.makeText(mContext, body.response.message, Toast.LENGTH_SHORT)
                                    .show()
                                spinnerGp_format3a.setSelection(0)
                            }
                        } else {
                            Toast.makeText(
                                mContext,
                                resources.getString(R.string.something_problem),
                                Toast.LENGTH_SHORT
                            ).show()
                            spinnerGp_format3a.setSelection(0)
                        }
                    }

                    // Also reached on the 5-second timeouts; recovery is the same as for a non-200
                    // reply.
                    override fun onFailure(call: Call<villageResponse?>, t: Throwable) {
                        t.message?.let { Log.e("onFailure: ", it) }
                        mRegProgress.dismiss()
                        spinnerGp_format3a.setSelection(0)
                        Toast.makeText(
                            mContext,
                            resources.getString(R.string.msg_temporarily_unavailable),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                })
            } catch (e: Exception) {
                e.printStackTrace()
                mRegProgress.dismiss()
                spinnerGp_format3a.setSelection(0)
                Toast.makeText(
                    mContext,
                    resources.getString(R.string.msg_temporarily_unavailable),
                    Toast.LENGTH_SHORT
                ).show()
            }
        } else {
            promptInternetConnect()
        }
    }

    /**
     * Fetches the gram panchayats of _blockCode and rebuilds the GP spinner, mirroring getVillage
     * one level up. Failures reset the block spinner, whose listener then hides the GP and village
     * spinners.
     */
    private fun getGramPanchayat() {
        if (DetectConnection.checkInternetConnection(mContext)) {
            val mRegProgress = ProgressDialog(mContext)
            mRegProgress.setMessage("Please wait...")
            mRegProgress.setCanceledOnTouchOutside(false)
            mRegProgress.show()
            try {
                val gson = GsonBuilder().setLenient().create()

                val interceptor = HttpLoggingInterceptor()
                interceptor.level = HttpLoggingInterceptor.Level.BODY
                val client: OkHttpClient = OkHttpClient.Builder()
                    .connectTimeout(5L, TimeUnit.SECONDS)
                    .readTimeout(5L, TimeUnit.SECONDS)
                    .addInterceptor(interceptor).build()
                val retrofit = Retrofit.Builder().baseUrl(AppConstants.BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create(gson)).client(client).build()
                val service = retrofit.create(
                    APIInterface::class.java
                )
                // Uses the block code the block listener set just before this call.
                val arrayListCall: Call<GpResponse> =
                    service.getGramPanchayatFormat2(_blockCode)
                arrayListCall.enqueue(object : Callback<GpResponse?> {
                    override fun onResponse(call: Call<GpResponse?>, response: Response<GpResponse?>) {
                        mRegProgress.dismiss()
                        val statusCode = response.code()
                        if (statusCode == 200) {
                            val body = response.body()!!
                            if (body.response.status) {
                                val data = body.response.dataResult
                                val gpData = ArrayList<String>()
                                gpCodeList.clear()
                                // Label 0 is the placeholder, so gpCodeList[p - 1] matches label
                                // p.
                                gpData.add("--Select--")
                                for (i in data.indices) {
                                    val gpModel = GpModel()
                                    gpModel.gpCode = data[i].gpCode
                                    gpModel.gpName = data[i].gpName
                                    gpData.add(data[i].gpName)
                                    gpCodeList.add(gpModel)
                                }
                                val dataAdapter2: ArrayAdapter<*> = ArrayAdapter<String>(
                                    mContext,
                                    R.layout.spinner_text,
                                    gpData
                                )
                                dataAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                                spinnerGp_format3a.adapter = dataAdapter2
                            } else {
                                Toast.makeText(mContext, body.response.message, Toast.LENGTH_SHORT)
                                    .show()
                                // Going back to "--Select--" hides the lower spinners through the
                                // block listener.
                                spinnerBlock_format3a.setSelection(0)
                            }
                        } else {
                            Toast.makeText(
                                mContext,
                                resources.getString(R.string.something_problem),
                                Toast.LENGTH_SHORT
                            ).show()
                            spinnerBlock_format3a.setSelection(0)
                        }
                    }

                    // Same recovery as a non-200 reply, plus the temporary-unavailability message.
                    override fun onFailure(call: Call<GpResponse?>, t: Throwable) {
                        t.message?.let { Log.e("onFailure: ", it) }
                        mRegProgress.dismiss()
                        spinnerBlock_format3a.setSelection(0)
                        Toast.makeText(
                            mContext,
                            resources.getString(R.string.msg_temporarily_unavailable),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                })
            } catch (e: Exception) {
                e.printStackTrace()
                mRegProgress.dismiss()
                spinnerBlock_format3a.setSelection(0)
                Toast.makeText(
                    mContext,
                    resources.getString(R.string.msg_temporarily_unavailable),
                    Toast.LENGTH_SHORT
                ).show()
            }
        } else {
            promptInternetConnect()
        }
    }

    /**
     * Posts the GP code, village code and category position as JSON. The returned household ids
     * fill the house spinner in ascending order of their trailing number, and houseHoldList is
     * reordered to match. Any failure returns the earlier-household spinner to 0, so the form
     * falls back to typed entry.
     */
    private fun getHousehold() {
        if (DetectConnection.checkInternetConnection(mContext)) {
            val mRegProgress = ProgressDialog(mContext)
            mRegProgress.setMessage("Please wait...")
            mRegProgress.setCanceledOnTouchOutside(false)
            mRegProgress.show()
            try {
                val jsonObject = JSONObject()
                try {
                    jsonObject.put("gpcode", _gpCode)
                    jsonObject.put("villagecode", _villageCode)
                    jsonObject.put("category", spinnerCategory_format3a.selectedItemPosition.toString())
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                // The object is turned into a string, parsed again, and wrapped as a UTF-8 JSON
                // request body.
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
                val interceptor = HttpLoggingInterceptor()
                interceptor.level = HttpLoggingInterceptor.Level.BODY
                val client: OkHttpClient = OkHttpClient.Builder()
                    .connectTimeout(5L, TimeUnit.SECONDS)
                    .readTimeout(5L, TimeUnit.SECONDS)
                    .addInterceptor(interceptor).build()
                val retrofit: Retrofit = Retrofit.Builder().baseUrl(AppConstants.BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create(gson)).client(client).build()
                val service: APIInterface = retrofit.create(APIInterface::class.java)
                val arrayListCall: Call<HouseholdResponse> = service.getHouseholdFormat3a(myreqbody)
                arrayListCall.enqueue(object : Callback<HouseholdResponse?> {
                    override fun onResponse(
                        call: Call<HouseholdResponse?>,
                        response: Response<HouseholdResponse?>
                    ) {
                        mRegProgress.dismiss()
                        if (response.code() == 200) {
                            Timber.i(response.body().toString() + "__________")
                            val body: HouseholdResponse = response.body()!!
                            if (body.getResponse().getStatus()) {
                                val data: List<com.example.pmagy_ng.household.DataResult> =
                                    body.getResponse().getDataResult()
                                // houseHoldDetails cleared houseHoldData before this call, so the
                                // placeholder lands at index 0.
                                houseHoldData.add("--Select--")
                                // Raw ids in server order. Entries are set to null below once they
                                // have been used, hence the nullable type.
                                val houseHoldData1: ArrayList<String?> =
                                    ArrayList<String?>()
                                for (i in data.indices) {
                                    val houseHoldModel = HouseHoldModel()
                                    houseHoldModel.hhId = data[i].getHh_id()
                                    houseHoldModel.hhHead = data[i].getHh_head()
                                    houseHoldModel.hhMember = data[i].getHh_members()
                                    houseHoldModel.hhMobile = data[i].getHh_mo()
                                    // The id serves both as the model key and, after sorting, as
                                    // the spinner label.
                                    houseHoldData1.add(data[i].getHh_id())
                                    houseHoldList.add(houseHoldModel)
                                }

                                // Sort the households by the number in the last five characters of their id
                                val houseHoldData2: ArrayList<Int?> = ArrayList<Int?>()
                                // Keeps the last five characters of each id as a number, so those
                                // five characters must be digits. For example, "AB00012" gives 12.
                                for (i in houseHoldData1.indices) {
                                    houseHoldData2.add(
                                        houseHoldData1[i]!!.takeLast(
                                            5
                                        ).toInt()
                                    )
                                }
                                // Bubble sort in ascending order: pass i carries the largest
                                // remaining number to index size - 1 - i. For example, [12, 3, 7]
                                // becomes [3, 12, 7] and then [3, 7, 12] in pass 0; later passes
                                // swap nothing.
                                for (i in houseHoldData2.indices) {
                                    for (j in 1 until houseHoldData2.size - i) {
                                        if (houseHoldData2[j - 1]!! > houseHoldData2[j]!!) {
                                            val temp: Int = houseHoldData2[j - 1]!!
                                            houseHoldData2[j - 1] = houseHoldData2[j]
                                            houseHoldData2[j] = temp
                                        }
                                    }
                                }
                                val houseHoldData3: MutableList<String> =
                                    ArrayList<String>()
                                for (i in houseHoldData2.indices) {
                                    // Pads each number back to five digits so the endsWith test
                                    // below matches the whole numeric tail. For example, 3 becomes
                                    // "00003"; an unpadded "3" would also match "AB00013". The
                                    // final branch handles numbers that are already five
                                    // characters long.
                                    if (houseHoldData2[i].toString().length == 1) {
                                        houseHoldData3.add("0000" + houseHoldData2[i].toString())
                                    } else if (houseHoldData2[i].toString().length == 2) {
                                        houseHoldData3.add("000" + houseHoldData2[i].toString())
                                    } else if (houseHoldData2[i].toString().length == 3) {
                                        houseHoldData3.add("00" + houseHoldData2[i].toString())
                                    } else if (houseHoldData2[i].toString().length == 4) {
                                        houseHoldData3.add("0" + houseHoldData2[i].toString())
                                    } else {
                                        houseHoldData3.add(houseHoldData2[i].toString())
                                    }
                                }

                                // The id list is rebuilt in sorted order by taking, for each
                                // padded number, the first unused id that ends with it. With ids
                                // "AB00012" and "AB00003", the spinner lists "AB00003" and then
                                // "AB00012".
                                for (j in houseHoldData3.indices) {
                                    // Nulling a used id lets two ids with the same numeric tail,
                                    // such as "AB00003" and "CD00003", each be listed once,
                                    // keeping their server order between them.
                                    for (k in houseHoldData1.indices) {
                                        if (houseHoldData1[k]
                                                ?.endsWith(houseHoldData3[j]) == true
                                        ) {
                                            houseHoldData.add(houseHoldData1[k]!!)
                                            houseHoldData1[k] = null
                                            break
                                        }
                                    }
                                }

                                // The adapter wraps this same houseHoldData list rather than a
                                // copy.
                                val dataAdapter2: ArrayAdapter<*> = ArrayAdapter<String>(
                                    mContext,
                                    R.layout.spinner_text,
                                    houseHoldData
                                )
                                // The house listener reads houseHoldList[position - 1], so the
                                // list follows the spinner's sorted order.
                                houseHoldList.sortBy { houseHoldData.indexOf(it.hhId) }
                                dataAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                                spinnerHouse_address_format3a.adapter = dataAdapter2
                            } else {
                                // A false status is reported as no households for this village.
                                // The earlier-household spinner returns to 0, and its listener
                                // restores the typed layout.
                                spinnerEalier_format3a.setSelection(0)
                                Toast.makeText(
                                    mContext,
                                    "Household not exist for this village.",
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        } else {
                            spinnerEalier_format3a.setSelection(0)
                            Toast.makeText(
                                mContext,
                                resources.getString(R.string.something_problem),
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }

                    // Also reached on the 5-second timeouts.
                    override fun onFailure(call: Call<HouseholdResponse?>, t: Throwable) {
                        mRegProgress.dismiss()
                        spinnerEalier_format3a.setSelection(0)
                        Toast.makeText(
                            mContext,
                            resources.getString(R.string.msg_temporarily_unavailable),
                            Toast.LENGTH_SHORT
                        ).show()
                        Log.e("onFailure: ", t.message.toString())
                    }
                })
            } catch (e: JSONException) {
                mRegProgress.dismiss()
                spinnerEalier_format3a.setSelection(0)
                Toast.makeText(mContext, resources.getString(R.string.msg_temporarily_unavailable), Toast.LENGTH_SHORT)
                    .show()
                e.printStackTrace()
            } catch (e: Exception) {
                mRegProgress.dismiss()
                spinnerEalier_format3a.setSelection(0)
                Toast.makeText(mContext, resources.getString(R.string.something_problem), Toast.LENGTH_SHORT)
                    .show()
                e.printStackTrace()
            }
        } else {
            promptInternetConnect()
        }
    }

    private fun upload_HH_details(domain: Int) {
        if (DetectConnection.checkInternetConnection(this))
            run {
                // Dismissed on every path below, including both callbacks and both catch blocks.
                val progressDialog = ProgressDialog(this)
                progressDialog.setMessage("Please Wait...")
                progressDialog.setCanceledOnTouchOutside(false)
                progressDialog.show()
                try {
                    val jsonObject = JSONObject()
                    try {
                        // Null or empty codes are sent as "", so the JSON always carries every
                        // key.
                        jsonObject.put("statecode", if (TextUtils.isEmpty(_stateCode)) "" else _stateCode)
                        jsonObject.put("districtcode", if (TextUtils.isEmpty(_districtCode)) "" else _districtCode)
                        jsonObject.put("blockcode", if (TextUtils.isEmpty(_blockCode)) "" else _blockCode)
                        jsonObject.put("gpcode", if (TextUtils.isEmpty(_gpCode)) "" else _gpCode)
                        jsonObject.put("villagecode", if (TextUtils.isEmpty(_villageCode)) "" else _villageCode)
                        jsonObject.put("createdby", if (!TextUtils.isEmpty(_userId)) _userId else "")
                        jsonObject.put("hh_no_addr", edt_house_number_format3a.text.toString().trim())
                        jsonObject.put("hh_head", edt_nameOfHead_house_format3a.text.toString().trim())
                        jsonObject.put("hh_members", edt_noOfPerson_house_format3a.text.toString().trim())
                        jsonObject.put("hh_mo", edt_mobileNo_format3a.text.toString().trim())
                        jsonObject.put("category", spinnerCategory_format3a.selectedItemPosition.toString())
                        // Fixed values for a new household record: "micount" is "0", "status" is
                        // "1" and "hh_details" is "Yes".
                        jsonObject.put("micount", "0")
                        jsonObject.put("status", "1")
                        jsonObject.put("hh_details", "Yes")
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
                        // Built without the custom OkHttp client, so this call has no body logging
                        // and uses OkHttp's default timeouts rather than the 5-second ones.
                        val retrofit = Retrofit.Builder().baseUrl(AppConstants.BASE_URL)
                            .addConverterFactory(GsonConverterFactory.create(gson)).build()
                        val service = retrofit.create(
                            APIInterface::class.java
                        )
                        val arrayListCall: Call<CommonResponse> = service.upload_form3a_data(myreqbody)
                        arrayListCall.enqueue(object : Callback<CommonResponse?> {
                            override fun onResponse(call: Call<CommonResponse?>, response: Response<CommonResponse?>) {
                                val statusCode = response.code()
                                progressDialog.dismiss()
                                // Both branches navigate; the status code only decides whether the
                                // log line is written.
                                if (statusCode == 200) {
                                    Log.d(TAG, "onResponse: The village level data is filled.")
                                    toDomainAgain(domain)
                                } else {
                                    toDomainAgain(domain)
                                }
                            }

                            // No domain screen opens here, but the form stays filled, so the user
                            // can press the button again.
                            override fun onFailure(call: Call<CommonResponse?>, t: Throwable) {
                                progressDialog.dismiss()
                                t.message?.let { Log.e("onFailure: ", it) }
                                Toast.makeText(
                                    this@Format_3_A_Activity,
                                    resources.getString(R.string.msg_temporarily_unavailable),
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        })
                    } catch (e: JSONException) {
                        progressDialog.dismiss()
                        Toast.makeText(
                            this,
                            resources.getString(R.string.msg_temporarily_unavailable),
                            Toast.LENGTH_SHORT
                        ).show()
                        e.printStackTrace()
                    }
                } catch (e: Exception) {
                    progressDialog.dismiss()
                    e.printStackTrace()
                    Toast.makeText(this, resources.getString(R.string.something_problem), Toast.LENGTH_SHORT).show()
                }
            }
        else {
            promptInternetConnect()
        }
    }

    /**
     * Stores the member count as text under "form3a_houseHold", where the forms read the household
     * size, on each non-empty edit. Clearing the field leaves the last stored value in place.
     */
    private inner class NoOfPersonTextWatcher internal constructor(private val editor: SharedPreferences.Editor) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(editable: Editable) {
            if (!TextUtils.isEmpty(editable.toString())) {
                editor.putString("form3a_houseHold", editable.toString()).apply()
            }
        }
    }


    /**
     * A non-cancellable notice that every network method in this class shows when DetectConnection
     * reports no connection. OK only closes it and nothing is retried, so the user has to repeat
     * the action.
     */
    private fun promptInternetConnect() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(R.string.title_alert_no_intenet)
        builder.setCancelable(false)
        builder.setMessage(R.string.msg_alert_no_internet)
        builder.setPositiveButton("OK") { dialog: DialogInterface, _: Int ->
            dialog.dismiss()
        }
        val dialog = builder.create()
        dialog.show()
    }

    /**
     * Shown when the block lookup returns a false status; OK also finishes the activity.
     */
    private fun dataAvailability() {
        val builder = AlertDialog.Builder(mContext)
        builder.setCancelable(false)
        builder.setMessage(R.string.msg_data_availability)
        builder.setPositiveButton("OK") { dialog: DialogInterface, which: Int ->
            dialog.dismiss()
            finish()
        }
        val dialog = builder.create()
        dialog.show()
    }

}
