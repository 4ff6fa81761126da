// Stand-in for the Baidu location SDK's options: the LocationClient stand-in reads none of them, so
// the setters keep nothing.
package com.baidu.location;

public class LocationClientOption {

	public void setOpenGps(boolean openGps) {
	}

	public void setCoorType(String coorType) {
	}

	public void setScanSpan(int scanSpan) {
	}

	public void setPriority(int priority) {
	}

	public void setProdName(String prodName) {
	}

	public void setAddrType(String addrType) {
	}
}
