/*
 * Answers connectivity questions and switches radios through the system ConnectivityManager,
 * WifiManager and settings. Most methods work through mContext, the application instance captured
 * when the class loads. The one-argument isNetworkConnected overload is the only method that uses
 * its Context argument. The other Context overloads skip their work when mContext is null and
 * never read the parameter. The reflective mobile-data toggles log every failure and return
 * normally, so callers get no sign of success.
 */
package com.ralvalia.yfq.IntelligentPension.client.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.util.Log;

import com.ralvalia.yfq.IntelligentPension.client.application.TLApplication;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 检查网络状态类，包括 wifi gprs 状态及开关等
 * 
 */
public class NetworkUtil {
    private static final String TAG = "NetworkDetector";

    /**
     * Taken from TLApplication.getInstance() during class initialisation, so it is null if the
     * class loads before that instance exists. The methods without a Context parameter dereference
     * it without checking.
     */
    private static Context mContext = TLApplication.getInstance();

    private NetworkUtil(){
    }

    public static boolean isIp(String ip) {
        if (ip == null)
            return false;
        String reg2 = "^(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|[1-9])\\.(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)\\." + 
                "(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)\\.(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)$";

        Pattern p = Pattern.compile(reg2);
        Matcher m = p.matcher(ip);

        return m.matches();
    }

    public static boolean isPort(int port) {
        // Accepts 0 through 65535 inclusive.
        return port >= 0 && port < 65536;
    }

    /**
     * Checks the active network first (connected, available and CONNECTED), then falls back to the
     * mobile network and then to Wi-Fi. Any one passing makes the result true.
     */
    public static boolean isNetworkConnected() {
        boolean result = false;
        ConnectivityManager managerForPhysical = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (null != managerForPhysical) {
            NetworkInfo info = managerForPhysical.getActiveNetworkInfo();
            if (info != null && info.isConnected() && info.isAvailable() && info.getState() == NetworkInfo.State.CONNECTED) {
                result = true;
            }

            else {
                NetworkInfo mobile = managerForPhysical.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                if (mobile != null && mobile.isConnected() && mobile.getState() == NetworkInfo.State.CONNECTED) {
                    result = true;
                }

                else {
                    NetworkInfo wifi = managerForPhysical.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    if (wifi != null && wifi.isConnected() && wifi.getState() == NetworkInfo.State.CONNECTED) {
                        result = true;
                    }
                }
            }
        }

        return result;
    }

    /**
     * Starts from true but ends true only when the Wi-Fi info exists, is connected and available,
     * and reports CONNECTED. Every other path clears it.
     */
    public static boolean isWifiConnected() {
        boolean result = true;
        ConnectivityManager managerForWireLess = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo wifi = managerForWireLess.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifi != null && wifi.isConnected() && wifi.isAvailable()) {
            if (wifi.getState() != NetworkInfo.State.CONNECTED) {
                result = false;
            }
        }

        else {
            result = false;
        }
        return result;
    }

    public static boolean isMobileConnected() {
        boolean result = false;
        ConnectivityManager managerForWireLess = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Unlike the Wi-Fi check, a missing manager is not guarded here; mContext must yield a
        // ConnectivityManager.
        NetworkInfo mobile = managerForWireLess.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (mobile != null && mobile.isConnected() && mobile.isAvailable()) {
            if (mobile.getState() == NetworkInfo.State.CONNECTED) {
                result = true;
            }
        }

        else {
            result = false;
        }
        return result;
    }

    /**
     * Reads the private mService field declared on the manager's runtime class, then calls its
     * setMobileDataEnabled(boolean) method reflectively. getDeclaredField looks only at that exact
     * class and not its superclasses, so a missing field lands in the NoSuchFieldException branch.
     * All listed exceptions are logged through TLog and swallowed.
     */
    public static void toggleGprs(boolean enable) {
        ConnectivityManager conMgr = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);

        try {
            final Field iConMgrField = Class.forName(conMgr.getClass().getName()).getDeclaredField("mService");
            iConMgrField.setAccessible(true);
            final Object iConMgr = iConMgrField.get(conMgr);

            final Class<?> iConMgrClass = Class.forName(iConMgr.getClass().getName());
            final Method setMobileDataEnabledMethod = iConMgrClass.getDeclaredMethod("setMobileDataEnabled", Boolean.TYPE);

            setMobileDataEnabledMethod.setAccessible(true);
            setMobileDataEnabledMethod.invoke(iConMgr, enable);
        }

        catch (ClassNotFoundException e) {
            TLog.e(TAG, "ClassNotFoundException - 打开GPRS异常:" + e.getMessage());
        }

        catch (NoSuchFieldException e) {
            TLog.e(TAG, "NoSuchFieldException - 打开GPRS异常:" + e.getMessage());
        }

        catch (SecurityException e) {
            TLog.e(TAG, "SecurityException - 打开GPRS异常:" + e.getMessage());
        }

        catch (NoSuchMethodException e) {
            TLog.e(TAG, "NoSuchMethodException - 打开GPRS异常:" + e.getMessage());
        }

        catch (IllegalArgumentException e) {
            TLog.e(TAG, "IllegalArgumentException - 打开GPRS异常:" + e.getMessage());
        }

        catch (IllegalAccessException e) {
            TLog.e(TAG, "IllegalAccessException - 打开GPRS异常:" + e.getMessage());
        }

        catch (InvocationTargetException e) {
            TLog.e(TAG, "InvocationTargetException - 打开GPRS异常:" + e.getMessage());
        }
    }

    public static boolean toggleWiFi(boolean enabled) {
        WifiManager wm = (WifiManager)mContext.getSystemService(Context.WIFI_SERVICE);
        // Returns WifiManager.setWifiEnabled's own result: true when the request was accepted.
        return wm.setWifiEnabled(enabled);
    }

    /**
     * Returns false on every call; only the Context overload reads the system setting.
     */
    public static boolean isAirplaneModeOn() {
        return false;
    }

    /**
     * Same cascade as the parameterless version, but it queries the supplied context, returns
     * false for a null context, and does not require isAvailable on the active network.
     */
    public static boolean isNetworkConnected(Context context) {
        boolean result = false;

        if (null != context) {
            ConnectivityManager managerForPhysical = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

            if (null != managerForPhysical) {
                NetworkInfo info = managerForPhysical.getActiveNetworkInfo();

                if (info != null && info.isConnected() && info.getState() == NetworkInfo.State.CONNECTED) {
                    result = true;
                }

                else {
                    NetworkInfo mobile = managerForPhysical.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

                    if (mobile != null && mobile.isConnected() && mobile.getState() == NetworkInfo.State.CONNECTED) {
                        result = true;
                    }

                    else {
                        NetworkInfo wifi = managerForPhysical.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                        if (wifi != null && wifi.isConnected() && wifi.getState() == NetworkInfo.State.CONNECTED) {
                            result = true;
                        }
                    }
                }
            }
        }

        return result;
    }

    /**
     * Queries through mContext; the context parameter is not read. Unlike the parameterless
     * version, availability is not required.
     */
    public static boolean isWifiConnected(Context context) {
        boolean result = false;

        if (null != mContext) {
            ConnectivityManager managerForWireLess = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifi = managerForWireLess.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (wifi != null && wifi.isConnected() && wifi.getState() == NetworkInfo.State.CONNECTED) {
                result = true;
            }
        }

        return result;
    }

    /**
     * Queries through mContext, not the parameter. Needs mobile info that is connected with state
     * CONNECTED, without an availability check.
     */
    public static boolean isMobileConnected(Context context) {
        boolean result = false;

        if (null != mContext) {
            ConnectivityManager managerForWireLess = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo mobile = managerForWireLess.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (mobile != null && mobile.isConnected()) {
                if (mobile.getState() == NetworkInfo.State.CONNECTED) {
                    result = true;
                }
            }
        }

        return result;
    }

    /**
     * Same reflective call as the parameterless toggle, but it logs through android.util.Log and
     * does nothing when mContext is null.
     */
    public static void toggleGprs(Context context, boolean enable) {
        if (null != mContext) {
            ConnectivityManager conMgr = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            try {
                final Field iConMgrField = Class.forName(conMgr.getClass().getName()).getDeclaredField("mService");
                iConMgrField.setAccessible(true);
                final Object iConMgr = iConMgrField.get(conMgr);
                final Class<?> iConMgrClass = Class.forName(iConMgr.getClass().getName());
                final Method setMobileDataEnabledMethod = iConMgrClass.getDeclaredMethod("setMobileDataEnabled", Boolean.TYPE);

                setMobileDataEnabledMethod.setAccessible(true);
                setMobileDataEnabledMethod.invoke(iConMgr, enable);
            }

            catch (ClassNotFoundException e) {
                Log.e(TAG, "ClassNotFoundException - 打开GPRS异常:" + e.getMessage());
            }

            catch (NoSuchFieldException e) {
                Log.e(TAG, "NoSuchFieldException - 打开GPRS异常:" + e.getMessage());
            }

            catch (SecurityException e) {
                Log.e(TAG, "SecurityException - 打开GPRS异常:" + e.getMessage());
            }

            catch (NoSuchMethodException e) {
                Log.e(TAG, "NoSuchMethodException - 打开GPRS异常:" + e.getMessage());
            }

            catch (IllegalArgumentException e) {
                Log.e(TAG, "IllegalArgumentException - 打开GPRS异常:" + e.getMessage());
            }

            catch (IllegalAccessException e) {
                Log.e(TAG, "IllegalAccessException - 打开GPRS异常:" + e.getMessage());
            }

            catch (InvocationTargetException e) {
                Log.e(TAG, "InvocationTargetException - 打开GPRS异常:" + e.getMessage());
            }
        }
    }

    /**
     * Reports false without touching Wi-Fi when mContext is null.
     */
    public static boolean toggleWiFi(Context context, boolean enabled) {
        boolean result = false;

        if (null != mContext) {
            WifiManager wm = (WifiManager)mContext.getSystemService(Context.WIFI_SERVICE);
            result = wm.setWifiEnabled(enabled);
        }

        return result;
    }

    public static boolean isAirplaneModeOn(Context context) {
        boolean result = false;

        if (null != mContext) {
            // Reads the AIRPLANE_MODE_ON system setting with a default of 0 when it is absent;
            // only a stored 1 counts as on.
            result = Settings.System.getInt(mContext.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) == 1;
        }

        return result;
    }
}
