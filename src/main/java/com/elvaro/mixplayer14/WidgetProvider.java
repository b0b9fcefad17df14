/*
 * Handles widget update requests: each onUpdate builds a new WidgetsHelperAll for the given
 * context and calls initialiseProvider, and does not use appWidgetIds.
 */
package com.elvaro.mixplayer14;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;

import com.elvaro.helpers.WidgetsHelperAll;

public class WidgetProvider  extends AppWidgetProvider  {
    private WidgetsHelperAll WidgetHelp;
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        WidgetHelp = new WidgetsHelperAll(context);
        WidgetHelp.initialiseProvider();
    }
}
