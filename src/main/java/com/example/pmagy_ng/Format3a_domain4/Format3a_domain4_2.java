/*
 * Shows and saves the answers to indicator 4.2 of domain 4 for one household: a total (SL No 1)
 * capped by the household's member count, a part of that total (SL No 2), the remainder (SL No 3)
 * and one name field per child counted in the remainder. Location codes and the member count come
 * from shared preferences, and the household keys come from Paper, all read when the screen is
 * built. Text watchers keep SL No 3 and the name table in step with the two entered numbers. On
 * submit the answers are first written to the local Room table, replacing this household's 4.2
 * rows, then posted to the server. A 200 reply deletes those rows and closes the screen, so the
 * local copy is what is reloaded after a failed send or when no connection is present.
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
 * Every field and the database handle are set up in theview, called from onCreate. The watchers,
 * the submit handler and the restore loop all read the same EditText fields and the
 * allEds_children list, whose order matches the row numbers shown in the name table.
 */
public class Format3a_domain4_2 extends AppCompatActivity
{
    //Declare Table Layout android.widget.
    private TableLayout tblEdtNameChildrens610Yrs;

    //Declare Linear Layout android.widget.
    private LinearLayout linearDomain12Particulars,linearDomain13Particulars,linearDomain14Particulars, linearDomain131Particulars;

    //Declare Edit Text android.widget.
    private EditText edt_format3a_domain_4_2_status_1,edt_format3a_domain_4_2_status_2,edt_format3a_domain_4_2_status_3;

    //Declare Button android.widget.
    private Button format3a_domain_4_2_submit_btn;

    //Database
    private MyAppDatabase myAppDatabase;

    //Dynamically added name fields for the children
    List<EditText> allEds_children = new ArrayList<EditText>();

    //Declare string..
    private String  _userId = null;
    /**
     * Location codes and the user id are filled from the "pmagy" shared preferences in theview. A
     * missing key gives an empty string, not null, so the equals checks in the restore and delete
     * loops can run on them.
     */
    private String _stateCode = null;
    private String _districtCode = null;
    private String _blockCode = null;
    private String _gpCode = null;
    private String _villageCode  = null;
    /**
     * Member count of the household, parsed as the upper bound for SL No 1 each time that field
     * changes.
     */
    private String _houseHold = null;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_format3a_domain4_2);
        // All view lookups, listeners and the reload of saved answers happen in theview, so the
        // layout must be set before it runs.
        theview();

    }

    @Override
    protected void onDestroy() {
        // Closes the database that theview built for this screen.
        if (myAppDatabase != null) {
            myAppDatabase.close();
        }
        super.onDestroy();
    }


    private void theview()
    {
        // allowMainThreadQueries lets every DAO call in this class run on the UI thread without a
        // background executor. This includes the calls in the button handler and in the network
        // callback.
        myAppDatabase = Room.databaseBuilder(Format3a_domain4_2.this, MyAppDatabase.class, "userdb")
                .allowMainThreadQueries()
                .build();

        tblEdtNameChildrens610Yrs =  findViewById(R.id.tbl_edt_name_childrens_6_10_yrs);
        linearDomain131Particulars = findViewById(R.id.linear_domain_1_3_1_particulars);

        edt_format3a_domain_4_2_status_1 = findViewById(R.id.edt_format3a_domain_4_2_status_1);

        linearDomain12Particulars = findViewById(R.id.linear_domain_1_2_particulars);
        edt_format3a_domain_4_2_status_2 = findViewById(R.id.edt_format3a_domain_4_2_status_2);

        linearDomain13Particulars = findViewById(R.id.linear_domain_1_3_particulars);
        edt_format3a_domain_4_2_status_3 = findViewById(R.id.edt_format3a_domain_4_2_status_3);

        linearDomain14Particulars = findViewById(R.id.linear_domain_1_4_particulars);

        format3a_domain_4_2_submit_btn = findViewById(R.id.format3a_domain_4_2_submit_btn);

        ///String..
        SharedPreferences preferences = getApplicationContext().getSharedPreferences("pmagy", 0); // 0 - for private mode
        // The SL No 1 watcher parses _houseHold as an integer, so the form3a_houseHold key must
        // hold a number before that field is edited.
        _userId = preferences.getString("UserId", "");
        _stateCode = preferences.getString("StateCode", "");
        _districtCode = preferences.getString("DistrictCode", "");
        _blockCode = preferences.getString("form3a_blockcode", "");
        _gpCode = preferences.getString("form3a_gpcode", "");
        _villageCode = preferences.getString("form3a_villagecode", "");
        _houseHold = preferences.getString("form3a_houseHold", "");


        //text change listener for the total (SL No 1)
        edt_format3a_domain_4_2_status_1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // A non-empty total drives the rest of the form. An empty one, in the else branch,
                // hides the sections, clears SL No 3 and drops every name field.
                if (editable.length() > 0) {
                    int total = Integer.parseInt(edt_format3a_domain_4_2_status_1.getText().toString());
                    // Example: with 4 members, entering 5 shows the message and clears the field.
                    // Clearing re-enters this watcher with empty text and takes the else branch
                    // that hides the sections.
                    if (total > Integer.parseInt(_houseHold)) {
                        Toast.makeText(Format3a_domain4_2.this, "This can not be greater than the No. of persons in the household", Toast.LENGTH_LONG).show();
                        edt_format3a_domain_4_2_status_1.setText("");
                    } else {
                        // A total of 0 puts 0 in SL No 2, which runs the SL No 2 watcher. There 0
                        // minus 0 puts 0 in SL No 3, and the equal case drops the name table, so
                        // no names are asked for.
                        if (total == 0) {
                            tblEdtNameChildrens610Yrs.removeAllViews();
                            allEds_children.clear();
                            edt_format3a_domain_4_2_status_2.setText("0");
                            edt_format3a_domain_4_2_status_3.setText("0");
                        } else {
                            // Any other total resets SL No 2 and SL No 3 to empty. Emptying SL No
                            // 2 runs its watcher's empty branch, which also clears SL No 3 and the
                            // name table, so SL No 2 must be entered again against the new total.
                            edt_format3a_domain_4_2_status_2.setText("");
                            edt_format3a_domain_4_2_status_3.setText("");
                            // The three sections hidden by an empty total are shown again here.
                            linearDomain12Particulars.setVisibility(View.VISIBLE);
                            linearDomain13Particulars.setVisibility(View.VISIBLE);
                            linearDomain14Particulars.setVisibility(View.VISIBLE);
                            if (TextUtils.isEmpty(edt_format3a_domain_4_2_status_2.getText().toString())) {
                                return;
                            } else {

                                int f1_column_anganwadi_wells_upto_date = Integer.parseInt(edt_format3a_domain_4_2_status_2.getText().toString());
                                int answer = total - f1_column_anganwadi_wells_upto_date;
                                edt_format3a_domain_4_2_status_3.setText(String.valueOf(answer));

                                if (f1_column_anganwadi_wells_upto_date > total) {
                                    edt_format3a_domain_4_2_status_2.setText("");
                                    tblEdtNameChildrens610Yrs.removeAllViews();
                                    allEds_children.clear();
                                } else if (f1_column_anganwadi_wells_upto_date == total) {
                                    tblEdtNameChildrens610Yrs.removeAllViews();
                                    allEds_children.clear();
                                } else {
                                    childrens_6_10_yrs(answer);
                                }
                            }
                        }
                    }
                } else {
                    // The sections are hidden only here, for an empty total. The name list is
                    // cleared together with the table, so submit validation never checks fields
                    // that are no longer on screen.
                    linearDomain12Particulars.setVisibility(View.GONE);
                    linearDomain13Particulars.setVisibility(View.GONE);
                    linearDomain14Particulars.setVisibility(View.GONE);
                    edt_format3a_domain_4_2_status_3.setText("");
                    tblEdtNameChildrens610Yrs.removeAllViews();
                    allEds_children.clear();
                }
            }
        });


        //text change listener for SL No 2; SL No 3 is the remainder
        edt_format3a_domain_4_2_status_2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // A non-empty SL No 2 needs a total to subtract from. Without one it is cleared
                // again, which re-enters this watcher on the empty branch.
                if (editable.length() > 0)
                {
                    if (TextUtils.isEmpty(edt_format3a_domain_4_2_status_1.getText().toString())) {
                        edt_format3a_domain_4_2_status_2.setText("");
                        Toast.makeText(Format3a_domain4_2.this, "Total of SL No 1 not found", Toast.LENGTH_SHORT).show();
                    } else {
                        // Example: total 5 and SL No 2 of 3 give 2 in SL No 3 and two name rows.
                        // SL No 2 of 5 gives 0 and no rows.
                        int total = Integer.parseInt(edt_format3a_domain_4_2_status_1.getText().toString());
                        int f1_column_anganwadi_wells_upto_date = Integer.parseInt(edt_format3a_domain_4_2_status_2.getText().toString());

                        int answer = total - f1_column_anganwadi_wells_upto_date;
                        // SL No 3 is written before the range check. So with total 5 and SL No 2
                        // of 7 it briefly holds -2, until clearing SL No 2 below runs the empty
                        // branch, which empties SL No 3 again.
                        edt_format3a_domain_4_2_status_3.setText(String.valueOf(answer));

                        if (f1_column_anganwadi_wells_upto_date > total) {
                            Toast.makeText(Format3a_domain4_2.this, "Total of SL No 2 can not be greater than SL No 1", Toast.LENGTH_SHORT).show();
                            edt_format3a_domain_4_2_status_2.setText("");
                            tblEdtNameChildrens610Yrs.removeAllViews();
                            allEds_children.clear();
                        } else if (f1_column_anganwadi_wells_upto_date == total) {
                            tblEdtNameChildrens610Yrs.removeAllViews();
                            allEds_children.clear();
                        } else {
                            // A positive remainder rebuilds the table with exactly that many name
                            // fields. Names typed earlier are discarded, because the builder
                            // clears the table first.
                            childrens_6_10_yrs(answer);
                        }
                    }
                } else {
                    // Emptying SL No 2 clears the remainder and every name field, the same reset
                    // used when the total changes.
                    edt_format3a_domain_4_2_status_3.setText("");
                    tblEdtNameChildrens610Yrs.removeAllViews();
                    allEds_children.clear();
                }
            }
        });



        //for button click listener
        format3a_domain_4_2_submit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The values are trimmed for the empty checks only. The stored and sent values are
                // read from the fields again later.
                String Edt_format3a_domain_4_2_status_1 = edt_format3a_domain_4_2_status_1.getText().toString().trim();
                String Edt_format3a_domain_4_2_status_2 = edt_format3a_domain_4_2_status_2.getText().toString().trim();
                String Edt_format3a_domain_4_2_status_3 = edt_format3a_domain_4_2_status_3.getText().toString().trim();

                // The checks stop at the first empty field, so only one error shows at a time, in
                // the order SL No 1, 2, 3.
                if (TextUtils.isEmpty(Edt_format3a_domain_4_2_status_1)) {
                    edt_format3a_domain_4_2_status_1.setError("Please fill out this field");
                    return;
                }

                if (TextUtils.isEmpty(Edt_format3a_domain_4_2_status_2)) {
                    edt_format3a_domain_4_2_status_2.setError("Please fill out this field");
                    return;
                }

                if (TextUtils.isEmpty(Edt_format3a_domain_4_2_status_3)) {
                    edt_format3a_domain_4_2_status_3.setError("Please fill out this field");
                    return;
                }

                // Each child name must be non-blank and 2 to 50 characters long. The length test
                // uses the untrimmed text, so leading or trailing spaces count toward the limit.
                // The loop stops at the first failing field.
                for (int i = 0; i < allEds_children.size(); i++) {
                    if (allEds_children.get(i).getText().toString().trim().length() == 0) {
                        allEds_children.get(i).setError("Please fill out this field");
                        return;
                    } else if (allEds_children.get(i).getText().toString().length() < 2 || allEds_children.get(i).getText().toString().length() > 50) {
                        allEds_children.get(i).setError("Minimum 2 & Maximum 50 characters required.");
                        return;
                    }
                }

               // The local save runs before the upload, so the answers stay in the Room table when
               // there is no connection or the request fails. Only a 200 reply removes them.
               offline_villageData();
              submit_format3a_data();

            }
        });



        // Reloads answers saved earlier for this household so the form opens filled in. Rows are
        // matched on gp code, village, indicator 4.2 and the household address kept in Paper.
        List<Form3aVillageModel> users=myAppDatabase.myDao().getForm3aVillageData();

        if(users.size()>0)
        {
            for(int i=0;i<users.size();i++)
            {
                if(_gpCode.equals(users.get(i).getGpcode()))
                {
                    if(_villageCode.equals(users.get(i).getVillageid()))
                    {
                        if(users.get(i).getMonitorableindicator().equals("4.2"))
                        {
                            // This reads the Paper key hh_no_addr with toString, so that key must
                            // already be stored whenever saved rows for this village exist.
                            if (users.get(i).getHh_no_addr().equals(Paper.book().read("hh_no_addr").toString()))
                            {
                                // Query numbers 66, 67 and 68 hold SL No 1, 2 and 3. Setting them
                                // fires the same watchers as typing, so SL No 2 rebuilds the name
                                // table from the restored total.
                                if(users.get(i).getVillageQuery()==66)
                                {
                                    edt_format3a_domain_4_2_status_1.setText(users.get(i).getVillageQueryAns());
                                }
                                if(users.get(i).getVillageQuery()==67)
                                {
                                    edt_format3a_domain_4_2_status_2.setText(users.get(i).getVillageQueryAns());
                                }
                                if(users.get(i).getVillageQuery()==68)
                                {
                                    edt_format3a_domain_4_2_status_3.setText(users.get(i).getVillageQueryAns());
                                }
                                // Query 69 holds the child names joined with @_#. Each part goes
                                // into the name field at the same index, so the fields must
                                // already exist from the SL No 2 watcher, with at least as many
                                // fields as parts.
                                if(users.get(i).getVillageQuery()==69)
                                {
                                    String[] s = Objects.requireNonNull(users.get(i).getVillageQueryAns()).split("@_#");
                                    for (int j = 0 ; j < s.length ; j++)
                                    {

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
     * Saves the answers as one row per question for the current household. Rows already stored
     * for this household and indicator are replaced, so pressing submit again does not add
     * duplicates.
     */
    private void offline_villageData()
    {
        //Form3 - Database...
        Form3aVillageModel form3aVillageModel=new Form3aVillageModel();

        // One model object is filled with the shared household and location fields. It is then
        // reused for each question row, changing only the query number and answer before each
        // insert.
        form3aVillageModel.setStatecode(_stateCode);
        form3aVillageModel.setDistrictcode(_districtCode);
        form3aVillageModel.setBlockcode(_blockCode);
        form3aVillageModel.setGpcode(_gpCode);
        form3aVillageModel.setVillageid(_villageCode);
        form3aVillageModel.setDomain(4);
        form3aVillageModel.setMonitorableindicator("4.2");
        // Household details come from Paper, and a missing key is stored as an empty string.
        final String hh_no_addr = Paper.book().exist("hh_no_addr") ? Paper.book().read("hh_no_addr", "") : "";
        form3aVillageModel.setHh_no_addr(hh_no_addr);
        final String hh_head = Paper.book().exist("hh_head") ? Paper.book().read("hh_head", "") : "";
        form3aVillageModel.setHh_head(hh_head);
        final String hh_member = Paper.book().exist("hh_members") ? Paper.book().read("hh_members", "") : "";
        form3aVillageModel.setHh_members(hh_member);
        final String hh_mo = Paper.book().exist("hh_mo") ? Paper.book().read("hh_mo", "") : "";
        form3aVillageModel.setHh_mo(hh_mo);
        final String hh_category = Paper.book().exist("category") ? Paper.book().read("category", "") : "";
        form3aVillageModel.setCategory(hh_category);
        form3aVillageModel.setCreatedby(_userId);




        // Matching uses the same four keys as the restore in theview, so the rows deleted here are
        // exactly the ones that would be reloaded.
        List<Form3aVillageModel> users=myAppDatabase.myDao().getForm3aVillageData();
        // Matching rows are deleted below before the new ones are inserted, so this flag stays
        // false.
        boolean insert_more=false;

        if(users.size()>0)
        {
            for(int i=0;i<users.size();i++)
            {
                if(_gpCode.equals(users.get(i).getGpcode()))
                {
                    if(_villageCode.equals(users.get(i).getVillageid()))
                    {
                        if(users.get(i).getMonitorableindicator().equals("4.2"))
                        {
                            if (users.get(i).getHh_no_addr().equals(Paper.book().read("hh_no_addr").toString()))
                            {
                                //Already present, replaced below..
                                myAppDatabase.myDao().deleteForm3aVillageModel(users.get(i));
                            }
                        }
                    }
                }
            }
        }
        if(!insert_more)
        {
            // Example: SL No 1 of 5, SL No 2 of 3, SL No 3 of 2 and names Aa and Bb insert four
            // rows: 66 with 5, 67 with 3, 68 with 2 and 69 with Aa@_#Bb.
            form3aVillageModel.setVillageQuery(66);
            form3aVillageModel.setVillageQueryAns(edt_format3a_domain_4_2_status_1.getText().toString());
            myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);
            form3aVillageModel.setVillageQuery(67);
            form3aVillageModel.setVillageQueryAns(edt_format3a_domain_4_2_status_2.getText().toString());
            myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);
            form3aVillageModel.setVillageQuery(68);
            form3aVillageModel.setVillageQueryAns(edt_format3a_domain_4_2_status_3.getText().toString());
            myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);
            StringBuilder name_of_children_household= null;
            // SL No 3 is known to be non-empty from the submit checks. When it is 0, no name row
            // is written, matching the empty name table.
            if (Integer.parseInt(edt_format3a_domain_4_2_status_3.getText().toString())!=0)
            {
                form3aVillageModel.setVillageQuery(69);

                name_of_children_household = new StringBuilder();


                for (int i = 0 ; i < allEds_children.size() ; i++)
                {
                    // The first name is appended bare and each later one after the @_# separator,
                    // the same separator the restore loop splits on.
                    if (i==0)
                    {
                        name_of_children_household.append(allEds_children.get(i).getText().toString());
                    }else {

                        name_of_children_household.append("@_#").append(allEds_children.get(i).getText().toString());
                    }

                }
                form3aVillageModel.setVillageQueryAns(name_of_children_household.toString());
                myAppDatabase.myDao().addForm3aVillage(form3aVillageModel);
            }
        }
    }




    //adds one numbered name field per child
    private void childrens_6_10_yrs(int no_of_rows){
        // Clearing both the table and the list first keeps their sizes equal, so index i in
        // allEds_children always matches row i+1 on screen.
        tblEdtNameChildrens610Yrs.removeAllViews();
        allEds_children.clear();

        // A no_of_rows of 0 or less adds no rows and leaves the table empty.
        for (int i= 0; i < no_of_rows; i++) {
            //for table layout
            TableLayout linear = new TableLayout(this);
            TableLayout.LayoutParams linearparams = new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT);

            linearparams.setMargins(0, 0, 0, 0);
            linear.setLayoutParams(linearparams);
            linear.setGravity(Gravity.CENTER);
            linear.setBackgroundResource(R.drawable.field_bg_border);

            //For layout table row
            TableRow tr1 = new TableRow(this);
            // Weights of 0.5 and 1.5 against a sum of 2 give the number a quarter of the row width
            // and the name field three quarters.
            tr1.setWeightSum(2);


            //For layout text first sl no
            TableRow.LayoutParams param1111 = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 0.5f);
            TextView tv1111 = new TextView(this);
            tv1111.setPadding(20,20,20,20);
            tv1111.setGravity(Gravity.CENTER);
            tv1111.setTextColor(Color.BLACK);
            tv1111.setBackgroundResource(R.drawable.field_bg_border);
            // getDimensionPixelSize returns pixels, so the size is applied with COMPLEX_UNIT_PX to
            // avoid scaling it a second time.
            tv1111.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimensionPixelSize(R.dimen._12ssp));

            tv1111.setTypeface(tv1111.getTypeface(), Typeface.BOLD);
            tv1111.setLayoutParams(param1111);

            // Rows are numbered from 1.
            tv1111.setText(String.valueOf(i+1));


            //name field
            EditText tv2222 = new EditText(this);
            // Each field is added to the list as it is created, in row order. This is the order in
            // which the names are saved, sent and restored.
            allEds_children.add(tv2222);
            tv2222.setGravity(Gravity.CENTER);
            tv2222.setPadding(20, 20, 20, 20);
            tv2222.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimensionPixelSize(R.dimen._12ssp));
            tv2222.setTextColor(Color.BLACK);
            tv2222.setBackgroundResource(R.drawable.field_bg_border);
            tv2222.setInputType(InputType.TYPE_CLASS_TEXT);

            // The custom filter keeps only ASCII letters and spaces from each insertion, so
            // pasting Ab1 c! inserts Ab c. Empty insertions, such as deletions, pass through
            // unchanged. The length filter then caps the field at 50 characters, the same upper
            // bound the submit check enforces.
            tv2222.setFilters(new InputFilter[]{new InputFilter() {
                @Override
                public CharSequence filter(CharSequence src, int start, int end, Spanned dst, int dstart, int dend) {
                    if (src.toString().length() == 0) {
                        return src;
                    } else if (getResources().getString(R.string.abc_space).contains(src.charAt(end - 1) + "")) {
                        String extract = src.toString().replaceAll("[^a-zA-Z ]+", "");
                        return extract;
                    } else {
                        String extract = src.toString().replaceAll("[^a-zA-Z ]+", "");
                        return extract;
                    }
                }
            }, // a filter dynamically defined
                    new InputFilter.LengthFilter(50) // a predefined filter
            });

            TableRow.LayoutParams param2222 = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 1.5f);
            tv2222.setLayoutParams(param2222);

            //added view
            tr1.addView(tv1111);
            tr1.addView(tv2222);

            //added view
            linear.addView(tr1);
            // Each row is inserted at index i, which after the clear above is the same as
            // appending.
            tblEdtNameChildrens610Yrs.addView(linear,i);
        }
    }


    private void submit_format3a_data() {

        // Without a connection only the prompt is shown. The answers are already in the Room table
        // from offline_villageData.
        if (DetectConnection.checkInternetConnection(this)) {
            // Touching outside the dialog does not dismiss it. Each response, failure and
            // exception path below dismisses it.
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Please Wait...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            try {
                final JSONObject jsonObject = new JSONObject();
                try {

                    // Empty or null codes are sent as empty strings, so each key is always present
                    // in the request.
                    jsonObject.put("statecode", TextUtils.isEmpty(_stateCode) ? "" : _stateCode);
                    jsonObject.put("districtcode", TextUtils.isEmpty(_districtCode) ? "" : _districtCode);
                    jsonObject.put("blockcode", TextUtils.isEmpty(_blockCode) ? "" : _blockCode);
                    jsonObject.put("gpcode", TextUtils.isEmpty(_gpCode) ? "" : _gpCode);
                    jsonObject.put("villagecode", TextUtils.isEmpty(_villageCode) ? "" : _villageCode);
                    jsonObject.put("createdby", TextUtils.isEmpty(_userId) ? "" : _userId);
                    jsonObject.put("domain", "4");
                    // The request is marked as carrying no household details, for indicator 4.2 of
                    // domain 4. The answers go in format_3_details as pairs of query and answer.
                    jsonObject.put("hh_details","No");
                    final String hh_no_addr = Paper.book().exist("hh_no_addr") ? Paper.book().read("hh_no_addr", "") : "";
                    jsonObject.put("hh_no_addr",hh_no_addr);
                    final String hh_head = Paper.book().exist("hh_head") ? Paper.book().read("hh_head", "") : "";
                    jsonObject.put("hh_head",hh_head);
                    final String hh_member = Paper.book().exist("hh_members") ? Paper.book().read("hh_members", "") : "";
                    jsonObject.put("hh_members",hh_member);
                    final String hh_mo = Paper.book().exist("hh_mo") ? Paper.book().read("hh_mo", "") : "";
                    jsonObject.put("hh_mo",hh_mo);
                    final String hh_category = Paper.book().exist("category") ? Paper.book().read("category", "") : "";
                    jsonObject.put("category", hh_category);
                    jsonObject.put("monitorableindicator", "4.2");


                    JSONArray dataArray = new JSONArray();
                    JSONObject jsonObjectLatLong = null;

                    try {
                        jsonObjectLatLong = new JSONObject();
                        jsonObjectLatLong.put("villageQuery", "66");
                        jsonObjectLatLong.put("villageQueryAns", edt_format3a_domain_4_2_status_1.getText().toString().trim());
                        dataArray.put(jsonObjectLatLong);

                        jsonObjectLatLong = new JSONObject();
                        jsonObjectLatLong.put("villageQuery", "67");
                        jsonObjectLatLong.put("villageQueryAns", edt_format3a_domain_4_2_status_2.getText().toString().trim());
                        dataArray.put(jsonObjectLatLong);

                        jsonObjectLatLong = new JSONObject();
                        jsonObjectLatLong.put("villageQuery", "68");
                        jsonObjectLatLong.put("villageQueryAns", edt_format3a_domain_4_2_status_3.getText().toString().trim());
                        dataArray.put(jsonObjectLatLong);

                        // Unlike the local row, which joins names with @_#, the request joins them
                        // with commas. The query 69 entry is added only when name fields exist.
                        StringBuilder name_of_children_household= new StringBuilder();

                        //name_of_children_household
                        for (int i = 0 ; i < allEds_children.size() ; i++)
                        {
                            if (i == 0){
                                name_of_children_household = new StringBuilder(allEds_children.get(i).getText().toString());
                            }else {
                                name_of_children_household.append(",").append(allEds_children.get(i).getText().toString());
                            }
                        }

                        if (allEds_children.size() > 0) {
                            jsonObjectLatLong = new JSONObject();
                            jsonObjectLatLong.put("villageQuery", "69");
                            jsonObjectLatLong.put("villageQueryAns", name_of_children_household.toString());
                            dataArray.put(jsonObjectLatLong);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        jsonObject.put("format_3_details", dataArray);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    RequestBody myreqbody = null;
                    try {
                        // The object is serialised, parsed again and serialised once more into a
                        // JSON body. This uses the OkHttp create overload that takes the MediaType
                        // first.
                        myreqbody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                                (new JSONObject(String.valueOf(jsonObject))).toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Retrofit is built for each submit with a lenient Gson converter, so a
                    // loosely formed reply can still be read into CommonResponse.
                    Gson gson = new GsonBuilder().setLenient().create();
                    Retrofit retrofit = new Retrofit.Builder()
                            .baseUrl(AppConstantForJava.JAVA_BASE_URL)
                            .addConverterFactory(GsonConverterFactory.create(gson))
                            .build();
                    APIInterface service = retrofit.create(APIInterface.class);
                    Call<CommonResponse> arrayListCall = service.upload_form3a_data(myreqbody);
                    arrayListCall.enqueue(new Callback<CommonResponse>() {
                        @Override
                        public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                            // Only status 200 counts as success. Any other code shows a general
                            // error and leaves the local rows in place for another submit.
                            int statusCode = response.code();
                            progressDialog.dismiss();
                            if (statusCode == 200) {
                                Toast.makeText(Format3a_domain4_2.this, response.body().getResponse(), Toast.LENGTH_SHORT).show();
                                // A 200 reply deletes this household's stored rows for this
                                // indicator, by id. Then the screen closes. Any other status
                                // keeps the rows and the screen.
                                List<Form3aVillageModel> form3alist = myAppDatabase.myDao().getForm3aVillageData();
                                for (int i = 0; i < form3alist.size(); i++) {
                                    // Rows are matched on the same keys as the local save, using
                                    // the hh_no_addr captured when the request was built.
                                    if (!(_gpCode.equals(form3alist.get(i).getGpcode())
                                            && _villageCode.equals(form3alist.get(i).getVillageid())
                                            && "4.2".equals(form3alist.get(i).getMonitorableindicator())
                                            && hh_no_addr.equals(form3alist.get(i).getHh_no_addr()))) {
                                        continue;
                                    }
                                    Form3aVillageModel form3aVillageModel=new Form3aVillageModel();
                                    form3aVillageModel.setId(form3alist.get(i).getId());
                                    myAppDatabase.myDao().deleteForm3aVillageModel(form3aVillageModel);
                                }
                                // The screen closes only after a 200, so the user can press submit
                                // again on any other result.
                                finish();
                            } else {
                                Toast.makeText(Format3a_domain4_2.this,Format3a_domain4_2.this.getResources().getString(R.string.something_problem),  Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<CommonResponse> call, Throwable t) {
                            // A network failure keeps the local rows and the screen open, and the
                            // message is logged through Timber.
                            progressDialog.dismiss();
                            Timber.i("onFailure : " + t.getMessage());
                            Toast.makeText(Format3a_domain4_2.this, Format3a_domain4_2.this.getResources().getString(R.string.msg_temporarily_unavailable), Toast.LENGTH_SHORT).show();
                        }
                    });
                } catch (JSONException e) {
                    // A JSON building error ends the attempt before any request is sent, and the
                    // local rows from offline_villageData remain.
                    progressDialog.dismiss();
                    Toast.makeText(Format3a_domain4_2.this, Format3a_domain4_2.this.getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            } catch (Exception e) {
                // Any other exception while building or queuing the request is reported the same
                // way.
                progressDialog.dismiss();
                e.printStackTrace();
                Toast.makeText(Format3a_domain4_2.this, Format3a_domain4_2.this.getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
            }
        } else {
            promptInternetConnect();
        }
    }



    private void promptInternetConnect()
    {
        // The dialog can only be closed with OK and offers no retry, so the user submits again
        // after reconnecting.
        AlertDialog.Builder builder = new AlertDialog.Builder(Format3a_domain4_2.this);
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
