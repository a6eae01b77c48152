/*
 * Collects the answers for monitorable indicator 8.3 of domain 8 for one household: a first count,
 * a second count, and one name field for each unit of the second count. Two text watchers keep the
 * counts consistent. The first count may not exceed the household figure kept in shared
 * preferences, and the second may not exceed the first. The name rows are rebuilt whenever the
 * second count changes. On submit, the inputs are validated and written to the Room table as one
 * row per question id (107, 108, 109), replacing that household's earlier rows. They are then
 * posted as JSON, and the local rows are deleted only after an HTTP 200 reply. On open, rows saved
 * earlier for the same GP, village, indicator and household key are loaded back into the fields.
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
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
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

public class Format3a_domain8_3 extends AppCompatActivity {

    /**
     * The first field is the count checked against the household figure. The second is the count
     * that sets how many name rows exist.
     */
    private EditText edt_format3a_domain_8_3_status_1,edt_format3a_domain_8_3_status_2;
    /**
     * Holds one inner table per name row, in row order, filled only by childrens_6_10_yrs.
     */
    private TableLayout tblEdtNameChildrens610Yrs;
    /**
     * Only the 1_2 and 1_3 sections are shown or hidden by the code here; the 1_4 section is
     * looked up but never changed.
     */
    private LinearLayout linearDomain12Particulars,linearDomain13Particulars,linearDomain14Particulars;
    private Button format3a_domain_8_3_submit_btn;

    /**
     * Opened in theview and closed in onDestroy. Main-thread queries are allowed, so every DAO
     * call in this activity runs synchronously on the UI thread.
     */
    private MyAppDatabase myAppDatabase;

    /**
     * One EditText per name row, with index i matching the row labelled i+1. Submit validation,
     * the local save, the upload and the restore all read this list, so it must be cleared
     * whenever the table is emptied.
     */
    List<EditText> allEds_children = new ArrayList<EditText>();
    /**
     * These values are loaded from the "pmagy" preferences in theview and default to "" when a key
     * is absent. The GP and village codes, together with the household key, identify this
     * household's local rows.
     */
    private String _userId = null;
    private String _stateCode = null;
    private String _districtCode = null;
    private String _blockCode = null;
    private String _gpCode = null;
    private String _villageCode = null;
    private String _houseHold = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_format3a_domain8_3);

        // All view lookups happen after setContentView, because findViewById needs the inflated
        // layout.
        theview();

    }

    @Override
    protected void onDestroy() {
        // Closes the database built in theview.
        myAppDatabase.close();
        super.onDestroy();
    }

    private void theview() {
        tblEdtNameChildrens610Yrs = (TableLayout)findViewById(R.id.tbl_edt_name_childrens_6_10_yrs);
        edt_format3a_domain_8_3_status_1 = (EditText)findViewById(R.id.edt_format3a_domain_8_3_status_1);
        linearDomain12Particulars = (LinearLayout)findViewById(R.id.linear_domain_1_2_particulars);
        edt_format3a_domain_8_3_status_2 = (EditText)findViewById(R.id.edt_format3a_domain_8_3_status_2);
        linearDomain13Particulars = (LinearLayout)findViewById(R.id.linear_domain_1_3_particulars);
        linearDomain14Particulars = (LinearLayout)findViewById(R.id.linear_domain_1_4_particulars);
        format3a_domain_8_3_submit_btn = (Button)findViewById(R.id.format3a_domain_8_3_submit_btn);

        // The local database is named "userdb" and is shared with the DAO methods used below.
        myAppDatabase =  Room.databaseBuilder(this, MyAppDatabase.class,"userdb").allowMainThreadQueries().build();

        // Mode 0 is MODE_PRIVATE.
        SharedPreferences pref = getApplicationContext().getSharedPreferences("pmagy", 0); // 0 - for private mode
        _userId = pref.getString("UserId", "");
        _stateCode = pref.getString("StateCode", "");
        _districtCode = pref.getString("DistrictCode", "");
        _blockCode = pref.getString("form3a_blockcode", "");
        _gpCode = pref.getString("form3a_gpcode", "");
        _villageCode =  pref.getString("form3a_villagecode", "");
        _houseHold = pref.getString("form3a_houseHold", "");

        // Validates the first count against the household figure and keeps the second count from
        // exceeding it.
        edt_format3a_domain_8_3_status_1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (s.length() > 0) {

                    int s1 = Integer.parseInt(edt_format3a_domain_8_3_status_1.getText().toString());

                    // For example, with a household figure of 5, typing 6 shows the toast and
                    // clears the field. Clearing fires this watcher again with empty text, which
                    // hides the sections and removes the name rows.
                    if (s1 > Integer.parseInt(_houseHold)){
                        Toast.makeText(Format3a_domain8_3.this, "This can not be greater than the No. of persons in the household", Toast.LENGTH_LONG).show();
                        edt_format3a_domain_8_3_status_1.setText("");
                        return;
                    } else {

                        linearDomain12Particulars.setVisibility(View.VISIBLE);
                        linearDomain13Particulars.setVisibility(View.VISIBLE);

                        // If the second count is still empty, there is nothing to reconcile yet.
                        if(TextUtils.isEmpty(edt_format3a_domain_8_3_status_2.getText().toString())){
                            return;
                        }else{
                            int s2 = Integer.parseInt(edt_format3a_domain_8_3_status_2.getText().toString());
                            int add_value = s1 - s2;

                            // Lowering the first count below an existing second count, for example
                            // 2 against 3, clears the second field; that setText also fires the
                            // second watcher. When the second count is still within range, the
                            // existing name rows and their text are kept.
                            if (s2 > s1){
                                edt_format3a_domain_8_3_status_2.setText("");
                                tblEdtNameChildrens610Yrs.removeAllViews();
                                allEds_children.clear();
                                return;
                            }
                        }
                    }

                } else {
                    // An emptied first count hides both sections and drops every name row.
                    linearDomain12Particulars.setVisibility(View.GONE);
                    linearDomain13Particulars.setVisibility(View.GONE);
                    tblEdtNameChildrens610Yrs.removeAllViews();
                    allEds_children.clear();
                }
            }
        });

        // Checks the second count against the first and rebuilds the name rows to match it.
        edt_format3a_domain_8_3_status_2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (s.length() > 0) {

                    // The first count must be filled first. Clearing this field here re-enters the
                    // watcher with empty text, which takes the else branch.
                    if (TextUtils.isEmpty(edt_format3a_domain_8_3_status_1.getText().toString())){
                        edt_format3a_domain_8_3_status_2.setText("");
                        Toast.makeText(Format3a_domain8_3.this, "Total of SL No 1 not found", Toast.LENGTH_SHORT).show();
                        return;
                    } else {


                        int s1 = Integer.parseInt(edt_format3a_domain_8_3_status_1.getText().toString());
                        int s2 = Integer.parseInt(edt_format3a_domain_8_3_status_2.getText().toString());
                        int add_up = s1-s2;

                        // For example, a first count of 4 and a second count of 5 is rejected, and
                        // the rows are removed.
                        if (s2 > s1){
                            Toast.makeText(Format3a_domain8_3.this, "Total of SL No 2 can not be greater than SL No 1", Toast.LENGTH_SHORT).show();
                            edt_format3a_domain_8_3_status_2.setText("");
                            tblEdtNameChildrens610Yrs.removeAllViews();
                            allEds_children.clear();
                            return;
                        }
                        else {
                            // For example, a first count of 4 and a second count of 3 builds three
                            // empty name rows. Any change to this field rebuilds the rows, so
                            // names typed earlier are lost.
                            childrens_6_10_yrs(s2);
                        }
                    }
                } else {
                    tblEdtNameChildrens610Yrs.removeAllViews();
                    allEds_children.clear();
                }
            }
        });

        // Validates all inputs, then saves locally and uploads, in that order.
        format3a_domain_8_3_submit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (TextUtils.isEmpty(edt_format3a_domain_8_3_status_1.getText().toString().trim())) {
                    edt_format3a_domain_8_3_status_1.setError("Please fill out this field");
                    return;
                }

                if (TextUtils.isEmpty(edt_format3a_domain_8_3_status_2.getText().toString().trim())) {
                    edt_format3a_domain_8_3_status_2.setError("Please fill out this field");
                    return;
                }

                // Checks the names in row order and stops at the first bad one. A blank or
                // all-space name is caught first; after that, the untrimmed length must be between
                // 2 and 50.
                for (int i = 0; i < allEds_children.size(); i++) {
                    if (allEds_children.get(i).getText().toString().trim().length() == 0) {
                        allEds_children.get(i).setError("Please fill out this field");
                        return;

                    }
                    if ((allEds_children.get(i).getText().toString().length() < 2) || (allEds_children.get(i).getText().toString().length() > 50)) {
                        allEds_children.get(i).setError("Minimum 2 & Maximum 50 characters required.");
                        return;
                    }
                }

                // Saving locally first keeps the answers on the device when there is no connection
                // or the upload fails; only a 200 reply removes them.
                offline_villageData();
                submit_format3a_data();
            }
        });

        // Restores earlier answers. A row matches on GP code, village code, indicator "8.3" and
        // the household key read from Paper.
        List<Form3aVillageModel> users = myAppDatabase.myDao().getForm3aVillageData();
        if (users.size() > 0) {

            for (int i = 0; i < users.size(); i++) {

                if ((_gpCode.equals(users.get(i).getGpcode())) && (_villageCode.equals(users.get(i).getVillageid())) && (users.get(i).getMonitorableindicator().equals("8.3")) && (users.get(i).getHh_no_addr().equals(Paper.book().read("hh_no_addr").toString()))) {
                    // Setting the first count fires its watcher, which shows the dependent
                    // sections.
                    if(users.get(i).getVillageQuery() == 107) {

                        edt_format3a_domain_8_3_status_1.setText(users.get(i).getVillageQueryAns());
                    }

                    // Setting the second count fires its watcher, which builds the name rows.
                    // Filling the 109 names below relies on that, and it holds when the 107 and
                    // 108 rows come before the 109 row in the list, as offline_villageData inserts
                    // them.
                    if(users.get(i).getVillageQuery() == 108) {
                        edt_format3a_domain_8_3_status_2.setText(users.get(i).getVillageQueryAns());
                    }

                    if(users.get(i).getVillageQuery() == 109) {
                        // Splits on "@_#", the separator offline_villageData uses, so name j goes
                        // back into row j.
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
     * Fills one model with the location and household fields and deletes this household's earlier
     * rows for 8.3. It then calls addForm3aVillage once per question on that same object, changing
     * only the query id and the answer between calls.
     */
    private void offline_villageData() {

        Form3aVillageModel form3aVillageModel = new Form3aVillageModel();
        form3aVillageModel.setStatecode(_stateCode);
        form3aVillageModel.setDistrictcode(_districtCode);
        form3aVillageModel.setBlockcode(_blockCode);
        form3aVillageModel.setGpcode(_gpCode);
        form3aVillageModel.setVillageid(_villageCode);
        form3aVillageModel.setDomain(8);
        form3aVillageModel.setMonitorableindicator("8.3");
        // Each household value read from Paper falls back to "" when its key does not exist.
        form3aVillageModel.setHh_no_addr(Paper.book().exist("hh_no_addr")?(String) Paper.book().read("hh_no_addr",""):"");
        form3aVillageModel.setHh_head(Paper.book().exist("hh_head")?Paper.book().read("hh_head",""):"");
        form3aVillageModel.setHh_members(Paper.book().exist("hh_members")?(String) Paper.book().read("hh_members",""):"");
        form3aVillageModel.setHh_mo(Paper.book().exist("hh_mo")?(String) Paper.book().read("hh_mo",""):"");
        form3aVillageModel.setCategory(Paper.book().exist("category")?(String) Paper.book().read("category",""):"");
        form3aVillageModel.setCreatedby(_userId);

        // Reads the whole table and filters the rows in memory with the same four-part key used in
        // the restore.
        List<Form3aVillageModel> users = myAppDatabase.myDao().getForm3aVillageData();
        boolean insert_more = false;
        if (users.size() > 0) {

            for (int i = 0; i < users.size(); i++) {
                // Any existing row with this key is removed first, so a second submit replaces
                // earlier local answers.
                if ((_gpCode.equals(users.get(i).getGpcode())) && (_villageCode.equals(users.get(i).getVillageid())) && (users.get(i).getMonitorableindicator().equals("8.3")) && (users.get(i).getHh_no_addr().equals(Paper.book().read("hh_no_addr").toString()))) {
                    myAppDatabase.myDao().deleteForm3aVillageModel(users.get(i));
                }
            }
        }

        if(!insert_more){

            // The query ids are fixed: 107 is the first count, 108 the second count and 109 the
            // joined names.
            form3aVillageModel.setVillageQuery(107);
            form3aVillageModel.setVillageQueryAns(edt_format3a_domain_8_3_status_1.getText().toString());
            myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);

            form3aVillageModel.setVillageQuery(108);
            form3aVillageModel.setVillageQueryAns(edt_format3a_domain_8_3_status_2.getText().toString());
            myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);

            // The 109 row is written only when the second count is not zero, because a count of 0
            // builds no name rows. For example, the names Asha and Ravi are stored as
            // "Asha@_#Ravi".
            if(Integer.parseInt(edt_format3a_domain_8_3_status_2.getText().toString()) != 0){
                form3aVillageModel.setVillageQuery(109);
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
     * Clears the table and the list, then builds no_of_rows rows. Each row is an inner bordered
     * table holding a bold label i+1 and a name EditText. The weights 0.5 and 1.5 out of a sum of
     * 2 give the label a quarter of the width and the field three quarters.
     */
    private void childrens_6_10_yrs(int no_of_rows) {

        tblEdtNameChildrens610Yrs.removeAllViews();
        allEds_children.clear();
        for (int i = 0; i < no_of_rows; i++) {

            final TableLayout tableLayout = new TableLayout(this);
            TableLayout.LayoutParams tableRowParams1 = new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT);
            tableRowParams1.setMargins(0, 0, 0, 0);
            tableLayout.setLayoutParams(tableRowParams1);
            tableLayout.setGravity(Gravity.CENTER);
            int background = R.drawable.field_bg_border;
            tableLayout.setBackgroundResource(background);
            TableRow tr1 = new TableRow(this);
            tr1.setWeightSum(2.0F);
            final TableRow.LayoutParams param1 = new TableRow.LayoutParams(0, TableLayout.LayoutParams.MATCH_PARENT, 0.5f);
            final TableRow.LayoutParams param2 = new TableRow.LayoutParams(0, TableLayout.LayoutParams.MATCH_PARENT, 1.5f);

            TextView tv1 = new TextView(this);
            tv1.setPadding(20, 20, 20, 20);
            // Gravity value 17 is Gravity.CENTER, the same constant used for the inner table.
            tv1.setGravity(17);
            tv1.setTextColor(Color.BLACK);
            tv1.setBackgroundResource(R.drawable.field_bg_border);
            // Unit 0 is TypedValue.COMPLEX_UNIT_PX, which matches the pixel value returned by
            // getDimensionPixelSize.
            tv1.setTextSize(0, getResources().getDimensionPixelSize(R.dimen._12ssp));
            tv1.setTypeface(tv1.getTypeface(), Typeface.BOLD);
            tv1.setLayoutParams(param1);
            tv1.setText(String.valueOf(i+1));

            EditText tv2 = new EditText(this);
            // The field is added to the list in the same order as its row, which keeps list index
            // and row label aligned.
            allEds_children.add(tv2);
            tv2.setGravity(17);
            tv2.setPadding(20, 20, 20, 20);
            tv2.setTextSize(0, getResources().getDimensionPixelSize(R.dimen._12ssp));
            tv2.setTextColor(Color.BLACK);
            tv2.setBackgroundResource(R.drawable.field_bg_border);
            tv2.setInputType(InputType.TYPE_CLASS_TEXT);
            // Strips every character other than ASCII letters and space from inserted text. An
            // empty source, as when deleting, is passed through unchanged. The LengthFilter caps a
            // name at 50 characters, the same upper limit that submit checks.
            tv2.setFilters(new InputFilter[]{new InputFilter() {
                public CharSequence filter(CharSequence src, int start, int end, Spanned dst, int dstart, int dend) {
                    if (src.toString().length() == 0) {
                        return src;
                    } else {
                        if (getResources().getString(R.string.abc_space).contains("" + src.charAt(end - 1))) {
                            String extract = src.toString().replaceAll("[^a-zA-Z ]+", "");
                            return (extract);
                        } else {
                            String extract = src.toString().replaceAll("[^a-zA-Z ]+", "");
                            return (extract);
                        }
                    }
                }

            }, new InputFilter.LengthFilter(50)});
            tv2.setLayoutParams(param2);

            tr1.addView(tv1);
            tr1.addView(tv2);
            tableLayout.addView(tr1);

            // Inserting at index i keeps the rows in label order.
            tblEdtNameChildrens610Yrs.addView(tableLayout, i);
        }
    }

    /**
     * Runs only when DetectConnection reports a connection. It builds a JSON body of the location
     * and household fields plus a format_3_details array of query and answer pairs, then posts it
     * asynchronously. Every outcome path dismisses the progress dialog.
     */
    private void submit_format3a_data() {

        if (DetectConnection.checkInternetConnection(this)) {
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Please Wait...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();

            try {

                JSONObject jsonObject = new JSONObject();
                try {

                    // Empty codes are sent as "" rather than omitted.
                    jsonObject.put("statecode", TextUtils.isEmpty(_stateCode) ? "" : _stateCode);
                    jsonObject.put("districtcode", TextUtils.isEmpty(_districtCode) ? "" : _districtCode);
                    jsonObject.put("blockcode", TextUtils.isEmpty(_blockCode) ? "" : _blockCode);
                    jsonObject.put("gpcode", TextUtils.isEmpty(_gpCode) ? "" : _gpCode);
                    jsonObject.put("villagecode", TextUtils.isEmpty(_villageCode) ? "" : _villageCode);
                    jsonObject.put("createdby", TextUtils.isEmpty(_userId) ? "" : _userId);
                    jsonObject.put("domain", "8");
                    jsonObject.put("hh_details", "No");
                    // The household fields are read from Paper the same way as in
                    // offline_villageData, so the local rows and the request carry the same
                    // values.
                    jsonObject.put("hh_no_addr", Paper.book().exist("hh_no_addr")?(String) Paper.book().read("hh_no_addr",""):"");
                    jsonObject.put("hh_head", Paper.book().exist("hh_head")?(String) Paper.book().read("hh_head",""):"");
                    jsonObject.put("hh_members", Paper.book().exist("hh_members")?(String) Paper.book().read("hh_members",""):"");
                    jsonObject.put("hh_mo", Paper.book().exist("hh_mo")?(String) Paper.book().read("hh_mo",""):"");
                    jsonObject.put("category", Paper.book().exist("category")?(String) Paper.book().read("category",""):"");
                    jsonObject.put("monitorableindicator", "8.3");

                    JSONArray dataArray1 = new JSONArray();

                    try {

                        JSONObject jsonObject1 = new JSONObject();
                        jsonObject1.put("villageQuery", "107");
                        jsonObject1.put("villageQueryAns", edt_format3a_domain_8_3_status_1.getText().toString().trim());
                        dataArray1.put(jsonObject1);

                        jsonObject1 = new JSONObject();
                        jsonObject1.put("villageQuery", "108");
                        jsonObject1.put("villageQueryAns", edt_format3a_domain_8_3_status_2.getText().toString().trim());
                        dataArray1.put(jsonObject1);

                        // The upload joins names with ",", unlike the "@_#" used for local rows.
                        // For example, Asha and Ravi become "Asha,Ravi".
                        StringBuilder name_of_children_household = new StringBuilder();
                        for (int i = 0; i < allEds_children.size(); i++) {
                            if (i == 0) {
                                name_of_children_household = new StringBuilder(allEds_children.get(i).getText().toString());
                            } else {
                                name_of_children_household.append(",").append(allEds_children.get(i).getText().toString());
                            }
                        }

                        // The 109 entry is added only when name rows exist, which means the second
                        // count was greater than zero.
                        if (allEds_children.size() > 0) {
                            jsonObject1 = new JSONObject();
                            jsonObject1.put("villageQuery", "109");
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
                        // The object is serialized to a string and sent as a UTF-8 JSON request
                        // body.
                        myreqbody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new JSONObject(String.valueOf(jsonObject)).toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    Gson gson = new GsonBuilder().setLenient().create();
                    // A new Retrofit instance is built on each submit, with lenient Gson used to
                    // parse the CommonResponse reply.
                    Retrofit retrofit = new Retrofit.Builder().baseUrl(AppConstantForJava.JAVA_BASE_URL).addConverterFactory(GsonConverterFactory.create(gson)).build();

                    APIInterface service = retrofit.create(APIInterface.class);
                    Call<CommonResponse> arrayListCall = service.upload_form3a_data(myreqbody);
                    // The call runs asynchronously. On Android, Retrofit delivers these callbacks
                    // on the main thread, so the toasts and database calls in them run on the UI
                    // thread.
                    arrayListCall.enqueue(new retrofit2.Callback<CommonResponse>() {

                        @Override
                        public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {

                            int statusCode = response.code();
                            progressDialog.dismiss();
                            // Only status 200 counts as success. Any other code leaves the local
                            // rows in place and shows a generic message.
                            if (statusCode == 200) {
                                Toast.makeText(Format3a_domain8_3.this, response.body().getResponse(), Toast.LENGTH_SHORT).show();
                                // On success, only the rows of this GP, village, indicator and
                                // household are deleted. Each delete is made through a new model
                                // that carries only the id.
                                List<Form3aVillageModel> form3alist =  myAppDatabase.myDao().getForm3aVillageData();

                                for (int i  = 0;i < form3alist.size();i++){
                                    if ((_gpCode.equals(form3alist.get(i).getGpcode())) && (_villageCode.equals(form3alist.get(i).getVillageid())) && ("8.3".equals(form3alist.get(i).getMonitorableindicator())) && (Paper.book().read("hh_no_addr").toString().equals(form3alist.get(i).getHh_no_addr()))) {
                                        Form3aVillageModel  form3aVillageModel = new Form3aVillageModel();
                                        form3aVillageModel.setId(form3alist.get(i).getId());
                                        myAppDatabase.myDao().deleteForm3aVillageModel(form3aVillageModel);
                                    }
                                }
                                // The activity closes only after a successful upload.
                                finish();
                            } else {
                                Toast.makeText(Format3a_domain8_3.this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<CommonResponse> call, Throwable t) {

                            progressDialog.dismiss();
                            Timber.i("onFailure : " + t.getMessage());
                            Toast.makeText(Format3a_domain8_3.this, getResources().getString(R.string.msg_temporarily_unavailable), Toast.LENGTH_SHORT).show();
                        }
                    });

                } catch (JSONException e) {
                    // A JSON error while building the request dismisses the dialog and shows the
                    // generic problem message.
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
            // Without a connection, only the alert is shown; the answers were already saved
            // locally before this method ran.
            promptInternetConnect();
        }
    }

    /**
     * Shows a non-cancelable alert, so it closes only when OK is pressed.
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
