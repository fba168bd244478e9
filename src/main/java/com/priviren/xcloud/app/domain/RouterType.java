package com.priviren.xcloud.app.domain;

/**
 * 路由器类型常量
 */

public class RouterType {
    /**
     * Model codes are plain ints. UNKOWN (0) is the value for a router whose model is not
     * recognised.
     */
    public final static int UNKOWN = 0; // 表示未知类型路由器
    public final static int NEWIFI_Y1S = 1; // 表示路由器型号为Newifi y1s
    public final static int NEWIFI_Y1 = 2; // 表示路由器型号为Newifi y1
    public final static int NEWIFI_D1 = 3; // 表示路由器型号为Newifi d1
    public final static int PBR_D1 = 4; // 表示路由器型号为乐接 PBR d1
    public final static int NEWIFI_D2 = 5; // 表示路由器型号为Newifi d2
    public final static int NEWIFI_D2P = 6; // 表示路由器型号为Newifi d2p
    public final static int LECOO = 6; // 表示路由器型号为Lecoo
}
