/*
 * Collects the answer for domain 5, indicator 5.1: whether the village is connected by an
 * all-weather road, plus one or more free-text detail rows when the answer is No. onCreate reads
 * the user and location codes from shared preferences, builds the detail table in code, and
 * restores any answer and detail rows already stored in the local Room database for the same gram
 * panchayat, village and indicator. Submit validates the rows, replaces the stored records for
 * that village and indicator, then posts the same data as JSON through Retrofit and closes the
 * screen on HTTP 200. The click handlers and helpers share the `_details` flag (true when Yes is
 * chosen) and the `count`/`allEds` pair, which tracks the rows on screen and their text fields.
 */
package com.example.pmagy_ng.format_2_domain_5;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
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

public class format_2_domain_5_1 extends AppCompatActivity {

    private LinearLayout linearDomain51Particulars;
    private RadioButton rbYesDomain51ParticularsAns;
    private RadioButton rbNoDomain51ParticularsAns;
    private LinearLayout linear_indicator_5_1;
    private TableLayout tbl_addDetails_5_1_title;
    private TableLayout tbl_addDetails_5_1;
    private Button btnIndicator51Add;
    private Button btnIndicator51Remove;
    /**
     * Number of data rows now in tbl_addDetails_5_1. addRow uses it as both the serial shown and
     * the insert index, then increments it. show_details sets it to the number of restored rows.
     */
    private int count = 0;

    /**
     * Editable detail fields in screen order. Validation, the local save and the JSON upload all
     * iterate over it. addRow and show_details append to it, and the remove button drops the last
     * entry.
     */
    List<EditText> allEds = new ArrayList<>();

    private Button btnAddAllWeatherRoadConnectivity;
    /**
     * True while the Yes answer is selected. In that case the detail rows are skipped during
     * validation and the local save, and a single "None" detail is sent instead.
     */
    private boolean _details = false;

    /**
     * Filled from preferences in onCreate, with "" for a missing key. They are used to match
     * stored records and to fill new records and the JSON body.
     */
    private String _userId = null,
            _stateCode = null,
            _districtCode = null,
            _blockCode = null,
            _gpCode = null,
            _villageCode = null;

    /**
     * Every DAO call in this class runs synchronously on the UI thread, because the database is
     * built with allowMainThreadQueries. It is closed in onDestroy.
     */
    private MyAppDatabase myAppDatabase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_format_2_domain_5_1);

        myAppDatabase = Room.databaseBuilder(this,
                MyAppDatabase.class, "userdb")
                .allowMainThreadQueries()
                .build();

        linearDomain51Particulars = findViewById(R.id.linear_domain_5_1_particulars);
        rbYesDomain51ParticularsAns = findViewById(R.id.rb_yes_domain_5_1_particulars_ans);
        rbNoDomain51ParticularsAns = findViewById(R.id.rb_no_domain_5_1_particulars_ans);

        linear_indicator_5_1 = findViewById(R.id.linear_indicator_5_1);
        tbl_addDetails_5_1_title = findViewById(R.id.tbl_addDetails_5_1_title);
        tbl_addDetails_5_1 = findViewById(R.id.tbl_addDetails_5_1);
        btnIndicator51Add = findViewById(R.id.btn_indicator_5_1_add);
        btnIndicator51Remove = findViewById(R.id.btn_indicator_5_1_remove);
        btnAddAllWeatherRoadConnectivity = findViewById(R.id.btn_add_all_weather_road_connectivity);

        // Mode 0 is Context.MODE_PRIVATE. Block, gram panchayat and village come from the form2_
        // keys, while user, state and district come from general keys.
        SharedPreferences pref = getApplicationContext().getSharedPreferences("pmagy", 0);
        _userId = pref.getString("UserId", "");
        _stateCode = pref.getString("StateCode", "");
        _districtCode = pref.getString("DistrictCode", "");
        _blockCode = pref.getString("form2_blockcode", "");
        _gpCode = pref.getString("form2_gpcode", "");
        _villageCode = pref.getString("form2_villagecode", "");

        btnIndicator51Add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // addRow has already incremented count. Going from one row to two leaves count at
                // 2, which passes the check and shows the remove button.
                addRow();

                if(count>1)
                    btnIndicator51Remove.setVisibility(View.VISIBLE);
                else
                    btnIndicator51Remove.setVisibility(View.GONE);
            }
        });

        btnIndicator51Remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The last field is dropped from allEds before count is checked. Example: with
                // count 3, count becomes 2, the last row view is removed and the button stays
                // visible. With count 2, count becomes 1 and the button is hidden, so one row is
                // left.
                allEds.remove(allEds.size()-1);

                if(count==2){
                    count = count-1;
                    btnIndicator51Remove.setVisibility(View.GONE);
                    tbl_addDetails_5_1.removeViewAt(tbl_addDetails_5_1.getChildCount()-1);
                }else if(count>2) {
                    count = count-1;
                    btnIndicator51Remove.setVisibility(View.VISIBLE);
                    tbl_addDetails_5_1.removeViewAt(tbl_addDetails_5_1.getChildCount() - 1);
                }else {
                    btnIndicator51Remove.setVisibility(View.GONE);
                }

            }
        });

        btnAddAllWeatherRoadConnectivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If neither answer is chosen, only a toast is shown and nothing is saved or sent.
                if (!(rbYesDomain51ParticularsAns.isChecked() || rbNoDomain51ParticularsAns.isChecked())) {

                    Toast.makeText(format_2_domain_5_1.this,
                            "Please Select the village connected by all-weather road or not...",
                            Toast.LENGTH_SHORT).show();
                } else {

                    // Runs only for a No answer and stops at the first bad field, marking it and
                    // returning before any save or upload. The empty check trims the text, but the
                    // length check does not. Example: "   " fails as empty, a 15-character entry
                    // fails the 20–250 rule, and 25 characters including spaces pass.
                    if (!_details){
                        for(int i = 0; i < allEds.size(); i++){
                            if (allEds.get(i).getText().toString().trim().length() == 0) {
                                allEds.get(i).setError("Please fill out this field");
                                return;
                            } else if (allEds.get(i).getText().toString().length() < 20 || allEds.get(i).getText().toString().length() > 250) {
                                allEds.get(i).setError("Minimum 20 & Maximum 250 characters required.");
                                return;
                            }

                        }
                    }

                    // Order matters here. offline_villageData first deletes the stored detail and
                    // answer records for this village and 5.1, then writes the answer. The detail
                    // rows are written next, and only for No. The local save happens before, and
                    // whatever the result of, the network upload.
                    offline_villageData();

                    if(rbNoDomain51ParticularsAns.isChecked()) {
                        offline_villageDetails();
                    }

                    submit_format2_data();
                }
            }
        });


        // The header goes into the separate title table, so tbl_addDetails_5_1 holds only data
        // rows and its child count matches count.
        headerRow();

        // Restores the answer from the first stored village record matching this gram panchayat,
        // village and 5.1. "Yes" is compared ignoring case, and any other value is shown as No
        // with the details panel visible. With no match, neither button is checked and `_details`
        // stays false.
        List<Form2VillageModel> users = myAppDatabase.myDao().getForm2VillageData();

        if (users.size() > 0) {
            for (int i = 0; i < users.size(); i++) {

                if (_gpCode.equals(users.get(i).getGrampanchayat()) && _villageCode.equals(users.get(i).getVillage()) && users.get(i).getMonitorableindicator().equals("5.1")){
                    if(users.get(i).getVillagequeryans().equalsIgnoreCase("Yes")){
                        rbYesDomain51ParticularsAns.setChecked(true);
                        _details = true;
                        linear_indicator_5_1.setVisibility(View.GONE);
                    }else {
                        rbNoDomain51ParticularsAns.setChecked(true);
                        linear_indicator_5_1.setVisibility(View.VISIBLE);
                    }
                    break;
                }
            }
        }

        // Gathers the details text of every matching stored detail record, in stored order. If any
        // are found, show_details rebuilds those rows. Otherwise one empty row is added.
        List<Form2DetailModel> users1 = myAppDatabase.myDao().getForm2Details();

        ArrayList<String> _list = new ArrayList<>();

        if (users1.size() > 0) {
            boolean insert_more = false;
            for (int i = 0; i < users1.size(); i++) {

                if (_gpCode.equals(users1.get(i).getGrampanchayat()) && _villageCode.equals(users1.get(i).getVillage()) && users1.get(i).getMonitorableindicator().equals("5.1")){

                    insert_more = true;
                    _list.add(users1.get(i).getDetails());
                }

            }

            if(insert_more)
                show_details(_list);

            else
                addRow();

        } else {
            addRow();
        }

    }

    /**
     * Inserts the village-level answer in place of the record and detail records stored before
     * for this gram panchayat, village and indicator 5.1.
     */
    private void offline_villageData() {
        // Village-level record for indicator 5.1: domain 5, query number 30, and Yes or No taken
        // from `_details`.
        Form2VillageModel form2VillageModel = new Form2VillageModel();

        form2VillageModel.setStatecode(_stateCode);
        form2VillageModel.setDistrictcode(_districtCode);
        form2VillageModel.setBlock(_blockCode);
        form2VillageModel.setGrampanchayat(_gpCode);
        form2VillageModel.setVillage(_villageCode);
        form2VillageModel.setDomain(5);
        form2VillageModel.setMonitorableindicator("5.1");

        form2VillageModel.setVillagequery(30);
        form2VillageModel.setVillagequeryans(_details ? "Yes" : "No");
        form2VillageModel.setCreatedby(_userId);


        // A resubmit replaces what is stored for this village and indicator: its detail rows go
        // here and its answer rows in the loop below, before the new ones are written.
        List<Form2DetailModel> details = myAppDatabase.myDao().getForm2Details();
        for (int i = 0; i < details.size(); i++) {
            if (_gpCode.equals(details.get(i).getGrampanchayat()) && _villageCode.equals(details.get(i).getVillage()) && details.get(i).getMonitorableindicator().equals("5.1"))
                myAppDatabase.myDao().deleteForm2DetailsModel(details.get(i));
        }
        List<Form2VillageModel> users = myAppDatabase.myDao().getForm2VillageData();

        if (users.size() > 0) {
            boolean insert_more = false;

            for (int i = 0; i < users.size(); i++) {

                // Every matching answer record is deleted before the new one is added below, so
                // one answer record is left for this village and indicator.
                if (_gpCode.equals(users.get(i).getGrampanchayat()) && _villageCode.equals(users.get(i).getVillage()) && users.get(i).getMonitorableindicator().equals("5.1")) {
                    myAppDatabase.myDao().deleteForm2VillageModel(users.get(i));
                }

            }

            if(!insert_more)
                myAppDatabase.myDao().addForm2Village(form2VillageModel);


        }else {
            myAppDatabase.myDao().addForm2Village(form2VillageModel);
        }
    }

    /**
     * Stores one detail record per row, in place of those that offline_villageData, which runs
     * first, has removed for this gram panchayat, village and 5.1. The same model instance is
     * reused for every insert, and only its details text changes between calls.

     */
    private void offline_villageDetails() {
        Form2DetailModel form2DetailModel = new Form2DetailModel();

            form2DetailModel.setStatecode(_stateCode);
            form2DetailModel.setDistrictcode(_districtCode);
            form2DetailModel.setBlock(_blockCode);
            form2DetailModel.setGrampanchayat(_gpCode);
            form2DetailModel.setVillage(_villageCode);
            form2DetailModel.setDomain(5);
            form2DetailModel.setMonitorableindicator("5.1");


        // Rows are written only when no matching detail record is found. In the submit handler,
        // offline_villageData runs first and deletes all of them, so none remain at this point.
        List<Form2DetailModel> users = myAppDatabase.myDao().getForm2Details();

            if (users.size() > 0) {

                boolean insert_more = false;

                for (int i = 0; i < users.size(); i++) {

                    if (_gpCode.equals(users.get(i).getGrampanchayat()) && _villageCode.equals(users.get(i).getVillage()) && users.get(i).getMonitorableindicator().equals("5.1")) {
                        insert_more = true;
                        break;
                    }

                }

                if(!insert_more) {

                    for (int i = 0; i < allEds.size(); i++) {

                        // Each field's raw text is stored, without trimming.
                        form2DetailModel.setDetails(allEds.get(i).getText().toString());

                        myAppDatabase.myDao().addForm2Detail(form2DetailModel);
                    }
                }

            } else {

                for (int i = 0; i < allEds.size(); i++) {

                    form2DetailModel.setDetails(allEds.get(i).getText().toString());

                    myAppDatabase.myDao().addForm2Detail(form2DetailModel);
                }

            }

    }

    private void show_details(ArrayList<String> _list) {
        // Clears the data table and adds one row per stored text, numbered from 1. Fields are
        // appended to allEds, which is still empty when this is called from onCreate. These rows
        // get no input filter or length limit, unlike rows from addRow.
        tbl_addDetails_5_1.removeAllViews();

        for (int i = 0; i < _list.size(); i++) {

            TableLayout tableLayout = new TableLayout(this);
            TableLayout.LayoutParams tableRowParams1 = new TableLayout.LayoutParams
                    (TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
            tableRowParams1.setMargins(0, 0, 0, 0);
            tableLayout.setLayoutParams(tableRowParams1);
            tableLayout.setGravity(Gravity.CENTER);
            tableLayout.setBackgroundResource(R.drawable.field_bg_border);
            TableRow tr1 = new TableRow(format_2_domain_5_1.this);
            tr1.setWeightSum(2);
            // Weights of 0.2 and 1.8 out of a weight sum of 2 give the serial column 10% of the
            // row width and the text column 90%.
            TableRow.LayoutParams param1 = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 0.2f);
            TableRow.LayoutParams param2 = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 1.8f);

            TextView tv1 = new TextView(format_2_domain_5_1.this);
            tv1.setPadding(20, 20, 20, 20);
            tv1.setGravity(Gravity.CENTER);
            tv1.setTextColor(Color.BLACK);
            tv1.setBackgroundResource(R.drawable.field_bg_border);
            // The size is read as a pixel size and applied in pixels, so it is not scaled a second
            // time.
            tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen._12ssp));
            tv1.setTypeface(tv1.getTypeface(), Typeface.BOLD);
            tv1.setLayoutParams(param1);
            tv1.setText(String.valueOf(i + 1));


            EditText tv2 = new EditText(format_2_domain_5_1.this);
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

            // Inserting at index i keeps the rows in the same order as the stored list.
            tbl_addDetails_5_1.addView(tableLayout, i);

            // After the loop, count equals the number of restored rows. Example: three stored
            // details leave count at 3, so the next addRow shows serial 4.
            count = i + 1;
        }

    }

    private void headerRow() {

            TableLayout tableLayout = new TableLayout(format_2_domain_5_1.this);
            TableLayout.LayoutParams tableRowParams1 = new TableLayout.LayoutParams
                    (TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
            tableRowParams1.setMargins(0, 0, 0, 0);
            tableLayout.setLayoutParams(tableRowParams1);
            tableLayout.setGravity(Gravity.CENTER);
            TableRow tr1 = new TableRow(format_2_domain_5_1.this);
            tr1.setWeightSum(2);
            TableRow.LayoutParams param1 = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 0.2f);
            TableRow.LayoutParams param2 = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 1.8f);

            TextView tv1 = new TextView(format_2_domain_5_1.this);
            tv1.setPadding(20, 20, 20, 20);
            tv1.setGravity(Gravity.CENTER);
            tv1.setTextColor(Color.WHITE);
            tv1.setBackgroundResource(R.drawable.field_bg_border);
            tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen._12ssp));
            // setBackgroundColor replaces the border drawable set two lines earlier, so the serial
            // header cell becomes a plain primary-colour fill.
            tv1.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            tv1.setTypeface(tv1.getTypeface(), Typeface.BOLD);
            tv1.setLayoutParams(param1);
            tv1.setText("SI");


            TextView tv2 = new TextView(format_2_domain_5_1.this);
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

            // Called once from onCreate, so the title table holds a single header row.
            tbl_addDetails_5_1_title.addView(tableLayout);

    }

    private void addRow() {

            TableLayout tableLayout = new TableLayout(format_2_domain_5_1.this);
            TableLayout.LayoutParams tableRowParams1 = new TableLayout.LayoutParams
                    (TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
            tableRowParams1.setMargins(0, 0, 0, 0);
            tableLayout.setLayoutParams(tableRowParams1);
            tableLayout.setGravity(Gravity.CENTER);
            tableLayout.setBackgroundResource(R.drawable.field_bg_border);
            TableRow tr1 = new TableRow(format_2_domain_5_1.this);
            tr1.setWeightSum(2);
            TableRow.LayoutParams param1 = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 0.2f);
            TableRow.LayoutParams param2 = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 1.8f);

            TextView tv1 = new TextView(format_2_domain_5_1.this);
            tv1.setPadding(20, 20, 20, 20);
            tv1.setGravity(Gravity.CENTER);
            tv1.setTextColor(Color.BLACK);
            tv1.setBackgroundResource(R.drawable.field_bg_border);
            tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen._12ssp));
            tv1.setTypeface(tv1.getTypeface(), Typeface.BOLD);
            tv1.setLayoutParams(param1);
            // Serial shown is one more than the rows already present. Example: with count 2 the
            // new row reads 3.
            tv1.setText(String.valueOf(count + 1));


            EditText tv2 = new EditText(format_2_domain_5_1.this);
            allEds.add(tv2);
            tv2.setGravity(Gravity.CENTER);
            tv2.setPadding(20, 20, 20, 20);
            tv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen._12ssp));
            tv2.setTextColor(Color.BLACK);
            tv2.setBackgroundResource(R.drawable.field_bg_border);
            tv2.setInputType(InputType.TYPE_CLASS_TEXT);
            // Each inserted chunk is stripped of everything except ASCII letters, digits, comma
            // and space. Example: pasting "Road #12." inserts "Road 12", and typing "-" inserts
            // nothing. The LengthFilter then caps the field at 250 characters, the same maximum
            // that submit enforces.
            tv2.setFilters(new InputFilter[]{new InputFilter() {

                @Override
                public CharSequence filter(CharSequence src, int start, int end, Spanned dst, int dstart, int dend) {

                    // An empty source means text is being deleted, so it is passed through
                    // unchanged.
                    if (src.toString().length() == 0) {
                        return src;
                    }

                    if (getResources().getString(R.string.abc_comma).contains("" + src.charAt(end - 1))) {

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

            // Inserting at index count places the row at the end, because the table's child count
            // equals count.
            tbl_addDetails_5_1.addView(tableLayout, count);


            count = count + 1;

    }

    private void submit_format2_data() {
        // Without a connection only the alert is shown. The local save in the submit handler has
        // already been done.
        if (DetectConnection.checkInternetConnection(this)) {
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Please Wait...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();

            try {


                JSONObject jsonObject = new JSONObject();
                try {
                    // Null or empty codes are sent as "" rather than omitted.
                    jsonObject.put("statecode", TextUtils.isEmpty(_stateCode) ? "" : _stateCode);
                    jsonObject.put("districtcode", TextUtils.isEmpty(_districtCode) ? "" : _districtCode);
                    jsonObject.put("blockcode",  TextUtils.isEmpty(_blockCode) ? "" : _blockCode);
                    jsonObject.put("grampanchayat", TextUtils.isEmpty(_gpCode) ? "" : _gpCode);
                    jsonObject.put("village",  TextUtils.isEmpty(_villageCode) ? "" : _villageCode);
                    jsonObject.put("createdby",  TextUtils.isEmpty(_userId) ? "" : _userId);
                    jsonObject.put("domain", "5");
                    jsonObject.put("monitorableIndicator", "5.1");
                    // detailStatus is always the opposite of villageQueryAns: a Yes answer sends
                    // "No" here, and a No answer sends "Yes".
                    jsonObject.put("detailStatus", _details ? "No" : "Yes");

                    JSONObject jsonObject_sub  = null;
                    // The village-level data goes out as a one-element array holding query 30 and
                    // its Yes or No answer.
                    JSONArray jsonArray_query = new JSONArray();
                    try {
                        jsonObject_sub = new JSONObject();
                        jsonObject_sub.put("villageQuery", "30");
                        jsonObject_sub.put("villageQueryAns", _details ?  "Yes" : "No");

                        jsonArray_query.put(jsonObject_sub);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        jsonObject.put("format_2_village_level_data", jsonArray_query);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    JSONArray jsonArray_details = new JSONArray();
                    // For Yes, one "None" detail is sent whatever the rows contain. For No, one
                    // entry is sent per field in allEds, in screen order.
                    if(_details){

                            jsonObject_sub = new JSONObject();
                            try {
                                jsonObject_sub.put("details", "None");
                                jsonArray_details.put(jsonObject_sub);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                    }else {

                        for (int i = 0; i < allEds.size(); i++) {
                            jsonObject_sub = new JSONObject();
                            try {
                                jsonObject_sub.put("details", TextUtils.isEmpty(allEds.get(i).getText().toString()) ? "" : allEds.get(i).getText().toString());
                                jsonArray_details.put(jsonObject_sub);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }

                    try {
                        jsonObject.put("format_2_village_level_details", jsonArray_details);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    RequestBody myreqbody = null;
                    try {
                        // The JSON object is serialised, parsed and serialised again, and the
                        // resulting string is sent as a UTF-8 JSON request body.
                        myreqbody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                                new JSONObject(String.valueOf(jsonObject.toString())).toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                    // A lenient Gson and a new Retrofit instance are built on every submit,
                    // against the base URL from AppConstantForJava.
                    Gson gson = new GsonBuilder()
                            .setLenient()
                            .create();
                    Retrofit retrofit = new Retrofit.Builder()
                            .baseUrl(AppConstantForJava.JAVA_BASE_URL)
                            .addConverterFactory(GsonConverterFactory.create(gson))
                            .build();

                    APIInterface service = retrofit.create(APIInterface.class);
                    Call<CommonResponse> arrayListCall = service.upload_form2_data(myreqbody);

                    // enqueue runs the call in the background. Retrofit on Android delivers both
                    // callbacks on the main thread, so they can dismiss the dialog and show toasts
                    // directly. Either callback dismisses the progress dialog.
                    arrayListCall.enqueue(new Callback<CommonResponse>() {
                        @Override
                        public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                            int statusCode = response.code();
                            progressDialog.dismiss();

                            // Only status 200 shows the server's message and closes the screen.
                            // Any other code, including other 2xx codes, shows the generic error
                            // and keeps the form open.
                            if (statusCode == 200) {

                                Toast.makeText(format_2_domain_5_1.this, response.body().getResponse(), Toast.LENGTH_SHORT).show();

                                finish();

                            } else {

                                Toast.makeText(format_2_domain_5_1.this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();

                            }

                        }

                        @Override
                        public void onFailure(Call<CommonResponse> call, Throwable t) {
                            progressDialog.dismiss();
                            // The failure message is logged through Timber before the user sees
                            // the temporary-unavailability toast.
                            Timber.i("onFailure : " + t.getMessage());
                            Toast.makeText(format_2_domain_5_1.this, getResources().getString(R.string.msg_temporarily_unavailable), Toast.LENGTH_SHORT).show();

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

    @Override
    protected void onDestroy() {
        // Closes the database opened in onCreate when the activity is destroyed.
        if (myAppDatabase != null) {
            myAppDatabase.close();
        }
        super.onDestroy();
    }

    /* tell the user that there is no internet connection */
    private void promptInternetConnect() {


        AlertDialog.Builder builder = new AlertDialog.Builder(format_2_domain_5_1.this);
        builder.setTitle(R.string.title_alert_no_intenet);
        // Not cancelable, so the dialog can be closed only through its OK button, which just
        // dismisses it.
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

    /**
     * Acts only on the button that is now checked. Choosing Yes hides the detail panel without
     * removing its rows or fields from allEds. They are then skipped by validation, the local save
     * and the upload while `_details` is true.
     */
    public void onRadioButtonClicked5_1(View view) {
        // Is the button now checked?
        boolean checked = ((RadioButton) view).isChecked();

        // Check which radio button was clicked
        int id = view.getId();
        if (id == R.id.rb_no_domain_5_1_particulars_ans) {
            if (checked) {

                _details = false;

                linear_indicator_5_1.setVisibility(View.VISIBLE);

            }
        } else if (id == R.id.rb_yes_domain_5_1_particulars_ans) {
            if (checked) {

                _details = true;

                linear_indicator_5_1.setVisibility(View.GONE);

            }
        }
    }
}
