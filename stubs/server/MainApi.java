package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

/**
 * The replacement server's answers for the start: the channels, the lists of a sub-channel (news,
 * topics or images, by the list its entry names) and the exhibition lists, with paging; and the
 * images.
 */
public class MainApi {
	/** Items on one page of a list. */
	public static final int PAGE_SIZE = 6;

	private final ArtServer server;

	MainApi(ArtServer server) {
		this.server = server;
		server.route("www:subchannels.list", this::channels);
		server.route("www:news.list", this::subchannelList);
		server.route("news:exhibit", this::exhibitions);
		server.route("image", this::image);
	}

	private Object channels(ArtServer.Req req) {
		JsonObject reply = new JsonObject();
		reply.addProperty("code", "200");
		reply.add("channels", server.list("channels"));
		return reply;
	}

	/** The sub-channel with that id, or null. */
	JsonObject subchannel(String id) {
		for (JsonElement channel : server.list("channels")) {
			for (JsonElement sub : channel.getAsJsonObject().getAsJsonArray("subchannels")) {
				if (sub.getAsJsonObject().get("id").getAsString().equals(id)) {
					return sub.getAsJsonObject();
				}
			}
		}
		return null;
	}

	/** The items of that list whose "channel" is that sub-channel, newest first as stored. */
	JsonArray inChannel(String list, String channel) {
		JsonArray items = new JsonArray();
		for (JsonElement item : server.list(list)) {
			if (item.getAsJsonObject().get("channel").getAsString().equals(channel)) {
				items.add(item);
			}
		}
		return items;
	}

	/**
	 * name=news&action=list&id&page&stamp(&uid): page 0 first; the news lists count what is newer
	 * than stamp; images carry their comment count and whether the uid collected them.
	 */
	private Object subchannelList(ArtServer.Req req) {
		JsonObject sub = subchannel(req.get("id"));
		if (sub == null) {
			return ArtServer.status(404, "没有这个频道");
		}
		String list = sub.get("list").getAsString();
		JsonArray items = inChannel(list, req.get("id"));
		if (list.equals("images")) {
			JsonArray images = new JsonArray();
			for (JsonElement item : items) {
				images.add(listedImage(item.getAsJsonObject(), req.get("uid")));
			}
			items = images;
		}
		JsonObject reply = ArtServer.page(items, req.get("page"), 0, PAGE_SIZE);
		// the rows pass it on as the kind of their items: a topic list's rows open "topic"
		reply.addProperty("type", list.equals("topics") ? "topic" : list);
		if (list.equals("news")) {
			long stamp = req.get("stamp").matches("\\d+") ? Long.parseLong(req.get("stamp")) : 0;
			int newer = 0;
			for (JsonElement item : items) {
				if (item.getAsJsonObject().get("stamp").getAsLong() > stamp) {
					newer++;
				}
			}
			reply.addProperty("newnewscount", String.valueOf(newer));
			reply.add("focus", server.list("focus"));
		}
		return reply;
	}

	/** a=exhibit&id&page&stamp&areaid&uid: one category's exhibitions in the city, page 1 first. */
	private Object exhibitions(ArtServer.Req req) {
		JsonArray items = new JsonArray(), headline = new JsonArray();
		for (JsonElement item : server.list("exhibitions")) {
			JsonObject e = item.getAsJsonObject();
			if (!e.get("areaid").getAsString().equals(req.get("areaid"))) {
				continue;
			}
			if (e.get("channel").getAsString().equals(req.get("id"))) {
				items.add(exhibition(e, req.get("uid")));
			}
			if (e.get("headline").getAsBoolean()) {
				JsonObject head = new JsonObject();
				head.addProperty("id", e.get("id").getAsString());
				head.addProperty("src", e.get("thumb").getAsString());
				headline.add(head);
			}
		}
		JsonObject reply = ArtServer.page(items, req.get("page"), 1, PAGE_SIZE);
		reply.add("headline", headline);
		return reply;
	}

	/** An exhibition with what is worked out for the day and the user: isend, endday, isjoin, counts. */
	JsonObject exhibition(JsonObject e, String uid) {
		JsonObject item = e.deepCopy();
		long days = ChronoUnit.DAYS.between(LocalDate.now(),
				LocalDate.parse(e.get("end_time").getAsString()));
		item.addProperty("isend", days < 0 ? 1 : 0);
		item.addProperty("endday", String.valueOf(Math.max(days, 0)));
		item.addProperty("isjoin", server.list("joins").contains(joinKey(uid, e)) ? 1 : 0);
		item.addProperty("joincount", String.valueOf(count("joins", "|" + e.get("id").getAsString())));
		item.addProperty("commentcount", String.valueOf(comments("exhibit", e.get("id").getAsString())));
		return item;
	}

	/** An image with its comment count and whether the uid collected it. */
	JsonObject listedImage(JsonObject item, String uid) {
		JsonObject image = item.deepCopy();
		String id = image.get("id").getAsString();
		image.addProperty("commentcount", String.valueOf(comments("image", id)));
		image.addProperty("collections", server.collected(uid, "image", id));
		return image;
	}

	static com.google.gson.JsonPrimitive joinKey(String uid, JsonObject e) {
		return new com.google.gson.JsonPrimitive(uid + "|" + e.get("id").getAsString());
	}

	/** How many entries of that list of strings end with the suffix. */
	int count(String list, String suffix) {
		int n = 0;
		for (JsonElement key : server.list(list)) {
			if (key.getAsString().endsWith(suffix)) {
				n++;
			}
		}
		return n;
	}

	/** How many comments the item of that type and id has. */
	int comments(String type, String id) {
		int n = 0;
		for (JsonElement item : server.list("comments")) {
			JsonObject c = item.getAsJsonObject();
			if (c.get("type").getAsString().equals(type) && c.get("rid").getAsString().equals(id)) {
				n++;
			}
		}
		return n;
	}

	/** Any .png or .jpg path: a photo the app uploaded there, else a placeholder. */
	private Object image(ArtServer.Req req) throws Exception {
		byte[] upload = server.uploads.get(req.path);
		return upload != null ? upload : ArtServer.placeholder(req.path);
	}
}
