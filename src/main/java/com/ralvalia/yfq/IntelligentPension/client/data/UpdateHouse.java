/*
 * Builds a 66-byte house-change message under message ID 8: a 64-byte user name followed by the
 * old and new house ID bytes. A shared instance comes from getHouseInstance. Callers set the user
 * name and both house IDs, then call convertObjectToBytes, which also advances the sequence number
 * that getmWaterId returns.
 */
package com.ralvalia.yfq.IntelligentPension.client.data;

import com.ralvalia.yfq.IntelligentPension.client.network.data.BaseData;

public class UpdateHouse extends BaseData {

    public static final short MSG_ID = 8;

    /**
     * Starts at 0x0000ffff; the setter widens a short, so setmErrorFlag((short) -1) stores -1
     * rather than 65535.
     */
    public int mErrorFlag = 0x0000ffff;

    private static UpdateHouse mUpdateHouse = null;

    /**
     * Starts at -1 and is incremented after each serialization, so getmWaterId reads 0 after the
     * first message and 1 after the second.
     */
    private short waterId = -1;
    private final short MSG_USERNAME_LEN = 64;
    private final short MSG_OLDHOUSEID_LEN = 1;
    private final short MSG_NEWHOUSEID_LEN = 1;
    private final short MSG_BODY_LEN =
            MSG_USERNAME_LEN+MSG_OLDHOUSEID_LEN+MSG_NEWHOUSEID_LEN;

    private String      mUserName;
    private byte        mOldHouseId;
    private byte        mNewHouseId;

    private UpdateHouse(){
    }

    @Override
    public byte[] convertObjectToBytes() {
        byte[] arr;
        mBytesBuf = new byte[MSG_BODY_LEN];
        memset(mBytesBuf, (byte) 0);
        // The user name must be set and must encode to at most 64 bytes; a shorter name leaves the
        // rest of its field zero.
        arr = mUserName.getBytes();
        System.arraycopy(arr, 0, mBytesBuf, 0, arr.length);
        arr = new byte[]{mOldHouseId};
        System.arraycopy(arr, 0, mBytesBuf, 0+MSG_USERNAME_LEN, arr.length);
        arr = new byte[]{mNewHouseId};
        System.arraycopy(arr, 0, mBytesBuf, 0+MSG_USERNAME_LEN+MSG_OLDHOUSEID_LEN, arr.length);

        waterId++;
        return mBytesBuf;
    }

    @Override
    public short getMsgId() {
        return MSG_ID;
    }

    @Override
    public short getmWaterId() {
        return waterId;
    }

    public int getmErrorFlag() {
        return mErrorFlag;
    }

    public void setmErrorFlag(short mErrorFlag) {
        this.mErrorFlag = mErrorFlag;
    }

    /**
     * Creates the instance on the first call; later calls return the same object, with its fields
     * and sequence number kept.
     */
    public static UpdateHouse getHouseInstance(){
        if(mUpdateHouse == null){
            mUpdateHouse = new UpdateHouse();
        }
        return mUpdateHouse;
    }

    public String getmUserName() {
        return mUserName;
    }

    public void setmUserName(String mUserName) {
        this.mUserName = mUserName;
    }

    public byte getmOldHouseId() {
        return mOldHouseId;
    }

    public void setmOldHouseId(byte mOldHouseId) {
        this.mOldHouseId = mOldHouseId;
    }

    public byte getmNewHouseId() {
        return mNewHouseId;
    }

    public void setmNewHouseId(byte mNewHouseId) {
        this.mNewHouseId = mNewHouseId;
    }
}
