/*
 * Shows the emoji list as ViewPager pages, each a GridView of 4 rows in a 240 dp tall area. The
 * constructor derives the cell size, the column count and the cells per page, then calls
 * Emoji.initializeEmoji so the shared list matches that page size. getCount and instantiateItem
 * then slice that list page by page. Taps go to OnEmojiSelected, with the last cell treated as
 * delete.
 */
package cn.nordenex.utils.emoji;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.nordenex.art1688.R;
import cn.nordenex.utils.DensityUtils;

public class EmojiAdapter extends PagerAdapter {
	private Context _context;
	private LayoutInflater _inflater;
	private OnEmojiSelected _onEmojiSelected;
	// 每页的行数
	private final int lines = 4;
	private int columnCount;// 每页的列数
	private int emojiWidth;// 每个表情的宽度
	/**
	 * Both fields are static, so constructing another adapter changes the page size that every
	 * existing adapter sees.
	 */
	private static int ONE_PAGE_COUNT;
	private static int adapterHeight;// 根据布局文件写死动态表情高度

	public EmojiAdapter(Context context, int screenWidth, OnEmojiSelected onEmojiSelected) {
		this._context = context;
		// 根据布局高度算出每页的条数和每个条目的宽度
		adapterHeight = DensityUtils.dp2px(_context, 240);
		_inflater = LayoutInflater.from(context);
		this._onEmojiSelected = onEmojiSelected;
		// For example, 240 dp at density 2 is 480 px, which gives 120 px cells. A 1080 px screen
		// then fits 9 columns, so ONE_PAGE_COUNT is 36.
		emojiWidth = adapterHeight / lines;// 每个正方形宽=高
		columnCount = screenWidth / emojiWidth;// 每页的列数
		ONE_PAGE_COUNT = columnCount * lines;
		Emoji.initializeEmoji(ONE_PAGE_COUNT);
	}

	/**
	 * initializeEmoji pads the list to whole pages, so rounding up is exact here: 56 entries at 28
	 * per page give 2 pages.
	 */
	@Override
	public int getCount() {
		// size计算出总共有几个表情，onePageCount计算出一页有几个表情，
		// (size+onePageCount-1)/onePageCount,表示表情能占用几页

		return (Emoji.size() + ONE_PAGE_COUNT - 1) / ONE_PAGE_COUNT;

	}

	// 判断视图是否属于该对象
	@Override
	public boolean isViewFromObject(View view, Object object) {

		// Each page's key object is its root view, which instantiateItem returns after adding it
		// to the pager.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		ViewPager viewPager = ((ViewPager) container);
		// 计算出每页具体有多少条
		int maxIndex = Math.min(ONE_PAGE_COUNT * (position + 1), Emoji.size());
		Emoji[] grid = new Emoji[maxIndex - ONE_PAGE_COUNT * position];
		if (Emoji.size() > ONE_PAGE_COUNT * position) {
			int index = 0;
			for (int i = ONE_PAGE_COUNT * position; i < maxIndex; i++) {
				grid[index++] = Emoji.getEmoji(i);
			}
		}
		View view = _inflater.inflate(R.layout.emoji_grid, null);
		GridView gridView = (GridView) view.findViewById(R.id.emoji_grid);
		gridView.setNumColumns(this.columnCount);// 根据需求定义列数
		gridView.setColumnWidth(this.emojiWidth);// 填充满viewpager
		gridView.setAdapter(new EmojiGridAdapter(_context, grid));
		viewPager.addView(view);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				EmojiGridAdapter adapter = (EmojiGridAdapter) parent.getAdapter();
				// The last cell of each page is the delete entry placed by initializeEmoji.
				// Padding cells still reach onEmojiSelected.
				if (position == adapter.getCount() - 1) {
					_onEmojiSelected.onEmojiDeleted();
				} else {
					_onEmojiSelected.onEmojiSelected(adapter.getItem(position));
				}
			}
		});

		return view;
	}

	@Override
	public void destroyItem(ViewGroup collection, int position, Object view) {
		((ViewPager) collection).removeView((View) view);
	}

}
