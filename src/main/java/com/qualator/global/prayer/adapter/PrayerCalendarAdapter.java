/*
 * Builds a six-week month grid for a calendar view and draws each cell as a day number. The main
 * constructor normalises a month offset. getCalendar then asks PrayerCalendarManager for the
 * leap-year flag, the month length, the number of leading cells and the previous month's length.
 * getweek turns these into DateItem cells, marks today's cell and records the year and month
 * shown. getView colours cells from those fields. The title and month-name helpers read showYear
 * and showMonth, so getCalendar must run first; before that showMonth is empty and
 * Integer.parseInt throws.
 */
package com.qualator.global.prayer.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.qualator.global.prayer.R;
import com.qualator.global.prayer.ui.manager.PrayerCalendarManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class PrayerCalendarAdapter extends BaseAdapter {
    /**
     * Six rows of seven cells; getweek always fills exactly this many items.
     */
    public static final int SIZE = 42;
    private boolean isLeapyear = false;
    private int daysOfMonth = 0;
    /**
     * Number of leading cells taken by the previous month, which is also the grid position of day
     * 1.
     */
    private int dayOfWeek = 0;
    private int lastDaysOfMonth = 0;

    private ArrayList<DateItem> items = new ArrayList<DateItem>();
    private String[] monthTitle = new String[12];
    private PrayerCalendarManager calendarManager = null;
    private Resources res = null;
    private Drawable drawable = null;

    private String currentYear = "";
    private String currentMonth = "";
    private String currentDay = "";

    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d", Locale.ENGLISH);
    /**
     * Grid position of today, or -1 when today is not in the shown month; getweek resets it on
     * every rebuild.
     */
    private int currentFlag = -1;
    private int[] schDateTagFlag = null;
    private String showYear = "";
    private String showMonth = "";
    /**
     * Scratch 0-based month index that the title helpers overwrite on each call.
     */
    private int monthIndex = 0;
    private String sysDate = "";
    private String sysYear = "";
    private String sysMonth = "";
    private String sysDay = "";
    private Context context;

    /**
     * Captures today once as unpadded strings ("yyyy-M-d") in ASCII digits, whatever the locale.
     * Month 3 is "3", not "03", so it compares equal to String.valueOf(3) in getweek and
     * isCurrentDay.
     */
    public PrayerCalendarAdapter() {
        Date date = new Date();
        sysDate = sdf.format(date);
        sysYear = sysDate.split("-")[0];
        sysMonth = sysDate.split("-")[1];
        sysDay = sysDate.split("-")[2];

    }

    public PrayerCalendarAdapter(Context context, Resources rs, int jumpMonth, int jumpYear, int yearC, int monthC,
                           int dayC) {
        this();
        this.context = context;
        calendarManager = new PrayerCalendarManager();
        this.res = rs;
        monthTitle[0] = context.getResources().getString(R.string.calendar_month_1);
        monthTitle[1] = context.getResources().getString(R.string.calendar_month_2);
        monthTitle[2] = context.getResources().getString(R.string.calendar_month_3);
        monthTitle[3] = context.getResources().getString(R.string.calendar_month_4);
        monthTitle[4] = context.getResources().getString(R.string.calendar_month_5);
        monthTitle[5] = context.getResources().getString(R.string.calendar_month_6);
        monthTitle[6] = context.getResources().getString(R.string.calendar_month_7);
        monthTitle[7] = context.getResources().getString(R.string.calendar_month_8);
        monthTitle[8] = context.getResources().getString(R.string.calendar_month_9);
        monthTitle[9] = context.getResources().getString(R.string.calendar_month_10);
        monthTitle[10] = context.getResources().getString(R.string.calendar_month_11);
        monthTitle[11] = context.getResources().getString(R.string.calendar_month_12);

        // Normalises the month offset to 1..12 and carries whole years onto yearC + jumpYear. Java
        // division rounds toward zero. For example, 13 gives month 1 of the next year, 12 stays
        // month 12, 0 gives month 12 of the year before, and -1 gives month 11 of the year before.
        int stepYear = yearC + jumpYear;
        int stepMonth = monthC + jumpMonth;
        if (stepMonth > 0) {
            if (stepMonth % 12 == 0) {
                stepYear += stepMonth / 12 - 1;
                stepMonth = 12;
            } else {
                stepYear += stepMonth / 12;
                stepMonth = stepMonth % 12;
            }
        } else {
            stepYear += stepMonth / 12 - 1;
            stepMonth = stepMonth % 12 + 12;
        }
        currentYear = String.valueOf(stepYear);
        currentMonth = String.valueOf(stepMonth);
        currentDay = String.valueOf(dayC);
        // The normalised year and month go through strings and back to int before the grid is
        // built.
        getCalendar(Integer.parseInt(currentYear), Integer.parseInt(currentMonth));
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public DateItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        DateItem item = getItem(position);
        if (item == null) {
            return null;
        }
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.calendar_item, null);
            holder = new ViewHolder();
            holder.textView = (TextView) convertView.findViewById(R.id.tvtext);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        String d = item.dayNumber;
        SpannableString sp = new SpannableString(d);
        holder.textView.setText(sp);
        holder.textView.setTextColor(Color.parseColor("#aadfba"));
        // Cells from the adjacent months keep the pale colour; only positions in the range
        // dayOfWeek to dayOfWeek + daysOfMonth - 1 turn white, the same range that inCurrentMonth
        // tests.
        if (position < daysOfMonth + dayOfWeek && position >= dayOfWeek) {
            holder.textView.setTextColor(Color.WHITE);
        }

        // The background is reset because convertView may be a recycled cell that still carries
        // the selected or today circle.
        holder.textView.setBackgroundColor(context.getResources().getColor(R.color.transparent));
        if (item.isSelected) {
            holder.textView.setTextColor(Color.parseColor("#1d964a"));
            holder.textView.setBackgroundResource(R.drawable.circle_selected);
        }
        // This is checked after the selected case, so today's circle and colour win when both
        // apply.
        if (currentFlag == position) {
            //Today
            holder.textView.setBackgroundResource(R.drawable.circle_today);
            holder.textView.setTextColor(Color.parseColor("#449fe5"));
        }
        return convertView;
    }


    public void getCalendar(int year, int month) {
        isLeapyear = calendarManager.isLeapYear(year); //diff between leapyear and not
        daysOfMonth = calendarManager.getDaysOfMonth(isLeapyear, month); //daysOfMonths
        dayOfWeek = calendarManager.getWeekdayOfMonth(year, month);      //weekday
        lastDaysOfMonth = calendarManager.getDaysOfMonth(isLeapyear, month - 1); //lastdaysOfMonth
        // getweek reads all four fields set just above, so they must be computed before it runs.
        getweek(year, month);
    }

    private void getweek(int year, int month) {
        int j = 1;
        // The list is cleared so that a second getCalendar call rebuilds the grid instead of
        // appending to it. The today mark is reset so it does not carry over from the previous
        // month.
        items.clear();
        currentFlag = -1;
        for (int i = 0; i < SIZE; i++) {
            DateItem it = new DateItem();

            String day = "";
            if (i < dayOfWeek) {//Last month
                // Counts up to the previous month's last day. With dayOfWeek 3 and a 30-day
                // previous month, cells 0 to 2 read 28, 29 and 30. The arithmetic runs before the
                // + "", so the sum is stored rather than a concatenation.
                it.dayNumber = lastDaysOfMonth - dayOfWeek + 1 + i + "";
            } else if (i < daysOfMonth + dayOfWeek) {//This month
                day = String.valueOf(i - dayOfWeek + 1);//this day of month
                it.dayNumber = i - dayOfWeek + 1 + "";

                if (sysYear.equals(String.valueOf(year)) && sysMonth.equals(String.valueOf(month)) && sysDay.equals(day)) {
                    //Mark(Today)
                    currentFlag = i;
                }
                // These are set on each in-month cell with the same values, so after getweek they
                // hold the grid's year and month.
                setShowYear(String.valueOf(year));
                setShowMonth(String.valueOf(month));
            } else {//Next month
                // Trailing cells restart at 1 for the next month and continue until the 42nd cell.
                it.dayNumber = j + "";
                j++;
            }

            items.add(it);
        }
    }


    public static class ViewHolder {
        TextView textView;
    }

    public String getDateByClickItem(int position) {

        // Leading and trailing cells return a day number that belongs to the adjacent month.
        return items.get(position).dayNumber;
    }

    /**
     * @return current month start showing data position
     */
    public int getStartPositon() {
        return dayOfWeek;
    }

    /**
     * @return current month end showing data position
     */
    public int getEndPosition() {
        // The last day's cell. For example, dayOfWeek 3 and 31 days give 33.
        return (dayOfWeek + daysOfMonth) - 1;
    }

    public String getShowYear() {
        return showYear;
    }

    public void setShowYear(String showYear) {
        this.showYear = showYear;
    }

    public String getShowMonth() {
        return showMonth;
    }

    public StringBuffer getTopDateTitle(String when) {
        StringBuffer textDate = new StringBuffer();
        monthIndex = Integer.parseInt(showMonth, 10) - 1;
        int yearInt = Integer.parseInt(getShowYear(), 10);
        // The prev case steps back one month and keeps only the year, borrowing a year at January.
        // For example, showMonth "1" gives monthIndex 11 and the previous year. The next case
        // steps forward and keeps only the month title.
        if (when == "prev") {
            if (monthIndex == 0) {
                yearInt--;
            }
            monthIndex = monthIndex != 0 ? monthIndex - 1 : 11;
        } else if (when == "next") {
            if (monthIndex == 11) {
                yearInt++;
            }
            monthIndex = monthIndex == 11 ? 0 : monthIndex + 1;
        }

        // For any other value of when, the shown month is kept. "cur" yields title, space and
        // year; anything else yields the title and year with no space. Each result ends with a
        // tab.
        String year = when == "next" ? "" : String.valueOf(yearInt);
        String month = when == "prev" ? "" : monthTitle[monthIndex];
        String blank = when == "cur" ? " " : "";

        textDate.append(month).append(blank).append(year).append("\t");
        return textDate;
    }

    public String getPrevMonthName() {
        monthIndex = Integer.parseInt(showMonth, 10);
        // showMonth is 1-based, so adding 10 and taking mod 12 gives the 0-based index of the
        // previous month: 3 gives 1 (the second title) and 1 gives 11.
        return monthTitle[(monthIndex + 10) % 12];
    }

    public String getNextMonthName() {
        monthIndex = Integer.parseInt(showMonth, 10);
        // The 1-based month number is already the 0-based index of the next month; 12 wraps to 0.
        return monthTitle[monthIndex % 12];
    }

    public void setShowMonth(String showMonth) {
        this.showMonth = showMonth;
    }

    public boolean inCurrentMonth(int position) {
        return position < daysOfMonth + dayOfWeek && position >= dayOfWeek;
    }

    public boolean isCurrentDay(int position) {
        // True only for a cell inside the shown month whose day text equals the system day, with
        // the shown year and month matching today's.
        return inCurrentMonth(position) && sysYear.equals(showYear) && sysMonth.equals(showMonth) && sysDay.equals(getDateByClickItem(position));
    }
    /**
     * One grid cell: the displayed day number and whether getView draws it with the selected
     * circle.
     */
    public class DateItem {
        public String dayNumber;
        public boolean isSelected;
    }

}
