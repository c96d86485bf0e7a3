/*
 * Wraps android.util.Log under one fixed tag and drops messages below a fixed minimum level. Debug
 * and error messages also get the calling code's stack frame appended. getStackTracePrintText
 * turns an exception into text: it prints the exception's trace, then each cause in the chain.
 * Frames that a cause shares with the trace printed just before it are folded into "... n more",
 * as printStackTrace does.
 */
package cn.lorvaria.fighters98assist.util;

import android.util.Log;

public class LogUtil {
    private final static String LOG_TAG = "LogUtils";
    private final static boolean LOGGER = true;
    /**
     * With DEBUG as the minimum, verbose calls print nothing, while debug, info, warn and error
     * calls print.
     */
    private static final int logLevel = Log.DEBUG; // 指定logLevel以上的log显示

    public static void verbose(String paramString) {
        if (LOGGER && logLevel <= Log.VERBOSE)
            Log.v(LOG_TAG, paramString);
    }

    public static void debug(String paramString) {
        if (LOGGER && logLevel <= Log.DEBUG) {
            // A new exception's trace has this method at index 0 and its caller at index 1, so
            // index 1 names the line that called debug. Moving this lookup into a helper method
            // would shift that index.
            final RuntimeException rte = new RuntimeException();
            // %-50s pads the message to 50 characters so the caller locations line up in a column.
            Log.d(LOG_TAG, String.format("%-50s", paramString) + "\t\t\t@" + rte.getStackTrace()[1]);
        }
    }

    public static void debug(String paramString, boolean br) {
        if (LOGGER && logLevel <= Log.DEBUG) {
            final RuntimeException rte = new RuntimeException();
            // Puts the caller location on its own line after 50 spaces, so a long message is never
            // padded.
            Log.d(LOG_TAG, paramString + "\n" + String.format("%-50s", "") + "\t\t\t@" + rte.getStackTrace()[1]);
        }
    }

    public static void info(String paramString) {
        if (LOGGER && logLevel <= Log.INFO)
            Log.i(LOG_TAG, paramString);
    }

    public static void warn(String paramString) {
        if (LOGGER && logLevel <= Log.WARN)
            Log.w(LOG_TAG, paramString);
    }

    public static void error(String paramString) {
        if (LOGGER && logLevel <= Log.ERROR) {
            final RuntimeException rte = new RuntimeException();
            Log.e(LOG_TAG, String.format("%-50s", paramString) + "\t\t\t@" + rte.getStackTrace()[1]);
        }
    }

    public static void error(String paramString, boolean br) {
        if (LOGGER && logLevel <= Log.ERROR) {
            final RuntimeException rte = new RuntimeException();
            Log.e(LOG_TAG, paramString + "\n" + String.format("%-50s", "") + "\t\t\t@" + rte.getStackTrace()[1]);
        }
    }

    public static void error(Exception paramException) {
        if (LOGGER && logLevel <= Log.ERROR) {
            Log.e(LOG_TAG, getStackTracePrintText(paramException));
        }
    }

    /**
     * Skips both the switch and the level check, and always logs at info level as tag-->msg.
     */
    public static void i(String tag, String msg) {
        Log.i(LOG_TAG, tag + "-->" + msg);
    }

    public static String getStackTracePrintText(final Exception paramException) {
        final StringBuilder ePrintText = new StringBuilder();
        StackTraceElement[] thisStack;

        // 第一个Exception异常信息
        ePrintText.append(paramException.toString() + "\n");
        thisStack = paramException.getStackTrace();
        for (StackTraceElement element : thisStack)
            ePrintText.append("\tat " + element + "\n");

        // Print cause, if any
        for (Throwable cause = paramException.getCause(); cause != null; cause = cause.getCause()) {
            ePrintText.append("Caused by: ");
            ePrintText.append(cause + "\n");
            // Print our stack trace
            StackTraceElement[] causeStack = cause.getStackTrace();
            // Example: a cause with 10 frames whose last 7 match the last 7 of the previous trace
            // prints 3 frames, then "... 7 more".
            int framesInCommon = countDuplicates(causeStack, thisStack);

            for (int i = 0; i < causeStack.length - framesInCommon; i++)
                ePrintText.append("\tat " + causeStack[i] + "\n");
            if (framesInCommon > 0)
                ePrintText.append("\t... " + framesInCommon + " more\n");

            thisStack = causeStack;// 子异常
        }

        return ePrintText.toString();
    }

    /**
     * 获得栈方法数量，以便对相同的进行折叠（缩短）
     *
     * @param currentStack
     *            当前的调用栈
     * @param parentStack
     *            父调用栈
     * @return 相同的方法数量
     */
    private static int countDuplicates(StackTraceElement[] currentStack,
                                       StackTraceElement[] parentStack) {
        int duplicates = 0;
        int parentIndex = parentStack.length;
        // Walks both stacks backwards from their ends, where the shared outer callers sit. It
        // stops at the first frame that differs or when either stack runs out, so an empty stack
        // gives 0.
        for (int i = currentStack.length; --i >= 0 && --parentIndex >= 0;) {
            StackTraceElement parentFrame = parentStack[parentIndex];
            if (parentFrame.equals(currentStack[i])) {
                duplicates++;
            } else {
                break;
            }
        }
        return duplicates;
    }

}
