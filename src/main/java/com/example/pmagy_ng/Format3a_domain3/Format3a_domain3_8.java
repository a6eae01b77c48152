/*
 * Collects two counts for monitorable indicator 3.8 of domain 3 for one household, plus a name and
 * a reason for each person in the second count, then saves them locally and uploads them. The
 * first count is checked against the household size stored in preferences, and the second count
 * against the first. The second count decides how many name and reason rows are built, and the two
 * editor lists keep those rows in order. On submit, the answers replace this household's stored
 * 3.8 rows in the Room database, and then a JSON upload is tried. A 200 reply deletes those stored
 * rows and closes the screen.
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
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import timber.log.Timber;

/**
 * Each household is told apart by the gp code, the village code and the "hh_no_addr" value kept in
 * Paper storage. Those three values are used as the key when restoring, replacing and deleting
 * stored rows.
 */
public class Format3a_domain3_8 extends AppCompatActivity {

    /**
     * The first field holds the SL No 1 count, which may not exceed the household size. The second
     * field holds the SL No 2 count, which may not exceed the first and sets the number of name
     * rows.
     */
    private EditText edtFormat3aDomain338Status1, edtFormat3aDomain338Status2;
    /**
     * Both panels are shown while the first count is filled in, and hidden again when it is
     * cleared.
     */
    private LinearLayout linearDomain12Particulars, linearDomain13Particulars;

    private Button format3aDomain38SubmitBtn;
    private TableLayout tblEdtName38;
    /**
     * Each list holds one editor per generated row, so index i of both lists belongs to row i+1.
     * pregnant_women clears and refills both lists together, so their sizes stay equal.
     */
    private List<EditText> allEds1 = new ArrayList<EditText>(); //name entered in each row
    private List<EditText> allEds2 = new ArrayList<EditText>(); //reason entered in each row

    private MyAppDatabase myAppDatabase;
    /**
     * These values are read from the "pmagy" preferences in initview and default to an empty
     * string when missing. _houseHold is parsed as an integer whenever the first count changes.
     */
    private String _userId = null, _stateCode = null, _districtCode = null, _blockCode = null, _gpCode = null, _villageCode = null, _houseHold = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initview, because initview looks up every view by id.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_format3a_domain3_8);
        initview();
    }

    private void initview() {
        // allowMainThreadQueries lets every DAO call in this screen run synchronously on the UI
        // thread, including the ones inside the text watchers and the network callback. The
        // database is closed in onDestroy.
        myAppDatabase = Room.databaseBuilder(Format3a_domain3_8.this,
                MyAppDatabase.class, "userdb").allowMainThreadQueries().build();

        edtFormat3aDomain338Status1 = findViewById(R.id.edt_format3a_domain3_38_status_1);
        linearDomain12Particulars = findViewById(R.id.linear_domain_1_2_particulars);
        edtFormat3aDomain338Status2 = findViewById(R.id.edt_format3a_domain3_38_status_2);
        linearDomain13Particulars = findViewById(R.id.linear_domain_1_3_particulars);
        tblEdtName38 = findViewById(R.id.tbl_edt_name_3_8);
        format3aDomain38SubmitBtn = findViewById(R.id.format3a_domain_3_8_submit_btn);

        // Reacts to the first count. It shows or hides the particulars panels and rebuilds the
        // name table when a valid second count is already present.
        edtFormat3aDomain338Status1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An empty field leads to the else branch, which hides both panels and removes
                // every row.
                if (editable.length() > 0) {
                    // With 5 persons in the household, entering 6 shows the toast and clears the
                    // field. Clearing it fires this watcher again with empty text, which then
                    // hides the panels and empties the table.
                    int f1 = Integer.parseInt(edtFormat3aDomain338Status1.getText().toString());

                    if(f1>Integer.parseInt(_houseHold)){
                        Toast.makeText(Format3a_domain3_8.this, "This can not be greater than the No. of persons in the household", Toast.LENGTH_LONG).show();
                        edtFormat3aDomain338Status1.setText("");
                    }else {
                        linearDomain12Particulars.setVisibility(View.VISIBLE);
                        linearDomain13Particulars.setVisibility(View.VISIBLE);

                        // If the second count is still empty, the panels are shown but no rows are
                        // built yet.
                        if (TextUtils.isEmpty(edtFormat3aDomain338Status2.getText().toString())) {

                        } else {
                            int f2 = Integer.parseInt(edtFormat3aDomain338Status2.getText().toString());

                            // For example, a first count of 3 and a second count of 4 clears the
                            // second field. Otherwise the rows are rebuilt for the second count.
                            if (f2 > f1) {
                                Toast.makeText(Format3a_domain3_8.this, "Total of SL No 2 can not be greater than SL No 1", Toast.LENGTH_SHORT).show();
                                edtFormat3aDomain338Status2.setText("");
                                tblEdtName38.removeAllViews();
                            } else {
                                // pregnant_women clears both lists first, so any names and reasons
                                // typed before the first count changed are discarded.
                                pregnant_women(f2);
                            }
                        }
                    }
                } else {
                    linearDomain12Particulars.setVisibility(View.GONE);
                    linearDomain13Particulars.setVisibility(View.GONE);
                    tblEdtName38.removeAllViews();
                }
            }
        });

        // Reacts to the second count. It can only be entered after the first count, and its value
        // decides the number of name rows.
        edtFormat3aDomain338Status2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0) {
                    if(TextUtils.isEmpty(edtFormat3aDomain338Status1.getText().toString())){
                        // Clearing this field fires this watcher again with empty text, and that
                        // pass removes all rows.
                        edtFormat3aDomain338Status2.setText("");
                        Toast.makeText(Format3a_domain3_8.this, "Total of SL No 1 not found", Toast.LENGTH_SHORT).show();
                    }else {
                        int f1 = Integer.parseInt(edtFormat3aDomain338Status1.getText().toString());

                        int f2 = Integer.parseInt(edtFormat3aDomain338Status2.getText().toString());

                        // For example, 2 against a first count of 3 builds two rows, while 4
                        // against 3 clears the field and the table.
                        if (f2 > f1) {
                            Toast.makeText(Format3a_domain3_8.this, "Total of SL No 2 can not be greater than SL No 1", Toast.LENGTH_SHORT).show();
                            edtFormat3aDomain338Status2.setText("");
                            tblEdtName38.removeAllViews();
                        } else {
                            pregnant_women(f2);
                        }
                    }
                } else {
                    tblEdtName38.removeAllViews();
                }
            }
        });

        // The preferences are read after the watchers are attached but before the restore below.
        // This order matters because setting the first count during the restore makes its watcher
        // parse _houseHold.
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("pmagy", 0);
        _userId = prefs.getString("UserId", "");
        _stateCode = prefs.getString("StateCode", "");
        _districtCode = prefs.getString("DistrictCode", "");
        _blockCode = prefs.getString("form3a_blockcode", "");
        _gpCode = prefs.getString("form3a_gpcode", "");
        _villageCode = prefs.getString("form3a_villagecode", "");
        _houseHold = prefs.getString("form3a_houseHold", "");

        format3aDomain38SubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fields are checked in order, and only the first one that fails gets an error.
                // Row editors are checked only after both counts are filled in.
                if (TextUtils.isEmpty(edtFormat3aDomain338Status1.getText().toString().trim())) {
                    edtFormat3aDomain338Status1.setError("Please fill out this field");
                } else if (TextUtils.isEmpty(edtFormat3aDomain338Status2.getText().toString().trim())) {
                    edtFormat3aDomain338Status2.setError("Please fill out this field");
                } else {
                    // Each row is checked as name first, then reason, and the method returns at
                    // the first failing field. The blank check trims the text, but the 2 to 50
                    // length check uses the untrimmed text.
                    for (int i = 0; i < allEds1.size(); i++) {
                        if (allEds1.get(i).getText().toString().trim().length()==0) {
                            allEds1.get(i).setError("Please fill out this field");
                            return;
                        } else if(allEds1.get(i).getText().toString().length()<2 || allEds1.get(i).getText().toString().length()>50){
                            allEds1.get(i).setError("Minimum 2 & Maximum 50 characters required.");
                            return;
                        } else if (allEds2.get(i).getText().toString().trim().length()==0) {
                            allEds2.get(i).setError("Please fill out this field");
                            return;
                        } else if(allEds2.get(i).getText().toString().length()<2 || allEds2.get(i).getText().toString().length()>50){
                            allEds2.get(i).setError("Minimum 2 & Maximum 50 characters required.");
                            return;
                        }
                    }
                    // The answers are stored locally before the upload is tried. If there is no
                    // connection or the request fails, the saved rows are still there the next
                    // time the screen opens.
                    offline_villageData();
                    submit_format3a_data();
                }
            }
        });

        // Restores earlier answers for the same gp, village, indicator 3.8 and household. Setting
        // the texts fires the watchers, so setting the second count builds the rows that the 54
        // and 544 answers are written into.
        List<Form3aVillageModel> users = myAppDatabase.myDao().getForm3aVillageData();

        if (users.size() > 0) {
            for (int i = 0; i < users.size(); i++) {
                if (_gpCode.equals(users.get(i).getGpcode()) && _villageCode.equals(users.get(i).getVillageid()) && users.get(i).getMonitorableindicator().equals("3.8") && users.get(i).getHh_no_addr().equals(Paper.book().read("hh_no_addr").toString())) {
                    // Query 52 holds the first count and query 53 the second.
                    if (users.get(i).getVillageQuery() == 52) {
                        edtFormat3aDomain338Status1.setText(users.get(i).getVillageQueryAns());
                    }

                    if (users.get(i).getVillageQuery() == 53) {
                        edtFormat3aDomain338Status2.setText(users.get(i).getVillageQueryAns());
                    }

                    if (users.get(i).getVillageQuery() == 54) {
                       // Query 54 holds the names joined with "@_#", for example "Asha@_#Rita".
                       // These are split back and written into the row editors in order, which
                       // requires that the rows were already built by the 53 answer.
                       String[] s = Objects.requireNonNull(users.get(i).getVillageQueryAns()).split("@_#");
                        for (int j = 0; j < s.length; j++) {
                            allEds1.get(j).setText(s[j]);
                        }
                    }
                    // Query 544 holds the reasons, joined and split the same way as the names of
                    // query 54.
                    if (users.get(i).getVillageQuery() == 544) {
                        String[] s = Objects.requireNonNull(users.get(i).getVillageQueryAns()).split("@_#");
                        for (int j = 0; j < s.length; j++) {
                            allEds2.get(j).setText(s[j]);
                        }
                    }

                }
            }
        }
    }

    /**
     * Writes one local row per answer for this household. The rows are 52 and 53 for the two
     * counts, and, when the second count is not zero, 54 for the names and 544 for the reasons.
     */
    private void offline_villageData() {
        Form3aVillageModel form3aVillageModel = new Form3aVillageModel();
        form3aVillageModel.setStatecode(_stateCode);
        form3aVillageModel.setDistrictcode(_districtCode);
        form3aVillageModel.setBlockcode(_blockCode);
        form3aVillageModel.setGpcode(_gpCode);
        form3aVillageModel.setVillageid(_villageCode);
        form3aVillageModel.setDomain(3);
        form3aVillageModel.setMonitorableindicator("3.8");
        // Each household detail is read from Paper storage when its key exists, and is an empty
        // string otherwise. The same values are also sent in the upload.
        form3aVillageModel.setHh_no_addr(Paper.book().exist("hh_no_addr")?(String) Paper.book().read("hh_no_addr",""):"");
        form3aVillageModel.setHh_head(Paper.book().exist("hh_head")?(String) Paper.book().read("hh_head",""):"");
        form3aVillageModel.setHh_members(Paper.book().exist("hh_members")?(String) Paper.book().read("hh_members",""):"");
        form3aVillageModel.setHh_mo(Paper.book().exist("hh_mo")?(String) Paper.book().read("hh_mo",""):"");
        form3aVillageModel.setCategory(Paper.book().exist("category")?(String) Paper.book().read("category",""):"");
        form3aVillageModel.setCreatedby(_userId);
        boolean insert_more = false;
        List<Form3aVillageModel> users = myAppDatabase.myDao().getForm3aVillageData();
        if (users.size() > 0){
            for (int i = 0; i < users.size(); i++) {
                // The match uses the same four keys as the restore in initview, so only this
                // household's 3.8 rows are deleted.
                if (_gpCode.equals(users.get(i).getGpcode()) && _villageCode.equals(users.get(i).getVillageid()) && users.get(i).getMonitorableindicator().equals("3.8") &&users.get(i).getHh_no_addr().equals(Paper.book().read("hh_no_addr").toString())) {
                    myAppDatabase.myDao().deleteForm3aVillageModel(users.get(i));
                }
            }
        }
        // Rows already saved for this household under 3.8 are removed above, so the answers of
        // this submit replace them.
        if (!insert_more){
            // The same model object is passed to every insert. Only the query number and the
            // answer change between the calls, so all rows share the location and household fields
            // set above.
            form3aVillageModel.setVillageQuery(52);
            form3aVillageModel.setVillageQueryAns(edtFormat3aDomain338Status1.getText().toString());
            myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);

            form3aVillageModel.setVillageQuery(53);
            form3aVillageModel.setVillageQueryAns(edtFormat3aDomain338Status2.getText().toString());
            myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);

            // A second count of 0 stores only queries 52 and 53, because no name rows exist in
            // that case.
            if (Integer.parseInt(edtFormat3aDomain338Status2.getText().toString())!=0) {

                StringBuilder name_of_children_household = new StringBuilder();
                StringBuilder name_of_children_household1 = new StringBuilder();
                // Names and reasons are joined in row order with "@_#". For example, rows ("Asha",
                // "fever") and ("Rita", "travel") give "Asha@_#Rita" and "fever@_#travel", which
                // the restore in initview splits back apart.
                for (int i = 0; i < allEds1.size(); i++) {
                    if (i == 0) {
                        name_of_children_household = new StringBuilder(allEds1.get(i).getText().toString());
                        name_of_children_household1 = new StringBuilder(allEds2.get(i).getText().toString());
                    } else {
                        name_of_children_household.append("@_#").append(allEds1.get(i).getText().toString());
                        name_of_children_household1.append("@_#").append(allEds2.get(i).getText().toString());
                    }
                }

                form3aVillageModel.setVillageQuery(54);
                form3aVillageModel.setVillageQueryAns(name_of_children_household.toString());
                myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);

                form3aVillageModel.setVillageQuery(544);
                form3aVillageModel.setVillageQueryAns(name_of_children_household1.toString());
                myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);
            }
        }
    }

    /**
     * Rebuilds the table with no_of_rows rows, numbered from 1. It adds each row's name editor to
     * allEds1 and its reason editor to allEds2 at the same index. A value of 0 leaves the table
     * and both lists empty.
     */
    private void pregnant_women(int no_of_rows) {
        tblEdtName38.removeAllViews();
        allEds1.clear();
        allEds2.clear();
        for (int i = 0; i < no_of_rows; i++) {
            // Each row gets its own bordered TableLayout holding one TableRow, which is then
            // placed into the outer table.
            TableLayout tableLayout = new TableLayout(this);
            TableLayout.LayoutParams tableRowParams1 = new TableLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tableRowParams1.setMargins(0, 0, 0, 0);
            tableLayout.setLayoutParams(tableRowParams1);
            tableLayout.setGravity(Gravity.CENTER);
            tableLayout.setBackgroundResource(R.drawable.field_bg_border);

            TableRow tr1 = new TableRow(this);
            // The column weights 0.5, 0.8 and 0.7 add up to the weight sum of 2. This splits the
            // width 25%, 40% and 35% between the row number, the name and the reason.
            tr1.setWeightSum(2);

            //Added columns in the row
            TableRow.LayoutParams param1 = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, .5f);
            TableRow.LayoutParams param2 = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, .8f);
            TableRow.LayoutParams param3 = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, .7f);

            TextView tv1 = new TextView(this);
            tv1.setPadding(20, 20, 20, 20);
            tv1.setGravity(17);
            tv1.setTextColor(Color.BLACK);
            tv1.setBackgroundResource(R.drawable.field_bg_border);
            tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen._12ssp));
            tv1.setTypeface(tv1.getTypeface(), Typeface.BOLD);
            tv1.setLayoutParams(param1);
            // The label shows i + 1, so the rows read 1 to no_of_rows.
            tv1.setText(String.valueOf(i + 1));

            final EditText tv2 = new EditText(this);
            allEds1.add(tv2);
            tv2.setGravity(17);
            tv2.setPadding(20, 20, 20, 20);
            tv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen._12ssp));
            tv2.setTextColor(Color.BLACK);
            tv2.setBackgroundResource(R.drawable.field_bg_border);
            tv2.setInputType(InputType.TYPE_CLASS_TEXT);
            // An empty source is a deletion and passes through unchanged. Any inserted text is cut
            // down to ASCII letters and spaces, so a pasted "Sita-2" becomes "Sita". The
            // LengthFilter then caps the whole field at 50 characters.
            tv2.setFilters(new InputFilter[]{new InputFilter() {

                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    if (source.toString().length() == 0) {
                        return source;
                    }
                    if (getResources().getString(R.string.abc_space).contains("" + source.charAt(end - 1))) {
                        String extract = source.toString().replaceAll("[^a-zA-Z ]+", "");
                        return extract;
                    } else {
                        String extract = source.toString().replaceAll("[^a-zA-Z ]+", "");
                        return extract;
                    }
                }


            },new InputFilter.LengthFilter(50)});
            tv2.setLayoutParams(param2);

            final EditText tv3 = new EditText(this);
            allEds2.add(tv3);
            tv3.setGravity(17);
            tv3.setPadding(20, 20, 20, 20);
            tv3.setHint("Reason");
            tv3.setHintTextColor(Color.GRAY);
            tv3.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen._12ssp));
            tv3.setTextColor(Color.BLACK);
            tv3.setBackgroundResource(R.drawable.field_bg_border);
            tv3.setInputType(InputType.TYPE_CLASS_TEXT);
            // The reason editor uses the same letters-and-spaces filter and 50-character cap as
            // the name editor.
            tv3.setFilters(new InputFilter[]{new InputFilter() {

                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    if (source.toString().length() == 0) {
                        return source;
                    }
                    if (getResources().getString(R.string.abc_space).contains("" + source.charAt(end - 1))) {
                        String extract = source.toString().replaceAll("[^a-zA-Z ]+", "");
                        return extract;

                    } else {
                        String extract = source.toString().replaceAll("[^a-zA-Z ]+", "");
                        return extract;
                    }

                }
            },new InputFilter.LengthFilter(50)});
            tv3.setLayoutParams(param3);

            tr1.addView(tv1);
            tr1.addView(tv2);
            tr1.addView(tv3);

            tableLayout.addView(tr1);

            // Inserting at index i keeps the rows in the same order as the editor lists.
            tblEdtName38.addView(tableLayout, i);
        }
    }

    /**
     * Builds one JSON request from the location codes, the household details and a details array,
     * and posts it asynchronously. Without a connection, only the no-internet dialog is shown.
     */
    private void submit_format3a_data() {

        if (DetectConnection.checkInternetConnection(this)) {
            // The dialog cannot be dismissed by touching outside it. It is closed in each callback
            // and in each catch.
            final ProgressDialog progressDialog = new ProgressDialog(this);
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

                    // The domain, the "hh_details" flag and the indicator are fixed values for
                    // this screen.
                    jsonObject.put("domain", "3");
                    jsonObject.put("hh_details", "No");
                    jsonObject.put("hh_no_addr", Paper.book().exist("hh_no_addr")?(String) Paper.book().read("hh_no_addr",""):"");
                    jsonObject.put("hh_head", Paper.book().exist("hh_head")?(String) Paper.book().read("hh_head",""):"");

                    jsonObject.put("hh_members", Paper.book().exist("hh_members")?(String) Paper.book().read("hh_members",""):"");
                    jsonObject.put("hh_mo", Paper.book().exist("hh_mo")?(String) Paper.book().read("hh_mo",""):"");
                    jsonObject.put("category", Paper.book().exist("category")?(String) Paper.book().read("category",""):"");

                    jsonObject.put("monitorableindicator", "3.8");
                    JSONArray dataArray1 = new JSONArray();

                    // a failure while building the details is only logged; the request is still sent
                    try {
                        JSONObject userData1 = new JSONObject();
                        userData1.put("villageQuery", "52");
                        userData1.put("villageQueryAns", edtFormat3aDomain338Status1.getText().toString().trim());
                        dataArray1.put(userData1);

                        JSONObject userData2 = new JSONObject();
                        userData2.put("villageQuery", "53");
                        userData2.put("villageQueryAns", edtFormat3aDomain338Status2.getText().toString().trim());
                        dataArray1.put(userData2);

                        // For the upload, names and reasons are joined with commas instead of the
                        // "@_#" used for local storage. For example, two rows give "Asha,Rita" for
                        // query 54 and "fever,travel" for "reason_54".
                        StringBuilder name_of_children_household = new StringBuilder();
                        StringBuilder name_of_children_household2 = new StringBuilder();
                        for (int i = 0; i < allEds1.size(); i++) {
                            if (i == 0) {
                                name_of_children_household = new StringBuilder(allEds1.get(i).getText().toString());
                            } else {
                                name_of_children_household.append(",").append(allEds1.get(i).getText().toString());
                            }
                        }

                        // Queries 54 and "reason_54" are sent only when rows exist, so a second
                        // count of 0 sends just 52 and 53.
                        if (allEds1.size()>0) {
                            JSONObject userData4 = new JSONObject();
                            userData4.put("villageQuery", "54");
                            userData4.put("villageQueryAns", name_of_children_household.toString());
                            dataArray1.put(userData4);
                        }

                        for (int i = 0; i < allEds2.size(); i++) {
                            if (i == 0) {
                                name_of_children_household2 = new StringBuilder(allEds2.get(i).getText().toString());
                            } else {
                                name_of_children_household2.append(",").append(allEds2.get(i).getText().toString());
                            }
                        }

                        if (allEds2.size()>0) {
                            JSONObject userData5 = new JSONObject();
                            userData5.put("villageQuery", "reason_54");
                            userData5.put("villageQueryAns", name_of_children_household2.toString());
                            dataArray1.put(userData5);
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
                        // The object is turned into a string, parsed again, and sent as a UTF-8
                        // JSON body.
                        myreqbody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new JSONObject(String.valueOf(jsonObject)).toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Lenient Gson accepts response JSON that strict parsing would reject. It is
                    // used to read the reply into CommonResponse.
                    Gson gson = new GsonBuilder()
                            .setLenient()
                            .create();

                    // A new Retrofit client is built for every submit, using the base URL from
                    // AppConstantForJava.
                    Retrofit.Builder builder = new Retrofit.Builder()
                            .baseUrl(AppConstantForJava.JAVA_BASE_URL)
                            .addConverterFactory(GsonConverterFactory.create(gson));
                    Retrofit retrofit = builder.build();
                    APIInterface client = retrofit.create(APIInterface.class);

                    Call<CommonResponse> arrayListCall = client.upload_form3a_data(myreqbody);
                    // The call runs in the background. On Android, Retrofit delivers the callbacks
                    // on the main thread, so the dialog and toasts can be touched directly.
                    arrayListCall.enqueue(new retrofit2.Callback<CommonResponse>() {
                        @Override
                        public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {

                            int statusCode = response.code();
                            progressDialog.dismiss();
                            if (statusCode == 200) {
                                // Shows the server's response text from the body as a toast.
                                Toast.makeText(Format3a_domain3_8.this, response.body().getResponse(), Toast.LENGTH_SHORT).show();
                                // A 200 reply deletes the stored 3.8 rows of this household only.
                                String hhNoAddr = Paper.book().read("hh_no_addr", "");
                                List<Form3aVillageModel> form3alist = myAppDatabase.myDao().getForm3aVillageData();
                                for (int i = 0; i < form3alist.size(); i++) {
                                    // Rows from other gp codes, villages, indicators or households
                                    // are skipped.
                                    if (!(_gpCode.equals(form3alist.get(i).getGpcode()) && _villageCode.equals(form3alist.get(i).getVillageid()) && "3.8".equals(form3alist.get(i).getMonitorableindicator()) && hhNoAddr.equals(form3alist.get(i).getHh_no_addr()))) {
                                        continue;
                                    }
                                    // A fresh model that carries only the stored row's id is
                                    // passed to the delete call.
                                    Form3aVillageModel form3aVillageModel = new Form3aVillageModel();
                                    form3aVillageModel.setId(form3alist.get(i).getId());
                                    myAppDatabase.myDao().deleteForm3aVillageModel(form3aVillageModel);
                                }
                                // The screen closes only after a 200 reply. For any other status,
                                // the stored rows stay and the screen stays open.
                                finish();
                            } else {
                                Toast.makeText(Format3a_domain3_8.this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<CommonResponse> call, Throwable t) {
                            // On a network failure, the message is logged through Timber. The
                            // locally saved rows are kept.
                            progressDialog.dismiss();
                            Timber.i("onFailure : " + t.getMessage());
                            Toast.makeText(Format3a_domain3_8.this, getResources().getString(R.string.msg_temporarily_unavailable), Toast.LENGTH_SHORT).show();
                        }

                    });
                } catch (JSONException e) {
                    // These catches dismiss the progress dialog and show a generic error when
                    // building the request throws before the call is queued.
                    progressDialog.dismiss();
                    Toast.makeText(this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            } catch (
                    Exception e) {
                progressDialog.dismiss();
                e.printStackTrace();
                Toast.makeText(this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
            }
        } else {
            // Offline, nothing is sent. The rows saved by offline_villageData just before remain
            // in the database.
            promptInternetConnect();
        }
    }

    /**
     * Shows a no-internet alert that can only be closed with its OK button.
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

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        // Closes the Room database opened in initview before the activity finishes being
        // destroyed.
        myAppDatabase.close();
        super.onDestroy();
    }
}
