/*
 * Records one household's answers for monitorable indicator 2.1 of domain 2. It checks them
 * against the household size, keeps them in the local Room table and then posts them as JSON to
 * the server. Two text watchers link the three count fields: the first is the total, the second is
 * the part entered by hand, and the third is the remainder. The remainder sets how many name rows
 * are built in the table. allEds_children holds those name rows and is shared by validation,
 * offline saving, the JSON payload and restoring saved answers. The codes come from shared
 * preferences and the household keys from Paper. Submitting always saves locally first and then
 * tries the upload.
 */
package com.example.pmagy_ng.Format3a_domain2;

import android.app.AlertDialog;
import android.app.ProgressDialog;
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

/**
 * Single screen for indicator 2.1. All of its state lives in the fields below, set up by theview()
 * during onCreate.
 */
public class Format3a_domain2_1 extends AppCompatActivity {

    /**
     * Opened in theview() and closed in onDestroy. Every DAO call in this class runs on the UI
     * thread through it.
     */
    private MyAppDatabase myAppDatabase;
    /**
     * Sections shown only while the first count holds a value, and hidden again when it is
     * emptied.
     */
    private LinearLayout linearDomain131Particulars,linearDomain12Particulars,linearDomain13Particulars,linearDomain14Particulars;
    /**
     * Status1 is the total, status2 is the part entered by hand, and status3 is the remainder
     * written by the watchers as total minus part. For example, 5 and 2 give 3.
     */
    private EditText edtFormat3aDomain2Status1,edtFormat3aDomain2Status2,edtFormat3aDomain2Status3;
    private TableLayout tblEdtNameChildrens610Yrs;
    private Button format3aDomain2SubmitBtn;
    /**
     * One EditText per dynamic name row, in the same order as the rows. It is emptied and refilled
     * only by childrens_6_10_yrs, and the status2 watcher also clears it when part equals total.
     */
    private List<EditText> allEds_children = new ArrayList<EditText>();
    /**
     * Read from shared preferences in theview(). _gpCode and _villageCode pick which stored
     * records belong here, and _houseHold is parsed as the upper bound for the first count.
     */
    private String _userId=null, _stateCode=null, _districtCode=null, _blockCode=null, _gpCode = null, _villageCode=null, _houseHold=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before theview() looks up its views by id.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_format3a_domain2_1);
        theview();
    }

    @Override
    protected void onDestroy() {
        // Null only if onCreate never reached theview(), so closing is skipped in that case.
        if (myAppDatabase != null) {
            myAppDatabase.close();
        }
        super.onDestroy();
    }

    public void theview(){
        // Opens the same "userdb" database that the rest of the app uses. allowMainThreadQueries
        // lets the synchronous DAO calls in this class run on the UI thread.
        myAppDatabase = Room.databaseBuilder(this, MyAppDatabase.class,"userdb").allowMainThreadQueries().build();
        linearDomain131Particulars=findViewById(R.id.linear_domain_1_3_1_particulars);
        edtFormat3aDomain2Status1=findViewById(R.id.edt_format3a_domain2_status_1);
        linearDomain12Particulars=findViewById(R.id.linear_domain_1_2_particulars);
        edtFormat3aDomain2Status2=findViewById(R.id.edt_format3a_domain2_status_2);
        linearDomain13Particulars=findViewById(R.id.linear_domain_1_3_particulars);
        edtFormat3aDomain2Status3=findViewById(R.id.edt_format3a_domain2_status_3);
        linearDomain14Particulars=findViewById(R.id.linear_domain_1_4_particulars);
        tblEdtNameChildrens610Yrs=findViewById(R.id.tbl_edt_name_childrens_6_10_yrs);
        format3aDomain2SubmitBtn=findViewById(R.id.format3a_domain_2_submit_btn);

        // The location codes and the household size are stored here by earlier screens. A missing
        // key gives an empty string.
        SharedPreferences pref = getApplicationContext().getSharedPreferences("pmagy", 0); // 0 - for private mode
        _userId = pref.getString("UserId", "");
        _stateCode = pref.getString("StateCode", "");
        _districtCode = pref.getString("DistrictCode", "");
        _blockCode = pref.getString("form3a_blockcode", "");
        _gpCode = pref.getString("form3a_gpcode", "");
        _villageCode = pref.getString("form3a_villagecode", "");
        _houseHold = pref.getString("form3a_houseHold", "");

        // Recomputes on every change to the total. Calling setText inside this watcher fires both
        // watchers again synchronously, so each branch leans on that re-entry to reset the
        // dependent fields.
        edtFormat3aDomain2Status1.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    int total= Integer.parseInt(edtFormat3aDomain2Status1.getText().toString());
                    // Example: with _houseHold "4", entering 6 shows the toast. The setText("")
                    // that follows re-enters this watcher with an empty value, which hides the
                    // sections and clears status3 and the name rows.
                    if(total>Integer.parseInt(_houseHold)){
                        Toast.makeText(Format3a_domain2_1.this, "This can not be greater than the No. of persons in the household", Toast.LENGTH_LONG).show();
                        edtFormat3aDomain2Status1.setText("");
                    }else if(total==0){
                        tblEdtNameChildrens610Yrs.removeAllViews();
                        edtFormat3aDomain2Status2.setText("0");
                        edtFormat3aDomain2Status3.setText("0");
                    }else{
                        // Clearing status2 fires its watcher's empty branch, which blanks status3
                        // and removes the name rows, so the user must enter the part again.
                        edtFormat3aDomain2Status2.setText("");
                        edtFormat3aDomain2Status3.setText("");
                        linearDomain12Particulars.setVisibility(View.VISIBLE);
                        linearDomain13Particulars.setVisibility(View.VISIBLE);
                        linearDomain14Particulars.setVisibility(View.VISIBLE);
                        if (!(TextUtils.isEmpty(edtFormat3aDomain2Status2.getText().toString()))) {
                            int f1=Integer.parseInt(edtFormat3aDomain2Status2.getText().toString());
                            int f2=total-f1;
                            edtFormat3aDomain2Status3.setText(String.valueOf(f2));

                            if(f1>total){
                                Toast.makeText(Format3a_domain2_1.this, "Total of SL No 2 can not be greater than SL No 1", Toast.LENGTH_SHORT).show();
                                edtFormat3aDomain2Status2.setText("");
                                tblEdtNameChildrens610Yrs.removeAllViews();
                            }else if (f1==total){
                                tblEdtNameChildrens610Yrs.removeAllViews();
                            }else{
                                childrens_6_10_yrs(f2);
                            }
                        }
                    }
                }else{
                    // The total was erased, so the dependent sections and derived values are reset
                    // and no name rows are left behind.
                    linearDomain12Particulars.setVisibility(View.GONE);
                    linearDomain13Particulars.setVisibility(View.GONE);
                    linearDomain14Particulars.setVisibility(View.GONE);
                    edtFormat3aDomain2Status3.setText("");
                    tblEdtNameChildrens610Yrs.removeAllViews();
                }
            }
        });
        // Works out the remainder each time the part changes and builds that many name rows.
        edtFormat3aDomain2Status2.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    // A part has no meaning without a total. The entry is cleared at once, and
                    // that re-enters this watcher's empty branch.
                    if (TextUtils.isEmpty(edtFormat3aDomain2Status1.getText().toString())) {
                        edtFormat3aDomain2Status2.setText("");
                        Toast.makeText(Format3a_domain2_1.this, "Total of SL No 1 not found", Toast.LENGTH_SHORT).show();
                    }else{
                        int total= Integer.parseInt(edtFormat3aDomain2Status1.getText().toString());
                        int f1=Integer.parseInt(edtFormat3aDomain2Status2.getText().toString());
                        // Example: total 5 and part 2 give a remainder of 3, shown in status3, and
                        // three name rows are built below.
                        int f2=total-f1;
                        edtFormat3aDomain2Status3.setText(String.valueOf(f2));
                        // The negative remainder just written is wiped by the re-entry that
                        // setText("") causes, which clears status3 and the rows.
                        if (f1 > total) {
                            Toast.makeText(Format3a_domain2_1.this, "Total of SL No 2 can not be greater than SL No 1", Toast.LENGTH_SHORT).show();
                            edtFormat3aDomain2Status2.setText("");
                            tblEdtNameChildrens610Yrs.removeAllViews();
                        }else if (f1==total){
                            tblEdtNameChildrens610Yrs.removeAllViews();
                            allEds_children.clear();
                        }else{
                            childrens_6_10_yrs(f2);
                        }
                    }
                }else{
                    edtFormat3aDomain2Status3.setText("");
                    tblEdtNameChildrens610Yrs.removeAllViews();
                }
            }
        });


        // Checks the three counts in order and marks only the first empty one. After that, every
        // dynamic name must be filled and 2 to 50 characters long before anything is saved.
        format3aDomain2SubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(TextUtils.isEmpty(edtFormat3aDomain2Status1.getText().toString().trim())){
                    edtFormat3aDomain2Status1.setError("Please fill out this field");
                }else if(TextUtils.isEmpty(edtFormat3aDomain2Status2.getText().toString().trim())){
                    edtFormat3aDomain2Status2.setError("Please fill out this field");
                }else if(TextUtils.isEmpty(edtFormat3aDomain2Status3.getText().toString().trim())){
                    edtFormat3aDomain2Status3.setError("Please fill out this field");
                }else{
                    // Stops at the first bad name row, so only that field shows an error and
                    // nothing is saved or sent.
                    for(int i = 0; i< allEds_children.size(); i++) {
                        if (allEds_children.get(i).getText().toString().trim().length() == 0) {
                            allEds_children.get(i).setError("Please fill out this field");
                            return;
                        }else if(allEds_children.get(i).getText().toString().length() < 2 || allEds_children.get(i).getText().toString().length() > 50){
                            allEds_children.get(i).setError("Minimum 2 & Maximum 50 characters required.");
                            return;
                        }
                    }
                    //save data offline
                    offline_villageData();

                    submit_format3a_data();
                }
            }
        });

        // Restores earlier answers for this GP, village, indicator 2.1 and the household key kept
        // in Paper. It runs after the watchers are attached, so each setText below drives the same
        // recalculation as typing.
        List<Form3aVillageModel> users = myAppDatabase.myDao().getForm3aVillageData();
        if (users.size() > 0) {
            for (int i=0;i<users.size();i++){
                if(_gpCode.equals(users.get(i).getGpcode()) && _villageCode.equals(users.get(i).getVillageid())){
                    if(users.get(i).getMonitorableindicator().equals("2.1")){
                        if(users.get(i).getHh_no_addr().equals(Paper.book().read("hh_no_addr").toString())){
                            // Query 5 is the total. Setting it fires the first watcher, which
                            // clears status2 and status3.
                            if(users.get(i).getVillageQuery()==5){
                                edtFormat3aDomain2Status1.setText(users.get(i).getVillageQueryAns());
                            }
                            // Query 6 is the part. Setting it fires the second watcher, which
                            // rebuilds the name rows from the saved total.
                            if(users.get(i).getVillageQuery()==6){
                                edtFormat3aDomain2Status2.setText(users.get(i).getVillageQueryAns());
                            }
                            // Query 7 overwrites the derived remainder with the saved value. No
                            // watcher is attached to status3.
                            if(users.get(i).getVillageQuery()==7){
                                edtFormat3aDomain2Status3.setText(users.get(i).getVillageQueryAns());
                            }
                            // Query 8 holds the names joined with "@_#". Filling them needs the
                            // rows built by the query 6 step, one row per saved name.
                            if(users.get(i).getVillageQuery()==8){
                                String[] knames = Objects.requireNonNull(users.get(i).getVillageQueryAns()).split("@_#");
                                for(int j=0;j<knames.length;j++){
                                    allEds_children.get(j).setText(knames[j]);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Writes one local row per answered query for this household. Each row carries the same
     * location codes, domain 2, indicator 2.1, household details and creator.
     */
    private void offline_villageData(){
        Form3aVillageModel form3aVillageModel = new Form3aVillageModel();
        form3aVillageModel.setStatecode(_stateCode);
        form3aVillageModel.setDistrictcode(_districtCode);
        form3aVillageModel.setBlockcode(_blockCode);
        form3aVillageModel.setGpcode(_gpCode);
        form3aVillageModel.setVillageid(_villageCode);
        form3aVillageModel.setDomain(2);
        form3aVillageModel.setMonitorableindicator("2.1");
        // Each household value is read from Paper only if its key exists, and otherwise "" is
        // stored.
        form3aVillageModel.setHh_no_addr((Paper.book().exist("hh_no_addr"))?Paper.book().read("hh_no_addr",""):"");
        form3aVillageModel.setHh_head((Paper.book().exist("hh_head"))?Paper.book().read("hh_head",""):"");
        form3aVillageModel.setHh_members((Paper.book().exist("hh_members"))?Paper.book().read("hh_members",""):"");
        form3aVillageModel.setHh_mo((Paper.book().exist("hh_mo"))?Paper.book().read("hh_mo",""):"");
        form3aVillageModel.setCategory((Paper.book().exist("category"))?Paper.book().read("category",""):"");
        form3aVillageModel.setCreatedby(_userId);
        // Records already stored for this GP, village, indicator and household are removed, so the
        // latest save for a household is kept locally.
        boolean insert_more = false;
        List<Form3aVillageModel> users = myAppDatabase.myDao().getForm3aVillageData();
        if (users.size() > 0) {
            for (int i=0;i<users.size();i++){
                if(_gpCode.equals(users.get(i).getGpcode()) && _villageCode.equals(users.get(i).getVillageid())){
                    if(users.get(i).getMonitorableindicator().equals("2.1")){
                        if(users.get(i).getHh_no_addr().equals(Paper.book().read("hh_no_addr").toString())){
                            myAppDatabase.myDao().deleteForm3aVillageModel(users.get(i));
                        }
                    }
                }
            }
        }
        if(!insert_more){
            // The same model object is reused, and only the query number and answer change before
            // each addForm3aVillage call: 5 is the total, 6 the part and 7 the remainder.
            form3aVillageModel.setVillageQuery(5);
            form3aVillageModel.setVillageQueryAns(edtFormat3aDomain2Status1.getText().toString());
            myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);
            form3aVillageModel.setVillageQuery(6);
            form3aVillageModel.setVillageQueryAns(edtFormat3aDomain2Status2.getText().toString());
            myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);
            form3aVillageModel.setVillageQuery(7);
            form3aVillageModel.setVillageQueryAns(edtFormat3aDomain2Status3.getText().toString());
            myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);
            // The names row is stored only for a non-zero remainder. Submit has already checked
            // that status3 is non-empty, and it is parsed here as an integer.
            if(Integer.parseInt(edtFormat3aDomain2Status3.getText().toString()) != 0) {
                form3aVillageModel.setVillageQuery(8);
                StringBuilder name_of_children_household = new StringBuilder();
                // Joins the names with "@_#". For example, rows "Asha" and "Ravi" become
                // "Asha@_#Ravi", which the restore code in theview() splits back apart.
                for (int i = 0; i < allEds_children.size(); i++) {
                    if (i == 0) {
                        name_of_children_household.append(allEds_children.get(i).getText().toString());
                    } else {
                        name_of_children_household.append("@_#" + allEds_children.get(i).getText().toString());
                    }
                }
                form3aVillageModel.setVillageQueryAns(name_of_children_household.toString());
                myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);
            }
        }
    }

    /**
     * Rebuilds the name table with no_of_rows rows numbered from 1. The old rows and their list
     * entries are removed first so allEds_children always matches what is on screen. A count of 0
     * or less leaves the table empty.
     */
    private void childrens_6_10_yrs(int no_of_rows){
        tblEdtNameChildrens610Yrs.removeAllViews();
        allEds_children.clear();
        TableLayout tl;
        TableRow tr;
        TableLayout.LayoutParams tableParams;
        TableRow.LayoutParams tvParam, edtParam;
        TextView tvSerial;
        EditText edtChild;
        // Each row is wrapped in its own bordered TableLayout that holds a single TableRow.
        for (int i = 0; i< no_of_rows; i++) {
            tl = new TableLayout(this);
            tableParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT,
                    TableLayout.LayoutParams.WRAP_CONTENT);
            tableParams.setMargins(0, 0, 0, 0);
            tl.setLayoutParams(tableParams);
            tl.setGravity(Gravity.CENTER);
            tl.setBackgroundResource(R.drawable.field_bg_border);

            tr = new TableRow(this);
            // With a weight sum of 2, the serial label at 0.5 takes a quarter of the width and the
            // name field at 1.5 takes the other three quarters.
            tr.setWeightSum(2.0f);

            tvParam = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 0.5f);
            edtParam = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.5f);

            tvSerial = new TextView(this);
            tvSerial.setPadding(20, 20, 20, 20);
            tvSerial.setGravity(Gravity.CENTER);
            tvSerial.setTextColor(Color.BLACK);
            tvSerial.setBackgroundResource(R.drawable.field_bg_border);
            tvSerial.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen._12ssp));
            tvSerial.setTypeface(tvSerial.getTypeface(), Typeface.BOLD);
            tvSerial.setLayoutParams(tvParam);
            tvSerial.setText(String.valueOf(i + 1));

            edtChild = new EditText(this);
            // Added to the list in row order, so index i matches serial number i + 1.
            allEds_children.add(edtChild);
            edtChild.setGravity(Gravity.CENTER);
            edtChild.setPadding(20, 20, 20, 20);
            edtChild.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen._12ssp));
            edtChild.setTextColor(Color.BLACK);
            edtChild.setInputType(InputType.TYPE_CLASS_TEXT);
            edtChild.setFilters(new InputFilter[]{new InputFilter() {
                public CharSequence filter(CharSequence src, int start,
                                           int end, Spanned dst, int dstart, int dend) {
                    // Empty input, as in deletions, passes through unchanged.
                    if (src.toString().length() == 0) {
                        return src;
                    }
                    // Both paths strip every character that is not an ASCII letter or a space. For
                    // example, typing "Ra9j!" keeps "Raj". The LengthFilter then caps each name at
                    // 50 characters.
                    if (getResources().getString(R.string.abc_space).contains(src.charAt(end - 1) + "")) {
                        String extract = src.toString().replaceAll("[^a-zA-Z ]+", "");
                        return extract;
                    }
                    String extract = src.toString().replaceAll("[^a-zA-Z ]+", "");
                    return extract;
                }
            }, new InputFilter.LengthFilter(50)
            });

            edtChild.setBackgroundResource(R.drawable.field_bg_border);
            edtChild.setLayoutParams(edtParam);

            tr.addView(tvSerial);
            tr.addView(edtChild);
            tl.addView(tr);
            // Placed at index i so the rows keep their serial order.
            tblEdtNameChildrens610Yrs.addView(tl, i);
        }
    }

    /**
     * Builds and posts the JSON for this household when a connection is found. Without a
     * connection it only shows a notice, and the local copy saved earlier stays.
     */
    private void submit_format3a_data(){
        if(DetectConnection.checkInternetConnection(this)){
            // This dialog is dismissed on every path below, whether the request succeeds, fails or
            // throws.
            ProgressDialog progressDialog = new ProgressDialog(Format3a_domain2_1.this);
            progressDialog.setMessage("Please Wait...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();

            try {
                JSONObject jsonObject = new JSONObject();
                try {
                    // An empty or null code is sent as "".
                    jsonObject.put("statecode", TextUtils.isEmpty(_stateCode)?"":_stateCode);
                    jsonObject.put("districtcode", TextUtils.isEmpty(_districtCode)?"":_districtCode);
                    jsonObject.put("blockcode", TextUtils.isEmpty(_blockCode)?"":_blockCode);
                    jsonObject.put("gpcode", TextUtils.isEmpty(_gpCode)?"":_gpCode);
                    jsonObject.put("villagecode", TextUtils.isEmpty(_villageCode)?"":_villageCode);
                    jsonObject.put("createdby", TextUtils.isEmpty(_userId)?"":_userId);
                    jsonObject.put("domain", "2");
                    // Fixed to "No" in this payload, next to fixed domain "2" and indicator "2.1".
                    jsonObject.put("hh_details", "No");
                    jsonObject.put("hh_no_addr",(Paper.book().exist("hh_no_addr"))?Paper.book().read("hh_no_addr",""):"");
                    jsonObject.put("hh_head",(Paper.book().exist("hh_head"))?Paper.book().read("hh_head",""):"");
                    jsonObject.put("hh_members",(Paper.book().exist("hh_members"))?Paper.book().read("hh_members",""):"");
                    jsonObject.put("hh_mo",(Paper.book().exist("hh_mo"))?Paper.book().read("hh_mo",""):"");
                    jsonObject.put("category",(Paper.book().exist("category"))?Paper.book().read("category",""):"");
                    jsonObject.put("monitorableindicator", "2.1");
                    // Mirrors the local rows: queries 5, 6 and 7 carry the trimmed counts, and
                    // query 8 carries the names.
                    JSONArray dataArray = new JSONArray();
                    JSONObject itemObject;
                    try {
                        itemObject = new JSONObject();
                        itemObject.put("villageQuery", "5");
                        itemObject.put("villageQueryAns", edtFormat3aDomain2Status1.getText().toString().trim());
                        dataArray.put(itemObject);
                        itemObject = new JSONObject();
                        itemObject.put("villageQuery", "6");
                        itemObject.put("villageQueryAns", edtFormat3aDomain2Status2.getText().toString().trim());
                        dataArray.put(itemObject);
                        itemObject = new JSONObject();
                        itemObject.put("villageQuery", "7");
                        itemObject.put("villageQueryAns", edtFormat3aDomain2Status3.getText().toString().trim());
                        dataArray.put(itemObject);

                        // The server copy joins names with commas rather than the "@_#" used
                        // locally. For example, "Asha" and "Ravi" become "Asha,Ravi".
                        StringBuilder name_of_children_household = new StringBuilder();
                        for (int i = 0; i< allEds_children.size(); i++) {
                            if(i==0){
                                name_of_children_household = new StringBuilder(allEds_children.get(i).getText().toString());
                            }else{
                                name_of_children_household.append(",").append(allEds_children.get(i).getText().toString());
                            }
                        }
                        // Query 8 is sent only when name rows exist. When the remainder is zero
                        // the list has been cleared.
                        if(allEds_children.size()>0){
                            itemObject = new JSONObject();
                            itemObject.put("villageQuery", "8");
                            itemObject.put("villageQueryAns", name_of_children_household.toString());
                            dataArray.put(itemObject);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        jsonObject.put("format_3_details",dataArray);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    RequestBody body = null;
                    try {
                        // Sends the assembled object as a JSON request body with a UTF-8 content
                        // type.
                        body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new JSONObject(String.valueOf(jsonObject)).toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Gson gson = new GsonBuilder().setLenient().create();
                    // A Retrofit client is created for each submission, using a lenient Gson
                    // converter and the shared base URL.
                    Retrofit retrofit = new Retrofit.Builder()
                            .baseUrl(AppConstantForJava.JAVA_BASE_URL)
                            .addConverterFactory(GsonConverterFactory.create(gson))
                            .build();

                    APIInterface service = retrofit.create(APIInterface.class);
                    Call<CommonResponse> updateVeifyCall = service.upload_form3a_data(body);
                    updateVeifyCall.enqueue(new Callback<CommonResponse>() {
                        // Runs on the main thread, so it can show toasts and finish the activity.
                        public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                            int statusCode = response.code();
                            progressDialog.dismiss();
                            // On HTTP 200 the server's message is shown and the screen closes. Any
                            // other status keeps the form open so the user can submit again.
                            if (statusCode == 200) {
                                Toast.makeText(Format3a_domain2_1.this, response.body().getResponse(), Toast.LENGTH_SHORT).show();
                                finish();
                            } else {
                                Toast.makeText(Format3a_domain2_1.this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
                            }
                        }

                        // A network or conversion failure is logged and the form stays open, with
                        // the local copy already saved.
                        public void onFailure(Call<CommonResponse> call, Throwable t) {
                            progressDialog.dismiss();
                            Timber.i("onFailure : " + t.getMessage());
                            Toast.makeText(Format3a_domain2_1.this, getResources().getString(R.string.msg_temporarily_unavailable), Toast.LENGTH_SHORT).show();
                        }
                    });
                }catch (JSONException e) {
                    progressDialog.dismiss();
                    Toast.makeText(Format3a_domain2_1.this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }catch (Exception e) {
                progressDialog.dismiss();
                e.printStackTrace();
                Toast.makeText(Format3a_domain2_1.this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
            }
        }else{
            promptInternetConnect();
        }
    }

    /**
     * Shown when no connection is detected. It cannot be cancelled by tapping outside, so the user
     * has to press OK.
     */
    private void promptInternetConnect(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        //set title for alert dialog
        builder.setTitle(R.string.title_alert_no_intenet);
        builder.setCancelable(false);
        //set message for alert dialog
        builder.setMessage(R.string.msg_alert_no_internet);
        // OK only closes the dialog. Nothing is retried, and the form stays as it was.
        builder.setPositiveButton("OK", (dialog, which) -> dialog.dismiss());
        //create alert dialog
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
}
