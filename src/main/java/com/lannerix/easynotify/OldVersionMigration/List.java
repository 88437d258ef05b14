package com.lannerix.easynotify.OldVersionMigration;

/**
 * Legacy list record, one "name<TAB>id" line of list.data, read only by the migration.
 */
@Deprecated
public class List {

    private String name;
    private int id;

    public List(String name, int id) {
        this.name = name;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }
}
