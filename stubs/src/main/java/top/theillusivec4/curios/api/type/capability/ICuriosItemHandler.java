// Stand-in for Curios' ICuriosItemHandler (not the real mod): an entity's curios.
package top.theillusivec4.curios.api.type.capability;

import java.util.Map;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;

public interface ICuriosItemHandler {
    Map<String, ICurioStacksHandler> getCurios();
}
