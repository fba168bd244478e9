// Stand-in for the Lenovo ID SDK, which no registry serves: written from its callers; a sign-in service is not rebuilt.
package com.lenovo.lsf.lenovoid.model;

/**
 * 账号资料；bindInfo 是绑定的副账号（手机号或邮箱），没有时为 null。
 */
public class AccountInfo {

    private final BindInfo bindInfo;

    public AccountInfo(BindInfo bindInfo) {
        this.bindInfo = bindInfo;
    }

    public BindInfo getBindInfo() {
        return bindInfo;
    }

    /** 绑定的副账号 */
    public static class BindInfo {

        private final String accountName;

        public BindInfo(String accountName) {
            this.accountName = accountName;
        }

        public String getAccountName() {
            return accountName;
        }
    }
}
