/*
 * Shows a full-screen splash layout, then after about 1.5 seconds closes itself and opens TabBar.
 * A background thread sleeps and then signals handlerProgram, so the switch of activities happens
 * on the main thread. Back instead starts the home-screen intent, and the handler's isFinishing
 * check keeps TabBar from opening after that. Helper methods also turn a stream shared through
 * ACTION_SEND into a file path.
 */
package com.rendanex.gamestopapp.tab;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.rendanex.gamestopapp.R;
import com.rendanex.gamestopapp.utils.Utils;

	public class WelcomeActivity extends Activity {
	    protected String data;
		@Override
	    public void onCreate(Bundle savedInstanceState) {
			// The title feature must be requested before setContentView, so this call comes first.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			super.onCreate(savedInstanceState);
			setContentView(R.layout.welcome_splash);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			
			try{
			
				Thread timer = new Thread() 
				{
					public void run () 
					{
						try {
							sleep(1500);
						} catch (Exception e) {
							e.getMessage();
						}finally{
							try {
								// Sent in finally, so the splash still moves on if the sleep is
								// interrupted.
								handlerProgram.sendEmptyMessage(0);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}			
					}
				};
				timer.start();
			}catch(Exception ex){}
			
	    }
		

	    /**
	     * Returns a path only for an ACTION_SEND intent that carries EXTRA_STREAM; any other
	     * intent gives null.
	     */
	    public String getFileNamePath(){
	    	Intent intent = getIntent();
		    String fileName=null;
		    Bundle extras = intent.getExtras();
			    // Get intent and action
		    String action = intent.getAction();
		    	    
		    Uri uriStream;
		    if (Intent.ACTION_SEND.equals(action) && intent.hasExtra(Intent.EXTRA_STREAM)) {
			    	uriStream = (Uri) extras.getParcelable(Intent.EXTRA_STREAM);
			    	fileName = parseUriToFilename(uriStream);
		    }else{
		    	fileName = null;
		    }
		    
		    return fileName;
	    }
	   
	    @Override
        public void onDestroy(){
	    	super.onDestroy();
	    	finish();
	    }

	    @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
	      boolean result = true;
	      switch (keyCode) {
	          // Back starts the intent from Utils.getHomeScreenIntent and closes the splash, so
	          // the timer opens no TabBar after it. Returning true consumes the key.
	          case KeyEvent.KEYCODE_BACK:
	        	  startActivity(Utils.getHomeScreenIntent());
	        	  finish();
	            
	            break;
	          default:
	              result = super.onKeyDown(keyCode, event);
	              break;
	      }
	      return result;
	    }
		    
		/**
		 * Prefers the MediaStore DATA column from a managed query on the URI and falls back to
		 * uri.getPath(); it returns null only when both are missing.
		 */
		public String parseUriToFilename(Uri uri){
			String selectedImagePath = null;
			String filemanagerPath = uri.getPath();
		
			String[] projection = { MediaStore.Images.Media.DATA };
		    
			Cursor cursor = managedQuery(uri, projection, null, null, null);
			if (cursor != null) {
				int column_index = cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				selectedImagePath = cursor.getString(column_index);
			}
		
			if (selectedImagePath != null) {
				return selectedImagePath;
			} else if (filemanagerPath != null) {
				return filemanagerPath;
		
			}
			return null;
		}
		   	 
	    /**
	     * Created with the activity on the UI thread, so messages sent from the timer thread are
	     * handled there.
	     */
	    protected Handler handlerProgram = new Handler() {
	        public void handleMessage(Message message) {  
	        	// Skips the switch when Back has already finished the splash.
	        	if (isFinishing()) return;
	        	try{	                
					finish();
					Intent myIntent = new Intent(getApplicationContext(), TabBar.class); 
		            startActivity(myIntent);
		                
								
				
				}catch(Exception ex){
					ex.printStackTrace();
				
	        	}
	        }            
	    };
	    
}
