package server;

import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

/**
 * The replacement server's answers for the settings' screens and the ads: the loading ads, the
 * about text and the users' feedback (kept in the list "feedbacks").
 */
public class SettingsApi {
	private final ArtServer server;

	SettingsApi(ArtServer server) {
		this.server = server;
		server.route("www:advert.list", this::ads);
		server.route("www:get.about", this::about);
		server.route("www:feedback.add", this::feedback);
	}

	/** name=advert&action=list: the loading ads, each with its image url5. */
	private Object ads(ArtServer.Req req) {
		JsonObject reply = new JsonObject();
		reply.addProperty("code", "200");
		reply.add("loadingads", server.list("ads"));
		return reply;
	}

	/** name=get&action=about: the about text as "content". */
	private Object about(ArtServer.Req req) {
		JsonObject reply = ArtServer.status(200, "成功");
		reply.addProperty("content", server.data.get("about").getAsString());
		return reply;
	}

	/** name=feedback&action=add, POST content&uid (uid empty when logged out): keeps the feedback. */
	private Object feedback(ArtServer.Req req) {
		if (req.get("content").trim().isEmpty()) {
			return ArtServer.status(400, "反馈内容不能为空");
		}
		JsonObject item = new JsonObject();
		item.addProperty("id", server.newId());
		item.addProperty("uid", req.get("uid"));
		item.addProperty("content", req.get("content"));
		item.addProperty("time", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
		server.list("feedbacks").add(item);
		return ArtServer.status(200, "感谢您的反馈");
	}
}
