/*
 * Shows art circle friends as a list with a name, an avatar and a check mark, and lets the user
 * tick or untick a friend by tapping the row. The chosen state lives in each ArtCircleFriend's
 * isChosen field, so getFriends hands back the same list with the picks in it for the caller to
 * read. setData replaces the list and addData appends to it, and both redraw the list.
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

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class AtArtCircleFriendsChooseAdapter extends BaseAdapter{

    private ArrayList<ArtCircleFriend> friends;
    private LayoutInflater inflater;

    public AtArtCircleFriendsChooseAdapter(Context context){
        friends = new ArrayList<ArtCircleFriend>();
        inflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the caller's list itself, so later addData calls grow that list.
     */
    public void setData(ArrayList<ArtCircleFriend> friends){
        this.friends = friends;
        notifyDataSetChanged();
    }

    public void addData(ArrayList<ArtCircleFriend> friends){
        this.friends.addAll(friends);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return friends.size();
    }

    @Override
    public ArtCircleFriend getItem(int position) {
        return friends.get(position);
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
            convertView = inflater.inflate(R.layout.list_item_platform_friend, null);
            viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            viewHolder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
            viewHolder.mark = (ImageView) convertView.findViewById(R.id.mark);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ArtCircleFriend friend = friends.get(position);
        viewHolder.name.setText(friend.name);
        // The mark is set on every bind because a recycled row may still show the previous
        // friend's state.
        viewHolder.mark.setImageResource(friend.isChosen ? R.drawable.ic_mark_selected : R.drawable.ic_mark_not_selected);
        ImageLoader.getInstance().displayImage(friend.profileUrl, viewHolder.avatar, ArtCircleApp.options);
        // Bound again on every getView and read by position, so it toggles whichever friend now
        // sits in this row; notifyDataSetChanged then redraws the mark.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                friends.get(position).isChosen = !friends.get(position).isChosen;
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    public ArrayList<ArtCircleFriend> getFriends(){
        return friends;
    }

    class ViewHolder{
        TextView name;
        ImageView avatar;
        ImageView mark;
    }

    /**
     * One selectable friend; openId is not set by the constructor and stays null unless a caller
     * assigns it.
     */
    public static class ArtCircleFriend{
        public String id;
        public String openId;
        public String name;
        public String profileUrl;
        public boolean isChosen;

        public ArtCircleFriend(String id,String name,String profileUrl){
            // toString() on the id throws for a null id, so callers must pass a non-null one.
            this.id = id.toString();
            this.name = name;
            this.profileUrl = profileUrl;
            // Every friend starts unchosen.
            isChosen = false;
        }
    }
}
