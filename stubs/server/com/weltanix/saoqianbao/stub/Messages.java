/*
 * Part of the local backend stand-in (see LocalServer): messages (from the seed data, newest first,
 * with their read state) and the page each one opens.
 */
package com.weltanix.saoqianbao.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class Messages {
	static void register(final LocalServer s) {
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
	}
}
