/*
 * Downloads an APK on its own thread into the configured save folder, resuming from a byte offset
 * kept in DbForBrokenDowned under the file's absolute path. Progress and success go to the
 * download listener, and failures go to the error listener. On an exception the position reached
 * is stored for a later resume. On success the record is deleted, and on cancellation both the
 * file and the record are removed.
 */
package com.ralvalia.yfq.IntelligentPension.client.updates;

import android.os.Environment;

import com.ralvalia.yfq.IntelligentPension.client.utils.DirectoryUtli;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 描述：下载APK
 */
public class ThreadDownloadApk extends Thread {
	IDownListener downListener;
	IErrorListener errorListener;
	ExtraConfig config;
	String apkName;
	String apkUrl;
	/**
	 * Written by cancelDownload and read once per chunk in run, so the chunk in flight is still
	 * written before the loop stops.
	 */
	private boolean cancelUpdate; // 是否取消更新

	public ThreadDownloadApk(ExtraConfig config, IErrorListener errorListener,
			IDownListener downListener, String apkName, String apkUrl) {
		this.errorListener = errorListener;
		this.apkName = apkName;
		this.apkUrl = apkUrl;
		this.config = config;
		this.downListener = downListener;
		this.cancelUpdate = false;
	}

	public void cancelDownload() {
		cancelUpdate = true;
	}

	public void run() {
		// Without a config the thread does nothing and reports nothing.
		if (this.config != null) {
			int count = 0;
			File apkFile = null;
			try {
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					// 获得存储卡的路径
					String apkSavePath = config.getApkSaveFolder();
					
					if(!DirectoryUtli.createDirectory(apkSavePath)){
						if (errorListener != null) {
							errorListener.onAPKFailed("不能创建指定的目录:"+apkSavePath);
						}
						return;
					}
					
					// 创建APK文件
					apkFile = new File(apkSavePath, apkName);

					RandomAccessFile file = new RandomAccessFile(apkFile, "rw");
					URL url = new URL(apkUrl);
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();

					DbForBrokenDowned db = new DbForBrokenDowned(
							config.getActivity());
					int progress = db.queryProgress(apkFile.getAbsolutePath());
					db.close();

					// Resume case: the server is asked for the rest of the file, and writing
					// starts at the saved offset. For example, with 3000 bytes saved the header is
					// bytes=3000- and the seek goes to 3000.
					if (progress > 0) {
						String property = "bytes=" + progress + "-";
						conn.setRequestProperty("Range", property);
					} else {
						// 新下载,从头开始
						progress = 0;
						file.setLength(0);
					}
					file.seek(progress);
					conn.connect();
					// With a Range request the content length counts only the remaining bytes, so
					// the total passed to onStart is length plus progress. For example, 7000
					// remaining after 3000 saved gives onStart(10000).
					int length = conn.getContentLength();

					if (this.downListener != null) {
						// 通知下载已经开始了
						this.downListener.onStart(length + progress);
						// 通知进度条改变了
						this.downListener.onDownloading(progress);
					}

					InputStream is = conn.getInputStream();
					// count holds the absolute file position, so progress reports and the saved
					// resume offset include the earlier bytes.
					count = progress;

					// 每次读取多少字节的数据
					byte[] buf = new byte[1024 * 1024 * 4];
					int numread = 0;
					while ((numread = is.read(buf)) > 0) {
						count += numread;

						if (this.downListener != null) {
							// 通知进度条改变了
							this.downListener.onDownloading(count);
						}

						file.write(buf, 0, numread);
						Thread.sleep(200);

						if (cancelUpdate) {
							break;
						}
					}

					// 数据读完(未被取消)
					if (numread <= 0) {
						if (this.downListener != null) {
							// 下载成功
							this.downListener.onFinish(apkSavePath + "/"
									+ apkName);
						}

						// 删除未完成下载表中对应的记录
						if (apkFile != null) {
							DbForBrokenDowned db2 = new DbForBrokenDowned(
									config.getActivity());
							db2.delete(apkFile.getAbsolutePath());
							db2.close();
						}
					}

					// The cancel cleanup runs only when a download listener is set.
					if (this.downListener != null && cancelUpdate) {
						// 取消下载
						this.downListener.onCancled();
						conn.disconnect();
						apkFile.delete();
						DbForBrokenDowned db3 = new DbForBrokenDowned(
								config.getActivity());
						db3.delete(apkFile.getAbsolutePath());
						db3.close();
					}

					file.close();
					is.close();
				} else {
					// 没有存储卡
					if (errorListener != null) {
						errorListener.onAPKFailed("SDcard is invalid");
					}
				}
			} catch (Exception e) {
				if (errorListener != null) {
					errorListener.onAPKFailed(e.getLocalizedMessage());
				}

				// count is the position reached when the exception hit. It is 0 if the failure
				// came before reading began.
				DbForBrokenDowned db = new DbForBrokenDowned(
						this.config.getActivity());
				if (apkFile != null) {
					db.update(apkFile.getAbsolutePath(), count);
				}
				db.close();
			}
		}
	}
}
