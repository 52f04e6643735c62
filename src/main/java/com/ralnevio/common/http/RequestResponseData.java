package com.ralnevio.common.http;

import com.ralnevio.core.RequestResponse;

import java.nio.charset.StandardCharsets;

/**
 * One exchange between the core and the app: a command code, a JSON part and a binary buffer.
 * setData/getData convert from and to the core's own RequestResponse object.
 */
public class RequestResponseData {
    public int command;
    public byte[] json;
    public byte[] buffer;

    public String getJsonString() {
        return json == null ? "" : new String(json, StandardCharsets.UTF_8);
    }

    public void setData(Object data) {
        if (data instanceof RequestResponse) {
            RequestResponse request = (RequestResponse) data;
            command = request.command;
            json = request.json;
            buffer = request.buffer;
        }
    }

    public Object getData() {
        RequestResponse response = new RequestResponse();
        response.command = command;
        response.json = json;
        response.buffer = buffer;
        return response;
    }
}
