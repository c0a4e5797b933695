/*
 * Runs the game's render thread and hands input and lifecycle events to the native engine.
 * surfaceCreated starts a GLThread that sets up EGL on this view's holder, calls the Renderer's
 * surfaceCreated once, then loops calling sizeChanged when the size differs from the last frame's
 * and drawFrame each pass. surfaceChanged, surfaceDestroyed, onPause and onResume share mLock with
 * that thread and wake it with notifyAll. setRenderer must be called before the surface is
 * created, because the thread reads mRenderer for its config spec at once. The engine swaps
 * buffers through GLSwapBuffers, which uses the EGL display and surface the thread stored.
 */
package com.zentera.opengl.scenes;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;

import com.zentera.audio.AudioManager;
import com.zentera.lolipang.Lolipang;
import com.zentera.opengl.jni.Natives;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

/**
 * The game view: a render thread drives the Renderer while the surface exists, and touches, pause
 * and resume go to the native engine. The engine swaps buffers and asks for names through
 * Natives.EventListener.
 */
public class GLSurfaceView extends SurfaceView implements SurfaceHolder.Callback, Natives.EventListener {
	private Renderer mRenderer;
	private GLThread mGLThread;
	private final GestureDetector mGestureDetector;
	/**
	 * Guards mPaused, mWidth, mHeight and GLThread.mDone; every change that can let the render
	 * thread go on is followed by notifyAll.
	 */
	private final Object mLock = new Object();
	private boolean mPaused = false;
	/**
	 * A width of 0 means surfaceChanged has not reported a size yet, and the render thread waits
	 * rather than draw.
	 */
	private int mWidth = 0;
	private int mHeight = 0;
	/**
	 * Written by the render thread during its EGL setup and read by GLSwapBuffers, which runs on
	 * that same thread.
	 */
	private EGL10 mEgl;
	private EGLDisplay mEglDisplay;
	private EGLSurface mEglSurface;

	public GLSurfaceView(Context context) {
		super(context);
		getHolder().addCallback(this);
		// From here the engine's swap and message calls arrive at this view.
		Natives.setListener(this);
		setFocusableInTouchMode(true);
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				Natives.NativeDoublePoint((int) e.getX(), (int) e.getY());
				return true;
			}
		});
	}

	public void setRenderer(Renderer renderer) {
		mRenderer = renderer;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Each surface gets a new thread; surfaceDestroyed joins it and drops the reference, so a
		// later surfaceCreated starts afresh.
		mGLThread = new GLThread();
		mGLThread.start();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		synchronized (mLock) {
			mWidth = w;
			mHeight = h;
			// Wakes the render thread if it is waiting for its first non-zero size.
			mLock.notifyAll();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		synchronized (mLock) {
			mGLThread.mDone = true;
			mLock.notifyAll();
		}
		try {
			// Blocks until the thread has left its loop and torn EGL down, so nothing draws into
			// the surface after this callback returns.
			mGLThread.join();
		} catch (InterruptedException e) {
			// Puts the interrupt flag back so callers up the UI thread's stack can still see it.
			Thread.currentThread().interrupt();
		}
		mGLThread = null;
	}

	/**
	 * Called by the engine, through Natives.swapbuffer, on the render thread.
	 */
	@Override
	public void GLSwapBuffers() {
		mEgl.eglSwapBuffers(mEglDisplay, mEglSurface);
	}

	/**
	 * The engine asks for the player's name; the typed name goes back through NativeInputName.
	 */
	@Override
	public void OnMessage(final String str) {
		// View.post runs the dialog work on the UI thread, whichever thread the engine calls from.
		post(new Runnable() {
			public void run() {
				final EditText input = new EditText(getContext());
				Lolipang.nameab = new AlertDialog.Builder(getContext());
				Lolipang.nameab.setMessage(str);
				Lolipang.nameab.setView(input);
				Lolipang.nameab.setPositiveButton("\ud655\uc778", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						Natives.NativeInputName(input.getText().toString());
					}
				});
				Lolipang.nameab.show();
			}
		});
	}

	public void onPause() {
		synchronized (mLock) {
			// No notify is needed: the render thread finishes its current frame and then waits on
			// the flag.
			mPaused = true;
		}
		Natives.NativePause();
		AudioManager.getInstance(Lolipang.mcontext).pauseallSound();
	}

	public void onResume() {
		synchronized (mLock) {
			mPaused = false;
			// Wakes the render thread so it draws again, provided a size is known.
			mLock.notifyAll();
		}
		Natives.NativeResume();
		AudioManager.getInstance(Lolipang.mcontext).resumeallSound();
	}

	/**
	 * Each pointer's down, move and up go to NativePoint with MotionEvent's action values as flag.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Runs before the switch, so on a second quick tap NativeDoublePoint is sent before that
		// tap's NativePoint.
		mGestureDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
			// Both kinds of down are sent with flag ACTION_DOWN; getActionIndex picks the pointer
			// that went down, not always the first.
			point(event, event.getActionIndex(), MotionEvent.ACTION_DOWN);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			point(event, event.getActionIndex(), MotionEvent.ACTION_UP);
			break;
		case MotionEvent.ACTION_MOVE:
			// A move event names no single pointer, so every pointer's position is sent.
			for (int i = 0; i < event.getPointerCount(); i++)
				point(event, i, MotionEvent.ACTION_MOVE);
			break;
		}
		return true;
	}

	private static void point(MotionEvent event, int i, int flag) {
		// The pointer id stays fixed while the finger is down, unlike index i, so the engine can
		// follow one finger across events.
		Natives.NativePoint((int) event.getX(i), (int) event.getY(i), event.getPointerId(i), flag);
	}

	public static void startsound(int id, boolean loop) {
		AudioManager.getInstance(Lolipang.mcontext).startSound(id, loop);
	}

	public static void stopsound(int id) {
		AudioManager.getInstance(Lolipang.mcontext).stopSound(id);
	}

	public static void setvolume(int id, int vol) {
		AudioManager.getInstance(Lolipang.mcontext).setSoundVolume(id, vol);
	}

	public static void clickad() {
		Natives.adclick();
	}

	/**
	 * Owns EGL: sets it up on the holder, then draws while not paused until the surface goes.
	 */
	private class GLThread extends Thread {
		/**
		 * Read and written only under mLock.
		 */
		private boolean mDone = false;

		@Override
		public void run() {
			mEgl = (EGL10) EGLContext.getEGL();
			mEglDisplay = mEgl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
			mEgl.eglInitialize(mEglDisplay, new int[2]);
			EGLConfig[] configs = new EGLConfig[1];
			// Asks for one config and uses configs[0] for both the context and the window surface.
			mEgl.eglChooseConfig(mEglDisplay, mRenderer.getConfigSpec(), configs, 1, new int[1]);
			EGLContext context = mEgl.eglCreateContext(mEglDisplay, configs[0], EGL10.EGL_NO_CONTEXT, null);
			mEglSurface = mEgl.eglCreateWindowSurface(mEglDisplay, configs[0], getHolder(), null);
			// Binds the context on this thread, so the Renderer's and engine's GL calls and later
			// swaps all go to this surface.
			mEgl.eglMakeCurrent(mEglDisplay, mEglSurface, mEglSurface, context);
			GL10 gl = (GL10) context.getGL();
			mRenderer.surfaceCreated(gl);
			int w = 0, h = 0;
			while (true) {
				boolean sizeChanged;
				synchronized (mLock) {
					// The loop guards against spurious wake-ups; an interrupt is treated like
					// surfaceDestroyed and ends drawing.
					while (!mDone && (mPaused || mWidth == 0)) {
						try {
							mLock.wait();
						} catch (InterruptedException e) {
							mDone = true;
						}
					}
					if (mDone)
						break;
					// On the first pass w and h are 0, so a reported 480 by 800 counts as a change
					// and sizeChanged runs before the first drawFrame; later passes at the same
					// size skip it.
					sizeChanged = (w != mWidth || h != mHeight);
					w = mWidth;
					h = mHeight;
				}
				// Renderer calls happen outside the lock, so UI-thread callbacks are never held up
				// while a frame draws.
				if (sizeChanged)
					mRenderer.sizeChanged(gl, w, h);
				mRenderer.drawFrame(gl);
			}
			// The context is unbound before the surface and context are destroyed, and the display
			// is terminated last.
			mEgl.eglMakeCurrent(mEglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
			mEgl.eglDestroySurface(mEglDisplay, mEglSurface);
			mEgl.eglDestroyContext(mEglDisplay, context);
			mEgl.eglTerminate(mEglDisplay);
		}
	}
}
