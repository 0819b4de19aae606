/*
 * Pairs a data field typed as PersonalInfoFragment with a UserInfo, both marked @Property.
 */
package cn.nordenex.entity;

import cn.nordenex.fragment.PersonalInfoFragment;
import cn.nordenex.net.annotation.Property;

public class PlatformPersonInfo
{
	@Property
	public PersonalInfoFragment data;
	@Property
	public UserInfo user;
}
