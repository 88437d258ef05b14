/*
 * Binds the notifies of the current list, loaded sorted from storage, to reusable rows, and turns
 * taps and long presses on those rows into changes. A tap either toggles the checked state or,
 * when the edit-on-click setting is on and the tap is not on the check box, asks the callback to
 * edit the notify. A toggle saves the notify, re-arms reminders, refreshes the list's status
 * notification and the widget, then tells the callback. A long press, timed by hand in the touch
 * listener, opens a dialog to edit, delete with undo, share, copy or move. update() reloads the
 * rows and the three setting flags; those flags and the press-timing fields are static, so all
 * instances share them.
 */
package com.lannerix.easynotify.Views.Adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.support.design.widget.Snackbar;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannerix.easynotify.Models.List;
import com.lannerix.easynotify.Models.Notify;
import com.lannerix.easynotify.Models.Reminder;
import com.lannerix.easynotify.NotifyManager.NotifyManager;
import com.lannerix.easynotify.R;
import com.lannerix.easynotify.ReminderManager.ReminderManager;
import com.lannerix.easynotify.Tools.ReminderText;
import com.lannerix.easynotify.Tools.Setting;
import com.lannerix.easynotify.Views.Dialogs;
import com.lannerix.easynotify.Widget.WidgetProvider;

import java.util.ArrayList;

public class NotifyListAdapter extends BaseAdapter {
	
	/**
	 * Rows in display order. The constructor and update() replace the whole list, and getItem,
	 * getItemId and getView all index into it by position.
	 */
	private ArrayList <Notify> element_list;
	private LayoutInflater inflater;
	/**
	 * Id of the list whose notifies are shown; update() re-reads it so that a list switch shows
	 * the new list.
	 */
	private long listId;
	private final Context context;
	private Callback callback;
	/**
	 * The press state is static and shared by every row and every adapter instance, so only one
	 * press is tracked at a time. This field holds the time of ACTION_DOWN, or the time the edit
	 * dialog was last opened.
	 */
	private static long longClickTimestamp = 0;
	/**
	 * Set from the system long-press timeout in the constructor.
	 */
	private static long longClickDuration = 0;
	private static boolean isInPress = false;
	private static boolean isLongPress = false;
	/**
	 * When true, a tap on the title, description or background opens editing; a tap on the check
	 * box still toggles.
	 */
	private static boolean isInstantEditable = false;
	private static boolean showLinks = true;
    private static boolean showDetails = true;
	/**
	 * Anchor view for the delete and restore Snackbars.
	 */
	private View floatingButton;

    /**
     * Caches a row's child views and is stored as the row's tag, so a recycled row skips the
     * findViewById lookups.
     */
    static class ViewHolder {
        public CheckBox cb;
        public TextView title;
        public TextView des;
        public LinearLayout clickable;
        public RelativeLayout background;
        public ImageView important;
        public LinearLayout reminderLayout;
        public TextView time;
        public TextView date;
        public View shadow;
    }

	/**
	 * Each setting counts as on only when its stored value equals "1"; any other value turns it
	 * off.
	 */
	public NotifyListAdapter(Context context, LayoutInflater inflater, View floatingButton) {
		this.context = context;
		this.inflater = inflater;
        listId = List.getCurrentListId(context);
        ViewConfiguration vc = ViewConfiguration.get(context);
        longClickDuration = vc.getLongPressTimeout();
        isInstantEditable = Setting.get("notify_edit_on_click", context).equals("1");
        showLinks = Setting.get("show_links_in_notify", context).equals("1");
        showDetails = Setting.get("notify_show_details", context).equals("1");
        element_list = Notify.toArray(Notify.getSorted(context, listId), context);
        this.floatingButton = floatingButton;
	}

	/**
	 * The callback may stay null; every use below checks for null first.
	 */
	public void setCallback(Callback callback) {
		this.callback = callback;
	}
	
	/**
	 * The list id is read before the rows are loaded, so the new list is the one that gets loaded.
	 * notifyDataSetChanged runs last, so that rebinding sees both the new rows and the new flags.
	 */
	public void update() {
        listId = List.getCurrentListId(context);
		element_list = null;
        element_list = Notify.toArray(Notify.getSorted(context, listId), context);
        isInstantEditable = Setting.get("notify_edit_on_click", context).equals("1");
        showLinks = Setting.get("show_links_in_notify", context).equals("1");
        showDetails = Setting.get("notify_show_details", context).equals("1");
        notifyDataSetChanged();  
	}
	
	public interface Callback {
		void editNotify(long notifyId);
		void updated();
        void updateLists();
        void changeList();
        void setListSelection(List list);
	}
	
	@Override
	public Object getItem(int position) {
		return element_list.get(position);
	}

	/**
	 * Ids are the notify ids returned by getItemId, so they follow a notify even when its position
	 * changes.
	 */
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public long getItemId(int position) {
		return element_list.get(position).getId();
	}

	@Override
	public int getCount() {
		return element_list.size();
	}

	/**
	 * Listeners are rebuilt on every bind because they capture this position's notify and holder.
	 * Because of this, a recycled row never acts on the notify it showed before.
	 */
	@Override public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        final Notify notify = element_list.get(position);

        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.list_item, null);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.title = (TextView) rowView.findViewById(R.id.notify_title);
            viewHolder.des = (TextView) rowView.findViewById(R.id.notify_description);
            viewHolder.cb = (CheckBox) rowView.findViewById(R.id.cb1);
            viewHolder.background = (RelativeLayout) rowView.findViewById(R.id.background);
            viewHolder.clickable = (LinearLayout) rowView.findViewById(R.id.notify_item);
            viewHolder.important = (ImageView) rowView.findViewById(R.id.img_important);
            viewHolder.reminderLayout = (LinearLayout) rowView.findViewById(R.id.reminderLayout);
            viewHolder.time = (TextView) rowView.findViewById(R.id.time);
            viewHolder.date = (TextView) rowView.findViewById(R.id.date);
            viewHolder.shadow = rowView.findViewById(R.id.shadow);
            rowView.setTag(viewHolder);

            // Set object reference to the check box
            viewHolder.cb.setTag(notify);
        } else {
            // Set object reference to the check box
            ((ViewHolder) rowView.getTag()).cb.setTag(notify);
        }
        final ViewHolder holder = (ViewHolder) rowView.getTag();
        // One listener serves the title, description, background and check box. With edit-on-click
        // off, every click toggles; with it on, only a click whose view id is cb1 toggles.
        View.OnClickListener backgroundClick = new View.OnClickListener() {
            public void onClick(View v) {
                if (!isInstantEditable || v.getId() == R.id.cb1) {
                    // The element comes from the check-box tag and the notify is captured at bind
                    // time. Both are updated together with the visible check box, so the tag, the
                    // model and the view agree.
                    Notify element = (Notify) holder.cb.getTag();
                    if (element.isChecked()) {
                        element.setChecked(false);
                        holder.cb.setChecked(false);
                        notify.setChecked(false);
                        // Persists first, then re-arms the reminders (alarms are keyed on the new
                        // updated_at) and refreshes the list's status notification and the widget,
                        // so all read the saved state.
                        notify.update();
                        ReminderManager.update(context);
                        NotifyManager.updateNotification(notify.getListId(), context);
                        WidgetProvider.updateWidget(context);
                        if (callback != null) {
                            callback.updated();
                        }
                    } else {
                        element.setChecked(true);
                        holder.cb.setChecked(true);
                        notify.setChecked(true);
                        notify.update();
                        ReminderManager.update(context);
                        NotifyManager.updateNotification(notify.getListId(), context);
                        WidgetProvider.updateWidget(context);
                        if (callback != null) {
                            callback.updated();
                        }
                    }
                } else {
                    // Edit-on-click is on and the click did not come from the check box.
                    if (callback != null) {
                        callback.editNotify(notify.getId());
                    }
                }
            }
        };
        // Detects a long press manually and opens the edit dialog once the timeout has passed
        View.OnTouchListener backgroundTouch = new View.OnTouchListener() {
            // After ACTION_DOWN, the timeout is checked only when a further event, such as
            // ACTION_MOVE, arrives. For example, with a 500 ms timeout and a down at t=1000, a
            // move at t=1400 does nothing. A move at t=1600 is past 1500, so it opens the dialog
            // and clears isInPress, so later moves do nothing. The UP that follows then returns
            // true, which stops the click from also firing. In every other case this returns
            // false, so the views' normal click handling runs.
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    longClickTimestamp = System.currentTimeMillis();
                    isInPress = true;
                    isLongPress = false;
                    holder.clickable.setBackgroundColor(0xffd6d6d6);
                } else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    isInPress = false;
                    holder.clickable.setBackgroundColor(0xfff9f9f9);
                    // A long press has already opened the dialog, so this UP is consumed.
                    if(isLongPress) {
                    	isLongPress = false;
                        return true;
                    }
                } else {
                    if (isInPress && System.currentTimeMillis() > longClickTimestamp + longClickDuration) {
                        EditDialog(notify);
                        longClickTimestamp = System.currentTimeMillis();
                        isInPress = false;
                        isLongPress = true;
                        holder.clickable.setBackgroundColor(0xfff9f9f9);
                        return true;
                    }
                }
                return false;
            }
        };

        // setClipToOutline exists only from API 21 onward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            holder.background.setClipToOutline(true);
        }

        // Both branches run on every bind, so a recycled row does not keep the previous mask. The
        // mask must be set before the setText calls below, because TextView applies it when text
        // is set.
        if (showLinks) {
            holder.title.setAutoLinkMask(Linkify.ALL);
            holder.des.setAutoLinkMask(Linkify.ALL);
        } else {
            holder.title.setAutoLinkMask(0);
            holder.des.setAutoLinkMask(0);
        }

        holder.title.setOnClickListener(backgroundClick);
        holder.des.setOnClickListener(backgroundClick);
        holder.title.setOnTouchListener(backgroundTouch);
        holder.des.setOnTouchListener(backgroundTouch);
        holder.clickable.setOnTouchListener(backgroundTouch);
        holder.clickable.setOnClickListener(backgroundClick);
        holder.cb.setOnTouchListener(backgroundTouch);
        holder.cb.setOnClickListener(backgroundClick);
        holder.title.setText(notify.getTitle());
        holder.des.setText(notify.getDescription());

        // An empty description is hidden even when details are on; with details off, any
        // description is hidden.
        if (!notify.getDescription().equals("") && showDetails) {
            holder.des.setVisibility(View.VISIBLE);
        }
        else {
            holder.des.setVisibility(View.GONE);
        }

        // Setting the check state in code does not call the click listener, so binding never
        // toggles the notify.
        holder.cb.setChecked(notify.isChecked());
        // Both branches set the icon and the typeface, so a recycled row that showed an important
        // notify is reset.
        if (notify.isImportant()) {
            holder.important.setVisibility(View.VISIBLE);
            holder.title.setTypeface(Typeface.DEFAULT_BOLD);
        }
        else {
            holder.important.setVisibility(View.GONE);
            holder.title.setTypeface(Typeface.DEFAULT);
        }

        // The extra shadow view is hidden on API 21 and later; on older versions it keeps the
        // visibility from its layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            holder.shadow.setVisibility(View.GONE);
        }

        Reminder reminder = notify.getReminder();
        // The reminder row appears only when the notify has a reminder and details are shown.
        if (reminder != null && showDetails) {
            holder.reminderLayout.setVisibility(View.VISIBLE);
            // Each known type picks the matching text pair. Any other value leaves time and date
            // as set by the row's previous binding.
            switch (reminder.getType()) {
                case Reminder.TYPE_ONCE:
                    holder.time.setText(ReminderText.getTimeOnce(reminder));
                    holder.date.setText(ReminderText.getDateOnce(reminder));
                    break;
                case Reminder.TYPE_DAILY:
                    holder.time.setText(ReminderText.getTimeDaily(reminder, context));
                    holder.date.setText(ReminderText.getDateDaily(reminder, context));
                    break;
                case Reminder.TYPE_MONTHLY:
                    holder.time.setText(ReminderText.getTimeMonthly(reminder, context));
                    holder.date.setText(ReminderText.getDateMonthly(reminder, context));
                    break;
                case Reminder.TYPE_YEARLY:
                    holder.time.setText(ReminderText.getTimeYearly(reminder, context));
                    holder.date.setText(ReminderText.getDateYearly(reminder, context));
                    break;
                case Reminder.TYPE_CUSTOM:
                    holder.time.setText(ReminderText.getTimeCustom(reminder, context));
                    holder.date.setText(ReminderText.getDateCustom(reminder, context));
                    break;
            }
        }
        else {
            holder.reminderLayout.setVisibility(View.GONE);
        }

        return rowView;
	}
	
	/**
	 * Builds the long-press action dialog for one notify. It wires the Dialogs helper so that its
	 * list-update and list-change events reach this adapter's callback. Dialogs'
	 * ListUpdateService.updateLists maps to callback.updated(), while
	 * ListChangeCallback.updateLists maps to callback.updateLists().
	 */
	private void EditDialog(final Notify notify) {
		  final View dialogView = inflater.inflate(R.layout.dialog_edit, null);
		  final AlertDialog.Builder builder = new AlertDialog.Builder(context);
          final Dialogs dialogs = new Dialogs(context, inflater);
          dialogs.setListUpdateService(new Dialogs.ListUpdateService() {
              @Override
              public void updateLists() {
                  if (callback != null) {
                      callback.updated();
                  }
              }
          });
          dialogs.setListChangeCallback(new Dialogs.ListChangeCallback() {

              @Override
              public void changeList(List list) {
                  if (callback != null) {
                      callback.changeList();
                  }
              }

              @Override
              public void updateLists() {
                  if (callback != null) {
                      callback.updateLists();
                  }
              }

              @Override
              public void setListSelection(List list) {
                  if (callback != null) {
                      callback.setListSelection(list);
                  }
              }
          });
		  builder.setView(dialogView);
		  builder.setCancelable(true);	
		 
		  RelativeLayout editButton = (RelativeLayout) dialogView.findViewById(R.id.edit_notify);
		  RelativeLayout deleteButton = (RelativeLayout) dialogView.findViewById(R.id.delete_notify);
          RelativeLayout shareButton = (RelativeLayout) dialogView.findViewById(R.id.share_notify);
          RelativeLayout copyButton = (RelativeLayout) dialogView.findViewById(R.id.copy_notify);
          RelativeLayout moveButton = (RelativeLayout) dialogView.findViewById(R.id.move_notify);
		  // The dialog is created before the buttons are wired, so that each listener can dismiss
		  // it.
		  final AlertDialog dialog = builder.create();
	
		  editButton.setOnClickListener( new View.OnClickListener() {
		      @Override
              public void onClick(View v) {
                  dialog.dismiss();
			      if (callback != null) {
			    	  callback.editNotify(notify.getId());
			      }
			  }
		  });
		  
		  // Inside the anonymous listeners, "this" means the listener, so the adapter is captured
		  // here.
		  final NotifyListAdapter adapter = this;
		  deleteButton.setOnClickListener( new View.OnClickListener() {
		      @Override
              public void onClick(View v) {
                  dialog.dismiss();
			      // The reminder is read before the notify is deleted, so it is still available to
			      // the undo action.
			      final Reminder reminder = notify.getReminder();
				  notify.delete();
				  if (reminder != null) {
				      reminder.delete();
				  }
			      // The rows are reloaded before the callback and the notification and widget
			      // refreshes, so each of them sees the list without the deleted notify.
			      adapter.update();
				  if (callback != null) {
			          callback.updated();
			      }
			      NotifyManager.updateNotification(notify.getListId(), context);
			      WidgetProvider.updateWidget(context);
				  // The Snackbar shows for 4000 ms; its action brings the deleted notify back.
				  Snackbar snackbar = Snackbar.make(floatingButton, context.getString(R.string.snackbar_deleted) + " " + notify.getTitle(), 4000)
						  .setAction(context.getString(R.string.snackbar_action), new View.OnClickListener() {
							  @Override
							  public void onClick(View view) {
                                  Snackbar restoredSnackbar = Snackbar.make(floatingButton, context.getString(R.string.snackbar_restored), Snackbar.LENGTH_SHORT);
                                  // The notify is saved again, and the reminder is then pointed at
                                  // notify.getId() as read after that save. Reminders are re-armed
                                  // only when a reminder was restored.
                                  notify.save();
								  if (reminder != null) {
								      reminder.setNotifyId(notify.getId());
								      reminder.save();
								      ReminderManager.update(context);
								  }
								  adapter.update();
								  if (callback != null) {
									  callback.updated();
								  }
								  NotifyManager.updateNotification(notify.getListId(), context);
							      WidgetProvider.updateWidget(context);
								  restoredSnackbar.show();
                              }
						  });
				  snackbar.show();
			  }
		  });

          // Title and description are joined by a blank line only when the description is
          // non-empty. For example, "Milk" and "" give "Milk", while "Milk" and "2 l" give
          // "Milk\n\n2 l".
          shareButton.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                  String title = notify.getTitle();
                  String des = notify.getDescription();
                  String dist = "";
                  if (!des.equals("")) {
                      dist = "\n\n";
                  }
                  Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                  sharingIntent.setType("text/plain");
                  sharingIntent.putExtra(Intent.EXTRA_TEXT, (title + dist + des));
                  context.startActivity(Intent.createChooser(sharingIntent, context.getString(R.string.share_app_via)));
              }
          });

          // Copy and move dismiss this dialog first and then open the shared copy/move dialog in
          // the matching mode.
          copyButton.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                  dialog.dismiss();
                  dialogs.DialogCopyMove(Dialogs.MODE_COPY, notify);
              }
          });

          moveButton.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                  dialog.dismiss();
                  dialogs.DialogCopyMove(Dialogs.MODE_MOVE, notify);
              }
          });

		  dialog.show();
	}
}
