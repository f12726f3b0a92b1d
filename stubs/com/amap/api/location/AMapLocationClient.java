/* Stand-in for AMap's location client, which is not served here: the home page only declares it. */
package com.amap.api.location;

public class AMapLocationClient {
}
