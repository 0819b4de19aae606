/*
 * Lists the users in a paged result, each row showing a name and an avatar and the same add mark.
 * A caller swaps in a whole list with setData or merges one page with addData, and getView binds
 * rows through a view holder, with Universal Image Loader fetching avatars asynchronously.
 * addFriend sends a follow request and, on success, a push notification, then sets the entry's rel
 * to 2.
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
import cn.nordenex.entity.MyActionResult;
import cn.nordenex.item.PushNotification;
import cn.nordenex.item.mine.AddActionRequest;
import cn.nordenex.net.HttpEngineCallback;
import cn.nordenex.net.HttpEngineResponse;
import cn.nordenex.utils.ApplicationConfiguration;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class MyActionListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;

    public MyActionListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        myActionResults = new ArrayList<MyActionResult>();
    }

    public void setData(ArrayList<MyActionResult> actions) {
        // The caller's list is kept as is, so addData later edits that same list.
        myActionResults = actions;
        notifyDataSetChanged();
    }

    /**
     * Pages hold 30 items, as MyActionListFragment asks for, counted from 1. If the list already
     * reaches past (page - 1) * 30, the page is being reloaded, so the items held from there on
     * give way to the new ones; otherwise they are appended. Example: 45 items, page 2, so
     * indexes 30 to 44 are replaced, whatever the page's new length.
     */
    public void addData(ArrayList<MyActionResult> actionList, int page) {
        // Math.min keeps the start within bounds when the page runs ahead of the list: with 10
        // items and page 3 the range is (10, 10), nothing is cleared, and the page is appended.
        myActionResults.subList(Math.min((page - 1) * 30, myActionResults.size()), myActionResults.size()).clear();
        // Added after the cut, so the new page takes the place of the old copy; an empty
        // actionList only truncates.
        myActionResults.addAll(actionList);
        notifyDataSetChanged();
    }

    private ArrayList<MyActionResult> myActionResults;

    @Override
    public int getCount() {
        return myActionResults.size();
    }

    @Override
    public MyActionResult getItem(int position) {
        return myActionResults.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) { // if it's not recycled, initialize some 
            // attributes  
            holder = new ViewHolder();
            // Inflated with a null parent, so the row falls back to default list layout params.
            convertView = inflater.inflate(R.layout.friend_list_item, null);
            holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.mark = (ImageView) convertView.findViewById(R.id.mark);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final MyActionResult myActionResult = getItem(position);
        // Every row gets the same mark; rel is not consulted when binding.
        holder.mark.setImageResource(R.drawable.ic_add_friend_or_action);
        holder.name.setText(myActionResult.user.username);
        // The avatar loads asynchronously with the app-wide display options.
        ImageLoader.getInstance().displayImage(myActionResult.user.avatar, holder.avatar, ArtCircleApp.options);
        return convertView;
    }

    class ViewHolder {
        ImageView avatar;
        TextView name;
        ImageView mark;
    }

    private void addFriend(final MyActionResult myActionResult) {
        // Read once so the same uid goes into both the follow request and the push notification.
        final String myId = ApplicationConfiguration.getUid(context);
        AddActionRequest addActionRequest = new AddActionRequest(myId, myActionResult.user.uid);
        ArtCircleApp.getInstance().HttpEngine.invokeAsync(addActionRequest, new HttpEngineCallback() {
            @Override
            public void handleSuccess(HttpEngineResponse result) {
                // Success needs all three: an app code of 0, HTTP 200 and a parsed entity.
                // Anything else leaves rel as it was but still refreshes the list.
                if (result.code == 0
                        && result.httpCode == 200
                        && result.entity != null) {
                    // In single-user mode the notification's fourth argument is the configured
                    // artist id, otherwise "0". The null callback means the push reply is ignored.
                    if (ApplicationConfiguration.isSingleUser(context)) {
                        PushNotification pushNotification = new PushNotification(myId, "1", myActionResult.user.uid, ApplicationConfiguration.getArtistId(context), "1", "0", 0);
                        ArtCircleApp.getInstance().HttpEngine.invokeAsync(pushNotification, null);
                    } else {
                        PushNotification pushNotification = new PushNotification(myId, "1", myActionResult.user.uid, "0", "1", "0", 0);
                        ArtCircleApp.getInstance().HttpEngine.invokeAsync(pushNotification, null);
                    }
                    myActionResult.rel = 2;
                }
                notifyDataSetChanged();
            }

            // A transport failure does nothing: no toast and no refresh.
            @Override
            public void handleFailure(HttpEngineResponse result) {

            }
        }, true);
    }
}
