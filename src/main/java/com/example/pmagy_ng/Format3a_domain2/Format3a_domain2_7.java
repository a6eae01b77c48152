/*
 * Collects one household's answers for monitorable indicator 2.7 of domain 2: a total count, a
 * second count, their difference, and one name for each person in that difference. Text watchers
 * on the first two count fields keep the third field and a table of generated name editors in
 * step, and those editors are tracked in allEds_children so that restore, validation, saving and
 * upload all walk the same list. On start, location codes come from shared preferences and earlier
 * answers for the same GP, village and household address are reloaded from the Room table.
 * Submitting first replaces the local rows and then posts the same answers as JSON through
 * Retrofit, closing the screen on an HTTP 200 reply.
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

/**
 * Activity holding the form views and the location codes read once in theview; those codes feed
 * both the local rows and the JSON payload.
 */
public class Format3a_domain2_7 extends AppCompatActivity {

    /**
     * Opened in theview with main-thread queries allowed, so every DAO call in this class runs on
     * the UI thread; closed in onDestroy.
     */
    private MyAppDatabase myAppDatabase;
    /**
     * Name editors created by childrens_6_10_yrs, in row order; the list is cleared and rebuilt
     * whenever the row count changes, so names typed before that are discarded.
     */
    private List<EditText> allEds_children = new ArrayList<>();
    private LinearLayout linearDomain131Particulars;
    private EditText edtFormat3aDomain27Status1;
    private LinearLayout linearDomain12Particulars;
    private EditText edtFormat3aDomain27Status2;
    private LinearLayout linearDomain13Particulars;
    private EditText edtFormat3aDomain27Status3;
    private LinearLayout linearDomain14Particulars;
    private TableLayout tblEdtNameChildrens1abovePost;
    private Button format3aDomain27SubmitBtn;
    /**
     * Values read from the "pmagy" preferences; _houseHold is parsed as the upper limit for status
     * 1, so it must hold a decimal integer or the first watcher throws.
     */
    private String _userId = null, _stateCode = null, _districtCode = null, _blockCode = null, _gpCode = null, _villageCode = null, _houseHold = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_format3a_domain2_7);

        // All setup, including reloading saved answers, happens in theview.
        theview();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the Room database opened in theview.
        myAppDatabase.close();
    }

    private void theview() {

        myAppDatabase = Room.databaseBuilder(this, MyAppDatabase.class, "userdb").allowMainThreadQueries().build();

        linearDomain131Particulars = (LinearLayout) findViewById(R.id.linear_domain_1_3_1_particulars);
        edtFormat3aDomain27Status1 = (EditText) findViewById(R.id.edt_format3a_domain2_7_status_1);
        linearDomain12Particulars = (LinearLayout) findViewById(R.id.linear_domain_1_2_particulars);
        edtFormat3aDomain27Status2 = (EditText) findViewById(R.id.edt_format3a_domain2_7_status_2);
        linearDomain13Particulars = (LinearLayout) findViewById(R.id.linear_domain_1_3_particulars);
        edtFormat3aDomain27Status3 = (EditText) findViewById(R.id.edt_format3a_domain2_7_status_3);
        linearDomain14Particulars = (LinearLayout) findViewById(R.id.linear_domain_1_4_particulars);
        tblEdtNameChildrens1abovePost = (TableLayout) findViewById(R.id.tbl_edt_name_childrens_1above_post);
        format3aDomain27SubmitBtn = (Button) findViewById(R.id.format3a_domain_2_7_submit_btn);

        // Mode 0 is MODE_PRIVATE; missing keys default to empty strings, which later go into the
        // payload as empty values.
        SharedPreferences pref = getApplicationContext().getSharedPreferences("pmagy", 0); // 0 - for private mode
        _userId = pref.getString("UserId", "");
        _stateCode = pref.getString("StateCode", "");
        _districtCode = pref.getString("DistrictCode", "");
        _blockCode = pref.getString("form3a_blockcode", "");
        _gpCode = pref.getString("form3a_gpcode", "");
        _villageCode = pref.getString("form3a_villagecode", "");
        _houseHold = pref.getString("form3a_houseHold", "");

        // Reacts to the total count: validates it against the household size and resets the
        // dependent counts so the split is entered again.
        edtFormat3aDomain27Status1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An empty total hides the follow-up sections and clears status 3 and the name
                // table, as the else branch shows.
                if (editable.length() > 0) {
                    // The field is expected to contain only digits; any other text makes parseInt
                    // throw.
                    int edt1 = Integer.parseInt(edtFormat3aDomain27Status1.getText().toString());

                    // put validation
                    if (edt1 > Integer.parseInt(_houseHold)) {
                        // Example: with a household of 6, a total of 7 shows this toast and clears
                        // the field, which re-enters this watcher through its empty branch.
                        Toast.makeText(Format3a_domain2_7.this, "This can not be greater than the No. of persons in the household", Toast.LENGTH_LONG).show();
                        edtFormat3aDomain27Status1.setText("");
                    } else {

                        if (edt1 == 0) {
                            // A zero total forces both follow-up counts to 0; setting status 2
                            // fires its own watcher, where 0 and 0 reach the equal case and clear
                            // the name table.
                            tblEdtNameChildrens1abovePost.removeAllViews();
                            edtFormat3aDomain27Status2.setText("0");
                            edtFormat3aDomain27Status3.setText("0");
                        } else {
                            // Clearing status 2 fires its watcher's empty branch, which blanks
                            // status 3 and removes the name rows, so changing the total restarts
                            // the split.
                            edtFormat3aDomain27Status2.setText("");
                            edtFormat3aDomain27Status3.setText("");

                            linearDomain12Particulars.setVisibility(View.VISIBLE);
                            linearDomain13Particulars.setVisibility(View.VISIBLE);
                            linearDomain14Particulars.setVisibility(View.VISIBLE);
                            // Status 2 was emptied just above, so the handler returns here and the
                            // split is left to the status 2 watcher.
                            if (TextUtils.isEmpty(edtFormat3aDomain27Status2.getText().toString())) {
                                return;
                            }
                            int edt2 = Integer.parseInt(edtFormat3aDomain27Status2.getText().toString());

                            int edt3 = edt1 - edt2;

                            edtFormat3aDomain27Status3.setText(String.valueOf(edt3));

                            if (edt2 > edt1) {
                                Toast.makeText(Format3a_domain2_7.this, "Total of SL No 2 can not be greater than SL No 1", Toast.LENGTH_SHORT).show();
                                edtFormat3aDomain27Status2.setText("");
                                tblEdtNameChildrens1abovePost.removeAllViews();
                            } else if (edt2 == edt1) {
                                tblEdtNameChildrens1abovePost.removeAllViews();
                            } else {
                                childrens_6_10_yrs(edt3);
                            }
                        }

                    }


                } else {
                    linearDomain12Particulars.setVisibility(View.GONE);
                    linearDomain13Particulars.setVisibility(View.GONE);
                    linearDomain14Particulars.setVisibility(View.GONE);
                    edtFormat3aDomain27Status3.setText("");
                    tblEdtNameChildrens1abovePost.removeAllViews();
                }
            }
        });


        // Derives status 3 as status 1 minus status 2 and sizes the name table to that difference.
        edtFormat3aDomain27Status2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0) {

                    // Status 2 needs a total to subtract from; without status 1 the entry is
                    // cleared, which re-enters this watcher through the empty branch.
                    if (TextUtils.isEmpty(edtFormat3aDomain27Status1.getText().toString())) {

                        edtFormat3aDomain27Status2.setText("");
                        Toast.makeText(Format3a_domain2_7.this, "Total of SL No 1 not found", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    int edt1 = Integer.parseInt(edtFormat3aDomain27Status1.getText().toString());
                    int edt2 = Integer.parseInt(edtFormat3aDomain27Status2.getText().toString());

                    // Example: status 1 of 5 and status 2 of 3 gives status 3 of 2 and two name
                    // rows.
                    int edt3 = edt1 - edt2;

                    edtFormat3aDomain27Status3.setText(String.valueOf(edt3));

                    // When status 2 exceeds status 1, the negative difference is first written to
                    // status 3; clearing status 2 then runs the empty branch, which blanks status
                    // 3 again.
                    if (edt2 > edt1) {
                        Toast.makeText(Format3a_domain2_7.this, "Total of SL No 2 can not be greater than SL No 1", Toast.LENGTH_SHORT).show();
                        edtFormat3aDomain27Status2.setText("");
                        tblEdtNameChildrens1abovePost.removeAllViews();
                    } else if (edt2 == edt1) {
                        // Equal counts leave no one to name, so both the rows and the tracked
                        // editors are removed.
                        tblEdtNameChildrens1abovePost.removeAllViews();
                        allEds_children.clear();
                    } else {
                        // Any positive difference rebuilds the table, discarding names already
                        // typed.
                        childrens_6_10_yrs(edt3);
                    }

                } else {
                    edtFormat3aDomain27Status3.setText("");
                    tblEdtNameChildrens1abovePost.removeAllViews();
                }
            }
        });

        format3aDomain27SubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Checks run in order and stop at the first empty count field, marking only that
                // field.
                if (TextUtils.isEmpty(edtFormat3aDomain27Status1.getText().toString().trim())) {
                    edtFormat3aDomain27Status1.setError("Please fill out this field");
                } else if (TextUtils.isEmpty(edtFormat3aDomain27Status2.getText().toString().trim())) {
                    edtFormat3aDomain27Status2.setError("Please fill out this field");
                } else if (TextUtils.isEmpty(edtFormat3aDomain27Status3.getText().toString().trim())) {
                    edtFormat3aDomain27Status3.setError("Please fill out this field");
                } else {
                    // Each generated name must be non-empty after trimming and 2 to 50 characters
                    // long untrimmed; the first failing editor gets the error and nothing is saved
                    // or sent. Example: a name of "A" fails the length check.
                    for (int i = 0; i < allEds_children.size(); i++) {

                        if (allEds_children.get(i).getText().toString().trim().length() == 0) {
                            allEds_children.get(i).setError("Please fill out this field");
                            return;
                        } else if (allEds_children.get(i).getText().toString().length() < 2 || allEds_children.get(i).getText().toString().length() > 50) {
                            allEds_children.get(i).setError("Minimum 2 & Maximum 50 characters required.");
                            return;
                        }
                    }

                    // The local save happens before the network call, so the answers are kept even
                    // when offline or when the upload fails.
                    offline_villageData();
                    submit_format3a_data();
                }

            }
        });


        // Reloads earlier answers: each stored row matching this GP, village, indicator 2.7 and
        // the household address kept in Paper storage under hh_no_addr fills the field for its
        // query number, 29 to 32. Paper must hold hh_no_addr here, since its value is
        // dereferenced.
        List<Form3aVillageModel> users = myAppDatabase.myDao().getForm3aVillageData();
        if (users.size() > 0) {
            for (int i = 0; i < users.size(); i++) {
                // restore the saved answers of this household for indicator 2.7
                if (_gpCode.equals(users.get(i).getGpcode()) && _villageCode.equals(users.get(i).getVillageid()) && users.get(i).getMonitorableindicator().equals("2.7") && users.get(i).getHh_no_addr().equals(Paper.book().read("hh_no_addr").toString())) {
                    // Setting status 1 and status 2 fires the watchers above, which recompute
                    // status 3 and create the name editors that query 32 then fills. Example:
                    // stored counts 5 and 3 create two editors, and "Ram@_#Sita" fills them in
                    // order.
                    if (users.get(i).getVillageQuery() == 29) {
                        edtFormat3aDomain27Status1.setText(users.get(i).getVillageQueryAns());
                    }
                    if (users.get(i).getVillageQuery() == 30) {
                        edtFormat3aDomain27Status2.setText(users.get(i).getVillageQueryAns());
                    }
                    if (users.get(i).getVillageQuery() == 31) {
                        edtFormat3aDomain27Status3.setText(users.get(i).getVillageQueryAns());
                    }
                    if (users.get(i).getVillageQuery() == 32) {
                        // Names are stored joined by @_#, the separator offline_villageData
                        // writes.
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
     * Replaces this household's stored 2.7 answers with the current form: one row per query
     * number, all sharing the location and household fields set here.
     */
    private void offline_villageData() {
        Form3aVillageModel form3aVillageModel = new Form3aVillageModel();
        form3aVillageModel.setStatecode(_stateCode);
        form3aVillageModel.setDistrictcode(_districtCode);
        form3aVillageModel.setBlockcode(_blockCode);
        form3aVillageModel.setGpcode(_gpCode);
        form3aVillageModel.setVillageid(_villageCode);
        form3aVillageModel.setDomain(2);
        form3aVillageModel.setMonitorableindicator("2.7");
        // Household details come from Paper storage; each missing key becomes an empty string.
        form3aVillageModel.setHh_no_addr(Paper.book().exist("hh_no_addr") ? (String) Paper.book().read("hh_no_addr", "") : "");
        form3aVillageModel.setHh_head(Paper.book().exist("hh_head") ? (String) Paper.book().read("hh_head", "") : "");
        form3aVillageModel.setHh_members(Paper.book().exist("hh_members") ? (String) Paper.book().read("hh_members", "") : "");
        form3aVillageModel.setHh_mo(Paper.book().exist("hh_mo") ? (String) Paper.book().read("hh_mo", "") : "");
        form3aVillageModel.setCategory(Paper.book().exist("category") ? (String) Paper.book().read("category", "") : "");
        form3aVillageModel.setCreatedby(_userId);

        List<Form3aVillageModel> users = myAppDatabase.myDao().getForm3aVillageData();
        // Rows already stored for this household and indicator are removed, so the latest submit's
        // answers stay stored locally.
        boolean insert_more = false;
        if (users.size() > 0) {
            for (int i = 0; i < users.size(); i++) {
                // answers of this household for indicator 2.7 already stored
                if (_gpCode.equals(users.get(i).getGpcode()) && _villageCode.equals(users.get(i).getVillageid()) && users.get(i).getMonitorableindicator().equals("2.7") && users.get(i).getHh_no_addr().equals(Paper.book().read("hh_no_addr").toString())) {
                    // Matching rows are deleted one at a time while iterating the list read
                    // beforehand, so the loop is not affected by the deletes.
                    myAppDatabase.myDao().deleteForm3aVillageModel(users.get(i));
                }
            }
        }

        if (!insert_more) {
            // The same model object is reused for every insert, with only the query number and
            // answer changed between calls; rows 29, 30 and 31 are always written.
            form3aVillageModel.setVillageQuery(29);
            form3aVillageModel.setVillageQueryAns(edtFormat3aDomain27Status1.getText().toString());
            myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);

            form3aVillageModel.setVillageQuery(30);
            form3aVillageModel.setVillageQueryAns(edtFormat3aDomain27Status2.getText().toString());

            myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);


            form3aVillageModel.setVillageQuery(31);
            form3aVillageModel.setVillageQueryAns(edtFormat3aDomain27Status3.getText().toString());


            myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);

            // Status 3 is filled by the watchers' subtraction; the names row, query 32, is written
            // only when that difference is non-zero.
            if (Integer.parseInt(edtFormat3aDomain27Status3.getText().toString()) != 0) {
                form3aVillageModel.setVillageQuery(32);
                StringBuilder stringBuilder = new StringBuilder();
                // Joins names with @_# and no trailing separator. Example: "Ram" and "Sita" give
                // "Ram@_#Sita", which the restore loop splits back.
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
     * Rebuilds the name table with no_of_rows entries, each a bordered TableLayout holding one row
     * of a serial number and a name editor; zero or negative counts leave both the table and the
     * list empty.
     */
    private void childrens_6_10_yrs(int no_of_rows) {
        tblEdtNameChildrens1abovePost.removeAllViews();
        allEds_children.clear();
        for (int i = 0; i < no_of_rows; i++) {


            TableLayout tableLayout = new TableLayout(this);
            TableLayout.LayoutParams tableRowParams1 = new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT);
            tableRowParams1.setMargins(0, 0, 0, 0);
            tableLayout.setLayoutParams(tableRowParams1);
            tableLayout.setGravity(Gravity.CENTER);
            tableLayout.setBackgroundResource(R.drawable.field_bg_border);

            TableRow tr1 = new TableRow(this);
            // Weights 0.5 and 1.5 out of a sum of 2 give the serial number a quarter of the row
            // width and the editor three quarters.
            tr1.setWeightSum(2f);
            TableRow.LayoutParams param1 = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 0.5f);
            TableRow.LayoutParams param2 = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 1.5f);

            final TextView tv1 = new TextView(this);
            tv1.setPadding(20, 20, 20, 20);
            tv1.setGravity(Gravity.CENTER);
            tv1.setTextColor(Color.BLACK);
            tv1.setBackgroundResource(R.drawable.field_bg_border);
            // The size is read as a pixel dimension and applied in pixel units, so the resource is
            // not scaled a second time.
            tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen._12ssp));
            tv1.setTypeface(tv1.getTypeface(), Typeface.BOLD);
            tv1.setLayoutParams(param1);
            // Serial numbers start at 1 for display.
            tv1.setText(String.valueOf(i + 1));


            final EditText tv2 = new EditText(this);
            // Added to the list as it is created, so the list index equals the row index.
            allEds_children.add(tv2);
            tv2.setGravity(Gravity.CENTER);
            tv2.setPadding(20, 20, 20, 20);
            tv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen._12ssp));
            tv2.setTextColor(Color.BLACK);
            tv2.setBackgroundResource(R.drawable.field_bg_border);
            tv2.setInputType(InputType.TYPE_CLASS_TEXT);
            // Either branch strips every character that is not an ASCII letter or space from
            // inserted text. Example: entering "Ann3 B" yields "Ann B". Deletions arrive with an
            // empty src and pass through unchanged, and the LengthFilter caps each name at 50
            // characters.
            tv2.setFilters(new InputFilter[]{new InputFilter() {
                @Override
                public CharSequence filter(CharSequence src, int start, int end,
                                           Spanned dst, int dstart, int dend) {
                    if (src.toString().length() == 0) {
                        return src;
                    }
                    if (getResources().getString(R.string.abc_space).contains("" + src.charAt(end - 1))) {
                        String extract = src.toString().replaceAll("[^a-zA-Z ]+", "");
                        return extract;
                    } else {
                        String extract = src.toString().replaceAll("[^a-zA-Z ]+", "");
                        return extract;
                    }
                }
            }, new InputFilter.LengthFilter(50)});
            tv2.setLayoutParams(param2);


            tr1.addView(tv1);
            tr1.addView(tv2);
            tableLayout.addView(tr1);


            // Inserting at index i keeps the table order the same as allEds_children.
            tblEdtNameChildrens1abovePost.addView(tableLayout, i);
        }
    }

    /**
     * Posts the answers when a connection is detected and otherwise only shows the no-internet
     * dialog; the local copy saved just before stays either way.
     */
    private void submit_format3a_data() {
        if (DetectConnection.checkInternetConnection(this)) {

            final ProgressDialog progressDialog;
            progressDialog = new ProgressDialog(this);

            progressDialog.setMessage("Please Wait...");
            // The progress dialog blocks outside touches and is dismissed on the response, failure
            // and exception paths.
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
                    // Domain and indicator are sent as strings here, while the local row stores
                    // the domain as an int.
                    jsonObject.put("domain", "2");
                    jsonObject.put("hh_details", "No");
                    jsonObject.put("hh_no_addr", Paper.book().exist("hh_no_addr") ? (String) Paper.book().read("hh_no_addr", "") : "");
                    jsonObject.put("hh_head", Paper.book().exist("hh_head") ? (String) Paper.book().read("hh_head", "") : "");
                    jsonObject.put("hh_members", Paper.book().exist("hh_members") ? (String) Paper.book().read("hh_members", "") : "");
                    jsonObject.put("hh_mo", Paper.book().exist("hh_mo") ? (String) Paper.book().read("hh_mo", "") : "");
                    jsonObject.put("category", Paper.book().exist("category") ? (String) Paper.book().read("category", "") : "");
                    jsonObject.put("monitorableindicator", "2.7");


                    // format_3_details holds one object per query number, in the order 29, 30, 31
                    // and then 32.
                    JSONArray dataArray1 = new JSONArray();

                    try {
                        JSONObject jsonObject1 = new JSONObject();
                        jsonObject1.put("villageQuery", "29");
                        jsonObject1.put("villageQueryAns", edtFormat3aDomain27Status1.getText().toString().trim());
                        dataArray1.put(jsonObject1);

                        jsonObject1 = new JSONObject();
                        jsonObject1.put("villageQuery", "30");
                        jsonObject1.put("villageQueryAns", edtFormat3aDomain27Status2.getText().toString().trim());
                        dataArray1.put(jsonObject1);

                        jsonObject1 = new JSONObject();
                        jsonObject1.put("villageQuery", "31");
                        jsonObject1.put("villageQueryAns", edtFormat3aDomain27Status3.getText().toString().trim());
                        dataArray1.put(jsonObject1);

                        // For the server the names are joined with commas, unlike the @_# used
                        // locally. Example: "Ram" and "Sita" become "Ram,Sita".
                        StringBuilder name_of_children_household = new StringBuilder();

                        for (int i = 0; i < allEds_children.size(); i++) {
                            if (i == 0) {
                                name_of_children_household = new StringBuilder(allEds_children.get(i).getText().toString());
                            } else {
                                name_of_children_household.append(",").append(allEds_children.get(i).getText().toString());
                            }
                        }

                        // Query 32 is sent only when name editors exist, so a zero difference
                        // sends three entries.
                        if (allEds_children.size() > 0) {
                            jsonObject1 = new JSONObject();
                            jsonObject1.put("villageQuery", "32");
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
                        // The payload is serialised to text and sent with a JSON UTF-8 media type.
                        myreqbody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), (new JSONObject(String.valueOf(jsonObject))).toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                    // Lenient Gson lets the converter accept reply bodies that are not strict
                    // JSON.
                    Gson gson = new GsonBuilder().setLenient().create();
                    Retrofit retrofit = new Retrofit.Builder()
                            .baseUrl(AppConstantForJava.JAVA_BASE_URL)
                            .addConverterFactory(GsonConverterFactory.create(gson))
                            .build();
                    APIInterface service = retrofit.create(APIInterface.class);
                    Call<CommonResponse> arrayListCall = service.upload_form3a_data(myreqbody);
                    // enqueue runs the call off the main thread and delivers both callbacks on it,
                    // so the toasts and finish() run on the UI thread.
                    arrayListCall.enqueue(new Callback<CommonResponse>() {
                        @Override
                        public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                            int statusCode = response.code();
                            progressDialog.dismiss();

                            // Only HTTP 200 counts as success: the server's response text is shown
                            // and the screen closes; any other code keeps the screen open for
                            // another submit.
                            if (statusCode == 200) {
                                Toast.makeText(Format3a_domain2_7.this, response.body().getResponse(), Toast.LENGTH_SHORT).show();
                                finish();
                            } else {
                                Toast.makeText(Format3a_domain2_7.this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
                            }

                        }

                        @Override
                        public void onFailure(Call<CommonResponse> call, Throwable t) {
                            // A network failure is logged through Timber and reported; the locally
                            // saved rows are unaffected.
                            progressDialog.dismiss();
                            Timber.i("onFailure : " + t.getMessage());
                            Toast.makeText(Format3a_domain2_7.this, getResources().getString(R.string.msg_temporarily_unavailable), Toast.LENGTH_SHORT).show();
                        }
                    });

                } catch (JSONException e) {
                    // Errors while building the payload dismiss the dialog and report a generic
                    // problem.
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
            // With no connection nothing is sent; the rows saved by offline_villageData remain.
            promptInternetConnect();
        }
    }

    //================== internet connection check===============================
    private void promptInternetConnect() {
        // Non-cancellable alert with a single OK button that only dismisses it, leaving the user
        // on the form to submit again later.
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
}
