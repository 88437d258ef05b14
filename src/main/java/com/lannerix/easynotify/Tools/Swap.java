/*
 * Records a pair of list indices and exchanges the Notify entries at those positions. Along with
 * the objects, their created_at values are exchanged.
 */
package com.lannerix.easynotify.Tools;

import com.lannerix.easynotify.Models.Notify;

import java.util.ArrayList;

public class Swap {

	private int indexOne;
	private int indexTwo;
	
	public Swap(int one, int two) {
		indexOne = one;
		indexTwo = two;
	}
	
	public int getIndexOne() {
		return indexOne;
	}
	
	public int getIndexTwo() {
		return indexTwo;
	}
	
    /**
     * The list is changed in place and the same list is returned; an index out of range throws
     * before any change is made.
     */
    public static ArrayList<Notify> swapNotify(
    		ArrayList<Notify> notifys, Swap swap) {
		Notify n1 = notifys.get(swap.getIndexOne());
		Notify n2 = notifys.get(swap.getIndexTwo());
		
		notifys.set(swap.getIndexOne(), n2);
		notifys.set(swap.getIndexTwo(), n1);
		
		// After the swap each position keeps the created_at it had before, so the value moves with
		// the slot and not with the Notify.
		String ca1 = n1.created_at();
		String ca2 = n2.created_at();
		n1.change_created_at(ca2);
		n2.change_created_at(ca1);
		
		return notifys;
    }
}
