package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The replacement server's answers for the pictures tab: a topic with its photos. The lists of
 * topics and images are MainApi's sub-channel lists.
 */
public class PictureApi {
	private final ArtServer server;

	PictureApi(ArtServer server) {
		this.server = server;
		server.route("article.info:topic", this::topic);
	}

	/**
	 * name=article&action=info&type=topic&id&uid: the topic with its comment count, "1" in
	 * collections when the uid collected it, and its photos, each with its comment count and
	 * whether the uid collected it.
	 */
	private Object topic(ArtServer.Req req) {
		JsonObject topic = server.find("topics", req.get("id"));
		if (topic == null) {
			return ArtServer.status(404, "专题不存在");
		}
		String uid = req.get("uid");
		JsonObject reply = topic.deepCopy();
		reply.addProperty("code", "200");
		reply.addProperty("commentcount", String.valueOf(server.main.comments("topic", req.get("id"))));
		reply.addProperty("collections", String.valueOf(server.collected(uid, "topic", req.get("id"))));
		JsonArray photos = new JsonArray();
		for (JsonElement item : topic.getAsJsonArray("photos")) {
			JsonObject photo = item.getAsJsonObject().deepCopy();
			String id = photo.get("id").getAsString();
			photo.addProperty("commentcount", String.valueOf(server.main.comments("topicimg", id)));
			photo.addProperty("collections", server.collected(uid, "topicimg", id));
			photos.add(photo);
		}
		reply.add("photos", photos);
		return reply;
	}
}
