/*
 * Request description for the "phoneandroid" action. It is sent as a form-encoded POST with uid,
 * artistid and a list of ContactInfo as properties, and it is answered with a OneBooleanResult.
 */
package cn.nordenex.item;

import cn.nordenex.entity.ContactInfo;
import cn.nordenex.entity.OneBooleanResult;
import cn.nordenex.net.BodyFormat;
import cn.nordenex.net.Method;
import cn.nordenex.net.annotation.Invokeable;
import cn.nordenex.net.annotation.Property;

import java.util.ArrayList;

@Invokeable(action = "phoneandroid", bodyFormat=BodyFormat.Form, method=Method.Post, responseType=OneBooleanResult.class)
public class PostContacts {
	@Property
	public String uid;
	@Property
	public String artistid;
	@Property
	public ArrayList<ContactInfo> info;

	public PostContacts(String uid, String artistid, ArrayList<ContactInfo> info) {
		this.uid = uid;
		// The constructor always stores "0" in artistid, whatever value is passed for it.
		this.artistid = "0";
		this.info = info;
	}
}
