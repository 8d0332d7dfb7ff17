package anoj.core.replay;

import anoj.core.AnoGakki;
import anoj.core.event.InputEvent;
import anoj.core.eventsource.MidiInEvent;
import anoj.core.eventsource.MouseButtonEvent;
import anoj.core.eventsource.MouseDragEvent;
import anoj.core.eventsource.OSCMessageEvent;
import anoj.core.eventsource.RepeatlessKeyEvent;
import anoj.core.eventsource.ScreenTouchEvent;

import java.beans.XMLDecoder;
import java.io.IOException;
import java.io.InputStream;

public class ReplayDecoder extends XMLDecoder
{

  public ReplayDecoder(InputStream in, AnoGakki anoGakki)
  {
    super(in);

    m_anoGakki = anoGakki ;
  }

  private AnoGakki m_anoGakki ;
  
  public Replay readReplay() throws IOException
  {
    Object obj = readObject() ;
    try
    {
      Replay replay = (Replay) obj ;

      supplement(replay) ;
    
      return  replay ;
    }
    catch(ClassCastException e)
    {
      throw new IOException("正しいリプレイファイルではありません。") ;
    }
  }
  
  private void supplement(Replay replay)
  {
    for(InputEventContainer c : replay.getEvents())
    {
      InputEvent e = c.getEvent() ;
      if(e instanceof MouseButtonEvent || e instanceof MouseDragEvent)
      {
        supplement((ScreenTouchEvent) e) ;
      }
      else if(e instanceof RepeatlessKeyEvent)
      {
        supplement((RepeatlessKeyEvent) e) ;
      }
      else if(e instanceof MidiInEvent)
      {
        supplement((MidiInEvent) e) ;
      }
      else if(e instanceof OSCMessageEvent)
      {
        supplement((OSCMessageEvent) e) ;
      }
    }
  }

  private void supplement(MidiInEvent e)
  {
    e.setSource(m_anoGakki.getReplayManager()) ;
  }

  private void supplement(RepeatlessKeyEvent e)
  {
    e.setSource(m_anoGakki.getReplayManager()) ;
  }

  private void supplement(ScreenTouchEvent e)
  {
    e.setSource(m_anoGakki.getReplayManager()) ;
    e.setComponent(m_anoGakki.getComponent()) ;
  }

  private void supplement(OSCMessageEvent e)
  {
    e.setSource(m_anoGakki.getEventSourceManager().getOscEventSource()) ;
  }
}
