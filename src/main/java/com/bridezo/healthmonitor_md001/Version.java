/*
 * Holds a package-visible static array of two long values and no logic.
 */
package com.bridezo.healthmonitor_md001;

public class Version {
	static final long list[] = {
			131205,
			140101
	};
}
