// Stand-in for the Umeng push registrar: the device is registered at once, under an id made on
// first use and kept in the application's SharedPreferences.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class UmengRegistrar {
	public static synchronized String getRegistrationId(Context context) {
		SharedPreferences store = context.getSharedPreferences("umeng_registrar",
				Context.MODE_PRIVATE);
		String id = store.getString("registration_id", "");
		if (id.length() == 0) {
			id = UUID.randomUUID().toString().replace("-", "");
			store.edit().putString("registration_id", id).commit();
		}
		return id;
	}
}
