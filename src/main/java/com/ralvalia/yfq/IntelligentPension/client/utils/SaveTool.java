/*
 * Stores app settings and user profiles. Typed save overloads write one value each into a single
 * SharedPreferences file and commit it synchronously. The getters rebuild a fixed map of seven
 * known keys, each with its own default, and look the key up in it. The profile methods copy a
 * user or elderly-user profile, taken either from a server response or from a singleton detail
 * object, into a UserInfo or UserOldMenInfo record and pass it to UserSet. The response-based
 * methods read the password and remember-password flag from LoginActivity.loginUser, so that
 * object must be filled first.
 */
package com.ralvalia.yfq.IntelligentPension.client.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralvalia.yfq.IntelligentPension.client.activity.LoginActivity;
import com.ralvalia.yfq.IntelligentPension.client.application.TLApplication;
import com.ralvalia.yfq.IntelligentPension.client.dataset.UserSet;
import com.ralvalia.yfq.IntelligentPension.client.globle.Constant;
import com.ralvalia.yfq.IntelligentPension.client.network.data.User;
import com.ralvalia.yfq.IntelligentPension.client.network.data.UserDetailInfo;
import com.ralvalia.yfq.IntelligentPension.client.network.data.UserDetailInfoResponse;
import com.ralvalia.yfq.IntelligentPension.client.network.data.UserInfo;
import com.ralvalia.yfq.IntelligentPension.client.network.data.UserOldMenDetailInfo;
import com.ralvalia.yfq.IntelligentPension.client.network.data.UserOldMenDetailInfoResponse;
import com.ralvalia.yfq.IntelligentPension.client.network.data.UserOldMenInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 存储工具
 */
public class SaveTool {
    /**
     * Name of the one preferences file used by every read and write here; renaming it would leave
     * values already stored under the old name unreachable.
     */
    private static final String mFileName = "YFQSmartPensionClient";
    /**
     * Set once when the class loads, so every later call uses whatever TLApplication.getInstance()
     * returned at that moment.
     */
    private static Context mContext = TLApplication.getInstance();
    private SaveTool(){}

    /**
     * 以键值对的形式存储字符串
     * @param key
     * @param val
     * @return boolean
     */
    public static boolean save(String key, String val) {
        // MODE_MULTI_PROCESS asks Android to reload the file if another process has written to it
        // since it was last read.
        SharedPreferences preferences = mContext.getSharedPreferences(mFileName, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString(key, val);
        // commit writes synchronously and returns true only once the value has reached storage, so
        // the calling thread blocks until the write ends; the other overloads follow the same
        // pattern.
        return edit.commit();
    }

    /**
     * 以键值对的形式存储整数
     * @param key
     * @param val
     * @return boolean
     */
    public static boolean save(String key, int val) {
        SharedPreferences preferences = mContext.getSharedPreferences(mFileName, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putInt(key, val);
        return edit.commit();
    }

    /**
     * 以键值对的形式存储布尔值
     * @param key
     * @param val
     * @return boolean
     */
    public static boolean save(String key, boolean val) {
        SharedPreferences preferences = mContext.getSharedPreferences(mFileName, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean(key, val);
        return edit.commit();
    }

    /**
     * 以键值对的形式存储浮点型
     * @param key
     * @param val
     * @return boolean
     */
    public static boolean save(String key, float val) {
        SharedPreferences preferences = mContext.getSharedPreferences(mFileName, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putFloat(key, val);
        return edit.commit();
    }

    /**
     * 以键值对的形式存储长整型
     * @param key
     * @param val
     * @return boolean
     */
    public static boolean save(String key, long val) {
        SharedPreferences preferences = mContext.getSharedPreferences(mFileName, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putLong(key, val);
        return edit.commit();
    }

    /**
     * 读取存储的数据
     * @return Map<String, String>
     */
    private static Map<String, String> getPreference() {
        // Rebuilds the whole map on every call and reads each key with a typed getter; a key saved
        // with a different type than its getter here makes SharedPreferences throw
        // ClassCastException.
        SharedPreferences preferences = mContext.getSharedPreferences(mFileName, Context.MODE_MULTI_PROCESS);
        // Every value is turned into a String so that one map can hold ints and booleans; getInt
        // and getBoolean parse them back.
        Map<String, String> map = new HashMap<String, String>();

        // 本地存储的用户终端信息
        map.put("PREFERENCE_KEY_HOUSE_TYPE", String.valueOf(preferences.getInt("PREFERENCE_KEY_HOUSE_TYPE", 2)));
        // An unset phone falls back to a fixed placeholder string rather than null.
        map.put("emergency_edit_phone", preferences.getString("emergency_edit_phone", "\u8bf7\u8f93\u5165\u53f7\u7801"));
        // Defaults to 5 when unset, so getInt("emergency_edit_time") returns 5 on a fresh install.
        map.put("emergency_edit_time", String.valueOf(preferences.getInt("emergency_edit_time", 5)));
        map.put("device_is_active", String.valueOf(preferences.getBoolean("device_is_active", false)));
        map.put("HOST_SEQUENCE", preferences.getString("HOST_SEQUENCE", Constant.PREFERENCE_VALUE_HOST_SEQUENCE));
        map.put("HOST_KEY", preferences.getString("HOST_KEY", Constant.PREFERENCE_VALUE_HOST_KEY));
        //保存登陆用户信息
        map.put("SAVE_USER", String.valueOf(preferences.getBoolean("SAVE_USER", false)));

        // Only these seven keys are present, so values saved under any other key cannot be read
        // back through the getters below.
        return map;
    }

    /**
     * 读取整数值
     * @param key
     * @return int
     */
    public static int getInt(String key) {
        // 读取全部数据
        Map<String, String> map = getPreference();
        // A key outside the map gives -1. A mapped key whose text isn't an integer, such as
        // emergency_edit_phone, makes parseInt throw NumberFormatException, so pass only
        // int-valued keys.
        String value = map.get(key);
        return value == null ? -1 : Integer.parseInt(value);
    }

    /**
     * An unknown key gives false; parseBoolean returns true only for the text "true" in any case,
     * so a non-boolean value also reads as false.
     */
    public static boolean getBoolean(String key){
        Map<String, String> map = getPreference();
        String string = map.get(key);
        return string == null ? false : Boolean.parseBoolean(string);
    }


    /**
     * Returns int and boolean keys in String form, for example "2" for PREFERENCE_KEY_HOUSE_TYPE
     * when unset; any key outside the map gives null.
     */
    public static String getString(String key){
        Map<String, String> map = getPreference();
        String value = map.get(key);
        return value;
    }

    /**
     * 保存用户信息到本地数据库
     */
    public static void saveUserInfoToDB(UserDetailInfoResponse mDetailInfo){
        // The county id comes from getXianId, and the version number comes from the response
        // itself.
        UserInfo mUserInfo = new UserInfo();
        mUserInfo.setUserId(mDetailInfo.getUserId());
        mUserInfo.setPhoneNo(mDetailInfo.getPhone());
        // The response has no password fields, so they come from the static
        // LoginActivity.loginUser, which must be non-null here.
        mUserInfo.setPwd(LoginActivity.loginUser.getPwd());
        mUserInfo.setRemeberPwd(LoginActivity.loginUser.isRemeberPwd());
        mUserInfo.setRealName(mDetailInfo.getRealName());
        mUserInfo.setSex(mDetailInfo.getSex());
        mUserInfo.setEmail(mDetailInfo.getEmail());
        mUserInfo.setIDCard(mDetailInfo.getIdCard());
        mUserInfo.setBirthDay(mDetailInfo.getBirthday());
        mUserInfo.setProvinceId(mDetailInfo.getProvinceId());
        mUserInfo.setCityId(mDetailInfo.getCityId());
        mUserInfo.setCountyId(mDetailInfo.getXianId());
        mUserInfo.setAddressDetail(mDetailInfo.getAddress());
        mUserInfo.setVersionNum(mDetailInfo.getDataVersionNum());
        mUserInfo.setWorkplace(mDetailInfo.getWorkPlace());
        mUserInfo.setJob(mDetailInfo.getWorkJob());
        mUserInfo.setRole(mDetailInfo.getActor());
        mUserInfo.setAccount(User.getInstance().getmUserName());
        // Only updateInfo is called, whereas saveUserToDB calls loginOrRegister first.
        UserSet.getInstance().updateInfo(mUserInfo);
    }

    /**
     * 保存老人用户信息到本地数据库
     */
    public static void saveUserOldMenInfoToDB(UserOldMenDetailInfoResponse mDetailInfo){
        // Uses the same mapping and the same sources for password and account as saveUserInfoToDB,
        // and adds the health and lifestyle fields found only on UserOldMenInfo.
        UserOldMenInfo mOldMenInfo = new UserOldMenInfo();
        mOldMenInfo.setUserId(mDetailInfo.getUserId());
        mOldMenInfo.setPwd(LoginActivity.loginUser.getPwd());
        mOldMenInfo.setRemeberPwd(LoginActivity.loginUser.isRemeberPwd());
        mOldMenInfo.setPhoneNo(mDetailInfo.getPhone());
        mOldMenInfo.setRealName(mDetailInfo.getRealName());
        mOldMenInfo.setSex(mDetailInfo.getSex());
        mOldMenInfo.setEmail(mDetailInfo.getEmail());
        mOldMenInfo.setIDCard(mDetailInfo.getIdCard());
        mOldMenInfo.setBirthDay(mDetailInfo.getBirthday());
        mOldMenInfo.setProvinceId(mDetailInfo.getProvinceId());
        mOldMenInfo.setCityId(mDetailInfo.getCityId());
        mOldMenInfo.setCountyId(mDetailInfo.getXianId());
        mOldMenInfo.setAddressDetail(mDetailInfo.getAddress());
        mOldMenInfo.setVersionNum(mDetailInfo.getDataVersionNum());
        mOldMenInfo.setWorkplace(mDetailInfo.getWorkPlace());
        mOldMenInfo.setJob(mDetailInfo.getWorkJob());
        mOldMenInfo.setRole(mDetailInfo.getActor());
        mOldMenInfo.setAccount(User.getInstance().getmUserName());
        mOldMenInfo.setBodyState(mDetailInfo.getBodyState());
        mOldMenInfo.setHeight(mDetailInfo.getHeight());
        mOldMenInfo.setWeight(mDetailInfo.getWeight());
        mOldMenInfo.setEatNum(mDetailInfo.getEatNum());
        mOldMenInfo.setUsePhoneState(mDetailInfo.getUsePhoneState());
        mOldMenInfo.setMedicalHistory(mDetailInfo.getMedicalHistory());
        mOldMenInfo.setChineseLang(mDetailInfo.getChineseLang());
        mOldMenInfo.setHobby(mDetailInfo.getHobby());
        mOldMenInfo.setBloodType(mDetailInfo.getBloodType());
        mOldMenInfo.setLiveState(mDetailInfo.getLiveState());
        UserSet.getInstance().updateInfo(mOldMenInfo);
    }

    /**
     * 保存老人用户信息到本地数据库
     */
    public static void saveUserOldMenInfoToDB(int versionNum){
        // Reads from the UserOldMenDetailInfo.getInstance_2() object, which must already hold the
        // profile; this path never sets the password or remember-password flag.
        UserOldMenInfo mOldMenInfo = new UserOldMenInfo();
        mOldMenInfo.setUserId(UserOldMenDetailInfo.getInstance_2().getUserId());
        mOldMenInfo.setPhoneNo(UserOldMenDetailInfo.getInstance_2().getPhone());
        mOldMenInfo.setRealName(UserOldMenDetailInfo.getInstance_2().getRealName());
        mOldMenInfo.setSex(UserOldMenDetailInfo.getInstance_2().getSex());
        mOldMenInfo.setEmail(UserOldMenDetailInfo.getInstance_2().getEmail());
        mOldMenInfo.setIDCard(UserOldMenDetailInfo.getInstance_2().getIdCard());
        mOldMenInfo.setBirthDay(UserOldMenDetailInfo.getInstance_2().getBirthday());
        mOldMenInfo.setProvinceId(UserOldMenDetailInfo.getInstance_2().getProvinceId());
        mOldMenInfo.setCityId(UserOldMenDetailInfo.getInstance_2().getCityId());
        mOldMenInfo.setCountyId(UserOldMenDetailInfo.getInstance_2().getXianId());
        mOldMenInfo.setAddressDetail(UserOldMenDetailInfo.getInstance_2().getAddress());
        // The version comes from the argument, not from the detail object, so the caller decides
        // which version is recorded.
        mOldMenInfo.setVersionNum(versionNum);
        mOldMenInfo.setWorkplace(UserOldMenDetailInfo.getInstance_2().getWorkPlace());
        mOldMenInfo.setJob(UserOldMenDetailInfo.getInstance_2().getWorkJob());
        mOldMenInfo.setRole(UserOldMenDetailInfo.getInstance_2().getActor());
        mOldMenInfo.setAccount(User.getInstance().getmUserName());
        mOldMenInfo.setBodyState(UserOldMenDetailInfo.getInstance_2().getBodyState());
        mOldMenInfo.setHeight(UserOldMenDetailInfo.getInstance_2().getHeight());
        mOldMenInfo.setWeight(UserOldMenDetailInfo.getInstance_2().getWeight());
        mOldMenInfo.setEatNum(UserOldMenDetailInfo.getInstance_2().getEatNum());
        mOldMenInfo.setUsePhoneState(UserOldMenDetailInfo.getInstance_2().getUsePhoneState());
        mOldMenInfo.setMedicalHistory(UserOldMenDetailInfo.getInstance_2().getMedicalHistory());
        mOldMenInfo.setChineseLang(UserOldMenDetailInfo.getInstance_2().getChineseLang());
        mOldMenInfo.setHobby(UserOldMenDetailInfo.getInstance_2().getHobby());
        mOldMenInfo.setBloodType(UserOldMenDetailInfo.getInstance_2().getBloodType());
        mOldMenInfo.setLiveState(UserOldMenDetailInfo.getInstance_2().getLiveState());
        // loginOrRegister runs before updateInfo on the same record; the response-based overloads
        // call only updateInfo.
        UserSet.getInstance().loginOrRegister(mOldMenInfo);
        UserSet.getInstance().updateInfo(mOldMenInfo);
    }

    /**
     * 保存用户信息到本地数据库
     */
    public static void saveUserToDB(int versionNum){
        // Works like the int-based elderly overload but for ordinary users, reading from
        // UserDetailInfo.getInstance(); it sets no password fields.
        UserInfo mUserInfo = new UserInfo();
        mUserInfo.setUserId(UserDetailInfo.getInstance().getUserId());
        mUserInfo.setPhoneNo(UserDetailInfo.getInstance().getPhone());
        mUserInfo.setRealName(UserDetailInfo.getInstance().getRealName());
        mUserInfo.setSex(UserDetailInfo.getInstance().getSex());
        mUserInfo.setEmail(UserDetailInfo.getInstance().getEmail());
        mUserInfo.setIDCard(UserDetailInfo.getInstance().getIdCard());
        mUserInfo.setBirthDay(UserDetailInfo.getInstance().getBirthday());
        mUserInfo.setProvinceId(UserDetailInfo.getInstance().getProvinceId());
        mUserInfo.setCityId(UserDetailInfo.getInstance().getCityId());
        mUserInfo.setCountyId(UserDetailInfo.getInstance().getXianId());
        mUserInfo.setAddressDetail(UserDetailInfo.getInstance().getAddress());
        mUserInfo.setVersionNum(versionNum);
        mUserInfo.setWorkplace(UserDetailInfo.getInstance().getWorkPlace());
        mUserInfo.setJob(UserDetailInfo.getInstance().getWorkJob());
        mUserInfo.setRole(UserDetailInfo.getInstance().getActor());
        mUserInfo.setAccount(User.getInstance().getmUserName());
        UserSet.getInstance().loginOrRegister(mUserInfo);
        UserSet.getInstance().updateInfo(mUserInfo);
    }
}
