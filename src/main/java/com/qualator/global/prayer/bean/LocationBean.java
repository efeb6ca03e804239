/*
 * Keeps one process-wide LocationBean, created on first use by getInstance. Its two fields are
 * written by the lookups and read by later callers: the list of search results and the city of the
 * last fix. It meets the bean contract but keeps no data key. The nested classes are value holders
 * whose fields are set only in their constructors.
 */
package com.qualator.global.prayer.bean;

import com.qualator.global.http.bean.MuslimPrayerBaseBean;

import java.util.List;

/**
 * Shared result of the geocoding lookups: the cities found by a name search and the city of the
 * last position fix. Each location is "lat|lng|timezone"; countries are lowercase codes.
 */
public class LocationBean implements MuslimPrayerBaseBean {

	private static final long serialVersionUID = 1L;

	private static LocationBean instance;

	private List<CityLocation> cityInfo;
	private GPSCityLocation gpsCityLocation;

	/**
	 * synchronized stops two first callers from making two instances. The getters and setters take
	 * no lock, so a reader sees whatever the last setter stored.
	 */
	public synchronized static LocationBean getInstance() {
		if (instance == null) {
			instance = new LocationBean();
		}
		return instance;
	}

	public List<CityLocation> getCityInfo() {
		return cityInfo;
	}

	public void setCityInfo(List<CityLocation> cityInfo) {
		this.cityInfo = cityInfo;
	}

	public GPSCityLocation getGpsCityLocation() {
		return gpsCityLocation;
	}

	public void setGPSCityLocation(GPSCityLocation gpsCityLocation) {
		this.gpsCityLocation = gpsCityLocation;
	}

	@Override
	public void setDataKey(String dataKey) {

	}

	@Override
	public String getDataKey() {
		return null;
	}

	/**
	 * One search result. The constructor fills all four fields, and none of them has a setter.
	 */
	public static class CityLocation {
		private String cityName;
		private String location;
		private String cityFormatName;
		private String country;

		public CityLocation(String cityName, String location, String cityFormatName, String country) {
			this.cityName = cityName;
			this.location = location;
			this.cityFormatName = cityFormatName;
			this.country = country;
		}

		public String getCityName() {
			return cityName;
		}

		public String getLocation() {
			return location;
		}

		public String getCityFormatName() {
			return cityFormatName;
		}

		public String getCountry() {
			return country;
		}
	}

	/**
	 * The city of a position fix. It has the same format rules as CityLocation but no formatted
	 * name.
	 */
	public static class GPSCityLocation {
		private String cityName;
		private String location;
		private String country;

		public GPSCityLocation(String cityName, String location, String country) {
			this.cityName = cityName;
			this.location = location;
			this.country = country;
		}

		public String getCityName() {
			return cityName;
		}

		public String getLocation() {
			return location;
		}

		public String getCountry() {
			return country;
		}
	}
}
