/*
 * Supplies the rows for one widget's list. On creation it finds the list the widget was set up
 * with in the widgets table, loads that list's sorted items and reads the details setting.
 * getCount reloads the items from the database on every call, so the positions passed to getViewAt
 * and getItemId refer to the latest load. Each row gets a fill-in intent carrying its item ID,
 * which merges with the click template that RemoteViewsHotel sets on the list.
 */
package com.lannerix.easynotify.Widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.lannerix.easynotify.Database.Tools.DB;
import com.lannerix.easynotify.Models.Notify;
import com.lannerix.easynotify.R;
import com.lannerix.easynotify.Tools.Setting;

import java.util.ArrayList;

/** This is the backend that supplies the widget with the individual data */
class ListRemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory{

    private Context context;
    private int appWidgetId;
    /**
     * Stays 0 when the widget has no widgets row, and getCount then queries with 0.
     */
    private long listId;
    private ArrayList<Notify> notifys;
    /**
     * onCreate overwrites this from the notify_show_details setting, where only the value "1"
     * turns it on.
     */
    private boolean showDetails = true;



    public ListRemoteViewsFactory(Context context, Intent intent) {
        this.context = context;
        // Falls back to 0 when the intent carries no widget ID.
        appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
    }

    @Override
    public void onCreate() {
        Cursor cursor = DB.open(context).table("widgets").where("widget_id", appWidgetId).first();

        // With no widgets row, the list starts empty and listId keeps its default.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            listId = cursor.getInt(cursor.getColumnIndex("list_id"));

            // Populate array
            notifys = Notify.toArray(Notify.getSorted(context, listId), context);

        } else {
            notifys = new ArrayList<>();
        }
        cursor.close();

        // show notify details ?
        showDetails = Setting.get("notify_show_details", context).equals("1");
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public int getCount() {

        // Recreate the array so that changes show up
        notifys = Notify.toArray(Notify.getSorted(context, listId), context);

        // return the count
        return notifys.size();
    }

    @Override
    public RemoteViews getViewAt(int position) {
        // Counts from 0 into the list loaded by the most recent getCount.
        Notify notify = notifys.get(position);

        // set the values
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_list_item);
        remoteViews.setTextViewText(R.id.notify_title, notify.getTitle());
        // The description is set to GONE rather than just hidden when it is empty or the details
        // setting is off, so the row shrinks to its title.
        if (!notify.getDescription().equals("") && showDetails) {
            remoteViews.setViewVisibility(R.id.notify_description, View.VISIBLE);
            remoteViews.setTextViewText(R.id.notify_description, notify.getDescription());
        } else {
            remoteViews.setViewVisibility(R.id.notify_description, View.GONE);
        }

        // remove edit-text border
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The shadow view is removed only on API 21 and above.
            remoteViews.setViewVisibility(R.id.shadow, View.GONE);
        }


        // set checkbox drawable
        if (notify.isChecked()) {
            remoteViews.setImageViewResource(R.id.checkbox, R.drawable.checkbox_active);
        } else {
            remoteViews.setImageViewResource(R.id.checkbox, R.drawable.checkbox_inactive);
        }

        // set important
        if (notify.isImportant()) {
            // Important items get the darker of the two greys and the important icon, and others
            // get the lighter grey and no icon.
            remoteViews.setTextColor(R.id.notify_title, 0xFF333333);
            remoteViews.setViewVisibility(R.id.img_important, View.VISIBLE);
        } else {
            remoteViews.setTextColor(R.id.notify_title, 0xFF6D6D6D);
            remoteViews.setViewVisibility(R.id.img_important, View.GONE);
        }


        // fill onclick-event
        Bundle bundle = new Bundle();
        bundle.putLong(WidgetProvider.EXTRA_ITEM_ID, notify.getId());
        Intent fillInIntent = new Intent();
        fillInIntent.putExtras(bundle);
        // On a tap, this intent merges into the ITEM_ACTION template from RemoteViewsHotel, so
        // WidgetProvider receives this row's item ID and flips its checked state.
        remoteViews.setOnClickFillInIntent(R.id.notify_item, fillInIntent);

        return remoteViews;
    }

    // Interface methods with simple implementations
    @Override public RemoteViews getLoadingView() { return null; }
    @Override public int getViewTypeCount() { return 1; }
    /**
     * These are the items' database IDs, which is why hasStableIds returns true.
     */
    @Override public long getItemId(int i) { return notifys.get(i).getId(); }
    @Override public boolean hasStableIds() { return true; }

    /**
     * Does nothing, because getCount already reloads the data.
     */
    @Override
    public void onDataSetChanged() {

    }
}
