/*
 * Defines what every transfer task must report: destination device, file name and size, bytes
 * done, percentage, speed, failure counts, a key and an id. It also reports task type and status
 * as TransmissionCode enums, so lists and progress views can treat all tasks alike.
 */
package com.priviren.xcloud.model.xcloud;

import com.priviren.xcloud.model.bases.Domain;
import com.priviren.xcloud.model.enumType.TransmissionCode;

/**
 * 传输文件Model的基类
 */
public abstract class TransferFile extends Domain {

    public abstract String getDestDeviceKey();

    public abstract String getFileName();

    public abstract long getFileSize();

    public abstract TransmissionCode.TransmissionTaskType getTransmissionTaskType();

    public abstract TransmissionCode.TransmissionStatus getTransmissionStatus();

    public abstract int getTransferredPercent();

    public abstract String getKey();

    public abstract long getTransferredFileSize();

    public abstract long getTransferSpeed();

    public abstract int getFailedTimes();

    public abstract int getFailedMaxTimes();

    public abstract int getTransferId();
}
