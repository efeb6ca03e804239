/*
 * Converts a clock time into the seconds still to go until it, and formats a second count back as
 * clock text. getTimeDifference compares an "HH:mm:ss" target with the current time of day and
 * passes the gap through strToLong; getHHMMSS does the reverse.
 */
package com.qualator.global.prayer.tools;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class PrayerTimeUtils {

    public static long getTimeDifference(String time) {
        String dateStr = "";
        DateFormat formatter = new SimpleDateFormat("HH:mm:ss");

        try {
            Date dateTimeOne = formatter.parse(time);
            Date dateTimeTwo = formatter.parse(formatter.format(new Date()));

            long timeOne = dateTimeOne.getTime();
            long timeTwo = dateTimeTwo.getTime();
            long diff = timeOne - timeTwo;
            
            // A target at or before now returns -1, so a time already passed is never counted
            // across midnight.
            if (diff <= 0 ) {
            	return -1;
			}
            
            // the difference is a duration, so it is formatted without any zone offset
            DateFormat durationFormatter = new SimpleDateFormat("HH:mm:ss");
            durationFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            // For example, a gap of 5400000 ms formats as "01:30:00", which strToLong turns into
            // 5400.
            dateStr = durationFormatter.format(diff);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        
        return strToLong(dateStr);
    }
    
    public static long strToLong(String time) {
		String[] parts = time.split(":");
		
		int hour = Integer.parseInt(parts[0]);
		int min = Integer.parseInt(parts[1]);
		int sec = Integer.parseInt(parts[2]);
		
		long totalSec = hour * 60 * 60 + min * 60 + sec;
		
		return totalSec;
	}
    
    public static String getHHMMSS(long time) {
    	// For example, 3725 seconds splits into 1, 2 and 5 and prints as "01:02:05".
    	long hh = time / (60 * 60 );
    	long mm = time % (60 * 60 ) / 60;
    	long ss = time % 60; 
    	
    	return getTimeFormat(hh) + ":" + getTimeFormat(mm) + ":" + getTimeFormat(ss);
    }
    
    private static String getTimeFormat(long time){
    	String str = "";
    	// Zero and negative parts both print as "00".
    	if(time <= 0){
    		str = "00";
    	}else if(time < 10){
    		str = "0" + time;
    	}else {
    		str += time;
    	}
    	
    	return str;
    }
}
