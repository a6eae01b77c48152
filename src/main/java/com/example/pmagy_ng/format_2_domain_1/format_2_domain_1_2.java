/*
 * Collects indicator 1.2 answers for one village and sends them to the server: the total number of
 * households, how many have clean drinking water, how many do not, and free-text detail rows that
 * are needed only when the "do not" count is not 0. The state, district, block, panchayat, village
 * and user codes come from SharedPreferences; the total is prefilled by a server lookup, and
 * answers saved earlier in Room are restored into the fields and the detail table. Three text
 * watchers tie the fields together, so that the "not clean" count follows from total minus clean
 * and also decides whether the details section is shown. On submit the input is checked, written
 * to Room in place of the earlier rows for the same panchayat, village and indicator, then posted
 * as JSON. The fields allEds and count track the dynamic detail rows, and _details records whether
 * any details are needed.
 */
package com.example.pmagy_ng.format_2_domain_1;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.room.Room;

import com.example.pmagy_ng.APIClient.APIInterface;
import com.example.pmagy_ng.R;
import com.example.pmagy_ng.Room_Database.Form2DetailModel;
import com.example.pmagy_ng.Room_Database.Form2VillageModel;
import com.example.pmagy_ng.Room_Database.MyAppDatabase;
import com.example.pmagy_ng.apputils.AppConstantForJava;
import com.example.pmagy_ng.apputils.DetectConnection;
import com.example.pmagy_ng.common_response.CommonResponse;
import com.example.pmagy_ng.viewModel.household.HouseholdVillageResponse;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import timber.log.Timber;

/**
 * Screen for indicator 1.2 of format 2, domain 1; every read and write is scoped to the panchayat
 * and village codes loaded in onCreate.
 */
public class format_2_domain_1_2 extends AppCompatActivity {
    /**
     * SL No 1: total households in the village; filled from the server lookup, from Room, or by
     * hand.
     */
    private EditText edtNoOfHouseholdInVillageFormat2;
    /**
     * SL No 2: households with clean water; locked when the total is 0 and cleared when it would
     * exceed the total.
     */
    private EditText edtNoOfHouseholdInVillageHaveCleanWaterFormat2;
    /**
     * SL No 3: derived as total minus clean by the clean-water watcher; its value decides whether
     * the details section shows.
     */
    private EditText edtNoOfHouseholdInVillageHaveNotCleanWaterFormat2;
    private Button btnAddDetailsCleanDrinkingWater;
    /**
     * The first table holds only the fixed header row from headerRow; the second holds the
     * numbered detail rows built by addRow or show_details.
     */
    private TableLayout tbl_addDetails_1_2_title, tbl_addDetails_1_2;
    private Button btnIndicator12Add, btnIndicator12Remove, btn_indicator_1_2_submit;
    /**
     * Number of detail rows in the table; addRow inserts at this index and labels the new row
     * count + 1.
     */
    private int count = 0;
    /**
     * Detail EditTexts in table order; validation, the Room writes and the JSON details array all
     * read from this list, and the remove button drops its last entry.
     */
    List<EditText> allEds = new ArrayList<>();
    private LinearLayout linear_indicator_1_2;
    private MyAppDatabase myAppDatabase;
    /**
     * True when the "not clean" count is 0, so no details are needed; set on each submit click,
     * before the Room writes and the upload read it.
     */
    private boolean _details = false;

    /**
     * Codes default to "" when their preference key is absent; submit_format2_data also maps empty
     * values to "".
     */
    private String _userId = null;
    private String _stateCode = null;
    private String _districtCode = null;
    private String _blockCode = null;
    private String _gpCode = null;
    private String _villageCode = null;
    private String _No_of_household_village = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_format_2_domain_1_2);
        // allowMainThreadQueries lets the synchronous DAO calls in onCreate and in the offline_
        // methods run on the UI thread.
        myAppDatabase = Room.databaseBuilder(this, MyAppDatabase.class, "userdb")
                .allowMainThreadQueries()
                .build();
        // The database is closed in onDestroy.

        edtNoOfHouseholdInVillageFormat2 = findViewById(R.id.edt_no_of_household_in_village_format_2);
        edtNoOfHouseholdInVillageHaveCleanWaterFormat2 = findViewById(R.id.edt_no_of_household_in_village_have_clean_water_format_2);
        edtNoOfHouseholdInVillageHaveNotCleanWaterFormat2 = findViewById(R.id.edt_no_of_household_in_village_have_not_clean_water_format_2);
        btnAddDetailsCleanDrinkingWater = findViewById(R.id.btn_add_details_clean_drinking_water);
        tbl_addDetails_1_2_title = findViewById(R.id.tbl_addDetails_1_2_title);
        tbl_addDetails_1_2 = findViewById(R.id.tbl_addDetails_1_2);
        btnIndicator12Add = findViewById(R.id.btn_indicator_1_2_add);
        btnIndicator12Remove = findViewById(R.id.btn_indicator_1_2_remove);
        linear_indicator_1_2 = findViewById(R.id.linear_indicator_1_2);
        // Mode 0 is Context.MODE_PRIVATE. The state, district and user keys are shared, while
        // block, panchayat and village use the form2_ keys chosen for this format.
        SharedPreferences pref = getApplicationContext().getSharedPreferences("pmagy", 0);
        _stateCode = pref.getString("StateCode", "");
        _districtCode = pref.getString("DistrictCode", "");
        _blockCode = pref.getString("form2_blockcode", "");
        _gpCode = pref.getString("form2_gpcode", "");
        _villageCode = pref.getString("form2_villagecode", "");
        _userId = pref.getString("UserId", "");
        // The lookup is asynchronous. Retrofit delivers its callback on the main thread only after
        // onCreate returns, so the watchers below are already attached, and a server total
        // overwrites any total restored from Room further down.
        getHousehold(_gpCode,_villageCode);
        // Whenever the total changes: a total of 0 forces both counts to 0, locks the clean-water
        // field and hides the details section. Any other total unlocks the clean-water field and
        // recomputes the "not clean" count from it.
        edtNoOfHouseholdInVillageFormat2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if(!TextUtils.isEmpty(edtNoOfHouseholdInVillageFormat2.getText().toString()) && edtNoOfHouseholdInVillageFormat2.getText().toString().length() > 0){
                    // An empty total is ignored here; the other watchers handle that case.
                    int total = Integer.parseInt(edtNoOfHouseholdInVillageFormat2.getText().toString());
                    // Total 0 means no households to split, so both counts become 0 and the
                    // details section is hidden.
                    if(total == 0){
                        edtNoOfHouseholdInVillageHaveCleanWaterFormat2.setText("0");
                        edtNoOfHouseholdInVillageHaveCleanWaterFormat2.setClickable(false);
                        edtNoOfHouseholdInVillageHaveCleanWaterFormat2.setCursorVisible(false);
                        edtNoOfHouseholdInVillageHaveCleanWaterFormat2.setFocusable(false);
                        edtNoOfHouseholdInVillageHaveCleanWaterFormat2.setFocusableInTouchMode(false);
                        edtNoOfHouseholdInVillageHaveNotCleanWaterFormat2.setText("0");
                        linear_indicator_1_2.setVisibility(View.GONE);
                    }else{
                        edtNoOfHouseholdInVillageHaveCleanWaterFormat2.setClickable(true);
                        edtNoOfHouseholdInVillageHaveCleanWaterFormat2.setCursorVisible(true);
                        edtNoOfHouseholdInVillageHaveCleanWaterFormat2.setFocusable(true);
                        edtNoOfHouseholdInVillageHaveCleanWaterFormat2.setFocusableInTouchMode(true);
                        linear_indicator_1_2.setVisibility(View.VISIBLE);
                        // Writing the clean-water text back onto itself re-fires its watcher so
                        // "not clean" is recomputed against the new total. For example, total 50
                        // with clean 30 gives 20; changing the total to 40 gives 10.
                        edtNoOfHouseholdInVillageHaveCleanWaterFormat2.setText(edtNoOfHouseholdInVillageHaveCleanWaterFormat2.getText().toString());
                    }
                }
            }
        });
        edtNoOfHouseholdInVillageHaveCleanWaterFormat2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Clearing the clean-water field also clears the derived "not clean" count.
                if (editable.length() > 0) {
                    // A clean count typed before any total is rejected. The setText("") re-enters
                    // this watcher with empty text, which clears "not clean" through the else
                    // branch.
                    if (TextUtils.isEmpty(edtNoOfHouseholdInVillageFormat2.getText().toString())) {
                        edtNoOfHouseholdInVillageHaveCleanWaterFormat2.setText("");
                        Toast.makeText(format_2_domain_1_2.this, "Total of SL No 1 not found", Toast.LENGTH_SHORT).show();
                    } else {
                        int total = Integer.parseInt(edtNoOfHouseholdInVillageFormat2.getText().toString());
                        int f1 = Integer.parseInt(edtNoOfHouseholdInVillageHaveCleanWaterFormat2.getText().toString());
                        // The difference is written before the range check. With total 10 and
                        // clean 12, "-2" appears briefly; the check below then clears the clean
                        // field, and that re-entry clears "not clean".
                        edtNoOfHouseholdInVillageHaveNotCleanWaterFormat2.setText(String.valueOf(total - f1));

                        if (f1 > total) {
                            Toast.makeText(format_2_domain_1_2.this, "Total of SL No 2 can not be greater than SL No 1", Toast.LENGTH_SHORT).show();
                            edtNoOfHouseholdInVillageHaveCleanWaterFormat2.setText("");
                        }
                    }
                } else {
                    edtNoOfHouseholdInVillageHaveNotCleanWaterFormat2.setText("");
                }

            }
        });
        edtNoOfHouseholdInVillageHaveNotCleanWaterFormat2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Visibility of the details section follows this derived count: 0 hides it, any
                // other number or an empty field shows it.
                if (editable.length() > 0) {

                    // With no total present, this clears the clean-water field, not this one.
                    if (TextUtils.isEmpty(edtNoOfHouseholdInVillageFormat2.getText().toString())) {
                        edtNoOfHouseholdInVillageHaveCleanWaterFormat2.setText("");
                        Toast.makeText(format_2_domain_1_2.this, "Total of SL No 1 not found", Toast.LENGTH_SHORT).show();
                    } else {
                        int result = Integer.parseInt(edtNoOfHouseholdInVillageHaveNotCleanWaterFormat2.getText().toString());
                        if (result == 0) {
                            linear_indicator_1_2.setVisibility(View.GONE);
                        } else {
                            linear_indicator_1_2.setVisibility(View.VISIBLE);
                        }
                    }

                } else {
                    linear_indicator_1_2.setVisibility(View.VISIBLE);
                }
            }
        });

        // Adds a blank detail row. The remove button appears only once two or more rows exist, so
        // the table keeps at least one row through this path.
        btnIndicator12Add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addRow();

                if(count > 1){
                    btnIndicator12Remove.setVisibility(View.VISIBLE);
                }else{
                    btnIndicator12Remove.setVisibility(View.GONE);
                }
            }
        });
        // Drops the last EditText from allEds. The last table row is removed and count lowered
        // only when two or more rows exist; from two rows it goes to one and the remove button is
        // hidden.
        btnIndicator12Remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                allEds.remove(allEds.size()-1);
                if(count == 2){
                    count --;
                    btnIndicator12Remove.setVisibility(View.GONE);
                    tbl_addDetails_1_2.removeViewAt(tbl_addDetails_1_2.getChildCount() - 1);
                }else if(count > 2){
                    count --;
                    btnIndicator12Remove.setVisibility(View.VISIBLE);
                    tbl_addDetails_1_2.removeViewAt(tbl_addDetails_1_2.getChildCount() - 1);
                }else {
                    btnIndicator12Remove.setVisibility(View.GONE);
                }
            }
        });

        // Checks run in order (total, clean, not clean, then each detail row), and only the first
        // failure is reported.
        btnAddDetailsCleanDrinkingWater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(edtNoOfHouseholdInVillageFormat2.getText().toString().trim())) {
                    Toast.makeText(format_2_domain_1_2.this, "Number of Household in village Not Found...", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(edtNoOfHouseholdInVillageHaveCleanWaterFormat2.getText().toString().trim())) {
                    edtNoOfHouseholdInVillageHaveCleanWaterFormat2.setError("Please fill out this field");
                } else if (TextUtils.isEmpty(edtNoOfHouseholdInVillageHaveNotCleanWaterFormat2.getText().toString().trim())) {
                    edtNoOfHouseholdInVillageHaveNotCleanWaterFormat2.setError("Please fill out this field");
                } else {
                    // A "not clean" count of 0 means every household has clean water. Detail
                    // validation and detail writes are then skipped, and the upload sends a single
                    // "None" detail.
                    int check = Integer.parseInt(edtNoOfHouseholdInVillageHaveNotCleanWaterFormat2.getText().toString().trim());
                    if(check == 0){
                        _details = true;
                    }else{
                        _details = false;
                    }
                    if(!_details) {
                        // Each detail row must hold 20 to 250 characters. The empty check trims,
                        // but the length check counts the raw text, so 19 letters plus a trailing
                        // space passes. The first failing row gets the error and the submit stops.
                        for (int i = 0; i < allEds.size(); i++) {
                            if (allEds.get(i).getText().toString().trim().length() == 0) {
                                allEds.get(i).setError("Please fill out this field");
                                return;
                            }else if (allEds.get(i).getText().toString().length() < 20 || allEds.get(i).getText().toString().length() > 250) {
                                allEds.get(i).setError("Minimum 20 & Maximum 250 characters required.");
                                return;
                            }
                        }
                    }

                    // Room is written before the upload, so the answers stay on the device even if
                    // the upload fails. offline_villageData must run first because it deletes the
                    // old detail rows; when _details is true they are deleted and none are
                    // written.
                    offline_villageData();
                    if(!_details){
                        offline_villageDetails();
                    }

                    submit_format2_data();
                }
            }
        });
        // The header sits in its own table, so removeAllViews in show_details and index-based
        // inserts in addRow never touch it.
        headerRow();
        // Restores saved answers for this panchayat, village and indicator. Each setText fires the
        // watchers above, so restoring total then clean recomputes "not clean" as well.
        List<Form2VillageModel> users = myAppDatabase.myDao().getForm2VillageData();
        if (users.size() > 0) {
            for (int i = 0; i < users.size(); i++) {
                if (_gpCode.equals(users.get(i).getGrampanchayat()) && _villageCode.equals(users.get(i).getVillage()) && users.get(i).getMonitorableindicator().equals("1.2")) {
                    // Saved queries: 2 = households, 3 = with clean water, 4 = without clean water
                    if(users.get(i).getVillagequery() == 2){
                        edtNoOfHouseholdInVillageFormat2.setText(users.get(i).getVillagequeryans());
                    }else if(users.get(i).getVillagequery() == 3){
                        edtNoOfHouseholdInVillageHaveCleanWaterFormat2.setText(users.get(i).getVillagequeryans());
                    }else {
                        edtNoOfHouseholdInVillageHaveNotCleanWaterFormat2.setText(users.get(i).getVillagequeryans());
                        if(users.get(i).getVillagequeryans().equals("0")) {
                            linear_indicator_1_2.setVisibility(View.GONE);
                        }else {
                            linear_indicator_1_2.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }
        // Saved detail texts for this village are rebuilt as rows; with none saved, one blank row
        // is added, so the table always starts with at least one row.
        List<Form2DetailModel> users1 = myAppDatabase.myDao().getForm2Details();
        ArrayList<String> _list = new ArrayList<>();
        if(users1.size() > 0){
            // Here insert_more only records that at least one saved detail matched.
            boolean insert_more = false;
            for(int i=0; i<users1.size(); i++){
                if(_gpCode.equals(users1.get(i).getGrampanchayat()) && _villageCode.equals(users1.get(i).getVillage()) && users1.get(i).getMonitorableindicator().equals("1.2")){
                    insert_more = true;
                    _list.add(users1.get(i).getDetails());
                }
            }
            if(insert_more){
                show_details(_list);
            }else {
                addRow();
            }
        }else {
            addRow();
        }
    }

    /**
     * Online only: on HTTP 200 with a true status the total field is filled, which triggers its
     * watcher. A false status or another code shows a toast, a network failure is logged and
     * toasted, and with no connection a dialog is shown.
     */
    private void getHousehold(String gpCode, String villageCode) {
        if(DetectConnection.checkInternetConnection(this)) {
            try {
                // Lenient Gson accepts slightly malformed JSON in the response.
                Gson gson = new GsonBuilder()
                        .setLenient()
                        .create();
                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl(AppConstantForJava.JAVA_BASE_URL)
                        .addConverterFactory(GsonConverterFactory.create(gson))
                        .build();

                APIInterface service = retrofit.create(APIInterface.class);
                // The lookup is keyed by the panchayat and village codes from preferences.
                Call<HouseholdVillageResponse> arrayListCall = service.getHousehold(gpCode, villageCode);

                arrayListCall.enqueue(new Callback<HouseholdVillageResponse>() {
                    @Override
                    public void onResponse(Call<HouseholdVillageResponse> call, Response<HouseholdVillageResponse> response) {
                        if (response.code() == 200) {
                            if (response.body().getResponse().getStatus()) {
                                edtNoOfHouseholdInVillageFormat2.setText(response.body().getResponse().getNo_householdvillage());
                            } else {
                                Toast.makeText(format_2_domain_1_2.this, "No. of Household is not Available.", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(format_2_domain_1_2.this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<HouseholdVillageResponse> call, Throwable t) {
                        Timber.i("onFailure : " + t.getMessage());
                        Toast.makeText(format_2_domain_1_2.this, getResources().getString(R.string.msg_temporarily_unavailable), Toast.LENGTH_SHORT).show();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
            }
        } else {
            promptInternetConnect();
        }
    }

    /**
     * Writes the three village answers to Room as query 2 (total), 3 (clean) and 4 (not clean), in
     * place of the rows and detail rows stored before for this panchayat, village and indicator
     * "1.2".
     */
    private void offline_villageData() {
        // One model instance carries the shared codes. The loops below change only villagequery
        // and villagequeryans before each insert.
        Form2VillageModel form2VillageModel = new Form2VillageModel();
        form2VillageModel.setStatecode(_stateCode);
        form2VillageModel.setDistrictcode(_districtCode);
        form2VillageModel.setBlock(_blockCode);
        form2VillageModel.setGrampanchayat(_gpCode);
        form2VillageModel.setVillage(_villageCode);
        form2VillageModel.setDomain(1);
        form2VillageModel.setMonitorableindicator("1.2");
        form2VillageModel.setCreatedby(_userId);
        // A resubmit replaces what is stored for this village and indicator: its detail rows go
        // here and its answer rows in the loop below, before the new ones are written.
        List<Form2DetailModel> details = myAppDatabase.myDao().getForm2Details();
        // Detail rows match on panchayat, village and indicator "1.2"; rows for other indicators
        // or villages are kept.
        for (int i = 0; i < details.size(); i++) {
            if (_gpCode.equals(details.get(i).getGrampanchayat()) && _villageCode.equals(details.get(i).getVillage()) && details.get(i).getMonitorableindicator().equals("1.2"))
                myAppDatabase.myDao().deleteForm2DetailsModel(details.get(i));
        }
        List<Form2VillageModel> users = myAppDatabase.myDao().getForm2VillageData();
        if (users.size() > 0) {
            boolean insert_more = false;
            for (int i = 0; i < users.size(); i++) {
                // The old answer rows for this village and indicator are deleted before the three
                // new ones are inserted.
                if (_gpCode.equals(users.get(i).getGrampanchayat()) && _villageCode.equals(users.get(i).getVillage()) && users.get(i).getMonitorableindicator().equals("1.2")) {
                    myAppDatabase.myDao().deleteForm2VillageModel(users.get(i));
                }
            }
            if(!insert_more){
                // Writes queries 2, 3 and 4 with trimmed answers. For example, total "50", clean
                // "30" and not clean "20" are stored as 2→"50", 3→"30", 4→"20".
                for (int i = 2; i <= 4; i++) {
                    form2VillageModel.setVillagequery(i);
                    if (i == 2) {
                        form2VillageModel.setVillagequeryans(edtNoOfHouseholdInVillageFormat2.getText().toString().trim());
                    } else if (i == 3) {
                        form2VillageModel.setVillagequeryans(edtNoOfHouseholdInVillageHaveCleanWaterFormat2.getText().toString().trim());
                    } else {
                        form2VillageModel.setVillagequeryans(edtNoOfHouseholdInVillageHaveNotCleanWaterFormat2.getText().toString().trim());
                    }
                    myAppDatabase.myDao().addForm2Village(form2VillageModel);
                }
            }
        }else {
            // No village rows are stored at all, so the three answers are inserted directly.
            for (int i = 2; i <= 4; i++) {
                form2VillageModel.setVillagequery(i);
                if (i == 2) {
                    form2VillageModel.setVillagequeryans(edtNoOfHouseholdInVillageFormat2.getText().toString().trim());
                } else if (i == 3) {
                    form2VillageModel.setVillagequeryans(edtNoOfHouseholdInVillageHaveCleanWaterFormat2.getText().toString().trim());
                } else {
                    form2VillageModel.setVillagequeryans(edtNoOfHouseholdInVillageHaveNotCleanWaterFormat2.getText().toString().trim());
                }
                myAppDatabase.myDao().addForm2Village(form2VillageModel);
            }
        }
    }

    /**
     * Writes one Room detail row per EditText in allEds. offline_villageData runs first and
     * removes the detail rows stored before for this panchayat, village and indicator, so these
     * replace them.

     */
    private void offline_villageDetails() {
        // One model instance is reused, and only its details text changes per insert. Unlike the
        // village answers, the text is stored untrimmed.
        Form2DetailModel form2DetailModel = new Form2DetailModel();
        form2DetailModel.setStatecode(_stateCode);
        form2DetailModel.setDistrictcode(_districtCode);
        form2DetailModel.setBlock(_blockCode);
        form2DetailModel.setGrampanchayat(_gpCode);
        form2DetailModel.setVillage(_villageCode);
        form2DetailModel.setDomain(1);
        form2DetailModel.setMonitorableindicator("1.2");
        List<Form2DetailModel> users = myAppDatabase.myDao().getForm2Details();
        // Checks whether any detail row for this village and indicator is still stored; the rows
        // are written only when none is.
        if (users.size() > 0) {
            boolean insert_more = false;
            for (int i = 0; i < users.size(); i++) {
                if (_gpCode.equals(users.get(i).getGrampanchayat()) && _villageCode.equals(users.get(i).getVillage()) && users.get(i).getMonitorableindicator().equals("1.2")) {
                    insert_more = true;
                    break;
                }
            }
            if(!insert_more){
                // Rows are written in allEds order, which is the table order.
                for (int i = 0; i <allEds.size(); i++) {
                    form2DetailModel.setDetails(allEds.get(i).getText().toString());
                    myAppDatabase.myDao().addForm2Detail(form2DetailModel);
                }
            }
        }else {
            for (int i = 0; i <allEds.size(); i++) {
                form2DetailModel.setDetails(allEds.get(i).getText().toString());
                myAppDatabase.myDao().addForm2Detail(form2DetailModel);
            }
        }
    }


    /**
     * Rebuilds the detail table from saved texts, numbered from 1, and registers each EditText in
     * allEds. These rows get no input filter or input type, unlike rows from addRow. With three
     * saved texts count ends at 3, so the next addRow inserts at index 3 labelled 4.
     */
    private void show_details(ArrayList<String> _list) {
        tbl_addDetails_1_2.removeAllViews();
        for (int i = 0; i < _list.size(); i++) {
            TableLayout tableLayout = new TableLayout(this);
            TableLayout.LayoutParams tableRowParams1 = new TableLayout.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
            tableRowParams1.setMargins(0, 0, 0, 0);
            tableLayout.setLayoutParams(tableRowParams1);
            tableLayout.setGravity(Gravity.CENTER);
            tableLayout.setBackgroundResource(R.drawable.field_bg_border);
            TableRow tr1 = new TableRow(this);
            tr1.setWeightSum(2);
            // The weights 0.2 and 1.8 over a weight sum of 2 give the serial column 10% and the
            // details column 90% of the row width.
            TableRow.LayoutParams param1 = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 0.2f);
            TableRow.LayoutParams param2 = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 1.8f);
            TextView tv1 = new TextView(this);
            tv1.setPadding(20, 20, 20, 20);
            tv1.setGravity(Gravity.CENTER);
            tv1.setTextColor(Color.BLACK);
            tv1.setBackgroundResource(R.drawable.field_bg_border);
            // The dimension is already in pixels, so COMPLEX_UNIT_PX keeps it from being scaled a
            // second time.
            tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen._12ssp));
            tv1.setTypeface(tv1.getTypeface(), Typeface.BOLD);
            tv1.setLayoutParams(param1);
            tv1.setText(String.valueOf(i + 1));
            EditText tv2 = new EditText(this);
            allEds.add(tv2);
            tv2.setGravity(Gravity.CENTER);
            tv2.setPadding(20, 20, 20, 20);
            tv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen._12ssp));
            tv2.setTextColor(Color.BLACK);
            tv2.setBackgroundResource(R.drawable.field_bg_border);
            tv2.setText(_list.get(i));
            tv2.setLayoutParams(param2);
            tr1.addView(tv1);
            tr1.addView(tv2);
            tableLayout.addView(tr1);
            // Inserting at index i keeps the rows in list order, because the table was emptied
            // above.
            tbl_addDetails_1_2.addView(tableLayout, i);
            count = i + 1;
        }
    }

    /**
     * Builds the fixed "SI" / "Details" header with the same 0.2/1.8 split as the detail rows, so
     * the columns line up.
     */
    private void headerRow() {
        TableLayout tableLayout = new TableLayout(this);
        TableLayout.LayoutParams tableRowParams1 = new TableLayout.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
        tableRowParams1.setMargins(0, 0, 0, 0);
        tableLayout.setLayoutParams(tableRowParams1);
        tableLayout.setGravity(Gravity.CENTER);
        TableRow tr1 = new TableRow(this);
        tr1.setWeightSum(2);
        TableRow.LayoutParams param1 = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 0.2f);
        TableRow.LayoutParams param2 = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 1.8f);
        TextView tv1 = new TextView(this);
        tv1.setPadding(20, 20, 20, 20);
        tv1.setGravity(Gravity.CENTER);
        tv1.setTextColor(Color.WHITE);
        tv1.setBackgroundResource(R.drawable.field_bg_border);
        tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen._12ssp));
        // setBackgroundColor replaces the border drawable set just above, giving the serial header
        // a solid primary colour.
        tv1.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        tv1.setTypeface(tv1.getTypeface(), Typeface.BOLD);
        tv1.setLayoutParams(param1);
        tv1.setText("SI");
        TextView tv2 = new TextView(this);
        tv2.setGravity(Gravity.CENTER);
        tv2.setPadding(20, 20, 20, 20);
        tv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen._12ssp));
        tv2.setTextColor(Color.BLACK);
        tv2.setBackgroundResource(R.drawable.field_bg_border);
        tv2.setTypeface(tv2.getTypeface(), Typeface.BOLD);
        tv2.setText("Details");
        tv2.setLayoutParams(param2);
        tr1.addView(tv1);
        tr1.addView(tv2);
        tableLayout.addView(tr1);
        tbl_addDetails_1_2_title.addView(tableLayout);
    }

    /**
     * Appends one blank, filtered detail row after the existing ones and registers its EditText in
     * allEds.
     */
    private void addRow() {
        TableLayout tableLayout = new TableLayout(this);
        TableLayout.LayoutParams tableRowParams1 = new TableLayout.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
        tableRowParams1.setMargins(0, 0, 0, 0);
        tableLayout.setLayoutParams(tableRowParams1);
        tableLayout.setGravity(Gravity.CENTER);
        tableLayout.setBackgroundResource(R.drawable.field_bg_border);
        TableRow tr1 = new TableRow(this);
        tr1.setWeightSum(2);
        TableRow.LayoutParams param1 = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 0.2f);
        TableRow.LayoutParams param2 = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 1.8f);
        TextView tv1 = new TextView(this);
        tv1.setPadding(20, 20, 20, 20);
        tv1.setGravity(Gravity.CENTER);
        tv1.setTextColor(Color.BLACK);
        tv1.setBackgroundResource(R.drawable.field_bg_border);
        tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen._12ssp));
        tv1.setTypeface(tv1.getTypeface(), Typeface.BOLD);
        tv1.setLayoutParams(param1);
        // Serial label is one past the current row count: the first row shows 1.
        tv1.setText(String.valueOf(count + 1));
        EditText tv2 = new EditText(this);
        allEds.add(tv2);
        tv2.setGravity(Gravity.CENTER);
        tv2.setPadding(20, 20, 20, 20);
        tv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen._12ssp));
        tv2.setTextColor(Color.BLACK);
        tv2.setBackgroundResource(R.drawable.field_bg_border);
        tv2.setInputType(InputType.TYPE_CLASS_TEXT);
        // Keeps only letters, digits, commas and spaces; at most 250 characters
        tv2.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence src, int start, int end, Spanned dst, int dstart, int dend) {
                // Empty source, as in a deletion, passes through unchanged.
                if (src.toString().length() == 0) {
                    return src;
                } else if (getResources().getString(R.string.abc_comma).contains("" + src.charAt(end - 1))) {
                    String extract1 = src.toString().replaceAll("[^a-zA-Z0-9, ]+", "");
                    return extract1;
                } else {
                    String extract = src.toString().replaceAll("[^a-zA-Z0-9, ]+", "");
                    return extract;
                }
            }
        }, new InputFilter.LengthFilter(250)});
        tv2.setLayoutParams(param2);
        tr1.addView(tv1);
        tr1.addView(tv2);
        tableLayout.addView(tr1);
        // Inserting at index count places the row after all existing rows; the increment keeps
        // count equal to the row total.
        tbl_addDetails_1_2.addView(tableLayout, count);
        count++;
    }

    /**
     * Posts the form as JSON when online. The progress dialog is dismissed in every callback and
     * catch path, and on HTTP 200 the activity closes.
     */
    private void submit_format2_data() {
        if (DetectConnection.checkInternetConnection(this)) {
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Please Wait...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            try {
                // Resulting shape: the codes, "domain", "monitorableIndicator", "detailStatus",
                // "format_2_village_level_data" with three {villageQuery, villageQueryAns}
                // objects, and "format_2_village_level_details" with {details} objects.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("statecode", TextUtils.isEmpty(_stateCode) ? "" : _stateCode);
                    jsonObject.put("districtcode", TextUtils.isEmpty(_districtCode) ? "" : _districtCode);
                    jsonObject.put("blockcode", TextUtils.isEmpty(_blockCode) ? "" : _blockCode);
                    jsonObject.put("grampanchayat", TextUtils.isEmpty(_gpCode) ? "" : _gpCode);
                    jsonObject.put("village", TextUtils.isEmpty(_villageCode) ? "" : _villageCode);
                    jsonObject.put("createdby", TextUtils.isEmpty(_userId) ? "" : _userId);
                    jsonObject.put("domain", "1");
                    jsonObject.put("monitorableIndicator", "1.2");
                    // "No" when no details are needed (not clean is 0), "Yes" otherwise.
                    jsonObject.put("detailStatus", _details ?"No":"Yes");

                    // Query numbers and answers are sent as strings in the order 2, 3, 4, matching
                    // the Room rows; an empty field is sent as "".
                    JSONArray dataArray1 = new JSONArray();
                    try {
                        JSONObject jsonObject1 = new JSONObject();
                        jsonObject1.put("villageQuery", "2");
                        jsonObject1.put("villageQueryAns", (TextUtils.isEmpty(edtNoOfHouseholdInVillageFormat2.getText().toString())) ? "" : edtNoOfHouseholdInVillageFormat2.getText().toString());
                        dataArray1.put(jsonObject1);

                        jsonObject1 = new JSONObject();
                        jsonObject1.put("villageQuery", "3");
                        jsonObject1.put("villageQueryAns", (TextUtils.isEmpty(edtNoOfHouseholdInVillageHaveCleanWaterFormat2.getText().toString())) ? "" : edtNoOfHouseholdInVillageHaveCleanWaterFormat2.getText().toString());
                        dataArray1.put(jsonObject1);

                        jsonObject1 = new JSONObject();
                        jsonObject1.put("villageQuery", "4");
                        jsonObject1.put("villageQueryAns", (TextUtils.isEmpty(edtNoOfHouseholdInVillageHaveNotCleanWaterFormat2.getText().toString())) ? "" : edtNoOfHouseholdInVillageHaveNotCleanWaterFormat2.getText().toString());
                        dataArray1.put(jsonObject1);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        jsonObject.put("format_2_village_level_data", dataArray1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Either a single {"details":"None"} or one object per detail EditText, in
                    // table order.
                    JSONArray dataArray2 = new JSONArray();
                    if(_details){
                        JSONObject jsonObject2 = new JSONObject();
                        try {
                            jsonObject2.put("details", "None");
                            dataArray2.put(jsonObject2);
                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                    }else {
                        for (int i = 0; i < allEds.size(); i++) {
                            JSONObject jsonObject2 = new JSONObject();
                            try {
                                jsonObject2.put("details", (TextUtils.isEmpty(allEds.get(i).getText().toString())) ? "" : allEds.get(i).getText().toString());
                                dataArray2.put(jsonObject2);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    try {
                        jsonObject.put("format_2_village_level_details", dataArray2);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    RequestBody myreqbody = null;
                    try {
                        // The JSON object is reparsed from its own text and serialized again,
                        // giving the same JSON string, sent as UTF-8 JSON.
                        myreqbody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new JSONObject(String.valueOf(jsonObject)).toString());

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    Gson gson = new GsonBuilder().setLenient().create();
                    Retrofit retrofit = new Retrofit.Builder()
                            .baseUrl(AppConstantForJava.JAVA_BASE_URL)
                            .addConverterFactory(GsonConverterFactory.create(gson))
                            .build();
                    APIInterface service = retrofit.create(APIInterface.class);
                    Call<CommonResponse> arrayListCall = service.upload_form2_data(myreqbody);
                    arrayListCall.enqueue(new Callback<CommonResponse>() {
                        @Override
                        public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                            int statusCode = response.code();
                            progressDialog.dismiss();
                            // Only HTTP 200 shows the server's message and closes the screen.
                            // Other codes keep the screen open, so the user can submit again; the
                            // Room rows are already written.
                            if (statusCode == 200) {
                                Toast.makeText(format_2_domain_1_2.this, response.body().getResponse(), Toast.LENGTH_SHORT).show();
                                finish();
                            } else {
                                Toast.makeText(format_2_domain_1_2.this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<CommonResponse> call, Throwable t) {
                            progressDialog.dismiss();
                            Timber.i("onFailure : " + t.getMessage());
                            Toast.makeText(format_2_domain_1_2.this, getResources().getString(R.string.msg_temporarily_unavailable), Toast.LENGTH_SHORT).show();
                        }
                    });
                } catch (JSONException e) {
                    progressDialog.dismiss();
                    Toast.makeText(this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            } catch (Exception e) {
                progressDialog.dismiss();
                e.printStackTrace();
                Toast.makeText(this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
            }
        } else {
            promptInternetConnect();
        }
    }

    /**
     * Non-cancelable notice shown whenever a network step finds no connection; only OK closes it,
     * and nothing is retried.
     */
    private void promptInternetConnect() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.title_alert_no_intenet);
        builder.setCancelable(false);
        builder.setMessage(R.string.msg_alert_no_internet);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closed after super.onDestroy, so the DAO calls made from onCreate and the submit handler
        // come before it.
        myAppDatabase.close();
    }
}
