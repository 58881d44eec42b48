/*
 * Robolectric tests that start App through its lifecycle and check its behaviour only through log
 * output: lines under "ddz" show what reached the native side, and lines under "MobclickAgent"
 * show analytics calls. Before every test, launchApp builds a fresh, resumed activity. The helpers
 * read log messages by tag, count timer lines, advance the main looper's clock and fetch the
 * GLView that App placed in its content frame.
 */
package com.obrovel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Each of ddz's jobs, with App started as Android starts it, read from the lines that the
 * native stand-in and the analytics stand-in write to the log.
 */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
	ActivityController<App> m_controller;
	App m_app;

	@Before
	public void launchApp() {
		// setup() drives create, start and resume, so "create", "resume" and the first timer line
		// are already logged.
		m_controller = Robolectric.buildActivity(App.class).setup();
		m_app = m_controller.get();
	}

	static List<String> lines(String tag) {
		List<String> lines = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			lines.add(item.msg);
		return lines;
	}

	/**
	 * Counts only messages starting with "timer "; launch shows exactly one right after start.
	 */
	static int ticks() {
		int ticks = 0;
		for (String line : lines("ddz"))
			if (line.startsWith("timer "))
				ticks++;
		return ticks;
	}

	/**
	 * Moves the main looper's clock forward so delayed runnables that come due in that span run.
	 */
	static void idle(int ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	GLView view() {
		// Assumes the GLView is the content frame's first child; the cast fails otherwise.
		return (GLView)((ViewGroup)m_app.findViewById(android.R.id.content)).getChildAt(0);
	}

	@Test
	public void launch() {
		assertNotNull(view());
		assertTrue(lines("ddz").containsAll(List.of("create", "resume")));
		assertEquals(1, ticks());
		assertTrue(lines("MobclickAgent").contains("onResume com.obrovel.App"));
	}

	@Test
	public void timerTicksEvery100msWhileAlive() {
		// Ticks at 0 (launch), 100, 200 and 300 ms give 4. The one at 400 ms is not yet due.
		idle(350);
		assertEquals(4, ticks());
	}

	@Test
	public void touch() {
		// Logged as action, x, y, where ACTION_DOWN is 0.
		assertTrue(view().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0)));
		assertTrue(lines("ddz").contains("touch 0 10 20"));
	}

	@Test
	public void keysGoToNativeFirstAndBackFinishes() {
		assertTrue(m_app.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
		assertTrue(m_app.onKeyUp(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A)));
		// Keys the native side accepts do not finish the activity.
		assertFalse(m_app.isFinishing());
		m_app.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		m_app.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// 29 is KEYCODE_A, 4 is KEYCODE_BACK, and 0 and 1 are down and up.
		assertTrue(lines("ddz").containsAll(List.of("key 0 29", "key 1 29", "key 0 4", "key 1 4")));
		assertTrue(m_app.isFinishing());
	}

	@Test
	public void drawingReachesNativeAndRedrawsOnlyAfterChange() {
		// A one-element array lets the anonymous subclass change the count.
		int[] requests = {0};
		// Overriding requestRender counts the redraw requests instead of waking a GL thread.
		GLView frames = new GLView(m_app) {
			@Override
			public void requestRender() {
				requests[0]++;
			}
		};
		frames.setRenderer(m_app);
		// A frame returns true once after a change, then false while nothing changes.
		assertTrue(m_app.onDrawFrame(null));
		assertFalse(m_app.onDrawFrame(null));
		view().onSurfaceCreated(null, null);
		view().onSurfaceChanged(null, 320, 480);
		assertTrue(lines("ddz").containsAll(List.of("graph create", "graph 320x480")));
		frames.onDrawFrame(null);
		frames.onDrawFrame(null);
		// Of the two frames after the surface calls, only the first returns true, so one request.
		assertEquals(1, requests[0]);
		assertEquals(GLView.RENDERMODE_WHEN_DIRTY, view().getRenderMode());
	}

	@Test
	public void pause() {
		m_controller.pause();
		assertTrue(lines("ddz").contains("pause"));
		assertTrue(lines("MobclickAgent").contains("onPause com.obrovel.App"));
	}

	@Test
	public void quitStopsTimerThenExits() {
		int[] status = {-1};
		// checkExit records the exit code and throws so the JVM keeps running. The empty
		// checkPermission allows every other action, including removing this manager.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int code) {
				status[0] = code;
				throw new SecurityException("exit");
			}
		});
		try {
			m_controller.pause().stop().destroy();
		} catch (SecurityException expected) {
		} finally {
			// Removing the manager keeps later tests from being affected.
			System.setSecurityManager(null);
		}
		assertEquals(0, status[0]);
		int ticks = ticks();
		idle(300);
		// An unchanged tick count over 300 ms shows the timer was stopped.
		assertEquals(ticks, ticks());
		List<String> lines = lines("ddz");
		assertEquals("destroy", lines.get(lines.size() - 1));
	}

	@Test
	public void activityResult() {
		// RESULT_OK is -1, which the log line shows.
		m_app.onActivityResult(7, Activity.RESULT_OK, new Intent());
		assertTrue(lines("ddz").contains("result 7 -1"));
	}

	/**
	 * As the tests show, button id 1 sends the text and closes the dialog; id 2 closes it without
	 * sending.
	 */
	static Dialog click(Dialog dialog, int button) {
		dialog.findViewById(button).performClick();
		return dialog;
	}

	@Test
	public void inputDlg() {
		InputDlg dialog = new InputDlg(m_app, "Name", "abc", InputType.TYPE_CLASS_NUMBER);
		dialog.show();
		assertEquals("Name", shadowOf(dialog).getTitle());
		assertEquals(InputType.TYPE_CLASS_NUMBER, dialog.m_edit.getInputType());
		dialog.m_edit.setText("42");
		assertFalse(click(dialog, 1).isShowing());
		assertTrue(lines("ddz").contains("input 42"));

		dialog = new InputDlg(m_app, "Name", "abc", 0);
		dialog.show();
		// Input type 0 falls back to the text class; the mask keeps only the class bits.
		assertEquals(InputType.TYPE_CLASS_TEXT, dialog.m_edit.getInputType() & InputType.TYPE_MASK_CLASS);
		assertFalse(click(dialog, 2).isShowing());
		assertFalse(lines("ddz").contains("input abc"));
	}

	@Test
	public void textDlg() {
		TextDlg dialog = new TextDlg(m_app, "Note", "a\nb", 0);
		dialog.show();
		// Multi-line text is placed at the top of the field.
		assertEquals(Gravity.TOP, dialog.m_edit.getGravity() & Gravity.VERTICAL_GRAVITY_MASK);
		assertFalse(click(dialog, 2).isShowing());
		assertFalse(lines("ddz").contains("input a\nb"));
		dialog = new TextDlg(m_app, "Note", "a\nb", 0);
		dialog.show();
		assertFalse(click(dialog, 1).isShowing());
		assertTrue(lines("ddz").contains("input a\nb"));
	}

	@Test
	public void logAndBluetoothReachNative() {
		App.Log(Log.WARN, "hello");
		App.OnBluetooth(new Intent("android.bluetooth.device.action.FOUND"));
		List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag("ddz");
		// The Bluetooth line follows the "hello" line, so "hello" is second from last and carries
		// the WARN priority.
		assertEquals(Log.WARN, items.get(items.size() - 2).type);
		assertTrue(lines("ddz").containsAll(List.of("hello", "bluetooth android.bluetooth.device.action.FOUND")));
	}
}
