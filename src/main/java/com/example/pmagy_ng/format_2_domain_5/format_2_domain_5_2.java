/*
 * Screen for indicator 5.2 of format 2, domain 5. It collects three road lengths for one village
 * (total, already paved, still to build) and, when some length remains, a table of free-text
 * detail rows. Three text watchers keep the third length equal to the first minus the second and
 * show or hide the detail table from it, while the add and remove buttons grow and shrink that
 * table and count and allEds track its rows. On create, the location codes come from shared
 * preferences and any rows stored in the Room database for this village are loaded back into the
 * fields. Submitting validates the input, replaces the stored rows for this village and indicator,
 * then posts the same data as JSON through Retrofit when a connection exists.
 */
package com.example.pmagy_ng.format_2_domain_5;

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
import android.view.ViewGroup;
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

public class format_2_domain_5_2 extends AppCompatActivity {

    private EditText edtTotalLengthOfInternalRoadsFormat2, edtLengthOfInternalRoadsCcBrickTiledFormat2, edtLengthOfInternalRoadsCcBrickTiledToBeConstructedFormat2;
    private Button btnAddDetailsOfProvidingCcBrickTiledRoads, btnIndicator52Add, btnIndicator52Remove;
    private TableLayout tbl_addDetails_5_2, tbl_addDetails_5_2_title;
    private LinearLayout linear_indicator_5_2;
    /**
     * Number of data rows in tbl_addDetails_5_2. addRow uses it both as the insert index and, plus
     * one, as the serial number shown, and show_details sets it to the number of rows it rebuilt.
     */
    private int count = 0;
    /**
     * One EditText per detail row, in table order. Validation, local storage and the JSON details
     * array all read from this list, so it must stay in step with the rows of tbl_addDetails_5_2.
     */
    List<EditText> allEds = new ArrayList<EditText>();
    /**
     * True when the length still to be built is 0, meaning no detail rows are needed. It is set
     * only on submit and read by the storage and upload steps that follow.
     */
    private boolean _details= false;
    /**
     * Location and user codes read in onCreate. Shared preferences supply "" for a missing key, so
     * the equals checks below compare against "" rather than null.
     */
    private String _userId = null, _stateCode = null, _districtCode = null, _blockCode = null, _gpCode = null,
            _villageCode = null;
    private MyAppDatabase myAppDatabase;
    /**
     * Watchers are attached before stored values are loaded, so filling the fields from the
     * database triggers the same recalculation and visibility changes as typing does.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_format_2_domain_5_2);

        // allowMainThreadQueries lets every DAO call in this screen run on the UI thread, which
        // onCreate and the click handlers rely on since none of them switch threads. The database
        // is closed in onDestroy.
        myAppDatabase = Room.databaseBuilder(this, MyAppDatabase.class, "userdb")
                .allowMainThreadQueries()
                .build();

        edtTotalLengthOfInternalRoadsFormat2 = (EditText) findViewById(R.id.edt_total_length_of_internal_roads_format_2);
        edtLengthOfInternalRoadsCcBrickTiledFormat2 = (EditText) findViewById(R.id.edt_length_of_internal_roads_cc_brick_tiled_format_2);
        edtLengthOfInternalRoadsCcBrickTiledToBeConstructedFormat2 = (EditText) findViewById(R.id.edt_length_of_internal_roads_cc_brick_tiled_to_be_constructed_format_2);

        linear_indicator_5_2 = (LinearLayout) findViewById(R.id.linear_indicator_5_2);
        tbl_addDetails_5_2_title = (TableLayout) findViewById(R.id.tbl_addDetails_5_2_title);
        tbl_addDetails_5_2 = (TableLayout) findViewById(R.id.tbl_addDetails_5_2);
        btnIndicator52Add = (Button) findViewById(R.id.btn_indicator_5_2_add);
        btnIndicator52Remove = (Button) findViewById(R.id.btn_indicator_5_2_remove);
        btnAddDetailsOfProvidingCcBrickTiledRoads = (Button) findViewById(R.id.btn_add_details_of_providing_cc_brick_tiled_roads);

        // Mode 0 is the private mode. Block, panchayat and village come from the form2_ keys,
        // while state, district and user come from general keys.
        SharedPreferences pref = getApplicationContext().getSharedPreferences("pmagy", 0);
        _stateCode = pref.getString("StateCode", "");
        _districtCode = pref.getString("DistrictCode", "");
        _blockCode = pref.getString("form2_blockcode", "");
        _gpCode = pref.getString("form2_gpcode", "");
        _villageCode = pref.getString("form2_villagecode", "");
        _userId = pref.getString("UserId", "");


        // Keeps the second and third lengths consistent with the total. A total of 0 forces the
        // paved length to "0" and locks that field. Setting it fires the second field's watcher,
        // which computes 0 - 0 and writes "0" to the third field, so the detail table hides.
        edtTotalLengthOfInternalRoadsFormat2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if(editable.length()>0){
                    int total = Integer.parseInt(edtTotalLengthOfInternalRoadsFormat2.getText().toString());
                    if (total==0){
                        edtLengthOfInternalRoadsCcBrickTiledFormat2.setText("0");
                        edtLengthOfInternalRoadsCcBrickTiledFormat2.setClickable(false);
                        edtLengthOfInternalRoadsCcBrickTiledFormat2.setCursorVisible(false);
                        edtLengthOfInternalRoadsCcBrickTiledFormat2.setFocusable(false);
                        edtLengthOfInternalRoadsCcBrickTiledFormat2.setFocusableInTouchMode(false);
                        edtLengthOfInternalRoadsCcBrickTiledToBeConstructedFormat2.setText("0");
                    }else {
                        edtLengthOfInternalRoadsCcBrickTiledFormat2.setText("");
                        edtLengthOfInternalRoadsCcBrickTiledFormat2.setClickable(true);
                        edtLengthOfInternalRoadsCcBrickTiledFormat2.setCursorVisible(true);
                        edtLengthOfInternalRoadsCcBrickTiledFormat2.setFocusable(true);
                        edtLengthOfInternalRoadsCcBrickTiledFormat2.setFocusableInTouchMode(true);
                        edtLengthOfInternalRoadsCcBrickTiledToBeConstructedFormat2.setText("");
                        // The paved field was emptied just above, so this check ends the handler
                        // here. The subtraction for this case is done by the second field's own
                        // watcher once a paved length is typed.
                        if (TextUtils.isEmpty(edtLengthOfInternalRoadsCcBrickTiledFormat2.getText().toString())) {
                            return;
                        }
                        int f1 = Integer.parseInt(edtLengthOfInternalRoadsCcBrickTiledFormat2.getText().toString());

                        edtLengthOfInternalRoadsCcBrickTiledToBeConstructedFormat2.setText(String.valueOf(total - f1));
                        if (f1 > total) {

                            Toast.makeText(format_2_domain_5_2.this, "Total of SL No 2 can not be greater than SL No 1", Toast.LENGTH_SHORT).show();
                            edtLengthOfInternalRoadsCcBrickTiledFormat2.setText("");
                        }
                    }
                }else{
                    // An emptied total clears the computed length, which in turn makes the detail
                    // table visible through the third watcher.
                    edtLengthOfInternalRoadsCcBrickTiledToBeConstructedFormat2.setText("");
                }
            }
        });

        // Recomputes the length still to be built whenever the paved length changes. Example: a
        // total of 100 and a paved length of 60 give 40 in the third field.
        edtLengthOfInternalRoadsCcBrickTiledFormat2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if(editable.length()>0){
                    // A paved length typed before the total is rejected. Clearing the field
                    // re-enters this watcher with empty text, which takes the else branch and
                    // empties the third field.
                    if (TextUtils.isEmpty(edtTotalLengthOfInternalRoadsFormat2.getText().toString())) {
                        edtLengthOfInternalRoadsCcBrickTiledFormat2.setText("");
                        Toast.makeText(format_2_domain_5_2.this, "Total of SL No 1 not found", Toast.LENGTH_SHORT).show();
                        return;
                    }


                    int total = Integer.parseInt(edtTotalLengthOfInternalRoadsFormat2.getText().toString());

                    int f1 = Integer.parseInt(edtLengthOfInternalRoadsCcBrickTiledFormat2.getText().toString());

                    // The difference is written before the range check, so a total of 50 and a
                    // paved length of 70 briefly put -20 in the third field. Clearing the paved
                    // field on the next lines re-enters this watcher and empties the third field
                    // again.
                    edtLengthOfInternalRoadsCcBrickTiledToBeConstructedFormat2.setText(String.valueOf(total - f1));
                    if (f1 > total) {

                        Toast.makeText(format_2_domain_5_2.this, "Total of SL No 2 can not be greater than SL No 1", Toast.LENGTH_SHORT).show();
                        edtLengthOfInternalRoadsCcBrickTiledFormat2.setText("");
                    }
                }else{
                    edtLengthOfInternalRoadsCcBrickTiledToBeConstructedFormat2.setText("");
                }
            }
        });

        // Shows the detail table only when some length is still to be built. A value of 0 hides
        // it; any other number, or an empty field, shows it.
        edtLengthOfInternalRoadsCcBrickTiledToBeConstructedFormat2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if(editable.length()>0){
                    int result = Integer.parseInt(edtLengthOfInternalRoadsCcBrickTiledToBeConstructedFormat2.getText().toString());
                    if (result==0){
                        linear_indicator_5_2.setVisibility(View.GONE);
                    }else {
                        linear_indicator_5_2.setVisibility(View.VISIBLE);
                    }

                }else{
                    linear_indicator_5_2.setVisibility(View.VISIBLE);
                }
            }
        });


        // Each press appends one empty detail row. The remove button is offered only once two or
        // more rows exist.
        btnIndicator52Add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addRow();
                if (count>1){
                    btnIndicator52Remove.setVisibility(View.VISIBLE);
                }else{
                    btnIndicator52Remove.setVisibility(View.GONE);
                }
            }
        });


        btnIndicator52Remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                allEds.remove(allEds.size() - 1);

                // With two rows, removing the last leaves one, so the remove button is hidden;
                // with more rows it stays visible. In both cases the last row view is taken off
                // the table.
                if(count==2){
                    count--;
                    btnIndicator52Remove.setVisibility(View.GONE);
                    tbl_addDetails_5_2.removeViewAt(tbl_addDetails_5_2.getChildCount() - 1);
                }
                else if (count>2) {
                    count--;
                    btnIndicator52Remove.setVisibility(View.VISIBLE);
                    tbl_addDetails_5_2.removeViewAt(tbl_addDetails_5_2.getChildCount() - 1);
                }else {
                    btnIndicator52Remove.setVisibility(View.GONE);
                }
            }
        });


        btnAddDetailsOfProvidingCcBrickTiledRoads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

               // Each empty length field stops the submit with an error on that field, checked in
               // on-screen order.
               if(TextUtils.isEmpty(edtTotalLengthOfInternalRoadsFormat2.getText().toString().trim())){
                  edtTotalLengthOfInternalRoadsFormat2.setError("Please fill out this field");
                   return;
               }
               if(TextUtils.isEmpty(edtLengthOfInternalRoadsCcBrickTiledFormat2.getText().toString().trim())){
                   edtLengthOfInternalRoadsCcBrickTiledFormat2.setError("Please fill out this field");
                   return;
               }
               if(TextUtils.isEmpty(edtLengthOfInternalRoadsCcBrickTiledToBeConstructedFormat2.getText().toString().trim())){
                   edtLengthOfInternalRoadsCcBrickTiledToBeConstructedFormat2.setError("Please fill out this field");
                   return;
               }

                // Only the third length decides whether details are required. A value of 0 means
                // nothing is left to build, so the detail rows are neither validated, stored nor
                // sent.
                int check = Integer.parseInt(edtLengthOfInternalRoadsCcBrickTiledToBeConstructedFormat2.getText().toString().trim());
                if (check==0){
                    _details = true;
                }else {
                    _details = false;
                }

                if (!_details){
                    // Each detail must be non-blank after trimming and between 20 and 250
                    // characters counted untrimmed. The first failing row gets the error and the
                    // submit stops, so later rows are not checked.
                    for(int i=0; i<allEds.size(); i++){
                        if(allEds.get(i).getText().toString().trim().length()==0){
                            allEds.get(i).setError("Please fill out this field");
                            return;
                        }else if(allEds.get(i).getText().toString().length()<20 || allEds.get(i).getText().toString().length()>250){
                            allEds.get(i).setError("Minimum 20 & Maximum 250 characters required.");
                            return;
                        }
                    }
                }

                // Local storage runs before the connection check in submit_format2_data, so the
                // entries stay in the database even with no connection or a failed upload.
                // offline_villageData also deletes the old detail rows, so when details are not
                // required no detail rows remain stored for this village.
                offline_villageData();
                if (!_details){
                    offline_villageDetails();
                }
               submit_format2_data();

            }
        });

        // The header goes into the separate title table, so tbl_addDetails_5_2 holds only data
        // rows and its child indexes match count.
        headerRow();


        // Restores stored answers for the current panchayat, village and indicator 5.2. Query 31
        // fills the total, 32 the paved length and any other query the length to be built. Setting
        // the total clears the paved field through its watcher, so both end up filled only when
        // query 31 is met before 32.
        List<Form2VillageModel> users = myAppDatabase.myDao().getForm2VillageData();

        if (users.size()>0){
            for (int i=0; i<users.size(); i++) {
                if (_gpCode.equals(users.get(i).getGrampanchayat()) && _villageCode.equals(users.get(i).getVillage())
                        && users.get(i).getMonitorableindicator().equals("5.2") ){
                    if (users.get(i).getVillagequery()==31){
                        edtTotalLengthOfInternalRoadsFormat2.setText(users.get(i).getVillagequeryans());
                    }else if (users.get(i).getVillagequery()==32){
                        edtLengthOfInternalRoadsCcBrickTiledFormat2.setText(users.get(i).getVillagequeryans());
                    }else {
                        edtLengthOfInternalRoadsCcBrickTiledToBeConstructedFormat2.setText(users.get(i).getVillagequeryans());

                        // Visibility is set straight from the stored answer, with the same rule as
                        // the third field's watcher: "0" hides the detail table.
                        if (users.get(i).getVillagequeryans().equals("0")){
                            linear_indicator_5_2.setVisibility(View.GONE);
                        }else {
                            linear_indicator_5_2.setVisibility(View.VISIBLE);
                        }

                    }

                }
            }
        }

        // Stored detail texts for this village and indicator are rebuilt as rows. When there are
        // none, one empty row is added, so the table is never empty on open.
        List<Form2DetailModel> users1 = myAppDatabase.myDao().getForm2Details();
        ArrayList<String> _list = new ArrayList<String>();
        if (users1.size()>0){
            boolean insert_more = false;
            for (int i=0; i<users1.size(); i++) {
                if (_gpCode.equals(users1.get(i).getGrampanchayat()) && _villageCode.equals(users1.get(i).getVillage())
                        && users1.get(i).getMonitorableindicator().equals("5.2") ){
                    insert_more = true;
                    _list.add(users1.get(i).getDetails());
                }
            }

            if (insert_more){
                show_details(_list);
            }else {
                addRow();
            }

        }else {
            addRow();
        }
    }

    /**
     * Writes the three length answers as village rows with queries 31, 32 and 33, after deleting
     * every stored detail row and village row for the same panchayat, village and indicator. One
     * model object is reused for the three inserts, changing only the query number and answer.
     */
    private void offline_villageData(){
        Form2VillageModel form2VillageModel = new Form2VillageModel();
        form2VillageModel.setStatecode(_stateCode);
        form2VillageModel.setDistrictcode(_districtCode);
        form2VillageModel.setBlock(_blockCode);
        form2VillageModel.setGrampanchayat(_gpCode);
        form2VillageModel.setVillage(_villageCode);
        form2VillageModel.setDomain(5);
        form2VillageModel.setMonitorableindicator("5.2");
        form2VillageModel.setCreatedby(_userId);

        // A resubmit replaces what is stored for this village and indicator: its detail rows go
        // here and its answer rows in the loop below, before the new ones are written.
        List<Form2DetailModel> details = myAppDatabase.myDao().getForm2Details();
        for (int i = 0; i < details.size(); i++) {
            if (_gpCode.equals(details.get(i).getGrampanchayat()) && _villageCode.equals(details.get(i).getVillage()) && details.get(i).getMonitorableindicator().equals("5.2"))
                myAppDatabase.myDao().deleteForm2DetailsModel(details.get(i));
        }
        List<Form2VillageModel> users = myAppDatabase.myDao().getForm2VillageData();

        if (users.size()>0){
            boolean insert_more = false;
            for (int i=0; i<users.size(); i++) {
                if (_gpCode.equals(users.get(i).getGrampanchayat()) && _villageCode.equals(users.get(i).getVillage())
                        && users.get(i).getMonitorableindicator().equals("5.2") ){
                    myAppDatabase.myDao().deleteForm2VillageModel(users.get(i));
                }
            }
            // The rows stored before for this village and indicator are removed above, so edits
            // made on a later visit are stored as well as sent.
            if (!insert_more){
                // Query numbers map to fields the same way as in the loader in onCreate and in the
                // JSON built by submit_format2_data: 31 is the total, 32 the paved length and 33
                // the length still to build.
                for(int i=31; i<=33; i++){
                    form2VillageModel.setVillagequery(i);
                    if (i==31) {
                        form2VillageModel.setVillagequeryans(edtTotalLengthOfInternalRoadsFormat2.getText().toString().trim());
                    } else if(i==32){
                        form2VillageModel.setVillagequeryans(edtLengthOfInternalRoadsCcBrickTiledFormat2.getText().toString().trim());
                    }else{
                        form2VillageModel.setVillagequeryans(edtLengthOfInternalRoadsCcBrickTiledToBeConstructedFormat2.getText().toString().trim());
                    }
                    myAppDatabase.myDao().addForm2Village(form2VillageModel);
                }
            }
        }else {

            // With no village rows stored at all, the same three answers are inserted directly.
            for(int i=31; i<=33; i++){
                form2VillageModel.setVillagequery(i);
                if (i==31) {
                    form2VillageModel.setVillagequeryans(edtTotalLengthOfInternalRoadsFormat2.getText().toString().trim());
                } else if(i==32){
                    form2VillageModel.setVillagequeryans(edtLengthOfInternalRoadsCcBrickTiledFormat2.getText().toString().trim());
                }else{
                    form2VillageModel.setVillagequeryans(edtLengthOfInternalRoadsCcBrickTiledToBeConstructedFormat2.getText().toString().trim());
                }
                myAppDatabase.myDao().addForm2Village(form2VillageModel);
            }
        }
    }

    /**
     * Stores one detail row per EditText in allEds, each tagged with the location codes, domain 5
     * and indicator 5.2. Texts are stored untrimmed. It is called only when details are required
     * and only after offline_villageData.
     */
    private void offline_villageDetails(){
        Form2DetailModel form2DetailModel = new Form2DetailModel();
        form2DetailModel.setStatecode(_stateCode);
        form2DetailModel.setDistrictcode(_districtCode);
        form2DetailModel.setBlock(_blockCode);
        form2DetailModel.setGrampanchayat(_gpCode);
        form2DetailModel.setVillage(_villageCode);
        form2DetailModel.setDomain(5);
        form2DetailModel.setMonitorableindicator("5.2");

        // Any detail row still found for this village and indicator skips the inserts, so stored
        // rows for it are not added twice.
        List<Form2DetailModel> users = myAppDatabase.myDao().getForm2Details();

        if (users.size()>0){
            boolean insert_more = false;
            for (int i=0; i<users.size(); i++) {
                if (_gpCode.equals(users.get(i).getGrampanchayat()) && _villageCode.equals(users.get(i).getVillage())
                        && users.get(i).getMonitorableindicator().equals("5.2") ){
                    insert_more = true;
                    break;
                }
            }
            // offline_villageData, which runs first, has removed the detail rows stored before.
            // Each edit text becomes one row, in table order.

            if (!insert_more){
                for (int i=0; i<allEds.size(); i++) {
                    form2DetailModel.setDetails(allEds.get(i).getText().toString());
                    myAppDatabase.myDao().addForm2Detail(form2DetailModel);
                }
            }

        }else {

            for (int i=0; i<allEds.size(); i++) {
                form2DetailModel.setDetails(allEds.get(i).getText().toString());
                myAppDatabase.myDao().addForm2Detail(form2DetailModel);
            }
        }
    }

    /**
     * Rebuilds the detail table from stored texts, one row per entry numbered from 1, and leaves
     * count equal to the number of rows. A later addRow then appends after them with the right
     * number; for example, three stored texts give rows 1 to 3 and count 3. The EditTexts built
     * here are appended to allEds but get no input type or filters, unlike those from addRow.
     */
    private void show_details(ArrayList<String> _list){
        tbl_addDetails_5_2.removeAllViews();
        for (int i=0; i<_list.size(); i++){
            TableLayout tableLayout = new TableLayout(this);
            TableLayout.LayoutParams tableRowParams1 = new TableLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tableRowParams1.setMargins(0, 0, 0, 0);
            tableLayout.setLayoutParams(tableRowParams1);
            tableLayout.setGravity(Gravity.CENTER);
            tableLayout.setBackgroundResource(R.drawable.field_bg_border);

            TableRow tr1 = new TableRow(this);
            // A weight sum of 2 split 0.20 to 1.80 gives the number column a tenth of the row
            // width and the text column nine tenths. headerRow and addRow use the same split, so
            // the columns line up.
            tr1.setWeightSum(2f);

            TableRow.LayoutParams param1 = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 0.20f);
            TableRow.LayoutParams param2 = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 1.80f);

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
            tbl_addDetails_5_2.addView(tableLayout, i);

            count = i+1;
        }
    }

    /**
     * Builds the single header row, "SI" over the number column and "Details" over the text
     * column, inside the title table.
     */
    private void headerRow() {
        TableLayout tableLayout = new TableLayout(this);
        TableLayout.LayoutParams tableRowParams1 = new TableLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tableRowParams1.setMargins(0, 0, 0, 0);
        tableLayout.setLayoutParams(tableRowParams1);
        tableLayout.setGravity(Gravity.CENTER);

        TableRow tr1 = new TableRow(this);
        tr1.setWeightSum(2f);

        TableRow.LayoutParams param1 = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 0.20f);
        TableRow.LayoutParams param2 = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 1.80f);

        TextView tv1 = new TextView(this);
        tv1.setPadding(20, 20, 20, 20);
        tv1.setGravity(Gravity.CENTER);
        tv1.setTextColor(Color.WHITE);
        tv1.setBackgroundResource(R.drawable.field_bg_border);
        tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen._12ssp));
        // Setting a background colour replaces the border drawable set above, since both set the
        // same view background.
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

        tbl_addDetails_5_2_title.addView(tableLayout);
    }

    /**
     * Appends one empty detail row at index count, numbered count + 1, and adds its EditText to
     * allEds. Example: with two rows count is 2, so the new row shows 3, goes in at index 2, and
     * count becomes 3.
     */
    private void addRow() {
        TableLayout tableLayout = new TableLayout(this);
        TableLayout.LayoutParams tableRowParams1 = new TableLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tableRowParams1.setMargins(0, 0, 0, 0);
        tableLayout.setLayoutParams(tableRowParams1);
        tableLayout.setGravity(Gravity.CENTER);
        tableLayout.setBackgroundResource(R.drawable.field_bg_border);


        TableRow tr1 = new TableRow(this);
        tr1.setWeightSum(2f);

        TableRow.LayoutParams param1 = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 0.20f);
        TableRow.LayoutParams param2 = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 1.80f);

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
        // Two filters run on every edit. The first strips anything but letters, digits, commas and
        // spaces from the inserted text, so pasting "Road-1 (east)" yields "Road1 east". The
        // second caps the field at 250 characters, the same upper limit the submit check applies.
        tv2.setFilters(new InputFilter[] {
                new InputFilter() {

                    @Override
                    public CharSequence filter(CharSequence src, int start,
                                               int end, Spanned dst, int dstart, int dend) {
                        // An empty insertion is a deletion and passes through unchanged.
                        if(src.toString().length()==0) return src;
                        if(getResources().getString(R.string.abc_comma).contains(""+src.charAt(end-1))){
                            String extract = src.toString().replaceAll("[^a-zA-Z0-9, ]+", "");
                            return extract;
                        }
                        String extract = src.toString().replaceAll("[^a-zA-Z0-9, ]+", "");
                        return extract;
                    }
                } ,new InputFilter.LengthFilter(250)
        });
        tv2.setLayoutParams(param2);

        /*Add textviews to row.*/
        tr1.addView(tv1);
        tr1.addView(tv2);
        tableLayout.addView(tr1);
        /* Add row to TableLayout.*/

        tbl_addDetails_5_2.addView(tableLayout, count);

        // count rises only after the row is in the table, so it again equals the number of data
        // rows.
        count++;
    }

    /**
     * Sends the answers only when a connection is found; otherwise it shows the no-internet dialog
     * and sends nothing, leaving just the local copy saved beforehand. The progress dialog ignores
     * outside touches until the call ends.
     */
    private void submit_format2_data() {
        if (DetectConnection.checkInternetConnection(this)) {
            final ProgressDialog progressDialog;
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Please Wait...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();

            try {
                JSONObject jsonObject = new JSONObject();

                try {
                    // Missing codes are sent as empty strings rather than omitted.
                    jsonObject.put("statecode", TextUtils.isEmpty(_stateCode) ? "" : _stateCode);
                    jsonObject.put("districtcode", TextUtils.isEmpty(_districtCode) ? "" : _districtCode);
                    jsonObject.put("blockcode", TextUtils.isEmpty(_blockCode) ? "" : _blockCode);
                    jsonObject.put("grampanchayat", TextUtils.isEmpty(_gpCode) ? "" : _gpCode);
                    jsonObject.put("village", TextUtils.isEmpty(_villageCode) ? "" : _villageCode);
                    jsonObject.put("createdby", TextUtils.isEmpty(_userId) ? "" : _userId);
                    jsonObject.put("domain", "5");
                    jsonObject.put("monitorableIndicator", "5.2");
                    // detailStatus is "No" when nothing remains to be built and "Yes" when detail
                    // rows follow.
                    jsonObject.put("detailStatus", _details ? "No" : "Yes");

                    //Village Details

                    JSONArray dataArray1 = new JSONArray();

                    // The village-level answers use the same query numbers 31 to 33 as the stored
                    // rows. They are sent untrimmed here, while the stored copies are trimmed.
                    try {

                        JSONObject jsonObject1 = new JSONObject();
                        jsonObject1.put("villageQuery", "31");
                        jsonObject1.put("villageQueryAns", edtTotalLengthOfInternalRoadsFormat2.getText().toString());
                        dataArray1.put(jsonObject1);

                        jsonObject1 = new JSONObject();
                        jsonObject1.put("villageQuery", "32");
                        jsonObject1.put("villageQueryAns", edtLengthOfInternalRoadsCcBrickTiledFormat2.getText().toString());
                        dataArray1.put(jsonObject1);

                        jsonObject1 = new JSONObject();
                        jsonObject1.put("villageQuery", "33");
                        jsonObject1.put("villageQueryAns",edtLengthOfInternalRoadsCcBrickTiledToBeConstructedFormat2.getText().toString());
                        dataArray1.put(jsonObject1);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        jsonObject.put("format_2_village_level_data", dataArray1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    //Village Details Level
                    JSONArray dataArray2 = new JSONArray();
                    // When no details are required, the array holds one object whose details value
                    // is "None". Otherwise it holds one object per detail row, in table order.
                    if (_details){

                        JSONObject jsonObject2 = new JSONObject();

                        try {
                            jsonObject2.put("details", "None");
                            dataArray2.put(jsonObject2);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }else{

                        for (int i = 0; i<allEds.size(); i++){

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
                        // The JSON is serialized, parsed again and serialized once more into a
                        // UTF-8 JSON request body. A parse failure here leaves the body null.
                        myreqbody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), (new JSONObject(String.valueOf(jsonObject))).toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Lenient Gson accepts response JSON that strict parsing would reject. A new
                    // Retrofit client is built for each submit, using the base URL from
                    // AppConstantForJava.
                    Gson gson = new GsonBuilder()
                            .setLenient()
                            .create();
                    Retrofit retrofit = new Retrofit.Builder()
                            .baseUrl(AppConstantForJava.JAVA_BASE_URL)
                            .addConverterFactory(GsonConverterFactory.create(gson))
                            .build();
                    APIInterface service = retrofit.create(APIInterface.class);

                    Call<CommonResponse> arrayListCall = service.upload_form2_data(myreqbody);
                    // enqueue runs the request off the main thread and delivers both callbacks on
                    // the main thread on Android, so the toasts and finish below touch the UI
                    // directly.
                    arrayListCall.enqueue(new Callback<CommonResponse>() {
                        @Override
                        public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {

                            int statusCode = response.code();
                            progressDialog.dismiss();

                            // Only status 200 counts as success: the server's message is shown and
                            // the screen closes. Any other code keeps the screen open with a
                            // generic message, so the form can be submitted again.
                            if (statusCode == 200) {
                                Toast.makeText(format_2_domain_5_2.this, response.body().getResponse(), Toast.LENGTH_SHORT).show();
                                finish();
                            } else {
                                Toast.makeText(format_2_domain_5_2.this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<CommonResponse> call, Throwable t) {
                            progressDialog.dismiss();
                            Timber.i("onFailure : " + t.getMessage());
                            Toast.makeText(format_2_domain_5_2.this, getResources().getString(R.string.msg_temporarily_unavailable), Toast.LENGTH_SHORT).show();
                        }
                    });


                } catch (JSONException e) {
                    // A JSON error while building the request dismisses the dialog and shows the
                    // generic error, and no call is made.
                    progressDialog.dismiss();
                    Toast.makeText(format_2_domain_5_2.this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            } catch (Exception e) {
                progressDialog.dismiss();
                e.printStackTrace();
                Toast.makeText(format_2_domain_5_2.this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
            }
        } else {
            promptInternetConnect();
        }
    }

    /**
     * With setCancelable(false), the back key does not close this notice; only the OK button does.
     */
    private void promptInternetConnect() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setTitle(R.string.title_alert_no_intenet);
        builder.setCancelable(false);
        builder.setMessage(R.string.msg_alert_no_internet);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        android.app.AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        // Closes the database opened in onCreate before the activity is torn down.
        myAppDatabase.close();
        super.onDestroy();
    }
}
