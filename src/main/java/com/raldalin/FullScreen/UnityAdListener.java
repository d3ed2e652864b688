/*
 * Callbacks for a video ad finishing, skipped or not, and closing.
 */
package com.raldalin.FullScreen;

public interface UnityAdListener {
	void onVideoCompleted(boolean skipped);

	void onVideoClosed();
}
