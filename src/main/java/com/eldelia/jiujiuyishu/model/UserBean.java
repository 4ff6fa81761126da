package com.eldelia.jiujiuyishu.model;

import java.util.List;

/**
 * 登录 / 注册 / 绑定 reply; only user[0] is used.
 */
public class UserBean {
	private List<User> user;

	/**
	 * Check that the list is non-empty before reading user[0].
	 */
	public List<User> getUser() {
		return user;
	}
}
