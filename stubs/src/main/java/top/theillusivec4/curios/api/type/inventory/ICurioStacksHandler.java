// Stand-in for Curios's ICurioStacksHandler (host code that cannot be had here).
package top.theillusivec4.curios.api.type.inventory;

/** One slot type (e.g. "body") of an entity's curios inventory. */
public interface ICurioStacksHandler {
    IDynamicStackHandler getStacks();

    int getSlots();
}
