/*
 * Collects and submits the household answers for indicator 9.3 of domain 9: a count in SL 1 capped
 * by the household size, a count in SL 2, their difference in SL 3, and one letters-only name for
 * each unit of that difference in a generated table. Two text watchers keep SL 3 and the name rows
 * in step with SL 1 and SL 2, and allEds_children mirrors the rows so that validation, saving and
 * restoring can reach them by index. On start the screen reads location codes from
 * SharedPreferences and refills any answers already stored in the Room table for the same GP,
 * village, indicator and household. Submit validates the form and rewrites the local rows as
 * queries 113 to 116. When online it then posts the same answers as JSON, and on an HTTP 200 it
 * deletes those local rows and closes.
 */
package com.example.pmagy_ng.Format3a_domain9;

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

public class Format3a_domain9_3 extends AppCompatActivity {

    private LinearLayout linearDomain131Particulars;
    private EditText edtFormat3aDomain93Status1;
    private LinearLayout linearDomain12Particulars;
    private EditText edtFormat3aDomain93Status2;
    private LinearLayout linearDomain13Particulars;
    private EditText edtFormat3aDomain93Status3;
    private LinearLayout linearDomain14Particulars;
    /**
     * One name field per generated table row, in row order, so index i belongs to the row labelled
     * i + 1. It is cleared every time the table is emptied so that both stay the same length, and
     * saving, validating and restoring names all walk this list.
     */
    List<EditText> allEds_children = new ArrayList<EditText>();
    private TableLayout tblEdtName93;
    private Button format3aDomain93SubmitBtn;

    private String _userId = null;
    private String _stateCode = null;
    private String _districtCode = null;
    private String _blockCode = null;
    private String _gpCode = null;
    private String _villageCode = null;
    /**
     * Household size text from SharedPreferences. The SL 1 watcher parses it on every non-empty
     * edit, so it must hold a whole number before SL 1 gets any text.
     */
    private String _houseHold = null;
    /**
     * Opened in initview and closed in onDestroy. Because it is built with allowMainThreadQueries,
     * each DAO call below runs synchronously on the UI thread, the Retrofit callback included.
     */
    private MyAppDatabase myAppDatabase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_format3a_domain9_3);
        initview();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        myAppDatabase.close();
    }

    private void initview() {

        myAppDatabase = Room.databaseBuilder(this, MyAppDatabase.class, "userdb").allowMainThreadQueries().build();

        linearDomain131Particulars = findViewById(R.id.linear_domain_1_3_1_particulars);
        edtFormat3aDomain93Status1 = findViewById(R.id.edt_format3a_domain9_3_status_1);
        linearDomain12Particulars = findViewById(R.id.linear_domain_1_2_particulars);
        edtFormat3aDomain93Status2 = findViewById(R.id.edt_format3a_domain9_3_status_2);
        linearDomain13Particulars = findViewById(R.id.linear_domain_1_3_particulars);
        edtFormat3aDomain93Status3 = findViewById(R.id.edt_format3a_domain9_3_status_3);
        linearDomain14Particulars = findViewById(R.id.linear_domain_1_4_particulars);
        tblEdtName93 = findViewById(R.id.tbl_edt_name_93);
        format3aDomain93SubmitBtn = findViewById(R.id.format3a_domain_9_3_submit_btn);

        // Recomputes the form whenever SL 1 changes, including when the restore code below sets
        // it. The checks run in order: over the household size, zero, then any other positive
        // count.
        edtFormat3aDomain93Status1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0) {
                    int Format_9_7_3a_value_1; //total
                    Format_9_7_3a_value_1 = Integer.parseInt(edtFormat3aDomain93Status1.getText().toString());
                    // Example: with form3a_houseHold = 4, typing 5 shows the toast and clears SL
                    // 1. That re-enters this watcher with empty text, which hides the later
                    // particulars.
                    if (Format_9_7_3a_value_1 > Integer.parseInt(_houseHold)) {
                        Toast.makeText(Format3a_domain9_3.this, "This can not be greater than the No. of persons in the household", Toast.LENGTH_LONG).show();
                        edtFormat3aDomain93Status1.setText("");
                    } else if (Format_9_7_3a_value_1 == 0) {
                        tblEdtName93.removeAllViews();//no children
                        allEds_children.clear();
                        edtFormat3aDomain93Status2.setText("0");
                        edtFormat3aDomain93Status3.setText("0");
                    } else {
                        // A new positive total invalidates the earlier split, so SL 2 and SL 3 are
                        // cleared. Clearing SL 2 runs its watcher's empty branch, which blanks SL
                        // 3 and removes all name rows before this method continues.
                        edtFormat3aDomain93Status2.setText("");
                        edtFormat3aDomain93Status3.setText("");

                        // The later particulars are hidden whenever SL 1 is empty and are shown
                        // again here once it holds a positive count.
                        linearDomain12Particulars.setVisibility(View.VISIBLE);
                        linearDomain13Particulars.setVisibility(View.VISIBLE);
                        linearDomain14Particulars.setVisibility(View.VISIBLE);

                        // Stops here while SL 2 has no value. The split and the name rows are then
                        // produced by the SL 2 watcher once SL 2 is typed.
                        if (TextUtils.isEmpty(edtFormat3aDomain93Status2.getText().toString()))
                            return;
                        int Format_9_7_3a_value_2;
                        Format_9_7_3a_value_2 = Integer.parseInt(edtFormat3aDomain93Status2.getText().toString());
                        int Format_9_7_Autototal;
                        // The difference of SL 1 and SL 2 is written into SL 3 before the range
                        // check, so it can briefly be negative until SL 2 is cleared.
                        Format_9_7_Autototal = Format_9_7_3a_value_1 - Format_9_7_3a_value_2;
                        edtFormat3aDomain93Status3.setText(String.valueOf(Format_9_7_Autototal));                                                                   //subtotal
                        if (Format_9_7_3a_value_2 > Format_9_7_3a_value_1) {
                            Toast.makeText(Format3a_domain9_3.this, "Total of SL No 3 can not be greater than SL No 1", Toast.LENGTH_SHORT).show();
                            edtFormat3aDomain93Status2.setText("");
                            tblEdtName93.removeAllViews();
                            allEds_children.clear();
                        } else if (Format_9_7_3a_value_2 == Format_9_7_3a_value_1) {
                            tblEdtName93.removeAllViews();
                            allEds_children.clear();
                        } else {
                            childrens_6_10_yrs(Format_9_7_Autototal);
                        }
                    }
                } else {
                    // SL 1 was emptied, so the dependent sections are hidden and SL 3 and the
                    // names are dropped; SL 2 keeps its text.
                    linearDomain12Particulars.setVisibility(View.GONE);
                    linearDomain13Particulars.setVisibility(View.GONE);
                    linearDomain14Particulars.setVisibility(View.GONE);

                    edtFormat3aDomain93Status3.setText("");
                    tblEdtName93.removeAllViews();
                    allEds_children.clear();
                }
            }
        });

        // Recomputes SL 3 and the name rows from SL 1 and SL 2 whenever SL 2 changes, including
        // when the SL 1 watcher or the restore code sets it.
        edtFormat3aDomain93Status2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0) {

                    // SL 2 needs SL 1 as its upper bound, so it is rejected until SL 1 holds a
                    // value. Clearing it re-enters this watcher through the empty branch.
                    if (TextUtils.isEmpty(edtFormat3aDomain93Status1.getText().toString())) {
                        edtFormat3aDomain93Status2.setText("");
                        Toast.makeText(Format3a_domain9_3.this, "Total of SL No 1 not found", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    int Format_9_7_3a_value_1; //total
                    Format_9_7_3a_value_1 = Integer.parseInt(edtFormat3aDomain93Status1.getText().toString());

                    int Format_9_7_3a_value_2;
                    Format_9_7_3a_value_2 = Integer.parseInt(edtFormat3aDomain93Status2.getText().toString());

                    int Format_9_7_Autototal;
                    // Example: SL 1 = 5 and SL 2 = 3 give SL 3 = 2, and the last branch below
                    // builds two name rows labelled 1 and 2.
                    Format_9_7_Autototal = Format_9_7_3a_value_1 - Format_9_7_3a_value_2;

                    edtFormat3aDomain93Status3.setText(String.valueOf(Format_9_7_Autototal));                                                                   //subtotal

                    // Example: SL 1 = 3 and SL 2 = 4 first write -1 into SL 3. SL 2 is then
                    // cleared, which runs the empty branch and blanks SL 3.
                    if (Format_9_7_3a_value_2 > Format_9_7_3a_value_1) {
                        Toast.makeText(Format3a_domain9_3.this, "Total of SL No 3 can not be greater than SL No 1", Toast.LENGTH_SHORT).show();
                        edtFormat3aDomain93Status2.setText("");
                        tblEdtName93.removeAllViews();
                        allEds_children.clear();
                    } else if (Format_9_7_3a_value_2 == Format_9_7_3a_value_1) {
                        // Equal counts leave a difference of 0, so no name rows are needed.
                        tblEdtName93.removeAllViews();
                        allEds_children.clear();
                    } else {
                        // A positive difference rebuilds the table from scratch, so any names
                        // typed before this edit are lost.
                        childrens_6_10_yrs(Format_9_7_Autototal);
                    }
                } else {
                    // SL 2 was emptied, so SL 3 and all name rows are cleared because the
                    // difference is no longer known.
                    edtFormat3aDomain93Status3.setText("");
                    tblEdtName93.removeAllViews();
                    allEds_children.clear();
                }
            }
        });

        // read user and location codes from SharedPreferences
        SharedPreferences pref = getApplicationContext().getSharedPreferences("pmagy", 0); // 0 - for private mode
        _userId = pref.getString("UserId", "");
        _stateCode = pref.getString("StateCode", "");
        _districtCode = pref.getString("DistrictCode", "");
        _blockCode = pref.getString("form3a_blockcode", "");
        _gpCode = pref.getString("form3a_gpcode", "");
        _villageCode = pref.getString("form3a_villagecode", "");
        // These values must be loaded before the restore below sets SL 1, because the SL 1 watcher
        // parses _houseHold.
        _houseHold = pref.getString("form3a_houseHold", "");

        // Validation stops at the first problem and marks only that field. It checks the three
        // counts in order, then each name row from the top.
        format3aDomain93SubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(edtFormat3aDomain93Status1.getText().toString().trim())) {
                    edtFormat3aDomain93Status1.setError("Please fill out this field");
                    return;
                }
                if (TextUtils.isEmpty(edtFormat3aDomain93Status2.getText().toString().trim())) {
                    edtFormat3aDomain93Status2.setError("Please fill out this field");
                    return;
                }
                if (TextUtils.isEmpty(edtFormat3aDomain93Status3.getText().toString().trim())) {
                    edtFormat3aDomain93Status3.setError("Please fill out this field");
                    return;
                }
                for (int i = 0; i < allEds_children.size(); i++) {
                    if (allEds_children.get(i).getText().toString().trim().length() == 0) {
                        allEds_children.get(i).setError("Please fill out this field");
                        return;
                    } else if (allEds_children.get(i).getText().toString().length() < 2 || allEds_children.get(i).getText().toString().length() > 50) {
                        allEds_children.get(i).setError("Minimum 2 & Maximum 50 characters required.");
                        return;
                    }
                }
                // Saving locally comes first, so the answers stay on the device when there is no
                // connection or the upload fails. The upload removes them only after an HTTP 200.
                offline_villageData();
                submit_format3a_data();
            }
        });


        // Restores answers saved earlier for this GP, village, indicator 9.3 and the household
        // address held in Paper. Query 113 fills SL 1, 114 fills SL 2, 115 fills SL 3 and 116
        // fills the names. Setting SL 1 and SL 2 runs their watchers, so the names can only land
        // once the 114 answer has built the rows.
        List<Form3aVillageModel> users = myAppDatabase.myDao().getForm3aVillageData();
        if (users.size() > 0) {
            for (int i = 0; i < users.size(); i++) {
                if (_gpCode.equals(users.get(i).getGpcode()) && _villageCode.equals(users.get(i).getVillageid()) && users.get(i).getMonitorableindicator().equals("9.3")) {
                    // Reads hh_no_addr without a default, so a row that matches on GP, village and
                    // indicator expects that Paper key to exist.
                    if (users.get(i).getHh_no_addr().equals(Paper.book().read("hh_no_addr").toString())) {
                        if (users.get(i).getVillageQuery() == 113) {
                            edtFormat3aDomain93Status1.setText(users.get(i).getVillageQueryAns());
                        }
                        if (users.get(i).getVillageQuery() == 114) {
                            edtFormat3aDomain93Status2.setText(users.get(i).getVillageQueryAns());
                        }

                        if (users.get(i).getVillageQuery() == 115) {
                            edtFormat3aDomain93Status3.setText(users.get(i).getVillageQueryAns());
                        }
                        if (users.get(i).getVillageQuery() == 116) {
                            // Names are stored joined by @_#. For example, "Asha@_#Ravi" splits
                            // into two values placed in the first two rows, so the stored names
                            // must not outnumber the rows already built.
                            String[] s = Objects.requireNonNull(users.get(i).getVillageQueryAns()).split("@_#");
                            for (int j = 0; j < s.length; j++) {
                                allEds_children.get(j).setText(s[j]);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Writes the current answers into the Room table as separate rows that share the location,
     * household and creator fields and differ only in villageQuery and villageQueryAns. Earlier
     * rows for the same GP, village, indicator and household address are deleted first, so a
     * resubmission replaces them rather than duplicating them.
     */
    private void offline_villageData() {
        Form3aVillageModel form3aVillageModel = new Form3aVillageModel();
        form3aVillageModel.setStatecode(_stateCode);
        form3aVillageModel.setDistrictcode(_districtCode);
        form3aVillageModel.setBlockcode(_blockCode);
        form3aVillageModel.setGpcode(_gpCode);
        form3aVillageModel.setVillageid(_villageCode);
        form3aVillageModel.setDomain(9);
        form3aVillageModel.setMonitorableindicator("9.3");
        // Household details come from Paper, with an empty string when a key is absent.
        form3aVillageModel.setHh_no_addr(Paper.book().exist("hh_no_addr") ? Paper.book().read("hh_no_addr", "") : "");
        form3aVillageModel.setHh_head(Paper.book().exist("hh_head") ? Paper.book().read("hh_head", "") : "");
        form3aVillageModel.setHh_members(Paper.book().exist("hh_members") ? Paper.book().read("hh_members", "") : "");
        form3aVillageModel.setHh_mo(Paper.book().exist("hh_mo") ? Paper.book().read("hh_mo", "") : "");
        form3aVillageModel.setCategory(Paper.book().exist("category") ? Paper.book().read("category", "") : "");
        form3aVillageModel.setCreatedby(_userId);
        List<Form3aVillageModel> users = myAppDatabase.myDao().getForm3aVillageData();

        // A match on GP, village, indicator "9.3" and household address means this household was
        // already saved. In that case the existing rows are removed and the current answers are
        // written in their place.
        boolean insert_more = false;
        if (users.size() > 0) {
            for (int i = 0; i < users.size(); i++) {
                if (_gpCode.equals(users.get(i).getGpcode()) && _villageCode.equals(users.get(i).getVillageid()) && users.get(i).getMonitorableindicator().equals("9.3")) {
                    if (users.get(i).getHh_no_addr().equals(Paper.book().read("hh_no_addr").toString())) {
                        myAppDatabase.myDao().deleteForm3aVillageModel(users.get(i));
                    }
                }
            }
        }
        // One model object is reused for every insert; only the query number and the answer change
        // between calls.
        if (!insert_more) {
            form3aVillageModel.setVillageQuery(113);
            form3aVillageModel.setVillageQueryAns(edtFormat3aDomain93Status1.getText().toString());
            myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);

            form3aVillageModel.setVillageQuery(114);
            form3aVillageModel.setVillageQueryAns(edtFormat3aDomain93Status2.getText().toString());
            myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);

            form3aVillageModel.setVillageQuery(115);
            form3aVillageModel.setVillageQueryAns(edtFormat3aDomain93Status3.getText().toString());
            myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);

            // Query 116 is saved only when SL 3 is not 0. For example, SL 3 = 2 with rows Asha and
            // Ravi stores "Asha@_#Ravi".
            if (Integer.parseInt(edtFormat3aDomain93Status3.getText().toString()) != 0) {
                form3aVillageModel.setVillageQuery(116);
                StringBuilder stringBuilder = new StringBuilder();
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

    /**
     * Rebuilds the name table with exactly no_of_rows rows, each a bordered TableLayout holding a
     * number label and a name field, and refills allEds_children to match. Clearing first keeps
     * the list and the visible rows the same length; text typed earlier is not carried over.
     */
    private void childrens_6_10_yrs(int no_of_rows) {
        tblEdtName93.removeAllViews();
        allEds_children.clear();
        for (int i = 0; i < no_of_rows; i++) {
            TableLayout tableLayout = new TableLayout(this);

            TableLayout.LayoutParams tableRowParams1
                    = new TableLayout.LayoutParams
                    (TableLayout.LayoutParams.WRAP_CONTENT,
                            TableLayout.LayoutParams.WRAP_CONTENT);
            tableRowParams1.setMargins(0, 0, 0, 0);
            tableLayout.setLayoutParams(tableRowParams1);
            tableLayout.setGravity(Gravity.CENTER);
            tableLayout.setBackgroundResource(R.drawable.field_bg_border);

            TableRow tr1 = new TableRow(this);
            // Weights of 0.5 and 1.5 out of 2 give the label a quarter of the row width and the
            // name field the rest.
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
            // Row labels count from 1, while the list index counts from 0.
            tv1.setText(String.valueOf(i + 1));

            EditText tv2 = new EditText(this);
            // Added to the list in the same order as the rows, so index i matches label i + 1.
            allEds_children.add(tv2);
            tv2.setGravity(Gravity.CENTER);
            tv2.setPadding(20, 20, 20, 20);
            tv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen._12ssp));
            tv2.setTextColor(Color.BLACK);
            tv2.setBackgroundResource(R.drawable.field_bg_border);
            tv2.setInputType(InputType.TYPE_CLASS_TEXT);
            // names accept letters and spaces only
            tv2.setFilters(new InputFilter[]{new InputFilter() {
                @Override
                public CharSequence filter(final CharSequence src, final int start, final int end, final Spanned dst, final int dstart, final int dend) {
                    // Empty source text, as on a deletion, is passed through unchanged.
                    if (src.toString().length() == 0) {
                        return src;
                    }
                    // Both paths return the inserted text with every character other than A–Z, a–z
                    // and space removed. For example, pasting "Ra1vi" yields "Ravi".
                    if (getResources().getString(R.string.abc_space).contains(src.charAt(end - 1) + "")) {
                        final String extract = src.toString().replaceAll("[^a-zA-Z ]+", "");
                        return extract;
                    }
                    final String extract = src.toString().replaceAll("[^a-zA-Z ]+", "");
                    return extract;
                }
            }, new InputFilter.LengthFilter(50)});
            tv2.setLayoutParams(param2);

            tr1.addView(tv1);
            tr1.addView(tv2);

            tableLayout.addView(tr1);
            // Inserted at position i, which is the end of the table because it was emptied above.
            tblEdtName93.addView(tableLayout, i);
        }
    }


    /**
     * Sends the same answers to the server as one JSON body and, on HTTP 200, deletes the matching
     * local rows and closes the screen. Without a connection it only shows an alert, leaving the
     * rows saved by offline_villageData for a later submit.
     */
    private void submit_format3a_data() {
        if (DetectConnection.checkInternetConnection(this)) {
            ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Please Wait...");
            progressDialog.setCanceledOnTouchOutside(false);
            // The dialog is dismissed on every exit: the response, the failure and each catch
            // below.
            progressDialog.show();
            try {
                JSONObject jsonObject = new JSONObject();
                try {
                    // Empty or null codes are sent as empty strings, so these keys are always
                    // present in the body.
                    jsonObject.put("statecode", TextUtils.isEmpty(_stateCode) ? "" : _stateCode);
                    jsonObject.put("districtcode", TextUtils.isEmpty(_districtCode) ? "" : _districtCode);
                    jsonObject.put("blockcode", TextUtils.isEmpty(_blockCode) ? "" : _blockCode);
                    jsonObject.put("gpcode", TextUtils.isEmpty(_gpCode) ? "" : _gpCode);
                    jsonObject.put("villagecode", TextUtils.isEmpty(_villageCode) ? "" : _villageCode);
                    jsonObject.put("createdby", TextUtils.isEmpty(_userId) ? "" : _userId);
                    jsonObject.put("domain", "9");

                    jsonObject.put("hh_details", "No");

                    jsonObject.put("hh_no_addr", Paper.book().exist("hh_no_addr") ? Paper.book().read("hh_no_addr", "") : "");
                    jsonObject.put("hh_head", Paper.book().exist("hh_head") ? Paper.book().read("hh_head", "") : "");
                    jsonObject.put("hh_members", Paper.book().exist("hh_members") ? Paper.book().read("hh_members", "") : "");
                    jsonObject.put("hh_mo", Paper.book().exist("hh_mo") ? Paper.book().read("hh_mo", "") : "");
                    jsonObject.put("category", Paper.book().exist("category") ? Paper.book().read("category", "") : "");

                    jsonObject.put("monitorableindicator", "9.3");

                    // Each answer becomes one object holding its query number as a string, in the
                    // order 113, 114, 115, then 116 when names exist.
                    JSONArray dataArray1 = new JSONArray();
                    try {
                        JSONObject jsonObject1 = new JSONObject();
                        jsonObject1.put("villageQuery", "113");
                        jsonObject1.put("villageQueryAns", edtFormat3aDomain93Status1.getText().toString().trim());
                        dataArray1.put(jsonObject1);

                        jsonObject1 = new JSONObject();
                        jsonObject1.put("villageQuery", "114");
                        jsonObject1.put("villageQueryAns", edtFormat3aDomain93Status2.getText().toString().trim());
                        dataArray1.put(jsonObject1);

                        jsonObject1 = new JSONObject();
                        jsonObject1.put("villageQuery", "115");
                        jsonObject1.put("villageQueryAns", edtFormat3aDomain93Status3.getText().toString().trim());
                        dataArray1.put(jsonObject1);

                        // The server copy joins names with commas, unlike the @_# separator used
                        // in the local row. For example, Asha and Ravi become "Asha,Ravi".
                        StringBuilder name_of_children_household = new StringBuilder();
                        for (int i = 0; i < allEds_children.size(); i++) {
                            if (i == 0)
                                name_of_children_household = new StringBuilder(allEds_children.get(i).getText().toString());
                            else
                                name_of_children_household.append(",").append(allEds_children.get(i).getText().toString());
                        }
                        // Query 116 is sent whenever name rows exist, which happens only after a
                        // watcher has built rows for a positive difference.
                        if (allEds_children.size() > 0) {
                            jsonObject1 = new JSONObject();
                            jsonObject1.put("villageQuery", "116");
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
                        // The body is the JSON text of jsonObject, sent with an application/json
                        // UTF-8 media type.
                        myreqbody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), (new JSONObject(String.valueOf(jsonObject)).toString()));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // A Retrofit client is built for each submit against JAVA_BASE_URL, with
                    // lenient Gson used to parse the CommonResponse reply.
                    final Gson gson = new GsonBuilder().setLenient().create();
                    final Retrofit retrofit = new Retrofit.Builder().baseUrl(AppConstantForJava.JAVA_BASE_URL)
                            .addConverterFactory(GsonConverterFactory.create(gson))
                            .build();
                    final APIInterface service = retrofit.create(APIInterface.class);
                    final Call<CommonResponse> arrayListCall = service.upload_form3a_data(myreqbody);
                    arrayListCall.enqueue(new Callback<CommonResponse>() {
                        @Override
                        public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                            // Retrofit on Android delivers this callback on the main thread, where
                            // the DAO calls below are allowed by allowMainThreadQueries.
                            final int statusCode = response.code();
                            progressDialog.dismiss();
                            if (statusCode == 200) {
                                Toast.makeText(Format3a_domain9_3.this, response.body().getResponse(), Toast.LENGTH_SHORT).show();
                                // After a 200 reply the stored rows of this indicator and
                                // household are deleted. Any other
                                // reply, or a failure, leaves the local rows in place.
                                List<Form3aVillageModel> form3alist = myAppDatabase.myDao().getForm3aVillageData();
                                Form3aVillageModel form3aVillageModel;
                                for (int i = 0; i < form3alist.size(); i++) {
                                    if (_gpCode.equals(form3alist.get(i).getGpcode()) && _villageCode.equals(form3alist.get(i).getVillageid()) && "9.3".equals(form3alist.get(i).getMonitorableindicator())
                                            && Objects.equals(form3alist.get(i).getHh_no_addr(), Paper.book().read("hh_no_addr", ""))) {
                                        form3aVillageModel = new Form3aVillageModel();
                                        // The delete receives a fresh model that carries only the
                                        // matched row's id.
                                        form3aVillageModel.setId((form3alist.get(i).getId()));
                                        myAppDatabase.myDao().deleteForm3aVillageModel(form3aVillageModel);
                                    }
                                }
                                // The screen closes only after a 200 reply; any other reply keeps
                                // it open with the answers in place.
                                Format3a_domain9_3.this.finish();
                            } else {
                                Toast.makeText(Format3a_domain9_3.this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<CommonResponse> call, Throwable t) {
                            // On a network failure, the local rows written before the upload
                            // remain for a later attempt.
                            progressDialog.dismiss();
                            Timber.i("onFailure : %s", t.getMessage());
                            Toast.makeText(Format3a_domain9_3.this, getResources().getString(R.string.msg_temporarily_unavailable), Toast.LENGTH_SHORT).show();
                        }
                    });
                } catch (JSONException e) {
                    // Reached if building the JSON object throws; the rows saved locally are kept.
                    progressDialog.dismiss();
                    Toast.makeText(this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            } catch (Exception e) {
                progressDialog.dismiss();
                e.printStackTrace();
                Toast.makeText(this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
            }
        } else
            promptInternetConnect();
    }

    /**
     * Shows a non-cancelable alert when there is no connection. OK only closes it, and the screen
     * stays open with the answers already saved locally.
     */
    private void promptInternetConnect() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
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
