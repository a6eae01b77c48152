/*
 * Collects two counts for indicator 3.5 of domain 3 for one household, then builds one
 * name-and-reason row for each person in the second count. On submit it replaces the household's
 * rows in a local Room table and posts the same answers as JSON to the server. initview wires the
 * two count watchers, loads location and user codes from shared preferences, and then restores
 * earlier answers by setting the count fields. That triggers the watchers, which call
 * pregnant_women to build the row fields before the saved names are written into them. The lists
 * allEds1 and allEds2 are shared by the row builder, the restore loop, validation, local saving
 * and upload. Rows left in the local table after an unsuccessful upload are reloaded the next time
 * the screen opens.
 */
package com.example.pmagy_ng.Format3a_domain3;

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

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import timber.log.Timber;

public class Format3a_domain3_5 extends AppCompatActivity {

    /**
     * Built in initview and closed in onDestroy; every DAO call in this class goes through it on
     * the UI thread.
     */
    private MyAppDatabase myAppDatabase;

    private EditText edtFormat3aDomain335Status1, edtFormat3aDomain335Status2;
    private Button format3aDomain35SubmitBtn;
    /**
     * Name fields of the generated rows, in row order; index i matches allEds2 index i and the row
     * labelled i + 1. Both lists are cleared and refilled whenever the rows are rebuilt.
     */
    private List<EditText> allEds1 = new ArrayList<EditText>();
    private List<EditText> allEds2 = new ArrayList<EditText>();
    private TableLayout tblEdtName35;
    private LinearLayout linearDomain12Particulars, linearDomain13Particulars;

    /**
     * Codes read from shared preferences in initview; they tag every stored row, select which
     * stored rows belong to this screen, and fill the upload.
     */
    private String _userId = null;
    private String _stateCode = null;
    private String _districtCode = null;
    private String _blockCode = null;
    private String _gpCode = null;
    private String _villageCode = null;
    /**
     * Household size kept as text; it is parsed each time the first count changes and acts as that
     * count's upper bound.
     */
    private String _houseHold = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_format3a_domain3_5);

        initview();
    }

    @Override
    protected void onDestroy() {
        if (myAppDatabase != null) {
            myAppDatabase.close();
        }
        super.onDestroy();
    }

    private void initview(){

        // allowMainThreadQueries lets the synchronous DAO reads, deletes and inserts below run
        // directly in listeners and in the Retrofit callback.
        myAppDatabase = Room.databaseBuilder(this, MyAppDatabase.class, "userdb").allowMainThreadQueries().build();

        edtFormat3aDomain335Status1 = findViewById(R.id.edt_format3a_domain3_35_status_1);
        linearDomain12Particulars = findViewById(R.id.linear_domain_1_2_particulars);
        edtFormat3aDomain335Status2 = findViewById(R.id.edt_format3a_domain3_35_status_2);
        linearDomain13Particulars = findViewById(R.id.linear_domain_1_3_particulars);
        tblEdtName35 = findViewById(R.id.tbl_edt_name_3_5);
        format3aDomain35SubmitBtn = findViewById(R.id.format3a_domain_3_5_submit_btn);

        // Whenever the first count changes, it is checked against the household size and the
        // second count is checked against it again; an empty first count hides both particulars
        // sections and drops all generated rows.
        edtFormat3aDomain335Status1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    int f1 = Integer.parseInt(edtFormat3aDomain335Status1.getText().toString());
                    // Example: a household of 4 with 5 typed gives a toast and clears the field.
                    // Clearing re-enters this watcher with empty text, which runs the else branch
                    // and hides the sections.
                    if(f1 > Integer.parseInt(_houseHold)){
                        Toast.makeText(Format3a_domain3_5.this,"This can not be greater than the No. of persons in the household",Toast.LENGTH_LONG).show();
                        edtFormat3aDomain335Status1.setText("");
                        return;
                    }

                    linearDomain12Particulars.setVisibility(View.VISIBLE);
                    linearDomain13Particulars.setVisibility(View.VISIBLE);

                    // If the second count is already filled, it is checked again against the new
                    // first count. With a first count of 3, a second count of 5 is cleared, while
                    // 2 rebuilds two rows and discards any names typed earlier.
                    if(!TextUtils.isEmpty(edtFormat3aDomain335Status2.getText().toString())){
                        int f2 = Integer.parseInt(edtFormat3aDomain335Status2.getText().toString());
                        if (f2 > f1) {
                            Toast.makeText(Format3a_domain3_5.this, "Total of SL No 2 can not be greater than SL No 1", Toast.LENGTH_SHORT).show();
                            edtFormat3aDomain335Status2.setText("");
                            tblEdtName35.removeAllViews();
                        } else {
                            pregnant_women(f2);
                        }
                    }

                }else {
                    linearDomain12Particulars.setVisibility(View.GONE);
                    linearDomain13Particulars.setVisibility(View.GONE);

                    tblEdtName35.removeAllViews();
                }
            }
        });

        // The second count needs the first count to be present and must not exceed it. A valid
        // value rebuilds exactly that many rows; 0 builds none, and an empty value removes them
        // all.
        edtFormat3aDomain335Status2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    if(TextUtils.isEmpty(edtFormat3aDomain335Status1.getText().toString())){
                        edtFormat3aDomain335Status2.setText("");
                        Toast.makeText(Format3a_domain3_5.this,"Total of SL No 1 not found",Toast.LENGTH_SHORT).show();
                        return;
                    }

                    int f1 = Integer.parseInt(edtFormat3aDomain335Status1.getText().toString());
                    int f2 = Integer.parseInt(edtFormat3aDomain335Status2.getText().toString());
                    if (f2 > f1) {
                        Toast.makeText(Format3a_domain3_5.this, "Total of SL No 2 can not be greater than SL No 1", Toast.LENGTH_SHORT).show();
                        edtFormat3aDomain335Status2.setText("");
                        tblEdtName35.removeAllViews();
                    } else {
                        pregnant_women(f2);
                    }
                }else {
                    tblEdtName35.removeAllViews();
                }
            }
        });

        // Filled after the watchers are attached but before the restore loop below. Setting the
        // restored counts fires the watchers, which need _houseHold for their range check.
        SharedPreferences pref = getApplicationContext().getSharedPreferences("pmagy", Context.MODE_PRIVATE);
        _userId = pref.getString("UserId", "");
        _stateCode = pref.getString("StateCode", "");
        _districtCode = pref.getString("DistrictCode", "");
        _blockCode = pref.getString("form3a_blockcode", "");
        _gpCode = pref.getString("form3a_gpcode", "");
        _villageCode = pref.getString("form3a_villagecode", "");
        _houseHold = pref.getString("form3a_houseHold","");

        format3aDomain35SubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fields are checked in screen order, and the first failing field gets an error
                // and stops the submit. Nothing is saved or sent until every field passes.
                if (TextUtils.isEmpty(edtFormat3aDomain335Status1.getText().toString().trim())) {
                    edtFormat3aDomain335Status1.setError("Please fill out this field");
                    return;
                }
                if (TextUtils.isEmpty(edtFormat3aDomain335Status2.getText().toString().trim())) {
                    edtFormat3aDomain335Status2.setError("Please fill out this field");
                    return;
                }

                // Emptiness is checked on trimmed text, but the 2 to 50 range uses the untrimmed
                // length. For example, "A " passes the emptiness check and then passes the length
                // check with 2 characters.
                for (int i = 0; i < allEds1.size(); i++) {
                    if (allEds1.get(i).getText().toString().trim().length() == 0) {
                        allEds1.get(i).setError("Please fill out this field");
                        return;
                    } else {
                        if (!(allEds1.get(i).getText().toString().length() >= 2 && allEds1.get(i).getText().toString().length() <= 50)) {
                            allEds1.get(i).setError("Minimum 2 & Maximum 50 characters required.");
                            return;
                        }
                    }

                    if (allEds2.get(i).getText().toString().trim().length() == 0) {
                        allEds2.get(i).setError("Please fill out this field");
                        return;
                    } else {
                        if (!(allEds2.get(i).getText().toString().length() >= 2 && allEds2.get(i).getText().toString().length() <= 50)) {
                            allEds2.get(i).setError("Minimum 2 & Maximum 50 characters required.");
                            return;
                        }
                    }
                }

                // Saving locally comes before the network call, so the answers stay in the table
                // if the device is offline or the upload fails. A successful upload deletes them
                // again.
                offline_villageData();
                submit_format3a_data();
            }
        });

        // Restores earlier answers for the same gram panchayat, village, indicator and household
        // address. Setting query 43 and 44 fires the watchers, which build the row fields. Query
        // 45 and 455 values are then split on "@_#" and written into those fields by index, so
        // those rows can only be filled after the query 44 row has rebuilt the fields earlier in
        // this same loop.
        List<Form3aVillageModel> users = myAppDatabase.myDao().getForm3aVillageData();
        if (users.size() > 0) {
            for (int i = 0; i < users.size(); i++) {
                if (_gpCode.equals(users.get(i).getGpcode()) && _villageCode.equals(users.get(i).getVillageid()) && users.get(i).getMonitorableindicator().equals("3.5")) {
                    if (users.get(i).getHh_no_addr().equals(Paper.book().read("hh_no_addr").toString())) {
                       if (users.get(i).getVillageQuery() == 43) {
                            edtFormat3aDomain335Status1.setText(users.get(i).getVillageQueryAns());
                       }

                       if (users.get(i).getVillageQuery() == 44) {
                           edtFormat3aDomain335Status2.setText(users.get(i).getVillageQueryAns());
                       }

                        if (users.get(i).getVillageQuery() == 45) {
                            String maughan_treated_name = users.get(i).getVillageQueryAns();
                            // Example: "Asha@_#Rani" fills row 1 with Asha and row 2 with Rani.
                            // The number of parts has to fit within allEds1, which holds as many
                            // fields as the restored second count.
                            String[] s = Objects.requireNonNull(maughan_treated_name).split("@_#");
                            for (int j = 0; j < s.length; j++) {
                                allEds1.get(j).setText(s[j]);
                            }
                        }

                        if (users.get(i).getVillageQuery() == 455) {
                            String maughan_treated_reason = users.get(i).getVillageQueryAns();
                            String[] s = Objects.requireNonNull(maughan_treated_reason).split("@_#");
                            for (int j = 0; j < s.length; j++) {
                                allEds2.get(j).setText(s[j]);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Writes this screen's answers to the local table as separate rows that share the location,
     * household and creator fields. Each row carries one query number and its answer: 43 and 44
     * for the two counts, and 45 and 455 for the joined names and reasons.
     */
    private void offline_villageData() {

        Form3aVillageModel form3aVillageModel = new Form3aVillageModel();

        form3aVillageModel.setStatecode(_stateCode);
        form3aVillageModel.setDistrictcode(_districtCode);
        form3aVillageModel.setBlockcode(_blockCode);
        form3aVillageModel.setGpcode(_gpCode);
        form3aVillageModel.setVillageid(_villageCode);
        form3aVillageModel.setDomain(3);
        form3aVillageModel.setMonitorableindicator("3.5");

        // Household details come from the Paper store and fall back to an empty string when a key
        // was never written. The upload uses the same rule, so the local rows and the JSON carry
        // the same values.
        if (Paper.book().exist("hh_no_addr")) {
            form3aVillageModel.setHh_no_addr(Paper.book().read("hh_no_addr", ""));
        } else {
            form3aVillageModel.setHh_no_addr("");
        }

        if (Paper.book().exist("hh_head")) {
            form3aVillageModel.setHh_head(Paper.book().read("hh_head", ""));
        } else {
            form3aVillageModel.setHh_head("");
        }

        if (Paper.book().exist("hh_members")) {
            form3aVillageModel.setHh_members(Paper.book().read("hh_members", ""));
        } else {
            form3aVillageModel.setHh_members("");
        }

        if (Paper.book().exist("hh_mo")) {
            form3aVillageModel.setHh_mo(Paper.book().read("hh_mo", ""));
        } else {
            form3aVillageModel.setHh_mo("");
        }

        if (Paper.book().exist("category")) {
            form3aVillageModel.setCategory(Paper.book().read("category", ""));
        } else {
            form3aVillageModel.setCategory("");
        }

        form3aVillageModel.setCreatedby(_userId);

        boolean insert_more = false;
        List<Form3aVillageModel> users = myAppDatabase.myDao().getForm3aVillageData();
        if (users.size() > 0) {
            for (int i = 0; i < users.size(); i++) {
                // The same household match as in the restore block decides which stored rows are
                // replaced.
                if (_gpCode.equals(users.get(i).getGpcode()) && _villageCode.equals(users.get(i).getVillageid()) && users.get(i).getMonitorableindicator().equals("3.5")) {
                    if (users.get(i).getHh_no_addr().equals(Paper.book().read("hh_no_addr").toString())) {
                        // Deletion only needs the primary key, so a fresh model that carries just
                        // the stored id is enough to identify the row.
                        Form3aVillageModel oldModel = new Form3aVillageModel();
                        oldModel.setId(users.get(i).getId());
                        myAppDatabase.myDao().deleteForm3aVillageModel(oldModel);
                    }
                }
            }
        }

        // Any earlier rows for this gram panchayat, village, indicator 3.5 and household address
        // are removed above, so the current answers replace them.
        if (!insert_more) {
            // The same model instance is reused for each insert, and only the query number and
            // answer change between the inserts.
            form3aVillageModel.setVillageQuery(43);
            form3aVillageModel.setVillageQueryAns(edtFormat3aDomain335Status1.getText().toString());
            myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);

            form3aVillageModel.setVillageQuery(44);
            form3aVillageModel.setVillageQueryAns(edtFormat3aDomain335Status2.getText().toString());
            myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);

            // The second count is already known to be numeric after validation. When it is 0 there
            // are no row fields, so the joined rows are skipped and only 43 and 44 are stored.
            if (Integer.parseInt(edtFormat3aDomain335Status2.getText().toString()) != 0) {

                StringBuilder sb1 = new StringBuilder();
                StringBuilder sb2 = new StringBuilder();
                // Joins the values with "@_#" without a leading separator. For example, names Asha
                // and Rani with reasons Away and Ill give "Asha@_#Rani" and "Away@_#Ill", which
                // the restore loop splits back by index.
                for (int i = 0; i < allEds1.size(); i++) {
                    if (i == 0) {
                        sb1.append(allEds1.get(i).getText().toString());
                        sb2.append(allEds2.get(i).getText().toString());
                    } else {
                        sb1.append("@_#").append(allEds1.get(i).getText().toString());
                        sb2.append("@_#").append(allEds2.get(i).getText().toString());
                    }
                }
                form3aVillageModel.setVillageQuery(45);
                form3aVillageModel.setVillageQueryAns(sb1.toString());
                myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);

                form3aVillageModel.setVillageQuery(455);
                form3aVillageModel.setVillageQueryAns(sb2.toString());
                myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);
            }
        }
    }

    /**
     * Replaces the table with no_of_rows rows, each holding a number label, a name field and a
     * reason field. The lists are cleared first so their indexes keep matching the rows on screen,
     * and any text typed before is discarded.
     */
    private void pregnant_women(int no_of_rows) {

        tblEdtName35.removeAllViews();
        allEds1.clear();
        allEds2.clear();

        for (int i = 0; i < no_of_rows; i++) {
            TableLayout ll = new TableLayout(this);
            TableLayout.LayoutParams params3 = new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT);
            params3.setMargins(0, 0, 0, 0);
            ll.setLayoutParams(params3);
            ll.setGravity(Gravity.CENTER);
            ll.setBackgroundResource(R.drawable.field_bg_border);

            TableRow row1 = new TableRow(this);
            // The cell weights 0.5 + 0.8 + 0.7 add up to this sum of 2, so the label, name and
            // reason share the row width in that ratio.
            row1.setWeightSum(2);

            TableRow.LayoutParams tv_params = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 0.5f);
            TableRow.LayoutParams edt_params1 = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 0.8f);
            TableRow.LayoutParams edt_params2 = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 0.7f);

            int i1 = i + 1;
            TextView tv = new TextView(this);
            tv.setPadding(20, 20, 20, 20);
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(Color.BLACK);
            tv.setBackgroundResource(R.drawable.field_bg_border);
            int eight = this.getResources().getDimensionPixelSize(R.dimen._12ssp);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, eight);
            tv.setTypeface(tv.getTypeface(), Typeface.BOLD);
            tv.setLayoutParams(tv_params);
            tv.setText(("" + i1));

            EditText edt1 = new EditText(this);
            allEds1.add(edt1);
            edt1.setGravity(Gravity.CENTER);
            edt1.setPadding(20, 20, 20, 20);
            int ssp = this.getResources().getDimensionPixelSize(R.dimen._12ssp);
            edt1.setTextSize(TypedValue.COMPLEX_UNIT_PX, ssp);
            edt1.setTextColor(Color.BLACK);
            edt1.setBackgroundResource(R.drawable.field_bg_border);
            edt1.setInputType(InputType.TYPE_CLASS_TEXT);
            // The first filter strips every character from the inserted text except ASCII letters
            // and spaces, whichever branch runs. For example, typing "Ram1," keeps "Ram". An empty
            // insertion, such as a deletion, is returned unchanged. The 50-character limit matches
            // the upper bound checked on submit.
            edt1.setFilters(new InputFilter[] {
                    new InputFilter() {
                        @Override
                        public CharSequence filter(CharSequence src, int start,
                                                   int end, Spanned dst, int dstart, int dend) {
                            if(src.toString().length()==0){
                                return src;
                            }

                            if(getResources().getString(R.string.abc_space).contains(""+src.charAt(end-1))){
                                String commastr=src.toString().replaceAll("[^a-zA-Z ]+","");
                                return commastr;
                            }
                            else{
                                String nocommastr=src.toString().replaceAll("[^a-zA-Z ]+","");
                                return nocommastr;
                            }
                        }
                    } ,
                    new InputFilter.LengthFilter(50) });
            edt1.setLayoutParams(edt_params1);

            EditText edt2 = new EditText(this);
            allEds2.add(edt2);
            edt2.setGravity(Gravity.CENTER);
            edt2.setPadding(20, 20, 20, 20);
            edt2.setHint("Reason");
            edt2.setHintTextColor(Color.GRAY);
            int tensp = this.getResources().getDimensionPixelSize(R.dimen._12ssp);
            edt2.setTextSize(TypedValue.COMPLEX_UNIT_PX, tensp);
            edt2.setTextColor(Color.BLACK);
            edt2.setBackgroundResource(R.drawable.field_bg_border);
            edt2.setInputType(InputType.TYPE_CLASS_TEXT);
            // The reason field uses the same letters-and-spaces filter and the same 50-character
            // limit as the name field.
            edt2.setFilters(new InputFilter[] {
                    new InputFilter() {
                        @Override
                        public CharSequence filter(CharSequence src, int start,
                                                   int end, Spanned dst, int dstart, int dend) {
                            if(src.toString().length()==0){
                                return src;
                            }

                            if(getResources().getString(R.string.abc_space).contains(""+src.charAt(end-1))){
                                String commastr=src.toString().replaceAll("[^a-zA-Z ]+","");
                                return commastr;
                            }
                            else{
                                String nocommastr=src.toString().replaceAll("[^a-zA-Z ]+","");
                                return nocommastr;
                            }
                        }
                    } ,
                    new InputFilter.LengthFilter(50) });
            edt2.setLayoutParams(edt_params2);

            row1.addView(tv);
            row1.addView(edt1);
            row1.addView(edt2);
            ll.addView(row1);

            // Each row sits in its own bordered TableLayout, which is inserted at position i so
            // the on-screen order follows the row numbers.
            tblEdtName35.addView(ll, i);
        }
    }

    /**
     * Submit To Server
     */

    private void submit_format3a_data() {
        // With no connection, only the alert is shown. The answers were already written to the
        // local table by offline_villageData, so they come back the next time this screen opens.
        if (DetectConnection.checkInternetConnection(Format3a_domain3_5.this)) {

            final ProgressDialog progressDialog = new ProgressDialog(Format3a_domain3_5.this);
            progressDialog.setMessage("Please Wait...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();

            try {
                JSONArray dataArray;
                JSONObject jsonObject = new JSONObject();
                try {
                    // TextUtils.isEmpty also treats null as empty, so each code is sent as ""
                    // rather than left out of the object.
                    jsonObject.put("statecode", TextUtils.isEmpty(_stateCode) ? "" : _stateCode);
                    jsonObject.put("districtcode", TextUtils.isEmpty(_districtCode) ? "" : _districtCode);
                    jsonObject.put("blockcode", TextUtils.isEmpty(_blockCode) ? "" : _blockCode);
                    jsonObject.put("gpcode", TextUtils.isEmpty(_gpCode) ? "" : _gpCode);
                    jsonObject.put("villagecode", TextUtils.isEmpty(_villageCode) ? "" : _villageCode);
                    jsonObject.put("createdby", TextUtils.isEmpty(_userId) ? "" : _userId);
                    jsonObject.put("domain", "3");
                    jsonObject.put("hh_details", "No");

                    if (Paper.book().exist("hh_no_addr")) {
                        jsonObject.put("hh_no_addr", Paper.book().read("hh_no_addr", ""));
                    } else {
                        jsonObject.put("hh_no_addr", "");
                    }

                    if (Paper.book().exist("hh_head")) {
                        jsonObject.put("hh_head", Paper.book().read("hh_head", ""));
                    } else {
                        jsonObject.put("hh_head", "");
                    }

                    if (Paper.book().exist("hh_members")) {
                        jsonObject.put("hh_members", Paper.book().read("hh_members", ""));
                    } else {
                        jsonObject.put("hh_members", "");
                    }

                    if (Paper.book().exist("hh_mo")) {
                        jsonObject.put("hh_mo", Paper.book().read("hh_mo", ""));
                    } else {
                        jsonObject.put("hh_mo", "");
                    }

                    if (Paper.book().exist("category")) {
                        jsonObject.put("category", Paper.book().read("category", ""));
                    } else {
                        jsonObject.put("category", "");
                    }

                    jsonObject.put("monitorableindicator", "3.5");

                    // The answer array is created only after every header field is in place. A
                    // JSONException here stops the submit before any request is made.
                    dataArray = new JSONArray();
                } catch (JSONException e) {
                    progressDialog.dismiss();
                    Toast.makeText(Format3a_domain3_5.this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                    return;
                }

                // A failure while building the answer list is only logged; the request is still sent.
                try {
                    JSONObject villageJSONObject08 = new JSONObject();
                    villageJSONObject08.put("villageQuery", "43");
                    villageJSONObject08.put("villageQueryAns", edtFormat3aDomain335Status1.getText().toString().trim());
                    dataArray.put(villageJSONObject08);

                    JSONObject villageJSONObject09 = new JSONObject();
                    villageJSONObject09.put("villageQuery", "44");
                    villageJSONObject09.put("villageQueryAns", edtFormat3aDomain335Status2.getText().toString().trim());
                    dataArray.put(villageJSONObject09);

                    // Unlike the local copy, the server receives names and reasons joined with
                    // commas. For example, Asha and Rani become "Asha,Rani".
                    StringBuilder name_of_children_household = new StringBuilder();
                    for (int j = 0; j < allEds1.size(); j++) {
                        if (j == 0) {
                            name_of_children_household = new StringBuilder(allEds1.get(j).getText().toString());
                        } else {
                            name_of_children_household.append(",").append(allEds1.get(j).getText().toString());
                        }
                    }

                    if (allEds1.size() > 0) {
                        villageJSONObject09 = new JSONObject();
                        villageJSONObject09.put("villageQuery", "45");
                        villageJSONObject09.put("villageQueryAns", name_of_children_household.toString());
                        dataArray.put(villageJSONObject09);
                    }

                    StringBuilder maughan_treated_reason = new StringBuilder();
                    for (int i = 0; i < allEds2.size(); i++) {
                        if (i == 0) {
                            maughan_treated_reason = new StringBuilder(allEds2.get(i).getText().toString());
                        } else {
                            maughan_treated_reason.append(",").append(allEds2.get(i).getText().toString());
                        }
                    }

                    if (allEds2.size() > 0) {
                        villageJSONObject09 = new JSONObject();
                        // The server key for the reasons is "reason_45", while the local table
                        // stores the same value under query 455.
                        villageJSONObject09.put("villageQuery", "reason_45");
                        villageJSONObject09.put("villageQueryAns", maughan_treated_reason.toString());
                        dataArray.put(villageJSONObject09);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    jsonObject.put("format_3_details", dataArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                RequestBody mFile = null;
                try {
                    // The object is serialized, parsed again, and wrapped as a UTF-8 JSON request
                    // body. If that step throws, mFile stays null and is still passed to the call
                    // below.
                    JSONObject jsonObj = new JSONObject(String.valueOf(jsonObject));
                    mFile = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObj.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Gson gson = new GsonBuilder()
                        .setLenient()
                        .create();

                // A new Retrofit client with lenient Gson parsing is built on every submit,
                // pointed at the app's base URL.
                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl(AppConstantForJava.JAVA_BASE_URL)
                        .addConverterFactory(GsonConverterFactory.create(gson))
                        .build();

                APIInterface apiService = retrofit.create(APIInterface.class);

                retrofit2.Call<CommonResponse> call = apiService.upload_form3a_data(mFile);
                // enqueue runs the request in the background and delivers the callbacks on the
                // main thread, which lets them dismiss the dialog, show toasts and use the
                // database.
                call.enqueue(new retrofit2.Callback<CommonResponse>() {
                    @Override
                    public void onResponse(retrofit2.Call<CommonResponse> call, retrofit2.Response<CommonResponse> response) {

                        int statusCode = response.code();

                        // The progress dialog is dismissed before the status is examined, so it
                        // closes whether the response succeeded or failed.
                        progressDialog.dismiss();

                        if (statusCode == 200) {
                            Toast.makeText(Format3a_domain3_5.this, response.body().getResponse(), Toast.LENGTH_SHORT).show();

                            // On a 200 response only this household's rows for indicator 3.5
                            // are deleted.
                            List<Form3aVillageModel> form3alist = myAppDatabase.myDao().getForm3aVillageData();
                            for (int k = 0; k < form3alist.size(); k++) {
                                // Unlike the restore loop, this match reads the household address
                                // with an empty-string default.
                                if (!(_gpCode.equals(form3alist.get(k).getGpcode()) && _villageCode.equals(form3alist.get(k).getVillageid())
                                        && "3.5".equals(form3alist.get(k).getMonitorableindicator())
                                        && Paper.book().read("hh_no_addr", "").equals(form3alist.get(k).getHh_no_addr()))) {
                                    continue;
                                }
                                Form3aVillageModel form3aVillageModel = new Form3aVillageModel();
                                form3aVillageModel.setId(form3alist.get(k).getId());
                                myAppDatabase.myDao().deleteForm3aVillageModel(form3aVillageModel);
                            }

                            // The activity closes only after a successful upload. Any other status
                            // keeps the screen open and leaves the local rows in place for another
                            // attempt.
                            finish();
                        } else {
                            Toast.makeText(Format3a_domain3_5.this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(retrofit2.Call<CommonResponse> call, Throwable t) {
                        // A network failure keeps the activity open and the local rows untouched,
                        // so submitting again resends the same answers.
                        progressDialog.dismiss();
                        Timber.i("onFailure : " + t.getMessage());
                        Toast.makeText(Format3a_domain3_5.this, getResources().getString(R.string.msg_temporarily_unavailable), Toast.LENGTH_SHORT).show();
                    }
                });

            } catch (Exception e) {
                // Any other exception thrown while building or enqueuing the request closes the
                // dialog and shows the generic problem message.
                progressDialog.dismiss();
                e.printStackTrace();
                Toast.makeText(Format3a_domain3_5.this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
            }
        } else {
            promptInternetConnect();
        }
    }

    /**
     * Shows a non-cancelable notice that there is no internet connection. Its only button just
     * closes the dialog. It does not retry; the user has to submit again once connected.
     */
    private void promptInternetConnect() {
        AlertDialog.Builder builder = new AlertDialog.Builder(Format3a_domain3_5.this);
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
}
