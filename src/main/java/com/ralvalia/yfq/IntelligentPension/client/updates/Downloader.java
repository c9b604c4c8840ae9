/*
 * Holds an ExtraConfig and a cancel flag that the constructor sets to true.
 */
package com.ralvalia.yfq.IntelligentPension.client.updates;

/**
 * 下载Xml、APK
 * */
public class Downloader {
	ExtraConfig config;
	private boolean cancelUpdate = false;

	public Downloader(ExtraConfig config) {

		cancelUpdate = true;
		this.config = config;
	}

}
