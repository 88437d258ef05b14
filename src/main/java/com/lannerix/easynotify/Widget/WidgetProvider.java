package com.lannerix.easynotify.Widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.RemoteViews;

import com.lannerix.easynotify.Activities.NewItemDialogActivity;
import com.lannerix.easynotify.Database.Tools.DB;
import com.lannerix.easynotify.MainActivity;
import com.lannerix.easynotify.Models.Notify;
import com.lannerix.easynotify.NotifyManager.NotifyManager;
import com.lannerix.easynotify.R;
import com.lannerix.easynotify.Tools.Theme;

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
     * Rebuilds each widget from its widgets row. RemoteViewsHotel builds the same views, so keep
     * both in step.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        //iterate through all widgets
        for (int i = 0; i < appWidgetIds.length; i++) {
            int appWidgetId = appWidgetIds[i];
            long listId;
            String listName = "";

            // get list_id from database
            Cursor cursor = DB.open(context).table("widgets").where("widget_id", appWidgetId).first();
            if(cursor.getCount() > 0) {
                cursor.moveToFirst();

                // Read as int and widened to long, so list IDs must fit in an int.
                listId = cursor.getInt(cursor.getColumnIndex("list_id"));

                cursor.close();
                cursor = DB.open(context).table("lists").where("id", listId).first();

                // get list name
                if(cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    listName = cursor.getString(cursor.getColumnIndex("listname"));
                }
            } else {
                // With no widgets row, the list ID is 0 and the title stays empty.
                listId = 0;
            }
            cursor.close();


            Intent serviceIntent = new Intent(context, WidgetService.class);
            serviceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds[i]);
            // A data URI made from the intent itself keeps each widget's adapter intent distinct,
            // since extras are ignored in comparison.
            serviceIntent.setData(Uri.parse(serviceIntent.toUri(Intent.URI_INTENT_SCHEME)));

            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout);

            // background color
            remoteViews.setInt(R.id.background_color, "setBackgroundColor", Theme.getColor(context));

            // set view from which the widget gets generated
            remoteViews.setRemoteAdapter(R.id.widget_list, serviceIntent);

            // Empty view
            remoteViews.setEmptyView(R.id.widget_list, R.id.empty_view);


            Intent itemIntent = new Intent(context, WidgetProvider.class);
            itemIntent.setAction(WidgetProvider.ITEM_ACTION);
            itemIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds[i]);
            itemIntent.setData(Uri.parse(itemIntent.toUri(Intent.URI_INTENT_SCHEME)));
            serviceIntent.setData(Uri.parse(serviceIntent.toUri(Intent.URI_INTENT_SCHEME)));

            // Request code 0 is shared; the per-widget data URI keeps one template per widget.
            PendingIntent itemPendingIntent = PendingIntent.getBroadcast(context, 0,
                    itemIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setPendingIntentTemplate(R.id.widget_list, itemPendingIntent);

            // "add" button on click-listener
            Intent addIntent = new Intent(context, NewItemDialogActivity.class);
            addIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                    | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            addIntent.putExtra("com.lannerix.easynotify.new_item.list_id", listId);
            addIntent.setData(Uri.parse(addIntent.toUri(Intent.URI_INTENT_SCHEME)));
            PendingIntent addPendingIntent = PendingIntent.getActivity(context, 0, addIntent, 0);
            remoteViews.setOnClickPendingIntent(R.id.add_item, addPendingIntent);

            // "list name" button
            Intent listIntent = new Intent(context, MainActivity.class);
            listIntent.putExtra("com.lannerix.easynotify.MainActivity.START_ACTION", listId);
            listIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            listIntent.setData(Uri.parse(listIntent.toUri(Intent.URI_INTENT_SCHEME)));
            PendingIntent listPendingIntent = PendingIntent.getActivity(context, 0, listIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setOnClickPendingIntent(R.id.list_name, listPendingIntent);

            // set list name
            remoteViews.setTextViewText(R.id.list_name, listName);



            appWidgetManager.updateAppWidget(appWidgetIds[i], remoteViews);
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
