/*
 * Collects the three drain counts for monitorable indicator 1.7 of one village, plus free-text
 * detail rows when the third count is not zero. onCreate reads the user and location codes from
 * shared preferences, restores earlier answers and details from the local Room database, and
 * builds the detail table. Text watchers keep the third field equal to the first minus the second
 * and show or hide the detail section. The submit button validates the form, replaces this
 * village's stored 1.7 rows, then posts a JSON payload through Retrofit and closes the screen on
 * an HTTP 200 reply. The count field and the allEds list track the detail rows and are kept in
 * step with the children of tbl_addDetails_1_7.
 */
package com.example.pmagy_ng.format_2_domain_1;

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

/**
 * Single screen for indicator 1.7; all state lives in the fields below and the views they point
 * to, and nothing is kept across a restart except what the submit handler writes to Room.
 */
public class format_2_domain_1_7 extends AppCompatActivity {

    private TableLayout tbl_addDetails_1_7;
    private TableLayout tbl_addDetails_1_7_title;
    private Button btnIndicator17Remove;
    private Button btnIndicator17Add;
    private Button btnDrainsFunctional;
    private LinearLayout linear_indicator_1_7;
    private EditText edtNoOfDrainsAlreadyAvailableInternalRoadsFormat2;
    private EditText edtLengthOfDrainsFunctionalFormat2;
    private EditText edtLengthOfDrainsToBeFunctionalFormat2;
    /**
     * Opened in onCreate and closed in onDestroy; every DAO call in this class goes through it.
     */
    private MyAppDatabase myAppDatabase;
    /**
     * Number of detail rows now in tbl_addDetails_1_7; a new row gets serial count + 1 and is
     * inserted at child index count.
     */
    private int count = 0;
    /**
     * The EditText of each detail row, in table order; validation, local storage and the JSON
     * payload all read this list.
     */
    List<EditText> allEds = new ArrayList<EditText>();
    /**
     * Set by the submit handler: true when the to-be-functional count is 0, which means no detail
     * rows are validated or stored and the payload sends "None".
     */
    private boolean _details = false;
    /**
     * This and the codes below come from shared preferences with an empty-string default, so the
     * equals calls used to match stored rows never run on null.
     */
    private String _userId = null;
    private String _stateCode = null;
    private String _districtCode = null;
    private String _blockCode = null;
    private String _gpCode = null;
    private String _villageCode = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_format_2_domain_1_7);

        // allowMainThreadQueries lets every DAO call here run synchronously on the UI thread, so
        // the restore code and the submit handler finish their reads and writes before returning.
        myAppDatabase = Room.databaseBuilder(this, MyAppDatabase.class, "userdb")
                .allowMainThreadQueries()
                .build();

        edtNoOfDrainsAlreadyAvailableInternalRoadsFormat2 = findViewById(R.id.edt_no_of_drains_already_available_internal_roads_format_2);
        edtLengthOfDrainsFunctionalFormat2 = findViewById(R.id.edt_length_of_drains_functional_format_2);
        edtLengthOfDrainsToBeFunctionalFormat2 = findViewById(R.id.edt_length_of_drains_to_be_functional_format_2);
        linear_indicator_1_7 = findViewById(R.id.linear_indicator_1_7);
        tbl_addDetails_1_7_title = findViewById(R.id.tbl_addDetails_1_7_title);
        tbl_addDetails_1_7 = findViewById(R.id.tbl_addDetails_1_7);
        btnIndicator17Add = findViewById(R.id.btn_indicator_1_7_add);
        btnIndicator17Remove = findViewById(R.id.btn_indicator_1_7_remove);
        btnDrainsFunctional = findViewById(R.id.btn_drains_functional);

        /********* Get Saved Preference Data ***************/

        SharedPreferences pref = getApplicationContext().getSharedPreferences("pmagy", 0); // 0 - for private mode
        // The gram panchayat and village codes read here form the key that selects which stored
        // rows belong to this screen.
        this._stateCode = pref.getString("StateCode", "");
        this._districtCode = pref.getString("DistrictCode", "");
        this._blockCode = pref.getString("form2_blockcode", "");
        this._gpCode = pref.getString("form2_gpcode", "");
        this._villageCode = pref.getString("form2_villagecode", "");
        this._userId = pref.getString("UserId", "");

        // First field: the total number of drains; its value drives the second and third fields.
        edtNoOfDrainsAlreadyAvailableInternalRoadsFormat2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    // The whole field is parsed as an int; the third field is later derived from
                    // this value.
                    int total = Integer.parseInt(edtNoOfDrainsAlreadyAvailableInternalRoadsFormat2.getText().toString());

                    // A total of 0 forces the functional and to-be-functional counts to "0" and
                    // locks the second field; the third watcher then sees "0" and hides the detail
                    // section.
                    if (total == 0) {
                        edtLengthOfDrainsFunctionalFormat2.setText("0");
                        edtLengthOfDrainsFunctionalFormat2.setClickable(false);
                        edtLengthOfDrainsFunctionalFormat2.setCursorVisible(false);
                        edtLengthOfDrainsFunctionalFormat2.setFocusable(false);
                        edtLengthOfDrainsFunctionalFormat2.setFocusableInTouchMode(false);
                        edtLengthOfDrainsToBeFunctionalFormat2.setText("0");
                    } else {
                        // Any non-zero total unlocks the second field and clears both dependent
                        // fields, so the user re-enters the functional count each time the total
                        // changes. The empty text set here fires the second watcher, which also
                        // clears the third field.
                        edtLengthOfDrainsFunctionalFormat2.setText("");
                        edtLengthOfDrainsFunctionalFormat2.setClickable(true);
                        edtLengthOfDrainsFunctionalFormat2.setCursorVisible(true);
                        edtLengthOfDrainsFunctionalFormat2.setFocusable(true);
                        edtLengthOfDrainsFunctionalFormat2.setFocusableInTouchMode(true);
                        edtLengthOfDrainsToBeFunctionalFormat2.setText("");

                        if (TextUtils.isEmpty(edtLengthOfDrainsFunctionalFormat2.getText().toString())) {

                        } else {
                            // Remaining count is total minus functional, for example 10 and 4 give
                            // 6; a functional value above the total is rejected and cleared.
                            int f1 = Integer.parseInt(edtLengthOfDrainsFunctionalFormat2.getText().toString());
                            edtLengthOfDrainsToBeFunctionalFormat2.setText(String.valueOf(total - f1));

                            if (f1 > total) {
                                Toast.makeText(format_2_domain_1_7.this, "Total of SL No 2 can not be greater than SL No 1", Toast.LENGTH_SHORT).show();
                                edtLengthOfDrainsFunctionalFormat2.setText("");
                            }
                        }
                    }
                } else {
                    // Clearing the total clears the derived count, and the third watcher then
                    // shows the detail section again.
                    edtLengthOfDrainsToBeFunctionalFormat2.setText("");
                }
            }
        });

        // Second field: number of functional drains, which must not exceed the total.
        edtLengthOfDrainsFunctionalFormat2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    // Without a total there is nothing to subtract from, so the entry is undone;
                    // that empty setText re-enters this watcher and clears the third field.
                    if (TextUtils.isEmpty(edtNoOfDrainsAlreadyAvailableInternalRoadsFormat2.getText().toString())) {
                        edtLengthOfDrainsFunctionalFormat2.setText("");
                        Toast.makeText(format_2_domain_1_7.this, "Total of SL No 1 not found", Toast.LENGTH_SHORT).show();
                    } else {
                        int total = Integer.parseInt(edtNoOfDrainsAlreadyAvailableInternalRoadsFormat2.getText().toString());
                        int f1 = Integer.parseInt(edtLengthOfDrainsFunctionalFormat2.getText().toString());
                        // For total 10 and functional 4 the third field becomes "6". For
                        // functional 12 it first shows "-2", then the toast appears and the second
                        // field is cleared, which clears the third field through the empty branch.
                        edtLengthOfDrainsToBeFunctionalFormat2.setText(String.valueOf(total - f1));

                        if (f1 > total) {
                            Toast.makeText(format_2_domain_1_7.this, "Total of SL No 2 can not be greater than SL No 1", Toast.LENGTH_SHORT).show();
                            edtLengthOfDrainsFunctionalFormat2.setText("");
                        }
                    }
                } else {
                    edtLengthOfDrainsToBeFunctionalFormat2.setText("");
                }
            }
        });

        // Third field: the derived count; it decides whether detail rows are needed.
        edtLengthOfDrainsToBeFunctionalFormat2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    // A result of 0 hides the detail section; any other number, negative ones
                    // included, and an empty field keep it visible.
                    int result = Integer.parseInt(edtLengthOfDrainsToBeFunctionalFormat2.getText().toString());

                    if (result == 0) {
                        linear_indicator_1_7.setVisibility(View.GONE);
                    } else {
                        linear_indicator_1_7.setVisibility(View.VISIBLE);
                    }
                } else {
                    linear_indicator_1_7.setVisibility(View.VISIBLE);
                }
            }
        });

        // Appends an empty detail row, then shows the remove button only while two or more rows
        // exist, so the last row cannot be removed through it.
        btnIndicator17Add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addRow();
                if (count > 1) {
                    btnIndicator17Remove.setVisibility(View.VISIBLE);
                } else {
                    btnIndicator17Remove.setVisibility(View.GONE);
                }
            }
        });

        btnIndicator17Remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The last EditText leaves allEds before count is checked, so it is dropped in
                // every branch below.
                allEds.remove(allEds.size() - 1);

                if (count == 2) {
                    count = count - 1;
                    btnIndicator17Remove.setVisibility(View.GONE);
                    // Rows are inserted at index count, so the last child of the table is always
                    // the newest row.
                    tbl_addDetails_1_7.removeViewAt(tbl_addDetails_1_7.getChildCount() - 1);
                } else if (count > 2) {
                    count = count - 1;
                    btnIndicator17Remove.setVisibility(View.VISIBLE);
                    tbl_addDetails_1_7.removeViewAt(tbl_addDetails_1_7.getChildCount() - 1);
                } else {
                    btnIndicator17Remove.setVisibility(View.GONE);
                }
            }
        });

        // Submit: validate, save locally, then upload.
        btnDrainsFunctional.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The three counts are checked in order; the first empty one gets an error and
                // nothing else happens.
                if (TextUtils.isEmpty(edtNoOfDrainsAlreadyAvailableInternalRoadsFormat2.getText().toString().trim())) {
                    edtNoOfDrainsAlreadyAvailableInternalRoadsFormat2.setError("Please fill out this field");
                } else if (TextUtils.isEmpty(edtLengthOfDrainsFunctionalFormat2.getText().toString().trim())) {
                    edtLengthOfDrainsFunctionalFormat2.setError("Please fill out this field");
                } else if (TextUtils.isEmpty(edtLengthOfDrainsToBeFunctionalFormat2.getText().toString().trim())) {
                    edtLengthOfDrainsToBeFunctionalFormat2.setError("Please fill out this field");
                } else {
                    // The derived count decides whether details are required: 0 sets _details so
                    // the detail loop and the local detail insert are skipped.
                    int check = Integer.parseInt(edtLengthOfDrainsToBeFunctionalFormat2.getText().toString().trim());

                    if (check == 0) {
                        _details = true;
                    } else {
                        _details = false;
                    }

                    if (_details) {
                    } else {
                        // Each detail must be non-blank and 20 to 250 characters long. The first
                        // failing row gets the error and submit stops before anything is written.
                        // Length is measured on the untrimmed text, so 19 letters plus a trailing
                        // space count as 20.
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
                    // The local save runs before the network check, so the stored rows are
                    // replaced even when there is no connection or the upload fails. It also
                    // deletes this village's old 1.7 detail rows, which offline_villageDetails
                    // expects to have happened first.
                    offline_villageData();

                    if (_details) {
                    } else {
                        // When no details are required, the old detail rows are already deleted
                        // and no new ones are added.
                        offline_villageDetails();
                    }

                    submit_format2_data();
                }
            }
        });

        // The header goes into its own title table, so tbl_addDetails_1_7 holds only detail rows
        // and its child indexes line up with count.
        headerRow();

        // Restore earlier answers: rows are matched on gram panchayat, village and indicator
        // "1.7", and the query number picks the field.
        List<Form2VillageModel> users = myAppDatabase.myDao().getForm2VillageData();
        if (users.size() > 0) {
            /******** Match User Details Available IN Database **************/
            for (int i = 0; i < users.size(); i++) {
                if (_gpCode.equals(users.get(i).getGrampanchayat()) && _villageCode.equals(users.get(i).getVillage())) {
                    if (users.get(i).getMonitorableindicator().equals("1.7")) {
                        // Query 16 fills the total, 17 the functional count, and any other number
                        // the derived count. Each setText fires the watchers above; a non-zero
                        // query-16 value clears the second and third fields, so the shown values
                        // hold only when 16 is read before 17 and 18.
                        if (users.get(i).getVillagequery() == 16) {
                            edtNoOfDrainsAlreadyAvailableInternalRoadsFormat2.setText(users.get(i).getVillagequeryans());
                        } else if (users.get(i).getVillagequery() == 17) {
                            edtLengthOfDrainsFunctionalFormat2.setText(users.get(i).getVillagequeryans());
                        } else {
                            edtLengthOfDrainsToBeFunctionalFormat2.setText(users.get(i).getVillagequeryans());
                            // The detail section is set straight from the stored answer, so a
                            // saved "0" hides it even if a watcher changed the visibility before.
                            if (users.get(i).getVillagequeryans().equals("0")) {
                                linear_indicator_1_7.setVisibility(View.GONE);
                            } else {
                                linear_indicator_1_7.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }
        }

        /*** Add Details Available In Database ***/

        List<Form2DetailModel> users1 = myAppDatabase.myDao().getForm2Details();
        // Set when at least one stored 1.7 detail row exists for this village; the saved texts are
        // gathered into _list in the order the DAO returns them.
        boolean insert_more = false;
        ArrayList<String> _list = new ArrayList<>();

        if (users1.size() > 0) {
            for (int i = 0; i < users1.size(); i++) {
                if (_gpCode.equals(users1.get(i).getGrampanchayat())
                        && _villageCode.equals(users1.get(i).getVillage())) {

                    if (users1.get(i).getMonitorableindicator().equals("1.7")) {
                        insert_more = true;
                        _list.add(users1.get(i).getDetails());
                    }
                }
            }
            // Saved details rebuild the table with one row per text; otherwise a single empty row
            // is shown, so the form always starts with at least one row.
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
        // Closes the database opened in onCreate, so no DAO call may run after this point.
        if (myAppDatabase != null) {
            myAppDatabase.close();
        }
        super.onDestroy();
    }

    /**
     * Writes the three counts as query numbers 16, 17 and 18, matching the numbers used when
     * restoring and in the JSON payload. They replace the 1.7 rows and detail rows stored before
     * for this gram panchayat and village.

     */
    private void offline_villageData() {
        // One model object is filled once and reused for all three inserts, with only the query
        // number and answer changed between calls.
        Form2VillageModel form2VillageModel = new Form2VillageModel();

        form2VillageModel.setStatecode(_stateCode);
        form2VillageModel.setDistrictcode(_districtCode);
        form2VillageModel.setBlock(_blockCode);
        form2VillageModel.setGrampanchayat(_gpCode);
        form2VillageModel.setVillage(_villageCode);
        // Domain 1 and indicator "1.7" are the same values sent in the JSON payload and matched on
        // restore.
        form2VillageModel.setDomain(1);
        form2VillageModel.setMonitorableindicator("1.7");
        form2VillageModel.setCreatedby(_userId);

        // A resubmit replaces what is stored for this village and indicator: its detail rows go
        // here and its answer rows in the loop below, before the new ones are written.
        List<Form2DetailModel> details = myAppDatabase.myDao().getForm2Details();
        for (int i = 0; i < details.size(); i++) {
            if (_gpCode.equals(details.get(i).getGrampanchayat()) && _villageCode.equals(details.get(i).getVillage()) && details.get(i).getMonitorableindicator().equals("1.7"))
                myAppDatabase.myDao().deleteForm2DetailsModel(details.get(i));
        }
        // Every stored answer row for this village and indicator is deleted before the three new
        // rows are inserted.
        List<Form2VillageModel> users = myAppDatabase.myDao().getForm2VillageData();

        if (users.size() > 0) {
            /******** Match User Details Available IN Database **************/
            boolean insert_more = false;
            for (int i = 0; i < users.size(); i++) {
                if (_gpCode.equals(users.get(i).getGrampanchayat()) && _villageCode.equals(users.get(i).getVillage())) {
                    if (users.get(i).getMonitorableindicator().equals("1.7")) {
                        myAppDatabase.myDao().deleteForm2VillageModel(users.get(i));
                    }
                }
            }
            if (insert_more) {
            } else {
                // Query numbers 16, 17 and 18 map to the total, functional and derived fields in
                // that order. The answers are stored trimmed, while the payload sends the
                // untrimmed text.
                for (int i = 16; i <= 18; i++) {
                    form2VillageModel.setVillagequery(i);
                    if (i == 16) {
                        form2VillageModel.setVillagequeryans(edtNoOfDrainsAlreadyAvailableInternalRoadsFormat2.getText().toString().trim());
                    } else if (i == 17) {
                        form2VillageModel.setVillagequeryans(edtLengthOfDrainsFunctionalFormat2.getText().toString().trim());
                    } else {
                        form2VillageModel.setVillagequeryans(edtLengthOfDrainsToBeFunctionalFormat2.getText().toString().trim());
                    }

                    myAppDatabase.myDao().addForm2Village(form2VillageModel);
                }
            }
        } else {
            // With no answer rows stored at all, the same three rows are inserted directly.
            for (int i = 16; i <= 18; i++) {
                form2VillageModel.setVillagequery(i);
                if (i == 16) {
                    form2VillageModel.setVillagequeryans(edtNoOfDrainsAlreadyAvailableInternalRoadsFormat2.getText().toString().trim());
                } else if (i == 17) {
                    form2VillageModel.setVillagequeryans(edtLengthOfDrainsFunctionalFormat2.getText().toString().trim());
                } else {
                    form2VillageModel.setVillagequeryans(edtLengthOfDrainsToBeFunctionalFormat2.getText().toString().trim());
                }

                myAppDatabase.myDao().addForm2Village(form2VillageModel);
            }
        }
    }

    /**
     * Stores one detail row per EditText in allEds, in place of the 1.7 details that
     * offline_villageData, which runs first, has removed for this village.

     */
    private void offline_villageDetails() {
        // Like the village model, this object is reused for every insert, with only the details
        // text changed; the text is stored untrimmed.
        Form2DetailModel form2DetailModel = new Form2DetailModel();
        form2DetailModel.setStatecode(_stateCode);
        form2DetailModel.setDistrictcode(_districtCode);
        form2DetailModel.setBlock(_blockCode);
        form2DetailModel.setGrampanchayat(_gpCode);
        form2DetailModel.setVillage(_villageCode);
        form2DetailModel.setDomain(1);
        form2DetailModel.setMonitorableindicator("1.7");

        List<Form2DetailModel> users = myAppDatabase.myDao().getForm2Details();
        // If any 1.7 detail row is still stored for this village, nothing is inserted. Because
        // offline_villageData has just deleted them, the insert loop normally runs.
        if (users.size() > 0) {
            /******** Match User Details Available IN Database **************/
            boolean insert_more = false;
            for (int i = 0; i < users.size(); i++) {
                if (_gpCode.equals(users.get(i).getGrampanchayat()) && _villageCode.equals(users.get(i).getVillage())) {
                    if (users.get(i).getMonitorableindicator().equals("1.7")) {
                        insert_more = true;
                        break;
                    }
                }
            }
            if (insert_more) {
            } else {
                // One row per EditText in allEds, in table order, so a restore brings the rows
                // back in the same order when the DAO returns them in insertion order.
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
     * Rebuilds the detail table from saved texts: one row per string, serial i + 1, and count
     * equal to the list size at the end. allEds is appended to and never cleared here, so this
     * expects to run while it is empty, as it does in onCreate. These EditTexts get no input type
     * or filter, unlike the ones from addRow, so saved text is shown unchanged.
     */
    private void show_details(ArrayList<String> _list) {
        /** Remove all existing detail rows */
        tbl_addDetails_1_7.removeAllViews();

        for (int i = 0; i < _list.size(); i++) {
            TableLayout tableLayout = new TableLayout(this);
            TableLayout.LayoutParams tableRowParams1 =
                    new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT);
            tableRowParams1.setMargins(0, 0, 0, 0);

            tableLayout.setLayoutParams(tableRowParams1);
            tableLayout.setGravity(Gravity.CENTER);
            tableLayout.setBackgroundResource(R.drawable.field_bg_border);

            /********************* Detail Row Body ****************************/

            TableRow tr1 = new TableRow(this);

            tr1.setWeightSum(2f);
            // Weights 0.2 and 1.8 out of a sum of 2 give the serial column 10% of the row width
            // and the detail column 90%.
            TableRow.LayoutParams param1 = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 0.2f);
            TableRow.LayoutParams param2 = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 1.8f);

            TextView tv1 = new TextView(this);
            tv1.setPadding(20, 20, 20, 20);
            tv1.setGravity(Gravity.CENTER);
            tv1.setTextColor(Color.BLACK);
            tv1.setBackgroundResource(R.drawable.field_bg_border);
            tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimensionPixelSize(R.dimen._12ssp));
            tv1.setTypeface(tv1.getTypeface(), Typeface.BOLD);
            tv1.setLayoutParams(param1);
            tv1.setText(String.valueOf(i + 1));

            EditText tv2 = new EditText(this);
            allEds.add(tv2);
            tv2.setGravity(Gravity.CENTER);
            tv2.setPadding(20, 20, 20, 20);
            tv2.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimensionPixelSize(R.dimen._12ssp));
            tv2.setTextColor(Color.BLACK);
            tv2.setBackgroundResource(R.drawable.field_bg_border);
            tv2.setText(_list.get(i));

            tv2.setLayoutParams(param2);

            tr1.addView(tv1);
            tr1.addView(tv2);

            tableLayout.addView(tr1);
            // Inserting at index i keeps the rows in list order.
            tbl_addDetails_1_7.addView(tableLayout, i);

            count = i + 1;
        }
    }

    /**
     * Builds the fixed "SI" / "Details" header in the title table, using the same 0.2 / 1.8 column
     * weights as the detail rows so the columns line up.
     */
    private void headerRow() {
        TableLayout tableLayout = new TableLayout(this);
        TableLayout.LayoutParams tableRowParams1 =
                new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT);
        tableRowParams1.setMargins(0, 0, 0, 0);

        tableLayout.setLayoutParams(tableRowParams1);
        tableLayout.setGravity(Gravity.CENTER);

        /********************* Header Row Body ****************************/

        TableRow tr1 = new TableRow(this);

        tr1.setWeightSum(2f);
        TableRow.LayoutParams param1 = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 0.2f);
        TableRow.LayoutParams param2 = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 1.8f);

        TextView tv1 = new TextView(this);
        tv1.setPadding(20, 20, 20, 20);
        tv1.setGravity(Gravity.CENTER);
        tv1.setTextColor(Color.WHITE);
        tv1.setBackgroundResource(R.drawable.field_bg_border);
        tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimensionPixelSize(R.dimen._12ssp));
        // This solid colour replaces the border drawable set a few lines above, because the later
        // background call wins.
        tv1.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        tv1.setTypeface(tv1.getTypeface(), Typeface.BOLD);
        tv1.setLayoutParams(param1);
        tv1.setText("SI");

        TextView tv2 = new TextView(this);
        tv2.setGravity(Gravity.CENTER);
        tv2.setPadding(20, 20, 20, 20);
        tv2.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimensionPixelSize(R.dimen._12ssp));
        tv2.setTextColor(Color.BLACK);
        tv2.setBackgroundResource(R.drawable.field_bg_border);
        tv2.setTypeface(tv2.getTypeface(), Typeface.BOLD);
        tv2.setText("Details");
        tv2.setLayoutParams(param2);

        tr1.addView(tv1);
        tr1.addView(tv2);

        tableLayout.addView(tr1);

        tbl_addDetails_1_7_title.addView(tableLayout);
    }

    /**
     * Appends one editable detail row at child index count and numbers it count + 1; for example,
     * with two rows the new one goes to index 2, is labelled "3", and count becomes 3.
     */
    private void addRow() {
        TableLayout tableLayout = new TableLayout(this);
        TableLayout.LayoutParams tableRowParams1 =
                new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT);
        tableRowParams1.setMargins(0, 0, 0, 0);

        tableLayout.setLayoutParams(tableRowParams1);
        tableLayout.setGravity(Gravity.CENTER);
        tableLayout.setBackgroundResource(R.drawable.field_bg_border);

        /********************* Detail Row Body ****************************/

        TableRow tr1 = new TableRow(this);

        tr1.setWeightSum(2f);
        TableRow.LayoutParams param1 = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 0.2f);
        TableRow.LayoutParams param2 = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 1.8f);

        TextView tv1 = new TextView(this);
        tv1.setPadding(20, 20, 20, 20);
        tv1.setGravity(Gravity.CENTER);
        tv1.setTextColor(Color.BLACK);
        tv1.setBackgroundResource(R.drawable.field_bg_border);
        tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimensionPixelSize(R.dimen._12ssp));
        tv1.setTypeface(tv1.getTypeface(), Typeface.BOLD);
        tv1.setLayoutParams(param1);
        tv1.setText(String.valueOf(count + 1));

        EditText tv2 = new EditText(this);
        allEds.add(tv2);
        tv2.setGravity(Gravity.CENTER);
        tv2.setPadding(20, 20, 20, 20);
        tv2.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimensionPixelSize(R.dimen._12ssp));
        tv2.setTextColor(Color.BLACK);
        tv2.setBackgroundResource(R.drawable.field_bg_border);
        tv2.setInputType(InputType.TYPE_CLASS_TEXT);
        // Whatever is typed or pasted is replaced by the same text with every character except
        // letters, digits, commas and spaces removed, so "a-b!" becomes "ab". An empty source, as
        // on deletion, passes unchanged.
        tv2.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence src, int start, int end, Spanned dst, int dstart, int dend) {
                if (src.toString().length() == 0) {
                    return src;
                }

                // This branch, chosen on the last typed character, returns the same stripped text
                // as the code after it.
                if (getResources().getString(R.string.abc_comma).contains(src.charAt(end - 1) + "")) {
                    String extract = src.toString().replaceAll("[^a-zA-Z0-9, ]+", "");
                    return extract;
                }

                String extract = src.toString().replaceAll("[^a-zA-Z0-9, ]+", "");

                return extract;
            }
        }, new InputFilter.LengthFilter(250)});
        tv2.setLayoutParams(param2);

        tr1.addView(tv1);
        tr1.addView(tv2);

        tableLayout.addView(tr1);
        tbl_addDetails_1_7.addView(tableLayout, count);
        count++;
    }

    /**
     * Uploads the form when a connection is detected; otherwise only the dialog is shown, and the
     * local save already done by the caller stays in place.
     */
    private void submit_format2_data() {
        Boolean INTERNET = DetectConnection.checkInternetConnection(this);
        if (INTERNET) {

            /*** Progress Bar ***/
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Please Wait...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();


            try {
                JSONObject jsonObject = new JSONObject();
                try {
                    // Missing codes are sent as empty strings instead of being left out of the
                    // payload.
                    jsonObject.put("statecode", TextUtils.isEmpty(_stateCode) ? "" : _stateCode);
                    jsonObject.put("districtcode", TextUtils.isEmpty(_districtCode) ? "" : _districtCode);
                    jsonObject.put("blockcode", TextUtils.isEmpty(_blockCode) ? "" : _blockCode);
                    jsonObject.put("grampanchayat", TextUtils.isEmpty(_gpCode) ? "" : _gpCode);
                    jsonObject.put("village", TextUtils.isEmpty(_villageCode) ? "" : _villageCode);
                    jsonObject.put("createdby", TextUtils.isEmpty(_userId) ? "" : _userId);
                    jsonObject.put("domain", "1");
                    jsonObject.put("monitorableIndicator", "1.7");
                    // "No" means the derived count was 0 and no details follow; "Yes" means the
                    // detail array carries the row texts.
                    jsonObject.put("detailStatus", _details ? "No" : "Yes");

                    /*** Village Quries ***/
                    JSONArray dataArray1 = new JSONArray();
                    try {
                        JSONObject jsonObject1 = new JSONObject();
                        // Query numbers are sent as strings, matching the numbers 16 to 18 stored
                        // locally.
                        jsonObject1.put("villageQuery", "16");
                        jsonObject1.put("villageQueryAns", edtNoOfDrainsAlreadyAvailableInternalRoadsFormat2.getText().toString());
                        dataArray1.put(jsonObject1);

                        jsonObject1 = new JSONObject();
                        jsonObject1.put("villageQuery", "17");
                        jsonObject1.put("villageQueryAns", edtLengthOfDrainsFunctionalFormat2.getText().toString());
                        dataArray1.put(jsonObject1);

                        jsonObject1 = new JSONObject();
                        jsonObject1.put("villageQuery", "18");
                        jsonObject1.put("villageQueryAns", edtLengthOfDrainsToBeFunctionalFormat2.getText().toString());
                        dataArray1.put(jsonObject1);

                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                    try {
                        jsonObject.put("format_2_village_level_data", dataArray1);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }

                    JSONArray dataArray2 = new JSONArray();
                    // When no details are required, the array holds one entry with "None", so it
                    // is never empty.
                    if (_details) {
                        JSONObject jsonObject2 = new JSONObject();
                        try {
                            jsonObject2.put("details", "None");
                            dataArray2.put(jsonObject2);
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }
                    } else {
                        for (int i = 0; i < allEds.size(); i++) {
                            JSONObject jsonObject2 = new JSONObject();
                            try {
                                // One entry per EditText in allEds, sent untrimmed and in table
                                // order.
                                jsonObject2.put("details", TextUtils.isEmpty(allEds.get(i).getText().toString()) ? "" : allEds.get(i).getText().toString());
                                dataArray2.put(jsonObject2);
                            } catch (JSONException ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                    try {
                        jsonObject.put("format_2_village_level_details", dataArray2);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }

                    RequestBody myreqbody = null;
                    try {
                        // The JSON is serialised to text and sent with an application/json UTF-8
                        // content type.
                        myreqbody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), (new JSONObject(String.valueOf(jsonObject))).toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                    // A lenient Gson parses the CommonResponse reply; the Retrofit client is built
                    // again on each submit.
                    Gson gson = new GsonBuilder()
                            .setLenient()
                            .create();

                    Retrofit retrofit = new Retrofit.Builder()
                            .baseUrl(AppConstantForJava.JAVA_BASE_URL)
                            .addConverterFactory(GsonConverterFactory.create(gson))
                            .build();

                    APIInterface service = retrofit.create(APIInterface.class);
                    Call<CommonResponse> arrayListCall = service.upload_form2_data(myreqbody);
                    // The call runs asynchronously; the progress dialog stays up until one of the
                    // callbacks below dismisses it.
                    arrayListCall.enqueue(new Callback<CommonResponse>() {
                        @Override
                        public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                            int statusCode = response.code();
                            progressDialog.dismiss();

                            // Only HTTP 200 shows the server's message and closes the screen. Any
                            // other code leaves the screen open with its entries, so the user can
                            // submit again.
                            if (statusCode == 200) {
                                Toast.makeText(format_2_domain_1_7.this, response.body().getResponse(), Toast.LENGTH_SHORT).show();
                                finish();
                            } else {
                                Toast.makeText(format_2_domain_1_7.this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<CommonResponse> call, Throwable t) {
                            // On a network failure the dialog is dismissed and a message shown;
                            // the screen stays open and the rows saved locally remain.
                            progressDialog.dismiss();
                            Timber.i("onFailure : " + t.getMessage());
                            Toast.makeText(format_2_domain_1_7.this, getResources().getString(R.string.msg_temporarily_unavailable), Toast.LENGTH_SHORT).show();
                        }
                    });

                } catch (JSONException e) {
                    // A JSON error while building the payload ends the upload attempt here, with
                    // the dialog dismissed.
                    progressDialog.dismiss();
                    Toast.makeText(this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }

            } catch (Exception e) {
                // Any other exception while building or sending the request is handled the same
                // way as a JSON error.
                progressDialog.dismiss();
                e.printStackTrace();
                Toast.makeText(this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
            }
        } else {
            promptInternetConnect();
        }
    }

    /**
     * A dialog that cannot be dismissed by tapping outside; its OK button only closes it and does
     * not retry the upload.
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
}
