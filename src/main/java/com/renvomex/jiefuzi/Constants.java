/*
 * Declares an empty final class with no fields or methods.
 */
package com.renvomex.jiefuzi;

public final class Constants {
}
