/*
 * Declares an empty utility class with no fields or methods.
 */
package com.sytetor.core.utils;

public class DualStationHelper {
}
