/*
 * Collects indicator 2.6 of domain 2 for one household: a total (SL No 1, capped at the
 * household's person count), a part of it (SL No 2), the remainder (SL No 3 = SL No 1 minus SL No
 * 2), and one name for each person in that remainder. Text watchers on the first two fields keep
 * the third field and the generated name rows in step. On start, answers saved earlier for the
 * same GP, village and household are loaded back into the fields. Submitting validates the form,
 * replaces the household's local Room rows for 2.6 with query rows 25 to 28, and then, when
 * online, posts the same answers as JSON and closes the screen on HTTP 200. Location codes come
 * from the "pmagy" SharedPreferences and household details from the default Paper book.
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
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import timber.log.Timber;

public class Format3a_domain2_6 extends AppCompatActivity {

    /**
     * Inputs for SL No 1, 2 and 3; they are stored and sent as queries 25, 26 and 27, and the
     * third always holds the difference of the first two.
     */
    private EditText edtFormat3aDomain26Status1, edtFormat3aDomain26Status2, edtFormat3aDomain26Status3;

    /**
     * The 1.2, 1.3 and 1.4 sections are shown by the SL No 1 watcher once it has a value and
     * hidden again when it is cleared.
     */
    private LinearLayout linearDomain131Particulars, linearDomain12Particulars, linearDomain13Particulars, linearDomain14Particulars;
    /**
     * Container for the generated name rows; each row is a nested TableLayout inserted at its own
     * index.
     */
    private TableLayout tblEdtNameChildrens1above;
    private Button format3aDomain26SubmitBtn;

    /**
     * Read from SharedPreferences in theview(); _houseHold is parsed as the upper bound for SL No
     * 1, and the GP and village codes pick which stored rows belong to this screen.
     */
    private String _userId = null, _stateCode = null, _districtCode = null, _blockCode = null, _gpCode = null, _villageCode = null, _houseHold = null;
    /**
     * Name fields in row order: entry i is the field labelled i + 1, so stored names are restored
     * and joined by position.
     */
    private List<EditText> allEds_children = new ArrayList<>();

    /**
     * Built in theview() with main-thread queries allowed, so every DAO call in this class runs on
     * the UI thread; closed in onDestroy.
     */
    private MyAppDatabase myAppDatabase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_format3a_domain2_6);

        // Must follow setContentView, because theview() looks up its views in that layout.
        theview();
    }

    @Override
    protected void onDestroy() {
        // Closes the database built in theview(), which relies on onCreate having run.
        myAppDatabase.close();
        super.onDestroy();
    }

    private void theview() {

        // Main-thread queries are allowed because both the load at the end of this method and the
        // save on submit call the DAO directly from UI callbacks.
        myAppDatabase = Room.databaseBuilder(Format3a_domain2_6.this, MyAppDatabase.class, "userdb").allowMainThreadQueries().build();

        linearDomain131Particulars = findViewById(R.id.linear_domain_1_3_1_particulars);
        edtFormat3aDomain26Status1 = findViewById(R.id.edt_format3a_domain2_6_status_1);

        linearDomain12Particulars = findViewById(R.id.linear_domain_1_2_particulars);
        edtFormat3aDomain26Status2 = findViewById(R.id.edt_format3a_domain2_6_status_2);

        linearDomain13Particulars = findViewById(R.id.linear_domain_1_3_particulars);
        edtFormat3aDomain26Status3 = findViewById(R.id.edt_format3a_domain2_6_status_3);

        linearDomain14Particulars = findViewById(R.id.linear_domain_1_4_particulars);
        tblEdtNameChildrens1above = findViewById(R.id.tbl_edt_name_childrens_1above);
        format3aDomain26SubmitBtn = findViewById(R.id.format3a_domain_2_6_submit_btn);

        SharedPreferences pref = getApplicationContext().getSharedPreferences("pmagy", MODE_PRIVATE);
        _userId = pref.getString("UserId", "");
        _stateCode = pref.getString("StateCode", "");
        _districtCode = pref.getString("DistrictCode", "");
        _blockCode = pref.getString("form3a_blockcode", "");
        _gpCode = pref.getString("form3a_gpcode", "");
        _villageCode = pref.getString("form3a_villagecode", "");
        _houseHold = pref.getString("form3a_houseHold", "");

        // Every setText on a watched field re-enters that field's watcher, so changes made here
        // cascade into the SL No 2 watcher below.
        edtFormat3aDomain26Status1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0) {
                    int txt1 = Integer.parseInt(edtFormat3aDomain26Status1.getText().toString());

                    // Example: with _houseHold "6", typing 7 shows the toast and clears the field;
                    // that re-enters this watcher with empty text and hides the sections.
                    if (txt1 > Integer.parseInt(_houseHold)) {
                        Toast.makeText(Format3a_domain2_6.this, "This can not be greater than the No. of persons in the household", Toast.LENGTH_LONG).show();
                        edtFormat3aDomain26Status1.setText("");
                        return;
                    } else if (txt1 == 0) {
                        // A zero total needs no names; setting SL No 2 to "0" runs its watcher,
                        // which computes 0 - 0 = 0 for SL No 3 and drops any rows.
                        tblEdtNameChildrens1above.removeAllViews();

                        edtFormat3aDomain26Status2.setText("0");
                        edtFormat3aDomain26Status3.setText("0");
                        return;
                    }

                    // Blanking SL No 2 runs its watcher's empty branch, which also blanks SL No 3
                    // and removes the rows, so any new total needs SL No 2 to be entered again.
                    edtFormat3aDomain26Status2.setText("");
                    edtFormat3aDomain26Status3.setText("");
                    linearDomain12Particulars.setVisibility(View.VISIBLE);
                    linearDomain13Particulars.setVisibility(View.VISIBLE);
                    linearDomain14Particulars.setVisibility(View.VISIBLE);

                    if (TextUtils.isEmpty(edtFormat3aDomain26Status2.getText().toString())) {
                        return;
                    }

                    int txt2 = Integer.parseInt(edtFormat3aDomain26Status2.getText().toString());
                    int txt3 = txt1 - txt2;

                    String no_of_msw = String.valueOf(txt3);
                    edtFormat3aDomain26Status3.setText(no_of_msw);

                    if (txt2 > txt1) {
                        Toast.makeText(Format3a_domain2_6.this, "Total of SL No 2 can not be greater than SL No 1", Toast.LENGTH_SHORT).show();
                        edtFormat3aDomain26Status2.setText("");
                        tblEdtNameChildrens1above.removeAllViews();
                        return;
                    } else if (txt2 == txt1) {
                        tblEdtNameChildrens1above.removeAllViews();
                        return;
                    }

                    childrens_6_10_yrs(txt3);

                } else {
                    // With SL No 1 empty, the dependent sections are hidden and the derived value
                    // and rows are dropped.
                    linearDomain12Particulars.setVisibility(View.GONE);
                    linearDomain13Particulars.setVisibility(View.GONE);
                    linearDomain14Particulars.setVisibility(View.GONE);
                    edtFormat3aDomain26Status3.setText("");
                    tblEdtNameChildrens1above.removeAllViews();
                }
            }
        });

        edtFormat3aDomain26Status2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0) {

                    // SL No 2 is refused until SL No 1 has a value, because it is subtracted from
                    // that total.
                    if (TextUtils.isEmpty(edtFormat3aDomain26Status1.getText().toString())) {
                        edtFormat3aDomain26Status2.setText("");
                        Toast.makeText(Format3a_domain2_6.this, "Total of SL No 1 not found", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    int txt1 = Integer.parseInt(edtFormat3aDomain26Status1.getText().toString());
                    int txt2 = Integer.parseInt(edtFormat3aDomain26Status2.getText().toString());
                    // Example: SL No 1 = 5 and SL No 2 = 2 give SL No 3 = 3 and three name rows
                    // numbered 1 to 3.
                    int txt3 = txt1 - txt2;

                    String no_of_msw = String.valueOf(txt3);
                    // The difference is written before the range check; when SL No 2 is too large,
                    // clearing SL No 2 below runs its empty branch, which blanks SL No 3 again.
                    edtFormat3aDomain26Status3.setText(no_of_msw);

                    if (txt2 > txt1) {
                        Toast.makeText(Format3a_domain2_6.this, "Total of SL No 2 can not be greater than SL No 1", Toast.LENGTH_SHORT).show();
                        edtFormat3aDomain26Status2.setText("");
                        tblEdtNameChildrens1above.removeAllViews();

                    } else if (txt2 == txt1) {
                        // Equal values leave nobody to name, so both the rows and their tracked
                        // fields are dropped.
                        tblEdtNameChildrens1above.removeAllViews();
                        allEds_children.clear();
                    } else {
                        // The rows are rebuilt from scratch, so any names already typed are lost
                        // whenever SL No 2 changes.
                        childrens_6_10_yrs(txt3);
                    }
                } else {
                    edtFormat3aDomain26Status3.setText("");
                    tblEdtNameChildrens1above.removeAllViews();

                }
            }
        });

        format3aDomain26SubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fields are checked in order, and each tap marks only the first empty one.
                if (TextUtils.isEmpty(edtFormat3aDomain26Status1.getText().toString().trim())) {
                    edtFormat3aDomain26Status1.setError("Please fill out this field");
                } else if (TextUtils.isEmpty(edtFormat3aDomain26Status2.getText().toString().trim())) {
                    edtFormat3aDomain26Status2.setError("Please fill out this field");
                } else if (TextUtils.isEmpty(edtFormat3aDomain26Status3.getText().toString().trim())) {
                    edtFormat3aDomain26Status3.setError("Please fill out this field");
                } else {
                    // Each name must be non-blank after trimming and 2 to 50 characters long
                    // untrimmed; the first field that fails stops the submit.
                    for (int i = 0; i < allEds_children.size(); i++) {
                        if (allEds_children.get(i).getText().toString().trim().length() == 0) {
                            allEds_children.get(i).setError("Please fill out this field");
                            return;
                        } else if (allEds_children.get(i).getText().toString().length() < 2 || allEds_children.get(i).getText().toString().length() > 50) {
                            allEds_children.get(i).setError("Minimum 2 & Maximum 50 characters required.");
                            return;
                        }
                    }


                    // The local save runs before the upload and does not depend on connectivity,
                    // so the answers are kept even when the device is offline or the request
                    // fails.
                    offline_villageData();

                    submit_format3a_data();
                }
            }
        });


        // Restores earlier answers: only rows with this screen's GP and village codes, indicator
        // "2.6" and the current household key from Paper are used, and the query number picks the
        // target field.
        List<Form3aVillageModel> users = myAppDatabase.myDao().getForm3aVillageData();
        if (users.size() > 0) {
            for (int i = 0; i < users.size(); i++) {

                if (_gpCode.equals(users.get(i).getGpcode()) &&
                        _villageCode.equals(users.get(i).getVillageid()) && users.get(i).getMonitorableindicator().equals("2.6")
                        && users.get(i).getHh_no_addr().equals(Paper.book().read("hh_no_addr", ""))
                ) {

                    if (users.get(i).getVillageQuery() == 25) {
                        // Setting SL No 1 runs its watcher, which clears SL No 2 and 3, so the
                        // rows for queries 26 and 27 must be applied after this one to keep their
                        // values.
                        edtFormat3aDomain26Status1.setText(users.get(i).getVillageQueryAns());
                    }
                    if (users.get(i).getVillageQuery() == 26) {
                        // Setting SL No 2 runs its watcher, which recomputes SL No 3 and builds
                        // the name rows that query 28 then fills.
                        edtFormat3aDomain26Status2.setText(users.get(i).getVillageQueryAns());
                    }
                    if (users.get(i).getVillageQuery() == 27) {
                        edtFormat3aDomain26Status3.setText(users.get(i).getVillageQueryAns());
                    }
                    if (users.get(i).getVillageQuery() == 28) {
                        String names = users.get(i).getVillageQueryAns();

                        // children's names are stored joined by "@_#"
                        String[] s = Objects.requireNonNull(names).split("@_#");

                        for (int j = 0; j < s.length; j++) {
                            // Names go back by position into the rows built from SL No 2, so the
                            // query 26 row must have been applied earlier in the list.
                            allEds_children.get(j).setText(s[j]);
                        }


                    }
                }
            }
        }
    }

    private void offline_villageData() {

        // One model carries the location, household and indicator fields; before each insert only
        // its query number and answer are changed.
        Form3aVillageModel form3aVillageModel = new Form3aVillageModel();

        form3aVillageModel.setStatecode(_stateCode);
        form3aVillageModel.setDistrictcode(_districtCode);
        form3aVillageModel.setBlockcode(_blockCode);
        form3aVillageModel.setGpcode(_gpCode);
        form3aVillageModel.setVillageid(_villageCode);
        form3aVillageModel.setDomain(2);
        form3aVillageModel.setMonitorableindicator("2.6");

        // Each household detail falls back to "" when its Paper key is absent.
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
                // Uses the same four keys as the load in theview(), so exactly the rows that would
                // be restored are the ones removed.
                if (_gpCode.equals(users.get(i).getGpcode()) &&
                        _villageCode.equals(users.get(i).getVillageid()) && users.get(i).getMonitorableindicator().equals("2.6")
                        && users.get(i).getHh_no_addr().equals(Paper.book().read("hh_no_addr", ""))) {

                    myAppDatabase.myDao().deleteForm3aVillageModel(users.get(i));

                }


            }
        }

        // Rows this household already had for 2.6 are removed above, so the latest submission is
        // kept locally.
        if (!insert_more) {


            form3aVillageModel.setVillageQuery(25);
            form3aVillageModel.setVillageQueryAns(edtFormat3aDomain26Status1.getText().toString());
            myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);

            form3aVillageModel.setVillageQuery(26);
            form3aVillageModel.setVillageQueryAns(edtFormat3aDomain26Status2.getText().toString());
            myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);

            form3aVillageModel.setVillageQuery(27);
            form3aVillageModel.setVillageQueryAns(edtFormat3aDomain26Status3.getText().toString());
            myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);

            // Query 28 is stored only when SL No 3 is non-zero; names are joined with "@_#", so
            // fields "Ab" and "Cd" give "Ab@_#Cd", which the load splits back apart.
            if (Integer.parseInt(edtFormat3aDomain26Status3.getText().toString()) != 0) {
                form3aVillageModel.setVillageQuery(28);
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

    // Builds one numbered name field per child
    private void childrens_6_10_yrs(int no_of_rows) {

        // Both the views and the tracked fields are cleared first so the list matches the rows on
        // screen; a count of zero or less leaves both empty.
        tblEdtNameChildrens1above.removeAllViews();

        allEds_children.clear();

        for (int i = 0; i < no_of_rows; i++) {

            // Each child gets its own bordered TableLayout holding a single TableRow.
            TableLayout tableLayout = new TableLayout(this);
            TableLayout.LayoutParams tableRowParams1 =
                    new TableLayout.LayoutParams
                            (TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);

            tableRowParams1.setMargins(0, 0, 0, 0);
            tableLayout.setLayoutParams(tableRowParams1);
            tableLayout.setGravity(Gravity.CENTER);
            tableLayout.setBackgroundResource(R.drawable.field_bg_border);

            TableRow tr1 = new TableRow(this);
            // With a weight sum of 2, the number cell (0.5) takes a quarter of the row width and
            // the name field (1.5) takes three quarters.
            tr1.setWeightSum(2);
            final TableRow.LayoutParams param1 = new TableRow.LayoutParams(
                    0,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    .5f
            );

            final TableRow.LayoutParams param2 = new TableRow.LayoutParams(
                    0,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    1.5f
            );

            TextView tv1 = new TextView(this);
            tv1.setPadding(20, 20, 20, 20);
            tv1.setGravity(Gravity.CENTER);
            tv1.setTextColor(Color.BLACK);

            tv1.setBackgroundResource(R.drawable.field_bg_border);
            tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen._12ssp));
            tv1.setTypeface(tv1.getTypeface(), Typeface.BOLD);
            tv1.setLayoutParams(param1);
            // Labels count from 1; three rows show 1, 2 and 3.
            tv1.setText(String.valueOf(i + 1));

            EditText tv2 = new EditText(this);
            // Added before it is configured, so its index in allEds_children equals the row index
            // i.
            allEds_children.add(tv2);

            tv2.setGravity(Gravity.CENTER);
            tv2.setPadding(20, 20, 20, 20);

            tv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen._12ssp));
            tv2.setTextColor(Color.BLACK);

            tv2.setBackgroundResource(R.drawable.field_bg_border);
            tv2.setInputType(InputType.TYPE_CLASS_TEXT); // input type text

            // Inserted text is stripped of every character other than ASCII letters and spaces,
            // and empty insertions such as deletions pass through; the length filter then caps the
            // field at 50, the same maximum the submit check enforces.
            tv2.setFilters(new InputFilter[]{
                    new InputFilter() {
                        @Override
                        public CharSequence filter(CharSequence src, int start,
                                                   int end, Spanned dst, int dstart, int dend) {
                            if (src.toString().length() == 0) {
                                return src;
                            }
                            if (getResources().getString(R.string.abc_space).contains("" + src.charAt(end - 1))) {
                                String first = src.toString().replaceAll("[^a-zA-Z ]+", "");
                                return first;
                            }
                            String first = src.toString().replaceAll("[^a-zA-Z ]+", "");
                            return first;
                        }
                    }, new InputFilter.LengthFilter(50)
            });

            tv2.setLayoutParams(param2);

            tr1.addView(tv1);
            tr1.addView(tv2);
            tableLayout.addView(tr1);

            // Inserting at index i keeps the on-screen order equal to the list order.
            tblEdtNameChildrens1above.addView(tableLayout, i);
        }
    }


    private void submit_format3a_data() {

        // Without connectivity only the dialog is shown; the answers saved locally before this
        // call remain in Room.
        if (DetectConnection.checkInternetConnection(Format3a_domain2_6.this)) {

            final ProgressDialog progressDialog = new ProgressDialog(Format3a_domain2_6.this);
            progressDialog.setMessage("Please Wait...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();

            try {

                JSONObject jsonObject = new JSONObject();

                try {
                    // Null or empty preference values are sent as empty strings.
                    jsonObject.put("statecode", TextUtils.isEmpty(_stateCode) ? "" : _stateCode);
                    jsonObject.put("districtcode", TextUtils.isEmpty(_districtCode) ? "" : _districtCode);
                    jsonObject.put("blockcode", TextUtils.isEmpty(_blockCode) ? "" : _blockCode);
                    jsonObject.put("gpcode", TextUtils.isEmpty(_gpCode) ? "" : _gpCode);
                    jsonObject.put("villagecode", TextUtils.isEmpty(_villageCode) ? "" : _villageCode);
                    jsonObject.put("createdby", TextUtils.isEmpty(_userId) ? "" : _userId);

                    jsonObject.put("domain", "2");
                    jsonObject.put("hh_details", "No");

                    jsonObject.put("hh_no_addr", Paper.book().exist("hh_no_addr") ? (String) Paper.book().read("hh_no_addr", "") : "");
                    jsonObject.put("hh_head", Paper.book().exist("hh_head") ? (String) Paper.book().read("hh_head", "") : "");
                    jsonObject.put("hh_members", Paper.book().exist("hh_members") ? (String) Paper.book().read("hh_members", "") : "");
                    jsonObject.put("hh_mo", Paper.book().exist("hh_mo") ? (String) Paper.book().read("hh_mo", "") : "");
                    jsonObject.put("category", Paper.book().exist("category") ? (String) Paper.book().read("category", "") : "");


                    jsonObject.put("monitorableindicator", "2.6");


                    // format_3_details holds one {villageQuery, villageQueryAns} object per query,
                    // with trimmed answers.
                    JSONArray dataArray1 = new JSONArray();

                    try {

                        JSONObject jsonObject1 = new JSONObject();
                        jsonObject1.put("villageQuery", "25");
                        jsonObject1.put("villageQueryAns", edtFormat3aDomain26Status1.getText().toString().trim());
                        dataArray1.put(jsonObject1);

                        jsonObject1 = new JSONObject();
                        jsonObject1.put("villageQuery", "26");
                        jsonObject1.put("villageQueryAns", edtFormat3aDomain26Status2.getText().toString().trim());
                        dataArray1.put(jsonObject1);

                        jsonObject1 = new JSONObject();
                        jsonObject1.put("villageQuery", "27");
                        jsonObject1.put("villageQueryAns", edtFormat3aDomain26Status3.getText().toString().trim());
                        dataArray1.put(jsonObject1);

                        // The server gets the names joined with commas rather than the local "@_#"
                        // separator; "Ab" and "Cd" become "Ab,Cd".
                        StringBuilder name_of_children_household = new StringBuilder();
                        for (int i = 0; i < allEds_children.size(); i++) {
                            if (i == 0) {
                                name_of_children_household = new StringBuilder(allEds_children.get(i).getText().toString());
                            } else {
                                name_of_children_household.append(",").append(allEds_children.get(i).getText().toString());
                            }

                        }

                        // Query 28 is sent only when name fields exist.
                        if (allEds_children.size() > 0) {
                            jsonObject1 = new JSONObject();
                            jsonObject1.put("villageQuery", "28");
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
                        // The object is serialized, parsed again and serialized into a UTF-8 JSON
                        // body; if that parse fails, the body stays null.
                        myreqbody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new JSONObject(String.valueOf(jsonObject)).toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // A Retrofit client is built on each submit, using lenient Gson so a response
                    // that is not strictly valid JSON can still be parsed.
                    Gson gson = new GsonBuilder()
                            .setLenient()
                            .create();

                    Retrofit retrofit = new Retrofit.Builder()
                            .baseUrl(AppConstantForJava.JAVA_BASE_URL)
                            .addConverterFactory(GsonConverterFactory.create(gson))
                            .build();

                    APIInterface service = retrofit.create(APIInterface.class);

                    Call<CommonResponse> arrayListCall = service.upload_form3a_data(myreqbody
                    );

                    // The callback runs after this method has returned; it dismisses the progress
                    // dialog in both outcomes.
                    arrayListCall.enqueue(new Callback<CommonResponse>() {
                        @Override
                        public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {

                            int statusCode = response.code();
                            progressDialog.dismiss();
                            // Only status 200 counts as success: the server's message is shown and
                            // the activity finishes, while any other code keeps the form open for
                            // another try.
                            if (statusCode == 200) {
                                Toast.makeText(Format3a_domain2_6.this, response.body().getResponse(), Toast.LENGTH_SHORT).show();

                                finish();
                            } else {
                                Toast.makeText(Format3a_domain2_6.this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<CommonResponse> call, Throwable t) {
                            progressDialog.dismiss();
                            // Network failures are logged, and the user sees a
                            // temporary-unavailability message while the form stays open.
                            Timber.i("onFailure : " + t.getMessage());
                            Toast.makeText(Format3a_domain2_6.this, getResources().getString(R.string.msg_temporarily_unavailable), Toast.LENGTH_SHORT).show();
                        }
                    });

                } catch (JSONException e) {
                    // A JSON error while building the request dismisses the dialog and shows the
                    // generic error without sending anything.
                    progressDialog.dismiss();
                    Toast.makeText(Format3a_domain2_6.this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }

            } catch (Exception e) {
                // Any other exception during setup also dismisses the dialog and shows the generic
                // error.
                progressDialog.dismiss();
                e.printStackTrace();
                Toast.makeText(Format3a_domain2_6.this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
            }
        } else {
            promptInternetConnect();
        }
    }

    private void promptInternetConnect() {
        // The alert cannot be cancelled, and OK only dismisses it, leaving the user on the filled
        // form.
        AlertDialog.Builder builder = new AlertDialog.Builder(Format3a_domain2_6.this);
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

        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
