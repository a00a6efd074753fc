/*
 * Thin Gson wrappers: one parses a JSON string into a ServerResponseData, and the other serialises
 * any object to JSON, each using a fresh Gson instance per call.
 */
package com.altalix.goodlawyer.net;

import com.altalix.goodlawyer.pub.ServerResponseData;
import com.google.gson.Gson;

public class ProtocolTool {
	public static ServerResponseData parseJsonToObj(String resultJsonStr){
		Gson gson = new Gson();
		ServerResponseData responseInfo = 
				gson.fromJson(resultJsonStr, ServerResponseData.class);
		
		return responseInfo;
	}
	public static String parseObjToJson(Object obj){
		Gson gson = new Gson();
		String requestInfoStr = gson.toJson(obj);
		return requestInfoStr;
	}
	
}
