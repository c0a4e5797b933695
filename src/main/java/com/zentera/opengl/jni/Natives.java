/*
 * Connects Java and native rendering code. The native methods drive rendering, resizing, pausing
 * and input. The static Java methods hand buffer swaps to the registered listener and route sound,
 * vibration, high-score and exit requests to other classes. drawtext and drawtextsize render text
 * into power-of-two alpha bitmaps and store the resulting sizes in static fields. The getters only
 * return those fields, so a size must be read after the draw call it belongs to and before the
 * next one replaces it.
 */
package com.zentera.opengl.jni;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.zentera.audio.SoundNames;
import com.zentera.lolipang.Lolipang;
import com.zentera.opengl.scenes.GLSurfaceView;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.StringTokenizer;

public class Natives {
	/**
	 * Must be set through setListener before swapbuffer runs, because swapbuffer calls it without
	 * a null check.
	 */
	public static EventListener listener;

	public interface EventListener {
		void GLSwapBuffers();
		void OnMessage(String str);
	}

	public static void setListener(EventListener _listener) {
		listener = _listener;
	}

	private static void swapbuffer (){
		listener.GLSwapBuffers();
	}
	private static void soundstop (int id){
		GLSurfaceView.stopsound(id);
	}
	/**
	 * Ids below 4 start with the flag true and all others with false.
	 */
	private static void soundplay (int id){
		if(id<4)
		GLSurfaceView.startsound(id,true);
		else
		GLSurfaceView.startsound(id,false);	
	}
	private static void setvolume (int id,int volume){
		// The id argument is ignored; volume is applied to every sound.
		int i;
		for(i=0;i<SoundNames.Sounds.length;i++)
		GLSurfaceView.setvolume(i,volume);
	}	
	
	private static void OnVibrate(){
		Lolipang.OnVibrate();
	}
	private static void GameFeedShow(){
	}
	private static void GameFeedHide(){
	}
	public static void SetHighScore(int i){
		Lolipang.SetHighScore(i);
	}
	private static void LuanchdashBoard(){
		Lolipang.OnLuanchdashBoard();
	}
	public static void Exit(){
		// Ends the whole process at once, so no Activity lifecycle callbacks run afterwards.
		android.os.Process.killProcess(android.os.Process.myPid());

	}
	
	/**
	 * Written by each drawtext or drawtextsize call: textwidth and textheight hold the padded
	 * power-of-two bitmap size, and textoriwidth holds the width before padding.
	 */
	public static int textwidth;
	public static int textheight;
	public static int textoriwidth;
	public static int gettextwidth(){
		return textwidth;
	}
	public static int gettextheight(){
		return textheight;
	}
	public static int gettextoriwidth(){
		return textoriwidth;
	}
	public static byte[] drawtext(int x, int y, int align, int size,String text) {

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(size);
		textwidth = (int) paint.measureText(text);
		textheight = size;
		textoriwidth=textwidth;
		int i;
		// Rounds up to the next power of two. For example, a measured width of 100 becomes 128, an
		// exact power such as 64 stays 64, and 0 or 1 gives 1.
		for (i = 1; i < textwidth; i *= 2) {
		}
		textwidth = i;
		for (i = 1; i < textheight; i *= 2) {
		}
		textheight = i;
		// create bitmap
		Bitmap playground = Bitmap.createBitmap(textwidth,
				textheight, Bitmap.Config.ALPHA_8);
		playground.eraseColor(0x00000000);
		Canvas canvas = new Canvas(playground);

		paint.setTextAlign(Paint.Align.LEFT);
		paint.setStyle(Paint.Style.FILL);

		// The baseline sits at y = size, so the glyphs start at the top-left of the bitmap.
		canvas.drawText(text, 0, size, paint);

		// ALPHA_8 uses one byte per pixel, so width times height bytes hold the whole bitmap. The
		// buffer is rewound before it is read into the returned array.
		ByteBuffer buf = ByteBuffer.allocate(textwidth * textheight);
		((Buffer) buf).rewind();
		playground.copyPixelsToBuffer(buf);
		byte[] bitmapdata = new byte[textwidth * textheight];
		((Buffer) buf).rewind();
		buf.get(bitmapdata);
		((Buffer) buf).clear();
		return bitmapdata;
	}
	/**
	 * Returns the exclusive end index of the longest piece from offset whose width stays within
	 * pxwidth (at least one character, so a wrap always moves on), or the string length.
	 */
	public static int getlastoffset(String str0,int offset,int pxwidth,Paint paint) {
		int i;
		// Grows the piece one character at a time. If "abc" fits but "abcd" does not, i reaches 4
		// and offset+3 is returned.
		for(i=1;i<=str0.length()-offset;i++){
			String str1=str0.substring(offset,offset+i);
			if(pxwidth<paint.measureText(str1)){
				return offset+Math.max(i-1,1);
			}
		}
		return str0.length();
	}
	public static byte[] drawtextsize(int x, int y, int pxwidth, int pxheight, int size,String s) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(size);
		// Here the box size is given rather than measured, so textoriwidth is the requested width.
		textwidth = pxwidth;
		textoriwidth=pxwidth;
		textheight = pxheight;
		int i;
		for (i = 1; i < textwidth; i *= 2) {
		}
		textwidth = i;
		for (i = 1; i < textheight; i *= 2) {
		}
		textheight = i;
		// create bitmap
		Bitmap playground = Bitmap.createBitmap(textwidth,
				textheight, Bitmap.Config.ALPHA_8);
		playground.eraseColor(0x00000000);
		Canvas canvas = new Canvas(playground);

		paint.setTextAlign(Paint.Align.LEFT);
		paint.setStyle(Paint.Style.FILL);
		// StringTokenizer skips empty tokens, so blank lines add no vertical space.
		StringTokenizer st=new StringTokenizer(s,"\n");
		int py=0;
		while(st.hasMoreTokens()){
			String str=st.nextToken();
			// A line wider than pxwidth is split by getlastoffset, and each piece is drawn on its
			// own row of height size.
			if(pxwidth<paint.measureText(str)){
				int offset=0;
				while(offset<str.length()){
					int lastoffset=getlastoffset(str,offset,pxwidth,paint);
					String str2=str.substring(offset,lastoffset);
					// Row n has its baseline at size*(n+1), so rows beyond textheight fall outside
					// the bitmap and are clipped.
					canvas.drawText(str2, 0,size+py, paint);
					py+=size;
					offset=lastoffset;
					
				}				
			}else{
				canvas.drawText(str, 0,size+py, paint);
				py+=size;
			}			
		}
		ByteBuffer buf = ByteBuffer.allocate(textwidth * textheight);
		((Buffer) buf).rewind();
		playground.copyPixelsToBuffer(buf);
		byte[] bitmapdata = new byte[textwidth * textheight];
		((Buffer) buf).rewind();
		buf.get(bitmapdata);
		((Buffer) buf).clear();
		return bitmapdata;
	}
	public static native void NativePause();
	public static native void NativeResume();
	public static native int NativeRender();
	public static native void NativeDrawText(int x, int y, int pxwidth, int pxheight, int size,int len);
	/**
	 * The flag value is supplied by CubeRenderer.sizeChanged.
	 */
	public static native int NativeResize(int w, int h,int flag);
	public static native void NativeAccel(float x, float y, float z);
	public static native void NativeInputName(String str);
	public static native void NativePoint(int x, int y, int id, int flag);
	public static native void NativeDoublePoint(int x, int y);
	public static native void NativeInit(String filePath, int len);
	public static native void adclick();
}
