/*
 * Collects the household answers for monitorable indicator 8.2 (three numeric fields plus one name
 * per derived count), saves them to the local Room table and then posts them to the server. Two
 * text watchers keep the fields consistent: the first count may not exceed the household size from
 * preferences, the third field is always computed as first minus second, and that difference sets
 * how many name rows are built. On start, answers already stored for the same GP, village and
 * household are read back into the fields. On submit, validation runs first, then the local save,
 * then the upload; a 200 reply deletes the local rows and closes the screen.
 */
package com.example.pmagy_ng.Format3a_domain8;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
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
 * The activity keeps shared state in its fields: the preference values read in theview, the open
 * database, and the list of dynamically created name inputs.
 */
public class Format3a_domain8_2 extends AppCompatActivity {
    /**
     * Container for the generated name rows; it is emptied every time allEds_children is cleared,
     * so the two stay in step.
     */
    private TableLayout tblEdtNameChildrens610Yrs;
    private LinearLayout linearDomain131Particulars, linearDomain12Particulars, linearDomain13Particulars, linearDomain14Particulars;
    private EditText edt_format3a_domain_8_2_status_1, edt_format3a_domain_8_2_status_2, edt_format3a_domain_8_2_status_3;
    private Button format3a_domain_8_2_submit_btn;
    /**
     * Name inputs in on-screen order; index j holds the field labelled j + 1, which the restore
     * split and both joins rely on.
     */
    List<EditText> allEds_children = new ArrayList<>();
    /**
     * Filled from SharedPreferences in theview; _houseHold is the upper bound for the first count
     * field.
     */
    private String _userId = null, _stateCode = null, _districtCode = null, _blockCode = null, _gpCode = null, _villageCode =null, _houseHold=null;
    /**
     * Built in theview and closed in onDestroy.
     */
    private MyAppDatabase myAppDatabase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_format3a_domain8_2);
        // Views, watchers, preference values and the submit listener are all set up here, and the
        // saved answers are restored at the end.
        theview();
    }

    /**
     * The order matters: the watchers are attached before the restore at the end, so the restored
     * counts rebuild the name rows before any names are filled in.
     */
    private void theview() {
        //.................db initialization.........................................//
        myAppDatabase = Room.databaseBuilder(this, MyAppDatabase.class, "userdb").allowMainThreadQueries()
                .build();
        //.................id initialization.....................................//
        tblEdtNameChildrens610Yrs =(TableLayout) findViewById(R.id.tbl_edt_name_childrens_6_10_yrs);
        linearDomain131Particulars =(LinearLayout) findViewById(R.id.linear_domain_1_3_1_particulars);
        edt_format3a_domain_8_2_status_1 =(EditText) findViewById(R.id.edt_format3a_domain_8_2_status_1);
        linearDomain12Particulars =(LinearLayout) findViewById(R.id.linear_domain_1_2_particulars);
        edt_format3a_domain_8_2_status_2 =(EditText) findViewById(R.id.edt_format3a_domain_8_2_status_2);
        linearDomain13Particulars =(LinearLayout) findViewById(R.id.linear_domain_1_3_particulars);
        edt_format3a_domain_8_2_status_3 =(EditText) findViewById(R.id.edt_format3a_domain_8_2_status_3);
        linearDomain14Particulars =(LinearLayout) findViewById(R.id.linear_domain_1_4_particulars);
        format3a_domain_8_2_submit_btn =(Button) findViewById(R.id.format3a_domain_8_2_submit_btn);
        //............via Household No. of persons .....................................//
        edt_format3a_domain_8_2_status_1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // Handles the first count. Setting text on any of the three fields from inside a
            // watcher re-enters the matching watcher, so the other fields and the name table
            // update in a chain.
            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0) {
                    int SL_NO_1 = Integer.parseInt(edt_format3a_domain_8_2_status_1.getText().toString());

                    // Example: _houseHold "4" and an entry of 5 shows the toast and clears the
                    // field. That re-enters this watcher with empty text, which hides the
                    // sections.
                    if (SL_NO_1 > Integer.parseInt(_houseHold)) {
                        Toast.makeText(Format3a_domain8_2.this, "This can not be greater than the No. of persons in the household", Toast.LENGTH_LONG).show();
                        edt_format3a_domain_8_2_status_1.setText("");
                    } else if (SL_NO_1 == 0) {
                        // Zero persons means no name rows. Setting the second field to "0" runs
                        // its watcher, where 0 equals 0 and the table is cleared again.
                        tblEdtNameChildrens610Yrs.removeAllViews();
                        allEds_children.clear();
                        edt_format3a_domain_8_2_status_2.setText("0");
                        edt_format3a_domain_8_2_status_3.setText("0");
                    }else {
                        // Clearing the second field runs its watcher's empty branch, which blanks
                        // the third field and removes all name rows until a new second count is
                        // typed.
                        edt_format3a_domain_8_2_status_2.setText("");
                        edt_format3a_domain_8_2_status_3.setText("");
                        linearDomain12Particulars.setVisibility(View.VISIBLE);
                        linearDomain13Particulars.setVisibility(View.VISIBLE);
                        linearDomain14Particulars.setVisibility(View.VISIBLE);

                        // The second field was just set to empty, so this branch reads it as empty
                        // and takes the first, blank block.
                        if (TextUtils.isEmpty(edt_format3a_domain_8_2_status_2.getText().toString())) { }
                        else{
                            int SL_NO_2 = Integer.parseInt(edt_format3a_domain_8_2_status_2.getText().toString());
                            int SL_NO_3 = SL_NO_1-SL_NO_2;
                            edt_format3a_domain_8_2_status_3.setText(String.valueOf(SL_NO_3));

                            if (SL_NO_2 > SL_NO_1) {
                                edt_format3a_domain_8_2_status_2.setText("");
                                tblEdtNameChildrens610Yrs.removeAllViews();
                                allEds_children.clear();
                            }else if(SL_NO_2 == SL_NO_1){
                                tblEdtNameChildrens610Yrs.removeAllViews();
                                allEds_children.clear();
                            }else{
                                childrens_6_10_yrs(SL_NO_3);
                            }
                        }
                    }
                } else {
                    // Empty first count: the dependent sections are hidden and the derived value
                    // and name rows are dropped.
                    linearDomain12Particulars.setVisibility(View.GONE);
                    linearDomain13Particulars.setVisibility(View.GONE);
                    linearDomain14Particulars.setVisibility(View.GONE);

                    edt_format3a_domain_8_2_status_3.setText("");
                    tblEdtNameChildrens610Yrs.removeAllViews();
                    allEds_children.clear();
                }
            }
        });
        edt_format3a_domain_8_2_status_2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // Handles the second count. It needs the first count to be present and derives the
            // third field from both.
            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0) {
                    // Without a first count there is nothing to subtract from, so the entry is
                    // rejected. Clearing the field re-enters this watcher through its empty
                    // branch.
                    if (TextUtils.isEmpty(edt_format3a_domain_8_2_status_1.getText().toString())) {
                        edt_format3a_domain_8_2_status_2.setText("");
                        Toast.makeText(Format3a_domain8_2.this, "Total of SL No 1 not found", Toast.LENGTH_SHORT).show();
                    } else {
                        int SL_NO_1 = Integer.parseInt(edt_format3a_domain_8_2_status_1.getText().toString());
                        // Example: first 5, second 3 gives a third value of 2, and two name rows
                        // are built. With a second of 5 the third is 0 and the table is cleared.
                        int SL_NO_2 = Integer.parseInt(edt_format3a_domain_8_2_status_2.getText().toString());
                        int SL_NO_3 = SL_NO_1-SL_NO_2;
                        edt_format3a_domain_8_2_status_3.setText(String.valueOf(SL_NO_3));

                        // A second count larger than the first is cleared, and the negative
                        // difference written just above is then replaced with "" by the re-entered
                        // empty branch.
                        if (SL_NO_2 > SL_NO_1) {
                            Toast.makeText(Format3a_domain8_2.this, "Total of SL No 2 can not be greater than SL No 1", Toast.LENGTH_SHORT).show();
                            edt_format3a_domain_8_2_status_2.setText("");
                            tblEdtNameChildrens610Yrs.removeAllViews();
                            allEds_children.clear();
                        }else if (SL_NO_2 == SL_NO_1) {
                            tblEdtNameChildrens610Yrs.removeAllViews();
                            allEds_children.clear();
                        }else {
                            // Rebuilds the table from scratch with one named input per remaining
                            // person.
                            childrens_6_10_yrs(SL_NO_3);
                        }
                    }
                } else {
                    // With no second count the difference cannot be computed, so the derived field
                    // and the name rows are cleared.
                    edt_format3a_domain_8_2_status_3.setText("");
                    tblEdtNameChildrens610Yrs.removeAllViews();
                    allEds_children.clear();
                }
            }
        });


        //................SharedPreference get value.../get Login Details....................................//
        SharedPreferences pref = getApplicationContext().getSharedPreferences("pmagy", Context.MODE_PRIVATE);
        // Missing keys come back as "". These values feed both the local rows and the JSON body,
        // and _gpCode and _villageCode are also the match keys for stored rows.
        _userId = pref.getString("UserId", "");
        _stateCode = pref.getString("StateCode", "");
        _districtCode= pref.getString("DistrictCode", "");
        _blockCode= pref.getString("form3a_blockcode", "");
        _gpCode = pref.getString("form3a_gpcode","");
        _villageCode= pref.getString("form3a_villagecode", "");
        _houseHold = pref.getString("form3a_houseHold", "");

        //----.......btn submit button ..............................................

        format3a_domain_8_2_submit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order and stop at the first empty field, which gets an inline
                // error.
                if (TextUtils.isEmpty(edt_format3a_domain_8_2_status_1.getText().toString().trim())) {//SL_NO_1
                    edt_format3a_domain_8_2_status_1.setError("Please fill out this field");
                    return;
                }
                if (TextUtils.isEmpty(edt_format3a_domain_8_2_status_2.getText().toString().trim())) {//SL_NO_2
                    edt_format3a_domain_8_2_status_2.setError("Please fill out this field");
                    return;
                }
                if (TextUtils.isEmpty(edt_format3a_domain_8_2_status_3.getText().toString().trim())) {//SL_NO_3
                    edt_format3a_domain_8_2_status_3.setError("Please fill out this field");
                    return;
                }

                // Every generated name must be non-blank after trimming, and its untrimmed length
                // must be between 2 and 50. The loop stops at the first failing field.
                for (int i = 0; i < allEds_children.size(); i++) {
                    if ((allEds_children.get(i)).getText().toString().trim().length() == 0) {
                        (allEds_children.get(i)).setError("Please fill out this field");
                        return;
                    } else if ((allEds_children.get(i)).getText().toString().length() < 2 || (allEds_children.get(i)).getText().toString().length() > 50) {
                        (allEds_children.get(i)).setError("Minimum 2 & Maximum 50 characters required.");
                        return;
                    }
                }
                // The local save runs before the network step, so the answers stay on the device
                // even when there is no connection or the upload fails.
                offline_villageData();
                submit_format3a_data();
            }
        });
//................................................................dbreteieve................
        List<Form3aVillageModel> villagelist = myAppDatabase.myDao().getForm3aVillageData();
        //for offline
        if (villagelist.size() > 0) { //check db size
            // Restore: each stored row carries one question id (103 to 106) and its answer, and it
            // is written back into the matching field.
            for (int i = 0; i < villagelist.size(); i++) {
                // A row belongs to this screen when GP, village, indicator "8.2" and the household
                // address stored with Paper all match. Block code is not part of the match.
                if (_gpCode.equals(villagelist.get(i).getGpcode()) && _villageCode.equals(villagelist.get(i).getVillageid()) && villagelist.get(i).getMonitorableindicator().equals("8.2") && villagelist.get(i).getHh_no_addr().equals(Paper.book().read("hh_no_addr", ""))) {
                    // Writing the first and second counts fires their watchers, which derive the
                    // third field and build the name rows that question 106 then fills.
                    if (villagelist.get(i).getVillageQuery() == 103) {
                        edt_format3a_domain_8_2_status_1.setText(villagelist.get(i).getVillageQueryAns());
                    }
                    if (villagelist.get(i).getVillageQuery() == 104) {
                        edt_format3a_domain_8_2_status_2.setText(villagelist.get(i).getVillageQueryAns());
                    }
                    if (villagelist.get(i).getVillageQuery() == 105) {
                        edt_format3a_domain_8_2_status_3.setText(villagelist.get(i).getVillageQueryAns());
                    }
                    if (villagelist.get(i).getVillageQuery() == 106) {
                        // Names are stored joined with "@_#". Example: "Asha@_#Ravi" splits into
                        // two entries that go into fields 0 and 1. This requires at least as many
                        // name fields as split parts to exist already.
                        String splitchildrens[]  = (Objects.requireNonNull(villagelist.get(i).getVillageQueryAns()).split("@_#"));
                        for (int j=0; j<splitchildrens.length;j++) {
                            (allEds_children.get(j)).setText(splitchildrens[j]);
                        }
                    }
                }
            }
        }
    }

    /**
     * Writes one local row per answered question for this household, after removing the rows saved
     * earlier under the same match keys.
     */
    private void offline_villageData() {
        //call offline db
        Form3aVillageModel form3aVillageModel = new Form3aVillageModel();
        form3aVillageModel.setStatecode(_stateCode);
        form3aVillageModel.setDistrictcode(_districtCode);
        form3aVillageModel.setBlockcode(_blockCode);
        form3aVillageModel.setGpcode(_gpCode);
        form3aVillageModel.setVillageid(_villageCode);
        form3aVillageModel.setDomain(8);
        form3aVillageModel.setMonitorableindicator("8.2");
        // Each household detail is read from Paper only if its key exists; otherwise "" is stored.
        form3aVillageModel.setHh_no_addr(Paper.book().exist("hh_no_addr") == true ? Paper.book().read("hh_no_addr", "") : "");
        form3aVillageModel.setHh_head(Paper.book().exist("hh_head") == true ? Paper.book().read("hh_head", "") : "");
        form3aVillageModel.setHh_members(Paper.book().exist("hh_members") == true ? Paper.book().read("hh_members", "") : "");
        form3aVillageModel.setHh_mo(Paper.book().exist("hh_mo") == true ? Paper.book().read("hh_mo", "") : "");
        form3aVillageModel.setCategory(Paper.book().exist("category") == true ? Paper.book().read("category", "") : "");
        form3aVillageModel.setCreatedby(_userId);
        //for offline
        List<Form3aVillageModel> villagelist = myAppDatabase.myDao().getForm3aVillageData();
        // Any rows already stored for this GP, village, indicator and household are removed
        // first, so the latest answers replace them in the local table.
        boolean insert_more=false ;
        // Same match keys as the restore loop. Only the id is copied into the row passed to the
        // delete call.
        if (villagelist.size() > 0) { //check db size
            for (int i = 0; i < villagelist.size(); i++) {
                if (_gpCode.equals(villagelist.get(i).getGpcode()) && _villageCode.equals(villagelist.get(i).getVillageid()) &&   villagelist.get(i).getMonitorableindicator().equals("8.2") && villagelist.get(i).getHh_no_addr().equals(Paper.book().read("hh_no_addr", ""))) {
                    Form3aVillageModel oldRow = new Form3aVillageModel();
                    oldRow.setId(villagelist.get(i).getId());
                    myAppDatabase.myDao().deleteForm3aVillageModel(oldRow);
                }
            }
        }
        // insert_more is never set to true in this method, so this block always runs.
        if (!insert_more) {
            //question 8.2/1
            form3aVillageModel.setVillageQuery(103);
            // One model object is reused; each insert stores the common fields with the question
            // id and answer that are current at that moment.
            form3aVillageModel.setVillageQueryAns(edt_format3a_domain_8_2_status_1.getText().toString());
            myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);
            //question 8.2/2
            form3aVillageModel.setVillageQuery(104);
            form3aVillageModel.setVillageQueryAns(edt_format3a_domain_8_2_status_2.getText().toString());
            myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);
            //question 8.2/3
            form3aVillageModel.setVillageQuery(105);
            form3aVillageModel.setVillageQueryAns(edt_format3a_domain_8_2_status_3.getText().toString());
            myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);

            // The name row is stored only when the derived count is non-zero. That field has
            // already passed submit validation, so it is not empty here.
            if(Integer.parseInt(edt_format3a_domain_8_2_status_3.getText().toString()) != 0) {
                //question 8.2/4
                form3aVillageModel.setVillageQuery(106);
                // Names are joined with "@_#", the separator the restore split expects. Example:
                // fields "Asha","Ravi" give "Asha@_#Ravi".
                StringBuilder stringBuilder = new StringBuilder();
                for (int i = 0; i < allEds_children.size(); i++) {
                    if (i == 0) {
                        stringBuilder.append(allEds_children.get(i).getText().toString());
                    } else {
                        stringBuilder.append("@_#").append(allEds_children.get(i).getText().toString());
                    }
                }
                form3aVillageModel.setVillageQueryAns(stringBuilder.toString());
                myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);
            }
        }
    }

    /**
     * Discards any existing rows, then builds no_of_rows rows, each holding a serial number and a
     * name input. Every input is registered in allEds_children.
     */
    private void childrens_6_10_yrs(int no_of_rows) {
        tblEdtNameChildrens610Yrs.removeAllViews();
        allEds_children.clear();
        for (int i = 0; i < no_of_rows; i++) {
            TableLayout tableLayout = new TableLayout(this);
            // Each row gets its own bordered TableLayout, added at index i so that rows appear in
            // creation order.
            TableLayout.LayoutParams tableRowParams1 = new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT);
            tableRowParams1.setMargins(0, 0, 0, 0);
            tableLayout.setLayoutParams(tableRowParams1);
            tableLayout.setGravity(Gravity.CENTER);
            tableLayout.setBackgroundResource(R.drawable.field_bg_border);

            TableRow tr1 = new TableRow(this);
            // With weights 0.5 and 1.5 out of a sum of 2, the serial label takes a quarter of the
            // row width and the name input takes three quarters.
            tr1.setWeightSum(2);
            TableRow.LayoutParams param1 = new TableRow.LayoutParams(
                    0,
                    TableRow.LayoutParams.MATCH_PARENT,
                    0.5f);
            TableRow.LayoutParams param2 = new TableRow.LayoutParams(
                    0,
                    TableRow.LayoutParams.MATCH_PARENT,
                    1.5f);

            TextView tv1 = new TextView(this);
            tv1.setPadding(20, 20, 20, 20);
            tv1.setGravity(Gravity.CENTER);
            tv1.setTextColor(Color.BLACK);
            tv1.setBackgroundResource(R.drawable.field_bg_border);
            tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen._12ssp));
            tv1.setTypeface(tv1.getTypeface(), Typeface.BOLD);
            tv1.setLayoutParams(param1);
            // Serial numbers start at 1, so label i + 1 pairs with allEds_children index i.
            tv1.setText(String.valueOf((i + 1)));

            EditText tv2 = new EditText(this);
            // The field is registered before it is styled, so its position in the list always
            // equals its row index.
            allEds_children.add(tv2);
            tv2.setGravity(Gravity.CENTER);
            tv2.setPadding(20, 20, 20, 20);
            tv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen._12ssp));
            tv2.setTextColor(Color.BLACK);
            tv2.setBackgroundResource(R.drawable.field_bg_border);
            tv2.setInputType(InputType.TYPE_CLASS_TEXT);
            // Allow only letters and spaces in children's names
            tv2.setFilters(new InputFilter[]{new InputFilter() {
                // Both branches return the input with every character removed that is not an ASCII
                // letter or a space. Example: typing "Ra9m" keeps "Ram".
                public CharSequence filter(CharSequence src, int start, int end, Spanned dst, int dstart, int dend) {
                    if (src.toString().length() == 0)
                        return src;
                    if ((getResources().getString(R.string.abc_space)).contains("" + (src.charAt(end - 1)))) {
                        String extract = src.toString().replaceAll("[^a-zA-Z ]+", "");
                        return extract;
                    }

                    // The LengthFilter in the same array caps the text at 50 characters, which
                    // matches the upper bound checked on submit.
                    String extract = src.toString().replaceAll("[^a-zA-Z ]+", "");
                    return extract;
                }
            }, new InputFilter.LengthFilter(50) });
            tv2.setLayoutParams(param2);
            tr1.addView(tv1);
            tr1.addView(tv2);
            tableLayout.addView(tr1);
            tblEdtNameChildrens610Yrs.addView(tableLayout, i);
        }
    }

    /**
     * Builds the JSON body from preferences, Paper and the fields and posts it with Retrofit. The
     * result is handled asynchronously in the callback.
     */
    private void submit_format3a_data() {
        // Without a connection only the alert is shown. The answers are already saved locally by
        // then.
        if (DetectConnection.checkInternetConnection(Format3a_domain8_2.this)) {
            //progress
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Please Wait...");
            progressDialog.setCanceledOnTouchOutside(false);
            // The dialog cannot be dismissed by an outside touch. Each path below dismisses it:
            // the response, the failure, and both catch blocks.
            progressDialog.show();

            try {
                JSONObject jsonObject = new JSONObject();
                try {
                    // Empty preference values are sent as "", so every key is present in the body.
                    jsonObject.put("statecode", TextUtils.isEmpty(_stateCode) ? "" : _stateCode); //String
                    jsonObject.put("districtcode", TextUtils.isEmpty(_districtCode) ? "" : _districtCode);  //String
                    jsonObject.put("blockcode", TextUtils.isEmpty(_blockCode) ? "" : _blockCode); //String
                    jsonObject.put("gpcode", TextUtils.isEmpty(_gpCode) ? "" : _gpCode); //String
                    jsonObject.put("villagecode", TextUtils.isEmpty(_villageCode) ? "" : _villageCode);//String
                    jsonObject.put("createdby", TextUtils.isEmpty(_userId) ? "" : _userId);//String
                    jsonObject.put("domain", "8");//String
                    jsonObject.put("hh_details", "No");//String
                    // Household details come from Paper under the same keys used for the local
                    // row, with "" when a key is absent.
                    jsonObject.put("hh_no_addr", Paper.book().exist("hh_no_addr") == true ? Paper.book().read("hh_no_addr", "") : "");//String
                    jsonObject.put("hh_head", Paper.book().exist("hh_head") == true ? Paper.book().read("hh_head", "") : "");//String
                    jsonObject.put("hh_members", Paper.book().exist("hh_members") == true ? Paper.book().read("hh_members", "") : "");//String
                    jsonObject.put("hh_mo", Paper.book().exist("hh_mo") == true ? Paper.book().read("hh_mo", "") : "");//String
                    jsonObject.put("category", Paper.book().exist("category") == true ? Paper.book().read("category", "") : "");//String
                    jsonObject.put("monitorableindicator", "8.2");//String

                    // format_3_details holds one object per question, each with a villageQuery id
                    // sent as a string and its trimmed answer.
                    JSONArray dataArray1 = new JSONArray();
                    try {
                        JSONObject jsonObject1 = new JSONObject();
                        //question 8.2/1
                        jsonObject1.put("villageQuery", "103"); //String
                        jsonObject1.put("villageQueryAns", edt_format3a_domain_8_2_status_1.getText().toString().trim()); //String
                        dataArray1.put(jsonObject1);

                        //............. 8.2/2..................................//
                        jsonObject1 = new JSONObject();
                        jsonObject1.put("villageQuery", "104");  //String
                        jsonObject1.put("villageQueryAns", edt_format3a_domain_8_2_status_2.getText().toString().trim()); //String
                        dataArray1.put(jsonObject1);

                        //............. 8.2/3..................................//
                        jsonObject1 = new JSONObject();
                        jsonObject1.put("villageQuery", "105");  //String
                        jsonObject1.put("villageQueryAns", edt_format3a_domain_8_2_status_3.getText().toString().trim()); //String
                        dataArray1.put(jsonObject1);

                        //............. 8.2/4..................................//
                        StringBuilder name_of_children_household = new StringBuilder();
                        // Unlike the local copy, the server copy joins names with a comma.
                        // Example: "Asha","Ravi" give "Asha,Ravi".
                        for (int i = 0; i < allEds_children.size(); i++) {
                            if (i == 0) {
                                name_of_children_household = new StringBuilder(allEds_children.get(i).getText().toString());
                            } else {
                                name_of_children_household.append(",").append(allEds_children.get(i).getText().toString());
                            }
                        }
                        // The name entry is added only when name fields exist, that is, when the
                        // derived count was above zero.
                        if (allEds_children.size()>0){
                            jsonObject1 = new JSONObject();
                            jsonObject1.put("villageQuery", "106");  //String
                            jsonObject1.put("villageQueryAns", name_of_children_household.toString());
                            dataArray1.put(jsonObject1);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        // Failures in either inner block are only printed, and the body is then
                        // built from whatever was added.
                        jsonObject.put("format_3_details", dataArray1);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    RequestBody myreqbody = null;
                    try {
                        // The object is serialised, parsed again and serialised once more to form
                        // the UTF-8 JSON body string.
                        myreqbody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                                (new JSONObject(String.valueOf(jsonObject))).toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // A new lenient Gson and Retrofit client are built against the app's base URL
                    // on each submit.
                    Gson gson = new GsonBuilder()
                            .setLenient()
                            .create();
                    Retrofit retrofit = new Retrofit.Builder()
                            .baseUrl(AppConstantForJava.JAVA_BASE_URL)
                            .addConverterFactory(GsonConverterFactory.create(gson))
                            .build();
                    APIInterface service = retrofit.create(APIInterface.class);

                    Call<CommonResponse> arrayListCall = service.upload_form3a_data(myreqbody);
                    // enqueue runs the call off the main thread, and Retrofit delivers these
                    // callbacks on the main thread on Android, which is where the toasts and
                    // finish() run.
                    arrayListCall.enqueue(new Callback<CommonResponse>() {
                        @Override
                        public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                            int statusCode = response.code();
                            progressDialog.dismiss();

                            // On HTTP 200, this household's 8.2 rows in the local table are
                            // deleted, and then the activity closes.
                            // Any other status keeps the local rows and leaves the screen open.
                            if (statusCode == 200) {
                                // The toast shows the server's response text from the parsed body.
                                Toast.makeText(Format3a_domain8_2.this, response.body().getResponse(), Toast.LENGTH_SHORT).show();
                                //offlinedb delete
                                List<Form3aVillageModel> form3alist = myAppDatabase.myDao().getForm3aVillageData();
                                for (int i = 0; i < form3alist.size(); i++) {
                                    // The same match keys as the save and restore loops select the
                                    // rows that were just uploaded.
                                    if (_gpCode.equals(form3alist.get(i).getGpcode()) && _villageCode.equals(form3alist.get(i).getVillageid()) && form3alist.get(i).getMonitorableindicator().equals("8.2") && form3alist.get(i).getHh_no_addr().equals(Paper.book().read("hh_no_addr", ""))) {
                                        Form3aVillageModel form3aVillageModel = new Form3aVillageModel();
                                        form3aVillageModel.setId(form3alist.get(i).getId());
                                        myAppDatabase.myDao().deleteForm3aVillageModel(form3aVillageModel);
                                    }
                                }
                                // Closing only after the local cleanup means that reopening the
                                // screen for this household starts with empty fields.
                                finish();
                            } else {
                                // A non-200 status shows a generic message and leaves both the
                                // local rows and the screen in place, so the user can submit
                                // again.
                                Toast.makeText(Format3a_domain8_2.this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<CommonResponse> call, Throwable t) {
                            progressDialog.dismiss();
                            Timber.i("onFailure : " + t.getMessage());
                            // The message is only logged and a toast is shown; the local rows are
                            // kept.
                            Toast.makeText(Format3a_domain8_2.this, getResources().getString(R.string.msg_temporarily_unavailable), Toast.LENGTH_SHORT).show();
                        }
                    });

                } catch (JSONException e) {
                    // Errors from building the outer JSON object end up here and stop the upload
                    // before any request is made.
                    progressDialog.dismiss();
                    Toast.makeText(this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            } catch (Exception e) {
                // Catches anything else thrown while the request is built, so the progress dialog
                // is still dismissed.
                progressDialog.dismiss();
                e.printStackTrace();
                Toast.makeText(this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
            }

        } else {
            promptInternetConnect();
        }
    }
    /**
     * Only informs the user; the submit is not retried after OK is pressed.
     */
    private void promptInternetConnect() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // Setting Dialog Title
        builder.setTitle(R.string.title_alert_no_intenet);
        // The dialog closes only through the OK button.
        builder.setCancelable(false);

        // Setting Dialog Message
        builder.setMessage(R.string.msg_alert_no_internet);

        // On pressing OK button
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // Showing Alert Message
        AlertDialog dialog = builder.create();

        dialog.show();
    }

    @Override
    protected void onDestroy() {
        // Releases the database opened in theview before the activity is torn down.
        myAppDatabase.close();
        super.onDestroy();
    }
}
