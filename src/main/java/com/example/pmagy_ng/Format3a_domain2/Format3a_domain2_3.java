/*
 * Collects and submits one household's answers for monitorable indicator 2.3 of domain 2: a count
 * (SL No 1) capped by the household size from shared preferences, a second count (SL No 2), their
 * difference (SL No 3), and one name field for each child in that difference. Two text watchers
 * keep the three counts consistent and rebuild the name rows through childrens_6_10_yrs, and
 * allEds_children is the shared list of name editors that validation, local save, restore and
 * upload all read. On start, answers already stored in the Room table for the same gp, village,
 * indicator and household address are written back into the fields, which fires the watchers as if
 * typed. Submit validates, then offline_villageData replaces the stored rows and
 * submit_format3a_data posts the same answers as JSON when a connection is found.
 */
package com.example.pmagy_ng.Format3a_domain2;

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

public class Format3a_domain2_3 extends AppCompatActivity {
    /**
     * Sections below SL No 1; the first watcher shows the 1_2, 1_3 and 1_4 sections while SL No 1
     * holds a value and hides them when it is emptied.
     */
    private LinearLayout linearDomain131Particulars, linearDomain12Particulars, linearDomain13Particulars, linearDomain14Particulars;
    private EditText edtFormat3aDomain23Status1, edtFormat3aDomain23Status2, edtFormat3aDomain23Status3;
    private TableLayout tblEdtNameChildrens1415Yrs;
    /**
     * Name editors built by childrens_6_10_yrs, in row order, so index j is the child numbered j +
     * 1; cleared on each rebuild and read by submit validation, offline_villageData,
     * submit_format3a_data and the restore loop.
     */
    private List<EditText> allEds_children = new ArrayList<>();
    private Button format3aDomain23SubmitBtn;
    private MyAppDatabase myAppDatabase;
    /**
     * Loaded once from the "pmagy" preferences in theview; the location codes and _userId go into
     * every saved row and upload, and _houseHold is parsed as the upper bound for SL No 1.
     */
    private String _userId = null, _stateCode = null, _districtCode = null, _blockCode = null, _gpCode = null, _villageCode = null, _houseHold = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_format3a_domain2_3);
        theview();

    }

    private void theview() {

        // allowMainThreadQueries lets every DAO call in this screen run synchronously on the UI
        // thread, so the restore below and the save on submit finish before the next line runs;
        // onDestroy closes this instance.
        myAppDatabase = Room.databaseBuilder(this, MyAppDatabase.class, "userdb")
                .allowMainThreadQueries().build();
        linearDomain131Particulars = findViewById(R.id.linear_domain_1_3_1_particulars);
        edtFormat3aDomain23Status1 = findViewById(R.id.edt_format3a_domain2_3_status_1);
        linearDomain12Particulars = findViewById(R.id.linear_domain_1_2_particulars);
        edtFormat3aDomain23Status2 = findViewById(R.id.edt_format3a_domain2_3_status_2);
        linearDomain13Particulars = findViewById(R.id.linear_domain_1_3_particulars);
        edtFormat3aDomain23Status3 = findViewById(R.id.edt_format3a_domain2_3_status_3);
        linearDomain14Particulars = findViewById(R.id.linear_domain_1_4_particulars);
        tblEdtNameChildrens1415Yrs = findViewById(R.id.tbl_edt_name_childrens_14_15_yrs);
        format3aDomain23SubmitBtn = findViewById(R.id.format3a_domain_2_3_submit_btn);
        SharedPreferences pref = getApplicationContext().getSharedPreferences("pmagy", 0); // 0 - for private mode
        _userId = pref.getString("UserId", "");
        _stateCode = pref.getString("StateCode", "");
        _districtCode = pref.getString("DistrictCode", "");
        // The block, gp, village and household size come from form3a_ keys, so they describe the
        // household picked before this screen opened, not the user's own area.
        _blockCode = pref.getString("form3a_blockcode", "");
        _gpCode = pref.getString("form3a_gpcode", "");
        _villageCode = pref.getString("form3a_villagecode", "");
        _houseHold = pref.getString("form3a_houseHold", "");

        // Watches SL No 1; each change resets SL No 2 and SL No 3 and the name rows that depend on
        // it.
        edtFormat3aDomain23Status1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0) {
                    // Example: with _houseHold "6", typing 7 is refused by the check below, while
                    // 4 falls through to the last branch.
                    int total = Integer.parseInt(edtFormat3aDomain23Status1.getText().toString());
                    if (total > Integer.parseInt(_houseHold)) {
                        Toast.makeText(Format3a_domain2_3.this, "This can not be greater than the No. of persons in the household", Toast.LENGTH_LONG).show();
                        // Clearing the field re-enters this watcher with empty text, which hides
                        // the sections and clears SL No 3 and the name table.
                        edtFormat3aDomain23Status1.setText("");

                    } else if (total == 0) {
                        tblEdtNameChildrens1415Yrs.removeAllViews();
                        edtFormat3aDomain23Status2.setText("0");
                        edtFormat3aDomain23Status3.setText("0");
                    } else {
                        // Clearing SL No 2 fires its watcher's empty branch, which empties SL No 3
                        // and the name table, so SL No 2 must be entered again after SL No 1
                        // changes.
                        edtFormat3aDomain23Status2.setText("");
                        edtFormat3aDomain23Status3.setText("");
                        linearDomain12Particulars.setVisibility(View.VISIBLE);
                        linearDomain13Particulars.setVisibility(View.VISIBLE);
                        linearDomain14Particulars.setVisibility(View.VISIBLE);
                        if (TextUtils.isEmpty(edtFormat3aDomain23Status2.getText().toString())) {
                            return;
                        }
                        int f1 = Integer.parseInt(edtFormat3aDomain23Status2.getText().toString());
                        int f2 = (total - f1);
                        edtFormat3aDomain23Status3.setText(String.valueOf(f2));

                        if (f1 > total) {
                            Toast.makeText(Format3a_domain2_3.this, "Total of SL No 2 can not be greater than SL No 1", Toast.LENGTH_SHORT).show();
                            edtFormat3aDomain23Status2.setText("");
                            tblEdtNameChildrens1415Yrs.removeAllViews();
                        } else if (f1 == total) {
                            tblEdtNameChildrens1415Yrs.removeAllViews();
                        } else {
                            childrens_6_10_yrs(f2);
                        }
                    }
                } else {
                    // An empty SL No 1 hides the dependent sections and drops any computed SL No 3
                    // and name rows.
                    linearDomain12Particulars.setVisibility(View.GONE);
                    linearDomain13Particulars.setVisibility(View.GONE);
                    linearDomain14Particulars.setVisibility(View.GONE);
                    edtFormat3aDomain23Status3.setText("");
                    tblEdtNameChildrens1415Yrs.removeAllViews();
                }
            }
        });

        // Watches SL No 2 and derives SL No 3 = SL No 1 - SL No 2, building one name row per child
        // in the difference.
        edtFormat3aDomain23Status2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0) {
                    // SL No 2 has no meaning without SL No 1, so the entry is wiped; wiping it
                    // re-enters this watcher through the empty branch.
                    if (TextUtils.isEmpty(edtFormat3aDomain23Status1.getText().toString())) {
                        edtFormat3aDomain23Status2.setText("");
                        Toast.makeText(Format3a_domain2_3.this, "Total of SL No 1 not found", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    int total = Integer.parseInt(edtFormat3aDomain23Status1.getText().toString());
                    int f1 = Integer.parseInt(edtFormat3aDomain23Status2.getText().toString());
                    // Example: SL No 1 = 5 and SL No 2 = 2 give f2 = 3, so SL No 3 shows "3" and
                    // three numbered name rows are built.
                    int f2 = (total - f1);
                    edtFormat3aDomain23Status3.setText(String.valueOf(f2));
                    // When SL No 2 exceeds SL No 1 the negative difference just written is
                    // short-lived: clearing SL No 2 re-enters this watcher's empty branch, which
                    // empties SL No 3.
                    if (f1 > total) {
                        Toast.makeText(Format3a_domain2_3.this, "Total of SL No 2 can not be greater than SL No 1", Toast.LENGTH_SHORT).show();
                        edtFormat3aDomain23Status2.setText("");
                        tblEdtNameChildrens1415Yrs.removeAllViews();
                    } else if (f1 == total) {
                        tblEdtNameChildrens1415Yrs.removeAllViews();
                        allEds_children.clear();
                    } else {
                        childrens_6_10_yrs(f2);
                    }
                } else {
                    // An emptied SL No 2 leaves nothing to subtract, so SL No 3 and the name rows
                    // go with it.
                    edtFormat3aDomain23Status3.setText("");
                    tblEdtNameChildrens1415Yrs.removeAllViews();
                }
            }
        });

        // Checks the three counts in order and stops at the first empty one, marking only that
        // field with an error.
        format3aDomain23SubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(edtFormat3aDomain23Status1.getText().toString().trim())) {
                    edtFormat3aDomain23Status1.setError("Please fill out this field");
                } else if (TextUtils.isEmpty(edtFormat3aDomain23Status2.getText().toString().trim())) {
                    edtFormat3aDomain23Status2.setError("Please fill out this field");
                } else if (TextUtils.isEmpty(edtFormat3aDomain23Status3.getText().toString().trim())) {
                    edtFormat3aDomain23Status3.setError("Please fill out this field");
                } else {
                    // Each name editor is checked in row order and the first failure stops the
                    // submit; the empty test trims the text, while the 2 to 50 range is measured
                    // on the text as typed.
                    for (int i = 0; i < allEds_children.size(); i++) {
                        if (allEds_children.get(i).getText().toString().trim().length() == 0) {
                            allEds_children.get(i).setError("Please fill out this field");
                            return;
                        } else if (allEds_children.get(i).getText().toString().length() < 2 || allEds_children.get(i).getText().toString().length() > 50) {
                            allEds_children.get(i).setError("Minimum 2 & Maximum 50 characters required.");
                            return;
                        }
                    }
                    // The local save runs before the upload, so the answers are stored even when
                    // there is no connection or the request fails.
                    offline_villageData();
                    submit_format3a_data();
                }
            }
        });
        // Restores earlier answers for this household using the same match key that
        // offline_villageData deletes by: gp code, village id, indicator "2.3" and the household
        // address read from Paper.
        List<Form3aVillageModel> users = myAppDatabase.myDao().getForm3aVillageData();
        if (users.size() > 0) {
            for (int i = 0; i < users.size(); i++) {
                if (_gpCode.equals(users.get(i).getGpcode()) &&
                        _villageCode.equals(users.get(i).getVillageid()) &&
                        users.get(i).getMonitorableindicator().equals("2.3") &&
                        users.get(i).getHh_no_addr().equals(Paper.book().read("hh_no_addr").toString())) {
                    // Setting SL No 1 fires its watcher, which clears SL No 2 and SL No 3; the
                    // answer to 14 then fires the second watcher, which recomputes SL No 3 and
                    // builds the name editors that the answer to 16 fills, so 13 must be applied
                    // before 14 and 14 before 16.
                    if (users.get(i).getVillageQuery() == 13) {
                        edtFormat3aDomain23Status1.setText(users.get(i).getVillageQueryAns());
                    }
                    if (users.get(i).getVillageQuery() == 14) {
                        edtFormat3aDomain23Status2.setText(users.get(i).getVillageQueryAns());
                    }
                    if (users.get(i).getVillageQuery() == 15) {
                        edtFormat3aDomain23Status3.setText(users.get(i).getVillageQueryAns());
                    }
                    if (users.get(i).getVillageQuery() == 16) {
                        // Names were stored joined by "@_#" in offline_villageData; splitting
                        // gives one entry per editor, in row order.
                        String[] s = Objects.requireNonNull(users.get(i).getVillageQueryAns()).split("@_#");
                        for (int j = 0; j < s.length; j++) {
                            allEds_children.get(j).setText(s[j]);
                        }
                    }
                }
            }
        }
    }

    /**
     * Replaces this household's stored answers for indicator 2.3 with the current field values,
     * one row per question number, so the screen can be refilled later without the network.
     */
    private void offline_villageData() {
        Form3aVillageModel form3aVillageModel = new Form3aVillageModel();
        form3aVillageModel.setStatecode(_stateCode);
        form3aVillageModel.setDistrictcode(_districtCode);
        form3aVillageModel.setBlockcode(_blockCode);
        form3aVillageModel.setGpcode(_gpCode);
        form3aVillageModel.setVillageid(_villageCode);
        form3aVillageModel.setDomain(2);
        form3aVillageModel.setMonitorableindicator("2.3");
        // Household details come from Paper keys set outside this screen; a missing key is stored
        // as an empty string.
        form3aVillageModel.setHh_no_addr(Paper.book().exist("hh_no_addr") ? Paper.book().read("hh_no_addr", "") : "");
        form3aVillageModel.setHh_head(Paper.book().exist("hh_head") ? Paper.book().read("hh_head", "") : "");
        form3aVillageModel.setHh_members(Paper.book().exist("hh_members") ? Paper.book().read("hh_members", "") : "");
        form3aVillageModel.setHh_mo(Paper.book().exist("hh_mo") ? Paper.book().read("hh_mo", "") : "");
        form3aVillageModel.setCategory(Paper.book().exist("category") ? Paper.book().read("category", "") : "");
        form3aVillageModel.setCreatedby(_userId);

        List<Form3aVillageModel> users = myAppDatabase.myDao().getForm3aVillageData();
        boolean insert_more = false;
        if (users.size() > 0) {
            for (int i = 0; i < users.size(); i++) {
                if (_gpCode.equals(users.get(i).getGpcode()) &&
                        _villageCode.equals(users.get(i).getVillageid()) &&
                        users.get(i).getMonitorableindicator().equals("2.3") &&
                        users.get(i).getHh_no_addr().equals(Paper.book().read("hh_no_addr").toString())) {
                    myAppDatabase.myDao().deleteForm3aVillageModel(users.get(i));
                }
            }

        }
        // Rows already stored for this gp, village, indicator "2.3" and household address are
        // removed above, so a later submit replaces them.
        if (insert_more == false) {
            // The same model object is reused for every question, with only the question number
            // and answer changed before each insert; questions 13, 14 and 15 hold SL No 1, 2 and
            // 3.
            form3aVillageModel.setVillageQuery(13);
            form3aVillageModel.setVillageQueryAns(edtFormat3aDomain23Status1.getText().toString());
            myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);

            form3aVillageModel.setVillageQuery(14);
            form3aVillageModel.setVillageQueryAns(edtFormat3aDomain23Status2.getText().toString());
            myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);

            form3aVillageModel.setVillageQuery(15);
            form3aVillageModel.setVillageQueryAns(edtFormat3aDomain23Status3.getText().toString());
            myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);

            // Names are stored only when SL No 3 is not zero; example: editors holding "Ab", "Cd"
            // and "Ef" are saved as "Ab@_#Cd@_#Ef", which the restore split turns back into three
            // entries.
            if (Integer.parseInt(edtFormat3aDomain23Status3.getText().toString()) != 0) {
                form3aVillageModel.setVillageQuery(16);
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
     * Rebuilds the name table from scratch with no_of_rows entries, so calling it again with a new
     * count never leaves rows from an earlier count behind.
     */
    private void childrens_6_10_yrs(int no_of_rows) {
        tblEdtNameChildrens1415Yrs.removeAllViews();
        allEds_children.clear();
        for (int i = 0; i < no_of_rows; i++) {
            TableLayout tableLayout = new TableLayout(Format3a_domain2_3.this);
            TableLayout.LayoutParams tableRowParams1 = new TableLayout.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
            tableRowParams1.setMargins(0, 0, 0, 0);
            tableLayout.setLayoutParams(tableRowParams1);
            tableLayout.setGravity(Gravity.CENTER);
            tableLayout.setBackgroundResource(R.drawable.field_bg_border);

            TableRow tr1 = new TableRow(Format3a_domain2_3.this);
            // Weights 0.5 and 1.5 out of a sum of 2 give the number label a quarter of the row
            // width and the name editor three quarters.
            tr1.setWeightSum(2);

            TableRow.LayoutParams param1 = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 0.5f);
            TableRow.LayoutParams param2 = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 1.5f);

            TextView tv1 = new TextView(Format3a_domain2_3.this);
            tv1.setPadding(20, 20, 20, 20);
            tv1.setGravity(Gravity.CENTER);
            tv1.setTextColor(Color.BLACK);
            tv1.setBackgroundResource(R.drawable.field_bg_border);
            // The scaled dimension is resolved to pixels, so the size is set in pixel units to
            // avoid scaling it twice.
            tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen._12ssp));
            tv1.setTypeface(tv1.getTypeface(), Typeface.BOLD);
            tv1.setLayoutParams(param1);
            tv1.setText(String.valueOf(i + 1));

            EditText tv2 = new EditText(Format3a_domain2_3.this);
            // Added as soon as it is created, so the editor's list index equals i and matches the
            // label text i + 1.
            allEds_children.add(tv2);
            tv2.setGravity(Gravity.CENTER);
            tv2.setPadding(20, 20, 20, 20);
            tv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen._12ssp));
            tv2.setTextColor(Color.BLACK);
            tv2.setBackgroundResource(R.drawable.field_bg_border);
            tv2.setInputType(InputType.TYPE_CLASS_TEXT);
            // Child names: letters and spaces only, at most 50 characters
            tv2.setFilters(new InputFilter[]{new InputFilter() {
                @Override
                public CharSequence filter(CharSequence src, int start, int end, Spanned dst, int dstart, int dend) {
                    // An empty source is a deletion and passes through unchanged; otherwise both
                    // branches return the typed or pasted text with every character other than a
                    // to z, A to Z and space removed, so "Ab1c" becomes "Abc".
                    if (src.toString().length() == 0)
                        return src;
                    if (getResources().getString(R.string.abc_space).contains("" + src.charAt(end - 1))) {
                        String extract = src.toString().replaceAll("[^a-zA-Z ]+", "");
                        return extract;
                    }
                    String extract = src.toString().replaceAll("[^a-zA-Z ]+", "");
                    return extract;
                }
            }, new InputFilter.LengthFilter(50)});
            tv2.setLayoutParams(param2);
            tr1.addView(tv1);
            tr1.addView(tv2);
            tableLayout.addView(tr1);
            // Inserting at index i keeps the on-screen order the same as allEds_children.
            tblEdtNameChildrens1415Yrs.addView(tableLayout, i);
        }
    }

     /**
      * Posts the answers as one JSON object when a connection is found, keeping a progress dialog
      * up until the server answers or the call fails; without a connection it only shows an alert.
      */
     private void submit_format3a_data() {
        if (DetectConnection.checkInternetConnection(this)) {
            ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Please Wait...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            try {
                JSONObject jsonObject = new JSONObject();
                try {
                    // Empty or null preference values are sent as empty strings so every key is
                    // always present in the request.
                    jsonObject.put("statecode", TextUtils.isEmpty(_stateCode) ? "" : _stateCode);
                    jsonObject.put("districtcode", TextUtils.isEmpty(_districtCode) ? "" : _districtCode);
                    jsonObject.put("blockcode", TextUtils.isEmpty(_blockCode) ? "" : _blockCode);
                    jsonObject.put("gpcode", TextUtils.isEmpty(_gpCode) ? "" : _gpCode);
                    jsonObject.put("villagecode", TextUtils.isEmpty(_villageCode) ? "" : _villageCode);
                    jsonObject.put("createdby", TextUtils.isEmpty(_userId) ? "" : _userId);
                    jsonObject.put("domain", "2");
                    // The fixed values mark this upload as domain 2, indicator 2.3, with
                    // hh_details set to "No".
                    jsonObject.put("hh_details", "No");
                    jsonObject.put("hh_no_addr", Paper.book().exist("hh_no_addr") ? Paper.book().read("hh_no_addr", "") : "");
                    jsonObject.put("hh_head", Paper.book().exist("hh_head") ? Paper.book().read("hh_head", "") : "");
                    jsonObject.put("hh_members", Paper.book().exist("hh_members") ? Paper.book().read("hh_members", "") : "");
                    jsonObject.put("hh_mo", Paper.book().exist("hh_mo") ? Paper.book().read("hh_mo", "") : "");
                    jsonObject.put("category", Paper.book().exist("category") ? Paper.book().read("category", "") : "");
                    jsonObject.put("monitorableindicator", "2.3");

                    // format_3_details carries one object per question, using the same numbers 13
                    // to 16 as the local rows, with the answers trimmed.
                    JSONArray dataArray1 = new JSONArray();
                    try {
                        JSONObject jsonObject1 = new JSONObject();
                        jsonObject1.put("villageQuery", "13");
                        jsonObject1.put("villageQueryAns", edtFormat3aDomain23Status1.getText().toString().trim());
                        dataArray1.put(jsonObject1);

                        jsonObject1 = new JSONObject();
                        jsonObject1.put("villageQuery", "14");
                        jsonObject1.put("villageQueryAns", edtFormat3aDomain23Status2.getText().toString().trim());
                        dataArray1.put(jsonObject1);

                        jsonObject1 = new JSONObject();
                        jsonObject1.put("villageQuery", "15");
                        jsonObject1.put("villageQueryAns", edtFormat3aDomain23Status3.getText().toString().trim());
                        dataArray1.put(jsonObject1);

                        // For the upload the names are joined with commas, e.g. "Ab,Cd,Ef", unlike
                        // the "@_#" separator used for the local row.
                        StringBuilder name_of_children_household = new StringBuilder();
                        for (int i = 0; i < allEds_children.size(); i++) {
                            if (i == 0) {
                                name_of_children_household = new StringBuilder(allEds_children.get(i).getText().toString());
                            } else {
                                name_of_children_household.append(",").append(allEds_children.get(i).getText().toString());
                            }
                        }
                        // Question 16 is sent only when name editors exist, so a zero difference
                        // produces an array of just three entries.
                        if(allEds_children.size()>0){
                            jsonObject1 = new JSONObject();
                            jsonObject1.put("villageQuery", "16");
                            jsonObject1.put("villageQueryAns", name_of_children_household.toString());
                            dataArray1.put(jsonObject1);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        jsonObject.put("format_3_details", dataArray1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    RequestBody myreqbody = null;
                    try {
                        // The body is the JSON text of the whole object sent with a UTF-8 JSON
                        // media type.
                        myreqbody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                                new JSONObject(String.valueOf(jsonObject)).toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // A lenient Gson and a fresh Retrofit client are built for each submit against
                    // the base URL from AppConstantForJava.
                    Gson gson = new GsonBuilder()
                            .setLenient()
                            .create();
                    Retrofit retrofit = new Retrofit.Builder()
                            .baseUrl(AppConstantForJava.JAVA_BASE_URL)
                            .addConverterFactory(GsonConverterFactory.create(gson))
                            .build();
                    APIInterface service = retrofit.create(APIInterface.class);
                    Call<CommonResponse> arrayListCall = service.upload_form3a_data(myreqbody);
                    arrayListCall.enqueue(new Callback<CommonResponse>() {
                        @Override
                        public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                            // The dialog is dismissed before the status is checked so it closes in
                            // every case; only a 200 shows the server's message and finishes the
                            // screen, any other code keeps it open with the entered values.
                            int statusCode = response.code();
                            progressDialog.dismiss();
                            if (statusCode == 200) {
                                Toast.makeText(Format3a_domain2_3.this, response.body().getResponse(), Toast.LENGTH_SHORT).show();
                                finish();
                            } else {
                                Toast.makeText(Format3a_domain2_3.this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<CommonResponse> call, Throwable t) {
                            progressDialog.dismiss();
                            Timber.i("onFailure : " + t.getMessage());
                            Toast.makeText(Format3a_domain2_3.this, getResources().getString(R.string.msg_temporarily_unavailable), Toast.LENGTH_SHORT).show();
                        }
                    });
                } catch (JSONException e) {
                    // Reached when building the request object fails; the dialog is dismissed so
                    // it does not block the screen.
                    progressDialog.dismiss();
                    Toast.makeText(this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            } catch (Exception e) {
                // Any other exception while preparing the request also dismisses the dialog and
                // shows a generic problem message.
                progressDialog.dismiss();
                e.printStackTrace();
                Toast.makeText(this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
            }
        } else {
            promptInternetConnect();
        }
    }

    /**
     * Shows a non-cancelable alert whose only button closes it; nothing is retried, so the user
     * submits again once connected.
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
        // Closes the Room instance opened in theview before the activity is torn down.
        myAppDatabase.close();
        super.onDestroy();
    }
}
