/*
 * Builds the instrument around one component: its managers, its Java2D animation layers and its
 * input handling, which collaborators reach through getters. init must run once before other
 * methods and keeps the order managers, animations, events, since later steps use objects made by
 * earlier ones. It holds the current playing mode and switches between the default piano-style
 * mode and a note-file mode. Each switch updates the key area, the pitch bend setting and the
 * guide to match. destroy removes listeners first, then releases and nulls the managers and the
 * component.
 */
package anoj.core;

import animation.java2d.Java2DAnimationManager;
import animation.java2d.Java2DBackground;

import anoj.core.event.EventDispatcher;
import anoj.core.eventsource.EventSourceManager;
import anoj.core.output.OutputRequestFactory;
import anoj.core.output.requester.OutputRequesterManager;
import anoj.core.playingmode.KeyAreaAnimation;
import anoj.core.playingmode.PianoStylePlayingMode;
import anoj.core.playingmode.PlayingMode;
import anoj.core.playingmode.ateburi.AteburiFileFormatException;
import anoj.core.playingmode.ateburi.AteburiMode;
import anoj.core.replay.ReplayManager;
import anoj.core.slide.BackgroundImageManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.File;
import java.io.IOException;

import javax.sound.midi.InvalidMidiDataException;

public class AnoGakki extends AbstractAnoJContainer
  implements
    AnoJContainer
{
  private EffectManager m_effectManager;

  private PlayingManager m_playingManager = null;

  private Controllers m_controllers;
  private EventSourceManager m_eventSourceManager;
  private OutputRequesterManager m_outputRequesterManager;

  private Java2DAnimationManager m_animationManager;
  private EventDispatcher m_eventDispatcher;
  private OutputRequestFactory m_outputRequestFactory;

  Component m_component;
  private KeyEventManager m_keyEventManager;

  private PlayingMode m_playingMode;
  private PlayingMode m_defaultPlayingMode;

  private ReplayManager m_replayManager;

  private Java2DBackground m_java2DBackground;
  private KeyAreaAnimation m_keyAreaAnimation;
  private StatusAnimation m_statusAnimation;
  private GuideAnimation m_guideAnimation;

  private MultiTouchPointersAnimation m_pointersAnimation;

  private MouseListener m_mouseListener;
  private MouseMotionListener m_mouseMotionListener;

  private Color m_backGroundColor = Color.BLACK;
  private Color m_gridColor = new Color(80, 80, 80);

  private BackgroundImageManager m_backgroundImageManager;

  public AnoGakki(
      EffectManager effectManager,
      Java2DAnimationManager manager,
      Component component)
  {
    // This must be set here because Controllers reads it through getEffectManager during
    // initManagers.
    m_effectManager = effectManager;
    m_animationManager = manager;
    m_component = component;
  }

  public void init()
  {
    initManagers();
    initAnimationComponents();
    initEventComponents();
  }

  private void initManagers()
  {
    m_eventDispatcher = new EventDispatcher();
    // Controllers looks up the playing manager only when a controller is used, so it can be built
    // before PlayingManager.
    m_controllers = new Controllers(this);
    m_playingManager = new PlayingManager(this);
    m_playingManager.init();
    m_eventSourceManager = new EventSourceManager(
                                   m_eventDispatcher,
                                   m_component);
    m_eventSourceManager.init(this);
    m_outputRequesterManager = new OutputRequesterManager(this);
    m_outputRequestFactory = new OutputRequestFactory(this);
    // Index 5 of the effect controller's generator list is the random generator, which becomes the
    // starting effect.
    m_effectManager.init(this,
                         m_controllers
                           .getEffectController()
                           .getEffectGenerators()[5]);
    m_replayManager = new ReplayManager(this);
    m_backgroundImageManager = new BackgroundImageManager(this);
    m_backgroundImageManager.init();
  }

  private void initAnimationComponents()
  {
    //Java2D用アニメーションのセット
    m_java2DBackground = new Java2DBackground(m_component, Color.BLACK);
    m_animationManager.add(m_java2DBackground);

    //グリッド表示
    m_keyAreaAnimation = new KeyAreaAnimation(this);
    m_animationManager.add(m_keyAreaAnimation);

    //ステータス表示
    m_statusAnimation = new StatusAnimation();
    m_animationManager.add(m_statusAnimation);
    // Until this call the effect controller posts no status text for its changes.
    m_controllers
      .getEffectController()
      .setStatusAnimation(m_statusAnimation);

    //ガイド
    m_guideAnimation = new GuideAnimation();
    m_guideAnimation.setAnoGakki(this);
    m_animationManager.add(m_guideAnimation);

    //マルチタッチポインタ表示用
    m_pointersAnimation =
      new MultiTouchPointersAnimation(m_eventDispatcher,
          m_component);
    m_animationManager.add(m_pointersAnimation);

    // This must come after both the background and the key area exist, since it recolors them.
    initBackground();
  }

  private void initEventComponents()
  {
    //演奏モードの設定
    m_defaultPlayingMode = new PianoStylePlayingMode(this);
    // normalMode returns to this piano-style mode unless setDefaultPlayingMode replaces it.
    m_playingMode = m_defaultPlayingMode;

    //ガイドをイベントのコンシューマに追加
    m_eventDispatcher.addEventConsumer(m_guideAnimation);

    //フォーカスの設定
    m_component.setFocusable(true);
    // Focus lets the key event manager receive keyboard input from this component.
    m_component.requestFocusInWindow();

    //キーイベの設定
    m_keyEventManager = new KeyEventManager();
    m_keyEventManager.setAnoGakki(this);
    m_keyEventManager.setComponent(m_component);
    m_keyEventManager.setStatusAnimation(m_statusAnimation);

    //マルチタッチポインタを有効化
    m_pointersAnimation.setEnabled(true);
  }

  public void destroy()
  {
    // Listeners are removed first because this step still needs m_component, which destroyManagers
    // sets to null.
    destroyEventListener();
    destroyManagers();
  }

  void destroyManagers()
  {

    m_backgroundImageManager.destroy();

    //プレイマネージャーの破棄
    m_playingManager.destroy();
    m_playingManager = null;

    //キーイベントの破棄
    m_keyEventManager.close();
    m_keyEventManager = null;

    //アニメーションマネージャー、アイテムの破棄
    m_animationManager = null;
    m_java2DBackground = null;
    m_component = null;
    m_statusAnimation = null;

    m_eventSourceManager.destroy();
    m_eventSourceManager  = null;
  }

  void destroyEventListener()
  {
    m_component.removeMouseListener(m_mouseListener);
    m_component.removeMouseMotionListener(m_mouseMotionListener);
  }

  public void reset()
  {
    m_playingManager.reset();
    m_effectManager.reset();
  }

  public void ateburiMode(File notesFile)
    throws IOException, AteburiFileFormatException, InvalidMidiDataException
  {
    PlayingMode playingMode = null;

    if (notesFile != null) {
      // If creation throws, the current mode is kept; a null file switches to normal mode instead.
      playingMode = AteburiMode.create(this, notesFile);
    }else{
      normalMode();
      return;
    }

    setPlayingMode(playingMode);
  }

  public void normalMode()
  {
    setPlayingMode(m_defaultPlayingMode);
    // Clears any guide text left over from a note-file mode.
    m_guideAnimation.setGuide(null);
  }

  public void setPlayingMode(PlayingMode playingMode)
  {
    m_playingMode = playingMode;
    // Requires init to have run: the key area recomputes its click regions for the new mode and
    // pitch bend sensitivity is reinitialized.
    m_keyAreaAnimation.updateClickArea();
    m_playingManager.getPitchBendStyle().initPitchBendSensitivity();
  }

  public PlayingManager getPlayingManager()
  {
    return m_playingManager;
  }

  public Component getComponent()
  {
    return m_component;
  }

  public Java2DAnimationManager getAnimationManager()
  {
    return m_animationManager;
  }

  public Java2DBackground getBackground()
  {
    return m_java2DBackground;
  }

  public KeyAreaAnimation getClickAreaAnimation()
  {
    return m_keyAreaAnimation;
  }
  public GuideAnimation getGuideAnimation()
  {
    return m_guideAnimation;
  }

  public EventDispatcher getEventDispatcher()
  {
    return m_eventDispatcher;
  }

  public PlayingMode getPlayingMode()
  {
    return m_playingMode;
  }

  public void setGuide(boolean b)
  {
    // Starts from a blank guide taken off the dispatcher, and adds it back only when enabled.
    m_eventDispatcher.removeEventConsumer(m_guideAnimation);
    m_guideAnimation.setGuide(null);

    if (b) {
      m_eventDispatcher.addEventConsumer(m_guideAnimation);

      // Only a note-file mode has a next note to preview; in piano mode the guide stays blank but
      // keeps receiving events.
      if (m_playingMode instanceof AteburiMode) {
        m_guideAnimation.setGuide(((AteburiMode) m_playingMode).checkNextNote().toGuideStringArray());
      }
    }
  }

  public PlayingMode getDefaultPlayingMode()
  {
    return m_defaultPlayingMode;
  }

  public void setDefaultPlayingMode(PlayingMode defaultPlayingMode)
  {
    m_defaultPlayingMode = defaultPlayingMode;
  }

  public EffectManager getEffectManager()
  {
    return m_effectManager;
  }

  public Color getBackGroundColor()
  {
    return m_backGroundColor;
  }

  public void setBackGroundColor(Color backGroundColor)
  {
    // This shows on screen only after initBackground runs again; the same holds for setGridColor.
    this.m_backGroundColor = backGroundColor;
  }

  public Color getGridColor()
  {
    return m_gridColor;
  }

  public void setGridColor(Color color)
  {
    this.m_gridColor = color;
  }

  public Controllers getControllers() {
    return m_controllers;
  }

  public StatusAnimation getStatusAnimation() {
    return m_statusAnimation;
  }

  public ReplayManager getReplayManager() {
    return m_replayManager;
  }

  public OutputRequestFactory getOutputRequestFactory()
  {
    return m_outputRequestFactory;
  }

  public EventSourceManager getEventSourceManager()
  {
    return m_eventSourceManager;
  }

  public OutputRequesterManager getOutputRequesterManager()
  {
    return m_outputRequesterManager;
  }

  public MultiTouchPointersAnimation getPointersAnimation()
  {
    return m_pointersAnimation;
  }

  /**
   * Pushes the stored colors to the background and the key area; call it after the color setters.
   */
  public void initBackground()
  {
      getBackground().setColor(getBackGroundColor());
      getClickAreaAnimation().setColor(getGridColor());
  }

  public BackgroundImageManager getBackgroundImageManager()
  {
    return m_backgroundImageManager;
  }
}
