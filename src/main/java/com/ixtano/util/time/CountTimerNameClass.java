/*
 * String constants used as timer names; CountTimerManager removes any timer already under a name
 * before adding another, so each name keeps at most one countdown at a time.
 */
package com.ixtano.util.time;

public class CountTimerNameClass {
	/*
	 * 注册倒计时存储名称
	 */
	public static final String REGISTER_COUNTDOWN = "REGISTER_COUNTDOWN";
	/*
	 * 修改密码
	 */
	public static final String RESET_PASSWORD_COUNTDOWN = "RESET_PASSWORD_COUNTDOWN";

	/*
	 * 绑定邮箱
	 */
	public static final String BIND_MAIL_COUNTDOWN = "BIND_MAIL_COUNTDOWN";

	/*
	 * 验证账号
	 */
	public static final String VALIDATION_ACCOUNT_COUNTDOWN = "VALIDATION_ACCOUNT_COUNTDOWN";

	/*
	 * 手机登陆
	 */
	public static final String PHONE_LOGIN_COUNTDOWN = "PHONE_LOGIN_COUNTDOWN";
	/*
	 * 同意协议
	 */
	public static final String AGREEMENT_COUNTDOWN = "AGREEMENT_COUNTDOWN";
}
