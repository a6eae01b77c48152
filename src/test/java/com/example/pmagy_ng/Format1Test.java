/*
 * Drives the Format 1 village-profile screen under Robolectric as a user would: sign in, open the
 * form from the home screen, choose block, gram panchayat and village through the spinner cascade,
 * then fill and submit. One test follows a submission that is kept as a Room row and later
 * uploaded when the screen opens again, and checks both the stored columns and the JSON the server
 * received. One test checks the limits of the two date pickers. One test checks that a village the
 * server already holds is refused and nothing is stored.
 */
package com.example.pmagy_ng;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static com.example.pmagy_ng.AppRun.opened;
import static com.example.pmagy_ng.AppRun.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.room.Room;

import com.example.pmagy_ng.Room_Database.MyAppDatabase;
import com.example.pmagy_ng.Room_Database.MyDao;
import com.example.pmagy_ng.Room_Database.UserModel;
import com.example.pmagy_ng.main_activities.Format_1_Activity;
import com.example.pmagy_ng.main_activities.MainActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.landaren.landaren.apputils.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

@RunWith(RobolectricTestRunner.class)
public class Format1Test {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The database is opened by the name userdb with main-thread queries allowed, so assertions
     * can read rows on the test thread. They see the screens' rows only if the app uses the same
     * name.
     */
    private final MyDao dao = Room.databaseBuilder(app, MyAppDatabase.class, "userdb")
            .allowMainThreadQueries().build().myDao();

    @Test
    public void villageProfileIsStoredThenUploadedWithItsCommitteeAndPosition() {
        // As on a device, the connectivity state is a sticky broadcast that a new receiver gets.
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        MainActivity main = AppRun.signIn();
        Format_1_Activity f1 = open(main);
        // Opening the form asks for location at once. Robolectric records the request but delivers
        // no answer, so the test grants both permissions and then calls the result callback itself
        // with the same request code.
        assertEquals(AppConstants.LOCATION_REQUEST, shadowOf(f1).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        f1.onRequestPermissionsResult(AppConstants.LOCATION_REQUEST, new String[] {ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION},
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(26.45);
        here.setLongitude(74.63);
        // The simulated GPS fix reaches the location listeners. Idling the main looper lets the
        // screen write it into the latitude field before the assertion.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("26.45", text(f1, R.id.edt_latitude_format1));

        fill(f1, "Rampura");
        // fill does not type population or SC population. They arrive from the server for the
        // chosen village, and fill waits for the first of them.
        assertEquals("1850", text(f1, R.id.edt_population_format1));
        assertEquals("720", text(f1, R.id.edt_sc_population_format1));
        LinearLayout committee = f1.findViewById(R.id.linear_committee_format1);
        String[][] members = {{"Kamla", "Sarpanch", "9876500001", "kamla@example.org", "Rampura", ""},
                {"Ravi", "Secretary", "9876500002", "", "Kishangarh", "Joined 2023"}};
        int[] parts = {R.id.edt_committee_name, R.id.edt_committee_designation, R.id.edt_committee_mobile,
                R.id.edt_committee_email, R.id.edt_committee_address, R.id.edt_committee_remarks};
        // Each add click appends one member row to the committee layout, so child m is the row
        // just added. The parts array lists the six field ids in the same order as the columns of
        // members.
        for (int m = 0; m < 2; m++) {
            f1.findViewById(R.id.btn_committee_add_format1).performClick();
            for (int i = 0; i < 6; i++) {
                ((EditText) committee.getChildAt(m).findViewById(parts[i])).setText(members[m][i]);
            }
        }
        // As the assertions below show, submitting checks the village with the server, stores the
        // form as one Room row, and closes the screen without uploading yet.
        f1.findViewById(R.id.btn_submit_format1).performClick();
        waitUntil("the check", f1::isFinishing);

        List<UserModel> rows = dao.getUsers();
        assertEquals(1, rows.size());
        UserModel row = rows.get(0);
        // Thirteen columns are joined with | so that one comparison covers them. The population
        // kept here is the village's 1850 from the server, not the 1950 typed as current
        // population.
        assertEquals("08|0801|080101|1001|500101|1850|720|410|2024-04-01|2025-03-31|26.45|74.63|officer1",
                String.join("|", row.getStatecode(), row.getDistrictcode(), row.getBlockcode(), row.getGrampanchayat(),
                        row.getVillage(), row.getPopulationofvillage(), row.getScpopulation(), row.getNoofhouseholds(),
                        row.getFromperiod(), row.getToperiod(), row.getGpslatitude(), row.getGpslongitude(), row.getCreatedby()));
        // Each committee slot stores one member's six fields joined by ,_, in parts order. The
        // second member's empty email leaves nothing between two separators.
        assertEquals("Ravi,_,Secretary,_,9876500002,_,,_,Kishangarh,_,Joined 2023", row.getCommittee2());
        assertEquals("", row.getCommittee3());

        // Opened again while online, the screen's receiver sends the stored row.
        main.findViewById(R.id.btn_format_1).performClick();
        opened(main, Format_1_Activity.class);
        // The screen returned by opened is not needed. The wait watches Room, where the row is
        // deleted once the upload goes through.
        waitUntil("the upload", () -> dao.getUsers().isEmpty());
        List<JsonObject> uploads = AppRun.server().received("upload_form1_data.php");
        // The last body the server recorded for this endpoint is taken as this upload.
        JsonObject upload = uploads.get(uploads.size() - 1);
        assertEquals("500101", upload.get("village").getAsString());
        // The upload carries the typed current population 1950, while the stored row kept 1850.
        assertEquals("1950", upload.get("currentTotalPopulation").getAsString());
        JsonArray sent = upload.getAsJsonArray("convergence_committee_data");
        // Both committee members go out as separate objects in entry order: the first one's email
        // and the second one's remarks are checked.
        assertEquals(2, sent.size());
        assertEquals("kamla@example.org", sent.get(0).getAsJsonObject().get("email").getAsString());
        assertEquals("Joined 2023", sent.get(1).getAsJsonObject().get("remarks").getAsString());
        // After the upload, the household count 410 is kept as a string under NoOfHouseholdVillage
        // in the pmagy preferences.
        assertEquals("410", app.getSharedPreferences("pmagy", 0).getString("NoOfHouseholdVillage", null));
    }

    @Test
    public void toDatePickerNeedsTheFromDateAndIsBoundedByItAndAYearFromToday() throws Exception {
        Format_1_Activity f1 = open(AppRun.signIn());
        EditText to = f1.findViewById(R.id.edt_to_date_gps_data);
        // The to-date field needs a from date first. Clicking it on an empty form only shows a
        // toast, and the latest dialog is then not a date picker.
        to.performClick();
        assertEquals("From Date empty..", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog() instanceof DatePickerDialog);

        f1.findViewById(R.id.edt_from_date_gps_data).performClick();
        // DatePicker months start at zero, so month 3 is written as 04 in the yyyy-MM-dd field.
        pickDate(2024, 3, 1);
        assertEquals("2024-04-01", text(f1, R.id.edt_from_date_gps_data));
        to.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The lower bound equals the from date parsed at local midnight, so earlier days cannot be
        // picked.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").parse("2024-04-01").getTime(), picker.getDatePicker().getMinDate());
        Calendar yearOn = Calendar.getInstance();
        yearOn.add(Calendar.YEAR, 1);
        // The upper bound is taken from the clock at the click, so it is compared with a year from
        // now within one minute (60000 ms) rather than exactly.
        assertTrue(Math.abs(yearOn.getTimeInMillis() - picker.getDatePicker().getMaxDate()) < 60000);
        pickDate(2024, 4, 15);
        assertEquals("2024-05-15", to.getText().toString());
    }

    @Test
    public void villageAlreadyOnTheServerShowsItsMessageAndStoresNothing() throws Exception {
        // Another officer's device has uploaded Khera's Format 1.
        new OkHttpClient().newCall(new Request.Builder().url(AppRun.server().baseUrl() + "upload_form1_data.php")
                .post(RequestBody.create(MediaType.parse("application/json"), "{\"grampanchayat\":\"1001\",\"village\":\"500102\"}"))
                .build()).execute().close();
        // The form is filled for Khera, whose codes the POST above already recorded. GPS is typed
        // by hand because no location fix is simulated in this test.
        Format_1_Activity f1 = open(AppRun.signIn());
        fill(f1, "Khera");
        ((EditText) f1.findViewById(R.id.edt_latitude_format1)).setText("26.4");
        ((EditText) f1.findViewById(R.id.edt_longitude_format1)).setText("74.6");
        f1.findViewById(R.id.btn_submit_format1).performClick();
        // ProgressDialog is itself an AlertDialog, so the wait skips it and stops at the first
        // showing alert that is not the progress spinner.
        waitUntil("the check", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
        assertEquals("Format 1 of this village has already been filled.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The refusal leaves Room empty and keeps the screen open so the form can be changed.
        assertTrue(dao.getUsers().isEmpty());
        assertFalse(f1.isFinishing());
    }

    /**
     * Clicks the Format 1 button and builds the screen it started, after opened checks the class.
     */
    private static Format_1_Activity open(MainActivity main) {
        main.findViewById(R.id.btn_format_1).performClick();
        return opened(main, Format_1_Activity.class);
    }

    /** Picks the village through the cascade and fills the form's own fields (not the GPS). */
    private static void fill(Format_1_Activity f1, String village) {
        // Each spinner's list is loaded by the previous selection, so block, GP and village must
        // be picked in this order.
        pick(f1, R.id.spinnerBlock_format1, "Kishangarh");
        pick(f1, R.id.spinnerGp_format1, "Bandarsindri");
        pick(f1, R.id.spinnerVillage_format1, village);
        waitUntil("the population", () -> !text(f1, R.id.edt_population_format1).isEmpty());
        // values and ids are parallel arrays: households, current population, current SC
        // population, from date, to date.
        String[] values = {"410", "1950", "740", "2024-04-01", "2025-03-31"};
        int[] ids = {R.id.edt_households_format1, R.id.edt_current_population_format1,
                R.id.edt_current_sc_population_format1, R.id.edt_from_date_gps_data, R.id.edt_to_date_gps_data};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) f1.findViewById(ids[i])).setText(values[i]);
        }
    }

    private static void pick(Format_1_Activity f1, int id, String name) {
        Spinner spinner = f1.findViewById(id);
        // The wait needs the name at a position above 0. An item at index 0 is never picked, and
        // its wait times out after 15 seconds.
        waitUntil(name, () -> spinner.getAdapter() != null && position(spinner, name) > 0);
        spinner.setSelection(position(spinner, name));
        // Idling the looper delivers the selection to the screen's listener before the next pick.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int position(Spinner spinner, String name) {
        // Items are compared with equals against the name, so only String items can match. A miss
        // gives -1.
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (name.equals(spinner.getAdapter().getItem(i))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Sets the date on the newest dialog, which must be a DatePickerDialog, and presses its
     * positive button so the screen's listener writes the field.
     */
    private static void pickDate(int year, int month, int day) {
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Format_1_Activity f1, int id) {
        return ((EditText) f1.findViewById(id)).getText().toString();
    }
}
