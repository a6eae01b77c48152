/*
 * Collects three linked counts for one household under indicator "2.5" of domain 2, plus one name
 * for each unit of the third count, then saves them to the local Room table and uploads them.
 * theview reads the location codes and household size from shared preferences. It wires text
 * watchers that keep the third count equal to the first minus the second and rebuild the name
 * rows, and it refills the form from saved rows for the same village and household address. The
 * submit button validates the form, replaces the saved rows through offline_villageData, and then
 * calls submit_format3a_data, which posts the same answers as JSON when a connection is found and
 * otherwise shows an alert.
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

public class Format3a_domain2_5 extends AppCompatActivity {
    /**
     * The 1.2, 1.3 and 1.4 sections are made visible when a non-zero first count within the
     * household size is entered, and hidden again when the first count is emptied.
     */
    private LinearLayout linearDomain131Particulars, linearDomain12Particulars, linearDomain13Particulars,
            linearDomain14Particulars;
    /**
     * Status1 holds the total, which may not exceed the household size. Status2 holds the part of
     * it, which may not exceed status1. The watchers write status3 as status1 minus status2.
     */
    private EditText edtFormat3bDomain25Status1, edtFormat3bDomain25Status2, edtFormat3bDomain25Status3;
    private Button format3bDomain25SubmitBtn;
    private TableLayout tblEdtNameChildrens1823Yrs;
    /**
     * Name fields in row order, filled by childrens_6_10_yrs. The submit check, the Room save, the
     * JSON upload and the restore in theview all read this list by index, so entry j holds the
     * j-th name.
     */
    private List<EditText> allEds_children = new ArrayList<EditText>();
    /**
     * Read from the "pmagy" preferences in theview, with an empty string for a missing key. The
     * location values tag every saved row and the upload, and _houseHold is parsed as the upper
     * limit for the first count.
     */
    private String _userId = null, _stateCode = null, _districtCode = null, _blockCode = null,
            _gpCode = null, _villageCode = null,_houseHold = null;
    /**
     * Opened in theview and closed in onDestroy.
     */
    private MyAppDatabase myAppDatabase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_format3a_domain2_5);

        // View lookup, listeners and the restore of saved answers all run here, after
        // setContentView, because findViewById needs the layout.
        theview();
    }

    private void theview() {
        // Main-thread queries are allowed because every DAO call in this activity runs
        // synchronously on the UI thread. "userdb" names the database.
        myAppDatabase = Room.databaseBuilder(this, MyAppDatabase.class, "userdb")
                .allowMainThreadQueries().build();

        linearDomain131Particulars = findViewById(R.id.linear_domain_1_3_1_particulars);
        edtFormat3bDomain25Status1 = findViewById(R.id.edt_format3b_domain2_5_status_1);
        linearDomain12Particulars = findViewById(R.id.linear_domain_1_2_particulars);
        edtFormat3bDomain25Status2 = findViewById(R.id.edt_format3b_domain2_5_status_2);
        edtFormat3bDomain25Status3 = findViewById(R.id.edt_format3b_domain2_5_status_3);
        linearDomain13Particulars = findViewById(R.id.linear_domain_1_3_particulars);
        linearDomain14Particulars = findViewById(R.id.linear_domain_1_4_particulars);
        tblEdtNameChildrens1823Yrs = findViewById(R.id.tbl_edt_name_childrens_18_23_yrs);
        format3bDomain25SubmitBtn = findViewById(R.id.format3b_domain_2_5_submit_btn);

        // Mode 0 is Context.MODE_PRIVATE. _houseHold must hold a number before a first count is
        // typed, because the first watcher parses it with Integer.parseInt.
        SharedPreferences pref = getApplicationContext().getSharedPreferences("pmagy", 0);
        _userId = pref.getString("UserId", "");
        _stateCode = pref.getString("StateCode", "");
        _districtCode = pref.getString("DistrictCode", "");
        _blockCode = pref.getString("form3a_blockcode", "");
        _gpCode = pref.getString("form3a_gpcode", "");
        _villageCode = pref.getString("form3a_villagecode", "");
        _houseHold = pref.getString("form3a_houseHold", "");

        // First-count watcher: it checks the total against the household size, then either zeroes
        // the dependent counts, resets them, or refuses the value. Its own setText calls fire the
        // second watcher, and can fire this one again.
        edtFormat3bDomain25Status1.addTextChangedListener(new TextWatcher() {
                                                              @Override
                                                              public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                                                              }

                                                              @Override
                                                              public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                                                              }

                                                              @Override
                                                              public void afterTextChanged(Editable editable) {
                                                                  if (editable.length() > 0) {
                                                                      // Example: with a household of 5, typing 4 takes the
                                                                      // non-zero branch, while typing 6 is refused below.
                                                                      int total = Integer.parseInt(edtFormat3bDomain25Status1.getText().toString());
                                                                      // A count above the household size is refused by
                                                                      // clearing the field. That re-enters this watcher
                                                                      // through its empty branch, which hides the sections
                                                                      // and removes the name rows.
                                                                      if(Integer.parseInt(_houseHold)>=total)
                                                                      {
                                                                          // For zero, setting status2 to "0" fires its
                                                                          // watcher, which writes "0" to status3, removes the
                                                                          // rows and clears allEds_children, so no names are
                                                                          // asked for.
                                                                          if (total == 0) {
                                                                              tblEdtNameChildrens1823Yrs.removeAllViews();
                                                                              edtFormat3bDomain25Status2.setText("0");
                                                                              edtFormat3bDomain25Status3.setText("0");

                                                                          } else {
                                                                              // Clearing status2 fires its watcher's empty branch,
                                                                              // which blanks status3 and removes the rows, so any
                                                                              // change to the total forces the second count to be
                                                                              // typed again.
                                                                              edtFormat3bDomain25Status2.setText("");
                                                                              edtFormat3bDomain25Status3.setText("");
                                                                              linearDomain12Particulars.setVisibility(View.VISIBLE);
                                                                              linearDomain13Particulars.setVisibility(View.VISIBLE);
                                                                              linearDomain14Particulars.setVisibility(View.VISIBLE);
                                                                              if (TextUtils.isEmpty(edtFormat3bDomain25Status2.getText().toString())) {
                                                                              } else {
                                                                                  int f1 = Integer.parseInt(edtFormat3bDomain25Status2.getText().toString());
                                                                                  int f2 = total - f1;
                                                                                  edtFormat3bDomain25Status3.setText(String.valueOf(f2));

                                                                                  if (f1 > total) {
                                                                                      Toast.makeText(Format3a_domain2_5.this, "Total of SL No 2 can not be greater than SL No 1", Toast.LENGTH_SHORT).show();
                                                                                      edtFormat3bDomain25Status2.setText("");
                                                                                      tblEdtNameChildrens1823Yrs.removeAllViews();
                                                                                  } else if (f1 == total) {
                                                                                      tblEdtNameChildrens1823Yrs.removeAllViews();
                                                                                  } else {
                                                                                      childrens_6_10_yrs(f2);
                                                                                  }
                                                                              }
                                                                          }

                                                                      }
                                                                      else {
                                                                          Toast.makeText(Format3a_domain2_5.this, "This can not be greater than the No. of persons in the household", Toast.LENGTH_LONG).show();
                                                                          edtFormat3bDomain25Status1.setText("");
                                                                      }
                                                                  }
                                                                  else{
                                                                      // An empty first count hides the sections, blanks
                                                                      // the third count and drops the name rows.
                                                                      linearDomain12Particulars.setVisibility(View.GONE);
                                                                      linearDomain13Particulars.setVisibility(View.GONE);
                                                                      linearDomain14Particulars.setVisibility(View.GONE);
                                                                      edtFormat3bDomain25Status3.setText("");
                                                                      tblEdtNameChildrens1823Yrs.removeAllViews();
                                                                  }

                                                              }
                                                          }
        );

        // Second-count watcher: it recomputes status3 as status1 minus status2 on every edit and
        // rebuilds one name row for each unit of the difference.
        edtFormat3bDomain25Status2.addTextChangedListener(new TextWatcher() {
                                                              @Override
                                                              public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                                                              }

                                                              @Override
                                                              public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                                                              }

                                                              @Override
                                                              public void afterTextChanged(Editable editable) {
                                                                  if (editable.length() > 0) {
                                                                      if (TextUtils.isEmpty(edtFormat3bDomain25Status1.getText().toString())) {
                                                                          // Clearing the field here fires this watcher again
                                                                          // through its empty branch, which blanks status3.
                                                                          edtFormat3bDomain25Status2.setText("");
                                                                          Toast.makeText(Format3a_domain2_5.this, "Total of SL No 1 not found", Toast.LENGTH_SHORT).show();
                                                                      } else {
                                                                          int total = Integer.parseInt(edtFormat3bDomain25Status1.getText().toString());
                                                                          int f1 = Integer.parseInt(edtFormat3bDomain25Status2.getText().toString());
                                                                          // Example: with a total of 4, a second count of 1
                                                                          // writes "3" and builds three rows numbered 1 to 3.
                                                                          // A second count of 4 writes "0", removes the rows
                                                                          // and clears the list.
                                                                          int f2 = total - f1;
                                                                          edtFormat3bDomain25Status3.setText(String.valueOf(f2));

                                                                          // f2 is already written before this check. With a
                                                                          // total of 4 and a second count of 6, status3
                                                                          // briefly shows "-2", and then clearing status2
                                                                          // re-enters the watcher and blanks status3.
                                                                          if (f1 > total) {
                                                                              Toast.makeText(Format3a_domain2_5.this, "Total of SL No 2 can not be greater than SL No 1", Toast.LENGTH_SHORT).show();
                                                                              edtFormat3bDomain25Status2.setText("");
                                                                              tblEdtNameChildrens1823Yrs.removeAllViews();
                                                                          } else if (f1 == total) {
                                                                              tblEdtNameChildrens1823Yrs.removeAllViews();
                                                                              allEds_children.clear();
                                                                          } else {
                                                                              childrens_6_10_yrs(f2);
                                                                          }

                                                                      }
                                                                  } else {
                                                                      // An empty second count blanks status3 and removes
                                                                      // the name rows.
                                                                      edtFormat3bDomain25Status3.setText("");
                                                                      tblEdtNameChildrens1823Yrs.removeAllViews();
                                                                  }

                                                              }
                                                          }
        );


        // The submit handler validates the form, then saves locally and uploads.
        format3bDomain25SubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The three count fields are checked in order, and only the first empty one is
                // marked with an error.
                if (TextUtils.isEmpty(edtFormat3bDomain25Status1.getText().toString().trim())) {
                    edtFormat3bDomain25Status1.setError("Please fill out this field");

                } else if (TextUtils.isEmpty(edtFormat3bDomain25Status2.getText().toString().trim())) {
                    edtFormat3bDomain25Status2.setError("Please fill out this field");

                } else if (TextUtils.isEmpty(edtFormat3bDomain25Status3.getText().toString().trim())) {
                    edtFormat3bDomain25Status3.setError("Please fill out this field");

                } else {
                    // Each name must be non-blank after trimming and 2 to 50 characters long,
                    // counting spaces as typed. The first failing row is marked and the handler
                    // returns, so nothing is saved.
                    for (int i = 0; i < allEds_children.size(); i++) {

                        if (allEds_children.get(i).getText().toString().trim().length() == 0) {
                            allEds_children.get(i).setError("Please fill out this field");
                            return;
                        } else if (allEds_children.get(i).getText().toString().length() < 2 || allEds_children.get(i).getText().toString().length() > 50) {
                            allEds_children.get(i).setError("Minimum 2 & Maximum 50 characters required.");
                            return;
                        }
                    }
                    // The Room save runs before submit_format3a_data checks the connection, so the
                    // answers stay stored locally even when the upload cannot start or fails.
                    offline_villageData();
                    submit_format3a_data();
                }


            }
        });

        // Restores saved answers for this panchayat, village, indicator "2.5" and household
        // address. The setText calls below fire the watchers, so the order in which the rows
        // arrive matters.
        List<Form3aVillageModel> users = myAppDatabase.myDao().getForm3aVillageData();
        if (users.size() > 0) {
            for (int i = 0; i < users.size(); i++) {
                if (_gpCode.equals(users.get(i).getGpcode())) {
                    if (_villageCode.equals(users.get(i).getVillageid())) {
                        if (users.get(i).getMonitorableindicator().equals("2.5")) {
                            // A missing "hh_no_addr" in Paper is read as an empty string, matching
                            // what offline_villageData stores in that case.
                            if(users.get(i).getHh_no_addr().equals(Paper.book().read("hh_no_addr", ""))) {
                                // Query numbers 21 to 24 map to status1, status2, status3 and the
                                // name list, the same numbering offline_villageData writes.
                                if (users.get(i).getVillageQuery() == 21) {
                                    // Setting status1 fires its watcher, which blanks status2 and
                                    // status3, so this row must come before the 22 and 23 rows for
                                    // their values to survive.
                                    edtFormat3bDomain25Status1.setText(users.get(i).getVillageQueryAns());
                                }
                                if (users.get(i).getVillageQuery() == 22) {
                                    // Setting status2 fires its watcher, which computes status3
                                    // and builds the name rows that the query 24 row fills.
                                    edtFormat3bDomain25Status2.setText(users.get(i).getVillageQueryAns());
                                }
                                if (users.get(i).getVillageQuery() == 23) {
                                    // The stored third count overwrites the value the status2
                                    // watcher has just computed.
                                    edtFormat3bDomain25Status3.setText(users.get(i).getVillageQueryAns());
                                }
                                if (users.get(i).getVillageQuery() == 24) {
                                    // Names are stored joined by "@_#" and are split back and set
                                    // by index. This needs the rows already built by the query 22
                                    // row, with at least as many rows as stored names.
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

        }
    }

    /**
     * Builds one model carrying the location and household fields, then reuses it for every answer
     * row, changing only the query number and answer between inserts.
     */
    private void offline_villageData()
    {
        Form3aVillageModel form3aVillageModel = new Form3aVillageModel();
        form3aVillageModel.setStatecode(_stateCode);
        form3aVillageModel.setDistrictcode(_districtCode);
        form3aVillageModel.setBlockcode(_blockCode);
        form3aVillageModel.setGpcode(_gpCode);
        form3aVillageModel.setVillageid(_villageCode);
        form3aVillageModel.setDomain(2);
        form3aVillageModel.setMonitorableindicator("2.5");
        // Each household field is read from Paper only when its key exists, otherwise the empty
        // string is stored.
        form3aVillageModel.setHh_no_addr(Paper.book().exist("hh_no_addr") ? Paper.book().read("hh_no_addr", "") : "");
        form3aVillageModel.setHh_head(Paper.book().exist("hh_head") ? Paper.book().read("hh_head", "") : "");
        form3aVillageModel.setHh_members(Paper.book().exist("hh_members") ? Paper.book().read("hh_members", "") : "");
        form3aVillageModel.setHh_mo(Paper.book().exist("hh_mo") ? Paper.book().read("hh_mo", "") : "");
        form3aVillageModel.setCategory(Paper.book().exist("category") ? Paper.book().read("category", "") : "");
        form3aVillageModel.setCreatedby(_userId);

        // Rows are matched on the same four conditions the restore block in theview uses.
        List<Form3aVillageModel> users = myAppDatabase.myDao().getForm3aVillageData();
        // A record for the same panchayat, village, indicator and household address is removed
        // before the inserts, so the current answers replace it.
        boolean insert_more = false;
        if (users.size() > 0) {
            for (int i = 0; i < users.size(); i++) {
                if (_gpCode.equals(users.get(i).getGpcode())) {
                    if (_villageCode.equals(users.get(i).getVillageid())) {
                        if (users.get(i).getMonitorableindicator().equals("2.5")) {
                            if(users.get(i).getHh_no_addr().equals(Paper.book().read("hh_no_addr", ""))) {
                                myAppDatabase.myDao().deleteForm3aVillageModel(users.get(i));
                            }

                        }
                    }
                }
            }
        }

        if (!insert_more) {
            // Queries 21, 22 and 23 are always written with the current text of the three count
            // fields.
            form3aVillageModel.setVillageQuery(21);
            form3aVillageModel.setVillageQueryAns(edtFormat3bDomain25Status1.getText().toString());
            myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);
            form3aVillageModel.setVillageQuery(22);
            form3aVillageModel.setVillageQueryAns(edtFormat3bDomain25Status2.getText().toString());
            myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);
            form3aVillageModel.setVillageQuery(23);
            form3aVillageModel.setVillageQueryAns(edtFormat3bDomain25Status3.getText().toString());
            myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);

            // Names are stored only for a non-zero third count. parseInt depends on the submit
            // handler having already rejected an empty status3.
            if (Integer.parseInt(edtFormat3bDomain25Status3.getText().toString()) != 0) {
                form3aVillageModel.setVillageQuery(24);
                StringBuilder stringBuilder = new StringBuilder();
                // Names are joined with "@_#": rows holding "ab" and "cd" give "ab@_#cd", the
                // separator theview splits on.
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
     * Rebuilds the name table with no_of_rows rows, each a bordered TableLayout holding one
     * TableRow with a serial number and a name field. The old rows and list are cleared first, so
     * the list length equals no_of_rows, and zero leaves the table empty.
     */
    private void childrens_6_10_yrs(int no_of_rows) {
        tblEdtNameChildrens1823Yrs.removeAllViews();
        allEds_children.clear();

        for (int i = 0; i < no_of_rows; i++) {
            TableLayout tableLayout = new TableLayout(this);
            TableLayout.LayoutParams tableRowParams1 = new TableLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tableRowParams1.setMargins(0, 0, 0, 0);
            tableLayout.setLayoutParams(tableRowParams1);
            tableLayout.setGravity(Gravity.CENTER);
            tableLayout.setBackgroundResource(R.drawable.field_bg_border);

            TableRow tr1 = new TableRow(this);
            // A weight sum of 2, split 0.5 and 1.5, gives the number cell a quarter and the name
            // field three quarters of the row width.
            tr1.setWeightSum(2);
            TableRow.LayoutParams param1 = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 0.5f);
            TableRow.LayoutParams param2 = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.5f);

            TextView tv1 = new TextView(this);
            tv1.setPadding(20, 20, 20, 20);
            tv1.setGravity(Gravity.CENTER);
            tv1.setTextColor(Color.BLACK);
            tv1.setBackgroundResource(R.drawable.field_bg_border);
            // The dimension is already in pixels, so COMPLEX_UNIT_PX applies it without scaling it
            // again.
            tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen._12ssp));
            tv1.setTypeface(tv1.getTypeface(), Typeface.BOLD);
            tv1.setLayoutParams(param1);
            // Serial numbers are one-based: row index 0 shows "1".
            tv1.setText(String.valueOf(i + 1));

            EditText tv2 = new EditText(this);
            // Added in creation order, so list index i matches serial i + 1.
            allEds_children.add(tv2);
            tv2.setGravity(Gravity.CENTER);
            tv2.setPadding(20, 20, 20, 20);
            tv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen._12ssp));
            tv2.setTextColor(Color.BLACK);
            tv2.setBackgroundResource(R.drawable.field_bg_border);
            tv2.setInputType(InputType.TYPE_CLASS_TEXT);
            // Only letters and spaces are accepted in a child's name
            tv2.setFilters(new InputFilter[]{new InputFilter() {
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    // An empty source arrives with deletions, and returning it unchanged lets them
                    // through. Under InputFilter, the returned text replaces the inserted text.
                    if (source.toString().length() == 0) {
                        return source;
                    }
                    // Both branches strip every character outside a-z, A-Z and space from the
                    // inserted text. Typing or pasting "ab1 c" keeps "ab c".
                    if (getResources().getString(R.string.abc_space).contains("" + source.charAt(end - 1))) {
                        String filter = source.toString().replaceAll("[^a-zA-Z ]+", "");
                        return filter;
                    }
                    String filter = source.toString().replaceAll("[^a-zA-Z ]+", "");
                    return filter;
                }
            }, new InputFilter.LengthFilter(50)});
            // The LengthFilter added with the letter filter caps a name at 50 characters, the same
            // upper bound the submit check enforces.
            tv2.setLayoutParams(param2);

            tr1.addView(tv1);
            tr1.addView(tv2);
            tableLayout.addView(tr1);
            // Inserting at index i equals appending, because the table was emptied at the start.
            tblEdtNameChildrens1823Yrs.addView(tableLayout, i);

        }
    }

    /**
     * Posts the answers as JSON when a connection is detected. A progress dialog stays up until
     * the response, the failure or an exception.
     */
    private void submit_format3a_data() {
        // Without a connection, only the alert is shown, and the rows saved by offline_villageData
        // remain in Room.
        if (DetectConnection.checkInternetConnection(this)) {



            // Taps outside do not close the dialog. Every response, failure and exception path
            // below dismisses it.
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Please Wait...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();

            try {
                JSONObject jsonObject = new JSONObject();

                try {
                    // Missing location codes or user id are sent as empty strings instead of being
                    // left out.
                    jsonObject.put("statecode", TextUtils.isEmpty(_stateCode) ? "" : _stateCode);
                    jsonObject.put("districtcode", TextUtils.isEmpty(_districtCode) ? "" : _districtCode);
                    jsonObject.put("blockcode", TextUtils.isEmpty(_blockCode) ? "" : _blockCode);
                    jsonObject.put("gpcode", TextUtils.isEmpty(_gpCode) ? "" : _gpCode);
                    jsonObject.put("villagecode", TextUtils.isEmpty(_villageCode) ? "" : _villageCode);
                    jsonObject.put("createdby", TextUtils.isEmpty(_userId) ? "" : _userId);
                    // Domain "2", hh_details "No" and indicator "2.5" are fixed values. The query
                    // numbers below are sent as strings, unlike the integers stored in Room.
                    jsonObject.put("domain", "2");
                    jsonObject.put("hh_details", "No");
                    jsonObject.put("hh_no_addr", Paper.book().exist("hh_no_addr") ? Paper.book().read("hh_no_addr", "") : "");
                    jsonObject.put("hh_head", Paper.book().exist("hh_head") ? Paper.book().read("hh_head", "") : "");
                    jsonObject.put("hh_members", Paper.book().exist("hh_members") ? Paper.book().read("hh_members", "") : "");
                    jsonObject.put("hh_mo", Paper.book().exist("hh_mo") ? Paper.book().read("hh_mo", "") : "");
                    jsonObject.put("category", Paper.book().exist("category") ? Paper.book().read("category", "") : "");
                    jsonObject.put("monitorableindicator", "2.5");

                    JSONArray dataArray1 = new JSONArray();

                    try {
                        JSONObject jsonObject1 = new JSONObject();
                        jsonObject1.put("villageQuery", "21");
                        jsonObject1.put("villageQueryAns", edtFormat3bDomain25Status1.getText().toString().trim());
                        dataArray1.put(jsonObject1);

                        jsonObject1 = new JSONObject();
                        jsonObject1.put("villageQuery", "22");
                        jsonObject1.put("villageQueryAns", edtFormat3bDomain25Status2.getText().toString().trim());
                        dataArray1.put(jsonObject1);

                        jsonObject1 = new JSONObject();
                        jsonObject1.put("villageQuery", "23");
                        jsonObject1.put("villageQueryAns", edtFormat3bDomain25Status3.getText().toString().trim());
                        dataArray1.put(jsonObject1);

                        // For the upload, names are joined with "," instead of the local "@_#":
                        // "ab" and "cd" give "ab,cd".
                        StringBuilder name_of_children_household = new StringBuilder();
                        for (int i = 0; i < allEds_children.size(); i++) {
                            if (i == 0) {
                                name_of_children_household = new StringBuilder(allEds_children.get(i).getText().toString());
                            } else {
                                name_of_children_household.append(",").append(allEds_children.get(i).getText().toString());
                            }
                        }

                        // The query 24 entry is sent only when name fields exist.
                        if (allEds_children.size() > 0) {
                            jsonObject1 = new JSONObject();
                            jsonObject1.put("villageQuery", "24");
                            jsonObject1.put("villageQueryAns", name_of_children_household.toString());
                            dataArray1.put(jsonObject1);
                        }

                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }

                    try {
                        jsonObject.put("format_3_details", dataArray1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                    RequestBody myreqbody = null;

                    try {
                        // The JSON is serialized, parsed and serialized again into a body typed as
                        // UTF-8 JSON, using the OkHttp 3 RequestBody.create(MediaType, String)
                        // form.
                        myreqbody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new JSONObject(String.valueOf(jsonObject)).toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The lenient Gson lets the converter accept loosely formed JSON in the
                    // response. A new Retrofit instance is built on each call against
                    // JAVA_BASE_URL.
                    Gson gson = new GsonBuilder()
                            .setLenient()
                            .create();
                    Retrofit retrofit = new Retrofit.Builder()
                            .baseUrl(AppConstantForJava.JAVA_BASE_URL)
                            .addConverterFactory(GsonConverterFactory.create(gson))
                            .build();
                    APIInterface service = retrofit.create(APIInterface.class);
                    Call<CommonResponse> arrayListCall = service.upload_form3a_data(myreqbody);
                    // enqueue runs the request in the background, and Retrofit on Android delivers
                    // the callbacks on the main thread, where the toasts and finish are safe to
                    // call.
                    arrayListCall.enqueue(new Callback<CommonResponse>() {
                        @Override
                        public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                            int statusCode = response.code();
                            progressDialog.dismiss();
                            // Only HTTP 200 shows the server's response text and closes the
                            // screen. Any other code keeps the form open with a generic message,
                            // so the user can submit again.
                            if (statusCode == 200) {
                                Toast.makeText(Format3a_domain2_5.this, response.body().getResponse(), Toast.LENGTH_SHORT).show();
                                finish();
                            } else {
                                Toast.makeText(Format3a_domain2_5.this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<CommonResponse> call, Throwable t) {
                            progressDialog.dismiss();
                            // Logs the failure message through Timber before telling the user the
                            // service is unavailable.
                            Timber.i("onFailure : " + t.getMessage());
                            Toast.makeText(Format3a_domain2_5.this, getResources().getString(R.string.msg_temporarily_unavailable), Toast.LENGTH_SHORT).show();
                        }
                    });
                } catch (JSONException e) {
                    // Reached when one of the top-level puts throws.
                    progressDialog.dismiss();
                    Toast.makeText(Format3a_domain2_5.this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }

            } catch (Exception e) {
                // Catches any other exception thrown while building or enqueuing the request.
                progressDialog.dismiss();
                e.printStackTrace();
                Toast.makeText(Format3a_domain2_5.this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
            }
        } else {
            promptInternetConnect();
        }
    }

    /**
     * Shows a non-cancelable no-connection alert whose only button dismisses it, leaving the form
     * filled in.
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
        // Closes the Room database built in theview before the activity is torn down.
        myAppDatabase.close();
        super.onDestroy();
    }
}
