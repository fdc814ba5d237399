/*
 * An empty public class with no fields, methods or constructors.
 */
package com.dalrerio.freefunjump;

public class samsungInApp {
}
