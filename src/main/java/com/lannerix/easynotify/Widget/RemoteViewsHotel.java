package com.lannerix.easynotify.Widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.widget.RemoteViews;

import com.lannerix.easynotify.Activities.NewItemDialogActivity;
import com.lannerix.easynotify.Database.Tools.DB;
import com.lannerix.easynotify.MainActivity;
import com.lannerix.easynotify.R;
import com.lannerix.easynotify.Tools.Theme;

/**
 * Builds the full views for one widget ID. It mirrors WidgetProvider.onUpdate, so changes must be
 * made in both.
 */
public class RemoteViewsHotel {

    /**
     * @return Returns the widget's RemoteViews
     */
    public static RemoteViews getRemoteViews(Context c, int appWidgetId) {
        long listId;
        String listName = "";

        // get list_id from database
        Cursor cursor = DB.open(c).table("widgets").where("widget_id", appWidgetId).first();
        // With no widgets row, the list ID falls back to 0 and the title stays empty.
        if(cursor.getCount() > 0) {
            cursor.moveToFirst();

            listId = cursor.getInt(cursor.getColumnIndex("list_id"));

            cursor.close();
            // A widgets row whose list no longer exists leaves listName empty.
            cursor = DB.open(c).table("lists").where("id", listId).first();

            // get list name
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                listName = cursor.getString(cursor.getColumnIndex("listname"));
            }
        } else {
            listId = 0;
        }
        cursor.close();


        RemoteViews remoteViews = new RemoteViews(c.getPackageName(), R.layout.widget_layout);

        // set adapter for the list view
        Intent intent = new Intent(c, WidgetService.class);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // The self-encoded data URI makes this adapter intent distinct per widget, since
        // comparison ignores extras.
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));

        // set background color
        remoteViews.setInt(R.id.background_color, "setBackgroundColor", Theme.getColor(c));
        remoteViews.setRemoteAdapter(R.id.widget_list, intent);

        // empty view
        remoteViews.setEmptyView(R.id.widget_list, R.id.empty_view);


        // update the pending intent
        Intent pendingIntent = new Intent(c, WidgetProvider.class);
        pendingIntent.setAction(WidgetProvider.ITEM_ACTION);
        pendingIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        pendingIntent.setData(Uri.parse(pendingIntent.toUri(Intent.URI_INTENT_SCHEME)));
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));

        // FLAG_UPDATE_CURRENT refreshes the extras of an existing PendingIntent that matches this
        // intent.
        PendingIntent pendingIntent1 = PendingIntent.getBroadcast(c, 0,
                pendingIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setPendingIntentTemplate(R.id.widget_list, pendingIntent1);

        // "add" button
        Intent intent2 = new Intent(c, NewItemDialogActivity.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        }
        intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        intent2.putExtra("com.lannerix.easynotify.new_item.list_id", listId);
        intent2.setData(Uri.parse(intent2.toUri(Intent.URI_INTENT_SCHEME)));
        // Flags 0 keep an existing matching PendingIntent as it is; the list ID in the data URI
        // keeps lists apart.
        PendingIntent pendingIntent4 = PendingIntent.getActivity(c, 0, intent2, 0);
        remoteViews.setOnClickPendingIntent(R.id.add_item, pendingIntent4);

        // "list name" button
        Intent intent3 = new Intent(c, MainActivity.class);
        // MainActivity receives the list ID to open, or 0 when the widget has no list.
        intent3.putExtra("com.lannerix.easynotify.MainActivity.START_ACTION", listId);
        intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent3.setData(Uri.parse(intent3.toUri(Intent.URI_INTENT_SCHEME)));
        PendingIntent pendingIntent3 = PendingIntent.getActivity(c, 0, intent3, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.list_name, pendingIntent3);

        // set the listname
        remoteViews.setTextViewText(R.id.list_name, listName);

        return remoteViews;
    }
}
