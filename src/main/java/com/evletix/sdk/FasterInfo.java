/*
 * An empty class with no fields or methods.
 */
package com.evletix.sdk;

public class FasterInfo {
}
