/*
 * Exercises each Format 2 indicator form under Robolectric. A Format 2 screen with a chosen
 * village opens a domain menu, the menu opens one indicator form, and the form is answered,
 * submitted online and checked against the JSON the server recorded. Answers that call for work
 * add two detail rows and upload detailStatus Yes; the others upload No with the single detail
 * None. Other tests submit offline so answers stay in Room, reopen forms to see them restored or
 * replaced, then send a connectivity broadcast and check that the stored forms are uploaded one
 * body each and then deleted.
 */
package com.example.pmagy_ng;

import static com.example.pmagy_ng.AppRun.submitOffline;
import static com.example.pmagy_ng.AppRun.opened;
import static com.example.pmagy_ng.AppRun.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.room.Room;

import com.example.pmagy_ng.Room_Database.MyDao;
import com.example.pmagy_ng.Room_Database.MyAppDatabase;
import com.example.pmagy_ng.main_activities.Format_2_Activity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The fifteen Format 2 forms save, upload and restore; stored rows sync. */
@RunWith(RobolectricTestRunner.class)
public class Format2FormsTest {

    /**
     * These are the two texts that details() types and that each upload with details is expected
     * to carry, in this order.
     */
    private static final String D1 = "Pipeline to the school is needed";
    private static final String D2 = "Overhead tank needs repair work";
    /**
     * GP and village codes for Rampura in Bandarsindri, joined the way assertUpload expects.
     */
    private static final String RAMPURA = "1001/500101";

    @Test
    public void form1_1() {
        // Submitting with no radio chosen is refused with a toast. Choosing No then requires a
        // detail: the first detail field gets the error and the screen stays open.
        Activity f = form("Rampura", "1_1");
        f.findViewById(R.id.btn_indicator_1_1_submit).performClick();
        assertEquals("Please Select Drinking water source are available or not...", ShadowToast.getTextOfLatestToast());
        f.findViewById(R.id.rb_no_domain_particulars_ans).performClick();
        f.findViewById(R.id.btn_indicator_1_1_submit).performClick();
        assertEquals("Please fill out this field", edits(view(f, "tbl_addDetails_1_1")).get(0).getError());
        assertFalse(f.isFinishing());
        details(f, "1_1");
        // A No answer calls for work, so the upload has detailStatus Yes, query 1 answered No, and
        // both details.
        assertUpload(submit(f, R.id.btn_indicator_1_1_submit), RAMPURA, "1.1", "Yes", "1=No", D1, D2);
    }

    @Test
    public void form1_2() {
        Activity f = form("Rampura", "1_2");
        // The household count 4 comes from the server. With 3 households having clean water typed,
        // query 4 is expected to carry the remainder, 4 − 3 = 1.
        waitUntil("the households", () -> "4".equals(text(f, R.id.edt_no_of_household_in_village_format_2)));
        type(f, R.id.edt_no_of_household_in_village_have_clean_water_format_2, "3");
        details(f, "1_2");
        assertUpload(submit(f, R.id.btn_add_details_clean_drinking_water), RAMPURA, "1.2", "Yes", "2=4,3=3,4=1", D1, D2);
    }

    @Test
    public void form1_4() {
        Activity f = form("Rampura", "1_4");
        type(f, R.id.edt_no_of_schools_in_village_format_2, "2");
        type(f, R.id.edt_no_of_anganwadis_in_village_format_2, "1");
        type(f, R.id.edt_no_of_schools_having_toilets_format_2, "1");
        type(f, R.id.edt_no_of_anganwadis_having_toilets_format_2, "1");
        edits(f.findViewById(R.id.tbl_edt_name_schools_toilets_constructed_format_2)).get(0).setText("Govt Primary School");
        details(f, "1_4");
        // Queries 9 and 10 hold the schools and anganwadis still lacking toilets, 2 − 1 = 1 and 1
        // − 1 = 0. Query 11 is the typed school name.
        assertUpload(submit(f, R.id.btn_toilets_school_anganwadi), RAMPURA, "1.4", "Yes",
                "5=2,6=1,7=1,8=1,9=1,10=0,11=Govt Primary School", D1, D2);
    }

    @Test
    public void form1_6() {
        Activity f = form("Rampura", "1_6");
        type(f, R.id.edt_total_length_of_internal_roads_format_2, "500");
        type(f, R.id.edt_total_length_of_drains_already_available_internal_roads_format_2, "300");
        type(f, R.id.edt_total_length_of_drains_still_constructed_available_internal_roads_format_2, "200");
        details(f, "1_6");
        // All three lengths are typed, so the upload repeats them as queries 13 to 15.
        assertUpload(submit(f, R.id.btn_drains_internal_roads), RAMPURA, "1.6", "Yes", "13=500,14=300,15=200", D1, D2);
    }

    @Test
    public void form1_7() {
        Activity f = form("Rampura", "1_7");
        type(f, R.id.edt_no_of_drains_already_available_internal_roads_format_2, "400");
        type(f, R.id.edt_length_of_drains_functional_format_2, "250");
        details(f, "1_7");
        // Query 18 is not typed. It is expected as the length still to be made functional, 400 −
        // 250 = 150.
        assertUpload(submit(f, R.id.btn_drains_functional), RAMPURA, "1.7", "Yes", "16=400,17=250,18=150", D1, D2);
    }

    @Test
    public void form1_8() {
        Activity f = form("Rampura", "1_8");
        type(f, R.id.edt_total_solid_waste_generated_in_a_month_format_2, "100");
        type(f, R.id.edt_total_liquid_waste_generated_in_a_month_format_2_format_2, "80");
        type(f, R.id.edt_solid_waste_disposed_properly_month_format_2, "60");
        type(f, R.id.edt_liquid_waste_disposed_properly_month_format_2, "80");
        details(f, "1_8");
        // Queries 23 and 24 are the waste not yet disposed of properly: solid 100 − 60 = 40 and
        // liquid 80 − 80 = 0.
        assertUpload(submit(f, R.id.btn_disposal_of_solid_and_liquid_waste), RAMPURA, "1.8", "Yes",
                "19=100,20=80,21=60,22=80,23=40,24=0", D1, D2);
    }

    @Test
    public void form3_2() {
        Activity f = form("Rampura", "3_2");
        f.findViewById(R.id.rb_yes_domain_3_2_particulars_ans).performClick();
        // A Yes answer needs no details, so no rows are added and the upload has detailStatus No
        // with the single detail None.
        assertUpload(submit(f, R.id.btn_add_emergancy_ambulance_on_call), RAMPURA, "3.2", "No", "25=Yes", "None");
    }

    @Test
    public void form3_11() {
        Activity f = form("Rampura", "3_11");
        // Rampura's anganwadi count 2 comes from the server. Query 26 carries it, and queries 27
        // to 29 carry the typed 1, 1 and location.
        waitUntil("the anganwadis", () -> "2".equals(text(f, R.id.edt_no_of_anaganwadis_in_village)));
        type(f, R.id.edt_no_of_anaganwadis_with_own_building_format_2, "1");
        type(f, R.id.edt_no_of_anaganwadis_to_be_constructed_format_2, "1");
        edits(f.findViewById(R.id.tbl_location_of_anganwadis_constructed_format_2)).get(0).setText("Near Panchayat Bhawan");
        details(f, "3_11");
        assertUpload(submit(f, R.id.btn_construction_of_anganwadis), RAMPURA, "3.11", "Yes",
                "26=2,27=1,28=1,29=Near Panchayat Bhawan", D1, D2);
    }

    @Test
    public void form5_1() {
        Activity f = form("Rampura", "5_1");
        f.findViewById(R.id.rb_no_domain_5_1_particulars_ans).performClick();
        details(f, "5_1");
        // Query 30 answered No, so detail rows go with it as they do for 1.1.
        assertUpload(submit(f, R.id.btn_add_all_weather_road_connectivity), RAMPURA, "5.1", "Yes", "30=No", D1, D2);
    }

    @Test
    public void form5_2() {
        Activity f = form("Rampura", "5_2");
        type(f, R.id.edt_total_length_of_internal_roads_format_2, "800");
        type(f, R.id.edt_length_of_internal_roads_cc_brick_tiled_format_2, "500");
        details(f, "5_2");
        // Query 33 is the length not yet paved, 800 − 500 = 300.
        assertUpload(submit(f, R.id.btn_add_details_of_providing_cc_brick_tiled_roads), RAMPURA, "5.2", "Yes",
                "31=800,32=500,33=300", D1, D2);
    }

    @Test
    public void form6_1() {
        Activity f = form("Rampura", "6_1");
        f.findViewById(R.id.rb_yes_domain_6_1_particulars_ans).performClick();
        assertUpload(submit(f, R.id.btn_electrifying_the_village), RAMPURA, "6.1", "No", "34=Yes", "None");
    }

    @Test
    public void form6_2() {
        Activity f = form("Rampura", "6_2");
        waitUntil("the households", () -> "4".equals(text(f, R.id.edt_no_of_households_in_village_format_2)));
        type(f, R.id.edt_no_of_households_having_electricity_connection_format_2, "2");
        details(f, "6_2");
        // Query 37 is the households still without a connection: 4 from the server less the 2
        // typed.
        assertUpload(submit(f, R.id.btn_providing_electricity_connection_all_households_2), RAMPURA, "6.2", "Yes",
                "35=4,36=2,37=2", D1, D2);
    }

    @Test
    public void form6_5() {
        Activity f = form("Rampura", "6_5");
        type(f, R.id.edt_total_length_of_internal_roads_format_2, "600");
        type(f, R.id.edt_length_of_internal_roads_having_street_lights_format_2, "600");
        // With every metre lit (600 of 600), the detail section is hidden and query 40 is 0, so
        // the upload has detailStatus No.
        assertEquals(View.GONE, view(f, "linear_indicator_6_5").getVisibility());
        assertUpload(submit(f, R.id.btn_coverage_internal_roads_street_lighting_format_2), RAMPURA, "6.5", "No",
                "38=600,39=600,40=0", "None");
    }

    @Test
    public void form9_1() {
        Activity f = form("Rampura", "9_1");
        f.findViewById(R.id.rb_no_domain_9_1_particulars_ans).performClick();
        details(f, "9_1");
        assertUpload(submit(f, R.id.btn_internet_connectivity), RAMPURA, "9.1", "Yes", "41=No", D1, D2);
    }

    @Test
    public void form9_2() {
        Activity f = form("Rampura", "9_2");
        f.findViewById(R.id.rb_yes_domain_9_2_particulars_ans).performClick();
        assertUpload(submit(f, R.id.btn_common_service_centre_cyber_cafe), RAMPURA, "9.2", "No", "42=Yes", "None");
    }

    @Test
    public void storedFormsShowTheirAnswersWhenReopened() {
        // Khera has one anganwadi on the server. The form is saved offline with 0 own buildings, 1
        // to build, a location and one detail line.
        Format_2_Activity f2 = Format2Test.village("Kishangarh", "Bandarsindri", "Khera");
        Activity f = form(f2, "3_11");
        waitUntil("the anganwadis", () -> "1".equals(text(f, R.id.edt_no_of_anaganwadis_in_village)));
        type(f, R.id.edt_no_of_anaganwadis_with_own_building_format_2, "0");
        type(f, R.id.edt_no_of_anaganwadis_to_be_constructed_format_2, "1");
        edits(f.findViewById(R.id.tbl_location_of_anganwadis_constructed_format_2)).get(0).setText("Behind the school");
        edits(view(f, "tbl_addDetails_3_11")).get(0).setText(D1);
        submitOffline(f, f.findViewById(R.id.btn_construction_of_anganwadis));
        // The reopened form restores each typed value from Room, including the first location row
        // and the first detail row.
        Activity again = form(f2, "3_11");
        assertEquals("0", text(again, R.id.edt_no_of_anaganwadis_with_own_building_format_2));
        assertEquals("1", text(again, R.id.edt_no_of_anaganwadis_to_be_constructed_format_2));
        assertEquals("Behind the school",
                edits(again.findViewById(R.id.tbl_location_of_anganwadis_constructed_format_2)).get(0).getText().toString());
        assertEquals(D1, edits(view(again, "tbl_addDetails_3_11")).get(0).getText().toString());

        // A restored "Yes" submits as "Yes", without the hidden detail row.
        String[] yesNo = {"3_2", "5_1", "6_1", "9_1"};
        int[] submits = {R.id.btn_add_emergancy_ambulance_on_call, R.id.btn_add_all_weather_road_connectivity,
                R.id.btn_electrifying_the_village, R.id.btn_internet_connectivity};
        String[] queries = {"25", "30", "34", "41"};
        // yesNo, submits and queries are parallel arrays. The form id 3_2 becomes indicator 3.2 in
        // the expected upload, and Khera's place is 1001/500102.
        for (int i = 0; i < yesNo.length; i++) {
            String yes = "rb_yes_domain_" + yesNo[i] + "_particulars_ans";
            Activity first = form(f2, yesNo[i]);
            view(first, yes).performClick();
            submitOffline(first, first.findViewById(submits[i]));
            Activity reopened = form(f2, yesNo[i]);
            assertTrue(((RadioButton) view(reopened, yes)).isChecked());
            assertUpload(submit(reopened, submits[i]), "1001/500102", yesNo[i].replace('_', '.'), "No",
                    queries[i] + "=Yes", "None");
        }
    }

    @Test
    public void aResubmitReplacesTheStoredAnswersAndDetails() {
        // 1.1 is answered No with two details and saved offline. Editing the second detail and
        // saving again must leave the new text when reopened, so a save replaces the stored
        // details.
        Format_2_Activity f2 = Format2Test.village("Kishangarh", "Bandarsindri", "Khera");
        Activity f = form(f2, "1_1");
        f.findViewById(R.id.rb_no_domain_particulars_ans).performClick();
        details(f, "1_1");
        submitOffline(f, f.findViewById(R.id.btn_indicator_1_1_submit));
        Activity edited = form(f2, "1_1");
        edits(view(edited, "tbl_addDetails_1_1")).get(1).setText(D1);
        submitOffline(edited, edited.findViewById(R.id.btn_indicator_1_1_submit));
        assertEquals(D1, edits(view(form(f2, "1_1"), "tbl_addDetails_1_1")).get(1).getText().toString());

        // 6.5 is saved with 500 of 600 metres lit and with details, then saved again with all 600
        // lit. The reopened form must show 600.
        Activity g = form(f2, "6_5");
        type(g, R.id.edt_total_length_of_internal_roads_format_2, "600");
        type(g, R.id.edt_length_of_internal_roads_having_street_lights_format_2, "500");
        details(g, "6_5");
        submitOffline(g, g.findViewById(R.id.btn_coverage_internal_roads_street_lighting_format_2));
        Activity lit = form(f2, "6_5");
        type(lit, R.id.edt_length_of_internal_roads_having_street_lights_format_2, "600");
        submitOffline(lit, lit.findViewById(R.id.btn_coverage_internal_roads_street_lighting_format_2));
        assertEquals("600", text(form(f2, "6_5"), R.id.edt_length_of_internal_roads_having_street_lights_format_2));

        // Switched to "Yes", 1.1 keeps no details; 6.5, now fully lit, keeps none either.
        Activity yes = form(f2, "1_1");
        yes.findViewById(R.id.rb_yes_domain_particulars_ans).performClick();
        submitOffline(yes, yes.findViewById(R.id.btn_indicator_1_1_submit));
        assertTrue(((RadioButton) form(f2, "1_1").findViewById(R.id.rb_yes_domain_particulars_ans)).isChecked());
        // A DAO opened on the same database name lets the wait read the Format 2 tables on the
        // test thread.
        MyDao dao = Room.databaseBuilder(f2, MyAppDatabase.class, "userdb").allowMainThreadQueries().build().myDao();
        // The count taken before the broadcast separates this sync's uploads from those of earlier
        // submits.
        int sent = AppRun.server().received("upload_form2_data.php").size();
        f2.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitUntil("the sync", () -> dao.getForm2VillageData().isEmpty() && dao.getForm2Details().isEmpty());
        List<JsonObject> uploads = AppRun.server().received("upload_form2_data.php");
        // Only two uploads follow the five offline saves, one per indicator, so each resave
        // replaced its stored rows. Both uploads carry the last answers, without details, with 1.1
        // first.
        assertEquals(sent + 2, uploads.size());
        assertUpload(uploads.get(sent), "1001/500102", "1.1", "No", "1=Yes", "None");
        assertUpload(uploads.get(sent + 1), "1001/500102", "6.5", "No", "38=600,39=600,40=0", "None");
    }

    @Test
    public void rowsStoredOfflineAreUploadedOnAConnectivityBroadcastAndThenDeleted() {
        // Tilonia Khurd in GP Tilonia gives the place 1002/500201 in the uploads.
        Format_2_Activity f2 = Format2Test.village("Kishangarh", "Tilonia", "Tilonia Khurd");
        Activity f = form(f2, "3_2");
        f.findViewById(R.id.rb_no_domain_3_2_particulars_ans).performClick();
        details(f, "3_2");
        submitOffline(f, f.findViewById(R.id.btn_add_emergancy_ambulance_on_call));
        Activity g = form(f2, "5_2");
        type(g, R.id.edt_total_length_of_internal_roads_format_2, "900");
        type(g, R.id.edt_length_of_internal_roads_cc_brick_tiled_format_2, "700");
        details(g, "5_2");
        submitOffline(g, g.findViewById(R.id.btn_add_details_of_providing_cc_brick_tiled_roads));
        MyDao dao = Room.databaseBuilder(f2, MyAppDatabase.class, "userdb").allowMainThreadQueries().build().myDao();
        // Four village-level rows are waiting in Room, one query for 3.2 and three for 5.2. There
        // are also four detail rows, two per form.
        assertEquals(4, dao.getForm2VillageData().size());
        assertEquals(4, dao.getForm2Details().size());

        int sent = AppRun.server().received("upload_form2_data.php").size();
        // The broadcast alone starts the sync, and the wait ends when both tables are empty again.
        f2.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitUntil("the sync", () -> dao.getForm2VillageData().isEmpty() && dao.getForm2Details().isEmpty());
        List<JsonObject> uploads = AppRun.server().received("upload_form2_data.php");
        // Each stored form goes out as one upload in the order saved: 3.2 first, then 5.2 with
        // query 33 = 900 − 700 = 200.
        assertEquals(sent + 2, uploads.size());
        assertUpload(uploads.get(sent), "1002/500201", "3.2", "Yes", "25=No", D1, D2);
        assertUpload(uploads.get(sent + 1), "1002/500201", "5.2", "Yes", "31=900,32=700,33=200", D1, D2);
    }

    // ---- helpers ----

    /** Picks the village (of Kishangarh) in Format 2 and opens the form of an indicator such as "1_2". */
    private static Activity form(String village, String indicator) {
        return form(Format2Test.village("Kishangarh", "Bandarsindri", village), indicator);
    }

    private static Activity form(Format_2_Activity f2, String indicator) {
        // The domain is the part of the indicator before _. For example, 3_11 gives menu class
        // format_2_domain_3 and form class format_2_domain_3_11, both in package
        // com.example.pmagy_ng.format_2_domain_3.
        String domain = "format_2_domain_" + indicator.substring(0, indicator.indexOf('_'));
        view(f2, "tv_" + domain).performClick();
        Activity menu = opened(f2, screen(domain, domain));
        // The menu's indicator view is looked up by name, tv_format_2_domain_3_11 in that example.
        // Format2Test.indicator is then given its id and the form class.
        return Format2Test.indicator(menu, id(menu, "tv_format_2_domain_" + indicator),
                screen(domain, "format_2_domain_" + indicator));
    }

    /** Adds two detail rows, removes one, and fills the two left with D1 and D2. */
    private static void details(Activity f, String indicator) {
        // The detail section must be showing before rows are added, so callers answer the form
        // first.
        assertEquals(View.VISIBLE, view(f, "linear_indicator_" + indicator).getVisibility());
        View add = view(f, "btn_indicator_" + indicator + "_add");
        View remove = view(f, "btn_indicator_" + indicator + "_remove");
        add.performClick();
        add.performClick();
        assertEquals(View.VISIBLE, remove.getVisibility());
        remove.performClick();
        // edits counts every EditText under the table, so the 2 holds only when the table starts
        // with one single-field row: 1 + 2 − 1 = 2.
        List<EditText> rows = edits(view(f, "tbl_addDetails_" + indicator));
        assertEquals(2, rows.size());
        rows.get(0).setText(D1);
        rows.get(1).setText(D2);
    }

    /** Submits online: the screen closes with the server's message; returns the upload it holds. */
    private static JsonObject submit(Activity f, int button) {
        // The screen closes after the upload. Its toast names the indicator and village of the
        // last body the server recorded, for example Indicator 1.2 of village 500101 uploaded.
        f.findViewById(button).performClick();
        waitUntil("the upload", f::isFinishing);
        List<JsonObject> uploads = AppRun.server().received("upload_form2_data.php");
        JsonObject upload = uploads.get(uploads.size() - 1);
        assertEquals("Indicator " + text(upload, "monitorableIndicator") + " of village " + text(upload, "village")
                + " uploaded.", ShadowToast.getTextOfLatestToast());
        return upload;
    }

    /** Place is "gpcode/village"; queries reads "query=answer,..." in the order sent. */
    private static void assertUpload(JsonObject up, String place, String indicator, String detailStatus,
                                     String queries, String... details) {
        // State, district and block are fixed for officer1, and the domain is the part of the
        // indicator before the dot, so 3.11 expects .../officer1/3/3.11.
        assertEquals("08/0801/080101/" + place + "/officer1/" + indicator.substring(0, indicator.indexOf('.'))
                        + "/" + indicator,
                String.join("/", text(up, "statecode"), text(up, "districtcode"), text(up, "blockcode"),
                        text(up, "grampanchayat"), text(up, "village"), text(up, "createdby"), text(up, "domain"),
                        text(up, "monitorableIndicator")));
        assertEquals(detailStatus, text(up, "detailStatus"));
        List<String> sent = new ArrayList<>();
        for (JsonElement row : up.getAsJsonArray("format_2_village_level_data")) {
            sent.add(text(row.getAsJsonObject(), "villageQuery") + "=" + text(row.getAsJsonObject(), "villageQueryAns"));
        }
        // Queries are compared as one string in the order sent, so the upload must list them in
        // question order.
        assertEquals(queries, String.join(",", sent));
        sent.clear();
        for (JsonElement row : up.getAsJsonArray("format_2_village_level_details")) {
            sent.add(text(row.getAsJsonObject(), "details"));
        }
        // Details are compared as a list, so count, order and text all matter. An upload without
        // details passes only with the single entry None.
        assertEquals(Arrays.asList(details), sent);
    }

    private static List<EditText> edits(View view) {
        // Collects EditTexts depth first in child order, so index 0 is the first field of the
        // first row.
        List<EditText> found = new ArrayList<>();
        if (view instanceof EditText) {
            found.add((EditText) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(edits(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }

    private static void type(Activity f, int field, String value) {
        ((EditText) f.findViewById(field)).setText(value);
    }

    private static String text(Activity f, int field) {
        return ((EditText) f.findViewById(field)).getText().toString();
    }

    private static String text(JsonObject o, String key) {
        // Gson returns null for a missing key, so an absent field fails here with a
        // NullPointerException.
        return o.get(key).getAsString();
    }

    private static int id(Activity a, String name) {
        // Looks the id up by resource name, so one helper serves every form's numbered ids. An
        // unknown name yields 0.
        return a.getResources().getIdentifier(name, "id", a.getPackageName());
    }

    private static View view(Activity a, String name) {
        return a.findViewById(id(a, name));
    }

    private static Class<? extends Activity> screen(String pkg, String name) {
        try {
            // Class names are built as com.example.pmagy_ng.<pkg>.<name>. A missing class fails
            // the test with an AssertionError, and a class that is not an Activity fails with a
            // ClassCastException from asSubclass.
            return Class.forName("com.example.pmagy_ng." + pkg + "." + name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
