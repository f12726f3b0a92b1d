/*
 * Empty class with no members.
 */
package cn.ihuoniao.nativeui.post.location.service;

public class LocationService {
}
