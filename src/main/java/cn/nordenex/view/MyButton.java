package cn.nordenex.view;

import android.content.Context;
import android.widget.ImageView;

/**
 * One cell of the 3x3 home menu: the fragment lays it out, loads its images and handles touch; the
 * cell keeps its position, its nav id and the URLs of its normal and pressed images.
 */
public class MyButton extends ImageView {
	public int index;
	public int menuId;
	public String onUrl;
	public String offUrl;

	public MyButton(Context context) {
		super(context);
	}
}
