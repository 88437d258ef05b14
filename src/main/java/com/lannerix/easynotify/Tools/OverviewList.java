/*
 * Read-only holder pairing a list's id and name with a content string, all fixed at construction.
 */
package com.lannerix.easynotify.Tools;

public class OverviewList {

	private long listId;
	private String listName;
	private String content;
	
	public OverviewList(long listId, String listName, String content) {
		this.listId = listId;
		this.listName = listName;
		this.content = content;
	}
	
	public long getListId() {
		return listId;
	}
	
	public String getListName() {
		return listName;
	}
	
	public String getContent() {
		return content;
	}
}
