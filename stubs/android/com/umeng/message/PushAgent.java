// Stand-in for the Umeng push agent: one per running application, keeping its tags and its
// aliases (by alias type) in memory. No push message ever arrives.
package com.umeng.message;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.HashSet;

import com.umeng.message.tag.TagManager;

public class PushAgent {
	private static Context application;
	private static PushAgent instance;

	private final TagManager tagManager = new TagManager();
	private final HashMap<String, HashSet<String>> aliases = new HashMap<String, HashSet<String>>();

	private PushAgent() {
	}

	public static synchronized PushAgent getInstance(Context context) {
		Context app = context.getApplicationContext();
		if (app == null) {
			app = context;
		}
		if (instance == null || app != application) {
			application = app;
			instance = new PushAgent();
		}
		return instance;
	}

	/** Nothing to start: no push message ever arrives. */
	public void onAppStart() {
	}

	/** Nothing to stop, for the same reason; tags and aliases stay as they are. */
	public void disable() {
	}

	public TagManager getTagManager() {
		return tagManager;
	}

	/** False for an empty alias or type. */
	public synchronized boolean addAlias(String alias, String type) throws Exception {
		if (TextUtils.isEmpty(alias) || TextUtils.isEmpty(type)) {
			return false;
		}
		HashSet<String> ofType = aliases.get(type);
		if (ofType == null) {
			ofType = new HashSet<String>();
			aliases.put(type, ofType);
		}
		ofType.add(alias);
		return true;
	}

	/** False when the alias was not set. */
	public synchronized boolean removeAlias(String alias, String type) throws Exception {
		HashSet<String> ofType = aliases.get(type);
		return ofType != null && ofType.remove(alias);
	}
}
