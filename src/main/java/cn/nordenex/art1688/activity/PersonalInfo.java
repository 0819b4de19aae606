/*
 * Lets the signed-in user edit their profile and avatar. onCreate starts three async loads: the
 * profile into myInfo, the art label names and the circle choices. The list stays disabled until
 * the label or the circle reply comes back. Tapping a row opens PersonalInfoEdit, and its result
 * is written into myInfo through setValue, which then refreshes the adapter. A picked or captured
 * photo is previewed, then uploaded, and its URL is put into myInfo. The right navigation button
 * posts every myInfo field to editinfo.
 */
package cn.nordenex.art1688.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.nordenex.adapter.PersonalInfoAdapter;
import cn.nordenex.app.ArtCircleApp;
import cn.nordenex.art1688.R;
import cn.nordenex.entity.AddressDetail_jg;
import cn.nordenex.entity.AddressDetail_xjd;
import cn.nordenex.entity.CircleSettingInfo;
import cn.nordenex.entity.MyInfo;
import cn.nordenex.http.BaseHttpHandler;
import cn.nordenex.http.HttpRequest;
import cn.nordenex.item.GetCircleSettingItem;
import cn.nordenex.item.artist.ArtLabelInfo;
import cn.nordenex.item.mine.MyInfoRequest;
import cn.nordenex.net.HttpEngine;
import cn.nordenex.net.HttpEngineCallback;
import cn.nordenex.net.HttpEngineResponse;
import cn.nordenex.net.UploadFilesCallback;
import cn.nordenex.utils.ApplicationConfiguration;
import cn.nordenex.utils.BitmapUtils;
import cn.nordenex.utils.DensityUtils;
import cn.nordenex.utils.DialogListAdapter;
import cn.nordenex.utils.DialogUtils;
import cn.nordenex.utils.PickPhotoUtils;
import cn.nordenex.utils.ToolUtils;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.message.PushAgent;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalInfo extends BaseActionBarActivity implements View.OnClickListener {
	/**
	 * Request code for PersonalInfoEdit. It must differ from the PickPhotoUtils codes that
	 * onActivityResult tells apart.
	 */
	private final int EDIT_REQUEST_RESULT = 100;
	private ListView personalInfo;
	private ImageView avatar;
	/**
	 * Once set, getPersonalInfo no longer replaces the local preview with the server's avatar.
	 */
	private String avatarPath;
	/**
	 * Kept separately so that an upload finishing before the profile arrives is still applied when
	 * myInfo is set.
	 */
	private String avatarUrl;
	/**
	 * Camera output target. It is saved in the instance state because the activity can be
	 * recreated while the camera app is in front.
	 */
	private Uri imageUri;
	private Dialog chooseImageDialog;

	private PersonalInfoAdapter adapter;

	/**
	 * Stays null until a successful profile reply. Saving and applying edit results both check for
	 * null first.
	 */
	private MyInfo myInfo;

	/**
	 * Filled asynchronously. While null or empty, the circle row (position 15) cannot be opened.
	 */
	private String[] circleSettingArray;
	private String[] artLabelArray;

	/**
	 * Taken from the launching intent and passed unchanged to every PersonalInfoEdit launch.
	 */
	private String[] identitys;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null && savedInstanceState.containsKey("imageUri"))
			imageUri = savedInstanceState.getParcelable("imageUri");
		
		identitys = getIntent().getStringArrayExtra("identity");
		
		setContentView(R.layout.activity_personal_info);
		PushAgent.getInstance(this).onAppStart();
		getSupportActionBar().hide();
		personalInfo = (ListView) findViewById(R.id.personal_info);
		View view = LayoutInflater.from(this).inflate(R.layout.list_header_personal_info, null);
		// The header takes list position 0, so every data row's index is its position minus 1.
		personalInfo.addHeaderView(view);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				chooseImageDialog.show();
			}
		});
		adapter = new PersonalInfoAdapter(this);
		personalInfo.setAdapter(adapter);
		personalInfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(PersonalInfo.this, PersonalInfoEdit.class);
				// the list header takes position 0
				intent.putExtra("keyIndex", position - 1);
				intent.putExtra("value", (String) parent.getItemAtPosition(position));
				intent.putExtra("identity", identitys);
				intent.putExtra("artLabel", artLabelArray);
				// Position 15 is index 14, which setValue maps to myInfo.circle. That row opens
				// only once the circle choices have loaded; otherwise the tap does nothing.
				if (position == 15) {
					if (circleSettingArray != null && circleSettingArray.length > 0) {
						intent.putExtra("circle", circleSettingArray);
					} else {
						return;
					}
				}
				startActivityForResult(intent, EDIT_REQUEST_RESULT);
			}
		});	
		// Re-enabled by whichever of the label or circle callbacks finishes first, success or
		// failure, so the other request may still be pending.
		personalInfo.setEnabled(false);
		avatar = (ImageView) view.findViewById(R.id.avatar_image);
		avatar.setOnClickListener(this);
		chooseImageDialog = initChooseImageDialog();

		initNavigationBar();
		getPersonalInfo();
		getArtLabelInfo();
		getCircleSettingInfo();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Keeps the camera URI so that onPhotoTaken can find the captured file after a recreation.
		outState.putParcelable("imageUri", imageUri);
		super.onSaveInstanceState(outState);
	}

	private void initNavigationBar() {
		((TextView) findViewById(R.id.navTitle)).setText(getResources().getString(R.string.edit_personal_info));

		TextView leftText = (TextView) findViewById(R.id.leftText);
		leftText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.action_back, 0, 0, 0);

		leftText.setOnClickListener(this);

		TextView rightText = (TextView) findViewById(R.id.rightText);
		rightText.setText(R.string.edit_completed);
		rightText.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.avatar_image:
			chooseImageDialog.show();
			break;
		case R.id.leftText:
			finish();
			break;
		case R.id.rightText:
			updatePersonalInfo();
			break;
		default:
			break;
		}
	}

	/**
	 * makeRequestParams reads myInfo and myInfo.user, so nothing is sent before the profile has
	 * loaded; a missing jg or xjd is sent empty. Success needs "result" to be the string "true"; any
	 * other reply shows the server's msg and keeps the screen open.
	 */
	private void updatePersonalInfo() {
		if (myInfo == null) {
			ArtCircleApp.showToast(R.string.failed_to_update_personal_info);
			return;
		}
		HttpRequest.post(getString(R.string.server_url) + "editinfo", makeRequestParams(), this, new BaseHttpHandler() {

			@Override
			public void Onsuccess(Object json) {
				JSONObject reply = (JSONObject) json;
				ToolUtils.log_e("debug", "edit info = " + reply.toString());
				if (reply.optString("result").equals("true")) {
					ArtCircleApp.showToast(R.string.update_personalinfo_success);
					finish();
				} else {
					ArtCircleApp.showToast(reply.optString("msg"));
				}
			}

			@Override
			public void OnTimeout() {
				// A timeout only shows a toast; the screen stays open so the user can try again.
				ToolUtils.log_e("debug", "failure edit info = " + "handleFailure");
				ArtCircleApp.showToast(R.string.failed_to_update_personal_info);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results that are not RESULT_OK are dropped entirely, including the call to super.
		if (resultCode == RESULT_OK) {
			String path = "";
			if (requestCode == PickPhotoUtils.CHOOSE_TAKE_PHOTO_REQUEST_CODE) {
				// Uses the imageUri stored when the camera was launched.
				path = PickPhotoUtils.onPhotoTaken(this, imageUri);
			} else if (requestCode == PickPhotoUtils.CHOOSE_IMAGE_REQUEST_CODE) {
				path = PickPhotoUtils.onImagePicked(data, this);
			} else if (requestCode == EDIT_REQUEST_RESULT && myInfo != null) {
				// An edit made before the profile has loaded has no profile to change.
				int index = data.getIntExtra("keyIndex", -1);
				// Indexes 6 (jg) and 7 (xjd) are addresses. They come back as three JSON strings
				// for province, city and area instead of one value.
				if (index != 6 && index != 7) {
					setValue(data.getIntExtra("keyIndex", -1), data.getStringExtra("value"));
				} else {
					setValue(index, data.getStringExtra("p_jsonStr"), data.getStringExtra("c_jsonStr"), data.getStringExtra("a_jsonStr"));
				}
				super.onActivityResult(requestCode, resultCode, data);
			}
			
			// The path stays empty for edit results and for pick results that failed, so the
			// avatar steps are skipped.
			if (!TextUtils.isEmpty(path)) {
				File file = new File(path);
				if (file.exists()) {
					// The preview bitmap is decoded at 30dp on each side, converted to pixels for
					// this screen.
					int width = DensityUtils.dp2px(this, 30);
					avatarPath = path;
					avatar.setImageBitmap(BitmapUtils.getWithFilePathAndSize(path, width, width));

					ArrayList<HttpEngine.UploadParam> uploadParams = new ArrayList<HttpEngine.UploadParam>();
					// Sent to the server's upload endpoint under the file's own name, with the
					// type set to image/jpeg.
					HttpEngine.UploadParam uploadParam = new HttpEngine.UploadParam(getString(R.string.server_url) + "upload", file.getName(), file, "image/jpeg");
					uploadParams.add(uploadParam);
					ArtCircleApp.getInstance().HttpEngine.uploadFilesAsync(uploadParams, new UploadFilesCallback() {
						@Override
						public void progress(int allPro) {
						}

						@Override
						public void completed(boolean isAllSuccess, int StatusCodeNotAll200, ArrayList<String> successUrls) {
							// Only the first uploaded URL is used. Storing it in
							// myInfo.user.avatar (by getPersonalInfo when the profile is still on
							// its way) means the next save sends the new avatar. If the upload is
							// not fully successful, the old avatar URL stays.
							if (isAllSuccess) {
								avatarUrl = successUrls.get(0);
								if (myInfo != null)
									myInfo.user.avatar = avatarUrl;
								ArtCircleApp.showToast(R.string.avatar_upload_succeeded);
							} else {
								ArtCircleApp.showToast(R.string.uplaod_images_failed);
							}
						}
					}, true);
				} else {
					ArtCircleApp.showToast(R.string.failed_pick_image);
				}
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	private Dialog initChooseImageDialog() {
		ArrayList<DialogListAdapter.ListDialogData> dataList = new ArrayList<DialogListAdapter.ListDialogData>();
		dataList.add(new DialogListAdapter.ListDialogData(R.drawable.ic_take_photo, getString(R.string.take_photo)));
		dataList.add(new DialogListAdapter.ListDialogData(R.drawable.ic_pick_image, getString(R.string.pick_image)));

		DialogListAdapter adapter = new DialogListAdapter(this, dataList);
		AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				switch (position) {
				case 0:
					// The returned URI must be stored before the camera result arrives, because
					// onPhotoTaken reads it.
					imageUri = PickPhotoUtils.takePhoto(PersonalInfo.this);
					break;
				case 1:
					PickPhotoUtils.pickImage(PersonalInfo.this, getString(R.string.pick_image_title));
					break;
				default:
					break;
				}
				chooseImageDialog.dismiss();
			}
		};
		return DialogUtils.createListDialog(this, getString(R.string.update_avatar), adapter, listener);
	}

	private void getPersonalInfo() {
		ArtCircleApp.getInstance().HttpEngine.invokeAsync(new MyInfoRequest(ApplicationConfiguration.getUid(PersonalInfo.this)), new HttpEngineCallback() {

			@Override
			public void handleSuccess(HttpEngineResponse response) {
				// Success needs code 0, HTTP 200 and an entity. Anything else shows the server
				// message and leaves myInfo null, so saving and edit results stay blocked.
				if (response.code == 0 && response.httpCode == 200 && response.entity != null) {
					myInfo = (MyInfo) response.entity;
					// An avatar uploaded before the profile arrived wins over the server's stored
					// avatar.
					if (avatarUrl != null)
						myInfo.user.avatar = avatarUrl;
					adapter.setData(myInfo);
					// The server avatar is only loaded when no local image has been picked, so it
					// does not overwrite the preview.
					if (TextUtils.isEmpty(avatarPath)) {
						ImageLoader.getInstance().displayImage(myInfo.user.avatar, avatar, ArtCircleApp.options);
					}
				} else {
					Toast.makeText(PersonalInfo.this, response.message, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void handleFailure(HttpEngineResponse response) {
				Toast.makeText(PersonalInfo.this, response.exception.getMessage(), Toast.LENGTH_SHORT).show();
			}
		}, true);
	}

	private void getCircleSettingInfo() {
		ArtCircleApp.getInstance().HttpEngine.invokeAsync(new GetCircleSettingItem(), new HttpEngineCallback() {

			@Override
			public void handleSuccess(HttpEngineResponse response) {
				if (response.code == 0 && response.httpCode == 200 && response.entity != null) {
					CircleSettingInfo csInfo = (CircleSettingInfo) response.entity;
					try {
						// The circle field is itself a JSON array string, and each element is
						// taken as text. If parsing fails partway through, later entries stay
						// null.
						JSONArray circleArray = new JSONArray(csInfo.circle);
						circleSettingArray = new String[circleArray.length()];
						for (int i = 0; i < circleSettingArray.length; i++) {
							circleSettingArray[i] = circleArray.getString(i);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(PersonalInfo.this, response.message, Toast.LENGTH_SHORT).show();
				}
				
				personalInfo.setEnabled(true);
			}

			@Override
			public void handleFailure(HttpEngineResponse response) {
				personalInfo.setEnabled(true);
				Toast.makeText(PersonalInfo.this, response.exception.getMessage(), Toast.LENGTH_SHORT).show();
			}
		}, true);
	}

	private void getArtLabelInfo() {
		ArtCircleApp.getInstance().HttpEngine.invokeAsync(new ArtLabelInfo(ApplicationConfiguration.getUid(PersonalInfo.this)), new HttpEngineCallback() {

			@Override
			public void handleSuccess(HttpEngineResponse response) {
				if (response.code == 0 && response.httpCode == 200 && response.entity != null) {
					try {
						// Label names are read from the raw reply text, which must be an array of
						// objects with a "name" key. The entity is checked for null but not used.
						JSONArray labelArray = new JSONArray(response.responseText);
						artLabelArray = new String[labelArray.length()];
						for (int i = 0; i < artLabelArray.length; i++) {
							JSONObject label = labelArray.getJSONObject(i);
							artLabelArray[i] = label.getString("name");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(PersonalInfo.this, response.message, Toast.LENGTH_SHORT).show();
				}
				
				personalInfo.setEnabled(true);
			}

			@Override
			public void handleFailure(HttpEngineResponse response) {
				personalInfo.setEnabled(true);
				Toast.makeText(PersonalInfo.this, response.exception.getMessage(), Toast.LENGTH_SHORT).show();
			}
		}, true);
	}

	/**
	 * Every string is parsed before myInfo is touched, so a parse failure leaves the address
	 * unchanged. The province and area strings must be valid JSON, while the city string may be
	 * null or empty.
	 */
	private void setValue(int index, String provinceJsonStr, String cityJsonStr, String areaJsonStr) {
		try {
			ToolUtils.log_e("debug", "aaa provinceJsonStr = " + provinceJsonStr + "\n" + "cityJsonStr = " + cityJsonStr + "\n" + "areaJsonStr = " + areaJsonStr);
			
			JSONObject provinceJsonObj = new JSONObject(provinceJsonStr);
			JSONObject areaJsonObj = new JSONObject(areaJsonStr);

			JSONObject cityJsonObj = null;
			if (cityJsonStr != null && cityJsonStr.length() > 0) {
				cityJsonObj = new JSONObject(cityJsonStr);
			}
			
			switch (index) {
			case 6:
				if (myInfo.jg == null) {
					myInfo.jg= new AddressDetail_jg();
				}
				myInfo.jg.province = provinceJsonObj.optString("area_id");
				myInfo.jg.area = areaJsonObj.optString("area_id");
				
				if (cityJsonObj != null) {
					myInfo.jg.city = cityJsonObj.optString("area_id");
					myInfo.jg.jglocation = provinceJsonObj.optString("title") + " " + cityJsonObj.optString("title") + " " + areaJsonObj.optString("title");
				} else {
					// With no city, the city id is sent as "0" and the location joins only two
					// titles. For example, province "A" and area "C" give "A C" instead of "A B
					// C".
					myInfo.jg.city = "0";
					myInfo.jg.jglocation = provinceJsonObj.optString("title") + " " + areaJsonObj.optString("title");
				}
				break;
			case 7:
				if (myInfo.xjd == null) {
					myInfo.xjd = new AddressDetail_xjd();
				}
				myInfo.xjd.province = provinceJsonObj.optString("area_id");
				myInfo.xjd.area = areaJsonObj.optString("area_id");
				
				if (cityJsonObj != null) { 
					myInfo.xjd.city = cityJsonObj.optString("area_id");
					myInfo.xjd.xjdlocation = provinceJsonObj.optString("title") + " " + cityJsonObj.optString("title") + " " + areaJsonObj.optString("title");
				} else {
					myInfo.xjd.city = "0";
					myInfo.xjd.xjdlocation = provinceJsonObj.optString("title") + " " + areaJsonObj.optString("title");
				}
				break;
			default:
				break;
			}
			adapter.setData(myInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Maps a PersonalInfoEdit row index to a myInfo field. Indexes 6 and 7 go to the address
	 * overload. Any other unlisted index changes nothing, but the adapter is still refreshed.
	 */
	private void setValue(int index, String value) {
		switch (index) {
		case 0:
			myInfo.ym = value;
			break;
		case 1:
			myInfo.xm = value;
			break;
		case 2:
			myInfo.sex = value;
			break;
		case 3:
			myInfo.identity = value;
			break;
		case 4:
			myInfo.tag = value;
			break;
		case 5:
			myInfo.birth = value;
			break;
		case 8:
			myInfo.address = value;
			break;
		case 9:
			myInfo.school = value;
			break;
		case 10:
			myInfo.xl = value;
			break;
		case 11:
			myInfo.sc = value;
			break;
		case 12:
			myInfo.jgzw = value;
			break;
		case 13:
			myInfo.teacher = value;
			break;
		case 14:
			myInfo.circle = value;
			break;
		case 15:
			myInfo.intro = value;
			break;
		default:
			break;
		}

		adapter.setData(myInfo);
	}

	/**
	 * Sends every editable field along with the current avatar URL. lp and zc go out exactly as
	 * loaded, because no edit path sets them.
	 */
	private RequestParams makeRequestParams() {
		RequestParams params = new RequestParams();
		params.put("uid", myInfo.user.uid);
		params.put("avatar", myInfo.user.avatar);
		params.put("circle", myInfo.circle);
		params.put("ym", myInfo.ym);
		params.put("xm", myInfo.xm);
		params.put("sex", myInfo.sex);

		// A birth date that ToolUtils can convert is sent as milliseconds; otherwise the stored
		// text is sent as it is.
		String birthMillisStr = ToolUtils.getMillisFromdateStr(myInfo.birth);
		if (birthMillisStr != null) {
			params.put("birth", birthMillisStr);
		} else {
			params.put("birth", myInfo.birth);
		}

		if (myInfo.xjd == null) myInfo.xjd = new AddressDetail_xjd();
		if (myInfo.jg == null) myInfo.jg = new AddressDetail_jg();
		params.put("xjdprovince", myInfo.xjd.province);
		params.put("xjdcity", myInfo.xjd.city);
		params.put("xjdarea", myInfo.xjd.area);
		params.put("xjdlocation", myInfo.xjd.xjdlocation);

		params.put("jgprovince", myInfo.jg.province);
		params.put("jgcity", myInfo.jg.city);
		params.put("jgarea", myInfo.jg.area);
		params.put("jglocation", myInfo.jg.jglocation);
		params.put("address", myInfo.address);
		params.put("intro", myInfo.intro);
		params.put("school", myInfo.school);
		params.put("xl", myInfo.xl);
		params.put("sc", myInfo.sc);
		params.put("lp", myInfo.lp);
		params.put("teacher", myInfo.teacher);
		params.put("zc", myInfo.zc);
		params.put("jgzw", myInfo.jgzw);

		params.put("identity", myInfo.identity);
		params.put("tag", myInfo.tag);

		params.put("avatar", myInfo.user.avatar);
		return params;
	}
}
