/*
 * Holds string rows whose ids are fixed at construction by position, and records row swaps to
 * apply later to a parallel list of notifies. mIdMap maps each starting string to its index, so an
 * item keeps its id as rows move; if two strings are equal, the later index wins. swapPerformed
 * queues swaps, and dataHasChanged replays them, refreshes the current list's notification and the
 * widget, and empties the queue.
 */
package com.lannerix.easynotify.Views.Adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.lannerix.easynotify.Models.Notify;
import com.lannerix.easynotify.NotifyManager.NotifyManager;
import com.lannerix.easynotify.Tools.Swap;
import com.lannerix.easynotify.Tools.SwapStack;
import com.lannerix.easynotify.Widget.WidgetProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StableArrayAdapter extends ArrayAdapter<String>{
      HashMap<String, Integer> mIdMap = new HashMap<>();
      final int INVALID_ID = -1;
      private SwapStack swapStack;
      private ArrayList<Notify> notifys;
      
      public  StableArrayAdapter(Context context, int textViewResourceId,	List<String> objects, ArrayList<Notify> notifys) { 
               super(context, textViewResourceId, objects); 
               this.notifys = notifys;
               swapStack = new SwapStack();
               for (int i = 0; i < objects.size(); i++) {
                         mIdMap.put(objects.get(i), i);
               } 
      } 
      
      @Override
      public long getItemId(int position) {
                // A position outside 0..count-1 returns INVALID_ID (-1).
                if (position < 0 || position >= getCount()) {
                          return INVALID_ID;
                 } 
                  String item = getItem(position);
                  return mIdMap.get(item); 
       } 
      
      @Override
      public boolean hasStableIds(){
    		  return true;
      }

      @Override
      public void notifyDataSetChanged () {
    		  super.notifyDataSetChanged();   		  
      }

      /**
       * Swaps are replayed in the order they were recorded, because the result depends on that
       * order. Clearing the queue afterwards keeps them from being applied twice.
       */
      public void dataHasChanged() {
          for (int i = 0; i < swapStack.size(); i ++) {
              Swap swap = swapStack.getSwap(i);
              notifys = Swap.swapNotify(notifys, swap);
          }
          NotifyManager.updateNotification(com.lannerix.easynotify.Models.List.getCurrentListId(getContext()), getContext());
          WidgetProvider.updateWidget(getContext());
          swapStack.clear();
      }

      public void swapPerformed (int indexOne, int indexTwo) {
          swapStack.addSwap(indexOne, indexTwo);
      }

}
