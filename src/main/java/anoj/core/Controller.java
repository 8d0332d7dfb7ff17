/*
 * An adjustable setting shown by name and value, stepped up or down or set as an integer.
 */
package anoj.core;

public interface Controller {
  public String getName();
  public String getShortName();
  public String getCurrentValue();
  public void up();
  public void down();
  public int getCurrentIntValue();
  public void setIntValue(int value);
}
