/*
 * Copies the app's SQLite database to and from a folder on external storage and records when the
 * last copy was made. A backup writes the database to EasyNotify/backup.db and then writes the
 * current time into EasyNotify/info.txt. That time string later decides whether an automatic
 * backup is due and whether a restore is offered. The auto-backup flag lives in a private
 * SharedPreferences file.
 */
package com.lannerix.easynotify.Tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.channels.FileChannel;
import java.text.DateFormat;
import java.util.Locale;

import org.joda.time.DateTime;

public class Backup {
	
	private Context context;
	/**
	 * Relative to the external storage root; the info file sits in the same EasyNotify folder.
	 */
	public final static String BACKUP_PATH = "EasyNotify/backup.db";
	public final static String infoFilename = "info.txt";
	/**
	 * Used both as the SharedPreferences file name and as the key inside it.
	 */
	public final static String auto_backup_key = "com.lannerix.easynotify.AUTO_BACKUP_KEY";
	
	public Backup(Context context) {
		this.context = context;
	}
	
	public void makeBackup(Context context) {
		// Runs only if storage is writable, the last backup is over 12 hours old or absent, and
		// auto backup is on (default true).
		if (isWritable() && isOutdated() && isAutoBackup()) {
			// The timestamp is written only after the copy succeeds, so a failed copy leaves the
			// old time in place and the backup stays due.
			if (saveBackup())
				saveFile(DateTime.now().toString(), infoFilename);
		}
	}
	
	/**
	 * Skips the age and auto-backup checks; only writable storage is needed.
	 */
	public void makeForcedBackup(Context context) {
		if (isWritable()) {
			if (saveBackup())
				saveFile(DateTime.now().toString(), infoFilename);
		}
	}

	/**
	 * Returns false both when no info file exists and when the copy fails.
	 */
	public boolean applyBackup() {
		boolean succ = false;
		if (backupAvailable()) {
			succ = restoreBackup();
		}
		return succ;
	}
	
	//copys the current database to the sdcard
    private boolean saveBackup() {
        try {
            File sd = Environment.getExternalStorageDirectory();
            File data = Environment.getDataDirectory();
            
            if (sd.canWrite()) {
                String backupDBPath = BACKUP_PATH;
                File currentDB = context.getDatabasePath("EasyNotify.db");
                File backupDB = new File(sd, backupDBPath);
                // Creates the EasyNotify folder if it is missing; FileOutputStream below fails
                // without it.
                backupDB.getParentFile().mkdirs();

                if (currentDB.exists()) {
                    // Copies the whole file in one transfer from offset 0; try-with-resources
                    // closes both channels even if the transfer throws.
                    try (FileChannel src = new FileInputStream(currentDB).getChannel();
                         FileChannel dst = new FileOutputStream(backupDB).getChannel()) {
                        dst.transferFrom(src, 0, src.size());
                    }
                    // True only when the database file existed and was copied; a missing database
                    // or an unwritable root returns false.
                    return true;
                }
            }
        } catch (Exception e) {
        	e.printStackTrace();
        }
        return false;
    }

    //copys the backup database from sdcard to the data dir (be sure to not override the DataBaseHelper if opened already)
    private boolean restoreBackup() {
        try {
            File sd = Environment.getExternalStorageDirectory();
            File data = Environment.getDataDirectory();
            
            // Requires a writable root even though this method only reads from it.
            if (sd.canWrite()) {
                String backupDBPath = BACKUP_PATH;
                File currentDB = context.getDatabasePath("EasyNotify.db");
                File backupDB = new File(sd, backupDBPath);

                if (backupDB.exists()) {
                    try (FileChannel src = new FileInputStream(backupDB).getChannel();
                         FileChannel dst = new FileOutputStream(currentDB).getChannel()) {
                        dst.transferFrom(src, 0, src.size());
                    }
                    return true;
                }
            }
        } catch (Exception e) {
        	e.printStackTrace();
        }
        return false;
    }
    
    public boolean isAutoBackup() {
		SharedPreferences sharedPref = context.getSharedPreferences(auto_backup_key, Context.MODE_PRIVATE);
		// Defaults to true, so auto backup is on until it is turned off.
		boolean autoBackup = sharedPref.getBoolean(auto_backup_key, true);
    	return autoBackup;
    }
    
    public void setAutoBackup(boolean isAuto) {
    	SharedPreferences sharedPref = context.getSharedPreferences(auto_backup_key, Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor = sharedPref.edit();
		editor.putBoolean(auto_backup_key, isAuto);
		editor.commit();
    }
    
    /**
     * Same as the instance setter, for callers without a Backup object.
     */
    public static void setAutoBackup(boolean isAuto, Context context) {
    	SharedPreferences sharedPref = context.getSharedPreferences(auto_backup_key, Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor = sharedPref.edit();
		editor.putBoolean(auto_backup_key, isAuto);
		editor.commit();
    }
    
    /**
     * Overwrites the file on each call; I/O errors are printed and otherwise ignored.
     */
    private void saveFile(String content, String filename) {
        File sdCard = Environment.getExternalStorageDirectory();
        File dir = new File(sdCard.getAbsolutePath() + "/EasyNotify");
        dir.mkdirs();
        File file = new File(dir, filename);
        
        FileOutputStream f;
        try {
        	f = new FileOutputStream(file);
			f.write(content.getBytes());
	        f.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Returns the file's lines each followed by a newline, or an empty string when the file is
     * missing or unreadable.
     */
    private String readFile(String filename) {
    	File sdCard = Environment.getExternalStorageDirectory();
    	File dir = new File(sdCard.getAbsolutePath() + "/EasyNotify");
        dir.mkdirs();
    	File file = new File(dir, filename);
    	
    	String line = "";   
    	FileInputStream f;
        try {
        	f = new FileInputStream(file);
			BufferedReader myReader = new BufferedReader(new InputStreamReader(f));  
	        String aDataRow = "";  
	        while ((aDataRow = myReader.readLine()) != null) {  
	            line += aDataRow + "\n";  
	        }  
	        myReader.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			line = "";
		} catch (IOException e) {
			e.printStackTrace();
			line = "";
		}
        return line;
    }
    
    public boolean backupAvailable() {
    	// Checks the info file, not backup.db, so a backup counts as present once a timestamp was
    	// written.
    	return !readFile(infoFilename).equals("");
    }
    
    public boolean isReadable() {
    	return checkState(true);
    }
    
    public boolean isWritable() {
    	return checkState(false);
    }
    
    public boolean isOutdated() {
    	boolean outdated = false;
    	// Trimmed because readFile appends a newline after the stored timestamp.
    	String timeString = readFile(infoFilename).trim();
    	if (!timeString.equals("")) {
    		// Parsed as an ISO string, the form DateTime.toString wrote; a malformed string throws
    		// IllegalArgumentException.
    		DateTime dt = new DateTime(timeString);
        	// 12 hours is 43,200,000 ms; a backup made 13 hours ago is outdated, one made 11 hours
        	// ago is not.
        	if ((System.currentTimeMillis() - dt.getMillis()) > 1000 * 60 * 60 * 12)
        		outdated = true;
    	} else
    		outdated = true;
    	
    	return outdated;
    }

    public String getDirectory() {
    	return Environment.getExternalStorageDirectory().getAbsolutePath() +
                "/EasyNotify";
    }
    
    public String getBackupTime() {
    	String tmp = readFile(infoFilename).trim();
    	DateTime dt = new DateTime(tmp);
    	// Medium date with short time in the device locale.
    	DateFormat dateFormatter = DateFormat.getDateTimeInstance(
    			DateFormat.MEDIUM, DateFormat.SHORT, Locale.getDefault());
    	return dateFormatter.format(dt.toDate());
    }
    
    private boolean checkState(boolean readOnly) {
        String state = Environment.getExternalStorageState();
        boolean readable = false;
        boolean writeable = false;

        // Mounted gives both flags, mounted read-only gives only readable, any other state gives
        // neither.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            readable = true;
            writeable = true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            readable = true;
        } else 
            writeable = false;

        if (!readOnly)
        	return writeable;
        
        return readable;
    }
}
