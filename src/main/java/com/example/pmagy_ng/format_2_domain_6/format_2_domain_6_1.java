/*
 * Records one village's answer to indicator "6.1", whether the village has been electrified, along
 * with free-text detail rows that are filled in only when the answer is No. onCreate reads the
 * user and location codes from the "pmagy" shared preferences and restores any saved answer and
 * detail rows from the Room database. It then wires the Add, Remove and submit buttons. The field
 * count and the list allEds must stay in step with the rows in tbl_addDetails_6_1; addRow,
 * show_details and the Remove listener each update them together. Submitting validates the rows,
 * calls offline_villageData before offline_villageDetails because the first deletes old detail
 * rows, and then posts JSON through Retrofit, closing the screen on HTTP 200.
 */
package com.example.pmagy_ng.format_2_domain_6;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.room.Room;

import com.example.pmagy_ng.APIClient.APIInterface;
import com.example.pmagy_ng.R;
import com.example.pmagy_ng.Room_Database.Form2DetailModel;
import com.example.pmagy_ng.Room_Database.Form2VillageModel;
import com.example.pmagy_ng.Room_Database.MyAppDatabase;
import com.example.pmagy_ng.apputils.AppConstantForJava;
import com.example.pmagy_ng.apputils.DetectConnection;
import com.example.pmagy_ng.common_response.CommonResponse;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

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

public class format_2_domain_6_1 extends AppCompatActivity {
    /**
     * Opened in onCreate with main-thread queries allowed, so every DAO call here blocks the UI
     * thread; onDestroy closes it.
     */
    private MyAppDatabase myAppDatabase;
    private LinearLayout linearDomain61Particulars, linear_indicator_6_1;
    private RadioButton rbYesDomain61ParticularsAns, rbNoDomain61ParticularsAns;
    private Button btnIndicator61Add, btnIndicator61Remove,btnElectrifyingTheVillage;
    private TableLayout tbl_addDetails_6_1,tbl_addDetails_6_1_title;
    /**
     * Number of detail rows now in tbl_addDetails_6_1. addRow uses it as the insert index and
     * shows count + 1 as the row's serial number.
     */
    private int count = 0;
    /**
     * EditTexts of the detail rows in display order. Validation, the Room writes and the JSON body
     * all read from here, and the Remove listener drops the last entry.
     */
    ArrayList<EditText> allEds = new ArrayList<EditText>();
    /**
     * True while "Yes" is the chosen answer. It picks the stored answer text and decides whether
     * the detail rows are validated and sent.
     */
    private boolean _details = false;
    /**
     * Filled from shared preferences in onCreate; a missing key becomes an empty string. Only the
     * gram panchayat and village codes are used to match stored records.
     */
    private String _userId = null, _stateCode = null, _districtCode = null, _blockCode = null, _gpCode = null, _villageCode = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_format_2_domain_6_1);
        // Database name "userdb"; the same name must be used wherever these tables are read.
        myAppDatabase = Room.databaseBuilder(this, MyAppDatabase.class, "userdb")
                .allowMainThreadQueries().build();
        linearDomain61Particulars = findViewById(R.id.linear_domain_6_1_particulars);
        rbYesDomain61ParticularsAns = findViewById(R.id.rb_yes_domain_6_1_particulars_ans);
        rbNoDomain61ParticularsAns = findViewById(R.id.rb_no_domain_6_1_particulars_ans);

        linear_indicator_6_1 = findViewById(R.id.linear_indicator_6_1);
        tbl_addDetails_6_1_title = findViewById(R.id.tbl_addDetails_6_1_title);
        tbl_addDetails_6_1 = findViewById(R.id.tbl_addDetails_6_1);
        btnIndicator61Add = findViewById(R.id.btn_indicator_6_1_add);
        btnIndicator61Remove = findViewById(R.id.btn_indicator_6_1_remove);
        btnElectrifyingTheVillage = findViewById(R.id.btn_electrifying_the_village);


        // Block, gram panchayat and village come from "form2_" keys, while the user, state and
        // district come from general keys.
        SharedPreferences pref = getApplicationContext().getSharedPreferences("pmagy", MODE_PRIVATE);
        _userId = pref.getString("UserId", "");
        _stateCode = pref.getString("StateCode", "");
        _districtCode = pref.getString("DistrictCode", "");
        _blockCode = pref.getString("form2_blockcode", "");
        _gpCode = pref.getString("form2_gpcode", "");
        _villageCode = pref.getString("form2_villagecode", "");

        // actions
        btnIndicator61Add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // addRow increments count, so any press leaves count at 2 or more and shows
                // Remove. For example, one row (count 1) plus Add gives count 2, and Remove
                // appears.
                addRow();
                if (count > 1) {
                    btnIndicator61Remove.setVisibility(View.VISIBLE);
                } else {
                    btnIndicator61Remove.setVisibility(View.GONE);
                }
            }
        });
        btnIndicator61Remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The last EditText is dropped first so allEds keeps matching the rows that remain
                // after the view is removed below.
                allEds.remove(allEds.size() - 1);
                // With count 2 the second row goes, count becomes 1 and Remove hides. This keeps
                // at least one row on screen.
                if (count == 2) {
                    count--;
                    btnIndicator61Remove.setVisibility(View.GONE);
                    // The title table holds the header, so the last child of this table is always
                    // the newest detail row.
                    tbl_addDetails_6_1.removeViewAt(tbl_addDetails_6_1.getChildCount() - 1);
                } else if (count > 2) {
                    count--;
                    btnIndicator61Remove.setVisibility(View.VISIBLE);
                    tbl_addDetails_6_1.removeViewAt(tbl_addDetails_6_1.getChildCount() - 1);
                } else {
                    btnIndicator61Remove.setVisibility(View.GONE);
                }
            }
        });

        btnElectrifyingTheVillage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An answer is required. Without one the toast below shows and nothing is saved or
                // sent.
                if (rbYesDomain61ParticularsAns.isChecked() || rbNoDomain61ParticularsAns.isChecked()) {
                    // _details is true once "Yes" is clicked or a stored "Yes" is restored; in that
                    // case the detail rows are hidden and not validated.
                    if (_details) {

                    } else {
                        // Fields are checked in order and the first failure sets an error and
                        // returns, so nothing is stored or sent. Blankness is judged on trimmed
                        // text but length on the raw text: "   abc" passes the blank test, has
                        // length 6 and gets the 20–250 error.
                        for (int i = 0; i < allEds.size(); i++) {
                            if (allEds.get(i).getText().toString().trim().length() == 0) {
                                allEds.get(i).setError("Please fill out this field");
                                return;
                            } else if (allEds.get(i).getText().toString().length() < 20
                                    || allEds.get(i).getText().toString().length() > 250) {
                                allEds.get(i).setError("Minimum 20 & Maximum 250 characters required.");
                                return;
                            }
                        }
                    }
                    // Writes the answer row and deletes this village's old "6.1" detail rows,
                    // which is why it must run before offline_villageDetails.
                    offline_villageData();
                    if (rbNoDomain61ParticularsAns.isChecked()) {
                        // Detail rows are stored only for a No answer; after a Yes the old rows
                        // stay deleted.
                        offline_villageDetails();
                    }
                    // Local storage already happened above, so the answer and details are saved on
                    // the device even if there is no connection or the upload fails.
                    submit_format2_data(); //  call the web method
                } else {
                    Toast.makeText(format_2_domain_6_1.this, "Please Select the village has been electrified or not...", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        });

//        populate data if exists
        headerRow();// show header row
//        get village params data from offline
        List<Form2VillageModel> users = myAppDatabase.myDao().getForm2VillageData();
        // The first stored record whose gram panchayat and village codes match and whose indicator
        // is "6.1" sets the radio button and section visibility. Its answer is compared ignoring
        // case.
        if (users.size() > 0) {
            for (int i = 0; i < users.size(); i++) {
                if (_gpCode.equals(users.get(i).getGrampanchayat()) && _villageCode.equals(users.get(i).getVillage())) {
                    if (users.get(i).getMonitorableindicator().equals("6.1")) {
                        if (users.get(i).getVillagequeryans().equalsIgnoreCase("Yes")) {
                            rbYesDomain61ParticularsAns.setChecked(true);
                            _details = true;
                            linear_indicator_6_1.setVisibility(View.GONE);
                        } else {
                            rbNoDomain61ParticularsAns.setChecked(true);
                            linear_indicator_6_1.setVisibility(View.VISIBLE);
                        }
                        break;
                    }
                }
            }
        }

//        get village details data from offline
        List<Form2DetailModel> users1 = myAppDatabase.myDao().getForm2Details();
        // insert_more turns true once a matching "6.1" detail row is found, and _list keeps the
        // texts in stored order for show_details.
        boolean insert_more = false;
        ArrayList<String> _list = new ArrayList<>();
        if (users1.size() > 0) {
            for (int i = 0; i < users1.size(); i++) {
                if (_gpCode.equals(users1.get(i).getGrampanchayat()) && _villageCode.equals(users1.get(i).getVillage())) {
                    if (users1.get(i).getMonitorableindicator().equals("6.1")) {
                        insert_more = true;
                        _list.add(users1.get(i).getDetails());
                    }
                }
            }

            if (insert_more) {
                // Rebuilds the rows from stored text. Without stored rows, a single empty row is
                // added so the form always has one field.
                show_details(_list);
            } else {
                addRow();
            }
        } else {
            addRow();
        }
    }

    /**
     * Builds the answer record for domain 6, query 34, with "Yes" or "No" taken from _details and
     * the creator set to the user id.
     */
    private void offline_villageData() {
        Form2VillageModel form2VillageModel = new Form2VillageModel();
        form2VillageModel.setStatecode(_stateCode);
        form2VillageModel.setDistrictcode(_districtCode);
        form2VillageModel.setBlock(_blockCode);
        form2VillageModel.setGrampanchayat(_gpCode);
        form2VillageModel.setVillage(_villageCode);
        form2VillageModel.setDomain(6);
        form2VillageModel.setMonitorableindicator("6.1");
        form2VillageModel.setVillagequery(34);
        form2VillageModel.setVillagequeryans(_details ? "Yes" : "No");
        form2VillageModel.setCreatedby(_userId);

        // A resubmit replaces what is stored for this village and indicator: its detail rows go
        // here and its answer rows in the loop below, before the new ones are written.
        List<Form2DetailModel> details = myAppDatabase.myDao().getForm2Details();
        // Matching uses only the gram panchayat and village codes plus the indicator; state,
        // district and block are not compared.
        for (int i = 0; i < details.size(); i++) {
            if (_gpCode.equals(details.get(i).getGrampanchayat()) && _villageCode.equals(details.get(i).getVillage()) && details.get(i).getMonitorableindicator().equals("6.1"))
                myAppDatabase.myDao().deleteForm2DetailsModel(details.get(i));
        }
        // Answer records with the same gram panchayat, village and "6.1" are deleted, and the new
        // record is then added by one of the two addForm2Village calls.
        List<Form2VillageModel> users = myAppDatabase.myDao().getForm2VillageData();
        if (users.size() > 0) {
            boolean insert_more = false;
            for (int i = 0; i < users.size(); i++) {
                if (_gpCode.equals(users.get(i).getGrampanchayat()) && _villageCode.equals(users.get(i).getVillage())) {
                    if (users.get(i).getMonitorableindicator().equals("6.1")) {
                        myAppDatabase.myDao().deleteForm2VillageModel(users.get(i));
                    }
                }
            }

            // A record saved before for this gram panchayat, village and indicator "6.1" is
            // removed above, so a later submit replaces it.
            if (!insert_more) { // no matching then insert more
                myAppDatabase.myDao().addForm2Village(form2VillageModel);
            }
        } else {
            myAppDatabase.myDao().addForm2Village(form2VillageModel);
        }
    }

    /**
     * Writes one stored detail per field in allEds, each carrying the same location codes, domain
     * 6 and indicator "6.1".
     */
    private void offline_villageDetails() {
        Form2DetailModel form2DetailModel = new Form2DetailModel();
        form2DetailModel.setStatecode(_stateCode);
        form2DetailModel.setDistrictcode(_districtCode);
        form2DetailModel.setBlock(_blockCode);
        form2DetailModel.setGrampanchayat(_gpCode);
        form2DetailModel.setVillage(_villageCode);
        form2DetailModel.setDomain(6);
        form2DetailModel.setMonitorableindicator("6.1");

        List<Form2DetailModel> users = myAppDatabase.myDao().getForm2Details();
        if (users.size() > 0) {
            boolean insert_more = false;
            // Any matching "6.1" row still present for this village makes the method write
            // nothing.
            for (int i = 0; i < users.size(); i++) {
                if (_gpCode.equals(users.get(i).getGrampanchayat()) && _villageCode.equals(users.get(i).getVillage())) {
                    if (users.get(i).getMonitorableindicator().equals("6.1")) {
                        insert_more = true;
                        break;
                    }
                }
            }
            // offline_villageData, which runs first, has removed the "6.1" detail rows stored
            // before for this gram panchayat and village, so edited rows replace them.

            if (!insert_more) {
                // Each field's untrimmed text goes into the shared model object, which is then
                // passed to addForm2Detail, once per field in display order.
                for (int i = 0; i < allEds.size(); i++) {
                    form2DetailModel.setDetails(allEds.get(i).getText().toString());
                    myAppDatabase.myDao().addForm2Detail(form2DetailModel);
                }
            }
        } else {
            for (int i = 0; i < allEds.size(); i++) {
                form2DetailModel.setDetails(allEds.get(i).getText().toString());
                myAppDatabase.myDao().addForm2Detail(form2DetailModel);
            }
        }
    }

    //    show details for this village
    private void show_details(ArrayList<String> _list) {
//        clear layout
        tbl_addDetails_6_1.removeAllViews();
        // Called only from onCreate while allEds is still empty. It clears the table, then adds
        // one prefilled row per stored text and appends its EditText to allEds, so the list and
        // rows match.
        for (int i = 0; i < _list.size(); i++) {
            TableLayout tableLayout_body = new TableLayout(this);
            TableLayout.LayoutParams tableRowParams1 =
                    new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT);
            tableRowParams1.setMargins(0, 0, 0, 0);
            tableLayout_body.setLayoutParams(tableRowParams1);
            tableLayout_body.setGravity(Gravity.CENTER);
            tableLayout_body.setBackgroundResource(R.drawable.field_bg_border);

            TableRow tr1 = new TableRow(this);
            // Weights 0.2 and 1.8 out of a sum of 2.0 give the serial column about a tenth of the
            // row width and the details field the rest.
            tr1.setWeightSum((float) 2.0);
            // Creating TextView
            TableRow.LayoutParams param1 = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 0.2f);
            TableRow.LayoutParams param2 = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 1.8f);

            TextView tv1 = new TextView(this);
            tv1.setPadding(20, 20, 20, 20);
            tv1.setGravity(Gravity.CENTER);
            tv1.setTextColor(Color.BLACK);
            tv1.setBackgroundResource(R.drawable.field_bg_border);
            tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen._12ssp));
            tv1.setTypeface(tv1.getTypeface(), Typeface.BOLD);
            tv1.setLayoutParams(param1);
            // Serial numbers start at 1, so stored text i is shown as row i + 1.
            tv1.setText(String.valueOf(i + 1));

            // These restored fields get neither the character filter nor the 250-character limit
            // that addRow sets, so edits to them are only checked by the length rule on submit.
            EditText tv2 = new EditText(this);
            allEds.add(tv2);
            tv2.setGravity(Gravity.CENTER);
            tv2.setPadding(20, 20, 20, 20);
            tv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen._12ssp));
            tv2.setTextColor(Color.BLACK);
            tv2.setBackgroundResource(R.drawable.field_bg_border);
            tv2.setText(_list.get(i));
            tv2.setLayoutParams(param2);

            tr1.addView(tv1);
            tr1.addView(tv2);

            tableLayout_body.addView(tr1);

            tbl_addDetails_6_1.addView(tableLayout_body,i);

            // After the loop count equals the number of stored texts; for example, three texts
            // give count 3, and the next Add shows serial 4.
            count = i + 1;
        }
    }

    /**
     * Puts the "SI" / "Details" header in the separate title table, so the detail table holds only
     * data rows. This is what lets addRow insert at count and Remove drop the last child.
     */
    private void headerRow() {
        TableLayout tableLayout_header = new TableLayout(this);
        TableLayout.LayoutParams tableRowParams1 =
                new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT);
        tableRowParams1.setMargins(0, 0, 0, 0);
        tableLayout_header.setLayoutParams(tableRowParams1);
        tableLayout_header.setGravity(Gravity.CENTER);

        TableRow tr1 = new TableRow(this);
        tr1.setWeightSum((float) 2.0);
        // Creating TextView
        TableRow.LayoutParams param1 = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 0.2f);
        TableRow.LayoutParams param2 = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 1.8f);

        TextView tv1 = new TextView(this);
        tv1.setPadding(20, 20, 20, 20);
        tv1.setGravity(Gravity.CENTER);
        tv1.setTextColor(Color.WHITE);
        tv1.setBackgroundResource(R.drawable.field_bg_border);
        tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen._12ssp));
        // This colour replaces the border drawable set just above, giving the serial header a
        // solid primary-colour background.
        tv1.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        tv1.setTypeface(tv1.getTypeface(), Typeface.BOLD);
        tv1.setLayoutParams(param1);
        tv1.setText("SI");

        TextView tv2 = new TextView(this);
        tv2.setGravity(Gravity.CENTER);
        tv2.setPadding(20, 20, 20, 20);
        tv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen._12ssp));
        tv2.setTextColor(Color.BLACK);
        tv2.setBackgroundResource(R.drawable.field_bg_border);
        tv2.setTypeface(tv2.getTypeface(), Typeface.BOLD);
        tv2.setText("Details");
        tv2.setLayoutParams(param2);

        tr1.addView(tv1);
        tr1.addView(tv2);

        tableLayout_header.addView(tr1);

        tbl_addDetails_6_1_title.addView(tableLayout_header);
    }

    /**
     * Adds an empty row at index count with serial count + 1, registers its EditText in allEds,
     * and then increments count.
     */
    private void addRow() {
        TableLayout tableLayout_body = new TableLayout(this);
        TableLayout.LayoutParams tableRowParams1 =
                new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT);
        tableRowParams1.setMargins(0, 0, 0, 0);
        tableLayout_body.setLayoutParams(tableRowParams1);
        tableLayout_body.setGravity(Gravity.CENTER);
        tableLayout_body.setBackgroundResource(R.drawable.field_bg_border);

        TableRow tr1 = new TableRow(this);
        tr1.setWeightSum((float) 2.0);
        // Creating TextView
        TableRow.LayoutParams param1 = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 0.2f);
        TableRow.LayoutParams param2 = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 1.8f);

        TextView tv1 = new TextView(this);
        tv1.setPadding(20, 20, 20, 20);
        tv1.setGravity(Gravity.CENTER);
        tv1.setTextColor(Color.BLACK);
        tv1.setBackgroundResource(R.drawable.field_bg_border);
        tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen._12ssp));
        tv1.setTypeface(tv1.getTypeface(), Typeface.BOLD);
        tv1.setLayoutParams(param1);
        tv1.setText(String.valueOf(count + 1));

        EditText tv2 = new EditText(this);
        allEds.add(tv2);
        tv2.setGravity(Gravity.CENTER);
        tv2.setPadding(20, 20, 20, 20);
        tv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen._12ssp));
        tv2.setTextColor(Color.BLACK);
        tv2.setBackgroundResource(R.drawable.field_bg_border);
// set filter for only letters, digits, comma and space
        tv2.setInputType(InputType.TYPE_CLASS_TEXT);
        // Each edit is replaced by a copy with every character other than letters, digits, comma
        // and space removed; pasting "Pole-12; wire" inserts "Pole12 wire". The length filter then
        // caps the field at 250 characters, matching the submit check.
        tv2.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Deletions arrive as empty source text and are returned unchanged, so removing
                // characters is never blocked.
                if (source.toString().length() == 0) return source;

                boolean isBreakPress = false;
                // The last character of the edit is tested against the string resource abc_comma;
                // both branches return the same stripped text.
                if (getResources().getString(R.string.abc_comma).contains("" + source.charAt(end - 1))) isBreakPress = true;

                if (isBreakPress) {
                    String extract = source.toString().replaceAll("[^a-zA-Z0-9, ]+", "");
                    return extract;
                }

                String extract = source.toString().replaceAll("[^a-zA-Z0-9, ]+", "");
                return extract;
            }
        }, new InputFilter.LengthFilter(250)});// limit string length
        tv2.setLayoutParams(param2);

        tr1.addView(tv1);
        tr1.addView(tv2);

        tableLayout_body.addView(tr1);

        // Inserting at count places the row after the existing ones, because count equals the
        // number of detail rows in the table.
        tbl_addDetails_6_1.addView(tableLayout_body, count);

        count++;
    }

    private void submit_format2_data() {
        // Without a connection, only the dialog shows; the data written to Room just before stays
        // stored.
        if (DetectConnection.checkInternetConnection(this)) {
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Please Wait...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            try {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("statecode", TextUtils.isEmpty(_stateCode) ? "" : _stateCode);
                    jsonObject.put("districtcode", TextUtils.isEmpty(_districtCode) ? "" : _districtCode);
                    jsonObject.put("blockcode", TextUtils.isEmpty(_blockCode) ? "" : _blockCode);
                    jsonObject.put("grampanchayat", TextUtils.isEmpty(_gpCode) ? "" : _gpCode);
                    jsonObject.put("village", TextUtils.isEmpty(_villageCode) ? "" : _villageCode);
                    jsonObject.put("createdby", TextUtils.isEmpty(_userId) ? "" : _userId);
                    jsonObject.put("domain", "6");
                    jsonObject.put("monitorableIndicator", "6.1");
                    // detailStatus carries the opposite of the answer: "No" for a Yes answer and
                    // "Yes" for a No answer.
                    jsonObject.put("detailStatus", (_details ? "No" : "Yes"));

                    JSONObject jsonObjectQuery_1 = new JSONObject();
                    JSONArray dataArray_1 = new JSONArray();

                    try {
                        jsonObjectQuery_1.put("villageQuery", "34");
                        // The single village-level entry pairs query 34 with the same Yes/No
                        // answer that was stored locally.
                        jsonObjectQuery_1.put("villageQueryAns", _details ? "Yes" : "No");
                        dataArray_1.put(jsonObjectQuery_1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    //format_2_village_level_data
                    try {
                        jsonObject.put("format_2_village_level_data", dataArray_1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Format_2_VillageLevelDetails Data
                    JSONObject jsonObjectQuery_2 = null;
                    JSONArray dataArray_2 = new JSONArray();
                    // A Yes answer sends one details entry holding "None". A No answer sends one
                    // entry per field in display order, with empty text sent as "".
                    if(_details){
                        jsonObjectQuery_2 = new JSONObject();
                        try {
                            jsonObjectQuery_2.put("details", "None");
                            dataArray_2.put(jsonObjectQuery_2);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }else {
                        for (int i = 0; i < allEds.size(); i++) {
                            jsonObjectQuery_2 = new JSONObject();
                            try {
                                jsonObjectQuery_2.put("details", TextUtils.isEmpty(allEds.get(i).getText().toString()) ? "" : allEds.get(i).getText().toString());
                                dataArray_2.put(jsonObjectQuery_2);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    //format_2_village_level_details
                    try {
                        jsonObject.put("format_2_village_level_details", dataArray_2);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    RequestBody myreqbody = null;

                    try {
                        // The object is serialised, parsed and serialised again, and the result is
                        // sent as a UTF-8 JSON body using the OkHttp 3 create(MediaType, String)
                        // form.
                        myreqbody = RequestBody.create(
                                okhttp3.MediaType.parse("application/json; charset=utf-8"),
                                (new JSONObject(String.valueOf(jsonObject))).toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Lenient Gson lets the converter accept JSON that strict parsing would reject
                    // when reading the CommonResponse.
                    Gson gson = new GsonBuilder()
                            .setLenient()
                            .create();

                    // A new Retrofit client is built on every submit, pointed at the base URL in
                    // AppConstantForJava.
                    Retrofit retrofit = new Retrofit.Builder()
                            .baseUrl(AppConstantForJava.JAVA_BASE_URL)
                            .addConverterFactory(GsonConverterFactory.create(gson))
                            .build();

                    APIInterface service = retrofit.create(APIInterface.class);

                    Call<CommonResponse> arrayListCall = service.upload_form2_data(myreqbody);
                    // The call runs asynchronously; Retrofit on Android delivers these callbacks
                    // on the main thread, so the dialog and toasts can be touched directly.
                    arrayListCall.enqueue(new Callback<CommonResponse>() {
                        @Override
                        public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                            int statusCode = response.code();
                            progressDialog.dismiss();
                            // Only status 200 shows the server's response text and closes the
                            // screen. Any other code shows a generic message and keeps the form
                            // open for another submit.
                            if (statusCode == 200) {
                                CommonResponse formMastersVillageResponse = response.body();
                                Toast.makeText(format_2_domain_6_1.this, formMastersVillageResponse.getResponse(), Toast.LENGTH_SHORT).show();
                                finish();
                            } else {
                                Toast.makeText(format_2_domain_6_1.this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<CommonResponse> call, Throwable t) {
                            // On a network or conversion failure the message is logged and a
                            // "temporarily unavailable" toast shows; the screen stays open.
                            progressDialog.dismiss();
                            Timber.i("onFailure : " + t.getMessage());
                            Toast.makeText(format_2_domain_6_1.this,
                                    getResources().getString(R.string.msg_temporarily_unavailable), Toast.LENGTH_SHORT).show();
                        }
                    });
                } catch (JSONException e) {
                    // JSON building errors dismiss the progress dialog so the screen is not left
                    // blocked.
                    progressDialog.dismiss();
                    Toast.makeText(this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            } catch (Exception e) {
                // Any other exception while preparing the request also dismisses the dialog and
                // shows the generic problem message.
                progressDialog.dismiss();
                e.printStackTrace();
                Toast.makeText(this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
            }
        } else {
            promptInternetConnect();
        }
    }

    /**
     * Non-cancellable alert whose OK button only dismisses it; the user must press submit again to
     * retry the upload.
     */
    private void promptInternetConnect() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.title_alert_no_intenet);
        builder.setCancelable(false);
        builder.setMessage(R.string.msg_alert_no_internet);
        builder.setPositiveButton(
                "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    // onRadio Button Click
    public void onRadioButtonClicked_6_1(View view) {
        // Is the button now checked?
        boolean checked = ((RadioButton) view).isChecked();
        // Check which radio button was clicked
        int id = view.getId();
        // Only a button that is now checked changes state. Yes sets _details and hides the detail
        // section, which skips validation; No clears it and shows the rows.
        if (id == R.id.rb_yes_domain_6_1_particulars_ans) {
            if (checked) {
                _details = true;
                linear_indicator_6_1.setVisibility(View.GONE);
            }
        } else if (id == R.id.rb_no_domain_6_1_particulars_ans) {
            if (checked) {
                _details = false;
                linear_indicator_6_1.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Closes the database opened in onCreate before the activity is torn down.
        myAppDatabase.close();
        super.onDestroy();
    }
}
