/*
 * A home page with up to nine image buttons in three rows of three, shown over a paged background.
 * sortMainMenu filters and orders the hall list once, and that one list feeds both the background
 * pages and the buttons, so button i always matches page i. One touch listener on the menu layout
 * turns coordinates into a cell with getMenuIndex; from there it switches icons between their on
 * and off images, changes the page and opens activities. While the page is idle, turnBackground
 * posts a step every four seconds that moves to the next page and highlighted button. The turn
 * flag controls this rotation: onResume starts it, onPause and touches stop it, and a release or a
 * cancel starts it again.
 */
package cn.nordenex.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.nordenex.app.ArtCircleApp;
import cn.nordenex.art1688.R;
import cn.nordenex.art1688.activity.AllRecentActivity;
import cn.nordenex.art1688.activity.ArtistListActivity;
import cn.nordenex.art1688.activity.InviteFriends;
import cn.nordenex.entity.HallDetailInfo;
import cn.nordenex.utils.DensityUtils;
import cn.nordenex.view.MyButton;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 首页样式2
 */
@SuppressLint("ValidFragment")
public class HomeFragment2 extends Fragment implements View.OnTouchListener {

	private String backgroundUrl;
	private ViewPager backgroundViewPager;
	
	private ArrayList<HallDetailInfo> navInfoList;
	private String[] menuNames;
	private int[] menuIds;
	
	
	private ArrayList<HallDetailInfo> sortNavList;
	private LinearLayout menuLayout,menuLayout_row1,menuLayout_row2,menuLayout_row3;
	/**
	 * Used with menuLayoutHeight as the size of the 3x3 grid in getMenuIndex.
	 */
	private int screenWidth=0;
	/**
	 * The screen height minus 75dp, taken as the height of the three rows; e.g. 1920px minus 75dp
	 * at density 3 (225px) gives 1695.
	 */
	private int menuLayoutHeight=0;
	
	/**
	 * The last position handled by ACTION_MOVE, compared with the press position on release to
	 * tell a tap from a drag.
	 */
	private float previousTouchX=0;
	private float previousTouchY=0;
	private float touchDownX=0;
	private float touchDownY=0;
	/**
	 * When false, a pending rotation step does nothing and posts no further step.
	 */
	private boolean turn=false;
	/**
	 * The button that the rotation last highlighted, so that a press on another button can switch
	 * it back to its off icon.
	 */
	private int curTurnMenuIndex=0;
	private long touchDownTime=0;

	private ArrayList<MyButton> menuArray;
	
	/**
	 * The sorted entries from sortMainMenu, held for the life of the fragment.
	 */
	private ArrayList<HomeAction> data;
	/** The pending step of the rotation; a new chain replaces it, so only one chain runs. */
	private Runnable turnRunnable;

	
	public HomeFragment2(ArrayList<HallDetailInfo> infoList){
		navInfoList=infoList;
	}
	
	/**
	 * For the framework when it restores the page: the menu stays empty until Home has the hall
	 * info again and puts a new page in its place.
	 */
	public HomeFragment2(){
		this(new ArrayList<HallDetailInfo>());
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			backgroundUrl = getArguments().getString("bgImg");
			menuIds=getArguments().getIntArray("menuIds");
			menuNames = getArguments().getStringArray("menuNames");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.home_fragment2, container, false);
		backgroundViewPager = (ViewPager) rootView.findViewById(R.id.home2_backgroundView);
		backgroundViewPager.setEnabled(false);
		
		sortNavList=sortMainMenu(this.navInfoList);
		String[] bgImageUrlArray=new String[sortNavList.size()];
		for(int i=0;i<bgImageUrlArray.length;i++){
			bgImageUrlArray[i]=sortNavList.get(i).nav_apppic;
		}
		BackgroundPagerAdapter bgAdapter = new BackgroundPagerAdapter(
				getActivity(), bgImageUrlArray);
		backgroundViewPager.setAdapter(bgAdapter);
		// Keeps every page alive, so a jump to any index shows an image that is already loaded.
		backgroundViewPager.setOffscreenPageLimit(bgImageUrlArray.length);
		
		screenWidth = DensityUtils.getScreenWidth(getActivity());
		// The 75dp is left out of the touch grid, so touches in that strip fall through to index
		// 0.
		menuLayoutHeight=DensityUtils.getScreenHeight(getActivity())-DensityUtils.dp2px(getActivity(), 75f);

		menuLayout = (LinearLayout) rootView.findViewById(R.id.menuLayout);
		menuLayout.setOnTouchListener(this);

		menuLayout_row1 = (LinearLayout) rootView.findViewById(R.id.menuLayout_row1);
		menuLayout_row2 = (LinearLayout) rootView.findViewById(R.id.menuLayout_row2);
		menuLayout_row3 = (LinearLayout) rootView.findViewById(R.id.menuLayout_row3);

		menuArray=new ArrayList<MyButton>();
		createMenu(sortNavList);
		
		return rootView;
	}

	@Override
	public void onPause() {
		super.onPause();
		turn=false;
	}

	@Override
	public void onResume() {
		if(backgroundViewPager.getAdapter()!=null){
			// The rotation only starts when there is at least one page, because each step reads
			// menuArray at the current page index.
			turn=backgroundViewPager.getAdapter().getCount()>0?true:false;
			turnBackground();
		}
		super.onResume();
	}

	private void createMenu(ArrayList<HallDetailInfo> sortNavList){
		LinearLayout.LayoutParams lllp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		// Equal weights split each row's width evenly among its buttons.
		lllp.weight=1;
		
		for(int i=0;i<sortNavList.size();i++){
			HallDetailInfo itemInfo=sortNavList.get(i);
			MyButton mBtn = new MyButton(getActivity());
			mBtn.setLayoutParams(lllp);
			mBtn.setScaleType(ImageView.ScaleType.FIT_XY);
			mBtn.index=i;
			mBtn.menuId=itemInfo.navid;
			mBtn.onUrl=itemInfo.icon.on;
			mBtn.offUrl=itemInfo.icon.off;
			// Loads the on icon ahead of time so that highlighting the button later does not wait
			// on the network.
			ImageLoader.getInstance().loadImage(mBtn.onUrl, ArtCircleApp.options,null);
			ImageLoader.getInstance().displayImage(mBtn.offUrl, mBtn, ArtCircleApp.options);
			menuArray.add(mBtn);
			// Entries past the ninth are still added to menuArray but are placed in no row.
			if(i<3)
				menuLayout_row1.addView(mBtn);
			else if(i<6)
				menuLayout_row2.addView(mBtn);
			else if(i<9)
				menuLayout_row3.addView(mBtn);
		}
	}
	
	//获取当前点击的Menu index
	private int getMenuIndex(float fx, float fy) {
		// Splits the area into thirds of menuLayoutHeight and of screenWidth; e.g. with width 1080
		// and height 1500, the point (700, 600) falls in the middle row and the middle column,
		// giving 4. A point at or beyond either edge returns 0.
		int index=0;
		int x=(int)fx;
		int y=(int)fy;
		if (y < menuLayoutHeight/3) {
				if(x<screenWidth/3){
					index=0;
				}else if(x<screenWidth*2/3){
					index=1;
				}else if(x<screenWidth){
					index=2;
				}
		} else if (y < menuLayoutHeight*2/3) {
				if(x<screenWidth/3){
					index=3;
				}else if(x<screenWidth*2/3){
					index=4;
				}else if(x<screenWidth){
					index=5;
				}
		} else if (y < menuLayoutHeight) {
				if(x<screenWidth/3){
					index=6;
				}else if(x<screenWidth*2/3){
					index=7;
				}else if(x<screenWidth){
					index=8;
				}
		}
		return index;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int btnIndex=getMenuIndex(event.getX(),event.getY());
		MyButton myButton=null;
		// With fewer than nine buttons, an empty cell gives null.
		if(menuArray.size()>btnIndex)
			myButton=menuArray.get(btnIndex);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if(myButton!=null){
				turn=false;
				touchDownAction(myButton);
			}
			touchDownX=event.getX();
			touchDownY=event.getY();
			previousTouchX=touchDownX;
			previousTouchY=touchDownY;
			touchDownTime=System.currentTimeMillis();
			break;
		case MotionEvent.ACTION_UP:
			//touch move 距离大于10，
			if(Math.abs(touchDownX-previousTouchX)>10 || Math.abs(touchDownY-previousTouchY)>10 ||System.currentTimeMillis()-touchDownTime>1000){
				if(!turn){
					turn=true;
					turnBackground();
				}
				
			}else{
				if(myButton!=null){
					touchUpAction(myButton);
				}else{
					if(!turn){
						turn=true;
						turnBackground();
					}
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			MyButton mBtn=null;
			// Compares the button under the previous move point with the one under the current
			// point, so that only a change of cell swaps the icons.
			int index=getMenuIndex(previousTouchX, previousTouchY);
			if(menuArray.size()>index){
				mBtn=menuArray.get(index);
			}
			touchMoveAction(mBtn,myButton);
			previousTouchX=event.getX();
			previousTouchY=event.getY();
			break;
		case MotionEvent.ACTION_CANCEL:
			// A cancel always restarts the rotation, whether or not a button was under the touch.
			turn=true;
			if(myButton!=null){
				touchCancelAction(myButton);
			}
			turnBackground();
			break;

		default:
			break;
		}
		return true;
	}
	
	private void touchDownAction(MyButton myButton){
		// Turns off the button that the rotation highlighted, unless it is the one being pressed.
		MyButton mBtn = menuArray.get(curTurnMenuIndex);
		if(mBtn.index!=myButton.index){
			ImageLoader.getInstance().displayImage(mBtn.offUrl, mBtn, ArtCircleApp.options);
		}
		ImageLoader.getInstance().displayImage(myButton.onUrl,myButton, ArtCircleApp.options);
		// Passing false jumps straight to the page, with no scroll animation.
		backgroundViewPager.setCurrentItem(myButton.index, false);
		
	}
	
	/**
	 * Any move that touches a button halts the rotation. Entering a button turns it on and shows
	 * its page, leaving a button turns it off, and moving from one button to another does both.
	 */
	private void touchMoveAction(MyButton previousBtn,MyButton myButton){
		if(previousBtn!=null || myButton!=null){
			turn=false;
			if(previousBtn==null && myButton!=null){
				//按钮上有触摸，上一个按钮没有触摸到，显示on和切换背景
				ImageLoader.getInstance().displayImage(myButton.onUrl,myButton, ArtCircleApp.options);
				backgroundViewPager.setCurrentItem(myButton.index, false);
			}else if(previousBtn!=null && myButton==null){
				ImageLoader.getInstance().displayImage(previousBtn.offUrl,previousBtn, ArtCircleApp.options);
			}else{
				//最后一个按钮与当前按钮不相同，当前按钮显示on和切换背景，最后一个按钮显示off
				if(previousBtn.index!=myButton.index){
					ImageLoader.getInstance().displayImage(myButton.onUrl,myButton, ArtCircleApp.options);
					backgroundViewPager.setCurrentItem(myButton.index, false);
					ImageLoader.getInstance().displayImage(previousBtn.offUrl,previousBtn, ArtCircleApp.options);
				}
			}
		}
	}
	
	private void touchCancelAction(MyButton myButton){
		ImageLoader.getInstance().displayImage(myButton.offUrl,myButton, ArtCircleApp.options);
	}
	
	private void touchUpAction(MyButton myButton){
		ImageLoader.getInstance().displayImage(myButton.offUrl,myButton, ArtCircleApp.options);
		// navid 11 and 10 open their own screens. Any other navid opens the list screen at the
		// position of navid-1 in menuIds, which falls back to 0 when there is no match.
		int navid=myButton.menuId;

		
		if(navid==11){//邀请好友
			startActivity(new Intent(getActivity(),InviteFriends.class));
		}else if(navid==10){//拜访
			startActivity(new Intent(getActivity(),ArtistListActivity.class));
		}else{
			Intent intent = new Intent(getActivity(),AllRecentActivity.class);
			int index=0;
			for(int i=0;i<menuIds.length;i++){
				if(menuIds[i]==navid-1){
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

	
	private void turnBackground(){
		if(turn){
			backgroundViewPager.removeCallbacks(turnRunnable);
			// Each step posts the next step through this method, and removing the pending step
			// first keeps a cancel followed by a restart from adding a second chain.
			backgroundViewPager.postDelayed(turnRunnable = new Runnable() {
				@Override
				public void run() {
					if(turn){
						curTurnMenuIndex=backgroundViewPager.getCurrentItem();
						MyButton curTurnMenu = menuArray.get(curTurnMenuIndex);
						ImageLoader.getInstance().displayImage(curTurnMenu.offUrl,curTurnMenu, ArtCircleApp.options);
						
						int nextIndex;
						// Wraps from the last page to the first; e.g. with five pages, index 4
						// moves to 0 and otherwise the index goes up by one.
						if(curTurnMenuIndex==backgroundViewPager.getAdapter().getCount()-1){
							nextIndex = 0;
						}else{
							nextIndex=backgroundViewPager.getCurrentItem()+1;
						}
						backgroundViewPager.setCurrentItem(nextIndex,false);
						
						MyButton nextTurnMenu = menuArray.get(nextIndex);
						ImageLoader.getInstance().displayImage(nextTurnMenu.onUrl,nextTurnMenu, ArtCircleApp.options);
						curTurnMenuIndex=nextIndex;
						
						turnBackground();
					}
				}
			}, 4000);
		}
		
		
	}
	
	/**
	 * Creates an ImageView for each background URL, in the same order as the buttons.
	 */
	private class BackgroundPagerAdapter extends PagerAdapter {

		private Activity context;
		private String[] imageUrl;

		public BackgroundPagerAdapter(Activity context, String[] images) {
			this.context = context;
			this.imageUrl = images;
		}

		@Override
		public int getCount() {
			return imageUrl.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// The translucent grey shows until the image has loaded.
			imageView.setBackgroundColor(0xaa666666);
			ImageLoader.getInstance().displayImage(imageUrl[position], imageView,
							ArtCircleApp.options);
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}
	}
	
	
	/* 
	 * 翻页深度动画效果
	 */
	public class DepthPageTransformer implements ViewPager.PageTransformer {
	    /**
	     * Pages entering from the right fade in and grow from 75% to full size, while the page
	     * leaving to the left slides normally; e.g. at position 0.5 the scale is
	     * 0.75+0.25*0.5=0.875 and the alpha is 0.5. The opposite translation keeps the page in
	     * place as it fades.
	     */
	    private static final float MIN_SCALE = 0.75f;

	    @Override
	    public void transformPage(View view, float position) {
	        int pageWidth = view.getWidth();

	        if (position < -1) { // [-Infinity,-1)
	            // This page is way off-screen to the left.
	            view.setAlpha(0);

	        } else if (position <= 0) { // [-1,0]

	            // Use the default slide transition when moving to the left page
	            view.setAlpha(1);
	            view.setTranslationX(0);
	            view.setScaleX(1);
	            view.setScaleY(1);

	        } else if (position <= 1) { // (0,1]

	            // Fade the page out.
	            view.setAlpha(1 - position);

	            // Counteract the default slide transition
	            view.setTranslationX(pageWidth * -position);

	            // Scale the page down (between MIN_SCALE and 1)
	            float scaleFactor = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position));
	            view.setScaleX(scaleFactor);
	            view.setScaleY(scaleFactor);

	        } else { // (1,+Infinity]
	            // This page is way off-screen to the right.
	            view.setAlpha(0);
	        }
	    }
	}
	
	/**
	 * Pairs an entry's nav_name with its hall info; sortMainMenu uses it while sorting.
	 */
	public static class HomeAction {

		public HallDetailInfo info;
		public String imageKey;

		public HomeAction(String imageKey, HallDetailInfo info) {
			this.info = info;
			this.imageKey = imageKey;
		}
	}
	
	/**
	 * Runs an insertion sort by nav_order. Each new entry goes after the last entry whose order is
	 * lower, or at the front if no entry is lower, so an entry goes before earlier entries that
	 * have the same order. E.g. orders 5, 2, 8, 2 give [5], then [2,5], then [2,5,8], then
	 * [2b,2a,5,8]. The data field is rebuilt on each call.
	 */
	public ArrayList<HallDetailInfo> sortMainMenu(ArrayList<HallDetailInfo> infoList){
		ArrayList<HallDetailInfo> returnList=new ArrayList<HallDetailInfo>();
		data = new ArrayList<HomeAction>();
		
		//除去后台配置为隐藏的表住(status=1为隐藏)和名人拜访(navid=1),根据nav_order按升序排序;
		for(HallDetailInfo info:infoList){
			if(info.status!=1 && info.navid!=1){
				if(data.size()<=0){
					data.add(new HomeAction(info.nav_name, info));
				}else{
					boolean inserted=false;
					// Scans from the end, so entries that already come in ascending order are
					// added after a single comparison.
					for(int i=data.size()-1;i>=0;i--){
						HomeAction action=data.get(i);
						if(info.nav_order>Integer.valueOf(action.info.nav_order)){
							if(i==data.size()-1){
								data.add(new HomeAction(info.nav_name, info));
								inserted=true;
								break;
							}else{
								data.add(i+1,new HomeAction(info.nav_name, info));
								inserted=true;
								break;
							}
						}
					}
					//排序值不大于已有项时放在最前
					if(!inserted){
						data.add(0,new HomeAction(info.nav_name, info));
					}
				}
			}
		}
		
		for(int i=0;i<data.size();i++){
			returnList.add(data.get(i).info);
		}
		
		return returnList;
	}
}
