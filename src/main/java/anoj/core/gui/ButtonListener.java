/*
 * Callback for AbstractButton presses, giving the component and point taken from the mouse event.
 */
package anoj.core.gui;

import java.awt.Component;
import java.awt.Point;

public interface ButtonListener {
    public void buttonPressed(AbstractButton source, Component component, Point point);
}
