/*
 * Pairs an input event with its time in milliseconds from the start of recording; the no-argument
 * constructor and setters let XMLDecoder rebuild it from a replay file.
 */
package anoj.core.replay;

import anoj.core.event.InputEvent;

public class InputEventContainer
{
  public InputEventContainer()
  {
  }

  public InputEventContainer(long time, InputEvent event)
  {
    m_time = time ;
    m_event = event ;
  }
  
  private InputEvent m_event ;

  public InputEvent getEvent()
  {
    return m_event;
  }
  public void setEvent(InputEvent event)
  {
    m_event = event;
  }
  private long m_time ;

  public long getTime()
  {
    return m_time;
  }
  public void setTime(long time)
  {
    m_time = time;
  }
}
