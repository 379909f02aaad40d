// Stand-in for the ad SDK's string helpers (com.fyber.utils.StringUtils), an ad service that is
// not rebuilt.
package com.fyber.utils;

public class StringUtils
{
	public static boolean notNullNorEmpty(String string)
	{
		return string != null && !string.isEmpty();
	}
}
