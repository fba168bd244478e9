/*
 * Adds token-check results to the inherited codes; TOKEN_AVAILABLE equals SUCCESS, both 0.
 */
package com.priviren.xcloud.model.enumType;

public class UbusCheckTokenCode extends  UbusBaseErrorCode{
	
	/** token未失效 */
	public static final int TOKEN_AVAILABLE = 0; 
	
	/** token已失效 */
	public static final int TOKEN_EXPIRES = 1;
}
