/*
 * Collects one household's answers to indicator 1.3 of domain 1 as up to three linked questions:
 * whether it has a household latrine, if not whether it is eligible for one, and if eligible a
 * member name. onCreate reads location codes from SharedPreferences and refills the form from Room
 * rows that match the same gram panchayat, village, indicator and hh_no_addr. On submit the
 * answers are validated, saved to Room by offline_villageData (replacing the matching rows), and
 * then posted by submit_format3a_data, so a local copy remains when the device is offline or the
 * upload fails. The radio handlers and the restore keep _details1 and _details2 in step with the
 * buttons, and a successful upload deletes the local rows and closes the screen.
 */
package com.example.pmagy_ng.Format3a_domain1;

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
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import timber.log.Timber;

/**
 * Each Room row holds one answer, a villageQuery number from 1 to 3 with its villageQueryAns,
 * together with the location codes and the household fields from Paper that identify the
 * household.
 */
public class Format3a_domain1_3 extends AppCompatActivity {

    /**
     * These codes are read once in onCreate with empty-string defaults, so the equals checks
     * against stored rows never receive null; they key both the Room rows and the upload.
     */
    private String _userId=null, _stateCode=null, _districtCode=null, _blockCode=null,_gpCode=null,_villageCode=null;
    /**
     * The radio click handlers and the restore set these. The saved and sent Yes/No answers come
     * from these flags, not from the radio state.
     */
    private boolean _details1=false,_details2=false;

    private RadioButton rbYesDomain13aQ1,rbNoDomain13aQ1,rbYesDomain13aQ2,rbNoDomain13aQ2;
    private LinearLayout linear2Domain13a,linear3Domain13a;
    private EditText edt_name_of_household_member_format_3a;

    /**
     * The database is opened in onCreate and closed in onDestroy, and every DAO call in this class
     * runs synchronously on the main thread.
     */
    private MyAppDatabase myAppDatabase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_format3a_domain1_3);

        // allowMainThreadQueries lets the synchronous DAO calls here and in the upload callback
        // run on the UI thread; without it Room throws on the first query.
        myAppDatabase = Room.databaseBuilder(this, MyAppDatabase.class, "userdb").allowMainThreadQueries().build();

        rbYesDomain13aQ1 =  findViewById(R.id.rb_yes_domain1_3a_q_1);
        rbNoDomain13aQ1= findViewById(R.id.rb_no_domain1_3a_q_1);
        linear2Domain13a=findViewById(R.id.linear_2_domain1_3a);
        rbYesDomain13aQ2= findViewById(R.id.rb_yes_domain1_3a_q_2);
        rbNoDomain13aQ2=findViewById(R.id.rb_no_domain1_3a_q_2);
        linear3Domain13a=findViewById(R.id.linear_3_domain1_3a);
        edt_name_of_household_member_format_3a=findViewById(R.id.edt_name_of_household_member_format_3a);

        SharedPreferences pref = getApplicationContext().getSharedPreferences("pmagy", MODE_PRIVATE);
        _userId=pref.getString("UserId","");
        _stateCode=pref.getString("StateCode","");
        _districtCode=pref.getString("DistrictCode","");
        _blockCode=pref.getString("form3a_blockcode","");
        _gpCode=pref.getString("form3a_gpcode","");
        _villageCode=pref.getString("form3a_villagecode","");
        Button Format3aDomain1SubmitBtn =findViewById(R.id.format3a_domain_1_submit_btn);

        // Validation runs from the top and stops at the first failure. For example, Q1 No, Q2 Yes
        // and a one-character name shows the 2 to 50 character error and saves nothing.
        Format3aDomain1SubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!rbYesDomain13aQ1.isChecked() && !rbNoDomain13aQ1.isChecked()){
                    Toast.makeText(Format3a_domain1_3.this, "Please Select the household have "+
                            "Individual Household Latrine (IHHL)...", Toast.LENGTH_SHORT).show();
                    return;
                }
                else if (rbNoDomain13aQ1.isChecked() && !rbYesDomain13aQ2.isChecked() && !rbNoDomain13aQ2.isChecked()){
                    Toast.makeText(Format3a_domain1_3.this, "Please Select the household eligible "+
                            "for Individual Household Latrine (IHHL) under Swachh Bharat Mission - Gramin "+
                            "(SBM-G) / any other scheme(s)...", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (rbNoDomain13aQ1.isChecked() && rbYesDomain13aQ2.isChecked()){
                    // Whitespace-only input fails the trimmed check first, and the 2 to 50 limit
                    // is then applied to the untrimmed text.
                    if (edt_name_of_household_member_format_3a.getText().toString().trim().length() == 0) {
                        edt_name_of_household_member_format_3a.setError("Please fill out this field");
                        return;
                    }
                    else if (edt_name_of_household_member_format_3a.getText().toString().length() < 2 || edt_name_of_household_member_format_3a.getText().toString().length() > 50) {
                        edt_name_of_household_member_format_3a.setError("Minimum 2 & Maximum 50 characters required.");
                        return;
                    }
                }

                // The local save comes first, so the answers persist even when there is no
                // connection and the upload never starts.
                offline_villageData();
                submit_format3a_data();

            }
        });
        // Restore: each matching row sets part of the form according to its villageQuery number.
        // For example, rows 1 No, 2 Yes and 3 with a name check No on Q1 and Yes on Q2, show both
        // sections, fill the name and set _details2 to true.
        List<Form3aVillageModel> users = myAppDatabase.myDao().getForm3aVillageData();
        if (users.size() > 0) {
            for (int i = 0; i < users.size(); i++) {

                // A row belongs to this household only when the gram panchayat, village, indicator
                // 1.3 and the hh_no_addr stored in Paper all match; rows for other households or
                // indicators are ignored.
                if (_gpCode.equals(users.get(i).getGpcode()) && _villageCode.equals(users.get(i).getVillageid()) && users.get(i).getMonitorableindicator().equals("1.3")
                        && users.get(i).getHh_no_addr().equals(Paper.book().read("hh_no_addr").toString())) {

                   // A Yes for Q1 sets the flag and hides both follow-up sections; a No leaves
                   // _details1 at its false default and shows only section 2.
                   if (users.get(i).getVillageQuery()==1){
                       if (users.get(i).getVillageQueryAns().equals("Yes")) {
                           _details1=true;
                           rbYesDomain13aQ1.setChecked(true);
                           linear2Domain13a.setVisibility(View.GONE);
                           linear3Domain13a.setVisibility(View.GONE);
                       }
                       else {
                           rbNoDomain13aQ1.setChecked(true);
                           linear2Domain13a.setVisibility(View.VISIBLE);
                       }
                   }
                   // Section 3 is shown here only for a Yes, and the name itself comes from the
                   // query 3 row.
                   if (users.get(i).getVillageQuery()==2){
                       if (users.get(i).getVillageQueryAns().equals("Yes")) {
                           _details2=true;
                           linear3Domain13a.setVisibility(View.VISIBLE);
                           rbYesDomain13aQ2.setChecked(true);
                       }
                       else {
                           rbNoDomain13aQ2.setChecked(true);
                       }
                   }
                   if (users.get(i).getVillageQuery()==3){
                       edt_name_of_household_member_format_3a.setText(users.get(i).getVillageQueryAns());
                   }
                }
            }
        }
    }

    /**
     * Builds one model with the shared household fields and inserts it once per answered question,
     * changing only villageQuery and villageQueryAns between inserts.
     */
    private void offline_villageData() {

        Form3aVillageModel form3aVillageModel=new Form3aVillageModel();
        form3aVillageModel.setStatecode(_stateCode);
        form3aVillageModel.setDistrictcode(_districtCode);
        form3aVillageModel.setBlockcode(_blockCode);
        form3aVillageModel.setGpcode(_gpCode);
        form3aVillageModel.setVillageid(_villageCode);
        form3aVillageModel.setDomain(1);
        form3aVillageModel.setMonitorableindicator("1.3");
        // A missing Paper key becomes an empty string, so these text fields of the row are never
        // null.
        form3aVillageModel.setHh_no_addr(Paper.book().exist("hh_no_addr") ? Paper.book().read("hh_no_addr", "") : "");
        form3aVillageModel.setHh_head(Paper.book().exist("hh_head") ? Paper.book().read("hh_head", "") : "");
        form3aVillageModel.setHh_members(Paper.book().exist("hh_members") ? Paper.book().read("hh_members", "") : "");
        form3aVillageModel.setHh_mo(Paper.book().exist("hh_mo") ? Paper.book().read("hh_mo", "") : "");
        form3aVillageModel.setCategory(Paper.book().exist("category") ? Paper.book().read("category", "") : "");

        form3aVillageModel.setCreatedby(_userId);

        // Rows already stored for this household are removed first, so the current answers
        // replace them.
        boolean insert_more = false;
        List<Form3aVillageModel> users = myAppDatabase.myDao().getForm3aVillageData();
        if (users.size() > 0) {
            for (int i = 0; i < users.size(); i++) {
                if (_gpCode.equals(users.get(i).getGpcode()) && _villageCode.equals(users.get(i).getVillageid()) && users.get(i).getMonitorableindicator().equals("1.3")
                        && users.get(i).getHh_no_addr().equals(Paper.book().read("hh_no_addr").toString())) {
                    Form3aVillageModel oldRow=new Form3aVillageModel();
                    oldRow.setId(users.get(i).getId());
                    myAppDatabase.myDao().deleteForm3aVillageModel(oldRow);
                }
            }
        }

        if (!insert_more) {
            // Row 1's answer comes from _details1, while the radio buttons decide whether rows 2
            // and 3 are written. For example, Q1 No and Q2 Yes with a name gives three rows: 1 No,
            // 2 Yes and 3 with the name; Q1 Yes gives only row 1 with Yes.
            form3aVillageModel.setVillageQuery(1);
            form3aVillageModel.setVillageQueryAns(_details1? "Yes" : "No");
            myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);
            if (rbNoDomain13aQ1.isChecked()){
                form3aVillageModel.setVillageQuery(2);
                form3aVillageModel.setVillageQueryAns(_details2? "Yes" : "No");
                myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);
            }
            if (rbNoDomain13aQ1.isChecked() && rbYesDomain13aQ2.isChecked()) {
                form3aVillageModel.setVillageQuery(3);
                form3aVillageModel.setVillageQueryAns(edt_name_of_household_member_format_3a.getText().toString());
                myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);
            }
        }
    }

    /**
     * Builds the JSON body from the same fields, uploads it asynchronously, and on HTTP 200
     * deletes the local rows and finishes; any other result leaves the Room rows in place.
     */
    private void submit_format3a_data() {
        if (DetectConnection.checkInternetConnection(Format3a_domain1_3.this)) {

            // The dialog is dismissed on every path: a response, the failure callback, or either
            // catch block.
            final ProgressDialog progressDialog = new ProgressDialog(Format3a_domain1_3.this);
            progressDialog.setMessage("Please Wait...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();

            try {
                JSONObject jsonObject = new JSONObject();
                JSONArray jsonArray;
                try {

                    // Empty or null codes are sent as empty strings rather than left out.
                    jsonObject.put("statecode", TextUtils.isEmpty(_stateCode) ? "" : _stateCode);
                    jsonObject.put("districtcode", TextUtils.isEmpty(_districtCode) ? "" : _districtCode);
                    jsonObject.put("blockcode", TextUtils.isEmpty(_blockCode) ? "" : _blockCode);
                    jsonObject.put("gpcode", TextUtils.isEmpty(_gpCode) ? "" : _gpCode);
                    jsonObject.put("villagecode", TextUtils.isEmpty(_villageCode) ? "" : _villageCode);
                    jsonObject.put("createdby", TextUtils.isEmpty(_userId) ? "" : _userId);
                    jsonObject.put("domain", "1");
                    // From this screen, hh_details is always sent as No and domain as 1.
                    jsonObject.put("hh_details", "No");

                    jsonObject.put("hh_no_addr", Paper.book().exist("hh_no_addr") ? Paper.book().read("hh_no_addr", "") : "");
                    jsonObject.put("hh_head", Paper.book().exist("hh_head") ? Paper.book().read("hh_head", "") : "");
                    jsonObject.put("hh_members", Paper.book().exist("hh_members") ? Paper.book().read("hh_members", "") : "");
                    jsonObject.put("hh_mo", Paper.book().exist("hh_mo") ? Paper.book().read("hh_mo", "") : "");
                    jsonObject.put("category", Paper.book().exist("category") ? Paper.book().read("category", "") : "");
                    jsonObject.put("monitorableindicator", "1.3");

                    // For example, Q1 Yes sends a one-entry array holding villageQuery 1 with Yes;
                    // villageQuery values are strings in this JSON, while Room stores them as
                    // ints.
                    jsonArray = new JSONArray();
                    try {
                        JSONObject jsonobj = new JSONObject();
                        jsonobj.put("villageQuery", "1");
                        jsonobj.put("villageQueryAns", _details1 ? "Yes" : "No");
                        jsonArray.put(jsonobj);

                        // Entry 2 is sent only when Q1 is No and either Q2 button is checked.
                        // Entry 3 follows _details2.
                        if (rbNoDomain13aQ1.isChecked() && (rbNoDomain13aQ2.isChecked() || rbYesDomain13aQ2.isChecked())) {
                            jsonobj = new JSONObject();
                            jsonobj.put("villageQuery", "2");
                            jsonobj.put("villageQueryAns", _details2 ? "Yes" : "No");
                            jsonArray.put(jsonobj);

                            if (_details2) {
                                jsonobj = new JSONObject();
                                jsonobj.put("villageQuery", "3");
                                jsonobj.put("villageQueryAns", edt_name_of_household_member_format_3a.getText().toString());
                                jsonArray.put(jsonobj);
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
                        // The object is serialized, parsed again and serialized once more, which
                        // yields the same JSON text; the media type given here matches the
                        // endpoint's header.
                        myreqbody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new JSONObject(String.valueOf(jsonObject)).toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    Gson gson = new GsonBuilder().setLenient().create();
                    // A new Retrofit instance is built for each submit with a lenient Gson, so
                    // loosely formed JSON replies can still decode into CommonResponse.
                    Retrofit retrofit = new Retrofit.Builder().baseUrl(AppConstantForJava.JAVA_BASE_URL).addConverterFactory(GsonConverterFactory.create(gson)).build();
                    APIInterface service = retrofit.create(APIInterface.class);
                    Call<CommonResponse> upload_data = service.upload_form3a_data(myreqbody);
                    // enqueue returns at once, and on Android Retrofit delivers onResponse and
                    // onFailure on the main thread, where the dialog, toasts and Room calls run.
                    upload_data.enqueue(new retrofit2.Callback<CommonResponse>() {
                        @Override
                        public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                            int statusCode = response.code();
                            progressDialog.dismiss();
                            // Only status 200 counts as success; for any other code the local rows
                            // stay, so a later submit from this screen replaces and resends them.
                            if (statusCode == 200) {
                                // The server's response text is shown as the toast message.
                                Toast.makeText(Format3a_domain1_3.this, response.body().getResponse(), Toast.LENGTH_SHORT).show();

                                //for deleting only form3a record

                                List<Form3aVillageModel> form3alist = myAppDatabase.myDao().getForm3aVillageData();
                                // Removes only this household's indicator 1.3 rows.
                                for (int i = 0; i < form3alist.size(); i++) {
                                    if (_gpCode.equals(form3alist.get(i).getGpcode()) && _villageCode.equals(form3alist.get(i).getVillageid()) && form3alist.get(i).getMonitorableindicator().equals("1.3")
                                            && form3alist.get(i).getHh_no_addr().equals(Paper.book().read("hh_no_addr").toString())) {
                                        Form3aVillageModel form3aVillageModel=new Form3aVillageModel();
                                        form3aVillageModel.setId(form3alist.get(i).getId());
                                        myAppDatabase.myDao().deleteForm3aVillageModel(form3aVillageModel);
                                    }
                                }
                                // The activity closes only after a successful upload; on an error
                                // status the user stays on the form.
                                finish();

                            } else {
                                Toast.makeText(Format3a_domain1_3.this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<CommonResponse> call, Throwable t) {
                            // Network and decoding failures land here, and the answers saved by
                            // offline_villageData remain in Room.
                            progressDialog.dismiss();
                            Timber.i("onFailure : " + t.getMessage());
                            Toast.makeText(Format3a_domain1_3.this, getResources().getString(R.string.msg_temporarily_unavailable), Toast.LENGTH_SHORT).show();
                        }
                    });
                } catch (JSONException e) {
                    progressDialog.dismiss();
                    Toast.makeText(Format3a_domain1_3.this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            } catch (Exception e) {
                progressDialog.dismiss();
                e.printStackTrace();
                Toast.makeText(Format3a_domain1_3.this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
            }
        } else {
            // Without a connection only the alert is shown, and the rows written just before
            // remain in Room.
            promptInternetConnect();
        }
    }

    private void promptInternetConnect() {
        AlertDialog.Builder builder = new AlertDialog.Builder(Format3a_domain1_3.this);
        builder.setTitle(R.string.title_alert_no_intenet);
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
    @Override
    protected void onDestroy() {
        // Releases the Room database built in onCreate before the activity is torn down.
        if (myAppDatabase != null) {
            myAppDatabase.close();
        }
        super.onDestroy();
    }
    /**
     * Handles clicks from the Q1 buttons by view id. Yes sets _details1 and hides both follow-up
     * sections, while No clears it, shows section 2 and leaves section 3 as it was.
     */
    public void onRadioButtonClicked_3a_q_1(View view) {

        boolean checked = ((RadioButton) view).isChecked();
        switch (view.getId()) {
            case R.id.rb_yes_domain1_3a_q_1:
                if (checked) {
                    _details1=true;
                    linear2Domain13a.setVisibility(View.GONE);
                    linear3Domain13a.setVisibility(View.GONE);
                }
                break;
            case R.id.rb_no_domain1_3a_q_1:
                if (checked) {
                    _details1=false;
                    linear2Domain13a.setVisibility(View.VISIBLE);
                }
                break;
        }
    }
    /**
     * Handles clicks from the Q2 buttons. Yes sets _details2 and shows the name field, while No
     * clears the flag and hides the field, so the flag decides whether entry 3 is sent.
     */
    public void onRadioButtonClicked_3a_q_2(View view) {

        boolean checked = ((RadioButton) view).isChecked();
        switch (view.getId()) {
            case R.id.rb_yes_domain1_3a_q_2:
                if (checked) {
                    _details2=true;
                    linear3Domain13a.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.rb_no_domain1_3a_q_2:
                if (checked) {
                    _details2=false;
                    linear3Domain13a.setVisibility(View.GONE);
                }
                break;
        }
    }
}
