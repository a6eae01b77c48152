/*
 * Runs a screen for indicator 5.3 that asks one household two yes/no questions and, when both are
 * Yes, asks for a short text answer. Each answer is kept in the local Room table as its own row,
 * keyed by question code 74, 75 or 77. It is then sent as one JSON upload through Retrofit.
 * Location codes come from the "pmagy" shared preferences and household details from the Paper
 * book. The same key (gp code, village code, "5.3" and household number/address) is used to
 * restore, replace and delete rows. A 200 response removes the local rows and closes the screen.
 */
package com.example.pmagy_ng.Format3a_domain5;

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

/**
 * Submit runs validation, then the local save, then the upload, in that order, so the answers are
 * stored on the device even when the upload cannot start or fails.
 */
public class Format3a_domain5_3 extends AppCompatActivity {
    private LinearLayout linear_53_2, linear_53_3;
    private RadioButton rbYesDomain531ParticularsAns , rbNoDomain531ParticularsAns;
    private RadioButton rbYesDomain532ParticularsAns , rbNoDomain532ParticularsAns;
    private EditText edtFormat3aDomain553Status4;
    private Button format3aDomain53SubmitBtn;
    private MyAppDatabase myAppDatabase;

    /**
     * Each value is read once in onCreate. A missing key falls back to "" through getString, so
     * _gpCode and _villageCode are strings before the equals calls in the restore, replace and
     * delete loops.
     */
    private String _userId = null, _stateCode = null, _districtCode = null, _blockCode = null, _gpCode = null ,_villageCode = null ;

    /**
     * These answers are set by the radio click handlers below. Restoring saved rows calls
     * setChecked, which does not fire them, so the restore sets them by hand on Yes.
     */
    private boolean _details1 = false, _details2 = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_format3a_domain5_3);

        linear_53_2 = findViewById(R.id.linear_53_2);
        linear_53_3 = findViewById(R.id.linear_53_3);
        rbYesDomain531ParticularsAns = findViewById(R.id.rb_yes_domain5_3_1_particulars_ans);
        rbNoDomain531ParticularsAns = findViewById(R.id.rb_no_domain5_3_1_particulars_ans);
        rbYesDomain532ParticularsAns = findViewById(R.id.rb_yes_domain5_3_2_particulars_ans);
        rbNoDomain532ParticularsAns = findViewById(R.id.rb_no_domain5_3_2_particulars_ans);
        edtFormat3aDomain553Status4 = findViewById(R.id.edt_format3a_domain5_53_status_4);
        format3aDomain53SubmitBtn = findViewById(R.id.format3a_domain_5_3_submit_btn);

        // Main-thread queries are allowed because every DAO call in this class (restore, replace
        // and post-upload delete) runs synchronously on the UI thread, including inside the
        // Retrofit callback. The instance is closed in onDestroy.
        myAppDatabase = Room.databaseBuilder(this, MyAppDatabase.class, "userdb")
                .allowMainThreadQueries().build();

        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences pref = getApplicationContext().getSharedPreferences("pmagy", 0); // 0 - for private mode
        // Getting values from Shared Preferences
        _userId = pref.getString("UserId", "");
        _stateCode = pref.getString("StateCode", "");
        _districtCode = pref.getString("DistrictCode", "");
        // Block, gp and village come from form3a-specific keys, while state, district and user id
        // come from general keys.
        _blockCode = pref.getString("form3a_blockcode", "");
        _gpCode = pref.getString("form3a_gpcode", "");
        _villageCode = pref.getString("form3a_villagecode", "");

        format3aDomain53SubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Validation is staged. Question 1 must be answered. Question 2 is required only
                // when question 1 is Yes. For example, No on question 1 skips both later checks
                // and goes straight to saving.
                if (!rbYesDomain531ParticularsAns.isChecked() && !rbNoDomain531ParticularsAns.isChecked()){
                    Toast.makeText(Format3a_domain5_3.this,"Please Select the household live in Kachcha/unsafe house...", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (rbYesDomain531ParticularsAns.isChecked()
                        && !rbNoDomain532ParticularsAns.isChecked() && !rbYesDomain532ParticularsAns.isChecked()){
                    Toast.makeText(Format3a_domain5_3.this,"Please Select the household eligible for a house under PMAY-G...", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The text field is checked only when questions 1 and 2 are both Yes; otherwise it
                // is neither validated nor stored.
                if(rbYesDomain531ParticularsAns.isChecked() && rbYesDomain532ParticularsAns.isChecked()){
                    // if Details is Yes -------------------
                    if(edtFormat3aDomain553Status4.getText().toString().trim().length() == 0){
                        edtFormat3aDomain553Status4.setError("Please fill out this field");
                        return;
                    }
                    // Length is measured on the untrimmed text, so the trim check above only
                    // rejects blank input. For example, "  x" has length 3 and passes both checks,
                    // while a 51-character entry is rejected here.
                    if (edtFormat3aDomain553Status4.getText().toString().length() <2 || edtFormat3aDomain553Status4.getText().toString().length() >50){
                        edtFormat3aDomain553Status4.setError("Minimum 2 & Maximum 50 characters required.");
                        return;
                    }
                }
                // ****STORE OFFLINE VERSION //////////////////
                offline_villageData();
                // *****UPLOAD DATA ///////////////////
                submit_format3a_data();
            }
        });

        /*If Already Exists Data in This Activity, Then Set Data on This Activity(Start)------*/
        List<Form3aVillageModel> user = myAppDatabase.myDao().getForm3aVillageData();
        // Every stored row is scanned, and only those matching this gp, village, indicator "5.3"
        // and the household key from Paper are applied. The row's question code selects the
        // widget: 74 is question 1, 75 is question 2 and 77 is the text field.
        if (user.size() > 0) {
            for (int i = 0; i < user.size(); i++) {
                if (_gpCode.equals(user.get(i).getGpcode()) && _villageCode.equals(user.get(i).getVillageid())
                        && user.get(i).getMonitorableindicator().equals("5.3")
                        && user.get(i).getHh_no_addr().equals(Paper.book().read("hh_no_addr").toString())) {
                    //Domain 5-----------------------------
                    if (user.get(i).getVillageQuery() == 74) {
                        if (user.get(i).getVillageQueryAns().equals("Yes")) {
                            _details1 = true;
                            rbYesDomain531ParticularsAns.setChecked(true);
                            linear_53_2.setVisibility(View.VISIBLE);
                        } else {
                            rbNoDomain531ParticularsAns.setChecked(true);
                            linear_53_2.setVisibility(View.GONE);
                            linear_53_3.setVisibility(View.GONE);
                        }
                    }
                    if (user.get(i).getVillageQuery() == 75) {
                        if (user.get(i).getVillageQueryAns().equals("Yes")) {
                            _details2 = true;
                            linear_53_3.setVisibility(View.VISIBLE);
                            rbYesDomain532ParticularsAns.setChecked(true);
                        } else {
                            rbNoDomain532ParticularsAns.setChecked(true);
                            linear_53_3.setVisibility(View.GONE);
                        }
                    }
                    if (user.get(i).getVillageQuery() == 77) {
                        // The text is restored whatever the section's visibility, so it is still
                        // in the field if the user later shows the section by choosing Yes.
                        edtFormat3aDomain553Status4.setText(user.get(i).getVillageQueryAns());
                    }
                }
            }
        }
        /*If Already Exists Data in This Activity, Then Set Data on This Activity (End)------*/

    }

    @Override
    protected void onDestroy() {
        // Closes the database opened in onCreate. Any Retrofit callback that arrives after this
        // would query a closed database.
        myAppDatabase.close();
        super.onDestroy();
    }

    /**
     * Replaces this household's 5.3 rows with the current answers. It fills one model with
     * location, household and creator fields, deletes every stored row with the same key, then
     * inserts one row per answered question. The same model object is reused, changing only the
     * question code and answer between inserts.
     */
    private void offline_villageData() {
        Form3aVillageModel villageModel = new Form3aVillageModel();

        villageModel.setStatecode(_stateCode);
        villageModel.setDistrictcode(_districtCode);
        villageModel.setBlockcode(_blockCode);
        villageModel.setGpcode(_gpCode);
        villageModel.setVillageid(_villageCode);
        villageModel.setDomain(5);
        villageModel.setMonitorableindicator("5.3");

        // Each household field falls back to "" when the Paper key is absent, so the model never
        // carries a missing value for these columns.
        villageModel.setHh_no_addr(Paper.book().exist("hh_no_addr") ? Paper.book().read("hh_no_addr","") : "");
        villageModel.setHh_head(Paper.book().exist("hh_head") ? Paper.book().read("hh_head","") : "");
        villageModel.setHh_members(Paper.book().exist("hh_members") ? Paper.book().read("hh_members","") : "");
        villageModel.setHh_mo(Paper.book().exist("hh_mo") ? Paper.book().read("hh_mo","") : "");
        villageModel.setCategory(Paper.book().exist("category") ? Paper.book().read("category","") : "");
        villageModel.setCreatedby(_userId);

        List<Form3aVillageModel> user = myAppDatabase.myDao().getForm3aVillageData();
        boolean already_exists = false;
        if (user.size() > 0) {
            for (int i = 0; i < user.size(); i++) {
                // Uses the same match as the restore loop in onCreate. Deleting all matches keeps
                // one row per question code for a household even after repeated submits.
                if (_gpCode.equals(user.get(i).getGpcode()) && _villageCode.equals(user.get(i).getVillageid())
                && user.get(i).getMonitorableindicator().equals("5.3")
                && user.get(i).getHh_no_addr().equals(Paper.book().read("hh_no_addr").toString())) {
                    // The delete call receives a new model that holds only the matched row's id,
                    // not the row itself.
                    Form3aVillageModel oldModel = new Form3aVillageModel();
                    oldModel.setId(user.get(i).getId());
                    myAppDatabase.myDao().deleteForm3aVillageModel(oldModel);
                }
            }
        }

        // Matching rows from an earlier visit are deleted above, so the current answers replace
        // them locally.
        if (!already_exists){
            // Example: answers Yes, Yes and "pucca roof" insert three rows: 74/Yes, 75/Yes and
            // 77/"pucca roof". An answer of No on question 1 inserts a single 74/No row.
            villageModel.setVillageQuery(74);
            villageModel.setVillageQueryAns(_details1 ? "Yes" : "No");
            myAppDatabase.myDao().addForm3aVillage(villageModel);
            // Locally, the question 2 row is written whenever question 1 is Yes, as in the upload.
            if (rbYesDomain531ParticularsAns.isChecked()) {
                villageModel.setVillageQuery(75);
                villageModel.setVillageQueryAns(_details2 ? "Yes" : "No");
                myAppDatabase.myDao().addForm3aVillage(villageModel);
            }
            // The text row is written only in the same both-Yes case that validation checked, so
            // text typed in a hidden section is never stored.
            if (rbYesDomain531ParticularsAns.isChecked() && rbYesDomain532ParticularsAns.isChecked()){
                villageModel.setVillageQuery(77);
                villageModel.setVillageQueryAns(edtFormat3aDomain553Status4.getText().toString());
                myAppDatabase.myDao().addForm3aVillage(villageModel);
            }
        }

    }

    /**
     * Uploads the current answers when a connection is detected, otherwise shows the no-internet
     * dialog. A progress dialog blocks outside touches until a callback or an exception dismisses
     * it.
     */
    private void submit_format3a_data() {
        if (DetectConnection.checkInternetConnection(this)) {
            final ProgressDialog pd = new ProgressDialog(Format3a_domain5_3.this);
            pd.setMessage("Please Wait...");
            pd.setCanceledOnTouchOutside(false);
            pd.show();

            try {
                JSONObject json_data = new JSONObject();
                try {
                    json_data.put("statecode", TextUtils.isEmpty(_stateCode) ? "" : _stateCode);
                    json_data.put("districtcode", TextUtils.isEmpty(_districtCode) ? "" : _districtCode);
                    json_data.put("blockcode", TextUtils.isEmpty(_blockCode) ? "" : _blockCode);
                    json_data.put("gpcode", TextUtils.isEmpty(_gpCode) ? "" : _gpCode);
                    json_data.put("villagecode", TextUtils.isEmpty(_villageCode) ? "" : _villageCode);
                    json_data.put("createdby", TextUtils.isEmpty(_userId) ? "" : _userId);
                    json_data.put("domain", "5");

                    // hh_details is sent as "No" from this screen whatever the answers.
                    json_data.put("hh_details", "No");
                    json_data.put("hh_no_addr", Paper.book().exist("hh_no_addr") ? Paper.book().read("hh_no_addr","") : "");
                    json_data.put("hh_head", Paper.book().exist("hh_head") ? Paper.book().read("hh_head","") : "");
                    json_data.put("hh_members", Paper.book().exist("hh_members") ? Paper.book().read("hh_members","") : "");
                    json_data.put("hh_mo", Paper.book().exist("hh_mo") ? Paper.book().read("hh_mo","") : "");
                    json_data.put("category", Paper.book().exist("category") ? Paper.book().read("category","") : "");
                    json_data.put("monitorableindicator", "5.3");

                    // format_3_details carries one object per answered question, using the same
                    // codes as the local rows but as strings. Example: Yes then No gives
                    // [{74,Yes},{75,No}] with no 77 entry.
                    JSONObject obj = null;
                    JSONArray array = new JSONArray();
                    try {
                        obj = new JSONObject();
                        obj.put("villageQuery", "74");
                        obj.put("villageQueryAns", _details1 ? "Yes" : "No");
                        array.put(obj);
                        // Hiding a section does not uncheck its radio buttons, so the question 2
                        // answer is sent only while question 1 is Yes.
                        if (_details1 && (rbNoDomain532ParticularsAns.isChecked() || rbYesDomain532ParticularsAns.isChecked())){
                            obj = new JSONObject();
                            obj.put("villageQuery", "75");
                            obj.put("villageQueryAns", _details2 ? "Yes" : "No");
                            array.put(obj);
                            // The text entry is added only when question 2 is Yes, which matches
                            // the local both-Yes rule because this block already requires question
                            // 1 to be Yes.
                            if (_details2){
                                obj = new JSONObject();
                                obj.put("villageQuery", "77");
                                obj.put("villageQueryAns", edtFormat3aDomain553Status4.getText().toString());
                                array.put(obj);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        json_data.put("format_3_details", array);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                } catch (JSONException e) {
                    pd.dismiss();
                    Toast.makeText(this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                    return;
                }
                RequestBody body =null;
                try {
                    // The request body is built from a re-parse of the JSON string and sent with
                    // the application/json UTF-8 media type.
                    body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new JSONObject(String.valueOf(json_data)).toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // A lenient Gson and a new Retrofit instance are created for each submit. The
                // response is parsed into CommonResponse.
                Gson gson = new GsonBuilder().setLenient().create();
                Retrofit retrofit = new Retrofit.Builder().baseUrl(AppConstantForJava.JAVA_BASE_URL).
                        addConverterFactory(GsonConverterFactory.create(gson)).build();
                APIInterface apiInterface = retrofit.create(APIInterface.class);
                Call<CommonResponse> call = apiInterface.upload_form3a_data(body);

                // enqueue returns at once and the callbacks run later on the main thread. Both
                // callbacks dismiss the progress dialog first.
                call.enqueue(new Callback<CommonResponse>() {
                    @Override
                    public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                        int statusCode = response.code();
                        pd.dismiss();
                        // Only status 200 is treated as success. Any other code keeps the local
                        // rows and the screen open, so the user can submit again.
                        if (statusCode == 200) {
                            // we have got the message returned from the service, display it to see success or error
                            Toast.makeText(Format3a_domain5_3.this, response.body().getResponse(), Toast.LENGTH_SHORT).show();
                            // Only the 5.3 rows of this household and village are deleted.
                            List<Form3aVillageModel> user = myAppDatabase.myDao().getForm3aVillageData();
                            for (int i = 0; i < user.size(); i++) {
                                // Skips every row outside this household's 5.3 key. The
                                // constant-first and Paper-default forms of equals avoid calling
                                // methods on null stored values.
                                if (!(_gpCode.equals(user.get(i).getGpcode()) && _villageCode.equals(user.get(i).getVillageid())
                                        && "5.3".equals(user.get(i).getMonitorableindicator())
                                        && Paper.book().read("hh_no_addr", "").equals(user.get(i).getHh_no_addr()))) {
                                    continue;
                                }
                                Form3aVillageModel detailModel = new Form3aVillageModel();
                                detailModel.setId(user.get(i).getId());
                                myAppDatabase.myDao().deleteForm3aVillageModel(detailModel);
                            }
                            // Closing the screen follows the delete, so reopening this household
                            // finds no saved 5.3 answers.
                            finish();
                        } else {
                            Toast.makeText(Format3a_domain5_3.this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<CommonResponse> call, Throwable t) {
                        // Runs on network or conversion errors. The local rows are left in place
                        // and are restored the next time the screen opens.
                        pd.dismiss();
                        Timber.i("onFailure : " + t.getMessage());
                        Toast.makeText(Format3a_domain5_3.this, getResources().getString(R.string.msg_temporarily_unavailable), Toast.LENGTH_SHORT).show();
                    }
                });
            } catch (Exception e) {
                // Catches any exception thrown while the request was being built, so the progress
                // dialog does not stay on screen.
                pd.dismiss();
                e.printStackTrace();
                Toast.makeText(this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
            }

        } else {
            promptInternetConnect();
        }
    }

    /**
     * Only informs the user. There is no retry, and the answers already saved locally by
     * offline_villageData stay on the device.
     */
    private void promptInternetConnect() {
        AlertDialog.Builder builder = new AlertDialog.Builder(Format3a_domain5_3.this);
        builder.setTitle(R.string.title_alert_no_intenet);
        builder.setCancelable(false);
        builder.setMessage(R.string.msg_alert_no_internet);

        builder.setPositiveButton(
                "OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }


    /*---------5_3 question 1*/
    public void onRadioButtonClicked3a_53_q_1(View view) {
        // Is the button now checked?
        boolean checked = ((RadioButton) view).isChecked();

        // Check which radio button was clicked
        switch(view.getId()) {
            // Yes shows the question 2 section. No clears _details1 and hides both the question 2
            // and text sections, but leaves question 2's selection in place; the upload's
            // _details1 check stops that answer from being sent.
            case R.id.rb_yes_domain5_3_1_particulars_ans:
                if (checked){
                    _details1 = true;
                    linear_53_2.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.rb_no_domain5_3_1_particulars_ans:
                if (checked){
                    _details1 = false;
                    linear_53_2.setVisibility(View.GONE);
                    linear_53_3.setVisibility(View.GONE);
                }
                break;
        }
    }

    /*---------5_3 question 2*/
    public void onRadioButtonClicked3a_53_q_2(View view) {
        // Is the button now checked?
        boolean checked = ((RadioButton) view).isChecked();

        // Check which radio button was clicked
        switch(view.getId()) {
            // Yes on question 2 reveals the text field that validation then requires to be 2 to 50
            // characters long.
            case R.id.rb_yes_domain5_3_2_particulars_ans:
                if (checked){
                    _details2 = true;
                    linear_53_3.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.rb_no_domain5_3_2_particulars_ans:
                // No hides the text field without clearing it. The both-Yes checks in submit and
                // in offline_villageData keep that text from being stored or sent.
                if (checked){
                    _details2 = false;
                    linear_53_3.setVisibility(View.GONE);
                }
                break;
        }
    }
}
