package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The replacement server's answers for a news article: its info (name=article&action=info&type=news
 * &id&uid) with its photos, the latest comments, the related reads and whether the user collected it.
 * The article info of other types is registered beside it as "article.info:" + type.
 */
public class NewsApi {
	/** Comments shown under an article. */
	static final int LATEST_COMMENTS = 3;

	private final ArtServer server;

	NewsApi(ArtServer server) {
		this.server = server;
		server.route("www:article.info", this::info);
		server.route("article.info:news", this::article);
	}

	/** name=article&action=info&type&id&uid: passed on to the answer registered for the type. */
	private Object info(ArtServer.Req req) throws Exception {
		ArtServer.Api api = server.api("article.info:" + req.get("type"));
		return api == null ? ArtServer.status(404, "内容不存在") : api.answer(req);
	}

	/**
	 * type=news&id&uid: the article, its comment count, collections (1 = the uid collected it), its
	 * latest comments and its reads.
	 */
	private Object article(ArtServer.Req req) {
		JsonObject news = server.find("news", req.get("id"));
		if (news == null) {
			return ArtServer.status(404, "内容不存在");
		}
		JsonObject reply = new JsonObject();
		for (String key : new String[] { "title", "pubtime", "author", "source", "arcurl", "coverimg",
				"content", "photos" }) {
			reply.add(key, news.get(key));
		}
		JsonArray comments = new JsonArray();
		int count = 0;
		JsonArray all = server.list("comments");
		// newest last as stored: the latest few, newest first
		for (int i = all.size() - 1; i >= 0; i--) {
			JsonObject c = all.get(i).getAsJsonObject();
			if (c.get("type").getAsString().equals("news")
					&& c.get("rid").getAsString().equals(req.get("id"))) {
				if (count++ < LATEST_COMMENTS) {
					JsonObject comment = new JsonObject();
					for (String key : new String[] { "id", "uid", "username", "time", "praised", "content" }) {
						comment.add(key, c.get(key));
					}
					// praise of a comment is not kept per user
					comment.addProperty("iszhan", 0);
					comments.add(comment);
				}
			}
		}
		reply.addProperty("commentcount", String.valueOf(count));
		reply.addProperty("collections", server.collected(req.get("uid"), "news", req.get("id")));
		reply.add("comments", comments);
		JsonArray reads = new JsonArray();
		for (JsonElement id : news.getAsJsonArray("reads")) {
			JsonObject read = server.find("news", id.getAsString());
			if (read != null) {
				JsonObject item = new JsonObject();
				item.addProperty("id", id.getAsString());
				item.add("title", read.get("title"));
				item.addProperty("type", "news");
				reads.add(item);
			}
		}
		reply.add("reads", reads);
		return reply;
	}
}
