package robj.extension.poweramp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;

public class Settings extends Activity {

	/*
	 * this is the persistent option key
	 * to store the preference to this extension
	 */
	public static String persistent = "persistent";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must contain cbPersistent, or the cast below gets null and fails.
		setContentView(R.layout.activity_settings);
		
		//perform a fancy animation when settings open
		overridePendingTransition(R.animator.slide_in_right, R.animator.slide_out_left);
		
		//initialize and check persistent checkbox
		CheckBox checkPersistent = findViewById(R.id.cbPersistent);
		checkPersistent.setChecked(Settings.readBoolPref(persistent, this));

	}
	
	@Override
	public void onPause(){
		super.onPause();
		
		//perform a fancier animation
		overridePendingTransition(R.animator.slide_in_left, R.animator.slide_out_right);
		
		//update extension with the current setting
		Intent serviceIntent = new Intent(this, mService.class);
		// Restarting the service runs persistent(), so a change in the checkbox is applied when
		// leaving the screen.
		startService(serviceIntent);
	}
	
	/*
	 * handle user's check action
	 */
	public void setPersistent(View v){
		CheckBox cbPersistent = (CheckBox)v;
		writeBoolPref(persistent, cbPersistent.isChecked());
	}
	
	
	/*
	 * read saved preference from <package name>_Prefs
	 */
	public static boolean readBoolPref(String pref, Context context){
		// Reader and writer must build the same file name, package name plus "_Prefs", or the
		// setting is lost. A missing key reads as false.
		SharedPreferences settings =context.getSharedPreferences(context.getPackageName()+"_"+"Prefs", MODE_PRIVATE);
		return settings.getBoolean(pref, false);
	}
	
	/*
	 * save preference to <package name>_Prefs
	 */
	public void writeBoolPref(String pref, boolean val){
		SharedPreferences settings =getSharedPreferences(getPackageName() + "_" + "Prefs", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(pref, val);
		// Written synchronously so the service started from onPause reads the new value.
		editor.commit();
		Log.d("Prefs", pref + ": " + val);
	}

}
