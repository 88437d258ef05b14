/*
 * Maps rows of the lists table to List objects and back, and tracks which list is current. save,
 * update and delete pass column values to BaseModel, and the getTableName and getPrimaryKey
 * overrides name the table and key it works on. save must run before update or delete on a new
 * object, because it fills the id they use. Static helpers build queries through db and turn
 * cursors into objects with toArray or toList. The current list id is kept as a string cookie, and
 * the first row of the table is used when none is stored.
 */
package com.lannerix.easynotify.Models;

import android.content.Context;
import android.database.Cursor;

import com.lannerix.easynotify.Database.Tools.BaseModel;
import com.lannerix.easynotify.Database.Tools.DB;
import com.lannerix.easynotify.Database.Tools.QueryBuilder;
import com.lannerix.easynotify.Tools.Cookie;
import com.lannerix.easynotify.Tools.Setting;

import java.util.ArrayList;

import org.joda.time.DateTime;

/**
 * List-Model Klasse
 */
public class List extends BaseModel {

    /**
     * Cookie key under which the current list's id is stored as a decimal string.
     */
    public static final String CURRENT_LIST_ID = "current_list_id";

    private long id;
    private String name;
    private String created_at;
    private String updated_at;
    private Context context;

    public List(Context context, long id, String name){
        this(context, id, name, "", "");
    }

    /**
     * Leaves id at 0 and both timestamps null until save assigns the id, so created_at() returns
     * null for such an object.
     */
    public List(Context context, String name){
        this.context = context;
        this.name = name;
    }

    public List(Context context, long id, String name, String created_at, String updated_at){
        this.id = id;
        this.name = name;
        this.context = context;
        this.created_at = created_at;
        this.updated_at = updated_at;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String created_at(){
        return created_at;
    }

    /**
     * Stamps both timestamps with the current time as ISO text, then copies the returned row id
     * into this object so later update and delete calls target the new row.
     */
    public long save(){
        long id = super.save(
                DB.column("listname", name),
                DB.column("created_at", DateTime.now().toString()),
                DB.column("updated_at", DateTime.now().toString()));
        this.id = id;
        return id;
    }

    public void update(){
        super.update(
                this.id,
                DB.column("listname", name),
                DB.column("updated_at", DateTime.now().toString()));
    }

    public void delete(){
        super.delete(this.id);
    }

    public static Cursor getSorted(Context context){
        String sort = Setting.get("list_sort", context);
        QueryBuilder qb = db(context);
        // Any list_sort value other than "0" to "2" falls to default, which applies no ordering at
        // all.
        switch(sort){
            case "0": //created asc
                return qb.orderBy("created_at", "ASC").get();
            case "1": //created desc
                return qb.orderBy("created_at", "DESC").get();
            case "2": //alphabetical
                return qb.orderBy("listname", "ASC").get();
            default:
                return qb.get();
        }
    }

    /**
     * Walks the cursor from its first row for getCount rows, so any earlier position is ignored;
     * the cursor stays open for the caller. An empty cursor gives an empty list.
     */
    public static ArrayList<List> toArray(Cursor cursor, Context context){
        ArrayList<List> array = new ArrayList<>();
        cursor.moveToFirst();
        for(int i = 0; i < cursor.getCount(); i++){
            List tmp = new List(
                    context,
                    cursor.getInt(cursor.getColumnIndex("id")),
                    cursor.getString(cursor.getColumnIndex("listname")),
                    cursor.getString(cursor.getColumnIndex("created_at")),
                    cursor.getString(cursor.getColumnIndex("updated_at"))
            );
            array.add(tmp);
            cursor.moveToNext();
        }
        return array;
    }

    /**
     * Returns null for a null cursor or unless it holds exactly one row, so two matching rows also
     * give null. Timestamps are left empty.
     */
    public static List toList(Cursor cursor, Context context){
        List list = null;
        if(cursor != null && cursor.getCount() == 1){
            cursor.moveToFirst();
            list = new List(
                    context,
                    cursor.getInt(cursor.getColumnIndex("id")),
                    cursor.getString(cursor.getColumnIndex("listname"))
            );
        }
        return list;
    }

    public static void setCurrenListId(long id, Context context){
        Cookie.set(CURRENT_LIST_ID, ""+id, context);
    }

    /**
     * When no id is stored, the first row of lists becomes current and is saved, so later calls
     * read the cookie instead of querying. Example: an empty cookie and a first row with id 3
     * stores "3" and returns 3.
     */
    public static long getCurrentListId(Context context){
        long id;
        String listIdString = Cookie.get(CURRENT_LIST_ID, context);
        if(listIdString.equals("")){
            id = List.toList(List.db(context).first(), context).getId();
            List.setCurrenListId(id, context);
        }else{
            id = Integer.parseInt(listIdString);
        }
        return id;
    }

    public static List getCurrentList(Context context){
        // If the stored id matches no row, for instance after that list was deleted, the first
        // list is returned instead, but the cookie keeps the old id.
        List list = toList(db(context).where("id", getCurrentListId(context)).first(), context);
        if(list == null){
            list = List.toList(List.db(context).first(), context);
        }
        return list;
    }

    public static boolean hasNotifys(Context context){
        // Counts notifys rows for the current list id; getCurrentListId may store that id as a
        // side effect.
        Cursor notifys = DB.open(context).table("notifys").where("list_id", getCurrentListId(context)).get();
        return notifys.getCount() > 0;
    }

    @Override
    protected String getTableName(){
        return "lists";
    }

    @Override
    protected String getPrimaryKey(){
        return "id";
    }

    @Override
    public Context getContext() {
        return context;
    }

    public static QueryBuilder db(Context context){
        return DB.open(context).table("lists");
    }
}
