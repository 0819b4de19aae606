/*
 * Builds the home screen. It inflates the layout, fetches the home group data asynchronously, and
 * fills the page from the response: two recent-post blocks, an exhibition row, two rows of works,
 * two rows of artists and a photo pager that turns by itself. Clicks on recent blocks and the
 * title bar open AllRecentActivity, passing on the menu id and name arrays from the arguments with
 * a tab index looked up by menu id. The host activity must implement
 * OnFragmentInteractionListener, which is checked on attach. The `turn` flag is set once more than
 * one slider image arrives and is cleared in onPause; it keeps the 2-second pager loop going.
 */
package cn.nordenex.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.nordenex.adapter.ImageAdapter;
import cn.nordenex.adapter.PhotoImagePagerAdapter;
import cn.nordenex.app.ArtCircleApp;
import cn.nordenex.art1688.R;
import cn.nordenex.art1688.activity.AllRecentActivity;
import cn.nordenex.art1688.activity.RecentDeatilActivity;
import cn.nordenex.art1688.activity.SlidingHome;
import cn.nordenex.art1688.activity.UserDetailActivity;
import cn.nordenex.entity.HomeGroupData;
import cn.nordenex.entity.MyInfo;
import cn.nordenex.entity.OrgSlider;
import cn.nordenex.entity.Recent;
import cn.nordenex.entity.UserInfo;
import cn.nordenex.item.GetOrgHome;
import cn.nordenex.net.HttpEngineCallback;
import cn.nordenex.net.HttpEngineResponse;
import cn.nordenex.request.OnPersonalInfoGetListener;
import cn.nordenex.request.PersonalInfoRequest;
import cn.nordenex.utils.ApplicationConfiguration;
import cn.nordenex.utils.DensityUtils;
import cn.nordenex.utils.emoji.Emoji;
import cn.nordenex.view.NavigationBar;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;

public class HomeFragment extends Fragment implements View.OnClickListener {
	/**
	 * Bundle keys written by newInstance and read back in onCreate.
	 */
	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";
	/**
	 * Parallel arrays read from the "menuIds" and "menuNames" arguments and forwarded unchanged to
	 * AllRecentActivity, together with an index into them.
	 */
	private String[] menuNames;
	private int[] menuIds;
	private OnFragmentInteractionListener mListener;
	/**
	 * Pixel height of one photo-grid row (150dp), multiplied by the row count in showPhoto.
	 */
	private int height;
	/**
	 * Screen width in pixels, divided evenly among the cells of each image row.
	 */
	private int screenWidth;
	private String mParam1;
	private String mParam2;
	private View view;
	private MyInfo myInfo;
	private ViewPager photos;
	/**
	 * Format patterns shared through static fields: setRecent and initStaticString fill them from
	 * resources, and showMessages reads them with MessageFormat.
	 */
	public static String type5TitleFormat;
	public static String type1TitleFormat;
	public static String type3MessageFormat;
	/**
	 * Packs the two strings into the arguments bundle. The menu arrays are not set here, so a
	 * caller that needs them must add them to the arguments.
	 */
	public static HomeFragment newInstance(String param1, String param2) {
		HomeFragment fragment = new HomeFragment();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM1, param1);
		args.putString(ARG_PARAM2, param2);
		fragment.setArguments(args);
		return fragment;
	}

	public HomeFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments, all four fields stay null.
		if (getArguments() != null) {
			mParam1 = getArguments().getString(ARG_PARAM1);
			mParam2 = getArguments().getString(ARG_PARAM2);
			menuIds = getArguments().getIntArray("menuIds");
			menuNames = getArguments().getStringArray("menuNames");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The request is started before inflation. Its success callback reads `view` and `photos`,
		// which are assigned further down in this method.
		getHomeGroupData();
		view = inflater.inflate(R.layout.fragment_home, container, false);
		height = DensityUtils.dp2px(getActivity(), 150);
		screenWidth = DensityUtils.getScreenWidth(getActivity());
		photos = (ViewPager) view.findViewById(R.id.photo);
		NavigationBar navigationBar = new NavigationBar();
		// Opens the full recent list at the first menu position whose id is 1, or at position 0 if
		// no menu has that id.
		navigationBar.setRightOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), AllRecentActivity.class);
				int index = 0;
				for (int i = 0; i < menuIds.length; i++) {
					if (menuIds[i] == 1) {
						index = i;
						break;
					}
				}
				intent.putExtra("index", index);
				intent.putExtra("menuNames", menuNames);
				intent.putExtra("menuIds", menuIds);
				startActivity(intent);
			}
		});
		navigationBar.setParentView(view);
		navigationBar.setRightText("简介");
		navigationBar.setLeftVisibility(View.INVISIBLE);
		navigationBar.setTitle(R.string.app_name);
		// The fetched profile is only stored in myInfo. A failure shows the message as a short
		// toast.
		PersonalInfoRequest.getPersonalInfo(getActivity(), new OnPersonalInfoGetListener() {

			@Override
			public void getPersonalInfoSuccess(MyInfo data) {
				myInfo = data;
			}

			@Override
			public void getPersonalInfoFailed(String message) {
				Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
			}
		});
		return view;
	}

	/**
	 * Forwards the uri to the host activity, but only while attached, since onDetach clears the
	 * listener.
	 */
	public void onButtonPressed(Uri uri) {
		if (mListener != null) {
			mListener.onFragmentInteraction(uri);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// A host that does not implement the interface fails here with a ClassCastException
			// that names the activity.
			mListener = (OnFragmentInteractionListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mListener = null;
	}

	/**
	 * Puts the first floor(n/2) items in part0 and the rest in part1. For example, 5 works become
	 * rows of 2 and 3. A single work gives 0 and 1, and setImages leaves the empty part0 row as it
	 * was.
	 */
	private void showTwoLinesData(ViewGroup part0, ViewGroup part1, ArrayList<Recent> recents) {
		int onListSize = recents.size() / 2;
		ArrayList<Recent> all0 = new ArrayList<Recent>();
		ArrayList<Recent> all1 = new ArrayList<Recent>();
		for (int i = 0; i < recents.size(); i++) {
			if (i < onListSize) {
				all0.add(recents.get(i));
			} else {
				all1.add(recents.get(i));
			}
		}
		setImages(part0, all0);
		setImages(part1, all1);
	}

	private void getHomeGroupData() {
		String uid = ApplicationConfiguration.getUid(getActivity());
		// An empty uid is sent as "0".
		if (uid.length() == 0) {
			uid = "0";
		}
		GetOrgHome item = new GetOrgHome(ApplicationConfiguration.getArtistId(getActivity()), uid);
		ArtCircleApp.getInstance().HttpEngine.invokeAsync(item, new HttpEngineCallback() {
			@Override
			public void handleSuccess(HttpEngineResponse response) {
				// A null entity, like any failure, leaves the screen unchanged.
				if (response.entity != null) {
					HomeGroupData data = (HomeGroupData) response.entity;
					// Only the first entry of each recent list is shown; an empty list leaves its
					// block as it is.
					if (data.orgrecent.size() > 0) {
						setRecent(view.findViewById(R.id.org_recent), data.orgrecent.get(0));
					}
					if (data.artrecent.size() > 0) {
						setRecent(view.findViewById(R.id.artist_recent), data.artrecent.get(0));
					}
					setImages((ViewGroup) view.findViewById(R.id.preview), data.zhanlan);
					showTwoLinesData((ViewGroup) view.findViewById(R.id.work_part0),
							(ViewGroup) view.findViewById(R.id.work_part1), data.zuopin);
					// Only the img field of each slider is used. Auto-rotation starts only with
					// two or more images, so a single image stays still.
					ArrayList<String> sliders = new ArrayList<String>();
					for (OrgSlider slider : data.slider) {
						sliders.add(slider.img);
					}
					photos.setAdapter(new PhotoImagePagerAdapter(getActivity(), sliders));
					if (sliders.size() > 1) {
						turn = true;
						turnPhotos();
					}
					ArrayList<UserInfo> artistInfos = data.artist;
					// Artists are split into two rows the same way as works in showTwoLinesData.
					int onListSize = artistInfos.size() / 2;
					ArrayList<UserInfo> all0 = new ArrayList<UserInfo>();
					ArrayList<UserInfo> all1 = new ArrayList<UserInfo>();
					for (int i = 0; i < artistInfos.size(); i++) {
						if (i < onListSize) {
							all0.add(artistInfos.get(i));
						} else {
							all1.add(artistInfos.get(i));
						}
					}
					setArtistImages((ViewGroup) view.findViewById(R.id.other_artists_part0), all0);
					setArtistImages((ViewGroup) view.findViewById(R.id.other_artists_part1), all1);
				}
			}

			@Override
			public void handleFailure(HttpEngineResponse response) {
			}
		}, true);
	}

	@Override
	public void onResume() {
		// Only the flag is restored here, from whether the adapter has any pages; turnPhotos is
		// not called. Before the first response, the adapter is null and the flag is left as it
		// is.
		if (photos.getAdapter() != null) {
			turn = photos.getAdapter().getCount() > 0;
		}
		super.onResume();
	}

	@Override
	public void onPause() {
		// Once the flag is cleared, the next turnPhotos call posts nothing more, which ends the
		// loop.
		turn = false;
		super.onPause();
	}

	private boolean turn;

	/**
	 * Each run advances the pager one page after 2000 ms, wrapping from the last page back to 0
	 * (with 3 pages: 0→1→2→0). It then calls itself again, so the loop continues only while `turn`
	 * stays true.
	 */
	private void turnPhotos() {
		if (turn) {
			photos.postDelayed(new Runnable() {
				@Override
				public void run() {
					photos.setCurrentItem(
							photos.getCurrentItem() == photos.getAdapter().getCount() - 1 ? 0
									: photos.getCurrentItem() + 1);
					turnPhotos();
				}
			}, 2000);
		}
	}

	/**
	 * Each cell is screenWidth/size wide; for example, 1080/4 = 270 px. An empty list returns
	 * before removeAllViews, so the old cells stay.
	 */
	private void setImages(ViewGroup layout, ArrayList<Recent> recents) {
		int size = recents.size();
		if (size > 0) {
			int itemWidth = screenWidth / size;
			layout.removeAllViews();
			for (final Recent item : recents) {
				String url = "";
				try {
					// Only the "imgurl" of the first photo entry is shown. If the JSON does not
					// parse, the url stays "".
					JSONArray jsonArray = new JSONArray(item.photo);
					if (jsonArray != null && jsonArray.length() > 0) {
						url = jsonArray.optJSONObject(0).getString("imgurl");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				setImageAndText(layout, itemWidth, url, item.title, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(), RecentDeatilActivity.class);
						// The detail screen expects the id as a long extra, hence the cast.
						intent.putExtra("id", (long) item.id);
						startActivity(intent);
					}
				});
			}
		}
	}

	/**
	 * Same layout rule as setImages, using avatar and username. A click opens the user detail
	 * screen with the name and uid.
	 */
	private void setArtistImages(ViewGroup layout, ArrayList<UserInfo> artists) {
		int size = artists.size();
		if (size > 0) {
			int itemWidth = screenWidth / size;
			layout.removeAllViews();
			for (final UserInfo item : artists) {
				setImageAndText(layout, itemWidth, item.avatar, item.username, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(), UserDetailActivity.class);
						intent.putExtra("name", item.username);
						intent.putExtra("id", item.uid);
						startActivity(intent);
					}
				});
			}
		}
	}

	/**
	 * Nothing is added once the fragment is detached, because getActivity() is needed for
	 * inflation. The square image is itemWidth minus twice the padding, with the padding as margin
	 * on every side, so each cell spans itemWidth. For example, 270 px with 8 px of padding gives
	 * a 254 px image plus 8+8 margins.
	 */
	private void setImageAndText(ViewGroup layout, int itemWidth, String url, String name, View.OnClickListener onClick) {
		if (isAdded()) {
			LinearLayout item = new LinearLayout(getActivity());
			LayoutInflater mLayoutInflater = LayoutInflater.from(getActivity());
			View convertView = mLayoutInflater.inflate(R.layout.item_image_and_text, layout, false);
			ImageView imageView = (ImageView) convertView.findViewById(R.id.image);
			TextView textView = (TextView) convertView.findViewById(R.id.text);
			int padding = DensityUtils.dp2px(getActivity(), 4);
			textView.setPadding(padding, 0, padding, 0);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth - padding * 2, itemWidth
					- padding * 2);
			params.leftMargin = params.rightMargin = params.topMargin = params.bottomMargin = padding;
			imageView.setLayoutParams(params);
			ImageLoader.getInstance().displayImage(url, imageView, ArtCircleApp.options);
			textView.setText(name);
			convertView.setOnClickListener(onClick);
			item.addView(convertView);
			layout.addView(item);
		}
	}

	/**
	 * Fills one recent block, which is either org_recent or artist_recent, from a Recent item. The
	 * block's own id decides which menu tab a click opens.
	 */
	private void setRecent(View convertView, final Recent item) {
		ImageView avatarView = (ImageView) convertView.findViewById(R.id.avatarView);
		TextView name = (TextView) convertView.findViewById(R.id.name);
		TextView timeLine = (TextView) convertView.findViewById(R.id.time_line);
		TextView typeName = (TextView) convertView.findViewById(R.id.type_name);
		TextView comment_count = (TextView) convertView.findViewById(R.id.comment_count);
		GridView gridView = (GridView) convertView.findViewById(R.id.images);
		ImageView extraImage = (ImageView) convertView.findViewById(R.id.news_image);
		TextView title = (TextView) convertView.findViewById(R.id.title);
		TextView message = (TextView) convertView.findViewById(R.id.message);
		RelativeLayout description_group = (RelativeLayout) convertView.findViewById(R.id.description_group);

		// showMessages needs a Context for resources and emoji spans, so it is skipped when there
		// is no activity.
		if (getActivity() != null) {
			showMessages(title, message, item, getActivity());
		}
		showPhoto(item.photo, gridView, extraImage, item.type, item.video, convertView);
		if (isAdded()) {
			if (item.comment > 0) {
				comment_count.setText(item.comment + "");
			} else {
				comment_count.setVisibility(View.INVISIBLE);
			}
			// These refreshes are repeated by showMessages, which reloads all three formats
			// itself.
			type5TitleFormat = getString(R.string.type5_title_format);
			type1TitleFormat = getString(R.string.type1_title_format);
			type3MessageFormat = getString(R.string.type3_message_format);
		}
		if (item.user != null) {
			ImageLoader.getInstance().displayImage(item.user.avatar, avatarView, ArtCircleApp.options);
			name.setText(item.user.username);
		}
		// dateline is in seconds and is multiplied by 1000 for Date. "hh" gives a 12-hour clock
		// with no AM/PM marker.
		timeLine.setText(DateFormat.format("yy-MM-dd hh:mm:ss", new Date(Long.valueOf(item.dateline) * 1000)));
		typeName.setText(item.arttype);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), AllRecentActivity.class);
				int index = 0;
				// Open the tab of the menu that matches the clicked block
				if (v.getId() == R.id.org_recent) {
					for (int i = 0; i < menuIds.length; i++) {
						if (menuIds[i] == 2) {
							index = i;
							break;
						}
					}
				} else {
					for (int i = 0; i < menuIds.length; i++) {
						if (menuIds[i] == 17) {
							index = i;
							break;
						}
					}
				}
				intent.putExtra("index", index);
				intent.putExtra("menuNames", menuNames);
				intent.putExtra("menuIds", menuIds);
				startActivity(intent);
			}
		});
	}

	/**
	 * Maps three view ids to SlidingHome pages 0, 4 and 2. Any other id is ignored.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.personal_info:
			startSlidingPage(0);
			break;
		case R.id.preview:
			startSlidingPage(4);
			break;
		case R.id.work:
			startSlidingPage(2);
			break;
		}
	}

	private void startSlidingPage(int index) {
		Intent intent = new Intent(getActivity(), SlidingHome.class);
		intent.putExtra("index", index);
		startActivity(intent);
	}

	/**
	 * Fills a title and a message view from a Recent according to its type. The formats are
	 * reloaded first, so the static fields are set even when no HomeFragment has run setRecent.
	 */
	public static void showMessages(TextView title, TextView message, Recent recent, Context context) {
		initStaticString(context);
		Spanned mess = Emoji.getSpanned(recent.message, context);
		int type = recent.type;
		// This early choice is overridden at the end of the method, where visibility depends only
		// on whether the text is empty.
		title.setVisibility((type == 6 || type == 7) ? View.GONE : View.VISIBLE);
		// Types 1 and 5 build the title from a format. Type 1 uses age, width, height and material
		// on one line. Type 5 uses time and address on two lines. All other types show the title
		// text itself.
		if (type != 1 && type != 5) {
			// Line settings are applied after setText, and the type-1 and type-5 branches set
			// lines before the text. The order has no effect on the result.
			title.setText(Emoji.getSpanned(getNotNullText(recent.title), context));
			title.setSingleLine();
		} else {
			if (type == 1) {
				title.setSingleLine();
				String titleText = MessageFormat.format(type1TitleFormat, getNotNullText(recent.age),
						getNotNullText(String.valueOf(recent.width)), getNotNullText(String.valueOf(recent.height)),
						getNotNullText(recent.caizhi));
				title.setText(Emoji.getSpanned(titleText, context));
			} else {
				title.setLines(2);
				// Type 5 does not pass through Emoji.getSpanned, so its title is plain text.
				title.setText(MessageFormat.format(type5TitleFormat, getNotNullText(recent.time),
						getNotNullText(recent.address)));
			}
		}
		// Line counts per type: 5 gets 2 lines of message text, 3 gets a formatted
		// city/address/time, 6 and 7 get 4 lines, and all others get 3.
		if (type == 5) {
			message.setLines(2);
			message.setText(mess);
		} else if (type == 3) {
			message.setText(MessageFormat.format(type3MessageFormat, getNotNullText(recent.city),
					getNotNullText(recent.address), getNotNullText(recent.time)));
		} else if (type == 6 || type == 7) {
			message.setLines(4);
			message.setText(mess);
		} else {
			message.setText(mess);
			message.setLines(3);
		}
		// Because getNotNullText returns " " for empty fields, a formatted title or type-3 message
		// is never empty and so always stays visible.
		title.setVisibility(TextUtils.isEmpty(title.getText()) ? View.GONE : View.VISIBLE);
		message.setVisibility(TextUtils.isEmpty(message.getText()) ? View.GONE : View.VISIBLE);
	}

	private static void initStaticString(Context context) {
		type5TitleFormat = context.getString(R.string.type5_title_format);
		type1TitleFormat = context.getString(R.string.type1_title_format);
		type3MessageFormat = context.getString(R.string.type3_message_format);
	}

	/**
	 * Turns null or "" into a single space, so MessageFormat never prints "null" and empty slots
	 * keep their place.
	 */
	private static String getNotNullText(String text) {
		return TextUtils.isEmpty(text) ? " " : text;
	}

	/**
	 * Parses the photo JSON into a list of "imgurl" values, sizes the grid from the count and sets
	 * the click targets. A parse error leaves the list empty.
	 */
	private void showPhoto(String photo, GridView gridView, ImageView imageView, int type, String video,
			final View parentView) {
		final ArrayList<String> list = new ArrayList<String>();
		try {
			JSONArray jsonArray = new JSONArray(photo);
			if (jsonArray != null && jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					list.add(jsonArray.optJSONObject(i).optString("imgurl"));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		int itemWidth;
		int itemHeight;
		// Column count depends on the number of photos
		if (list.size() == 1) {
			gridView.setNumColumns(1);
			itemHeight = -2;
			itemWidth = screenWidth / 1;
		} else if (list.size() == 2 || list.size() == 4) {
			itemHeight = height * (list.size() / 2);
			gridView.setNumColumns(2);
			itemWidth = screenWidth / 2;
		} else {
			gridView.setNumColumns(3);
			itemHeight = height * ((list.size() + 2) / 3);
			itemWidth = screenWidth / 3;
		}
		// With no photos, the three-column branch computes a height of 0, and the grid is shrunk
		// to 0×0 as well as hidden below.
		if (list.size() > 0) {
			gridView.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, itemHeight));
		} else {
			gridView.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
		}
		gridView.setAdapter(new ImageAdapter(getActivity(), ArtCircleApp.imageLoader, list, itemWidth,
				itemHeight == -2 ? itemHeight : itemWidth, screenWidth / 3, true, type));
		// Type 4 hides the grid and shows only the first photo in the separate image view.
		gridView.setVisibility(list.size() > 0 && type != 4 ? View.VISIBLE : View.GONE);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), AllRecentActivity.class);
				int index = 0;
				// The clicked position is ignored. Any grid cell opens the list tab chosen by the
				// parent block's id, the same way as setRecent.
				if (parentView.getId() == R.id.org_recent) {
					for (int i = 0; i < menuIds.length; i++) {
						if (menuIds[i] == 2) {
							index = i;
							break;
						}
					}
				} else {
					for (int i = 0; i < menuIds.length; i++) {
						if (menuIds[i] == 17) {
							index = i;
							break;
						}
					}
				}
				intent.putExtra("index", index);
				intent.putExtra("menuNames", menuNames);
				intent.putExtra("menuIds", menuIds);
				startActivity(intent);
			}
		});
		imageView.setVisibility(type == 4 ? View.VISIBLE : View.GONE);
		// The first photo is loaded even when the image view is hidden for types other than 4.
		if (list.size() > 0) {
			ImageLoader.getInstance().displayImage(list.get(0), imageView, ArtCircleApp.options);
		}
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), AllRecentActivity.class);
				int index = 0;
				if (parentView.getId() == R.id.org_recent) {
					for (int i = 0; i < menuIds.length; i++) {
						if (menuIds[i] == 2) {
							index = i;
							break;
						}
					}
				} else {
					for (int i = 0; i < menuIds.length; i++) {
						if (menuIds[i] == 17) {
							index = i;
							break;
						}
					}
				}
				intent.putExtra("index", index);
				intent.putExtra("menuNames", menuNames);
				intent.putExtra("menuIds", menuIds);
				startActivity(intent);
			}
		});
	}
}
