/*
 * Builds the menu of the user's own page: each entry pairs a label and an icon with an activity
 * class for whoever handles the click, and artists get two extra entries. The constructor fixes
 * the entries in display order, and getView binds them through a view holder, sizing each row by
 * whether it is a blank spacer.
 */
package cn.nordenex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.nordenex.art1688.R;
import cn.nordenex.art1688.activity.BindSocialPlatform;
import cn.nordenex.art1688.activity.CollectionFolder;
import cn.nordenex.art1688.activity.InviteFriends;
import cn.nordenex.art1688.activity.MyDraft;
import cn.nordenex.art1688.activity.MyGoodFriendActivity;
import cn.nordenex.art1688.activity.QRCordIdCard;
import cn.nordenex.art1688.activity.Settings;
import cn.nordenex.utils.ApplicationConfiguration;
import cn.nordenex.utils.DensityUtils;

import java.util.ArrayList;

public class MineMainListAdapter extends BaseAdapter {
    private LayoutInflater _inflater;
    /**
     * Filled only in the constructor, so a position always maps to the same entry and
     * position-based ids hold.
     */
    private ArrayList<MineMainListItemData> _data;

    private int _itemHeight = 0;
    private int _blankItemHeight = 0;

    public MineMainListItemData getItem(int position) {
        return _data.get(position);
    }

    public MineMainListAdapter(Context context) {
        _inflater = LayoutInflater.from(context);
        // Converted from dp once here so each getView can reuse the pixel values: 54 dp for a menu
        // row, 8 dp for a blank spacer.
        _itemHeight = DensityUtils.dp2px(context, 54);
        _blankItemHeight = DensityUtils.dp2px(context, 8);
        _data = new ArrayList<MineMainListItemData>();

        // The user counts as an artist when their uid equals the stored artist id. With the flag
        // the list gets 7 entries, and without it 5, as the drafts and QR entries are skipped.
        boolean isArtist = ApplicationConfiguration.getUid(context).equals(ApplicationConfiguration.getArtistId(context));

        //我的好友
        MineMainListItemData item = new MineMainListItemData();
        item.aClass = MyGoodFriendActivity.class;
        // This label is a literal, unlike the others, which come from string resources.
        item.text = "我的好友";
        item.isBlank = false;
        item.imgId = R.drawable.me_info3;
        _data.add(item);

        if (isArtist) {//艺术家显示草稿箱
            //草稿箱
            item = new MineMainListItemData();
            item.aClass = MyDraft.class;
            item.text = context.getResources().getString(R.string.my_draft);
            item.isBlank = false;
            // The drafts entry uses the same icon as the friends entry.
            item.imgId = R.drawable.me_info3;
            _data.add(item);
        }

        //绑定社交平台
        item = new MineMainListItemData();
        item.aClass = BindSocialPlatform.class;
        item.text = context.getResources().getString(R.string.bind_social_platform);
        item.isBlank = false;
        item.imgId = R.drawable.me_info4;
        _data.add(item);

        //查找朋友
        item = new MineMainListItemData();
        item.aClass = InviteFriends.class;
        item.text = context.getResources().getString(R.string.find_and_invite_friend);
        item.isBlank = false;
        item.imgId = R.drawable.me_info5;
        _data.add(item);

        if (isArtist) {//艺术家显示二维码名片
            //二维码名片
            item = new MineMainListItemData();
            item.aClass = QRCordIdCard.class;
            item.text = context.getResources().getString(R.string.qrcord_id_card);
            item.isBlank = false;
            item.imgId = R.drawable.me_info8;
            _data.add(item);
        }

        //收藏夹
        item = new MineMainListItemData();
        item.aClass = CollectionFolder.class;
        item.text = context.getResources().getString(R.string.collection_folder);
        item.isBlank = false;
        item.imgId = R.drawable.me_info9;
        _data.add(item);

        // 设置
        item = new MineMainListItemData();
        item.aClass = Settings.class;
        item.text = context.getResources().getString(R.string.settings);
        item.isBlank = false;
        item.imgId = R.drawable.me_info10;
        _data.add(item);


    }

    @Override
    public int getCount() {
        return _data.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        ViewHolder holder;

        if (convertView != null) {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        } else {
            holder = new ViewHolder();
            // Inflated with a null parent, so the layout root's own params are dropped; the
            // AbsListView params set below take their place on every bind.
            view = _inflater.inflate(R.layout.fragment_mine_list_item, null);
            holder.picSign = (ImageView) view.findViewById(R.id.picSign);
            holder.title = (TextView) view.findViewById(R.id.title);
            view.setTag(holder);
        }

        MineMainListItemData item = getItem(position);
        // Every entry built in the constructor has isBlank false, so with this data only the
        // second branch runs. A blank row gets an empty title and the 8 dp height, and its icon is
        // not rebound.
        if (item.isBlank) {
            holder.title.setText("");
            // Layout params are set on every bind, in both branches, because a recycled row may
            // have been the other kind of row.
            view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, _blankItemHeight));
        } else {
            holder.title.setText(item.text);
            holder.picSign.setImageResource(item.imgId);
            view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, _itemHeight));
        }
        return view;
    }

    class ViewHolder {
        public ImageView picSign;
        public TextView title;
    }


    /**
     * aClass names the activity the entry stands for, and isBlank marks a spacer row with no text.
     */
    public class MineMainListItemData {
        public String text;
        public int imgId;
        public String extra;
        public Class aClass;
        public boolean isBlank;
    }
}
