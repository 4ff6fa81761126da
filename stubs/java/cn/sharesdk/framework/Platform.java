// Stand-in for a ShareSDK platform (QZone, SinaWeibo): no network, no real sign-in.
// authorize() answers the listener on the main thread from the system property
// "sharesdk.account.<platform name>" (e.g. "sharesdk.account.QZone", "sharesdk.account.SinaWeibo")
// with the value "userId,nickname,iconUrl": set -> onComplete with that account (getDb() gives
// its fields); not set -> onError.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {

	private static final String ACCOUNT_PROPERTY = "sharesdk.account.";
	private static final int ACTION_AUTHORIZING = 1;

	private final String name;
	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;

	Platform(String name) {
		this.name = name;
	}

	public PlatformDb getDb() {
		return db;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void authorize() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener == null) {
					return;
				}
				String account = System.getProperty(ACCOUNT_PROPERTY + name);
				if (account == null || account.equals("")) {
					listener.onError(Platform.this, ACTION_AUTHORIZING,
							new Throwable("no account in " + ACCOUNT_PROPERTY + name));
					return;
				}
				String[] fields = account.split(",", 3);
				db.put("userId", fields[0]);
				db.put("nickname", fields.length > 1 ? fields[1] : "");
				db.put("icon", fields.length > 2 ? fields[2] : "");
				listener.onComplete(Platform.this, ACTION_AUTHORIZING, new HashMap<String, Object>());
			}
		});
	}

	// 分享内容，交给 ShareContentCustomizeCallback 按平台修改
	public static class ShareParams {
	}
}
