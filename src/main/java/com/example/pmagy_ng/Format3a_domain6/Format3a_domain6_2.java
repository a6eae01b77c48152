/*
 * Records a household's answers for indicator "6.2" of domain 6: two Yes/No questions, saved as
 * query ids 78 and 79, and a text answer saved as 80. The second question appears only after No on
 * the first, and the text field only after Yes on the second. initview reads the location and
 * household keys from the "pmagy" preferences and the Paper book, restores earlier answers from
 * matching Room rows, and wires the submit button. Submitting validates the answers, replaces the
 * household's Room rows through offline_villageData, then posts the same answers as JSON through
 * Retrofit; a 200 reply deletes those rows and closes the screen. A confirmed Yes on the first
 * question is stored in a preference that locks it on later visits.
 */
package com.example.pmagy_ng.Format3a_domain6;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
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

public class Format3a_domain6_2 extends AppCompatActivity
{
    /**
     * Opened in initview with main-thread queries allowed, so every DAO call here runs on the
     * calling thread, including the ones in the Retrofit callback; closed in onDestroy.
     */
    private MyAppDatabase myAppDatabase; //room database name
    /**
     * The "pmagy" preferences supply the user, location and household keys, and also store the
     * "electricity_connection" lock key written by show_dialog.
     */
    private SharedPreferences pref;
    /**
     * Read once in initview; a missing key gives an empty string, not null. gp, village, hh_id and
     * category make up the lock key, and gp and village also select the Room rows.
     */
    private String _userId = null, _stateCode = null, _districtCode = null, _blockCode = null, _gpCode = null, _villageCode = null,
            _hh_id = null, _category = null;
    /**
     * These flags are assigned in the two radio click handlers. Answers restored with setChecked in
     * initview or locked by the saved preference do not fire them, so those set the flags by hand
     * on Yes; both submit paths read these flags rather than the buttons.
     */
    private boolean _details1 = false, _details2 = false;
    /**
     * linear_62_2 is shown after No on the first question and linear_62_3 after Yes on the second;
     * Yes on the first question hides both.
     */
    private LinearLayout linear_62_2, linear_62_3;
    private Button format3aDomain62SubmitBtn;
    private RadioButton rbYesDomain621ParticularsAns, rbNoDomain621ParticularsAns, rbYesDomain622ParticularsAns,
            rbNoDomain622ParticularsAns;
    /**
     * Its text is answer 80, required to be 2 to 50 characters when the first answer is No and the
     * second Yes.
     */
    private EditText edtFormat3aDomain62Status3;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_format3a_domain6_2);

        // initview must run after setContentView, because it looks up every view by id in this
        // layout.
        initview();
    }

    @Override
    protected void onDestroy()
    {
        // Closes the database that initview opened for this screen.
        myAppDatabase.close();
        super.onDestroy();
    }

    /**
     * Works in a fixed order: database and views, then keys, then the lock check, the submit
     * listener, and last the restore from Room. The restore can change section visibility again
     * after the lock branch.
     */
    private void initview()
    {
        /****room database*****/
        myAppDatabase = Room.databaseBuilder(this, MyAppDatabase.class, "userdb").allowMainThreadQueries().build();


        linear_62_2 = (LinearLayout) findViewById(R.id.linear_62_2);
        linear_62_3 = (LinearLayout) findViewById(R.id.linear_62_3);
        rbYesDomain621ParticularsAns = (RadioButton) findViewById(R.id.rb_yes_domain6_2_1_particulars_ans);
        rbNoDomain621ParticularsAns = (RadioButton) findViewById(R.id.rb_no_domain6_2_1_particulars_ans);
        rbYesDomain622ParticularsAns = (RadioButton) findViewById(R.id.rb_yes_domain6_2_2_particulars_ans);
        rbNoDomain622ParticularsAns = (RadioButton) findViewById(R.id.rb_no_domain6_2_2_particulars_ans);
        edtFormat3aDomain62Status3 = (EditText) findViewById(R.id.edt_format3a_domain6_2_status_3);
        format3aDomain62SubmitBtn = (Button) findViewById(R.id.format3a_domain_6_2_submit_btn);


        pref = getApplicationContext().getSharedPreferences("pmagy", 0); // 0 - for private mode
        // Each missing key reads as "", so the later equals calls and the hyphen-joined lock key
        // see empty text rather than null.
        _userId = pref.getString("UserId", "");
        _stateCode = pref.getString("StateCode", "");
        _districtCode = pref.getString("DistrictCode", "");
        _blockCode = pref.getString("form3a_blockcode", "");
        _gpCode = pref.getString("form3a_gpcode", "");
        _villageCode = pref.getString("form3a_villagecode", "");
        _hh_id = pref.getString("form3a_hh_id", "");
        // Category comes from the Paper book, not the preferences. When it is absent it is "", and
        // the lock key then ends with a bare hyphen.
        _category = Paper.book().exist("category") ? Paper.book().read("category", "").toString() : "";



        // The lock key joins gp, village, household id and category with hyphens, for example
        // "12-34-5-SC". It is written only when the dialog's Yes is pressed after choosing Yes on
        // the first question. A match restores that answer and makes both first-question buttons
        // unclickable, so only Yes can be submitted for this household.
        if (pref.getString("electricity_connection", "").equalsIgnoreCase(_gpCode+"-"+_villageCode+"-"+_hh_id+"-"+_category))
        {
            _details1 = true;
            rbYesDomain621ParticularsAns.setChecked(true);
            rbYesDomain621ParticularsAns.setClickable(false);
            rbNoDomain621ParticularsAns.setClickable(false);
            linear_62_2.setVisibility(View.GONE);
            linear_62_3.setVisibility(View.GONE);
        }

        // Checks run in order and stop at the first failure with a toast or a field error. Only
        // when all pass is the data written to Room and then sent.
        format3aDomain62SubmitBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (!rbYesDomain621ParticularsAns.isChecked() && !rbNoDomain621ParticularsAns.isChecked())
                {
                    Toast.makeText(Format3a_domain6_2.this, "Please Select the household live in Kachcha/unsafe house...", Toast.LENGTH_SHORT).show();
                    return;
                }

                // After No on the first question, the second must be answered; after Yes it is not
                // asked.
                if (rbNoDomain621ParticularsAns.isChecked() && !rbNoDomain622ParticularsAns.isChecked() &&
                        !rbYesDomain622ParticularsAns.isChecked())
                {
                    Toast.makeText(Format3a_domain6_2.this, "Please Select the household eligible for a house under PMAY-G...", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The text is needed only for No then Yes. The empty test trims but the length
                // test does not: "a" fails with length 1, while " a" has length 2 and passes.
                if (rbNoDomain621ParticularsAns.isChecked() && rbYesDomain622ParticularsAns.isChecked())
                {
                    if (edtFormat3aDomain62Status3.getText().toString().trim().length() == 0)
                    {
                        edtFormat3aDomain62Status3.setError("Please fill out this field");
                        return;
                    }
                    if (edtFormat3aDomain62Status3.getText().toString().length() < 2 ||
                            edtFormat3aDomain62Status3.getText().toString().length() > 50)
                    {
                        edtFormat3aDomain62Status3.setError("Minimum 2 & Maximum 50 characters required.");
                        return;
                    }
                }

                /****room database*****/
                offline_villageData();

                // Room is written before the upload, so the answers stay on the device when there
                // is no connection or no 200 reply; they are removed only on success.
                submit_format3a_data();
            }
        });

        // Restores answers from rows that match this gp, village, indicator "6.2" and the Paper
        // book's household address. Each row holds one query: 78 sets the first pair and the
        // sections, 79 the second pair, and 80 the text field.
        List<Form3aVillageModel> users = myAppDatabase.myDao().getForm3aVillageData();
        if (users.size() > 0)
        {
            for (int i =0; i< users.size();i++)
            {
                if (_gpCode.equals(users.get(i).getGpcode()) && _villageCode.equals(users.get(i).getVillageid()) &&
                        users.get(i).getMonitorableindicator().toString().equals("6.2")&& users.get(i).getHh_no_addr().toString().equals(Paper.book().read("hh_no_addr").toString()))
                {
                    // setChecked does not run the click handlers, so Yes sets the flag and the
                    // visibility here. A stored No leaves _details1 at its default false.
                    if (users.get(i).getVillageQuery() == 78)
                    {
                        if (users.get(i).getVillageQueryAns().equals("Yes"))
                        {
                            _details1 = true;
                            rbYesDomain621ParticularsAns.setChecked(true);
                            linear_62_2.setVisibility(View.GONE);
                            linear_62_3.setVisibility(View.GONE);
                        }
                        else
                        {
                            rbNoDomain621ParticularsAns.setChecked(true);
                            linear_62_2.setVisibility(View.VISIBLE);
                        }
                    }

                    // The save path writes this row only when No was checked on the first
                    // question.
                    if (users.get(i).getVillageQuery()==79)
                    {
                        if (users.get(i).getVillageQueryAns().equals("Yes"))
                        {
                            _details2 = true;
                            linear_62_3.setVisibility(View.VISIBLE);
                            rbYesDomain622ParticularsAns.setChecked(true);
                        }
                        else
                        {
                            rbNoDomain622ParticularsAns.setChecked(true);
                            linear_62_3.setVisibility(View.GONE);
                        }
                    }

                    // The save path writes this row only when the first answer was No and the
                    // second Yes.
                    if (users.get(i).getVillageQuery()==80)
                    {
                        edtFormat3aDomain62Status3.setText(users.get(i).getVillageQueryAns());
                    }

                } // if loop end
            }
        } // if loop end of user size >0

    }

    /****room database*****/
    private void offline_villageData()
    {
        // One model carries the location, the Paper book household details and the user id. After
        // the old rows are removed, the same model gets a query id and answer before each
        // addForm3aVillage call.
        Form3aVillageModel form3aVillageModel = new Form3aVillageModel();
        form3aVillageModel.setStatecode(_stateCode);
        form3aVillageModel.setDistrictcode(_districtCode);
        form3aVillageModel.setBlockcode(_blockCode);
        form3aVillageModel.setGpcode(_gpCode);
        form3aVillageModel.setVillageid(_villageCode);
        form3aVillageModel.setDomain(6);
        form3aVillageModel.setMonitorableindicator("6.2");
        form3aVillageModel.setHh_no_addr(Paper.book().exist("hh_no_addr") ? Paper.book().read("hh_no_addr", "").toString() : "");
        form3aVillageModel.setHh_head(Paper.book().exist("hh_head") ? Paper.book().read("hh_head", "").toString() : "");
        form3aVillageModel.setHh_members(Paper.book().exist("hh_members") ? Paper.book().read("hh_members", "").toString() : "");
        form3aVillageModel.setHh_mo(Paper.book().exist("hh_mo") ? Paper.book().read("hh_mo", "").toString() : "");
        form3aVillageModel.setCategory(Paper.book().exist("category") ? Paper.book().read("category", "").toString() : "");
        form3aVillageModel.setCreatedby(_userId);

        boolean insert_more=false;
        // Rows are matched by gp, village, indicator "6.2" and household address, the same test
        // initview uses, so the rows deleted here are the ones it would restore.
        List<Form3aVillageModel> users = myAppDatabase.myDao().getForm3aVillageData();
        if (users.size() > 0)
        {
            for (int i=0; i<users.size(); i++)
            {
                if (_gpCode.equals(users.get(i).getGpcode()) &&
                        _villageCode.equals(users.get(i).getVillageid())&&
                        users.get(i).getMonitorableindicator().toString().equals("6.2") &&
                        users.get(i).getHh_no_addr().toString().equals(Paper.book().read("hh_no_addr").toString()))
                {
                    myAppDatabase.myDao().deleteForm3aVillageModel(users.get(i));
                }


            }
        }

        // Any earlier rows for this gp, village, indicator "6.2" and household address were removed
        // above, so the rows written here hold the latest answers.
        if (insert_more == false)
        {
            // Query 78 is written on every save, with its answer taken from _details1 rather than
            // from the radio state.
            form3aVillageModel.setVillageQuery(78);
            form3aVillageModel.setVillageQueryAns(_details1? "Yes":"No");
            myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);

            // 79 is written whenever No is checked on the first question; by then validation has
            // made sure one of the second pair is checked.
            if (rbNoDomain621ParticularsAns.isChecked())
            {
                form3aVillageModel.setVillageQuery(79);
                form3aVillageModel.setVillageQueryAns(_details2 ? "Yes":"No");
                myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);

            }

            // 80 stores the raw, untrimmed field text, the same value the upload sends.
            if (rbNoDomain621ParticularsAns.isChecked() && rbYesDomain622ParticularsAns.isChecked())
            {
                form3aVillageModel.setVillageQuery(80);
                form3aVillageModel.setVillageQueryAns(edtFormat3aDomain62Status3.getText().toString());
                myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);
            }
        }

    }

    /**
     * Handles clicks on the first question's pair. Each break sits inside its if, so a click that
     * leaves Yes unchecked falls through to the No case, whose check also fails, and nothing
     * changes.
     */
    public void onRadioButtonClicked3a_62_q_1(View view)
    {
        // Is the button now checked?
        boolean checked = ((RadioButton) view).isChecked();

        // Check which radio button was clicked
        switch (view.getId())
        {
            case R.id.rb_yes_domain6_2_1_particulars_ans:
                if (checked)
                {
                    _details1 = true;
                    linear_62_2.setVisibility(View.GONE);
                    linear_62_3.setVisibility(View.GONE);

                    // The flag is already set before the dialog opens; the dialog only decides
                    // whether to lock the answer.
                    show_dialog();

                    break;
                }

            case R.id.rb_no_domain6_2_1_particulars_ans:
                if (checked)
                {
                    // No shows the second question but leaves linear_62_3 as it was. After Yes
                    // then No on the first question, the text field stays hidden even if Yes is
                    // still checked on the second.
                    _details1 = false;
                    linear_62_2.setVisibility(View.VISIBLE);
                    break;
                }
        }
    }

    /**
     * A confirmation dialog that cannot be cancelled. Its Yes stores the lock key and disables
     * both first-question buttons, now and, through the preference, on later visits. Its No only
     * closes the dialog, and the answer stays changeable.
     */
    private void show_dialog()
    {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.save_or_not_dialog);
        Button yes_btn = (Button) dialog.findViewById(R.id.btn_yes_dialog);
        Button no_btn = (Button) dialog.findViewById(R.id.btn_no_dialog);

        yes_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                SharedPreferences.Editor editor = pref.edit();
                // The key has the same format that initview compares against; apply writes it
                // asynchronously.
                editor.putString("electricity_connection", _gpCode+"-"+_villageCode+"-"+
                        _hh_id+"-"+_category).apply();
                rbYesDomain621ParticularsAns.setClickable(false);
                rbNoDomain621ParticularsAns.setClickable(false);
            }
        });

        no_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Uses the same fall-through pattern as the first handler. Yes shows the text field and No
     * hides it; the typed text is kept either way, but it is saved and sent only while Yes is
     * checked.
     */
    public void onRadioButtonClicked3a_62_q_2(View view)
    {
        // Is the button now checked?
        boolean checked = ((RadioButton) view).isChecked();

        // Check which radio button was clicked
        switch (view.getId())
        {
            case R.id.rb_yes_domain6_2_2_particulars_ans:
                if (checked)
                {
                    _details2 = true;
                    linear_62_3.setVisibility(View.VISIBLE);
                    break;
                }

            case R.id.rb_no_domain6_2_2_particulars_ans:
                if (checked)
                {
                    _details2 = false;
                    linear_62_3.setVisibility(View.GONE);
                    break;
                }
        }
    }

    /**
     * Posts only when DetectConnection reports a connection; otherwise it shows the no-internet
     * alert and the Room rows stay. The progress dialog is dismissed on every exit: a JSON error,
     * an exception while building the call, a response or a failure.
     */
    private void submit_format3a_data()
    {
        if (DetectConnection.checkInternetConnection(this))
        {
            final ProgressDialog progressDialog = new ProgressDialog(Format3a_domain6_2.this);
            progressDialog.setMessage("Please Wait...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();

            try
            {
                JSONObject jsonObject = new JSONObject();
                try
                {
                    // Empty or null keys are sent as "", so every field is present in the body.
                    jsonObject.put("statecode", TextUtils.isEmpty(_stateCode) ? "" : _stateCode);
                    jsonObject.put("districtcode", TextUtils.isEmpty(_districtCode) ? "" : _districtCode);
                    jsonObject.put("blockcode", TextUtils.isEmpty(_blockCode) ? "" : _blockCode);
                    jsonObject.put("gpcode", TextUtils.isEmpty(_gpCode) ? "" : _gpCode);
                    jsonObject.put("villagecode", TextUtils.isEmpty(_villageCode) ? "" : _villageCode);
                    jsonObject.put("createdby", TextUtils.isEmpty(_userId) ? "" : _userId);
                    jsonObject.put("domain", "6");
                    jsonObject.put("hh_details", "No");
                    // The household fields are read from the Paper book just as for the Room row,
                    // so the server copy and the local copy describe the same household.
                    jsonObject.put("hh_no_addr", Paper.book().exist("hh_no_addr") ? Paper.book().read("hh_no_addr", "").toString() : "");
                    jsonObject.put("hh_head", Paper.book().exist("hh_head") ?  Paper.book().read("hh_head", "").toString() : "");
                    jsonObject.put("hh_members", Paper.book().exist("hh_members") ? Paper.book().read("hh_members", "").toString() : "");
                    jsonObject.put("hh_mo", Paper.book().exist("hh_mo") ? Paper.book().read("hh_mo", "").toString() : "");
                    jsonObject.put("category", Paper.book().exist("category") ? Paper.book().read("category", "").toString() : "");
                    jsonObject.put("monitorableindicator", "6.2");



                    /*--------- answers array -------*/
                    JSONArray dataArray = new JSONArray();
                    try {
                        JSONObject dataObject = new JSONObject();
                        dataObject.put("villageQuery", "78");
                        dataObject.put("villageQueryAns", _details1? "Yes" : "No");
                        dataArray.put(dataObject);
                        // Query 79 is sent only if the first answer is No and one of the second pair
                        // is checked, and 80 only when the second answer is Yes. The array therefore
                        // holds 1, 2 or 3 entries.
                        if (!_details1 && (rbNoDomain622ParticularsAns.isChecked() || rbYesDomain622ParticularsAns.isChecked()))
                        {
                            dataObject = new JSONObject();
                            dataObject.put("villageQuery", "79");
                            dataObject.put("villageQueryAns", _details2 ? "Yes" : "No");
                            dataArray.put(dataObject);
                            if (_details2)
                            {
                                dataObject = new JSONObject();
                                dataObject.put("villageQuery", "80");
                                // Untrimmed text, identical to the value stored as query 80 in
                                // Room.
                                dataObject.put("villageQueryAns", edtFormat3aDomain62Status3.getText().toString());
                                dataArray.put(dataObject);
                            }
                        }
                    } catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                    try {
                        jsonObject.put("format_3_details", dataArray);
                    } catch (JSONException e)
                    {
                        e.printStackTrace();
                    }

                }
                catch (JSONException je)
                {
                    progressDialog.dismiss();
                    Log.d("TAG", "submit_format3a_data: " + je.getMessage());
                    Toast.makeText(this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
                    je.printStackTrace();
                    return;
                }

                RequestBody myreqbody = null;
                try
                {
                    myreqbody = RequestBody.create(
                            MediaType.parse("application/json; charset=utf-8"),
                            (new JSONObject(String.valueOf(jsonObject)).toString())
                    );
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }

                // A new lenient Gson and Retrofit instance is built on each submit, pointed at
                // AppConstantForJava.JAVA_BASE_URL; setLenient lets the converter accept loosely
                // formed JSON replies.
                Gson gson = new GsonBuilder().setLenient().create();

                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl(AppConstantForJava.JAVA_BASE_URL)
                        .addConverterFactory(GsonConverterFactory.create(gson))
                        .build();

                APIInterface service = retrofit.create(APIInterface .class);

                Call<CommonResponse> arrayListCall = service.upload_form3a_data(myreqbody);

                // enqueue runs the request off the main thread and delivers the callbacks on it,
                // so the toasts and DAO calls inside run on the UI thread.
                arrayListCall.enqueue(new Callback<CommonResponse>()
                {
                    @Override
                    public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response)
                    {
                        // Only exactly 200 counts as success; any other code takes the error
                        // branch and keeps the Room rows.
                        int statusCode = response.code();

                        progressDialog.dismiss();

                        // On 200, this household's indicator "6.2" rows in Room are deleted by id.
                        // The screen then closes.
                        if (statusCode == 200)
                        {
                            Toast.makeText(Format3a_domain6_2.this, response.body().getResponse(), Toast.LENGTH_SHORT).show();
                            List<Form3aVillageModel> form3alist = myAppDatabase.myDao().getForm3aVillageData();

                            for (int i = 0; i < form3alist.size(); i++)
                            {
                                // Here the address is read with a default of "", and rows for
                                // other households or indicators are skipped.
                                if (!(_gpCode.equals(form3alist.get(i).getGpcode()) && _villageCode.equals(form3alist.get(i).getVillageid()) &&
                                        form3alist.get(i).getMonitorableindicator().equals("6.2") &&
                                        form3alist.get(i).getHh_no_addr().equals(Paper.book().read("hh_no_addr", ""))))
                                {
                                    continue;
                                }
                                Form3aVillageModel form3aVillageModel = new Form3aVillageModel();
                                // Only the id is copied onto the object handed to the DAO, so the
                                // match rests on the id alone.
                                form3aVillageModel.setId(form3alist.get(i).getId());
                                // Deleting the form3a village data from Room DB
                                myAppDatabase.myDao().deleteForm3aVillageModel(form3aVillageModel);
                            }

                            // finish is reached only on 200. On any other outcome the screen stays
                            // open with the answers still selected.
                            finish();
                        }
                        else
                        {
                            Toast.makeText(Format3a_domain6_2.this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<CommonResponse> call, Throwable t)
                    {
                        // A network failure leaves this household's Room rows in place, so the
                        // answers are restored the next time the screen opens.
                        progressDialog.dismiss();
                        Timber.i("onFailure : %s", t.getMessage());
                        Toast.makeText(Format3a_domain6_2.this, getResources().getString(R.string.msg_temporarily_unavailable), Toast.LENGTH_SHORT).show();
                    }
                });


            } catch (Exception e) {
                // Catches anything thrown while building the body or the Retrofit call; in that
                // case the request is not sent.
                progressDialog.dismiss();
                Log.d("TAG", "submit_format3a_data: " + e.getMessage());
                e.printStackTrace();
                Toast.makeText(this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
            }

        }
        else
        {
            promptInternetConnect();
        }
    }

    /**
     * The alert only dismisses itself. The user must press submit again once connected, and by
     * then the answers are already in Room.
     */
    private void promptInternetConnect()
    {
        AlertDialog.Builder builder =new AlertDialog.Builder(Format3a_domain6_2.this);
        builder.setTitle(R.string.title_alert_no_intenet);
        builder.setCancelable(false);
        builder.setMessage(R.string.msg_alert_no_internet);
        builder.setPositiveButton("OK",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        AlertDialog alertDialog=builder.create();
        alertDialog.show();
    }
}
