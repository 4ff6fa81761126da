package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The replacement server's answers for the user's own pages: my comments, my collection, my scene
 * (one scene photo with its comments, deleting the photo or a comment), my schedule; and the search
 * with its hot keywords.
 */
public class MineApi {
	private final ArtServer server;

	MineApi(ArtServer server) {
		this.server = server;
		server.route("www:comment.mylist", this::myComments);
		server.route("www:collect.list", this::collects);
		server.route("news:myscenelist", this::myScenes);
		server.route("news:userdelsceneimg", this::deleteScene);
		server.route("news:myrichen", this::schedule);
		server.route("www:searchkey.list", this::hotKeywords);
		server.route("www:find.list", this::search);
	}

	/**
	 * name=comment&action=mylist&uid&page: the user's comments, newest first, page 0 first, each
	 * with the title and the picture of the item it is on.
	 */
	private Object myComments(ArtServer.Req req) {
		JsonArray mine = new JsonArray(), comments = server.list("comments");
		for (int i = comments.size() - 1; i >= 0; i--) {
			JsonObject c = comments.get(i).getAsJsonObject();
			if (!c.get("uid").getAsString().equals(req.get("uid"))) {
				continue;
			}
			JsonObject item = server.item(c.get("type").getAsString(), c.get("rid").getAsString());
			JsonObject row = new JsonObject();
			for (String key : new String[] { "id", "time", "praised", "content", "type", "rid" }) {
				row.add(key, c.get(key));
			}
			row.addProperty("title", item == null ? "" : item.get("title").getAsString());
			row.addProperty("imgurl", item == null ? "" : picture(item));
			mine.add(row);
		}
		JsonObject reply = ArtServer.page(mine, req.get("page"), 0, MainApi.PAGE_SIZE);
		reply.add("comments", reply.remove("articles"));
		return reply;
	}

	/** The picture of an item: the big one of an image or a work, a scene photo, else the cover. */
	private static String picture(JsonObject item) {
		for (String key : new String[] { "imgurl", "bigsrc", "src", "coverimg", "thumb" }) {
			if (item.has(key)) {
				return item.get(key).getAsString();
			}
		}
		return "";
	}

	/**
	 * name=collect&action=list&type&uid&page: the user's collected items of that type, the last
	 * collected first. Page 0 first; the client asks for the next page with the thispagenumber it
	 * was given, so that is the number of the page after this one.
	 */
	private Object collects(ArtServer.Req req) {
		String type = req.get("type"), prefix = req.get("uid") + "|" + type + "|";
		JsonArray items = new JsonArray(), collects = server.list("collects");
		for (int i = collects.size() - 1; i >= 0; i--) {
			String key = collects.get(i).getAsString();
			JsonObject item = key.startsWith(prefix) ? server.item(type, key.substring(prefix.length())) : null;
			if (item != null) {
				items.add(listed(type, item, req.get("uid")));
			}
		}
		JsonObject reply = ArtServer.page(items, req.get("page"), 0, MainApi.PAGE_SIZE);
		reply.addProperty("thispagenumber", String.valueOf(reply.get("thispagenumber").getAsInt() + 1));
		reply.addProperty("type", type);
		return reply;
	}

	/** An item as the lists show it: an image or an exhibition as MainApi gives it. */
	private JsonObject listed(String type, JsonObject item, String uid) {
		if (type.equals("exhibit")) {
			return server.main.exhibition(item, uid);
		}
		return type.equals("image") ? server.main.listedImage(item, uid) : item;
	}

	/**
	 * a=myscenelist&uid&page: the user's scene photos grouped by exhibition, the exhibition with the
	 * latest photo first, each group dated by its latest photo (riqi yyyy-MM-dd); pages of
	 * exhibitions, page 1 first.
	 */
	private Object myScenes(ArtServer.Req req) {
		List<JsonObject> photos = new ArrayList<JsonObject>();
		JsonArray scenes = server.list("scenes");
		for (int i = scenes.size() - 1; i >= 0; i--) {
			if (scenes.get(i).getAsJsonObject().get("uid").getAsString().equals(req.get("uid"))) {
				photos.add(scenes.get(i).getAsJsonObject());
			}
		}
		photos.sort((a, b) -> b.get("riqi").getAsString().compareTo(a.get("riqi").getAsString()));
		Map<String, JsonObject> groups = new LinkedHashMap<String, JsonObject>();
		for (JsonObject s : photos) {
			String eid = s.get("eid").getAsString(), riqi = s.get("riqi").getAsString();
			JsonObject group = groups.get(eid);
			if (group == null) {
				JsonObject e = server.find("exhibitions", eid);
				group = new JsonObject();
				group.addProperty("id", eid);
				group.addProperty("extitle", e == null ? "" : e.get("title").getAsString());
				group.addProperty("title", s.get("title").getAsString());
				group.addProperty("bigmonth", Integer.parseInt(riqi.substring(5, 7)) + "月");
				group.addProperty("days", riqi.substring(8, 10));
				group.add("imglist", new JsonArray());
				groups.put(eid, group);
			}
			JsonObject photo = new JsonObject();
			photo.addProperty("id", s.get("id").getAsString());
			photo.addProperty("src", s.get("src").getAsString());
			photo.addProperty("src_width", s.get("width").getAsInt());
			photo.addProperty("src_height", s.get("height").getAsInt());
			photo.addProperty("height", s.get("height").getAsString());
			photo.addProperty("delreason", "");
			group.getAsJsonArray("imglist").add(photo);
		}
		JsonArray items = new JsonArray();
		groups.values().forEach(items::add);
		return ArtServer.page(items, req.get("page"), 1, MainApi.PAGE_SIZE);
	}

	/** a=userdelsceneimg&id: deletes a scene photo and the comments on it. */
	private Object deleteScene(ArtServer.Req req) {
		JsonObject scene = server.find("scenes", req.get("id"));
		if (scene == null) {
			return ArtServer.status(404, "图片不存在");
		}
		server.list("scenes").remove(scene);
		server.list("comments").asList().removeIf(item -> item.getAsJsonObject().get("type").getAsString()
				.equals("exhibit_scene") && item.getAsJsonObject().get("rid").getAsString().equals(req.get("id")));
		return ArtServer.status(200, "删除成功");
	}

	/** a=myrichen&uid&page: the exhibitions the user joined, the last joined first, page 1 first. */
	private Object schedule(ArtServer.Req req) {
		JsonArray items = new JsonArray(), joins = server.list("joins");
		for (int i = joins.size() - 1; i >= 0; i--) {
			String[] key = joins.get(i).getAsString().split("\\|");
			JsonObject e = key[0].equals(req.get("uid")) ? server.find("exhibitions", key[1]) : null;
			if (e != null) {
				items.add(server.main.exhibition(e, req.get("uid")));
			}
		}
		return ArtServer.page(items, req.get("page"), 1, MainApi.PAGE_SIZE);
	}

	/** name=searchkey&action=list&type: the hot keywords of that kind (news, topic, image, exhibit). */
	private Object hotKeywords(ArtServer.Req req) {
		JsonArray list = new JsonArray();
		JsonArray keywords = server.data.getAsJsonObject("keywords").getAsJsonArray(req.get("type"));
		for (JsonElement word : keywords == null ? new JsonArray() : keywords) {
			JsonObject keyword = new JsonObject();
			keyword.add("keywords", word);
			list.add(keyword);
		}
		JsonObject reply = new JsonObject();
		reply.addProperty("code", "200");
		reply.add("keywordlist", list);
		return reply;
	}

	/**
	 * name=find&action=list&type&keywords&page: the items of that kind whose title (or content)
	 * holds the keyword, with their count; page 0 first.
	 */
	private Object search(ArtServer.Req req) {
		String type = req.get("type"), word = req.get("keywords");
		String list = type.equals("news") ? "news" : type.equals("topic") ? "topics"
				: type.equals("image") ? "images" : type.equals("exhibit") ? "exhibitions" : null;
		if (list == null) {
			return ArtServer.status(404, "没有这种内容");
		}
		JsonArray items = new JsonArray();
		for (JsonElement element : word.isEmpty() ? new JsonArray() : server.list(list)) {
			JsonObject item = element.getAsJsonObject();
			if (item.get("title").getAsString().contains(word)
					|| item.has("content") && item.get("content").getAsString().contains(word)) {
				items.add(listed(type, item, ""));
			}
		}
		JsonObject reply = ArtServer.page(items, req.get("page"), 0, MainApi.PAGE_SIZE);
		reply.addProperty("type", type);
		return reply;
	}
}
