/*
 * Keeps Swap records in the order they were added, for reading back by position and clearing.
 * getSwap throws on an index outside 0 to size minus 1.
 */
package com.lannerix.easynotify.Tools;

import java.util.ArrayList;

public class SwapStack {

	private ArrayList<Swap> swaps;
	
	public SwapStack() {
		swaps = new ArrayList<Swap>();
	}
	
	public void addSwap(int indexOne, int indexTwo) {
		swaps.add(new Swap(indexOne, indexTwo));
	}
	
	public Swap getSwap(int position) {
		return swaps.get(position);
	}
	
	public int size() {
		return swaps.size();
	}
	
	public void clear() {
		swaps.clear();
	}
}
