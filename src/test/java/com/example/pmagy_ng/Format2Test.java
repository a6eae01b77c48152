/*
 * Robolectric tests that drive the Format 2 screen through its cascading block, panchayat and
 * village spinners, its domain entries, an indicator's upload-then-check path and the crash report
 * screen. The static helpers build on each other: format2 signs in and waits for the block list,
 * village picks down the cascade with items and pick, and indicator taps a menu entry and waits
 * for a started activity; another test class reuses them. The default uncaught-exception handler
 * is saved before and restored after each test, because one test calls that handler directly.
 */
package com.example.pmagy_ng;

import static com.example.pmagy_ng.AppRun.opened;
import static com.example.pmagy_ng.AppRun.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.pmagy_ng.format_2_domain_1.format_2_domain_1;
import com.example.pmagy_ng.format_2_domain_3.format_2_domain_3;
import com.example.pmagy_ng.format_2_domain_5.format_2_domain_5;
import com.example.pmagy_ng.format_2_domain_6.format_2_domain_6;
import com.example.pmagy_ng.format_2_domain_9.format_2_domain_9;
import com.example.pmagy_ng.format_2_domain_9.format_2_domain_9_2;
import com.example.pmagy_ng.main_activities.CrashReportActivity;
import com.example.pmagy_ng.main_activities.Format_2_Activity;
import com.example.pmagy_ng.main_activities.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Format 2's village picker, domain menus, indicator check and crash report. */
@RunWith(RobolectricTestRunner.class)
public class Format2Test {

    /**
     * The default handler as it was before the test ran, put back afterwards so a handler set
     * while the test's screens were open does not stay the process default for later tests in the
     * same JVM.
     */
    private Thread.UncaughtExceptionHandler handler;

    @Before
    public void keepHandler() {
        handler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @After
    public void restoreHandler() {
        Thread.setDefaultUncaughtExceptionHandler(handler);
    }

    @Test
    public void picksBlockThenPanchayatThenVillageAndRefusesDomainsBefore() {
        // format2 returns only once the block spinner has entries, so the state and district
        // fields and the block list can be read at once.
        Format_2_Activity f2 = format2();
        assertEquals("Rajasthan", ((EditText) f2.findViewById(R.id.edt_state_format_2)).getText().toString());
        assertEquals("Ajmer", ((EditText) f2.findViewById(R.id.edt_district_format_2)).getText().toString());
        // Only the "--Select--" entry at position 0 is selected here, so tapping a domain must be
        // refused with the block message.
        assertEquals("[--Select--, Kishangarh, Masuda]", items(f2, R.id.spinnerBlock_format2).toString());
        refused(f2, "Please select Block...");

        pick(f2, R.id.spinnerBlock_format2, "Kishangarh");
        // items gives an empty list while the spinner has no adapter or no entries, so this waits
        // for the chosen block's panchayats to arrive.
        waitUntil("panchayats", () -> items(f2, R.id.spinnerGp_format2).size() > 0);
        assertEquals("[--Select--, Bandarsindri, Tilonia]", items(f2, R.id.spinnerGp_format2).toString());
        assertEquals(View.VISIBLE, f2.findViewById(R.id.spinnerGp_format2).getVisibility());
        refused(f2, "Please select GramPanchayat...");

        pick(f2, R.id.spinnerGp_format2, "Bandarsindri");
        waitUntil("villages", () -> items(f2, R.id.spinnerVillage_format2).size() > 0);
        assertEquals("[--Select--, Rampura, Khera]", items(f2, R.id.spinnerVillage_format2).toString());
        refused(f2, "Please select Village...");
    }

    /** Opened with no connection, its lists stay unfetched and no domain opens. */
    @Test
    public void openedOfflineItRefusesDomains() {
        // Connectivity is switched off after sign-in but before Format 2 opens, so the block
        // spinner gets no entries and the block check is the one that refuses.
        MainActivity main = AppRun.signIn();
        AppRun.connected(false);
        main.findViewById(R.id.btn_format_2).performClick();
        refused(opened(main, Format_2_Activity.class), "Please select Block...");
    }

    @Test
    public void eachDomainOpensItsMenuForTheChosenVillage() {
        Format_2_Activity f2 = village("Kishangarh", "Tilonia", "Tilonia Khurd");
        int[] domains = {R.id.tv_format_2_domain_1, R.id.tv_format_2_domain_3, R.id.tv_format_2_domain_5,
                R.id.tv_format_2_domain_6, R.id.tv_format_2_domain_9};
        Class<?>[] menus = {format_2_domain_1.class, format_2_domain_3.class, format_2_domain_5.class,
                format_2_domain_6.class, format_2_domain_9.class};
        // The two arrays are paired by index: entry i must start menus[i].
        for (int i = 0; i < domains.length; i++) {
            f2.findViewById(domains[i]).performClick();
            // peekNextStartedActivity reads the started intent without taking it off Robolectric's
            // queue, so it is still there when opened is called for the same screen.
            Intent intent = shadowOf(f2).peekNextStartedActivity();
            // "1002" and "500201" are the expected codes of the Tilonia panchayat and Tilonia
            // Khurd village chosen above, carried to every domain menu as the "gpcode" and
            // "village" extras.
            assertEquals("1002", intent.getStringExtra("gpcode"));
            assertEquals("500201", intent.getStringExtra("village"));
            opened(f2, menus[i].asSubclass(Activity.class));
        }
    }

    @Test
    public void anUploadedIndicatorShowsTheServersMessageAndANewOneOpensItsForm() {
        Format_2_Activity f2 = village("Kishangarh", "Bandarsindri", "Khera");
        // First pass: the indicator is new for this village, so indicator() lets its form open;
        // answering Yes and submitting must end with the form finishing.
        f2.findViewById(R.id.tv_format_2_domain_9).performClick();
        format_2_domain_9 menu = opened(f2, format_2_domain_9.class);
        format_2_domain_9_2 form = indicator(menu, R.id.tv_format_2_domain_9_2, format_2_domain_9_2.class);
        assertTrue(shown(form, R.string.f2_q_9_2));

        form.findViewById(R.id.rb_yes_domain_9_2_particulars_ans).performClick();
        form.findViewById(R.id.btn_common_service_centre_cyber_cafe).performClick();
        waitUntil("the upload", form::isFinishing);

        // Second tap on the same entry, after the upload: this time the check must answer with a
        // message instead of a form.
        menu.findViewById(R.id.tv_format_2_domain_9_2).performClick();
        // ProgressDialog is a subclass of AlertDialog, so the latest alert dialog can be the
        // progress dialog shown during the check; the wait passes only once a plain alert is the
        // latest.
        waitUntil("the check", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        assertEquals("Indicator 9.2 of this village is already uploaded.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // getNextStartedActivity takes the next queued intent; null means the second tap started
        // no form.
        assertNull(shadowOf(menu).getNextStartedActivity());
    }

    @Test
    public void aCrashWhileFormat2IsOpenShowsTheReportAndCloseGoesHome() {
        Format_2_Activity f2 = format2();
        // Calls the default handler in place at this point directly on the test thread, with
        // nothing thrown; @After puts the saved one back.
        Thread.getDefaultUncaughtExceptionHandler()
                .uncaughtException(Thread.currentThread(), new IllegalStateException("spinner broke"));
        CrashReportActivity report = opened(f2, CrashReportActivity.class);
        String shown = ((TextView) report.findViewById(R.id.error_report)).getText().toString();
        // The report starts with the exception's toString(), and because the exception was created
        // in this method, its stack trace names this method.
        assertTrue(shown, shown.startsWith("java.lang.IllegalStateException: spinner broke"));
        assertTrue(shown.contains("aCrashWhileFormat2IsOpenShowsTheReportAndCloseGoesHome"));

        report.findViewById(R.id.crash_btnclose).performClick();
        // Close must start the home screen and finish the report.
        opened(report, MainActivity.class);
        assertTrue(report.isFinishing());
    }

    // ---- helpers, shared with Format2FormsTest ----

    /** Signs in, opens Format 2 from home and waits for the district's blocks. */
    static Format_2_Activity format2() {
        MainActivity main = AppRun.signIn();
        main.findViewById(R.id.btn_format_2).performClick();
        Format_2_Activity f2 = opened(main, Format_2_Activity.class);
        // A non-empty block list means the district's blocks are loaded, so callers can pick a
        // block right away.
        waitUntil("blocks", () -> items(f2, R.id.spinnerBlock_format2).size() > 0);
        return f2;
    }

    /** Format 2 with a block, panchayat and village chosen. */
    static Format_2_Activity village(String block, String gp, String village) {
        Format_2_Activity f2 = format2();
        pick(f2, R.id.spinnerBlock_format2, block);
        // Waits for the named panchayat itself to be listed, so pick's indexOf finds it rather
        // than returning -1.
        waitUntil("panchayats", () -> items(f2, R.id.spinnerGp_format2).contains(gp));
        pick(f2, R.id.spinnerGp_format2, gp);
        waitUntil("villages", () -> items(f2, R.id.spinnerVillage_format2).contains(village));
        pick(f2, R.id.spinnerVillage_format2, village);
        return f2;
    }

    /** Taps an indicator on a domain menu and opens the form that the check lets through. */
    static <T extends Activity> T indicator(Activity menu, int entry, Class<T> form) {
        menu.findViewById(entry).performClick();
        // The check runs before any form starts, so this waits for an intent to be queued; a
        // refused indicator leaves nothing to open.
        waitUntil("the check", () -> shadowOf(menu).peekNextStartedActivity() != null);
        return opened(menu, form);
    }

    /**
     * Returns String.valueOf of each adapter entry in adapter order; a spinner without an adapter
     * gives an empty list, which the waits above read as not yet loaded. Example: the loaded block
     * spinner gives [--Select--, Kishangarh, Masuda].
     */
    static List<String> items(Activity a, int spinner) {
        List<String> list = new ArrayList<>();
        Adapter adapter = ((Spinner) a.findViewById(spinner)).getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            list.add(String.valueOf(adapter.getItem(i)));
        }
        return list;
    }

    /**
     * Selects the entry whose text equals item, by its index in items(); indexOf is -1 when the
     * item is not listed, and false asks for no animation.
     */
    static void pick(Activity a, int spinner, String item) {
        ((Spinner) a.findViewById(spinner)).setSelection(items(a, spinner).indexOf(item), false);
        // The condition is already true, so waitUntil returns on its first check; callers that
        // need the selection's effects wait on their own condition, as village() does for the next
        // list.
        waitUntil("the choice", () -> true);
    }

    /**
     * Taps the first domain entry; the expected toast and the absence of a started activity
     * together show the tap was refused.
     */
    private static void refused(Format_2_Activity f2, String toast) {
        f2.findViewById(R.id.tv_format_2_domain_1).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(f2).getNextStartedActivity());
    }

    /** True when a visible text of the screen reads the given string. */
    private static boolean shown(Activity a, int string) {
        // findViewsWithText with FIND_VIEWS_WITH_TEXT matches views whose text contains the
        // string, ignoring case; only the first match's visibility decides the result.
        List<View> views = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText((ArrayList<View>) views, a.getString(string),
                View.FIND_VIEWS_WITH_TEXT);
        return !views.isEmpty() && views.get(0).isShown();
    }
}
