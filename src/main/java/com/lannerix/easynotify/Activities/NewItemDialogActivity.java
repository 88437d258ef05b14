/*
 * Dialog activity that creates a notification in a list: it collects a title, an optional
 * description, an importance flag and an optional reminder time, date and repeat rule, then saves
 * a Notify and, when a time is set, a Reminder. onClick routes each tap to the pickers, the
 * toggles or the OK and Cancel actions. The pickers write the chosen values into the hour, minute,
 * year, month and day fields, which use -1 for unset, and into the time and date views. Validation
 * compares those views' texts with their placeholder strings, so the displayed text also serves as
 * state. On OK, checkText validates, createNewNotify persists, and the main screen is flagged as
 * changed and the widget refreshed.
 */
package com.lannerix.easynotify.Activities;

import android.app.ActivityManager;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.lannerix.easynotify.MainActivity;
import com.lannerix.easynotify.Models.List;
import com.lannerix.easynotify.Models.Notify;
import com.lannerix.easynotify.Models.Reminder;
import com.lannerix.easynotify.NotifyManager.NotifyManager;
import com.lannerix.easynotify.R;
import com.lannerix.easynotify.ReminderManager.ReminderManager;
import com.lannerix.easynotify.Tools.DaySequence;
import com.lannerix.easynotify.Tools.Setting;
import com.lannerix.easynotify.Tools.Theme;
import com.lannerix.easynotify.Widget.WidgetProvider;

import java.util.ArrayList;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.Period;

public class NewItemDialogActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Number of weekday circles currently selected, meaning their text is white. It starts at 7
     * and dayPressed never lets it drop below 1.
     */
    private int amountOfDays;
    /**
     * Chosen reminder time and date, with -1 marking a part as unset. month is 1-based in Joda
     * style and is converted from and to the 0-based picker month in showDatePicker.
     */
    private int hour = -1, minute = -1, year = -1, month = -1, day = -1;
    private CheckBox cbImportant, cbRepeat;
    private EditText name, des, editDuration;
    /**
     * Mirrors cbImportant and is flipped on each tap of the important row, though createNewNotify
     * reads the checkbox itself.
     */
    private boolean isImportant = false;
    /**
     * List that the new notification is saved into. It is read from EXTRA_LIST_ID and is 0 when
     * the extra is absent.
     */
    private long listId;
    private static final int REQ_CODE_SPEECH_INPUT = 1;
    /**
     * Field that receives speech input: 1 after the name field is touched and 2 after the
     * description. Both 0 (nothing touched yet) and 1 send text to the name.
     */
    private int focusedTextbox = 0;
    private Spinner repeatSpinner, durationSpinner;
    private TextView mo, tu, we, th, fr, sa, su, time, date, durationText;
    private TextInputLayout textInputName;

    private LinearLayout
            btnDate, btnTime, pnlWeek, repeatCustom, repeatButton;

    private ImageView
            timeActionImage, dateActionImage;

    /**
     * Intent extra key under which callers pass the target list id as a long.
     */
    public static final String EXTRA_LIST_ID = "com.lannerix.easynotify.new_item.list_id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme must be set before setContentView so the layout is inflated with the dialog
        // theme.
        setTheme(Theme.getDialogTheme(this));
        setContentView(R.layout.widget_new_notify);

        // Colours the header area with the current theme colour.
        findViewById(R.id.background_color).setBackgroundColor(Theme.getColor(this));

        Intent i = getIntent();
        this.listId = i.getLongExtra(EXTRA_LIST_ID, 0);

        initialise();
    }

    /**
     * Defines all the Views and sets the corresponding clicklisteners.
     */
    private void initialise() {
        // Before Lollipop a separate button row is shown with its text tinted in the theme colour.
        // From Lollipop on the default row is used and the recent-apps entry gets a label, icon
        // and colour, since setTaskDescription exists only from API 21.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            findViewById(R.id.buttons_support).setVisibility(View.VISIBLE);
            findViewById(R.id.buttons).setVisibility(View.GONE);

            Button ok = (Button) findViewById(R.id.ok_support);
            ok.setTextColor(Theme.getColor(this));
            ok.setOnClickListener(this);
            Button cancel = (Button) findViewById(R.id.cancel_support);
            cancel.setTextColor(Theme.getColor(this));
            cancel.setOnClickListener(this);
        } else {
            Button ok = (Button) findViewById(R.id.ok);
            ok.setOnClickListener(this);
            Button cancel = (Button) findViewById(R.id.cancel);
            cancel.setOnClickListener(this);

            Bitmap bm = BitmapFactory.decodeResource(this.getResources(), Theme.getIcon(this));
            ActivityManager.TaskDescription taskDescription = new ActivityManager.TaskDescription(
                    getString(R.string.new_notify), bm, Theme.getColor(this));
            setTaskDescription(taskDescription);
        }

        RelativeLayout buttonSpeech = (RelativeLayout) findViewById(R.id.btn_speech);
        buttonSpeech.setOnClickListener(this);

        name = (EditText) findViewById(R.id.name_of_notify);
        name.setText("");
        // The touch listeners only record which field was touched last, for speech input.
        // Returning false lets normal focus and cursor handling go on.
        name.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                focusedTextbox = 1;
                return false;
            }
        });

        des = (EditText) findViewById(R.id.des_of_notify);
        des.setText("");
        des.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                focusedTextbox = 2;
                return false;
            }
        });

        textInputName = (TextInputLayout) findViewById(R.id.textInput_name);
        // Starts with no error shown. Errors are set in checkText and cleared on success or in
        // onStop.
        textInputName.setError(null);
        textInputName.setErrorEnabled(false);

        LinearLayout btnImportant = (LinearLayout) findViewById(R.id.btn_important);
        btnImportant.setOnClickListener(this);

        cbImportant = (CheckBox) findViewById(R.id.cb_important);
        cbImportant.setChecked(false);

        btnTime = (LinearLayout) findViewById(R.id.btn_time);
        btnTime.setOnClickListener(this);

        LinearLayout timeAction = (LinearLayout) findViewById(R.id.timeAction);
        timeAction.setOnClickListener(this);

        btnDate = (LinearLayout) findViewById(R.id.btn_date);
        // The date row, repeat row, weekday panel, custom panel and repeat spinner all start
        // hidden. Choosing a time reveals the repeat row, and setTime reveals the date row.
        btnDate.setVisibility(View.GONE);
        btnDate.setOnClickListener(this);

        LinearLayout dateAction = (LinearLayout) findViewById(R.id.dateAction);
        dateAction.setOnClickListener(this);

        time = (TextView) findViewById(R.id.timeText);
        date = (TextView) findViewById(R.id.dateText);
        timeActionImage = (ImageView) findViewById(R.id.timeActionImage);
        dateActionImage = (ImageView) findViewById(R.id.dateActionImage);

        repeatButton = (LinearLayout) findViewById(R.id.btn_repeat);
        repeatButton.setOnClickListener(this);
        repeatButton.setVisibility(View.GONE);

        cbRepeat = (CheckBox) findViewById(R.id.checkboxRepeat);

        pnlWeek = (LinearLayout) findViewById(R.id.pnl_week);
        pnlWeek.setVisibility(View.GONE);

        repeatCustom = (LinearLayout) findViewById(R.id.btn_custom_reminder);
        repeatCustom.setVisibility(View.GONE);

        editDuration = (EditText) findViewById(R.id.edit_duration);
        durationSpinner = (Spinner) findViewById(R.id.spinner_duration);
        durationText = (TextView) findViewById(R.id.text_duration);

        repeatSpinner = (Spinner) findViewById(R.id.custom_reminder_spinner);
        // Weekly (position 1) is the default repeat mode, and onNothingSelected returns to it.
        repeatSpinner.setSelection(1);
        repeatSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                toggleRepeatView(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                repeatSpinner.setSelection(1);
            }
        });
        repeatSpinner.setVisibility(View.GONE);

        mo = (TextView) findViewById(R.id.week_mo_text);
        tu = (TextView) findViewById(R.id.week_tu_text);
        we = (TextView) findViewById(R.id.week_we_text);
        th = (TextView) findViewById(R.id.week_th_text);
        fr = (TextView) findViewById(R.id.week_fr_text);
        sa = (TextView) findViewById(R.id.week_sa_text);
        su = (TextView) findViewById(R.id.week_su_text);

        // The circle background marks a weekday as selected; dayPressed swaps it for a transparent
        // background to deselect it.
        mo.setBackgroundResource(Theme.getCircle(this));
        tu.setBackgroundResource(Theme.getCircle(this));
        we.setBackgroundResource(Theme.getCircle(this));
        th.setBackgroundResource(Theme.getCircle(this));
        fr.setBackgroundResource(Theme.getCircle(this));
        sa.setBackgroundResource(Theme.getCircle(this));
        su.setBackgroundResource(Theme.getCircle(this));

        findViewById(R.id.week_mo).setOnClickListener(this);
        findViewById(R.id.week_tu).setOnClickListener(this);
        findViewById(R.id.week_we).setOnClickListener(this);
        findViewById(R.id.week_th).setOnClickListener(this);
        findViewById(R.id.week_fr).setOnClickListener(this);
        findViewById(R.id.week_sa).setOnClickListener(this);
        findViewById(R.id.week_su).setOnClickListener(this);

        // Counts all seven weekdays as selected, matching the circle backgrounds set above.
        amountOfDays = 7;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clears the name error so it is not still shown when the dialog returns to the
        // foreground.
        textInputName.setError(null);
        textInputName.setErrorEnabled(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {  //Determines which view got clicked
            case R.id.btn_important:
                isImportant = !isImportant;
                cbImportant.setChecked(isImportant);
                break;
            case R.id.timeAction:
                // A time text equal to its placeholder means no time is set, so the action icon
                // opens the picker; otherwise it clears the time.
                if (time.getText().equals(getString(R.string.dialog_time_title))) {
                    showTimePicker();
                } else {
                    deleteTime();
                }
                break;
            case R.id.btn_speech:
                promptSpeechInput();
                break;
            case R.id.btn_time:
                showTimePicker();
                break;
            case R.id.btn_repeat:
                // Toggles repeating. Both branches clear the date, because repeated reminders show
                // and restrict the date differently (day of month, or day without year) from
                // one-time ones. When repeating is turned off, the date row comes back only if a
                // time is set.
                if (cbRepeat.isChecked()) {
                    cbRepeat.setChecked(false);
                    deleteDate();
                    setRepeatViewVisibility(false);
                    if (!time.getText().equals(getString(R.string.dialog_time_title))) {
                        btnDate.setVisibility(View.VISIBLE);
                    }
                } else {
                    cbRepeat.setChecked(true);
                    deleteDate();
                    btnDate.setVisibility(View.GONE);
                    setRepeatViewVisibility(true);
                }
                break;
            case R.id.week_mo:
                dayPressed(mo);
                break;
            case R.id.week_tu:
                dayPressed(tu);
                break;
            case R.id.week_we:
                dayPressed(we);
                break;
            case R.id.week_th:
                dayPressed(th);
                break;
            case R.id.week_fr:
                dayPressed(fr);
                break;
            case R.id.week_sa:
                dayPressed(sa);
                break;
            case R.id.week_su:
                dayPressed(su);
                break;
            case R.id.btn_date:
                showDatePicker();
                break;
            case R.id.dateAction:
                // Same placeholder test as for the time: an unset date opens the picker, and a set
                // date is cleared.
                if (date.getText().equals(getString(R.string.dialog_date_title))) {
                    showDatePicker();
                } else {
                    deleteDate();
                }
                break;
            // The Lollipop-and-later buttons and the support buttons lead to the same two actions.
            case R.id.ok:
                clickOk();
                break;
            case R.id.cancel:
                clickCancel();
                break;
            case R.id.cancel_support:
                clickCancel();
                break;
            case R.id.ok_support:
                clickOk();
                break;
            default:
                break;
        }
    }

    /**
     * After the user pressed the OK-button it checks whether the input of the user is valid and creates a new notification
     */
    private void clickOk() {
        // The dialog finishes only after a successful save. On failure it stays open with the
        // error markers set by checkText.
        if (checkText()) {
            Toast.makeText(this, getString(R.string.notify_created), Toast.LENGTH_SHORT).show();
            // Flags the main screen to reload and refreshes the home-screen widget so the new
            // entry shows there.
            MainActivity.hasChanged = true;
            WidgetProvider.updateWidget(this);
            this.finish();
        }
    }

    /**
     * After the user pressed the Cancel-Button it closes the activity.
     */
    private void clickCancel() {
        this.finish();
    }

    /**
     * Changes visibility of the repeat-type-specified views (like Custom or DaysOfWeek) according to the selected item position
     *
     * @param position The position of the SpinnerItem that was selected.
     */
    private void toggleRepeatView(int position) {
        // The date is cleared on every mode change, since each mode shows and limits the date
        // differently.
        deleteDate();
        // Position 0 is a custom interval: it shows the duration inputs, resets their label from
        // red to grey and needs a start date. Position 1 shows the weekday circles and takes no
        // date. Positions 2 and 3 show only the date row, which showDatePicker then restricts.
        switch (position) {
            case 0:
                repeatCustom.setVisibility(View.VISIBLE);
                durationText.setTextColor(0xFF727272);
                pnlWeek.setVisibility(View.GONE);
                btnDate.setVisibility(View.VISIBLE);
                break;
            case 1:
                pnlWeek.setVisibility(View.VISIBLE);
                repeatCustom.setVisibility(View.GONE);
                btnDate.setVisibility(View.GONE);
                break;
            case 2:
                btnDate.setVisibility(View.VISIBLE);
                repeatCustom.setVisibility(View.GONE);
                pnlWeek.setVisibility(View.GONE);
                break;
            case 3:
                btnDate.setVisibility(View.VISIBLE);
                repeatCustom.setVisibility(View.GONE);
                pnlWeek.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Sets the visibility of the repeat-views.
     *
     * @param isVisible isVisible determine whether the specified views will be visible or not.
     */
    private void setRepeatViewVisibility(boolean isVisible) {
        // Showing the spinner reapplies the current mode's layout so the panels match the
        // selection. Hiding it resets to the plain one-time layout with only the date row.
        if (isVisible) {
            repeatSpinner.setVisibility(View.VISIBLE);
            toggleRepeatView(repeatSpinner.getSelectedItemPosition());
        } else {
            pnlWeek.setVisibility(View.GONE);
            repeatSpinner.setVisibility(View.GONE);
            repeatCustom.setVisibility(View.GONE);
            btnDate.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Changes the color and background of the TextViews
     *
     * @param tv The TextView that was pressed.
     */
    private void dayPressed(TextView tv) {
        // Text colour holds the selection state: white means selected and 0xFF6D6D6D unselected. A
        // selected day is cleared only while more than one is selected. For example, with only
        // Monday left amountOfDays is 1, so tapping Monday does nothing. Any other text colour
        // leaves the view unchanged.
        if (tv.getCurrentTextColor() == Color.WHITE && amountOfDays > 1) {
            amountOfDays -= 1;
            tv.setTextColor(0xFF6D6D6D);
            tv.setBackgroundResource(R.drawable.transparent);
        } else if (tv.getCurrentTextColor() == 0xFF6D6D6D) {
            amountOfDays += 1;
            tv.setTextColor(Color.WHITE);
            tv.setBackgroundResource(Theme.getCircle(this));
        }
    }

    /**
     * Sets the String to the name- or description-EditText
     *
     * @param text The new text to set up for one of the EditTexts.
     */
    private void setText(String text) {
        // Appends recognised speech to the field chosen by focusedTextbox, separated by one space,
        // or sets it if the field is empty. For example, 'Call' plus 'mom' gives 'Call mom'.
        if (focusedTextbox == 2) {
            String s = des.getText().toString().equals("") ? text : (des.getText().toString() + " " + text);
            des.setText(s);
        } else {
            String s = name.getText().toString().equals("") ? text : (name.getText().toString() + " " + text);
            name.setText(s);
        }
    }

    /**
     * Starts the activity that performs an android speech-input.
     */
    private void promptSpeechInput() {
        // Requests free-form recognition in the device's default language. The result arrives in
        // onActivityResult under REQ_CODE_SPEECH_INPUT.
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
        try {
            startActivityForResult(intent, REQ_CODE_SPEECH_INPUT);
        } catch (ActivityNotFoundException a) {
            Toast.makeText(this, getString(R.string.speech_not_supported), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQ_CODE_SPEECH_INPUT: {
                // Cancelled recognition or a missing result Intent leaves the fields untouched.
                if (resultCode == RESULT_OK && data != null) {
                    ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    // Only the first match of the result list is used.
                    String s = result.get(0) != null ? result.get(0) : "";
                    // Capitalizes the first character of the recognized text
                    String temp = s.isEmpty() ? "" : s.charAt(0) + "";
                    // replaceFirst swaps the first occurrence of that character for its upper
                    // case, so 'buy milk' becomes 'Buy milk'. For an empty result both strings are
                    // empty and nothing changes.
                    s = s.replaceFirst(temp + "", temp.toUpperCase());
                    setText(s);
                }
                break;
            }
        }
    }

    /**
     * Checks whether the Text is valid or not
     * @return True if a new Notification could be created
     */
    public boolean checkText() {
        // The name is checked first. On an empty or duplicate name, checkTimeAndDate still runs so
        // incomplete date and duration fields are marked red, but its result is ignored. Saving
        // happens only when the name is non-empty and unique and the time and date checks pass.
        boolean result = false;
        if (name.getText().toString().trim().equals("")) {
            textInputName.setErrorEnabled(true);
            textInputName.setError(getString(R.string.dialog_error_noname));
            checkTimeAndDate();
        } else {
            String title = name.getText().toString().trim();
            // Looks for a notification with the same trimmed title in the list given by
            // List.getCurrentListId; any match blocks creation. The cursor is closed on every path
            // through this branch.
            Cursor notifys = Notify.db(this).where("list_id", List.getCurrentListId(this)).where("title", title).get();

            if (notifys.getCount() > 0) {
                textInputName.setErrorEnabled(true);
                textInputName.setError(getString(R.string.dialog_error_matches));
                checkTimeAndDate();
            } else if (checkTimeAndDate()) {
                createNewNotify();
                textInputName.setError(null);
                textInputName.setErrorEnabled(false);
                // Refreshes the notification for this list after the new entry is saved.
                NotifyManager.updateNotification(listId, this);
                result = true;
            }
            notifys.close();
        }
        return result;
    }

    /**
     * Saves the new Notification and creates an associated Reminder if the user specified a time
     */
    private void createNewNotify() {
        // The trimmed name and description are stored. The instant flag is on when the setting
        // notify_instant_enabled is '1', and importance comes from the checkbox. save() returns
        // the new row id, which the reminder links to.
        Notify n = new Notify(this, listId, name.getText().toString().trim(), des.getText().toString().trim(), (Setting.get("notify_instant_enabled", this).equals("1")), cbImportant.isChecked());
        long notifyId = n.save();

        // The repeated case is checked first because it needs only the time. A one-time reminder
        // needs both a date and a time; without them the notification is saved with no reminder.
        if (cbRepeat.isChecked()) {
            createNewRepeatedNotify(notifyId);
        } else if (year != -1 && hour != -1) {
            DateTime startTime = new DateTime(year, month, day, hour, minute);
            Reminder r = new Reminder(this, Reminder.TYPE_ONCE, notifyId, listId, startTime, null, null);
            r.save();
            ReminderManager.update(this);
        }
    }

    /**
     * Created a new repeated Notification
     * @param notifyId The id of the new Notification
     */
    private void createNewRepeatedNotify(long notifyId) {
        DateTime startTime;
        Period distance = null;
        int type = Reminder.TYPE_ONCE;

        // The weekly mode never sets a date, so the start falls back to today at the chosen hour
        // and minute.
        if (year == -1) {
            startTime = new DateTime(DateTime.now().getYear(), DateTime.now().getMonthOfYear(), DateTime.now().getDayOfMonth(), hour, minute);
        } else {
            startTime = new DateTime(year, month, day, hour, minute);
        }

        switch (repeatSpinner.getSelectedItemPosition()) {
            case 0: {
                // durationSpinner gives the unit. In Joda the four-int Period constructor takes
                // hours, minutes, seconds and millis, and the eight-int one starts with years,
                // months, weeks and days. So positions 0 to 3 give dis minutes, hours, days and
                // weeks, and any other position gives dis months. For example, 3 at position 2
                // repeats every 3 days.
                int pos = durationSpinner.getSelectedItemPosition();
                // checkRepeatedReminder has already rejected an empty or all-zero duration before
                // this runs.
                int dis = Integer.parseInt(editDuration.getText().toString().trim());

                if (pos == 0) {
                    distance = new Period(0, dis, 0, 0);
                } else if (pos == 1) {
                    distance = new Period(dis, 0, 0, 0);
                } else if (pos == 2) {
                    distance = new Period(0, 0, 0, dis, 0, 0, 0, 0);
                } else if (pos == 3) {
                    distance = new Period(0, 0, dis, 0, 0, 0, 0, 0);
                } else {
                    distance = new Period(0, dis, 0, 0, 0, 0, 0, 0);
                }

                // The repeat spinner positions are 0 custom, 1 weekly, 2 monthly and 3 yearly.
                type = Reminder.TYPE_CUSTOM;

                break;
            }
            case 1: {
                // Position 1 repeats daily with a one-day step; the chosen weekdays are attached
                // below as a DaySequence string.
                distance = new Period(0, 0, 0, 1, 0, 0, 0, 0);
                type = Reminder.TYPE_DAILY;
                break;
            }
            case 2: {
                // One-month step, starting on the chosen day of the current month.
                distance = new Period(0, 1, 0, 0, 0, 0, 0, 0);
                type = Reminder.TYPE_MONTHLY;
                break;
            }
            case 3: {
                // One-year step, starting from a date picked within the current year.
                distance = new Period(1, 0, 0, 0, 0, 0, 0, 0);
                type = Reminder.TYPE_YEARLY;
                break;
            }
        }

        Reminder r;

        // A weekday counts as selected when its text is white, the same state that dayPressed
        // maintains.
        if (repeatSpinner.getSelectedItemPosition() == 1) {
            DaySequence days = new DaySequence(mo.getCurrentTextColor() == Color.WHITE, tu.getCurrentTextColor() == Color.WHITE, we.getCurrentTextColor() == Color.WHITE,
                    th.getCurrentTextColor() == Color.WHITE, fr.getCurrentTextColor() == Color.WHITE, sa.getCurrentTextColor() == Color.WHITE, su.getCurrentTextColor() == Color.WHITE);
            r = new Reminder(this, type, notifyId, listId, startTime, null, distance, days.toString());
        } else {
            r = new Reminder(this, type, notifyId, listId, startTime, null, distance);
        }
        r.save();
        ReminderManager.update(this);
    }

    /**
     * Checks if every needed parameter is set.
     * @return True if every needed parameter is set, otherwise false.
     */
    private boolean checkTimeAndDate() {
        // With no time set the check passes, since the notification is then saved without a
        // reminder. A time without a date fails and turns the date red, unless repeating is on, in
        // which case checkRepeatedReminder decides.
        boolean isValid = true;

        if (!time.getText().equals(getString(R.string.dialog_time_title))) {
            if (date.getText().equals(getString(R.string.dialog_date_title))) {
                if (cbRepeat.isChecked()) {
                    isValid = checkRepeatedReminder();
                } else {
                    isValid = false;
                    date.setTextColor(0xFFDD2C00);
                }
            } else {
                if (cbRepeat.isChecked()) {
                    isValid = checkRepeatedReminder();
                }
            }
        }
        return isValid;
    }

    /**
     * Check if a repeated Notification is complete.
     * @return True if every needed parameter is set, otherwise false.
     */
    private boolean checkRepeatedReminder() {
        boolean isValid = true;
        // Mode 0 needs a non-zero duration and a start date, mode 1 needs nothing more, and modes
        // 2 and 3 need a date. Each failing field turns red (0xFFDD2C00), and any other position
        // fails.
        switch (repeatSpinner.getSelectedItemPosition()) {
            case 0:
                // isZero rejects entries made only of zeros, such as '0' or '000'; the empty case
                // is tested separately.
                if (editDuration.getText().toString().equals("") || isZero(editDuration.getText().toString())) {
                    durationText.setTextColor(0xFFDD2C00);
                    isValid = false;
                } else {
                    durationText.setTextColor(0xFF727272);
                }
                if (date.getText().equals(getString(R.string.dialog_date_title))) {
                    date.setTextColor(0xFFDD2C00);
                    isValid = false;
                }
                break;
            case 1:
                break;
            case 2:
                if (date.getText().equals(getString(R.string.dialog_date_title))) {
                    date.setTextColor(0xFFDD2C00);
                    isValid = false;
                }
                break;
            case 3:
                if (date.getText().equals(getString(R.string.dialog_date_title))) {
                    date.setTextColor(0xFFDD2C00);
                    isValid = false;
                }
                break;
            default:
                isValid = false;
                break;
        }
        return isValid;
    }

    /**
     * Displays a TimePickerDialog to the user.
     */
    private void showTimePicker() {
        // Hides the soft keyboard first; when no view has focus, a null token is passed.
        InputMethodManager inputManager = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);

        inputManager.hideSoftInputFromWindow(
                (null == getCurrentFocus()) ? null :
                        getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        int lminute, lhour;
        // Opens at the current time when no time has been chosen yet, otherwise at the previous
        // choice.
        if (minute == -1 || hour == -1) {
            lminute = DateTime.now().getMinuteOfHour();
            lhour = DateTime.now().getHourOfDay();
        } else {
            lminute = minute;
            lhour = hour;
        }

        TimePickerDialog t;
        // Only from Lollipop on is the theme applied through Theme.getDateTheme. Both listeners
        // store the time and reveal the repeat row.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            t = new TimePickerDialog(this, Theme.getDateTheme(this),
                    new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                            setTime(hourOfDay, minute);
                            repeatButton.setVisibility(View.VISIBLE);
                        }
                    }, lhour, lminute, DateFormat.is24HourFormat(this));
        } else {
            t = new TimePickerDialog(this,
                    new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                            setTime(hourOfDay, minute);
                            repeatButton.setVisibility(View.VISIBLE);
                        }
                    }, lhour, lminute, DateFormat.is24HourFormat(this));
        }
        t.show();
    }

    /**
     * Sets the selected Time in the TextView.
     * @param hour The selected hour by the user.
     * @param minute The selected minute by the user.
     */
    private void setTime(int hour, int minute) {
        this.hour = hour;
        this.minute = minute;

        // Formats with the locale's short time style, using today's date with the hour and minute
        // replaced; 14 and 5 give '2:05 PM' in a US locale.
        java.text.DateFormat dateFormatter = java.text.DateFormat.getTimeInstance(java.text.DateFormat.SHORT, Locale.getDefault());
        DateTime dt = new DateTime();
        String text = dateFormatter.format((dt.hourOfDay().setCopy(hour)).minuteOfHour().setCopy(minute).toDate());

        time.setText(text);
        timeActionImage.setImageResource(R.drawable.ic_action_remove);

        // The weekly repeat mode takes no date, so the date row stays hidden there.
        if (cbRepeat.isChecked() && repeatSpinner.getSelectedItemPosition() == 1) {
            btnDate.setVisibility(View.GONE);
        } else {
            btnDate.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Essentially resets everything that has to do with times and hides views because they might not be needed anymore.
     */
    private void deleteTime() {
        hour = -1;
        minute = -1;
        time.setText(getString(R.string.dialog_time_title));
        timeActionImage.setImageResource(R.drawable.ic_action_new_dark);
        // Clears any red validation marker left on the date.
        date.setTextColor(0xFF727272);
        repeatButton.setVisibility(View.GONE);
        // Order matters: setRepeatViewVisibility(false) makes the date row visible, so it is
        // hidden again on the next line, because no date can be chosen without a time. The stored
        // date values are kept.
        setRepeatViewVisibility(false);
        btnDate.setVisibility(View.GONE);
        cbRepeat.setChecked(false);
    }

    /**
     * Displays a DatePickerDialog to the user
     */
    private void showDatePicker() {
        InputMethodManager inputManager = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);

        inputManager.hideSoftInputFromWindow(
                (null == getCurrentFocus()) ? null :
                        getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        int lyear, lmonth, lday;
        // The month held here is 1-based while DatePickerDialog months run from 0 to 11, hence
        // lmonth - 1 when opening and monthOfYear + 1 in each listener.
        if (year == -1 || month == -1 || day == -1) {
            lyear = DateTime.now().getYear();
            lmonth = DateTime.now().getMonthOfYear();
            lday = DateTime.now().getDayOfMonth();
        } else {
            lyear = year;
            lmonth = month;
            lday = day;
        }

        DatePickerDialog d;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Samsung devices on API 21 or 22 get a date dialog themed through a Holo Light
            // ContextThemeWrapper instead of Theme.getDateTheme.
            if (isBrokenSamsungDevice()) {
                Context c = new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog);
                d = new DatePickerDialog(c, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        setDate(dayOfMonth, monthOfYear + 1, year);
                    }
                }, lyear, lmonth - 1, lday);
            } else {
                d = new DatePickerDialog(this, Theme.getDateTheme(this), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        setDate(dayOfMonth, monthOfYear + 1, year);
                    }
                }, lyear, lmonth - 1, lday);
            }
        } else {
            d = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear,
                                      int dayOfMonth) {
                    setDate(dayOfMonth, monthOfYear + 1, year);
                }
            }, lyear, lmonth - 1, lday);
        }

        // For monthly and yearly repeats the picker is limited: monthly to the first through last
        // day of the current month, and yearly to January 1 through December 31 of the current
        // year. The bounds keep the current time of day. Custom (0) and non-repeating reminders
        // have no limit.
        if (cbRepeat.isChecked() && repeatSpinner.getSelectedItemPosition() != 0) {
            long min = 0, max = 0;
            if (repeatSpinner.getSelectedItemPosition() == 2) {
                DateTime dt = new DateTime();
                // The property minimum and maximum apply to the current month, for example 1 and
                // 30 in April.
                dt = dt.dayOfMonth().setCopy(dt.dayOfMonth().getMinimumValue());
                min = dt.getMillis();
                max = dt.dayOfMonth().setCopy(dt.dayOfMonth().getMaximumValue()).getMillis();
            } else if (repeatSpinner.getSelectedItemPosition() == 3) {
                DateTime dt = new DateTime();
                // The month is set to January before the day, and later to December before the
                // maximum day is read, so December's 31 is used.
                dt = dt.monthOfYear().setCopy(dt.monthOfYear().getMinimumValue());
                dt = dt.dayOfMonth().setCopy(dt.dayOfMonth().getMinimumValue());
                min = dt.getMillis();

                dt = dt.monthOfYear().setCopy(dt.monthOfYear().getMaximumValue());
                max = dt.dayOfMonth().setCopy(dt.dayOfMonth().getMaximumValue()).getMillis();
            }
            d.getDatePicker().setMinDate(min);
            d.getDatePicker().setMaxDate(max);
        }
        d.show();
    }

    /**
     * Sets the selected date by the user
     * @param day The day that was selected by the user.
     * @param month The month that was selected by the user.
     * @param year The year that was selected by the user.
     */
    private void setDate(int day, int month, int year) {
        this.year = year;
        this.month = month;
        this.day = day;

        String text = "";
        // The text depends on the mode. Monthly shows only the day number, such as '14'. Yearly
        // shows day and month without the year. Custom and one-time reminders use the locale's
        // medium date style.
        if (cbRepeat.isChecked() && repeatSpinner.getSelectedItemPosition() != 0) {
            if (repeatSpinner.getSelectedItemPosition() == 2) {
                text = day + "";
            } else if (repeatSpinner.getSelectedItemPosition() == 3) {
                DateTime dt = new DateTime(year, month, day, 0, 0);
                text = DateUtils.formatDateTime(this, dt.getMillis(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR);
            }
        } else {
            java.text.DateFormat dateFormatter = java.text.DateFormat.getDateInstance(java.text.DateFormat.MEDIUM, Locale.getDefault());
            DateTime dt = new DateTime(year, month, day, 0, 0);
            text = dateFormatter.format(dt.toDate());
        }

        date.setText(text);
        // Resets a red validation colour once a date is chosen.
        date.setTextColor(0xFF727272);

        dateActionImage.setImageResource(R.drawable.ic_action_remove);
    }

    /**
     * Resets everything date related.
     */
    private void deleteDate() {
        // All three parts return to -1, and the placeholder text makes the date count as unset for
        // the validators and the click handler.
        this.year = -1;
        this.month = -1;
        this.day = -1;
        date.setText(getString(R.string.dialog_date_title));
        dateActionImage.setImageResource(R.drawable.ic_action_new_dark);
    }

    /**
     * @return Returns true if it is a samsung device with lollipop
     */
    private static boolean isBrokenSamsungDevice() {
        // Matches on manufacturer name case-insensitively, for API levels 21 and 22.
        return (Build.MANUFACTURER.equalsIgnoreCase("samsung") &&
                isBetweenAndroidVersions(
                        Build.VERSION_CODES.LOLLIPOP,
                        Build.VERSION_CODES.LOLLIPOP_MR1));
    }

    private static boolean isBetweenAndroidVersions(int min, int max) {
        // Inclusive at both ends.
        return Build.VERSION.SDK_INT >= min && Build.VERSION.SDK_INT <= max;
    }

    /**
     * Checks if a String consists only of 0´s
     * @param time The String that was given by the user.
     * @return Returns true if the String consists only of 0´s
     */
    private boolean isZero(String time) {
        // Returns true for any string without a non-zero character, so '' and '000' both count as
        // zero while '010' does not.
        boolean zero = true;
        for (int i = 0; i < time.length(); i++) {
            if (time.charAt(i) != '0') {
                zero = false;
                break;
            }
        }
        return zero;
    }
}
