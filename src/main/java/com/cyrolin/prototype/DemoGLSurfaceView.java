/*
 * Hosts the game's GL surface, sends touch input to native code as pointer positions plus one of
 * two key codes, and plays sounds on request. The constructor builds the renderer, eight ping
 * players and one pong player, then registers the view with native code. Each down event stores
 * its key code under the pointer id, so the matching up event can look up and release the same
 * key. onPause and onResume call GLSurfaceView's own handling first and then notify native code.
 */
package com.cyrolin.prototype;

import android.content.Context;
import android.media.MediaPlayer;
import android.opengl.GLSurfaceView;
import android.util.SparseIntArray;
import android.view.MotionEvent;

class DemoGLSurfaceView extends GLSurfaceView {
	
	
    public DemoGLSurfaceView(Context context) {
        super(context);
        
        // The renderer keeps this view so it can call nativeSetupJavaCalls again on every frame.
        mRenderer = new DemoRenderer(this);
        setRenderer(mRenderer);
        // Eight ping players let overlapping pings play at once, and playPing takes them in turn.
        ping = new MediaPlayer [8];
        for(int i=0;i<8;i++)
        	ping[i] = MediaPlayer.create(context, R.raw.ping);
        pong = MediaPlayer.create(context, R.raw.pong);
        // This runs last, once the renderer and every player exist.
        nativeSetupJavaCalls();
    }

    
   public boolean onTouchEvent(final MotionEvent event) {

	   int action		= event.getAction();
	   // Masking removes the pointer index bits, so multi-touch actions compare equal to the plain
	   // action constants.
	   int actionCode	= action & MotionEvent.ACTION_MASK;	

	   if (actionCode == MotionEvent.ACTION_DOWN){
		   nativePointerDown((int)event.getX(), (int) event.getY());
		   // A touch on the right half sends key 88, the left half key 90; the key is kept by pointer
		   // id so the up branches release the key that the finger pressed, wherever it lifts.
		   keys.put(event.getPointerId(0), event.getX() > getWidth()/2.0F ? 88 : 90);
		   nativeKeyDown(keys.get(event.getPointerId(0)));
		   
	   }else if(actionCode == MotionEvent.ACTION_POINTER_DOWN){
		   
		   // The index sits in the high byte of the action. For example, action 0x0105 gives index
		   // 1 and action code 5, which is ACTION_POINTER_DOWN.
		   int index = (action & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
		   nativePointerDown((int)event.getX(index), (int) event.getY(index));
		   keys.put(event.getPointerId(index), event.getX(index) > getWidth()/2.0F ? 88 : 90);
		   nativeKeyDown(keys.get(event.getPointerId(index)));
	   
	   }else if(actionCode == MotionEvent.ACTION_UP){
		  
		   nativePointerUp((int)event.getX(), (int) event.getY());
		   nativeKeyUp(keys.get(event.getPointerId(0)));
	   
	   }else if(actionCode == MotionEvent.ACTION_POINTER_UP){
    	 
		   int index = (action & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
		   nativePointerUp((int)event.getX(index), (int) event.getY(index));
		   nativeKeyUp(keys.get(event.getPointerId(index)));
		     
       }    
	   // Every event is consumed, and returning true for ACTION_DOWN is what keeps later events of
	   // the gesture arriving here.
	   return true;
   }
   
   public void onResume(){
	   super.onResume();
	   nativeResume();	   
   }
   
   /**
    * Index of the next ping player to start, always in the range 0 to 7.
    */
   private int curPing = 0;
   public void playPing(){
	   
	   ping[curPing].start();
	   // The index wraps back to 0 after 7, so the ninth call reuses the first player.
	   curPing = (curPing+1)%8;
   }
   
   public void playPong(){

	   pong.start();
   }
   public void onPause(){
	   super.onPause();
	   nativePause();	   
   }
	   	    
    public native void nativeSetupJavaCalls();

    
    DemoRenderer mRenderer;
   
	private static native void nativePointerDown(int x, int y);
	private static native void nativePointerUp(int x, int y);
	private static native void nativeKeyDown(int keycode);
	private static native void nativeKeyUp(int keycode);
    private static native void nativeResume();
    private static native void nativePause();
    
    /**
     * These players are released by the activity's onDestroy.
     */
    MediaPlayer[] ping;
    MediaPlayer pong;
    /**
     * Maps each pointer id to the key code sent when that pointer went down.
     */
    private final SparseIntArray keys = new SparseIntArray();

}
