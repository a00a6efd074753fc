/*
 * Declares no fields or methods, so an instance carries nothing but its type.
 */
package com.altalix.goodlawyer.msghander.message.consult;

public class AdvisoryTopSelectRequest {
}
