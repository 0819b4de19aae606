// Stand-in for the ShareSDK store of one platform's authorisation: user id, token, token secret
// and lifetime, kept in the application's SharedPreferences so they outlast a restart.
package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;

public class PlatformDb {
	private final SharedPreferences store;

	PlatformDb(Context context, String platformName) {
		store = context.getSharedPreferences("platform_db_" + platformName, Context.MODE_PRIVATE);
	}

	public String getUserId() {
		return store.getString("user_id", "");
	}

	public String getToken() {
		return store.getString("token", "");
	}

	public String getTokenSecret() {
		return store.getString("token_secret", "");
	}

	/** Seconds the token lasts; 0, as the stand-in's tokens do not expire. */
	public long getExpiresIn() {
		return store.getLong("expires_in", 0L);
	}

	public void putToken(String token) {
		store.edit().putString("token", token).commit();
	}

	void putAuthorisation(String userId, String token, String tokenSecret, long expiresIn) {
		store.edit().putString("user_id", userId).putString("token", token)
				.putString("token_secret", tokenSecret).putLong("expires_in", expiresIn).commit();
	}
}
