package cn.dratenor.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.*;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import cn.dratenor.ui.home.HomeAFragment;
import cn.dratenor.ui.widget.*;
import cn.ihuoniao.business.API;
import cn.ihuoniao.function.util.*;
import cn.ihuoniao.nativeui.city.CitySelectActivity;
import cn.ihuoniao.nativeui.common.event.*;
import cn.ihuoniao.nativeui.realm.*;
import cn.ihuoniao.nativeui.scan.CaptureActivity;
import cn.ihuoniao.nativeui.server.resp.*;
import cn.ihuoniao.uiplatform.webview.BridgeWebView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.tencent.smtt.sdk.CookieManager;

import java.io.File;
import java.time.Duration;
import java.util.*;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import site.SiteServer;

import static cn.dratenor.platform.R.id.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    private static final String SITE = "http://localhost:8790/";
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @BeforeClass
    public static void startSite() throws Exception {
        SiteServer.start(8790);
    }

    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    private void launch(String cityId, String domain, String name) {
        RuntimeEnvironment.getApplication().getSharedPreferences("site_city", 0).edit()
                .putString("id", cityId).putString("domain", domain).putString("name", name).commit();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    private <V extends View> V view(int id) {
        return activity.findViewById(id);
    }

    private WebView webView() {
        return (WebView) ((BridgeWebView) view(home_webView)).getView();
    }

    private ShadowWebView web() {
        return shadowOf(webView());
    }

    private Intent next() {
        return shadowOf(activity).getNextStartedActivity();
    }

    private String nextUrl() {
        return next().getStringExtra("url");
    }

    private String call(String name, String data) {
        ((BridgeWebView) view(home_webView)).callHandler(name, data, "7");
        shadowOf(Looper.getMainLooper()).idle();
        return web().getLastEvaluatedJavascript();
    }

    private static <V extends View> V content(Activity activity) {
        return (V) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void cityChoiceSavesShowsAndLoadsThePickedCity() throws Exception {
        launch("", "", "");
        assertEquals(API.getInstance().getAppHomeUrl(), web().getLastLoadedUrl());
        ListView cityLV = content(Robolectric.buildActivity(CitySelectActivity.class, next()).setup().get());
        waitFor(() -> cityLV.getCount() == 2);
        shadowOf(cityLV).performItemClick(0);
        assertEquals("北京", ((TextView) view(tv_site_city)).getText().toString());
        assertEquals("1", SiteCityUtils.getAppCityId(activity));
        assertEquals(API.getInstance().getAppHomeSiteUrl() + "bj", web().getLastLoadedUrl());
        EventBus.getDefault().post(new EventOnSelectCity(false, new Gson().fromJson("{cityid:'1',name:'别名'}", SiteCityResp.class)));
        assertEquals("北京", ((TextView) view(tv_site_city)).getText().toString());
    }

    @Test
    public void unknownSavedDomainResetsCityAndOpensChoice() throws Exception {
        launch("9", "gone", "旧城");
        waitFor(() -> SiteCityUtils.getAppCityName(activity).isEmpty());
        assertEquals(CitySelectActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void bannerModulesAndHeadlinesShowTheCityAndOpenTheirUrls() throws Exception {
        launch("1", "bj", "北京");
        AutoBannerLayout banner = view(layout_adv);
        FuncModuleLayout modules = view(layout_func);
        CityTopLayout cityTop = view(view_city_top);
        waitFor(() -> modules.getChildCount() == 3 && banner.getChildCount() == 2 && ((ImageView) banner.getChildAt(1)).getDrawable() != null);
        int shown = banner.getDisplayedChild();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        banner.getCurrentView().performClick();
        assertEquals(SITE + "adv/bj-" + (2 - shown) + ".html", nextUrl());
        modules.getChildAt(1).performClick();
        assertEquals(SITE + "house.html", nextUrl());
        controller.windowFocusChanged(true);
        waitFor(() -> cityTop.getChildCount() == 2);
        cityTop.getCurrentView().performClick();
        assertEquals(SITE + "news/bj-1.html", nextUrl());
        List<FuncResp> list = Arrays.asList(new Gson().fromJson("[{code:'job',url:'j'}]", FuncResp[].class));
        HomeAFragment home = (HomeAFragment) activity.getSupportFragmentManager().getFragments().get(0);
        assertEquals("j", home.getSatisfiedFuncUrl(list, "job") + home.getSatisfiedFuncUrl(list, "x"));
    }

    @Test
    public void cachedAdsShowAndCityWithoutAdsHidesBanner() throws Exception {
        RealmUtils.replace(HomeAdv.class, Collections.singletonList(new HomeAdv(SITE + "img/blue.png", SITE + "a.html")));
        launch("3", "", "无广告");
        waitFor(() -> view(layout_adv).getVisibility() == View.GONE);
        assertEquals(1, ((ViewGroup) view(layout_adv)).getChildCount());
    }

    @Test
    public void homePageRoutesLinksFollowsProgressReloadsAndKeepsTheLogin() {
        AccountUtils.setHNUserInfo(JSON.parseObject("{userid:42}"));
        launch("1", "bj", "北京");
        assertTrue(CookieManager.getInstance().getCookie(SITE).contains("userid=42"));
        assertFalse(web().getWebViewClient().shouldOverrideUrlLoading(webView(), SITE + "appindex.html?domain=sh"));
        assertTrue(web().getWebViewClient().shouldOverrideUrlLoading(webView(), SITE + "job.html"));
        assertEquals(SITE + "job.html", nextUrl());
        assertTrue(web().getWebViewClient().shouldOverrideUrlLoading(webView(), "tel:10086"));
        assertEquals("tel:10086", next().getDataString());
        web().getWebChromeClient().onProgressChanged(webView(), 40);
        assertEquals(40, ((ProgressBar) view(home_progress_load)).getProgress());
        EventBus.getDefault().post(new EventOnForcePageReload());
        assertEquals(1, web().getReloadInvocations());
        call("appLogout", "{}");
        assertNull(CookieManager.getInstance().getCookie(SITE));
    }

    @Test
    public void networkLossShowsErrorImageAndItsTapReloads() {
        launch("1", "bj", "北京");
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, view(home_webView).getVisibility());
        webView().loadUrl("about:blank");
        view(home_iv_network_error).performClick();
        assertEquals(API.getInstance().getAppHomeSiteUrl() + "bj", web().getLastLoadedUrl());
    }

    @Test
    public void pageCallsReachTheirHandlersAndGetAnswers() throws Exception {
        launch("1", "bj", "北京");
        assertTrue(call("getAppInfo", "{}").matches("hnBridge.back\\(7,.*1\\.0.*android.*"));
        call("setPushStatus", "{status:false}");
        assertTrue(call("getPushStatus", "{}").contains("info\\\":false"));
        File cached = new File(activity.getCacheDir(), "page.tmp");
        assertTrue(cached.createNewFile());
        call("clearCache", "{}");
        assertFalse(cached.exists());
        assertTrue(call("alipay", "{}").contains("unpaid"));
        call("qr_scan", "{}");
        shadowOf(activity).receiveResult(next(), Activity.RESULT_OK, new Intent().putExtra("result", SITE + "x.html"));
        assertTrue(web().getLastEvaluatedJavascript().contains("x.html"));
        assertNull(next());
    }

    @Test
    public void headerScanAsksCameraThenDecodesQrAndOpensPage() throws Exception {
        launch("1", "bj", "北京");
        view(iv_scan).performClick();
        assertNotNull(shadowOf(activity).getLastRequestedPermission());
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        view(iv_scan).performClick();
        Intent captureIntent = next();
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, captureIntent).setup().get();
        BitMatrix matrix = new QRCodeWriter().encode(SITE + "qr.html", BarcodeFormat.QR_CODE, 99, 99);
        Bitmap picture = Bitmap.createBitmap(99, 99, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 99 * 99; i++) {
            picture.setPixel(i % 99, i / 99, matrix.get(i % 99, i / 99) ? Color.BLACK : Color.WHITE);
        }
        shadowOf(capture).receiveResult(shadowOf(capture).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("data", picture));
        shadowOf(activity).receiveResult(captureIntent, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
        assertEquals(SITE + "qr.html", nextUrl());
    }

    @Test
    public void searchOpensResultPageAndEmptyKeywordNothing() {
        launch("1", "bj", "北京");
        view(iv_search).performClick();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, next()).setup().get();
        EditText keywordET = content(search);
        keywordET.onEditorAction(0);
        assertNull(shadowOf(search).getNextStartedActivity());
        keywordET.setText("房子");
        keywordET.onEditorAction(0);
        LoadActivity load = Robolectric.buildActivity(LoadActivity.class, shadowOf(search).getNextStartedActivity()).setup().get();
        assertEquals(SITE + "search.html?keywords=%E6%88%BF%E5%AD%90", shadowOf((WebView) ((BridgeWebView) content(load)).getView()).getLastLoadedUrl());
    }
}
