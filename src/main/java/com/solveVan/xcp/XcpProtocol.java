/*
 * Final class with no fields or methods; only the default constructor exists.
 */
package com.solveVan.xcp;

public final class XcpProtocol
{    
}
