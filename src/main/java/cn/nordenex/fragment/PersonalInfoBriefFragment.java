/*
 * Loads the configured artist's brief from the server and shows it: the views are found first,
 * then one asynchronous request fills the name, tag, introduction and avatar when its reply
 * arrives.
 */
package cn.nordenex.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.nordenex.app.ArtCircleApp;
import cn.nordenex.art1688.R;
import cn.nordenex.entity.MyInfo;
import cn.nordenex.item.mine.MyInfoRequest;
import cn.nordenex.net.HttpEngineCallback;
import cn.nordenex.net.HttpEngineResponse;
import cn.nordenex.utils.ApplicationConfiguration;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Read-only brief of the configured artist (or organisation): avatar, name, tag and introduction.
 */
public class PersonalInfoBriefFragment extends Fragment {
	private ImageView avatar;
	private TextView name, tag, intro;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_personal_info_brief, container, false);
		avatar = (ImageView) rootView.findViewById(R.id.brief_avatar);
		name = (TextView) rootView.findViewById(R.id.brief_name);
		tag = (TextView) rootView.findViewById(R.id.brief_tag);
		intro = (TextView) rootView.findViewById(R.id.brief_intro);
		// The artist comes from the stored configuration, not from the fragment's arguments, so
		// every instance shows the same artist.
		MyInfoRequest request = new MyInfoRequest(ApplicationConfiguration.getArtistId(getActivity()));
		ArtCircleApp.getInstance().HttpEngine.invokeAsync(request, new HttpEngineCallback() {
			@Override
			public void handleSuccess(HttpEngineResponse response) {
				// Only a reply with code 0 and a parsed entity fills the views; any other reply
				// leaves them empty.
				if (response.code == 0 && response.entity != null) {
					MyInfo myInfo = (MyInfo) response.entity;
					name.setText(myInfo.user.username);
					tag.setText(myInfo.user.tag);
					intro.setText(myInfo.intro);
					ImageLoader.getInstance().displayImage(myInfo.user.avatar, avatar, ArtCircleApp.options);
				} else {
					// A server-side refusal shows the server's own message.
					ArtCircleApp.showToast(response.message);
				}
			}

			@Override
			public void handleFailure(HttpEngineResponse response) {
				// A transport failure shows the generic failure text instead, since no server
				// message is available.
				ArtCircleApp.showToast(R.string.invoke_failed);
			}
		}, true);
		return rootView;
	}
}
