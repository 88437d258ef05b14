/*
 * Builds the settings screen: each row in the inflated options layout forwards its click to one
 * onClick handler. That handler toggles a stored "0"/"1" flag through Setting, opens another
 * activity, or shows a dialog. Switch fields are found in onCreateView and filled from the stored
 * flags in onActivityCreated, so the view must exist before the flags are read. The context and
 * inflater come from setArgs when it is called first, otherwise from MainActivity.context and the
 * view inflater. Choosing a color in the design dialog stores the theme, updates the widget and
 * notifications, and relaunches the host activity.
 */
package com.lannerix.easynotify.Views;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.lannerix.easynotify.Activities.BackupActivity;
import com.lannerix.easynotify.Activities.DonateActivity;
import com.lannerix.easynotify.Activities.Impressum;
import com.lannerix.easynotify.Activities.RingtoneChooserActivity;
import com.lannerix.easynotify.MainActivity;
import com.lannerix.easynotify.Models.List;
import com.lannerix.easynotify.NotifyManager.NotifyManager;
import com.lannerix.easynotify.R;
import com.lannerix.easynotify.Tools.Setting;
import com.lannerix.easynotify.Tools.Theme;
import com.lannerix.easynotify.Widget.WidgetProvider;

/**
 * Acts as its own click listener for every row, and as the Dialogs settings callback, whose
 * updateList refreshes the start-list label.
 */
public class SettingsFragment extends Fragment implements View.OnClickListener, Dialogs.SettingsCallback {
    /**
     * Shared by every handler for Setting reads and writes and for building intents and dialogs.
     * It stays null until setArgs or onCreateView assigns it.
     */
    private Context context;
    /**
     * Used by Dialogs and DialogDesign to inflate dialog layouts; onCreateView itself always
     * inflates the screen with its parameter.
     */
    private LayoutInflater inflater;

    /**
     * Each switch mirrors one Setting flag stored as "1" for on and "0" for off. A row click
     * writes both the switch and the flag.
     */
    private Switch swNotifys;
    private Switch swEditable;
    private Switch swNotifysEnabled;
    private Switch swPopup;
    private Switch swNotificationBarAdd;
    private Switch sw24h;

    /**
     * Shows the name of the start list; only updateList writes it.
     */
    private TextView tvList;
    private TextView tvWidget;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Falls back to MainActivity.context and this inflater when setArgs was not called before
        // the view is created.
        if(context == null){
            context = MainActivity.context;
            this.inflater = inflater;
        }


        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.options, container, false);

        swNotifys = (Switch) rootView.findViewById(R.id.options_switch_notifys);
        swEditable = (Switch) rootView.findViewById(R.id.options_switch_editable);
        sw24h = (Switch) rootView.findViewById(R.id.options_switch_24h);
        swPopup = (Switch) rootView.findViewById(R.id.options_switch_popup);
        swNotifysEnabled = (Switch) rootView.findViewById(R.id.options_switch_notify_instant);
        swNotificationBarAdd = (Switch) rootView.findViewById(R.id.options_switch_notification_bar_add);

        tvList = (TextView) rootView.findViewById(R.id.options_tv_list);
        tvWidget = (TextView) rootView.findViewById(R.id.options_tv_widget);

        TextView tvHeading1 = (TextView) rootView.findViewById(R.id.heading1);
        // Both headings read the theme color once here, so they change only when the view is
        // rebuilt.
        tvHeading1.setTextColor(Theme.getColor(context));

        TextView tvHeading2 = (TextView) rootView.findViewById(R.id.heading2);
        tvHeading2.setTextColor(Theme.getColor(context));

        TextView tvDesignName = (TextView) rootView.findViewById(R.id.options_general_design_name);
        // The design row shows the name of the current theme color.
        tvDesignName.setText(Theme.getColorName(context));

        LinearLayout list = (LinearLayout) rootView.findViewById(R.id.options_start_list);
        LinearLayout donate = (LinearLayout) rootView.findViewById(R.id.options_general_donate);
        LinearLayout backup = (LinearLayout) rootView.findViewById(R.id.options_general_backup);
        LinearLayout design = (LinearLayout) rootView.findViewById(R.id.options_general_design);
        LinearLayout ringtone = (LinearLayout) rootView.findViewById(R.id.options_general_ringtone);
        LinearLayout notification = (LinearLayout) rootView.findViewById(R.id.options_general_notification);
        LinearLayout editable = (LinearLayout) rootView.findViewById(R.id.options_general_editable);
        LinearLayout is24hEnabled = (LinearLayout) rootView.findViewById(R.id.options_general_24h);
        LinearLayout popupEnabled = (LinearLayout) rootView.findViewById(R.id.options_general_popup);
        LinearLayout notifyEnabled = (LinearLayout) rootView.findViewById(R.id.options_general_notify_instant);
        LinearLayout notificationBarAdd = (LinearLayout) rootView.findViewById(R.id.options_general_notification_bar_add);
        LinearLayout speech = (LinearLayout) rootView.findViewById(R.id.options_general_speechtotext);

        LinearLayout rate = (LinearLayout) rootView.findViewById(R.id.options_others_rate);
        LinearLayout share = (LinearLayout) rootView.findViewById(R.id.options_others_share);
        LinearLayout problem = (LinearLayout) rootView.findViewById(R.id.options_others_problem);
        LinearLayout ln = (LinearLayout) rootView.findViewById(R.id.options_others_legal_notice);

        // Every row, including those that carry a switch, sends its clicks to onClick, which
        // branches on the row's id.
        list.setOnClickListener(this);
        donate.setOnClickListener(this);
        backup.setOnClickListener(this);
        design.setOnClickListener(this);
        ringtone.setOnClickListener(this);
        notification.setOnClickListener(this);
        editable.setOnClickListener(this);
        is24hEnabled.setOnClickListener(this);
        popupEnabled.setOnClickListener(this);
        notifyEnabled.setOnClickListener(this);
        notificationBarAdd.setOnClickListener(this);
        speech.setOnClickListener(this);

        rate.setOnClickListener(this);
        share.setOnClickListener(this);
        problem.setOnClickListener(this);
        ln.setOnClickListener(this);

        return rootView;
    }

    /**
     * Sets the context and the inflater that onClick and DialogDesign use. Without it, onCreateView
     * sets both.
     */
    public void setArgs(Context context) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Runs after onCreateView, so tvList and the switches are already assigned. updateList
        // fills the start-list label, and each switch is checked only when its flag equals "1", so
        // an empty or any other value shows as off.
        super.onActivityCreated(savedInstanceState);

        updateList();

        swNotifys.setChecked(Setting.get("show_permanent_notify", context).equals("1"));
        swEditable.setChecked(Setting.get("notify_edit_on_click", context).equals("1"));
        sw24h.setChecked(Setting.get("is_24hFormat", context).equals("1"));
        swPopup.setChecked(Setting.get("reminder_popup_enabled", context).equals("1"));
        swNotifysEnabled.setChecked(Setting.get("notify_instant_enabled", context).equals("1"));
        swNotificationBarAdd.setChecked(Setting.get("show_add_in_notify", context).equals("1"));
    }

    @Override
    public void onClick(View v) {

        // A fresh Dialogs is built on every click, with this fragment as its callback, even for
        // rows that never use it.
        Dialogs dialog = new Dialogs(context, inflater);
        dialog.setSettingsCallback(this);

        switch (v.getId()) {
            case R.id.options_start_list:
                // Opens the list chooser with false and "start"; updateList is the callback method
                // this fragment supplies to Dialogs.
                dialog.DialogList(false, "start");
                break;
            case R.id.options_general_donate:
                startActivity(new Intent(context, DonateActivity.class));
                break;
            case R.id.options_general_backup:
                Intent intentBackup = new Intent(context, BackupActivity.class);
                startActivity(intentBackup);
                break;
            case R.id.options_general_design:
                DialogDesign();
                break;
            case R.id.options_general_ringtone:
                Intent intent = new Intent(context, RingtoneChooserActivity.class);
                startActivity(intent);
                break;
            case R.id.options_general_notification:
                // The row toggles from the switch's current state rather than from the stored
                // flag, so the two must stay in sync. The same pattern repeats for each toggle
                // below.
                if (swNotifys.isChecked()) {
                    swNotifys.setChecked(false);
                    Setting.set("show_permanent_notify", "0", context);
                } else {
                    swNotifys.setChecked(true);
                    Setting.set("show_permanent_notify", "1", context);
                }
                // Only this toggle and the notification-bar add toggle call
                // NotifyManager.refreshNotifications after writing their flag.
                NotifyManager.refreshNotifications(context);
                break;
            case R.id.options_general_editable:
                if (swEditable.isChecked()) {
                    swEditable.setChecked(false);
                    Setting.set("notify_edit_on_click", "0", context);
                } else {
                    swEditable.setChecked(true);
                    Setting.set("notify_edit_on_click", "1", context);
                }
                break;
            case R.id.options_general_24h:
                if (sw24h.isChecked()) {
                    sw24h.setChecked(false);
                    Setting.set("is_24hFormat", "0", context);
                } else {
                    sw24h.setChecked(true);
                    Setting.set("is_24hFormat", "1", context);
                }
                break;
            case R.id.options_general_popup:
                if (swPopup.isChecked()) {
                    swPopup.setChecked(false);
                    Setting.set("reminder_popup_enabled", "0", context);
                } else {
                    swPopup.setChecked(true);
                    Setting.set("reminder_popup_enabled", "1", context);
                }
                break;
            case R.id.options_general_notify_instant:
                if (swNotifysEnabled.isChecked()) {
                    swNotifysEnabled.setChecked(false);
                    Setting.set("notify_instant_enabled", "0", context);
                } else {
                    swNotifysEnabled.setChecked(true);
                    Setting.set("notify_instant_enabled", "1", context);
                }
                break;
            case R.id.options_general_notification_bar_add:
                if (swNotificationBarAdd.isChecked()) {
                    swNotificationBarAdd.setChecked(false);
                    Setting.set("show_add_in_notify", "0", context);
                } else {
                    swNotificationBarAdd.setChecked(true);
                    Setting.set("show_add_in_notify", "1", context);
                }
                NotifyManager.refreshNotifications(context);
                break;
            case R.id.options_general_speechtotext:
                // Opens the link held in the sr_url string resource with any app that views it.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.sr_url))));
                break;

            case R.id.options_others_rate:
                // Reuses the static store-opening logic from RatingDialog, which prefers the store
                // app and falls back to the web page.
                RatingDialog.openAppRating(context);
                break;
            case R.id.options_others_share:
                showShareDialog();
                break;
            case R.id.options_others_problem:
                sendProblem();
                break;
            case R.id.options_others_legal_notice:
                Intent lnIntent = new Intent(context, Impressum.class);
                startActivity(lnIntent);
                break;
        }
    }

    @Override
    public void updateList() {
        String listName;
        if (Setting.get("start_list_is_last_list", context).equals("1")) {
            listName = context.getString(R.string.dialog_delete_list_last_list);
        } else if (Setting.get("start_list_is_overview", context).equals("1")) {
            listName = context.getString(R.string.overview);
        } else {
            String listId = Setting.get("start_list_id", context);
            // Loads the first row whose id matches the stored id and converts it to a List model
            // to read its name.
            List listModel = List.toList(List.db(context).where("id", listId).first(), context);
            listName = listModel.getName();
        }
        tvList.setText(listName);
    }

    /**
     * Sends plain text with the subject and body from string resources through a chooser, so the
     * user picks the app.
     */
    private void showShareDialog() {
        final Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.share_subject));
        sharingIntent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_body));
        startActivity(Intent.createChooser(sharingIntent, context.getString(R.string.share_app_via)));
    }

    /**
     * Builds the same kind of email draft as RatingDialog.sendMail, but with a problem subject,
     * and starts it from the fragment.
     */
    private void sendProblem() {

        String email = "support@mail.example";
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", email, null));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Easy Notify Problem");
        emailIntent.putExtra(Intent.EXTRA_TEXT, "");
        startActivity(Intent.createChooser(emailIntent, "Send email..."));
    }

    /**
     * Shows the color picker. Unlike the rating dialogs it keeps the default cancelable behavior,
     * so back or an outside tap closes it without a change.
     */
    private void DialogDesign() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final View dialogView = inflater.inflate(R.layout.dialog_design, null);
        builder.setView(dialogView);

        final AlertDialog dialog = builder.create();

        // Each of the eight color views passes its color name to restartAndUpdate, which stores it
        // and relaunches the activity.
        dialogView.findViewById(R.id.green).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                restartAndUpdate("green", dialog);
            }
        });
        dialogView.findViewById(R.id.blue).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                restartAndUpdate("blue", dialog);
            }
        });
        dialogView.findViewById(R.id.cyan).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                restartAndUpdate("cyan", dialog);
            }
        });
        dialogView.findViewById(R.id.orange).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                restartAndUpdate("orange", dialog);
            }
        });
        dialogView.findViewById(R.id.pink).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                restartAndUpdate("pink", dialog);
            }
        });
        dialogView.findViewById(R.id.purple).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                restartAndUpdate("purple", dialog);
            }
        });
        dialogView.findViewById(R.id.red).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                restartAndUpdate("red", dialog);
            }
        });
        dialogView.findViewById(R.id.yellow).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                restartAndUpdate("yellow", dialog);
            }
        });


        // The positive_button view only closes the dialog; no color is applied.
        RelativeLayout back = (RelativeLayout) dialogView.findViewById(R.id.positive_button);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        dialog.show();
    }

    /**
     * The color is stored first, then the dialog is dismissed before its activity is finished. The
     * widget and notifications are refreshed after the new color is stored and before the
     * relaunch.
     */
    private void restartAndUpdate(String color, AlertDialog dialog) {
        Theme.setColorFace(color, context);
        dialog.dismiss();

        WidgetProvider.updateWidget(context);
        NotifyManager.refreshNotifications(context);

        // Reset MainActivity.currentViewId to the list view before the activity is relaunched.
        MainActivity.currentViewId = Setting.inList;

        // Relaunch the activity so the new theme is applied
        Intent i = getActivity().getIntent();
        // The activity's own launch intent is reused, with FLAG_ACTIVITY_BROUGHT_TO_FRONT added,
        // so the new instance starts with the same action and extras as the old one.
        i.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        getActivity().finish();

        startActivity(i);
    }
}
