/*
 * Stand-in for the Huafubao carrier billing SDK's listener (the real SDK is not rebuilt here).
 */
package com.umpay.huafubao;

public interface HuafubaoListener {
	/** Answers true when the paying activity is to finish. */
	boolean onError(int errCode, String errMsg);
}
