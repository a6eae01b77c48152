/*
 * Collects three household counts for monitorable indicator 2.4 of domain 2, plus a name for each
 * person counted in the third figure, then saves them to a local Room table and posts them as JSON
 * to a server. The `theview` method wires the views and reads location codes from
 * SharedPreferences. It also attaches watchers that keep SL 3 equal to SL 1 minus SL 2 and rebuild
 * the name rows, then reloads answers stored earlier for the same household. On submit, validation
 * runs, `offline_villageData` replaces the stored rows and `submit_format3a_data` uploads them;
 * the activity finishes only on HTTP 200. The database handle is opened in `theview` and closed in
 * `onDestroy`.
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
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import timber.log.Timber;

public class Format3a_domain2_4 extends AppCompatActivity {

    private LinearLayout linearDomain131Particulars, linearDomain12Particulars, linearDomain13Particulars,
            linearDomain14Particulars;
    /**
     * SL 1 is the total entered by the user, SL 2 is a part of it, and SL 3 is written by the
     * watchers as SL 1 minus SL 2; the user can still edit SL 3.
     */
    private EditText edtFormat3bDomain24Status1, edtFormat3bDomain24Status2, edtFormat3bDomain24Status3;
    /**
     * Holds one bordered row per name field; `childrens_6_10_yrs` clears and rebuilds it whenever
     * SL 3 yields a new row count.
     */
    private TableLayout tblEdtNameChildrens1617Yrs;
    private Button format3aDomain24SubmitBtn;

    /**
     * Name fields in the same order as the table rows. `childrens_6_10_yrs` clears and refills it
     * together with the table, submit validates each entry, and both save paths join the entries
     * in this order.
     */
    List<EditText> allEds_children = new ArrayList<EditText>();

    /**
     * Read once in `theview`. `_houseHold` must hold a decimal integer before SL 1 is edited,
     * because the SL 1 watcher parses it as the upper bound.
     */
    private String _userId = null, _stateCode = null, _districtCode = null, _blockCode = null, _gpCode = null,
            _villageCode = null, _houseHold = null;

    /**
     * Built in `theview` with main-thread queries allowed, so every DAO call in this class runs
     * synchronously on the UI thread.
     */
    private MyAppDatabase myAppDatabase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_format3a_domain2_4);

        theview();
    }

    @Override
    protected void onDestroy() {
        // Guards against a destroy that happens before `theview` has built the database.
        if (myAppDatabase != null) {
            myAppDatabase.close();
        }
        super.onDestroy();
    }

    private void theview() {

        // `allowMainThreadQueries` is what lets the restore loop below, and the submit handler,
        // query and write the database directly on the UI thread.
        myAppDatabase = Room.databaseBuilder(this, MyAppDatabase.class, "userdb").allowMainThreadQueries().build();

        linearDomain131Particulars = findViewById(R.id.linear_domain_1_3_1_particulars);
        edtFormat3bDomain24Status1 = findViewById(R.id.edt_format3b_domain2_4_status_1);
        linearDomain12Particulars = findViewById(R.id.linear_domain_1_2_particulars);
        edtFormat3bDomain24Status2 = findViewById(R.id.edt_format3b_domain2_4_status_2);
        edtFormat3bDomain24Status3 = findViewById(R.id.edt_format3b_domain2_4_status_3);
        linearDomain13Particulars = findViewById(R.id.linear_domain_1_3_particulars);
        linearDomain14Particulars = findViewById(R.id.linear_domain_1_4_particulars);
        tblEdtNameChildrens1617Yrs = findViewById(R.id.tbl_edt_name_childrens_16_17_yrs);
        format3aDomain24SubmitBtn = findViewById(R.id.format3a_domain_2_4_submit_btn);

        // Mode 0 is `Context.MODE_PRIVATE`; the household-level keys with the form3a_ prefix are
        // expected to have been written before this screen opens.
        SharedPreferences pref = getApplicationContext().getSharedPreferences("pmagy", 0); // 0 - for private mode

        _userId = pref.getString("UserId", "");
        _stateCode = pref.getString("StateCode", "");
        _districtCode = pref.getString("DistrictCode", "");
        _blockCode = pref.getString("form3a_blockcode", "");
        _gpCode = pref.getString("form3a_gpcode", "");
        _villageCode = pref.getString("form3a_villagecode", "");
        _houseHold = pref.getString("form3a_houseHold", "");

        // Validates SL 1 against the household size and, when SL 1 is valid, shows the sections
        // for SL 2 to SL 4 and resets the fields that depend on it.
        edtFormat3bDomain24Status1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0) {
                    int total_number_of_persons_in_household = Integer.parseInt(edtFormat3bDomain24Status1.getText().toString());
                    // Example: with `_houseHold` "5", typing 6 shows the toast and clears SL 1.
                    // Clearing re-enters this watcher with empty text, which hides the sections
                    // and removes the name rows.
                    if (total_number_of_persons_in_household > Integer.parseInt(_houseHold)) {
                        Toast.makeText(Format3a_domain2_4.this, "This can not be greater than the No. of persons in the household",
                                Toast.LENGTH_LONG).show();
                        edtFormat3bDomain24Status1.setText("");
                    } else {
                        // A zero total leaves nobody to name. Setting SL 2 to "0" fires the SL 2
                        // watcher, where 0 equals 0, so the table and `allEds_children` are
                        // emptied there.
                        if (total_number_of_persons_in_household == 0) {
                            tblEdtNameChildrens1617Yrs.removeAllViews();
                            edtFormat3bDomain24Status2.setText("0");
                            edtFormat3bDomain24Status3.setText("0");
                        } else {
                            // Setting SL 2 to empty fires the SL 2 watcher's empty branch, which
                            // clears SL 3 and the table before the two lines below run.
                            edtFormat3bDomain24Status2.setText("");
                            edtFormat3bDomain24Status3.setText("");

                            linearDomain12Particulars.setVisibility(View.VISIBLE);
                            linearDomain13Particulars.setVisibility(View.VISIBLE);
                            linearDomain14Particulars.setVisibility(View.VISIBLE);

                            // When SL 2 holds a number, SL 3 and the name rows are recomputed from
                            // the new total using the same rules as the SL 2 watcher.
                            if (!TextUtils.isEmpty(edtFormat3bDomain24Status2.getText().toString())) {
                                int s2 = Integer.parseInt(edtFormat3bDomain24Status2.getText().toString());
                                int s3 = total_number_of_persons_in_household - s2;
                                edtFormat3bDomain24Status3.setText(String.valueOf(s3));

                                if (s2 > total_number_of_persons_in_household) {
                                    Toast.makeText(Format3a_domain2_4.this, "Total of SL No 2 can not be greater than SL No 1",
                                            Toast.LENGTH_SHORT).show();
                                    edtFormat3bDomain24Status2.setText("");
                                    tblEdtNameChildrens1617Yrs.removeAllViews();
                                } else if (s2 == total_number_of_persons_in_household) {
                                    tblEdtNameChildrens1617Yrs.removeAllViews();
                                } else {
                                    childrens_6_10_yrs(s3);
                                }
                            }
                        }
                    }
                } else {
                    // An empty SL 1 hides the dependent sections and drops SL 3 and the name rows,
                    // so nothing stale remains if a new total is typed.
                    linearDomain12Particulars.setVisibility(View.GONE);
                    linearDomain13Particulars.setVisibility(View.GONE);
                    linearDomain14Particulars.setVisibility(View.GONE);
                    edtFormat3bDomain24Status3.setText("");
                    tblEdtNameChildrens1617Yrs.removeAllViews();
                }
            }
        });

        // Recomputes SL 3 and the number of name rows whenever SL 2 changes.
        edtFormat3bDomain24Status2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0) {
                    // SL 2 cannot be set before SL 1. Clearing SL 2 here re-enters this watcher
                    // with empty text and takes the branch at the bottom.
                    if (TextUtils.isEmpty(edtFormat3bDomain24Status1.getText().toString())) {
                        edtFormat3bDomain24Status2.setText("");
                        Toast.makeText(Format3a_domain2_4.this, "Total of SL No 1 not found", Toast.LENGTH_SHORT).show();
                    } else {
                        int total_number_of_persons_in_household = Integer.parseInt(edtFormat3bDomain24Status1.getText().toString());
                        int s2 = Integer.parseInt(edtFormat3bDomain24Status2.getText().toString());
                        // Example: SL 1 = 5 and SL 2 = 3 give SL 3 = 2, and the final branch
                        // builds two name rows.
                        int s3 = total_number_of_persons_in_household - s2;
                        edtFormat3bDomain24Status3.setText(String.valueOf(s3));

                        // A negative SL 3 is written briefly in this case. Clearing SL 2 then
                        // re-enters the watcher, which empties SL 3 again.
                        if (s2 > total_number_of_persons_in_household) {
                            Toast.makeText(Format3a_domain2_4.this, "Total of SL No 2 can not be greater than SL No 1", Toast.LENGTH_SHORT).show();
                            edtFormat3bDomain24Status2.setText("");
                            tblEdtNameChildrens1617Yrs.removeAllViews();
                        } else if (s2 == total_number_of_persons_in_household) {
                            tblEdtNameChildrens1617Yrs.removeAllViews();
                            allEds_children.clear();
                        } else {
                            childrens_6_10_yrs(s3);
                        }
                    }
                } else {
                    edtFormat3bDomain24Status3.setText("");
                    tblEdtNameChildrens1617Yrs.removeAllViews();
                }
            }
        });

        // Required fields are checked in order SL 1, SL 2, SL 3. Only the first empty one gets an
        // error, and nothing is saved.
        format3aDomain24SubmitBtn.setOnClickListener(v -> {
            if (TextUtils.isEmpty(edtFormat3bDomain24Status1.getText().toString().trim())) {
                edtFormat3bDomain24Status1.setError("Please fill out this field");
            } else if (TextUtils.isEmpty(edtFormat3bDomain24Status2.getText().toString().trim())) {
                edtFormat3bDomain24Status2.setError("Please fill out this field");
            } else if (TextUtils.isEmpty(edtFormat3bDomain24Status3.getText().toString().trim())) {
                edtFormat3bDomain24Status3.setError("Please fill out this field");
            } else {
                // Each name must be non-blank after trimming and 2 to 50 characters long before
                // trimming. The first failing row gets the error and stops the submit.
                for (int i = 0; i < allEds_children.size(); i++) {
                    if (allEds_children.get(i).getText().toString().trim().length() == 0) {
                        allEds_children.get(i).setError("Please fill out this field");
                        return;
                    } else if (allEds_children.get(i).getText().toString().length() < 2 ||
                            allEds_children.get(i).getText().toString().length() > 50) {
                        allEds_children.get(i).setError("Minimum 2 & Maximum 50 characters required.");
                        return;
                    }
                }

                // The local save runs before the connectivity check inside `submit_format3a_data`,
                // so answers are kept even when offline or when the upload fails.
                offline_villageData();

                submit_format3a_data();
            }
        });

        // Restores answers saved by `offline_villageData` for the same GP, village, indicator
        // "2.4" and Paper key hh_no_addr. Query ids 17, 18 and 19 map to SL 1, SL 2 and SL 3, and
        // 20 holds the names.
        List<Form3aVillageModel> users = myAppDatabase.myDao().getForm3aVillageData();
        if (users.size() > 0) {
            for (int j=0; j < users.size(); j++) {
                if (_gpCode.equals(users.get(j).getGpcode()) &&
                        _villageCode.equals(users.get(j).getVillageid())  &&
                        users.get(j).getMonitorableindicator().equals("2.4")&&
                        users.get(j).getHh_no_addr().equals(Paper.book().read("hh_no_addr", ""))) {

                    if (users.get(j).getVillageQuery() == 17) {
                        // Setting SL 1 and SL 2 fires their watchers, which recompute SL 3 and
                        // create the name rows that query 20 fills in below.
                        edtFormat3bDomain24Status1.setText(users.get(j).getVillageQueryAns());
                    }

                    if (users.get(j).getVillageQuery() == 18) {
                        edtFormat3bDomain24Status2.setText(users.get(j).getVillageQueryAns());
                    }

                    if (users.get(j).getVillageQuery() == 19) {
                        edtFormat3bDomain24Status3.setText(users.get(j).getVillageQueryAns());
                    }

                    if (users.get(j).getVillageQuery() == 20) {
                        String str = users.get(j).getVillageQueryAns();
                        // Names are stored joined by "@_#". `requireNonNull` throws
                        // `NullPointerException` on a null answer, and the loop expects at least
                        // as many name rows as split parts.
                        String[] nameOfChildrenArray = Objects.requireNonNull(str).split("@_#");
                        for (int i = 0; i < nameOfChildrenArray.length; i++) {
                            allEds_children.get(i).setText(nameOfChildrenArray[i]);
                        }
                    }
                }
            }
        }
    }

    /**
     * Writes the current answers to Room as one row per question. It first deletes the rows that
     * the restore loop in `theview` would match, using the same GP, village, indicator and
     * household criteria.
     */
    private void offline_villageData() {
        Form3aVillageModel form3aVillageModel = new Form3aVillageModel();
        form3aVillageModel.setStatecode(_stateCode);
        form3aVillageModel.setDistrictcode(_districtCode);
        form3aVillageModel.setBlockcode(_blockCode);
        form3aVillageModel.setGpcode(_gpCode);
        form3aVillageModel.setVillageid(_villageCode);
        form3aVillageModel.setDomain(2);
        form3aVillageModel.setMonitorableindicator("2.4");
        // Each household field comes from Paper storage, with an empty string when the key is
        // absent; the restore loop compares against the same hh_no_addr value.
        form3aVillageModel.setHh_no_addr(Paper.book().exist("hh_no_addr") ? Paper.book().read("hh_no_addr", "") : "");
        form3aVillageModel.setHh_head(Paper.book().exist("hh_head") ? Paper.book().read("hh_head", "") : "");
        form3aVillageModel.setHh_members(Paper.book().exist("hh_members") ? Paper.book().read("hh_members", "") : "");
        form3aVillageModel.setHh_mo(Paper.book().exist("hh_mo") ? Paper.book().read("hh_mo", "") : "");
        form3aVillageModel.setCategory(Paper.book().exist("category") ? Paper.book().read("category", "") : "");
        form3aVillageModel.setCreatedby(_userId);

        boolean insert_more = false;
        List<Form3aVillageModel> users = myAppDatabase.myDao().getForm3aVillageData();
        if (users.size() > 0) {
            for (int j=0; j < users.size(); j++) {
                if (_gpCode.equals(users.get(j).getGpcode()) &&
                        _villageCode.equals(users.get(j).getVillageid())  &&
                        users.get(j).getMonitorableindicator().equals("2.4")&&
                        users.get(j).getHh_no_addr().equals(Paper.book().read("hh_no_addr", ""))) {

                    myAppDatabase.myDao().deleteForm3aVillageModel(users.get(j));
                }
            }
        }

        // Records stored earlier for this household and indicator are removed above, so the
        // current answers replace them.
        if (!insert_more) {
            // The same model instance is reused for every insert; only the query id and answer
            // change between calls.
            form3aVillageModel.setVillageQuery(17);
            form3aVillageModel.setVillageQueryAns(edtFormat3bDomain24Status1.getText().toString());
            myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);

            form3aVillageModel.setVillageQuery(18);
            form3aVillageModel.setVillageQueryAns(edtFormat3bDomain24Status2.getText().toString());
            myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);

            form3aVillageModel.setVillageQuery(19);
            form3aVillageModel.setVillageQueryAns(edtFormat3bDomain24Status3.getText().toString());
            myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);

            // SL 3 is non-empty here because submit validates it first. `Integer.parseInt` would
            // throw on non-numeric text. Example: SL 3 = "2" with names Asha and Ravi stores
            // "Asha@_#Ravi" under query 20.
            if (Integer.parseInt(edtFormat3bDomain24Status3.getText().toString()) != 0) {
                form3aVillageModel.setVillageQuery(20);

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
     * Rebuilds the name table with `no_of_rows` rows. Clearing the list first keeps list index i
     * matched to row i; a count of zero or less leaves the table empty.
     */
    private void childrens_6_10_yrs(int no_of_rows) {
        tblEdtNameChildrens1617Yrs.removeAllViews();
        allEds_children.clear();

        for (int i = 0; i < no_of_rows; i++) {
            // TABLE LAYOUT
            TableLayout tableLayout = new TableLayout(this);

            TableLayout.LayoutParams tableRowParams = new TableLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            tableRowParams.setMargins(0, 0, 0, 0);
            tableLayout.setLayoutParams(tableRowParams);
            tableLayout.setGravity(Gravity.CENTER);
            tableLayout.setBackgroundResource(R.drawable.field_bg_border);


            TableRow tr1 = new TableRow(this);
            tr1.setWeightSum(2.0f);
            // Width 0 with weights 0.5 and 1.5 out of 2.0 gives the serial cell a quarter of the
            // row and the name field three quarters.
            TableRow.LayoutParams param1 = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 0.5f);
            TableRow.LayoutParams param2 = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 1.5f);

            TextView tv1 = new TextView(this);
            tv1.setPadding(20, 20, 20, 20);
            tv1.setGravity(Gravity.CENTER);
            tv1.setTextColor(Color.BLACK);
            tv1.setBackgroundResource(R.drawable.field_bg_border);
            // The dimension is already in pixels, so `COMPLEX_UNIT_PX` stops it being scaled a
            // second time.
            tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen._12ssp));
            tv1.setTypeface(tv1.getTypeface(), Typeface.BOLD);
            tv1.setLayoutParams(param1);
            // Serial numbers start at 1 while list indexes start at 0.
            tv1.setText(String.valueOf(i + 1));


            EditText tv2 = new EditText(this);
            // Added at creation, so the list order matches the displayed serial numbers.
            allEds_children.add(tv2);
            tv2.setGravity(Gravity.CENTER);
            tv2.setPadding(20, 20, 20, 20);
            tv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen._12ssp));
            tv2.setTextColor(Color.BLACK);
            tv2.setBackgroundResource(R.drawable.field_bg_border);
            tv2.setInputType(InputType.TYPE_CLASS_TEXT);
            // The first filter strips characters from inserted text; `LengthFilter(50)` then caps
            // the field, matching the 50-character limit that submit checks.
            tv2.setFilters(new InputFilter[]{
                    new InputFilter() {
                        @Override
                        public CharSequence filter(CharSequence src, int start, int end, Spanned dst, int dstart, int dend) {
                            // Deletions arrive with empty source text and pass through unchanged,
                            // so characters can still be erased.
                            if (src.toString().length() == 0) {
                                return src;
                            } else {
                                // Either way the inserted text is reduced to ASCII letters and
                                // spaces, e.g. pasting "Asha-2" yields "Asha".
                                if (getResources().getString(R.string.abc_space).contains("" + src.charAt(end - 1))) {
                                    String extract = src.toString().replaceAll("[^a-zA-Z ]+", "");
                                    return extract;
                                } else {
                                    String extract = src.toString().replaceAll("[^a-zA-Z ]+", "");
                                    return extract;
                                }
                            }
                        }
                    }, new InputFilter.LengthFilter(50)
            });
            tv2.setLayoutParams(param2);
            tr1.addView(tv1);
            tr1.addView(tv2);
            tableLayout.addView(tr1);

            // Inserting at index i keeps the rows in ascending serial order.
            tblEdtNameChildrens1617Yrs.addView(tableLayout, i);
        }
    }

    /**
     * Uploads the answers when a connection is detected. It builds a JSON object with the location
     * codes, Paper household fields and a `format_3_details` array of query/answer pairs, then
     * posts it through Retrofit. Every exit path of the request dismisses the progress dialog.
     */
    private void submit_format3a_data() {
        if (DetectConnection.checkInternetConnection(this)) {
            ProgressDialog progressDialog;
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Please Wait...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            try {
                JSONObject jsonObject = new JSONObject();

                try {
                    jsonObject.put("statecode", TextUtils.isEmpty(_stateCode) ? "" : _stateCode);
                    jsonObject.put("districtcode", TextUtils.isEmpty(_districtCode) ? "" : _districtCode);
                    jsonObject.put("blockcode", TextUtils.isEmpty(_blockCode) ? "" : _blockCode);
                    jsonObject.put("gpcode", TextUtils.isEmpty(_gpCode) ? "" : _gpCode);
                    jsonObject.put("villagecode", TextUtils.isEmpty(_villageCode) ? "" : _villageCode);
                    jsonObject.put("createdby", TextUtils.isEmpty(_userId) ? "" : _userId);
                    jsonObject.put("domain", "2");
                    jsonObject.put("hh_details", "No");
                    jsonObject.put("hh_no_addr", Paper.book().exist("hh_no_addr") ? Paper.book().read("hh_no_addr", "") : "");
                    jsonObject.put("hh_head", Paper.book().exist("hh_head") ? Paper.book().read("hh_head", "") : "");
                    jsonObject.put("hh_members", Paper.book().exist("hh_members") ? Paper.book().read("hh_members", "") : "");
                    jsonObject.put("hh_mo", Paper.book().exist("hh_mo") ? Paper.book().read("hh_mo", "") : "");
                    jsonObject.put("category", Paper.book().exist("category") ? Paper.book().read("category", "") : "");
                    jsonObject.put("monitorableindicator", "2.4");


                    JSONObject jsonObject1 = null;
                    JSONArray dataArray1 = new JSONArray();

                    try {
                        jsonObject1 = new JSONObject();
                        jsonObject1.put("villageQuery", "17");
                        jsonObject1.put("villageQueryAns", edtFormat3bDomain24Status1.getText().toString().trim());
                        dataArray1.put(jsonObject1);

                        jsonObject1 = new JSONObject();
                        jsonObject1.put("villageQuery", "18");
                        jsonObject1.put("villageQueryAns", edtFormat3bDomain24Status2.getText().toString().trim());
                        dataArray1.put(jsonObject1);

                        jsonObject1 = new JSONObject();
                        jsonObject1.put("villageQuery", "19");
                        jsonObject1.put("villageQueryAns", edtFormat3bDomain24Status3.getText().toString().trim());
                        dataArray1.put(jsonObject1);

                        // Names are joined with "," for the server, while the local store joins
                        // them with "@_#". Example: two names give "Asha,Ravi".
                        StringBuilder name_of_children_household = new StringBuilder();
                        for (int i = 0; i < allEds_children.size(); i++) {
                            if (i == 0) {
                                name_of_children_household = new StringBuilder(allEds_children.get(i).getText().toString());
                            } else {
                                name_of_children_household.append(",").append(allEds_children.get(i).getText().toString());
                            }
                        }
                        // Query 20 is sent only when name rows exist; for example, it is omitted
                        // when SL 2 equals SL 1.
                        if (allEds_children.size() > 0) {
                            jsonObject1 = new JSONObject();
                            jsonObject1.put("villageQuery", "20");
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
                        // The object is re-parsed and serialised as a UTF-8 JSON request body.
                        myreqbody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new JSONObject(String.valueOf(jsonObject)).toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    Gson gson = new GsonBuilder().setLenient().create();
                    // A Retrofit instance with lenient Gson parsing is built on each submit
                    // against the base URL from `AppConstantForJava`.
                    Retrofit retrofit = new Retrofit.Builder().baseUrl(AppConstantForJava.JAVA_BASE_URL).addConverterFactory(GsonConverterFactory.create(gson)).build();
                    APIInterface service = retrofit.create(APIInterface.class);
                    Call<CommonResponse> arrayListCall = service.upload_form3a_data(myreqbody);
                    // The call runs asynchronously; Retrofit on Android delivers these callbacks
                    // on the main thread, so they can touch the dialog and show toasts.
                    arrayListCall.enqueue(new retrofit2.Callback<CommonResponse>() {
                        @Override
                        public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                            int statusCode = response.code();
                            progressDialog.dismiss();
                            // Only HTTP 200 closes the screen and shows the server's message. Any
                            // other code leaves the form open; the answers are already saved
                            // locally.
                            if (statusCode == 200) {
                                Toast.makeText(Format3a_domain2_4.this, response.body().getResponse(), Toast.LENGTH_SHORT).show();
                                finish();
                            } else {
                                Toast.makeText(Format3a_domain2_4.this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<CommonResponse> call, Throwable t) {
                            progressDialog.dismiss();
                            Timber.i("onFailure : " + t.getMessage());
                            Toast.makeText(Format3a_domain2_4.this, getResources().getString(R.string.msg_temporarily_unavailable), Toast.LENGTH_SHORT).show();
                        }
                    });
                } catch (JSONException e) {
                    // Reached if building the outer JSON throws; the dialog is dismissed so the
                    // screen does not stay blocked.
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
            // With no connection only the alert is shown; the local copy was already written by
            // `offline_villageData`.
            promptInternetConnect();
        }
    }

    /**
     * Shows a non-cancelable alert whose single OK button just dismisses it, leaving the user on
     * the form.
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

        AlertDialog alert = builder.create();
        alert.show();
    }
}
