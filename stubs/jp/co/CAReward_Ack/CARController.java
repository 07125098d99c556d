// Stand-in for the CA Reward ad SDK: it keeps the settings the game sets and logs the launch that
// the real SDK would report to its server.
package jp.co.CAReward_Ack;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class CARController {
    public static String appkey;
    public static String cid;
    public static String pid;
    public static boolean mcwait;
    public static int nor;
    public static String cpi;

    public static void notifyAppLaunch(Context context, Intent intent) {
        Log.i("CARController", "app launch: appkey=" + appkey + " cid=" + cid + " pid=" + pid
                + " cpi=" + cpi + " nor=" + nor + " mcwait=" + mcwait + " uri=" + intent.getData());
    }
}
