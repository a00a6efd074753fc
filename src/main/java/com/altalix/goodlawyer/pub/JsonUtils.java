/*
 * Wraps one shared Gson instance to convert JSON to objects and back. fromJson returns null for
 * null or malformed input instead of throwing.
 */
package com.altalix.goodlawyer.pub;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * Json与对象互转。返回内容为空或无法解析时 fromJson 返回 null。
 */
public class JsonUtils {

	/**
	 * Gson instances are thread-safe, so every caller reuses this single one.
	 */
	private static final Gson GSON = new Gson();

	public static <T> T fromJson(String json, Class<T> clazz) {
		if (json == null) {
			return null;
		}
		try {
			return GSON.fromJson(json, clazz);
		} catch (JsonParseException e) {
			return null;
		}
	}

	public static String toJson(Object obj, Class<?> clazz) {
		return GSON.toJson(obj, clazz);
	}
}
