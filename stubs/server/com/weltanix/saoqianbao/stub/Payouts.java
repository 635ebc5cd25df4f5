/*
 * Part of the local backend stand-in (see LocalServer): each user's payout accounts per kind
 * (1 Alipay, 2 bank card): list, add, update, delete, and one default per kind.
 */
package com.weltanix.saoqianbao.stub;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import com.weltanix.saoqianbao.stub.LocalServer.Reply;
import com.weltanix.saoqianbao.stub.LocalServer.User;

class Payouts {
	static final String EXISTS = "3001", COUNT_OUT = "3002";
	static final int MAX_PER_KIND = 10;

	static void register(final LocalServer s) {
		s.on("GET", "accounts", p -> s.forUser(p, u -> {
			JsonArray a = new JsonArray();
			for (JsonObject o : live(u, p.getOrDefault("type", ""))) {
				a.add(o);
			}
			return LocalServer.ok(a);
		}));
		s.on("POST", "accounts", p -> s.forUser(p, u -> save(s, p, u, null)));
		s.on("PUT", "accounts", p -> {
			User u = s.usersById.get(p.getOrDefault("userId", ""));
			JsonObject a = u == null ? null : account(u, p.getOrDefault("accountId", ""));
			if (a == null) {
				return LocalServer.fail(LocalServer.NOT_FOUND, "no such account");
			}
			if ("1".equals(p.get("isDeleted"))) {
				a.addProperty("isDeleted", "1");
				if ("1".equals(a.get("isDefault").getAsString())) {
					a.addProperty("isDefault", "0");
					List<JsonObject> rest = live(u, a.get("type").getAsString());
					if (rest.size() > 0) {
						rest.get(0).addProperty("isDefault", "1");
					}
				}
				return LocalServer.ok(a);
			}
			if ("1".equals(p.get("isDefault"))) {
				for (JsonObject o : live(u, a.get("type").getAsString())) {
					o.addProperty("isDefault", o == a ? "1" : "0");
				}
				return LocalServer.ok(a);
			}
			return save(s, p, u, a);
		});
	}

	/** the user's accounts of a kind that are not deleted */
	static List<JsonObject> live(User u, String type) {
		List<JsonObject> a = new ArrayList<JsonObject>();
		for (JsonObject o : u.accounts) {
			if (o.get("type").getAsString().equals(type) && !"1".equals(o.get("isDeleted").getAsString())) {
				a.add(o);
			}
		}
		return a;
	}

	/** a live account of the user's */
	static JsonObject account(User u, String accountId) {
		for (JsonObject o : u.accounts) {
			if (o.get("accountId").getAsString().equals(accountId) && !"1".equals(o.get("isDeleted").getAsString())) {
				return o;
			}
		}
		return null;
	}

	/** adds (a null) or updates an account */
	private static Reply save(LocalServer s, Map<String, String> p, User u, JsonObject a) {
		String type = p.getOrDefault("type", "");
		String account = p.getOrDefault("account", "");
		boolean bank = "2".equals(type);
		if (!type.matches("[12]") || p.getOrDefault("truename", "").isEmpty() || account.length() < (bank ? 5 : 3)
				|| (bank && (p.getOrDefault("bank", "").isEmpty() || p.getOrDefault("idNumber", "").isEmpty()))) {
			return LocalServer.fail(LocalServer.BAD_FORMAT, "bad account");
		}
		List<JsonObject> same = live(u, type);
		for (JsonObject o : same) {
			if (o != a && o.get("account").getAsString().equals(account)) {
				return LocalServer.fail(EXISTS, "account already bound");
			}
		}
		if (a == null) {
			if (same.size() >= MAX_PER_KIND) {
				return LocalServer.fail(COUNT_OUT, "too many accounts");
			}
			a = new JsonObject();
			a.addProperty("accountId", String.valueOf(u.accounts.size() + 1));
			a.addProperty("isDefault", same.size() == 0 ? "1" : "0");
			a.addProperty("isDeleted", "0");
			u.accounts.add(a);
		}
		a.addProperty("type", type);
		a.addProperty("account", account);
		a.addProperty("truename", p.get("truename"));
		a.addProperty("bank", p.getOrDefault("bank", ""));
		a.addProperty("bankName", p.getOrDefault("bankName", ""));
		a.addProperty("idNumber", p.getOrDefault("idNumber", ""));
		return LocalServer.ok(a);
	}
}
