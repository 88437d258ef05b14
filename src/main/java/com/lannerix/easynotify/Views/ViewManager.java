/*
 * Swaps the single fragment in R.id.fragment_container between the overview, a list screen, the
 * new or edit notify form and settings, and records which one is shown in the static
 * MainActivity.currentViewId. init adds the first fragment; every later move uses replace with a
 * slide animation matching the direction. The activity's title, add button, drawer lock and menu
 * are driven through ActivityInterface, which is null-checked at each use, so setActivityInterface
 * must be called before init for the first screen's title to be set. Fragments report back through
 * the listener and callback interfaces this class implements.
 */
package com.lannerix.easynotify.Views;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import com.lannerix.easynotify.MainActivity;
import com.lannerix.easynotify.Models.List;
import com.lannerix.easynotify.Models.Notify;
import com.lannerix.easynotify.R;
import com.lannerix.easynotify.Tools.Setting;
import com.lannerix.easynotify.Widget.WidgetProvider;

/**
 * Zarządza widokami wewnątrz aktywności
 * Fragmenty, zmianą stanów
 */
public class ViewManager implements DetailsNotifyListener, NotifyListFragment.Callback, OverviewFragment.Callback {
    public interface ActivityInterface {
        void updateNavbar();
        void selectItemFromDrawer(List list);
        void setVisibilityNewNotifyButton(boolean visibility);
        void invalidateOptionsMenu();
        void setTitle(String title);
        void setVisibilityNewNotifyButtonWithoutAnimation(boolean visibility);
        void setDrawerState(boolean unlock);
        void hideKeyboard();

    }

    private FragmentManager fragmentManager;
    private Context context;
    /**
     * Passed on to each NotifyListFragment it creates.
     */
    private View fab;
    /**
     * Kept so updateList can refresh it; it still points at the last one created after another
     * fragment has replaced it.
     */
    private NotifyListFragment notifyListFragment;
    private OverviewFragment overviewFragment;
    private ActivityInterface activityInterface;

    public void setActivityInterface(ActivityInterface activityInterface) {
        this.activityInterface = activityInterface;
    }

    public ViewManager(FragmentManager fragmentManager, Context context, View fab){
        this.fragmentManager = fragmentManager;
        this.context = context;
        this.fab = fab;
    }

    public void init() {
        long currentList = List.getCurrentListId(context);

        // A current list id of 0 means no list is selected, so the overview is shown instead of a
        // list.
        if(currentList == 0){
            overviewFragment = new OverviewFragment();
            overviewFragment.setCallback(this);
            fragmentManager.beginTransaction().add(R.id.fragment_container, overviewFragment).commit();

            if(activityInterface != null) {
                activityInterface.setTitle(context.getString(R.string.overview));
                activityInterface.setVisibilityNewNotifyButtonWithoutAnimation(false);
                activityInterface.invalidateOptionsMenu();
            }
        }
        else {
            // wybrana jest lista...
            Cursor cursor = Notify.db(context).where("list_id", currentList).get();
            // The count decides between the empty-list fragment and the real list; the cursor is
            // only used for this count and is closed below.
            if (cursor.getCount() == 0) {
                // ... ale nie ma w niej notyfikacji
                NoNotifyFragment noNotifyFragment = new NoNotifyFragment();
                fragmentManager.beginTransaction().add(R.id.fragment_container, noNotifyFragment).commit();
            } else {
                // ... są notyfikację
                notifyListFragment = new NotifyListFragment();
                notifyListFragment.setArgs(context, fab);
                notifyListFragment.setCallback(this);
                fragmentManager.beginTransaction().add(R.id.fragment_container, notifyListFragment).commit();
            }
            cursor.close();
        }
    }

    /**
     * The same screen choice as init, made by getListFragment, but replacing the current fragment;
     * true slides the new one in from the bottom, false from the top.
     */
    @Override
    public void changeList(boolean enableAnimations, boolean animationDirection){
        // zdejmij obecny fragment
        // przypisz odpowiedni fragment
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if(enableAnimations) {
            if(animationDirection) fragmentTransaction.setCustomAnimations(R.animator.slide_in_bottom, R.animator.slide_out_top);
            else fragmentTransaction.setCustomAnimations(R.animator.slide_in_top, R.animator.slide_out_bottom);
        }

        // getListFragment also sets the title and currentViewId, so those follow the new current
        // list.
        fragmentTransaction.replace(R.id.fragment_container, getListFragment());
        fragmentTransaction.commit();

        if(activityInterface != null) {
            activityInterface.invalidateOptionsMenu();
            activityInterface.setVisibilityNewNotifyButtonWithoutAnimation(true);
        }
    }

    /**
     * Does nothing until a NotifyListFragment has been created by init or getListFragment.
     */
    public void updateList(){
        // fragment danych mógł ulec zmianie, callback notifyDataSetChanged();
        if(notifyListFragment != null) notifyListFragment.notifyDataSetChanged();
    }

    public void updateOverview() {
        // fragment eksploracji mógł ulec zmianie, tak samo jak wyżej
        if(overviewFragment != null) overviewFragment.notifyDataSetChanged();
    }

    @Override
    public void updateLists() {
        if(activityInterface != null) activityInterface.updateNavbar();
    }

    @Override
    public void setListSelection(List list) {
        if(activityInterface != null) activityInterface.selectItemFromDrawer(list);
    }


    /**
     * Always shows the overview, whatever the current list id is, entering from the top.
     */
    public void overview(){
        overviewFragment = new OverviewFragment();
        overviewFragment.setCallback(this);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.animator.slide_in_top, R.animator.slide_out_bottom);
        fragmentTransaction.replace(R.id.fragment_container, overviewFragment);
        fragmentTransaction.commit();
        // The overview opened here counts as inNotifyDetails, like the new and edit screens, while
        // the overview built by getListFragment counts as inOverview. back() only tests for
        // inSettings.
        MainActivity.currentViewId = Setting.inNotifyDetails;
        if(activityInterface != null) {
            activityInterface.setTitle(context.getString(R.string.overview));
            activityInterface.setVisibilityNewNotifyButton(false);
            activityInterface.invalidateOptionsMenu();
        }
    }

    public void newNotify(){
        newNotify("");
    }
    /**
     * extra must not be null, as equals is called on it; a non-empty value is written to the
     * static NewNotifyFragment.nameContent before the fragment is shown, while an empty one leaves
     * that field unchanged.
     */
    public void newNotify(String extra){
        NewNotifyFragment newNotifyFragment = new NewNotifyFragment();
        if(!extra.equals("")) NewNotifyFragment.nameContent = extra;
        newNotifyFragment.setCallback(this);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.animator.slide_in_right, R.animator.slide_out_left);
        fragmentTransaction.replace(R.id.fragment_container, newNotifyFragment);
        fragmentTransaction.commit();
        MainActivity.currentViewId = Setting.inNotifyDetails;
        if(activityInterface != null) {
            activityInterface.setTitle(context.getString(R.string.new_notify));
            activityInterface.setDrawerState(false);

            // With no extra the add button is hidden with its animation; when an extra is given it
            // is hidden at once.
            if(extra.equals("")) activityInterface.setVisibilityNewNotifyButton(false);
            else activityInterface.setVisibilityNewNotifyButtonWithoutAnimation(false);

            activityInterface.invalidateOptionsMenu();
        }
    }
    /**
     * The form finds the record through the "notify_id" entry in its arguments, so that key must
     * match what EditNotifyFragment reads.
     */
    @Override
    public void editNotify(long id) {
        // edycja notyfikacji polega na przekazaniu jej id w argumentach fragmentu
        EditNotifyFragment editNotifyFragment = new EditNotifyFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("notify_id", id);
        editNotifyFragment.setArguments(bundle);
        editNotifyFragment.setCallback(this);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.animator.slide_in_right, R.animator.slide_out_left);
        transaction.replace(R.id.fragment_container, editNotifyFragment);
        transaction.commit();
        MainActivity.currentViewId = Setting.inNotifyDetails;
        if(activityInterface != null) {
            activityInterface.setTitle(context.getString(R.string.edit_notify));
            activityInterface.setDrawerState(false);
            activityInterface.setVisibilityNewNotifyButton(false);
            activityInterface.invalidateOptionsMenu();
        }
    }

    /**
     * Sets inSettings, the only value back() tests to choose the reverse animation.
     */
    public void settings(){
        SettingsFragment settingsFragment = new SettingsFragment();
        settingsFragment.setArgs(context);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.animator.slide_in_left, R.animator.slide_out_right);
        transaction.replace(R.id.fragment_container, settingsFragment);
        transaction.commit();
        MainActivity.currentViewId = Setting.inSettings;
        if(activityInterface != null) {
            activityInterface.setTitle(context.getString(R.string.options_title));
            activityInterface.setDrawerState(false);
            activityInterface.setVisibilityNewNotifyButton(false);
            activityInterface.invalidateOptionsMenu();
        }

    }


    /**
     * Returns to the list or overview chosen by getListFragment; settings entered with
     * slide_in_left, so leaving it slides in from the right, and every other screen uses the
     * opposite.
     */
    @Override
    public void back() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if(MainActivity.currentViewId == Setting.inSettings){
            // powrót z ustawień
            transaction.setCustomAnimations(R.animator.slide_in_right, R.animator.slide_out_left);
        }
        else {
            transaction.setCustomAnimations(R.animator.slide_in_left, R.animator.slide_out_right);
        }

        transaction.replace(R.id.fragment_container, getListFragment());
        transaction.commit();

        // Undoes what the form and settings screens changed: hides the keyboard, unlocks the
        // drawer, shows the add button and refreshes the drawer items and menu.
        if(activityInterface != null) {
            activityInterface.hideKeyboard();
            activityInterface.setDrawerState(true);
            activityInterface.setVisibilityNewNotifyButton(true);
            activityInterface.updateNavbar();
            activityInterface.invalidateOptionsMenu();
        }

        // Refreshes the home screen widget on each return, since the closed screen may have
        // changed the data it shows.
        WidgetProvider.updateWidget(context);
    }

    @Override
    public void adapterUpdated() {
        if(activityInterface != null) {
            activityInterface.updateNavbar();
            activityInterface.invalidateOptionsMenu();
        }
    }

    /**
     * Stores the chosen list as current and asks the activity to select it in the drawer; this
     * method replaces no fragment itself.
     */
    @Override
    public void selectListFromOverview(long id) {
        List list = List.toList(List.db(context).where("id", id).first(), context);
        MainActivity.currentViewId = Setting.inList;
        List.setCurrenListId(list.getId(), context);
        if(activityInterface != null) activityInterface.selectItemFromDrawer(list);
    }

    /**
     * Chooses the screen for the current list id and has side effects: it stores the new fragment
     * in the matching field, sets the title (overview text or the list's name) and sets
     * currentViewId to inOverview or inList.
     */
    private Fragment getListFragment() {
        long currentList = List.getCurrentListId(context);
        Fragment fragment;

        if(currentList == 0){
            overviewFragment = new OverviewFragment();
            overviewFragment.setCallback(this);
            fragment = overviewFragment;
            if(activityInterface != null) {
                activityInterface.setTitle(context.getString(R.string.overview));
            }
            MainActivity.currentViewId = Setting.inOverview;
        }
        else {
            // wybrana jest lista...
            Cursor cursor = Notify.db(context).where("list_id", currentList).get();
            List list = List.getCurrentList(context);
            if (activityInterface != null) {
                activityInterface.setTitle(list.getName());
            }
            // A selected list with no notify rows gets NoNotifyFragment, so notifyListFragment
            // keeps its previous value in that case.
            if (cursor.getCount() == 0) {
                // ... ale nie ma w niej notyfikacji
                NoNotifyFragment noNotifyFragment = new NoNotifyFragment();
                fragment = noNotifyFragment;
            } else {
                // ... są notyfikację
                notifyListFragment = new NotifyListFragment();
                notifyListFragment.setArgs(context, fab);
                notifyListFragment.setCallback(this);
                fragment = notifyListFragment;
            }
            cursor.close();

            MainActivity.currentViewId = Setting.inList;
        }
        return fragment;
    }

}
