/*
 * An empty final class with no fields or methods.
 */
package com.solveVan.resources;

public final class ResourceStub {
}
