/*
 * Empty interface with no methods.
 */
package cn.ihuoniao.nativeui.post.location;

public interface LocationListener {
}
