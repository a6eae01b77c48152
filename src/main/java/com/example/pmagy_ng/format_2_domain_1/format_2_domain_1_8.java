/*
 * Collects six numeric answers for indicator 1.8 on solid and liquid waste: the monthly total, the
 * amount disposed properly, and the capacity still needed. Text watchers derive each capacity as
 * total minus disposed, and hide the details section when both capacities are zero. When it is
 * shown, the user fills one or more free-text detail rows, which are tracked in allEds and count.
 * On submit the form is validated and the answers are written to the local Room database,
 * replacing earlier rows for the same panchayat, village and indicator. The data is then posted as
 * JSON to the server when a connection exists. Location codes come from SharedPreferences, and
 * saved answers and detail rows are restored when the screen opens.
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

public class format_2_domain_1_8 extends AppCompatActivity {

    /**
     * Storage and upload use a query number for each field: total solid 19, total liquid 20, solid
     * disposed 21, liquid disposed 22, solid capacity 23 and liquid capacity 24. In the toasts, SL
     * No 1 to 4 are the two totals followed by the two disposed fields.
     */
    private EditText edtLiquidWasteDisposedCapacityStillAddedFormat2, edtSolidWasteDisposedCapacityStillAddedFormat2, edtLiquidWasteDisposedProperlyMonthFormat2,
            edtSolidWasteDisposedProperlyMonthFormat2, edtTotalLiquidWasteGeneratedInAMonthFormat2, edtTotalSolidWasteGeneratedInAMonthFormat2;
    /**
     * Layout whose visibility only the two capacity watchers change; it is hidden only when both
     * remaining capacities are 0.
     */
    private LinearLayout linear_indicator_1_8;
    /**
     * The title table holds the single header row built by headerRow. tbl_addDetails_1_8 holds one
     * child TableLayout per detail row, so a child's index is the row's position.
     */
    private TableLayout tbl_addDetails_1_8_title, tbl_addDetails_1_8;
    private Button btnIndicator18Add, btnIndicator18Remove, btnDisposalOfSolidAndLiquidWaste;
    private MyAppDatabase myAppDatabase;
    /**
     * result_of_solid and result_of_liquid keep the last parsed capacities, so each capacity
     * watcher can test both sides together. count is the number of detail rows in the table; it
     * serves as the insert index and the next serial number.
     */
    private int result_of_solid = 0, result_of_liquid = 0, count = 0;
    /**
     * Detail EditTexts in row order, kept parallel to the children of tbl_addDetails_1_8; submit
     * validates, stores and uploads them from this list.
     */
    List<EditText> allEds = new ArrayList<EditText>();
    /**
     * Set only on submit: true when both capacities are 0. In that case no detail text is checked,
     * stored or sent, and the upload reports detailStatus "No".
     */
    private boolean _details = false;
    /**
     * Filled in onCreate, with "" when a key is missing; they tag new rows and select the stored
     * rows that belong to this village.
     */
    private String _userId = null, _stateCode = null, _districtCode = null, _blockCode = null, _gpCode = null, _villageCode = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_format_2_domain_1_8);

        //database call
        myAppDatabase = Room.databaseBuilder(this, MyAppDatabase.class, "userdb").allowMainThreadQueries().build();

        edtTotalSolidWasteGeneratedInAMonthFormat2 = (EditText) findViewById(R.id.edt_total_solid_waste_generated_in_a_month_format_2);
        edtTotalLiquidWasteGeneratedInAMonthFormat2 = (EditText) findViewById(R.id.edt_total_liquid_waste_generated_in_a_month_format_2_format_2);
        edtSolidWasteDisposedProperlyMonthFormat2 = (EditText) findViewById(R.id.edt_solid_waste_disposed_properly_month_format_2);
        edtLiquidWasteDisposedProperlyMonthFormat2 = (EditText) findViewById(R.id.edt_liquid_waste_disposed_properly_month_format_2);
        edtSolidWasteDisposedCapacityStillAddedFormat2 = (EditText) findViewById(R.id.edt_solid_waste_disposed_capacity_still_added_format_2);
        edtLiquidWasteDisposedCapacityStillAddedFormat2 = (EditText) findViewById(R.id.edt_liquid_waste_disposed_capacity_still_added_format_2);
        linear_indicator_1_8 = (LinearLayout) findViewById(R.id.linear_indicator_1_8);

        tbl_addDetails_1_8_title = (TableLayout) findViewById(R.id.tbl_addDetails_1_8_title);
        tbl_addDetails_1_8 = (TableLayout) findViewById(R.id.tbl_addDetails_1_8);

        btnIndicator18Add = (Button) findViewById(R.id.btn_indicator_1_8_add);
        btnIndicator18Remove = (Button) findViewById(R.id.btn_indicator_1_8_remove);
        btnDisposalOfSolidAndLiquidWaste = (Button) findViewById(R.id.btn_disposal_of_solid_and_liquid_waste);

        //get the value of sharedpreference
        SharedPreferences pref = getApplicationContext().getSharedPreferences("pmagy", 0);
        _stateCode = pref.getString("StateCode", "");
        _districtCode = pref.getString("DistrictCode", "");
        _blockCode = pref.getString("form2_blockcode", "");
        _gpCode = pref.getString("form2_gpcode", "");
        _villageCode = pref.getString("form2_villagecode", "");
        _userId = pref.getString("UserId", "");

        //total solid waste generated in a month
        edtTotalSolidWasteGeneratedInAMonthFormat2.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Any change to the total resets the fields that depend on it, so the disposed value
            // and the capacity can't go stale against a new total.
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0) {
                    int total = Integer.parseInt(edtTotalSolidWasteGeneratedInAMonthFormat2.getText().toString());
                    // A zero total leaves nothing to dispose, so the disposed field is locked at
                    // "0" and the capacity set to "0". Setting "0" also fires the disposed
                    // watcher, which computes 0 − 0 = 0.
                    if (total == 0) {
                        edtSolidWasteDisposedProperlyMonthFormat2.setText("0");
                        edtSolidWasteDisposedProperlyMonthFormat2.setClickable(false);
                        edtSolidWasteDisposedProperlyMonthFormat2.setCursorVisible(false);
                        edtSolidWasteDisposedProperlyMonthFormat2.setFocusable(false);
                        edtSolidWasteDisposedProperlyMonthFormat2.setFocusableInTouchMode(false);

                        edtSolidWasteDisposedCapacityStillAddedFormat2.setText("0");
                    } else {
                        // A nonzero total unlocks and empties the disposed field, so it must be
                        // entered again; e.g. changing the total from 100 to 150 empties both
                        // disposed and capacity. Clearing it fires the disposed watcher's empty
                        // branch, which also blanks the capacity.
                        edtSolidWasteDisposedProperlyMonthFormat2.setText("");
                        edtSolidWasteDisposedProperlyMonthFormat2.setClickable(true);
                        edtSolidWasteDisposedProperlyMonthFormat2.setCursorVisible(true);
                        edtSolidWasteDisposedProperlyMonthFormat2.setFocusable(true);
                        edtSolidWasteDisposedProperlyMonthFormat2.setFocusableInTouchMode(true);

                        edtSolidWasteDisposedCapacityStillAddedFormat2.setText("");
                        // The disposed field was emptied just above, so this check finds it empty
                        // and the handler returns here.
                        if (TextUtils.isEmpty(edtSolidWasteDisposedProperlyMonthFormat2.getText().toString())) {
                            return;
                        } else {
                            int f1 = Integer.parseInt(edtSolidWasteDisposedProperlyMonthFormat2.getText().toString());
                            int f2 = total - f1;
                            edtSolidWasteDisposedCapacityStillAddedFormat2.setText(String.valueOf(f2));
                            if (f1 > total) {
                                Toast.makeText(format_2_domain_1_8.this, "Total of SL No 3 can not be greater than SL No 1", Toast.LENGTH_SHORT).show();
                                edtSolidWasteDisposedProperlyMonthFormat2.setText("");
                            }
                        }
                    }
                } else {
                    // Emptying the total blanks only the capacity; the disposed value is left as
                    // typed.
                    edtSolidWasteDisposedCapacityStillAddedFormat2.setText("");
                }

            }
        });

        //total liquid waste generated in a month
        edtTotalLiquidWasteGeneratedInAMonthFormat2.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Same steps as the solid total watcher, applied to the liquid pair: SL No 2 is the
            // total and SL No 4 the disposed amount.
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0) {
                    int total = Integer.parseInt(edtTotalLiquidWasteGeneratedInAMonthFormat2.getText().toString());
                    if (total == 0) {
                        edtLiquidWasteDisposedProperlyMonthFormat2.setText("0");
                        edtLiquidWasteDisposedProperlyMonthFormat2.setClickable(false);
                        edtLiquidWasteDisposedProperlyMonthFormat2.setCursorVisible(false);
                        edtLiquidWasteDisposedProperlyMonthFormat2.setFocusable(false);
                        edtLiquidWasteDisposedProperlyMonthFormat2.setFocusableInTouchMode(false);

                        edtLiquidWasteDisposedCapacityStillAddedFormat2.setText("0");
                    } else {
                        edtLiquidWasteDisposedProperlyMonthFormat2.setText("");
                        edtLiquidWasteDisposedProperlyMonthFormat2.setClickable(true);
                        edtLiquidWasteDisposedProperlyMonthFormat2.setCursorVisible(true);
                        edtLiquidWasteDisposedProperlyMonthFormat2.setFocusable(true);
                        edtLiquidWasteDisposedProperlyMonthFormat2.setFocusableInTouchMode(true);

                        edtLiquidWasteDisposedCapacityStillAddedFormat2.setText("");
                        if (TextUtils.isEmpty(edtLiquidWasteDisposedProperlyMonthFormat2.getText().toString())) {
                            return;
                        } else {
                            int f1 = Integer.parseInt(edtLiquidWasteDisposedProperlyMonthFormat2.getText().toString());
                            int f2 = total - f1;
                            edtLiquidWasteDisposedCapacityStillAddedFormat2.setText(String.valueOf(f2));
                            if (f1 > total) {
                                Toast.makeText(format_2_domain_1_8.this, "Total of SL No 4 can not be greater than SL No 2", Toast.LENGTH_SHORT).show();
                                edtLiquidWasteDisposedProperlyMonthFormat2.setText("");
                            }
                        }
                    }
                } else {
                    edtLiquidWasteDisposedCapacityStillAddedFormat2.setText("");
                }

            }
        });

        //Solide waste disposed properly (month)
        edtSolidWasteDisposedProperlyMonthFormat2.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Capacity still needed is total minus disposed; e.g. a total of 100 with 60 disposed
            // gives 40.
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0) {
                    // A disposed value can't be entered before its total. Clearing it re-enters
                    // this watcher with empty text, which blanks the capacity, and then the toast
                    // is shown.
                    if (TextUtils.isEmpty(edtTotalSolidWasteGeneratedInAMonthFormat2.getText().toString())) {
                        edtSolidWasteDisposedProperlyMonthFormat2.setText("");
                        Toast.makeText(format_2_domain_1_8.this, "Total of SL No 1 not found", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        int total = Integer.parseInt(edtTotalSolidWasteGeneratedInAMonthFormat2.getText().toString());
                        int f1 = Integer.parseInt(edtSolidWasteDisposedProperlyMonthFormat2.getText().toString());
                        int f2 = total - f1;
                        edtSolidWasteDisposedCapacityStillAddedFormat2.setText(String.valueOf(f2));
                        // With a total of 100 and 120 entered, the capacity is briefly set to −20.
                        // The disposed field is then cleared, and the empty branch blanks the
                        // capacity, so no negative value remains.
                        if (f1 > total) {
                            Toast.makeText(format_2_domain_1_8.this, "Total of SL No 3 can not be greater than SL No 1", Toast.LENGTH_SHORT).show();
                            edtSolidWasteDisposedProperlyMonthFormat2.setText("");
                            return;
                        }
                    }
                } else {
                    // An empty disposed field leaves the capacity blank, so the submit check
                    // reports the missing value.
                    edtSolidWasteDisposedCapacityStillAddedFormat2.setText("");
                }

            }
        });

        //Liquid waste disposed properly (month)
        edtLiquidWasteDisposedProperlyMonthFormat2.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Mirrors the solid disposed watcher for the liquid fields, with the capacity in the
            // liquid capacity field.
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0) {
                    if (TextUtils.isEmpty(edtTotalLiquidWasteGeneratedInAMonthFormat2.getText().toString())) {
                        edtLiquidWasteDisposedProperlyMonthFormat2.setText("");
                        Toast.makeText(format_2_domain_1_8.this, "Total of SL No 2 not found", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        int total = Integer.parseInt(edtTotalLiquidWasteGeneratedInAMonthFormat2.getText().toString());
                        int f1 = Integer.parseInt(edtLiquidWasteDisposedProperlyMonthFormat2.getText().toString());
                        int f2 = total - f1;
                        edtLiquidWasteDisposedCapacityStillAddedFormat2.setText(String.valueOf(f2));
                        if (f1 > total) {
                            Toast.makeText(format_2_domain_1_8.this, "Total of SL No 4 can not be greater than SL No 2", Toast.LENGTH_SHORT).show();
                            edtLiquidWasteDisposedProperlyMonthFormat2.setText("");
                        }
                    }
                } else {
                    edtLiquidWasteDisposedCapacityStillAddedFormat2.setText("");
                }
            }
        });

        //Solid waste disposal capacity still needs to be added
        edtSolidWasteDisposedCapacityStillAddedFormat2.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Stores the new solid capacity and hides the section only when both stored capacities
            // are 0; e.g. solid 0 with liquid 15 keeps it visible. result_of_liquid starts at 0,
            // so a solid capacity of 0 hides the section before any liquid capacity is known.
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0) {
                    result_of_solid = Integer.parseInt(edtSolidWasteDisposedCapacityStillAddedFormat2.getText().toString());
                    if (result_of_solid == 0 && result_of_liquid == 0) {
                        linear_indicator_1_8.setVisibility(View.GONE);
                    } else {
                        linear_indicator_1_8.setVisibility(View.VISIBLE);
                    }
                } else {
                    // A blank capacity shows the section but leaves result_of_solid at its
                    // previous value.
                    linear_indicator_1_8.setVisibility(View.VISIBLE);
                }
            }
        });

        //Liquid waste disposal capacity still needs to be added
        edtLiquidWasteDisposedCapacityStillAddedFormat2.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Mirrors the solid capacity watcher, storing result_of_liquid and testing both
            // values.
            public void afterTextChanged(Editable editable) {

                if (editable.length() > 0) {
                    result_of_liquid = Integer.parseInt(edtLiquidWasteDisposedCapacityStillAddedFormat2.getText().toString());
                    if (result_of_solid == 0 && result_of_liquid == 0) {
                        linear_indicator_1_8.setVisibility(View.GONE);
                    } else {
                        linear_indicator_1_8.setVisibility(View.VISIBLE);
                    }
                } else {
                    linear_indicator_1_8.setVisibility(View.VISIBLE);
                }
            }
        });

        //on click for ADD new row into the table
        btnIndicator18Add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // addRow has already incremented count, so adding a second row makes count 2 and
                // shows the remove button.
                addRow();
                if (count > 1) {
                    btnIndicator18Remove.setVisibility(View.VISIBLE);
                } else {
                    btnIndicator18Remove.setVisibility(View.GONE);
                }
            }
        });

        //on click for REMOVE new row from the table
        btnIndicator18Remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The last EditText leaves allEds on every click, keeping the list in step with
                // the row removed below.
                allEds.remove(allEds.size() - 1); //list count
                // Going from 2 rows to 1 removes the last row and hides the button, so at least
                // one row always remains.
                if (count == 2) {
                    count--;
                    btnIndicator18Remove.setVisibility(View.GONE);
                    tbl_addDetails_1_8.removeViewAt(tbl_addDetails_1_8.getChildCount() - 1);
                } else if (count > 2) {
                    count--;
                    btnIndicator18Remove.setVisibility(View.VISIBLE);
                    tbl_addDetails_1_8.removeViewAt(tbl_addDetails_1_8.getChildCount() - 1);
                } else {
                    btnIndicator18Remove.setVisibility(View.GONE);
                }
            }
        });

        //on click for submit data to server
        btnDisposalOfSolidAndLiquidWaste.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fields are checked in on-screen order, and only the first empty one gets an
                // error before submit stops.
                if (TextUtils.isEmpty(edtTotalSolidWasteGeneratedInAMonthFormat2.getText().toString().trim())) {
                    edtTotalSolidWasteGeneratedInAMonthFormat2.setError("Please fill out this field");
                    return;
                } else if (TextUtils.isEmpty(edtTotalLiquidWasteGeneratedInAMonthFormat2.getText().toString().trim())) {
                    edtTotalLiquidWasteGeneratedInAMonthFormat2.setError("Please fill out this field");
                    return;
                } else if (TextUtils.isEmpty(edtSolidWasteDisposedProperlyMonthFormat2.getText().toString().trim())) {
                    edtSolidWasteDisposedProperlyMonthFormat2.setError("Please fill out this field");
                    return;
                } else if (TextUtils.isEmpty(edtLiquidWasteDisposedProperlyMonthFormat2.getText().toString().trim())) {
                    edtLiquidWasteDisposedProperlyMonthFormat2.setError("Please fill out this field");
                    return;
                } else if (TextUtils.isEmpty(edtSolidWasteDisposedCapacityStillAddedFormat2.getText().toString().trim())) {
                    edtSolidWasteDisposedCapacityStillAddedFormat2.setError("Please fill out this field");
                    return;
                } else if (TextUtils.isEmpty(edtLiquidWasteDisposedCapacityStillAddedFormat2.getText().toString().trim())) {
                    edtLiquidWasteDisposedCapacityStillAddedFormat2.setError("Please fill out this field");
                    return;
                }

                // Both fields are known to be non-empty at this point; check1 is query 23 and
                // check2 is query 24.
                int check1 = Integer.parseInt(edtSolidWasteDisposedCapacityStillAddedFormat2.getText().toString().trim());
                int check2 = Integer.parseInt(edtLiquidWasteDisposedCapacityStillAddedFormat2.getText().toString().trim());

                // E.g. capacities 0 and 0 set _details true, so no details are needed; 0 and 5 set
                // it false.
                if (check1 == 0 && check2 == 0) {
                    _details = true;
                } else {
                    _details = false;
                }

                // Each row must be non-blank after trimming and 20 to 250 characters long
                // untrimmed; e.g. 15 characters fail and 20 pass. Only the first failing row is
                // marked before submit stops.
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

                //inserting data in offline database..
                offline_villageData();
                // offline_villageData has already deleted this village's old details, so when
                // _details is true the village ends up with no detail rows stored.
                if (!_details) {
                    offline_villageDetails();
                }

                // The upload reads the same fields and allEds again rather than the rows just
                // stored.
                submit_format2_data();
            }
        });

        /*
         * fetched saved data if any on the basis of village and gp
         * */
        headerRow();

        // Only rows for the current panchayat, village and indicator 1.8 apply, and the query
        // number picks the field. Each setText fires the watchers, so a total set after its
        // disposed value would clear that value; offline_villageData inserts the rows in order 19
        // to 24.
        List<Form2VillageModel> users = myAppDatabase.myDao().getForm2VillageData();
        if (users.size() > 0) {
            for (int i = 0; i < users.size(); i++) {
                if ((_gpCode.equals(users.get(i).getGrampanchayat())) && (_villageCode.equals(users.get(i).getVillage())) && users.get(i).getMonitorableindicator().equals("1.8")) {
                    if (users.get(i).getVillagequery() == 19) {
                        edtTotalSolidWasteGeneratedInAMonthFormat2.setText(users.get(i).getVillagequeryans());
                    } else if (users.get(i).getVillagequery() == 20) {
                        edtTotalLiquidWasteGeneratedInAMonthFormat2.setText(users.get(i).getVillagequeryans());
                    } else if (users.get(i).getVillagequery() == 21) {
                        edtSolidWasteDisposedProperlyMonthFormat2.setText(users.get(i).getVillagequeryans());
                    } else if (users.get(i).getVillagequery() == 22) {
                        edtLiquidWasteDisposedProperlyMonthFormat2.setText(users.get(i).getVillagequeryans());
                    } else if (users.get(i).getVillagequery() == 23) {
                        edtSolidWasteDisposedCapacityStillAddedFormat2.setText(users.get(i).getVillagequeryans());
                    } else if (users.get(i).getVillagequery() == 24) {
                        edtLiquidWasteDisposedCapacityStillAddedFormat2.setText(users.get(i).getVillagequeryans());
                    }
                }
            }
        }

        // Saved detail texts for this village are collected in stored order. If any exist,
        // show_details builds one row for each; otherwise addRow adds one empty row, so the table
        // is never empty.
        List<Form2DetailModel> users1 = myAppDatabase.myDao().getForm2Details();
        ArrayList<String> _list = new ArrayList<String>();
        if (users1.size() > 0) {
            boolean insert_more = false;
            for (int i = 0; i < users1.size(); i++) {
                if ((_gpCode.equals(users1.get(i).getGrampanchayat())) && (_villageCode.equals(users1.get(i).getVillage())) && users1.get(i).getMonitorableindicator().equals("1.8")) {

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
        // Closes the database built in onCreate before the activity is torn down.
        myAppDatabase.close();
        super.onDestroy();
    }

    /**
     * Writes the six answers as separate rows keyed by query number 19 to 24. They replace the
     * rows and detail rows stored before for this panchayat, village and indicator 1.8.
     */
    private void offline_villageData() {
        // One model object is reused for all six inserts; only the query number and answer change
        // between them.
        Form2VillageModel form2VillageModel = new Form2VillageModel();
        form2VillageModel.setStatecode(_stateCode);
        form2VillageModel.setDistrictcode(_districtCode);
        form2VillageModel.setBlock(_blockCode);
        form2VillageModel.setGrampanchayat(_gpCode);
        form2VillageModel.setVillage(_villageCode);
        form2VillageModel.setDomain(1);
        form2VillageModel.setMonitorableindicator("1.8");
        form2VillageModel.setCreatedby(_userId);

        // A resubmit replaces what is stored for this village and indicator: its detail rows go
        // here and its answer rows in the loop below, before the new ones are written.
        List<Form2DetailModel> details = myAppDatabase.myDao().getForm2Details();
        for (int i = 0; i < details.size(); i++) {
            if (_gpCode.equals(details.get(i).getGrampanchayat()) && _villageCode.equals(details.get(i).getVillage()) && details.get(i).getMonitorableindicator().equals("1.8"))
                myAppDatabase.myDao().deleteForm2DetailsModel(details.get(i));
        }
        List<Form2VillageModel> users = myAppDatabase.myDao().getForm2VillageData();
        if (users.size() > 0) {
            boolean insert_more = false;
            for (int i = 0; i < users.size(); i++) {
                if ((_gpCode.equals(users.get(i).getGrampanchayat())) && (_villageCode.equals(users.get(i).getVillage())) && users.get(i).getMonitorableindicator().equals("1.8")) {
                    myAppDatabase.myDao().deleteForm2VillageModel(users.get(i));
                }
            }
            // Both this branch and the else below write the same six rows in query order 19 to 24,
            // each holding the trimmed text of its field. The else covers a table with no rows at
            // all.
            if (!insert_more) {
                form2VillageModel.setVillagequery(19);
                form2VillageModel.setVillagequeryans(edtTotalSolidWasteGeneratedInAMonthFormat2.getText().toString().trim());
                myAppDatabase.myDao().addForm2Village(form2VillageModel);

                form2VillageModel.setVillagequery(20);
                form2VillageModel.setVillagequeryans(edtTotalLiquidWasteGeneratedInAMonthFormat2.getText().toString().trim());
                myAppDatabase.myDao().addForm2Village(form2VillageModel);

                form2VillageModel.setVillagequery(21);
                form2VillageModel.setVillagequeryans(edtSolidWasteDisposedProperlyMonthFormat2.getText().toString().trim());
                myAppDatabase.myDao().addForm2Village(form2VillageModel);

                form2VillageModel.setVillagequery(22);
                form2VillageModel.setVillagequeryans(edtLiquidWasteDisposedProperlyMonthFormat2.getText().toString().trim());
                myAppDatabase.myDao().addForm2Village(form2VillageModel);

                form2VillageModel.setVillagequery(23);
                form2VillageModel.setVillagequeryans(edtSolidWasteDisposedCapacityStillAddedFormat2.getText().toString().trim());
                myAppDatabase.myDao().addForm2Village(form2VillageModel);

                form2VillageModel.setVillagequery(24);
                form2VillageModel.setVillagequeryans(edtLiquidWasteDisposedCapacityStillAddedFormat2.getText().toString().trim());
                myAppDatabase.myDao().addForm2Village(form2VillageModel);
            }
        } else {
            form2VillageModel.setVillagequery(19);
            form2VillageModel.setVillagequeryans(edtTotalSolidWasteGeneratedInAMonthFormat2.getText().toString().trim());
            myAppDatabase.myDao().addForm2Village(form2VillageModel);

            form2VillageModel.setVillagequery(20);
            form2VillageModel.setVillagequeryans(edtTotalLiquidWasteGeneratedInAMonthFormat2.getText().toString().trim());
            myAppDatabase.myDao().addForm2Village(form2VillageModel);

            form2VillageModel.setVillagequery(21);
            form2VillageModel.setVillagequeryans(edtSolidWasteDisposedProperlyMonthFormat2.getText().toString().trim());
            myAppDatabase.myDao().addForm2Village(form2VillageModel);

            form2VillageModel.setVillagequery(22);
            form2VillageModel.setVillagequeryans(edtLiquidWasteDisposedProperlyMonthFormat2.getText().toString().trim());
            myAppDatabase.myDao().addForm2Village(form2VillageModel);

            form2VillageModel.setVillagequery(23);
            form2VillageModel.setVillagequeryans(edtSolidWasteDisposedCapacityStillAddedFormat2.getText().toString().trim());
            myAppDatabase.myDao().addForm2Village(form2VillageModel);

            form2VillageModel.setVillagequery(24);
            form2VillageModel.setVillagequeryans(edtLiquidWasteDisposedCapacityStillAddedFormat2.getText().toString().trim());
            myAppDatabase.myDao().addForm2Village(form2VillageModel);
        }
    }

    /**
     * Stores one row per detail EditText, in place of the rows that offline_villageData, which
     * runs first, has removed for this village.

     */
    private void offline_villageDetails() {
        // One model object is reused, and each EditText's text becomes a separate insert.
        Form2DetailModel form2DetailModel = new Form2DetailModel();
        form2DetailModel.setStatecode(_stateCode);
        form2DetailModel.setDistrictcode(_districtCode);
        form2DetailModel.setBlock(_blockCode);
        form2DetailModel.setGrampanchayat(_gpCode);
        form2DetailModel.setVillage(_villageCode);
        form2DetailModel.setDomain(1);
        form2DetailModel.setMonitorableindicator("1.8");

        // If a matching detail row still exists, nothing is written; without the deletion that
        // offline_villageData does first, the old details would stay and the new ones would be
        // dropped.
        List<Form2DetailModel> users = myAppDatabase.myDao().getForm2Details();
        if (users.size() > 0) {
            boolean insert_more = false;
            for (int i = 0; i < users.size(); i++) {
                if ((_gpCode.equals(users.get(i).getGrampanchayat())) && (_villageCode.equals(users.get(i).getVillage())) && users.get(i).getMonitorableindicator().equals("1.8")) {
                    insert_more = true;
                    break;
                }
            }
            if (!insert_more) {
                for (int i = 0; i < allEds.size(); i++) {
                    // Detail text is stored untrimmed, unlike the six answers, which are trimmed.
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
     * Rebuilds the detail table from saved texts. Row i is numbered i+1, its EditText is appended
     * to allEds, and count ends equal to the list size; e.g. two saved texts give rows 1 and 2
     * with count 2, so the next addRow is numbered 3. Rows built here get no character or length
     * filter, unlike those from addRow.
     */
    private void show_details(ArrayList<String> _list) {
        // Removes any rows already in the table before the saved ones are added.
        tbl_addDetails_1_8.removeAllViews();
        for (int i = 0; i < _list.size(); i++) {
            //first table set
            TableLayout tableLayout = new TableLayout(this);
            TableLayout.LayoutParams tableRowParams1 = new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT);
            tableRowParams1.setMargins(0, 0, 0, 0);
            tableLayout.setLayoutParams(tableRowParams1);
            tableLayout.setGravity(Gravity.CENTER);
            tableLayout.setBackgroundResource(R.drawable.field_bg_border);

            TableRow tr1 = new TableRow(this);
            tr1.setWeightSum(2.0f);
            // Width 0 with weights 0.2 and 1.8 over a weight sum of 2.0 gives the columns 10% and
            // 90% of the row; a height of -1 is MATCH_PARENT.
            TableRow.LayoutParams param1 = new TableRow.LayoutParams(0, -1, .2f);
            TableRow.LayoutParams param2 = new TableRow.LayoutParams(0, -1, 1.8f);
            TextView tv1 = new TextView(this);
            tv1.setPadding(20, 20, 20, 20);
            tv1.setGravity(Gravity.CENTER);
            tv1.setTextColor(Color.BLACK);
            tv1.setBackgroundResource(R.drawable.field_bg_border);  //setting text view border
            // Unit 0 is pixels, so the pixel size of the dimension resource is applied as is.
            tv1.setTextSize(0, getResources().getDimensionPixelSize(R.dimen._12ssp));
            tv1.setTypeface(tv1.getTypeface(), Typeface.BOLD);
            tv1.setLayoutParams(param1);
            tv1.setText(String.valueOf(i + 1));

            //second
            EditText tv2 = new EditText(this);
            allEds.add(tv2);
            tv2.setGravity(Gravity.CENTER);
            tv2.setPadding(20, 20, 20, 20);
            tv2.setTextSize(0, getResources().getDimensionPixelSize(R.dimen._12ssp));
            tv2.setTextColor(Color.BLACK);
            tv2.setBackgroundResource(R.drawable.field_bg_border);  //setting text view border
            tv2.setText(_list.get(i));
            tv2.setLayoutParams(param2);

            tr1.addView(tv1);
            tr1.addView(tv2);
            tableLayout.addView(tr1);
            // Index i keeps the rows in the same order as the saved list and as allEds.
            tbl_addDetails_1_8.addView(tableLayout, i);
            count = i + 1;
        }
    }

    /**
     * Adds the "SI" / "Details" header to the title table, using the same 0.2/1.8 weights as the
     * data rows so the columns line up. Called once, from onCreate; a second call would add a
     * second header.
     */
    private void headerRow() {
        //first table set
        TableLayout tableLayout = new TableLayout(this);
        TableLayout.LayoutParams tableRowParams1 = new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT);
        tableRowParams1.setMargins(0, 0, 0, 0);
        tableLayout.setLayoutParams(tableRowParams1);
        tableLayout.setGravity(Gravity.CENTER);

        TableRow tr1 = new TableRow(this);
        tr1.setWeightSum(2.0f);
        TableRow.LayoutParams param1 = new TableRow.LayoutParams(0, -1, .2f);
        TableRow.LayoutParams param2 = new TableRow.LayoutParams(0, -1, 1.8f);
        TextView tv1 = new TextView(this);
        tv1.setPadding(20, 20, 20, 20);
        tv1.setGravity(Gravity.CENTER);
        tv1.setTextColor(Color.WHITE);
        tv1.setBackgroundResource(R.drawable.field_bg_border);  //setting text view border
        tv1.setTextSize(0, getResources().getDimensionPixelSize(R.dimen._12ssp));
        tv1.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        tv1.setTypeface(tv1.getTypeface(), Typeface.BOLD);
        tv1.setLayoutParams(param1);
        tv1.setText("SI");

        //second
        TextView tv2 = new TextView(this);
        tv2.setGravity(Gravity.CENTER);
        tv2.setPadding(20, 20, 20, 20);
        tv2.setTextSize(0, getResources().getDimensionPixelSize(R.dimen._12ssp));
        tv2.setTextColor(Color.BLACK);
        tv2.setBackgroundResource(R.drawable.field_bg_border);  //setting text view border
        tv2.setTypeface(tv2.getTypeface(), Typeface.BOLD);
        tv2.setText("Details");
        tv2.setLayoutParams(param2);

        tr1.addView(tv1);
        tr1.addView(tv2);
        tableLayout.addView(tr1);
        tbl_addDetails_1_8_title.addView(tableLayout);
    }

    //generate rows of the TableView 1
    private void addRow() {
        //for first table
        TableLayout tableLayout = new TableLayout(this);
        // Builds one numbered row with an editable detail cell and inserts it at index count,
        // which equals the number of rows already present. E.g. with 2 rows, the new one goes in
        // at index 2, is labelled 3, and count becomes 3.
        TableLayout.LayoutParams tableRowParams1 = new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT);
        tableRowParams1.setMargins(0, 0, 0, 0);
        tableLayout.setLayoutParams(tableRowParams1);
        tableLayout.setGravity(Gravity.CENTER);
        tableLayout.setBackgroundResource(R.drawable.field_bg_border);

        TableRow tr1 = new TableRow(this);
        tr1.setWeightSum(2.0f);
        TableRow.LayoutParams param1 = new TableRow.LayoutParams(0, -1, .2f);
        TableRow.LayoutParams param2 = new TableRow.LayoutParams(0, -1, 1.8f);
        TextView tv1 = new TextView(this);
        tv1.setPadding(20, 20, 20, 20);
        tv1.setGravity(Gravity.CENTER);
        tv1.setTextColor(Color.BLACK);
        tv1.setBackgroundResource(R.drawable.field_bg_border);  //setting text view border
        tv1.setTextSize(0, getResources().getDimensionPixelSize(R.dimen._12ssp));
        tv1.setTypeface(tv1.getTypeface(), Typeface.BOLD);
        tv1.setLayoutParams(param1);
        tv1.setText(String.valueOf(count + 1));

        //second
        EditText tv2 = new EditText(this);
        // Registering the field here is what makes submit validate, store and upload it.
        allEds.add(tv2);
        tv2.setGravity(Gravity.CENTER);
        tv2.setPadding(20, 20, 20, 20);
        tv2.setTextSize(0, getResources().getDimensionPixelSize(R.dimen._12ssp));
        tv2.setTextColor(Color.BLACK);
        tv2.setBackgroundResource(R.drawable.field_bg_border);
        // Plain single-line text input.
        tv2.setInputType(InputType.TYPE_CLASS_TEXT);
        // The first filter limits the characters that can be typed; the length filter caps the
        // field at 250 characters, the same upper bound submit checks.
        tv2.setFilters(new InputFilter[]{
                new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence src, int start, int end, Spanned dst, int dstart, int dend) {
                        // Empty source text, as on a deletion, is passed through unchanged.
                        if (src.toString().length() == 0) {
                            return src;
                        }
                        // Whichever branch runs, every character except ASCII letters, digits,
                        // comma and space is removed, and the returned text replaces what was
                        // typed; e.g. "Pit #2; 3m" becomes "Pit 2 3m".
                        if ((getResources().getString(R.string.abc_comma)).contains(src.charAt(end - 1) + "")) {
                            String extract1 = (src.toString()).replaceAll("[^a-zA-Z0-9, ]+", "");
                            return extract1;
                        }
                        String extract = (src.toString()).replaceAll("[^a-zA-Z0-9, ]+", "");
                        return extract;
                    }
                },
                new InputFilter.LengthFilter(250)
        });
        tv2.setLayoutParams(param2);

        tr1.addView(tv1);
        tr1.addView(tv2);
        tableLayout.addView(tr1);
        // Inserting at count appends after the existing rows, and the increment keeps count equal
        // to the row total.
        tbl_addDetails_1_8.addView(tableLayout, count);
        count++; //increament count
    }

    /**
     * When connected, builds one JSON object with the location, the six answers and the details,
     * and posts it asynchronously. A progress dialog is shown until a response or failure arrives,
     * and only a 200 response closes the activity.
     */
    private void submit_format2_data() {
        if (DetectConnection.checkInternetConnection(this)) {
            final ProgressDialog progressDialog = new ProgressDialog(format_2_domain_1_8.this);
            progressDialog.setMessage("Please Wait...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            try {
                JSONObject jsonObject = new JSONObject();
                try {
                    // Empty or null codes are sent as "".
                    jsonObject.put("statecode", (TextUtils.isEmpty(_stateCode) ? "" : _stateCode));
                    jsonObject.put("districtcode", (TextUtils.isEmpty(_districtCode) ? "" : _districtCode));
                    jsonObject.put("blockcode", (TextUtils.isEmpty(_blockCode) ? "" : _blockCode));
                    jsonObject.put("grampanchayat", (TextUtils.isEmpty(_gpCode) ? "" : _gpCode));
                    jsonObject.put("village", (TextUtils.isEmpty(_villageCode) ? "" : _villageCode));
                    jsonObject.put("createdby", (TextUtils.isEmpty(_userId) ? "" : _userId));
                    jsonObject.put("domain", "1");
                    jsonObject.put("monitorableIndicator", "1.8");
                    // "No" is sent when _details is true, meaning both capacities were 0 and no
                    // details apply.
                    jsonObject.put("detailStatus", (_details ? "No" : "Yes"));

                    // Six entries pair each query number with the raw field text; unlike the local
                    // copy, this text is not trimmed.
                    JSONArray dataArray1 = new JSONArray();
                    JSONObject jsonObject1 = null;
                    try {
                        jsonObject1 = new JSONObject();
                        jsonObject1.put("villageQuery", "19");
                        jsonObject1.put("villageQueryAns", edtTotalSolidWasteGeneratedInAMonthFormat2.getText().toString());
                        dataArray1.put(jsonObject1);

                        jsonObject1 = new JSONObject();
                        jsonObject1.put("villageQuery", "20");
                        jsonObject1.put("villageQueryAns", edtTotalLiquidWasteGeneratedInAMonthFormat2.getText().toString());
                        dataArray1.put(jsonObject1);

                        jsonObject1 = new JSONObject();
                        jsonObject1.put("villageQuery", "21");
                        jsonObject1.put("villageQueryAns", edtSolidWasteDisposedProperlyMonthFormat2.getText().toString());
                        dataArray1.put(jsonObject1);

                        jsonObject1 = new JSONObject();
                        jsonObject1.put("villageQuery", "22");
                        jsonObject1.put("villageQueryAns", edtLiquidWasteDisposedProperlyMonthFormat2.getText().toString());
                        dataArray1.put(jsonObject1);

                        jsonObject1 = new JSONObject();
                        jsonObject1.put("villageQuery", "23");
                        jsonObject1.put("villageQueryAns", edtSolidWasteDisposedCapacityStillAddedFormat2.getText().toString());
                        dataArray1.put(jsonObject1);

                        jsonObject1 = new JSONObject();
                        jsonObject1.put("villageQuery", "24");
                        jsonObject1.put("villageQueryAns", edtLiquidWasteDisposedCapacityStillAddedFormat2.getText().toString());
                        dataArray1.put(jsonObject1);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        jsonObject.put("format_2_village_level_data", dataArray1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // When no details are needed, a single "None" entry is sent; otherwise there
                    // is one entry per EditText, in row order.
                    JSONArray dataArray2 = new JSONArray();
                    if (_details) {
                        JSONObject jsonObject2 = new JSONObject();
                        try {
                            jsonObject2.put("details", "None");
                            dataArray2.put(jsonObject2);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        for (int i = 0; i < allEds.size(); i++) {
                            JSONObject jsonObject2 = new JSONObject();
                            try {
                                jsonObject2.put("details", (TextUtils.isEmpty(allEds.get(i).getText().toString()) ? "" : allEds.get(i).getText().toString()));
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
                        // The object is turned into a string, parsed again and turned back into a
                        // string, which becomes the request body with a JSON media type.
                        myreqbody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new JSONObject(String.valueOf(jsonObject)).toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // A new Retrofit client with lenient Gson is built on each submit, using the
                    // base URL from AppConstantForJava.
                    Gson gson = new GsonBuilder().setLenient().create();
                    Retrofit retrofit = new Retrofit.Builder().baseUrl(AppConstantForJava.JAVA_BASE_URL).addConverterFactory(GsonConverterFactory.create(gson)).build();
                    APIInterface service = retrofit.create(APIInterface.class);
                    Call<CommonResponse> arrayListCall = service.upload_form2_data(myreqbody);
                    // enqueue returns at once, and Retrofit on Android delivers the callbacks on
                    // the main thread, so they can update the UI directly.
                    arrayListCall.enqueue(new Callback<CommonResponse>() {
                        @Override
                        public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                            int statusCode = response.code();
                            progressDialog.dismiss();
                            // Only 200 counts as success. Any other code leaves the screen open
                            // for another try, and the local copy has already been saved.
                            if (statusCode == 200) {
                                Toast.makeText(format_2_domain_1_8.this, response.body().getResponse(), Toast.LENGTH_SHORT).show();
                                finish();
                            } else {
                                Toast.makeText(format_2_domain_1_8.this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<CommonResponse> call, Throwable t) {
                            // Reached when no HTTP response is received, for example a network
                            // error; the dialog is dismissed and a generic message shown.
                            progressDialog.dismiss();
                            Timber.i("onFailure : " + t.getMessage());

                            Toast.makeText(format_2_domain_1_8.this, getResources().getString(R.string.msg_temporarily_unavailable), Toast.LENGTH_SHORT).show();
                        }
                    });
                } catch (JSONException e) {
                    // Dismissing here keeps the progress dialog from staying up when building the
                    // request throws.
                    progressDialog.dismiss();
                    Toast.makeText(format_2_domain_1_8.this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            } catch (Exception e) {
                progressDialog.dismiss();
                e.printStackTrace();
                Toast.makeText(format_2_domain_1_8.this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
            }
        } else {
            // Only the alert is shown; the local save has already happened in the submit handler.
            promptInternetConnect();
        }
    }

    /**
     * Shows a non-cancellable alert whose OK button only closes it, leaving the form open so the
     * user can submit again once connected.
     */
    private void promptInternetConnect() {
        AlertDialog.Builder builder = new AlertDialog.Builder(format_2_domain_1_8.this);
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
}
