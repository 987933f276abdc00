/*
 * Renders an interactive globe with OpenGL ES 2.0, rebuilding the scene in initialize and drawing
 * it in onDrawFrame. Each frame eases zoom, moves the rotation according to touchState (free,
 * decaying spin, easing to a target, or frozen), rebuilds the projection, view and model matrices,
 * places the sun from SunPosition, projects the pointer marker to screen coordinates for
 * PointerState, and draws skybox, optional atmosphere, sun, earth and marker. Nothing is drawn
 * until initialize has finished and setEnabled(true) has been called. Quality levels 0 and 1 send
 * the frame through OffscreenBuffer at a reduced viewport scale. setPaused keeps the paused flag
 * and the PointerState pressed flag in step.
 */
package com.seldelix.weathernow.render;

import android.content.Context;
import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.widget.RelativeLayout;

import com.seldelix.weathernow.AppConstants;
import com.seldelix.weathernow.R;
import com.seldelix.weathernow.WeatherApp;
import com.seldelix.weathernow.gamedata.ForecastList;
import com.seldelix.weathernow.prefs.SettingsStore;
import com.seldelix.weathernow.render.space.AnimatedPoint;
import com.seldelix.weathernow.render.space.BlackHole;
import com.seldelix.weathernow.render.space.EarthFromSpace;
import com.seldelix.weathernow.render.space.SkyFromSpace;
import com.seldelix.weathernow.render.space.Skybox;
import com.seldelix.weathernow.render.space.SunSprite;
import com.seldelix.weathernow.utils.WeatherUtils;

import ada.log.Logger;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class SkyRenderer implements GLSurfaceView.Renderer {

    /**
     * Static, so it is shared by every renderer; activate sets it and initialize clears it.
     */
    public static boolean active = false;

    /**
     * onDrawFrame returns early while this is false; initialize clears it first and sets it only
     * after every scene object and the offscreen buffer exist.
     */
    static boolean initialized = false;
    private BlackHole blackHole = null;
    private SunSprite sunSprite = null;
    private AnimatedPoint marker = null;
    private Skybox skybox = null;
    private SkyFromSpace atmosphere = null;
    private EarthFromSpace earth = null;

    private boolean paused = false;
    private boolean firstFrame = true;
    private int viewWidth;
    private int viewHeight;
    /**
     * Recomputed in initialize from the view's aspect ratio; minZoom follows it and is the lower
     * bound that setTargetZoom accepts.
     */
    private static float baseZoom = 0.52f;
    private static float minZoom = baseZoom;
    /**
     * Motion mode read by updateFrame: 0 free, 1 decaying spin, 2 easing to a target location, 3
     * no motion.
     */
    private int touchState;
    /**
     * Current zoom, moved 10% of the way toward targetZoom on each frame until within 0.001.
     */
    private float zoom;
    private float targetZoom;

    //  Rotation and zoom
    private float targetPitch;
    private float targetYaw;
    private float targetRoll;
    private float pitch;
    private float yaw;
    private float roll;
    /**
     * The angles that rotationMatrix is actually built from; applyRotation adds drag to them
     * directly, while setRotation derives them from pitch and yaw.
     */
    private float yawAngle, pitchAngle;

    //  Matrices
    private final float[] projectionMatrix = new float[16];
    private final float[] viewMatrix = new float[16];
    private final float[] rotationMatrix = new float[16];
    private final float[] modelMatrix = new float[16];
    private final float[] mvpMatrix = new float[16];
    /**
     * Scratch target for each GlUtils.multiply, copied back with arraycopy, so no product is
     * written into one of its own inputs.
     */
    private float[] tempMatrix = new float[16];
    /**
     * Re-entry guard for updateMarkerScreenPosition, which can be reached from several paths in
     * the same frame.
     */
    private boolean updatingScreenPosition;

    //  Parameters controlling the "ease to target" motion
    final float smoothSteps = 24.0f;
    /**
     * Easing snaps once every per-axis step is below 0.03, meaning less than 24 × 0.03 = 0.72 of
     * angle remains on each axis.
     */
    final float settleThreshold = 0.030f;

    //  Spin speed
    public double velocityX = 0.0;
    public double velocityY = 0.0;
    private boolean enabled = false;

    public SkyRenderer() {
        enabled = false;
    }

    public void setEnabled(boolean enable) {
        enabled = enable;
    }

    public void activate() { active = true; }

    /**
     * Reads the size of the parent layout, not the GL surface size, and uses it for zoom limits,
     * projection and the offscreen buffer. Every scene object is released and rebuilt, so this can
     * run again on a new surface. The body is synchronized on the class.
     */
    public void initialize()  {
        synchronized (SkyRenderer.class) {
            active = false;
            initialized = false;

            RelativeLayout view = (RelativeLayout) WeatherApp.getActivity().findViewById(R.id.gl_view_parent);
            int width = view.getWidth();
            int height = view.getHeight();
            GlViewManager.view.getHeight();

            viewWidth = width;
            viewHeight = height;

            // For a 1080 × 1920 view: 0.5625 × 0.94707406 ≈ 0.533, which becomes the starting zoom
            // and the lowest allowed zoom.
            baseZoom = ((float)viewWidth / (float)viewHeight) * 0.94707406f;
            minZoom = baseZoom;

            touchState = 0;
            zoom = baseZoom;
            targetZoom = baseZoom;
            yaw = 0.0f;
            pitch = 0.0f;
            Matrix.setIdentityM(rotationMatrix, 0);

            // Frees the objects from an earlier call before replacing them.
            if (blackHole != null) blackHole.release();
            blackHole = null;
            if (sunSprite != null) sunSprite.release();
            sunSprite = null;
            if (marker != null) marker.release();
            marker = null;
            if (skybox != null) skybox.release();
            skybox = null;
            if (atmosphere != null) atmosphere.release();
            atmosphere = null;
            if (earth != null) earth.release();
            earth = null;

            blackHole = new BlackHole();
            blackHole.init();

            sunSprite = new SunSprite();
            sunSprite.init();

            marker = new AnimatedPoint();
            marker.init();

            // Initialize the skybox
            skybox = new Skybox();
            skybox.init();

            atmosphere = new SkyFromSpace();
            atmosphere.init();

            earth = new EarthFromSpace();
            earth.init();

            // The offscreen buffer takes the same size as the view, so quality scaling only
            // shrinks the viewport inside it.
            OffscreenBuffer.create(width, height);

            // Pitch and yaw were just reset to zero, so unless the current location is ORIGIN or
            // already matches this zeroed rotation, the view snaps to it.
            if (!isAtDefaultPosition()) {
                jumpToLocation(ForecastList.getCurrentLocation());
            }

            initialized = true;
        }
    }

    public float getTargetZoom() {
        return targetZoom;
    }

    /**
     * Values outside [minZoom, 1.06] are ignored, leaving the previous target in place.
     */
    public void setTargetZoom(float z) {
        if ((z >= minZoom) && (z <= 1.06f)) {
            targetZoom = z;
        }
    }

    /**
     * Freezes rotation: state 3 is skipped by updateFrame, and pausing also unpresses
     * PointerState.
     */
    public void stopMotion() {
        velocityX = velocityY = 0;
        setPaused(true);
        touchState = 3;   //  = no motion
    }

    /**
     * Releases with speed above 2 keep spinning, capped at 100: a velocity of (300, 400) has speed
     * 500 and is scaled by 0.2 to (60, 80). Slower releases stop, and unpause only if zoom has
     * already settled.
     */
    public void onTouchRelease() {
        float speed = (float) Math.sqrt((velocityX * velocityX) + (velocityY * velocityY));
        if (speed > 2.0) {
            if (speed > 100.0f) {
                velocityX *= (100.0f / speed);
                velocityY *= (100.0f / speed);
            }
            touchState = 1;                    //  = decaying spin

        } else {
            velocityX = velocityY = 0;
            touchState = 0;                    //  = free motion (no inertia)
            if (zoom == targetZoom) {
                setPaused(false);
            }
        }
    }

    /**
     * location.x is pitch and location.y is yaw. Current and target angles are set alike, so no
     * easing follows. The marker is refreshed first, using the matrices from the last
     * prepareFrame. The method ends in state 0, unpaused, with rotationMatrix rebuilt.
     */
    public void jumpToLocation(PointF location) {
        updateMarkerScreenPosition(true);
        if (!PointerState.isPressed()) {
            PointerState.press();
        }
        setPaused(true);
        touchState = 2;                    //  = easing to target location
        targetPitch = pitch = location.x;
        targetYaw = yaw = location.y;
        targetRoll = roll = 0.0f;
        velocityX = velocityY = 0.0;

        touchState = 0;
        setPaused(false);
        setRotation(pitch, yaw, roll);
    }

    /**
     * Requests within 10 degrees of the current pitch and yaw only refresh the marker. Otherwise
     * the view pauses in state 2 until easeToTarget settles.
     */
    public void easeToLocation(PointF location) {
        if ((Math.abs(pitch - location.x) < 10.0) && (Math.abs(yaw - location.y) < 10.0f)) {
            updateMarkerScreenPosition(false);
            return;
        }
        if (PointerState.isPressed()) {
            PointerState.unpress();
        }
        setPaused(true);
        touchState = 2;                    //  = easing to target location
        targetPitch = location.x;
        targetYaw = location.y;
        targetRoll = 0.0f;
        velocityX = velocityY = 0.0f;
    }

    /**
     * Uses exact float equality, which holds after jumpToLocation or a settled easeToTarget, since
     * both copy the target angles exactly.
     */
    private boolean isAtDefaultPosition() {
        PointF at = ForecastList.getCurrentLocation();
        return (at.equals(AppConstants.ORIGIN)) || ((roll == 0.0f) && (pitch == at.x) && (yaw == at.y));
    }

    /**
     * Pausing unpresses PointerState and unpausing presses it; PointerState is touched only when
     * the flag actually changes.
     */
    void setPaused(boolean newPaused) {
        if (paused != newPaused) {
            paused = newPaused;
            if (paused) {
                if (PointerState.isPressed())
                    PointerState.unpress();
            } else if (!PointerState.isPressed()) {
                PointerState.press();
            }
        }
    }

    /**
     * pitchAngle is the pitch, and yawAngle is 180 − yaw, so yaw 0 gives 180. The matrix turns by
     * pitchAngle about −X, then by yawAngle about −Y; roll is stored but not applied.
     */
    private void setRotation(float pitchValue, float yawValue, float rollValue) {
        pitch = pitchValue;
        yaw = yawValue;
        roll = rollValue;

        //  Rotation matrix, ignoring roll
        yawAngle = 180 - yaw;
        pitchAngle = pitch;
        Matrix.setIdentityM(rotationMatrix, 0);
        GlUtils.rotate(rotationMatrix, 0, pitchAngle, -1.f, 0.f, 0.f);
        GlUtils.rotate(rotationMatrix, 0, yawAngle, 0.f, -1.f, 0.f);
     }

    /**
     * Easing from pitch 0 toward 30 moves 1.25 on the first frame and 30/24 of the remainder after
     * that. When the view settles it returns to state 0 and unpauses; the snapped angles reach
     * rotationMatrix only through the next setRotation.
     */
    private void easeToTarget() {
        float dPitch = (targetPitch - pitch) / smoothSteps;
        float dYaw = (targetYaw - yaw) / smoothSteps;
        float dRoll = (targetRoll - roll) / smoothSteps;
        pitch += dPitch;
        yaw += dYaw;
        roll += dRoll;
        if ((Math.abs(dPitch) < settleThreshold) && (Math.abs(dYaw) < settleThreshold) && (Math.abs(dRoll) < settleThreshold) ) {
            //  Close enough; jump to target
            pitch = targetPitch;
            yaw = targetYaw;
            roll = targetRoll;
            touchState = 0;
            setPaused(false);
        } else {
            setRotation(pitch, yaw, roll);
        }
    }

    /**
     * Only speeds above 0.5 change: each component is multiplied by 0.99 + 0.01 × (0.5 / speed).
     * At speed 100 the factor is 0.99005, about 1% less per frame, until the speed reaches 0.5.
     * From then on the spin continues at that rate.
     */
    private void applyFriction() {
        final double maxVelocity = 0.5;
        final double friction = 0.01;
        double speed = Math.sqrt((velocityX * velocityX) + (velocityY * velocityY));
        if (speed > maxVelocity) {
            double scale = maxVelocity / speed;
            //  Blend the capped velocity into the current one
            velocityX = (velocityX * scale * friction) + ((1.0 - friction) * velocityX);
            velocityY = (scale * velocityY * friction) + ((1.0 - friction) * velocityY);
        }
    }

    /**
     * Drag is divided by zoom × 15 − 3: 4.8 at zoom 0.52 and 12.9 at zoom 1.06, so one drag turns
     * the view less when zoomed in. The first argument changes yawAngle, the second changes
     * pitchAngle, and pitchAngle is clamped to ±90. Roll-only input rotates about an axis taken
     * from matrix elements 2, 6 and 10. Afterwards roll, yaw and pitch are all read back from the
     * matrix.
     */
    public void applyRotation(float pitchChange, float yawChange, float rollChange) {
        if ((pitchChange != 0.0) || (yawChange != 0.0)) {
            float xf = (float) (pitchChange / (zoom * 15.0 - 3.0));
            float yf = (float) (yawChange / (zoom * 15.0 - 3.0));
            yawAngle += xf;
            pitchAngle += yf;
            if (pitchAngle < -90) {
                pitchAngle = -90;
            } else if (pitchAngle > 90) {
                pitchAngle = 90;
            }
            Matrix.setIdentityM(rotationMatrix, 0);
            GlUtils.rotate(rotationMatrix, 0, pitchAngle, -1.f, 0.f, 0.f);
            GlUtils.rotate(rotationMatrix, 0, yawAngle,  0.f,-1.f, 0.f);
        } else if (rollChange != 0.0) {
            GlUtils.rotate(rotationMatrix, 0, -rollChange, rotationMatrix[2], rotationMatrix[6], rotationMatrix[10]);
        }
        //  Use the "up" vector of the rotation matrix to determine the compass heading
        float upX = rotationMatrix[4];
        float upY = rotationMatrix[0];
        float heading = (float)WeatherUtils.toDegrees((float)Math.atan2(upX, upY)) + 180;
        if (heading > 180) {
            heading -= 360.0f;
        }
        //  Set roll from compass heading
        roll = heading;

        float yawX = rotationMatrix[2];
        float yawY = rotationMatrix[10];
        // atan2 gives −180 to 180, so yaw starts in −360 to 0; the check below folds it back,
        // turning −270 into 90.
        yaw = (float)WeatherUtils.toDegrees((float)Math.atan2(yawX, yawY)) - 180;

        float pitchY = rotationMatrix[6];
        // asin keeps pitch within −90 to 90.
        pitch = (float)WeatherUtils.toDegrees((float)Math.asin(pitchY));

        if (yaw < -180.0) {
            yaw += 360.0;
        }
    }

    // Projects the pointer's azimuth/elevation onto the screen and passes it to PointerState.
    private void updateMarkerScreenPosition(boolean jump) {
        float[] azimuth = new float[1];
        float[] elevation = new float[1];
        azimuth[0] = 0.0f; elevation[0] = 0.0f;

        // Both sizes stay zero until initialize runs, and no projection can be made before then.
        if ((viewWidth == 0) && (viewHeight == 0)) return;
        if (updatingScreenPosition) return;

        updatingScreenPosition = true;
        boolean updated = PointerState.getLocationIfSet(azimuth, elevation);

        if (!updated) {
            PointerState.setInputEnabled(true);
        } else {
            PointerState.setInputEnabled(false);
        }

        // Negates the azimuth and shifts the elevation by −90 before the angles are turned into x,
        // y and z.
        azimuth[0] = -azimuth[0];
        elevation[0] = -elevation[0] - 90;

        //  Convert azimuth/elevation angles to x, y, and z
        float radius = 0.8f;   //  Distance of the marker from the globe centre
        float x, y, z;
        x = (float) (radius * Math.cos(WeatherUtils.toRadians(elevation[0])) * Math.cos(WeatherUtils.toRadians(azimuth[0])));
        y = (float) (radius * -Math.sin(WeatherUtils.toRadians(azimuth[0])));
        z = (float) (radius * Math.cos(WeatherUtils.toRadians(azimuth[0])) * Math.sin(WeatherUtils.toRadians(elevation[0])));

        //  Account for current space tilt and rotation
        float px = x * modelMatrix[0] + y * modelMatrix[4] + z * modelMatrix[8];
        float py = x * modelMatrix[1] + y * modelMatrix[5] + z * modelMatrix[9];
        float pz = x * modelMatrix[2] + y * modelMatrix[6] + z * modelMatrix[10];

        //  Account for view position
        float vx = px * viewMatrix[0] + py * viewMatrix[4] + pz * viewMatrix[8];
        float vy = px * viewMatrix[1] + py * viewMatrix[5] + pz * viewMatrix[9];
        float vz = px * viewMatrix[2] + py * viewMatrix[6] + pz * viewMatrix[10];

        float w = viewWidth;
        float h = viewHeight;
        float d0 = projectionMatrix[0];
        float d14 = projectionMatrix[14];
        float viewz = viewMatrix[14];
        float nlin = -d14 - d0;
        // Perspective divide: −viewz − vz is the point's depth in front of the camera, and d0
        // scales x; y uses −d0, so screen y points the other way.
        float sx = vx * w * d0 / (-viewz - vz);
        float sy = vy * h * -d0 / (-viewz - vz);
        // The raw depth factor is clamped at 0, then the fourth root spreads values near 1 apart;
        // a clamped 0.787 becomes about 0.942.
        float sz = (pz - nlin) / (1 - nlin);

        sz = sz < 0 ? 0 : sz;

        sz = (float)Math.sqrt(Math.sqrt(sz));

        PointerState.setTouchPoint(sx / w, -(sy / h));
        PointerState.setScale(sz);
        updatingScreenPosition = false;
    }

    /**
     * Uses a 44° perspective with near plane 1 and far plane 10, and a view moved back 2 units,
     * then scaled by zoom. mvpMatrix starts as identity and is multiplied by projection, then
     * view, then model, each as the left operand.
     */
    public void prepareFrame() {
      updateMarkerScreenPosition(false);

        float[] starProjection = new float[16];
        float[] skyProjection = new float[16];
        float[] skyModelMatrix = new float[16];
        float[] mvpSky = new float[16];
        float[] deltaRotation = new float[16];

        int vwidth = viewWidth;
        int vheight = viewHeight;

        Matrix.setIdentityM(deltaRotation, 0);
        float ratio = (float)vwidth / vheight;

        float field_of_view = 44.0f;

        Matrix.setIdentityM(mvpMatrix, 0);
        Matrix.setIdentityM(projectionMatrix, 0);
        Matrix.perspectiveM(projectionMatrix, 0, field_of_view, ratio, 1, 10);
        Matrix.setIdentityM(viewMatrix, 0);

        GlUtils.translate(viewMatrix, 0, 0f, 0f, -2.0f);

        GlUtils.scale(viewMatrix, 0, zoom, zoom, zoom);

        float pxf = 0;
        float pyf = 0;
        if ((pxf != 0.0) || (pyf != 0.0)) {
            pxf = (float) (pxf / (zoom * 15.0 - 3.0));
            pyf = (float) (pyf / (zoom * 15.0 - 3.0));
            float pchange = (float) Math.sqrt((pxf * pxf) + (pyf * pyf));
            GlUtils.rotate(deltaRotation, 0, -pchange, ((pxf / pchange) * rotationMatrix[1]) + ((pyf / pchange) * rotationMatrix[0]), ((pxf / pchange) * rotationMatrix[5]) + ((pyf / pchange) * rotationMatrix[1]), ((pxf / pchange) * rotationMatrix[9]) + ((pyf / pchange) * rotationMatrix[2]));
        }

        GlUtils.multiply(tempMatrix, 0, deltaRotation, 0, rotationMatrix, 0);
        System.arraycopy(tempMatrix, 0, modelMatrix, 0, 16);
        GlUtils.multiply(tempMatrix, 0, projectionMatrix, 0, mvpMatrix, 0);
        System.arraycopy(tempMatrix, 0, mvpMatrix, 0, 16);

        GlUtils.multiply(tempMatrix, 0, viewMatrix, 0, mvpMatrix, 0);
        System.arraycopy(tempMatrix, 0, mvpMatrix, 0, 16);

        GlUtils.multiply(tempMatrix, 0, modelMatrix, 0, mvpMatrix, 0);
        System.arraycopy(tempMatrix, 0, mvpMatrix, 0, 16);

        Matrix.setIdentityM(starProjection, 0);
        Matrix.setIdentityM(skyProjection, 0);
        float skyFOV = 50.0f;
        float starFOV = 72.0f;
        Matrix.perspectiveM(starProjection, 0, starFOV, ratio, 0.1f, 10);
        Matrix.perspectiveM(skyProjection, 0, skyFOV, ratio, 0.1f, 10);

        // skyModelMatrix starts as identity and takes a product with modelMatrix, so the sky turns
        // with the globe; it pairs with a wider 50° projection and no view matrix.
        Matrix.setIdentityM(skyModelMatrix, 0);
        GlUtils.multiply(tempMatrix, 0, skyModelMatrix, 0, modelMatrix, 0);
        System.arraycopy(tempMatrix, 0, skyModelMatrix, 0, 16);

        GlUtils.multiply(mvpSky, 0, skyModelMatrix, 0, skyProjection, 0);

        earth.setMvpMatrix(mvpMatrix);
        skybox.setMvpMatrix(mvpSky);
        blackHole.setMvpMatrix(mvpMatrix);

        earth.setMatrices(projectionMatrix, viewMatrix, modelMatrix);
        atmosphere.setMatrices(projectionMatrix, viewMatrix, modelMatrix);
        sunSprite.setMatrices(projectionMatrix, viewMatrix, modelMatrix);

        SunPosition.computeSunPosition();
        float declination = SunPosition.declination;
        float azimuth = SunPosition.eclipticOffset;

        // Builds a unit sun direction from the declination and the ecliptic offset. With offset 0
        // and declination 0 it is (0, 0, 1).
        float sunX = (float) (Math.cos(WeatherUtils.toRadians((double) (90.0f + azimuth)))) * (float) Math.cos(WeatherUtils.toRadians(declination));   //  Eastward = +X
        float sunY = (float) (Math.sin(WeatherUtils.toRadians(declination)));   //  Up = +Y
        float sunZ = (float) Math.sin(WeatherUtils.toRadians(90.0f + azimuth)) * (float) Math.cos(WeatherUtils.toRadians(declination));  //  Northward = +Z

        skybox.setLightPosition(sunX, sunY, sunZ);
        atmosphere.setLightPosition(sunX, sunY, sunZ);
        atmosphere.setScale(zoom);
        blackHole.setScale(zoom);
        earth.setLightPosition(sunX, sunY, sunZ);
        earth.setScale(zoom);
        sunSprite.setLightPosition(sunX, sunY, sunZ);
        sunSprite.setCenter(new PointF(viewWidth, viewHeight));

        sunSprite.setScale(1.5f);  //  size of sun image
        marker.setScale(0.03f);
    }

    /**
     * Draw order is skybox, then atmosphere when its setting is 0, then sun, earth and, last, the
     * marker.
     */
    public void drawScene() {
        // Clear color and depth buffers
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

        float ratio = (float)viewWidth / (float)viewHeight;

        skybox.draw();

        Context context = WeatherApp.getActivity();
        if (SettingsStore.getAtmosphere(context) == 0) {
            atmosphere.draw();
        }

        sunSprite.draw(ratio);
        earth.draw();

        // The marker appears only when the pointer scale exceeds 0.942, which needs a clamped
        // depth above about 0.787.
        if (PointerState.scale > 0.942f) {
            marker.draw(ratio);
        }
    }

    /**
     * Zoom easing: from 0.5 toward 1.0 it goes 0.55, then 0.595, and so on, snapping once within
     * 0.001. In the free state, velocity is cleared on every frame except a paused first frame.
     * Leftover velocity is applied after the state step, so a spin in state 1 turns by the
     * friction-reduced amount.
     */
    private void updateFrame() {
        if ((!paused) && firstFrame) {
            firstFrame = false;
        }
        if (Math.abs(targetZoom - zoom) > 0.001f) {
            zoom = (0.9f * zoom) + (0.1f * targetZoom);
        } else {
            zoom = targetZoom;
        }
        switch (touchState) {
            case 1:
                //  Touch release; decay angular velocity to maximum allowed value
                applyFriction();
                break;
            case 2:
                //  Easing to target vector
                easeToTarget();
                break;
            case 3:
                //  No motion
                break;
            default:
                if (!firstFrame) {
                    velocityX = velocityY = 0.0;
                } else {
                    firstFrame = false;
                }
                if (targetZoom == zoom) {
                    setPaused(false);
                }
                break;
        }

        if ((velocityX != 0.0) || (velocityY != 0.0)) {
            applyRotation((float)velocityX, (float)velocityY, 0.0f);
        }

        prepareFrame();

        // Requires prepareFrame to have set up the matrices.
        updateMarkerScreenPosition(false);

        PointerState.stepSmoothing();

        drawScene();
    }

    /**
     * initialize runs here because it creates GL objects, which need the context this callback
     * makes current. A recreated surface therefore rebuilds the whole scene.
     */
    @Override
    public void onSurfaceCreated(GL10 unused, EGLConfig config) {
        // Set the background frame color
        GLES20.glDisable(GL10.GL_DITHER);
        GLES20.glClearColor( 0.0f,  0.0f,   0.0f,  0f );

        logGlString("Version", GLES20.GL_VERSION);
        logGlString("Vendor", GLES20.GL_VENDOR);
        logGlString("Renderer", GLES20.GL_RENDERER);

        Logger.log("Width:" + WeatherApp.displayMetrics.widthPixels + ", Height:" + WeatherApp.displayMetrics.heightPixels);

        initialize();

    }

    /**
     * Size changes are not handled here; viewWidth, viewHeight and the offscreen buffer keep the
     * values read in initialize.
     */
    @Override
    public void onSurfaceChanged(GL10 unused, int width, int height) {
    }

    /**
     * Reads the quality setting on every frame. Level 0 renders at 0.4 scale and level 1 at 0.7
     * through the offscreen buffer; any other level draws directly. On a 1080 × 1920 view at level
     * 0, the scene fills a 432 × 768 area, which is then drawn to the screen.
     */
    @Override
    public void onDrawFrame(GL10 unused) {
        if ((!initialized) || (!enabled)) return;

        Context context = WeatherApp.getActivity();
        int qualityLevel = SettingsStore.getQuality(context);
        float quality = 1;
        boolean quickDraw = false;
        switch(qualityLevel) {
            case 0:
                quickDraw = true;
                quality = 0.4f;
                break;
            case 1:
                quickDraw = true;
                quality = 0.7f;
                break;
            default:
                break;
        }

        if (quickDraw) {
            OffscreenBuffer.bindFramebuffer(quality);
            updateFrame();
            OffscreenBuffer.drawTexture(quality);
        } else {
            updateFrame();
        }

    }

    // Logs an OpenGL string value.
    static void logGlString(String gl, int id) {
        // String concatenation turns a null reply into the text "null".
        String reply = "" + GLES20.glGetString(id);
        Logger.log("OGLRenderer " + gl + " = " + reply);
    }

}
