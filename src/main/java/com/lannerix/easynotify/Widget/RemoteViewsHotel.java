/*
 * Builds the complete views for one widget from its ID. It finds the configured list through the
 * widgets row and the list's name through the lists table. It then wires up the row adapter, the
 * row-click template, the add button and the title button. With no widgets row the list ID is 0
 * and the title stays empty. Each intent gets its own URI data so that intents for different
 * widgets compare as different and do not share an adapter or PendingIntent.
 */
package com.lannerix.easynotify.Widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.RemoteViews;

import com.lannerix.easynotify.Activities.NewItemDialogActivity;
import com.lannerix.easynotify.Database.Tools.DB;
import com.lannerix.easynotify.MainActivity;
import com.lannerix.easynotify.R;
import com.lannerix.easynotify.Tools.Theme;

/**
 * Builds the full views for one widget ID; WidgetProvider and NewWidgetDialogActivity take every
 * widget's views from here.
 */
public class RemoteViewsHotel {

    /**
     * @return Returns the widget's RemoteViews
     */
    public static RemoteViews getRemoteViews(Context c, int appWidgetId) {
        long listId;
        // Stays empty if either lookup finds no row.
        String listName = "";

        // get list_id from database
        Cursor cursor = DB.open(c).table("widgets").where("widget_id", appWidgetId).first();
        if(cursor.getCount() > 0) {
            cursor.moveToFirst();

            listId = cursor.getInt(cursor.getColumnIndex("list_id"));

            cursor.close();
            // The first cursor is closed before being replaced, and whichever cursor is open at
            // the end is closed below.
            cursor = DB.open(c).table("lists").where("id", listId).first();

            // get list name
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                listName = cursor.getString(cursor.getColumnIndex("listname"));
            }
        } else {
            // An unconfigured widget passes list ID 0 to both the add button and the title button.
            listId = 0;
        }
        cursor.close();


        RemoteViews remoteViews = new RemoteViews(c.getPackageName(), R.layout.widget_layout);

        // set adapter for the list view
        Intent serviceIntent = new Intent(c, WidgetService.class);
        serviceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // Intent comparison ignores extras, so writing the whole intent, widget ID included, into
        // its data keeps a separate adapter for each widget.
        serviceIntent.setData(Uri.parse(serviceIntent.toUri(Intent.URI_INTENT_SCHEME)));

        // set background color
        remoteViews.setInt(R.id.background_color, "setBackgroundColor", Theme.getColor(c));
        // WidgetService hands this intent to ListRemoteViewsFactory, which reads the widget ID
        // from it.
        remoteViews.setRemoteAdapter(R.id.widget_list, serviceIntent);

        // empty view
        remoteViews.setEmptyView(R.id.widget_list, R.id.empty_view);


        // update the pending intent
        Intent itemIntent = new Intent(c, WidgetProvider.class);
        // Row taps reach WidgetProvider with this action and widget ID, and each row's fill-in
        // intent adds its item ID.
        itemIntent.setAction(WidgetProvider.ITEM_ACTION);
        itemIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        itemIntent.setData(Uri.parse(itemIntent.toUri(Intent.URI_INTENT_SCHEME)));
        serviceIntent.setData(Uri.parse(serviceIntent.toUri(Intent.URI_INTENT_SCHEME)));

        // Request code 0 is shared by all widgets, but the distinct data keeps one PendingIntent
        // per widget, and FLAG_UPDATE_CURRENT refreshes its extras.
        PendingIntent itemPendingIntent = PendingIntent.getBroadcast(c, 0,
                itemIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setPendingIntentTemplate(R.id.widget_list, itemPendingIntent);

        // "add" button
        Intent addIntent = new Intent(c, NewItemDialogActivity.class);
        // Opens the new-item dialog as a separate task on each tap and keeps it out of the recents
        // screen.
        addIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        // Tells the dialog which list a new item goes into.
        addIntent.putExtra("com.lannerix.easynotify.new_item.list_id", listId);
        addIntent.setData(Uri.parse(addIntent.toUri(Intent.URI_INTENT_SCHEME)));
        PendingIntent addPendingIntent = PendingIntent.getActivity(c, 0, addIntent, 0);
        remoteViews.setOnClickPendingIntent(R.id.add_item, addPendingIntent);

        // "list name" button
        Intent listIntent = new Intent(c, MainActivity.class);
        // MainActivity receives this widget's list ID under this extra key.
        listIntent.putExtra("com.lannerix.easynotify.MainActivity.START_ACTION", listId);
        listIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        listIntent.setData(Uri.parse(listIntent.toUri(Intent.URI_INTENT_SCHEME)));
        PendingIntent listPendingIntent = PendingIntent.getActivity(c, 0, listIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.list_name, listPendingIntent);

        // set the listname
        remoteViews.setTextViewText(R.id.list_name, listName);

        return remoteViews;
    }
}
