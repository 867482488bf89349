/*
 * Declares no fields or methods.
 */
package com.evletix.sdk;

public class OrderInfo {
}
