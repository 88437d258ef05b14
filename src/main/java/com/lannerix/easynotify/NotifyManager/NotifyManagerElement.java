/*
 * Holds one item's display data for a notification: title, description, importance flag, list id
 * and an id. NotifyManager uses the title-description-importance constructor, which leaves listId
 * at 0 and id at -1.
 */
package com.lannerix.easynotify.NotifyManager;

public class NotifyManagerElement {

    private String title;
    private String description;
    private int listId;
    /**
     * False unless the boolean constructor sets it; it decides the uppercase title and the ◦
     * bullet in NotifyManager.
     */
    private boolean isImportant;
    /**
     * Stays -1 unless a constructor taking id or setId assigns it.
     */
    private int id = -1;

    public NotifyManagerElement(String title, int id) {
        this.title = title;
        this.id = id;
    }

    public NotifyManagerElement(String title, String description, int listId) {
        this.title = title;
        this.description = description;
        this.listId = listId;
    }

    public NotifyManagerElement(String title, String description, int listId, int id) {
        this.title = title;
        this.description = description;
        this.listId = listId;
        this.id = id;
    }

    public NotifyManagerElement(String title, String description, boolean isImportant) {
        this.title = title;
        this.description = description;
        this.isImportant = isImportant;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public int getListId() {
        return listId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isImportant() {
        return isImportant;
    }

}
