/*
 * Shows a set of swipeable fragment pages with a horizontal Gallery menu above them, built from
 * the "menuNames" and "menuIds" intent extras. menuIds chooses which entries of menuNames appear
 * and in what order. getFrament turns each id into a fragment; its kind and arguments depend on
 * the id and on whether ApplicationConfiguration reports single-user mode. Selecting a Gallery
 * item moves the ViewPager, and selecting a page moves the Gallery, so both stay on the same
 * index. getItemWidth must run before the Gallery adapter builds any view, because those views
 * take their width from itemBtnWidth.
 */
package cn.nordenex.art1688.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.nordenex.adapter.RecentViewPagerAdaper;
import cn.nordenex.art1688.R;
import cn.nordenex.fragment.ArtistListFragment;
import cn.nordenex.fragment.ClassifyFragment;
import cn.nordenex.fragment.PersonalInfoBriefFragment;
import cn.nordenex.fragment.RecentListFragment;
import cn.nordenex.utils.ApplicationConfiguration;
import cn.nordenex.utils.DensityUtils;

public class AllRecentActivity extends BaseActionBarActivity {
	private Gallery menuGallery;
	private String[] menuNames;
	/**
	 * Indexes into menuNames: position i of both the pager and the Gallery shows
	 * menuNames[menuIds[i]].
	 */
	private int[] menuIds;
	private Fragment[] recentFragments;
	private ViewPager recentViewPager;
	/**
	 * Stays 0 until getItemWidth runs; every Gallery item view uses it as its width.
	 */
	private int itemBtnWidth = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_recent);
		getSupportActionBar().hide();
		menuNames = getIntent().getStringArrayExtra("menuNames");
		menuIds = getIntent().getIntArrayExtra("menuIds");
		recentViewPager = (ViewPager)findViewById(R.id.recentViewPager);
		// Must come after both extras are read, because getFrament looks up each page title in
		// menuNames.
		buildFragments();
		// A limit of one less than the page count keeps every page alive once it is created, so
		// swiping never destroys a fragment.
		recentViewPager.setOffscreenPageLimit(menuIds.length-1);
		recentViewPager.setAdapter(new RecentViewPagerAdaper(getSupportFragmentManager(),recentFragments));
		recentViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

			@Override
			public void onPageScrollStateChanged(int state) {
				
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}

			@Override
			public void onPageSelected(int position) {
				
				// menuGallery is assigned further down in onCreate, before the initial
				// setCurrentItem there can fire this callback.
				menuGallery.setSelection(position);
			}
			
		});
		// Sets itemBtnWidth before the adapter below creates item views; the returned value is not
		// used.
		getItemWidth(menuNames);
		menuGallery = (Gallery)findViewById(R.id.menuGallery);
		menuGallery.setAdapter(new MenuAdapter(this));
		menuGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Together with onPageSelected, this keeps the Gallery selection and the current
				// page on the same index.
				onMenuItemSelected(position);
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
			
		});
		int index = getIntent().getIntExtra("index", 0);
		// Both views already start at position 0, so only a positive index needs to move them, and
		// both are moved so they agree.
		if(index>0){
			menuGallery.setSelection(index);
			recentViewPager.setCurrentItem(index);
		}

		ImageButton imgBtn = (ImageButton) findViewById(R.id.backImgButton);
		imgBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	/**
	 * Supplies one item per entry in menuIds. It ignores convertView and builds a new TextView on
	 * every call.
	 */
	private class MenuAdapter extends BaseAdapter {
        private Context mContext;

        public MenuAdapter(Context context) {
            mContext = context;
        }

        public int getCount() {
            return menuIds.length;
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }
        
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView menuItem=new TextView(mContext);
          
             menuItem.setId(100+position);
             // Fixed width from getItemWidth and full Gallery height, so every item is the same
             // size whatever its text.
             menuItem.setLayoutParams(new Gallery.LayoutParams(itemBtnWidth,ViewGroup.LayoutParams.MATCH_PARENT));
             menuItem.setText(menuNames[menuIds[position]]);
             menuItem.setTextSize(15);
             menuItem.setTextColor(Color.WHITE);
             menuItem.setGravity(Gravity.CENTER);
            return menuItem; 
        }
    }
	public void onMenuItemSelected(int position){
		recentViewPager.setCurrentItem(position);
		
	}
	
	// Width of one menu item so that three of the widest titles fit on screen
	private int getItemWidth(String[] menuTitles){
		Paint paint = new Paint();
		paint.setTextSize(15);
		// Keeps the widest measured title, taken over the titles that menuIds selects.
		int width = (int)paint.measureText(menuTitles[menuIds[0]]);
		for(int i=1;i<menuIds.length;i++){
			int w = (int)paint.measureText(menuTitles[menuIds[i]]);
			if(width<w)
				width = w;
		}
		
		int screenWidth = DensityUtils.getScreenWidth(this);
		// Splits the space left after three widest titles into four gaps, and each item gets two
		// gaps plus the title width. For example, a 1080 px screen and a widest title of 200 px
		// give (1080-600)/4 = 120, so the item width is 240+200 = 440. If three titles are wider
		// than the screen, pading is negative.
		int pading = (screenWidth-width*3)/4;
		itemBtnWidth = pading*2+width;
		return itemBtnWidth;
	}
	/**
	 * Fragment i is built for menuIds[i], so pages line up with Gallery items by position.
	 */
	private void buildFragments(){
		recentFragments = new Fragment[menuIds.length];
		for(int i=0;i<recentFragments.length;i++){
			recentFragments[i] = getFrament(menuIds[i]);
		}
	}
	/**
	 * Builds the page for one menu id. Most branches pass the title in "title", plus a "type",
	 * "recentType"/"viewType" or "isOrgRecentList" argument chosen by the id and by single-user
	 * mode. Ids without a case, such as 0, return null.
	 */
	public Fragment getFrament(int menuId){
		Fragment fragment = null;
		Bundle bundle = new Bundle();
		String title = menuNames[menuId];
		bundle.putString("title", title);
		switch(menuId){
		case 1:
			if(ApplicationConfiguration.isSingleUser(this)){
				fragment = new PersonalInfoBriefFragment();
				fragment.setArguments(bundle);
			}else{
				fragment = new RecentListFragment();
				bundle.putInt("type", 0);
				fragment.setArguments(bundle);
			}
				
			break;
		case 2:
			if(ApplicationConfiguration.isSingleUser(this)){
				fragment = new RecentListFragment();
				bundle.putInt("type", 0);
				fragment.setArguments(bundle);
			}else{
				fragment = new RecentListFragment();
				bundle.putInt("type", 1);
				fragment.setArguments(bundle);
			}
			break;
		case 3:
			if(ApplicationConfiguration.isSingleUser(this)){
				fragment = new RecentListFragment();
				bundle.putInt("type", 5);
				fragment.setArguments(bundle);
			}else{
				// This ArtistListFragment gets no arguments, so the title bundle is not passed on.
				fragment = new ArtistListFragment();
			}		
			
			break;
		case 17:
			if(ApplicationConfiguration.isSingleUser(this)){
				fragment = new RecentListFragment();
				bundle.putInt("type", 0);
				bundle.putBoolean("isOrgRecentList", false);
				fragment.setArguments(bundle);
			}else{
				fragment = new ArtistListFragment();
			}	
		
			break;
		case 4:
			if(ApplicationConfiguration.isSingleUser(this)){
				fragment = new ClassifyFragment();
				bundle.putInt("recentType", 1);
				bundle.putInt("viewType", 1);
				fragment.setArguments(bundle);
			}else{
				fragment = new RecentListFragment();
				bundle.putInt("type", 2);
				fragment.setArguments(bundle);
			}	
			
			break;
		case 5:
			if(ApplicationConfiguration.isSingleUser(this)){
				fragment = new ClassifyFragment();
				bundle.putInt("recentType", 2);
				bundle.putInt("viewType", 2);
				fragment.setArguments(bundle);
			}else{
				fragment = new RecentListFragment();
				bundle.putInt("type", 4);
				fragment.setArguments(bundle);
			}
			
			break;
		case 6:
			if(ApplicationConfiguration.isSingleUser(this)){
				fragment = new RecentListFragment();
				bundle.putInt("type", 4);
				fragment.setArguments(bundle);
			}else{
				fragment = new RecentListFragment();
				bundle.putInt("type", 3);
				fragment.setArguments(bundle);
			}
			
			break;
		case 7:
			if(ApplicationConfiguration.isSingleUser(this)){
				fragment = new RecentListFragment();
				bundle.putInt("type", 3);
				fragment.setArguments(bundle);
			}else{
				fragment = new RecentListFragment();
				// A fresh bundle replaces the one holding "title", so this page gets only its
				// "type".
				bundle = new Bundle();
				bundle.putInt("type", 6);
				fragment.setArguments(bundle);
			}
			
			break;	
		case 8:
			if(ApplicationConfiguration.isSingleUser(this)){
				fragment = new RecentListFragment();
				bundle.putInt("type", 6);
				fragment.setArguments(bundle);
			}else{
				// A fresh bundle means this PersonalInfoBriefFragment gets no title, unlike the
				// one for id 1.
				bundle = new Bundle();
				fragment = new PersonalInfoBriefFragment();
				fragment.setArguments(bundle);
			}
			
		// Case 8 has no break and falls into default, which only breaks, so the result is
		// unchanged.
		default:
			break;
		}
		
		return fragment;

	}
}
