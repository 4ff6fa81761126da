package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The replacement server's answers for the comments on any kind of item (its type and id, kept as
 * "type" and "rid" in the list "comments"): the list, a new comment or reply, and delete. Praise of
 * a comment is ActionApi's (type "comment").
 */
public class CommentApi {
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

	private final ArtServer server;

	CommentApi(ArtServer server) {
		this.server = server;
		server.route("www:comment.list", this::list);
		server.route("www:comment.add", this::add);
		server.route("news:delcomment", this::delete);
	}

	/** A comment that starts a thread; a reply's topid names the comment it stands under. */
	private static boolean top(JsonObject c) {
		String topid = c.get("topid").getAsString();
		return topid.isEmpty() || topid.equals("0");
	}

	/**
	 * The comments of the item of that type and id as the lists show them: newest first, each
	 * followed by the replies under it (newest first). iszhan is 0: the requests name no user.
	 */
	JsonArray of(String type, String id) {
		List<JsonObject> item = new ArrayList<JsonObject>();
		for (JsonElement element : server.list("comments")) {
			JsonObject c = element.getAsJsonObject();
			if (c.get("type").getAsString().equals(type) && c.get("rid").getAsString().equals(id)) {
				item.add(0, c);
			}
		}
		JsonArray shown = new JsonArray();
		for (JsonObject c : item) {
			if (top(c)) {
				shown.add(c.deepCopy());
				for (JsonObject reply : item) {
					if (reply.get("topid").getAsString().equals(c.get("id").getAsString())) {
						shown.add(reply.deepCopy());
					}
				}
			}
		}
		for (JsonElement c : shown) {
			c.getAsJsonObject().addProperty("iszhan", 0);
		}
		return shown;
	}

	/** name=comment&action=list&id&type&stamp&page: one page of the item's comments, page 0 first. */
	private Object list(ArtServer.Req req) {
		JsonObject reply = ArtServer.page(of(req.get("type"), req.get("id")), req.get("page"), 0,
				MainApi.PAGE_SIZE);
		reply.add("comments", reply.remove("articles"));
		reply.addProperty("hasnextpage", reply.get("hasnextpage").getAsString());
		reply.addProperty("type", req.get("type"));
		return reply;
	}

	/**
	 * POST name=comment&action=add, form uid, nickname, id, type, content, topid ("0", or the comment
	 * answered): stores the comment; a reply goes under the thread's first comment.
	 */
	private Object add(ArtServer.Req req) {
		if (server.item(req.get("type"), req.get("id")) == null) {
			return ArtServer.status(404, "内容不存在");
		}
		JsonObject answered = server.find("comments", req.get("topid"));
		JsonObject c = new JsonObject();
		c.addProperty("id", server.newId());
		c.addProperty("type", req.get("type"));
		c.addProperty("rid", req.get("id"));
		c.addProperty("uid", req.get("uid"));
		c.addProperty("username", req.get("nickname"));
		c.addProperty("time", LocalDateTime.now().format(TIME));
		c.addProperty("content", req.get("content"));
		c.addProperty("praised", "0");
		c.addProperty("topid", answered == null ? "" : top(answered) ? answered.get("id").getAsString()
				: answered.get("topid").getAsString());
		server.list("comments").add(c);
		return ArtServer.status(200, "评论成功");
	}

	/** a=delcomment&id: takes the comment out, with the replies under it. */
	private Object delete(ArtServer.Req req) {
		if (server.find("comments", req.get("id")) == null) {
			return ArtServer.status(404, "评论不存在");
		}
		for (Iterator<JsonElement> it = server.list("comments").iterator(); it.hasNext();) {
			JsonObject c = it.next().getAsJsonObject();
			if (c.get("id").getAsString().equals(req.get("id"))
					|| c.get("topid").getAsString().equals(req.get("id"))) {
				it.remove();
			}
		}
		return ArtServer.status(200, "删除成功");
	}
}
