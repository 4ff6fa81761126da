package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The replacement server's answers for the map of nearby exhibitions (MapActivity): the exhibitions
 * within a range of the user's position, or of the whole city, each with its distance in metres.
 */
public class MapApi {
	private final ArtServer server;

	MapApi(ArtServer server) {
		this.server = server;
		server.route("news:nearexhibit", this::nearby);
		server.route("news:cityexhibit", this::city);
	}

	/** a=nearexhibit&lon&lat&range&order&uid: range in metres, as "1000". */
	private Object nearby(ArtServer.Req req) {
		double range = Double.parseDouble(req.get("range"));
		return reply(req, e -> distance(req, e) <= range);
	}

	/**
	 * a=cityexhibit&lon&lat&order&uid: the exhibitions of the city the position lies in, taken as the
	 * city (areaid) of the exhibition nearest to it.
	 */
	private Object city(ArtServer.Req req) {
		JsonObject nearest = null;
		for (JsonElement item : server.list("exhibitions")) {
			JsonObject e = item.getAsJsonObject();
			if (nearest == null || distance(req, e) < distance(req, nearest)) {
				nearest = e;
			}
		}
		String areaid = nearest == null ? "" : nearest.get("areaid").getAsString();
		return reply(req, e -> e.get("areaid").getAsString().equals(areaid));
	}

	/**
	 * The exhibitions that pass the filter, with distance, lat and lon, in the request's order: the
	 * 1-based position of MapActivity's sorts (默认排序, 按距离, 按评论, 仅显示已开幕, 仅显示未开幕).
	 */
	private JsonObject reply(ArtServer.Req req, java.util.function.Predicate<JsonObject> filter) {
		int order = Integer.parseInt(req.get("order"));
		String today = LocalDate.now().toString();
		List<JsonObject> items = new ArrayList<JsonObject>();
		for (JsonElement item : server.list("exhibitions")) {
			JsonObject e = item.getAsJsonObject();
			boolean opened = e.get("start_time").getAsString().compareTo(today) <= 0;
			if (!filter.test(e) || order == 4 && !opened || order == 5 && opened) {
				continue;
			}
			JsonObject near = server.main.exhibition(e, req.get("uid"));
			near.addProperty("distance", String.valueOf(Math.round(distance(req, e))));
			items.add(near);
		}
		if (order == 2) {
			items.sort(Comparator.comparingLong(e -> e.get("distance").getAsLong()));
		} else if (order == 3) {
			items.sort(Comparator.comparingInt(e -> -e.get("commentcount").getAsInt()));
		}
		JsonArray articles = new JsonArray();
		items.forEach(articles::add);
		JsonObject reply = new JsonObject();
		reply.addProperty("code", "200");
		reply.add("articles", articles);
		return reply;
	}

	/** Metres from the request's lon/lat to the exhibition's, on the great circle (haversine). */
	static double distance(ArtServer.Req req, JsonObject e) {
		double lat1 = Math.toRadians(Double.parseDouble(req.get("lat")));
		double lat2 = Math.toRadians(e.get("lat").getAsDouble());
		double dLat = lat2 - lat1;
		double dLon = Math.toRadians(e.get("lon").getAsDouble() - Double.parseDouble(req.get("lon")));
		double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}
}
