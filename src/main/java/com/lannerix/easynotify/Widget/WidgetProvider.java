package com.lannerix.easynotify.Widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.lannerix.easynotify.Database.Tools.DB;
import com.lannerix.easynotify.Models.Notify;
import com.lannerix.easynotify.NotifyManager.NotifyManager;
import com.lannerix.easynotify.R;

/** This is the primary widget provider,
 * it will be called every time the widget gets updated which will result into using other classes to get the proper
 * RemoteViews for the widget
 */
public class WidgetProvider extends AppWidgetProvider {
    /**
     * Action of the item-click template; the fill-in intent from ListRemoteViewsFactory adds
     * EXTRA_ITEM_ID.
     */
    public static final String ITEM_ACTION = "com.lannerix.easynotify.ITEM_ACTION";
    public static final String EXTRA_ITEM_ID = "com.lannerix.easynotify.EXTRA_ITEM_ID";
    /**
     * Set by NewWidgetDialogActivity on its result intent; not read in this class.
     */
    public static final String EXTRA_LIST = "com.lannerix.easynotify.EXTRA_LIST";

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);

        // remove widget from database
        for (int i = 0; i < appWidgetIds.length; i++){
            // Drops the list mapping of each removed widget.
            DB.open(context).table("widgets").where("widget_id", appWidgetIds[i]).delete();
        }
    }

    @Override
    public void onDisabled(Context context) {
        // Called when the last widget instance is removed, so the whole widgets table can be
        // cleared.
        super.onDisabled(context);

        // remove all widgets from database
        DB.open(context).table("widgets").delete();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        AppWidgetManager mgr = AppWidgetManager.getInstance(context);
        // Broadcasts that carry no widget ID get INVALID_APPWIDGET_ID.
        int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);

        // a notify item got clicked/ updated
        if (intent.getAction().equals(ITEM_ACTION)) {
            // 0 when the extra is absent. If no notify is found, nothing is toggled, but the
            // widget still refreshes.
            long notifyId = intent.getLongExtra(EXTRA_ITEM_ID, 0);

            // get the notify that got clicked
            Notify notify = Notify.toNotify(Notify.db(context).where("id", notifyId).first(), context);

            if (notify != null) {

                // Toggle and persist first, so the status notification and the reloaded widget
                // rows show the new state.
                notify.setChecked(!notify.isChecked());
                notify.update();

                // Update notification
                NotifyManager.updateNotification(notify.getListId(), context);
            }

            // update widget with notifyDataChanged
            mgr.notifyAppWidgetViewDataChanged(appWidgetId, R.id.widget_list);

            // update the RemoteViews
            mgr.updateAppWidget(appWidgetId, RemoteViewsHotel.getRemoteViews(context, appWidgetId));



            // fix for infinite loading-symbol
        } else if (intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED)) {
            // Option changes and Samsung's own resize broadcast rebuild every widget of this
            // provider, not only the resized one.
            updateWidget(context);
        } else if (intent.getAction().equals("com.sec.android.appwidget.action.APPWIDGET_RESIZE")) {
            updateWidget(context);
        }
        // Runs for every action, so standard broadcasts still reach onUpdate, onDeleted and
        // onDisabled.
        super.onReceive(context, intent);
    }

    /**
     * Rebuilds each widget from its widgets row.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        //iterate through all widgets
        for (int i = 0; i < appWidgetIds.length; i++) {
            appWidgetManager.updateAppWidget(appWidgetIds[i], RemoteViewsHotel.getRemoteViews(context, appWidgetIds[i]));
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    /**
     * Refreshes all widgets, e.g. after the user resized a widget (also on Samsung devices)
     */
    public static void updateWidget(Context context) {
        AppWidgetManager mgr = AppWidgetManager.getInstance(context);
        ComponentName componentName = new ComponentName(context.getPackageName(), WidgetProvider.class.getName());
        // Empty when no widget of this provider is placed, and then nothing happens.
        int[] appWidgetIds = mgr.getAppWidgetIds(componentName);

        for (int i = 0; i < appWidgetIds.length; i++) {
            mgr.notifyAppWidgetViewDataChanged(appWidgetIds[i], R.id.list_name);
            mgr.notifyAppWidgetViewDataChanged(appWidgetIds[i], R.id.widget_list);
            // Replaces the whole view tree rather than applying a partial update.
            mgr.updateAppWidget(appWidgetIds[i], RemoteViewsHotel.getRemoteViews(context, appWidgetIds[i]));
        }
    }
}
