/*
 * Base for services that turn a message string into an event.
 */
package com.altalix.goodlawyer.service;

import com.altalix.goodlawyer.common.event.EventBusUtil;

public abstract class BaseService {

	public abstract EventBusUtil.Event handerMessage(String message);

}
