/*
 * Shows every image in the external media store as a grid of thumbnails that the user can mark, up
 * to a limit. The constructor reads the file paths once into SelectImage records. getView decodes
 * each file and flips its isChosen flag on tap, and refuses new picks once the number chosen
 * reaches maxCount. setCurrentCount lowers that limit by the number already picked elsewhere, and
 * getChosenImagePaths returns the marked paths in grid order.
 */
package cn.nordenex.adapter;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.nordenex.app.ArtCircleApp;
import cn.nordenex.art1688.R;
import cn.nordenex.image.Utils;

import java.io.File;
import java.util.ArrayList;

public class GridImageAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<SelectImage> paths = new ArrayList<SelectImage>();
	/**
	 * Upper bound on chosen images; setCurrentCount reduces it.
	 */
	private int maxCount = 9;

	public GridImageAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		String[] projection = { MediaStore.Images.ImageColumns._ID,
				MediaStore.Images.ImageColumns.DATA };
		Cursor cursor = context.getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null,
				null);
		paths = new ArrayList<SelectImage>();
		if (cursor != null) {
			// Only the DATA column, the file path, is read from each row.
			int fileColumn = cursor
					.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
			if (cursor.moveToFirst()) {
				do {
					paths.add(new SelectImage(cursor.getString(fileColumn),
							false));
				} while (cursor.moveToNext());
				cursor.close();
			}
		}
	}

	public void setCurrentCount(int currentCount) {
		// Subtracts rather than sets, so each call lowers the limit again; for example, 3 already
		// attached leaves room for 6 more.
		maxCount -= currentCount;
	}

	public ArrayList<String> getChosenImagePaths() {
		ArrayList<String> chosenPaths = new ArrayList<String>();
		for (SelectImage selectImage : paths) {
			if (selectImage.isChosen) {
				chosenPaths.add(selectImage.path);
			}
		}
		return chosenPaths;
	}

	@Override
	public int getCount() {
		return paths.size();
	}

	@Override
	public SelectImage getItem(int position) {
		return paths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.grid_item_image_picker,
					null);
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.mark = (ImageView) convertView
					.findViewById(R.id.chosen_mark);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final SelectImage selectImage = getItem(position);
		// The file is decoded synchronously each time the cell is bound.
		holder.image.setImageBitmap(Utils.decodeFile(new File(selectImage.path)));
		holder.mark
				.setImageResource(selectImage.isChosen ? R.drawable.ic_mark_selected
						: R.drawable.ic_mark_not_selected);

		holder.image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Counts the chosen items across the whole list on each tap instead of keeping a
				// running total.
				int currentCount = 0;
				for (SelectImage selectImage : paths) {
					if (selectImage.isChosen) {
						currentCount++;
					}
				}
				// A tap on a chosen item always goes through, since that deselects it; a new
				// selection needs room. With maxCount 9 and 9 already chosen, a tap on an unchosen
				// cell only shows the over-limit toast.
				if (currentCount < maxCount || selectImage.isChosen) {
					// The mark is switched to the opposite of the current state before the flag
					// itself flips.
					holder.mark
							.setImageResource(selectImage.isChosen ? R.drawable.ic_mark_not_selected
									: R.drawable.ic_mark_selected);
					selectImage.isChosen = !selectImage.isChosen;
				} else {
					ArtCircleApp.showToast(R.string.over_max_count);
				}
			}
		});

		return convertView;
	}

	class ViewHolder {
		ImageView image;
		ImageView mark;
	}

	public static class SelectImage {

		public SelectImage(String path, boolean isChosen) {
			this.path = path;
			this.isChosen = isChosen;
		}

		public String path;
		public boolean isChosen;
	}
}
