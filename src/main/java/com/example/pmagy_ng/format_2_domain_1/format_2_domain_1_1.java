/*
 * Collects and submits one village's answer for monitorable indicator 1.1 in domain 1, plus
 * free-text detail rows when the answer is No. onCreate reads the user and location codes from
 * SharedPreferences and restores any answer and detail rows stored locally in Room for the same
 * gram panchayat, village and indicator. The radio buttons set _details, which hides or shows the
 * detail table and decides what is validated, stored and sent. On submit the answer and rows are
 * first saved to Room, replacing earlier ones, and then posted as one JSON body through Retrofit
 * when a connection is detected. count and allEds track the rows built by addRow and show_details,
 * so the add and remove buttons and validation stay in step with the table.
 */
package com.example.pmagy_ng.format_2_domain_1;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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

public class format_2_domain_1_1 extends AppCompatActivity
{
    /**
     * Container for the particulars question, held here as a view reference.
     */
    private LinearLayout linearDomain11Particulars;
    private RadioButton rbYesDomainParticularsAns;
    private RadioButton rbNoDomainParticularsAns;
    /**
     * Section holding the detail table and its add and remove buttons; hidden when the answer is
     * Yes and shown when it is No.
     */
    private LinearLayout linear_indicator_1_1;
    private TableLayout tbl_addDetails_1_1_title;
    /**
     * Holds one inner TableLayout per detail row, in the same order as allEds; the header row
     * lives in the separate title table.
     */
    private TableLayout tbl_addDetails_1_1;
    private Button btnIndicator11Add;
    private Button btnIndicator11Remove;
    private RadioGroup radioGroup_adequate_water;
    private LinearLayout linearTitleSiDetailsAdditionalDrinkingWater;
    private LinearLayout linearSi1DetailsAdditionalDrinkingWater;
    private EditText edtSi1DetailsAdditionalDrinkingWater;
    private LinearLayout linearSi2DetailsAdditionalDrinkingWater;
    private EditText edtSi2DetailsAdditionalDrinkingWater;
    private Button btn_indicator_1_1_submit;
    /**
     * Room database opened with main-thread queries allowed, so every DAO call in this class runs
     * synchronously on the UI thread; it is closed in onDestroy.
     */
    private MyAppDatabase myAppDatabase;
    /**
     * True when the Yes answer is selected, meaning no detail rows are needed; false (the default)
     * means No, and the detail rows are validated, stored and sent.
     */
    private boolean _details=false;

    /**
     * Location and user codes loaded once in onCreate; each defaults to an empty string when its
     * preference key is absent, and all matching against stored rows uses these values.
     */
    private String _userId=null;
    private String _stateCode=null;
    private String _districtCode=null;
    private String _blockCode=null;
    private String _gpCode=null;
    private String _villageCode=null;
    /**
     * Number of detail rows currently in tbl_addDetails_1_1; addRow uses it as both the insert
     * position and the next serial number, so it must match the table's child count.
     */
    private int count=0;

    /**
     * One EditText per detail row, in table order; validation, offline storage and the JSON
     * details array all read the rows' text from this list.
     */
    List<EditText> allEds = new ArrayList<EditText>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_format_2_domain_1_1);
        // The database file name is fixed, so other screens building Room with the same name and
        // class share these tables.
        myAppDatabase= Room.databaseBuilder(this,MyAppDatabase.class,"userdb").allowMainThreadQueries().build();

        linearDomain11Particulars=findViewById(R.id.linear_domain_1_1_particulars);
        rbYesDomainParticularsAns=findViewById(R.id.rb_yes_domain_particulars_ans);
        rbNoDomainParticularsAns=findViewById(R.id.rb_no_domain_particulars_ans);
        linearTitleSiDetailsAdditionalDrinkingWater=findViewById(R.id.linear_title_si_details_additional_drinking_water);
        linearSi1DetailsAdditionalDrinkingWater=findViewById(R.id.linear_si_1_details_additional_drinking_water);
        edtSi1DetailsAdditionalDrinkingWater=findViewById(R.id.edt_si_1_details_additional_drinking_water);
        linearSi2DetailsAdditionalDrinkingWater=findViewById(R.id.linear_si_2_details_additional_drinking_water);
        edtSi2DetailsAdditionalDrinkingWater=findViewById(R.id.edt_si_2_details_additional_drinking_water);
        btn_indicator_1_1_submit=findViewById(R.id.btn_indicator_1_1_submit);
        tbl_addDetails_1_1_title=findViewById(R.id.tbl_addDetails_1_1_title);
        tbl_addDetails_1_1=findViewById(R.id.tbl_addDetails_1_1);
        btnIndicator11Add=findViewById(R.id.btn_indicator_1_1_add);
        btnIndicator11Remove=findViewById(R.id.btn_indicator_1_1_remove);
        linear_indicator_1_1=findViewById(R.id.linear_indicator_1_1);

        radioGroup_adequate_water=findViewById(R.id.radioGroup_adequate_water);

        // Preference file opened in private mode (0); the block, gram panchayat and village codes
        // come from form2-specific keys, unlike user, state and district.
        SharedPreferences pref =getApplicationContext().getSharedPreferences("pmagy",0);
        _userId=pref.getString("UserId","");
        _stateCode=pref.getString("StateCode","");
        _districtCode=pref.getString("DistrictCode","");
        _blockCode=pref.getString("form2_blockcode","");
        _gpCode=pref.getString("form2_gpcode","");
        _villageCode=pref.getString("form2_villagecode","");

        btnIndicator11Add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                //----------Add more tr
                addRow();
                // count already includes the row just added: starting from one row, a click makes
                // count 2 and the remove button appears.
                if(count>1)
                {
                    btnIndicator11Remove.setVisibility(View.VISIBLE);
                }
                else
                {
                    btnIndicator11Remove.setVisibility(View.GONE);
                }
            }
        });

        btnIndicator11Remove.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {

                // The last EditText is dropped from allEds before the count checks, so the list
                // stays aligned with the table's last row.
                allEds.remove(allEds.size() - 1);

                // At two rows a removal leaves one, so the remove button is hidden and at least
                // one row always stays in the table.
                if(count==2)
                {
                    count=count-1;
                    btnIndicator11Remove.setVisibility(View.GONE);
                    int childCount = tbl_addDetails_1_1.getChildCount();
                    tbl_addDetails_1_1.removeViewAt(childCount-1);
                }
                else if(count>2)
                {
                    count=count-1;

                    btnIndicator11Remove.setVisibility(View.VISIBLE);
                    int childCount = tbl_addDetails_1_1.getChildCount();

                    tbl_addDetails_1_1.removeViewAt(childCount-1);

                }
                else
                {
                    btnIndicator11Remove.setVisibility(View.GONE);
                }

            }
        });

        btn_indicator_1_1_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {

                // A choice between Yes and No is required before anything is validated or saved.
                if(!rbYesDomainParticularsAns.isChecked() && !rbNoDomainParticularsAns.isChecked())//----Radio Button must be checked
                {
                    Toast.makeText(format_2_domain_1_1.this,"Please Select Drinking water source are available or not...", Toast.LENGTH_SHORT).show();
                    return;
                }
                else
                //-----Check Details
                {
                    // Rows are only checked when the answer is No; with Yes, their text is ignored
                    // everywhere.
                    if(!_details)
                    {
                        // Checking stops at the first failing row, so only that field shows an
                        // error and nothing is saved.
                        for(int i=0;i<allEds.size();i++)
                        {
                            if(allEds.get(i).getText().toString().trim().length() == 0)
                            {

                                allEds.get(i).setError("Please fill out this field");
                                return;
                            }
                            else
                            {
                                // The length limits use the untrimmed text, so leading and
                                // trailing spaces count: 15 typed characters fail the 20 minimum,
                                // and the 250 maximum matches the LengthFilter on new rows.
                                if((allEds.get(i).getText().toString().length() < 20) || (allEds.get(i).getText().toString().length() > 250))
                                {
                                    allEds.get(i).setError("Minimum 20 & Maximum 250 characters required.");
                                    return;
                                }

                            }
                        }
                    }

                }

                //------save offline
                offline_villageData();
                // Detail rows are stored only for a No answer; offline_villageData has already
                // removed the earlier ones, so a Yes answer leaves none for this village.
                if(rbNoDomainParticularsAns.isChecked())
                {
                    offline_villageDetails();
                }

                submit_format2_data();
            }
        });

//---------Header Row
        headerRow();

//---------Check offline data for village level
        List<Form2VillageModel> users = myAppDatabase.myDao().getForm2VillageData();
        if (users.size() > 0)
        {
            for (int i = 0; i < users.size(); i++)
            {
                // A stored answer counts only when gram panchayat, village and indicator "1.1" all
                // match; the break keeps the first match.
                if (_gpCode.equals( users.get(i).getGrampanchayat()) && _villageCode.equals(users.get(i).getVillage()) && users.get(i).getMonitorableindicator().equals("1.1"))
                {
                    // The stored text is compared ignoring case, and anything other than Yes is
                    // treated as No, which leaves _details false and shows the detail section.
                    if (users.get(i).getVillagequeryans().equalsIgnoreCase("Yes"))
                    {
                        rbYesDomainParticularsAns.setChecked(true);
                        _details=true;
                        linear_indicator_1_1.setVisibility(View.GONE);
                    }
                    else
                    {
                        rbNoDomainParticularsAns.setChecked(true);
                        linear_indicator_1_1.setVisibility(View.VISIBLE);
                    }
                    break;
                }
            }
        }


//---------Check offline data for details

        List<Form2DetailModel> users1 = myAppDatabase.myDao().getForm2Details();
        ArrayList<String> _list=new ArrayList<>();
        boolean insert_more=false;
        if (users1.size() > 0)
        {
            for (int i = 0; i < users1.size(); i++)
            {
                // Every stored detail row for the same village and indicator is collected in
                // stored order, so they reappear numbered 1, 2, 3 and so on.
                if (_gpCode.equals( users1.get(i).getGrampanchayat()) && _villageCode.equals(users1.get(i).getVillage()) && users1.get(i).getMonitorableindicator().equals("1.1"))
                {
                    insert_more=true;
                    _list.add( users1.get(i).getDetails());

                }
            }
        }

        // Stored rows are rebuilt as editable fields; without any, one blank row is added so the
        // table never starts empty.
        if(insert_more)
        {
            show_details(_list);//--Show_Details

        }
        else
        {
            addRow(); //--Add New Row

        }


    }

    @Override
    protected void onDestroy()
    {
        // Closes the Room database opened in onCreate so the connection does not outlive the
        // activity.
        myAppDatabase.close();
        super.onDestroy();
    }

    /**
     * Stores the village-level answer for indicator 1.1 in place of any stored for this village,
     * and removes the village's stored detail rows for it.
     */
    private void offline_villageData()
    {
        Form2VillageModel form2VillageModel = new Form2VillageModel();
        form2VillageModel.setStatecode(_stateCode);
        form2VillageModel.setDistrictcode(_districtCode);
        form2VillageModel.setBlock(_blockCode);
        form2VillageModel.setGrampanchayat(_gpCode);
        form2VillageModel.setVillage(_villageCode);
        // Domain 1, indicator "1.1" and village query 1 are fixed for this screen and match the
        // values sent in the JSON body.
        form2VillageModel.setDomain(1);
        form2VillageModel.setMonitorableindicator("1.1");
        form2VillageModel.setVillagequery(1);
        // The stored answer follows _details: Yes when the Yes radio is checked, else No.
        form2VillageModel.setVillagequeryans(_details?"Yes":"No");
        form2VillageModel.setCreatedby(_userId);

        // A resubmit replaces what is stored for this village and indicator: its detail rows go
        // here and its answer rows in the loop below, before the new ones are written.
        List<Form2DetailModel> details = myAppDatabase.myDao().getForm2Details();
        for (int i = 0; i < details.size(); i++)
        {
            if (_gpCode.equals(details.get(i).getGrampanchayat()) && _villageCode.equals(details.get(i).getVillage()) && details.get(i).getMonitorableindicator().equals("1.1"))
            {
                myAppDatabase.myDao().deleteForm2DetailsModel(details.get(i));
            }
        }

        List<Form2VillageModel> users = myAppDatabase.myDao().getForm2VillageData();
        // insert_more is never set to true here, so the new answer row is always added after the
        // old ones are deleted.
        boolean insert_more=false;
        if (users.size() > 0)
        {
            for (int i = 0; i < users.size(); i++)
            {
                // A record stored before for this gram panchayat, village and indicator "1.1" is
                // removed, so the new answer replaces it.
                if (_gpCode.equals( users.get(i).getGrampanchayat()) && _villageCode.equals(users.get(i).getVillage()) && users.get(i).getMonitorableindicator().equals("1.1"))
                {
                    myAppDatabase.myDao().deleteForm2VillageModel(users.get(i));
                }
            }
        }

        if(!insert_more)
        {
            myAppDatabase.myDao().addForm2Village(form2VillageModel);
        }
     }

    /**
     * Stores one detail record per row. offline_villageData runs first and removes the records
     * stored before for this village and indicator, so these replace them.
     */
    private void offline_villageDetails()
    {
        // One model object carries the shared location and indicator fields; only its details text
        // changes per row below.
        Form2DetailModel form2DetailModel = new Form2DetailModel();
        form2DetailModel.setStatecode(_stateCode);
        form2DetailModel.setDistrictcode(_districtCode);
        form2DetailModel.setBlock(_blockCode);
        form2DetailModel.setGrampanchayat(_gpCode);
        form2DetailModel.setVillage(_villageCode);
        form2DetailModel.setDomain(1);
        form2DetailModel.setMonitorableindicator("1.1");

        List<Form2DetailModel> users = myAppDatabase.myDao().getForm2Details();
        boolean insert_more=false;

        // An empty table and a table without rows for this key both lead to every row being
        // inserted.
        if (users.size() > 0)
        {

            for (int i = 0; i < users.size(); i++)
            {
                // A stored row for the same gram panchayat, village and indicator stops any
                // insert, so rows are never doubled for that key.
                if (_gpCode.equals( users.get(i).getGrampanchayat()) && _villageCode.equals(users.get(i).getVillage()) && users.get(i).getMonitorableindicator().equals("1.1"))
                {
                    insert_more=true;
                    break;

                }
            }

            // No rows are stored for this key any more, so they are all written. The same model
            // object is reused, with only its details text changed before each insert.
            if(!insert_more)
            {
                for(int i=0; i<allEds.size(); i++)
                {

                    form2DetailModel.setDetails(allEds.get(i).getText().toString());
                    myAppDatabase.myDao().addForm2Detail(form2DetailModel);

                }
            }
        }
        else
        {

            // With no stored detail rows at all, each field's text is written in allEds order,
            // e.g. three fields give three inserts.
            for(int i=0; i<allEds.size(); i++)
            {

                form2DetailModel.setDetails(allEds.get(i).getText().toString());
                myAppDatabase.myDao().addForm2Detail(form2DetailModel);

            }
        }
    }

    /**
     * Rebuilds the detail table from stored texts: each entry becomes a numbered row with an
     * editable field that also joins allEds.
     */
    private void show_details(ArrayList<String > _list)
    {
        // Clears the table first so restored rows start at index zero; allEds is not cleared here.
        tbl_addDetails_1_1.removeAllViews();
        for(int i=0; i<_list.size(); i++)
        {
            TableLayout tableLayout;

            //----Inner Table
            tableLayout = new TableLayout(this);
            TableLayout.LayoutParams tableRowParams1 = new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT);
            tableRowParams1.setMargins(0, 0, 0, 0);
            tableLayout.setLayoutParams(tableRowParams1);
            tableLayout.setGravity(Gravity.CENTER);
            tableLayout.setBackgroundResource(R.drawable.field_bg_border);

            TableRow tr1 = new TableRow(this);
            // The weights 0.2 and 1.8 add up to the weight sum of 2, giving the serial column a
            // tenth of the width and the text field the rest.
            tr1.setWeightSum(2);
            TableRow.LayoutParams param1 = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, .2f);
            TableRow.LayoutParams param2 = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 1.8f);

            TextView tv1 = new TextView(this);
            tv1.setPadding(20, 20, 20, 20);
            tv1.setGravity(Gravity.CENTER);
            tv1.setTextColor(Color.BLACK);
            tv1.setBackgroundResource(R.drawable.field_bg_border);
            tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen._12ssp));
            tv1.setTypeface(tv1.getTypeface(), Typeface.BOLD);
            tv1.setLayoutParams(param1);
            // Serial numbers start at 1 for index 0.
            tv1.setText(String.valueOf(i+1));


            EditText tv2 = new EditText(this);

            // The field is added to allEds in the same order as its row, so validation and
            // submission see rows in table order.
            allEds.add(tv2);
            tv2.setGravity(Gravity.CENTER);
            tv2.setPadding(20, 20, 20, 20);
            tv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen._12ssp));
            tv2.setTextColor(Color.BLACK);
            tv2.setBackgroundResource(R.drawable.field_bg_border);
            // The stored text is set before the filter below is attached, so it appears unchanged.
            tv2.setText(_list.get(i));


            tv2.setFilters(new InputFilter[]
                    {
                            new InputFilter() {
                                @Override
                                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
                                {
                                    // Empty input, as sent by deletions, is returned as is so
                                    // removing text always works.
                                    if (source.toString().length()==0)
                                    {
                                        return source;
                                    }

                                    // Input whose last character appears in the abc_comma string
                                    // resource is accepted whole.
                                    if ( getResources().getString(R.string.abc_comma).contains(source.charAt(end-1)+"") )
                                    {
                                        return source;
                                    }
                                    else
                                    {
                                        // Drop the last typed character when it is not an allowed one
                                        String extract = source.toString().substring(0, source.length() - 1);

                                        return extract;
                                    }


                                }
                            }
                    }
            );

            tv2.setLayoutParams(param2);

            tr1.addView(tv1);
            tr1.addView(tv2);
            tableLayout.addView(tr1);


            // Inserting at index i keeps rows in list order, since the table was cleared above.
            tbl_addDetails_1_1.addView(tableLayout,i);

            // After the loop count equals the number of restored rows, so the next addRow
            // continues the numbering; e.g. three stored rows give count 3 and the next row is
            // numbered 4.
            count = i+1;
        }
    }

    /**
     * Builds the JSON body from the current answer and rows and posts it; without a detected
     * connection it only shows an alert, leaving the local copy saved earlier.
     */
    private void submit_format2_data() {

        if (DetectConnection.checkInternetConnection(format_2_domain_1_1.this))
        {
            // The dialog cannot be dismissed by touching outside; it is closed in each response or
            // failure path and in the catch blocks.
            final ProgressDialog progressDialog = new ProgressDialog(format_2_domain_1_1.this);
            progressDialog.setMessage("Please Wait...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();

            try {

                //-----------Main Parent Object
                JSONObject jsonObject = new JSONObject();
                try {
                    // Empty or null codes are sent as empty strings rather than left out of the
                    // body.
                    jsonObject.put("statecode",TextUtils.isEmpty(_stateCode)?"":_stateCode);
                    jsonObject.put("districtcode",TextUtils.isEmpty(_districtCode)?"":_districtCode);
                    jsonObject.put("blockcode",TextUtils.isEmpty(_blockCode)?"":_blockCode);
                    jsonObject.put("grampanchayat",TextUtils.isEmpty(_gpCode)?"":_gpCode);
                    jsonObject.put("village",TextUtils.isEmpty(_villageCode)?"":_villageCode);
                    jsonObject.put("createdby",TextUtils.isEmpty(_userId)?"":_userId);
                    jsonObject.put("domain","1");
                    jsonObject.put("monitorableIndicator","1.1");
                    // detailStatus is the inverse of the answer: a Yes answer, which needs no
                    // details, sends "No", and a No answer sends "Yes".
                    jsonObject.put("detailStatus",_details?"No":"Yes");



                    //--------1st Array

                    JSONObject jsonObject1 = new JSONObject();
                    JSONArray dataArray1 = new JSONArray();
                    try {
                        jsonObject1.put("villageQuery","1");
                        // The village-level array always holds one object: query 1 and its Yes or
                        // No answer.
                        jsonObject1.put("villageQueryAns",_details?"Yes":"No");
                        dataArray1.put(jsonObject1);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        //----Add in Main Object
                        jsonObject.put("format_2_village_level_data",dataArray1);
                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                    }

                    //--------2nd Array

                    JSONObject jsonObject2 ;
                    JSONArray dataArray2 = new JSONArray();
                    // With a Yes answer the details array gets a single placeholder "None" entry
                    // instead of the fields' text.
                    if(_details)
                    {
                        jsonObject2 = new JSONObject();

                        try
                        {
                            jsonObject2.put("details","None");
                            dataArray2.put(jsonObject2);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    else
                    {

                        // With a No answer each field's text becomes one details object, in allEds
                        // order.
                        for(int i = 0; i< allEds.size(); i++)
                        {
                            jsonObject2 = new JSONObject();
                            try {
                                jsonObject2.put("details",TextUtils.isEmpty(allEds.get(i).getText().toString())?"":allEds.get(i).getText().toString());
                                dataArray2.put(jsonObject2);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                    try {
                        //----Add in Main Object
                        jsonObject.put("format_2_village_level_details",dataArray2);
                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                    }


                    RequestBody myreqbody = null;
                    try {
                        // The body is sent as UTF-8 JSON; the object is turned into a string,
                        // parsed again and re-serialized before wrapping.
                        myreqbody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                                (new JSONObject(String.valueOf(jsonObject))).toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // A lenient Gson converter lets Retrofit parse CommonResponse from a response
                    // that is not strict JSON.
                    Gson gson = new GsonBuilder().setLenient().create();

                    // A new Retrofit client is built for each submit against the configured base
                    // URL.
                    Retrofit retrofit = new Retrofit.Builder().baseUrl(AppConstantForJava.JAVA_BASE_URL).
                            addConverterFactory(GsonConverterFactory.create(gson)).build();

                    APIInterface retrofitInterface =retrofit.create(APIInterface.class);

                    Call<CommonResponse> arrayListCall = retrofitInterface.upload_form2_data(myreqbody);

                    // enqueue runs the request off the main thread and delivers the callbacks on
                    // the main thread, where the dialog and toasts are handled.
                    arrayListCall.enqueue(new Callback< CommonResponse>() {
                        @Override
                        public void onResponse(Call< CommonResponse>call, Response< CommonResponse> response)
                        {

                            int status = response.code();

                            progressDialog.dismiss();

                            // Only HTTP 200 counts as success: the server's message is shown and
                            // the activity finishes; any other code keeps the screen open for
                            // another try.
                            if(status==200)
                            {
                                Toast.makeText(format_2_domain_1_1.this,response.body().getResponse(),Toast.LENGTH_SHORT).show();
                                finish();
                            }
                            else
                            {
                                Toast.makeText(format_2_domain_1_1.this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
                            }
                        }
                        @Override
                        public void onFailure(Call< CommonResponse> call, Throwable t)
                        {
                            // Network or parsing failures leave the screen open; the local copy
                            // saved before the request stays in Room.
                            progressDialog.dismiss();
                            Timber.i("onFailure : "+t.getMessage());
                            Toast.makeText(format_2_domain_1_1.this, getResources().getString(R.string.msg_temporarily_unavailable), Toast.LENGTH_SHORT).show();
                        }
                    });

                } catch (JSONException e) {
                    progressDialog.dismiss();
                    Toast.makeText(this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
            catch (Exception e)
            {
                progressDialog.dismiss();
                e.printStackTrace();
                Toast.makeText(this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
            }
        }
        else
        {
            promptInternetConnect();
        }

    }

    /**
     * Non-cancelable alert shown when no connection is detected; OK only dismisses it, and the
     * answer already saved locally stays stored.
     */
    private void promptInternetConnect()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(format_2_domain_1_1.this);

        builder.setTitle(R.string.title_alert_no_intenet);
        builder.setCancelable(false);
        builder.setMessage(R.string.msg_alert_no_internet);

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Builds the fixed "SI" and "Details" header row once, with the same 0.2 and 1.8 weights as
     * the detail rows so the columns line up.
     */
    private void headerRow()
    {
        TableLayout tableLayout;
        //----Inner Table
        tableLayout = new TableLayout(this);
        TableLayout.LayoutParams tableRowParams1 = new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT);
        tableRowParams1.setMargins(0, 0, 0, 0);
        tableLayout.setLayoutParams(tableRowParams1);
        tableLayout.setGravity(Gravity.CENTER);

        TableRow tr1 = new TableRow(this);
        tr1.setWeightSum(2);
        TableRow.LayoutParams param1 = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, .2f);
        TableRow.LayoutParams param2 = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 1.8f);

        TextView tv1 = new TextView(this);
        tv1.setPadding(20, 20, 20, 20);
        tv1.setGravity(Gravity.CENTER);
        tv1.setTextColor(Color.WHITE);
        tv1.setBackgroundResource(R.drawable.field_bg_border);
        tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen._12ssp));
        // This background color replaces the border drawable set above, so the SI header cell is
        // filled with the primary color.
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

        tbl_addDetails_1_1_title.addView(tableLayout);
    }

    /**
     * Appends one empty detail row at position count, numbers it count + 1, registers its field in
     * allEds and then increments count.
     */
    private void addRow()
    {
        TableLayout tableLayout;

        //----Inner Table
        tableLayout = new TableLayout(this);
        TableLayout.LayoutParams tableRowParams1 = new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT);
        tableRowParams1.setMargins(0, 0, 0, 0);
        tableLayout.setLayoutParams(tableRowParams1);
        tableLayout.setGravity(Gravity.CENTER);
        tableLayout.setBackgroundResource(R.drawable.field_bg_border);

        TableRow tr1 = new TableRow(this);
        tr1.setWeightSum(2);
        TableRow.LayoutParams param1 = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, .2f);
        TableRow.LayoutParams param2 = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 1.8f);

        TextView tv1 = new TextView(this);
        tv1.setPadding(20, 20, 20, 20);
        tv1.setGravity(Gravity.CENTER);
        tv1.setTextColor(Color.BLACK);
        tv1.setBackgroundResource(R.drawable.field_bg_border);
        tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen._12ssp));
        tv1.setTypeface(tv1.getTypeface(), Typeface.BOLD);
        tv1.setLayoutParams(param1);
        // Numbering uses count before it is incremented: with two rows, the new one is labeled 3.
        tv1.setText(String.valueOf(count+1));


        EditText tv2 = new EditText(this);

        allEds.add(tv2);
        tv2.setGravity(Gravity.CENTER);
        tv2.setPadding(20, 20, 20, 20);
        tv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen._12ssp));
        tv2.setTextColor(Color.BLACK);
        tv2.setBackgroundResource(R.drawable.field_bg_border);
        // Plain single-line text input; the filters below limit which characters and how many are
        // accepted.
        tv2.setInputType(InputType.TYPE_CLASS_TEXT);


        tv2.setFilters(new InputFilter[]
                        {
                                //===========Input Filter
                                new InputFilter() {
                                    @Override
                                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
                                    {
                                        if (source.toString().length()==0)
                                        {
                                            return source;
                                        }

                                        // Both branches remove every character that is not a
                                        // letter, digit, comma or space, so the abc_comma check
                                        // does not change the result.
                                        if ( getResources().getString(R.string.abc_comma).contains(source.charAt(end-1)+"") )
                                        {

                                            String NoSpecialChar = source.toString().replaceAll("[^a-zA-Z0-9, ]+", "");
                                            return NoSpecialChar;
                                        }
                                        else
                                        {

                                            String NoSpecialChar_With_Comma = source.toString().replaceAll("[^a-zA-Z0-9, ]+", "");
                                            return NoSpecialChar_With_Comma;
                                        }




                                    }
                                },

                                //=======Field Length
                               new InputFilter.LengthFilter(250)
                        }
        );

        tv2.setLayoutParams(param2);

        tr1.addView(tv1);
        tr1.addView(tv2);
        tableLayout.addView(tr1);



        // count is the insert index, so the row lands after the existing ones; it must be
        // incremented next to stay equal to the table's child count.
        tbl_addDetails_1_1.addView(tableLayout,count);
        count++;
    }

    /**
     * Handles both answer radio buttons: Yes sets _details and hides the detail section, No clears
     * it and shows the section; the rows already typed are kept either way.
     */
    public void onRadioButtonClicked(View view)
    {
        boolean checked = ((RadioButton) view).isChecked();

        switch (view.getId())
        {
            case R.id.rb_yes_domain_particulars_ans:
                // Only the button being checked acts, so the unchecked event of the other button
                // does not reverse the state.
                if (checked)
                {
                    _details=true;
                    linear_indicator_1_1.setVisibility(View.GONE);
                }
                break;
            case R.id.rb_no_domain_particulars_ans:
                if (checked)
                {
                    _details=false;
                    linear_indicator_1_1.setVisibility(View.VISIBLE);
                }
                break;

        }
    }


}
