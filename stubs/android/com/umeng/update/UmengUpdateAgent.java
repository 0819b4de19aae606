// Stand-in for the Umeng update agent: the check always finds no newer version, so there is
// nothing to download or to tell.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {
	/** Nothing is downloaded, so the network and the kind of package change nothing. */
	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	public static void setDeltaUpdate(boolean delta) {
	}

	public static void update(Context context) {
	}
}
