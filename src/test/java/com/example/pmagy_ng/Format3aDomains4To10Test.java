/*
 * Robolectric tests for Format 3a's domains 4 to 10: each form is answered for a household by
 * replaying an Answers step script, submitted online or stored offline, and the JSON the test
 * server received is compared with the script's expected "query=answer" list. The static block
 * fills FORMS once with one script per form, which the per-form, restore and sync tests reuse.
 * open picks the household and opens the indicator, answer replays steps, submit or submitOffline
 * sends, and assertUpload checks the header and details. Fields, radio buttons and tables are
 * found by resource names built from the indicator code, with a second spelling tried where forms
 * differ.
 */
package com.example.pmagy_ng;

import static com.example.pmagy_ng.AppRun.submitOffline;
import static com.example.pmagy_ng.AppRun.waitUntil;
import static com.example.pmagy_ng.Format3aTest.indicator;
import static com.example.pmagy_ng.Format3aTest.pick;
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
import android.widget.TableLayout;

import androidx.room.Room;

import com.example.pmagy_ng.Room_Database.MyAppDatabase;
import com.example.pmagy_ng.Room_Database.MyDao;
import com.example.pmagy_ng.main_activities.Format_3_A_Activity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Format 3a, domains 4 to 10: the eighteen forms save, upload and restore; stored rows sync. */
@RunWith(RobolectricTestRunner.class)
public class Format3aDomains4To10Test {

    /** Positions in the household list of Rampura, category 1, and what the uploads carry of them. */
    private static final int MOHAN = 1, GANGA = 2, SITA = 3;
    /**
     * Indexed by those positions; entry 0 is empty because position 0 is never a chosen household
     * here. Each entry is the "hh_no_addr/hh_head/hh_members/hh_mo" part of an upload, and its
     * member count (4, 5, 6) caps the count fields.
     */
    private static final String[] HOUSES = {"", "500101-00007/Mohan Lal/4/9876500007",
            "500101-00019/Ganga Ram/5/9876500019", "500101-00031/Sita Devi/6/9876500031"};
    /**
     * The toast for a count above the household's member count; 8.3 and 8.4 trigger it with 9 for
     * a household of 5.
     */
    private static final String TOO_MANY = "This can not be greater than the No. of persons in the household";

    /** Each form answered once, as its own test does; the restore and sync tests reuse them. */
    private static final Map<String, Answers> FORMS = new HashMap<>();

    static {
        // Each entry is an indicator code and its first query number. Example "4.1:62": SL No 1 =
        // 4 and SL No 2 = 1 give 3 rows, only counted; SL No 2 = 4 gives none; SL No 2 = 2 gives
        // two rows, which are filled, so the upload is 62=4;63=2;64=2;65=Asha,Ravi.
        for (String form : new String[] {"4.1:62", "4.2:66", "4.3:70", "8.1:99", "8.2:103", "9.3:113", "10.1:117",
                "10.2:121"}) {
            String[] f = form.split(":");
            int q = Integer.parseInt(f[1]);
            // SL No 3 = SL No 1 - SL No 2, one name per unit of it.
            add(f[0], GANGA, q + "=4;" + (q + 1) + "=2;" + (q + 2) + "=2;" + (q + 3) + "=Asha,Ravi",
                    "1=4", "2=1", "#3", "2=4", "#0", "2=2", "#Asha,Ravi");
        }
        // One name per unit of SL No 2, kept when SL No 1 comes down to it.
        add("8.3", GANGA, "107=2;108=2;109=Asha,Ravi", "1=3", "2=1", "#1", "2=2", "#2", "1=2", "#Asha,Ravi");
        // 8.4 follows the 8.3 script: rows track SL No 2, 1 then 2, and stay at two when SL No 1
        // drops from 3 to 2.
        add("8.4", GANGA, "110=2;111=2;112=Asha,Ravi", "1=3", "2=1", "#1", "2=2", "#2", "1=2", "#Asha,Ravi");
        add("5.3", GANGA, "74=Yes;75=Yes;77=Needs a pucca house", "y1", "y2", "=Needs a pucca house");
        add("6.2", GANGA, "78=No;79=Yes;80=Wiring is pending", "n1", "y2", "=Wiring is pending");
        // "y1?" only checks: question 1 comes already answered Yes and locked for this household,
        // and nothing else is answered.
        add("6.3", GANGA, "81=Yes", "y1?");
        add("6.4", GANGA, "84=No;85=Yes;86=Needs a gas connection", "n1", "y2", "=Needs a gas connection");
        add("7.1", GANGA, "87=Yes;88=Yes;89=No;90=Card not given yet", "y1", "y2", "n3", "=Card not given yet");
        // 7.2 and 7.3 use the position 3 household, for which question 1 comes locked at Yes.
        add("7.2", SITA, "91=Yes;92=No;93=Yes;94=Training is needed", "y1?", "n2", "y3", "=Training is needed");
        add("7.3", SITA, "95=Yes;96=No;97=Yes;98=Training is needed", "y1?", "n2", "y3", "=Training is needed");
        // 10.3: after No, its one visible free field is a count; 3 gives three rows, then 2 gives
        // two, which are filled, so 126=2.
        add("10.3", GANGA, "125=No;126=2;127=Asha,Ravi", "n1", "=3", "#3", "=2", "#Asha,Ravi");
    }

    /**
     * Each one-line test runs its FORMS script through submitted(code) on a fresh screen for the
     * script's household.
     */
    @Test public void form4_1() { submitted("4.1"); }
    @Test public void form4_2() { submitted("4.2"); }
    @Test public void form4_3() { submitted("4.3"); }
    @Test public void form6_2() { submitted("6.2"); }
    @Test public void form6_3() { submitted("6.3"); }
    @Test public void form6_4() { submitted("6.4"); }
    @Test public void form7_1() { submitted("7.1"); }
    @Test public void form7_2() { submitted("7.2"); }
    @Test public void form7_3() { submitted("7.3"); }
    @Test public void form8_1() { submitted("8.1"); }
    @Test public void form8_2() { submitted("8.2"); }
    @Test public void form8_3() { submitted("8.3"); }
    @Test public void form8_4() { submitted("8.4"); }
    @Test public void form9_3() { submitted("9.3"); }
    @Test public void form10_1() { submitted("10.1"); }
    @Test public void form10_2() { submitted("10.2"); }
    @Test public void form10_3() { submitted("10.3"); }

    @Test
    public void form5_3() {
        // 5.3's submit is tried first with nothing answered: the form must toast and stay open,
        // and only then is the script answered and sent.
        Answers a = FORMS.get("5.3");
        Activity f = open(household(a.house), a);
        view(f, submitId(a)).performClick();
        assertEquals("Please Select the household live in Kachcha/unsafe house...", ShadowToast.getTextOfLatestToast());
        assertFalse(f.isFinishing());
        answer(f, a);
        assertUpload(submit(f, a), a);
    }

    @Test
    public void storedCountFormsShowTheirAnswersAndSendThemUnchanged() {
        // Stored offline and restored one form at a time for household position 2, using the FORMS
        // scripts.
        restored(household(GANGA), forms("4.1", "4.2", "4.3", "8.1", "8.2", "8.3", "8.4", "9.3", "10.1", "10.2"));
    }

    @Test
    public void storedYesNoFormsShowTheirAnswersAndSendThemUnchanged() {
        Format_3_A_Activity screen = household(GANGA);
        restored(screen, forms("5.3", "6.2", "6.4", "7.2", "7.3", "10.3"));
        // The household without electricity answers the LED question; 7.1 to the end of its Yes path.
        restored(screen, new Answers("6.3", MOHAN, "81=No;82=Yes", "n1?", "y2"),
                new Answers("7.1", GANGA, "87=Yes;88=Yes;89=Yes", "y1", "y2", "y3"));
    }

    @Test
    public void aYesLockedForTheHouseholdOrRestoredIsSentAsYes() {
        // Position 1 answers 6.2 with Yes on question 1, then presses the dialog's Yes button.
        Format_3_A_Activity screen = household(MOHAN);
        Answers locked = new Answers("6.2", MOHAN, "78=Yes", "y1", "!btn_yes_dialog");
        Activity f = open(screen, locked);
        answer(f, locked);
        // finish() closes the form without a submit; reopened, question 1 must still be Yes and
        // locked ("y1?"), and the submit must send 78=Yes for position 1.
        f.finish();
        Activity again = open(screen, locked);
        answer(again, new Answers("6.2", MOHAN, "", "y1?"));
        assertUpload(submit(again, locked), locked);

        // The same Yes confirmed with the dialog's No button must still be sent as 78=Yes after a
        // restore; 7.3 checks the locked Yes together with a Yes on question 2.
        restored(screen, new Answers("6.2", GANGA, "78=Yes", "y1", "!btn_no_dialog"),
                new Answers("7.3", SITA, "95=Yes;96=Yes", "y1?", "y2"));
    }

    /** A later question hidden again by a change of an earlier answer is neither asked for nor sent. */
    @Test
    public void answersUnderAQuestionHiddenAgainAreNeitherAskedForNorSent() {
        Format_3_A_Activity screen = household(GANGA);
        // Each script answers a later question, then changes an earlier answer so it hides again;
        // for 7.2 and 7.3, switching question 2 from No to Yes drops the question 3 and free-text
        // answers, leaving only the first two queries sent.
        for (Answers a : new Answers[] {new Answers("5.3", GANGA, "74=No", "y1", "y2", "n1"),
                new Answers("6.2", GANGA, "78=Yes", "n1", "y2", "y1", "!btn_no_dialog"),
                new Answers("6.4", GANGA, "84=Yes", "n1", "y2", "y1"),
                new Answers("7.1", GANGA, "87=No", "y1", "y2", "n3", "n1"),
                new Answers("7.2", SITA, "91=Yes;92=Yes", "y1?", "n2", "y3", "y2"),
                new Answers("7.3", SITA, "95=Yes;96=Yes", "y1?", "n2", "y3", "y2")}) {
            submitted(screen, a);
        }
    }

    /** Name rows taken off the screen leave the list that submit checks, so it goes through without them. */
    @Test
    public void nameRowsTakenOffTheScreenNoLongerStopTheSubmit() {
        Format_3_A_Activity screen = household(GANGA);
        // Count forms whose SL No 3 = SL No 1 - SL No 2: 3 and 1 give 2 rows, then SL No 2 = 3
        // gives 0, so the upload ends q+2=0 with no names entry.
        for (String form : new String[] {"4.1:62", "4.2:66", "4.3:70", "8.1:99", "8.2:103", "10.1:117", "10.2:121"}) {
            String[] c = form.split(":");
            int q = Integer.parseInt(c[1]);
            submitted(screen, new Answers(c[0], GANGA, q + "=3;" + (q + 1) + "=3;" + (q + 2) + "=0",
                    "1=3", "2=1", "#2", "2=3", "#0"));
        }
        // 8.3 and 8.4 count rows by SL No 2: 2 rows appear, SL No 1 = 9 is refused with TOO_MANY
        // and the rows go to 0; entering 3 again leaves them at 0, and the upload holds only the
        // two counts.
        for (String[] c : new String[][] {{"8.3", "107=3;108=2"}, {"8.4", "110=3;111=2"}}) {
            submitted(screen, new Answers(c[0], GANGA, c[1], "1=3", "2=2", "#2", "1=9", "'" + TOO_MANY, "#0", "1=3", "#0"));
        }
    }

    @Test
    public void rowsStoredOfflineAreUploadedOnAConnectivityBroadcastAndThenDeleted() {
        Format_3_A_Activity screen = household(GANGA);
        // 6.4 sends 3 detail entries and 7.2 sends 4, matching the 7 stored rows expected once
        // both are stored offline.
        List<Answers> stored = Arrays.asList(FORMS.get("6.4"), FORMS.get("7.2"));
        for (Answers a : stored) {
            Activity f = open(screen, a);
            answer(f, a);
            submitOffline(f, view(f, submitId(a)));
        }
        // Opens the Room database named "userdb" from the test; allowMainThreadQueries lets the
        // DAO be called on the test thread.
        MyDao dao = Room.databaseBuilder(screen, MyAppDatabase.class, "userdb").allowMainThreadQueries().build().myDao();
        assertEquals(7, dao.getForm3aVillageData().size());

        int sent = AppRun.server().received("upload_form3a_data.php").size();
        // A connectivity broadcast on the screen's context must start the sync; the wait ends when
        // the stored table is empty.
        screen.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitUntil("the sync", () -> dao.getForm3aVillageData().isEmpty());
        List<JsonObject> uploads = AppRun.server().received("upload_form3a_data.php");
        // Exactly two uploads must arrive; each form's upload is found by its indicator code among
        // those after the earlier count, so the test does not rely on their order.
        assertEquals(sent + 2, uploads.size());
        for (Answers a : stored) {
            assertUpload(uploads.stream().skip(sent).filter(u -> a.code.equals(u.get("monitorableindicator").getAsString()))
                    .findFirst().orElseThrow(), a);
        }
    }

    // ---- helpers ----

    /**
     * A way to answer a form for a household, and the format_3_details it sends ("query=answer;...").
     * Steps: "y1"/"n2" click Yes/No of a question, "y1?" checks the answer is set and locked,
     * "2=4" types SL No 2, "=text" types the form's one free field, "#3" counts the name rows,
     * "#Asha,Ravi" fills them, "!id" presses a button of the dialog shown, "'text" checks the toast.
     */
    private static final class Answers {
        final String code;
        /**
         * Spinner position of the household, also the index into HOUSES.
         */
        final int house;
        /**
         * Expected format_3_details as "query=answer;..." in sent order; empty where a script is
         * only replayed and never checked against an upload.
         */
        final String sent;
        /**
         * Replayed in order by answer(); see the step forms in the comment above.
         */
        final String[] steps;

        Answers(String code, int house, String sent, String... steps) {
            this.code = code;
            this.house = house;
            this.sent = sent;
            this.steps = steps;
        }
    }

    /**
     * Registers a script in FORMS under its code; a second add with the same code replaces the
     * first.
     */
    private static void add(String code, int house, String sent, String... steps) {
        FORMS.put(code, new Answers(code, house, sent, steps));
    }

    /**
     * A code missing from FORMS yields a null element.
     */
    private static Answers[] forms(String... codes) {
        return Arrays.stream(codes).map(FORMS::get).toArray(Answers[]::new);
    }

    /** A household chosen in Format 3a, its domain, the indicator; answer and submit. */
    private static void submitted(String code) {
        // Builds a fresh Format 3a screen for the script's household on every call.
        submitted(household(FORMS.get(code).house), FORMS.get(code));
    }

    private static void submitted(Format_3_A_Activity screen, Answers a) {
        Activity f = open(screen, a);
        answer(f, a);
        assertUpload(submit(f, a), a);
    }

    /**
     * Each form answered and stored while offline, reopened for the same household: it shows the
     * same answers, and submitted unchanged it sends what the answers send.
     */
    private static void restored(Format_3_A_Activity screen, Answers... forms) {
        // Each form is stored, reopened, compared and submitted before the next one is opened.
        for (Answers a : forms) {
            Activity f = open(screen, a);
            answer(f, a);
            String shown = shown(f);
            submitOffline(f, view(f, submitId(a)));
            Activity again = open(screen, a);
            assertEquals(a.code, shown, shown(again));
            assertUpload(submit(again, a), a);
        }
    }

    /** Signs in, opens Format 3a for Rampura, category 1, and picks the household. */
    private static Format_3_A_Activity household(int house) {
        // Format3aTest.open(1, 1, 1) is passed as is; then entry 1 of the earlier spinner and the
        // household position are selected.
        Format_3_A_Activity screen = Format3aTest.open(1, 1, 1);
        pick(screen, R.id.spinnerEalier_format3a, 1);
        pick(screen, R.id.spinnerHouse_address_format3a, house);
        return screen;
    }

    /** Opens the form for the household; 6.3, 7.2 and 7.3 first get their question 1 from the server. */
    private static Activity open(Format_3_A_Activity screen, Answers a) {
        // The household is picked again on every open, so scripts of different households can
        // share one screen.
        pick(screen, R.id.spinnerHouse_address_format3a, a.house);
        Activity f = indicator(screen, a.code);
        // These three forms get question 1 from the server; the wait ends when either Yes or No of
        // question 1 is checked.
        if (Arrays.asList("6.3", "7.2", "7.3").contains(a.code)) {
            waitUntil("the server's answer", () -> radio(f, a.code, "y1").isChecked() || radio(f, a.code, "n1").isChecked());
        }
        return f;
    }

    private static void answer(Activity f, Answers a) {
        for (String step : a.steps) {
            String rest = step.substring(1);
            // Matches y or n, one digit and an optional "?", e.g. "y1", "n2", "y1?"; the "?" form
            // only checks the button is checked and not clickable, the plain form requires it
            // visible and clicks it.
            if (step.matches("[yn]\\d\\??")) {
                RadioButton rb = radio(f, a.code, step.substring(0, 2));
                if (step.endsWith("?")) {
                    assertTrue(step, rb.isChecked());
                    assertFalse(step, rb.isClickable());
                } else {
                    assertTrue(step, rb.isShown());
                    rb.performClick();
                }
            } else if (step.startsWith("!")) {
                // Presses the button with that resource name inside the latest dialog.
                ShadowDialog.getLatestDialog().findViewById(id(f, rest)).performClick();
            } else if (step.startsWith("'")) {
                assertEquals(rest, ShadowToast.getTextOfLatestToast());
            } else if (step.startsWith("#")) {
                List<EditText> rows = edits(table(f));
                // A number means count only: an array of that many nulls, whose first null ends
                // the typing loop, so no row is filled; a comma list gives both the count and the
                // names.
                String[] names = rest.matches("\\d+") ? new String[Integer.parseInt(rest)] : rest.split(",");
                assertEquals(a.code + " " + step, names.length, rows.size());
                for (int i = 0; i < rows.size() && names[i] != null; i++) {
                    assertTrue(rows.get(i).isShown());
                    rows.get(i).setText(names[i]);
                }
            } else {
                EditText field;
                if (step.startsWith("=")) {
                    // The free field is the one visible EditText under the content view whose
                    // great-grandparent is not the name table, so name rows are left out.
                    List<EditText> free = edits(f.findViewById(android.R.id.content));
                    free.removeIf(e -> !e.isShown() || e.getParent().getParent().getParent() == table(f));
                    assertEquals(a.code, 1, free.size());
                    field = free.get(0);
                } else {
                    // "2=4" types "4" into SL No 2, found as edt_format3a_domain_<code>_status_<n>
                    // or, where a form uses that spelling, without the underscore after "domain".
                    rest = step.substring(2);
                    String c = a.code.replace('.', '_');
                    View v = view(f, "edt_format3a_domain_" + c + "_status_" + step.charAt(0));
                    field = (EditText) (v != null ? v : view(f, "edt_format3a_domain" + c + "_status_" + step.charAt(0)));
                }
                // Every field must be on screen before typing, so a script cannot fill a hidden
                // field.
                assertTrue(step, field.isShown());
                field.setText(rest);
            }
        }
    }

    /** What the form shows: its visible fields' text and radio buttons' state, in screen order. */
    private static String shown(Activity f) {
        // Only shown views count, in tree order, so hidden fields holding old text do not change
        // the snapshot.
        StringBuilder s = new StringBuilder();
        List<View> views = new ArrayList<>();
        all(f.findViewById(android.R.id.content), views);
        for (View v : views) {
            if (v.isShown() && v instanceof RadioButton) {
                s.append(((RadioButton) v).isChecked() ? "(x) " : "( ) ");
            } else if (v.isShown() && v instanceof EditText) {
                s.append('[').append(((EditText) v).getText()).append("] ");
            }
        }
        return s.toString();
    }

    /** Submits online: the screen closes with the server's message; returns the upload it holds. */
    private static JsonObject submit(Activity f, Answers a) {
        // No upload count is checked here; the result is what Format3aTest.last gives for the
        // upload name after the form finishes.
        view(f, submitId(a)).performClick();
        waitUntil(a.code + " uploaded", f::isFinishing);
        assertEquals("Data uploaded successfully", ShadowToast.getTextOfLatestToast());
        return Format3aTest.last("upload_form3a_data.php");
    }

    private static void assertUpload(JsonObject up, Answers a) {
        // The key order sets the expected string: for "7.2" at position 3 it reads
        // 08/0801/080101/1001/500101/officer1/7/No/ + HOUSES[3] + /1/7.2, the domain being the
        // text before the dot.
        String[] keys = {"statecode", "districtcode", "blockcode", "gpcode", "villagecode", "createdby", "domain",
                "hh_details", "hh_no_addr", "hh_head", "hh_members", "hh_mo", "category", "monitorableindicator"};
        List<String> sent = new ArrayList<>();
        for (String key : keys) {
            sent.add(up.get(key).getAsString());
        }
        assertEquals("08/0801/080101/1001/500101/officer1/" + a.code.substring(0, a.code.indexOf('.')) + "/No/"
                + HOUSES[a.house] + "/1/" + a.code, String.join("/", sent));
        sent.clear();
        // Detail rows become "query=answer", joined with ";" in array order and compared whole
        // with a.sent.
        for (JsonElement row : up.getAsJsonArray("format_3_details")) {
            sent.add(row.getAsJsonObject().get("villageQuery").getAsString() + "="
                    + row.getAsJsonObject().get("villageQueryAns").getAsString());
        }
        assertEquals(a.sent, String.join(";", sent));
    }

    private static String submitId(Answers a) {
        // Example: "10.2" gives format3a_domain_10_2_submit_btn.
        return "format3a_domain_" + a.code.replace('.', '_') + "_submit_btn";
    }

    /** "y1" is the Yes button of question 1 ("n2" the No of question 2); 10.3 has one question. */
    private static RadioButton radio(Activity f, String code, String which) {
        // Example: "n2" on 6.2 gives rb_no_domain6_2_2_particulars_ans; for 10.3 the question
        // digit is ignored and the _10_3_2_ id is always used.
        String yn = which.startsWith("y") ? "yes" : "no";
        return (RadioButton) view(f, code.equals("10.3") ? "rb_" + yn + "_domain_10_3_2_particulars_ans"
                : "rb_" + yn + "_domain" + code.replace('.', '_') + "_" + which.charAt(1) + "_particulars_ans");
    }

    private static TableLayout table(Activity f) {
        // The name table under either id; null when the form has neither.
        View t = view(f, "tbl_edt_name_childrens_6_10_yrs");
        return (TableLayout) (t != null ? t : view(f, "tbl_edt_name_93"));
    }

    private static List<EditText> edits(View root) {
        List<View> views = new ArrayList<>();
        all(root, views);
        List<EditText> found = new ArrayList<>();
        views.stream().filter(v -> v instanceof EditText).forEach(v -> found.add((EditText) v));
        return found;
    }

    /**
     * Preorder: the view, then each child's subtree in child order.
     */
    private static void all(View view, List<View> into) {
        into.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    private static int id(Activity a, String name) {
        // getIdentifier returns 0 when no id resource has that name.
        return a.getResources().getIdentifier(name, "id", a.getPackageName());
    }

    private static View view(Activity a, String name) {
        int id = id(a, name);
        // A 0 id becomes null here, which lets callers try a second spelling of the name.
        return id == 0 ? null : a.findViewById(id);
    }
}
