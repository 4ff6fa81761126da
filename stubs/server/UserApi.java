package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The replacement server's answers for the users (list "users": uid, email, nickname, password,
 * photo, signature, openids by usertype): login, registration, password change and reset, login
 * and binding with a QQ or Weibo openid, and the profile (signature and avatar upload). The user
 * replies carry "user": [{uid, email, nickname, photo, signature}].
 */
public class UserApi {
	private final ArtServer server;

	UserApi(ArtServer server) {
		this.server = server;
		server.route("club:login_app", this::login);
		server.route("club:register_app", this::register);
		server.route("club:editpwd_app", this::editPassword);
		server.route("www:find.pwd", this::findPassword);
		server.route("club:login_app_third2", this::loginThird);
		server.route("club:register_app_third", this::registerThird);
		server.route("club:login_app_third3", this::loginThirdOld);
		server.route("club:edituser_app", this::editUser);
	}

	/** The user whose field has that value, or null. */
	JsonObject user(String field, String value) {
		for (JsonElement item : server.list("users")) {
			if (item.getAsJsonObject().get(field).getAsString().equals(value)) {
				return item.getAsJsonObject();
			}
		}
		return null;
	}

	/** A 200 reply with the user, without the password and openids. */
	private static JsonObject withUser(JsonObject user, String reason) {
		JsonObject shown = new JsonObject();
		for (String key : new String[] { "uid", "email", "nickname", "photo", "signature" }) {
			shown.add(key, user.get(key));
		}
		JsonArray users = new JsonArray();
		users.add(shown);
		JsonObject reply = ArtServer.status(200, reason);
		reply.add("user", users);
		return reply;
	}

	/** Why the user and password don't log in, or null when they do. */
	private static String refused(JsonObject user, String password) {
		if (user == null) {
			return "该邮箱尚未注册";
		}
		return user.get("password").getAsString().equals(password) ? null : "密码错误";
	}

	/** A new user, kept in the list; null when the email is taken. */
	private JsonObject newUser(ArtServer.Req req) {
		if (user("email", req.get("email")) != null) {
			return null;
		}
		JsonObject user = new JsonObject();
		user.addProperty("uid", server.newId());
		user.addProperty("email", req.get("email"));
		user.addProperty("nickname", req.get("nickname"));
		user.addProperty("password", req.get("userpwd"));
		user.addProperty("photo", "");
		user.addProperty("signature", "");
		user.add("openids", new JsonObject());
		server.list("users").add(user);
		return user;
	}

	/** Binds the openid of that usertype (tencent, sina) to the user. */
	private static void bind(JsonObject user, ArtServer.Req req) {
		user.getAsJsonObject("openids").addProperty(req.get("usertype"), req.get("openid"));
	}

	/** mod=login_app&email&password */
	private Object login(ArtServer.Req req) {
		JsonObject user = user("email", req.get("email"));
		String refused = refused(user, req.get("password"));
		return refused != null ? ArtServer.status(401, refused) : withUser(user, "登录成功");
	}

	/** mod=register_app&email&nickname&userpwd */
	private Object register(ArtServer.Req req) {
		JsonObject user = newUser(req);
		return user == null ? ArtServer.status(409, "该邮箱已被注册") : withUser(user, "注册成功");
	}

	/** POST mod=editpwd_app: uid, oldpwd, newpwd1, newpwd2 */
	private Object editPassword(ArtServer.Req req) {
		JsonObject user = user("uid", req.get("uid"));
		if (user == null) {
			return ArtServer.status(404, "用户不存在");
		}
		if (!user.get("password").getAsString().equals(req.get("oldpwd"))) {
			return ArtServer.status(401, "旧密码错误");
		}
		if (!req.get("newpwd1").equals(req.get("newpwd2"))) {
			return ArtServer.status(400, "新密码与确认密码不相同");
		}
		user.addProperty("password", req.get("newpwd1"));
		return ArtServer.status(200, "密码修改成功");
	}

	/** POST name=find&action=pwd: email */
	private Object findPassword(ArtServer.Req req) {
		return user("email", req.get("email")) == null ? ArtServer.status(404, "该邮箱尚未注册")
				: ArtServer.status(200, "重置密码的邮件已发送到您的邮箱");
	}

	/** POST mod=login_app_third2: usertype, openid */
	private Object loginThird(ArtServer.Req req) {
		for (JsonElement item : server.list("users")) {
			JsonElement openid = item.getAsJsonObject().getAsJsonObject("openids").get(req.get("usertype"));
			if (openid != null && openid.getAsString().equals(req.get("openid"))) {
				return withUser(item.getAsJsonObject(), "登录成功");
			}
		}
		return ArtServer.status(404, "该帐号尚未绑定，请绑定帐号");
	}

	/** mod=register_app_third&email&nickname&userpwd&usertype&openid: a new user with the openid */
	private Object registerThird(ArtServer.Req req) {
		JsonObject user = newUser(req);
		if (user == null) {
			return ArtServer.status(409, "该邮箱已被注册");
		}
		bind(user, req);
		return withUser(user, "绑定成功");
	}

	/** mod=login_app_third3&email&password&usertype&openid: binds the openid to that user */
	private Object loginThirdOld(ArtServer.Req req) {
		JsonObject user = user("email", req.get("email"));
		String refused = refused(user, req.get("password"));
		if (refused != null) {
			return ArtServer.status(401, refused);
		}
		bind(user, req);
		return withUser(user, "绑定成功");
	}

	/**
	 * Multipart POST mod=edituser_app: uid, signature and, when the avatar changes, the file
	 * userphoto, kept under /upload/. Answers the user's photo URL as "photo".
	 */
	private Object editUser(ArtServer.Req req) {
		JsonObject user = user("uid", req.get("uid"));
		if (user == null) {
			return ArtServer.status(404, "用户不存在");
		}
		user.addProperty("signature", req.get("signature"));
		byte[] photo = req.files.get("userphoto");
		if (photo != null) {
			String path = "/upload/avatar-" + req.get("uid") + "-" + server.newId() + ".jpg";
			server.uploads.put(path, photo);
			user.addProperty("photo", "http://www.artportal.example" + path);
		}
		JsonObject reply = new JsonObject();
		reply.addProperty("code", "200");
		reply.addProperty("reason", "修改成功");
		reply.add("photo", user.get("photo"));
		return reply;
	}
}
