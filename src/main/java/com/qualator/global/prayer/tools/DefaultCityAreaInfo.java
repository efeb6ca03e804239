/*
 * Builds and serves an in-memory lookup of preset city rows for eight countries, keyed first by a
 * lowercase two-letter country code and then by city name. Static two-dimensional tables hold one
 * row per city, and each row is a single '|'-joined string. initialData copies each row into a
 * per-country Bundle under its city name and nests those Bundles inside the shared static citys
 * Bundle. gerCityInfo and getProvinces only read citys, so initialData must run before either one,
 * or every lookup finds no country. gerCityInfo also falls back to a hard-coded default city for
 * each country when no city name is given.
 */
package com.qualator.global.prayer.tools;

import android.os.Bundle;

import java.util.Locale;

/**
 * Every member is static and the class is used without instances, so all callers share the one
 * citys Bundle and see whatever initialData last put into it.
 */
public class DefaultCityAreaInfo {
	/**
	 * Country keys that initialData uses to nest each city Bundle inside citys. They are lowercase
	 * to match gerCityInfo and getProvinces, which lowercase their argument before the lookup, so
	 * callers may pass "SA" or "sa". getDefaultCity compares the code against its own string
	 * literals with these same values, so a change to one of these keys needs the matching literal
	 * changed as well. The fields are public and not final, so an assignment made before
	 * initialData changes the key that a country is stored under.
	 */
	public static String AR = "ar";
	public static String SA = "sa";
	public static String ID = "id";
	public static String IQ = "iq";
	public static String AE = "ae";
	public static String MA = "ma";
	public static String TR = "tr";
	public static String CN = "cn";
	/**
	 * Root of the lookup. It maps each country key to a Bundle, and that Bundle maps a city name
	 * to the city's one-element String array. It starts empty and only initialData fills it, so
	 * until then getBundle returns null for every country. Row i of each table below goes to the
	 * name passed with index i in the matching initial method. Reordering a table without its
	 * method, or the reverse, pairs names with the wrong rows.
	 */
	public static Bundle citys = new Bundle();
	// 纬度|经度|时区
	public static String arInfo[][] = {
			{ "31.13|29.55|+2" }, /* الأسكندرية */
			{ "25.37|32.31|+2" }, /* أرمنت */
			{ "24.05|32.53|+2" }, /* أسوان */
			{ "27.11|31.10|+2" }, /* أسيوط */
			{ "31.35|31.05|+2" }, /* بلطيم */
			{ "30.3|31.14|+2" }, /* القاهرة */
			{ "31.7|33.48|+2" }, /* العريش */
			{ "29.18|30.50|+2" }, /* الفيوم */
			{ "28.14|33.36|+2" }, /* الطور */
			{ "30.0|31.10|+2" }, /* الجيزة */
			{ "27.03|27.58|+2" }, /* الفرافرة */
			{ "27.38|33.37|+2" }, /* جمسة */
			{ "27.15|33.50|+2" }, /* الغردقة */
			{ "30.37|32.18|+2" }, /* الإسماعيلية */
			{ "31.07|30.07|+2" }, /* كفر الدوار */
			{ "25.26|30.32|+2" }, /* الخارجة */
			{ "25.41|32.38|+2" }, /* الأقصر */
			{ "31.19|27.09|+2" }, /* مرسى مطروح */
			{ "28.02|34.25|+2" }, /* نبق */
			{ "31.15|32.18|+2" }, /* بورسعيد */
			{ "29.57|32.33|+2" }, /* بورتوفيق */
			{ "26.10|32.43|+2" }, /* قنا */
			{ "26.06|34.16|+2" }, /* القصير */
			{ "26.44|33.56|+2" }, /* سفاجا */
			{ "31.34|25.09|+2" }, /* السلوم */
			{ "27.55|34.19|+2" }, /* شرم الشيخ */
			{ "30.33|31.0|+2" }, /* شبين الكوم */
			{ "30.07|31.14|+2" }, /* شبرا الخيمة */
			{ "30.36|30.53|+2" }, /* سيدي حنيش */
			{ "29.12|25.31|+2" }, /* سيوة */
			{ "29.58|32.33|+2" }, /* السويس */
			{ "25.43|32.36|+2" }, /* طيبة */
			{ "30.40|31.30|+2" }, /* الزقازيق */
			{ "29.34|26.25|+2" }, /* زاوية شماس */
	};
	/**
	 * Rows for the "id" key. The first field is negative for cities south of the equator, for
	 * example "-6.09|106.49|+7" filed under Jakarta, which is also the default for "id". The third
	 * field here is +7, +8 or +9 depending on the row.
	 */
	public static String idInfo[][] = {
			{ "-3.43|128.12|+9" }, /* Ambon */
			{ "-1.10|116.55|+8" }, /* Balikpapan */
			{ "5.32|95.19|+7" }, /* Banda Aceh */
			{ "5.27|105.16|+7" }, /* Bandar Lampung */
			{ "-6.54|107.36|+7" }, /* Bandung */
			{ "-3.20|114.35|+8" }, /* Banjarmasin */
			{ "1.05|104.02|+7" }, /* Batam */
			{ "-6.14|107.00|+7" }, /* Bekasi */
			{ "-3.50|102.12|+7" }, /* Bengkulu */
			{ "-6.36|106.48|+7" }, /* Bogor */
			{ "-6.07|106.09|+7" }, /* Cilegon */
			{ "-6.45|108.32|+7" }, /* Cirebon */
			{ "-8.39|115.13|+8" }, /* Denpasar */
			{ "-6.23|106.49|+7" }, /* Depok */
			{ "-6.09|106.49|+7" }, /* Jakarta */
			{ "-1.38|103.30|+7" }, /* Jambi */
			{ "-1.00|118.20|+8" }, /* Makassar */
			{ "-7.58|112.37|+7" }, /* Malang */
			{ "1.29|124.51|+8" }, /* Manado */
			{ "-8.35|116.07|+8" }, /* Mataram */
			{ "3.40|98.38|+7" }, /* Medan */
			{ "-1.00|100.20|+7" }, /* Padang */
			{ "-3.00|104.50|+7" }, /* Palembang */
			{ "0.30|101.15|+7" }, /* Pekanbaru */
			{ "-0.03|109.15|+8" }, /* Pontianak */
			{ "-0.30|117.9|+8" }, /* Samarinda */
			{ "-7.00|110.26|+7" }, /* Semarang */
			{ "-6.8|106.10|+7" }, /* Serang */
			{ "-7.17|112.45|+7" }, /* Surabaya */
			{ "-7.34|110.49|+7" }, /* Surakarta */
			{ "-6.17|106.43|+7" }, /* Tangerang */
			{ "-7.20|108.12|+7" }, /* Tasikmalaya */
			{ "-7.49|110.22|+7" }, /* Yogyakarta */
	};
	/**
	 * Rows for the "iq" key, and every row carries +3 as its third field. Index 8 is stored under
	 * the name that getDefaultCity returns for "iq", so an empty city for this country resolves to
	 * "33.20|44.30|+3".
	 */
	public static String iqInfo[][] = {
			{ "34.27|43.47|+3" }, /* الدور, */
			{ "32.04|45.15|+3" }, /* عفك, */
			{ "32.00|45.00|+3" }, /* الديوانية, */
			{ "32.30|44.25|+3" }, /* الحلة, */
			{ "34.31|43.43|+3" }, /* العوجا, */
			{ "34.21|41.07|+3" }, /* القائم, */
			{ "31.55|47.15|+3" }, /* العمارة, */
			{ "33.00|40.15|+3" }, /* الرطبة, */
			{ "33.20|44.30|+3" }, /* بغداد, */
			{ "32.54|45.05|+3" }, /* البغدادي, */
			{ "35.00|43.30|+3" }, /* بيجي, */
			{ "34.01|44.09|+3" }, /* بلد, */
			{ "33.45|44.50|+3" }, /* بعقوبة, */
			{ "30.30|47.50|+3" }, /* البصرة, */
			{ "36.52|43.00|+3" }, /* دهۆك ،دهوك, */
			{ "36.15|44.05|+3" }, /* هەولێر ،أربيل, */
			{ "33.20|43.55|+3" }, /* الفلّوجة, */
			{ "34.00|41.13|+3" }, /* حديثة, */
			{ "35.10|45.58|+3" }, /* حلبجة, */
			{ "33.38|42.49|+3" }, /* هيت, */
			{ "32.54|44.21|+3" }, /* إسكندرية, */
			{ "32.36|44.03|+3" }, /* كربلاء, */
			{ "34.23|45.25|+3" }, /* خانقين, */
			{ "35.30|44.21|+3" }, /* كركوك, */
			{ "32.30|46.00|+3" }, /* الكوت, */
			{ "36.15|43.05|+3" }, /* الموصل, */
			{ "34.00|45.00|+3" }, /* المقدادية, */
			{ "32.03|44.15|+3" }, /* النجف, */
			{ "31.00|46.15|+3" }, /* الناصرية, */
			{ "33.25|43.20|+3" }, /* الرمادي, */
			{ "34.12|43.52|+3" }, /* سامراء, */
			{ "31.15|45.15|+3" }, /* السماوة, */
			{ "31.55|44.35|+3" }, /* الشامية, */
			{ "35.35|45.29|+3" }, /* سلێمانی ،السليمانية, */
			{ "33.30|44.14|+3" }, /* لتاجي, */
			{ "36.22|42.27|+3" }, /* تلعفر, */
			{ "36.29|43.07|+3" }, /* تل كيف, */
			{ "34.35|43.37|+3" }, /* تكريت, */
			{ "30.02|47.55|+3" }, /* أم قصر, */
			{ "37.10|42.50|+3" }, /* زاخو, */
			{ "30.26|47.40|+3" }, /* الزبير, */
	};
	/**
	 * Rows for the "sa" key, and every row carries +3. The default name for "sa" is paired with
	 * index 11, so gerCityInfo("sa", null) returns {"24.38|46.43|+3"}.
	 */
	public static String saInfo[][] = {
			{ "18.13|42.30|+3" }, /* أبها, */
			{ "22.17|50.40|+3" }, /* الأحساء, */
			{ "20.00|41.27|+3" }, /* الباحة, */
			{ "27.00|49.40|+3" }, /* الجبيل, */
			{ "29.53|39.19|+3" }, /* الجوف, */
			{ "26.13|50.11|+3" }, /* الخبر, */
			{ "24.08|47.17|+3" }, /* الخرج, */
			{ "28.25|48.30|+3" }, /* الخفجي, */
			{ "24.45|46.32|+3" }, /* الدرعية, */
			{ "26.17|50.12|+3" }, /* الدمام, */
			{ "24.29|44.23|+3" }, /* الدوادمي, */
			{ "24.38|46.43|+3" }, /* الرياض, */
			{ "26.18|44.48|+3" }, /* الزلفي, */
			{ "24.43|46.39|+3" }, /* السهيل, */
			{ "21.26|40.21|+3" }, /* الطائف, */
			{ "26.16|50.09|+3" }, /* الظهران, */
			{ "26.36|37.55|+3" }, /* العلا, */
			{ "25.49|42.51|+3" }, /* القصيم, */
			{ "26.33|49.59|+3" }, /* القطيف, */
			{ "25.54|45.20|+3" }, /* المجمعة, */
			{ "24.28|39.36|+3" }, /* المدينة المنورة, */
			{ "25.23|49.35|+3" }, /* الهفوف, */
			{ "26.20|43.58|+3" }, /* بريدة, */
			{ "25.56|49.40|+3" }, /* بقيق, */
			{ "20.00|42.36|+3" }, /* بيشة, */
			{ "28.23|36.34|+3" }, /* تبوك, */
			{ "16.53|42.33|+3" }, /* جازان, */
			{ "21.32|39.10|+3" }, /* جدة, */
			{ "27.31|41.41|+3" }, /* حائل, */
			{ "28.26|45.57|+3" }, /* حفر الباطن, */
			{ "18.18|42.44|+3" }, /* خميس مشيط, */
			{ "26.39|50.10|+3" }, /* رأس تنورة, */
			{ "25.14|45.15|+3" }, /* شقراء, */
			{ "27.20|35.41|+3" }, /* ضبا, */
			{ "30.58|41.01|+3" }, /* عرعر, */
			{ "23.54|42.55|+3" }, /* عفيف, */
			{ "26.05|43.59|+3" }, /* عنيزة, */
			{ "21.25|39.49|+3" }, /* مكة المكرمة, */
			{ "17.29|44.07|+3" }, /* نجران, */
			{ "24.04|38.00|+3" }, /* ينبع, */
	};
	/**
	 * Rows for the "ae" key. Several of the names that initialAe pairs with these rows are written
	 * as Unicode escapes. getDefaultCity returns the exact escape sequence used for index 1, so an
	 * empty city for "ae" yields "24.28|54.22|+4". Bundle keys are compared as whole strings, so a
	 * caller must pass every escaped code point to reach one of those entries.
	 */
	public static String aeInfo[][] = {
			{ "24.11|53.50|+4" }, /* ابوالابیض, */
			{ "24.28|54.22|+4" }, /* أبو ظبي, */
			{ "25.52|55.03|+4" }, /* أبو موسى, */
			{ "25.25|55.30|+4" }, /* عجمان, */
			{ "25.07|56.18|+4" }, /* الفجيرة, */
			{ "25.23|55.26|+4" }, /* الشارقة, */
			{ "24.53|53.04|+4" }, /* الزرقاء, */
			{ "25.18|55.20|+4" }, /* دبيّ, */
			{ "28.50|55.59|+4" }, /* رأس الخيمة, */
			{ "24.19|52.37|+4" }, /* صير بنى ياس, */
	};
	/**
	 * Rows for the "ma" key, where the second field is negative and the third is +0 in every row.
	 * Index 16, "34.02|-6.48|+0", is the row that the default name for "ma" resolves to.
	 */
	public static String maInfo[][] = {
			{ "30.28|-9.55|+0" }, /* أكادير, */
			{ "35.08|-3.58|+0" }, /* الحسيمة, */
			{ "32.21|-6.21|+0" }, /* بني ملال, */
			{ "33.36|-7.36|+0" }, /* الدار البيضاء, */
			{ "33.11|-8.17|+0" }, /* الجديدة, */
			{ "31.58|-4.20|+0" }, /* الراشيدية, */
			{ "31.32|-9.42|+0" }, /* الصويرة, */
			{ "33.44|-7.21|+0" }, /* المحمدية, */
			{ "34.00|-5.00|+0" }, /* فاس, */
			{ "34.15|-6.40|+0" }, /* القنيطرة, */
			{ "35.00|-6.00|+0" }, /* القصر الكبير, */
			{ "31.09|-8.00|+0" }, /* مراكش, */
			{ "35.14|-0.58|+0" }, /* الناظور, */
			{ "30.55|-6.50|+0" }, /* ورزازات, */
			{ "34.51|-5.35|+0" }, /* وزان, */
			{ "34.41|-1.55|+0" }, /* وجدة, */
			{ "34.02|-6.48|+0" }, /* الرباط, */
			{ "32.18|-9.20|+0" }, /* آسفي, */
			{ "33.00|-7.40|+0" }, /* سطات, */
			{ "35.50|-5.49|+0" }, /* طنجة, */
	};
	/**
	 * Rows for the "cn" key, each with two-decimal fields and +8. Index 1, "39.93|116.39|+8", is
	 * stored under the default name for "cn".
	 */
	public static String cnInfo[][] = {
			{ "31.86|117.28|+8" }, /* 合肥, */
			{ "39.93|116.39|+8" }, /* 北京, */
			{ "29.56|106.55|+8" }, /* 重庆, */
			{ "26.06|119.31|+8" }, /* 福州, */
			{ "36.06|103.79|+8" }, /* 兰州, */
			{ "23.12|113.25|+8" }, /* 广州, */
			{ "25.28|110.28|+8" }, /* 桂林, */
			{ "26.58|106.72|+8" }, /* 贵阳, */
			{ "20.05|110.34|+8" }, /* 海口, */
			{ "38.17|113.12|+8" }, /* 石家庄, */
			{ "45.75|126.65|+8" }, /* 哈尔滨, */
			{ "34.68|113.53|+8" }, /* 郑州, */
			{ "30.58|114.27|+8" }, /* 武汉, */
			{ "28.18|113.11|+8" }, /* 长沙, */
			{ "31.31|120.62|+8" }, /* 南京, */
			{ "28.55|115.93|+8" }, /* 南昌, */
			{ "43.88|125.32|+8" }, /* 长春, */
			{ "41.79|123.43|+8" }, /* 沈阳, */
			{ "40.81|111.65|+8" }, /* 呼和浩特, */
			{ "38.47|106.27|+8" }, /* 银川, */
			{ "36.62|101.77|+8" }, /* 西宁, */
			{ "34.26|108.94|+8" }, /* 西安, */
			{ "36.67|117.00|+8" }, /* 济南, */
			{ "31.01|121.41|+8" }, /* 上海, */
			{ "30.90|105.30|+8" }, /* 太原, */
			{ "30.67|104.07|+8" }, /* 成都, */
			{ "39.14|117.18|+8" }, /* 天津, */
			{ "43.80|87.58|+8" }, /* 乌鲁木齐, */
			{ "29.65|91.10|+8" }, /* 拉萨, */
			{ "25.04|102.72|+8" }, /* 昆明, */
			{ "30.26|120.17|+8" }, /* 杭州, */
			{ "22.54|114.02|+8" }, /* 深圳, */
			{ "22.20|113.55|+8" }, /* 澳门, */
			{ "22.29|114.17|+8" }, /* 香港, */
			{ "31.31|120.61|+8" }, /* 苏州, */
			{ "38.94|121.59|+8" }, /* 大连, */
			{ "23.04|113.76|+8" }, /* 东莞, */
			{ "36.10|120.38|+8" }, /* 青岛, */
			{ "24.48|118.10|+8" }, /* 厦门, */
			{ "40.64|109.84|+8" }, /* 包头, */
			{ "47.34|123.98|+8" }, /* 齐齐哈尔, */
			{ "31.56|120.30|+8" }, /* 无锡, */
			{ "29.88|121.57|+8" }, /* 宁波, */
			{ "29.71|115.99|+8" }, /* 九江, */
			{ "32.92|117.35|+8" }, /* 蚌埠, */
			{ "34.65|112.44|+8" }, /* 洛阳, */
			{ "22.25|113.56|+8" }, /* 珠海, */
			{ "22.80|108.29|+8" }, /* 南宁, */
			{ "18.25|109.52|+8" }, /* 三亚, */
	};
	/**
	 * Rows for the "tr" key, each with +2. The names that initialTr pairs with them are uppercase
	 * and use Turkish letters. Index 5, "39.72|32.36|+2", is stored under ANKARA, which is the
	 * default for "tr".
	 */
	public static String trInfo[][] = {
			{ "38.63|28.88|+2" }, /* ADANA, */
			{ "37.75|38.37|+2" }, /* ADIYAMAN, */
			{ "38.76|30.54|+2" }, /* AFYONKARAHİSAR, */
			{ "39.69|43.04|+2" }, /* AĞRI, */
			{ "40.65|35.83|+2" }, /* AMASYA, */
			{ "39.72|32.36|+2" }, /* ANKARA, */
			{ "36.90|30.69|+2" }, /* ANTALYA, */
			{ "41.18|41.83|+2" }, /* ARTVİN, */
			{ "40.16|32.67|+2" }, /* AYDIN, */
			{ "39.63|27.90|+2" }, /* BALIKESİR, */
			{ "40.15|29.98|+2" }, /* BİLECİK, */
			{ "39.73|37.14|+2" }, /* BİNGÖL, */
			{ "38.40|42.12|+2" }, /* BİTLİS, */
			{ "40.74|31.61|+2" }, /* BOLU, */
			{ "37.72|30.29|+2" }, /* BURDUR, */
			{ "40.19|29.07|+2" }, /* BURSA, */
			{ "40.15|26.42|+2" }, /* ÇANAKKALE, */
			{ "40.60|33.62|+2" }, /* ÇANKIRI, */
			{ "40.55|34.96|+2" }, /* ÇORUM, */
			{ "37.81|29.05|+2" }, /* DENİZLİ, */
			{ "37.92|40.22|+2" }, /* DİYARBAKIR, */
			{ "41.67|26.56|+2" }, /* EDİRNE, */
			{ "38.64|39.25|+2" }, /* ELAZIĞ, */
			{ "39.73|39.51|+2" }, /* ERZİNCAN, */
			{ "39.90|41.28|+2" }, /* ERZURUM, */
			{ "39.77|30.50|+2" }, /* ESKİŞEHİR, */
			{ "37.11|37.27|+2" }, /* GAZİANTEP, */
			{ "40.90|38.38|+2" }, /* GİRESUN, */
			{ "40.34|39.45|+2" }, /* GÜMÜŞHANE, */
			{ "37.57|43.74|+2" }, /* HAKKARİ, */
			{ "36.41|36.24|+2" }, /* HATAY, */
			{ "37.81|30.46|+2" }, /* ISPARTA, */
			{ "36.80|34.63|+2" }, /* MERSİN, */
			{ "41.19|28.96|+2" }, /* İSTANBUL, */
			{ "38.61|27.36|+2" }, /* İZMİR, */
			{ "40.58|43.10|+2" }, /* KARS, */
			{ "41.35|33.79|+2" }, /* KASTAMONU, */
			{ "38.53|35.93|+2" }, /* KAYSERİ, */
			{ "41.74|27.21|+2" }, /* KIRKLARELİ, */
			{ "39.14|34.17|+2" }, /* KIRŞEHİR, */
			{ "40.87|29.85|+2" }, /* KOCAELİ, */
			{ "37.87|32.49|+2" }, /* KONYA, */
			{ "39.42|29.98|+2" }, /* KÜTAHYA, */
			{ "38.35|38.31|+2" }, /* MALATYA, */
			{ "38.62|27.43|+2" }, /* MANİSA, */
			{ "37.89|36.96|+2" }, /* KAHRAMANMARAŞ, */
			{ "37.27|40.69|+2" }, /* MARDİN, */
			{ "37.20|28.37|+2" }, /* MUĞLA, */
			{ "38.74|41.58|+2" }, /* MUŞ, */
			{ "38.70|34.63|+2" }, /* NEVŞEHİR, */
			{ "37.97|34.69|+2" }, /* NİĞDE, */
			{ "40.96|37.90|+2" }, /* ORDU, */
			{ "41.03|40.54|+2" }, /* RİZE, */
			{ "40.73|30.49|+2" }, /* SAKARYA, */
			{ "41.30|36.33|+2" }, /* SAMSUN, */
			{ "37.94|41.94|+2" }, /* SİİRT, */
			{ "42.02|35.12|+2" }, /* SİNOP, */
			{ "39.75|37.02|+2" }, /* SİVAS, */
			{ "40.97|27.50|+2" }, /* TEKİRDAĞ, */
			{ "39.20|29.14|+2" }, /* TOKAT, */
			{ "40.99|39.72|+2" }, /* TRABZON, */
			{ "39.11|39.55|+2" }, /* TUNCELİ, */
			{ "37.35|39.04|+2" }, /* ŞANLIURFA, */
			{ "38.69|29.41|+2" }, /* UŞAK, */
			{ "38.50|43.40|+2" }, /* VAN, */
			{ "39.82|34.81|+2" }, /* YOZGAT, */
			{ "41.36|31.61|+2" }, /* ZONGULDAK, */
			{ "38.37|34.03|+2" }, /* AKSARAY, */
			{ "40.26|40.23|+2" }, /* BAYBURT, */
			{ "39.80|37.95|+2" }, /* KARAMAN, */
			{ "39.85|33.50|+2" }, /* KIRIKKALE, */
			{ "37.88|41.13|+2" }, /* BATMAN, */
			{ "37.52|42.46|+2" }, /* ŞIRNAK, */
			{ "41.64|32.34|+2" }, /* BARTIN, */
			{ "41.12|42.90|+2" }, /* ARDAHAN, */
			{ "39.92|44.05|+2" }, /* IĞDIR, */
			{ "40.26|26.40|+2" }, /* YALOVA, */
			{ "41.19|32.62|+2" }, /* KARABÜK, */
			{ "36.72|37.12|+2" }, /* KİLİS, */
			{ "39.81|37.84|+2" }, /* OSMANİYE, */
			{ "40.84|31.16|+2" }, /* DÜZCE, */
	};

	/**
	 * Fills citys with one nested Bundle per country key. The order of the calls does not affect
	 * the result, because each helper writes only its own key. A second call rebuilds every nested
	 * Bundle, and putBundle replaces the earlier one under the same key, so repeated calls leave
	 * the same content. If a helper throws, for example on an index past the end of its table, the
	 * countries stored by earlier calls stay in citys and the later ones are missing.
	 */
	public static void initialData() {
		initialAr(citys, AR);
		initialId(citys, ID);
		initialSa(citys, SA);
		initialIq(citys, IQ);
		initialMa(citys, MA);
		initialCn(citys, CN);
		initialTr(citys, TR);
		initialAe(citys, AE);
	}

	/**
	 * Builds the Bundle for the key passed as country by pairing each name with the arInfo row at
	 * the same index, in the same order as the comments beside the rows. The citys parameter hides
	 * the static field, so the result goes into whichever Bundle the caller supplies. If a name
	 * were repeated, only the last row put under it would remain.
	 */
	private static void initialAr(Bundle citys, String country) {
		Bundle arCitys = new Bundle();
		arCitys.putStringArray("الأسكندرية", arInfo[0]);
		arCitys.putStringArray("أرمنت", arInfo[1]);
		arCitys.putStringArray("أسوان", arInfo[2]);
		arCitys.putStringArray("أسيوط", arInfo[3]);
		arCitys.putStringArray("بلطيم", arInfo[4]);
		// The default name for "ar", paired with index 5, so gerCityInfo("AR", "") returns
		// {"30.3|31.14|+2"}.
		arCitys.putStringArray("القاهرة", arInfo[5]);
		arCitys.putStringArray("العريش", arInfo[6]);
		arCitys.putStringArray("الفيوم", arInfo[7]);
		arCitys.putStringArray("الطور", arInfo[8]);
		arCitys.putStringArray("الجيزة", arInfo[9]);
		arCitys.putStringArray("الفرافرة", arInfo[10]);
		arCitys.putStringArray("جمسة", arInfo[11]);
		arCitys.putStringArray("الغردقة", arInfo[12]);
		arCitys.putStringArray("الإسماعيلية", arInfo[13]);
		arCitys.putStringArray("كفر الدوار", arInfo[14]);
		arCitys.putStringArray("الخارجة", arInfo[15]);
		arCitys.putStringArray("الأقصر", arInfo[16]);
		arCitys.putStringArray("مرسى مطروح", arInfo[17]);
		arCitys.putStringArray("نبق", arInfo[18]);
		arCitys.putStringArray("بورسعيد", arInfo[19]);
		arCitys.putStringArray("بورتوفيق", arInfo[20]);
		arCitys.putStringArray("قنا", arInfo[21]);
		arCitys.putStringArray("القصير", arInfo[22]);
		arCitys.putStringArray("سفاجا", arInfo[23]);
		arCitys.putStringArray("السلوم", arInfo[24]);
		arCitys.putStringArray("شرم الشيخ", arInfo[25]);
		arCitys.putStringArray("شبين الكوم", arInfo[26]);
		arCitys.putStringArray("شبرا الخيمة", arInfo[27]);
		arCitys.putStringArray("سيدي حنيش", arInfo[28]);
		arCitys.putStringArray("سيوة", arInfo[29]);
		arCitys.putStringArray("السويس", arInfo[30]);
		arCitys.putStringArray("طيبة", arInfo[31]);
		arCitys.putStringArray("الزقازيق", arInfo[32]);
		arCitys.putStringArray("زاوية شماس", arInfo[33]);
		// The nested Bundle is added only after all of its rows are in place, so it is never
		// reachable through citys while partly filled within this call.
		citys.putBundle(country, arCitys);
	}

	/**
	 * Same pairing as initialAr, using idInfo: the name at index i gets row i. The keys are
	 * mixed-case Latin names, and lookups are case-sensitive, so "jakarta" does not match
	 * "Jakarta".
	 */
	private static void initialId(Bundle citys, String country) {
		Bundle idCitys = new Bundle();
		idCitys.putStringArray("Ambon", idInfo[0]);
		idCitys.putStringArray("Balikpapan", idInfo[1]);
		idCitys.putStringArray("Banda Aceh", idInfo[2]);
		idCitys.putStringArray("Bandar Lampung", idInfo[3]);
		idCitys.putStringArray("Bandung", idInfo[4]);
		idCitys.putStringArray("Banjarmasin", idInfo[5]);
		idCitys.putStringArray("Batam", idInfo[6]);
		idCitys.putStringArray("Bekasi", idInfo[7]);
		idCitys.putStringArray("Bengkulu", idInfo[8]);
		idCitys.putStringArray("Bogor", idInfo[9]);
		idCitys.putStringArray("Cilegon", idInfo[10]);
		idCitys.putStringArray("Cirebon", idInfo[11]);
		idCitys.putStringArray("Denpasar", idInfo[12]);
		idCitys.putStringArray("Depok", idInfo[13]);
		idCitys.putStringArray("Jakarta", idInfo[14]);
		idCitys.putStringArray("Jambi", idInfo[15]);
		idCitys.putStringArray("Makassar", idInfo[16]);
		idCitys.putStringArray("Malang", idInfo[17]);
		idCitys.putStringArray("Manado", idInfo[18]);
		idCitys.putStringArray("Mataram", idInfo[19]);
		idCitys.putStringArray("Medan", idInfo[20]);
		idCitys.putStringArray("Padang", idInfo[21]);
		idCitys.putStringArray("Palembang", idInfo[22]);
		idCitys.putStringArray("Pekanbaru", idInfo[23]);
		idCitys.putStringArray("Pontianak", idInfo[24]);
		idCitys.putStringArray("Samarinda", idInfo[25]);
		idCitys.putStringArray("Semarang", idInfo[26]);
		idCitys.putStringArray("Serang", idInfo[27]);
		idCitys.putStringArray("Surabaya", idInfo[28]);
		idCitys.putStringArray("Surakarta", idInfo[29]);
		idCitys.putStringArray("Tangerang", idInfo[30]);
		idCitys.putStringArray("Tasikmalaya", idInfo[31]);
		idCitys.putStringArray("Yogyakarta", idInfo[32]);
		citys.putBundle(country, idCitys);
	}

	/**
	 * Pairs each name with the saInfo row at the same index and stores the result under the
	 * country key, which initialData passes as SA.
	 */
	private static void initialSa(Bundle citys, String country) {
		Bundle saCitys = new Bundle();
		saCitys.putStringArray("أبها", saInfo[0]);
		saCitys.putStringArray("الأحساء", saInfo[1]);
		saCitys.putStringArray("الباحة", saInfo[2]);
		saCitys.putStringArray("الجبيل", saInfo[3]);
		saCitys.putStringArray("الجوف", saInfo[4]);
		saCitys.putStringArray("الخبر", saInfo[5]);
		saCitys.putStringArray("الخرج", saInfo[6]);
		saCitys.putStringArray("الخفجي", saInfo[7]);
		saCitys.putStringArray("الدرعية", saInfo[8]);
		saCitys.putStringArray("الدمام", saInfo[9]);
		saCitys.putStringArray("الدوادمي", saInfo[10]);
		saCitys.putStringArray("الرياض", saInfo[11]);
		saCitys.putStringArray("الزلفي", saInfo[12]);
		saCitys.putStringArray("السهيل", saInfo[13]);
		saCitys.putStringArray("الطائف", saInfo[14]);
		saCitys.putStringArray("الظهران", saInfo[15]);
		saCitys.putStringArray("العلا", saInfo[16]);
		saCitys.putStringArray("القصيم", saInfo[17]);
		saCitys.putStringArray("القطيف", saInfo[18]);
		saCitys.putStringArray("المجمعة", saInfo[19]);
		saCitys.putStringArray("المدينة المنورة", saInfo[20]);
		saCitys.putStringArray("الهفوف", saInfo[21]);
		saCitys.putStringArray("بريدة", saInfo[22]);
		saCitys.putStringArray("بقيق", saInfo[23]);
		saCitys.putStringArray("بيشة", saInfo[24]);
		saCitys.putStringArray("تبوك", saInfo[25]);
		saCitys.putStringArray("جازان", saInfo[26]);
		saCitys.putStringArray("جدة", saInfo[27]);
		saCitys.putStringArray("حائل", saInfo[28]);
		saCitys.putStringArray("حفر الباطن", saInfo[29]);
		saCitys.putStringArray("خميس مشيط", saInfo[30]);
		saCitys.putStringArray("رأس تنورة", saInfo[31]);
		saCitys.putStringArray("شقراء", saInfo[32]);
		saCitys.putStringArray("ضبا", saInfo[33]);
		saCitys.putStringArray("عرعر", saInfo[34]);
		saCitys.putStringArray("عفيف", saInfo[35]);
		saCitys.putStringArray("عنيزة", saInfo[36]);
		saCitys.putStringArray("مكة المكرمة", saInfo[37]);
		saCitys.putStringArray("نجران", saInfo[38]);
		saCitys.putStringArray("ينبع", saInfo[39]);
		citys.putBundle(country, saCitys);
	}

	/**
	 * Pairs each name with the trInfo row at the same index. The keys keep the Turkish dotted
	 * capital İ and the other accented capitals, and gerCityInfo does not normalize city names. So
	 * "ISTANBUL" spelled with a plain I, or "Ankara" in mixed case, finds no entry and the lookup
	 * returns null.
	 */
	private static void initialTr(Bundle citys, String country) {
		Bundle trCitys = new Bundle();
		trCitys.putStringArray("ADANA", trInfo[0]);
		trCitys.putStringArray("ADIYAMAN", trInfo[1]);
		trCitys.putStringArray("AFYONKARAHİSAR", trInfo[2]);
		trCitys.putStringArray("AĞRI", trInfo[3]);
		trCitys.putStringArray("AMASYA", trInfo[4]);
		trCitys.putStringArray("ANKARA", trInfo[5]);
		trCitys.putStringArray("ANTALYA", trInfo[6]);
		trCitys.putStringArray("ARTVİN", trInfo[7]);
		trCitys.putStringArray("AYDIN", trInfo[8]);
		trCitys.putStringArray("BALIKESİR", trInfo[9]);
		trCitys.putStringArray("BİLECİK", trInfo[10]);
		trCitys.putStringArray("BİNGÖL", trInfo[11]);
		trCitys.putStringArray("BİTLİS", trInfo[12]);
		trCitys.putStringArray("BOLU", trInfo[13]);
		trCitys.putStringArray("BURDUR", trInfo[14]);
		trCitys.putStringArray("BURSA", trInfo[15]);
		trCitys.putStringArray("ÇANAKKALE", trInfo[16]);
		trCitys.putStringArray("ÇANKIRI", trInfo[17]);
		trCitys.putStringArray("ÇORUM", trInfo[18]);
		trCitys.putStringArray("DENİZLİ", trInfo[19]);
		trCitys.putStringArray("DİYARBAKIR", trInfo[20]);
		trCitys.putStringArray("EDİRNE", trInfo[21]);
		trCitys.putStringArray("ELAZIĞ", trInfo[22]);
		trCitys.putStringArray("ERZİNCAN", trInfo[23]);
		trCitys.putStringArray("ERZURUM", trInfo[24]);
		trCitys.putStringArray("ESKİŞEHİR", trInfo[25]);
		trCitys.putStringArray("GAZİANTEP", trInfo[26]);
		trCitys.putStringArray("GİRESUN", trInfo[27]);
		trCitys.putStringArray("GÜMÜŞHANE", trInfo[28]);
		trCitys.putStringArray("HAKKARİ", trInfo[29]);
		trCitys.putStringArray("HATAY", trInfo[30]);
		trCitys.putStringArray("ISPARTA", trInfo[31]);
		trCitys.putStringArray("MERSİN", trInfo[32]);
		trCitys.putStringArray("İSTANBUL", trInfo[33]);
		trCitys.putStringArray("İZMİR", trInfo[34]);
		trCitys.putStringArray("KARS", trInfo[35]);
		trCitys.putStringArray("KASTAMONU", trInfo[36]);
		trCitys.putStringArray("KAYSERİ", trInfo[37]);
		trCitys.putStringArray("KIRKLARELİ", trInfo[38]);
		trCitys.putStringArray("KIRŞEHİR", trInfo[39]);
		trCitys.putStringArray("KOCAELİ", trInfo[40]);
		trCitys.putStringArray("KONYA", trInfo[41]);
		trCitys.putStringArray("KÜTAHYA", trInfo[42]);
		trCitys.putStringArray("MALATYA", trInfo[43]);
		trCitys.putStringArray("MANİSA", trInfo[44]);
		trCitys.putStringArray("KAHRAMANMARAŞ", trInfo[45]);
		trCitys.putStringArray("MARDİN", trInfo[46]);
		trCitys.putStringArray("MUĞLA", trInfo[47]);
		trCitys.putStringArray("MUŞ", trInfo[48]);
		trCitys.putStringArray("NEVŞEHİR", trInfo[49]);
		trCitys.putStringArray("NİĞDE", trInfo[50]);
		trCitys.putStringArray("ORDU", trInfo[51]);
		trCitys.putStringArray("RİZE", trInfo[52]);
		trCitys.putStringArray("SAKARYA", trInfo[53]);
		trCitys.putStringArray("SAMSUN", trInfo[54]);
		trCitys.putStringArray("SİİRT", trInfo[55]);
		trCitys.putStringArray("SİNOP", trInfo[56]);
		trCitys.putStringArray("SİVAS", trInfo[57]);
		trCitys.putStringArray("TEKİRDAĞ", trInfo[58]);
		trCitys.putStringArray("TOKAT", trInfo[59]);
		trCitys.putStringArray("TRABZON", trInfo[60]);
		trCitys.putStringArray("TUNCELİ", trInfo[61]);
		trCitys.putStringArray("ŞANLIURFA", trInfo[62]);
		trCitys.putStringArray("UŞAK", trInfo[63]);
		trCitys.putStringArray("VAN", trInfo[64]);
		trCitys.putStringArray("YOZGAT", trInfo[65]);
		trCitys.putStringArray("ZONGULDAK", trInfo[66]);
		trCitys.putStringArray("AKSARAY", trInfo[67]);
		trCitys.putStringArray("BAYBURT", trInfo[68]);
		trCitys.putStringArray("KARAMAN", trInfo[69]);
		trCitys.putStringArray("KIRIKKALE", trInfo[70]);
		trCitys.putStringArray("BATMAN", trInfo[71]);
		trCitys.putStringArray("ŞIRNAK", trInfo[72]);
		trCitys.putStringArray("BARTIN", trInfo[73]);
		trCitys.putStringArray("ARDAHAN", trInfo[74]);
		trCitys.putStringArray("IĞDIR", trInfo[75]);
		trCitys.putStringArray("YALOVA", trInfo[76]);
		trCitys.putStringArray("KARABÜK", trInfo[77]);
		trCitys.putStringArray("KİLİS", trInfo[78]);
		trCitys.putStringArray("OSMANİYE", trInfo[79]);
		trCitys.putStringArray("DÜZCE", trInfo[80]);
		citys.putBundle(country, trCitys);
	}

	/**
	 * Pairs each name with the iqInfo row at the same index. Three keys are written as Unicode
	 * escapes. The compiler turns these into the same characters a literal would hold, so a
	 * caller's string matches them only if every code point is equal.
	 */
	private static void initialIq(Bundle citys, String country) {
		Bundle iqCitys = new Bundle();
		iqCitys.putStringArray("الدور", iqInfo[0]);
		iqCitys.putStringArray("عفك", iqInfo[1]);
		iqCitys.putStringArray("الديوانية", iqInfo[2]);
		iqCitys.putStringArray("الحلة", iqInfo[3]);
		iqCitys.putStringArray("العوجا", iqInfo[4]);
		iqCitys.putStringArray("القائم", iqInfo[5]);
		iqCitys.putStringArray("العمارة", iqInfo[6]);
		iqCitys.putStringArray("الرطبة", iqInfo[7]);
		iqCitys.putStringArray("بغداد", iqInfo[8]);
		iqCitys.putStringArray("البغدادي", iqInfo[9]);
		iqCitys.putStringArray("بيجي", iqInfo[10]);
		iqCitys.putStringArray("بلد", iqInfo[11]);
		iqCitys.putStringArray("بعقوبة", iqInfo[12]);
		iqCitys.putStringArray("البصرة", iqInfo[13]);
		iqCitys.putStringArray("\u062f\u0647\u06c6\u06a9 \u060c\u062f\u0647\u0648\u0643", iqInfo[14]);
		iqCitys.putStringArray("\u0647\u06d5\u0648\u0644\u06ce\u0631 \u060c\u0623\u0631\u0628\u064a\u0644", iqInfo[15]);
		iqCitys.putStringArray("الفلّوجة", iqInfo[16]);
		iqCitys.putStringArray("حديثة", iqInfo[17]);
		iqCitys.putStringArray("حلبجة", iqInfo[18]);
		iqCitys.putStringArray("هيت", iqInfo[19]);
		iqCitys.putStringArray("إسكندرية", iqInfo[20]);
		iqCitys.putStringArray("كربلاء", iqInfo[21]);
		iqCitys.putStringArray("خانقين", iqInfo[22]);
		iqCitys.putStringArray("كركوك", iqInfo[23]);
		iqCitys.putStringArray("الكوت", iqInfo[24]);
		iqCitys.putStringArray("الموصل", iqInfo[25]);
		iqCitys.putStringArray("المقدادية", iqInfo[26]);
		iqCitys.putStringArray("النجف", iqInfo[27]);
		iqCitys.putStringArray("الناصرية", iqInfo[28]);
		iqCitys.putStringArray("الرمادي", iqInfo[29]);
		iqCitys.putStringArray("سامراء", iqInfo[30]);
		iqCitys.putStringArray("السماوة", iqInfo[31]);
		iqCitys.putStringArray("الشامية", iqInfo[32]);
		iqCitys.putStringArray("\u0633\u0644\u06ce\u0645\u0627\u0646\u06cc \u060c\u0627\u0644\u0633\u0644\u064a\u0645\u0627\u0646\u064a\u0629", iqInfo[33]);
		iqCitys.putStringArray("لتاجي", iqInfo[34]);
		iqCitys.putStringArray("تلعفر", iqInfo[35]);
		iqCitys.putStringArray("تل كيف", iqInfo[36]);
		iqCitys.putStringArray("تكريت", iqInfo[37]);
		iqCitys.putStringArray("أم قصر", iqInfo[38]);
		iqCitys.putStringArray("زاخو", iqInfo[39]);
		iqCitys.putStringArray("الزبير", iqInfo[40]);
		citys.putBundle(country, iqCitys);
	}

	/**
	 * Pairs each name with the aeInfo row at the same index. Most of these keys are escape
	 * sequences rather than literals, and the key for index 1 must stay identical to the string in
	 * getDefaultCity, or the "ae" fallback stops finding a row.
	 */
	private static void initialAe(Bundle citys, String country) {
		Bundle aeCitys = new Bundle();
		aeCitys.putStringArray("\u0627\u0628\u0648\u0627\u0644\u0627\u0628\u06cc\u0636", aeInfo[0]);
		aeCitys.putStringArray("\u0623\u0628\u0648 \u0638\u0628\u064a\u200e", aeInfo[1]);
		aeCitys.putStringArray("\u0623\u0628\u0648 \u0645\u0648\u0633\u0649\u200e", aeInfo[2]);
		aeCitys.putStringArray("عجمان", aeInfo[3]);
		aeCitys.putStringArray("\u0627\u0644\u0641\u062c\u064a\u0631\u0629\u200e", aeInfo[4]);
		aeCitys.putStringArray("الشارقة", aeInfo[5]);
		aeCitys.putStringArray("\u0627\u0644\u0632\u0631\u0642\u0627\u0621\u200e", aeInfo[6]);
		aeCitys.putStringArray("دبيّ", aeInfo[7]);
		aeCitys.putStringArray("\u0631\u0623\u0633 \u0627\u0644\u062e\u064a\u0645\u0629\u200e", aeInfo[8]);
		aeCitys.putStringArray("صير بنى ياس", aeInfo[9]);
		citys.putBundle(country, aeCitys);
	}

	/**
	 * Pairs each name with the maInfo row at the same index and stores the result under the key
	 * that initialData passes as MA.
	 */
	private static void initialMa(Bundle citys, String country) {
		Bundle maCitys = new Bundle();
		maCitys.putStringArray("أكادير", maInfo[0]);
		maCitys.putStringArray("الحسيمة", maInfo[1]);
		maCitys.putStringArray("بني ملال", maInfo[2]);
		maCitys.putStringArray("الدار البيضاء", maInfo[3]);
		maCitys.putStringArray("الجديدة", maInfo[4]);
		maCitys.putStringArray("الراشيدية", maInfo[5]);
		maCitys.putStringArray("الصويرة", maInfo[6]);
		maCitys.putStringArray("المحمدية", maInfo[7]);
		maCitys.putStringArray("فاس", maInfo[8]);
		maCitys.putStringArray("القنيطرة", maInfo[9]);
		maCitys.putStringArray("القصر الكبير", maInfo[10]);
		maCitys.putStringArray("مراكش", maInfo[11]);
		maCitys.putStringArray("الناظور", maInfo[12]);
		maCitys.putStringArray("ورزازات", maInfo[13]);
		maCitys.putStringArray("وزان", maInfo[14]);
		maCitys.putStringArray("وجدة", maInfo[15]);
		maCitys.putStringArray("الرباط", maInfo[16]);
		maCitys.putStringArray("آسفي", maInfo[17]);
		maCitys.putStringArray("سطات", maInfo[18]);
		maCitys.putStringArray("طنجة", maInfo[19]);
		citys.putBundle(country, maCitys);
	}

	/**
	 * Pairs each name with the cnInfo row at the same index. The keys are Chinese names, so a
	 * lookup must use those exact characters.
	 */
	private static void initialCn(Bundle citys, String country) {
		Bundle cnCitys = new Bundle();
		cnCitys.putStringArray("合肥", cnInfo[0]);
		cnCitys.putStringArray("北京", cnInfo[1]);
		cnCitys.putStringArray("重庆", cnInfo[2]);
		cnCitys.putStringArray("福州", cnInfo[3]);
		cnCitys.putStringArray("兰州", cnInfo[4]);
		cnCitys.putStringArray("广州", cnInfo[5]);
		cnCitys.putStringArray("桂林", cnInfo[6]);
		cnCitys.putStringArray("贵阳", cnInfo[7]);
		cnCitys.putStringArray("海口", cnInfo[8]);
		cnCitys.putStringArray("石家庄", cnInfo[9]);
		cnCitys.putStringArray("哈尔滨", cnInfo[10]);
		cnCitys.putStringArray("郑州", cnInfo[11]);
		cnCitys.putStringArray("武汉", cnInfo[12]);
		cnCitys.putStringArray("长沙", cnInfo[13]);
		cnCitys.putStringArray("南京", cnInfo[14]);
		cnCitys.putStringArray("南昌", cnInfo[15]);
		cnCitys.putStringArray("长春", cnInfo[16]);
		cnCitys.putStringArray("沈阳", cnInfo[17]);
		cnCitys.putStringArray("呼和浩特", cnInfo[18]);
		cnCitys.putStringArray("银川", cnInfo[19]);
		cnCitys.putStringArray("西宁", cnInfo[20]);
		cnCitys.putStringArray("西安", cnInfo[21]);
		cnCitys.putStringArray("济南", cnInfo[22]);
		cnCitys.putStringArray("上海", cnInfo[23]);
		cnCitys.putStringArray("太原", cnInfo[24]);
		cnCitys.putStringArray("成都", cnInfo[25]);
		cnCitys.putStringArray("天津", cnInfo[26]);
		cnCitys.putStringArray("乌鲁木齐", cnInfo[27]);
		cnCitys.putStringArray("拉萨", cnInfo[28]);
		cnCitys.putStringArray("昆明", cnInfo[29]);
		cnCitys.putStringArray("杭州", cnInfo[30]);
		cnCitys.putStringArray("深圳", cnInfo[31]);
		cnCitys.putStringArray("澳门", cnInfo[32]);
		cnCitys.putStringArray("香港", cnInfo[33]);
		cnCitys.putStringArray("苏州", cnInfo[34]);
		cnCitys.putStringArray("大连", cnInfo[35]);
		cnCitys.putStringArray("东莞", cnInfo[36]);
		cnCitys.putStringArray("青岛", cnInfo[37]);
		cnCitys.putStringArray("厦门", cnInfo[38]);
		cnCitys.putStringArray("包头", cnInfo[39]);
		cnCitys.putStringArray("齐齐哈尔", cnInfo[40]);
		cnCitys.putStringArray("无锡", cnInfo[41]);
		cnCitys.putStringArray("宁波", cnInfo[42]);
		cnCitys.putStringArray("九江", cnInfo[43]);
		cnCitys.putStringArray("蚌埠", cnInfo[44]);
		cnCitys.putStringArray("洛阳", cnInfo[45]);
		cnCitys.putStringArray("珠海", cnInfo[46]);
		cnCitys.putStringArray("南宁", cnInfo[47]);
		cnCitys.putStringArray("三亚", cnInfo[48]);
		citys.putBundle(country, cnCitys);
	}

	/**
	 * Returns the name that gerCityInfo falls back to when no city is passed. Each value matches a
	 * key that the corresponding initial method puts into that country's Bundle. It expects a code
	 * that is already lowercase. Any other code, including a mixed-case one when called directly,
	 * gets "", and a null country throws NullPointerException at the first equals.
	 */
	private static String getDefaultCity(String country) {
		String city = "";
		// Literal codes are compared here rather than the constant fields, so both must hold the
		// same values for the fallback to be reached.
		if (country.equals("ar")) {
			city = "القاهرة";
		} else if (country.equals("sa")) {
			city = "الرياض";
		} else if (country.equals("id")) {
			city = "Jakarta";
		} else if (country.equals("ae")) {
			// Same escape sequence as the key stored for aeInfo[1]. Writing it with different code
			// points would make the default lookup return null.
			city = "\u0623\u0628\u0648 \u0638\u0628\u064a\u200e";
		} else if (country.equals("ma")) {
			city = "الرباط";
		} else if (country.equals("iq")) {
			city = "بغداد";
		} else if (country.equals("cn")) {
			city = "北京";
		} else if (country.equals("tr")) {
			city = "ANKARA";
		}
		// "" is returned when no branch matched, and gerCityInfo treats that as having no name and
		// skips the lookup.
		return city;
	}

	/**
	 * Looks up one city's row in three steps. It lowercases the country with Locale.ENGLISH, puts
	 * the country default in place of a null or "" city, and then reads the city's array from that
	 * country's Bundle. A fixed locale is used because a Turkish default locale would lowercase
	 * "ID" to a dotless form that misses "id". Possible results: the stored one-element array;
	 * null from getStringArray when the country is known but the name is not; or a fresh
	 * one-element array holding null when no Bundle was found. A null country throws
	 * NullPointerException.
	 */
	public static String[] gerCityInfo(String country, String city) {
		// Stays a one-element array whose element is null whenever the lookup below is skipped, so
		// callers get an array rather than null in that case.
		String result[] = new String[1];
		country = country.toLowerCase(Locale.ENGLISH);
		// Only null and "" trigger the fallback. A blank string such as " " is kept and looked up
		// as a name, and it finds nothing.
		if (isEmpty(city)) {
			city = getDefaultCity(country);
		}
		// Null when the code is not one of the eight keys, or when initialData has not run yet.
		Bundle cityBundle = citys.getBundle(country);
		// The second check skips the lookup when a Bundle exists for a code that getDefaultCity
		// has no name for. getStringArray returns null when the name is absent, and that null
		// replaces the placeholder array.
		if (cityBundle != null && !isEmpty(city))
			result = cityBundle.getStringArray(city);
		return result;
	}
	
	/**
	 * Returns the whole city Bundle for one country, so its keySet() lists the available names and
	 * getStringArray reads each row. The country is lowercased the same way as in gerCityInfo. The
	 * result is null for an unknown code or before initialData, and a null argument throws
	 * NullPointerException.
	 */
	public static Bundle getProvinces(String country) {
		country = country.toLowerCase(Locale.ENGLISH);
		return citys.getBundle(country);
	}

	/**
	 * True only for null or the zero-length string. Whitespace-only text counts as a name, so
	 * isEmpty(" ") is false.
	 */
	private static boolean isEmpty(String string) {
		if (string == null || string.equals("")) {
			return true;
		} else {
			return false;
		}
	}

}
