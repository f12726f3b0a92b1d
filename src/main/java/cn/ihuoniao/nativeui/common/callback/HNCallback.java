/*
 * Two-way result callback: HNClientFactory calls exactly one of these, on the main thread.
 */
package cn.ihuoniao.nativeui.common.callback;

public interface HNCallback<T, E> {

    void onSuccess(T t);

    void onFail(E e);
}
