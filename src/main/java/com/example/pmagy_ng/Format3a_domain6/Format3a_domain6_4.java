/*
 * Collects one household's answers for indicator 6.4 of domain 6 (clean fuel use, then gas
 * connection eligibility, then a free-text status) and saves them to the local Room table before
 * uploading them as JSON. When the screen opens, initview reads location codes from shared
 * preferences, restores earlier answers from Room rows that match this gp, village, indicator and
 * the household key held in Paper, and wires the submit button. The radio handlers keep _details1
 * and _details2 in step with the radio groups, and both offline_villageData and
 * submit_format3a_data read those flags rather than the radio buttons. On submit, the rows are
 * rewritten locally first and then posted; only a 200 reply deletes them and closes the screen.
 */
package com.example.pmagy_ng.Format3a_domain6;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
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

import java.util.List;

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

public class Format3a_domain6_4 extends AppCompatActivity {

    //Variables..
    private String _userId = null, _stateCode = null, _districtCode = null, _blockCode = null, _gpCode = null, _villageCode = null;
    /**
     * Answer flags for query 84 (question 1) and query 85 (question 2): true means Yes. They stay
     * false until a Yes is restored from Room or clicked, so an unanswered question is saved and
     * uploaded as "No".
     */
    private boolean _details1 = false, _details2= false;
    /**
     * Opened in initview and closed in onDestroy. Every DAO call in this class goes through this
     * instance on the UI thread.
     */
    private MyAppDatabase myAppDatabase;

    //Controls..
    private RadioButton rbYesDomain641ParticularsAns,rbNoDomain641ParticularsAns, rbYesDomain642ParticularsAns, rbNoDomain642ParticularsAns;
    private Button format3aDomain64SubmitBtn;
    /**
     * linear642 holds question 2 and linear643 holds the free-text field. They are shown or hidden
     * by the radio handlers and by the restore loop, following the rule that question 2 only
     * applies when question 1 is No.
     */
    private LinearLayout linear642, linear643;
    private EditText edtFormat3aDomain64Status3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_format3a_domain6_4);
        initview();
    }

    @Override
    protected void onDestroy() {
        if (myAppDatabase != null) {
            myAppDatabase.close();
        }
        super.onDestroy();
    }

    //Method to initialize all components...
    private void initview() {

        // allowMainThreadQueries is required because the reads, deletes and inserts below are
        // synchronous calls made from onCreate, the click listener and the Retrofit callback,
        // which Retrofit on Android delivers on the main thread.
        myAppDatabase = Room.databaseBuilder(this, MyAppDatabase.class, "userdb")
                .allowMainThreadQueries()
                .build();

        rbYesDomain641ParticularsAns = findViewById(R.id.rb_yes_domain6_4_1_particulars_ans);
        rbNoDomain641ParticularsAns = findViewById(R.id.rb_no_domain6_4_1_particulars_ans);
        linear642 = findViewById(R.id.linear_64_2);
        rbYesDomain642ParticularsAns = findViewById(R.id.rb_yes_domain6_4_2_particulars_ans);
        rbNoDomain642ParticularsAns = findViewById(R.id.rb_no_domain6_4_2_particulars_ans);
        linear643 = findViewById(R.id.linear_64_3);
        edtFormat3aDomain64Status3 = findViewById(R.id.edt_format3a_domain6_4_status_3);
        format3aDomain64SubmitBtn = findViewById(R.id.format3a_domain_6_4_submit_btn);

        // Each value defaults to "", never null, so the equals calls that match Room rows against
        // _gpCode and _villageCode do not hit a null receiver.
        SharedPreferences pref = getApplicationContext().getSharedPreferences("pmagy", Context.MODE_PRIVATE);
        _userId = pref.getString("UserId", "");
        _stateCode = pref.getString("StateCode", "");
        _districtCode = pref.getString("DistrictCode", "");
        _blockCode = pref.getString("form3a_blockcode", "");
        _gpCode = pref.getString("form3a_gpcode", "");
        _villageCode = pref.getString("form3a_villagecode", "");

        //Button Click...
        format3aDomain64SubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation order: question 1 is always required, and question 2 is required only
                // when question 1 is No. The text field is checked whenever question 1 is No and
                // question 2 is Yes.
                if(!rbYesDomain641ParticularsAns.isChecked() && !rbNoDomain641ParticularsAns.isChecked()){
                    Toast.makeText(Format3a_domain6_4.this, "Please Select the house use clean fuel...", Toast.LENGTH_SHORT).show();
                }else if(rbNoDomain641ParticularsAns.isChecked() && (!rbNoDomain642ParticularsAns.isChecked() && !rbYesDomain642ParticularsAns.isChecked())){
                    Toast.makeText(Format3a_domain6_4.this, "Please Select the house eligible for gas connection under UJJAWALA Yojana...", Toast.LENGTH_SHORT).show();
                }else if(rbNoDomain641ParticularsAns.isChecked() && rbYesDomain642ParticularsAns.isChecked()){
                    // Only the emptiness test uses the trimmed text. The 2 to 50 range uses the
                    // raw length, so for example " a" (length 2) passes, while "a" is rejected
                    // with the length error.
                    if (edtFormat3aDomain64Status3.getText().toString().trim().length() == 0) {
                        edtFormat3aDomain64Status3.setError("Please fill out this field");
                    } else if (edtFormat3aDomain64Status3.getText().toString().length() < 2 ||
                            edtFormat3aDomain64Status3.getText().toString().length() > 50) {
                        edtFormat3aDomain64Status3.setError("Minimum 2 & Maximum 50 characters required.");
                    }else{
                        // The local save runs before the upload. If the upload fails or returns a
                        // non-200 code, the rows stay in Room and are restored the next time this
                        // screen opens.
                        offline_villageData();
                        submit_format3a_data();
                    }
                } else {
                    // Reached when question 1 is Yes, or when question 1 is No and question 2 is
                    // No. In neither case is the text field needed.
                    offline_villageData();
                    submit_format3a_data();
                }
            }
        });

        // Restores earlier answers. A row is used only if its gp, village, indicator "6.4" and
        // household key all match the current ones, and its query number (84, 85 or 86) decides
        // which control it fills.
        List<Form3aVillageModel> users = myAppDatabase.myDao().getForm3aVillageData();
        if (users.size() > 0) {
            for (int i = 0; i <users.size(); i++) {
                if(_gpCode.equals(users.get(i).getGpcode()) && _villageCode.equals(users.get(i).getVillageid()) && users.get(i).getMonitorableindicator().equals("6.4") && users.get(i).getHh_no_addr().equals(Paper.book().read("hh_no_addr").toString())) {
                    // A restored Yes to question 1 also sets _details1, so saving again without
                    // touching the radios keeps "Yes". A restored No relies on the default false.
                    if(users.get(i).getVillageQuery() == 84){
                        if(users.get(i).getVillageQueryAns().equals("Yes")){
                            _details1 = true;
                            rbYesDomain641ParticularsAns.setChecked(true);
                            linear642.setVisibility(View.GONE);
                            linear643.setVisibility(View.GONE);
                        }else{
                            rbNoDomain641ParticularsAns.setChecked(true);
                            linear642.setVisibility(View.VISIBLE);
                        }
                    }
                    // A restored Yes to question 2 sets _details2 and reveals the text panel. A No
                    // hides the panel.
                    if(users.get(i).getVillageQuery() == 85){
                        if(users.get(i).getVillageQueryAns().equals("Yes")){
                            _details2 = true;
                            linear643.setVisibility(View.VISIBLE);
                            rbYesDomain642ParticularsAns.setChecked(true);
                        }else{
                            rbNoDomain642ParticularsAns.setChecked(true);
                            linear643.setVisibility(View.GONE);
                        }
                    }
                    // Query 86 holds the free-text status, which is put back into the edit field
                    // as stored.
                    if(users.get(i).getVillageQuery() == 86){
                        edtFormat3aDomain64Status3.setText(users.get(i).getVillageQueryAns());
                    }
                }
            }
        }
    }

    /*==================================
                Store offline data
    ------------------------------------*/
    private void offline_villageData() {
        // Household details are read from Paper and location codes from preferences. The same
        // model instance is then reused for each query row below, with only the query number and
        // answer changed before each add.
        Form3aVillageModel form3aVillageModel = new Form3aVillageModel();
        form3aVillageModel.setStatecode(_stateCode);
        form3aVillageModel.setDistrictcode(_districtCode);
        form3aVillageModel.setBlockcode(_blockCode);
        form3aVillageModel.setGpcode(_gpCode);
        form3aVillageModel.setVillageid(_villageCode);
        form3aVillageModel.setDomain(6);
        form3aVillageModel.setMonitorableindicator("6.4");
        // exist is checked before read, so a missing Paper key is stored as "" rather than null.
        form3aVillageModel.setHh_no_addr(Paper.book().exist("hh_no_addr") ? Paper.book().read("hh_no_addr", "") : "");
        form3aVillageModel.setHh_head(Paper.book().exist("hh_head") ? Paper.book().read("hh_head", "") : "");
        form3aVillageModel.setHh_members(Paper.book().exist("hh_members") ? Paper.book().read("hh_members", "") : "");
        form3aVillageModel.setHh_mo(Paper.book().exist("hh_mo") ? Paper.book().read("hh_mo", "") : "");
        form3aVillageModel.setCategory(Paper.book().exist("category") ? Paper.book().read("category", "") : "");
        form3aVillageModel.setCreatedby(_userId);
        // Rows stored earlier for this gp, village, indicator and household are removed above, so
        // a later submit replaces them.
        boolean flag = false;
        // Every existing row matching this gp, village, indicator and household is deleted before
        // the new rows are inserted. That way, switching question 1 from No to Yes leaves no stale
        // 85 or 86 rows behind.
        List<Form3aVillageModel> users = myAppDatabase.myDao().getForm3aVillageData();
        if (users.size() > 0) {
            for (int i = 0; i <users.size(); i++) {
                if(_gpCode.equals(users.get(i).getGpcode()) && _villageCode.equals(users.get(i).getVillageid()) && users.get(i).getMonitorableindicator().equals("6.4") && users.get(i).getHh_no_addr().equals(Paper.book().read("hh_no_addr").toString())) {
                    myAppDatabase.myDao().deleteForm3aVillageModel(users.get(i));
                }
            }
        }
        if(!flag) {
            // Query 84 is always stored. Its answer comes from _details1, not directly from the
            // radio button.
            form3aVillageModel.setVillageQuery(84);
            form3aVillageModel.setVillageQueryAns(_details1 ? "Yes" : "No");
            myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);
            // Query 85 is stored only when question 1 is No, with the answer taken from _details2.
            if (rbNoDomain641ParticularsAns.isChecked()) {
                form3aVillageModel.setVillageQuery(85);
                form3aVillageModel.setVillageQueryAns(_details2 ? "Yes" : "No");
                myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);
            }
            // The free text is stored only when question 1 is No and question 2 is Yes.
            if (rbNoDomain641ParticularsAns.isChecked() && rbYesDomain642ParticularsAns.isChecked()) {
                form3aVillageModel.setVillageQuery(86);
                form3aVillageModel.setVillageQueryAns(edtFormat3aDomain64Status3.getText().toString());
                myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);
            }
        }
    }

    //Radio button for question 1...
    public void onRadioButtonClicked3a_64_q_1(View view) {
        // Keeps _details1 in step with the selection. Choosing Yes hides both follow-up panels,
        // and choosing No shows question 2. The text panel then depends on question 2.
        boolean checked = ((RadioButton) view).isChecked();
        switch (view.getId()) {
            case R.id.rb_no_domain6_4_1_particulars_ans:
                // The checked guard means only the newly selected button changes state.
                if (checked) {
                    _details1 = false;
                    linear642.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.rb_yes_domain6_4_1_particulars_ans:
                if (checked){
                    _details1 = true;
                    linear642.setVisibility(View.GONE);
                    linear643.setVisibility(View.GONE);
                }
                break;
        }
    }

    //Radio button for question 2...
    public void onRadioButtonClicked3a_64_q_2(View view) {
        // Keeps _details2 in step with question 2 and shows the text panel only for Yes.
        boolean checked = ((RadioButton) view).isChecked();
        switch (view.getId()) {
            case R.id.rb_no_domain6_4_2_particulars_ans:
                if (checked) {
                    _details2 = false;
                    linear643.setVisibility(View.GONE);
                }
                break;
            case R.id.rb_yes_domain6_4_2_particulars_ans:
                if (checked){
                    _details2 = true;
                    linear643.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /*==================================
            Upload format3a data
    ------------------------------------*/
    private void submit_format3a_data() {
        // Without a connection, the data already saved by offline_villageData stays in Room and
        // only an alert is shown.
        if (DetectConnection.checkInternetConnection(Format3a_domain6_4.this)) {
            // The dialog is dismissed on every path that follows: response, failure, and both
            // catch blocks.
            final ProgressDialog progressDialog = new ProgressDialog(Format3a_domain6_4.this);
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
                    jsonObject.put("domain", "6");
                    // hh_details is always sent as "No" from this screen.
                    jsonObject.put("hh_details", "No");
                    jsonObject.put("hh_no_addr", Paper.book().exist("hh_no_addr") ? Paper.book().read("hh_no_addr", "") : "");
                    jsonObject.put("hh_head", Paper.book().exist("hh_head") ? Paper.book().read("hh_head", "") : "");
                    jsonObject.put("hh_members", Paper.book().exist("hh_members") ? Paper.book().read("hh_members", "") : "");
                    jsonObject.put("hh_mo", Paper.book().exist("hh_mo") ? Paper.book().read("hh_mo", "") : "");
                    jsonObject.put("category", Paper.book().exist("category") ? Paper.book().read("category", "") : "");
                    jsonObject.put("monitorableindicator", "6.4");

                    // The details array always starts with query 84. Query 85 is added when question
                    // 1 is No and either question 2 radio is checked, and query 86 only when
                    // question 2 is Yes.
                    JSONArray details = new JSONArray();
                    JSONObject object = new JSONObject();
                    try {
                        object.put("villageQuery","84");
                        object.put("villageQueryAns",_details1? "Yes" : "No");
                        details.put(object);
                        // This mirrors the local save rule. Validation guarantees a question 2
                        // radio is checked whenever question 1 is No, so both paths send the same
                        // set of queries. For example, No then Yes gives 84=No, 85=Yes, 86=text.
                        if(rbNoDomain641ParticularsAns.isChecked() && (rbNoDomain642ParticularsAns.isChecked() || rbYesDomain642ParticularsAns.isChecked())) {
                            object = new JSONObject();
                            object.put("villageQuery", "85");
                            object.put("villageQueryAns", _details2 ? "Yes" : "No");
                            details.put(object);
                            if(_details2) {
                                object = new JSONObject();
                                object.put("villageQuery", "86");
                                object.put("villageQueryAns", edtFormat3aDomain64Status3.getText().toString());
                                details.put(object);
                            }
                        }
                    }catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        jsonObject.put("format_3_details", details);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    RequestBody body = null;
                    try {
                        // The payload is serialised, parsed into a new JSONObject and serialised
                        // again, then wrapped as a UTF-8 JSON request body. If that throws, body
                        // stays null.
                        body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), (new JSONObject(String.valueOf(jsonObject)).toString()));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // A lenient Gson and a new Retrofit client are built on each submit, using the
                    // shared base URL, to parse the CommonResponse reply.
                    Gson gson1 = new GsonBuilder()
                            .setLenient()
                            .create();
                    Retrofit retrofit = null;

                    retrofit = new Retrofit.Builder()
                            .baseUrl(AppConstantForJava.JAVA_BASE_URL)
                            .addConverterFactory(GsonConverterFactory.create(gson1))
                            .build();

                    APIInterface service = retrofit.create(APIInterface.class);
                    Call<CommonResponse> com = service.upload_form3a_data(body);
                    com.enqueue(new retrofit2.Callback<CommonResponse>() {
                        @Override
                        public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                            // Only HTTP 200 counts as success. Any other code leaves the local
                            // rows in place and shows a generic error.
                            int statusCode = response.code();
                            progressDialog.dismiss();
                            if (statusCode == 200) {
                                // The server's response message from the body is shown to the user
                                // as-is.
                                Toast.makeText(Format3a_domain6_4.this, response.body().getResponse(), Toast.LENGTH_SHORT).show();
                                // The cached Form3a rows of this gp, village, indicator and
                                // household are deleted by id. Each row is deleted through a new
                                // model that carries only the id.
                                String hhNoAddr = Paper.book().read("hh_no_addr", "");
                                // The household key is read once with a "" default. The
                                // comparisons are written with the constant or the fetched key
                                // first, so a row with a null field simply does not match.
                                List<Form3aVillageModel> form3alist = myAppDatabase.myDao().getForm3aVillageData();
                                for (int i = 0; i < form3alist.size(); i++) {
                                    if(_gpCode.equals(form3alist.get(i).getGpcode()) && _villageCode.equals(form3alist.get(i).getVillageid()) && "6.4".equals(form3alist.get(i).getMonitorableindicator()) && hhNoAddr.equals(form3alist.get(i).getHh_no_addr())) {
                                        // The delete is done through a fresh model that carries
                                        // only the matching row's id.
                                        Form3aVillageModel form3aVillageModel = new Form3aVillageModel();
                                        form3aVillageModel.setId(form3alist.get(i).getId());
                                        myAppDatabase.myDao().deleteForm3aVillageModel(form3aVillageModel);
                                    }
                                }
                                // The screen closes only after a successful upload and cleanup. On
                                // failure the user stays here with the answers still filled in.
                                finish();
                            } else {
                                // The activity stays open and the Room rows remain, so a later
                                // submit rewrites and resends them.
                                Toast.makeText(Format3a_domain6_4.this, Format3a_domain6_4.this.getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<CommonResponse> call, Throwable t) {
                            progressDialog.dismiss();
                            // A network or conversion failure is logged and shown as temporarily
                            // unavailable. The saved rows are left as they are.
                            Timber.i("onFailure : " + t.getMessage());
                            Toast.makeText(Format3a_domain6_4.this, Format3a_domain6_4.this.getResources().getString(R.string.msg_temporarily_unavailable), Toast.LENGTH_SHORT).show();
                        }
                    });

                } catch (JSONException e) {
                    progressDialog.dismiss();
                    Toast.makeText(this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            } catch (Exception e) {
                // This outer catch handles any other exception thrown while building the request,
                // dismissing the dialog just as the JSON catch does.
                progressDialog.dismiss();
                e.printStackTrace();
                Toast.makeText(this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
            }
        } else {
            // The answers are already stored offline at this point, so the alert only tells the
            // user that the upload did not happen.
            promptInternetConnect();
        }
    }

    //[No internet alert box]
    private void promptInternetConnect() {
        // The dialog cannot be cancelled by back or an outside touch, so OK is the only way to
        // dismiss it. Nothing is retried afterwards.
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

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
}
