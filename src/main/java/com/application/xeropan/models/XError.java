/*
 * Gson fills the code and message from one error object of a server response; Serializable lets
 * the error be written with Java serialization.
 */
package com.application.xeropan.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One in-band error of a server response: {"code": 618, "message": "..."}.
 */
public class XError implements Serializable {

    /**
     * If the JSON has no code entry, Gson leaves this at 0.
     */
    @SerializedName("code")
    private int code;

    @SerializedName("message")
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }
}
