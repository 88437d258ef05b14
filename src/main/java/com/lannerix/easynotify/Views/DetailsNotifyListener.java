/*
 * Declares one no-argument back callback for implementing classes to handle.
 */
package com.lannerix.easynotify.Views;

public interface DetailsNotifyListener {
    void back();
}
