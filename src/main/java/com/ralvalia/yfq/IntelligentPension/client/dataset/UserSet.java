/*
 * Keeps an in-memory cache of the locally stored users, loaded from the DbForUser and
 * DbForOldMenUser tables and indexed by account and by userId. loadAllUser fills both maps and
 * picks the user with the latest login time. loginOrRegister then either refreshes an existing
 * account or inserts a new one, and marks it as the logged-in user, copying its id, password,
 * account and version into the User singleton. The update and delete methods change the cached
 * object and the matching table together under one lock, choosing the table from the user's role.
 */
package com.ralvalia.yfq.IntelligentPension.client.dataset;

import com.ralvalia.yfq.IntelligentPension.client.globle.Constant;
import com.ralvalia.yfq.IntelligentPension.client.network.data.User;
import com.ralvalia.yfq.IntelligentPension.client.network.data.UserInfo;
import com.ralvalia.yfq.IntelligentPension.client.network.data.UserOldMenInfo;
import com.ralvalia.yfq.IntelligentPension.client.sqlite.DbForOldMenUser;
import com.ralvalia.yfq.IntelligentPension.client.sqlite.DbForUser;
import com.ralvalia.yfq.IntelligentPension.client.utils.TLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 本地数据库中user数据集
 *
 */
public class UserSet {
    /**
     * Static, so the logged-in user is shared by every caller; set by loginOrRegister and cleared
     * by exitLogin.
     */
    private static UserInfo mUserLogined = null;
    /**
     * Created when the class loads; nothing shown resets it, so getInstance hands out this one
     * object.
     */
    private static UserSet mInstance = new UserSet();
    /**
     * Keyed by account; every lookup, update and delete goes through this map, and an account
     * found in both tables keeps only the entry put last.
     */
    private Map<String, UserInfo> mUsers = new Hashtable<String, UserInfo>();
    /**
     * Filled and cleared only by loadAllUser; read only by getForUserId.
     */
    private Map<String, UserInfo> cpUser = new Hashtable<String, UserInfo>(); // userId作为key
    /**
     * Held around each lookup in mUsers together with the in-memory change and database write that
     * follow it, so these steps for one account do not interleave.
     */
    private Object mLock = new Object();
    private DbForUser mDbForUser = new DbForUser();
    private DbForOldMenUser dbForOldMenUser = new DbForOldMenUser();
    /**
     * Set by loadAllUser to the user with the largest login time, then by each loginOrRegister;
     * exitLogin leaves it as it is.
     */
    private UserInfo userLastLogined = null; // 最后一次登陆的user

    private UserSet() {
    }

    /**
     * Since mInstance is assigned at class load, the locked second check only matters if it were
     * ever null.
     */
    public static UserSet getInstance() {
        if (mInstance == null) {
            synchronized (UserSet.class) {
                if (mInstance == null) {
                    mInstance = new UserSet();
                }
            }
        }
        return mInstance;
    }

    /**
     * @Title: loadAllUser
     * @Description: 装入所有用户数据
     */
    public void loadAllUser() {
        // Both maps are cleared first, so a reload replaces the cache instead of merging into it.
        mUsers.clear();
        cpUser.clear();
        List<UserInfo> users = mDbForUser.getAllUsers();
        // Old-men records come after the DbForUser records, so when one account is in both tables
        // the later put keeps the old-men entry.
        users.addAll(dbForOldMenUser.getAllUsers());
        if (users != null) {
            // Starting at 0 with a strict comparison means a user whose time is 0 never becomes
            // the last-logged user, and on ties the first one seen wins: for times 30, 50, 50 the
            // first 50 is chosen.
            long lastTime = 0;
            TLog.v("UserSet > loadAllUser", "users.size() = " + users.size());
            for (UserInfo user : users) {
                if (lastTime < user.getLastLoginTime()) {
                    lastTime = user.getLastLoginTime();
                    userLastLogined = user;
                    TLog.v("UserSet > loadAllUser",
                            "lastTime < user.getLastLoginTime()");
                }
                TLog.v("UserSet > loadAllUser", "user.getAccount() = "
                        + user.getAccount() + ", user.getLastLoginTime() = "
                        + user.getLastLoginTime() + ",user.isRemeberPwd() = "
                        + user.isRemeberPwd());
                mUsers.put(user.getAccount(), user);
                cpUser.put(user.getUserId(), user);
            }
        } else {
            TLog.v("UserSet > loadAllUser", "users == null");
        }
    }

    /**
     * @param inputUser
     * @Title: loginOrRegister
     * @Description: 已有用户登陆或者不存在用户登陆才进入
     */
    public boolean loginOrRegister(UserInfo inputUser) {
        if (inputUser == null) {
            TLog.v("UserSet > loginOrRegister", "user == null");
            return false;
        }

        TLog.v("UserSet > loginOrRegister", "user.getAccount = " + inputUser.getAccount()
                + ", user.isRemeberPwd():" + inputUser.isRemeberPwd());

        // The lookup, the database writes and the cache changes run under mLock as one step.
        synchronized (mLock) {
            UserInfo tmpUser = mUsers.get(inputUser.getAccount());
            // Kept as whole seconds: 12,345 ms becomes 12.
            long lastLoginTime = System.currentTimeMillis() / 1000;
            TLog.v("UserSet > tmpUser", "lastLoginTime = " + lastLoginTime);
            // 该用户存在
            if (tmpUser != null) {
                tmpUser.setLastLoginTime(lastLoginTime);
                userLastLogined = tmpUser;

                // The table is picked from the role of inputUser, not of the cached user; only the
                // login time is set on the cached object, while the remember and auto-login flags
                // are written only to the database here.
                if (inputUser.getRole() == Constant.USER_YOUNG) {
                    mDbForUser.updateIsRemeberPasswd(inputUser.getAccount(),
                            inputUser.isRemeberPwd());
                    mDbForUser
                            .updateIsAutoLogin(inputUser.getAccount(),
                                    inputUser.isAutoLogin());
                    mDbForUser.updateLastLoginTime(inputUser.getAccount(),
                            lastLoginTime);
                } else {
                    dbForOldMenUser.updateIsRemeberPasswd(inputUser.getAccount(),
                            inputUser.isRemeberPwd());
                    dbForOldMenUser
                            .updateIsAutoLogin(inputUser.getAccount(),
                                    inputUser.isAutoLogin());
                    dbForOldMenUser.updateLastLoginTime(inputUser.getAccount(),
                            lastLoginTime);

                }

                // setUser must run after this assignment, since it copies from mUserLogined.
                mUserLogined = tmpUser;
                setUser();
                TLog.v("UserSet > tmpUser", "tmpUser.getAccount:"
                        + tmpUser.getAccount() + ",tmpUser.isRemeberPwd():"
                        + tmpUser.isRemeberPwd());
                return true;
            }
            // 该用户不存在
            else {
                TLog.v("UserSet > loginOrRegister", "tmpUser == null");
                inputUser.setLastLoginTime(lastLoginTime);
                if (inputUser.getRole() == Constant.USER_YOUNG) {
                    mDbForUser.insert(inputUser);
                } else {
                    // A role other than USER_YOUNG requires inputUser to be a UserOldMenInfo,
                    // because of this cast; any other type throws ClassCastException.
                    dbForOldMenUser.insert((UserOldMenInfo) inputUser);
                }

                // The new user joins mUsers so later calls in this run find it by account without
                // a reload.
                mUsers.put(inputUser.getAccount(), inputUser);
                userLastLogined = inputUser;
                mUserLogined = inputUser;
                setUser();
                return true;
            }
        }
    }

    /**
     * Pushes the logged-in user's id, password, account and version number into the User
     * singleton; does nothing when no user is logged in.
     */
    private void setUser() {
        if (mUserLogined != null) {
            User.getInstance().setUserId(mUserLogined.getUserId());
            User.getInstance().setmPassWord(mUserLogined.getPwd());
            User.getInstance().setmUserName(mUserLogined.getAccount());
            User.getInstance().setVersionCode(mUserLogined.getVersionNum());
        }
    }

    /**
     * @Title: getUserLogined
     * @Description: 获取登陆的用户
     */
    public UserInfo getUserLogined() {
        return mUserLogined;
    }

    /**
     * @param newUserInfo account必须非空，数据库若存在则更新，不存在就添加
     * @return 仅在更新已有用户时返回true
     * @Title: updateInfo
     * @Description: 更新用户基本资料
     */
    public boolean updateInfo(UserInfo newUserInfo) {
        if (newUserInfo != null) {
            synchronized (mLock) {
                // Matched by account, so newUserInfo needs a non-null account to find an existing
                // entry.
                UserInfo tmpUser = mUsers.get(newUserInfo.getAccount());
                if (tmpUser != null) {
                    tmpUser.setAddressDetail(newUserInfo.getAddressDetail());
                    tmpUser.setBirthDay(newUserInfo.getBirthDay());
                    tmpUser.setCityId(newUserInfo.getCityId());
                    tmpUser.setCountyId(newUserInfo.getCountyId());
                    tmpUser.setProvinceId(newUserInfo.getProvinceId());
                    tmpUser.setEmail(newUserInfo.getEmail());
                    tmpUser.setIDCard(newUserInfo.getIDCard());
                    tmpUser.setJob(newUserInfo.getJob());
                    tmpUser.setPhoneNo(newUserInfo.getPhoneNo());
                    tmpUser.setWorkplace(newUserInfo.getWorkplace());
                    tmpUser.setSex(newUserInfo.getSex());
                    tmpUser.setRealName(newUserInfo.getRealName());
                    tmpUser.setRole(newUserInfo.getRole());
                    tmpUser.setVersionNum(newUserInfo.getVersionNum());

                    // The old-men fields are copied, and the old-men table written, only when both
                    // the cached and the new object are UserOldMenInfo; in every other case the
                    // base fields go to DbForUser.
                    if (tmpUser instanceof UserOldMenInfo && newUserInfo instanceof UserOldMenInfo) {
                        UserOldMenInfo userOldMenInfo = (UserOldMenInfo) tmpUser;
                        userOldMenInfo.setBodyState(((UserOldMenInfo) newUserInfo).getBodyState());
                        userOldMenInfo.setHeight(((UserOldMenInfo) newUserInfo).getHeight());
                        userOldMenInfo.setWeight(((UserOldMenInfo) newUserInfo).getWeight());
                        userOldMenInfo.setEatNum(((UserOldMenInfo) newUserInfo).getEatNum());
                        userOldMenInfo.setUsePhoneState(((UserOldMenInfo) newUserInfo).getUsePhoneState());
                        userOldMenInfo.setMedicalHistory(((UserOldMenInfo) newUserInfo).getMedicalHistory());
                        userOldMenInfo.setChineseLang(((UserOldMenInfo) newUserInfo).getChineseLang());
                        userOldMenInfo.setHobby(((UserOldMenInfo) newUserInfo).getHobby());
                        userOldMenInfo.setBloodType(((UserOldMenInfo) newUserInfo).getBloodType());
                        userOldMenInfo.setLiveState(((UserOldMenInfo) newUserInfo).getLiveState());

                        dbForOldMenUser.updateInfo((UserOldMenInfo) newUserInfo);
                    } else {
                        mDbForUser.updateInfo(newUserInfo);
                    }
                    return true;
                }
                // 该用户不存在,就直接添加用户
                else {
                    // Calls loginOrRegister while holding mLock, which works because Java monitors
                    // are reentrant; the new user also becomes the logged-in user, yet this method
                    // still returns false.
                    loginOrRegister(newUserInfo);
                }
            }
        }

        return false;
    }

    /**
     * @param account
     * @param newPasswd 不能为空，为空直接返回false
     * @Title: updatePassWord
     * @Description: 更新密码
     */
    public boolean updatePassWord(String account, String newPasswd) {
        if (account == null || newPasswd == null) {
            return false;
        }
        synchronized (mLock) {
            UserInfo tmpUser = mUsers.get(account);
            if (tmpUser != null) {
                tmpUser.setPwd(newPasswd);
                // Here the cached user's role picks the table: only USER_OLDER goes to the old-men
                // table, any other role to DbForUser.
                if (tmpUser.getRole() == Constant.USER_OLDER) {
                    dbForOldMenUser.updatePasswd(account, newPasswd);
                } else {
                    mDbForUser.updatePasswd(account, newPasswd);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * @param account      为空，直接返回false
     * @param isRemeberPwd
     * @Title: updateIsRemeberPwd
     * @Description: 更新是否记住密码
     */
    public boolean updateIsRemeberPwd(String account, boolean isRemeberPwd) {
        if (account != null) {
            synchronized (mLock) {
                UserInfo tmpUser = mUsers.get(account);
                if (tmpUser != null) {
                    tmpUser.setRemeberPwd(isRemeberPwd);
                    if (tmpUser.getRole() == Constant.USER_OLDER) {
                        dbForOldMenUser.updateIsRemeberPasswd(account, isRemeberPwd);
                    } else {
                        mDbForUser.updateIsRemeberPasswd(account, isRemeberPwd);
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * @param account
     * @Title: delete
     * @Description: 删除用户
     */
    public boolean delete(String account) {
        if (account != null) {
            synchronized (mLock) {
                // Removing first lets the returned value both show the account existed and supply
                // the role that picks the table.
                UserInfo tmpUser = mUsers.remove(account);
                if (tmpUser != null) {
                    if (tmpUser.getRole() == Constant.USER_OLDER) {
                        dbForOldMenUser.deleteUser(account);
                    } else {
                        mDbForUser.deleteUser(account);
                    }
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * @param account
     * @Title: get
     * @Description: 根据account取得用户
     */
    public UserInfo get(String account) {
        if (account == null) {
            return null;
        }
        synchronized (mLock) {
            UserInfo user = mUsers.get(account);
            return user;
        }
    }

    /**
     * 根据userId取得用户
     */
    public UserInfo getForUserId(String userId) {
        if (userId == null) {
            return null;
        }
        synchronized (mLock) {
            UserInfo user = cpUser.get(userId);
            return user;
        }
    }

    /**
     * @Title: getLastLoginUser
     * @Description: 获取最后一次登陆的user（注意，该user不一定是关闭前最后一次登陆的，关闭前的最后一次登陆要从数据库读取）
     */
    public UserInfo getLastLoginUser() {
        // Holds whichever came last in this run: the user chosen by loadAllUser or the latest
        // loginOrRegister.
        return userLastLogined;
    }

    public void exitLogin() {
        // Sets the User singleton's error flag to -1 and forgets the logged-in user;
        // userLastLogined keeps its value.
        User.getInstance().setmErrorFlag(-1);
        mUserLogined = null;
    }

    public boolean isOldMen() {
        return (mUserLogined != null)
                && (mUserLogined.getRole() == Constant.USER_OLDER);
    }

    public List<String> getAllUsersName() {
        List<String> names = new ArrayList<String>();
        // Returns a new list of the account keys in Hashtable iteration order, which is unsorted;
        // the list is empty when no users are loaded.
        if (mUsers != null) {
            Set<String> keys = mUsers.keySet();
            Iterator<String> iterator = keys.iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                names.add(key);
            }
            return names;
        } else {
            return names;
        }
    }

    public List<UserInfo> getAllUerInfo() {
        List<UserInfo> names = new ArrayList<UserInfo>();
        if (mUsers != null) {
            Set<Map.Entry<String, UserInfo>> entrySet = mUsers.entrySet();
            Iterator<Map.Entry<String, UserInfo>> iterator = entrySet
                    .iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, UserInfo> entry = iterator.next();
                names.add(entry.getValue());
            }
        }
        // 根据登陆时间从近到远排序
        Collections.sort(names, new Comparator<UserInfo>() {
            public int compare(UserInfo arg0, UserInfo arg1) {
                return arg0.getLastLoginTime() > arg1.getLastLoginTime() ? -1 : (
                        arg0.getLastLoginTime() == arg1.getLastLoginTime() ? 0 : 1);
            }
        });
        return names;
    }
}
