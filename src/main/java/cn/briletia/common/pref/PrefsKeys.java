/*
 * A public class with no fields or methods declared.
 */
package cn.briletia.common.pref;

public class PrefsKeys {
}
