package cn.dratenor.ui.widget;

public interface OnClickUrlListener {

    void onClick(String url);
}
