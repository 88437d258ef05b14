/*
 * Lets the user reorder the current list's notifys by tapping pairs of rows. onCreate loads the
 * list's notifys in sorted order, copies their titles into a parallel list and gives both to a
 * StableArrayAdapter behind a single-choice ListView. onItemClick keeps the first tap in selected,
 * and on the second tap swaps the two titles and reports the pair through swapPerformed. onPause
 * hands the recorded swaps over with dataHasChanged and sets MainActivity.hasChanged.
 */
package com.lannerix.easynotify.Activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lannerix.easynotify.MainActivity;
import com.lannerix.easynotify.Models.List;
import com.lannerix.easynotify.Models.Notify;
import com.lannerix.easynotify.R;
import com.lannerix.easynotify.Tools.Theme;
import com.lannerix.easynotify.Views.Adapter.StableArrayAdapter;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Reorders the notifys of the current list: tapping one notify and then another swaps the two.
 * The swaps are written to the database when the screen is left.
 */
public class ReorderActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    /**
     * Titles shown by the adapter; swaps change this list in place, and the adapter is then told
     * to redraw.
     */
    private ArrayList<String> titles;
    private StableArrayAdapter adapter;
    /**
     * Row of the first tap of a pending pair, or INVALID_POSITION while no tap is waiting for its
     * partner.
     */
    private int selected = ListView.INVALID_POSITION;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Theme.initActivity(this);
        setTheme(Theme.getTheme(this));
        setContentView(R.layout.activity_reorder);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Titles are built in the same sorted order as notifys, so at the start index i of titles
        // names notifys[i].
        ArrayList<Notify> notifys = Notify.toArray(Notify.getSorted(this, List.getCurrentListId(this)), this);
        titles = new ArrayList<>();
        for (Notify notify : notifys) {
            titles.add(notify.getTitle());
        }
        adapter = new StableArrayAdapter(this, android.R.layout.simple_list_item_activated_1, titles, notifys);
        ListView listView = (ListView) findViewById(R.id.reorder_list);
        // Single choice mode lets setItemChecked highlight the first tapped row through the
        // activated list item layout.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ListView listView = (ListView) parent;
        // First tap of a pair: the row is remembered and highlighted, and nothing is swapped yet.
        if (selected == ListView.INVALID_POSITION) {
            selected = position;
            listView.setItemChecked(position, true);
            return;
        }
        // A second tap on another row swaps, e.g. selected 0 and then a tap on 2 exchanges titles
        // 0 and 2 and records (0, 2); tapping the same row again only cancels.
        if (selected != position) {
            Collections.swap(titles, selected, position);
            adapter.notifyDataSetChanged();
            adapter.swapPerformed(selected, position);
        }
        // In both cases the highlight is cleared and selected is reset, so the next tap starts a
        // new pair.
        listView.setItemChecked(position, false);
        selected = ListView.INVALID_POSITION;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow finishes the screen, and finishing runs onPause, which hands the swaps
        // over.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Leaving the screen writes the recorded swaps and lets MainActivity reload its list.
     */
    @Override
    protected void onPause() {
        super.onPause();
        adapter.dataHasChanged();
        MainActivity.hasChanged = true;
    }
}
