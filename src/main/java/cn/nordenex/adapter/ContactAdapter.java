/*
 * Shows phone contacts as a selectable list: each row has the contact's display name and a check
 * mark, with the avatar hidden. Tapping the mark flips the contact's isSelected flag and redraws,
 * and getFriends returns the list so a caller can read which contacts were picked.
 * getContactBitmapFromURI is a separate static helper that decodes a contact image from a content
 * URI.
 */
package cn.nordenex.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.nordenex.art1688.R;

import java.io.InputStream;
import java.util.ArrayList;

public class ContactAdapter extends BaseAdapter {

    /**
     * Starts empty; setData replaces the reference with the caller's list.
     */
    private ArrayList<Contact> _contacts = new ArrayList<Contact>();
    private LayoutInflater inflater;

    public ContactAdapter(Context context){
        inflater = LayoutInflater.from(context);
    }

    public void setData(ArrayList<Contact> data){
        this._contacts = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return _contacts.size();
    }

    @Override
    public Contact getItem(int position) {
        return _contacts.get(position);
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
            convertView = inflater.inflate(R.layout.friend_list_item, null);
            viewHolder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
            viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            viewHolder.mark = (ImageView) convertView.findViewById(R.id.mark);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Contact contact = getItem(position);
        if(contact.isSelected){
            viewHolder.mark.setImageResource(R.drawable.ic_mark_selected);
        }else{
            viewHolder.mark.setImageResource(R.drawable.ic_mark_not_selected);
        }
        // Bound again on every getView and read by position, so a recycled row toggles the contact
        // it now shows.
        viewHolder.mark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                _contacts.get(position).isSelected = !_contacts.get(position).isSelected;
                notifyDataSetChanged();
            }
        });
        viewHolder.name.setText(contact._displayName);
        convertView.getContext().getContentResolver();
        // Every row hides its avatar view, so Contact.avatar is not shown in this list.
        viewHolder.avatar.setVisibility(View.GONE);
        return convertView;
    }


    /**
     * Opens the URI through the context's content resolver and decodes the stream; a null stream,
     * any exception, or data BitmapFactory cannot decode gives null.
     */
    public static Bitmap getContactBitmapFromURI(Context context, Uri uri) {
        Bitmap bitmap = null;
        try {
            InputStream input = context.getContentResolver().openInputStream(uri);
            if (input == null) {
                return null;
            }
            bitmap = BitmapFactory.decodeStream(input);
        }
        catch (Exception ex) {
        }
        return bitmap;
    }


    public ArrayList<Contact> getFriends(){
        return _contacts;
    }


    /**
     * Plain data for one contact; this adapter reads _displayName and isSelected and writes only
     * isSelected.
     */
    public static class Contact{

        public String phone;
        public String _displayName;
        public Uri avatar;
        public boolean isSelected;
        public long _id;
    }


    class ViewHolder{
        ImageView avatar;
        TextView name;
        ImageView mark;
    }
}
