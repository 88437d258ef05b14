/*
 * Settings screen for notification sound, vibration and LED color, each kept through Setting under
 * ringtone_uri, ringtone_title, notification_vibrate and notification_led. On Android M and later
 * it first asks for READ_EXTERNAL_STORAGE and builds the screen only once that is granted; a
 * denial closes it. init wires the three rows to onClick and fills their labels from the stored
 * values. The sound row opens the system ringtone picker, whose result onActivityResult stores.
 * The vibration row toggles between "1" and "0", and the LED row opens a list of nine colors that
 * stores the integer Theme returns.
 */
package com.lannerix.easynotify.Activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.lannerix.easynotify.R;
import com.lannerix.easynotify.Tools.Setting;
import com.lannerix.easynotify.Tools.Theme;

import java.util.ArrayList;

public class RingtoneChooserActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Request code for the ringtone picker, checked again in onActivityResult.
     */
    public static final int REQUEST_NUMBER = 5;

    /**
     * Request code for the permission prompt, matched in onRequestPermissionsResult.
     */
    public static final int PERMISSIONS_REQUEST_READ_EXTERNAL = 2;

    private TextView ringText, vibText, ledText;
    private Switch vibratSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView, while the rows get their listeners and labels
        // only in init after permission is available.
        setTheme(Theme.getTheme(this));
        setContentView(R.layout.ringtone_activity);
        checkForPermission();
    }

    private void checkForPermission() {
        // Below M the permission is granted at install time, so init runs directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSIONS_REQUEST_READ_EXTERNAL);
            }
            else {
                init();
            }
        }
        else {
            init();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSIONS_REQUEST_READ_EXTERNAL:
                // An empty result array, as when the request is interrupted, counts as a denial
                // and closes the activity.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    init();
                }
                else {
                    finish();
                }
                break;
        }
    }

    private void init() {
        Theme.initActivity(this);
        LinearLayout ring = (LinearLayout) findViewById(R.id.ringtone_ringtone);
        LinearLayout vibrat = (LinearLayout) findViewById(R.id.ringtone_vibration);
        LinearLayout led = (LinearLayout) findViewById(R.id.ringtone_led);

        ring.setOnClickListener(this);
        vibrat.setOnClickListener(this);
        led.setOnClickListener(this);

        ringText = (TextView) findViewById(R.id.ring_text);
        vibText = (TextView) findViewById(R.id.vib_text);
        ledText = (TextView) findViewById(R.id.led_text);

        String ringtone_title = Setting.get("ringtone_title", this);
        // With no title stored, the placeholder text for an empty ringtone is shown instead.
        if (ringtone_title.equals("")) {
            ringtone_title = getString(R.string.ringtone_ring_empty);
        }
        ringText.setText(ringtone_title);
        // notification_led holds the color as a decimal integer string; it is parsed and turned
        // back into a color name by Theme for the label.
        ledText.setText(Theme.getNotificationColorViaColor(Integer.parseInt(Setting.get("notification_led", this)), this));

        vibratSwitch = (Switch) findViewById(R.id.ringtone_vibration_switch);
        // Only "1" means vibration is on; any other stored value shows the switch off.
        boolean vib = Setting.get("notification_vibrate", this).equals("1");
        vibratSwitch.setChecked(vib);
        if (vib) {
            vibText.setText(getString(R.string.ringtone_vibrat2));
        }
        else {
            vibText.setText(getString(R.string.ringtone_vibrat3));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ringtone_ringtone:
                Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, getString(R.string.ringtone_ring));
                // The stored URI is passed so the picker can preselect the current sound.
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(Setting.get("ringtone_uri", this)));
                startActivityForResult(intent, REQUEST_NUMBER);
                break;
            case R.id.ringtone_vibration:
                // Tapping anywhere on the row flips the switch. The switch, the label and the
                // stored "1"/"0" are changed together, using the same values init reads.
                if (vibratSwitch.isChecked()) {
                    vibratSwitch.setChecked(false);
                    vibText.setText(getString(R.string.ringtone_vibrat3));
                    Setting.set("notification_vibrate", "0", this);
                }
                else {
                    vibratSwitch.setChecked(true);
                    vibText.setText(getString(R.string.ringtone_vibrat2));
                    Setting.set("notification_vibrate", "1", this);
                }
                break;
            case R.id.ringtone_led:
                DialogLed();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled picks and other request codes leave the settings as they are.
        if(resultCode == Activity.RESULT_OK && requestCode == REQUEST_NUMBER) {
            Uri uri = intent.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
            // RingtoneManager returns a null URI when the user picks silence, which is handled in
            // the else branch.
            if (uri != null) {
                Setting.set("ringtone_uri", uri.toString(), this);
                Ringtone r = RingtoneManager.getRingtone(this, uri);
                String ringtone;
                // When the picked URI yields no Ringtone, the label uses the title of the system
                // default notification sound, or the placeholder if that also fails. The stored
                // URI stays the picked one.
                if (r == null) {
                    Uri standardSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    ringtone = standardSound.toString();
                    Ringtone fallbackRingtone = RingtoneManager.getRingtone(this, Uri.parse(ringtone));
                    if (fallbackRingtone == null) {
                        ringtone = getString(R.string.ringtone_ring_empty);
                    }
                    else {
                        ringtone = fallbackRingtone.getTitle(this);
                    }
                } else {
                    ringtone = r.getTitle(this);
                }
                Setting.set("ringtone_title", ringtone, this);
                ringText.setText(ringtone);
            } else {
                // Silence clears the URI and stores the placeholder as title, so init shows the
                // same text next time.
                Setting.set("ringtone_uri", "", this);
                Setting.set("ringtone_title", getString(R.string.ringtone_ring_empty), this);
                ringText.setText(getString(R.string.ringtone_ring_empty));
            }
        }
    }

    private void DialogLed() {
        // Nine display names in a fixed order. On a tap, the chosen name rather than its position
        // is converted back to a color by Theme.
        final ArrayList<String> lists = new ArrayList<>();
        lists.add(getString(R.string.color_YELLOW));
        lists.add(getString(R.string.color_ORANGE));
        lists.add(getString(R.string.color_RED));
        lists.add(getString(R.string.color_PINK));
        lists.add(getString(R.string.color_PURPLE));
        lists.add(getString(R.string.color_LIGHTBLUE));
        lists.add(getString(R.string.color_BLUE));
        lists.add(getString(R.string.color_GREEN));
        lists.add(getString(R.string.color_LIGHTGREEN));

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, lists);
        final Dialog listDialog = new Dialog(this);
        listDialog.setTitle(R.string.choose_color);
        listDialog.setContentView(R.layout.dialog_colors_list);
        ListView list = (ListView) listDialog.findViewById(R.id.listview);
        list.setAdapter(adapter);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listDialog.dismiss();
                // Concatenating with "" turns the int from Theme into the decimal string that init
                // later reads back with Integer.parseInt.
                String led = "" + Theme.getNotificationColorViaString(lists.get(position), getActivity());
                Setting.set("notification_led", led, getActivity());
                ledText.setText(lists.get(position));
            }
        });
        // The positive button only closes the dialog; a color is saved only when a list item is
        // tapped.
        RelativeLayout positiveButton = (RelativeLayout) listDialog.findViewById(R.id.positive_button);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listDialog.dismiss();
            }
        });
        listDialog.show();
    }

    /**
     * Lets the anonymous dialog listener pass the activity, since inside it this refers to the
     * listener.
     */
    private Activity getActivity() {
        return this;
    }
}
