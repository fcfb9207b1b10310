package com.pelriria.customview.pullableview;

/**
 * A content view of {@link PullToRefreshLayout} that tells when a pull may start.
 */
public interface Pullable {
	/** True when the content is at its top, so pulling down refreshes. */
	boolean canPullDown();

	/** True when the content is at its bottom, so pulling up loads more. */
	boolean canPullUp();
}
