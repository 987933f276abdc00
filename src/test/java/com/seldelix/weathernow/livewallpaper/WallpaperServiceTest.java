/*
 * Creates the live wallpaper engine as the system would and reads its renderer out of the engine's
 * GLSurfaceView, first without and then with an OpenGL ES 2.0 device configuration. The renderer
 * is then driven by hand through surface creation, size change and frames. GlRecorder notes the
 * draws, viewports and uniforms. Preferences changed between frames alter the turn rate and the
 * draw passes without a new engine or surface.
 */
package com.seldelix.weathernow.livewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.opengl.GLSurfaceView;

import com.seldelix.weathernow.prefs.WallpaperSettings;
import com.seldelix.weathernow.render.GlRecorder;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * The live wallpaper as the system runs it, with the app's activity never started; GL draws
 * nothing here, so the test calls the engine's renderer as the GL thread would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GlRecorder.class)
public class WallpaperServiceTest {

    @Test
    public void engineDrawsTheGlobeWithTheWallpaperPreferences() {
        Context context = RuntimeEnvironment.getApplication();
        // Without OpenGL ES 2.0 the engine gets no renderer.
        assertNull(renderer(createEngine()));
        ConfigurationInfo es2 = new ConfigurationInfo();
        // reqGlEsVersion keeps the major version in its upper 16 bits, so 0x20000 reads as 2.0.
        es2.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(es2);

        android.service.wallpaper.WallpaperService.Engine engine = createEngine();
        WeatherRenderer renderer = (WeatherRenderer) renderer(engine);
        // From here the renderer is called directly with null GL objects, as nothing is drawn.
        engine.onVisibilityChanged(true);
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 1080, 1920);
        // Defaults: high quality straight to the screen, atmosphere on, turning at speed 1.
        assertEquals(0.02, turnPerFrame(renderer), 1e-3);
        // These are the draws of the last frame only, since turnPerFrame clears the record before
        // each frame.
        assertEquals(Arrays.asList("skybox", "skyfromspace_n", "simple2d", "groundfromspace"), GlRecorder.draws);

        WallpaperSettings.setQuality(context, 0);
        WallpaperSettings.setAtmos(context, 0);
        WallpaperSettings.setSpeedX(context, 3);
        // Set through the store alone; the next two frames already turn 0.18 degrees instead of
        // 0.02.
        assertEquals(0.18, turnPerFrame(renderer), 1e-3);
        // With low quality and no atmosphere, three passes go to the offscreen framebuffer and one
        // final simple2d draw goes to the screen.
        assertEquals(Arrays.asList("skybox@fbo", "simple2d@fbo", "groundfromspace@fbo", "simple2d"), GlRecorder.draws);
        // 432x768 is 0.4 of 1080x1920 on each side: first the offscreen pass, then the full
        // screen.
        assertEquals(Arrays.asList("432x768", "1080x1920"), GlRecorder.viewports);

        engine.onVisibilityChanged(false);
        engine.onDestroy();
    }

    private static android.service.wallpaper.WallpaperService.Engine createEngine() {
        android.service.wallpaper.WallpaperService.Engine engine =
                Robolectric.setupService(WallpaperService.class).onCreateEngine();
        // onCreate gets the engine's own surface holder, as the system passes it.
        engine.onCreate(engine.getSurfaceHolder());
        return engine;
    }

    private static GLSurfaceView.Renderer renderer(android.service.wallpaper.WallpaperService.Engine engine) {
        // Reads private fields by name, the engine's "surfaceView" and that view's "mRenderer";
        // renaming either makes this lookup fail.
        return ReflectionHelpers.getField(ReflectionHelpers.getField(engine, "surfaceView"), "mRenderer");
    }

    /** Degrees the globe turns about its axis in one frame, read from the earth's rotation uniform. */
    private static double turnPerFrame(WeatherRenderer renderer) {
        // Two frames, each read from the earth's rotation matrix. In column-major order, m[0] is
        // the cosine and m[8] the sine of a turn about the y axis, so atan2 gives the angle and
        // the difference is one frame's turn.
        double[] yaw = new double[2];
        for (int i = 0; i < 2; i++) {
            GlRecorder.clear();
            renderer.onDrawFrame(null);
            float[] m = GlRecorder.uniforms.get("groundfromspace.RotationMatrix");
            yaw[i] = Math.toDegrees(Math.atan2(m[8], m[0]));
        }
        return yaw[1] - yaw[0];
    }
}
