/*
 * Shows a paged list of fans, each with a name, an avatar and a mark whose image follows the
 * relation in rel; tapping the mark sends a follow request. Data arrives through setData or
 * page-wise addData. On a reply, addFriend sends a push notification if the request succeeded,
 * sets rel for that position and redraws, so the mark shows the new state.
 */
package cn.nordenex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.nordenex.app.ArtCircleApp;
import cn.nordenex.art1688.R;
import cn.nordenex.entity.Fans;
import cn.nordenex.item.PushNotification;
import cn.nordenex.item.mine.AddActionRequest;
import cn.nordenex.net.HttpEngineCallback;
import cn.nordenex.net.HttpEngineResponse;
import cn.nordenex.utils.ApplicationConfiguration;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class MyFriendListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;

    public MyFriendListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        fanList = new ArrayList<Fans>();
    }

    public void setData(ArrayList<Fans> fans) {
        // The caller's list is kept as is, so addData later edits that same list.
        fanList = fans;
        notifyDataSetChanged();
    }

    /**
     * Pages hold 20 items, as MyFriendListFragment asks for, counted from 1: the items held from
     * index (page - 1) * 20 on give way to the new ones, so a reloaded page replaces itself and a
     * new page is appended. Example: 25 items, page 2, so indexes 20 to 24 are replaced.
     */
    public void addData(ArrayList<Fans> fansList, int page) {
        // Math.min keeps the start within bounds: with 5 items and page 3 the range is (5, 5), so
        // nothing is cleared and the page is appended.
        fanList.subList(Math.min((page - 1) * 20, fanList.size()), fanList.size()).clear();
        fanList.addAll(fansList);
        notifyDataSetChanged();
    }

    private ArrayList<Fans> fanList;

    @Override
    public int getCount() {
        return fanList.size();
    }

    @Override
    public Fans getItem(int position) {
        return fanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) { // if it's not recycled, initialize some 
            // attributes  
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.friend_list_item, null);
            holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.mark = (ImageView) convertView.findViewById(R.id.mark);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Fans fan = getItem(position);
        // rel 2 shows the add mark; any other value, 1 included, shows the mutual mark.
        if (fan.rel == 2) {
            holder.mark.setImageResource(R.drawable.ic_add_friend_or_action);
        } else {
            holder.mark.setImageResource(R.drawable.ic_friend_each_other);
        }
        // A fresh listener is set on every bind because the row may be recycled; it must capture
        // this bind's fan and position, not those of the row's earlier item.
        holder.mark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A request goes out for any rel but 1. Once a request succeeds rel becomes 1, and
                // later taps do nothing.
                if (fan.rel != 1) {
                    addFriend(fan, position);
                }
            }
        });
        holder.name.setText(fan.user.username);
        ImageLoader.getInstance().displayImage(fan.user.avatar, holder.avatar, ArtCircleApp.options);
        return convertView;
    }

    class ViewHolder {
        ImageView avatar;
        TextView name;
        ImageView mark;
    }

    /**
     * position is captured at tap time and used again when the reply arrives.
     */
    private void addFriend(final Fans fan, final int position) {
        final String myId = ApplicationConfiguration.getUid(context);
        AddActionRequest addActionRequest = new AddActionRequest(myId, fan.user.uid);
        ArtCircleApp.getInstance().HttpEngine.invokeAsync(addActionRequest, new HttpEngineCallback() {
            @Override
            public void handleSuccess(HttpEngineResponse result) {
                // Success needs an app code of 0, HTTP 200 and a parsed entity; anything else
                // counts as a refusal.
                if (result.code == 0
                        && result.httpCode == 200
                        && result.entity != null) {
                    ArtCircleApp.showToast(R.string.succeeded_to_add_friend);
                    // In single-user mode the notification's fourth argument is the configured
                    // artist id, otherwise "0"; the push reply is ignored.
                    if (ApplicationConfiguration.isSingleUser(context)) {
                        PushNotification pushNotification = new PushNotification(myId, "1", fan.user.uid, ApplicationConfiguration.getArtistId(context), "1", "0", 0);
                        ArtCircleApp.getInstance().HttpEngine.invokeAsync(pushNotification, null);
                    } else {
                        PushNotification pushNotification = new PushNotification(myId, "1", fan.user.uid, "0", "1", "0", 0);
                        ArtCircleApp.getInstance().HttpEngine.invokeAsync(pushNotification, null);
                    }
                    // Looked up by the captured position, so the list must keep its order and
                    // length while the request is in flight, or a different entry is updated or
                    // get throws.
                    fanList.get(position).rel = 1;
                } else {
                    ArtCircleApp.showToast(R.string.failed_to_add_friend);
                    // A refused request sets rel to 2, which brings back the add mark so the user
                    // can tap again.
                    fanList.get(position).rel = 2;
                }
                notifyDataSetChanged();
            }

            // A transport failure shows nothing and leaves rel and the list as they were.
            @Override
            public void handleFailure(HttpEngineResponse result) {

            }
        }, true);
    }
}
