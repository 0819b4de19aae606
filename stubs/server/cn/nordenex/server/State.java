/*
 * Replacement for the app's backend server, which cannot be had: the in-memory state (users,
 * platform bindings, categories, recents, likes, comments, collections, follows, partners,
 * private messages, notices, reports, feedback, uploaded files, static configuration), loaded
 * from seed.json, and the JSON shapes that many replies share.
 */
package cn.nordenex.server;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class State
{
	/** Notification settings (msgsetinfo, msgset); each is 1 (on) unless set. */
	static final String[] SETTING_KEYS = {"beat", "beattent", "becomment", "belike", "dayhot",
			"private", "privateset", "newdynamic"};
	/** MyInfo text fields kept in User.profile; tag and intro live in User itself. */
	static final String[] PROFILE_KEYS = {"ym", "xm", "sex", "birth", "identity", "email", "phone",
			"address", "school", "xl", "sc", "jgzw", "teacher", "circle", "lp", "zc", "credit",
			"experience"};
	/** Text fields of a Recent, named as in replies. */
	static final String[] RECENT_TEXT = {"title", "message", "age", "caizhi", "arttype", "address",
			"time", "city", "endtime", "video", "videopic", "androidvideo", "blog_source"};

	/** A record with a time (epoch seconds) and a creation sequence that breaks ties. */
	static class Rec
	{
		long time, seq;
	}

	/** Newest first: by time, then by creation order. */
	static final Comparator<Rec> NEWEST = Comparator.comparingLong((Rec x) -> x.time)
			.thenComparingLong(x -> x.seq).reversed();

	static final class User
	{
		String uid, account = "", pwdMd5 = "", username, avatar = "", tag = "", identify = "",
				intro = "";
		int auth;
		final Map<String, String> profile = new LinkedHashMap<>();
		final Map<String, String> jg = new LinkedHashMap<>(), xjd = new LinkedHashMap<>();
		final Map<String, Integer> settings = new LinkedHashMap<>();
		JSONArray introBlocks = new JSONArray();
		/** The hall (home) configuration sent by indexnav, or null. */
		JSONObject hall;
		/** Profile backgrounds stored by bgphoto, newest first. */
		final List<String> backgrounds = new ArrayList<>();
	}

	/** A third-party account bound to a user (platbind, platform, authinfo). */
	static final class Binding
	{
		String uid, type, authuid = "", token = "", secret = "", expired = "", extinfo = "",
				platcode = "";
	}

	/** Works (1), photo albums (2) or news (3) category of a user. */
	static final class Category
	{
		int id, type;
		String uid, name;
	}

	static final class Recent extends Rec
	{
		int id, type, width, height, zLong, albumid;
		String uid;
		final Map<String, String> text = new LinkedHashMap<>();
		final List<String> photos = new ArrayList<>();
		JSONArray blogcontent = new JSONArray();
	}

	/** A like or a collection of recent rid by uid. */
	static final class Mark extends Rec
	{
		int rid;
		String uid;
	}

	static final class Comment extends Rec
	{
		int rid;
		String uid, message, replyUid;
	}

	static final class Follow extends Rec
	{
		String from, to;
	}

	static final class Partner extends Rec
	{
		String artist, partner;
	}

	static final class Pm extends Rec
	{
		int id;
		String from, to, subject, message;
		final Set<String> clearedBy = new HashSet<>();
	}

	static final class Notice extends Rec
	{
		int type, toid, totype;
		String from, to, msg;
		boolean read;
	}

	/** A feedback message (about = fromapp) or a report (denounce; about = tid). */
	static final class Feedback extends Rec
	{
		String uid, about, message;
	}

	final String artistId;
	final List<String> circles = new ArrayList<>();
	final Map<String, User> users = new LinkedHashMap<>();
	final Map<Integer, Category> categories = new LinkedHashMap<>();
	final Map<Integer, Recent> recents = new LinkedHashMap<>();
	final List<Binding> bindings = new ArrayList<>();
	final List<Mark> likes = new ArrayList<>(), collections = new ArrayList<>();
	final List<Comment> comments = new ArrayList<>();
	final List<Follow> follows = new ArrayList<>();
	final List<Partner> partners = new ArrayList<>();
	final List<Pm> pms = new ArrayList<>();
	final List<Notice> notices = new ArrayList<>();
	final List<Feedback> feedback = new ArrayList<>(), reports = new ArrayList<>();
	final Map<String, byte[]> files = new HashMap<>();
	/** Static configuration: identities, tags, app (androidcheak), invite, background (bgphoto). */
	JSONObject config = new JSONObject();
	private int lastUid, lastRecentId, lastCategoryId, lastFile;
	private long lastSeq;

	private State(String artistId)
	{
		this.artistId = artistId;
	}

	static long now()
	{
		return System.currentTimeMillis() / 1000;
	}

	static String md5(String s)
	{
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, d));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The user with this uid, or null (also for an empty uid). */
	User user(String uid)
	{
		return uid == null ? null : users.get(uid.trim());
	}

	/** The user whose account or phone is the given text, or null. */
	User byAccount(String account)
	{
		if (account == null || account.trim().isEmpty())
			return null;
		for (User u : users.values())
			if (u.account.equals(account.trim()) || account.trim().equals(u.profile.get("phone")))
				return u;
		return null;
	}

	/** Gives a new record the current time and the next sequence number. */
	<T extends Rec> T stamp(T rec)
	{
		rec.time = now();
		rec.seq = ++lastSeq;
		return rec;
	}

	/** The items that match, newest first. */
	static <T extends Rec> List<T> newest(Iterable<T> items, Predicate<T> which)
	{
		List<T> out = new ArrayList<>();
		for (T t : items)
			if (which.test(t))
				out.add(t);
		out.sort(NEWEST);
		return out;
	}

	/** The recents that match, newest first. */
	List<Recent> recents(Predicate<Recent> which)
	{
		return newest(recents.values(), which);
	}

	Mark mark(List<Mark> marks, String uid, int rid)
	{
		for (Mark m : marks)
			if (m.rid == rid && m.uid.equals(uid))
				return m;
		return null;
	}

	/** The uids that artist recommends (partners), newest first. */
	List<String> partnersOf(String artist)
	{
		return newest(partners, p -> p.artist.equals(artist)).stream().map(p -> p.partner)
				.collect(Collectors.toList());
	}

	/** A new user with that account (also the phone), password (null: none) and user name. */
	User newUser(String account, String password, String username) throws JSONException
	{
		JSONObject o = new JSONObject().put("uid", String.valueOf(lastUid + 1))
				.put("account", account).put("phone", account).put("username", username)
				.put("credit", "0").put("experience", "0");
		if (password != null)
			o.put("password", password);
		return addUser(o);
	}

	/** The binding of uid for that platform type, made when there is none. */
	Binding binding(String uid, String type)
	{
		for (Binding b : bindings)
			if (b.uid.equals(uid) && b.type.equalsIgnoreCase(type))
				return b;
		Binding b = new Binding();
		b.uid = uid;
		b.type = type;
		bindings.add(b);
		return b;
	}

	boolean bound(String uid, String type)
	{
		return bindings.stream().anyMatch(b -> b.uid.equals(uid) && b.type.equalsIgnoreCase(type));
	}

	int newRecentId()
	{
		return ++lastRecentId;
	}

	int newCategoryId()
	{
		if (++lastCategoryId == 123)
			++lastCategoryId; // the news dropdown uses 123 for its own "all" entry
		return lastCategoryId;
	}

	/** Keeps the bytes under a new name with the given extension (".png") and returns the name. */
	String storeFile(String ext, byte[] bytes)
	{
		String name = "u" + (++lastFile) + "-" + Long.toString(System.nanoTime() & 0xffffff, 36) + ext;
		files.put(name, bytes);
		return name;
	}

	/** A file by name; a size suffix such as "!450" is ignored. */
	byte[] file(String name)
	{
		int bang = name.indexOf('!');
		return files.get(bang < 0 ? name : name.substring(0, bang));
	}

	Follow follow(String from, String to)
	{
		for (Follow f : follows)
			if (f.from.equals(from) && f.to.equals(to))
				return f;
		return null;
	}

	boolean follows(String from, String to)
	{
		return follow(from, to) != null;
	}

	int fans(String uid)
	{
		int n = 0;
		for (Follow f : follows)
			if (f.to.equals(uid))
				n++;
		return n;
	}

	/** UserInfo; follow is relative to viewer (0 none, 1 one-way, 2 mutual). */
	JSONObject userJson(User u, String viewer) throws JSONException
	{
		int follow = 0;
		if (viewer != null && follows(viewer, u.uid))
			follow = follows(u.uid, viewer) ? 2 : 1;
		return new JSONObject().put("uid", u.uid).put("username", u.username)
				.put("avatar", u.avatar).put("tag", u.tag).put("auth", u.auth)
				.put("identify", u.identify).put("intro", u.intro).put("fansnum", fans(u.uid))
				.put("follow", follow);
	}

	/** PersonInfo, the reply of register, checklogin and platbind. */
	JSONObject personJson(User u) throws JSONException
	{
		Map<String, String> p = u.profile;
		int sex;
		try {
			sex = Integer.parseInt(p.getOrDefault("sex", ""));
		} catch (NumberFormatException e) {
			sex = 0;
		}
		return new JSONObject().put("code", 0).put("msg", "").put("user", userJson(u, null))
				.put("sex", sex).put("name", p.getOrDefault("xm", ""))
				.put("mobile", p.getOrDefault("phone", "")).put("email", p.getOrDefault("email", ""))
				.put("intro", u.intro).put("address", p.getOrDefault("address", ""))
				.put("school", p.getOrDefault("school", "")).put("goodat", p.getOrDefault("sc", ""))
				.put("yiming", p.getOrDefault("ym", "")).put("birthprovince", u.jg.get("province"))
				.put("birthcity", u.jg.get("city")).put("resideprovince", u.xjd.get("province"))
				.put("residecity", u.xjd.get("city")).put("credit", num(p.get("credit")))
				.put("experience", num(p.get("experience"))).put("friendnum", fans(u.uid))
				.put("class", 0);
	}

	static long num(String s)
	{
		try {
			return Long.parseLong(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** The share link of a recent: its web page. */
	static String alt(String base, int id)
	{
		return base + "/index.php?act=recent&id=" + id;
	}

	/** Recent; isLiked and the author's follow are relative to viewer. */
	JSONObject recentJson(Recent r, String viewer, String base) throws JSONException
	{
		JSONArray photo = new JSONArray();
		for (String url : r.photos)
			photo.put(new JSONObject().put("imgurl", url));
		int like = 0, comment = 0;
		for (Mark m : likes)
			if (m.rid == r.id)
				like++;
		for (Comment c : comments)
			if (c.rid == r.id)
				comment++;
		JSONObject o = new JSONObject().put("id", r.id).put("type", r.type)
				.put("user", userJson(user(r.uid), viewer)).put("photo", photo.toString())
				.put("width", r.width).put("height", r.height).put("zLong", r.zLong)
				.put("albumid", r.albumid).put("dateline", String.valueOf(r.time))
				.put("like", like).put("comment", comment)
				.put("isLiked", String.valueOf(viewer != null && mark(likes, viewer, r.id) != null))
				.put("alt", alt(base, r.id)).put("blogcontent", r.blogcontent);
		for (Map.Entry<String, String> e : r.text.entrySet())
			o.put(e.getKey(), e.getValue());
		return o;
	}

	int setting(User u, String key)
	{
		Integer v = u.settings.get(key);
		return v == null ? 1 : v;
	}

	// ---- seed loading

	/** Reads the seed; "${base}" in it becomes base (http://127.0.0.1:PORT). */
	static State load(Path seedFile, String base) throws IOException, JSONException
	{
		JSONObject s = new JSONObject(Files.readString(seedFile, StandardCharsets.UTF_8)
				.replace("${base}", base));
		State st = new State(s.getString("artistId"));
		JSONArray a = s.optJSONArray("circles");
		for (int i = 0; a != null && i < a.length(); i++)
			st.circles.add(a.getString(i));
		for (JSONObject o : objects(s, "users"))
			st.addUser(o);
		for (JSONObject o : objects(s, "categories")) {
			Category c = new Category();
			c.id = o.getInt("id");
			c.uid = o.getString("uid");
			c.type = o.getInt("type");
			c.name = o.getString("name");
			st.categories.put(c.id, c);
			st.lastCategoryId = Math.max(st.lastCategoryId, c.id);
		}
		for (JSONObject o : objects(s, "recents"))
			st.addRecent(o);
		for (JSONObject o : objects(s, "follows")) {
			Follow f = st.seeded(new Follow(), o);
			f.from = o.getString("from");
			f.to = o.getString("to");
			st.follows.add(f);
		}
		for (JSONObject o : objects(s, "partners")) {
			Partner p = st.seeded(new Partner(), o);
			p.artist = o.getString("artist");
			p.partner = o.getString("partner");
			st.partners.add(p);
		}
		for (JSONObject o : objects(s, "collections")) {
			Mark m = st.seeded(new Mark(), o);
			m.uid = o.getString("uid");
			m.rid = o.getInt("tid");
			st.collections.add(m);
		}
		JSONObject config = s.optJSONObject("config");
		if (config != null)
			st.config = config;
		JSONObject files = s.optJSONObject("files");
		if (files != null)
			for (Iterator<String> it = files.keys(); it.hasNext();) {
				String name = it.next();
				st.files.put(name, Base64.getDecoder().decode(files.getString(name)));
			}
		if (st.user(st.artistId) == null)
			throw new JSONException("seed: no user with the artistId " + st.artistId);
		return st;
	}

	/** Stamps a seeded record, then moves its time back by its "ago" seconds. */
	private <T extends Rec> T seeded(T rec, JSONObject o)
	{
		stamp(rec).time -= o.optLong("ago");
		return rec;
	}

	private static List<JSONObject> objects(JSONObject s, String key) throws JSONException
	{
		List<JSONObject> out = new ArrayList<>();
		JSONArray a = s.optJSONArray(key);
		for (int i = 0; a != null && i < a.length(); i++)
			out.add(a.getJSONObject(i));
		return out;
	}

	private User addUser(JSONObject o) throws JSONException
	{
		User u = new User();
		u.uid = o.getString("uid");
		u.account = o.optString("account");
		u.pwdMd5 = o.has("password") ? md5(o.getString("password")) : ""; // "" = no password
		u.username = o.getString("username");
		u.avatar = o.optString("avatar");
		u.tag = o.optString("tag");
		u.auth = o.optInt("auth");
		u.identify = o.optString("identify");
		u.intro = o.optString("intro");
		for (String k : PROFILE_KEYS)
			u.profile.put(k, o.optString(k));
		place(u.jg, o.optJSONObject("jg"), "jglocation");
		place(u.xjd, o.optJSONObject("xjd"), "xjdlocation");
		JSONArray blocks = o.optJSONArray("myintro");
		if (blocks != null)
			u.introBlocks = blocks;
		u.hall = o.optJSONObject("hall");
		if (u.hall != null) {
			JSONArray nav = u.hall.optJSONArray("navlist");
			if (nav == null)
				u.hall.put("navlist", nav = new JSONArray());
			for (int i = 0; i < nav.length(); i++)
				if (nav.getJSONObject(i).optJSONObject("icon") == null)
					nav.getJSONObject(i).put("icon", new JSONObject().put("on", "").put("off", ""));
		}
		users.put(u.uid, u);
		lastUid = Math.max(lastUid, Integer.parseInt(u.uid));
		return u;
	}

	private static void place(Map<String, String> m, JSONObject o, String locationKey)
	{
		for (String k : new String[] {"province", "city", "area", locationKey})
			m.put(k, o == null ? "" : o.optString(k));
	}

	private void addRecent(JSONObject o) throws JSONException
	{
		Recent r = seeded(new Recent(), o);
		r.id = o.getInt("id");
		r.uid = o.getString("uid");
		r.type = o.getInt("type");
		r.width = o.optInt("width");
		r.height = o.optInt("height");
		r.zLong = o.optInt("zLong");
		r.albumid = o.optInt("albumid");
		for (String k : RECENT_TEXT)
			r.text.put(k, o.optString(k));
		JSONArray p = o.optJSONArray("photos");
		for (int i = 0; p != null && i < p.length(); i++)
			r.photos.add(p.getString(i));
		JSONArray b = o.optJSONArray("blogcontent");
		if (b != null)
			r.blogcontent = b;
		recents.put(r.id, r);
		lastRecentId = Math.max(lastRecentId, r.id);
	}
}
