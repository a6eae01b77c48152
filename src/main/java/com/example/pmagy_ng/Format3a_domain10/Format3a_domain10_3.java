/*
 * An activity that records one household's answers for indicator 10.3 of domain 10. The answers
 * are a Yes/No choice and, when No is chosen, a number no larger than the household size, with one
 * letters-only name field for each unit of that number. User and location codes come from shared
 * preferences, and household details come from Paper storage. When the screen opens, it loads
 * answers already saved in the Room table for the same panchayat, village, indicator and household
 * back into the views. On submit it checks the inputs, replaces the local rows with the new
 * answers, and then posts them as JSON, clearing the local rows when the server replies with HTTP
 * 200.
 */
package com.example.pmagy_ng.Format3a_domain10;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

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
 * Screen state is held in fields. The edit list, the Yes/No flag and the codes read in theview are
 * shared by the text and radio listeners, the submit handler, the local save and the upload.
 */
public class Format3a_domain10_3 extends AppCompatActivity {
    private TableLayout tblEdtNameChildrens610Yrs;
    private EditText edt_format3a_domain_10_3_status_2;
    private Button format3a_domain_10_3_submit_btn;
    private RadioGroup rgb_yes_no_10_3_1_particulars;
    private RadioButton rbYesDomain10_3_2ParticularsAns,rbNoDomain10_3_2ParticularsAns;
    private LinearLayout ll_format_3a_domain_10_3_status_2_3;
    /**
     * Holds the name fields in the order their table rows were built. Index i is row number i + 1,
     * and both the local save and the upload read the names in this order.
     */
    private List<EditText> allEds_children = new ArrayList<>();
    /**
     * True when Yes is checked and false when No is checked or nothing is checked yet. It picks
     * the answer saved and sent for query 125, and whether queries 126 and 127 go into the upload.
     */
    private boolean _details = false;
    private MyAppDatabase myAppDatabase;
    /**
     * Each of these holds an empty string when its preference key is missing, because it is read
     * with "" as the default. _houseHold is kept as a string and parsed each time it is used as
     * the upper limit for the count field.
     */
    private String _userId = null,_stateCode = null,_districtCode = null,_blockCode = null,_gpCode = null,_villageCode = null,_houseHold=null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_format3a_domain10_3);
        theview();
    }
    @Override
    protected void onDestroy() {
        // Closes the database opened in theview. Every DAO call in this activity, including those
        // in the upload callback, runs while this handle is open.
        myAppDatabase.close();
        super.onDestroy();
    }
    private void theview(){
        // Main-thread queries are allowed, so every DAO read and write here runs synchronously on
        // the UI thread.
        myAppDatabase = Room.databaseBuilder(this, MyAppDatabase.class, "userdb").allowMainThreadQueries().build();
        ll_format_3a_domain_10_3_status_2_3 = findViewById(R.id.ll_format_3a_domain_10_3_status_2_3);
        rgb_yes_no_10_3_1_particulars = findViewById(R.id.rgb_yes_no_10_3_1_particulars);
        rbYesDomain10_3_2ParticularsAns = findViewById(R.id.rb_yes_domain_10_3_2_particulars_ans);
        rbNoDomain10_3_2ParticularsAns = findViewById(R.id.rb_no_domain_10_3_2_particulars_ans);
        edt_format3a_domain_10_3_status_2 = findViewById(R.id.edt_format3a_domain_10_3_status_2);
        format3a_domain_10_3_submit_btn = findViewById(R.id.format3a_domain_10_3_submit_btn);
        tblEdtNameChildrens610Yrs = findViewById(R.id.tbl_edt_name_childrens_6_10_yrs);
        // Rebuilds the name rows whenever the count text changes. This covers typing and the
        // setText calls made while restoring saved answers.
        edt_format3a_domain_10_3_status_2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // A non-empty count builds that many rows. Clearing the field removes every row
                // and empties the edit list, so the list never holds fields that are no longer on
                // screen.
                if (editable.length() > 0) {
                    int no_of_rows = Integer.parseInt(edt_format3a_domain_10_3_status_2.getText().toString());
                    // The count is checked against the household size from preferences. For
                    // example, with a household of "4", entering "5" shows the message and clears
                    // the field. That setText("") runs this watcher again with empty text, which
                    // takes the else branch and removes any rows.
                    if(no_of_rows>Integer.parseInt(_houseHold)) {
                        Toast.makeText(Format3a_domain10_3.this, "This can not be greater than the No. of persons in the household", Toast.LENGTH_LONG).show();
                        edt_format3a_domain_10_3_status_2.setText("");
                        return;
                    }
                    // Reached only when the count is within the limit. The previous rows are
                    // thrown away and rebuilt, so any names typed before are lost.
                    childrens_6_10_yrs(no_of_rows);
                }else {
                    tblEdtNameChildrens610Yrs.removeAllViews();
                    allEds_children.clear();
                }
            }
        });
        // Fires both on user taps and on the setChecked calls made while restoring, so a restored
        // answer also sets _details and the section's visibility.
        rgb_yes_no_10_3_1_particulars.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                RadioButton checkedRadioButton = findViewById(id);
                checkedRadioButton.getText().toString().trim();
                // Yes hides the count and names section, and No shows it. The hidden fields keep
                // their text, but validation and the upload skip them when Yes is chosen.
                if (rbYesDomain10_3_2ParticularsAns.isChecked()){
                    _details = true;
                    ll_format_3a_domain_10_3_status_2_3.setVisibility(View.GONE);
                }
                if (rbNoDomain10_3_2ParticularsAns.isChecked()){
                    _details = false;
                    ll_format_3a_domain_10_3_status_2_3.setVisibility(View.VISIBLE);
                }
            }
        });
        // The location codes and household size are read after the listeners are attached but
        // before saved rows are restored. The restore below compares against _gpCode and
        // _villageCode, so this order must stay.
        SharedPreferences spref = getApplicationContext().getSharedPreferences("pmagy", Context.MODE_PRIVATE);
        _userId = spref.getString("UserId", "");
        _stateCode = spref.getString("StateCode", "");
        _districtCode = spref.getString("DistrictCode", "");
        _blockCode = spref.getString("form3a_blockcode", "");
        _gpCode = spref.getString("form3a_gpcode", "");
        _villageCode = spref.getString("form3a_villagecode", "");
        _houseHold = spref.getString("form3a_houseHold","");
        // Submit validates first, then saves locally, then uploads. The local save happens before
        // any network check, so the answers stay on the device even when offline or when the
        // upload fails.
        format3a_domain_10_3_submit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing proceeds until one of the two radio buttons is checked.
                if (!rbYesDomain10_3_2ParticularsAns.isChecked() && !rbNoDomain10_3_2ParticularsAns.isChecked()){
                    Toast.makeText(Format3a_domain10_3.this, "Please Select the household live in Kachcha/unsafe house...", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only a No answer needs a count and names. With Yes, the flow goes straight to
                // saving.
                if (rbNoDomain10_3_2ParticularsAns.isChecked()){
                    if (TextUtils.isEmpty(edt_format3a_domain_10_3_status_2.getText().toString().trim())) {
                        edt_format3a_domain_10_3_status_2.setError("Please fill out this field");
                        return;
                    }
                    // The name fields are checked in row order, and the first failing field gets
                    // the error message before the handler stops. A name must be non-empty after
                    // trimming and 2 to 50 characters long before trimming, so a value like "A" is
                    // rejected.
                    for (int i = 0; i < allEds_children.size(); i++) {
                        if (allEds_children.get(i).getText().toString().trim().length() == 0) {
                            allEds_children.get(i).setError("Please fill out this field");
                            return;
                        } else if (allEds_children.get(i).getText().toString().length() <2 || allEds_children.get(i).getText().toString().length() > 50) {
                            allEds_children.get(i).setError("Minimum 2 & Maximum 50 characters required.");
                            return;
                        }
                    }
                }
                // Writes the local rows before the upload begins. The rows it writes are the ones
                // deleted again after a successful upload.
                offline_villageData();
                submit_format3a_data();
            }
        });
        // Restores earlier answers. Every stored row is scanned, and only rows matching this
        // panchayat, village, indicator 10.3 and the household address in Paper storage are
        // applied. The same four-part test is used in offline_villageData and in the upload
        // callback, so all three touch the same rows.
        List<Form3aVillageModel> users = myAppDatabase.myDao().getForm3aVillageData();
        if (users.size()>0) {
            for (int i=0; i<users.size();i++) {
                if (_gpCode.equals(users.get(i).getGpcode()) && _villageCode.equals(users.get(i).getVillageid()) && users.get(i).getMonitorableindicator().equals("10.3") && users.get(i).getHh_no_addr().equals(Paper.book().read("hh_no_addr").toString())) {
                    // Query 125 holds the Yes/No answer. Checking a button runs the radio
                    // listener, and the No branch also shows the count section directly.
                    if (users.get(i).getVillageQuery()==125) {
                        if (users.get(i).getVillageQueryAns().equals("Yes")) {
                            rbYesDomain10_3_2ParticularsAns.setChecked(true);
                        }else {
                            rbNoDomain10_3_2ParticularsAns.setChecked(true);
                            ll_format_3a_domain_10_3_status_2_3.setVisibility(View.VISIBLE);
                        }
                    }
                    if (users.get(i).getVillageQuery()==126) {
                        // Query 126 holds the count. Setting it runs the text watcher, which
                        // builds the matching number of empty name rows.
                        edt_format3a_domain_10_3_status_2.setText(users.get(i).getVillageQueryAns());
                    }
                    if (users.get(i).getVillageQuery()==127) {
                        // Query 127 holds the names joined with "@_#", so "Ab@_#Cd" fills rows 1
                        // and 2. The fields it writes to are those the watcher built when the
                        // query-126 row was applied earlier in the same scan.
                        String[] village_monitored = Objects.requireNonNull(users.get(i).getVillageQueryAns()).split("@_#");
                        for (int a=0;a<village_monitored.length;a++) {
                            allEds_children.get(a).setText(village_monitored[a]);
                        }
                    }
                }
            }
        }
    }
    /**
     * Saves the current answers as one local row per question. All the rows share the location
     * codes, domain 10, indicator 10.3, the household details from Paper and the creating user.
     * The matching rows from an earlier save are deleted first.
     */
    private void offline_villageData() {
        Form3aVillageModel form3aVillageModel = new Form3aVillageModel();
        form3aVillageModel.setStatecode(_stateCode);
        form3aVillageModel.setDistrictcode(_districtCode);
        form3aVillageModel.setBlockcode(_blockCode);
        form3aVillageModel.setGpcode(_gpCode);
        form3aVillageModel.setVillageid(_villageCode);
        form3aVillageModel.setDomain(10);
        form3aVillageModel.setMonitorableindicator("10.3");
        // Each household value falls back to an empty string when its Paper key is absent.
        form3aVillageModel.setHh_no_addr(Paper.book().exist("hh_no_addr") ? Paper.book().read("hh_no_addr","") : "");
        form3aVillageModel.setHh_head(Paper.book().exist("hh_head") ? Paper.book().read("hh_head","") : "");
        form3aVillageModel.setHh_members(Paper.book().exist("hh_members") ? Paper.book().read("hh_members","") : "");
        form3aVillageModel.setHh_mo(Paper.book().exist("hh_mo") ? Paper.book().read("hh_mo","") : "");
        form3aVillageModel.setCategory(Paper.book().exist("category") ? Paper.book().read("category","") : "");
        form3aVillageModel.setCreatedby(_userId);
        // Uses the same four-part match as the restore in theview, so exactly the rows that screen
        // would load back are deleted here.
        List<Form3aVillageModel> users = myAppDatabase.myDao().getForm3aVillageData();
        boolean insert_more = false;
        if (users.size()>0) {
            for (int i=0; i<users.size();i++) {
                if (_gpCode.equals(users.get(i).getGpcode()) && _villageCode.equals(users.get(i).getVillageid()) && users.get(i).getMonitorableindicator().equals("10.3") && users.get(i).getHh_no_addr().equals(Paper.book().read("hh_no_addr").toString())) {
                    myAppDatabase.myDao().deleteForm3aVillageModel(users.get(i));
                }
            }
        }
        // Rows that already match this village, indicator and household are removed above, so
        // the new answers replace them.
        if (!insert_more) {
            // A single model instance is inserted once per question. Only the query number and
            // answer change between the addForm3aVillage calls.
            form3aVillageModel.setVillageQuery(125);
            form3aVillageModel.setVillageQueryAns(_details ? "Yes" : "No");
            myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);

            // The count row is stored even when Yes was chosen, holding whatever text the count
            // field has, possibly empty.
            form3aVillageModel.setVillageQuery(126);
            form3aVillageModel.setVillageQueryAns(edt_format3a_domain_10_3_status_2.getText().toString());
            myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);
            // The names row is written only for a non-empty, non-zero count. A count of "0" stores
            // just queries 125 and 126.
            if (!TextUtils.isEmpty(edt_format3a_domain_10_3_status_2.getText().toString()) && Integer.parseInt(edt_format3a_domain_10_3_status_2.getText().toString()) != 0) {
                form3aVillageModel.setVillageQuery(127);
                // Names are joined with "@_#" and no separator before the first, so fields "Ab"
                // and "Cd" become "Ab@_#Cd". This is the form the restore code splits apart.
                StringBuilder allChildrenQueryAns = new StringBuilder();
                for (int i = 0; i < allEds_children.size(); i++) {
                    if (i == 0) {
                        allChildrenQueryAns.append(allEds_children.get(i).getText().toString());
                    }else {
                        allChildrenQueryAns.append("@_#").append(allEds_children.get(i).getText().toString());
                    }
                }
                form3aVillageModel.setVillageQueryAns(allChildrenQueryAns.toString());
                myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);
            }

        }
    }
    /**
     * Builds one bordered table per name, each holding a numbered label and a name field, and adds
     * them in order to the container. It registers each field in allEds_children.
     */
    private void childrens_6_10_yrs(int no_of_rows) {
        // Clearing both the container and the list first keeps list index and row position matched
        // when the count changes, for example from 3 to 2.
        tblEdtNameChildrens610Yrs.removeAllViews();
        allEds_children.clear();
        for (int a = 0; a < no_of_rows; a++) {
            TableRow tr1;
            TextView tv1;

            TableLayout tableLayout = new TableLayout(this);
            TableLayout.LayoutParams table = new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT,
                    TableLayout.LayoutParams.WRAP_CONTENT);
            table.setMargins(0, 0, 0, 0);
            tableLayout.setLayoutParams(table);

            tableLayout.setGravity(Gravity.CENTER);
            tableLayout.setBackgroundResource(R.drawable.field_bg_border);


            TableRow.LayoutParams param1, param2;
            tr1 = new TableRow(this);
            // Weights of 0.5 and 1.5 out of a sum of 2 give the number cell a quarter of the row
            // width and the name field three quarters, since both widths are 0.
            tr1.setWeightSum(2);

            param1 = (new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, .5f));
            param2 = (new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 1.5f));


            tv1 = new TextView(this);
            tv1.setPadding(20, 20, 20, 20);
            tv1.setGravity(Gravity.CENTER);
            tv1.setTextColor(Color.BLACK);
            tv1.setBackgroundResource(R.drawable.field_bg_border);
            tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen._12ssp));
            tv1.setTypeface(tv1.getTypeface(), Typeface.BOLD);
            tv1.setLayoutParams(param1);
            // Labels are numbered from 1, so a count of 3 yields rows labelled 1, 2 and 3.
            tv1.setText(String.valueOf((a + 1)));

            final EditText tv2;
            tv2 = new EditText(this);
            // The field joins the shared list when it is created, before any of its settings are
            // applied, so the list order follows the loop order.
            allEds_children.add(tv2);
            tv2.setGravity(Gravity.CENTER);
            tv2.setPadding(20, 20, 20, 20);
            tv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen._12ssp));
            tv2.setTextColor(Color.BLACK);
            tv2.setBackgroundResource(R.drawable.field_bg_border);
            tv2.setInputType(InputType.TYPE_CLASS_TEXT);
            // Two filters run on each edit. The first removes characters other than ASCII letters
            // and spaces, and the LengthFilter caps the field at 50 characters.
            tv2.setFilters(new InputFilter[]{new InputFilter() {
                @Override
                public CharSequence filter(CharSequence src, int start, int end, Spanned dst, int dstart, int dend) {
                    // An empty source is a deletion and is returned unchanged so that removing
                    // text still works.
                    if (src.toString().length() == 0)
                        return src;
                    // Either branch returns the inserted text with every character other than
                    // ASCII letters and spaces removed. For example, pasting "Ab1-c" inserts
                    // "Abc".
                    if (getResources().getString(R.string.abc_space).contains(("" + src.charAt(end - 1)))) {
                        String output = src.toString().replaceAll("[^a-zA-Z ]+", "");
                        return output;
                    }
                    String output = src.toString().replaceAll("[^a-zA-Z ]+", "");
                    return output;
                }
            }, new InputFilter.LengthFilter(50)});
            tv2.setLayoutParams(param2);
            tr1.addView(tv1);
            tr1.addView(tv2);
            tableLayout.addView(tr1);
            // Inserting at index a puts each table at the position of its row number.
            tblEdtNameChildrens610Yrs.addView(tableLayout, a);
        }
    }
    /**
     * Sends the answers to the server when a connection is detected. The flow builds the JSON
     * body, posts it with Retrofit and handles the reply on the callback. Without a connection it
     * only shows the alert, and the answers remain in the local table.
     */
    private void submit_format3a_data() {
        if (DetectConnection.checkInternetConnection(Format3a_domain10_3.this)) {

            // Creating a ProgressDialog object
            final ProgressDialog progressDialog = new ProgressDialog(Format3a_domain10_3.this);

            // Displaying the progressbar while the data is loading
            progressDialog.setMessage("Please Wait...");
            // The dialog cannot be dismissed by touching outside it, and every exit path below
            // dismisses it.
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            try {
                // The top-level object carries location codes, the creating user, domain,
                // household details and indicator. A blank code is sent as an empty string.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("statecode", (TextUtils.isEmpty(_stateCode) ? "" : _stateCode));
                    jsonObject.put("districtcode", (TextUtils.isEmpty(_districtCode) ? "" : _districtCode));
                    jsonObject.put("blockcode", (TextUtils.isEmpty(_blockCode) ? "" : _blockCode));
                    jsonObject.put("gpcode", (TextUtils.isEmpty(_gpCode) ? "" : _gpCode));
                    jsonObject.put("villagecode", (TextUtils.isEmpty(_villageCode) ? "" : _villageCode));
                    jsonObject.put("createdby", (TextUtils.isEmpty(_userId) ? "" : _userId));
                    jsonObject.put("domain", "10");
                    jsonObject.put("hh_details", "No");
                    jsonObject.put("hh_no_addr", Paper.book().exist("hh_no_addr") ? (String) Paper.book().read("hh_no_addr","") : "");
                    jsonObject.put("hh_head", Paper.book().exist("hh_head") ? (String) Paper.book().read("hh_head","") : "");
                    jsonObject.put("hh_members", Paper.book().exist("hh_members") ? (String) Paper.book().read("hh_members","") : "");
                    jsonObject.put("hh_mo", Paper.book().exist("hh_mo") ? (String) Paper.book().read("hh_mo","") : "");
                    jsonObject.put("category",Paper.book().exist("category") ? (String) Paper.book().read("category","") : "");
                    jsonObject.put("monitorableindicator", "10.3");
                    // Holds one object per answered question. Query 125 is always included;
                    // queries 126 and 127 are added only for a No answer.
                    JSONArray dataArray1 = new JSONArray();
                    try {
                        JSONObject sameObject = new JSONObject();

                        sameObject.put("villageQuery", "125");
                        sameObject.put("villageQueryAns", _details ? "Yes" : "No");
                        dataArray1.put(sameObject);
                        if (!_details) {
                            sameObject = new JSONObject();

                            sameObject.put("villageQuery", "126");
                            sameObject.put("villageQueryAns", edt_format3a_domain_10_3_status_2.getText().toString());
                            dataArray1.put(sameObject);

                            // The upload joins names with a comma, unlike the "@_#" used for local
                            // storage. Fields "Ab" and "Cd" are sent as "Ab,Cd".
                            StringBuilder name_of_children_household = new StringBuilder();
                            for (int i = 0; i < allEds_children.size(); i++) {
                                if (i == 0) {
                                    name_of_children_household = new StringBuilder(allEds_children.get(i).getText().toString());
                                } else {
                                    name_of_children_household.append(",").append(allEds_children.get(i).getText().toString());
                                }
                            }
                            // Query 127 is added only when at least one name field exists, so a No
                            // answer with no rows sends just 125 and 126.
                            if (allEds_children.size() > 0) {
                                sameObject = new JSONObject();

                                sameObject.put("villageQuery", "127");
                                sameObject.put("villageQueryAns", name_of_children_household.toString());
                                dataArray1.put(sameObject);
                            }
                        }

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
                        // The object is turned into a string and parsed again, and that text
                        // becomes a UTF-8 JSON request body.
                        myreqbody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                                new JSONObject(String.valueOf(jsonObject)).toString());

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // A lenient Gson converter is used so that replies not strictly valid JSON can
                    // still be read into CommonResponse.
                    Gson gson = new GsonBuilder()
                            .setLenient()
                            .create();

                    // A new Retrofit client is built on each submission, using the shared base URL
                    // constant.
                    Retrofit retrofit = new Retrofit.Builder()
                            .baseUrl(AppConstantForJava.JAVA_BASE_URL)
                            .addConverterFactory(GsonConverterFactory.create(gson))
                            .build();

                    APIInterface service = retrofit.create(APIInterface.class);
                    Call<CommonResponse> arrayListCall = service.upload_form3a_data(myreqbody);
                    // The call runs asynchronously. Both callbacks dismiss the progress dialog
                    // before doing anything else.
                    arrayListCall.enqueue(new Callback<CommonResponse>() {
                        @Override
                        public void onResponse(@NonNull Call<CommonResponse> call, @NonNull Response<CommonResponse> response) {
                            int code = response.code();
                            progressDialog.dismiss();
                            // On HTTP 200 the local rows for this village, indicator and
                            // household are deleted by id, and the screen closes. Any other code
                            // leaves the local rows and the screen in place.
                            if (code == 200) {
                                // The server's response text is shown to the user before the local
                                // rows are removed.
                                Toast.makeText(Format3a_domain10_3.this, response.body().getResponse(), Toast.LENGTH_SHORT).show();
                                List<Form3aVillageModel> form3alist = myAppDatabase.myDao().getForm3aVillageData();
                                for (int i = 0; i < form3alist.size(); i++) {
                                    if (!(_gpCode.equals(form3alist.get(i).getGpcode()) && _villageCode.equals(form3alist.get(i).getVillageid()) && form3alist.get(i).getMonitorableindicator().equals("10.3") && form3alist.get(i).getHh_no_addr().equals(Paper.book().read("hh_no_addr").toString()))) {
                                        continue;
                                    }
                                    // Only the id is copied from the stored row into a fresh
                                    // model, and that model is passed to the delete call.
                                    Form3aVillageModel form3aVillageModel = new Form3aVillageModel();
                                    form3aVillageModel.setId(form3alist.get(i).getId());
                                    myAppDatabase.myDao().deleteForm3aVillageModel(form3aVillageModel);
                                }
                                // Closing the screen happens after all matching rows have been
                                // deleted.
                                finish();
                            } else {
                                Toast.makeText(Format3a_domain10_3.this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(@NonNull Call<CommonResponse> call, @NonNull Throwable t) {
                            // On a network or parsing failure, the local rows written before the
                            // upload stay in place and the screen stays open, so the user can
                            // submit again.
                            progressDialog.dismiss();
                            Timber.i("onFailure : " + t.getMessage());
                            Toast.makeText(Format3a_domain10_3.this, getResources().getString(R.string.msg_temporarily_unavailable), Toast.LENGTH_SHORT).show();
                        }
                    });
                } catch (JSONException e) {
                    progressDialog.dismiss();
                    Toast.makeText(Format3a_domain10_3.this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            } catch (Exception e) {
                progressDialog.dismiss();
                e.printStackTrace();
                Toast.makeText(Format3a_domain10_3.this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
            }
        } else {
            promptInternetConnect();
        }
    }

    /**
     * Shows a non-cancelable alert whose only button dismisses it. No retry is triggered, and the
     * answers already saved locally stay until a later successful upload.
     */
    private void promptInternetConnect() {
        AlertDialog.Builder builder = new AlertDialog.Builder(Format3a_domain10_3.this);
        builder.setTitle(R.string.title_alert_no_intenet);
        builder.setCancelable(false);
        builder.setMessage(R.string.msg_alert_no_internet);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        AlertDialog alert11 = builder.create();
        alert11.show();
    }
}
