/*
 * Part of the local backend stand-in (see LocalServer): users, phones, verification codes and
 * passwords: register, log in, change nickname or phone, reset or change the password.
 */
package com.weltanix.saoqianbao.stub;

import java.util.Map;

import com.google.gson.JsonObject;

import com.weltanix.saoqianbao.stub.LocalServer.Code;
import com.weltanix.saoqianbao.stub.LocalServer.Reply;
import com.weltanix.saoqianbao.stub.LocalServer.User;

class Accounts {
	static void register(final LocalServer s) {
		// log in
		s.on("GET", "users", p -> {
			User u = s.byMobile(p.getOrDefault("loginname", ""));
			if (u == null) {
				return LocalServer.fail(LocalServer.LOGIN_NAME, "unknown login name");
			}
			if (!u.password.equals(p.get("password"))) {
				return LocalServer.fail(LocalServer.PASSWORD, "wrong password");
			}
			return LocalServer.ok(userJson(s, u));
		});
		// register
		s.on("POST", "users", p -> {
			String mobile = p.getOrDefault("mobile", "");
			String nickname = p.getOrDefault("nickname", "");
			if (!mobile.matches("1\\d{10}") || nickname.isEmpty() || !p.containsKey("password")) {
				return LocalServer.fail(LocalServer.BAD_FORMAT, "bad parameters");
			}
			if (s.byNickname(nickname) != null) {
				return LocalServer.fail(LocalServer.NICK_TAKEN, "nickname taken");
			}
			if (s.byMobile(mobile) != null) {
				return LocalServer.fail(LocalServer.BAD_FORMAT, "mobile already registered");
			}
			if (!s.validCode(mobile, p.getOrDefault("authCode", ""), "register")) {
				return LocalServer.fail(LocalServer.CODE_TIME_OUT, "code wrong or expired");
			}
			User u = s.newUser(mobile, nickname, p.get("password"));
			return LocalServer.ok(userJson(s, u));
		});
		// change nickname
		s.on("PUT", "users", p -> s.forUser(p, u -> {
			if (!u.password.equals(p.get("password"))) {
				return LocalServer.fail(LocalServer.PASSWORD, "wrong password");
			}
			User other = s.byNickname(p.getOrDefault("nickname", ""));
			if (other != null && other != u) {
				return LocalServer.fail(LocalServer.NICK_TAKEN, "nickname taken");
			}
			u.nickname = p.getOrDefault("nickname", u.nickname);
			return LocalServer.ok(userJson(s, u));
		}));
		// is this phone registered?
		s.on("GET", "mobile", p -> {
			User u = s.byMobile(p.getOrDefault("mobile", ""));
			if (u == null) {
				return LocalServer.fail(LocalServer.PHONE_UNKNOWN, "mobile not registered");
			}
			return LocalServer.ok(userJson(s, u));
		});
		// change phone
		s.on("PUT", "mobile", p -> s.forUser(p, u -> {
			if (!u.password.equals(p.get("password"))) {
				return LocalServer.fail(LocalServer.PASSWORD, "wrong password");
			}
			String mobile = p.getOrDefault("mobile", "");
			User other = s.byMobile(mobile);
			if (!mobile.matches("1\\d{10}") || (other != null && other != u)) {
				return LocalServer.fail(LocalServer.BAD_FORMAT, "mobile refused");
			}
			if (!s.validCode(mobile, p.getOrDefault("authCode", ""), "resetMobile")) {
				return LocalServer.fail(LocalServer.CODE_TIME_OUT, "code wrong or expired");
			}
			u.mobile = mobile;
			return LocalServer.ok(userJson(s, u));
		}));
		// make and send a verification code (this server logs it as its SMS)
		s.on("POST", "auth_code", p -> {
			String mobile = p.getOrDefault("mobile", "");
			String action = p.getOrDefault("action", "");
			if ("resetPass".equals(action) && s.byMobile(mobile) == null) {
				return LocalServer.fail(LocalServer.PHONE_UNKNOWN, "mobile not registered");
			}
			Code c = new Code(String.format("%06d", s.random.nextInt(1000000)), System.currentTimeMillis());
			s.codes.put(mobile + "#" + action, c);
			System.out.println("[sms] to " + mobile + ": code " + c.code + " (" + action + ")");
			return LocalServer.ok(new JsonObject());
		});
		// save one profile field
		s.on("PUT", "user_info", p -> s.forUser(p, u -> {
			if (p.containsKey("gender") && p.get("gender").matches("[01]")) {
				u.gender = p.get("gender");
			} else if (p.containsKey("birthday") && p.get("birthday").matches("\\d{4}-\\d{1,2}-\\d{1,2}")) {
				u.birthday = p.get("birthday");
			} else if (p.containsKey("idNumber") && p.get("idNumber").length() >= 15) {
				u.idNumber = p.get("idNumber");
			} else if (p.containsKey("address") && p.get("address").contains("_")) {
				u.address = p.get("address");
			} else {
				return LocalServer.fail(LocalServer.BAD_FORMAT, "bad field");
			}
			return LocalServer.ok(new JsonObject());
		}));
		// reset a forgotten password (recoverPass) or change it (resetPass)
		s.on("PUT", "password", p -> {
			User u = s.byMobile(p.getOrDefault("mobile", ""));
			if (u == null) {
				return LocalServer.fail(LocalServer.PHONE_UNKNOWN, "mobile not registered");
			}
			if ("resetPass".equals(p.get("action"))) {
				if (!u.password.equals(p.get("oldPassword"))) {
					return LocalServer.fail(LocalServer.OLD_PASSWORD, "old password wrong");
				}
			} else if (!s.validCode(u.mobile, p.getOrDefault("authCode", ""), "resetPass", "recoverPass")) {
				return LocalServer.fail(LocalServer.CODE_TIME_OUT, "code wrong or expired");
			}
			if (!p.containsKey("password")) {
				return LocalServer.fail(LocalServer.BAD_FORMAT, "no password");
			}
			u.password = p.get("password");
			return LocalServer.ok(new JsonObject());
		});
	}

	/** a profile field by its request name */
	static String field(User u, String name) {
		switch (name) {
		case "gender":
			return u.gender;
		case "birthday":
			return u.birthday;
		case "idNumber":
			return u.idNumber;
		case "address":
			return u.address;
		default:
			return "";
		}
	}

	/** the user object the app reads */
	static JsonObject userJson(LocalServer s, User u) {
		JsonObject o = new JsonObject();
		o.addProperty("userId", u.userId);
		o.addProperty("nickname", u.nickname);
		o.addProperty("mobile", u.mobile);
		o.addProperty("gender", u.gender);
		o.addProperty("birthday", u.birthday);
		o.addProperty("idNumber", u.idNumber);
		o.addProperty("address", u.address);
		o.addProperty("portrait", u.portrait.isEmpty() ? "" : s.baseUrl() + "/img/" + u.portrait);
		s.points.addBalance(u, o);
		o.addProperty("toggleSqbNotice", u.toggleSqbNotice);
		o.addProperty("toggleMessage", u.toggleMessage);
		o.addProperty("toggleAcceptNotice", u.toggleAcceptNotice);
		return o;
	}
}
