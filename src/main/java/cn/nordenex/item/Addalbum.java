package cn.nordenex.item;

import cn.nordenex.net.BodyFormat;
import cn.nordenex.net.Method;
import cn.nordenex.net.annotation.Invokeable;
import cn.nordenex.net.annotation.Property;

/**
 * Adds a works (type 1) or album (type 2) category; the reply is the whole new category list,
 * shaped like the reply of GetTalbum.
 */
@Invokeable(action = "addalbum", bodyFormat = BodyFormat.Form, method = Method.Post)
public class Addalbum {
	@Property
	public String uid;
	@Property
	public String name;
	@Property
	public int type;

	public Addalbum(String uid, String name, int type) {
		this.uid = uid;
		this.name = name;
		this.type = type;
	}
}
