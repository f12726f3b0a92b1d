package cn.dratenor.ui.widget;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;

public class HomeNestedScrollView extends NestedScrollView {

    public interface OnPageScrollChangedListener {
        void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY);
    }

    private OnPageScrollChangedListener mScrollChangedListener;
    private ViewTreeObserver.OnWindowFocusChangeListener mWindowFocusChangeListener;

    public HomeNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPageScrollChangedListener(OnPageScrollChangedListener listener) {
        mScrollChangedListener = listener;
    }

    public void setOnWindowFocusChangeListener(ViewTreeObserver.OnWindowFocusChangeListener listener) {
        mWindowFocusChangeListener = listener;
    }

    @Override
    protected void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        super.onScrollChanged(scrollX, scrollY, oldScrollX, oldScrollY);
        mScrollChangedListener.onScrollChanged(scrollX, scrollY, oldScrollX, oldScrollY);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        mWindowFocusChangeListener.onWindowFocusChanged(hasWindowFocus);
    }
}
