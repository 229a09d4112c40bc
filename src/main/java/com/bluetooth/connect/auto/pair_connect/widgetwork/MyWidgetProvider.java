/*
 * Redraws each widget id passed in with the same text, the device name stored under
 * "getCurrentWidgetNameAA".
 */
package com.bluetooth.connect.auto.pair_connect.widgetwork;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.widget.RemoteViews;

import com.bluetooth.connect.auto.pair_connect.R;

import utils.AppPrefs;

/**
 * The home-screen widget: shows the name of the device chosen on the add-widget screen.
 */
public class MyWidgetProvider extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Called only to point AppPrefs.preferences at the "app_prefs" file, which the static read
        // below needs; the returned instance is not kept.
        AppPrefs.getInstance(context);
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.my_widget_layout);
        // An empty string is shown when no name has been stored yet.
        views.setTextViewText(R.id.widget_device_name, AppPrefs.preferences.getString("getCurrentWidgetNameAA", ""));
        appWidgetManager.updateAppWidget(appWidgetIds, views);
    }
}
