package com.application.xeropan.models.dto;

import com.application.xeropan.models.XError;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Base of the server's payloads. A business error arrives in-band, inside the payload, as
 * {"errors": [{"code": 618, "message": "..."}]}: the payload is valid when it holds no error, and
 * the error code and message are those of the first error.
 */
public class DTO implements Serializable {

    @SerializedName("id")
    protected int id;

    @SerializedName("errors")
    private List<XError> errors;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isValid() {
        return errors == null || errors.isEmpty();
    }

    public int getErrorCode() {
        return isValid() ? 0 : errors.get(0).getCode();
    }

    public String getErrorMessage() {
        return isValid() ? null : errors.get(0).getMessage();
    }

    public void setErrors(List<XError> errors) {
        this.errors = errors;
    }
}
