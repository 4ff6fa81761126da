/*
 * Implements the one-key-share customize callback with an empty onShare, so installing it alters
 * nothing that is shared.
 */
package com.eldelia.jiujiuyishu.share;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.Platform.ShareParams;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

/**
 * 按平台定制分享内容：各平台都按设置的内容分享，不做修改。
 */
public class ShareContentCustomizeDemo implements ShareContentCustomizeCallback {

	@Override
	public void onShare(Platform platform, ShareParams paramsToShare) {
	}
}
