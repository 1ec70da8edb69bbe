/*
 * Holds one signed-in user's account and session data, filled from server JSON by either fastjson
 * or Gson through paired annotations that map fields to snake_case keys. Most members are plain
 * accessors. The derived getters resolve the login way through AppConfigEntity.LoginWayType to
 * pick a login type code, a masked display name and resource ids. getNeedIdentity combines the
 * app-wide config read through FTUtil with this user's real-name flag. Flags such as is_guest and
 * has_real_auth are ints, not booleans, and getNeedIdentity treats hasRealAuth 0 as the case that
 * still needs identity.
 */
package com.sysaro.msdk.entity;

import com.alibaba.fastjson.annotation.JSONField;
import com.sysaro.msdk.SYSARO;
import com.sysaro.msdk.util.FTUtil;
import com.google.gson.annotations.SerializedName;
import com.ixtano.util.common.SOCommonUtil;
import com.ixtano.util.string.SOStringUtil;

public class UserEntity extends BaseEntity{
	private static final long serialVersionUID = 4675978759093728994L;

	@JSONField(name = "channel")
	@SerializedName("channel")
	private String channel;
	
	/**
	 * The server's token key maps to idToken, so the JSON and Java names differ here; toString
	 * prints it as idToken.
	 */
	@JSONField(name = "token")
	@SerializedName("token")
	private String idToken;

	@JSONField(name = "nonce")
	@SerializedName("nonce")
	private String nonce;

	@JSONField(name = "register")
	@SerializedName("register")
	private int register;

	@JSONField(name = "has_real_auth")
	@SerializedName("has_real_auth")
	private int hasRealAuth;

	@JSONField(name = "is_guest")
	@SerializedName("is_guest")
	private int isGuest;

	@JSONField(name = "has_set_username")
	@SerializedName("has_set_username")
	private int hasSetUsername;

	@JSONField(name = "token_expiration_time")
	@SerializedName("token_expiration_time")
	private String tokenExpirationTime;

	@JSONField(name = "is_official")
	@SerializedName("is_official")
	private int isOfficial;
	/**
	 * localuser
	 */
	private String username;
	/**
	 * Stored as-is; toString masks it.
	 */
	private String password;
	/**
	 * These fields carry no annotations, so each JSON library maps them by its own default naming
	 * rather than by a fixed key.
	 */
	private String phone;
	private String has_update_pwd;
	private String email;
	private boolean needIdentity;
	/**
	 * Starts at 0 explicitly, and the no-argument constructor leaves it there until JSON or
	 * setIsDelete changes it.
	 */
	private int isDelete = 0;
	
	private boolean isFirst;//是否第一次登陆
	
	@JSONField(name = "loginWay")
	@SerializedName("loginWay")
	private String  loginWay;

	@JSONField(name = "identity_no")
	@SerializedName("identity_no")
	private String identityNo;

	private String nickname;

	@JSONField(name = "real_name")
	@SerializedName("real_name")
	private String realName;

	/**
	 * Nested object that toString does not print.
	 */
	private RoleEntity roleEntity;
	
	public UserEntity() {
		
	}

	/**
	 * Sets only the three given fields; every other field keeps its default of null, 0 or false,
	 * and loginWay stays null, so getLoginWay reports password login.
	 */
	public UserEntity(String username,String password,String phone) {
		this.username = username;
		this.password = password;
		this.phone = phone;
	}

	@Override
	public String toString() {
		
		// Lists only some fields: channel, nonce, register, realName, identityNo and roleEntity
		// are left out, so log output never shows them.
		StringBuilder sb = new StringBuilder();
		
		sb.append("UserEntity [username=").append(username).append(", password=");

		
		// A non-null password prints as ****** whatever its length, while null prints as the text
		// null, so logs still show whether one was set.
		sb.append(password == null ? null : "******").append(", ");
		sb.append("phone=").append(phone).append(", ");
		
		sb.append("has_update_pwd=").append(has_update_pwd).append(",");
		sb.append("email=").append(email).append(",");
		sb.append("loginWay=").append(loginWay).append(",");
		sb.append("idToken=").append(idToken).append(",");
		sb.append("nickname=").append(nickname).append(", ");
		sb.append("is_guest=").append(isGuest).append(", ");
		sb.append("is_official=").append(isOfficial).append(", ");
		sb.append("has_real_auth=").append(hasRealAuth).append(",");
		sb.append("isDelete=").append(isDelete).append("]");

		return sb.toString();
	}


	public boolean isFirst() {
		return isFirst;
	}


	public void setFirst(boolean first) {
		isFirst = first;
	}


	public int getHasSetUsername() {
		return hasSetUsername;
	}


	public void setHasSetUsername(int hasSetUsername) {
		this.hasSetUsername = hasSetUsername;
	}


	public String getTokenExpirationTime() {
		return tokenExpirationTime;
	}


	public void setTokenExpirationTime(String tokenExpirationTime) {
		this.tokenExpirationTime = tokenExpirationTime;
	}


	public String getChannel() {
		return channel;
	}


	public void setChannel(String channel) {
		this.channel = channel;
	}


	public String getIdToken() {
		return idToken;
	}


	public void setIdToken(String idToken) {
		this.idToken = idToken;
	}


	public String getNonce() {
		return nonce;
	}


	public void setNonce(String nonce) {
		this.nonce = nonce;
	}


	public int getRegister() {
		return register;
	}


	public void setRegister(int register) {
		this.register = register;
	}


	public String getUsername() {

		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	
	public String getHas_update_pwd() {
		return has_update_pwd;
	}
	public void setHas_update_pwd(String has_update_pwd) {
		this.has_update_pwd = has_update_pwd;
	}
	
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public int getHasRealAuth() {
		return hasRealAuth;
	}
	public void setHasRealAuth(int hasRealAuth) {
		this.hasRealAuth = hasRealAuth;
	}

	public String getIdentityNo() {
		return identityNo;
	}
	public void setIdentityNo(String identityNo){
		this.identityNo = identityNo;
	}
	public int getIsGuest(){
		return isGuest;
	}
	public void setIsGuest(int isGuest){
		this.isGuest = isGuest;
	}

	public int getIsDelete(){
		return isDelete;
	}

	public void setIsDelete(int isDelete){
		this.isDelete = isDelete;
	}

	/**
	 * A null loginWay reads as password login, but getLoginType uses the raw field and does not
	 * share this default.
	 */
	public String getLoginWay(){
		if(loginWay != null){
			return loginWay;
		}
		return AppConfigEntity.LoginWayType.LOGIN_PASS.getLogWay();
	}

	/**
	 * Yields 0 when getLogWayType finds no type, so callers must treat 0 as a separate value from
	 * any real login type.
	 */
	public int getLoginType(){
		AppConfigEntity.LoginWayType logWayType = AppConfigEntity.LoginWayType.getLogWayType(loginWay);
		if(logWayType != null){
			return logWayType.getLoginType();
		}
		return 0;
	}

	public void setLoginWay(String loginWay){
		this.loginWay = loginWay;
	}

	public boolean getNeedIdentity(){
		// Read from the app config on each call rather than from the needIdentity field. For
		// example, config 1 with hasRealAuth 0 gives true, while config 1 with hasRealAuth 1, or
		// config 0, gives false.
		return FTUtil.getAppConfigEntity().getNeedIdentity() == 1 &&  hasRealAuth==0;
	}

	public String getNickname(){
		return nickname;
	}

	public void setNickname(String nickname){

		this.nickname = nickname;
	}

	/**
	 * Masks the account, phone or email according to the login way; guests get a localized string
	 * resource and other ways, known or not, fall back to nickname.
	 */
	public String getShowName(){
		String displayName = "";
		// Goes through getLoginWay, so a null loginWay is looked up as the password login string
		// rather than as null.
		AppConfigEntity.LoginWayType logWayType = AppConfigEntity.LoginWayType.getLogWayType(getLoginWay());
		if (logWayType == null) {
			return getNickname();
		}
		switch (logWayType){
			case LOGIN_PASS:
				displayName = SOStringUtil.encryptAccount(getUsername());
				break;
			case LOGIN_PHONE:
				displayName = SOStringUtil.encryptPhone(getPhone());
				break;
			case LOGIN_EMAIL:
				displayName = SOStringUtil.encryptMail(getEmail());
				break;
			case LOGIN_GUEST:
				// Looks the string up through the root activity, so this case needs SYSARO to hold
				// a root activity when it is called.
				displayName = SOCommonUtil.getRes4StrChar(SYSARO.getInstance().getRootActivity(),"ft_guest_login");
				break;
			// Any other resolved type shows the nickname, which may be null.
			default:
				displayName = getNickname();
				break;
		}
		return displayName;
	}

	/**
	 * A loginWay that does not resolve to a LoginWayType shows as password login.
	 */
	public int getResIdLogin() {
		AppConfigEntity.LoginWayType logWayType = AppConfigEntity.LoginWayType.getLogWayType(getLoginWay());
		return (logWayType != null ? logWayType : AppConfigEntity.LoginWayType.LOGIN_PASS).getResIdLogin();
	}
	public int getResIdWe() {
		// Uses the same fallback to LOGIN_PASS as getResIdLogin, so both ids always come from the
		// same type.
		AppConfigEntity.LoginWayType logWayType = AppConfigEntity.LoginWayType.getLogWayType(getLoginWay());
		return (logWayType != null ? logWayType : AppConfigEntity.LoginWayType.LOGIN_PASS).getResIdWe();
	}


	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public int getIsOfficial() {
		return isOfficial;
	}

	public void setIsOfficial(int isOfficial)
	{
		this.isOfficial = isOfficial;
	}

	public RoleEntity getRoleEntity() {
		return roleEntity;
	}

	public void setRoleEntity(RoleEntity roleEntity) {
		this.roleEntity = roleEntity;
	}

	/**
	 * Exposes the serialization version constant; changing it makes previously serialized
	 * UserEntity data fail to deserialize.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
