/*
 * Feeds a list of Recent posts to a ListView and wires each row's actions. getView reuses a
 * ViewHolder per row. It fills the text through the static showMessages, which detail screens also
 * call, and the pictures through the GridView overload of showPhoto. It then attaches the like,
 * share, avatar and row click handlers. A like posts a RecentGood request and, on success, updates
 * the Recent in place, refreshes the list and sends a PushNotification. The share button stores
 * its row index in selectedRecentIndex and shows the one dialog built in the constructor; that
 * dialog's handler reads the index back through getItem and calls shareRecent.
 */
package cn.nordenex.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.nordenex.app.ArtCircleApp;
import cn.nordenex.art1688.R;
import cn.nordenex.art1688.activity.ImageDetail;
import cn.nordenex.art1688.activity.Login;
import cn.nordenex.art1688.activity.RecentDeatilActivity;
import cn.nordenex.art1688.activity.UserDetailActivity;
import cn.nordenex.entity.Recent;
import cn.nordenex.entity.UserInfo;
import cn.nordenex.item.PushNotification;
import cn.nordenex.item.recent.RecentGood;
import cn.nordenex.net.HttpEngineCallback;
import cn.nordenex.net.HttpEngineResponse;
import cn.nordenex.utils.ApplicationConfiguration;
import cn.nordenex.utils.DensityUtils;
import cn.nordenex.utils.DialogListAdapter;
import cn.nordenex.utils.DialogUtils;
import cn.nordenex.utils.PlatformUtils;
import cn.nordenex.utils.ToolUtils;
import cn.nordenex.utils.emoji.Emoji;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Implements PlatformActionListener so shareRecent can register the adapter itself with a platform
 * and pass it to PlatformUtils.share; the three callbacks near the end have empty bodies, so share
 * outcomes are not acted on.
 */
public class RecentListAdapter extends BaseAdapter implements PlatformActionListener {

    /**
     * These formats are static. Every constructor call rewrites them, and the static showMessages
     * reads them; showMessages sets those it needs itself when no adapter has been constructed yet
     * (a detail opened from a notice, a push or the collection).
     */
    public static String recentCommentFormat;
    public static String type5TitleFormat;
    public static String type1TitleFormat;
    public static String type1TitleFormat1;
    public static String type3MessageFormat;

    /**
     * Converted to pixels once in the constructor and kept in height.
     */
    private static final int DEFAULT_ITEM_HEIGHT_DP = 150;

    /**
     * Converted to pixels in the constructor as blankHeight, which getView applies to the spacer
     * view at the bottom of every row.
     */
    private static final int BLANK_HEIGHT = 16;

    private LayoutInflater inflater;

    /**
     * Starts empty so getCount returns 0 before any data arrives; setData stores the caller's list
     * object itself, and addData then clears and appends on that same list.
     */
    private ArrayList<Recent> data = new ArrayList<>();

    private int height;
    private Context context;
    /**
     * Read once in the constructor; the grid width, column widths and minimum heights in showPhoto
     * are all divided from it.
     */
    private int screenWidth;
    private int blankHeight;//空白行的高度

    private boolean hideOwnerInfo;//是否隐藏作者信息
    private boolean isCircleListView;//是否是展示精品艺圈的ListView
    /**
     * A single dialog serves every row; because it is shared, the row it acts on has to be passed
     * through selectedRecentIndex rather than captured.
     */
    private Dialog dialog;

    /**
     * Written by a row's share button just before dialog.show(), and read by the dialog's item
     * handler through getItem, so it always names the row whose button was pressed last.
     */
    private int selectedRecentIndex;

    /**
     * 图片点击：视频打开链接，其他打开大图浏览（图片的id为800加上其序号）
     */
    private View.OnClickListener imgOnclickListener = new View.OnClickListener() {
        @Override
        @SuppressWarnings("unchecked")
        public void onClick(View v) {
            // buildContent gives its image views ids counting up from 800, so subtracting 800
            // recovers the picture's position: the third image, id 802, opens the viewer at index
            // 2.
            int index = v.getId() - 800;
            Object tag = v.getTag();
            // buildContent tags each image with the video URL string for type 6 and with the whole
            // URL list otherwise, so the tag's runtime type alone decides between viewing the link
            // and opening the gallery.
            if (tag instanceof String) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse((String) tag));
                context.startActivity(intent);
            } else {
                Intent intent = new Intent(context, ImageDetail.class);
                ArrayList<String> urls = (ArrayList<String>) tag;
                intent.putExtra("imageList", urls);
                intent.putExtra("position", index);
                context.startActivity(intent);
            }
        }
    };

    /**
     * Resolves strings and pixel sizes once, so getView only reads cached values.
     */
    public RecentListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;

        // shareDialog reads the context field for its strings, icons and dialog, so this call has
        // to come after context is assigned above.
        dialog = shareDialog();
        recentCommentFormat = context.getString(R.string.comment_string_format);

        height = DensityUtils.dp2px(context, DEFAULT_ITEM_HEIGHT_DP);

        screenWidth = DensityUtils.getScreenWidth(context);

        type5TitleFormat = context.getString(R.string.type5_title_format);
        type1TitleFormat = context.getString(R.string.type1_title_format);
        type1TitleFormat1 = context.getString(R.string.type1_title_format1);
        type3MessageFormat = context.getString(R.string.type3_message_format);
        blankHeight = DensityUtils.dp2px(context, BLANK_HEIGHT);

        hideOwnerInfo = false;

        isCircleListView = false;
    }

    /**
     * 设置是否隐藏作者信息
     *
     * @param hideOwnerInfo
     */
    public void setHideOwnerInfo(boolean hideOwnerInfo) {
        // The owner block is hidden only when a row view is first inflated in getView, so call
        // this before the list is shown; rows already created keep their old visibility.
        this.hideOwnerInfo = hideOwnerInfo;
    }

    public void setCircleListView(boolean isCircleListView) {
        // Checked on every getView; when true the avatar opens the poster's user page, and when
        // false no listener is set or removed.
        this.isCircleListView = isCircleListView;
    }

    /**
     * Replaces current data with new data to be displayed and refreshes the screen
     *
     * @param data the new data
     */
    public void setData(ArrayList<Recent> data) {
        // No copy is made: later changes the caller makes to this list show up at the next
        // refresh.
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<Recent> getData() {
        return data;
    }

    /**
     * @param data the data to be added
     * @param page current page
     */
    public void addData(ArrayList<Recent> data, int page) {
        // Data arrives in pages of 10, counted from 1 as every caller asks for them. If the list
        // already reaches past (page - 1) * 10, the page is being reloaded, so the rows held from
        // there on give way to the new ones instead of being appended. For example, page 2 on a
        // 15-item list replaces indexes 10 to 14, whatever the page's new length.
        this.data.subList(Math.min((page - 1) * 10, this.data.size()), this.data.size()).clear();
        // For page 1 the subList above spans the whole list, so this behaves like setData while
        // keeping the same list object.
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Recent getItem(int position) {
        // Throws IndexOutOfBoundsException for a position outside the list, as ArrayList.get does.
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not follow a Recent when setData or addData
        // shifts the rows.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final Recent recent = getItem(position);
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();

            // With a null parent the root's layout parameters from the XML are dropped, which is
            // one reason the spacer's size is set explicitly at the end of this method.
            convertView = inflater.inflate(R.layout.list_item_main, null);
            if (hideOwnerInfo) {
                convertView.findViewById(R.id.recentOwner).setVisibility(View.GONE);
            }
            holder.avatar = (ImageView) convertView.findViewById(R.id.avatarView);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.artIdentify = (TextView) convertView.findViewById(R.id.artIdentify);

            holder.timeLine = (TextView) convertView.findViewById(R.id.time_line);
            holder.typeName = (TextView) convertView.findViewById(R.id.type_name);
            holder.commentCount = (TextView) convertView.findViewById(R.id.comment_count);
            holder.imagesLayout = (LinearLayout) convertView.findViewById(R.id.images_layout);
            holder.likeCount = (ImageButton) convertView.findViewById(R.id.recentListPraise);
            holder.images = (GridView) convertView.findViewById(R.id.images);
            holder.newsImage = (ImageView) convertView.findViewById(R.id.news_image);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.message = (TextView) convertView.findViewById(R.id.message);
            holder.shareBtn = (ImageButton) convertView.findViewById(R.id.recentListShare);
            holder.descriptionGroup = (RelativeLayout) convertView.findViewById(R.id.description_group);
            holder.blank = convertView.findViewById(R.id.blank);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // false selects list mode, which caps each message at a few lines; detail screens pass
        // true to get the full text.
        RecentListAdapter.showMessages(holder.title, holder.message, recent, context, false);

        // holder.images is a GridView, so this resolves to the grid overload of showPhoto, which
        // sizes the grid from the photo count.
        showPhoto(recent.photo, holder.images, holder.newsImage, recent.type, recent.video);

        if (recent.comment > 0) {
            holder.commentCount.setVisibility(View.VISIBLE);
            holder.commentCount.setText("" + recent.comment);
        } else {
            // INVISIBLE rather than GONE keeps the count's space, so the row layout does not shift
            // between posts with and without comments.
            holder.commentCount.setVisibility(View.INVISIBLE);
        }

        if (isCircleListView) {
            holder.avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, UserDetailActivity.class);
                    UserInfo item = recent.user;
                    intent.putExtra("id", item.uid);
                    intent.putExtra("name", item.username);
                    intent.putExtra("auth", item.auth);
                    context.startActivity(intent);
                }
            });
        }

        // Any value other than the string "true" counts as not liked; a liked post gets the filled
        // icon and a disabled button, so it cannot be liked twice from the list.
        if (recent.isLiked.equals("true")) {
            holder.likeCount.setImageResource(R.drawable.praised_recent_l);
        } else {
            holder.likeCount.setImageResource(R.drawable.praise_recent_l);
        }
        holder.likeCount.setEnabled((recent.isLiked.equals("true")) ? false : true);

        // The click handler reads the Recent back from this tag, so it works on the same object
        // the row was bound to and can update it after the request.
        holder.likeCount.setTag(recent);
        holder.likeCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String uid = ApplicationConfiguration.getUid(context);
                String username = ApplicationConfiguration.getUserName(context);

                // Both the uid and the username have to be non-blank; otherwise the user is sent
                // to Login and no like request is made.
                if (uid == null || uid.trim().length() <= 0 || username == null || username.trim().length() <= 0) {
                    Intent intent = new Intent(context, Login.class);
                    context.startActivity(intent);
                } else {
                    final Recent recent = (Recent) view.getTag();

                    // When the like-share setting is on, the post is shared to each listed
                    // platform before the like request is sent, whether or not the like later
                    // succeeds.
                    if (ApplicationConfiguration.getLikeShareSetting(context)) {
                        Platform[] platforms = new Platform[]{
                                ShareSDK.getPlatform(context, SinaWeibo.NAME),
                                ShareSDK.getPlatform(context, TencentWeibo.NAME),
                                ShareSDK.getPlatform(context, QZone.NAME),
                                ShareSDK.getPlatform(context, WechatMoments.NAME)
                        };
                        for (Platform platform : platforms) {
                            // A platform counts as usable if it reports itself valid or holds a
                            // non-empty stored token.
                            if (platform.isValid() || !TextUtils.isEmpty(platform.getDb().getToken())) {
                                PlatformUtils.share(platform, recent, null);
                            }
                        }
                    }

                    //Like recent
                    final String myId = ApplicationConfiguration.getUid(view.getContext());
                    // The request carries the post id as a string, the viewer's uid and the post
                    // type; the outcome arrives in one of the two callbacks below.
                    ArtCircleApp.getInstance().HttpEngine.invokeAsync(new RecentGood(String.valueOf(recent.id), myId, recent.type), new HttpEngineCallback() {
                        @Override
                        public void handleSuccess(HttpEngineResponse response) {
                            //change the recent like count when success, and send notification
                            if (response.success()) {
                                // The local copy changes only after the server reports success;
                                // notifyDataSetChanged then rebinds the row, which swaps the icon
                                // and disables the button through the checks above.
                                recent.isLiked = "true";
                                recent.like += 1;
                                notifyDataSetChanged();
                                ArtCircleApp.showToast(R.string.succeeded_to_like);
                                // The two notifications differ only in their fourth argument: the
                                // configured artist id when isSingleUser is true, the literal "0"
                                // otherwise.
                                if (ApplicationConfiguration.isSingleUser(context)) {
                                    PushNotification pushNotification = new PushNotification
                                            (
                                                    myId,
                                                    "4",
                                                    recent.user.uid,//被通知艺术号id
                                                    ApplicationConfiguration.getArtistId(context),//艺术家id（如果是艺术号）
                                                    "1",
                                                    String.valueOf(recent.id),
                                                    recent.type
                                            );
                                    ArtCircleApp.getInstance().HttpEngine.invokeAsync(pushNotification, null);
                                } else {
                                    PushNotification pushNotification = new PushNotification(myId, "4", recent.user.uid, "0", "1", String.valueOf(recent.id), recent.type);
                                    ArtCircleApp.getInstance().HttpEngine.invokeAsync(pushNotification, null);
                                }
                            } else {
                                ArtCircleApp.showToast(R.string.failed_to_like);
                            }
                        }

                        @Override
                        public void handleFailure(HttpEngineResponse response) {
                            // Failure of the call itself gets its own toast, distinct from a call
                            // that returns with success() false.
                            ArtCircleApp.showToast(R.string.invoke_failed);
                        }
                    }, true);
                }
            }
        });


        // Avatar, name and tag are set only when the post has a user.
        if (recent.user != null) {
            ImageLoader.getInstance().displayImage(recent.user.avatar, holder.avatar, ArtCircleApp.options);
            holder.name.setText(recent.user.username);
            holder.artIdentify.setText(recent.user.tag);
        }

        // dateline has to hold a whole number of seconds; Long.valueOf throws
        // NumberFormatException on any other text.
        holder.timeLine.setText(getTimeLineStr(Long.valueOf(recent.dateline)));
        holder.typeName.setText(recent.arttype);
        // The row position is stored on the button so that the one shared dialog can find this
        // post again.
        holder.shareBtn.setTag(position);
        holder.shareBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectedRecentIndex = (Integer) v.getTag();
                dialog.show();
            }
        });

        // The whole row opens the detail screen with both the id and the full Recent object as
        // extras.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, RecentDeatilActivity.class);
                intent.putExtra("id", recent.id);
                intent.putExtra("recent", recent);
                context.startActivity(intent);

            }
        });

        // Re-applied on every bind so the spacer has the same transparent 16dp gap in new and
        // recycled rows.
        holder.blank.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
        holder.blank.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, blankHeight));

        return convertView;
    }

    /**
     * 获取动态时间
     */
    private String getTimeLineStr(long time_seconds) {
        // Both times are in seconds, and dateline is compared against the device clock.
        long curTime_seconds = System.currentTimeMillis() / 1000;
        long time_space = curTime_seconds - time_seconds;

        // Picks the largest unit whose whole quotient is above zero, with a year taken as 365 days
        // and a month as 30 days: a gap of 90000 seconds gives 0 years and 0 months but 90000 /
        // 86400 = 1 day, so "1天前". A timestamp ahead of the clock fails every test and falls
        // through to a negative count of seconds.
        return (time_space / (365 * 24 * 60 * 60) > 0) ? time_space / (365 * 24 * 60 * 60) + "年前" : (time_space / (30 * 24 * 60 * 60) > 0) ? time_space / (30 * 24 * 60 * 60) + "个月前" : (time_space / (24 * 60 * 60) > 0) ? time_space / (24 * 60 * 60) + "天前" : (time_space / (60 * 60) > 0) ? time_space / (60 * 60) + "小时前" : (time_space / (60) > 0) ? time_space / 60 + "分钟前" : time_space + "秒前";
    }

    /**
     * 根据item内容，为item中的信息留出显示的空间
     *
     * @param view
     */
    private void computeDescriptionGroup(RelativeLayout view) {
        //获取layout的高度
        int descriptionHeight = 0;
        // A visible news image reserves at least 80dp for the text beside it; without one, the
        // text alone sets the height.
        if (view.findViewById(R.id.news_image).getVisibility() == View.GONE) {
            descriptionHeight = 0;
        } else {
            descriptionHeight = DensityUtils.dp2px(context, 80);
        }
        //获取title和message的总高度
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView message = (TextView) view.findViewById(R.id.message);
        // UNSPECIFIED specs let each TextView report its natural height without a width limit, so
        // long text is measured as if it did not wrap.
        title.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int titleHeight = title.getMeasuredHeight();
        message.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int messageHeight = message.getMeasuredHeight();

        descriptionHeight = Math.max(titleHeight + messageHeight, descriptionHeight);

        //获取photo的高度
        int photoHeight = 0;
        // The view's second child has to be a LinearLayout holding only ImageViews and TextViews,
        // since every other child is cast to TextView.
        LinearLayout photo = (LinearLayout) view.getChildAt(1);
        int imageHeight = DensityUtils.dp2px(context, 50);
        // Each image adds a fixed 50dp and each text adds its measured height: two images plus a
        // 40px caption give 2 × 50dp in pixels + 40.
        for (int i = 0; i < photo.getChildCount(); i++) {
            if (photo.getChildAt(i) instanceof ImageView) {
                photoHeight += imageHeight;
            } else {
                TextView tempTv = (TextView) photo.getChildAt(i);
                tempTv.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                photoHeight += tempTv.getMeasuredHeight();
            }
        }
        int height = Math.max(descriptionHeight, photoHeight);

        // The group gets the full screen width and the larger of the text height and the
        // photo-column height.
        view.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, height));
    }

    //艺术类别代号 1	美术作品  4	宣传 5	导购 3	招商   6视频  7语音
    public static void showMessages(TextView titleTv, TextView msgTv, Recent recent, Context context, boolean isRecentDetail) {
        // Only type1TitleFormat is tested, because it and the two formats below are always
        // assigned together, here and in the constructor.
        if (type1TitleFormat == null) {
            type1TitleFormat = context.getString(R.string.type1_title_format);
            type1TitleFormat1 = context.getString(R.string.type1_title_format1);
            type3MessageFormat = context.getString(R.string.type3_message_format);
        }

        // The message is converted to a Spanned once and reused by every branch below, both alone
        // and after the formatted headers.
        Spanned recentMessage = Emoji.getSpanned(recent.message, context);

        int type = recent.type;

        titleTv.setVisibility((type == 6 || type == 7) ? View.GONE : View.VISIBLE);
        titleTv.setText(Emoji.getSpanned(recent.title, context));
        ToolUtils.log_e("debug", "recent  recent.title = " + recent.title);
        // The two-line cap on the title applies in list and detail mode alike.
        titleTv.setMaxLines(2);

        msgTv.setText(recentMessage);
        ToolUtils.log_e("debug", "detail message = " + recentMessage + "\n" + recent.message);

        // Types 5, 6 and 7 show the plain message; only the line cap differs, and detail mode
        // leaves it off.
        if (type == 5) {    //导购
            if (!isRecentDetail) {
                msgTv.setMaxLines(2);
            }
            msgTv.setText(recentMessage);

        } else if (type == 3) { //招商
            if (!isRecentDetail) {
                msgTv.setMaxLines(3);
                // The city, address and time fill placeholders 0, 1 and 2 of the type 3 format;
                // detail mode adds the message after a blank line.
                msgTv.setText(MessageFormat.format(type3MessageFormat, recent.city, recent.address, recent.time));
            } else {
                msgTv.setText(MessageFormat.format(type3MessageFormat, recent.city, recent.address, recent.time) + "\n\n" + recentMessage);
            }

        } else if (type == 6 || type == 7) { //视频  语音
            if (!isRecentDetail) {
                msgTv.setMaxLines(4);
            }
            msgTv.setText(recentMessage);

        } else if (type == 1) { //美术作品
//a、作者  作家
//b、创作时间
//c、尺寸 材质
            if (!isRecentDetail) {
                msgTv.setMaxLines(3);

                // The size header is built only when age is non-empty and both width and height
                // are non-zero; a non-zero zLong switches to the five-argument format, which adds
                // it between height and caizhi.
                if (!TextUtils.isEmpty(recent.age) && recent.width != 0 && recent.height != 0) {
                    String messageStr = MessageFormat.format(type1TitleFormat, recent.age, recent.width, recent.height, recent.caizhi);
                    if (recent.zLong != 0) {
                        messageStr = MessageFormat.format(type1TitleFormat1, recent.age, recent.width, recent.height, recent.zLong, recent.caizhi);
                    }
                    msgTv.setText(messageStr);

                } else {
                    msgTv.setVisibility(View.GONE);
                }
            } else {

                // Detail mode applies the same header rule as list mode, but puts the message
                // after the header instead of dropping it, and falls back to the message alone.
                if (!TextUtils.isEmpty(recent.age) && recent.width != 0 && recent.height != 0) {

                    String messageStr = MessageFormat.format(type1TitleFormat, recent.age, recent.width, recent.height, recent.caizhi);
                    if (recent.zLong != 0) {
                        messageStr = MessageFormat.format(type1TitleFormat1, recent.age, recent.width, recent.height, recent.zLong, recent.caizhi);
                    }
                    msgTv.setText(messageStr + "\n\n" + recentMessage);
                } else {
                    msgTv.setText(recentMessage);
                }
            }

        } else {
            // Any type not matched above, including 4, shows the plain message, capped at three
            // lines in list mode.
            msgTv.setText(recentMessage);
            if (!isRecentDetail) {
                msgTv.setMaxLines(3);
            }
        }

        // Title visibility is settled last, from whatever text the branches above left in the
        // view.
        if (TextUtils.isEmpty(titleTv.getText())) {
            titleTv.setVisibility(View.GONE);
        } else {
            titleTv.setVisibility(View.VISIBLE);
        }
    if(type != 1) {
        if (TextUtils.isEmpty(msgTv.getText())) {
            msgTv.setVisibility(View.GONE);
        } else {
            msgTv.setVisibility(View.VISIBLE);
        }
    }else{
        msgTv.setVisibility(View.VISIBLE);
    }
    }

    private void showPhoto(final String photo, final GridView images, final ImageView image, final int recentType, final String video) {
        // An empty list stands for no photos; every layout and visibility decision below is based
        // on its size.
        final ArrayList<String> dataList = new ArrayList<>();

        try {
            // photo has to be a JSON array of objects with an "imgurl" field; if parsing fails,
            // the stack trace is printed and the post is treated as having no photos.
            JSONArray array = new JSONArray(photo);
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {

                    dataList.add(array.optJSONObject(i).optString("imgurl"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //gridView占用屏幕宽度
        int width, height = ViewGroup.LayoutParams.WRAP_CONTENT;

        // One photo gets a single full-width column whose height follows the image.
        if (dataList.size() == 1) {//只有1个
            images.setNumColumns(1);
            width = screenWidth / 1;
            height = ViewGroup.LayoutParams.WRAP_CONTENT;//单张显示可以占满宽度，所以使用这个模式
        } else if (dataList.size() == 2 || dataList.size() == 4) {//有2个或4个
            images.setNumColumns(2);
            width = screenWidth / 2;
            height = width * (dataList.size() / 2);

        } else {//有3个或5个或多个
            images.setNumColumns(3);
            width = screenWidth / 3;
            int leftLine = ((dataList.size() % 3 == 0) ? 0 : 1);
            height = width * (dataList.size() / 3 + leftLine);
        }
        if (dataList.size() > 0) {
            images.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, height));
            images.setMinimumHeight(screenWidth / 3);
        } else {
            // Zero-size parameters keep an empty grid from taking space even before its visibility
            // is set below.
            images.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
        }

        // Cells are square when the grid height was computed; for a single photo the cell height
        // is passed as WRAP_CONTENT instead.
        images.setAdapter(new ImageAdapter(context, ArtCircleApp.imageLoader, dataList, width,
                (height != ViewGroup.LayoutParams.WRAP_CONTENT) ? width : height
                , screenWidth / 3, true, recentType));

        // Type 4 posts never show the grid; their first photo goes to the single news image below.
        images.setVisibility((dataList.size() > 0 && recentType != 4) ? View.VISIBLE : View.GONE);

        images.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // For type 6, tapping any cell opens the post's video URL with ACTION_VIEW instead
                // of the image viewer.
                if (recentType == 6) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(video));
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, ImageDetail.class);
                    intent.putExtra("imageList", dataList);
                    intent.putExtra("position", position);
                    context.startActivity(intent);
                }
            }
        });

        // The news image is shown only for type 4 and only when there is at least one photo, in
        // which case it shows the first one.
        image.setVisibility((recentType != 4) ? View.GONE : View.VISIBLE);
        if (dataList.size() > 0) {
            ImageLoader.getInstance().displayImage(dataList.get(0), image, ArtCircleApp.options);
        } else {
            image.setVisibility(View.GONE);
        }

        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recentType == 6) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(video));
                    context.startActivity(intent);
                } else {
                    // No position extra is passed here, unlike the grid's item click.
                    Intent intent = new Intent(context, ImageDetail.class);
                    intent.putExtra("imageList", dataList);
                    context.startActivity(intent);
                }
            }
        });
    }

    /**
     * Same parsing and type 4 rule as the grid overload, but the pictures are added as individual
     * views by buildContent.
     */
    private void showPhoto(final String photo, final LinearLayout imagesLayout, final ImageView image, final int recentType, final String video) {
        final ArrayList<String> dataList = new ArrayList<>();

        try {
            JSONArray array = new JSONArray(photo);
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {

                    dataList.add(array.optJSONObject(i).optString("imgurl"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Pictures are built only for posts with photos that are not type 4.
        if (dataList.size() > 0 && recentType != 4) {
            imagesLayout.setVisibility(View.VISIBLE);
            buildContent(imagesLayout, dataList, recentType, video);
        } else {
            imagesLayout.setVisibility(View.GONE);
        }

        image.setVisibility((recentType != 4) ? View.GONE : View.VISIBLE);
        if (dataList.size() > 0) {
            ImageLoader.getInstance().displayImage(dataList.get(0), image, ArtCircleApp.options);
        } else {
            image.setVisibility(View.GONE);
        }

        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recentType == 6) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(video));
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, ImageDetail.class);
                    intent.putExtra("imageList", dataList);
                    context.startActivity(intent);
                }
            }
        });
    }

    /**
     * 在布局中逐个添加图片：单张占满宽度，多张按2列或3列排成行
     */
    private void buildContent(final LinearLayout superLayout, ArrayList<String> urls, int recentType, String video) {
        // Reads the screen width again rather than using the field; both come from
        // DensityUtils.getScreenWidth.
        int screenWidth = DensityUtils.getScreenWidth(context);
        if (urls.size() == 1) {
            ImageView imageView = new ImageView(context);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // Id 800 makes the shared click listener compute index 0 for this single picture.
            imageView.setId(800);
            superLayout.addView(imageView);
            String url = urls.get(0);
            if (recentType != 6) {
                imageView.setTag(urls);
                // Non-video images load the URL with "!450" appended, while type 6 loads the URL
                // unchanged and tags the view with the video link instead.
                url = url + "!450";
            } else {
                imageView.setTag(video);
                ToolUtils.log_e("type == 6 url = " + url);
            }
            imageView.setOnClickListener(imgOnclickListener);
            ImageLoader.getInstance().displayImage(url, imageView, ArtCircleApp.options, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                    //按图片比例调整高度
                    ImageView imgView = (ImageView) view;
                    // Keeps the aspect ratio at the view's fixed width using integer maths: a 600
                    // × 400 bitmap in a 1080px-wide view gives 1080 × 400 / 600 = 720px.
                    int imgH = bitmap.getHeight();
                    int imgW = bitmap.getWidth();
                    int imgViewW = imgView.getLayoutParams().width;
                    int imgViewH = imgViewW * imgH / imgW;
                    LinearLayout.LayoutParams imgLp = (LinearLayout.LayoutParams) imgView.getLayoutParams();
                    imgLp.height = imgViewH;
                    imgView.setLayoutParams(imgLp);
                    ToolUtils.log_e("a  uperLayout.setMinimumHeight = " + imgViewH);
                    // The parent's minimum height follows the resized picture so the layout does
                    // not collapse around it.
                    superLayout.setMinimumHeight(imgViewH);
                }
            });
        } else {
            // Two, three or four pictures use two columns and more than four use three, so three
            // pictures get two columns here but three in the grid overload.
            int colCount = 2;
            if (urls.size() > 4) {
                colCount = 3;
            }
            int itemW_H = screenWidth / colCount;
            LinearLayout rowLayout = null;
            // All cells share one square LayoutParams object of screen width divided by the column
            // count.
            LinearLayout.LayoutParams item_lp = new LinearLayout.LayoutParams(itemW_H, itemW_H);
            for (int i = 0; i < urls.size(); i++) {
                // A new horizontal row starts at every multiple of the column count: 5 pictures in
                // 3 columns make rows starting at 0 and 3.
                if (i == 0 || i % colCount == 0) {
                    rowLayout = new LinearLayout(context);
                    rowLayout.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, itemW_H));
                    rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                    superLayout.addView(rowLayout);
                }
                ImageView imageView = new ImageView(context);
                imageView.setLayoutParams(item_lp);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setTag(urls);
                // Ids run from 800 upward in order so the shared listener can turn an id back into
                // the picture's position.
                imageView.setId(i + 800);
                rowLayout.addView(imageView);
                String url = urls.get(i);
                if (recentType != 6) {
                    imageView.setTag(urls);
                    // Multi-picture cells load the URL with "!120a" appended unless the post is
                    // type 6.
                    url = url + "!120a";
                } else {
                    imageView.setTag(video);
                    ToolUtils.log_e("type == 6 url = " + url);
                }
                ToolUtils.log_e("debug", "url  img = " + url);
                imageView.setOnClickListener(imgOnclickListener);
                ImageLoader.getInstance().displayImage(url, imageView, ArtCircleApp.options);
            }
            ToolUtils.log_e("b  uperLayout.setMinimumHeight = " + superLayout.getChildCount() * itemW_H);
            // The minimum height is the number of children times the cell size, which equals the
            // row count when the layout starts empty: 5 pictures on 1080px give 2 × 360 = 720px.
            superLayout.setMinimumHeight(superLayout.getChildCount() * itemW_H);
        }
    }


    /**
     * Keeps the row's views once found so that recycled rows skip findViewById; it is stored as
     * the row view's tag.
     */
    class ViewHolder {
        ImageView avatar;
        TextView name;
        TextView artIdentify;

        TextView timeLine;  //距离现在还是多久前
        TextView typeName;  //动态类型 如美术作品  宣传等
        LinearLayout likeList;
        TextView commentCount;
        LinearLayout imagesLayout;  //photo
        ImageButton likeCount;
        ImageButton shareBtn;

        GridView images;
        ImageView newsImage;
        TextView title;
        TextView message;
        RelativeLayout descriptionGroup;
        View blank;
    }

    /** 分享， 以及sdk中方法实现 */

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
    }

    /**
     * These callbacks, like onComplete above, have empty bodies: shares started through
     * shareRecent report back here, and their results are dropped.
     */
    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
    }

    @Override
    public void onCancel(Platform platform, int action) {
    }


    public Dialog shareDialog() {
        ArrayList<DialogListAdapter.ListDialogData> items = new ArrayList<>();
        // Titles and icons are parallel arrays; their order also fixes the item positions that the
        // switch below handles, so all three must stay in the same order.
        int[] titleIds = {
                R.string.share_to_sina,
                R.string.share_to_q_zone,
                R.string.share_to_weixin,
                R.string.share_to_moment
                , R.string.share_to_contacts,};

        int[] iconIds = {
                R.drawable.ic_share_to_sina,
                R.drawable.ic_share_to_q_zone,
                R.drawable.ic_share_to_weixin,
                R.drawable.ic_share_to_moment,
                R.drawable.ic_share_to_contacts,};

        for (int k = 0; k < titleIds.length; k++) {
            items.add(new DialogListAdapter.ListDialogData(iconIds[k], context.getString(titleIds[k])));
        }

        DialogListAdapter adapter = new DialogListAdapter(context, items);

        return DialogUtils.createListDialog(context, context.getString(R.string.share), adapter, new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView,
                                    int position, long id) {

                // The dialog is shared, so the post comes from the index the share button stored
                // just before showing it.
                Recent recent = getItem(selectedRecentIndex);

                switch (position) {
                    case 0:
                        shareRecent(SinaWeibo.NAME, recent);
                        break;
                    case 1:
                        shareRecent(QZone.NAME, recent);
                        break;
                    case 2:
                        shareRecent(Wechat.NAME, recent);
                        break;
                    case 3:
                        shareRecent(WechatMoments.NAME, recent);
                        break;
                    case 4:
                        // Opens the messaging app with a prefilled body of the title, the message
                        // and the alt field, using the "sms_body" extra and the MMS-SMS content
                        // type.
                        Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                        sendIntent.putExtra("sms_body", recent.title + "\n" + recent.message + " " + recent.alt);

                        sendIntent.setType("vnd.android-dir/mms-sms");
                        context.startActivity(sendIntent);
                        break;
                }
                // The dialog closes after every choice, including a platform that was only sent
                // off to authorize.
                dialog.dismiss();
            }
        });
    }


    /**
     * 分享文章到第三方网站
     *
     * @param name        网站名称
     * @param recent
     */
    private void shareRecent(String name, Recent recent) {
        // Wechat and WechatMoments share at once; other platforms share only when already valid,
        // and otherwise start single sign-on authorization without sharing, so the user has to
        // pick the entry again afterwards.
        Platform plat = ShareSDK.getPlatform(context, name);
        if (plat != null) {
            plat.setPlatformActionListener(this);

            //有些平台在获取了授权信息之后才可以调用分享功能，微信和微信朋友圈不用授权也能分享
            if (name.equals(Wechat.NAME) || name.equals(WechatMoments.NAME)) {
                PlatformUtils.share(plat, recent, this);

            } else if (plat.isValid()) {
                // A platform with no stored data gets an empty user id, which still counts as
                // non-null and lets the share go ahead; only a null user id from stored data skips
                // sharing.
                String userId = plat.getDb() == null ? "" : plat.getDb().getUserId();
                if (userId != null) {
                    PlatformUtils.share(plat, recent, this);
                    return;
                }
            } else {
                plat.SSOSetting(true);
                plat.authorize();
            }

        }
    }

}
