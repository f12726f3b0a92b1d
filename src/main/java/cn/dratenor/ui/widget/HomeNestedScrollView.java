/*
 * NestedScrollView with two adapters: one forwards scroll changes to a simpler listener interface,
 * the other registers window-focus listeners on the view tree.
 */
package cn.dratenor.ui.widget;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;

public class HomeNestedScrollView extends NestedScrollView {

    public interface OnPageScrollChangedListener {
        void onScrollChanged(int x, int y, int oldX, int oldY);
    }

    public HomeNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPageScrollChangedListener(OnPageScrollChangedListener listener) {
        // setOnScrollChangeListener holds one listener, so each call replaces the previous one.
        setOnScrollChangeListener((NestedScrollView v, int x, int y, int oldX, int oldY) -> listener.onScrollChanged(x, y, oldX, oldY));
    }

    public void setOnWindowFocusChangeListener(ViewTreeObserver.OnWindowFocusChangeListener listener) {
        // Unlike the scroll listener, focus listeners accumulate, and each call adds another.
        getViewTreeObserver().addOnWindowFocusChangeListener(listener);
    }
}
