/*
 * Drives the GamePrototype activity under Robolectric and checks the native calls it makes by
 * reading the log file named by the PROTOTYPE_LOG environment variable. The log is cleared before
 * each test. started() clears it again after startup, so later tests see only what they trigger
 * themselves. Each test feeds in touches, keys, lifecycle steps or renderer calls, then logged()
 * compares the whole log line by line. Sound is checked on the view's media players.
 */
package com.cyrolin.prototype;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Runs each job of the game under Robolectric, against the stand-in for libprototype, which logs
 * every native call to PROTOTYPE_LOG.
 */
@RunWith(RobolectricTestRunner.class)
public class GamePrototypeTest {
	/**
	 * Read once when the class loads; every test writes to and reads this same file.
	 */
	private static final Path LOG = Paths.get(System.getenv("PROTOTYPE_LOG"));
	/**
	 * Set by started(); tests use it afterwards to drive pause, resume, stop and destroy.
	 */
	private ActivityController<GamePrototype> controller;

	@Before public void clearLog() throws IOException {
		// Robolectric's MediaPlayer knows no media by itself; every file is taken as playable.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		// Removes lines left by an earlier test, so logged() sees only this test's calls.
		Files.deleteIfExists(LOG);
	}

	/**
	 * setup() runs create, start and resume, so deleting the log afterwards drops those startup
	 * calls. The first child of the content view is cast to DemoGLSurfaceView.
	 */
	private DemoGLSurfaceView started() throws IOException {
		controller = Robolectric.buildActivity(GamePrototype.class).setup();
		Files.deleteIfExists(LOG);
		ViewGroup content = controller.get().findViewById(android.R.id.content);
		return (DemoGLSurfaceView) content.getChildAt(0);
	}

	private static void logged(String... lines) throws IOException {
		// A missing file means no native call was made, so it counts as an empty log and a bare
		// logged() passes.
		List<String> log = Files.exists(LOG) ? Files.readAllLines(LOG) : Arrays.asList();
		// Order, count and duplicates must all match exactly.
		assertEquals(Arrays.asList(lines), log);
	}

	/**
	 * Takes x,y pairs, one pair per pointer; for example 10,20,right,30 builds two pointers.
	 */
	private static MotionEvent touch(int action, float... xy) {
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xy.length / 2];
		for (int i = 0; i < coords.length; i++) {
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		// Pointer ids are fixed at 0 and 1, and precision is 1 in both axes.
		return MotionEvent.obtain(0, 0, action, coords.length, new int[] {0, 1}, coords, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test public void startsTheGame() throws IOException {
		// Builds its own activity instead of calling started(), so the startup calls stay in the
		// log.
		GamePrototype game = Robolectric.buildActivity(GamePrototype.class).setup().get();
		ViewGroup content = game.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof DemoGLSurfaceView);
		logged("nativeAPKLoad " + game.getApplicationInfo().sourceDir, "nativeSetupJavaCalls",
				"setupDir " + game.getFilesDir(), "nativeResume");
	}

	@Test public void touchesReachNativeCodeWithEachFingersKey() throws IOException {
		DemoGLSurfaceView view = started();
		int right = view.getWidth() - 10;
		// Shifting 1 by this amount puts pointer index 1 into the action, so the action refers to
		// the second finger.
		int second = MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		assertTrue(view.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 20)));
		assertTrue(view.onTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | 1 << second, 10, 20, right, 30)));
		// Each finger slides across the middle before it lifts, and still releases the key that it pressed.
		assertTrue(view.onTouchEvent(touch(MotionEvent.ACTION_MOVE, right, 20, 12, 30)));
		assertTrue(view.onTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | 1 << second, right, 20, 12, 30)));
		assertTrue(view.onTouchEvent(touch(MotionEvent.ACTION_UP, right, 20)));
		// The finger that pressed 88 at the right lifts at x 12, yet 88 is still the key released.
		logged("nativePointerDown 10 20", "nativeKeyDown 90", "nativePointerDown " + right + " 30",
				"nativeKeyDown 88", "nativePointerUp 12 30", "nativeKeyUp 88",
				"nativePointerUp " + right + " 20", "nativeKeyUp 90");
		assertTrue(view.ping[0].isPlaying() && view.ping[1].isPlaying() && view.pong.isPlaying());
	}

	@Test public void backGoesToNativeCodeAndOtherKeysAreNotHandled() throws IOException {
		started();
		GamePrototype game = controller.get();
		// An unhandled key returns false and makes no native call.
		assertFalse(game.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
		logged();
		assertTrue(game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		logged("nativeBack");
	}

	@Test public void pauseAndResumeReachNativeCode() throws IOException {
		started();
		controller.pause().resume();
		logged("nativePause", "nativeResume");
	}

	@Test public void rendererInitsOnceAndRendersEveryFrame() throws IOException {
		// The GL arguments are passed as null; only the sizes and call order are checked.
		DemoRenderer renderer = started().mRenderer;
		renderer.onSurfaceChanged(null, 640, 480);
		renderer.onDrawFrame(null);
		renderer.onDrawFrame(null);
		// nativeInit is logged once, after the resize; each frame then logs nativeSetupJavaCalls
		// followed by nativeRender.
		logged("nativeResize 640 480", "nativeInit", "nativeSetupJavaCalls", "nativeRender",
				"nativeSetupJavaCalls", "nativeRender");
	}

	@Test public void pingRotatesThroughEightPlayers() throws IOException {
		DemoGLSurfaceView view = started();
		for (int i = 0; i < 8; i++) view.playPing();
		for (int i = 0; i < 8; i++) assertTrue(view.ping[i].isPlaying());
		view.ping[0].pause();
		view.ping[1].pause();
		// With all eight slots used, the ninth ping wraps to ping[0] and restarts it, while
		// ping[1] stays paused.
		view.playPing();
		assertTrue(view.ping[0].isPlaying());
		assertFalse(view.ping[1].isPlaying());
		view.playPong();
		assertTrue(view.pong.isPlaying());
	}

	@Test public void destroyingTheGameShutsItDown() throws IOException {
		started();
		controller.pause().stop().destroy();
		// stop() adds nothing to the log; destroy() adds only nativeDone.
		logged("nativePause", "nativeDone");
	}
}
