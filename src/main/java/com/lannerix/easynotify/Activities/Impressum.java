/*
 * Shows the activity_impressum layout in the theme chosen through Theme, which is applied before
 * the layout is inflated.
 */
package com.lannerix.easynotify.Activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.lannerix.easynotify.R;
import com.lannerix.easynotify.Tools.Theme;

public class Impressum extends AppCompatActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /** Theme wird gesetzt **/
        Theme.initActivity(this);
        setTheme(Theme.getTheme(this));
        setContentView(R.layout.activity_impressum);
    }
}
