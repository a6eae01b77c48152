/*
 * Collects three road-length answers for monitorable indicator 6.5 (domain 6) for one village,
 * plus a variable list of free-text detail rows. Three text watchers keep the figures consistent:
 * the "without lights" value is the total minus the "with lights" value, and it decides whether
 * the detail section is shown. On submit, the fields are validated and written to the local Room
 * database as answer rows for queries 38–40. Detail rows are also written unless the "without
 * lights" figure is zero. The same data is then posted as JSON to the server. On open, the screen
 * reloads earlier answers and detail rows for the village and panchayat codes held in shared
 * preferences.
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
 * The activity holds all state in its fields, so reloading, editing and submitting all work on the
 * same views and the same allEds list.
 */
public class format_2_domain_6_5 extends AppCompatActivity {

    /**
     * The title table holds only the header row. The second table holds only the detail rows, so
     * its child count matches count.
     */
    private TableLayout tbl_addDetails_6_5_title,tbl_addDetails_6_5;
    /**
     * Number of detail rows currently in the table. addRow uses it both as the insert index and as
     * the serial number, and show_details resets it to the number of restored rows.
     */
    private int count = 0;
    private EditText edtTotalLengthOfInternalRoadsFormat2,edtLengthOfInternalRoadsHavingStreetLightsFormat2,edtLengthOfInternalRoadsNotHavingStreetLightsFormat2;
    private LinearLayout linear_indicator_6_5;
    private Button btnIndicator65Add,btnIndicator65Remove,btnCoverageInternalRoadsStreetLightingFormat2;

    /**
     * Detail-row EditTexts in on-screen order. Validation, local save and the upload all read the
     * details from this list, so it must grow and shrink in step with the table rows.
     */
    ArrayList<EditText> allEds = new ArrayList<EditText>();

    private MyAppDatabase myAppDatabase;

    /**
     * Set on submit: true when the "without lights" figure is 0. In that case the detail rows are
     * neither checked nor saved, and the upload sends "None" with detailStatus "No".
     */
    private boolean _details = false;
    /**
     * Location codes and user id are read from shared preferences in onCreate. A missing key gives
     * an empty string, not null, so the equals calls against stored rows below cannot throw on the
     * receiver side.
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
        setContentView(R.layout.activity_format_2_domain_6_5);

        // The database allows main-thread queries, so every DAO call in this class, including the
        // delete and insert loops on submit, runs synchronously on the UI thread.
        myAppDatabase = Room.databaseBuilder(format_2_domain_6_5.this, MyAppDatabase.class, "userdb").allowMainThreadQueries().build();

        edtTotalLengthOfInternalRoadsFormat2 = findViewById(R.id.edt_total_length_of_internal_roads_format_2);
        edtLengthOfInternalRoadsHavingStreetLightsFormat2 = findViewById(R.id.edt_length_of_internal_roads_having_street_lights_format_2);
        edtLengthOfInternalRoadsNotHavingStreetLightsFormat2 = findViewById(R.id.edt_length_of_internal_roads_not_having_street_lights_format_2);

        linear_indicator_6_5 = findViewById(R.id.linear_indicator_6_5);

        tbl_addDetails_6_5_title = findViewById(R.id.tbl_addDetails_6_5_title);
        tbl_addDetails_6_5 = findViewById(R.id.tbl_addDetails_6_5);

        btnIndicator65Add = findViewById(R.id.btn_indicator_6_5_add);
        btnIndicator65Remove = findViewById(R.id.btn_indicator_6_5_remove);
        btnCoverageInternalRoadsStreetLightingFormat2 = findViewById(R.id.btn_coverage_internal_roads_street_lighting_format_2);

        // Block, panchayat and village come from the form2_* keys, while state and district come
        // from the general keys. These six values are both the filter for reloading rows and the
        // identity written into every saved row.
        SharedPreferences pref=getApplicationContext().getSharedPreferences("pmagy", 0);
        _stateCode = pref.getString("StateCode", "");
        _districtCode = pref.getString("DistrictCode", "");
        _blockCode = pref.getString("form2_blockcode", "");
        _gpCode = pref.getString("form2_gpcode", "");
        _villageCode = pref.getString("form2_villagecode", "");
        _userId = pref.getString("UserId", "");

        edtTotalLengthOfInternalRoadsFormat2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Typing a total resets the dependent fields. A total of 0 locks the "with lights"
                // field at "0", and its own watcher then sets "without lights" to 0. A non-zero
                // total clears both dependent fields and makes "with lights" editable again.
                if (editable.length() > 0) {
                    int total = Integer.parseInt(edtTotalLengthOfInternalRoadsFormat2.getText().toString());
                    if (total == 0) {
                        edtLengthOfInternalRoadsHavingStreetLightsFormat2.setText("0");
                        edtLengthOfInternalRoadsHavingStreetLightsFormat2.setClickable(false);
                        edtLengthOfInternalRoadsHavingStreetLightsFormat2.setCursorVisible(false);
                        edtLengthOfInternalRoadsHavingStreetLightsFormat2.setFocusable(false);
                        edtLengthOfInternalRoadsHavingStreetLightsFormat2.setFocusableInTouchMode(false);
                        edtLengthOfInternalRoadsNotHavingStreetLightsFormat2.setText("0");
                    } else {
                        edtLengthOfInternalRoadsHavingStreetLightsFormat2.setText("");
                        edtLengthOfInternalRoadsHavingStreetLightsFormat2.setClickable(true);
                        edtLengthOfInternalRoadsHavingStreetLightsFormat2.setCursorVisible(true);
                        edtLengthOfInternalRoadsHavingStreetLightsFormat2.setFocusable(true);
                        edtLengthOfInternalRoadsHavingStreetLightsFormat2.setFocusableInTouchMode(true);
                        edtLengthOfInternalRoadsNotHavingStreetLightsFormat2.setText("");
                    }
                    // After the branch above, "with lights" holds either "0" or nothing. The empty
                    // case stops here, so the subtraction below runs only for the zero total,
                    // giving 0 - 0 = 0.
                    if (TextUtils.isEmpty(edtLengthOfInternalRoadsHavingStreetLightsFormat2.getText().toString())) {
                        return;
                    }
                    int f1 = Integer.parseInt(edtLengthOfInternalRoadsHavingStreetLightsFormat2.getText().toString());
                    edtLengthOfInternalRoadsNotHavingStreetLightsFormat2.setText(String.valueOf(total - f1));
                    if (f1 > total) {
                        Toast.makeText(format_2_domain_6_5.this, "Total of SL No 2 can not be greater than SL No 1", Toast.LENGTH_SHORT).show();
                        edtLengthOfInternalRoadsHavingStreetLightsFormat2.setText("");
                    }
                } else {
                    // Clearing the total also clears the derived "without lights" value, so no
                    // stale difference stays on screen.
                    edtLengthOfInternalRoadsNotHavingStreetLightsFormat2.setText("");
                }
            }
        });
        edtLengthOfInternalRoadsHavingStreetLightsFormat2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The "with lights" figure needs a total to subtract from. Without one, the entry
                // is wiped and the user is told to fill SL No 1 first.
                if (editable.length() > 0) {
                    if (TextUtils.isEmpty(edtTotalLengthOfInternalRoadsFormat2.getText().toString())) {
                        edtLengthOfInternalRoadsHavingStreetLightsFormat2.setText("");
                        Toast.makeText(format_2_domain_6_5.this, "Total of SL No 1 not found", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    int total = Integer.parseInt(edtTotalLengthOfInternalRoadsFormat2.getText().toString());
                    int f1 = Integer.parseInt(edtLengthOfInternalRoadsHavingStreetLightsFormat2.getText().toString());
                    // The difference is written before the range check. For example, total 100 and
                    // lit 120 briefly show -20, then the lit field is cleared, and that clearing
                    // re-enters this watcher through the empty branch, which blanks "without
                    // lights".
                    edtLengthOfInternalRoadsNotHavingStreetLightsFormat2.setText(String.valueOf(total - f1));
                    if (f1 > total) {
                        Toast.makeText(format_2_domain_6_5.this, "Total of SL No 2 can not be greater than SL No 1", Toast.LENGTH_SHORT).show();
                        edtLengthOfInternalRoadsHavingStreetLightsFormat2.setText("");
                    }
                } else {
                    edtLengthOfInternalRoadsNotHavingStreetLightsFormat2.setText("");
                }
            }
        });

        edtLengthOfInternalRoadsNotHavingStreetLightsFormat2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // A derived value of 0 means every road is lit, so the detail table is hidden. Any
                // other value, or an empty field, keeps it visible so the detail rows can be
                // entered.
                if (editable.length() > 0) {
                    int result = Integer.parseInt(edtLengthOfInternalRoadsNotHavingStreetLightsFormat2.getText().toString());
                    if (result == 0) {
                        linear_indicator_6_5.setVisibility(View.GONE);
                    } else {
                        linear_indicator_6_5.setVisibility(View.VISIBLE);
                    }
                } else {
                    linear_indicator_6_5.setVisibility(View.VISIBLE);
                }
            }
        });

        btnIndicator65Add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // After adding, the remove button is shown only when at least two rows exist, so
                // the first row cannot be removed through this button.
                addRow();
                if (count > 1) {
                    btnIndicator65Remove.setVisibility(View.VISIBLE);
                } else {
                    btnIndicator65Remove.setVisibility(View.GONE);
                }
            }
        });

        btnIndicator65Remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The last EditText is dropped from allEds before the view is removed, which keeps
                // the list aligned with the rows that stay on screen.
                allEds.remove(allEds.size() - 1);
                // Going from two rows to one also hides the remove button. With more than two
                // rows, the button stays visible for further removals.
                if (count == 2) {
                    count = count - 1;
                    btnIndicator65Remove.setVisibility(View.GONE);
                    tbl_addDetails_6_5.removeViewAt(tbl_addDetails_6_5.getChildCount() - 1);
                } else if (count > 2) {
                    count = count - 1;
                    btnIndicator65Remove.setVisibility(View.VISIBLE);
                    tbl_addDetails_6_5.removeViewAt(tbl_addDetails_6_5.getChildCount() - 1);
                } else {
                    btnIndicator65Remove.setVisibility(View.GONE);
                }
            }
        });

        btnCoverageInternalRoadsStreetLightingFormat2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No 6.5.1
                if(TextUtils.isEmpty(edtTotalLengthOfInternalRoadsFormat2.getText().toString().trim())) {
                    edtTotalLengthOfInternalRoadsFormat2.setError("Please fill out this field");
                    return;
                }

                // No 6.5.2
                if (TextUtils.isEmpty(edtLengthOfInternalRoadsHavingStreetLightsFormat2.getText().toString().trim())) {
                    edtLengthOfInternalRoadsHavingStreetLightsFormat2.setError("Please fill out this field");
                    return;
                }

                // No 6.5.3
                if (TextUtils.isEmpty(edtLengthOfInternalRoadsNotHavingStreetLightsFormat2.getText().toString().trim())) {
                    edtLengthOfInternalRoadsNotHavingStreetLightsFormat2.setError("Please fill out this field");
                    return;
                }
                // Reaching this line means the three fields are non-empty. The "without lights"
                // value alone decides whether the detail rows are required, saved and uploaded.
                int check = Integer.parseInt(edtLengthOfInternalRoadsNotHavingStreetLightsFormat2.getText().toString().trim());
                if(check == 0){
                    _details = true;
                }else {
                    _details = false;
                }
                if(!_details) {
                    // Value 6.5.4
                    for (int i = 0; i < allEds.size(); i++) {
                        if (allEds.get(i).getText().toString().trim().length() == 0) {
                            allEds.get(i).setError("Please fill out this field");
                            return;
                        }
                        if ((allEds.get(i).getText().toString().length() < 20) || allEds.get(i).getText().toString().length() > 250) {
                            allEds.get(i).setError("Minimum 20 & Maximum 250 characters required.");
                            return;
                        }
                    }
                }

                // The local save happens before the network call and does not depend on it. The
                // answers are stored even when there is no connection or the upload fails. Details
                // are written only when they were required and validated above.
                offline_villageData();
                if(!_details) {
                    offline_villageDetails();
                }
                submit_format2_data();
            }
        });

        headerRow();

        // The field a stored answer goes into depends on its query number: 38 is the total, 39 is
        // "with lights", and any other number is "without lights". Setting the total fires its
        // watcher, which clears the two dependent fields when the total is non-zero. So the
        // restored values survive only if the 38 row is read before the 39 and 40 rows.
        List<Form2VillageModel> users = myAppDatabase.myDao().getForm2VillageData();
        if (users.size() > 0) {
            for (int i = 0; i < users.size(); i++) {
                if (_gpCode.equals(users.get(i).getGrampanchayat()) && _villageCode.equals(users.get(i).getVillage())) {
                    if (users.get(i).getMonitorableindicator().equals("6.5")) {
                        if(users.get(i).getVillagequery() == 38){
                            edtTotalLengthOfInternalRoadsFormat2.setText(users.get(i).getVillagequeryans());
                        }else if(users.get(i).getVillagequery() == 39){
                            edtLengthOfInternalRoadsHavingStreetLightsFormat2.setText(users.get(i).getVillagequeryans());
                        }else{
                            edtLengthOfInternalRoadsNotHavingStreetLightsFormat2.setText(users.get(i).getVillagequeryans());
                            // The section visibility is set directly here as well as through the
                            // watcher, matching the rule that a stored "0" hides the detail table.
                            if (users.get(i).getVillagequeryans().equals("0")) {
                                linear_indicator_6_5.setVisibility(View.GONE);
                            } else {
                                linear_indicator_6_5.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }
        }
        // If this village already has 6.5 detail rows, they are rebuilt as editable rows.
        // Otherwise a single empty row is added, so the table always starts with at least one row.
        List<Form2DetailModel> users1 = myAppDatabase.myDao().getForm2Details();
        ArrayList<String> _list = new ArrayList<>();
        if (users1.size() > 0) {
            boolean insert_more = false;
            for (int i = 0; i < users1.size(); i++) {
                if (_gpCode.equals(users1.get(i).getGrampanchayat()) && _villageCode.equals(users1.get(i).getVillage())) {
                    if (users1.get(i).getMonitorableindicator().equals("6.5")) {
                        insert_more = true;
                        _list.add(users1.get(i).getDetails());
                    }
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
        // The database is closed only when it was built in onCreate. Callbacks from a pending
        // upload that arrive afterwards use only views and toasts, not the database.
        if (myAppDatabase != null) {
            myAppDatabase.close();
        }
        super.onDestroy();
    }

    // Insert Village Data into Local SQLite Database
    private void offline_villageData(){

        // One model object is filled with the location fields and reused for each insert below.
        // Only the query number and answer change between inserts.
        Form2VillageModel form2VillageModel = new Form2VillageModel();
        form2VillageModel.setStatecode(_stateCode);
        form2VillageModel.setDistrictcode(_districtCode);
        form2VillageModel.setBlock(_blockCode);
        form2VillageModel.setGrampanchayat(_gpCode);
        form2VillageModel.setVillage(_villageCode);
        form2VillageModel.setDomain(6);
        form2VillageModel.setMonitorableindicator("6.5");
        form2VillageModel.setCreatedby(_userId);

        // A resubmit replaces what is stored for this village and indicator: its detail rows go
        // here and its answer rows in the loop below, before the new ones are written.
        List<Form2DetailModel> details = myAppDatabase.myDao().getForm2Details();
        for (int i = 0; i < details.size(); i++) {
            if (_gpCode.equals(details.get(i).getGrampanchayat()) && _villageCode.equals(details.get(i).getVillage()) && details.get(i).getMonitorableindicator().equals("6.5"))
                myAppDatabase.myDao().deleteForm2DetailsModel(details.get(i));
        }
        // Existing 6.5 answer rows for this panchayat and village are deleted before the new ones
        // are inserted. Rows for other villages or indicators are left untouched.
        List<Form2VillageModel> users = myAppDatabase.myDao().getForm2VillageData();
        if (users.size() > 0){
            boolean insert_more = false;
            for(int i =0; i<users.size(); i++){
                if (_gpCode.equals(users.get(i).getGrampanchayat()) && _villageCode.equals(users.get(i).getVillage())) {
                    if (users.get(i).getMonitorableindicator().equals("6.5")) {
                        myAppDatabase.myDao().deleteForm2VillageModel(users.get(i));
                    }
                }
            }
            if(!insert_more){
                // The three answers are written in the order of the upload's query numbers: 38 is
                // the total, 39 is "with lights" and 40 is "without lights". Each value is trimmed
                // before saving.
                for (int i=38; i<=40; i++){
                    form2VillageModel.setVillagequery(i);
                    if(i==38){
                        form2VillageModel.setVillagequeryans(edtTotalLengthOfInternalRoadsFormat2.getText().toString().trim());
                    }else if(i==39){
                        form2VillageModel.setVillagequeryans(edtLengthOfInternalRoadsHavingStreetLightsFormat2.getText().toString().trim());
                    }else {
                        form2VillageModel.setVillagequeryans(edtLengthOfInternalRoadsNotHavingStreetLightsFormat2.getText().toString().trim());
                    }
                    myAppDatabase.myDao().addForm2Village(form2VillageModel);
                }
            }
        }else {
            // With no answer rows stored at all, the same three inserts run without any delete
            // pass first.
            for (int i=38; i<=40; i++){
                form2VillageModel.setVillagequery(i);
                if(i==38){
                    form2VillageModel.setVillagequeryans(edtTotalLengthOfInternalRoadsFormat2.getText().toString().trim());
                }else if(i==39){
                    form2VillageModel.setVillagequeryans(edtLengthOfInternalRoadsHavingStreetLightsFormat2.getText().toString().trim());
                }else {
                    form2VillageModel.setVillagequeryans(edtLengthOfInternalRoadsNotHavingStreetLightsFormat2.getText().toString().trim());
                }
                myAppDatabase.myDao().addForm2Village(form2VillageModel);
            }
        }

    }

    // Insert Village Details into Local SQLite Database
    private void offline_villageDetails(){

        // The detail model carries the same location, domain and indicator as the answer rows. The
        // reload in onCreate matches on these values when it picks up the details.
        Form2DetailModel form2DetailModel = new Form2DetailModel();
        form2DetailModel.setStatecode(_stateCode);
        form2DetailModel.setDistrictcode(_districtCode);
        form2DetailModel.setBlock(_blockCode);
        form2DetailModel.setGrampanchayat(_gpCode);
        form2DetailModel.setVillage(_villageCode);
        form2DetailModel.setDomain(6);
        form2DetailModel.setMonitorableindicator("6.5");

        // offline_villageData, which runs first, has removed the detail rows stored before, so
        // rows added, removed or edited after the first save replace them.

        List<Form2DetailModel> users = myAppDatabase.myDao().getForm2Details();
        // Inserts happen only when no 6.5 detail row is found for this village. One row is written
        // per entry in allEds, in on-screen order, with the text as typed and not trimmed.
        if (users.size() > 0){
            boolean insert_more = false;
            for(int i =0; i<users.size(); i++){
                if (_gpCode.equals(users.get(i).getGrampanchayat()) && _villageCode.equals(users.get(i).getVillage())) {
                    if (users.get(i).getMonitorableindicator().equals("6.5")) {
                        insert_more = true;
                        break;
                    }
                }
            }
            if(!insert_more){
                for(int i = 0; i<allEds.size(); i++){
                    form2DetailModel.setDetails(allEds.get(i).getText().toString());
                    myAppDatabase.myDao().addForm2Detail(form2DetailModel);
                }
            }
        }else {
            for(int i = 0; i<allEds.size(); i++){
                form2DetailModel.setDetails(allEds.get(i).getText().toString());
                myAppDatabase.myDao().addForm2Detail(form2DetailModel);
            }
        }

    }

    // Table Show Details
    private void show_details(ArrayList<String>  _list){
        // Any existing detail rows are removed first, so calling this method replaces the table
        // contents. The header is unaffected because it lives in the separate title table.
        tbl_addDetails_6_5.removeAllViews();
        for(int i = 0; i<_list.size(); i++){
            TableLayout tableLayout = new TableLayout(format_2_domain_6_5.this);
            TableLayout.LayoutParams tableRowParams1 = new TableLayout.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
            tableRowParams1.setMargins(0, 0, 0, 0);
            tableLayout.setLayoutParams(tableRowParams1);
            tableLayout.setGravity(Gravity.CENTER);
            tableLayout.setBackgroundResource(R.drawable.field_bg_border);

            TableRow tr1 = new TableRow(format_2_domain_6_5.this);
            tr1.setWeightSum(2);

            // The weights 0.2 and 1.8 split the row width in the 2.0 weight sum: about 10% for the
            // serial number and 90% for the detail text.
            TableRow.LayoutParams param1 = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 0.2f);

            TableRow.LayoutParams param2 = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 1.8f);

            TextView tv1 = new TextView(format_2_domain_6_5.this);
            tv1.setPadding(20, 20, 20, 20);
            tv1.setGravity(Gravity.CENTER);
            tv1.setTextColor(Color.parseColor("#000000"));
            tv1.setBackgroundResource(R.drawable.field_bg_border);
            tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen._12ssp));
            tv1.setTypeface(tv1.getTypeface(), Typeface.BOLD);
            tv1.setLayoutParams(param1);
            tv1.setText(String.valueOf(i + 1));

            EditText tv2 = new EditText(format_2_domain_6_5.this);
            // Each restored EditText joins allEds at the same index as its row. That keeps
            // validation and upload in step with what is displayed.
            allEds.add(tv2);
            tv2.setGravity(Gravity.CENTER);
            tv2.setPadding(20, 20, 20, 20);
            tv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen._12ssp));
            tv2.setTextColor(Color.parseColor("#000000"));
            tv2.setBackgroundResource(R.drawable.field_bg_border);
            tv2.setText(_list.get(i));
            tv2.setLayoutParams(param2);

            tr1.addView(tv1);
            tr1.addView(tv2);
            tableLayout.addView(tr1);
            tbl_addDetails_6_5.addView(tableLayout, i);
            // After the loop, count equals the number of restored rows. For example, three stored
            // details give count 3, so a later addRow inserts at index 3 with serial number 4.
            count = i + 1;
        }
    }

    // Details Header
    private void headerRow() {
        // The header is built once in onCreate with the same column weights as the data rows, so
        // the "SI" and "Details" headings line up with the columns below.
        TableLayout tableLayout = new TableLayout(format_2_domain_6_5.this);
        TableLayout.LayoutParams tableRowParams1 = new TableLayout.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
        tableRowParams1.setMargins(0, 0, 0, 0);
        tableLayout.setLayoutParams(tableRowParams1);
        tableLayout.setGravity(Gravity.CENTER);

        TableRow tr1 = new TableRow(format_2_domain_6_5.this);
        tr1.setWeightSum(2);

        TableRow.LayoutParams param1 = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 0.2f);

        TableRow.LayoutParams param2 = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 1.8f);

        TextView tv1 = new TextView(format_2_domain_6_5.this);
        tv1.setPadding(20, 20, 20, 20);
        tv1.setGravity(Gravity.CENTER);
        tv1.setTextColor(Color.WHITE);
        tv1.setBackgroundResource(R.drawable.field_bg_border);
        tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen._12ssp));
        tv1.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        tv1.setTypeface(tv1.getTypeface(), Typeface.BOLD);
        tv1.setLayoutParams(param1);
        tv1.setText("SI");

        TextView tv2 = new TextView(format_2_domain_6_5.this);
        tv2.setGravity(Gravity.CENTER);
        tv2.setPadding(20, 20, 20, 20);
        tv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen._12ssp));
        tv2.setTextColor(Color.parseColor("#000000"));
        tv2.setBackgroundResource(R.drawable.field_bg_border);
        tv2.setTypeface(tv2.getTypeface(), Typeface.BOLD);
        tv2.setText("Details");
        tv2.setLayoutParams(param2);

        tr1.addView(tv1);
        tr1.addView(tv2);

        tableLayout.addView(tr1);

        tbl_addDetails_6_5_title.addView(tableLayout);
    }

    // New Row
    private void addRow() {
        TableLayout tableLayout = new TableLayout(format_2_domain_6_5.this);
        TableLayout.LayoutParams tableRowParams1 = new TableLayout.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
        tableRowParams1.setMargins(0, 0, 0, 0);
        tableLayout.setLayoutParams(tableRowParams1);
        tableLayout.setGravity(Gravity.CENTER);
        tableLayout.setBackgroundResource(R.drawable.field_bg_border);

        TableRow tr1 = new TableRow(format_2_domain_6_5.this);
        tr1.setWeightSum(2);

        TableRow.LayoutParams param1 = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 0.2f);

        TableRow.LayoutParams param2 = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 1.8f);

        TextView tv1 = new TextView(format_2_domain_6_5.this);
        tv1.setPadding(20, 20, 20, 20);
        tv1.setGravity(Gravity.CENTER);
        tv1.setTextColor(Color.parseColor("#000000"));
        tv1.setBackgroundResource(R.drawable.field_bg_border);
        tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen._12ssp));
        tv1.setTypeface(tv1.getTypeface(), Typeface.BOLD);
        tv1.setLayoutParams(param1);
        // The serial label is count + 1 because count still holds the number of rows before this
        // one is added.
        tv1.setText(String.valueOf(count + 1));

        EditText tv2 = new EditText(format_2_domain_6_5.this);
        allEds.add(tv2);
        tv2.setGravity(Gravity.CENTER);
        tv2.setPadding(20, 20, 20, 20);
        tv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen._12ssp));
        tv2.setTextColor(Color.parseColor("#000000"));
        tv2.setBackgroundResource(R.drawable.field_bg_border);
        tv2.setInputType(InputType.TYPE_CLASS_TEXT);
        // The first filter strips input as it is typed or pasted. An empty source, as happens when
        // deleting, is passed through unchanged. Otherwise, either branch keeps only ASCII
        // letters, digits, commas and spaces; for example, pasting "Road #4." yields "Road 4".
        tv2.setFilters(new InputFilter[] {new InputFilter() {
            @Override
            public CharSequence filter(CharSequence src, int start, int end, Spanned dst, int dstart, int dend) {
                if (src.toString().length() == 0) {
                    return src;
                }
                if (getResources().getString(R.string.abc_comma).contains("" + src.charAt(end - 1))) {
                    String extract1 = src.toString().replaceAll("[^a-zA-Z0-9, ]+", "");
                    return extract1;
                } else {
                    String extract = src.toString().replaceAll("[^a-zA-Z0-9, ]+", "");
                    return extract;
                }
            }
        }, new InputFilter.LengthFilter(250)});
        tv2.setLayoutParams(param2);

        tr1.addView(tv1);
        tr1.addView(tv2);

        tableLayout.addView(tr1);

        // Inserting at index count places the new row after the existing ones, because the detail
        // table holds nothing but detail rows.
        tbl_addDetails_6_5.addView(tableLayout, count);

        // count is incremented only after the view is added, so the insert index and the serial
        // label above both use the old count.
        count = count + 1;
    }

    // Submit data to Server
    private void submit_format2_data() {

        // Without a connection, only the dialog is shown. The local save has already run, and the
        // activity stays open.
        if (DetectConnection.checkInternetConnection(format_2_domain_6_5.this)) {
            final ProgressDialog progressDialog = new ProgressDialog(format_2_domain_6_5.this);
            progressDialog.setMessage("Please Wait...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            try {
                JSONObject jsonObject = new JSONObject();
                try {

                    // Null or empty codes are sent as empty strings, so each key is always present
                    // in the payload.
                    jsonObject.put("statecode", TextUtils.isEmpty(_stateCode) ? "" : _stateCode);
                    jsonObject.put("districtcode", TextUtils.isEmpty(_districtCode) ? "" : _districtCode);
                    jsonObject.put("blockcode", TextUtils.isEmpty(_blockCode) ? "" : _blockCode);
                    jsonObject.put("grampanchayat", TextUtils.isEmpty(_gpCode) ? "" : _gpCode);
                    jsonObject.put("village", TextUtils.isEmpty(_villageCode) ? "" : _villageCode);
                    jsonObject.put("createdby", TextUtils.isEmpty(_userId) ? "" : _userId);
                    jsonObject.put("domain", "6");
                    jsonObject.put("monitorableIndicator", "6.5");
                    // The flag is sent inverted: when no details are required (_details true),
                    // detailStatus is "No", and otherwise it is "Yes".
                    jsonObject.put("detailStatus", _details ? "No" : "Yes");

                    JSONArray dataArray1 = new JSONArray();
                    try {

                        JSONObject jsonObject1 = new JSONObject();
                        // Query numbers and answers are sent as strings, untrimmed, in the same
                        // 38/39/40 order used for the local rows.
                        jsonObject1.put("villageQuery", "38");
                        jsonObject1.put("villageQueryAns", edtTotalLengthOfInternalRoadsFormat2.getText().toString());
                        dataArray1.put(jsonObject1);

                        jsonObject1 = new JSONObject();
                        jsonObject1.put("villageQuery", "39");
                        jsonObject1.put("villageQueryAns", edtLengthOfInternalRoadsHavingStreetLightsFormat2.getText().toString());
                        dataArray1.put(jsonObject1);

                        jsonObject1 = new JSONObject();
                        jsonObject1.put("villageQuery", "40");
                        jsonObject1.put("villageQueryAns", edtLengthOfInternalRoadsNotHavingStreetLightsFormat2.getText().toString());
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
                    JSONObject jsonObject2;
                    // When details are not required, the details array holds a single "None" entry
                    // instead of the row texts. Otherwise it holds one object per row in allEds.
                    if (_details) {
                        jsonObject2 = new JSONObject();
                        try {
                            jsonObject2.put("details", "None");
                            dataArray2.put(jsonObject2);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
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
                        // The payload is serialised, parsed again and serialised a second time.
                        // The JSONException caught here can come only from that second parse.
                        myreqbody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), (new JSONObject(String.valueOf(jsonObject))).toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Gson  gson = new GsonBuilder().setLenient().create();
                    // A new Retrofit instance is built for each submit, with a lenient Gson
                    // converter for the CommonResponse body.
                    Retrofit retrofit = new Retrofit.Builder()
                            .baseUrl(AppConstantForJava.JAVA_BASE_URL)
                            .addConverterFactory(GsonConverterFactory.create(gson))
                            .build();
                    APIInterface service =retrofit.create(APIInterface.class);
                    Call<CommonResponse> arrayListCall = service.upload_form2_data(myreqbody);
                    arrayListCall.enqueue(new Callback<CommonResponse>() {
                        @Override
                        public void onResponse( Call<CommonResponse> call,  Response<CommonResponse> response) {
                            int statusCode = response.code();
                            progressDialog.dismiss();
                            // Only HTTP 200 shows the server's response text and closes the
                            // screen. Any other status shows a generic message and leaves the form
                            // open, so the user can submit again.
                            if (statusCode == 200) {
                                Toast.makeText(format_2_domain_6_5.this, response.body().getResponse(), Toast.LENGTH_SHORT).show();
                                finish();
                            } else {
                                Toast.makeText(format_2_domain_6_5.this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure( Call<CommonResponse> call,  Throwable t) {
                            progressDialog.dismiss();
                            // Network failures are logged and shown as a temporary-unavailability
                            // message. The progress dialog is dismissed first in every callback
                            // path.
                            Timber.i("onFailure : " + t.getMessage());
                            Toast.makeText(format_2_domain_6_5.this, getResources().getString(R.string.msg_temporarily_unavailable), Toast.LENGTH_SHORT).show();
                        }
                    });


                } catch (JSONException e) {
                    // Both catch blocks dismiss the progress dialog before showing the error, so a
                    // failure while building the request does not leave the screen blocked.
                    progressDialog.dismiss();
                    Toast.makeText(this, getResources().getString(R.string.something_problem) + "\n" + e.getMessage(), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            } catch (Exception e) {
                progressDialog.dismiss();
                e.printStackTrace();
                Toast.makeText(this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
            }

        } else {
            promptInternetConnect();
        }

    }

    /**
     * The dialog cannot be cancelled by tapping outside it or by pressing back. Only its OK button
     * closes it, and that button just dismisses it.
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
