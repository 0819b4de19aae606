package cn.fenrelin.android;

public abstract interface GestureImageViewListener
{
  /**
   * Callbacks a GestureImageView makes about position, scale and touch.
   */
  public abstract void onPosition(float paramFloat1, float paramFloat2);

  public abstract void onScale(float paramFloat);

  public abstract void onTouch(float paramFloat1, float paramFloat2);
}
