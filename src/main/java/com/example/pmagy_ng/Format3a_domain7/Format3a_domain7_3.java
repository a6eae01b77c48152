/*
 * Shows, checks, caches and uploads one household's answers to indicator 7.3, whose questions are
 * stored and sent as query numbers 95 to 98. Each Yes or No answer decides whether the next
 * question's section is shown. On creation the activity reads user and location codes from shared
 * preferences, asks the server for the household's farming answer (question 95, whose buttons the
 * user cannot click), and restores any answers cached in the local Room table. Submitting
 * validates only the visible questions, rewrites this household's cached rows, and posts the same
 * answers as JSON. On an HTTP 200 reply it deletes those rows and closes. The radio buttons and
 * the three _details flags together hold the answer state that the cache, the restore and the
 * upload all read.
 */
package com.example.pmagy_ng.Format3a_domain7;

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
import com.example.pmagy_ng.viewModel.householdfarming.HouseholdFarmingResponse;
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
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import timber.log.Timber;

public class Format3a_domain7_3 extends AppCompatActivity {

    private RadioButton rbYesDomain731ParticularsAns,rbNoDomain731ParticularsAns,rbYesDomain732ParticularsAns,rbNoDomain732ParticularsAns,rbYesDomain733ParticularsAns,rbNoDomain733ParticularsAns;
    private EditText edtFormat3aDomain73Status4;
    private Button format3aDomain73SubmitBtn;
    /**
     * _hh_id stays null when no household id was saved, and the farming request is then still made
     * with null.
     */
    private String _userId = null,_stateCode=null,_districtCode=null,_hh_id=null;
    private String _blockCode=null,_gpCode=null,_villageCode=null;
    /**
     * Sections for questions 96, 97 and the free-text answer 98, which are shown or hidden as
     * earlier answers change.
     */
    private LinearLayout linearDomain732,linearDomain733,linearDomain734;
    /**
     * Yes/No state of questions 95, 96 and 97. The cached rows and the JSON read these flags
     * rather than the buttons.
     */
    private boolean _details1=false,_details2=false,_details3=false;
    private TextView text_filled_indicator;
    private MyAppDatabase myAppDatabase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_format3a_domain7_3);

        linearDomain732=findViewById(R.id.linear_domain_73_2);
        rbYesDomain731ParticularsAns= findViewById(R.id.rb_yes_domain7_3_1_particulars_ans);
        rbNoDomain731ParticularsAns= findViewById(R.id.rb_no_domain7_3_1_particulars_ans);
        rbYesDomain732ParticularsAns= findViewById(R.id.rb_yes_domain7_3_2_particulars_ans);
        rbNoDomain732ParticularsAns= findViewById(R.id.rb_no_domain7_3_2_particulars_ans);
        linearDomain733=findViewById(R.id.linear_domain_73_3);
        rbYesDomain733ParticularsAns=findViewById(R.id.rb_yes_domain7_3_3_particulars_ans);
        rbNoDomain733ParticularsAns=findViewById(R.id.rb_no_domain7_3_3_particulars_ans);
        linearDomain734= findViewById(R.id.linear_domain_73_4);
        edtFormat3aDomain73Status4=findViewById(R.id.edt_format3a_domain7_3_status_4);

        format3aDomain73SubmitBtn=findViewById(R.id.format3a_domain_7_3_submit_btn);
        text_filled_indicator=findViewById(R.id.text_filled_indicator);

        // allowMainThreadQueries lets every DAO call in this class run on the UI thread. The
        // database is built per activity and closed in onDestroy.
        myAppDatabase = Room.databaseBuilder(this, MyAppDatabase.class, "userdb")
                .allowMainThreadQueries()
                .build();

        SharedPreferences prefs = getApplicationContext().getSharedPreferences("pmagy", Context.MODE_PRIVATE);

        // Question 95 is filled only by the server reply or the cache, so its buttons cannot be
        // toggled by touch.
        rbYesDomain731ParticularsAns.setClickable(false);
        rbNoDomain731ParticularsAns.setClickable(false);

        _userId = prefs.getString("UserId","");
        _stateCode = prefs.getString("StateCode", "");
        _districtCode = prefs.getString("DistrictCode", "");
        _blockCode=prefs.getString("form3a_blockcode","");
        _gpCode = prefs.getString("form3a_gpcode","");
        _villageCode=prefs.getString("form3a_villagecode","");
        if (prefs.contains("form3a_hh_id")) {
            _hh_id=prefs.getString("form3a_hh_id","");
        }else {
            Toast.makeText(this, "HH_id is not Available", Toast.LENGTH_SHORT).show();
        }
        // The request is asynchronous, so its reply normally arrives after the cache restore below
        // and can overwrite the restored answer to 95.
        householdFarming(_stateCode,_gpCode,_villageCode,_hh_id);

        format3aDomain73SubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each branch checks a question only if the earlier answers make it visible. For
                // example, Yes to 95 and Yes to 96 skips 97 and 98 and reaches the final else.
                if (!rbYesDomain731ParticularsAns.isChecked()&&!rbNoDomain731ParticularsAns.isChecked()){
                    Toast.makeText(Format3a_domain7_3.this, "Please Select the household involved in farming...", Toast.LENGTH_SHORT).show();
                }else if(rbYesDomain731ParticularsAns.isChecked()&&(!rbNoDomain732ParticularsAns.isChecked()&&!rbYesDomain732ParticularsAns.isChecked())){
                    Toast.makeText(Format3a_domain7_3.this, "Please Select the household adopted organic farming practices...", Toast.LENGTH_SHORT).show();
                }
                else if(rbYesDomain731ParticularsAns.isChecked()&&rbNoDomain732ParticularsAns.isChecked()&&(!rbNoDomain733ParticularsAns.isChecked()&&!rbYesDomain733ParticularsAns.isChecked())){
                    Toast.makeText(Format3a_domain7_3.this, "Please Select the household ready to adopt organic farming practices...", Toast.LENGTH_SHORT).show();
                }
                else if(rbYesDomain731ParticularsAns.isChecked()&&rbNoDomain732ParticularsAns.isChecked()&&rbYesDomain733ParticularsAns.isChecked()){

                    // The text is required only on the path 95 Yes, 96 No, 97 Yes, which is the
                    // only path that shows its section.
                    if (edtFormat3aDomain73Status4.getText().toString().trim().length() == 0) {
                        edtFormat3aDomain73Status4.setError("Please fill out this field");
                    }else if (edtFormat3aDomain73Status4.getText().toString().length() < 2 ||
                            edtFormat3aDomain73Status4.getText().toString().length() > 50){
                        edtFormat3aDomain73Status4.setError("Minimum 2 & Maximum 50 characters required.");
                    }else {
                        // The cache is written before the upload starts, so the answers stay
                        // stored if the upload fails or the device is offline.
                        offline_villageData();
                        submit_format3a_data();
                    }
                }
                else{
                    offline_villageData();
                    submit_format3a_data();

                }
            }
        });

        // Restores cached answers for the same gram panchayat, village, indicator "7.3" and
        // household address. Rows are applied in list order, so a later row's visibility change
        // overrides an earlier one.
        List<Form3aVillageModel> users = myAppDatabase.myDao().getForm3aVillageData();
        if (users.size() > 0){
            for(int i=0;i<users.size();i++) {
                if (_gpCode.equals(users.get(i).getGpcode()) && _villageCode.equals(users.get(i).getVillageid())
                        && users.get(i).getMonitorableindicator().equals("7.3") && users.get(i).getHh_no_addr().equals(Paper.book().read("hh_no_addr").toString())) {

                    if (users.get(i).getVillageQuery() == 95){
                        if (users.get(i).getVillageQueryAns().equals("Yes")){
                            _details1 = true;
                            rbYesDomain731ParticularsAns.setChecked(true);
                            linearDomain732.setVisibility(View.VISIBLE);
                        }else {
                            rbNoDomain731ParticularsAns.setChecked(true);
                            linearDomain732.setVisibility(View.GONE);
                            linearDomain733.setVisibility(View.GONE);
                            linearDomain734.setVisibility(View.GONE);
                        }
                    }
                    // A cached No to 96 reopens question 97's section. The 98 section is left to
                    // the 97 row.
                    if (users.get(i).getVillageQuery() == 96){
                        if (users.get(i).getVillageQueryAns().equals("Yes")){
                            _details2 = true;
                            rbYesDomain732ParticularsAns.setChecked(true);
                            linearDomain733.setVisibility(View.GONE);
                            linearDomain734.setVisibility(View.GONE);
                        }else {
                            linearDomain733.setVisibility(View.VISIBLE);
                            rbNoDomain732ParticularsAns.setChecked(true);
                        }
                    }
                    if (users.get(i).getVillageQuery() == 97){
                        if (users.get(i).getVillageQueryAns().equals("Yes")) {
                            _details3 = true;
                            linearDomain734.setVisibility(View.VISIBLE);
                            rbYesDomain733ParticularsAns.setChecked(true);
                        }
                        else {
                            rbNoDomain733ParticularsAns.setChecked(true);
                            linearDomain734.setVisibility(View.GONE);
                        }
                    }
                    // Question 98 is free text, so its stored answer is copied into the field
                    // without any Yes/No handling.
                    if (users.get(i).getVillageQuery() == 98){
                        edtFormat3aDomain73Status4.setText(users.get(i).getVillageQueryAns());
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The database is closed before super.onDestroy() because this activity opened it.
        myAppDatabase.close();
        super.onDestroy();
    }

    /**
     * Writes one row per answered question for the current household, in place of the rows
     * cached earlier for this household and indicator.
     */
    private void offline_villageData() {
        // One object is reused for every insert. Only the query number and answer change between
        // the rows added below.
        Form3aVillageModel form3aVillageModel = new Form3aVillageModel();
        form3aVillageModel.setStatecode(_stateCode);
        form3aVillageModel.setDistrictcode(_districtCode);
        form3aVillageModel.setBlockcode(_blockCode);
        form3aVillageModel.setGpcode(_gpCode);
        form3aVillageModel.setVillageid(_villageCode);
        form3aVillageModel.setDomain(7);
        form3aVillageModel.setMonitorableindicator("7.3");
        // Each household detail read from Paper falls back to "" when its key is absent.
        form3aVillageModel.setHh_no_addr(Paper.book().exist("hh_no_addr") ? Paper.book().read("hh_no_addr","") : "");
        form3aVillageModel.setHh_head(Paper.book().exist("hh_head") ? Paper.book().read("hh_head","") : "");
        form3aVillageModel.setHh_members(Paper.book().exist("hh_members") ? Paper.book().read("hh_members","") : "");
        form3aVillageModel.setHh_mo(Paper.book().exist("hh_mo") ? Paper.book().read("hh_mo","") : "");
        form3aVillageModel.setCategory(Paper.book().exist("category") ? Paper.book().read("category","") : "");
        form3aVillageModel.setCreatedby(_userId);

        // Cached rows for this household are removed first, so the current answers replace them.
        boolean insert_more= false;
        // The whole table is loaded and filtered here with the same four-field match that onCreate
        // uses.
        List<Form3aVillageModel> users = myAppDatabase.myDao().getForm3aVillageData();
        if (users.size() > 0){
            for(int i=0;i<users.size();i++) {
                if (_gpCode.equals(users.get(i).getGpcode()) && _villageCode.equals(users.get(i).getVillageid())
                        && users.get(i).getMonitorableindicator().equals("7.3") && users.get(i).getHh_no_addr().equals(Paper.book().read("hh_no_addr").toString())) {
                    myAppDatabase.myDao().deleteForm3aVillageModel(users.get(i));
                }
            }
        }

        if (!insert_more){
            form3aVillageModel.setVillageQuery(95);
            // Question 95 is always written, even when the farming answer is No.
            form3aVillageModel.setVillageQueryAns((_details1) ? "Yes" : "No");
            myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);


            // Validation has already made sure one of the 96 buttons is checked whenever 95 is
            // Yes.
            if (rbYesDomain731ParticularsAns.isChecked()){
                form3aVillageModel.setVillageQuery(96);
                form3aVillageModel.setVillageQueryAns((_details2) ? "Yes" : "No");
                myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);
            }

            if (rbYesDomain731ParticularsAns.isChecked() && rbNoDomain732ParticularsAns.isChecked()){
                form3aVillageModel.setVillageQuery(97);
                form3aVillageModel.setVillageQueryAns((_details3) ? "Yes" : "No");
                myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);
            }

            // The 98 row stores the text as typed, untrimmed, matching what is uploaded.
            if (rbYesDomain731ParticularsAns.isChecked() && rbNoDomain732ParticularsAns.isChecked() && rbYesDomain733ParticularsAns.isChecked()){
                form3aVillageModel.setVillageQuery(98);
                form3aVillageModel.setVillageQueryAns(edtFormat3aDomain73Status4.getText().toString());
                myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);
            }
        }
    }

    /**
     * The public signature with a single View parameter fits an android:onClick binding. These
     * handlers set the _details flags on a click; the farming answer and the restore set them too.
     */
    public void onRadioButtonClicked3a_73_q_1(View view) {
        // Is the button now checked?
        boolean checked = ((RadioButton) view).isChecked();

        // Check which radio button was clicked
        switch(view.getId()) {
            // Yes to 95 shows only the 96 section. The 97 and 98 sections keep whatever visibility
            // they had.
            case R.id.rb_yes_domain7_3_1_particulars_ans:
                if (checked) {
                    _details1=true;
                    linearDomain732.setVisibility(View.VISIBLE);
                }
                break;
            // No to 95 collapses every later section, but the checked state of those buttons is
            // not cleared.
            case R.id.rb_no_domain7_3_1_particulars_ans:
                if (checked) {
                    _details1=false;
                    linearDomain732.setVisibility(View.GONE);
                    linearDomain733.setVisibility(View.GONE);
                    linearDomain734.setVisibility(View.GONE);
                }
                break;
        }
    }
    public void onRadioButtonClicked3a_73_q_2(View view) {
        // Is the button now checked?
        boolean checked = ((RadioButton) view).isChecked();

        // Check which radio button was clicked
        switch(view.getId()) {
            // Yes to 96 hides both later sections, since questions 97 and 98 apply only after a
            // No.
            case R.id.rb_yes_domain7_3_2_particulars_ans:
                if (checked) {
                    _details2=true;
                    linearDomain733.setVisibility(View.GONE);
                    linearDomain734.setVisibility(View.GONE);
                }
                break;
            // No to 96 shows the 97 section only. The 98 section waits for a Yes to 97.
            case R.id.rb_no_domain7_3_2_particulars_ans:
                if (checked) {
                    _details2=false;
                    linearDomain733.setVisibility(View.VISIBLE);
                }
                break;
        }
    }
    public void onRadioButtonClicked3a_73_q_3(View view) {
        // Is the button now checked?
        boolean checked = ((RadioButton) view).isChecked();

        // Check which radio button was clicked
        switch(view.getId()) {
            case R.id.rb_yes_domain7_3_3_particulars_ans:
                if (checked) {
                    _details3=true;
                    linearDomain734.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.rb_no_domain7_3_3_particulars_ans:
                if (checked) {
                    _details3=false;
                    linearDomain734.setVisibility(View.GONE);
                }
                break;
        }
    }
    /**
     * Fetches whether the household is involved in farming and uses the reply to set question 95
     * and decide whether Submit is offered.
     */
    private void householdFarming(String stateCode, String gpCode, String villageCode, String hh_id) {

        // When offline, only the alert is shown. Submit and the indicator text keep their layout
        // visibility, and no retry is made.
        if (DetectConnection.checkInternetConnection(this)) {

            try {
                // Lenient Gson accepts slightly malformed JSON from the server.
                Gson gson = new GsonBuilder()
                        .setLenient()
                        .create();

                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl(AppConstantForJava.JAVA_BASE_URL)
                        .addConverterFactory(GsonConverterFactory.create(gson))
                        .build();

                APIInterface service = retrofit.create(APIInterface.class);

                Call<HouseholdFarmingResponse> arrayListCall = service.getHouseholdFarming(stateCode,gpCode,villageCode,hh_id);

                arrayListCall.enqueue(new Callback<HouseholdFarmingResponse>() {
                    @Override
                    public void onResponse(Call<HouseholdFarmingResponse> call, Response<HouseholdFarmingResponse> response) {
                        // Only HTTP 200 is treated as a reply. Any other code shows a generic
                        // error and leaves the views as they are.
                        if (response.code() == 200) {

                            // A false status hides Submit and shows the indicator text, so 7.3
                            // cannot be submitted without a farming answer from the server.
                            if (response.body().getResponse().getStatus()){
                                text_filled_indicator.setVisibility(View.GONE);
                                format3aDomain73SubmitBtn.setVisibility(View.VISIBLE);

                                // The comparison ignores case. Any value other than "yes" is
                                // treated as No, which collapses the later sections.
                                if (response.body().getResponse().getHousefarming().equalsIgnoreCase("Yes")){
                                    _details1 = true;
                                    rbYesDomain731ParticularsAns.setChecked(true);
                                    linearDomain732.setVisibility(View.VISIBLE);
                                }else{
                                    _details1 = false;
                                    rbNoDomain731ParticularsAns.setChecked(true);
                                    linearDomain732.setVisibility(View.GONE);
                                    linearDomain733.setVisibility(View.GONE);
                                    linearDomain734.setVisibility(View.GONE);
                                }
                            }else {
                                text_filled_indicator.setVisibility(View.VISIBLE);
                                format3aDomain73SubmitBtn.setVisibility(View.GONE);
                                Toast.makeText(Format3a_domain7_3.this, "Household involved in farming is not Available.", Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            Toast.makeText(Format3a_domain7_3.this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<HouseholdFarmingResponse> call, Throwable t) {
                        // Network or parsing failures are logged and reported, and the form is
                        // left unchanged.
                        Timber.i("onFailure : " + t.getMessage());
                        Toast.makeText(Format3a_domain7_3.this, getResources().getString(R.string.msg_temporarily_unavailable), Toast.LENGTH_SHORT).show();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(Format3a_domain7_3.this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
            }

        } else {

            promptInternetConnect();

        }

    }
    private void submit_format3a_data() {
        if (DetectConnection.checkInternetConnection(this)) {
            // The dialog is dismissed on every exit path: a header build error, a server reply, a
            // network failure, or the outer catch.
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Please Wait...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            try {

                JSONObject jsonObject_main = new JSONObject();
                JSONArray jsonArray_format3a_details;
                try {
                    // Null or empty codes are sent as "" rather than omitted or sent as null.
                    jsonObject_main.put("statecode", TextUtils.isEmpty(_stateCode) ? "" : _stateCode);
                    jsonObject_main.put("districtcode", TextUtils.isEmpty(_districtCode) ? "" : _districtCode);
                    jsonObject_main.put("blockcode", TextUtils.isEmpty(_blockCode) ? "" : _blockCode);
                    jsonObject_main.put("gpcode", TextUtils.isEmpty(_gpCode) ? "" : _gpCode);
                    jsonObject_main.put("villagecode", TextUtils.isEmpty(_villageCode) ? "" : _villageCode);
                    jsonObject_main.put("createdby", TextUtils.isEmpty(_userId) ? "" : _userId);
                    jsonObject_main.put("domain", "7");
                    // hh_details is always sent as "No" from this screen.
                    jsonObject_main.put("hh_details", "No");
                    jsonObject_main.put("hh_no_addr", Paper.book().exist("hh_no_addr") ? (String) Paper.book().read("hh_no_addr","") : "");
                    jsonObject_main.put("hh_head", Paper.book().exist("hh_head") ? (String) Paper.book().read("hh_head","") : "");
                    jsonObject_main.put("hh_members", Paper.book().exist("hh_members") ? (String) Paper.book().read("hh_members","") : "");
                    jsonObject_main.put("hh_mo", Paper.book().exist("hh_mo") ? (String) Paper.book().read("hh_mo","") : "");
                    jsonObject_main.put("category", Paper.book().exist("category") ? (String) Paper.book().read("category","") : "");

                    jsonObject_main.put("monitorableindicator", "7.3");
                    jsonArray_format3a_details = new JSONArray();
                } catch (JSONException e) {
                    progressDialog.dismiss();
                    Toast.makeText(Format3a_domain7_3.this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                    return;
                }

                // A failure while building the answers still sends what was collected so far
                try {
                    JSONObject jsonObject1 = new JSONObject();
                    jsonObject1.put("villageQuery", "95");
                    jsonObject1.put("villageQueryAns", (_details1) ? "Yes" : "No");
                    jsonArray_format3a_details.put(jsonObject1);
                    // Entries follow the chain of answers that shows each question. For example, Yes to 95, No to 96, Yes to 97 and the text "compost"
                    // give four entries: 95 "Yes", 96 "No", 97 "Yes" and 98 "compost".
                    if (rbYesDomain731ParticularsAns.isChecked()&&(rbNoDomain732ParticularsAns.isChecked()||rbYesDomain732ParticularsAns.isChecked())) {
                        JSONObject jsonObject2 = new JSONObject();
                        jsonObject2.put("villageQuery", "96");
                        jsonObject2.put("villageQueryAns", (_details2) ? "Yes" : "No");
                        jsonArray_format3a_details.put(jsonObject2);
                    }
                    if (rbYesDomain731ParticularsAns.isChecked()&&rbNoDomain732ParticularsAns.isChecked()&&(rbNoDomain733ParticularsAns.isChecked()||rbYesDomain733ParticularsAns.isChecked())) {
                        JSONObject jsonObject3 = new JSONObject();
                        jsonObject3.put("villageQuery", "97");
                        jsonObject3.put("villageQueryAns", (_details3) ? "Yes" : "No");
                        jsonArray_format3a_details.put(jsonObject3);
                        // The text entry depends on the _details3 flag, not on the Yes button, so
                        // its result follows whichever handler or restore last set the flag.
                        if (_details3){
                            JSONObject jsonObject4 = new JSONObject();
                            jsonObject4.put("villageQuery", "98");
                            jsonObject4.put("villageQueryAns", edtFormat3aDomain73Status4.getText().toString());
                            jsonArray_format3a_details.put(jsonObject4);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    // The details array is attached even if building it stopped early, so a
                    // partial array can still be sent.
                    jsonObject_main.put("format_3_details", jsonArray_format3a_details);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                RequestBody myreqbody = null;
                try {
                    // The object is converted to text, parsed and converted again, and the body is
                    // that JSON text sent as UTF-8 application/json.
                    myreqbody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new JSONObject(String.valueOf(jsonObject_main)).toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Gson gson = new GsonBuilder()
                        .setLenient()
                        .create();
                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl(AppConstantForJava.JAVA_BASE_URL)
                        .addConverterFactory(GsonConverterFactory.create(gson))
                        .build();

                APIInterface service = retrofit.create(APIInterface.class);
                Call<CommonResponse> arrayListCall = service.upload_form3a_data(myreqbody);

                arrayListCall.enqueue(new Callback<CommonResponse>() {
                    @Override
                    public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                        // The status is read before the dialog is dismissed, and the dialog is
                        // dismissed whatever the code is.
                        int statusCode = response.code();
                        progressDialog.dismiss();
                        if (statusCode == 200) {

                            // The toast shows the server's own message from the response body.
                            Toast.makeText(Format3a_domain7_3.this, response.body().getResponse(), Toast.LENGTH_SHORT).show();

                            // Only this household's rows for indicator 7.3 are deleted. Only the id
                            // is carried over to the object passed to the delete.
                            List<Form3aVillageModel> form3alist = myAppDatabase.myDao().getForm3aVillageData();
                            // Rows are tested with the same gram panchayat, village, indicator and
                            // household-address match as the cache writer, and non-matching rows
                            // are skipped.
                            for(int i=0;i<form3alist.size();i++) {
                                if (!(_gpCode.equals(form3alist.get(i).getGpcode()) && _villageCode.equals(form3alist.get(i).getVillageid())
                                        && "7.3".equals(form3alist.get(i).getMonitorableindicator()) && Paper.book().read("hh_no_addr","").equals(form3alist.get(i).getHh_no_addr()))) {
                                    continue;
                                }
                                Form3aVillageModel form3aVillageModel = new Form3aVillageModel();
                                form3aVillageModel.setId(form3alist.get(i).getId());
                                myAppDatabase.myDao().deleteForm3aVillageModel(form3aVillageModel);
                            }
                            // The screen closes only after a 200 reply, so on any failure the
                            // entered answers stay on screen for another try.
                            finish();

                        } else {
                            Toast.makeText(Format3a_domain7_3.this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<CommonResponse> call, Throwable t) {
                        // On failure the cached rows are kept, so reopening the screen restores
                        // the answers.
                        progressDialog.dismiss();
                        Timber.i("onFailure : " + t.getMessage());
                        Toast.makeText(Format3a_domain7_3.this, getResources().getString(R.string.msg_temporarily_unavailable), Toast.LENGTH_SHORT).show();
                    }
                });
            } catch (Exception e) {
                progressDialog.dismiss();
                e.printStackTrace();
                Toast.makeText(Format3a_domain7_3.this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
            }

        } else {

            promptInternetConnect();

        }

    }
    /**
     * Shared offline alert for both the farming fetch and the submit. It does not retry either
     * action.
     */
    private void promptInternetConnect() {
        AlertDialog.Builder builder = new AlertDialog.Builder(Format3a_domain7_3.this);
        builder.setTitle(R.string.title_alert_no_intenet);
        // Making the dialog non-cancelable means it closes only through the OK button, not by
        // tapping outside it.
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
}
