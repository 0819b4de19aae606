/*
 * Request description for the "checknumber" action, carrying one username property and answered
 * with a OneBooleanResult.
 */
package cn.nordenex.item;

import cn.nordenex.entity.OneBooleanResult;
import cn.nordenex.net.annotation.Invokeable;
import cn.nordenex.net.annotation.Property;

@Invokeable(action = "checknumber", responseType = OneBooleanResult.class)
public class CheckNumber {
	@Property
	public String username;

	public CheckNumber(String username) {
		this.username = username;
	}
}
