package com.eldelia.jiujiuyishu.share;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.Platform.ShareParams;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;

/**
 * 按平台定制分享内容：新浪微博的文字不能超过140字，超出的部分截掉。
 */
public class ShareContentCustomizeDemo implements ShareContentCustomizeCallback {

	private static final int WEIBO_MAX_LENGTH = 140;

	@Override
	public void onShare(Platform platform, ShareParams paramsToShare) {
		String text = paramsToShare.getText();
		if (SinaWeibo.NAME.equals(platform.getName()) && text != null
				&& text.length() > WEIBO_MAX_LENGTH) {
			paramsToShare.setText(text.substring(0, WEIBO_MAX_LENGTH));
		}
	}
}
