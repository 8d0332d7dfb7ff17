/*
 * Label-based button that reports presses to registered ButtonListeners and leaves drawing to
 * subclasses. Without repeat, each mouse release fires one press. With repeat on, a mouse press
 * starts a timer and enters WaitForFirstRepeat. After the initial delay, the timer fires presses
 * at the repeat rate using the stored press event. Releasing the mouse stops the timer and fires
 * one press only if no repeat has happened yet.
 */
package anoj.core.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.Timer;

public abstract class AbstractButton extends JLabel {
    /**
     * Wait means idle; WaitForFirstRepeat means pressed with the initial delay not yet over;
     * Repeating means the timer has fired at least once.
     */
    protected static enum Status {Wait, WaitForFirstRepeat, Repeating}; 
    
    private List<ButtonListener> m_buttonListener = new LinkedList<ButtonListener>();
    private Dimension m_size;
    /**
     * Kept because timer ticks have no mouse event of their own, so they report the original press
     * location.
     */
    protected MouseEvent m_mousePressedEvent;
    private Color m_color = Color.GRAY;
    protected Status m_status = Status.Wait;
    protected int m_firstRepeatTime = 500;
    protected int m_repeatTime = 50;
    protected Timer m_repeatTimer;
    private boolean m_repeat = false;
    
    public AbstractButton() {
        init();
    }

    public AbstractButton(String text) {
        super(text);
        init();
    }
    
    private void init() {
        m_size = new Dimension(30, 30);
        setPreferredSize(m_size);
        setMinimumSize(m_size);
        
        setForeground(m_color);
        setHorizontalAlignment(SwingConstants.CENTER);
        
        // Both delays are read only here. Changing m_repeatTime or m_firstRepeatTime later does not
        // affect the timer.
        m_repeatTimer = new Timer(m_repeatTime, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if(m_status == Status.WaitForFirstRepeat) m_status = Status.Repeating;
                fireButtonPressed(m_mousePressedEvent);
            }
        });
        m_repeatTimer.setInitialDelay(m_firstRepeatTime);
        
        addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                if(m_repeat) {
                    m_status = Status.WaitForFirstRepeat;
                    m_repeatTimer.start();
                    
                    m_mousePressedEvent = e;
                }
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                if(m_repeat) {
                    m_repeatTimer.stop();
                    // A click released before the first repeat still counts as one press, and a
                    // release after repeating adds none.
                    if(m_status == Status.WaitForFirstRepeat) fireButtonPressed(e);
                    m_status = Status.Wait;
                    
                } else {
                    fireButtonPressed(e);
                }
            }
        });
    }
    
    public void addButtonListener(ButtonListener listener) {
        m_buttonListener.add(listener);
    }
    public void removeButtonListener(ButtonListener listener) {
        m_buttonListener.remove(listener);
    }
    
    protected void fireButtonPressed(MouseEvent e) {
        for (ButtonListener l : m_buttonListener) {
            l.buttonPressed(this, e.getComponent(), e.getPoint());
        }
    }
    
    @Override
    protected void paintComponent(Graphics g) {
        paintComponent((Graphics2D)g);
        // Subclass drawing comes first, so the label text painted by super.paintComponent lands on
        // top of it.
        super.paintComponent(g);
    }
    
    protected abstract void paintComponent(Graphics2D g);

    /**
     * Overrides Component.getSize, so callers get the stored preferred size rather than the bounds
     * the layout assigned.
     */
    public Dimension getSize() {
        return m_size;
    }

    /**
     * Updates only the stored, preferred and minimum sizes; the actual bounds are left to the
     * layout manager.
     */
    public void setSize(Dimension size) {
        m_size = size;
        setPreferredSize(size);
        setMinimumSize(size);
    }

    public Color getColor() {
        return m_color;
    }

    public void setColor(Color color) {
        m_color = color;
        setForeground(color);
    }

    public boolean isRepeat() {
        return m_repeat;
    }

    public void setRepeat(boolean repeat) {
        m_repeat = repeat;
    }
    
}
