package com.qualator.global.prayer.tools;

import android.content.Context;

import com.qualator.global.prayer.MuslimPrayerApplication;
import com.qualator.global.prayer.R;
import com.qualator.global.prayer.service.PrayerService;
import com.qualator.global.prayer.ui.manager.PrayerTimeManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PrayerTimeCalculator {
	private static int Jafari = 0; // Ithna Ashari
	private static int Karachi = 1; // University of Islamic Sciences, Karachi
	private static int Isna = 2; // Islamic Society of North America (ISNA)
	private static int Mwl = 3; // Muslim World League (MWL)
	private static int Makkah = 4; // Umm al-Qura, Makkah
	private static int Egypt = 5; // Egyptian General Authority of Survey
	private static int Tehran = 6; // Institute of Geophysics, University of Tehran
	private static int Custom = 7; // Custom Setting

	private static final int AREA_LENGTH = 7;
	
	/*
	 * JAFARI : Shia Ithna Ashari, Leva Research Institute, Qum
	 * KARACHI : University of Islamic Sciences, Karachi
	 * ISNA : Islamic Society of North America (ISNA)
	 * MWL : Muslim World League (MWL)
	 * MAKKAH : Umm al-Qura, Makkah
	 * EGYPT : Egyptian General Authority of Survey
	 * CUSTOM : Custom Setting
	 * Tehran : Institute of Geophysics, University of Tehran
	 */
	public static double[] aJafari = { 16 , 0, 4  , 0, 14};
	/**
	 * Each row holds the Fajr angle, a Maghrib selector (0 means the next value is an angle, 1
	 * means minutes after sunset), the Maghrib value, an Isha selector (0 means angle, 1 means
	 * minutes after Maghrib) and the Isha value. For example, Makkah's Isha is 90 minutes after
	 * Maghrib.
	 */
	public static double[] aKarachi = { 18 , 1, 0  , 0, 18};
	public static double[] aIsna = { 15 , 1, 0  , 0, 15};
	public static double[] aMwl = { 18 , 1, 0  , 0, 17};
	public static double[] aMakkah = { 18.5 , 1, 0  , 1,  90};
	public static double[] aEgypt = { 19.5 , 1, 0  , 0, 17.5};
	public static double[] aTehran = { 17.7 , 0, 4.5,  0,  14};

	// Parameters of the custom calculation method
	public static double[] aCustom = { 18 , 1, 0  , 0,  17};

	// one slot per predefined method plus the custom one
	private static double[][] methods = new double[AREA_LENGTH + 1][];

	private String[] PRAYER_TIME_NAMES;
	private final static String INVALID_TIME = "-----"; // The string used for
														// invalid times
	private Context context = MuslimPrayerApplication.getContext();
	{
		 // The context field is initialized above this block, and field initializers run in text
		 // order, so it is set by now. Slot 4 (sunset) stays null, so it is never named or listed.
		 PRAYER_TIME_NAMES= new String[]{
			       context.getString(R.string.prayer_time_name_one),
			       context.getString(R.string.prayer_time_name_two),
			       context.getString(R.string.prayer_time_name_three),
			       context.getString(R.string.prayer_time_name_four),
			       null,
			       context.getString(R.string.prayer_time_name_five),
			       context.getString(R.string.prayer_time_name_six)
			   };
		}
	// --------------------- Global Variables --------------------
	private int Shafii = 0; // Shafii (standard)
	private int Hanafi = 1; // Hanafi

	private int None = 0; // No adjustment
	private int MidNight = 1; // middle of night
	private int OneSeventh = 2; // 1/7th of night
	private int AngleBased = 3; // angle/60th of night

	private int Time24 = 0; // 24-hour format
	private int Time12 = 1; // 12-hour format
	private int Time12NS = 2; // 12-hour format with no suffix
	private int Float = 3; // floating point number

	private int calcMethod; // caculation method
	private int asrJuristic; // Juristic method for Asr
	private int dhuhrMinutes; // minutes after mid-day for Dhuhr
	private int adjustHighLats; // adjusting method for higher latitudes
	private int timeFormat; // time format
	// --------------------- Technical Settings --------------------
	private int numIterations; // number of iterations needed to compute times
	// --------------------- Calc Variables --------------------
	private double jDate; // julian date

	private double lat;
	private double lng;
	private double timeZone;

	/**
	 * This must stay below the method arrays and methods. The constructor calls initial(), which
	 * reads them during static initialization.
	 */
	private static PrayerTimeCalculator prayerTimeCalculator = new PrayerTimeCalculator();

	public PrayerTimeCalculator() {
		// Calculation Methods
		calcMethod = PreferencesManager.getInstance().getAlgorithmId();
		// Juristic Methods
		asrJuristic = Shafii;
		dhuhrMinutes = 0; // minutes after mid-day for Dhuhr
		adjustHighLats = MidNight; // adjusting method for higher latitudes
		timeFormat = Time24; // time format
		numIterations = 1; // number of iterations needed to compute times

		initial();
	}

	/**
	 * Refills methods from the public arrays, so methods[Custom] is the aCustom array itself.
	 */
	public static void initial() {
		methods[Jafari] = aJafari;
		methods[Karachi] = aKarachi;
		methods[Isna] = aIsna;
		methods[Mwl] = aMwl;
		methods[Makkah] = aMakkah;
		methods[Egypt] = aEgypt;
		methods[Tehran] = aTehran;
		methods[Custom] = aCustom;
	}

	public static PrayerTimeCalculator getInstance() {
		return prayerTimeCalculator;
	}

	// ---------------------- Compute Prayer Times their ----------------
	private List<String[]> getPrayerTimesList() {
		String country = PreferencesManager.getInstance().getCurrentCountry();
		String latlnginfo = PreferencesManager.getInstance().getCurrentLatlnginfo();
		// The stored value is "lat|lng|zone". The pipe is escaped because split takes a regex. The
		// zone keeps any fraction, so 5.5 stays 5.5.
		String[] parts = latlnginfo.split("\\|");
		double latitude = Double.parseDouble(parts[0]);
		double longitude = Double.parseDouble(parts[1]);
		double timeZone = Double.parseDouble(parts[2]);
		return getDatePrayerTimes(country, latitude, longitude, timeZone);
	}

	public String[] getDatePrayerTimes(String country, int year, int month, int day, double latitude, double longitude, double timeZone) {
		// Six slots, because the seven computed times lose the unnamed sunset.
		String[] result = new String[6]; // sunset has no name and is left out
		int n = 0;
		// These shared fields drive the whole calculation, so each call must finish before the
		// next one starts.
		lat = latitude;
		lng = longitude;
		this.timeZone = timeZone;

		// Shifts the date by longitude in days. For example, longitude 45 gives 45/360 = 0.125
		// day, which is 3 hours.
		jDate = julianDate(year, month, day) - longitude / (15 * 24);

		String[] time = computeDayTimes(); 
		String[] timeName = PRAYER_TIME_NAMES;
		// Entries are "name-time", so names must not contain '-', or the split calls on the result
		// break.
		for(int i=0; i<timeName.length; i++){
			if(timeName[i] != null && time[i] != null){
					result[n] = timeName[i] + "-" + time[i];
					n++;
			}
		}
		
		return result;
	}
	
	public TempTimeObject getNextDayFirstInfo(){
		List<String[]> timeList = getPrayerTimesList();
		// Index 2 is tomorrow; entry 0 is its first named time, reported with index 0.
		String[] tomorrow = timeList.get(2);
		String tomorrowTimeName = tomorrow[0].split("-")[0];
		String tomorrowFirstTime = tomorrow[0].split("-")[1];
		
		TempTimeObject obj = new TempTimeObject();
		obj.setInfo(tomorrowTimeName, tomorrowFirstTime, getPhoneYYMMDD(1), 0);
		
		return obj;
	}
	
	public TempTimeObject getYestodayFirstInfo(){
		List<String[]> timeList = getPrayerTimesList();
		String[] yestoday = timeList.get(0);
		// The last of the six entries of yesterday (index 0) is reported with index 5.
		String yestodayTimeName = yestoday[yestoday.length - 1].split("-")[0];
		String yestodayFirstTime = yestoday[yestoday.length - 1].split("-")[1];
		
		TempTimeObject obj = new TempTimeObject();
		obj.setInfo(yestodayTimeName, yestodayFirstTime, getPhoneYYMMDD(-1), 5);
		return obj;
	}
	
	public TempTimeObject getCurrentPrayerTimeInfo(){
		List<String[]> timeList = getPrayerTimesList();
		String[] todayList = timeList.get(1);
		
		boolean flag = false;
		TempTimeObject obj = new TempTimeObject();
		// The first entry whose difference is not -1 ends the scan. The entry before it is
		// current; if that is the first entry, yesterday's last time is current. If no entry
		// qualifies, today's last time is current.
		for(int i=0; i<todayList.length; i++){	
			String time = todayList[i].split("-")[1];
			long timeDifference = PrayerTimeManager.getTimeDifference(PrayerTimeManager.getTimeFormat(time), 0);
			if(timeDifference == -1){
				continue;
			}else{
				flag = true;
				if(i==0){
					obj = getYestodayFirstInfo();
					break;
				}else{
					String[] previous = todayList[i-1].split("-");
					obj.setInfo(previous[0], previous[1], getPhoneYYMMDD(), i-1);
				}
				break;
			}
		}
		
		if(!flag){
			obj.setInfo(todayList[todayList.length - 1].split("-")[0], todayList[todayList.length - 1].split("-")[1], getPhoneYYMMDD(), todayList.length - 1);
		}
		return obj;
	}
	
	
	public TempTimeObject getNextPrayerTimeInfo(){
		List<String[]> timeList = getPrayerTimesList();
		String[] todayList = timeList.get(1);

		boolean findFlag = false;
		TempTimeObject obj = new TempTimeObject();
		// The first entry with a difference other than -1 is next. If none qualifies, tomorrow's
		// first time is used.
		for(int i=0; i<todayList.length; i++){	
			String name = todayList[i].split("-")[0];
			String time = todayList[i].split("-")[1];
			long timeDifference = PrayerTimeManager.getTimeDifference(PrayerTimeManager.getTimeFormat(time), 0);
			if(timeDifference == -1){
				continue;
			}else{
				findFlag = true;
				obj.setInfo(name, time, getPhoneYYMMDD(), i);
				break;
			}
		}
		
		if(!findFlag){
			obj = getNextDayFirstInfo();
		}
		return obj;
	}
	
	
	public List<String[]> getDatePrayerTimes(String country, double latitude, double longitude, double timeZone) {
		List<String[]> threeDaysTime = new ArrayList<String[]>();

		// i - 1 gives yesterday, today and tomorrow at list indices 0, 1 and 2, which the getters
		// above depend on.
		for (int i = 0; i < 3; i++) {
			Calendar cal = getPhoneCalendar(i - 1);
			int year = cal.get(Calendar.YEAR);
			int month = cal.get(Calendar.MONTH) + 1;
			int day = cal.get(Calendar.DAY_OF_MONTH);

			threeDaysTime.add(getDatePrayerTimes(country, year, month, day, latitude, longitude, timeZone));
		}

		return threeDaysTime;
	}

	public static Calendar getPhoneCalendar(int day) {
		// The product is int arithmetic, so it only fits for offsets of up to 24 days either way.
		Date date = new Date(System.currentTimeMillis() + day * 24 * 3600 * 1000);
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		return cal;
	}

	public int CalculateTimeZone(double longitude) {
		// Nearest zone, each centred on a multiple of 15 degrees: 46.7 gives 3, and -73.9 gives -5.
		return (int) Math.round((longitude) / 15.0);
	}

	public static String getPhoneYYMMDD() {
		StringBuilder time = new StringBuilder();
		try {
			Calendar cal = getPhoneCalendar(0);
			int year = cal.get(Calendar.YEAR);
			time.append(year).append("-");
			int month = cal.get(Calendar.MONTH) + 1;
			if (month < 10) {
				time.append("0" + month);
			} else if (month > 12) {
				time.append(12);
			} else {
				time.append(month);
			}

			time.append("-");
			int day = cal.get(Calendar.DAY_OF_MONTH);
			if (day < 10) {
				time.append("0" + day);
			} else {
				time.append(day);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return time.toString();
	}
	
	public static String getPhoneDDMMYY() {
		StringBuilder time = new StringBuilder();
		try {
			Calendar cal = getPhoneCalendar(0);
			int day = cal.get(Calendar.DAY_OF_MONTH);
			if (day < 10) {
				time.append("0" + day);
			} else {
				time.append(day);
			}
			time.append("/");
			int month = cal.get(Calendar.MONTH) + 1;
			if (month < 10) {
				time.append("0" + month);
			} else if (month > 12) {
				time.append(12);
			} else {
				time.append(month);
			}
			time.append("/");
			int year = cal.get(Calendar.YEAR);
			time.append(year);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return time.toString();
	}
	
	public static String getPhoneYYMMDD(int day) {
		StringBuilder time = new StringBuilder();
		try {
			Calendar cal = getPhoneCalendar(day);
			int year = cal.get(Calendar.YEAR);
			time.append(year).append("-");
			int month = cal.get(Calendar.MONTH) + 1;
			if (month < 10) {
				time.append("0" + month);
			} else if (month > 12) {
				time.append(12);
			} else {
				time.append(month);
			}

			time.append("-");
			// The parameter is reused here, so the offset is gone after this line.
			day = cal.get(Calendar.DAY_OF_MONTH);
			if (day < 10) {
				time.append("0" + day);
			} else {
				time.append(day);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return time.toString();
	}

	//--------------Set parameters------------------
	public void setCalcMethod(int methodId){
		calcMethod = methodId;
		// Persists the choice and restarts the service. The custom setters below only change
		// calcMethod in memory.
		PreferencesManager.getInstance().setAlgorithmId(methodId);
		//重设服务
		PrayerService.resetService();
	}
	
	public void setAsrMethod(int methodId) {
		if ((methodId >= 0) && (methodId <= 1)) {
			asrJuristic = methodId;
		}
	}

	//fajr angle
	public void setFajrAngle(double angle) {
		setCustomParams(new double[] { angle, -1, -1, -1, -1 });
	}

	//maghrib angle
	public void setMaghribAngle(double angle) {
		setCustomParams(new double[] { -1, 0, angle, -1, -1 });
	}

	//ishan angle
	public void setIsnangle(double angle) {
		setCustomParams(new double[] { -1, -1, -1, 0, angle });
	}

	public void setDhuhrMinutes(int minutes) {
		dhuhrMinutes = minutes;
	}

	public void setMaghribMinutes(double minutes) {
		setCustomParams(new double[] { -1, 1, minutes, -1, -1 });
	}

	public void setIshaMinutes(double minutes) {
		setCustomParams(new double[] { -1, -1, -1, 1, minutes });
	}

	/*
	 * Switch to the custom method; a value of -1 keeps the current method's parameter
	 */
	public void setCustomParams(double[] params) {
		for (int i = 0; i < 5; i++) {
			// -1 cannot be stored as a real value. This writes into aCustom; when the method is
			// already Custom, it copies the slot onto itself.
			if (params[i] == -1) {
				methods[Custom][i] = methods[calcMethod][i];
			} else {
				methods[Custom][i] = params[i];
			}
		}
		calcMethod = Custom;
	}

	/*
	 * Set the adjusting method for higher latitudes
	 */
	public void setHighLatsMethod(int methodId) {
		adjustHighLats = methodId;
	}

	public void setTimeFormat(int timeFormat) {
		this.timeFormat = timeFormat;
	}

	/*
	 * Convert float hours to 24h format
	 */
	public String floatToTime24(double time) {
		if (Double.isNaN(time))
			return INVALID_TIME;
		// Adding half a minute makes the floor below round to the nearest minute. For example,
		// 5.9958 becomes 6.0042, shown as "06:00". fixHour wraps 24 back to 0.
		time = fixHour(time + 0.5 / 60); // add 0.5 minutes to round
		double hours = floor(time);
		double minutes = floor((time - hours) * 60);

		return twoDigitsFormat(hours) + ":" + twoDigitsFormat(minutes);
	}

	/*
	 * Convert float hours to 12h format
	 */
	public String floatToTime12(double time, boolean noSuffix) {
		if (Double.isNaN(time))
			return INVALID_TIME;
		time = fixHour(time + 0.5 / 60); // add 0.5 minutes to round
		double hours = floor(time);
		double minutes = floor((time - hours) * 60);

		String suffix;
		if (hours >= 12)
			suffix = "pm";
		else
			suffix = "am";
		// Maps 0 to 12 and 13 to 1; for example, (0 + 11) % 12 + 1 = 12.
		hours = (hours + 12 - 1) % 12 + 1;

		return (int) hours + ":" + twoDigitsFormat(minutes)
				+ (noSuffix ? "" : suffix);
	}
	
	public void resetLanguage(){
		PRAYER_TIME_NAMES[0] = context.getString(R.string.prayer_time_name_one);
		PRAYER_TIME_NAMES[1] = context.getString(R.string.prayer_time_name_two);
		PRAYER_TIME_NAMES[2] = context.getString(R.string.prayer_time_name_three);
		PRAYER_TIME_NAMES[3] = context.getString(R.string.prayer_time_name_four);
		PRAYER_TIME_NAMES[4] = null;
		PRAYER_TIME_NAMES[5] = context.getString(R.string.prayer_time_name_five);
		PRAYER_TIME_NAMES[6] = context.getString(R.string.prayer_time_name_six);
	}

	// ---------------------- Calculation Functions -----------------------
	/*
	 * Compute declination angle of sun and equation of time
	 */
	private double sunPosition(double jd, boolean getEqT) {
		// D counts days from the 2451545.0 epoch. The results are in degrees, and EqT is in hours.
		double D = jd - 2451545.0;
		double g = fixAngle(357.529 + 0.98560028 * D);
		double q = fixAngle(280.459 + 0.98564736 * D);
		double l = fixAngle(q + 1.915 * sin(g) + 0.020 * sin(2 * g));

		double e = 23.439 - 3.6e-7 * D;

		double Ra = arctan2(cos(e) * sin(l), cos(l)) / 15;
		Ra = fixHour(Ra);
		double Dec = arcsin(sin(e) * sin(l));
		// EqT can land near ±24 when Ra wraps; computeMidDay's fixHour absorbs that.
		double EqT = q / 15.0 - Ra;

		if(getEqT)
			return EqT;
		return Dec;
	}

	/*
	 * Compute equation of time
	 */
	private double equationOfTime(double jd) {
		return sunPosition(jd, true);
	}

	/*
	 * Compute declination angle of sun
	 */
	private double sunDeclination(double jd) {
		return sunPosition(jd, false);
	}

	/*
	 * Compute the preNoon time
	 */
	private double computeMidDay(double time) {
		double T = equationOfTime(jDate + time);
		return fixHour(12 - T);
	}

	/*
	 * Compute time for a given angle G
	 */
	private double computeTime(double g, double time) {
		double D = sunDeclination(jDate + time);
		double Z = computeMidDay(time);

		// Outside [-1, 1] this gives NaN, which happens when the sun never reaches angle g that
		// day. The high-latitude adjustment or INVALID_TIME then covers it.
		double V = arccos((-sin(g) - sin(D) * sin(lat)) / (cos(D) * cos(lat)))
				/ 15.0;
		// Angles above 90 mean the time falls before noon, which is why Fajr and sunrise pass 180
		// minus their angle.
		if (g > 90)
			V = -V;
		return Z + V;
	}

	/*
	 * compute asr time
	 */
	private double computeAsr(double step, double time) {
		double D = sunDeclination(jDate + time);
		// A step of 1 (Shafii) or 2 (Hanafi) is the shadow-length factor. The arccot argument is
		// at least 1 here.
		double G = -arccot(step + tan(Math.abs(lat - D)));
		return computeTime(G, time);
	}

	/**
	 * compute prayer times at given julian date
	 * @param times
	 * @return
	 * 0 - fajr
	 * 1 - sunrise
	 * 2 - dhuhr
	 * 3 - asr
	 * 4 - sunset
	 * 5 - maghirb
	 * 6 - isha
	 */
	private double[] computeTimes(double[] times) {
		// Converts the hour estimates into day fractions in place, so each time uses the sun's
		// position at its own estimate.
		double[] t = dayPortion(times);

		double Fajr = computeTime(180 - methods[calcMethod][0], t[0]);

		// 0.833 degrees below the horizon accounts for refraction and the solar disc.
		double Sunrise = computeTime(180 - 0.833, t[1]);

		double Dhuhr = computeMidDay(t[2]);

		double Asr = computeAsr(1 + asrJuristic, t[3]);

		double Sunset = computeTime(0.833, t[4]);

		double Maghrib = computeTime(methods[calcMethod][2], t[5]);

		double Isha = computeTime(methods[calcMethod][4], t[6]);

		return new double[] {Fajr, Sunrise, Dhuhr, Asr, Sunset, Maghrib, Isha};
	}

	/*
	 * compute prayer times at given julian date
	 */
	private String[] computeDayTimes() {
		// Starting guesses in hours. computeTimes overwrites this array.
		double[] times = { 5, 6, 12, 13, 18, 18, 18 }; // default times

		for (int i = 1; i <= numIterations; i++) {
			times = computeTimes(times);
		}

		times = adjustTimes(times);

		return adjustFormatTimes(times);
	}

	/*
	 * adjust times in a prayer time array
	 */
	private double[] adjustTimes(double[] times) {
		for (int i = 0; i < 7; i++) {
			// Moves times from the local meridian to zone time. For example, lng 46.7 with zone 3
			// gives 3 - 3.113, which is -0.113 hours (about -7 minutes).
			times[i] += (timeZone - lng / 15.0);
		}
		times[2] += (dhuhrMinutes) / 60.0; // Dhuhr

		// Maghrib must be fixed before Isha, because Isha in minutes mode is counted from
		// times[5].
		if (methods[calcMethod][1] == 1) // Maghrib
			times[5] = times[4] + methods[calcMethod][2] / 60.0;

		if (methods[calcMethod][3] == 1) // Isha
			times[6] = times[5] + methods[calcMethod][4] / 60.0;

		// This runs after the zone shift, so it compares the final clock times.
		if (adjustHighLats != None)
			times = adjustHighLatTimes(times);

		return times;
	}

	/*
	 * adjust Times
	 */
	private String[] adjustFormatTimes(double[] times) {
		String[] timelist = new String[7];
		for (int i = 0; i < 7; i++) {
			if (timeFormat == Time12)
				timelist[i] = floatToTime12(times[i], false);
			else if (timeFormat == Time12NS)
				timelist[i] = floatToTime12(times[i], true);
			else
				timelist[i] = floatToTime24(times[i]);
		}
		return timelist;
	}

	/*
	 * adjust times for locations in higher latitudes
	 */
	private double[] adjustHighLatTimes(double[] times) {
		// night length from sunset to sunrise
		double nightTime = timeDiff(times[4], times[1]);

		// adjust fajr
		double FajrDiff = nightPortion(methods[calcMethod][0]) * nightTime;
		// Fajr may not be earlier than sunrise minus its share of the night. With an 8-hour night
		// under MidNight, that is 4 hours.
		if (Double.isNaN(times[0]) || timeDiff(times[0], times[1]) > FajrDiff)
			times[0] = times[1] - FajrDiff;

		// In minutes mode there is no Isha angle, so 18 degrees stands in for the night share.
		// Maghrib uses 4 the same way below.
		double IshaAngle = (methods[calcMethod][3] == 0) ? methods[calcMethod][4]
				: 18;
		double IshaDiff = nightPortion(IshaAngle) * nightTime;
		if (Double.isNaN(times[6])
				|| timeDiff(times[4], times[6]) > IshaDiff)
			times[6] = times[4] + IshaDiff;

		double MaghribAngle = (methods[calcMethod][1] == 0) ? methods[calcMethod][2]
				: 4;
		double MaghribDiff = nightPortion(MaghribAngle) * nightTime;
		if (Double.isNaN(times[5])
				|| timeDiff(times[4], times[5]) > MaghribDiff)
			times[5] = times[4] + MaghribDiff;

		return times;
	}

	/*
	 * the night portion used for adjusting times in higher latitudes
	 */
	private double nightPortion(double angle) {
		// Any unknown method value falls back to one seventh. AngleBased with 18 degrees gives 0.3
		// of the night.
		double calc = 1 / 7.0;
		if (adjustHighLats == AngleBased)
			calc = (1 / 60.0) * angle;
		else if (adjustHighLats == MidNight)
			calc = 1 / 2.0;
		else if (adjustHighLats == OneSeventh)
			calc = 1 / 7.0;

		return calc;
	}

	/*
	 * convert hours to day portions
	 */
	private double[] dayPortion(double[] times) {
		for (int i = 0; i < 7; i++)
			times[i] /= 24.0;
		return times;
	}

	/*
	 * Time Difference
	 */
	private double timeDiff(double time1, double time2) {
		return fixHour(time2 - time1);
	}

	// ---------------------- Misc Functions -----------------------
	/*
	 * Used for formatting numbers to two digits hour or minute
	 */
	private String twoDigitsFormat(double num) {
		return (num < 10) ? "0" + (int)num : String.valueOf((int) num);
	}

	//---------------------- Math Functions -----------------------
	private double fixAngle(double ang){
		ang = ang - 360 * (floor(ang / 360.0));
		ang = ang < 0 ? ang + 360 : ang;

		return ang;
	}
	
	private double fixHour(double hour){
		hour = hour - 24.0 * floor(hour / 24.0);
		hour = hour < 0 ? hour + 24 : hour;

		return hour;
	}
	
	/*
	 * Degree-Radian conversion
	 */
	private double degreeToRadian(double degree) {
		return Math.toRadians(degree);
	}

	private double radianToDegree(double radian) {
		return Math.toDegrees(radian);
	}
	
	private double sin(double ang){
		return Math.sin(degreeToRadian(ang));
	}
	
	private double cos(double ang){
		return Math.cos(degreeToRadian(ang));
	}
	
	private double tan(double ang){
		return Math.tan(degreeToRadian(ang));
	}
	
	private double arcsin(double ang){
		return radianToDegree(Math.asin(ang));
	}
	
	private double arccos(double ang){
		return radianToDegree(Math.acos(ang));
	}
	
	private double arctan(double ang){
		return radianToDegree(Math.atan(ang));
	}
	
	private double arctan2(double x, double y){
		return radianToDegree(Math.atan2(x, y));
	}
	
	private double arccot(double ang){
		return radianToDegree(Math.atan(1.0/ang));
	}

	private double floor(double d) {
		return Math.floor(d);
	}

	/*
	 * Julian date
	 */
	private double julianDate(int year, int month, int day) {
		// January and February count as months 13 and 14 of the previous year. B applies the
		// Gregorian correction, and the result falls at 0h UT (a .5 fraction).
		if (month <= 2) {
			year -= 1;
			month += 12;
		}
		// year / 100 is already integer division.
		double a = Math.floor(year / 100);
		double B = 2 - a + Math.floor(a / 4);

		return floor(365.25 * (year + 4716))
				+ floor(30.6001 * (month + 1)) + day + B - 1524.5;
	}
	
	public class TempTimeObject{
		private String name;
		private String time;
		private String date;
		private int index;
		
		public void setInfo(String name, String time){
			this.name = name;
			this.time = time;
		}
		
		public void setInfo(String name, String time, int index){
			this.name = name;
			this.time = time;
			this.index = index;
		}
		
		public void setInfo(String name, String time, String date, int index){
			this.name = name;
			this.time = time;
			this.index = index;
			this.date = date;
		}
		
		public String getName(){
			return name;
		}
		
		public String getTime(){
			return time;
		}
		
		public int getIndex(){
			return index;
		}
		
		public String getDate(){
			return date;
		}
		
	}
}
