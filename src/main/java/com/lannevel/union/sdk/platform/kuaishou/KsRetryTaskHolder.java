/*
 * Declares an empty final class with no fields or methods.
 */
package com.lannevel.union.sdk.platform.kuaishou;

public final class KsRetryTaskHolder {
}
