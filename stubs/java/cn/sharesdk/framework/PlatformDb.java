// Stand-in for ShareSDK's per-platform account store: holds the account that Platform.authorize()
// read from its system property.
package cn.sharesdk.framework;

import java.util.HashMap;

public class PlatformDb {

	private final HashMap<String, String> values = new HashMap<String, String>();

	void put(String key, String value) {
		values.put(key, value);
	}

	public String get(String key) {
		return values.get(key);
	}

	public String getUserId() {
		return values.get("userId");
	}

	public String getUserIcon() {
		return values.get("icon");
	}
}
