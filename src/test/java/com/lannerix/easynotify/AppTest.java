package com.lannerix.easynotify;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannerix.easynotify.Activities.DonateActivity;
import com.lannerix.easynotify.Activities.SplashActivity;
import com.lannerix.easynotify.Database.Tools.DBhelper;
import com.lannerix.easynotify.NotifyManager.NotifyManager;
import com.lannerix.easynotify.OldVersionMigration.Migrator;
import com.lannerix.easynotify.Tools.Setting;
import com.lannerix.easynotify.Views.Adapter.NotifyListAdapter;
import com.lannerix.easynotify.Views.EditNotifyFragment;
import com.lannerix.easynotify.Views.NavigationDrawer;
import com.lannerix.easynotify.Views.NewNotifyFragment;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.joda.time.DateTimeUtils;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Base of the app's tests. Robolectric gives each test a fresh application, but the app keeps
 * state in static fields (the database helper among them), which are put back to their start
 * values here before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected Application app;

    @Before
    public void resetApp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        DateTimeUtils.setCurrentMillisSystem();
        set(DBhelper.class, "instance", null);
        for (String field : new String[]{"mNotificationManager", "mBuilder", "mBuilderImportant", "inboxStyle"})
            set(NotifyManager.class, field, null);
        set(NotifyManager.class, "notifys", new ArrayList<>());
        MainActivity.hasChanged = false;
        MainActivity.currentViewId = Setting.inList;
        MainActivity.context = null;
        NavigationDrawer.drawerIsOpen = false;
        NewNotifyFragment.nameContent = "";
        NewNotifyFragment.desContent = "";
        NewNotifyFragment.inExit = false;
        EditNotifyFragment.nameContent = null;
        EditNotifyFragment.desContent = null;
        set(NotifyListAdapter.class, "longClickTimestamp", 0L);
        set(NotifyListAdapter.class, "longClickDuration", 0L);
        set(NotifyListAdapter.class, "isInPress", false);
        set(NotifyListAdapter.class, "isLongPress", false);
        set(NotifyListAdapter.class, "isInstantEditable", false);
        set(NotifyListAdapter.class, "showLinks", true);
        set(NotifyListAdapter.class, "showDetails", true);
        set(SplashActivity.class, "isChecked", true);
        set(DonateActivity.class, "helperIsSetup", false);
        set(Migrator.class, "data", null);
    }

    /**
     * A fresh install's first start: MainActivity sends the user to the walkthrough, whose Start
     * button writes the settings and the three starter lists.
     */
    protected void walkthrough() {
        Robolectric.buildActivity(MainActivity.class).create();
        Robolectric.buildActivity(SplashActivity.class).setup().get().startMain(null);
    }

    /**
     * The list screen, as it opens once the walkthrough has run.
     */
    protected MainActivity startApp() {
        walkthrough();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * The first view of the given class below root that shows exactly this text.
     */
    protected static <T extends TextView> T findByText(View root, Class<T> type, String text) {
        if (type.isInstance(root) && text.equals(((TextView) root).getText().toString()))
            return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = findByText(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    private static void set(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
