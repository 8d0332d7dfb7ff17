package animation.java2d;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.Timer;

/**
 * Draws its animations on one JPanel. A Swing timer with the update period updates them and
 * repaints the panel.
 */
public class JPanelAnimationManager extends Java2DAnimationManagerSupport {

  private JPanel m_panel = new JPanel() {
    protected void paintComponent(Graphics g) {
      super.paintComponent(g);
      display((Graphics2D) g);
    }
  };

  private Timer m_timer = new Timer(getUpdatePeriod(), new ActionListener() {
    public void actionPerformed(ActionEvent e) {
      update();
      m_panel.repaint();
    }
  });

  public JPanel getJPanel() {
    return m_panel;
  }

  protected void setUpdateTimerPeriod(int updatePeriod) {
    m_timer.setDelay(updatePeriod);
  }

  protected void startUpdateTimer() {
    m_timer.start();
  }

  protected void stopUpdateTimer() {
    m_timer.stop();
  }
}
