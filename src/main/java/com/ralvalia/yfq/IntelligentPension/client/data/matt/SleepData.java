/*
 * Parses a run of sleep sections from one byte buffer, scores them, saves a summary row to the
 * database and writes the raw bytes to a per-user file. Callers set dat and sectionNum before
 * convertBytesToObject; with sectionNum at zero no section is read and null comes back. Each
 * SleepSection reports its own byte length, which moves the read position to the next section. The
 * weighted score, byte span and date parts go into a MattDbSleepData row, and the same span is
 * saved as dat plus ".bat" under the user's directory.
 */
package com.ralvalia.yfq.IntelligentPension.client.data.matt;

import com.ralvalia.yfq.IntelligentPension.client.activity.MattressActivity;
import com.ralvalia.yfq.IntelligentPension.client.dataset.UserSet;
import com.ralvalia.yfq.IntelligentPension.client.network.data.BaseData;
import com.ralvalia.yfq.IntelligentPension.client.sqlite.DbToolForMattSleepData;
import com.ralvalia.yfq.IntelligentPension.client.utils.DirectoryUtli;
import com.ralvalia.yfq.IntelligentPension.client.utils.FileUtil;
import com.ralvalia.yfq.IntelligentPension.client.utils.TLog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SleepData extends BaseData {
	//麦迪欧蓝牙床垫睡眠数据返回类
	public static final int DATA_LEN = 100;
	public static String mattUser = null;
	public String SLEEP_DATA_DIR = null;
	int dat;
	int sectionNum;
	int dataLen;
	List<SleepSection> sleepSections = new ArrayList<SleepSection>();
	private boolean curMoveBedStatus = false;
	private String userId = "011";

	public SleepData() {
		this.sectionNum = 0;
		this.dataLen = 0;
		// Needs UserSet to have a logged-in user; that user's id replaces the default userId and
		// names the directory the files are written to.
		userId = UserSet.getInstance().getUserLogined().getUserId();
		SLEEP_DATA_DIR = DirectoryUtli.getSdcardPath()+"/"+"YFQSmartPensionClient"+"/MattressData"+"/"+userId;

	}
	public String getSLEEP_DATA_DIR() {
		return SLEEP_DATA_DIR;
	}


	@Override
	public byte[] convertObjectToBytes() {
		if (mBytesBuf == null) {
			mBytesBuf = new byte[DATA_LEN];
			memset(mBytesBuf, (byte) 0);
		}
		
		return mBytesBuf;
	}

	@Override
	public BaseData convertBytesToObject(byte[] buf, int len, int offset) {
		int i = 0;
		int fileLen = 0;
		int pos = offset;
		
		// Stops after sectionNum sections or at the end of buf. Every section is added whatever
		// its parse returns, and sleepSections is never cleared, so a second call on the same
		// instance appends to the earlier list.
		for (i = 0; i < sectionNum && pos < buf.length; i++) {
			SleepSection ss = new SleepSection();
			ss.setDat(dat);
			ss.convertBytesToObject(buf, len, pos);
			pos += ss.getDataLen();
			sleepSections.add(ss);
		}
		int sleepPoint = 0;
		if(sleepSections.size() > 0) {
			//把报告详单数据通知到报告界面
			if(MattressActivity.viewPage.isTwoPage){
				MattressActivity.viewPage.setAnilyseReportPopHandler(this);
			}
			if(MattressActivity.viewPage.isThreePage){
				MattressActivity.viewPage.setPageThreeHandler(this);
			}
			
			// dat is split as decimal digits YYYYMMDD; for example 123456 gives year 12, month 34
			// and day 56.
			int year = dat/10000;
			int month = (dat - year*10000)/100;
			int day = (dat - year*10000) % 100;
			fileLen = pos - offset;
			TLog.v("SleepData > convertBytesToObject", "fileLen = " + fileLen);
			//按各段条目数加权计算睡眠分数
			int sleepItemNum = 0;
			for(SleepSection sleepSection:sleepSections){
				sleepItemNum+=sleepSection.getSleepList().size();
			}
			for(SleepSection sleepSection:sleepSections){
				if(sleepItemNum!=0){
					// Each section's score is weighted by its share of items, with integer
					// division per term: scores 80 over 30 items and 60 over 10 items give
					// 80*30/40 + 60*10/40 = 60 + 15 = 75.
					sleepPoint+=sleepSection.getHead().getSleepPoint()*sleepSection.getSleepList().size()/sleepItemNum;
				}
			}
			//存入数据库
			MattDbSleepData sleepScore = new MattDbSleepData( userId, dat, year, month, day,sleepPoint, fileLen, sectionNum);			
			DbToolForMattSleepData sleepScoresDb = DbToolForMattSleepData.open();
			sleepScoresDb.save(sleepScore);
			sleepScoresDb.close();
			//判断文件文件夹是否存在,不存在重新创建
			if (!FileUtil.isFileExist(SLEEP_DATA_DIR)) {
				File destDir = new File(SLEEP_DATA_DIR);
				destDir.mkdirs();
			}
			
			String userDir =  SLEEP_DATA_DIR;
			//判断文件文件夹是否存在,不存在重新创建
			if (!FileUtil.isFileExist(userDir)) {
				File destDir = new File(userDir);
				destDir.mkdirs();
			}
			// 保存文件到SDcard存储中
			try {
				String path = userDir + "/" + dat
						+ ".bat";
				File file = new File(path);
				BufferedOutputStream outBuf = new BufferedOutputStream(
						new FileOutputStream(file));
				// Writes the fileLen bytes the sections covered, stopping early if buf ends; write
				// errors are only printed, and this is still returned.
				for (i = 0; i < fileLen && offset + i < buf.length; i++) {
					outBuf.write(buf[offset + i]);
				}
				outBuf.flush();
				outBuf.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return this;
		}
		else {
			TLog.v("SleepData > convertBytesToObject", "sleepSections.size() <= 0");
			return null;
		}
		
	}

	public int getDat() {
		return dat;
	}

	public void setDat(int dat) {
		this.dat = dat;
	}

	public int getSectionNum() {
		return sectionNum;
	}

	public void setSectionNum(int sectionNum) {
		this.sectionNum = sectionNum;
	}

	public List<SleepSection> getSleepSections() {
		return sleepSections;
	}

	public void setSleepSections(List<SleepSection> sleepSections) {
		this.sleepSections = sleepSections;
	}

}
