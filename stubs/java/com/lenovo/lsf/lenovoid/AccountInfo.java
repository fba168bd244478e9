// Stand-in for the Lenovo ID SDK, which no registry serves: written from its callers; a sign-in service is not rebuilt.
package com.lenovo.lsf.lenovoid;

/**
 * 用 ST 换取用户 ID 的结果：成功时有 userId，失败时 userId 为 null 并带错误码。
 */
public class AccountInfo {

    private final String userId;
    private final String errorMessage;

    AccountInfo(String userId, String errorMessage) {
        this.userId = userId;
        this.errorMessage = errorMessage;
    }

    public String getUserId() {
        return userId;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
