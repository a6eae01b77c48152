/*
 * Collects, checks, stores and uploads the answers to indicator 10.1 for one household. There are
 * four answers: a total (query 117), a part of it (118), the remainder (119) and, when the
 * remainder is above zero, one name per remaining person (120). theview reads location codes from
 * shared preferences, attaches watchers that keep item 3 equal to item 1 minus item 2, and refills
 * the fields from rows saved earlier. On submit, offline_villageData first replaces the
 * household's local rows, then submit_format3a_data posts the same answers as JSON. The list
 * allEds_children is the state that the row builder, validator, savers and restorer all share.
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
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import timber.log.Timber;

/**
 * Screen for indicator 10.1 of domain 10. The same gp code, village code and "hh_no_addr" key pick
 * out its rows when it restores, saves and deletes them.
 */
public class Format3a_domain10_1 extends AppCompatActivity {

    /**
     * Container for the generated name rows. It is emptied whenever the remainder in item 3 drops
     * to zero or an input becomes invalid.
     */
    private TableLayout tblEdtNameChildrens610Yrs;
    private LinearLayout linearDomain131Particulars;
    private EditText edt_format3a_domain_10_1_status_1;

    private LinearLayout linearDomain12Particulars;
    private EditText edt_format3a_domain_10_1_status_2;

    private LinearLayout linearDomain13Particulars;
    private EditText edt_format3a_domain_10_1_status_3;

    private LinearLayout linearDomain14Particulars;
    private Button format3a_domain_10_1_submit_btn;

    /**
     * The name fields built by childrens_6_10_yrs, in display order. The validator, both savers
     * and the restore loop all index into this list, so its order decides which saved name lands
     * in which row.
     */
    List<EditText> allEds_children = new ArrayList<EditText>();
    /**
     * Built in theview with main-thread queries allowed, so every DAO call in this class runs on
     * the UI thread. It is closed in onDestroy.
     */
    private MyAppDatabase myAppDatabase;
    private String _userId = null;
    private String _stateCode = null;
    private String _districtCode = null;
    private String _blockCode = null;
    private String _gpCode = null;
    private String _villageCode = null;
    /**
     * Household size read from preferences. It is the upper bound for item 1 and must parse as an
     * int when item 1 is edited.
     */
    private String _houseHold=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_format3a_domain10_1);

        // All view lookup, listener wiring and restoring of saved answers happens here, after the
        // layout is set.
        theview();
    }

    /**
     * Order matters: views are looked up before the watchers are attached, and the watchers are
     * attached before the restore loop at the end. That way, restoring items 1 and 2 fires the
     * watchers, which build the name rows the restored names are then written into.
     */
    private void theview() {
        tblEdtNameChildrens610Yrs = findViewById(R.id.tbl_edt_name_childrens_6_10_yrs);

        linearDomain131Particulars = findViewById(R.id.linear_domain_1_3_1_particulars);
        edt_format3a_domain_10_1_status_1 = findViewById(R.id.edt_format3a_domain_10_1_status_1);

        linearDomain12Particulars = findViewById(R.id.linear_domain_1_2_particulars);
        edt_format3a_domain_10_1_status_2 = findViewById(R.id.edt_format3a_domain_10_1_status_2);

        linearDomain13Particulars = findViewById(R.id.linear_domain_1_3_particulars);
        edt_format3a_domain_10_1_status_3 = findViewById(R.id.edt_format3a_domain_10_1_status_3);

        linearDomain14Particulars = findViewById(R.id.linear_domain_1_4_particulars);
        format3a_domain_10_1_submit_btn = findViewById(R.id.format3a_domain_10_1_submit_btn);

        // The database is opened by name per activity and released in onDestroy.
        myAppDatabase = Room.databaseBuilder(this, MyAppDatabase.class, "userdb")
                .allowMainThreadQueries().build();

        // The "form3a_*" keys hold the block, gp, village and household size chosen before this
        // screen opened. A missing key becomes an empty string, never null.
        SharedPreferences pref = getApplicationContext().getSharedPreferences("pmagy", 0);
        _userId = pref.getString("UserId", "");
        _stateCode = pref.getString("StateCode", "");
        _districtCode = pref.getString("DistrictCode", "");
        _blockCode = pref.getString("form3a_blockcode", "");
        _gpCode = pref.getString("form3a_gpcode", "");
        _villageCode = pref.getString("form3a_villagecode", "");
        _houseHold = pref.getString("form3a_houseHold", "");

        edt_format3a_domain_10_1_status_1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override
            public void afterTextChanged(Editable s) {

                // Empty input takes the else branch, which hides the item 2 to 4 sections and
                // drops every name row.
                if (s.length()>0) {
                    int total = Integer.parseInt(edt_format3a_domain_10_1_status_1.getText().toString());
                    // A total above the household size is rejected. Clearing the field fires this
                    // watcher again with empty text, so the hide-and-clear branch runs as well.
                    if (total>Integer.parseInt(_houseHold)){
                        Toast.makeText(Format3a_domain10_1.this, "This can not be greater than the No. of persons in the household", Toast.LENGTH_LONG).show();
                        edt_format3a_domain_10_1_status_1.setText("");
                        return;
                    }

                    // A zero total forces items 2 and 3 to "0". Setting item 2 fires its watcher,
                    // which gets 0 - 0 = 0 and clears the name rows.
                    if (total==0){
                        tblEdtNameChildrens610Yrs.removeAllViews();
                        allEds_children.clear();
                        edt_format3a_domain_10_1_status_2.setText("0");
                        edt_format3a_domain_10_1_status_3.setText("0");
                        return;
                    }
                    // Any other total resets items 2 and 3 so they are answered again against the
                    // new total. Emptying item 2 fires its watcher, which empties item 3 and drops
                    // the name rows.
                    edt_format3a_domain_10_1_status_2.setText("");
                    edt_format3a_domain_10_1_status_3.setText("");
                    linearDomain12Particulars.setVisibility(View.VISIBLE);
                    linearDomain13Particulars.setVisibility(View.VISIBLE);
                    linearDomain14Particulars.setVisibility(View.VISIBLE);

                    // Stops here while item 2 holds no number, since the remainder needs both
                    // values.
                    if (TextUtils.isEmpty(edt_format3a_domain_10_1_status_2.getText().toString())) {
                        return;
                    }
                    int f1 = Integer.parseInt(edt_format3a_domain_10_1_status_2.getText().toString());

                    // Remainder of the total after item 2, written into item 3. Example: total 5
                    // and item 2 of 2 give 3, and three name rows are built.
                    int f2 = total - f1;
                    edt_format3a_domain_10_1_status_3.setText(String.valueOf(f2));

                    if(f1>total){
                        edt_format3a_domain_10_1_status_2.setText("");
                        tblEdtNameChildrens610Yrs.removeAllViews();
                        allEds_children.clear();
                    } else if(f1==total){
                        tblEdtNameChildrens610Yrs.removeAllViews();
                        allEds_children.clear();
                    } else {
                        childrens_6_10_yrs(f2);
                    }
                } else {
                    linearDomain12Particulars.setVisibility(View.GONE);
                    linearDomain13Particulars.setVisibility(View.GONE);
                    linearDomain14Particulars.setVisibility(View.GONE);
                    edt_format3a_domain_10_1_status_3.setText("");
                    tblEdtNameChildrens610Yrs.removeAllViews();
                    allEds_children.clear();
                }
            }
        });

        edt_format3a_domain_10_1_status_2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override
            public void afterTextChanged(Editable s) {
                // Each non-empty edit of item 2 recomputes item 3 and rebuilds the name rows to
                // match.
                if (s.length()>0){
                    // Item 2 cannot be answered before item 1. The text is cleared again, which
                    // reaches the empty branch below.
                    if (TextUtils.isEmpty(edt_format3a_domain_10_1_status_1.getText().toString())) {
                        edt_format3a_domain_10_1_status_2.setText("");
                        Toast.makeText(Format3a_domain10_1.this,"Total of SL No 1 not found",Toast.LENGTH_SHORT).show();
                        return;
                    }

                    int total = Integer.parseInt(edt_format3a_domain_10_1_status_1.getText().toString());
                    int f1 = Integer.parseInt(edt_format3a_domain_10_1_status_2.getText().toString());
                    // Example: total 5 and item 2 of 2 give item 3 = 3 and three name rows. Item 2
                    // of 5 gives 0 and no rows. Item 2 of 7 first writes -2, then the branch below
                    // rejects it.
                    int f2 = total - f1;
                    edt_format3a_domain_10_1_status_3.setText(String.valueOf(f2));

                    // Clearing item 2 here fires this watcher again with empty text, which also
                    // empties item 3.
                    if (f1 > total) {
                        Toast.makeText(Format3a_domain10_1.this, "Total of SL No 2 can not be greater than SL No 1", Toast.LENGTH_SHORT).show();
                        edt_format3a_domain_10_1_status_2.setText("");
                        tblEdtNameChildrens610Yrs.removeAllViews();
                        allEds_children.clear();
                    } else if (f1 == total) {
                        tblEdtNameChildrens610Yrs.removeAllViews();
                        allEds_children.clear();
                    } else {
                        childrens_6_10_yrs(f2);
                    }
                } else {
                    // With no item 2 there is no remainder, so item 3 and all name rows are
                    // dropped.
                    edt_format3a_domain_10_1_status_3.setText("");
                    tblEdtNameChildrens610Yrs.removeAllViews();
                    allEds_children.clear();
                }
            }
        });

        format3a_domain_10_1_submit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Items 1 to 3 are checked in order, and only the first empty one gets an error
                // mark before returning.
                if (TextUtils.isEmpty(edt_format3a_domain_10_1_status_1.getText().toString().trim())) {
                    edt_format3a_domain_10_1_status_1.setError("Please fill out this field");
                    return;
                } else if (TextUtils.isEmpty(edt_format3a_domain_10_1_status_2.getText().toString().trim())) {
                    edt_format3a_domain_10_1_status_2.setError("Please fill out this field");
                    return;
                } else if (TextUtils.isEmpty(edt_format3a_domain_10_1_status_3.getText().toString().trim())) {
                    edt_format3a_domain_10_1_status_3.setError("Please fill out this field");
                    return;
                } else {
                    // Each generated name must be non-blank and 2 to 50 characters long. The first
                    // failing row gets the error and stops the submit.
                    for (int i=0;i<allEds_children.size();i++) {
                        if (allEds_children.get(i).getText().toString().trim().length() == 0) {
                            allEds_children.get(i).setError("Please fill out this field");
                            return;
                        } else if(allEds_children.get(i).getText().toString().length() < 2 || allEds_children.get(i).getText().toString().length() > 50) {
                            allEds_children.get(i).setError("Minimum 2 & Maximum 50 characters required.");
                            return;
                        }
                    }

                    // The local save runs before the upload, so the answers stay stored even when
                    // there is no connection or the request fails. They are removed only after a
                    // 200 reply.
                    offline_villageData();
                    submit_format3a_data();
                }
            }
        });

        // Restores answers saved earlier for this gp, village, indicator and household by query
        // number. Setting items 1 and 2 fires their watchers, so the name rows exist by the time
        // query 120 is handled, provided its row is read after those two.
        List<Form3aVillageModel> users = myAppDatabase.myDao().getForm3aVillageData();
        if (users.size() > 0) {
            for (int i = 0; i < users.size(); i++) {
                if (_gpCode.equals(users.get(i).getGpcode()) && _villageCode.equals(users.get(i).getVillageid())) {
                    if (users.get(i).getMonitorableindicator().equals("10.1") && users.get(i).getHh_no_addr().equals(Paper.book().read("hh_no_addr").toString())) {
                        if (users.get(i).getVillageQuery() == 117){
                            edt_format3a_domain_10_1_status_1.setText(users.get(i).getVillageQueryAns());
                        }
                        if (users.get(i).getVillageQuery() == 118){
                            edt_format3a_domain_10_1_status_2.setText(users.get(i).getVillageQueryAns());
                        }
                        if (users.get(i).getVillageQuery() == 119){
                            edt_format3a_domain_10_1_status_3.setText(users.get(i).getVillageQueryAns());
                        }
                        if (users.get(i).getVillageQuery() == 120){
                            // Names were stored joined by "@_#". Piece j fills name field j, so
                            // there must be at least as many fields as pieces.
                            String[] s = Objects.requireNonNull(users.get(i).getVillageQueryAns()).split("@_#");
                            for (int j = 0; j<s.length;j++){
                                allEds_children.get(j).setText(s[j]);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Writes the current answers as local rows, one per query, after first deleting this
     * household's older rows for indicator 10.1. Location, creator and household details go into
     * every row.
     */
    private void offline_villageData() {
        Form3aVillageModel form3aVillageModel = new Form3aVillageModel();
        form3aVillageModel.setStatecode(_stateCode);
        form3aVillageModel.setDistrictcode(_districtCode);
        form3aVillageModel.setBlockcode(_blockCode);
        form3aVillageModel.setGpcode(_gpCode);
        form3aVillageModel.setVillageid(_villageCode);
        form3aVillageModel.setDomain(10);
        form3aVillageModel.setMonitorableindicator("10.1");
        form3aVillageModel.setCreatedby(_userId);
        // Household details come from the Paper store. A missing key is saved as an empty string.
        form3aVillageModel.setHh_no_addr(Paper.book().exist("hh_no_addr") ? Paper.book().read("hh_no_addr", "").toString():"");
        form3aVillageModel.setHh_head(Paper.book().exist("hh_head") ? Paper.book().read("hh_head", "").toString():"");
        form3aVillageModel.setHh_members(Paper.book().exist("hh_members") ? Paper.book().read("hh_members", "").toString():"");
        form3aVillageModel.setHh_mo(Paper.book().exist("hh_mo") ? Paper.book().read("hh_mo", "").toString():"");
        form3aVillageModel.setCategory(Paper.book().exist("category") ? Paper.book().read("category", "").toString():"");

        // This flag is not changed before it is tested, so the insert block below runs on every
        // call.
        boolean insert_more=false;
        List<Form3aVillageModel> users = myAppDatabase.myDao().getForm3aVillageData();
        if (users.size()>0){
            for (int i=0;i<users.size();i++){
                if (_gpCode.equals(users.get(i).getGpcode()) && _villageCode.equals(users.get(i).getVillageid())) {
                    // A match means rows for this village, indicator 10.1 and household already
                    // exist. They are removed, so the new answers are written in their place.
                    if (users.get(i).getMonitorableindicator().equals("10.1") && users.get(i).getHh_no_addr().equals(Paper.book().read("hh_no_addr").toString())){
                        // The delete is issued with a model that carries only the id of the old
                        // row.
                        Form3aVillageModel oldRow = new Form3aVillageModel();
                        oldRow.setId(users.get(i).getId());
                        myAppDatabase.myDao().deleteForm3aVillageModel(oldRow);
                    }
                }
            }
        }

        if (!insert_more) {

            // The one model object is reused: only the query number and answer change between
            // inserts, so every row carries the same location and household fields.
            form3aVillageModel.setVillageQuery(117);
            form3aVillageModel.setVillageQueryAns(edt_format3a_domain_10_1_status_1.getText().toString());
            myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);

            form3aVillageModel.setVillageQuery(118);
            form3aVillageModel.setVillageQueryAns(edt_format3a_domain_10_1_status_2.getText().toString());
            myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);

            form3aVillageModel.setVillageQuery(119);
            form3aVillageModel.setVillageQueryAns(edt_format3a_domain_10_1_status_3.getText().toString());
            myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);

            // A remainder of zero means there are no name fields, so no row for query 120 is
            // written. Item 3 must parse as an int here; the submit check has already made sure it
            // is not empty.
            if (Integer.parseInt(edt_format3a_domain_10_1_status_3.getText().toString())!=0) {
                form3aVillageModel.setVillageQuery(120);
                StringBuilder stringBuilder = new StringBuilder();
                for (int i = 0; i < allEds_children.size(); i++) {
                    // Names are joined with "@_#", the separator the restore loop in theview
                    // splits on. For example, "Ram" and "Sita" become "Ram@_#Sita".
                    if (i == 0) stringBuilder.append(allEds_children.get(i).getText().toString());
                    else stringBuilder.append("@_#").append(allEds_children.get(i).getText().toString());
                }
                form3aVillageModel.setVillageQueryAns(stringBuilder.toString());
                myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);
            }
        }

    }

    /**
     * Rebuilds the name area with exactly no_of_rows rows and re-registers each new field in
     * allEds_children. The old rows and list entries are dropped first, so previously typed names
     * are lost on every rebuild.
     */
    private void childrens_6_10_yrs(int no_of_rows) {
        tblEdtNameChildrens610Yrs.removeAllViews();
        allEds_children.clear();
        for (int i = 0; i < no_of_rows; i++) {
            // Each row gets its own bordered TableLayout, added at index i so rows appear in
            // creation order.
            TableLayout tableLayout = new TableLayout(this);
            TableLayout.LayoutParams tableRowParams1 = new TableLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            tableRowParams1.setMargins(0, 0, 0, 0);
            tableLayout.setLayoutParams(tableRowParams1);
            tableLayout.setGravity(Gravity.CENTER);
            tableLayout.setBackgroundResource(R.drawable.field_bg_border);

            TableRow tr1 = new TableRow(this);
            // With a weight sum of 2, the number label (0.5) takes a quarter of the width and the
            // name field (1.5) takes three quarters.
            tr1.setWeightSum(2);
            TableRow.LayoutParams param1 = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 0.5f);
            TableRow.LayoutParams param2 = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 1.5f);

            TextView tv1 = new TextView(this);
            tv1.setPadding(20, 20, 20, 20);
            tv1.setGravity(Gravity.CENTER);
            tv1.setTextColor(Color.BLACK);
            tv1.setBackgroundResource(R.drawable.field_bg_border);
            tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen._12ssp));
            tv1.setTypeface(tv1.getTypeface(), Typeface.BOLD);
            tv1.setLayoutParams(param1);
            // The label shows the 1-based row number. For example, the third field is labelled 3.
            tv1.setText(String.valueOf(i + 1));

            EditText tv2 = new EditText(this);
            // The field is added to the shared list at the same index as its row, which keeps the
            // saved names and the rows aligned.
            allEds_children.add(tv2);

            tv2.setGravity(Gravity.CENTER);
            tv2.setPadding(20, 20, 20, 20);
            tv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen._12ssp));
            tv2.setTextColor(Color.BLACK);
            tv2.setBackgroundResource(R.drawable.field_bg_border);
            tv2.setInputType(InputType.TYPE_CLASS_TEXT);

            InputFilter inputFilter = new InputFilter() { //for text
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

                    // Empty source text, as produced by deletions, passes through unchanged.
                    if (source.toString().length() == 0) {
                        return source;
                    } else {
                        // Both branches strip every character other than ASCII letters and spaces
                        // from the inserted text. So typing "Ab1c" keeps "Abc", and digits or
                        // punctuation never enter a name.
                        if (getResources().getString(R.string.abc_space).contains("" + source.charAt(end - 1))) {  //space
                            String extract1 = source.toString().replaceAll("[^a-zA-Z ]+", "");
                            return extract1;
                        } else {
                            String extract = source.toString().replaceAll("[^a-zA-Z ]+", "");
                            return extract;
                        }
                    }
                }
            };

            // The letter filter runs first, then the cap of 50 characters, which matches the upper
            // bound checked on submit.
            tv2.setFilters(new InputFilter[]{inputFilter, new InputFilter.LengthFilter(50)});
            tv2.setLayoutParams(param2);
            tr1.addView(tv1);
            tr1.addView(tv2);
            tableLayout.addView(tr1);
            tblEdtNameChildrens610Yrs.addView(tableLayout, i);
        }
    }

    /**
     * Uploads the answers as one JSON request when a connection is detected, otherwise shows an
     * alert. The progress dialog is dismissed on every outcome: response, failure or exception
     * while building the request.
     */
    private void submit_format3a_data() {
        if (DetectConnection.checkInternetConnection(this)) {
            final ProgressDialog progressDialog = new ProgressDialog(Format3a_domain10_1.this);
            progressDialog.setMessage("Please Wait...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();

            try {
                JSONObject jsonObject = new JSONObject();
                try {

                    // Empty or null codes are sent as empty strings rather than being left out of
                    // the JSON.
                    jsonObject.put("statecode", TextUtils.isEmpty(_stateCode) ? "" : _stateCode);
                    jsonObject.put("districtcode", TextUtils.isEmpty(_districtCode) ? "" : _districtCode);
                    jsonObject.put("blockcode", TextUtils.isEmpty(_blockCode) ? "" : _blockCode);
                    jsonObject.put("gpcode", TextUtils.isEmpty(_gpCode) ? "" : _gpCode);
                    jsonObject.put("villagecode", TextUtils.isEmpty(_villageCode) ? "" : _villageCode);
                    jsonObject.put("createdby", TextUtils.isEmpty(_userId) ? "" : _userId);
                    jsonObject.put("domain", "10");
                    // The household details are sent alongside the answers, read from the same
                    // Paper keys that the local save uses.
                    jsonObject.put("hh_details","No");
                    jsonObject.put("hh_no_addr", Paper.book().exist("hh_no_addr") ? Paper.book().read("hh_no_addr", "").toString():"");
                    jsonObject.put("hh_head", Paper.book().exist("hh_head") ? Paper.book().read("hh_head", "").toString():"");
                    jsonObject.put("hh_members", Paper.book().exist("hh_members") ? Paper.book().read("hh_members", "").toString():"");
                    jsonObject.put("hh_mo", Paper.book().exist("hh_mo") ? Paper.book().read("hh_mo", "").toString():"");
                    jsonObject.put("category", Paper.book().exist("category") ? Paper.book().read("category", "").toString():"");
                    jsonObject.put("monitorableindicator", "10.1");

                    // Holds one object per query number with its answer. Query 120 is added only
                    // when name fields exist.
                    JSONArray dataArray1 = new JSONArray();
                    try {
                        JSONObject jsonObject1 = new JSONObject();
                        jsonObject1.put("villageQuery", "117");
                        jsonObject1.put("villageQueryAns", edt_format3a_domain_10_1_status_1.getText().toString().trim());
                        dataArray1.put(jsonObject1);

                        jsonObject1 = new JSONObject();
                        jsonObject1.put("villageQuery", "118");
                        jsonObject1.put("villageQueryAns", edt_format3a_domain_10_1_status_2.getText().toString().trim());
                        dataArray1.put(jsonObject1);

                        jsonObject1 = new JSONObject();
                        jsonObject1.put("villageQuery", "119");
                        jsonObject1.put("villageQueryAns", edt_format3a_domain_10_1_status_3.getText().toString().trim());
                        dataArray1.put(jsonObject1);

                        // Unlike the local save, the uploaded names are joined with commas. For
                        // example, "Ram" and "Sita" become "Ram,Sita".
                        StringBuilder name_of_children_household = new StringBuilder();
                        for (int i = 0; i < allEds_children.size(); i++) {
                            if (i == 0)
                                name_of_children_household = new StringBuilder(allEds_children.get(i).getText().toString());
                            else
                                name_of_children_household.append(",").append(allEds_children.get(i).getText().toString());
                        }
                        if (allEds_children.size() >0) {
                            jsonObject1 = new JSONObject();
                            jsonObject1.put("villageQuery", "120");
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
                        // The object is serialised, parsed again and re-serialised before being
                        // wrapped as a UTF-8 JSON body.
                        myreqbody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), (new JSONObject(String.valueOf(jsonObject))).toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // A lenient Gson and a fresh Retrofit client are built for each upload. The
                    // reply is read as a CommonResponse.
                    Gson gson = new GsonBuilder()
                            .setLenient()
                            .create();
                    Retrofit retrofit = new Retrofit.Builder()
                            .baseUrl(AppConstantForJava.JAVA_BASE_URL)
                            .addConverterFactory(GsonConverterFactory.create(gson))
                            .build();
                    final APIInterface service = retrofit.create(APIInterface.class);
                    Call<CommonResponse> arrayListCall = service.upload_form3a_data(myreqbody);
                    // enqueue runs the request off the UI thread and delivers the callbacks later.
                    // Everything after this call returns at once, while the dialog stays up.
                    arrayListCall.enqueue(new retrofit2.Callback<CommonResponse>() {
                        @Override
                        public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                            // Only status 200 counts as success. Any other status keeps the local
                            // rows, so the saved answers are restored the next time the screen
                            // opens.
                            int statusCode = response.code();
                            progressDialog.dismiss();
                            if (statusCode == 200) {
                                Toast.makeText(Format3a_domain10_1.this, response.body().getResponse(), Toast.LENGTH_SHORT).show();
                                // On a 200 reply the locally stored rows of this household, village
                                // and indicator are deleted by id, and the screen closes.
                                List<Form3aVillageModel> form3alist = myAppDatabase.myDao().getForm3aVillageData();
                                // A missing "hh_no_addr" key reads as an empty string. Only rows
                                // whose household matches it are deleted.
                                String hhNoAddr = Paper.book().read("hh_no_addr", "");
                                for (int i = 0; i < form3alist.size(); i++) {
                                    // The whole condition is negated: rows from another gp,
                                    // village, indicator or household are skipped, and each
                                    // matching row is deleted by id.
                                    if (!(_gpCode.equals(form3alist.get(i).getGpcode()) && _villageCode.equals(form3alist.get(i).getVillageid())
                                            && "10.1".equals(form3alist.get(i).getMonitorableindicator())
                                            && hhNoAddr.equals(form3alist.get(i).getHh_no_addr()))) {
                                        continue;
                                    }
                                    Form3aVillageModel form3aVillageModel = new Form3aVillageModel();
                                    form3aVillageModel.setId(form3alist.get(i).getId());
                                    myAppDatabase.myDao().deleteForm3aVillageModel(form3aVillageModel);
                                }
                                finish();
                            } else {
                                Toast.makeText(Format3a_domain10_1.this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<CommonResponse> call, Throwable t) {
                            progressDialog.dismiss();
                            // A network failure keeps the locally saved rows and only reports that
                            // the service is unavailable.
                            Timber.i("onFailure : " + t.getMessage());
                            Toast.makeText(Format3a_domain10_1.this, getResources().getString(R.string.msg_temporarily_unavailable), Toast.LENGTH_SHORT).show();
                        }
                    });
                } catch (JSONException e) {
                    // A JSON error while building the request closes the dialog, and nothing is
                    // sent.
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
     * Shown when no connection is detected. The answers were already saved locally by then, so
     * closing the alert loses nothing.
     */
    private void promptInternetConnect() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(R.string.title_alert_no_intenet);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setMessage(R.string.msg_alert_no_internet);
        alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    @Override
    protected void onDestroy() {
        // Closes the database opened in theview before the activity is torn down.
        myAppDatabase.close();
        super.onDestroy();
    }
}
