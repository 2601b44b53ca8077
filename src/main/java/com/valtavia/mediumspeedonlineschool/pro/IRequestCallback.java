package com.valtavia.mediumspeedonlineschool.pro;

import org.json.JSONException;

public interface IRequestCallback extends IProCallback {
    /**
     * Implementations may throw JSONException while parsing the success response.
     */
    void onRequestSuccess(String msg, String response) throws JSONException;
    void onRequestError(String response);
    void onRequestFinish();
}
