/*
 * Drives native GL code from the GLSurfaceView render thread. Resizes pass the surface size, the
 * first frame runs native init once, and each frame re-registers the view's Java calls before
 * rendering.
 */
package com.cyrolin.prototype;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class DemoRenderer implements GLSurfaceView.Renderer {
	
	private boolean rendered = false;
	private DemoGLSurfaceView surfView;
	
  DemoRenderer(DemoGLSurfaceView surf){
	  surfView = surf;
  }
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Do nothing.
    }

    public void onSurfaceChanged(GL10 gl, int width, int height) {
        nativeResize(width, height);
    }

    public void onDrawFrame(GL10 gl) {
       // GLSurfaceView calls onSurfaceChanged before the first onDrawFrame, so native init runs
       // after the size is known.
       if(!rendered){ 
    	    nativeInit(); 
    	    rendered=true;
       }
       surfView.nativeSetupJavaCalls();  
       nativeRender();
    }
    
    public void onDestroy(){
    	nativeDone();
    }

    private static native void nativeResize(int w, int h);
    private static native void nativeRender();
    private static native void nativeInit();
    private static native void nativeDone();
}
