// Stand-in for Minecraft's DimensionType (net.minecraft.class_2874), so the mod builds and runs here.
package net.minecraft;

/** hasCeiling, minY and height, the parts of a dimension type that are read here. */
public record class_2874(boolean comp_643, int comp_651, int comp_652) {
}
