/*
 * Shows one card per list, holding the list name and a bullet list of its notify titles;
 * getListOverviews builds these from the stored lists and notifies. Tapping a card asks the
 * fragment callback to select that list, and a long press opens a dialog to delete the list's
 * notifies, delete the list or share its content. After a delete is confirmed through Dialogs, the
 * adapter rebuilds its data from storage, redraws and tells the callback to update the lists.
 * elements is the same ArrayList that was passed to the ArrayAdapter superclass, so updateData
 * changes it in place.
 */
package com.lannerix.easynotify.Views.Adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannerix.easynotify.Models.List;
import com.lannerix.easynotify.Models.Notify;
import com.lannerix.easynotify.R;
import com.lannerix.easynotify.Tools.OverviewList;
import com.lannerix.easynotify.Views.Dialogs;
import com.lannerix.easynotify.Views.OverviewFragment;

import java.util.ArrayList;

public class OverviewListAdapter extends ArrayAdapter<OverviewList> {

    private final Context context;
    /**
     * This is the ArrayAdapter's own backing list. It must be changed in place, not reassigned, or
     * getCount would drift from what getView reads.
     */
    private ArrayList<OverviewList> elements;
    private OverviewFragment.Callback callback;
    private LayoutInflater inflater;

    static class ViewHolder {
        public TextView title;
        public TextView content;
        public FrameLayout clickable;
        public LinearLayout containerListbox;
    }

    public OverviewListAdapter(Context context, ArrayList<OverviewList> elements, OverviewFragment.Callback callback, LayoutInflater inflater) {
        super(context, R.layout.list_item, elements);
        this.elements = elements;
        this.context = context;
        this.inflater = inflater;
        this.callback = callback;
    }

    /**
     * This does not notify the view; callers follow it with notifyDataSetChanged.
     */
    public void updateData(ArrayList<OverviewList> list) {
        elements.clear();
        elements.addAll(list);
    }

    /**
     * Both click listeners are set again on every bind, with this row's position, so a recycled
     * card acts on the list it now shows.
     */
    @Override public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        final String title = elements.get(position).getListName();
        final String content = elements.get(position).getContent();
        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.overview_listbox, null);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.title = (TextView) rowView.findViewById(R.id.title);
            viewHolder.content = (TextView) rowView.findViewById(R.id.content);
            viewHolder.clickable = (FrameLayout) rowView.findViewById(R.id.clickable);
            viewHolder.containerListbox = (LinearLayout) rowView.findViewById(R.id.container_listbox);
            rowView.setTag(viewHolder);
        }
        final ViewHolder holder = (ViewHolder) rowView.getTag();
        final int pos = position;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            holder.containerListbox.setClipToOutline(true);
        }
        holder.title.setText(title);
        holder.content.setText(content);
        // The callback is used without a null check, so the adapter must be built with a non-null
        // callback.
        holder.clickable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.selectListFromOverview(elements.get(pos).getListId());
            }
        });

        // Returning true consumes the long click, so the click listener does not also select the
        // list.
        holder.clickable.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                MoreOptionsDialog(elements.get(pos));
                return true;
            }
        });

        return rowView;
    }

    /**
     * Offers three actions for one list: delete its notifies, delete the list or share its
     * content. The two deletes set a refresh on the Dialogs helper that reloads the overviews,
     * redraws and tells the callback.
     */
    private void MoreOptionsDialog(final OverviewList overviewList) {
        final View dialogView = inflater.inflate(R.layout.dialog_edit_overview, null);
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final Dialogs dialogs = new Dialogs(context, inflater);
        builder.setView(dialogView);
        builder.setCancelable(true);
        RelativeLayout deleteNotifys = (RelativeLayout) dialogView.findViewById(R.id.delete_notifys);
        RelativeLayout deleteList = (RelativeLayout) dialogView.findViewById(R.id.delete_list);
        RelativeLayout shareList = (RelativeLayout) dialogView.findViewById(R.id.share_list);
        final AlertDialog dialog = builder.create();

        // The list is loaded by id once, when the dialog opens, and both delete actions use it.
        final List list = List.toList(List.db(context).where("id", overviewList.getListId()).first(),context);

        deleteNotifys.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The refresh is wired only when a delete is chosen, and it runs only when Dialogs
                // reports an update.
                dialogs.setListUpdateService(new Dialogs.ListUpdateService() {
                    @Override
                    public void updateLists() {
                        updateData(getListOverviews(context));
                        notifyDataSetChanged();
                        callback.updateLists();
                    }
                });
                dialogs.DialogConfirm(list, false, true);
                dialog.dismiss();
            }
        });

        // This differs from deleting the notifies only in the second DialogConfirm argument.
        deleteList.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogs.setListUpdateService(new Dialogs.ListUpdateService() {
                    @Override
                    public void updateLists() {
                        updateData(getListOverviews(context));
                        notifyDataSetChanged();
                        callback.updateLists();
                    }
                });
                dialogs.DialogConfirm(list, true, true);
                dialog.dismiss();
            }
        });

        shareList.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shared text is the list name, then a blank line, then the bullet content.
                // For rows built by getListOverviews, content is never empty, so the blank line is
                // always added.
                String notifys = overviewList.getContent();
                String dist = "";
                if (!notifys.equals("")) {
                    dist = "\n\n";
                }
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, (overviewList.getListName() + dist + notifys));
                context.startActivity(Intent.createChooser(sharingIntent, context.getString(R.string.share_app_via)));
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Lists are taken in sorted order, and each list's notifies in their sorted order. Titles
     * become "• title" lines, with no newline after the last one. For example, titles A and B give
     * "• A\n• B". A list with no notifies gets the placeholder string instead.
     */
    public static ArrayList<OverviewList> getListOverviews(Context context) {
        ArrayList<List> data_lists = List.toArray(List.getSorted(context), context);
        ArrayList<OverviewList> list = new ArrayList<OverviewList>();
        for (int i = 0; i < data_lists.size(); i ++) {
            List tmp = data_lists.get(i);
            String title = tmp.getName();
            long listId = tmp.getId();
            ArrayList<Notify> notify_list = Notify.toArray(Notify.getSorted(context, listId), context);
            String content = "";
            for (int k = 0; k < notify_list.size(); k ++ ) {
                if (k == (notify_list.size() - 1)) {
                    content += "• "+notify_list.get(k).getTitle();
                } else {
                    content += "• "+notify_list.get(k).getTitle()+"\n";
                }
            }
            if (content.equals("")) {
                content = context.getString(R.string.overview_frag_nonotifys);
            }
            list.add(new OverviewList(listId, title, content));
        }
        return list;
    }

}
