/*
 * Background task for gifts that only need a download (types 3 to 5). It fetches the file at the
 * task's URL into the gift cache, naming it by the URL's hash code. Back on the UI thread it shows
 * the gift in a new Cocos2d-x GL view inside the player's container, or queues it behind the gift
 * already on screen. It shares the player's glView, pendingQueue and lock with GiftUnpackTask and
 * GiftPlayer.renderEnded.
 */
package com.galmeto.meshow.room;

import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.galmeto.meshow.AppPaths;
import com.galmeto.meshow.R;
import com.galmeto.meshow.account.ApiUrls;

import java.io.File;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxRenderer;

final class GiftDownloadTask extends AsyncTask
{
    private GiftPlayer player;
    
    GiftDownloadTask(GiftPlayer player)
    {
        this.player = player;
    }
    
    protected final Object doInBackground(Object... params)
    {
        // GiftHandler and GiftPlayer pass a one-element PlayTask array, which is why the varargs
        // can be cast this way.
        PlayTask task = ((PlayTask[])params)[0];
        
        if (task != null)
        {
            String url = task.zipUrl;
            
            if (!TextUtils.isEmpty(url))
            {
                // The cache name is the URL's hashCode appended directly to giftCacheDir; an
                // existing file is reused without downloading again.
                File f = new File(new StringBuilder(AppPaths.giftCacheDir).append(url.hashCode()).toString());
                if (!f.exists())
                {
                    int result = ApiUrls.downloadFile(url, f.getAbsolutePath());
                    // This check treats 0 from downloadFile as success; any other code turns into
                    // an error string id for the toast.
                    if (result != 0)
                    {
                        StringBuilder msg = new StringBuilder("download res failed:")
                                .append(result).append("  ").append(url);
                        task.errorResId = R.string.kk_room_gift_res_download_failed;
                        return task;
                    }
                }
                return task;
            }
        }
        
        // A null result means there was no task or no URL, and onPostExecute then does nothing.
        return null;
    }
    
    protected final void onPostExecute(Object result)
    {
        PlayTask task = (PlayTask) result;
        
        if (task == null)
        {
            return;
        }
        
        // errorResId stays 0 unless a step failed, so a positive value is a string resource to
        // show.
        if (task.errorResId > 0)
        {
            Toast.makeText(player.context, task.errorResId, Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        
        // The lock stops this check-then-create from interleaving with renderEnded, which polls
        // the same queue.
        synchronized (player.lock)
        {
            // Only one gift view exists at a time; a later gift waits in pendingQueue until
            // renderEnded starts it.
            if (player.glView != null)
            {
                StringBuilder msg = new StringBuilder(
                        "add queue to wait for last task complete ")
                        .append(task.toString());
                player.pendingQueue.add(task);
                return;
            }

            StringBuilder msg = null;
            
            player.glView = new Cocos2dxGLSurfaceView(player.context);
            player.glView.setClickable(true);
            player.glView.setOnClickListener(null);
            // Requests 8-bit red, green, blue and alpha with an 8-bit depth buffer and no stencil.
            // Together with RGBA_8888 and setZOrderOnTop, this lets the animation draw over the
            // room with a see-through background.
            player.glView.setEGLConfigChooser(8, 8, 8, 8, 8, 0);
            Cocos2dxRenderer renderer = new Cocos2dxRenderer();
            // The player receives renderEnded and the other renderer events.
            renderer.setRenderEventListener(player);
            player.glView.setCocos2dxRenderer(renderer);
            player.glView.getHolder().setFormat(PixelFormat.RGBA_8888);
            player.glView.setZOrderOnTop(true);
            // Integer math, with the width divided by 4 first: a 1080 px wide screen gives a
            // 1080x810 view.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(AppPaths.screenWidth, AppPaths.screenWidth/4*3);
            player.glView.setLayoutParams(params);
            
            String resPath = null;
            // Types 1 and 2 look for a .sam or .xml file under the cache path; types 3 to 5 pass
            // the cached file path itself to the view.
            switch (task.type)
            {
                case 1: // SAM
                    resPath = GiftPlayer.findSamFile(new File(new StringBuilder(
                            AppPaths.giftCacheDir).append(task.zipUrl.hashCode()).toString()));
                    break;
                case 2: // XML
                    resPath = GiftPlayer.findXmlFile(new File(new StringBuilder(
                            AppPaths.giftCacheDir).append(task.zipUrl.hashCode()).toString()));
                    break;
                case 3:
                case 4:
                case 5:
                    resPath = new StringBuilder(AppPaths.giftCacheDir)
                            .append(task.zipUrl.hashCode()).toString();
                    break;
            }

            if (resPath != null)
            {
                msg = new StringBuilder("type = ").append(task.type).append(" , resPath:")
                        .append(resPath);
                player.glView.setGiftTypeResource(task.type, task.count, resPath);

                
                if (player.container != null)
                {
                    player.container.addView(player.glView);
                }
            }
        }
        
    }
}
