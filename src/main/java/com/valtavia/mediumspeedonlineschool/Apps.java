/*
 * Application subclass that keeps static handles to itself and its context, set in onCreate. It
 * also holds static order, payment, question and student fields shared across screens. Two
 * CourseBrand choices are saved as JSON through SPUtils. It offers a factory for the
 * version-update dialog and sets up the Tencent X5 web core. getAppContext, getApps and initTbsSdk
 * depend on onCreate having already run.
 */
package com.valtavia.mediumspeedonlineschool;

import android.content.Context;
import android.widget.TextView;

import com.google.gson.Gson;
import com.valtavia.library.BaseApp;
import com.valtavia.library.utils.SPUtils;
import com.valtavia.library.utils.log.HHLog;
import com.valtavia.mediumspeedonlineschool.course.bean.CourseBrand;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsDownloader;
import com.tencent.smtt.sdk.TbsListener;
import com.wt.weiutils.version.core.BaseDialog;
import com.wt.weiutils.version.v2.callback.CustomVersionDialogListener;

import java.util.HashMap;

public class Apps extends BaseApp {

    private static Context appContext;
    private static Apps apps;

    /**
     * Process-wide mutable state read and written from anywhere; the values are lost when the
     * process ends.
     */
    public static String order_id = "";
    public static String order_type = "";
    public static String pay_type = "";
    public static boolean QUESTION_IS_BUY;
    public static String QUESTION_ERROR_RULE_NUM = "2";
    public static String studentName = "";

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        apps = this;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static Apps getApps() {
        return apps;
    }

    public static CustomVersionDialogListener createCustomDialogTwo() {
        // Builds the update dialog from a custom layout, shows the version content in tv_msg, and
        // lets a tap outside close it.
        return (context, versionBundle) -> {
            BaseDialog baseDialog = new BaseDialog(context, R.style.BaseDialog, R.layout.custom_dialog_two_layout);
            TextView textView = baseDialog.findViewById(R.id.tv_msg);
            textView.setText(versionBundle.getContent());
            baseDialog.setCanceledOnTouchOutside(true);
            return baseDialog;
        };
    }

    public static CourseBrand getQuestionCate() {
        // When nothing is stored, the default "" makes Gson return null, so callers get null until
        // setQuestionCate has saved a value.
        return new Gson().fromJson((String) SPUtils.get("QuestionCate", ""), CourseBrand.class);
    }

    public static void setQuestionCate(CourseBrand s) {
        // Saves the whole object as a JSON string under "QuestionCate"; the second pair below uses
        // its own key, so the two choices are kept apart.
        SPUtils.put("QuestionCate", new Gson().toJson(s).toString());
    }

    public static CourseBrand getQuestionCate2() {
        return new Gson().fromJson((String) SPUtils.get("QuestionCate2", ""), CourseBrand.class);
    }

    public static void setQuestionCate2(CourseBrand s) {
        SPUtils.put("QuestionCate2", new Gson().toJson(s).toString());
    }

    /**
     * Uses getApps() as the context, so it must be called after onCreate has set it.
     */
    public static void initTbsSdk() {

        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {

            }

            @Override
            public void onViewInitFinished(boolean b) {
                HHLog.e("X5 內核初始化完成的回调 " + b);
                // When b is false, a download of the core is started with the app from BaseApp.
                if (!b) {
                    TbsDownloader.startDownload(BaseApp.getApp());
                }
            }
        };

        // The settings, the download policy and the listener are all set before initX5Environment
        // so that they apply to that initialization.
        HashMap map = new HashMap();
        map.put("use_dexloader_service", true);
        map.put("use_speedy_classloader", true);
        QbSdk.initTbsSettings(map);
        //非wifi网络下，允许下载内核
        QbSdk.setDownloadWithoutWifi(true);
        //X5内核下载与安装过程的监听
        QbSdk.setTbsListener(new TbsListener() {
            @Override
            public void onDownloadFinish(int i) {
                // Download and install events are written at error level only to trace progress.
                HHLog.e("onDownloadFinish -->下载X5内核完成：" + i);
            }

            @Override
            public void onInstallFinish(int i) {
                HHLog.e("onInstallFinish -->安装X5内核进度：" + i);
            }

            @Override
            public void onDownloadProgress(int i) {
                HHLog.e("onDownloadProgress -->下载X5内核进度：" + i);
            }
        });
        //x5內核初始化接口
        QbSdk.initX5Environment(getApps(), cb);
    }
}
