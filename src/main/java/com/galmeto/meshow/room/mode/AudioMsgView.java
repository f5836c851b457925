package com.galmeto.meshow.room.mode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galmeto.meshow.R;
import com.galmeto.meshow.manager.upload.UploadResult;

/**
 * Chat list item for a voice message. It inflates the bubble layout, binds one MsgAudioData and
 * redraws the icon, spinner and sending indicator from the data's load state and the shared
 * AudioPlayer's play state. Player, upload and download callbacks do not touch views directly.
 * Each one posts MSG_LISTENER with the affected path or url to AudioMsgViewHandler, which checks
 * that the path still belongs to the bound data and calls refreshUI. The bound data is kept as the
 * tag of sendingIconView and audioLengthView, which the click listeners and the handler read back.
 */
public class AudioMsgView implements  PlayerListener, DownloadListener, UploadListener, MsgItemView{
	static final String TAG = AudioMsgView.class.getSimpleName();
    private Context context;
	private View rootView;
    private TextView durationView;
	private ImageView audioIconView, imageView;
	ImageView sendingIconView;
	private ProgressBar progressBar;
	private TextView timeTagView;
	private AudioLengthView audioLengthView;
	AudioPlayer player;
	private MsgAudioData audioData;
	/**
	 * A Handler created with its no-argument constructor uses the creating thread's Looper, so
	 * redraws run on the thread that built this view.
	 */
	private Handler handler = new AudioMsgViewHandler(this);
	
	/**
	 * Shared by bind, AudioMsgClickListener, onDownloadComplete and onError so they don't run at
	 * the same time.
	 */
	Object lock = new Object();
	
	/**
	 * The only message kind. obj carries the path or url, and arg1 optionally carries an error
	 * string id.
	 */
	final static int MSG_LISTENER = 1;
	
	AudioMsgView(Context context, Bitmap bitmap, AudioPlayer player){
		this.context = context;
		this.player = player;
		
		player.setPlayerListener(this);
		
		rootView = LayoutInflater.from(context).inflate(R.layout.kk_room_mode_msgaudio, null);
		progressBar = (ProgressBar) rootView.findViewById(R.id.play_load_progress);
		imageView = (ImageView) rootView.findViewById(R.id.img);
		imageView.setImageBitmap(bitmap);
		timeTagView = (TextView) rootView.findViewById(R.id.time_tag);
		audioLengthView = (AudioLengthView) rootView.findViewById(R.id.audiolayout);
        durationView = (TextView)rootView.findViewById(R.id.audio_dura);
		sendingIconView = (ImageView) rootView.findViewById(R.id.sending_icon);
		audioIconView = (ImageView)rootView.findViewById(R.id.audio_icon);
		// Both click listeners get this view so they can use its lock and read the bound data from
		// the tags.
		audioLengthView.setOnClickListener(new AudioMsgClickListener(this, player, context));
		sendingIconView.setOnClickListener(new ResendClickListener(this,context));
	}
	
	@Override
	public final void bind(MsgData data){
		if(!(data instanceof MsgAudioData)){
			Log.e(TAG, "MsgAudioView can't setContent " + data);
		}else{
			synchronized(lock){
				MsgAudioData audio = (MsgAudioData)data;
				Log.d(TAG, "audioData = " + audio);
				// Detaching the old data's listeners stops its later upload or download events
				// from redrawing this view while it shows a different message.
				if(audioData != null){//release old data
					audioData.setDownloadListener(null);
					audioData.setUploadListener(null);
				}
				audio.setUploadListener(this);
				audio.setDownloadListener(this);
				audioData = audio;
				
				long duration = audio.getDuration();
				audioLengthView.setDuration(duration);
				// The tag is what AudioMsgClickListener reads on a tap.
				audioLengthView.setTag(audio);

                String dura = RoomUtils.formatDuration(duration);
                durationView.setText(dura);
				
				// This tag is the one AudioMsgViewHandler and onDownloadComplete use to decide
				// whether an event still concerns this view.
				sendingIconView.setTag(audio);
				boolean isPlaying = false;
				String curPlayingSource = player.getPlayingSource();
                if(curPlayingSource != null){
					// Playback may have been started from the local path or from the url, so a
					// match on either counts as playing this message.
					isPlaying = (curPlayingSource.equals(audio.getLocalFilePath()) 
							|| curPlayingSource.equals(audio.getUrl()));
                }
				refreshUI(audio, isPlaying);
				
				// The flag is computed by MsgListManager from the gap to the previous message.
				if(audio.isShowTimeTag()){
					timeTagView.setVisibility(View.VISIBLE);
					timeTagView.setText(RoomUtils.formatMessageTime(context, audio.getTime()));
				}else{
					timeTagView.setVisibility(View.GONE);
				}
			}
		}
	}
	
	@Override
	public final View getView(){
		return rootView;
	}

	@Override
	public final void onReadyToPlay(String filePath) {
		Log.d(TAG, "onReadyToPlay>>" + filePath);
	}
	
	@Override
	public final void onPlay(String filePath) {
		Log.d(TAG, "onPlay>>" + filePath);
		// A play start only needs a redraw, and the handler decides whether the path concerns the
		// bound data.
		Message msg = handler.obtainMessage(MSG_LISTENER);
		msg.obj = filePath;
		handler.sendMessage(msg);
	}

	@Override
	public final void onComplete(String filePath) {
		Log.d(TAG, "onComplete>>" + filePath);
		Message msg = handler.obtainMessage(MSG_LISTENER);
		msg.obj = filePath;
		handler.sendMessage(msg);
	}

	@Override
	public final void onUploadStart(String filePath) {
		Log.d(TAG, ">>onUpLoadStart");
		
		Message msg = handler.obtainMessage(MSG_LISTENER);
		msg.obj = filePath;
		handler.sendMessage(msg);
	}

	@Override
	public final void onUploadProgress(String filePath, int progress) {
		Log.d(TAG, ">>onUpLoadProgress:" + progress);
	}

	@Override
	public final void onUploadComplete(String filePath, UploadResult result) {
		// By this point AudioUploadListener has already set the state to 10 and may have renamed
		// the local file, so the redraw picks up the new state.
		Message msg = handler.obtainMessage(MSG_LISTENER);
		msg.obj = filePath;
		handler.sendMessage(msg);
	}

	@Override
	public final void onUploadError(String filePath, int error) {
		Log.d(TAG, ">>onUpLoadError:" + error);
		
		Message msg = handler.obtainMessage(MSG_LISTENER);
		msg.arg1 = R.string.kk_upload_failed;
		msg.arg2 = error;
		msg.obj = filePath;
		handler.sendMessage(msg);
	}

	@Override
	public final void setBitmap(Bitmap bitmap) {
		if(bitmap != null && !bitmap.isRecycled()
				){
			imageView.setImageBitmap(bitmap);
		}
	}

	@Override
	public final void onDownloadStart(String url) {
		Log.d(TAG, "onDownLoadStart " + url);
		Message msg = handler.obtainMessage(MSG_LISTENER);
		msg.obj = url;
		handler.sendMessage(msg);
	}

	@Override
	public final void onDownloadComplete(String url) {
		Log.d(TAG, "onDownLoadComplete " + url);
		synchronized(lock){
			// Before this callback runs, AudioDownloadListener has already set state 10 and the
			// local path on the data whose download finished.
			if(sendingIconView.getTag() != null 
			        && sendingIconView.getTag() instanceof MsgAudioData){
		        MsgAudioData data = (MsgAudioData)sendingIconView.getTag();
		        Log.d(TAG, "now data:" + data);
		        String waitForPlaySouece = player.getWaitForPlaySource();
                String nowSource = data.getUrl();
				Log.d(TAG, "waitForPlaySouece = " + waitForPlaySouece);
                // Playback starts only when the finished url is both the one a tap queued on the
                // player and the url of the data still bound here. Otherwise the view just
                // redraws.
                if(url.equals(waitForPlaySouece) && url.equals(nowSource)){
					String localFilePath = data.getLocalFilePath();
					if(!TextUtils.isEmpty(localFilePath)){
						if(player != null)
							player.play(localFilePath);
					}else{
						Log.d(TAG, "onDownLoadComplete ,  play but localFilePath = " + localFilePath);
					}
				}else{
					Log.d(TAG, "onDownLoadComplete , ready to play but player.getWaitForPlaySouece() = " + player.getWaitForPlaySource());
					Message msg = handler.obtainMessage(MSG_LISTENER);
					msg.obj = url;
					handler.sendMessage(msg);
                }
            }else{
                //下载完成后发现当前的item已经没数据了
            }
		}
	}

	@Override
	public final void onDownloadError(String url, int error) {
		Log.d(TAG, "onDownLoadError " + error);
		Message msg = handler.obtainMessage(MSG_LISTENER);
		msg.arg1 = R.string.kk_load_failed;
		msg.arg2 = error;
		msg.obj = url;
		handler.sendMessage(msg);
	}

	@Override
	public final void onError(String filePath) {
		// Locked like the other player-facing paths, so the posted redraw is queued while bind is
		// not halfway through.
		synchronized(lock){
			Log.d(TAG, "onError:" + filePath);
			Message msg = handler.obtainMessage(MSG_LISTENER);
			msg.arg1 = R.string.kk_room_audio_play_failed;
			msg.obj = filePath;
			handler.sendMessage(msg);
		}
	}
	
	
	/**
	 * Here state is true only when this data is what the player is playing. When it is false, the
	 * player's state is treated as READY, so another message's playback does not animate this
	 * bubble. There are two passes: the first sets the audio icon and spinner from the play state,
	 * and the second sets the sending icon and can override the spinner from the load state. For
	 * example, with loadState 11 and state false, the first pass hides both the spinner and the
	 * icon, and the second shows the spinner again.
	 */
	void refreshUI(MsgAudioData data, boolean state) {
		Log.d(TAG, "--------refreshUI " + state);
		if(player == null){
			Log.d(TAG, "refreshUI but player is null");
			return;
		}
		Log.d(TAG, "refreshUI audioData:" + data.toString());
		
		int loadState = data.getLoadState();
		Log.d(TAG, "refreshUI loadState = " + loadState);
		PlayState playState = player.getPlayState();
		Log.d(TAG, "refreshUI playState = " + playState);
		if(!state){
			// Forcing READY routes every non-playing bubble through the load-state icon choice
			// below.
			playState = PlayState.READY;
		}
		switch (playState) {
		case ERROR:
		case COMPLETE:
		case READY:
			progressBar.setVisibility(View.GONE);
			
			switch(loadState){
			case 1://uploading
			case 2://upload error
			case 10://local file ready
				audioIconView.setVisibility(View.VISIBLE);
				audioIconView.setImageResource(R.drawable.kk_room_chat_audio_normal);
				break;
			case 12://download error
			case 0://new
				audioIconView.setVisibility(View.VISIBLE);
				audioIconView.setImageResource(R.drawable.kk_room_chat_audio_play_3);
				break;
			case 11://downloading
				audioIconView.setVisibility(View.GONE);
				break;
			}
			break;
		case PREPARING:
			audioIconView.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			break;
		case PLAYING:
			progressBar.setVisibility(View.GONE);
			audioIconView.setVisibility(View.VISIBLE);
			// The cast below requires this resource to inflate to an AnimationDrawable, which is
			// started so the icon animates while playing.
			audioIconView.setImageResource(R.anim.kk_room_chat_audio_play);
			AnimationDrawable ad = (AnimationDrawable)audioIconView.getDrawable();
			ad.start();
			break;
		}
		
		switch(loadState){
		case 10://local file ready
        case 0://new
            sendingIconView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            sendingIconView.clearAnimation();
			break;
		case 2://upload error
            sendingIconView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            sendingIconView.setImageResource(R.drawable.kk_room_chat_upload_failed_btn);
            sendingIconView.clearAnimation();
			break;
		case 1://uploading
			sendingIconView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			sendingIconView.setImageResource(R.drawable.kk_room_chat_sending_icon);
			Animation animation = null;
			// The existing animation is reused so that repeated refreshes during an upload do not
			// restart it.
			if (sendingIconView.getAnimation() == null) {
				Log.d(TAG, "loadAnimation");
				animation = AnimationUtils.loadAnimation(context, R.anim.kk_room_sending);
				sendingIconView.setAnimation(animation);
			} else {
				Log.d(TAG, "getAnimation");
				animation = sendingIconView.getAnimation();
			}
			if (!animation.hasStarted()) {
				animation.start();
			}
			break;
		case 12://download error
            sendingIconView.setVisibility(View.VISIBLE);
			sendingIconView.setImageResource(R.drawable.kk_room_chat_download_failed_icon);
			progressBar.setVisibility(View.GONE);
			sendingIconView.clearAnimation();
			break;
		case 11://downloading
            sendingIconView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            sendingIconView.clearAnimation();
			break;
		// Only the six states listed in MsgAudioData are expected, and anything else is just
		// logged.
		default:
			Log.d(TAG, "illegal state:" + loadState);
			break;
		}
	}
}
