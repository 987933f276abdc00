package com.seldelix.weathernow.livewallpaper;

import android.content.Context;
import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;

import com.seldelix.weathernow.render.OffscreenBuffer;
import com.seldelix.weathernow.render.GlUtils;
import com.seldelix.weathernow.render.SunPosition;
import com.seldelix.weathernow.render.space.SkyFromSpace;
import com.seldelix.weathernow.render.space.BlackHole;
import com.seldelix.weathernow.render.space.EarthFromSpace;
import com.seldelix.weathernow.render.space.Skybox;
import com.seldelix.weathernow.render.space.SunSprite;
import com.seldelix.weathernow.prefs.WallpaperSettings;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class WeatherRenderer implements GLSurfaceView.Renderer {
	/**
	 * The flag is static and shared by all renderers. It is false while the scene or framebuffer
	 * is rebuilt, so onDrawFrame skips those frames.
	 */
	static boolean ready = false;
	private boolean surfaceReady = false;

	private int viewWidth;
	private int viewHeight;
	/**
	 * Scale and the tilt angles are static, so a new renderer starts from the previous orientation
	 * and zoom.
	 */
	private static float scale = 0;

	private float angleX;
	private float angleY;
	private static float tiltX = 0;
	private static float tiltY = 0;
	private static float tiltZ = 0;
	/**
	 * This holds the context of the most recent constructor call. The static setting getters read
	 * through it.
	 */
	public static Context context = null;
	public static double piValue = Math.PI;
	public static float piFloat = (float) Math.PI;
	
	static float getOffsetX() {
		float speed = WallpaperSettings.getSpeedX(context);
		// The speed is squared, so settings of 3 and -3 both give 0.9. renderFrame feeds this to
		// rotate as a drag distance every frame.
		return speed * speed * 0.1f;
	}

	static float getOffsetY() {
		float speed = WallpaperSettings.getSpeedY(context);
		return speed * speed * 0.1f;
	}

	static int getQuality() {
		return WallpaperSettings.getQuality(context);
	}

	static boolean isAtmosEnabled() {
		return WallpaperSettings.getAtmos(context) == 1;
	}

	private final float[] projectionMatrix = new float[16];
	private final float[] viewMatrix = new float[16];
	private final float[] modelMatrix = new float[16];
	private final float[] modelRotationMatrix = new float[16];
	private final float[] viewProjMatrix = new float[16];

	private float[] tempMatrix = new float[16];

	// Our layers

	// BlackHole
	private BlackHole blackHole = null;

	// Sun
	private SunSprite sunSprite = null;

	// Skybox
	private Skybox skybox = null;

	// Atmosphere
	private SkyFromSpace atmosphere = null;

	// Earth
	private EarthFromSpace earth = null;

	public WeatherRenderer(Context parm_context) {

		context = parm_context;
	}

	public void resize(int width, int height) {
		synchronized (WeatherRenderer.class) {
			// Resize the GL Surface and create the Framebuffer.
			ready = false;
			viewWidth = width;
			viewHeight = height;
			float newS;

			// Example: a 1080x1920 portrait view gives 0.947 * 0.5625 ≈ 0.533, and a 1920x1080
			// landscape view gives 1.34 * 0.5625 ≈ 0.754.
			if (height>width)
				newS=0.94707406f *width / height;
			else
				newS=1.34f *height / width;
			if (scale != newS) {
				scale = newS;
			}
			// The framebuffer is full view size. Lower quality binds a scaled part of it.
			OffscreenBuffer.create(width, height);
			ready = true;
		}
	}

	public void initScene() {
		synchronized (WeatherRenderer.class) {
			ready = false;
			Matrix.setIdentityM(modelMatrix, 0);
			// X speed drives yaw (tiltY) and Y speed drives pitch (tiltX). An axis with no speed
			// is reset to level.
			if (getOffsetX()==0) {
				tiltY=0;
			}
			if (getOffsetY()==0) {
				tiltX=0;
			}
			// Release the previous layers.
			if (blackHole != null) {
				blackHole.release();
			}
			blackHole = null;
			if (sunSprite != null) {
				sunSprite.release();
			}
			sunSprite = null;
			if (skybox != null) {
				skybox.release();
			}
			skybox = null;
			if (atmosphere != null) {
				atmosphere.release();
			}
			atmosphere = null;
			if (earth != null) {
				earth.release();
			}
			earth = null;		
			// Create and load the layers.
			blackHole = new BlackHole();
			// Old layers are released before new ones load, so each onSurfaceCreated leaves
			// exactly one set.
			blackHole.init();
			sunSprite = new SunSprite();
			sunSprite.init();
			skybox = new Skybox();
			skybox.init();
			atmosphere = new SkyFromSpace();
			atmosphere.init();
			earth = new EarthFromSpace();
			earth.init();		
			// The stored tilts are reapplied so the rebuilt scene keeps its orientation.
			setRotation(tiltX, tiltY, tiltZ);
			ready = true;
		}
	}

	@Override
	public void onSurfaceCreated(GL10 glUnused, EGLConfig config) {
		// Set the background clear color to black.
		GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
		// Build the scene.
		initScene();

	}

	@Override
	public void onSurfaceChanged(GL10 unused, int width, int height) {
		GLES20.glViewport(0, 0, width, height);
		resize(width, height);
		// Frames are skipped until the first size is known.
		surfaceReady = true;
	}

	/**
	 * GL Render loop. Lower quality settings render into a scaled framebuffer.
	 */
	@Override
	public void onDrawFrame(GL10 glUnused) {
		if (ready && surfaceReady) {
			float fboScale = 1.0f;
			boolean glFilter = false;
			// Quality 0 renders at 40% and quality 1 at 70%. Any other value draws straight to the
			// screen. For example, 1080 pixels wide at quality 0 gives 432.
			switch (getQuality()) {
			case 0:
				fboScale = 0.4f;
				glFilter = true;
				break;
			case 1:
				fboScale = 0.7f;
				glFilter = true;
				break;
			}
			if (glFilter) {
				OffscreenBuffer.bindFramebuffer(fboScale);
				renderFrame();
				OffscreenBuffer.drawTexture(fboScale);
			} else {
				renderFrame();
			}
		}
	}

	private void setRotation(float x, float y, float z) {
		// Set the new rotation logic
		tiltX = x;
		tiltY = y;
		tiltZ = z;
		// Yaw is offset by 180, so a tiltY of 0 gives an angleY of 180. The -180 applied to tiltY
		// in rotate undoes this.
		angleY = 180 - tiltY;
		angleX = tiltX;
		Matrix.setIdentityM(modelMatrix, 0);
		GlUtils.rotate(modelMatrix, 0, angleX, -1.0f, 0.0f, 0.0f);
		GlUtils.rotate(modelMatrix, 0, angleY, 0.0f, -1.0f, 0.0f);
	}
	public static double toDegrees(double value) {
		// piValue is a public mutable field, and both conversions depend on it.
		return (180 * value) / piValue;
	}

	public static double toRadians(double value) {
		return (piValue * value) / 180.0;
	}

	// Rotate the Scene Logic
	public void rotate(float x, float y, float angle) {
		if (x == 0 && y == 0) {
			// renderFrame always passes an angle of 0, so the roll branch is only reached by other
			// callers.
			if (angle != 0.0) {
				// No drag: roll around the model's view axis.
				GlUtils.rotate(modelMatrix, 0, -angle, modelMatrix[2],
						modelMatrix[6], modelMatrix[10]);
			}
		} else {
			// Apply the drag to the yaw and pitch angles.
			double DragSensitivity = scale * 15.0 - 3.0;
			float camX = (float) (x / DragSensitivity);
			float camY = (float) (y / DragSensitivity);
			angleY += camX;
			angleX += camY;
			Matrix.setIdentityM(modelMatrix, 0);
			GlUtils.rotate(modelMatrix, 0, angleX, -1.0f, 0.0f, 0.0f);
			GlUtils.rotate(modelMatrix, 0, angleY, 0.0f, -1.0f, 0.0f);
		}
		// Derive the tilt angles from the rotation matrix.
		tiltZ = (float) toDegrees((float) Math.atan2(modelMatrix[4], modelMatrix[0])) + 180;
		if (tiltZ > 180) {
			tiltZ = tiltZ - 360;
		}
		// This subtracts 180 and gives -360..0, which the check below folds to (-180, 180]. asin
		// keeps tiltX within -90..90.
		tiltY = (float) toDegrees((float) Math.atan2(modelMatrix[2], modelMatrix[10])) - 180;
		tiltX = (float) toDegrees((float) Math.asin(modelMatrix[6]));

		if (tiltY < -180) {
			tiltY = tiltY + 360;
		}
	}

	/**
	 * Render a frame.
	 */
	private void renderFrame() {
		// Advance the rotation by the configured speeds.
		rotate(getOffsetX(), getOffsetY(), 0);
		updateMatrices();
		drawLayers();
	}

	/**
	 * Draw the layers.
	 */
	public void drawLayers() {
		// Clear
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
		// Back to front drawing
		// Get the aspect ratio.
		float aspect = viewWidth / (float) viewHeight;
		// Skybox Buffer Layer with no lighing
		skybox.draw();
		// Atmos Layer
		if (isAtmosEnabled())
			atmosphere.draw();
		// Sun Lighting
		sunSprite.draw(aspect);
		earth.draw();
	}

	/**
	 * Update the objects model matricies, this is a view of multiple matricies
	 * combined together.
	 */

	public void updateMatrices() {
		// scene rotation used for the skybox.
		float[] mvpMatrix = new float[16];
		// 50 degree projection.
		float[] skyboxProjection = new float[16];
		// 72 degree projection.
		float[] cloudmatrix = new float[16];
		// final skybox matrix.
		float[] skyboxMvpMatrix = new float[16];
		// extra drag rotation applied to the model matrix.
		float[] mRotationMatrix = new float[16];
		Matrix.setIdentityM(mRotationMatrix, 0);
		// Get the aspect ratio.
		float aspect;
		aspect = viewWidth / (float) viewHeight;
		Matrix.setIdentityM(viewProjMatrix, 0);
		Matrix.setIdentityM(projectionMatrix, 0);
		// Near and far clipping planes.
		Matrix.perspectiveM(projectionMatrix, 0, 44, aspect, 1f, 10.0f);
		// Intialise our view matrix.
		Matrix.setIdentityM(viewMatrix, 0);
		// Eye Position
		GlUtils.translate(viewMatrix, 0, 0, 0, -2);

		// Zoom by scaling the view
		GlUtils.scale(viewMatrix, 0, scale, scale, scale);
		float angleX = 0;
		float angleY = 0;
		if (angleX != 0 || angleY != 0) {
			// Rotate around the axis perpendicular to the drag.
			double DragSensitivity = scale * 15.0 - 3.0;
			float camX = (float) (angleX / DragSensitivity);
			float camY = (float) (angleY / DragSensitivity);
			float dragAngle = (float) Math.sqrt(camX * camX + camY * camY);
			GlUtils.rotate(mRotationMatrix, 0, -dragAngle, camX / dragAngle
					* modelMatrix[1] + camY / dragAngle * modelMatrix[0], camX
					/ dragAngle * modelMatrix[5] + camY / dragAngle
					* modelMatrix[1], camX / dragAngle * modelMatrix[9] + camY
					/ dragAngle * modelMatrix[2]);
		}

		// mRotationMatrix stays identity here, so modelRotationMatrix ends up holding only the
		// model rotation.
		GlUtils.multiply(tempMatrix, 0, mRotationMatrix, 0, modelMatrix, 0);
		System.arraycopy(tempMatrix, 0, modelRotationMatrix, 0, 16);
		// Projection, view and model are combined into viewProjMatrix. Each product goes to
		// tempMatrix and is then copied back, so no product is written over one of its own inputs.
		GlUtils.multiply(tempMatrix, 0, projectionMatrix, 0, viewProjMatrix,
				0);
		System.arraycopy(tempMatrix, 0, viewProjMatrix, 0, 16);

		GlUtils.multiply(tempMatrix, 0, viewMatrix, 0, viewProjMatrix, 0);
		System.arraycopy(tempMatrix, 0, viewProjMatrix, 0, 16);

		GlUtils.multiply(tempMatrix, 0, modelRotationMatrix, 0, viewProjMatrix, 0);
		System.arraycopy(tempMatrix, 0, viewProjMatrix, 0, 16);

		Matrix.setIdentityM(cloudmatrix, 0);
		Matrix.setIdentityM(skyboxProjection, 0);

		Matrix.perspectiveM(cloudmatrix, 0, 72, aspect, .1f, 10.0f);
		Matrix.perspectiveM(skyboxProjection, 0, 50, aspect, .1f, 10.0f);

		Matrix.setIdentityM(mvpMatrix, 0);

		GlUtils.multiply(tempMatrix, 0, mvpMatrix, 0, modelRotationMatrix, 0);
		System.arraycopy(tempMatrix, 0, mvpMatrix, 0, 16);
		// The skybox uses the model rotation with the 50 degree projection and no view translation
		// or scale, so it turns with the scene but never zooms.
		GlUtils.multiply(skyboxMvpMatrix, 0, mvpMatrix, 0, skyboxProjection, 0);

		// pass the matricies we need into the layers for rendering.

		// pass in the model view projection matrix.
		earth.setMvpMatrix(viewProjMatrix);
		skybox.setMvpMatrix(skyboxMvpMatrix);
		blackHole.setMvpMatrix(viewProjMatrix);
		// pass in the models matrix, required for effects that use light.
		earth.setMatrices(projectionMatrix, viewMatrix,
				modelRotationMatrix);

		atmosphere.setMatrices(projectionMatrix, viewMatrix, modelRotationMatrix);

		sunSprite
				.setMatrices(projectionMatrix, viewMatrix, modelRotationMatrix);

		// Calculate the Sun Position Vector to Center of Planet
		
		SunPosition.computeSunPosition();

		// Turn the sun's declination and longitude into a direction vector
		float declination = SunPosition.declination;
		float subSolarLongitude = SunPosition.eclipticOffset;

		// The longitude is shifted by 90 degrees. Example: declination 0 and longitude 0 give (0,
		// 0, 1). A declination of 23.44 makes y ≈ 0.398.
		float sunDirX = (float) Math.cos(toRadians(90 + subSolarLongitude))
				* (float) Math.cos(toRadians(declination));
		float sunDirY = (float) Math.sin(toRadians(declination));
		float sunDirZ = (float) Math.sin(toRadians(90 + subSolarLongitude))
				* (float) Math.cos(toRadians(declination));

		// skybox
		skybox.setLightPosition(sunDirX, sunDirY, sunDirZ);
		// atmos
		atmosphere.setLightPosition(sunDirX, sunDirY, sunDirZ);
		atmosphere.setScale(scale);
		// space
		blackHole.setScale(scale);
		// earth
		earth.setLightPosition(sunDirX, sunDirY, sunDirZ);
		earth.setScale(scale);
		// sun
		sunSprite.setLightPosition(sunDirX, sunDirY, sunDirZ);
		// The point carries the view size in pixels, not a position.
		sunSprite.setCenter(new PointF(viewWidth, viewHeight));
		// This height is fixed, so this layer ignores the zoom scale.
		sunSprite.setScale(1.5f);
	}
}
