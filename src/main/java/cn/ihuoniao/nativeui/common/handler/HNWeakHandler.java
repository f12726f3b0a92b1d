/*
 * Handler that holds its target only weakly and drops messages once the target has been collected.
 * Subclasses receive the live target with each message.
 */
package cn.ihuoniao.nativeui.common.handler;

import android.os.*;

import java.lang.ref.WeakReference;

public abstract class HNWeakHandler<T> extends Handler {

    /**
     * A weak reference keeps queued messages from holding the target alive.
     */
    private final WeakReference<T> reference;

    public HNWeakHandler(Looper looper, T reference) {
        super(looper);
        this.reference = new WeakReference<>(reference);
    }

    @Override
    public void handleMessage(Message msg) {
        T t = reference.get();
        // Skips the message when the target is gone, so subclasses never see null.
        if (t != null) {
            handleMessage(t, msg);
        }
    }

    protected abstract void handleMessage(T reference, Message msg);
}
