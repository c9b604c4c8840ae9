/*
 * Holds one friend's profile and fills it from a fixed 262-byte record; convertBytesToObject reads
 * nine fields in order, advancing a running offset by each field's length. ryUserId, ryToken and
 * imageUrl are not in the record and are filled only through their setters. getInstance gives one
 * lazily created shared object, and friendList is a set of FriendData owned by each object.
 * getMyRyToken looks up the logged-in user's id through UserSet and reads that user's stored token
 * through DbForFriendData.
 */
package com.ralvalia.yfq.IntelligentPension.client.data;

import com.ralvalia.yfq.IntelligentPension.client.dataset.UserSet;
import com.ralvalia.yfq.IntelligentPension.client.network.data.BaseData;
import com.ralvalia.yfq.IntelligentPension.client.network.data.UserInfo;
import com.ralvalia.yfq.IntelligentPension.client.sqlite.DbForFriendData;
import com.ralvalia.yfq.IntelligentPension.client.utils.BinaryUtil;

import java.util.HashSet;
import java.util.Set;

public class FriendData extends BaseData {
    private String userId;
    private String ryUserId = null;
    private String ryToken = null;
    private byte   roleId;
    private String userName;
    private String realName;
    private String borthDay;
    private byte   sex;
    private String phoneNum;
    private String email;
    private int    dataId;
    private String imageUrl = "";

    /**
     * Equals the sum of the field lengths below: 37+1+64+64+11+1+16+64+4 = 262.
     */
    public static final int  MSG_BODY_LEN = 262;

    private static final int   MSG_USER_ID_LEN = 37;
    private static final int   MSG_ROLE_ID_LEN = 1;
    private static final int   MSG_USER_NAME_LEN = 64;
    private static final int   MSG_REAL_NAME_LEN = 64;
    private static final int   MSG_BORTHDAY_LEN = 11;
    private static final int   MSG_SEX_LEN = 1;
    private static final int   MSG_PHONE_NUM_LEN = 16;
    private static final int   MSG_EMAIL_LEN = 64;
    private static final int   MSG_DATA_ID_LEN = 4;
    private static FriendData instance = null;
    /**
     * Public and mutable, and getFriendList returns this same set rather than a copy.
     */
    public Set<FriendData> friendList = new HashSet<FriendData>();

    /**
     * Reads 262 bytes from buffer starting at offset. Fields sit at relative offsets 0 (userId),
     * 37 (role), 38 (user name), 102 (real name), 166 (birthday), 177 (sex), 178 (phone), 194
     * (email) and 258 (dataId). The method writes into this object and returns it, so parsing
     * several records into one instance keeps only the last, and fields not in the record keep
     * their earlier values.
     */
    @Override
    public BaseData convertBytesToObject(byte[] buffer, int buflen, int offset)
    {
        int nOff = 0;

        userId = BinaryUtil.ConvertBytesToString(buffer, offset+nOff,MSG_USER_ID_LEN);
        nOff += MSG_USER_ID_LEN;
        // roleId and sex are single raw bytes, held as signed Java bytes.
        roleId = buffer[offset+nOff];
        nOff += MSG_ROLE_ID_LEN;
        userName = BinaryUtil.ConvertBytesToString(buffer,offset+nOff,MSG_USER_NAME_LEN);
        nOff += MSG_USER_NAME_LEN;
        realName = BinaryUtil.ConvertBytesToString(buffer,offset+nOff,MSG_REAL_NAME_LEN);
        nOff += MSG_REAL_NAME_LEN;
        borthDay = BinaryUtil.ConvertBytesToString(buffer,offset+nOff,MSG_BORTHDAY_LEN);
        nOff += MSG_BORTHDAY_LEN;
        sex = buffer[offset+nOff];
        nOff += MSG_SEX_LEN;
        phoneNum = BinaryUtil.ConvertBytesToString(buffer,offset+nOff,MSG_PHONE_NUM_LEN);
        nOff += MSG_PHONE_NUM_LEN;
        email = BinaryUtil.ConvertBytesToString(buffer,offset+nOff,MSG_EMAIL_LEN);
        nOff += MSG_EMAIL_LEN;
        // nOff is 258 here, and the four bytes are read in the byte order
        // BinaryUtil.ConvertBytesToInt uses.
        dataId = BinaryUtil.ConvertBytesToInt(buffer, offset+nOff);

        return this;
    }

    /**
     * Returns the same object on every call after the first, so its fields are those of whatever
     * record was last parsed or set into it.
     */
    public static FriendData getInstance(){
        if (instance == null) {
            instance = new FriendData();
        }
        return instance;
    }



    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public byte getRoleId() {
        return roleId;
    }

    public void setRoleId(byte roleId) {
        this.roleId = roleId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getBorthDay() {
        return borthDay;
    }

    public void setBorthDay(String borthDay) {
        this.borthDay = borthDay;
    }

    public byte getSex() {
        return sex;
    }

    public void setSex(byte sex) {
        this.sex = sex;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getDataId() {
        return dataId;
    }

    public void setDataId(int dataId) {
        this.dataId = dataId;
    }

    public void setRyUserId(String ryUserId) {
        this.ryUserId = ryUserId;
    }

    public void setRyToken(String ryToken) {
        this.ryToken = ryToken;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getMyRyToken() {
        String token = null;

        // 现从自己的信息取userId，并根据userId到数据库中取token
        UserInfo info = UserSet.getInstance().getUserLogined();
        if (info != null && info.getUserId() != null) {
            String userId = info.getUserId();

            DbForFriendData db = new DbForFriendData();
            FriendData friendData = db.getFriend(userId);
            db.close();

            if (friendData != null) {
                token = friendData.getRyToken();
            }
        }

        return token;
    }

    public String getRyUserId() {
        return ryUserId;
    }

    public String getRyToken() {
        return ryToken;
    }

    @Override
    public String toString() {
        return "FriendData [userId=" + userId + ", ryUserId=" + ryUserId + ", ryToken=" + ryToken + "]";
    }

    public Set<FriendData> getFriendList() {
        return friendList;
    }
}
