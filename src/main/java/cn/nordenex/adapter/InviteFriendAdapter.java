/*
 * Supplies a list view with a fixed set of invite options, each a string resource shown beside a
 * drawable. The constructor fills the list once, and getView binds each row by position through a
 * recycled view holder.
 */
package cn.nordenex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.nordenex.art1688.R;

import java.util.ArrayList;

public class InviteFriendAdapter extends BaseAdapter {
    private LayoutInflater inflater;

    public InviteFriendAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        addData();
    }

    private void addData() {
        // The two arrays are read pairwise by index, so they must stay the same length and in
        // matching order; an extra entry in nameIds would make imageIds[i] throw
        // ArrayIndexOutOfBoundsException.
        int[] nameIds = {R.string.invite_0, R.string.invite_1, R.string.invite_2, R.string.invite_4, R.string.invite_5, R.string.invite_6, R.string.invite_7, R.string.invite_8};
        int[] imageIds = {R.drawable.ic_invite_0, R.drawable.ic_invite_1, R.drawable.ic_invite_2, R.drawable.ic_invite_4, R.drawable.ic_invite_5, R.drawable.ic_invite_gray_6, R.drawable.ic_invite_7, R.drawable.ic_invite_8};
        for (int i = 0; i < nameIds.length; i++) {
            addAction(nameIds[i], imageIds[i]);
        }
        notifyDataSetChanged();
    }

    private void addAction(int nameId, int imageId) {
        InviteAction action = new InviteAction();
        action.nameResourceId = nameId;
        action.imageResourceId = imageId;
        inviteActions.add(action);
    }

    /**
     * Declared below the methods, but as a field initializer it runs before the constructor body,
     * so addData finds an empty list ready.
     */
    ArrayList<InviteAction> inviteActions = new ArrayList<InviteAction>();

    @Override
    public int getCount() {
        return inviteActions.size();
    }

    @Override
    public InviteAction getItem(int position) {
        return inviteActions.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, which stays consistent because this class fills the list
        // once in the constructor and does not change it afterwards.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) { // if it's not recycled, initialize some 
            // attributes  
            holder = new ViewHolder();
            // Inflating against the parent with attachToRoot false applies the parent's layout
            // params without adding the row, which the list view does itself.
            convertView = inflater.inflate(R.layout.list_item_invite_friend, parent, false);
            holder.text = (TextView) convertView.findViewById(R.id.text);
            holder.image = (ImageView) convertView.findViewById(R.id.image);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        InviteAction action = getItem(position);
        // The int overload of setText looks up the string resource. Both views are rebound on
        // every call because a recycled row still shows its previous item.
        holder.text.setText(action.nameResourceId);
        holder.image.setImageResource(action.imageResourceId);
        return convertView;
    }

    class ViewHolder {
        TextView text;
        ImageView image;
    }


    class InviteAction {
        public int nameResourceId;
        public int imageResourceId;
    }

}
