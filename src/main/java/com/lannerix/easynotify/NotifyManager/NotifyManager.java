/*
 * Builds and posts one ongoing notification per list, showing that list's checked items.
 * updateNotification loads the list's sorted items, copies the checked ones into the shared
 * notifys buffer, then updateDefaultNotification either cancels the notification when the buffer
 * is empty or builds it from the buffer. The buffer and inboxStyle are static and rebuilt on each
 * call, so calls must not interleave. Notification ids come from NotificationId, which keeps
 * posting and cancelling for one list on the same id.
 */
package com.lannerix.easynotify.NotifyManager;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.lannerix.easynotify.Activities.NewItemDialogActivity;
import com.lannerix.easynotify.MainActivity;
import com.lannerix.easynotify.Models.List;
import com.lannerix.easynotify.Models.Notify;
import com.lannerix.easynotify.R;
import com.lannerix.easynotify.Tools.Setting;
import com.lannerix.easynotify.Tools.Theme;

import java.util.ArrayList;

public class NotifyManager {

    public static final String CHANNEL_ID = "easynotify.notes";

    /**
     * Only removeNotification assigns this; createDefaultNotification fetches its own local
     * manager.
     */
    private static NotificationManager mNotificationManager = null;
    private static NotificationCompat.Builder mBuilder = null;
    private static NotificationCompat.Builder mBuilderImportant = null;
    private static NotificationCompat.InboxStyle inboxStyle = null;
    /**
     * Scratch buffer filled by updateNotification and read by createDefaultNotification; it holds
     * only one list's items at a time.
     */
    private static ArrayList<NotifyManagerElement> notifys = new ArrayList<>();

    /**
     * Loops over every stored list, so lists with no checked items get their notification
     * cancelled.
     */
    public static void updateAllNotifications(Context context) {
        ArrayList<List> lists = List.toArray(List.db(context).get(), context);
        for (int i = 0; i < lists.size(); i++) {
            updateNotification(lists.get(i).getId(), context);
        }
    }

    public static void updateNotification(long list_id, Context context) {
        // Cleared first so items from the previously processed list don't leak into this one.
        notifys.clear();
        ArrayList<Notify> items = Notify.toArray(Notify.getSorted(context, list_id), context);
        for (int i = 0; i < items.size(); i++) {
            Notify tmp = items.get(i);
            if (tmp.isChecked()) {
                notifys.add(new NotifyManagerElement(tmp.getTitle(), tmp.getDescription(), tmp.isImportant()));
            }
        }
        updateDefaultNotification(list_id, context);
    }

    public static void refreshNotifications(Context context) {
        updateAllNotifications(context);
    }

    private static void updateDefaultNotification(long list_id, Context context) {
        if (notifys.isEmpty())
            removeNotification(list_id, context);
        else
            createDefaultNotification(list_id, context);
    }

    public static void removeNotification(long list_id, Context context) {
        // Lazily cached on first cancel and reused afterwards.
        if (mNotificationManager == null) {
            mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        mNotificationManager.cancel(NotificationId.getListId(list_id, context));
    }

    private static void createDefaultNotification(long list_id, Context context) {
        List tmpList = List.toList(List.db(context).where("id", list_id).first(), context);
        // Fallback title when no list row matches list_id.
        String list_name = ".";

        if (tmpList != null)
            list_name = tmpList.getName();

        Intent notificationIntent = new Intent(context, MainActivity.class);
        notificationIntent.putExtra("com.lannerix.easynotify.MainActivity.START_ACTION", list_id);
        // Putting the intent's own URI in its data makes intents for different lists unequal, so
        // the two PendingIntents with request code 0 aren't shared between lists; extras alone
        // don't distinguish them.
        notificationIntent.setData(Uri.parse(notificationIntent.toUri(Intent.URI_INTENT_SCHEME)));
        PendingIntent pi = PendingIntent.getActivity(context, 0, notificationIntent, 0);

        Intent newItem = new Intent(context, NewItemDialogActivity.class);
        newItem.putExtra("com.lannerix.easynotify.new_item.list_id", list_id);
        newItem.setData(Uri.parse(newItem.toUri(Intent.URI_INTENT_SCHEME)));
        PendingIntent addPi = PendingIntent.getActivity(context, 0, newItem, PendingIntent.FLAG_UPDATE_CURRENT);

        // Settings are compared to the string "1"; anything else counts as off.
        boolean showNotification = Setting.get("show_permanent_notify", context).equals("1");
        boolean showAddButton = Setting.get("show_add_in_notify", context).equals("1");
        String mText = "";

        inboxStyle = new NotificationCompat.InboxStyle();
        inboxStyle.setBigContentTitle(list_name);
        // Example: items Milk (important) and Eggs give inbox lines "◦MILK" and " • Eggs" and the
        // collapsed text "MILK, Eggs".
        for (int i = 0; i < notifys.size(); i++) {
            String title = notifys.get(i).getTitle();
            if (notifys.get(i).isImportant())
                title = title.toUpperCase();
            inboxStyle.addLine((notifys.get(i).isImportant() ? "◦" : " • ") + title);
            if (i == notifys.size() - 1)
                mText += title;
            else
                mText += title + ", ";
        }


        if (showNotification) {
            Bitmap bm = BitmapFactory.decodeResource(context.getResources(), Theme.getIcon(context));
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                    .setLargeIcon(bm)
                    .setColor(Theme.getColor(context))
                    .setSmallIcon(R.drawable.notify_icon2)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setWhen(0);
            builder.setContentTitle(list_name)
                    .setContentText(mText)
                    .setOngoing(true)
                    .setContentIntent(pi);

            if (showAddButton)
                builder.addAction(R.drawable.ic_action_new, context.getString(R.string.notification_button), addPi);

            // With two or more items the expanded inbox and a count are used; a single item shows
            // as one bulleted line, and below Jelly Bean multiple items stay as the comma-joined
            // text.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && notifys.size() > 1) {
                builder.setStyle(inboxStyle)
                        .setContentInfo(notifys.size() + "");
            } else if (notifys.size() == 1) {
                builder.setStyle(null)
                        .setContentInfo(null)
                        .setContentText(" • " + mText);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builder.setChannelId(CHANNEL_ID);
            }

            NotificationManager mNotificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Posting under the list's stable id replaces any earlier notification for that list.
            mNotificationManager.notify(NotificationId.getListId(list_id, context), builder.build());
        } else {
            // When the permanent notification setting is off, any existing one for this list is
            // cancelled.
            removeNotification(list_id, context);
        }
    }

    /**
     * Registers the channel whose id createDefaultNotification sets on Android O and later; older
     * versions have no channels, so nothing happens there.
     */
    public static void createNotificationChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "Notes";
            String description = "This channel displays notes";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
            channel.setDescription(description);
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

}
