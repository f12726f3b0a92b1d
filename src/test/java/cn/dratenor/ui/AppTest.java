package cn.dratenor.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.*;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.*;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.*;

import cn.dratenor.platform.R;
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

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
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
import org.robolectric.shadows.*;

import site.SiteServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    private static final String SITE = "http://localhost:8790/";
    private static boolean serverStarted;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @BeforeClass
    public static void startSite() throws Exception {
        if (!serverStarted) {
            SiteServer.start(8790);
            serverStarted = true;
        }
    }

    @Before
    public void clearCache() {
        RealmUtils.getInstance().delete(HomeAdv.class);
        RealmUtils.getInstance().delete(HomeFunc.class);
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

    private BridgeWebView bridge() {
        return activity.findViewById(R.id.home_webView);
    }

    private ShadowWebView web() {
        return shadowOf((WebView) bridge().getView());
    }

    private Intent next() {
        return shadowOf(activity).getNextStartedActivity();
    }

    private String call(String name, String data) {
        bridge().callHandler(name, data, "7");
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
    public void withoutCityTheChoiceOpensAndThePickIsSavedShownAndLoaded() throws Exception {
        launch("", "", "");
        assertEquals(API.getInstance().getAppHomeUrl(), web().getLastLoadedUrl());
        CitySelectActivity select = Robolectric.buildActivity(CitySelectActivity.class, next()).setup().get();
        ListView cityLV = content(select);
        waitFor(() -> cityLV.getCount() == 2);
        shadowOf(cityLV).performItemClick(0);
        assertTrue(select.isFinishing());
        TextView cityTV = activity.findViewById(R.id.tv_site_city);
        assertEquals("北京", cityTV.getText().toString());
        assertEquals("1", SiteCityUtils.getAppCityId(activity));
        assertEquals(API.getInstance().getAppHomeSiteUrl() + "bj", web().getLastLoadedUrl());

        SiteCityResp sameCity = new Gson().fromJson("{cityid:'1',name:'别名',domain:'x'}", SiteCityResp.class);
        EventBus.getDefault().post(new EventOnSelectCity(false, sameCity));
        assertEquals("北京", cityTV.getText().toString());
        assertEquals("bj", SiteCityUtils.getAppCityDomain(activity));
    }

    @Test
    public void unknownSavedDomainResetsCityAndOpensChoice() throws Exception {
        launch("9", "gone", "旧城");
        waitFor(() -> SiteCityUtils.getAppCityName(activity).isEmpty());
        assertEquals(CitySelectActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void bannerShowsCityAdsSlidesAndOpensLink() throws Exception {
        launch("1", "bj", "北京");
        AutoBannerLayout banner = activity.findViewById(R.id.layout_adv);
        waitFor(() -> banner.getChildCount() == 2 && ((ImageView) banner.getChildAt(1)).getDrawable() != null);
        assertEquals(2, RealmUtils.getInstance().where(HomeAdv.class).findAll().size());
        int shown = banner.getDisplayedChild();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1 - shown, banner.getDisplayedChild());
        banner.getCurrentView().performClick();
        assertEquals(SITE + "adv/bj-" + (2 - shown) + ".html", next().getStringExtra("url"));
    }

    @Test
    public void cachedAdsShowAndCityWithoutAdsHidesBanner() throws Exception {
        RealmUtils.replace(HomeAdv.class, Collections.singletonList(new HomeAdv(SITE + "img/blue.png", SITE + "cached.html")));
        launch("3", "", "无广告");
        AutoBannerLayout banner = activity.findViewById(R.id.layout_adv);
        waitFor(() -> banner.getVisibility() == View.GONE);
        assertEquals(1, banner.getChildCount());
    }

    @Test
    public void modulesAndHeadlinesShowAndOpenTheirUrls() throws Exception {
        launch("1", "bj", "北京");
        FuncModuleLayout modules = activity.findViewById(R.id.layout_func);
        CityTopLayout cityTop = activity.findViewById(R.id.view_city_top);
        waitFor(() -> modules.getChildCount() == 3);
        modules.getChildAt(1).performClick();
        assertEquals(SITE + "house.html", next().getStringExtra("url"));
        controller.windowFocusChanged(true);
        waitFor(() -> cityTop.getChildCount() == 2);
        cityTop.getCurrentView().performClick();
        assertEquals(SITE + "news/bj-1.html", next().getStringExtra("url"));
        List<FuncResp> list = new Gson().fromJson("[{code:'job',url:'j'}]", new TypeToken<List<FuncResp>>() {}.getType());
        HomeAFragment home = (HomeAFragment) activity.getSupportFragmentManager().getFragments().get(0);
        assertEquals("j", home.getSatisfiedFuncUrl(list, "job"));
        assertEquals("", home.getSatisfiedFuncUrl(list, "citytop"));
    }

    @Test
    public void homePageFollowsProgressReloadsAndRoutesLinks() {
        launch("1", "bj", "北京");
        WebView webView = (WebView) bridge().getView();
        ProgressBar progress = activity.findViewById(R.id.home_progress_load);
        web().getWebChromeClient().onProgressChanged(webView, 40);
        assertEquals(40, progress.getProgress());
        web().getWebChromeClient().onProgressChanged(webView, 100);
        assertEquals(View.GONE, progress.getVisibility());
        assertFalse(web().getWebViewClient().shouldOverrideUrlLoading(webView, SITE + "appindex.html?domain=sh"));
        assertTrue(web().getWebViewClient().shouldOverrideUrlLoading(webView, SITE + "job.html"));
        assertEquals(SITE + "job.html", next().getStringExtra("url"));
        assertTrue(web().getWebViewClient().shouldOverrideUrlLoading(webView, "tel:10086"));
        assertEquals("tel:10086", next().getDataString());
        EventBus.getDefault().post(new EventOnForcePageReload());
        assertEquals(1, web().getReloadInvocations());
    }

    @Test
    public void networkLossShowsErrorImageAndItsTapReloads() {
        launch("1", "bj", "北京");
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        ImageView errorIV = activity.findViewById(R.id.home_iv_network_error);
        assertEquals(View.VISIBLE, errorIV.getVisibility());
        assertEquals(View.GONE, bridge().getVisibility());
        bridge().loadUrl("about:blank");
        errorIV.performClick();
        assertEquals(View.VISIBLE, bridge().getVisibility());
        assertEquals(API.getInstance().getAppHomeSiteUrl() + "bj", web().getLastLoadedUrl());
    }

    @Test
    public void pageCallsReachTheirHandlersAndGetAnswers() throws Exception {
        launch("1", "bj", "北京");
        assertTrue(call("getAppInfo", "{}").matches("hnBridge\\.back\\(7,.*1\\.0.*android.*"));
        assertTrue(call("setPushStatus", "{status:false}").contains("\\\"info\\\":false"));
        assertTrue(call("getPushStatus", "{}").contains("\\\"info\\\":false"));
        File cached = new File(activity.getCacheDir(), "page.tmp");
        assertTrue(cached.createNewFile());
        call("clearCache", "{}");
        assertFalse(cached.exists());
        assertTrue(call("alipay", "{order:'1'}").contains("unpaid"));

        call("appLoginFinish", "{userid:'42'}");
        CookieManager.getInstance().removeAllCookie();
        close();
        launch("1", "bj", "北京");
        assertTrue(CookieManager.getInstance().getCookie(SITE).contains("userid=42"));
        call("appLogout", "{}");
        assertNull(AccountUtils.getHNUserInfo());
        assertNull(CookieManager.getInstance().getCookie(SITE));
    }

    @Test
    public void pageScanStartsCaptureAndTheTextReturnsToThePage() {
        launch("1", "bj", "北京");
        call("qr_scan", "{}");
        Intent capture = next();
        assertEquals(CaptureActivity.class.getName(), capture.getComponent().getClassName());
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("result", SITE + "x.html"));
        assertTrue(web().getLastEvaluatedJavascript().contains("x.html"));
        assertNull(next());
    }

    @Test
    public void headerScanAsksCameraThenDecodesQrAndOpensPage() throws Exception {
        launch("1", "bj", "北京");
        activity.findViewById(R.id.iv_scan).performClick();
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.findViewById(R.id.iv_scan).performClick();
        Intent captureIntent = next();
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, captureIntent).setup().get();
        BitMatrix matrix = new QRCodeWriter().encode(SITE + "qr.html", BarcodeFormat.QR_CODE, 120, 120);
        Bitmap picture = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 120 * 120; i++) {
            picture.setPixel(i % 120, i / 120, matrix.get(i % 120, i / 120) ? Color.BLACK : Color.WHITE);
        }
        shadowOf(capture).receiveResult(shadowOf(capture).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("data", picture));
        shadowOf(activity).receiveResult(captureIntent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        assertEquals(SITE + "qr.html", next().getStringExtra("url"));
    }

    @Test
    public void searchOpensResultPageAndEmptyKeywordNothing() {
        launch("1", "bj", "北京");
        activity.findViewById(R.id.iv_search).performClick();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, next()).setup().get();
        EditText keywordET = content(search);
        keywordET.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertNull(shadowOf(search).getNextStartedActivity());
        keywordET.setText("房子");
        keywordET.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        LoadActivity load = Robolectric.buildActivity(LoadActivity.class, shadowOf(search).getNextStartedActivity()).setup().get();
        assertEquals(SITE + "search.html?keywords=%E6%88%BF%E5%AD%90", shadowOf((WebView) ((BridgeWebView) content(load)).getView()).getLastLoadedUrl());
    }
}
