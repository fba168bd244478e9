package com.priviren.xcloud.model.xcloud;

/**
 * 片单操作（删除片单、添加/删除片单视频）的返回，字段同 BaseResponse：
 * success 只表示拿到并解析了回复，操作是否成功要再看 errorCode 是否为 "0"。
 */
public class SingleNormalResponse extends BaseResponse {
}
