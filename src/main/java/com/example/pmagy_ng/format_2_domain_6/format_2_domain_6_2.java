/*
 * Collects indicator 6.2 for one village: the number of households, how many have an electricity
 * connection and how many do not, plus free-text detail rows that are required only when some
 * households lack a connection. onCreate reads the state, district, block, panchayat, village and
 * user codes from the "pmagy" preferences, asks the server for the household total, and refills
 * the form from rows the Room database already holds for that panchayat, village and indicator.
 * Two text watchers keep the third count equal to the total minus the second and hide the detail
 * section when that count is zero. On submit the answers are validated, written to the local
 * tables in place of earlier rows, and then posted as one JSON body; a 200 reply closes the
 * screen.
 */
package com.example.pmagy_ng.format_2_domain_6;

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
import com.example.pmagy_ng.Room_Database.Form2DetailModel;
import com.example.pmagy_ng.Room_Database.Form2VillageModel;
import com.example.pmagy_ng.Room_Database.MyAppDatabase;
import com.example.pmagy_ng.apputils.AppConstantForJava;
import com.example.pmagy_ng.apputils.DetectConnection;
import com.example.pmagy_ng.common_response.CommonResponse;
import com.example.pmagy_ng.viewModel.household.HouseholdVillageResponse;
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
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import timber.log.Timber;

public class format_2_domain_6_2 extends AppCompatActivity {

    /**
     * The first field holds the village total (query 35), the second the households with a
     * connection (36) and the third those without (37); the same ids are used for the local rows
     * and the upload.
     */
    private EditText edtNoOfHouseholdsInVillageFormat2, edtNoOfHouseholdsHavingElectricityConnectionFormat2, edtNoOfHouseholdsNotHavingElectricityConnectionFormat2;
    /**
     * Opened in onCreate and closed in onDestroy; every DAO call in this class runs synchronously
     * on the UI thread.
     */
    private MyAppDatabase myAppDatabase;
    /**
     * The detail section; it is hidden when the without-connection count is 0, because then no
     * details are asked for.
     */
    private LinearLayout linear_indicator_6_2;
    /**
     * The header row sits in its own table, so removeViewAt on the last child of
     * tbl_addDetails_6_2 never reaches the header.
     */
    private TableLayout tbl_addDetails_6_2_title;
    private TableLayout tbl_addDetails_6_2;
    private Button btnIndicator62Add;
    private Button btnIndicator62Remove,btnProvidingElectricityConnectionAllHouseholds2;

    /**
     * Number of detail rows shown; it is also the index where addRow inserts next and the base of
     * its serial number. show_details sets it to the number of stored rows.
     */
    private int count = 0;
    /**
     * One EditText per detail row in display order; validation, local storage and the upload all
     * read the rows through this list, not through the table views.
     */
    ArrayList<EditText> allEds = new ArrayList<EditText>();
    /**
     * Set on submit: true when the without-connection count is 0, which skips the detail checks
     * and local detail rows and sends detailStatus "No" with a single "None" detail.
     */
    private boolean _details = false;

    /**
     * Filled from preferences in onCreate with "" as the default for a missing key; the panchayat
     * and village codes select which stored rows belong to this screen.
     */
    private String _userId = null, _stateCode = null, _districtCode = null, _blockCode = null, _gpCode = null, _villageCode = null;

    private String _No_of_household_village = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_format_2_domain_6_2);

        // Main-thread queries are allowed because the stored-row reads below and the saves on
        // submit run directly on the UI thread.
        myAppDatabase = Room.databaseBuilder(this, MyAppDatabase.class, "userdb")
                .allowMainThreadQueries()
                .build();

        edtNoOfHouseholdsInVillageFormat2 = (EditText) findViewById(R.id.edt_no_of_households_in_village_format_2);
        edtNoOfHouseholdsHavingElectricityConnectionFormat2 = (EditText) findViewById(R.id.edt_no_of_households_having_electricity_connection_format_2);
        edtNoOfHouseholdsNotHavingElectricityConnectionFormat2 = (EditText) findViewById(R.id.edt_no_of_households_not_having_electricity_connection_format_2);
        linear_indicator_6_2 = (LinearLayout) findViewById(R.id.linear_indicator_6_2);
        tbl_addDetails_6_2_title = (TableLayout) findViewById(R.id.tbl_addDetails_6_2_title);
        tbl_addDetails_6_2 = (TableLayout) findViewById(R.id.tbl_addDetails_6_2);
        btnIndicator62Add = (Button) findViewById(R.id.btn_indicator_6_2_add);
        btnIndicator62Remove = (Button) findViewById(R.id.btn_indicator_6_2_remove);
        btnProvidingElectricityConnectionAllHouseholds2=(Button)findViewById(R.id.btn_providing_electricity_connection_all_households_2);

        // Mode 0 is MODE_PRIVATE. State and district use plain keys, while block, panchayat and
        // village use the form2_ keys.
        SharedPreferences pref = getApplicationContext().getSharedPreferences("pmagy", 0);
        _stateCode = pref.getString("StateCode", "");
        _districtCode = pref.getString("DistrictCode", "");
        _blockCode = pref.getString("form2_blockcode", "");
        _gpCode = pref.getString("form2_gpcode", "");
        _villageCode = pref.getString("form2_villagecode", "");
        _userId = pref.getString("UserId", "");

        // Runs asynchronously: the reply fills the total field later through the Retrofit
        // callback, so the check just below sees only what the field holds at this moment, not the
        // server value.
        getHousehold(_gpCode,_villageCode);

        // When the total is 0, the with-connection count is forced to 0 and made non-editable.
        // Setting it to "0" fires its watcher, which writes 0 - 0 = 0 into the third field, whose
        // own watcher then hides the detail section. Any other total clears both counts and
        // reopens the field.
        if (!TextUtils.isEmpty(edtNoOfHouseholdsInVillageFormat2.getText().toString()) && edtNoOfHouseholdsInVillageFormat2.getText().toString().length() > 0) {
            int total = Integer.parseInt(edtNoOfHouseholdsInVillageFormat2.getText().toString());
            if (total == 0) {
                edtNoOfHouseholdsHavingElectricityConnectionFormat2.setText("0");

                edtNoOfHouseholdsHavingElectricityConnectionFormat2.setClickable(false);
                edtNoOfHouseholdsHavingElectricityConnectionFormat2.setCursorVisible(false);
                edtNoOfHouseholdsHavingElectricityConnectionFormat2.setFocusable(false);
                edtNoOfHouseholdsHavingElectricityConnectionFormat2.setFocusableInTouchMode(false);

                edtNoOfHouseholdsNotHavingElectricityConnectionFormat2.setText("0");
                linear_indicator_6_2.setVisibility(View.GONE);
            } else {
                edtNoOfHouseholdsHavingElectricityConnectionFormat2.setText("");

                edtNoOfHouseholdsHavingElectricityConnectionFormat2.setClickable(true);
                edtNoOfHouseholdsHavingElectricityConnectionFormat2.setCursorVisible(true);
                edtNoOfHouseholdsHavingElectricityConnectionFormat2.setFocusable(true);
                edtNoOfHouseholdsHavingElectricityConnectionFormat2.setFocusableInTouchMode(true);

                edtNoOfHouseholdsNotHavingElectricityConnectionFormat2.setText("");
                linear_indicator_6_2.setVisibility(View.VISIBLE);
            }
        }


        // Derives the without-connection count whenever the with-connection count changes. An
        // empty value clears the third field instead.
        edtNoOfHouseholdsHavingElectricityConnectionFormat2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0) {
                    // Setting "" here re-enters afterTextChanged with length 0, which takes the
                    // else branch and clears the third field as well.
                    if (TextUtils.isEmpty(edtNoOfHouseholdsInVillageFormat2.getText().toString())) {
                        edtNoOfHouseholdsHavingElectricityConnectionFormat2.setText("");
                        Toast.makeText(format_2_domain_6_2.this, "Total of SL No 1 not found", Toast.LENGTH_SHORT).show();
                    } else {
                        int total = Integer.parseInt(edtNoOfHouseholdsInVillageFormat2.getText().toString());
                        int f1 = Integer.parseInt(edtNoOfHouseholdsHavingElectricityConnectionFormat2.getText().toString());
                        // The difference is written before the bound check. Example: total 120 and
                        // typed 45 give 75. Typed 130 first writes -10, then the check below
                        // clears the field, and that clear in turn empties the third field.
                        edtNoOfHouseholdsNotHavingElectricityConnectionFormat2.setText(String.valueOf(total - f1));

                        if (f1 > total) {
                            Toast.makeText(format_2_domain_6_2.this, "Total of SL No 2 can not be greater than SL No 1", Toast.LENGTH_SHORT).show();
                            edtNoOfHouseholdsHavingElectricityConnectionFormat2.setText("");
                        }
                    }
                } else {
                    edtNoOfHouseholdsNotHavingElectricityConnectionFormat2.setText("");
                }
            }
        });


        // Shows or hides the detail section from the without-connection count: "0" hides it, while
        // any other number or an empty field shows it. It fires both when the first watcher writes
        // the difference and when stored answers are loaded.
        edtNoOfHouseholdsNotHavingElectricityConnectionFormat2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0) {
                    int result = Integer.parseInt(edtNoOfHouseholdsNotHavingElectricityConnectionFormat2.getText().toString());
                    if (result == 0) {
                        linear_indicator_6_2.setVisibility(View.GONE);
                    } else {
                        linear_indicator_6_2.setVisibility(View.VISIBLE);
                    }
                } else {
                    linear_indicator_6_2.setVisibility(View.VISIBLE);
                }
            }
        });


        // Appends a row. The remove button appears only once there are at least two rows, so the
        // first row cannot be removed from here.
        btnIndicator62Add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addRow();
                if (count > 1) {
                    btnIndicator62Remove.setVisibility(View.VISIBLE);
                } else {
                    btnIndicator62Remove.setVisibility(View.GONE);
                }
            }
        });

        // Drops the last EditText from allEds, then removes the last table row while more than one
        // row remains. With count 2 the row goes and the button hides, since one row is left; with
        // count 3 or more the button stays visible.
        btnIndicator62Remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                allEds.remove((allEds.size()) - 1);
                if (count == 2) {
                    count = count - 1;
                    btnIndicator62Remove.setVisibility(View.GONE);
                    tbl_addDetails_6_2.removeViewAt(tbl_addDetails_6_2.getChildCount() - 1);
                } else if (count > 2) {
                    count = count - 1;
                    btnIndicator62Remove.setVisibility(View.VISIBLE);
                    tbl_addDetails_6_2.removeViewAt(tbl_addDetails_6_2.getChildCount() - 1);
                } else {
                    btnIndicator62Remove.setVisibility(View.GONE);
                }
            }
        });

        // Checks run in order and stop at the first failure: total present, with-connection count
        // present, without-connection count present, then each detail field non-empty and 20 to
        // 250 characters long. setError marks only the first field that fails.
        btnProvidingElectricityConnectionAllHouseholds2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (TextUtils.isEmpty(edtNoOfHouseholdsInVillageFormat2.getText().toString().trim())) {
                    Toast.makeText(format_2_domain_6_2.this, "Number of Household in village Not Found...", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(edtNoOfHouseholdsHavingElectricityConnectionFormat2.getText().toString().trim())) {
                    edtNoOfHouseholdsHavingElectricityConnectionFormat2.setError("Please fill out this field");
                } else if (TextUtils.isEmpty(edtNoOfHouseholdsNotHavingElectricityConnectionFormat2.getText().toString().trim())) {
                    edtNoOfHouseholdsNotHavingElectricityConnectionFormat2.setError("Please fill out this field");
                } else {
                    // Zero households without a connection means no details are required.
                    int check = Integer.parseInt(edtNoOfHouseholdsNotHavingElectricityConnectionFormat2.getText().toString().trim());

                    if (check == 0) {
                        _details = true;
                    } else {
                        _details = false;
                    }
                    if (!_details) {
                        for (int i = 0; i < allEds.size(); i++) {
                            if (allEds.get(i).getText().toString().trim().length() == 0) {
                                allEds.get(i).setError("Please fill out this field");
                                return;
                            } else if (allEds.get(i).getText().toString().length() < 20 || allEds.get(i).getText().toString().length() > 250) {
                                allEds.get(i).setError("Minimum 20 & Maximum 250 characters required.");
                                return;
                            }
                        }
                    }

                    // The local save runs before the upload and does not depend on connectivity,
                    // so the answers are stored even when submit_format2_data finds no connection
                    // and only shows the alert.
                    offline_villageData();
                    if (!_details) {
                        offline_villageDetails();
                    }
                    submit_format2_data();
                }
            }
        });


        // The header goes into the separate title table before any detail row is built.
        headerRow();

        // Refills the three counts from stored rows of this panchayat, village and indicator:
        // query 35 goes to the total, 36 to the with-connection field, and any other id to the
        // without-connection field. Setting 36 fires the first watcher, which recomputes field
        // three from whatever total is present; a later 37 row then overwrites it with the stored
        // value.
        List<Form2VillageModel> users = myAppDatabase.myDao().getForm2VillageData();
        if (users.size() > 0) {
            for (int i = 0; i < users.size(); i++) {
                if (_gpCode.equals(users.get(i).getGrampanchayat()) && _villageCode.equals(users.get(i).getVillage()) && users.get(i).getMonitorableindicator().equals("6.2")) {
                    if (users.get(i).getVillagequery() == 35) {
                        edtNoOfHouseholdsInVillageFormat2.setText(users.get(i).getVillagequeryans());
                    } else if (users.get(i).getVillagequery() == 36) {
                        edtNoOfHouseholdsHavingElectricityConnectionFormat2.setText(users.get(i).getVillagequeryans());
                    } else {
                        edtNoOfHouseholdsNotHavingElectricityConnectionFormat2.setText(users.get(i).getVillagequeryans());
                        if (users.get(i).getVillagequeryans().equals("0")) {
                            linear_indicator_6_2.setVisibility(View.GONE);
                        } else {
                            linear_indicator_6_2.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }


        // Stored detail strings for this village and indicator are collected in list order. If any
        // exist they fill the table through show_details; otherwise one empty row is added, so the
        // table starts with at least one field.
        List<Form2DetailModel> users1 = myAppDatabase.myDao().getForm2Details();
        ArrayList<String> _list = new ArrayList<String>();

        if (users1.size() > 0) {
            boolean insert_more = false;
            for (int i = 0; i < users1.size(); i++) {
                if (_gpCode.equals(users1.get(i).getGrampanchayat()) && _villageCode.equals(users1.get(i).getVillage()) && users1.get(i).getMonitorableindicator().equals("6.2")) {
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

    @Override
    protected void onDestroy() {
        // Closes the Room database that onCreate built, before the activity is torn down.
        myAppDatabase.close();
        super.onDestroy();
    }

    /**
     * Inserts the three village answers in place of the indicator 6.2 rows and detail rows stored
     * before for this panchayat and village. One model instance is reused, and only the query id
     * and answer change between inserts.
     */
    private void offline_villageData() {
        Form2VillageModel form2VillageModel = new Form2VillageModel();
        form2VillageModel.setStatecode(_stateCode);
        form2VillageModel.setDistrictcode(_districtCode);
        form2VillageModel.setBlock(_blockCode);
        form2VillageModel.setGrampanchayat(_gpCode);
        form2VillageModel.setVillage(_villageCode);
        form2VillageModel.setDomain(6);
        form2VillageModel.setMonitorableindicator("6.2");
        form2VillageModel.setCreatedby(_userId);

        // A resubmit replaces what is stored for this village and indicator: its detail rows go
        // here and its answer rows in the loop below, before the new ones are written.
        List<Form2DetailModel> details = myAppDatabase.myDao().getForm2Details();
        for (int i = 0; i < details.size(); i++) {
            if (_gpCode.equals(details.get(i).getGrampanchayat()) && _villageCode.equals(details.get(i).getVillage()) && details.get(i).getMonitorableindicator().equals("6.2"))
                myAppDatabase.myDao().deleteForm2DetailsModel(details.get(i));
        }
        // insert_more starts false and is not changed in this loop, so after the deletes the three
        // rows are inserted by the loop below. The else branch inserts the same three rows when
        // the table is empty.
        List<Form2VillageModel> users = myAppDatabase.myDao().getForm2VillageData();
        if (users.size() > 0) {
            boolean insert_more = false;
            for (int i = 0; i < users.size(); i++) {
                if (_gpCode.equals(users.get(i).getGrampanchayat()) && _villageCode.equals(users.get(i).getVillage()) && users.get(i).getMonitorableindicator().equals("6.2")) {
                    myAppDatabase.myDao().deleteForm2VillageModel(users.get(i));
                }
            }
            if (!insert_more) {
                // Query ids 35, 36 and 37 map to the total, with-connection and without-connection
                // fields in that order, and the answers are trimmed. Example: total 120 and 45
                // connected give the rows (35,"120"), (36,"45"), (37,"75").
                for (int i = 35; i <= 37; i++) {
                    form2VillageModel.setVillagequery(i);
                    if (i == 35)
                        form2VillageModel.setVillagequeryans(edtNoOfHouseholdsInVillageFormat2.getText().toString().trim());
                    else if (i == 36)
                        form2VillageModel.setVillagequeryans(edtNoOfHouseholdsHavingElectricityConnectionFormat2.getText().toString().trim());
                    else
                        form2VillageModel.setVillagequeryans(edtNoOfHouseholdsNotHavingElectricityConnectionFormat2.getText().toString().trim());
                    myAppDatabase.myDao().addForm2Village(form2VillageModel);
                }
            }
        } else {
            for (int i = 35; i <= 37; i++) {
                form2VillageModel.setVillagequery(i);
                if (i == 35)
                    form2VillageModel.setVillagequeryans(edtNoOfHouseholdsInVillageFormat2.getText().toString().trim());
                else if (i == 36)
                    form2VillageModel.setVillagequeryans(edtNoOfHouseholdsHavingElectricityConnectionFormat2.getText().toString().trim());
                else
                    form2VillageModel.setVillagequeryans(edtNoOfHouseholdsNotHavingElectricityConnectionFormat2.getText().toString().trim());
                myAppDatabase.myDao().addForm2Village(form2VillageModel);
            }
        }
    }

    /**
     * Stores one row per detail field, untrimmed, in place of the detail rows that
     * offline_villageData, which runs first, has removed for this panchayat, village and indicator.

     */
    private void offline_villageDetails() {
        Form2DetailModel form2DetailModel = new Form2DetailModel();
        form2DetailModel.setStatecode(_stateCode);
        form2DetailModel.setDistrictcode(_districtCode);
        form2DetailModel.setBlock(_blockCode);
        form2DetailModel.setGrampanchayat(_gpCode);
        form2DetailModel.setVillage(_villageCode);
        form2DetailModel.setDomain(6);
        form2DetailModel.setMonitorableindicator("6.2");

        // The break stops at the first matching row, and any match skips all inserts. Otherwise
        // one row is inserted per entry of allEds, in list order, and none if the list is empty.
        List<Form2DetailModel> users = myAppDatabase.myDao().getForm2Details();
        if (users.size() > 0) {
            boolean insert_more = false;
            for (int i = 0; i < users.size(); i++) {
                if (_gpCode.equals(users.get(i).getGrampanchayat()) && _villageCode.equals(users.get(i).getVillage()) && users.get(i).getMonitorableindicator().equals("6.2")) {
                    insert_more = true;
                    break;
                }
            }
            if (!insert_more) {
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

    /**
     * Rebuilds the detail table from stored strings, one row per entry numbered from 1, and leaves
     * count equal to the number of entries so that later addRow calls continue the numbering. The
     * fields are appended to allEds. Unlike addRow, no input type or filters are set on them, but
     * the submit checks still apply.
     */
    private void show_details(ArrayList<String> _list) {
        tbl_addDetails_6_2.removeAllViews();

        for (int i = 0; i < _list.size(); i++) {

            TableLayout tableLayout = new TableLayout(this);
            TableLayout.LayoutParams tableRowParams1 = new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT);
            tableRowParams1.setMargins(0, 0, 0, 0);
            tableLayout.setLayoutParams(tableRowParams1);

            tableLayout.setGravity(Gravity.CENTER);

            tableLayout.setBackgroundResource(R.drawable.field_bg_border);

            TableRow tr1 = new TableRow(this);
            tr1.setWeightSum(2.0f);
            // Weights 0.2 and 1.8 of a sum of 2.0 give the serial column 10% and the detail field
            // 90% of the row width.
            TableRow.LayoutParams param1 = new TableRow.LayoutParams(0, TableRow.LayoutParams.FILL_PARENT, 0.2f);
            TableRow.LayoutParams param2 = new TableRow.LayoutParams(0, TableRow.LayoutParams.FILL_PARENT, 1.8f);

            TextView tv1 = new TextView(this);
            tv1.setPadding(20, 20, 20, 20);
            tv1.setGravity(Gravity.CENTER);
            tv1.setTextColor(Color.BLACK);
            tv1.setBackgroundResource(R.drawable.field_bg_border);
            // getDimensionPixelSize already returns pixels, so the size is set with
            // COMPLEX_UNIT_PX to avoid scaling it a second time.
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
            // Inserting at index i keeps the rows in the stored order.
            tbl_addDetails_6_2.addView(tableLayout, i);

            count = i + 1;
        }
    }

    /**
     * Builds the fixed "SI" / "Details" header with the serial cell on the primary colour, and
     * adds it to the title table rather than the detail table.
     */
    private void headerRow() {
        TableLayout tableLayout = new TableLayout(this);
        TableLayout.LayoutParams tableRowParams1 = new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT);
        tableRowParams1.setMargins(0, 0, 0, 0);
        tableLayout.setLayoutParams(tableRowParams1);

        tableLayout.setGravity(Gravity.CENTER);

        TableRow tr1 = new TableRow(this);
        tr1.setWeightSum(2.0f);
        // Uses the same 10% / 90% split as the detail rows, so the header columns line up with
        // them.
        TableRow.LayoutParams param1 = new TableRow.LayoutParams(0, TableRow.LayoutParams.FILL_PARENT, 0.2f);
        TableRow.LayoutParams param2 = new TableRow.LayoutParams(0, TableRow.LayoutParams.FILL_PARENT, 1.8f);

        TextView tv1 = new TextView(this);
        tv1.setPadding(20, 20, 20, 20);
        tv1.setGravity(Gravity.CENTER);
        tv1.setTextColor(Color.WHITE);
        tv1.setBackgroundResource(R.drawable.field_bg_border);
        tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen._12ssp));
        // This background colour replaces the border drawable set a few lines above.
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
        tbl_addDetails_6_2_title.addView(tableLayout);
    }

    /**
     * Appends one empty detail row at index count, numbered count + 1, registers its field in
     * allEds and then increments count. Example: with two rows shown, the new row gets serial 3 at
     * index 2, and count becomes 3.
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
        TableRow.LayoutParams param1 = new TableRow.LayoutParams(0, TableRow.LayoutParams.FILL_PARENT, 0.2f);
        TableRow.LayoutParams param2 = new TableRow.LayoutParams(0, TableRow.LayoutParams.FILL_PARENT, 1.8f);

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
        // Plain single-line text; the filters below restrict which characters are accepted and cap
        // the length at 250.
        tv2.setInputType(InputType.TYPE_CLASS_TEXT);

        // Replaces each inserted chunk with only its letters, digits, commas and spaces; both
        // branches strip with the same pattern. Example: typing or pasting "Road-work #2" yields
        // "Roadwork 2". An empty src is returned unchanged, so deletions go through.
        tv2.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence src, int start, int end, Spanned dst, int dstart, int dend) {
                if (src.toString().length() == 0) {
                    return src;
                }
                // To allow "Space" and ","
                if (getResources().getString(R.string.abc_comma).contains(("" + src.charAt(end - 1)))) {
                    String extract1 = src.toString().replaceAll("[^a-zA-Z0-9, ]+", "");
                    return  extract1;
                }

                String extract = src.toString().replaceAll("[^a-zA-Z0-9, ]+", "");
                return  extract;
            }

        }, new InputFilter.LengthFilter(250)});

        tv2.setLayoutParams(param2);

        tr1.addView(tv1);
        tr1.addView(tv2);

        tableLayout.addView(tr1);
        // Index count places the row after the existing ones, because the detail table holds count
        // rows.
        tbl_addDetails_6_2.addView(tableLayout, count);

        count = count + 1;
    }

    /**
     * Fetches the village household total for the given panchayat and village. On HTTP 200 with a
     * true status the total field is filled. The total field has no text watcher, so the other two
     * counts are not recomputed here. Other replies and failures only show a toast, and with no
     * connection the alert dialog is shown instead.
     */
    private void getHousehold(String gpCode,String villageCode){
        if (DetectConnection.checkInternetConnection(this)) {
            try {
                // Lenient Gson accepts slightly malformed JSON in the reply.
                Gson gson = new GsonBuilder().setLenient().create();
                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl(AppConstantForJava.JAVA_BASE_URL)
                        .addConverterFactory(GsonConverterFactory.create(gson))
                        .build();
                APIInterface service = retrofit.create(APIInterface.class);
                Call<HouseholdVillageResponse> arrayListCall = service.getHousehold(gpCode,villageCode);
                arrayListCall.enqueue(new Callback<HouseholdVillageResponse>() {
                    @Override
                    public void onResponse(Call<HouseholdVillageResponse> call, Response<HouseholdVillageResponse> response) {
                        if (response.code() == 200) {
                            if (response.body().getResponse().getStatus()) {
                                edtNoOfHouseholdsInVillageFormat2.setText(response.body().getResponse().getNo_householdvillage());
                            }
                            else {
                                Toast.makeText(format_2_domain_6_2.this, "No. of Household is not Available.", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(format_2_domain_6_2.this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<HouseholdVillageResponse> call, Throwable t) {
                        Timber.i("onFailure : " + t.getMessage());
                        Toast.makeText(format_2_domain_6_2.this, getResources().getString(R.string.msg_temporarily_unavailable), Toast.LENGTH_SHORT).show();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
            }
        } else promptInternetConnect();
    }

    /**
     * Builds and posts the submission. The body carries the location codes, createdby, domain "6",
     * indicator "6.2" and detailStatus, with the three answers under format_2_village_level_data
     * and the detail texts under format_2_village_level_details. The progress dialog is dismissed
     * in both callbacks and in both catch blocks.
     */
    private void submit_format2_data() {
        if (DetectConnection.checkInternetConnection(this)) {
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Please Wait...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();

            try {
                JSONObject jsonObject = new JSONObject();
                try {
                    // JSONObject.put with a null value removes the key, so empty or null codes are
                    // sent as "" to keep each key present.
                    jsonObject.put("statecode", TextUtils.isEmpty(_stateCode) ? "" : _stateCode);
                    jsonObject.put("districtcode", TextUtils.isEmpty(_districtCode) ? "" : _districtCode);
                    jsonObject.put("blockcode", TextUtils.isEmpty(_blockCode) ? "" : _blockCode);
                    jsonObject.put("grampanchayat", TextUtils.isEmpty(_gpCode) ? "" : _gpCode);
                    jsonObject.put("village", TextUtils.isEmpty(_villageCode) ? "" : _villageCode);
                    jsonObject.put("createdby", TextUtils.isEmpty(_userId) ? "" : _userId);
                    jsonObject.put("domain", "6");
                    jsonObject.put("monitorableIndicator", "6.2");
                    // The value is the inverse of _details: "No" when the without-connection count
                    // was 0, and "Yes" when details were entered.
                    jsonObject.put("detailStatus", _details ? "No" : "Yes");

                    JSONArray dataArray1 = new JSONArray();
                    JSONObject jsonObject1 = null;
                    try {
                        jsonObject1 = new JSONObject();
                        // The ids and answers match the local rows written by offline_villageData,
                        // but here the answers are sent untrimmed.
                        jsonObject1.put("villageQuery", "35");
                        jsonObject1.put("villageQueryAns", edtNoOfHouseholdsInVillageFormat2.getText().toString());
                        dataArray1.put(jsonObject1);

                        jsonObject1 = new JSONObject();
                        jsonObject1.put("villageQuery", "36");
                        jsonObject1.put("villageQueryAns", edtNoOfHouseholdsHavingElectricityConnectionFormat2.getText().toString());
                        dataArray1.put(jsonObject1);

                        jsonObject1 = new JSONObject();
                        jsonObject1.put("villageQuery", "37");
                        jsonObject1.put("villageQueryAns", edtNoOfHouseholdsNotHavingElectricityConnectionFormat2.getText().toString());
                        dataArray1.put(jsonObject1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        jsonObject.put("format_2_village_level_data", dataArray1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    JSONArray dataArray2 = new JSONArray();
                    JSONObject jsonObject2 = null;
                    // When no details are required, the array holds one placeholder entry rather
                    // than being empty.
                    if (_details) {
                        jsonObject2 = new JSONObject();
                        try {
                            jsonObject2.put("details", "None");
                            dataArray2.put(jsonObject2);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // One entry per field, in allEds order; the validation on submit has
                        // already required each of them to be 20 to 250 characters.
                        for (int i = 0; i < allEds.size(); i++) {
                            jsonObject2 = new JSONObject();
                            try {
                                jsonObject2.put("details", TextUtils.isEmpty(allEds.get(i).getText().toString()) ? "" : allEds.get(i).getText().toString());
                                dataArray2.put(jsonObject2);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }


                    try {
                        jsonObject.put("format_2_village_level_details", dataArray2);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    RequestBody myreqbody = null;
                    try {
                        myreqbody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), (new JSONObject(String.valueOf(jsonObject))).toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    Gson gson = new GsonBuilder().setLenient().create();
                    Retrofit retrofit = new Retrofit.Builder()
                            .baseUrl(AppConstantForJava.JAVA_BASE_URL)
                            .addConverterFactory(GsonConverterFactory.create(gson))
                            .build();
                    APIInterface service = retrofit.create(APIInterface.class);
                    Call<CommonResponse> arrayListCall = service.upload_form2_data(myreqbody);
                    arrayListCall.enqueue(new Callback<CommonResponse>() {
                        @Override
                        public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                            // On 200 the server's response text is shown and the screen closes.
                            // Any other code keeps the screen open, with the answers already saved
                            // locally.
                            int statusCode = response.code();
                            progressDialog.dismiss();
                            if (statusCode == 200) {
                                Toast.makeText(format_2_domain_6_2.this, response.body().getResponse(), Toast.LENGTH_SHORT).show();
                                finish();
                            } else {
                                Toast.makeText(format_2_domain_6_2.this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<CommonResponse> call, Throwable t) {
                            progressDialog.dismiss();
                            Timber.i("onFailure : " + t.getMessage());
                            Toast.makeText(format_2_domain_6_2.this, getResources().getString(R.string.msg_temporarily_unavailable), Toast.LENGTH_SHORT).show();
                        }
                    });
                } catch (JSONException e) {
                    progressDialog.dismiss();
                    Toast.makeText(this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }

            } catch (Exception e) {
                progressDialog.dismiss();
                e.printStackTrace();
                Toast.makeText(this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
            }
        } else promptInternetConnect();
    }

    /**
     * Shows a non-cancelable alert whose only button dismisses it; the screen stays open and
     * nothing is retried.
     */
    private void promptInternetConnect() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.title_alert_no_intenet);
        builder.setCancelable(false);
        builder.setMessage(R.string.msg_alert_no_internet);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        final AlertDialog dialog = builder.create();
        dialog.show();
    }
}
