/*
 * Runs LogCleaner.cleanOldLogs on the executing thread, handing any Exception to
 * FileLogger.logThrowable instead of letting it escape.
 */
package com.alipay.logger.file;

final class CleanupTask implements Runnable{
    final LogCleaner logCleaner;

    CleanupTask(LogCleaner logCleaner){
        this.logCleaner = logCleaner;
    }
    
    public final void run() {
        try{
            logCleaner.cleanOldLogs();
        }catch (Exception e){
            FileLogger.logThrowable(e);
        }
    }

}
