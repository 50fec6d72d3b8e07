package com.example.Theta.NFC.nfcmethod;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;

/**
 * <pre>
 *     desc  : 震动帮助类
 * </pre>
 */

public class VibrateUtil {

    /**
     * 震动milliseconds毫秒
     * 在需要的位置调用!!!
     * 注意 <uses-permission android:name="android.permission.VIBRATE" />
     * 若要立即停止震动，则调用vibrateCancel() 方法
     */
    public static void vibrate(Activity activity, long milliseconds)
    {
        // Requires the VIBRATE permission. A new call replaces any vibration already running.
        Vibrator vib = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        vib.vibrate(milliseconds);
    }

    /**
     * 按照指定的模式去震动
     * 若要立即停止震动，则调用vibrateCancel() 方法
     * @param pattern　震动模式{等待多长时间(毫秒)，持续震动多长时间(毫秒)}
     * @param i　重复开始的下标(-1 不重复)
     */

    public static void vibrate(Activity activity, long[] pattern, int i)
    {
        Vibrator vib = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // The pattern alternates wait and vibrate durations, starting with a wait. Index i is
        // where repeating restarts until cancel; -1 plays once.
        vib.vibrate(pattern, i);
    }


    /**
     * 停止震动
     * 此方法会将vibrator.vibrate(pattern, i)震动给停下来
     */
    public static void vibrateCancel(Activity activity)
    {
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // Stops whichever vibration is running, one-shot or pattern.
        vibrator.cancel();
    }


}
