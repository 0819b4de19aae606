/*
 * Static logging front end that stamps each message with the current time and the calling code
 * location, then forwards it to one shared ILogger sink. The overloads that take an exception
 * append its printed stack trace directly after the content.
 */
package cn.nordenex.net;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.util.Date;

public class Logger {

    /**
     * Read on every call, so a sink set through SetLogger receives every message logged after it.
     */
    private static ILogger _logger = new ConsoleLogger();

    public static void SetLogger(ILogger logger) {
        _logger = logger;
    }

    public static void info(String content) {
        _logger.log(LogLevel.INFO, new Date(System.currentTimeMillis()), getCaller(), content);
    }

    public static void warning(String content) {
        _logger.log(LogLevel.WARNING, new Date(System.currentTimeMillis()), getCaller(), content);
    }

    public static void warning(String content, Exception exception) {
        _logger.log(LogLevel.WARNING, new Date(System.currentTimeMillis()), getCaller(), content + getExceptionStack(exception));
    }

    public static void error(String content) {
        _logger.log(LogLevel.ERROR, new Date(System.currentTimeMillis()), getCaller(), content);
    }

    public static void error(String content, Exception exception) {
        _logger.log(LogLevel.ERROR, new Date(System.currentTimeMillis()), getCaller(), content + getExceptionStack(exception));
    }

    private static String getCaller() {
        StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
        boolean isLoggerStart = false;
        for (int i = 0; i < stackTraceElements.length; i++) {
            if (isLoggerStart) {
                if (!Logger.class.getName().equals(stackTraceElements[i].getClassName())) {
                    return String.format("%s->%s:%d", stackTraceElements[i].getFileName(), stackTraceElements[i].getMethodName(), stackTraceElements[i].getLineNumber());
                }
            } else {
                if (Logger.class.getName().equals(stackTraceElements[i].getClassName())) {
                    if (!"getCaller".equals(stackTraceElements[i].getMethodName())) {
                        isLoggerStart = true;
                    }
                }
            }
        }

        return "Unknown";
    }

    private static String getExceptionStack(Exception exception) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        PrintWriter pw = new PrintWriter(os);
        exception.printStackTrace(pw);
        // PrintWriter buffers what it writes, so without this flush the byte stream could still be
        // empty.
        pw.flush();

        return os.toString();
    }
}
