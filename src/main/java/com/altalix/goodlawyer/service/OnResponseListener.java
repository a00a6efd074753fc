/*
 * Callback that receives a decoded server response for a registered command.
 */
package com.altalix.goodlawyer.service;

import com.altalix.goodlawyer.pub.ServerResponseData;

public interface OnResponseListener {
    
    public void onResponse( ServerResponseData response);
    
}
