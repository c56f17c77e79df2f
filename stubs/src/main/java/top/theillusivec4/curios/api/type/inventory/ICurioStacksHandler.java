// Stand-in for Curios' ICurioStacksHandler (not the real mod): one slot type.
package top.theillusivec4.curios.api.type.inventory;

public interface ICurioStacksHandler {
    IDynamicStackHandler getStacks();
}
