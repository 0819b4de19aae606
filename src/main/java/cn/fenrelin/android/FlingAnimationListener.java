/*
 * Receives each fling step's distance, then one completion call when the fling stops.
 */
package cn.fenrelin.android;

public abstract interface FlingAnimationListener
{
  public abstract void onMove(float dx, float dy);

  public abstract void onComplete();
}
