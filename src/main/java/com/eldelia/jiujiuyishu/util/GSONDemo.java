/*
 * Declares an empty class with no fields or methods, so it carries no behavior.
 */
package com.eldelia.jiujiuyishu.util;

public class GSONDemo {
}
