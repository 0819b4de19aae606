/*
 * Mutable holder for one request's settings, with a slot of type T for its response.
 */
package cn.nordenex.net;

import java.util.Map;

public class RequestEntity<T> {
    public String action;
    public String requestBody;
    public Map<String, String> headers;
    public Method method;
    public RequestType requestType;
    public boolean isHttps;
    public T response;
}
