package com.valtavia.mediumspeedonlineschool.pro

import org.json.JSONException

interface IRequestCallback : IProCallback{
    /**
     * Implementations may throw JSONException while parsing the success response.
     */
    @Throws(JSONException::class)
    fun onRequestSuccess(msg: String, response: String)
    fun onRequestError(response: String?)
    fun onRequestFinish()
}
