/*
 * Screen for creating a note with an optional reminder. The user enters a title and description
 * (typed or dictated), can mark the note important, picks a time and date, and can switch on
 * repetition by week days, month, year or a custom interval. View state doubles as data: a time or
 * date is unset while its label shows the dialog title string, and a week day counts as chosen
 * while its label text is white. Tapping OK runs checkText, which validates the title against the
 * current list and checks the time and date fields. On success it saves a Notify, builds a
 * Reminder and refreshes the notification and reminder managers before calling back to the host.
 * Title and description survive pause and resume through static fields unless an exit is under
 * way.
 */
package com.lannerix.easynotify.Views;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Fragment;
import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.design.widget.TextInputLayout;
import android.text.format.DateUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.Period;

/**
 * One click handler serves every button in the form; the host sets a DetailsNotifyListener whose
 * back() is called after OK succeeds or on cancel.
 */
public class NewNotifyFragment extends Fragment implements View.OnClickListener
{
    /**
     * Title and description inputs; onStart looks them up in the activity's view tree rather than
     * in this fragment's inflated layout.
     */
    private EditText name, des;
    /**
     * Labels for the chosen time and date; with nothing chosen they hold the dialog_time_title and
     * dialog_date_title strings, and the code compares against those strings to decide whether a
     * value is set.
     */
    private TextView time, date;

    private LinearLayout btnTime;
    private LinearLayout btnDate;
    private LinearLayout repeatButton;

    private CheckBox cbImportant;
    private CheckBox cbRepeat;

    /**
     * Mirrors cbImportant; the surrounding btn_important row toggles it and pushes the new value
     * into the checkbox.
     */
    private boolean isImportant = false;

    private ImageView timeActionImage, dateActionImage;

    private LinearLayout pnlWeek, repeatCustom;

    private Spinner repeatSpinner;
    private TextView mo, tu, we, th, fr, sa, su;

    private Spinner durationSpinner;
    private EditText editDuration;
    private TextView durationText;

    private Context context;

    private static final int REQ_CODE_SPEECH_INPUT = 1;

    private TextInputLayout textInputName;

    /**
     * Static, so the typed title and description outlive this fragment instance; onPause saves
     * them and onResume writes them back, while inExit makes onPause clear them after OK or
     * cancel.
     */
    public static String nameContent = "";
    public static String desContent = "";
    public static boolean inExit = false;

    /**
     * Chooses which input receives dictated text: 2 means description, and any other value (0
     * before any touch, 1 after touching the title) means title.
     */
    private int focusedTextbox = 0;

    private DetailsNotifyListener callback;

    /**
     * Chosen date and time, with -1 meaning unset; month is 1-based as in Joda-Time, so it is
     * shifted by one when passed to or read from DatePickerDialog.
     */
    private int year = -1, month = -1, day = -1;
    private int hour = -1, minute = -1;
    private LayoutInflater inflater;
    /**
     * Number of week days currently selected; dayPressed keeps it at one or more, so a weekly
     * reminder always has at least one day.
     */
    private int amountOfDays;

    public void setCallback(DetailsNotifyListener listener)
    {
        this.callback = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        // The context is captured once and later cast to MainActivity in both pickers, so the
        // fragment has to be hosted by MainActivity.
        if(context == null)
            context = getActivity();
        View rootView;
        // API 21 and later get the regular layout; older devices get a separate layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            rootView = inflater.inflate(R.layout.notify_details, container, false);
        else
            rootView = inflater.inflate(R.layout.notify_details_supported, container, false);

        rootView.findViewById(R.id.details_ok).setOnClickListener(this);
        rootView.findViewById(R.id.details_cancel).setOnClickListener(this);
        rootView.findViewById(R.id.btn_speech).setOnClickListener(this);
        rootView.findViewById(R.id.btn_important).setOnClickListener(this);

        cbImportant = (CheckBox) rootView.findViewById(R.id.cb_important);
        btnTime = (LinearLayout) rootView.findViewById(R.id.btn_time);
        btnTime.setOnClickListener(this);

        rootView.findViewById(R.id.timeAction).setOnClickListener(this);

        btnDate = (LinearLayout) rootView.findViewById(R.id.btn_date);
        // Date, repeat and repeat-option controls start hidden; they are revealed only after a
        // time has been picked.
        btnDate.setVisibility(View.GONE);
        btnDate.setOnClickListener(this);

        rootView.findViewById(R.id.dateAction).setOnClickListener(this);

        time = (TextView)rootView.findViewById(R.id.timeText);
        date = (TextView)rootView.findViewById(R.id.dateText);

        timeActionImage = (ImageView) rootView.findViewById(R.id.timeActionImage);
        dateActionImage = (ImageView) rootView.findViewById(R.id.dateActionImage);

        repeatButton = (LinearLayout) rootView.findViewById(R.id.btn_repeat);
        repeatButton.setOnClickListener(this);
        repeatButton.setVisibility(View.GONE);

        cbRepeat = (CheckBox) rootView.findViewById(R.id.checkboxRepeat);

        pnlWeek = (LinearLayout) rootView.findViewById(R.id.pnl_week);
        pnlWeek.setVisibility(View.GONE);
        repeatCustom = (LinearLayout) rootView.findViewById(R.id.btn_custom_reminder);
        repeatCustom.setVisibility(View.GONE);
        editDuration = (EditText) rootView.findViewById(R.id.edit_duration);
        durationSpinner = (Spinner) rootView.findViewById(R.id.spinner_duration);
        durationText = (TextView) rootView.findViewById(R.id.text_duration);

        repeatSpinner = (Spinner) rootView.findViewById(R.id.custom_reminder_spinner);
        // Default repeat mode is position 1 (weekly); throughout the class the positions are 0
        // custom, 1 week, 2 month and 3 year.
        repeatSpinner.setSelection(1);
        // Changing the repeat type resets the date and swaps which controls are shown, through
        // toggleRepeatView.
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

        mo = (TextView) rootView.findViewById(R.id.week_mo_text);
        tu = (TextView) rootView.findViewById(R.id.week_tu_text);
        we = (TextView) rootView.findViewById(R.id.week_we_text);
        th = (TextView) rootView.findViewById(R.id.week_th_text);
        fr = (TextView) rootView.findViewById(R.id.week_fr_text);
        sa = (TextView) rootView.findViewById(R.id.week_sa_text);
        su = (TextView) rootView.findViewById(R.id.week_su_text);

        // Each day label gets the theme's circle background, the same look dayPressed gives a
        // selected day.
        mo.setBackgroundResource(Theme.getCircle(context));
        tu.setBackgroundResource(Theme.getCircle(context));
        we.setBackgroundResource(Theme.getCircle(context));
        th.setBackgroundResource(Theme.getCircle(context));
        fr.setBackgroundResource(Theme.getCircle(context));
        sa.setBackgroundResource(Theme.getCircle(context));
        su.setBackgroundResource(Theme.getCircle(context));

        rootView.findViewById(R.id.week_mo).setOnClickListener(this);
        rootView.findViewById(R.id.week_tu).setOnClickListener(this);
        rootView.findViewById(R.id.week_we).setOnClickListener(this);
        rootView.findViewById(R.id.week_th).setOnClickListener(this);
        rootView.findViewById(R.id.week_fr).setOnClickListener(this);
        rootView.findViewById(R.id.week_sa).setOnClickListener(this);
        rootView.findViewById(R.id.week_su).setOnClickListener(this);

        // Counts all seven days as selected at the start, matching their circle backgrounds.
        amountOfDays = 7;

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Unless the form is being left, the current text is kept for the next onResume; when it
        // is being left, the text and the title error are wiped so a later form starts blank.
        if(!inExit)
        {
            nameContent = name.getText().toString();
            desContent = des.getText().toString();
        }
        else
        {
            nameContent = "";
            desContent = "";
            textInputName.setError(null);
            textInputName.setErrorEnabled(false);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clears any title error so it is not shown when the form comes back.
        textInputName.setError(null);
        textInputName.setErrorEnabled(false);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Resets the exit flag so the next pause saves text again, then restores the saved text
        // with the cursor at the end of each field.
        inExit = false;
        name.setText(nameContent);
        name.setSelection(name.getText().length());
        des.setText(desContent);
        des.setSelection(des.getText().length());
        textInputName.setErrorEnabled(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs before onResume, so these lookups are done before onResume writes the saved
        // text into them; the fields are emptied here and refilled there.
        name = (EditText) getActivity().findViewById(R.id.name_of_notify);
        name.setText("");
        // The touch only records which field was used last, for speech input; returning false lets
        // the EditText handle the touch normally.
        name.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                focusedTextbox = 1;
                return false;
            }
        });

        des = (EditText) getActivity().findViewById(R.id.des_of_notify);
        des.setText("");
        des.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                focusedTextbox = 2;
                return false;
            }
        });

        textInputName = (TextInputLayout)getActivity().findViewById(R.id.textInput_name);
        textInputName.setError(null);
        textInputName.setErrorEnabled(false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.btn_important:
                // Flips the flag and applies the new value to the checkbox in one step.
                cbImportant.setChecked(isImportant = !isImportant);
                break;

            case R.id.timeAction:
                // The same icon adds or removes: with no time set (the label shows the title
                // string) it opens the picker, otherwise it clears the time and everything that
                // depends on it.
                if(time.getText().equals(context.getString(R.string.dialog_time_title)))
                    showTimePicker();
                else
                    deleteTime();
                break;

            case R.id.details_cancel:
                // Marks the exit so onPause clears the saved text instead of keeping it.
                inExit = true;
                textInputName.setError(null);
                textInputName.setErrorEnabled(false);
                if (callback != null)
                    callback.back();
                break;
            case R.id.details_ok:
                // The form closes only when validation passes and the note was saved; otherwise it
                // stays open with its error markers shown.
                if (checkText()) {
                    inExit = true;
                    if (callback != null)
                        callback.back();
                }
                break;

            case R.id.btn_speech:
                promptSpeechInput();
                break;

            case R.id.btn_time:
                showTimePicker();
                break;

            case R.id.btn_repeat:
                // Toggles repetition. Either way the date is cleared, since it means something
                // different for a one-time reminder than for a repeated one; turning repetition
                // off shows the plain date button again only if a time is set.
                if(cbRepeat.isChecked())
                {
                    cbRepeat.setChecked(false);
                    deleteDate();
                    setRepeatViewVisibility(false);
                    if(!time.getText().equals(context.getString(R.string.dialog_time_title)))
                    {
                        btnDate.setVisibility(View.VISIBLE);
                    }
                }
                else
                {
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
                // With no date set the icon opens the picker; otherwise it clears the date.
                if(date.getText().equals(context.getString(R.string.dialog_date_title)))
                    showDatePicker();
                else
                    deleteDate();
                break;
        }
    }

    /**
     * Shows the controls the chosen repeat type needs and clears any date picked under the
     * previous type. Custom needs a duration and a start date, week needs the day circles and no
     * date, and month and year need a date that showDatePicker limits to the current month or
     * year.
     */
    private void toggleRepeatView(int position)
    {
        this.deleteDate();
        switch(position)
        {
            case 0: //custom
                repeatCustom.setVisibility(View.VISIBLE);
                // Resets the duration label from the red error color to normal.
                durationText.setTextColor(0xFF727272);
                pnlWeek.setVisibility(View.GONE);
                btnDate.setVisibility(View.VISIBLE);
                break;
            case 1: //week
                pnlWeek.setVisibility(View.VISIBLE);
                repeatCustom.setVisibility(View.GONE);
                btnDate.setVisibility(View.GONE);
                break;
            case 2: //month
                btnDate.setVisibility(View.VISIBLE);
                repeatCustom.setVisibility(View.GONE);
                pnlWeek.setVisibility(View.GONE);
                break;
            case 3: //year
                btnDate.setVisibility(View.VISIBLE);
                repeatCustom.setVisibility(View.GONE);
                pnlWeek.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Showing the repeat options also applies the spinner's current selection; hiding them hides
     * every repeat control and the date button.
     */
    private void setRepeatViewVisibility(boolean isVisible)
    {
        if(isVisible)
        {
            repeatSpinner.setVisibility(View.VISIBLE);
            this.toggleRepeatView(repeatSpinner.getSelectedItemPosition());
        }
        else
        {
            pnlWeek.setVisibility(View.GONE);
            repeatSpinner.setVisibility(View.GONE);
            repeatCustom.setVisibility(View.GONE);
            btnDate.setVisibility(View.GONE);
        }
    }

    /**
     * Selection is read from text color: white means chosen and 0xFF6D6D6D means not chosen. A
     * chosen day is deselected only while more than one is chosen; for example, with only Monday
     * white, tapping Monday does nothing. Labels in any other color are left unchanged.
     */
    private void dayPressed(TextView tv)
    {
        if(tv.getCurrentTextColor() == Color.WHITE && amountOfDays > 1)
        {
            amountOfDays--;
            tv.setTextColor(0xFF6D6D6D);
            tv.setBackgroundResource(R.drawable.transparent);
        }
        else if(tv.getCurrentTextColor() == 0xFF6D6D6D)
        {
            amountOfDays++;
            tv.setTextColor(Color.WHITE);
            tv.setBackgroundResource(Theme.getCircle(context));
        }
    }

    /**
     * Appends dictated text to the target field after a space, or sets it if the field is empty;
     * for example, title "Call" plus "Mom" gives "Call Mom". The static copy is updated as well so
     * onResume keeps it.
     */
    private void setText(String text)
    {
        if(focusedTextbox == 2) //Description
        {
            desContent = (!des.getText().toString().equals("")) ? des.getText().toString() + " " + text : text;
            des.setText(desContent);
        }
        else //Title
        {
            nameContent = (!name.getText().toString().equals("")) ? name.getText().toString() + " " + text : text;
            name.setText(nameContent);
        }
    }

    private void promptSpeechInput() {
        // Requests free-form recognition in the device's default language; the result comes back
        // in onActivityResult under REQ_CODE_SPEECH_INPUT.
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());

        try {
            startActivityForResult(intent, REQ_CODE_SPEECH_INPUT);
        } catch (ActivityNotFoundException a) {
            Toast.makeText(context, getString(R.string.speech_not_supported),
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQ_CODE_SPEECH_INPUT: {
                // Only a successful result that carries data is used, and the first entry of
                // EXTRA_RESULTS is taken as the text.
                if (resultCode == Activity.RESULT_OK && null != data) {

                    ArrayList<String> result = data
                            .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

                    String s = (result.get(0) != null) ? result.get(0) : "";
                    if (!s.isEmpty()) {
                        // Capitalizes the first character, so "buy milk" becomes "Buy milk", then
                        // hands the text to setText.
                        String temp = s.charAt(0) + "";
                        String text = s.replaceFirst(temp, temp.toUpperCase());

                        setText(text);
                    }
                }
                break;
            }

        }
    }

    /**
     * Validates the form and saves on success, returning true only after a Notify was created. An
     * empty title, or a title already used in the current list, puts an error on the title;
     * checkTimeAndDate still runs in those cases so its red markers appear at the same time.
     */
    public boolean checkText()
    {
        boolean isOk = false;
        if (name.getText().toString().trim().equals(""))
        {
            textInputName.setErrorEnabled(true);
            textInputName.setError(getActivity().getString(R.string.dialog_error_noname));

            checkTimeAndDate();
        }
        else
        {
            String title = name.getText().toString().trim();

            // Looks for an existing note with the same trimmed title in the current list; any
            // match blocks saving.
            Cursor notifys = Notify.db(context)
                    .where("list_id", List.getCurrentListId(context))
                    .where("title", title)
                    .get();
            if(notifys.getCount() > 0)
            {
                textInputName.setErrorEnabled(true);
                textInputName.setError(getActivity().getString(R.string.dialog_error_matches));

                checkTimeAndDate();
            }
            else if(checkTimeAndDate())
            {
                // Saves, clears the title error and refreshes the notification for the current
                // list.
                this.createNewNotify();

                textInputName.setError(null);
                textInputName.setErrorEnabled(false);

                NotifyManager.updateNotification(List.getCurrentListId(context), context);
                isOk = true;
            }
            // The cursor exists only in this branch, so it is closed here after every outcome of
            // the duplicate check.
            notifys.close();
        }
        return isOk;
    }

    /**
     * Saves the Notify first because the reminder links to its id. A repeated reminder takes
     * precedence; otherwise a one-time reminder is made only when both a date and a time are set,
     * and with neither set no reminder is stored.
     */
    private void createNewNotify()
    {
        // The setting string "1" means enabled; any other value turns instant reminding off.
        boolean instantReminder = Setting.get("notify_instant_enabled", context).equals("1");

        Notify notify = new Notify(context, List.getCurrentListId(context),
                name.getText().toString().trim(), des.getText().toString().trim(), instantReminder, cbImportant.isChecked());
        long notifyId = notify.save();

        if(cbRepeat.isChecked())
            this.createNewRepeatedNotify(notifyId);
        else if(year != -1 && hour != -1)
        {
            // Joda months are 1-based, matching how setDate stores month.
            DateTime startTime = new DateTime(year, month, day, hour, minute);

            Reminder reminder = new Reminder(context, Reminder.TYPE_ONCE, notifyId, List.getCurrentListId(context), startTime, null, null);
            reminder.save();

            // Reschedules reminders once the new one is saved.
            ReminderManager.update(context);
        }
    }

    /**
     * Builds a repeating Reminder from the spinner and the stored time. Repetition can only be
     * switched on after a time is picked, so hour and minute are set here; the date can be missing
     * for weekly repeats.
     */
    private void createNewRepeatedNotify(long notifyId)
    {
        long listId = List.getCurrentListId(context);

        Period distance = null;
        DateTime startTime;
        // With no date chosen the reminder starts today at the chosen time; for example, hour 8
        // and minute 30 give today at 08:30.
        if(year == -1)
            startTime = new DateTime(DateTime.now().getYear(), DateTime.now().getMonthOfYear(), DateTime.now().getDayOfMonth(), hour, minute);
        else
            startTime = new DateTime(year, month, day, hour, minute);

        int type = Reminder.TYPE_ONCE;
        switch(repeatSpinner.getSelectedItemPosition())
        {
            case 0: //custom
                int pos = durationSpinner.getSelectedItemPosition();
                // checkRepeatedReminder has already ensured this field is neither empty nor all
                // zeros before the parse.
                int dis = Integer.parseInt(editDuration.getText().toString().trim());

                // Joda's four-argument Period is (hours, minutes, seconds, millis) and the
                // eight-argument one is (years, months, weeks, days, hours, minutes, seconds,
                // millis); so dis 15 with pos 0 is 15 minutes, and with pos 3 it is 15 weeks.
                if(pos == 0) //minutes
                    distance = new Period(0, dis, 0, 0);
                else if(pos == 1) //hours
                    distance = new Period(dis, 0, 0, 0);
                else if(pos == 2) //days
                    distance = new Period(0, 0, 0, dis, 0, 0, 0, 0);
                else if(pos == 3) //weeks
                    distance = new Period(0, 0, dis, 0, 0, 0, 0, 0);
                else //months
                    distance = new Period(0, dis, 0, 0, 0, 0, 0, 0);

                type = Reminder.TYPE_CUSTOM;
                break;

            case 1: //days, every week
                distance = new Period(0, 0, 0, 1, 0, 0, 0, 0); //stepped by one day
                type = Reminder.TYPE_DAILY;
                break;

            case 2: //months
                distance = new Period(0, 1, 0, 0, 0, 0, 0, 0);
                type = Reminder.TYPE_MONTHLY;
                break;

            case 3: //years
                distance = new Period(1, 0, 0, 0, 0, 0, 0, 0);
                type = Reminder.TYPE_YEARLY;
                break;
        }

        Reminder reminder;
        // Weekly reminders also carry the selected days, read from the white label color in
        // Monday-to-Sunday order and serialized with DaySequence.toString().
        if(repeatSpinner.getSelectedItemPosition() == 1) //week
        {
            DaySequence days = new DaySequence(mo.getCurrentTextColor() == Color.WHITE, tu.getCurrentTextColor() == Color.WHITE,
                    we.getCurrentTextColor() == Color.WHITE, th.getCurrentTextColor() == Color.WHITE, fr.getCurrentTextColor() == Color.WHITE,
                    sa.getCurrentTextColor() == Color.WHITE, su.getCurrentTextColor() == Color.WHITE);
            reminder = new Reminder(context, type, notifyId, listId, startTime, null, distance, days.toString());
        }
        else
            reminder = new Reminder(context, type, notifyId, listId, startTime, null, distance);

        reminder.save();

        ReminderManager.update(context);
    }

    /**
     * A missing time counts as valid and means no reminder. With a time set, a one-time reminder
     * needs a date, and the date label turns red if it is missing; a repeated reminder goes
     * through checkRepeatedReminder whether or not a date is set.
     */
    private boolean checkTimeAndDate()
    {
        boolean isValid = true;
        if(!time.getText().equals(context.getString(R.string.dialog_time_title)))
        {
            if(date.getText().equals(context.getString(R.string.dialog_date_title)))
            {
                if(cbRepeat.isChecked())
                    isValid = this.checkRepeatedReminder();
                else
                {
                    isValid = false;
                    date.setTextColor(0xFFDD2C00);
                }
            }
            else if(cbRepeat.isChecked())
                isValid = this.checkRepeatedReminder();
        }
        return isValid;
    }

    /**
     * Applies the rules for each repeat type. Custom needs a duration that is not empty or all
     * zeros plus a start date; weekly needs nothing more, because dayPressed keeps at least one
     * day selected; monthly and yearly need a date. Failing fields turn red, so a duration of "00"
     * fails.
     */
    private boolean checkRepeatedReminder()
    {
        boolean isValid = true;
        switch(repeatSpinner.getSelectedItemPosition())
        {
            case 0: //custom
                if(editDuration.getText().toString().equals("") || isZero(editDuration.getText().toString()))
                {
                    isValid = false;
                    durationText.setTextColor(0xFFDD2C00);
                }
                else
                    durationText.setTextColor(0xFF727272);

                if(date.getText().equals(context.getString(R.string.dialog_date_title)))
                {
                    isValid = false;
                    date.setTextColor(0xFFDD2C00);
                }
                break;
            case 1: //week
                break;
            case 2: //months
                if(date.getText().equals(context.getString(R.string.dialog_date_title)))
                {
                    isValid = false;
                    date.setTextColor(0xFFDD2C00);
                }
                break;
            case 3: //year
                if(date.getText().equals(context.getString(R.string.dialog_date_title)))
                {
                    isValid = false;
                    date.setTextColor(0xFFDD2C00);
                }
                break;
            default: //should never occur
                isValid = false;
                break;
        }
        return isValid;
    }

    private void showTimePicker()
    {
        // Hides the soft keyboard before opening the dialog; with no focused view, null is passed
        // as the window token.
        InputMethodManager inputManager = (InputMethodManager)
                context.getSystemService(Context.INPUT_METHOD_SERVICE);

        View myView = ((MainActivity)context).getCurrentFocus();
        inputManager.hideSoftInputFromWindow((myView == null ? null : ((MainActivity)context).getCurrentFocus().getWindowToken()),
                InputMethodManager.HIDE_NOT_ALWAYS);

        int lminute, lhour;
        // Reopens on the previous choice, or on the current time when none is set.
        if(minute != -1 && hour != -1)
        {
            lminute = minute;
            lhour = hour;
        }
        else
        {
            lminute = DateTime.now().getMinuteOfHour();
            lhour = DateTime.now().getHourOfDay();
        }

        TimePickerDialog t;
        // API 21 and later use the themed dialog and older versions the default one. Both follow
        // the is_24hFormat setting and reveal the repeat button once a time is chosen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            t = new TimePickerDialog(context, Theme.getDateTheme(context), new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker timePicker, int hourOfDay, int minuteOfHour) {
                    setTime(hourOfDay, minuteOfHour);
                    repeatButton.setVisibility(View.VISIBLE);
                }
            }, lhour, lminute, Setting.get("is_24hFormat", context).equals("1"));
        else
            t = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker timePicker, int hourOfDay, int minuteOfHour) {
                    setTime(hourOfDay, minuteOfHour);
                    repeatButton.setVisibility(View.VISIBLE);
                }
            }, lhour, lminute, Setting.get("is_24hFormat", context).equals("1"));

        t.show();
    }

    /**
     * Stores the time and shows it in the locale's short time format, built by taking now and
     * replacing its hour and minute.
     */
    private void setTime(int hour, int minute)
    {
        this.hour = hour;
        this.minute = minute;

        DateFormat dateFormatter = DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault());
        DateTime dt = new DateTime();
        String text = dateFormatter.format(dt.hourOfDay().setCopy(hour).minuteOfHour().setCopy(minute).toDate());

        time.setText(text);

        timeActionImage.setImageResource(R.drawable.ic_action_remove);
        // Weekly repeats need no date, so the date button stays hidden; otherwise it becomes
        // available once a time exists.
        if(cbRepeat.isChecked() && repeatSpinner.getSelectedItemPosition() == 1)
            btnDate.setVisibility(View.GONE);
        else
            btnDate.setVisibility(View.VISIBLE);
    }

    /**
     * Clearing the time also removes the repeat choice and hides the date and repeat buttons,
     * since those are only offered once a time exists.
     */
    private void deleteTime()
    {
        this.hour = -1;
        this.minute = -1;

        time.setText(context.getString(R.string.dialog_time_title));

        timeActionImage.setImageResource(R.drawable.ic_action_new_dark);

        // Drops any red error color left on the date label.
        date.setTextColor(0xFF727272);

        btnDate.setVisibility(View.GONE);
        repeatButton.setVisibility(View.GONE);

        this.setRepeatViewVisibility(false);
        cbRepeat.setChecked(false);
    }

    private void showDatePicker()
    {
        InputMethodManager inputManager = (InputMethodManager)
                context.getSystemService(Context.INPUT_METHOD_SERVICE);

        View myView = ((MainActivity)context).getCurrentFocus();
        inputManager.hideSoftInputFromWindow((myView == null ? null : ((MainActivity)context).getCurrentFocus().getWindowToken()),
                InputMethodManager.HIDE_NOT_ALWAYS);

        int lyear, lmonth, lday;
        // Reopens on the stored date, or on today when none is set.
        if(year != -1 && month != -1 && day != -1)
        {
            lyear = year;
            lmonth = month;
            lday = day;
        }
        else
        {
            lyear = DateTime.now().getYear();
            lmonth = DateTime.now().getMonthOfYear();
            lday = DateTime.now().getDayOfMonth();
        }

        DatePickerDialog d;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            // Samsung devices on API 21–22 get the date dialog wrapped in a Holo light dialog
            // theme instead of the app theme.
            if(isBrokenSamsungDevice())
            {
                Context c = new ContextThemeWrapper(getActivity(),android.R.style.Theme_Holo_Light_Dialog);
                d = new DatePickerDialog(c, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // DatePickerDialog months are 0-based, so adding 1 converts back; picker
                        // month 2 is stored as 3 (March).
                        setDate(dayOfMonth, monthOfYear + 1, year);
                    }
                }, lyear, lmonth - 1, lday);
            }
            else
            {
                d = new DatePickerDialog(context, Theme.getDateTheme(context), new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        setDate(dayOfMonth, monthOfYear + 1, year);
                    }
                }, lyear, lmonth - 1, lday);
            }
        }
        else
        {
            d = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    setDate(dayOfMonth, monthOfYear + 1, year);
                }
            }, lyear, lmonth - 1, lday);
        }

        // For monthly and yearly repeats only a day within the current month or current year can
        // be picked, because only the day (month) or the day and month (year) are shown
        // afterwards; custom has no limit.
        if(cbRepeat.isChecked() && repeatSpinner.getSelectedItemPosition() != 0) //no date limits for custom
        {
            long min = 0, max = 0;
            if(repeatSpinner.getSelectedItemPosition() == 2) //month
            {
                DateTime dt = new DateTime();
                // Monthly range runs from the first to the last day of the current month; for
                // February in a non-leap year that is day 1 to 28.
                dt = dt.dayOfMonth().setCopy(dt.dayOfMonth().getMinimumValue());
                min = dt.getMillis();
                max = dt.dayOfMonth().setCopy(dt.dayOfMonth().getMaximumValue()).getMillis();
            }
            else if(repeatSpinner.getSelectedItemPosition() == 3) //year
            {
                DateTime dt = new DateTime();
                // Yearly range runs from January 1 to December 31 of the current year.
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
     * Stores the date (month 1-based) and writes a label that fits the mode. A monthly repeat
     * shows just the day number, such as "15"; a yearly repeat shows day and month without a year;
     * anything else shows a medium-length full date.
     */
    private void setDate(int day, int month, int year)
    {
        this.year = year;
        this.month = month;
        this.day = day;

        String text = "";
        if(cbRepeat.isChecked() && repeatSpinner.getSelectedItemPosition() != 0)
        {
            if(repeatSpinner.getSelectedItemPosition() == 2) //month
                text = day + "";
            else if(repeatSpinner.getSelectedItemPosition() == 3) //year
            {
                DateTime dt = new DateTime(year, month, day, 0, 0);
                text = DateUtils.formatDateTime(context, dt.getMillis(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR);
            }
        }
        else
        {
            DateFormat dateFormatter = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault());
            DateTime dt = new DateTime(year, month, day, 0, 0);
            text = dateFormatter.format(dt.toDate());
        }

        date.setText(text);

        // A picked date clears the red error color and turns the action icon into the remove icon.
        date.setTextColor(0xFF727272);
        dateActionImage.setImageResource(R.drawable.ic_action_remove);
    }

    /**
     * Returns the date to unset: the fields go to -1, the label shows the title text and the icon
     * shows add.
     */
    private void deleteDate()
    {
        this.year = -1;
        this.month = -1;
        this.day = -1;

        date.setText(context.getString(R.string.dialog_date_title));

        dateActionImage.setImageResource(R.drawable.ic_action_new_dark);
    }

    /**
     * True for Samsung devices on API 21 or 22; showDatePicker uses it to pick the Holo-themed
     * date dialog.
     */
    private static boolean isBrokenSamsungDevice()
    {
        return (Build.MANUFACTURER.equalsIgnoreCase("samsung")
                && isBetweenAndroidVersions(
                Build.VERSION_CODES.LOLLIPOP,
                Build.VERSION_CODES.LOLLIPOP_MR1));
    }

    private static boolean isBetweenAndroidVersions(int min, int max)
    {
        return Build.VERSION.SDK_INT >= min && Build.VERSION.SDK_INT <= max;
    }

    /**
     * Also returns true for an empty string, which checkRepeatedReminder rejects separately; "000"
     * gives true and "010" gives false.
     */
    private boolean isZero(String text) //checks if every char of a string is 0
    {
        for(int i = 0; i < text.length(); i++)
            if(text.charAt(i) != '0')
                return false;
        return true;
    }
}
