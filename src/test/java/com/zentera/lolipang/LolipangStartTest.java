/*
 * Launches the Lolipang activity under Robolectric and checks what startup builds and calls. It
 * checks that the content view holds the game view, stored in Lolipang.mGLSurfaceView, then a
 * layout whose first child is the banner. It also checks that only NativeInit and NativeResume
 * were logged under "moob" and one initialize line under "OpenFeint". The two static helpers are
 * shared with LolipangTest.
 */
package com.zentera.lolipang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.google.ads.AdView;
import com.zentera.opengl.scenes.GLSurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.List;

/**
 * Starts the program: the Lolipang activity, launched under Robolectric, this project's Android
 * host (mvn -B test -Dtest=LolipangStartTest). The engine is the libmoob stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LolipangStartTest {
	static void tellHostAboutClips() {
		// Gives every data source a 1000 ms duration and no preparation delay, so the clips
		// created by MediaPlayer.create load under Robolectric.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	static List<String> log(String tag) {
		// Messages logged under the tag, oldest first.
		return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).toList();
	}

	@Test
	public void start() throws Exception {
		tellHostAboutClips();
		// initflag is static and outlives one activity; its value shows up as NativeInit's second
		// argument, here 0.
		Lolipang.initflag = 0;
		Lolipang activity = Robolectric.buildActivity(Lolipang.class).setup().get();

		ViewGroup content = activity.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof GLSurfaceView);
		assertSame(Lolipang.mGLSurfaceView, content.getChildAt(0));
		assertTrue(((ViewGroup) content.getChildAt(1)).getChildAt(0) instanceof AdView);
		String apk = activity.getPackageManager().getApplicationInfo("com.zentera.lolipang", 0).sourceDir;
		// Exactly two entries, so startup makes no further engine calls; the first carries the
		// installed APK's path.
		assertEquals(List.of("NativeInit(" + apk + ", 0)", "NativeResume()"), log("moob"));
		assertEquals(List.of("initialize(LoliPang, YOUR_OPENFEINT_APP_ID)"), log("OpenFeint"));
	}
}
