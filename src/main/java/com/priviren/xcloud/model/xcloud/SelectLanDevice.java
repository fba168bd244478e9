/*
 * Describes one device found on the local network: its UUID, display name and type code, plus a
 * raw integer result code. That code is stored as given and turned into a
 * CommonCode.LanConnectResult constant only when getErrorCode reads it.
 */
package com.priviren.xcloud.model.xcloud;

import com.priviren.xcloud.model.bases.BaseModel;
import com.priviren.xcloud.model.enumType.CommonCode;

/**
 * 从小云搜索到的局域网设备类
 *
 */
public class SelectLanDevice extends BaseModel {

    private String PcUuid;      /** 终端UUID **/
    private String PcName;      /** 终端设备名 **/
    private int PCtype;         /** 设备类型 **/
    /**
     * Starts at -1 until setErrorCode stores a real value; getErrorCode passes whatever value is
     * held to getObjectByValue.
     */
    private int errorCode = -1;

    public String getPcUuid() {
        return PcUuid;
    }

    public void setPcUuid(String pcUuid) {
        PcUuid = pcUuid;
    }

    public String getPcName() {
        return PcName;
    }

    public void setPcName(String pcName) {
        PcName = pcName;
    }

    public int getPctype() {
        return PCtype;
    }

    public void setPctype(int pctype) {
        PCtype = pctype;
    }

    public CommonCode.LanConnectResult getErrorCode() {
        return CommonCode.LanConnectResult.getObjectByValue(errorCode);
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
}
