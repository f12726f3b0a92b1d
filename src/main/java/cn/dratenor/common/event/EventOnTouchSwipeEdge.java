/*
 * Marker event with no fields or behavior of its own.
 */
package cn.dratenor.common.event;

public class EventOnTouchSwipeEdge {
}
