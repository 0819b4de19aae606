/*
 * Callback taking three unnamed floats per zoom step, plus a completion call.
 */
package cn.fenrelin.android;

public abstract interface ZoomAnimationListener
{
  public abstract void onZoom(float paramFloat1, float paramFloat2, float paramFloat3);

  public abstract void onComplete();
}
