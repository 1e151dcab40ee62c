/*
 * Serves AdReportService, registered through QkServiceDeclare. Both public calls move their work
 * onto ThreadPool.executor and return at once. reportEvent runs doReport with the caller's type,
 * and reportResult runs sendFeedsAd with the fixed type 3 together with the feed result.
 */
package com.norvarel.cydarex.content.report;

import com.norvarel.framework.core.service.QkServiceDeclare;
import com.norvarel.framework.core.thread.ThreadPool;
import com.norvarel.cydarex.ad.feeds.AdFeedResult;
import com.norvarel.cydarex.ad.report.AdReportModel;
import com.norvarel.cydarex.ad.report.AdReportService;

@QkServiceDeclare(api = AdReportService.class)
public class FeedsAdReportTaskImp implements AdReportService {

    @Override
    public void reportEvent(int type, AdReportModel adReportModel) {
        // The lambda captures the arguments, and the report runs later on a pool thread. The
        // caller therefore should not change adReportModel after this call returns.
        ThreadPool.executor.execute(() -> reportEventInternal(type, adReportModel));
    }

    private void reportEventInternal(int type, AdReportModel adReportModel) {
        doReport(type, adReportModel);
    }

    @Override
    public void reportResult(AdReportModel adReportModel, AdFeedResult adResult) {
        // Like reportEvent, this returns before the result is handled, so its order relative to
        // other reports depends on the pool.
        ThreadPool.executor.execute(() -> reportFeedsAd(adReportModel, adResult));
    }

    private void doReport(int type, AdReportModel adReportModel) {
    }

    private static void reportFeedsAd(AdReportModel adReportModel, AdFeedResult adResult) {
        // Feed results are always sent with type 3.
        sendFeedsAd(3, adReportModel, adResult);
    }

    private static void sendFeedsAd(int type, AdReportModel adReportModel, AdFeedResult adResult) {
    }
}
