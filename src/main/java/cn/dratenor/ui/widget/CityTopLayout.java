/*
 * Vertical ticker of city headlines. It fetches the list for a city id, replaces its children with
 * one clickable TextView per entry, and starts flipping. The request's callbacks run on the main
 * thread, so views can be changed there directly.
 */
package cn.dratenor.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.*;

import cn.ihuoniao.function.util.Logger;
import cn.ihuoniao.nativeui.common.callback.HNCallback;
import cn.ihuoniao.nativeui.common.error.HNError;
import cn.ihuoniao.nativeui.server.client.HNClientFactory;
import cn.ihuoniao.nativeui.server.resp.CityTopResp;

import java.util.List;
import java.util.function.Consumer;

public class CityTopLayout extends ViewFlipper {

    private Consumer<String> mListener;

    public CityTopLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String moduleCode() {
        return "citytop";
    }

    public void setOnClickCityTopListener(Consumer<String> listener) {
        mListener = listener;
    }

    /**
     * Views are built with the given activity's context; the old items stay until a successful
     * reply arrives.
     */
    public void refreshCityTopFlipperData(Activity activity, int cityId) {
        new HNClientFactory().getCityTopList(cityId, new HNCallback<List<CityTopResp>, HNError>() {
            @Override
            public void onSuccess(List<CityTopResp> list) {
                // Children are cleared only on success, so a failed request leaves the previous
                // headlines showing.
                removeAllViews();
                for (CityTopResp cityTop : list) {
                    TextView titleTV = new TextView(activity);
                    titleTV.setText(cityTop.getTitle());
                    // Each click passes that entry's URL to mListener, which must be set before a
                    // click.
                    titleTV.setOnClickListener(v -> mListener.accept(cityTop.getUrl()));
                    addView(titleTV);
                }
                startFlipping();
            }

            @Override
            public void onFail(HNError hnError) {
                // Failures are only logged; nothing in the UI changes.
                Logger.i("getCityTopList failed: " + hnError.msg());
            }
        });
    }
}
