/*
 * A home page that draws a background image scaled to cover the screen, can hide the artist name,
 * and lists hall navigation entries in a grid. onCreate reads the arguments "bgImg", "showName",
 * "menuIds" and "menuNames", and onCreateView uses them to build the page. The hall list arrives
 * through a constructor or setHallDetailInfoList and reaches the adapter only when the view is
 * built. A tap on a grid cell opens one of three activities chosen by the entry's navid.
 */
package cn.nordenex.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import cn.nordenex.adapter.HomeActionAdapter;
import cn.nordenex.app.ArtCircleApp;
import cn.nordenex.art1688.R;
import cn.nordenex.art1688.activity.AllRecentActivity;
import cn.nordenex.art1688.activity.ArtistListActivity;
import cn.nordenex.art1688.activity.InviteFriends;
import cn.nordenex.entity.HallDetailInfo;
import cn.nordenex.image.Utils;
import cn.nordenex.utils.DensityUtils;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

/**
 * 首页样式1
 */
@SuppressLint("ValidFragment")
public class HomeFragment1 extends Fragment implements View.OnClickListener {

	private boolean showArtistName;
	private String backgroundUrl;
	private ImageView homeBackground;

	private HomeActionAdapter adapter;
	private GridView actions;
	private ArrayList<HallDetailInfo> navInfoList;
	private String[] menuNames;
	private int[] menuIds;
	
	@SuppressLint("ValidFragment")
	public HomeFragment1(ArrayList<HallDetailInfo> infoList){
		navInfoList=infoList;
	}
	
	/**
	 * For the framework when it restores the page: the grid stays empty until Home has the hall
	 * info again and puts a new page in its place.
	 */
	public HomeFragment1(){
		this(new ArrayList<HallDetailInfo>());
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			backgroundUrl = getArguments().getString("bgImg");
			// A missing "showName" key counts as 1, so the name is shown unless the arguments say
			// otherwise.
			showArtistName = getArguments().getInt("showName", 1) == 1 ? true
					: false;
			menuIds=getArguments().getIntArray("menuIds");
			menuNames = getArguments().getStringArray("menuNames");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.home_fragment1, container, false);
		homeBackground = (ImageView) rootView.findViewById(R.id.home_background);
		// MATRIX draws the bitmap at its own size from the top left, so the bitmap scaled below is
		// what fills the screen, and any overflow is cut off at the right or bottom.
		homeBackground.setScaleType(ImageView.ScaleType.MATRIX);
		
		ImageLoader.getInstance().loadImage(backgroundUrl, ArtCircleApp.options,new SimpleImageLoadingListener(){
			@Override
			public void onLoadingComplete(String imageUri, View view,Bitmap bitmap) {
				int bmWidth=bitmap.getWidth();
				int bmHeight=bitmap.getHeight();
				int screenWidth = DensityUtils.getScreenWidth(getActivity());
				int screenHeight = DensityUtils.getScreenHeight(getActivity());
				int newBitmapWidth;
				int newBitmapHeight;
				
				// The larger of the two ratios is used so that both sides cover the screen; e.g.
				// screen 1080x1920 and bitmap 540x1280 give ratios 2.0 and 1.5, so the width wins
				// and the result is 1080x2560, with the extra height cropped.
				float scale_width=(float)screenWidth/(float)bmWidth;
				float scale_height=(float)screenHeight/(float)bmHeight;
				
				if(scale_width>=scale_height){
					newBitmapWidth=screenWidth;
					newBitmapHeight=(int)(bmHeight*scale_width);
				}else{
					newBitmapHeight=screenHeight;
					newBitmapWidth=(int)(bmWidth*scale_height);
				}
				
				Bitmap newBitmap = Utils.zoomImg(bitmap, newBitmapWidth, newBitmapHeight);
				homeBackground.setImageBitmap(newBitmap);
			}
		});
		
		if (!showArtistName) {
			rootView.findViewById(R.id.home_artName).setVisibility(View.INVISIBLE);
		}
		
		actions = (GridView) rootView.findViewById(R.id.actions);
		adapter=new HomeActionAdapter(getActivity());
		adapter.homeType=2;
		actions.setAdapter(adapter);
		// The list is handed over here; a later setHallDetailInfoList only replaces the field and
		// does not reach an adapter that already exists.
		adapter.setDataInfo(navInfoList);
		actions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				HomeActionAdapter.HomeAction action = (HomeActionAdapter.HomeAction) parent.getItemAtPosition(position);
				
				if(action.info.navid==11){//邀请好友
					startActivity(new Intent(getActivity(),InviteFriends.class));
				}else if(action.info.navid==10){//拜访
					startActivity(new Intent(getActivity(),ArtistListActivity.class));
				}
				else{
					Intent intent = new Intent(getActivity(),AllRecentActivity.class);
					// Finds the position of navid-1 in menuIds; e.g. navid 5 with menuIds {2,4,7}
					// gives index 1, and with no match the index stays 0.
					int index=0;
					for(int i=0;i<menuIds.length;i++){
						if(menuIds[i]==action.info.navid-1){
							index=i;
							break;
						}
					}
					intent.putExtra("index", index);
					intent.putExtra("menuNames", menuNames);
					intent.putExtra("menuIds", menuIds);
					startActivity(intent);
				}
			}
		});
		
		return rootView;
	}
	@Override
	public void onResume() {
		super.onResume();
		// Redraws the grid each time the page comes back to the foreground.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	@Override
	public void onDetach() {
		super.onDetach();
	}
	
	/**
	 * Takes effect at the next onCreateView, which passes the list to a new adapter.
	 */
	public void setHallDetailInfoList(ArrayList<HallDetailInfo> infoList) {
		this.navInfoList=infoList;
	}
}
