/*
 * Drives the running game from the engine's side and checks what comes out. Each test starts a
 * fresh activity with an orientation sensor, then calls Natives' static methods by reflection,
 * touches the view, sends sensor events or clicks dialogs. Results are read from the "moob" and
 * "OpenFeint" logs, from Robolectric's shadows of media players, vibrator and process, and from
 * AudioManager's private fields. Because setup already logs NativeInit and NativeResume, "moob"
 * checks start at index 2.
 */
package com.zentera.lolipang;

import static com.zentera.lolipang.LolipangStartTest.log;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Process;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.zentera.audio.AudioManager;
import com.zentera.opengl.cuberenderer.CubeRenderer;
import com.zentera.opengl.jni.Natives;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSensor;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The jobs of the running game, reached as the engine reaches them (Natives' static methods and
 * Natives.listener); what reached the engine is read from the libmoob stand-in's log.
 */
@RunWith(RobolectricTestRunner.class)
public class LolipangTest {
	ActivityController<Lolipang> controller;
	Lolipang activity;

	@Before
	public void startGame() {
		LolipangStartTest.tellHostAboutClips();
		controller = Robolectric.buildActivity(Lolipang.class);
		SensorManager sensors = (SensorManager) controller.get().getSystemService(Context.SENSOR_SERVICE);
		// The sensor is added before setup() runs the activity's lifecycle, so it is there from
		// the start.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
		activity = controller.setup().get();
	}

	/** Calls a static method of Natives as the engine does, over JNI, whatever its access. */
	static void engine(String name, int... args) throws Exception {
		// Every parameter is taken as int, so engine("setvolume", 0, 40) looks up setvolume(int,
		// int) and engine("OnVibrate") looks up the no-argument method.
		Class<?>[] types = new Class<?>[args.length];
		Arrays.fill(types, int.class);
		Method method = Natives.class.getDeclaredMethod(name, types);
		method.setAccessible(true);
		method.invoke(null, Arrays.stream(args).boxed().toArray());
	}

	static Object field(Object owner, String name) throws Exception {
		// getDeclaredField looks only at the object's own class, not its superclasses.
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	static MediaPlayer clip(String name) throws Exception {
		// AudioManager keeps its clips in mSounds keyed by the resource's full name; each value's
		// mPlayer is its MediaPlayer.
		Map<?, ?> sounds = (Map<?, ?>) field(AudioManager.getInstance(null), "mSounds");
		return (MediaPlayer) field(sounds.get("com.zentera.lolipang:raw/" + name), "mPlayer");
	}

	static MediaPlayer music() throws Exception {
		return (MediaPlayer) field(field(AudioManager.getInstance(null), "music"), "mPlayer");
	}

	void touch(int action, long time, int x, int y) {
		// The down time stays 0 for every event; only the event time changes between touches.
		Lolipang.mGLSurfaceView.dispatchTouchEvent(MotionEvent.obtain(0, time, action, x, y, 0));
	}

	@Test
	public void renderResizesThenDrawsAndSwaps() {
		int[] swaps = {0};
		// Takes the place of the view registered at setup, so the swap is counted instead of going
		// to EGL.
		Natives.setListener(new Natives.EventListener() {
			public void GLSwapBuffers() {
				swaps[0]++;
			}
			public void OnMessage(String str) {
			}
		});
		Lolipang.initflag = 0;
		CubeRenderer renderer = new CubeRenderer();
		renderer.sizeChanged(null, 480, 800);
		renderer.sizeChanged(null, 800, 480);
		renderer.drawFrame(null);
		// The third argument differs between the two sizes, 0 for 480 by 800 and 1 for 800 by 480.
		assertEquals(List.of("NativeResize(480, 800, 0)", "NativeResize(800, 480, 1)", "NativeRender()"),
				log("moob").subList(2, 5));
		assertEquals(1, swaps[0]);
	}

	@Test
	public void touchesAndDoubleTapReachTheEngine() {
		touch(MotionEvent.ACTION_DOWN, 0, 10, 20);
		touch(MotionEvent.ACTION_MOVE, 10, 12, 24);
		touch(MotionEvent.ACTION_UP, 20, 12, 24);
		touch(MotionEvent.ACTION_DOWN, 100, 10, 20);
		// The last flag is MotionEvent's action value: 0 for down, 2 for move, 1 for up; the
		// pointer id is 0 throughout. The down at 100 ms comes soon after the first tap, so the
		// detector reports a double tap before that down is sent.
		assertEquals(List.of("NativePoint(10, 20, 0, 0)", "NativePoint(12, 24, 0, 2)", "NativePoint(12, 24, 0, 1)",
				"NativeDoublePoint(10, 20)", "NativePoint(10, 20, 0, 0)"), log("moob").subList(2, 7));
	}

	@Test
	public void tiltReachesNativeAccelUntilPause() {
		SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		Sensor orientation = sensors.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		float[] values = {1.5f, -2.25f, 9.75f};
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(orientation, values).build());
		controller.pause();
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(orientation, values).build());
		assertEquals(List.of("NativeAccel(1.5, -2.25, 9.75)", "NativePause()"), log("moob").subList(2, 4));
		// Four entries in all means the event sent after pause reached the engine no more.
		assertEquals(4, log("moob").size());
	}

	@Test
	public void engineAndMusicPlayTheRightClips() throws Exception {
		engine("soundplay", 1);
		engine("soundplay", 4);
		// soundplay 1 starts the title clip looping and soundplay 4 starts the clear clip once.
		assertTrue(clip("title").isPlaying() && clip("title").isLooping());
		assertTrue(clip("clear").isPlaying() && !clip("clear").isLooping());
		engine("soundstop", 1);
		assertFalse(clip("title").isPlaying());
		// Id 0 sets every clip's volume; AudioClip.setVolume turns 40 into 40 / 100 = 0.4.
		engine("setvolume", 0, 40);
		for (String name : List.of("clear", "explosion", "gameover", "puzzle", "readygo", "select", "shoot", "tempsound", "title"))
			assertEquals(0.4f, shadowOf(clip(name)).getLeftVolume(), 0);

		AudioManager audio = AudioManager.getInstance(null);
		audio.startMusic(activity, 2, true);
		MediaPlayer first = music();
		assertTrue(first.isPlaying() && first.isLooping());
		audio.startMusic(activity, 3, false);
		// Starting new music releases the old player, which Robolectric then reports in state END.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
		assertTrue(music().isPlaying());
		audio.setMusicVolume(70);
		assertEquals(0.7f, shadowOf(music()).getLeftVolume(), 0);
	}

	@Test
	public void pauseHoldsPlayingSoundsAndResumeGoesOn() throws Exception {
		engine("soundplay", 1);
		// Stopping a clip that never played leaves it out of the pause and resume below.
		engine("soundstop", 4);
		controller.pause();
		assertFalse(clip("title").isPlaying());
		controller.resume();
		assertTrue(clip("title").isPlaying());
		// AudioClip.resume restarts only clips that pause() paused, so the stopped clear clip
		// stays silent.
		assertFalse(clip("clear").isPlaying());
		assertEquals(List.of("NativePause()", "NativeResume()"), log("moob").subList(2, 4));
	}

	@Test
	public void drawtextGivesAPowerOfTwoAlphaBuffer() {
		byte[] pixels = Natives.drawtext(0, 0, 0, 20, "LoliPang");
		Paint paint = textPaint();
		int width = (int) paint.measureText("LoliPang");
		assertEquals(width, Natives.gettextoriwidth());
		// The buffer width is the next power of two at or above the text width, e.g. 75 gives
		// highestOneBit(74) * 2 = 128, while 64 stays 64.
		assertEquals(Integer.highestOneBit(width - 1) * 2, Natives.gettextwidth());
		assertEquals(32, Natives.gettextheight());
		// One byte per pixel: width times the 32 rows.
		assertEquals(Natives.gettextwidth() * 32, pixels.length);
		assertTrue(inked(pixels, Natives.gettextwidth(), 0, 20));
	}

	/** The paint that Natives draws text of size 20 with. */
	static Paint textPaint() {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(20);
		return paint;
	}

	static boolean inked(byte[] pixels, int width, int fromRow, int toRow) {
		// Scans rows fromRow up to but not including toRow in a row-major buffer of the given
		// width.
		for (int i = fromRow * width; i < toRow * width; i++)
			if (pixels[i] != 0)
				return true;
		return false;
	}

	@Test
	public void drawtextsizeWrapsALongLineAndANewline() {
		Paint paint = textPaint();
		// The box is exactly as wide as "abcdefg", so "h" must wrap and "xy" needs a third line.
		byte[] pixels = Natives.drawtextsize(0, 0, (int) paint.measureText("abcdefg"), 64, 20, "abcdefgh\nxy");
		// Lines "abcdefg", "h" and "xy" stand on baselines 20, 40 and 60.
		assertTrue(inked(pixels, Natives.gettextwidth(), 50, 60));
	}

	@Test
	public void engineVibrates200ms() throws Exception {
		engine("OnVibrate");
		assertEquals(200, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
	}

	@Test
	public void highScoreGoesToTheLeaderboard() {
		Natives.SetHighScore(1234);
		// Entry 0 of this log is the initialize call made at startup.
		assertEquals(List.of("submitTo(1234, null, 1044637)"), log("OpenFeint").subList(1, 2));
	}

	@Test
	public void dashboardRunsUntilResume() throws Exception {
		engine("LuanchdashBoard");
		assertEquals(List.of("openLeaderboard(1044637)"), log("OpenFeint").subList(1, 2));
		assertEquals(1, Lolipang.GetRunninDashBoard());
		// Going through pause and resume is what sets GetRunninDashBoard back to 0.
		controller.pause().resume();
		assertEquals(0, Lolipang.GetRunninDashBoard());
	}

	AlertDialog backDialog() {
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void backKeyAsksBeforeExit() {
		AlertDialog dialog = backDialog();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Runs the click's posted work before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		backDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void exitKillsTheProcess() {
		Natives.Exit();
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void bannerClickReachesTheEngine() {
		ViewGroup content = activity.findViewById(android.R.id.content);
		((ViewGroup) content.getChildAt(1)).getChildAt(0).performClick();
		assertEquals(List.of("adclick()"), log("moob").subList(2, 3));
	}

	@Test
	public void typedNameReachesTheEngine() {
		Natives.listener.OnMessage("Your name?");
		// OnMessage only posts its work, so the looper must run before the dialog exists.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Your name?", shadowOf(dialog).getMessage());
		((EditText) shadowOf(dialog).getView()).setText("Mina");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of("NativeInputName(Mina)"), log("moob").subList(2, 3));
	}

	@Test
	public void soundRules() throws Exception {
		AudioManager audio = AudioManager.getInstance(null);
		// Ids 0, -1 and 9 leave the tempsound clip silent.
		audio.startSound(0, true);
		audio.startSound(-1, true);
		audio.startSound(9, true);
		assertFalse(clip("tempsound").isPlaying());

		// With ASSERT, any call the player's state does not allow fails the test; play after stop
		// succeeds because AudioClip.play prepares a stopped player again before starting it.
		shadowOf(clip("readygo")).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
		engine("soundplay", 5);
		engine("soundstop", 5);
		engine("soundplay", 5);
		assertTrue(clip("readygo").isPlaying());
	}

	@Test
	public void getlastoffsetGivesTheLongestPieceWithinWidth() {
		Paint paint = textPaint();
		int width = (int) Math.ceil(paint.measureText("abcdefg"));
		// The width fits "abcdefg" exactly, so the piece ends at offset 7; from offset 1 the same
		// seven letters end at 8, and twice the width takes the whole string.
		assertEquals(7, Natives.getlastoffset("abcdefgh", 0, width, paint));
		assertEquals(8, Natives.getlastoffset("xabcdefgh", 1, width, paint));
		assertEquals(8, Natives.getlastoffset("abcdefgh", 0, width * 2, paint));
		// A letter wider than the box still moves on, so drawtextsize's wrap loop ends.
		assertEquals(1, Natives.getlastoffset("WW", 0, 4, paint));
	}
}
