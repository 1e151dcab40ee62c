/*
 * Reply wrapper whose data payload is left as a plain Object.
 */
package com.zenlarex.cydarex.timerbiz.model.remote;

import com.norvarel.framework.http.model.BaseResult;

import java.io.Serializable;

public class ReadTimerCritReportModel extends BaseResult<Object>  implements Serializable {
}
