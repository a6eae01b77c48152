/*
 * Runs a data-entry screen for indicator 4.1 of domain 4 for one household. The user enters a
 * total count and a second count no larger than it, and gets their difference plus one name field
 * for each unit of that difference. Two text watchers keep the three count fields consistent and
 * rebuild the dynamic name rows held in allEds_children, which the submit check, the local save
 * and the upload all read. On submit, the answers are first written to the Room table as query
 * rows 62 to 65 for the current gp, village and household, and then posted as JSON when the device
 * is online. A successful upload deletes those local rows and closes the screen; otherwise the
 * rows stay, and theview puts them back into the fields the next time the screen opens.
 */
package com.example.pmagy_ng.Format3a_domain4;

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

/**
 * Location codes and the household limit come from shared preferences, and household details come
 * from the Paper book.
 */
public class Format3a_domain4_1 extends AppCompatActivity {
    /**
     * Container that childrens_6_10_yrs fills with one bordered sub-table per name row; it is
     * emptied whenever the computed difference drops to zero or the second count is rejected or
     * cleared.
     */
    private TableLayout tblEdtNameChildrens610Yrs;
    private Button format3a_domain_4_1_submit_btn;
    private EditText edt_format3a_domain_4_1_status_1, edt_format3a_domain_4_1_status_2, edt_format3a_domain_4_1_status_3;
    private LinearLayout linearDomain131Particulars, linearDomain12Particulars, linearDomain13Particulars, linearDomain14Particulars;
    /**
     * Name inputs in the order they are shown, one per row of the table above. It must stay in
     * step with that table, so every place that removes the table's views also clears this list;
     * theview, the submit check, offline_villageData and submit_format3a_data all index into it.
     */
    List<EditText> allEds_children = new ArrayList<>();
    /**
     * Built in theview and closed in onDestroy. Main-thread queries are allowed, so every DAO call
     * in this screen runs synchronously on the UI thread, including the ones inside the Retrofit
     * callback.
     */
    private MyAppDatabase myAppDatabase;
    /**
     * Filled from the "pmagy" preferences in theview, each defaulting to an empty string when the
     * key is missing. _houseHold is parsed as an int by the first watcher, so it must hold a
     * number whenever the first count is typed.
     */
    private String _userId = null;
    private String _stateCode = null;
    private String _districtCode = null;
    private String _blockCode = null;
    private String _gpCode = null;
    private String _villageCode = null;
    private String _houseHold = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_format3a_domain4_1);
        theview();
    }
    private void theview() {
        myAppDatabase = Room.databaseBuilder(this, MyAppDatabase.class, "userdb").allowMainThreadQueries().build();
        tblEdtNameChildrens610Yrs = (TableLayout) findViewById(R.id.tbl_edt_name_childrens_6_10_yrs);
        linearDomain131Particulars = (LinearLayout) findViewById(R.id.linear_domain_1_3_1_particulars);
        edt_format3a_domain_4_1_status_1 = (EditText) findViewById(R.id.edt_format3a_domain_4_1_status_1);
        linearDomain12Particulars = (LinearLayout) findViewById(R.id.linear_domain_1_2_particulars);
        edt_format3a_domain_4_1_status_2 = (EditText) findViewById(R.id.edt_format3a_domain_4_1_status_2);
        linearDomain13Particulars = (LinearLayout) findViewById(R.id.linear_domain_1_3_particulars);
        edt_format3a_domain_4_1_status_3 = (EditText) findViewById(R.id.edt_format3a_domain_4_1_status_3);
        linearDomain14Particulars = (LinearLayout) findViewById(R.id.linear_domain_1_4_particulars);
        format3a_domain_4_1_submit_btn = (Button) findViewById(R.id.format3a_domain_4_1_submit_btn);
        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences pref = getApplicationContext().getSharedPreferences("pmagy", 0);
        _userId = pref.getString("UserId", "");
        _stateCode = pref.getString("StateCode", "");
        _districtCode = pref.getString("DistrictCode", "");
        _blockCode = pref.getString("form3a_blockcode", "");
        _gpCode = pref.getString("form3a_gpcode", "");
        _villageCode = pref.getString("form3a_villagecode", "");
        _houseHold = pref.getString("form3a_houseHold", "");


        // The first count is bounded by the household number. A value above it shows a toast and
        // clears the field, which fires this watcher again with empty text and hides the dependent
        // sections. For example, with _houseHold "5", typing 6 is rejected and 5 is kept.
        edt_format3a_domain_4_1_status_1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0) {
                    int total = Integer.parseInt(edt_format3a_domain_4_1_status_1.getText().toString());
                    if (total > Integer.parseInt(_houseHold)) {
                        Toast.makeText(Format3a_domain4_1.this, "This can not be greater than the No. of persons in the household", Toast.LENGTH_LONG).show();
                        edt_format3a_domain_4_1_status_1.setText("");
                        return;
                    }
                    // A zero total forces both dependent counts to "0". Setting the second field
                    // fires its watcher, which computes 0 - 0, writes "0" to the third field and
                    // finds f1 equal to total, so no name rows remain.
                    if (total==0) {
                        tblEdtNameChildrens610Yrs.removeAllViews();
                        allEds_children.clear();
                        edt_format3a_domain_4_1_status_2.setText("0");
                        edt_format3a_domain_4_1_status_3.setText("0");
                    } else {
                        // For a nonzero total, the dependent counts are blanked and must be
                        // entered again. Blanking the second field fires its watcher's empty
                        // branch, which also blanks the third field and removes all name rows, so
                        // the emptiness check below returns at once.
                        edt_format3a_domain_4_1_status_2.setText("");
                        edt_format3a_domain_4_1_status_3.setText("");
                        linearDomain12Particulars.setVisibility(View.VISIBLE);
                        linearDomain13Particulars.setVisibility(View.VISIBLE);
                        linearDomain14Particulars.setVisibility(View.VISIBLE);
                        if (TextUtils.isEmpty(edt_format3a_domain_4_1_status_2.getText().toString())) {
                            return;
                        }
                        int f1 = Integer.parseInt(edt_format3a_domain_4_1_status_2.getText().toString());
                        int f2 = total - f1;
                        edt_format3a_domain_4_1_status_3.setText(String.valueOf(f2));

                        if (f1 > total) {
                            edt_format3a_domain_4_1_status_2.setText("");
                            tblEdtNameChildrens610Yrs.removeAllViews();
                            allEds_children.clear();

                        } else if (f1 == total) {
                            tblEdtNameChildrens610Yrs.removeAllViews();
                            allEds_children.clear();
                        } else {
                            childrens_6_10_yrs(f2);
                        }
                    }
                } else {
                    // Emptying the total hides the three dependent sections and discards the third
                    // count and all name rows.
                    linearDomain12Particulars.setVisibility(View.GONE);
                    linearDomain13Particulars.setVisibility(View.GONE);
                        linearDomain14Particulars.setVisibility(View.GONE);
                    edt_format3a_domain_4_1_status_3.setText("");
                    tblEdtNameChildrens610Yrs.removeAllViews();
                    allEds_children.clear();
                }
            }
        });

        // Whenever both counts are present, the third field is rewritten as total minus the second
        // count, and the name table is rebuilt with that many rows. Example: total 4 with second 1
        // gives 3 and three name rows; second 4 gives 0 and no rows.
        edt_format3a_domain_4_1_status_2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0) {
                    // Without a total there is nothing to subtract from, so the entry is rejected.
                    // Clearing it re-enters this watcher through the empty branch, which blanks
                    // the third field and the name rows.
                    if (TextUtils.isEmpty(edt_format3a_domain_4_1_status_1.getText().toString())) {
                        edt_format3a_domain_4_1_status_2.setText("");
                        Toast.makeText(Format3a_domain4_1.this, "Total of SL No 1 not found", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    int total = Integer.parseInt(edt_format3a_domain_4_1_status_1.getText().toString());
                    int f1 = Integer.parseInt(edt_format3a_domain_4_1_status_2.getText().toString());
                    int f2 = total - f1;
                    edt_format3a_domain_4_1_status_3.setText(String.valueOf(f2));

                    // A second count above the total is rejected only after the difference has
                    // been written. For example, total 3 with second 5 briefly puts -2 in the
                    // third field; clearing the second field then fires this watcher's empty
                    // branch, which blanks the third field again.
                    if (f1 > total) {
                        Toast.makeText(Format3a_domain4_1.this, "Total of SL No 2 can not be greater than SL No 1", Toast.LENGTH_SHORT).show();
                        edt_format3a_domain_4_1_status_2.setText("");
                        tblEdtNameChildrens610Yrs.removeAllViews();
                        allEds_children.clear();

                    } else if (f1 == total) {
                        tblEdtNameChildrens610Yrs.removeAllViews();
                        allEds_children.clear();
                    } else {
                        // Each change rebuilds the rows from scratch, so any names typed before
                        // the count changed are lost.
                        childrens_6_10_yrs(f2);
                    }
                } else {
                    edt_format3a_domain_4_1_status_3.setText("");
                    tblEdtNameChildrens610Yrs.removeAllViews();
                    allEds_children.clear();
                }
            }
        });

        // Validation stops at the first problem, in field order: the three counts must be
        // non-blank, and each name must be non-blank and 2 to 50 characters long. Nothing is saved
        // or sent until every check passes.
        format3a_domain_4_1_submit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (TextUtils.isEmpty(edt_format3a_domain_4_1_status_1.getText().toString().trim())) {
                    edt_format3a_domain_4_1_status_1.setError("Please fill out this field");
                    return;
                }
                if (TextUtils.isEmpty(edt_format3a_domain_4_1_status_2.getText().toString().trim())) {
                    edt_format3a_domain_4_1_status_2.setError("Please fill out this field");
                    return;
                }
                if (TextUtils.isEmpty(edt_format3a_domain_4_1_status_3.getText().toString().trim())) {
                    edt_format3a_domain_4_1_status_3.setError("Please fill out this field");
                    return;
                }

                for (int i = 0; i < allEds_children.size(); i++) {
                    if (allEds_children.get(i).getText().toString().trim().length() == 0) {
                        allEds_children.get(i).setError("Please fill out this field");
                        return;
                    } else if (allEds_children.get(i).getText().toString().length() < 2 || allEds_children.get(i).getText().toString().length() > 50) {
                        allEds_children.get(i).setError("Minimum 2 & Maximum 50 characters required.");
                        return;
                    }
                }
                // The local save comes first, so the answers survive a failed upload or a missing
                // connection; submit_format3a_data removes these rows only after a 200 response.
                offline_villageData();
                submit_format3a_data();
            }
        });
// Restore answers saved offline for this household
        List<Form3aVillageModel> users = myAppDatabase.myDao().getForm3aVillageData();
        // A row matches only when the gp code, village id, indicator "4.1" and the household
        // address stored in Paper all agree. Setting the count fields fires the watchers just as
        // typing does: restoring 62 blanks the dependent counts, and restoring 63 recomputes the
        // difference and rebuilds the name rows that row 65 then fills by index.
        if (users.size() > 0) {
            for (int i = 0; i < users.size(); i++) {
                if (_gpCode.equals(users.get(i).getGpcode()) && _villageCode.equals(users.get(i).getVillageid()) && users.get(i).getMonitorableindicator().equals("4.1") && users.get(i).getHh_no_addr().equals(Paper.book().read("hh_no_addr").toString())) {

                    if (users.get(i).getVillageQuery() == 62) {
                        edt_format3a_domain_4_1_status_1.setText(users.get(i).getVillageQueryAns());

                    }
                    if (users.get(i).getVillageQuery() == 63) {
                        edt_format3a_domain_4_1_status_2.setText(users.get(i).getVillageQueryAns());

                    }
                    if (users.get(i).getVillageQuery() == 64) {
                        edt_format3a_domain_4_1_status_3.setText(users.get(i).getVillageQueryAns());

                    }
                    if (users.get(i).getVillageQuery() == 65) {
                        // Row 65 holds all names joined by "@_#", the separator
                        // offline_villageData writes, and part j goes into the j-th name field.
                        // Example: "Aa@_#Bb" fills the first two fields.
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
     * Saves the current answers as up to four rows that share every location and household field
     * and differ only in query number and answer. Existing matching rows are deleted first, so a
     * second submit replaces them instead of adding duplicates. The same model object is reused
     * for each insert, with the query fields changed in between.
     */
    private  void offline_villageData() {
        Form3aVillageModel form3aVillageModel = new Form3aVillageModel();
        form3aVillageModel.setStatecode(_stateCode);
        form3aVillageModel.setDistrictcode(_districtCode);
        form3aVillageModel.setBlockcode(_blockCode);
        form3aVillageModel.setGpcode(_gpCode);
        form3aVillageModel.setVillageid(_villageCode);
        form3aVillageModel.setDomain(4);
        form3aVillageModel.setMonitorableindicator("4.1");
        // Each household detail falls back to an empty string when its Paper key was never
        // written.
        form3aVillageModel.setHh_no_addr(Paper.book().exist("hh_no_addr") ? Paper.book().read("hh_no_addr", "") : "");
        form3aVillageModel.setHh_head(Paper.book().exist("hh_head") ? Paper.book().read("hh_head", "") : "");
        form3aVillageModel.setHh_members(Paper.book().exist("hh_members") ? Paper.book().read("hh_members", "") : "");
        form3aVillageModel.setHh_mo(Paper.book().exist("hh_mo") ? Paper.book().read("hh_mo", "") : "");
        form3aVillageModel.setCategory(Paper.book().exist("category") ? Paper.book().read("category", "") : "");

        form3aVillageModel.setCreatedby(_userId);
        form3aVillageModel.setCreatedby(_userId);
        List<Form3aVillageModel> users = myAppDatabase.myDao().getForm3aVillageData();
        boolean insert_more = false;
        if (users.size() > 0) {
            for (int i = 0; i < users.size(); i++) {
                // Any row already stored for this gp, village, indicator 4.1 and household is
                // deleted, so the current answers replace it. The hh_no_addr key must exist in
                // Paper here, because read is called without a default.
                if (_gpCode.equals(users.get(i).getGpcode()) && _villageCode.equals(users.get(i).getVillageid()) && users.get(i).getMonitorableindicator().equals("4.1") && users.get(i).getHh_no_addr().equals(Paper.book().read("hh_no_addr").toString())) {
                    myAppDatabase.myDao().deleteForm3aVillageModel(users.get(i));
                }
            }
        }
        if (!insert_more) {
            // Queries 62, 63 and 64 each get a row holding the raw text of the three count fields.
            form3aVillageModel.setVillageQuery(62);
            form3aVillageModel.setVillageQueryAns(edt_format3a_domain_4_1_status_1.getText().toString());
            myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);
            form3aVillageModel.setVillageQuery(63);
            form3aVillageModel.setVillageQueryAns(edt_format3a_domain_4_1_status_2.getText().toString());
            myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);
            form3aVillageModel.setVillageQuery(64);
            form3aVillageModel.setVillageQueryAns(edt_format3a_domain_4_1_status_3.getText().toString());
            myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);
            // Names are stored only when the third count is nonzero; the submit check has already
            // made sure that field is not blank. They are joined with "@_#" so that theview can
            // split them back; two rows "Aa" and "Bb" give "Aa@_#Bb".
            if (Integer.parseInt(edt_format3a_domain_4_1_status_3.getText().toString()) != 0) {
                form3aVillageModel.setVillageQuery(65);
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
     * Replaces all name rows with no_of_rows new ones, numbered from 1. Each row is its own
     * bordered TableLayout holding one TableRow, in which the serial number gets weight 0.5 and
     * the name field 1.5 of a weight sum of 2, a one-to-three split of the width. Each new field
     * is added to allEds_children in the same order it is added to the table, so list index j
     * matches displayed row j + 1. A count of zero or less leaves the table empty.
     */
    private void childrens_6_10_yrs(int no_of_rows) {
        tblEdtNameChildrens610Yrs.removeAllViews();
        allEds_children.clear();
        for (int i = 0; i < no_of_rows; i++) {
            TableLayout tableLayout = new TableLayout(this);
            TableLayout.LayoutParams tableRowParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT);
            tableRowParams.setMargins(0, 0, 0, 0);
            tableLayout.setLayoutParams(tableRowParams);
            tableLayout.setGravity(Gravity.CENTER);
            tableLayout.setBackgroundResource(R.drawable.field_bg_border);

            TableRow tr1 = new TableRow(this);
            tr1.setWeightSum(2);
            TableRow.LayoutParams param = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 0.5f);
            TableRow.LayoutParams param2 = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 1.5f);

            TextView tv = new TextView(this);
            tv.setPadding(20, 20, 20, 20);
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(Color.BLACK);
            tv.setBackgroundResource(R.drawable.field_bg_border);
            // The size comes from a dimension resource already converted to pixels, so
            // COMPLEX_UNIT_PX applies it without scaling it a second time.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen._12ssp));
            tv.setTypeface(tv.getTypeface(), Typeface.BOLD);
            tv.setLayoutParams(param);
            tv.setText(String.valueOf(i + 1));

            EditText tv2 = new EditText(this);
            allEds_children.add(tv2);
            tv2.setGravity(Gravity.CENTER);
            tv2.setPadding(20, 20, 20, 20);
            tv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen._12ssp));
            tv2.setTextColor(Color.BLACK);
            tv2.setBackgroundResource(R.drawable.field_bg_border);
            tv2.setInputType(InputType.TYPE_CLASS_TEXT);
            // The filter removes every character that is not an ASCII letter or a space from typed
            // or pasted text, and returns an empty source unchanged. The length filter caps a name
            // at 50 characters, the same maximum the submit check enforces.
            tv2.setFilters(new InputFilter[]{new InputFilter() {
                @Override
                public CharSequence filter(CharSequence src, int start,
                                           int end, Spanned dst, int dstart, int dend) {
                    if (src.toString().length() == 0)
                        return src;
                    if (getResources().getString(R.string.abc_space).contains("" + src.charAt(end - 1))) {
                        return src.toString().replaceAll("[^a-zA-Z ]+", "");
                    }
                    return src.toString().replaceAll("[^a-zA-Z ]+", "");
                }
            }, new InputFilter.LengthFilter(50)});
            tv2.setLayoutParams(param2);

            tr1.addView(tv);
            tr1.addView(tv2);
            tableLayout.addView(tr1);
            tblEdtNameChildrens610Yrs.addView(tableLayout, i);

        }
    }
    /**
     * Uploads the answers only when DetectConnection reports a connection; otherwise it shows the
     * no-internet dialog and leaves the rows already saved by offline_villageData in place. The
     * progress dialog stays up until a callback or an exception handler dismisses it.
     */
    private void submit_format3a_data() {
        if (DetectConnection.checkInternetConnection(this)) {
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Please Wait...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            try {
                {
                    JSONObject jsonObject = new JSONObject();
                    try {

                        // Empty or null location codes are sent as empty strings; domain is fixed
                        // at "4" and hh_details at "No".
                        jsonObject.put("statecode", TextUtils.isEmpty(_stateCode) ? "" : _stateCode);
                        jsonObject.put("districtcode", TextUtils.isEmpty(_districtCode) ? "" : _districtCode);
                        jsonObject.put("blockcode", TextUtils.isEmpty(_blockCode) ? "" : _blockCode);
                        jsonObject.put("gpcode", TextUtils.isEmpty(_gpCode) ? "" : _gpCode);
                        jsonObject.put("villagecode", TextUtils.isEmpty(_villageCode) ? "" : _villageCode);
                        jsonObject.put("createdby", TextUtils.isEmpty(_userId) ? "" : _userId);
                        jsonObject.put("domain", "4");
                        jsonObject.put("hh_details", "No");
                        jsonObject.put("hh_no_addr", Paper.book().exist("hh_no_addr") ? Paper.book().read("hh_no_addr", "") : "");
                        jsonObject.put("hh_head", Paper.book().exist("hh_head") ? Paper.book().read("hh_head", "") : "");
                        jsonObject.put("hh_members", Paper.book().exist("hh_members") ? Paper.book().read("hh_members", "") : "");
                        jsonObject.put("hh_mo", Paper.book().exist("hh_mo") ? Paper.book().read("hh_mo", "") : "");
                        jsonObject.put("category", Paper.book().exist("category") ? Paper.book().read("category", "") : "");
                        jsonObject.put("monitorableindicator", "4.1");
                        JSONArray dataArray = new JSONArray();
                        JSONObject jsonObject1 = null;
                        try {
                            jsonObject1 = new JSONObject();
                            jsonObject1.put("villageQuery", "62");
                            jsonObject1.put("villageQueryAns", edt_format3a_domain_4_1_status_1.getText().toString().trim());
                            dataArray.put(jsonObject1);
                            jsonObject1 = new JSONObject();
                            jsonObject1.put("villageQuery", "63");
                            jsonObject1.put("villageQueryAns", edt_format3a_domain_4_1_status_2.getText().toString().trim());
                            dataArray.put(jsonObject1);
                            jsonObject1 = new JSONObject();
                            jsonObject1.put("villageQuery", "64");
                            jsonObject1.put("villageQueryAns", edt_format3a_domain_4_1_status_3.getText().toString().trim());
                            dataArray.put(jsonObject1);

                            // Unlike the local copy, names are joined with commas here, so "Aa"
                            // and "Bb" become "Aa,Bb". Query 65 is sent whenever name rows exist.
                            StringBuilder name_of_children_household = new StringBuilder();
                            for (int i = 0; i < allEds_children.size(); i++) {
                                if (i == 0) {
                                    name_of_children_household = new StringBuilder(allEds_children.get(i).getText().toString());
                                } else {
                                    name_of_children_household.append(",").append(allEds_children.get(i).getText().toString());
                                }
                            }
                            if (allEds_children.size() > 0) {
                                jsonObject1 = new JSONObject();
                                jsonObject1.put("villageQuery", "65");
                                jsonObject1.put("villageQueryAns", name_of_children_household.toString());
                                dataArray.put(jsonObject1);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        try {
                            jsonObject.put("format_3_details", dataArray);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        RequestBody myreqbody = null;
                        try {
                            // The body is the JSON text of jsonObject, parsed and serialized once
                            // more, and sent with a JSON media type.
                            myreqbody = RequestBody.create(
                                    MediaType.parse("application/json; charset=utf-8"), new JSONObject(String.valueOf(jsonObject)).toString());

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Gson gson = new GsonBuilder().setLenient().create();
                        // A new Retrofit instance with a lenient Gson converter is built for each
                        // submit. The call runs asynchronously, and on Android its callbacks
                        // arrive on the main thread, where the toasts, DAO calls and finish run.
                        Retrofit retrofit = new Retrofit.Builder().baseUrl(AppConstantForJava.JAVA_BASE_URL).addConverterFactory(GsonConverterFactory.create(gson)).build();
                        APIInterface service = retrofit.create(APIInterface.class);
                        Call<CommonResponse> arrayListCall = service.upload_form3a_data(myreqbody);
                        arrayListCall.enqueue(new Callback<CommonResponse>() {
                            @Override
                            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                                int statusCode = response.code();
                                progressDialog.dismiss();
                                // Only HTTP 200 counts as success. Any other code keeps the local
                                // rows for a later attempt and shows a generic error.
                                if (statusCode == 200) {
                                    Toast.makeText(Format3a_domain4_1.this, response.body().getResponse(), Toast.LENGTH_SHORT).show();
                                    // On status 200, the saved 4.1 rows for this household are
                                    // deleted by id, and then the screen closes.
                                    List<Form3aVillageModel> form3alist = myAppDatabase.myDao().getForm3aVillageData();
                                    // Here the read has a default, so a missing address key gives
                                    // "" instead of failing, and "4.1".equals tolerates a null
                                    // indicator.
                                    String hhNoAddr = Paper.book().read("hh_no_addr", "");
                                    for (int i = 0; i < form3alist.size(); i++) {
                                        if (!(_gpCode.equals(form3alist.get(i).getGpcode()) && _villageCode.equals(form3alist.get(i).getVillageid()) && "4.1".equals(form3alist.get(i).getMonitorableindicator()) && hhNoAddr.equals(form3alist.get(i).getHh_no_addr()))) {
                                            continue;
                                        }
                                        Form3aVillageModel form3aVillageModel = new Form3aVillageModel();
                                        form3aVillageModel.setId(form3alist.get(i).getId());
                                        myAppDatabase.myDao().deleteForm3aVillageModel(form3aVillageModel);
                                    }
                                    finish();
                                } else
                                    Toast.makeText(Format3a_domain4_1.this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();

                            }

                            @Override
                            public void onFailure(Call<CommonResponse> call, Throwable t) {
                                // A network failure is logged with Timber and reported to the
                                // user, and the local rows are kept.
                                progressDialog.dismiss();
                                Timber.i("onFailure : " + t.getMessage());
                                Toast.makeText(Format3a_domain4_1.this, getResources().getString(R.string.msg_temporarily_unavailable), Toast.LENGTH_SHORT).show();
                            }
                        });

                    } catch (JSONException e) {
                        // A JSON error while building the request closes the progress dialog and
                        // shows the generic error; nothing is sent.
                        progressDialog.dismiss();
                        Toast.makeText(this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                progressDialog.dismiss();
                e.printStackTrace();
                Toast.makeText(this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
            }
        } else
            promptInternetConnect();

    }

    /**
     * Shows an alert that cannot be cancelled and whose only button closes it; the screen stays
     * open with the answers still filled in.
     */
    private void promptInternetConnect() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.title_alert_no_intenet);
        builder.setCancelable(false);
        //Setting message
        builder.setMessage(R.string.msg_alert_no_internet);

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

//Showing Alert Dialog
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        // Closes the database instance that theview built for this activity.
        myAppDatabase.close();
        super.onDestroy();
    }
}
