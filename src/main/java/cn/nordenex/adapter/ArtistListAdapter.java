/*
 * Backs a list of artists: each row shows an artist's avatar, name and intro plus a follow mark,
 * and tapping the mark of an artist not yet followed sends a follow request. Callers fill the list
 * with setData for a fresh load or with addData page by page, and both call notifyDataSetChanged
 * so the list redraws. The follow request goes through the app's shared HttpEngine asynchronously.
 * A true result shows a confirming toast and sends a push notification to the artist, and any
 * other outcome shows a failure toast.
 */
package cn.nordenex.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.nordenex.app.ArtCircleApp;
import cn.nordenex.art1688.R;
import cn.nordenex.entity.ArtistInfo;
import cn.nordenex.entity.OneBooleanResult;
import cn.nordenex.item.PushNotification;
import cn.nordenex.item.mine.AddActionRequest;
import cn.nordenex.item.mine.DelActionRequest;
import cn.nordenex.net.HttpEngineCallback;
import cn.nordenex.net.HttpEngineResponse;
import cn.nordenex.utils.ApplicationConfiguration;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

public class ArtistListAdapter extends BaseAdapter {

    /**
     * Used by followArtist to read the current user's uid and the single-user setting from
     * ApplicationConfiguration.
     */
    private Context  context;
    /**
     * Starts empty, so getCount is 0 before any data arrives; setData swaps in the caller's list
     * itself, so later addData calls change that list in place.
     */
    private ArrayList<ArtistInfo> artistInfos;
    private LayoutInflater inflater;
    /**
     * Rows per page; addData multiplies it by page minus one to find where a page starts.
     */
    private int OnePageSize   = 20;

    public ArtistListAdapter(Context context){
        inflater = LayoutInflater.from(context);
        this.context = context;
        artistInfos = new ArrayList<ArtistInfo>();
    }

    /**
     * Keeps the given list rather than a copy; a null list would make getCount throw on size().
     */
    public void setData(ArrayList<ArtistInfo> artists){
        this.artistInfos = artists;
        notifyDataSetChanged();
    }

    /**
     * Pages are counted from 1, as the app's lists ask for them. A page whose start lies inside
     * the list is being reloaded, so the items held from there on give way to the new ones;
     * otherwise the items are appended. With 20 per page, page 3 starts at index 40. With 45
     * items, indexes 40 to 44 are replaced by artists. With 40 or fewer, it is appended.
     */
    public void addData(ArrayList<ArtistInfo> artists,int page){
        // Math.min keeps the start within bounds, so a page past the end clears an empty range and
        // page 1 clears everything from index 0; page must be at least 1, since page 0 gives a
        // start of -20 and subList throws.
        artistInfos.subList(Math.min(OnePageSize*(page - 1), artistInfos.size()), artistInfos.size()).clear();
        artistInfos.addAll(artists);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return artistInfos.size();
    }

    @Override
    public ArtistInfo getItem(int position) {
        return artistInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A recycled row already carries its ViewHolder as its tag, so the findViewById lookups
        // run only when a row view is first inflated.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_artist, null);
            viewHolder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
            viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            viewHolder.info = (TextView) convertView.findViewById(R.id.info);
            viewHolder.mark = (ImageView) convertView.findViewById(R.id.mark);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Final so the click listener can read this row's artist; the listener is set again on
        // every bind, so a recycled view acts on the artist it now shows.
        final ArtistInfo artist = getItem(position);
        // follow == 0 (not followed) shows the add icon; 1 and 2 (followed) show the
        // mutual-friend icon.
        if(artist.user.follow == 0){
            viewHolder.mark.setImageResource(R.drawable.ic_add_friend_or_action);
        }else{
            viewHolder.mark.setImageResource(R.drawable.ic_friend_each_other);
        }
        viewHolder.mark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only rows not followed yet send a request, so isRecommended is always false here
                // and an add request is sent.
                if(artist.user.follow == 0){
                    followArtist(artist,(artist.user.follow == 1));
                }
            }
        });
        viewHolder.name.setText(artist.user.username);
        viewHolder.info.setText(artist.user.intro);
        // The listener's onLoadingComplete is empty, so the image loads with the shared
        // ArtCircleApp.options and nothing more happens when it finishes.
        ImageLoader.getInstance().displayImage(artist.user.avatar, viewHolder.avatar, ArtCircleApp.options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

            }
        });
        return convertView;
    }


    /**
     * Holds the four child views of one row and is stored as the row view's tag.
     */
    class ViewHolder{
        ImageView avatar;
        TextView name;
        TextView info;
        ImageView mark;
    }

    /**
     * Builds a delete request when isRecommended is true and an add request otherwise, both from
     * the current user's uid and the artist's uid, then sends it asynchronously; the callback
     * picks its toast strings by the same flag.
     */
    private void followArtist(ArtistInfo artistInfo,final boolean isRecommended) {
        final String myId = ApplicationConfiguration.getUid(context);
        final String id = artistInfo.user.uid;
        Object payload;
        if (isRecommended) {
            payload = new DelActionRequest(myId, id);
        } else {
            payload = new AddActionRequest(myId, id);
        }

        ArtCircleApp.getInstance().HttpEngine.invokeAsync(payload, new HttpEngineCallback() {
            @Override
            public void handleSuccess(HttpEngineResponse response) {
                // Success needs a non-null response whose entity, cast to OneBooleanResult, holds
                // true; a null response falls to the failure toast.
                if (response!= null && ((OneBooleanResult)response.entity).result) {
                    ArtCircleApp.showToast(isRecommended ? R.string.succeeded_to_delete_action : R.string.succeeded_to_add_action);
                    // Only an add notifies the followed artist.
                    if (!isRecommended) {
                        // In single-user mode the notification carries the configured artist id;
                        // otherwise that argument is "0", and the other arguments match in both
                        // branches.
                        if (ApplicationConfiguration
                                .isSingleUser(context) ) {
                            PushNotification pushNotification = new PushNotification(
                                    myId, "2", id,
                                    ApplicationConfiguration.getArtistId(context), "1", "0", 0);
                            // The notification passes a null callback, so its outcome is not
                            // reported to the user.
                            ArtCircleApp.getInstance().HttpEngine.invokeAsync(pushNotification, null);
                        } else {
                            PushNotification pushNotification = new PushNotification(
                                    myId, "2", id, "0", "1", "0", 0);
                            ArtCircleApp.getInstance().HttpEngine.invokeAsync(pushNotification,
                                    null);
                        }
                    }
                } else {
                    ArtCircleApp.showToast(isRecommended ? R.string.failed_to_delete_action : R.string.failed_to_add_action);
                }
            }

            @Override
            public void handleFailure(HttpEngineResponse response) {
                // A transport failure shows the same failure toast as a false result.
                ArtCircleApp.showToast(isRecommended ? R.string.failed_to_delete_action : R.string.failed_to_add_action);
            }
        }, true);
    }

}
