/*
 * Collects one household's answers to indicator 7.1 and both stores them locally and posts them to
 * the server. The questions are whether the household farms, whether it is eligible for a Soil
 * Health Card, whether a card was provided, and a remark when it was not. initview reads the
 * location and household keys from shared preferences and Paper, restores earlier 7.1 rows from
 * the Room database and wires the submit button, while the three radio handlers keep the _details
 * flags and the section visibility in step. On a valid submit, offline_villageData replaces this
 * household's stored 7.1 rows, then submit_format3a_data sends the same answers as JSON and
 * deletes those rows and closes the screen only after an HTTP 200. The question ids 87 to 90 tie
 * the radio groups, the stored rows and the JSON entries together.
 */
package com.example.pmagy_ng.Format3a_domain7;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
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
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import timber.log.Timber;

public class Format3a_domain7_1 extends AppCompatActivity {

    /**
     * Room handle built in initview with main-thread queries allowed, so every DAO call in this
     * class runs synchronously on the UI thread; it is closed in onDestroy.
     */
    private MyAppDatabase myAppDatabase;
    /**
     * Follow-up sections: section 2 is shown only after question 1 is Yes, section 3 only after
     * question 2 is Yes, and section 4 (the remark) only after question 3 is No.
     */
    private LinearLayout linear_domain_71_2,linear_domain_71_3,linear_domain_71_4,linearDomain14Particulars;

    //domain 7.1 questions vars
    private RadioButton rbYesDomain711ParticularsAns,rbNoDomain711ParticularsAns;
    private RadioButton rbYesDomain712ParticularsAns,rbNoDomain712ParticularsAns;
    private RadioButton rbYesDomain713ParticularsAns,rbNoDomain713ParticularsAns;

    /**
     * Remark stored and sent as question 90; it is required, with 2 to 50 characters, only when
     * questions 1 and 2 are Yes and question 3 is No.
     */
    private EditText edtFormat3aDomain71Status4;
    private Button format3aDomain71SubmitBtn;
    /**
     * Location and household keys loaded once in initview; an absent preference or Paper entry
     * becomes an empty string rather than null.
     */
    private String _userId=null,_stateCode=null,_districtCode=null,_blockCode=null,_gpCode=null,_villageCode=null,
            _hh_id=null,_category=null;
    /**
     * Preference file "pmagy", which also holds the household_farming marker written by
     * show_dialog and compared in initview.
     */
    private SharedPreferences pref;
    /**
     * Yes answers to questions 1 to 3 (ids 87, 88, 89); false means No or not yet answered, and
     * both the saved rows and the JSON turn them into "Yes" or "No".
     */
    private boolean _details1=false,_details2=false,_details3=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_format3a_domain7_1);
        initview();
    }

    private void initview() {
        // Each creation of the screen opens its own instance on the "userdb" file;
        // allowMainThreadQueries is what lets the loads and deletes in initview,
        // offline_villageData and the response callback run without a background thread.
        myAppDatabase = Room.databaseBuilder(Format3a_domain7_1 .this,
                MyAppDatabase.class, "userdb").allowMainThreadQueries().build();// creating database instance

        linear_domain_71_2=(LinearLayout) findViewById(R.id.linear_domain_71_2);
        linear_domain_71_3=(LinearLayout) findViewById(R.id.linear_domain_71_3);
        linear_domain_71_4=(LinearLayout) findViewById(R.id.linear_domain_71_4);
        linearDomain14Particulars=(LinearLayout) findViewById(R.id.linear_domain_1_4_particulars);

        //domain 7.1 questions
        rbYesDomain711ParticularsAns=(RadioButton) findViewById(R.id.rb_yes_domain7_1_1_particulars_ans);
        rbNoDomain711ParticularsAns=(RadioButton) findViewById(R.id.rb_no_domain7_1_1_particulars_ans);
        rbYesDomain712ParticularsAns=(RadioButton) findViewById(R.id.rb_yes_domain7_1_2_particulars_ans);
        rbNoDomain712ParticularsAns=(RadioButton) findViewById(R.id.rb_no_domain7_1_2_particulars_ans);
        rbYesDomain713ParticularsAns=(RadioButton) findViewById(R.id.rb_yes_domain7_1_3_particulars_ans);
        rbNoDomain713ParticularsAns=(RadioButton) findViewById(R.id.rb_no_domain7_1_3_particulars_ans);
        edtFormat3aDomain71Status4=(EditText)findViewById(R.id.edt_format3a_domain7_1_status_4);
        format3aDomain71SubmitBtn=(Button)findViewById(R.id.format3a_domain_7_1_submit_btn);

        pref= getApplicationContext().getSharedPreferences("pmagy", 0); // 0 - for private mode

        _userId =pref.getString("UserId","");
        _stateCode =pref.getString("StateCode","");
        _districtCode =pref.getString("DistrictCode","");
        _blockCode =pref.getString("form3a_blockcode","");
        _gpCode =pref.getString("form3a_gpcode","");
        _villageCode =pref.getString("form3a_villagecode","");
        _hh_id=pref.getString("form3a_hh_id","");
        _category = Paper.book().exist("category") ? Paper.book().read("category", "") : "";

        // household already confirmed as not involved in farming
        if (pref.getString("household_farming","").equalsIgnoreCase(_gpCode+"-"+_villageCode+"-"+_hh_id+"-"+_category)){
            // The marker has the form gp-village-hh_id-category, e.g. G1-V2-H3-C; on a match,
            // question 1 is forced to No and both its radios become unclickable. setChecked does
            // not fire the click handlers, so no dialog appears and _details1 keeps its false
            // default.
            rbNoDomain711ParticularsAns.setChecked(true);
            rbYesDomain711ParticularsAns.setClickable(false);
            rbNoDomain711ParticularsAns.setClickable(false);

            linear_domain_71_2.setVisibility(View.GONE);
            linear_domain_71_3.setVisibility(View.GONE);
            linear_domain_71_4.setVisibility(View.GONE);

        }

        format3aDomain71SubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in question order and stop at the first missing answer: question 2 is
                // required only after question 1 is Yes, and question 3 only after questions 1 and
                // 2 are Yes, matching which sections can be visible.
                if (!rbYesDomain711ParticularsAns.isChecked() && !rbNoDomain711ParticularsAns.isChecked()){
                    Toast.makeText(Format3a_domain7_1 .this, "Please Select the household involved in farming...", Toast.LENGTH_SHORT).show();
                }else if (rbYesDomain711ParticularsAns.isChecked() && (!rbNoDomain712ParticularsAns.isChecked() && !rbYesDomain712ParticularsAns.isChecked())){
                    Toast.makeText(Format3a_domain7_1 .this, "Please Select the household eligible for Soil Health Card...", Toast.LENGTH_SHORT).show();
                }else if (rbYesDomain711ParticularsAns.isChecked() && rbYesDomain712ParticularsAns.isChecked() && (!rbNoDomain713ParticularsAns.isChecked() && !rbYesDomain713ParticularsAns.isChecked())){
                    Toast.makeText(Format3a_domain7_1 .this, "Please Select the household provided with Soil Health Card...", Toast.LENGTH_SHORT).show();
                }else {
                    if (rbYesDomain711ParticularsAns.isChecked() && rbYesDomain712ParticularsAns.isChecked() && rbNoDomain713ParticularsAns.isChecked()){
                        // The emptiness check trims the text, but the 2 to 50 length check counts
                        // the text as typed, spaces included.
                        if (edtFormat3aDomain71Status4.getText().toString().trim().length() == 0){
                            edtFormat3aDomain71Status4.setError("Please fill out this field");
                        }else if (edtFormat3aDomain71Status4.getText().toString().length() < 2|| (edtFormat3aDomain71Status4.getText().toString().length() > 50)) {
                            edtFormat3aDomain71Status4.setError("Minimum 2 & Maximum 50 characters required.");
                        }else {
                            // Saving locally before uploading keeps the answers in the database
                            // even when no connection is found or the request fails.
                            offline_villageData();
                            submit_format3a_data();
                        }
                    }else {
                        // Every other complete combination skips the remark check; text left in
                        // the field is then neither stored nor sent, because row 90 needs question
                        // 3 to be No.
                        offline_villageData();
                        submit_format3a_data();
                    }

                }
            }
        });

        //previous filled data...
        List<Form3aVillageModel> user = myAppDatabase.myDao().getForm3aVillageData();
        // Restores the screen from stored rows. A row belongs to this screen when its gp, village,
        // indicator "7.1" and hh_no_addr match the current ones, and each row carries one question
        // id with its answer.
        if(user.size()>0)
        {
            for (int i = 0; i < user.size(); i++) {

                // show only existing/added users
                if(_gpCode.equals(user.get(i).getGpcode())
                        && _villageCode.equals(user.get(i).getVillageid())
                        && user.get(i).getMonitorableindicator().equals("7.1")
                        && user.get(i).getHh_no_addr().equals(Paper.book().read("hh_no_addr").toString()))
                {
                    // Row 87 is question 1: "Yes" sets _details1 and opens section 2, while any
                    // other value checks No and hides sections 2 to 4.
                    if(user.get(i).getVillageQuery()==87){
                        if (user.get(i).getVillageQueryAns().equals("Yes")){
                            _details1 = true;
                            rbYesDomain711ParticularsAns.setChecked(true);
                            linear_domain_71_2.setVisibility(View.VISIBLE);
                        }else {
                            rbNoDomain711ParticularsAns.setChecked(true);
                            linear_domain_71_2.setVisibility(View.GONE);
                            linear_domain_71_3.setVisibility(View.GONE);
                            linear_domain_71_4.setVisibility(View.GONE);
                        }
                    }
                    // Row 88 is question 2: "Yes" sets _details2 and opens section 3, while any
                    // other value checks No and hides sections 3 and 4.
                    if(user.get(i).getVillageQuery()==88){
                        if (user.get(i).getVillageQueryAns().equals("Yes")){
                            _details2 = true;
                            rbYesDomain712ParticularsAns.setChecked(true);
                            linear_domain_71_3.setVisibility(View.VISIBLE);

                        }else {
                            rbNoDomain712ParticularsAns.setChecked(true);
                            linear_domain_71_3.setVisibility(View.GONE);
                            linear_domain_71_4.setVisibility(View.GONE);
                        }
                    }
                    if(user.get(i).getVillageQuery()==89){
                        // For row 89 the test is inverted: "No" opens the remark section 4, and
                        // any other value counts as Yes and sets _details3.
                        if (user.get(i).getVillageQueryAns().equals("No")){
                            rbNoDomain713ParticularsAns.setChecked(true);
                            linear_domain_71_4.setVisibility(View.VISIBLE);
                        }else {
                            _details3 = true;
                            rbYesDomain713ParticularsAns.setChecked(true);
                            linear_domain_71_4.setVisibility(View.GONE);
                        }
                    }
                    if(user.get(i).getVillageQuery()==90){
                        // Row 90 holds the remark text exactly as it was stored.
                        edtFormat3aDomain71Status4.setText(user.get(i).getVillageQueryAns());
                    }
                }
            }
        }

    }

    /**
     * Turns the current answers into one row per reachable question, all sharing the location and
     * household fields. For example, Yes, Yes and No with remark "dry land" give rows 87 Yes, 88
     * Yes, 89 No and 90 "dry land", while question 1 No gives only 87 No.
     */
    private void offline_villageData(){

        Form3aVillageModel form3aVillageModel=new Form3aVillageModel();
        form3aVillageModel.setStatecode(_stateCode);
        form3aVillageModel.setDistrictcode(_districtCode);
        form3aVillageModel.setBlockcode(_blockCode);
        form3aVillageModel.setGpcode(_gpCode);
        form3aVillageModel.setVillageid(_villageCode);
        // Domain 7 and indicator "7.1" are what the restore and delete loops match on, together
        // with gp, village and hh_no_addr.
        form3aVillageModel.setDomain(7);
        form3aVillageModel.setMonitorableindicator("7.1");
        // Household fields come from Paper, with an empty string for any key that was never
        // written.
        form3aVillageModel.setHh_no_addr(Paper.book().exist("hh_no_addr") ? Paper.book().read("hh_no_addr", "") : "");
        form3aVillageModel.setHh_head(Paper.book().exist("hh_head") ? Paper.book().read("hh_head", "") : "");
        form3aVillageModel.setHh_members(Paper.book().exist("hh_members") ? Paper.book().read("hh_members", "") : "");
        form3aVillageModel.setHh_mo(Paper.book().exist("hh_mo") ? Paper.book().read("hh_mo", "") : "");
        form3aVillageModel.setCategory(Paper.book().exist("category") ? Paper.book().read("category", "") : "");
        // A single model object is reused below; only its question id and answer change between
        // the successive addForm3aVillage calls.
        form3aVillageModel.setCreatedby(_userId);

        //add user in database, replacing rows added earlier.
        boolean insert_more = false;
        // Any 7.1 rows already stored for this gp, village and hh_no_addr are deleted first, so
        // the current answers replace the ones saved earlier.
        List<Form3aVillageModel> user = myAppDatabase.myDao().getForm3aVillageData();
        if(user.size()>0){
            for(int i = 0; i< user.size(); i++){
                if ((_gpCode.equals(user.get(i).getGpcode()))
                        && _villageCode.equals(user.get(i).getVillageid())
                        && user.get(i).getMonitorableindicator().equals("7.1")
                        && user.get(i).getHh_no_addr().equals(Paper.book().read("hh_no_addr").toString())){

                    myAppDatabase.myDao().deleteForm3aVillageModel(user.get(i));
                }
            }
        }
        if(!insert_more){

            // Row 87 is always written. Rows 88 to 90 follow only where the earlier answers make
            // that question reachable, mirroring the validation in the submit listener.
            form3aVillageModel.setVillageQuery(87);
            form3aVillageModel.setVillageQueryAns(_details1 ? "Yes" : "No");

            myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);

            if (rbYesDomain711ParticularsAns.isChecked()){
                form3aVillageModel.setVillageQuery(88);
                form3aVillageModel.setVillageQueryAns(_details2 ? "Yes" : "No");
                myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);
            }
            if (rbYesDomain711ParticularsAns.isChecked() && rbYesDomain712ParticularsAns.isChecked()){
                form3aVillageModel.setVillageQuery(89);
                form3aVillageModel.setVillageQueryAns(_details3 ? "Yes" : "No");
                myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);
            }
            if (rbYesDomain711ParticularsAns.isChecked() && rbYesDomain712ParticularsAns.isChecked() && rbNoDomain713ParticularsAns.isChecked()){
                form3aVillageModel.setVillageQuery(90);
                // The remark is stored untrimmed, as typed.
                form3aVillageModel.setVillageQueryAns(edtFormat3aDomain71Status4.getText().toString());
                myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Closes the Room instance opened in initview, since every creation of the screen opens a
        // new one.
        if (myAppDatabase != null) {
            myAppDatabase.close();
        }
        super.onDestroy();
    }

    //domain 7.1 questions
    public void onRadioButtonClicked3a_71_q_1(View view) {
        // Is the button now checked?
        boolean checked = ((RadioButton) view).isChecked();
        // Check which radio button was clicked
        switch (view.getId()) {
            // Question 1 Yes opens section 2 only; sections 3 and 4 reopen through their own
            // answers.
            case R.id.rb_yes_domain7_1_1_particulars_ans:
                if (checked) {
                    _details1 = true;
                    linear_domain_71_2.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.rb_no_domain7_1_1_particulars_ans:
                // Question 1 No hides every follow-up section and asks whether to record the
                // household as non-farming. Earlier question 2 and 3 radio states are left
                // checked, but neither the stored rows nor the JSON include them, because both
                // need question 1 to be Yes.
                if (checked) {
                    _details1 = false;
                    linear_domain_71_2.setVisibility(View.GONE);
                    linear_domain_71_3.setVisibility(View.GONE);
                    linear_domain_71_4.setVisibility(View.GONE);
                    show_dialog();
                }
                break;
        }
    }

    public void onRadioButtonClicked3a_71_q_2(View view) {
        // Is the button now checked?
        boolean checked = ((RadioButton) view).isChecked();
        // Check which radio button was clicked
        switch (view.getId()) {
            case R.id.rb_yes_domain7_1_2_particulars_ans:
                // Question 2 Yes reveals question 3.
                if (checked) {
                    _details2 = true;
                    linear_domain_71_3.setVisibility(View.VISIBLE);

                }
                break;
            case R.id.rb_no_domain7_1_2_particulars_ans:
                // Question 2 No hides question 3 and the remark section.
                if (checked) {
                    _details2 = false;
                    linear_domain_71_3.setVisibility(View.GONE);
                    linear_domain_71_4.setVisibility(View.GONE);


                }
                break;
        }
    }

    public void onRadioButtonClicked3a_71_q_3(View view) {
        // Is the button now checked?
        boolean checked = ((RadioButton) view).isChecked();
        // Check which radio button was clicked
        switch (view.getId()) {
            case R.id.rb_yes_domain7_1_3_particulars_ans:
                // Question 3 Yes hides the remark; No shows it, which is the only case where the
                // remark is required on submit.
                if (checked) {
                    _details3 = true;
                    linear_domain_71_4.setVisibility(View.GONE);
                }
                break;
            case R.id.rb_no_domain7_1_3_particulars_ans:
                if (checked) {
                    _details3 = false;
                    linear_domain_71_4.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * Non-cancelable confirmation shown after question 1 is set to No. Its Yes button stores the
     * household_farming marker that initview checks on the next opening and locks both question 1
     * radios at once; its No button only closes the dialog, so question 1 stays editable.
     */
    private void show_dialog()  {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.save_or_not_dialog);
        Button yes=(Button)dialog.findViewById(R.id.btn_yes_dialog);
        Button no=(Button)dialog.findViewById(R.id.btn_no_dialog);

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                SharedPreferences.Editor editor=pref.edit();
                // Same key format that initview compares, e.g. G1-V2-H3-C for gp G1, village V2,
                // household H3 and category C.
                editor.putString("household_farming",
                        _gpCode+"-"+_villageCode+"-"+_hh_id+"-"+_category).apply();
                rbYesDomain711ParticularsAns.setClickable(false);
                rbNoDomain711ParticularsAns.setClickable(false);
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    // submit jsonformat of all datas
    private void submit_format3a_data()  {
        // The upload runs only when DetectConnection reports a connection; otherwise the alert is
        // shown and the rows just saved by offline_villageData stay in the database.
        if (DetectConnection.checkInternetConnection(this)) {
            //progress dialog
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Please Wait...");
            progressDialog.setCanceledOnTouchOutside(false);
            // The progress dialog is dismissed on every exit path: a header JSON error, a server
            // response, a network failure, or the outer catch.
            progressDialog.show();

            try {
                JSONObject formatobj3a=new JSONObject();

                try {
                    formatobj3a.put("statecode",TextUtils.isEmpty(_stateCode)? "" : _stateCode);
                    formatobj3a.put("districtcode",TextUtils.isEmpty(_districtCode)? "" : _districtCode);
                    formatobj3a.put("blockcode",TextUtils.isEmpty(_blockCode)? "" : _blockCode);
                    formatobj3a.put("gpcode",TextUtils.isEmpty(_gpCode)? "" : _gpCode);
                    formatobj3a.put("villagecode",TextUtils.isEmpty(_villageCode)? "" : _villageCode);
                    formatobj3a.put("createdby",TextUtils.isEmpty(_userId)? "" : _userId);
                    formatobj3a.put("domain","7");

                    // hh_details is always sent as "No" from this screen.
                    formatobj3a.put("hh_details","No");
                    formatobj3a.put("hh_no_addr", Paper.book().exist("hh_no_addr") ? Paper.book().read("hh_no_addr", "") : "");
                    formatobj3a.put("hh_head", Paper.book().exist("hh_head") ? Paper.book().read("hh_head", "") : "");
                    formatobj3a.put("hh_members", Paper.book().exist("hh_members") ? Paper.book().read("hh_members", "") : "");
                    formatobj3a.put("hh_mo", Paper.book().exist("hh_mo") ? Paper.book().read("hh_mo", "") : "");
                    formatobj3a.put("category", Paper.book().exist("category") ? Paper.book().read("category", "") : "");
                    formatobj3a.put("monitorableindicator", "7.1");
                } catch (JSONException e) {
                    progressDialog.dismiss();
                    Toast.makeText(Format3a_domain7_1 .this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                    return;
                }

                // Example: question 1 Yes and question 2 No give the entries 87 Yes and 88 No, and
                // nothing more.
                JSONArray processArray = new JSONArray();
                JSONObject processObj;
                try {
                    processObj = new JSONObject();
                    processObj.put("villageQuery","87");
                    processObj.put("villageQueryAns",_details1 ? "Yes" : "No");
                    processArray.put(processObj);
                    // Rows 88 and 89 go into the request when either radio of that question is
                    // checked and the earlier answers are Yes. Row 90 is added only when
                    // question 3 was answered No.
                    if (rbYesDomain711ParticularsAns.isChecked() && (rbNoDomain712ParticularsAns.isChecked() || rbYesDomain712ParticularsAns.isChecked())){
                        processObj = new JSONObject();
                        processObj.put("villageQuery","88");
                        processObj.put("villageQueryAns",_details2 ? "Yes" : "No");
                        processArray.put(processObj);
                    }
                    if (rbYesDomain711ParticularsAns.isChecked() && rbYesDomain712ParticularsAns.isChecked() && (rbNoDomain713ParticularsAns.isChecked() || rbYesDomain713ParticularsAns.isChecked())){
                        processObj = new JSONObject();
                        processObj.put("villageQuery","89");
                        processObj.put("villageQueryAns",_details3 ? "Yes" : "No");
                        processArray.put(processObj);

                        if (!_details3){
                            processObj = new JSONObject();
                            processObj.put("villageQuery","90");
                            processObj.put("villageQueryAns",edtFormat3aDomain71Status4.getText().toString());
                            processArray.put(processObj);
                        }
                    }

                } catch (JSONException e) {
                    // Errors while adding entries are only logged; the request still goes out with
                    // whatever entries were added before the error.
                    e.printStackTrace();
                }

                try {
                    formatobj3a.put("format_3_details",processArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                RequestBody myreqbody = null;
                try {
                    // The object is serialised, re-parsed and serialised again to form the body,
                    // which is sent with a JSON media type in UTF-8.
                    myreqbody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new JSONObject(String.valueOf(formatobj3a)).toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                // A lenient Gson and a new Retrofit client are built for each submit, pointed at
                // AppConstantForJava.JAVA_BASE_URL; leniency lets the converter accept responses
                // that are not strictly well-formed JSON.
                Gson gson = new GsonBuilder()
                        .setLenient()
                        .create();
                // create Retrofit instance
                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl(AppConstantForJava.JAVA_BASE_URL)
                        .addConverterFactory(GsonConverterFactory.create(gson))
                        .build();
                // Create an instance of our retrofit API interface.
                APIInterface api = retrofit.create(APIInterface.class);
                Call<CommonResponse> call = api.upload_form3a_data(myreqbody);

                // enqueue sends the request asynchronously; on Android, Retrofit delivers these
                // callbacks on the main thread, so they can touch the views and dialogs directly.
                call.enqueue(new Callback<CommonResponse>() {


                    @Override
                    public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                        int statusCode = response.code();

                        progressDialog.dismiss();

                        // Only status 200 counts as success. Any other code shows an error and
                        // keeps this household's local rows, so the answers remain stored.
                        if (statusCode == 200) {
                            Toast.makeText(Format3a_domain7_1 .this, response.body().getResponse(), Toast.LENGTH_SHORT).show();

                            // getForm3aVillageData is used elsewhere with household filters, which
                            // means it returns rows for every household and indicator. Only the 7.1
                            // rows of this household are deleted here.
                            List<Form3aVillageModel> offline_user = myAppDatabase.myDao().getForm3aVillageData();
                            for (int i = 0; i < offline_user.size(); i++) {
                                if (!(_gpCode.equals(offline_user.get(i).getGpcode())
                                        && _villageCode.equals(offline_user.get(i).getVillageid())
                                        && "7.1".equals(offline_user.get(i).getMonitorableindicator())
                                        && Paper.book().read("hh_no_addr", "").equals(offline_user.get(i).getHh_no_addr()))) {
                                    continue;
                                }

                                // Deletion goes through a fresh model that carries only the stored
                                // row's id, so the DAO matches the row by that id.
                                Form3aVillageModel offliveVillagemodel = new Form3aVillageModel();
                                offliveVillagemodel.setId(offline_user.get(i).getId());
                                myAppDatabase.myDao().deleteForm3aVillageModel(offliveVillagemodel);

                            }
                            // The screen closes only after a successful upload; on every other
                            // outcome the user stays here with the answers still filled in.
                            Format3a_domain7_1 .this.finish();

                        }else {
                            Toast.makeText(Format3a_domain7_1 .this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();

                        }
                    }

                    @Override
                    public void onFailure(Call<CommonResponse> call, Throwable t) {
                        progressDialog.dismiss();
                        // The failure message is logged through Timber; the local rows written
                        // before the call are left in place.
                        Timber.i("onFailure : "+t.getMessage());
                        Toast.makeText(Format3a_domain7_1 .this,getResources().getString(R.string.msg_temporarily_unavailable),Toast.LENGTH_SHORT).show();

                    }
                });


            } catch (Exception e) {
                // Catches anything thrown while building the request or the client, such as an
                // error from the Retrofit builder, and clears the progress dialog.
                progressDialog.dismiss();
                e.printStackTrace();
                Toast.makeText(Format3a_domain7_1 .this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
            }
        }else {
            promptInternetConnect();
        }
    }

    /**
     * Non-cancelable notice whose OK button only dismisses it. The user stays on the form, and
     * pressing submit again saves the rows afresh and retries the upload.
     */
    private void promptInternetConnect() {
        AlertDialog.Builder alert = new AlertDialog.Builder(Format3a_domain7_1.this);
        alert.setTitle(R.string.title_alert_no_intenet);
        alert.setCancelable(false);
        alert.setMessage(R.string.msg_alert_no_internet);

        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alert1 = alert.create();
        alert1.show();
    }
}
