/*
 * Bean subclass that adds no fields or methods.
 */
package com.renvomex.jiefuzi.model;

public class Other extends Bean {
}
