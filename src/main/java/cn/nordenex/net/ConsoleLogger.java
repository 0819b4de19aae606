/*
 * Implements ILogger by putting the date in front of each message and passing it to the ToolUtils
 * log call that matches its level.
 */
package cn.nordenex.net;

import cn.nordenex.utils.ToolUtils;

import java.util.Date;

public class ConsoleLogger implements ILogger {
    @Override
    public void log(int level, Date date, String log_tag, String msg) {
        // The date is joined by string concatenation, so a null date prints as "null" instead of
        // throwing.
        msg = date+": "+msg;

        // levels: 10 debug, 20 info, 30 warn, 40 error
        switch (level){
            case LogLevel.DEBUG:{
                ToolUtils.log_d(log_tag, msg);
                break;
            }
            case LogLevel.INFO:{
                ToolUtils.log_i(log_tag, msg);
                break;
            }
            case LogLevel.WARNING:{
                ToolUtils.log_w(log_tag, msg);
                break;
            }
            case LogLevel.ERROR:{
                ToolUtils.log_e(log_tag, msg);
                break;
            }
            // Any level outside the four constants, such as 15 or 50, falls back to debug output.
            default:{
                ToolUtils.log_d(log_tag, msg);
                break;
            }
        }
    }
}
