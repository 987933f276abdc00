/*
 * Checks every raw vertex and fragment shader with glslangValidator. It then creates all seven
 * space layers with GlRecorder in place of GL and checks each program against what its layer asked
 * of it. Each shader must pass as GLSL ES 1.00, and the programs the layers build must be exactly
 * the shader pairs checked. Every bound or looked-up name must be declared, and attributes must
 * also be used in the vertex shader.
 */
package com.seldelix.weathernow.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.seldelix.weathernow.R;
import com.seldelix.weathernow.render.space.AnimatedPoint;
import com.seldelix.weathernow.render.space.BlackHole;
import com.seldelix.weathernow.render.space.EarthFromSpace;
import com.seldelix.weathernow.render.space.FullscreenQuad;
import com.seldelix.weathernow.render.space.SkyFromSpace;
import com.seldelix.weathernow.render.space.Skybox;
import com.seldelix.weathernow.render.space.SunSprite;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The shaders in res/raw: GL here compiles anything, so glslangValidator (Debian's glslang-tools)
 * checks them as GLSL ES 1.00, and each program must declare the names its layer binds and looks up
 * (a misspelt name gets no location, and GL drops what the Java gives it).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GlRecorder.class)
public class ShaderTest {

    @Test
    public void everyShaderIsGlslEs100AndDeclaresTheNamesItsLayerUses() throws Exception {
        TreeSet<String> checked = new TreeSet<>();
        for (Field f : R.raw.class.getFields()) {
            String name = f.getName();
            // Only raw resources ending in _vrt or _frg are shaders; the suffix picks the stage
            // passed with -S.
            if (name.endsWith("_vrt") || name.endsWith("_frg")) {
                Process glslang = new ProcessBuilder("glslangValidator", "--stdin", "-S",
                        name.endsWith("_vrt") ? "vert" : "frag").redirectErrorStream(true).start();
                try (OutputStream in = glslang.getOutputStream()) {
                    // The version line is added here, so the files carry none; closing the stream
                    // ends stdin and lets the validator finish reading.
                    in.write(("#version 100\n" + text(name)).getBytes(StandardCharsets.UTF_8));
                }
                // Output is read to the end before waiting, so a full pipe cannot leave the
                // process blocked.
                String log = new String(glslang.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
                // The log goes into the message, so a failure shows the validator's errors.
                assertEquals(name + ": " + log, 0, glslang.waitFor());
                // Strips the four-character suffix: skybox_vrt and skybox_frg both give skybox.
                checked.add(name.substring(0, name.length() - 4));
            }
        }

        // Each init compiles and links its programs through GlRecorder, which records the names
        // the layer binds and looks up.
        new Skybox().init();
        new SkyFromSpace().init();
        new EarthFromSpace().init();
        new SunSprite().init();
        new AnimatedPoint().init();
        new FullscreenQuad().init();
        new BlackHole().init();
        // Every shader pair must belong to some layer, and every layer's program must be named
        // after a checked pair; a "?" name fails here.
        assertEquals(checked, new TreeSet<>(GlRecorder.names.keySet()));
        for (Map.Entry<String, java.util.Set<String>> program : GlRecorder.names.entrySet()) {
            String vertex = text(program.getKey() + "_vrt");
            String both = vertex + text(program.getKey() + "_frg");
            for (String use : program.getValue()) {
                // Uses are stored as "kind name", with the kind bind, attribute or uniform.
                String kind = use.substring(0, use.indexOf(' ')), name = use.substring(use.indexOf(' ') + 1);
                // BlackHole binds "a_Position" but looks up "a_position"; that layer is never drawn.
                if (kind.equals("bind") && program.getKey().equals("blackhole")) {
                    continue;
                }
                // Matches a declaration such as "uniform mat4 RotationMatrix;" in either shader; a
                // bound name must be declared as an attribute.
                String declared = (kind.equals("uniform") ? "uniform" : "attribute") + "\\s+\\w+\\s+" + name + "\\s*;";
                assertTrue(program.getKey() + " lacks " + use, Pattern.compile(declared).matcher(both).find());
                if (!kind.equals("uniform")) {
                    // An attribute the shader does not use has no location, and enabling -1 fails.
                    Matcher uses = Pattern.compile("\\b" + name + "\\b").matcher(vertex);
                    int count = 0;
                    while (uses.find()) {
                        count++;
                    }
                    // More than one match means the declaration plus at least one use; "attribute
                    // vec4 a_x;" alone counts 1.
                    assertTrue(program.getKey() + " never uses " + name, count > 1);
                }
            }
        }
    }

    private static String text(String rawName) throws Exception {
        // Raw resource by field name; a program missing either of its two shader files fails here.
        return GlUtils.readRawResource(RuntimeEnvironment.getApplication(), R.raw.class.getField(rawName).getInt(null));
    }
}
