/*
 * Records a short voice message and hands it to a chat receiver. Start, pause, resume and cancel
 * requests are turned into numbered messages by sendStateMessage. It drops pending state messages
 * before posting to RecordHandler, so only the latest request is handled. startTimer schedules
 * RecordTimerTask and runs RecordStartTask on a new thread. stopRecord works out the duration and
 * releases the MediaRecorder. saveRecord passes the file and its length in seconds to the callback
 * and then calls reset.
 */
package com.galmeto.meshow.room;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.galmeto.meshow.room.mode.ChatMessageReceiver;
import com.galmeto.meshow.room.mode.MsgAudioData;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class VoiceRecorder
{
    final String tag = VoiceRecorder.class.getSimpleName();

    /**
     * stopRecord and reset both release this recorder and clear the field.
     */
    MediaRecorder recorder = null;

    Timer timer;

    TimerTask timerTask;
    
    PopupWindow popupWindow;

    /** 语音录制文件的路径. */
    String filePath;

    /** 当前时长.单位毫秒. */
    long duration;

    /** 录音开始时的时间.毫秒. */
    long startTime;

    /** 录音的主状态. */
    RecordState state;

    Toast toast;

    /** 录音的最长时间. */
    int maxSeconds = 10;

    /** 是否已取消录音. */
    private boolean paused;

    Context context;

    Object lock = new Object();

    /**
     * Built with the object on the constructing thread's looper; all state messages pass through
     * it.
     */
    Handler handler = new RecordHandler(this);

    /** 录制声音的回调. */
    private ChatMessageReceiver recordCallback;

    /**
     * @param ctx
     */
    public VoiceRecorder(Context ctx)
    {
        this.context = ctx;
        this.state = RecordState.STOP;
        this.paused = false;
    }

    public final RecordState getState()
    {
        return this.state;
    }

    /**
     * 开始录音.
     */
    public final void startRecord(PopupWindow window, ChatMessageReceiver callback)
    {
        if (window == null)
        {
            return;
        }

        // A window is stored and message 8 is sent only when not already recording; the callback
        // is replaced either way.
        if (this.state != RecordState.RECORDING)
        {
            this.popupWindow = window;
            sendStateMessage(8);
        }
        this.recordCallback = callback;
    }

    /**
     * 取消计时器.
     */
    final void cancelTimer()
    {
        if (timer != null)
        {
            timer.cancel();
        }
    }

    /**
     * 清除未处理的状态消息,再发送新的状态消息.
     */
    final void sendStateMessage(final int state)
    {
        // Removes every pending state message (8, 1, 3, 4, 5, 6 and 2), so a newer request
        // replaces an older one instead of following it.
        if (handler.hasMessages(8))
        {
            handler.removeMessages(8);
        }
        if (handler.hasMessages(1))
        {
            handler.removeMessages(1);
        }
        if (handler.hasMessages(3))
        {
            handler.removeMessages(3);
        }
        if (handler.hasMessages(4))
        {
            handler.removeMessages(4);
        }
        if (handler.hasMessages(5))
        {
            handler.removeMessages(5);
        }
        if (handler.hasMessages(6))
        {
            handler.removeMessages(6);
        }
        if (handler.hasMessages(2))
        {
            handler.removeMessages(2);
        }

        // Only 1 to 5 and 8 are posted; any other value only clears the queue.
        switch (state)
        {
            case 1:
                handler.sendEmptyMessage(1);
                break;
            case 2:
                handler.sendEmptyMessage(2);
                break;
            case 3:
                handler.sendEmptyMessage(3);
                break;
            case 4:
                handler.sendEmptyMessage(4);
                break;
            case 5:
                handler.sendEmptyMessage(5);
                break;
            case 8:
                handler.sendEmptyMessage(8);
                break;
        }
    }

    /**
     * 启动计时器,并在新线程中执行录音任务.
     */
    final void startTimer()
    {
        if (timerTask == null)
        {
            timerTask = new RecordTimerTask(this);
        }
        if (timer == null)
        {
            // A daemon timer thread, so it does not keep the process alive.
            timer = new Timer(true);
        }
        // First run after 110000 ms, then runs repeat with a 1000 ms delay.
        timer.schedule(timerTask, 110000L, 1000L);
        // RecordStartTask runs on its own thread instead of the caller's.
        new Thread(new RecordStartTask(this)).start();
    }

    /**
     * 停止录音,并触发生存语音文件的逻辑.
     */
    public final void stopRecord()
    {
        StringBuilder mStartmsg = new StringBuilder("stopRecord mStart=").append(startTime);
        StringBuilder msg = new StringBuilder("stopRecord mDuration=").append(duration);
        this.state = RecordState.STOP;
        // A startTime of 0 means recording never started, and duration keeps its old value.
        // Started at 1000 ms and stopped at 3600 ms gives a duration of 2600 ms.
        if (startTime != 0)
        {
            duration = System.currentTimeMillis() - startTime;
            try
            {
                if (this.filePath != null && recorder != null)
                {
                    msg = new StringBuilder("STOP_RECORD ").append(duration);
                    recorder.stop();
                    recorder.reset();
                    recorder.release();
                    recorder = null;
                }
            }
            catch (Exception ex)
            {
                // MediaRecorder.stop can throw, for example when called right after start with no
                // data; the error is only logged.
                msg = new StringBuilder("stopRecord->").append(ex.getMessage());
                ex.printStackTrace();
            }
        }
    }

    /**
     * 录音中,重置录音参数.此时正在录音的文件时不会保存的.
     */
    public final void reset()
    {
        // Forgets the file path without deleting the file; call deleteRecordFile first to remove
        // it.
        this.filePath = null;
        if (recorder != null)
        {
            recorder.release();
        }
        recorder = null;
        timerTask = null;
        if (timer != null)
        {
            timer.cancel();
            timer = null;
        }

        state = RecordState.STOP;
        startTime = 0;
        duration = 0;
        // Restores the 10-second limit along with the STOP state and zeroed times for the next
        // recording.
        maxSeconds = 10;
        toast = null;
    }

    /**
     * 录音成功后,获取该条录音的时长.
     * 
     * @return long 录音时长.以毫秒为单位.
     */
    public final long getDuration()
    {
        return this.duration;
    }

    /**
     * 录音中途,暂停录音,该录音文件还会被保留.
     */
    public final void pauseRecord()
    {
        // Ignored while stopped.
        if (state != RecordState.STOP)
        {
            sendStateMessage(4);
        }
    }

    /**
     * 切换到录音状态
     */
    public final void resumeRecord()
    {
        sendStateMessage(5);
    }

    /**
     * 取消录音.
     */
    public final void cancel()
    {
        // This is the only shown place that sets paused, and isPaused reports it.
        paused = true;
        sendStateMessage(2);
    }

    /**
     * 通知停止录音.
     */
    public final void notifyStop()
    {
        // Unlike sendStateMessage, this posts 3 without clearing other pending messages, and it
        // does nothing when already stopped.
        if (state == RecordState.STOP || handler == null)
        {
            return;
        }
        handler.sendEmptyMessage(3);
    }

    public final void deleteRecordFile()
    {
        if (!TextUtils.isEmpty(filePath))
        {
            File file = new File(filePath);
            if (file.exists())
            {
                file.delete();
            }
        }
    }

    /**
     * 录音已经成功,需要保存该录音文件.
     */
    public final void saveRecord()
    {
        // Nothing is saved for a zero or negative duration; recordCallback must already have been
        // set by startRecord.
        if (duration > 0)
        {
            StringBuilder msg = new StringBuilder("file mDuration=").append(duration);
            msg = new StringBuilder("file path=").append(filePath);

            // 时长以秒为单位,四舍五入
            MsgAudioData data = new MsgAudioData();
            // duration/1000.0 is rounded half up, so 2499 ms gives 2 s and 2500 ms gives 3 s.
            data.setDuration(Math.round(duration / 1000.0));
            data.setLocalFilePath(this.filePath);
            recordCallback.appendMessage(data);
            // reset clears filePath, so calling deleteRecordFile after saving deletes nothing.
            reset();
        }
    }

    public final boolean isPaused()
    {
        return paused;
    }
}
