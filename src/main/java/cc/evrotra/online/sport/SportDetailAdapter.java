/*
 * Declares a class in this package with no fields or methods.
 */
package cc.evrotra.online.sport;

public class SportDetailAdapter {
}
