/*
 * Turns a map's padded height grid and survey bits into vertex batches for drawing its relief.
 * build averages each 2x2 block of grid pixels into one field cell, median-filters the known cells
 * twice, and then each Surface averages factor-by-factor field cells into its own grid. It rounds
 * each height to an 8-block terrace and greedily merges tops and wall strips into quads. render
 * and surfaceZAt both pick one level of detail by how far the pose's origin lies from the camera.
 * Higher terraces sit at more negative z, below the BASE_Z plane.
 */
package mc.mental.client.render;

import java.util.Arrays;
import java.util.BitSet;

import mc.mental.MapReliefConstants;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_4587;
import net.minecraft.class_4588;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Vertex batches for one map: merged terrace tops and vertical walls between height steps, built
 * for several levels of detail.
 */
@Environment(EnvType.CLIENT)
public final class TerrainMesh {
    /** Cells per side at the finest LOD. */
    private static final int RESOLUTION = 64;
    /** Map pixels per cell side at the finest LOD. */
    private static final int STRIDE = MapReliefConstants.MAP_SIZE / RESOLUTION;
    /** Margin of field cells around the map, read by the median filter and the coarser LODs. */
    private static final int CELL_PAD = 2;
    /**
     * 68 field cells per side. At STRIDE 2 they cover map pixels -4 to 131, which is exactly the
     * MARGIN of 4 in MapReliefConstants.
     */
    private static final int CELLS = RESOLUTION + CELL_PAD * 2;
    /**
     * Map-local extent, one unit per map pixel; both positions and texture coordinates are
     * measured against it.
     */
    private static final float SPAN = MapReliefConstants.MAP_SIZE;

    private static final float MAX_DEPTH = MapReliefConstants.MAP_SIZE;

    /** Terrace thickness in blocks. */
    private static final int BLOCKS_PER_LAYER = 8;

    /**
     * z of the unsurveyed base plane; each terrace layer moves the top further toward negative z.
     */
    private static final float BASE_Z = -0.5f;
    /**
     * Brightness factors that grey() turns into per-quad colours: tops full, north and south walls
     * a little darker, east and west walls darkest.
     */
    private static final float TOP_SHADE = 1.0f;
    private static final float NORTH_SOUTH_SHADE = 0.85f;
    private static final float EAST_WEST_SHADE = 0.70f;
    /** How far the outermost cells reach past the map edge. */
    private static final float EDGE_BLEED = 0.15f;
    /**
     * Two passes, each reading only the results of the pass before.
     */
    private static final int MEDIAN_PASSES = 2;

    /** Cell-size factors of the levels of detail, finest first. */
    private static final int[] LOD_FACTORS = { 1, 2, 4 };

    /** Squared-distance breakpoints between {@link #LOD_FACTORS}. */
    private static final float[] LOD_DISTANCE_SQ = { 256f, 1024f };

    private static final int VERTEX_FLOATS = 5; // xyz, uv

    /**
     * Four vertices of five floats each, so 20 floats per quad.
     */
    private static final int QUAD_FLOATS = VERTEX_FLOATS * 4;

    /**
     * Indexed like LOD_FACTORS, finest first; all entries are filled by build.
     */
    private final Surface[] lods = new Surface[LOD_FACTORS.length];

    /** Whether any cell inside the map has a surveyed height. */
    private boolean anyTerrain;

    private TerrainMesh() {
    }

    /**
     * heights and surveyed are indexed by MapReliefConstants.gridIndex. With floorY 63 and
     * ceilingY 606 the span is 543, layerDepth is 128*8/543, about 1.886, and highest is
     * round(67.875) = 68. The full range therefore drops about one map width below the base plane
     * when exaggeration is 1.
     */
    public static TerrainMesh build(short[] heights, BitSet surveyed, float exaggeration, int floorY, int ceilingY) {
        TerrainMesh mesh = new TerrainMesh();
        // Both arrays use cell(i, j) indexing; a cell with no sample stays 0 and is flagged
        // unknown.
        int[] cells = new int[CELLS * CELLS];
        boolean[] known = new boolean[cells.length];

        // Average the surveyed heights into 2x2 field cells, margin included.
        for (int j = -CELL_PAD; j < RESOLUTION + CELL_PAD; j++) {
            for (int i = -CELL_PAD; i < RESOLUTION + CELL_PAD; i++) {
                int sample = sampleArea(heights, surveyed, i, j);
                // MIN_VALUE marks a 2x2 block with no surveyed pixel.
                if (sample != Integer.MIN_VALUE) {
                    known[cell(i, j)] = true;
                    cells[cell(i, j)] = sample;
                    // Only cells inside the map count toward hasTerrain; margin cells alone leave
                    // it false.
                    if (inMap(i, j)) {
                        mesh.anyTerrain = true;
                    }
                }
            }
        }

        // Filters before the coarse LODs average, so every level sees the same despiked field.
        despike(cells, known);

        // The floor of 1 keeps the divisions below finite when the ceiling does not exceed the
        // floor.
        float span = Math.max(1f, ceilingY - floorY);
        float layerDepth = SPAN * exaggeration * BLOCKS_PER_LAYER / span;
        // Top layer index that Surface clamps terraces to.
        int highest = Math.max(1, Math.round(span / BLOCKS_PER_LAYER));
        for (int level = 0; level < LOD_FACTORS.length; level++) {
            mesh.lods[level] = new Surface(LOD_FACTORS[level], cells, known, floorY, layerDepth, highest);
        }
        return mesh;
    }

    public boolean hasTerrain() {
        return anyTerrain;
    }

    /** The surface height at a map-local position, on the level of detail chosen for {@code pose}. */
    public float surfaceZAt(float mapX, float mapY, class_4587.class_4665 pose) {
        return select(pose).surfaceZAt(mapX, mapY);
    }

    public void render(class_4587.class_4665 pose, class_4588 consumer, int light, int overlay) {
        select(pose).render(pose, consumer, light, overlay);
    }

    /** Chooses the level of detail by the squared length of the pose's translation. */
    private Surface select(class_4587.class_4665 pose) {
        // Uses the translation column, that is the pose origin in view space. For example,
        // distanceSq 300 is over 256 but within 1024, so it picks the factor-2 LOD; anything
        // beyond 1024 gets the coarsest.
        Matrix4f matrix = pose.method_23761();
        float x = matrix.m30();
        float y = matrix.m31();
        float z = matrix.m32();
        float distanceSq = x * x + y * y + z * z;
        for (int level = 0; level < LOD_DISTANCE_SQ.length; level++) {
            if (distanceSq <= LOD_DISTANCE_SQ[level]) {
                return lods[level];
            }
        }
        return lods[lods.length - 1];
    }

    /** Mean height of the surveyed heights in a 2x2 field cell. */
    private static int sampleArea(short[] heights, BitSet surveyed, int i, int j) {
        int total = 0;
        int count = 0;
        for (int dz = 0; dz < STRIDE; dz++) {
            for (int dx = 0; dx < STRIDE; dx++) {
                int mapX = i * STRIDE + dx;
                int mapZ = j * STRIDE + dz;
                if (!MapReliefConstants.inGrid(mapX, mapZ)) {
                    continue;
                }
                int index = MapReliefConstants.gridIndex(mapX, mapZ);
                if (surveyed.get(index)) {
                    total += heights[index];
                    count++;
                }
            }
        }
        // The mean is rounded. For example, surveyed heights 70 and 71 give 70.5, which rounds to
        // 71.
        return count == 0 ? Integer.MIN_VALUE : Math.round((float) total / count);
    }

    /**
     * Median-filters the known cells over their known neighbours; unknown cells stay unknown, so
     * the filter invents no terrain.
     */
    private static void despike(int[] cells, boolean[] known) {
        int[] window = new int[9];
        int[] result = new int[cells.length];
        for (int pass = 0; pass < MEDIAN_PASSES; pass++) {
            // Writes go to result while reads come from cells, so one pass never sees its own
            // output. The copy keeps unknown and unvisited cells unchanged.
            System.arraycopy(cells, 0, result, 0, cells.length);
            // Visits -1 to RESOLUTION so that the 3x3 neighbours reach at most the padded range of
            // -2 to RESOLUTION+1, keeping cell() in bounds. The outermost margin ring is read but
            // never filtered.
            for (int j = -1; j < RESOLUTION + 1; j++) {
                for (int i = -1; i < RESOLUTION + 1; i++) {
                    if (!known[cell(i, j)]) {
                        continue;
                    }
                    int count = 0;
                    for (int dj = -1; dj <= 1; dj++) {
                        for (int di = -1; di <= 1; di++) {
                            if (known[cell(i + di, j + dj)]) {
                                window[count++] = cells[cell(i + di, j + dj)];
                            }
                        }
                    }
                    Arrays.sort(window, 0, count);
                    // The centre cell is always in the window, so count is at least 1. For even
                    // counts this takes the upper middle value; with 4 values it picks index 2.
                    result[cell(i, j)] = window[count / 2];
                }
            }
            System.arraycopy(result, 0, cells, 0, cells.length);
        }
    }

    private static int cell(int i, int j) {
        return (j + CELL_PAD) * CELLS + (i + CELL_PAD);
    }

    private static boolean inMap(int i, int j) {
        return i >= 0 && j >= 0 && i < RESOLUTION && j < RESOLUTION;
    }

    /** An opaque grey colour for a shade between 0 and 1. */
    private static int grey(float level) {
        // For example, 0.85 gives 216.75, which rounds to 217, producing 0xFFD9D9D9.
        int value = Math.round(level * 255f);
        return 0xFF000000 | (value << 16) | (value << 8) | value;
    }

    /** One LOD of the surface, in the map-local frame the caller already set its pose for. */
    @Environment(EnvType.CLIENT)
    private static final class Surface {
        /**
         * res is cells per side, stride is map pixels per cell, step is map-local units per cell,
         * and size adds a one-cell ring on each side.
         */
        private final int res;
        private final int stride;
        private final float step;
        private final int size;

        /**
         * Per-cell top z, with BASE_Z where the cell is unfilled; the ring cells give walls at the
         * map edge a neighbour height.
         */
        private final float[] top;

        /** Whether the cell has a surveyed height. */
        private final boolean[] filled;

        /** Interleaved xyz + uv per vertex, then one colour per quad, both valid for {@code quadCount} entries. */
        private float[] quads = new float[0];

        private int[] shades = new int[0];
        private int quadCount;

        /**
         * Covers the ring as well, so ci and cj run from -1 to res. At factor 4, ring cell -1
         * spans field cells -4 to -1, and the two outside the padding are skipped. For example,
         * elevation 100 over floor 63 gives 37/8 = 4.625, rounded to 5 layers.
         */
        Surface(int factor, int[] cells, boolean[] known, int floorY, float layerDepth, int highest) {
            res = RESOLUTION / factor;
            stride = STRIDE * factor;
            step = SPAN / res;
            size = res + 2;
            top = new float[size * size];
            filled = new boolean[size * size];

            for (int cj = -1; cj <= res; cj++) {
                for (int ci = -1; ci <= res; ci++) {
                    int at = index(ci, cj);
                    top[at] = BASE_Z;

                    long total = 0;
                    int count = 0;
                    for (int fj = cj * factor; fj < (cj + 1) * factor; fj++) {
                        for (int fi = ci * factor; fi < (ci + 1) * factor; fi++) {
                            if (fi < -CELL_PAD || fj < -CELL_PAD
                                    || fi >= RESOLUTION + CELL_PAD || fj >= RESOLUTION + CELL_PAD) {
                                continue;
                            }
                            int fine = cell(fi, fj);
                            if (known[fine]) {
                                total += cells[fine];
                                count++;
                            }
                        }
                    }
                    if (count == 0) {
                        continue;
                    }
                    int elevation = Math.round((float) total / count);
                    int layer = Math.clamp(Math.round((elevation - floorY) / (float) BLOCKS_PER_LAYER), 0, highest);
                    filled[at] = true;
                    top[at] = BASE_Z - layer * layerDepth;
                }
            }

            // Runs only after the whole grid, ring included, is filled, because the wall passes
            // read neighbour cells.
            buildQuads();
        }

        private int index(int i, int j) {
            return (j + 1) * size + (i + 1);
        }

        /** Whether the cell lies within the map. */
        private boolean inside(int i, int j) {
            return i >= 0 && j >= 0 && i < res && j < res;
        }

        float surfaceZAt(float mapX, float mapY) {
            // Positions outside the map clamp to the edge cell. For example, at factor 2 the step
            // is 4, so mapX 10 falls in cell 2.
            int i = Math.clamp((int) Math.floor(mapX / step), 0, res - 1);
            int j = Math.clamp((int) Math.floor(mapY / step), 0, res - 1);
            // Unsurveyed cells sit on the base plane.
            return filled[index(i, j)] ? top[index(i, j)] : BASE_Z;
        }

        /**
         * Transforms each stored vertex by the pose matrix on the CPU. All vertices share one
         * normal, the pose-transformed -z direction. vertex >> 2 maps four vertices to their
         * quad's colour.
         */
        void render(class_4587.class_4665 pose, class_4588 consumer, int light, int overlay) {
            Matrix4f m = pose.method_23761();
            Vector3f normal = pose.method_56820(0f, 0f, -1f, new Vector3f());
            float m00 = m.m00(), m01 = m.m01(), m02 = m.m02();
            float m10 = m.m10(), m11 = m.m11(), m12 = m.m12();
            float m20 = m.m20(), m21 = m.m21(), m22 = m.m22();
            float m30 = m.m30(), m31 = m.m31(), m32 = m.m32();
            float nx = normal.x(), ny = normal.y(), nz = normal.z();

            float[] data = quads;
            int vertices = quadCount * 4;
            for (int vertex = 0, v = 0; vertex < vertices; vertex++, v += VERTEX_FLOATS) {
                float x = data[v];
                float y = data[v + 1];
                float z = data[v + 2];
                consumer.method_23919(
                        m00 * x + m10 * y + m20 * z + m30,
                        m01 * x + m11 * y + m21 * z + m31,
                        m02 * x + m12 * y + m22 * z + m32,
                        shades[vertex >> 2],
                        data[v + 3],
                        data[v + 4],
                        overlay,
                        light,
                        nx,
                        ny,
                        nz);
            }
        }

        /**
         * Emits merged top rectangles per terrace, then merged wall strips on each side, and trims the
         * buffers to the quads written.
         */
        private void buildQuads() {
            // Tops come first, then the four wall sides; the copies after them trim both buffers
            // to quadCount so render reads no spare capacity.
            mergeTops();
            mergeWallsX(-1);
            mergeWallsX(1);
            mergeWallsY(-1);
            mergeWallsY(1);
            quads = Arrays.copyOf(quads, quadCount * QUAD_FLOATS);
            shades = Arrays.copyOf(shades, quadCount);
        }

        private void mergeTops() {
            // Greedy merge: used marks cells already inside a rectangle. Each rectangle grows
            // along the row at equal z, then down while the whole width still matches.
            boolean[] used = new boolean[res * res];
            for (int j = 0; j < res; j++) {
                for (int i = 0; i < res; i++) {
                    if (used[j * res + i] || !filled[index(i, j)]) {
                        continue;
                    }
                    float z = top[index(i, j)];
                    int width = 1;
                    while (i + width < res
                            && !used[j * res + i + width]
                            && filled[index(i + width, j)]
                            && top[index(i + width, j)] == z) {
                        width++;
                    }
                    int height = 1;
                    while (j + height < res && rowJoins(used, i, width, j + height, z)) {
                        height++;
                    }
                    for (int dj = 0; dj < height; dj++) {
                        Arrays.fill(used, (j + dj) * res + i, (j + dj) * res + i + width, true);
                    }

                    // Corners run low-low, low-high, high-high, high-low, with texture coordinates
                    // that span the merged cells.
                    int lastI = i + width - 1;
                    int lastJ = j + height - 1;
                    quad(TOP_SHADE, false,
                            low(i), low(j), z, uLow(i), uLow(j),
                            low(i), high(lastJ), z, uLow(i), uHigh(lastJ),
                            high(lastI), high(lastJ), z, uHigh(lastI), uHigh(lastJ),
                            high(lastI), low(j), z, uHigh(lastI), uLow(j));
                }
            }
        }

        private boolean rowJoins(boolean[] used, int i, int width, int j, float z) {
            for (int di = 0; di < width; di++) {
                if (used[j * res + i + di]
                        || !filled[index(i + di, j)]
                        || top[index(i + di, j)] != z) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Emits a wall on the side given by direction wherever the neighbour's foot is greater,
         * that is lower, than this cell's top. A NaN foot fails the comparison and so produces no
         * wall. Runs along j merge while both the top and the foot stay equal. For example, a top
         * at -4.27 next to an unfilled cell inside the map gets a wall down to -0.5.
         */
        private void mergeWallsX(int direction) {
            for (int i = 0; i < res; i++) {
                int j = 0;
                while (j < res) {
                    float z = top[index(i, j)];
                    float foot = wallFoot(i + direction, j);
                    if (!filled[index(i, j)] || !(foot > z)) {
                        j++;
                        continue;
                    }
                    int run = 1;
                    while (j + run < res
                            && filled[index(i, j + run)]
                            && top[index(i, j + run)] == z
                            && wallFoot(i + direction, j + run) == foot) {
                        run++;
                    }
                    // The wall sits on the shared cell edge. Its fixed u is inset half a map pixel
                    // so it samples this cell's edge texel rather than the neighbour's.
                    float x = direction < 0 ? low(i) : high(i);
                    float u = direction < 0 ? uInnerLow(i) : uInnerHigh(i);
                    int last = j + run - 1;
                    // The reverse flag reverses the vertex order on the negative side, so the
                    // walls on opposite sides wind in mirrored order.
                    quad(EAST_WEST_SHADE, direction < 0,
                            x, low(j), z, u, uLow(j),
                            x, high(last), z, u, uHigh(last),
                            x, high(last), foot, u, uHigh(last),
                            x, low(j), foot, u, uLow(j));
                    j += run;
                }
            }
        }

        private void mergeWallsY(int direction) {
            for (int j = 0; j < res; j++) {
                int i = 0;
                while (i < res) {
                    float z = top[index(i, j)];
                    float foot = wallFoot(i, j + direction);
                    if (!filled[index(i, j)] || !(foot > z)) {
                        i++;
                        continue;
                    }
                    int run = 1;
                    while (i + run < res
                            && filled[index(i + run, j)]
                            && top[index(i + run, j)] == z
                            && wallFoot(i + run, j + direction) == foot) {
                        run++;
                    }
                    float y = direction < 0 ? low(j) : high(j);
                    float v = direction < 0 ? uInnerLow(j) : uInnerHigh(j);
                    int last = i + run - 1;
                    quad(NORTH_SOUTH_SHADE, direction > 0,
                            low(i), y, z, uLow(i), v,
                            high(last), y, z, uHigh(last), v,
                            high(last), y, foot, uHigh(last), v,
                            low(i), y, foot, uLow(i), v);
                    i += run;
                }
            }
        }

        /**
         * i or j may be -1 or res; the ring in size keeps index() in bounds.
         */
        private float wallFoot(int i, int j) {
            if (filled[index(i, j)]) {
                return top[index(i, j)];
            }
            // Unfilled cells inside the map drop to the base plane; outside it there is no wall.
            return inside(i, j) ? BASE_Z : Float.NaN;
        }

        private void quad(float shade, boolean reverse,
                          float x0, float y0, float z0, float u0, float v0,
                          float x1, float y1, float z1, float u1, float v1,
                          float x2, float y2, float z2, float u2, float v2,
                          float x3, float y3, float z3, float u3, float v3) {
            // Only the float buffer is checked. shades starts at 128 against about 102 quads of
            // floats, and both double together, so shades always has at least as many slots as
            // quads does.
            if ((quadCount + 1) * QUAD_FLOATS > quads.length) {
                quads = Arrays.copyOf(quads, Math.max(2048, quads.length * 2));
                shades = Arrays.copyOf(shades, Math.max(128, shades.length * 2));
            }
            int at = quadCount * QUAD_FLOATS;
            if (reverse) {
                at = vertex(at, x3, y3, z3, u3, v3);
                at = vertex(at, x2, y2, z2, u2, v2);
                at = vertex(at, x1, y1, z1, u1, v1);
                vertex(at, x0, y0, z0, u0, v0);
            } else {
                at = vertex(at, x0, y0, z0, u0, v0);
                at = vertex(at, x1, y1, z1, u1, v1);
                at = vertex(at, x2, y2, z2, u2, v2);
                vertex(at, x3, y3, z3, u3, v3);
            }
            shades[quadCount++] = grey(shade);
        }

        private int vertex(int at, float x, float y, float z, float u, float v) {
            quads[at] = x;
            quads[at + 1] = y;
            quads[at + 2] = z;
            quads[at + 3] = u;
            quads[at + 4] = v;
            return at + VERTEX_FLOATS;
        }

        /**
         * The edge cells stretch EDGE_BLEED past the border. For example, at the finest LOD low(0)
         * is -0.15 and high(63) is 128.15.
         */
        private float low(int i) {
            return i == 0 ? -EDGE_BLEED : i * step;
        }

        private float high(int i) {
            return i == res - 1 ? SPAN + EDGE_BLEED : (i + 1) * step;
        }

        /**
         * Texture coordinates run from 0 to 1 across the map. For example, at the finest LOD cell
         * 10 starts at 20/128 = 0.15625.
         */
        private float uLow(int i) {
            return i * stride / SPAN;
        }

        private float uHigh(int i) {
            return ((i + 1) * stride) / SPAN;
        }

        /**
         * Half a map pixel in from the cell edge, so a wall's single texel column does not land on
         * the neighbouring pixel.
         */
        private float uInnerLow(int i) {
            return (i * stride + 0.5f) / SPAN;
        }

        private float uInnerHigh(int i) {
            return ((i + 1) * stride - 0.5f) / SPAN;
        }
    }
}
