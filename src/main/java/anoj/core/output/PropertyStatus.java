/*
 * Records which enum constants have been marked as set. A constant never marked reads as false,
 * and a mark cannot be removed.
 */
package anoj.core.output;

import java.util.HashMap;
import java.util.Map;

public class PropertyStatus {
    private Map<Enum, Boolean> m_isPropertySetMap = new HashMap<>();

    public void set(Enum prop){
        m_isPropertySetMap.put(prop, true);
    }

    public boolean isSet(Enum prop){
        return Boolean.TRUE.equals(m_isPropertySetMap.get(prop));
    }
}
