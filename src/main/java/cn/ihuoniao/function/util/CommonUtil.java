/*
 * Helpers that hand a phone number to system apps.
 */
package cn.ihuoniao.function.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class CommonUtil {

    public static void callTelPhone(Activity activity, String phone) {
        // ACTION_DIAL only opens the dialer with the number filled in; it does not place the call.
        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }

    public static void sendMsg(Activity activity, String phone) {
        // SENDTO with an smsto: URI opens a messaging app addressed to the number.
        activity.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone)));
    }
}
