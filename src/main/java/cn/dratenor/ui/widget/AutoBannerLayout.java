/*
 * Image banner carousel. Fresh server data is turned into HomeAdv rows, stored in Realm, and shown
 * the same way as cached rows. Each image loads asynchronously, and a click passes its link to the
 * listener. autoSlideShow advances the flipper on a main-thread handler every three seconds.
 */
package cn.dratenor.ui.widget;

import android.content.Context;
import android.os.*;
import android.util.AttributeSet;
import android.widget.*;

import cn.ihuoniao.nativeui.realm.*;
import cn.ihuoniao.nativeui.server.client.HNClientFactory;
import cn.ihuoniao.nativeui.server.resp.AdvResp;

import java.util.*;
import java.util.function.Consumer;

public class AutoBannerLayout extends ViewFlipper {

    private static final long SLIDE_MILLIS = 3000;

    private final Handler mBannerHandler = new Handler(Looper.getMainLooper());
    private Consumer<String> mListener;

    public AutoBannerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns the handler the slide loop runs on; removing its callbacks stops the loop.
     */
    public Handler getBannerHandler() {
        return mBannerHandler;
    }

    public void setOnClickBannerListener(Consumer<String> listener) {
        mListener = listener;
    }

    public void refreshBannerWithCache(List<HomeAdv> list) {
        removeAllViews();
        for (HomeAdv adv : list) {
            ImageView advIV = new ImageView(getContext());
            // Clicks call mListener directly, so setOnClickBannerListener must be called before
            // any banner can be clicked.
            advIV.setOnClickListener(v -> mListener.accept(adv.link));
            addView(advIV);
            // The bitmap arrives later on the main thread; until then the ImageView stays empty.
            HNClientFactory.loadImage(adv.pic, advIV::setImageBitmap);
        }
        setVisibility(VISIBLE);
    }

    public void refreshBannerWithFresh(List<AdvResp> list) {
        List<HomeAdv> advList = new ArrayList<>();
        for (AdvResp adv : list) {
            advList.add(new HomeAdv(adv.getPic(), adv.getLink()));
        }
        // Overwrites every cached HomeAdv with the new list before showing it, so the next cached
        // refresh shows exactly this set.
        RealmUtils.replace(HomeAdv.class, advList);
        refreshBannerWithCache(advList);
    }

    /**
     * Each call starts its own self-reposting chain.
     */
    public void autoSlideShow() {
        mBannerHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showNext();
                // Reposting from inside run keeps the loop going every SLIDE_MILLIS (3000 ms)
                // until its callbacks are removed from the handler.
                mBannerHandler.postDelayed(this, SLIDE_MILLIS);
            }
        }, SLIDE_MILLIS);
    }
}
