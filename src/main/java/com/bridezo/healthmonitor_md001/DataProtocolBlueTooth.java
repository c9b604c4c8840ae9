/*
 * Builds command frames for the device and checks its replies, all little-endian. Each send method
 * fills a fixed-size buffer with a MsgHeader, an optional payload that starts at byte 16, and a
 * CRC32 of that payload alone, then passes the buffer to BlueToothHelper.sendCmd. Each receive
 * method takes the reply waiting under the same request code from BlueToothHelper.recvBuffer. It
 * requires a DS_REQUEST_OK status in the first int and a trailing CRC32 over every byte before it.
 * Every receive method except recvGetFile also requires an exact frame size before decoding fields
 * into the caller's object.
 */
package com.bridezo.healthmonitor_md001;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.zip.CRC32;

/**
 * Builds and parses little-endian Bluetooth frames; every receive method returns RECV_TIMEOUT when
 * nothing arrived, RECV_FAILED for a bad or interrupted frame and RECV_OK for a good one.
 */
class DataProtocolBlueTooth implements DataProtocol
{
    public DataProtocolBlueTooth()
    {
    }
    /**
     * Returns the CRC32 of count bytes from start as a signed int, so it compares directly with a
     * value read by getInt or written by putInt; the mask keeps the low 32 bits before the
     * narrowing cast.
     */
    private static final int getCRC32(byte a[], int start, int count)
    {
        CRC32 crc = new CRC32();
        crc.update(a, start, count);
        return (int)(crc.getValue() & 0xFFFFFFFFL);
    }
    // RECV_TIMEOUT: no data, RECV_OK: valid ack frame, RECV_FAILED: bad frame
    private static int getResponse(ByteBuffer data)
    {
        if (data == null)
        {
            return RECV_TIMEOUT;
        }
        // clear() rewinds to 0 and sets the limit to the capacity, so reads start at the status
        // word whatever position the buffer arrived with, and the limit test below checks the
        // buffer's capacity.
        data.order(ByteOrder.LITTLE_ENDIAN);
        data.clear();

        if (data.getInt() != DS_REQUEST_OK)
        {
            return RECV_FAILED;
        }
        // An ack is exactly 8 bytes: status in bytes 0–3 and CRC in bytes 4–7, so the CRC covers
        // bytes 0–3 and this getInt reads bytes 4–7. Any other size still fails at the length test
        // that follows.
        if (getCRC32(data.array(), 0, data.array().length - 4) != data.getInt())
        {
            return RECV_FAILED;
        }
        if (data.limit() != 8)
        {
            return RECV_FAILED;
        }
        return RECV_OK;
    }
    public static boolean sendHeartBeatCmd(int TID)
    {
        // The buffer is the header alone, since this command has no payload.
        ByteBuffer data = ByteBuffer.allocate(MsgHeader.LEN);
        data.order(ByteOrder.LITTLE_ENDIAN);
        // The first MsgHeader argument matches the payload bytes written after the header in each
        // send method: 0 here, and 4, 8, 116 or the update length elsewhere. No CRC follows
        // because there is no payload to cover.
        MsgHeader msg =  new MsgHeader(0, DS_REQUEST_HEARTBEAT, TID);
        msg.setBuffer(data);
        if (!BlueToothHelper.sendCmd(data))
        {
            return false;
        }
        return true;
    }
    public static boolean sendGetCurrentCmd(int TID)
    {
        ByteBuffer data = ByteBuffer.allocate(MsgHeader.LEN);
        data.order(ByteOrder.LITTLE_ENDIAN);
        MsgHeader msg = new MsgHeader(0, DS_REQUEST_GET_CURRENT, TID);
        msg.setBuffer(data);
        if (!BlueToothHelper.sendCmd(data))
        {
            return false;
        }
        return true;
    }
    public static boolean sendGetFileLengthCmd(int TID, int StartDate)
    {
        // 24 bytes = a 16-byte header, StartDate at bytes 16–19, and the CRC of StartDate alone at
        // 20–23.
        ByteBuffer data = ByteBuffer.allocate(24);
        data.order(ByteOrder.LITTLE_ENDIAN);
        MsgHeader msg = new MsgHeader(4, DS_REQUEST_GET_FILE_LENGTH, TID);
        msg.setBuffer(data);
        data.putInt(StartDate);
        data.putInt(getCRC32(data.array(), 16, 4));
        if (!BlueToothHelper.sendCmd(data))
        {
            return false;
        }
        return true;
    }
    public static boolean sendGetOneMonthFilesLengthCmd(int TID, int StartDate)
    {
        ByteBuffer data = ByteBuffer.allocate(24);
        data.order(ByteOrder.LITTLE_ENDIAN);
        MsgHeader msg = new MsgHeader(4, DS_REQUEST_GET_ONE_MONTH_FILES_LENGTH, TID);
        msg.setBuffer(data);
        data.putInt(StartDate);
        data.putInt(getCRC32(data.array(), 16, 4));
        if (!BlueToothHelper.sendCmd(data))
        {
            return false;
        }
        return true;
    }
    public static boolean sendGetFileCmd(int TID, int StartDate, int offset)
    {
        // 28 bytes = a 16-byte header, StartDate and offset at bytes 16–23, and their CRC at
        // 24–27.
        ByteBuffer data = ByteBuffer.allocate(28);
        data.order(ByteOrder.LITTLE_ENDIAN);
        MsgHeader msg = new MsgHeader(8, DS_REQUEST_GET_FILE, TID);
        msg.setBuffer(data);
        data.putInt(StartDate);
        data.putInt(offset);
        data.putInt(getCRC32(data.array(), 16, 8));
        if (!BlueToothHelper.sendCmd(data))
        {
            return false;
        }
        return true;
    }
    public static boolean sendGetFileCmd(int TID, int StartDate)
    {
        // Requests the file from its beginning, at offset 0.
        return sendGetFileCmd(TID, StartDate, 0);
    }
    public static boolean sendGetServerInformationCmd(int TID, ServerInformation info)
    {
        // 136 bytes = a 16-byte header, a 116-byte payload (timestamp 4, time-zone offset 4, three
        // 32-byte string fields, sex 4, age 4, version 4) and a 4-byte CRC.
        ByteBuffer data = ByteBuffer.allocate(136);
        data.order(ByteOrder.LITTLE_ENDIAN);
        MsgHeader msg = new MsgHeader(116, DS_REQUEST_GET_SERVER_INFO, TID);
        msg.setBuffer(data);

        data.putInt(info.mTime.timeStamp);
        data.putInt(info.mTime.timeZoneOffset);


        byte[] deviceId = CString.getCString(info.mDevice.deviceId);
        byte[] secretKey = CString.getCString(info.mDevice.secretKey);

        if (deviceId != null)
        {
            data.put(deviceId);
        }
        // Each string field takes 32 bytes. The string's bytes are written and the position then
        // jumps over the rest, which stay zero from allocate. A null string leaves all 32 bytes
        // zero.
        data.position(data.position() + (32 - (deviceId == null?0:deviceId.length)));

        if (secretKey != null)
        {
            data.put(secretKey);
        }
        data.position(data.position() + (32 - (secretKey == null?0:secretKey.length)));

        byte[] name = CString.getCString(info.mUser.name);
        if (name != null)
        {
            data.put(name);
        }
        data.position(data.position() + (32 - (name == null?0:name.length)));
        data.putInt(info.mUser.sex);
        data.putInt(info.mUser.age);

        Debug.i("DataProtocol", "-------------------------" + info.mUser.sex +"---------"+info.mUser.age);
        data.putInt(info.mVersion.version);
        // The CRC covers the 116 payload bytes at 16–131 and is written at 132–135.
        data.putInt(getCRC32(data.array(), 16, 116));

        if (!BlueToothHelper.sendCmd(data))
        {
            return false;
        }
        return true;
    }
    public static boolean sendSetServerLaguageCmd(int TID, int sel)
    {
        ByteBuffer data = ByteBuffer.allocate(24);
        data.order(ByteOrder.LITTLE_ENDIAN);
        MsgHeader msg = new MsgHeader(4, DS_REQUEST_SET_LANGUAGE, TID);
        msg.setBuffer(data);
        data.putInt(sel);
        data.putInt(getCRC32(data.array(), 16, 4));
        if (!BlueToothHelper.sendCmd(data))
        {
            return false;
        }
        return true;
    }
    public static boolean sendServerUpdateCmd(int TID, byte buffer[])
    {
        int  len = buffer.length;
        // The frame is the 16-byte header, the caller's bytes and a 4-byte CRC over just those
        // bytes, so a 1000-byte block gives a 1020-byte frame. buffer must not be null, since its
        // length is read first.
        ByteBuffer data = ByteBuffer.allocate(len + 16 + 4);
        data.order(ByteOrder.LITTLE_ENDIAN);

        MsgHeader msg =  new MsgHeader(len, DS_REQUEST_UPDATE, TID);
        msg.setBuffer(data);

        data.put(buffer);
        data.putInt(getCRC32(data.array(), 16, len));
        if (!BlueToothHelper.sendCmd(data))
        {
            return false;
        }
        return true;
    }

    public static int recvHeartBeat(int TID, int timeout)
    {

        ByteBuffer data = null;
        try
        {

            // A null buffer means nothing arrived in time, and getResponse turns it into
            // RECV_TIMEOUT. An interrupt while waiting counts as a failed frame.
            data = BlueToothHelper.recvBuffer(DS_REQUEST_HEARTBEAT, timeout);
        } catch (InterruptedException e)
        {
            return RECV_FAILED;
        }
        return getResponse(data);

    }
    public static int recvGetCurrent(int TID, int timeout, RealTimeValues val)
    {

        ByteBuffer data = null;
        try
        {
            data = BlueToothHelper.recvBuffer(DS_REQUEST_GET_CURRENT, timeout);
            if (data == null)
            {
                return RECV_TIMEOUT;
            }
        } catch (InterruptedException e)
        {
            return RECV_FAILED;
        }
        data.order(ByteOrder.LITTLE_ENDIAN);
        data.clear();

        if (data.getInt() != DS_REQUEST_OK)
        {
            return RECV_FAILED;
        }

        // Unlike getResponse, this reads the CRC from the last four bytes by absolute index, so
        // the position stays just after the status word for the field reads below.
        if (getCRC32(data.array(), 0, data.array().length - 4) != data.getInt(data.limit() - 4))
        {
            return RECV_FAILED;
        }
        // 17 bytes = 4 status + 9 one-byte values + 4 CRC.
        if (data.limit() != 17)
        {
            return RECV_FAILED;
        }
        // Each byte is masked to 0–255 before the char cast, so a raw byte 0xC8 is stored as 200,
        // not a negative value. The reads follow the frame order from byte 4.
        val.mBreath = (char) (((int)data.get()) & 0xff);
        val.mHeartBeat  = (char) (((int)data.get()) & 0xff);
        val.mBreathRate  = (char) (((int)data.get()) & 0xff);
        val.mHeartBeatRate  = (char) (((int)data.get()) & 0xff);
        val.mBodyMove  = (char) (((int)data.get()) & 0xff);
        val.mLeave  = (char) (((int)data.get()) & 0xff);
        val.mBreathStop  = (char) (((int)data.get()) & 0xff);
        val.mHeartStop  = (char) (((int)data.get()) & 0xff);
        val.mAlarm  = (char) (((int)data.get()) & 0xff);
        return RECV_OK;
    }
    public static int recvSetServerLanguage(int TID, int timeout)
    {

        ByteBuffer data = null;
        try
        {
            data = BlueToothHelper.recvBuffer(DS_REQUEST_SET_LANGUAGE, timeout);
        } catch (InterruptedException e)
        {
            return RECV_FAILED;
        }
        return getResponse(data);
    }
    public static int recvGetFileLength(int TID, int timeout, FileDescription desc) throws IOException
    {
        ByteBuffer data = null;
        try
        {
            data = BlueToothHelper.recvBuffer(DS_REQUEST_GET_FILE_LENGTH, timeout);
            if (data == null)
            {
                return RECV_TIMEOUT;
            }
        } catch (InterruptedException e)
        {
            return RECV_FAILED;
        }
        data.order(ByteOrder.LITTLE_ENDIAN);
        data.clear();

        if (data.getInt() != DS_REQUEST_OK)
        {
            return RECV_FAILED;

        }
        if (getCRC32(data.array(), 0, data.array().length - 4) != data.getInt(data.limit() - 4))
        {
            return RECV_FAILED;
        }
        // 12 bytes = status, one int passed to desc.set, and the CRC.
        if (data.limit() != 12)
        {
            return RECV_FAILED;
        }
        desc.set(data.getInt());

        return RECV_OK;
    }
    public static int recvGetOneMonthFilesLength(int TID, int timeout, MonthFileDescription desc) throws IOException
    {
        ByteBuffer data = null;
        try
        {
            data = BlueToothHelper.recvBuffer(DS_REQUEST_GET_ONE_MONTH_FILES_LENGTH, timeout);
            if (data == null)
            {
                return RECV_TIMEOUT;
            }
        } catch (InterruptedException e)
        {
            return RECV_FAILED;
        }
        data.order(ByteOrder.LITTLE_ENDIAN);
        data.clear();

        if (data.getInt() != DS_REQUEST_OK)
        {
            return RECV_FAILED;

        }
        if (getCRC32(data.array(), 0, data.array().length - 4) != data.getInt(data.limit() - 4))
        {
            return RECV_FAILED;
        }
        // 132 bytes leave 124 between status and CRC, room for 31 ints. The loop reads
        // MonthFileDescription.DATA_COUNT of them in order into mFileList, whose entries must
        // already exist.
        if (data.limit() != 132)
        {
            return RECV_FAILED;
        }
        for(int i=0; i<MonthFileDescription.DATA_COUNT; i++)
        {
           desc.mFileList[i].set(data.getInt());
        }
        return RECV_OK;
    }
    public static int recvGetFile(int TID, int timeout, Filebuffer fileBuffer) throws IOException
    {
        ByteBuffer data = null;
        // fileBuffer is cleared before waiting, so this happens even when the call ends in timeout
        // or failure.
        fileBuffer.clear();
        try
        {
            data = BlueToothHelper.recvBuffer(DS_REQUEST_GET_FILE, timeout);
            if (data == null)
            {
                return RECV_TIMEOUT;
            }
        } catch (InterruptedException e)
        {
            return RECV_FAILED;
        }
        data.order(ByteOrder.LITTLE_ENDIAN);
        data.clear();
        if (data.getInt() != DS_REQUEST_OK)
        {
            return RECV_FAILED;

        }
        // No size test follows. The length is taken from the frame itself.
        if (getCRC32(data.array(), 0, data.array().length - 4) != data.getInt(data.limit() - 4))
        {
            return RECV_FAILED;
        }

        // The file bytes lie between the 8-byte prefix (status and date number) and the 4-byte
        // CRC, so a 1012-byte frame gives mLength 1000 starting at mOffset 8. mBuffer holds the
        // received ByteBuffer itself.
        fileBuffer.mLength = data.limit() - 12 ;
        fileBuffer.mDateNum = data.getInt();
        fileBuffer.mBuffer = data;
        fileBuffer.mOffset = 8;
        return RECV_OK;
    }
    public static int recvGetServerInformation(int TID, int timeout, ServerInformation info)
    {
        ByteBuffer data = null;
        try
        {
            data = BlueToothHelper.recvBuffer(DS_REQUEST_GET_SERVER_INFO, timeout);
            if (data == null)
            {
                return RECV_TIMEOUT;
            }
        } catch (InterruptedException e)
        {
            return RECV_FAILED;
        }
        data.order(ByteOrder.LITTLE_ENDIAN);
        data.clear();

        if (data.getInt() != DS_REQUEST_OK)
        {
            return RECV_FAILED;

        }
        if (getCRC32(data.array(), 0, data.array().length - 4) != data.getInt(data.limit() - 4))
        {
            return RECV_FAILED;
        }

        // 124 bytes = status 4, timestamp 4, time-zone offset 4, three 32-byte strings, sex 4, age
        // 4, version 4 and CRC 4. This is the request payload layout with a status word in front.
        if (data.limit() != 124)
        {
            return RECV_FAILED;
        }

        byte[] deviceId = new byte[32];
        byte[] secretKey = new byte[32];
        byte[] name = new byte[32];
        info.mTime.timeStamp = data.getInt();
        info.mTime.timeZoneOffset = data.getInt();

        data.get(deviceId);
        info.mDevice.deviceId = CString.getString(deviceId);

        data.get(secretKey);
        info.mDevice.secretKey = CString.getString(secretKey);


        // The name, sex and age fields are read only to advance to the version field, and
        // info.mUser is left as it was.
        data.get(name);

        data.getInt();

        data.getInt();

        info.mVersion.version = data.getInt();
        return RECV_OK;
    }
    public static int recvServerUpdate(int TID, int timeout)
    {
        ByteBuffer data = null;
        try
        {
            data = BlueToothHelper.recvBuffer(DS_REQUEST_UPDATE, timeout);
        } catch (InterruptedException e)
        {
            return RECV_FAILED;
        }
        // As with the other ack-only replies, only the status, the CRC and the 8-byte size decide
        // the result.
        return getResponse(data);
    }

}
