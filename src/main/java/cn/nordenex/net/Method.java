/*
 * The HTTP verbs a request can be sent with.
 */
package cn.nordenex.net;

public enum Method {
    Get,
    Post,
    Put,
    Delete
}
