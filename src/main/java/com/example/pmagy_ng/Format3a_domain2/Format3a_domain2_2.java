/*
 * Collects one household's answers for monitorable indicator 2.2 of domain 2: a total in field 1,
 * a count in field 2, field 3 computed as field 1 minus field 2, and one name row for each unit of
 * field 3. Text watchers on fields 1 and 2 keep field 3 and the dynamic name table in step. On
 * open, the activity refills the fields from Room rows that match the gp, the village, the
 * indicator and the household address held in Paper. Submitting validates every field, rewrites
 * this household's local Room rows, and then, when a connection is available, posts the same
 * answers as JSON through Retrofit and closes on HTTP 200.
 */
package com.example.pmagy_ng.Format3a_domain2;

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
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import timber.log.Timber;

public class Format3a_domain2_2 extends AppCompatActivity {

    /**
     * Section containers. The field 1 watcher shows the last three when field 1 has a nonzero
     * total and hides them when field 1 is emptied.
     */
    private LinearLayout linearDomain131Particulars,linearDomain12Particulars,linearDomain13Particulars,linearDomain14Particulars;
    /**
     * Field 1 is the total, field 2 is the part subtracted from it, and field 3 is filled in by
     * the watchers as the difference. Field 3 has no watcher of its own, so setting its text
     * starts no further updates.
     */
    private EditText edtFormat3aDomain22Status1,edtFormat3aDomain22Status2,edtFormat3aDomain22Status3;
    private Button format3aDomain22SubmitBtn;
    private TableLayout tblEdtNameChildrens1113Yrs;
    /**
     * Holds the name EditTexts in the same order as the rows in the name table. childrens_6_10_yrs
     * rebuilds it, and submit validation, the local save and the restore step all read or write it
     * by index.
     */
    List<EditText> allEds_children = new ArrayList<>();
    /**
     * Location and user identifiers are read from the "pmagy" preferences in theview. _houseHold
     * is kept as a string and parsed as the upper limit for field 1.
     */
    private String _userId = null, _stateCode = null, _districtCode = null, _blockCode = null,_gpCode = null,
            _villageCode = null,_houseHold = null;
    /**
     * Opened in theview and closed in onDestroy. Every DAO call in this class goes through this
     * instance.
     */
    private MyAppDatabase myAppDatabase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_format3a_domain2_2);

        // Binds views, loads identifiers, attaches the watchers and the submit handler, and then
        // restores saved answers. The restore has to come after the watchers are attached, because
        // it relies on them to rebuild the name rows.
        theview();

    }

    @Override
    protected void onDestroy() {
        // Closes the database built in theview, so the open connection does not outlive the
        // activity.
        if (myAppDatabase != null) {
            myAppDatabase.close();
        }
        super.onDestroy();
    }

    private void theview() {
        // allowMainThreadQueries lets the restore query in theview and the delete and insert calls
        // in offline_villageData run synchronously on the UI thread.
        myAppDatabase = Room.databaseBuilder(this, MyAppDatabase.class, "userdb")
                .allowMainThreadQueries().build();

        linearDomain131Particulars = findViewById(R.id.linear_domain_1_3_1_particulars);
        edtFormat3aDomain22Status1 = findViewById(R.id.edt_format3a_domain2_2_status_1);
        linearDomain12Particulars = findViewById(R.id.linear_domain_1_2_particulars);
        edtFormat3aDomain22Status2 = findViewById(R.id.edt_format3a_domain2_2_status_2);
        linearDomain13Particulars = findViewById(R.id.linear_domain_1_3_particulars);
        edtFormat3aDomain22Status3 = findViewById(R.id.edt_format3a_domain2_2_status_3);
        linearDomain14Particulars = findViewById(R.id.linear_domain_1_4_particulars);
        tblEdtNameChildrens1113Yrs = findViewById(R.id.tbl_edt_name_childrens_11_13_yrs);
        format3aDomain22SubmitBtn = findViewById(R.id.format3a_domain_2_2_submit_btn);

        // Mode 0 is Context.MODE_PRIVATE. Each missing key falls back to an empty string, not
        // null.
        SharedPreferences pref = getApplicationContext().getSharedPreferences("pmagy", 0); // 0 - for private mode
        _userId = pref.getString("UserId", "");
        _stateCode = pref.getString("StateCode", "");
        _districtCode = pref.getString("DistrictCode", "");
        _blockCode = pref.getString("form3a_blockcode", "");
        _gpCode = pref.getString("form3a_gpcode", "");
        _villageCode = pref.getString("form3a_villagecode", "");
        // Field 1 is compared against this value after Integer.parseInt, so it has to hold a
        // number for the field 1 watcher to work.
        _houseHold = pref.getString("form3a_houseHold", "");


        // Reacts to the total in field 1. It either rejects it, handles zero as a special case, or
        // resets fields 2 and 3 so the breakdown is entered again.
        edtFormat3aDomain22Status1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty text is parsed as an int. An empty field goes to the else branch,
                // which hides the sections and clears the name table.
                if (s.length() > 0) {
                    int total = Integer.parseInt(edtFormat3aDomain22Status1.getText().toString());
                    // A total above the household count is rejected. Clearing field 1 then runs
                    // this watcher again through the empty branch. For example, with _houseHold
                    // "4", typing 6 shows the toast and leaves field 1 blank.
                    if (total > Integer.parseInt(_houseHold)) {
                        Toast.makeText(Format3a_domain2_2.this, "This can not be greater than the No. of persons in the household", Toast.LENGTH_LONG).show();
                        edtFormat3aDomain22Status1.setText("");
                    }else if(total == 0) {
                        tblEdtNameChildrens1113Yrs.removeAllViews();
                        edtFormat3aDomain22Status2.setText("0");
                        edtFormat3aDomain22Status3.setText("0");
                    }
                    else {
                        // Clearing field 2 starts its watcher through the empty branch, which
                        // blanks field 3 and removes the name rows. This way a changed total
                        // always asks for field 2 again.
                        edtFormat3aDomain22Status2.setText("");
                        edtFormat3aDomain22Status3.setText("");
                        linearDomain12Particulars.setVisibility(View.VISIBLE);
                        linearDomain13Particulars.setVisibility(View.VISIBLE);
                        linearDomain14Particulars.setVisibility(View.VISIBLE);
                        // Field 2 was blanked a few lines above, so this check returns here, and
                        // the split into field 3 and the name rows waits until field 2 is typed in
                        // again.
                        if (TextUtils.isEmpty(edtFormat3aDomain22Status2.getText().toString())) {
                            return;
                        }
                        int f1 = Integer.parseInt(edtFormat3aDomain22Status2.getText().toString());
                        int f2 = total - f1;
                        edtFormat3aDomain22Status3.setText(String.valueOf(f2));
                        if (f1 > total) {
                            Toast.makeText(Format3a_domain2_2.this, "Total of SL No 2 can not be greater than SL No 1", Toast.LENGTH_SHORT).show();
                            edtFormat3aDomain22Status2.setText("");
                            tblEdtNameChildrens1113Yrs.removeAllViews();
                            return;
                        }
                        if (f1 == total ) {
                            tblEdtNameChildrens1113Yrs.removeAllViews();
                            return;
                        }
                        childrens_6_10_yrs(f2);
                    }
                } else {
                    // An empty total hides the three dependent sections and drops the computed
                    // field 3 and the name rows.
                    linearDomain12Particulars.setVisibility(View.GONE);
                    linearDomain13Particulars.setVisibility(View.GONE);
                    linearDomain14Particulars.setVisibility(View.GONE);
                    edtFormat3aDomain22Status3.setText("");
                    tblEdtNameChildrens1113Yrs.removeAllViews();
                }
            }
        });

        // Recomputes field 3 and the name rows whenever field 2 changes. This needs field 1 to
        // already hold a total.
        edtFormat3aDomain22Status2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    // Without a total, field 2 cannot be checked. Clearing it runs this watcher
                    // again through the empty branch.
                    if (TextUtils.isEmpty(edtFormat3aDomain22Status1.getText().toString())) {
                        edtFormat3aDomain22Status2.setText("");
                        Toast.makeText(Format3a_domain2_2.this, "Total of SL No 1 not found", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    int total = Integer.parseInt(edtFormat3aDomain22Status1.getText().toString());
                    int f1 = Integer.parseInt(edtFormat3aDomain22Status2.getText().toString());
                    // Worked example: a total of 5 and a field 2 value of 3 give f2 = 2. Field 3
                    // shows "2" and two name rows are built.
                    int f2 = total - f1;
                    edtFormat3aDomain22Status3.setText(String.valueOf(f2));
                    // Field 3 is written before this check, so a negative difference briefly
                    // appears there. Clearing field 2 then runs this watcher again with empty
                    // text, which blanks field 3 and clears the table.
                    if (f1 > total) {
                        Toast.makeText(Format3a_domain2_2.this, "Total of SL No 2 can not be greater than SL No 1", Toast.LENGTH_SHORT).show();
                        edtFormat3aDomain22Status2.setText("");
                        tblEdtNameChildrens1113Yrs.removeAllViews();
                        return;
                    }
                    // When field 2 equals the total, field 3 becomes 0 and no names are asked for.
                    // Both the rows and the list are emptied, so submit does not validate rows
                    // that have been removed.
                    if (f1 == total ) {
                        tblEdtNameChildrens1113Yrs.removeAllViews();
                        allEds_children.clear();
                        return;
                    }

                    // Rebuilds exactly f2 name rows, replacing any earlier rows and the text typed
                    // into them.
                    childrens_6_10_yrs(f2);
                } else {
                    edtFormat3aDomain22Status3.setText("");
                    tblEdtNameChildrens1113Yrs.removeAllViews();
                }
            }
        });

        // Validates everything in screen order and stops at the first problem, showing the error
        // on that field. The answers are saved only when all the checks pass.
        format3aDomain22SubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Fields 1 to 3 are checked after trimming, so text made only of spaces counts as
                // empty.
                if (TextUtils.isEmpty(edtFormat3aDomain22Status1.getText().toString().trim())){
                    edtFormat3aDomain22Status1.setError("Please fill out this field");
                    return;
                }

                if (TextUtils.isEmpty(edtFormat3aDomain22Status2.getText().toString().trim())){
                    edtFormat3aDomain22Status2.setError("Please fill out this field");
                    return;
                }

                if (TextUtils.isEmpty(edtFormat3aDomain22Status3.getText().toString().trim())){
                    edtFormat3aDomain22Status3.setError("Please fill out this field");
                    return;
                }
                for (int i = 0; i < allEds_children.size(); i++) {
                    // Each name must be non-blank after trimming. The length limit of 2 to 50 is
                    // then checked on the untrimmed text, so leading or trailing spaces count
                    // toward it.
                    if (allEds_children.get(i).getText().toString().trim().length() == 0) {
                        allEds_children.get(i).setError("Please fill out this field");
                        return;
                    }else if(allEds_children.get(i).getText().toString().length() < 2 ||
                            allEds_children.get(i).getText().toString().length() > 50){
                        allEds_children.get(i).setError("Minimum 2 & Maximum 50 characters required.");
                        return;
                    }
                }

                // The local save runs before the network call and does not depend on connectivity,
                // so the answers stay in Room even when the upload is skipped or fails.
                offline_villageData();
                submit_format3a_data();
            }
        });

        // Restore previously saved answers for this household
        List<Form3aVillageModel> villageModels = myAppDatabase.myDao().getForm3aVillageData();
        // Restores earlier answers by replaying them into the fields, which starts the same
        // watchers as typing. A nonzero field 1 clears fields 2 and 3, and field 2 then rebuilds
        // the name rows and recomputes field 3.
        if(villageModels.size() > 0){
            for(int i=0; i<villageModels.size();i++){
                // A row belongs to this screen only when the gp, village, indicator "2.2" and the
                // household address stored in Paper under "hh_no_addr" all match. The same rule
                // decides which rows offline_villageData deletes.
                if(_gpCode.equals(villageModels.get(i).getGpcode()) && _villageCode.equals(villageModels.get(i).getVillageid()) && villageModels.get(i).getMonitorableindicator().equals("2.2")
                        && villageModels.get(i).getHh_no_addr().equals(Paper.book().read("hh_no_addr", ""))) {
                    if(villageModels.get(i).getVillageQuery() == 9){
                        // Query numbers match what offline_villageData writes: 9 is field 1, 10 is
                        // field 2, 11 is field 3 and 12 is the joined names.
                        edtFormat3aDomain22Status1.setText(villageModels.get(i).getVillageQueryAns());
                    }
                    if(villageModels.get(i).getVillageQuery() == 10){
                        // Setting field 2 builds total - field 2 name rows through its watcher.
                        // These rows must exist before the query 12 record is handled, because the
                        // names are written into them by index.
                        edtFormat3aDomain22Status2.setText(villageModels.get(i).getVillageQueryAns());
                    }
                    if(villageModels.get(i).getVillageQuery() == 11){
                        // Writes the saved field 3 value directly. Field 3 has no watcher, so this
                        // leaves the rows built by field 2 in place.
                        edtFormat3aDomain22Status3.setText(villageModels.get(i).getVillageQueryAns());
                    }
                    if(villageModels.get(i).getVillageQuery() == 12){
                        String name_of_children = Objects.requireNonNull(villageModels.get(i).getVillageQueryAns());
                        // Splits on the "@_#" separator used when saving. For example,
                        // "Asha@_#Ravi" fills row 0 with "Asha" and row 1 with "Ravi".
                        String[] parts = name_of_children.split("@_#");
                        for(int j =0;j<parts.length;j++){
                            allEds_children.get(j).setText(parts[j]);
                        }
                    }
                }
            }
        }
    }

    /**
     * Saves the answers for indicator 2.2 locally, one row per query number (9, 10, 11, and 12 for
     * names). Rows already stored for this gp, village, indicator and household are replaced by
     * the current answers.
     */
    private void offline_villageData() {
        // One model carries the shared household columns, and only the query number and answer
        // change before each insert below.
        Form3aVillageModel form3aVillageModel = new Form3aVillageModel();
        form3aVillageModel.setStatecode(_stateCode);
        form3aVillageModel.setDistrictcode(_districtCode);
        form3aVillageModel.setBlockcode(_blockCode);
        form3aVillageModel.setGpcode(_gpCode);
        form3aVillageModel.setVillageid(_villageCode);
        form3aVillageModel.setDomain(2);
        form3aVillageModel.setMonitorableindicator("2.2");
        // Each household value falls back to an empty string when its Paper key is absent.
        form3aVillageModel.setHh_no_addr(Paper.book().exist("hh_no_addr")? Paper.book().read("hh_no_addr",""):"");
        form3aVillageModel.setHh_head(Paper.book().exist("hh_head")?Paper.book().read("hh_head", ""):"");
        form3aVillageModel.setHh_members(Paper.book().exist("hh_members")?Paper.book().read("hh_members",""):"");
        form3aVillageModel.setHh_mo(Paper.book().exist("hh_mo")?Paper.book().read("hh_mo",""):"");
        form3aVillageModel.setCategory(Paper.book().exist("category")?Paper.book().read("category",""):"");
        form3aVillageModel.setCreatedby(_userId);

        // A matching row is removed before the insert, so the current answers replace it.
        boolean insert_more = false;
        // Scans every stored row and deletes the ones for this gp, village, indicator and
        // household address, so saving again does not leave older answers next to the new ones.
        List<Form3aVillageModel> villageModels = myAppDatabase.myDao().getForm3aVillageData();
        if(villageModels.size() > 0){
            for(int i=0; i<villageModels.size();i++){
                if(_gpCode.equals(villageModels.get(i).getGpcode()) && _villageCode.equals(villageModels.get(i).getVillageid()) && villageModels.get(i).getMonitorableindicator().equals("2.2")
                && villageModels.get(i).getHh_no_addr().equals(Paper.book().read("hh_no_addr", ""))) {
                    myAppDatabase.myDao().deleteForm3aVillageModel(villageModels.get(i));
                }
            }
        }
        // insert_more is not changed after it is declared, so the inserts below run after every
        // delete pass.
        if(!insert_more) {
            form3aVillageModel.setVillageQuery(9);
            form3aVillageModel.setVillageQueryAns(edtFormat3aDomain22Status1.getText().toString());
            // Field 1 is stored as typed, without trimming. The upload sends trimmed values.
            myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);

            form3aVillageModel.setVillageQuery(10);
            form3aVillageModel.setVillageQueryAns(edtFormat3aDomain22Status2.getText().toString());
            myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);

            form3aVillageModel.setVillageQuery(11);
            form3aVillageModel.setVillageQueryAns(edtFormat3aDomain22Status3.getText().toString());
            myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);

            // Names are stored only when field 3 is nonzero. Submit validation has already made
            // sure field 3 is non-empty, so the parse receives a value.
            if (Integer.parseInt(edtFormat3aDomain22Status3.getText().toString()) != 0) {
                form3aVillageModel.setVillageQuery(12);
                // Children's names are stored joined by "@_#"
                StringBuilder stringBuilder = new StringBuilder();
                // The separator goes before every name except the first. Two rows "Asha" and
                // "Ravi" become "Asha@_#Ravi", which the restore code splits back into the same
                // rows.
                for (int i = 0; i < allEds_children.size(); i++) {
                    if (i == 0) {
                        stringBuilder.append(allEds_children.get(i).getText().toString());
                    } else {
                        stringBuilder.append("@_#").append(allEds_children.get(i).getText().toString());
                    }
                }
                form3aVillageModel.setVillageQueryAns(stringBuilder.toString());
                myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);
            }
        }
    }

    private void childrens_6_10_yrs(int no_of_rows) {
        // Clearing both the views and the list first keeps allEds_children index-aligned with the
        // visible rows, which validation and the restore step rely on.
        tblEdtNameChildrens1113Yrs.removeAllViews();
        allEds_children.clear();
        // Each row is its own bordered TableLayout that holds one TableRow. Calling this with 0
        // leaves the table empty.
        for(int i =0; i< no_of_rows; i++){
            TableLayout tableLayout = new TableLayout(Format3a_domain2_2.this);
            TableLayout.LayoutParams tableRowParams1 = new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT,
                    TableLayout.LayoutParams.WRAP_CONTENT);
            int leftMargin1 = 0;
            int bottomMargin1 = 0;
            int rightMargin1 = 0;
            int topMargin1 = 0;

            tableRowParams1.setMargins(leftMargin1, topMargin1, rightMargin1, bottomMargin1);

            tableLayout.setLayoutParams(tableRowParams1);
            tableLayout.setGravity(Gravity.CENTER);
            tableLayout.setBackgroundResource(R.drawable.field_bg_border);

            TableRow tr1 = new TableRow(Format3a_domain2_2.this);
            // With a weight sum of 2, the serial number gets 0.5 and the name field gets 1.5, so
            // the name field takes three quarters of the row width.
            tr1.setWeightSum(2);
            TableRow.LayoutParams param = new TableRow.LayoutParams(0,
                    TableRow.LayoutParams.MATCH_PARENT,.5f);

            TableRow.LayoutParams param2 = new TableRow.LayoutParams(0,
                    TableRow.LayoutParams.MATCH_PARENT,1.5f);

            TextView tv1 = new TextView(Format3a_domain2_2.this);
            tv1.setPadding(20,20,20,20);
            tv1.setGravity(Gravity.CENTER);
            tv1.setTextColor(Color.BLACK);
            tv1.setBackgroundResource(R.drawable.field_bg_border);
            // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the dimension is applied as a raw pixel
            // size.
            tv1.setTextSize(0,(int)getResources().getDimensionPixelSize(R.dimen._12ssp));
            tv1.setTypeface(tv1.getTypeface(), Typeface.BOLD);
            tv1.setLayoutParams(param);
            // Serial numbers start at 1, so row index 0 shows "1".
            tv1.setText(String.valueOf(i+1));

            EditText tv2 = new EditText(Format3a_domain2_2.this);
            // The EditText is added to the list as soon as it is created, in loop order. This
            // keeps list index i matched to table position i.
            allEds_children.add(tv2);
            tv2.setGravity(Gravity.CENTER);
            tv2.setPadding(20,20,20,20);
            tv2.setTextSize(0,(int)getResources().getDimensionPixelSize(R.dimen._12ssp));
            tv2.setTextColor(Color.BLACK);
            tv2.setBackgroundResource(R.drawable.field_bg_border);
            tv2.setInputType(InputType.TYPE_CLASS_TEXT);
            // Only letters and spaces, up to 50 characters
            tv2.setFilters(new InputFilter[]{new InputFilter() {
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    // Empty input, such as a deletion, passes through unchanged.
                    if (source.toString().length() == 0) {
                        return source;
                    } else if ((getResources().getString(R.string.abc_space)).contains("" + source.charAt(end - 1))) {
                        // Both branches remove every character other than ASCII letters and
                        // spaces, so typing "Ravi2!" is stored as "Ravi". Text that is pasted in
                        // is filtered the same way.
                        String extract = source.toString().replaceAll("[^a-zA-Z ]+", "");
                        return extract;
                    } else {
                        String extract = source.toString().replaceAll("[^a-zA-Z ]+", "");
                        return extract;
                    }
                }
            }, new InputFilter.LengthFilter(50)});
            tv2.setLayoutParams(param2);

            tr1.addView(tv1);
            tr1.addView(tv2);
            tableLayout.addView(tr1);
            // Inserting at index i appends in loop order, because the table was emptied before the
            // loop.
            tblEdtNameChildrens1113Yrs.addView(tableLayout,i);
        }
    }

    private void submit_format3a_data() {
        // The upload is tried only when a connection is detected. Otherwise a dialog is shown, and
        // the answers saved locally before this call remain in Room.
        if (DetectConnection.checkInternetConnection(Format3a_domain2_2.this)) {
            final ProgressDialog progressDialog = new ProgressDialog(Format3a_domain2_2.this);
            progressDialog.setMessage("Please Wait...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            // Stays null if building the JSON body throws in the inner try blocks below.
            RequestBody myreqbody = null;
            try {
                JSONObject jsonObject = new JSONObject();
                try {
                    // Empty identifiers are sent as empty strings, so every header key is always
                    // present in the payload.
                    jsonObject.put("statecode", TextUtils.isEmpty(_stateCode) ? "" : _stateCode);

                    jsonObject.put("districtcode", TextUtils.isEmpty(_districtCode) ? "" : _districtCode);

                    jsonObject.put("blockcode", TextUtils.isEmpty(_blockCode) ? "" : _blockCode);

                    jsonObject.put("gpcode", TextUtils.isEmpty(_gpCode) ? "" : _gpCode);

                    jsonObject.put("villagecode", TextUtils.isEmpty(_villageCode) ? "" : _villageCode);

                    jsonObject.put("createdby", TextUtils.isEmpty(_userId) ? "" : _userId);

                    jsonObject.put("domain", "2");

                    // The household fields are sent with the same Paper fallbacks as in
                    // offline_villageData.
                    jsonObject.put("hh_details", "No");
                    jsonObject.put("hh_no_addr", Paper.book().exist("hh_no_addr")?Paper.book().read("hh_no_addr",""):"");
                    jsonObject.put("hh_head", Paper.book().exist("hh_head")?Paper.book().read("hh_head", ""):"");
                    jsonObject.put("hh_members", Paper.book().exist("hh_members")?Paper.book().read("hh_members",""):"");
                    jsonObject.put("hh_mo", Paper.book().exist("hh_mo")?Paper.book().read("hh_mo",""):"");
                    jsonObject.put("category", Paper.book().exist("category")?Paper.book().read("category",""):"");

                    jsonObject.put("monitorableindicator", "2.2");

                    // Builds one {villageQuery, villageQueryAns} object for each answer, using the
                    // same query numbers 9 to 12 as the local rows.
                    JSONArray dataArray = new JSONArray();
                    try {
                        JSONObject jsonObject1 = new JSONObject();
                        jsonObject1.put("villageQuery", "9");
                        jsonObject1.put("villageQueryAns", edtFormat3aDomain22Status1.getText().toString().trim());
                        dataArray.put(jsonObject1);


                        jsonObject1 = new JSONObject();
                        jsonObject1.put("villageQuery", "10");
                        jsonObject1.put("villageQueryAns", edtFormat3aDomain22Status2.getText().toString().trim());
                        dataArray.put(jsonObject1);

                        jsonObject1 = new JSONObject();
                        jsonObject1.put("villageQuery", "11");
                        jsonObject1.put("villageQueryAns", edtFormat3aDomain22Status3.getText().toString().trim());
                        dataArray.put(jsonObject1);

                        // Unlike the local "@_#" separator, the uploaded names are joined with
                        // commas, for example "Asha,Ravi".
                        StringBuilder name_of_children_household = new StringBuilder();
                        for (int i = 0; i < allEds_children.size(); i++) {
                            if (i == 0) {
                                name_of_children_household = new StringBuilder(allEds_children.get(i).getText().toString());
                            } else {
                                name_of_children_household.append(",").append(allEds_children.get(i).getText().toString());
                            }
                        }
                        // Query 12 is sent only when name rows exist. When field 2 equals the
                        // total, or the total is zero, the list is empty and the entry is left
                        // out.
                        if (allEds_children.size() > 0) {
                            jsonObject1 = new JSONObject();
                            jsonObject1.put("villageQuery", "12");
                            jsonObject1.put("villageQueryAns", name_of_children_household.toString());
                            dataArray.put(jsonObject1);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        jsonObject.put("format_3_details", dataArray);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        // The object is converted to text and parsed back before being sent as a
                        // UTF-8 JSON request body.
                        myreqbody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new JSONObject(String.valueOf(jsonObject)).toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (JSONException e) {
                    // A failure while writing a header field stops the upload before any request
                    // is made.
                    progressDialog.dismiss();
                    Toast.makeText(Format3a_domain2_2.this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                    return;
                }

                // A Retrofit client with a lenient Gson converter is built on each submit against
                // the app's base URL.
                Gson gson = new GsonBuilder().setLenient().create();

                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl(AppConstantForJava.JAVA_BASE_URL)
                        .addConverterFactory(GsonConverterFactory.create(gson))
                        .build();

                APIInterface APIInterface = retrofit.create(APIInterface.class);

                Call<CommonResponse> arrayListCall = APIInterface.upload_form3a_data(myreqbody);
                // The request runs asynchronously. Both callbacks dismiss the progress dialog
                // before reporting the outcome.
                arrayListCall.enqueue(new retrofit2.Callback<CommonResponse>() {
                    @Override
                    public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                        int statusCode = response.code();
                        progressDialog.dismiss();
                        // Only HTTP 200 counts as success. It shows the server's response text and
                        // closes the activity. Any other status keeps the screen open, so the user
                        // can submit again.
                        if (statusCode == 200) {
                            Toast.makeText(Format3a_domain2_2.this, response.body().getResponse(), Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(Format3a_domain2_2.this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<CommonResponse> call, Throwable t) {
                        // Network or conversion failures are logged and reported with a toast. The
                        // activity stays open and the local rows are kept.
                        progressDialog.dismiss();
                        Timber.i("onFailure : " + t.getMessage());
                        Toast.makeText(Format3a_domain2_2.this, getResources().getString(R.string.msg_temporarily_unavailable), Toast.LENGTH_SHORT).show();
                    }
                });
            } catch (Exception e) {
                progressDialog.dismiss();
                e.printStackTrace();

                Toast.makeText(Format3a_domain2_2.this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();

            }
        } else {
            // Offline submit only informs the user. The data was already written to Room by
            // offline_villageData.
            promptInternetConnect();
        }
    }

    private void promptInternetConnect() {
        // A non-cancelable alert whose OK button just dismisses it. It does not retry the upload.
        AlertDialog.Builder builder = new AlertDialog.Builder(Format3a_domain2_2.this);
        builder.setTitle(R.string.title_alert_no_intenet);
        builder.setCancelable(false);
        builder.setMessage(R.string.msg_alert_no_internet);

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
}
