/*
 * Robolectric tests that drive the main screen against a local stub site, covering city choice,
 * home content, link routing, network loss, bridge calls, QR scanning and search. Each test seeds
 * the saved city, builds MainActivity, acts on views, and follows started activities through
 * next(). Background loads are awaited with waitFor, which advances the paused main looper. The
 * site starts once for the class, and close() tears down after every test, so each test must call
 * launch first.
 */
package cn.dratenor.ui;

import android.content.Intent;
import android.graphics.*;
import android.net.ConnectivityManager;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import cn.ihuoniao.function.util.*;
import cn.ihuoniao.nativeui.city.CitySelectActivity;
import cn.ihuoniao.nativeui.scan.CaptureActivity;
import cn.ihuoniao.uiplatform.webview.BridgeWebView;

import com.alibaba.fastjson.JSON;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.tencent.smtt.sdk.CookieManager;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;

import site.SiteServer;

import static android.os.Looper.getMainLooper;
import static cn.dratenor.platform.R.id.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * Base of every expected URL; its port matches the one startSite binds.
     */
    private static final String SITE = "http://localhost:8790/";
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @BeforeClass
    public static void startSite() throws Exception {
        // Started once for all tests, because binding the same port a second time would throw.
        SiteServer.start(8790);
    }

    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    /**
     * commit() writes synchronously, so the seeded city is in place before setup() creates the
     * activity.
     */
    private void launch(String cityId, String domain) {
        RuntimeEnvironment.getApplication().getSharedPreferences("site_city", 0).edit()
                .putString("id", cityId).putString("domain", domain).putString("name", cityId).commit();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    /**
     * V is inferred at the call site, so a view of another type fails there with
     * ClassCastException.
     */
    private <V extends View> V view(int id) {
        return activity.findViewById(id);
    }

    private BridgeWebView bridge() {
        return view(home_webView);
    }

    /**
     * Takes the oldest unconsumed started intent, so each call returns a different one, and null
     * once none are left.
     */
    private Intent next() {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Simulates a page call with callback id 7. callHandler only posts, so idling the looper runs
     * the handler. The last script evaluated on the underlying view is then read back, such as
     * hnBridge.back(7,...).
     */
    private String call(String name, String data) {
        bridge().callHandler(name, data, "7");
        shadowOf(getMainLooper()).idle();
        return shadowOf((WebView) bridge().getView()).getLastEvaluatedJavascript();
    }

    /**
     * Up to 250 rounds of a 20 ms sleep and a 20 ms looper advance, about 5 seconds in all, then
     * fails if the condition is still false.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void cityChoiceSavesShowsAndLoadsThePickedCity() throws Exception {
        launch("", "");
        // The content view is cast to ListView, so the city screen's whole content must be the
        // list.
        ListView cityLV = (ListView) shadowOf(Robolectric.buildActivity(CitySelectActivity.class, next()).setup().get()).getContentView();
        waitFor(() -> cityLV.getCount() == 2);
        // The click happens in the city screen, yet the checks read MainActivity, so the choice
        // must reach it without any result being delivered here.
        shadowOf(cityLV).performItemClick(0);
        assertEquals("北京", ((TextView) view(tv_site_city)).getText().toString());
        assertEquals("1", SiteCityUtils.getAppCityId(activity));
        // The home URL comes from the domain: bj gives appindex.html?domain=bj.
        assertEquals(SITE + "appindex.html?domain=bj", bridge().getUrl());
    }

    @Test
    public void unknownSavedDomainResetsCityAndOpensChoice() throws Exception {
        // The stub site knows no city with domain gone, so the app should clear the saved city and
        // start the choice screen.
        launch("9", "gone");
        waitFor(() -> SiteCityUtils.getAppCityName(activity).isEmpty());
        assertNotNull(next());
    }

    @Test
    public void bannerModulesAndHeadlinesShowTheCityAndOpenTheirUrls() throws Exception {
        launch("1", "bj");
        ViewFlipper banner = view(layout_adv);
        ViewGroup modules = view(layout_func);
        ViewFlipper cityTop = view(view_city_top);
        // Both module buttons and the second banner image must be ready before the flip is timed.
        waitFor(() -> modules.getChildCount() == 2 && ((ImageView) banner.getChildAt(1)).getDrawable() != null);
        int shown = banner.getDisplayedChild();
        // The test relies on exactly one flip in these 3 seconds, so the displayed slide becomes 1
        // - shown.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        banner.getCurrentView().performClick();
        // Ads are numbered from 1, so the link is bj-(2 - shown): shown 0 opens bj-2, shown 1
        // opens bj-1.
        assertEquals(SITE + "adv/bj-" + (2 - shown) + ".html", next().getStringExtra("url"));
        modules.getChildAt(1).performClick();
        assertEquals(SITE + "house.html", next().getStringExtra("url"));
        // Focus comes before the headline wait, which the test expects it to start.
        controller.windowFocusChanged(true);
        waitFor(() -> cityTop.getChildCount() == 2);
        cityTop.getCurrentView().performClick();
        assertEquals(SITE + "news/bj-1.html", next().getStringExtra("url"));
    }

    @Test
    public void homePageRoutesLinksFollowsProgressAndKeepsTheLogin() {
        // fastjson accepts the unquoted key. The user is stored before launch so that the login
        // cookie checked next already exists.
        AccountUtils.setHNUserInfo(JSON.parseObject("{userid:42}"));
        launch("1", "bj");
        assertTrue(CookieManager.getInstance().getCookie(SITE).contains("userid=42"));
        // true means the client handled the link itself; the page then opens in a new activity
        // carrying the URL.
        assertTrue(bridge().getWebViewClient().shouldOverrideUrlLoading(bridge(), SITE + "bbs.html"));
        assertEquals(SITE + "bbs.html", next().getStringExtra("url"));
        bridge().getWebChromeClient().onProgressChanged(bridge(), 40);
        assertEquals(40, ((ProgressBar) view(home_progress_load)).getProgress());
    }

    @Test
    public void networkLossShowsErrorImageAndItsTapReloads() {
        launch("1", "bj");
        // Null active network info means no connection; the broadcast makes the app re-check, and
        // idle() delivers it.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(getMainLooper()).idle();
        assertEquals(View.GONE, view(home_webView).getVisibility());
        // Moves the view off the home URL, so the check after the tap proves a real reload.
        bridge().loadUrl("about:blank");
        view(home_iv_network_error).performClick();
        assertEquals(SITE + "appindex.html?domain=bj", bridge().getUrl());
    }

    @Test
    public void pageCallsReachTheirHandlersAndGetAnswers() throws Exception {
        launch("1", "bj");
        assertTrue(call("getAppInfo", "{}").matches("hnBridge.back\\(7,.*android.*"));
        call("qr_scan", "{}");
        // -1 is Activity.RESULT_OK; the scan handler answers only once this result arrives.
        shadowOf(activity).receiveResult(next(), -1, new Intent().putExtra("result", "http://x"));
        // The empty call only flushes the looper; the last script read back must be the scan
        // answer holding the text.
        assertTrue(call("", "").contains("http://x"));
    }

    @Test
    public void headerScanWithCameraDecodesQrAndOpensPage() throws Exception {
        launch("1", "bj");
        // Granting the camera up front keeps the tap from stopping at a permission request.
        shadowOf(activity.getApplication()).grantPermissions("android.permission.CAMERA");
        view(iv_scan).performClick();
        Intent scan = next();
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        // Paints the 99 by 99 matrix pixel by pixel: index i maps to x = i % 99 and y = i / 99, so
        // i = 100 is pixel (1, 1).
        BitMatrix matrix = new QRCodeWriter().encode(SITE, BarcodeFormat.QR_CODE, 99, 99);
        Bitmap picture = Bitmap.createBitmap(99, 99, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 99 * 99; i++) {
            picture.setPixel(i % 99, i / 99, matrix.get(i % 99, i / 99) ? Color.BLACK : Color.WHITE);
        }
        // The bitmap goes back under the data extra, where a camera thumbnail result carries it;
        // capture must decode it and set its own result.
        shadowOf(capture).receiveResult(shadowOf(capture).getNextStartedActivity(), -1, new Intent().putExtra("data", picture));
        shadowOf(activity).receiveResult(scan, -1, shadowOf(capture).getResultIntent());
        assertEquals(SITE, next().getStringExtra("url"));
    }

    @Test
    public void searchOpensTheResultPageForAKeyword() {
        launch("1", "bj");
        view(iv_search).performClick();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, next()).setup().get();
        EditText keywordET = (EditText) shadowOf(search).getContentView();
        // Action code 0 stands for the keyboard action; with empty text, nothing may start.
        keywordET.onEditorAction(0);
        assertNull(shadowOf(search).getNextStartedActivity());
        keywordET.setText("房子");
        keywordET.onEditorAction(0);
        LoadActivity load = Robolectric.buildActivity(LoadActivity.class, shadowOf(search).getNextStartedActivity()).setup().get();
        // The keyword is URL-encoded as UTF-8, so 房子 becomes %E6%88%BF%E5%AD%90.
        assertEquals(SITE + "search.html?keywords=%E6%88%BF%E5%AD%90", ((BridgeWebView) shadowOf(load).getContentView()).getUrl());
    }
}
