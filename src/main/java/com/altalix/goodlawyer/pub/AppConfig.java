/*
 * Declares an empty public class with no fields, methods or configuration values.
 */
package com.altalix.goodlawyer.pub;

public class AppConfig {

}
