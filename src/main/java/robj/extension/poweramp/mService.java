package robj.extension.poweramp;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import robj.floating.notifications.Extension;

public class mService extends Service {

    public static final String POWERAMP_API = "com.lanvobex.audioplayer.API_COMMAND";
    private BroadcastReceiver actionReceiver;
    private PowerampReceiver powerampReceiver; 

    @Override
    public void onCreate() {
        super.onCreate();

        //create action receiver
        actionReceiver = new ActionReceiver();

        //start listening to notification action
        IntentFilter intentFilter = new IntentFilter();
        // Taps on the notification buttons arrive as this broadcast and go to ActionReceiver.
        intentFilter.addAction(Extension.INTENT);
        registerReceiver(actionReceiver, intentFilter);

        //create intent filter for APA and start receiver
        powerampReceiver = new PowerampReceiver();
        IntentFilter receiverFilter = new IntentFilter();
        receiverFilter.addAction("com.lanvobex.audioplayer.AA_CHANGED");
        receiverFilter.addAction("com.lanvobex.audioplayer.STATUS_CHANGED");
        receiverFilter.addAction("com.lanvobex.audioplayer.TRACK_CHANGED");
        // A single receiver instance keeps the title and playing state for as long as the service
        // lives.
        registerReceiver(powerampReceiver, receiverFilter);
    }

    @Override
    public int onStartCommand(Intent i, int flags, int startId){
        super.onStartCommand(i, flags, startId);
        powerampReceiver.persistent(getApplicationContext());
        // The system restarts the service after killing it, and the receivers are registered again.
        return START_STICKY;
    }

    @Override 
    public void onDestroy() {
        super.onDestroy();
        
        //unregister receivers
        try {
                // Each unregister has its own try, so a failure on the first still lets the second
                // run.
                unregisterReceiver(actionReceiver);
            } catch(Exception e) {
                //no need to handle it
            }
            
            try {
                unregisterReceiver(powerampReceiver);
            } catch(Exception e) {
                //no need to handle it
            }
            
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
