// Stand-in for the Umeng update callback: the outcome of an update check (status 0: an update
// exists).
package com.umeng.update;

public interface UmengUpdateListener {
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
