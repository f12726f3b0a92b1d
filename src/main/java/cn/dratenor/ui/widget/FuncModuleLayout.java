/*
 * Four-column grid of function entries. Fresh server items are mapped to HomeFunc rows and stored
 * in Realm, then shown like cached rows: one text label per entry, with its icon loaded
 * asynchronously above the text.
 */
package cn.dratenor.ui.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.*;

import cn.ihuoniao.nativeui.realm.*;
import cn.ihuoniao.nativeui.server.client.HNClientFactory;
import cn.ihuoniao.nativeui.server.resp.FuncResp;

import java.util.*;
import java.util.function.Consumer;

public class FuncModuleLayout extends GridLayout {

    private Consumer<String> mListener;

    public FuncModuleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fixed at four columns, so children wrap to a new row after every fourth item.
        setColumnCount(4);
    }

    public void setOnClickModuleListener(Consumer<String> listener) {
        mListener = listener;
    }

    public void refreshFuncInfosWithCache(List<HomeFunc> list) {
        removeAllViews();
        for (HomeFunc func : list) {
            TextView nameTV = new TextView(getContext());
            nameTV.setText(func.name);
            // A click passes the entry's URL to mListener, so the listener must be set before a
            // click.
            nameTV.setOnClickListener(v -> mListener.accept(func.url));
            addView(nameTV);
            // The icon is set once the download finishes, as the top compound drawable, which puts
            // it above the name.
            HNClientFactory.loadImage(func.icon, icon -> nameTV.setCompoundDrawablesWithIntrinsicBounds(null, new BitmapDrawable(getResources(), icon), null, null));
        }
        setVisibility(VISIBLE);
    }

    public void refreshFuncInfosWithFresh(List<FuncResp> list) {
        List<HomeFunc> funcList = new ArrayList<>();
        for (FuncResp func : list) {
            funcList.add(new HomeFunc(func.getName(), func.getIcon(), func.getUrl()));
        }
        // Replaces all cached HomeFunc rows in one transaction before redrawing, so the cache
        // always matches the last fresh list.
        RealmUtils.replace(HomeFunc.class, funcList);
        refreshFuncInfosWithCache(funcList);
    }
}
