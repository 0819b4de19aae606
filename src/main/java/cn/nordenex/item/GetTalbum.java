/*
 * Request description for the "getalbum" action, carrying uid and an int type; the annotation
 * names no responseType.
 */
package cn.nordenex.item;

import cn.nordenex.net.annotation.Invokeable;
import cn.nordenex.net.annotation.Property;

@Invokeable(action = "getalbum")
public class GetTalbum {
	@Property
	public String uid;
	@Property
	public int type;

	public GetTalbum(String uid, int type) {
		this.uid = uid;
		this.type = type;
	}
}
