/*
 * Watches connectivity broadcasts. When there is no active connected network, it unregisters
 * itself and posts an EventOnDisconnectNetwork on the default EventBus, so each started receiver
 * reports a disconnect at most once.
 */
package cn.dratenor.receiver;

import android.app.Activity;
import android.content.*;
import android.net.*;

import cn.ihuoniao.nativeui.common.event.EventOnDisconnectNetwork;

import org.greenrobot.eventbus.EventBus;

public class NetworkReceiver extends BroadcastReceiver {

    public static void start(Activity activity) {
        // Registered on the application context rather than the activity, so the registration is
        // not tied to the activity's lifetime.
        activity.getApplicationContext().registerReceiver(new NetworkReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // A null active network means no network at all, which counts as disconnected just like a
        // present but unconnected one.
        if (info == null || !info.isConnected()) {
            context.unregisterReceiver(this);
            EventBus.getDefault().post(new EventOnDisconnectNetwork());
        }
    }
}
