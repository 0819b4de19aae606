/*
 * Chooses whether a server response is also cached or is only fetched.
 */
package cn.nordenex.net;

public enum RequestType {

    /**
     * 请求服务器，并对请求进行缓存
     */
    ServerAndCache,
    /**
     * 只请求服务器数据，不缓存
     */
    ServerOnly
}
