/*
 * Writes messages to the Android log under one shared tag, prefixing each with the caller's file,
 * line and method. Each public level method calls showLogAction. That method drops empty input and
 * cuts long text into pieces of at most SEGMENT_MAX_SIZE characters. It passes each piece to
 * formatLog, which reads the caller's frame from the current thread's stack, builds the prefix and
 * picks the Log method that matches the level.
 */
package com.valtavia.library.utils.log;

import android.text.TextUtils;
import android.util.Log;

public class HHLog {
    /**
     * Public and reassignable; if it is set to null or empty, every call returns early and nothing
     * is logged.
     */
    public static String TAG = "ZhongSu";

    private static final int DEBUG = 2;
    private static final int INFO = 3;
    private static final int ERROR = 5;
    private static final int WARN = 4;
    private static final int VERBOSE = 1;

    /**
     * Stack depth of the frame that called e/v/d/i/w. It relies on the exact chain of public
     * method, then showLogAction, then formatLog, so adding or removing a call layer in between
     * reports the wrong location.
     */
    private static final int STACK_TRACE_ELEMENT_INDEX = 5;

    /**
     * Text longer than this is written as several log entries of this many characters each.
     */
    private static final int SEGMENT_MAX_SIZE = 3072;

    public static void e(Object msg) {
        showLogAction(ERROR, msg);
    }

    public static void v(Object msg) {
        showLogAction(VERBOSE, msg);
    }

    public static void d(Object msg) {
        showLogAction(DEBUG, msg);
    }

    public static void i(Object msg) {
        showLogAction(INFO, msg);
    }

    public static void w(Object msg) {
        showLogAction(WARN, msg);
    }

    private static void showLogAction(int level, Object msg) {
        boolean tagIsEmpty = TextUtils.isEmpty(TAG);
        // A message counts as empty when it is null or its toString() is empty.
        boolean msgIsEmpty = msg == null || msg.toString().length() == 0;

        if (tagIsEmpty || msgIsEmpty) {
            return;
        }

        String theMsg = msg.toString();

        if (theMsg.length() <= SEGMENT_MAX_SIZE) {
            formatLog(level, TAG, theMsg);
        } else {
            // Example: a 7000-character message logs pieces of 3072 and 3072 in the loop, then the
            // remaining 856 below; a 6144-character one logs 3072 in the loop and 3072 below.
            while (theMsg.length() > SEGMENT_MAX_SIZE) {
                String logContent = theMsg.substring(0, SEGMENT_MAX_SIZE);
                theMsg = theMsg.substring(SEGMENT_MAX_SIZE);
                formatLog(level, TAG, logContent);
            }
            formatLog(level, TAG, theMsg);
        }
    }

    private static void formatLog(int level, String tag, Object msg) {

        // Read anew for every piece, so each piece of a split message carries the same caller
        // location.
        StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
        String fileName = stackTraceElements[STACK_TRACE_ELEMENT_INDEX].getFileName();
        String className = stackTraceElements[STACK_TRACE_ELEMENT_INDEX].getClassName();
        String methodName = stackTraceElements[STACK_TRACE_ELEMENT_INDEX].getMethodName();
        int lineNumber = stackTraceElements[STACK_TRACE_ELEMENT_INDEX].getLineNumber();

        // Produces text like "[ (Main.java:42)#onCreate ]---> hello".
        StringBuilder finalMsg = new StringBuilder();
        finalMsg.append("[ (");
        finalMsg.append(fileName);
        finalMsg.append(":");
        finalMsg.append(lineNumber);
        finalMsg.append(")#");
        finalMsg.append(methodName);
        finalMsg.append(" ]");
        finalMsg.append("---> " + msg.toString());

        // A level outside the five constants logs nothing; the public methods only pass these
        // five.
        switch (level) {
            case VERBOSE:
                Log.v(tag, finalMsg.toString());
                break;
            case DEBUG:
                Log.d(tag, finalMsg.toString());
                break;
            case INFO:
                Log.i(tag, finalMsg.toString());
                break;
            case WARN:
                Log.w(tag, finalMsg.toString());
                break;
            case ERROR:
                Log.e(tag, finalMsg.toString());
                break;
        }
    }

}
