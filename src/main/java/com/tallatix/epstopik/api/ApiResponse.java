/*
 * Generic envelope for a server reply: a success flag, a status code, a message and a typed data
 * payload, each mapped by Gson from the JSON key of the same name. All fields are boxed types, so
 * each can hold null, for example when its key is missing from the reply.
 */
package com.tallatix.epstopik.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ApiResponse<T> {

    @Expose
    @SerializedName("success")
    public Boolean success;
    @Expose
    @SerializedName("status")
    public Integer status;
    @Expose
    @SerializedName("message")
    public String message;
    @Expose
    @SerializedName("data")
    public T data;

    public ApiResponse(Boolean success, Integer status, String message, T data) {
        this.success = success;
        this.status = status;
        this.message = message;
        this.data = data;
    }

    public Integer getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        // The text starts with the label Wrapper rather than the class name.
        return "Wrapper{" +
                "success=" + success +
                ", status=" + status +
                ", message='" + message + '\'' +
                ", data=" + data +
                '}';
    }

}
