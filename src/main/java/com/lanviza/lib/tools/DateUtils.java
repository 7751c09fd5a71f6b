/*
 * Converts between date text patterns and Date values with a fresh SimpleDateFormat per call,
 * builds lists of months counting back from a yyyy-MM-dd date, counts days, and labels a Date
 * relative to today. judgeDate sorts a Date into one of four categories, and formatRefreshTime or
 * formatTime picks a pattern for fromatDate. Only constants are shared, so calls need no order.
 * Parse failures are handled per method: some log through MyLog, some stay silent, and the result
 * is then the input text, an empty string, null, 0 or -1, or a NullPointerException once a null
 * Date reaches Calendar.setTime.
 */
package com.lanviza.lib.tools;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class DateUtils {

	/**
	 * Captured once at class load and read only by fromatDate; every other formatter takes the
	 * default locale current at the call.
	 */
	private static final Locale defLocale = Locale.getDefault();

	/**
	 * Category codes returned by judgeDate and switched on by formatRefreshTime and formatTime.
	 */
	private final static int TODAY = 1;

	private final static int YESTERDAY = 2;

	private final static int BEFORE_YESTERDAY = 3;

	private final static int LAST_YEAR = 4;

	public static String[] getTimeList(String str, int str_count) {
		// Null or empty input returns null rather than an empty array.
		if (str == null || "".equals(str))
			return null;
		String[] rettimelist = new String[str_count];
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar = new GregorianCalendar();
		Date date = null;
		try {
			// str must parse as yyyy-MM-dd; on failure date stays null and setTime below throws
			// NullPointerException after the log.
			date = format.parse(str);
		} catch (ParseException e) {
			MyLog.printlnException(e);
		}

		calendar.setTime(date);
		int y = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so the increment turns it into 1 to 12.
		int m = calendar.get(Calendar.MONTH);
		MyLog.i("月：" + m);
		m++;
		// Entry i is i months before the input month: while i < m it stays in year y, otherwise it
		// wraps into y-1. For "2020-03-15" and a count of 5 this gives 2020-3, 2020-2, 2020-1,
		// 2019-12, 2019-11. Months stay within 1 to 12 only while str_count is at most m + 12.
		for (int i = 0; i < str_count; i++) {
			if (m > i) {
				rettimelist[i] = Integer.toString(y) + "-"
						+ Integer.toString(m - i);
			} else {
				rettimelist[i] = Integer.toString(y - 1) + "-"
						+ Integer.toString(m + 12 - i);
			}
		}
		StringBuffer sb;
		for (int i = 0; i < str_count; i++) {
			// With a four-digit year, length 6 means a single-digit month, so a zero goes after
			// the dash: "2020-3" becomes "2020-03".
			if (rettimelist[i].length() == 6) {
				sb = new StringBuffer(rettimelist[i]);
				sb.insert(5, "0");
				rettimelist[i] = sb.toString();
			}
		}

		return rettimelist;
	}

	public static String[][] getTimeListForHistory(String str, int str_count) {
		// Row 0 holds year labels and row 1 two-digit months, both counted back from the input
		// month; no null or empty check is made on str here.
		String[][] rettimelist = new String[2][str_count];
		String[] year = new String[str_count];
		String[] mounth = new String[str_count];

		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar = new GregorianCalendar();
		Date date = null;
		try {
			date = format.parse(str);
		} catch (ParseException e) {
			MyLog.printlnException(e);
		}

		calendar.setTime(date);
		int y = calendar.get(Calendar.YEAR);
		int m = calendar.get(Calendar.MONTH) + 1;

		for (int i = 0; i < str_count; i++) {
			// When every month fits in the current year, months run m, m-1, ... and only the last
			// entry carries the year: m = 6 and count 4 give 06,05,04,03 with years "", "", "",
			// "2020".
			if (m >= str_count) {
				if (i == str_count - 1) {
					year[i] = "" + y;
				} else {
					year[i] = "";
				}
				mounth[i] = "" + (m - i);
			} else {
				// Otherwise January (index m - 1) is labelled y and the December after it (index
				// m) y - 1, the rest blank: "2020-03-10" with count 5 gives 03,02,01,12,11 and
				// years "", "", "2020", "2019", "".
				if (i == m) {
					year[i] = "" + (y - 1);

				} else if (i == m - 1) {
					year[i] = "" + y;

				} else {
					year[i] = "";

				}
				if (i < m) {
					mounth[i] = "" + (m - i);
				} else {
					mounth[i] = "" + (m + 12 - i);
				}
			}
		}
		StringBuffer sb;
		for (int i = 0; i < str_count; i++) {
			// Single-digit months gain a leading zero, so "3" becomes "03".
			if (mounth[i].length() == 1) {
				sb = new StringBuffer(mounth[i]);
				sb.insert(0, "0");
				mounth[i] = sb.toString();
			}
		}
		rettimelist[0] = year;
		rettimelist[1] = mounth;
		return rettimelist;
	}

	/**
	 * Same computation as getTimeList, looping over the array length, which equals str_count.
	 */
	public static String[] gettimelist(String str, int str_count) {
		if (str == null || "".equals(str))
			return null;
		String[] rettimelist = new String[str_count];
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar = new GregorianCalendar();
		Date date = null;
		try {
			date = format.parse(str);
		} catch (ParseException e) {
			MyLog.printlnException(e);
		}

		calendar.setTime(date);
		int y = calendar.get(Calendar.YEAR);
		int m = calendar.get(Calendar.MONTH);
		MyLog.i("月：" + m);
		m++;
		for (int i = 0; i < rettimelist.length; i++) {
			if (m > i) {
				rettimelist[i] = Integer.toString(y) + "-"
						+ Integer.toString(m - i);
			} else {
				rettimelist[i] = Integer.toString(y - 1) + "-"
						+ Integer.toString(m + 12 - i);
			}
		}
		StringBuffer sb;
		for (int i = 0; i < rettimelist.length; i++) {
			if (rettimelist[i].length() == 6) {
				sb = new StringBuffer(rettimelist[i]);
				sb.insert(5, "0");
				rettimelist[i] = sb.toString();
			}
		}

		return rettimelist;
	}

	public static String[][] gettimelistforHistory(String str, int str_count) {
		// Same computation as getTimeListForHistory, except that a parse failure is swallowed
		// without logging before setTime receives null.
		String[][] rettimelist = new String[2][str_count];
		String[] year = new String[str_count];
		String[] mounth = new String[str_count];

		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar = new GregorianCalendar();
		Date date = null;
		try {
			date = format.parse(str);
		} catch (ParseException e) {
		}

		calendar.setTime(date);
		int y = calendar.get(Calendar.YEAR);
		int m = calendar.get(Calendar.MONTH) + 1;

		for (int i = 0; i < str_count; i++) {
			if (m >= str_count) {
				if (i == str_count - 1) {
					year[i] = "" + y;
				} else {
					year[i] = "";
				}
				mounth[i] = "" + (m - i);
			} else {
				if (i == m) {
					year[i] = "" + (y - 1);

				} else if (i == m - 1) {
					year[i] = "" + y;

				} else {
					year[i] = "";

				}
				if (i < m) {
					mounth[i] = "" + (m - i);
				} else {
					mounth[i] = "" + (m + 12 - i);
				}
			}
		}
		StringBuffer sb;
		for (int i = 0; i < str_count; i++) {
			if (mounth[i].length() == 1) {
				sb = new StringBuffer(mounth[i]);
				sb.insert(0, "0");
				mounth[i] = sb.toString();
			}
		}
		rettimelist[0] = year;
		rettimelist[1] = mounth;
		return rettimelist;
	}

	public static String formatServiceDate(String str) {
		// Text with a colon counts as date plus time: if one space splits it into exactly two
		// parts, each is trimmed and rejoined; more spaces leave it as is. Text without a colon is
		// trimmed and given midnight, so "2020-01-02" becomes "2020-01-02 00:00:00". A null str
		// throws NullPointerException.
		if (str.contains(":")) {
			String[] date = str.split(" ");
			if (date != null && date.length == 2) {
				str = date[0].trim() + " " + date[1].trim();
			}
		} else {
			str = str.trim() + " 00:00:00";
		}
		return str;
	}

	public static String formatCurrentDate(String formatStr) {
		String strOut = null;
		// An invalid pattern makes the SimpleDateFormat constructor throw
		// IllegalArgumentException; this holds for every method here that takes a pattern.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(formatStr);
		strOut = simpleDateFormat.format(new Date());
		return strOut;
	}

	/**
	 * 将yyyy-MM格式的字符串转为日期
	 */
	public static Date formatString(String str) {
		Date date = null;
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
		try {
			// DateFormat.parse(String) needs only a matching prefix, so "2020-03-15" parses as
			// March 2020; unparsable text is logged and null returned.
			date = format.parse(str);
		} catch (ParseException e) {
			MyLog.printlnException(e);
		}
		return date;
	}

	public static String formatDate(Date date, String type) {
		return new SimpleDateFormat(type).format(date);
	}

	public static String formatDate(String str, String type) {
		// Input must be yyyy-MM-dd HH:mm:ss: "2020-03-15 08:09:10" with type "MM-dd" gives
		// "03-15"; unparsable text comes back unchanged, as in dateFormat.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat outFormat = new SimpleDateFormat(type);
		try {
			str = outFormat.format(format.parse(str));
		} catch (ParseException e) {
			MyLog.i("转换异常：原始数据为" + str);
		}
		return str;
	}

	public static String formatLastMonth(String str, String type) {
		try {
			// getMonthMove yields yyyy-MM text, so type must parse it: "2020-01" with "yyyy-MM"
			// gives "2019-12"; a mismatch throws ParseException and the original str is returned.
			String moved = getMonthMove(str, -1);
			SimpleDateFormat format = new SimpleDateFormat(type);
			Date date = format.parse(moved);
			str = format.format(date);
		} catch (ParseException e) {
			MyLog.i("转换异常：原始数据为" + str);
		}
		return str;
	}

	public static String reformatDate(String str, String type) {
		try {
			// Parsing and formatting with one pattern normalises the text; SimpleDateFormat is
			// lenient by default, so "2020-13" with "yyyy-MM" becomes "2021-01".
			SimpleDateFormat format = new SimpleDateFormat(type);
			Date date = format.parse(str);
			str = format.format(date);
		} catch (ParseException e) {
			MyLog.i("转换异常：原始数据为" + str);
		}
		return str;
	}

	public static String getDate(String aStr) {
		// string类型转换为date类型
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMddHHmmss");
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String returnStr = "";
		try {
			// Compact yyyyMMddHHmmss text such as "20200315080910" becomes "2020-03-15 08:09:10";
			// any exception, null input included, yields "".
			Date date1 = sdf1.parse(aStr);
			returnStr = sdf.format(date1);
		} catch (Exception e) {
			MyLog.printlnException(e);
		}
		return returnStr;
	}
    /**
     * 获取 以long类型表示的日期
     * @param formatDate
     * @return
     */
	public static long formatDateStirngForLong(String formatDate) {
			// Result is epoch milliseconds read in the default time zone; any failure returns 0.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			long restlt=0;
		try {
			restlt=sdf.parse(formatDate).getTime();
		} catch (Exception e) {
		}
		return restlt;
	}

	public static String formatdata(String str) {
		try {
			// Same conversion as getDate, but a ParseException returns the input unchanged.
			Date date = new SimpleDateFormat("yyyyMMddHHmmss").parse(str);
			str = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
		} catch (ParseException e) {
			MyLog.printlnException(e);
		}
		return str;
	}

	public static String formatDate(Long Date, String type) {
		MyLog.i();
		// The Long is unboxed here, so null throws NullPointerException; getdate behaves the same.
		return new SimpleDateFormat(type).format(new Date(Date));
	}

	public static String getFormatDate() {
		MyLog.i();
		String dateFormat = "yyyy-MM-dd HH:mm:ss";
		return new SimpleDateFormat(dateFormat).format(new Date());
	}

	public static long compareTime(String str1, String str2, String format)  {
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		Date d1;
		Date d2;
		try {
			// -1 marks a parse failure, since successful results are never negative.
			d1 = sdf.parse(str1);
			d2 = sdf.parse(str2);
		} catch (ParseException e) {
			MyLog.printlnException(e);
			return -1;
		}
		// The division truncates, so 36 hours apart counts as 1 day; with yyyy-MM-dd, "2020-03-01"
		// and "2020-03-04" give 3 in either order.
		long diff = d1.getTime() - d2.getTime();
		long days = diff / (1000 * 60 * 60 * 24);
		return (Math.abs(days));
	}

	/**
	 * 日期运算
	 */
	public static String getMonthMove(String str, int move) {
		String strdate = str;
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM");
		Calendar c = null;
		try {
			c = Calendar.getInstance();
			c.setTime(df.parse(strdate));
			// Calendar.add carries across years, so "2020-01" with -1 gives "2019-12"; unparsable
			// input is returned unchanged.
			c.add(Calendar.MONTH, move);
			str = df.format(c.getTime());
		} catch (Exception es) {
		}
		return str;
	}

	public static String getdate(Long Date, String type) {
		MyLog.i();
		return new SimpleDateFormat(type).format(new Date(Date));
	}
	
	/**
	 * 获取最新系统时间
	 * @param type  例如：hh:mm:ss
	 * @return
	 */
	public static String getNewDate(String type) {
		MyLog.i();
		return new SimpleDateFormat(type).format(new Date());
	}
	
	
	/**
	 * 格式化日期格式
	 * 
	 */
	
	public static String dateFormat(String str, String type) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat outFormat = new SimpleDateFormat(type);
		try {
			str = outFormat.format(format.parse(str));
		} catch (ParseException e) {
			MyLog.i("转换异常：原始数据为" + str);
		}
		return str;
	}

	public static String getDateFormart() {
		Date date = new Date();
		// Milliseconds follow a space, e.g. "2020-03-15 08:09:10 123", whereas getDateNewFormart
		// joins them with a colon.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS");
		return sdf.format(date);
	}
	
	/**
     * 获取完整系统时间
     *
     * @return String 当前系统时间
     */
	public static String getDateNewFormart() {
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"+":SSS");
		return sdf.format(date);
	}

	/**
	 * 根据年月获取当月一共有多少天
	 * 
	 * @return
	 */
	public static int getDatys(String year, String month) {
		// Null or empty year or month returns 1, as does any month outside 1 to 12; non-numeric
		// text makes parseInt throw NumberFormatException.
		if (year == null || "".equals(year) || month == null
				|| "".equals(month))
			return 1;
		int intyear = Integer.parseInt(year);
		int intmonth = Integer.parseInt(month);
		switch (intmonth) {
		case 2:
			// February gets 29 whenever the year is divisible by 4, otherwise 28.
			if (intyear % 4 == 0) {
				return 29;
			} else {
				return 28;
			}
		case 4:
		case 6:
		case 9:
		case 11:
			return 30;
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			return 31;

		default:
			break;
		}
		return 1;
	}

	/**
	 * 判断一个时间是否在一段时间内
	 * 
	 * @param begindate
	 * @param currentdate
	 * @param enddate
	 * @return
	 */
	public static int compare_date(String begindate, String currentdate,
			String enddate) {

		// Inclusive at both ends and compared by day: with begin "2020-03-01" and end
		// "2020-03-31", current "2020-03-31" returns 1; a parse failure logs and returns 0.
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date dt1 = df.parse(begindate);
			Date dt2 = df.parse(enddate);
			Date dt3 = df.parse(currentdate);
			if (dt1.getTime() <= dt3.getTime()
					&& dt3.getTime() <= dt2.getTime()) {
				return 1;
			} else {
				return 0;
			}
		} catch (Exception e) {
			MyLog.printlnException(e);
		}
		return 0;
	}

	/**
	 * 服务器返回的时间是20130220135400这样类型的。进行转换，便于今后统一处理<br/>
	 * 
	 * @param date
	 * @return
	 * @throws ParseException
	 */
	public static String getFormatTime(String date) throws ParseException {
		// Every exception is caught, so text not in yyyyMMddHHmmss comes back unchanged and
		// callers never receive the declared ParseException.
		try {
			SimpleDateFormat inputformat = new SimpleDateFormat("yyyyMMddHHmmss");
			SimpleDateFormat oformat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			Date d = inputformat.parse(date);
			date = oformat.format(d);
		} catch (Exception e) {

		}
		return date;
	}

	/**
	 * 返回日期部分<br/>
	 * 
	 * @param time
	 * @return
	 * @throws ParseException
	 */
	public static String getDateShort(String time) throws ParseException {
		// Text that failed to convert and holds no space comes back whole.
		return getFormatTime(time).split(" ")[0];
	}

	/**
	 * 返回时间部分<br/>
	 * 
	 * @param time
	 * @return
	 * @throws ParseException
	 */
	public static String getTimeShort(String time) throws ParseException {
		// If conversion failed and the text holds no space, index 1 is missing and
		// ArrayIndexOutOfBoundsException is thrown; getFormatData shares this.
		return getFormatTime(time).split(" ")[1];
	}

	/**
	 * 返回日期、时间类型<br/>
	 * 
	 * @param time
	 * @return
	 * @throws ParseException
	 */
	public static String getFormatData(String time) throws ParseException {
		String formatTime = getFormatTime(time);
		String[] splits = formatTime.split(" ");
		return splits[0] + "\n" + splits[1];
	}

	/**
	 * 检测当前时间段是否可以进行骚扰。<br/>
	 * false表示可以进行骚扰。true表示不可以（23点至8点）<br/>
	 * 
	 * @return
	 */
	public static boolean isAntiHarassmentTime() {
		Date d = new Date();
		// Date.getHours reads the default time zone, so true covers 23:00 through 07:59.
		int hours = d.getHours();
		return hours >= 23 || hours < 8;
	}

	/**
	 * 获取该月一共还有多少天 ，包括今天
	 * @param date
	 * @return
	 */
	public static int getSurplusDayForMonth(String date) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar = new GregorianCalendar();
		Date dateTemp = null;
		try {
			dateTemp = format.parse(date);
		} catch (ParseException e) {
		}
		// An unparsable date leaves dateTemp null and setTime throws NullPointerException.
		calendar.setTime(dateTemp);
		int m = calendar.get(Calendar.MONTH) + 1;
		// m is the next month's zero-based index; December's 12 rolls into January of the next
		// year because Calendar is lenient.
		calendar.set(Calendar.MONTH, m);
		calendar.set(Calendar.DATE, 1);
		// 下月1号减一天即为本月最后一天
		calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) - 1);
		// day is the month's last day, e.g. 29 for any date in February 2020.
		int day = calendar.get(Calendar.DATE);
		SimpleDateFormat dayForamt = new SimpleDateFormat("dd");
		// today comes from the clock, not from date, so with today the 20th and a date in February
		// 2020 the result is 29 - 20 + 1 = 10.
		int today = Integer.parseInt(dayForamt.format(new Date()));
		return day - today + 1;
	}
	
	/**
	 * 
	 * <p>
	 * Function: formatRefreshTime
	 * <p>
	 * Description: 时间转字符串
	 * 
	 * @param date
	 * @return
	 */
	public static String formatRefreshTime(Date date) {
		String dateString = null;
		int type = judgeDate(date);
		// judgeDate returns only these four codes, so dateString is always set: today shows the
		// time, yesterday or earlier this year adds month and day, and earlier years add the year.
		switch (type) {
		case TODAY:
			dateString = fromatDate(date, "HH:mm:ss");
			break;
		case YESTERDAY:
		case BEFORE_YESTERDAY:
			dateString = fromatDate(date, "MM-dd HH:mm:ss");
			break;
		case LAST_YEAR:
			dateString = fromatDate(date, "yyyy-MM-dd HH:mm:ss");
			break;
		}
		return dateString;
	}
	
	/**
	 * 
	 * <p>
	 * Function: formatTime
	 * <p>
	 * Description: 与formatRefreshTime相同，只是不显示秒
	 * 
	 * @param date
	 * @return
	 */
	public static String formatTime(Date date) {
		String dateString = null;
		int type = judgeDate(date);
		switch (type) {
		case TODAY:
			dateString = fromatDate(date, "HH:mm");
			break;
		case YESTERDAY:
		case BEFORE_YESTERDAY:
			dateString = fromatDate(date, "MM-dd HH:mm");
			break;
		case LAST_YEAR:
			dateString = fromatDate(date, "yyyy-MM-dd HH:mm");
			break;
		}
		return dateString;
	}
	
	/**
	 * 
	 * <p>
	 * Function: judgeDate
	 * <p>
	 * Description: 根据日期判断所指定的日期属于那种类型
	 * 
	 * @param date
	 * @return
	 */
	private static int judgeDate(Date date) {
		// 今天零点
		Calendar calendarToday = Calendar.getInstance();
		// Midnight today; a time before it but not before yesterday's midnight is YESTERDAY.
		calendarToday.set(Calendar.HOUR_OF_DAY, 0);
		calendarToday.set(Calendar.MINUTE, 0);
		calendarToday.set(Calendar.SECOND, 0);
		calendarToday.set(Calendar.MILLISECOND, 0);

		// 昨天零点，小于这个时间就认为是昨天以前的时间
		Calendar calendarBeforeYesterday = Calendar.getInstance();
		// Stepping back one day before zeroing the time carries into the previous month or year on
		// the 1st.
		calendarBeforeYesterday.add(Calendar.DAY_OF_MONTH, -1);
		calendarBeforeYesterday.set(Calendar.HOUR_OF_DAY, 0);
		calendarBeforeYesterday.set(Calendar.MINUTE, 0);
		calendarBeforeYesterday.set(Calendar.SECOND, 0);
		calendarBeforeYesterday.set(Calendar.MILLISECOND, 0);

		// 去年最后一天，小于这个时间就认为是今年以前的时间
		Calendar calendarLastYear = Calendar.getInstance();
		// Day 0 of January rolls back to December 31 of the previous year, so the boundary is
		// 23:59:59.000 on that day.
		calendarLastYear.set(Calendar.MONTH, 0);
		calendarLastYear.set(Calendar.DAY_OF_MONTH, 0);
		calendarLastYear.set(Calendar.HOUR_OF_DAY, 23);
		calendarLastYear.set(Calendar.MINUTE, 59);
		calendarLastYear.set(Calendar.SECOND, 59);
		calendarLastYear.set(Calendar.MILLISECOND, 0);

		// 当前查看的状态
		Calendar calendarCurrent = Calendar.getInstance();
		calendarCurrent.setTime(date);

		// 如果在昨天以前
		if (calendarCurrent.before(calendarBeforeYesterday)) {
			// 今年以前
			if (calendarCurrent.before(calendarLastYear)) {
				return LAST_YEAR;
			}

			// 昨天以前
			return BEFORE_YESTERDAY;
		}

		// 如果当前时间在今天以前
		if (calendarCurrent.before(calendarToday)) {
			return YESTERDAY;
		}

		return TODAY;
	}
	
	/**
	 * 
	 * <p>
	 * Function: fromatDate
	 * <p>
	 * Description: 根据指定时间和匹配类型格式化时间
	 * 
	 * @param date
	 * @param formatString
	 * @return
	 */
	private static String fromatDate(Date date, String formatString) {
		// Uses the locale captured at class load, so names follow it even if the default changes
		// later.
		SimpleDateFormat dateFormat = new SimpleDateFormat(formatString,
				defLocale);
		return dateFormat.format(date);
	}
}
