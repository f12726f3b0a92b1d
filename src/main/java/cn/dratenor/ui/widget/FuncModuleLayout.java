package cn.dratenor.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.*;

import cn.ihuoniao.nativeui.realm.*;
import cn.ihuoniao.nativeui.server.client.HNClientFactory;
import cn.ihuoniao.nativeui.server.resp.FuncResp;

import io.realm.RealmResults;

import java.util.*;
import java.util.function.Consumer;

public class FuncModuleLayout extends GridLayout {

    private Consumer<String> mListener;

    public FuncModuleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColumnCount(4);
    }

    public void setOnClickModuleListener(Consumer<String> listener) {
        mListener = listener;
    }

    public void refreshFunInfosWithCache(RealmResults<HomeFunc> list) {
        showFuncList(list);
    }

    public void refreshFuncInfosWithFresh(List<FuncResp> list) {
        List<HomeFunc> funcList = new ArrayList<>();
        for (FuncResp func : list) {
            funcList.add(new HomeFunc(func.getName(), func.getIcon(), func.getUrl()));
        }
        RealmUtils.replace(HomeFunc.class, funcList);
        showFuncList(funcList);
    }

    private void showFuncList(List<HomeFunc> list) {
        removeAllViews();
        for (HomeFunc func : list) {
            LinearLayout item = new LinearLayout(getContext());
            item.setOrientation(LinearLayout.VERTICAL);
            item.setGravity(Gravity.CENTER);
            if (!TextUtils.isEmpty(func.icon)) {
                ImageView iconIV = new ImageView(getContext());
                item.addView(iconIV, 96, 96);
                HNClientFactory.loadImage(iconIV, func.icon);
            }
            TextView nameTV = new TextView(getContext());
            nameTV.setText(func.name);
            item.addView(nameTV);
            item.setOnClickListener(v -> mListener.accept(func.url));
            addView(item);
        }
        setVisibility(VISIBLE);
    }
}
