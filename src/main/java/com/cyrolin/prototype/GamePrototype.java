/*
 * Activity that loads the native prototype library and gives native code the APK path and the
 * files directory. It shows the GL view and forwards pause, resume, Back and destroy to it or to
 * native code.
 */
package com.cyrolin.prototype;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.KeyEvent;

import java.io.File;

public class GamePrototype extends Activity {
	private DemoGLSurfaceView mGLView;
	    @Override protected void onCreate(Bundle savedInstanceState) {
	    	PackageManager packMgmr = getPackageManager();
	    	ApplicationInfo appInfo = null;
	    	try {
	    	    // The activity looks up its own package to get sourceDir, the path of the
	    	    // installed APK.
	    	    appInfo = packMgmr.getApplicationInfo("com.cyrolin.prototype", 0);
	    	} catch (PackageManager.NameNotFoundException e) {
	    	    e.printStackTrace();
	    		}
	        
	    		// This runs before the view exists, so native code has the APK path before the
	    		// renderer draws its first frame.
	    		nativeAPKLoad(appInfo.sourceDir);
	    	
	    
	    	
	    	
	        super.onCreate(savedInstanceState);
	        mGLView = new DemoGLSurfaceView(this);
	        setContentView(mGLView);
	        
	        File f = getApplicationContext().getFilesDir();
	        setupDir(f.toString());
	    	
	    }

	    @Override protected void onPause() {
	        super.onPause();
	        mGLView.onPause();
	    }

	    @Override protected void onResume() {
	        super.onResume();
	        mGLView.onResume();
	    }
	    
	    
	    @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
	    	 boolean handled = false;
	    	if(keyCode == KeyEvent.KEYCODE_BACK) {nativeBack(); handled = true;}
	    	    	
	    	 // Only Back is consumed; any other key returns false without calling super.
	    	 return handled;
	    }
	    
	    @Override
		
		public void onDestroy(){
			super.onDestroy();	
			// Native teardown runs first, then all nine media players are released and the view
			// reference is dropped.
			mGLView.mRenderer.onDestroy();
			for(MediaPlayer p : mGLView.ping) p.release();
			mGLView.pong.release();
			mGLView= null; 
			this.finish();
		}
	    
	    private static native void nativeAPKLoad(String apkPath);
	    private static native void nativeBack();
	    private static native void setupDir(String dir);
	    
	    static {
	        // The library loads when the class initializes, before any native method of this
	        // activity or its view can run.
	        System.loadLibrary("prototype");
	    }
}
