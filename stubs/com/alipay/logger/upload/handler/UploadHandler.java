package com.alipay.logger.upload.handler;

/**
 * Stand-in for the Alipay logger's upload handler: LogCleaner hands it the JSON of the newest old
 * log; it answers whether the upload went through.
 */
public interface UploadHandler {
    boolean upload(String content);
}
