/*
 * Turns a fling into a series of shrinking moves. Each update call converts the current per-second
 * velocities into a distance for the elapsed time and passes it to the listener. It then decays
 * both velocities, and fires onComplete once both are at or below threshold.
 */
package cn.fenrelin.android;

public class FlingAnimation
  implements Animation
{
  private float velocityX;
  private float velocityY;
  private float factor = 0.95F;
  private float threshold = 10.0F;

  private FlingAnimationListener listener = null;

  public boolean update(GestureImageView view, long elapsedTime)
  {
    float seconds = elapsedTime / 1000.0F;
    float dx = this.velocityX * seconds;
    float dy = this.velocityY * seconds;
    // Decay happens once per call, whatever the elapsed time. With factor 0.95 and 16 ms elapsed,
    // a velocityX of 1000 gives dx = 16, and velocityX then drops to 950.
    this.velocityX *= this.factor;
    this.velocityY *= this.factor;

    // Runs until both axes have fallen to the threshold, so a fling along one axis glides too.
    boolean continueAnimation = (Math.abs(this.velocityX) > this.threshold) || (Math.abs(this.velocityY) > this.threshold);

    if (this.listener != null) {
      this.listener.onMove(dx, dy);

      if (!continueAnimation)
        this.listener.onComplete();
    }

    return continueAnimation;
  }

  public void setVelocityX(float velocityX) {
    this.velocityX = velocityX;
  }

  public void setVelocityY(float velocityY) {
    this.velocityY = velocityY;
  }
  public void setFactor(float factor) {
    this.factor = factor;
  }
  public void setListener(FlingAnimationListener listener) {
    this.listener = listener;
  }
}
