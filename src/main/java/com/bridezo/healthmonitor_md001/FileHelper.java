/*
 * Stores day files received from the device on external storage and records each day's result in
 * the calendar. getPath builds hdm/data/<user name>/ under the external storage directory,
 * creating it when missing. saveFile writes a DataProtocol.Filebuffer there as <date number>.dat,
 * then parses the same bytes as StatisticsHistoryData to mark that day in CalendarView.
 * getFileBuffer reads such a file back whole.
 */
package com.bridezo.healthmonitor_md001;

import android.os.Environment;

import com.evdedor.android.calendar.CalendarView;
import com.evdedor.android.calendar.Cell;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class FileHelper 
{
	public static final String PATH		= "hdm";
	public static final String DATA_PATH	= PATH+"/data";
	public static final String DATA_TMP_PATH	= PATH+"/tmp";
	public static boolean isSdCardMount()
	{
		return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
	}
	/**
	 * Returns true when the folder exists or mkdirs creates it along with missing parents. Returns
	 * false only when creation fails.
	 */
	private static boolean creatFolder(String strFolder)
	{
		 File file = new File(strFolder); 
         if (!file.exists()) 
         { 
             if (file.mkdirs())
             { 
            	 return true;
             } 
             else 
             { 
            	 return false; 
             } 
         }
         return true;
	}
	public static String getPath()
	{
		String path = Environment.getExternalStorageDirectory().getAbsolutePath();
		String strFolder = path + "/"+DATA_PATH+"/";
		
		GlobalInfo info = GlobalInfo.getDefaultInstance();
		// The user name from GlobalInfo becomes a folder name as it stands, giving each user a
		// separate folder. Null comes back when the folder cannot be made.
		strFolder = strFolder + info.mServerInformation.mUser.name+ "/";
		if (!creatFolder(strFolder))
		{
			return null;
		}
		return strFolder;
	}
	public static boolean isFileExists(String datfile)
	{
		
		return (new File(datfile)).exists();
	}
	public static long getFileLength(String datfile)
	{
		return (new File(datfile)).length();
	}
	public static ByteBuffer getFileBuffer(String datfile)
	{
		ByteBuffer data = null;
		if (!isFileExists(datfile))
		{
			return null;	
		}
		File file = new File(datfile);
		if (!isSdCardMount() || !file.isFile())
		{
			return null;	
		}
		try 
		{
			InputStream in= new FileInputStream(file); 
			// The buffer is sized from available() and filled by one read. An exception while
			// opening or reading yields null.
			int size = in.available();
			data  = ByteBuffer.allocate(size);
			in.read(data.array());
		} 
		catch (FileNotFoundException e) 
		{
			data = null;
		}
		catch (IOException e) 
		{
			data = null;	
		}
		return data;
	}
	public static boolean saveFile(DataProtocol.Filebuffer buffer)
	{
		if (buffer == null)
		{
			return false;
		}
		if (buffer.mBuffer == null)
		{
			return false;
		}
		// Date numbers of zero or less are rejected before anything is written.
		if (buffer.mDateNum <= 0)
		{
			return false;
		}
		String path = getPath();
		if (path == null)
		{
			return false;
		}
		buffer.mBuffer.order(ByteOrder.LITTLE_ENDIAN);
		// clear() rewinds the position and restores the full limit before the same buffer is
		// parsed.
		buffer.mBuffer.clear();
		
		File file = new File(path + String.valueOf(buffer.mDateNum)+".dat");
		BufferedOutputStream bos = null;
		boolean ret = false;
		try 
		{
			bos = new BufferedOutputStream(new FileOutputStream(file));
			// Only mLength bytes from mOffset are saved, so the frame's status word, date number
			// and trailing CRC are left out.
			bos.write(buffer.mBuffer.array(), buffer.mOffset, buffer.mLength);
			DataProtocol.StatisticsHistoryData mData = new DataProtocol.StatisticsHistoryData();
			// mDateNum is yyyyMMdd; the calendar month is zero-based
			if (mData.parse(buffer.mBuffer, buffer.mOffset) && (mData.mGroups.size()>0))
			{
				// Calendar mark Cell.NORMAL for a normal day, Cell.UNNORMAL for an abnormal one, and
				// Cell.NODATA when the data does not parse or has no groups.
				if(mData.IsNormal())
				{
					CalendarView.restoreRecord(buffer.mDateNum/10000,(buffer.mDateNum%10000/100-1),(buffer.mDateNum%100), Cell.NORMAL);
				}
				else
				{
					CalendarView.restoreRecord(buffer.mDateNum/10000,(buffer.mDateNum%10000/100-1),(buffer.mDateNum%100), Cell.UNNORMAL);
				}
			}
			else
			{
				CalendarView.restoreRecord(buffer.mDateNum/10000,(buffer.mDateNum%10000/100-1),(buffer.mDateNum%100), Cell.NODATA);
			}
			// ret becomes true only after the write and the calendar mark finish without an
			// exception. A failure to close still returns false from the finally block.
			ret = true;
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		finally
		{
			if (bos != null)
			{
				try {
					bos.close();
				} catch (IOException e) {
					e.printStackTrace();
					return false;
				}
			}
		}
		return ret;
	}
}
