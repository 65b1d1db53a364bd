/*
 * Declares an empty singleton object with no members.
 */
package com.hm.utils

object EnumUtils {
}
