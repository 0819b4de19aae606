/*
 * Lists saved drafts, each row showing a thumbnail, the message text with emoji rendered and the
 * save date. The data is a list of DraftDBHelper.DraftInfo handed in through setData, which keeps
 * the caller's list. Messages stored as JSON show their title field, and plain text messages are
 * shown as they are.
 */
package cn.nordenex.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.nordenex.art1688.R;
import cn.nordenex.db.DraftDBHelper;
import cn.nordenex.utils.emoji.Emoji;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DraftAdapter extends BaseAdapter {

    private ArrayList<DraftDBHelper.DraftInfo> draftList;
    private LayoutInflater inflater;
    private Context context;

    public DraftAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        draftList = new ArrayList<DraftDBHelper.DraftInfo>();
    }

    public void setData(ArrayList<DraftDBHelper.DraftInfo> data) {
        this.draftList = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return draftList.size();
    }

    @Override
    public DraftDBHelper.DraftInfo getItem(int position) {
        return draftList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_item_draft, null);
            viewHolder.image = (ImageView) convertView.findViewById(R.id.image);
            viewHolder.text = (TextView) convertView.findViewById(R.id.message);
            viewHolder.date = (TextView) convertView.findViewById(R.id.date);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        DraftDBHelper.DraftInfo draft = getItem(position);
        // Drafts with no images show the launcher icon; otherwise the file at the first path is
        // decoded on each bind.
        if (draft.imagePaths == null || draft.imagePaths.size() <= 0) {
            viewHolder.image.setImageResource(R.drawable.ic_launcher);
        } else {
            viewHolder.image.setImageBitmap(BitmapFactory.decodeFile(draft.imagePaths
                    .get(0)));
        }

        try {
            // optString gives an empty string when the JSON has no title, so such a draft shows
            // blank text rather than its raw message.
            viewHolder.text.setText(Emoji.getSpanned(new JSONObject(draft.message).optString("title"), context));
        } catch (JSONException e) {
            e.printStackTrace();
            viewHolder.text.setText(Emoji.getSpanned(draft.message, context));
        }

        // The pattern gives a two-digit year, and hh gives the hour on a 12-hour clock.
        viewHolder.date.setText(DateFormat.format("yy-MM-dd hh:mm:ss", draft.date));
        return convertView;
    }

    /**
     * Holds the three child views of one row and is stored as the row view's tag.
     */
    class ViewHolder {
        ImageView image;
        TextView text;
        TextView date;
    }
}
