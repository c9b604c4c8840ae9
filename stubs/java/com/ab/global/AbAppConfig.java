package com.ab.global;

/**
 * Stand-in for AndBase's AbAppConfig (the AndBase library is not served by any registry):
 * the width and height in px of the screen the layouts were drawn for.
 */
public class AbAppConfig {

	/** Screen width the layouts were drawn for; AbViewUtil scales by screen width / UI_WIDTH. */
	public static int UI_WIDTH = 720;

	/** Screen height the layouts were drawn for. */
	public static int UI_HEIGHT = 1280;
}
