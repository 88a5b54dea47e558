/*
 * Stand-in backend, one area of it: accounts: login, SMS codes, register, password, user info, binding, feedback,
 * and the images of pic_server (/pic/...): uploaded portraits and the seeded placeholders of data/pic.
 */
package cn.com.veldevo.server;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import com.alibaba.fastjson.JSONObject;

import cn.com.veldevo.server.StubServer.Request;
import cn.com.veldevo.server.StubServer.User;

public class AccountApi {

	/** Adds an area's figures to the userInfo of user_queryUserInfo (e.g. the profile figures of UserInfoActivity). */
	public interface UserInfoPart {
		void addTo(Request request, User user, JSONObject userInfo);
	}

	private final StubServer mServer;
	private final Random mRandom = new Random();
	/** The last SMS code made for each login name (mobile or email); nothing is sent. */
	private final Map<String, String> mSmsCodes = new ConcurrentHashMap<String, String>();
	/** Login names whose code was verified (register may then make the account). */
	private final Set<String> mVerified = java.util.Collections.synchronizedSet(new HashSet<String>());
	/** Uploaded portraits, by their path under /pic. */
	private final Map<String, byte[]> mPictures = new ConcurrentHashMap<String, byte[]>();
	private final List<UserInfoPart> mUserInfoParts = new ArrayList<UserInfoPart>();
	/** Feedback received: {userId, email, feedback}. */
	public final List<JSONObject> feedbacks = java.util.Collections.synchronizedList(new ArrayList<JSONObject>());

	public AccountApi(StubServer server) {
		mServer = server;
		server.route("/veldevo/login.action", r -> login(r));
		server.route("/veldevo/getSmsCode.action", r -> getSmsCode(r));
		server.route("/veldevo/verifySmsCode.action", r -> verifySmsCode(r));
		server.route("/veldevo/user_register.action", r -> register(r));
		server.route("/veldevo/user_forgetPassword.action", r -> forgetPassword(r));
		server.route("/veldevo/user_queryUserInfo.action", r -> queryUserInfo(r));
		server.route("/veldevo/user_updateUserInfo.action", r -> updateUserInfo(r));
		server.route("/veldevo/user_updatePassword.action", r -> updatePassword(r));
		server.route("/veldevo/binding.action", r -> binding(r));
		server.route("/veldevo/unbinding.action", r -> unbinding(r));
		server.route("/veldevo/user_feedback.action", r -> feedback(r));
		server.routePrefix("/pic/", r -> picture(r.path.substring("/pic".length())));
	}

	/** The SMS code last made for the login name (what the user would have received), or null. */
	public String smsCode(String loginName) {
		return mSmsCodes.get(loginName);
	}

	public void addUserInfoPart(UserInfoPart part) {
		mUserInfoParts.add(part);
	}

	/** The "user" of the login reply (UserInfoEntity). */
	public static JSONObject userJson(User u) {
		JSONObject user = new JSONObject(true);
		user.put("userId", u.id);
		user.put("userName", u.userName);
		user.put("portrait", u.portrait == null ? "/userhead/default.png" : u.portrait);
		user.put("mobile", u.mobile);
		user.put("email", u.email);
		return user;
	}

	/** The "userInfo" of user_queryUserInfo: the account fields, then what the other areas add. */
	public JSONObject userInfoJson(Request request, User u) {
		JSONObject info = userJson(u);
		for (UserInfoPart part : mUserInfoParts) {
			part.addTo(request, u, info);
		}
		return info;
	}

	private Object login(Request r) {
		User u = mServer.userByLogin(r.get("loginName"));
		if (u == null || !u.password.equals(r.get("password"))) {
			return StubServer.fail("用户名或密码错误");
		}
		JSONObject reply = StubServer.ok("登录成功");
		reply.put("token", mServer.newToken(u));
		reply.put("user", userJson(u));
		return reply;
	}

	private Object getSmsCode(Request r) throws Exception {
		JSONObject data = mServer.envelope.open(r);
		if (data == null || data.getString("loginName") == null || data.getString("loginName").equals("")) {
			return StubServer.fail("请求参数错误");
		}
		// The code is only stored, for smsCode and the later code checks; no message goes to the
		// mobile or email, though the reply reports the code as sent.
		String code = String.valueOf(100000 + mRandom.nextInt(900000));
		mSmsCodes.put(data.getString("loginName"), code);
		return StubServer.ok("验证码已发送");
	}

	/** True when the code is the one last made for the login name. */
	private boolean codeMatches(JSONObject data) {
		String code = data == null ? null : mSmsCodes.get(data.getString("loginName"));
		return code != null && code.equals(data.getString("verifyCode"));
	}

	private Object verifySmsCode(Request r) throws Exception {
		JSONObject data = mServer.envelope.open(r);
		if (!codeMatches(data)) {
			return StubServer.fail("验证码错误");
		}
		mVerified.add(data.getString("loginName"));
		return StubServer.ok("验证成功");
	}

	private Object register(Request r) {
		String loginName = r.get("loginName", "");
		if (!mVerified.contains(loginName)) {
			return StubServer.fail("请先验证手机号码");
		}
		if (mServer.userByLogin(loginName) != null) {
			return StubServer.fail("该账号已注册");
		}
		if (r.get("password", "").equals("") || r.get("nickname", "").equals("")) {
			return StubServer.fail("昵称和密码不能为空");
		}
		mServer.addUser(loginName, r.get("password"), r.get("nickname"));
		mVerified.remove(loginName);
		return StubServer.ok("注册成功");
	}

	private Object forgetPassword(Request r) throws Exception {
		JSONObject data = mServer.envelope.open(r);
		if (!codeMatches(data)) {
			return StubServer.fail("验证码错误");
		}
		User u = mServer.userByLogin(data.getString("loginName"));
		if (u == null) {
			return StubServer.fail("该账号未注册");
		}
		u.password = data.getString("password");
		mSmsCodes.remove(data.getString("loginName"));
		return StubServer.ok("密码重置成功");
	}

	private Object queryUserInfo(Request r) {
		User u = mServer.user(r.getInt("userId", -1));
		if (u == null) {
			return StubServer.fail("用户不存在");
		}
		JSONObject reply = StubServer.ok("成功");
		reply.put("userInfo", userInfoJson(r, u));
		return reply;
	}

	private Object updateUserInfo(Request r) {
		User u = mServer.userOf(r);
		if (u == null) {
			return StubServer.fail("请先登录");
		}
		if (!r.files.isEmpty()) {
			String path = "/userhead/" + u.id + "-" + System.currentTimeMillis() + ".jpg";
			mPictures.put(path, r.files.values().iterator().next());
			u.portrait = path;
			JSONObject reply = StubServer.ok("头像上传成功");
			reply.put("imageAddress", path);
			return reply;
		}
		if (r.get("nickname", "").equals("")) {
			return StubServer.fail("昵称不能为空");
		}
		u.userName = r.get("nickname");
		return StubServer.ok("昵称修改成功");
	}

	private Object updatePassword(Request r) {
		User u = mServer.userOf(r);
		if (u == null) {
			return StubServer.fail("请先登录");
		}
		if (!u.password.equals(r.get("oldPassword"))) {
			return StubServer.fail("原密码错误");
		}
		u.password = r.get("password");
		return StubServer.ok("密码修改成功，请重新登录");
	}

	private Object binding(Request r) throws Exception {
		User u = mServer.userOf(r);
		JSONObject data = mServer.envelope.open(r);
		if (u == null) {
			return StubServer.fail("请先登录");
		}
		if (!codeMatches(data)) {
			return StubServer.fail("验证码错误");
		}
		String account = data.getString("loginName");
		User other = mServer.userByLogin(account);
		if (other != null && other != u) {
			return StubServer.fail("该账号已被绑定");
		}
		if (account.indexOf('@') != -1) {
			u.email = account;
		} else {
			u.mobile = account;
		}
		return StubServer.ok("绑定成功");
	}

	private Object unbinding(Request r) throws Exception {
		User u = mServer.userOf(r);
		JSONObject data = mServer.envelope.open(r);
		if (u == null || data == null) {
			return StubServer.fail("请先登录");
		}
		String account = data.getString("loginName");
		if (account != null && account.equals(u.email)) {
			u.email = null;
		} else if (account != null && account.equals(u.mobile)) {
			u.mobile = null;
		} else {
			return StubServer.fail("该账号未绑定");
		}
		return StubServer.ok("解绑成功");
	}

	private Object feedback(Request r) {
		User u = mServer.userOf(r);
		if (u == null) {
			return StubServer.fail("请先登录");
		}
		JSONObject item = new JSONObject(true);
		item.put("userId", u.id);
		item.put("email", r.get("email"));
		item.put("feedback", r.get("feedback"));
		feedbacks.add(item);
		return StubServer.ok("感谢您的反馈");
	}

	/** An uploaded portrait, or a file of data/pic; null (404) otherwise. */
	private Object picture(String path) throws Exception {
		byte[] uploaded = mPictures.get(path);
		if (uploaded != null) {
			return uploaded;
		}
		Path root = mServer.dataDir.resolve("pic").normalize();
		Path file = root.resolve(path.substring(1)).normalize();
		return file.startsWith(root) && Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
	}
}
