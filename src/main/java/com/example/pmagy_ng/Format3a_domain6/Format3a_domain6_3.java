/*
 * Collects one household's answers to indicator 6.3 as three queries: 81 (electricity connection),
 * 82 (at least one LED bulb, asked only when 81 is No) and 83 (free text, when both are No). On
 * start it reads location codes from shared preferences, asks the server for the household's
 * electricity status and restores answers saved earlier in the local Room table. Household details
 * such as hh_no_addr come from the Paper store. Saved rows are matched on gp code, village code,
 * indicator "6.3" and hh_no_addr. Submitting validates the radios, rewrites the local rows and
 * posts the same answers as JSON; only a 200 reply deletes the local rows and closes the screen.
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
import com.example.pmagy_ng.viewModel.householdelectricity.HouseholdElectricityResponse;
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

public class Format3a_domain6_3 extends AppCompatActivity {
    private EditText edtFormat3aDomain63Status3;
    private TextView text_filled_indicator;
    private Button format3aDomain63SubmitBtn;
    /**
     * Filled from shared preferences in initview with "" as the default. Only _hh_id can stay
     * null, when the form3a_hh_id key is missing, and it is then passed as null to the status
     * request.
     */
    private String _userId=null,_stateCode=null,_districtCode=null,_blockCode=null,_gpCode=null,_villageCode=null,_hh_id=null;
    private LinearLayout linearDomain131Particulars,linearDomain632,linearDomain633;
    private RadioButton rbYesDomain631ParticularsAns,rbNoDomain631ParticularsAns,rbYesDomain632ParticularsAns,rbNoDomain632ParticularsAns;
    /**
     * Opened in initview and closed in onDestroy. Because main-thread queries are allowed, every
     * DAO call here runs synchronously where it is made, including inside the network callbacks.
     */
    private MyAppDatabase myAppDatabase;
    /**
     * Both flags start false, so "No" is saved and sent for a question unless a Yes click, the
     * server's answer or a restored Yes set the flag.
     */
    private boolean _details1 = false;
    private boolean _details2 = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_format3a_domain6_3);
        initview();
    }

    @Override
    protected void onDestroy() {
        if (myAppDatabase != null) {
            myAppDatabase.close();
        }
        super.onDestroy();
    }

    private void initview() {
        myAppDatabase = Room.databaseBuilder(this, MyAppDatabase.class, "userdb")
                .allowMainThreadQueries()   //Allows room to do operation on main thread
                .build();

        linearDomain131Particulars=findViewById(R.id.linear_domain_1_3_1_particulars);

        rbYesDomain631ParticularsAns=findViewById(R.id.rb_yes_domain6_3_1_particulars_ans);
        rbNoDomain631ParticularsAns=findViewById(R.id.rb_no_domain6_3_1_particulars_ans);

        linearDomain632=findViewById(R.id.linear_domain_63_2);
        rbYesDomain632ParticularsAns=findViewById(R.id.rb_yes_domain6_3_2_particulars_ans);
        rbNoDomain632ParticularsAns=findViewById(R.id.rb_no_domain6_3_2_particulars_ans);


        linearDomain633=findViewById(R.id.linear_domain63_3);
        edtFormat3aDomain63Status3=findViewById(R.id.edt_format3a_domain6_3_status_3);




        format3aDomain63SubmitBtn=findViewById(R.id.format3a_domain_6_3_submit_btn);
        text_filled_indicator=findViewById(R.id.text_filled_indicator);


        SharedPreferences pref = getApplicationContext().getSharedPreferences("pmagy", Context.MODE_PRIVATE);

        // The question 81 radios cannot be toggled by touch, so that answer comes only from the
        // server's reply or from restored rows. The question 82 radios stay clickable.
        rbYesDomain631ParticularsAns.setClickable(false);
        rbNoDomain631ParticularsAns.setClickable(false);

        _userId = pref.getString("UserId", "");
        _stateCode = pref.getString("StateCode", "");
        _districtCode = pref.getString("DistrictCode", "");
        _blockCode = pref.getString("form3a_blockcode", "");
        _gpCode = pref.getString("form3a_gpcode", "");
        _villageCode = pref.getString("form3a_villagecode", "");
        // A missing household id shows a toast, but setup goes on and the status request below is
        // still sent with a null id.
        if (pref.contains("form3a_hh_id")){
            _hh_id = pref.getString("form3a_hh_id", "");
        }else {
            Toast.makeText(this, "HH_id is not Available", Toast.LENGTH_SHORT).show();
        }

        // The request is asynchronous, so the restore loop below runs first. When the reply
        // arrives on the main thread, it overwrites the restored answer to question 81 and the
        // section visibility tied to it.
        householdElectricity(_stateCode, _gpCode, _villageCode, _hh_id);

        format3aDomain63SubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the question 81 radios not clickable, this check fails when neither the
                // server nor a restored row has checked one.
                if (!rbYesDomain631ParticularsAns.isChecked() && !rbNoDomain631ParticularsAns.isChecked()) {
                    Toast.makeText(Format3a_domain6_3.this, "Please Select the house have electricity connection...", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Question 82 is required only when 81 is No. With 81 Yes, its radios are ignored
                // here and in the later steps, even if one is still checked.
                if (rbNoDomain631ParticularsAns.isChecked() && !rbNoDomain632ParticularsAns.isChecked() && !rbYesDomain632ParticularsAns.isChecked()) {
                    Toast.makeText(Format3a_domain6_3.this, "Please Select the house using at least one LED bulb...", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The text field is required only when both answers are No. Blank-only text is
                // rejected, and the 2 to 50 limit counts the text as typed, including spaces.
                if (rbNoDomain631ParticularsAns.isChecked() && rbNoDomain632ParticularsAns.isChecked()){
                    if (edtFormat3aDomain63Status3.getText().toString().trim().length() == 0) {
                        edtFormat3aDomain63Status3.setError("Please fill out this field");
                        return;
                    }else if(edtFormat3aDomain63Status3.getText().toString().length()<2 || edtFormat3aDomain63Status3.getText().toString().length()>50){
                        edtFormat3aDomain63Status3.setError("Minimum 2 & Maximum 50 characters required.");

                        return;
                    }
                }


                // The answers are stored in Room first and uploaded second. A successful upload
                // then deletes this household's 6.3 rows, so a failed upload leaves this
                // household's rows in place.
                offline_villageData();
                submit_format3a_data();
            }
        });

        // Scans every saved Form3a row and applies this household's 6.3 rows, setting radios,
        // flags and visible sections as if the user had answered.
        List<Form3aVillageModel> users =myAppDatabase.myDao().getForm3aVillageData();
        if (users.size() > 0) {
            for (int i = 0; i < users.size(); i++) {
                // Rows of other households or indicators in the same village are skipped. The
                // hh_no_addr compared is read from Paper with "" as the default.
                if (_gpCode.equals(users.get(i).getGpcode()) && _villageCode.equals(users.get(i).getVillageid())&& users.get(i).getMonitorableindicator().equals("6.3") && users.get(i).getHh_no_addr().equals(Paper.book().read("hh_no_addr", ""))) {

                    if (users.get(i).getVillageQuery()==81) {
                        // Only the exact text "Yes" counts. Any other stored answer restores No
                        // and leaves _details1 at its current value, which is false unless
                        // something set it earlier.
                        if (users.get(i).getVillageQueryAns().equals("Yes")) {
                            _details1 = true;
                            rbYesDomain631ParticularsAns.setChecked(true);
                            linearDomain632.setVisibility(View.GONE);
                            linearDomain633.setVisibility(View.GONE);
                        } else {
                            rbNoDomain631ParticularsAns.setChecked(true);
                            linearDomain632.setVisibility(View.VISIBLE);

                        }
                    }

                    if (users.get(i).getVillageQuery()==82) {
                        // As with 81, only an exact "Yes" sets the flag. Otherwise the No radio is
                        // checked and the text section is shown.
                        if (users.get(i).getVillageQueryAns().equals("Yes")) {
                            _details2 = true;
                            rbYesDomain632ParticularsAns.setChecked(true);
                            linearDomain633.setVisibility(View.GONE);
                        } else {
                            linearDomain633.setVisibility(View.VISIBLE);
                            rbNoDomain632ParticularsAns.setChecked(true);


                        }
                    }

                    if (users.get(i).getVillageQuery()==83) {
                        // The saved text is put back as typed. Its section becomes visible only
                        // through a restored 82 No row.
                        edtFormat3aDomain63Status3.setText(users.get(i).getVillageQueryAns());

                    }
                }
            }
        }
    }

    /**
     * Fetches whether the household has an electricity connection. Without a connection it only
     * shows the dialog, and the form keeps what was restored. A status of true shows the submit
     * button and answers question 81. A status of false hides the submit button, so the household
     * cannot be submitted from this screen.
     */
    private void householdElectricity(String state_code, String gp_code, String vill_code, String hh_id) {
        if (DetectConnection.checkInternetConnection(this)) {
            try {
                // setLenient lets Gson accept loosely formed JSON in the reply.
                Gson gson = new GsonBuilder()
                        .setLenient()
                        .create();
                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl(AppConstantForJava.JAVA_BASE_URL)
                        .addConverterFactory(GsonConverterFactory.create(gson))
                        .build();
                APIInterface service = retrofit.create(APIInterface.class);

                Call<HouseholdElectricityResponse> arrayListCall = service.
                        getHouseholdElectricity(state_code, gp_code, vill_code, hh_id);
                arrayListCall.enqueue(new Callback<HouseholdElectricityResponse>() {
                    @Override
                    public void onResponse(Call<HouseholdElectricityResponse> call, Response<HouseholdElectricityResponse> response) {
                        if (response.code() == 200) {
                            // On a 200 the body is read without a null check, and the status flag
                            // decides between the answered form and the not-available state.
                            if (response.body().getResponse().getStatus()){
                                format3aDomain63SubmitBtn.setVisibility(View.VISIBLE);
                                text_filled_indicator.setVisibility(View.GONE);
                                // Matching ignores case, so "YES" or "yes" gives Yes, while the
                                // restore loop needs the exact "Yes". Any other text, including
                                // "No", checks No and shows question 82.
                                if (response.body().getResponse().getHouseelectricity().equalsIgnoreCase("Yes")) {
                                    _details1 = true;
                                    rbYesDomain631ParticularsAns.setChecked(true);
                                    linearDomain632.setVisibility(View.GONE);
                                    linearDomain633.setVisibility(View.GONE);
                                } else {
                                    // Unlike the restore path, this No branch resets _details1, so
                                    // a restored Yes is overridden.
                                    _details1 = false;
                                    rbNoDomain631ParticularsAns.setChecked(true);
                                    linearDomain632.setVisibility(View.VISIBLE);

                                }

                            }else {
                                format3aDomain63SubmitBtn.setVisibility(View.GONE);
                                text_filled_indicator.setVisibility(View.VISIBLE);
                                Toast.makeText(Format3a_domain6_3.this, "Electricity connection is not Available.", Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            // A non-200 reply leaves the form and the submit button as they were.
                            Toast.makeText(Format3a_domain6_3.this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();

                        }
                    }

                    @Override
                    public void onFailure(Call<HouseholdElectricityResponse> call, Throwable t) {
                        Timber.i("onFailure : " + t.getMessage());
                        Toast.makeText(Format3a_domain6_3.this, getResources().getString(R.string.msg_temporarily_unavailable), Toast.LENGTH_SHORT).show();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, getResources().getString(R.string.something_problem) + "\n" + e.getMessage(), Toast.LENGTH_SHORT).show();
            }


        }else { promptInternetConnect(); }
    }

    //Room database collect data offline
    private void offline_villageData(){
        // One model object is filled with the household and location fields. It is then saved once
        // per answered query, with only the query id and answer changed between saves.
        Form3aVillageModel form3aVillageModel =new Form3aVillageModel();
        form3aVillageModel.setStatecode(_stateCode);
        form3aVillageModel.setDistrictcode(_districtCode);
        form3aVillageModel.setBlockcode(_blockCode);
        form3aVillageModel.setGpcode(_gpCode);
        form3aVillageModel.setVillageid(_villageCode);
        form3aVillageModel.setDomain(6);
        form3aVillageModel.setMonitorableindicator("6.3");

        // Each Paper key is read only if it exists; otherwise "" is stored.
        form3aVillageModel.setHh_no_addr(Paper.book().exist("hh_no_addr")?Paper.book().read("hh_no_addr",""):"");
        form3aVillageModel.setHh_head(Paper.book().exist("hh_head")?Paper.book().read("hh_head",""):"");
        form3aVillageModel.setHh_members(Paper.book().exist("hh_members")?Paper.book().read("hh_members",""):"");
        form3aVillageModel.setHh_mo(Paper.book().exist("hh_mo")?Paper.book().read("hh_mo",""):"");
        form3aVillageModel.setCategory(Paper.book().exist("category")?Paper.book().read("category",""):"");

        form3aVillageModel.setCreatedby(_userId);
        // status is never set to true on any path, so the insert block below always runs.
        boolean status = false;
        List<Form3aVillageModel> users =myAppDatabase.myDao().getForm3aVillageData();
        if (users.size() > 0) {
            for (int i = 0; i < users.size(); i++) {
                // Uses the same four-part key as the restore loop and the delete after upload, so
                // a change to the match must be made in all three places.
                if (_gpCode.equals(users.get(i).getGpcode()) && _villageCode.equals(users.get(i).getVillageid())  && users.get(i).getMonitorableindicator().equals("6.3") && users.get(i).getHh_no_addr().equals(Paper.book().read("hh_no_addr", ""))) {
                    myAppDatabase.myDao().deleteForm3aVillageModel(users.get(i));
                } else {
                    status = false;
                }
            }
        } else {
            status = false;
        }

        // Rows this household already had for indicator 6.3 are removed above, so a later submit
        // stores the new answers locally too.
        if (!status) {
            // Question 81 is always saved, taken from _details1 rather than from the radios.
            form3aVillageModel.setVillageQuery(81);
            form3aVillageModel.setVillageQueryAns(_details1?"Yes":"No");
            myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);

            // Saved whenever 81's No radio is checked. Validation in the submit handler already
            // blocks the case where no question 82 radio is checked.
            if (rbNoDomain631ParticularsAns.isChecked()) {
                form3aVillageModel.setVillageQuery(82);
                form3aVillageModel.setVillageQueryAns(_details2?"Yes":"No");
                myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);
            }
            // The text row depends on the two No radios, not on _details2.
            if (rbNoDomain631ParticularsAns.isChecked() && rbNoDomain632ParticularsAns.isChecked()) {
                form3aVillageModel.setVillageQuery(83);
                form3aVillageModel.setVillageQueryAns(edtFormat3aDomain63Status3.getText().toString());
                myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);
            }
        }
    }

    /**
     * Handles a click on a question 81 radio, keeping _details1 and the follow-up sections in step
     * with the choice. Choosing Yes hides both sections but keeps the question 82 radio and the
     * text. Submit then ignores them because it tests the question 81 No radio.
     */
    public void onRadioButtonClicked3a_63_q_1(View view) {
        // Is the button now checked?
        boolean checked = ((RadioButton) view).isChecked();

        // Check which radio button was clicked
        switch (view.getId()){
            case R.id.rb_yes_domain6_3_1_particulars_ans:
                // Only a click that leaves the radio checked changes state, and the clicked view's
                // id picks the branch.
                if (checked) {
                    _details1 = true;
                    linearDomain632.setVisibility(View.GONE);
                    linearDomain633.setVisibility(View.GONE);

                }
                break;
            case R.id.rb_no_domain6_3_1_particulars_ans:
                if (checked) {
                    _details1 = false;
                    linearDomain632.setVisibility(View.VISIBLE);



                }
                break;
        }
    }

    /**
     * Handles a click on a question 82 radio. Yes hides the text section but keeps its text, which
     * the upload then omits because it sends 83 only while _details2 is false.
     */
    public void onRadioButtonClicked3a_63_q_2(View view) {
        // Is the button now checked?
        boolean checked = ((RadioButton) view).isChecked();

        // Check which radio button was clicked
        switch (view.getId()){
            case R.id.rb_yes_domain6_3_2_particulars_ans:
                if (checked) {
                    _details2 = true;
                    linearDomain633.setVisibility(View.GONE);


                }
                break;
            case R.id.rb_no_domain6_3_2_particulars_ans:
                if (checked) {
                    _details2 = false;
                    linearDomain633.setVisibility(View.VISIBLE);




                }
                break;
        }
    }

    // Server api call to upload all data
    private void submit_format3a_data() {
        // Builds the upload JSON from the current form state and posts it while a progress dialog
        // shows. Without a connection it shows the dialog and returns, keeping the rows
        // offline_villageData has just saved for a later submit. Each completion and error path
        // after the dialog is shown dismisses it.
        if (DetectConnection.checkInternetConnection(this)) {
            final ProgressDialog progress = new ProgressDialog(this);
            progress.setMessage("Please Wait...");
            progress.setCanceledOnTouchOutside(false);
            progress.show();
            try {
                JSONObject jsonObject = new JSONObject();
                JSONObject jsonObject1 = null;
                try {
                    // TextUtils.isEmpty is true for both null and "", so each location key is
                    // always present, as "" when unset.
                    jsonObject.put("statecode", TextUtils.isEmpty(_stateCode) ? "" : _stateCode);
                    jsonObject.put("districtcode", TextUtils.isEmpty(_districtCode) ? "" : _districtCode);
                    jsonObject.put("blockcode", TextUtils.isEmpty(_blockCode) ? "" : _blockCode);
                    jsonObject.put("gpcode", TextUtils.isEmpty(_gpCode) ? "" : _gpCode);
                    jsonObject.put("villagecode", TextUtils.isEmpty(_villageCode) ? "" : _villageCode);
                    jsonObject.put("createdby", TextUtils.isEmpty(_userId) ? "" : _userId);
                    // Domain goes out as the string "6" while local rows store the int 6.
                    // hh_details is always "No" from this screen.
                    jsonObject.put("domain", "6");
                    jsonObject.put("hh_details", "No");
                    jsonObject.put("hh_no_addr", Paper.book().exist("hh_no_addr")?Paper.book().read("hh_no_addr",""):"");
                    jsonObject.put("hh_head", Paper.book().exist("hh_head")?Paper.book().read("hh_head",""):"");
                    jsonObject.put("hh_members", Paper.book().exist("hh_members")?Paper.book().read("hh_members",""):"");
                    jsonObject.put("hh_mo", Paper.book().exist("hh_mo")?Paper.book().read("hh_mo",""):"");
                    jsonObject.put("category", Paper.book().exist("category")?Paper.book().read("category",""):"");
                    jsonObject.put("monitorableindicator", "6.3");

                    // Holds one object per answered query, each with the query id as a string and
                    // its answer.
                    JSONArray jsonArray = new JSONArray();
                    try {
                        jsonObject1 = new JSONObject();
                        jsonObject1.put("villageQuery", "81");
                        jsonObject1.put("villageQueryAns", _details1 == true ? "Yes" : "No");
                        jsonArray.put(jsonObject1);

                        // Query 82 is sent only when there is no electricity and an LED radio is
                        // checked, and 83 only when the LED answer is No. For example, No electricity, No LED and text "abc"
                        // send 81 No, 82 No and 83 "abc". Electricity Yes sends 81 alone.
                        if (rbNoDomain631ParticularsAns.isChecked() && (rbNoDomain632ParticularsAns.isChecked() || rbYesDomain632ParticularsAns.isChecked())) {
                            jsonObject1 = new JSONObject();
                            jsonObject1.put("villageQuery", "82");
                            jsonObject1.put("villageQueryAns", _details2 ==true ? "Yes" : "No");
                            jsonArray.put(jsonObject1);

                            // Here the text row follows _details2, while the local save and the
                            // validation test the two No radios. Both agree when the question 82
                            // radios and the flag are in step.
                            if (!_details2) {
                                jsonObject1 = new JSONObject();
                                jsonObject1.put("villageQuery", "83");
                                jsonObject1.put("villageQueryAns", edtFormat3aDomain63Status3.getText().toString());
                                jsonArray.put(jsonObject1);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        jsonObject.put("format_3_details", jsonArray);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    RequestBody myreqbody = null;
                    try {
                        // The object is serialised, parsed and serialised again, giving the same
                        // JSON text, which is sent as a UTF-8 JSON body.
                        myreqbody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new JSONObject(String.valueOf(jsonObject)).toString());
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
                    // The call runs asynchronously, so the callbacks below run after this method
                    // has returned.
                    arrayListCall.enqueue(new Callback<CommonResponse>() {
                        @Override
                        public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                            int statusCode = response.code();
                            progress.dismiss();
                            if (statusCode == 200) {

                                // The toast shows the server's own response text.
                                Toast.makeText(Format3a_domain6_3.this, response.body().getResponse(), Toast.LENGTH_SHORT).show();
                                    List<Form3aVillageModel> form3alist = myAppDatabase.myDao().getForm3aVillageData();
                                    for (int i = 0; i < form3alist.size(); i++) {
                                        // The constant and the Paper value sit on the left of
                                        // equals, so a row with a null indicator or address simply
                                        // does not match.
                                        if (_gpCode.equals(form3alist.get(i).getGpcode()) && _villageCode.equals(form3alist.get(i).getVillageid()) && "6.3".equals(form3alist.get(i).getMonitorableindicator()) && Paper.book().read("hh_no_addr", "").equals(form3alist.get(i).getHh_no_addr())) {
                                        // Each matching row is deleted through a fresh model that
                                        // carries only that row's id.
                                        Form3aVillageModel form3aVillageModel = new Form3aVillageModel();
                                        form3aVillageModel.setId(form3alist.get(i).getId());
                                        myAppDatabase.myDao().deleteForm3aVillageModel(form3aVillageModel);
                                        }
                                    }

                                // The screen closes only after a 200. Any other outcome keeps it
                                // open with the saved rows, so the user can submit again.
                                finish();

                            } else {
                                Toast.makeText(Format3a_domain6_3.this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<CommonResponse> call, Throwable t) {
                            progress.dismiss();
                            Timber.i("onFailure : " + t.getMessage());
                            Toast.makeText(Format3a_domain6_3.this, getResources().getString(R.string.msg_temporarily_unavailable), Toast.LENGTH_SHORT).show();
                        }
                    });
                } catch (JSONException e) {
                    progress.dismiss();
                    Toast.makeText(this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            } catch (Exception e) {
                progress.dismiss();
                e.printStackTrace();
                Toast.makeText(this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
            }
        } else {
            promptInternetConnect();
        }
    }

    /**
     * Shown by both network methods when there is no connection. The dialog cannot be cancelled
     * with Back, and OK only closes it.
     */
    private void promptInternetConnect() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(R.string.title_alert_no_intenet);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setMessage(R.string.msg_alert_no_internet);
        alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }
}
