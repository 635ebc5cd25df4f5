/*
 * Part of the local backend stand-in (see LocalServer): the QR-code catalogue, scans, the points
 * ledger, money values and grades (overall by successful scans, per brand by cumulative points).
 */
package com.weltanix.saoqianbao.stub;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.weltanix.saoqianbao.stub.LocalServer.Reply;
import com.weltanix.saoqianbao.stub.LocalServer.User;

class Points {
	/** the brand id of the overall level */
	static final String OVERALL = "sqb";

	private final LocalServer s;
	private final JsonObject seed;
	private final Set<String> usedCodes = new HashSet<String>();
	private int nextRecordId = 1;

	Points(final LocalServer s) {
		this.s = s;
		this.seed = s.seed;
		for (JsonElement e : seed.getAsJsonArray("usedCodes")) {
			usedCodes.add(e.getAsString());
		}
		s.on("PUT", "codes", this::scan);
		s.on("GET", "grades", p -> {
			if (p.containsKey("userId")) {
				return s.forUser(p, u -> LocalServer.ok(grades(u)));
			}
			String brandId = p.getOrDefault("brandId", "");
			if (!OVERALL.equals(brandId) && find("brands", brandId) == null) {
				return LocalServer.fail("2003", "unknown brand");
			}
			return LocalServer.ok(seed.getAsJsonArray(OVERALL.equals(brandId) ? "overallGrades" : "brandGrades"));
		});
		s.on("GET", "user_upgrades", p -> s.forUser(p, u -> {
			JsonArray a = new JsonArray();
			for (JsonObject o : u.upgrades) {
				a.add(o);
			}
			u.upgrades.clear();
			return LocalServer.ok(a);
		}));
		s.on("GET", "user_point_records", p -> s.forUser(p, u -> {
			JsonArray items = new JsonArray();
			for (int i = u.ledger.size() - 1; i >= 0; i--) {
				items.add(u.ledger.get(i));
			}
			return LocalServer.ok(page(items, p));
		}));
	}

	/** one page of items: {total_items, total_pages, items} */
	static JsonObject page(JsonArray all, Map<String, String> p) {
		int page = Math.max(1, Integer.parseInt(p.getOrDefault("page", "1")));
		int limit = Math.max(1, Integer.parseInt(p.getOrDefault("limit", "10")));
		JsonArray items = new JsonArray();
		for (int i = (page - 1) * limit; i < Math.min(all.size(), page * limit); i++) {
			items.add(all.get(i));
		}
		JsonObject o = new JsonObject();
		o.addProperty("total_items", String.valueOf(all.size()));
		o.addProperty("total_pages", String.valueOf((all.size() + limit - 1) / limit));
		o.add("items", items);
		return o;
	}

	JsonObject find(String table, String id) {
		for (JsonElement e : seed.getAsJsonArray(table)) {
			if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	String money(int point) {
		return new BigDecimal(point).multiply(seed.get("pointValue").getAsBigDecimal()).stripTrailingZeros().toPlainString();
	}

	int balance(User u) {
		return earned(u) - u.spent;
	}

	int earned(User u) {
		int total = 0;
		for (JsonObject e : u.ledger) {
			total += e.get("point").getAsInt() + (e.has("awardPoint") ? e.get("awardPoint").getAsInt() : 0);
		}
		return total;
	}

	/** point, pointTotal, pointValue and the fees of the user object */
	void addBalance(User u, JsonObject o) {
		o.addProperty("point", String.valueOf(balance(u)));
		o.addProperty("pointTotal", String.valueOf(earned(u)));
		o.addProperty("pointValue", money(balance(u)));
		for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("fees").entrySet()) {
			o.add(e.getKey(), e.getValue());
		}
	}

	/** the row of a grade table that holds value */
	static JsonObject row(JsonArray table, int value) {
		JsonObject found = table.get(0).getAsJsonObject();
		for (JsonElement e : table) {
			if (value >= e.getAsJsonObject().get("from").getAsInt()) {
				found = e.getAsJsonObject();
			}
		}
		return found;
	}

	/** a grade entry: the overall level (brand null) or a brand's */
	JsonObject grade(User u, JsonObject brand) {
		JsonArray table = seed.getAsJsonArray(brand == null ? "overallGrades" : "brandGrades");
		int value = brand == null ? u.scans : u.brandPoints.getOrDefault(brand.get("id").getAsString(), 0);
		JsonObject r = row(table, value);
		int g = r.get("grade").getAsInt();
		boolean max = g == table.size() - 1;
		JsonObject next = max ? r : table.get(g + 1).getAsJsonObject();
		String name = brand == null ? "扫钱宝" : brand.get("name").getAsString();
		JsonObject o = new JsonObject();
		o.addProperty("brandId", brand == null ? OVERALL : brand.get("id").getAsString());
		o.addProperty("name", name);
		o.addProperty("brandName", name);
		o.addProperty("logo", brand == null ? "" : s.baseUrl() + "/img/" + brand.get("id").getAsString() + ".png");
		o.addProperty("isSqb", brand == null ? "1" : "0");
		o.addProperty("grade", String.valueOf(g));
		o.addProperty("pointTotal", String.valueOf(value));
		o.addProperty("pointEnd", String.valueOf(max ? value : next.get("from").getAsInt()));
		o.addProperty("isMaxGrade", max ? "1" : "0");
		o.addProperty("award", r.get("award").getAsString());
		o.addProperty("awardNext", next.get("award").getAsString());
		return o;
	}

	/** the overall level first, then each brand the user has points with */
	JsonArray grades(User u) {
		JsonArray a = new JsonArray();
		a.add(grade(u, null));
		for (String brandId : u.brandPoints.keySet()) {
			a.add(grade(u, find("brands", brandId)));
		}
		return a;
	}

	private Reply scan(Map<String, String> p) {
		String code = p.getOrDefault("code", "");
		JsonElement batchId = seed.getAsJsonObject("codes").get(code);
		if (batchId == null) {
			return LocalServer.fail("2001", "unknown code");
		}
		JsonObject batch = find("batches", batchId.getAsString());
		if (batch == null) {
			return LocalServer.fail("2002", "unknown batch");
		}
		JsonObject product = find("products", batch.get("product").getAsString());
		JsonObject brand = product == null ? null : find("brands", product.get("brand").getAsString());
		if (product != null && brand == null) {
			return LocalServer.fail("2003", "unknown brand");
		}
		if (product == null) {
			return LocalServer.fail("2004", "unknown product");
		}
		if (!brand.get("active").getAsBoolean()) {
			return LocalServer.fail("2008", "brand not active");
		}
		if (!product.get("active").getAsBoolean()) {
			return LocalServer.fail("2009", "product not active");
		}
		if (!batch.get("active").getAsBoolean()) {
			return LocalServer.fail("2007", "batch not active");
		}
		if (LocalDate.parse(batch.get("expires").getAsString()).isBefore(LocalDate.now())) {
			return LocalServer.fail("2006", "batch expired");
		}
		if (usedCodes.contains(code)) {
			return LocalServer.fail("2005", "code used");
		}
		String userId = p.getOrDefault("userId", "");
		User u = s.usersById.get(userId);
		if (!userId.isEmpty() && u == null) {
			return LocalServer.fail(LocalServer.USER_UNKNOWN, "unknown user");
		}
		int point = product.get("point").getAsInt();
		JsonObject r = new JsonObject();
		r.addProperty("userCodeRecordId", "");
		r.addProperty("type", "0");
		r.addProperty("brand", brand.get("name").getAsString());
		r.addProperty("product", product.get("name").getAsString());
		r.addProperty("productPackage", product.get("package").getAsString());
		r.addProperty("point", String.valueOf(point));
		r.addProperty("pointValue", money(point));
		r.addProperty("userPoint", "0");
		r.addProperty("awardPoint", "0");
		r.addProperty("buyPrice", "");
		r.addProperty("buyAddress", "");
		r.addProperty("buyTime", "");
		r.addProperty("time", String.valueOf(System.currentTimeMillis() / 1000));
		if (u == null) {
			// a preview: the code stays unused
			return LocalServer.ok(r);
		}
		String brandId = brand.get("id").getAsString();
		JsonObject overallBefore = grade(u, null);
		JsonObject brandBefore = grade(u, brand);
		int award = Math.round(point * (overallBefore.get("award").getAsInt() + brandBefore.get("award").getAsInt()) / 100f);
		usedCodes.add(code);
		u.scans++;
		u.brandPoints.put(brandId, u.brandPoints.getOrDefault(brandId, 0) + point);
		r.addProperty("userCodeRecordId", String.valueOf(nextRecordId++));
		r.addProperty("awardPoint", String.valueOf(award));
		u.ledger.add(r);
		r.addProperty("userPoint", String.valueOf(balance(u)));
		JsonObject overallAfter = grade(u, null);
		JsonObject brandAfter = grade(u, brand);
		for (JsonObject[] pair : new JsonObject[][] {{overallBefore, overallAfter}, {brandBefore, brandAfter}}) {
			if (pair[1].get("grade").getAsInt() > pair[0].get("grade").getAsInt()) {
				// the overall rise first
				u.upgrades.add(pair[1].get("isSqb").getAsString().equals("1") ? 0 : u.upgrades.size(), pair[1]);
			}
		}
		return LocalServer.ok(r);
	}
}
