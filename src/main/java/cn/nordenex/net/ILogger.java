/*
 * Sink that receives each log record: numeric level, time, caller location and text.
 */
package cn.nordenex.net;

import java.util.Date;

public interface ILogger {

    void log(int logLevel, Date logTime, String callerInfo, String logContent);
}
