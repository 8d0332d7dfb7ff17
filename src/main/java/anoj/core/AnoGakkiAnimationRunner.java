/*
 * Drives two animation layers from one timer. The playing panel's manager, on each update, also
 * advances the effect layer and repaints the root component. The effect layer draws into its own
 * JComponent.
 */
package anoj.core;

import animation.java2d.JPanelAnimationManager;
import animation.java2d.Java2DAnimationManagerSupport;

import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JComponent;

public class AnoGakkiAnimationRunner {
  private JComponent m_rootComponent;

  /**
   * setRootComponent must be called before the first update, which repaints it.
   */
  private JPanelAnimationManager m_playingPanelAnimationRunner = new JPanelAnimationManager() {
      public void update() {
        super.update();
        m_effectAnimationRunner.update();
        m_rootComponent.repaint();
      }
  };

  //別パネルの実装
  public class EffectAnimationRunner extends Java2DAnimationManagerSupport{

    JComponent m_component = new JComponent() {
      protected void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D) g;
        EffectAnimationRunner.this.display(g2);
      }
    };

    public JComponent getComponent() {
      return m_component;
    }
    public void update() {
      super.update();
    }

    //更新タイマーは演奏パネル側のものを使う
    protected void setUpdateTimerPeriod(int updatePeriod) {
      m_playingPanelAnimationRunner.setUpdatePeriod(updatePeriod);
    }

    protected void startUpdateTimer() {

    }

    protected void stopUpdateTimer() {

    }
  }

  private EffectAnimationRunner m_effectAnimationRunner = new EffectAnimationRunner();

  public void runAsynchronous() {
    m_playingPanelAnimationRunner.runAsynchronous();
    m_effectAnimationRunner.runAsynchronous();
  }

  public void cancel() {
    m_playingPanelAnimationRunner.cancel();
    m_effectAnimationRunner.cancel();
  }

  public JComponent getRootComponent() {
    return m_rootComponent;
  }

  public void setRootComponent(JComponent rootComponent) {
    this.m_rootComponent = rootComponent;
  }

  public JPanelAnimationManager getPlayingPanelAnimationRunner() {
    return m_playingPanelAnimationRunner;
  }

  public EffectAnimationRunner getEffectAnimationRunner() {
    return m_effectAnimationRunner;
  }
}
