/*
 * Collects and submits the village-level answers for monitorable indicator 3.11. The answers are
 * how many anganwadis the village has, how many own their building, how many are to be built, the
 * names of those to be built, and free-text detail rows. onCreate reads location and user codes
 * from shared preferences and fetches the village's anganwadi count from the server. It then wires
 * watchers that show, hide and rebuild fields, and restores earlier answers from the local Room
 * database. The submit button validates the form, replaces this village's local 3.11 rows, and
 * posts the same answers as JSON.
 */
package com.example.pmagy_ng.format_2_domain_3;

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
import com.example.pmagy_ng.viewModel.aganwadi.AganwadiResponse;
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
 * Activity that holds all form state. Every database call here runs synchronously on the UI
 * thread. Both network calls are asynchronous Retrofit requests whose callbacks update the views.
 */
public class format_2_domain_3_11 extends AppCompatActivity {

    /**
     * Sections for answers 2 to 4 and the names table. The watchers on the count fields toggle
     * their visibility; the section for the first answer is never hidden by them.
     */
    private LinearLayout linear_indicator_3_11,linear_3_11_1,linear_3_11_2,linear_3_11_3,linear_3_11_4;
    /**
     * The title table holds only the header row built by headerRow. tbl_addDetails_3_11 therefore
     * contains detail rows alone, and a row's child index equals its position in allEds.
     */
    private TableLayout tbl_addDetails_3_11_title,tbl_addDetails_3_11;
    /**
     * Add and remove change the detail rows. btnConstructionOfAnganwadis is the submit button and
     * is hidden while the first count reads "0".
     */
    private Button btnIndicator311Add, btnIndicator311Remove, btnConstructionOfAnganwadis;
    /**
     * Shown when the server has no anganwadi count for the village, hidden when it returns one.
     */
    private TextView text_filled_indicator;

    /**
     * The three numeric answers, stored and sent as village queries 26, 27 and 28 in that order.
     */
    private EditText edtNoOfAnaganwadisInVillage,edtNoOfAnaganwadisWithOwnBuildingFormat2, edtNoOfAnaganwadisToBeConstructedFormat2;
    /**
     * Holds one numbered name field per anganwadi to be built; anganwadis_constructed rebuilds it
     * from scratch each time.
     */
    private TableLayout tblLocationOfAnganwadisConstructedFormat2;

    /**
     * Number of detail rows now in the table. addRow uses it as both the serial label and the
     * insert index, then increments it. show_details sets it to the number of restored rows, and
     * the remove button lowers it one at a time.
     */
    private int count=0;
    /**
     * Detail fields in the same order as the table rows. Validation, offline_villageDetails and
     * submit_format2_data read the texts from this list, not from the table views.
     */
    List<EditText> allEds = new ArrayList<EditText>();
    List<EditText> allEds_aganwadis = new ArrayList<EditText>();

    /**
     * Set together on each submit from the third count. When that count is 0 both become true:
     * name and detail validation is skipped, details are not stored, and the server receives
     * details "None" with detailStatus "No".
     */
    private boolean _details=false,_aganwadis=false;

    /**
     * Built in onCreate and closed in onDestroy, so its lifetime matches this screen.
     */
    private MyAppDatabase myAppDatabase;
    /**
     * The location and user codes are loaded from shared preferences in onCreate. A missing key
     * yields "", so filters then match only stored rows whose field is also "".
     */
    private String _userId=null,_stateCode=null,_districtCode=null,_blockCode=null,_gpCode=null,_villageCode=null,_No_of_aganwadis_village=null;

    /**
     * Runs in a fixed order: bind views, read codes, queue the count request, wire watchers and
     * buttons, build the header, and only then restore saved answers. Because of this order, each
     * restored setText fires its watcher. Restoring query 28 as "3" builds three name fields, and
     * query 29's saved names are then written into them by position. The detail table finally gets
     * either the saved rows or one empty row.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_format_2_domain_3_11);

        // Opens the "userdb" database with main-thread queries allowed, because every DAO call
        // here runs directly on the UI thread inside onCreate and the submit handler.
        myAppDatabase = Room.databaseBuilder(this, MyAppDatabase.class, "userdb")
                .allowMainThreadQueries()
                .build();

        //3.11.1
        edtNoOfAnaganwadisInVillage = (EditText) findViewById(R.id.edt_no_of_anaganwadis_in_village);
        //3.11.2
        edtNoOfAnaganwadisWithOwnBuildingFormat2 = (EditText) findViewById(R.id.edt_no_of_anaganwadis_with_own_building_format_2);
        //3.11.3
        edtNoOfAnaganwadisToBeConstructedFormat2 = (EditText) findViewById(R.id.edt_no_of_anaganwadis_to_be_constructed_format_2);
        //3.11.4
        tblLocationOfAnganwadisConstructedFormat2 = (TableLayout) findViewById(R.id.tbl_location_of_anganwadis_constructed_format_2);


        linear_indicator_3_11 = (LinearLayout)findViewById(R.id.linear_indicator_3_11);
        linear_3_11_1 = (LinearLayout)findViewById(R.id.linear_3_11_1);
        linear_3_11_2 = (LinearLayout)findViewById(R.id.linear_3_11_2);
        linear_3_11_3 = (LinearLayout)findViewById(R.id.linear_3_11_3);
        linear_3_11_4 = (LinearLayout)findViewById(R.id.linear_3_11_4);
        tbl_addDetails_3_11_title = (TableLayout) findViewById(R.id.tbl_addDetails_3_11_title);
        tbl_addDetails_3_11 = (TableLayout) findViewById(R.id.tbl_addDetails_3_11);

        btnIndicator311Add = (Button) findViewById(R.id.btn_indicator_3_11_add);
        btnIndicator311Remove = (Button) findViewById(R.id.btn_indicator_3_11_remove);
        btnConstructionOfAnganwadis = (Button) findViewById(R.id.btn_construction_of_anganwadis);
        text_filled_indicator = (TextView) findViewById(R.id.text_filled_indicator);

        // State and district come from general keys, while block, panchayat and village use the
        // form2_ keys.
        SharedPreferences pref = getApplicationContext().getSharedPreferences("pmagy", MODE_PRIVATE);
        _stateCode = pref.getString("StateCode", "");
        _districtCode = pref.getString("DistrictCode", "");
        _blockCode = pref.getString("form2_blockcode", "");
        _gpCode = pref.getString("form2_gpcode", "");
        _villageCode = pref.getString("form2_villagecode", "");
        _userId = pref.getString("UserId", "");

        // Retrofit delivers the reply on the main thread after onCreate has returned. A successful
        // reply, or the "0" fallback, therefore overwrites whatever count 26 was restored from the
        // database.
        getAganwadi(_gpCode,_villageCode);

        edtNoOfAnaganwadisInVillage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text changes nothing, so clearing the field keeps the current visibility.
                // Only the exact text "0" hides the sections; "00" or "5" both show them along
                // with the submit button.
                if (s.length() > 0) {
                    if (s.toString().equals("0")) {
                        linear_3_11_2.setVisibility(View.GONE);
                        linear_3_11_3.setVisibility(View.GONE);
                        linear_3_11_4.setVisibility(View.GONE);
                        linear_indicator_3_11.setVisibility(View.GONE);
                        btnConstructionOfAnganwadis.setVisibility(View.GONE);
                    }
                    else {
                        linear_3_11_2.setVisibility(View.VISIBLE);
                        linear_3_11_3.setVisibility(View.VISIBLE);
                        linear_3_11_4.setVisibility(View.VISIBLE);
                        linear_indicator_3_11.setVisibility(View.VISIBLE);
                        btnConstructionOfAnganwadis.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        edtNoOfAnaganwadisWithOwnBuildingFormat2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    // Answer 2 is checked against answer 1, so answer 1 must be filled first.
                    // Clearing the field with setText("") re-enters this watcher with empty text,
                    // which the length check ignores.
                    if (TextUtils.isEmpty(edtNoOfAnaganwadisInVillage.getText().toString())) {
                        edtNoOfAnaganwadisWithOwnBuildingFormat2.setText("");
                        Toast.makeText(format_2_domain_3_11.this, "Total of SL No 1 not found", Toast.LENGTH_SHORT).show();
                    }
                    else {
                        int total = Integer.parseInt(edtNoOfAnaganwadisInVillage.getText().toString());
                        int f1 = Integer.parseInt(edtNoOfAnaganwadisWithOwnBuildingFormat2.getText().toString());

                        // The 0 to 9 cap is tested before the total. With 12 anganwadis in the
                        // village, typing 10 here is still rejected by the cap. With a total of 3,
                        // typing 5 passes the cap but fails the total check.
                        if (f1 > 9) {
                            Toast.makeText(format_2_domain_3_11.this, "Limit define for 0 to 9", Toast.LENGTH_SHORT).show();
                            edtNoOfAnaganwadisWithOwnBuildingFormat2.setText("");
                            return;
                        }

                        if (f1 > total) {
                            Toast.makeText(format_2_domain_3_11.this, "Total of SL No 2 can not be greater than SL No 1", Toast.LENGTH_SHORT).show();
                            edtNoOfAnaganwadisWithOwnBuildingFormat2.setText("");
                        }
                    }
                }
            }
        });

        edtNoOfAnaganwadisToBeConstructedFormat2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    // Values above 9 are cleared before any layout change, and 0 never reaches
                    // anganwadis_constructed.
                    int result = Integer.parseInt(edtNoOfAnaganwadisToBeConstructedFormat2.getText().toString());
                    if (result > 9) {
                        Toast.makeText(format_2_domain_3_11.this, "Limit define for 0 to 9", Toast.LENGTH_SHORT).show();
                        edtNoOfAnaganwadisToBeConstructedFormat2.setText("");
                        return;
                    }

                    // A 0 only hides the names section. Name rows built for an earlier value stay
                    // in the table and in allEds_aganwadis. The submit path ignores them, because
                    // a third count of 0 sets the flags that skip names.
                    if (result == 0)
                        linear_indicator_3_11.setVisibility(View.GONE);
                    else {
                        linear_indicator_3_11.setVisibility(View.VISIBLE);
                        // The rebuild discards typed names. Changing 3 to 2 gives two fresh, empty
                        // fields numbered 1 and 2.
                        tblLocationOfAnganwadisConstructedFormat2.removeAllViews();
                        anganwadis_constructed(result);
                    }
                }
                else
                    tblLocationOfAnganwadisConstructedFormat2.removeAllViews();
            }
        });

        // Adds one empty detail row. The remove button appears once more than one row exists, for
        // example when going from 1 to 2 rows.
        btnIndicator311Add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addRow();
                if(count > 1)
                    btnIndicator311Remove.setVisibility(View.VISIBLE);
                else
                    btnIndicator311Remove.setVisibility(View.GONE);
            }
        });

        // Drops the last detail field from allEds and the last row from the table. From 3 rows,
        // count becomes 2 and remove stays visible. From 2 rows, count becomes 1 and remove hides,
        // leaving one detail row.
        btnIndicator311Remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                allEds.remove(allEds.size() -1);
                if(count==2){
                    count-=1;
                    btnIndicator311Remove.setVisibility(View.GONE);
                    tbl_addDetails_3_11.removeViewAt(tbl_addDetails_3_11.getChildCount() - 1);
                }
                else if(count>2){
                    count-=1;
                    btnIndicator311Remove.setVisibility(View.VISIBLE);
                    tbl_addDetails_3_11.removeViewAt(tbl_addDetails_3_11.getChildCount() - 1);
                }
                else
                    btnIndicator311Remove.setVisibility(View.GONE);

            }
        });

        // Validates in a fixed order and stops at the first failure, marking that field with an
        // error: the three counts, then each name field, then each detail field. Only a form that
        // passes every check is written locally and sent.
        btnConstructionOfAnganwadis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(edtNoOfAnaganwadisInVillage.getText().toString().trim())) {
                    edtNoOfAnaganwadisInVillage.setError("Please fill out this field");
                    return;
                }
                if (TextUtils.isEmpty(edtNoOfAnaganwadisWithOwnBuildingFormat2.getText().toString().trim())) {
                    edtNoOfAnaganwadisWithOwnBuildingFormat2.setError("Please fill out this field");
                    return;
                }
                if (TextUtils.isEmpty(edtNoOfAnaganwadisToBeConstructedFormat2.getText().toString().trim())) {
                    edtNoOfAnaganwadisToBeConstructedFormat2.setError("Please fill out this field");
                    return;
                }

                // The third count decides both flags. "0" sets them true, so names and details are
                // neither checked nor stored. Any other number requires every name and detail
                // field to pass.
                int check=Integer.parseInt(edtNoOfAnaganwadisToBeConstructedFormat2.getText().toString().trim());
                if(check==0){
                    _aganwadis=true;
                    _details=true;
                }
                else{
                    _aganwadis=false;
                    _details=false;
                }

                if (!_aganwadis) {
                    for (int i = 0; i < allEds_aganwadis.size(); i++) {
                        if (allEds_aganwadis.get(i).getText().toString().trim().length() == 0) {
                            allEds_aganwadis.get(i).setError("Please fill out this field");
                            return;
                        }
                        // Emptiness is judged on trimmed text but length on raw text. "ab   " is
                        // therefore non-empty and 5 characters long, so it passes, while "abcd"
                        // fails at 4.
                        if (allEds_aganwadis.get(i).getText().toString().length() < 5
                                || allEds_aganwadis.get(i).getText().toString().length() > 100) {
                            allEds_aganwadis.get(i).setError("Minimum 5 & Maximum 100 characters required.");
                            return;
                        }
                    }
                }

                if (!_details) {
                    for (int i = 0; i < allEds.size(); i++) {
                        if (allEds.get(i).getText().toString().trim().length() == 0) {
                            allEds.get(i).setError("Please fill out this field");
                            return;
                        }
                        // Each detail needs 20 to 250 raw characters. Rows from addRow cannot
                        // exceed 250 because of their LengthFilter, but restored rows from
                        // show_details carry no such filter.
                        if (allEds.get(i).getText().toString().length() < 20
                                || allEds.get(i).getText().toString().length() > 250) {
                            allEds.get(i).setError("Minimum 20 & Maximum 250 characters required.");
                            return;
                        }
                    }
                }

                // Must run before offline_villageDetails, because it deletes this village's stored
                // 3.11 detail rows, which the details method then rewrites. When _details is true,
                // those rows are deleted and none are written.
                offline_villageData();

                if(!_details)
                    offline_villageDetails();

                // Local rows are already saved at this point. An offline device or a failed upload
                // therefore still keeps the answers for the next visit.
                submit_format2_data();

            }
        });

        // Built once per creation, into the separate title table.
        headerRow();


        // Only rows matching this panchayat, village and indicator 3.11 are applied. Village
        // queries 26 to 29 map to the three counts and the names; any other query number is
        // ignored.
        List<Form2VillageModel> users_village = myAppDatabase.myDao().getForm2VillageData();

        if(users_village.size()>0){
            for (int i = 0; i < users_village.size(); i++) {
                if (!_gpCode.equals(users_village.get(i).getGrampanchayat()))
                    continue;

                if (!_villageCode.equals(users_village.get(i).getVillage()))
                    continue;

                if (!users_village.get(i).getMonitorableindicator().equals("3.11"))
                    continue;

                if (users_village.get(i).getVillagequery() == 26)
                    edtNoOfAnaganwadisInVillage.setText(users_village.get(i).getVillagequeryans());

                else if (users_village.get(i).getVillagequery() == 27)
                    edtNoOfAnaganwadisWithOwnBuildingFormat2.setText(users_village.get(i).getVillagequeryans());

                else if (users_village.get(i).getVillagequery() == 28)
                    edtNoOfAnaganwadisToBeConstructedFormat2.setText(users_village.get(i).getVillagequeryans());

                else if (users_village.get(i).getVillagequery() == 29) {
                    // Saved anganwadi names are joined with "@_#"
                    String[] s = users_village.get(i).getVillagequeryans().split("@_#");
                    for (int j = 0; j < s.length; j++)
                        allEds_aganwadis.get(j).setText(s[j]);
                }
            }
        }

        // Detail rows are collected in DAO order. If any match, show_details rebuilds them;
        // otherwise one empty row is added. Either way the table starts with at least one detail
        // field.
        List<Form2DetailModel> users_details = myAppDatabase.myDao().getForm2Details();

        ArrayList<String> _list = new ArrayList<>();

        if(users_details.size()>0){
            boolean insert_more=false;
            for (int i = 0; i < users_details.size(); i++) {
                if (!_gpCode.equals(users_details.get(i).getGrampanchayat()))
                    continue;

                if (!_villageCode.equals(users_details.get(i).getVillage()))
                    continue;

                if (!users_details.get(i).getMonitorableindicator().equals("3.11"))
                    continue;

                insert_more=true;

                _list.add(users_details.get(i).getDetails());
            }

            if(insert_more){
                show_details(_list);
            } else {
                //Add Row
                addRow();
            }
        }else {
            //Add Row
            addRow();
        }
    }

    /**
     * Fetches the village's anganwadi count when a connection is detected, otherwise shows the
     * no-internet dialog. A 200 with a true status fills count 26 and hides the notice. A false
     * status writes "0" and shows the notice and a toast. Other codes and failures only show a
     * toast.
     */
    private void getAganwadi(String _gpCode,String _villageCode) {
        if (DetectConnection.checkInternetConnection(format_2_domain_3_11.this)) {
            try {
                Gson gson = new GsonBuilder().setLenient().create();

                //Creating an object of our api interface
                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl(AppConstantForJava.JAVA_BASE_URL)
                        .addConverterFactory(GsonConverterFactory.create(gson))
                        .build();

                APIInterface api = retrofit.create(APIInterface.class);
                Call<AganwadiResponse> arrayListCall = api.getAganwadi(_gpCode, _villageCode);
                arrayListCall.enqueue(new Callback<AganwadiResponse>() {
                    @Override
                    public void onResponse(Call<AganwadiResponse> call, Response<AganwadiResponse> response) {
                        if (response.code() == 200) {
                            if (response.body().getResponse().getStatus()) {
                                text_filled_indicator.setVisibility(View.GONE);
                                edtNoOfAnaganwadisInVillage.setText(response.body().getResponse().getNoaganwadivillage());
                            } else {
                                // The "0" fires the first field's watcher, which hides answers 2
                                // to 4, the names section and the submit button until another
                                // count is entered.
                                edtNoOfAnaganwadisInVillage.setText("0");
                                text_filled_indicator.setVisibility(View.VISIBLE);
                                Toast.makeText(format_2_domain_3_11.this, "No. of Anganwadis is not Available.\nPlease Fill the No. of Anganwadis in Domain 1", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(format_2_domain_3_11.this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
                        }
                    }

                    // Failures are logged through Timber and reported with the
                    // temporarily-unavailable message; the count field keeps whatever it held.
                    @Override
                    public void onFailure(Call<AganwadiResponse> call, Throwable t) {
                        Timber.i(("onFailure : " + t.getMessage()));
                        Toast.makeText(format_2_domain_3_11.this, getResources().getString(R.string.msg_temporarily_unavailable), Toast.LENGTH_SHORT).show();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(format_2_domain_3_11.this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
            }
        } else
            promptInternetConnect();
    }


    /**
     * Writes village rows 26, 27 and 28, plus row 29 when applicable, for this panchayat, village
     * and indicator, in place of the rows and detail rows stored before for that combination.

     */
    private void offline_villageData() {
        // One model is filled with the location keys once and reused for every insert below. Only
        // the query number and its answer change between calls.
        Form2VillageModel form2VillageModel = new Form2VillageModel();
        form2VillageModel.setStatecode(_stateCode);
        form2VillageModel.setDistrictcode(_districtCode);
        form2VillageModel.setBlock(_blockCode);
        form2VillageModel.setGrampanchayat(_gpCode);
        form2VillageModel.setVillage(_villageCode);
        form2VillageModel.setDomain(3);
        form2VillageModel.setMonitorableindicator("3.11");
        form2VillageModel.setCreatedby(_userId);

        // A resubmit replaces what is stored for this village and indicator: its detail rows go
        // here and its answer rows in the loop below, before the new ones are written.
        List<Form2DetailModel> details = myAppDatabase.myDao().getForm2Details();
        // Matches on panchayat, village and "3.11" only; state, district and block are not
        // compared.
        for (int i = 0; i < details.size(); i++) {
            if (_gpCode.equals(details.get(i).getGrampanchayat()) && _villageCode.equals(details.get(i).getVillage()) && details.get(i).getMonitorableindicator().equals("3.11"))
                myAppDatabase.myDao().deleteForm2DetailsModel(details.get(i));
        }
        //Getting form2 village details
        List<Form2VillageModel> users = myAppDatabase.myDao().getForm2VillageData();
        // Both branches write the same rows. This branch first deletes every stored answer row for
        // this panchayat, village and 3.11, so a resubmit leaves one set of answers rather than
        // two.
        if (users.size() > 0) {
            boolean insert_more = false;
            for (int i = 0; i < users.size(); i++) {
                if (!_gpCode.equals(users.get(i).getGrampanchayat()))
                    continue;

                if (!_villageCode.equals(users.get(i).getVillage()))
                    continue;

                if (!users.get(i).getMonitorableindicator().equals("3.11"))
                    continue;

                myAppDatabase.myDao().deleteForm2VillageModel(users.get(i));
            }

            if (!insert_more) {
                form2VillageModel.setVillagequery(26);
                form2VillageModel.setVillagequeryans(edtNoOfAnaganwadisInVillage.getText().toString().trim());
                myAppDatabase.myDao().addForm2Village(form2VillageModel);

                form2VillageModel.setVillagequery(27);
                form2VillageModel.setVillagequeryans(edtNoOfAnaganwadisWithOwnBuildingFormat2.getText().toString().trim());
                myAppDatabase.myDao().addForm2Village(form2VillageModel);

                form2VillageModel.setVillagequery(28);
                form2VillageModel.setVillagequeryans(edtNoOfAnaganwadisToBeConstructedFormat2.getText().toString().trim());
                myAppDatabase.myDao().addForm2Village(form2VillageModel);

                // The names row is stored only when the third count is not the text "0". Names are
                // joined by "@_#", so "North ward" and "School road" become "North ward@_#School
                // road". onCreate later splits that back into name fields 1 and 2.
                if (!edtNoOfAnaganwadisToBeConstructedFormat2.getText().toString().trim().equals("0")) {
                    form2VillageModel.setVillagequery(29);
                    StringBuilder stringBuilder = new StringBuilder();
                    for (int i = 0; i < allEds_aganwadis.size(); i++) {
                        if (i == 0)
                            stringBuilder.append(allEds_aganwadis.get(i).getText().toString());
                        else
                            stringBuilder.append("@_#").append(allEds_aganwadis.get(i).getText().toString());
                    }
                    form2VillageModel.setVillagequeryans(stringBuilder.toString());
                    myAppDatabase.myDao().addForm2Village(form2VillageModel);
                }
            }
        } else {
            // With no answer rows stored at all, nothing needs deleting, and the same three or
            // four rows are written directly.
            form2VillageModel.setVillagequery(26);
            form2VillageModel.setVillagequeryans(edtNoOfAnaganwadisInVillage.getText().toString().trim());
            myAppDatabase.myDao().addForm2Village(form2VillageModel);

            form2VillageModel.setVillagequery(27);
            form2VillageModel.setVillagequeryans(edtNoOfAnaganwadisWithOwnBuildingFormat2.getText().toString().trim());
            myAppDatabase.myDao().addForm2Village(form2VillageModel);

            form2VillageModel.setVillagequery(28);
            form2VillageModel.setVillagequeryans(edtNoOfAnaganwadisToBeConstructedFormat2.getText().toString().trim());
            myAppDatabase.myDao().addForm2Village(form2VillageModel);

            if (!edtNoOfAnaganwadisToBeConstructedFormat2.getText().toString().trim().equals("0")) {
                form2VillageModel.setVillagequery(29);
                StringBuilder stringBuilder = new StringBuilder();
                for (int i = 0; i < allEds_aganwadis.size(); i++) {
                    if (i == 0)
                        stringBuilder.append(allEds_aganwadis.get(i).getText().toString());
                    else
                        stringBuilder.append("@_#").append(allEds_aganwadis.get(i).getText().toString());
                }
                form2VillageModel.setVillagequeryans(stringBuilder.toString());
                myAppDatabase.myDao().addForm2Village(form2VillageModel);
            }
        }
    }

    /**
     * Stores one detail row per detail field, in table order, in place of the rows that
     * offline_villageData, which runs first, has removed for this panchayat, village and indicator.

     */
    private void offline_villageDetails() {
        //Saving detail rows to form2 database
        Form2DetailModel form2DetailModel = new Form2DetailModel();
        // As in offline_villageData, one model carries the location keys and only the details text
        // changes per insert. No createdby value is set on detail rows.
        form2DetailModel.setStatecode(_stateCode);
        form2DetailModel.setDistrictcode(_districtCode);
        form2DetailModel.setBlock(_blockCode);
        form2DetailModel.setGrampanchayat(_gpCode);
        form2DetailModel.setVillage(_villageCode);
        form2DetailModel.setDomain(3);
        form2DetailModel.setMonitorableindicator("3.11");

        //Getting form2 village details
        List<Form2DetailModel> users = myAppDatabase.myDao().getForm2Details();
        // The scan stops at the first stored detail row for this panchayat, village and 3.11.
        // offline_villageData has just deleted those, so usually none is found and every field is
        // written; three detail fields give three inserts in table order. If one is found, nothing
        // is written.
        if (users.size() > 0) {
            boolean insert_more = false;
            for (int i = 0; i < users.size(); i++) {
                if (!_gpCode.equals(users.get(i).getGrampanchayat()))
                    continue;

                if (!_villageCode.equals(users.get(i).getVillage()))
                    continue;

                if (!users.get(i).getMonitorableindicator().equals("3.11"))
                    continue;

                insert_more = true;
                break;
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
     * Called only from onCreate when saved details exist, before any row has been added, so allEds
     * starts empty and ends with one field per saved string. Each row is labelled i + 1 and placed
     * at index i. count ends equal to the list size, so a later addRow continues the numbering.
     */
    private void show_details(ArrayList<String> _list) {
        tbl_addDetails_3_11.removeAllViews();
        TextView tv1;
        EditText tv2;
        for (int i = 0; i < _list.size(); i++) {
            TableLayout tableLayout = new TableLayout(this);
            TableLayout.LayoutParams tableRowParams1 =
                    new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT);

            int leftMargin = 0;
            int topMargin = 0;
            int rightMargin = 0;
            int bottomMargin = 0;

            tableRowParams1.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
            tableLayout.setLayoutParams(tableRowParams1);
            tableLayout.setGravity(Gravity.CENTER);
            tableLayout.setBackgroundResource(R.drawable.field_bg_border);

            TableRow tr1 = new TableRow(this);
            // Weights 0.2 and 1.8 out of a sum of 2 give the number column a tenth of the row
            // width and the detail field the rest.
            tr1.setWeightSum((float) 2);

            TableRow.LayoutParams param1 = new TableRow.LayoutParams(0,
                    TableRow.LayoutParams.MATCH_PARENT, (float) 0.2);

            TableRow.LayoutParams param2 = new TableRow.LayoutParams(0,
                    TableRow.LayoutParams.MATCH_PARENT, (float) 1.8);

            tv1 = new TextView(this);
            tv1.setPadding(20, 20, 20, 20);
            tv1.setGravity(Gravity.CENTER);
            tv1.setTextColor(Color.BLACK);
            tv1.setBackgroundResource(R.drawable.field_bg_border);
            tv1.setTextSize(0,getResources().getDimensionPixelSize(R.dimen._12ssp));
            tv1.setTypeface(tv1.getTypeface(), Typeface.BOLD);
            tv1.setLayoutParams(param1);
            tv1.setText(String.valueOf(i + 1));

            tv2 = new EditText(this);
            // Restored fields get no input type and no filters, unlike those from addRow. Their
            // text is shown exactly as stored, and later edits are neither stripped nor capped.
            allEds.add(tv2);

            tv2.setGravity(Gravity.CENTER);
            tv2.setPadding(20, 20, 20, 20);
            tv2.setTextSize(0,getResources().getDimensionPixelSize(R.dimen._12ssp));
            tv2.setTextColor(Color.BLACK);
            tv2.setBackgroundResource(R.drawable.field_bg_border);
            tv2.setText(_list.get(i));
            tv2.setLayoutParams(param2);

            tr1.addView(tv1);
            tr1.addView(tv2);

            tableLayout.addView(tr1);
            tbl_addDetails_3_11.addView(tableLayout, i);

            count=i+1;
        }
    }

    /**
     * Builds the non-editable header row with the same 0.2/1.8 split as the detail rows, so the
     * columns line up.
     */
    private void headerRow() {
        TextView tv1;
        TextView tv2;
        TableLayout tableLayout = new TableLayout(this);
        TableLayout.LayoutParams tableRowParams1 =
                new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT);

        tableRowParams1.setMargins(0, 0, 0, 0);
        tableLayout.setLayoutParams(tableRowParams1);
        tableLayout.setGravity(Gravity.CENTER);

        TableRow tr1 = new TableRow(this);
        tr1.setWeightSum((float) 2);

        TableRow.LayoutParams param1 = new TableRow.LayoutParams(0,
                TableRow.LayoutParams.MATCH_PARENT, (float) 0.2);

        TableRow.LayoutParams param2 = new TableRow.LayoutParams(0,
                TableRow.LayoutParams.MATCH_PARENT, (float) 1.8);

        tv1 = new TextView(this);
        tv1.setPadding(20, 20, 20, 20);
        tv1.setGravity(Gravity.CENTER);
        tv1.setTextColor(Color.WHITE);
        tv1.setBackgroundResource(R.drawable.field_bg_border);
        tv1.setTextSize(0,getResources().getDimensionPixelSize(R.dimen._12ssp));
        tv1.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        tv1.setTypeface(tv1.getTypeface(), Typeface.BOLD);
        tv1.setLayoutParams(param1);
        tv1.setText("SI");

        tv2 = new TextView(this);
        tv2.setGravity(Gravity.CENTER);
        tv2.setPadding(20, 20, 20, 20);
        tv2.setTextSize(0,getResources().getDimensionPixelSize(R.dimen._12ssp));
        tv2.setTextColor(Color.BLACK);
        tv2.setBackgroundResource(R.drawable.field_bg_border);
        tv2.setTypeface(tv2.getTypeface(), Typeface.BOLD);
        tv2.setText("Details");
        tv2.setLayoutParams(param2);

        tr1.addView(tv1);
        tr1.addView(tv2);

        tableLayout.addView(tr1);
        tbl_addDetails_3_11_title.addView(tableLayout);
    }

    /**
     * Appends one empty detail row. With count 2, the new row is labelled 3, inserted at table
     * index 2 and added to allEds, then count becomes 3. This keeps label, table position and list
     * position aligned.
     */
    private void addRow() {
        TextView tv1;
        EditText tv2;
        TableLayout tableLayout = new TableLayout(this);
        TableLayout.LayoutParams tableRowParams1 =
                new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT);

        int leftMargin = 0;
        int topMargin = 0;
        int rightMargin = 0;
        int bottomMargin = 0;

        tableRowParams1.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
        tableLayout.setLayoutParams(tableRowParams1);
        tableLayout.setGravity(Gravity.CENTER);
        tableLayout.setBackgroundResource(R.drawable.field_bg_border);

        TableRow tr1 = new TableRow(this);
        tr1.setWeightSum((float) 2);

        TableRow.LayoutParams param1 = new TableRow.LayoutParams(0,
                TableRow.LayoutParams.MATCH_PARENT, (float) 0.2);

        TableRow.LayoutParams param2 = new TableRow.LayoutParams(0,
                TableRow.LayoutParams.MATCH_PARENT, (float) 1.8);

        tv1 = new TextView(this);
        tv1.setPadding(20, 20, 20, 20);
        tv1.setGravity(Gravity.CENTER);
        tv1.setTextColor(Color.BLACK);
        tv1.setBackgroundResource(R.drawable.field_bg_border);
        tv1.setTextSize(0,getResources().getDimensionPixelSize(R.dimen._12ssp));
        tv1.setTypeface(tv1.getTypeface(), Typeface.BOLD);
        tv1.setLayoutParams(param1);
        tv1.setText(String.valueOf(count + 1));

        tv2 = new EditText(this);
        allEds.add(tv2);

        tv2.setGravity(Gravity.CENTER);
        tv2.setPadding(20, 20, 20, 20);
        tv2.setTextSize(0,getResources().getDimensionPixelSize(R.dimen._12ssp));
        tv2.setTextColor(Color.BLACK);
        tv2.setBackgroundResource(R.drawable.field_bg_border);
        tv2.setInputType(InputType.TYPE_CLASS_TEXT);
        // The first filter drops every character except ASCII letters, digits, comma and space
        // from inserted text, so pasting "Plot #4-B" yields "Plot 4B". Both branches strip the
        // same way, whether or not the last character appears in the abc_comma string. The
        // LengthFilter then caps the field at 250 characters.
        tv2.setFilters(new InputFilter[]{
                (InputFilter) (src, start, end, dst, dstart, dend) -> {
                    // An empty source is a deletion, so it is passed through unchanged and erasing
                    // text still works.
                    if (src.toString().length() == 0) {
                        return src;
                    } else if (getResources().getString(R.string.abc_comma).contains("" + src.charAt(end - 1))) {
                        String extract = src.toString().replaceAll("[^a-zA-Z0-9, ]+", "");
                        return extract;
                    }

                    String extract = src.toString().replaceAll("[^a-zA-Z0-9, ]+", "");

                    return extract;
                },
                new InputFilter.LengthFilter(250)
        });
        tv2.setLayoutParams(param2);

        tr1.addView(tv1);
        tr1.addView(tv2);

        tableLayout.addView(tr1);
        tbl_addDetails_3_11.addView(tableLayout, count);
        count = count + 1;

    }

    /**
     * Rebuilds the names table with result numbered fields. allEds_aganwadis is cleared first so
     * that list index i matches row label i + 1.
     */
    private void anganwadis_constructed(int result) {
        tblLocationOfAnganwadisConstructedFormat2.removeAllViews();
        allEds_aganwadis.clear();

        for (int i = 0; i < result; i++) {
            TableLayout tableLayout = new TableLayout(this);
            TableLayout.LayoutParams tableRowParams1 =
                    new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT);

            int leftMargin = 0;
            int topMargin = 0;
            int rightMargin = 0;
            int bottomMargin = 0;

            tableRowParams1.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
            tableLayout.setLayoutParams(tableRowParams1);
            tableLayout.setGravity(Gravity.CENTER);
            tableLayout.setBackgroundResource(R.drawable.field_bg_border);

            TableRow tr1 = new TableRow(this);
            tr1.setWeightSum((float) 2);

            // A 0.5/1.5 split gives the number column a quarter of the row.
            TableRow.LayoutParams param1 = new TableRow.LayoutParams(0,
                    TableRow.LayoutParams.MATCH_PARENT, (float) 0.5);

            TableRow.LayoutParams param2 = new TableRow.LayoutParams(0,
                    TableRow.LayoutParams.MATCH_PARENT, (float) 1.5);

            TextView tv1 = new TextView(this);
            tv1.setPadding(20, 20, 20, 20);
            tv1.setGravity(Gravity.CENTER);
            tv1.setTextColor(Color.BLACK);
            tv1.setBackgroundResource(R.drawable.field_bg_border);
            tv1.setTextSize(0,getResources().getDimensionPixelSize(R.dimen._12ssp));
            tv1.setTypeface(tv1.getTypeface(), Typeface.BOLD);
            tv1.setLayoutParams(param1);
            tv1.setText(String.valueOf(i + 1));

            EditText tv2 = new EditText(this);
            allEds_aganwadis.add(tv2);
            tv2.setGravity(Gravity.CENTER);
            tv2.setPadding(20, 20, 20, 20);
            tv2.setTextSize(0,getResources().getDimensionPixelSize(R.dimen._12ssp));
            tv2.setTextColor(Color.BLACK);
            tv2.setBackgroundResource(R.drawable.field_bg_border);
            // Uses the same stripping filter as the detail rows, but capped at 100 characters to
            // match the submit check of 5 to 100.
            tv2.setFilters(new InputFilter[]{
                    (InputFilter) (src, start, end, dst, dstart, dend) -> {
                        if (src.toString().length() == 0) {
                            return src;
                        } else if (getResources().getString(R.string.abc_comma).contains("" + src.charAt(end - 1))) {
                            String extract = src.toString().replaceAll("[^a-zA-Z0-9, ]+", "");
                            return extract;
                        }

                        String extract = src.toString().replaceAll("[^a-zA-Z0-9, ]+", "");

                        return extract;
                    },
                    new InputFilter.LengthFilter(100)
            });
            tv2.setLayoutParams(param2);

            tr1.addView(tv1);
            tr1.addView(tv2);

            tableLayout.addView(tr1);
            tblLocationOfAnganwadisConstructedFormat2.addView(tableLayout, i);
        }
    }

    /**
     * Uploads the answers if a connection is detected, otherwise only shows the no-internet
     * dialog. The progress dialog is dismissed on every exit, whether through either callback or
     * either catch block.
     */
    private void submit_format2_data() {
        if (DetectConnection.checkInternetConnection(format_2_domain_3_11.this)) {
            final ProgressDialog progressDialog;
            progressDialog = new ProgressDialog(format_2_domain_3_11.this);
            progressDialog.setMessage("Please Wait...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();

            try {
                JSONObject jsonObject = new JSONObject();
                try {
                    // TextUtils.isEmpty maps both null and "" to "", so every code key is present
                    // in the payload even when a preference was missing.
                    jsonObject.put("statecode", TextUtils.isEmpty(_stateCode) ? "" : _stateCode);
                    jsonObject.put("districtcode", TextUtils.isEmpty(_districtCode) ? "" : _districtCode);
                    jsonObject.put("blockcode", TextUtils.isEmpty(_blockCode) ? "" : _blockCode);
                    jsonObject.put("grampanchayat", TextUtils.isEmpty(_gpCode) ? "" : _gpCode);
                    jsonObject.put("village", TextUtils.isEmpty(_villageCode) ? "" : _villageCode);
                    jsonObject.put("createdby", TextUtils.isEmpty(_userId) ? "" : _userId);
                    jsonObject.put("domain", "3");
                    jsonObject.put("monitorableIndicator", "3.11");
                    // detailStatus is "No" when the third count is 0 and "Yes" otherwise. In the 0
                    // case the details array holds a single "None" entry.
                    jsonObject.put("detailStatus", (_details) ? "No" : "Yes");

                    JSONArray dataArray = new JSONArray();
                    try {
                        JSONObject jsonObject1 = new JSONObject();
                        jsonObject1.put("villageQuery", "26");
                        jsonObject1.put("villageQueryAns", edtNoOfAnaganwadisInVillage.getText().toString());
                        dataArray.put(jsonObject1);

                        jsonObject1 = new JSONObject();
                        jsonObject1.put("villageQuery", "27");
                        jsonObject1.put("villageQueryAns", edtNoOfAnaganwadisWithOwnBuildingFormat2.getText().toString());
                        dataArray.put(jsonObject1);

                        jsonObject1 = new JSONObject();
                        jsonObject1.put("villageQuery", "28");
                        jsonObject1.put("villageQueryAns", edtNoOfAnaganwadisToBeConstructedFormat2.getText().toString());
                        dataArray.put(jsonObject1);

                        // The server gets names joined by commas, unlike the "@_#" used locally,
                        // so "North ward" and "School road" are sent as "North ward,School road".
                        // With no name fields the builder stays empty.
                        StringBuilder name_of_aganwadis_constructed = new StringBuilder();
                        for (int i = 0; i < allEds_aganwadis.size(); i++) {
                            if (i == 0)
                                name_of_aganwadis_constructed = new StringBuilder(allEds_aganwadis.get(i).getText().toString());
                            else
                                name_of_aganwadis_constructed.append(",").append(allEds_aganwadis.get(i).getText().toString());
                        }

                        // The names row is sent whenever any name fields exist and anganwadis are
                        // to be constructed, and is left out otherwise.
                        if (!_aganwadis && allEds_aganwadis.size() > 0) {
                            jsonObject1 = new JSONObject();
                            jsonObject1.put("villageQuery", "29");
                            jsonObject1.put("villageQueryAns", name_of_aganwadis_constructed.toString());
                            dataArray.put(jsonObject1);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        jsonObject.put("format_2_village_level_data", dataArray);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    JSONArray dataArray1 = new JSONArray();
                    JSONObject jsonObject2;
                    if (_details) {
                        jsonObject2 = new JSONObject();
                        try {
                            jsonObject2.put("details", "None");
                            dataArray1.put(jsonObject2);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // One object per detail field in allEds order; an empty text is sent as
                        // "".
                        for (int i = 0; i < allEds.size(); i++) {
                            jsonObject2 = new JSONObject();
                            try {
                                jsonObject2.put("details", TextUtils.isEmpty(allEds.get(i).getText().toString()) ? "" : allEds.get(i).getText().toString());
                                dataArray1.put(jsonObject2);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    try {
                        jsonObject.put("format_2_village_level_details", dataArray1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The assembled object is turned into text and wrapped as an application/json
                    // UTF-8 body for upload_form2_data.
                    RequestBody myreqbody = null;
                    try {
                        myreqbody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new JSONObject(String.valueOf(jsonObject)).toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // A new Retrofit client on the shared base URL is built for each submission,
                    // with lenient Gson to parse the CommonResponse.
                    Gson gson = new GsonBuilder().setLenient().create();
                    //Creating an object of our api interface
                    Retrofit retrofit = new Retrofit.Builder()
                            .baseUrl(AppConstantForJava.JAVA_BASE_URL)
                            .addConverterFactory(GsonConverterFactory.create(gson))
                            .build();

                    APIInterface api = retrofit.create(APIInterface.class);
                    Call<CommonResponse> arrayListCall = api.upload_form2_data(myreqbody);
                    arrayListCall.enqueue(new Callback<CommonResponse>() {
                        @Override
                        public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                            int statusCode = response.code();
                            progressDialog.dismiss();
                            // Only HTTP 200 counts as success: the server's response text is shown
                            // in a toast and finish() closes the screen. Any other code leaves the
                            // form open for another try.
                            if (statusCode == 200) {
                                Toast.makeText(format_2_domain_3_11.this, response.body().getResponse(), Toast.LENGTH_SHORT).show();
                                finish();
                            } else
                                Toast.makeText(format_2_domain_3_11.this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onFailure(Call<CommonResponse> call, Throwable t) {
                            progressDialog.dismiss();
                            Timber.i(("onFailure : " + t.getMessage()));
                            Toast.makeText(format_2_domain_3_11.this, getResources().getString(R.string.msg_temporarily_unavailable), Toast.LENGTH_SHORT).show();
                        }
                    });
                } catch (JSONException e) {
                    // A JSONException from the top-level puts ends the submission here without
                    // sending, after dismissing the dialog.
                    progressDialog.dismiss();
                    Toast.makeText(format_2_domain_3_11.this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            } catch (Exception e) {
                progressDialog.dismiss();
                e.printStackTrace();
                Toast.makeText(format_2_domain_3_11.this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
            }
        } else {
            promptInternetConnect();
        }
    }

    /**
     * Shows a non-cancelable notice whose single OK button only dismisses it. No retry follows, so
     * the user must submit again once connected, though the answers are already stored locally.
     */
    private void promptInternetConnect() {
        AlertDialog.Builder builder = new AlertDialog.Builder(format_2_domain_3_11.this);
        builder.setTitle(R.string.title_alert_no_intenet);
        builder.setCancelable(false);
        builder.setMessage(R.string.msg_alert_no_internet);

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which){
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Closes the Room database this activity built in onCreate.
     */
    @Override
    protected void onDestroy() {
        if (myAppDatabase != null)
            myAppDatabase.close();
        super.onDestroy();
    }
}
