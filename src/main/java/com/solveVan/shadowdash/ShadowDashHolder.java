/*
 * An empty final class, with no fields, methods or declared constructors.
 */
package com.solveVan.shadowdash;

public final class ShadowDashHolder {
}
