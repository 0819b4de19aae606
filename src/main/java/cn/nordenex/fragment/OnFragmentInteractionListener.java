/*
 * Declares a single callback that receives a Uri.
 */
package cn.nordenex.fragment;

import android.net.Uri;

public interface OnFragmentInteractionListener {
	public void onFragmentInteraction(Uri uri);
}
