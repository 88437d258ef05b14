/*
 * Shows one row per list overview in a single-choice ListFragment through OverviewListAdapter,
 * loading the rows from OverviewListAdapter.getListOverviews. setCallback has to run before
 * onActivityCreated, since the callback is passed to the adapter only when the adapter is built.
 */
package com.lannerix.easynotify.Views;

import android.app.ListFragment;
import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;

import com.lannerix.easynotify.Views.Adapter.OverviewListAdapter;

public class OverviewFragment extends ListFragment {

    private Context context;
    private OverviewListAdapter overviewListAdapter;
    private Callback callback;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // When no context is set, the host activity is used.
        if(context == null) {
            context = getActivity();
        }
        getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        getListView().setDivider(null);
        getListView().setDividerHeight(0);
        overviewListAdapter = new OverviewListAdapter(getActivity(), OverviewListAdapter.getListOverviews(context), callback, getActivity().getLayoutInflater());
        setListAdapter(overviewListAdapter);
    }
    public void setCallback(Callback c) {
        callback = c;
    }
    public void notifyDataSetChanged() {
        if(overviewListAdapter != null) {
            // The rows are read again and handed to the adapter before it is told to redraw.
            overviewListAdapter.updateData(OverviewListAdapter.getListOverviews(context));
            overviewListAdapter.notifyDataSetChanged();
        }
    }

    public static interface Callback {
        public void selectListFromOverview(long id);
        public void updateLists();
    }
}
