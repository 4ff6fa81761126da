package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/**
 * The replacement server's answers that many screens share: praise (name=praised&action=add|del
 * &id&type) and collect (name=collect&action=add|del&id&type&uid) for any kind of item.
 */
public class ActionApi {
	private final ArtServer server;

	ActionApi(ArtServer server) {
		this.server = server;
		server.route("www:praised.add", req -> praise(req, 1));
		server.route("www:praised.del", req -> praise(req, -1));
		server.route("www:collect.add", req -> collect(req, true));
		server.route("www:collect.del", req -> collect(req, false));
	}

	/** Counts the praise up or down (never below 0); the item keeps it as a numeric string. */
	private Object praise(ArtServer.Req req, int step) {
		JsonObject item = server.item(req.get("type"), req.get("id"));
		if (item == null) {
			return ArtServer.status(404, "内容不存在");
		}
		int praised = item.has("praised") ? item.get("praised").getAsInt() : 0;
		item.addProperty("praised", String.valueOf(Math.max(praised + step, 0)));
		return ArtServer.status(200, step > 0 ? "点赞成功" : "已取消点赞");
	}

	/** Adds the item to the user's collection, or takes it out, as "uid|type|id". */
	private Object collect(ArtServer.Req req, boolean add) {
		if (req.get("uid").isEmpty()) {
			return ArtServer.status(401, "请先登录");
		}
		if (server.item(req.get("type"), req.get("id")) == null) {
			return ArtServer.status(404, "内容不存在");
		}
		JsonArray collects = server.list("collects");
		JsonPrimitive key = new JsonPrimitive(req.get("uid") + "|" + req.get("type") + "|" + req.get("id"));
		if (add && !collects.contains(key)) {
			collects.add(key);
		} else if (!add) {
			collects.remove(key);
		}
		return ArtServer.status(200, add ? "收藏成功" : "取消收藏成功");
	}
}
