// Stand-in for the ShareSDK platform base class. Authorising succeeds at once and stores a token
// made from the platform's name, a share completes and reports back the parameters it was given,
// and a friend list comes back empty. Results reach the listener on the main thread, after the
// call has returned.
package cn.sharesdk.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class Platform {
	public static final int ACTION_AUTHORIZING = 1;
	public static final int ACTION_SHARE = 9;
	public static final int SHARE_WEBPAGE = 4;

	/** Action code of a friend-list result; the callers compare with the literal 2. */
	private static final int ACTION_FRIEND_LIST = 2;

	private final String name;
	private final String friendListKey;
	private final PlatformDb db;
	private final Handler mainThread = new Handler(Looper.getMainLooper());
	private volatile PlatformActionListener listener;

	/**
	 * friendListKey is the key under which listFriend reports its list, null for a platform
	 * without friends.
	 */
	protected Platform(Context context, String name, String friendListKey) {
		this.name = name;
		this.friendListKey = friendListKey;
		this.db = new PlatformDb(context, name);
	}

	public String getName() {
		return name;
	}

	public PlatformDb getDb() {
		return db;
	}

	/** True while a token is stored. */
	public boolean isValid() {
		return !TextUtils.isEmpty(db.getToken());
	}

	/** There is no client app to sign in through, so this changes nothing. */
	public void SSOSetting(boolean disable) {
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/** The user agrees at once: a user id and a token made from the platform's name are stored. */
	public void authorize() {
		mainThread.post(new Runnable() {
			@Override
			public void run() {
				db.putAuthorisation(name + "-user",
						name + "-token-" + Long.toHexString(System.currentTimeMillis()), "", 0L);
				complete(ACTION_AUTHORIZING, new HashMap<String, Object>());
			}
		});
	}

	/** The result holds what the share was given. */
	public void share(final ShareParams params) {
		mainThread.post(new Runnable() {
			@Override
			public void run() {
				complete(ACTION_SHARE, params.toMap());
			}
		});
	}

	/** There is nobody to list here: an authorised platform reports an empty page. */
	public void listFriend(int count, int page, String account) {
		mainThread.post(new Runnable() {
			@Override
			public void run() {
				PlatformActionListener l = listener;
				if (friendListKey == null) {
					if (l != null) {
						l.onError(Platform.this, ACTION_FRIEND_LIST,
								new UnsupportedOperationException(name + " has no friend list"));
					}
				} else if (!isValid()) {
					if (l != null) {
						l.onError(Platform.this, ACTION_FRIEND_LIST,
								new IllegalStateException(name + " is not authorised"));
					}
				} else {
					HashMap<String, Object> result = new HashMap<String, Object>();
					result.put(friendListKey, new ArrayList<HashMap<String, Object>>());
					complete(ACTION_FRIEND_LIST, result);
				}
			}
		});
	}

	private void complete(int action, HashMap<String, Object> result) {
		PlatformActionListener l = listener;
		if (l != null) {
			l.onComplete(this, action, result);
		}
	}

	public static class ShareParams {
		public String text;
		public String imageUrl;
		private String title;
		private String titleUrl;
		private String site;
		private String siteUrl;
		private String url;
		private int shareType;

		public void setTitle(String title) {
			this.title = title;
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public void setSite(String site) {
			this.site = site;
		}

		public void setTitleUrl(String titleUrl) {
			this.titleUrl = titleUrl;
		}

		public void setSiteUrl(String siteUrl) {
			this.siteUrl = siteUrl;
		}

		public void setShareType(int shareType) {
			this.shareType = shareType;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		HashMap<String, Object> toMap() {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("title", title);
			map.put("text", text);
			map.put("imageUrl", imageUrl);
			map.put("titleUrl", titleUrl);
			map.put("site", site);
			map.put("siteUrl", siteUrl);
			map.put("url", url);
			map.put("shareType", shareType);
			return map;
		}
	}
}
