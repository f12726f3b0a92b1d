/* Stand-in for AMap's location client, only declared by the home page. */
package com.amap.api.location;

public class AMapLocationClient {
}
