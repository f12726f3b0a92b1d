/*
 * Builds the app's home screen: a header with the current city, search and QR scan buttons, an ad
 * banner, a grid of function modules, a city-top block and a bridged WebView that loads the home
 * page for the current city's domain. The city lives in mCurrentSiteCity and mCurrentCityId, is
 * persisted through SiteCityUtils, and is changed by the city picker (through EventBus), by server
 * verification, or by location lookup. Banner and module data are shown first from the Realm cache
 * and then replaced by a server response. The city-top block is fetched lazily, once per city,
 * when it scrolls into view. onCreate must set the city before onCreateView builds the page URL,
 * and onResume re-registers the JavaScript bridge handlers each time.
 */
package cn.dratenor.ui.home;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.ihuoniao.business.API;
import cn.ihuoniao.business.actions.base.ActionsCreator;
import cn.ihuoniao.business.model.AppInfoModel;
import cn.ihuoniao.function.listener.StatusListener;
import cn.ihuoniao.function.util.AccountUtils;
import cn.ihuoniao.function.util.CommonUtil;
import cn.ihuoniao.function.util.CookieUtils;
import cn.ihuoniao.function.util.Logger;
import cn.ihuoniao.function.util.SiteCityUtils;
import cn.ihuoniao.nativeui.city.CitySelectActivity;
import cn.ihuoniao.nativeui.common.callback.HNCallback;
import cn.ihuoniao.nativeui.common.error.HNError;
import cn.ihuoniao.nativeui.common.event.EventOnDisconnectNetwork;
import cn.ihuoniao.nativeui.common.event.EventOnForcePageReload;
import cn.ihuoniao.nativeui.common.event.EventOnSelectCity;
import cn.ihuoniao.nativeui.common.handler.HNWeakHandler;
import cn.ihuoniao.nativeui.post.location.LocationListener;
import cn.ihuoniao.nativeui.post.location.service.LocationService;
import cn.ihuoniao.nativeui.realm.HomeAdv;
import cn.ihuoniao.nativeui.realm.HomeFunc;
import cn.ihuoniao.nativeui.realm.RealmUtils;
import cn.ihuoniao.nativeui.scan.CaptureActivity;
import cn.ihuoniao.nativeui.server.client.HNClientFactory;
import cn.ihuoniao.nativeui.server.resp.AdvResp;
import cn.ihuoniao.nativeui.server.resp.FuncResp;
import cn.ihuoniao.nativeui.server.resp.SiteCityResp;
import cn.ihuoniao.uiplatform.webview.BridgeWebChromeClient;
import cn.ihuoniao.uiplatform.webview.BridgeWebView;
import cn.ihuoniao.uiplatform.webview.BridgeWebViewClient;
import cn.ihuoniao.uiplatform.webview.CallBackFunction;
import cn.dratenor.common.event.EventOnTouchSwipeEdge;
import cn.dratenor.model.SiteCity;
import cn.dratenor.platform.R;
import cn.dratenor.receiver.NetworkReceiver;
import cn.dratenor.ui.LoadActivity;
import cn.dratenor.ui.SearchActivity;
import cn.dratenor.ui.widget.AutoBannerLayout;
import cn.dratenor.ui.widget.CityTopLayout;
import cn.dratenor.ui.widget.FuncModuleLayout;
import cn.dratenor.ui.widget.HomeNestedScrollView;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.gson.JsonObject;
import com.tencent.smtt.sdk.WebView;
import com.umeng.socialize.UMShareAPI;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * desc   : app首页
 */

public class HomeAFragment extends Fragment {

    // 扫码页面的请求码
    private static final int SCAN_REQUEST_CODE = 997;
    // 相机权限的请求码
    private static final int ASK_CAMERA = 1;
    // 扫码页面返回结果的键
    private static final String SCAN_RESULT = "result";
    // 首页网页的页面名
    private static final String HOME_URL_PAGE_NAME = "appindex.html";

    /**
     * Prefix for every log line written by this fragment.
     */
    private final String TAG = HomeAFragment.class.getSimpleName();
    private View view;

    private LocationService mLocationService;
    private LocationListener mLocationListener;
    private AMapLocationListener mAMapLocationListener;
    private AMapLocationClient mAMapLocationClient;
    private GoogleApiClient mGoogleApiClient;
    private GoogleApiClient.ConnectionCallbacks mGoogleConnectionCallbacks;

    private Context mContext;
    private HomeNestedScrollView mNestedScrollView;
    private AutoBannerLayout mBannerLayout;
    private FuncModuleLayout mFuncModuleLayout;
    private CityTopLayout mCityTopLayout;
    private TextView mSiteCityTV;
    /**
     * Created on first use by updateCurrentSiteCity, which both branches of onCreate call, so
     * later code finds it non-null once onCreate got past its activity check.
     */
    private SiteCity mCurrentSiteCity;
    /**
     * Maps each lazily loaded block to whether its data has been fetched for the current city.
     * onSelectCity resets every entry to false so the next visibility check fetches again.
     */
    private Map<View,Boolean> mViewLoadMap = new HashMap<>();
    /**
     * -1 means no city has been applied yet, and checkAndRefreshModuleData does nothing until it
     * changes. It is set from the parsed city id string, so the placeholder "0" gives 0.
     */
    private int mCurrentCityId = -1;
    /**
     * Keeps the city picker from opening twice. It is set to true just before opening and cleared
     * when onSelectCity receives a picker result.
     */
    private boolean mIsOpenSelectCity = false;
    /**
     * Makes the module-existence check and the focus-polling runnable run only after the first
     * non-empty module list, not on every refresh.
     */
    private boolean mIsCheckModule = false;
    /**
     * Mirrors the window focus reported by the scroll view. The runnable posted after the module
     * list arrives polls it before checking visibility.
     */
    private boolean mIsHasFocus = false;

    /**
     * Created in onCreate on the main looper. It only carries posted Runnables and is emptied in
     * onPause and onDestroy.
     */
    private HomeAWeakHandler handler = null;

    private static Handler mHandler = new Handler();

    /**
     * Holds the fragment through HNWeakHandler. Incoming messages are ignored, because only posted
     * Runnables do the work.
     */
    static class HomeAWeakHandler extends HNWeakHandler<HomeAFragment> {

        HomeAWeakHandler(Looper looper, HomeAFragment reference) {
            super(looper, reference);
        }

        @Override
        protected void handleMessage(HomeAFragment reference, Message msg) {

        }
    }

    // 以下是webview
    private ActionsCreator actionsCreator = null;
    private BridgeWebView bwvContent;
    /**
     * Shared app state: login keys are read from it in initWebView, and isLoadFinish is set when
     * the page reaches 100 percent.
     */
    private AppInfoModel appInfo = AppInfoModel.INSTANCE;
    private LinearLayout mFuncLayout;
    private ImageView mNetworkErrorIV;
    private ProgressBar mLoadPB;
    /**
     * Turns WebView touches into the mIsLoadNewPage flag that shouldOverrideUrlLoading consults.
     */
    private GestureDetector mGestureDetector;

    // 首页广告banner
    private List<AdvResp> mHomeAdvList = new ArrayList<>();
    // 首页功能模块
    private List<FuncResp> mHomeFuncList = new ArrayList<>();
    // 是否是新页面
    private boolean mIsLoadNewPage = false;
    // 首页链接
    private String mLoadUrl;
    // 记录文件上传
    private ValueCallback<Uri[]> mUploadMessage = null;
    // 记录扫码回调对象
    private CallBackFunction mFunction = null;
    // 记录是否显示进度框
    private boolean mIsShowProgress = true;
    private int mAdvCount;
    private int mAdvCurrentPosition = 1;
    private long mAdvIdleTime;
    private boolean mIsUserTouchAdv = false;
    private boolean mIsSlideShow = false;
    /**
     * Returned from shouldOverrideUrlLoading for home-page URLs, so true would block them. The
     * retry click resets it to false.
     */
    private boolean mIsLimitLoad = false;
    /**
     * Set on network loss, so onPageFinished leaves the error image visible even when a page still
     * finishes.
     */
    private boolean mIsShowErrorPage = false;



    /**
     * Issues the server requests for banners, modules and city checks. Results arrive through
     * HNCallback onSuccess or onFail.
     */
    private HNClientFactory clientFactory = new HNClientFactory();

    public HomeAFragment() {
        // Required empty public constructor
    }

    public static Fragment newInstance() {
        return new HomeAFragment();
    }

    /**
     * Runs before onCreateView, so the city chosen here decides which URL initView loads.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without an attached activity there is no context for reading the stored city, so setup
        // stops here.
        if(getActivity() == null) {
            return;
        }
        mContext = getActivity().getApplicationContext();
        handler = new HomeAWeakHandler(Looper.getMainLooper(),this);

        // Registration lets onSelectCity, onDisconnectNetwork and onPageReload receive events.
        // onDestroy unregisters.
        EventBus.getDefault().register(this);

        // A stored name means a city was chosen before. The id falls back to "0" because
        // updateCurrentSiteCity runs Integer.parseInt on it, which throws on an empty string.
        if (!TextUtils.isEmpty(SiteCityUtils.getAppCityName(mContext))) {
            String cityId = TextUtils.isEmpty(SiteCityUtils.getAppCityId(mContext)) ? "0" : SiteCityUtils.getAppCityId(mContext);
            updateCurrentSiteCity(cityId, SiteCityUtils.getAppCityDomain(mContext), SiteCityUtils.getAppCityName(mContext));
        } else {
            // With no stored city, the state becomes id 0 with an empty domain, so initView loads
            // the generic home URL, and the picker is opened once.
            updateCurrentSiteCity("0", "", "");
            if (!mIsOpenSelectCity) {
                mIsOpenSelectCity = true;
                if(getActivity() != null) {
                    CitySelectActivity.open(getActivity(), false);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        RealmUtils.close();
        // Dropping pending banner slides and polling runnables keeps them from touching views
        // after destruction.
        mBannerLayout.getBannerHandler().removeCallbacksAndMessages(null);
        handler.removeCallbacksAndMessages(null);
        // The WebView is destroyed and nulled. onPageReload and onSelectCity check for null before
        // using it.
        if (bwvContent != null) {
            bwvContent.stopLoading();
            bwvContent.clearCache(true);
            bwvContent.clearHistory();
            bwvContent.removeAllViews();
            bwvContent.destroy();
            bwvContent = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.i(TAG + ", onPause");
        // Stops banner auto-slide and any focus-polling runnable while the fragment is not
        // visible. onResume restarts only the banner.
        mBannerLayout.getBannerHandler().removeCallbacksAndMessages(null);
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.i(TAG + ", onResume");
        mBannerLayout.autoSlideShow();
        // Runs on every resume, so a fresh ActionsCreator re-registers all bridge handlers on the
        // current WebView each time.
        initWebView();
    }

    /**
     * Inflation is followed by initView, then initData, because initData fills the banner and
     * module views that initView looks up.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_home_a, container, false);
        initView(view);
        initData();

        return view;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initView(View view) {
        // [首页头部]
        mNestedScrollView = view.findViewById(R.id.nested_scrollview);
        // Any scroll may bring the city-top block into view, so each scroll change triggers the
        // lazy-load check.
        mNestedScrollView.setOnPageScrollChangedListener((scrollX, scrollY, oldScrollX, oldScrollY) -> checkAndRefreshModuleData());
        mNestedScrollView.setOnWindowFocusChangeListener(hasFocus -> mIsHasFocus = hasFocus);
        mSiteCityTV = view.findViewById(R.id.tv_site_city);
        // The label is only filled when a city name is known, so a first run with no city keeps
        // the layout's default text.
        String cityName = mCurrentSiteCity == null ? "" : mCurrentSiteCity.getChineseName();
        if (!TextUtils.isEmpty(cityName)) {
            mSiteCityTV.setText(cityName);
        }
        mSiteCityTV.setOnClickListener(v -> CitySelectActivity.open(getActivity(), false));
        ImageView searchIV = view.findViewById(R.id.iv_search);
        searchIV.setOnClickListener(v -> SearchActivity.open(getActivity()));
        ImageView scanIV = view.findViewById(R.id.iv_scan);
        scanIV.setOnClickListener(v -> {
            // The scan screen opens only when camera permission is held. Otherwise permission is
            // requested through the host activity with ASK_CAMERA, and scanning is not started
            // here.
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                startActivityForResult(new Intent(getActivity(), CaptureActivity.class), SCAN_REQUEST_CODE);
            } else {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, ASK_CAMERA);
            }
        });
        //[广告banner]
        mBannerLayout = view.findViewById(R.id.layout_adv);
        // Banner, module and city-top clicks all pass a URL to openDetailPage, which opens it in
        // LoadActivity.
        mBannerLayout.setOnClickBannerListener(this::openDetailPage);
        // [功能模块]
        mFuncModuleLayout = view.findViewById(R.id.layout_func);
        mFuncModuleLayout.setOnClickModuleListener(this::openDetailPage);
        mCityTopLayout = view.findViewById(R.id.view_city_top);
        // The city top is the one block in the lazy-load map. It starts as not loaded.
        mViewLoadMap.put(mCityTopLayout,false);
        mCityTopLayout.setOnClickCityTopListener(this::openDetailPage);

        // 接收网络异常视图
        mNetworkErrorIV = view.findViewById(R.id.home_iv_network_error);
        // The retry click clears the error flag and turns off the progress bar, which makes
        // onProgressChanged return early. It also clears mIsLimitLoad so the home URL is not
        // blocked, then shows the WebView and reloads mLoadUrl.
        mNetworkErrorIV.setOnClickListener(v -> {
            /**
             * 点击重新打开网络
             */
            NetworkReceiver.start(getActivity());
            mIsShowErrorPage = false;
            mIsShowProgress  = false;

            mIsLimitLoad = false;
            bwvContent.setVisibility(View.VISIBLE);
            bwvContent.loadUrl(mLoadUrl);
        });

        mLoadPB = view.findViewById(R.id.home_progress_load);
        bwvContent = view.findViewById(R.id.home_webView);
        bwvContent.setWebViewClient(new BridgeWebViewClient(bwvContent) {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // A finished page ends any pending tap-triggered navigation. The error image is
                // hidden only when no disconnect is being shown.
                mIsLoadNewPage = false;
                if (!mIsShowErrorPage) {
                    mNetworkErrorIV.setVisibility(View.GONE);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.contains("http://") || url.contains("https://")) {

                    if (!url.contains(HOME_URL_PAGE_NAME)) {
                        openDetailPage(url);
                        return true;
                    }

                } else {
                    String phone;
                    // Takes the text after the first colon: "tel:123" gives "123". The same split
                    // is used for sms: links.
                    if (url.contains("tel:")) {
                        phone = url.split(":")[1];
                        CommonUtil.callTelPhone(getActivity(), phone);
                        return true;
                    } else if (url.contains("sms:")) {
                        phone = url.split(":")[1];
                        CommonUtil.sendMsg(getActivity(), phone);
                        return true;
                    }
                }

                // mIsLoadNewPage is only still true when the touch was a plain tap, so navigation
                // started by that tap stops the current load before the bridge client handles the
                // URL.
                if (mIsLoadNewPage) {
                    bwvContent.stopLoading();
                }
                super.shouldOverrideUrlLoading(view, url);
                // false lets the WebView load the URL itself; true blocks it.
                return mIsLimitLoad;
            }
        });

        bwvContent.setWebChromeClient(new BridgeWebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Once mIsShowProgress is false, later loads show no bar. It is cleared at 100
                // percent and by the retry click.
                if (!mIsShowProgress) {
                    return;
                }
                mLoadPB.setVisibility(View.VISIBLE);
                mLoadPB.setProgress(newProgress);
                // Reaching 100 marks the app as loaded, hides the bar and turns progress display
                // off for good.
                if (newProgress == 100) {
                    appInfo.isLoadFinish = true;

                    mIsShowProgress = false;
                    mLoadPB.setVisibility(View.GONE);
                } else {
                    super.onProgressChanged(view, newProgress);
                }
            }
        });

        mGestureDetector = new GestureDetector(getActivity(), new HomeGestureDetectorListener());
        // The detector's callbacks return false, so the touch listener usually reports the event
        // unhandled and the WebView still scrolls and clicks normally.
        bwvContent.setOnTouchListener((v, event) -> mGestureDetector.onTouchEvent(event));

        // 选择其他站点后加载域名不为空的首页地址
        String domain = mCurrentSiteCity == null ? "" : mCurrentSiteCity.getDomain();
        if (TextUtils.isEmpty(domain)) {
            mLoadUrl = API.getInstance().getAppHomeUrl();
            bwvContent.loadUrl(mLoadUrl);
        } else {
            mLoadUrl = API.getInstance().getAppHomeSiteUrl() + domain;
            bwvContent.loadUrl(mLoadUrl);
        }

        // 用户登录并不等于和网页登录的结果一致，因此需要重新同步cookie
        if (getActivity() != null && AccountUtils.getHNUserInfo() != null) {
            CookieUtils.syncCookie(getActivity().getApplicationContext());
        }
    }

    /**
     * Cached data is applied first so the screen fills at once, and the fresh requests then
     * replace it when they return.
     */
    private void initData() {
        refreshFuncInfosWithCache();
        refreshFuncInfosWithFresh();
        // With no city the id is 0. The stored id must be numeric, because Integer.parseInt throws
        // otherwise.
        int currentCityId = mCurrentSiteCity == null ? 0 : Integer.parseInt(mCurrentSiteCity.getCityId());

        refreshAdvInfosWithCache(currentCityId);
        refreshAdvInfosWithFresh(currentCityId);
    }

    private void openDetailPage(String url) {
        LoadActivity.openFromFragment(this,url);
    }

    /**
     * Loads the city-top data only when a city is set, the block has not been loaded for this
     * city, and part of it is on screen.
     */
    public void checkAndRefreshModuleData() {
        Rect defaultRect = new Rect();
        mNestedScrollView.getHitRect(defaultRect);
        if(mCurrentCityId == -1){
            return;
        }
        // getLocalVisibleRect overwrites the rect with the block's visible part and returns false
        // when none of it is visible. After a successful fetch call, the flag is set so later
        // scrolls do not refetch.
        if (!mViewLoadMap.get(mCityTopLayout) && mCityTopLayout.getLocalVisibleRect(defaultRect)) {
            mCityTopLayout.refreshCityTopFlipperData(getActivity(),mCurrentCityId);
            mViewLoadMap.put(mCityTopLayout,true);
        }
    }

    /**
     * The id is parsed before any field changes, so a non-numeric id throws and leaves the
     * previous city untouched.
     */
    private void updateCurrentSiteCity(String cityId,String domain,String name) {
        if (mCurrentSiteCity == null) {
            mCurrentSiteCity = new SiteCity();
        }
        mCurrentCityId = Integer.parseInt(cityId);
        mCurrentSiteCity.setCityId(cityId);
        mCurrentSiteCity.setDomain(domain);
        mCurrentSiteCity.setChineseName(name);
    }

    /**
     * Reads cached banners inside a Realm transaction. An empty cache triggers a server request
     * instead of showing an empty banner.
     */
    private void refreshAdvInfosWithCache(int cityId) {
        RealmUtils.getInstance().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                RealmResults<HomeAdv> proxyList = realm.where(HomeAdv.class).findAll();
                if (proxyList.isEmpty()) {
                    refreshAdvInfosWithFresh(cityId);
                } else {
                    mBannerLayout.refreshBannerWithCache(proxyList);
                }
            }
        });
    }

    /**
     * Failure only logs, so any cached banner stays. An empty list hides the banner entirely.
     */
    private void refreshAdvInfosWithFresh(int cityId) {

        clientFactory.getAllAdvInfoList(cityId, new HNCallback<List<AdvResp>, HNError>() {
            @Override
            public void onFail(HNError hnError) {
                Logger.i(TAG + ", getAllAdvInfoList failed, errCode:" + hnError.code() + "  errMsg:" + hnError.msg());
            }

            @Override
            public void onSuccess(List<AdvResp> list) {
                if (list.size() > 0) {
                    mBannerLayout.refreshBannerWithFresh(list);
                } else {
                    mBannerLayout.setVisibility(View.GONE);
                }
            }
        });
    }


    /**
     * Shows cached function modules when any exist; an empty cache falls back to a server request.
     */
    private void refreshFuncInfosWithCache() {
        RealmUtils.getInstance().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                RealmResults<HomeFunc> proxyList = RealmUtils.getInstance().where(HomeFunc.class).findAll();
                if (proxyList.isEmpty()) {
                    refreshFuncInfosWithFresh();
                } else {
                    mFuncModuleLayout.refreshFuncInfosWithCache(proxyList);
                }
            }
        });
    }

    private void refreshFuncInfosWithFresh() {
        clientFactory.getAllFuncInfoList(new HNCallback<List<FuncResp>, HNError>() {
            @Override
            public void onFail(HNError hnError) {
                Logger.i(TAG + ", getAllFuncInfoList failed, errCode:" + hnError.code() + "  errMsg:" + hnError.msg());
            }

            @Override
            public void onSuccess(List<FuncResp> list) {
                // A non-empty list replaces the module grid. An empty one hides the grid and skips
                // the module check below.
                if (list.size() > 0) {
                    mFuncModuleLayout.refreshFuncInfosWithFresh(list);
                    refreshModuleMore(list);
                } else {
                    mFuncModuleLayout.setVisibility(View.GONE);
                    return;
                }

                // 只有在获取到数据后再检查
                if (!mIsCheckModule) {
                    // The check, and the runnable that follows, run once. The runnable re-posts
                    // itself every 100 ms until the window has focus; if focus arrives at 250 ms,
                    // it runs at 0, 100, 200 and 300 ms and checks at 300.
                    checkHomeModuleExist(list);
                    mIsCheckModule = true;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mIsHasFocus) {
                                checkAndRefreshModuleData();
                            } else {
                                int delayMillis = 100;
                                handler.postDelayed(this, delayMillis);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Counts modules whose code equals the city-top module code. With codes "a" and "b" and a
     * module code of "c", the count is 0 and the city-top block is hidden.
     */
    private void checkHomeModuleExist(List<FuncResp> list) {
        int isHasExist = 0;
        for (FuncResp func : list) {
            boolean isExist = mCityTopLayout.moduleCode().equals(func.getCode());
            isHasExist += isExist ? 1 : 0;
        }
        if (isHasExist < 1) {
            mCityTopLayout.setVisibility(View.GONE);
        }
    }

    private void refreshModuleMore(List<FuncResp> list) {

    }

    /**
     * Returns the URL of the first module whose code matches, or "" if none does. funcModuleCode
     * must be non-null, since equals is called on it.
     */
    public String getSatisfiedFuncUrl(List<FuncResp> list, String funcModuleCode) {
        String url = "";
        for (FuncResp func : list) {
            if (funcModuleCode.equals(func.getCode())) {
                url = func.getUrl();
                break;
            }
        }
        return url;
    }

    /**
     * Checks the current domain with the server. With no domain nothing is sent.
     */
    public void verifyCityDomain() {
        String domain = mCurrentSiteCity == null ? "" : mCurrentSiteCity.getDomain();
        if (TextUtils.isEmpty(domain)) {
            return;
        }

        clientFactory.verifyCityDomain(domain, new HNCallback<JsonObject, HNError>() {
            @Override
            public void onFail(HNError hnError) {
                Logger.i(TAG + ", verify current city domain failed, errCode:" + hnError.code() + "  errMsg:" + hnError.msg());
            }

            @Override
            public void onSuccess(JsonObject jsonObject) {
                int code = jsonObject.get("state").getAsInt();
                int success = 100;
                // State 100 counts as valid and keeps everything. Any other state clears the
                // in-memory and stored city and the label, then opens the picker once.
                if (code == success) {
                    return;
                }
                updateCurrentSiteCity("0","","");
                SiteCityUtils.updateAppCityName(mContext, "");
                SiteCityUtils.updateAppCityId(mContext, "");
                SiteCityUtils.updateAppCityDomain(mContext, "");
                if (mSiteCityTV != null) {
                    mSiteCityTV.setText("");
                }

                if (!mIsOpenSelectCity) {
                    mIsOpenSelectCity = true;
                    if(getActivity() != null) {
                        CitySelectActivity.open(getActivity(), false);
                    }
                }
            }
        });
    }

    /**
     * Every result is first handed to the share SDK, so login and share flows started from the
     * bridge get their results.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        if(getActivity() == null) {
            return;
        }
        UMShareAPI.get(getActivity()).onActivityResult(requestCode, resultCode, result);
        if (requestCode == SCAN_REQUEST_CODE && result != null) {
            // Missing extras mean the scan was cancelled.
            if (result.getExtras() == null) {
                // 取消扫码
                return;
            }
            String scanResult = result.getStringExtra(SCAN_RESULT);
            if (TextUtils.isEmpty(scanResult)) {
                return;
            }
            // A scan requested by the page returns to that page's bridge callback once, then the
            // callback is cleared. A scan from the header button opens any result containing
            // "http" in LoadActivity.
            if (mFunction != null) {
                mFunction.onCallBack(scanResult);
                mFunction = null;
            } else if (scanResult.contains("http")) {
                LoadActivity.open(getActivity(), scanResult);
            }
        }
        super.onActivityResult(requestCode, resultCode, result);
    }

    /**
     * 选择城市事件
     * @param eventOnSelectCity
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectCity(EventOnSelectCity eventOnSelectCity) {
        // Ignores picker results meant for the posting screen. The picker flag is cleared before
        // the same-city check, so a later failure can open the picker again.
        if (eventOnSelectCity.isFromPost()) {
            return;
        }
        mIsOpenSelectCity = false;
        SiteCityResp siteCityResp = eventOnSelectCity.getSiteCity();
        // Choosing the current city again, or having no city state, changes nothing.
        if (siteCityResp == null || mCurrentSiteCity == null || mCurrentSiteCity.getCityId().equals(siteCityResp.getCityId())) {
            return;
        }
        updateCurrentSiteCity(siteCityResp.getCityId(),siteCityResp.getDomain(),siteCityResp.getChineseName());

        SiteCityUtils.updateAppCityName(mContext, siteCityResp.getChineseName());
        SiteCityUtils.updateAppCityId(mContext, siteCityResp.getCityId());
        SiteCityUtils.updateAppCityDomain(mContext, siteCityResp.getDomain());

        mSiteCityTV.setText(siteCityResp.getChineseName());

        // The banner is refetched for the new city. The module grid is not city-specific here.
        refreshAdvInfosWithFresh(Integer.parseInt(siteCityResp.getCityId()));

        // Marks every lazy block as not loaded, so the check at the end fetches the new city's
        // data if the block is visible.
        for (Map.Entry<View, Boolean> entry : mViewLoadMap.entrySet()) {
            entry.setValue(false);
        }

        if (bwvContent != null) {
            mLoadUrl = API.getInstance().getAppHomeSiteUrl() + siteCityResp.getDomain();
            bwvContent.loadUrl(mLoadUrl);
        }

        // 立刻加载刷新区块数据
        checkAndRefreshModuleData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTouchSwipeEdge(EventOnTouchSwipeEdge touchSwipeEdge) {
    }

    /**
     * Shows a toast, hides the page and shows the error image. The flag keeps onPageFinished from
     * hiding the image until the retry click clears it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDisconnectNetwork(EventOnDisconnectNetwork networkEvent) {
        if(getActivity() == null) {
            return;
        }
        Toast.makeText(getActivity().getApplicationContext(), "网络已断开", Toast.LENGTH_SHORT).show();
        bwvContent.setVisibility(View.GONE);
        mIsShowErrorPage = true;
        mNetworkErrorIV.setVisibility(View.VISIBLE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPageReload(EventOnForcePageReload eventOnForcePageReload) {
        if (bwvContent == null) {
            return;
        }
        // Reloads whatever page the WebView currently shows.
        bwvContent.reload();
    }

    /**
     * 初始化webView
     */
    private void initWebView(){
        // Start and end callbacks from the bridge actions are ignored.
        StatusListener listener = new StatusListener() {
            @Override
            public void end() {
            }

            @Override
            public void start() {
            }
        };

        // Each login and share key comes from a JSON string in appInfo.loginInfo, parsed and read
        // by field name. A missing string or field fails here, before any handler is registered.
        actionsCreator = new ActionsCreator(getActivity(),bwvContent,listener)
                .withQQAppId(JSON.parseObject(appInfo.loginInfo.getQQ()).getString("appid"))
                .withQQAppKey(JSON.parseObject(appInfo.loginInfo.getQQ()).getString("appkey"))
                .withWechatAppId(JSON.parseObject(appInfo.loginInfo.getWechat()).getString("appid"))
                .withWechatSecret(JSON.parseObject(appInfo.loginInfo.getWechat()).getString("appsecret"))
                .withWeiboAkey(JSON.parseObject(appInfo.loginInfo.getSina()).getString("akey"))
                .withWeiboSkey(JSON.parseObject(appInfo.loginInfo.getSina()).getString("skey"));
        // The SDK is initialised first; the register calls after it each add one named bridge
        // handler callable from the page's JavaScript.
        actionsCreator.init_umeng();
        actionsCreator.register_getAppInfo();
        actionsCreator.register_updateBadgeValue();
        actionsCreator.register_getPushStatus();
        actionsCreator.register_setPushStatus();
        actionsCreator.register_getCacheSize();
        actionsCreator.register_clearCache();
        actionsCreator.register_appLogout();
        actionsCreator.register_appLoginFinish();
        actionsCreator.register_umengShare();
        actionsCreator.register_qqLogin();
        actionsCreator.register_wechatLogin();
        actionsCreator.register_weiboLogin();
        actionsCreator.register_aliLogin();
        actionsCreator.register_alipay();
        actionsCreator.register_wechatPay();
        // Stores the page's callback so onActivityResult can hand the scan text back to the page
        // instead of opening it.
        actionsCreator.register_qr_scan(function -> {
            mFunction = function;
        });
        actionsCreator.register_getGeocoder();
        actionsCreator.register_pageReload();
        actionsCreator.register_createLive();
        actionsCreator.register_invokePrivateChat();
        actionsCreator.register_postTieBa();
        actionsCreator.register_checkAppUpdate();
        actionsCreator.register_skipAppMap();
        actionsCreator.register_back();
        actionsCreator.register_invokeRecord();
        actionsCreator.register_invokeVideo();
        actionsCreator.register_invokePostDateDynamic();
        actionsCreator.register_invokeCity();
        actionsCreator.register_invokeHomepage();
        actionsCreator.register_wechatMini();
    }


    /**
     * 验证经纬度反查城市
     *
     * @param province
     * @param city
     * @param district
     */
    private void verifyLocationCity(String province, String city, String district) {
        // Looks up the city for a location. On state 100 it applies and persists the returned
        // name, cityid and domain, updates the label and loads that domain's home page; otherwise
        // it clears the city and opens the picker once.
        clientFactory.verifyLocationCity(province, city, district, new HNCallback<JsonObject, HNError>() {
            @Override
            public void onFail(HNError hnError) {
                Logger.i(TAG + ", verifyLocationCity failed, errCode:" + hnError.code() + "  errMsg:" + hnError.msg());
            }

            @Override
            public void onSuccess(JsonObject json) {
                int code = json.get("state").getAsInt();
                int success = 100;
                if (code == success) {
                    // Reads the info object's name, cityid and domain fields; a missing field
                    // throws inside this callback.
                    JsonObject info = json.getAsJsonObject("info");
                    String name = info.get("name").getAsString();
                    String id = info.get("cityid").getAsString();
                    String domain = info.get("domain").getAsString();

                    updateCurrentSiteCity(id,domain,name);
                    SiteCityUtils.updateAppCityName(mContext, name);
                    SiteCityUtils.updateAppCityId(mContext, id);
                    SiteCityUtils.updateAppCityDomain(mContext, domain);
                    if (mSiteCityTV != null) {
                        mSiteCityTV.setText(name);
                    }

                    if (bwvContent != null) {
                        mLoadUrl = API.getInstance().getAppHomeSiteUrl() + domain;
                        bwvContent.loadUrl(mLoadUrl);
                    }
                } else {
                    updateCurrentSiteCity("0","","");
                    SiteCityUtils.updateAppCityName(mContext, "");
                    SiteCityUtils.updateAppCityId(mContext, "");
                    SiteCityUtils.updateAppCityDomain(mContext, "");

                    if (!mIsOpenSelectCity) {
                        mIsOpenSelectCity = true;
                        if(getActivity() != null) {
                            Logger.i(TAG + ", verifyLocationCity");
                            CitySelectActivity.open(getActivity(), false);
                        }
                    }
                }
            }
        });
    }



    /**
     * onDown sets mIsLoadNewPage, and scroll, fling and long press clear it, so only a plain tap
     * leaves it set when a navigation starts. Every callback reports the event unhandled.
     */
    class HomeGestureDetectorListener implements GestureDetector.OnGestureListener {

        @Override
        public boolean onDown(MotionEvent motionEvent) {
            mIsLoadNewPage = true;
            return false;
        }

        @Override
        public void onShowPress(MotionEvent motionEvent) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent motionEvent) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
            mIsLoadNewPage = false;
            return false;
        }

        @Override
        public void onLongPress(MotionEvent motionEvent) {
            mIsLoadNewPage = false;
        }

        @Override
        public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
            mIsLoadNewPage = false;
            return false;
        }
    }

}
