/*
 * Adds one clickable round avatar per user to a container, in list order. The first overload
 * converts fixed dp sizes (35dp wide, 3dp side margins) to pixels. The second takes pixel values
 * directly. Each image loads asynchronously through Universal Image Loader, and a tap opens that
 * user's detail screen.
 */
package cn.nordenex.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.nordenex.app.ArtCircleApp;
import cn.nordenex.entity.UserInfo;
import cn.nordenex.view.CircleImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class AvatarUtils {
    private static final int DEFAULT_LIKE_AVATAR_WIDTH_DP = 35;
    private static final int DEFAULT_LIKE_AVATAR_LEFT_PADDING_DP = 3;

    public static void setAvatars(final Context context, ArrayList<UserInfo> userInfoList, final ViewGroup parentView) {
        // Example at density 2.0: 35dp gives 70px and 3dp gives (int)(6 + 0.5) = 6px.
        int width = DensityUtils.dp2px(context, DEFAULT_LIKE_AVATAR_WIDTH_DP);
        int padding = DensityUtils.dp2px(context, DEFAULT_LIKE_AVATAR_LEFT_PADDING_DP);
        for(final UserInfo userInfo : userInfoList) {
            CircleImageView imageView = new CircleImageView(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, width);
            // The margin is applied left and right only, so neighbouring avatars sit 2 × padding
            // apart.
            layoutParams.setMargins(padding, 0, padding, 0);
            imageView.setLayoutParams(layoutParams);
            // Loads asynchronously with the app-wide display options; the view is added before the
            // image arrives.
            ImageLoader.getInstance().displayImage(userInfo.avatar, imageView, ArtCircleApp.options);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The per-iteration final userInfo is captured, so each view opens its own
                    // user.
                    SwitchActivityUtils.startUserDetailActivity(userInfo, view.getContext());
                }
            });
            // Appends after any existing children; nothing is removed first.
            parentView.addView(imageView);
        }
    }

    public static void setAvatars(final Context context, int width, int padding, ArrayList<UserInfo> userInfoList,
                                  final ViewGroup parentView) {
        for(final UserInfo userInfo : userInfoList) {
            CircleImageView imageView = new CircleImageView(context);
            // width and padding are already pixels here; no dp conversion is done.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, width);
            layoutParams.setMargins(padding, 0, padding, 0);
            imageView.setLayoutParams(layoutParams);
            ImageLoader.getInstance().displayImage(userInfo.avatar, imageView, ArtCircleApp.options);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SwitchActivityUtils.startUserDetailActivity(userInfo, view.getContext());
                }
            });
            parentView.addView(imageView);
        }
    }

}
