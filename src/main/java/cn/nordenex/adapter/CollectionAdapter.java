/*
 * Binds a list of collection results to rows, each drawn from the result's body. setData swaps in
 * the caller's list and asks the view to redraw. getView then parses the body's photo JSON for the
 * first image URL and passes it to the shared image loader with the app-wide display options. It
 * also fills the title and author views, so a reused row shows only this record's data.
 */
package cn.nordenex.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.nordenex.app.ArtCircleApp;
import cn.nordenex.art1688.R;
import cn.nordenex.entity.CollectionListResult;
import cn.nordenex.entity.Recent;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The user's collected recents: the first picture, the title (or the text when there is no
 * title) and the author.
 */
public class CollectionAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Starts empty so getCount is 0 before setData; setData keeps the given list object itself.
	 */
	private ArrayList<CollectionListResult> data = new ArrayList<CollectionListResult>();

	public CollectionAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public void setData(ArrayList<CollectionListResult> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public CollectionListResult getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change whenever setData swaps the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_collection, null);
		}
		Recent recent = getItem(position).body;
		String url = "";
		// photo must hold a JSON array of objects; for [{"imgurl":"a.jpg"},{"imgurl":"b.jpg"}]
		// only "a.jpg" is used.
		try {
			JSONArray photos = new JSONArray(recent.photo);
			if (photos.length() > 0) {
				url = photos.optJSONObject(0).optString("imgurl");
			}
		} catch (JSONException e) {
			// A parse failure is only logged: the row still binds its texts, with url left as set
			// above.
			e.printStackTrace();
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.image);
		ImageLoader.getInstance().displayImage(url, image, ArtCircleApp.options);
		((TextView) convertView.findViewById(R.id.title)).setText(TextUtils.isEmpty(recent.title) ? recent.message : recent.title);
		((TextView) convertView.findViewById(R.id.name)).setText(recent.user == null ? "" : recent.user.username);
		return convertView;
	}
}
