/*
 * Writes to android.util.Log under a tag built from a fixed prefix and an optional module name.
 * Process-wide switches turn output on or off and choose how long messages are handled. Instance
 * methods forward to private static helpers that check the enable flag. Those helpers pass the
 * current mode to a MultiLineLog for the level, which splits or shortens the message before each
 * printLine call.
 */
package com.zenletia.sdk.base.util;

import android.text.TextUtils;
import android.util.Log;

public class Logger {

    /**
     * Modes for MultiLineLog.print: print as is, split long messages into chunks, or keep only
     * their head and tail.
     */
    public static final int MODE_NO_LIMIT = 0x00;
    public static final int MODE_WRAP = 0x01;
    public static final int MODE_CLIP = 0x02;

    /**
     * Static, so setEnable and setMode affect every Logger instance at once.
     */
    private static boolean enable = true;

    private static int mode = MODE_WRAP;

    /**
     * When msg is empty, a line is printed only if there is a throwable. So the trailing printLine
     * of wrapped output prints nothing when there is none.
     */
    private static final MultiLineLog ERROR = new MultiLineLog() {
        @Override
        void printLine(String tag, String msg, Throwable t) {
            if (TextUtils.isEmpty(msg)) {
                if (t != null) {
                    Log.e(tag, "", t);
                }
            } else {
                Log.e(tag, msg, t);
            }
        }
    };

    private static final MultiLineLog DEBUG = new MultiLineLog() {
        @Override
        void printLine(String tag, String msg, Throwable t) {
            if (TextUtils.isEmpty(msg)) {
                if (t != null) {
                    Log.d(tag, "", t);
                }
            } else {
                Log.d(tag, msg, t);
            }
        }
    };

    private static final MultiLineLog WARN = new MultiLineLog() {
        @Override
        void printLine(String tag, String msg, Throwable t) {
            if (TextUtils.isEmpty(msg)) {
                if (t != null) {
                    Log.w(tag, "", t);
                }
            } else {
                Log.w(tag, msg, t);
            }
        }
    };

    public static void setEnable(boolean enable) {
        Logger.enable = enable;
    }

    public static void setMode(int mode) {
        Logger.mode = mode;
    }

    /**
     * Appends each module after a dot to the fixed prefix, so makeTag("LogManager") gives the
     * prefix followed by .LogManager. With no modules, the tag is the bare prefix.
     */
    public static String makeTag(String... module) {
        StringBuilder tag = new StringBuilder("ZenletiaSdk");
        if (module != null && module.length > 0) {
            for (String m : module) {
                tag.append('.').append(m);
            }
        }
        return tag.toString();
    }

    private static void w(String tag, String msg, Throwable t){
        if (enable) {
            WARN.print(mode, tag, msg, t);
        }
    }

    private static void d(String tag, String msg) {
        if (enable) {
            DEBUG.print(mode, tag, msg, null);
        }
    }

    private static void e(String tag, String msg, Throwable t) {
        if (enable) {
            ERROR.print(mode, tag, msg, t);
        }
    }

    private String tag;

    public Logger() {
        this(null);
    }

    /**
     * A null or empty module yields the bare prefix as the tag.
     */
    public Logger(String module) {
        tag = TextUtils.isEmpty(module) ? makeTag() : makeTag(module);
    }

    public void w(String msg, Throwable t) {
        w(tag, msg, t);
    }

    public void w(String msg) {
        w(tag, msg, null);
    }

    public void d(String msg){
        d(tag, msg);
    }

    public void e(String msg, Throwable t) {
        e(tag, msg, t);
    }

    public void e(String msg) {
        e(tag, msg, null);
    }

    public String getTag() {
        return tag;
    }

    /**
     * 实现多行日志打印
     */
    abstract static class MultiLineLog {

        /**
         * Any mode other than the three constants prints nothing.
         */
        void print(int mode, String tag, String msg, Throwable t) {
            switch (mode) {
                case MODE_NO_LIMIT:
                    printLine(tag, msg, t);
                    break;

                case MODE_WRAP:
                    // Messages of up to 512 chars print whole. A 600-char message prints as 220,
                    // 220 and 160 chars, then the throwable on its own.
                    if (!TextUtils.isEmpty(msg) && msg.length() > 512) {
                        // print in chunks of 220 chars, the exception goes last on its own
                        int offset = 0;
                        do {
                            int len = Math.min(220, msg.length() - offset);
                            printLine(tag, msg.substring(offset, offset + len), null);
                            offset += len;
                        } while (offset < msg.length());
                        printLine(tag, null, t);
                    } else {
                        printLine(tag, msg, t);
                    }
                    break;
                case MODE_CLIP:
                    // The clipped line is 253 + 5 + 253 = 511 chars. A 1000-char message keeps
                    // chars 0 to 252 and 747 to 999.
                    if (!TextUtils.isEmpty(msg) && msg.length() > 512) {
                        // keep the first and last 253 chars
                        StringBuilder logs = new StringBuilder();
                        String connector = " ... ";
                        logs.append(msg, 0, 253);
                        logs.append(connector);
                        logs.append(msg, msg.length() - 253, msg.length());
                        printLine(tag, logs.toString(), t);
                    } else {
                        printLine(tag, msg, t);
                    }
                    break;
            }
        }

        abstract void printLine(String tag, String msg, Throwable t);
    }
}
