/*
 * Shows the notifications in a ListFragment backed by NotifyListAdapter, with a footer that can't
 * be selected and no dividers. Each adapter event is passed on unchanged to the Callback set
 * through setCallback, and is dropped while no callback is set. setArgs has to run before
 * onActivityCreated, since the floating button is handed to the adapter only when the adapter is
 * built there.
 */
package com.lannerix.easynotify.Views;

import android.app.ListFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.lannerix.easynotify.MainActivity;
import com.lannerix.easynotify.Models.List;
import com.lannerix.easynotify.R;
import com.lannerix.easynotify.Views.Adapter.NotifyListAdapter;

public class NotifyListFragment extends ListFragment {

    private View floatingButton;
    private Context context;
    private NotifyListAdapter notifyListAdapter;
    private Callback callback;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setArgs(Context context, View floatingButton) {
        this.context = context;
        this.floatingButton = floatingButton;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Replaces whatever context onAttach or setArgs stored with MainActivity.context, so the
        // adapter and the retry inflater use that one.
        context = MainActivity.context;

        setListAdapter(null);
        getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        try {
            View footerView = inflater.inflate(R.layout.footer_view, null);
            // The footer is added with isSelectable false, so it never becomes the checked row in
            // single-choice mode.
            getListView().addFooterView(footerView, "footer", false);
        } catch (Exception e) {
            // retry with an inflater built from the context
            try {
                inflater = LayoutInflater.from(context);
                View footerView = inflater.inflate(R.layout.footer_view, null);
                getListView().addFooterView(footerView, "footer", false);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }

        getListView().setDivider(null);
        getListView().setDividerHeight(0);

        // The adapter exists only after this runs, so notifyDataSetChanged does nothing until
        // then.
        notifyListAdapter = new NotifyListAdapter(context, inflater, floatingButton);
        notifyListAdapter.setCallback(new NotifyListAdapter.Callback() {
            @Override
            public void updated() {
                if (callback != null)
                    callback.adapterUpdated();
            }
            @Override
            public void editNotify(long id) {
                if (callback != null)
                    callback.editNotify(id);
            }
            @Override
            public void changeList() {
                // Changes coming from the list adapter always animate, sliding in from the bottom.
                if (callback != null)
                    callback.changeList(true, true);
            }
            @Override
            public void updateLists() {
                if (callback != null)
                    callback.updateLists();
            }
            @Override
            public void setListSelection(List list) {
                if (callback != null)
                    callback.setListSelection(list);
            }
        });
        setListAdapter(notifyListAdapter);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * Asks the adapter to reload; a call made before onActivityCreated is ignored.
     */
    public void notifyDataSetChanged() {
        if (notifyListAdapter != null)
            notifyListAdapter.update();
    }

    public static interface Callback {
        public void adapterUpdated();
        public void editNotify(long id);
        /**
         * NotifyListAdapter always calls this with true for both flags.
         */
        public void changeList(boolean enableAnimations, boolean animationDirection);
        public void updateLists();
        public void setListSelection(List list);
    }


}
