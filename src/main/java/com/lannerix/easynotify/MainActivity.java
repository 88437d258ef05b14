/*
 * Main screen of the app. onCreate takes one of three paths: it shows the old-version migration
 * dialog, hands off to the splash screen on first start, or builds the UI through init. init
 * themes the layout, builds the navigation drawer and the view manager, turns a shared plain-text
 * intent into a new notify, and starts the storage-permission check that leads to a backup. The
 * drawer and the view manager call back through the two interfaces this activity implements. The
 * static currentViewId records which screen is shown and drives both the options menu and the back
 * button.
 */
package com.lannerix.easynotify;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lannerix.easynotify.Activities.Impressum;
import com.lannerix.easynotify.Activities.ReorderActivity;
import com.lannerix.easynotify.Activities.SplashActivity;
import com.lannerix.easynotify.Models.List;
import com.lannerix.easynotify.NotifyManager.NotifyManager;
import com.lannerix.easynotify.OldVersionMigration.Migrator;
import com.lannerix.easynotify.Tools.Backup;
import com.lannerix.easynotify.Tools.Setting;
import com.lannerix.easynotify.Tools.Theme;
import com.lannerix.easynotify.Views.Dialogs;
import com.lannerix.easynotify.Views.NavigationDrawer;
import com.lannerix.easynotify.Views.RatingDialog;
import com.lannerix.easynotify.Views.ViewManager;

import net.danlew.android.joda.JodaTimeAndroid;

import org.joda.time.DateTimeZone;

/**
 * Haupt-Activity der Anwendung.
 * Initialisiert den NavigationDrawer für die Listen
 * sowie den ViewManager, der die Listen und die Notifys anzeigt.
 */
public class MainActivity extends AppCompatActivity implements NavigationDrawer.ActivityInterface,
        ViewManager.ActivityInterface {


    /**
     * Created only in initNavbar, so it stays null whenever init did not run; onPrepareOptionsMenu
     * and onPostCreate check for that.
     */
    private NavigationDrawer navigationDrawer;
    private ViewManager viewManager;
    /**
     * Shared static flag: when it is true, the next onResume refreshes the notify list and then
     * clears it.
     */
    public static boolean hasChanged = false;
    /**
     * Static id of the visible screen, holding one of the Setting view constants; it is written by
     * the drawer selection and the instance-state restore, and read by the menu and back handling.
     */
    public static int currentViewId = Setting.inList;

    public static final int VERSION_NUMBER = 57;
    /**
     * Key of a long extra carrying a list id, read and removed again in onResume.
     */
    public static final String START_ACTION = "com.lannerix.easynotify.MainActivity.START_ACTION";
    /**
     * Matched in onRequestPermissionsResult against the storage request sent by
     * checkWritingPermission.
     */
    public static final int REQUEST_CODE_PERMISSION = 5;


    /**
     * Static handle to the activity, assigned first in onCreate so that code running later in
     * startup can already use it.
     */
    public static Context context;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Joda Time is initialised with this context before the default zone is read; the zone
        // found then is set explicitly as Joda's default.
        JodaTimeAndroid.init(this);
        DateTimeZone.setDefault(DateTimeZone.getDefault());
        // The notification channel is created on every start, before any of the three start paths
        // below.
        NotifyManager.createNotificationChannel(this);
        // Exactly one branch runs. After the migration dialog or the splash hand-off, init is
        // skipped, so the drawer and the view manager stay null.
        if (Migrator.migrateIfOld(this)) {
            Migrator.showMigratedDialog(this);
        }
        else if (Setting.checkIfFirstStart(this)) {
            startActivity(new Intent(this, SplashActivity.class));
            // The activity is finished here because no layout was set, so nothing of it should
            // remain behind the splash screen.
            finish();
        }
        else {
            init(getIntent());
        }
    }

    private void init(Intent intent) {
        // The theme must be applied before setContentView, or the inflated views would not pick it
        // up.
        setTheme(Theme.getTheme(this));
        setContentView(R.layout.activity_main);
        Theme.initActivity(this);
        Migrator.setIfNotSet(this);
        FloatingActionButton floatingButton = (FloatingActionButton) findViewById(R.id.new_notify_button);
        floatingButton.setRippleColor(0x88ffffff);
        // The button tint follows the theme colour instead of a fixed resource colour.
        floatingButton.setBackgroundTintList(ColorStateList.valueOf(
                Theme.getColor(this)));
        initNavbar();
        initViewManager();
        // checkIntent returns false only when a shared plain text became a new notify; the rating
        // dialog is offered in every other case.
        if (checkIntent(intent)) {
            new RatingDialog(this, getLayoutInflater()).showDialog();
        }
        // The backup runs at once if write access is already granted; otherwise it runs from the
        // permission callback after a grant.
        checkWritingPermission();
    }

    /**
     * Initialisiert den NavigationDrawer und den Titel der ActionBar
     * @see NavigationDrawer
     */
    private void initNavbar() {
        // May be null, in which case the drawer is still built but the home-as-up toggle is not
        // enabled below.
        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        navigationDrawer = new NavigationDrawer(this,
                (ListView)findViewById(R.id.navList),
                (LinearLayout)findViewById(R.id.drawerPane),
                drawerLayout);
        navigationDrawer.setActivityInterface(this);
        if (getSupportActionBar() != null) {
            // A current list id of 0 stands for the overview, whose title comes from resources;
            // any other id loads the list to show its name.
            if (List.getCurrentListId(this) == 0) {
                getSupportActionBar().setTitle(getString(R.string.overview));
            }
            else {
                List list = List.getCurrentList(this);
                getSupportActionBar().setTitle(list.getName());
            }
            if (drawerLayout != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeButtonEnabled(true);
            }
        }
    }

    private void initViewManager() {
        viewManager = new ViewManager(getFragmentManager(), this, findViewById(R.id.new_notify_button));
        // The interface is set before init, so any callback made during init already reaches this
        // activity.
        viewManager.setActivityInterface(this);
        viewManager.init();
    }


    /**
     * Überprüft ob die App gerade durch einen Intent mit //extra Text// aufgerufen wurde
     * @param intent Intent, mit dem die Activity gestartet wurde
     * @return True wenn prüfung negativ ausfällt sonst false
     */
    private boolean checkIntent(Intent intent) {
        // Examples: ACTION_SEND with type "text/plain" opens a new notify with EXTRA_TEXT and
        // returns false; ACTION_SEND with "image/png", or any other action, returns true.
        // EXTRA_TEXT is passed on as is, even when it is null.
        String action = intent.getAction();
        String type = intent.getType();
        if(Intent.ACTION_SEND.equals(action) && type != null) {
            if("text/plain".equals(type)) {
                newNotify(intent.getStringExtra(Intent.EXTRA_TEXT));
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After the migration branch of onCreate, init() never ran, so there is nothing to show.
        if (viewManager == null)
            return;
        // START_ACTION carries a list id, and 0 means no list was requested. The extra is removed
        // once read, so a later resume keeps the list the user chose meanwhile.
        long actionData = getIntent().getLongExtra(START_ACTION, 0);
        getIntent().removeExtra(START_ACTION);
        if (actionData != 0) {
            // Looks up the requested list; if no row has that id, the first list with a positive
            // id is used instead.
            List list = List.toList(
                    List.db(this)
                            .where("id", actionData)
                            .first(), this);
            if (list == null) {
                list = List.toList(
                        List.db(this)
                                .where("id", ">", 0)
                                .first(), this);
            }
            // The list is made current and marked in the drawer, as a drawer tap does, since the
            // view manager shows the current list.
            List.setCurrenListId(list.getId(), this);
            navigationDrawer.markItem(list.getId());
            // false for the direction flag and overview flag; closeDrawer defaults to true.
            selectItemFromDrawer(list, false, false);
        }
        if (hasChanged) {
            // Only a set flag triggers a refresh, so plain resumes don't rebuild the list.
            viewManager.updateList();
            hasChanged = false;
        }
    }

    /**
     * Setzt den Titel der ActionBar
     * @param title Titeltext
     */
    public void setTitle(String title) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    /**
     * Wird aufgerufen, wenn eine Liste im Drawer selektiert wurde
     * @param list Listenobjekt
     */
    public void selectItemFromDrawer(List list) {
        // A drawer tap marks the item, passes true as the direction flag, and closes the drawer.
        navigationDrawer.markItem(list.getId());
        selectItemFromDrawer(list, true, false);
    }

    public void selectItemFromDrawer(List list, boolean isLowerThanCurrentList, boolean isOverview) {
        // Same as the four-argument form with the drawer closed afterwards.
        selectItemFromDrawer(list, isLowerThanCurrentList, isOverview, true);
    }

    /**
     * Three outcomes: the overview is rebuilt only if it isn't already shown; a list whose name
     * equals the current title is just refreshed; any other list goes through changeList with the
     * direction flag passed on.
     */
    public void selectItemFromDrawer(List list, boolean isLowerThanCurrentList, boolean isOverview, boolean closeDrawer) {
        if (isOverview) {
            if (currentViewId != Setting.inOverview) {
                if (getSupportActionBar() != null) {
                    getSupportActionBar().setTitle(getString(R.string.overview));
                }
                viewManager.overview();
                currentViewId = Setting.inOverview;
            }
        }
        else {
            // Any list selection resets the view id to the plain list view.
            currentViewId = Setting.inList;
            if (getSupportActionBar() != null) {
                // The comparison uses the displayed title. Example: title "Shopping" and chosen
                // list "Shopping" gives only updateList, with no changeList call.
                String title = getSupportActionBar().getTitle().toString();
                getSupportActionBar().setTitle(list.getName());
                if (title.equals(list.getName())) {
                    viewManager.updateList();
                    if (closeDrawer)
                        navigationDrawer.close();
                    return;
                }
            }
            viewManager.changeList(true, isLowerThanCurrentList);
        }
        if (closeDrawer)
            navigationDrawer.close();
    }

    public void setDrawerState(boolean enable) {
        navigationDrawer.setDrawerState(enable);
    }

    public void updateOverview() {
        viewManager.updateOverview();
    }

    /**
     * The View argument is ignored; the text overload below opens the editor pre-filled with the
     * shared text.
     */
    public void newNotify(View view) {
        viewManager.newNotify();
    }

    public void newNotify(String text) {
        viewManager.newNotify(text);
    }

    public void newList(View view) {
        navigationDrawer.newList();
    }

    public void sortList(View view) {
        navigationDrawer.sortList();
    }

    public void deleteList(View view) {
        navigationDrawer.deleteList();
    }

    @Override
    public void updateNavbar() {
        // Callback from the view manager interface; it rebuilds the drawer entries.
        navigationDrawer.update();
    }

    /**
     * Zeigt oder versteckt den Button zum erstellen neuer Notifys, ab Lollipop mit Animation,
     * darunter ohne Animation.
     * @param visible Sichtbarkeit des Buttons
     */
    public void setVisibilityNewNotifyButton(boolean visible) {
        // Circular reveal needs API 21 (Lollipop), so older devices fall back to a plain
        // visibility switch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (visible) {
                View button = findViewById(R.id.new_notify_button);
                int cx = button.getWidth() / 2;
                int cy = button.getHeight() / 2;
                // Example: a 56×56 button gives centre (28,28) and a final radius of 56, more than
                // the half-diagonal of about 40, so the reveal covers the whole button.
                int finalRadius = Math.max(button.getWidth(), button.getHeight());
                Animator anim = ViewAnimationUtils.createCircularReveal(button, cx, cy, 0, finalRadius);
                // Made visible before the animation starts, or the reveal would play on a hidden
                // view.
                button.setVisibility(View.VISIBLE);
                anim.start();
            }
            else {
                final View button = findViewById(R.id.new_notify_button);
                int cx = button.getWidth() / 2;
                int cy = button.getHeight() / 2;
                int initialRadius = button.getWidth();
                // The radius shrinks from the width to 0. Visibility is set only in
                // onAnimationEnd, so the shrink stays on screen until it finishes.
                Animator anim = ViewAnimationUtils.createCircularReveal(button, cx, cy, initialRadius, 0);
                anim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // INVISIBLE keeps the button's layout space, so the surrounding layout
                        // doesn't shift.
                        button.setVisibility(View.INVISIBLE);
                    }
                });
                anim.start();
            }
        }
        else {
            setVisibilityNewNotifyButtonWithoutAnimation(visible);
        }
    }

    /**
     * Zeigt oder versteckt den Button zum erstellen neuer Notifys ohne Animation
     * @param visible Sichtbarkeit des Buttons
     */
    public void setVisibilityNewNotifyButtonWithoutAnimation(boolean visible) {
        if (visible) {
            findViewById(R.id.new_notify_button).setVisibility(View.VISIBLE);
        }
        else {
            findViewById(R.id.new_notify_button).setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // When getDrawerState reports false, the home button steps back inside the view
                // manager; otherwise the item is handed to the drawer.
                if (!navigationDrawer.getDrawerState())
                    viewManager.back();
                else
                    navigationDrawer.selected(item);
                break;
            case R.id.action_sort:
                Dialogs dialog = new Dialogs(this, getLayoutInflater());
                final MainActivity activity = this;
                // The sort dialog can invalidate the menu and refresh the notify list through
                // these two callbacks.
                dialog.setActivityInterface(new Dialogs.ActivityInterface() {
                    @Override
                    public void invalidateOptionsMenu() {
                        activity.invalidateOptionsMenu();
                    }

                    @Override
                    public void updateNotifyList() {
                        viewManager.updateList();
                    }
                });
                dialog.showNotifysSortDialog();
                break;
            case R.id.action_reorder:
                startActivity(new Intent(this, ReorderActivity.class));
                break;
            case R.id.action_settings:
                viewManager.settings();
                break;
            case R.id.action_imp:
                startActivity(new Intent(this, Impressum.class));
                break;
        }

        // The super result is returned for every item, including the ones handled above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Stays false when init never ran and the drawer was not created.
        boolean isOpen = false;
        if (navigationDrawer != null) {
            isOpen = navigationDrawer.isOpen();
        }
        // While the drawer is open, or in any view but a list, sort and reorder are hidden.
        // Settings stays visible only in the overview with the drawer closed.
        if (isOpen ||
                currentViewId == Setting.inSettings ||
                currentViewId == Setting.inNotifyDetails ||
                currentViewId == Setting.inOverview) {
            if (currentViewId == Setting.inOverview && !navigationDrawer.isOpen())
                menu.findItem(R.id.action_settings).setVisible(true);
            else
                menu.findItem(R.id.action_settings).setVisible(false);
            menu.findItem(R.id.action_sort).setVisible(false);
            menu.findItem(R.id.action_reorder).setVisible(false);
        }
        else {
            menu.findItem(R.id.action_settings).setVisible(true);
            // Sort needs List.hasNotifys to be true. Reorder also needs notify_sort to be "0" or
            // "1"; for example "2" hides reorder even when notifys exist.
            menu.findItem(R.id.action_sort).setVisible(List.hasNotifys(this));
            boolean reorderVisible = (Setting.get("notify_sort", this).equals("0") ||
                            Setting.get("notify_sort", this).equals("1")) &&
                    List.hasNotifys(this);
            menu.findItem(R.id.action_reorder).setVisible(reorderVisible);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        // Settings and the notify screens step back inside the view manager. Any other view
        // leaves the activity.
        if (currentViewId == Setting.inNotifyDetails ||
                currentViewId == Setting.inSettings) {
            viewManager.back();
        }
        else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Returning true lets the inflated menu be displayed.
        return true;
    }

    public void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);

        // With no focused view, a null token is passed instead of reading getWindowToken from a
        // missing view.
        inputManager.hideSoftInputFromWindow((null == getCurrentFocus()) ? null :
                        getCurrentFocus().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Sync the toggle state after onRestoreInstanceState has occurred.
        if (navigationDrawer != null)
            navigationDrawer.sync();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // currentViewId is static, but it is also stored in the bundle so it survives a recreated
        // process. It defaults to the list view on restore.
        outState.putInt(Setting.CURRENT_VIEW_ID, currentViewId);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Defaults to the list view when the bundle lacks the key.
        currentViewId = savedInstanceState.getInt(Setting.CURRENT_VIEW_ID, Setting.inList);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CODE_PERMISSION) {
            // Only the first result is checked, because the request carries a single permission.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                backup();
            }
            else {
                Log.e("file", "not granted1");
            }
        }
    }

    private void checkWritingPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // When the system advises showing a rationale, the code only logs it and neither
            // requests the permission nor runs a backup.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Log.e("file", "not grante2");
            }
            else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_PERMISSION);
            }
        }
        else {
            backup();
        }
    }

    private void backup() {
        // A new Backup is created for every call, with the activity passed both to the constructor
        // and to makeBackup.
        Backup backupHelper = new Backup(this);
        backupHelper.makeBackup(this);
    }
}
