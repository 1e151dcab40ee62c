/*
 * Holds a built DataTracker request and its reporter so that an executor thread can run
 * dispatchRequest, which repeats the topic and looper checks and then tracks the request on that
 * thread.
 */
package com.norvarel.cydarex.report.impl;

import com.norvarel.platform.datatracker.DataTracker;

final class TrackRequestTask implements Runnable {
	private final DataTracker.CmdDataTrackerRequest request;
	private final DataTrackerReporter owner;

	private TrackRequestTask(DataTrackerReporter owner, DataTracker.CmdDataTrackerRequest request) {
		this.owner = owner;
		this.request = request;
	}

	public static Runnable create(DataTrackerReporter reporter, DataTracker.CmdDataTrackerRequest request) {
		return new TrackRequestTask(reporter, request);
	}

	@Override
	public void run() {
		owner.dispatchRequest(request);
	}
}
