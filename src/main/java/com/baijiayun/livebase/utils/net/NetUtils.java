/*
 * Maps the device's active network, read from ConnectivityManager, to a value callers can show or
 * branch on: a label string, a small status code, or the raw platform type constant. The three
 * static methods are independent; each asks the system service again on every call and keeps no
 * state.
 */
package com.baijiayun.livebase.utils.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetUtils {

    /**
     * Returns "WI-FI" for Wi-Fi, an empty string for any transport that is neither Wi-Fi nor
     * mobile, and "Unknown" when the connectivity or telephony service or the active network is
     * missing. For mobile it returns "4G", "3G" or "2G" for the listed subtypes; an unlisted
     * subtype keeps "Unknown".
     */
    public static String getAPNType(Context context) {
        ConnectivityManager connManger = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connManger == null)
            return "Unknown";
        String type = "Unknown";
        NetworkInfo networkInfo = connManger.getActiveNetworkInfo();
        if (networkInfo == null) {
            return "Unknown";
        }
        int nType = networkInfo.getType();
        if (nType == ConnectivityManager.TYPE_WIFI) {
            type = "WI-FI";
        } else if (nType == ConnectivityManager.TYPE_MOBILE) {
            int nSubType = networkInfo.getSubtype();
            TelephonyManager mTelephony = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (mTelephony == null)
                return "Unknown";

            // Each generation branch also requires that the phone is not roaming, so a roaming LTE
            // connection falls through all three branches and returns "Unknown".
            if ((nSubType == TelephonyManager.NETWORK_TYPE_LTE || nSubType == 19)
                    && !mTelephony.isNetworkRoaming()) {
                type = "4G";
            } else if ((nSubType == TelephonyManager.NETWORK_TYPE_UMTS
                    || nSubType == TelephonyManager.NETWORK_TYPE_EVDO_0
                    || nSubType == TelephonyManager.NETWORK_TYPE_HSDPA)
                    && !mTelephony.isNetworkRoaming()) {
                type = "3G";
            } else if ((nSubType == TelephonyManager.NETWORK_TYPE_GPRS
                    || nSubType == TelephonyManager.NETWORK_TYPE_EDGE || nSubType == TelephonyManager.NETWORK_TYPE_CDMA)
                    && !mTelephony.isNetworkRoaming()) {
                type = "2G";
            }
        } else {
            type = "";
        }
        return type;
    }

    /**
     * Codes: -1 for a null context or an unlisted transport, 0 for no service or no active
     * network, 1 for a network that is not yet connected, 2 Ethernet, 3 Wi-Fi, 4 mobile.
     */
    public static int getNetworkType(Context context) {
        if (context==null){
            return -1;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager==null){
            return 0;
        }
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo==null){
            return 0;
        }
        // Connection state is checked before type, so a Wi-Fi network that is still connecting
        // yields 1, not 3.
        if (!activeNetworkInfo.isConnected()){
            return 1;
        }if (activeNetworkInfo.getType()==ConnectivityManager.TYPE_ETHERNET){
            return 2;
        }else if (activeNetworkInfo.getType()==ConnectivityManager.TYPE_WIFI){
            return 3;
        }else if (activeNetworkInfo.getType()==ConnectivityManager.TYPE_MOBILE){
            return 4;
        }
        return -1;
    }

    /**
     * Returns the active network's ConnectivityManager TYPE_ constant, or -1 when there is none;
     * unlike getNetworkType there is no null check, so a null context throws.
     */
    public static int getSpecificNet(Context context){
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(connectivityManager==null){
            return -1;
        }
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if(info==null){
            return -1;
        }
        return info.getType();
    }
}
