/* Stand-in for the GDT ad SDK (com.qq.e): not the vendor's code; called members only. */
package com.qq.e.comm.util;

public class AdError {
    /** The no-fill error, for a blank position id. */
    public static final int NO_FILL = 5004;
    private final int errorCode;
    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public static boolean isBlank(String posId) {
        return posId == null || posId.trim().isEmpty();
    }
}
