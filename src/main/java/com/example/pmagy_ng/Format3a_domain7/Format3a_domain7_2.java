/*
 * Collects and saves the answers to the four linked indicator 7.2 questions for one household,
 * storing them in the local Room table and posting them to the server. On start it reads the user
 * and location codes from the "pmagy" preferences and asks the server whether the household farms.
 * That reply sets question 1, whose radio buttons cannot be clicked. It then fills the remaining
 * answers from stored rows that match the gp, the village, indicator 7.2 and the household number
 * held in Paper. The _details flags follow the radio choices, and together with the radio states
 * they decide which follow-up panels show and which answers are saved. Submit checks the chain,
 * replaces the household's local 7.2 rows and uploads the same answers; a 200 reply deletes those
 * rows again and closes the screen.
 */
package com.example.pmagy_ng.Format3a_domain7;

import android.app.AlertDialog;
import android.app.ProgressDialog;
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

public class Format3a_domain7_2 extends AppCompatActivity {

    /**
     * Room database built in initview and closed in onDestroy. Main-thread queries are allowed, so
     * every DAO call in this activity runs on the UI thread.
     */
    private MyAppDatabase myAppDatabase;
    private EditText edtFormat3aDomain72Status4;
    private Button format3aDomain72SubmitBtn;
    /**
     * The identity and location codes are read once in initview. Each becomes an empty string when
     * its preference key is absent, except _hh_id, which stays null when "form3a_hh_id" is
     * missing.
     */
    private String _userId = null;
    private String _stateCode = null;
    private String _districtCode = null;
    private String _hh_id = null;
    private String _blockCode = null;
    private String _gpCode=null;
    private String _villageCode=null;
    /**
     * _details1 to _details3 hold the Yes/No answers to questions 1 to 3. They are set by the
     * radio handlers, the server reply and the stored rows. The save and the upload turn them into
     * "Yes" or "No" only where the radio chain shows that the question was reached.
     */
    private boolean _details1 = false;
    private boolean _details2 = false;
    private boolean _details3 = false;

    /**
     * The question 1 pair is made unclickable in initview, so only the server reply or a stored
     * row can check it.
     */
    private RadioButton rbYesDomain721ParticularsAns, rbNoDomain721ParticularsAns, rbYesDomain722ParticularsAns, rbNoDomain722ParticularsAns;

    private RadioButton rbYesDomain723ParticularsAns, rbNoDomain723ParticularsAns;
    /**
     * linearDomain722 holds question 2, linearDomain723 question 3 and linearDomain724 the
     * question 4 text. Each is shown only when the answer above it leads there.
     */
    private LinearLayout linearDomain131Particulars, linearDomain722, linearDomain723, linearDomain724;

    /**
     * This indicator is shown, and the submit button hidden, when the server reports no farming
     * answer for the household.
     */
    private TextView text_filled_indicator;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Inflates the layout and leaves all setup to initview.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_format3a_domain7_2);
        initview();
    }

    /**
     * The order matters: open the database, bind the views, read the codes, queue the farming
     * request, wire submit, then fill the answers from local rows.
     */
    private void initview() {

        // Opens the "userdb" Room database. allowMainThreadQueries lets the synchronous DAO reads
        // and writes below run on the UI thread without Room rejecting them.
        myAppDatabase = Room.databaseBuilder(Format3a_domain7_2.this, MyAppDatabase.class, "userdb").allowMainThreadQueries().build();

        linearDomain131Particulars = (LinearLayout)findViewById(R.id.linear_domain_1_3_1_particulars);
        rbYesDomain721ParticularsAns = (RadioButton)findViewById(R.id.rb_yes_domain7_2_1_particulars_ans);
        rbNoDomain721ParticularsAns = (RadioButton)findViewById(R.id.rb_no_domain7_2_1_particulars_ans);

        linearDomain722 = (LinearLayout)findViewById(R.id.linear_domain_72_2);

        rbYesDomain722ParticularsAns = (RadioButton)findViewById(R.id.rb_yes_domain7_2_2_particulars_ans);
        rbNoDomain722ParticularsAns = (RadioButton)findViewById(R.id.rb_no_domain7_2_2_particulars_ans);

        linearDomain723 = (LinearLayout)findViewById(R.id.linear_domain_72_3);
        rbYesDomain723ParticularsAns = (RadioButton)findViewById(R.id.rb_yes_domain7_2_3_particulars_ans);
        rbNoDomain723ParticularsAns = (RadioButton)findViewById(R.id.rb_no_domain7_2_3_particulars_ans);

        linearDomain724 = (LinearLayout)findViewById(R.id.linear_domain_72_4);


        edtFormat3aDomain72Status4 = (EditText)findViewById(R.id.edt_format3a_domain7_2_status_4);
        format3aDomain72SubmitBtn = (Button)findViewById(R.id.format3a_domain_7_2_submit_btn);

        // Filled Indicator Answered or Not
        text_filled_indicator = (TextView)findViewById(R.id.text_filled_indicator) ;

        SharedPreferences pref = getApplicationContext().getSharedPreferences("pmagy", 0); // 0 - for private mode
        // Question 1 is answered from the server, not by the user
        rbYesDomain721ParticularsAns.setClickable(false);
        rbNoDomain721ParticularsAns.setClickable(false);

        // UserId & State Code
        _userId = pref.getString("UserId","");
        _stateCode = pref.getString("StateCode","");
        _districtCode = pref.getString("DistrictCode","");
        _blockCode = pref.getString("form3a_blockcode", "");
        _gpCode = pref.getString("form3a_gpcode", "");
        _villageCode = pref.getString("form3a_villagecode", "");

        // When the household id is absent only a toast is shown. Setup still continues, and the
        // farming request below is sent with a null household id.
        if (pref.contains("form3a_hh_id")){
            _hh_id = pref.getString("form3a_hh_id", "");
        }else{
            Toast.makeText(this, "HH_id is not Available", Toast.LENGTH_SHORT).show();
        }

        // Now calling the  function Here
        householdFarming(_stateCode, _gpCode, _villageCode, _hh_id);

        // Submit checks the chain from the top and stops at the first unanswered step. Question 1
        // must be set. With question 1 Yes, question 2 must be set. With question 1 Yes and
        // question 2 No, question 3 must be set. For example, question 1 No passes straight to
        // saving, because nothing below it is asked.
        format3aDomain72SubmitBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!rbYesDomain721ParticularsAns.isChecked() && !rbNoDomain721ParticularsAns.isChecked()) {
                    Toast.makeText(Format3a_domain7_2.this, "Please Select the household involved in farming...", Toast.LENGTH_SHORT).show();
                } else if (rbYesDomain721ParticularsAns.isChecked() && !rbNoDomain722ParticularsAns.isChecked() && !rbYesDomain722ParticularsAns.isChecked()){
                    Toast.makeText(Format3a_domain7_2.this, "Please Select the household adopted organic farming practices...", Toast.LENGTH_SHORT).show();
                }else if (rbYesDomain721ParticularsAns.isChecked() && rbNoDomain722ParticularsAns.isChecked() && !rbNoDomain723ParticularsAns.isChecked() && !rbYesDomain723ParticularsAns.isChecked()) {
                    Toast.makeText(Format3a_domain7_2.this, "Please Select the household ready to adopt organic farming practices...", Toast.LENGTH_SHORT).show();
                } else {

                    // The Q4 text is required only when Q2 is No and Q3 is Yes, which is when Q4
                    // is shown.
                    if (rbYesDomain721ParticularsAns.isChecked() && rbNoDomain722ParticularsAns.isChecked() && rbYesDomain723ParticularsAns.isChecked()){
                        // Text that is empty or only spaces is rejected here, before the length
                        // check.
                        if (edtFormat3aDomain72Status4.getText().toString().trim().length() == 0) {
                            edtFormat3aDomain72Status4.setError("Please fill out this field");
                            return;
                        }
                        // The text must be between 2 and 50 characters long
                        if (edtFormat3aDomain72Status4.getText().toString().length()<2 || edtFormat3aDomain72Status4.getText().toString().length()>50){
                            edtFormat3aDomain72Status4.setError("Minimum 2 & Maximum 50 characters required.");
                            return;
                        }
                    }

                    // Save the answers locally, then upload them
                    offline_villageData();
                    // The local save runs synchronously before the upload is queued. The rows
                    // therefore exist when a 200 reply later deletes them, and they stay behind
                    // when the upload fails.
                    submit_format3a_data();
                }
            }
        });


        // Now we are getting data from database
        List<Form3aVillageModel> users = myAppDatabase.myDao().getForm3aVillageData();
        // A stored row is used only when the gp, the village, indicator 7.2 and the Paper
        // hh_no_addr all match; its villageQuery then picks the question. This runs synchronously,
        // while the farming reply arrives later, so once the server answers, its question 1 value
        // replaces the stored one.
        if (users.size() > 0) {
            for (int i = 0; i < users.size(); i++) {
                if (_gpCode.equals(users.get(i).getGpcode()) && _villageCode.equals(users.get(i).getVillageid())) {
                    if (users.get(i).getMonitorableindicator().equals("7.2")) {
                        if (users.get(i).getHh_no_addr().equals(Paper.book().read("hh_no_addr", ""))) {
                            // Yes No for Domain 7.2 Question 1
                            if (users.get(i).getVillageQuery() == 91) {
                                // A stored question 1 of No hides all three follow-up panels,
                                // whatever later rows check.
                                if (users.get(i).getVillageQueryAns().equals("Yes")) {
                                    _details1 = true;
                                    rbYesDomain721ParticularsAns.setChecked(true);
                                    linearDomain722.setVisibility(View.VISIBLE);

                                } else {
                                    _details1 = false;
                                    rbNoDomain721ParticularsAns.setChecked(true);
                                    linearDomain722.setVisibility(View.GONE);
                                    linearDomain723.setVisibility(View.GONE);
                                    linearDomain724.setVisibility(View.GONE);

                                }
                            }

                            // Yes No for Domain 7.2 Question 2
                            if (users.get(i).getVillageQuery() == 92) {
                                // A stored question 2 of Yes ends the chain and hides questions 3
                                // and 4; any other value opens question 3.
                                if (users.get(i).getVillageQueryAns().equals("Yes")) {
                                    _details2 = true;
                                    rbYesDomain722ParticularsAns.setChecked(true);
                                    linearDomain723.setVisibility(View.GONE);
                                    linearDomain724.setVisibility(View.GONE);

                                } else {
                                    _details2 = false;
                                    linearDomain723.setVisibility(View.VISIBLE);
                                    rbNoDomain722ParticularsAns.setChecked(true);

                                }
                            }

                            // Yes No for Domain 7.2 Question 3
                            if (users.get(i).getVillageQuery() == 93) {
                                // A stored question 3 of Yes shows the question 4 text panel; any
                                // other value hides it.
                                if (users.get(i).getVillageQueryAns().equals("Yes")) {
                                    _details3 = true;
                                    linearDomain724.setVisibility(View.VISIBLE);
                                    rbYesDomain723ParticularsAns.setChecked(true);
                                } else {
                                    _details3 = false;
                                    linearDomain724.setVisibility(View.GONE);
                                    rbNoDomain723ParticularsAns.setChecked(true);
                                }
                            }

                            // Text answer for Domain 7.2 Question 4
                            if (users.get(i).getVillageQuery() == 94) {
                                // Only the text is restored here. Whether its panel is visible
                                // depends on the question 3 row.
                                edtFormat3aDomain72Status4.setText(users.get(i).getVillageQueryAns());
                            }
                        }
                    }
                }
            }
        }
    }





    // Calling to the householdFarming Api here
    private void householdFarming(String stateCode, String gpCode, String villageCode, String hh_id) {

        // Without a connection only the no-internet dialog appears. Question 1 then keeps whatever
        // a stored row set, because its buttons cannot be clicked. Otherwise the request is
        // queued, and Retrofit delivers its callbacks later on the main thread.
        if (DetectConnection.checkInternetConnection(this)){

            try {
            // Lenient Gson accepts loosely formed JSON in the reply. A new Retrofit instance is
            // built for each call.
            Gson gson = new GsonBuilder().setLenient().create();
            Retrofit retrofit = new Retrofit.Builder().baseUrl(AppConstantForJava.JAVA_BASE_URL).addConverterFactory(GsonConverterFactory.create(gson)).build();
            APIInterface service = retrofit.create(APIInterface.class);

              Call<HouseholdFarmingResponse> arrayListCall = service.getHouseholdFarming(stateCode, gpCode, villageCode, hh_id);
              arrayListCall.enqueue(new Callback<HouseholdFarmingResponse>() {
                  @Override
                  public void onResponse(Call<HouseholdFarmingResponse> call, Response<HouseholdFarmingResponse> response) {
                      // Only HTTP 200 is examined. A true status means the server holds a farming
                      // answer, so the indicator is hidden and submit is shown. The Yes test
                      // ignores case, so "yes" or "YES" count as Yes and any other text counts as
                      // No.
                      if (response.code() == 200) {
                          if (response.body().getResponse().getStatus()) {
                            text_filled_indicator.setVisibility(View.GONE);
                            format3aDomain72SubmitBtn.setVisibility(View.VISIBLE);
                              // Now we are getting the answer of household farming
                              if (response.body().getResponse().getHousefarming().equalsIgnoreCase("Yes")){
                                  _details1 = true;
                                  rbYesDomain721ParticularsAns.setChecked(true);
                                  linearDomain722.setVisibility(View.VISIBLE);

                              }else{
                                  _details1 = false;
                                  rbNoDomain721ParticularsAns.setChecked(true);
                                  linearDomain722.setVisibility(View.GONE);
                                  linearDomain723.setVisibility(View.GONE);
                                  linearDomain724.setVisibility(View.GONE);
                              }


                          }else{
                            // Without a server answer, question 1 cannot be filled and the form
                            // cannot be sent, because the submit button is hidden.
                            text_filled_indicator.setVisibility(View.VISIBLE);
                            format3aDomain72SubmitBtn.setVisibility(View.GONE);

                            Toast.makeText(Format3a_domain7_2.this, "Household involved in farming is not Available.", Toast.LENGTH_SHORT).show();
                          }
                      }else {
                      // Any status other than 200 leaves the form as it was and only shows a
                      // toast.
                      Toast.makeText(Format3a_domain7_2.this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
                      }

                  }

                  @Override
                  public void onFailure(Call<HouseholdFarmingResponse> call, Throwable t) {
                      // A network failure is logged through Timber and reported with a toast;
                      // nothing on the form changes.
                      Timber.i("onFailure : " + t.getMessage());
                      Toast.makeText(Format3a_domain7_2.this, getResources().getString(R.string.msg_temporarily_unavailable), Toast.LENGTH_SHORT).show();
                  }
              });

            }catch (Exception e){
                // Catches errors thrown while building or queuing the request, not errors that
                // occur in the callbacks.
                e.printStackTrace();
                Toast.makeText(this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
            }

        }else{
            promptInternetConnect();
        }
    }



    // Saves the answers to the local database
    private void offline_villageData() {

        // One model object is filled with the shared fields and reused for every insert below.
        // Only the question number and its answer change between the addForm3aVillage calls.
        Form3aVillageModel form3aVillageModel = new Form3aVillageModel();
        form3aVillageModel.setStatecode(_stateCode);
        form3aVillageModel.setDistrictcode(_districtCode);
        form3aVillageModel.setBlockcode(_blockCode);
        form3aVillageModel.setGpcode(_gpCode);
        form3aVillageModel.setVillageid(_villageCode);
        form3aVillageModel.setDomain(7);
        form3aVillageModel.setMonitorableindicator("7.2");

        // Set household details in database..
        form3aVillageModel.setHh_no_addr(Paper.book().exist("hh_no_addr") ? (String) Paper.book().read("hh_no_addr", "") : "");
        form3aVillageModel.setHh_head(Paper.book().exist("hh_head") ? (String) Paper.book().read("hh_head", "") : "");
        form3aVillageModel.setHh_members(Paper.book().exist("hh_members") ? (String) Paper.book().read("hh_members", "") : "");
        form3aVillageModel.setHh_mo(Paper.book().exist("hh_mo") ? (String) Paper.book().read("hh_mo", "") : "");
        form3aVillageModel.setCategory(Paper.book().exist("category") ? (String) Paper.book().read("category", "") : "");
        form3aVillageModel.setCreatedby(_userId);

        // Replace the answers already stored for this household
        boolean insert_more = false;
        // Any 7.2 rows stored for this gp, village and household are removed, so edited answers
        // reach the local table as well as the upload.
        List<Form3aVillageModel> users = myAppDatabase.myDao().getForm3aVillageData();
        // Rows are matched the same way as when the form is loaded. A second submit for the same
        // household therefore replaces its rows instead of adding a second set.
        if (users.size()>0){
            for (int i=0; i<users.size(); i++){
                if (_gpCode.equals(users.get(i).getGpcode()) && _villageCode.equals(users.get(i).getVillageid())){
                    if (users.get(i).getMonitorableindicator().equals("7.2")){
                       if (users.get(i).getHh_no_addr().equals(Paper.book().read("hh_no_addr", ""))){
                           myAppDatabase.myDao().deleteForm3aVillageModel(users.get(i));
                      }
                    }
                }
            }
        }

        if (!insert_more){
            form3aVillageModel.setVillageQuery(91);
            // Question 1 is stored on every save, from _details1.
            form3aVillageModel.setVillageQueryAns((_details1 ? "Yes" : "No"));
            myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);

            // Local rows follow the chain of questions: 92 only when Q1 is Yes, 93 only when Q2 is
            // No, and 94 only when Q2 is No and Q3 is Yes. For example, Yes, No, Yes stores 91, 92,
            // 93 and 94, while a No on Q1 stores 91 alone.
            if (rbYesDomain721ParticularsAns.isChecked()){
                // Stored only when question 1 is Yes. Validation has already ensured that a
                // question 2 radio is checked by this point.
                form3aVillageModel.setVillageQuery(92);
                form3aVillageModel.setVillageQueryAns((_details2 ? "Yes" : "No"));
                myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);
            }


            if (rbYesDomain721ParticularsAns.isChecked() && rbNoDomain722ParticularsAns.isChecked()){
                // Stored only when question 1 is Yes and question 2 is No, the only case in which
                // question 3 is shown.
                form3aVillageModel.setVillageQuery(93);
                form3aVillageModel.setVillageQueryAns((_details3 ? "Yes" : "No"));
                myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);
            }

            if (rbYesDomain721ParticularsAns.isChecked() && rbNoDomain722ParticularsAns.isChecked() && rbYesDomain723ParticularsAns.isChecked()){
                form3aVillageModel.setVillageQuery(94);
                // The question 4 text is stored exactly as typed, without trimming.
                form3aVillageModel.setVillageQueryAns(edtFormat3aDomain72Status4.getText().toString());
                myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);
            }

        }


    }



    // Calling to the onRadioButtonClicked3a_72_q_1 method here
    public void onRadioButtonClicked3a_72_q_1(View view) {
        // Is the button now checked?
        boolean checked = ((RadioButton) view).isChecked();

        // Check which radio button was clicked
        switch (view.getId()) {
            // Only a button that is now checked has any effect. Yes shows question 2. No hides
            // questions 2, 3 and 4 but leaves _details2, _details3 and their radios unchanged; the
            // save and the upload ignore these because they test question 1 first.
            case R.id.rb_yes_domain7_2_1_particulars_ans:
                if (checked) {
                    _details1 = true;
                    linearDomain722.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.rb_no_domain7_2_1_particulars_ans:
                if (checked) {
                    _details1 = false;
                    linearDomain722.setVisibility(View.GONE);
                    linearDomain723.setVisibility(View.GONE);
                    linearDomain724.setVisibility(View.GONE);
                }
                break;
        }
    }


    // Calling to the onRadioButtonClicked3a_72_q_2 method here
    public void onRadioButtonClicked3a_72_q_2(View view) {
        // Is the button now checked?
        boolean checked = ((RadioButton) view).isChecked();

        // Check which radio button was clicked
        switch (view.getId()) {
            // Yes on question 2 ends the chain and hides questions 3 and 4. No shows question 3
            // and leaves the question 4 panel as it was.
            case R.id.rb_yes_domain7_2_2_particulars_ans:
                if (checked) {
                    _details2 = true;
                    linearDomain723.setVisibility(View.GONE);
                    linearDomain724.setVisibility(View.GONE);
                }
                break;

            case R.id.rb_no_domain7_2_2_particulars_ans:
                if (checked) {
                    _details2 = false;
                    linearDomain723.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    // Calling to the onRadioButtonClicked3a_72_q_3 method
    public void onRadioButtonClicked3a_72_q_3(View view) {
        // Is the button now checked?
        boolean checked = ((RadioButton) view).isChecked();

        // Check which radio button was clicked
        switch (view.getId()) {
            // Yes on question 3 shows the question 4 text, which submit then requires to be 2 to
            // 50 characters long. No hides the text but keeps what was typed, which is then
            // neither saved nor sent.
            case R.id.rb_yes_domain7_2_3_particulars_ans:
                if (checked) {
                    _details3 = true;
                    linearDomain724.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.rb_no_domain7_2_3_particulars_ans:
                if (checked) {
                    _details3 = false;
                    linearDomain724.setVisibility(View.GONE);
                }
                break;
        }
    }




    /**
     * Sends the answers as one JSON object. On HTTP 200 it deletes this household's local 7.2 rows
     * and closes the activity. The progress dialog blocks touches outside it until a reply, a
     * failure or a build error dismisses it.
     */
    private void submit_format3a_data() {
        if (DetectConnection.checkInternetConnection(Format3a_domain7_2.this)) {

            final ProgressDialog progressDialog = new ProgressDialog(Format3a_domain7_2.this);
            progressDialog.setMessage("Please Wait...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();

            try {

                JSONObject jsonObject = new JSONObject();

                // The JSON Json Array Object Started
                try {
                    // A null or empty code is sent as an empty string, so every key is always
                    // present in the body.
                    jsonObject.put("statecode", TextUtils.isEmpty(_stateCode) ? "" : _stateCode);
                    jsonObject.put("districtcode", TextUtils.isEmpty(_districtCode) ? "" : _districtCode);
                    jsonObject.put("blockcode", TextUtils.isEmpty(_blockCode) ? "" : _blockCode);
                    jsonObject.put("gpcode", TextUtils.isEmpty(_gpCode) ? "" : _gpCode);
                    jsonObject.put("villagecode", TextUtils.isEmpty(_villageCode) ? "" : _villageCode);
                    jsonObject.put("createdby", TextUtils.isEmpty(_userId) ? "" : _userId);
                    // The domain is sent as the string "7". hh_details is always "No".
                    jsonObject.put("domain", "7");
                    jsonObject.put("hh_details", "No");
                    // Household details
                    jsonObject.put("hh_no_addr", Paper.book().exist("hh_no_addr") ? (String) Paper.book().read("hh_no_addr", "") : "");
                    jsonObject.put("hh_head", Paper.book().exist("hh_head") ? (String) Paper.book().read("hh_head", "") : "");
                    jsonObject.put("hh_members", Paper.book().exist("hh_members") ? (String) Paper.book().read("hh_members", "") : "");
                    jsonObject.put("hh_mo", Paper.book().exist("hh_mo") ? (String) Paper.book().read("hh_mo", "") : "");
                    jsonObject.put("category", Paper.book().exist("category") ? (String) Paper.book().read("category", "") : "");
                    jsonObject.put("monitorableindicator", "7.2");

                    // format_3_details is an array of entries, each holding a villageQuery number
                    // as a string and its answer.
                    JSONArray dataArray = new JSONArray();
                    JSONObject jsonObject1 = new JSONObject();

                    try {
                        jsonObject1.put("villageQuery", "91");
                        jsonObject1.put("villageQueryAns", _details1 ? "Yes" : "No");
                        dataArray.put(jsonObject1);

                        // The upload follows the same chain as the local rows: 92 after a Yes on Q1,
                        // 93 after a No on Q2 too, and 94 only with a Yes on Q3.
                        if (rbYesDomain721ParticularsAns.isChecked() && (rbNoDomain722ParticularsAns.isChecked() || rbYesDomain722ParticularsAns.isChecked())) {
                            // A new JSONObject is created for each entry, because the array keeps
                            // the object it was given. Reusing jsonObject1 would change the
                            // entries already added.
                            jsonObject1 = new JSONObject();
                            jsonObject1.put("villageQuery", "92");
                            jsonObject1.put("villageQueryAns", _details2 ? "Yes" : "No");
                            dataArray.put(jsonObject1);
                        }


                        // For example, Yes, No, Yes sends 91 Yes, 92 No, 93 Yes and 94 with the
                        // text. Yes, Yes sends only 91 and 92, and No sends 91 alone, the same set
                        // the local save stores.
                        if (rbYesDomain721ParticularsAns.isChecked() && rbNoDomain722ParticularsAns.isChecked() && (rbNoDomain723ParticularsAns.isChecked() || rbYesDomain723ParticularsAns.isChecked())){
                            jsonObject1 = new JSONObject();
                            jsonObject1.put("villageQuery", "93");
                            jsonObject1.put("villageQueryAns", _details3 ? "Yes" : "No");
                            dataArray.put(jsonObject1);
                            // Whether question 4 is sent depends on _details3, which the question
                            // 3 radio handler and the stored rows keep in step with the radios.
                            if (_details3) {
                                jsonObject1 = new JSONObject();
                                jsonObject1.put("villageQuery", "94");
                                jsonObject1.put("villageQueryAns", edtFormat3aDomain72Status4.getText().toString());
                                dataArray.put(jsonObject1);

                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        jsonObject.put("format_3_details", dataArray);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } catch (JSONException e) {
                    // If the top-level fields cannot be written, the dialog is closed and the
                    // method returns before any request is made.
                    progressDialog.dismiss();
                    Toast.makeText(Format3a_domain7_2.this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                    return;
                }
                // The JSON Json Array Object Ended

                RequestBody myreqbody = null;
                try {
                    // The object is written out, parsed again and written once more. The resulting
                    // string is sent as a UTF-8 JSON body.
                    myreqbody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), (new JSONObject(String.valueOf(jsonObject)).toString()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Gson gson = new GsonBuilder().setLenient().create();

                Retrofit retrofit = new Retrofit.Builder().baseUrl(AppConstantForJava.JAVA_BASE_URL).addConverterFactory(GsonConverterFactory.create(gson)).build();
                APIInterface service = retrofit.create(APIInterface.class);

                // The server's reply is read as a CommonResponse, whose getResponse text is shown
                // to the user after a 200.
                Call<CommonResponse> arrayListCall = service.upload_form3a_data(myreqbody);

                arrayListCall.enqueue(new Callback<CommonResponse>() {
                    @Override
                    public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {

                        int statusCode = response.code();
                        // The dialog is dismissed before the status is checked, so it closes on
                        // every reply, successful or not.
                        progressDialog.dismiss();
                        if (statusCode == 200){
                            Toast.makeText(Format3a_domain7_2.this, response.body().getResponse(), Toast.LENGTH_SHORT).show();
                            // Now we will delete the table

                            List<Form3aVillageModel> form3alist = myAppDatabase.myDao().getForm3aVillageData();
                            // Delete this household's stored 7.2 rows
                            for (int i=0; i<form3alist.size(); i++){
                                // Rows that do not match the gp, the village, indicator 7.2 and
                                // the household number are skipped. Each match is deleted by
                                // passing a new model that carries only the stored row's id.
                                if (!(_gpCode.equals(form3alist.get(i).getGpcode()) && _villageCode.equals(form3alist.get(i).getVillageid())
                                        && "7.2".equals(form3alist.get(i).getMonitorableindicator()) && Paper.book().read("hh_no_addr", "").equals(form3alist.get(i).getHh_no_addr()))) {
                                    continue;
                                }
                                Form3aVillageModel form3aVillageModel = new Form3aVillageModel();
                                form3aVillageModel.setId(form3alist.get(i).getId());
                                myAppDatabase.myDao().deleteForm3aVillageModel(form3aVillageModel);
                            }
                            // The activity closes only after a 200. Any other outcome keeps it
                            // open, with the local rows still saved.
                            finish();

                        }else{
                            Toast.makeText(Format3a_domain7_2.this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onFailure(Call<CommonResponse> call, Throwable t) {
                        // On a network failure the dialog closes and the local rows are kept, so
                        // the answers are still there for another attempt.
                        progressDialog.dismiss();
                        Timber.i("onFailure : " + t.getMessage());
                        Toast.makeText(Format3a_domain7_2.this, getResources().getString(R.string.msg_temporarily_unavailable), Toast.LENGTH_SHORT).show();
                    }
                });

            } catch (Exception e) {
                // Errors while building the request close the dialog; the rows already saved
                // locally are left in place.
                progressDialog.dismiss();
                e.printStackTrace();
                Toast.makeText(Format3a_domain7_2.this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();

            }

        } else {
            promptInternetConnect();
        }
    }


    /**
     * Shows a dialog that cannot be cancelled and tells the user there is no internet. OK only
     * closes it; nothing is retried automatically.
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

    @Override
    protected void onDestroy() {
        // Closes the Room database opened in initview before the activity is destroyed.
        myAppDatabase.close();
        super.onDestroy();
    }
}
