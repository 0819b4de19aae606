/*
 * Lists account bindings for phone, Sina Weibo and QZone, each row with an icon, a label and a
 * button whose text and colors show whether the platform is bound. A platform counts as bound when
 * ShareSDK reports it valid and its stored token is non-empty. Tapping a bound platform's button
 * sends a delete-bind request and then blanks the local token. Tapping an unbound one starts
 * ShareSDK authorization with this adapter as listener, and onComplete posts the new token details
 * through PlatformUtils. Each change ends in notifyDataSetChanged so the rows redraw from the
 * platform state.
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
import cn.nordenex.entity.OneBooleanResult;
import cn.nordenex.item.DeletePlatformBindInfo;
import cn.nordenex.net.HttpEngineCallback;
import cn.nordenex.net.HttpEngineResponse;
import cn.nordenex.utils.ApplicationConfiguration;
import cn.nordenex.utils.DensityUtils;
import cn.nordenex.utils.PlatformUtils;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

import java.util.HashMap;

public class BindAdapter extends BaseAdapter implements PlatformActionListener {

    /**
     * Rows follow the key order of this HashMap, which is not fixed, so row order need not match
     * the order of the put calls.
     */
    private HashMap<String, BindPlatform> platforms;
    private LayoutInflater inflater;
    private Context context;
    private int padding;

    public BindAdapter(Context context){
        this.context = context;
        inflater = LayoutInflater.from(context);
        platforms = new HashMap<String, BindPlatform>();
        // The phone entry has no ShareSDK platform, so its row always shows the bind label and its
        // click handler does nothing.
        platforms.put("phone", new BindPlatform("Phone", null, R.drawable.ic_phone_green, R.string.bind_phone_text));
        platforms.put("sina", new BindPlatform("sina", ShareSDK.getPlatform(context, SinaWeibo.NAME), R.drawable.ic_sina_red, R.string.bind_sina_text));
        platforms.put("qq", new BindPlatform("qq", ShareSDK.getPlatform(context, QZone.NAME), R.drawable.ic_qq_blue, R.string.bind_qq_text));
        // Horizontal padding applied to both sides of every bind button in getView.
        padding = DensityUtils.dp2px(context, context.getResources().getDimension(R.dimen.list_margin));

    }

    /**
     * Returns the live map, not a copy.
     */
    public HashMap<String, BindPlatform> getData(){
        return this.platforms;
    }

    @Override
    public int getCount() {
        return platforms == null ? 0 : platforms.size();
    }

    @Override
    public BindPlatform getItem(int position) {
        // Converts the key set to an array on every call and picks the key at position, so a
        // position maps to the same row only while the map is unchanged.
        return platforms.get(platforms.keySet().toArray()[position]);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_item_bind, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.bind = (TextView) convertView.findViewById(R.id.bind_button);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final BindPlatform bindPlatform = getItem(position);
        // True when the row should offer binding: a null platform, an invalid one, or one whose
        // stored token is empty; the lines below then pick the bind label on the disabled-style
        // background with black text, otherwise the cancel label on red with white text.
        boolean isBind = bindPlatform.platform == null ? true
                : (!bindPlatform.platform.isValid() || TextUtils.isEmpty(bindPlatform.platform
                        .getDb().getToken()));

        holder.bind.setText(isBind ? R.string.bind : R.string.cancel_bind);
        holder.bind
                .setBackgroundResource(!isBind ? R.drawable.btn_red : R.drawable.verify_code_button_bg_disable);
        holder.bind.setTextColor(context.getResources().getColor(
                !isBind ? android.R.color.white : R.color.text_black));
        holder.bind.setPadding(padding, 0, padding, 0);
        holder.name.setText(bindPlatform.textResId);
        holder.icon.setImageResource(bindPlatform.iconResId);
        holder.bind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Platform platform = bindPlatform.platform;

                if (platform != null) {
                    // As the row shows: a valid platform with a token unbinds, anything else starts
                    // authorization.
                    if (platform.isValid()
                            && !TextUtils.isEmpty(platform.getDb().getToken())) {
                        deleteBind(platform);
                    } else {
                        // Authorization reports back through this adapter's onComplete, onError or
                        // onCancel.
                        platform.setPlatformActionListener(BindAdapter.this);
                        platform.SSOSetting(true);
                        platform.authorize();
                    }
                }
            }
        });
        return convertView;
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
        // Only authorization results are handled; user id, token, secret and expiry are read from
        // the platform's db and posted under the matching type name.
        if(action == Platform.ACTION_AUTHORIZING){
            if(platform.getName().equals(QZone.NAME)){
                PlatformUtils.postPlatformBindInfo(
                        ApplicationConfiguration.getUid(context), "QQ",
                        platform.getDb().getUserId(), platform.getDb().getToken(),
                        platform.getDb().getTokenSecret(),
                        String.valueOf(platform.getDb().getExpiresIn()), "");
            } else if(platform.getName().equals(SinaWeibo.NAME)){
                PlatformUtils.postPlatformBindInfo(
                        ApplicationConfiguration.getUid(context), "SINA",
                        platform.getDb().getUserId(), platform.getDb().getToken(),
                        platform.getDb().getTokenSecret(),
                        String.valueOf(platform.getDb().getExpiresIn()), "");
            }
            // Redraws so the row reflects the platform's stored token.
            notifyDataSetChanged();
        }
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {

    }

    @Override
    public void onCancel(Platform platform, int action) {

    }

    /**
     * Sends a delete request for the current user and the platform's type; names other than Sina
     * or QZone send an empty type.
     */
    private void deleteBind(final Platform platform){
        String type = "";
        // Names other than Sina or QZone leave type empty.
        if(platform.getName().equals(SinaWeibo.NAME)){
            type = "SINA";
        }else if(platform.getName().equals(QZone.NAME)){
            type = "QQ";
        }
        DeletePlatformBindInfo deletePlatformBindInfo = new DeletePlatformBindInfo(ApplicationConfiguration.getUid(context),type);
        ArtCircleApp.getInstance().HttpEngine.invokeAsync(deletePlatformBindInfo,new HttpEngineCallback(){
            @Override
            public void handleSuccess(HttpEngineResponse response) {
                // Success needs a non-null entity that, cast to OneBooleanResult, holds true.
                if(response.entity != null && ((OneBooleanResult)response.entity).result){
                    // Writes an empty token through ShareSDK.getPlatform by name, which the token
                    // check in getView then reads as unbound on the redraw.
                    ShareSDK.getPlatform(context, platform.getName()).getDb().putToken("");
                    ArtCircleApp.showToast(R.string.succeeded_to_delete_bind);
                    notifyDataSetChanged();
                }else{
                    ArtCircleApp.showToast(R.string.failed_to_delete_bind);
                }
            }

            @Override
            public void handleFailure(HttpEngineResponse response) {
                ArtCircleApp.showToast(R.string.failed_to_delete_bind);
            }
        },true);

    }

    /**
     * One row: a display name, the ShareSDK platform (null for phone), and the icon and label
     * resource ids.
     */
    public class BindPlatform{
        public String name;
        public Platform platform;
        public int iconResId;
        public int textResId;

        public BindPlatform(String platformName,Platform platform,int resId,int textResId){
            this.name = platformName;
            this.platform = platform;
            this.iconResId = resId;
            this.textResId = textResId;
        }
    }


    /**
     * Holds the three child views of one row and is stored as the row view's tag.
     */
    class ViewHolder{
        ImageView icon;
        TextView name;
        TextView bind;
    }
}
