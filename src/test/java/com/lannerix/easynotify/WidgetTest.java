/*
 * Drives the home-screen widget the way a launcher would, with Robolectric's
 * ShadowAppWidgetManager as the host. The provider and configuration activity are found through
 * the manifest, so place must run first to obtain the widget id that configure and the other
 * helpers need. The main test checks that picking a list writes one row for the widget id in the
 * app's widgets table, that the header follows a renamed list after an update broadcast, and that
 * the rows WidgetService's factory builds carry titles, descriptions and checkbox images. It also
 * checks that tapping a row changes the entry and its notification and that a delete broadcast
 * removes the widget's row. The second test checks that backing out of configuration cancels and
 * stores nothing.
 */
package com.lannerix.easynotify;

import static com.lannerix.easynotify.NotificationTest.add;
import static com.lannerix.easynotify.NotificationTest.notifications;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService.RemoteViewsFactory;
import android.widget.TextView;

import com.lannerix.easynotify.Database.Tools.DB;
import com.lannerix.easynotify.Models.List;
import com.lannerix.easynotify.Models.Notify;
import com.lannerix.easynotify.Tools.Setting;
import com.lannerix.easynotify.Widget.WidgetService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;

public class WidgetTest extends AppTest {

    private ShadowAppWidgetManager widgets() {
        // The shadow wraps the one manager for the application context, so widgets created in
        // place are the ones later getViewFor calls return.
        return shadowOf(AppWidgetManager.getInstance(app));
    }

    /** The launcher places a widget of the provider the manifest names. */
    @SuppressWarnings("unchecked")
    private int place() throws Exception {
        Intent update = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(app.getPackageName());
        // Takes the first receiver in the package that answers ACTION_APPWIDGET_UPDATE as the
        // widget provider.
        String provider = app.getPackageManager().queryBroadcastReceivers(update, 0).get(0).activityInfo.name;
        // createWidget makes the provider, calls its onUpdate with the new id and keeps
        // R.layout.widget_layout as the initial view until the provider sends its own.
        return widgets().createWidget((Class<? extends AppWidgetProvider>) Class.forName(provider), R.layout.widget_layout);
    }

    /** The launcher opens the configuration activity the manifest names for a new widget. */
    @SuppressWarnings("unchecked")
    private Activity configure(int id) throws Exception {
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setPackage(app.getPackageName())
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        String activity = app.getPackageManager().queryIntentActivities(intent, 0).get(0).activityInfo.name;
        // The resolved class is also written onto the intent, because buildActivity uses the
        // intent as given and the activity reads its widget id from it.
        return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(activity),
                intent.setClassName(app, activity)).setup().get();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private int widgetRows(int id) {
        // Counts the saved rows for one widget id: 1 after configuring, 0 after a cancel or a
        // delete.
        return DB.open(app).table("widgets").where("widget_id", id).get().getCount();
    }

    private RemoteViewsFactory rows(int id) {
        Intent intent = new Intent(app, WidgetService.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        // The factory comes from the same intent a host would bind with, and onCreate is called
        // before any count or view request as a host does; each call builds a fresh factory, so it
        // reads the current settings.
        RemoteViewsFactory factory = Robolectric.buildService(WidgetService.class, intent).create().get().onGetViewFactory(intent);
        factory.onCreate();
        return factory;
    }

    @Test
    public void widgetShowsTheChosenListAndTicksItsEntries() throws Exception {
        startApp();
        Notify milk = add(app, "Milk", true, null, false);
        add(app, "Bread", false, null, false);
        int id = place();

        Activity config = configure(id);
        ListView lists = (ListView) config.findViewById(R.id.listview);
        // The three lists come from the walkthrough; position 0 is the list with id 1, shown as
        // "Notes".
        assertEquals(3, lists.getAdapter().getCount());
        lists.performItemClick(null, 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(config).getResultCode());
        assertEquals(id, shadowOf(config).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        assertEquals(1, widgetRows(id));
        assertEquals("Notes", text(widgets().getViewFor(id), R.id.list_name));

        // Renaming list 1 and broadcasting an update for only this id checks that the provider
        // rereads the name instead of keeping the one stored at configuration.
        List list = List.toList(List.db(app).where("id", 1).first(), app);
        list.setName("Groceries");
        list.update();
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(app.getPackageName())
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id}));
        ShadowLooper.idleMainLooper();
        View widget = widgets().getViewFor(id);
        assertEquals("Groceries", text(widget, R.id.list_name));

        final RemoteViewsFactory factory = rows(id);
        // Both entries added above show up as rows of the chosen list.
        assertEquals(2, factory.getCount());
        // apply inflates the RemoteViews under a throwaway parent so the texts and the image can
        // be read.
        View row = factory.getViewAt(0).apply(app, new FrameLayout(app));
        assertEquals("Milk", text(row, R.id.notify_title));
        assertEquals("Milk details", text(row, R.id.notify_description));
        // getCreatedFromResId names the drawable resource the checkbox image was made from.
        assertEquals(R.drawable.checkbox_active,
                shadowOf(((ImageView) row.findViewById(R.id.checkbox)).getDrawable()).getCreatedFromResId());
        Setting.set(Setting.NOTIFY_SHOW_DETAILS, "0", app);
        // The factory from before the setting change is kept for the tap below; only this newly
        // built one hides the description.
        row = rows(id).getViewAt(0).apply(app, new FrameLayout(app));
        assertEquals(View.GONE, row.findViewById(R.id.notify_description).getVisibility());

        // The launcher's list shows the factory's rows; a tap sends the template with the row's fill-in.
        ListView entries = (ListView) widget.findViewById(R.id.widget_list);
        // Stands in for the host's list; FLAG_WIDGET_IS_COLLECTION_CHILD makes each row's fill-in
        // intent send the list's pending-intent template when tapped, merged with that row's
        // extras.
        entries.setAdapter(new BaseAdapter() {
            public int getCount() { return factory.getCount(); }
            public Object getItem(int i) { return null; }
            public long getItemId(int i) { return factory.getItemId(i); }
            public View getView(int i, View v, ViewGroup parent) {
                RemoteViews row = factory.getViewAt(i);
                row.addFlags(RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD);
                return row.apply(parent.getContext(), parent);
            }
        });
        // Measuring and laying out the list creates its child views, so getChildAt(0) gives the
        // inflated Milk row to click.
        entries.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        entries.layout(0, 0, 480, 800);
        entries.performItemClick(entries.getChildAt(0), 0, milk.getId());
        ShadowLooper.idleMainLooper();
        // Milk was drawn with checkbox_active, and the tap leaves it unchecked.
        assertFalse(Notify.toNotify(Notify.db(app).where("id", milk.getId()).first(), app).isChecked());
        // The host rebuilds the widget from the views it was last sent, e.g. when the phone turns.
        widgets().reconstructWidgetViewAsIfPhoneWasRotated(id);
        // Rebuilding from the last views sent still shows "Groceries", so the header stays on the
        // renamed list.
        assertEquals("Groceries", text(widgets().getViewFor(id), R.id.list_name));
        Notification n = notifications(app).getAllNotifications().get(0);
        // Only Bread is listed in the first notification's text, behind a " • " prefix.
        assertEquals(" • Bread", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // The delete broadcast is addressed to the provider class; AppWidgetProvider reads one
        // EXTRA_APPWIDGET_ID for deletions and passes it to onDeleted as a one-element array.
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).setComponent(
                new ComponentName(app, widgets().getAppWidgetProviderFor(id).getClass()))
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        ShadowLooper.idleMainLooper();
        assertEquals(0, widgetRows(id));
    }

    @Test
    public void backingOutOfTheConfigurationCancelsTheWidget() throws Exception {
        walkthrough();
        int id = place();
        Activity config = configure(id);
        // Backing out before any list is picked must leave RESULT_CANCELED, which tells the host
        // to drop the widget.
        config.onBackPressed();
        assertTrue(config.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(config).getResultCode());
        assertEquals(0, widgetRows(id));
    }
}
