/*
 * Follows a first launch from the launcher entry the manifest declares, building each next
 * activity by hand from the intent the previous one recorded, since Robolectric only records
 * started activities and does not run them. A fresh install is expected to pass from MainActivity
 * to SplashActivity and back, with the walkthrough storing the setup flag and three lists.
 * Settings and the database persist across every activity built in the test, so a later
 * MainActivity launch stays open and shows its empty state. The test ends by checking that a
 * stored database version above DATABASE_VERSION still opens with the same lists.
 */
package com.lannerix.easynotify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;
import android.widget.ListView;

import com.lannerix.easynotify.Activities.SplashActivity;
import com.lannerix.easynotify.Database.Tools.DBhelper;
import com.lannerix.easynotify.Models.List;
import com.lannerix.easynotify.Tools.Setting;
import com.lannerix.easynotify.Views.NoNotifyFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

public class StartUpTest extends AppTest {

    @Test
    public void freshInstallRunsWalkthroughThenOpensTheFirstList() throws Exception {
        // Resolving the launcher through the package manager checks the manifest's launcher
        // declaration instead of assuming which activity it is.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher =
                (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());

        // MainActivity finishes in onCreate on a fresh install, so Android takes it no further.
        Activity first = Robolectric.buildActivity(launcher, launch).create().get();
        assertTrue(first.isFinishing());
        // getNextStartedActivity hands back the intent the finished activity tried to start, which
        // is the only way to see where it sent the user.
        Intent toSplash = shadowOf(first).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), toSplash.getComponent().getClassName());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, toSplash).setup().get();
        ViewPager pager = (ViewPager) splash.findViewById(R.id.container);
        // Jumps straight to page index 4; idling the main looper lets the work posted by the page
        // change run before the "Start" button is looked up there.
        pager.setCurrentItem(4);
        ShadowLooper.idleMainLooper();
        findByText(pager, Button.class, "Start").performClick();

        // Settings are read back as strings, so the done flag compares against "1".
        assertEquals("1", Setting.get(Setting.IS_INITED, splash));
        assertEquals(3, List.toArray(List.db(splash).get(), splash).size());
        Intent toMain = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());

        AppCompatActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        assertEquals(app.getString(R.string.recent_notifys), main.getSupportActionBar().getTitle());
        ListView navList = (ListView) main.findViewById(R.id.navList);
        // The drawer has one entry more than the three lists the walkthrough created.
        assertEquals(1 + 3, navList.getAdapter().getCount());

        // With the setup flag stored, the same launch intent now keeps MainActivity open; with no
        // entries yet its container holds NoNotifyFragment.
        MainActivity again = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        assertFalse(again.isFinishing());
        assertEquals(NoNotifyFragment.class,
                again.getFragmentManager().findFragmentById(R.id.fragment_container).getClass());

        // A database left by a newer version of the app (a higher version number) still opens.
        DBhelper.getInstance(app).getWritableDatabase().setVersion(DBhelper.DATABASE_VERSION + 1);
        // Closing the shared helper forces the next open to compare the stored version, now one
        // above DATABASE_VERSION, which SQLiteOpenHelper treats as a downgrade and by default
        // answers by throwing.
        DBhelper.getInstance(app).close();
        resetApp();
        main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        assertEquals(1 + 3, ((ListView) main.findViewById(R.id.navList)).getAdapter().getCount());
    }
}
