/*
 * Unity's activity plus one static flag that other classes read directly; the resume and pause
 * overrides set it only after Unity's own handling has run.
 */
package com.zalrobex.unityplugins;

import com.unity3d.player.UnityPlayerActivity;

/**
 * The game's launcher activity. isInBackground is true until the activity resumes and again
 * once it pauses, so a push that comes while the game is closed or paused is shown.
 */
public class TQGActivity extends UnityPlayerActivity
{
	public static boolean isInBackground = true;

	@Override
	protected void onResume()
	{
		super.onResume();
		isInBackground = false;
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		isInBackground = true;
	}
}
