/*
 * Defines a callback that receives a finished Report through onReport.
 */
package cluster;

import close.Report;

public interface ReportCallback {
    void onReport(Report report);
}
