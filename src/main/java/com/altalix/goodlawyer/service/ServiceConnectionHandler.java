package com.altalix.goodlawyer.service;

import android.content.ServiceConnection;

/**
 * A screen's callback for the LocalService connection; CommonActivity forwards its own
 * ServiceConnection calls to it.
 */
public interface ServiceConnectionHandler extends ServiceConnection {
}
