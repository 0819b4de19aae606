/*
 * Callback pair that HttpRequest calls for each request: Onsuccess with the parsed JSON, OnTimeout
 * on any failure.
 */
package cn.nordenex.http;

public interface BaseHttpHandler {
	public void Onsuccess(Object o);
	public void OnTimeout();
}
