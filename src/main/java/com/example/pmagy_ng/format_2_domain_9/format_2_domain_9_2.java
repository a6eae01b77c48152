/*
 * Records, for one village and indicator 9.2, whether the village has a common service centre
 * (cyber cafe), with free-text detail rows when the answer is No. onCreate reads the location
 * codes from shared preferences and draws the header. It then restores any saved answer and
 * details from the Room database, or else starts one empty row. Submitting validates the rows and
 * replaces the local records for this village and indicator. It then posts the same data as JSON
 * through Retrofit and closes the screen on HTTP 200. The handlers share three pieces of state:
 * the row counter, the list of detail fields and the Yes/No flag.
 */
package com.example.pmagy_ng.format_2_domain_9;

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

public class format_2_domain_9_2 extends AppCompatActivity {

    private LinearLayout linearDomain92Particulars, linear_indicator_9_2;
    private RadioButton rbYesDomain92ParticularsAns, rbNoDomain92ParticularsAns;

    private Button btnIndicator92Add, btnIndicator92Remove, btnCommonServiceCentreCyberCafe;
    private TableLayout tbl_addDetails_9_2_title, tbl_addDetails_9_2;
    /**
     * Number of detail rows in tbl_addDetails_9_2. It is also the index where addRow inserts the
     * next row, and one less than that row's serial label.
     */
    private int count = 0;
    /**
     * Detail fields in the same order as the table rows. Validation, local storage and the JSON
     * payload all read from this list, and the remove button drops its last entry.
     */
    ArrayList<EditText> allEds = new ArrayList<EditText>();
    /**
     * True while Yes is the answer, that is, the village has the centre and no details are needed.
     * It decides validation, the stored answer text and both JSON detail fields.
     */
    private boolean _details = false;
    /**
     * Filled from shared preferences in onCreate with "" as the default, so the equals calls that
     * match stored records never run on null.
     */
    private String _userId = null, _stateCode = null, _districtCode = null, _blockCode = null, _gpCode = null, _villageCode = null;

    /**
     * Built in onCreate and closed in onDestroy. Every DAO call in this screen runs synchronously
     * on the UI thread.
     */
    private MyAppDatabase myAppDatabase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_format_2_domain_9_2);

        // allowMainThreadQueries lets the DAO calls in onCreate and the submit handler run
        // directly on the UI thread instead of failing there.
        myAppDatabase = Room.databaseBuilder(this, MyAppDatabase.class,
                "userdb").allowMainThreadQueries().build();

        linearDomain92Particulars = findViewById(R.id.linear_domain_9_2_particulars);
        rbYesDomain92ParticularsAns = findViewById(R.id.rb_yes_domain_9_2_particulars_ans);
        rbNoDomain92ParticularsAns = findViewById(R.id.rb_no_domain_9_2_particulars_ans);
        linear_indicator_9_2 = findViewById(R.id.linear_indicator_9_2);
        tbl_addDetails_9_2_title = findViewById(R.id.tbl_addDetails_9_2_title);
        tbl_addDetails_9_2 = findViewById(R.id.tbl_addDetails_9_2);
        btnIndicator92Add = findViewById(R.id.btn_indicator_9_2_add);
        btnIndicator92Remove = findViewById(R.id.btn_indicator_9_2_remove);
        btnCommonServiceCentreCyberCafe = findViewById(R.id.btn_common_service_centre_cyber_cafe);

        // Block, panchayat and village codes come from keys prefixed form2_, while user, state and
        // district come from the general login keys.
        SharedPreferences pref = getApplicationContext().getSharedPreferences("pmagy", MODE_PRIVATE);
        _userId = pref.getString("UserId", "");
        _stateCode = pref.getString("StateCode", "");
        _districtCode = pref.getString("DistrictCode", "");
        _blockCode = pref.getString("form2_blockcode", "");
        _gpCode = pref.getString("form2_gpcode", "");
        _villageCode = pref.getString("form2_villagecode", "");

        // Appends a row, then shows the remove button only when more than one row exists, so the
        // first row cannot be removed from the table.
        btnIndicator92Add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addRow();
                if (count > 1) {
                    btnIndicator92Remove.setVisibility(View.VISIBLE);
                } else {
                    btnIndicator92Remove.setVisibility(View.GONE);
                }
            }
        });

        // Takes off the newest row. With 3 rows, count becomes 2 and the button stays visible;
        // with 2 rows, count becomes 1 and the button hides. The last table child is removed only
        // when count is at least 2.
        btnIndicator92Remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                allEds.remove(allEds.size() - 1);
                if(count == 2){
                    count = count-1;
                    btnIndicator92Remove.setVisibility(View.GONE);
                    tbl_addDetails_9_2.removeViewAt((tbl_addDetails_9_2.getChildCount() - 1));
                }else if(count > 2){
                    count = count-1;
                    btnIndicator92Remove.setVisibility(View.VISIBLE);
                    tbl_addDetails_9_2.removeViewAt((tbl_addDetails_9_2.getChildCount() - 1));
                }else{
                    btnIndicator92Remove.setVisibility(View.GONE);
                }
            }
        });


        btnCommonServiceCentreCyberCafe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The centre question must be answered first, because the flag alone cannot tell
                // "No" apart from "not answered".
                if (!(rbYesDomain92ParticularsAns.isChecked()) && !(rbNoDomain92ParticularsAns.isChecked())) {
                    Toast.makeText(format_2_domain_9_2.this, "Please Select the village have common service center(Cyber Cafe) or not...", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Rows are checked only when the answer is No. The loop stops at the first bad
                // field so only one error shows. A blank or all-space field gets the fill-out
                // error; otherwise its untrimmed length must be 20 to 250 inclusive, so 19
                // characters fail and 20 pass.
                if (!_details) {
                    for (int i = 0; i < allEds.size(); ++i) {
                        if (allEds.get(i).getText().toString().trim().length() == 0) {
                            allEds.get(i).setError("Please fill out this field");
                            return;
                        } else if (allEds.get(i).getText().toString().length() < 20 || allEds.get(i).getText().toString().length() > 250) {
                            allEds.get(i).setError("Minimum 20 & Maximum 250 characters required.");
                            return;
                        }
                    }
                }
                // The village answer is stored locally before any network call, so it is kept even
                // when the upload cannot start. It replaces the record stored before for this
                // panchayat, village and indicator 9.2.
                offline_villageData();
                // Detail records are stored only for a No answer. offline_villageData has already
                // deleted the old ones, so a Yes answer leaves none behind.
                if (rbNoDomain92ParticularsAns.isChecked()) {
                    offline_villageDetails();
                }
                submit_format2_data();
            }
        });

        // The header goes into the separate title table, so index 0 of tbl_addDetails_9_2 is the
        // first detail row and count lines up with child indices.
        headerRow();

        // Restores the radio choice from the first saved answer that matches this panchayat,
        // village and indicator. Yes also sets the flag and hides the detail section; any other
        // text counts as No.
        List<Form2VillageModel> users = myAppDatabase.myDao().getForm2VillageData();
        if (users.size() > 0) {
            for (int i = 0; i < users.size(); ++i) {
                if (_gpCode.equals(users.get(i).getGrampanchayat()) && _villageCode.equals(users.get(i).getVillage()) && users.get(i).getMonitorableindicator().equals("9.2")) {
                    if (users.get(i).getVillagequeryans().equalsIgnoreCase("Yes")) {
                        rbYesDomain92ParticularsAns.setChecked(true);
                        _details = true;
                        linear_indicator_9_2.setVisibility(View.GONE);
                    } else {
                        rbNoDomain92ParticularsAns.setChecked(true);
                        linear_indicator_9_2.setVisibility(View.VISIBLE);
                    }
                    break;
                }
            }
        }

        // Collects every saved detail text for this village and indicator in stored order. If any
        // are found they are shown as editable rows; otherwise one empty row is started.
        List<Form2DetailModel> users1 = myAppDatabase.myDao().getForm2Details();
        ArrayList<String> _list = new ArrayList<>();
        if (users1.size() > 0) {
            boolean insert_more = false;
            for (int i = 0; i < users1.size(); ++i) {
                if (_gpCode.equals(users1.get(i).getGrampanchayat()) && _villageCode.equals(users1.get(i).getVillage()) && users1.get(i).getMonitorableindicator().equals("9.2")) {
                    insert_more = true;
                    _list.add(users1.get(i).getDetails());
                }
            }

            if (insert_more) {
                show_details(_list);
            } else {
                addRow();
            }
        } else {
            addRow();
        }


    }

    /**
     * Stores the Yes/No answer for this village and indicator 9.2 in place of the record and
     * detail records stored before.
     */
    private void offline_villageData() {
        // Village query 42 is the same id sent as villageQuery in submit_format2_data. The answer
        // text comes from the flag, not from reading the radio buttons directly.
        Form2VillageModel form2VillageModel = new Form2VillageModel();
        form2VillageModel.setStatecode(_stateCode);
        form2VillageModel.setDistrictcode(_districtCode);
        form2VillageModel.setBlock(_blockCode);
        form2VillageModel.setGrampanchayat(_gpCode);
        form2VillageModel.setVillage(_villageCode);
        form2VillageModel.setDomain(9);
        form2VillageModel.setMonitorableindicator("9.2");
        form2VillageModel.setVillagequery(42);
        form2VillageModel.setVillagequeryans(_details ? "Yes" : "No");
        form2VillageModel.setCreatedby(_userId);

        // A resubmit replaces what is stored for this village and indicator: its detail rows go
        // here and its answer rows in the loop below, before the new ones are written.
        List<Form2DetailModel> details = myAppDatabase.myDao().getForm2Details();
        for (int i = 0; i < details.size(); i++) {
            if (_gpCode.equals(details.get(i).getGrampanchayat()) && _villageCode.equals(details.get(i).getVillage()) && details.get(i).getMonitorableindicator().equals("9.2"))
                myAppDatabase.myDao().deleteForm2DetailsModel(details.get(i));
        }
        // Every matching answer record is deleted, and the new one is then added in both branches.
        // This leaves exactly one answer record for this village and indicator after each submit.
        List<Form2VillageModel> users = myAppDatabase.myDao().getForm2VillageData();
        if (users.size() > 0) {
            boolean insert_more = false;
            for (int i = 0; i < users.size(); ++i) {
                if (_gpCode.equals(users.get(i).getGrampanchayat()) && _villageCode.equals(users.get(i).getVillage()) && users.get(i).getMonitorableindicator().equals("9.2")) {
                    myAppDatabase.myDao().deleteForm2VillageModel(users.get(i));
                }
            }

            if (!insert_more) {
                myAppDatabase.myDao().addForm2Village(form2VillageModel);
            }
        } else {
            myAppDatabase.myDao().addForm2Village(form2VillageModel);
        }
    }

    /**
     * Stores one detail record per row for this village and indicator 9.2, in place of those that
     * offline_villageData, which runs first, has removed.

     */
    private void offline_villageDetails() {
        // A single model object is reused for every row, and only its details text changes between
        // inserts.
        Form2DetailModel form2DetailModel = new Form2DetailModel();
        form2DetailModel.setStatecode(_stateCode);
        form2DetailModel.setDistrictcode(_districtCode);
        form2DetailModel.setBlock(_blockCode);
        form2DetailModel.setGrampanchayat(_gpCode);
        form2DetailModel.setVillage(_villageCode);
        form2DetailModel.setDomain(9);
        form2DetailModel.setMonitorableindicator("9.2");

        // When called after offline_villageData, as the submit handler does, the matching rows
        // were just deleted, so the loop finds none and one record is written per field in allEds
        // order.
        List<Form2DetailModel> users = myAppDatabase.myDao().getForm2Details();
        if (users.size() > 0) {
            boolean insert_more = false;
            for (int i = 0; i < users.size(); ++i) {
                if (_gpCode.equals(users.get(i).getGrampanchayat()) && _villageCode.equals(users.get(i).getVillage()) && users.get(i).getMonitorableindicator().equals("9.2")) {
                    insert_more = true;
                    break;
                }
            }

            if (!insert_more) {
                for (int i = 0; i < allEds.size(); ++i) {
                    form2DetailModel.setDetails(allEds.get(i).getText().toString());
                    myAppDatabase.myDao().addForm2Detail(form2DetailModel);
                }
            }
        } else {
            for (int i = 0; i < allEds.size(); ++i) {
                form2DetailModel.setDetails(allEds.get(i).getText().toString());
                myAppDatabase.myDao().addForm2Detail(form2DetailModel);
            }
        }
    }


    /**
     * Replaces the detail table with one numbered row per saved text, and adds each new field to
     * allEds. count ends equal to the list size. With three texts, count is 3 and the next addRow
     * inserts at index 3 with the label 4.
     */
    private void show_details(ArrayList<String> _list) {
        tbl_addDetails_9_2.removeAllViews();
        for (int i = 0; i < _list.size(); ++i) {
            TableLayout tableLayout = new TableLayout(this);
            TableLayout.LayoutParams tableRowParams1 = new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT);
            tableRowParams1.setMargins(0, 0, 0, 0);
            tableLayout.setLayoutParams(tableRowParams1);
            tableLayout.setGravity(Gravity.CENTER);
            tableLayout.setBackgroundResource(R.drawable.field_bg_border);

            TableRow tr1 = new TableRow(this);
            tr1.setWeightSum(2.0f);
            TableRow.LayoutParams param1 = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 0.2f);
            TableRow.LayoutParams param2 = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 1.8f);

            TextView tv1 = new TextView(this);
            tv1.setPadding(20, 20, 20, 20);
            tv1.setGravity(Gravity.CENTER);
            tv1.setTextColor(Color.BLACK);
            tv1.setBackgroundResource(R.drawable.field_bg_border);
            // The dimension is read in pixels, so the size is passed with COMPLEX_UNIT_PX to avoid
            // being scaled a second time.
            tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen._12ssp));
            tv1.setTypeface(tv1.getTypeface(), Typeface.BOLD);
            tv1.setLayoutParams(param1);
            tv1.setText(String.valueOf(i + 1));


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
            tableLayout.addView(tr1);
            // Inserting at index i keeps table order equal to list order and to allEds order.
            tbl_addDetails_9_2.addView(tableLayout, i);

            count = i + 1;
        }
    }


    /**
     * Builds the two-column header in the same 0.2 to 1.8 weight split as the detail rows, so the
     * columns line up.
     */
    private void headerRow() {
        TableLayout tableLayout = new TableLayout(this);
        TableLayout.LayoutParams tableRowParams1 = new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT);
        tableRowParams1.setMargins(0, 0, 0, 0);
        tableLayout.setLayoutParams(tableRowParams1);
        tableLayout.setGravity(Gravity.CENTER);

        TableRow tr1 = new TableRow(this);
        tr1.setWeightSum(2.0f);
        TableRow.LayoutParams param1 = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 0.2f);
        TableRow.LayoutParams param2 = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 1.8f);


        TextView tv1 = new TextView(this);
        tv1.setPadding(20, 20, 20, 20);
        tv1.setGravity(Gravity.CENTER);
        tv1.setTextColor(Color.WHITE);
        tv1.setBackgroundResource(R.drawable.field_bg_border);
        tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen._12ssp));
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
        tableLayout.addView(tr1);
        tbl_addDetails_9_2_title.addView(tableLayout);
    }

    /**
     * Inserts a new numbered row at index count and its field at the end of allEds, then
     * increments count. With 2 rows, the new row goes in at index 2, is labelled "3", and count
     * becomes 3.
     */
    private void addRow() {
        TableLayout tableLayout = new TableLayout(this);
        TableLayout.LayoutParams tableRowParams1 = new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT);
        tableRowParams1.setMargins(0, 0, 0, 0);
        tableLayout.setLayoutParams(tableRowParams1);
        tableLayout.setGravity(Gravity.CENTER);
        tableLayout.setBackgroundResource(R.drawable.field_bg_border);

        TableRow tr1 = new TableRow(this);
        tr1.setWeightSum(2.0f);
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
        tv2.setInputType(InputType.TYPE_CLASS_TEXT);
        // The character filter runs first and the 250-character cap second. This cap matches the
        // upper limit that the submit handler checks.
        tv2.setFilters(new InputFilter[]{
                new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence src, int start,
                                               int end, Spanned dst, int dstart, int dend) {

                        // An empty source, as with a deletion, is returned unchanged so deleting
                        // text still works.
                        if (src.toString().length() == 0) {
                            return src;
                        }
                        // Both branches remove every character other than ASCII letters, digits,
                        // comma and space. Pasting "a-b!c" inserts "abc".
                        if ((getResources().getString(R.string.abc_comma)).contains("" + src.charAt(end - 1))) {
                            final String extract1 = src.toString().replaceAll("[^a-zA-Z0-9, ]+", "");
                            return extract1;
                        }
                        final String extract = src.toString().replaceAll("[^a-zA-Z0-9, ]+", "");

                        return extract;
                    }
                },
                new InputFilter.LengthFilter(250)
        });

        tv2.setLayoutParams(param2);


        tr1.addView(tv1);
        tr1.addView(tv2);
        tableLayout.addView(tr1);
        tbl_addDetails_9_2.addView(tableLayout, count);

        ++count;
    }

    /**
     * Called with the clicked radio button. Only the button that becomes checked changes state:
     * Yes sets the flag and hides the detail section, No clears the flag and shows it.
     */
    public void onRadioButtonClicked_9_2(View view) {
        boolean checked = ((RadioButton) view).isChecked();

        switch (view.getId()) {
            case R.id.rb_yes_domain_9_2_particulars_ans:
                if (checked) {
                    _details = true;
                    linear_indicator_9_2.setVisibility(View.GONE);
                }
                break;
            case R.id.rb_no_domain_9_2_particulars_ans:
                if (checked) {
                    _details = false;
                    linear_indicator_9_2.setVisibility(View.VISIBLE);
                }
                break;
        }
    }


    /**
     * Runs after local storage, so the answer is kept when there is no connection or the request
     * fails. The dialog blocks touches until the request returns or building it throws.
     */
    private void submit_format2_data() {
        if (DetectConnection.checkInternetConnection(this)) {


            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Please Wait...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();

            try {
                // prepare json object
                JSONObject jsonObject = new JSONObject();
                try {
                    // Empty or null codes are sent as "" so each key is always present in the
                    // payload.
                    jsonObject.put("statecode", TextUtils.isEmpty(_stateCode) ? "" : _stateCode);
                    jsonObject.put("districtcode",TextUtils.isEmpty(_districtCode) ? "" : _districtCode);
                    jsonObject.put("blockcode", TextUtils.isEmpty(_blockCode) ? "" : _blockCode);
                    jsonObject.put("grampanchayat", TextUtils.isEmpty(_gpCode) ? "" : _gpCode);
                    jsonObject.put("village", TextUtils.isEmpty(_villageCode) ? "" : _villageCode);
                    jsonObject.put("createdby", TextUtils.isEmpty(_userId) ? "" : _userId);
                    jsonObject.put("domain", "9");
                    jsonObject.put("monitorableIndicator", "9.2");
                    // detailStatus is the opposite of the answer: "No" when the village has the
                    // centre and no details follow, "Yes" when detail rows are sent.
                    jsonObject.put("detailStatus", _details ? "No" : "Yes");

                    /* format_2_village_level_data */
                    JSONObject jsonObject2 = new JSONObject();
                    JSONArray dataArray;
                    dataArray = new JSONArray();

                    try {
                        jsonObject2.put("villageQuery", "42");
                        jsonObject2.put("villageQueryAns", _details ? "Yes" : "No");
                        dataArray.put(jsonObject2);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        jsonObject.put("format_2_village_level_data", dataArray);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    /* format_2_village_level_data */


                    /* format_2_village_level_details */
                    JSONArray dataArray1;
                    dataArray1 = new JSONArray();
                    // A Yes answer sends a single detail entry "None". A No answer sends one entry
                    // per field in allEds order, empty text as "".
                    if (_details) {
                        JSONObject jsonObject1 = new JSONObject();
                        try {
                            jsonObject1.put("details", "None");
                            dataArray1.put(jsonObject1);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        for (int i = 0; i < allEds.size(); i++) {
                            JSONObject jsonObject1 = new JSONObject();
                            try {
                                jsonObject1.put("details", TextUtils.isEmpty(allEds.get(i).getText().toString()) ? "" : allEds.get(i).getText().toString());
                                dataArray1.put(jsonObject1);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    try {
                        jsonObject.put("format_2_village_level_details", dataArray1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    /* format_2_village_level_details */


                    // wrap the JSON payload in a request body
                    RequestBody myreqbody = null;
                    try {
                        // Serialising, parsing and serialising again gives the same text. The
                        // parse step is why a JSONException catch surrounds this line, and if it
                        // throws the body stays null.
                        myreqbody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new JSONObject(String.valueOf(jsonObject)).toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // A lenient Gson and a new Retrofit instance are built on each submit, against
                    // the base URL from AppConstantForJava.
                    Gson gson = new GsonBuilder().setLenient().create();

                    Retrofit retrofit = new Retrofit.Builder()
                            .baseUrl(AppConstantForJava.JAVA_BASE_URL)
                            .addConverterFactory(GsonConverterFactory.create(gson))
                            .build();

                    APIInterface service = retrofit.create(APIInterface.class);

                    Call<CommonResponse> uploadCall = service.upload_form2_data(myreqbody);
                    uploadCall.enqueue(new retrofit2.Callback<CommonResponse>() {
                        @Override
                        public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                            // The dialog is dismissed before branching. Only status 200 shows the
                            // server's message and closes the screen; any other code shows a
                            // generic error and keeps the entered data on screen.
                            int statusCode = response.code();
                            progressDialog.dismiss();
                            if (statusCode == 200) {
                                Toast.makeText(format_2_domain_9_2.this, response.body().getResponse(), Toast.LENGTH_SHORT).show();
                                finish();
                            } else {
                                Toast.makeText(format_2_domain_9_2.this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<CommonResponse> call, Throwable t) {
                            // Network or parsing failures are logged and reported as a temporary
                            // outage; the screen stays open so the user can submit again.
                            progressDialog.dismiss();
                            Timber.i("onFailure : " + t.getMessage());
                            Toast.makeText(format_2_domain_9_2.this, getResources().getString(R.string.msg_temporarily_unavailable), Toast.LENGTH_SHORT).show();
                        }
                    });
                } catch (JSONException e) {
                    progressDialog.dismiss();
                    Toast.makeText(this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            } catch (final Exception e) {
                progressDialog.dismiss();
                e.printStackTrace();
                Toast.makeText(this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
            }
        } else {
            // No request is made offline. The data stored locally by the submit handler is kept.
            promptInternetConnect();
        }
    }


    /**
     * The dialog cannot be cancelled by back or an outside touch; it closes only through OK, and
     * there is no retry.
     */
    private void promptInternetConnect() {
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

    @Override
    protected void onDestroy() {
        // Closes the database opened in onCreate before the activity is torn down.
        myAppDatabase.close();
        super.onDestroy();
    }
}
