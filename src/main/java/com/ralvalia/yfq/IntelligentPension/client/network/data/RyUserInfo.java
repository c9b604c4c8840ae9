package com.ralvalia.yfq.IntelligentPension.client.network.data;

/**
 * @类名             ：RyUserInfo
 * @类继承          ：没有继承类
 * @功能             ：融云信息
 * @接口             : 没有实现接口
 */

public class RyUserInfo {
	/**
	 * @属性             ：融云id
	 */
	private String ryId;
	/**
	 * @属性             ：融云token
	 */
	private String ryToken;
	/**
	 * @属性             ：用户Id
	 */
	private String userId;
	/**
	 * @属性             ：用户头像
	 */
	private String mImageUri;
	
	/**
	 * @属性             ：用户姓名名字
	 */
	private String name;
	/**
	 * @属性             ：关系名
	 */
	private String rName;
	/**
	 * @属性             ：绑定成功返回码
	 */
	private int number;
	/**
	 * @属性             ：角色：老人或者子女
	 */
	private String role;
	/**
	 * @属性             ：绑定状态
	 */
	private String state;

	/**
	 * @函数名          ：getRyId
	 * @功能描述       ：获取融云id
	 * @返回值类型 ：String
	 */
	public String getRyId() {
		return ryId;
	}
	/**
	 * @函数名          ：setRyId
	 * @功能描述       ：设置融云id
	 * @传入的参数    ：String ryId 融云id
	 * @返回值类型 ：void
	 */
	public void setRyId(String ryId) {
		this.ryId = ryId;
	}
	
	/**
	 * @函数名          ：getRyToken
	 * @功能描述       ：获取融云token
	 * @返回值类型 ：String
	 */
	public String getRyToken() {
		return ryToken;
	}
	/**
	 * @函数名          ：setRyToken
	 * @功能描述       ：设置融云token
	 * @传入的参数    ：String ryToken 融云token
	 * @返回值类型 ：void
	 */
	public void setRyToken(String ryToken) {
		this.ryToken = ryToken;
	}
	/**
	 * @函数名          ：getUserId
	 * @功能描述       ：获取用户Id
	 * @返回值类型 ：String
	 */
	public String getUserId() {
		return userId;
	}
	/**
	 * @函数名          ：setUserId
	 * @功能描述       ：设置用户Id
	 * @传入的参数    ：String userId 用户id
	 * @返回值类型 ：void
	 */
	public void setUserId(String userId) {
		this.userId = userId;
	}
	/**
	 * @函数名          ：getmImageUri
	 * @功能描述       ：获取用户头像地址
	 * @返回值类型 ：String
	 */
	public String getmImageUri() {
		return mImageUri;
	}
	/**
	 * @函数名          ：setmImageUri
	 * @功能描述       ：设置用户头像地址
	 * @传入的参数    ：String mImageUri 用户头像地址
	 * @返回值类型 ：void
	 */
	public void setmImageUri(String mImageUri) {
		this.mImageUri = mImageUri;
	}
	
	/**
	 * @函数名          ：getName
	 * @功能描述       ：获取用户姓名
	 * @返回值类型 ：String
	 */
	public String getName() {
		return name;
	}
	/**
	 * @函数名          ：setName
	 * @功能描述       ：设置用户姓名
	 * @传入的参数    ：String  name 用户姓名
	 * @返回值类型 ：void
	 */
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * @函数名          ：getrName
	 * @功能描述       ：获取用户关系
	 * @返回值类型 ：String
	 */
	public String getrName() {
		return rName;
	}
	/**
	 * @函数名          ：setrName
	 * @功能描述       ：设置用户关系
	 * @传入的参数    ：String rName 用户关系
	 * @返回值类型 ：void
	 */
	public void setrName(String rName) {
		this.rName = rName;
	}
	/**
	 * @函数名          ：getNumber
	 * @功能描述       ：获取绑定成功返回码
	 * @返回值类型 ：int
	 */
	public int getNumber() {
		return number;
	}
	/**
	 * @函数名          ：setNumber
	 * @功能描述       ：设置绑定成功返回码
	 * @传入的参数    ：int number 返回码
	 * @返回值类型 ：void
	 */
	public void setNumber(int number) {
		this.number = number;
	}
	/**
	 * @函数名          ：getRole
	 * @功能描述       ：获取角色老人或者子女
	 * @返回值类型 ：String
	 */
	public String getRole() {
		return role;
	}
	/**
	 * @函数名          ：setRole
	 * @功能描述       ：设置角色老人或者子女
	 * @传入的参数    ：String role  角色老人或者子女
	 * @返回值类型 ：void
	 */
	public void setRole(String role) {
		this.role = role;
	}
	/**
	 * @函数名          ：getState
	 * @功能描述       ：获取绑定状态
	 * @返回值类型 ：String
	 */
	public String getState() {
		return state;
	}
	/**
	 * @函数名          ：setState
	 * @功能描述       ：设置绑定状态
	 * @传入的参数    ：String state 绑定状态
	 * @返回值类型 ：void
	 */
	public void setState(String state) {
		this.state = state;
	}
	/**
	 * @函数名          ：RyUserInfo
	 * @功能描述       ：设置用户信息(用户头像地址,用户姓名,关系名,返回码,用户id,融云id)
	 * @传入的参数    ：String mImageUri 用户头像地址 ,String name  用户姓名 ,String rName 关系名 ,int number 绑定成功返回码 ,String userId 用户id ,String ryId 融云id
	 * @返回值类型 ：constructor
	 */
	public RyUserInfo(String mImageUri, String name, String rName, int number,
			String userId,String ryId) {
		super();
		this.mImageUri = mImageUri;
		this.name = name;
		this.number = number;
		this.rName = rName;
		this.userId = userId;
		this.ryId = ryId;
	}
	/**
	 * @函数名          ：RyUserInfo
	 * @功能描述       ：设置用户信息(用户头像地址,用户姓名,关系名,返回码,用户id,融云id,融云token)
	 * @传入的参数    ：用户头像地址,用户姓名,关系名,返回码,用户id,融云id,融云token
	 * @返回值类型 ：constructor
	 */
	public RyUserInfo(String mImageUri, String name, String rName, int number,
			String userId,String ryId,String ryToken) {
		super();
		this.mImageUri = mImageUri;
		this.name = name;
		this.number = number;
		this.rName = rName;
		this.userId = userId;
		this.ryId = ryId;
		this.ryToken = ryToken;
	}

	@Override
	public String toString() {
		return "LinkMan [ryId=" + ryId + ", userId=" + userId
				+ ", mImageView=" + mImageUri + ", name=" + name + ", rName="
				+ rName + ", number=" + number + ", role=" + role + ", state="
				+ state + "]";
	}
	
}
