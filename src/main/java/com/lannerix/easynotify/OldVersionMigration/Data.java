/*
 * Stores settings, named lists and each list's notify entries as line-based text files in the
 * app's private storage. It reads them through readFile or readFileString and rewrites each file
 * whole through saveFile. Every config setter changes one field and rewrites config.data from
 * getConfigContent, so loadConfig should run first or the other stored values are replaced by
 * defaults. loadLists fills list from list.data, and loadNotifys(id) fills element from
 * "<id>.data" and records id, which the notify-editing methods then use as their target file. Sort
 * modes live in their own files and decide which view getNotifysSort and getListsSorted return:
 * element or list itself, or a reordered copy.
 */
package com.lannerix.easynotify.OldVersionMigration;

import android.content.Context;

import com.lannerix.easynotify.R;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

@Deprecated
public class Data {

    /**
     * Besides these fixed names, each list's entries live in a file named by its list id plus
     * ".data", e.g. "0.data".
     */
    public static final String configFilename = "config.data", listFilename = "list.data", idFilename = "id.data";
    private static final String sortFilename = "sort.data", sortListFilename = "sortlist.data";
    /**
     * Entries of the list last loaded by loadNotifys, in stored file order; methods that index it
     * directly expect loadNotifys to have run.
     */
    private ArrayList<Notify> element;
    /**
     * Filled by loadLists in file order; getListFileContent writes each position as the id, and
     * editList and getListItemById index by id, so ids and positions are kept equal.
     */
    private ArrayList<List> list;
    /**
     * Set by setId, getId and loadNotifys alike; every notify save writes to "<id>.data", and -1
     * marks no loaded list.
     */
    private int id = -1;
    private String startList = ".*lastList*.";
    private boolean startNotify = true;
    private String notificationOptions = ONGOING;
    private String widgetList = "null";
    private boolean instantEnable = true;
    private boolean notificationBarAdd = true;
    private boolean popupEnabled = false;
    private boolean editableEnabled = false;
    private boolean showDetails = true;
    private Context context;

    /**
     * Stored as decimal text in sort.data and sortlist.data; readListSort recognises only the
     * first three.
     */
    public static final int SORT_FIRST = 0, SORT_LAST = 1, SORT_AZ = 2, SORT_DATE = 3;


    /**
     * Written verbatim into config.data as the third line.
     */
    public static final String ONGOING = "ongoing", DELETABLE = "deletable", DISABLED = "disabled";


    public Data(Context c) {
        context = c;
    }

    /**
     * Returns false and keeps all defaults when config.data is empty or has just been created by
     * readFile. The first four lines are read unconditionally; lines five to nine are optional, so
     * a shorter file still loads and each missing flag keeps its current value.
     */
    public boolean loadConfig() {
        ArrayList<String> templist;
        templist = readFile(configFilename);
        if (!templist.isEmpty()) {
            startList = templist.get(0);
            startNotify = templist.get(1).equals("1");
            notificationOptions = templist.get(2);
            widgetList = templist.get(3);
            instantEnable = (templist.size() > 4) ? templist.get(4).equals("1") : instantEnable;
            notificationBarAdd = (templist.size() > 5) ? templist.get(5).equals("1") : notificationBarAdd;
            popupEnabled = (templist.size() > 6) ? templist.get(6).equals("1") : popupEnabled;
            editableEnabled = (templist.size() > 7) ? templist.get(7).equals("1") : editableEnabled;
            showDetails = (templist.size() > 8) ? templist.get(8).equals("1") : showDetails;
            return true;
        }
        return false;
    }

    /**
     * Like every setter below, it rewrites the whole config file from all current fields, so a
     * setter called before loadConfig stores defaults for the other settings.
     */
    public void setStartList(String name) {
        startList = name;
        saveFile(getConfigContent(), configFilename);
    }

    public String getStartList() {
        return startList;
    }

    public void setStartNotify(boolean vis) {
        startNotify = vis;
        saveFile(getConfigContent(), configFilename);
    }

    public boolean getStartNotify() {
        return startNotify;
    }

    public void setNotificationOptions(String notiOpt) {
        notificationOptions = notiOpt;
        saveFile(getConfigContent(), configFilename);
    }

    public String getNotificationOptions() {
        // Maps the stored constant to its localized label; any other stored value gives an empty
        // string.
        return notificationOptions.equals(ONGOING) ? context.getString(R.string.ongoing) : notificationOptions.equals(DELETABLE) ? context.getString(R.string.deletable) : notificationOptions.equals(DISABLED) ? context.getString(R.string.disabled) : "";
    }

    /**
     * True for ONGOING, DELETABLE or any other value; false only for DISABLED.
     */
    public boolean getNotificationOptions(String opt) {
        return !notificationOptions.equals(DISABLED);
    }

    public void setWidgetList(String widgetList) {
        this.widgetList = widgetList;
        saveFile(getConfigContent(), configFilename);
    }

    public String getWidgetList() {
        return widgetList;
    }

    public void setInstantEnable(boolean instantEnable) {
        this.instantEnable = instantEnable;
        saveFile(getConfigContent(), configFilename);
    }

    public boolean getInstantEnable() {
        return instantEnable;
    }

    public void setNotificationBarAdd(boolean notificationBarAdd) {
        this.notificationBarAdd = notificationBarAdd;
        saveFile(getConfigContent(), configFilename);
    }

    public boolean getNotificationBarAdd() {
        return this.notificationBarAdd;
    }

    public void setPopupEnable(boolean enable) {
        popupEnabled = enable;
        saveFile(getConfigContent(), configFilename);
    }

    public boolean getPopupEnable() {
        return popupEnabled;
    }


    public void setNotifysInstantEditable(boolean editable) {
        editableEnabled = editable;
        saveFile(getConfigContent(), configFilename);
    }

    public boolean getNotifysInstantEditable() {
        return editableEnabled;
    }

    public void setShowDetails(boolean details) {
        showDetails = details;
        saveFile(getConfigContent(), configFilename);
    }

    public boolean getShowDetails() {
        return showDetails;
    }

    /**
     * Builds nine newline-terminated lines in exactly the order loadConfig reads them: start list,
     * start notify, notification option, widget list, then the five flags. Each flag is "1" when
     * true and "0" otherwise. Reordering here without changing loadConfig would misread files
     * written earlier.
     */
    private String getConfigContent() {
        String conts;
        String instantEnable = "0";
        String notificationBarAdd = "0";
        String popupEnable = "0";
        String instantNotifysEditable = "0";
        String showDetails = "0";
        String startNotify = "0";
        if (this.startNotify) {
            startNotify = "1";
        }
        ;
        if (this.instantEnable) {
            instantEnable = "1";
        }
        ;
        if (this.notificationBarAdd) {
            notificationBarAdd = "1";
        }
        ;
        if (this.popupEnabled) {
            popupEnable = "1";
        }
        ;
        if (this.editableEnabled) {
            instantNotifysEditable = "1";
        }
        ;
        if (this.showDetails) {
            showDetails = "1";
        }
        ;
        conts = startList + "\n" + startNotify + "\n" + notificationOptions + "\n" + widgetList + "\n" + instantEnable + "\n" + notificationBarAdd + "\n" + popupEnable + "\n" + instantNotifysEditable + "\n" + showDetails + "\n";


        return conts;
    }

    public int getSort() {
        return readSort();
    }

    public void setSort(int sort) {
        writeSort(sort);
    }

    /**
     * An empty or newly created sort file, or any unrecognised text, gives SORT_FIRST; e.g. a file
     * holding "2" gives SORT_AZ.
     */
    private int readSort() {
        ArrayList<String> temp = readFile(sortFilename);
        int sort;
        if (temp.isEmpty()) {
            sort = SORT_FIRST;
        } else switch (temp.get(0)) {
            case "0":
                sort = SORT_FIRST;
                break;
            case "1":
                sort = SORT_LAST;
                break;
            case "2":
                sort = SORT_AZ;
                break;
            case "3":
                sort = SORT_DATE;
                break;
            default:
                sort = SORT_FIRST;
                break;
        }
        return sort;
    }

    private void writeSort(int sort) {
        // Stores the decimal text, e.g. 3 becomes "3"; a value outside 0 to 3 reads back as
        // SORT_FIRST.
        saveFile("" + sort, sortFilename);
    }


    /**
     * Mirrors the id into id.data, which getId reads back.
     */
    public void setId(int id) {
        this.id = id;
        saveFile("" + id, idFilename);
    }

    /**
     * Reads id.data on every call; an empty file returns -1 without changing the field, otherwise
     * the first line is parsed and stored, so non-numeric text throws NumberFormatException.
     */
    public int getId() {
        ArrayList<String> templist = readFile(idFilename);
        if (templist.isEmpty()) return -1;
        String temp = templist.get(0);
        if (temp != null)
            id = Integer.parseInt(temp);
        return id;
    }


    /**
     * Replaces list before reading, so an empty list.data leaves zero lists and returns false.
     * Each line must contain a tab: the text before the first tab is the name and the rest is the
     * id, e.g. "Work\t2" gives a List named "Work" with id 2.
     */
    public boolean loadLists() {
        list = new ArrayList<>();
        ArrayList<String> rawList = readFile(listFilename);

        if (rawList.isEmpty()) {
            return false;
        } else {
            for (int i = 0; i < rawList.size(); i++) {
                char[] listNameChar = null, listIdChar = null;
                String line = rawList.get(i);
                for (int b = 0; b < line.length(); b++) {//Spalten
                    if (line.charAt(b) == '\t') {// name before the first tab, id after it
                        listNameChar = new char[b];
                        for (int a = 0; a < listNameChar.length; a++)
                            listNameChar[a] = line.charAt(a);
                        // Skips the tab so the id starts on the next character; the copy loop then
                        // moves b to the end of the line, and the break ends the column scan.
                        b++;
                        listIdChar = new char[line.length() - b];
                        for (int a = 0; a < listIdChar.length; a++)
                            listIdChar[a] = line.charAt(b++);
                        break;

                    }
                }
                String listName = new String(listNameChar);
                int listId = Integer.parseInt(new String(listIdChar));
                list.add(i, new List(listName, listId));

            }
            return true;
        }
    }

    /**
     * id is set before the check, so later saves target "<id>.data" even when this returns false.
     * With id -1 the file "-1.data" is still read, and created empty when missing. Each line holds
     * name, description, state, importance and reminder time separated by tabs, and reading stops
     * at the first line with fewer than five fields, dropping it and every line after it.
     */
    public boolean loadNotifys(int id) {
        this.id = id;
        element = new ArrayList<>();
        element.clear();
        String name, des;
        ArrayList<String> rawList = readFile("" + id + ".data");
        if (rawList.isEmpty() || this.id == -1) {
            return false;
        } else {
            for (int a = 0; a < rawList.size(); a++) {
                String line = rawList.get(a);
                String[] attributes = line.split("\t");
                if (attributes.length < 5) {
                    break;
                }
                name = attributes[0];
                // Restores the newlines that filter encoded as char 7600 when saving.
                des = getStringWithNewlines(attributes[1]);
                boolean state = attributes[2].equals("1");
                boolean important = attributes[3].equals("1");
                String time = attributes[4];
                long timeLong = 0;
                // A time starting with one of these four characters is kept as text for the String
                // constructor; anything else is parsed as a long, e.g. "12345". split drops
                // trailing empty strings, so an empty last field makes the line short and
                // charAt(0) always has a character here.
                if ((time.charAt(0) == '#') || (time.charAt(0) == '~') || (time.charAt(0) == '$') || (time.charAt(0) == '%')) {
                    time = attributes[4];
                } else {
                    timeLong = Long.parseLong(attributes[4]);
                    time = null;
                }
                if (time == null) {
                    element.add(a, new Notify(name, des, state, important, timeLong));
                } else {
                    element.add(a, new Notify(name, des, state, important, time));
                }

            }

            return true;
        }
    }

    /**
     * Same replacement as the String overload, done in place on the given array.
     */
    private String getStringWithNewlines(char[] des) {
        for (int a = 0; a < des.length; a++) {
            if (des[a] == (char) 7600) {
                des[a] = '\n';
            }
        }
        return new String(des);
    }

    /**
     * Reverses the newline encoding that filter applies: each char 7600 becomes '\n'.
     */
    private String getStringWithNewlines(String des) {
        return des.replace((char) 7600, '\n');
    }

    /**
     * Writes each list's position, not its stored id, as the id column; e.g. lists A, B, C with B
     * removed are written as "A\t0" and "C\t1", while the List objects in memory keep their old
     * ids until loadLists runs again.
     */
    private String getListFileContent() {
        String content = "";

        for (int a = 0; a < list.size(); a++) {
            content = content + list.get(a).getName() + '\t' + a + '\n';
        }

        return content;
    }

    /**
     * Serialises element in stored order into the five-field lines loadNotifys reads; name and
     * description pass through filter so they cannot carry the tab or newline separators.
     */
    private String getNotifyFileContent() {
        String content = "";
        String state, imp, time;
        for (int a = 0; a < element.size(); a++) {
            if (element.get(a).getState()) {
                state = "1";
            } else state = "0";

            if (element.get(a).isImportant()) {
                imp = "1";
            } else imp = "0";
            time = "" + element.get(a).getReminderTimeString();

            content = content + filter(element.get(a).getName()) + '\t' + filter(element.get(a).getDes()) + '\t' + state + '\t' + imp + '\t' + time + '\n';
        }
        return content;
    }

    /**
     * The new list gets the next position as its id. Its file "<id>.data" is written empty,
     * overwriting any file of that name. loadLists must have run, since list is used directly.
     */
    public void newList(String name) {
        List temp = new List(name, list.size());
        list.add(list.size(), temp);
        saveFile(getListFileContent(), Data.listFilename);
        saveFile("", temp.getId() + ".data");
    }

    /**
     * id is used as the position in list; the entries file needs no change because it is named by
     * id.
     */
    public void editList(String name, int id) {
        list.set(id, new List(name, id));
        saveFile(getListFileContent(), Data.listFilename);
    }

    /**
     * Removes the first list with this name and deletes its file, then shifts later lists' files
     * down one slot. When no name matches, id ends equal to the list size and the shift loop does
     * nothing.
     */
    public void deleteList(String name) {
        int id = 0;
        for (; id < list.size(); id++) {
            if (list.get(id).getName().equals(name)) {
                list.remove(id);
                saveFile(getListFileContent(), Data.listFilename);
                this.context.deleteFile(id + ".data");
                break;
            }
        }
        changeListContents(id);
    }

    /**
     * Copies each following file one slot down to match the renumbering in getListFileContent;
     * e.g. with lists 0, 1, 2 and list 1 deleted, two lists remain and only 2.data is copied into
     * 1.data.
     */
    private void changeListContents(int whichIsDeleted) {
        for (int a = whichIsDeleted; a < amountOfLists(); a++) {
            String content = readFileString(a + 1 + ".data");
            saveFile(content, a + ".data");
        }
    }

    /**
     * Appends at the end of stored order and rewrites the loaded list's file.
     */
    public void newNotify(Notify m) {
        element.add(element.size(), m);
        saveFile(getNotifyFileContent(), "" + id + ".data");
    }

    /**
     * Acts on the first entry with this name only. When it is the last entry the file is deleted,
     * and the save that follows writes it again as an empty file.
     */
    public void deleteNotify(String name) {
        for (int a = 0; a < element.size(); a++) {
            if (element.get(a).getName().equals(name)) {
                if (element.size() == 1) {
                    this.context.deleteFile("" + id + ".data");
                }
                element.remove(a);
                saveFile(getNotifyFileContent(), "" + id + ".data");
                break;
            }
        }
    }

    /**
     * Clears the loaded entries and overwrites "<id>.data" with empty content.
     */
    public void deleteAllNotifys() {
        if (element != null)
            element.clear();
        saveFile(getNotifyFileContent(), "" + id + ".data");

    }

    /**
     * Replaces the first entry named oldName in place, keeping its position; nothing is saved when
     * no name matches.
     */
    public void editNotify(String oldName, Notify nm) {
        for (int a = 0; a < element.size(); a++) {
            if (element.get(a).getName().equals(oldName)) {
                element.set(a, nm);
                saveFile(getNotifyFileContent(), "" + this.id + ".data");
                break;
            }
        }
    }

    /**
     * positionOne and positionTwo are positions as displayed. Under SORT_LAST the list is reversed,
     * swapped and reversed back, so the swap matches the reversed view. Under SORT_AZ and SORT_DATE
     * nothing is swapped. The change is not saved until swapComplete.
     */
    public void swapNotify(int positionOne, int positionTwo) {//zuerst Kommt oben
        // getSort reads sort.data on each call. tempList is the same object as element, so both
        // reversals act on element itself and the second restores stored order; e.g. with five
        // entries, displayed positions 0 and 1 are stored positions 4 and 3.
        if (getSort() == SORT_LAST) {
            ArrayList<Notify> tempList = element;
            Collections.reverse(tempList);
            Notify temp = tempList.get(positionOne);
            tempList.set(positionOne, tempList.get(positionTwo));
            tempList.set(positionTwo, temp);
            Collections.reverse(tempList);
            element = tempList;
        } else if (getSort() == SORT_FIRST) {
            Notify temp = element.get(positionOne);
            element.set(positionOne, element.get(positionTwo));
            element.set(positionTwo, temp);
        }
    }

    /**
     * Writes element in its current order; call it once after a run of swapNotify calls.
     */
    public void swapComplete() {
        saveFile(getNotifyFileContent(), "" + id + ".data");
    }

    /**
     * Updates the first entry with this name and saves only when one is found.
     */
    public void saveState(String name, boolean state) {
        for (int a = 0; a < element.size(); a++) {
            if (element.get(a).getName().equals(name)) {
                element.get(a).setState(state);
                saveFile(getNotifyFileContent(), "" + id + ".data");
                break;
            }
        }
    }

    /**
     * position is the index in stored order, which the ids set by the getNotifys methods give, not
     * the index in a sorted view.
     */
    public void saveImportant(int position, boolean imp) {
        element.get(position).setImportant(imp);
        saveFile(getNotifyFileContent(), "" + id + ".data");
    }


    /**
     * MODE_PRIVATE replaces the file's whole content, encoded in the platform default charset.
     * Exceptions are printed and otherwise ignored, so the caller cannot tell whether the write
     * succeeded.
     */
    private void saveFile(String content, String filename) {
        try {
            FileOutputStream outputStream;

            outputStream = context.openFileOutput(filename, Context.MODE_PRIVATE);
            outputStream.write(content.getBytes());
            outputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * A missing file is created empty and read again, so reading a new file gives an empty list
     * rather than an error; any other I/O error also gives an empty list.
     */
    private ArrayList<String> readFile(String filename) {
        ArrayList<String> lineList = new ArrayList<>();
        try {
            FileInputStream inputStream = context.openFileInput(filename);
            BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            int amountOfLines = lineList.size();
            while ((line = in.readLine()) != null) { //check for end of file
                lineList.add(amountOfLines++, line); //read line by line
            }
            in.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            saveFile("", filename);
            lineList = readFile(filename);

        } catch (IOException e) {

            e.printStackTrace();
            lineList = new ArrayList<>();
        }
        if (lineList.isEmpty())
            lineList = new ArrayList<>();
        return lineList;
    }

    /**
     * Unlike readFile it does not create a missing file. Each line comes back followed by '\n',
     * the last included, and any error gives an empty string.
     */
    private String readFileString(String filename) {
        String all = "";
        try {
            FileInputStream inputStream = context.openFileInput(filename);
            BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            while ((line = in.readLine()) != null) { //check for end of file
                all = all + line + "\n"; //read line by line
            }
            in.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            all = "";
        } catch (IOException e) {
            e.printStackTrace();
            all = "";
        }
        return all;
    }


    /**
     * position is in stored order; an index at or past the end returns null, while a negative one
     * throws IndexOutOfBoundsException.
     */
    public Notify getNotify(int position) {
        if (position >= element.size()) {
            return null;
        }
        return (element.get(position));
    }

    public String getNotifyItemName(int position) {
        if (position >= element.size()) {
            return null;
        }
        return element.get(position).getName();
    }

    public int amountOfNotifys() {
        return element.size();
    }

    /**
     * Returns the first entry with exactly this name, or null.
     */
    public Notify getNotifyByName(String name) {
        for (int a = 0; a < element.size(); a++) {
            if (element.get(a).getName().equals(name)) return element.get(a);
        }
        return null;
    }

    /**
     * Stored-order position of the first entry with this name, or -1.
     */
    public int getPositionByName(String name) {
        for (int a = 0; a < element.size(); a++) {
            if (element.get(a).getName().equals(name)) return a;
        }
        return -1;
    }

    /**
     * Returns element itself, not a copy, after setting each entry's id to its stored position, so
     * changes to the result change the loaded data. Before any load it returns a new empty list
     * that is not kept.
     */
    public ArrayList<Notify> getNotifys() {
        ArrayList<Notify> list;
        if (element == null)
            list = new ArrayList<>();
        else {
            list = element;
            for (int i = 0; i < list.size(); i++)
                list.get(i).setId(i);
        }
        return list;
    }

    /**
     * Returns a reversed copy of element. Ids still give positions in element, whose stored order
     * stays as it is.
     */
    public ArrayList<Notify> getNotifysReverse() {
        ArrayList<Notify> list;
        if (element == null)
            list = new ArrayList<>();
        else {
            list = new ArrayList<>(element);
            // The copy shares its Notify objects with element, and ids are set before reversing;
            // e.g. with three entries the first returned item carries id 2.
            for (int i = 0; i < list.size(); i++)
                list.get(i).setId(i);
            Collections.reverse(list);
        }
        return list;
    }

    /**
     * Returns a copy of element sorted by lower-cased name. Ids still give positions in element.
     */
    public ArrayList<Notify> getNotifysOrdered() {
        ArrayList<Notify> list_tmp;
        if (element == null)
            list_tmp = new ArrayList<>();
        else {
            list_tmp = new ArrayList<>(element);
            for (int i = 0; i < list_tmp.size(); i++)
                list_tmp.get(i).setId(i);
            // Collections.sort is stable, so names equal apart from case keep their stored order.
            Collections.sort(list_tmp, new Comparator<Notify>() {
                @Override
                public int compare(Notify n1, Notify n2) {
                    return (n1.getName().toLowerCase().compareTo(n2.getName().toLowerCase()));
                }
            });
        }

        return list_tmp;
    }

    /**
     * Entries with a reminder come first, then daily reminders, then the rest in stored order. An
     * entry that reports both kinds goes with the dated group because hasReminder is checked
     * first.
     */
    public ArrayList<Notify> getNotifysByDate() {
        ArrayList<Notify> list;
        if (element == null)
            list = new ArrayList<>();
        else {
            // all is element itself, so the ids set here are stored positions and stay on the
            // shared entries.
            ArrayList<Notify> all = element;
            for (int i = 0; i < all.size(); i++)
                all.get(i).setId(i);
            ArrayList<Notify> dates = new ArrayList<>();
            ArrayList<Notify> daily = new ArrayList<>();
            ArrayList<Notify> normal = new ArrayList<>();
            for (int i = 0; i < all.size(); i++) {
                Notify n = all.get(i);
                if (n.hasReminder()) {
                    dates.add(n);
                } else if (n.hasDailyReminder()) {
                    daily.add(n);
                } else {
                    normal.add(n);
                }
            }

            if (dates.size() != 0) {
                Collections.sort(dates, new Comparator<Notify>() {
                    @Override
                    public int compare(Notify n1, Notify n2) {
                        // Compares the time strings as text, not as numbers; e.g. "10" sorts
                        // before "9".
                        return (n1.getReminderTimeString().compareTo(n2.getReminderTimeString()));
                    }
                });
            }

            if (daily.size() != 0) {
                Collections.sort(daily, new Comparator<Notify>() {
                    @Override
                    public int compare(Notify n1, Notify n2) {
                        return (n1.getReminderTimeString().compareTo(n2.getReminderTimeString()));
                    }
                });
            }


            list = new ArrayList<>();
            list.addAll(dates);
            list.addAll(daily);
            list.addAll(normal);
        }

        return list;
    }

    /**
     * SORT_FIRST and the default return element itself; the other modes return new lists holding
     * the same entries.
     */
    public ArrayList<Notify> getNotifysSort() {
        ArrayList<Notify> notifys;
        switch (getSort()) {
            case SORT_FIRST:
                notifys = getNotifys();
                break;
            case SORT_LAST:
                notifys = getNotifysReverse();
                break;
            case SORT_AZ:
                notifys = getNotifysOrdered();
                break;
            case SORT_DATE:
                notifys = getNotifysByDate();
                break;
            default:
                notifys = getNotifys();
        }
        return notifys;
    }

    /**
     * There is no SORT_DATE case here, so a stored "3" reads back as SORT_FIRST.
     */
    private int readListSort() {
        ArrayList<String> temp = readFile(sortListFilename);
        int sort;
        if (temp.isEmpty()) {
            sort = SORT_FIRST;
        } else switch (temp.get(0)) {
            case "0":
                sort = SORT_FIRST;
                break;
            case "1":
                sort = SORT_LAST;
                break;
            case "2":
                sort = SORT_AZ;
                break;
            default:
                sort = SORT_FIRST;
                break;
        }
        return sort;
    }
    private void writeListSort(int sort) {
        saveFile("" + sort, sortListFilename);
    }
    public void setListSort(int sort) {
        writeListSort(sort);
    }
    public int getListSort() {
        return readListSort();
    }
    /**
     * SORT_FIRST and the default return list itself; the other two return copies.
     */
    public ArrayList<List> getListsSorted() {
        ArrayList<List> lists;
        switch (getListSort()){
            case SORT_FIRST:
                lists = getLists();
                break;
            case SORT_LAST:
                lists = getListsReverse();
                break;
            case SORT_AZ:
                lists = getListsOrdered();
                break;
                default: lists =getLists();break;
        }
        return lists;
    }
    /**
     * Returns a sorted copy, so positions in list keep matching ids.
     */
    public ArrayList<List> getListsOrdered() {
       ArrayList<List> list_tmp = new ArrayList<>(list);
        Collections.sort(list_tmp, new Comparator<List>() {
            @Override
            public int compare(List n1, List n2) {
                return (n1.getName().toLowerCase().compareTo(n2.getName().toLowerCase()));
            }
        });
        return list_tmp;
    }
    /**
     * Returns a reversed copy, so positions in list keep matching ids.
     */
    public ArrayList<List> getListsReverse() {
        ArrayList<List> list_tmp = new ArrayList<>(list);
        Collections.reverse(list_tmp);
        return list_tmp;
    }
    /**
     * Returns the live list, so changes made through the result affect later saves.
     */
    public ArrayList<List> getLists() {
        return list;
    }

    public int amountOfLists() {
        return list.size();
    }

    /**
     * Searches by stored id, not position; an unknown id gives an empty string.
     */
    public String getListName(int id) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getId() == id)
                return (list.get(i).getName());
        }
        return "";
    }

    public List getList(int pos) {
        if (pos >= list.size()) {
            return null;
        }
        return list.get(pos);
    }

    /**
     * A name that matches no list also returns 0, the same value as the first list's id.
     */
    public int getListId(String name) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getName().equals(name)) return list.get(i).getId();
        }
        return 0;
    }

    /**
     * Indexes by id as a position, which holds only while ids equal positions.
     */
    public List getListItemById(int id) {
        return (list.get(id));
    }

    /**
     * Returns the index of the name in the currently sorted view, or 0 when absent.
     */
    public int getSelectedListPosition(String listName) { //sort attention
        ArrayList<List> tmp = getListsSorted();
        for (int a = 0; a < tmp.size(); a++) {
            if (tmp.get(a).getName().equals(listName)) {
                return a;
            }

        }
        return 0;
    }

    /**
     * Maps a list id to its index in the sorted view; e.g. under SORT_LAST with three lists, id 0
     * maps to 2.
     */
    public int translateListPosition(int position_unsorted) { //sort attention
        ArrayList<List> tmp_list = getListsSorted();
        for (int i = 0; i < tmp_list.size(); i++) {
            if (tmp_list.get(i).getId() == position_unsorted)
                return i;
        }
        return 0;
    }


    /**
     * position is in stored order; the change is saved at once.
     */
    public void expireReminder(int position) {
        element.get(position).expire();
        saveFile(getNotifyFileContent(), "" + id + ".data");
    }


    /**
     * These four read or overwrite raw file text without touching list or element, so a loadLists
     * or loadNotifys is needed afterwards for the data in memory to match.
     */
    public String getListsFileContent() {
        return readFileString(listFilename);
    }

    public String getFileContentNotifys(int id) {
        return readFileString("" + id + ".data");
    }

    public void setListsFileContent(String content) {
        saveFile(content, listFilename);
    }

    public void setFileContentNotifys(String content, int id) {
        saveFile(content, "" + id + ".data");
    }

    /**
     * Replaces tabs with spaces and newlines with char 7600, then cuts off any trailing whitespace
     * run; e.g. "Buy milk \n" becomes "Buy milk", and text made only of whitespace becomes empty.
     * Leading and inner whitespace is kept.
     */
    private String filter(String text) {
        char[] uncleanString = new char[text.length()], cleanString;
        String out = "";
        boolean isEmpty = false;
        int lastEmptyPosition = 0;
        for (int i = 0; i < uncleanString.length; i++) {
            uncleanString[i] = text.charAt(i);
        }
        for (int i = 0; i < uncleanString.length; i++) {
            // Tabs and newlines separate fields and records in the notify file, so neither may
            // remain in a saved value.
            if (uncleanString[i] == '\n' || uncleanString[i] == '\t' || uncleanString[i] == ' ') {
                if (uncleanString[i] == '\t') uncleanString[i] = ' ';
                else if (uncleanString[i] == '\n') uncleanString[i] = (char) 7600;
                // Only the first character of a whitespace run records its start, so the cut
                // happens at the start of the final run.
                if (!isEmpty) {
                    lastEmptyPosition = i;
                }
                isEmpty = true;
            } else {
                isEmpty = false; //zurücksetzen
            }
        }
        if (isEmpty) {
            cleanString = new char[lastEmptyPosition];
            for (int i = 0; i < cleanString.length; i++) {
                cleanString[i] = uncleanString[i];
            }
            out = new String(cleanString);
        } else {
            out = new String(uncleanString);
        }
        return out;
    }
}
