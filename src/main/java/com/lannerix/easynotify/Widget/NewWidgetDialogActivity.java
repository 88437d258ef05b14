/*
 * Configuration dialog shown when a widget is placed. It lists every list by name. Tapping one
 * writes the pairing of widget ID and list ID to the widgets table, then draws the widget. The
 * result starts as cancelled and becomes OK only after a tap while the launching intent has
 * extras. The widgets row is written before the views are built because RemoteViewsHotel reads it
 * to find the list.
 */
package com.lannerix.easynotify.Widget;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lannerix.easynotify.Database.Tools.DB;
import com.lannerix.easynotify.Models.List;
import com.lannerix.easynotify.R;
import com.lannerix.easynotify.Tools.Theme;

import java.util.ArrayList;

public class NewWidgetDialogActivity extends AppCompatActivity {
    /**
     * Kept in the same order as the adapter's strings, so a clicked position indexes straight into
     * it.
     */
    private ArrayList<List> data_lists;
    private int appWidgetId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // set dialog style
        this.setTheme(Theme.getDialogTheme(this));
        // Reuses the delete-list dialog layout, and initialise hides its deletion icon.
        setContentView(R.layout.dialog_delete_list);
        findViewById(R.id.background_color).setBackgroundColor(Theme.getColor(this));

        // default result code
        setResult(RESULT_CANCELED);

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
                // Closes without a choice, so the result stays RESULT_CANCELED.
                finish();
            }
        });
    }

    private void showAppWidget(int list_pos) {

        // get values
        List list = data_lists.get(list_pos);
        // Reset on every tap, and it stays invalid when the launching intent has no extras.
        appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

        // get widget ID from intent
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // Falls back to the invalid ID when the extras lack a widget ID.
            appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);

            Intent resultValue = new Intent(this, WidgetProvider.class);
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            resultValue.putExtra(WidgetProvider.EXTRA_LIST, list.getName());
            // The broadcast goes to WidgetProvider, where this action matches none of its checks,
            // so only the base onReceive runs.
            resultValue.setAction("FROM CONFIGURATION ACTIVITY");

            // Returns OK together with the widget ID, the result the widget host reads from a
            // configuration activity.
            setResult(RESULT_OK, resultValue);
            sendBroadcast(resultValue);

            // add to database
            DB.open(this).table("widgets")
                    .insert(
                            DB.column("widget_id", appWidgetId),
                            DB.column("list_id", list.getId()));


            // update widget
            AppWidgetManager mgr = AppWidgetManager.getInstance(this);
            // Runs after the insert, since getRemoteViews and the row factory find the list
            // through the widgets row for this widget ID.
            mgr.notifyAppWidgetViewDataChanged(appWidgetId, R.id.widget_list);
            mgr.updateAppWidget(appWidgetId, RemoteViewsHotel.getRemoteViews(this, appWidgetId));

            finish();
        }

        // Also reached after a successful configuration, but it logs only when no valid widget ID
        // was read.
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            Log.i("EasyNotify widget: ", "configuration failed");
            finish();
        }
    }

}
