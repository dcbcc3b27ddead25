package com.galvetor.oxy;

/**
 * Receives the result of the store version check.
 */
public interface WSCallerVersionListener {
    void onGetResponse(boolean isOutdated);
}
