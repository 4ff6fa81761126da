// Stand-in for the Baidu location SDK's listener (called by the LocationClient stand-in).
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation location);
}
