/*
 * Receives a timer's remaining whole seconds on each tick, and its removal.
 */
package com.ixtano.util.time;

public interface CountTimerClick {
	/*
	 * 时间刷新回调接口
	 */
	public void click(final int second);
	public void removeClick();
}
