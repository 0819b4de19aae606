/*
 * Replacement for the app's backend server, which cannot be had: the actions of /api.php?ac=,
 * one method each, registered by name in the constructor as an object reply (obj) or a bare
 * array reply (list), following shared/api.md section 3. Unknown actions get code 1; a list
 * action that fails answers [] so that no caller casting to a list crashes (api.md 1.3).
 */
package cn.nordenex.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cn.nordenex.server.ReplacementServer.Part;
import cn.nordenex.server.ReplacementServer.Req;
import cn.nordenex.server.State.Feedback;
import cn.nordenex.server.State.User;

final class Actions
{
	interface Handler
	{
		Object handle(Req r) throws Exception;
	}

	private static final class Action
	{
		final boolean list;
		final Handler handler;

		Action(boolean list, Handler handler)
		{
			this.list = list;
			this.handler = handler;
		}
	}

	private final Map<String, Action> table = new HashMap<>();
	private final State st;

	Actions(State st)
	{
		this.st = st;
		obj("upload", this::upload);
		obj("feedback", this::feedback);
		obj("myscode", this::myscode);
		obj("msgsetinfo", this::msgsetinfo);
		obj("msgset", this::msgset);
		obj("myinfo", this::myinfo);
		obj("usercircle", this::usercircle);
		obj("indexnav", this::indexnav);
	}

	private void obj(String name, Handler h)
	{
		table.put(name, new Action(false, h));
	}

	@SuppressWarnings("unused") // for the list actions of later steps
	private void list(String name, Handler h)
	{
		table.put(name, new Action(true, h));
	}

	/** Runs the request's action: a JSONObject with code and msg, or a JSONArray. */
	Object run(Req r) throws JSONException
	{
		Action a = table.get(r.action);
		if (a == null)
			return err("未知的操作：" + r.action);
		Object out;
		try {
			synchronized (st) {
				out = a.handler.handle(r);
			}
		} catch (Exception e) {
			System.err.println("server: " + r.action + " failed: " + e);
			return a.list ? new JSONArray() : err("服务器出错：" + e.getMessage());
		}
		if (out instanceof JSONObject) {
			JSONObject o = (JSONObject) out;
			if (!o.has("code"))
				o.put("code", 0);
			if (!o.has("msg"))
				o.put("msg", "");
		}
		return out;
	}

	// ---- helpers

	static JSONObject ok() throws JSONException
	{
		return new JSONObject().put("code", 0).put("msg", "");
	}

	static JSONObject err(String msg) throws JSONException
	{
		return new JSONObject().put("code", 1).put("msg", msg);
	}

	/** OneBooleanResult. */
	static JSONObject result(boolean result) throws JSONException
	{
		return ok().put("result", result);
	}

	static JSONObject noUser() throws JSONException
	{
		return err("用户不存在").put("result", false);
	}

	/**
	 * The page of items asked for by page and num (api.md 1.6): num <= 0 or absent means 10,
	 * page <= 1 or absent the first page, page p >= 2 items [(p-1)*num, p*num).
	 */
	static <T> List<T> page(List<T> items, Req r)
	{
		long num = r.num("num", 10);
		if (num <= 0)
			num = 10;
		long from = (Math.max(1, r.num("page", 1)) - 1) * num; // both within int: no overflow
		if (from >= items.size())
			return new ArrayList<>();
		return new ArrayList<>(items.subList((int) from, (int) Math.min(items.size(), from + num)));
	}

	// ---- 3.4 users

	/** myinfo: GET uid -> MyInfo. */
	private Object myinfo(Req r) throws JSONException
	{
		User u = st.user(r.str("uid"));
		if (u == null)
			return noUser();
		JSONObject o = ok().put("user", st.userJson(u, null));
		for (String k : State.PROFILE_KEYS)
			o.put(k, u.profile.getOrDefault(k, ""));
		return o.put("tag", u.tag).put("intro", u.intro)
				.put("friendnum", String.valueOf(st.fans(u.uid)))
				.put("jg", new JSONObject(u.jg)).put("xjd", new JSONObject(u.xjd));
	}

	/** usercircle: GET uid -> {circle: one name, user}. */
	private Object usercircle(Req r) throws JSONException
	{
		User u = st.user(r.str("uid"));
		if (u == null)
			return noUser();
		return ok().put("circle", u.profile.getOrDefault("circle", ""))
				.put("user", st.userJson(u, null));
	}

	/** myscode: GET uid -> {intro, photo}; the photo is a placeholder image kept for the user. */
	private Object myscode(Req r) throws JSONException
	{
		User u = st.user(r.str("uid"));
		if (u == null)
			return noUser();
		String name = "qr-" + u.uid + ".png";
		if (st.file(name) == null && st.file("qr.png") != null)
			st.files.put(name, st.file("qr.png"));
		String intro = u.intro.isEmpty() ? "扫一扫，关注" + u.username : u.intro;
		return ok().put("intro", intro).put("photo", r.base + "/uploads/" + name);
	}

	// ---- 3.6 settings and miscellaneous

	/** indexnav: GET uid -> HallInfo of that artist. navlist is always an array. */
	private Object indexnav(Req r) throws JSONException
	{
		User u = st.user(r.str("uid"));
		if (u == null || u.hall == null) {
			return err(u == null ? "用户不存在" : "没有首页配置").put("background", "")
					.put("showname", 0).put("indextype", 0).put("usertype", 0)
					.put("navlist", new JSONArray());
		}
		JSONObject copy = new JSONObject(u.hall.toString()), o = ok();
		for (Iterator<String> it = copy.keys(); it.hasNext();) {
			String k = it.next();
			o.put(k, copy.get(k));
		}
		return o;
	}

	/** msgsetinfo: GET uid -> every setting as an int (1 on), private included. */
	private Object msgsetinfo(Req r) throws JSONException
	{
		User u = st.user(r.str("uid"));
		if (u == null)
			return noUser();
		JSONObject o = ok();
		for (String k : State.SETTING_KEYS)
			o.put(k, st.setting(u, k));
		for (Map.Entry<String, Integer> e : u.settings.entrySet())
			o.put(e.getKey(), e.getValue());
		return o;
	}

	/** msgset: GET uid, type, num -> msg "success" when stored. */
	private Object msgset(Req r) throws JSONException
	{
		User u = st.user(r.str("uid"));
		if (u == null)
			return noUser();
		String type = r.str("type");
		long num = r.num("num", -1);
		if (type.isEmpty() || type.equals("code") || type.equals("msg") || num < 0)
			return err("设置项或取值不对").put("result", false);
		u.settings.put(type, (int) num);
		return ok().put("msg", "success").put("result", true);
	}

	/** feedback: POST fromapp, uid, message -> stored, result true. */
	private Object feedback(Req r) throws JSONException
	{
		if (r.str("message").isEmpty())
			return err("请填写意见内容").put("result", false);
		Feedback f = new Feedback();
		f.uid = r.str("uid");
		f.fromapp = r.str("fromapp");
		f.message = r.str("message");
		f.time = State.now();
		st.feedback.add(f);
		return result(true);
	}

	// ---- 3.7 uploads

	/** upload: one multipart file part, named after the file -> {result, url}. */
	private Object upload(Req r) throws JSONException
	{
		if (r.files.isEmpty() || r.files.get(0).data.length == 0)
			return err("没有收到文件").put("result", false).put("url", "");
		Part p = r.files.get(0);
		String ext = ".jpg";
		int dot = p.filename.lastIndexOf('.');
		if (dot >= 0) {
			String e = p.filename.substring(dot + 1).toLowerCase(Locale.ROOT);
			if (e.matches("[a-z0-9]{1,5}"))
				ext = "." + e;
		}
		String name = st.storeFile(ext, p.data);
		return result(true).put("url", r.base + "/uploads/" + name);
	}
}
