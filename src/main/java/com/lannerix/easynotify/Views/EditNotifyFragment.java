/*
 * Edits one stored notify, picked by the id in the fragment arguments: its title, description,
 * importance flag and an optional reminder that fires once or repeats weekly, monthly, yearly or
 * at a custom interval. onCreateView inflates the layout and fills the reminder controls from the
 * stored reminder. onStart reloads the notify and fills the text boxes, and onPause and onResume
 * carry their text through static fields. The chosen schedule lives in the year, month, day, hour
 * and minute fields, where -1 means unset, while the time and date labels showing their
 * placeholder strings mark an empty choice. Pressing OK runs checkText, which validates name and
 * schedule, writes the notify, saves, updates or deletes its reminder, and then calls
 * callback.back().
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
import com.lannerix.easynotify.Models.Notify;
import com.lannerix.easynotify.Models.Reminder;
import com.lannerix.easynotify.NotifyManager.NotifyManager;
import com.lannerix.easynotify.R;
import com.lannerix.easynotify.ReminderManager.ReminderManager;
import com.lannerix.easynotify.Tools.DaySequence;
import com.lannerix.easynotify.Tools.PeriodBuilder;
import com.lannerix.easynotify.Tools.ReminderText;
import com.lannerix.easynotify.Tools.Setting;
import com.lannerix.easynotify.Tools.Theme;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.Period;

/**
 * Acts as the click listener for every button and week-day view it wires up, and onClick
 * dispatches on the view id.
 */
public class EditNotifyFragment extends Fragment  implements View.OnClickListener {
    private LayoutInflater inflater;
    /**
     * Falls back to MainActivity.context when setData was not called before onCreateView. The
     * picker methods cast it to MainActivity to reach the focused view.
     */
    private Context context;
    /**
     * back() is called on Cancel and after a successful save, so it must be set before either
     * button is pressed.
     */
    private DetailsNotifyListener callback;
    /**
     * Key for the notify id in both the arguments bundle and the saved instance state.
     */
    static final String ARG_NOTIFY_ID = "notify_id";


    /**
     * Must run before onCreateView for the given context to be used; otherwise onCreateView takes
     * MainActivity.context.
     */
    public void setData(Context context, LayoutInflater inflater) {
        this.context = context;
        this.inflater = inflater;
    }

    public void setCallback(DetailsNotifyListener callback) {
        this.callback = callback;
    }

    /**
     * Reads the box from the activity's view tree and trims it, so leading or trailing spaces
     * never count in the empty-name or duplicate-name checks.
     */
    public String getName() {
        final EditText name = (EditText) getActivity().findViewById(R.id.name_of_notify);
        return name.getText().toString().trim();
    }

    public String getDescription() {
        final EditText des = (EditText) getActivity().findViewById(R.id.des_of_notify);
        return des.getText().toString().trim();
    }

    /**
     * The title as last loaded by updateFragView; it stays empty until that runs.
     */
    public String getOldName() {
        return oldName;
    }

    public long getNotify_id() {
        return notify_id;
    }

    /**
     * Stays -1 until it is read from the arguments or saved state. onStart only reloads by this
     * field when the arguments are null and it is not -1.
     */
    private long notify_id = -1;
    /**
     * checkText compares the typed name to this to decide whether the duplicate-title lookup
     * applies.
     */
    private String oldName = "";
    private Notify notify;
    private Reminder reminder;
    private CheckBox cbImportant;
    private TextView time;
    private TextView date;
    private LinearLayout btnTime;
    private LinearLayout btnDate;
    private ImageView timeActionImage;
    private ImageView dateActionImage;
    private EditText name;
    private EditText des;

    private long initialTime;
    /**
     * 0 means no box touched yet, 1 the name box and 2 the description box. It is set by the touch
     * listeners in onStart, and setText sends speech to the description only for 2.
     */
    private int focusedTextbox = 0;

    /**
     * Month is 1-based, as Joda-Time returns it, and each of the three is -1 when no date is
     * chosen.
     */
    private int year = -1;
    private int month = -1;
    private int day = -1;

    /**
     * Both are -1 when no time is chosen. createNewNotify only writes a one-time reminder when
     * hour and year are set.
     */
    private int hour = -1;
    private int minute = -1;
    /**
     * Makes toggleRepeatView skip clearing the date on its first call. A Spinner reports its
     * initial selection to the listener once it is laid out, and that first call would otherwise
     * wipe the date that initRepeatedReminder just loaded.
     */
    private boolean deletableDate=false;

    /**
     * Static, so every instance shares the text. onPause writes it, onResume and setText read it,
     * and it survives the fragment being recreated.
     */
    public static String nameContent;
    public static String desContent;

    /**
     * Matched in onActivityResult to pick out the speech recognizer's answer.
     */
    private static final int REQ_CODE_SPEECH_INPUT = 1;

    /*  Repeat spinner positions:
        0 = Custom
        1 = Weekly
        2 = Monthly (Day)
        3 = Yearly(Day)
     */
    private Spinner repeatSpinner;
    /**
     * Row holding the repeat checkbox. It is shown only once a time exists, either loaded from a
     * reminder or picked in the time dialog.
     */
    private LinearLayout repeatButton;
    private CheckBox cbRepeat;
    /**
     * Week-day selector, used only for the weekly repeat.
     */
    private LinearLayout pnlWeek;
    /**
     * Holds the custom interval count and unit, used only for spinner position 0.
     */
    private LinearLayout repeatCustom;


    private TextView mo;
    private TextView tu;
    private TextView we;
    private TextView th;
    private TextView fr;
    private TextView sa;
    private TextView su;
    /**
     * Unit of the custom interval. createNewRepeatedNotify maps its positions to Joda Period
     * fields.
     */
    private Spinner durationSpinner;
    private EditText editDuration;
    private TextView durationText;
    /**
     * Count of selected week days. dayPressed never lets it drop below 1, so a weekly reminder
     * keeps at least one day.
     */
    private int amountOfDays;


    /**
     * Returns null, with no view, when the notify no longer exists. onStart, onPause and onResume
     * all check notify for null because of this.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = null;
        super.onCreate(savedInstanceState);


        // A fragment created without setData, for example when the system recreates it, still gets
        // a context here.
        if(context==null)
            context=MainActivity.context;


        // The id restored here is replaced a few steps below by the value read from the arguments.
        if(savedInstanceState != null) {
            notify_id = savedInstanceState.getLong(ARG_NOTIFY_ID);
        }

        // Devices on API 21 and above get the layout that uses newer widgets, and older ones get
        // the supported variant.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {  // API 21
            rootView = inflater.inflate(R.layout.notify_details, container, false);
        }else {
            rootView = inflater.inflate(R.layout.notify_details_supported, container, false);
        }


        // Clears any error left on the name field so a fresh view starts without the red hint.
        TextInputLayout textInputLayout=(TextInputLayout)rootView.findViewById(R.id.textInput_name);
        textInputLayout.setErrorEnabled(false);

        Button ok = (Button) rootView.findViewById(R.id.details_ok);
        Button cancel = (Button) rootView.findViewById(R.id.details_cancel);

        ok.setOnClickListener(this);
        cancel.setOnClickListener(this);

        final Bundle args = getArguments();
        // The arguments bundle must be present here. Bundle.getLong gives 0 when the key is
        // missing.
        notify_id=args.getLong(ARG_NOTIFY_ID);
        // Loads the first row whose id matches and turns it into a Notify, or null when no row
        // matches.
        notify = Notify.toNotify(Notify.db(context).where("id",notify_id).first(), context);


        if (notify == null)
            return null;

        // May be null when the notify has no reminder; later code checks for that before reading
        // it.
        reminder=notify.getReminder();


        // These statics seed the text boxes, which onResume fills from them. A recreated fragment
        // keeps the text that onPause saved in them.
        if(savedInstanceState == null) {
            nameContent=notify.getTitle();
            desContent=notify.getDescription();
        }

        if(reminder!=null)
            initialTime=reminder.getStartTime().getMillis();

        RelativeLayout speech = (RelativeLayout) rootView.findViewById(R.id.btn_speech);
        speech.setOnClickListener(this);


        LinearLayout importantCheckBox = (LinearLayout) rootView.findViewById(R.id.btn_important);
        importantCheckBox.setOnClickListener(this);
        cbImportant = (CheckBox) rootView.findViewById(R.id.cb_important);



        btnTime = (LinearLayout) rootView.findViewById(R.id.btn_time);
        btnTime.setOnClickListener(this);

        btnDate = (LinearLayout) rootView.findViewById(R.id.btn_date);
        btnDate.setOnClickListener(this);

        //Time
        time = (TextView) rootView.findViewById(R.id.timeText);
        date = (TextView) rootView.findViewById(R.id.dateText);

        timeActionImage =(ImageView)rootView.findViewById(R.id.timeActionImage);
        dateActionImage =(ImageView)rootView.findViewById(R.id.dateActionImage);

        // Only a one-time reminder fills the time and date here. Repeated reminders are filled
        // by initRepeatedReminder at the end of this method.
        if(notify.hasOnceReminder()){
            // Seeds the fields so the pickers open at the stored values and a save without changes
            // writes the same start time.
            setTimeAndDate(reminder.getStartTime());
            time.setText(ReminderText.getTimeOnce(reminder));
            date.setText(ReminderText.getDateOnce(reminder));

            // The remove icons tell the user that tapping the action clears the value instead of
            // picking one.
            timeActionImage.setImageResource(R.drawable.ic_action_remove);
            dateActionImage.setImageResource(R.drawable.ic_action_remove);
        }else{
            // Without a one-time reminder the date row starts hidden. toggleRepeatView or setTime
            // shows it again when a repeat mode or a time needs it.
            btnDate.setVisibility(View.GONE);
        }
        LinearLayout timeAction = (LinearLayout) rootView.findViewById(R.id.timeAction);
        timeAction.setOnClickListener(this);

        LinearLayout dateAction = (LinearLayout) rootView.findViewById(R.id.dateAction);
        dateAction.setOnClickListener(this);

        // Repeat
        repeatButton = (LinearLayout) rootView.findViewById(R.id.btn_repeat);
        repeatButton.setOnClickListener(this);
        // Hidden here; initRepeatedReminder shows it when a reminder exists, and the time dialog
        // shows it once a time is set.
        repeatButton.setVisibility(View.GONE);

        // Repeat-Checkbox
        cbRepeat = (CheckBox) rootView.findViewById(R.id.checkboxRepeat);


        // Week-Repeat
        pnlWeek = (LinearLayout) rootView.findViewById(R.id.pnl_week);
        pnlWeek.setVisibility(View.GONE);

        // Custom-Repeat
        repeatCustom= (LinearLayout) rootView.findViewById(R.id.btn_custom_reminder);
        repeatCustom.setVisibility(View.GONE);
        editDuration = (EditText) rootView.findViewById(R.id.edit_duration);

        durationSpinner = (Spinner) rootView.findViewById(R.id.spinner_duration);
        durationText = (TextView)rootView.findViewById(R.id.text_duration);

        repeatSpinner = (Spinner)rootView.findViewById(R.id.custom_reminder_spinner);
        // Chooses the spinner position from the reminder type before the listener below is
        // attached.
        setRepeatSpinnerSelection(notify);

        // Each change of repeat mode rearranges the visible controls through toggleRepeatView.
        // Apart from the first call, it also clears the chosen date.
        repeatSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                toggleRepeatView(position);
            }
            @Override
            public void onNothingSelected(AdapterView<?> pParent) {
                // When nothing is selected, the spinner falls back to weekly, the same default
                // setRepeatSpinnerSelection uses.
                repeatSpinner.setSelection(1);
            }
        });


        // Must run before initRepeatedReminder, which restyles the week-day labels this assigns.
        initWeekPanel(rootView);
        initRepeatedReminder();


        return rootView;
    }

    /**
     * Shows the controls for one spinner position. For example, switching from Weekly to Monthly
     * clears the date, hides the week panel and shows the date row so a day of the month can be
     * picked.
     */
    private void toggleRepeatView(int position) {

        if(deletableDate)
            deleteDate();
        else
            deletableDate=true;


        switch(position){
            case 0: // Custom
                repeatCustom.setVisibility(View.VISIBLE);
                // Returns the duration label from the red that checkRepeatedReminder sets on an
                // empty or zero count.
                durationText.setTextColor(0xFF727272);
                pnlWeek.setVisibility(View.GONE);
                btnDate.setVisibility(View.VISIBLE);
                break;
            case 1: // Weekly
                pnlWeek.setVisibility(View.VISIBLE);
                repeatCustom.setVisibility(View.GONE);
                btnDate.setVisibility(View.GONE);
                break;
            case 2: // Monthly (day)
                btnDate.setVisibility(View.VISIBLE);
                repeatCustom.setVisibility(View.GONE);
                pnlWeek.setVisibility(View.GONE);
                break;
            case 3: // Yearly (Day)
                btnDate.setVisibility(View.VISIBLE);
                repeatCustom.setVisibility(View.GONE);
                pnlWeek.setVisibility(View.GONE);
                break;

        }
    }



    /**
     * Showing re-applies the current position through toggleRepeatView, so the right sub-panel
     * appears and the date is cleared after the first call. Hiding removes every repeat control,
     * including the date row.
     */
    private void setRepeatViewVisibility(boolean isVisible) {
        if(isVisible){
            repeatSpinner.setVisibility(View.VISIBLE);
            toggleRepeatView(repeatSpinner.getSelectedItemPosition());
        }else{
            pnlWeek.setVisibility(View.GONE);
            repeatSpinner.setVisibility(View.GONE);
            repeatCustom.setVisibility(View.GONE);
            btnDate.setVisibility(View.GONE);
        }
    }

    /**
     * Finds the seven day labels, gives each the theme's selected circle, and listens for clicks
     * on their enclosing views.
     */
    public void initWeekPanel(View rootView) {
        mo = (TextView) rootView.findViewById(R.id.week_mo_text);
        tu = (TextView) rootView.findViewById(R.id.week_tu_text);
        we = (TextView) rootView.findViewById(R.id.week_we_text);
        th = (TextView) rootView.findViewById(R.id.week_th_text);
        fr = (TextView) rootView.findViewById(R.id.week_fr_text);
        sa = (TextView) rootView.findViewById(R.id.week_sa_text);
        su = (TextView) rootView.findViewById(R.id.week_su_text);

        // dayPressed treats a white label as selected and a 0xFF6D6D6D label as not selected. A
        // label in any other colour ignores presses, and createNewRepeatedNotify reads the same
        // white test when saving.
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
    }

    /**
     * The count starts at 7 for all days and is replaced by the stored sequence for a weekly
     * reminder.
     */
    private void initRepeatedReminder() {
        amountOfDays=7;

        // A repeating reminder ticks the checkbox and shows the repeat row. For a one-time
        // reminder the row shows unticked, and with no reminder it stays hidden.
        if(notify.hasRepeatedReminder()) {
            cbRepeat.setChecked(true);
            repeatButton.setVisibility(View.VISIBLE);

            switch(reminder.getType()) {
                // TYPE_DAILY is what this screen presents as Weekly, with the excluded days
                // marking the unselected week days.
                case Reminder.TYPE_DAILY: //Weekly
                    DateTime dt = reminder.getStartTime();
                    int min = dt.getMinuteOfHour();
                    int hour = dt.getHourOfDay();
                    setTime(hour, min);

                    btnDate.setVisibility(View.GONE);

                    // Parses the stored excluded-days string. Its amountOfDays seeds the count
                    // that dayPressed keeps.
                    DaySequence days = new DaySequence(reminder.getExcludedDays());
                    amountOfDays= days.amountOfDays();

                    pnlWeek.setVisibility(View.VISIBLE);
                    // Unselected days get the grey text and transparent background that dayPressed
                    // recognises as off.
                    if(!days.onMonday()) {
                        mo.setTextColor(0xFF6D6D6D);
                        mo.setBackgroundResource(R.drawable.transparent);
                    }
                    if(!days.onTuesday()) {
                        tu.setTextColor(0xFF6D6D6D);
                        tu.setBackgroundResource(R.drawable.transparent);
                    }
                    if(!days.onWednesday()) {
                        we.setTextColor(0xFF6D6D6D);
                        we.setBackgroundResource(R.drawable.transparent);
                    }
                    if(!days.onThursday()) {
                        th.setTextColor(0xFF6D6D6D);
                        th.setBackgroundResource(R.drawable.transparent);
                    }
                    if(!days.onFriday()) {
                        fr.setTextColor(0xFF6D6D6D);
                        fr.setBackgroundResource(R.drawable.transparent);
                    }
                    if(!days.onSaturday()) {
                        sa.setTextColor(0xFF6D6D6D);
                        sa.setBackgroundResource(R.drawable.transparent);
                    }
                    if(!days.onSunday()) {
                        su.setTextColor(0xFF6D6D6D);
                        su.setBackgroundResource(R.drawable.transparent);
                    }
                    break;
                case Reminder.TYPE_MONTHLY: //Monthly (day)
                    min = reminder.getStartTime().getMinuteOfHour();
                    hour = reminder.getStartTime().getHourOfDay();
                    int dayOfMonth = reminder.getStartTime().getDayOfMonth();

                    setTime(hour, min);

                    // Only the day of month is shown for monthly reminders. The stored month and
                    // year complete it, since the current month may not have that day.
                    int month =reminder.getStartTime().getMonthOfYear();
                    int year=reminder.getStartTime().getYear();

                    setDate(dayOfMonth, month, year);
                    break;
                case Reminder.TYPE_YEARLY: //Yearly (day)
                    min = reminder.getStartTime().getMinuteOfHour();
                    hour = reminder.getStartTime().getHourOfDay();
                    dayOfMonth = reminder.getStartTime().getDayOfMonth();
                    month =reminder.getStartTime().getMonthOfYear();

                    setTime(hour, min);

                    // The yearly label omits the year, so the current year is used to place the
                    // month and day. The picker then opens in this year, inside the range
                    // showDatePicker allows.
                    year=DateTime.now().getYear();

                    setDate(dayOfMonth, month, year);

                    break;

                // Custom restores the full start date and turns the stored Period back into a
                // spinner unit and a count through PeriodBuilder.
                case Reminder.TYPE_CUSTOM: //Custom

                    dt = reminder.getStartTime();
                    min = dt.getMinuteOfHour();
                    hour = dt.getHourOfDay();
                    dayOfMonth = dt.getDayOfMonth();
                    month =dt.getMonthOfYear();

                    year=dt.getYear();

                    Period distance =reminder.getDistance();
                    int selection = PeriodBuilder.getSelectionUnit(distance);

                    durationSpinner.setSelection(selection);
                    repeatCustom.setVisibility(View.VISIBLE);
                    // The count becomes text so checkRepeatedReminder and createNewRepeatedNotify
                    // can read it back from the box.
                    editDuration.setText(PeriodBuilder.getDistanceInUnit(distance) + "");

                    setTime(hour, min);
                    setDate(dayOfMonth, month, year);
                    break;
            }
        }else if(notify.hasOnceReminder()){
            // A one-time reminder still gets the repeat row, unticked, so it can be turned into a
            // repeating one.
            repeatButton.setVisibility(View.VISIBLE);
            cbRepeat.setChecked(false);
        }

    }

    private void setRepeatSpinnerSelection(Notify notify) {
        if(notify.hasRepeatedReminder()){

            repeatSpinner.setVisibility(View.VISIBLE);

            // Spinner positions are 0 custom, 1 weekly, 2 monthly and 3 yearly.
            switch(reminder.getType()){
                case Reminder.TYPE_DAILY: //Weekly
                    repeatSpinner.setSelection(1);
                    break;
                case Reminder.TYPE_MONTHLY: //Monthly (day)
                    repeatSpinner.setSelection(2);
                    break;
                case Reminder.TYPE_YEARLY: //Yearly (day)
                    repeatSpinner.setSelection(3);
                    break;
                case Reminder.TYPE_CUSTOM: //Custom
                    repeatSpinner.setSelection(0);
                    break;
            }
        }else{
            // Without a repeat the spinner is hidden but preset to weekly, so ticking repeat later
            // starts from weekly.
            repeatSpinner.setSelection(1);
            repeatSpinner.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping anywhere on the row flips the checkbox; the value is only stored when OK
            // runs checkText.
            case R.id.btn_important:
                if(cbImportant.isChecked())
                    cbImportant.setChecked(false);
                else
                    cbImportant.setChecked(true);
                break;

            case R.id.timeAction:
                // The placeholder text means no time is set, so the action opens the picker. Any
                // other text means the action clears the time.
                if(time.getText().equals(context.getString(R.string.dialog_time_title)))
                    showTimePicker();
                else
                    deleteTime();
                break;

            case R.id.details_cancel:
                // Leaves without writing anything.
                callback.back();
                break;
            case R.id.details_ok:

                // Clears the previous error before validating, so only the current failure shows.
                // The lookup may return null, and then no error is cleared here.
                TextInputLayout textInputLayout=(TextInputLayout)getActivity().findViewById(R.id.textInput_name);
                if(textInputLayout!=null) {
                    textInputLayout.setErrorEnabled(false);
                    textInputLayout.setError(null);
                }
                // Leaves only when checkText has saved; on failure the screen stays open with the
                // error shown.
                if(checkText(textInputLayout,cbImportant.isChecked()))
                    callback.back();

                break;
            case R.id.btn_speech:
                promptSpeechInput();
                break;
            case R.id.btn_time:
                showTimePicker();
                break;
            case R.id.btn_repeat:

                // Turning repeat off hides the repeat controls and, when a time is set, brings
                // back the date row for a one-time reminder. Turning it on clears the date so a
                // one-time date is not carried into the repeat mode, then shows the controls for
                // the current spinner position.
                if(cbRepeat.isChecked()) {
                    cbRepeat.setChecked(false);
                    setRepeatViewVisibility(false);

                    if(!time.getText().equals(context.getString(R.string.dialog_time_title)))
                        btnDate.setVisibility(View.VISIBLE);


                }else {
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
                // Same placeholder test as the time action: an empty date opens the picker, and a
                // set date is cleared.
                if(date.getText().equals(context.getString(R.string.dialog_date_title)))
                    showDatePicker();
                else
                    deleteDate();
                break;
        }

    }

    /**
     * Flips one day between selected and unselected while keeping the count in step. For example,
     * with only Monday selected, amountOfDays is 1 and pressing Monday does nothing, so at least
     * one day always stays on.
     */
    private void dayPressed(TextView tv) {
        if(tv.getCurrentTextColor() == Color.WHITE && amountOfDays >1)
        {
            amountOfDays--;
            tv.setTextColor(0xFF6D6D6D);
            tv.setBackgroundResource(R.drawable.transparent);
        }else if(tv.getCurrentTextColor() == 0xFF6D6D6D) {
            amountOfDays++;
            tv.setTextColor(Color.WHITE);
            tv.setBackgroundResource(Theme.getCircle(context));
        }

    }

    /**
     * Reloads the notify from the database each time the fragment starts, so the importance box
     * shows the stored value rather than an unsaved toggle.
     */
    @Override
    public void onStart() {
        super.onStart();

        notify = Notify.toNotify(Notify.db(context).where("id",notify_id).first(), context);
        // A deleted notify has nothing to fill in, and onCreateView made no view for it.
        if (notify == null)
            return;

        // Looked up through the activity, so the fragment's view must already be attached, which
        // it is by onStart.
        name = (EditText) getActivity().findViewById(R.id.name_of_notify);
        des = (EditText) getActivity().findViewById(R.id.des_of_notify);

        cbImportant.setChecked(notify.isImportant());

        // Remembers which box was touched last so speech input goes there. Returning false lets
        // the EditText still handle the touch itself.
        name.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                focusedTextbox = 1;
                return false;
            }
        });

        des.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                focusedTextbox = 2;
                return false;
            }
        });

        // Check if arguments are passed to the fragment.
        final Bundle args = getArguments();
        // updateFragView sets oldName and fills the boxes from the database. onResume, which runs
        // after this, then overwrites the boxes with the static text.
        if (args != null) {
            updateFragView(args.getLong(ARG_NOTIFY_ID));
        }else if(notify_id!=-1){ // during orientation change
            updateFragView(notify_id);
        }
    }



    @Override
    public void onPause() {
        super.onPause();
        if (notify == null)
            return;

        // Saved here so onResume restores what the user typed instead of the stored title from
        // updateFragView.
        nameContent=name.getText().toString();
        desContent=des.getText().toString();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (notify == null)
            return;

        // Places the cursor at the end of the restored text.
        name.setText(nameContent);
        name.setSelection(name.getText().length());

        des.setText(desContent);
        des.setSelection(des.getText().length());
    }

    /**
     * Validates and saves, returning true only when the notify was written. An unchanged name
     * skips the empty and duplicate checks. A changed name fails when empty or when another notify
     * in the same list already has that title; for example, renaming "A" to "B" in a list holding
     * "B" sets the matches error. On those failures checkTimeAndDate still runs so the schedule
     * labels turn red at the same time.
     */
    private boolean checkText(TextInputLayout textInputLayout,boolean isImportant) {
        String name=getName();

        // Exact title match within this notify's list, used only for a changed name.
        Cursor cursor = Notify.db(context).where("list_id", notify.getListId()).where("title", name).get();

        if(getOldName().equals(name)){
            if(checkTimeAndDate()) {
                createNewNotify(textInputLayout, isImportant);
                // The notification for the list is refreshed only when notify.isChecked() is true.
                if(notify.isChecked())
                    NotifyManager.updateNotification(notify.getListId(),context);
                return true;
            }

            return false;
        }else {
            if (name.equals("")) {

                checkTimeAndDate();
                textInputLayout.setErrorEnabled(true);
                textInputLayout.setError(getString(R.string.dialog_error_noname));
                return false;
            } else if(cursor.getCount()>0){

                checkTimeAndDate();
                textInputLayout.setErrorEnabled(true);
                textInputLayout.setError(getString(R.string.dialog_error_matches));
                return false;
            }else {
                if(checkTimeAndDate()) {
                    createNewNotify(textInputLayout,isImportant);
                    if(notify.isChecked())
                        NotifyManager.updateNotification(notify.getListId(),context);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns true with no time set, since the save then removes any reminder. With a time and no
     * date, only a repeat mode can pass, decided by checkRepeatedReminder, and a one-time reminder
     * fails with the date label turned red. With both time and date, a repeat still goes through
     * checkRepeatedReminder and a one-time reminder passes.
     */
    private boolean checkTimeAndDate() {
        if(!time.getText().equals(context.getString(R.string.dialog_time_title))){
            if(date.getText().equals(context.getString(R.string.dialog_date_title))){
                if(cbRepeat.isChecked())
                    return checkRepeatedReminder();
                else {
                    date.setTextColor(0xFFDD2C00);
                    return false;
                }
            }else {
                if(cbRepeat.isChecked())
                    return  checkRepeatedReminder();
                else
                    return true;
            }
        }
        return true;
    }

    /**
     * Custom needs a count that is not empty and not all zeros; for example, "000" fails and turns
     * the duration label red. Weekly always passes, because dayPressed keeps at least one day.
     * Monthly and yearly need a date, and any other position fails.
     */
    private boolean checkRepeatedReminder() {
        switch (repeatSpinner.getSelectedItemPosition()){
            case 0: //Custom
                if(editDuration.getText().toString().equals("") || isZero(editDuration.getText().toString())){
                    durationText.setTextColor(0xFFDD2C00);
                    return false;
                }
                durationText.setTextColor(0xFF727272);
                return true;
            case 1: //Weekly
                return true;
            case 2: //Monthly (day)

                if(date.getText().equals(context.getString(R.string.dialog_date_title))){
                    date.setTextColor(0xFFDD2C00);
                    return false;
                }
                return true;
            case 3: //Yearly (day)
                if(date.getText().equals(context.getString(R.string.dialog_date_title))){
                    date.setTextColor(0xFFDD2C00);
                    return false;
                }
                return true;
        }
        return false;
    }

    /**
     * Writes title, description and importance first, then the reminder. A repeat goes to
     * createNewRepeatedNotify. Otherwise a set date and time overwrite the stored reminder as
     * one-time, or create one, and no time or no date deletes an existing reminder.
     */
    private void createNewNotify(TextInputLayout textInputLayout,boolean isImportant) {

        notify.setTitle(getName());
        notify.setDescription(getDescription());
        notify.setImportant(isImportant);
        notify.update();
        textInputLayout.setErrorEnabled(false);


            if(cbRepeat.isChecked()){

                createNewRepeatedNotify();
            }else {
                if (year!=-1 && hour !=-1) {

                    // The month field is 1-based, which is what the Joda-Time constructor expects.
                    DateTime startTime=new DateTime(year,month,day,hour,minute);

                    // The stored reminder keeps its id, notify id and list id and is rewritten as
                    // a one-time reminder.
                    if (reminder != null) {
                        // The stored reminder keeps its own id, notify id and list id.
                        reminder = new Reminder(context, Reminder.TYPE_ONCE, reminder.getId(), reminder.getNotifyId(), reminder.getListId(),
                                startTime, startTime, new Period(), "", false, true);
                        reminder.update();
                    } else {
                        reminder = new Reminder(context, Reminder.TYPE_ONCE, notify_id, notify.getListId(), startTime, null, null);
                        reminder.save();
                    }

                    // Called after saving so the reminder scheduling picks up the new start time.
                    ReminderManager.update(context);
                } else if (reminder != null) {
                    reminder.delete();
                }
            }
    }

    /**
     * Builds the repeating reminder from the spinner and the chosen fields. It saves a new one
     * when none existed (reminderId stays -1) or updates the existing row under its old id.
     */
    private void createNewRepeatedNotify() {
        long listId=notify.getListId();
        long notifyId=notify.getId();
        long reminderId=-1;

        if(reminder!=null)
            reminderId=reminder.getId();


        DateTime startTime;
        Period distance = null;
        int type=Reminder.TYPE_ONCE;

        // Without a date the start is today at the chosen hour and minute, the case for weekly
        // where the date row is hidden.
        if(year==-1)
            startTime=new DateTime(DateTime.now().getYear(),DateTime.now().getMonthOfYear(),DateTime.now().getDayOfMonth(),hour,minute);
        else
            startTime=new DateTime(year,month,day,hour,minute);

        switch (repeatSpinner.getSelectedItemPosition()){
            case 0: // Custom
                // The unit position picks the Period field: 0 minutes and 1 hours through the
                // four-argument (hours, minutes, seconds, millis) constructor, then 2 days, 3
                // weeks and any other position months through the eight-argument one. For example,
                // position 2 with "3" gives a Period of 3 days.
                int pos = durationSpinner.getSelectedItemPosition();
                // checkRepeatedReminder has already rejected an empty or all-zero count before
                // this runs.
                int dis = Integer.parseInt(editDuration.getText().toString().trim());
               if(pos == 0)
                    distance = new Period(0, dis, 0, 0);
                else  if(pos == 1)
                    distance = new Period((dis), 0, 0, 0);
                else  if(pos == 2)
                    distance = new Period(0, 0,0,dis,0, 0, 0, 0);
                else  if(pos == 3)
                    distance = new Period(0, 0, dis,0, 0, 0, 0, 0);
                else
                    distance= new Period(0, dis, 0, 0, 0, 0, 0, 0);
                type=Reminder.TYPE_CUSTOM;
                break;
            case 1: // Weekly
                // Weekly is stored as TYPE_DAILY with a one-day step. The selected days go into
                // the day string built below.
                distance= new Period(0, 0, 0, 1, 0, 0, 0, 0);
                type=Reminder.TYPE_DAILY;
                break;
            case 2: // Monthly (day)
                 distance= new Period(0, 1, 0, 0, 0, 0,0, 0);
                type=Reminder.TYPE_MONTHLY;
                break;
            case 3: // Yearly(day)
                 distance= new Period(1, 0, 0, 0, 0, 0, 0, 0);
                type=Reminder.TYPE_YEARLY;
                break;
        }

        // Only weekly stores a day sequence, read from which labels are white; the other modes
        // store an empty string.
        if(repeatSpinner.getSelectedItemPosition()==1){

            DaySequence days = new DaySequence(mo.getCurrentTextColor() == Color.WHITE,
                    tu.getCurrentTextColor() == Color.WHITE,
                    we.getCurrentTextColor() == Color.WHITE,
                    th.getCurrentTextColor() == Color.WHITE,
                    fr.getCurrentTextColor() == Color.WHITE,
                    sa.getCurrentTextColor() == Color.WHITE,
                    su.getCurrentTextColor() == Color.WHITE);

            if(reminderId==-1)
               reminder = new Reminder(context,type,notifyId,listId, startTime,null, distance,days.toString());
            else
                reminder = new Reminder(context,type,reminderId,notifyId,listId, startTime,null, distance,days.toString(),false,true);
        }else{
            if(reminderId==-1)
               reminder = new Reminder(context,type,notifyId,listId, startTime,null, distance,"");
            else
                reminder = new Reminder(context,type,reminderId,notifyId,listId, startTime,null, distance,"",false,true);
        }

        // Branches on the same reminderId test that chose the constructor above, so a new reminder
        // is saved and an existing one is updated in place.
        if(reminderId==-1)
            reminder.save();
        else
            reminder.update();


        ReminderManager.update(context);
    }
    /**
     * Hides the keyboard, then opens a time dialog at the chosen time or at the current time.
     * Setting a time also shows the repeat row, since a repeat needs a time.
     */
    private void showTimePicker() {

        // Hide keyboard
        InputMethodManager inputManager = (InputMethodManager)
                context.getSystemService(Context.INPUT_METHOD_SERVICE);

        // Passes a null token when no view has focus; otherwise it uses the focused view's window.
        inputManager.hideSoftInputFromWindow((null == ((MainActivity) context).getCurrentFocus()) ? null :
                ((MainActivity) context).getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        int lminute,lhour;

        if (minute!=-1 && hour!=-1) {
            lminute = minute;
            lhour = hour;
        } else {
            lminute = DateTime.now().getMinuteOfHour();
            lhour = DateTime.now().getHourOfDay();
        }

        TimePickerDialog t;
        // From API 21 the dialog takes the app's date theme; older devices use the default.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // API 21

             t = new TimePickerDialog(context,Theme.getDateTheme(context),new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                    setTime(hourOfDay, minute);
                    repeatButton.setVisibility(View.VISIBLE);
                }
            }, lhour, lminute, Setting.get("is_24hFormat",context).equals("1"));
        }else {
             t = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                    setTime(hourOfDay, minute);
                    repeatButton.setVisibility(View.VISIBLE);
                }
            }, lhour, lminute,Setting.get("is_24hFormat",context).equals("1"));
        }

        t.show();
    }

    /**
     * Stores the time and shows it in the locale's short format. The hour and minute are set on
     * today's date only so they can be formatted; the date part never reaches the label.
     */
    private void setTime(int hour, int minute){

        this.hour=hour;
        this.minute=minute;

        DateFormat dateFormatter = DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault());

        DateTime dt = new DateTime();
        String text = dateFormatter.format(dt.minuteOfHour().setCopy(minute).hourOfDay().setCopy(hour).toDate());

        time.setText(text);
        timeActionImage.setImageResource(R.drawable.ic_action_remove);

        // The weekly repeat has no date, so the row stays hidden; every other case offers a date
        // once a time exists.
        if(cbRepeat.isChecked() && repeatSpinner.getSelectedItemPosition()==1) //Weekly
            btnDate.setVisibility(View.GONE);
        else
            btnDate.setVisibility(View.VISIBLE);
    }

    /**
     * Removing the time also removes what depends on it: the date row, the repeat row, the week
     * panel and the repeat tick. The date fields themselves are kept, but with hour at -1 a save
     * deletes the reminder.
     */
    private void deleteTime() {
        hour=-1;
        minute=-1;
        time.setText(context.getString(R.string.dialog_time_title));
        timeActionImage.setImageResource(R.drawable.ic_action_new_dark);
        // Resets a date label that a failed check turned red.
        date.setTextColor(0xFF727272);
        btnDate.setVisibility(View.GONE);

        repeatButton.setVisibility(View.GONE);
        pnlWeek.setVisibility(View.GONE);

        cbRepeat.setChecked(false);
    }

    /**
     * Opens a date dialog at the chosen date or at today. The dialog uses 0-based months, so a
     * stored month of 3 is passed as 2, and the listener adds 1 back before calling setDate.
     */
    private void showDatePicker() {

        // Hide keyboard
        InputMethodManager inputManager = (InputMethodManager)
                context.getSystemService(Context.INPUT_METHOD_SERVICE);

        inputManager.hideSoftInputFromWindow((null == ((MainActivity) context).getCurrentFocus()) ? null :
                ((MainActivity) context).getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        int lyear,lmonth,lday;

        if(year!=-1 && month!=-1 && day!=-1){
            lyear=year;
            lmonth=month;
            lday=day;
        }else{
            lyear= DateTime.now().getYear();
            lmonth=DateTime.now().getMonthOfYear();
            lday= DateTime.now().getDayOfMonth();
        }

        DatePickerDialog d;

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // API 21


            // On the manufacturer and API range that the check below matches, the dialog gets a
            // plain Holo light context instead of the themed one.
            if(isBrokenSamsungDevice()) {
                final Context c = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog);
                d = new DatePickerDialog(c, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        setDate(dayOfMonth, monthOfYear + 1, year);
                    }
                }, lyear, lmonth - 1, lday);
            }else {
                d = new DatePickerDialog(context, Theme.getDateTheme(context), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        setDate(dayOfMonth, monthOfYear + 1, year);
                    }
                }, lyear, lmonth - 1, lday);
            }
        }else {
            d = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    setDate(dayOfMonth, monthOfYear + 1, year);
                }
            }, lyear, lmonth - 1, lday);
        }

        // Monthly and yearly repeats limit what can be picked: monthly to the first through last
        // day of the current month, yearly to January 1 through December 31 of the current year.
        // Custom and one-time dates are left open.
        if(cbRepeat.isChecked() && repeatSpinner.getSelectedItemPosition() !=0){

            long min = 0;
            long max = 0;

            if(repeatSpinner.getSelectedItemPosition() == 2){ // Monthly (Day) Spinner
                DateTime dt = new DateTime();
                // Keeps the current time of day; only the date part matters to the picker's
                // bounds.
                dt=dt.dayOfMonth().setCopy(dt.dayOfMonth().getMinimumValue());
                min=dt.getMillis();
                dt=dt.dayOfMonth().setCopy(dt.dayOfMonth().getMaximumValue());
                max=dt.getMillis();

            }else if(repeatSpinner.getSelectedItemPosition() == 3){ // Yearly (Day) Spinner
                DateTime dt = new DateTime();
                dt = dt.monthOfYear().setCopy(dt.monthOfYear().getMinimumValue());
                dt = dt.dayOfMonth().setCopy(dt.dayOfMonth().getMinimumValue());
                min=dt.getMillis();

                // The month is moved to December before the day is raised to its maximum. Doing it
                // the other way round would use the current month's last day, for example 30 in
                // April, instead of 31.
                dt = dt.monthOfYear().setCopy(dt.monthOfYear().getMaximumValue());
                dt = dt.dayOfMonth().setCopy(dt.dayOfMonth().getMaximumValue());
                max=dt.getMillis();
            }

            d.getDatePicker().setMinDate(min);
            d.getDatePicker().setMaxDate(max);
        }
       d.show();

    }

    /**
     * Stores the date and labels it for the mode: monthly shows only the day number, for example
     * "15"; yearly shows month and day without the year; every other case shows the locale's
     * medium date. It also clears any red error colour.
     */
    private void setDate(int day, int month, int year) {
        this.year=year;
        this.month=month;
        this.day=day;

        String text="";
        if(cbRepeat.isChecked() && repeatSpinner.getSelectedItemPosition() !=0){ // Repeated reminder
            if(repeatSpinner.getSelectedItemPosition() == 2){ //Monthly (day)
               text=day+"";

            }else if(repeatSpinner.getSelectedItemPosition() == 3){ // Yearly(Day)
                DateTime dt = new DateTime(year,month,day,0,0);
                text= DateUtils.formatDateTime(context, dt.getMillis(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR);
            }
        }else {
            DateFormat dateFormatter = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault());

            DateTime dt = new DateTime(year, month, day, 0, 0);
            text = dateFormatter.format(dt.toDate());
        }
        date.setText(text);
        date.setTextColor(0xFF727272);
        dateActionImage.setImageResource(R.drawable.ic_action_remove);
    }



    /**
     * Resets the fields and the label to the placeholder that the check and click code test for.
     * The label colour is left as it is.
     */
    private void deleteDate() {
        year=-1;
        month=-1;
        day=-1;
        date.setText(context.getString(R.string.dialog_date_title));
        dateActionImage.setImageResource(R.drawable.ic_action_new_dark);
    }


    /**
     * True only when the manufacturer string matches, ignoring case, and the API level is 21 or
     * 22.
     */
    private static boolean isBrokenSamsungDevice() {
        return (Build.MANUFACTURER.equalsIgnoreCase("samsung")
                && isBetweenAndroidVersions(
                Build.VERSION_CODES.LOLLIPOP,
                Build.VERSION_CODES.LOLLIPOP_MR1));
    }
    /**
     * Both bounds are inclusive.
     */
    private static boolean isBetweenAndroidVersions(int min, int max) {
        return Build.VERSION.SDK_INT >= min && Build.VERSION.SDK_INT <= max;
    }

    /**
     * Fills the fields only; the caller sets the labels.
     */
    private void setTimeAndDate(DateTime dt) {
        this.year=dt.getYear();
        this.month=dt.getMonthOfYear();
        this.day=dt.getDayOfMonth();
        this.hour=dt.getHourOfDay();
        this.minute=dt.getMinuteOfHour();
    }


    // Appends recognized speech to the focused text box
    private void setText(String text) {

        // Speech goes to the description only after that box was touched, and otherwise to the
        // name, even before any touch. Existing text gets a space and then the new words, so "Buy"
        // plus "milk" becomes "Buy milk". The static copy is updated too, so onResume keeps it.
        if (focusedTextbox == 2) {
            if (!des.getText().toString().equals(""))
                text = des.getText() + " " + text;

            desContent=text;
            des.setText(desContent);

        } else {
            if (!name.getText().toString().equals(""))
                text = name.getText() + " " + text;

            nameContent=text;
            name.setText(nameContent);
        }
    }

    /**
     * Asks for free-form speech in the device's default language. When no activity can handle
     * recognition, a short toast is shown instead.
     */
    private void promptSpeechInput() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());

        try {
            startActivityForResult(intent, REQ_CODE_SPEECH_INPUT);
        } catch (ActivityNotFoundException a) {
            Toast.makeText(context,
                    getString(R.string.speech_not_supported),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Takes the top recognition result and capitalises its first character before appending it.
     * For example, "call mom" becomes "Call mom".
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQ_CODE_SPEECH_INPUT: {
                if (resultCode == Activity.RESULT_OK && null != data) {

                    ArrayList<String> result = data
                            .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    String s = "";
                    if (result.get(0) != null)
                        s = result.get(0);

                    String temp = "" + s.charAt(0);
                    String text = s.replaceFirst("" + temp, temp.toUpperCase());
                    setText(text);
                }
                break;
            }

        }
    }

    /**
     * Loads the notify by id, records its title as oldName, and fills both boxes with the cursor
     * at the end. Nothing changes when the id no longer exists.
     */
    public void updateFragView(long notify_id) {
        // Load the notify and fill in its fields
        notify = Notify.toNotify(Notify.db(context).where("id", notify_id).first(), context);
        if (notify != null) {

            oldName=notify.getTitle();

            final EditText name=(EditText) getActivity().findViewById(R.id.name_of_notify);
            name.setText(notify.getTitle());
            name.setSelection(name.getText().length());

            final EditText des=(EditText) getActivity().findViewById(R.id.des_of_notify);
            des.setText(notify.getDescription());
            des.setSelection(des.getText().length());
            this.notify_id=notify_id;

        }
    }

    /**
     * Saves the id so onCreateView can find it again after the fragment is recreated.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(ARG_NOTIFY_ID, notify_id);
    }

    /**
     * Returns true when every character is '0', and also for an empty string because the loop
     * never runs. For example, "00" gives true and "0a" gives false.
     */
    private boolean isZero(String text) {
        for(int i = 0; i< text.length(); i++)
            if(  text.charAt(i) != '0') return false;

        return true;
    }
}
