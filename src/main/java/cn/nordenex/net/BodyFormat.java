/*
 * Lists two body formats, Json and Form, with no extra state.
 */
package cn.nordenex.net;

public enum BodyFormat {
    Json,
    Form
}
