/* Stand-in for AMap's location listener, only declared by the home page. */
package com.amap.api.location;

public interface AMapLocationListener {
}
