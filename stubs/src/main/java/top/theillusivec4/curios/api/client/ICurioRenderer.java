// Stand-in for Curios's ICurioRenderer (host code that cannot be had here).
package top.theillusivec4.curios.api.client;

/** Draws a worn curio on its wearer; the client calls it for each rendered wearer. */
public interface ICurioRenderer {
}
