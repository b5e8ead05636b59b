package robj.extension.poweramp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import robj.floating.notifications.Extension;

/**
 * Class responsible for interacting with user.
 * It gets user's taps and performs suitable actions
 * on Poweramp or extension itself
 */
public class ActionReceiver extends BroadcastReceiver {

    /**
     * Any exception here, including a null action or a missing extra, is caught and only logged,
     * so a bad broadcast never crashes the service.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        try{
            if(intent.getAction().equals(Extension.INTENT)){
                // A missing action extra yields -1, which matches no case and does nothing.
                switch(intent.getIntExtra(Extension.ACTION, -1)){
                //touch on neutral (picture or name) part
                case 0:
                    //hide all extensions (make notification inaccessible to user)
                    Extension.hideAll(intent.getLongExtra(Extension.ID, -1), context);
                    // Returns null when the player package is not installed; the null check then
                    // skips the launch silently.
                    Intent i =context.getPackageManager().getLaunchIntentForPackage("com.lanvobex.audioplayer");
                    if (i != null){
                        i.addCategory(Intent.CATEGORY_LAUNCHER);
                        context.startActivity(i);                        
                    }
                    
                    break;
                    
                //send Poweramp command 5
                case 1:
                    
                    // Each button maps to a fixed command number; the player service is started
                    // with that number in the "cmd" extra.
                    context.startService(new Intent(mService.POWERAMP_API).setPackage("com.lanvobex.audioplayer").putExtra("cmd", 5));

                    break;
                    
                //send Poweramp command 1
                case 2:
                    context.startService(new Intent(mService.POWERAMP_API).setPackage("com.lanvobex.audioplayer").putExtra("cmd", 1));
                    
                    break;
                    
                //send Poweramp command 4
                case 3:
                    context.startService(new Intent(mService.POWERAMP_API).setPackage("com.lanvobex.audioplayer").putExtra("cmd", 4));
                	
                    break;
                    
                }
            }
        }
        catch(Exception ex){
            Log.e("BroadcastReceiver", "Some error occured..");
        }
        
    }

}
