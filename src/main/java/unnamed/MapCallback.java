/*
 * Single-method callback that receives a raw, untyped Map.
 */
package unnamed;

import java.util.Map;

public interface MapCallback {
    void accept(Map map);
}
