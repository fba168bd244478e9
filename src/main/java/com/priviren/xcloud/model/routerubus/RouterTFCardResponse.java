/*
 * Holds the router's TF card entries as a list of TFCard objects, together with a ubus error enum,
 * extending RouterBaseResponse.
 */
package com.priviren.xcloud.model.routerubus;

import com.priviren.xcloud.model.bases.RouterBaseResponse;
import com.priviren.xcloud.model.enumType.RouterCommonCode;

import java.util.ArrayList;
import java.util.List;

/**
 * 二代路由TF-Card的response
 * 
 */
public class RouterTFCardResponse extends RouterBaseResponse{

	private RouterCommonCode.UbusErrorCode errorType;
	/**
	 * Starts empty, so a reply without cards yields an empty list instead of null.
	 */
	private List<TFCard> tfCards = new ArrayList<TFCard>();//创建一个新的对象实体

	public RouterCommonCode.UbusErrorCode getErrorType() {
		return errorType;
	}

	public void setErrorType(RouterCommonCode.UbusErrorCode errorType) {
		this.errorType = errorType;
	}

	public List<TFCard> getTfCards() {
		return tfCards;
	}

	public void setTfCards(List<TFCard> tfCards) {
		this.tfCards = tfCards;
	}

}
