/*
 * Turns a gap in seconds into a localized relative-time label, loading each unit's string resource
 * and choosing the largest whole unit that applies.
 */
package com.ixtano.util.time;

import android.app.Activity;

import com.ixtano.util.common.SOCommonUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {

	
	/**
	 * 根据与服务器的时间差显示数据（刚刚，几分钟前，几小时前，几天前，."MM-dd"格式）
	 * 
	 * @param mss
	 *            与服务器时间的差值（秒）
	 * @return 返回对应的String
	 */
	public static String formatDateTime(Activity context, long mss) {

		String timeMin = SOCommonUtil.S(context,
				SOCommonUtil.getRes4Str(context, "ft_min"));
		String timeHours = SOCommonUtil.S(context,
				SOCommonUtil.getRes4Str(context, "ft_hours"));
		String timeDay = SOCommonUtil.S(context,
				SOCommonUtil.getRes4Str(context, "ft_day"));
		String timeBefore = SOCommonUtil.S(context,
				SOCommonUtil.getRes4Str(context, "ft_before"));

		// days counts whole days, e.g. mss 90000 gives days 1, h 25 and m 1500.
		long days = mss / (24 * 60 * 60);
		long h = mss / (60 * 60);
		long m = mss / 60;

		if (days > 0) {
			// At 15 or more days, such as mss 1296000, the label becomes a calendar date instead.
			if (days < 15) {
				return days + timeDay + timeBefore;
			}
			// 设置时间显示的格式
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd");
			// Converts mss to milliseconds and subtracts it from now, formatting that past moment
			// as month-day.
			return simpleDateFormat.format(new Date(System.currentTimeMillis()
					- (mss * CountTimer.thousandMills)));
		} else if (h > 0) {
			return h + timeHours + timeBefore;
		} else if (m > 5) {
			// Minutes show only above 5, so any gap under 360 seconds gives the just-now text.
			return m + timeMin + timeBefore;
		} else {
			return SOCommonUtil.S(context,
					SOCommonUtil.getRes4Str(context, "ft_just"));
		}
	}
}
