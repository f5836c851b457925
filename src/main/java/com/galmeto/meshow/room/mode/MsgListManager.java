package com.galmeto.meshow.room.mode;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.galmeto.meshow.imageviewer.PhotoViewer;
import com.galmeto.meshow.model.PhotoInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps chat messages sorted by time through each message's compareTo and decides which ones show
 * a time tag. A tag appears when more than 120000 ms (two minutes) have passed since the previous
 * message. setData replaces the list and recomputes every tag. appendData merges a message equal
 * to an existing one through copyFrom, or adds it, then re-sorts and updates tags only as far as
 * needed. clear releases each message before dropping it.
 */
public class MsgListManager {
	private final static String TAG = MsgListManager.class.getSimpleName();
	private ArrayList messages;
	
	public MsgListManager(){
		messages = new ArrayList();
	}
	
	/**
	 * Every element must be a MsgData, because the sort and the tag pass cast to it.
	 */
	public final void setData(List list){
		Log.d(TAG, "setData " + list);
        messages.clear();
	        messages.addAll(list);
	        Collections.sort(messages);
	        
	        resetTimeTags();
	}
	
	/**
	 * Each message's release runs before the list is emptied, so its uploads and downloads are
	 * cancelled.
	 */
	public final void clear(){
		Log.d(TAG, "clear()");
		//Release all resource
		for(Iterator it = messages.iterator() ; it.hasNext() ;){
			((MsgData)it.next()).release();
		}
		messages.clear();
	}
	
	private void resetTimeTags(){
		Log.d(TAG, "resetShowTime()");
		int len = messages.size();
		if(len > 0){
			// lastTime starts at 0, so the first message gets a tag whenever its time exceeds
			// 120000. For example, times 1000000, 1050000 and 1200000 give gaps of 1000000, 50000
			// and 150000, so the tags are true, false and true. Untimed messages sort last and
			// give negative gaps, so they never get a tag.
			long firstTime = 0;
			Log.d(TAG, "firstTime:" + firstTime);
			long lastTime = firstTime;
			boolean rstShowTime;
			MsgData data;
			for(Iterator it = messages.iterator() ; it.hasNext() ;){
				data = (MsgData)it.next();
				// show the time tag when more than two minutes passed since the previous message
				rstShowTime = (data.getTime() - lastTime) > 120000L;
				data.setShowTimeTag(rstShowTime);
				
				lastTime = data.getTime();
			}
			
			Log.d(TAG, "reSetTimeTag: " + messages);
		}
	}
	
	public final void appendData(MsgData data){
		Log.d(TAG, "appendData:" + data);
		// contains and indexOf use each message's equals, which for MsgAudioData means the same
		// duration and url. A match updates the stored instance rather than adding a duplicate.
		if(messages.contains(data)){
			int idx = messages.indexOf(data);
			Log.d(TAG, "idx = " + idx);
			MsgData msg = (MsgData)messages.get(idx);
			msg.copyFrom(data);
		}else{
			messages.add(data);
		}
		
		//排序
		Collections.sort(messages);
		
		Log.d(TAG, "appendData,sort list: " + messages);
		// A message with time 0 leaves all tags unchanged.
		if(data.getTime() == 0){
			Log.d(TAG, "appendData but time is 0");
		}else{
			int len = messages.size();
			// A lone timed message always shows its tag.
			if(len == 1){
				((MsgData)messages.get(0)).setShowTimeTag(true);
			}else{
				// After a merge, indexOf still finds the stored equal instance. Only an item at
				// the end can be handled by comparing it with its predecessor: for example, 200000
				// after 50000 is a gap of 150000, so it gets a tag. An insertion in the middle
				// changes a neighbour's gap, so every tag is recomputed.
				if(messages.indexOf(data) == len -1){//the last one
					MsgData last = (MsgData)messages.get(len - 1);
					MsgData pre = (MsgData)messages.get(len - 2);
					boolean showTimeTag = ((last.getTime() - pre.getTime()) > 120000L);
					Log.d(TAG, "appendData " + data + " the last show:" + showTimeTag);
					last.setShowTimeTag(showTimeTag);
				}else{
					Log.d(TAG, "appendData " + data + " not the last and reSetTimeTag");
					resetTimeTags();
				}
			}
		}
	}
	
	public final int size(){
		return messages.size();
	}
	
	/**
	 * Returns null instead of throwing when location is out of range.
	 */
	public final MsgData get(int location){
		MsgData ret = null;
		if( location >= 0 && location < messages.size() )
		{
			ret = (MsgData) messages.get(location);
		}
		return ret;
	}
	
	/**
	 * Builds a viewer intent listing every photo message in order. viewStart is the position of
	 * data among those photos, matched by identity, and it stays 0 when data is not a photo
	 * message in the list.
	 */
	public final Intent createPhotoIntent(Context context, MsgData data){
		ArrayList photos = new ArrayList();
		MsgData msgData;
		PhotoMsgData photoData;
		PhotoInfo photoInfo;
		int idx = 0;
		for(Iterator it = messages.iterator() ; it.hasNext() ; ){
			msgData = (MsgData)it.next();
			if(msgData instanceof PhotoMsgData){
				photoData = (PhotoMsgData)msgData;
				photoInfo = new PhotoInfo();
				photoInfo.setPhotoUrl(photoData.getPhotoUrl());
				photoInfo.setPhotoId(photoData.getPhotoId());
				photos.add(photoInfo);
				
				if(msgData == data){
					idx = photos.indexOf(photoInfo);
				}
			}
		}
		Log.d(TAG, "idx = " + idx);
		Intent intent = new Intent(context, PhotoViewer.class);
		intent.putExtra("photos", photos);
		intent.putExtra("viewStart", idx);
		
		return intent;
	}
}
