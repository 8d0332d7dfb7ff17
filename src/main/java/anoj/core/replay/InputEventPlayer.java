/*
 * Plays back a Replay by re-dispatching its events through the instrument's EventDispatcher at
 * their recorded times. The animation manager calls update each frame: it advances playback time
 * by elapsed wall-clock time, fires every due event, and if the next event falls before the
 * following frame it arms a one-shot Swing timer to fire it in between. setReplay or setTime must
 * run before play so the iterator and next event exist. Reaching the total time pauses playback
 * and tells the listener.
 */
package anoj.core.replay;

import animation.Animation;
import animation.java2d.Java2DAnimationSupport;

import anoj.core.AnoGakki;
import anoj.core.event.EventDispatcher;
import anoj.core.event.EventSource;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

import javax.swing.Timer;

public class InputEventPlayer extends Java2DAnimationSupport implements EventSource
{
  private AnoGakki m_anoGakki ;
  
  private EventDispatcher m_dispatcher ;

  private Replay m_replay ;
  
  /**
   * The event the iterator last returned that has not been fired yet, or null once the list is
   * used up.
   */
  private InputEventContainer m_nextEvent ;
  
  private Iterator<InputEventContainer> m_eventIterator ;

  /** 再生開始時間からの経過時間[ms] */
  private long m_time = -1 ;
  
  /** 最後にアップデートが行われたシステム時刻[ms] */
  private long m_lastUpdateSystemTime = -1 ;
  
  /** 次のupdateが行われる予定時間[ms] */
  private long m_nextUpdateTime = -1 ;
  
  private boolean m_playing = false ;
  
  /** 次回イベントが発行されるよう設定されたタイマ */
  private Timer m_timerToFireEvent = new Timer(0, new ActionListener()
  {

    public void actionPerformed(ActionEvent e)
    {
      timerToFireEventInvoked() ;
    }
    
  }) ;
  
  private ReplayManagerListener m_replayManagerListener ;
  
  public InputEventPlayer()
  {
    // Each arming fires once; fireEventLaterBeforeNextUpdate arms it again when another event
    // falls inside a frame.
    m_timerToFireEvent.setRepeats(false) ;
  }

  public void play(AnoGakki anoGakki)
  {
    // Resets the wall-clock reference so time spent paused is not added; m_time continues from
    // where pause or setTime left it.
    m_lastUpdateSystemTime = System.currentTimeMillis() ;
    m_anoGakki = anoGakki ;
    m_dispatcher = anoGakki.getEventDispatcher() ;
    anoGakki.getAnimationManager().add(this) ;

    m_playing = true ;
  }
  
  public void pause()
  {
    // With m_playing false, update returns at once and no longer touches the cleared dispatcher.
    m_playing = false ;
    m_timerToFireEvent.stop() ;
    m_anoGakki.getAnimationManager().remove(this) ;
    m_dispatcher = null ;
    m_anoGakki = null ;
  }
  
  public String[] getFiringEventType()
  {
    return ReplayEncoder.getSupportedEventType() ;
  }

  public Replay getReplay()
  {
    return m_replay;
  }

  public void setReplay(Replay replay)
  {
    m_replay = replay;

    // Rewinds to the start and primes the first event.
    m_time = 0 ;
    m_eventIterator = m_replay.getEvents().iterator() ;
    if(m_eventIterator.hasNext() == false)
    {
      m_nextEvent = null ;
    }
    else
    {
      m_nextEvent = m_eventIterator.next() ;
    }

    if(m_replayManagerListener != null)
    {
      m_replayManagerListener.updateTime(m_time) ;
      m_replayManagerListener.updateTotalTime(m_replay.getTotalTime()) ;
    }
  }

  @Override
  public Animation.UpdateTime update(long time)
  {
    if(!m_playing) return Animation.UpdateTime.KEEP ;
    
    updateTime() ;

    // The end of the current frame in playback time; events due after now but before it are left
    // to the timer.
    m_nextUpdateTime = m_time + m_anoGakki.getAnimationManager().getUpdatePeriod() ;
    
    fireEvent() ;
    fireEventLaterBeforeNextUpdate() ;

    checkAndDoPlayEnd() ;
    if(m_replayManagerListener != null)
    {
      m_replayManagerListener.updateTime(m_time) ;
    }

    return Animation.UpdateTime.KEEP ;
  }
  
  private void fireEvent()
  {
    // Fires every event whose time has passed, so several events in one frame go out in list
    // order; an event exactly at m_time fires now.
    while(m_nextEvent != null && m_nextEvent.getTime() <= m_time)
    {
      m_dispatcher.fireEvent(m_nextEvent.getEvent()) ;
      if(m_eventIterator.hasNext())
      {
        m_nextEvent = m_eventIterator.next() ;
      }
      else
      {
        m_nextEvent = null ;
      }
    }
  }
  
  private void fireEventLaterBeforeNextUpdate()
  {
    // 次回のupdateが呼ばれるより前にイベントを送信するように
    if(m_nextEvent != null && m_nextEvent.getTime() < m_nextUpdateTime)
    {
      // The remaining gap, e.g. an event at 1030 ms with m_time 1000 and a 33 ms period gives a 30
      // ms timer.
      int delay = (int) (m_nextEvent.getTime() - m_time) ;
      m_timerToFireEvent.setDelay(delay) ;
      m_timerToFireEvent.start() ;
    }
  }

  private void timerToFireEventInvoked()
  {
    updateTime() ;
    
    fireEvent() ;
    fireEventLaterBeforeNextUpdate() ;
  }

  private void updateTime()
  {
    long time = System.currentTimeMillis() ;
    // Adds elapsed wall time, so playback follows the real clock whatever the frame rate.
    m_time += time - m_lastUpdateSystemTime ;
    m_lastUpdateSystemTime = time ;
  }
  
  private void checkAndDoPlayEnd()
  {
    // m_time stays at the total afterwards, so a later play without setTime ends again at its
    // first update.
    if(m_replay.getTotalTime() <= m_time)
    {
      pause() ;

      // m_timeは終了時刻を超えている可能性があるため、
      // 現在時刻を終了時刻に変更
      m_time = m_replay.getTotalTime() ;
      if(m_replayManagerListener != null)
      {
        m_replayManagerListener.updateTime(m_time) ;
        m_replayManagerListener.playEnd() ;
      }
    }
  }

  public void setReplayManagerListener(ReplayManagerListener replayPanel)
  {
    m_replayManagerListener = replayPanel;
  }
  
  public long getTime()
  {
    return m_time;
  }
  
  public void setTime(long time)
  {
    // Seeks by restarting the iterator and skipping events earlier than time; an event exactly at
    // time stays pending and fires on the next update.
    m_time = time ;

    m_eventIterator = m_replay.getEvents().iterator() ;
    if(m_eventIterator.hasNext()) m_nextEvent = m_eventIterator.next() ;

    while(m_nextEvent != null && m_nextEvent.getTime() < m_time)
    {
      if(m_eventIterator.hasNext())
      {
        m_nextEvent = m_eventIterator.next() ;
      }
      else
      {
        m_nextEvent = null ;
      }
    }
    if(m_replayManagerListener != null)
    {
      m_replayManagerListener.updateTime(m_time) ;
    }
  }
}
