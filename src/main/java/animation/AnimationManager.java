package animation;

/**
 * Runs animations on a period; getFps is 1000 / getUpdatePeriod.
 */
public interface AnimationManager<T extends Animation> {
  public void add(T animation);

  public void remove(T animation);

  public int getFps();

  public int getUpdatePeriod();
}
