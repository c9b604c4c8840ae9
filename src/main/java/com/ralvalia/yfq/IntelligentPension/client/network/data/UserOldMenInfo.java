/*
 * Holds the elderly-user profile on top of UserInfo as plain properties: height and weight as
 * floats; eating, medical history, hobby and blood type as text; and body, phone-use, language and
 * living states as single bytes. It has the same ten fields with the same types as
 * UserOldMenDetailInfo, but no byte layout or encoder. toString adds these fields after the
 * parent's text.
 */
package com.ralvalia.yfq.IntelligentPension.client.network.data;

/**
 * Only getters and setters are defined here; no field is checked or converted when it is set.
 */
public class UserOldMenInfo extends UserInfo {
	
	//身高 M/X
	private float height;
	//体重 KG/X
	private float weight;
	//饮食数量
	private String eatNum;
	//使用手机习惯
	private byte usePhoneState;
	//病史
	private String medicalHistory;
	//爱好
	private String hobby;
	//血型
	private String bloodType;
	//健康状态
	private byte bodyState;
	//语言状态
	private byte chineseLang;
	//居住类型
	private byte liveState;
	public float getHeight() {
		return height;
	}
	public void setHeight(float height) {
		this.height = height;
	}
	public float getWeight() {
		return weight;
	}
	public void setWeight(float weight) {
		this.weight = weight;
	}
	public byte getBodyState() {
		return bodyState;
	}
	public void setBodyState(byte bodyState) {
		this.bodyState = bodyState;
	}
	public String getEatNum() {
		return eatNum;
	}
	public void setEatNum(String eatNum) {
		this.eatNum = eatNum;
	}
	
	public byte getUsePhoneState() {
		return usePhoneState;
	}
	public void setUsePhoneState(byte usePhoneState) {
		this.usePhoneState = usePhoneState;
	}
	
	public String getMedicalHistory() {
		return medicalHistory;
	}
	public void setMedicalHistory(String medicalHistory) {
		this.medicalHistory = medicalHistory;
	}
	
	public byte getChineseLang() {
		return chineseLang;
	}
	public void setChineseLang(byte chineseLang) {
		this.chineseLang = chineseLang;
	}
	
	public String getHobby() {
		return hobby;
	}
	public void setHobby(String hobby) {
		this.hobby = hobby;
	}
	
	public String getBloodType() {
		return bloodType;
	}
	public void setBloodType(String bloodType) {
		this.bloodType = bloodType;
	}
	public byte getLiveState() {
		return liveState;
	}
	
	public void setLiveState(byte liveState) {
		this.liveState = liveState;
	}
	/**
	 * The result is UserInfo's toString, then a CRLF line break, then these fields with bodyState
	 * first, not in the order they are declared.
	 */
	@Override
	public String toString() {
		return super.toString() + "\r\nUserOldMenInfo [bodyState="
				+ bodyState + ", height=" + height + ", weight=" + weight
				+ ", eatNum=" + eatNum + ", usePhoneState=" + usePhoneState
				+ ", medicalHistory=" + medicalHistory + ", chineseLang="
				+ chineseLang + ", hobby=" + hobby + ", bloodType=" + bloodType
				+ ", liveState=" + liveState + "]";
	}
}
