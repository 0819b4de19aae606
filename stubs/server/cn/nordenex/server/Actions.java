/*
 * Replacement for the app's backend server, which cannot be had: the actions of /api.php?ac=,
 * one method each, registered by name in the constructor as an object reply (obj) or a bare
 * array reply (list), and the web page of a user or a recent
 * (/index.php). Unknown actions get code 1; a list action that fails answers [] so that no caller
 * casting to a list crashes.
 */
package cn.nordenex.server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import cn.nordenex.server.ReplacementServer.Part;
import cn.nordenex.server.ReplacementServer.Req;
import cn.nordenex.server.State.Category;
import cn.nordenex.server.State.Comment;
import cn.nordenex.server.State.Feedback;
import cn.nordenex.server.State.Follow;
import cn.nordenex.server.State.Mark;
import cn.nordenex.server.State.Notice;
import cn.nordenex.server.State.Partner;
import cn.nordenex.server.State.Pm;
import cn.nordenex.server.State.Recent;
import cn.nordenex.server.State.User;

final class Actions
{
	interface Handler
	{
		Object handle(Req r) throws Exception;
	}

	/** The reply shape of one list item. */
	interface Shape<T>
	{
		Object of(T item) throws JSONException;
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

	/** sendumeng type -> the recipient's setting that allows the notice. */
	private static final Map<String, String> NOTICE_SETTING = Map.of("1", "beat", "2", "beattent",
			"3", "becomment", "4", "belike", "6", "newdynamic", "7", "private");
	/** Names of the recent types, for notice texts. */
	private static final String[] TYPE_NAMES = {"动态", "作品", "相片", "展览", "资讯", "导购", "视频",
			"动态"};
	/** Items in each list of the organisation home page. */
	private static final int HOME_ITEMS = 6;

	private final Map<String, Action> table = new HashMap<>();
	private final State st;

	Actions(State st)
	{
		this.st = st;
		// login, registration, account
		obj("checknumber", this::checknumber);
		obj("register", this::register);
		obj("checklogin", this::checklogin);
		obj("platbind", this::platbind);
		obj("platform", this::platform);
		obj("platformcheck", this::platformcheck);
		// recents
		obj("postrecent", this::postrecent);
		obj("editrecent", this::editrecent);
		obj("delrecent", this::delrecent);
		obj("resent", this::resent);
		list("recentlist", this::recentlist);
		list("catarecentlist", this::catarecentlist);
		list("catalist", this::catalist);
		list("getalbum", r -> albums(r.str("uid"), (int) r.num("type", 0)));
		obj("addalbum", this::addalbum);
		list("clubrecentlist", this::clubrecentlist);
		list("friendrecentlist", this::friendrecentlist);
		list("orgartistrecent", this::orgartistrecent);
		obj("orgindex", this::orgindex);
		// comments, likes, collections, reports
		obj("recentscomment", this::recentscomment);
		list("recentcommentlist", this::recentcommentlist);
		obj("recentgood", this::recentgood);
		list("recentlikeuser", this::recentlikeuser);
		list("likerecentlist", this::likerecentlist);
		obj("dorecentcount", this::dorecentcount);
		obj("collection", this::collection);
		list("collectionlist", this::collectionlist);
		obj("denounce", this::denounce);
		// users, profile, follows, partners
		obj("myinfo", this::myinfo);
		obj("editinfo", this::editinfo);
		list("identityList", r -> strings("identities", "title"));
		list("tagList", r -> strings("tags", "name"));
		obj("circlesetting", r -> ok().put("circle", new JSONArray(st.circles).toString()));
		obj("usercircle", this::usercircle);
		list("myintro", this::myintro);
		obj("myscode", this::myscode);
		obj("addaction", this::addaction);
		obj("delaction", this::delaction);
		obj("bgphoto", this::bgphoto);
		list("myactionlist", this::myactionlist);
		list("myfanslist", this::myfanslist);
		list("official", this::official);
		list("searchartist", this::searchartist);
		list("recpartner", this::recpartner);
		obj("addrecpartner", this::addrecpartner);
		obj("delrecpartner", this::delrecpartner);
		// private messages and notices
		obj("private", this::privateMessage);
		list("privatelist", this::privatelist);
		obj("delprivatelist", this::delprivatelist);
		list("msgcenter", this::msgcenter);
		obj("sendumeng", this::sendumeng);
		// settings and miscellaneous
		obj("indexnav", this::indexnav);
		obj("msgsetinfo", this::msgsetinfo);
		obj("msgset", this::msgset);
		obj("feedback", this::feedback);
		obj("androidcheak", this::androidcheak);
		obj("invite", this::invite);
		obj("authinfo", this::authinfo);
		obj("delauthinfo", this::delauthinfo);
		// uploads
		obj("upload", this::upload);
	}

	private void obj(String name, Handler h)
	{
		table.put(name, new Action(false, h));
	}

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

	/** The page of items asked for, with the page size in the field num. */
	static <T> List<T> page(List<T> items, Req r)
	{
		return page(items, r, "num");
	}

	/**
	 * The page of items asked for by page and the size field: a size <= 0 or absent
	 * means 10, page <= 1 or absent the first page, page p >= 2 items [(p-1)*size, p*size).
	 */
	static <T> List<T> page(List<T> items, Req r, String sizeField)
	{
		long num = r.num(sizeField, 10);
		if (num <= 0)
			num = 10;
		long from = (Math.max(1, r.num("page", 1)) - 1) * num; // both within int: no overflow
		if (from >= items.size())
			return new ArrayList<>();
		return new ArrayList<>(items.subList((int) from, (int) Math.min(items.size(), from + num)));
	}

	/** Every item in its reply shape. */
	static <T> JSONArray shape(List<T> items, Shape<T> shape) throws JSONException
	{
		JSONArray a = new JSONArray();
		for (T t : items)
			a.put(shape.of(t));
		return a;
	}

	/** The page asked for, each item in its reply shape. */
	static <T> JSONArray list(List<T> items, Req r, Shape<T> shape) throws JSONException
	{
		return shape(page(items, r), shape);
	}

	/** The page asked for of recents, relative to the viewer (currentuid). */
	private JSONArray recents(List<Recent> items, Req r) throws JSONException
	{
		String viewer = r.str("currentuid");
		return list(items, r, x -> st.recentJson(x, viewer, r.base));
	}

	private Recent recent(Req r, String field)
	{
		return st.recents.get((int) r.num(field, 0));
	}

	/** The users that match, the newest (last registered) first. */
	private List<User> users(Predicate<User> which)
	{
		List<User> out = new ArrayList<>();
		for (User u : st.users.values())
			if (which.test(u))
				out.add(u);
		Collections.reverse(out);
		return out;
	}

	/** The first non-empty field of these, or "". */
	private static String first(Req r, String... fields)
	{
		for (String f : fields)
			if (!r.str(f).isEmpty())
				return r.str(f);
		return "";
	}

	/** The text cut to n characters. */
	private static String cut(String s, int n)
	{
		return s.length() <= n ? s : s.substring(0, n) + "…";
	}

	// ---- login, registration, account

	/** checknumber: GET username (a phone) -> result: someone has it as account or phone. */
	private Object checknumber(Req r) throws JSONException
	{
		if (r.str("username").isEmpty())
			return err("请输入手机号").put("result", false);
		return result(st.byAccount(r.str("username")) != null);
	}

	/** register: POST account, pwd (plain) -> PersonInfo of a new user named after the phone. */
	private Object register(Req r) throws JSONException
	{
		String account = r.str("account"), pwd = r.str("pwd");
		if (account.isEmpty() || pwd.isEmpty())
			return err("请输入手机号和密码");
		if (st.byAccount(account) != null)
			return err("该手机号已注册");
		return st.personJson(st.newUser(account, pwd, account));
	}

	/** checklogin: POST uid (account or phone), pwd (MD5 hex, any case, or plain) -> PersonInfo. */
	private Object checklogin(Req r) throws JSONException
	{
		User u = st.byAccount(r.str("uid"));
		String pwd = r.str("pwd");
		if (u == null || u.pwdMd5.isEmpty() || pwd.isEmpty()
				|| !(pwd.equalsIgnoreCase(u.pwdMd5) || State.md5(pwd).equals(u.pwdMd5)))
			return err("账号或密码错误");
		return st.personJson(u);
	}

	/** platbind: POST phone, type, account, platcode -> binds the platform account, PersonInfo. */
	private Object platbind(Req r) throws JSONException
	{
		User u = st.byAccount(r.str("phone"));
		if (u == null)
			return err("该手机号尚未注册");
		if (!r.str("type").isEmpty() && !r.str("account").isEmpty()) {
			State.Binding b = st.binding(u.uid, r.str("type"));
			b.authuid = r.str("account");
			b.platcode = r.str("platcode");
		}
		return st.personJson(u);
	}

	/**
	 * platform: POST account (openid), type, info (JSON: nickname, avatar), uid -> {user}: the
	 * user bound to that account, else uid bound to it, else a new user made from info.
	 */
	private Object platform(Req r) throws JSONException
	{
		String account = r.str("account"), type = r.str("type");
		if (account.isEmpty() || type.isEmpty())
			return err("缺少平台账号");
		User u = null;
		for (State.Binding b : st.bindings)
			if (b.type.equalsIgnoreCase(type) && b.authuid.equals(account))
				u = st.user(b.uid);
		if (u == null) {
			u = st.user(r.str("uid"));
			if (u == null) {
				JSONObject info;
				try {
					info = new JSONObject(r.str("info"));
				} catch (JSONException e) {
					info = new JSONObject();
				}
				String name = info.optString("nickname",
						info.optString("username", info.optString("name")));
				u = st.newUser("", null, name.isEmpty()
						? type + "用户" + account.substring(Math.max(0, account.length() - 4)) : name);
				u.avatar = info.optString("avatar", info.optString("icon"));
			}
			st.binding(u.uid, type).authuid = account;
		}
		return ok().put("user", st.userJson(u, null)); // no "data": a Fragment in the app
	}

	/** platformcheck: GET uid -> which of SINA, QQ and RENREN are bound. */
	private Object platformcheck(Req r) throws JSONException
	{
		User u = st.user(r.str("uid"));
		if (u == null)
			return noUser();
		return ok().put("sina", st.bound(u.uid, "SINA")).put("qq", st.bound(u.uid, "QQ"))
				.put("renren", st.bound(u.uid, "RENREN"));
	}

	// ---- recents

	/**
	 * postrecent: POST type (1-7), uid and the fields of the posting screen -> {url, id}; the
	 * client's dateline is ignored.
	 */
	private Object postrecent(Req r) throws JSONException
	{
		User u = st.user(r.str("uid"));
		int type = (int) r.num("type", 0);
		if (u == null || type < 1 || type > 7)
			return err(u == null ? "用户不存在" : "动态类型不对").put("url", "");
		Recent x = st.stamp(new Recent());
		x.id = st.newRecentId();
		x.uid = u.uid;
		x.type = type;
		for (String k : State.RECENT_TEXT)
			x.text.put(k, "");
		fill(x, r);
		st.recents.put(x.id, x);
		return ok().put("url", State.alt(r.base, x.id)).put("id", x.id);
	}

	/** editrecent: POST id, uid and the fields to replace (photo: the whole new list) -> {url, id}. */
	private Object editrecent(Req r) throws JSONException
	{
		Recent x = recent(r, "id");
		if (x == null || !x.uid.equals(r.str("uid")))
			return err(x == null ? "动态不存在" : "只能编辑自己的动态").put("url", "");
		fill(x, r);
		return ok().put("url", State.alt(r.base, x.id)).put("id", x.id);
	}

	/** Sets the recent's fields that the request carries; photo is comma-separated URLs. */
	private static void fill(Recent x, Req r)
	{
		for (String k : State.RECENT_TEXT)
			if (r.has(k))
				x.text.put(k, r.str(k));
		x.width = r.has("width") ? (int) r.num("width", 0) : x.width;
		x.height = r.has("height") ? (int) r.num("height", 0) : x.height;
		x.zLong = r.has("long") ? (int) r.num("long", 0) : x.zLong;
		x.albumid = r.has("albumid") ? (int) r.num("albumid", 0) : x.albumid;
		if (r.has("photo")) {
			x.photos.clear();
			for (String url : r.str("photo").split(","))
				if (!url.trim().isEmpty())
					x.photos.add(url.trim());
		}
	}

	/** delrecent: POST id -> the recent goes, with its likes, comments, collections and notices. */
	private Object delrecent(Req r) throws JSONException
	{
		Recent x = st.recents.remove((int) r.num("id", 0));
		if (x == null)
			return err("动态不存在").put("result", false);
		st.likes.removeIf(m -> m.rid == x.id);
		st.collections.removeIf(m -> m.rid == x.id);
		st.comments.removeIf(c -> c.rid == x.id);
		st.notices.removeIf(n -> n.toid == x.id);
		return result(true);
	}

	/** resent: GET id, currentuid -> one Recent. */
	private Object resent(Req r) throws JSONException
	{
		Recent x = recent(r, "id");
		if (x == null)
			return err("动态不存在或已删除");
		return st.recentJson(x, r.str("currentuid"), r.base);
	}

	/** recentlist: GET uid, type (0 = every type), page, num, currentuid -> the user's recents. */
	private Object recentlist(Req r) throws JSONException
	{
		String uid = r.str("uid");
		int type = (int) r.num("type", 0);
		return recents(st.recents(x -> x.uid.equals(uid) && (type <= 0 || x.type == type)), r);
	}

	/** The recent type held by a category type: news categories (3) hold news (4). */
	private static int heldType(int categoryType)
	{
		return categoryType == 3 ? 4 : categoryType;
	}

	/** catarecentlist: GET cataid, type (category type), page, num, currentuid. */
	private Object catarecentlist(Req r) throws JSONException
	{
		int cata = (int) r.num("cataid", 0), type = heldType((int) r.num("type", 0));
		return recents(st.recents(x -> x.albumid == cata && (type <= 0 || x.type == type)), r);
	}

	/** The categories of (uid, type), oldest first. */
	private List<Category> categories(String uid, int type)
	{
		List<Category> out = new ArrayList<>();
		for (Category c : st.categories.values())
			if (c.uid.equals(uid) && c.type == type)
				out.add(c);
		return out;
	}

	/** catalist: GET type, uid, page, num -> [{id, name, cover, count}]. */
	private Object catalist(Req r) throws JSONException
	{
		return list(categories(r.str("uid"), (int) r.num("type", 0)), r, c -> {
			List<Recent> in = st.recents(x -> x.albumid == c.id && x.type == heldType(c.type));
			String cover = "";
			for (Recent x : in)
				if (cover.isEmpty() && !x.photos.isEmpty())
					cover = x.photos.get(0);
			return new JSONObject().put("id", c.id).put("name", c.name).put("cover", cover)
					.put("count", in.size());
		});
	}

	/** getalbum and addalbum: every category of (uid, type) as [{id, name}]. */
	private JSONArray albums(String uid, int type) throws JSONException
	{
		return shape(categories(uid, type), c -> new JSONObject().put("id", c.id).put("name", c.name));
	}

	/** addalbum: uid, name, type (1-3) -> the category is made -> the whole list as getalbum. */
	private Object addalbum(Req r) throws JSONException
	{
		User u = st.user(r.str("uid"));
		int type = (int) r.num("type", 0);
		String name = first(r, "name", "albumname", "title");
		if (u == null)
			return noUser();
		if (type < 1 || type > 3 || name.isEmpty())
			return err(name.isEmpty() ? "请输入分类名称" : "分类类型不对");
		if (categories(u.uid, type).stream().noneMatch(c -> c.name.equals(name))) {
			Category c = new Category();
			c.id = st.newCategoryId();
			c.uid = u.uid;
			c.type = type;
			c.name = name;
			st.categories.put(c.id, c);
		}
		return albums(u.uid, type);
	}

	/** clubrecentlist: GET uid, page, num, currentuid -> recents of uid's circle (all if none). */
	private Object clubrecentlist(Req r) throws JSONException
	{
		User u = st.user(r.str("uid"));
		String circle = u == null ? "" : u.profile.getOrDefault("circle", "");
		return recents(st.recents(x -> circle.isEmpty()
				|| circle.equals(st.user(x.uid).profile.get("circle"))), r);
	}

	/** friendrecentlist: GET uid, page, num, currentuid -> recents of uid and whom uid follows. */
	private Object friendrecentlist(Req r) throws JSONException
	{
		String uid = r.str("uid");
		if (st.user(uid) == null)
			return new JSONArray();
		return recents(st.recents(x -> x.uid.equals(uid) || st.follows(uid, x.uid)), r);
	}

	/** orgartistrecent: GET orgid, currentuid, page, num -> recents of the org's partners. */
	private Object orgartistrecent(Req r) throws JSONException
	{
		List<String> partners = st.partnersOf(r.str("orgid"));
		return recents(st.recents(x -> partners.contains(x.uid)), r);
	}

	/**
	 * orgindex: GET orgid, currentuid -> the organisation home page; orgrecent or artrecent is
	 * empty while the org or its partners have no recents.
	 */
	private Object orgindex(Req r) throws JSONException
	{
		String org = r.str("orgid"), viewer = r.str("currentuid");
		if (st.user(org) == null)
			return noUser();
		List<String> partners = st.partnersOf(org);
		List<Recent> own = st.recents(x -> x.uid.equals(org));
		List<Recent> art = st.recents(x -> partners.contains(x.uid));
		JSONArray slider = new JSONArray();
		for (Recent x : own)
			if (!x.photos.isEmpty() && slider.length() < HOME_ITEMS)
				slider.put(new JSONObject().put("img", x.photos.get(0)));
		Shape<Recent> recent = x -> st.recentJson(x, viewer, r.base);
		return ok().put("slider", slider).put("orgrecent", shape(top(own), recent))
				.put("artrecent", shape(top(art), recent))
				.put("zuopin", shape(top(st.recents(x -> x.uid.equals(org) && x.type == 1)), recent))
				.put("zhanlan", shape(top(st.recents(x -> x.uid.equals(org) && x.type == 3)), recent))
				.put("artist", shape(top(partners), uid -> st.userJson(st.user(uid), viewer)));
	}

	private static <T> List<T> top(List<T> items)
	{
		return items.subList(0, Math.min(HOME_ITEMS, items.size()));
	}

	// ---- comments, likes, collections, reports

	/** RecentCommentResult: reply is the replied-to user's name. */
	private JSONObject commentJson(Comment c) throws JSONException
	{
		User to = st.user(c.replyUid);
		return new JSONObject().put("cid", String.valueOf(c.seq))
				.put("dateline", String.valueOf(c.time)).put("message", c.message)
				.put("reply", to == null ? "" : to.username)
				.put("user", st.userJson(st.user(c.uid), null));
	}

	/** recentscomment: POST id, type, uid, message, replyid (a comment's cid) -> the new comment. */
	private Object recentscomment(Req r) throws JSONException
	{
		Recent x = recent(r, "id");
		User u = st.user(r.str("uid"));
		if (x == null || u == null || r.str("message").isEmpty())
			return err(x == null ? "动态不存在" : u == null ? "用户不存在" : "请输入评论内容");
		Comment c = st.stamp(new Comment());
		c.rid = x.id;
		c.uid = u.uid;
		c.message = r.str("message");
		for (Comment to : st.comments)
			if (String.valueOf(to.seq).equals(r.str("replyid")))
				c.replyUid = to.uid;
		st.comments.add(c);
		return commentJson(c);
	}

	/** recentcommentlist: GET id, page, num, type -> the comments, newest first. */
	private Object recentcommentlist(Req r) throws JSONException
	{
		int id = (int) r.num("id", 0);
		return list(State.newest(st.comments, c -> c.rid == id), r, this::commentJson);
	}

	/** recentgood: POST id, uid, type (the recent's) -> liked once. */
	private Object recentgood(Req r) throws JSONException
	{
		Recent x = recent(r, "id");
		User u = st.user(r.str("uid"));
		if (x == null || u == null || st.mark(st.likes, u.uid, x.id) != null)
			return err(x == null ? "动态不存在" : u == null ? "用户不存在" : "已经赞过了")
					.put("result", false);
		Mark m = st.stamp(new Mark());
		m.rid = x.id;
		m.uid = u.uid;
		st.likes.add(m);
		return result(true);
	}

	/** recentlikeuser: GET tid, page, num -> the likers, newest first. */
	private Object recentlikeuser(Req r) throws JSONException
	{
		int id = (int) r.num("tid", 0);
		return list(State.newest(st.likes, m -> m.rid == id), r,
				m -> st.userJson(st.user(m.uid), null));
	}

	/** likerecentlist: GET uid, page, num -> the recents uid liked, last liked first. */
	private Object likerecentlist(Req r) throws JSONException
	{
		String uid = r.str("uid");
		return list(State.newest(st.likes, m -> m.uid.equals(uid)), r,
				m -> st.recentJson(st.recents.get(m.rid), uid, r.base));
	}

	/**
	 * dorecentcount: GET uid -> {like: users uid follows (its one caller shows it as such),
	 * collect: collections, recentcount}.
	 */
	private Object dorecentcount(Req r) throws JSONException
	{
		User u = st.user(r.str("uid"));
		if (u == null)
			return noUser();
		return ok().put("like", st.follows.stream().filter(f -> f.from.equals(u.uid)).count())
				.put("collect", st.collections.stream().filter(m -> m.uid.equals(u.uid)).count())
				.put("recentcount", st.recents(x -> x.uid.equals(u.uid)).size());
	}

	/** collection: POST tid, uid -> the recent is collected once; result true. */
	private Object collection(Req r) throws JSONException
	{
		Recent x = recent(r, "tid");
		User u = st.user(r.str("uid"));
		if (x == null || u == null)
			return err(x == null ? "动态不存在" : "用户不存在").put("result", false);
		if (st.mark(st.collections, u.uid, x.id) == null) {
			Mark m = st.stamp(new Mark());
			m.rid = x.id;
			m.uid = u.uid;
			st.collections.add(m);
		}
		return result(true);
	}

	/** collectionlist: GET uid, page, num -> [{tid, body: Recent}], last collected first. */
	private Object collectionlist(Req r) throws JSONException
	{
		String uid = r.str("uid");
		return list(State.newest(st.collections, m -> m.uid.equals(uid)), r,
				m -> new JSONObject().put("tid", String.valueOf(m.rid))
						.put("body", st.recentJson(st.recents.get(m.rid), uid, r.base)));
	}

	/** denounce: POST tid (the recent's id), uid, reason -> stored. */
	private Object denounce(Req r) throws JSONException
	{
		if (r.str("tid").isEmpty())
			return err("缺少举报对象").put("result", false);
		return keep(st.reports, r, r.str("tid"), r.str("reason"));
	}

	/** Stores one report or feedback from uid. */
	private Object keep(List<Feedback> into, Req r, String about, String message) throws JSONException
	{
		Feedback f = st.stamp(new Feedback());
		f.uid = r.str("uid");
		f.about = about;
		f.message = message;
		into.add(f);
		return result(true);
	}

	// ---- users, profile, follows, partners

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

	/** myscode: GET uid -> {intro, photo}; the photo is the QR code of the user's page link. */
	private Object myscode(Req r) throws Exception
	{
		User u = st.user(r.str("uid"));
		if (u == null)
			return noUser();
		String name = "qr-" + u.uid + ".png";
		if (st.file(name) == null)
			st.files.put(name, qrPng(userPage(r, u.uid)));
		String intro = u.intro.isEmpty() ? "扫一扫，关注" + u.username : u.intro;
		return ok().put("intro", intro).put("photo", r.base + "/uploads/" + name);
	}

	/** A 240 x 240 PNG of the QR code of the text. */
	private static byte[] qrPng(String text) throws Exception
	{
		BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
		BufferedImage image = new BufferedImage(code.getWidth(), code.getHeight(),
				BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < code.getHeight(); y++)
			for (int x = 0; x < code.getWidth(); x++)
				image.setRGB(x, y, code.get(x, y) ? 0x000000 : 0xffffff);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		return png.toByteArray();
	}

	/** The web page (/index.php) of a user. */
	private static String userPage(Req r, String uid)
	{
		return r.base + "/index.php?act=appintro&uid=" + uid;
	}

	/**
	 * editinfo: POST uid and profile fields (three senders) -> result true. Only the
	 * fields present and non-empty change; "jgprovince]" is jgprovince; ym also becomes the
	 * user name.
	 */
	private Object editinfo(Req r) throws JSONException
	{
		User u = st.user(r.str("uid"));
		if (u == null)
			return noUser();
		for (String k : State.PROFILE_KEYS)
			if (!r.str(k).isEmpty() && !k.equals("credit") && !k.equals("experience"))
				u.profile.put(k, r.str(k));
		for (String k : new String[] {"province", "city", "area", "location"}) {
			String jg = k.equals("province") ? first(r, "jgprovince", "jgprovince]") : r.str("jg" + k);
			if (!jg.isEmpty())
				u.jg.put(k.equals("location") ? "jglocation" : k, jg);
			if (!r.str("xjd" + k).isEmpty())
				u.xjd.put(k.equals("location") ? "xjdlocation" : k, r.str("xjd" + k));
		}
		u.avatar = r.str("avatar").isEmpty() ? u.avatar : r.str("avatar");
		u.tag = r.str("tag").isEmpty() ? u.tag : r.str("tag");
		u.username = r.str("ym").isEmpty() ? u.username : r.str("ym");
		if (!r.str("intro").isEmpty()) {
			u.intro = r.str("intro");
			u.introBlocks = new JSONArray()
					.put(new JSONObject().put("type", "text").put("content", u.intro));
		}
		return result(true);
	}

	/** identityList and tagList: a seeded list of strings as [{key: text}]. */
	private JSONArray strings(String configKey, String key) throws JSONException
	{
		JSONArray from = st.config.optJSONArray(configKey), out = new JSONArray();
		for (int i = 0; from != null && i < from.length(); i++)
			out.put(new JSONObject().put(key, from.getString(i)));
		return out;
	}

	/** myintro: GET uid -> the intro blocks [{type, content}]. */
	private Object myintro(Req r) throws JSONException
	{
		User u = st.user(r.str("uid"));
		return u == null ? new JSONArray() : new JSONArray(u.introBlocks.toString());
	}

	/**
	 * bgphoto: GET uid -> the user's backgrounds [{photo}], newest first, or the seeded default
	 * one while the user has stored none; POST uid, imgurl -> the image added, result true.
	 */
	private Object bgphoto(Req r) throws JSONException
	{
		User u = st.user(r.str("uid"));
		if (r.method.equals("POST")) {
			if (u == null || r.str("imgurl").isEmpty())
				return u == null ? noUser() : err("缺少图片").put("result", false);
			u.backgrounds.add(0, r.str("imgurl"));
			return result(true);
		}
		if (u == null)
			return new JSONArray();
		return shape(u.backgrounds.isEmpty() ? List.of(st.config.optString("background")) : u.backgrounds,
				url -> new JSONObject().put("photo", url));
	}

	/** addaction: POST uid follows tuid -> result true, also when already following. */
	private Object addaction(Req r) throws JSONException
	{
		User a = st.user(r.str("uid")), b = st.user(r.str("tuid"));
		if (a == null || b == null || a == b)
			return err(a == b && a != null ? "不能关注自己" : "用户不存在").put("result", false);
		if (!st.follows(a.uid, b.uid)) {
			Follow f = st.stamp(new Follow());
			f.from = a.uid;
			f.to = b.uid;
			st.follows.add(f);
		}
		return result(true);
	}

	/** delaction: POST uid stops following tuid -> result true. */
	private Object delaction(Req r) throws JSONException
	{
		User a = st.user(r.str("uid")), b = st.user(r.str("tuid"));
		if (a == null || b == null)
			return noUser();
		st.follows.removeIf(f -> f.from.equals(a.uid) && f.to.equals(b.uid));
		return result(true);
	}

	/** myactionlist: GET uid, page, num -> [{user, rel}] whom uid follows; rel 2 mutual, 1 not. */
	private Object myactionlist(Req r) throws JSONException
	{
		String uid = r.str("uid");
		return list(State.newest(st.follows, f -> f.from.equals(uid)), r,
				f -> new JSONObject().put("user", st.userJson(st.user(f.to), uid))
						.put("rel", st.follows(f.to, uid) ? 2 : 1));
	}

	/** myfanslist: GET uid, page, num -> [{user, rel}] who follow uid; rel 1 followed back, 2 not. */
	private Object myfanslist(Req r) throws JSONException
	{
		String uid = r.str("uid");
		return list(State.newest(st.follows, f -> f.to.equals(uid)), r,
				f -> new JSONObject().put("user", st.userJson(st.user(f.from), uid))
						.put("rel", st.follows(uid, f.from) ? 1 : 2));
	}

	/**
	 * official: GET uid -> the official accounts (auth 3). No viewer is sent, so rel is relative
	 * to uid: 1 when uid follows the account (the app's tap then does nothing), else 2.
	 */
	private Object official(Req r) throws JSONException
	{
		String uid = r.str("uid");
		return list(users(u -> u.auth == 3), r, u -> new JSONObject().put("uid", u.uid)
				.put("username", u.username).put("avatar", u.avatar).put("auth", String.valueOf(u.auth))
				.put("rel", st.follows(uid, u.uid) ? 1 : 2).put("user_tag", u.tag));
	}

	/** searchartist: keyword, page, count -> users whose name holds the keyword (any case). */
	private Object searchartist(Req r) throws JSONException
	{
		String key = first(r, "keyword", "key").toLowerCase(Locale.ROOT);
		if (key.isEmpty())
			return new JSONArray();
		List<User> found = users(u -> u.username.toLowerCase(Locale.ROOT).contains(key));
		return shape(page(found, r, r.has("count") ? "count" : "num"), u -> st.userJson(u, null));
	}

	/** recpartner: GET uid -> the artist's recommended artists [{uid, username, tag, avatar, auth}]. */
	private Object recpartner(Req r) throws JSONException
	{
		return list(st.partnersOf(r.str("uid")), r, uid -> {
			User u = st.user(uid);
			return new JSONObject().put("uid", u.uid).put("username", u.username).put("tag", u.tag)
					.put("avatar", u.avatar).put("auth", String.valueOf(u.auth));
		});
	}

	/** addrecpartner: GET uid (artist), partnerid -> result true; adding twice keeps one. */
	private Object addrecpartner(Req r) throws JSONException
	{
		User a = st.user(r.str("uid")), p = st.user(r.str("partnerid"));
		if (a == null || p == null || a == p)
			return err(a == p && a != null ? "不能推荐自己" : "用户不存在").put("result", false);
		if (!st.partnersOf(a.uid).contains(p.uid)) {
			Partner x = st.stamp(new Partner());
			x.artist = a.uid;
			x.partner = p.uid;
			st.partners.add(x);
		}
		return result(true);
	}

	/** delrecpartner: GET uid (artist), partnerid -> result true when it was a partner. */
	private Object delrecpartner(Req r) throws JSONException
	{
		String artist = r.str("uid"), partner = r.str("partnerid");
		if (!st.partners.removeIf(p -> p.artist.equals(artist) && p.partner.equals(partner)))
			return err("不在推荐列表中").put("result", false);
		return result(true);
	}

	/** The web page (/index.php) of a user (act=appintro, uid) or of a recent (act=recent, id). */
	String page(Req r) throws JSONException
	{
		synchronized (st) {
			StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
					+ "<meta name=\"viewport\" content=\"width=device-width\"><title>");
			if (r.str("act").equals("recent")) {
				Recent x = recent(r, "id");
				if (x == null)
					return b.append("</title></head><body><p>动态不存在</p></body></html>").toString();
				String title = x.text.get("title");
				title = title.isEmpty() ? st.user(x.uid).username : title;
				b.append(html(title)).append("</title></head><body><h3>").append(html(title))
						.append("</h3><p>").append(html(st.user(x.uid).username)).append("</p><p>")
						.append(html(x.text.get("message"))).append("</p>");
				for (String url : x.photos)
					b.append("<img src=\"").append(html(url)).append("\" style=\"max-width:100%\">");
				return b.append("</body></html>").toString();
			}
			User u = st.user(r.str("uid"));
			if (u == null)
				return b.append("</title></head><body><p>用户不存在</p></body></html>").toString();
			b.append(html(u.username)).append("</title></head><body><h3>").append(html(u.username))
					.append("</h3><p>").append(html(u.tag)).append("</p><p>").append(html(u.intro))
					.append("</p><table>");
			String[][] rows = {{"身份", u.profile.get("identity")}, {"籍贯", u.jg.get("jglocation")},
					{"现居地", u.xjd.get("xjdlocation")}, {"毕业院校", u.profile.get("school")},
					{"学历", u.profile.get("xl")}, {"擅长", u.profile.get("sc")},
					{"师承", u.profile.get("teacher")}, {"工作室", u.profile.get("address")},
					{"艺术圈", u.profile.get("circle")}};
			for (String[] row : rows)
				if (row[1] != null && !row[1].isEmpty())
					b.append("<tr><td>").append(row[0]).append("</td><td>").append(html(row[1]))
							.append("</td></tr>");
			return b.append("</table></body></html>").toString();
		}
	}

	private static String html(String s)
	{
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;");
	}

	// ---- private messages and notices

	/** PrivateMessage: user shown, the message's dates, touid as given. */
	private JSONObject pmJson(Pm m, User user, String touid) throws JSONException
	{
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT)
				.format(new Date(m.time * 1000));
		return new JSONObject().put("user", st.userJson(user, null))
				.put("dateline", String.valueOf(m.time)).put("message", m.message).put("time", time)
				.put("subject", m.subject).put("msgfromid", m.from).put("touid", touid);
	}

	/** Whether the message is between a and b, either way. */
	private static boolean between(Pm m, String a, String b)
	{
		return m.from.equals(a) && m.to.equals(b) || m.from.equals(b) && m.to.equals(a);
	}

	/**
	 * private: POST uid, tuid, subject, message sends -> the stored message; GET uid, tuid, page,
	 * num -> that page of the conversation (newest page first), oldest to newest within it.
	 */
	private Object privateMessage(Req r) throws JSONException
	{
		User a = st.user(r.str("uid")), b = st.user(r.str("tuid"));
		if (!r.method.equals("POST")) {
			if (a == null || b == null)
				return new JSONArray();
			List<Pm> l = page(State.newest(st.pms,
					m -> !m.clearedBy.contains(a.uid) && between(m, a.uid, b.uid)), r);
			Collections.reverse(l);
			return shape(l, m -> pmJson(m, st.user(m.from), m.to));
		}
		if (a == null || b == null || a == b || r.str("message").isEmpty())
			return err(a == null || b == null ? "用户不存在"
					: a == b ? "不能给自己发私信" : "请输入私信内容");
		Pm m = st.stamp(new Pm());
		m.id = (int) m.seq;
		m.from = a.uid;
		m.to = b.uid;
		m.subject = r.str("subject");
		m.message = r.str("message");
		st.pms.add(m);
		return pmJson(m, a, b.uid);
	}

	/**
	 * privatelist: GET uid, page, num, msgset -> one entry per partner from the latest message,
	 * user and touid = the partner. msgset (the setting "who may write to me") hides incoming
	 * messages: 0 none, 1 those from people uid does not follow, 2 all.
	 */
	private Object privatelist(Req r) throws JSONException
	{
		String uid = r.str("uid");
		long set = r.num("msgset", 0);
		Map<String, Pm> latest = new LinkedHashMap<>();
		for (Pm m : State.newest(st.pms, m -> !m.clearedBy.contains(uid) && (m.from.equals(uid)
				|| m.to.equals(uid) && (set <= 0 || set == 1 && st.follows(uid, m.from)))))
			latest.putIfAbsent(m.from.equals(uid) ? m.to : m.from, m);
		return list(new ArrayList<>(latest.entrySet()), r,
				e -> pmJson(e.getValue(), st.user(e.getKey()), e.getKey()));
	}

	/** delprivatelist: POST (JSON) uid, tuid -> the conversation is hidden for uid only. */
	private Object delprivatelist(Req r) throws JSONException
	{
		String uid = r.str("uid"), tuid = r.str("tuid");
		if (st.user(uid) == null || st.user(tuid) == null)
			return noUser();
		for (Pm m : st.pms)
			if (between(m, uid, tuid))
				m.clearedBy.add(uid);
		return result(true);
	}

	/** msgcenter: GET uid, page, num -> the notices of uid, newest first; then they are read. */
	private Object msgcenter(Req r) throws JSONException
	{
		String uid = r.str("uid");
		List<Notice> l = page(State.newest(st.notices, n -> n.to.equals(uid)), r);
		JSONArray a = shape(l, n -> new JSONObject().put("type", n.type)
				.put("dateline", String.valueOf(n.time)).put("toid", n.toid)
				.put("uid", State.num(n.from)).put("touid", State.num(n.to)).put("msg", n.msg)
				.put("totype", n.totype).put("isread", n.read ? 1 : 0));
		for (Notice n : l)
			n.read = true;
		return a;
	}

	/**
	 * sendumeng: GET uid (sender), type, subtype, touid, tid -> notices made from what the
	 * sender did: 1 a mention in the sender's newest recent or a follow (whichever is later),
	 * 2 a follow, 3 a comment, 4 a like, 6 a new recent (to every follower), 7 a private message.
	 * Nothing is made when that did not happen, for oneself, or when the recipient's setting is
	 * off. Reply {sent: notices made}.
	 */
	private Object sendumeng(Req r) throws JSONException
	{
		User from = st.user(r.str("uid"));
		String type = r.str("type");
		if (from == null || !NOTICE_SETTING.containsKey(type))
			return err(from == null ? "用户不存在" : "通知类型不对");
		int sent = 0;
		if (type.equals("6")) {
			List<Recent> mine = st.recents(x -> x.uid.equals(from.uid));
			if (mine.isEmpty())
				return ok().put("sent", 0);
			Recent x = mine.get(0);
			for (Follow f : State.newest(st.follows, f -> f.to.equals(from.uid)))
				sent += notice(6, from, st.user(f.from), x,
						from.username + "发布了新" + typeName(x) + "：" + text(x));
			return ok().put("sent", sent);
		}
		User to = st.user(r.str("touid"));
		Recent x = recent(r, "tid");
		String name = from.username;
		if (to == null || to == from)
			return ok().put("sent", 0);
		if (type.equals("1")) {
			String at = "@" + to.username;
			List<Recent> mention = st.recents(y -> y.uid.equals(from.uid)
					&& (y.text.get("message").contains(at) || y.text.get("title").contains(at)));
			Follow f = st.follow(from.uid, to.uid);
			Recent m = mention.isEmpty() ? null : mention.get(0);
			if (m != null && (f == null || State.NEWEST.compare(m, f) < 0)) // m is the later
				sent = notice(1, from, to, m, name + "在" + typeName(m) + "中提到了你");
			else if (f != null)
				sent = notice(1, from, to, null, name + "关注了你");
		} else if (type.equals("2") && st.follows(from.uid, to.uid)) {
			sent = notice(2, from, to, null, name + "关注了你");
		} else if ((type.equals("3") || type.equals("4")) && x != null) {
			List<Comment> said = State.newest(st.comments,
					c -> c.rid == x.id && c.uid.equals(from.uid));
			if (type.equals("3") && !said.isEmpty())
				sent = notice(3, from, to, x,
						name + "评论了你的" + typeName(x) + "：" + cut(said.get(0).message, 40));
			else if (type.equals("4") && st.mark(st.likes, from.uid, x.id) != null)
				sent = notice(4, from, to, x, name + "赞了你的" + typeName(x));
		} else if (type.equals("7")) {
			List<Pm> pm = State.newest(st.pms, m -> m.from.equals(from.uid) && m.to.equals(to.uid));
			if (!pm.isEmpty())
				sent = notice(7, from, to, null, name + "给你发了私信：" + cut(pm.get(0).message, 40));
		}
		return ok().put("sent", sent);
	}

	/** Makes one notice (toid and totype from the recent, if any) unless the setting is off. */
	private int notice(int type, User from, User to, Recent about, String msg)
	{
		if (to == null || to == from || st.setting(to, NOTICE_SETTING.get(String.valueOf(type))) != 1)
			return 0;
		Notice n = st.stamp(new Notice());
		n.type = type;
		n.from = from.uid;
		n.to = to.uid;
		n.toid = about == null ? 0 : about.id;
		n.totype = about == null ? 0 : about.type;
		n.msg = msg;
		st.notices.add(n);
		return 1;
	}

	private static String typeName(Recent x)
	{
		return x.type >= 0 && x.type < TYPE_NAMES.length ? TYPE_NAMES[x.type] : TYPE_NAMES[0];
	}

	private static String text(Recent x)
	{
		return cut(x.text.get("title").isEmpty() ? x.text.get("message") : x.text.get("title"), 40);
	}

	// ---- settings and miscellaneous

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
		return keep(st.feedback, r, r.str("fromapp"), r.str("message"));
	}

	/** androidcheak: GET -> the seeded latest version {apkVersion, apkPath, apkSize}. */
	private Object androidcheak(Req r) throws JSONException
	{
		JSONObject app = st.config.optJSONObject("app");
		if (app == null)
			return err("没有版本信息");
		return ok().put("apkVersion", app.optString("apkVersion"))
				.put("apkPath", app.optString("apkPath")).put("apkSize", app.optLong("apkSize"));
	}

	/**
	 * invite: GET uid, appid, type -> {message, photo}: the seeded text with {name} (the inviter,
	 * else the artist), {artist} and {link} (the artist's page) filled in.
	 */
	private Object invite(Req r) throws JSONException
	{
		JSONObject invite = st.config.optJSONObject("invite");
		User artist = st.user(st.artistId), u = st.user(r.str("uid"));
		if (invite == null)
			return err("没有邀请信息");
		String message = invite.optString("message")
				.replace("{name}", (u == null ? artist : u).username)
				.replace("{artist}", artist.username)
				.replace("{link}", userPage(r, artist.uid));
		return ok().put("message", message).put("photo", invite.optString("photo"));
	}

	/** authinfo: POST uid, type, token, authuid, secret, expired, extinfo -> binding kept. */
	private Object authinfo(Req r) throws JSONException
	{
		User u = st.user(r.str("uid"));
		if (u == null || r.str("type").isEmpty())
			return u == null ? noUser() : err("缺少平台类型").put("result", false);
		State.Binding b = st.binding(u.uid, r.str("type"));
		b.authuid = r.str("authuid");
		b.token = r.str("token");
		b.secret = r.str("secret");
		b.expired = r.str("expired");
		b.extinfo = r.str("extinfo");
		return result(true);
	}

	/** delauthinfo: POST uid, type -> that binding is gone, result true. */
	private Object delauthinfo(Req r) throws JSONException
	{
		User u = st.user(r.str("uid"));
		if (u == null)
			return noUser();
		st.bindings.removeIf(b -> b.uid.equals(u.uid) && b.type.equalsIgnoreCase(r.str("type")));
		return result(true);
	}

	// ---- uploads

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
