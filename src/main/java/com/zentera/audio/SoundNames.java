package com.zentera.audio;

import com.zentera.lolipang.R;

public class SoundNames {
	/**
	 * The index is the sound number callers pass to AudioManager; reordering entries changes which
	 * sound each number plays.
	 */
	public static final int[] Sounds = new int[9];
	static { 
		//raw resource ids of the sounds, indexed by sound number
		Sounds[0] = R.raw.tempsound;
		Sounds[1] = R.raw.title;
		Sounds[2] = R.raw.gameover;
		Sounds[3] = R.raw.puzzle;
		Sounds[4] = R.raw.clear;
		Sounds[5] = R.raw.readygo;
		Sounds[6] = R.raw.select;
		Sounds[7] = R.raw.shoot;
		Sounds[8] = R.raw.explosion;
		
	}
}
