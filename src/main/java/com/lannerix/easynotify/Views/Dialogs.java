/*
 * Builds and shows the app's dialogs: confirming that a list is deleted or that a list's entries
 * are cleared, creating and renaming lists, picking a list to delete or to open at start, moving
 * or copying an entry to another list, and a popup of sort and display settings. A caller builds
 * it with a context and an inflater, then sets the callbacks it needs through the setters. Each
 * dialog writes its changes through the List, Notify, Reminder and DB helpers and Setting. It then
 * tells whichever callbacks are set, and refreshes status-bar notifications and the widget. Three
 * of the four callbacks are checked for null before use. settingsCallback is called without a
 * check, so start mode of DialogList needs it set first.
 */
package com.lannerix.easynotify.Views;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Build;
import android.support.design.widget.TextInputLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lannerix.easynotify.Database.Tools.DB;
import com.lannerix.easynotify.Models.List;
import com.lannerix.easynotify.Models.Notify;
import com.lannerix.easynotify.Models.Reminder;
import com.lannerix.easynotify.NotifyManager.NotifyManager;
import com.lannerix.easynotify.R;
import com.lannerix.easynotify.ReminderManager.ReminderManager;
import com.lannerix.easynotify.Tools.Setting;
import com.lannerix.easynotify.Tools.Theme;
import com.lannerix.easynotify.Widget.WidgetProvider;

import java.util.ArrayList;

public class Dialogs {
    private LayoutInflater inflater;
    private Context context;
    /**
     * Told after a list is deleted, after a list's entries are cleared and after a list is
     * renamed.
     */
    private ListUpdateService listUpdateService; //use for notify the List for update
    /**
     * Told from the sort popup when the sort order, the details option or the links option
     * changes.
     */
    private ActivityInterface activityInterface; //use for notify the List for update
    /**
     * Called by the start-list picker in DialogList after it writes the start settings; there is
     * no null check before the call.
     */
    private SettingsCallback settingsCallback; //use for notify the List for update
    /**
     * Told after a list is created and after an entry is moved or copied, so the host can reload
     * its lists and select the target.
     */
    private ListChangeCallback listChangeCallback = null; //use to change Lists
    /**
     * Values for the mode argument of DialogCopyMove; the mode picks the icon, the title and the
     * action.
     */
    public static final int MODE_MOVE = 0;
    public static final int MODE_COPY = 1;

    /**
     * Interface for notify the Lists should updated
     */
    public interface ListUpdateService { void updateLists(); }

    /**
     * Interface for notify the Lists should updated
     */
    public interface ListChangeCallback {
        void updateLists(); //updated the List to select one of the exists list
        void changeList(List list); //change the List to the given List
        void setListSelection(List list); //set the selction to the given List
    }

    public interface ActivityInterface{ //some functions to manipulate out of this class
        void invalidateOptionsMenu();
        void updateNotifyList();
    }

    public interface SettingsCallback{//Callback to notify the List to update after Settings change something
        void updateList();
    }

    /**
     * Constructor od this class. Needs some params
     * @param context of the calling activity
     * @param inflater used to inflate the dialog layouts
     */
    public Dialogs(Context context, LayoutInflater inflater){
        // The context serves every database, setting, resource and theme call below; all callbacks
        // stay null until their setter runs.
        this.context = context;
        this.inflater = inflater;
    }

    public void setListUpdateService(ListUpdateService listUpdateService){
        this.listUpdateService = listUpdateService;
    }

    public void setActivityInterface(ActivityInterface activityInterface){
        this.activityInterface = activityInterface;
    }

    public void setSettingsCallback(SettingsCallback settingsCallback){
        this.settingsCallback = settingsCallback;
    }

    public void setListChangeCallback(ListChangeCallback listCangeCallback){
        this.listChangeCallback = listCangeCallback;
    }

    /**
     * Ask the User for conirmatoin of deleting the Notify or List
     * @param list Object is a List - can be a Notify ore a List
     * @param isList determine if it is a List or a Notify
     */
    public void DialogConfirm(final List list, final boolean isList){
        DialogConfirm(list, isList, false);
    }

    /**
     * Ask the User for conirmatoin of deleting the Notify or List
     * @param list Object is a List - can be a Notify ore a List
     * @param isList determine if it is a List or a Notify
     * @param fromOverview not used
     */
    public void DialogConfirm(final List list, final boolean isList, boolean fromOverview) {
        // The layout carries its own buttons, so the builder adds none and each listener below has
        // to dismiss the dialog itself.
        View dialogView = this.inflater.inflate(R.layout.dialog_confirm, null);
        dialogView.findViewById(R.id.background_color).setBackgroundColor(Theme.getColor(this.context));
        TextView question = (TextView)dialogView.findViewById(R.id.dialog_confirm_question);
        // When isList is false, the question keeps the text set in the layout; only the list case
        // replaces it.
        if(isList){
            question.setText(this.context.getString(R.string.dialog_confirm_question_list));
        }
        TextView text = (TextView)dialogView.findViewById(R.id.dialog_confirm_notify);
        text.setText(list.getName());
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        // Not cancelable, so back presses and outside taps leave it open and only the two layout
        // buttons close it.
        builder.setView(dialogView).setCancelable(false);
        final AlertDialog dialog = builder.create();
        View btnNeg = dialogView.findViewById(R.id.negativeButton);
        View btnPos = dialogView.findViewById(R.id.positiveButton);
        ((TextView)btnNeg).setTextColor(Theme.getColor(this.context));
        ((TextView)btnPos).setTextColor(Theme.getColor(this.context));
        btnNeg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnPos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isList) {
                    // Order matters for a deleted list. The start list and the current list are
                    // first moved to the first other stored list, so the widget update below can
                    // read the new current list id. With no other list stored, both stay as they
                    // are.
                    dialog.dismiss();
                    List other = List.toList(List.db(context).where("id", "!=", list.getId()).first(), context);
                    if(other != null && (list.getId() + "").equals(Setting.get("start_list_id", context)))
                        Setting.set("start_list_id", other.getId() + "", context);
                    if(other != null && list.getId() == List.getCurrentListId(context))
                        List.setCurrenListId(other.getId(), context);
                    // The deleted list's reminders are removed before its entries.
                    Reminder.db(context).where("list_id", list.getId()).delete();
                    // Widgets that showed the deleted list are pointed at the current list id,
                    // which was already moved above; they are not removed.
                    DB.open(context).table("widgets")
                            .where("list_id", list.getId())
                            .update(DB.column("list_id", List.getCurrentListId(context)));
                    Notify.db(context).where("list_id", list.getId()).delete();
                    // The status-bar notification for this list id is refreshed after its entries
                    // are gone, so it is cancelled while its notification row still names it.
                    NotifyManager.updateNotification(list.getId(), context);
                    DB.open(context).table("notifications")
                            .where("list_id", list.getId())
                            .delete();
                    // The list row goes last, after every row that names its id has been deleted
                    // or pointed elsewhere.
                    list.delete();
                    if(listUpdateService != null)
                        listUpdateService.updateLists();
                    WidgetProvider.updateWidget(context);
                } else {
                    dialog.dismiss();
                    Notify.db(context).where("list_id", list.getId()).delete();
                    if(listUpdateService != null)
                        listUpdateService.updateLists();
                    // Runs after the delete, so the notification for this list id is rebuilt with
                    // no entries left.
                    NotifyManager.updateNotification(list.getId(), context);
                    WidgetProvider.updateWidget(context);
                }
            }
        });
        dialog.show();
    }

    /**
     * Create a Dialog for define a new List
     */
    public void DialogNewList(){
        View view = inflater.inflate(R.layout.dialog_new_list, null);
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        view.findViewById(R.id.background_color).setBackgroundColor(Theme.getColor(context));
        final TextInputLayout textInputLayout = (TextInputLayout)view.findViewById(R.id.textInput_list);
        final EditText et = (EditText)view.findViewById(R.id.et_list);
        // The error area starts hidden and is turned on only while a message is shown.
        textInputLayout.setErrorEnabled(false);
        dialog.setView(view)
            .setNegativeButton(context.getString(R.string.cancel_big), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    textInputLayout.setError(null);
                    textInputLayout.setErrorEnabled(false);
                    dialogInterface.dismiss();
                }
            })
            .setPositiveButton(context.getString(R.string.ok), null);
        final AlertDialog d = dialog.create();
        d.show();
        // The button gets its own listener, so a refused name keeps the dialog open with its error.
        d.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The name is trimmed before every check and before it is saved, so "  Work "
                    // is tested and stored as "Work".
                    String name = et.getText().toString().trim();
                    boolean inList = false;
                    // Exact match on the trimmed name; any row found means the name is taken.
                    Cursor list = List.db(context).where("listname", name).get();
                    if(list != null && list.getCount()>0){
                        inList = true;
                    }
                    list.close();
                    // The same variable now holds a cursor over all lists, used for the limit
                    // check and closed at the end of the handler in every branch.
                    list = List.db(context).get();
                    // The checks run in order: empty, duplicate, limit. The first one that fails
                    // sets its error and leaves the dialog open. For example, with 99 lists
                    // stored, a new unique name still fails the third check.
                    if(name.equals("")) {
                        textInputLayout.setErrorEnabled(true);
                        textInputLayout.setError(context.getString(R.string.dialog_new_list_noname));
                    } else if(inList){
                        textInputLayout.setErrorEnabled(true);
                        textInputLayout.setError(context.getString(R.string.dialog_new_list_matches));
                    } else if(list.getCount() >= 99){
                        textInputLayout.setErrorEnabled(true);
                        textInputLayout.setError(context.getString(R.string.dialog_new_list_full));
                    } else {
                        // save() returns the new row id, which becomes the current list before the
                        // callback switches the view to the new list.
                        List l = new List(context, name);
                        long id = l.save();
                        List.setCurrenListId(id, context);
                        if(listChangeCallback != null) {
                            listChangeCallback.updateLists();
                            listChangeCallback.changeList(l);
                        }
                        // The error is cleared before the dialog closes, so nothing stale remains
                        // in the layout.
                        textInputLayout.setError(null);
                        textInputLayout.setErrorEnabled(false);
                        d.dismiss();
                    }
                    list.close();
                }
            });
    }

    /**
     * Create a Dialog to edit a exists List
     * @param listName List Name
     * @param listId List ID
     */
    public void DialogEditList(final String listName, final long listId){
        View view = inflater.inflate(R.layout.dialog_new_list, null);
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        view.findViewById(R.id.background_color).setBackgroundColor(Theme.getColor(context));
        final TextInputLayout textInputLayout = (TextInputLayout)view.findViewById(R.id.textInput_list);
        TextView title = (TextView)view.findViewById(R.id.dialog_heading);
        title.setText(context.getString(R.string.edit_list));
        final EditText et = (EditText)view.findViewById(R.id.et_list);
        et.setText(listName);
        // Places the cursor after the last character of the prefilled name.
        et.setSelection(listName.length());
        textInputLayout.setErrorEnabled(false);

        dialog.setView(view)
            .setNegativeButton(context.getString(R.string.cancel_big), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    textInputLayout.setError(null);
                    textInputLayout.setErrorEnabled(false);
                    dialogInterface.dismiss();
                }
            })
            .setPositiveButton(context.getString(R.string.ok), null);
        final AlertDialog d = dialog.create();
        d.show();
        // The button gets its own listener, so a refused name keeps the dialog open with its error.
        d.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String name = et.getText().toString().trim();
                    boolean inList = false;
                    Cursor list = List.db(context).where("listname", name).get();
                    // A match is not counted as a duplicate when the typed name equals the
                    // original. Saving "Work" unchanged as "Work" passes this check.
                    if(list != null && list.getCount() > 0 && !name.equals(listName)){
                        inList = true;
                    }
                    list.close();
                    list = List.db(context).get();
                    if(name.equals("")) {
                        textInputLayout.setErrorEnabled(true);
                        textInputLayout.setError(context.getString(R.string.dialog_new_list_noname));
                    } else if(inList){
                        textInputLayout.setErrorEnabled(true);
                        textInputLayout.setError(context.getString(R.string.dialog_new_list_matches));
                    } else if(list.getCount() >= 99){
                        textInputLayout.setErrorEnabled(true);
                        textInputLayout.setError(context.getString(R.string.dialog_new_list_full));
                    } else {
                        // The list is reloaded by listId, not by listName, and that row is renamed
                        // and updated.
                        List l = List.toList(List.db(context).where("id", listId).first(), context);
                        l.setName(name);
                        l.update();
                        // The status-bar notification for this list id is rebuilt after the
                        // rename.
                        NotifyManager.updateNotification(l.getId(), context);
                        if(listUpdateService != null)
                            listUpdateService.updateLists();
                        textInputLayout.setError(null);
                        textInputLayout.setErrorEnabled(false);
                        d.dismiss();
                    }
                    list.close();
                }
            });
    }

    /**
     * @param deleteMode Wheter use the Dialog to delete List dialogue (set to true) or to change the start List (set to false)
     * @param mode if deleteMode is false, the param is important
     *                   use "start" to change the start List
     */
    public void DialogList(final boolean deleteMode, final String mode){
        // Every stored list is loaded once, and a tapped row's position indexes into this array.
        final ArrayList<List> lists = List.toArray(List.db(context).get(), context);
        // With one list or none, only a toast appears and no dialog opens, in delete mode and in
        // start mode alike; so the last remaining list is never offered for deletion.
        if(lists.size() <= 1){
            Toast.makeText(context, context.getString(R.string.list_error_delete), Toast.LENGTH_LONG).show();
        } else {
            ArrayList<String> listNames = new ArrayList<>();
            for (int i = 0; i < lists.size(); i++){
                listNames.add(lists.get(i).getName());
            }
            // Names are added in the same order as lists, so row i in the view is lists.get(i).
            ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, listNames);
            final Dialog d = new Dialog(context);
            d.requestWindowFeature(Window.FEATURE_NO_TITLE);
            d.setContentView(R.layout.dialog_delete_list);
            d.findViewById(R.id.background_color).setBackgroundColor(Theme.getColor(context));
            // The overview and last-list choices are shown and wired only in start mode.
            if(!deleteMode && mode.equals("start")) {
                d.findViewById(R.id.extra_lists).setVisibility(View.VISIBLE);
                d.findViewById(R.id.overview).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The two start flags are written as a pair so only one is "1"; picking a
                        // concrete list further down sets both to "0".
                        Setting.set("start_list_is_overview", "1", context);
                        Setting.set("start_list_is_last_list", "0", context);
                        settingsCallback.updateList();
                        d.dismiss();
                    }
                });

                d.findViewById(R.id.last_list).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Setting.set("start_list_is_last_list", "1", context);
                        Setting.set("start_list_is_overview", "0", context);
                        settingsCallback.updateList();
                        d.dismiss();
                    }
                });

            }
            ListView l = (ListView)d.findViewById(R.id.listview);
            // The delete icon is hidden whenever the dialog is not in delete mode.
            if(!deleteMode)
                d.findViewById(R.id.dialog_delete_icon).setVisibility(View.GONE);
            l.setAdapter(adapter);
            l.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // The picker closes first. In delete mode a second dialog, the list
                    // confirmation, opens for the tapped list.
                    d.dismiss();
                    if(deleteMode) {
                        DialogConfirm(lists.get(i), true);
                    } else {
                        // Outside delete mode only "start" acts; any other mode string just closes
                        // the dialog.
                        if(mode.equals("start")) {
                            List list = lists.get(i);
                            Setting.set("start_list_id", list.getId() + "", context);
                            Setting.set("start_list_is_last_list", "0", context);
                            Setting.set("start_list_is_overview", "0", context);
                            settingsCallback.updateList();
                        }
                    }
                }
            });
            RelativeLayout btnPos = (RelativeLayout)d.findViewById(R.id.positive_button);
            btnPos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // This button only closes the dialog; choices are applied by the row taps
                    // above.
                    d.dismiss();
                }
            });
            d.show();
        }
    }

    /**
     * Create a Dialog if the Notify shoult moved or copied to other List
     * @param mode Choose MODE_MOVE to move the notify, choose MODE_COPY to copy it
     * @param notify the notify object
     */
    public void DialogCopyMove(final int mode, final Notify notify){
        // Unlike DialogList there is no minimum count, and every stored list is offered, the
        // entry's own list among them.
        final ArrayList<List> lists = List.toArray(List.db(context).get(), context);
        ArrayList<String> listNames = new ArrayList<>();
        for (int i = 0; i < lists.size(); i++){
            listNames.add(lists.get(i).getName());
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, listNames);
        final Dialog d = new Dialog(context);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.dialog_delete_list);
        d.findViewById(R.id.background_color).setBackgroundColor(Theme.getColor(context));
        final ListView l = (ListView)d.findViewById(R.id.listview);
        // Context.getDrawable exists from API 21 on; older versions load the icon through
        // Resources.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            ((ImageView)d.findViewById(R.id.dialog_delete_icon)).setImageDrawable(context.getDrawable(mode == MODE_MOVE ? R.drawable.ic_action_cut : R.drawable.ic_action_copy));
        else
            ((ImageView)d.findViewById(R.id.dialog_delete_icon)).setImageDrawable(context.getResources().getDrawable(mode == MODE_MOVE ? R.drawable.ic_action_cut : R.drawable.ic_action_copy));

        ((TextView)d.findViewById(R.id.title)).setText(context.getString(mode == MODE_MOVE ? R.string.dialog_edit_move : R.string.dialog_edit_copy));
        l.setAdapter(adapter);
        l.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Only MODE_MOVE and MODE_COPY act. Any other value leaves taps on the list without
                // effect.
                if(mode == MODE_MOVE){
                    List list = lists.get(i);
                    // If the target list already holds an entry with the same title, a toast
                    // refuses the action and the dialog stays open for another pick.
                    Cursor exists = Notify.db(context).where("list_id", list.getId()).where("title", notify.getTitle()).first();
                    if(exists.getCount() > 0){
                        Toast.makeText(context, context.getString(R.string.dialog_edit_already_exists), Toast.LENGTH_LONG).show();
                    } else {
                        // The old list id is kept so the notifications of both the source list and
                        // the target list can be rebuilt.
                        long before = notify.getListId();
                        notify.setListId(list.getId());
                        notify.update();

                        // Status-bar notifications are refreshed only when the entry is checked.
                        if(notify.isChecked()){
                            NotifyManager.updateNotification(before, context);
                            NotifyManager.updateNotification(notify.getListId(), context);
                        }

                        // A reminder follows its entry to the new list, and the reminder schedule
                        // is then refreshed.
                        Reminder reminder = notify.getReminder();
                        if(reminder != null) {
                            reminder.setListId(notify.getListId());
                            reminder.update();
                            ReminderManager.update(context);
                        }
                        // The target becomes the current list and the callback selects it, so the
                        // view shows where the entry went.
                        List.setCurrenListId(list.getId(), context);
                        if(listChangeCallback != null) {
                            listChangeCallback.updateLists();
                            listChangeCallback.setListSelection(list);
                        }
                        WidgetProvider.updateWidget(context);
                        d.dismiss();
                    }
                    exists.close();
                } else if(mode == MODE_COPY){
                    List list = lists.get(i);
                    Cursor exists = Notify.db(context).where("list_id", list.getId()).where("title", notify.getTitle()).first();
                    if(exists.getCount() > 0){
                        Toast.makeText(context, context.getString(R.string.dialog_edit_already_exists), Toast.LENGTH_LONG).show();
                    } else {
                        // The reminder is read from the original entry before the copy is saved.
                        Reminder rem = notify.getReminder();
                        // The copy keeps the title, the description and the checked and important
                        // flags, under the target list's id.
                        Notify n = new Notify(context, list.getId(), notify.getTitle(), notify.getDescription(), notify.isChecked(), notify.isImportant());

                        long notifyId = n.save();
                        if(rem != null) {
                            // The reminder object read from the original is given the new entry's
                            // id and list and marked not issued before save().
                            rem.setNotifyId(notifyId);
                            rem.setListId(n.getListId());
                            rem.setIssued(false);
                            rem.save();
                            ReminderManager.update(context);
                        }

                        if(n.isChecked()) {
                            NotifyManager.updateNotification(n.getListId(), context);
                        }
                        List.setCurrenListId(list.getId(), context);
                        if(listChangeCallback != null) {
                            listChangeCallback.updateLists();
                            listChangeCallback.setListSelection(list);
                        }
                        WidgetProvider.updateWidget(context);
                        d.dismiss();
                    }
                    exists.close();
                }
            }
        });
        RelativeLayout btnPos = (RelativeLayout)d.findViewById(R.id.positive_button);
        btnPos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                d.dismiss();
            }
        });
        d.show();
    }

    /**
     * Dialog to choose the sort of the Notifys and the details of the Notify
     */
    public void showNotifysSortDialog(){
        final View view = inflater.inflate(R.layout.sort_dialog, null);
        final Spinner sp = (Spinner)view.findViewById(R.id.spinner);
        // The stored sort value has to be an integer string, since Integer.parseInt throws
        // otherwise; it becomes the spinner position.
        sp.setSelection(Integer.parseInt(Setting.get("notify_sort", context)));
        final CheckBox details = (CheckBox)view.findViewById(R.id.cb_show_details);
        final CheckBox links   = (CheckBox)view.findViewById(R.id.cb_show_links);
        // Only "1" reads as checked; any other stored value leaves the box unchecked.
        details.setChecked(Setting.get("notify_show_details", context).equals("1"));
        links.setChecked(Setting.get("show_links_in_notify", context).equals("1"));
        AlertDialog.Builder b = new AlertDialog.Builder(context);
        b.setView(view);
        final AlertDialog dialog = b.create();
        // A Spinner normally reports its selection once it is laid out, so opening the popup can
        // run this handler with the stored value.
        sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Each control saves at once; the popup has no OK button, and a change takes
                // effect before it closes.
                Setting.set("notify_sort", i + "", context);
                if(activityInterface != null) {
                    activityInterface.invalidateOptionsMenu();
                    activityInterface.updateNotifyList();
                }
                NotifyManager.updateAllNotifications(context);
                WidgetProvider.updateWidget(context);
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                // Closes the popup when the spinner reports no selection.
                dialog.dismiss();
            }
        });
        details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Setting.set("notify_show_details", details.isChecked() ? "1" : "0", context);
                if(activityInterface != null)
                    activityInterface.updateNotifyList();
                WidgetProvider.updateWidget(context);
            }
        });
        links.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The links option refreshes only the in-app list; unlike the details option it
                // does not update the widget.
                Setting.set("show_links_in_notify", links.isChecked() ? "1" : "0", context);
                if(activityInterface != null)
                    activityInterface.updateNotifyList();
            }
        });
        // Not dimmed, anchored to the top-right corner and sized to its content, so it shows as a
        // small popup over the screen.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
        wmlp.gravity = Gravity.RIGHT | Gravity.TOP;
        wmlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.show();
    }

}
