/*
 * Robolectric tests for the eighteen Format 3a forms of domains 1 to 3: each is opened for a
 * household, answered from a compact script, submitted online and checked against the JSON the
 * test server received. FORMS maps an indicator code to its answer script and the expected
 * "query=answer" list; answer() replays a script against edits(), which lists a form's EditTexts
 * in layout order, and assertUpload() compares the upload's header fields and format_3_details
 * rows. The offline tests store answers with submitOffline, reopen the forms and compare shown()
 * snapshots before submitting again. The submit button, text fields and radio buttons are all
 * found by walking the view tree, so the same helpers serve every form.
 */
package com.example.pmagy_ng;

import static com.example.pmagy_ng.AppRun.submitOffline;
import static com.example.pmagy_ng.AppRun.waitUntil;
import static com.example.pmagy_ng.Format3aTest.indicator;
import static com.example.pmagy_ng.Format3aTest.last;
import static com.example.pmagy_ng.Format3aTest.open;
import static com.example.pmagy_ng.Format3aTest.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;

import com.example.pmagy_ng.Format3a_domain3.Format3a_domain3_9;
import com.example.pmagy_ng.main_activities.Format_3_A_Activity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Format 3a, domains 1 to 3: the eighteen forms upload, check their answers and restore. */
@RunWith(RobolectricTestRunner.class)
public class Format3aDomains1To3Test {

    /**
     * Name of the upload request; submit counts entries received under it to check that each
     * submit sends exactly one.
     */
    private static final String UPLOAD = "upload_form3a_data.php";
    /**
     * Each household constant is the expected "hh_no_addr/hh_head/hh_members/hh_mo" part of an
     * upload; its third segment is the member count, 5 and 6 here, which caps the count fields.
     */
    private static final String GANGA_RAM = "500101-00019/Ganga Ram/5/9876500019";
    private static final String SITA_DEVI = "500101-00031/Sita Devi/6/9876500031";

    /**
     * Per form: its code; the answers (a radio button's id is clicked, any other word is typed into
     * the form's next field, its name and reason rows included, "-" skips a field); what it sends.
     */
    private static final String[][] FORMS = {
            {"1.3", "rb_no_domain1_3a_q_1 rb_yes_domain1_3a_q_2 Kamla", "1=No;2=Yes;3=Kamla"},
            {"1.5", "rb_yes_domain_particulars_ans", "4=Yes"},
            {"2.1", "4 1 - Asha Ravi Mina", "5=4;6=1;7=3;8=Asha,Ravi,Mina"},
            {"2.2", "3 1 - Asha Ravi", "9=3;10=1;11=2;12=Asha,Ravi"},
            {"2.3", "2 1 - Asha", "13=2;14=1;15=1;16=Asha"},
            {"2.4", "3 2 - Ravi", "17=3;18=2;19=1;20=Ravi"},
            {"2.5", "5 3 - Mina Sonu", "21=5;22=3;23=2;24=Mina,Sonu"},
            {"2.6", "2 0 - Asha Ravi", "25=2;26=0;27=2;28=Asha,Ravi"},
            {"2.7", "1 0 - Gopal", "29=1;30=0;31=1;32=Gopal"},
            {"3.1", "rb_no_domain3_1_1_particulars_ans rb_yes_domain3_1_2_particulars_ans Kamla", "33=No;34=Yes;36=Kamla"},
            {"3.3", "2 1 Sunita", "37=2;38=1;39=Sunita"},
            {"3.4", "3 2 Rekha Anaemia Meena Travel", "40=3;41=2;42=Rekha,Meena;reason_42=Anaemia,Travel"},
            {"3.5", "2 1 Rekha Fever", "43=2;44=1;45=Rekha;reason_45=Fever"},
            {"3.6", "3 2 Sunita Rekha", "46=3;47=2;48=Sunita,Rekha"},
            {"3.7", "1 1 Meena", "49=1;50=1;51=Meena"},
            {"3.8", "2 2 Sonu Away Gopal Sick", "52=2;53=2;54=Sonu,Gopal;reason_54=Away,Sick"},
            {"3.9", "- 1 Sonu Fever", "55=2;56=1;57=Sonu;reason_57=Fever"},
            {"3.10", "4 1 - Asha Ravi Mina", "58=4;59=1;60=3;61=Asha,Ravi,Mina"}};

    /**
     * Each test below runs one FORMS entry through uploads() for the household that GANGA_RAM
     * describes.
     */
    @Test
    public void form1_3() {
        uploads("1.3");
    }

    @Test
    public void form1_5() {
        uploads("1.5");
    }

    @Test
    public void form2_1() {
        uploads("2.1");
    }

    @Test
    public void form2_2() {
        uploads("2.2");
    }

    @Test
    public void form2_3() {
        uploads("2.3");
    }

    @Test
    public void form2_4() {
        uploads("2.4");
    }

    @Test
    public void form2_5() {
        uploads("2.5");
    }

    @Test
    public void form2_6() {
        uploads("2.6");
    }

    @Test
    public void form2_7() {
        uploads("2.7");
    }

    @Test
    public void form3_1() {
        uploads("3.1");
    }

    @Test
    public void form3_3() {
        uploads("3.3");
    }

    @Test
    public void form3_4() {
        uploads("3.4");
    }

    @Test
    public void form3_5() {
        uploads("3.5");
    }

    @Test
    public void form3_6() {
        uploads("3.6");
    }

    @Test
    public void form3_7() {
        uploads("3.7");
    }

    @Test
    public void form3_8() {
        uploads("3.8");
    }

    /** SL No 1 is the household's number of children under one year, as the server gives it. */
    @Test
    public void form3_9() {
        uploads("3.9");
        // The count request must name the state, panchayat, village and household codes of the
        // household answered.
        JsonObject asked = last("noofchildoneyear.php");
        assertEquals("08/1001/500101/500101-00019", String.join("/", str(asked, "statecode"), str(asked, "GpCode"),
                str(asked, "VillageCode"), str(asked, "hh_id")));
    }

    @Test
    public void form3_10() {
        uploads("3.10");
    }

    @Test
    public void countsAreBoundedByTheHouseholdAndSlNo1AndNamesNeedTwoLetters() {
        // In 3.4 field 0 is SL No 1, field 1 is SL No 2, then a name and a reason field follow for
        // each unit of SL No 2.
        Activity f = Format3aTest.form("3.4");
        // 6 exceeds the household's 5 members, so the form toasts and clears field 0.
        answer(f, "6");
        assertEquals("This can not be greater than the No. of persons in the household", ShadowToast.getTextOfLatestToast());
        assertEquals("", edits(f).get(0).getText().toString());
        // SL No 1 = 3 is accepted; SL No 2 = 4 exceeds it, so field 1 is cleared instead.
        answer(f, "3 4");
        assertEquals("Total of SL No 2 can not be greater than SL No 1", ShadowToast.getTextOfLatestToast());
        assertEquals("", edits(f).get(1).getText().toString());
        answer(f, "- 2");
        // With SL No 2 = 2: two count fields plus a name and a reason for each of 2 rows gives 6
        // fields.
        assertEquals(2 + 2 * 2, edits(f).size());
        answer(f, "- 1 R Fever");
        // Lowering SL No 2 to 1 removes a row, leaving 4 fields; the one-letter name "R" goes into
        // field 2.
        assertEquals(2 + 2, edits(f).size());
        button(f).performClick();
        // The name length rule must stop the submit: the form stays open and nothing is received
        // under the upload name.
        assertEquals("Minimum 2 & Maximum 50 characters required.", edits(f).get(2).getError().toString());
        assertFalse(f.isFinishing());
        assertTrue(AppRun.server().received(UPLOAD).isEmpty());
    }

    /** Where SL No 3 = SL No 1 - SL No 2, name rows that go when SL No 3 falls to 0 are not asked for. */
    @Test
    public void nameRowsTakenOffTheScreenDoNotHoldBackTheSubmit() {
        // household(2) selects the household that GANGA_RAM describes; every form below is opened
        // on this one screen.
        Format_3_A_Activity screen = household(2);
        for (String code : new String[] {"2.1", "2.2", "2.3", "2.4", "2.5", "2.6", "2.7", "3.10"}) {
            Activity f = form(screen, code);
            // "3 1" gives SL No 3 = 2, so two name rows appear: 3 + 2 fields.
            answer(f, "3 1");
            assertEquals(code, 3 + 2, edits(f).size());
            // Raising SL No 2 to 3 makes SL No 3 = 0 and removes both rows; the submit must then
            // go through with no names.
            answer(f, "- 3");
            assertEquals(code, 3, edits(f).size());
            // q is the first query number of the form's expected upload, e.g. 5 for "2.1", so the
            // upload must read 5=3;6=3;7=0 with no names entry.
            int q = Integer.parseInt(spec(code)[2].split("=")[0]);
            assertUpload(submit(f), code, GANGA_RAM, q + "=3;" + (q + 1) + "=3;" + (q + 2) + "=0");
        }
    }

    @Test
    public void storedFormsShowTheirAnswersWhenReopenedAndSendThemUnchanged() {
        Format_3_A_Activity screen = household(2);
        // All eighteen forms for the position 2 household first, then two forms for the position 3
        // household on the same screen, whose restored answers and uploads must match their own
        // scripts.
        restore(screen, GANGA_RAM, FORMS);
        pick(screen, R.id.spinnerHouse_address_format3a, 3);
        restore(screen, SITA_DEVI, new String[][] {{"1.3", "rb_yes_domain1_3a_q_1", "1=Yes"},
                {"3.1", "rb_yes_domain3_1_1_particulars_ans", "33=Yes"}});
    }

    /** A question hidden by a later change of the first answer is neither asked for nor sent. */
    @Test
    public void answersUnderAQuestionHiddenAgainAreNeitherAskedForNorSent() {
        // Each script clicks No on question 1, answers question 2, then switches question 1 to
        // Yes; only the question 1 answer may be sent.
        String[][] forms = {{"1.3", "rb_no_domain1_3a_q_1 rb_yes_domain1_3a_q_2 rb_yes_domain1_3a_q_1", "1=Yes"},
                {"3.1", "rb_no_domain3_1_1_particulars_ans rb_yes_domain3_1_2_particulars_ans rb_yes_domain3_1_1_particulars_ans", "33=Yes"}};
        for (String[] form : forms) {
            // Format3aTest.form opens the form by itself, and the upload must carry the GANGA_RAM
            // household.
            Activity f = Format3aTest.form(form[0]);
            answer(f, form[1]);
            assertUpload(submit(f), form[0], GANGA_RAM, form[2]);
        }
    }

    /** A second submit replaces the stored answers; another household's upload leaves them stored. */
    @Test
    public void aResubmitReplacesStoredAnswersThatAnotherHouseholdsUploadKeeps() {
        Format_3_A_Activity screen = household(2);
        // First store of 1.5 for position 2: Yes.
        Activity f = form(screen, "1.5");
        answer(f, "rb_yes_domain_particulars_ans");
        submitOffline(f, button(f));
        // Reopened, changed to No and stored again; edited is the snapshot of that second answer.
        f = form(screen, "1.5");
        answer(f, "rb_no_domain_particulars_ans");
        String edited = shown(f);
        submitOffline(f, button(f));
        // Another household, at position 3, submits 1.5 online in between.
        pick(screen, R.id.spinnerHouse_address_format3a, 3);
        f = form(screen, "1.5");
        answer(f, "rb_yes_domain_particulars_ans");
        assertUpload(submit(f), "1.5", SITA_DEVI, "4=Yes");
        pick(screen, R.id.spinnerHouse_address_format3a, 2);
        // Back at position 2, the form must show the No answer and an online submit must send
        // 4=No.
        f = form(screen, "1.5");
        assertEquals(edited, shown(f));
        assertUpload(submit(f), "1.5", GANGA_RAM, "4=No");
    }

    // ---- helpers ----

    /** Answers a form of Ganga Ram's household and submits it: the upload holds its answers. */
    private static void uploads(String code) {
        // ready() holds 3.9 back until its server-filled count is in, so the script's "-" passes
        // over a filled field.
        Activity f = ready(Format3aTest.form(code));
        answer(f, spec(code)[1]);
        assertUpload(submit(f), code, GANGA_RAM, spec(code)[2]);
    }

    /** Stores each form offline, reopens each (it shows the same), then submits each unchanged. */
    private static void restore(Format_3_A_Activity screen, String household, String[][] forms) {
        // First pass stores each form offline, keeping a snapshot of what it showed after
        // answering.
        List<String> shown = new ArrayList<>();
        for (String[] form : forms) {
            Activity f = form(screen, form[0]);
            answer(f, form[1]);
            shown.add(shown(f));
            submitOffline(f, button(f));
        }
        List<Activity> reopened = new ArrayList<>();
        // Second pass reopens every form before any is submitted, so all reopened screens are open
        // together; each must show its snapshot.
        for (int i = 0; i < forms.length; i++) {
            reopened.add(form(screen, forms[i][0]));
            assertEquals(forms[i][0], shown.get(i), shown(reopened.get(i)));
        }
        // Third pass submits the reopened screens online in the same order; each upload must match
        // its script's details for this household.
        for (int i = 0; i < forms.length; i++) {
            assertUpload(submit(reopened.get(i)), forms[i][0], household, forms[i][2]);
        }
    }

    /**
     * Linear lookup in FORMS; an unknown code throws IllegalArgumentException with the code as its
     * message.
     */
    private static String[] spec(String code) {
        for (String[] form : FORMS) {
            if (form[0].equals(code)) {
                return form;
            }
        }
        throw new IllegalArgumentException(code);
    }

    /**
     * Opens Format 3a via Format3aTest.open(1, 1, 1), selects entry 1 of the earlier spinner, then
     * the household at the given position; positions 2 and 3 give GANGA_RAM and SITA_DEVI in the
     * uploads.
     */
    private static Format_3_A_Activity household(int position) {
        Format_3_A_Activity screen = open(1, 1, 1);
        pick(screen, R.id.spinnerEalier_format3a, 1);
        pick(screen, R.id.spinnerHouse_address_format3a, position);
        return screen;
    }

    /**
     * Opens an indicator's form on a screen already set up, then waits as ready() requires.
     */
    private static Activity form(Format_3_A_Activity screen, String code) {
        return ready(indicator(screen, code));
    }

    /** 3.9 is ready once its count of children under one year is in. */
    private static Activity ready(Activity f) {
        // Only 3.9 has a field filled from the server, its count of children under one year; the
        // wait ends once field 0 has any text.
        if (f instanceof Format3a_domain3_9) {
            waitUntil("the children under one", () -> edits(f).get(0).length() > 0);
        }
        return f;
    }

    /**
     * Walks the script word by word: an "rb_" word clicks the radio button with that resource
     * name, any other word takes the next field index, and "-" takes the index without typing.
     */
    private static void answer(Activity f, String answers) {
        int field = 0;
        for (String a : answers.split(" ")) {
            if (a.startsWith("rb_")) {
                f.findViewById(f.getResources().getIdentifier(a, "id", f.getPackageName())).performClick();
            } else {
                if (!a.equals("-")) {
                    // edits() is collected again for each word because typing a count adds or
                    // removes name rows, which moves the fields after it.
                    edits(f).get(field).setText(a);
                }
                // The index moves for "-" too, so field numbers in a script stay tied to layout
                // order.
                field++;
            }
        }
    }

    /** Submits online: the screen closes with the server's message; returns the upload. */
    private static JsonObject submit(Activity f) {
        // Upload count before the click; after it exactly one more must be received.
        int sent = AppRun.server().received(UPLOAD).size();
        button(f).performClick();
        // The form finishing marks the end of the upload, and its toast must be the server's
        // success message.
        waitUntil("the upload of " + f.getLocalClassName(), f::isFinishing);
        assertEquals("Data uploaded successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(sent + 1, AppRun.server().received(UPLOAD).size());
        return last(UPLOAD);
    }

    /** Household is "hh_no_addr/hh_head/hh_members/hh_mo"; details read "query=answer;..." as sent. */
    private static void assertUpload(JsonObject up, String code, String household, String details) {
        // The header is compared as one slash-joined string; household holds three slashes so it
        // lines up with the four hh_ fields. For "3.10" the domain is "3", the text before the
        // dot, and the string ends with GANGA_RAM + "/3/3.10".
        assertEquals("08/0801/080101/1001/500101/officer1/No/1/" + household + "/"
                        + code.substring(0, code.indexOf('.')) + "/" + code,
                String.join("/", str(up, "statecode"), str(up, "districtcode"), str(up, "blockcode"),
                        str(up, "gpcode"), str(up, "villagecode"), str(up, "createdby"), str(up, "hh_details"),
                        str(up, "category"), str(up, "hh_no_addr"), str(up, "hh_head"), str(up, "hh_members"),
                        str(up, "hh_mo"), str(up, "domain"), str(up, "monitorableindicator")));
        List<String> sent = new ArrayList<>();
        // Each format_3_details row becomes "villageQuery=villageQueryAns", joined with ";" in
        // array order, so the expected details also set the order of rows.
        for (JsonElement e : up.getAsJsonArray("format_3_details")) {
            sent.add(str(e.getAsJsonObject(), "villageQuery") + "=" + str(e.getAsJsonObject(), "villageQueryAns"));
        }
        assertEquals(code, details, String.join(";", sent));
    }

    /** What the form shows: each field's text and whether each radio button is checked. */
    private static String shown(Activity f) {
        // Takes every EditText and RadioButton in tree order, hidden ones too, each followed by
        // "|"; two snapshots are equal only if fields and checks match position by position.
        StringBuilder s = new StringBuilder();
        for (View v : views(f.getWindow().getDecorView())) {
            if (v instanceof EditText) {
                s.append(((EditText) v).getText()).append('|');
            } else if (v instanceof RadioButton) {
                s.append(((RadioButton) v).isChecked()).append('|');
            }
        }
        return s.toString();
    }

    private static List<EditText> edits(Activity f) {
        // EditTexts in the preorder of views(), which is the layout order answer() counts fields
        // in.
        List<EditText> found = new ArrayList<>();
        for (View v : views(f.getWindow().getDecorView())) {
            if (v instanceof EditText) {
                found.add((EditText) v);
            }
        }
        return found;
    }

    /** The form's submit button, its only plain Button. */
    private static View button(Activity f) {
        for (View v : views(f.getWindow().getDecorView())) {
            // RadioButton and CheckBox are CompoundButtons, so excluding them leaves plain
            // buttons; the first one found is taken as submit, and none at all throws an
            // AssertionError.
            if (v instanceof Button && !(v instanceof CompoundButton)) {
                return v;
            }
        }
        throw new AssertionError("no submit button");
    }

    private static List<View> views(View view) {
        // Preorder: the view itself, then each child's subtree in child order.
        List<View> found = new ArrayList<>();
        found.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }

    private static String str(JsonObject o, String key) {
        // Gson's get returns null for a missing key, so a field absent from the upload fails here
        // with a NullPointerException.
        return o.get(key).getAsString();
    }
}
