/*
 * Builds the app's dialogs from layout resources in the MyDialog style: a list dialog whose rows
 * and clicks come from the caller, and an alert with two buttons. createListDialog only builds the
 * dialog and leaves showing it to the caller. showPositiveNegativeAlertDialog shows the alert at
 * once and records it in the static field, so dismissDialog can close it later from anywhere.
 */
package cn.nordenex.utils;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.nordenex.art1688.R;

public class DialogUtils {

	/**
	 * Only the latest alert dialog is kept here. Showing a new alert replaces the reference used
	 * by dismissDialog.
	 */
	private static Dialog alertDialog;
	
	/**
	 * The adapter and the item click listener are attached to the list inside the layout. Closing
	 * the dialog after a click is left to that listener.
	 */
	public static Dialog createListDialog (Context context, String title, DialogListAdapter adapter, AdapterView.OnItemClickListener onItemClickListener) {
		Dialog dlg = new Dialog(context, R.style.MyDialog);
		View view = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.dialog_list, null, false);
		ListView menus = (ListView) view.findViewById(R.id.list_menu);
		menus.setAdapter(adapter);
		menus.setOnItemClickListener(onItemClickListener);
		
		dlg.setContentView(view);
		
		TextView titleText = (TextView) view.findViewById(R.id.titleText);
		// An empty or null title hides the title view so the list starts at the top; the text is
		// still set either way.
		titleText.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
		titleText.setText(title);
		
		return dlg;
	}
	
	/**
	 * 通用的选择弹出框，点击取消按钮时关闭弹框
	 * 
	 * @param positiveClickListenerr
	 *            点击确定按钮时执行的动作
	 */
	public static Dialog showPositiveNegativeAlertDialog(Context context,
			String title, String message, String positveButtonText, String negativeButtonText,
			View.OnClickListener positiveClickListenerr) {

			alertDialog = new Dialog(context, R.style.MyDialog);
			final Dialog dialog = alertDialog;
			View view = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.dialog_alert, null, false);

			TextView titleText = (TextView) view.findViewById(R.id.title);
			TextView messageText = (TextView) view.findViewById(R.id.message);
			Button positive = (Button) view.findViewById(R.id.positive);
			// The positive button only runs the caller's listener and does not close the alert.
			// The caller can close it through dismissDialog or through the returned dialog.
			positive.setOnClickListener(positiveClickListenerr);
			Button negative = (Button) view.findViewById(R.id.negative);
			// Closes this alert, even when a newer one has replaced it in the static field.
			negative.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					dialog.dismiss();
				}
			});
			
			titleText.setText(title);
			messageText.setText(message);
			positive.setText(positveButtonText);
			negative.setText(negativeButtonText);

			alertDialog.setContentView(view);
			alertDialog.show();

			return alertDialog;
	}
	
	/**
	 * Closes only the dialog currently held in the field, then clears the field so a second call
	 * does nothing.
	 */
	public static void dismissDialog() {
		if (alertDialog != null) {
			alertDialog.dismiss();
			alertDialog = null;
		}
	}
}
