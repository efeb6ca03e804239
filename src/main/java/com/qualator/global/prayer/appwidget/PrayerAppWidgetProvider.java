/*
 * Receives the widget's system and app broadcasts and routes each to per-widget
 * AppWidgetViewHolder objects kept in a static map by widget id. onUpdate and the process-state
 * broadcast create missing holders, push their initial views and start a network load. The update,
 * ring-change and item-click broadcasts are forwarded to every holder. onUpdate also schedules a
 * repeating one-minute alarm that starts PrayerService, onDisabled cancels it, and updateWidget is
 * the push point the holders use for their RemoteViews.
 */
package com.qualator.global.prayer.appwidget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.qualator.global.prayer.R;
import com.qualator.global.prayer.service.PrayerService;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Set;

public class PrayerAppWidgetProvider extends AppWidgetProvider {
	
	/**
	 * Action strings for the app's own broadcasts to this provider; AppWidgetUpdate is the action
	 * of the service intent fired by the alarm.
	 */
	public static final String BROADCAST_RING_STATE_CHANGED = "BROADCAST_RING_STATE_CHANGED";
	public static final String BROADCAST_WIDGET_ITEM_CLICKED = "BROADCAST_WIDGET_ITEM_CLICKED";
	public static final String BROADCAST_WIDGET_UPDATE = "BROADCAST_WIDGET_UPDATE";
    public static final String BROADCAST_PROCESS_STATE_CHANGED = "BROADCAST_PROCESS_STATE_CHANGED";
	public static final String AppWidgetUpdate = "AppWidgetUpdate";
	
	/**
	 * Static because each broadcast gets a new provider instance; the holders and their timers
	 * last between broadcasts only while the process lives.
	 */
	private static HashMap<Integer, AppWidgetViewHolder> map = new HashMap<Integer, AppWidgetViewHolder>();
	/**
	 * Cached alarm PendingIntent; as an instance field it starts out null in each new provider
	 * instance.
	 */
	private PendingIntent service = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The base class dispatches the standard widget actions to onUpdate, onDeleted and
        // onDisabled; custom actions fall through to the checks below.
        super.onReceive(context, intent);
        
        String action = intent.getAction();
        
        if (BROADCAST_WIDGET_ITEM_CLICKED.equals(action)) {
        	
        	// The click goes to every holder, not only to the widget id in the intent; a missing
        	// pos reads as -1 and is dropped.
        	int pos = intent.getIntExtra("pos", -1);
        	Set<Integer> keys = map.keySet();
        	for (Integer widgetId : keys) {  
        		AppWidgetViewHolder viewHolder = map.get(widgetId);
            	if (viewHolder != null && pos >= 0) {
            		viewHolder.onItemClicked(pos);
            	}
        	}
        	
        } else if (BROADCAST_WIDGET_UPDATE.equals(action)) {
        	
        	Set<Integer> keys = map.keySet();
        	for (Integer widgetId : keys) {  
        		AppWidgetViewHolder viewHolder = map.get(widgetId);
        		// Every holder reloads; isLocal is false unless the intent sets it, as the reload
        		// button's intent does.
        		boolean isLocal = intent.getBooleanExtra("isLocal", false);
            	viewHolder.loadData(isLocal);
        	}
        	
        } else if (BROADCAST_RING_STATE_CHANGED.equals(action)) {
        	
        	String nameAll = intent.getStringExtra("nameAll");
        	Set<Integer> keys = map.keySet();
        	for (Integer widgetId : keys) {  
        		AppWidgetViewHolder viewHolder = map.get(widgetId);
        		viewHolder.refreshItemUI(nameAll);
        	}
        	
        }
        
        // Checked apart from the chain above; it takes its ids from the "ids" extra and returns
        // early when that extra is absent.
        if (BROADCAST_PROCESS_STATE_CHANGED.equals(action)) {
        	AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        	
        	int[] appWidgetIds = intent.getIntArrayExtra("ids");
        	if (appWidgetIds == null) {
        		return;
        	}
        	for (int j = 0; j < appWidgetIds.length; j++) {
        		AppWidgetViewHolder viewHolder = map.get(appWidgetIds[j]);
        		// A new holder's views are pushed right away, so the click intents set in its
        		// constructor reach the launcher before any data arrives.
        		if (viewHolder == null) {
        			RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
        			viewHolder = new AppWidgetViewHolder(context, views, 
        					appWidgetIds[j], appWidgetManager);
        			map.put(appWidgetIds[j], viewHolder);
        			appWidgetManager.updateAppWidget(appWidgetIds[j], views);
        		}
        		
        		viewHolder.loadData(false);
        	}
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        for (int i = 0; i < appWidgetIds.length; i++) {
        	// Removing the holder and cancelling its timer stops ticks from writing to a widget
        	// that no longer exists.
        	AppWidgetViewHolder viewHolder = map.remove(appWidgetIds[i]);
        	if (viewHolder != null) {
        		viewHolder.destroy();
        	}
		}
    }
	
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		// The first trigger is the start of the current hour, which is already past, so
		// AlarmManager fires at once; after that it repeats every 60,000 ms.
		Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

		Intent i = new Intent(context, PrayerService.class);
		i.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
		
		for (int j = 0; j < appWidgetIds.length; j++) {
			AppWidgetViewHolder viewHolder = map.get(appWidgetIds[j]);
			// Same creation path as the process-state branch: build, store, push the empty views
			// once, then load.
			if (viewHolder == null) {
				RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
				viewHolder = new AppWidgetViewHolder(context, views, 
						appWidgetIds[j], appWidgetManager);
				map.put(appWidgetIds[j], viewHolder);
				appWidgetManager.updateAppWidget(appWidgetIds[j], views);
			}
			viewHolder.loadData(false);
		}
		
		i.setAction(AppWidgetUpdate);
		if(service == null) {
			// FLAG_CANCEL_CURRENT replaces any earlier PendingIntent for this service intent so
			// the new ids take effect, and cancelling before setRepeating leaves only one alarm.
			service = PendingIntent.getService(context, 0, i, PendingIntent.FLAG_CANCEL_CURRENT);
		}
		alarmManager.cancel(service); 
	    alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTime().getTime(), 60*1000, service);
	}
	
	@Override
	public void onDisabled(Context context) {
		AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		// each broadcast gets a new provider instance, so look up the alarm's PendingIntent again
		if (service == null) {
			Intent i = new Intent(context, PrayerService.class);
			i.setAction(AppWidgetUpdate);
			// PendingIntent matching ignores extras, so this bare intent finds the one made in
			// onUpdate; FLAG_NO_CREATE yields null when none exists.
			service = PendingIntent.getService(context, 0, i, PendingIntent.FLAG_NO_CREATE);
		}
		if (service != null) {
			alarmManager.cancel(service);
		}
	}
	
	/**
	 * Pushes the whole RemoteViews for one widget, replacing what the launcher showed before.
	 */
	public static void updateWidget(AppWidgetManager appWidgetManager, RemoteViews mRemoteViews, int appWidgetId) {
		appWidgetManager.updateAppWidget(appWidgetId, mRemoteViews);
	}
}
