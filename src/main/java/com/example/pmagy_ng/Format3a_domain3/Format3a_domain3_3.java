/*
 * Collects the indicator 3.3 answers of domain 3 for one household: a count capped by the
 * household size (SL No 1), a second count capped by the first (SL No 2), and one name for each
 * woman counted in SL No 2. Two text watchers keep the counts consistent and rebuild the name
 * rows, and onCreate refills the form from matching Room rows so a saved household can be
 * reopened. After validation, submitting first writes the answers to the local table, then uploads
 * them as JSON when a connection exists. Location codes come from shared preferences and household
 * details from the Paper store. Rows are matched on gp code, village code, indicator 3.3 and the
 * household number/address.
 */
package com.example.pmagy_ng.Format3a_domain3;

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

public class Format3a_domain3_3 extends AppCompatActivity {

    /**
     * Built on the main thread with allowMainThreadQueries, so every DAO call in this activity
     * runs synchronously on the UI thread, including the one inside the upload callback. It is
     * closed in onDestroy.
     */
    private MyAppDatabase myAppDatabase;
    private  LinearLayout linearDomain131Particulars,linearDomain12Particulars,linearDomain13Particulars;
    private EditText edtFormat3aDomain2Status1,edtFormat3aDomain2Status2;
    private TableLayout tblEdtNamePregnantWomen;
    private List<EditText> allEds_women = new ArrayList<>();
    private Button format3aDomain33SubmitBtn;

    /**
     * Read once in onCreate from the "pmagy" preferences, with "" when a key is absent. _houseHold
     * is parsed as an int to cap SL No 1, and the gp and village codes form part of the key used
     * to match stored rows.
     */
    private String _userId=null,_stateCode=null,_districtCode=null,_blockCode=null,_gpCode=null,_villageCode=null,_houseHold=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_format3a_domain3_3);

        myAppDatabase = Room.databaseBuilder(Format3a_domain3_3.this, MyAppDatabase.class, "userdb").allowMainThreadQueries().build();


        linearDomain131Particulars=findViewById(R.id.linear_domain_1_3_1_particulars);
        edtFormat3aDomain2Status1=findViewById(R.id.edt_format3a_domain2_status_1);
        linearDomain12Particulars=findViewById(R.id.linear_domain_1_2_particulars);
        edtFormat3aDomain2Status2=findViewById(R.id.edt_format3a_domain2_status_2);
        linearDomain13Particulars=findViewById(R.id.linear_domain_1_3_particulars);
        tblEdtNamePregnantWomen=findViewById(R.id.tbl_edt_name_pregnant_women);
        format3aDomain33SubmitBtn=findViewById(R.id.format3a_domain_3_3_submit_btn);


        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences pref = getApplicationContext().getSharedPreferences("pmagy", 0);
        _userId =pref.getString("UserId", "");
        _stateCode =pref.getString("StateCode", "");
        _districtCode =pref.getString("DistrictCode", "");
        _blockCode =pref.getString("form3a_blockcode", "");
        _gpCode =pref.getString("form3a_gpcode", "");
        _villageCode =pref.getString("form3a_villagecode", "");
        _houseHold =pref.getString("form3a_houseHold", "");


        // SL No 1: must not exceed the household size; shows the dependent sections

        edtFormat3aDomain2Status1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // An empty field takes the else branch, which hides both dependent sections and
                // drops the name rows. The setText("") calls below re-enter this watcher through
                // that branch.
                if(editable.length()>0) {
                    int f1=Integer.parseInt(edtFormat3aDomain2Status1.getText().toString());
                    int hoseSize=Integer.parseInt(_houseHold);

                    // Example: with a household of 4, typing 5 shows the toast and clears the
                    // field, and the re-entry then hides the sections.
                    if(f1>hoseSize)
                    {
                        Toast.makeText(Format3a_domain3_3.this, "This can not be greater than the No. of persons in the household", Toast.LENGTH_LONG).show();
                        edtFormat3aDomain2Status1.setText("");
                        return;
                    }

                    linearDomain12Particulars.setVisibility(View.VISIBLE);
                    linearDomain13Particulars.setVisibility(View.VISIBLE);


                    // While SL No 2 is empty there is nothing to re-check or rebuild, so only the
                    // sections are shown.
                    if(TextUtils.isEmpty(edtFormat3aDomain2Status2.getText().toString()))
                    {
                        return;
                    }

                    int f2=Integer.parseInt(edtFormat3aDomain2Status2.getText().toString());

                    // Changing SL No 1 re-checks SL No 2 against it. For example, with SL No 2 at
                    // 3, lowering SL No 1 to 2 clears SL No 2 and removes its rows.
                    if(f2>f1)
                    {
                        Toast.makeText(Format3a_domain3_3.this, "Total of SL No 2 can not be greater than SL No 1", Toast.LENGTH_SHORT).show();
                        edtFormat3aDomain2Status2.setText("");
                        tblEdtNamePregnantWomen.removeAllViews();
                        return;
                    }

                    // Rebuilding creates new name fields, so names typed before SL No 1 was edited
                    // are discarded even when SL No 2 is unchanged.
                    pregnant_women(f2);

                }
                else
                {
                    linearDomain12Particulars.setVisibility(View.GONE);
                    linearDomain13Particulars.setVisibility(View.GONE);
                    tblEdtNamePregnantWomen.removeAllViews();
                }
            }
        });


        // SL No 2: builds one name field per counted woman

        edtFormat3aDomain2Status2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                if(editable.length()>0) {


                    // SL No 2 is only accepted once SL No 1 has a value. Otherwise the field
                    // clears itself, and that re-entry runs the empty branch, which removes any
                    // rows.
                    if(TextUtils.isEmpty(edtFormat3aDomain2Status1.getText().toString()))
                    {
                        edtFormat3aDomain2Status2.setText("");
                        Toast.makeText(Format3a_domain3_3.this, "Total of SL No 1 not found", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    int f1=Integer.parseInt(edtFormat3aDomain2Status1.getText().toString());
                    int f2=Integer.parseInt(edtFormat3aDomain2Status2.getText().toString());

                    if(f2>f1)
                    {
                        Toast.makeText(Format3a_domain3_3.this, "Total of SL No 2 can not be greater than SL No 1", Toast.LENGTH_SHORT).show();
                        edtFormat3aDomain2Status2.setText("");
                        tblEdtNamePregnantWomen.removeAllViews();
                        return;
                    }
                    // Example: an SL No 2 of 3 builds rows numbered 1 to 3. A value of 0 builds
                    // none and leaves allEds_women empty, so the submit loop has no names to
                    // check.
                    pregnant_women(f2);
                }
                else
                {
                    tblEdtNamePregnantWomen.removeAllViews();
                }
            }
        });


        format3aDomain33SubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Validation stops at the first failing field, so only one error is shown at a
                // time. Both counts are checked before any name.
                if(TextUtils.isEmpty(edtFormat3aDomain2Status1.getText().toString().trim()))
                {
                    edtFormat3aDomain2Status1.setError("Please fill out this field");
                    return;
                }

                if(TextUtils.isEmpty(edtFormat3aDomain2Status2.getText().toString().trim()))
                {
                    edtFormat3aDomain2Status2.setError("Please fill out this field");
                    return;
                }

                for (int i = 0; i < allEds_women.size(); i++) {
                    // A name must be non-blank after trimming. The length test that follows uses
                    // the untrimmed text, so leading or trailing spaces count toward the 2 to 50
                    // range.
                    if (allEds_women.get(i).getText().toString().trim().length() == 0) {
                        allEds_women.get(i).setError("Please fill out this field");
                        return;
                    } else if (allEds_women.get(i).getText().toString().length() < 2 || allEds_women.get(i).getText().toString().length() > 50) {
                        allEds_women.get(i).setError("Minimum 2 & Maximum 50 characters required.");
                        return;
                    }
                }

                // The local copy is written before the upload is tried, so the answers survive a
                // missing connection or a failed request. A successful upload deletes them again.
                offline_villageData();
                submit_format3a_data();
            }
        });


        //fetch offline data start

        List<Form3aVillageModel> offline_list = myAppDatabase.myDao().getForm3aVillageData();

        // Refilling depends on the watchers. Setting the query 37 answer shows the sections, and
        // setting the query 38 answer builds the name fields. The query 39 answer can only fill
        // those fields when a query 38 row came earlier in this list.
        if (offline_list.size() > 0) {
            for (int i = 0; i < offline_list.size(); i++) {
                if (_gpCode.equals(offline_list.get(i).getGpcode()) && _villageCode.equals(offline_list.get(i).getVillageid())
                        && offline_list.get(i).getMonitorableindicator().equals("3.3")
                        && offline_list.get(i).getHh_no_addr().equals(Paper.book().read("hh_no_addr", ""))) {
                    // query 37: SL No 1 count
                    if (offline_list.get(i).getVillageQuery() == 37) {
                        edtFormat3aDomain2Status1.setText(offline_list.get(i).getVillageQueryAns());
                    }

                    // query 38: SL No 2 count
                    if (offline_list.get(i).getVillageQuery() == 38) {
                        edtFormat3aDomain2Status2.setText(offline_list.get(i).getVillageQueryAns());
                    }


                    // query 39: names joined with "@_#"
                    if (offline_list.get(i).getVillageQuery() == 39) {
                        // Splitting on "@_#" works because the input filter keeps only letters and
                        // spaces in names, so the separator cannot appear inside one. Segment j is
                        // written to name field j.
                        String[] Arr= Objects.requireNonNull(offline_list.get(i).getVillageQueryAns()).split("@_#");
                        for(int j=0;j< Arr.length;j++) {
                            allEds_women.get(j).setText(Arr[j]);
                        }
                    }
                }
            }

        }

        //fetch offline data end

    }

    //Store offline data------------------
    private void offline_villageData()
    {
        // One model is filled with the shared location and household fields and reused for every
        // insert below. Only the query number and answer change between inserts.
        Form3aVillageModel oPenAndCloseModel = new Form3aVillageModel();
        oPenAndCloseModel.setStatecode(_stateCode);
        oPenAndCloseModel.setDistrictcode(_districtCode);
        oPenAndCloseModel.setBlockcode(_blockCode);
        oPenAndCloseModel.setGpcode(_gpCode);
        oPenAndCloseModel.setVillageid(_villageCode);
        oPenAndCloseModel.setDomain(3);
        oPenAndCloseModel.setMonitorableindicator("3.3");
        // Missing Paper keys fall back to "", the same default used when stored rows are compared
        // by household number/address.
        oPenAndCloseModel.setHh_no_addr(Paper.book().exist("hh_no_addr") ? Paper.book().read("hh_no_addr", ""):"");
        oPenAndCloseModel.setHh_head(Paper.book().exist("hh_head") ? Paper.book().read("hh_head", ""):"");
        oPenAndCloseModel.setHh_members(Paper.book().exist("hh_members") ? Paper.book().read("hh_members", ""):"");
        oPenAndCloseModel.setHh_mo(Paper.book().exist("hh_mo") ? Paper.book().read("hh_mo", ""):"");
        oPenAndCloseModel.setCategory(Paper.book().exist("category") ? Paper.book().read("category", ""):"");
        oPenAndCloseModel.setCreatedby(_userId);

        // All offline Data
        List<Form3aVillageModel> offline_list = myAppDatabase.myDao().getForm3aVillageData();

        //check if same data is inserted before start
        boolean alreadyInserted=false;
        if (offline_list.size() > 0) {
            for (int i = 0; i < offline_list.size(); i++) {
                // Matching uses the same key as onCreate and the upload callback: gp code, village
                // code, indicator 3.3 and the household number/address read from Paper.
                if (_gpCode.equals(offline_list.get(i).getGpcode()) && _villageCode.equals(offline_list.get(i).getVillageid())
                        && offline_list.get(i).getMonitorableindicator().equals("3.3")
                        && offline_list.get(i).getHh_no_addr().equals(Paper.book().read("hh_no_addr", "")))
                {
                    myAppDatabase.myDao().deleteForm3aVillageModel(offline_list.get(i));
                }
            }
        }
        // Rows already stored for this gp, village, indicator 3.3 and household are removed above,
        // so answers changed after the first save replace them.
        if(!alreadyInserted)
        {

            // query 37: SL No 1 count
            oPenAndCloseModel.setVillageQuery(37);
            oPenAndCloseModel.setVillageQueryAns(edtFormat3aDomain2Status1.getText().toString());
            myAppDatabase.myDao().addForm3aVillage(oPenAndCloseModel);

            // query 38: SL No 2 count
            oPenAndCloseModel.setVillageQuery(38);
            oPenAndCloseModel.setVillageQueryAns(edtFormat3aDomain2Status2.getText().toString());
            myAppDatabase.myDao().addForm3aVillage(oPenAndCloseModel);


            // query 39: names joined with "@_#"
            if(Integer.parseInt(edtFormat3aDomain2Status2.getText().toString())!=0)
            {
                // The names row is written only when SL No 2 is non-zero. With 0, no name fields
                // exist and only queries 37 and 38 are stored.
                oPenAndCloseModel.setVillageQuery(39);
                StringBuilder name_of_children_household = new StringBuilder();

                // Example: fields holding "ab" and "cd" are stored as "ab@_#cd", and a single
                // field is stored without any separator.
                for (int i = 0; i < allEds_women.size(); i++) {
                    if (i == 0) {
                        name_of_children_household.append(allEds_women.get(i).getText().toString());
                    } else {
                        name_of_children_household.append("@_#").append(allEds_women.get(i).getText().toString());
                    }
                }
                oPenAndCloseModel.setVillageQueryAns(name_of_children_household.toString());

                myAppDatabase.myDao().addForm3aVillage(oPenAndCloseModel);

            }

        }
    }



    /**
     * Replaces all name rows with no_of_rows new ones. Each row is a bordered one-row table
     * holding a bold serial number (weight 0.5) and a name field (weight 1.5), out of a weight sum
     * of 2. Clearing both the table and allEds_women first keeps their indices aligned.
     */
    private void pregnant_women(int no_of_rows) {
        tblEdtNamePregnantWomen.removeAllViews();
        allEds_women.clear();
        for (int i = 0; i < no_of_rows; i++) {
            TableLayout tableLayout = new TableLayout(Format3a_domain3_3.this);
            TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams(
                    TableLayout.LayoutParams.WRAP_CONTENT,
                    TableLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 0, 0, 0);
            tableLayout.setLayoutParams(layoutParams);
            tableLayout.setGravity(Gravity.CENTER);

            tableLayout.setBackgroundResource(R.drawable.field_bg_border);

            TableRow tr1 = new TableRow(Format3a_domain3_3.this);
            tr1.setWeightSum(2f);

            TableRow.LayoutParams param1 = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT,.5f);
            TableRow.LayoutParams param2 = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT,1.5f);

            TextView tv1 = new TextView(Format3a_domain3_3.this);
            // The padding of 20 is applied as raw pixels, not density-independent units.
            int paddingPixel = 20;

            tv1.setPadding(paddingPixel, paddingPixel, paddingPixel, paddingPixel);

            tv1.setGravity(Gravity.CENTER);
            tv1.setTextColor(Color.BLACK);
            tv1.setBackgroundResource(R.drawable.field_bg_border);
            // getDimensionPixelSize already returns a scaled pixel size, so it is set with
            // COMPLEX_UNIT_PX to avoid scaling it a second time.
            tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen._12ssp));
            tv1.setTypeface(tv1.getTypeface(), Typeface.BOLD);
            tv1.setLayoutParams(param1);
            tv1.setText(String.valueOf(i + 1));


            EditText edtDate = new EditText(Format3a_domain3_3.this);
            // The field is added to the list in the same order as its row, which the restore and
            // join loops rely on.
            allEds_women.add(edtDate);

            edtDate.setGravity(Gravity.CENTER);
            edtDate.setPadding(paddingPixel, paddingPixel, paddingPixel, paddingPixel);
            edtDate.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen._12ssp));
            edtDate.setTextColor(Color.BLACK);
            edtDate.setBackgroundResource(R.drawable.field_bg_border);
            edtDate.setInputType(InputType.TYPE_CLASS_TEXT);
            // Empty input is returned unchanged so deletions go through. For any non-empty input
            // both branches give the same result: every character other than an ASCII letter or a
            // space is removed, so digits, punctuation, "@_#" and commas never reach a name. The
            // LengthFilter then caps the field at 50 characters.
            edtDate.setFilters(new InputFilter[]{new InputFilter() {
                @Override
                public CharSequence filter(CharSequence src, int start, int end, Spanned dst, int dstart, int dend) {
                    if (src.toString().length() == 0) {
                        return src;
                    } else if (getResources().getString(R.string.abc_space).contains("" + src.charAt(end - 1))) {
                        return src.toString().replaceAll("[^a-zA-Z ]+", "");
                    } else
                        return src.toString().replaceAll("[^a-zA-Z ]+", "");
                }
            }, new InputFilter.LengthFilter(50)});
            edtDate.setLayoutParams(param2);


            tr1.addView(tv1);
            tr1.addView(edtDate);
            tableLayout.addView(tr1);

            // Inserting at index i keeps the rows in order from 1 to n.
            tblEdtNamePregnantWomen.addView(tableLayout, i);


        }
    }



    /**
     * Runs the upload only when a connection is detected. Otherwise it shows the no-internet
     * dialog, and the answers stay in the local table written just before this call.
     */
    private void submit_format3a_data() {

        if (DetectConnection.checkInternetConnection(Format3a_domain3_3.this)) {

            final ProgressDialog progressDialog = new ProgressDialog(Format3a_domain3_3.this);
            progressDialog.setMessage("Please Wait...");
            progressDialog.setCanceledOnTouchOutside(false);

            progressDialog.show();

            try {
                JSONObject jsondata = new JSONObject();

                try {

                    jsondata.put("statecode",(TextUtils.isEmpty(_stateCode)? "":_stateCode));
                    jsondata.put("districtcode",(TextUtils.isEmpty(_districtCode)? "":_districtCode));
                    jsondata.put("blockcode",(TextUtils.isEmpty(_blockCode)? "":_blockCode));
                    jsondata.put("gpcode",(TextUtils.isEmpty(_gpCode)? "":_gpCode));
                    jsondata.put("villagecode",(TextUtils.isEmpty(_villageCode)? "":_villageCode));
                    jsondata.put("createdby",(TextUtils.isEmpty(_userId)? "":_userId));
                    // Domain is always sent as "3" and hh_details as "No". The household fields
                    // come from Paper with "" as the fallback, as in the offline copy.
                    jsondata.put("domain","3");
                    jsondata.put("hh_details","No");
                    jsondata.put("hh_no_addr",(Paper.book().exist("hh_no_addr") ? Paper.book().read("hh_no_addr",""):""));
                    jsondata.put("hh_head",(Paper.book().exist("hh_head") ? Paper.book().read("hh_head",""):""));
                    jsondata.put("hh_members",(Paper.book().exist("hh_members") ? Paper.book().read("hh_members",""):""));
                    jsondata.put("hh_mo",(Paper.book().exist("hh_mo") ? Paper.book().read("hh_mo",""):""));
                    jsondata.put("category",(Paper.book().exist("category") ? Paper.book().read("category",""):""));
                    jsondata.put("monitorableindicator","3.3");

                    JSONArray listData = new JSONArray();

                    try {

                        // query 37: SL No 1 count
                        JSONObject answerData = new JSONObject();
                        answerData.put("villageQuery","37");
                        answerData.put("villageQueryAns",edtFormat3aDomain2Status1.getText().toString().trim());
                        listData.put(answerData);


                        // query 38: SL No 2 count
                        answerData = new JSONObject();
                        answerData.put("villageQuery","38");
                        answerData.put("villageQueryAns",edtFormat3aDomain2Status2.getText().toString().trim());
                        listData.put(answerData);


                        // query 39: names joined with ","
                        StringBuilder name_of_mothers_household = new StringBuilder();

                        // Names are joined with "," for the server rather than the "@_#" used
                        // locally. Because names hold only letters and spaces, the comma cannot
                        // occur inside a name.
                        for (int i = 0; i < allEds_women.size(); i++) {
                            if (i == 0) {
                                name_of_mothers_household = new StringBuilder(allEds_women.get(i).getText().toString());
                            } else {
                                name_of_mothers_household.append(",").append(allEds_women.get(i).getText().toString());
                            }
                        }

                        // Query 39 is sent only when name fields exist, that is, when SL No 2
                        // built at least one row.
                        if (allEds_women.size() > 0) {
                            answerData = new JSONObject();
                            answerData.put("villageQuery","39");
                            answerData.put("villageQueryAns", name_of_mothers_household.toString());
                            listData.put(answerData);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        jsondata.put("format_3_details", listData);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    RequestBody myreqbody = null;

                    try {
                        // The body is the JSON text of jsondata, sent with a UTF-8 JSON media
                        // type. If building it throws, myreqbody stays null.
                        myreqbody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new JSONObject(String.valueOf(jsondata)).toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // A lenient Gson and a new Retrofit instance on the app's base URL are created
                    // on every submit.
                    Gson gson = new GsonBuilder()
                            .setLenient()
                            .create();
                    Retrofit retrofit = new Retrofit.Builder()
                            .baseUrl(AppConstantForJava.JAVA_BASE_URL)
                            .addConverterFactory(GsonConverterFactory.create(gson))
                            .build();
                    APIInterface service = retrofit.create(APIInterface.class);
                    // upload the form data
                    Call<CommonResponse> call = service.upload_form3a_data(myreqbody);

                    // enqueue runs the request off the UI thread, and Retrofit on Android delivers
                    // both callbacks back on it. That lets them dismiss the dialog, show toasts
                    // and call the DAO directly.
                    call.enqueue(new Callback<CommonResponse>() {
                        @Override
                        public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                            int statusCode = response.code();

                            progressDialog.dismiss();
                            // Only status 200 counts as success. Any other code keeps the local
                            // rows so the household can be submitted again.
                            if (statusCode == 200){
                                Toast.makeText(Format3a_domain3_3.this, response.body().getResponse(), Toast.LENGTH_SHORT).show();
                                // clear the stored offline entries of this household and indicator
                                List<Form3aVillageModel> form3alist = myAppDatabase.myDao().getForm3aVillageData();
                                for (int i = 0; i < form3alist.size(); i++) {
                                    // Rows outside this household's gp, village, indicator 3.3 and
                                    // household key are skipped. Each matching row is deleted
                                    // through a new model that carries only its stored id.
                                    if (!(_gpCode.equals(form3alist.get(i).getGpcode()) && _villageCode.equals(form3alist.get(i).getVillageid())
                                            && "3.3".equals(form3alist.get(i).getMonitorableindicator())
                                            && form3alist.get(i).getHh_no_addr().equals(Paper.book().read("hh_no_addr", "")))) {
                                        continue;
                                    }
                                    Form3aVillageModel oPenAndCloseModel1 = new Form3aVillageModel();
                                    oPenAndCloseModel1.setId(form3alist.get(i).getId());
                                    myAppDatabase.myDao().deleteForm3aVillageModel(oPenAndCloseModel1);
                                }

                                // The form closes only after a successful upload. On an error
                                // response or a failure the user stays on it and can retry.
                                finish();

                            } else {
                                Toast.makeText(Format3a_domain3_3.this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<CommonResponse> call, Throwable t) {

                            // A network failure leaves both the form and the local rows unchanged.
                            // The message is logged through Timber before the toast is shown.
                            progressDialog.dismiss();

                            Timber.i("onFailure : " + t.getMessage());
                            Toast.makeText(Format3a_domain3_3.this, getResources().getString(R.string.msg_temporarily_unavailable), Toast.LENGTH_SHORT).show();
                        }
                    });

                } catch (JSONException e) {
                    // Both catch blocks dismiss the progress dialog, so an error while building
                    // the request does not leave it on screen.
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
     * Shows a non-cancelable no-internet alert that only its OK button can dismiss.
     */
    private void promptInternetConnect() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.title_alert_no_intenet);
        builder.setCancelable(false);
        builder.setMessage(R.string.msg_alert_no_internet);

        builder.setPositiveButton("OK",
                (dialog, which) -> dialog.dismiss()
        );

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        // Closes the Room database opened in onCreate before the activity is destroyed.
        myAppDatabase.close();
        super.onDestroy();
    }
}
