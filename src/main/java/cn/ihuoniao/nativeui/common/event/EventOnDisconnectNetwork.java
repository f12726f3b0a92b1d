/*
 * Marker event posted when the network is lost.
 */
package cn.ihuoniao.nativeui.common.event;

public class EventOnDisconnectNetwork {
}
