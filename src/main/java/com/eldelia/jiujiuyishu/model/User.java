/*
 * A logged-in user's uid, email, nickname, photo address and signature, exposed only through
 * getters, so nothing in this class changes them once set.
 */
package com.eldelia.jiujiuyishu.model;

/**
 * 登录用户.
 */
public class User {
	private String uid;
	private String email;
	private String nickname;
	private String photo;
	private String signature;

	public String getUid() {
		return uid;
	}

	public String getEmail() {
		return email;
	}

	public String getNickname() {
		return nickname;
	}

	public String getPhoto() {
		return photo;
	}

	public String getSignature() {
		return signature;
	}
}
