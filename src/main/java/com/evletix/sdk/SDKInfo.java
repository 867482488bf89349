package com.evletix.sdk;

/**
 * Declares no fields or methods; it is an empty type.
 */
public class SDKInfo {
}
