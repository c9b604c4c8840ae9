/*
 * A tab reports its id and can be activated or deactivated.
 */
package com.bridezo.healthmonitor_md001;

public interface TabInterface {
	int getCurrentTabId();
	void disActivate();
	void activate();
}
