package com.telmeno.naomicroservice.naosync;

/**
 * Told when a Synchronizable starts, then whether its sync succeeded, with the sync's result.
 */
public interface ISynchronizableListener {

	void onSynchronizationStarted();

	void onSynchronizationSuccess(String message);

	void onSynchronizationFailure(String message);
}
