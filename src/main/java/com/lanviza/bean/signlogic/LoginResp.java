/*
 * Holds a login response: user id, name, sex, serial number, wechatId, photo, invitation code and
 * authentication name. Every field except userSex is a string and defaults to null. Each field has
 * a plain getter and setter with no checks, and extending BaseBean makes the object Serializable.
 */
package com.lanviza.bean.signlogic;

import com.lanviza.bean.BaseBean;

public class LoginResp extends BaseBean {
	private String invitationCode;

	private String userId;

	private String userName;

	/**
	 * As an int this defaults to 0 when never set, which reads the same as an explicit 0.
	 */
	private int userSex;

	private String serialNumber;

	private String wechatId;

	private String photo;

	private String authenticationName;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public int getUserSex() {
		return userSex;
	}

	public void setUserSex(int userSex) {
		this.userSex = userSex;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public String getWechatId() {
		return wechatId;
	}

	public void setWechatId(String wechatId) {
		this.wechatId = wechatId;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getInvitationCode() {
		return invitationCode;
	}

	public void setInvitationCode(String invitationCode) {
		this.invitationCode = invitationCode;
	}

	public String getAuthenticationName() {
		return authenticationName;
	}

	public void setAuthenticationName(String authenticationName) {
		this.authenticationName = authenticationName;
	}
}
