package com.obrovel;

import android.content.Context;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * GL surface that the native side creates; hands each GL callback to its Renderer and draws on
 * demand, asking for another frame whenever the renderer's frame returns true.
 */
public class GLView extends GLSurfaceView implements GLSurfaceView.Renderer {
	public interface Renderer {
		boolean onDrawFrame(GL10 gl);
		void onSurfaceCreated(GL10 gl, EGLConfig config);
		void onSurfaceChanged(GL10 gl, int width, int height);
	}

	Renderer m_renderer;

	public GLView(Context context) {
		super(context);
	}

	public void setRenderer(Renderer renderer) {
		m_renderer = renderer;
		// The base class accepts only one setRenderer call per view and starts its GL thread
		// there, so setRenderMode has to come after it.
		super.setRenderer(this);
		setRenderMode(RENDERMODE_WHEN_DIRTY);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		// Returning true queues one more frame. Returning false leaves the view idle until
		// something calls requestRender.
		if (m_renderer.onDrawFrame(gl))
			requestRender();
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		m_renderer.onSurfaceCreated(gl, config);
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		m_renderer.onSurfaceChanged(gl, width, height);
	}
}
