/*
 * Part of the local backend stand-in (see LocalServer): balances and fees, profile-completion
 * awards, purchase (consume) records on scans, the purchase-place catalogue, and exchanges
 * (phone top-up, cash-out to Alipay or a bank account) with their records.
 */
package com.weltanix.saoqianbao.stub;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.weltanix.saoqianbao.stub.LocalServer.Reply;
import com.weltanix.saoqianbao.stub.LocalServer.User;

class Exchanges {
	static final String NOT_ENOUGH = "4001";

	static void register(final LocalServer s) {
		s.on("GET", "user_points", p -> s.forUser(p, u -> {
			JsonObject o = new JsonObject();
			s.points.addBalance(u, o);
			return LocalServer.ok(o);
		}));
		// the award for a profile field, once, when the field is stored
		s.on("POST", "user_points", p -> s.forUser(p, u -> {
			String field = p.getOrDefault("action", "");
			JsonElement award = s.seed.getAsJsonObject("awards").get(field);
			if (award == null || Accounts.field(u, field).isEmpty() || !u.awarded.add(field)) {
				return LocalServer.fail(LocalServer.BAD_FORMAT, "no award");
			}
			String point = award.getAsJsonArray().get(0).getAsString();
			JsonObject entry = new JsonObject();
			entry.addProperty("userCodeRecordId", "");
			entry.addProperty("type", award.getAsJsonArray().get(1).getAsString());
			entry.addProperty("point", point);
			entry.addProperty("pointValue", s.points.money(Integer.parseInt(point)));
			entry.addProperty("time", String.valueOf(System.currentTimeMillis() / 1000));
			u.ledger.add(entry);
			JsonObject o = new JsonObject();
			o.addProperty("pointChange", point);
			return LocalServer.ok(o);
		}));
		s.on("GET", "user_code_records", p -> s.forUser(p, u -> {
			JsonObject found = record(u, p.getOrDefault("userCodeRecordId", ""));
			if (found == null || found.get("buyAddress").getAsString().isEmpty()) {
				found = null;
				for (JsonObject e : u.ledger) {
					if (e.has("buyAddress") && !e.get("buyAddress").getAsString().isEmpty()) {
						found = e;
					}
				}
			}
			if (found == null) {
				return LocalServer.fail(LocalServer.NOT_FOUND, "no consume record");
			}
			JsonObject o = new JsonObject();
			for (String k : new String[] {"buyPrice", "buyAddress", "buyTime"}) {
				o.add(k, found.get(k));
			}
			return LocalServer.ok(o);
		}));
		s.on("PUT", "user_code_records", p -> {
			User u = s.usersById.get(p.getOrDefault("userId", ""));
			JsonObject r = u == null ? null : record(u, p.getOrDefault("userCodeRecordId", ""));
			if (r == null) {
				return LocalServer.fail(LocalServer.NOT_FOUND, "no such record");
			}
			String price = p.getOrDefault("buyPrice", "");
			Date time;
			try {
				time = new SimpleDateFormat("yyyy-M-d").parse(p.getOrDefault("buyTime", ""));
			} catch (Exception e) {
				time = null;
			}
			if (!price.matches("\\d+(\\.\\d{1,2})?") || time == null || !p.containsKey("buyAddress")) {
				return LocalServer.fail(LocalServer.BAD_FORMAT, "bad consume record");
			}
			r.addProperty("buyPrice", price);
			r.addProperty("buyAddress", p.get("buyAddress"));
			r.addProperty("buyTime", String.valueOf(time.getTime() / 1000));
			JsonObject o = new JsonObject();
			o.add("userCodeRecordId", r.get("userCodeRecordId"));
			return LocalServer.ok(o);
		});
		s.on("GET", "user_buy_address", p -> LocalServer.ok(s.seed.getAsJsonArray("buyAddress")));
		s.on("GET", "user_exchange_records", p -> s.forUser(p, u -> {
			String action = p.getOrDefault("action", "");
			if ("moneyAmount".equals(action)) {
				BigDecimal total = BigDecimal.ZERO;
				for (JsonObject e : u.exchanges) {
					if (!e.get("status").getAsString().matches("[35]")) {
						total = total.add(e.get("money").getAsBigDecimal());
					}
				}
				JsonObject o = new JsonObject();
				o.addProperty("moneyAmount", total.stripTrailingZeros().toPlainString());
				return LocalServer.ok(o);
			}
			JsonArray newest = new JsonArray();
			for (int i = u.exchanges.size() - 1; i >= 0; i--) {
				newest.add(u.exchanges.get(i));
			}
			if ("phoneList".equals(action)) {
				JsonArray phones = new JsonArray();
				for (JsonElement e : newest) {
					JsonElement phone = e.getAsJsonObject().get("phone");
					if (e.getAsJsonObject().get("type").getAsInt() == 3 && !phones.contains(phone)) {
						phones.add(phone);
					}
				}
				return LocalServer.ok(phones);
			}
			return LocalServer.ok(Points.page(newest, p));
		}));
		s.on("POST", "user_exchange_records", p -> s.forUser(p, u -> exchange(s, p, u)));
	}

	/** a scan record of the user's */
	static JsonObject record(User u, String userCodeRecordId) {
		for (JsonObject e : u.ledger) {
			if (e.get("userCodeRecordId").getAsString().equals(userCodeRecordId) && !userCodeRecordId.isEmpty()) {
				return e;
			}
		}
		return null;
	}

	/** a phone top-up (type 3, money given) or a cash-out of the whole balance (type 1 or 2, to an account) */
	private static Reply exchange(LocalServer s, Map<String, String> p, User u) {
		BigDecimal rate = s.seed.get("pointValue").getAsBigDecimal();
		BigDecimal value = new BigDecimal(s.points.money(s.points.balance(u)));
		JsonObject fees = s.seed.getAsJsonObject("fees");
		JsonObject r = new JsonObject();
		r.addProperty("userExchangeRecordId", u.userId + "-" + (u.exchanges.size() + 1));
		r.addProperty("created", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		r.addProperty("status", "1");
		String type = p.getOrDefault("type", "");
		int points;
		if ("3".equals(type)) {
			String phone = p.getOrDefault("phone", "").replaceAll("\\s", "");
			BigDecimal money;
			try {
				money = new BigDecimal(p.getOrDefault("money", ""));
			} catch (NumberFormatException e) {
				money = BigDecimal.ZERO;
			}
			if (!phone.matches("1\\d{10}") || money.signum() <= 0) {
				return LocalServer.fail(LocalServer.BAD_FORMAT, "bad phone or amount");
			}
			BigDecimal cost = money.add(fees.get("chargePhoneCard").getAsBigDecimal());
			if (cost.compareTo(value) > 0) {
				return LocalServer.fail(NOT_ENOUGH, "not enough points");
			}
			points = cost.divide(rate).intValue();
			r.addProperty("money", money.stripTrailingZeros().toPlainString());
			r.addProperty("phone", phone);
			r.addProperty("account", "");
			r.addProperty("bank", "");
		} else if ("1".equals(type) || "2".equals(type)) {
			JsonObject account = Payouts.account(u, p.getOrDefault("accountId", ""));
			if (account == null || !account.get("type").getAsString().equals(type)) {
				return LocalServer.fail(LocalServer.NOT_FOUND, "no such account");
			}
			if (value.compareTo(BigDecimal.TEN) < 0) {
				return LocalServer.fail(NOT_ENOUGH, "not enough points");
			}
			points = s.points.balance(u);
			BigDecimal fee = fees.get("1".equals(type) ? "chargeAlipay" : "chargeBank").getAsBigDecimal();
			r.addProperty("money", value.subtract(fee).stripTrailingZeros().toPlainString());
			r.addProperty("phone", "");
			r.add("account", account.get("account"));
			r.add("bank", account.get("bank"));
		} else {
			return LocalServer.fail(LocalServer.BAD_FORMAT, "bad type");
		}
		r.addProperty("type", Integer.parseInt(type));
		u.spent += points;
		u.exchanges.add(r);
		JsonObject o = new JsonObject();
		o.add("userExchangeRecordId", r.get("userExchangeRecordId"));
		return LocalServer.ok(o);
	}
}
