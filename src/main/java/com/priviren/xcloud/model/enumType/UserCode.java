/*
 * Maps user-account results for avatars, password recovery, registration, login and router login
 * account onto enum constants. Integer-coded and string-coded enums alike store their code in a
 * constructor-set field. They look it up by scanning values() for the first equal code. Unlike the
 * null-returning lookups in TransmissionCode, every lookup here falls back to UNKOWN_ERROR (-100),
 * so callers always get a constant.
 */
package com.priviren.xcloud.model.enumType;

/**
 * 用户相关操作返回结果码
 */
public class UserCode {

	/** 头像上传、检查、获取的返回状态 */
	public enum HeadPortraitResponseStatus {
		CHECK_SUCCESS(1),// 检查成功
		UPLOAD_SUCCESS(2),// 上传成功
		GET_SUCCESS(3),// 获取用户头像成功
		NAME_OR_PASSWORD_ERROR(-1),// 用户名或者密码错误
		UPLOAD_CHECK_CODE_ERROR(-2),// 上传或者检查的手机校验码错误
		USER_PIC_NOT_EXIST(-3),// 用户图片在路由器和云端都不存在
		IMAGE_FORMAT_ERROR(-4),// 图像格式不支持
		IMAGE_SIZE_ERROR(-5),// 图像大小超过上传的限制
		ASK_ERROR(-500),// 程序放生异常
		UNKOWN_ERROR(-100);// 未知异常，这个不会出现，但是为了防范异常而出现

		private HeadPortraitResponseStatus(int v) {
			value = v;
		}

		private int value;

		public int getValue() {
			return value;
		}

		/**
		 * For example, -6 or 0 yields UNKOWN_ERROR, and so does a genuine -100.
		 */
		public static HeadPortraitResponseStatus getTypeByValue(int value) {
			for (HeadPortraitResponseStatus headPortraitResponseStatus : HeadPortraitResponseStatus.values()) {
				if (headPortraitResponseStatus.getValue() == value) {
					return headPortraitResponseStatus;
				}
			}
			return HeadPortraitResponseStatus.UNKOWN_ERROR;
		}
	}

	/**
	 * 找回密码返回结果
	 */
	public enum RetrievePasswordResult {
		// 服务器参数错误（电子邮件或用户名不应该为空）
		RETRIEVE_PASSWORD_NOT_POST("-8"), RETRIEVE_PASSWORD_POST_VALUE_IS_NONE("-9"),
		// 成功
		RETRIEVE_PASSWORD_SUCCESS("2"),
		// 邮件不存在
		RETRIEVE_PASSWORD_EMAIL_NOT_EXIST("-13"),
		// 创建验证码错误
		RETRIEVE_PASSWORD_CREATE_EMAIL_VALIDATE_CODE_ERROR("-17"),
		// 邮件发送失败
		RETRIEVE_PASSWORD_EMAIL_SEND_FAILED("-18"),
		// 超过单日限定条数
		RETRIEVE_PASSWORD_BEYOND_LIMIT_TODAY("-19"),
		// 邮箱格式不正确
		RETRIEVE_PASSWORD_EMAIL_FORMAT_INVALIDATE("-7"),
		// 请重试
		NET_ERROR_RETRY("98"),
		// 网络错误
		NET_ERROR("99"),
		// 语言错误
		RETRIEVE_PASSWORD_LANGUAGE_ERROR("-24"), 
		// 未知
		UNKOWN_ERROR("-100");

		private RetrievePasswordResult(String v) {
			value = v;
		}

		private String value;

		public String getValue() {
			return value;
		}

		/**
		 * Matching is an exact string match. A null argument matches nothing, because equals is
		 * called on the stored code, and so returns UNKOWN_ERROR. " 2" does not find
		 * RETRIEVE_PASSWORD_SUCCESS.
		 */
		public static RetrievePasswordResult getObjectByValue(String value) {
			for (RetrievePasswordResult secondSafeVerifyResult : RetrievePasswordResult.values()) {
				if (secondSafeVerifyResult.getValue().equals(value)) {
					return secondSafeVerifyResult;
				}
			}
			return RetrievePasswordResult.UNKOWN_ERROR;
		}
	}

	/**
	 * Shares the codes -8, -9, -7, 2, 98, 99 and -100 with RetrievePasswordResult, so the same raw
	 * string decodes to a different constant depending on which enum is used.
	 */
	public enum RegisterUserResult {
		// 服务器参数错误（电子邮件或用户名不应该为空）
		REGISTER_USER_NOT_POST("-8"), REGISTER_USER_POST_VALUE_IS_NONE("-9"),
		// 其他参数错误
		REGISTER_USER_POST_VALIDATE_FAILED("-10"),
		// 邮箱已存在
		REGISTER_USER_EMAIL_EXIST("-11"), REGISTER_USER_SQL_FALIED("-12"),
		// 成功
		REGISTER_USER_SUCCESS("2"),
		// 操作太快，已获取过
		REGISTER_USER_SO_FAST("-30"),
		// 邮箱格式不正确
		REGISTER_USER_EMAIL_FORMAT_INVALIDATE("-7"),
		// 密码为空或者密码太长或密码有非法字符
		REGISTER_USER_PASSWOR_PASSWORD_INVALIDATE("-6"), 
		// 请重试
		NET_ERROR_RETRY("98"),
		// 网络错误
		NET_ERROR("99"),
		// 未知错误
		UNKOWN_ERROR("-100");

		private RegisterUserResult(String v) {
			value = v;
		}

		private String value;

		public String getValue() {
			return value;
		}

		/**
		 * A code defined only for password recovery, such as "-13", falls back to UNKOWN_ERROR
		 * here.
		 */
		public static RegisterUserResult getObjectByValue(String value) {
			for (RegisterUserResult secondSafeVerifyResult : RegisterUserResult.values()) {
				if (secondSafeVerifyResult.getValue().equals(value)) {
					return secondSafeVerifyResult;
				}
			}
			return RegisterUserResult.UNKOWN_ERROR;
		}
	}

	/**
	 * 登录返回状态值 status;是1、成功，是由移动设备发送空间连接请求的； − 是0、成功,不是由移动设备发送空间连接请求的；
	 * − 是-1、网络错误； − 是-2、用户名或密码错误； − 是-3、系统没找到设备，要么是未启动、要么没连接网络； − 是-4、内存不足； −
	 * 是-5、参数错误； − 是99、其他； 输出格式： { "status":"1", "message":"成功并已连接" }
	 */
	public enum LoginResult {
		// 参数错误
		FAILED_PARAMTERS_ERROR(-5),
		// 内存不足
		FAILED_OUT_OF_MEMORY(-4),
		// 系统没找到设备，要么是未启动、要么没连接网络
		FAILED_NO_DEVICE(-3),
		// 用户名或者密码错误
		FAILED_USERNAME_OR_PWD_ERROR(-2),
		// 网络错误
		FAILED_NET_ERROR(-1),
		// 成功 当未从移动设备发送连接请求 需要连接
		SUCCESS_NOT_CONNECTED(0),
		// 其他错误
		FAILED_OTHER(99),
		// 成功并且已连接
		SUCCESS_AND_CONNECTED(1),
		UNKOWN_ERROR(-100);

		private LoginResult(int value) {
			this.value = value;
		}

		private int value;

		public int getValue() {
			return value;
		}

		/**
		 * Codes -5 to 1 and 99 match, so 2, for example, returns UNKOWN_ERROR.
		 */
		public static LoginResult getObjectByValue(int value) {
			for (LoginResult potLoginResult : LoginResult.values()) {
				if (potLoginResult.getValue() == value) {
					return potLoginResult;
				}
			}
			return LoginResult.UNKOWN_ERROR;
		}
	}

	/**
	 * 查询路由器登录用户返回码
	 */
	public enum LoginAccountInRouterResult {

		/**
		 * Uses the same codes as QueryLoginAccountInRouterResult, but here 0 is named SUCCESS, and
		 * an unmatched code yields UNKOWN_ERROR rather than PARAM_ERROR.
		 */
		SUCCESS(0),// 未登录
		BIND_BY_OTHER(1),// 登录的用户为其他旋转云用户
		BIND_BY_SELF(2),// 登录的认账用户为本app用户
		NET_ERROR(-1),// 网络错误
		PARAM_ERROR(3),// 参数错误
		
		UNKOWN_ERROR(-100);



		int value;

		private LoginAccountInRouterResult(int v) {
			value = v;
		}

		public int getValue() {
			return value;
		}

		/**
		 * No two constants share a code, so the declaration order of the scan never changes the
		 * result.
		 */
		public static LoginAccountInRouterResult getObject(int value) {
			for (LoginAccountInRouterResult popObj : LoginAccountInRouterResult.values()) {
				if (popObj.getValue() == value) {
					return popObj;
				}
			}
			return LoginAccountInRouterResult.UNKOWN_ERROR;
		}
	}

}
