// Stand-in for the Baidu map SDK's overlay description (only MarkerOptions is used).
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
