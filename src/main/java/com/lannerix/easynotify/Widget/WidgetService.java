package com.lannerix.easynotify.Widget;

import android.content.Intent;
import android.widget.RemoteViewsService;

public class WidgetService extends RemoteViewsService {
    @Override
    //this is the way how the remoteViewsFactory gets dataset
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        // The intent's widget ID tells the factory which list to load.
        return (new ListRemoteViewsFactory(this.getApplicationContext(), intent));
    }
}
