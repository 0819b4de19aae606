/*
 * Numeric severity levels spaced by ten, where a higher value means more severe.
 */
package cn.nordenex.net;

public class LogLevel {
    public static final int DEBUG = 10;
    public static final int INFO = 20;
    public static final int WARNING = 30;
    public static final int ERROR = 40;
}
