package com.ixtano.util.time;

public class CountTimer {
	static public int thousandMills = 1000;
	public int mills;
	public long currentTime = 0;
	public long startTime = 0;
	public long preTime = 0;
	public String timerName;
	public int countdown = 0;
	public int interval;
	public CountTimerClick countTimerClick;
	boolean isResume;
	/**
	 * 延迟移除的标记
	 */
	boolean isRemove;

	/**
	 * Total length is second * 1000 ms, and countdown keeps the starting second count; interval is
	 * the minimum gap in ms between two click callbacks.
	 */
	public CountTimer(String timerName, int second, int interval,
			CountTimerClick countTimerClick) {
		this.countTimerClick = countTimerClick;
		this.mills = second * thousandMills;
		this.countdown = second;
		this.interval = interval;
		// 设置计时器的名称
		setTimerName(timerName);
		startTime = System.currentTimeMillis();
		preTime = 0;
		currentTime = System.currentTimeMillis();
	}

	/**
	 * 刷新时间
	 */
	public void update() {
		currentTime = System.currentTimeMillis();
		long gap = currentTime - startTime;
		// preTime holds the elapsed ms at the last click, so a click fires only once interval ms
		// have passed since it.
		if (gap >= preTime + interval) {
			// Integer division happens before the float conversion, e.g. countdown 60 with gap
			// 2500 gives 60 - 2 = 58.
			float remainingSeconds = countdown - gap / thousandMills;
			preTime = gap;
			if (countTimerClick != null) {
				countTimerClick.click((int) remainingSeconds);
			}
		}
	}

	public void removeClick() {
		// Read once: onDestory may clear the callback from another thread.
		CountTimerClick click = countTimerClick;
		if (click != null) {
			click.removeClick();
		}
	}

	/*
	 * 获得计时器名称
	 */
	public String getTimerName() {
		return timerName;
	}

	/*
	 * 设置计时器名称
	 */
	public void setTimerName(String timerName) {
		this.timerName = timerName;
	}

	public boolean isResume() {
		return isResume;
	}

	public void setResume(boolean isResume) {
		this.isResume = isResume;
	}

	/**
	 * A timer counts as removable once it is flagged or once its elapsed time since start reaches
	 * mills, as of the last update.
	 */
	public boolean isRemove() {

		if (isRemove) {
			return isRemove;
		}
		return (currentTime - startTime >= mills);
	}

	public void setIsRemove(boolean isRemove) {
		this.isRemove = isRemove;
	}

	/**
	 * Clearing the callback makes later update calls skip the click, and the flag makes isRemove
	 * true from now on.
	 */
	public void onDestory() {
		setIsRemove(true);
		countTimerClick = null;
	}
}
