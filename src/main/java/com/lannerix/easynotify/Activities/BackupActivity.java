package com.lannerix.easynotify.Activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.lannerix.easynotify.Database.Tools.DBhelper;
import com.lannerix.easynotify.MainActivity;
import com.lannerix.easynotify.R;
import com.lannerix.easynotify.Tools.Backup;
import com.lannerix.easynotify.Tools.Theme;

/**
 * Backup screen: last backup and its folder, the automatic backup switch, back up now and restore.
 */
public class BackupActivity extends AppCompatActivity implements View.OnClickListener {

    private Backup backup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Theme.initActivity(this);
        setTheme(Theme.getTheme(this));
        setContentView(R.layout.activity_backup);
        backup = new Backup(this);

        findViewById(R.id.backup_auto).setOnClickListener(this);
        findViewById(R.id.backup_now).setOnClickListener(this);
        findViewById(R.id.backup_restore).setOnClickListener(this);
        update();
    }

    private void update() {
        // getBackupTime cannot read an empty info file, so it is only asked once a backup exists.
        if (backup.backupAvailable()) {
            ((TextView) findViewById(R.id.backup_time)).setText(backup.getBackupTime());
        }
        ((TextView) findViewById(R.id.backup_directory)).setText(backup.getDirectory());
        ((Switch) findViewById(R.id.backup_auto_switch)).setChecked(backup.isAutoBackup());
        findViewById(R.id.backup_now).setEnabled(backup.isWritable());
        findViewById(R.id.backup_restore).setEnabled(backup.isReadable() && backup.backupAvailable());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backup_auto:
                backup.setAutoBackup(!backup.isAutoBackup());
                break;
            case R.id.backup_now:
                backup.makeForcedBackup(this);
                break;
            case R.id.backup_restore:
                // The open database is closed so that the next query reads the restored file.
                DBhelper.getInstance(this).close();
                backup.applyBackup();
                MainActivity.hasChanged = true;
                break;
        }
        update();
    }
}
