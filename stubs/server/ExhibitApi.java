package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.time.LocalDate;

import javax.imageio.ImageIO;

/**
 * The replacement server's answers for an exhibition's own screens: its details, joining it, its
 * works, its scene photos (list, one photo with its comments, the upload) and the city list.
 */
public class ExhibitApi {
	private final ArtServer server;

	ExhibitApi(ArtServer server) {
		this.server = server;
		server.route("news:arealist", this::cities);
		server.route("news:exhibitinfo", this::info);
		server.route("news:joinexhibit", this::join);
		server.route("news:exhibitwork", this::work);
		server.route("news:sceneimglist", this::scenes);
		server.route("news:sceneimginfo", this::scene);
		server.route("www:sceneimg.add", this::upload);
	}

	/**
	 * a=arealist: the cities in groups by the first letter of their pinyin, one entry per letter
	 * from A to Z (empty groups too), each under its letter: {"area":[{"A":[..]},{"B":[..]},..]}.
	 */
	private Object cities(ArtServer.Req req) {
		JsonArray area = new JsonArray();
		for (char letter = 'A'; letter <= 'Z'; letter++) {
			JsonArray group = new JsonArray();
			for (JsonElement city : server.list("cities")) {
				if (Character.toUpperCase(city.getAsJsonObject().get("en_name").getAsString().charAt(0)) == letter) {
					group.add(city);
				}
			}
			JsonObject entry = new JsonObject();
			entry.add(String.valueOf(letter), group);
			area.add(entry);
		}
		JsonObject reply = ArtServer.status(200, "ok");
		reply.add("area", area);
		return reply;
	}

	/** a=exhibitinfo&id&uid (&eid after a join): the exhibition, its works, counts and the user's flags. */
	private Object info(ArtServer.Req req) {
		JsonObject e = server.find("exhibitions", req.get("id"));
		if (e == null) {
			return ArtServer.status(404, "展览不存在");
		}
		JsonObject reply = server.main.exhibition(e, req.get("uid"));
		reply.addProperty("sceneimgcount", String.valueOf(scenesOf(req.get("id")).size()));
		reply.addProperty("collections", server.collected(req.get("uid"), "exhibit", req.get("id")));
		return reply;
	}

	/** a=joinexhibit&id&uid&eid: joins the exhibition, or leaves it when already joined. */
	private Object join(ArtServer.Req req) {
		if (req.get("uid").isEmpty()) {
			return ArtServer.status(401, "请先登录");
		}
		JsonObject e = server.find("exhibitions", req.get("eid"));
		if (e == null) {
			return ArtServer.status(404, "展览不存在");
		}
		JsonArray joins = server.list("joins");
		JsonPrimitive key = MainApi.joinKey(req.get("uid"), e);
		boolean joined = !joins.contains(key);
		if (joined) {
			joins.add(key);
		} else {
			joins.remove(key);
		}
		JsonObject reply = ArtServer.status(200, joined ? "参加成功" : "已取消参加");
		reply.addProperty("isjoin", joined ? "1" : "0");
		return reply;
	}

	/** a=exhibitwork&source&id: one work with its praise, comment and collect counts; code "200". */
	private Object work(ArtServer.Req req) {
		JsonObject w = server.item("exhibit_works", req.get("id"));
		if (w == null) {
			return ArtServer.status(404, "作品不存在");
		}
		JsonObject reply = w.deepCopy();
		reply.addProperty("code", "200");
		reply.addProperty("reason", "ok");
		reply.addProperty("commentcount", String.valueOf(server.main.comments("exhibit_works", req.get("id"))));
		reply.addProperty("collectcount", String.valueOf(server.main.count("collects", "|exhibit_works|" + req.get("id"))));
		return reply;
	}

	/** a=sceneimglist&eid&page: the exhibition's scene photos, newest first, page 1 first. */
	private Object scenes(ArtServer.Req req) {
		JsonObject page = ArtServer.page(scenesOf(req.get("eid")), req.get("page"), 1, MainApi.PAGE_SIZE);
		JsonObject reply = new JsonObject();
		reply.addProperty("code", "200");
		reply.add("imglist", page.get("articles"));
		return reply;
	}

	/** The scene photos of that exhibition, newest (last stored) first. */
	private JsonArray scenesOf(String eid) {
		JsonArray items = new JsonArray();
		JsonArray scenes = server.list("scenes");
		for (int i = scenes.size() - 1; i >= 0; i--) {
			if (scenes.get(i).getAsJsonObject().get("eid").getAsString().equals(eid)) {
				items.add(scenes.get(i));
			}
		}
		return items;
	}

	/** a=sceneimginfo&id: one scene photo, titled by its exhibition, with its comments (type exhibit_scene). */
	private Object scene(ArtServer.Req req) {
		JsonObject s = server.find("scenes", req.get("id"));
		if (s == null) {
			return ArtServer.status(404, "图片不存在");
		}
		JsonArray comments = new JsonArray();
		for (JsonElement item : server.list("comments")) {
			JsonObject c = item.getAsJsonObject();
			if (c.get("type").getAsString().equals("exhibit_scene") && c.get("rid").getAsString().equals(req.get("id"))) {
				comments.add(c);
			}
		}
		JsonObject reply = s.deepCopy();
		reply.addProperty("title", server.find("exhibitions", s.get("eid").getAsString()).get("title").getAsString());
		reply.add("comments", comments);
		return reply;
	}

	/**
	 * name=sceneimg&action=add, POST multipart scene_id, uid and the file img: stores the photo under
	 * /upload/<id>.jpg and adds it to the exhibition's scene photos, in the user's name.
	 */
	private Object upload(ArtServer.Req req) throws Exception {
		JsonObject user = server.users.user("uid", req.get("uid"));
		if (user == null) {
			return ArtServer.status(401, "请先登录");
		}
		JsonObject e = server.find("exhibitions", req.get("scene_id"));
		if (e == null) {
			return ArtServer.status(404, "展览不存在");
		}
		byte[] bytes = req.files.get("img");
		BufferedImage image = bytes == null ? null : ImageIO.read(new ByteArrayInputStream(bytes));
		if (image == null) {
			return ArtServer.status(400, "请上传一张照片");
		}
		String id = server.newId();
		String path = "/upload/" + id + ".jpg";
		server.uploads.put(path, bytes);
		JsonObject scene = new JsonObject();
		scene.addProperty("id", id);
		scene.addProperty("eid", e.get("id").getAsString());
		scene.addProperty("uid", req.get("uid"));
		scene.addProperty("user", user.get("nickname").getAsString());
		scene.addProperty("title", e.get("title").getAsString());
		scene.addProperty("src", "http://www.artportal.example" + path);
		scene.addProperty("width", String.valueOf(image.getWidth()));
		scene.addProperty("height", String.valueOf(image.getHeight()));
		scene.addProperty("riqi", LocalDate.now().toString());
		scene.addProperty("praised", "0");
		server.list("scenes").add(scene);
		return ArtServer.status(200, "发布成功");
	}
}
