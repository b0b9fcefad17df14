/*
 * Reacts to update broadcasts for this widget by making a new WidgetsHelperAll with the context
 * and calling initialiseProvider; it never reads appWidgetIds.
 */
package com.elvaro.mixplayer14;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;

import com.elvaro.helpers.WidgetsHelperAll;

public class WidgetProvider_backless_lock extends AppWidgetProvider{
    private WidgetsHelperAll WidgetHelp;
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        WidgetHelp = new WidgetsHelperAll(context);
        WidgetHelp.initialiseProvider();
    }
}
