package com.eldelia.jiujiuyishu.model;

import java.io.Serializable;

/**
 * 启动广告. url5 is the image shown.
 */
public class LoadingModel implements Serializable {
	/**
	 * Keep fixed so instances serialized earlier still deserialize.
	 */
	private static final long serialVersionUID = -1534078612207958741L;
	private String url5;

	public String getUrl5() {
		return url5;
	}
}
