/*
 * Lists the phone's contacts so the user can tick some, and hands the ticked ones to the host
 * through getFriends. The list is read once, when the view is created, and fills the adapter that
 * getFriends later filters.
 */
package cn.nordenex.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.nordenex.adapter.ContactAdapter;
import cn.nordenex.art1688.R;

import java.util.ArrayList;

/**
 * The phone's contacts, one row per number, to tick for an SMS invitation.
 */
public class ShortMessageFriendFragment extends Fragment {
	/**
	 * getInstance caches one instance and always returns it.
	 */
	private static ShortMessageFriendFragment fragment;
	/**
	 * Stays null until onCreateView runs, which is how getFriends tells that no view exists yet.
	 */
	private ContactAdapter adapter;

	public static ShortMessageFriendFragment getInstance() {
		if (fragment == null) {
			fragment = new ShortMessageFriendFragment();
		}
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_short_message, container, false);
		ListView listView = (ListView) rootView.findViewById(R.id.contact_list);
		adapter = new ContactAdapter(getActivity());
		listView.setAdapter(adapter);
		// The contacts are queried here during view creation, on the main thread.
		adapter.setData(readContacts());
		return rootView;
	}

	private ArrayList<ContactAdapter.Contact> readContacts() {
		ArrayList<ContactAdapter.Contact> contacts = new ArrayList<ContactAdapter.Contact>();
		// The cursor's column indexes 0, 1 and 2 below follow this projection's order, and rows
		// come back sorted by display name.
		Cursor cursor = getActivity().getContentResolver().query(Phone.CONTENT_URI,
				new String[] { Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER }, null, null, Phone.DISPLAY_NAME);
		// A null cursor gives an empty list rather than an error.
		if (cursor == null) {
			return contacts;
		}
		// The query runs over phone numbers, so a contact with two numbers becomes two rows that
		// can be ticked separately.
		while (cursor.moveToNext()) {
			ContactAdapter.Contact contact = new ContactAdapter.Contact();
			contact._id = cursor.getLong(0);
			contact._displayName = cursor.getString(1);
			contact.phone = cursor.getString(2);
			contacts.add(contact);
		}
		cursor.close();
		return contacts;
	}

	/**
	 * Returns null before any view has been created. After that it returns only the ticked
	 * contacts.
	 */
	public ArrayList<ContactAdapter.Contact> getFriends() {
		if (adapter == null) {
			return null;
		}
		// Builds a new list on each call, so the caller can change it without touching the
		// adapter's data.
		ArrayList<ContactAdapter.Contact> chosen = new ArrayList<ContactAdapter.Contact>();
		for (ContactAdapter.Contact contact : adapter.getFriends()) {
			if (contact.isSelected) {
				chosen.add(contact);
			}
		}
		return chosen;
	}
}
