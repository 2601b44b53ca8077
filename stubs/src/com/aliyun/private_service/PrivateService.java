// Plain stand-in for the Aliyun player SDK's private encryption service (a video service; not rebuilt): nothing to start.
package com.aliyun.private_service;

import android.content.Context;

public class PrivateService {
    public static void initService(Context context, String encryptedFilePath) {
    }
}
