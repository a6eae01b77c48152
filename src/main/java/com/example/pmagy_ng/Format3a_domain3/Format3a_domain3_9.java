/*
 * Collects, for one household, a count of children under one year (status 1, filled from a server
 * lookup) and a second count (status 2) that may not exceed it, plus a name and a reason for each
 * of the status 2 entries. Two text watchers keep the sections and a generated table of row fields
 * in step with the counts, and rebuild the rows whenever status 2 changes. Location codes come
 * from shared preferences and household details from Paper storage, and together they key the
 * answers kept in the local Room table. Submitting checks every row, replaces the household's
 * stored answers with the current ones, then posts them as JSON. On a 200 reply it deletes those
 * stored answers and closes the screen, while answers left unsent are loaded back into the fields
 * the next time the screen opens.
 */
package com.example.pmagy_ng.Format3a_domain3;

import android.app.AlertDialog;
import android.app.ProgressDialog;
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
import com.example.pmagy_ng.viewModel.childoneyear.ChildOneYearResponse;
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
 * Everything this screen reads and writes is scoped by the GP code, the village code, indicator
 * "3.9" and the hh_no_addr value held in Paper.
 */
public class Format3a_domain3_9 extends AppCompatActivity {

    /**
     * Status 1 holds the total and status 2 holds how many of them get a row in the table; status
     * 2 must not exceed status 1.
     */
    private EditText edtFormat3aDomain339Status1, edtFormat3aDomain339Status2;
    /**
     * These sections are shown only while status 1 is non-empty and not the exact text "0".
     */
    private LinearLayout linearDomain12Particulars, linearDomain13Particulars;
    /**
     * Shown when the server had no child count for the household, and hidden when it returned one.
     */
    private TextView text_filled_indicator;
    /**
     * Container for the generated rows; each child view is a bordered TableLayout holding one
     * TableRow.
     */
    private TableLayout tblEdtName39;
    private Button format3aDomain39SubmitBtn;

    /**
     * Name fields, one per generated row, in row order; allEds2 holds the reason fields. Both
     * lists are cleared and refilled together, so index i refers to the same row in both, which
     * the submit checks and the joined strings rely on.
     */
    private List<EditText> allEds1 = new ArrayList<>();
    private List<EditText> allEds2 = new ArrayList<>();

    /**
     * Filled once in initview from shared preferences; _hh_id stays null when its preference key
     * is missing.
     */
    private String _userId=null, _stateCode=null,_districtCode=null,_hh_id=null,_blockCode=null
            ,_gpCode=null,_villageCode=null,_houseHold=null;

    /**
     * Opened with main-thread queries allowed, so every DAO call in this class runs synchronously
     * on the UI thread.
     */
    private MyAppDatabase myAppDatabase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_format3a_domain3_9);
        initview();
    }

    @Override
    protected void onDestroy() {
        // Closes the handle that initview built when the screen opened.
        myAppDatabase.close();
        super.onDestroy();
    }

    private void initview() {

        // Each opening of the screen builds its own handle on the "userdb" database file.
        myAppDatabase = Room.databaseBuilder(this, MyAppDatabase.class, "userdb")
                .allowMainThreadQueries()
                .build();

        edtFormat3aDomain339Status1 = findViewById(R.id.edt_format3a_domain3_39_status_1);
        linearDomain12Particulars = findViewById(R.id.linear_domain_1_2_particulars);
        edtFormat3aDomain339Status2 = findViewById(R.id.edt_format3a_domain3_39_status_2);
        linearDomain13Particulars = findViewById(R.id.linear_domain_1_3_particulars);
        text_filled_indicator = findViewById(R.id.text_filled_indicator);
        tblEdtName39 = findViewById(R.id.tbl_edt_name_3_9);
        format3aDomain39SubmitBtn = findViewById(R.id.format3a_domain_3_9_submit_btn);

        // Status 1 watcher: "0" hides both sections and the submit button and drops all rows,
        // while any other value shows them and checks status 2 against the new total.
        edtFormat3aDomain339Status1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if(s.length()>0)
                {
                    // Only the exact text "0" counts as zero here; "00", for example, takes the
                    // other branch and parses to 0.
                    if(s.toString().equals("0"))
                    {
                        linearDomain12Particulars.setVisibility(View.GONE);
                        linearDomain13Particulars.setVisibility(View.GONE);
                        format3aDomain39SubmitBtn.setVisibility(View.GONE);
                        tblEdtName39.removeAllViews();
                    }
                    else
                    {
                        // Parsed only after the length check, so the text is non-empty at this
                        // point.
                        int no_of_household = Integer.parseInt(edtFormat3aDomain339Status1.getText().toString());
                        linearDomain12Particulars.setVisibility(View.VISIBLE);
                        linearDomain13Particulars.setVisibility(View.VISIBLE);
                        format3aDomain39SubmitBtn.setVisibility(View.VISIBLE);
                        if(TextUtils.isEmpty(edtFormat3aDomain339Status2.getText().toString()))
                        {

                        }else {
                            int no_of_household_AJY = Integer.parseInt(edtFormat3aDomain339Status2.getText().toString());
                            // Example: status 1 becomes "2" while status 2 holds "3", so a toast
                            // appears and status 2 is cleared; that clear re-enters the status 2
                            // watcher with empty text, which empties the table again.
                            if (no_of_household_AJY > no_of_household) {
                                Toast.makeText(Format3a_domain3_9.this, "Total of SL No 2 can not be greater than SL No 1", Toast.LENGTH_SHORT).show();
                                edtFormat3aDomain339Status2.setText("");
                                tblEdtName39.removeAllViews();
                            } else {
                                // Rows are rebuilt only when their number differs from status 2,
                                // so names and reasons already typed are kept otherwise.
                                if (tblEdtName39.getChildCount() != no_of_household_AJY || allEds1.size() != no_of_household_AJY) {
                                    pregnant_women(no_of_household_AJY);
                                }
                            }
                        }
                    }

                }
                else
                {
                    // Empty status 1 hides both sections and drops the rows, but leaves the submit
                    // button as it was.
                    linearDomain12Particulars.setVisibility(View.GONE);
                    linearDomain13Particulars.setVisibility(View.GONE);
                    tblEdtName39.removeAllViews();
                }
            }
        });

        // Status 2 watcher: a value within status 1 rebuilds the rows to that count, a larger one
        // is cleared with a toast, and empty text removes all rows.
        edtFormat3aDomain339Status2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if(s.length()>0)
                {

                    // Status 1 is parsed as well, so this expects status 1 to already hold a
                    // number when status 2 is typed.
                    int no_of_household = Integer.parseInt(edtFormat3aDomain339Status1.getText().toString());
                    int no_of_household_AJY = Integer.parseInt(edtFormat3aDomain339Status2.getText().toString());
                    if(no_of_household_AJY>no_of_household)
                    {
                        Toast.makeText(Format3a_domain3_9.this, "Total of SL No 2 can not be greater than SL No 1", Toast.LENGTH_SHORT).show();
                        // Clearing the field runs this watcher again with empty text, which takes
                        // the else branch below.
                        edtFormat3aDomain339Status2.setText("");
                        tblEdtName39.removeAllViews();
                    }
                    else
                    {
                        // Every accepted change rebuilds all rows from scratch, so names and
                        // reasons already typed are dropped; changing "2" to "3" gives three empty
                        // rows.
                        pregnant_women(no_of_household_AJY);
                    }

                }
                else
                {
                    tblEdtName39.removeAllViews();
                }
            }
        });

        // Codes and user id fall back to empty strings when absent, and the matching and JSON
        // below use them as they are.
        SharedPreferences pref = getApplicationContext().getSharedPreferences("pmagy", MODE_PRIVATE);
        _userId = pref.getString("UserId", "");
        _stateCode = pref.getString("StateCode", "");
        _districtCode = pref.getString("DistrictCode", "");
        _blockCode = pref.getString("form3a_blockcode", "");
        _gpCode = pref.getString("form3a_gpcode", "");
        _villageCode = pref.getString("form3a_villagecode", "");
        if (pref.contains("form3a_hh_id")) {
            _hh_id = pref.getString("form3a_hh_id", "");
        } else {
            // Only a toast is shown; the screen carries on, and the lookup below is sent with a
            // null household id.
            Toast.makeText(this, "HH_id is not Available", Toast.LENGTH_SHORT).show();
        }

        // Retrofit delivers this callback on the main thread, so it runs only after this method
        // returns. Its setText then replaces any status 1 value restored from Room below, and the
        // status 1 watcher keeps the rows unless status 2 no longer fits.
        childBelowOneYear(_stateCode,_gpCode,_villageCode,_hh_id);

        // Submit requires both counts, then for each row a name and a reason; the first failing
        // field gets an error and the handler returns without saving or sending anything.
        format3aDomain39SubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (TextUtils.isEmpty(edtFormat3aDomain339Status1.getText().toString().trim())) {
                    edtFormat3aDomain339Status1.setError("Please fill out this field");
                } else if (TextUtils.isEmpty(edtFormat3aDomain339Status2.getText().toString().trim())) {
                    edtFormat3aDomain339Status2.setError("Please fill out this field");
                } else {
                for (int i = 0; i < allEds1.size(); i++) {
                    if (allEds1.get(i).getText().toString().trim().length() == 0) {
                        allEds1.get(i).setError("Please fill out this field");
                        return;
                    } else {
                        // Length is counted on the untrimmed text, so leading and trailing spaces
                        // count toward the 2 to 50 range.
                        if (allEds1.get(i).getText().toString().length() < 2 || allEds1.get(i).getText().toString().length() > 50) {
                            allEds1.get(i).setError("Minimum 2 & Maximum 50 characters required.");
                            return;
                        }
                        if (allEds2.get(i).getText().toString().trim().length() == 0) {
                            allEds2.get(i).setError("Please fill out this field");
                            return;
                        } else {
                            if (allEds2.get(i).getText().toString().length() < 2 || allEds2.get(i).getText().toString().length() > 50) {
                                allEds2.get(i).setError("Minimum 2 & Maximum 50 characters required.");
                                return;
                            }
                        }
                    }
                }
                    // The local save comes first, so the answers stay in Room when the upload
                    // fails or there is no connection.
                    offline_villageData();
                    submit_format3a_data();
                }
            }

        });
        // Restore: stored rows for this GP, village, indicator "3.9" and the Paper hh_no_addr are
        // applied by query number, with 55 going to status 1, 56 to status 2, and 57 and 577 to
        // the name and reason fields.
        List<Form3aVillageModel> users = myAppDatabase.myDao().getForm3aVillageData();
        if (users.size() > 0) {
            for (int i = 0; i < users.size(); i++) {
                if (_gpCode.equals(users.get(i).getGpcode()) && _villageCode.equals(users.get(i).getVillageid())) {
                    if (users.get(i).getMonitorableindicator().equals("3.9")) {
                        if (users.get(i).getHh_no_addr().equals(Paper.book().read("hh_no_addr", ""))) {
                            if (users.get(i).getVillageQuery() == 55) {
                                edtFormat3aDomain339Status1.setText(users.get(i).getVillageQueryAns());
                            }
                            if (users.get(i).getVillageQuery() == 56) {
                                // Setting status 2 runs its watcher synchronously, which builds
                                // that many rows. The 57 and 577 values can only go into fields
                                // that exist by then, so they rely on the 56 row coming earlier in
                                // the list.
                                edtFormat3aDomain339Status2.setText(users.get(i).getVillageQueryAns());
                            }
                            if (users.get(i).getVillageQuery() == 57) {
                                // Names are stored joined with "@_#"; for example "Ann@_#Raj"
                                // fills the first two name fields in order.
                                String[] s = Objects.requireNonNull(users.get(i).getVillageQueryAns()).split("@_#");
                                for (int j = 0; j < s.length; j++) {
                                    allEds1.get(j).setText(s[j]);
                                }
                            }
                            if (users.get(i).getVillageQuery() == 577) {
                                // Reasons are split the same way and go to the reason field at the
                                // same index.
                                String[] s = Objects.requireNonNull(users.get(i).getVillageQueryAns()).split("@_#");
                                for (int j = 0; j < s.length; j++) {
                                    allEds2.get(j).setText(s[j]);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Asks the server for the household's child count, keyed by state, GP, village and household
     * id, and writes it into status 1. Without a connection only the no-internet dialog appears. A
     * new lenient Gson and a new Retrofit instance are built on every call.
     */
    private void childBelowOneYear(String stateCode, String gpCode, String villageCode, String hh_id) {
        if (DetectConnection.checkInternetConnection(this)) {
            try {
                Gson gson = new GsonBuilder()
                        .setLenient()
                        .create();
                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl(AppConstantForJava.JAVA_BASE_URL)
                        .addConverterFactory(GsonConverterFactory.create(gson))
                        .build();
                APIInterface service = retrofit.create(APIInterface.class);
                Call<ChildOneYearResponse> arrayListCall = service.getNoofchildoneyear(stateCode,gpCode,villageCode, hh_id);
                arrayListCall.enqueue(new Callback<ChildOneYearResponse>() {
                    @Override
                    public void onResponse(Call<ChildOneYearResponse> call, Response<ChildOneYearResponse> response) {
                        // Only HTTP 200 is read; any other code shows a toast and leaves status 1
                        // unchanged.
                        if (response.code() == 200) {
                            if (response.body().getResponse().getStatus()) {
                                // This setText runs the status 1 watcher, which shows or hides the
                                // sections and checks status 2 against the server total.
                                edtFormat3aDomain339Status1.setText(response.body().getResponse().getNochildinvillage());
                                text_filled_indicator.setVisibility(View.GONE);
                            } else {
                                // A false status is treated as zero children: "0" hides the
                                // sections and drops the rows through the status 1 watcher, and
                                // the indicator shows that the server supplied no value.
                                edtFormat3aDomain339Status1.setText("0");
                                text_filled_indicator.setVisibility(View.VISIBLE);
                                Toast.makeText(Format3a_domain3_9.this, "No. of children (< 1 year) in the household is not Available.", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(Format3a_domain3_9.this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
                        }
                    }


                    @Override
                    public void onFailure(Call<ChildOneYearResponse> call, Throwable t) {
                        // A network failure leaves status 1 as it was, including any value
                        // restored from Room.
                        Timber.i("onFailure : " + t.getMessage());
                        Toast.makeText(Format3a_domain3_9.this, getResources().getString(R.string.msg_temporarily_unavailable), Toast.LENGTH_SHORT).show();

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(Format3a_domain3_9.this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
            }
        } else {
            promptInternetConnect();
        }
    }

    /**
     * Builds one model with the location, household and creator fields, deletes any stored rows
     * for this household and indicator, then inserts that model once per query number, changing
     * only the query and the answer between inserts.
     */
    private void offline_villageData() {

        Form3aVillageModel form3aVillageModel = new Form3aVillageModel();
        form3aVillageModel.setStatecode(_stateCode);
        form3aVillageModel.setDistrictcode(_districtCode);
        form3aVillageModel.setBlockcode(_blockCode);
        form3aVillageModel.setGpcode(_gpCode);
        form3aVillageModel.setVillageid(_villageCode);
        form3aVillageModel.setDomain(3);
        form3aVillageModel.setMonitorableindicator("3.9");
        // Household fields come from Paper and fall back to an empty string when a key was never
        // written.
        form3aVillageModel.setHh_no_addr(Paper.book().exist("hh_no_addr")?Paper.book().read("hh_no_addr",""):"");
        form3aVillageModel.setHh_head(Paper.book().exist("hh_head")?Paper.book().read("hh_head",""):"");
        form3aVillageModel.setHh_members(Paper.book().exist("hh_members")?Paper.book().read("hh_members",""):"");
        form3aVillageModel.setHh_mo(Paper.book().exist("hh_mo")?Paper.book().read("hh_mo",""):"");
        form3aVillageModel.setCategory(Paper.book().exist("category")?Paper.book().read("category",""):"");
        form3aVillageModel.setCreatedby(_userId);

        // The match uses the same keys as the restore loop in initview, so what is written here is
        // exactly what that loop reads back.
        List<Form3aVillageModel> users = myAppDatabase.myDao().getForm3aVillageData();
        boolean insert_more = false;
        if (users.size() > 0) {
            for (int i = 0; i < users.size(); i++) {
                if (_gpCode.equals(users.get(i).getGpcode()) && _villageCode.equals(users.get(i).getVillageid())) {
                    if (users.get(i).getMonitorableindicator().equals("3.9")) {
                        if (users.get(i).getHh_no_addr().equals(Paper.book().read("hh_no_addr", ""))) {
                            // Any row already stored for this household and indicator is removed,
                            // so the current answers replace the earlier ones.
                            myAppDatabase.myDao().deleteForm3aVillageModel(users.get(i));
                        }
                    }
                }
            }
        }
        if(insert_more) {

        }
        else{
        // Queries 55 and 56 hold the two counts as typed.
        form3aVillageModel.setVillageQuery(55);
        form3aVillageModel.setVillageQueryAns(edtFormat3aDomain339Status1.getText().toString());
        myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);
            form3aVillageModel.setVillageQuery(56);
            form3aVillageModel.setVillageQueryAns(edtFormat3aDomain339Status2.getText().toString());
            myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);

            // Names and reasons are stored only when status 2 is non-zero; with "0" no rows exist
            // and only queries 55 and 56 are written.
            if (Integer.parseInt(edtFormat3aDomain339Status2.getText().toString())!=0){
            // Row values are stored joined by "@_#" and split again when the screen is restored
            StringBuilder stringBuilder = new StringBuilder();
            StringBuilder stringBuilder1 = new StringBuilder();
            // Example: two rows named "Ann" and "Raj" give "Ann@_#Raj" for query 57, and their
            // reasons are joined the same way for query 577.
            for (int i = 0; i < allEds1.size(); i++) {
                if(i==0){
                    stringBuilder.append(allEds1.get(i).getText().toString());
                    stringBuilder1.append(allEds2.get(i).getText().toString());
                }else {
                    stringBuilder.append("@_#").append(allEds1.get(i).getText().toString());
                    stringBuilder1.append("@_#").append(allEds2.get(i).getText().toString());
                }
                }
            form3aVillageModel.setVillageQuery(57);
            form3aVillageModel.setVillageQueryAns(stringBuilder.toString());
            myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);
            form3aVillageModel.setVillageQuery(577);
            form3aVillageModel.setVillageQueryAns(stringBuilder1.toString());
            myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);
            }
        }

    }

    /**
     * Clears the table and both field lists, then builds no_of_rows rows. Each row is a bordered
     * TableLayout holding a serial number, a name field added to allEds1 and a reason field added
     * to allEds2. With 0 the table is simply left empty.
     */
    private void pregnant_women(int no_of_rows) {
        tblEdtName39.removeAllViews();
        allEds1.clear();
        allEds2.clear();
        for (int i = 0; i < no_of_rows; i++) {

            TableLayout tableLayout = new TableLayout(this);
            TableLayout.LayoutParams tableRowParams1 =
                    new TableLayout.LayoutParams
                            (TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT);

            int leftMargin = 0;
            int topMargin = 0;
            int rightMargin = 0;
            int bottomMargin = 0;

            tableRowParams1.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);

            tableLayout.setLayoutParams(tableRowParams1);
            tableLayout.setGravity(Gravity.CENTER);
            tableLayout.setBackgroundResource(R.drawable.field_bg_border);

            TableRow tr1 = new TableRow(this);
            float weightleft = 2f;
            // The weights 0.5, 0.8 and 0.7 add up to the weight sum of 2, so the number, name and
            // reason columns take 25%, 40% and 35% of the row width.
            tr1.setWeightSum(weightleft);
            TableRow.LayoutParams param1 = new TableRow.LayoutParams(0,
                    TableRow.LayoutParams.MATCH_PARENT, 0.5f);

            TableRow.LayoutParams param2 = new TableRow.LayoutParams(0,
                    TableRow.LayoutParams.MATCH_PARENT, 0.8f);

            TableRow.LayoutParams param3 = new TableRow.LayoutParams(0,
                    TableRow.LayoutParams.MATCH_PARENT, 0.7f);


            TextView tv1 = new TextView(this);

            tv1.setPadding(20, 20, 20, 20);
            tv1.setGravity(Gravity.CENTER);
            tv1.setTextColor(Color.BLACK);
            tv1.setBackgroundResource(R.drawable.field_bg_border);
            tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen._12ssp));
            tv1.setTypeface(tv1.getTypeface(), Typeface.BOLD);
            tv1.setLayoutParams(param1);
            // Serial numbers shown to the user start at 1, while the list indexes start at 0.
            tv1.setText(String.valueOf(i + 1));

            EditText tv2 = new EditText(this);
            // Added in loop order, so its index in allEds1 equals the row index i.
            allEds1.add(tv2);
            tv2.setGravity(Gravity.CENTER);
            tv2.setPadding(20, 20, 20, 20);
            tv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen._12ssp));
            tv2.setTextColor(Color.BLACK);
            tv2.setBackgroundResource(R.drawable.field_bg_border);
            tv2.setInputType(InputType.TYPE_CLASS_TEXT);
            // Inserted text loses every character that is not an ASCII letter or a space, and
            // deletions arrive as an empty source and pass unchanged. The length filter then caps
            // the field at 50 characters, the same upper bound the submit check uses.
            tv2.setFilters(new InputFilter[]{new InputFilter() {
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    if (source.toString().length() == 0) {
                        return source;
                    }

                    String result = "";
                    if (getResources().getString(R.string.abc_space).contains(result + source.charAt(end - 1))) {
                        result = source.toString().replaceAll("[^a-zA-Z ]+", "");
                        return result;
                    } else {
                        result = source.toString().replaceAll("[^a-zA-Z ]+", "");
                        return result;
                    }
                }
            },new InputFilter.LengthFilter(50)});
            tv2.setLayoutParams(param2);

            EditText tv3 = new EditText(this);
            allEds2.add(tv3);
            tv3.setGravity(Gravity.CENTER);
            tv3.setPadding(20, 20, 20, 20);
            tv3.setHint("Reason");
            tv3.setHintTextColor(Color.GRAY);
            tv3.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen._12ssp));
            tv3.setTextColor(Color.BLACK);
            tv3.setBackgroundResource(R.drawable.field_bg_border);
            tv3.setInputType(InputType.TYPE_CLASS_TEXT);
            // Same filtering as the name field, so reasons also accept only letters and spaces, up
            // to 50 characters.
            tv3.setFilters(new InputFilter[]{new InputFilter() {
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    if (source.toString().length() == 0) {
                        return source;
                    }

                    String result = "";
                    if (getResources().getString(R.string.abc_space).contains(result + source.charAt(end - 1))) {
                        result = source.toString().replaceAll("[^a-zA-Z ]+", "");
                        return result;
                    } else {
                        result = source.toString().replaceAll("[^a-zA-Z ]+", "");
                        return result;
                    }
                }
            },new InputFilter.LengthFilter(50)});
            tv3.setLayoutParams(param3);

            tr1.addView(tv1);
            tr1.addView(tv2);
            tr1.addView(tv3);
            tableLayout.addView(tr1);

            // Inserting at index i keeps the rows on screen in the same order as the two field
            // lists.
            tblEdtName39.addView(tableLayout, i);
        }
    }

    /**
     * Posts the household's answers as one JSON object while a progress dialog covers the screen.
     * On HTTP 200 it shows the server message, deletes the locally stored rows for this household
     * and closes the screen. In every other case the stored rows remain for the next opening.
     */
    private void submit_format3a_data() {
        if (DetectConnection.checkInternetConnection(this)) {
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Please Wait...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            try {
                JSONObject jsonObject = new JSONObject();

                try {
                    // Missing codes are sent as empty strings rather than being left out of the
                    // object.
                    jsonObject.put("statecode", TextUtils.isEmpty(_stateCode) ? "" : _stateCode);
                    jsonObject.put("districtcode", TextUtils.isEmpty(_districtCode) ? "" : _districtCode);
                    jsonObject.put("blockcode", TextUtils.isEmpty(_blockCode) ? "" : _blockCode);
                    jsonObject.put("gpcode", TextUtils.isEmpty(_gpCode) ? "" : _gpCode);
                    jsonObject.put("villagecode", TextUtils.isEmpty(_villageCode) ? "" : _villageCode);
                    jsonObject.put("createdby", TextUtils.isEmpty(_userId) ? "" : _userId);
                    jsonObject.put("domain", "3");
                    jsonObject.put("hh_details", "No");
                    jsonObject.put("hh_no_addr", Paper.book().exist("hh_no_addr")?Paper.book().read("hh_no_addr",""):"");
                    jsonObject.put("hh_head", Paper.book().exist("hh_head")?Paper.book().read("hh_head",""):"");
                    jsonObject.put("hh_members",Paper.book().exist("hh_members")?Paper.book().read("hh_members",""):"");
                    jsonObject.put("hh_mo", Paper.book().exist("hh_mo")?Paper.book().read("hh_mo",""):"");
                    jsonObject.put("category", Paper.book().exist("category")?Paper.book().read("category",""):"");
                    jsonObject.put("monitorableindicator", "3.9");

                    // format_3_details holds one object per query: 55 and 56 always, then 57 for
                    // the names and reason_57 for the reasons when rows exist.
                    JSONArray dataArray1 = new JSONArray();
                    try {
                        JSONObject jsonObject1 = new JSONObject();
                        jsonObject1.put("villageQuery", "55");
                        jsonObject1.put("villageQueryAns", edtFormat3aDomain339Status1.getText().toString().trim());
                        dataArray1.put(jsonObject1);


                        jsonObject1 = new JSONObject();
                        jsonObject1.put("villageQuery", "56");
                        jsonObject1.put("villageQueryAns", edtFormat3aDomain339Status2.getText().toString().trim());
                        dataArray1.put(jsonObject1);

                        // The server receives the names joined by commas rather than the local
                        // "@_#" form; for example "Ann" and "Raj" are sent as "Ann,Raj". The input
                        // filter keeps commas out of the names, so the separator cannot clash with
                        // the values.
                        StringBuilder name_of_children_household = new StringBuilder();
                        for (int i = 0; i < allEds1.size(); i++) {
                            if (i == 0) {
                                name_of_children_household = new StringBuilder(allEds1.get(i).getText().toString());
                            } else {
                                name_of_children_household.append(",").append(allEds1.get(i).getText().toString());
                            }
                        }

                        if (allEds1.size() > 0) {
                            jsonObject1 = new JSONObject();
                            jsonObject1.put("villageQuery", "57");
                            jsonObject1.put("villageQueryAns", name_of_children_household.toString());
                            dataArray1.put(jsonObject1);
                        }

                        StringBuilder name_of_children_household1 = new StringBuilder();
                        for (int i = 0; i < allEds2.size(); i++) {
                            if (i == 0) {
                                name_of_children_household1 = new StringBuilder(allEds2.get(i).getText().toString());
                            } else {
                                name_of_children_household1.append(",").append(allEds2.get(i).getText().toString());
                            }
                        }
                        if (allEds2.size() > 0) {
                            jsonObject1 = new JSONObject();
                            // Reasons are sent under "reason_57", while the local table stores
                            // them under query 577.
                            jsonObject1.put("villageQuery", "reason_57");
                            jsonObject1.put("villageQueryAns", name_of_children_household1.toString());
                            dataArray1.put(jsonObject1);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        jsonObject.put("format_3_details", dataArray1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (JSONException e) {
                    progressDialog.dismiss();
                    Toast.makeText(Format3a_domain3_9.this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                    return;
                }
                RequestBody myreqbody = null;
                try {
                    // The object is turned into a string and parsed again before the request body
                    // is made.
                    myreqbody = RequestBody.create(
                            MediaType.parse("application/json; charset=utf-8"),
                            new JSONObject(String.valueOf(jsonObject)).toString());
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
                arrayListCall.enqueue(new Callback<CommonResponse>() {
                    @Override
                    public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {

                        int statusCode = response.code();
                        // Dismissed before the status check, so the dialog closes on every reply.
                        progressDialog.dismiss();
                        if (statusCode == 200) {
                            Toast.makeText(Format3a_domain3_9.this, response.body().getResponse(), Toast.LENGTH_SHORT).show();

                            // Only rows for this GP, village, indicator and household are
                            // deleted. The screen then closes.
                            List<Form3aVillageModel> form3alist = myAppDatabase.myDao().getForm3aVillageData();
                            for (int i = 0; i < form3alist.size(); i++) {
                                if (_gpCode.equals(form3alist.get(i).getGpcode()) && _villageCode.equals(form3alist.get(i).getVillageid())
                                        && "3.9".equals(form3alist.get(i).getMonitorableindicator())
                                        && Paper.book().read("hh_no_addr", "").equals(form3alist.get(i).getHh_no_addr())) {
                                    // Each matching row is deleted through a new model that
                                    // carries only that row's id.
                                    Form3aVillageModel form3aVillageModel = new Form3aVillageModel();
                                    form3aVillageModel.setId(form3alist.get(i).getId());
                                    myAppDatabase.myDao().deleteForm3aVillageModel(form3aVillageModel);
                                }
                            }
                            // finish runs only after a 200 reply, so an upload that fails keeps
                            // the screen open with its fields intact.
                            finish();
                        } else {
                            Toast.makeText(Format3a_domain3_9.this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<CommonResponse> call, Throwable t) {
                        progressDialog.dismiss();
                        Timber.i("onFailure : " + t.getMessage());
                        Toast.makeText(Format3a_domain3_9.this, getResources().getString(R.string.msg_temporarily_unavailable), Toast.LENGTH_SHORT).show();

                    }
                });
            } catch (Exception e) {
                progressDialog.dismiss();
                e.printStackTrace();
                Toast.makeText(Format3a_domain3_9.this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
            }
        } else {
            promptInternetConnect();
        }
    }

    /**
     * Shown instead of a request when there is no connection; because it is not cancelable, only
     * its OK button closes it.
     */
    private void promptInternetConnect() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.title_alert_no_intenet);
        builder.setCancelable(false);
        builder.setMessage(R.string.msg_alert_no_internet);
        // Set up the button
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

}
