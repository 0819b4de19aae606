/*
 * Callbacks that receive a position, a scale value and touch coordinates.
 */
package cn.fenrelin.android;

public abstract interface GestureImageViewListener
{
  public abstract void onPosition(float x, float y);

  public abstract void onScale(float scale);

  public abstract void onTouch(float x, float y);
}
