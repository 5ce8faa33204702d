/*
 * Builds one comma-separated record from the current time formatted by df, then version, app name,
 * channel and model as given, then extra, session id and trace id cut to at most 20 characters.
 */
package com.alipay.logger.file;

import com.alipay.logger.util.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public final class LogLine {
    private String version;
    private String appName;
    private String channel;
    private String model;
    private String extra;
    private String sessionId;
    private String traceId;

    public LogLine( String version,
                    String appName,
                    String channel,
                    String model,
                    String extra,
                    String sessionId,
                    String traceId){
        this.version = version;
        this.appName = appName;
        this.channel = channel;
        this.model = model;
        this.extra = extra;
        this.sessionId = sessionId;
        this.traceId = traceId;
    }

    public final String toString() {
        SimpleDateFormat df = new SimpleDateFormat("");
        Calendar calendar = Calendar.getInstance();
        // A new formatter is built on each call, so no SimpleDateFormat state is shared between
        // threads.
        StringBuffer sb = new StringBuffer(df.format(calendar.getTime()));
        sb.append("," + this.version);
        sb.append("," + this.appName);
        sb.append("," + this.channel);
        sb.append("," + this.model);
        // A value of 20 or more chars keeps its first 20, e.g. a 32-char session id becomes 20
        // chars; a null value is appended as the text null by string concatenation.
        if (CommonUtils.isBlank(this.extra) || this.extra.length() < 20) {
            sb.append("," + this.extra);
        } else {
            sb.append("," + this.extra.substring(0, 20));
        }
        if (CommonUtils.isBlank(this.sessionId) || this.sessionId.length() < 20) {
            sb.append("," + this.sessionId);
        } else {
            sb.append("," + this.sessionId.substring(0, 20));
        }
        if (CommonUtils.isBlank(this.traceId) || this.traceId.length() < 20) {
            sb.append("," + this.traceId);
        } else {
            sb.append("," + this.traceId.substring(0, 20));
        }

        return sb.toString();
    }


}
