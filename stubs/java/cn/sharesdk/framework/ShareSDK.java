// Stand-in for the ShareSDK share and sign-in service: nothing is sent anywhere. Sign-in answers
// come from system properties, see Platform.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
	}

	public static void stopSDK(Context context) {
	}

	public static Platform getPlatform(Context context, String name) {
		return new Platform(name);
	}
}
