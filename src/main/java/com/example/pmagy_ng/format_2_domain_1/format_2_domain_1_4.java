/*
 * Activity that collects indicator 1.4 of domain 1 for one village: counts of schools and
 * anganwadis, how many of each have toilets, the two differences written into the "constructed"
 * fields, a name for each unit in those differences, and free-text detail rows. Text watchers on
 * the count editors chain into each other: a total or a having-toilets count derives the
 * difference, rebuilds one name editor per unit, and the two derived fields decide whether the
 * detail block is shown. Location and user codes come from the "pmagy" shared preferences, and
 * earlier answers are reloaded from Room on the main thread. Submitting validates every editor,
 * replaces the stored rows for this gram panchayat, village and indicator, and posts the same
 * answers as JSON through Retrofit, closing the screen on HTTP 200.
 */
package com.example.pmagy_ng.format_2_domain_1;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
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
 * The six count editors are linked by text watchers, so a setText on any of them, whether typed or
 * done in code, can rewrite other fields and rebuild the name tables. The three editor lists
 * mirror the rows of their tables in on-screen order; validation, local storage and upload read
 * only the lists, so a table and its list must always be changed together.
 */
public class format_2_domain_1_4 extends AppCompatActivity {

    private EditText edtNoOfSchoolsInVillageFormat2, edtNoOfAnganwadisInVillageFormat2, edtNoOfSchoolsHavingToiletsFormat2,
            edtNoOfAnganwadisHavingToiletsFormat2, edtNoOfToiletsAreConstructedInSchoolFormat2, edtNoOfToiletsAreConstructedInAnganwadisFormat2;
    /**
     * Block that holds the detail rows. The two constructed-count watchers hide it only when both
     * derived counts are zero.
     */
    private LinearLayout linear_indicator_1_4;
    private TableLayout tbl_addDetails_1_4_title, tbl_addDetails_1_4, tbl_edt_name_schools_toilets_constructed_format_2,
            tbl_edt_name_anganwadis_toilets_constructed_format_2;
    private Button btnIndicator14Add, btnIndicator14Remove, btnToiletsSchoolAnganwadi;
    /**
     * result_of_school and result_of_anganwadis keep the last value parsed from each constructed
     * field. Each watcher reads both, so one field's change is judged together with the other's
     * previous value. count is the number of detail rows in tbl_addDetails_1_4 and is also the
     * index where addRow inserts the next one.
     */
    private int result_of_school = 0, result_of_anganwadis = 0, count = 0;
    /**
     * allEds holds the detail editors. allEds_schools and allEds_aganwadis hold the name editors,
     * one per constructed unit; those two lists are cleared each time their tables are rebuilt or
     * emptied by the having-toilets watchers.
     */
    List<EditText> allEds = new ArrayList<>(), allEds_schools = new ArrayList<>(), allEds_aganwadis = new ArrayList<>();
    /**
     * Flags computed on submit. _details is true when both constructed counts are 0. Detail rows
     * are then skipped in validation and in local storage, and the upload sends detailStatus "No"
     * with a single "None" detail.
     */
    private boolean _details = false, _school = false, _aganwadis = false;
    private MyAppDatabase myAppDatabase;
    /**
     * Filled once in onCreate with empty-string defaults, so the equals comparisons used to match
     * stored rows never run on null.
     */
    private String _userId = null, _stateCode = null, _districtCode = null, _blockCode = null, _gpCode = null, _villageCode = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_format_2_domain_1_4);

        // allowMainThreadQueries lets every DAO call in this activity run on the UI thread. That
        // covers the reload loops below and the delete and insert loops on submit. The handle is
        // closed in onDestroy.
        myAppDatabase = Room.databaseBuilder(this, MyAppDatabase.class, "userdb")
                .allowMainThreadQueries()
                .build();

        edtNoOfSchoolsInVillageFormat2   = findViewById(R.id.edt_no_of_schools_in_village_format_2);
        edtNoOfAnganwadisInVillageFormat2   = findViewById(R.id.edt_no_of_anganwadis_in_village_format_2);
        edtNoOfSchoolsHavingToiletsFormat2  = findViewById(R.id.edt_no_of_schools_having_toilets_format_2);
        edtNoOfAnganwadisHavingToiletsFormat2   = findViewById(R.id.edt_no_of_anganwadis_having_toilets_format_2);
        edtNoOfToiletsAreConstructedInSchoolFormat2 = findViewById(R.id.edt_no_of_toilets_are_constructed_in_school_format_2);
        edtNoOfToiletsAreConstructedInAnganwadisFormat2 = findViewById(R.id.edt_no_of_toilets_are_constructed_in_anganwadis_format_2);
        linear_indicator_1_4 = findViewById(R.id.linear_indicator_1_4);
        tbl_addDetails_1_4_title = findViewById(R.id.tbl_addDetails_1_4_title);
        tbl_addDetails_1_4  = findViewById(R.id.tbl_addDetails_1_4);
        tbl_edt_name_schools_toilets_constructed_format_2   = findViewById(R.id.tbl_edt_name_schools_toilets_constructed_format_2);
        tbl_edt_name_anganwadis_toilets_constructed_format_2    = findViewById(R.id.tbl_edt_name_anganwadis_toilets_constructed_format_2);
        btnIndicator14Add = findViewById(R.id.btn_indicator_1_4_add);
        btnIndicator14Remove = findViewById(R.id.btn_indicator_1_4_remove);
        btnToiletsSchoolAnganwadi = findViewById(R.id.btn_toilets_school_anganwadi);

        // Block, gram panchayat and village come from the form2_ keys; state, district and user
        // come from the general keys. Every key defaults to "" when absent.
        SharedPreferences pref = this.getApplicationContext().getSharedPreferences("pmagy", Context.MODE_PRIVATE);
        _stateCode = pref.getString("StateCode", "");
        _districtCode = pref.getString("DistrictCode", "");
        _blockCode = pref.getString("form2_blockcode", "");
        _gpCode = pref.getString("form2_gpcode", "");
        _villageCode = pref.getString("form2_villagecode", "");
        _userId = pref.getString("UserId", "");

        // Watcher on the total schools count (query 5). It enforces the 0 to 9 range and derives
        // the having-toilets and constructed fields. A zero total locks the having-toilets field
        // at "0", while any other total reopens it for input.
        edtNoOfSchoolsInVillageFormat2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Empty text takes the else branch. It clears the constructed count and the school
                // name table, so no names remain for a total that no longer exists.
                if(editable.length() > 0) {
                    int total = Integer.parseInt(edtNoOfSchoolsInVillageFormat2.getText().toString());
                    // Two-digit input is refused. Typing "1" then "2" parses 12, which is above 9,
                    // so a toast is shown and the field is cleared. Clearing re-enters this
                    // watcher with empty text and runs the else branch.
                    if(total > 9){
                        Toast.makeText(format_2_domain_1_4.this, "Limit define for 0 to 9", Toast.LENGTH_SHORT).show();
                        edtNoOfSchoolsInVillageFormat2.setText("");
                    }else {

                        // A total of 0 forces having-toilets to "0" and makes it unfocusable. That
                        // setText runs the having-toilets watcher, which computes 0 - 0 = 0,
                        // writes "0" to the constructed field and empties the name table. The
                        // constructed field is then set to "0" again here.
                        if (total == 0) {
                            edtNoOfSchoolsHavingToiletsFormat2.setText("0");
                            edtNoOfSchoolsHavingToiletsFormat2.setClickable(false);
                            edtNoOfSchoolsHavingToiletsFormat2.setCursorVisible(false);
                            edtNoOfSchoolsHavingToiletsFormat2.setFocusable(false);
                            edtNoOfSchoolsHavingToiletsFormat2.setFocusableInTouchMode(false);
                            edtNoOfToiletsAreConstructedInSchoolFormat2.setText("0");
                        } else {
                            // For a non-zero total the having-toilets field is emptied and made
                            // editable again. Emptying it runs that field's watcher on its empty
                            // branch, which clears the constructed field and the school name
                            // table, so the user must re-enter how many schools have toilets
                            // against the new total.
                            edtNoOfSchoolsHavingToiletsFormat2.setText("");
                            edtNoOfSchoolsHavingToiletsFormat2.setClickable(true);
                            edtNoOfSchoolsHavingToiletsFormat2.setCursorVisible(true);
                            edtNoOfSchoolsHavingToiletsFormat2.setFocusable(true);
                            edtNoOfSchoolsHavingToiletsFormat2.setFocusableInTouchMode(true);
                            edtNoOfToiletsAreConstructedInSchoolFormat2.setText("");

                            if (TextUtils.isEmpty(edtNoOfSchoolsHavingToiletsFormat2.getText().toString())) {

                            } else {
                                int f1 = Integer.parseInt(edtNoOfSchoolsHavingToiletsFormat2.getText().toString());
                                int f2 = total - f1;
                                edtNoOfToiletsAreConstructedInSchoolFormat2.setText(String.valueOf(f2));

                                if (f1 > total) {
                                    Toast.makeText(format_2_domain_1_4.this, "Total of SL No 3 can not be greater than SL No 1", Toast.LENGTH_SHORT).show();
                                    edtNoOfSchoolsHavingToiletsFormat2.setText("");
                                    tbl_edt_name_schools_toilets_constructed_format_2.removeAllViews();
                                } else if (f1 == total) {
                                    tbl_edt_name_schools_toilets_constructed_format_2.removeAllViews();
                                } else {
                                    schools_toilets_constructed(f2);
                                }
                            }
                        }
                    }
                }else {
                    // Clearing the total also clears the derived count and the name rows. The
                    // having-toilets field keeps its text and its locked or unlocked state.
                    edtNoOfToiletsAreConstructedInSchoolFormat2.setText("");
                    tbl_edt_name_schools_toilets_constructed_format_2.removeAllViews();
                }
            }
        });

        // Watcher on the total anganwadis count (query 6). It mirrors the schools total watcher,
        // acting on the anganwadi having-toilets field, the constructed field and the name table.
        edtNoOfAnganwadisInVillageFormat2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable editable) {
                if(editable.length() > 0) {
                    int total = Integer.parseInt(edtNoOfAnganwadisInVillageFormat2.getText().toString());
                    // Same 0 to 9 limit as the schools total. Clearing the field re-enters this
                    // watcher with empty text.
                    if(total > 9){
                        Toast.makeText(format_2_domain_1_4.this, "Limit define for 0 to 9", Toast.LENGTH_SHORT).show();
                        edtNoOfAnganwadisInVillageFormat2.setText("");
                    }else {

                        // A total of 0 locks anganwadi having-toilets at "0". Its watcher then
                        // writes "0" to the constructed field and empties the anganwadi name
                        // table.
                        if (total == 0) {
                            edtNoOfAnganwadisHavingToiletsFormat2.setText("0");
                            edtNoOfAnganwadisHavingToiletsFormat2.setClickable(false);
                            edtNoOfAnganwadisHavingToiletsFormat2.setCursorVisible(false);
                            edtNoOfAnganwadisHavingToiletsFormat2.setFocusable(false);
                            edtNoOfAnganwadisHavingToiletsFormat2.setFocusableInTouchMode(false);
                            edtNoOfToiletsAreConstructedInAnganwadisFormat2.setText("0");
                        } else {
                            // Reopening and clearing the anganwadi having-toilets field makes its
                            // watcher clear the constructed count and the names, ready for a fresh
                            // entry.
                            edtNoOfAnganwadisHavingToiletsFormat2.setText("");
                            edtNoOfAnganwadisHavingToiletsFormat2.setClickable(true);
                            edtNoOfAnganwadisHavingToiletsFormat2.setCursorVisible(true);
                            edtNoOfAnganwadisHavingToiletsFormat2.setFocusable(true);
                            edtNoOfAnganwadisHavingToiletsFormat2.setFocusableInTouchMode(true);
                            edtNoOfToiletsAreConstructedInAnganwadisFormat2.setText("");

                            if (TextUtils.isEmpty(edtNoOfAnganwadisHavingToiletsFormat2.getText().toString())) {

                            } else {
                                int f1 = Integer.parseInt(edtNoOfAnganwadisHavingToiletsFormat2.getText().toString());
                                int f2 = total - f1;
                                edtNoOfToiletsAreConstructedInAnganwadisFormat2.setText(String.valueOf(f2));

                                if (f1 > total) {
                                    Toast.makeText(format_2_domain_1_4.this, "Total of SL No 4 can not be greater than SL No 2", Toast.LENGTH_SHORT).show();
                                    edtNoOfAnganwadisHavingToiletsFormat2.setText("");
                                    tbl_edt_name_anganwadis_toilets_constructed_format_2.removeAllViews();
                                } else if (f1 == total) {
                                    tbl_edt_name_anganwadis_toilets_constructed_format_2.removeAllViews();
                                } else {
                                    anganwadis_toilets_constructed(f2);
                                }
                            }
                        }
                    }
                }else{
                    // An empty anganwadi total removes the derived count and all anganwadi name
                    // editors from the screen.
                    edtNoOfToiletsAreConstructedInAnganwadisFormat2.setText("");
                    tbl_edt_name_anganwadis_toilets_constructed_format_2.removeAllViews();
                }
            }
        });

        // Watcher on schools having toilets (query 7). It needs the total to be present, derives
        // constructed = total - having, and rebuilds the school name editors to match.
        edtNoOfSchoolsHavingToiletsFormat2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable editable) {
                if(editable.length() > 0){
                    // Without a total there is nothing to subtract from, so the entry is cleared
                    // and a toast is shown. Clearing re-enters this watcher with empty text.
                    if(TextUtils.isEmpty(edtNoOfSchoolsInVillageFormat2.getText().toString())){
                        edtNoOfSchoolsHavingToiletsFormat2.setText("");
                        Toast.makeText(format_2_domain_1_4.this, "Total of SL No 1 not found", Toast.LENGTH_SHORT).show();
                    }else {
                        int total = Integer.parseInt(edtNoOfSchoolsInVillageFormat2.getText().toString());
                        int f1 = Integer.parseInt(edtNoOfSchoolsHavingToiletsFormat2.getText().toString());

                        // Same single-digit limit as the totals. The limit is checked before any
                        // subtraction, so an out-of-range entry never reaches the constructed
                        // field.
                        if(f1 > 9){
                            Toast.makeText(format_2_domain_1_4.this, "Limit define for 0 to 9", Toast.LENGTH_SHORT).show();
                            edtNoOfSchoolsHavingToiletsFormat2.setText("");
                        }else {

                            // The difference is written before the range check. With total 5 and
                            // having 3, the constructed field gets "2" and two name editors are
                            // built. With total 4 and having 6, "-2" is written first; the
                            // clearing below then runs the empty branch, which empties the
                            // constructed field again.
                            int f2 = total - f1;
                            edtNoOfToiletsAreConstructedInSchoolFormat2.setText(String.valueOf(f2));

                            if (f1 > total) {
                                Toast.makeText(format_2_domain_1_4.this, "Total of SL No 3 can not be greater than SL No 1", Toast.LENGTH_SHORT).show();
                                edtNoOfSchoolsHavingToiletsFormat2.setText("");
                                tbl_edt_name_schools_toilets_constructed_format_2.removeAllViews();
                                allEds_schools.clear();
                            } else if (f1 == total) {
                                tbl_edt_name_schools_toilets_constructed_format_2.removeAllViews();
                                allEds_schools.clear();
                            } else {
                                // The table is rebuilt from scratch, so every change to this count
                                // discards any school names already typed.
                                schools_toilets_constructed(f2);
                            }
                        }
                    }
                }else{
                    // An empty having count leaves the difference undefined, so the derived field
                    // and the name rows are removed.
                    edtNoOfToiletsAreConstructedInSchoolFormat2.setText("");
                    tbl_edt_name_schools_toilets_constructed_format_2.removeAllViews();
                }
            }
        });

        // Watcher on anganwadis having toilets (query 8). It mirrors the schools version, using
        // the anganwadi total, constructed field, table and list.
        edtNoOfAnganwadisHavingToiletsFormat2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable editable) {
                if(editable.length() > 0){
                    // An anganwadi total is required before this count can be kept.
                    if(TextUtils.isEmpty(edtNoOfAnganwadisInVillageFormat2.getText().toString())){
                        edtNoOfAnganwadisHavingToiletsFormat2.setText("");
                        Toast.makeText(format_2_domain_1_4.this, "Total of SL No 2 not found", Toast.LENGTH_SHORT).show();
                    }else {
                        int total = Integer.parseInt(edtNoOfAnganwadisInVillageFormat2.getText().toString());
                        int f1 = Integer.parseInt(edtNoOfAnganwadisHavingToiletsFormat2.getText().toString());

                        if(f1 > 9){
                            Toast.makeText(format_2_domain_1_4.this, "Limit define for 0 to 9", Toast.LENGTH_SHORT).show();
                            edtNoOfAnganwadisHavingToiletsFormat2.setText("");
                        }else {

                            // Example: total 3 and having 1 write "2" to the anganwadi constructed
                            // field and build two anganwadi name editors.
                            int f2 = total - f1;
                            edtNoOfToiletsAreConstructedInAnganwadisFormat2.setText(String.valueOf(f2));

                            // A having count above the total is rejected. The clearing then runs
                            // the empty branch, which removes the negative difference just
                            // written.
                            if (f1 > total) {
                                Toast.makeText(format_2_domain_1_4.this, "Total of SL No 4 can not be greater than SL No 2", Toast.LENGTH_SHORT).show();
                                edtNoOfAnganwadisHavingToiletsFormat2.setText("");
                                tbl_edt_name_anganwadis_toilets_constructed_format_2.removeAllViews();
                                allEds_aganwadis.clear();
                            } else if (f1 == total) {
                                tbl_edt_name_anganwadis_toilets_constructed_format_2.removeAllViews();
                                allEds_aganwadis.clear();
                            } else {
                                anganwadis_toilets_constructed(f2);
                            }
                        }
                    }
                }else {
                    edtNoOfToiletsAreConstructedInAnganwadisFormat2.setText("");
                    tbl_edt_name_anganwadis_toilets_constructed_format_2.removeAllViews();
                }
            }
        });

        // Watcher on the derived school constructed count (query 9). It stores the value in
        // result_of_school and shows the detail block unless both constructed counts are zero.
        edtNoOfToiletsAreConstructedInSchoolFormat2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable editable) {
                if(editable.length() > 0){
                    result_of_school = Integer.parseInt(edtNoOfToiletsAreConstructedInSchoolFormat2.getText().toString());
                    // Example: school 0 and anganwadi 2 keep the block visible; school 0 and
                    // anganwadi 0 hide it. On submit the same zero test sets _details to true, so
                    // the hidden rows are then neither validated nor saved.
                    if(result_of_school == 0 && result_of_anganwadis == 0){
                        linear_indicator_1_4.setVisibility(View.GONE);
                    }else {
                        linear_indicator_1_4.setVisibility(View.VISIBLE);
                    }
                }else {
                    // An empty derived field means the counts are incomplete, so the block is
                    // shown rather than hidden.
                    linear_indicator_1_4.setVisibility(View.VISIBLE);
                }
            }
        });

        // Same logic for the anganwadi constructed count (query 10). It stores
        // result_of_anganwadis and then tests both values.
        edtNoOfToiletsAreConstructedInAnganwadisFormat2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable editable) {
                if(editable.length() > 0){
                    result_of_anganwadis = Integer.parseInt(edtNoOfToiletsAreConstructedInAnganwadisFormat2.getText().toString());
                    if(result_of_school == 0 && result_of_anganwadis == 0){
                        linear_indicator_1_4.setVisibility(View.GONE);
                    }else {
                        linear_indicator_1_4.setVisibility(View.VISIBLE);
                    }
                }else{
                    linear_indicator_1_4.setVisibility(View.VISIBLE);
                }
            }
        });

        // addRow runs first and increments count, so the check sees the new total. Remove is shown
        // only while more than one detail row exists.
        btnIndicator14Add.setOnClickListener(v -> {
            addRow();

            if(count > 1) {
                btnIndicator14Remove.setVisibility(View.VISIBLE);
            }else {
                btnIndicator14Remove.setVisibility(View.GONE);
            }
        });

        // Removes the last detail row. One row is always kept: at count 1 only the button is
        // hidden.
        btnIndicator14Remove.setOnClickListener(v -> {

            int list_size = allEds.size();
            // The last editor is dropped from the list so that validation and upload stop reading
            // a row that is about to leave the table.
            allEds.remove(list_size-1);

            // Going from 2 rows to 1 removes the last table child and hides the button, because
            // the final row must stay.
            if(count == 2) {
                count = count - 1;
                btnIndicator14Remove.setVisibility(View.GONE);
                tbl_addDetails_1_4.removeViewAt(tbl_addDetails_1_4.getChildCount() - 1);
            }else if(count > 2){
                count = count - 1;
                btnIndicator14Remove.setVisibility(View.VISIBLE);
                tbl_addDetails_1_4.removeViewAt(tbl_addDetails_1_4.getChildCount() - 1);
            }else{
                btnIndicator14Remove.setVisibility(View.GONE);
            }

            Timber.i("onClick:--- "+count+"___"+tbl_addDetails_1_4.getChildCount());
        });

        // Submit. The four entered counts are checked in order, and only the first empty one gets
        // an error. Then the constructed counts decide which name and detail editors must be
        // filled. Any failing editor gets an error, and the handler returns before anything is
        // stored or sent.
        btnToiletsSchoolAnganwadi.setOnClickListener(v -> {

            if(TextUtils.isEmpty(edtNoOfSchoolsInVillageFormat2.getText().toString().trim())){
                edtNoOfSchoolsInVillageFormat2.setError("Please fill out this field");
            }else if(TextUtils.isEmpty(edtNoOfAnganwadisInVillageFormat2.getText().toString().trim())){
                edtNoOfAnganwadisInVillageFormat2.setError("Please fill out this field");
            }else if(TextUtils.isEmpty(edtNoOfSchoolsHavingToiletsFormat2.getText().toString().trim())){
                edtNoOfSchoolsHavingToiletsFormat2.setError("Please fill out this field");
            }else if(TextUtils.isEmpty(edtNoOfAnganwadisHavingToiletsFormat2.getText().toString().trim())){
                edtNoOfAnganwadisHavingToiletsFormat2.setError("Please fill out this field");
            }else {

                // The constructed fields are not checked for emptiness here. Their values come
                // from the watchers once totals and having counts are set, and they are trimmed
                // before parsing.
                int check1   = Integer.parseInt(edtNoOfToiletsAreConstructedInSchoolFormat2.getText().toString().trim());
                int check2   = Integer.parseInt(edtNoOfToiletsAreConstructedInAnganwadisFormat2.getText().toString().trim());

                // _school is true when no school toilets were constructed, and then the school
                // name editors are not validated.
                if(check1 == 0){
                    _school = true;
                }else{
                    _school = false;
                }

                if(!_school){
                    for (int i = 0; i < allEds_schools.size(); i++) {

                        // The first name editor that is empty after trimming gets the error, and
                        // the handler stops. Later editors are not checked on that tap.
                        if(allEds_schools.get(i).getText().toString().trim().length() == 0){
                            allEds_schools.get(i).setError("Please fill out this field");
                            return;
                        }

                        // Length is measured on the untrimmed text, while the emptiness test above
                        // trims. So "  ab  " counts as 6 characters and passes the 5-character
                        // minimum. Input filters already cap each editor at 100 characters.
                        if(allEds_schools.get(i).getText().toString().length() < 5 || allEds_schools.get(i).getText().toString().length() > 100) {
                            allEds_schools.get(i).setError("Minimum 5 & Maximum 100 characters required.");
                            return;
                        }
                    }
                }

                // Same rule for anganwadis: a zero constructed count skips their name checks.
                if(check2 == 0){
                    _aganwadis = true;
                }else{
                    _aganwadis = false;
                }

                if(!_aganwadis){
                    for (int i = 0; i < allEds_aganwadis.size(); i++) {

                        // Each anganwadi name must be non-blank and, measured untrimmed, between 5
                        // and 100 characters. The first failure ends the submit.
                        if(allEds_aganwadis.get(i).getText().toString().trim().length() == 0){
                            allEds_aganwadis.get(i).setError("Please fill out this field");
                            return;
                        }

                        if(allEds_aganwadis.get(i).getText().toString().length() < 5 || allEds_aganwadis.get(i).getText().toString().length() > 100) {
                            allEds_aganwadis.get(i).setError("Minimum 5 & Maximum 100 characters required.");
                            return;
                        }
                    }
                }

                // Details are required whenever at least one constructed count is non-zero, which
                // is exactly when the detail block is shown.
                if(check1 == 0 && check2 == 0){
                    _details = true;
                }else{
                    _details = false;
                }

                if(!_details){
                    for (int i = 0; i < allEds.size(); i++) {

                        if(allEds.get(i).getText().toString().trim().length() == 0){
                            allEds.get(i).setError("Please fill out this field");
                            return;
                        }

                        // Detail rows need 20 to 250 characters, measured untrimmed. 250 is also
                        // the LengthFilter cap that addRow sets, so a typed row cannot exceed the
                        // maximum.
                        if(allEds.get(i).getText().toString().length() < 20 || allEds.get(i).getText().toString().length() > 250) {
                            allEds.get(i).setError("Minimum 20 & Maximum 250 characters required.");
                            return;
                        }
                    }
                }

                // offline_villageData runs first because it also deletes the stored detail rows
                // for this village and indicator. offline_villageDetails can then write fresh
                // ones. The local copy is saved before the network check, so it survives even when
                // the upload does not happen or fails.
                offline_villageData();

                if(!_details) {
                    offline_villageDetails();
                }

                submit_format2_data();
            }

        });

        //Header Row
        headerRow();

        //Get Data
        List<Form2VillageModel> users   = myAppDatabase.myDao().getForm2VillageData();
        // Reloads answers stored by offline_villageData for this gram panchayat, village and
        // indicator 1.4. Each setText on codes 5 to 10 fires the watchers above, which recompute
        // the derived fields and rebuild the name tables.
        if(users.size() > 0){
            for (int i = 0; i < users.size(); i++) {
                // A row matches only when gram panchayat, village and the "1.4" indicator are all
                // equal. Rows for other villages or indicators in the same table are ignored.
                if(_gpCode.equals(users.get(i).getGrampanchayat()) && _villageCode.equals(users.get(i).getVillage()) && users.get(i).getMonitorableindicator().equals("1.4")) {
                    // The query number picks the editor: 5 and 6 are the totals, 7 and 8 the
                    // having-toilets counts, 9 and 10 the constructed counts.
                    if(users.get(i).getVillagequery() == 5){
                        edtNoOfSchoolsInVillageFormat2.setText(users.get(i).getVillagequeryans());
                    }else if(users.get(i).getVillagequery() == 6){
                        edtNoOfAnganwadisInVillageFormat2.setText(users.get(i).getVillagequeryans());
                    }else if(users.get(i).getVillagequery() == 7){
                        edtNoOfSchoolsHavingToiletsFormat2.setText(users.get(i).getVillagequeryans());
                    }else if(users.get(i).getVillagequery() == 8){
                        edtNoOfAnganwadisHavingToiletsFormat2.setText(users.get(i).getVillagequeryans());
                    }else if(users.get(i).getVillagequery() == 9){
                        edtNoOfToiletsAreConstructedInSchoolFormat2.setText(users.get(i).getVillagequeryans());
                    }else if(users.get(i).getVillagequery() == 10){
                        edtNoOfToiletsAreConstructedInAnganwadisFormat2.setText(users.get(i).getVillagequeryans());
                    }else if(users.get(i).getVillagequery() == 11){
                        // School names are stored joined by "@_#". Writing piece j needs an editor
                        // at index j in allEds_schools, which exists only if the watchers built
                        // the table from the rows for 5, 7 and 9 read earlier in this loop. The
                        // order of the rows returned by the DAO therefore matters.
                        String[] s = users.get(i).getVillagequeryans().split("@_#");
                        for (int j = 0; j < s.length; j++) {
                            allEds_schools.get(j).setText(s[j]);
                        }
                    }else{
                        String[] s = users.get(i).getVillagequeryans().split("@_#");
                        for (int j = 0; j < s.length; j++) {
                            allEds_aganwadis.get(j).setText(s[j]);
                        }
                    }

                }
            }
        }

        // Stored detail texts for the same village and indicator are collected in DAO order. They
        // are shown as editable rows, or one blank row is added when none match.
        List<Form2DetailModel> users1   = myAppDatabase.myDao().getForm2Details();
        ArrayList<String> _list = new ArrayList<>();
        if(users1.size() > 0) {
            boolean insert_more = false;
            for (int i = 0; i < users1.size(); i++) {
                if (_gpCode.equals(users1.get(i).getGrampanchayat()) && _villageCode.equals(users1.get(i).getVillage()) && users1.get(i).getMonitorableindicator().equals("1.4")) {
                    insert_more = true;
                    _list.add(users1.get(i).getDetails());
                }
            }

            if(insert_more) {
                show_details(_list);
            }else{
                addRow();
            }
        }else {
            addRow();
        }

    }

    @Override
    protected void onDestroy() {
        // Closes the Room instance built in onCreate before the activity goes away.
        myAppDatabase.close();
        super.onDestroy();
    }

    //Insert Data in Room Database
    private void offline_villageData(){

        // One template model is filled with the location, domain 1, indicator "1.4" and creator.
        // Each insert below reuses it, changing only the query number and the answer.
        Form2VillageModel form2VillageModel = new Form2VillageModel();
        form2VillageModel.setStatecode(_stateCode);
        form2VillageModel.setDistrictcode(_districtCode);
        form2VillageModel.setBlock(_blockCode);
        form2VillageModel.setGrampanchayat(_gpCode);
        form2VillageModel.setVillage(_villageCode);
        form2VillageModel.setDomain(1);
        form2VillageModel.setMonitorableindicator("1.4");
        form2VillageModel.setCreatedby(_userId);

        // A resubmit replaces what is stored for this village and indicator: its detail rows go
        // here and its answer rows in the loop below, before the new ones are written.
        List<Form2DetailModel> details = myAppDatabase.myDao().getForm2Details();
        // Matching detail rows are deleted here, not in offline_villageDetails, so they are
        // removed even when the new submit has no details, for example when both constructed
        // counts are 0.
        for (int i = 0; i < details.size(); i++) {
            if (_gpCode.equals(details.get(i).getGrampanchayat()) && _villageCode.equals(details.get(i).getVillage()) && details.get(i).getMonitorableindicator().equals("1.4"))
                myAppDatabase.myDao().deleteForm2DetailsModel(details.get(i));
        }
        List<Form2VillageModel> users   = myAppDatabase.myDao().getForm2VillageData();
        if(users.size() > 0) {
            boolean insert_more = false;
            // Every stored answer row for this village and indicator is deleted, so the inserts
            // below hold only the current submit and no duplicates build up across repeated
            // submits.
            for (int i = 0; i < users.size(); i++) {
                if (_gpCode.equals(users.get(i).getGrampanchayat()) && _villageCode.equals(users.get(i).getVillage()) && users.get(i).getMonitorableindicator().equals("1.4")){
                    myAppDatabase.myDao().deleteForm2VillageModel(users.get(i));
                }
            }

            if (!insert_more) {
                // Queries 5 to 10 are always written, in the same order and with the same numbers
                // the upload uses, each answer trimmed.
                form2VillageModel.setVillagequery(5);
                form2VillageModel.setVillagequeryans(edtNoOfSchoolsInVillageFormat2.getText().toString().trim());
                myAppDatabase.myDao().addForm2Village(form2VillageModel);

                form2VillageModel.setVillagequery(6);
                form2VillageModel.setVillagequeryans(edtNoOfAnganwadisInVillageFormat2.getText().toString().trim());
                myAppDatabase.myDao().addForm2Village(form2VillageModel);

                form2VillageModel.setVillagequery(7);
                form2VillageModel.setVillagequeryans(edtNoOfSchoolsHavingToiletsFormat2.getText().toString().trim());
                myAppDatabase.myDao().addForm2Village(form2VillageModel);

                form2VillageModel.setVillagequery(8);
                form2VillageModel.setVillagequeryans(edtNoOfAnganwadisHavingToiletsFormat2.getText().toString().trim());
                myAppDatabase.myDao().addForm2Village(form2VillageModel);

                form2VillageModel.setVillagequery(9);
                form2VillageModel.setVillagequeryans(edtNoOfToiletsAreConstructedInSchoolFormat2.getText().toString().trim());
                myAppDatabase.myDao().addForm2Village(form2VillageModel);

                form2VillageModel.setVillagequery(10);
                form2VillageModel.setVillagequeryans(edtNoOfToiletsAreConstructedInAnganwadisFormat2.getText().toString().trim());
                myAppDatabase.myDao().addForm2Village(form2VillageModel);

                // Names are written only when the constructed count is not "0". They are joined
                // with "@_#": the editors "Ram Nagar School" and "Hill School" become "Ram Nagar
                // School@_#Hill School", which the reload in onCreate splits back. Names typed
                // through the letters-and-spaces filter cannot contain '@', '_' or '#'.
                if(!edtNoOfToiletsAreConstructedInSchoolFormat2.getText().toString().trim().equals("0")) {
                    form2VillageModel.setVillagequery(11);
                    StringBuilder stringBuilder = new StringBuilder();
                    for (int i = 0; i < allEds_schools.size(); i++) {
                        if (i == 0) {
                            stringBuilder.append(allEds_schools.get(i).getText().toString());
                        } else {
                            stringBuilder.append("@_#").append(allEds_schools.get(i).getText().toString());
                        }
                    }
                    form2VillageModel.setVillagequeryans(stringBuilder.toString());
                    myAppDatabase.myDao().addForm2Village(form2VillageModel);
                }

                // Same for anganwadi names under query 12, which the reload's final else branch
                // reads back.
                if(!edtNoOfToiletsAreConstructedInAnganwadisFormat2.getText().toString().trim().equals("0")) {
                    form2VillageModel.setVillagequery(12);
                    StringBuilder stringBuilder = new StringBuilder();
                    for (int i = 0; i < allEds_aganwadis.size(); i++) {
                        if (i == 0) {
                            stringBuilder.append(allEds_aganwadis.get(i).getText().toString());
                        } else {
                            stringBuilder.append("@_#").append(allEds_aganwadis.get(i).getText().toString());
                        }
                    }
                    form2VillageModel.setVillagequeryans(stringBuilder.toString());
                    myAppDatabase.myDao().addForm2Village(form2VillageModel);
                }
            }
        }else {
            // Branch taken when the village table holds no rows at all. Nothing needs deleting,
            // and the same eight possible inserts follow.
            form2VillageModel.setVillagequery(5);
            form2VillageModel.setVillagequeryans(edtNoOfSchoolsInVillageFormat2.getText().toString().trim());
            myAppDatabase.myDao().addForm2Village(form2VillageModel);

            form2VillageModel.setVillagequery(6);
            form2VillageModel.setVillagequeryans(edtNoOfAnganwadisInVillageFormat2.getText().toString().trim());
            myAppDatabase.myDao().addForm2Village(form2VillageModel);

            form2VillageModel.setVillagequery(7);
            form2VillageModel.setVillagequeryans(edtNoOfSchoolsHavingToiletsFormat2.getText().toString().trim());
            myAppDatabase.myDao().addForm2Village(form2VillageModel);

            form2VillageModel.setVillagequery(8);
            form2VillageModel.setVillagequeryans(edtNoOfAnganwadisHavingToiletsFormat2.getText().toString().trim());
            myAppDatabase.myDao().addForm2Village(form2VillageModel);

            form2VillageModel.setVillagequery(9);
            form2VillageModel.setVillagequeryans(edtNoOfToiletsAreConstructedInSchoolFormat2.getText().toString().trim());
            myAppDatabase.myDao().addForm2Village(form2VillageModel);

            form2VillageModel.setVillagequery(10);
            form2VillageModel.setVillagequeryans(edtNoOfToiletsAreConstructedInAnganwadisFormat2.getText().toString().trim());
            myAppDatabase.myDao().addForm2Village(form2VillageModel);

            if(!edtNoOfToiletsAreConstructedInSchoolFormat2.getText().toString().trim().equals("0")) {
                form2VillageModel.setVillagequery(11);
                StringBuilder stringBuilder = new StringBuilder();
                for (int i = 0; i < allEds_schools.size(); i++) {
                    if (i == 0) {
                        stringBuilder.append(allEds_schools.get(i).getText().toString());
                    } else {
                        stringBuilder.append("@_#").append(allEds_schools.get(i).getText().toString());
                    }
                }
                form2VillageModel.setVillagequeryans(stringBuilder.toString());
                myAppDatabase.myDao().addForm2Village(form2VillageModel);
            }

            if(!edtNoOfToiletsAreConstructedInAnganwadisFormat2.getText().toString().trim().equals("0")) {
                form2VillageModel.setVillagequery(12);
                StringBuilder stringBuilder = new StringBuilder();
                for (int i = 0; i < allEds_aganwadis.size(); i++) {
                    if (i == 0) {
                        stringBuilder.append(allEds_aganwadis.get(i).getText().toString());
                    } else {
                        stringBuilder.append("@_#").append(allEds_aganwadis.get(i).getText().toString());
                    }
                }
                form2VillageModel.setVillagequeryans(stringBuilder.toString());
                myAppDatabase.myDao().addForm2Village(form2VillageModel);
            }
        }
    }

    //Insert Details in Room Database
    private void offline_villageDetails(){

        // Template for detail rows, carrying the same location, domain and indicator as the answer
        // rows. No creator is set on it.
        Form2DetailModel form2DetailModel   = new Form2DetailModel();
        form2DetailModel.setStatecode(_stateCode);
        form2DetailModel.setDistrictcode(_districtCode);
        form2DetailModel.setBlock(_blockCode);
        form2DetailModel.setGrampanchayat(_gpCode);
        form2DetailModel.setVillage(_villageCode);
        form2DetailModel.setDomain(1);
        form2DetailModel.setMonitorableindicator("1.4");

        List<Form2DetailModel> users   = myAppDatabase.myDao().getForm2Details();
        // One detail row is stored per field. offline_villageData, which runs first, has removed
        // the rows stored before for this gram panchayat, village and indicator.

        if(users.size() > 0) {
            // If any detail row for this village and indicator is still found, nothing is
            // inserted. After offline_villageData's delete, none normally remains.
            boolean insert_more = false;
            for (int i = 0; i < users.size(); i++) {
                if (_gpCode.equals(users.get(i).getGrampanchayat()) && _villageCode.equals(users.get(i).getVillage()) && users.get(i).getMonitorableindicator().equals("1.4")){
                    insert_more = true;
                    break;
                }
            }

            if(!insert_more) {
                // One row per detail editor, in on-screen order, with the raw untrimmed text. The
                // reload in onCreate collects them back in the order the DAO returns them.
                for (int i = 0; i < allEds.size(); i++) {
                    form2DetailModel.setDetails(allEds.get(i).getText().toString());
                    myAppDatabase.myDao().addForm2Detail(form2DetailModel);
                }
            }
        }else {
            for (int i = 0; i < allEds.size(); i++) {
                form2DetailModel.setDetails(allEds.get(i).getText().toString());
                myAppDatabase.myDao().addForm2Detail(form2DetailModel);
            }
        }
    }

    /**
     * Rebuilds the detail table from stored texts, one numbered editable row each. The editors are
     * appended to allEds without clearing it first, so this is called only while allEds is empty,
     * as it is in onCreate.
     */
    private void show_details(ArrayList<String> _list){
        tbl_addDetails_1_4.removeAllViews();
        int size = _list.size();
        for (int i = 0; i < size; i++) {

            TableLayout tableLayout = new TableLayout(this);
            TableLayout.LayoutParams tableRowParams1 = new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT);
            tableRowParams1.setMargins(0, 0, 0, 0);
            tableLayout.setLayoutParams(tableRowParams1);
            tableLayout.setGravity(Gravity.CENTER);

            tableLayout.setBackgroundResource(R.drawable.field_bg_border);

            TableRow tr1 = new TableRow(this);
            // With a weight sum of 2, the 0.20 and 1.80 weights give the number column 10% of the
            // row width and the editor 90%.
            tr1.setWeightSum(2);

            TableRow.LayoutParams param1 = new TableRow.LayoutParams(
                    0,
                    TableRow.LayoutParams.MATCH_PARENT,
                    .20f);

            TableRow.LayoutParams param2 = new TableRow.LayoutParams(
                    0,
                    TableRow.LayoutParams.MATCH_PARENT,
                    1.80f);

            //textView 1
            TextView tv1 = new TextView(this);
            tv1.setPadding(20, 20, 20, 20);
            tv1.setGravity(Gravity.CENTER);
            tv1.setTextColor(Color.BLACK);
            tv1.setBackgroundResource(R.drawable.field_bg_border);
            tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen._12ssp));
            tv1.setTypeface(tv1.getTypeface(), Typeface.BOLD);
            tv1.setLayoutParams(param1);
            tv1.setText(String.valueOf(i + 1));

            //textView 2
            EditText tv2 = new EditText(this);
            // Unlike addRow, these editors get no input filter or length cap. Loaded text is shown
            // as stored, but anything typed into them later is checked only by the 20 to 250 rule
            // on submit.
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
            tbl_addDetails_1_4.addView(tableLayout, i);
            // count ends equal to the number of rows loaded, so a later addRow numbers from there
            // and remove keeps working. For 3 stored texts, count is 3 and the next row is
            // numbered 4.
            count = i + 1;
        }
    }

    /**
     * Adds the fixed "SI" / "Details" header to the separate title table. It is called once, so
     * the header stays in place while rows are added or removed below it.
     */
    private void headerRow() {

        TableLayout tableLayout = new TableLayout(this);
        TableLayout.LayoutParams tableRowParams1 = new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT);
        tableRowParams1.setMargins(0, 0, 0, 0);
        tableLayout.setLayoutParams(tableRowParams1);
        tableLayout.setGravity(Gravity.CENTER);

        TableRow tr1 = new TableRow(this);
        tr1.setWeightSum(2);

        TableRow.LayoutParams param1 = new TableRow.LayoutParams(
                0,
                TableRow.LayoutParams.MATCH_PARENT,
                .20f);

        TableRow.LayoutParams param2 = new TableRow.LayoutParams(
                0,
                TableRow.LayoutParams.MATCH_PARENT,
                1.80f);

        //textView 1
        TextView tv1 = new TextView(this);
        tv1.setPadding(20, 20, 20, 20);
        tv1.setGravity(Gravity.CENTER);
        tv1.setTextColor(Color.WHITE);
        tv1.setBackgroundResource(R.drawable.field_bg_border);
        tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen._12ssp));
        // The solid primary colour replaces the border drawable set just above, so the number
        // header cell is filled rather than outlined.
        tv1.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        tv1.setTypeface(tv1.getTypeface(), Typeface.BOLD);
        tv1.setLayoutParams(param1);
        tv1.setText("SI");

        //textView 2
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
        tbl_addDetails_1_4_title.addView(tableLayout);
    }

    /**
     * Appends one blank detail row numbered count + 1, registers its editor in allEds, and
     * increments count. This is the only place count grows apart from show_details.
     */
    private void addRow(){

        TableLayout tableLayout = new TableLayout(this);
        TableLayout.LayoutParams tableRowParams1 = new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT);
        tableRowParams1.setMargins(0, 0, 0, 0);
        tableLayout.setLayoutParams(tableRowParams1);
        tableLayout.setGravity(Gravity.CENTER);

        tableLayout.setBackgroundResource(R.drawable.field_bg_border);

        TableRow tr1 = new TableRow(this);
        tr1.setWeightSum(2);

        TableRow.LayoutParams param1 = new TableRow.LayoutParams(
                0,
                TableRow.LayoutParams.MATCH_PARENT,
                .20f);

        TableRow.LayoutParams param2 = new TableRow.LayoutParams(
                0,
                TableRow.LayoutParams.MATCH_PARENT,
                1.80f);

        //textView 1
        TextView tv1 = new TextView(this);
        tv1.setPadding(20, 20, 20, 20);
        tv1.setGravity(Gravity.CENTER);
        tv1.setTextColor(Color.BLACK);
        tv1.setBackgroundResource(R.drawable.field_bg_border);
        tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen._12ssp));
        tv1.setTypeface(tv1.getTypeface(), Typeface.BOLD);
        tv1.setLayoutParams(param1);
        tv1.setText(String.valueOf(count + 1));

        //textView 2
        EditText tv2 = new EditText(this);
        allEds.add(tv2);
        tv2.setGravity(Gravity.CENTER);
        tv2.setPadding(20, 20, 20, 20);
        tv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen._12ssp));
        tv2.setTextColor(Color.BLACK);
        tv2.setBackgroundResource(R.drawable.field_bg_border);
        tv2.setInputType(InputType.TYPE_CLASS_TEXT);

        // The character filter runs before the 250 LengthFilter on every edit, including paste and
        // setText.
        tv2.setFilters(new InputFilter[]{
                new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence src, int start, int end, Spanned dst, int dstart, int dend) {
                        // An empty source is a deletion, so it is passed through unchanged.
                        if (src.toString().length() == 0) {
                            return src;
                        }

                        String restrictComma = getResources().getString(R.string.abc_comma);
                        // Both paths return the source stripped of every character other than
                        // letters, digits, comma and space. Example: "Road-2 built!" becomes
                        // "Road2 built".
                        if (restrictComma.contains(src.charAt(end - 1) + "")) {
                            String extract1 = src.toString().replaceAll("[^a-zA-Z0-9, ]+", "");
                            return extract1;
                        }

                        String extract = src.toString().replaceAll("[^a-zA-Z0-9, ]+", "");
                        return extract;
                    }
                },
                new InputFilter.LengthFilter(250)});

        tv2.setLayoutParams(param2);

        tr1.addView(tv1);
        tr1.addView(tv2);
        tableLayout.addView(tr1);
        // Inserting at index count places the row after the existing ones. Table children and
        // allEds therefore stay in the same order, which the remove button relies on when it drops
        // the last of each.
        tbl_addDetails_1_4.addView(tableLayout, count);
        count = count + 1;
    }

    /**
     * Builds one numbered name editor per school toilet constructed, after emptying both the table
     * and allEds_schools. With a count of 2, rows "1" and "2" are created.
     */
    private void schools_toilets_constructed(int no_of_school_toilet_constructed){
        tbl_edt_name_schools_toilets_constructed_format_2.removeAllViews();
        allEds_schools.clear();
        for (int i = 0; i < no_of_school_toilet_constructed; i++) {

            TableLayout tableLayout = new TableLayout(this);
            TableLayout.LayoutParams tableRowParams1 = new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT);
            tableRowParams1.setMargins(0, 0, 0, 0);
            tableLayout.setLayoutParams(tableRowParams1);
            tableLayout.setGravity(Gravity.CENTER);

            tableLayout.setBackgroundResource(R.drawable.field_bg_border);

            TableRow tr1 = new TableRow(this);
            tr1.setWeightSum(2);

            // The 0.50 and 1.50 weights out of 2 give the number cell 25% of the row width and the
            // name editor 75%.
            TableRow.LayoutParams param1 = new TableRow.LayoutParams(
                    0,
                    TableRow.LayoutParams.MATCH_PARENT,
                    .50f);

            TableRow.LayoutParams param2 = new TableRow.LayoutParams(
                    0,
                    TableRow.LayoutParams.MATCH_PARENT,
                    1.50f);

            TextView tv1 = new TextView(this);
            tv1.setPadding(20, 20, 20, 20);
            tv1.setGravity(Gravity.CENTER);
            tv1.setTextColor(Color.BLACK);
            tv1.setBackgroundResource(R.drawable.field_bg_border);
            tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen._12ssp));
            tv1.setTypeface(tv1.getTypeface(), Typeface.BOLD);
            tv1.setLayoutParams(param1);
            tv1.setText(String.valueOf(i + 1));

            EditText tv2 = new EditText(this);
            allEds_schools.add(tv2);
            tv2.setGravity(Gravity.CENTER);
            tv2.setPadding(20, 20, 20, 20);
            tv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen._12ssp));
            tv2.setTextColor(Color.BLACK);
            tv2.setBackgroundResource(R.drawable.field_bg_border);
            tv2.setInputType(InputType.TYPE_CLASS_TEXT);

            tv2.setFilters(new InputFilter[]{
                    new InputFilter() {
                        @Override
                        public CharSequence filter(CharSequence src, int start, int end, Spanned dst, int dstart, int dend) {
                            if (src.toString().length() == 0) {
                                return src;
                            }
                            // Both paths keep only letters and spaces. Example: "St. Mary 2"
                            // becomes "St Mary ". Because commas are stripped, the comma-joined
                            // upload can be split back into whole names.
                            String restrict = getResources().getString(R.string.abc_without_space_digit);
                            if (restrict.contains(src.charAt(end - 1) + "")) {
                                String extract = src.toString().replaceAll("[^a-zA-Z ]+", "");
                                return extract;
                            }
                            String extract = src.toString().replaceAll("[^a-zA-Z ]+", "");
                            return extract;
                        }
                    },
                    new InputFilter.LengthFilter(100)});

            tv2.setLayoutParams(param2);

            tr1.addView(tv1);
            tr1.addView(tv2);
            tableLayout.addView(tr1);
            tbl_edt_name_schools_toilets_constructed_format_2.addView(tableLayout, i);
        }
    }

    /**
     * Anganwadi counterpart of schools_toilets_constructed. It clears the anganwadi table and
     * list, then creates one letters-and-spaces editor per constructed anganwadi toilet.
     */
    private void anganwadis_toilets_constructed(int no_of_anganwadis_toilet_constructed){
        tbl_edt_name_anganwadis_toilets_constructed_format_2.removeAllViews();
        allEds_aganwadis.clear();
        for (int i = 0; i < no_of_anganwadis_toilet_constructed; i++) {

            TableLayout tableLayout = new TableLayout(this);
            TableLayout.LayoutParams tableRowParams1 = new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT);
            tableRowParams1.setMargins(0, 0, 0, 0);
            tableLayout.setLayoutParams(tableRowParams1);
            tableLayout.setGravity(Gravity.CENTER);

            tableLayout.setBackgroundResource(R.drawable.field_bg_border);

            TableRow tr1 = new TableRow(this);
            tr1.setWeightSum(2);

            TableRow.LayoutParams param1 = new TableRow.LayoutParams(
                    0,
                    TableRow.LayoutParams.MATCH_PARENT,
                    .50f);

            TableRow.LayoutParams param2 = new TableRow.LayoutParams(
                    0,
                    TableRow.LayoutParams.MATCH_PARENT,
                    1.50f);

            //textView 1
            TextView tv1 = new TextView(this);
            tv1.setPadding(20, 20, 20, 20);
            tv1.setGravity(Gravity.CENTER);
            tv1.setTextColor(Color.BLACK);
            tv1.setBackgroundResource(R.drawable.field_bg_border);
            tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen._12ssp));
            tv1.setTypeface(tv1.getTypeface(), Typeface.BOLD);
            tv1.setLayoutParams(param1);
            tv1.setText(String.valueOf(i + 1));

            //textView 2
            EditText tv2 = new EditText(this);
            allEds_aganwadis.add(tv2);
            tv2.setGravity(Gravity.CENTER);
            tv2.setPadding(20, 20, 20, 20);
            tv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen._12ssp));
            tv2.setTextColor(Color.BLACK);
            tv2.setBackgroundResource(R.drawable.field_bg_border);
            tv2.setInputType(InputType.TYPE_CLASS_TEXT);

            tv2.setFilters(new InputFilter[]{
                    new InputFilter() {
                        @Override
                        public CharSequence filter(CharSequence src, int start, int end, Spanned dst, int dstart, int dend) {

                            if (src.toString().length() == 0) {
                                return src;
                            }
                            String restrict = getResources().getString(R.string.abc_without_space_digit);
                            if (restrict.contains(src.charAt(end - 1) + "")) {
                                String extract = src.toString().replaceAll("[^a-zA-Z ]+", "");
                                return extract;
                            }

                            String extract = src.toString().replaceAll("[^a-zA-Z ]+", "");
                            return extract;
                        }
                    },
                    new InputFilter.LengthFilter(100)});

            tv2.setLayoutParams(param2);

            tr1.addView(tv1);
            tr1.addView(tv2);
            tableLayout.addView(tr1);
            tbl_edt_name_anganwadis_toilets_constructed_format_2.addView(tableLayout, i);
        }
    }
    //Upload to Server
    private void submit_format2_data() {

        // With no connection only the alert is shown. The answers were already saved locally by
        // the caller, so nothing entered is lost.
        if (DetectConnection.checkInternetConnection(this)) {
            // The dialog blocks touches outside it. Every exit below dismisses it: the response
            // callback, the failure callback and both catch blocks.
            ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Please Wait...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            try {

                JSONObject jsonObject = new JSONObject();
                try {

                    // Missing codes are sent as empty strings rather than left out of the request.
                    jsonObject.put("statecode", TextUtils.isEmpty(_stateCode) ? "" : _stateCode);
                    jsonObject.put("districtcode", TextUtils.isEmpty(_districtCode) ? "" : _districtCode);
                    jsonObject.put("blockcode", TextUtils.isEmpty(_blockCode) ? "" : _blockCode);
                    jsonObject.put("grampanchayat", TextUtils.isEmpty(_gpCode) ? "" : _gpCode);
                    jsonObject.put("village", TextUtils.isEmpty(_villageCode) ? "" : _villageCode);
                    jsonObject.put("createdby", TextUtils.isEmpty(_userId) ? "" : _userId);
                    jsonObject.put("domain", "1");
                    jsonObject.put("monitorableIndicator", "1.4");
                    // "Yes" means detail rows follow, and "No" means both constructed counts were
                    // 0 and a single "None" detail is sent.
                    jsonObject.put("detailStatus", (_details ? "No" : "Yes"));

                    JSONArray dataArray1 = new JSONArray();
                    try {
                        JSONObject jsonObject1 = new JSONObject();
                        // Query numbers match the local rows, but these answers are sent
                        // untrimmed, whereas offline_villageData trims them before storing.
                        jsonObject1.put("villageQuery", "5");
                        jsonObject1.put("villageQueryAns", edtNoOfSchoolsInVillageFormat2.getText().toString());
                        dataArray1.put(jsonObject1);

                        jsonObject1 = new JSONObject();
                        jsonObject1.put("villageQuery", "6");
                        jsonObject1.put("villageQueryAns", edtNoOfAnganwadisInVillageFormat2.getText().toString());
                        dataArray1.put(jsonObject1);

                        jsonObject1 = new JSONObject();
                        jsonObject1.put("villageQuery", "7");
                        jsonObject1.put("villageQueryAns", edtNoOfSchoolsHavingToiletsFormat2.getText().toString());
                        dataArray1.put(jsonObject1);

                        jsonObject1 = new JSONObject();
                        jsonObject1.put("villageQuery", "8");
                        jsonObject1.put("villageQueryAns", edtNoOfAnganwadisHavingToiletsFormat2.getText().toString());
                        dataArray1.put(jsonObject1);

                        jsonObject1 = new JSONObject();
                        jsonObject1.put("villageQuery", "9");
                        jsonObject1.put("villageQueryAns", edtNoOfToiletsAreConstructedInSchoolFormat2.getText().toString());
                        dataArray1.put(jsonObject1);

                        jsonObject1 = new JSONObject();
                        jsonObject1.put("villageQuery", "10");
                        jsonObject1.put("villageQueryAns", edtNoOfToiletsAreConstructedInAnganwadisFormat2.getText().toString());
                        dataArray1.put(jsonObject1);

                        // Names are joined with "," for the server, not the "@_#" used locally.
                        // "Ram Nagar School" and "Hill School" upload as "Ram Nagar School,Hill
                        // School".
                        StringBuilder name_of_school_constructed = new StringBuilder();
                        for (int i = 0; i < allEds_schools.size(); i++) {
                            if (i == 0) {
                                name_of_school_constructed = new StringBuilder(allEds_schools.get(i).getText().toString());
                            } else {
                                name_of_school_constructed.append(",").append(allEds_schools.get(i).getText().toString());
                            }
                        }

                        // Query 11 is sent only if name editors exist. This follows the list size,
                        // whereas local storage tests the constructed text for "0".
                        if(allEds_schools.size()>0) {
                            jsonObject1 = new JSONObject();
                            jsonObject1.put("villageQuery", "11");
                            jsonObject1.put("villageQueryAns", name_of_school_constructed.toString());
                            dataArray1.put(jsonObject1);
                        }

                        StringBuilder name_of_aganwadis_constructed = new StringBuilder();
                        for (int i = 0; i < allEds_aganwadis.size(); i++) {
                            if (i == 0) {
                                name_of_aganwadis_constructed = new StringBuilder(allEds_aganwadis.get(i).getText().toString());
                            } else {
                                name_of_aganwadis_constructed.append(",").append(allEds_aganwadis.get(i).getText().toString());
                            }
                        }

                        if(allEds_aganwadis.size() > 0) {
                            jsonObject1 = new JSONObject();
                            jsonObject1.put("villageQuery", "12");
                            jsonObject1.put("villageQueryAns", name_of_aganwadis_constructed.toString());
                            dataArray1.put(jsonObject1);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        jsonObject.put("format_2_village_level_data", dataArray1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    JSONArray dataArray2 = new JSONArray();
                    // With no constructed toilets, the details array holds the single entry
                    // {"details":"None"} instead of the editors' text.
                    if(_details) {

                        JSONObject jsonObject2 = new JSONObject();
                        try {
                            jsonObject2.put("details",  "None");
                            dataArray2.put(jsonObject2);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else {
                        // One entry per detail editor, in on-screen order; the text is sent
                        // untrimmed.
                        for (int i = 0; i < allEds.size(); i++) {

                            JSONObject jsonObject2 = new JSONObject();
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
                        // The assembled object is serialized to a UTF-8 JSON request body. If that
                        // throws, the body stays null and is still passed to the call below.
                        myreqbody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                                new JSONObject(String.valueOf(jsonObject)).toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Gson is set to lenient parsing for the response. A new Retrofit client is
                    // built for each submit from the app's base URL constant.
                    Gson gson = new GsonBuilder().setLenient().create();
                    Retrofit retrofit = new Retrofit.Builder()
                            .baseUrl(AppConstantForJava.JAVA_BASE_URL)
                            .addConverterFactory(GsonConverterFactory.create(gson))
                            .build();

                    APIInterface service = retrofit.create(APIInterface.class);
                    // enqueue runs the request off the UI thread, and on Android Retrofit delivers
                    // the callbacks on the main thread, so they can update views and show toasts
                    // directly.
                    Call<CommonResponse> arrayListCall = service.upload_form2_data(myreqbody);
                    arrayListCall.enqueue(new Callback<CommonResponse>() {
                        @Override
                        public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                            int statusCode = response.code();
                            progressDialog.dismiss();
                            // Only HTTP 200 counts as success. Any other code dismisses the
                            // dialog, shows a generic error and keeps the screen open, so the user
                            // can submit again.
                            if (statusCode == 200) {

                                Toast.makeText(format_2_domain_1_4.this, response.body().getResponse(), Toast.LENGTH_SHORT).show();
                                SharedPreferences pref = getApplicationContext().getSharedPreferences("pmagy", 0); // 0 - for private mode
                                SharedPreferences.Editor editor = pref.edit();
                                // The anganwadi total is saved under "NoOfAganwadis" in the same
                                // preferences file. apply writes it asynchronously.
                                editor.putString("NoOfAganwadis", edtNoOfAnganwadisInVillageFormat2.getText().toString().trim()).apply();

                                // Closing the screen only after a 200 leaves the form open, with
                                // its answers intact, for any retry.
                                finish();

                            } else {
                                Toast.makeText(format_2_domain_1_4.this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<CommonResponse> call, Throwable t) {
                            // Network or parsing failure: the dialog is dismissed, the message is
                            // logged and a temporary-unavailability toast is shown. The local copy
                            // stays saved.
                            progressDialog.dismiss();
                            Timber.i("onFailure : " + t.getMessage());
                            Toast.makeText(format_2_domain_1_4.this, getResources().getString(R.string.msg_temporarily_unavailable), Toast.LENGTH_SHORT).show();
                        }
                    });


                } catch (JSONException e) {
                    // A JSON error while building the request dismisses the dialog and shows the
                    // generic error, so no request is sent.
                    progressDialog.dismiss();
                    Toast.makeText(this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }

            } catch (Exception e) {
                // Any other exception during setup ends the same way: the dialog is dismissed and
                // no request is sent.
                progressDialog.dismiss();
                e.printStackTrace();
                Toast.makeText(this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
            }

        } else {
            promptInternetConnect();
        }
    }

    /**
     * Modal alert shown when no connection is detected. It cannot be cancelled by tapping outside,
     * and OK simply dismisses it, leaving the form as filled.
     */
    private void promptInternetConnect() {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setTitle(R.string.title_alert_no_intenet);
        builder1.setCancelable(false);
        builder1.setMessage(R.string.msg_alert_no_internet);
        builder1.setPositiveButton(
                "OK",
                (dialog, id) -> dialog.dismiss());

        AlertDialog alert11 = builder1.create();
        alert11.show();
    }

}
