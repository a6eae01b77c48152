/*
 * Shows one Yes/No answer for indicator "3.2" of domain 3 for the GP and village codes stored in
 * shared preferences. When No is chosen it also shows a list of free-text detail rows that can
 * grow and shrink. onCreate builds the table header and restores any stored answer and detail rows
 * for those codes from the local Room database. The Add and Remove buttons change the detail
 * table. count holds the number of rows and allEds holds the text fields in row order. On submit,
 * the answer and details are first written to Room, replacing earlier rows, and then posted as
 * JSON; a 200 reply closes the screen.
 */
package com.example.pmagy_ng.format_2_domain_3;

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

public class format_2_domain_3_2 extends AppCompatActivity {

    /**
     * Room database opened in onCreate; every DAO call in this class runs synchronously on the
     * thread that makes it, which here is the main thread.
     */
    private MyAppDatabase myAppDatabase;

    private LinearLayout linearDomain32Particulars, linear_indicator_3_2;
    private RadioButton rbYesDomain32ParticularsAns, rbNoDomain32ParticularsAns;
    private Button btnIndicator32Add, btnIndicator32Remove, btnAddEmergancyAmbulanceOnCall;
    private TableLayout tbl_addDetails_3_2_title, tbl_addDetails_3_2;

    /**
     * Number of detail rows now in tbl_addDetails_3_2. addRow labels its row count + 1 and inserts
     * it at index count; show_details sets it to the number of restored rows.
     */
    private int count = 0;
    /**
     * Text fields of the detail rows in row order. The submit check, offline_villageDetails and
     * submit_format2_data all walk it from index 0, so field i becomes detail i both in storage
     * and in the JSON.
     */
    List<EditText> allEds = new ArrayList<EditText>();

    /**
     * true means Yes was chosen. It is set by onRadioButtonClicked_3_2 and by the restore of a
     * stored Yes.
     */
    private boolean _details = false;

    /**
     * Read once in onCreate. A missing preference key comes back as an empty string rather than
     * null, and the equals calls against stored rows rely on that.
     */
    private String _userId = null, _stateCode = null, _districtCode = null, _blockCode = null, _gpCode = null, _villageCode = null;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_format_2_domain_3_2);

        // allowMainThreadQueries lets the DAO reads in onCreate and the deletes and inserts in the
        // submit handler run on the UI thread; without it Room rejects main-thread access.
        myAppDatabase = Room
                .databaseBuilder(format_2_domain_3_2.this, MyAppDatabase.class, "userdb")
                .allowMainThreadQueries().build();

        linearDomain32Particulars = findViewById(R.id.linear_domain_3_2_particulars);

        rbYesDomain32ParticularsAns = findViewById(R.id.rb_yes_domain_3_2_particulars_ans);
        rbNoDomain32ParticularsAns = findViewById(R.id.rb_no_domain_3_2_particulars_ans);

        linear_indicator_3_2 = findViewById(R.id.linear_indicator_3_2);

        tbl_addDetails_3_2_title = findViewById(R.id.tbl_addDetails_3_2_title);
        tbl_addDetails_3_2 = findViewById(R.id.tbl_addDetails_3_2);

        btnIndicator32Add = findViewById(R.id.btn_indicator_3_2_add);
        btnIndicator32Remove = findViewById(R.id.btn_indicator_3_2_remove);
        btnAddEmergancyAmbulanceOnCall = findViewById(R.id.btn_add_emergancy_ambulance_on_call);


        // shared pref
        SharedPreferences pref1 = getApplicationContext().getSharedPreferences("pmagy", 0);
        // The GP and village codes pick which stored rows belong to this screen, both when
        // restoring in onCreate and when replacing rows on submit.
        _userId = pref1.getString("UserId", "");
        _stateCode = pref1.getString("StateCode", "");
        _districtCode = pref1.getString("DistrictCode", "");
        _blockCode = pref1.getString("form2_blockcode", "");
        _gpCode = pref1.getString("form2_gpcode", "");
        _villageCode = pref1.getString("form2_villagecode", "");

        btnIndicator32Add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addRow();
                // onCreate always leaves at least one row, so after an add count is 2 or more and
                // Remove is shown.
                if (count > 1)
                    btnIndicator32Remove.setVisibility(View.VISIBLE);
                else
                    btnIndicator32Remove.setVisibility(View.GONE);
            }
        });

        btnIndicator32Remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                allEds.remove(allEds.size() - 1);
                // Rows are removed from the end, and the last remaining row is kept. For example,
                // 3 rows become 2 with Remove still shown, while 2 rows become 1 and Remove is
                // hidden.
                if (count == 2){
                    count = count - 1;
                    btnIndicator32Remove.setVisibility(View.GONE);
                    tbl_addDetails_3_2.removeViewAt(tbl_addDetails_3_2.getChildCount() - 1);
                }
                else if (count > 2) {
                    count = count - 1;
                    btnIndicator32Remove.setVisibility(View.VISIBLE);
                    tbl_addDetails_3_2.removeViewAt(tbl_addDetails_3_2.getChildCount() - 1);
                }
                else
                    btnIndicator32Remove.setVisibility(View.GONE);
            }
        });

        btnAddEmergancyAmbulanceOnCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Submit needs one of the two answers chosen; with neither checked it only shows a
                // toast and saves nothing.
                if (!(rbYesDomain32ParticularsAns.isChecked() || rbNoDomain32ParticularsAns.isChecked()))
                    Toast.makeText(format_2_domain_3_2.this, "Please Select An Emergency Ambulance Facility available or not...", Toast.LENGTH_SHORT).show();
                else {
                    // Detail text is checked only when No is chosen (_details false). Fields are
                    // checked in row order, and the first bad one gets an error and stops the
                    // submit. A field of only spaces fails the empty check after trim; a field of
                    // 19 characters, counted without trimming, fails the 20 to 250 length check.
                    if(!_details){
                        for (int i = 0; i < allEds.size(); i++) {
                            if(allEds.get(i).getText().toString().trim().length() == 0){
                                allEds.get(i).setError("Please fill out this field");
                                return;
                            } else if(allEds.get(i).getText().toString().length() < 20 || allEds.get(i).getText().toString().length() > 250) {
                                allEds.get(i).setError("Minimum 20 & Maximum 250 characters required.");
                                return;
                            }
                        }
                    }
                    // The local save runs before the network call and whatever the connectivity,
                    // so the answer is kept in Room even when the upload is not made or fails.
                    // Detail rows are written only for No; for Yes, offline_villageData has
                    // already removed any stored ones.
                    offline_villageData();
                    if (rbNoDomain32ParticularsAns.isChecked())
                        offline_villageDetails();
                    submit_format2_data();
                }
            }
        });

        // The header sits in its own table, so removeAllViews in show_details and the row removals
        // by Remove leave it in place.
        headerRow();

        // Restores the stored answer. The first village row matching this GP, village and
        // indicator "3.2" sets the radio buttons, _details and the visibility of the details
        // section, and then the loop stops.
        List<Form2VillageModel> users = myAppDatabase.myDao().getForm2VillageData();
        if(users.size()>0) {
            for (int i = 0; i < users.size(); i++) {
                if(_gpCode.equals(users.get(i).getGrampanchayat()) && _villageCode.equals(users.get(i).getVillage())) {
                    if(users.get(i).getMonitorableindicator().equals("3.2")) {
                        // Any stored answer other than Yes, compared ignoring case, is shown as
                        // No.
                        if (users.get(i).getVillagequeryans().equalsIgnoreCase("Yes")) {
                            rbYesDomain32ParticularsAns.setChecked(true);
                            _details = true;
                            linear_indicator_3_2.setVisibility(View.GONE);
                            break;
                        } else {  // No
                            rbNoDomain32ParticularsAns.setChecked(true);
                            linear_indicator_3_2.setVisibility(View.VISIBLE);
                            break;
                        }
                    }
                }
            }
        }

        // Restores the stored detail text for the same GP, village and indicator, in the order the
        // DAO returns it. With none found, a single empty row is added so there is always one
        // field to fill.
        List<Form2DetailModel> users1 = myAppDatabase.myDao().getForm2Details();
        ArrayList<String> _list = new ArrayList<>();
        if(users1.size()>0) {
            boolean insert_more = false;
            for (int i = 0; i < users1.size(); i++) {
                if(_gpCode.equals(users1.get(i).getGrampanchayat()) && _villageCode.equals(users1.get(i).getVillage())) {
                    if(users1.get(i).getMonitorableindicator().equals("3.2")) {
                        insert_more = true;
                        _list.add(users1.get(i).getDetails());
                    }
                }
            }
            if(insert_more){
                show_details(_list);
            }
            else
                addRow(); // no saved details for this village and indicator yet
        }
        else
            addRow(); // no saved details in the DB yet

    }

    /**
     * Stores the Yes/No answer for this GP code, village code and indicator "3.2", in place of the
     * row and detail rows stored before for them.
     */
    private void offline_villageData() {
        // Domain 3, question 25 and indicator "3.2" are fixed for this screen; the answer comes
        // from _details at the moment of submit.
        Form2VillageModel form2VillageModel = new Form2VillageModel();
        form2VillageModel.setStatecode(_stateCode);
        form2VillageModel.setDistrictcode(_districtCode);
        form2VillageModel.setBlock(_blockCode);
        form2VillageModel.setGrampanchayat(_gpCode);
        form2VillageModel.setVillage(_villageCode);
        form2VillageModel.setDomain(3);
        form2VillageModel.setMonitorableindicator("3.2");
        form2VillageModel.setVillagequery(25);
        form2VillageModel.setVillagequeryans(_details ? "Yes" : "No");
        form2VillageModel.setCreatedby(_userId);

        // A resubmit replaces what is stored for this village and indicator: its detail rows go
        // here and its answer rows in the loop below, before the new ones are written.
        List<Form2DetailModel> details = myAppDatabase.myDao().getForm2Details();
        for (int i = 0; i < details.size(); i++) {
            if (_gpCode.equals(details.get(i).getGrampanchayat()) && _villageCode.equals(details.get(i).getVillage()) && details.get(i).getMonitorableindicator().equals("3.2"))
                myAppDatabase.myDao().deleteForm2DetailsModel(details.get(i));
        }
        // Every stored answer row for this GP, village and "3.2" is deleted; in both branches
        // below the new answer row is then added, so one row remains for this key.
        List<Form2VillageModel> users = myAppDatabase.myDao().getForm2VillageData();
        if(users.size()>0){
            boolean insert_more = false;
            for (int i = 0; i < users.size(); i++) {
                if(_gpCode.equals(users.get(i).getGrampanchayat()) && _villageCode.equals(users.get(i).getVillage())) {
                    if (users.get(i).getMonitorableindicator().equals("3.2")) {
                        myAppDatabase.myDao().deleteForm2VillageModel(users.get(i));
                    }
                }
            }
            if(!insert_more)
                myAppDatabase.myDao().addForm2Village(form2VillageModel);
        }
        else
            myAppDatabase.myDao().addForm2Village(form2VillageModel);
    }

    /**
     * Writes one row per detail field for this GP, village and "3.2", in place of the rows that
     * offline_villageData, which runs first, has removed. The same model object is reused for each
     * row, with only details changed.

     */
    private void offline_villageDetails() {
        Form2DetailModel form2DetailModel = new Form2DetailModel();
        form2DetailModel.setStatecode(_stateCode);
        form2DetailModel.setDistrictcode(_districtCode);
        form2DetailModel.setBlock(_blockCode);
        form2DetailModel.setGrampanchayat(_gpCode);
        form2DetailModel.setVillage(_villageCode);
        form2DetailModel.setDomain(3);
        form2DetailModel.setMonitorableindicator("3.2");

        // offline_villageData deletes the matching detail rows just before this runs. In that call
        // order the check below finds none and every field is written; if matching rows remained,
        // nothing would be written.
        List<Form2DetailModel> users = myAppDatabase.myDao().getForm2Details();
        if(users.size()>0) {
            boolean insert_more = false;
            for (int i = 0; i < users.size(); i++){
                if(_gpCode.equals(users.get(i).getGrampanchayat()) && _villageCode.equals(users.get(i).getVillage())) {
                    if (users.get(i).getMonitorableindicator().equals("3.2")) {
                        insert_more = true;
                        break;
                    }
                }
            }
            if (!insert_more){
                for (int i = 0; i < allEds.size(); i++) {
                    // Text is stored as typed, without trimming, with one insert per field in row
                    // order.
                    form2DetailModel.setDetails(allEds.get(i).getText().toString());
                    myAppDatabase.myDao().addForm2Detail(form2DetailModel);
                }
            }
        }
        else{
            for (int i = 0; i < allEds.size(); i++) {
                form2DetailModel.setDetails(allEds.get(i).getText().toString());
                myAppDatabase.myDao().addForm2Detail(form2DetailModel);
            }
        }
    }

    /**
     * Rebuilds the detail table from stored strings. It clears the table, then adds one numbered
     * row per string and appends each text field to allEds. When the loop ends, count equals the
     * list size. For example, 3 strings give rows 1 to 3 and count 3, so the next addRow is
     * numbered 4 and inserted at index 3.
     */
    private void show_details(ArrayList<String> _list) {
        tbl_addDetails_3_2.removeAllViews();
        for (int i = 0; i < _list.size(); i++) {
            TableLayout tableLayout = new TableLayout(format_2_domain_3_2.this);
            TableLayout.LayoutParams tableRowParams1 = new TableLayout.LayoutParams(
                    TableLayout.LayoutParams.WRAP_CONTENT,
                    TableLayout.LayoutParams.WRAP_CONTENT);
            tableRowParams1.setMargins(0, 0, 0, 0);
            tableLayout.setLayoutParams(tableRowParams1);
            tableLayout.setGravity(Gravity.CENTER);
            tableLayout.setBackgroundResource(R.drawable.field_bg_border);

            TableRow tr1 = new TableRow(format_2_domain_3_2.this);
            tr1.setWeightSum(2.0f);
            TableRow.LayoutParams param1 = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 0.2f);
            TableRow.LayoutParams param2 = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 1.8f);

            TextView tv1 = new TextView(format_2_domain_3_2.this);
            tv1.setPadding(20, 20, 20, 20);
            tv1.setGravity(Gravity.CENTER);
            tv1.setTextColor(Color.BLACK);
            tv1.setBackgroundResource(R.drawable.field_bg_border);
            tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen._12ssp));
            tv1.setTypeface(tv1.getTypeface(), Typeface.BOLD);
            tv1.setLayoutParams(param1);
            tv1.setText(String.valueOf(i+1));

            final EditText tv2 = new EditText(format_2_domain_3_2.this);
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
            // Inserting at index i keeps the restored rows in list order.
            tbl_addDetails_3_2.addView(tableLayout, i);
            count = i+1;
        }
    }

    /**
     * Adds the fixed title row to tbl_addDetails_3_2_title; onCreate calls it once, before any
     * detail rows exist.
     */
    private void headerRow() {

        TableLayout tableLayout = new TableLayout(format_2_domain_3_2.this);
        TableLayout.LayoutParams tableRowParams1 = new TableLayout.LayoutParams(
                TableLayout.LayoutParams.WRAP_CONTENT,
                TableLayout.LayoutParams.WRAP_CONTENT);
        tableRowParams1.setMargins(0, 0, 0, 0);
        tableLayout.setLayoutParams(tableRowParams1);
        tableLayout.setGravity(Gravity.CENTER);

        TableRow tr1 = new TableRow(format_2_domain_3_2.this);
        tr1.setWeightSum(2.0f);
        // With a weight sum of 2.0, weights 0.2 and 1.8 give the number column 10% and the text
        // column 90% of the row. A width of 0 lets the weights decide, and the detail rows use the
        // same split so the columns line up.
        TableRow.LayoutParams param1 = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 0.2f);
        TableRow.LayoutParams param2 = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 1.8f);

        TextView tv1 = new TextView(format_2_domain_3_2.this);
        tv1.setPadding(20, 20, 20, 20);
        tv1.setGravity(Gravity.CENTER);
        tv1.setTextColor(Color.WHITE);
        tv1.setBackgroundResource(R.drawable.field_bg_border);
        tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen._12ssp));
        // This colour call replaces the border drawable set two lines above as the cell
        // background.
        tv1.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        tv1.setTypeface(tv1.getTypeface(), Typeface.BOLD);
        tv1.setLayoutParams(param1);
        tv1.setText("SI");

        TextView tv2 = new TextView(format_2_domain_3_2.this);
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

        tbl_addDetails_3_2_title.addView(tableLayout);

    }

    /**
     * Appends one empty, numbered detail row and registers its field in allEds. It then increments
     * count so the next row gets the next number and index.
     */
    private void addRow() {

        TableLayout tableLayout = new TableLayout(format_2_domain_3_2.this);
        TableLayout.LayoutParams tableRowParams1 = new TableLayout.LayoutParams(
                TableLayout.LayoutParams.WRAP_CONTENT,
                TableLayout.LayoutParams.WRAP_CONTENT);
        tableRowParams1.setMargins(0, 0, 0, 0);
        tableLayout.setLayoutParams(tableRowParams1);
        tableLayout.setGravity(Gravity.CENTER);
        tableLayout.setBackgroundResource(R.drawable.field_bg_border);

        TableRow tr1 = new TableRow(format_2_domain_3_2.this);
        tr1.setWeightSum(2.0f);
        TableRow.LayoutParams param1 = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 0.2f);
        TableRow.LayoutParams param2 = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 1.8f);

        TextView tv1 = new TextView(format_2_domain_3_2.this);
        tv1.setPadding(20, 20, 20, 20);
        tv1.setGravity(Gravity.CENTER);
        tv1.setTextColor(Color.BLACK);
        tv1.setBackgroundResource(R.drawable.field_bg_border);
        tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen._12ssp));
        tv1.setTypeface(tv1.getTypeface(), Typeface.BOLD);
        tv1.setLayoutParams(param1);
        tv1.setText(String.valueOf(count + 1));

        final EditText tv2 = new EditText(format_2_domain_3_2.this);
        allEds.add(tv2);
        tv2.setGravity(Gravity.CENTER);
        tv2.setPadding(20, 20, 20, 20);
        tv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen._12ssp));
        tv2.setTextColor(Color.BLACK);
        tv2.setBackgroundResource(R.drawable.field_bg_border);
        tv2.setInputType(InputType.TYPE_CLASS_TEXT);
        tv2.setFilters(new InputFilter[] {
                new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence src, int start, int end, Spanned dst, int dstart, int dend) {
                        if(src.toString().length() == 0 ) {
                            return src;
                        } else if(getResources().getString(R.string.abc_comma).contains(""+src.charAt(end-1))) {
                            String extract1 = src.toString().replaceAll("[^a-zA-Z0-9, ]+", "");
                            return extract1;
                        } else {
                            String extract = src.toString().replaceAll("[^a-zA-Z0-9, ]+", "");
                            return extract;
                        }
                    }
                },
                new InputFilter.LengthFilter(250)
        });
        tv2.setLayoutParams(param2);
        tr1.addView(tv1);
        tr1.addView(tv2);

        tableLayout.addView(tr1);

        // Index count is the position after the last detail row, so rows stay in numbered order.
        tbl_addDetails_3_2.addView(tableLayout, count);

        count++;

    }


    // =================== Start - onRadioButtonClicked_3_2 =========================
    public void onRadioButtonClicked_3_2(View view) {
        // Is the button now checked?
        boolean checked = ((RadioButton) view).isChecked();

        // Check which radio button was clicked
        switch (view.getId()){

            // Yes hides the detail section and turns off detail validation on submit; No shows the
            // section and turns validation on. Events from a button that is not checked change
            // nothing.
            case R.id.rb_yes_domain_3_2_particulars_ans:
                if (checked){
                    _details = true;
                    linear_indicator_3_2.setVisibility(View.GONE);
                }
                break;

            case R.id.rb_no_domain_3_2_particulars_ans:
                if (checked){
                    _details = false;
                    linear_indicator_3_2.setVisibility(View.VISIBLE);

                }
                break;


        }
    }
    // =================== End - onRadioButtonClicked_3_2 =========================

    private void submit_format2_data() {
        // Without a connection only the alert is shown; the click handler has already saved the
        // answer to Room before this call.
        if (DetectConnection.checkInternetConnection(this)) {
            // The dialog is dismissed on every outcome below: a reply, a failure, or an exception
            // while building the request.
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Please Wait...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            try {
                //  JSONObject Starts =====
                JSONObject jsonObject = new JSONObject();
                try {
                    // Each code is sent as an empty string when missing, so every key is present
                    // in the JSON.
                    jsonObject.put("statecode", TextUtils.isEmpty(_stateCode)?"":_stateCode);
                    jsonObject.put("districtcode", TextUtils.isEmpty(_districtCode)?"":_districtCode);
                    jsonObject.put("blockcode", TextUtils.isEmpty(_blockCode)?"":_blockCode);
                    jsonObject.put("grampanchayat", TextUtils.isEmpty(_gpCode)?"":_gpCode);
                    jsonObject.put("village", TextUtils.isEmpty(_villageCode)?"":_villageCode);
                    jsonObject.put("createdby", TextUtils.isEmpty(_userId)?"":_userId);
                    jsonObject.put("domain", "3");
                    jsonObject.put("monitorableIndicator", "3.2");
                    jsonObject.put("detailStatus", _details ? "No" : "Yes");

                    // ############ format_2_village_level_data ################
                    JSONObject jsonObject1 = new JSONObject();
                    JSONArray dataArray1 = new JSONArray();
                    try {
                        // The village-level data is a one-element array carrying question 25 and
                        // the Yes/No answer, the same values offline_villageData stores.
                        jsonObject1.put("villageQuery", "25");
                        jsonObject1.put("villageQueryAns", _details ? "Yes" : "No");
                        dataArray1.put(jsonObject1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        jsonObject.put("format_2_village_level_data", dataArray1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // ############ format_2_village_level_data ################

                    // ############ format_2_village_level_details #############
                    JSONArray dataArray2 = new JSONArray();
                    // For Yes, a single placeholder entry "None" is sent. For No, one entry per
                    // text field is sent in row order, with empty text sent as an empty string.
                    if (_details){
                        JSONObject jsonObject2 = new JSONObject();
                        try {
                            jsonObject2.put("details", "None");
                            dataArray2.put(jsonObject2);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    else{
                        for (int i = 0; i < allEds.size(); i++) {
                            JSONObject jsonObject2 = new JSONObject();
                            try {
                                jsonObject2.put("details", TextUtils.isEmpty(allEds.get(i).getText().toString()) ? "" : allEds.get(i).getText().toString());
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
                    // ############ format_2_village_level_details #############
                    // ###########  JSONObject Ends ###########

                    RequestBody myreqbody = null;
                    try {
                        myreqbody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new JSONObject(String.valueOf(jsonObject)).toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Gson gson = new GsonBuilder().setLenient().create();
                    // A new Retrofit client with a lenient Gson converter is built on each submit,
                    // using the base URL from AppConstantForJava.
                    Retrofit retrofit = new Retrofit.Builder().baseUrl(AppConstantForJava.JAVA_BASE_URL).addConverterFactory(GsonConverterFactory.create(gson)).build();
                    APIInterface service = retrofit.create(APIInterface.class);
                    Call<CommonResponse> arrayListCall = service.upload_form2_data(myreqbody);
                    // enqueue runs the request off the UI thread, and on Android Retrofit delivers
                    // these callbacks on the main thread, so the toasts and finish run there.
                    arrayListCall.enqueue(new Callback<CommonResponse>() {
                        @Override
                        public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                            int statusCode = response.code();
                            progressDialog.dismiss();
                            // Only HTTP 200 counts as success: the server's message is shown and
                            // the screen closes. Any other status keeps the screen open with the
                            // entered data, so the user can submit again.
                            if(statusCode == 200) {
                                Toast.makeText(format_2_domain_3_2.this,response.body().getResponse(), Toast.LENGTH_SHORT).show();
                                finish();
                            } else {
                                Toast.makeText(format_2_domain_3_2.this,getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<CommonResponse> call, Throwable t) {
                            progressDialog.dismiss();
                            // On a network or conversion failure the screen stays open, and the
                            // Room copy written before the call remains.
                            Timber.i("onFailure : " + t.getMessage());
                            Toast.makeText(format_2_domain_3_2.this,getResources().getString(R.string.msg_temporarily_unavailable), Toast.LENGTH_SHORT).show();
                        }
                    });

                } catch (JSONException e) {
                    progressDialog.dismiss();
                    Toast.makeText(format_2_domain_3_2.this,getResources().getString(R.string.something_problem) + "\n" + e.getMessage(), Toast.LENGTH_SHORT).show();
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
     * Non-cancelable alert whose OK button only closes it; the user stays on the form and can
     * submit again once connected.
     */
    private void promptInternetConnect() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Setting Dialog Title
        builder.setTitle(R.string.title_alert_no_intenet);
        // Setting Dialog Message
        builder.setCancelable(false);
        builder.setMessage(R.string.msg_alert_no_internet);

        // On pressing OK button
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // Showing Alert Message
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
