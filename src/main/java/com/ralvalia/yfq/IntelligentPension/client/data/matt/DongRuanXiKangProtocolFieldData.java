package com.ralvalia.yfq.IntelligentPension.client.data.matt;

import com.ralvalia.yfq.IntelligentPension.client.network.data.BaseData;

/***********************************************************************
 * Purpose: 协议数据长度公用类
 ***********************************************************************/
public class DongRuanXiKangProtocolFieldData extends BaseData{
    /** 数据长度 */
    public static final int DATA_LEN = 0x5e;
}
