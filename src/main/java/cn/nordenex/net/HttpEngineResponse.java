/*
 * Holds one engine call's outcome: transport status, server-side fields parsed from the body, and
 * the decoded entity.
 */
package cn.nordenex.net;

import cn.nordenex.net.annotation.Property;

public class HttpEngineResponse {
	public Object entity;
	public String responseText;
	public boolean isCache;
	/**
	 * Http响应状态码
	 */
	public int httpCode;

	public Exception exception;

	/**
	 * 开发者自定义错误码
	 */
	@Property
	public int code;

	@Property(value = "msg")
	public String message;
	
	@Property
	public String request;
	
	/**
	 * Needs both a 200 status and a server code of 0.
	 */
	public boolean success()
	{
		return httpCode == 200 && code == 0;
	}
		
	public String getMessage()
	{
		if (httpCode == 200) {
			return message;
		} else if (httpCode == -1) {
			return "请检查网络";
		} else {
			return "服务器端错误，请稍后重试.";
		}
	}
}
