/*
 * Plays gift animations one at a time in a Cocos2d-x GL view that is added to and removed from a
 * container layout. playGift wraps each request in a PlayTask and posts it to GiftHandler, which
 * starts GiftUnpackTask for types 1 and 2 or GiftDownloadTask for types 3 to 5. Their
 * onPostExecute either creates glView or, while one exists, adds the task to pendingQueue. When
 * rendering ends, renderEnded posts GiftViewRemover to clear the view and starts the next queued
 * task. glView, pendingQueue and lock are package-visible state shared with those classes.
 */
package com.galmeto.meshow.room;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.RelativeLayout;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxRenderer;

public class GiftPlayer implements Cocos2dxRenderer.Cocos2dxRendererEventListener, Cocos2dxHelper.Cocos2dxHelperListener
{
    final static String TAG = GiftPlayer.class.getSimpleName();
    
    /**
     * Non-null while a gift is shown; while it is set, new gifts are queued instead of shown.
     */
    Cocos2dxGLSurfaceView glView;

    /**
     * Holds PlayTask objects waiting for the current animation to end, oldest first.
     */
    Queue pendingQueue;

    Context context;

    /**
     * Held by the tasks' onPostExecute and by renderEnded while they read glView and pendingQueue.
     */
    Object lock = new Object();

    /** 发送加载礼物动画消息. */
    private Handler handler;
    
    RelativeLayout container;
    
    public GiftPlayer(Context context, RelativeLayout container)
    {
        this.container = container;
        this.context = context;
        
        if (container != null)
        {
            this.container.setClickable(true);
        }
        
        pendingQueue = new LinkedBlockingQueue<PlayTask>();

        // Registers this object as the Cocos2d-x helper listener, which supplies runOnGLThread and
        // the dialog callbacks.
        Cocos2dxHelper.init(this.context, this);
        // Built on the constructor's thread, so gift messages and removeViewTask run on that
        // thread's looper.
        handler = new GiftHandler(this);
    }

    /**
     * Drops queued gifts and any shown view, then cancels the pending removal and gift messages
     * posted earlier.
     */
    public final void reset()
    {
        pendingQueue.clear();
        
        if (glView != null)
        {
            if (container != null)
            {
                container.removeView(glView);
            }
        }
        glView = null;
        
        handler.removeCallbacks(removeViewTask);
        handler.removeMessages(0);
        handler.removeMessages(1);
        handler.removeMessages(2);
    }
    
    @Override
    public void showEditTextDialog(String title, String content, int inputMode, int inputFlag, int maxLength, int left)
    {

    }

    /**
     * queueEvent runs r on the GL view's render thread; when there is no view the runnable is
     * dropped.
     */
    @Override
    public void runOnGLThread(Runnable r)
    {
        if (glView != null)
        {
            glView.queueEvent(r);
        }
    }

    @Override
    public void showDialog(String pTitle, String pMessage)
    {

    }

    /**
     * Returns true for a fixed set of eight ids and false for every other id.
     */
    public static boolean isSpecialGiftId(int id)
    {
        switch (id)
        {
            case 50:
            case 100:
            case 520:
            case 1314:
            case 300:
            case 999:
            case 3344:
            case 99: return true;
        }
        return false;
    }
    
    public final void playGift(int type, int count, String url)
    {
         StringBuilder msg = new StringBuilder("playGift:").append(type).append(" , ").append(count).append(" , ").append(url);
         PlayTask task = new PlayTask(this); 
         task.type = type;
         task.count = count;
         task.zipUrl = url;
         // Only types 1 to 5 post a message, and any other type is dropped. GiftHandler reads
         // message 2 as unzip and message 1 as download only.
         Message m = null;
        
        // 类型1、2需要下载并解压,类型3、4、5只需下载
        switch (type)
        {
            case 1:
                m = handler.obtainMessage(2);
                m.obj = task;
                handler.sendMessage(m);
                break;
                
            case 2:
                m = handler.obtainMessage(2);
                m.obj = task;
                handler.sendMessage(m);
                break;
                
            case 3:
                m = handler.obtainMessage(1);
                m.obj = task;
                handler.sendMessage(m);
                break;
            
            case 4:
                m = handler.obtainMessage(1);
                m.obj = task;
                handler.sendMessage(m);
                break;
                
            case 5:
                m = handler.obtainMessage(1);
                m.obj = task;
                handler.sendMessage(m);
                break;
        }
    }
    
    /**
     * Returns dir's path plus "/" and the first name ending in .xml, in the order File.list gives.
     * Returns null when dir does not exist or holds no such file.
     */
    static String findXmlFile(File dir)
    {
        StringBuilder msg = new StringBuilder("getXmlFilePathFrom ").append(dir);
        if (dir == null || !dir.exists())
        {
            msg = new StringBuilder(dir.getAbsolutePath()).append(" not exists");
            return null;
        }

        String[] files = dir.list();
        for (String file : files)
        {
            msg = new StringBuilder("getXmlFilePathFrom file-").append(file);
            if (file.endsWith(".xml"))
            {
                return new StringBuilder(dir.getAbsolutePath()).append("/").append(file)
                        .toString();
            }
        }
        return null;
    }
    
    /**
     * Same as findXmlFile, but looks for the first name ending in .sam.
     */
    static String findSamFile(File dir)
    {
        StringBuilder msg = new StringBuilder("getSamFilePathFrom ").append(dir);
        if (dir == null || !dir.exists())
        {
            msg = new StringBuilder(dir.getAbsolutePath()).append(" not exists");
            return null;
        }

        String[] files = dir.list();
        for (String file : files)
        {
            msg = new StringBuilder("getSamFilePathFrom file-").append(file);
            if (file.endsWith(".sam"))
            {
                return new StringBuilder(dir.getAbsolutePath()).append("/").append(file).toString();
            }
        }
        return null;
    }

    /**
     * 解压zip文件到指定的路径
     * 
     * @param path zip文件所在目录,也是解压目录
     * @param name zip文件名
     * @return 是否解压成功
     */
    static boolean unpackZip(String path, String name)
    {
        StringBuilder msg = new StringBuilder("unpackZip:").append(path).append("/").append(name);
        long start = System.currentTimeMillis();

        InputStream is = null;
        ZipInputStream zis = null;
        try
        {
            String zipname;
            is = new FileInputStream(new StringBuilder(path).append("/").append(name).toString());
            zis = new ZipInputStream(new BufferedInputStream(is));
            ZipEntry ze;
            byte[] buffer = new byte[1024];
            int count;
            // Uses the canonical form plus a trailing separator, so /cache/123 does not also
            // accept a sibling such as /cache/1234.
            String targetDir = new File(path).getCanonicalPath() + File.separator;

            while ((ze = zis.getNextEntry()) != null)
            {
                // An entry such as ../x resolves outside targetDir and is skipped by the check
                // below.
                zipname = ze.getName();

                // 跳过会解压到目标目录之外的条目
                if (!new File(path, zipname).getCanonicalPath().startsWith(targetDir))
                {
                    zis.closeEntry();
                    continue;
                }

                // Directory entries only create folders. A file entry needs its folder to exist
                // already, or FileOutputStream throws and the method returns false.
                if (ze.isDirectory())
                {
                    File fmd = new File(new StringBuilder(path).append("/").append(zipname)
                            .toString());
                    fmd.mkdirs();
                    continue;
                }

                FileOutputStream fout = new FileOutputStream(new StringBuilder(path).append("/")
                        .append(zipname).toString());
                try
                {
                    // Copies the entry in 1 KB chunks; read returns -1 at the end of the current
                    // entry, not at the end of the archive.
                    while ((count = zis.read(buffer)) != -1)
                    {
                        fout.write(buffer, 0, count);
                    }
                }
                finally
                {
                    fout.close();
                }
                zis.closeEntry();
            }

            zis.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return false;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
        finally
        {
            try
            {
                // Closing zis also closes is, so is is closed alone only when the ZipInputStream
                // was never created. After the earlier close this call does nothing.
                if (zis != null)
                {
                    zis.close();
                }
                else if (is != null)
                {
                    is.close();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        msg = new StringBuilder("unzip ").append(name).append(" need ").append(
                (System.currentTimeMillis() - start));

        return true;
    }
    
    /**
     * A single shared runnable, so reset can cancel it with removeCallbacks.
     */
    private Runnable removeViewTask = new GiftViewRemover(GiftPlayer.this);

    @Override
    public void renderEnded()
    {
        // Posts the view removal first, then starts at most one queued task. That task's result
        // builds a view only once GiftViewRemover has set glView to null; otherwise it is queued
        // again.
        synchronized (lock)
        {
            StringBuilder msg = new StringBuilder("renderEnded,left:").append(pendingQueue.size());
            handler.post(removeViewTask);
            if (pendingQueue.size() > 0)
            {
                PlayTask task = (PlayTask) pendingQueue.poll();
                if (task != null)
                {
                    msg = new StringBuilder("renderEnded and play next: ").append(task);
                    // Same type routing as playGift, but the task starts directly instead of going
                    // through the handler.
                    switch (task.type)
                    {
                        case 1:
                            new GiftUnpackTask(this).execute(new PlayTask[] { task });
                            break;
                        case 2:
                            new GiftUnpackTask(this).execute(new PlayTask[] { task });
                            break;
                        case 3:
                            new GiftDownloadTask(this).execute(new PlayTask[] { task });
                            break;
                        case 4:
                            new GiftDownloadTask(this).execute(new PlayTask[] { task });
                            break;
                        case 5:
                            new GiftDownloadTask(this).execute(new PlayTask[] { task });
                            break;
                    }
                }
            }
        }
    }
    
    @Override
    public void drawBoardSaveDraw(String mResPath, int giftType, String zipUrl)
    {
        
    }
    
    @Override
    public void giftPlayEnded()
    {
        // Sent to the GL thread through runOnGLThread; it is dropped when no view exists.
        runOnGLThread(new GiftRenderStopper(this));
    }
}
