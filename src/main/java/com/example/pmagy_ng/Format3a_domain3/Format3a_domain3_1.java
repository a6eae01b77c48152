/*
 * Collects a household's answers to indicator 3.1 of domain 3: two Yes/No questions and a
 * conditional text field. It stores them in the local Room table as one row per answered query,
 * then uploads them as JSON. Location codes and the user id come from the "pmagy" shared
 * preferences, and household details come from Paper storage, where hh_no_addr ties stored rows to
 * the household on screen. On submit, validation runs first, then the local save, then the upload,
 * so the answers stay on the device when the upload fails or there is no connection. Only a 200
 * response clears those rows and closes the screen.
 */
package com.example.pmagy_ng.Format3a_domain3;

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

public class Format3a_domain3_1 extends AppCompatActivity {
    private LinearLayout linearDomain12Particulars,linearDomain131Particulars;
    private RadioButton rbYesDomain311ParticularsAns, rbNoDomain311ParticularsAns, rbYesDomain312ParticularsAns, rbNoDomain312ParticularsAns;
    private EditText edtFormat3aDomain2Status3;
    private Button format3aDomain31SubmitBtn;
    private MyAppDatabase myAppDatabase;
    /**
     * Filled once in theview from shared preferences. The empty-string defaults mean the equals
     * calls on _gpCode and _villageCode never meet null, even when a key was never stored.
     */
    private String _userId = null, _stateCode = null, _districtCode = null, _blockCode = null, _gpCode  = null, _villageCode = null, _houseHold = null;
    /**
     * Current answers to query 33 and query 34, true meaning Yes. The stored and uploaded answers
     * for those two queries are taken from these flags, not read from the radio buttons.
     */
    private boolean _details1 = false, _details2 = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_format3a_domain3_1);
        // theview must run after setContentView, because it looks up its views in that layout.
        theview();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The database is opened in theview, so it is released here when the screen is destroyed.
        if (myAppDatabase != null) {
            myAppDatabase.close();
        }
    }

    private void theview(){
        linearDomain12Particulars               = findViewById(R.id.linear_2_domain3);
        linearDomain131Particulars              = findViewById(R.id.linear_3_domain3);
        rbYesDomain311ParticularsAns            = findViewById(R.id.rb_yes_domain3_1_1_particulars_ans);
        rbNoDomain311ParticularsAns             = findViewById(R.id.rb_no_domain3_1_1_particulars_ans);
        rbYesDomain312ParticularsAns            = findViewById(R.id.rb_yes_domain3_1_2_particulars_ans);
        rbNoDomain312ParticularsAns             = findViewById(R.id.rb_no_domain3_1_2_particulars_ans);
        edtFormat3aDomain2Status3               = findViewById(R.id.edt_format3a_domain2_status_3);
        format3aDomain31SubmitBtn               = findViewById(R.id. format3a_domain_3_1_submit_btn);

        // allowMainThreadQueries lets the DAO calls in theview, offline_villageData and the upload
        // callback run on the UI thread; Room otherwise rejects main-thread queries.
        myAppDatabase = Room.databaseBuilder(this, MyAppDatabase.class, "userdb")
                .allowMainThreadQueries().build();

        // Mode 0 is MODE_PRIVATE. The form3a_ keys supply the block, gram panchayat and village
        // codes for this form, and the other keys supply the state, district and user.
        SharedPreferences pref = getApplicationContext().getSharedPreferences("pmagy", 0);
        _userId     = pref.getString("UserId", "");
        _stateCode = pref.getString("StateCode", "");
        _districtCode = pref.getString("DistrictCode", "");
        _blockCode = pref.getString("form3a_blockcode", "");
        _gpCode = pref.getString("form3a_gpcode", "");
        _villageCode = pref.getString("form3a_villagecode", "");

        _houseHold = pref.getString("form3a_houseHold", "");

        // Checks run in order and stop at the first failure. For example, first answer No with the
        // second left blank shows the second toast, and nothing is saved or sent.
        format3aDomain31SubmitBtn.setOnClickListener(v -> {
            if(!rbYesDomain311ParticularsAns.isChecked() && !rbNoDomain311ParticularsAns.isChecked()){
                Toast.makeText(Format3a_domain3_1.this, "Please Select the household covered under any Health Protection scheme...", Toast.LENGTH_SHORT).show();
                return;
            }
            if(rbNoDomain311ParticularsAns.isChecked() && !rbNoDomain312ParticularsAns.isChecked() && !rbYesDomain312ParticularsAns.isChecked()){
                Toast.makeText(Format3a_domain3_1.this, "Please Select the household eligible to be covered under any Health Protection scheme...", Toast.LENGTH_SHORT).show();
                return;
            }
            // The text is required only when the first answer is No and the second Yes.
            if(rbNoDomain311ParticularsAns.isChecked() && rbYesDomain312ParticularsAns.isChecked()){
                // This test trims the text, but the length test below counts the untrimmed text,
                // so " a" (length 2) passes both.
                if(edtFormat3aDomain2Status3.getText().toString().trim().length() == 0){
                    edtFormat3aDomain2Status3.setError("Please fill out this field");
                    return;
                }
                if(edtFormat3aDomain2Status3.getText().toString().length() < 2 || edtFormat3aDomain2Status3.getText().toString().length() > 50){
                    edtFormat3aDomain2Status3.setError("Minimum 2 & Maximum 50 characters required.");
                    return;
                }
            }
            // The local save comes before the upload, so the rows exist even if the upload never
            // succeeds. The success callback later removes them.
            offline_villageData();
            submit_format3a_data();
        });

        // Restores earlier answers for the current household. A stored row matches only when gram
        // panchayat code, village id, indicator "3.1" and hh_no_addr all agree. Query 33 fills the
        // first Yes/No pair, query 34 the second pair, query 36 the text field.
        List<Form3aVillageModel> users = myAppDatabase.myDao().getForm3aVillageData();
        if (users.size() > 0) {
            for (int i = 0; i < users.size(); i++) {
                if (_gpCode.equals(users.get(i).getGpcode()) && _villageCode.equals(users.get(i).getVillageid())){
                    if(users.get(i).getMonitorableindicator().equals("3.1")) {
                        if (users.get(i).getHh_no_addr().equals(Paper.book().read("hh_no_addr").toString())) {
                            if(users.get(i).getVillageQuery() == 33){
                                // setChecked alone does not change _details1, so the flag is set
                                // here too. A stored No keeps the flag at its false default and
                                // opens the second question's section.
                                if(users.get(i).getVillageQueryAns().equals("Yes")){
                                    _details1 = true;
                                    rbYesDomain311ParticularsAns.setChecked(true);
                                }else{
                                    rbNoDomain311ParticularsAns.setChecked(true);
                                    linearDomain12Particulars.setVisibility(View.VISIBLE);
                                }
                            }
                            if(users.get(i).getVillageQuery() == 34){
                                // Only a stored Yes sets _details2 and opens the text section. For
                                // No, both keep their defaults.
                                if(users.get(i).getVillageQueryAns().equals("Yes")){
                                    _details2 = true;
                                    linearDomain131Particulars.setVisibility(View.VISIBLE);
                                    rbYesDomain312ParticularsAns.setChecked(true);
                                }else{
                                    rbNoDomain312ParticularsAns.setChecked(true);
                                }
                            }
                            if(users.get(i).getVillageQuery() == 36){
                                // The text is restored whatever the two answers are. It is saved
                                // or sent again only when the first answer is No and the second
                                // Yes.
                                edtFormat3aDomain2Status3.setText(users.get(i).getVillageQueryAns());
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds the indicator 3.1 rows for this household and inserts them in place of any matching
     * rows stored earlier.
     */
    private void offline_villageData(){
        // One model is filled with the household fields once and reused for every insert, with
        // only the query number and answer changing between inserts. Any Paper key that does not
        // exist becomes an empty string.
        Form3aVillageModel form3aVillageModel = new Form3aVillageModel();
        form3aVillageModel.setStatecode(_stateCode);
        form3aVillageModel.setDistrictcode(_districtCode);
        form3aVillageModel.setBlockcode(_blockCode);
        form3aVillageModel.setGpcode(_gpCode);
        form3aVillageModel.setVillageid(_villageCode);
        form3aVillageModel.setDomain(3);
        form3aVillageModel.setMonitorableindicator("3.1");
        form3aVillageModel.setHh_no_addr((Paper.book().exist("hh_no_addr")) ? Paper.book().read("hh_no_addr", "") : "");
        form3aVillageModel.setHh_head((Paper.book().exist("hh_head")) ? Paper.book().read("hh_head", "") : "");
        form3aVillageModel.setHh_members((Paper.book().exist("hh_members")) ? Paper.book().read("hh_members", "") : "");
        form3aVillageModel.setHh_mo((Paper.book().exist("hh_mo")) ? Paper.book().read("hh_mo", "") : "");
        form3aVillageModel.setCategory((Paper.book().exist("category")) ? Paper.book().read("category", "") : "");
        form3aVillageModel.setCreatedby(_userId);

        // Existing indicator 3.1 rows for this household are removed first, so the current answers
        // replace them and pressing submit again does not duplicate rows.
        boolean insert_more = false;

        List<Form3aVillageModel> users = myAppDatabase.myDao().getForm3aVillageData();
        if (users.size() > 0) {
            for (int i = 0; i < users.size(); i++) {
                if (_gpCode.equals(users.get(i).getGpcode()) && _villageCode.equals(users.get(i).getVillageid())){
                    if(users.get(i).getMonitorableindicator().equals("3.1")) {
                        if (users.get(i).getHh_no_addr().equals(Paper.book().read("hh_no_addr").toString())) {
                            myAppDatabase.myDao().deleteForm3aVillageModel(users.get(i));
                        }
                    }
                }
            }
        }
        if(!insert_more){
            {
                // Query 33 is always written, taking its answer from _details1.
                form3aVillageModel.setVillageQuery(33);
                form3aVillageModel.setVillageQueryAns(_details1 ? "Yes" : "No");
                myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);
            }
            // Rows written, by case: first Yes gives one row (33). First No and second No gives
            // two rows (33, and 34 "No"). First No and second Yes gives three rows, the third
            // holding the text.
            if(rbNoDomain311ParticularsAns.isChecked()) {
                form3aVillageModel.setVillageQuery(34);
                form3aVillageModel.setVillageQueryAns(_details2 ? "Yes" : "No");
                myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);
            }
            // Query 36, the free text, is stored only when the first answer is No and the second Yes.
            if(rbNoDomain311ParticularsAns.isChecked() && rbYesDomain312ParticularsAns.isChecked()) {
                form3aVillageModel.setVillageQuery(36);
                form3aVillageModel.setVillageQueryAns(edtFormat3aDomain2Status3.getText().toString());
                myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);
            }
        }
    }

    /**
     * Uploads the same answers that offline_villageData just stored, if a connection is detected.
     * Otherwise it shows an alert and leaves the local rows for a later submit.
     */
    private void submit_format3a_data() {
        if (DetectConnection.checkInternetConnection(Format3a_domain3_1.this)) {
            final ProgressDialog progressDialog;
            progressDialog = new ProgressDialog(Format3a_domain3_1.this);
            progressDialog.setMessage("Please Wait...");
            // The dialog cannot be dismissed by touching outside it. Every path below dismisses
            // it: response, failure, or a caught exception.
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            try {
                JSONObject jsonObject = new JSONObject();
                try {
                    // TextUtils.isEmpty treats null and "" alike, so a missing code is sent as "".
                    jsonObject.put("statecode",(TextUtils.isEmpty(_stateCode))? "" : _stateCode);
                    jsonObject.put("districtcode",(TextUtils.isEmpty(_districtCode))? "" : _districtCode);
                    jsonObject.put("blockcode",(TextUtils.isEmpty(_blockCode))? "" : _blockCode);
                    jsonObject.put("gpcode",(TextUtils.isEmpty(_gpCode))? "" : _gpCode);
                    jsonObject.put("villagecode",(TextUtils.isEmpty(_villageCode))? "" : _villageCode);
                    jsonObject.put("createdby",(TextUtils.isEmpty(_userId))? "" : _userId);
                    jsonObject.put("domain","3");
                    // hh_details is always sent as "No", and domain as the string "3".
                    jsonObject.put("hh_details","No");
                    jsonObject.put("hh_no_addr",(Paper.book().exist("hh_no_addr") ? Paper.book().read("hh_no_addr", "") : ""));
                    jsonObject.put("hh_head",(Paper.book().exist("hh_head") ? Paper.book().read("hh_head", "") : ""));
                    jsonObject.put("hh_members",(Paper.book().exist("hh_members") ? Paper.book().read("hh_members", "") : ""));
                    jsonObject.put("hh_mo",(Paper.book().exist("hh_mo") ? Paper.book().read("hh_mo", "") : ""));
                    jsonObject.put("category",(Paper.book().exist("category") ? Paper.book().read("category", "") : ""));
                    jsonObject.put("monitorableindicator","3.1");

                    // format_3_details holds one object per query, with the query number sent as a
                    // string.
                    JSONArray houseDetailsArray = new JSONArray();
                    JSONObject Data1 = new JSONObject();
                    try {
                        Data1.put("villageQuery", "33");
                        Data1.put("villageQueryAns", _details1 ? "Yes" : "No");
                        houseDetailsArray.put(Data1);
                        // 34 (and possibly 36) is sent only when the first answer is No, matching
                        // the locally saved rows.
                        if (rbNoDomain311ParticularsAns.isChecked()) {
                            Data1 = new JSONObject();
                            Data1.put("villageQuery", "34");
                            Data1.put("villageQueryAns", _details2 ? "Yes" : "No");
                            houseDetailsArray.put(Data1);
                            // Here query 36 follows _details2. That flag is true when the second
                            // Yes was clicked or restored from a stored Yes, which is the same
                            // case the local save keys on.
                            if (_details2) {
                                Data1 = new JSONObject();
                                Data1.put("villageQuery", "36");
                                Data1.put("villageQueryAns", edtFormat3aDomain2Status3.getText().toString());
                                houseDetailsArray.put(Data1);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        jsonObject.put("format_3_details", houseDetailsArray);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    RequestBody myreqbody = null;
                    try {
                        // The body is jsonObject's text, parsed again and serialised, sent with a
                        // JSON content type and UTF-8 charset.
                        myreqbody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new JSONObject(String.valueOf(jsonObject)).toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // A lenient Gson and a new Retrofit instance are built on each submit, using
                    // the base URL from AppConstantForJava.
                    Gson gson = new GsonBuilder().setLenient().create();
                    Retrofit retrofit = new Retrofit.Builder()
                            .baseUrl(AppConstantForJava.JAVA_BASE_URL)
                            .addConverterFactory(GsonConverterFactory.create(gson))
                            .build();
                    APIInterface service = retrofit.create(APIInterface.class);
                    Call<CommonResponse> uploadCall = service.upload_form3a_data(myreqbody);
                    // enqueue runs the request off the UI thread. On Android, Retrofit delivers
                    // both callbacks on the main thread, which is why the toasts and DAO calls
                    // inside them work.
                    uploadCall.enqueue(new Callback<CommonResponse>() {
                        @Override
                        public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                            int statusCode = response.code();
                            progressDialog.dismiss();
                            // Only status 200 counts as success. Any other code keeps the local
                            // rows and leaves the screen open, so the user can submit again.
                            if (statusCode == 200) {
                                Toast.makeText(Format3a_domain3_1.this, response.body().getResponse(), Toast.LENGTH_SHORT).show();
                                // On success, this household's indicator 3.1 rows are deleted by id.
                                List<Form3aVillageModel> form3alist = myAppDatabase.myDao().getForm3aVillageData();
                                // Rows are matched on gram panchayat, village, indicator and
                                // household, as elsewhere. Here a missing hh_no_addr reads as "",
                                // so no rows match.
                                String hhNoAddr = Paper.book().read("hh_no_addr", "");
                                for(int i=0; i<form3alist.size(); i++){
                                    Form3aVillageModel row = form3alist.get(i);
                                    if (!_gpCode.equals(row.getGpcode()) || !_villageCode.equals(row.getVillageid())
                                            || !"3.1".equals(row.getMonitorableindicator()) || !hhNoAddr.equals(row.getHh_no_addr())) {
                                        continue;
                                    }
                                    // A new model carrying only the id of the matched row is
                                    // passed to the delete call.
                                    Form3aVillageModel form3aVillageModel = new Form3aVillageModel();
                                    form3aVillageModel.setId(form3alist.get(i).getId());
                                    myAppDatabase.myDao().deleteForm3aVillageModel(form3aVillageModel);
                                }
                                // The screen closes only after this household's rows have been
                                // cleared.
                                finish();
                            } else {
                                Toast.makeText(Format3a_domain3_1.this, Format3a_domain3_1.this.getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<CommonResponse> call, Throwable t) {
                            // A network failure keeps the local rows and the screen, and logs the
                            // message through Timber.
                            progressDialog.dismiss();
                            Timber.i("onFailure : " + t.getMessage());
                            Toast.makeText(Format3a_domain3_1.this, Format3a_domain3_1.this.getResources().getString(R.string.msg_temporarily_unavailable), Toast.LENGTH_SHORT).show();
                        }
                    });
                } catch (JSONException e) {
                    // Reached when building jsonObject fails. The dialog is closed, and the rows
                    // saved earlier stay in place.
                    progressDialog.dismiss();
                    Toast.makeText(this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            } catch (Exception e) {
                // Any other exception while building or sending the request ends the same way:
                // dialog closed, error toast shown, local rows kept.
                progressDialog.dismiss();
                e.printStackTrace();
                Toast.makeText(Format3a_domain3_1.this, Format3a_domain3_1.this.getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
            }
        } else {
            promptInternetConnect();
        }
    }

    private void promptInternetConnect() {
        // The alert cannot be cancelled; OK only dismisses it. The user stays on the form, and the
        // answers are already saved locally.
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

    /**
     * Click handler for the first question's buttons: Yes hides the second question's section and
     * No shows it. Hiding does not clear the second answer or _details2, but save and upload skip
     * queries 34 and 36 while the first answer is Yes.
     */
    public void onRadioButtonClicked3a_3_q_1(View view) {
        // The cast assumes the handler is attached only to RadioButtons. Nothing changes unless
        // the clicked button ends up checked.
        boolean checked = ((RadioButton) view).isChecked();
        int id = view.getId();
        if (id == R.id.rb_yes_domain3_1_1_particulars_ans) {
            if (checked) {
                _details1 = true;
                linearDomain12Particulars.setVisibility(View.GONE);
            }
        } else if (id == R.id.rb_no_domain3_1_1_particulars_ans) {
            if (checked) {
                _details1 = false;
                linearDomain12Particulars.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Click handler for the second question: Yes shows the text section, and No hides it without
     * clearing the text. Query 36 is neither saved nor sent while the second answer is No.
     */
    public void onRadioButtonClicked3a_3_q_2(View view) {
        boolean checked = ((RadioButton) view).isChecked();
        int id = view.getId();
        if (id == R.id.rb_yes_domain3_1_2_particulars_ans) {
            if (checked) {
                _details2 = true;
                linearDomain131Particulars.setVisibility(View.VISIBLE);
            }
        } else if (id == R.id.rb_no_domain3_1_2_particulars_ans) {
            if (checked) {
                _details2 = false;
                linearDomain131Particulars.setVisibility(View.GONE);
            }
        }
    }
}
