/*
 * Int request codes kept as static final constants for callers to compare against.
 */
package cn.nordenex.entity;

public class RequestCode
{
	public final static int WELCOME_TO_LOGIN = 1000;
	public final static int WELCOME_TO_REGISTER = 1001;
	public final static int PHONE_REGISTERED = 1001;
	public final static int ADD_SIMPLE_INFO_OK = 2100;
}
