/*
 * Vertical side panel with a menu button above a fixed number of value controller button panels,
 * and a stretchable filler below them. Construction takes the background color and controller list
 * from the AnoGakki instance and sizes every button from a single width. Each controller panel
 * advances its mode one step more than the one before it. Later changes to color, background and
 * button width are pushed to every child, and setMenu must supply the popup before the menu button
 * is pressed.
 */
package anoj.core.gui;

import anoj.core.AnoGakki;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;

import javax.swing.JPanel;
import javax.swing.JPopupMenu;

public class ControllPanel extends JPanel {
    private final int m_numberOfValueControllerButtonPanel = 2;
    private AnoGakki m_anoGakki;
    private JPopupMenu m_menu;
    /**
     * The count field is a compile-time constant, so it already holds 2 when this initializer
     * runs.
     */
    private ValueControllerButtonPanel[] m_valueControllerButtonPanel = initValueControllerButtonPanel(m_numberOfValueControllerButtonPanel);
    private RectangleButton m_menuButton = new RectangleButton();
    private int m_buttonWidth = 40;
    private int m_buttonGap = 3;
    private Color m_color = Color.WHITE;

    public ControllPanel(AnoGakki anoGakki) {
        m_anoGakki = anoGakki;

        init();
    }

    private static ValueControllerButtonPanel[] initValueControllerButtonPanel(int num) {
        ValueControllerButtonPanel[] cvbp = new ValueControllerButtonPanel[num];
        
        for (int i = 0; i < cvbp.length; i++) {
            cvbp[i] = new ValueControllerButtonPanel();
        }
        
        return cvbp;
    }
    
    private void init() {
        initComponents();
        initLayout();
    }
    
    private void initComponents() {
        setBackground(m_anoGakki.getBackGroundColor());
        setColor(m_color);
        updateButtonSize();
        
        m_menuButton.setText("menu");
        m_menuButton.addButtonListener(new ButtonListener() {
            @Override
            public void buttonPressed(AbstractButton source, Component component, Point point) {
                // Opens the popup at the press point inside the pressed component.
                m_menu.show(component, point.x, point.y);
            }
        });
        
        for (int i = 0; i < m_valueControllerButtonPanel.length; i++) {
            m_valueControllerButtonPanel[i].setValueControllers(m_anoGakki.getControllers().getControllers());
            // Panel i calls changeMode i times, so with two panels the first keeps its initial
            // mode and the second is advanced once.
            for (int j = 0; j < i; j++) {
                m_valueControllerButtonPanel[i].changeMode();
            }
        }
    }

    private void initLayout() {
        GridBagLayout gridBag = new GridBagLayout();    
        setLayout(gridBag);
        
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        // RELATIVE puts each added component in the next row of column 0, so the order of the add
        // calls sets the top-to-bottom order.
        c.gridy = GridBagConstraints.RELATIVE;
        c.gridwidth =1;
        c.gridheight = 1;
        c.weightx = 1;
        c.weighty = 0;
        c.anchor = GridBagConstraints.NORTH;
        c.insets = new Insets(m_buttonGap, m_buttonGap, m_buttonGap, m_buttonGap);
        
        gridBag.setConstraints(m_menuButton, c);
        add(m_menuButton);
        
        for (ValueControllerButtonPanel vcbp : m_valueControllerButtonPanel) {
            gridBag.setConstraints(vcbp, c);
            add(vcbp);
        }
        
        // The filler is the only component with weighty 1, so it takes all extra vertical space
        // and keeps the buttons packed at the top.
        JPanel spacePanel = new JPanel();
        spacePanel.setPreferredSize(new Dimension(1, 1));
        spacePanel.setOpaque(false);
        c.weightx = 1;
        c.weighty = 1;
        c.fill = GridBagConstraints.BOTH;
        c.insets = new Insets(0, 0, 0, 0);
        gridBag.setConstraints(spacePanel, c);
        add(spacePanel);
    }

    public void setColor(Color color) {
        m_color = color;
        
        m_menuButton.setColor(color);
        
        for (ValueControllerButtonPanel vcbp : m_valueControllerButtonPanel) {
            vcbp.setColor(color);
        }
    }
    public Color getColor() {
        return m_color;
    }
    
    @Override
    public void setBackground(Color color) {
        super.setBackground(color);
        // may be called by the super constructor before the panels exist
        if(m_valueControllerButtonPanel == null) return;
        
        for (ValueControllerButtonPanel vcbp : m_valueControllerButtonPanel) {
            vcbp.setBackground(color);
        }
    }
    public ValueControllerButtonPanel[] getControllValueButtonPanel() {
        return m_valueControllerButtonPanel;
    }
    public int getButtonWidth() {
        return m_buttonWidth;
    }
    public void setButtonWidth(int buttonWidth) {
        m_buttonWidth = buttonWidth;
        updateButtonSize();
    }
    private void updateButtonSize() {
        // The menu button is half as tall as it is wide, so a width of 40 gives 40x20; the
        // controller panels receive only the width.
        m_menuButton.setSize(new Dimension(m_buttonWidth, m_buttonWidth/2));
        
        for (ValueControllerButtonPanel vcbp : m_valueControllerButtonPanel) {
            vcbp.setSize(m_buttonWidth);
        }
    }
    public JPopupMenu getMenu() {
        return m_menu;
    }
    public void setMenu(JPopupMenu menu) {
        m_menu = menu;
    }
}
