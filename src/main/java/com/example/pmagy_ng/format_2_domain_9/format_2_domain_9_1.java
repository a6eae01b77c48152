/*
 * Shows and records one yes/no answer for indicator 9.1 of a village, plus free-text detail rows
 * when the answer is No. onCreate reads the user and location codes from shared preferences,
 * restores any answer and detail rows stored in the Room database for the same panchayat and
 * village, and builds the detail table. The add and remove buttons grow or shrink the table, with
 * count and allEds tracking its rows. On submit the answer is validated, written to the local
 * database, then posted as JSON through Retrofit. The activity finishes only when the server
 * returns status 200.
 */
package com.example.pmagy_ng.format_2_domain_9;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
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
import android.view.ViewGroup;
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

public class format_2_domain_9_1 extends AppCompatActivity {

    /**
     * linear_indicator_9_1 holds the detail table and is visible only while No is the selected
     * answer.
     */
    private LinearLayout linearDomain91Particulars, linear_indicator_9_1;
    private RadioButton rbYesDomain91ParticularsAns, rbNoDomain91ParticularsAns;
    /**
     * Opened in onCreate and closed in onDestroy; because the builder allows main-thread queries,
     * every DAO call in this class runs synchronously on the UI thread.
     */
    private MyAppDatabase myAppDatabase;
    /**
     * tbl_addDetails_9_1 holds one nested TableLayout per detail row, while
     * tbl_addDetails_9_1_title holds only the header built by headerRow.
     */
    private TableLayout tbl_addDetails_9_1,tbl_addDetails_9_1_title;
    /**
     * Number of detail rows currently in tbl_addDetails_9_1; addRow uses it as the insert index
     * for the next row and adds one to it for that row's label.
     */
    private int count=0;
    private Button btnIndicator91Add, btnIndicator91Remove, btnInternetConnectivity;

    /**
     * One EditText per detail row, in display order; validation, local saving and the JSON request
     * all read the detail text from here rather than from the table views.
     */
    ArrayList<EditText> allEds = new ArrayList<EditText>();
    /**
     * True when Yes is the answer. In that case the detail fields are neither validated nor saved,
     * and the request carries "None" as its only detail.
     */
    private boolean _details = false;

    /**
     * Filled from shared preferences in onCreate; a missing key yields an empty string, so the
     * equals calls on _gpCode and _villageCode below always have a non-null receiver.
     */
    private String _userId = null,_stateCode = null,_districtCode = null,
            _blockCode = null,_gpCode = null,_villageCode = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_format_2_domain_9_1);

        ///// Room Database /////
        myAppDatabase = Room.databaseBuilder(this, MyAppDatabase.class, "userdb")
                .allowMainThreadQueries().build();

        linearDomain91Particulars = findViewById(R.id.linear_domain_9_1_particulars);
        rbYesDomain91ParticularsAns = findViewById(R.id.rb_yes_domain_9_1_particulars_ans);
        rbNoDomain91ParticularsAns = findViewById(R.id.rb_no_domain_9_1_particulars_ans);
        linear_indicator_9_1 = findViewById(R.id.linear_indicator_9_1);
        tbl_addDetails_9_1_title = findViewById(R.id.tbl_addDetails_9_1_title);
        tbl_addDetails_9_1 = findViewById(R.id.tbl_addDetails_9_1);
        btnIndicator91Add = findViewById(R.id.btn_indicator_9_1_add);
        btnIndicator91Remove = findViewById(R.id.btn_indicator_9_1_remove);
        btnInternetConnectivity = findViewById(R.id.btn_internet_connectivity);

        // These six values are copied into every local row and JSON request, and the panchayat and
        // village pair is the key used to match stored rows.
        SharedPreferences pref = getApplicationContext().getSharedPreferences("pmagy", Context.MODE_PRIVATE);
        _userId = pref.getString("UserId","");
        _stateCode = pref.getString("StateCode","");
        _districtCode = pref.getString("DistrictCode","");
        _blockCode = pref.getString("form2_blockcode","");
        _gpCode = pref.getString("form2_gpcode","");
        _villageCode = pref.getString("form2_villagecode","");

        // After each add, the remove button shows only when more than one row exists, so the last
        // row cannot be removed through it. For example, one row plus an add gives count 2 and the
        // button appears.
        btnIndicator91Add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addRow();
                if (count > 1) {
                    btnIndicator91Remove.setVisibility(View.VISIBLE);
                } else {
                    btnIndicator91Remove.setVisibility(View.GONE);
                }
            }
        });

        btnIndicator91Remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                allEds.remove(allEds.size() - 1);
                // Removing from 2 rows leaves one, so the button hides; from 3 or more it stays
                // visible. For example, count 3 drops the last table child and becomes 2 with the
                // button still shown, and a second click gives 1 and hides it. The last child is
                // always the newest row, because addRow inserts at index count.
                if (count == 2) {
                    count--;
                    btnIndicator91Remove.setVisibility(View.GONE);
                    tbl_addDetails_9_1.removeViewAt(tbl_addDetails_9_1.getChildCount() - 1);
                } else if (count > 2) {
                    count--;
                    btnIndicator91Remove.setVisibility(View.VISIBLE);
                    tbl_addDetails_9_1.removeViewAt(tbl_addDetails_9_1.getChildCount() - 1);
                } else {
                    btnIndicator91Remove.setVisibility(View.GONE);
                }
            }
        });

        btnInternetConnectivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is saved or sent until one of the two radio buttons is checked.
                if (!rbYesDomain91ParticularsAns.isChecked() && !rbNoDomain91ParticularsAns.isChecked()){
                    Toast.makeText(format_2_domain_9_1.this, "Please Select the village have access to Internet connectivity or not...", Toast.LENGTH_SHORT).show();
                }else {
                    // The detail fields are checked only when No is selected. The loop stops at
                    // the first failing field, sets the error on it and returns without saving.
                    // Emptiness is judged on trimmed text but the 20 to 250 range on the untrimmed
                    // length, so three spaces fail as empty and 19 letters fail the range.
                    if (!_details){
                        for (int i=0;i<allEds.size();i++){
                            if (allEds.get(i).getText().toString().trim().length()==0) {
                                allEds.get(i).setError("Please fill out this field");
                                return;
                            } else if (allEds.get(i).getText().toString().length()<20 || allEds.get(i).getText().toString().length()>250){
                                allEds.get(i).setError("Minimum 20 & Maximum 250 characters required.");
                                return;
                            }
                        }
                    }
                    // The local save comes first. offline_villageData also deletes the stored 9.1
                    // detail rows for this village, which offline_villageDetails relies on. The
                    // data stays on the device even when submit_format2_data finds no connection
                    // and only shows the alert.
                    offline_villageData();
                    if (rbNoDomain91ParticularsAns.isChecked()){
                        offline_villageDetails();
                    }
                    submit_format2_data();
                }
            }
        });

        // Built once, separately from the detail rows, so rebuilding or removing rows never
        // touches the titles.
        headerRow();

        // The first stored 9.1 row for this panchayat and village sets the radio button, _details
        // and the table's visibility. Without such a row, no radio is checked and the table's
        // visibility stays as the layout defines it.
        List<Form2VillageModel> users = myAppDatabase.myDao().getForm2VillageData();
        if (users.size()>0) {
            for (int i = 0; i < users.size(); i++) {
                if (_gpCode.equals(users.get(i).getGrampanchayat()) && _villageCode.equals(users.get(i).getVillage())) {
                    if (users.get(i).getMonitorableindicator().equals("9.1")) {
                        // The stored answer is compared ignoring case; any value other than yes
                        // selects No.
                        if (users.get(i).getVillagequeryans().equalsIgnoreCase("Yes")) {
                            rbYesDomain91ParticularsAns.setChecked(true);
                            _details = true;
                            linear_indicator_9_1.setVisibility(View.GONE);
                        } else {
                            rbNoDomain91ParticularsAns.setChecked(true);
                            linear_indicator_9_1.setVisibility(View.VISIBLE);
                        }
                        break;
                    }
                }
            }
        }

        // Stored detail texts for the same village and indicator are gathered in stored order. If
        // any exist, show_details rebuilds the table from them; otherwise one empty row is added,
        // so the table starts with at least one row either way.
        List<Form2DetailModel> users1 = myAppDatabase.myDao().getForm2Details();
        ArrayList<String> _list = new ArrayList<>();
        if (users1.size()>0) {
            boolean insert_more = false;
            for (int i = 0; i < users1.size(); i++) {
                if (_gpCode.equals(users1.get(i).getGrampanchayat()) && _villageCode.equals(users1.get(i).getVillage())) {
                    if (users1.get(i).getMonitorableindicator().equals("9.1")) {
                        insert_more = true;
                        _list.add(users1.get(i).getDetails());
                    }
                }
            }
            if (insert_more){
                show_details(_list);
            } else {
                addRow();
            }
        }else {
            addRow();
        }
    }

    /**
     * Builds the village answer row with domain 9, indicator "9.1" and query 41, the same numbers
     * the JSON request sends.
     */
    private void offline_villageData() {
        Form2VillageModel form2VillageModel = new Form2VillageModel();
        form2VillageModel.setStatecode(_stateCode);
        form2VillageModel.setDistrictcode(_districtCode);
        form2VillageModel.setBlock(_blockCode);
        form2VillageModel.setGrampanchayat(_gpCode);
        form2VillageModel.setVillage(_villageCode);
        form2VillageModel.setDomain(9);
        form2VillageModel.setMonitorableindicator("9.1");
        form2VillageModel.setVillagequery(41);
        // _details is set by onRadioButtonClicked_9_1 or by the restore of a stored "Yes", so the
        // stored answer follows the radio that is checked.
        form2VillageModel.setVillagequeryans(_details ? "Yes" : "No");
        form2VillageModel.setCreatedby(_userId);

        // A resubmit replaces what is stored for this village and indicator: its detail rows go
        // here and its answer rows in the loop below, before the new ones are written.
        List<Form2DetailModel> details = myAppDatabase.myDao().getForm2Details();
        for (int i = 0; i < details.size(); i++) {
            // Rows match on panchayat code, village code and indicator only; block, state and
            // district are not compared.
            if (_gpCode.equals(details.get(i).getGrampanchayat()) && _villageCode.equals(details.get(i).getVillage()) && details.get(i).getMonitorableindicator().equals("9.1"))
                myAppDatabase.myDao().deleteForm2DetailsModel(details.get(i));
        }
        List<Form2VillageModel> users = myAppDatabase.myDao().getForm2VillageData();

        if (users.size()>0){
            boolean insert_more = false;
            for (int i=0;i<users.size();i++) {
                if (_gpCode.equals(users.get(i).getGrampanchayat()) && _villageCode.equals(users.get(i).getVillage())) {
                    if (users.get(i).getMonitorableindicator().equals("9.1")) {
                        myAppDatabase.myDao().deleteForm2VillageModel(users.get(i));
                    }
                }
            }
            // A 9.1 row stored before for this panchayat and village is removed above, so a later
            // change of answer is written locally.
            if (!insert_more) {
                myAppDatabase.myDao().addForm2Village(form2VillageModel);
            }
        }else {
            myAppDatabase.myDao().addForm2Village(form2VillageModel);
        }
    }

    /**
     * Writes one detail row per field in allEds, each carrying the shared location codes. It runs
     * only when No is checked and only after offline_villageData.
     */
    private void offline_villageDetails() {
        Form2DetailModel form2DetailModel = new Form2DetailModel();
        form2DetailModel.setStatecode(_stateCode);
        form2DetailModel.setDistrictcode(_districtCode);
        form2DetailModel.setBlock(_blockCode);
        form2DetailModel.setGrampanchayat(_gpCode);
        form2DetailModel.setVillage(_villageCode);
        form2DetailModel.setDomain(9);
        form2DetailModel.setMonitorableindicator("9.1");

        List<Form2DetailModel> users = myAppDatabase.myDao().getForm2Details();

        if (users.size()>0){
            boolean insert_more = false;
            for (int i=0;i<users.size();i++) {
                if (_gpCode.equals(users.get(i).getGrampanchayat()) && _villageCode.equals(users.get(i).getVillage())) {
                    if (users.get(i).getMonitorableindicator().equals("9.1")) {
                        insert_more = true;
                        break;
                    }
                }
            }
            // offline_villageData, which runs first, has removed the 9.1 detail rows stored before
            // for this panchayat and village, so the current fields replace them.

            if (!insert_more) {
                for (int i=0;i<allEds.size();i++){
                    // The same model object is reused for each field, with only its details text
                    // changed before each insert.
                    form2DetailModel.setDetails(allEds.get(i).getText().toString());
                    myAppDatabase.myDao().addForm2Detail(form2DetailModel);
                }
            }
        }else {
            for (int i=0;i<allEds.size();i++){
                form2DetailModel.setDetails(allEds.get(i).getText().toString());
                myAppDatabase.myDao().addForm2Detail(form2DetailModel);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the database opened in onCreate.
        if (myAppDatabase != null) {
            myAppDatabase.close();
        }
    }

    /**
     * Rebuilds the detail table from stored texts, numbering rows from 1. The fields are appended
     * to allEds; in onCreate allEds is still empty when this runs, so each field lines up with its
     * row. Unlike addRow, these fields get no input filter or input type. After the loop count
     * equals the list size, so three texts give count 3 and the next added row is labelled 4.
     */
    private void show_details(ArrayList<String> _list){
        tbl_addDetails_9_1.removeAllViews();

        for (int i=0;i<_list.size();i++){
            TableLayout tableLayout = new TableLayout(this);
            TableLayout.LayoutParams tableRowParams1 = new TableLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            tableRowParams1.setMargins(0, 0, 0, 0);
            tableLayout.setLayoutParams(tableRowParams1);
            tableLayout.setGravity(Gravity.CENTER);
            tableLayout.setBackgroundResource(R.drawable.field_bg_border);

            TableRow tr1 = new TableRow(this);
            // Weights 0.2 and 1.8 over a sum of 2.0 give the number cell 10 percent of the row
            // width and the text cell 90 percent.
            tr1.setWeightSum((float) 2.0);
            TableRow.LayoutParams param1 = new TableRow.LayoutParams(0,
                    ViewGroup.LayoutParams.MATCH_PARENT, (float) 0.2);
            TableRow.LayoutParams param2 = new TableRow.LayoutParams(0,
                    ViewGroup.LayoutParams.MATCH_PARENT, (float) 1.8);

            TextView tv1 = new TextView(this);
            tv1.setPadding(20, 20, 20, 20);
            tv1.setGravity(Gravity.CENTER);
            tv1.setTextColor(Color.BLACK);
            tv1.setBackgroundResource(R.drawable.field_bg_border);
            tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimensionPixelSize(R.dimen._12ssp));
            tv1.setTypeface(tv1.getTypeface(), Typeface.BOLD);
            tv1.setLayoutParams(param1);
            tv1.setText(String.valueOf(i+1));

            EditText tv2 = new EditText(this);
            allEds.add(tv2);
            tv2.setGravity(Gravity.CENTER);
            tv2.setPadding(20, 20, 20, 20);
            tv2.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimensionPixelSize(R.dimen._12ssp));
            tv2.setTextColor(Color.BLACK);
            tv2.setBackgroundResource(R.drawable.field_bg_border);
            tv2.setText(_list.get(i));
            tv2.setLayoutParams(param2);

            tr1.addView(tv1);
            tr1.addView(tv2);
            tableLayout.addView(tr1);
            // Each row is its own TableLayout added at index i, which keeps the stored order.
            tbl_addDetails_9_1.addView(tableLayout,i);
            count=i+1;
        }
    }

    /**
     * Builds the title row with the same 0.2 and 1.8 column weights as the detail rows, so the
     * headers line up with the cells below them.
     */
    private void headerRow() {
        TableLayout tableLayout = new TableLayout(this);
        TableLayout.LayoutParams tableRowParams1 = new TableLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        tableRowParams1.setMargins(0, 0, 0, 0);
        tableLayout.setLayoutParams(tableRowParams1);
        tableLayout.setGravity(Gravity.CENTER);

        TableRow tr1 = new TableRow(this);
        tr1.setWeightSum((float) 2.0);
        TableRow.LayoutParams param1 = new TableRow.LayoutParams(0,
                ViewGroup.LayoutParams.MATCH_PARENT, (float) 0.2);
        TableRow.LayoutParams param2 = new TableRow.LayoutParams(0,
                ViewGroup.LayoutParams.MATCH_PARENT, (float) 1.8);

        TextView tv1 = new TextView(this);
        tv1.setPadding(20, 20, 20, 20);
        tv1.setGravity(Gravity.CENTER);
        tv1.setTextColor(Color.WHITE);
        tv1.setBackgroundResource(R.drawable.field_bg_border);
        tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimensionPixelSize(R.dimen._12ssp));
        // This color replaces the border drawable set just before it, so the number header shows a
        // plain primary-color fill.
        tv1.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        tv1.setTypeface(tv1.getTypeface(), Typeface.BOLD);
        tv1.setLayoutParams(param1);
        tv1.setText("SI");

        TextView tv2 = new TextView(this);
        tv2.setGravity(Gravity.CENTER);
        tv2.setPadding(20, 20, 20, 20);
        tv2.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimensionPixelSize(R.dimen._12ssp));
        tv2.setTextColor(Color.BLACK);
        tv2.setBackgroundResource(R.drawable.field_bg_border);
        tv2.setTypeface(tv2.getTypeface(), Typeface.BOLD);
        tv2.setText("Details");
        tv2.setLayoutParams(param2);

        tr1.addView(tv1);
        tr1.addView(tv2);
        tableLayout.addView(tr1);
        tbl_addDetails_9_1_title.addView(tableLayout);
    }

    /**
     * Appends an empty detail row labelled count+1 at index count, then increments count. For
     * example, with count 2 the new row shows "3", goes to index 2, and count becomes 3.
     */
    private void addRow(){
        TableLayout tableLayout = new TableLayout(this);
        TableLayout.LayoutParams tableRowParams1 = new TableLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        tableRowParams1.setMargins(0, 0, 0, 0);
        tableLayout.setLayoutParams(tableRowParams1);
        tableLayout.setGravity(Gravity.CENTER);
        tableLayout.setBackgroundResource(R.drawable.field_bg_border);

        TableRow tr1 = new TableRow(this);
        tr1.setWeightSum((float) 2.0);
        TableRow.LayoutParams param1 = new TableRow.LayoutParams(0,
                ViewGroup.LayoutParams.MATCH_PARENT, (float) 0.2);
        TableRow.LayoutParams param2 = new TableRow.LayoutParams(0,
                ViewGroup.LayoutParams.MATCH_PARENT, (float) 1.8);

        TextView tv1 = new TextView(this);
        tv1.setPadding(20, 20, 20, 20);
        tv1.setGravity(Gravity.CENTER);
        tv1.setTextColor(Color.BLACK);
        tv1.setBackgroundResource(R.drawable.field_bg_border);
        tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimensionPixelSize(R.dimen._12ssp));
        tv1.setTypeface(tv1.getTypeface(), Typeface.BOLD);
        tv1.setLayoutParams(param1);
        tv1.setText(String.valueOf(count+1));

        EditText tv2 = new EditText(this);
        allEds.add(tv2);
        tv2.setGravity(Gravity.CENTER);
        tv2.setPadding(20, 20, 20, 20);
        tv2.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimensionPixelSize(R.dimen._12ssp));
        tv2.setTextColor(Color.BLACK);
        tv2.setBackgroundResource(R.drawable.field_bg_border);
        tv2.setInputType(InputType.TYPE_CLASS_TEXT);
        // The custom filter keeps only ASCII letters, digits, commas and spaces from each inserted
        // piece of text, whichever branch runs, so pasting "a-b.c" inserts "abc". An empty source,
        // as sent by a deletion, passes through unchanged. The LengthFilter then caps the field at
        // 250 characters, the same maximum the submit check uses.
        tv2.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence src, int start, int end, Spanned dst, int dstart, int dend) {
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
        tbl_addDetails_9_1.addView(tableLayout,count);
        count++;
    }


    /**
     * Receives the clicked radio button; its public (View) signature is the form that a layout
     * onClick attribute requires. Only a button that is now checked changes state, so _details and
     * the table's visibility follow the radio the user last selected.
     */
    public void onRadioButtonClicked_9_1(View view) {
        // Is the button now checked?
        boolean checked = ((RadioButton) view).isChecked();
        // Check which radio button was clicked
        int id = view.getId();
        if (id == R.id.rb_no_domain_9_1_particulars_ans) {
            if (checked) {
                _details = false;
                linear_indicator_9_1.setVisibility(View.VISIBLE);
            }
        } else if (id == R.id.rb_yes_domain_9_1_particulars_ans) {
            if (checked) {
                _details = true;
                linear_indicator_9_1.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds the JSON request and posts it asynchronously. With no connection it only shows the
     * no-internet alert, and by then the local save has already run.
     */
    private void submit_format2_data(){
        if (DetectConnection.checkInternetConnection(this)) {
            ///// Progress Bar /////
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Please Wait...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            try {
                JSONObject jsonObject_mainJsonObject = new JSONObject();
                try {
                    // TextUtils.isEmpty is true for null as well as for "", so each code is sent
                    // as a string and never as JSON null.
                    jsonObject_mainJsonObject.put("statecode", TextUtils.isEmpty(_stateCode) ? "" : _stateCode);
                    jsonObject_mainJsonObject.put("districtcode",TextUtils.isEmpty(_districtCode) ? "" : _districtCode);
                    jsonObject_mainJsonObject.put("blockcode",TextUtils.isEmpty(_blockCode) ? "" : _blockCode);
                    jsonObject_mainJsonObject.put("grampanchayat",TextUtils.isEmpty(_gpCode) ? "" : _gpCode);
                    jsonObject_mainJsonObject.put("village",TextUtils.isEmpty(_villageCode) ? "" : _villageCode);
                    jsonObject_mainJsonObject.put("createdby",TextUtils.isEmpty(_userId) ? "" : _userId);
                    jsonObject_mainJsonObject.put("domain","9");
                    jsonObject_mainJsonObject.put("monitorableIndicator","9.1");
                    // detailStatus carries the opposite word to villageQueryAns: "No" when Yes is
                    // checked and "Yes" when No is checked.
                    jsonObject_mainJsonObject.put("detailStatus",_details ? "No" : "Yes");

                    ///// Format 2 Village Level Data Array /////
                    JSONObject jsonObject_village_level_data = new JSONObject();

                    JSONArray dataArray1 = new JSONArray();

                    // Each nested put has its own try, so a failure prints the stack trace and the
                    // request is still built from the remaining fields.
                    try {
                        jsonObject_village_level_data.put("villageQuery","41");
                        jsonObject_village_level_data.put("villageQueryAns", _details ? "Yes" : "No");
                        dataArray1.put(jsonObject_village_level_data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        jsonObject_mainJsonObject.put("format_2_village_level_data", dataArray1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                    ///// Format 2 Village Level Details Array /////
                    JSONArray dataArray_Level_Details = new JSONArray();

                    // With Yes, the details array holds a single object whose details value is
                    // "None". With No, it holds one object per field in allEds in row order, so
                    // two rows give two objects.
                    if (_details) {
                        JSONObject jsonObjectLevelDetails = new JSONObject();
                        try {
                            jsonObjectLevelDetails.put("details", "None");
                            dataArray_Level_Details.put(jsonObjectLevelDetails);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        for (int i = 0; i < allEds.size(); i++) {
                            JSONObject jsonObjectLevelDetails = new JSONObject();
                            try {
                                jsonObjectLevelDetails.put("details", TextUtils.isEmpty(allEds.get(i).getText().toString()) ? "" : allEds.get(i).getText().toString());
                                dataArray_Level_Details.put(jsonObjectLevelDetails);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    try {
                        jsonObject_mainJsonObject.put("format_2_village_level_details", dataArray_Level_Details);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                    ///// parsing raw format to application/json format in retofit2 /////
                    RequestBody myreqbody = null;
                    try {
                        // The JSON text is parsed back and serialized again to form the
                        // application/json UTF-8 request body.
                        myreqbody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                                new JSONObject(String.valueOf(jsonObject_mainJsonObject)).toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // A new Retrofit client is built on each submit from the base URL constant,
                    // with a lenient Gson converter that reads the reply into CommonResponse.
                    Gson gson = new GsonBuilder().setLenient().create();
                    Retrofit retrofit = new Retrofit.Builder()
                            .baseUrl(AppConstantForJava.JAVA_BASE_URL)
                            .addConverterFactory(GsonConverterFactory.create(gson))
                            .build();
                    APIInterface service = retrofit.create(APIInterface.class);
                    Call<CommonResponse> arrayListCall = service.upload_form2_data(myreqbody);
                    // Retrofit runs the call off the main thread and delivers the callbacks back
                    // on it on Android, so the toasts and finish can touch the UI directly.
                    arrayListCall.enqueue(new Callback<CommonResponse>() {
                        @Override
                        public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                            int statusCode = response.code();
                            progressDialog.dismiss();
                            // Only status 200 finishes the activity, after showing the server's
                            // response text. Any other status keeps the screen open with a generic
                            // error, so the user can submit again.
                            if (statusCode == 200) {
                            Toast.makeText(format_2_domain_9_1.this, response.body().getResponse(), Toast.LENGTH_SHORT).show();
                            format_2_domain_9_1.this.finish();
                        } else {
                            Toast.makeText(format_2_domain_9_1.this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
                        }
                    }

                        @Override
                        public void onFailure(Call<CommonResponse> call, Throwable t) {
                            progressDialog.dismiss();
                            Timber.i("onFailure : " + t.getMessage());
                            Toast.makeText(format_2_domain_9_1.this, getResources().getString(R.string.msg_temporarily_unavailable), Toast.LENGTH_SHORT).show();
                        }
                    });
                } catch (JSONException e) {
                    // Reached when one of the top-level puts throws; the dialog is closed here
                    // because enqueue was never reached.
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
     * shows an alert that no internet connection is available
     * */
    private void promptInternetConnect() {

        // The dialog cannot be cancelled, so it closes only through OK. Closing it leaves the form
        // as it was, and the answers are already saved locally by the submit click.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(format_2_domain_9_1.this);

        alertDialogBuilder.setTitle(R.string.title_alert_no_intenet);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setMessage(R.string.msg_alert_no_internet);
        alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show alert
        alertDialog.show();
    }
}
