// Stand-in for the UNAD ad SDK (com.unad.sdk.dto.UnadError); the SDK is not available.
package com.unad.sdk.dto;

public class UnadError {
    private int code;
    private String message;

    public UnadError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
