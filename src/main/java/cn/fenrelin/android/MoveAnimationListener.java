/*
 * A single callback that receives an x and y pair for a move.
 */
package cn.fenrelin.android;

public abstract interface MoveAnimationListener
{
  public abstract void onMove(float x, float y);
}
