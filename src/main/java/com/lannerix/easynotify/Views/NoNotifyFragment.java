package com.lannerix.easynotify.Views;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lannerix.easynotify.R;

/**
 * Shown in place of the notify list while the current list has no notifys.
 */
public class NoNotifyFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_no_notify, container, false);
    }
}
