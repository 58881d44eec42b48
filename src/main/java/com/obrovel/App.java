/*
 * Runs a native library inside an Android activity. Native code builds the GL view, and this
 * activity then registers as that view's touch listener and renderer, so lifecycle, key, touch and
 * surface callbacks are each forwarded to a static native method. A Handler loop calls the native
 * timer about every 100 ms until onDestroy removes its message. The dialogs send entered text back
 * through OnInput.
 */
package com.obrovel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.mobclick.android.MobclickAgent;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class App extends Activity implements View.OnTouchListener, Handler.Callback, GLView.Renderer {
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Native code creates and returns the view, which must exist before the listener and
        // renderer can be attached to it.
        GLView view = OnCreate(this);
        view.setOnTouchListener(this);
        view.setRenderer(this);
        m_handler = new Handler(this);
        // Calling the callback directly runs the first timer tick now and queues the next one,
        // which starts the loop.
        handleMessage(null);
        
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
        MobclickAgent.onPause(this);
    	OnPause();
    }

    @Override
    protected void onResume() {
    	super.onResume();
        MobclickAgent.onResume(this);
    	OnResume();
    }

    @Override
    protected void onDestroy() {
    	// Removing the pending tick first means OnTimer cannot run after the native side has been
    	// torn down.
    	m_handler.removeMessages(0);
    	OnDestroy();
    	super.onDestroy();
		// Ending the process also unloads the native library, so the next launch starts its static
		// state afresh.
		System.exit(0);
    }
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// If native code does not handle the key, the activity's default key handling runs
		// instead.
		return OnKey(event) || super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return OnKey(event) || super.onKeyUp(keyCode, event);
	}
    
    @Override
    public boolean onTouch(View v, MotionEvent event) {
    	OnTouch(event);

    	// Touches are always consumed, whatever OnTouch returns.
    	return true;
    }
	
    public native static GLView OnCreate(Activity activity);
    
    protected Handler m_handler;
    
    // Drives the native timer every 100 ms
    public boolean handleMessage(Message msg) {
    	OnTimer();
    	// Clearing message 0 before sending keeps only one tick pending, even when this is called
    	// directly from onCreate. Returning false lets the Handler's own handleMessage run as
    	// well.
    	m_handler.removeMessages(0);
    	m_handler.sendMessageDelayed(m_handler.obtainMessage(0), 100);
    	return false;
    }

    @Override
    public boolean onDrawFrame(GL10 gl) {
    	// Whatever native OnUpdate returns is passed to the GLView renderer contract.
    	return OnUpdate();
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    	OnGraphCreate();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
    	OnGraphChange(width, height);
    }

    public native static void OnPause();
    public native static void OnResume();
    public native static void OnDestroy();

    public native static boolean OnKey(KeyEvent event);
    public native static boolean OnTouch(MotionEvent event);
    public native static void OnTimer();

    public native static void OnGraphCreate();
    public native static void OnGraphChange(int width, int height);
    
    public native static boolean OnUpdate();

    public static native void OnInput(String text);
    
    public native static void OnResult(int request, int result, Intent intent);
    
    public static native void OnBluetooth(Intent intent);
    
    public static native void Log(int priority, String text);
    
    static {
        // The static initializer loads the library when the class loads, before any native method
        // here can be called.
        System.loadLibrary("ddz");
    }
    
	@Override
	public void onActivityResult(int request, int result, Intent intent) {
		OnResult(request, result, intent);
	}

}
