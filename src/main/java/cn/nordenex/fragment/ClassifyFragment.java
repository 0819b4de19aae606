/*
 * Shows an artist's categories as image tiles, each with its name and item count: work categories
 * when recentType is 1, photo albums when it is 2. The tiles are laid out one per row or two per
 * row. onCreateView starts an async request, and its success callback stores classList and
 * rebuilds the tiles. Each tile's view id is 300 plus its index, and onClick maps it back into
 * classList to open the posts of that category. When the viewer's uid equals the artist id, an
 * upload button appears. A refresh sign kept in the app configuration lets onResume reload this
 * list after an upload of the matching type.
 */
package cn.nordenex.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.nordenex.app.ArtCircleApp;
import cn.nordenex.art1688.R;
import cn.nordenex.art1688.activity.RecentListActivity;
import cn.nordenex.art1688.activity.ReleasePhotosActivity;
import cn.nordenex.art1688.activity.ReleaseZuoPinActivity;
import cn.nordenex.entity.RecentClass;
import cn.nordenex.item.recent.GetRecentClassInfo;
import cn.nordenex.net.HttpEngineCallback;
import cn.nordenex.net.HttpEngineResponse;
import cn.nordenex.utils.ApplicationConfiguration;
import cn.nordenex.utils.DensityUtils;
import cn.nordenex.utils.ToolUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 分类
 * 
 */
public class ClassifyFragment extends Fragment implements View.OnClickListener {
    /**
     * 1 selects works; any other value is treated as photos in labels and intents, but only 1 and
     * 2 fetch data.
     */
    private int recentType = 1;//1 ,2
    private LinearLayout contentLineLayout;
    /**
     * Holds the last successful result; tile ids minus 300 index into it, so it must match the
     * tiles on screen.
     */
    private ArrayList<RecentClass> classList;
    /**
     * 1 means one square tile per row; any other value means two tiles per row.
     */
    private int contentViewType = 1;//1 单列　其他 双列
    private ProgressBar loading;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            recentType = getArguments().getInt("recentType", 1);
            // With arguments present but no "viewType" key, the default is 2 (two columns), not
            // the field's initial 1.
            contentViewType = getArguments().getInt("viewType", 2);
        }
        // Clearing the sign on creation stops a sign left over from earlier from triggering a
        // second reload in the first onResume.
        ApplicationConfiguration.setRefreshSign(getActivity(), "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_classify, container, false);
        contentLineLayout = (LinearLayout) view.findViewById(R.id.contentLinearLayout);
        loading = (ProgressBar) view.findViewById(R.id.loading);
        // The request is async, so the content layout stays empty until the callback builds the
        // tiles.
        getRecentClassInfo(recentType);
        String myUid = ApplicationConfiguration.getUid(getActivity());
        String ownerId = ApplicationConfiguration.getArtistId(getActivity());
        // The upload button appears only for types 0 to 2 when the viewer is the artist whose page
        // this is; myUid must not be null here.
        if ((recentType == 0 || recentType == 1 || recentType == 2) && myUid.equals(ownerId)) {
            ImageButton releaseRecentBtn = (ImageButton) view
                    .findViewById(R.id.releaseRecentImgButton);
            releaseRecentBtn.setVisibility(View.VISIBLE);
            releaseRecentBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = null;
                    // Type 1 opens the works upload screen; every other type, 0 included, opens
                    // the photo upload screen.
                    if (recentType == 1) {
                        intent = new Intent(getActivity(), ReleaseZuoPinActivity.class);
                        intent.putExtra("pageTitle", "上传作品");
                    } else {
                        intent = new Intent(getActivity(), ReleasePhotosActivity.class);
                        intent.putExtra("pageTitle", "上传相片");
                    }
                    if (intent != null) {
                        startActivity(intent);
                    }
                }
            });
        }
        return view;
    }

    /**
     * The sign is written elsewhere after an upload; "zuopin" matches the works list (type 1) and
     * "xiangce" matches the photo list (type 2).
     */
    public void onResume() {
        super.onResume();
        String refreshSign = ApplicationConfiguration.getRefreshSign(getActivity());
        ToolUtils.log_e("onResume refresh " + refreshSign);
        // Only the fragment of the sign's type reloads, and it clears the sign, so each sign is
        // acted on once.
        if (("zuopin".equals(refreshSign) && recentType == 1) || ("xiangce".equals(refreshSign) && recentType == 2)) {
            getRecentClassInfo(recentType);
            ApplicationConfiguration.setRefreshSign(getActivity(), "");
        }
    }

    @Override
    public void onClick(View v) {
        // Reverses the id offset set in createContentView: a tile with id 302 maps to classList
        // index 2.
        int index = v.getId() - 300;
        RecentClass rc = classList.get(index);
        Intent intent = new Intent(getActivity(), RecentListActivity.class);
        intent.putExtra("recentType", recentType);
        // The title prefix follows recentType like the tile labels do, with the category name
        // appended.
        if (recentType == 1) {
            intent.putExtra("title", "作品－" + rc.name);
        } else {
            intent.putExtra("title", "相册－" + rc.name);
        }
        // Passes the category id and artist id, plus a flag, so the list activity loads posts for
        // this one category.
        intent.putExtra("cataId", rc.id);
        intent.putExtra("owerId", ApplicationConfiguration.getArtistId(getActivity()));
        intent.putExtra("isCetCatarecentlist", true);
        startActivity(intent);
    }

    /**
     * Rebuilds the tile grid from classlist, sizing every tile from the screen width in pixels.
     */
    private void createContentView(ArrayList<RecentClass> classlist) {
        // The previous tiles go first, so a null or empty result leaves no tile whose id points
        // past the new classList.
        contentLineLayout.removeAllViews();
        if (classlist == null || classlist.size() <= 0) {
            return;
        }
        LinearLayout lineLayout = null;
        int sWidth = DensityUtils.getScreenWidth(getActivity());
        // Single-column mode: each tile is a square as wide as the screen, with a 1dp gap below
        // it.
        if (contentViewType == 1) {
            LinearLayout.LayoutParams lllp = new LinearLayout.LayoutParams(sWidth, sWidth);
            lllp.bottomMargin = DensityUtils.dp2px(getActivity(), 1f);
            RelativeLayout.LayoutParams rllp_img = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            RelativeLayout.LayoutParams rllp_text = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The label is centred over the full-size cover image.
            rllp_text.addRule(RelativeLayout.CENTER_IN_PARENT);
            for (int i = 0; i < classlist.size(); i++) {
                RecentClass rc = classlist.get(i);
                RelativeLayout rtLayout = new RelativeLayout(getActivity());
                // The 300 offset is the key onClick subtracts to find the category.
                rtLayout.setId(i + 300);
                rtLayout.setOnClickListener(this);
                rtLayout.setLayoutParams(lllp);
                contentLineLayout.addView(rtLayout);
                ImageView imgView = new ImageView(getActivity());
                imgView.setLayoutParams(rllp_img);
                imgView.setScaleType(ImageView.ScaleType.FIT_XY);
                // The cover URL plus a fixed suffix is handed to the image loader, which fills the
                // ImageView asynchronously.
                String url = rc.cover + "!450a";
                ToolUtils.log_e("bgImgUrl = " + url);
                ImageLoader.getInstance().displayImage(url, imgView, ArtCircleApp.options);
                rtLayout.addView(imgView);
                TextView tv = new TextView(getActivity());
                tv.setLayoutParams(rllp_text);
                tv.setTextColor(Color.WHITE);
                tv.setTextSize(17);
                tv.setGravity(Gravity.CENTER);
                String unit = "";
                if (recentType == 1) {
                    unit = rc.count + "件";
                } else {
                    unit = rc.count + "张";
                }
                // The label is the name, a newline, then the count with its unit. The span from
                // the unit's start to the end sets that part to 17 raw pixels, while
                // setTextSize(17) above is in sp. For example, name "山水" with count 12 gives
                // "山水\n12件", so the span starts at index 3.
                String text = rc.name + "\n" + unit;
                SpannableString spanString = new SpannableString(text);
                spanString.setSpan(new AbsoluteSizeSpan(17), text.indexOf(unit), text.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv.setText(spanString);
                rtLayout.addView(tv);
            }
        } else {
            // Two-column mode: each row is screen-wide and half a screen tall, and holds square
            // half-width tiles with a 1dp right margin.
            LinearLayout.LayoutParams lllp = new LinearLayout.LayoutParams(sWidth, sWidth / 2);
            lllp.bottomMargin = DensityUtils.dp2px(getActivity(), 1f);
            LinearLayout.LayoutParams lllp_re = new LinearLayout.LayoutParams(sWidth / 2,
                    sWidth / 2);
            lllp_re.rightMargin = DensityUtils.dp2px(getActivity(), 1f);
            RelativeLayout.LayoutParams rllp_img = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            RelativeLayout.LayoutParams rllp_text = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            rllp_text.addRule(RelativeLayout.CENTER_IN_PARENT);
            for (int i = 0; i < classlist.size(); i++) {
                // A new row starts at each even index; with 5 categories the rows hold indices
                // 0–1, 2–3, and 4 alone.
                if (i == 0 || i % 2 == 0) {
                    lineLayout = new LinearLayout(getActivity());
                    lineLayout.setLayoutParams(lllp);
                    contentLineLayout.addView(lineLayout);
                }
                RecentClass rc = classlist.get(i);
                RelativeLayout rtLayout = new RelativeLayout(getActivity());
                rtLayout.setId(i + 300);
                rtLayout.setOnClickListener(this);
                rtLayout.setLayoutParams(lllp_re);
                // Tiles go into the current row, not directly into the content layout as in
                // single-column mode.
                lineLayout.addView(rtLayout);
                ImageView imgView = new ImageView(getActivity());
                imgView.setLayoutParams(rllp_img);
                imgView.setScaleType(ImageView.ScaleType.FIT_XY);
                String url = rc.cover + "!450a";
                ImageLoader.getInstance().displayImage(url, imgView, ArtCircleApp.options);
                rtLayout.addView(imgView);
                TextView tv = new TextView(getActivity());
                tv.setLayoutParams(rllp_text);
                tv.setTextColor(Color.WHITE);
                tv.setTextSize(17);
                tv.setGravity(Gravity.CENTER);
                String unit = "";
                if (recentType == 1) {
                    unit = rc.count + "件";
                } else {
                    unit = rc.count + "张";
                }
                String text = rc.name + "\n" + unit;
                SpannableString spanString = new SpannableString(text);
                spanString.setSpan(new AbsoluteSizeSpan(17), text.indexOf(unit), text.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv.setText(spanString);
                rtLayout.addView(tv);
            }
        }

    }

    // 获取艺术家作品，艺术家相册列表分类
    private void getRecentClassInfo(int type) {
        // Types other than 1 and 2 send no request and leave the content empty.
        if (type == 1 || type == 2) {
            loading.setVisibility(View.VISIBLE);
            ArtCircleApp.getInstance().HttpEngine.invokeAsync(
                            new GetRecentClassInfo(type,
                                    ApplicationConfiguration.getArtistId(getActivity()), 1, 99),
                            new HttpEngineCallback() {
                                @Override
                                public void handleSuccess(HttpEngineResponse response) {
                                    if (response.success()) {
                                        // classList is replaced even when the fragment is
                                        // detached, and views are built only when an activity is
                                        // still attached.
                                        classList = (ArrayList<RecentClass>) response.entity;
                                        if (getActivity() != null) {
                                            createContentView(classList);
                                        }
                                    }
                                    // The spinner is hidden after any success response, including
                                    // one the server flags as unsuccessful.
                                    loading.setVisibility(View.INVISIBLE);
                                }

                                @Override
                                public void handleFailure(HttpEngineResponse response) {
                                    loading.setVisibility(View.INVISIBLE);
                                }
                            },
                            true);
        }
    }
}
