/*
 * Plays short sound effects and a single music track from raw resources, looked up by a sound
 * index. An index goes through SoundNames.Sounds to a resource id, then through
 * Resources.getResourceName to a name that keys a cache of AudioClip objects. The constructor
 * preloads nine clips into that cache, and startSound adds more on a cache miss. Music is kept
 * apart in the music field and is replaced on each startMusic. One instance is shared through
 * getInstance.
 */
package com.zentera.audio;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.zentera.lolipang.R;

import java.util.HashMap;

public class AudioManager {
	/**
	 * Created by the first getInstance call; the context passed to later calls is ignored.
	 */
	private static AudioManager am;
	private AudioClip music;
	/**
	 * Keyed by the full resource name from getResourceName, so clips added by preloadSounds and by
	 * startSound share entries when they come from the same resource.
	 */
	private volatile HashMap<String, AudioClip> mSounds = new HashMap<String, AudioClip>();
	private int MAX_CLIPS = 16;
	/**
	 * Counts only the clips that startSound adds; preloaded clips do not increment it.
	 */
	private int mClipCount = 0;
	private Context mContext;
	static final String TAG = "AudioMgr";

	private AudioManager(Context ctx) {
		super();
		mContext = ctx;
		preloadSounds(ctx);
	}

	public static AudioManager getInstance(Context ctx) {
		if (am == null) {
			am = new AudioManager(ctx);
		}
		return am;
	}
	/**
	 * Changes the volume only of a clip already in the cache; an id of 0 or an unknown resource
	 * returns without doing anything.
	 */
	public void setSoundVolume(int sidx, int vol)
	{
		int id = SoundNames.Sounds[sidx];
		String resourceName;
		if(id == 0) return ;
		try
		{
			resourceName = mContext.getResources().getResourceName(id);
		} catch (Resources.NotFoundException e)
		{ 

			// invalid id
			return;
		}

		if(mSounds.containsKey(resourceName)){
			mSounds.get(resourceName).setVolume(vol);
		}
		
	
	
	}
	/***
	 * Start the sound given by idx
	 * 
	 * @param sidx
	 *            Index of the sound to start
	 * @param loop
	 *            True if loop sound indefinitely
	 */
	public synchronized void startSound(int sidx, boolean loop) {
		String resourceName;
		
		// Index 0 is rejected along with out-of-range values, so Sounds[0] is never played through
		// this method.
		if (sidx == 0 || sidx <0 || sidx >= SoundNames.Sounds.length) return;
		int id = SoundNames.Sounds[sidx];
		if(id == 0) return ;
		try
		{
			resourceName = mContext.getResources().getResourceName(id);
		} catch (Resources.NotFoundException e)
		{ 

			// invalid id
			return;
		}

		if(mSounds.containsKey(resourceName)) {
			Log.d(TAG, "Playing " + resourceName + " from cache");
			mSounds.get(resourceName).play(loop);
		}
		else {
			//need to extract from resources. 
			if(mClipCount > MAX_CLIPS) {
				//evict a cached sound to make room
				int idx = mSounds.size()-1;
				// Evicts the entry at the last position of the HashMap key array; that iteration
				// order is unspecified, so which clip is dropped is not predictable.
				String k = (String)mSounds.keySet().toArray()[idx];  
				AudioClip clip=  mSounds.remove(k);
				clip.release();
				mClipCount -- ;
			}
			// The new clip starts playing first and is cached afterwards, so the next call with
			// the same index is a cache hit.
			AudioClip clip = new AudioClip(mContext, id);
			
			clip.play(loop);
			mSounds.put(resourceName, clip);
			mClipCount ++ ; 
		}
	}

	/**
	 * Runs from the constructor, with resource names taken from mContext; put replaces any entry
	 * with the same name.
	 */
	public void preloadSounds(Context ctx)
	{
		final int[] IDS = {
				R.raw.tempsound,
				R.raw.title,
				R.raw.gameover,
				R.raw.puzzle,
				R.raw.clear,
				R.raw.readygo,
				R.raw.select,
				R.raw.shoot,
				R.raw.explosion
		};
		Resources res = mContext.getResources();
		for(int i = 0; i < IDS.length; i++) {
			int resID = IDS[i];
			String resName = res.getResourceName(resID);
			Log.d(TAG, "PreLoading sound " + resName + " ID " + resID);
			mSounds.put(resName, new AudioClip(ctx, resID));
		}
	}

	public void stopSound(int idx)
	{
		int id = SoundNames.Sounds[idx];
		if(id == 0) return ;
		String resourceName;
		try
		{
			resourceName = mContext.getResources().getResourceName(id);
		}
		catch (Resources.NotFoundException e)
		{
			//invalid resource
			return;
		}
		// Only a cached clip can be stopped; a sound that was never loaded is ignored.
		if(mSounds.containsKey(resourceName))
		{
			mSounds.get(resourceName).stop();

		}
	}
	/**
	 * Pauses clips by their position in the map's key array, for as many positions as
	 * SoundNames.Sounds has entries; the music clip is not in the map, so music is not paused.
	 */
	public void pauseallSound()
	{
		for ( int index = 0 ; index < SoundNames.Sounds.length; index ++)
		{
			String k = (String)mSounds.keySet().toArray()[index];  
			AudioClip a=  mSounds.get(k);	
			if(a != null)
				a.pause();
		}	
		
		
	}
	public void resumeallSound()
	{
		for ( int index = 0 ; index < SoundNames.Sounds.length; index ++)
		{
			String k = (String)mSounds.keySet().toArray()[index];  
			AudioClip a=  mSounds.get(k);
			if(a != null)
				a.resume();
		}	
	}

	/***
	 * Start music and stop any current music
	 * 
	 * @param ctx
	 *            Context
	 * @param midx
	 *            The index of the music to play
	 * @param loop
	 *            True if loop the music
	 */
	public void startMusic(Context ctx, int midx, boolean loop)
	{
		int id = SoundNames.Sounds[midx];
		if(id == 0) return ;
		try 
		{	
			// The result is discarded; the call only confirms that the id names a real resource
			// before the current music is torn down.
			mContext.getResources().getResourceName(id);
		} 
		catch (Resources.NotFoundException e)
		{
			System.err.println("Music resID for idx " + midx + " no found");
			return;
		}
		// The old track is stopped and released before being replaced, so at most one music clip
		// exists at a time.
		if (music != null) 
		{
			music.stop();
			music.release();
		}

		Log.d(TAG, "Starting music " + id);
		music = new AudioClip(ctx, id);
		music.play(loop);
	}

	/**
	 * Affects only the current music clip; before the first startMusic it only logs an error.
	 */
	public void setMusicVolume(int vol) 
	{
		if(music != null) {
			music.setVolume(vol);
		}
		else {
			Log.e(TAG, "setMusicVolume " + vol + " called with NULL music player");
		}

	}

}
