/*
 * Part of the local backend stand-in (see LocalServer): messages (from the seed data, newest first,
 * with their read state) and the page each one opens; suggestions (feedback) with the seed's
 * replies; the newest release and its package; the user's reminder switches.
 */
package com.weltanix.saoqianbao.stub;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class Messages {
	static void register(final LocalServer s) {
		final List<JsonObject> suggestions = new ArrayList<JsonObject>();
		JsonArray messages = s.seed.getAsJsonArray("messages");
		for (JsonElement e : messages) {
			JsonObject m = e.getAsJsonObject();
			s.addPage("msg/" + m.get("messageId").getAsString() + ".html",
					"<html><body><h3>" + m.get("title").getAsString() + "</h3><p>" + m.get("content").getAsString() + "</p></body></html>");
		}
		s.on("GET", "messages", p -> {
			JsonArray newest = new JsonArray();
			for (int i = messages.size() - 1; i >= 0; i--) {
				JsonObject m = messages.get(i).getAsJsonObject().deepCopy();
				m.addProperty("url", s.baseUrl() + "/msg/" + m.get("messageId").getAsString() + ".html");
				newest.add(m);
			}
			return LocalServer.ok(Points.page(newest, p));
		});
		s.on("GET", "suggestions", p -> {
			JsonArray mine = new JsonArray();
			for (int i = suggestions.size() - 1; i >= 0; i--) {
				JsonObject o = suggestions.get(i);
				if (o.get("userId").getAsString().equals(p.getOrDefault("userId", "-"))) {
					mine.add(o);
				}
			}
			return LocalServer.ok(mine);
		});
		s.on("POST", "suggestions", p -> {
			String content = p.getOrDefault("content", "");
			if (content.length() < 10) {
				return LocalServer.fail(LocalServer.BAD_FORMAT, "content too short");
			}
			JsonObject o = new JsonObject();
			String id = String.valueOf(suggestions.size() + 1);
			JsonElement reply = s.seed.getAsJsonObject("suggestionReplies").get(id);
			o.addProperty("suggestionId", id);
			o.addProperty("userId", p.getOrDefault("userId", ""));
			o.addProperty("type", Integer.parseInt(p.getOrDefault("type", "3")));
			o.addProperty("content", content);
			o.addProperty("created", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			o.addProperty("reply", reply == null ? "" : reply.getAsString());
			suggestions.add(o);
			JsonObject r = new JsonObject();
			r.addProperty("suggestionId", id);
			return LocalServer.ok(r);
		});
		s.on("GET", "app_releases", p -> {
			JsonObject release = s.seed.getAsJsonObject("release");
			String version = release.get("version").getAsString();
			boolean newer = compareVersions(version, p.getOrDefault("appVersion", "0")) > 0;
			JsonObject o = new JsonObject();
			o.addProperty("version", newer ? version : p.getOrDefault("appVersion", ""));
			o.addProperty("url", newer ? s.baseUrl() + "/img/" + release.get("file").getAsString() : "");
			o.addProperty("description", newer ? release.get("description").getAsString() : "");
			return LocalServer.ok(o);
		});
		s.on("PUT", "user_configs", p -> s.forUser(p, u -> {
			u.toggleSqbNotice = p.getOrDefault("toggleSqbNotice", u.toggleSqbNotice);
			u.toggleMessage = p.getOrDefault("toggleMessage", u.toggleMessage);
			u.toggleAcceptNotice = p.getOrDefault("toggleAcceptNotice", u.toggleAcceptNotice);
			JsonObject o = new JsonObject();
			o.addProperty("userId", u.userId);
			return LocalServer.ok(o);
		}));
	}

	/** dotted numeric versions: positive when a is newer than b */
	static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = (i < x.length ? Integer.parseInt(x[i]) : 0) - (i < y.length ? Integer.parseInt(y[i]) : 0);
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}
}
