/*
 * Pairs a Note with a Point2D offset from a center point; both are fixed at construction and are
 * only read back.
 */
package anoj.core.note;

import java.awt.geom.Point2D;

public class MouseButtonNote {
    private Note m_note;
    private Point2D m_diffFromCenter;

    public MouseButtonNote(Note note, Point2D diffFromCenter) {
        m_note = note;
        m_diffFromCenter = diffFromCenter;
    }

    public Note getNote() {
        return m_note;
    }

    public Point2D getDiffFromCenter() {
        return m_diffFromCenter;
    }
}
