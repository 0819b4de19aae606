package cn.nordenex.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.nordenex.art1688.R;
import cn.nordenex.utils.ApplicationConfiguration;

/**
 * The sliding home's menu: one row per page the host shows, reported to the host (which must
 * implement OnMenuItemSelectedListener) with its position and title. 0 is home, 1 to 9 the
 * content pages (their order depends on the single-user mode), 10 invite friends, -1 me,
 * -2 settings, -3 bind platforms, -4 collection folder, -5 messages.
 */
public class SlidingMenuFragment extends Fragment {
	public interface OnMenuItemSelectedListener {
		void onMenuItemSelected(int position, String item);
	}

	private static final String[] SINGLE_USER_TITLES = { "首页", "简介", "近况", "导购", "作品", "相册", "资讯", "展览",
			"视频", "推荐艺术家", "邀请好友", "我", "设置", "绑定社交平台", "收藏夹", "私信" };
	private static final int[] SINGLE_USER_POSITIONS = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, -1, -2, -3, -4, -5 };
	private static final String[] TITLES = { "首页", "近况", "作品", "艺术家", "相册", "资讯", "展览", "视频", "简介",
			"邀请好友", "我", "设置", "绑定社交平台", "收藏夹", "私信" };
	private static final int[] POSITIONS = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 10, -1, -2, -3, -4, -5 };

	private OnMenuItemSelectedListener listener;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		listener = (OnMenuItemSelectedListener) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView list = (ListView) inflater.inflate(R.layout.fragment_sliding_menu, container, false);
		final boolean singleUser = ApplicationConfiguration.isSingleUser(getActivity());
		final String[] titles = singleUser ? SINGLE_USER_TITLES : TITLES;
		list.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, titles));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				listener.onMenuItemSelected((singleUser ? SINGLE_USER_POSITIONS : POSITIONS)[position], titles[position]);
			}
		});
		return list;
	}
}
