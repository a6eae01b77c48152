/*
 * Collects three counts and a list of names for monitorable indicator 4.3 of domain 4 for one
 * household, stores them in the local Room table and uploads them. Two text watchers keep the
 * third count equal to the first minus the second, and rebuild one name row for each unit of that
 * difference, so the name fields track the counts. On open, rows saved earlier for the same GP
 * code, village code and hh_no_addr value are read back into the fields, which runs the same
 * watchers. Submitting validates the fields, replaces the household's local rows and then posts
 * the answers. Only an HTTP 200 reply removes those rows and closes the screen.
 */
package com.example.pmagy_ng.Format3a_domain4;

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
 * Holds the screen's views, the location and user values read from preferences, and the open
 * database. Every DAO call here runs synchronously on the main thread, including those inside the
 * upload callback.
 */
public class Format3a_domain4_3 extends AppCompatActivity {
    /**
     * The three particular sections are shown when field 1 gets a non-zero value within its limit
     * and hidden when field 1 is cleared. The zero case leaves their visibility as it was.
     */
    private LinearLayout linearDomain12Particulars,linearDomain13Particulars,linearDomain14Particulars,linearDomain131Particulars;
    /**
     * Field 1 is the first count, field 2 a part of it, and field 3 the remainder that the
     * watchers fill in. They are stored and sent as query numbers 70, 71 and 72.
     */
    private EditText edt_format3a_domain_4_3_status_1 , edt_format3a_domain_4_3_status_2 , edt_format3a_domain_4_3_status_3 ;
    private TableLayout tblEdtNameChildrens610Yrs;
    /**
     * Name fields in display order: index i is the row numbered i + 1. The save, the upload and
     * the restore all read or fill by this index, so the list must change only through
     * childrens_6_10_yrs or be cleared together with the table's views.
     */
    List<EditText> allEds_children = new ArrayList<EditText>();
    private String _userId=null;
    /**
     * Read once from preferences in theview. _houseHold is parsed as the upper bound for field 1,
     * and the GP code, the village code and the stored hh_no_addr value together pick out this
     * household's rows.
     */
    private String _stateCode=null,_districtCode=null,_blockCode=null,_gpCode=null,_villageCode=null,_houseHold=null;
    private Button format3a_domain_4_3_submit_btn;
    /**
     * Opened in theview and closed in onDestroy.
     */
    private MyAppDatabase myAppDatabase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_format3a_domain4_3);

        // Wires the views, listeners and restore in one pass. It must run after setContentView so
        // that findViewById finds the layout's views.
        theview();
    }

    @Override
    protected void onDestroy() {
        // Releases the Room database opened in theview before the activity goes away.
        myAppDatabase.close();
        super.onDestroy();
    }

    private void theview() {

        // Main-thread queries are allowed because every DAO call in this class is made
        // synchronously from UI callbacks.
        myAppDatabase = Room.databaseBuilder(this , MyAppDatabase.class,"userdb").allowMainThreadQueries().build();
        tblEdtNameChildrens610Yrs = findViewById(R.id.tbl_edt_name_childrens_6_10_yrs);
        linearDomain131Particulars = findViewById(R.id.linear_domain_1_3_1_particulars);
        edt_format3a_domain_4_3_status_1 = findViewById(R.id.edt_format3a_domain_4_3_status_1);
        linearDomain12Particulars = findViewById(R.id.linear_domain_1_2_particulars);
        edt_format3a_domain_4_3_status_2 = findViewById(R.id.edt_format3a_domain_4_3_status_2);
        linearDomain13Particulars = findViewById(R.id.linear_domain_1_3_particulars);
        edt_format3a_domain_4_3_status_3 = findViewById(R.id.edt_format3a_domain_4_3_status_3);
        linearDomain14Particulars = findViewById(R.id.linear_domain_1_4_particulars);
        format3a_domain_4_3_submit_btn = findViewById(R.id.format3a_domain_4_3_submit_btn);

        // Mode 0 is private mode, and each missing key reads as an empty string.
        SharedPreferences pref = getApplicationContext().getSharedPreferences("pmagy", 0);
        _userId = pref.getString("UserId", "");
        _stateCode = pref.getString("StateCode", "");
        _districtCode = pref.getString("DistrictCode", "");
        _blockCode = pref.getString("form3a_blockcode", "");
        _gpCode = pref.getString("form3a_gpcode", "");
        _villageCode = pref.getString("form3a_villagecode", "");
        _houseHold = pref.getString("form3a_houseHold", "");

        // Watcher on field 1. Setting field 1 from code, as the restore does, also runs this
        // watcher. Its setText calls on field 2 in turn run field 2's watcher, so the two cascade.
        edt_format3a_domain_4_3_status_1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                if(editable.length()>0){

                    // Example with _houseHold "5": typing 7 shows the toast and clears the field,
                    // which re-enters this watcher with empty text and hides the sections. Typing
                    // 0 takes the zero branch, and typing 3 takes the last branch.
                    int total_households = Integer.parseInt(edt_format3a_domain_4_3_status_1.getText().toString());

                    if (total_households>Integer.parseInt(_houseHold)) {
                        Toast.makeText(Format3a_domain4_3.this, "This can not be greater than the No. of persons in the household", Toast.LENGTH_LONG).show();
                        edt_format3a_domain_4_3_status_1.setText("");
                    } else if (total_households==0) {

                        // With zero, no name rows are possible. Setting field 2 to "0" runs field
                        // 2's watcher with 0 minus 0, which writes "0" to field 3 again and clears
                        // the rows, so field 3 ends at "0".
                        tblEdtNameChildrens610Yrs.removeAllViews();
                        allEds_children.clear();
                        edt_format3a_domain_4_3_status_2.setText("0");
                        edt_format3a_domain_4_3_status_3.setText("0");

                    } else {
                        // set EditText empty
                        edt_format3a_domain_4_3_status_2.setText("");
                        edt_format3a_domain_4_3_status_3.setText("");

                        //While the form visible
                        linearDomain12Particulars.setVisibility(View.VISIBLE);
                        linearDomain13Particulars.setVisibility(View.VISIBLE);
                        linearDomain14Particulars.setVisibility(View.VISIBLE);

                        if (TextUtils.isEmpty(edt_format3a_domain_4_3_status_2.getText().toString())) {

                        } else {

                            int house_hold_has_toilet = Integer.parseInt(edt_format3a_domain_4_3_status_2.getText().toString());
                            int house_hold_have_not_toilet = total_households - house_hold_has_toilet;

                            edt_format3a_domain_4_3_status_3.setText(String.valueOf(house_hold_have_not_toilet));

                            if (house_hold_has_toilet > total_households) {
                                edt_format3a_domain_4_3_status_2.setText("");
                                tblEdtNameChildrens610Yrs.removeAllViews();
                                allEds_children.clear();
                            } else if (house_hold_has_toilet == total_households) {
                                tblEdtNameChildrens610Yrs.removeAllViews();
                                allEds_children.clear();
                            } else {
                                childrens_6_10_yrs(house_hold_have_not_toilet);
                            }

                        }
                    }
                }
                else {

                    //while form gone
                    linearDomain12Particulars.setVisibility(View.GONE);
                    linearDomain13Particulars.setVisibility(View.GONE);
                    linearDomain14Particulars.setVisibility(View.GONE);

                    edt_format3a_domain_4_3_status_3.setText("");
                    tblEdtNameChildrens610Yrs.removeAllViews();
                    allEds_children.clear();

                }
            }
        });


        // Watcher on field 2; it derives field 3 and sizes the name rows.
        edt_format3a_domain_4_3_status_2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                if(editable.length()>0){

                    // Field 2 cannot be entered before field 1. Clearing it here re-enters this
                    // watcher with empty text.
                    if(TextUtils.isEmpty(edt_format3a_domain_4_3_status_1.getText().toString())){
                        edt_format3a_domain_4_3_status_2.setText("");
                        Toast.makeText(Format3a_domain4_3.this,"Total of SL No 1 not found",Toast.LENGTH_SHORT).show();
                    }else {
                        int tot_of_sl_1 = Integer.parseInt(edt_format3a_domain_4_3_status_1.getText().toString());
                        int tot_of_sl_2 = Integer.parseInt(edt_format3a_domain_4_3_status_2.getText().toString());
                        // Example: field 1 = 5 and field 2 = 3 give field 3 = 2 and two name rows.
                        // Field 2 = 5 gives 0 and no rows. Field 2 = 6 first writes "-1"; the
                        // branch below then clears field 2, and the re-entered watcher blanks
                        // field 3.
                        int tot_of_sl_3 = tot_of_sl_1 - tot_of_sl_2;

                        edt_format3a_domain_4_3_status_3.setText(String.valueOf(tot_of_sl_3));

                        if(tot_of_sl_2>tot_of_sl_1){
                            Toast.makeText(Format3a_domain4_3.this,"Total of SL No 2 can not be greater than SL No 1",Toast.LENGTH_SHORT).show();

                            edt_format3a_domain_4_3_status_2.setText("");
                            tblEdtNameChildrens610Yrs.removeAllViews();
                            allEds_children.clear();

                        }else if(tot_of_sl_2==tot_of_sl_1){

                            tblEdtNameChildrens610Yrs.removeAllViews();
                            allEds_children.clear();

                        }else {

                            // The rows are rebuilt from scratch, so names typed earlier are lost
                            // whenever field 2 changes to a smaller value than field 1.
                            childrens_6_10_yrs(tot_of_sl_3);
                        }
                    }
                }
                else {

                    // With field 2 empty there is no remainder, so field 3 and the rows are
                    // cleared.
                    edt_format3a_domain_4_3_status_3.setText("");
                    tblEdtNameChildrens610Yrs.removeAllViews();
                    allEds_children.clear();
                }
            }
        });

        // Checks the three counts in order and stops at the first empty one, then checks every
        // name row. Only when all pass does it save locally and upload.
        format3a_domain_4_3_submit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(edt_format3a_domain_4_3_status_1.getText().toString().trim())){
                    edt_format3a_domain_4_3_status_1.setError("Please fill out this field");
                    return;
                }else if (TextUtils.isEmpty(edt_format3a_domain_4_3_status_2.getText().toString().trim())){
                    edt_format3a_domain_4_3_status_2.setError("Please fill out this field");
                    return;
                }else if (TextUtils.isEmpty(edt_format3a_domain_4_3_status_3.getText().toString().trim())){
                    edt_format3a_domain_4_3_status_3.setError("Please fill out this field");
                    return;
                }else {

                    for (int i = 0; i < allEds_children.size(); i++) {

                        // The emptiness test trims the text, but the 2–50 length test counts the
                        // raw text, so leading or trailing spaces count toward the length.
                        if (allEds_children.get(i).getText().toString().trim().length()==0){
                            allEds_children.get(i).setError("Please fill out this field");
                            return;
                        }else if (allEds_children.get(i).getText().toString().length()<2 || allEds_children.get(i).getText().toString().length()>50){
                            allEds_children.get(i).setError("Minimum 2 & Maximum 50 characters required.");
                            return;
                        }
                    }

                    // The local save comes first, so if the device is offline or the upload fails,
                    // the answers stay in Room and are restored the next time the screen opens.
                    offline_villageData();
                    submit_format3a_data();

                }
            }
        });

        // Restore: each stored row for this household and indicator 4.3 sets one field according
        // to its query number.
        List<Form3aVillageModel> users = myAppDatabase.myDao().getForm3aVillageData();

        if (users.size()>0) {

            for (int i = 0; i < users.size(); i++) {

                // A row belongs to this screen when its GP code, village code, indicator "4.3" and
                // hh_no_addr all match the current values.
                if (_gpCode.equals(users.get(i).getGpcode()) && _villageCode.equals(users.get(i).getVillageid()) && users.get(i).getMonitorableindicator().equals("4.3") && users.get(i).getHh_no_addr().equals(Paper.book().read("hh_no_addr").toString())) {

                    if (users.get(i).getVillageQuery()==70) {
                        // Setting field 1 runs its watcher, which blanks fields 2 and 3. Query 71
                        // must therefore be applied after 70 for its value to remain.
                        edt_format3a_domain_4_3_status_1.setText(users.get(i).getVillageQueryAns());
                    }

                    if (users.get(i).getVillageQuery()==71) {
                        // This runs field 2's watcher, which computes field 3 and builds the name
                        // rows that query 73 fills. Field 3's stored value then overwrites the
                        // computed one.
                        edt_format3a_domain_4_3_status_2.setText(users.get(i).getVillageQueryAns());
                    }

                    if (users.get(i).getVillageQuery()==72) {
                        edt_format3a_domain_4_3_status_3.setText(users.get(i).getVillageQueryAns());
                    }

                    if (users.get(i).getVillageQuery()==73) {

                        // Names were joined with "@_#" when saved. For example, "Ram@_#Sita"
                        // splits into two parts that fill rows 0 and 1. This relies on an earlier
                        // query 71 having built at least as many rows as there are parts.
                        String[] separated = Objects.requireNonNull(users.get(i).getVillageQueryAns()).split("@_#");
                        for (int j1 = 0; j1<separated.length; j1++){
                            allEds_children.get(j1).setText(separated[j1]);
                        }
                    }
                }
            }
        }

    }

    /**
     * Writes the current answers to Room as one row per query number for this household and
     * indicator 4.3, after deleting that household's previous rows.
     */
    private void offline_villageData() {
        // One model carries the shared location, household and creator values. It is reused for
        // each insert, with only the query number and answer changed.
        Form3aVillageModel form3aVillageModel = new Form3aVillageModel();
        form3aVillageModel.setStatecode(_stateCode);
        form3aVillageModel.setDistrictcode(_districtCode);
        form3aVillageModel.setBlockcode(_blockCode);
        form3aVillageModel.setGpcode(_gpCode);
        form3aVillageModel.setVillageid(_villageCode);
        form3aVillageModel.setDomain(4);
        form3aVillageModel.setMonitorableindicator("4.3");
        // Household details come from Paper storage, and a missing key stores an empty string.
        form3aVillageModel.setHh_no_addr(Paper.book().exist("hh_no_addr")?Paper.book().read("hh_no_addr",""):"");
        form3aVillageModel.setHh_head(Paper.book().exist("hh_head")?Paper.book().read("hh_head",""):"");
        form3aVillageModel.setHh_members(Paper.book().exist("hh_members")?Paper.book().read("hh_members",""):"");
        form3aVillageModel.setHh_mo(Paper.book().exist("hh_mo")?Paper.book().read("hh_mo",""):"");
        form3aVillageModel.setCategory(Paper.book().exist("category")?Paper.book().read("category",""):"");
        form3aVillageModel.setCreatedby(_userId);

        // Rows this household already has for indicator 4.3 are deleted first, so the new answers
        // replace the earlier saved ones.
        boolean insert_more = false;
        List<Form3aVillageModel> users = myAppDatabase.myDao().getForm3aVillageData();

        if (users.size()>0) {

            for (int i = 0; i < users.size(); i++) {

                if (_gpCode.equals(users.get(i).getGpcode()) && _villageCode.equals(users.get(i).getVillageid()) && users.get(i).getMonitorableindicator().equals("4.3") && users.get(i).getHh_no_addr().equals(Paper.book().read("hh_no_addr").toString())) {
                    Form3aVillageModel oldModel = new Form3aVillageModel();
                    oldModel.setId(users.get(i).getId());
                    // Rows are deleted by id; only the id is set on the model passed to the DAO.
                    myAppDatabase.myDao().deleteForm3aVillageModel(oldModel);
                }
            }
        }

        if (!insert_more) {

            form3aVillageModel.setVillageQuery(70);
            form3aVillageModel.setVillageQueryAns(edt_format3a_domain_4_3_status_1.getText().toString());
            myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);

            form3aVillageModel.setVillageQuery(71);
            form3aVillageModel.setVillageQueryAns(edt_format3a_domain_4_3_status_2.getText().toString());
            myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);

            form3aVillageModel.setVillageQuery(72);
            form3aVillageModel.setVillageQueryAns(edt_format3a_domain_4_3_status_3.getText().toString());
            myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);


            // Names are stored only when field 3 is non-zero, which matches the zero case where no
            // rows exist. Field 3 must hold an integer here; the submit checks have already made
            // sure it is not empty.
            if (Integer.parseInt(edt_format3a_domain_4_3_status_3.getText().toString())!=0) {

                form3aVillageModel.setVillageQuery(73);

                // The names are joined with "@_#" rather than commas so that the restore can split
                // them back. For example, rows "Ram" and "Sita" give "Ram@_#Sita".
                StringBuilder stringBuilder = new StringBuilder();
                for(int i = 0; i<allEds_children.size();i++){
                    if (i==0){
                        stringBuilder.append(allEds_children.get(i).getText().toString());
                    }else {
                        stringBuilder.append("@_#").append(allEds_children.get(i).getText().toString());
                    }
                }
                form3aVillageModel.setVillageQueryAns(stringBuilder.toString());
                myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);

            }

        }
    }

    /**
     * Replaces the name table with no_of_rows fresh rows. Each row is a bordered TableLayout
     * holding one TableRow with a serial number and a name field, and the previous fields and
     * their text are discarded.
     */
    private void childrens_6_10_yrs(int no_of_rows) {
        tblEdtNameChildrens610Yrs.removeAllViews();
        allEds_children.clear(); //clear all ed

        for (int i = 0; i < no_of_rows; i++) {

            TableLayout tableLayout = new TableLayout(this);
            TableLayout.LayoutParams tableRowParams1 = new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT);
            tableRowParams1.setMargins(0, 0, 0, 0);

            tableLayout.setLayoutParams(tableRowParams1);
            tableLayout.setGravity(Gravity.CENTER);
            tableLayout.setBackgroundResource(R.drawable.field_bg_border);

            // set the first row

            TableRow tr1 = new TableRow(this);
            // Weights 0.5 and 1.5 out of 2 give the number cell a quarter of the width and the
            // name field three quarters. Both widths are 0, so the weights decide them.
            tr1.setWeightSum(2);

            TableRow.LayoutParams param1 = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 0.5f);
            TableRow.LayoutParams param2 = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 1.5f);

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
            // Each field is added to the list as its row is built, so its list index equals its
            // row number minus one.
            allEds_children.add(tv2);
            tv2.setGravity(Gravity.CENTER);
            tv2.setPadding(20, 20, 20, 20);
            tv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen._12ssp));
            tv2.setTextColor(Color.BLACK);
            tv2.setBackgroundResource(R.drawable.field_bg_border);
            tv2.setInputType(InputType.TYPE_CLASS_TEXT);
            // The custom filter strips every character that is not an ASCII letter or a space from
            // inserted text. Empty input, as from a deletion, passes unchanged, and both branches
            // below return the same result. The length filter caps a name at 50 characters, the
            // same upper bound the submit check enforces.
            tv2.setFilters(new InputFilter[] {new InputFilter() {
                public CharSequence filter(CharSequence src, int start, int end, Spanned dst, int dstart, int dend) {
                    if(src.toString().length()==0){

                        return src;
                    }else {

                        if (getResources().getString(R.string.abc_space).contains(""+src.charAt(end-1))) {
                            String editTextInput = src.toString().replaceAll("[^a-zA-Z ]+","");
                            return editTextInput;
                        } else {
                            String editTextInput = src.toString().replaceAll("[^a-zA-Z ]+", "");
                            return editTextInput;
                        }

                    }

                }
            }
                    ,new InputFilter.LengthFilter(50)
            });
            tv2.setLayoutParams(param2);

            tr1.addView(tv1);
            tr1.addView(tv2);

            tableLayout.addView(tr1);

            // Each row is inserted at index i, which equals the current child count because the
            // table was emptied at the start.
            tblEdtNameChildrens610Yrs.addView(tableLayout, i);
        }
    }

    /**
     * Uploads the answers when a connection is detected and otherwise shows a notice. In both
     * cases the local rows saved just before stay in Room until a successful reply.
     */
    private void submit_format3a_data() {

        if (DetectConnection.checkInternetConnection(Format3a_domain4_3.this)) {

            final ProgressDialog progressDialog = new ProgressDialog(Format3a_domain4_3.this);
            progressDialog.setMessage("Please Wait...");
            // Touching outside does not close the dialog. The callbacks and the catch blocks below
            // dismiss it.
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();

            try {

                JSONObject jsonObject = new JSONObject();

                try {

                    // Empty location values are sent as empty strings. The household fields follow
                    // the same Paper rule as the local save.
                    jsonObject.put("statecode", TextUtils.isEmpty(_stateCode) ? "" : _stateCode);
                    jsonObject.put("districtcode", TextUtils.isEmpty(_districtCode) ? "" : _districtCode);
                    jsonObject.put("blockcode", TextUtils.isEmpty(_blockCode) ? "" : _blockCode);
                    jsonObject.put("gpcode", TextUtils.isEmpty(_gpCode) ? "" : _gpCode);
                    jsonObject.put("villagecode", TextUtils.isEmpty(_villageCode) ? "" : _villageCode);
                    jsonObject.put("createdby", TextUtils.isEmpty(_userId) ? "" : _userId);
                    jsonObject.put("domain", "4");
                    jsonObject.put("hh_details", "No");
                    jsonObject.put("hh_no_addr", Paper.book().exist("hh_no_addr")?Paper.book().read("hh_no_addr",""):"");
                    jsonObject.put("hh_head", Paper.book().exist("hh_head")?Paper.book().read("hh_head",""):"");
                    jsonObject.put("hh_members", Paper.book().exist("hh_members")?Paper.book().read("hh_members",""):"");
                    jsonObject.put("hh_mo", Paper.book().exist("hh_mo")?Paper.book().read("hh_mo",""):"");
                    jsonObject.put("category", Paper.book().exist("category")?Paper.book().read("category",""):"");
                    jsonObject.put("monitorableindicator", "4.3");

                    // Each answer becomes an object with its query number and trimmed text in the
                    // format_3_details array.
                    JSONArray dataArray1 = new JSONArray();

                    try {

                        JSONObject jsonObject1 = new JSONObject();
                        jsonObject1.put("villageQuery", "70");
                        jsonObject1.put("villageQueryAns", edt_format3a_domain_4_3_status_1.getText().toString().trim());
                        dataArray1.put(jsonObject1);

                        jsonObject1 = new JSONObject();
                        jsonObject1.put("villageQuery", "71");
                        jsonObject1.put("villageQueryAns", edt_format3a_domain_4_3_status_2.getText().toString().trim());
                        dataArray1.put(jsonObject1);

                        jsonObject1 = new JSONObject();
                        jsonObject1.put("villageQuery", "72");
                        jsonObject1.put("villageQueryAns", edt_format3a_domain_4_3_status_3.getText().toString().trim());
                        dataArray1.put(jsonObject1);

                        // Names are joined with commas for the server, unlike the "@_#" used
                        // locally. For example, "Ram" and "Sita" give "Ram,Sita".
                        StringBuilder name_of_children_household = new StringBuilder();
                        for (int i = 0; i < allEds_children.size(); i++) {
                            if (i == 0) {
                                name_of_children_household = new StringBuilder(allEds_children.get(i).getText().toString());
                            } else {
                                name_of_children_household.append(",").append(allEds_children.get(i).getText().toString());
                            }
                        }

                        // Query 73 is sent only when name rows exist, so a zero remainder sends
                        // only 70 to 72.
                        if (allEds_children.size()>0) {
                            jsonObject1 = new JSONObject();
                            jsonObject1.put("villageQuery", "73");
                            jsonObject1.put("villageQueryAns", name_of_children_household.toString());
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

                    RequestBody myreqbody = null;
                    try {
                        // The JSON is serialised, parsed again and serialised once more before it
                        // becomes the UTF-8 request body.
                        myreqbody = RequestBody.create(
                                MediaType.parse("application/json; charset=utf-8"),
                                (new JSONObject(String.valueOf(jsonObject)).toString()));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    Gson gson = new GsonBuilder().setLenient().create();
                    // A new client is built for each upload against the configured base URL, with
                    // a lenient Gson converter for the reply.
                    Retrofit retrofit = new Retrofit.Builder()
                            .baseUrl(AppConstantForJava.JAVA_BASE_URL)
                            .addConverterFactory(GsonConverterFactory.create(gson))
                            .build();
                    APIInterface service = retrofit.create(APIInterface.class);
                    Call<CommonResponse> arrayListCall = service.upload_form3a_data(myreqbody);
                    arrayListCall.enqueue(new Callback<CommonResponse>() {
                        @Override
                        public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {

                            int statusCode = response.code(); //the http status code of the response..use this for ur decisions
                            progressDialog.dismiss();
                            // Only HTTP 200 counts as success. Any other code shows a generic
                            // message and keeps the local rows.
                            if (statusCode == 200) {

                                // The server's response text is shown in the toast.
                                Toast.makeText(Format3a_domain4_3.this, response.body().getResponse(), Toast.LENGTH_SHORT).show();

                                // Only this household's rows for indicator 4.3 are deleted by id.
                                List<Form3aVillageModel> form3alist = myAppDatabase.myDao().getForm3aVillageData();

                                //clear this household's data from the room
                                for (int i = 0; i < form3alist.size(); i++) {

                                    // Matches the same GP code, village code, indicator and
                                    // hh_no_addr value that the save wrote, so other households'
                                    // pending rows stay in Room.
                                    if (_gpCode.equals(form3alist.get(i).getGpcode()) && _villageCode.equals(form3alist.get(i).getVillageid()) && "4.3".equals(form3alist.get(i).getMonitorableindicator()) && Paper.book().read("hh_no_addr", "").equals(form3alist.get(i).getHh_no_addr())) {
                                        Form3aVillageModel form3aVillageModel = new Form3aVillageModel();
                                        form3aVillageModel.setId(form3alist.get(i).getId());
                                        myAppDatabase.myDao().deleteForm3aVillageModel(form3aVillageModel);
                                    }
                                }

                                // The screen closes only after a successful upload. Otherwise the
                                // user stays on the screen with the answers in place.
                                finish();

                            } else {

                                Toast.makeText(Format3a_domain4_3.this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
                            }

                        }

                        @Override
                        public void onFailure(Call<CommonResponse> call, Throwable t) {
                            // On a network or conversion failure, the message is logged, a notice
                            // is shown and the local rows are kept.
                            progressDialog.dismiss();
                            Timber.i("onFailure : " + t.getMessage());
                            Toast.makeText(Format3a_domain4_3.this, getResources().getString(R.string.msg_temporarily_unavailable), Toast.LENGTH_SHORT).show();

                        }
                    });

                } catch (JSONException e) {

                    progressDialog.dismiss();
                    Toast.makeText(Format3a_domain4_3.this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }

            } catch (Exception e) {

                progressDialog.dismiss();
                e.printStackTrace();
                Toast.makeText(Format3a_domain4_3.this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
            }
        } else {
            promptInternetConnect();
        }
    }

    /**
     * Shown when no connection is detected. It can be closed only with OK, which just dismisses it
     * and leaves the screen and its saved answers unchanged.
     */
    private void promptInternetConnect() {
        AlertDialog.Builder builder = new AlertDialog.Builder(Format3a_domain4_3.this);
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
