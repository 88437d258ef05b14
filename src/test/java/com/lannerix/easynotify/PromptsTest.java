/*
 * Robolectric tests for the prompts shown when the list screen starts (rating and donation), the
 * feedback-mail path behind the rating prompt, and the donate screen ending in its error hint.
 * Start counters are kept with Cookie under "rating_dialog_rating" and "rating_dialog_donate", so
 * tests seed or read them directly. The helper start launches MainActivity and reports only a
 * dialog that this launch added. The helper tap clicks a button and returns the newest dialog.
 */
package com.lannerix.easynotify;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.lannerix.easynotify.Activities.DonateActivity;
import com.lannerix.easynotify.Tools.Cookie;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

public class PromptsTest extends AppTest {

    /** Starts the list screen and returns the prompt it showed, or null. */
    private AlertDialog start(Intent intent) {
        // Dialogs from earlier launches stay in the shadow's list, so counting first lets start
        // tell a new prompt from an old one.
        int before = ShadowDialog.getShownDialogs().size();
        Robolectric.buildActivity(MainActivity.class, intent).setup();
        // The prompt may be posted to the main looper, so it is run before the shown-dialog list
        // is read.
        ShadowLooper.idleMainLooper();
        java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
        return shown.size() == before ? null : (AlertDialog) shown.get(shown.size() - 1);
    }

    /** Taps a builder button and returns the dialog it opened next, if any. */
    private AlertDialog tap(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
        // getLatestDialog returns the newest dialog even when the tap opened none, so callers use
        // the result only where a follow-up dialog is expected.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Both prompts are AlertDialogs; the positive button's label is what tells them apart.
     */
    private String positive(AlertDialog dialog) {
        return dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString();
    }

    @Test
    public void ratingPromptOnTheSeventhStartDonationOnTheTwelfthEachOnce() {
        walkthrough();
        ArrayList<String> prompts = new ArrayList<>();
        // Fourteen launches pass both thresholds, so later launches also check that neither prompt
        // comes back.
        for (int n = 1; n <= 14; n++) {
            AlertDialog prompt = start(null);
            if (prompt == null)
                continue;
            // Entries look like "7 " followed by the button label, pairing each prompt with the
            // launch that showed it.
            prompts.add(n + " " + positive(prompt));
            // Only the rating prompt's positive button carries R.string.positive; any other prompt
            // is treated as the donation prompt.
            if (positive(prompt).equals(app.getString(R.string.positive))) {
                // "Yes" on the rating prompt opens a second dialog whose positive button opens the
                // store page.
                AlertDialog rate = tap(prompt, AlertDialog.BUTTON_POSITIVE);
                assertEquals(app.getString(R.string.dialog_rate_button), positive(rate));
                tap(rate, AlertDialog.BUTTON_POSITIVE);
                assertEquals("https://play.google.com/store/apps/details?id=com.lannerix.easynotify",
                        shadowOf(app).getNextStartedActivity().getDataString());
            } else {
                // The donation prompt's positive button starts DonateActivity directly.
                tap(prompt, AlertDialog.BUTTON_POSITIVE);
                assertEquals(DonateActivity.class.getName(),
                        shadowOf(app).getNextStartedActivity().getComponent().getClassName());
            }
        }
        // Exactly two entries prove that each prompt is shown once in fourteen launches.
        assertEquals(Arrays.asList("7 " + app.getString(R.string.positive),
                "12 " + app.getString(R.string.dialog_donation_button)), prompts);
    }

    @Test
    public void sharedTextIsNoStartAndAnUnreadableCountStartsAgain() {
        walkthrough();
        // A valid rating count and an unreadable donation count, so one plain start can check both
        // the increment and the reset.
        Cookie.set("rating_dialog_rating", "3", app);
        Cookie.set("rating_dialog_donate", "x", app);
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Tea");
        // A launch carrying shared text (ACTION_SEND, text/plain) shows no prompt and leaves the
        // rating count at "3"; it does not count as a start.
        assertEquals(null, start(share));
        assertEquals("3", Cookie.get("rating_dialog_rating", app));
        start(null);
        // A plain start raises the count from "3" to "4", and the unreadable "x" restarts at "1".
        assertEquals("4", Cookie.get("rating_dialog_rating", app));
        assertEquals("1", Cookie.get("rating_dialog_donate", app));

        // "No" leads to the feedback mail.
        Cookie.set("rating_dialog_rating", "5", app);
        // With the count seeded to "5", the next plain start shows the rating prompt, and "No"
        // opens the mail dialog.
        AlertDialog mail = tap(start(null), AlertDialog.BUTTON_NEGATIVE);
        assertEquals(app.getString(R.string.dialog_mail_button), positive(mail));
        tap(mail, AlertDialog.BUTTON_POSITIVE);
        // The mail goes through a chooser, so the mailto intent is inside EXTRA_INTENT; its
        // scheme-specific part is the address.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals("support@mail.example",
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData().getSchemeSpecificPart());
        // The mail path replaces the numeric count with "-".
        assertEquals("-", Cookie.get("rating_dialog_rating", app));
    }

    @Test
    public void donateScreenEndsInTheErrorHintWhileBillingIsUnpaid() {
        // The donate row is reached through the settings menu, and the intent it started is used
        // to build DonateActivity.
        MainActivity main = startApp();
        shadowOf(main).clickMenuItem(R.id.action_settings);
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.options_general_donate).performClick();
        DonateActivity donate = Robolectric.buildActivity(DonateActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        TextView hint = (TextView) donate.findViewById(R.id.donate_hint);
        String error = app.getString(R.string.error);
        // Setup already ends in the error hint, and the first price stays at the "…" placeholder.
        assertEquals(error, hint.getText().toString());
        assertEquals("…", ((TextView) donate.findViewById(R.id.donate_1_price)).getText().toString());
        for (int button : new int[]{R.id.donate_1, R.id.donate_2, R.id.donate_5}) {
            // Clearing the hint first shows that each button click writes the error again, rather
            // than leftover text passing the check.
            hint.setText("");
            donate.findViewById(button).performClick();
            assertEquals(error, hint.getText().toString());
        }
    }
}
