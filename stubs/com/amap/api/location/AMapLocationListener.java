/* Stand-in for AMap's location listener, which is not served here: the home page only declares it. */
package com.amap.api.location;

public interface AMapLocationListener {
}
