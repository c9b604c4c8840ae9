/*
 * Holds one account's login fields, profile fields and login flags as plain values, each with a
 * getter and a setter. Nothing is checked or derived, so every value, null strings included, is
 * kept exactly as set.
 */
package com.ralvalia.yfq.IntelligentPension.client.network.data;

/**
 * Plain holder for one locally stored account: the login fields and the profile that the server
 * sends in 0x0052. UserOldMenInfo adds the elder's fields.
 */
public class UserInfo {
	/**
	 * account and userId are separate fields, and each is set on its own.
	 */
	private String account;
	private String userId;
	private String pwd;
	private String phoneNo;
	private String realName;
	private String inviteCode;
	private String email;
	private String IDCard;
	private String birthDay;
	private String addressDetail;
	private String workplace;
	private String job;
	/**
	 * The three region ids are plain ints with no link between them enforced here; 0 is their
	 * default until set.
	 */
	private int provinceId;
	private int cityId;
	private int countyId;
	/**
	 * Stored version number of the profile; it is only kept and returned here.
	 */
	private int versionNum;
	/**
	 * role and sex are raw bytes; no range is checked.
	 */
	private byte role;
	private byte sex;
	/**
	 * Kept as a long without conversion; the getter returns it as set.
	 */
	private long lastLoginTime;
	/**
	 * remeberPwd and autoLogin are flags only; nothing in this class acts on them.
	 */
	private boolean remeberPwd;
	private boolean autoLogin;

	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getPwd() {
		return pwd;
	}
	public void setPwd(String pwd) {
		this.pwd = pwd;
	}
	public String getPhoneNo() {
		return phoneNo;
	}
	public void setPhoneNo(String phoneNo) {
		this.phoneNo = phoneNo;
	}
	public String getRealName() {
		return realName;
	}
	public void setRealName(String realName) {
		this.realName = realName;
	}
	public String getInviteCode() {
		return inviteCode;
	}
	public void setInviteCode(String inviteCode) {
		this.inviteCode = inviteCode;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getIDCard() {
		return IDCard;
	}
	/**
	 * The parameter differs from the field only in the case of its first letter, so the plain
	 * assignment writes the field.
	 */
	public void setIDCard(String iDCard) {
		IDCard = iDCard;
	}
	public String getBirthDay() {
		return birthDay;
	}
	public void setBirthDay(String birthDay) {
		this.birthDay = birthDay;
	}
	public String getAddressDetail() {
		return addressDetail;
	}
	public void setAddressDetail(String addressDetail) {
		this.addressDetail = addressDetail;
	}
	public String getWorkplace() {
		return workplace;
	}
	public void setWorkplace(String workplace) {
		this.workplace = workplace;
	}
	public String getJob() {
		return job;
	}
	public void setJob(String job) {
		this.job = job;
	}
	public int getProvinceId() {
		return provinceId;
	}
	public void setProvinceId(int provinceId) {
		this.provinceId = provinceId;
	}
	public int getCityId() {
		return cityId;
	}
	public void setCityId(int cityId) {
		this.cityId = cityId;
	}
	public int getCountyId() {
		return countyId;
	}
	public void setCountyId(int countyId) {
		this.countyId = countyId;
	}
	public int getVersionNum() {
		return versionNum;
	}
	public void setVersionNum(int versionNum) {
		this.versionNum = versionNum;
	}
	public byte getRole() {
		return role;
	}
	public void setRole(byte role) {
		this.role = role;
	}
	public byte getSex() {
		return sex;
	}
	public void setSex(byte sex) {
		this.sex = sex;
	}
	public long getLastLoginTime() {
		return lastLoginTime;
	}
	public void setLastLoginTime(long lastLoginTime) {
		this.lastLoginTime = lastLoginTime;
	}
	public boolean isRemeberPwd() {
		return remeberPwd;
	}
	public void setRemeberPwd(boolean remeberPwd) {
		this.remeberPwd = remeberPwd;
	}
	public boolean isAutoLogin() {
		return autoLogin;
	}
	public void setAutoLogin(boolean autoLogin) {
		this.autoLogin = autoLogin;
	}

	@Override
	public String toString() {
		// Lists every field except pwd, in an order that differs from the declaration order.
		return "UserInfo [account=" + account + ", userId=" + userId
				+ ", phoneNo=" + phoneNo + ", realName=" + realName
				+ ", inviteCode=" + inviteCode + ", email=" + email
				+ ", IDCard=" + IDCard + ", birthDay=" + birthDay
				+ ", provinceId=" + provinceId + ", cityId=" + cityId
				+ ", countyId=" + countyId + ", addressDetail=" + addressDetail
				+ ", workplace=" + workplace + ", job=" + job + ", role=" + role
				+ ", sex=" + sex + ", versionNum=" + versionNum
				+ ", lastLoginTime=" + lastLoginTime + ", remeberPwd="
				+ remeberPwd + ", autoLogin=" + autoLogin + "]";
	}
}
