/*
 * Records one household's yes/no answer to monitorable indicator 1.5 of domain 1 and sends it to
 * the server. The location codes come from shared preferences and the household details come from
 * Paper storage. On submit, the answer is first written to the local Room table, replacing any
 * earlier row for the same household. It is then posted as JSON through Retrofit. Only an HTTP 200
 * reply deletes that household's local row and closes the screen; any other outcome leaves the row
 * stored.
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
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.annotation.NonNull;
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
 * The _details flag is shared state. It is set by the radio-button handler or by the restore in
 * onCreate, and read by both the local save and the JSON upload, so both always send the same
 * answer.
 */
public class Format3a_domain1_5 extends AppCompatActivity {

    /**
     * These radio buttons are read only to check that one of them is checked before submitting,
     * and checked from code when a stored answer is restored.
     */
    private RadioButton rbYesDomainParticularsAns, rbNoDomainParticularsAns;
    private Button format3aDomain1SubmitBtn;

    /**
     * Each instance of this screen builds its own database handle in onCreate and closes it in
     * onDestroy.
     */
    private MyAppDatabase myAppDatabase;

    /**
     * Location and user codes default to an empty string when the preference is missing, so after
     * onCreate they are non-null for the equals checks that match rows.
     */
    private String _userId = null;
    private String _stateCode = null;
    private String _districtCode = null;
    private String _blockCode = null;
    private String _gpCode = null;
    private String _villageCode = null;
    /**
     * True means the answer is Yes; false covers both No and no choice yet.
     */
    private boolean _details = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_format3a_domain1_5);

        rbYesDomainParticularsAns = findViewById(R.id.rb_yes_domain_particulars_ans);
        rbNoDomainParticularsAns = findViewById(R.id.rb_no_domain_particulars_ans);

        format3aDomain1SubmitBtn=findViewById(R.id.format3a_domain_1_submit_btn);

        // Because main-thread queries are allowed, every DAO call in this screen runs on the
        // calling thread, including those in the click handler and the Retrofit callback.
        myAppDatabase = Room.databaseBuilder(this, MyAppDatabase.class, "userdb")
                .allowMainThreadQueries() //Allows room to do operation on main thread
                .build();

        SharedPreferences pref = this.getApplicationContext().getSharedPreferences("pmagy", MODE_PRIVATE);
        _userId =     pref.getString("UserId", "");
        _stateCode =  pref.getString("StateCode", "");
        _districtCode =  pref.getString("DistrictCode", "");

        // Block, GP and village use form3a_ prefixed keys, while user, state and district use the
        // general login keys.
        _blockCode =  pref.getString("form3a_blockcode", "");
        _gpCode =  pref.getString("form3a_gpcode", "");
        _villageCode =  pref.getString("form3a_villagecode", "");

        format3aDomain1SubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Saving locally comes before the upload, so the answer stays stored on this
                // device if the upload fails or there is no connection.
                if (rbYesDomainParticularsAns.isChecked() || rbNoDomainParticularsAns.isChecked()) {
                    offline_villageData();
                    submit_format3a_data();

                } else {
                    Toast.makeText(Format3a_domain1_5.this, "Please Select Whether people in the household are still defecating in the open...", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Restores a previously saved answer. A row matches on GP code, village code, indicator
        // "1.5" and the household number/address read from Paper.
        List<Form3aVillageModel> users = myAppDatabase.myDao().getForm3aVillageData();

        if (users.size() > 0) {

            for (int i = 0; i < users.size(); i++) {

                if ( _gpCode.equals(users.get(i).getGpcode()) && _villageCode.equals(users.get(i).getVillageid()) && users.get(i).getMonitorableindicator().equals("1.5")
                        && users.get(i).getHh_no_addr().equals(Paper.book().read("hh_no_addr").toString())) {


                    // The stored answer is compared ignoring case, so "yes" or "YES" also restore
                    // as Yes. Any other value checks No and leaves _details false.
                    if (users.get(i).getVillageQueryAns().equalsIgnoreCase("Yes")) {
                        _details = true;

                        rbYesDomainParticularsAns.setChecked(true);
                    } else {
                        rbNoDomainParticularsAns.setChecked(true);
                    }

                    // Only the first matching row is restored.
                    break;
                }
            }
        }


    }

    /**
     * Builds the row for the current answer, deletes every existing row for the same GP, village,
     * indicator 1.5 and household, then inserts the new row. At most one row per household remains
     * after each submit.
     */
    private void offline_villageData() {

        Form3aVillageModel form3aVillageModel = new Form3aVillageModel();

        form3aVillageModel.setStatecode(_stateCode);
        form3aVillageModel.setDistrictcode(_districtCode);
        form3aVillageModel.setBlockcode(_blockCode);
        form3aVillageModel.setGpcode(_gpCode);
        form3aVillageModel.setVillageid(_villageCode);

        // These values are fixed for this screen: domain 1, indicator "1.5" and village query 4.
        // The JSON payload sends the same values as strings.
        form3aVillageModel.setDomain(1);
        form3aVillageModel.setMonitorableindicator("1.5");
        form3aVillageModel.setVillageQuery(4);

        // The answer comes from _details, which onRadioButtonClicked_3a and the restore set. It
        // defaults to false, which is sent as "No".
        form3aVillageModel.setVillageQueryAns(_details ? "Yes" : "No");

        // Household fields fall back to an empty string when the Paper key does not exist, so the
        // row never holds null for them.
        form3aVillageModel.setHh_no_addr(currentHhNoAddr());
        form3aVillageModel.setHh_head(Paper.book().exist("hh_head") ? Paper.book().read("hh_head", "") : "");
        form3aVillageModel.setHh_members(Paper.book().exist("hh_members") ? Paper.book().read("hh_members", "") : "");
        form3aVillageModel.setHh_mo(Paper.book().exist("hh_mo") ? Paper.book().read("hh_mo", "") : "");
        form3aVillageModel.setCategory(Paper.book().exist("category") ? Paper.book().read("category", "") : "");

        form3aVillageModel.setCreatedby(_userId);

        boolean insert_more = false;
        List<Form3aVillageModel> users = myAppDatabase.myDao().getForm3aVillageData();
        if (users.size() > 0) {

            for (int i = 0; i < users.size(); i++) {

                // This uses the same match as the restore in onCreate.
                if (_gpCode.equals(users.get(i).getGpcode()) && _villageCode.equals(users.get(i).getVillageid()) && users.get(i).getMonitorableindicator().equals("1.5")
                        && users.get(i).getHh_no_addr().equals(Paper.book().read("hh_no_addr").toString())) {

                    myAppDatabase.myDao().deleteForm3aVillageModel(users.get(i));
                }
            }
        }

        // A matching row is removed above, so re-submitting replaces the stored answer.
        if (insert_more == false)
            myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);
    }

    /**
     * Returns the household number/address from Paper, or an empty string if none is stored.
     */
    private String currentHhNoAddr() {
        return Paper.book().exist("hh_no_addr") ? Paper.book().read("hh_no_addr", "") : "";
    }

    /**
     * The constant and the argument are on the left of each equals, so a row with a null indicator
     * or household value simply does not match instead of throwing.
     */
    private boolean isCurrentRow(Form3aVillageModel row, String hhNoAddr) {
        return _gpCode.equals(row.getGpcode()) && _villageCode.equals(row.getVillageid())
                && "1.5".equals(row.getMonitorableindicator()) && hhNoAddr.equals(row.getHh_no_addr());
    }

    /**
     * Closing the database here releases the handle built in onCreate. The null and isOpen checks
     * skip closing when it was never built or is already closed.
     */
    @Override
    protected void onDestroy() {
        if (myAppDatabase != null && myAppDatabase.isOpen()) {
            myAppDatabase.close();
        }
        super.onDestroy();
    }

    /**
     * The view must be a RadioButton because of the cast. An id other than the two answer buttons
     * leaves _details unchanged.
     */
    public void onRadioButtonClicked_3a(View view) {
        boolean checked = ((RadioButton) view).isChecked();

        // Check which radio button was clicked
        switch (view.getId()) {
            case R.id.rb_yes_domain_particulars_ans:
                if (checked) _details = true;
                break;
            case R.id.rb_no_domain_particulars_ans:
                if (checked) _details = false;
                break;
        }
    }

    /**
     * Posts the answer only when a connection is detected; otherwise it shows the no-internet
     * dialog. The local row written just before is kept either way until a 200 reply.
     */
    private void submit_format3a_data() {
        if (DetectConnection.checkInternetConnection(this)) {

            // The dialog cannot be dismissed by touching outside it. Each outcome path below
            // dismisses it: success, failure, a JSON error or any other exception.
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Please Wait...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();

            try {

                JSONObject jsonObject = new JSONObject();

                try {

                    // Empty or null codes are sent as an empty string rather than omitted.
                    jsonObject.put("statecode", TextUtils.isEmpty(_stateCode) ? "" : _stateCode);
                    jsonObject.put("districtcode", TextUtils.isEmpty(_districtCode) ? "" : _districtCode);
                    jsonObject.put("blockcode", TextUtils.isEmpty(_blockCode) ? "" : _blockCode);
                    jsonObject.put("gpcode", TextUtils.isEmpty(_gpCode) ? "" : _gpCode);
                    jsonObject.put("villagecode", TextUtils.isEmpty(_villageCode) ? "" : _villageCode);
                    jsonObject.put("createdby", TextUtils.isEmpty(_userId) ? "" : _userId);

                    jsonObject.put("domain", "1");
                    // hh_details is always sent as "No" on this screen, separate from the actual
                    // answer.
                    jsonObject.put("hh_details", "No");
                    jsonObject.put("hh_no_addr", Paper.book().exist("hh_no_addr") ? Paper.book().read("hh_no_addr", "") : "");
                    jsonObject.put("hh_head", Paper.book().exist("hh_head") ? Paper.book().read("hh_head", "") : "");
                    jsonObject.put("hh_members", Paper.book().exist("hh_members") ? Paper.book().read("hh_members", "") : "");
                    jsonObject.put("hh_mo", Paper.book().exist("hh_mo") ? Paper.book().read("hh_mo", "") : "");
                    jsonObject.put("category", Paper.book().exist("category") ? Paper.book().read("category", "") : "");
                    jsonObject.put("monitorableindicator", "1.5");

                    //Creating JSONArray instance to put the answer under the key "format_3_details"
                    JSONArray dataArray1 = new JSONArray();

                    try {

                        // For example, choosing Yes sends format_3_details as
                        // [{"villageQuery":"4","villageQueryAns":"Yes"}].
                        JSONObject jsonObject1 = new JSONObject();
                        jsonObject1.put("villageQuery", "4");
                        jsonObject1.put("villageQueryAns", _details ? "Yes" : "No");
                        dataArray1.put(jsonObject1);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        jsonObject.put("format_3_details", dataArray1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    RequestBody myreqbody = null;
                    try {
                        // The object is serialised to text, parsed again and serialised once more,
                        // and the result becomes the UTF-8 JSON request body.
                        myreqbody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), (new JSONObject(String.valueOf(jsonObject)).toString()));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    //Used for deserialize server responce
                    Gson gson = new GsonBuilder()
                            .setLenient()
                            .create();

                    //retrofit client instance
                    Retrofit retrofit = new Retrofit.Builder()
                            .baseUrl(AppConstantForJava.JAVA_BASE_URL)
                            .addConverterFactory(GsonConverterFactory.create(gson))
                            .build();

                    //api interface instance
                    APIInterface service = retrofit.create(APIInterface.class);

                    //Creating api call
                    Call<CommonResponse> arrayListCall = service.upload_form3a_data(myreqbody);

                    //calling api interface asynchronously
                    arrayListCall.enqueue(new Callback<CommonResponse>() {
                        @Override
                        public void onResponse(@NonNull Call<CommonResponse> call, @NonNull Response<CommonResponse> response) {

                            // Any status other than 200, including other 2xx codes, takes the
                            // error branch below and keeps the local row.
                            int statusCode = response.code();

                            progressDialog.dismiss();
                            if (statusCode == 200) {

                                // The server's response text is shown as the success message.
                                Toast.makeText(Format3a_domain1_5.this, response.body().getResponse(), Toast.LENGTH_SHORT).show();

                                // An HTTP 200 response deletes only this household's indicator
                                // 1.5 row. Each delete uses a model with only the id set.
                                List<Form3aVillageModel> form3alist = myAppDatabase.myDao().getForm3aVillageData();
                                // The household key is read once and reused for every row in the
                                // loop.
                                String hhNoAddr = currentHhNoAddr();

                                for (int i = 0; i < form3alist.size(); i++) {

                                    if (!isCurrentRow(form3alist.get(i), hhNoAddr)) continue;

                                    // The delete is given a fresh model carrying only the matched
                                    // row's id.
                                    Form3aVillageModel form3aVillageModel = new Form3aVillageModel();
                                    form3aVillageModel.setId(form3alist.get(i).getId());

                                    myAppDatabase.myDao().deleteForm3aVillageModel(form3aVillageModel);

                                }
                                // Closing the screen only follows a 200 reply, so after an error
                                // the user stays on the form and can submit again.
                                finish();


                            } else {
                                // The answer remains in the local table, because only the 200
                                // branch deletes it.
                                Toast.makeText(Format3a_domain1_5.this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(@NonNull Call<CommonResponse> call, @NonNull Throwable t) {
                            // Network or conversion failures are logged with Timber and reported
                            // as temporarily unavailable, and the local row is kept.
                            progressDialog.dismiss();

                            Timber.i("onFailure : %s", t.getMessage());
                            Toast.makeText(Format3a_domain1_5.this, getResources().getString(R.string.msg_temporarily_unavailable), Toast.LENGTH_SHORT).show();

                        }
                    });
                } catch (JSONException e) {
                    // This catches a JSONException from the outer put calls. Inner put calls catch
                    // their own exceptions and only print them.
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
     * Shows a modal notice that there is no internet. Dismissing it only closes the dialog; it
     * does not retry the upload.
     */
    private void promptInternetConnect() {//Alert Dialog to check internet connection

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.title_alert_no_intenet);
        // Without cancelation, the dialog can only be closed with its OK button.
        builder.setCancelable(false);
        builder.setMessage(R.string.msg_alert_no_internet);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }
}
