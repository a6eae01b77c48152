/*
 * Collects, saves and uploads the village answers and detail notes for indicator "1.6" of domain
 * 1: three numeric answers, stored as village queries 13, 14 and 15, plus a variable list of
 * free-text detail rows. onCreate reads the location and user codes from the "pmagy" preferences,
 * restores any answers and details saved in Room for the current gram panchayat and village, and
 * builds the details table. The submit button validates the form, replaces the locally stored
 * rows, then posts the same data as JSON through Retrofit and closes the screen on HTTP 200. The
 * count field and the allEds list must stay in step with the rows in tbl_addDetails_1_6, which is
 * why addRow, show_details and the remove button each update all three together. A third answer of
 * 0 hides the details section and skips detail validation and storage.
 */
package com.example.pmagy_ng.format_2_domain_1;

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

public class format_2_domain_1_6 extends AppCompatActivity {

    /**
     * The three answer fields, stored and sent as village queries 13, 14 and 15 in this order.
     */
    private EditText edtTotalLengthOfInternalRoadsFormat2;
    private EditText edtTotalLengthOfDrainsAlreadyAvailableInternalRoadsFormat2;
    private EditText edtTotalLengthOfDrainsStillConstructedAvailableInternalRoadsFormat2;

    /**
     * Wraps the details section; it is hidden when the third answer is 0 and shown for any other
     * number or for empty text.
     */
    private LinearLayout linear_indicator_1_6;

    /**
     * The title table holds only the header row built by headerRow, and the other table holds one
     * bordered sub-table per detail row, so a child index there matches a row position.
     */
    private TableLayout tbl_addDetails_1_6_title;
    private TableLayout tbl_addDetails_1_6;
    private Button btnIndicator16Add, btnIndicator16Remove;


    private Button btn_drains_internal_roads;

    private MyAppDatabase myAppDatabase;
    /**
     * Number of detail rows now in tbl_addDetails_1_6. addRow uses it as both the insert index and
     * the serial label, so it has to equal that table's child count and the size of allEds.
     */
    private int count = 0;
    /**
     * True when the third answer is 0, meaning no details are needed. It is set only in the submit
     * handler and is read by the storage step and the JSON builder, where it becomes detailStatus
     * "No" and a single "None" detail.
     */
    private boolean _details = false;

    /**
     * Detail EditTexts in display order. Validation, local storage and the JSON details array all
     * read from this list, so each row added to or removed from the table must also be added to or
     * removed from this list.
     */
    List<EditText> allEds = new ArrayList<EditText>();

    /**
     * Filled from shared preferences in onCreate with "" as the default, so the equals checks
     * against these codes never have a null receiver.
     */
    private String _userId = null, _stateCode = null, _districtCode = null, _blockCode = null, _gpCode = null, _villageCode = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_format_2_domain_1_6);

        // allowMainThreadQueries lets the DAO calls here and in the submit handler run
        // synchronously on the UI thread; the instance is closed in onDestroy.
        myAppDatabase = Room.databaseBuilder(this, MyAppDatabase.class, "userdb").allowMainThreadQueries().build();

        edtTotalLengthOfInternalRoadsFormat2 = findViewById(R.id.edt_total_length_of_internal_roads_format_2);
        edtTotalLengthOfDrainsAlreadyAvailableInternalRoadsFormat2 = findViewById(R.id.edt_total_length_of_drains_already_available_internal_roads_format_2);
        edtTotalLengthOfDrainsStillConstructedAvailableInternalRoadsFormat2 = findViewById(R.id.edt_total_length_of_drains_still_constructed_available_internal_roads_format_2);

        linear_indicator_1_6 = findViewById(R.id.linear_indicator_1_6);

        tbl_addDetails_1_6_title = findViewById(R.id.tbl_addDetails_1_6_title);
        tbl_addDetails_1_6 = findViewById(R.id.tbl_addDetails_1_6);
        btnIndicator16Add = findViewById(R.id.btn_indicator_1_6_add);
        btnIndicator16Remove = findViewById(R.id.btn_indicator_1_6_remove);

        btn_drains_internal_roads = findViewById(R.id.btn_drains_internal_roads);

        // Mode 0 is Context.MODE_PRIVATE. Block, gram panchayat and village come from
        // form2-specific keys, while state, district and user come from general keys.
        SharedPreferences pref = getApplicationContext().getSharedPreferences("pmagy", 0); // 0 - for private mode
        _stateCode = pref.getString("StateCode", "");
        _districtCode = pref.getString("DistrictCode", "");
        _blockCode = pref.getString("form2_blockcode", "");
        _gpCode = pref.getString("form2_gpcode", "");
        _villageCode = pref.getString("form2_villagecode", "");
        _userId = pref.getString("UserId", "");


        // A total of 0 forces both drain fields to "0" and locks them against input, and any
        // nonzero total clears and unlocks them, so editing the total always discards the earlier
        // drain answers.
        edtTotalLengthOfInternalRoadsFormat2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // With a total such as "12", the else branch blanks both drain fields and makes
                // them editable. Emptying the total clears only the third field; that fires the
                // third field's watcher, which shows the details section again.
                if (editable.length() > 0) {
                    int total = Integer.parseInt(edtTotalLengthOfInternalRoadsFormat2.getText().toString());
                    if (total == 0) {
                        edtTotalLengthOfDrainsAlreadyAvailableInternalRoadsFormat2.setText("0");

                        edtTotalLengthOfDrainsAlreadyAvailableInternalRoadsFormat2.setClickable(false);
                        edtTotalLengthOfDrainsAlreadyAvailableInternalRoadsFormat2.setCursorVisible(false);
                        edtTotalLengthOfDrainsAlreadyAvailableInternalRoadsFormat2.setFocusable(false);
                        edtTotalLengthOfDrainsAlreadyAvailableInternalRoadsFormat2.setFocusableInTouchMode(false);

                        // Setting "0" here also fires the watcher on the third field, which hides
                        // the details section, so a zero total hides the details without further
                        // code.
                        edtTotalLengthOfDrainsStillConstructedAvailableInternalRoadsFormat2.setText("0");

                        edtTotalLengthOfDrainsStillConstructedAvailableInternalRoadsFormat2.setClickable(false);
                        edtTotalLengthOfDrainsStillConstructedAvailableInternalRoadsFormat2.setCursorVisible(false);
                        edtTotalLengthOfDrainsStillConstructedAvailableInternalRoadsFormat2.setFocusable(false);
                        edtTotalLengthOfDrainsStillConstructedAvailableInternalRoadsFormat2.setFocusableInTouchMode(false);

                    } else {
                        edtTotalLengthOfDrainsAlreadyAvailableInternalRoadsFormat2.setText("");
                        edtTotalLengthOfDrainsStillConstructedAvailableInternalRoadsFormat2.setText("");

                        edtTotalLengthOfDrainsAlreadyAvailableInternalRoadsFormat2.setClickable(true);
                        edtTotalLengthOfDrainsAlreadyAvailableInternalRoadsFormat2.setCursorVisible(true);
                        edtTotalLengthOfDrainsAlreadyAvailableInternalRoadsFormat2.setFocusable(true);
                        edtTotalLengthOfDrainsAlreadyAvailableInternalRoadsFormat2.setFocusableInTouchMode(true);

                        edtTotalLengthOfDrainsStillConstructedAvailableInternalRoadsFormat2.setClickable(true);
                        edtTotalLengthOfDrainsStillConstructedAvailableInternalRoadsFormat2.setCursorVisible(true);
                        edtTotalLengthOfDrainsStillConstructedAvailableInternalRoadsFormat2.setFocusable(true);
                        edtTotalLengthOfDrainsStillConstructedAvailableInternalRoadsFormat2.setFocusableInTouchMode(true);

                    }
                } else
                    edtTotalLengthOfDrainsStillConstructedAvailableInternalRoadsFormat2.setText("");
            }
        });

        // Keeps the details section in step with the third answer. For example, typing "5" shows
        // the section, changing it to "0" hides it, and clearing it to "" shows it again.
        edtTotalLengthOfDrainsStillConstructedAvailableInternalRoadsFormat2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0) {
                    int result = Integer.parseInt(edtTotalLengthOfDrainsStillConstructedAvailableInternalRoadsFormat2.getText().toString());
                    if (result == 0) {
                        linear_indicator_1_6.setVisibility(View.GONE);
                    } else {
                        linear_indicator_1_6.setVisibility(View.VISIBLE);
                    }
                } else {
                    linear_indicator_1_6.setVisibility(View.VISIBLE);
                }
            }
        });


        // addRow raises count first, so the remove button appears only when at least two rows
        // exist afterwards.
        btnIndicator16Add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addRow();
                if (count > 1) {
                    btnIndicator16Remove.setVisibility(View.VISIBLE);
                } else {
                    btnIndicator16Remove.setVisibility(View.GONE);
                }
            }
        });

        btnIndicator16Remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The last EditText is dropped from allEds in every branch, before count is
                // checked.
                allEds.remove(allEds.size() - 1);
                // Going from two rows to one hides the button, so this path never takes the table
                // below one row. For example, count 3 becomes 2 and the button stays visible,
                // while count 2 becomes 1 and the button hides.
                if (count == 2) {
                    count--;
                    btnIndicator16Remove.setVisibility(View.GONE);
                    tbl_addDetails_1_6.removeViewAt(tbl_addDetails_1_6.getChildCount() - 1);
                } else if (count > 2) {
                    count--;
                    btnIndicator16Remove.setVisibility(View.VISIBLE);
                    tbl_addDetails_1_6.removeViewAt(tbl_addDetails_1_6.getChildCount() - 1);
                } else {
                    btnIndicator16Remove.setVisibility(View.GONE);
                }
            }
        });


        btn_drains_internal_roads.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The checks run in field order and stop at the first empty field, so only that
                // field gets the error.
                if (TextUtils.isEmpty(edtTotalLengthOfInternalRoadsFormat2.getText().toString().trim())) {
                    edtTotalLengthOfInternalRoadsFormat2.setError("Please fill out this field");
                } else if (TextUtils.isEmpty(edtTotalLengthOfDrainsAlreadyAvailableInternalRoadsFormat2.getText().toString().trim())) {
                    edtTotalLengthOfDrainsAlreadyAvailableInternalRoadsFormat2.setError("Please fill out this field");
                } else if (TextUtils.isEmpty(edtTotalLengthOfDrainsStillConstructedAvailableInternalRoadsFormat2.getText().toString().trim())) {
                    edtTotalLengthOfDrainsStillConstructedAvailableInternalRoadsFormat2.setError("Please fill out this field");

                } else {
                    // A third answer of 0 sets _details, which skips detail validation and detail
                    // storage and makes the upload send a single "None" detail.
                    int check = Integer.parseInt(edtTotalLengthOfDrainsStillConstructedAvailableInternalRoadsFormat2.getText().toString().trim());
                    if (check == 0) {
                        _details = true;
                    } else {
                        _details = false;
                    }

                    if (_details == false) {
                        // Each detail must be non-blank after trimming and 20 to 250 characters
                        // long counted on the untrimmed text. The first failing row gets the
                        // error, and the handler returns before anything is saved or sent.
                        for (int i = 0; i < allEds.size(); i++) {
                            if (allEds.get(i).getText().toString().trim().length() == 0) {
                                allEds.get(i).setError("Please fill out this field");
                                return;
                            } else if (allEds.get(i).getText().toString().length() < 20 || allEds.get(i).getText().toString().length() > 250) {
                                allEds.get(i).setError("Minimum 20 & Maximum 250 characters required.");
                                return;
                            }
                        }
                    }

                    // The local save happens before the upload, so the answers stay in Room even
                    // when there is no connection or the request fails.
                    offline_villageData();
                    if (_details == false)
                        offline_villageDetails();

                    submit_format2_data();
                }
            }
        });


        // The header goes into the separate title table, so tbl_addDetails_1_6 holds only detail
        // rows and count can stay equal to its child count.
        headerRow();

        /*--------------------------Village Data Show-------------------*/

        List<Form2VillageModel> users = myAppDatabase.myDao().getForm2VillageData();
        // Restores saved answers for the current gram panchayat, village and indicator "1.6":
        // query 13 fills the total, 14 fills the second field, and any other query number fills
        // the third field.
        if (users.size() > 0) {
            for (int i = 0; i < users.size(); i++) {
                if (_gpCode.equals(users.get(i).getGrampanchayat()) && _villageCode.equals(users.get(i).getVillage()) && users.get(i).getMonitorableindicator().equals("1.6")) {
                    if (users.get(i).getVillagequery() == 13) {
                        // Setting the total fires its watcher, which blanks both drain fields when
                        // the total is nonzero, so the saved answers for 14 and 15 stay on screen
                        // only if their rows come after the 13 row in the list.
                        edtTotalLengthOfInternalRoadsFormat2.setText(users.get(i).getVillagequeryans());
                    } else if (users.get(i).getVillagequery() == 14) {
                        edtTotalLengthOfDrainsAlreadyAvailableInternalRoadsFormat2.setText(users.get(i).getVillagequeryans());
                    } else {
                        edtTotalLengthOfDrainsStillConstructedAvailableInternalRoadsFormat2.setText(users.get(i).getVillagequeryans());
                        if (users.get(i).getVillagequeryans().equals("0")) {
                            linear_indicator_1_6.setVisibility(View.GONE);
                        } else {
                            linear_indicator_1_6.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }

        /*-----------------------End--------------------------*/


        /*----------------------Details Data Show----------------------------*/
        List<Form2DetailModel> users1 = myAppDatabase.myDao().getForm2Details();
        // Saved detail texts for this village and indicator, kept in list order. When there are
        // none, a single empty row is added, so the form always starts with at least one detail
        // field.
        ArrayList<String> _list = new ArrayList<>();
        if (users1.size() > 0) {
            boolean insert_more = false;
            for (int i = 0; i < users1.size(); i++) {
                if (_gpCode.equals(users1.get(i).getGrampanchayat()) && _villageCode.equals(users1.get(i).getVillage()) && users1.get(i).getMonitorableindicator().equals("1.6")) {
                    insert_more = true;
                    _list.add(users1.get(i).getDetails());
                }
            }
            if (insert_more) {
                // show_details rebuilds the rows from the saved texts and sets count to their
                // number.
                show_details(_list);
            } else
                addRow();
        } else
            addRow();

        /*--------------------------End------------------------*/


    }

    /**
     * Inserts the three village answers (queries 13, 14 and 15) in place of the rows and detail
     * rows stored before for this gram panchayat, village and indicator "1.6", so a later edit is
     * stored locally.
     */
    private void offline_villageData() {

        // One model instance is reused for all three inserts; only the query number and the answer
        // change between them.
        Form2VillageModel form2VillageModel = new Form2VillageModel();
        form2VillageModel.setStatecode(_stateCode);
        form2VillageModel.setDistrictcode(_districtCode);
        form2VillageModel.setBlock(_blockCode);
        form2VillageModel.setGrampanchayat(_gpCode);
        form2VillageModel.setVillage(_villageCode);
        // Domain is stored as the int 1 and the indicator as the string "1.6", the same indicator
        // value that onCreate and the deletes below filter on.
        form2VillageModel.setDomain(Integer.parseInt("1"));
        form2VillageModel.setMonitorableindicator("1.6");
        form2VillageModel.setCreatedby(_userId);

        // A resubmit replaces what is stored for this village and indicator: its detail rows go
        // here and its answer rows in the loop below, before the new ones are written.
        List<Form2DetailModel> details = myAppDatabase.myDao().getForm2Details();
        // Rows are matched on gram panchayat, village and indicator only; state, district and
        // block are not compared.
        for (int i = 0; i < details.size(); i++) {
            if (_gpCode.equals(details.get(i).getGrampanchayat()) && _villageCode.equals(details.get(i).getVillage()) && details.get(i).getMonitorableindicator().equals("1.6"))
                myAppDatabase.myDao().deleteForm2DetailsModel(details.get(i));
        }
        List<Form2VillageModel> users = myAppDatabase.myDao().getForm2VillageData();
        if (users.size() > 0) {

            boolean insert_more = false;

            for (int i = 0; i < users.size(); i++) {
                if (_gpCode.equals(users.get(i).getGrampanchayat()) && _villageCode.equals(users.get(i).getVillage()) && users.get(i).getMonitorableindicator().equals("1.6")) {
                    myAppDatabase.myDao().deleteForm2VillageModel(users.get(i));
                }
            }

            if (insert_more == false) {
                // Inserts run in query order 13, 14, 15 and store trimmed text. The 13 row must
                // come first because of the restore in onCreate, where the total's watcher would
                // blank answers applied before it.
                for (int i = 13; i <= 15; i++) {
                    form2VillageModel.setVillagequery(i);
                    if (i == 13) {
                        form2VillageModel.setVillagequeryans(edtTotalLengthOfInternalRoadsFormat2.getText().toString().trim());
                    } else if (i == 14) {
                        form2VillageModel.setVillagequeryans(edtTotalLengthOfDrainsAlreadyAvailableInternalRoadsFormat2.getText().toString().trim());
                    } else {
                        form2VillageModel.setVillagequeryans(edtTotalLengthOfDrainsStillConstructedAvailableInternalRoadsFormat2.getText().toString().trim());
                    }
                    myAppDatabase.myDao().addForm2Village(form2VillageModel);
                }

            }
        } else {
            // With no stored village rows at all, the same three inserts run without the delete
            // pass.
            for (int i = 13; i <= 15; i++) {
                form2VillageModel.setVillagequery(i);
                if (i == 13) {
                    form2VillageModel.setVillagequeryans(edtTotalLengthOfInternalRoadsFormat2.getText().toString().trim());
                } else if (i == 14) {
                    form2VillageModel.setVillagequeryans(edtTotalLengthOfDrainsAlreadyAvailableInternalRoadsFormat2.getText().toString().trim());
                } else {
                    form2VillageModel.setVillagequeryans(edtTotalLengthOfDrainsStillConstructedAvailableInternalRoadsFormat2.getText().toString().trim());
                }
                myAppDatabase.myDao().addForm2Village(form2VillageModel);
            }
        }


    }

    /**
     * One row per detail field, in allEds order, in place of the detail rows that
     * offline_villageData, which runs first, has removed. The text is stored untrimmed.

     */
    private void offline_villageDetails() {

        // Carries the same location, domain and indicator values as the village rows, but no
        // createdby.
        Form2DetailModel form2DetailModel = new Form2DetailModel();
        form2DetailModel.setStatecode(_stateCode);
        form2DetailModel.setDistrictcode(_districtCode);
        form2DetailModel.setBlock(_blockCode);
        form2DetailModel.setGrampanchayat(_gpCode);
        form2DetailModel.setVillage(_villageCode);
        form2DetailModel.setDomain(Integer.parseInt("1"));
        form2DetailModel.setMonitorableindicator("1.6");

        List<Form2DetailModel> users = myAppDatabase.myDao().getForm2Details();
        if (users.size() > 0) {

            boolean insert_more = false;

            // The search stops at the first match, and one matching row is enough to skip every
            // insert below.
            for (int i = 0; i < users.size(); i++) {
                if (_gpCode.equals(users.get(i).getGrampanchayat()) && _villageCode.equals(users.get(i).getVillage()) && users.get(i).getMonitorableindicator().equals("1.6")) {
                    insert_more = true;
                    break;
                }
            }

            if (insert_more == false) {

                // An empty allEds inserts nothing; otherwise each field's text becomes one row, in
                // list order.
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
     * Clears the details table and builds one row per saved text, numbered from 1, adding each
     * EditText to allEds. Unlike the rows from addRow, these fields get no input type and no
     * character or length filters, so saved text is shown exactly as stored.
     */
    private void show_details(final ArrayList<String> _list) {
        // Called only from onCreate, before any row exists and while allEds is still empty.
        tbl_addDetails_1_6.removeAllViews();
        for (int i = 0; i < _list.size(); i++) {
            final TableLayout tableLayout = new TableLayout(this);
            TableLayout.LayoutParams tableRowParams1 = new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT,
                    TableLayout.LayoutParams.WRAP_CONTENT);
            tableRowParams1.setMargins(0, 0, 0, 0);
            tableLayout.setLayoutParams(tableRowParams1);
            tableLayout.setGravity(Gravity.CENTER);
            tableLayout.setBackgroundResource(R.drawable.field_bg_border);

            final TableRow tr1 = new TableRow(this);
            // Weights of 0.2 and 1.8 over a sum of 2 give the serial column a tenth of the row
            // width and the text column the rest; the zero widths let the weights alone decide the
            // split.
            tr1.setWeightSum(2);
            TableRow.LayoutParams param1 = new
                    TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 0.2f);
            TableRow.LayoutParams param2 = new
                    TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 1.8f);


            TextView tv1 = new TextView(this);
            tv1.setPadding(20, 20, 20, 20);
            tv1.setGravity(Gravity.CENTER);
            tv1.setTextColor(Color.BLACK);
            tv1.setBackgroundResource(R.drawable.field_bg_border);
            tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen._12ssp));
            tv1.setTypeface(tv1.getTypeface(), Typeface.BOLD);
            tv1.setLayoutParams(param1);
            tv1.setText(String.valueOf(i + 1));


            final EditText tv2 = new EditText(this);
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
            // Inserting at index i keeps the rows in the same order as the saved list.
            tbl_addDetails_1_6.addView(tableLayout, i);

            // count ends equal to the list size; an empty list leaves count unchanged.
            count = i + 1;
        }
    }

    /**
     * Builds the single "SI" / "Details" header row in the title table, using the same 0.2 / 1.8
     * column split as the detail rows so the columns line up.
     */
    private void headerRow() {
        final TableLayout tableLayout = new TableLayout(this);
        TableLayout.LayoutParams tableRowParams1 = new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT,
                TableLayout.LayoutParams.WRAP_CONTENT);
        tableRowParams1.setMargins(0, 0, 0, 0);
        tableLayout.setLayoutParams(tableRowParams1);
        tableLayout.setGravity(Gravity.CENTER);

        final TableRow tr1 = new TableRow(this);
        tr1.setWeightSum(2);
        TableRow.LayoutParams param1 = new
                TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 0.2f);
        TableRow.LayoutParams param2 = new
                TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 1.8f);


        TextView tv1 = new TextView(this);
        tv1.setPadding(20, 20, 20, 20);
        tv1.setGravity(Gravity.CENTER);
        tv1.setTextColor(Color.WHITE);
        tv1.setBackgroundResource(R.drawable.field_bg_border);
        tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen._12ssp));
        // This background color replaces the border drawable set above, so the serial header is a
        // solid primary-colored cell with white text.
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
        tbl_addDetails_1_6_title.addView(tableLayout);
    }

    /**
     * Adds one editable detail row at position count, labels it count + 1, registers its EditText
     * in allEds and increments count. For example, with count 2 the row goes in at index 2, shows
     * "3", and count becomes 3.
     */
    private void addRow() {
        final TableLayout tableLayout = new TableLayout(this);
        TableLayout.LayoutParams tableRowParams1 = new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT,
                TableLayout.LayoutParams.WRAP_CONTENT);
        tableRowParams1.setMargins(0, 0, 0, 0);
        tableLayout.setLayoutParams(tableRowParams1);
        tableLayout.setGravity(Gravity.CENTER);
        tableLayout.setBackgroundResource(R.drawable.field_bg_border);

        final TableRow tr1 = new TableRow(this);
        tr1.setWeightSum(2);
        TableRow.LayoutParams param1 = new
                TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 0.2f);
        TableRow.LayoutParams param2 = new
                TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 1.8f);


        TextView tv1 = new TextView(this);
        tv1.setPadding(20, 20, 20, 20);
        tv1.setGravity(Gravity.CENTER);
        tv1.setTextColor(Color.BLACK);
        tv1.setBackgroundResource(R.drawable.field_bg_border);
        tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen._12ssp));
        tv1.setTypeface(tv1.getTypeface(), Typeface.BOLD);
        tv1.setLayoutParams(param1);
        tv1.setText(String.valueOf(count + 1));


        final EditText tv2 = new EditText(this);
        allEds.add(tv2);
        tv2.setGravity(Gravity.CENTER);
        tv2.setPadding(20, 20, 20, 20);
        tv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen._12ssp));
        tv2.setTextColor(Color.BLACK);
        tv2.setBackgroundResource(R.drawable.field_bg_border);
        // TYPE_CLASS_TEXT without a multi-line flag keeps entry to a single line of plain text.
        tv2.setInputType(InputType.TYPE_CLASS_TEXT);
        // The custom filter runs before the 250-character LengthFilter, so the cap applies to the
        // text that is left after unwanted characters are removed.
        tv2.setFilters(new InputFilter[]{
                new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence src, int start, int end, Spanned dst, int dstart, int dend) {
                        // An empty source means a deletion, so it is returned unchanged and the
                        // deletion goes through.
                        if (src.toString().length() == 0) {
                            return src;
                        }

                        // Either way, the inserted text keeps only ASCII letters, digits, commas
                        // and spaces. For example, pasting "road-side #2" inserts "roadside 2".
                        if (getResources().getString(R.string.abc_comma).contains("" + src.charAt(end - 1))) {
                            String extract1 = src.toString().replaceAll("[^a-zA-Z0-9, ]+", "");
                            return extract1;
                        }

                        String extract = src.toString().replaceAll("[^a-zA-Z0-9, ]+", "");
                        return extract;
                    }
                },
                new InputFilter.LengthFilter(250)
        });
        tv2.setLayoutParams(param2);


        tr1.addView(tv1);
        tr1.addView(tv2);

        tableLayout.addView(tr1);
        // count doubles as the insertion index, so it must equal the current child count or the
        // rows end up out of order.
        tbl_addDetails_1_6.addView(tableLayout, count);

        count++;
    }


    /**
     * Sends the three answers and the details to the server as one JSON body. Without a connection
     * it only shows the alert, and the copy already saved in Room stays.
     */
    private void submit_format2_data() {
        if (DetectConnection.checkInternetConnection(this)) {
            // The dialog cannot be dismissed by touching outside it; it is dismissed in both
            // callbacks and in both catch blocks.
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Please Wait...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();

            try {
                JSONObject jsonObject = new JSONObject();

                try {
                    // Empty or null codes are sent as "" rather than left out.
                    jsonObject.put("statecode", TextUtils.isEmpty(_stateCode) ? "" : _stateCode);
                    jsonObject.put("districtcode", TextUtils.isEmpty(_districtCode) ? "" : _districtCode);
                    jsonObject.put("blockcode", TextUtils.isEmpty(_blockCode) ? "" : _blockCode);
                    jsonObject.put("grampanchayat", TextUtils.isEmpty(_gpCode) ? "" : _gpCode);
                    jsonObject.put("village", TextUtils.isEmpty(_villageCode) ? "" : _villageCode);
                    jsonObject.put("createdby", TextUtils.isEmpty(_userId) ? "" : _userId);

                    jsonObject.put("domain", "1");
                    jsonObject.put("monitorableIndicator", "1.6");
                    // "Yes" means the details follow. When _details is true (third answer 0) this
                    // is "No" and the details array holds one "None" entry.
                    jsonObject.put("detailStatus", _details ? "No" : "Yes");


                    // Query numbers are sent as strings and the answers untrimmed, unlike the
                    // local rows, which store trimmed answers.
                    JSONArray dataArray1 = new JSONArray();
                    try {

                        JSONObject jsonObject1 = new JSONObject();
                        jsonObject1.put("villageQuery", "13");
                        jsonObject1.put("villageQueryAns", edtTotalLengthOfInternalRoadsFormat2.getText().toString());
                        dataArray1.put(jsonObject1);

                        jsonObject1 = new JSONObject();
                        jsonObject1.put("villageQuery", "14");
                        jsonObject1.put("villageQueryAns", edtTotalLengthOfDrainsAlreadyAvailableInternalRoadsFormat2.getText().toString());
                        dataArray1.put(jsonObject1);

                        jsonObject1 = new JSONObject();
                        jsonObject1.put("villageQuery", "15");
                        jsonObject1.put("villageQueryAns", edtTotalLengthOfDrainsStillConstructedAvailableInternalRoadsFormat2.getText().toString());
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
                    if (_details) {
                        jsonObject2 = new JSONObject();
                        try {
                            jsonObject2.put("details", "None");
                            dataArray2.put(jsonObject2);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // One object per EditText, in allEds order, with the text untrimmed; empty
                        // text is sent as "".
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
                        // The body is the JSON object's string form, sent as UTF-8
                        // application/json; parsing it again yields the same text.
                        myreqbody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new JSONObject(String.valueOf(jsonObject)).toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                    // A new Retrofit client is built on each submit; the lenient Gson accepts
                    // loosely formatted JSON in the CommonResponse reply.
                    Gson gson = new GsonBuilder().setLenient().create();
                    Retrofit retrofit = new Retrofit.Builder()
                            .baseUrl(AppConstantForJava.JAVA_BASE_URL)
                            .addConverterFactory(GsonConverterFactory.create(gson))
                            .build();
                    APIInterface service = retrofit.create(APIInterface.class);
                    Call<CommonResponse> arrayListCall = service.upload_form2_data(myreqbody);
                    // enqueue runs the call in the background and delivers the callbacks on the
                    // main thread, so the dialog, the toasts and finish can be called there.
                    arrayListCall.enqueue(new Callback<CommonResponse>() {
                        @Override
                        public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                            int statusCode = response.code();
                            progressDialog.dismiss();
                            // Only HTTP 200 closes the screen, after showing the message text from
                            // the response body; any other code keeps the form open so the user
                            // can try again.
                            if (statusCode == 200) {
                                Toast.makeText(format_2_domain_1_6.this, response.body().getResponse(), Toast.LENGTH_SHORT).show();
                                finish();
                            } else {
                                Toast.makeText(format_2_domain_1_6.this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
                            }
                        }


                        @Override
                        public void onFailure(Call<CommonResponse> call, Throwable t) {
                            // A network or parsing failure keeps the screen open, and the data
                            // already saved in Room stays.
                            progressDialog.dismiss();
                            Timber.i("onFailure" + " : " + t.getMessage());
                            Toast.makeText(format_2_domain_1_6.this, getResources().getString(R.string.msg_temporarily_unavailable), Toast.LENGTH_SHORT).show();

                        }
                    });
                } catch (JSONException e) {
                    progressDialog.dismiss();
                    Toast.makeText(this, getResources().getString(R.string.something_problem), Toast.LENGTH_SHORT).show();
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

    @Override
    protected void onDestroy() {
        // Closes the database opened in onCreate; no DAO call may run after this.
        myAppDatabase.close();
        super.onDestroy();
    }

    /**
     * Shows an alert that cannot be cancelled and has a single OK button, which only dismisses it,
     * so the user stays on the form.
     */
    private void promptInternetConnect() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.title_alert_no_intenet);
        builder.setCancelable(false);
        builder.setMessage(R.string.msg_alert_no_internet);
        builder.setPositiveButton("OK", new
                DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        dialog.dismiss();
                    }
                });


        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
