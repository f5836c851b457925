/*
 * Runs a background thread that takes upload tasks from the UploadManager queue one at a time and
 * POSTs each file as a multipart form body. Each task is looked at with peek, processed, then
 * removed, so it stays at the head of the queue until its outcome is known. Every path ends by
 * posting a 204 MessageEvent that carries a status code and the task. A 203 event marks the start
 * of a transfer, and progress goes to the task listener through the manager's handler. When the
 * queue is empty or the network is down, the thread blocks on its lock.
 */
package com.galmeto.meshow.upload;

import com.galmeto.meshow.SettingManager;
import com.galmeto.meshow.account.ApiUrls;
import com.galmeto.meshow.http.parser.ServerInfoHolder;
import com.galmeto.meshow.model.PhotoInfo;
import com.galmeto.meshow.util.EventBus;
import com.galmeto.meshow.util.MessageEvent;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.UUID;

/**
 * The thread never leaves its loop, so it stops only when the process does.
 */
final class UploadWorker extends Thread {
	private UploadManager uploader;

	private boolean running = false;
	/**
	 * Another thread must call notify on this object to wake the worker after it has blocked in
	 * the idle branch.
	 */
	public Object lock = new Object();

	UploadWorker(UploadManager uploadManager) {
		uploader = uploadManager;
	}

	@Override
	public final void run() {
		while (true) {
			if (!uploader.taskQueue.isEmpty() && SettingManager.getInstance().isNetworkConnected()) {
				/** 获取上传任务 **/
				UploadTask uploadTask = uploader.taskQueue.peek();
				// The task is only peeked here, and each branch below removes it before continuing
				// so the next iteration sees the following task.
				uploadTask.state = UploadState.GETTING_URL;

				String uploadUrl = "";
				// Upload type 3 uses a fixed crash endpoint keyed by the profile tag, and it is
				// the only type whose URL gets no size parameter.
				if (uploadTask.uploadType == 3) {
					String sBaseUrl = "http://api.example:8080/service/uploadCrash.action?";

					String sParam = "userId=" + SettingManager.getInstance().getProfileTag();
					uploadUrl = sBaseUrl + sParam;
				} else {
					uploadUrl = uploader.getUploadUrl(uploadTask);
				}

				/** 更新上传任务并通知用户获取上传URL结果 **/
				if (uploadUrl == null) {
					EventBus.getInstance().post(
							new MessageEvent(204, 4010008, 0,
									null, null, uploadTask));
					uploader.taskQueue.remove(uploadTask);
					continue;
				}
				String filePath = uploadTask.filePath;
				if (null == filePath) {
					EventBus.getInstance().post(
							new MessageEvent(204, 3, 0,
									null, null, uploadTask));
					uploader.taskQueue.remove(uploadTask);
					continue;
				}
				File uploadFile = new File(filePath);
				if (!uploadFile.exists()) {
					EventBus.getInstance().post(
							new MessageEvent(204, 3, 0,
									null, null, uploadTask));
					uploader.taskQueue.remove(uploadTask);
					continue;
				}

				if (!(uploadTask.isCanceled())) {
					EventBus.getInstance().post(new MessageEvent(203, 0, 0, null, null, uploadTask));


					String fileName = uploadFile.getName();
					String CRLF = "\r\n";
					String twoHyphens = "--";
					// The boundary is a 36-character UUID, so the end line is 2 + 36 + 2 + 2 = 42
					// bytes, and the CRLF before it adds the last 2 to make 44.
					String boundary = UUID.randomUUID().toString();  
					String end = twoHyphens + boundary + twoHyphens + CRLF;  
					

					URL urlobj = null;
					HttpURLConnection connection = null;
					DataOutputStream dos = null;
					InputStream is = null;	
					InputStream filein = null;
					int status = 0;
					// IOException is caught last because the three exceptions caught before it are
					// its subclasses, and each maps to its own status: 93, 90, 91 or 92.
					try {
						if(uploadTask.uploadType==3){
							urlobj = new URL(uploadUrl);
						}else{
							urlobj = new URL(uploadUrl + "&size=" + uploadFile.length());
						}
						
						connection = (HttpURLConnection) urlobj.openConnection();
						connection.setReadTimeout(30000);
						connection.setConnectTimeout(30000);
						connection.setDoInput(true);
						connection.setDoOutput(true);
						connection.setUseCaches(false);
						connection.setRequestMethod("POST");

						connection.setRequestProperty("Charset", "utf-8");
						System.setProperty("http.keepAlive", "false");
						connection.setRequestProperty("connection", "close");
						connection.setRequestProperty("Content-Type", "multipart/form-data" + ";boundary=" + boundary);  
						
						// The preamble's byte count, plus the file length and 44, must match
						// exactly what is written, because fixed-length streaming mode rejects any
						// other total.
						StringBuffer pre = new StringBuffer();
						pre.append(twoHyphens).append(boundary).append(CRLF);
						pre.append("Content-Disposition: form-data; name=\"inputFile\"; filename=\"" + fileName + "\"" + CRLF);
						pre.append("Content-Type: application/octet-stream; charset= utf-8").append(CRLF);
						pre.append(CRLF);
						//设置固定长度的流（44 = 结尾的CRLF + 结束分隔行）
						connection.setFixedLengthStreamingMode((int)(pre.toString().getBytes().length + uploadFile.length() + 44L));
				                
						dos = new DataOutputStream(connection.getOutputStream());

						dos.write(pre.toString().getBytes());  
						filein = new FileInputStream(uploadFile);
						//write files data to the connection buffer
				        int bufferSize = 1024 * 4;
				        byte[] buffer = new byte[bufferSize];    
				        int uploadProgress = 0;		// 已经上传的大小
						int length = -1;	// 最新读取的大小
						int fileSize = (int) uploadFile.length();	// 上传的文件大小
						int progress = 0;

						// An empty file makes read return -1 at once, so the progress division by
						// fileSize is never reached with zero.
						while((length = filein.read(buffer)) != -1){
							//是否取消、SD卡不可用或者没有网络
							if (uploadTask.isCanceled()
									|| SettingManager.getInstance().isSdcardAvailable() == false
									|| SettingManager.getInstance().isNetworkConnected() == false) {
								break;
							}
							dos.write(buffer, 0, length);
							dos.flush(); 
							
							uploadProgress += length;
							// The multiply is done in long, so for a 10000-byte file, after the
							// first 4096-byte chunk progress is 409600 / 10000 = 40.
							progress = (int) ((uploadProgress * 100L) / fileSize);
							if (uploader.handler != null && uploadTask.listener != null) {
								Runnable run = new UploadProgressEvent(uploadTask.taskId, progress, uploadTask.listener);
								uploader.handler.post(run);						// 通知SDK调用者 按进度上传已经完成了 progress %
							}
						}
						
						// When the task is canceled the closing boundary is not written and the
						// server response is not read, so the 80 is kept.
						if (uploadTask.isCanceled()) {
							// task was canceled
							status = 80;
						} else {
							dos.write(CRLF.getBytes());
							dos.write(end.getBytes());
							dos.flush();
						}
						
						// The response is read only while status is still 0, so a cancel skips the
						// server round trip.
						if (status == 0) {
							is = connection.getInputStream();
						
							ServerInfoHolder pj = new ServerInfoHolder(uploadTask.uploadType);

							// A nonzero parse result becomes the task status, and only a zero
							// result stores a PhotoInfo built from the parsed data.
							int result = ApiUrls.parseStream(is, pj);
							if (result == 0) {
								PhotoInfo data = new PhotoInfo(pj.data);
								uploadTask.photoInfo = data;
							} else {
								status = result;
							}

							pj.close();
						}

					} catch (MalformedURLException e) {
						// 获取上传URL的链接地址错误
						status = 93;
						e.printStackTrace();
					} catch (java.net.SocketException e) {
						// 网络中断
						status = 90;
						e.printStackTrace();
					} catch (SocketTimeoutException e) {
						// 网络超时
						status = 91;
						e.printStackTrace();
					} catch (IOException e) {
						// 传送数据失败
						status = 92;
						e.printStackTrace();
					} finally {
						// The connection is disconnected even when an exception was thrown, and
						// the streams are closed only if the output stream was opened.
						if (connection != null) {
							connection.disconnect();
						}
						try {
							if(dos!=null){
								if(filein!=null){
									filein.close();
								}
								if(is!=null){
									is.close();
								}
								dos.close();
							}
						} catch (IOException e1) {
							e1.printStackTrace();
						}			
					}


					/* 上传文件结果 */
					if (status != 0) {
						// Success and failure post the same event shape, and only the status value
						// tells them apart.
						EventBus.getInstance().post(
								new MessageEvent(204, status, 0, null, null, uploadTask));
						uploader.taskQueue.remove(uploadTask);
						continue;
					} else {
						EventBus.getInstance().post(
								new MessageEvent(204, status, 0, null, null, uploadTask));
						uploader.taskQueue.remove(uploadTask);
						continue;
					}
				} else {
					/* 中断上传队列中的任务 */
					EventBus.getInstance().post(
							new MessageEvent(204, 80, 0,
									null, null, uploadTask));
					uploader.taskQueue.remove(uploadTask);
					continue;
				}
			} else {
				// wait releases the lock until a notify arrives, and any exception is printed
				// before the loop checks the queue again.
				synchronized (lock) {
					try {
						lock.wait();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
}
