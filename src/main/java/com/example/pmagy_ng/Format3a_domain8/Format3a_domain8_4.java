/*
 * Collects two counts for indicator 8.4 of a household survey, plus a list of names whose length
 * follows the second count. The answers are stored in a local Room table and posted as JSON to a
 * server. theview reads user and location codes from shared preferences, wires text watchers that
 * check the counts and rebuild the name rows, and refills the fields from rows stored earlier. On
 * submit the fields are validated, offline_villageData replaces the stored rows for this
 * household, and submit_format3a_data uploads; local rows are removed and the screen closed only
 * after a 200 reply. The watchers, the restore code and both save paths share the name fields
 * through allEds_children.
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

public class Format3a_domain8_4 extends AppCompatActivity {

    /**
     * status_1 is the total count, and status_2 is the number of name rows to build; the watchers
     * keep status_2 no greater than status_1, and status_1 no greater than _houseHold.
     */
    private EditText edt_format3a_domain_8_4_status_1, edt_format3a_domain_8_4_status_2;
    private Button format3a_domain_8_4_submit_btn;
    /**
     * Holds one generated row per name; childrens_6_10_yrs rebuilds it, and every path that
     * empties it also clears allEds_children so the two stay in step.
     */
    private TableLayout tblEdtNameChildrens610Yrs;

    /**
     * Shown while status_1 has text and hidden again when it is emptied.
     */
    private LinearLayout linearDomain12Particulars, linearDomain13Particulars;
    /**
     * One EditText per generated name row, in display order, so index j matches the j-th stored or
     * uploaded name.
     */
    List<EditText> allEds_children = new ArrayList<EditText>();
    private MyAppDatabase myAppDatabase;
    /**
     * Filled from shared preferences in theview, with an empty string for a missing key;
     * _houseHold is parsed as an int by the status_1 watcher.
     */
    private String _userId = null, _stateCode = null, _districtCode = null, _blockCode = null, _gpCode = null, _villageCode = null, _houseHold = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before theview, because theview looks up its views with
        // findViewById.
        setContentView(R.layout.activity_format3a_domain8_4);

        theview();

    }

    private void theview() {

        tblEdtNameChildrens610Yrs = findViewById(R.id.tbl_edt_name_childrens_6_10_yrs);
        edt_format3a_domain_8_4_status_1 = findViewById(R.id.edt_format3a_domain_8_4_status_1);
        linearDomain12Particulars = findViewById(R.id.linear_domain_1_2_particulars);
        edt_format3a_domain_8_4_status_2 = findViewById(R.id.edt_format3a_domain_8_4_status_2);
        linearDomain13Particulars = findViewById(R.id.linear_domain_1_3_particulars);
        format3a_domain_8_4_submit_btn = findViewById(R.id.format3a_domain_8_4_submit_btn);

        // allowMainThreadQueries lets the restore loop below and the saves on submit call the DAO
        // directly on the UI thread.
        myAppDatabase = Room.databaseBuilder(this, MyAppDatabase.class,
                "userdb").allowMainThreadQueries().build();

        // Mode 0 is MODE_PRIVATE; the block, GP, village and household values come from the
        // form3a_ keys rather than the user's own codes.
        SharedPreferences pref = getApplicationContext().getSharedPreferences("pmagy", 0);
        _userId = pref.getString("UserId", "");
        _stateCode = pref.getString("StateCode", "");
        _districtCode = pref.getString("DistrictCode", "");

        _blockCode = pref.getString("form3a_blockcode", "");
        _gpCode = pref.getString("form3a_gpcode", "");
        _villageCode = pref.getString("form3a_villagecode", "");
        _houseHold = pref.getString("form3a_houseHold", "");

        edt_format3a_domain_8_4_status_1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Example: with _houseHold "5", typing 7 shows the toast and clears the field;
                // that setText("") fires this watcher again with empty text, so the else branch
                // hides the panels and removes the name rows.
                if (editable.length() > 0) {
                    int status_1 = Integer.parseInt(edt_format3a_domain_8_4_status_1.getText().toString());
                    if (status_1 > Integer.parseInt(_houseHold)) {
                        Toast.makeText(Format3a_domain8_4.this, "This can not be greater than the No. of persons in the household", Toast.LENGTH_LONG).show();
                        edt_format3a_domain_8_4_status_1.setText("");
                        return;
                    }

                    linearDomain12Particulars.setVisibility(View.VISIBLE);
                    linearDomain13Particulars.setVisibility(View.VISIBLE);

                    // Without a status_2 value there is nothing to compare against, so the panels
                    // stay shown and the name rows are left as they are.
                    if (TextUtils.isEmpty(edt_format3a_domain_8_4_status_2.getText().toString())) {
                        return;
                    }

                    int status_2 = Integer.parseInt(edt_format3a_domain_8_4_status_2.getText().toString());
                    int status_3 = status_1 - status_2;

                    // This covers lowering status_1 below an existing status_2, e.g. status_1 4
                    // with status_2 6: status_2 is cleared and its rows removed. A status_2 at or
                    // below the new status_1 keeps its rows unchanged.
                    if (status_2 > status_1) {
                        Toast.makeText(Format3a_domain8_4.this, "Total of SL No 3 can not be greater than SL No 1" + status_1, Toast.LENGTH_SHORT).show();
                        edt_format3a_domain_8_4_status_2.setText("");

                        tblEdtNameChildrens610Yrs.removeAllViews();
                        allEds_children.clear();

                    }
                } else {
                    linearDomain12Particulars.setVisibility(View.GONE);
                    linearDomain13Particulars.setVisibility(View.GONE);
                    tblEdtNameChildrens610Yrs.removeAllViews();
                    allEds_children.clear();
                }

            }
        });
        edt_format3a_domain_8_4_status_2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // A status_2 value needs status_1 first; clearing it here fires this watcher again
                // with empty text, which removes any name rows.
                if (editable.length() > 0) {
                    if (TextUtils.isEmpty(edt_format3a_domain_8_4_status_1.getText().toString())) {
                        edt_format3a_domain_8_4_status_2.setText("");
                        Toast.makeText(Format3a_domain8_4.this, "Total of SL No 1 not found", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    int status_1 = Integer.parseInt(edt_format3a_domain_8_4_status_1.getText().toString());
                    int status_2 = Integer.parseInt(edt_format3a_domain_8_4_status_2.getText().toString());
                    int status_3 = status_1 - status_2;

                    // Example: status_1 5 and status_2 3 build three name rows numbered 1 to 3.
                    // Any names typed before are dropped, because the table is rebuilt from
                    // scratch.
                    if (status_2 > status_1) {
                        Toast.makeText(Format3a_domain8_4.this, "Total of SL No 2 can not be greater than SL No 1", Toast.LENGTH_SHORT).show();
                        edt_format3a_domain_8_4_status_2.setText("");

                        tblEdtNameChildrens610Yrs.removeAllViews();
                        allEds_children.clear();
                    } else {
                        childrens_6_10_yrs(status_2);
                    }

                } else {
                    tblEdtNameChildrens610Yrs.removeAllViews();
                    allEds_children.clear();
                }

            }
        });

        format3a_domain_8_4_submit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in this order: status_1, status_2, then each name from the top. The
                // first failing field gets the error and nothing is saved or sent.
                if (TextUtils.isEmpty(edt_format3a_domain_8_4_status_1.getText().toString().trim())) {
                    edt_format3a_domain_8_4_status_1.setError("Please fill out this field");
                } else if (TextUtils.isEmpty(edt_format3a_domain_8_4_status_2.getText().toString().trim())) {
                    edt_format3a_domain_8_4_status_2.setError("Please fill out this field");
                } else {

                    for (int i = 0; i < allEds_children.size(); ++i) {

                        // An empty check on trimmed text comes first; the 2 to 50 length rule then
                        // uses the untrimmed text, so a single letter "A" gets the length error.
                        if (allEds_children.get(i).getText().toString().trim().length() == 0) {

                            allEds_children.get(i).setError("Please fill out this field");
                            return;
                        } else if (allEds_children.get(i).getText().toString().length() < 2 || allEds_children.get(i).getText().toString().length() > 50) {
                            allEds_children.get(i).setError("Minimum 2 & Maximum 50 characters required.");
                            return;
                        }
                    }

                    // Saving locally before the upload keeps the answers in Room when there is no
                    // connection or the call fails, since only a 200 reply deletes them.
                    offline_villageData();
                    submit_format3a_data();
                }
            }
        });

        // Restores answers for the same GP, village, indicator "8.4" and Paper hh_no_addr. Query
        // 110 feeds status_1, 111 feeds status_2 and 112 feeds the names.
        List<Form3aVillageModel> users = myAppDatabase.myDao().getForm3aVillageData();

        if (users.size() > 0) {
            for (int i = 0; i < users.size(); i++) {
                if (_gpCode.equals(users.get(i).getGpcode()) && _villageCode.equals(users.get(i).getVillageid()) && users.get(i).getMonitorableindicator().equals("8.4") &&
                        users.get(i).getHh_no_addr().equals(Paper.book().read("hh_no_addr", ""))) {

                    if (users.get(i).getVillageQuery() == 110) {
                        // Setting the text fires the status_1 watcher, so the household limit
                        // check and panel display run as if the user had typed it.
                        edt_format3a_domain_8_4_status_1.setText(users.get(i).getVillageQueryAns());
                    }
                    if (users.get(i).getVillageQuery() == 111) {
                        // Setting the text fires the status_2 watcher, which calls
                        // childrens_6_10_yrs and fills allEds_children. The 112 branch below
                        // indexes those fields, so it depends on the 111 row being handled first.
                        edt_format3a_domain_8_4_status_2.setText(users.get(i).getVillageQueryAns());
                    }
                    if (users.get(i).getVillageQuery() == 112) {

                        // Names are split on "@_#", the separator offline_villageData writes;
                        // "Ab@_#Cd" restores two fields.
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
     * Builds one model with the location and household fields, deletes every stored row that
     * matches this household and indicator, then inserts the same object up to three times with
     * only villageQuery and villageQueryAns changed.
     */
    private void offline_villageData() {
        Form3aVillageModel form3aVillageModel = new Form3aVillageModel();
        form3aVillageModel.setStatecode(_stateCode);
        form3aVillageModel.setDistrictcode(_districtCode);
        form3aVillageModel.setBlockcode(_blockCode);
        form3aVillageModel.setGpcode(_gpCode);
        form3aVillageModel.setVillageid(_villageCode);
        // Domain 8 and indicator "8.4" are the values that the restore, replace and post-upload
        // delete loops match on.
        form3aVillageModel.setDomain(8);
        form3aVillageModel.setMonitorableindicator("8.4");

        // Each Paper value is read only when its key exists; otherwise the field is stored as an
        // empty string.
        form3aVillageModel.setHh_no_addr(Paper.book().exist("hh_no_addr") ? (String) Paper.book().read("hh_no_addr", "") : "");
        form3aVillageModel.setHh_head(Paper.book().exist("hh_head") ? (String) Paper.book().read("hh_head", "") : "");
        form3aVillageModel.setHh_members(Paper.book().exist("hh_members") ? (String) Paper.book().read("hh_members", "") : "");
        form3aVillageModel.setHh_mo(Paper.book().exist("hh_mo") ? (String) Paper.book().read("hh_mo", "") : "");
        form3aVillageModel.setCategory(Paper.book().exist("category") ? (String) Paper.book().read("category", "") : "");


        form3aVillageModel.setCreatedby(_userId);

        List<Form3aVillageModel> users = myAppDatabase.myDao().getForm3aVillageData();

        boolean insert_more = false;
        if (users.size() > 0) {
            for (int i = 0; i < users.size(); i++) {
                // Uses the same match rules as the restore loop in theview, so a resubmit removes
                // exactly the rows that screen would reload.
                if (_gpCode.equals(users.get(i).getGpcode()) && _villageCode.equals(users.get(i).getVillageid()) && users.get(i).getMonitorableindicator().equals("8.4") &&
                        users.get(i).getHh_no_addr().equals(Paper.book().read("hh_no_addr", ""))) {

                    myAppDatabase.myDao().deleteForm3aVillageModel(users.get(i));
                }
            }
        }
        // Rows stored earlier for this household and indicator are removed above, so a second
        // submit replaces them.
        if (!insert_more) {
            form3aVillageModel.setVillageQuery(110);
            form3aVillageModel.setVillageQueryAns(edt_format3a_domain_8_4_status_1.getText().toString());
            myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);

            form3aVillageModel.setVillageQuery(111);
            form3aVillageModel.setVillageQueryAns(edt_format3a_domain_8_4_status_2.getText().toString());
            myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);

            // When status_2 is 0 no name rows exist, so no 112 row is written.
            if (!(Integer.parseInt(edt_format3a_domain_8_4_status_2.getText().toString())==0)) {
                form3aVillageModel.setVillageQuery(112);
                StringBuilder stringBuilder = new StringBuilder();
                for (int i = 0; i < allEds_children.size(); ++i) {

                    // Example: names "Ab", "Cd" and "Ef" are stored as "Ab@_#Cd@_#Ef".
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
     * Clearing the old views and references first makes allEds_children hold exactly no_of_rows
     * fields. Each row is its own bordered TableLayout with a number cell and a name EditText.
     */
    private void childrens_6_10_yrs(int no_of_rows) {
        tblEdtNameChildrens610Yrs.removeAllViews();
        allEds_children.clear();

        for (int i = 0; i < no_of_rows; ++i) {
            TableLayout tableLayout = new TableLayout(this);
            TableLayout.LayoutParams tableRowParams1 =
                    new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT
                            , TableLayout.LayoutParams.WRAP_CONTENT);

            tableRowParams1.setMargins(0, 0, 0, 0);
            tableLayout.setLayoutParams(tableRowParams1);
            tableLayout.setGravity(Gravity.CENTER);
            tableLayout.setBackgroundResource(R.drawable.field_bg_border);

            TableRow tr1 = new TableRow(this);
            tr1.setWeightSum(2);

            // -1 is MATCH_PARENT for height. Weights 0.5 and 1.5 out of weightSum 2 give the
            // number cell a quarter of the width and the name cell three quarters.
            TableRow.LayoutParams param1 = new TableRow.LayoutParams(0, -1, 0.5f);
            TableRow.LayoutParams param2 = new TableRow.LayoutParams(0, -1, 1.5f);

            TextView tv1 = new TextView(this);
            tv1.setPadding(20, 20, 20, 20);
            tv1.setGravity(Gravity.CENTER);
            tv1.setTextColor(Color.BLACK);
            tv1.setBackgroundResource(R.drawable.field_bg_border);
            tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen._12ssp));
            tv1.setTypeface(tv1.getTypeface(), Typeface.BOLD);
            tv1.setLayoutParams(param1);
            // Rows are numbered from 1 for display, while list indexes start at 0.
            tv1.setText(String.valueOf(i + 1));

            EditText tv2 = new EditText(this);
            // The field is added to the list in the same order its row is added to the table at
            // index i, so list position matches row position.
            allEds_children.add(tv2);
            tv2.setGravity(Gravity.CENTER);
            tv2.setPadding(20, 20, 20, 20);
            tv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen._12ssp));
            tv2.setTextColor(Color.BLACK);
            tv2.setBackgroundResource(R.drawable.field_bg_border);
            tv2.setInputType(InputType.TYPE_CLASS_TEXT);
            // Only letters and spaces are accepted in the name fields
            tv2.setFilters(new InputFilter[]{new InputFilter() {
                @Override
                public CharSequence filter(CharSequence src, int start, int end, Spanned dst, int dstart, int dend) {
                    // An empty source, as when deleting characters, passes through unchanged.
                    if (src.toString().length() == 0) {
                        return src;
                    }

                    // Both branches return the inserted text with every character outside a-z, A-Z
                    // and space removed; pasting "Ab3 c" yields "Ab c". LengthFilter then caps the
                    // field at 50 characters.
                    if (getResources().getString(R.string.abc_space).contains("" + src.charAt(end - 1))) {
                        String extract = src.toString().replaceAll("[^a-zA-Z ]+", "");
                        return extract;

                    } else {
                        String extract = src.toString().replaceAll("[^a-zA-Z ]+", "");
                        return extract;
                    }
                }
            }, new InputFilter.LengthFilter(50)

            });

            tv2.setLayoutParams(param2);
            tr1.addView(tv1);
            tr1.addView(tv2);
            tableLayout.addView(tr1);
            tblEdtNameChildrens610Yrs.addView(tableLayout, i);
        }
    }

    /**
     * Uploads only when DetectConnection reports a connection; otherwise the dialog is shown and
     * the rows saved by offline_villageData stay in Room.
     */
    private void submit_format3a_data() {

        if (DetectConnection.checkInternetConnection(this)) {

            // The dialog is dismissed on every exit: in onResponse, onFailure and both catch
            // blocks.
            ProgressDialog progressDialog = new ProgressDialog(this);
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

                    // Domain is sent as the string "8", and hh_details is always "No".
                    jsonObject.put("domain", "8");
                    jsonObject.put("hh_details", "No");
                    jsonObject.put("hh_no_addr", Paper.book().exist("hh_no_addr") ? (String) Paper.book().read("hh_no_addr", "") : "");
                    jsonObject.put("hh_head", Paper.book().exist("hh_head") ? (String) Paper.book().read("hh_head", "") : "");
                    jsonObject.put("hh_members", Paper.book().exist("hh_members") ? (String) Paper.book().read("hh_members", "") : "");
                    jsonObject.put("hh_mo", Paper.book().exist("hh_mo") ? (String) Paper.book().read("hh_mo", "") : "");
                    jsonObject.put("category", Paper.book().exist("category") ? (String) Paper.book().read("category", "") : "");
                    jsonObject.put("monitorableindicator", "8.4");

                    JSONArray dataArray = new JSONArray();
                    JSONObject jsonObject1 = null;
                    try {

                        jsonObject1 = new JSONObject();
                        // Query ids go to the server as strings "110", "111" and "112", matching
                        // the ints used in Room.
                        jsonObject1.put("villageQuery", "110");
                        jsonObject1.put("villageQueryAns", edt_format3a_domain_8_4_status_1.getText().toString().trim());
                        dataArray.put(jsonObject1);

                        jsonObject1 = new JSONObject();
                        jsonObject1.put("villageQuery", "111");
                        jsonObject1.put("villageQueryAns", edt_format3a_domain_8_4_status_2.getText().toString().trim());
                        dataArray.put(jsonObject1);


                        StringBuilder name_of_children_household = new StringBuilder();

                        // The server gets the names joined with a comma, unlike the "@_#"
                        // separator stored locally; two names give "Ab,Cd".
                        for (int i = 0; i < allEds_children.size(); ++i) {

                            if (i == 0) {
                                name_of_children_household = new StringBuilder(allEds_children.get(i).getText().toString());//appending the first element
                            } else {
                                name_of_children_household.append(",").append(allEds_children.get(i).getText().toString());//appending comma then elements
                            }
                        }

                        // The 112 entry is added only when name rows exist, which happens when
                        // status_2 is above 0, matching the local rule in offline_villageData.
                        if (allEds_children.size() > 0) {
                            jsonObject1 = new JSONObject();
                            jsonObject1.put("villageQuery", "112");
                            jsonObject1.put("villageQueryAns", name_of_children_household.toString());
                            dataArray.put(jsonObject1);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        jsonObject.put("format_3_details", dataArray);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    RequestBody myreqbody = null;
                    try {
                        // The request body is the serialized JSON text, sent with the
                        // application/json UTF-8 media type.
                        myreqbody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new JSONObject(String.valueOf(jsonObject)).toString());

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    Gson gson = new GsonBuilder()
                            .setLenient()
                            .create();
                    // A lenient Gson converter and a new Retrofit instance on
                    // AppConstantForJava.JAVA_BASE_URL are built for each submit.
                    Retrofit retrofit = new Retrofit.Builder()
                            .baseUrl(AppConstantForJava.JAVA_BASE_URL)
                            .addConverterFactory(GsonConverterFactory.create(gson))
                            .build();

                    APIInterface service = retrofit.create(APIInterface.class);
                    Call<CommonResponse> uploadCall = service.upload_form3a_data(myreqbody);

                    // The call runs asynchronously, and Retrofit delivers these callbacks on the
                    // Android main thread, so the UI work inside them is done there.
                    uploadCall.enqueue(new retrofit2.Callback<CommonResponse>() {
                        @Override
                        public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                            int statusCode = response.code();
                            progressDialog.dismiss();
                            // Only status 200 counts as success; any other code shows an error and
                            // leaves the local rows and the screen in place for another try.
                            if (statusCode == 200) {
                                Toast.makeText(Format3a_domain8_4.this, response.body().getResponse(), Toast.LENGTH_SHORT).show();

                                // Only the Form3a village rows of this household and indicator
                                // are deleted by id after a 200 response.
                                List<Form3aVillageModel> form3alist = myAppDatabase.myDao().getForm3aVillageData();
                                for (int i = 0; i < form3alist.size(); i++) {
                                    // Objects.equals is used for hh_no_addr so that a null stored
                                    // value does not throw, unlike the equals calls in the earlier
                                    // loops.
                                    if (!(_gpCode.equals(form3alist.get(i).getGpcode()) && _villageCode.equals(form3alist.get(i).getVillageid()) && "8.4".equals(form3alist.get(i).getMonitorableindicator()) &&
                                            Objects.equals(form3alist.get(i).getHh_no_addr(), Paper.book().read("hh_no_addr", "")))) {
                                        continue;
                                    }
                                    Form3aVillageModel form3aVillageModel = new Form3aVillageModel();
                                    form3aVillageModel.setId(form3alist.get(i).getId());
                                    myAppDatabase.myDao().deleteForm3aVillageModel(form3aVillageModel);
                                }
                                // Closes the screen only after the matching local rows are
                                // deleted.
                                finish();
                            } else {
                                Toast.makeText(Format3a_domain8_4.this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<CommonResponse> call, Throwable t) {
                            // On a network failure the saved rows remain in Room and the activity
                            // stays open, so the user can submit again.
                            progressDialog.dismiss();
                            Timber.i("onFailure : " + t.getMessage());
                            Toast.makeText(Format3a_domain8_4.this, getResources().getString(R.string.msg_temporarily_unavailable), Toast.LENGTH_SHORT).show();

                        }
                    });

                } catch (JSONException e) {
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
     * The dialog only informs: it cannot be cancelled by touch or back, and OK just dismisses it.
     */
    private void promptInternetConnect() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.title_alert_no_intenet);
        builder.setCancelable(false);
        builder.setMessage(R.string.msg_alert_no_internet);

        builder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        // Closes the Room database built in theview before the activity is torn down.
        myAppDatabase.close();
        super.onDestroy();
    }
}
