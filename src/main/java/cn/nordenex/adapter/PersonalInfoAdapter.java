/*
 * Shows a fixed list of sixteen profile rows, one per label in titles, whose values come from a
 * MyInfo object given through setData. getView takes the label from titles and the text from
 * getItemData, which maps each position to one field and turns some fields into display form. The
 * case numbers in getItemData's switch must follow the order of titles. Before any data is set
 * every value is null, and rows show empty text.
 */
package cn.nordenex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.nordenex.art1688.R;
import cn.nordenex.entity.MyInfo;
import cn.nordenex.utils.DensityUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;

public class PersonalInfoAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Row labels by position; getCount uses this length, so adding a label also needs a matching
	 * case in getItemData.
	 */
	private int[] titles = { R.string.art_name, R.string.name, R.string.gender,
			R.string.identity, R.string.label, R.string.birthday,
			R.string.birth_place, R.string.living_place, R.string.address,
			R.string.graduate_school, R.string.degree, R.string.good_at,
			R.string.title, R.string.teacher, R.string.circle, R.string.jianjie };
	private LayoutInflater _inflater;
	private MyInfo data;

	public PersonalInfoAdapter(Context context) {
		this.context = context;
		_inflater = LayoutInflater.from(context);
	}

	public void setData(MyInfo data) {
		this.data = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return titles.length;
	}

	@Override
	public String getItem(int position) {
		// Returns the display text, which can be null; getView shows null as an empty string.
		return getItemData(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = _inflater.inflate(
					R.layout.list_item_personal_info, null);
			viewHolder.title = (TextView) convertView.findViewById(R.id.title);

			viewHolder.content = (TextView) convertView
					.findViewById(R.id.value);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.title.setText(context.getString(titles[position]));
		viewHolder.content
				.setText(getItemData(position) == null ? ""
						: getItemData(position));
		// Every row is fixed at 60dp high, converted to pixels for the device's density.
		convertView
				.setLayoutParams(new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT, DensityUtils
								.dp2px(context, 60.0F)));
		return convertView;
	}

	private String getItemData(int position) {
		String dataString = null;
		if (data != null)
			switch (position) {
			case 0:
				dataString = data.ym;
				break;
			case 1:
				dataString = data.xm;
				break;
			// Gender code "1" shows male and any other non-null code shows female; a null code
			// leaves the row empty.
			case 2:
				if (data.sex != null)
					dataString = data.sex.equals("1") ? context
							.getString(R.string.male) : context
							.getString(R.string.female);
				break;
			case 3:
				dataString = data.identity;
				break;
			case 4:
				// A JSON array such as ["oil","ink"] is joined to "oil,ink". Text that does not
				// parse as JSON is shown as it is, and no tag as no labels.
				String dataTag = "";
				try {
					JSONArray jsonTag = data.tag == null ? new JSONArray() : new JSONArray(data.tag);
					if (null != jsonTag) {
						int len = jsonTag.length();
						StringBuffer sb = new StringBuffer();
						for (int i = 0; i < len; i++) {
							if (jsonTag.getString(i) != null) {
								sb.append(jsonTag.getString(i));
								if (i < jsonTag.length() - 1) {
									sb.append(",");
								}
							}
						}

						dataTag = sb.toString();
					}
				} catch (JSONException e) {
					dataTag = data.tag;
				}
				dataString = dataTag;
				break;
			case 5:
				// birth holds seconds as text and is multiplied by 1000 for Date. The date is
				// formatted in the device's default time zone, and text that is not a number is
				// shown as stored.
				if (data.birth != null) {
					try {
						Long birthMillis = Long.parseLong(data.birth) * 1000L;
						SimpleDateFormat sDateFormat = new SimpleDateFormat(
								"yyyy-MM-dd");
						dataString = sDateFormat
								.format(new Date(birthMillis.longValue()));
					} catch (Exception e) {
						dataString = data.birth;

					}

				}
				break;
			case 6:
				// A missing place object shows an empty string rather than null.
				dataString = data.jg == null ? "" : data.jg.jglocation;
				break;
			case 7:
				dataString = data.xjd == null ? "" : data.xjd.xjdlocation;
				break;
			case 8:
				dataString = data.address;
				break;
			case 9:
				dataString = data.school;
				break;
			case 10:
				dataString = data.xl;
				break;
			case 11:
				dataString = data.sc;
				break;
			case 12:
				dataString = data.jgzw;
				break;
			case 13:
				dataString = data.teacher;
				break;
			case 14:
				// Both a null value and the literal text "null" show as "-".
				dataString = (data.circle == null || "null".equals(data.circle)) ? "-"
						: data.circle;
				break;
			case 15:
				dataString = (data.intro == null || "null".equals(data.intro)) ? "-"
						: data.intro;
				break;
			}
		return dataString;
	}

	class ViewHolder {
		TextView title;
		TextView content;
	}

}
