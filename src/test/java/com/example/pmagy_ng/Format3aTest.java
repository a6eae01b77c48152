/*
 * Drives the Format 3A screen against the AppRun server. It picks block, panchayat, village and
 * category, then either an existing household, whose fields fill in and lock, or a new one, whose
 * details are uploaded or whose id is fetched. It then opens domain menus and indicator forms. The
 * static helpers chain together: open signs in and sets the location spinners, pick waits for a
 * spinner's list before selecting, and indicator clicks a domain button and then an indicator
 * button. Each click waits for the started activity to appear before opened takes it. Requests are
 * checked through the JSON bodies the server records per path, and stored values through the
 * "pmagy" preferences file.
 */
package com.example.pmagy_ng;

import static com.example.pmagy_ng.AppRun.opened;
import static com.example.pmagy_ng.AppRun.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.example.pmagy_ng.main_activities.Format_3_A_Activity;
import com.example.pmagy_ng.reciever.NetworkChangeReceiver;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import io.paperdb.Paper;

/** Format 3A: the household picker, the ten domain menus and the indicator check. */
@RunWith(RobolectricTestRunner.class)
public class Format3aTest {

    /** The indicators of domains 1 to 10, as their menus list them. */
    private static final String[][] CODES = {
            {"1.3", "1.5"}, {"2.1", "2.2", "2.3", "2.4", "2.5", "2.6", "2.7"},
            {"3.1", "3.3", "3.4", "3.5", "3.6", "3.7", "3.8", "3.9", "3.10"}, {"4.1", "4.2", "4.3"},
            {"5.3"}, {"6.2", "6.3", "6.4"}, {"7.1", "7.2", "7.3"}, {"8.1", "8.2", "8.3", "8.4"},
            {"9.3"}, {"10.1", "10.2", "10.3"}};

    /**
     * The preferences file the screens write, such as form3a_hh_id and form3a_houseHold, read back
     * to check what a step stored.
     */
    private SharedPreferences prefs;
    /**
     * The default uncaught exception handler as it was before the test; Format 3A installs its
     * own, so tearDown puts this one back for later tests.
     */
    private Thread.UncaughtExceptionHandler handler;

    @Before
    public void setUp() {
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("pmagy", Context.MODE_PRIVATE);
        handler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(handler);
    }

    @Test
    public void existingHouseholdsOfTheCategoryAreListedInOrderAndFillTheirLockedFields() {
        Format_3_A_Activity screen = open(1, 1, 1);
        // Opening Format 3A replaces the process-wide default handler, so it must differ from the
        // one saved in setUp.
        assertNotSame(handler, Thread.getDefaultUncaughtExceptionHandler());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream().anyMatch(r ->
                r.broadcastReceiver instanceof NetworkChangeReceiver
                        && r.intentFilter.hasAction("android.net.conn.CONNECTIVITY_CHANGE")));

        // Position 1 of the earlier/new spinner selects existing households and position 2 a new
        // one, as the tests below use them.
        pick(screen, R.id.spinnerEalier_format3a, 1);
        Spinner houses = screen.findViewById(R.id.spinnerHouse_address_format3a);
        // A count of 4 means three households at positions 1 to 3; position 0 is never checked as
        // a household.
        waitUntil("the households", () -> houses.getCount() == 4);
        JsonObject asked = last("getHousehold3a.php");
        // Block 1, panchayat 1 and village 1 give gpcode 1001 and villagecode 500101; village
        // position 2 in the next test gives 500102.
        assertEquals("1001", asked.get("gpcode").getAsString());
        assertEquals("500101", asked.get("villagecode").getAsString());
        assertEquals("1", asked.get("category").getAsString());
        assertEquals("500101-00007", houses.getItemAtPosition(1));
        assertEquals("500101-00019", houses.getItemAtPosition(2));
        assertEquals("500101-00031", houses.getItemAtPosition(3));

        pick(screen, R.id.spinnerHouse_address_format3a, 1);
        EditText head = screen.findViewById(R.id.edt_nameOfHead_house_format3a);
        assertEquals("Mohan Lal", head.getText().toString());
        assertEquals("4", text(screen, R.id.edt_noOfPerson_house_format3a));
        assertEquals("9876500007", text(screen, R.id.edt_mobileNo_format3a));
        // Fields filled from an existing household can't take focus, so the surveyor can't edit
        // them.
        assertFalse(head.isFocusable());
        assertFalse(screen.findViewById(R.id.edt_noOfPerson_house_format3a).isFocusable());
        assertEquals("500101-00007", prefs.getString("form3a_hh_id", null));
        assertEquals("4", prefs.getString("form3a_houseHold", null));

        // Clicking a domain with an existing household picked writes its number and "Yes" to the
        // Paper book for the domain screens to read.
        screen.findViewById(R.id.domain_5_button).performClick();
        opened(screen, com.example.pmagy_ng.Format3a_domain5.Format3a_domain5_Activity.class);
        assertEquals("500101-00007", Paper.book().read("hh_no_addr"));
        assertEquals("Yes", Paper.book().read("hhid_address"));
    }

    @Test
    public void newHouseholdNeedsItsSizeAndIsUploadedBeforeItsDomainOpens() {
        Format_3_A_Activity screen = open(1, 2, 2);
        pick(screen, R.id.spinnerEalier_format3a, 2);
        type(screen, R.id.edt_house_number_format3a, "H-12");
        type(screen, R.id.edt_nameOfHead_house_format3a, "Ram Prasad");
        type(screen, R.id.edt_mobileNo_format3a, "9812345678");
        // The count before the click makes the new upload sent.get(uploads) and proves exactly one
        // was added.
        int uploads = AppRun.server().received("upload_form3a_data.php").size();
        screen.findViewById(R.id.domain_2_button).performClick();
        // With the member count empty, the click only shows this toast; no upload is sent and no
        // activity starts.
        assertEquals("Please fill the above fields first", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());

        type(screen, R.id.edt_noOfPerson_house_format3a, "5");
        screen.findViewById(R.id.domain_2_button).performClick();
        // peekNextStartedActivity leaves the intent in place, so opened can still take it;
        // getNextStartedActivity would consume it.
        waitUntil("the domain", () -> shadowOf(screen).peekNextStartedActivity() != null);
        List<JsonObject> sent = AppRun.server().received("upload_form3a_data.php");
        assertEquals(uploads + 1, sent.size());
        JsonObject upload = sent.get(uploads);
        assertEquals("Yes", upload.get("hh_details").getAsString());
        assertEquals("500102", upload.get("villagecode").getAsString());
        assertEquals("H-12", upload.get("hh_no_addr").getAsString());
        assertEquals("Ram Prasad", upload.get("hh_head").getAsString());
        assertEquals("5", upload.get("hh_members").getAsString());
        assertEquals("9812345678", upload.get("hh_mo").getAsString());
        assertEquals("2", upload.get("category").getAsString());
        assertEquals("officer1", upload.get("createdby").getAsString());
        assertEquals("5", prefs.getString("form3a_houseHold", null));

        // For a category 2 household, indicators 2.6 and 2.7 are visible; the category 3 test
        // below finds them gone.
        Activity menu = opened(screen, com.example.pmagy_ng.Format3a_domain2.Format3a_domain2_Activity.class);
        assertEquals(View.VISIBLE, menu.findViewById(R.id.btn_format3a_domain2_6).getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.btn_format3a_domain2_7).getVisibility());
    }

    @Test
    public void eachDomainMenuShowsItsIndicatorsAndDomains3To7FetchTheNewHouseholdsId() {
        Format_3_A_Activity screen = open(1, 2, 3);
        pick(screen, R.id.spinnerEalier_format3a, 2);
        type(screen, R.id.edt_house_number_format3a, "Ward 4");
        type(screen, R.id.edt_nameOfHead_house_format3a, "Lali Devi");
        type(screen, R.id.edt_noOfPerson_house_format3a, "3");
        // Walks all ten domain buttons in order, from the same screen and household details.
        for (int d = 1; d <= 10; d++) {
            // Taken before the click so that, for domains other than 3, 6 and 7, the unchanged
            // count shows no getHHid request was sent.
            int asked = AppRun.server().received("getHHid.php").size();
            screen.findViewById(screen.getResources().getIdentifier("domain_" + d + "_button", "id",
                    screen.getPackageName())).performClick();
            waitUntil("domain " + d, () -> shadowOf(screen).peekNextStartedActivity() != null);
            Activity menu = opened(screen, menuOf(d));
            for (String code : CODES[d - 1]) {
                // Category 3 hides 2.6 and 2.7 and shows every other listed indicator.
                boolean hidden = code.equals("2.6") || code.equals("2.7");
                assertEquals(code, hidden ? View.GONE : View.VISIBLE, button(menu, code).getVisibility());
            }
            if (d == 3 || d == 6 || d == 7) {
                // Once domain 3 has stored the id, this wait returns at once for domains 6 and 7.
                waitUntil("the household id", () -> prefs.contains("form3a_hh_id"));
                JsonObject sent = last("getHHid.php");
                assertEquals("Ward 4", sent.get("hh_no_addr").getAsString());
                assertEquals("Lali Devi", sent.get("hh_head").getAsString());
                assertEquals("3", sent.get("hh_members").getAsString());
                assertEquals("3", sent.get("category").getAsString());
                // The fetched id is the village code, a dash and five digits, for example
                // 500102-00042.
                assertTrue(prefs.getString("form3a_hh_id", "").matches("500102-\\d{5}"));
            } else {
                assertEquals("domain " + d, asked, AppRun.server().received("getHHid.php").size());
            }
        }
    }

    @Test
    public void everyIndicatorOpensItsFormUntilItIsUploadedThenTheServersMessageShows() {
        Format_3_A_Activity screen = open(1, 1, 1);
        pick(screen, R.id.spinnerEalier_format3a, 1);
        // Waits for three households plus position 0 before picking position 2, 500101-00019.
        waitUntil("the households", () -> ((Spinner) screen.findViewById(R.id.spinnerHouse_address_format3a)).getCount() == 4);
        pick(screen, R.id.spinnerHouse_address_format3a, 2);
        // Opens every indicator in CODES in turn; each check request must carry the picked
        // household.
        for (String[] domain : CODES) {
            for (String code : domain) {
                indicator(screen, code);
                assertEquals("500101-00019", last("checkFormat3aData.php").get("hh_no_addr").getAsString());
            }
        }

        // Answers No on indicator 1.5 and submits; the form finishing marks the upload as done.
        Activity form = indicator(screen, "1.5");
        form.findViewById(R.id.rb_no_domain_particulars_ans).performClick();
        form.findViewById(R.id.format3a_domain_1_submit_btn).performClick();
        waitUntil("the upload", form::isFinishing);

        screen.findViewById(R.id.domain_1_button).performClick();
        Activity menu = opened(screen, com.example.pmagy_ng.Format3a_domain1.Format3a_domain1_Activity.class);
        button(menu, "1.5").performClick();
        // ProgressDialog is itself an AlertDialog, so progress shown during the check is skipped
        // until the server's message dialog appears.
        waitUntil("the message", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        assertEquals("Indicator 1.5 is already filled for this household.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(menu).getNextStartedActivity());
    }

    // ---- helpers, shared with the Format 3a forms tests ----

    /** Signs in, picks the existing household 500101-00019 (Ganga Ram, 5 members), opens a form. */
    static Activity form(String code) {
        // Same path as the last test: existing households, then position 2.
        Format_3_A_Activity screen = open(1, 1, 1);
        pick(screen, R.id.spinnerEalier_format3a, 1);
        waitUntil("the households", () -> ((Spinner) screen.findViewById(R.id.spinnerHouse_address_format3a)).getCount() == 4);
        pick(screen, R.id.spinnerHouse_address_format3a, 2);
        return indicator(screen, code);
    }

    /** From Format 3A, opens the indicator's domain menu, then (once the check allows) its form. */
    static Activity indicator(Format_3_A_Activity screen, String code) {
        // The domain is the text before the first dot, so "10.2" gives "10".
        String d = code.substring(0, code.indexOf('.'));
        screen.findViewById(screen.getResources().getIdentifier("domain_" + d + "_button", "id",
                screen.getPackageName())).performClick();
        waitUntil("domain " + d, () -> shadowOf(screen).peekNextStartedActivity() != null);
        Activity menu = opened(screen, menuOf(Integer.parseInt(d)));
        button(menu, code).performClick();
        waitUntil(code, () -> shadowOf(menu).peekNextStartedActivity() != null);
        try {
            // The form class comes from the code, so "10.2" loads
            // Format3a_domain10.Format3a_domain10_2; a missing class becomes an
            // IllegalStateException.
            return opened(menu, Class.forName("com.example.pmagy_ng.Format3a_domain" + d + ".Format3a_domain"
                    + code.replace('.', '_')).asSubclass(Activity.class));
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Signs in, opens Format 3A and picks the block, panchayat and village at these positions. */
    static Format_3_A_Activity open(int block, int village, int category) {
        // Signing in starts from a fresh login each call, then the home button opens Format 3A.
        Format_3_A_Activity screen = openFormat3a();
        pick(screen, R.id.spinnerBlock_format3a, block);
        // The panchayat is always position 1; only block, village and category vary.
        pick(screen, R.id.spinnerGp_format3a, 1);
        pick(screen, R.id.spinnerVillage_format3a, village);
        pick(screen, R.id.spinnerCategory_format3a, category);
        return screen;
    }

    private static Format_3_A_Activity openFormat3a() {
        Activity home = AppRun.signIn();
        home.findViewById(R.id.btn_format_3a).performClick();
        return opened(home, Format_3_A_Activity.class);
    }

    /** Waits for the spinner's list, then picks the item at the position. */
    static void pick(Activity screen, int id, int position) {
        // Lists fill from server answers, so the wait ensures the position exists before it is
        // selected.
        Spinner spinner = screen.findViewById(id);
        waitUntil("the list", () -> spinner.getCount() > position);
        spinner.setSelection(position);
        // Idling the main looper runs work the selection posted, such as the spinner's listener,
        // before the caller continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    static String text(Activity screen, int id) {
        return ((EditText) screen.findViewById(id)).getText().toString();
    }

    private static View button(Activity menu, String code) {
        // The view id comes from the code with dots replaced, so "2.6" looks up
        // btn_format3a_domain2_6; getIdentifier returns 0 for an unknown name.
        return menu.findViewById(menu.getResources().getIdentifier(
                "btn_format3a_domain" + code.replace('.', '_'), "id", menu.getPackageName()));
    }

    private static Class<? extends Activity> menuOf(int d) {
        try {
            // Domain 4 loads Format3a_domain4.Format3a_domain4_Activity; a missing class becomes
            // an IllegalStateException.
            return Class.forName("com.example.pmagy_ng.Format3a_domain" + d + ".Format3a_domain" + d
                    + "_Activity").asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    static JsonObject last(String path) {
        List<JsonObject> sent = AppRun.server().received(path);
        // Returns the most recent body for the path; with none recorded, get(-1) throws
        // IndexOutOfBoundsException.
        return sent.get(sent.size() - 1);
    }
}
