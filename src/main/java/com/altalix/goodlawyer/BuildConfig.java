package com.altalix.goodlawyer;

public final class BuildConfig {
	public final static boolean	DEBUG	= true;
}
