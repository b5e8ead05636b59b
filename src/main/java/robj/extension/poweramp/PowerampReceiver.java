/*
 * Turns broadcasts from the audio player into a single floating-notification entry with id 0 and
 * keeps it in step with the player. Art-change, track-change and status-change broadcasts each
 * update one piece of state. Each broadcast then either adds or updates the entry with art, title
 * and transport icons, or removes it. The title and playing flag live in instance fields, so they
 * carry over between broadcasts only while the same receiver object is used. mService registers
 * one instance and also calls persistent() on it when the service is started.
 */
package robj.extension.poweramp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import java.io.FileNotFoundException;
import java.io.IOException;

import robj.floating.notifications.Extension;

/**
 * Main receiver class; this is where
 * we process all information
 */

public class PowerampReceiver extends BroadcastReceiver {

    /**
     * Starts empty rather than null, so the entry can be shown before any track broadcast has
     * arrived.
     */
    private String title = "";
    private boolean playing = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.v("PowerAmpExtension", "Receiver called..");

        Context ctx = context.getApplicationContext();

        //first make sure that expanded notifications are enabled
        if(!Extension.isEnabled(ctx, 0))
            return;

        //check if we even have any useful information
        if(intent == null || intent.getAction() == null)
            return;

        Bitmap newArt = null;
        String newName = null;
        // Snapshot taken before the status branch may change playing; the show condition below
        // compares the two to detect a transition.
        boolean wasPlaying = playing;

        //process Poweramp intent
        if(intent.getAction().equals("com.lanvobex.audioplayer.AA_CHANGED")) {
            Log.d("PowerAmpExtension", "AA changed..");

            //either get path to small resized picture directly or get full
            String aaPath  = intent.getStringExtra("aaPath");
            // A path to the art is preferred over an attached bitmap. If loading from the path
            // fails, newArt stays null and the default logo is used further down.
            if(!TextUtils.isEmpty(aaPath)) {
                try {
                    newArt =  resizeBitmap(MediaStore.Images.Media.getBitmap(
                            ctx.getContentResolver(), Uri.parse(aaPath)));
                    
                    
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            } else if(intent.hasExtra("aaBitmap")) {
                newArt = resizeBitmap(intent.getParcelableExtra("aaBitmap"));
            }

        } else if (intent.getAction().equals("com.lanvobex.audioplayer.TRACK_CHANGED")) {
            Log.d("PowerAmpExtension", "Track changed..");
            Bundle trackBundle = intent.getBundleExtra("track");
            newName = trackBundle.getString("title");

        } else if (intent.getAction().equals("com.lanvobex.audioplayer.STATUS_CHANGED")) {
            Log.d("PowerAmpExtension", "Status changed..");
            //read for Status
            int status = intent.getIntExtra("status", -1);
            boolean failed = intent.getBooleanExtra("failed", false);

            // A failed status forces the stopped state whatever the status code says.
            if(failed) playing = false;
            else {
                // Only codes 1 and 3 change playing; any other code leaves it as it was.
                switch (status) {
                case 1:
                    boolean isPaused = intent.getBooleanExtra("paused", false);
                    playing = !isPaused;
                    break;

                case 3:
                    playing = false;
                    break;                   

                }
            }

        }

        //no art available? Set the standard logo
        if(newArt == null) {
            // Also covers the track and status broadcasts, which never set art, so every update
            // made below carries the default logo.
            newArt = resizeBitmap( BitmapFactory.decodeResource(
                    ctx.getResources(), 
                    R.drawable.ic_launcher_400px));
        }

        //keep the previous title unless a new, non-empty one arrived
        if(newName != null && !newName.equals(title) && !newName.equals("")) {
            // An empty or repeated title never replaces the stored one.
            title = newName;
        }

        //hide extension if music is not playing, unless persistence is enabled
        boolean persistent = Settings.readBoolPref(Settings.persistent, ctx);

        
        // Shown while playing, or while stopped if the state has just changed or persistence is
        // on. Example: playing goes from true to false with persistence off. The entry is updated
        // once with the play icon, then removed by the check below on the same broadcast.
        if(newArt != null && title != null && (playing || (!playing && (playing != wasPlaying || persistent)))) {
            //get resources
            Resources res = ctx.getResources();

            //add or update extension using simple method with minimal parameters
            Extension.addOrUpdate(newArt, title, 0L, 0, 
                    BitmapFactory.decodeResource(res, R.drawable.previous), 
                    playing ? BitmapFactory.decodeResource(res, R.drawable.pause):BitmapFactory.decodeResource(res, R.drawable.play), 
                    BitmapFactory.decodeResource(res, R.drawable.next), 
                    playing || persistent, false, true, ctx.getApplicationContext()
                    );
        }   

        // Runs on every broadcast received while stopped, including art and track changes,
        // whenever persistence is off.
        if(!playing && !persistent)
            Extension.remove(0L, ctx);

    }

    /**
     * Scales x and y independently to exactly 200x200 pixels, so the aspect ratio is not kept. A
     * 400x300 image gets ratios 0.5 and about 0.667. A null input gives a null result.
     */
    public Bitmap resizeBitmap(Bitmap newArt) {

        Bitmap resizedbitmap = null;
    	
    	if (newArt != null) {
    	
        	
        	float maxWidth, maxHeight;
        	maxWidth = 200.0f;
        	maxHeight = 200.0f;
        	
        	Paint paint = new Paint();
        	// Filtering smooths the image when it is scaled down.
        	paint.setFilterBitmap(true);
        	
        	resizedbitmap = Bitmap.createBitmap((int)maxWidth, (int)maxHeight,
        	                    Bitmap.Config.ARGB_8888);
        	
        	final float ratioX = maxWidth / newArt.getWidth();
            final float ratioY = maxHeight / newArt.getHeight();
        	
        	final Matrix scale = new Matrix();
            scale.setScale(ratioX, ratioY, 1.0f, 1.0f);

        	final Canvas c = new Canvas();
            c.setBitmap(resizedbitmap);
            c.setMatrix(scale);
            c.drawBitmap(newArt, 0.0f, 0.0f, paint);
        	
        }
        
        return resizedbitmap;
    }

    //called when the service is started; shows the notification if persistence
    //is enabled, otherwise removes it when no music is playing

    public void persistent(Context ctx) {

        boolean persistent = Settings.readBoolPref(Settings.persistent, ctx);

        // Always uses the default logo here, not the last art received.
        Bitmap newArt = resizeBitmap(BitmapFactory.decodeResource(ctx.getResources(), R.drawable.ic_launcher_400px));
        
        Resources res = ctx.getResources();
        
        // With persistence on, the entry is marked to stay visible even while stopped.
        if(persistent) {
            //add or update extension using simple method with minimal parameters
            Extension.addOrUpdate(newArt, title, 0L, 0, 
                     BitmapFactory.decodeResource(res, R.drawable.previous), 
                     playing ? BitmapFactory.decodeResource(res, R.drawable.pause):BitmapFactory.decodeResource(res, R.drawable.play), 
                     BitmapFactory.decodeResource(res, R.drawable.next), 
                    playing || persistent, false, true, ctx.getApplicationContext()
                    );

        } else{
            // With persistence off and nothing playing, the entry is updated and then removed at
            // once, so nothing stays visible.
            if(!playing) {
                //add or update extension using simple method with minimal parameters
                    Extension.addOrUpdate(newArt, title, 0L, 0, 
                            BitmapFactory.decodeResource(res, R.drawable.previous), 
                            playing ? BitmapFactory.decodeResource(res, R.drawable.pause):BitmapFactory.decodeResource(res, R.drawable.play), 
                            BitmapFactory.decodeResource(res, R.drawable.next), 
                            playing, false, true, ctx.getApplicationContext()
                            );


                Extension.remove(0L, ctx);
            }
        }

    }
    
    
    
    
}
