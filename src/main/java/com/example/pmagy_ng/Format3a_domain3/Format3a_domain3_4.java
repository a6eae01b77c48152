/*
 * Collects two counts for one household, builds one row of name and reason fields for each unit of
 * the second count, and reloads earlier answers from a local Room table. initview reads the
 * location and household codes from shared preferences and attaches text watchers that check the
 * counts and rebuild the rows through pregnant_women. On submit the answers are checked, written
 * to the local table by offline_villageData, and then posted as JSON by submit_format3a_data. A
 * 200 reply deletes those local rows and closes the screen. allEds1 and allEds2 are the shared
 * state: parallel lists of the row fields, which the save, the upload and the restore all read by
 * the same index.
 */
package com.example.pmagy_ng.Format3a_domain3;

import android.app.AlertDialog;
import android.app.ProgressDialog;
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
import android.widget.TableLayout;
import android.widget.TableRow;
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
 * Screen for monitorable indicator 3.4 of domain 3, tied to one household whose key is read from
 * the Paper book under "hh_no_addr".
 */
public class Format3a_domain3_4 extends AppCompatActivity
{
    /**
     * The two particulars sections are shown only while the first count holds an accepted value.
     */
    private LinearLayout linearDomain13Particulars, linearDomain12Particulars;
    private EditText edtFormat3aDomain2Status1, edtFormat3aDomain2Status2;
    private TableLayout tblEdtName34;
    private Button format3aDomain34SubmitBtn;
    /**
     * allEds1 holds the name field of each dynamic row and allEds2 the reason field, in display
     * order. pregnant_women clears and refills both together, so index i in each list refers to
     * the same row.
     */
    private List<EditText> allEds1 = new ArrayList<>();
    private List<EditText> allEds2 = new ArrayList<>();
    /**
     * Built in initview with main-thread queries allowed and closed in onDestroy, so every DAO
     * call in this class runs on the UI thread.
     */
    private MyAppDatabase myAppDatabase;
    /**
     * Filled from shared preferences in initview; a missing key gives an empty string rather than
     * null. _houseHold is parsed as an int when the first count is checked.
     */
    private String _userId=null,_stateCode=null,_districtCode=null,_blockCode=null,_gpCode=null,_villageCode=null,_houseHold=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_format3a_domain3_4);
        initview();
    }

    @Override
    protected void onDestroy() {
        // initview runs from onCreate, so the database exists by the time the activity is
        // destroyed.
        myAppDatabase.close();
        super.onDestroy();
    }

    private void initview()
    {
        edtFormat3aDomain2Status1 = findViewById(R.id.edt_format3a_34_domain2_status_1);
        linearDomain12Particulars = findViewById(R.id.linear_domain_1_2_particulars);
        edtFormat3aDomain2Status2 = findViewById(R.id.edt_format3a_34_domain2_status_2);
        linearDomain13Particulars = findViewById(R.id.linear_domain_1_3_particulars);
        tblEdtName34 = findViewById(R.id.tbl_edt_name_3_4);
        format3aDomain34SubmitBtn = findViewById(R.id.format3a_domain_3_4_submit_btn);
        // Room rejects queries on the main thread unless allowMainThreadQueries is set. The
        // restore below, the local save and the post-upload delete all call the DAO directly from
        // UI code.
        myAppDatabase = Room.databaseBuilder(Format3a_domain3_4.this, MyAppDatabase.class, "userdb").allowMainThreadQueries().build();

        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences pref = getApplicationContext().getSharedPreferences("pmagy", 0); // 0 - for private mode
        _userId = pref.getString("UserId","");
        _stateCode = pref.getString("StateCode","");
        _districtCode = pref.getString("DistrictCode","");
        // The block, gram panchayat, village and household values come from keys with the form3a_
        // prefix, unlike the user, state and district keys.
        _blockCode = pref.getString("form3a_blockcode","");
        _gpCode = pref.getString("form3a_gpcode","");
        _villageCode = pref.getString("form3a_villagecode","");
        _houseHold = pref.getString("form3a_houseHold","");

        // Checks the first count against the household size each time it changes and keeps the
        // second count and the rows consistent with it.
        edtFormat3aDomain2Status1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void afterTextChanged(Editable editable)
            {
                // A non-empty value is parsed and checked. Clearing the field hides both
                // particulars sections and removes every dynamic row.
                if(editable.length()>0)
                {
                    int f1= Integer.parseInt(edtFormat3aDomain2Status1.getText().toString());

                    // For example, with _houseHold "5", typing "7" shows the toast and clears the
                    // field. That clear runs this watcher again with empty text, which hides the
                    // sections and empties the table.
                    if (f1 > Integer.parseInt(_houseHold))
                    {
                        Toast.makeText(Format3a_domain3_4.this, "This can not be greater than the No. of persons in the household", Toast.LENGTH_LONG).show();
                        edtFormat3aDomain2Status1.setText("");
                    }
                    else {
                        linearDomain12Particulars.setVisibility(View.VISIBLE);
                        linearDomain13Particulars.setVisibility(View.VISIBLE);

                        // A new first count is checked again against any second count already
                        // entered. With a first count of 3, a second count of 4 is cleared along
                        // with its rows. A second count of 2 rebuilds two rows, and any text typed
                        // into the old rows is lost.
                        if (!TextUtils.isEmpty(edtFormat3aDomain2Status2.getText().toString()))
                        {
                            int f2 = Integer.parseInt(edtFormat3aDomain2Status2.getText().toString());

                            if (f2 > f1) {
                                Toast.makeText(Format3a_domain3_4.this, "Total of SL No 2 can not be greater than SL No 1", Toast.LENGTH_SHORT).show();
                                edtFormat3aDomain2Status2.setText("");
                                tblEdtName34.removeAllViews();
                            } else {
                                pregnant_women(f2);
                            }
                        }
                    }
                }
                else {
                    linearDomain12Particulars.setVisibility(View.GONE);
                    linearDomain13Particulars.setVisibility(View.GONE);
                    tblEdtName34.removeAllViews();
                }
            }
        });

        // Accepts a second count only when the first count is present and not smaller than it,
        // then builds that many rows.
        edtFormat3aDomain2Status2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void afterTextChanged(Editable editable) {
                if(editable.length()>0)
                {
                    // The second count depends on the first. Clearing it here runs this watcher
                    // again with empty text, which removes any rows.
                    if(TextUtils.isEmpty(edtFormat3aDomain2Status1.getText().toString()))
                    {
                        edtFormat3aDomain2Status2.setText("");
                        Toast.makeText(Format3a_domain3_4.this, "Total of SL No 1 not found", Toast.LENGTH_SHORT).show();

                    }else {
                        int f1= Integer.parseInt(edtFormat3aDomain2Status1.getText().toString());
                        // For example, a first count of 4 with a second count of 6 gives the toast
                        // and clears the field. A second count of 3 builds three rows through
                        // pregnant_women.
                        int f2= Integer.parseInt(edtFormat3aDomain2Status2.getText().toString());

                        if(f2 > f1) {
                            Toast.makeText(Format3a_domain3_4.this, "Total of SL No 2 can not be greater than SL No 1", Toast.LENGTH_SHORT).show();
                            edtFormat3aDomain2Status2.setText("");
                            tblEdtName34.removeAllViews();
                        }else {
                            pregnant_women(f2);
                        }
                    }
                }else {
                    // An empty second count leaves no rows, so allEds1 and allEds2 are not cleared
                    // here. They are only refilled by the next pregnant_women call.
                    tblEdtName34.removeAllViews();
                }
            }
        });

        // Validates the fields in a fixed order: the first count, the second count, then for each
        // row its name and then its reason. The first failing field gets an error and the handler
        // returns before anything is saved or uploaded.
        format3aDomain34SubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            if (TextUtils.isEmpty(edtFormat3aDomain2Status1.getText().toString().trim())) {
                edtFormat3aDomain2Status1.setError("Please fill out this field");
            } else if (TextUtils.isEmpty(edtFormat3aDomain2Status2.getText().toString().trim())) {
                edtFormat3aDomain2Status2.setError("Please fill out this field");
            } else {
                for (int i = 0; i < allEds1.size(); i++)
                {
                    //This is part to check empty first text box
                    if (allEds1.get(i).getText().toString().trim().length() == 0) {
                        allEds1.get(i).setError("Please fill out this field");
                        return;
                    }
                    //This is part to check minimum and maximum length of the first text box
                    else if (allEds1.get(i).getText().toString().length() < 2 || allEds1.get(i).getText().toString().length() > 50) {
                        allEds1.get(i).setError("Minimum 2 & Maximum 50 characters required.");
                        return;
                    }
                    else //This is part to check empty reason box
                        if (allEds2.get(i).getText().toString().trim().length() == 0) {
                            allEds2.get(i).setError("Please fill out this field");
                            return;
                        }
                        //This is part to check minimum and maximum length of the reason box
                        else if (allEds2.get(i).getText().toString().length() < 2 || allEds2.get(i).getText().toString().length() > 50) {
                            allEds2.get(i).setError("Minimum 2 & Maximum 50 characters required.");
                            return;
                        }
                }
                // The local save happens before the upload. If the device is offline or the upload
                // fails, the answers stay in the local table and are restored the next time this
                // screen opens for the same household.
                offline_villageData();
                submit_format3a_data();
            }
        }
        });

        //This is part to view the data from database and set it in respected place

        List<Form3aVillageModel> users = myAppDatabase.myDao().getForm3aVillageData();
        if (users.size() > 0)
        {
            for (int i=0 ; i<users.size();i++)
            {
                if (_gpCode.equals(users.get(i).getGpcode()) && _villageCode.equals(users.get(i).getVillageid()))
                {
                    if (users.get(i).getMonitorableindicator().equals("3.4") && users.get(i).getHh_no_addr().equals(Paper.book().read("hh_no_addr").toString()))
                    {
                        if (users.get(i).getVillageQuery()==40)
                        {
                            edtFormat3aDomain2Status1.setText(users.get(i).getVillageQueryAns());
                        }
                        if (users.get(i).getVillageQuery()==41)
                        {
                            edtFormat3aDomain2Status2.setText(users.get(i).getVillageQueryAns());
                        }
                        if (users.get(i).getVillageQuery()==42)
                        {
                            // Query 42 holds the names joined with "@_#" by offline_villageData.
                            // For example, "Asha@_#Rani" puts "Asha" into row 0 and "Rani" into
                            // row 1.
                            String[] s = Objects.requireNonNull(users.get(i).getVillageQueryAns()).split("@_#");
                            for (int j = 0; j < s.length; j++)
                            {
                                allEds1.get(j).setText(s[j]);
                            }
                        }
                        // Query 422 holds the reasons in the same joined form and fills allEds2 by
                        // the same index.
                        if (users.get(i).getVillageQuery()==422)
                        {
                            String[] s = Objects.requireNonNull(users.get(i).getVillageQueryAns()).split("@_#");
                            for (int j = 0; j < s.length; j++)
                            {
                                allEds2.get(j).setText(s[j]);
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Replaces this household's stored answers for indicator 3.4. It builds one model with the
     * location codes and the household details from the Paper book, using "" for any missing key.
     * It then deletes the matching rows and inserts the new answers.
     */
    private void offline_villageData()
    {
        //Fill the value of text edit to store it offline database
        Form3aVillageModel form3aVillageModel = new Form3aVillageModel();
        form3aVillageModel.setStatecode(_stateCode);
        form3aVillageModel.setDistrictcode(_districtCode);
        form3aVillageModel.setBlockcode(_blockCode);
        form3aVillageModel.setGpcode(_gpCode);
        form3aVillageModel.setVillageid(_villageCode);
        form3aVillageModel.setDomain(3);
        form3aVillageModel.setMonitorableindicator("3.4");
        form3aVillageModel.setHh_no_addr(Paper.book().exist("hh_no_addr")? Paper.book().read("hh_no_addr",""):"");
        form3aVillageModel.setHh_head(Paper.book().exist("hh_head")?Paper.book().read("hh_head",""):"");
        form3aVillageModel.setHh_members(Paper.book().exist("hh_members")?Paper.book().read("hh_members",""):"");
        form3aVillageModel.setHh_mo(Paper.book().exist("hh_mo")?Paper.book().read("hh_mo",""):"");
        form3aVillageModel.setCategory(Paper.book().exist("category")?Paper.book().read("category",""):"");
        form3aVillageModel.setCreatedby(_userId);

        //Replace any indicator 3.4 entry already stored for this household

        boolean insert_more = false;

        // Rows match on gram panchayat, village, indicator "3.4" and the household key. These are
        // the same tests the restore in initview uses, so a saved set replaces the previous one
        // instead of adding to it.
        List<Form3aVillageModel> users = myAppDatabase.myDao().getForm3aVillageData();
        if (users.size() > 0)
        {
            for (int i=0 ; i<users.size();i++)
            {
                if (_gpCode.equals(users.get(i).getGpcode()) && _villageCode.equals(users.get(i).getVillageid()))
                {
                    if (users.get(i).getMonitorableindicator().equals("3.4") && users.get(i).getHh_no_addr().equals(Paper.book().read("hh_no_addr").toString()))
                    {
                        myAppDatabase.myDao().deleteForm3aVillageModel(users.get(i));
                    }
                }
            }
        }

        if (!insert_more)
        {
            // The same model object is reused for each insert; only the query number and its
            // answer change between calls to addForm3aVillage.
            form3aVillageModel.setVillageQuery(40);
            form3aVillageModel.setVillageQueryAns(edtFormat3aDomain2Status1.getText().toString());
            myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);

            form3aVillageModel.setVillageQuery(41);
            form3aVillageModel.setVillageQueryAns(edtFormat3aDomain2Status2.getText().toString());
            myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);

            // A second count of 0 means no rows exist, so queries 42 and 422 are not stored. With
            // two rows named "Asha" and "Rani", query 42 is stored as "Asha@_#Rani".
            if (Integer.parseInt(edtFormat3aDomain2Status2.getText().toString())!= 0)
            {
                StringBuilder stringBuilder = new StringBuilder();
                StringBuilder stringBuilder1 = new StringBuilder();
                // The loop bound comes from allEds1 but also indexes allEds2. This relies on both
                // lists being filled together by pregnant_women.
                for (int i = 0; i < allEds1.size(); i++) {
                    if (i == 0) {
                        stringBuilder.append(allEds1.get(i).getText().toString());
                        stringBuilder1.append(allEds2.get(i).getText().toString());
                    } else {
                        stringBuilder.append("@_#").append(allEds1.get(i).getText().toString());
                        stringBuilder1.append("@_#").append(allEds2.get(i).getText().toString());
                    }
                }

                form3aVillageModel.setVillageQuery(42);
                form3aVillageModel.setVillageQueryAns(stringBuilder.toString());
                myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);

                form3aVillageModel.setVillageQuery(422);
                form3aVillageModel.setVillageQueryAns(stringBuilder1.toString());
                myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);
            }
        }
    }
    /**
     * Rebuilds the dynamic table with no_of_rows rows. Each row has a serial label, a name field
     * and a reason field. The table and both lists are cleared first so that they always match
     * what is on screen; a value of 0 leaves the table empty.
     */
    private void pregnant_women(int no_of_rows)
    {
        //Remove the views from table to update the view.
        tblEdtName34.removeAllViews();
        //clearing the array list to add other queries
        allEds1.clear();
        allEds2.clear();
        EditText tv2, tv3;
        TextView tv1;

        for (int i = 0; i < no_of_rows; i++) {
            // Each row is wrapped in its own bordered TableLayout and inserted into tblEdtName34
            // at index i, so the rows appear in the same order as the lists.
            TableLayout tableLayout = new TableLayout(this);
            TableLayout.LayoutParams tableRowParams1 = new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT);
            tableRowParams1.setMargins(0, 0, 0, 0);
            tableLayout.setLayoutParams(tableRowParams1);
            tableLayout.setGravity(Gravity.CENTER);
            tableLayout.setBackgroundResource(R.drawable.field_bg_border);

            TableRow tr1 = new TableRow(this);
            // The three weights 0.5, 0.8 and 0.7 add up to this weight sum of 2. With zero widths
            // the label gets a quarter of the row, the name field 40 percent and the reason field
            // 35 percent.
            tr1.setWeightSum(2f);

            //For Row parameter
            TableRow.LayoutParams param1 = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 0.5f);

            //For Row parameter
            TableRow.LayoutParams param2 = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 0.8f);

            TableRow.LayoutParams param3 = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 0.7f);

            tv1 = new TextView(this);
            tv1.setPadding(20, 20, 20, 20);
            tv1.setGravity(Gravity.CENTER);
            tv1.setTextColor(Color.BLACK);
            tv1.setBackgroundResource(R.drawable.field_bg_border);
            tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen._12ssp));
            tv1.setTypeface(tv1.getTypeface(), Typeface.BOLD);
            tv1.setLayoutParams(param1);
            // Serial numbers start at 1 while the list indexes start at 0.
            tv1.setText(String.valueOf(i + 1));

            tv2 = new EditText(this);
            allEds1.add(tv2);
            tv2.setGravity(Gravity.CENTER);
            tv2.setPadding(20, 20, 20, 20);
            tv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen._12ssp));
            tv2.setTextColor(Color.BLACK);
            tv2.setBackgroundResource(R.drawable.field_bg_border);
            tv2.setInputType(InputType.TYPE_CLASS_TEXT);
            // Inserted text is reduced to ASCII letters and spaces, and the length filter then
            // caps the field at 50 characters. For example, pasting "Ram1@ Das" leaves "Ram Das".
            tv2.setFilters(new InputFilter[]{
                    new InputFilter() {
                        public CharSequence filter(CharSequence src, int start, int end, Spanned dst, int dstart, int dend) {
                            // An empty source is a deletion, so it is returned unchanged.
                            if (src.toString().length() == 0) {
                                return src;
                            }
                            if (getResources().getString(R.string.abc_space).contains("" + src.charAt(end - 1))) {
                                //The pattern means find a character that
                                //is not a letter or a space
                                String extract = src.toString().replaceAll("[^a-zA-Z ]+", "");
                                return extract;
                            } else {
                                String extract = src.toString().replaceAll("[^a-zA-Z ]+", "");
                                return extract;
                            }
                        }
                    }, new InputFilter.LengthFilter(50)
            });
            tv2.setLayoutParams(param2);

            tv3 = new EditText(this);
            allEds2.add(tv3);
            tv3.setGravity(Gravity.CENTER);
            tv3.setPadding(20, 20, 20, 20);
            // Only the reason field has a hint; the name field has none.
            tv3.setHint("Reason");
            tv3.setHintTextColor(Color.GRAY);
            tv3.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen._12ssp));
            tv3.setTextColor(Color.BLACK);
            tv3.setBackgroundResource(R.drawable.field_bg_border);
            tv3.setInputType(InputType.TYPE_CLASS_TEXT);
            // The reason field uses the same letters-and-spaces filter and the same 50-character
            // cap as the name field.
            tv3.setFilters(new InputFilter[]{
                    new InputFilter() {
                        public CharSequence filter(CharSequence src, int start, int end, Spanned dst, int dstart, int dend) {
                            if (src.toString().length() == 0) {
                                return src;
                            }
                            if (getResources().getString(R.string.abc_space).contains("" + src.charAt(end - 1))) {
                                //The pattern means find a character that
                                //is not a letter or a space
                                String extract = src.toString().replaceAll("[^a-zA-Z ]+", "");
                                return extract;
                            } else {
                                String extract = src.toString().replaceAll("[^a-zA-Z ]+", "");
                                return extract;
                            }
                        }
                    }, new InputFilter.LengthFilter(50)
            });
            tv3.setLayoutParams(param3);

            tr1.addView(tv1);
            tr1.addView(tv2);
            tr1.addView(tv3);
            tableLayout.addView(tr1);
            tblEdtName34.addView(tableLayout, i);

        }
    }

    //Call for uploading household data
    private void submit_format3a_data()
    {
        // Without a connection only the alert is shown. The rows already saved by
        // offline_villageData remain for a later attempt.
        if (DetectConnection.checkInternetConnection(Format3a_domain3_4.this))
        {
            // The dialog cannot be dismissed by touching outside it. It is dismissed on each exit
            // path: an outer JSON error, any other exception, a response or a failure.
            ProgressDialog pd = new ProgressDialog(Format3a_domain3_4.this);
            pd.setMessage("Please Wait...");
            pd.setCanceledOnTouchOutside(false);
            pd.show();

            try
            {
                RequestBody myreqbody = null;
                JSONObject jsnobject = new JSONObject();
                try
                {
                    // Empty or null codes are sent as empty strings so that every key is always
                    // present in the body.
                    jsnobject.put("statecode",TextUtils.isEmpty(_stateCode)?"":_stateCode);
                    jsnobject.put("districtcode", TextUtils.isEmpty(_districtCode)?"":_districtCode);
                    jsnobject.put("blockcode", TextUtils.isEmpty(_blockCode)?"":_blockCode);
                    jsnobject.put("gpcode",TextUtils.isEmpty(_gpCode)?"":_gpCode);
                    jsnobject.put("villagecode",TextUtils.isEmpty(_villageCode)?"":_villageCode);
                    jsnobject.put("createdby",TextUtils.isEmpty(_userId)?"":_userId);
                    jsnobject.put("domain","3");
                    jsnobject.put("hh_details","No");
                    jsnobject.put("hh_no_addr", Paper.book().exist("hh_no_addr")? Paper.book().read("hh_no_addr",""):"");
                    jsnobject.put("hh_head",Paper.book().exist("hh_head")? Paper.book().read("hh_head",""):"");
                    jsnobject.put("hh_members", Paper.book().exist("hh_members")? Paper.book().read("hh_members",""):"");
                    jsnobject.put("hh_mo",Paper.book().exist("hh_mo")? Paper.book().read("hh_mo",""):"");
                    jsnobject.put("category",Paper.book().exist("category")? Paper.book().read("category",""):"");
                    jsnobject.put("monitorableindicator","3.4");
                    // Each entry pairs a query number with its answer. The upload joins the row
                    // values with commas rather than the "@_#" used locally, and sends the reasons
                    // under "reason_42" rather than 422. For example, names "Asha" and "Rani" are
                    // sent as "Asha,Rani".
                    JSONArray dataArray  = new JSONArray();

                    // Errors while filling the detail rows are only logged; the upload still goes ahead
                    try
                    {
                        JSONObject jsonObj1 = new JSONObject();
                        jsonObj1.put("villageQuery","40");
                        jsonObj1.put("villageQueryAns",edtFormat3aDomain2Status1.getText().toString().trim());
                        dataArray.put(jsonObj1);

                        JSONObject jsonObj11 = new JSONObject();
                        jsonObj11.put("villageQuery","41");
                        jsonObj11.put("villageQueryAns",edtFormat3aDomain2Status2.getText().toString().trim());
                        dataArray.put(jsonObj11);

                        StringBuilder ToNo = new StringBuilder();
                        for(int i=0;i<allEds1.size();i++)
                        {
                            //Store the value of all text box into a particular format
                            if (i == 0) {
                                ToNo = new StringBuilder(allEds1.get(i).getText().toString());
                            } else {
                                ToNo.append(",").append(allEds1.get(i).getText().toString());
                            }
                        }

                        // With no rows, the name entry is left out, and so is the reason entry
                        // below.
                        if (allEds1.size()>0)
                        {
                            JSONObject jsonObj111 = new JSONObject();
                            jsonObj111.put("villageQuery","42");
                            jsonObj111.put("villageQueryAns", ToNo.toString());
                            dataArray.put(jsonObj111);
                        }

                        // Reset before the reasons are collected so that the names are not carried
                        // over into the reason answer.
                        ToNo = new StringBuilder();
                        for(int i=0;i<allEds2.size();i++)
                        {
                            //Store the value of all text box into a particular format
                            if (i == 0) {
                                ToNo = new StringBuilder(allEds2.get(i).getText().toString());
                            } else {
                                ToNo.append(",").append(allEds2.get(i).getText().toString());
                            }
                        }

                        if (allEds2.size()>0)
                        {
                            JSONObject jsonObj1111 = new JSONObject();
                            jsonObj1111.put("villageQuery","reason_42");
                            jsonObj1111.put("villageQueryAns",ToNo.toString());
                            dataArray.put(jsonObj1111);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                    try {
                        jsnobject.put("format_3_details", dataArray);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        // The object is serialized, parsed back and serialized again before it is
                        // wrapped as a UTF-8 JSON request body.
                        myreqbody = RequestBody.create( MediaType.parse("application/json; charset=utf-8"), (new JSONObject(String.valueOf(jsnobject))).toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } catch (JSONException e) {
                    pd.dismiss();
                    Toast.makeText(Format3a_domain3_4.this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                    return;
                }

                //code for calling api.
                Gson gson = new GsonBuilder()
                        .setLenient()
                        .create();

                // A new Retrofit instance is built on each submit, using the app's base URL
                // constant.
                Retrofit  retrofit = new Retrofit.Builder()
                        .baseUrl(AppConstantForJava.JAVA_BASE_URL)
                        .addConverterFactory(GsonConverterFactory.create(gson))
                        .build();

                APIInterface service = retrofit.create(APIInterface.class);
                Call<CommonResponse> arrayListCall = service.upload_form3a_data(myreqbody);
                // The call runs asynchronously, and Retrofit delivers its callbacks on the Android
                // main thread, so the dialog, the toasts and the DAO calls inside them run on the
                // UI thread.
                arrayListCall.enqueue(new Callback<CommonResponse>() {
                    @Override
                    public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                        int statusCode = response.code();
                        pd.dismiss();

                        // Only status 200 counts as success. Any other code shows the generic
                        // message, keeps the local rows and leaves the screen open.
                        if (statusCode == 200)
                        {
                            Toast.makeText(Format3a_domain3_4.this, response.body().getResponse(), Toast.LENGTH_SHORT).show();

                            // A 200 response deletes the local indicator 3.4 rows of this
                            // household in this gram panchayat and village, and then closes the
                            // screen. Only the id is set on the model passed to the delete.
                            List<Form3aVillageModel> form3alist = myAppDatabase.myDao().getForm3aVillageData();
                            // Read with a default, so a missing household key compares as an empty
                            // string instead of failing.
                            String hhNoAddr = Paper.book().read("hh_no_addr", "");

                            for (int i = 0; i < form3alist.size(); i++)
                            {
                                // Rows for another household, indicator or location are skipped.
                                // The rest are the ones offline_villageData saved for this screen.
                                if (!(_gpCode.equals(form3alist.get(i).getGpcode()) && _villageCode.equals(form3alist.get(i).getVillageid())
                                        && "3.4".equals(form3alist.get(i).getMonitorableindicator()) && hhNoAddr.equals(form3alist.get(i).getHh_no_addr())))
                                {
                                    continue;
                                }
                                Form3aVillageModel form3aVillageModel = new Form3aVillageModel();
                                form3aVillageModel.setId(form3alist.get(i).getId());
                                myAppDatabase.myDao().deleteForm3aVillageModel(form3aVillageModel);
                            }
                            // Closing the activity leads to onDestroy, which closes the database.
                            finish();
                        }else {
                            Toast.makeText(Format3a_domain3_4.this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<CommonResponse> call, Throwable t) {
                        // On failure the local rows are kept, so the answers reload when this
                        // household's screen is opened again.
                        pd.dismiss();
                        Timber.i("onFailure : "+t.getMessage());
                        Toast.makeText(Format3a_domain3_4.this, getResources().getString(R.string.msg_temporarily_unavailable), Toast.LENGTH_SHORT).show();
                    }
                });

            } catch (Exception e) {
                pd.dismiss();
                e.printStackTrace();
                Toast.makeText(Format3a_domain3_4.this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
            }
        }
        else {
            promptInternetConnect();
        }
    }

    /**
     * The dialog cannot be cancelled by back or an outside touch; only its OK button dismisses it,
     * and nothing is retried.
     */
    private void promptInternetConnect() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.title_alert_no_intenet);
        builder.setCancelable(false);
        builder.setMessage(R.string.msg_alert_no_internet);
        builder.setPositiveButton("OK", (arg0, arg1) -> arg0.dismiss());

        AlertDialog alert11 = builder.create();
        alert11.show();

    }
}
