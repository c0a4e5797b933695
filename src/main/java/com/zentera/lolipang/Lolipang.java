/*
 * Hosts the game in a full-screen portrait activity: a GL surface drawn by CubeRenderer, a native
 * library initialised with the APK path, a banner ad layered on top, and an OpenFeint leaderboard.
 * Sensor readings are forwarded to native code while the activity is resumed. Static methods
 * (OnVibrate, SetHighScore, OnLuanchdashBoard, GetRunninDashBoard) reach the activity through
 * static fields set in onCreate, so they depend on onCreate having run. runningflag is set when
 * the leaderboard dashboard opens and is cleared on the next onResume. The back key asks for
 * confirmation and then kills the process.
 */
package com.zentera.lolipang;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.openfeint.api.OpenFeint;
import com.openfeint.api.OpenFeintDelegate;
import com.openfeint.api.OpenFeintSettings;
import com.openfeint.api.resource.Leaderboard;
import com.openfeint.api.resource.Score;
import com.openfeint.api.ui.Dashboard;
import com.zentera.opengl.cuberenderer.CubeRenderer;
import com.zentera.opengl.jni.Natives;
import com.zentera.opengl.scenes.GLSurfaceView;

import java.util.HashMap;
import java.util.Map;

public class Lolipang extends Activity implements AdListener {
	private SensorManager sensorManager = null;
	private Sensor sensor = null;
	/**
	 * Assigned in onCreate; OnVibrate dereferences it, so calling it earlier fails.
	 */
	public static Lolipang mActivity;
    public static GLSurfaceView mGLSurfaceView;
    public static Context mcontext;
    public static AlertDialog.Builder nameab;
	/**
	 * Set to 1 by OnLuanchdashBoard and reset to 0 in onResume, so GetRunninDashBoard reports
	 * whether the dashboard was opened since the activity last resumed.
	 */
	static int runningflag = 0;
	/**
	 * Passed unchanged to Natives.NativeInit; nothing in this class changes it.
	 */
	public static int initflag = 0;
	/**
	 * Registered in onResume and unregistered in onPause, so native code gets no readings while
	 * paused. It is attached to the orientation sensor chosen in onCreate, so the three values are
	 * that sensor's output.
	 */
	private final SensorEventListener accelListener = new SensorEventListener() {
		public void onSensorChanged(SensorEvent event) {
			Natives.NativeAccel(event.values[0], event.values[1], event.values[2]);
		}
		public void onAccuracyChanged(Sensor s, int accuracy) {
		}
	};
	
	static {
		// Loads the native library when the class initialises, before any Natives call in this
		// class can run.
		System.loadLibrary("moob");
	}

	@Override
	public void onDismissScreen(Ad ad) {
	   Log.d("MY_LOG", "onDismissScreen");
	}

	@Override
	public void onLeaveApplication(Ad ad) {
	   Log.d("MY_LOG", "onLeaveApplication");
		// Both ad events that take the user to the ad notify the GL view through the same static
		// call.
		GLSurfaceView.clickad();
	}

	@Override
	public void onPresentScreen(Ad ad) {
	   Log.d("MY_LOG", "onPresentScreen");
		GLSurfaceView.clickad();
	}
	@Override
	public void onReceiveAd(Ad ad) {
	   Log.d("MY_LOG", "Did Receive Ad");
	}
	@Override
	public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode) {
	   Log.d("MY_LOG", "failed to receive ad (" + errorCode + ")");
	}
    
	@Override
    protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            mcontext = this;
            mActivity = this;
            // Must run before setContentView, or Android rejects the window feature request.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
            		WindowManager.LayoutParams.FLAG_FULLSCREEN);
            this.setTheme(android.R.style.Theme_Translucent_NoTitleBar);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);    // 디스플레이 항상 켜두기

            WindowManager.LayoutParams lp = getWindow().getAttributes();
            
            getWindow().setAttributes(lp);
            
            sensorManager=(SensorManager)getSystemService(SENSOR_SERVICE);
            sensor=sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
                        
            mGLSurfaceView = new GLSurfaceView(this);
            // If setting the renderer or the content view throws, the trace is printed and startup
            // continues.
            try {
          	  mGLSurfaceView.setRenderer(new CubeRenderer());
          	  setContentView(mGLSurfaceView);
            }  
            catch (Exception e) 
            {
                 e.printStackTrace();
            }

            setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
            PackageManager pm = getPackageManager();
            ApplicationInfo ai;
            try {
                    // Looks up this app's own package to get the APK path; failure aborts startup
                    // with a RuntimeException.
                    ai = pm.getApplicationInfo( "com.zentera.lolipang", 0);
            } catch( final PackageManager.NameNotFoundException e ) {
                    e.printStackTrace();
                    throw new RuntimeException( "Unable to locate assets, aborting..." );
            }
            String apkFilePath = ai.sourceDir;
            // Native code receives the APK path so it can read assets packed inside it.
            Natives.NativeInit(apkFilePath, initflag);
            
            
            
            
            // addContentView places this full-size layout over the GL view; the banner added to it
            // takes only its wrapped height at the top.
            LinearLayout layout=new LinearLayout(this);
            layout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
            addContentView(layout, layoutParams);

            AdView ad = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
            
            AdRequest r = new AdRequest();
            // Requests test ads instead of live ones.
            r.setTesting(true);
            LinearLayout.LayoutParams layoutBannerParams;
            
            layoutBannerParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            
            layout.addView(ad, layoutBannerParams);
            ad.setAdListener(this);
            ad.loadAd(r);

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			
            Map<String, Object> category_metadata = new HashMap<String, Object>();
            category_metadata.put("SettingCloudStorageCompressionStrategy", "CloudStorageCompressionStrategyDefault");
            OpenFeintSettings settings = new OpenFeintSettings("LoliPang", "YOUR_OPENFEINT_PRODUCT_KEY", "YOUR_OPENFEINT_PRODUCT_SECRET", "YOUR_OPENFEINT_APP_ID");
                                         
            // Starts OpenFeint with an empty delegate, so its callbacks keep their default
            // behaviour.
            OpenFeint.initialize(this, settings, new OpenFeintDelegate() {});
           
    }
	
	public static int GetRunninDashBoard()
	{
		return runningflag;
	}
	public void OnVib()
	{
		((Vibrator)getSystemService(VIBRATOR_SERVICE)).vibrate(200);
	
	}
	/**
	 * Static bridge so callers without an activity reference can trigger a 200 ms vibration
	 * through mActivity.
	 */
	public static void OnVibrate()
	{
		mActivity.OnVib();
	}
	/**
	 * Submits the score with no display text; both callbacks are empty, so success and failure are
	 * ignored.
	 */
	public static void SetHighScore(int nScore)
	{
		Score s = new Score(nScore, null);
		Leaderboard l = new Leaderboard("1044637");
		s.submitTo(l, new Score.SubmitToCB() {
			@Override
			public void onSuccess(boolean success) {

			}
	
			@Override
			public void onFailure(String exceptionMessage) {
				
			}
	
		});
	}

    /**
     * Opens the same leaderboard that SetHighScore submits to and marks the dashboard as running
     * until the next onResume.
     */
    public static void OnLuanchdashBoard()
    {
	    Dashboard.openLeaderboard("1044637");
	    runningflag = 1;
    }
    
    
    /**
     * The back key shows a non-cancelable confirmation dialog, and ret stays false for it; every
     * other key goes to the default handler.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		AlertDialog.Builder ab;
		
		switch(keyCode) {
		case KeyEvent.KEYCODE_BACK:
		{
			ab = new AlertDialog.Builder(this);
	           ab.setMessage("\uc885\ub8cc\ud558\uc2dc\uaca0\uc2b5\ub2c8\uae4c?");
	           ab.setCancelable(false);

	           ab.setPositiveButton("\uc608", new DialogInterface.OnClickListener() {
	                   public void onClick(DialogInterface dialog, int whichButton) {
	                           // Ends the process at once, so onPause and other lifecycle
	                           // callbacks do not run.
	                           android.os.Process.killProcess(android.os.Process.myPid());
	                   }
	           });
	           // A null listener means the negative button only dismisses the dialog.
	           ab.setNegativeButton("\uc544\ub2c8\uc624", null);
	           ab.setTitle("\uc885\ub8cc");
	           ab.show();
		}
		break;
		default:
			ret = super.onKeyDown(keyCode, event);
			break;
		}
		return ret;
	}
    
    @Override
	protected void onPause() {
    	// Pauses rendering and stops sensor delivery before the superclass pause.
    	mGLSurfaceView.onPause();
    	sensorManager.unregisterListener(accelListener);
		super.onPause();
	}

    @Override
    protected void onResume(){
    	// Resumes rendering, re-registers the listener at game rate, and clears the dashboard
    	// flag, because returning here means any dashboard has closed.
    	mGLSurfaceView.onResume();
    	sensorManager.registerListener(accelListener, sensor, SensorManager.SENSOR_DELAY_GAME);
    	super.onResume();
    	runningflag =0 ;
    }
    
    /**
     * Only delegates to the superclass; no game state is saved or restored here.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
            super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
            super.onSaveInstanceState(savedInstanceState);
    }


}
