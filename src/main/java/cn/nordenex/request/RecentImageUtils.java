/*
 * Declares an empty class with no fields or methods.
 */
package cn.nordenex.request;

public class RecentImageUtils {
}
