/*
 * Contract for objects that convert themselves to and from JSON through a supplied Gson.
 */
package com.altalix.goodlawyer.pub;

import com.google.gson.Gson;

public interface Jsonable {
	public String toJson(Gson gson);
	public Jsonable fromJson(Gson gson,String json);
}
