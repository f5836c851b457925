/*
 * Background task for gifts packed as zip archives (types 1 and 2). It downloads the archive into
 * a per-URL cache folder and unzips it there. On the UI thread it then shows the animation in a
 * new Cocos2d-x view, or queues it behind the gift already playing. It shares glView, pendingQueue
 * and lock with GiftPlayer and GiftDownloadTask and builds the view the same way GiftDownloadTask
 * does.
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

final class GiftUnpackTask extends AsyncTask
{
    protected final Object doInBackground(Object... params)
    {
        PlayTask task = ((PlayTask[])params)[0];
        
        if (task != null)
        {
            String url = task.zipUrl;
            
            if (!TextUtils.isEmpty(url))
            {
                // zip to dir
                String path = new StringBuilder(AppPaths.giftCacheDir).append(url.hashCode()).toString();
                
                File dir = new File(path);
                dir.mkdirs();
                
                String name = url.hashCode() + "";
                File f = new File(dir, name);
                // An existing archive means this URL was already downloaded and unpacked, so both
                // steps are skipped.
                if (!f.exists())
                {
                    //download
                    int result = ApiUrls.downloadFile(url, f.getAbsolutePath());
                    if (result != 0)
                    {
                        StringBuilder msg = new StringBuilder("download res failed:")
                                .append(result).append("  ").append(url);
                        task.errorResId = R.string.kk_room_gift_res_download_failed;
                        return task;
                    }

                    // When unzipping fails the archive is deleted, so the next attempt downloads
                    // and unpacks again.
                    if (!GiftPlayer.unpackZip(dir.getAbsolutePath(), name))
                    {
                        f.delete();
                        task.errorResId = R.string.kk_room_gift_res_load_failed;
                        return task;
                    }
                }
                
                return task;
            }
        }
        
        // null for a missing task or an empty URL; onPostExecute then returns at once.
        return null;
    }
    
    protected final void onPostExecute(Object result)
    {
        PlayTask task = (PlayTask) result;
        
        if (task == null)
        {
            return;
        }
        
        // A positive errorResId is a string id; it is shown as a short toast and nothing plays.
        if (task.errorResId > 0)
        {
            Toast.makeText(player.context, task.errorResId, Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        synchronized (player.lock)
        {
            // While a view exists, this gift waits in pendingQueue until renderEnded takes it out.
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
            player.glView.setEGLConfigChooser(8, 8, 8, 8, 8, 0);
            Cocos2dxRenderer renderer = new Cocos2dxRenderer();
            renderer.setRenderEventListener(player);
            player.glView.setCocos2dxRenderer(renderer);
            player.glView.getHolder().setFormat(PixelFormat.RGBA_8888);
            player.glView.setZOrderOnTop(true);
            // Width is screenWidth and height is (screenWidth/4)*3 in integer math, e.g. 720 gives
            // 720x540.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(AppPaths.screenWidth, AppPaths.screenWidth/4*3);
            player.glView.setLayoutParams(params);
            
            String resPath = null;
            // Type 1 plays the first .sam and type 2 the first .xml found in the unpacked folder;
            // if none is found, nothing is added to the container.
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
    /**
     * Set once in the constructor; every step reaches the view, queue and lock through it.
     */
    private GiftPlayer player;
    GiftUnpackTask(GiftPlayer player)
    {
        this.player = player;
    }
}
