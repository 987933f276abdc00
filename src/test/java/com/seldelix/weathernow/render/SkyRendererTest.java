/*
 * Drives the Home globe's renderer by hand under Robolectric and checks what it draws through
 * GlRecorder, which keeps the draw names, primitive modes, uniforms and viewports of a frame. The
 * main test opens Home with two saved cities, creates and sizes the surface, then runs onDrawFrame
 * in batches through frames. frames clears the recorder before each frame, so every check sees
 * only the last frame. Settings, carousel pages, touch events and tab changes are applied between
 * batches. ndc and place project a city through the earth's recorded mvp to find where it lands on
 * screen, and the last two tests check the zoom and fling bounds and the matrix and sphere helpers
 * directly.
 */
package com.seldelix.weathernow.render;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.seldelix.weathernow.AppHost;
import com.seldelix.weathernow.AppState;
import com.seldelix.weathernow.R;
import com.seldelix.weathernow.RootActivity;
import com.seldelix.weathernow.Screen;
import com.seldelix.weathernow.prefs.SettingsStore;
import com.seldelix.weathernow.screens.ScreenHome;
import com.seldelix.weathernow.screens.items.carousel.CityBarDrawable;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The Home globe; GL draws nothing here, so the test calls the renderer as the GL thread would. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GlRecorder.class)
public class SkyRendererTest {
    /**
     * Radius that ndc passes to place when projecting a city through the earth's recorded mvp.
     */
    private static final float EARTH = 0.804f;

    @Test
    public void homeGlobeDrawsEveryLayerFollowsTheCityAndTurnsByTouch() throws Exception {
        // openHome needs two launches; after it the current screen is Home and the GL view exists.
        ActivityController<RootActivity> app = openHome("Paris", "Sydney");
        RootActivity activity = app.get();
        View parent = activity.findViewById(R.id.gl_view_parent);
        // Proves the single GL view held by GlViewManager was put inside this activity's
        // gl_view_parent.
        assertSame(parent, GlViewManager.view.getParent());
        SkyRenderer renderer = GlViewManager.view.renderer;
        // The test plays the GL thread: the surface is created, then sized to the parent's
        // laid-out size, before any frame is drawn.
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, parent.getWidth(), parent.getHeight());
        frames(renderer, 1);
        // Quality high and atmosphere on (the defaults): straight to the screen, the marker on the city.
        assertEquals(Arrays.asList("skybox", "skyfromspace_n", "simple2d", "groundfromspace", "simple2da"), GlRecorder.draws);
        assertCentred(48.8566f, 2.3522f, 0.01f);
        // The earth's light must point within 5 degrees of the place where the sun is overhead
        // now, worked out independently by SunPositionTest.subsolarPoint.
        assertTrue(angle(GlRecorder.uniforms.get("groundfromspace.LightPosition"), SunPositionTest.subsolarPoint(System.currentTimeMillis())) < 5);
        // The sun and the marker are quads of two separate triangles (six indices).
        assertEquals(GLES20.GL_TRIANGLES, (int) GlRecorder.modes.get("simple2d"));
        assertEquals(GLES20.GL_TRIANGLES, (int) GlRecorder.modes.get("simple2da"));
        // The earth is also given the light turned by its rotation matrix.
        float[] light = GlRecorder.uniforms.get("groundfromspace.LightPosition"), turned = new float[4];
        // A w of 0 treats the light as a direction, so any translation in RotationMatrix drops out
        // and only x, y and z are compared.
        Matrix.multiplyMV(turned, 0, GlRecorder.uniforms.get("groundfromspace.RotationMatrix"), 0,
                new float[]{light[0], light[1], light[2], 0}, 0);
        assertArrayEquals(Arrays.copyOf(turned, 3), GlRecorder.uniforms.get("groundfromspace.RotatedLightPosition"), 1e-5f);

        // Low quality renders at 40 % into the offscreen buffer, then scales it up; atmosphere off.
        SettingsStore.setQuality(activity, 0);
        // With atmosphere off, skyfromspace_n leaves the list, and the @fbo suffix marks the draws
        // made into the offscreen buffer.
        SettingsStore.setAtmosphere(activity, 1);
        frames(renderer, 1);
        assertEquals(Arrays.asList("skybox@fbo", "simple2d@fbo", "groundfromspace@fbo", "simple2da@fbo", "simple2d"), GlRecorder.draws);
        // The first viewport is the offscreen size, width and height times 2/5 in integer
        // division, and the second is the full size for the upscale. A 480 by 800 parent gives
        // 192x320, then 480x800.
        assertEquals(Arrays.asList(parent.getWidth() * 2 / 5 + "x" + parent.getHeight() * 2 / 5,
                parent.getWidth() + "x" + parent.getHeight()), GlRecorder.viewports);
        // The full-screen quad that scales it up is two separate triangles too.
        assertEquals(GLES20.GL_TRIANGLES, (int) GlRecorder.modes.get("simple2d"));

        // The carousel selects Sydney: the globe eases there.
        CityBarDrawable.selectPage(1);
        // Two hundred frames give the eased turn time to reach Sydney before it is checked, at a
        // tolerance of 0.05 rather than 0.01.
        frames(renderer, 200);
        assertCentred(-33.8688f, 151.2093f, 0.05f);

        // A drag to the right turns the city to the right and keeps spinning; a pinch zooms in.
        View home = ScreenHome.get();
        // Moves from x 100 to 200 in steps 20 ms apart, then lifts, so the renderer sees a drag
        // followed by a release.
        drag(home, 100, 150, 200);
        frames(renderer, 10);
        // Sydney's x in device coordinates, 0 at the centre, must now be past 0.2, on the side it
        // was dragged to.
        assertTrue(ndc(-33.8688f, 151.2093f)[0] > 0.2f);
        float zoom = renderer.getTargetZoom();
        // The span grows from 100 to 200 pixels; only the zoom target is compared, not the eased
        // zoom.
        pinch(home, 100, 200);
        assertTrue(renderer.getTargetZoom() > zoom);

        // Leaving Home stops drawing and continuous rendering; coming back restores both.
        AppHost.tab(activity, R.id.tabBarItem_Settings);
        // run(20) lets the queued work of the tab change run before the next frame.
        AppHost.run(20);
        frames(renderer, 1);
        assertEquals(Screen.SCREEN_SETTINGS, AppState.currentScreen);
        // An empty list after a frame means onDrawFrame drew nothing while Settings is shown.
        assertEquals("[]", GlRecorder.draws.toString());
        assertEquals(GLSurfaceView.RENDERMODE_WHEN_DIRTY, GlViewManager.view.getRenderMode());
        AppHost.tab(activity, R.id.tabBarItem_Home);
        AppHost.run(20);
        frames(renderer, 1);
        // Back on Home, the frame again has the five draws of the low-quality path still set
        // above.
        assertEquals(5, GlRecorder.draws.size());
        assertEquals(GLSurfaceView.RENDERMODE_CONTINUOUSLY, GlViewManager.view.getRenderMode());

        SkyGLSurfaceView view = GlViewManager.view;
        // Destroying the activity detaches the view and clears GlViewManager.view. The renderer
        // reference kept by the test is still called once more below.
        app.pause().stop().destroy();
        assertNull(GlViewManager.view);
        assertNull(view.getParent());
        // The torn-down renderer draws nothing more, should its GL thread still call it.
        frames(renderer, 1);
        assertEquals("[]", GlRecorder.draws.toString());
    }

    @Test
    public void flingAndZoomKeepToTheirBounds() {
        // A new renderer needs no surface for these setters and fields.
        SkyRenderer renderer = new SkyRenderer();
        renderer.setTargetZoom(1.0f);
        // Only the end value is checked. After 1.07 and then 0.3 the target reads 1.0, so 0.3 is
        // never kept, while 1.06 is kept exactly.
        renderer.setTargetZoom(1.07f);
        renderer.setTargetZoom(0.3f);
        assertEquals(1.0f, renderer.getTargetZoom(), 0f);
        renderer.setTargetZoom(1.06f);
        assertEquals(1.06f, renderer.getTargetZoom(), 0f);

        renderer.velocityX = 300;
        renderer.velocityY = 400;
        // Release keeps one fifth of each velocity: 300 and 400 become 60 and 80, so the direction
        // is unchanged.
        renderer.onTouchRelease();
        assertEquals(60, renderer.velocityX, 1e-4);
        assertEquals(80, renderer.velocityY, 1e-4);
        renderer.velocityX = 1;
        renderer.velocityY = 1;
        // A velocity of 1 on each axis does not survive release; the sum of both must be exactly
        // 0.
        renderer.onTouchRelease();
        assertEquals(0, renderer.velocityX + renderer.velocityY, 0);
    }

    @Test
    public void matricesAndSphereAgreeAsTheRenderersUseThem() {
        // multiply(t, P, I), (t, V, t), (t, M, t) as in prepareFrame gives P·V·M.
        float[] p = new float[16], v = new float[16], m = new float[16], t = new float[16], t2 = new float[16];
        // Projection, view and model matrices with the model turned 30 degrees about an oblique
        // axis, so no product is trivial.
        Matrix.perspectiveM(p, 0, 44, 0.6f, 1, 10);
        Matrix.setIdentityM(v, 0);
        Matrix.translateM(v, 0, 0, 0, -2);
        Matrix.setRotateM(m, 0, 30, 1, 2, 3);
        Matrix.setIdentityM(t, 0);
        // GlUtils.multiply(out, a, b) yields b·a, the reverse of Matrix.multiplyMM. The steps give
        // t2 = P, then t = P·V, then t2 = P·V·M, which is matched against multiplyMM(multiplyMM(P,
        // V), M).
        GlUtils.multiply(t2, 0, p, 0, t, 0);
        GlUtils.multiply(t, 0, v, 0, t2, 0);
        GlUtils.multiply(t2, 0, m, 0, t, 0);
        float[] pv = new float[16], pvm = new float[16];
        Matrix.multiplyMM(pv, 0, p, 0, v, 0);
        Matrix.multiplyMM(pvm, 0, pv, 0, m, 0);
        assertArrayEquals(pvm, t2, 1e-5f);

        // setRotation(lat, lon) turns that place of the sphere to the camera (+z), and applyRotation
        // reads the same pitch and yaw back from the matrix.
        float lat = 48.8566f, lon = 2.3522f;
        Matrix.setIdentityM(m, 0);
        // Pitch by the latitude about -x, then yaw by 180 minus the longitude about -y, both
        // applied onto m.
        GlUtils.rotate(m, 0, lat, -1, 0, 0);
        GlUtils.rotate(m, 0, 180 - lon, 0, -1, 0);
        float[] front = new float[4];
        // Before rotation, Paris at radius 1 is near (-0.03, 0.75, -0.66); the rotation must carry
        // it to (0, 0, 1).
        Matrix.multiplyMV(front, 0, m, 0, place(lat, lon, 1), 0);
        assertArrayEquals(new float[]{0, 0, 1, 1}, front, 1e-5f);
        // m[6] gives back the latitude through asin. atan2(m[2], m[10]) gives the longitude minus
        // 180, about -177.65 for Paris, so adding 180 brings back 2.35.
        assertEquals(lat, Math.toDegrees(Math.asin(m[6])), 1e-3);
        assertEquals(lon, Math.toDegrees(Math.atan2(m[2], m[10])) - 180 + 360, 1e-3);

        // The sphere puts each latitude/longitude of the map where that rotation expects it, with
        // direct buffers and triangles counter-clockwise from outside.
        ArrayList<Buffer> out = new ArrayList<>();
        // out receives positions, texture coordinates and indices in that order. The count is 44
        // segments around by 22 bands, two triangles of three indices each: 5808.
        int indexCount = GlUtils.createSphere(44, 2f, true, false, true, true, out);
        FloatBuffer positions = (FloatBuffer) out.get(0), uv = (FloatBuffer) out.get(1);
        ShortBuffer indices = (ShortBuffer) out.get(2);
        assertTrue(positions.isDirect() && uv.isDirect() && indices.isDirect());
        assertEquals(44 * 22 * 6, indexCount);
        for (int i = 0; i < positions.capacity() / 3; i++) {
            // Turns each vertex's uv back into a place, with v 0 at latitude 90 and u 0.5 at
            // longitude 0, and checks the vertex sits where place puts it at radius 2.
            float[] at = place(90 - 180 * uv.get(2 * i + 1), 360 * uv.get(2 * i) - 180, 2f);
            for (int k = 0; k < 3; k++) {
                assertEquals(at[k], positions.get(3 * i + k), 1e-4f);
            }
        }
        // 3 * 11 * 88 = 2904 = 11 bands × 44 quads × 6, so these are the first two triangles of
        // band 11 of 22, halfway through the index buffer.
        for (int k = 3 * 11 * 88; k < 3 * 11 * 88 + 6; k += 3) {
            // Counter-clockwise from outside: the vertices a, b, c have det[a b c] > 0.
            float[][] abc = new float[3][];
            for (int j = 0; j < 3; j++) {
                int i = indices.get(k + j);
                abc[j] = new float[]{positions.get(3 * i), positions.get(3 * i + 1), positions.get(3 * i + 2)};
            }
            float[] a = abc[0], b = abc[1], c = abc[2];
            // The expanded determinant is a·(b×c); for a sphere around the origin it is positive
            // when the triangle winds counter-clockwise seen from outside.
            assertTrue(a[0] * (b[1] * c[2] - b[2] * c[1]) - a[1] * (b[0] * c[2] - b[2] * c[0]) + a[2] * (b[0] * c[1] - b[1] * c[0]) > 0);
        }
    }

    /** The place's point on a globe of this radius, in the frame the globe's mesh uses. */
    static float[] place(float lat, float lon, float radius) {
        // x = -cos lat·sin lon, y = sin lat, z = -cos lat·cos lon. Latitude 0, longitude 0 gives
        // (0, 0, -radius), longitude 180 gives (0, 0, +radius) and the north pole gives +y. w is
        // 1, so matrices can translate it.
        double f = Math.toRadians(lat), l = Math.toRadians(lon);
        return new float[]{(float) (-Math.cos(f) * Math.sin(l)) * radius, (float) Math.sin(f) * radius,
                (float) (-Math.cos(f) * Math.cos(l)) * radius, 1};
    }

    /** Degrees between two directions. */
    static double angle(float[] a, float[] b) {
        double dot = a[0] * b[0] + a[1] * b[1] + a[2] * b[2];
        double la = Math.sqrt(a[0] * a[0] + a[1] * a[1] + a[2] * a[2]), lb = Math.sqrt(b[0] * b[0] + b[1] * b[1] + b[2] * b[2]);
        // Capping at 1 keeps rounding from handing acos a value above 1, for which it returns NaN.
        return Math.toDegrees(Math.acos(Math.min(1, dot / la / lb)));
    }

    private static void frames(SkyRenderer renderer, int n) {
        for (int i = 0; i < n; i++) {
            // Clearing before every frame leaves the recorder holding only the last frame's draws,
            // uniforms and viewports.
            GlRecorder.clear();
            renderer.onDrawFrame(null);
        }
    }

    /** The place at the centre of the screen, with the city marker shown there. */
    private static void assertCentred(float lat, float lon, float tolerance) {
        float[] at = ndc(lat, lon);
        assertEquals(0, at[0], tolerance);
        assertEquals(0, at[1], tolerance);
        // Besides the globe, the city marker must be scaled up and its smoothed position near the
        // centre.
        assertTrue(PointerState.scale > 0.942f);
        assertEquals(0, PointerState.getSmoothX(), tolerance);
        assertEquals(0, PointerState.getSmoothY(), tolerance);
    }

    /** Where the earth's last mvp puts a place: normalised device coordinates. */
    private static float[] ndc(float lat, float lon) {
        float[] out = new float[4];
        // Reads groundfromspace.u_mvpMatrix from the last recorded frame, so frames must have run
        // since the last change.
        Matrix.multiplyMV(out, 0, GlRecorder.uniforms.get("groundfromspace.u_mvpMatrix"), 0, place(lat, lon, EARTH), 0);
        // Perspective divide by w; only x and y are returned.
        return new float[]{out[0] / out[3], out[1] / out[3]};
    }

    private static void drag(View view, float... xs) {
        long t = SystemClock.uptimeMillis();
        // All events share down time t and stay at y 200.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, xs[0], 200, 0));
        for (int i = 1; i < xs.length; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, xs[i], 200, 0));
        }
        // Up arrives 20 ms after the last move, at that move's x.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * xs.length, MotionEvent.ACTION_UP, xs[xs.length - 1], 200, 0));
    }

    /** Two fingers moving apart from span0 to span1 pixels. */
    private static void pinch(View view, float span0, float span1) {
        long t = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            at[i] = new MotionEvent.PointerCoords();
            at[i].y = 260;
        }
        for (int s = 0; s <= 6; s++) {
            // For 100 to 200 the span steps 100, 120, …, 200 for s 0 to 5, and it stays at 200 for
            // s = 6, when the second finger lifts.
            float span = span0 + (span1 - span0) * Math.min(s, 5) / 5;
            // The fingers sit symmetric about x 160, so only the span changes, not the focus.
            at[0].x = 160 - span / 2;
            at[1].x = 160 + span / 2;
            // Pointer index 1 in the action bits marks the second finger as the one going down or
            // up.
            int pointer1 = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
            int action = s == 0 ? MotionEvent.ACTION_POINTER_DOWN | pointer1
                    : s == 6 ? MotionEvent.ACTION_POINTER_UP | pointer1 : MotionEvent.ACTION_MOVE;
            if (s == 0) {
                // The gesture opens with ACTION_DOWN of the first finger alone, using props[0] and
                // at[0], before the second finger's POINTER_DOWN.
                view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, props, at, 0, 0, 1, 1, 0, 0, 0, 0));
            }
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * (s + 1), action, 2, props, at, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        // A final single-pointer ACTION_UP at the first finger's last position ends the gesture
        // 200 ms after t.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, at[0].x, at[0].y, 0));
    }

    /** Two launches: the first prepares the city database and saves the cities, the second opens Home. */
    private static ActivityController<RootActivity> openHome(String... cities) throws Exception {
        // The first launch saves the cities and is torn down; the second starts from that saved
        // state and must reach Home.
        ActivityController<RootActivity> app = AppHost.launchWithCities(cities);
        app.pause().stop().destroy();
        app = AppHost.launch();
        assertTrue(AppHost.runUntil(() -> AppState.currentScreen == Screen.SCREEN_HOME));
        return app;
    }
}
