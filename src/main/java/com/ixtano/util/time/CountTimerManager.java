package com.ixtano.util.time;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

/*
 * 用于管理计时器的管理器
 */
public class CountTimerManager {
	private CopyOnWriteArrayList<CountTimer> countTimerList = null;
	private Timer timer = null;
	public static CountTimerManager instance;

	/**
	 * Lazy creation with no locking, and onDestory clears the instance, so a later call builds a
	 * fresh manager and timer thread.
	 */
	public static CountTimerManager getInstance() {
		if (instance == null) {
			instance = new CountTimerManager();
		}
		return instance;
	}

	private CountTimerManager() {
		timer = new Timer();
		countTimerList = new CopyOnWriteArrayList<CountTimer>();
		TimerTask task = new TimerTask() {

			@Override
			public void run() {
				// Walks a snapshot from the end, so timers added or removed meanwhile by another
				// thread, or removed during the loop, leave the indexes valid.
				CountTimer[] timers = countTimerList.toArray(new CountTimer[0]);
				int index = timers.length - 1;
				// 遍历所有的计时器 刷新时间
				while (index >= 0) {
					CountTimer ct = timers[index];
					// A timer with isResume set skips update, so it sends no clicks while that
					// flag stays on.
					if (!ct.isResume()) {
						ct.update();
					}
					// 计时器需要移除时 就移除计时器
					if (ct.isRemove()) {
						ct.removeClick();
						removeCountTimer(ct);
					}
					index--;
				}
			}
		};
		// Ticks every 1000 ms on the Timer thread, so interval values below one second still fire at
		// most once a second.
		timer.schedule(task, 0, CountTimer.thousandMills);
	}

	/*
	 * 找到对应index的计时器
	 */
	private int getCountTimerIndex(String timerName) {
		CountTimer[] timers = countTimerList.toArray(new CountTimer[0]);
		for (int i = timers.length - 1; i >= 0; i--) {
			CountTimer ct = timers[i];
			if (ct.getTimerName().equals(timerName)) {
				return i;
			}
		}
		return -1;
	}

	public CountTimer getCountTimerByName(String timerName) {
		CountTimer[] timers = countTimerList.toArray(new CountTimer[0]);
		for (int i = timers.length - 1; i >= 0; i--) {
			CountTimer ct = timers[i];
			if (ct.getTimerName().equals(timerName)) {
				return ct;
			}
		}
		return null;
	}

	private void removeCountTimer(CountTimer ct) {
		ct.onDestory();
		countTimerList.remove(ct);
	}

	/*
	 * 移除计时器
	 */
	public void removeCountTimer(String countTimerName) {
		CountTimer countTimer = null;

		CountTimer[] timers = countTimerList.toArray(new CountTimer[0]);
		int index = timers.length - 1;
		// 遍历所有的计时器 找到指定名称的计时器
		while (index >= 0) {
			CountTimer ct = timers[index];
			if (ct != null) {
				if (countTimerName.equals(ct.getTimerName())) {
					countTimer = ct;
					break;
				}
			}
			index--;
		}
		if (countTimer != null) {
			countTimer.removeClick();
			removeCountTimer(countTimer);
		}
	}

	/*
	 * 添加计时器
	 */
	public void addCountTimer(CountTimer ct) {
		// 先从集合里找到指定名称的计时器
		String countTimerName = ct.getTimerName();
		// Names are unique in the list; adding a timer whose name is taken removes and destroys
		// the old one first.
		int countTimerIndex = getCountTimerIndex(countTimerName);
		if (countTimerIndex >= 0) {
			// 删除原来的
			removeCountTimer(countTimerName);
		}
		countTimerList.add(ct);
	}

	public void onDestory() {
		if (timer != null) {
			timer.cancel();
		}
		timer = null;
		// Any call that needs the list after this throws NullPointerException until getInstance
		// builds a new manager.
		countTimerList = null;
		instance = null;
	}

}
