/*
 * One animation step on a GestureImageView, given elapsed milliseconds; FlingAnimation returns
 * true while it should keep running.
 */
package cn.fenrelin.android;

public abstract interface Animation
{
public abstract boolean update(GestureImageView view, long elapsedTime);
}
