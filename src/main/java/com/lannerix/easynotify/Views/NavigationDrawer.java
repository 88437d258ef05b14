/*
 * Wires a ListView of lists into an optional DrawerLayout. Row 0 is a header standing for the
 * overview, and each later row is adapter item position minus one. Taps and long presses store the
 * chosen list id through List.setCurrenListId, then pass the choice to the host through
 * ActivityInterface, which reaches the activity only after setActivityInterface is called. The
 * constructor runs init, which builds the toggle, header, adapter and listeners, then restores the
 * start selection from Setting or writes first-run defaults. currentSelection holds the checked
 * row, counting the header, and is shared by the click handler, the edit refresh, markItem and
 * deleteList.
 */
package com.lannerix.easynotify.Views;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import com.lannerix.easynotify.MainActivity;
import com.lannerix.easynotify.Models.List;
import com.lannerix.easynotify.R;
import com.lannerix.easynotify.Tools.Setting;
import com.lannerix.easynotify.Views.Adapter.DrawerListAdapter;

public class NavigationDrawer {
    private ListView mDrawerList;
    private LinearLayout mDrawerPane;
    private DrawerLayout mDrawerLayout;
    private LayoutInflater inflater;
    /**
     * Static, so one flag is shared by every instance; only the toggle's open and close callbacks
     * change it, and isOpen reads it.
     */
    public static boolean drawerIsOpen = false;
    /**
     * ListView row of the current choice with the header as row 0; compared on the next tap and
     * used to reselect after an edit.
     */
    private int currentSelection;
    private ActivityInterface activityInterface;

    private Context context;

    /**
     * Holds the last value given to setDrawerState; init sets it to true.
     */
    private boolean drawerIsEnabled;

    private ActionBarDrawerToggle mDrawerToggle;

    private DrawerListAdapter drawerListAdapter;

    public NavigationDrawer(Context context, ListView mDrawerList, LinearLayout mDrawerPane, DrawerLayout mDrawerLayout) {
        this.mDrawerList = mDrawerList;
        this.mDrawerPane = mDrawerPane;
        this.context = context;
        this.mDrawerLayout = mDrawerLayout;
        // This inflater builds the header, the sort dialog view and every Dialogs instance made
        // here.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        init();
    }

    public void setActivityInterface(ActivityInterface activityInterface) {
        this.activityInterface = activityInterface;
    }

    private void init() {
        // With no DrawerLayout no toggle is made, so sync, selected and setDrawerState skip the
        // toggle and drawerIsOpen never changes.
        if(mDrawerLayout != null) {
            // The cast requires the context to be an Activity, or a ClassCastException is thrown
            // here.
            mDrawerToggle = new ActionBarDrawerToggle((Activity) context, mDrawerLayout, R.string.drawer_open, R.string.drawer_close) {
                public void onDrawerOpened(View drawerView) {
                    super.onDrawerOpened(drawerView);
                    drawerIsOpen = true;
                    if(activityInterface != null)
                        activityInterface.invalidateOptionsMenu();
                }

                // Runs on every drag, settle and idle change, so the keyboard is hidden as soon as
                // the drawer starts to move, not only once it is open.
                public void onDrawerStateChanged(int newState) {
                    super.onDrawerStateChanged(newState);
                    if(activityInterface != null) {
                        activityInterface.hideKeyboard();
                        activityInterface.invalidateOptionsMenu();
                    }
                }

                public void onDrawerClosed(View view) {
                    super.onDrawerClosed(view);
                    drawerIsOpen = false;
                    if(activityInterface != null)
                        activityInterface.invalidateOptionsMenu();
                }
            };
            mDrawerLayout.addDrawerListener(mDrawerToggle);
        }
        View header = inflater.inflate(R.layout.drawer_header, mDrawerList, false);
        // The header shifts every adapter item down one row, which is why positions are converted
        // with minus one or plus one throughout this class.
        mDrawerList.addHeaderView(header, null, true);

        drawerListAdapter = new DrawerListAdapter(context);
        mDrawerList.setAdapter(drawerListAdapter);

        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the header (overview), list items start at 1
                long listId = 0;
                // For the header, listId stays 0, the same id that init and the start settings use
                // for the overview.
                if(position != 0) {
                    listId = drawerListAdapter.getItem(position - 1).getId();
                }
                // The id is stored before the host is told, so the host already sees the new
                // current list when selectItemFromDrawer runs.
                List.setCurrenListId(listId, context);

                if(activityInterface != null) {
                    if (position == 0) {
                        activityInterface.selectItemFromDrawer(null, false, true);
                    } else {
                        boolean isLower;
                        // A tapped row counts as lower only when it is below the current one. For
                        // example, from row 2, tapping row 3 is lower, and tapping row 1 or 2 is
                        // not.
                        isLower = !(currentSelection >= position);
                        activityInterface.selectItemFromDrawer(drawerListAdapter.getItem(position - 1), isLower, false);
                    }
                }
                // Updated after the comparison and even with no host set, so the next tap is
                // compared against this row.
                currentSelection = position;
            }
        });


        mDrawerList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // The header has no list to edit; returning false leaves the long press
                // unconsumed.
                if (position == 0) {
                    return false;
                }
                List mList = drawerListAdapter.getItem(position - 1);
                long listId = mList.getId();
                String listName = mList.getName();
                Dialogs dialog = new Dialogs(context, inflater);
                dialog.setListUpdateService(new Dialogs.ListUpdateService() {
                    @Override
                    public void updateLists() {
                        // The adapter is refreshed first, so getItem(currentSelection - 1) reads
                        // the edited data.
                        drawerListAdapter.update();
                        if(activityInterface != null) {
                            // After an edit, the stored selection is shown again. The
                            // four-argument form passes closeDrawer false.
                            if (currentSelection == 0) {
                                activityInterface.selectItemFromDrawer(null, false, true, false);
                            } else {
                                activityInterface.selectItemFromDrawer(drawerListAdapter.getItem(currentSelection - 1), false, false, false);
                            }

                        }

                    }
                });
                dialog.DialogEditList(listName, listId);
                return true;
            }
        });

        // Three start cases: overview flag "1" gives id 0 and row 0; last-list flag "1" keeps the
        // stored current id; otherwise start_list_id becomes current.
        if (Setting.isInitialised(context)) {
            if (Setting.get("start_list_is_overview", context).equals("1")) {
                List.setCurrenListId(0, context);
                // sortList checks for the overview as well.
                MainActivity.currentViewId = Setting.inOverview;
            } else if (!Setting.get("start_list_is_last_list", context).equals("1")) {
                // Integer.parseInt needs start_list_id to hold a numeric string, or it throws
                // NumberFormatException.
                List.setCurrenListId(Integer.parseInt(Setting.get("start_list_id", context)), context);
            }
            long id = List.getCurrentListId(context);
            // Example: a list with id 7 at adapter position 2 is checked at row 3, one below
            // because of the header.
            int position = id == 0 ? 0 : drawerListAdapter.getItemPositionById(id) + 1;
            mDrawerList.setItemChecked(position, true);
            currentSelection = position;
        } else {
            // On first run the defaults are written, then list id 1 becomes current and row 1, the
            // first row after the header, is checked.
            Setting.set("start_list_is_last_list", "1", context);
            Setting.set("start_list_is_overview", "0", context);
            Setting.set("start_list_id", "1", context);
            Setting.set("show_permanent_notify", "1", context);
            mDrawerList.setItemChecked(1, true);
            List.setCurrenListId(1, context);
            currentSelection = 1;
        }
        drawerIsEnabled = true;
        drawerListAdapter.update();

    }
    /**
     * Redraws the toggle indicator to match the drawer; does nothing when no toggle exists.
     */
    public void sync() {
        if(mDrawerToggle != null) {
            mDrawerToggle.syncState();
        }
    }

    public void close() {
        if(mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(mDrawerPane);
        }
    }

    /**
     * Passes the menu item to the toggle so its indicator can open or close the drawer; the
     * toggle's boolean result is dropped.
     */
    public void selected(MenuItem item) {
        if(mDrawerToggle != null) {
            mDrawerToggle.onOptionsItemSelected(item);
        }
    }

    public void update() {
        drawerListAdapter.update();
    }
    public boolean isOpen() {
        return drawerIsOpen;
    }
    /**
     * Plus one skips the header row. The row is also stored as the selection.
     */
    public void markItem(long listId) {
        // Example: a list at adapter position 4 becomes row 5.
        currentSelection = drawerListAdapter.getItemPositionById(listId) + 1;
        mDrawerList.setItemChecked(currentSelection, true);
    }

    /**
     * Disabling locks the drawer closed and hides the indicator, while enabling reverses both;
     * syncState redraws the icon either way.
     */
    public void setDrawerState(boolean e) {
        drawerIsEnabled = e;
        if(mDrawerLayout != null && mDrawerToggle != null) {
            if(e) {
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                mDrawerToggle.setDrawerIndicatorEnabled(true);
                mDrawerToggle.syncState();
            } else {
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                mDrawerToggle.setDrawerIndicatorEnabled(false);
                mDrawerToggle.syncState();
            }
        }
    }
    public boolean getDrawerState() {
        return drawerIsEnabled;
    }
    /**
     * Opens the new-list dialog with two hooks: the update service selects the newest list, and
     * the change callback checks its row, selects it and refreshes the adapter. Both select with
     * isLower true.
     */
    public void newList() {
        Dialogs dialog = new Dialogs(context, inflater);
        dialog.setListUpdateService(new Dialogs.ListUpdateService() {
            @Override
            public void updateLists() {
                // Rows are ordered by id descending with a limit of one, so the list with the
                // highest id is taken as the one just made.
                List lastList = List.toList(List.db(context).orderBy("id", "DESC").limit(1).first(), context);
                if (activityInterface != null)
                    activityInterface.selectItemFromDrawer(lastList, true, false, false);
            }
        });
        dialog.setListChangeCallback(new Dialogs.ListChangeCallback() {
            @Override
            public void changeList(List list) {
                markItem(list.getId());
                if (activityInterface != null)
                    activityInterface.selectItemFromDrawer(list, true, false, false);
            }

            @Override
            public void updateLists() {
                drawerListAdapter.update();
            }

            @Override
            public void setListSelection(List list) {

            }
        });
        dialog.DialogNewList();
    }
    public void sortList() {

        View view = inflater.inflate(R.layout.sort_lists_dialog, null);
        Spinner nSpinner = (Spinner) view.findViewById(R.id.spinner);
        // The saved index is parsed from the list_sort setting and applied before the listener is
        // set.
        nSpinner.setSelection(Integer.parseInt(Setting.get("list_sort", context)));
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setView(view);
        final AlertDialog alertDialog = alert.create();

        nSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner index is saved as text, so picking the third entry stores "2".
                Setting.set("list_sort", "" + position, context);
                drawerListAdapter.update();

                // Only the overview shows sorted lists besides the drawer, so only it is
                // refreshed.
                if (MainActivity.currentViewId == Setting.inOverview) {
                    if(activityInterface != null) {
                        activityInterface.updateOverview();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // The dialog closes when the spinner reports no selection.
                alertDialog.dismiss();
            }
        });

        // The dialog is made without the dim behind it and placed at the bottom left, sized to its
        // content; the window attributes are changed before show.
        alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams wmlp = alertDialog.getWindow().getAttributes();
        wmlp.gravity = Gravity.BOTTOM | Gravity.LEFT;
        wmlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        alertDialog.show();


    }
    public void deleteList() {
        Dialogs dialog_list = new Dialogs(context, inflater);
        dialog_list.setListUpdateService(new Dialogs.ListUpdateService() {
            @Override
            public void updateLists() {
                // After a delete the adapter is refreshed, then its first item, row 1 below the
                // header, becomes the current list and is selected.
                drawerListAdapter.update();
                List list = drawerListAdapter.getItem(0);
                List.setCurrenListId(list.getId(), context);
                mDrawerList.setItemChecked(1, true);
                currentSelection = 1;
                if (activityInterface != null)
                    activityInterface.selectItemFromDrawer(list, false, false, false);
            }
        });
        dialog_list.DialogList(true, "");
    }


    /**
     * Implemented by the host activity. The three-argument select is used for drawer taps. The
     * four-argument one adds closeDrawer, which callers here always pass as false.
     */
    public interface ActivityInterface {
        public void invalidateOptionsMenu();
        public void hideKeyboard();
        public void selectItemFromDrawer(List list, boolean isLowerThanCurrentList, boolean isOverview, boolean closeDrawer);
        public void selectItemFromDrawer(List list, boolean isLowerThanCurrentList, boolean isOverview);
        public void updateOverview();
    }


}
