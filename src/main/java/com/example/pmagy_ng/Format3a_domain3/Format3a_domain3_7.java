/*
 * Collects the answers to indicator 3.7 of domain 3 for one household. There are two counts: SL No
 * 1 may not exceed the household size, and SL No 2 may not exceed SL No 1. There is also one name
 * row for each unit of SL No 2. Two text watchers enforce these bounds and rebuild the name table
 * through pregnant_women, which also refills allEds. The submit button validates the inputs, then
 * offline_villageData replaces this household's local Room rows, and submit_format3a_data posts
 * the same answers as JSON. A 200 reply deletes those local rows and closes the screen. Location
 * codes come from shared preferences, and household details come from Paper book keys such as
 * hh_no_addr.
 */
package com.example.pmagy_ng.Format3a_domain3;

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
import android.view.ViewGroup;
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
import com.example.pmagy_ng.Room_Database.Form3aVillageModel;
import com.example.pmagy_ng.Room_Database.MyAppDatabase;
import com.example.pmagy_ng.apputils.AppConstantForJava;
import com.example.pmagy_ng.apputils.DetectConnection;
import com.example.pmagy_ng.common_response.CommonResponse;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import io.paperdb.Paper;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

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
 * Views, location codes and the database handle live in fields because the watchers, the submit
 * handler and the Retrofit callback all read them.
 */
public class Format3a_domain3_7 extends AppCompatActivity {

    private EditText edtFormat3aDomain337Status1, edtFormat3aDomain337Status2;
    private LinearLayout linearDomain12Particulars, linearDomain13Particulars;
    private TableLayout tblEdtName37;
    /**
     * Holds the name inputs created by pregnant_women, in row order, so index j is row j+1 and
     * piece j of a saved answer 51. It is cleared and refilled whenever the table is rebuilt.
     */
    private  List<EditText> allEds = new ArrayList<EditText>();
    private Button format3aDomain37SubmitBtn;

    // Offline User Data..
    private String _userId = null,_stateCode=null,_districtCode=null,_blockCode=null,_gpCode=null,_villageCode=null, _houseHold = null;
    /**
     * Built in initview with allowMainThreadQueries and closed in onDestroy. Every DAO call in
     * this class runs on the UI thread, including those inside the network callback.
     */
    private MyAppDatabase myAppDatabase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_format3a_domain3_7);

        // Must run after setContentView, because initview looks up the views of that layout.
        initview();
    }

    @Override
    protected void onDestroy() {
        // Only closes the database if initview got as far as building it.
        if (myAppDatabase != null) {
            myAppDatabase.close();
        }
        super.onDestroy();
    }

    private void initview() {
        // Get Database...
        myAppDatabase = Room.databaseBuilder(Format3a_domain3_7.this, MyAppDatabase.class,"userdb").allowMainThreadQueries().build();

        edtFormat3aDomain337Status1 = findViewById(R.id.edt_format3a_domain3_37_status_1);
        linearDomain12Particulars = findViewById(R.id.linear_domain_1_2_particulars);
        edtFormat3aDomain337Status2 = findViewById(R.id.edt_format3a_domain3_37_status_2);
        linearDomain13Particulars = findViewById(R.id.linear_domain_1_3_particulars);
        tblEdtName37 = findViewById(R.id.tbl_edt_name_3_7);
        format3aDomain37SubmitBtn = findViewById(R.id.format3a_domain_3_7_submit_btn);

        // get offline user data...
        SharedPreferences pref=getApplicationContext().getSharedPreferences("pmagy", 0); // 0 - for private mode
        // Missing keys give an empty string. These codes are the match keys for restoring,
        // replacing and deleting local rows, and they are sent in the request body.
        _userId= pref.getString("UserId", "");
        _stateCode= pref.getString("StateCode", "");
        _districtCode= pref.getString("DistrictCode", "");
        _blockCode= pref.getString("form3a_blockcode", "");
        _gpCode= pref.getString("form3a_gpcode", "");
        _villageCode= pref.getString("form3a_villagecode", "");
        // Household size, kept as text and parsed by the first watcher as the upper bound for SL
        // No 1.
        _houseHold= pref.getString("form3a_houseHold", "");

        // Watches SL No 1 and keeps SL No 1, SL No 2 and the name table consistent after every
        // edit.
        edtFormat3aDomain337Status1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Example: with a household of 5, typing 7 shows a toast and clears the field.
                // Typing 3 while SL No 2 holds 2 builds two name rows. Typing 3 while SL No 2
                // holds 4 clears SL No 2 and empties the table.
                if (editable.length()>0){
                    int f1=Integer.parseInt(edtFormat3aDomain337Status1.getText().toString());
                    if (f1>Integer.parseInt(_houseHold)){
                        Toast.makeText(Format3a_domain3_7.this, "This can not be greater than the No. of persons in the household", Toast.LENGTH_LONG).show();
                        // Clearing the field fires this watcher again with empty text, which hides
                        // both sections and empties the table.
                        edtFormat3aDomain337Status1.setText("");
                    }else{
                        linearDomain12Particulars.setVisibility(View.VISIBLE);
                        linearDomain13Particulars.setVisibility(View.VISIBLE);
                        if (TextUtils.isEmpty(edtFormat3aDomain337Status2.getText().toString())){
                            // nothing to check until SL No 2 is filled
                        }else{
                            int f2=Integer.parseInt(edtFormat3aDomain337Status2.getText().toString());
                            if (f2>f1){
                                Toast.makeText(Format3a_domain3_7.this, "Total of SL No 2 can not be greater than SL No 1", Toast.LENGTH_SHORT).show();
                                // Setting SL No 2 to empty also fires the second watcher, whose
                                // empty branch removes the table rows as well.
                                edtFormat3aDomain337Status2.setText("");
                                tblEdtName37.removeAllViews();
                            }else{
                                // A rebuild discards names already typed, because pregnant_women
                                // clears the table and allEds before creating fresh empty rows.
                                pregnant_women(f2);
                            }
                        }
                    }
                }else{
                    // An empty SL No 1 hides both particulars sections and drops the name rows,
                    // but leaves SL No 2's text in place.
                    linearDomain12Particulars.setVisibility(View.GONE);
                    linearDomain13Particulars.setVisibility(View.GONE);
                    tblEdtName37.removeAllViews();
                }
            }
        });

        // Watches SL No 2, which only makes sense once SL No 1 is filled. For example, with SL No
        // 1 = 3, typing 2 builds two rows, typing 5 is rejected, and typing 0 builds none.
        edtFormat3aDomain337Status2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length()>0){
                    // Without SL No 1 the typed value is cleared. That re-enters this watcher with
                    // empty text, which empties the table.
                    if (TextUtils.isEmpty(edtFormat3aDomain337Status1.getText().toString())) {
                        edtFormat3aDomain337Status2.setText("");
                        Toast.makeText(Format3a_domain3_7.this, "Total of SL No 1 not found", Toast.LENGTH_SHORT).show();
                    }else{
                        int f1=Integer.parseInt(edtFormat3aDomain337Status1.getText().toString());
                        int f2=Integer.parseInt(edtFormat3aDomain337Status2.getText().toString());
                        if (f2>f1){
                            Toast.makeText(Format3a_domain3_7.this, "Total of SL No 2 can not be greater than SL No 1", Toast.LENGTH_SHORT).show();
                            edtFormat3aDomain337Status2.setText("");
                            tblEdtName37.removeAllViews();
                        }else{
                            pregnant_women(f2);
                        }
                    }
                }else{
                    tblEdtName37.removeAllViews();
                }
            }
        });

        // Checks SL No 1, then SL No 2, then each name row from first to last. It stops at the
        // first failing field and marks only that one.
        format3aDomain37SubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(edtFormat3aDomain337Status1.getText().toString().trim())) {
                    edtFormat3aDomain337Status1.setError("Please fill out this field");
                } else if (TextUtils.isEmpty(edtFormat3aDomain337Status2.getText().toString().trim())) {
                    edtFormat3aDomain337Status2.setError("Please fill out this field");
                } else {
                    for (int i = 0; i < allEds.size(); i++) {
                        if (allEds.get(i).getText().toString().trim().length() == 0) {
                            allEds.get(i).setError("Please fill out this field");
                            return;
                        } else if (allEds.get(i).getText().toString().length() < 2 || allEds.get(i).getText().toString().length() > 50) {
                            allEds.get(i).setError("Minimum 2 & Maximum 50 characters required.");
                            return;
                        }
                    }

                    // The local save runs before the network attempt, so the answers persist when
                    // there is no connection or the request fails. Only the success callback
                    // removes them.
                    offline_villageData();
                    submit_format3a_data();

                }
            }
        });

        // Restore previously saved answers from the database....
        List<Form3aVillageModel> users=myAppDatabase.myDao().getForm3aVillageData();
                    // Restores earlier answers from rows matching this GP, village, indicator
                    // "3.7" and the household stored under hh_no_addr. Query 49 fills SL No 1, 50
                    // fills SL No 2, and 51 holds the "@_#"-joined names.
                    if (users.size()>0){
                        for (int i=0; i<users.size(); i++){
                            if (_gpCode.equals(users.get(i).getGpcode()) && _villageCode.equals(users.get(i).getVillageid())
                            && users.get(i).getMonitorableindicator().equals("3.7") && users.get(i).getHh_no_addr().equals(Paper.book().read("hh_no_addr").toString())) {
                                if(users.get(i).getVillageQuery()==49){
                                    // setText fires the watchers. Restoring 49 and 50 therefore
                                    // rebuilds the name rows and allEds, which answer 51 then
                                    // fills by index.
                                    edtFormat3aDomain337Status1.setText(users.get(i).getVillageQueryAns());
                                }
                                if (users.get(i).getVillageQuery() == 50){
                                    edtFormat3aDomain337Status2.setText(users.get(i).getVillageQueryAns());
                                }
                                if (users.get(i).getVillageQuery() == 51){
                                    String[] s = Objects.requireNonNull(users.get(i).getVillageQueryAns()).split("@_#");
                                    for (int j=0; j<s.length; j++){
                                        // Piece j goes into row j, so this relies on allEds
                                        // already holding at least as many inputs as there are
                                        // pieces.
                                        allEds.get(j).setText(s[j]);
                                    }
                                }
                            }
                        }
                    }
    }

    /**
     * Builds one model carrying the location, indicator and Paper household fields. It deletes
     * this household's existing 3.7 rows, then inserts the model once per answer, changing only
     * the query number and answer.
     */
    private void offline_villageData(){
        Form3aVillageModel form3aVillageModel = new Form3aVillageModel();
        form3aVillageModel.setStatecode(_stateCode);
        form3aVillageModel.setDistrictcode(_districtCode);
        form3aVillageModel.setBlockcode(_blockCode);
        form3aVillageModel.setGpcode(_gpCode);
        form3aVillageModel.setVillageid(_villageCode);
        form3aVillageModel.setDomain(3);
        form3aVillageModel.setMonitorableindicator("3.7");
        // Each Paper value falls back to an empty string when its key is absent, both here and in
        // the request body.
        form3aVillageModel.setHh_no_addr(Paper.book().exist("hh_no_addr") ? Paper.book().read("hh_no_addr", "") : "");
        form3aVillageModel.setHh_head(Paper.book().exist("hh_head") ? Paper.book().read("hh_head", "") : "");
        form3aVillageModel.setHh_members(Paper.book().exist("hh_members") ? Paper.book().read("hh_members", "") : "");
        form3aVillageModel.setHh_mo(Paper.book().exist("hh_mo") ? Paper.book().read("hh_mo", "") : "");
        form3aVillageModel.setCategory(Paper.book().exist("category") ? Paper.book().read("category", "") : "");
        form3aVillageModel.setCreatedby(_userId);

        // Answers already stored for this household are replaced
        boolean insert_more = false;
        // Replaces rather than merges. Every row with the same GP, village, indicator and
        // household is deleted first, so repeated submits leave one set of answers.
        List<Form3aVillageModel> users=myAppDatabase.myDao().getForm3aVillageData();
        if (users.size()>0){
            for (int i=0; i<users.size(); i++) {
                if (_gpCode.equals(users.get(i).getGpcode()) && _villageCode.equals(users.get(i).getVillageid())
                        && users.get(i).getMonitorableindicator().equals("3.7") && users.get(i).getHh_no_addr().equals(Paper.book().read("hh_no_addr").toString())) {
                    myAppDatabase.myDao().deleteForm3aVillageModel(users.get(i));
                }
            }
        }
        if (!insert_more ){
            // The same model object is inserted again for each answer. Each saved row shares the
            // location and household fields and differs only in query number and answer.
            form3aVillageModel.setVillageQuery(49);
            form3aVillageModel.setVillageQueryAns(edtFormat3aDomain337Status1.getText().toString());
            myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);
            form3aVillageModel.setVillageQuery(50);
            form3aVillageModel.setVillageQueryAns(edtFormat3aDomain337Status2.getText().toString());
            myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);
            // Answer 51 is stored only when SL No 2 is not 0. Example: names "Aa" and "Bb" are
            // stored as "Aa@_#Bb".
            if (Integer.parseInt(edtFormat3aDomain337Status2.getText().toString()) != 0) {
                form3aVillageModel.setVillageQuery(51);
                StringBuilder stringBuilder = new StringBuilder();
                for (int i = 0; i < allEds.size(); i++) {
                    if (i == 0) {
                        stringBuilder.append(allEds.get(i).getText().toString());
                    } else {
                        // The name filter keeps only letters and spaces, so "@_#" can never occur
                        // inside a name. Splitting on restore therefore returns the same pieces.
                        stringBuilder.append("@_#" + allEds.get(i).getText().toString());
                    }
                }
                form3aVillageModel.setVillageQueryAns(stringBuilder.toString());
                myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);
            }
        }
    }


    /**
     * Builds no_of_rows rows after removing old ones. Each row is a bordered TableLayout holding
     * one TableRow with a bold serial-number cell and a name EditText. It is inserted at index i,
     * and its EditText is appended to allEds, which keeps the two in the same order.
     */
    private void pregnant_women(int no_of_rows) {
        // removing all the previous data..
        tblEdtName37.removeAllViews();
        allEds.clear();
        for (int i = 0; i < no_of_rows; i++) {
            final TableLayout tableLayout = new TableLayout(this);
            TableLayout.LayoutParams tableRowParams1 = new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT,
                    TableLayout.LayoutParams.WRAP_CONTENT);
            tableRowParams1.setMargins(0, 0, 0, 0);
            tableLayout.setLayoutParams(tableRowParams1);
            tableLayout.setGravity(Gravity.CENTER);
            tableLayout.setBackgroundResource(R.drawable.field_bg_border);
            final TableRow tr1 = new TableRow(this);
            // Both cells have width 0, so their weights decide the split. With 0.5 and 1.5 out of
            // 2, the number takes a quarter of the row and the name three quarters.
            tr1.setWeightSum(2);
            TableRow.LayoutParams param1 = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 0.5f);
            TableRow.LayoutParams param2 = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.5f);
            final TextView tv1 = new TextView(this);
            tv1.setPadding(20, 20, 20, 20);
            tv1.setGravity(Gravity.CENTER);
            tv1.setTextColor(Color.BLACK);
            tv1.setBackgroundResource(R.drawable.field_bg_border);
            tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen._12ssp));
            tv1.setTypeface(tv1.getTypeface(), Typeface.BOLD);
            tv1.setLayoutParams(param1);
            // Serial numbers start at 1, so row i shows i+1.
            tv1.setText(String.valueOf(i + 1));
            final EditText tv2 = new EditText(this);
            allEds.add(tv2);
            tv2.setGravity(Gravity.CENTER);
            tv2.setPadding(20, 20, 20, 20);
            tv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen._12ssp));
            tv2.setTextColor(Color.BLACK);
            tv2.setBackgroundResource(R.drawable.field_bg_border);
            tv2.setInputType(InputType.TYPE_CLASS_TEXT);
            // Strips every character other than ASCII letters and spaces from inserted text; for
            // example, pasting "Ab1" inserts "Ab". The LengthFilter then caps the total at 50, the
            // same maximum the submit check enforces.
            tv2.setFilters(new InputFilter[]{new InputFilter() {
                @Override
                public CharSequence filter(CharSequence src, int start, int end, Spanned dst, int i, int i1) {
                    // An empty source, as from a deletion, passes through unchanged.
                    if (src.toString().length() == 0) {
                        return src;
                    }
                    if (getResources().getString(R.string.abc_space).contains("" + src.charAt(end - 1))) {
                        return src.toString().replaceAll("[^a-zA-Z ]+", "");
                    } else {
                        return src.toString().replaceAll("[^a-zA-Z ]+", "");
                    }
                }
            }, new InputFilter.LengthFilter(50)});
            tv2.setLayoutParams(param2);

            tr1.addView(tv1);
            tr1.addView(tv2);
            tableLayout.addView(tr1);
            tblEdtName37.addView(tableLayout, i);
        }
    }


    /**
     * Runs only when a connection is detected. It builds one JSON object with location codes,
     * household details and indicator, plus a format_3_details array of query/answer pairs. It
     * posts the object with Retrofit and shows a progress dialog until a callback dismisses it.
     */
    private void submit_format3a_data() {

        if(DetectConnection.checkInternetConnection(this)){
            final ProgressDialog progressDialog=new ProgressDialog(this);
            progressDialog.setMessage("Please Wait...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();

            try {
                JSONObject jsonObject=new JSONObject();
                try {
                    jsonObject.put("statecode",TextUtils.isEmpty(_stateCode)?"": _stateCode);
                    jsonObject.put("districtcode",TextUtils.isEmpty(_districtCode)?"": _districtCode);
                    jsonObject.put("blockcode",TextUtils.isEmpty(_blockCode)?"": _blockCode);
                    jsonObject.put("gpcode",TextUtils.isEmpty(_gpCode)?"": _gpCode);
                    jsonObject.put("villagecode",TextUtils.isEmpty(_villageCode)?"": _villageCode);
                    jsonObject.put("createdby",TextUtils.isEmpty(_userId)?"": _userId);
                    jsonObject.put("domain","3");
                    // The request always marks hh_details as "No".
                    jsonObject.put("hh_details","No");
                    jsonObject.put("hh_no_addr",Paper.book().exist("hh_no_addr") ? Paper.book().read("hh_no_addr", ""): "");
                    jsonObject.put("hh_head",Paper.book().exist("hh_head") ? Paper.book().read("hh_head", ""): "");
                    jsonObject.put("hh_members",Paper.book().exist("hh_members") ? Paper.book().read("hh_members", ""): "");
                    jsonObject.put("hh_mo",Paper.book().exist("hh_mo") ? Paper.book().read("hh_mo", ""): "");
                    jsonObject.put("category",Paper.book().exist("category") ? Paper.book().read("category", ""): "");
                    jsonObject.put("monitorableindicator","3.7");

                    JSONArray dataArray1 = new JSONArray();
                    try {
                        JSONObject jsonObject1 = new JSONObject();
                        // The array carries queries 49 and 50 with trimmed answers, the same
                        // numbers used for the local rows.
                        jsonObject1.put("villageQuery","49");
                        jsonObject1.put("villageQueryAns", edtFormat3aDomain337Status1.getText().toString().trim());
                        dataArray1.put(jsonObject1);

                        jsonObject1 = new JSONObject();
                        jsonObject1.put("villageQuery","50");
                        jsonObject1.put("villageQueryAns",edtFormat3aDomain337Status2.getText().toString().trim());
                        dataArray1.put(jsonObject1);

                        // Names are joined with "," for the server, while the local copy uses
                        // "@_#". For example, "Aa" and "Bb" are sent as "Aa,Bb".
                        StringBuilder name_of_children_household = new StringBuilder();
                        for (int i = 0; i < allEds.size(); i++) {
                            if (i == 0) {
                                // The first name starts the builder fresh and later names are
                                // prefixed with a comma, so the result has no leading separator.
                                name_of_children_household = new StringBuilder(allEds.get(i).getText().toString());
                            } else {
                                name_of_children_household.append(",").append(allEds.get(i).getText().toString());
                            }
                        }

                        // Entry 51 is only added when name rows exist, which requires SL No 2 to
                        // be above 0.
                        if (allEds.size() > 0) {
                            jsonObject1 = new JSONObject();
                            jsonObject1.put("villageQuery", "51");
                            jsonObject1.put("villageQueryAns",name_of_children_household.toString());
                            dataArray1.put(jsonObject1);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        jsonObject.put("format_3_details",dataArray1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    RequestBody myreqbody = null;
                    try {
                        // The JSON text is sent as the request body with the application/json
                        // UTF-8 media type.
                        myreqbody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                                new JSONObject(String.valueOf(jsonObject)).toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Lenient Gson lets the converter parse a CommonResponse from JSON that strict
                    // parsing would reject.
                    Gson gson = new GsonBuilder().setLenient().create();
                    Retrofit retrofit = new Retrofit.Builder().baseUrl(AppConstantForJava.JAVA_BASE_URL)
                            .addConverterFactory(GsonConverterFactory.create(gson)).build();
                    APIInterface service = retrofit.create(APIInterface.class);
                    // enqueue runs the call in the background, and Retrofit delivers callbacks on
                    // Android's main thread. That is why the dialog and the database can be used
                    // directly in them.
                    Call<CommonResponse> arrayListCall = service.upload_form3a_data( myreqbody);
                    arrayListCall.enqueue(new Callback<CommonResponse>() {
                        @Override
                        public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                            int statusCode = response.code();
                            progressDialog.dismiss();
                            // Only HTTP 200 counts as success. Any other status keeps the local
                            // rows and leaves the screen open, so the user can submit again.
                            if(statusCode == 200){
                                Toast.makeText(Format3a_domain3_7.this, response.body().getResponse(), Toast.LENGTH_SHORT).show();

                                // Remove this household's 3.7 offline data from the database
                                String hh = Paper.book().read("hh_no_addr", "");
                                // Deletes the rows for this household and indicator saved by
                                // offline_villageData, then finish closes the screen.
                                List<Form3aVillageModel> form3alist = myAppDatabase.myDao().getForm3aVillageData();
                                for (int i=0; i<form3alist.size(); i++) {
                                    Form3aVillageModel row = form3alist.get(i);
                                    // Skips rows from another GP, village, indicator or household.
                                    // The household key is read here with an empty-string default.
                                    if (!(_gpCode.equals(row.getGpcode()) && _villageCode.equals(row.getVillageid())
                                            && "3.7".equals(row.getMonitorableindicator()) && hh.equals(row.getHh_no_addr()))) {
                                        continue;
                                    }
                                    // The delete is issued with a fresh model that carries only
                                    // the matched row's id.
                                    Form3aVillageModel form3aVillageModel = new Form3aVillageModel();
                                    form3aVillageModel.setId(form3alist.get(i).getId());
                                    myAppDatabase.myDao().deleteForm3aVillageModel(form3aVillageModel);
                                }
                                finish();

                            }else{
                                Toast.makeText(Format3a_domain3_7.this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<CommonResponse> call, Throwable t) {
                            progressDialog.dismiss();
                            Timber.i("onFailure : " + t.getMessage());
                            Toast.makeText(Format3a_domain3_7.this, getResources().getString(R.string.msg_temporarily_unavailable), Toast.LENGTH_SHORT).show();
                        }
                    });
                } catch (JSONException e){
                    // The dialog is dismissed before the toast, so a failure while building the
                    // request does not leave it spinning.
                    progressDialog.dismiss();
                    Toast.makeText(Format3a_domain3_7.this,getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            } catch (Exception e) {
                // Catches any other exception from building or sending the request and handles it
                // the same way as a JSON error.
                progressDialog.dismiss();
                e.printStackTrace();
                Toast.makeText(Format3a_domain3_7.this,getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
            }
        }else{
            // With no connection, the answers exist only in the local rows just written, and the
            // user is told to connect.
            promptInternetConnect();
        }
    }

    /**
     * Shows a dialog that cannot be cancelled by tapping outside or pressing back. Only its OK
     * button dismisses it, and it takes no further action.
     */
    private void promptInternetConnect() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(R.string.title_alert_no_intenet);
        builder.setCancelable(false);
        builder.setMessage(R.string.msg_alert_no_internet);

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
            }
        });
        android.app.AlertDialog alert = builder.create();
        alert.show();
    }
}
