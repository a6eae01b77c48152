/*
 * Collects the answers to monitorable indicator 8.1 for one household: a count checked against the
 * household size, a second count that cannot exceed the first, their difference, and one name per
 * unit of that difference. Codes for the location, user and household size come from the "pmagy"
 * shared preferences, and household details come from Paper. The text watchers on the first two
 * fields derive the third field and rebuild the name rows through childrens_6_10_yrs. On submit
 * the answers are first saved to the local Room table as rows with query codes 99 to 102, then
 * posted as JSON. Only a 200 reply deletes those local rows and closes the screen.
 */
package com.example.pmagy_ng.Format3a_domain8;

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
 * Activity for indicator 8.1 of domain 8; all database work runs synchronously on the UI thread,
 * and the watchers, submit handler and restore loop all share the field state declared here.
 */
public class Format3a_domain8_1 extends AppCompatActivity {
private Button format3a_domain_8_1_submit_btn;
private TableLayout tblEdtNameChildrens610Yrs;
private LinearLayout linearDomain131Particulars,linearDomain12Particulars,linearDomain13Particulars,linearDomain14Particulars;
private EditText edt_format3a_domain_8_1_status_1,edt_format3a_domain_8_1_status_2,edt_format3a_domain_8_1_status_3;
/**
 * Holds the name inputs built by childrens_6_10_yrs in row order, so index j matches part j of a
 * stored 102 answer; only that method adds entries, and every reset of the table also clears this
 * list.
 */
List<EditText> allEds_children = new ArrayList<>();
private MyAppDatabase myAppDatabase;
/**
 * Filled once in theview from shared preferences; a missing key yields "" rather than null, so the
 * equals calls made on these fields do not meet null.
 */
private String _userId= null, _stateCode= null,_districtCode= null, _blockCode= null,
        _gpCode=null, _villageCode= null,_houseHold = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_format3a_domain8_1);
        theview();

    }

    @Override
    protected void onDestroy() {
        // myAppDatabase is null only if the activity is destroyed before theview ran, so the close
        // is guarded.
        if (myAppDatabase != null) {
            myAppDatabase.close();
        }
        super.onDestroy();
    }

    private void theview() {
        // Main-thread queries are enabled because every DAO call in this class, including the ones
        // inside the Retrofit callback, is made directly on the UI thread.
        myAppDatabase = Room.databaseBuilder(this, MyAppDatabase.class, "userdb")
                .allowMainThreadQueries()
                .build();
        tblEdtNameChildrens610Yrs = findViewById(R.id.tbl_edt_name_childrens_6_10_yrs);

        linearDomain131Particulars = findViewById(R.id.linear_domain_1_3_1_particulars);
        edt_format3a_domain_8_1_status_1=findViewById(R.id.edt_format3a_domain_8_1_status_1);

        linearDomain12Particulars = findViewById(R.id.linear_domain_1_2_particulars);
        edt_format3a_domain_8_1_status_2=findViewById(R.id.edt_format3a_domain_8_1_status_2);

        linearDomain13Particulars = findViewById(R.id.linear_domain_1_3_particulars);
        edt_format3a_domain_8_1_status_3=findViewById(R.id.edt_format3a_domain_8_1_status_3);

        linearDomain14Particulars = findViewById(R.id.linear_domain_1_4_particulars);
        format3a_domain_8_1_submit_btn=findViewById(R.id.format3a_domain_8_1_submit_btn);




        // _houseHold is later parsed as an int in the first field's watcher, so it must hold
        // digits whenever that field is given a value.
        SharedPreferences pref = getApplicationContext().getSharedPreferences("pmagy",MODE_PRIVATE);
        _userId = pref.getString("UserId", "");
        _stateCode = pref.getString("StateCode", "");
        _districtCode = pref.getString("DistrictCode", "");
        _blockCode = pref.getString("form3a_blockcode", "");
        _gpCode = pref.getString("form3a_gpcode", "");
        _villageCode = pref.getString("form3a_villagecode", "");
        _houseHold = pref.getString("form3a_houseHold", "");

        // Reacts to the first count: it must not exceed the household size, it resets the second
        // and third counts, and it shows or hides the three following sections.
        edt_format3a_domain_8_1_status_1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void afterTextChanged(Editable editable) {
                if(editable.length()>0){
                    int total = Integer.parseInt(edt_format3a_domain_8_1_status_1.getText().toString());
                    // Example: with _houseHold "4", typing 6 shows the toast and clears the field,
                    // and that clear re-enters this watcher through the empty branch below, which
                    // hides the sections.
                    if(total>Integer.parseInt(_houseHold)){
                        Toast.makeText(Format3a_domain8_1.this,"This can not be greater than the No. of persons in the household",Toast.LENGTH_LONG).show();
                        edt_format3a_domain_8_1_status_1.setText("");
                    }else {
                        // Setting the second field to "0" fires its watcher with total 0 and f1 0,
                        // which writes "0" into the third field and leaves no name rows.
                        if (total == 0) {
                            tblEdtNameChildrens610Yrs.removeAllViews();
                            allEds_children.clear();
                            edt_format3a_domain_8_1_status_2.setText("0");
                            edt_format3a_domain_8_1_status_3.setText("0");
                        } else {
                            // Blanking the second field fires its watcher's empty branch, which
                            // blanks the third field and removes every name row, so any change to
                            // the first count forces the second count to be entered again.
                            edt_format3a_domain_8_1_status_2.setText("");
                            edt_format3a_domain_8_1_status_3.setText("");
                            linearDomain12Particulars.setVisibility(View.VISIBLE);
                            linearDomain13Particulars.setVisibility(View.VISIBLE);
                            linearDomain14Particulars.setVisibility(View.VISIBLE);
                            if (!TextUtils.isEmpty(edt_format3a_domain_8_1_status_2.getText().toString())) {
                                int f1 = Integer.parseInt(edt_format3a_domain_8_1_status_2.getText().toString());
                                int f2 = total - f1;
                                edt_format3a_domain_8_1_status_3.setText(String.valueOf(f2));
                                if (f1 > total) {
                                    edt_format3a_domain_8_1_status_2.setText("");
                                    tblEdtNameChildrens610Yrs.removeAllViews();
                                    allEds_children.clear();
                                } else if (f1 == total) {
                                    tblEdtNameChildrens610Yrs.removeAllViews();
                                    allEds_children.clear();
                                } else {
                                    childrens_6_10_yrs(f2);
                                }
                            }
                        }
                    }

                }else{
                    // An empty first count hides the dependent sections and removes all name rows,
                    // so no stale names remain to be validated or saved.
                    linearDomain12Particulars.setVisibility(View.GONE);
                    linearDomain13Particulars.setVisibility(View.GONE);
                    linearDomain14Particulars.setVisibility(View.GONE);
                    edt_format3a_domain_8_1_status_3.setText("");
                    tblEdtNameChildrens610Yrs.removeAllViews();
                    allEds_children.clear();
                }
            }
        });
        // Derives the third count as first minus second and keeps one name row for each unit of
        // that difference.
        edt_format3a_domain_8_1_status_2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void afterTextChanged(Editable editable) {
                if(editable.length()>0){
                    // The second count needs the first to compute a difference, so it is refused
                    // and cleared while the first is empty.
                    if( TextUtils.isEmpty( edt_format3a_domain_8_1_status_1.getText().toString())){
                        edt_format3a_domain_8_1_status_2.setText("");
                        Toast.makeText(Format3a_domain8_1.this,"Total of SL No 1 not found", Toast.LENGTH_SHORT).show();

                    }else {
                        int total = Integer.parseInt(edt_format3a_domain_8_1_status_1.getText().toString());
                        int f1 = Integer.parseInt(edt_format3a_domain_8_1_status_2.getText().toString());
                        // Example: first 5 and second 2 gives f2 3, so the third field shows "3"
                        // and three name rows are built; each keystroke rebuilds the rows, so
                        // names typed earlier are lost.
                        int f2 = total - f1;
                        edt_format3a_domain_8_1_status_3.setText(String.valueOf(f2));
                        // A negative difference is written briefly at the line above; clearing
                        // this field then runs the empty branch, which blanks the third field
                        // again.
                        if (f1 > total) {
                            Toast.makeText(Format3a_domain8_1.this,"Total of SL No 2 can not be greater than SL No 1", Toast.LENGTH_SHORT).show();
                            edt_format3a_domain_8_1_status_2.setText("");
                            tblEdtNameChildrens610Yrs.removeAllViews();
                            allEds_children.clear();
                        } else if (f1 == total) {
                            tblEdtNameChildrens610Yrs.removeAllViews();
                            allEds_children.clear();
                        } else {
                            childrens_6_10_yrs(f2);
                        }
                    }
                }else{
                    edt_format3a_domain_8_1_status_3.setText("");
                    tblEdtNameChildrens610Yrs.removeAllViews();
                    allEds_children.clear();
                }
            }
        });
        // Validates in a fixed order and stops at the first problem: the three counts, then each
        // name row from the top, which must be non-blank and 2 to 50 characters long.
        format3a_domain_8_1_submit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(TextUtils.isEmpty(edt_format3a_domain_8_1_status_1.getText().toString().trim())){
                    edt_format3a_domain_8_1_status_1.setError("Please fill out this field");
                } else if(TextUtils.isEmpty(edt_format3a_domain_8_1_status_2.getText().toString().trim())){
                    edt_format3a_domain_8_1_status_2.setError("Please fill out this field");
                } else if(TextUtils.isEmpty(edt_format3a_domain_8_1_status_3.getText().toString().trim())){
                    edt_format3a_domain_8_1_status_3.setError("Please fill out this field");
                }else {
                    for (int i=0; i<allEds_children.size(); i++) {
                        if (allEds_children.get(i).getText().toString().trim().length() == 0) {
                            allEds_children.get(i).setError("Please fill out this field");
                            return;
                        } else  if (allEds_children.get(i).getText().toString().length() < 2 || allEds_children.get(i).getText().toString().length() > 50 ) {
                            allEds_children.get(i).setError("Minimum 2 & Maximum 50 characters required.");
                            return;
                        }
                    }
                    // Saving locally before the upload keeps the answers when the network is
                    // absent or the upload fails; submit_format3a_data deletes them again only
                    // after a 200 reply.
                    offline_villageData();
                    submit_format3a_data();

                }
            }
        });

        // Restores a saved draft by matching gp code, village, indicator "8.1" and the household's
        // hh_no_addr read from Paper, then mapping query codes 99, 100, 101 and 102 back to the
        // fields.
        List<Form3aVillageModel> users = myAppDatabase.myDao().getForm3aVillageData();
        if (users.size() > 0) {
            for (int i = 0; i < users.size(); i++) {
                if (_gpCode.equals(users.get(i).getGpcode()) && _villageCode.equals(users.get(i).getVillageid())
                        && users.get(i).getMonitorableindicator().equals("8.1") && users.get(i).getHh_no_addr().equals(Paper.book().read("hh_no_addr").toString())){
                    if(users.get(i).getVillageQuery()==99){
                        // Each setText fires the watchers above, so restoring the second count
                        // (code 100) rebuilds the name rows that the code 102 branch then fills.
                        edt_format3a_domain_8_1_status_1.setText(users.get(i).getVillageQueryAns());
                    }

                    if(users.get(i).getVillageQuery()==100){
                        edt_format3a_domain_8_1_status_2.setText(users.get(i).getVillageQueryAns());
                    }
                    if(users.get(i).getVillageQuery()==101){
                        edt_format3a_domain_8_1_status_3.setText(users.get(i).getVillageQueryAns());
                    }

                    if(users.get(i).getVillageQuery()==102){
                        // Splits on the same "@_#" separator that offline_villageData uses for
                        // joining; filling the names relies on allEds_children already holding at
                        // least as many rows as there are parts.
                        String s[]= Objects.requireNonNull(users.get(i).getVillageQueryAns()).split("@_#");
                        for (int j=0; j<s.length; j++) {
                            allEds_children.get(j).setText(s[j]);
                        }
                    }

                }
            }
        }

    }

    /**
     * Replaces this household's local 8.1 answers with the current field values, writing one row
     * per query code from the same model object.
     */
    private void offline_villageData() {
        Form3aVillageModel form3aVillageModel = new Form3aVillageModel();
        form3aVillageModel.setStatecode(_stateCode);
        form3aVillageModel.setDistrictcode(_districtCode);
        form3aVillageModel.setBlockcode(_blockCode);
        form3aVillageModel.setGpcode(_gpCode);
        form3aVillageModel.setVillageid(_villageCode);
        form3aVillageModel.setDomain(8);
        form3aVillageModel.setMonitorableindicator("8.1");
        // Each household detail falls back to "" when Paper has no value stored under that key, so
        // the saved row never carries null for these fields.
        form3aVillageModel.setHh_no_addr(Paper.book().exist("hh_no_addr")?Paper.book().read("hh_no_addr",""):"");
        form3aVillageModel.setHh_head(Paper.book().exist("hh_head")?Paper.book().read("hh_head",""):"");
        form3aVillageModel.setHh_members(Paper.book().exist("hh_members")?Paper.book().read("hh_members",""):"");
        form3aVillageModel.setHh_mo(Paper.book().exist("hh_mo")?Paper.book().read("hh_mo",""):"");
        form3aVillageModel.setCategory(Paper.book().exist("category")?Paper.book().read("category",""):"");
        form3aVillageModel.setCreatedby(_userId);

        // Any rows already saved for this household and indicator are removed first, so a later
        // save replaces earlier local answers.
        boolean insert_more = false;
        List<Form3aVillageModel> users = myAppDatabase.myDao().getForm3aVillageData();
        if (users.size() > 0) {
            for (int i = 0; i < users.size(); i++) {
                if (_gpCode.equals(users.get(i).getGpcode()) && _villageCode.equals(users.get(i).getVillageid())
                        && users.get(i).getMonitorableindicator().equals("8.1") && users.get(i).getHh_no_addr().equals(Paper.book().read("hh_no_addr").toString())) {
                    Form3aVillageModel oldModel = new Form3aVillageModel();
                    oldModel.setId(users.get(i).getId());
                    myAppDatabase.myDao().deleteForm3aVillageModel(oldModel);
                }
            }
        }
        // The same model object is passed to every insert below with only the query code and
        // answer changed; codes 99, 100 and 101 are always written and 102 only when there are
        // names.
        if(!insert_more) {
            form3aVillageModel.setVillageQuery(99);
            form3aVillageModel.setVillageQueryAns(edt_format3a_domain_8_1_status_1.getText().toString());
            myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);
            form3aVillageModel.setVillageQuery(100);
            form3aVillageModel.setVillageQueryAns(edt_format3a_domain_8_1_status_2.getText().toString());
            myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);
            form3aVillageModel.setVillageQuery(101);
            form3aVillageModel.setVillageQueryAns(edt_format3a_domain_8_1_status_3.getText().toString());
            myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);
            // The third field is known to be non-empty here because submit validated it. Example:
            // counts 5 and 5 give "0", so no 102 row is written and no names are kept.
            if(Integer.parseInt(edt_format3a_domain_8_1_status_3.getText().toString())!=0){
                form3aVillageModel.setVillageQuery(102);
                // Names are joined with "@_#" and no leading separator; rows "ab" and "cd" become
                // "ab@_#cd", which the restore in theview splits back into the same two rows.
                StringBuilder stringBuilder = new StringBuilder();
                for (int i=0; i<allEds_children.size(); i++) {

                    if(i==0){
                        stringBuilder.append(allEds_children.get(i).getText().toString());
                    }else {
                        stringBuilder.append("@_#").append(allEds_children.get(i).getText().toString());
                    }
                }
                form3aVillageModel.setVillageQueryAns(stringBuilder.toString());
                myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);
            }

        }
    }

    /**
     * Rebuilds the name table from scratch with no_of_rows rows, each a small bordered TableLayout
     * holding a serial number cell and a name input; 0 leaves the table empty, and the rows it
     * creates are the only source of allEds_children entries.
     */
    private void childrens_6_10_yrs(int no_of_rows) {

        tblEdtNameChildrens610Yrs.removeAllViews();
        allEds_children.clear();

        for (int i = 0; i < no_of_rows; i++) {
            TableLayout tableLayout = new TableLayout(this);
            TableLayout.LayoutParams tableRowParams1 = new TableLayout.LayoutParams
                    (TableRow.LayoutParams.WRAP_CONTENT,
                            TableRow.LayoutParams.WRAP_CONTENT);

            int leftMargin = 0;
            int topMargin = 0;
            int rightMargin = 0;
            int bottomMargin = 0;

            tableRowParams1.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
            tableLayout.setLayoutParams(tableRowParams1);
            tableLayout.setGravity(Gravity.CENTER);
            tableLayout.setBackgroundResource(R.drawable.field_bg_border);

            TableRow tr1 = new TableRow(this);
            // With a weight sum of 2, the serial number cell (0.5) takes a quarter of the row
            // width and the name input (1.5) takes three quarters.
            tr1.setWeightSum(2);
            TableRow.LayoutParams param1 = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 0.50f);
            TableRow.LayoutParams param2 = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 1.5f);

            TextView tv1 = new TextView(this);
            tv1.setPadding(20, 20, 20, 20);
            tv1.setGravity(Gravity.CENTER);
            tv1.setTextColor(Color.BLACK);
            tv1.setBackgroundResource(R.drawable.field_bg_border);
            // The dimension is resolved to pixels and applied with COMPLEX_UNIT_PX so it is not
            // scaled a second time.
            tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen._12ssp));
            tv1.setTypeface(tv1.getTypeface(), Typeface.BOLD);
            tv1.setLayoutParams(param1);
            // Serial numbers are 1-based, so row index 0 shows "1".
            tv1.setText(String.valueOf(i+1));

            EditText tv2 = new EditText(this);
            // Added as soon as it is created so the list order always matches the order of the
            // rows on screen.
            allEds_children.add(tv2);
            tv2.setGravity(Gravity.CENTER);
            tv2.setPadding(20, 20, 20, 20);
            tv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen._12ssp));
            tv2.setTextColor(Color.BLACK);
            tv2.setBackgroundResource(R.drawable.field_bg_border);
            tv2.setInputType(InputType.TYPE_CLASS_TEXT);
            // The first filter removes every character other than ASCII letters and spaces from
            // inserted text, and LengthFilter then caps the field at 50 characters, matching the
            // maximum enforced on submit.
            tv2.setFilters(new InputFilter[]{new InputFilter() {
                @Override
                public CharSequence filter(CharSequence source, int start,
                                           int end, Spanned dest, int dstart, int dend) {
                    // Deletions arrive as an empty source; returning it unchanged lets the edit
                    // proceed as normal.
                    if(source.toString().length()==0){
                        return source;
                    }

                    if (getResources().getString(R.string.abc_space).contains("" + source.charAt(end - 1))) {
                        String transformedString = source.toString().replaceAll("[^a-zA-Z ]+", "");
                        return transformedString;
                    }
                    String transformedString = source.toString().replaceAll("[^a-zA-Z ]+", "") ;//keeps only letters and spaces
                    return transformedString;
                }

            }, new InputFilter.LengthFilter(50), });
            tv2.setLayoutParams(param2);

            tr1.addView(tv1);
            tr1.addView(tv2);

            tableLayout.addView(tr1);


            // Inserting at index i after removeAllViews appends each row in order, so row i sits
            // at position i of the table.
            tblEdtNameChildrens610Yrs.addView(tableLayout, i);

        }
    }



    /**
     * Posts the same answers as JSON when DetectConnection reports a connection; otherwise it only
     * shows a dialog, and the rows saved by offline_villageData stay in the local table.
     */
    private void submit_format3a_data() {
        final Boolean isNetworkAvailable = DetectConnection.checkInternetConnection(this);
        if (isNetworkAvailable) {
            // The dialog cannot be dismissed by touching outside it; it is closed in the response
            // callback, the failure callback and both catch blocks.
            final ProgressDialog progressDialog = new ProgressDialog(Format3a_domain8_1.this);
            progressDialog.setMessage("Please Wait...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            try {
                JSONObject jsonObject = new JSONObject();
                try {
                    // Empty location or user codes are sent as "" instead of being left out of the
                    // object.
                    jsonObject.put("statecode", TextUtils.isEmpty(_stateCode) ? "" : _stateCode);
                    jsonObject.put("districtcode", TextUtils.isEmpty(_districtCode) ? "" : _districtCode);
                    jsonObject.put("blockcode", TextUtils.isEmpty(_blockCode) ? "" : _blockCode);
                    jsonObject.put("gpcode", TextUtils.isEmpty(_gpCode) ? "" : _gpCode);
                    jsonObject.put("villagecode", TextUtils.isEmpty(_villageCode) ? "" : _villageCode);
                    jsonObject.put("createdby", TextUtils.isEmpty(_userId) ? "" : _userId);
                    jsonObject.put("domain", "8");

                    jsonObject.put("hh_details", "No");
                    jsonObject.put("hh_no_addr",Paper.book().exist("hh_no_addr")?(String) Paper.book().read("hh_no_addr",""):"");
                    jsonObject.put("hh_head",Paper.book().exist("hh_head")?(String) Paper.book().read("hh_head",""):"");
                    jsonObject.put("hh_members",Paper.book().exist("hh_members")?(String) Paper.book().read("hh_members",""):"");
                    jsonObject.put("hh_mo",Paper.book().exist("hh_mo")?(String) Paper.book().read("hh_mo",""):"");
                    jsonObject.put("category",Paper.book().exist("category")?(String) Paper.book().read("category",""):"");

                    jsonObject.put("monitorableindicator", "8.1");

                    // format_3_details carries one object per query code with both the code and
                    // the answer sent as strings, mirroring the local rows.
                    JSONArray dataArray1 = new JSONArray();
                    JSONObject jsonObject1 = null;
                    try {

                        jsonObject1 = new JSONObject();
                        jsonObject1.put("villageQuery", "99");
                        jsonObject1.put("villageQueryAns", edt_format3a_domain_8_1_status_1.getText().toString().trim());
                        dataArray1.put(jsonObject1);

                        jsonObject1 = new JSONObject();
                        jsonObject1.put("villageQuery", "100");
                        jsonObject1.put("villageQueryAns", edt_format3a_domain_8_1_status_2.getText().toString().trim());
                        dataArray1.put(jsonObject1);

                        jsonObject1 = new JSONObject();
                        jsonObject1.put("villageQuery", "101");
                        jsonObject1.put("villageQueryAns", edt_format3a_domain_8_1_status_3.getText().toString().trim());
                        dataArray1.put(jsonObject1);

                        // The server gets the names joined by commas, unlike the "@_#" separator
                        // used locally; example: "ab" and "cd" become "ab,cd".
                        StringBuilder name_of_children_household = new StringBuilder();

                        for (int i=0; i<allEds_children.size(); i++) {

                            if(i==0){
                                name_of_children_household= new StringBuilder(allEds_children.get(i).getText().toString());
                            }else {
                                name_of_children_household.append(",").append(allEds_children.get(i).getText().toString());
                            }
                        }
                        // The 102 entry is sent only when name rows exist, so equal first and
                        // second counts send three entries.
                        if(allEds_children.size()>0){
                            jsonObject1 = new JSONObject();
                            jsonObject1.put("villageQuery", "102");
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
                        // The body is sent as the JSON text of the built object with a UTF-8 JSON
                        // media type.
                        myreqbody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                                (new JSONObject(String.valueOf(jsonObject)).toString()));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // A fresh Retrofit instance with a lenient Gson converter is built for each
                    // upload against AppConstantForJava.JAVA_BASE_URL.
                    Gson gson = new GsonBuilder().setLenient().create();
                    //Retrofit Object
                    Retrofit retrofit = new Retrofit.Builder()
                            .baseUrl(AppConstantForJava.JAVA_BASE_URL)
                            .addConverterFactory(GsonConverterFactory.create(gson))
                            .build();
                    //API Interface Object
                    APIInterface service = retrofit.create(APIInterface.class);
                    //Call Object
                    Call<CommonResponse> uploadCall = service.upload_form3a_data(myreqbody);

                    //Enqueue for Async Callback

                    uploadCall.enqueue(new retrofit2.Callback<CommonResponse>() {
                        @Override
                        public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                            // Retrofit delivers these callbacks on the main thread on Android,
                            // which lets this code show toasts and use the database built with
                            // main-thread queries.
                            int statusCode = response.code();
                            progressDialog.dismiss();
                            // Only status 200 counts as success; any other code shows an error
                            // toast and keeps the local rows so the answers can be submitted
                            // again.
                            if (statusCode == 200) {
                                Toast.makeText(Format3a_domain8_1.this, response.body().getResponse(), Toast.LENGTH_SHORT).show();
                                // A 200 response deletes this household's rows for indicator 8.1
                                // and then closes the screen.
                                List<Form3aVillageModel> form3alist = myAppDatabase.myDao().getForm3aVillageData();
                                for (int i = 0; i < form3alist.size(); i++) {
                                    // Constant-first equals and the "" default for hh_no_addr make
                                    // a null stored field count as a non-match here rather than a
                                    // thrown exception.
                                    if (!(_gpCode.equals(form3alist.get(i).getGpcode()) && _villageCode.equals(form3alist.get(i).getVillageid())
                                            && "8.1".equals(form3alist.get(i).getMonitorableindicator())
                                            && Paper.book().read("hh_no_addr", "").equals(form3alist.get(i).getHh_no_addr()))) {
                                        continue;
                                    }
                                    Form3aVillageModel form3aVillageModel = new Form3aVillageModel();
                                    form3aVillageModel.setId(form3alist.get(i).getId());
                                    myAppDatabase.myDao().deleteForm3aVillageModel(form3aVillageModel);
                                }
                                // Closing the screen only after the deletes leaves no local draft
                                // of this household for indicator 8.1.
                                finish();
                            } else {
                                Toast.makeText(Format3a_domain8_1.this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<CommonResponse> call, Throwable t) {
                            // A failed call keeps the local rows written before the upload, so
                            // reopening the screen restores the answers.
                            progressDialog.dismiss();
                            Timber.i("onFailure : " + t.getMessage());
                            Toast.makeText(Format3a_domain8_1.this, getResources().getString(R.string.msg_temporarily_unavailable), Toast.LENGTH_SHORT).show();
                        }
                    });

                } catch (JSONException e) {

                    // Reached if building the JSON throws; the progress dialog is closed and an
                    // error toast is shown, while the local rows already saved are kept.
                    progressDialog.dismiss();
                    Toast.makeText(this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            } catch (Exception e) {
                // Any other exception while preparing or starting the call is handled the same
                // way: dialog closed and error toast shown.
                progressDialog.dismiss();
                e.printStackTrace();
                Toast.makeText(this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
            }
        } else {
            promptInternetConnect();
        }
    }
    /**
     * Shows a dialog that back presses cannot cancel; its only button closes it and leaves the
     * user on the form with the answers still filled in.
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

}
