package cn.dratenor.ui.widget;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;

public class HomeNestedScrollView extends NestedScrollView {

    public interface OnPageScrollChangedListener {
        void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY);
    }

    public HomeNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPageScrollChangedListener(OnPageScrollChangedListener listener) {
        setOnScrollChangeListener((NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) ->
                listener.onScrollChanged(scrollX, scrollY, oldScrollX, oldScrollY));
    }

    public void setOnWindowFocusChangeListener(ViewTreeObserver.OnWindowFocusChangeListener listener) {
        getViewTreeObserver().addOnWindowFocusChangeListener(listener);
    }
}
