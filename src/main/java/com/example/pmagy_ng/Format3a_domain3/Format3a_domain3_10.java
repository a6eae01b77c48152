/*
 * Records the 3.10 answers for one household: a total count, a second count, the remainder
 * computed from them, and one name field for each person in that remainder. Two text watchers keep
 * the third field equal to the first minus the second and rebuild the name rows to match.
 * Submitting validates the fields, replaces this household's stored Room rows with the current
 * answers, then posts the same answers as JSON. An HTTP 200 reply deletes those local rows and
 * closes the screen. Location codes come from SharedPreferences, and the household is matched by
 * the Paper book key "hh_no_addr".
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

//Format3a Domain 3 subdomain 10

public class Format3a_domain3_10 extends AppCompatActivity {
    /**
     * The 1_2, 1_3 and 1_4 containers are shown while the first count field holds text and hidden
     * again when it is emptied.
     */
    private LinearLayout linearDomain131Particulars,linearDomain12Particulars,linearDomain13Particulars,linearDomain14Particulars;
    /**
     * Status1 is the total count, Status2 is the part deducted from it, and Status3 holds their
     * difference, which the watchers write.
     */
    private EditText edtFormat3aDomain3310Status1,edtFormat3aDomain3310Status2,edtFormat3aDomain3310Status3;//3.10
    private TableLayout tblEdtName310;
    private Button format3aDomain310SubmitBtn;
    /**
     * Name fields created by childrens_6_10_yrs, in the same order as their numbered rows; the
     * list is cleared and refilled whenever the rows are rebuilt, and it is read by validation,
     * the offline save, the restore and the upload.
     */
    List<EditText> allEds_children = new ArrayList<>();
    /**
     * Built in initview and closed in onDestroy, so every DAO call here must run between those two
     * points.
     */
    private MyAppDatabase myAppDatabase;
    /**
     * Filled from the "pmagy" SharedPreferences in initview, with "" when a key is missing;
     * _houseHold is parsed as the upper bound for the total count.
     */
    private String _userId = null,_stateCode = null,_districtCode = null,_blockCode = null,_gpCode = null,_villageCode = null,_houseHold = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_format3a_domain3_10);
        // setContentView must run first, because initview looks up every view in that layout.
        initview();
    }


    private void initview() {
        // allowMainThreadQueries lets the DAO calls below run synchronously on the UI thread,
        // including the restore at the end of initview and the deletes in the network callback.
        myAppDatabase = Room.databaseBuilder(this, MyAppDatabase.class, "userdb")
                .allowMainThreadQueries().build();

        linearDomain131Particulars=(LinearLayout)findViewById(R.id.linear_domain_1_3_1_particulars);
        edtFormat3aDomain3310Status1=(EditText)findViewById(R.id.edt_format3a_domain3_310_status_1);
        linearDomain12Particulars=(LinearLayout)findViewById(R.id.linear_domain_1_2_particulars);
        edtFormat3aDomain3310Status2=(EditText)findViewById(R.id.edt_format3a_domain3_310_status_2);
        linearDomain13Particulars=(LinearLayout)findViewById(R.id.linear_domain_1_3_particulars);
        edtFormat3aDomain3310Status3=(EditText)findViewById(R.id.edt_format3a_domain3_310_status_3);
        linearDomain14Particulars=(LinearLayout)findViewById(R.id.linear_domain_1_4_particulars);
        tblEdtName310=(TableLayout)findViewById(R.id.tbl_edt_name_3_10);
        format3aDomain310SubmitBtn=(Button)findViewById(R.id.format3a_domain_3_10_submit_btn);

        // The block, GP, village and household values are per-household selections, while user,
        // state and district come from the login keys.
        SharedPreferences _pref = getApplicationContext().getSharedPreferences("pmagy", MODE_PRIVATE);
        _userId=_pref.getString("UserId", "");
        _stateCode=_pref.getString("StateCode", "");
        _districtCode=_pref.getString("DistrictCode", "");
        _blockCode=_pref.getString("form3a_blockcode", "");
        _gpCode=_pref.getString("form3a_gpcode", "");
        _villageCode=_pref.getString("form3a_villagecode", "");
        _houseHold=_pref.getString("form3a_houseHold","");

        // Reacts to the total count: it checks the total against the household size, handles the
        // zero case, and resets the dependent fields whenever a new positive total is typed.
        edtFormat3aDomain3310Status1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field takes the else branch, which hides the detail containers and
                // clears the computed field and the name rows.
                if(s.length()>0){

                    int total_members = Integer.parseInt(edtFormat3aDomain3310Status1.getText().toString());
                    // For example, with _houseHold "4", typing 6 shows the toast and empties the
                    // field, which re-enters this watcher through the empty branch.
                    if (total_members> Integer.parseInt(_houseHold))
                    {
                        Toast.makeText(Format3a_domain3_10.this, "This can not be greater than the No. of persons in the household", Toast.LENGTH_LONG).show();
                        edtFormat3aDomain3310Status1.setText("");
                    }
                    else if (total_members==0) {
                        // A total of 0 sets Status2 to "0", and its watcher then computes 0 - 0 =
                        // 0, writes "0" into Status3, and clears the rows and the name list.
                        tblEdtName310.removeAllViews();
                        edtFormat3aDomain3310Status2.setText("0");
                        edtFormat3aDomain3310Status3.setText("0");
                    }else{
                        // Clearing Status2 fires its watcher's empty branch, which clears Status3
                        // and removes the name rows, so the user must enter Status2 again after
                        // changing the total.
                        edtFormat3aDomain3310Status2.setText("");
                        edtFormat3aDomain3310Status3.setText("");

                        linearDomain12Particulars.setVisibility(View.VISIBLE);
                        linearDomain13Particulars.setVisibility(View.VISIBLE);
                        linearDomain14Particulars.setVisibility(View.VISIBLE);

                        if (TextUtils.isEmpty(edtFormat3aDomain3310Status2.getText().toString())){
                            return;
                        }

                        int sl_no_3 = Integer.parseInt(edtFormat3aDomain3310Status2.getText().toString());
                        int sl_no_4 = total_members-sl_no_3;
                        edtFormat3aDomain3310Status3.setText(String.valueOf(sl_no_4));

                        // for SL No 3
                        if (sl_no_3>total_members)
                        {
                            Toast.makeText(Format3a_domain3_10.this, "Total of SL No 3 can not be greater than SL No 1", Toast.LENGTH_SHORT).show();
                            edtFormat3aDomain3310Status2.setText("");
                            tblEdtName310.removeAllViews();
                        }else if (sl_no_3==total_members)
                        {
                            tblEdtName310.removeAllViews();
                        }else
                        {
                            childrens_6_10_yrs(sl_no_4);
                        }
                    }
                }else{
                    // Status2 is left as it is here; only the computed field and the rows are
                    // reset.
                    linearDomain12Particulars.setVisibility(View.GONE);
                    linearDomain13Particulars.setVisibility(View.GONE);
                    linearDomain14Particulars.setVisibility(View.GONE);

                    edtFormat3aDomain3310Status3.setText("");
                    tblEdtName310.removeAllViews();
                }
            }
        });

        // Recomputes the remainder each time the deducted count changes, and builds exactly that
        // many name rows.
        edtFormat3aDomain3310Status2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length()>0)
                {
                    // The deducted count cannot be checked without a total, so the entry is undone
                    // and the user is told why.
                    if (TextUtils.isEmpty(edtFormat3aDomain3310Status1.getText().toString())){
                        edtFormat3aDomain3310Status2.setText("");
                        Toast.makeText(Format3a_domain3_10.this, "Total of SL No 1 not found", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    int total_members = Integer.parseInt(edtFormat3aDomain3310Status1.getText().toString());
                    int sl_no_3 = Integer.parseInt(edtFormat3aDomain3310Status2.getText().toString());
                    // For example, a total of 5 and a Status2 of 3 write "2" into Status3 and lead
                    // to two name rows.
                    int sl_no_4 = total_members-sl_no_3;
                    edtFormat3aDomain3310Status3.setText(String.valueOf(sl_no_4));

                    // for SL No 3
                    if (sl_no_3>total_members)
                    {
                        // The difference has already been written, negative in this case (total 5,
                        // entry 7 gives -2), but emptying Status2 re-enters this watcher's else
                        // branch, which clears Status3 again.
                        Toast.makeText(Format3a_domain3_10.this, "Total of SL No 3 can not be greater than SL No 1", Toast.LENGTH_SHORT).show();
                        edtFormat3aDomain3310Status2.setText("");
                        tblEdtName310.removeAllViews();
                    }else if (sl_no_3==total_members)
                    {
                        tblEdtName310.removeAllViews();
                        // When nothing remains there are no names to collect, so the list is
                        // emptied as well as the table, and validation and the save then see no
                        // name fields.
                        allEds_children.clear();
                    }else
                    {
                        // Rebuilding discards any names typed earlier, because the method removes
                        // all rows before it adds new ones.
                        childrens_6_10_yrs(sl_no_4);
                    }
                }
                else{
                    // An empty deducted count leaves the remainder unknown, so the computed value
                    // and the name rows are dropped.
                    edtFormat3aDomain3310Status3.setText("");
                    tblEdtName310.removeAllViews();
                }
            }
        });

        // Checks the three count fields in order and stops at the first empty one, marking only
        // that field with an error.
        format3aDomain310SubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(edtFormat3aDomain3310Status1.getText().toString().trim())) {
                    edtFormat3aDomain3310Status1.setError("Please fill out this field");
                    return;
                }else if (TextUtils.isEmpty(edtFormat3aDomain3310Status2.getText().toString().trim())) {
                    edtFormat3aDomain3310Status2.setError("Please fill out this field");
                    return;
                }else if (TextUtils.isEmpty(edtFormat3aDomain3310Status3.getText().toString().trim())) {
                    edtFormat3aDomain3310Status3.setError("Please fill out this field");
                    return;
                }else {
                    // Each dynamic name must be non-blank and 2 to 50 characters long; the first
                    // failing field gets the error and nothing is saved or sent.
                    for (int i = 0; i < allEds_children.size(); i++) {
                        if (allEds_children.get(i).getText().toString().trim().length() == 0) {
                            allEds_children.get(i).setError("Please fill out this field");
                            return;
                        }else if( allEds_children.get(i).getText().toString().length()<2 || allEds_children.get(i).getText().toString().length()>50){
                            allEds_children.get(i).setError("Minimum 2 & Maximum 50 characters required.");
                            return;
                        }
                    }
                    // The local save comes first, so the answers stay in Room if the upload below
                    // fails or there is no connection.
                    offline_villageData();

                    submit_format3a_data();
                }
            }
        });


        // Restore the saved answers of this household
        List<Form3aVillageModel> users = myAppDatabase.myDao().getForm3aVillageData();
        // Restores saved answers for the current GP, village, indicator "3.10" and the household
        // key held in the Paper book.
        if (users.size()>0)
        {
            for (int i = 0; i < users.size(); i++) {
                if (_gpCode.equals(users.get(i).getGpcode()) &&
                        _villageCode.equals(users.get(i).getVillageid()) &&
                        users.get(i).getMonitorableindicator().equals("3.10") && users.get(i).getHh_no_addr().equals(Paper.book().read("hh_no_addr", ""))) {
                    // Setting these fields fires the watchers just as typing would; the 59 answer
                    // builds the name rows that the 61 answer then fills, so the rows exist only
                    // if 59 is applied first.
                    if (users.get(i).getVillageQuery()==58){
                        edtFormat3aDomain3310Status1.setText(users.get(i).getVillageQueryAns());
                    }

                    if (users.get(i).getVillageQuery()==59){
                        edtFormat3aDomain3310Status2.setText(users.get(i).getVillageQueryAns());
                    }

                    if (users.get(i).getVillageQuery()==60){
                        edtFormat3aDomain3310Status3.setText(users.get(i).getVillageQueryAns());
                    }

                    if (users.get(i).getVillageQuery()==61){
                        // The names were joined with "@_#" by offline_villageData, so splitting
                        // gives one name per row, in row order.
                        String[] s = Objects.requireNonNull(users.get(i).getVillageQueryAns()).split("@_#");
                        for (int j = 0;j<s.length;j++){
                            allEds_children.get(j).setText(s[j]);
                        }
                    }

                }
            }
        }

    }

    //common offline_data_submit
    private void offline_villageData(){
        // One model carries the location and household details shared by every row written below;
        // only the question id and answer change between inserts.
        Form3aVillageModel form3aVillageModel = new Form3aVillageModel();
        form3aVillageModel.setStatecode(_stateCode);
        form3aVillageModel.setDistrictcode(_districtCode);
        form3aVillageModel.setBlockcode(_blockCode);
        form3aVillageModel.setGpcode(_gpCode);
        form3aVillageModel.setVillageid(_villageCode);

        form3aVillageModel.setDomain(3);
        form3aVillageModel.setMonitorableindicator("3.10");

        // Each household field falls back to "" when its Paper key has never been written.
        form3aVillageModel.setHh_no_addr(Paper.book().exist("hh_no_addr")? (String) Paper.book().read("hh_no_addr",""):"");
        form3aVillageModel.setHh_head(Paper.book().exist("hh_head")?(String) Paper.book().read("hh_head",""):"");
        form3aVillageModel.setHh_members(Paper.book().exist("hh_members")?(String) Paper.book().read("hh_members",""):"");
        form3aVillageModel.setHh_mo(Paper.book().exist("hh_mo")?(String) Paper.book().read("hh_mo",""):"");
        form3aVillageModel.setCategory(Paper.book().exist("category")?(String) Paper.book().read("category",""):"");
        form3aVillageModel.setCreatedby(_userId);

        // Matching uses the same GP, village, indicator and household key as the restore in
        // initview, so a second save replaces the rows rather than adding more.
        List<Form3aVillageModel> users = myAppDatabase.myDao().getForm3aVillageData();
        boolean insert_more = false;
        if (users.size()>0)
        {
            for (int i = 0; i < users.size(); i++) {
                if (_gpCode.equals(users.get(i).getGpcode()) &&
                        _villageCode.equals(users.get(i).getVillageid()) &&
                        users.get(i).getMonitorableindicator().equals("3.10") && users.get(i).getHh_no_addr().equals(Paper.book().read("hh_no_addr").toString())) {
                    // Rows already stored for this household and indicator are removed, so the
                    // current answers replace them.
                    myAppDatabase.myDao().deleteForm3aVillageModel(users.get(i));
                }
            }
        }

        if (!insert_more) {
            // Question ids 58, 59 and 60 hold the three count fields as the raw text shown on
            // screen.
            form3aVillageModel.setVillageQuery(58);
            form3aVillageModel.setVillageQueryAns(edtFormat3aDomain3310Status1.getText().toString());
            myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);

            form3aVillageModel.setVillageQuery(59);
            form3aVillageModel.setVillageQueryAns(edtFormat3aDomain3310Status2.getText().toString());
            myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);

            form3aVillageModel.setVillageQuery(60);
            form3aVillageModel.setVillageQueryAns(edtFormat3aDomain3310Status3.getText().toString());
            myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);

            // When the remainder is 0 there are no name rows, so no 61 row is stored.
            if (Integer.parseInt(edtFormat3aDomain3310Status3.getText().toString()) != 0) {
                form3aVillageModel.setVillageQuery(61);
                // Names are joined with "@_#", for example "Asha@_#Ravi", which the restore in
                // initview splits again.
                StringBuilder name_of_children_household = new StringBuilder();
                for (int i = 0; i < allEds_children.size(); i++) {
                    if (i == 0) {
                        name_of_children_household.append(allEds_children.get(i).getText().toString());
                    } else {
                        name_of_children_household.append("@_#").append(allEds_children.get(i).getText().toString());
                    }
                }
                form3aVillageModel.setVillageQueryAns(name_of_children_household.toString());
                myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);
            }
        }

    }

    //DynamicEditTextFieldAdding 6 to 10 yrs
    private void childrens_6_10_yrs(int no_of_rows) {
        // Builds one bordered row for each remaining person: a bold serial number on the left and
        // a name field on the right.
        tblEdtName310.removeAllViews();
        allEds_children.clear();
        for (int i = 0; i < no_of_rows; i++) {
            TableLayout tableLayout = new TableLayout(this);
            TableLayout.LayoutParams tableRowParams1 = new TableLayout.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
            tableRowParams1.setMargins(0, 0, 0, 0);
            tableLayout.setLayoutParams(tableRowParams1);
            tableLayout.setGravity(Gravity.CENTER);
            tableLayout.setBackgroundResource(R.drawable.field_bg_border);

            TableRow tr1 = new TableRow(this);
            // The weights 0.5 and 1.5 out of 2 give the number a quarter of the row's width and
            // the name field three quarters.
            tr1.setWeightSum(2);
            TableRow.LayoutParams param1 = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 0.5f);
            TableRow.LayoutParams param2 = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 1.5f);

            TextView tv1 = new TextView(this);
            tv1.setPadding(20, 20, 20, 20);
            tv1.setGravity(Gravity.CENTER);
            tv1.setTextColor(Color.BLACK);
            tv1.setBackgroundResource(R.drawable.field_bg_border);
            tv1.setTextSize(0, this.getResources().getDimensionPixelSize(R.dimen._12ssp));
            tv1.setTypeface(tv1.getTypeface(), Typeface.BOLD);
            tv1.setLayoutParams(param1);
            tv1.setText(String.valueOf(i + 1));

            final EditText tv2 = new EditText(this);
            // The field is added to the list as soon as it is created, so list index i matches the
            // row labelled i + 1.
            allEds_children.add(tv2);
            tv2.setGravity(Gravity.CENTER);
            tv2.setPadding(20, 20, 20, 20);
            tv2.setTextSize(0, this.getResources().getDimensionPixelSize(R.dimen._12ssp));
            tv2.setTextColor(Color.BLACK);
            tv2.setBackgroundResource(R.drawable.field_bg_border);
            tv2.setInputType(InputType.TYPE_CLASS_TEXT);

            // The first filter keeps only letters and spaces, and the length filter caps a name at
            // 50 characters, the same limit that submit validation checks.
            tv2.setFilters(new InputFilter[]  // Limit using a filter.
                    {
                            new InputFilter()
                            {

                                @Override
                                public CharSequence filter(CharSequence src, int start, int end, Spanned dst, int dstart, int dend)
                                {
                                    // Empty input, as sent by a deletion, is passed through
                                    // unchanged so that backspace still works.
                                    if (src.toString().length()==0){
                                        return src;
                                    }

                                    if (Format3a_domain3_10.this.getResources().getString(R.string.abc_space).contains(""+src.charAt(end-1)))
                                    {
                                        // Both branches strip every character except a-z, A-Z and
                                        // space, so pasting "Ravi 2nd" inserts "Ravi nd".
                                        return src.toString().replaceAll("[^a-zA-Z ]+", "");
                                    }
                                    return src.toString().replaceAll("[^a-zA-Z ]+", "");
                                }
                            },new InputFilter.LengthFilter(50)
                    });

            tv2.setLayoutParams(param2);
            tr1.addView(tv1);
            tr1.addView(tv2);

            tableLayout.addView(tr1);
            // Each row is added at index i, so rows show in the same order as allEds_children.
            tblEdtName310.addView(tableLayout, i);
        }
    }

    //FOR POST
    private void submit_format3a_data() {
        // Without a connection only the alert is shown; the rows saved a moment earlier by
        // offline_villageData stay in Room.
        if (DetectConnection.checkInternetConnection(this)) {
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Please Wait...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            try {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("statecode", TextUtils.isEmpty(_stateCode)? "":_stateCode);
                    jsonObject.put("districtcode", TextUtils.isEmpty(_districtCode)? "":_districtCode);
                    jsonObject.put("blockcode", TextUtils.isEmpty(_blockCode)? "":_blockCode);
                    jsonObject.put("gpcode", TextUtils.isEmpty(_gpCode)? "":_gpCode);
                    jsonObject.put("villagecode", TextUtils.isEmpty(_villageCode)? "":_villageCode);
                    jsonObject.put("createdby", TextUtils.isEmpty(_userId)? "":_userId);
                    jsonObject.put("domain", "3");
                    // These keys are fixed for this screen: domain "3" and hh_details "No", with
                    // the household fields sent as separate values.
                    jsonObject.put("hh_details", "No");

                    jsonObject.put("hh_no_addr",Paper.book().exist("hh_no_addr")? (String) Paper.book().read("hh_no_addr",""):"");
                    jsonObject.put("hh_head",Paper.book().exist("hh_head")?(String) Paper.book().read("hh_head",""):"");
                    jsonObject.put("hh_members",Paper.book().exist("hh_members")?(String) Paper.book().read("hh_members",""):"");
                    jsonObject.put("hh_mo",Paper.book().exist("hh_mo")?(String) Paper.book().read("hh_mo",""):"");
                    jsonObject.put("category",Paper.book().exist("category")?(String) Paper.book().read("category",""):"");
                    jsonObject.put("monitorableindicator", "3.10");

                    // The answers go in an array of question/answer pairs using the same ids (58
                    // to 61) as the Room rows.
                    JSONArray dataArray1 = new JSONArray();
                    try {
                        //for 3.10
                        JSONObject jsonObject1 = new JSONObject();
                        jsonObject1.put("villageQuery", "58");
                        jsonObject1.put("villageQueryAns", edtFormat3aDomain3310Status1.getText().toString().trim());
                        dataArray1.put(jsonObject1);
                        jsonObject1 = new JSONObject();
                        jsonObject1.put("villageQuery", "59");
                        jsonObject1.put("villageQueryAns", edtFormat3aDomain3310Status2.getText().toString().trim());
                        dataArray1.put(jsonObject1);
                        jsonObject1 = new JSONObject();
                        jsonObject1.put("villageQuery", "60");
                        jsonObject1.put("villageQueryAns", edtFormat3aDomain3310Status3.getText().toString().trim());
                        dataArray1.put(jsonObject1);

                        //Names of children 6 to 10 years
                        StringBuilder name_of_children_household = new StringBuilder();
                        // For the server the names are joined with "," rather than the "@_#" used
                        // in Room, for example "Asha,Ravi".
                        for (int i=0;i<allEds_children.size();i++){
                            if (i==0){
                                name_of_children_household = new StringBuilder(allEds_children.get(i).getText().toString());
                            }else{
                                name_of_children_household.append(",").append(allEds_children.get(i).getText().toString());
                            }
                        }

                        // Question 61 is added only when name fields exist, so a remainder of 0
                        // sends just the three counts.
                        if (allEds_children.size()>0){
                            jsonObject1 = new JSONObject();
                            jsonObject1.put("villageQuery", "61");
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
                        // The JSON object is turned into a string and parsed again before it is
                        // wrapped as a UTF-8 JSON request body.
                        myreqbody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                                new JSONObject(String.valueOf(jsonObject)).toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    Gson gson = new GsonBuilder()
                            .setLenient()
                            .create();
                    // A new lenient Gson and Retrofit instance is built for each submit, pointed
                    // at AppConstantForJava.JAVA_BASE_URL.
                    Retrofit retrofit = new Retrofit.Builder()
                            .baseUrl(AppConstantForJava.JAVA_BASE_URL)
                            .addConverterFactory(GsonConverterFactory.create(gson))
                            .build();
                    APIInterface service = retrofit.create(APIInterface.class);
                    Call<CommonResponse> arrayListCall = service.upload_form3a_data(myreqbody);

                    arrayListCall.enqueue(new Callback<CommonResponse>() {
                        @Override
                        public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                            int statusCode = response.code();
                            progressDialog.dismiss();
                            // Only status 200 counts as success; any other code keeps the local
                            // rows and leaves the screen open.
                            if (statusCode == 200) {
                                Toast.makeText(Format3a_domain3_10.this, response.body().getResponse(), Toast.LENGTH_SHORT).show();
                                // Stored Form3a village rows of this household and indicator 3.10
                                // are deleted by id, and then the screen closes.
                                List<Form3aVillageModel> form3alist = myAppDatabase.myDao().getForm3aVillageData();
                                // The filter repeats the household match used by the save and the
                                // restore, so only this household's 3.10 rows are removed.
                                for (int i = 0; i < form3alist.size(); i++) {
                                    if (!(_gpCode.equals(form3alist.get(i).getGpcode()) &&
                                            _villageCode.equals(form3alist.get(i).getVillageid()) &&
                                            "3.10".equals(form3alist.get(i).getMonitorableindicator()) &&
                                            Paper.book().read("hh_no_addr", "").equals(form3alist.get(i).getHh_no_addr()))) {
                                        continue;
                                    }
                                    // A model holding just the stored id is passed to the delete,
                                    // so the id alone identifies the row.
                                    Form3aVillageModel form3aVillageModel = new Form3aVillageModel();
                                    form3aVillageModel.setId(form3alist.get(i).getId());
                                    myAppDatabase.myDao().deleteForm3aVillageModel(form3aVillageModel);
                                }
                                // The activity closes only after the local copy has been removed.
                                finish();
                            }else{
                                // The dialog was dismissed before this branch, so the user can
                                // submit again; the stored rows are kept for that retry.
                                Toast.makeText(Format3a_domain3_10.this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<CommonResponse> call, Throwable t) {
                            // A transport failure keeps the offline rows, and only the message
                            // text is logged.
                            progressDialog.dismiss();
                            Timber.i("onFailure : " + t.getMessage());
                            Toast.makeText(Format3a_domain3_10.this, getResources().getString(R.string.msg_temporarily_unavailable), Toast.LENGTH_SHORT).show();
                        }
                    });
                }catch (JSONException e){
                    // A JSON error while building the body dismisses the dialog and sends nothing.
                    progressDialog.dismiss();
                    Toast.makeText(this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
            catch (Exception e){
                // Any other exception thrown while building or starting the call also closes the
                // dialog so the screen stays usable.
                progressDialog.dismiss();
                e.printStackTrace();
                Toast.makeText(this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
            }
        }else{
            promptInternetConnect();
        }
    }

    /**
     * A non-cancellable alert whose only action is to dismiss it; the user stays on the screen
     * with the answers kept in Room.
     */
    private void promptInternetConnect() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.title_alert_no_intenet);
        builder.setCancelable(false);
        builder.setMessage(R.string.msg_alert_no_internet);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        // Closes the database built in initview before the activity is torn down.
        myAppDatabase.close();
        super.onDestroy();
    }
}
