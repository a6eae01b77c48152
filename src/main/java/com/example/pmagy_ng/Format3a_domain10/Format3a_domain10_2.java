/*
 * Collects a household's answers for monitorable indicator 10.2 of domain 10, saves them in a
 * local Room table and posts them as JSON to a server. The answers are three numeric fields plus
 * one name field per unit of the remainder. onCreate hands setup to theview, which reads location
 * values from the "pmagy" preferences, wires two text watchers and restores answers saved earlier.
 * The watchers keep the third field equal to the first minus the second and rebuild the name rows.
 * Submit validates the fields, replaces the stored rows through offline_villageData and then
 * uploads through submit_format3a_data; on HTTP 200 the matching local rows are deleted and the
 * activity finishes. Local rows are matched by GP code, village id, indicator "10.2" and the
 * household address stored in Paper under "hh_no_addr", with one row per answer numbered 121 to
 * 124.
 */
package com.example.pmagy_ng.Format3a_domain10;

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

public class Format3a_domain10_2 extends AppCompatActivity {

    /**
     * Opened in theview with main-thread queries allowed, so every DAO call in this class runs
     * synchronously on the UI thread; it is closed again in onDestroy.
     */
    private MyAppDatabase myAppDatabase;
    private LinearLayout linearDomain12Particulars,linearDomain13Particulars,linearDomain14Particulars,linearDomain131Particulars;
    /**
     * status_1 is the total, status_2 a part of it, and status_3 the remainder status_1 minus
     * status_2, which the two watchers write rather than the user.
     */
    private EditText edt_format3a_domain_10_2_status_1,edt_format3a_domain_10_2_status_2,edt_format3a_domain_10_2_status_3;
    List<EditText> allEds_children = new ArrayList<>();
    private TableLayout tblEdtNameChildrens610Yrs;
    private Button format3a_domain_10_2_submit_btn;
    /**
     * Each is read in theview with "" as the default when the key is absent. _houseHold must hold
     * an integer string, because the first watcher parses it on every non-empty edit.
     */
    private String _userId = null, _stateCode = null, _districtCode = null, _blockCode = null,
            _gpCode = null, _villageCode = null, _houseHold = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_format3a_domain10_2);
        // All view lookup, listener wiring and restoring of saved answers happens in theview, so
        // the watchers are attached before restored text is set and fire on it.
        theview();
    }

    /**
     * Binds the views, loads identity and location values, attaches the total and part watchers,
     * the submit handler and then the restore loop. The order matters, because restoring text into
     * the fields triggers the watchers that build the name rows.
     */
    private void theview() {
        tblEdtNameChildrens610Yrs = findViewById(R.id.tbl_edt_name_childrens_6_10_yrs);
        linearDomain131Particulars = findViewById(R.id.linear_domain_1_3_1_particulars);
        edt_format3a_domain_10_2_status_1 = findViewById(R.id.edt_format3a_domain_10_2_status_1);
        linearDomain12Particulars = findViewById(R.id.linear_domain_1_2_particulars);
        edt_format3a_domain_10_2_status_2 = findViewById(R.id.edt_format3a_domain_10_2_status_2);
        linearDomain13Particulars = findViewById(R.id.linear_domain_1_3_particulars);
        edt_format3a_domain_10_2_status_3 = findViewById(R.id.edt_format3a_domain_10_2_status_3);
        linearDomain14Particulars = findViewById(R.id.linear_domain_1_4_particulars);
        format3a_domain_10_2_submit_btn = findViewById(R.id.format3a_domain_10_2_submit_btn);
        // allowMainThreadQueries lets the restore loop below and the delete and insert calls in
        // offline_villageData run directly on the UI thread.
        myAppDatabase = Room.databaseBuilder(this, MyAppDatabase.class, "userdb").allowMainThreadQueries().build();

        SharedPreferences pref = getApplicationContext().getSharedPreferences("pmagy", MODE_PRIVATE);
        _userId = pref.getString("UserId", "");
        _stateCode = pref.getString("StateCode", "");
        _districtCode = pref.getString("DistrictCode", "");
        _blockCode = pref.getString("form3a_blockcode", "");
        _gpCode = pref.getString("form3a_gpcode", "");
        _villageCode = pref.getString("form3a_villagecode", "");
        _houseHold = pref.getString("form3a_houseHold", "");

        // Watches the total field. It checks the total against the household size and shows or
        // hides the dependent sections.
        edt_format3a_domain_10_2_status_1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0) {
                    int total = Integer.parseInt(edt_format3a_domain_10_2_status_1.getText().toString());
                    // For example, with _houseHold "5" and a typed 7, a toast appears and the
                    // field is cleared. That re-fires this watcher with empty text, which hides
                    // the sections and clears the rows.
                    if (total > Integer.parseInt(_houseHold)) {
                        Toast.makeText(Format3a_domain10_2.this, "This can not be greater than the No. of persons in the household", Toast.LENGTH_LONG).show();
                        edt_format3a_domain_10_2_status_1.setText("");
                        return;
                    } else {
                        // A total of 0 forces part and remainder to "0". Setting status_2 to "0"
                        // fires its watcher: f1 0 equals total 0, so the name rows are cleared
                        // again and none are built.
                        if (total == 0) {
                            tblEdtNameChildrens610Yrs.removeAllViews();
                            allEds_children.clear();
                            edt_format3a_domain_10_2_status_2.setText("0");
                            edt_format3a_domain_10_2_status_3.setText("0");
                        } else {
                            // Clearing status_2 fires its watcher's empty branch, which blanks
                            // status_3 and drops the name rows, so a changed total always discards
                            // the old split.
                            edt_format3a_domain_10_2_status_2.setText("");
                            edt_format3a_domain_10_2_status_3.setText("");
                            linearDomain12Particulars.setVisibility(View.VISIBLE);
                            linearDomain13Particulars.setVisibility(View.VISIBLE);
                            linearDomain14Particulars.setVisibility(View.VISIBLE);
                            // status_2 was emptied just above, so this returns here. The rows are
                            // then rebuilt through status_2's own watcher once a part value is
                            // typed.
                            if (TextUtils.isEmpty(edt_format3a_domain_10_2_status_2.getText().toString())) {
                                return;
                            }
                            int f1 = Integer.parseInt(edt_format3a_domain_10_2_status_2.getText().toString());
                            int f2 = total - f1;
                            edt_format3a_domain_10_2_status_3.setText(String.valueOf(f2));
                            if (f1 > total) {
                                edt_format3a_domain_10_2_status_2.setText("");
                                tblEdtNameChildrens610Yrs.removeAllViews();
                                allEds_children.clear();
                                return;
                            }
                            if (f1 == total) {
                                tblEdtNameChildrens610Yrs.removeAllViews();
                                allEds_children.clear();
                                return;
                            }
                            childrens_6_10_yrs(f2);
                        }
                    }
                } else {
                    // An empty total hides the dependent sections and drops the remainder and all
                    // name rows.
                    linearDomain12Particulars.setVisibility(View.GONE);
                    linearDomain13Particulars.setVisibility(View.GONE);
                    linearDomain14Particulars.setVisibility(View.GONE);
                    edt_format3a_domain_10_2_status_3.setText("");
                    tblEdtNameChildrens610Yrs.removeAllViews();
                    allEds_children.clear();
                }
            }

        });
        // Watches the part field, derives the remainder and builds that many name rows.
        edt_format3a_domain_10_2_status_2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0) {
                    // A part value is only accepted after a total exists; otherwise it is cleared
                    // with a toast.
                    if (TextUtils.isEmpty(edt_format3a_domain_10_2_status_1.getText().toString())) {
                        edt_format3a_domain_10_2_status_2.setText("");
                        Toast.makeText(Format3a_domain10_2.this, "Total of SL No 1 not found", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    int total = Integer.parseInt(edt_format3a_domain_10_2_status_1.getText().toString());

                    // Example: total 5 and a typed 2 give f2 3, so status_3 shows "3" and
                    // childrens_6_10_yrs(3) builds three name rows.
                    int f1 = Integer.parseInt(edt_format3a_domain_10_2_status_2.getText().toString());
                    int f2 = total - f1;
                    edt_format3a_domain_10_2_status_3.setText(String.valueOf(f2));
                    // With total 5 and a typed 7, status_3 is first set to "-2". Clearing status_2
                    // here then re-fires this watcher's empty branch, which blanks status_3.
                    if (f1 > total) {
                        Toast.makeText(Format3a_domain10_2.this, "Total of SL No 2 can not be greater than SL No 1", Toast.LENGTH_SHORT).show();
                        edt_format3a_domain_10_2_status_2.setText("");
                        tblEdtNameChildrens610Yrs.removeAllViews();
                        allEds_children.clear();
                        return;
                    }
                    // When part equals total the remainder is 0, so no name rows are needed.
                    if (f1 == total) {
                        tblEdtNameChildrens610Yrs.removeAllViews();
                        allEds_children.clear();
                        return;
                    }
                    childrens_6_10_yrs(f2);
                } else {
                    edt_format3a_domain_10_2_status_3.setText("");
                    tblEdtNameChildrens610Yrs.removeAllViews();
                    allEds_children.clear();
                }
            }

        });

        // Checks the three count fields in order, then every name row; the first failure gets an
        // error and stops the submit.
        format3a_domain_10_2_submit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (TextUtils.isEmpty(edt_format3a_domain_10_2_status_1.getText().toString().trim())) {
                    edt_format3a_domain_10_2_status_1.setError("Please fill out this field");
                    return;
                }
                if (TextUtils.isEmpty(edt_format3a_domain_10_2_status_2.getText().toString().trim())) {
                    edt_format3a_domain_10_2_status_2.setError("Please fill out this field");
                    return;
                }
                if (TextUtils.isEmpty(edt_format3a_domain_10_2_status_3.getText().toString().trim())) {
                    edt_format3a_domain_10_2_status_3.setError("Please fill out this field");
                    return;
                }
                // A name that is blank after trimming gets the fill-out error. Otherwise its
                // untrimmed length must be 2 to 50, so "A" fails with the min/max error.
                for(int i=0;i< allEds_children.size();i++) {

                    if (allEds_children.get(i).getText().toString().trim().length() == 0) {
                        allEds_children.get(i).setError("Please fill out this field");
                        return;
                    } else if ((allEds_children.get(i).getText().toString().length() < 2) || (allEds_children.get(i).getText().toString().length() > 50)) {
                        allEds_children.get(i).setError("Minimum 2 & Maximum 50 characters required.");
                        return;
                    }
                }


                // The local save runs before the upload on every valid submit, so the answers
                // remain stored when there is no connection or the upload fails.
                offline_villageData();
                submit_format3a_data();

            }
        });


        // Restores earlier saved answers for this GP, village, indicator and household address
        // into the fields.
        List<Form3aVillageModel> users = myAppDatabase.myDao().getForm3aVillageData();
        if (users.size() > 0) {
            for (int i = 0; i < users.size(); i++) {

                if (_gpCode.equals(users.get(i).getGpcode())
                        && _villageCode.equals(users.get(i).getVillageid())
                        && users.get(i).getMonitorableindicator().equals("10.2")
                        && users.get(i).getHh_no_addr().equals(Paper.book().read("hh_no_addr").toString())){

                    if (users.get(i).getVillageQuery() == 121) {
                        // Setting status_1 and status_2 fires their watchers, which rebuild the
                        // name rows from the remainder. The 124 branch indexes allEds_children by
                        // position, so it relies on those rows already existing when the 124
                        // answer is read.
                        edt_format3a_domain_10_2_status_1.setText(users.get(i).getVillageQueryAns());
                    }
                    if (users.get(i).getVillageQuery() == 122) {
                        edt_format3a_domain_10_2_status_2.setText(users.get(i).getVillageQueryAns());
                    }
                    if (users.get(i).getVillageQuery() == 123) {
                        edt_format3a_domain_10_2_status_3.setText(users.get(i).getVillageQueryAns());
                    }
                    if (users.get(i).getVillageQuery() == 124) {
                        // Splits on "@_#", the separator offline_villageData joins names with; for
                        // example "Ab@_#Cd" gives two entries for rows 0 and 1.
                        String[] s=Objects.requireNonNull(users.get(i).getVillageQueryAns()).split("@_#"); //split the string.

                        for (int j = 0;j<s.length;j++){
                            allEds_children.get(j).setText(s[j]);
                        }
                    }
                }

            }
        }

    }



    /**
     * Replaces the stored answers for this household. It fills one model with location, household
     * and creator values, deletes every matching row, then inserts one row per answer. The same
     * model object is reused, with only villageQuery and villageQueryAns changed between inserts.
     */
    private void offline_villageData() {

        Form3aVillageModel form3aVillageModel = new Form3aVillageModel();

        form3aVillageModel.setStatecode(_stateCode);
        form3aVillageModel.setDistrictcode(_districtCode);
        form3aVillageModel.setBlockcode(_blockCode);
        form3aVillageModel.setGpcode(_gpCode);
        form3aVillageModel.setVillageid(_villageCode);
        form3aVillageModel.setDomain(10);
        form3aVillageModel.setMonitorableindicator("10.2");

        // Each household value comes from Paper and falls back to "" when the key does not exist.
        form3aVillageModel.setHh_no_addr(Paper.book().exist("hh_no_addr") ? (String) Paper.book().read("hh_no_addr", "") : "");
        form3aVillageModel.setHh_head(Paper.book().exist("hh_head") ? (String) Paper.book().read("hh_head", "") : "");
        form3aVillageModel.setHh_members(Paper.book().exist("hh_members") ? (String) Paper.book().read("hh_members", "") : "");
        form3aVillageModel.setHh_mo(Paper.book().exist("hh_mo") ? (String) Paper.book().read("hh_mo", "") : "");
        form3aVillageModel.setCategory(Paper.book().exist("category") ? (String) Paper.book().read("category", "") : "");

        form3aVillageModel.setCreatedby(_userId);

        List<Form3aVillageModel> users = myAppDatabase.myDao().getForm3aVillageData();
        boolean insert_more=false;

        if (users.size() > 0) {
            for (int i = 0; i < users.size(); i++) {

                // The match uses the same four keys as the restore loop in theview, so a later
                // restore reads exactly the rows written below.
                if (_gpCode.equals(users.get(i).getGpcode())
                        && _villageCode.equals(users.get(i).getVillageid())
                        && users.get(i).getMonitorableindicator().equals("10.2")
                && users.get(i).getHh_no_addr().equals(Paper.book().read("hh_no_addr").toString())){
                    myAppDatabase.myDao().deleteForm3aVillageModel(users.get(i));
                }

            }
        }


        // Rows stored earlier for this GP, village, indicator 10.2 and household address are
        // removed above, so the current answers replace them.
        if (!insert_more){

            // Answers are keyed by query number: 121 is the total, 122 the part and 123 the
            // remainder.
            form3aVillageModel.setVillageQuery(121);
            form3aVillageModel.setVillageQueryAns(edt_format3a_domain_10_2_status_1.getText().toString());
            myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);

            form3aVillageModel.setVillageQuery(122);
            form3aVillageModel.setVillageQueryAns(edt_format3a_domain_10_2_status_2.getText().toString());
            myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);

            form3aVillageModel.setVillageQuery(123);
            form3aVillageModel.setVillageQueryAns(edt_format3a_domain_10_2_status_3.getText().toString());
            myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);
            // Names are stored only for a non-zero remainder. For example, names "Ab" and "Cd" are
            // joined as "Ab@_#Cd", which the restore loop splits back apart.
            if (Integer.parseInt(edt_format3a_domain_10_2_status_3.getText().toString()) != 0) {
                form3aVillageModel.setVillageQuery(124);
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
     * Clears the table and allEds_children and then adds no_of_rows rows, so the name fields
     * always match the current remainder.
     */
    private void childrens_6_10_yrs(int no_of_rows) {
        tblEdtNameChildrens610Yrs.removeAllViews();
        allEds_children.clear();
        for (int i = 0; i < no_of_rows; i++) {

            // Each row is its own bordered TableLayout holding a single TableRow, added to the
            // outer table.
            TableLayout tableLayout = new TableLayout(Format3a_domain10_2.this);
            TableLayout.LayoutParams tableRowParams1 = new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT);
            int leftMargin = 0;
            int topMargin = 0;
            int rightMargin = 0;
            int bottomMargin = 0;
            tableRowParams1.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
            tableLayout.setLayoutParams(tableRowParams1);
            tableLayout.setGravity(Gravity.CENTER);
            tableLayout.setBackgroundResource(R.drawable.field_bg_border);

            TableRow tr1 = new TableRow(Format3a_domain10_2.this);
            tr1.setWeightSum(2);
            // With a weight sum of 2, the number label takes 0.5 and the name field 1.5, which is
            // a 25% / 75% split of the row width.
            TableRow.LayoutParams param1 = new TableRow.LayoutParams(
                    0,
                    TableRow.LayoutParams.MATCH_PARENT,
                    0.5f
            );
            TableRow.LayoutParams param2 = new TableRow.LayoutParams(
                    0,
                    TableRow.LayoutParams.MATCH_PARENT,
                    1.5f
            );
            TextView tv1 = new TextView(Format3a_domain10_2.this);
            tv1.setPadding(20, 20, 20, 20);
            tv1.setGravity(Gravity.CENTER);
            tv1.setTextColor(Color.BLACK);
            tv1.setBackgroundResource(R.drawable.field_bg_border);
            tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen._12ssp));
            tv1.setTypeface(tv1.getTypeface(), Typeface.BOLD);
            tv1.setLayoutParams(param1);
            // Row labels are 1-based, so three rows are numbered 1, 2 and 3.
            tv1.setText(String.valueOf(i + 1));

            EditText tv2 = new EditText(Format3a_domain10_2.this);
            allEds_children.add(tv2);
            tv2.setGravity(Gravity.CENTER);
            tv2.setPadding(20, 20, 20, 20);
            tv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen._12ssp));
            tv2.setTextColor(Color.BLACK);
            tv2.setBackgroundResource(R.drawable.field_bg_border);
            tv2.setInputType(InputType.TYPE_CLASS_TEXT);
            tv2.setFilters(new InputFilter[]{new InputFilter() {
                // Deletions pass through unchanged because the source is empty, and that early
                // return also keeps charAt(end-1) from being called on empty input. Both branches
                // return the inserted text with every character other than an ASCII letter or
                // space removed; for example "A1b" becomes "Ab".
                public CharSequence filter(CharSequence src, int start, int end, Spanned dst, int dstart, int dend) {
                    if (src.toString().length()==0) return src;

                    if (getResources().getString(R.string.abc_space).contains(""+src.charAt(end-1))) {
                        String extract1 = src.toString().replaceAll("[^a-zA-Z ]+","");
                        return extract1;
                    }else{

                        String extract = src.toString().replaceAll("[^a-zA-Z ]+","");
                        return extract;
                    }

                }
            },new InputFilter.LengthFilter(50)});
            tv2.setLayoutParams(param2);

            tr1.addView(tv1);
            tr1.addView(tv2);

            tableLayout.addView(tr1);
            // Inserting at index i keeps the table order the same as allEds_children.
            tblEdtNameChildrens610Yrs.addView(tableLayout, i);
        }
    }

    /**
     * Uploads the current answers when a connection is detected; otherwise it only shows the
     * no-internet dialog, and the rows saved by offline_villageData stay in place.
     */
    private void submit_format3a_data() {

        if (DetectConnection.checkInternetConnection(this)) {
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Please Wait...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();

            try {
                JSONObject jsonObject = new JSONObject();
                try {

                    // Empty location or user values are sent as "" rather than omitted.
                    jsonObject.put("statecode", TextUtils.isEmpty(_stateCode) ? "" : _stateCode);
                    jsonObject.put("districtcode", TextUtils.isEmpty(_districtCode) ? "" : _districtCode);
                    jsonObject.put("blockcode", TextUtils.isEmpty(_blockCode) ? "" : _blockCode);
                    jsonObject.put("gpcode", TextUtils.isEmpty(_gpCode) ? "" : _gpCode);
                    jsonObject.put("villagecode", TextUtils.isEmpty(_villageCode) ? "" : _villageCode);
                    jsonObject.put("createdby", TextUtils.isEmpty(_userId) ? "" : _userId);
                    jsonObject.put("domain", "10");
                    jsonObject.put("hh_details", "No");
                    jsonObject.put("hh_no_addr",Paper.book().exist("hh_no_addr") ? (String) Paper.book().read("hh_no_addr", ""):"");
                    jsonObject.put("hh_head",Paper.book().exist("hh_head") ? (String) Paper.book().read("hh_head", ""):"");
                    jsonObject.put("hh_members",Paper.book().exist("hh_members") ? (String) Paper.book().read("hh_members", ""):"");
                    jsonObject.put("hh_mo",Paper.book().exist("hh_mo") ? (String) Paper.book().read("hh_mo", ""):"");
                    jsonObject.put("category",Paper.book().exist("category") ? (String) Paper.book().read("category", ""):"");
                    jsonObject.put("monitorableindicator", "10.2");
                    // format_3_details carries one object per answer. The query numbers are sent
                    // here as strings, while the local table stores them as ints.
                    JSONArray dataArray1 = new JSONArray();
                    try {
                        JSONObject jsonObject1 = new JSONObject();
                        jsonObject1.put("villageQuery", "121");
                        jsonObject1.put("villageQueryAns", edt_format3a_domain_10_2_status_1.getText().toString().trim());
                        dataArray1.put(jsonObject1);

                        jsonObject1 = new JSONObject();
                        jsonObject1.put("villageQuery", "122");
                        jsonObject1.put("villageQueryAns", edt_format3a_domain_10_2_status_2.getText().toString().trim());
                        dataArray1.put(jsonObject1);

                        jsonObject1 = new JSONObject();
                        jsonObject1.put("villageQuery", "123");
                        jsonObject1.put("villageQueryAns", edt_format3a_domain_10_2_status_3.getText().toString().trim());
                        dataArray1.put(jsonObject1);

                            // Names are joined with commas for the upload but with "@_#" locally;
                            // "Ab" and "Cd" are sent as "Ab,Cd".
                            StringBuilder name_of_children_household = new StringBuilder();
                            for (int i = 0; i < allEds_children.size(); i++) {
                                if (i == 0) {
                                    name_of_children_household = new StringBuilder(allEds_children.get(i).getText().toString());
                                } else {
                                    name_of_children_household.append(",").append(allEds_children.get(i).getText().toString());
                                }
                            }
                        // Answer 124 is sent only when name rows exist, which happens only when
                        // the remainder is above zero.
                        if (allEds_children.size()>0) {
                            jsonObject1 = new JSONObject();
                            jsonObject1.put("villageQuery", "124");
                            jsonObject1.put("villageQueryAns", name_of_children_household.toString());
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
                        // The JSON is serialized to text and sent with the application/json UTF-8
                        // media type.
                        myreqbody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), (new JSONObject(String.valueOf(jsonObject))).toString());

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Gson gson = new GsonBuilder()
                            .setLenient()
                            .create();

                    // A Retrofit client with lenient Gson parsing is built on each call and
                    // targets AppConstantForJava.JAVA_BASE_URL.
                    Retrofit retrofit = new Retrofit.Builder().baseUrl(AppConstantForJava.JAVA_BASE_URL)
                            .addConverterFactory(GsonConverterFactory.create(gson))

                            .build();
                    APIInterface service = retrofit.create(APIInterface.class);
                    Call<CommonResponse> arrayListCall = service.upload_form3a_data(myreqbody);
                    // The request runs asynchronously and Retrofit delivers the callbacks on the
                    // Android main thread, so the progress dialog, toasts and Room calls can be
                    // used directly.
                    arrayListCall.enqueue(new Callback<CommonResponse>() {
                        @Override
                        public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {

                            int statusCode = response.code();
                            progressDialog.dismiss();
                            // Only status 200 counts as success. Any other code keeps the local
                            // rows and the screen open so the user can retry.
                            if (statusCode == 200) {
                                Toast.makeText(Format3a_domain10_2.this, response.body().getResponse(), Toast.LENGTH_SHORT).show();

                                // This deletes only the stored Form3aVillage rows for this GP,
                                // village, indicator 10.2 and household. Each delete uses a fresh
                                // model that carries only the id.
                                String hhNoAddr = Paper.book().read("hh_no_addr", "");
                                List<Form3aVillageModel> form3alist = myAppDatabase.myDao().getForm3aVillageData();
                                for (int i = 0; i < form3alist.size(); i++) {
                                    if (_gpCode.equals(form3alist.get(i).getGpcode())
                                            && _villageCode.equals(form3alist.get(i).getVillageid())
                                            && "10.2".equals(form3alist.get(i).getMonitorableindicator())
                                            && hhNoAddr.equals(form3alist.get(i).getHh_no_addr())) {
                                        Form3aVillageModel form3aVillageModel = new Form3aVillageModel();
                                        form3aVillageModel.setId(form3alist.get(i).getId());
                                        myAppDatabase.myDao().deleteForm3aVillageModel(form3aVillageModel);
                                    }
                                }

                                // The screen closes only after a successful upload and local
                                // cleanup.
                                finish();
                            } else {
                                Toast.makeText(Format3a_domain10_2.this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<CommonResponse> call, Throwable t) {
                            // On a network failure the dialog is dismissed, the message is logged,
                            // and the locally saved rows remain for the next restore.
                            progressDialog.dismiss();
                            Timber.i("onFailure : " + t.getMessage());
                            Toast.makeText(Format3a_domain10_2.this, getResources().getString(R.string.msg_temporarily_unavailable), Toast.LENGTH_SHORT).show();


                        }
                    });


                } catch (JSONException e) {
                    // A JSON error while building the request dismisses the dialog and reports a
                    // generic problem; no request is sent.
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
     * Shows a non-cancelable alert whose only button dismisses it; nothing is retried.
     */
    private void promptInternetConnect() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.title_alert_no_intenet);
        builder.setCancelable(false);
        builder.setMessage(R.string.msg_alert_no_internet);
        builder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    protected void onDestroy() {
        // Closes the database opened in theview before the activity is torn down.
        myAppDatabase.close();
        super.onDestroy();
    }
}
