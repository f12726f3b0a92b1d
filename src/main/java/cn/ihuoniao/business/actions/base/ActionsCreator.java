/*
 * Registers named JavaScript-bridge handlers on a BridgeWebView. Most handlers go through
 * register, which parses the page's JSON payload, runs a function returning a reply string, and
 * hands it to the bridge callback. Replies come from ok or fail as JSON with state 100 or 101 and
 * an info field. Third-party keys are collected through fluent setters and must be set before
 * init_umeng passes the map on. The qr_scan and checkAppUpdate handlers answer later: one through
 * a callback stored by the caller, the other after an asynchronous request.
 */
package cn.ihuoniao.business.actions.base;

import android.app.Activity;
import android.content.*;
import android.content.pm.*;
import android.location.*;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import cn.dratenor.ui.*;
import cn.ihuoniao.function.listener.StatusListener;
import cn.ihuoniao.function.util.*;
import cn.ihuoniao.nativeui.city.CitySelectActivity;
import cn.ihuoniao.nativeui.common.callback.HNCallback;
import cn.ihuoniao.nativeui.common.error.HNError;
import cn.ihuoniao.nativeui.common.event.EventOnForcePageReload;
import cn.ihuoniao.nativeui.scan.CaptureActivity;
import cn.ihuoniao.nativeui.server.client.HNClientFactory;
import cn.ihuoniao.uiplatform.webview.*;

import com.alibaba.fastjson.*;
import com.google.gson.JsonObject;
import com.umeng.socialize.UMShareAPI;

import java.io.File;
import java.util.*;
import java.util.function.*;

import org.greenrobot.eventbus.EventBus;

import payment.PaymentService;

public class ActionsCreator {

    private static final int SCAN_REQUEST_CODE = 997;

    private final Activity activity;
    private final BridgeWebView webView;
    private final StatusListener statusListener;
    private final Map<String, String> keys = new HashMap<>();
    /**
     * Only stored by updateBadgeValue; nothing in this class reads it.
     */
    private int badgeValue;

    public ActionsCreator(Activity activity, BridgeWebView webView, StatusListener statusListener) {
        this.activity = activity;
        this.webView = webView;
        this.statusListener = statusListener;
    }

    /**
     * Each fluent setter writes one fixed key into keys and returns this so calls can be chained.
     */
    public ActionsCreator withQQAppId(String appId) {
        keys.put("qq", appId);
        return this;
    }

    public ActionsCreator withQQAppKey(String appKey) {
        keys.put("qqKey", appKey);
        return this;
    }

    public ActionsCreator withWechatAppId(String appId) {
        keys.put("wechat", appId);
        return this;
    }

    public ActionsCreator withWechatSecret(String secret) {
        keys.put("wechatKey", secret);
        return this;
    }

    public ActionsCreator withWeiboAkey(String akey) {
        keys.put("weibo", akey);
        return this;
    }

    public ActionsCreator withWeiboSkey(String skey) {
        keys.put("weiboKey", skey);
        return this;
    }

    /**
     * Passes whatever keys have been collected so far, so all with* calls must come first.
     */
    public void init_umeng() {
        UMShareAPI.get(activity).setKeys(keys);
    }

    public void register_getAppInfo() {
        register("getAppInfo", json -> ok(new JSONObject().fluentPut("version", packageInfo().versionName)
                .fluentPut("code", packageInfo().versionCode).fluentPut("platform", "android")));
    }

    public void register_updateBadgeValue() {
        // The assignment stores and echoes the value in one step; a missing "value" gives 0.
        register("updateBadgeValue", json -> ok(badgeValue = json.getIntValue("value")));
    }

    public void register_getPushStatus() {
        // Defaults to true when the preference has never been written.
        register("getPushStatus", json -> ok(preferences().getBoolean("push", true)));
    }

    public void register_setPushStatus() {
        register("setPushStatus", json -> {
            // apply writes to disk asynchronously, but the in-memory value updates at once, so the
            // read below already returns the new status.
            preferences().edit().putBoolean("push", json.getBooleanValue("status")).apply();
            return ok(preferences().getBoolean("push", true));
        });
    }

    public void register_getCacheSize() {
        // Measures the activity's cache directory recursively without deleting anything.
        register("getCacheSize", json -> ok(cacheSize(activity.getCacheDir(), false)));
    }

    public void register_clearCache() {
        register("clearCache", json -> {
            // Deletes files first, then clears the web view cache, then measures again. The reply
            // therefore reports the bytes left after clearing.
            cacheSize(activity.getCacheDir(), true);
            webView.clearCache(true);
            return ok(cacheSize(activity.getCacheDir(), false));
        });
    }

    public void register_appLogout() {
        register("appLogout", json -> {
            AccountUtils.setHNUserInfo(null);
            CookieUtils.clearCookie();
            return ok("logout");
        });
    }

    public void register_appLoginFinish() {
        register("appLoginFinish", json -> {
            // User info must be stored before syncCookie, because syncCookie reads its entries
            // from AccountUtils.
            AccountUtils.setHNUserInfo(json);
            CookieUtils.syncCookie(activity);
            return ok(json);
        });
    }

    public void register_umengShare() {
        // This handler and the login, pay and mini-program handlers wrap the call's return value
        // with fail, so the page gets state 101 with that value as info.
        register("umengShare", json -> fail(UMShareAPI.get(activity).share(json.getString("url"))));
    }

    public void register_qqLogin() {
        register("qqLogin", json -> fail(UMShareAPI.get(activity).login("qq")));
    }

    public void register_wechatLogin() {
        register("wechatLogin", json -> fail(UMShareAPI.get(activity).login("wechat")));
    }

    public void register_weiboLogin() {
        register("weiboLogin", json -> fail(UMShareAPI.get(activity).login("weibo")));
    }

    public void register_aliLogin() {
        register("aliLogin", json -> fail(UMShareAPI.get(activity).login("alipay")));
    }

    public void register_alipay() {
        register("alipay", json -> fail(PaymentService.pay("alipay", json.getString("order"))));
    }

    public void register_wechatPay() {
        register("wechatPay", json -> fail(PaymentService.pay("wechat", json.getString("order"))));
    }

    public void register_qr_scan(Consumer<CallBackFunction> listener) {
        webView.registerHandler("qr_scan", (data, function) -> {
            // The bridge callback is handed to the caller first; the scan result arrives later in
            // onActivityResult under SCAN_REQUEST_CODE, and the page is answered through that
            // stored callback.
            listener.accept(function);
            activity.startActivityForResult(new Intent(activity, CaptureActivity.class), SCAN_REQUEST_CODE);
        });
    }

    public void register_getGeocoder() {
        register("getGeocoder", json -> {
            Location location = ((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).getLastKnownLocation(LocationManager.GPS_PROVIDER);
            // Uses only the GPS provider's last known fix, which can be null before any fix; the
            // reply is then fail("no location").
            return location == null ? fail("no location") : ok(new JSONObject().fluentPut("lat", location.getLatitude()).fluentPut("lng", location.getLongitude()));
        });
    }

    public void register_pageReload() {
        register("pageReload", json -> {
            EventBus.getDefault().post(new EventOnForcePageReload());
            return ok("reload");
        });
    }

    public void register_createLive() {
        // This and the next three handlers share openPage, which needs a non-empty "url" field.
        register("createLive", this::openPage);
    }

    public void register_invokePrivateChat() {
        register("invokePrivateChat", this::openPage);
    }

    public void register_postTieBa() {
        register("postTieBa", this::openPage);
    }

    public void register_invokePostDateDynamic() {
        register("invokePostDateDynamic", this::openPage);
    }

    public void register_checkAppUpdate() {
        webView.registerHandler("checkAppUpdate", (data, function) -> {
            statusListener.start();
            // statusListener.start and end bracket the request, and both callbacks call end so the
            // indicator is always closed.
            new HNClientFactory().getNewestVersion(new HNCallback<JsonObject, HNError>() {
                @Override
                public void onSuccess(JsonObject json) {
                    statusListener.end();
                    JsonObject info = json.getAsJsonObject("info");
                    // update is true when the server's code is higher than the installed
                    // versionCode; for example, server 12 against installed 11 gives true.
                    function.onCallBack(ok(new JSONObject().fluentPut("version", info.get("version").getAsString())
                            .fluentPut("update", info.get("code").getAsInt() > packageInfo().versionCode)));
                }

                @Override
                public void onFail(HNError hnError) {
                    statusListener.end();
                    function.onCallBack(fail(hnError.msg()));
                }
            });
        });
    }

    public void register_skipAppMap() {
        // Builds a geo: URI from the raw lat and lng strings; missing fields become the text
        // "null" in the URI.
        register("skipAppMap", json -> start(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + json.getString("lat") + "," + json.getString("lng")))));
    }

    public void register_back() {
        register("back", json -> {
            // With no web history left the activity finishes; otherwise the web view goes back one
            // page.
            if (!webView.canGoBack()) {
                activity.finish();
                return ok("finish");
            }
            webView.goBack();
            return ok("back");
        });
    }

    public void register_invokeRecord() {
        register("invokeRecord", json -> start(new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION)));
    }

    public void register_invokeVideo() {
        register("invokeVideo", json -> start(new Intent(MediaStore.ACTION_VIDEO_CAPTURE)));
    }

    public void register_invokeCity() {
        register("invokeCity", json -> {
            CitySelectActivity.open(activity, false);
            return ok("city");
        });
    }

    public void register_invokeHomepage() {
        // CLEAR_TOP with SINGLE_TOP brings an existing MainActivity forward and removes activities
        // above it instead of creating a new one.
        register("invokeHomepage", json -> start(new Intent(activity, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)));
    }

    public void register_wechatMini() {
        register("wechatMini", json -> fail(PaymentService.launchMiniProgram(json.getString("id"))));
    }

    private void register(String name, Function<JSONObject, String> handler) {
        // The data string is parsed on each call, and the handler's return string is sent straight
        // back as the bridge reply.
        webView.registerHandler(name, (data, function) -> function.onCallBack(handler.apply(JSON.parseObject(data))));
    }

    private String openPage(JSONObject json) {
        String url = json.getString("url");
        // Empty or null URLs are rejected before any activity starts.
        if (TextUtils.isEmpty(url)) {
            return fail("no url");
        }
        LoadActivity.open(activity, url);
        return ok(url);
    }

    private String start(Intent intent) {
        activity.startActivity(intent);
        // The reply echoes the launched intent as a URI string.
        return ok(intent.toUri(0));
    }

    private SharedPreferences preferences() {
        return activity.getSharedPreferences("app_settings", Context.MODE_PRIVATE);
    }

    /**
     * NameNotFoundException is rethrown unchecked, so callers need no try block.
     */
    private PackageInfo packageInfo() {
        try {
            return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Adds a file's length, or for a directory the recursive total of its children. With isClear,
     * each child is deleted after it is counted; children are emptied first, so subdirectories can
     * be removed. The root itself is never deleted. For example, a directory holding 10-byte and
     * 20-byte files returns 30.
     */
    private static long cacheSize(File file, boolean isClear) {
        long size = file.isFile() ? file.length() : 0;
        for (File child : file.isDirectory() ? file.listFiles() : new File[0]) {
            size += cacheSize(child, isClear);
            if (isClear) {
                child.delete();
            }
        }
        return size;
    }

    /**
     * ok gives state 100 and fail gives state 101; both put the payload under "info".
     */
    private static String ok(Object info) {
        return new JSONObject().fluentPut("state", 100).fluentPut("info", info).toJSONString();
    }

    private static String fail(Object info) {
        return new JSONObject().fluentPut("state", 101).fluentPut("info", info).toJSONString();
    }
}
