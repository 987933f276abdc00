/*
 * Records the GL calls the renderers make, in place of GLES20, so tests can check what is drawn
 * without a GPU. Shader source is kept per shader id and shaders per program, so name() can turn a
 * program id into its fragment shader's raw resource name by comparing source text. Uniform
 * locations get a "program.Uniform" label when looked up, and later uniform calls are filed under
 * it. All state is static; clear() forgets only the four recorded draws, modes, uniforms and
 * viewports, not the names, sources, attachments or ids.
 */
package com.seldelix.weathernow.render;

import android.opengl.GLES20;

import com.seldelix.weathernow.R;

import java.lang.reflect.Field;
import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * GLES20 for tests that name it in @Config(shadows=...), in place of Robolectric's ShadowGLES20:
 * hands out ids, reports every shader compiled and linked, and records what the renderers ask of
 * GL, named by the raw resource of each program's fragment shader ("skybox", "simple2d", ...).
 */
@Implements(GLES20.class)
public class GlRecorder {
    /** One entry per glDrawElements: the program's name, with "@fbo" when drawn offscreen. */
    public static final List<String> draws = new ArrayList<>();
    /** Mode of each program's last glDrawElements, by the program's name. */
    public static final Map<String, Integer> modes = new HashMap<>();
    /** Last value of each uniform, as "program.Uniform". */
    public static final Map<String, float[]> uniforms = new HashMap<>();
    /** Names each program bound ("bind a_x") or looked up ("attribute a_x", "uniform X"). */
    public static final Map<String, Set<String>> names = new HashMap<>();
    /** Every glViewport, as "WxH". */
    public static final List<String> viewports = new ArrayList<>();

    /**
     * Source text by shader id, compared with the raw fragment shaders in name().
     */
    private static final Map<Integer, String> sources = new HashMap<>();
    /**
     * Shader ids by program id, in attach order.
     */
    private static final Map<Integer, List<Integer>> attached = new HashMap<>();
    /**
     * Label for each uniform location handed out.
     */
    private static final Map<Integer, String> locations = new HashMap<>();
    /**
     * Fragment shader source text to raw name, built on first use.
     */
    private static Map<String, String> rawNames;
    /**
     * One counter for shaders, programs, uniform locations, textures and framebuffers, so no two
     * ids are the same and none is 0.
     */
    private static int nextId = 1;
    /**
     * Program of the last glUseProgram, which names the draws.
     */
    private static int program;
    /**
     * 0 is the screen; any other value marks a draw as offscreen.
     */
    private static int framebuffer;

    /** Forgets the draws, modes, uniforms and viewports recorded so far. */
    public static void clear() {
        draws.clear();
        modes.clear();
        uniforms.clear();
        viewports.clear();
    }

    /** The program's name: its fragment shader's raw resource without "_frg". */
    public static String name(int program) {
        // The raw resources are read once and matched on their exact source text, so two fragment
        // shaders with the same text would share one name.
        if (rawNames == null) {
            rawNames = new HashMap<>();
            for (Field f : R.raw.class.getFields()) {
                if (f.getName().endsWith("_frg")) {
                    try {
                        rawNames.put(GlUtils.readRawResource(RuntimeEnvironment.getApplication(), f.getInt(null)),
                                f.getName().replace("_frg", ""));
                    } catch (IllegalAccessException e) {
                        throw new AssertionError(e);
                    }
                }
            }
        }
        // Attached shaders are tried in attach order; a vertex shader's source matches no fragment
        // resource and is passed over. A program with no known fragment shader gets "?" and its
        // id, such as "?7".
        for (int shader : attached.getOrDefault(program, new ArrayList<>())) {
            String name = rawNames.get(sources.get(shader));
            if (name != null) {
                return name;
            }
        }
        return "?" + program;
    }

    private static void named(int program, String name) {
        // Keeps insertion order and stores a repeated name once.
        names.computeIfAbsent(name(program), k -> new LinkedHashSet<>()).add(name);
    }

    @Implementation
    protected static int glCreateShader(int type) {
        return nextId++;
    }

    @Implementation
    protected static void glShaderSource(int shader, String source) {
        sources.put(shader, source);
    }

    @Implementation
    protected static void glGetShaderiv(int shader, int pname, int[] params, int offset) {
        // 1 for any query, which reads as GL_TRUE for the compile status.
        params[offset] = 1;
    }

    @Implementation
    protected static int glCreateProgram() {
        return nextId++;
    }

    @Implementation
    protected static void glAttachShader(int program, int shader) {
        attached.computeIfAbsent(program, k -> new ArrayList<>()).add(shader);
    }

    @Implementation
    protected static void glBindAttribLocation(int program, int index, String name) {
        named(program, "bind " + name);
    }

    @Implementation
    protected static void glGetProgramiv(int program, int pname, int[] params, int offset) {
        // 1 for any query, so every program reports itself linked.
        params[offset] = 1;
    }

    @Implementation
    protected static int glGetAttribLocation(int program, String name) {
        named(program, "attribute " + name);
        // Every attribute gets location 0.
        return 0;
    }

    @Implementation
    protected static int glGetUniformLocation(int program, String name) {
        named(program, "uniform " + name);
        // Each lookup takes a fresh id, even for a name seen before, and labels it with the
        // program's current name.
        locations.put(nextId, name(program) + "." + name);
        return nextId++;
    }

    @Implementation
    protected static void glGenTextures(int n, int[] ids, int offset) {
        for (int i = 0; i < n; i++) {
            ids[offset + i] = nextId++;
        }
    }

    @Implementation
    protected static void glGenFramebuffers(int n, int[] ids, int offset) {
        // Framebuffer ids come from the shared counter, so they are never 0 and draws after
        // binding one count as offscreen.
        glGenTextures(n, ids, offset);
    }

    @Implementation
    protected static int glCheckFramebufferStatus(int target) {
        return GLES20.GL_FRAMEBUFFER_COMPLETE;
    }

    @Implementation
    protected static void glUseProgram(int id) {
        program = id;
    }

    @Implementation
    protected static void glBindFramebuffer(int target, int id) {
        framebuffer = id;
    }

    @Implementation
    protected static void glViewport(int x, int y, int width, int height) {
        viewports.add(width + "x" + height);
    }

    @Implementation
    protected static void glDrawElements(int mode, int count, int type, Buffer indices) {
        // Named at draw time from the program in use, with "@fbo" when the bound framebuffer is
        // not 0.
        draws.add(name(program) + (framebuffer != 0 ? "@fbo" : ""));
        modes.put(name(program), mode);
    }

    @Implementation
    protected static void glUniform3f(int location, float x, float y, float z) {
        uniforms.put(locations.get(location), new float[]{x, y, z});
    }

    @Implementation
    protected static void glUniformMatrix4fv(int location, int count, boolean transpose, FloatBuffer value) {
        float[] m = new float[16];
        // duplicate() reads with its own position, so the renderer's buffer keeps its place; only
        // the first 16 floats are kept, whatever count says.
        value.duplicate().get(m);
        uniforms.put(locations.get(location), m);
    }
}
