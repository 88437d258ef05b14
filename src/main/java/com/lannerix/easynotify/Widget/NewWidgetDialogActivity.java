package com.lannerix.easynotify.Widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RemoteViews;

import com.lannerix.easynotify.Activities.NewItemDialogActivity;
import com.lannerix.easynotify.Database.Tools.DB;
import com.lannerix.easynotify.MainActivity;
import com.lannerix.easynotify.Models.List;
import com.lannerix.easynotify.R;
import com.lannerix.easynotify.Tools.Theme;

import java.util.ArrayList;

/**
 * Configuration screen shown when a widget is placed; the user picks which list the widget
 * displays.
 */
public class NewWidgetDialogActivity extends AppCompatActivity {
    private ArrayList<List> data_lists;
    private int appWidgetId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // set dialog style
        this.setTheme(Theme.getDialogTheme(this));
        // Reuses the delete-list dialog layout; its deletion icon is hidden in initialise.
        setContentView(R.layout.dialog_delete_list);
        findViewById(R.id.background_color).setBackgroundColor(Theme.getColor(this));

        // default result code
        setResult(RESULT_CANCELED);

        // The result stays RESULT_CANCELED unless a list is picked, so backing out makes the host
        // drop the new widget.
        initialise();
    }

    private void initialise() {

        // hide deletion-hint
        findViewById(R.id.dialog_delete_icon).setVisibility(View.GONE);

        // load lists
        data_lists = List.toArray(List.db(this).get(), this);
        ArrayList<String> lists = new ArrayList<>();

        // iterate to strings
        for (int i = 0; i < data_lists.size(); i++) {
            // Index i matches data_lists, so a clicked position maps straight back to its List.
            lists.add(i, data_lists.get(i).getName());
        }

        // init listview
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, lists);
        ListView listView = (ListView) findViewById(R.id.listview);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                showAppWidget(position);
            }
        });

        // positive button
        findViewById(R.id.positive_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void showAppWidget(int list_pos) {

        // get values
        List list = data_lists.get(list_pos);
        appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

        // get widget ID from intent
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // Without the extra, the ID stays INVALID_APPWIDGET_ID, which the final check reports.
            appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);

            Intent resultValue = new Intent(this, WidgetProvider.class);
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            resultValue.putExtra(WidgetProvider.EXTRA_LIST, list.getName());
            resultValue.setAction("FROM CONFIGURATION ACTIVITY");

            // RESULT_OK with the widget ID confirms the placement to the host.
            setResult(RESULT_OK, resultValue);
            sendBroadcast(resultValue);

            // add to database
            DB.open(this).table("widgets")
                    .insert(
                            DB.column("widget_id", appWidgetId),
                            DB.column("list_id", list.getId()));


            // update widget
            AppWidgetManager mgr = AppWidgetManager.getInstance(this);
            Intent serviceIntent = new Intent(this, WidgetService.class);
            serviceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            // Encoding the intent into its own data URI makes it differ per widget, because intent
            // comparison ignores extras; otherwise widgets would share one adapter.
            serviceIntent.setData(Uri.parse(serviceIntent.toUri(Intent.URI_INTENT_SCHEME)));


            RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.widget_layout);
            remoteViews.setInt(R.id.background_color, "setBackgroundColor", Theme.getColor(this));

            Intent itemIntent = new Intent(this, WidgetProvider.class);
            // Same string as WidgetProvider.ITEM_ACTION, which onReceive matches.
            itemIntent.setAction("com.lannerix.easynotify.ITEM_ACTION");
            itemIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            itemIntent.setData(Uri.parse(itemIntent.toUri(Intent.URI_INTENT_SCHEME)));
            serviceIntent.setData(Uri.parse(serviceIntent.toUri(Intent.URI_INTENT_SCHEME)));
            remoteViews.setRemoteAdapter(R.id.widget_list, serviceIntent);

            // empty view
            remoteViews.setEmptyView(R.id.widget_list, R.id.empty_view);
            // Request code 0 is shared, so the per-widget data URI is what keeps each widget's
            // click template separate.
            remoteViews.setPendingIntentTemplate(R.id.widget_list, PendingIntent.getBroadcast(this, 0,
                    itemIntent, PendingIntent.FLAG_UPDATE_CURRENT));


            // "add" button
            Intent addIntent = new Intent(this, NewItemDialogActivity.class);
            // Opens the add-item dialog as its own task that stays out of recents.
            addIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                    | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            addIntent.putExtra("com.lannerix.easynotify.new_item.list_id", list.getId());
            // The URI includes the list ID extra, so each list gets its own PendingIntent even
            // with flags 0.
            addIntent.setData(Uri.parse(addIntent.toUri(Intent.URI_INTENT_SCHEME)));
            PendingIntent addPendingIntent = PendingIntent.getActivity(this, 0, addIntent, 0);
            remoteViews.setOnClickPendingIntent(R.id.add_item, addPendingIntent);

            // "list name" button
            Intent listIntent = new Intent(this, MainActivity.class);
            listIntent.putExtra("com.lannerix.easynotify.MainActivity.START_ACTION", list.getId());
            listIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            listIntent.setData(Uri.parse(listIntent.toUri(Intent.URI_INTENT_SCHEME)));
            PendingIntent listPendingIntent = PendingIntent.getActivity(this, 0, listIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setOnClickPendingIntent(R.id.list_name, listPendingIntent);

            // set list name
            remoteViews.setTextViewText(R.id.list_name, list.getName());

            // Notifying before the update makes the factory reload its rows.
            mgr.notifyAppWidgetViewDataChanged(appWidgetId, R.id.widget_list);
            mgr.updateAppWidget(appWidgetId, remoteViews);

            finish();
        }

        // Also reached when extras are null; the activity then closes with the default cancelled
        // result.
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            Log.i("EasyNotify widget: ", "configuration failed");
            finish();
        }
    }

}
