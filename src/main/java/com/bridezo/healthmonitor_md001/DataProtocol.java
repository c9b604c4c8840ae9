/*
 * Holds the request codes, fixed sizes and plain data holders for a monitor's message protocol,
 * plus the code that encodes and decodes these messages. MsgHeader reads and writes a 16-byte
 * header whose checksum is the int sum of its other three fields. StatisticsHistoryData scans a
 * little-endian buffer for groups that start with the STAT tag, and builds a report and a list of
 * per-item values for each group. Its stop and leave flags live on the parser instance and carry
 * over from one group to the next. CurrentPoint turns a rate into a step count and gives out a
 * range sample only once per cycle of calls to getPoint.
 */
package com.bridezo.healthmonitor_md001;

import java.io.UnsupportedEncodingException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

interface DataProtocol {
    public static final String TAG = "DataProtocol";

    public static final int RECV_FAILED = 256;
    public static final int RECV_OK = 257;
    public static final int RECV_TIMEOUT = 258;

    /**
     * 100*1024 is 102400 bytes.
     */
    public static final int MAX_DATA_SIZE = 100*1024;
    /**
     * The statistics group header stores the user name in this many bytes, zero-padded;
     * StatisticsHistoryData.parse reads that field and turns it into text with CString.getString.
     */
    public static final int USER_NAME_LENGTH = 32;

    public static final int DS_REQUEST_HEARTBEAT = 0x84210000;			//请求心跳
    public static final int DS_REQUEST_FAILED = 0xDEADDEAD;			//请求处理失败
    public static final int DS_REQUEST_OK = 0x55AA55AA;			    //请求成功处理
    public static final int DS_REQUEST_GET_ONE_MONTH_FILES_LENGTH = 0x95270010;		//获取一个月长呼数据长度
    public static final int DS_REQUEST_GET_FILE_LENGTH = 0x9527000F;	//获取文件长度
    public static final int DS_REQUEST_GET_FILE	= 0x9527000E;			//下载文件
    public static final int DS_REQUEST_GET_CURRENT = 0x95270000;		//获取实时数据
    public static final int DS_REQUEST_GET_SERVER_INFO = 0x95270012;	          //获取服务器信息
    public static final int DS_REQUEST_SET_LANGUAGE = 0x95270016;		//设置语言
    public static final int DS_REQUEST_UPDATE = 0x95272000;			//更新
    /**
     * Packs 'S','T','A','T' into one int, most significant byte first. The parser reads in
     * little-endian order, so this value matches the bytes 'T','A','T','S' in the buffer.
     */
    static final int DATA_TYPE_STATISTICS_HEADER = ((int)'S'<<24)+((int)'T'<<16)+((int)'A'<<8)+(int)'T';//历史统计数据

    /**
     * LEN counts the four ints. parse and setBuffer use whatever byte order the buffer already
     * has.
     */
    public class MsgHeader
    {
        public static final int LEN = 16;
        public int length;
        public int cmdType;
        public int cmdTid;
        public int checkSum;

        public MsgHeader()
        {
            clear();
        }

        public MsgHeader(int aLength,int aCmdType,int aCmdTid)
        {
            set(aLength, aCmdType, aCmdTid);
        }

        public void set(int aLength,int aCmdType,int aCmdTid)
        {
            length = aLength;
            cmdType = aCmdType;
            cmdTid = aCmdTid;
            // The sum wraps on int overflow, as command codes such as 0x95270000 are negative
            // ints. check and parse add the fields the same way, so a header built here still
            // passes them.
            checkSum = length + cmdType + cmdTid;
        }

        public void clear()
        {
            length = 0;
            cmdType = 0;
            cmdTid = 0;
            checkSum = 0;
        }

        /**
         * Tests the argument h, not this instance.
         */
        public boolean check(MsgHeader h)
        {
            return h.checkSum == h.length + h.cmdType + h.cmdTid;
        }

        public boolean parse(ByteBuffer buffer) throws BufferUnderflowException
        {
            boolean result = false;
            try
            {
                // clear() sets position to 0 and limit to capacity, so the header is always read
                // from the start of the buffer, whatever the caller's position was.
                buffer.clear();
                clear();
                length = buffer.getInt();
                cmdType = buffer.getInt();
                cmdTid = buffer.getInt();
                checkSum = buffer.getInt();
                buffer.clear();
            }catch(BufferUnderflowException e)
            {
                buffer.clear();
                return result;
            }
            // On a checksum mismatch the parsed fields stay in place, but the caller gets false.
            result = checkSum == length + cmdType + cmdTid;
            return result;
        }

        public void setBuffer(ByteBuffer buffer)
        {
            // Writes at offset 0 and leaves position at 16 and limit at capacity. The buffer needs
            // at least 16 bytes of capacity.
            buffer.clear();
            buffer.putInt(length);
            buffer.putInt(cmdType);
            buffer.putInt(cmdTid);
            buffer.putInt(checkSum);
        }
    }

    public class UserItem
    {
        public String name = null;
        public String password = null;
        public int sex = MALE;
        public static final int MALE 	= 0;
        public static final int FEMALE	= 1;

        public int age;

        public String email = null;
        public String deviceid = null;

        public String boundaddr = null;
    }

    public class TimeDescription
    {
        public int timeStamp = -1;
        public int timeZoneOffset = -1;
    }

    public class VersionInformation
    {
        public int version;
    }

    public class DeviceInformation
    {
        public String deviceId = null;
        public String secretKey = null;
    }

    public class ServerInformation
    {
        /**
         * All four parts are created here, so they are never null on a new instance.
         */
        TimeDescription mTime = new TimeDescription();
        DeviceInformation mDevice = new DeviceInformation();
        UserItem mUser = new UserItem();
        VersionInformation mVersion = new VersionInformation();
    }

    /**
     * The waveform cursor index counts calls to getPoint and wraps around after it passes mOffset.
     */
    public class CurrentPoint implements Cloneable{
        private int index = 0;
        public int mOffset = 0;
        private char mRate = 0;
        public char mRange = 0;

        public static final int BREATH = 0;
        public static final int HEART = 1;

        public Object clone()
        {
            CurrentPoint o = null;
            try
            {
                o = (CurrentPoint)super.clone();
            }catch(CloneNotSupportedException e)
            {
                e.printStackTrace();
            }
            return o;
        }

        public void set(CurrentPoint p)
        {
            index = p.index;
            mOffset = p.mOffset;
            mRate = p.mRate;
            mRange = p.mRange;
        }

        public void clear()
        {
            index = 0;
            mOffset = 0;
            mRate = 0;
            mRange = 0;
        }

        /**
         * char is unsigned, so only 0 reaches the first branch, and a step count of 0 turns output
         * off. A rate under 0xFF is used as is: rate 20 gives round(1000/20) = 50. A rate of 0xFF
         * or above is replaced by 15 for BREATH, giving 67, or by 80 for HEART, giving round(12.5)
         * = 13.
         */
        public void setRate(char v,int item)
        {
            mRate = v;
            if(mRate <= 0)
            {
                mOffset = 0;
            }else
            {
                mOffset = (int)Math.round(1000.0/(mRate < 0xFF?mRate:(item == BREATH?(char)15:(char)80)));
            }
        }

        public void setRange(char v)
        {
            mRange = v;
        }

        public char getRate()
        {
            return mRate;
        }

        /**
         * The range is returned only when index is 0 and both range and step count are set; every
         * other call gives 0x7f. With mOffset 50, index runs 0..50 and then resets, so one range
         * sample comes out every 51 calls. With mOffset 0, index stays at 0.
         */
        public char getPoint()
        {
            char newValue = (mRange > 0 && mOffset != 0 && index == 0)?mRange:0x7f;
            if(index++ >= mOffset)
            {
                index = 0;
            }
            return newValue;
        }

        /**
         * True when output is off, when index has reached mOffset-1, or when it has reached c-1.
         * With mOffset 50 and c 10, it is true from index 9 on.
         */
        public boolean cmpPoint(int c)
        {
            return mOffset <= 0 || index >= mOffset-1 || index >= c - 1;
        }
    }

    public class RealTimeValues
    {
        /**
         * 0x7f is the same value getPoint returns when it gives out no range sample.
         */
        public char mHeartBeat = 0x7f;
        public char mBreath = 0x7f;
        public char mHeartBeatRate = 0;
        public char mBreathRate = 0;
        public char mAlarm = 0;
        public char mHeartStop = 0;
        public char mBreathStop = 0;
        public char mLeave = 0;
        public char mBodyMove = 0;
    }

    public static class CString
    {
        /**
         * Returns null for a null array or a zero first byte. Otherwise the loop leaves i one past
         * the first zero byte, and the bytes before that zero are decoded as UTF-8:
         * {'a','b',0,'x'} gives i = 3 and the text "ab".
         */
        public static final String getString(byte[] cString)
        {
            if(cString == null || cString[0] == 0)
            {
                return null;
            }
            int i = 0;
            while(true)
            {
                ++i;
                if(cString[i-1] == 0 || i >= cString.length)
                {
                    break;
                }
            }
            try {
                return new String(cString, 0, i - 1, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                return null;
            }
        }

        /**
         * Encodes the text as UTF-8 with no trailing zero byte; null input gives null.
         */
        public static final byte[] getCString(String value)
        {
            byte[] result = null;
            try {
                if(value != null) {
                    result = value.getBytes("UTF-8");
                }
            } catch (UnsupportedEncodingException e) {

            }
            return result;
        }
    }

    public class FileDescription
    {
        public static final int SAMPLING_LENGTH = 0xFF111112;
        public static final int GET_FILE_WITH_STOP_SAMPLER = 0x10;			//获取文件停止采集
        public static final int GET_FILE_WITHOUT_STOP_SAMPLER = 0x11;		//获取文件不停止采集

        public boolean isFileExists = false;
        public boolean isSampling = false;
        public int fileLength = 0;

        /**
         * SAMPLING_LENGTH is a negative int, so a sampling marker sets isSampling and clears
         * isFileExists. A length of zero or below means no file.
         */
        public void set(int length)
        {
            fileLength = length;
            isSampling = (length == SAMPLING_LENGTH);
            isFileExists = (length > 0);
        }
    }
    public class MonthFileDescription
    {
        public static final int DATA_COUNT = 31;

        /**
         * All 31 entries are created in the constructor, so callers can index any slot without a
         * null check.
         */
        public FileDescription[] mFileList = new FileDescription[DATA_COUNT];
        public MonthFileDescription()
        {
            for(int i = 0;i < DATA_COUNT;i++)
            {
                mFileList[i] = new FileDescription();
            }
        }
    }

    public class Filebuffer
    {
        /**
         * clear() drops the buffer reference along with the date number, offset and length.
         */
        public ByteBuffer mBuffer = null;
        public int mDateNum = 0;
        public int mOffset = 0;
        public int mLength = 0;

        public Filebuffer()
        {
        }

        public Filebuffer(ByteBuffer buffer,int dateNum,int offset,int length)
        {
            mBuffer = buffer;
            mDateNum = dateNum;
            mOffset = offset;
            mLength = length;
        }

        public void clear()
        {
            mBuffer = null;
            mDateNum = 0;
            mOffset = 0;
            mLength = 0;
        }
    }

    public class ReportData
    {
        public int mSleepDuration = 0;			//睡眠时长
        public int mBreathStopTimes = 0;		//呼吸暂停次数
        public int mBreathStopDuration = 0;		//呼吸暂停时长
        public int mHeartStopTimes = 0;			//心跳暂停次数
        public int mHeartStopDuration = 0;		//心跳暂停时长
        public int mBreathSlowDuration = 0;		//呼吸过缓时长
        public int mBreathHighDuration = 0;		//呼吸过快时长
        public int mHeartSlowDuration = 0;		//心跳过缓时长
        public int mHeartHighDuration = 0;		//心跳过快时长
        public int mLeaveTimes = 0;				//离床次数
        public int mLeaveDuration = 0;          //离床时长
    }

    public class SleepPointItem
    {
        public int dateTime = 0;            //日期
        public int totalSleepTime = 0;       //睡眠时长
        public float point = 0;               //睡眠评分

        public SleepPointItem()
        {
        }

        public SleepPointItem(int dateTime, int totalSleepTime, float point)
        {
            this.dateTime = dateTime;
            this.totalSleepTime = totalSleepTime;
            this.point = point;
        }
    }

    public class SleepPointsByMonth
    {
        public static final int DATA_COUNT = 31;
        public SleepPointItem[] mItems = new SleepPointItem[DATA_COUNT];
        public SleepPointsByMonth()
        {
            for(int i = 0;i < DATA_COUNT;i++)
            {
                mItems[i] = new SleepPointItem();
            }
        }
    }
    /**
     * mPart chooses whether per-item bytes are decoded (PART_ALL) or skipped (PART_HEADER). The
     * three flags are not reset between groups or between parse calls, so an episode that runs
     * across a group boundary is counted once.
     */
    public class StatisticsHistoryData
    {
        public ArrayList<StatisticsHistoryDataGroup> mGroups = null;
        public static final int PART_ALL = 0;
        public static final int PART_HEADER = 1;
        private int mPart = PART_ALL;

        private boolean mHeartStop = false;			//心跳停跳状态标志
        private boolean mBreathStop = false;		//呼吸暂停状态标志
        private boolean mLeave = false;

        public static final int INTERVAL = 1;

        public StatisticsHistoryData()
        {
            mPart = PART_ALL;
            mGroups = new ArrayList<StatisticsHistoryDataGroup>();
        }

        public StatisticsHistoryData(int part)
        {
            mPart = part;
            mGroups = new ArrayList<StatisticsHistoryDataGroup>();
        }

        public boolean parse(ByteBuffer buf)
        {
            return parse(buf,0);
        }
        public boolean parse(ByteBuffer buf,int size)
        {
            if(buf == null)
            {
                return false;
            }
            // This changes the caller's buffer to little-endian. clear() then makes the checks
            // below use the full capacity, not the caller's limit.
            buf.order(ByteOrder.LITTLE_ENDIAN);
            buf.clear();
            StatisticsItem item;

            // 60 bytes: group header length
            if(buf.limit() < 60+size)
            {
                // false comes back only here and for a null buffer. A record cut short later still
                // returns true, and the groups already added are kept.
                return false;
            }
            if(size > 0)
            {
                // The first size bytes are skipped as a prefix, so tag matching starts at offset
                // size.
                buf.get(new byte[size]);
            }
            do
            {
                int type = buf.getInt();
                if(type != DATA_TYPE_STATISTICS_HEADER)
                {
                    // continue goes to the loop condition, so any int that is not the tag is
                    // skipped in steps of 4 bytes from offset size.
                    continue;
                }
                if(buf.position()+60 > buf.limit())
                {
                    return true;
                }
                buf.getInt();
                int sampleRate = buf.getInt();
                int startTime = buf.getInt();
                byte[] userName = new byte[USER_NAME_LENGTH];
                buf.get(userName);
                int itemsCount = buf.getInt();
                int sleepPoint = buf.getInt();
                buf.getInt();
                Debug.d("++++", "" + itemsCount);
                // A group with no items is dropped, and the scan goes on right after its header.
                if(itemsCount <= 0)
                {
                    continue;
                }

                // 32 bytes: report block of 8 ints
                if(buf.position()+32 > buf.limit())
                {
                    return true;
                }
                StatisticsHistoryDataGroup group = new StatisticsHistoryDataGroup();
                group.mStartTime = startTime;
                group.mUserName = CString.getString(userName);
                group.mSampleRate = sampleRate;
                // Each item counts for 60 time units: start 1000 with 480 items gives an end of
                // 1000 + 28800 = 29800. mTotalSleepTime holds the item count itself.
                group.mEndTime = group.mStartTime+itemsCount*60;
                group.mItemsCount = itemsCount;
                group.mSleepPoint = sleepPoint;
                group.mTotalSleepTime = itemsCount;
                group.mReport.mSleepDuration = group.mTotalSleepTime;
                group.mReport.mBreathHighDuration = buf.getInt();
                group.mReport.mBreathSlowDuration = buf.getInt();
                group.mReport.mBreathStopTimes = buf.getInt();
                group.mReport.mBreathStopDuration = buf.getInt();
                group.mReport.mHeartHighDuration = buf.getInt();
                group.mReport.mHeartSlowDuration = buf.getInt();
                group.mReport.mHeartStopTimes = buf.getInt();
                group.mReport.mHeartStopDuration = buf.getInt();
                // The stop counts read above are overwritten, so they are counted again from the
                // items. In PART_HEADER mode they stay 0.
                group.mReport.mBreathStopTimes = 0;				//呼吸暂停次数
                group.mReport.mHeartStopTimes = 0;
                group.mReport.mLeaveTimes = 0;
                group.mReport.mLeaveDuration = 0;

                // items are 4 bytes each, followed by 4 more bytes
                int itemsStart = buf.position();
                // The item block needs 4 bytes per item plus 4 trailing bytes. If they are not all
                // there, parsing ends with true and this group is not added.
                if(itemsStart+itemsCount*4+4 > buf.limit())
                {
                    return true;
                }

                if(mPart == StatisticsHistoryData.PART_ALL)
                {
                    for(int j = 0;j < itemsCount;j++)
                    {
                        // Java evaluates the arguments left to right, so the four bytes map in
                        // order to breath, heart, quality and other.
                        item = new StatisticsItem(buf.get(),buf.get(),buf.get(),buf.get());
                        group.mItems.add(item);

                        // A nonzero rate ends any stop episode for that signal and any leave
                        // episode. Each kind of episode is then counted once when it starts. With
                        // heart nonzero and breath 12, 0, 0, 14, one breath stop is counted.
                        if(item.mBreathRate != 0)
                        {
                            mBreathStop = false;
                            mLeave = false;
                        }

                        if(item.mHeartRate != 0)
                        {
                            mHeartStop = false;
                            mLeave = false;
                        }
                        if(item.mBreathRate == 0 && item.mHeartRate != 0)
                        {
                            if(!mBreathStop)
                            {
                                mBreathStop = true;
                                ++group.mReport.mBreathStopTimes;
                            }
                        }else
                        if(item.mHeartRate == 0 && item.mBreathRate != 0)
                        {
                            if(!mHeartStop)
                            {
                                mHeartStop = true;
                                ++group.mReport.mHeartStopTimes;
                            }
                        }else
                            if(item.mBreathRate == 0 && item.mHeartRate == 0)
                            {
                                if(!mLeave)
                                {
                                    mLeave = true;
                                    ++group.mReport.mLeaveTimes;
                                }
                                // Every item with both rates at zero adds 60, while mLeaveTimes
                                // counts only the first item of each run.
                                group.mReport.mLeaveDuration += 60;
                            }
                    }
                }else
                    if(mPart == StatisticsHistoryData.PART_HEADER)
                    {
                        // Skips the items and the 4 trailing bytes. In PART_ALL mode those
                        // trailing bytes are left for the tag scan, which skips them unless they
                        // equal the tag.
                        buf.position(itemsStart+itemsCount*4+4);
                    }

                // Durations taken from the header are kept only if the items showed at least one
                // episode. In PART_HEADER mode the counts are zero, so both stop durations always
                // end up zero.
                if(group.mReport.mBreathStopTimes == 0)
                {
                    group.mReport.mBreathStopDuration = 0;				//呼吸暂停时长
                }
                if(group.mReport.mHeartStopTimes == 0)
                {
                    group.mReport.mHeartStopDuration = 0;
                }
                Debug.i("DataProtocol",
                        group.mReport.mSleepDuration+","+
                                group.mReport.mBreathHighDuration+","+
                                group.mReport.mBreathSlowDuration+","+
                                group.mReport.mBreathStopTimes+","+
                                group.mReport.mBreathStopDuration+","+
                                group.mReport.mHeartHighDuration+","+
                                group.mReport.mHeartSlowDuration+","+
                                group.mReport.mHeartStopTimes+","+
                                group.mReport.mHeartStopDuration+","+
                                group.mReport.mLeaveTimes+","+
                                group.mReport.mLeaveDuration);
                mGroups.add(group);
            }while(buf.limit()- buf.position() > 4);
            return true;
        }

        /**
         * Returns true for an empty list. For data parsed with PART_HEADER it is always true,
         * because that mode never counts any stops.
         */
        public boolean IsNormal()
        {
            for(StatisticsHistoryDataGroup g:mGroups)
            {
                if(g.mReport.mBreathStopTimes > 0 || g.mReport.mHeartStopTimes > 0)
                {
                    return false;
                }
            }
            return true;
        }
    }

    public class StatisticsItem
    {
        public int mBreathRate = 0;
        public int mHeartRate = 0;
        public int mQuality = 0;
        public int mOther = 0;

        public StatisticsItem()
        {
        }
        public StatisticsItem(byte breathRate, byte heartRate, byte quality, byte other)
        {
            // The mask maps signed bytes to 0..255, so byte -1 becomes 255.
            mBreathRate = breathRate&0x000000FF;
            mHeartRate = heartRate&0x000000FF;
            mQuality = quality&0x000000FF;
            mOther = other&0x000000FF;
        }
    }

    public class StatisticsHistoryDataGroup
    {
        public int mGroup = 0;
        public int mStartTime = 0;					//开始时间时间戳
        public int mEndTime = 0;					//结束时间时间戳
        public int mSampleRate = 0;					//采样间隔
        public String mUserName = null;				//用户名
        public int mItemsCount = 0;					//数据条数
        public int mSleepPoint = 0;					//睡眠评分
        public int mTotalSleepTime = 0;				//睡眠时长

        public ArrayList<StatisticsItem> mItems = new ArrayList<StatisticsItem>();
        public ReportData mReport = new ReportData();
    }
}
