/*
 * Runs the data-entry screen for indicator "3.6" of domain 3, where the user records two counts
 * for one household and, for the second count, one name per entry. The first count may not exceed
 * the household size stored in SharedPreferences, and the second may not exceed the first. The
 * second count decides how many name rows pregnant_women builds, and those fields are kept in
 * allEds. On submit, the answers are first saved as Room rows keyed by query ids 46, 47 and 48,
 * then posted as JSON, and the matching local rows are deleted once the server replies 200. The
 * household is identified by the "hh_no_addr" value in the Paper book, which both the load step
 * and the save step match on.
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
 * One activity instance owns the Room database it opens in initview and closes in onDestroy. It
 * reads household context from the "pmagy" preferences and from the Paper book.
 */
public class Format3a_domain3_6 extends AppCompatActivity {
    /**
     * Holds the dynamically built name fields in row order. Index j matches the row labelled j+1,
     * and the save, upload and reload steps all walk this list in that order.
     */
    private List<EditText> allEds=new ArrayList<EditText>();
    private EditText edtFormat3aDomain336Status1;
    private LinearLayout linearDomain12Particulars;
    private EditText edtFormat3aDomain336Status2;
    private LinearLayout linearDomain13Particulars;
    private TableLayout tblEdtName36;
    private LinearLayout linearDomain14Particulars;
    private Button format3aDomain36SubmitBtn;
    private MyAppDatabase myAppDatabase;
    /**
     * Values copied from SharedPreferences in initview, with "" as the default. _houseHold is
     * parsed as an int whenever the first count is edited, and serves as that count's upper bound.
     */
    private String _userId=null, _stateCode=null, _districtCode=null,_blockCode=null,_gpCode=null,
            _villageCode=null,_houseHold=null;

    /**
     * All setup, including listeners and the restore of earlier offline answers, happens in
     * initview.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_format3a_domain3_6);
        initview();
    }

    /**
     * Closes the database instance built in initview, which is used by every DAO call on this
     * screen.
     */
    @Override
    protected void onDestroy() {
        myAppDatabase.close();
        super.onDestroy();
    }

    /**
     * Binds the views, opens the database and loads the preference values. It then attaches the
     * two count watchers and the submit handler, and only after that restores any saved rows. The
     * watchers must already be in place when setText runs during the restore, so that the name
     * rows get built.
     */
    private void initview() {
        edtFormat3aDomain336Status1 = findViewById(R.id.edt_format3a_domain3_36_status_1);
        linearDomain12Particulars = findViewById(R.id.linear_domain_1_2_particulars);
        edtFormat3aDomain336Status2 = findViewById(R.id.edt_format3a_domain3_36_status_2);
        linearDomain13Particulars = findViewById(R.id.linear_domain_1_3_particulars);
        tblEdtName36 = findViewById(R.id.tbl_edt_name_3_6);
        linearDomain14Particulars = findViewById(R.id.linear_domain_1_4_particulars);
        format3aDomain36SubmitBtn = findViewById(R.id.format3a_domain_3_6_submit_btn);
        // allowMainThreadQueries lets every DAO call here run synchronously on the UI thread,
        // including the calls made from the Retrofit callback, which Retrofit delivers on the
        // Android main thread.
        myAppDatabase = Room.databaseBuilder(this, MyAppDatabase.class,
                "userdb").allowMainThreadQueries().build();

        SharedPreferences pref = getApplicationContext().getSharedPreferences("pmagy", 0); // 0 - for private mode
        _userId = pref.getString("UserId", "");
        _stateCode = pref.getString("StateCode", "");
        _districtCode = pref.getString("DistrictCode", "");
        _blockCode = pref.getString("form3a_blockcode", "");
        _gpCode = pref.getString("form3a_gpcode", "");
        _villageCode = pref.getString("form3a_villagecode", "");
        // The household size is stored as a string and parsed on each edit of the first count. For
        // example, "5" makes 5 the highest accepted first count.
        _houseHold = pref.getString("form3a_houseHold","");

        //to show how many pregnant women in household
        edtFormat3aDomain336Status1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An empty first count hides both follow-up sections and drops all name rows. That
                // is the else branch below.
                if (editable.length() > 0) {
                    int f1 = Integer.parseInt(edtFormat3aDomain336Status1.getText().toString());
                    // Example: household "5" and input "6" show the toast and clear the field.
                    // Clearing re-enters this watcher with empty text, which hides the sections.
                    if(f1 > Integer.parseInt(_houseHold)){
                        Toast.makeText(Format3a_domain3_6.this, "This can not be greater than the No. of persons in the household", Toast.LENGTH_LONG).show();
                        edtFormat3aDomain336Status1.setText("");
                    }
                    else{
                        // A valid first count reveals the sections for the second count and the
                        // names, even before the second count is entered.
                        linearDomain12Particulars.setVisibility(View.VISIBLE);
                        linearDomain13Particulars.setVisibility(View.VISIBLE);
                        // With no second count yet there is nothing to compare against, so no rows
                        // are built.
                        if (TextUtils.isEmpty(edtFormat3aDomain336Status2.getText().toString())) {
                            return;
                        }
                        int f2 = Integer.parseInt(edtFormat3aDomain336Status2.getText().toString());
                        // Re-checks the second count against a newly lowered first count. Rows are
                        // rebuilt only when their number differs from the second count, so names
                        // already typed survive edits that leave the count unchanged. Example:
                        // first count 4, second 2, with 2 rows present, means no rebuild.
                        if (f2 > f1){
                            Toast.makeText(Format3a_domain3_6.this, "Total of SL No 2 can not be greater than SL No 1", Toast.LENGTH_SHORT).show();
                            edtFormat3aDomain336Status2.setText("");
                            tblEdtName36.removeAllViews();

                        }else if (tblEdtName36.getChildCount() != f2)
                            pregnant_women(f2);
                    }
                } else {
                    // Removes the rows from the view. allEds is not cleared here, so it keeps the
                    // old fields until pregnant_women runs again.
                    linearDomain12Particulars.setVisibility(View.GONE);
                    linearDomain13Particulars.setVisibility(View.GONE);
                    tblEdtName36.removeAllViews();
                }
            }
        });

        // Watcher on the second count. Each non-empty valid value rebuilds the name rows from
        // scratch, which discards any names typed so far.
        edtFormat3aDomain336Status2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0) {
                    // The second count is only meaningful after the first exists. Clearing it here
                    // re-enters this watcher with empty text, which removes the rows.
                    if (TextUtils.isEmpty(edtFormat3aDomain336Status1.getText().toString())) {
                        edtFormat3aDomain336Status2.setText("");
                        Toast.makeText(Format3a_domain3_6.this, "Total of SL No 1 not found", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    int f1 = Integer.parseInt(edtFormat3aDomain336Status1.getText().toString());
                    int f2 = Integer.parseInt(edtFormat3aDomain336Status2.getText().toString());

                    // Example: first count 3 and second count 4 show the toast and clear the
                    // field. A second count of 2 builds rows labelled 1 and 2.
                    if (f2 > f1){
                        Toast.makeText(Format3a_domain3_6.this, "Total of SL No 2 can not be greater than SL No 1", Toast.LENGTH_SHORT).show();
                        edtFormat3aDomain336Status2.setText("");
                        tblEdtName36.removeAllViews();
                    }else
                        pregnant_women(f2);

                } else {
                    tblEdtName36.removeAllViews();
                }
            }
        });

        // Validates in order: the first count, then the second count, then each name field,
        // stopping at the first failure. Nothing is saved until every check passes.
        format3aDomain36SubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The check is done on trimmed text, so a field holding only spaces counts as
                // empty.
                if (TextUtils.isEmpty(edtFormat3aDomain336Status1.getText().toString().trim())) {
                    edtFormat3aDomain336Status1.setError("Please fill out this field");
                    return;
                }
                if (TextUtils.isEmpty(edtFormat3aDomain336Status2.getText().toString().trim())) {
                    edtFormat3aDomain336Status2.setError("Please fill out this field");
                    return;
                }

                // Names are checked in row order, and the error marker lands on the first
                // offending field only.
                for(int i=0;i<allEds.size();i++) {
                    if (allEds.get(i).getText().toString().trim().length() == 0) {
                        allEds.get(i).setError("Please fill out this field");
                        return;
                    }else if(allEds.get(i).getText().toString().length() < 2 || allEds.get(i).getText().toString().length() > 50){
                        allEds.get(i).setError("Minimum 2 & Maximum 50 characters required.");
                        return;
                    }
                }

                // The local save runs before the network attempt, so the answers stay in the
                // database when the device is offline or the upload fails. A successful upload
                // later deletes them.
                offline_villageData();
                submit_format3a_data();
            }
        });

        //getting data from database
        List<Form3aVillageModel> users = myAppDatabase.myDao().getForm3aVillageData();
        // Restores earlier offline answers for the same GP, village, indicator "3.6" and household
        // number or address taken from the Paper book.
        if (users.size() > 0) {
            for(int i=0;i<users.size();i++){
                if(_gpCode.equals(users.get(i).getGpcode()) && _villageCode.equals(users.get(i).getVillageid())
                        && users.get(i).getMonitorableindicator().equals("3.6")
                        && users.get(i).getHh_no_addr().equals(Paper.book().read("hh_no_addr", ""))) {
                    // Setting the text fires the count watchers. Restoring query 47 therefore
                    // builds the name rows that the query 48 branch fills.
                    if(users.get(i).getVillageQuery() == 46)
                        edtFormat3aDomain336Status1.setText(users.get(i).getVillageQueryAns());
                    if(users.get(i).getVillageQuery() == 47)
                        edtFormat3aDomain336Status2.setText(users.get(i).getVillageQueryAns());
                    // Query 48 holds all names joined by "@_#", the same separator
                    // offline_villageData writes. Example: "Asha@_#Rita" becomes two entries.
                    if(users.get(i).getVillageQuery() == 48){
                        // Each split part goes into allEds at the same index. This relies on the
                        // rows from query 47 already being built, and on there being at least as
                        // many fields as parts.
                        String s[] = Objects.requireNonNull(users.get(i).getVillageQueryAns()).split("@_#");
                        for(int j=0;j<s.length;j++) {
                            allEds.get(j).setText(s[j]);
                        }
                    }
                }
            }
        }
    }

    //store the data in db
    private void offline_villageData() {
        // Builds one model with the shared household context, then inserts it up to three times,
        // changing only the query id and answer: 46 for the first count, 47 for the second count
        // and 48 for the joined names.
        Form3aVillageModel form3aVillageModel=new Form3aVillageModel();
            form3aVillageModel.setStatecode(_stateCode);
            form3aVillageModel.setDistrictcode(_districtCode);
            form3aVillageModel.setBlockcode(_blockCode);
            form3aVillageModel.setGpcode(_gpCode);
            form3aVillageModel.setVillageid(_villageCode);
            form3aVillageModel.setDomain(3);
            form3aVillageModel.setMonitorableindicator("3.6");
            // Each Paper key falls back to "" when it is absent, so the stored row never carries a
            // missing household field.
            form3aVillageModel.setHh_no_addr(Paper.book().exist("hh_no_addr")?(String)Paper.book().read("hh_no_addr",""):"");
            form3aVillageModel.setHh_head(Paper.book().exist("hh_head")?(String)Paper.book().read("hh_head",""):"");
            form3aVillageModel.setHh_members(Paper.book().exist("hh_members")?(String)Paper.book().read("hh_members",""):"");
            form3aVillageModel.setHh_mo(Paper.book().exist("hh_mo")?(String)Paper.book().read("hh_mo",""):"");
            form3aVillageModel.setCategory(Paper.book().exist("category")?(String)Paper.book().read("category",""):"");
            form3aVillageModel.setCreatedby(_userId);
            // Reads every stored row and filters in memory. The match criteria are the same as in
            // the restore loop in initview.
            List<Form3aVillageModel> users = myAppDatabase.myDao().getForm3aVillageData();
            // Rows already stored for this village, indicator and household are removed, so the
            // new answers replace the earlier offline answers.
            boolean insert_more = false;
            if (users.size() > 0) {
                for(int i=0;i<users.size();i++){
                    if(_gpCode.equals(users.get(i).getGpcode()) && _villageCode.equals(users.get(i).getVillageid())
                            && users.get(i).getMonitorableindicator().equals("3.6")
                            && users.get(i).getHh_no_addr().equals(Paper.book().read("hh_no_addr").toString())) {
                            myAppDatabase.myDao().deleteForm3aVillageModel(users.get(i));
                       }
                   }
            }
            // insert_more is initialised to false just above and not changed in this method.
            if(!insert_more) {
                form3aVillageModel.setVillageQuery(46);
                form3aVillageModel.setVillageQueryAns(edtFormat3aDomain336Status1.getText().toString());
                myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);

                // The same model object is reused for each insert, with only the query id and
                // answer replaced.
                form3aVillageModel.setVillageQuery(47);
                form3aVillageModel.setVillageQueryAns(edtFormat3aDomain336Status2.getText().toString());
                myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);

                // The second count was already checked to be non-empty, so it parses. A count of 0
                // stores no names row.
                if(Integer.parseInt(edtFormat3aDomain336Status2.getText().toString()) != 0) {
                    form3aVillageModel.setVillageQuery(48);
                    // Joins the names with "@_#" and no leading separator. Example: fields "Asha"
                    // and "Rita" give "Asha@_#Rita", which the restore loop splits again.
                    StringBuilder stringBuilder=new StringBuilder();
                    for (int j = 0; j < allEds.size(); j++) {
                        if(j==0)
                            stringBuilder.append(allEds.get(j).getText().toString());
                        else
                            stringBuilder.append("@_#").append(allEds.get(j).getText().toString());
                    }
                    form3aVillageModel.setVillageQueryAns(stringBuilder.toString());
                    myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);
                }
            }
    }

    //builds one numbered name field per entered count
    private void pregnant_women(int no_of_rows){
        // Rebuilds the name section with exactly no_of_rows bordered rows, each holding a bold
        // serial label and a letters-only EditText. Clearing both the view and allEds first keeps
        // the list index and row index in step.
        tblEdtName36.removeAllViews();
        allEds.clear();
        for(int i=0;i<no_of_rows;i++){
            //outer View
            TableLayout tableLayout=new TableLayout(this);
            TableLayout.LayoutParams tableRowParams1 =
                    new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT);
                    tableRowParams1.setMargins(0, 0, 0, 0);
            tableLayout.setLayoutParams(tableRowParams1);
            tableLayout.setGravity(Gravity.CENTER);
            tableLayout.setBackgroundResource(R.drawable.field_bg_border);
            // inner View
            TableRow tr1 = new TableRow(this);
            // A weight sum of 2 splits the row 0.5 to 1.5, so the serial label takes a quarter of
            // the width and the name field three quarters.
            tr1.setWeightSum(2f);
            TableRow.LayoutParams  param1 = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT,0.5f);
            TableRow.LayoutParams  param2 = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT,1.5f);

            TextView tv1 = new TextView(this);
            tv1.setPadding(20,20,20,20);
            tv1.setGravity(Gravity.CENTER);
            tv1.setTextColor(Color.BLACK);
            tv1.setBackgroundResource(R.drawable.field_bg_border);
            tv1.setTextSize(0,getResources().getDimensionPixelSize(R.dimen._12ssp));
            tv1.setTypeface(tv1.getTypeface(), Typeface.BOLD);
            tv1.setLayoutParams(param1);
            // Labels are numbered from 1, so row i shows i+1.
            tv1.setText(String.valueOf(i+1));

            EditText tv2 = new EditText(this);
            // The field is registered in allEds before it is configured, in the same order the
            // rows are added to the table.
            allEds.add(tv2);
            tv2.setGravity(Gravity.CENTER);
            tv2.setPadding(20, 20, 20, 20);
            tv2.setTextSize(0,getResources().getDimensionPixelSize(R.dimen._12ssp));
            tv2.setTextColor(Color.BLACK);
            tv2.setBackgroundResource(R.drawable.field_bg_border);
            tv2.setInputType(InputType.TYPE_CLASS_TEXT);
            // Replaces inserted text with only its ASCII letters and spaces. Example: typing or
            // pasting "Ab1 c!" inserts "Ab c". Empty input, such as a deletion, passes through
            // unchanged.
            InputFilter filtert2 = new InputFilter() {
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    if (source.toString().length() == 0) {
                        return source;
                    }
                    String extract;
                    // Both branches apply the same replacement, so the inserted text is filtered
                    // the same way whatever its last character is.
                    if (getResources().getString(R.string.abc_space).contains(source.charAt(end - 1)+"")) {
                        extract = source.toString().replaceAll("[^a-zA-Z ]+", "");
                        return extract;
                    }
                    extract = source.toString().replaceAll("[^a-zA-Z ]+", "");
                    return extract;
                }
            };
            // The character filter runs first, then the 50-character limit applies to the result.
            tv2.setFilters(new InputFilter[] { filtert2 , new InputFilter.LengthFilter(50) });
            tv2.setLayoutParams(param2);
            tr1.addView(tv1);
            tr1.addView(tv2);

            tableLayout.addView(tr1);
            // Inserting at index i keeps the table order equal to the order in allEds.
            tblEdtName36.addView(tableLayout, i);
        }
    }

    //webservices service calling
    private void submit_format3a_data() {
        // Posts the answers as one JSON body built from the preference values, the Paper household
        // keys and the current field text. A progress dialog stays up until the callback or a
        // caught exception dismisses it. Without a connection it only shows the alert, leaving the
        // rows already saved by offline_villageData.
        if (DetectConnection.checkInternetConnection(Format3a_domain3_6.this)) {
            final ProgressDialog progressDialog = new ProgressDialog(Format3a_domain3_6.this);
            progressDialog.setMessage("Please Wait...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();

            try {
                // Empty preference values are sent as "" rather than omitted. Domain and indicator
                // are fixed at "3" and "3.6".
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("statecode", TextUtils.isEmpty(_stateCode) ? "" : _stateCode);
                    jsonObject.put("districtcode", TextUtils.isEmpty(_districtCode) ? "" : _districtCode);
                    jsonObject.put("blockcode", TextUtils.isEmpty(_blockCode) ? "" : _blockCode);
                    jsonObject.put("gpcode", TextUtils.isEmpty(_gpCode) ? "" : _gpCode);
                    jsonObject.put("villagecode", TextUtils.isEmpty(_villageCode) ? "" : _villageCode);
                    jsonObject.put("createdby", TextUtils.isEmpty(_userId) ? "" : _userId);
                    jsonObject.put("domain", "3");
                    jsonObject.put("hh_details", "No");
                    // The household keys use the same Paper-with-"" fallback as the local save, so
                    // the server and the local rows carry the same household values.
                    jsonObject.put("hh_no_addr", Paper.book().exist("hh_no_addr")?(String)Paper.book().read("hh_no_addr",""):"");
                    jsonObject.put("hh_head", Paper.book().exist("hh_head")?(String)Paper.book().read("hh_head",""):"");
                    jsonObject.put("hh_members",Paper.book().exist("hh_members")?(String)Paper.book().read("hh_members",""):"");
                    jsonObject.put("hh_mo", Paper.book().exist("hh_mo")?(String)Paper.book().read("hh_mo",""):"");
                    jsonObject.put("category", Paper.book().exist("category")?(String)Paper.book().read("category",""):"");
                    jsonObject.put("monitorableindicator", "3.6");

                    // format_3_details is an array of query and answer pairs using the same ids
                    // 46, 47 and 48 as the local rows.
                    JSONArray dataArray1 = new JSONArray();
                    try {
                        JSONObject format_3a = new JSONObject();
                        format_3a.put("villageQuery", "46");
                        format_3a.put("villageQueryAns", edtFormat3aDomain336Status1.getText().toString().trim());
                        dataArray1.put(format_3a);

                        format_3a = new JSONObject();
                        format_3a.put("villageQuery", "47");
                        format_3a.put("villageQueryAns",edtFormat3aDomain336Status2.getText().toString().trim());
                        dataArray1.put(format_3a);

                        // For the server, names are joined with "," instead of the local "@_#".
                        // Example: "Asha" and "Rita" give "Asha,Rita".
                        StringBuilder name_of_children_household= new StringBuilder();
                        for (int j=0;j<allEds.size();j++){
                            if(j==0)
                                name_of_children_household= new StringBuilder(allEds.get(j).getText().toString());
                            else
                                name_of_children_household.append(",").append(allEds.get(j).getText().toString());
                        }

                        // The names entry is sent whenever any name fields exist. allEds is empty
                        // when the second count is 0, because pregnant_women then builds no rows.
                        if (allEds.size() > 0){
                            format_3a = new JSONObject();
                            format_3a.put("villageQuery", "48");
                            format_3a.put("villageQueryAns", name_of_children_household.toString());
                            dataArray1.put(format_3a);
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
                        // wrapped as a UTF-8 JSON request body.
                        myreqbody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                                new JSONObject(String.valueOf(jsonObject)).toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // A Gson with lenient parsing and a new Retrofit client are built on each
                    // submit, using the base URL constant.
                    Gson gson = new GsonBuilder()
                            .setLenient()
                            .create();

                    Retrofit retrofit = new Retrofit.Builder()
                            .baseUrl(AppConstantForJava.JAVA_BASE_URL)
                            .addConverterFactory(GsonConverterFactory.create(gson))
                            .build();
                    APIInterface service = retrofit.create(APIInterface.class);
                    Call<CommonResponse> arrayListCall = service.upload_form3a_data(myreqbody);
                    // The call is asynchronous. The activity stays open until a 200 reply triggers
                    // finish, and the dialog is dismissed in both callbacks.
                    arrayListCall.enqueue(new Callback<CommonResponse>() {
                        @Override
                        public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                            int statusCode = response.code();

                            progressDialog.dismiss();
                            // Only HTTP 200 counts as success. Any other code shows a generic
                            // error and leaves the local rows in place.
                            if (statusCode == 200) {
                                Toast.makeText(Format3a_domain3_6.this, response.body().getResponse(), Toast.LENGTH_SHORT).show();


                                SharedPreferences pref = getApplicationContext().getSharedPreferences("pmagy", 0);
                                SharedPreferences.Editor editor = pref.edit();
                                // Stores the first count as an int under "3_6_1_value" in the
                                // shared preferences.
                                editor.putInt("3_6_1_value", Integer.parseInt(edtFormat3aDomain336Status1.getText().toString())).apply();

                                List<Form3aVillageModel> form3alist = myAppDatabase.myDao().getForm3aVillageData();
                                // Only the rows saved from this screen for this village and
                                // household are deleted after a successful upload.
                                String hhNoAddr = Paper.book().read("hh_no_addr", "");
                                for (int i = 0; i < form3alist.size(); i++) {
                                    if (!(_gpCode.equals(form3alist.get(i).getGpcode()) && _villageCode.equals(form3alist.get(i).getVillageid())
                                            && "3.6".equals(form3alist.get(i).getMonitorableindicator())
                                            && hhNoAddr.equals(form3alist.get(i).getHh_no_addr())))
                                        continue;
                                    // Deletion passes a fresh model that carries only the matched
                                    // row's id.
                                    Form3aVillageModel form3aVillageModel = new Form3aVillageModel();
                                    form3aVillageModel.setId(form3alist.get(i).getId());
                                    myAppDatabase.myDao().deleteForm3aVillageModel(form3aVillageModel); //delete offline data
                                }
                                // Closing the screen after success triggers onDestroy, which
                                // closes the database.
                                finish();
                            } else {
                                Toast.makeText(Format3a_domain3_6.this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
                            }
                        }

                        // A transport failure keeps the rows already saved by offline_villageData.
                        // It only logs the message and shows a notice.
                        @Override
                        public void onFailure(Call<CommonResponse> call, Throwable t) {
                            progressDialog.dismiss();
                            Timber.i("onFailure : " + t.getMessage());
                            Toast.makeText(Format3a_domain3_6.this, getResources().getString(R.string.msg_temporarily_unavailable), Toast.LENGTH_SHORT).show();
                        }
                    });

                } catch (JSONException e) {
                    progressDialog.dismiss();
                    Toast.makeText(Format3a_domain3_6.this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            } catch (Exception e) {
                // Any other exception raised while building the request also dismisses the dialog,
                // so the screen is not left blocked.
                progressDialog.dismiss();
                e.printStackTrace();
                Toast.makeText(Format3a_domain3_6.this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
            }
        } else {
            // When offline the answers are already in Room from offline_villageData, so only this
            // alert is shown.
            promptInternetConnect();
        }
    }

    //alert shown when there is no internet connection
    private void promptInternetConnect() {
        // The dialog cannot be dismissed by touching outside it or pressing back, only by pressing
        // OK, and it changes no data.
        AlertDialog.Builder builder = new AlertDialog.Builder(Format3a_domain3_6.this);
        //Set the title from the strings.xml file
        builder.setTitle(R.string.title_alert_no_intenet);
        //Setting message
        builder.setCancelable(false);
        builder.setMessage(R.string.msg_alert_no_internet);
        //Setting positive "OK" Btn
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        //Showing the alert dialog
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
