/*
 * Backs the navigation drawer with one row per list record, showing its name and a badge with how
 * many notify rows in that list have is_checked = 1. The rows are loaded once in the constructor
 * and reloaded only by update(), which then tells the attached view to redraw. getView runs a
 * database count for each row it binds, so the badge reflects the table at draw time even when
 * mListItems is older.
 */
package com.lannerix.easynotify.Views.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannerix.easynotify.Database.Tools.DB;
import com.lannerix.easynotify.Models.List;
import com.lannerix.easynotify.R;

import java.util.ArrayList;

public class DrawerListAdapter extends BaseAdapter {

	/**
	 * Source for every position and id lookup; update() swaps in a new list, so positions always
	 * refer to the most recent load.
	 */
	private ArrayList<List> mListItems;
	private Context mContext;

	public DrawerListAdapter(Context context) {

		mContext = context;

		// Pobierz dane z bazy
        mListItems = List.toArray(List.getSorted(context), context);
	}

    /**
     * Reloads from the database and then calls notifyDataSetChanged so the drawer asks for the
     * count and rows again; without that call it would keep drawing the old rows.
     */
    public void update(){
        mListItems = null;
        mListItems = List.toArray(List.getSorted(mContext), mContext);
        notifyDataSetChanged();
    }

    @Override
    public boolean hasStableIds() {
        // Holds because getItemId returns the record id rather than the position, so a list keeps
        // its id when a reload moves it to another row.
        return true;
    }

	@Override
	public int getCount() {
		return mListItems.size();
	}
	
	@Override
	public List getItem(int position) {
		return mListItems.get(position);
	}

    @Override
    public long getItemId(int position) {
        return mListItems.get(position).getId();
    }

    /**
     * Linear search over the loaded rows; returns -1 when the id is not among them, so callers
     * must check before using the result as a position.
     */
    public int getItemPositionById(long id){
        for(int i = 0; i < mListItems.size(); i++){
            if(mListItems.get(i).getId() == id) return i;
        }
        return -1;
    }

	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
		
		// Przepisywanie widoków. Layout drawer_item.
		View view = convertView;
        // A recycled row is reused as is; a new one is inflated without a parent only when nothing
        // is passed in.
        if(view == null){
            LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.drawer_item, null);
        }

		// Widoki
        TextView title = (TextView)view.findViewById(R.id.title);
        TextView feed = (TextView)view.findViewById(R.id.tv_feed);
        RelativeLayout background = (RelativeLayout)view.findViewById(R.id.bubble);

        // pobierz obecne ID i z nim policz elementy z is_checked = 1
        long listId = mListItems.get(position).getId();
        int counter = DB
                .open(mContext)
                .table("notifys")
                .where("list_id", listId)
                .where("is_checked", 1)
                .get()
                .getCount();

        // Both branches set visibility because recycled rows keep their old state; with 3 checked
        // rows the bubble shows "3", with 0 it is hidden.
        if(counter == 0) background.setVisibility(View.GONE);
        else {
            background.setVisibility(View.VISIBLE);
            feed.setText(counter + "");
        }

        // Przypisywanie tekstu
        title.setText(mListItems.get(position).getName());
		
		return view;
	}
	
}
