/*
 * Robolectric tests of the backup screen and of Backup on a mounted host external storage.
 * openBackup reaches BackupActivity the way a user does, through the list screen's settings menu,
 * and infoWritten fakes an info file for a last backup of a chosen age. The tests cover backing up
 * and restoring from the screen, storing the auto backup switch, the twelve hour renewal of an
 * automatic backup, and backups that cannot be written or read.
 */
package com.lannerix.easynotify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.lannerix.easynotify.Activities.BackupActivity;
import com.lannerix.easynotify.Models.List;
import com.lannerix.easynotify.Models.Notify;
import com.lannerix.easynotify.Tools.Backup;

import java.io.File;
import java.io.FileWriter;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

public class BackupTest extends AppTest {

    /**
     * EasyNotify folder on external storage, where the tests expect backup.db and the info file.
     */
    private File dir;

    /** The host's external storage starts unmounted; a phone's is mounted. */
    @Before
    public void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        dir = new File(Environment.getExternalStorageDirectory(), "EasyNotify");
    }

    /**
     * Runs the walkthrough through startApp, opens settings from the menu, idles the looper so the
     * options view exists, and builds BackupActivity from the intent that the click started.
     */
    private BackupActivity openBackup() {
        MainActivity main = startApp();
        shadowOf(main).clickMenuItem(R.id.action_settings);
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.options_general_backup).performClick();
        return Robolectric.buildActivity(BackupActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    /**
     * Writes DateTime.toString(), which carries an offset, as the time of the last backup; the
     * folder is made first because the file goes inside it.
     */
    private void infoWritten(DateTime when) throws Exception {
        dir.mkdirs();
        try (FileWriter info = new FileWriter(new File(dir, Backup.infoFilename))) {
            info.write(when.toString());
        }
    }

    @Test
    public void backUpNowThenRestoreBringsBackTheListsAndEntries() {
        // Milk is saved only after the screen has opened, and none keeps the time label's text
        // from before any backup exists.
        BackupActivity screen = openBackup();
        new Notify(app, List.getCurrentListId(app), "Milk", "", false, false).save();
        TextView time = (TextView) screen.findViewById(R.id.backup_time);
        String none = time.getText().toString();
        assertFalse(screen.findViewById(R.id.backup_restore).isEnabled());

        // Opening the screen made the folder; it may be gone again when the button is pressed.
        assertTrue(dir.delete());
        // Back up now has to create the folder again before it writes backup.db and the info file.
        screen.findViewById(R.id.backup_now).performClick();
        assertTrue(new File(dir, "backup.db").length() > 0);
        assertTrue(new File(dir, Backup.infoFilename).length() > 0);
        assertNotEquals(none, time.getText().toString());
        assertTrue(screen.findViewById(R.id.backup_restore).isEnabled());

        // Every notify and every list above id 1 are removed, so the restore is the only way they
        // come back.
        Notify.db(app).delete();
        List.db(app).where("id", ">", 1).delete();
        screen.findViewById(R.id.backup_restore).performClick();
        assertTrue(MainActivity.hasChanged);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // 1 + 3 is the drawer's header row plus the three starter lists of the walkthrough.
        assertEquals(1 + 3, ((ListView) main.findViewById(R.id.navList)).getAdapter().getCount());
        // Idling lets the list fragment be added before Milk is searched for.
        ShadowLooper.idleMainLooper();
        assertTrue(findByText(main.findViewById(R.id.fragment_container), TextView.class, "Milk") != null);
    }

    @Test
    public void autoBackupSwitchIsStoredAndAStartRenewsAnOldBackup() throws Exception {
        // After the walkthrough the switch starts on; each click flips it, and a fresh Backup
        // reads the stored value.
        BackupActivity screen = openBackup();
        Switch auto = (Switch) screen.findViewById(R.id.backup_auto_switch);
        assertTrue(auto.isChecked());
        screen.findViewById(R.id.backup_auto).performClick();
        assertFalse(auto.isChecked());
        assertFalse(new Backup(app).isAutoBackup());
        screen.findViewById(R.id.backup_auto).performClick();
        assertTrue(new Backup(app).isAutoBackup());

        // An info file 13 hours old with write permission granted makes the next start of
        // MainActivity write backup.db, after which the backup no longer counts as outdated.
        infoWritten(DateTime.now().minusHours(13));
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(new File(dir, "backup.db").length() > 0);
        assertFalse(new Backup(app).isOutdated());
    }

    @Test
    public void onlyAnAutoBackupOlderThanTwelveHoursIsRenewed() throws Exception {
        // Right after the walkthrough no info file exists, which counts as outdated; 11 and 13
        // hours lie on both sides of the twelve hour limit.
        walkthrough();
        Backup backup = new Backup(app);
        assertTrue(backup.isOutdated());
        infoWritten(DateTime.now().minusHours(11));
        assertFalse(backup.isOutdated());
        infoWritten(DateTime.now().minusHours(13));
        assertTrue(backup.isOutdated());
        // makeBackup writes backup.db only while auto backup is on.
        backup.setAutoBackup(false);
        backup.makeBackup(app);
        assertFalse(new File(dir, "backup.db").exists());
        backup.setAutoBackup(true);
        backup.makeBackup(app);
        assertTrue(new File(dir, "backup.db").exists());
    }

    @Test
    public void aBackupThatCannotBeWrittenOrReadIsNotReportedAsDone() throws Exception {
        // A failed forced backup leaves backupAvailable false, and applyBackup returns false when
        // the info file exists but backup.db does not.
        walkthrough();
        Backup backup = new Backup(app);
        // A folder named backup.db stands where the copy would go.
        assertTrue(new File(dir, "backup.db").mkdirs());
        backup.makeForcedBackup(app);
        assertFalse(backup.backupAvailable());

        infoWritten(DateTime.now());
        assertTrue(new File(dir, "backup.db").delete());
        assertFalse(backup.applyBackup());
    }
}
