// Stand-in for Forge's ModelData (host code that cannot be had here).
package net.minecraftforge.client.model.data;

public class ModelData {
}
