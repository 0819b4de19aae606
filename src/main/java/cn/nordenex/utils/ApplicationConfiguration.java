/*
 * Keeps per-user and per-app settings in the private SharedPreferences file "config". Each value
 * has a static getter and setter pair that reopens the file on every call, so no state is cached
 * here. It also parses two raw resources. readRawConfigId reads pipe-separated name:value entries
 * into four of those preferences. The city JSON is parsed into three static, lazily filled
 * structures: a sorted province array, province-to-city arrays and city-to-district arrays.
 * getProvinceJsonArray triggers that parse, so it or readRawCityJsonStr must run before the city
 * or area lookups are used.
 */
package cn.nordenex.utils;

import android.content.Context;
import android.content.SharedPreferences;

import cn.nordenex.art1688.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//功能：管理应用内的数据
public class ApplicationConfiguration {
	//用户ID
	public static String getUid(Context context) {
		// Every accessor uses this same file name and mode, so a key written by one setter is read
		// by its matching getter. An unset string reads back as "".
		SharedPreferences settings = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		return settings.getString("uid", "");
	}

	public static void setUid(Context context, String uid) {
		SharedPreferences settings = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		// commit() writes synchronously before returning, so a following getter sees the new
		// value. Its boolean result is ignored.
		settings.edit().putString("uid", uid).commit();
	}

	//artistID
	public static String getArtistId(Context context) {
		SharedPreferences settings = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		// Also filled by readRawConfigId from either an artistId or an orgId entry.
		return settings.getString("artistId", "");
	}

	public static void setArtistId(Context context, String artistId) {
		SharedPreferences settings = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		settings.edit().putString("artistId", artistId).commit();
	}
	
	//artist Type
	public static int getArtistType(Context context) {
		SharedPreferences settings = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		// Unset artist type reads as 3, not 0.
		return settings.getInt("artistType", 3);
	}

	public static void setArtistType(Context context, int artistType) {
		SharedPreferences settings = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		settings.edit().putInt("artistType", artistType).commit();
	}

	//是否为单用户
	public static boolean isSingleUser(Context context) {
		SharedPreferences settings = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		// The flag is stored as text rather than a boolean so that readRawConfigId can store the
		// raw value it reads.
		String str = settings.getString("singleUser", "");
		// Only the exact, case-sensitive text "true" counts. For example "TRUE", "1" or "" all
		// give false.
		if ("true".equals(str)) {
			return true;
		}
		return false;
	}

	public static void setSingleUser(Context context, String singleUser) {
		SharedPreferences settings = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		// Stored verbatim; isSingleUser does the interpretation.
		settings.edit().putString("singleUser", singleUser).commit();
	}

	//用户名
	public static String getUserName(Context context) {
		SharedPreferences settings = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		return settings.getString("username", "");
	}

	public static void setUserName(Context context, String userName) {
		SharedPreferences settings = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		settings.edit().putString("username", userName).commit();
	}

	//用户头像
	public static String getAvatarUrl(Context context) {
		SharedPreferences settings = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		return settings.getString("avatar", "");
	}

	public static void setAvatarUrl(Context context, String avatarUrl) {
		SharedPreferences settings = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		settings.edit().putString("avatar", avatarUrl).commit();
	}

	//账户
	public static String getAccount(Context context) {
		SharedPreferences settings = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		return settings.getString("account", "");
	}

	public static void setAccount(Context context, String account) {
		SharedPreferences settings = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		settings.edit().putString("account", account).commit();
	}

	//密码
	public static String getPassword(Context context) {
		SharedPreferences settings = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		// Returned exactly as it was stored.
		return settings.getString("password", "");
	}

	public static void setPassword(Context context, String password) {
		SharedPreferences settings = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		settings.edit().putString("password", password).commit();
	}

	//私信设置
	public static int getPrivateMessageSetting(Context context) {
		SharedPreferences settings = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		// An unset private-message setting reads as 0.
		return settings.getInt("privateMessageType", 0);
	}
	public static void setPrivateMessageSetting(Context context, int position){
		SharedPreferences settings = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		settings.edit().putInt("privateMessageType", position).commit();
	}

	public static boolean getNotificationAtSetting(Context context){
		SharedPreferences settings = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		// This and each notification toggle below default to false until set.
		return settings.getBoolean("at", false);
	}
	public static void setNotificationAtSetting(Context context,boolean isChecked){
		SharedPreferences settings = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		settings.edit().putBoolean("at", isChecked).commit();
	}

	public static boolean getNotificationSubscriptionSetting(Context context){
		SharedPreferences settings = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		return settings.getBoolean("subscription", false);
	}
	public static void setNotificationSubscriptionSetting(Context context,boolean isChecked){
		SharedPreferences settings = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		settings.edit().putBoolean("subscription", isChecked).commit();
	}

	public static boolean getNotificationCommentSetting(Context context){
		SharedPreferences settings = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		return settings.getBoolean("comment", false);
	}
	public static void setNotificationCommentSetting(Context context,boolean isChecked){
		SharedPreferences settings = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		settings.edit().putBoolean("comment", isChecked).commit();
	}

	public static boolean getNotificationLikeSetting(Context context){
		SharedPreferences settings = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		return settings.getBoolean("like", false);
	}
	public static void setNotificationLikeSetting(Context context,boolean isChecked){
		SharedPreferences settings = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		settings.edit().putBoolean("like", isChecked).commit();
	}

	public static boolean getNotificationEverydayHotSetting(Context context){
		SharedPreferences settings = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		return settings.getBoolean("everydayHot", false);
	}
	public static void setNotificationEverydayHotSetting(Context context,boolean isChecked){
		SharedPreferences settings = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		settings.edit().putBoolean("everydayHot", isChecked).commit();
	}

	public static boolean getNotificationPrivateNotifSetting(Context context){
		SharedPreferences settings = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		return settings.getBoolean("privateSet", false);
	}
	public static void setNotificationPrivateNotifSetting(Context context,boolean isChecked){
		SharedPreferences settings = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		settings.edit().putBoolean("privateSet", isChecked).commit();
	}

	public static boolean getNotificationPrivateMessageSetting(Context context){
		SharedPreferences settings = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		return settings.getBoolean("privateMessage", false);
	}
	public static void setNotificationPrivateMessageSetting(Context context,boolean isChecked){
		SharedPreferences settings = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		settings.edit().putBoolean("privateMessage", isChecked).commit();
	}

	public static boolean getNotificationNewsSetting(Context context){
		SharedPreferences settings = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		return settings.getBoolean("news", false);
	}
	public static void setNotificationNewsSetting(Context context,boolean isChecked){
		SharedPreferences settings = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		settings.edit().putBoolean("news", isChecked).commit();
	}

	public static boolean getLikeShareSetting(Context context){
		SharedPreferences settings = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		return settings.getBoolean("likeShare", false);
	}
	public static void setLikeShareSetting(Context context,boolean isChecked){
		SharedPreferences settings = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		settings.edit().putBoolean("likeShare", isChecked).commit();
	}

	public static String getShareSDKAppKey(Context context) {
		SharedPreferences settings = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		// Normally written by readRawConfigId from a shareSDKAppKey entry.
		return settings.getString("shareSDKAppKey", "");
	}

	public static void setShareSDKAppKey(Context context, String shareSDKAppKey) {
		SharedPreferences settings = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		settings.edit().putString("shareSDKAppKey", shareSDKAppKey).commit();
	}

	public static String getCircleName(Context context) {
		SharedPreferences settings = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		return settings.getString("circleName", "");
	}

	public static void setCircleName(Context context, String circleName) {
		SharedPreferences settings = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		settings.edit().putString("circleName", circleName).commit();
	}

	public static int getUserType(Context context) {
		SharedPreferences settings = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		// An unset user type reads as 0.
		return settings.getInt("userType", 0);
	}

	public static void setUserType(Context context, int userType) {
		SharedPreferences settings = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		settings.edit().putInt("userType", userType).commit();
	}

	public static String get_xxTuiJian_str(Context context) {
		SharedPreferences settings = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		return settings.getString("xx_tuijian","");
	}

	public static void set_xxTuiJian_str(Context context, String xx_tuijian_str) {
		SharedPreferences settings = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		settings.edit().putString("xx_tuijian",xx_tuijian_str).commit();
	}

	public static String getRefreshSign(Context context) {
		SharedPreferences settings = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		return settings.getString("RefreshSign","");
	}

	public static void setRefreshSign(Context context, String refreshType) {
		SharedPreferences settings = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		settings.edit().putString("RefreshSign",refreshType).commit();
	}
	/**
	 * 读取本地配置信息（存在raw里面的artistId等数据）
	 */
	public static void readRawConfigId(Context context) {
		// Reads the raw resource config_id fully into memory before parsing any entries.
		InputStream rawStream = context.getResources().openRawResource(R.raw.config_id);
		BufferedReader br = null;
		try {
			// UTF-8 is a charset every Java platform must support, so this catch is not expected
			// to run.
			br = new BufferedReader(new InputStreamReader(rawStream,"UTF-8"));
		} catch (UnsupportedEncodingException e) {
		}

		String line;
		StringBuilder stringBuilder=new StringBuilder();

		try {
			// Lines are joined without any separator. Line breaks therefore do not split entries;
			// only "|" does.
			while((line=br.readLine()) != null){
				stringBuilder.append(line);	    	
			}
			// Reached only when the whole stream was read; after an IOException the text read so
			// far is still parsed below.
			br.close();
			rawStream.close();
		} catch (IOException e) {
		}

		// "|" is a regex metacharacter, so it is escaped to split on the literal character.
		String[] entries = stringBuilder.toString().split("\\|");
		for (String entry : entries) {
			// The value is the text between the first and second colon. For example
			// "shareSDKAppKey:a:b" stores "a". A recognised name with no text after its colon,
			// such as "singleUser:", yields a one-element array and throws
			// ArrayIndexOutOfBoundsException. Unrecognised names are ignored.
			if(entry.split(":")[0].equals("artistId")) {
				ApplicationConfiguration.setArtistId(context, entry.split(":")[1]);
			}
			else if(entry.split(":")[0].equals("orgId")) {
				// Both names write the same key, so if both are present the entry that comes later
				// in the file wins.
				ApplicationConfiguration.setArtistId(context, entry.split(":")[1]);	//orgId 同样存为 artistId
			}else if(entry.split(":")[0].equals("singleUser")) {
				ApplicationConfiguration.setSingleUser(context, entry.split(":")[1]);
			}else if(entry.split(":")[0].equals("shareSDKAppKey")) {
				ApplicationConfiguration.setShareSDKAppKey(context, entry.split(":")[1]);
			}
		}
	}

	/**
	 * Cached ascending-by-sort array of province objects with area_id, title and an int sort; null
	 * until the city JSON is parsed.
	 */
	private static JSONArray provinceJsonArray;
	/**
	 * Maps province area_id + title to that province's sorted city array.
	 */
	private static JSONObject cityJsonObject;
	/**
	 * Maps city area_id + title to that city's sorted district array.
	 */
	private static JSONObject areaJsonObject;

	public static JSONArray getProvinceJsonArray(Context context) {
		// Parses lazily and parses again whenever the cached array is empty, which happens if an
		// earlier parse stopped on an exception before the array was filled.
		if(provinceJsonArray == null || provinceJsonArray.length() <= 0) {
			readRawCityJsonStr(context);
		}
		return provinceJsonArray;
	}
	public static JSONArray getCityJsonArray(String key){
		// cityJsonObject is null before any parse, so this throws NullPointerException if called
		// first. An unknown key returns null. Keys join a province's area_id and title with no
		// separator, for example "10" and "X" give "10X".
		return cityJsonObject.optJSONArray(key);
	}
	public static JSONArray getAreaJsonArray(String key){
		// Same rules as getCityJsonArray, but keyed by a city's area_id + title.
		return areaJsonObject.optJSONArray(key);
	}
	/**
	 * 读取本地配置信息（存在raw里面的城市和区数据）
	 */
	public static void readRawCityJsonStr(Context context) {
		// Loads the whole raw city_json resource into one string and hands it to analyzeAreasData,
		// which replaces all three cached structures.
		InputStream rawStream = context.getResources().openRawResource(R.raw.city_json);
		BufferedReader br = null;
		try {
			br = new BufferedReader(new InputStreamReader(rawStream,"UTF-8"));
		} catch (UnsupportedEncodingException e) {
		}

		String line;
		StringBuilder stringBuilder=new StringBuilder();

		try {
			while((line=br.readLine()) != null){
				// Line breaks are dropped; JSON treats them as whitespace, so joining without them
				// keeps the document valid.
				stringBuilder.append(line);
			}
			br.close();
			rawStream.close();
		} catch (IOException e) {
		}
		analyzeAreasData(stringBuilder.toString());
	}

	/**
	 * 分析省份数据
	 */
	private static void analyzeAreasData(String jsonStr) {
		try {
			// Expects a top-level object of provinces under arbitrary keys. Each has area_id,
			// title, sort and an optional "areas" object of cities, and each city has an optional
			// "areas" object of districts with the same fields.
			JSONObject allObject = new JSONObject(jsonStr);
			// Fresh containers replace the old ones before parsing, so a failure part-way leaves
			// the city and area maps partly filled.
			provinceJsonArray = new JSONArray();
			cityJsonObject = new JSONObject();
			areaJsonObject = new JSONObject();
			ArrayList<JSONObject> proList = new ArrayList<JSONObject>();
			Iterator<String> keys = allObject.keys();
			while(keys.hasNext()){
				String key = keys.next();
				JSONObject provinceObject = allObject.optJSONObject(key);
				JSONObject provinceInfoObject = new JSONObject();
				provinceInfoObject.put("area_id",provinceObject.optString("area_id"));
				provinceInfoObject.put("title",provinceObject.optString("title"));
				// sort must be a numeric string. A missing sort reads as "" and makes parseInt
				// throw NumberFormatException, which the JSONException catch below does not
				// handle.
				int index = Integer.parseInt(provinceObject.optString("sort"));
				provinceInfoObject.put("sort",index);
				int proListLenght = proList.size();
				if(proListLenght > 0) {
					// Insertion sort keeping proList ascending by sort. It scans from the end and
					// inserts after the first element with a smaller sort. Example: sorts [2,5,8]
					// with new 6 skips 8, finds 5 at index 1 and inserts at 2, giving [2,5,6,8].
					for(int i = (proListLenght - 1); i >= 0; i--) {
						JSONObject sorted = proList.get(i);
						if(i == proListLenght-1) {
							// Fast path: a value larger than the current last element is appended
							// and the scan ends.
							if(index > sorted.optInt("sort")){
								proList.add(provinceInfoObject);
								break;
							}
						}

						if(index > sorted.optInt("sort")) {
							proList.add(i+1, provinceInfoObject);
							break;
						}

						// No smaller element was found down to index 0, so the entry goes to the
						// front. Inserting 1 into [2,5,8] gives [1,2,5,8]. With equal sorts a new
						// entry lands before the existing ones: 3 into [1,3] gives [1,3new,3].
						if(i == 0) {
							proList.add(0, provinceInfoObject);
						}
					}
				}else{
					proList.add(provinceInfoObject);
				}
				// A province without "areas" appears in the province array but gets no
				// cityJsonObject entry, so getCityJsonArray returns null for it.
				if(provinceObject.has("areas")){
					JSONObject cityOb = provinceObject.getJSONObject("areas");
					Iterator<String> cityKeys = cityOb.keys();
					JSONArray cityArray = new JSONArray();
					ArrayList<JSONObject> cityList = new ArrayList<JSONObject>();
					while(cityKeys.hasNext()){
						// Reuses the outer key variable; the province key is no longer needed
						// here.
						key = cityKeys.next();
						JSONObject cityObject = cityOb.getJSONObject(key);
						JSONObject cityInfoObject = new JSONObject();
						cityInfoObject.put("area_id",cityObject.optString("area_id"));
						cityInfoObject.put("title",cityObject.optString("title"));
						int c_index = Integer.parseInt(cityObject.optString("sort"));
						cityInfoObject.put("sort",c_index);
						int cityListLenght = cityList.size();
						if(cityListLenght > 0) {
							// Same insertion sort as for provinces, applied to this province's
							// cities.
							for(int i = (cityListLenght - 1); i >= 0; i--) {
								JSONObject sorted = cityList.get(i);
								if(i == cityListLenght-1) {
									if(c_index > sorted.optInt("sort")){
										cityList.add(cityInfoObject);
										break;
									}
								}

								if(c_index > sorted.optInt("sort")) {
									cityList.add(i+1, cityInfoObject);
									break;
								}

								if(i == 0) {
									cityList.add(0, cityInfoObject);
								}
							}
						}else{
							cityList.add(cityInfoObject);
						}
						// A city without "areas" gets no areaJsonObject entry.
						if(cityObject.has("areas")){
							JSONObject areaOb = cityObject.getJSONObject("areas");
							Iterator<String> areaKeys = areaOb.keys();
							JSONArray areaArray = new JSONArray();
							ArrayList<JSONObject> areaList = new ArrayList<JSONObject>();
							while(areaKeys.hasNext()) {
								String areaKey = areaKeys.next();
								JSONObject areaObject = areaOb.getJSONObject(areaKey);
								JSONObject areaInfoObject = new JSONObject();
								areaInfoObject.put("area_id",areaObject.optString("area_id"));
								areaInfoObject.put("title",areaObject.optString("title"));
								int a_index = Integer.parseInt(areaObject.optString("sort"));
								areaInfoObject.put("sort", a_index);
								int areaListLenght = areaList.size();
								if(areaListLenght > 0) {
									// Same insertion sort, applied to this city's districts.
									for(int i = (areaListLenght - 1); i >= 0; i--) {
										JSONObject sorted = areaList.get(i);
										if(i == areaListLenght-1) {
											if(a_index > sorted.optInt("sort")){
												areaList.add(areaInfoObject);
												break;
											}
										}

										if(a_index > sorted.optInt("sort")) {
											areaList.add(i+1, areaInfoObject);
											break;
										}

										if(i == 0) {
											areaList.add(0, areaInfoObject);
										}
									}
								}else{
									areaList.add(areaInfoObject);
								}
							}
							// Copies the sorted list into the JSONArray that callers receive.
							for(int i=0; i<areaList.size(); i++){
								areaArray.put(areaList.get(i));
							}
							// Keyed by the city's area_id immediately followed by its title,
							// matching what getAreaJsonArray expects.
							areaJsonObject.put(cityInfoObject.getString("area_id")+cityInfoObject.getString("title"), areaArray);
						}
					}
					for(int i=0; i<cityList.size(); i++){
						cityArray.put(cityList.get(i));
					}
					// Keyed by the province's area_id immediately followed by its title, matching
					// what getCityJsonArray expects.
					cityJsonObject.put(provinceInfoObject.getString("area_id") + provinceInfoObject.getString("title"), cityArray);
				}
			}
			// Provinces are published last, so after any exception provinceJsonArray stays empty
			// and getProvinceJsonArray tries again on its next call.
			for(int i=0; i<proList.size(); i++){
				provinceJsonArray.put(proList.get(i));
			}
		} catch (JSONException e) {
			// A JSON error is only printed; the caches keep whatever was built before it.
			e.printStackTrace();
		}

	}
}
