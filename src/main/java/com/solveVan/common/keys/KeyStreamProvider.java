package com.solveVan.common.keys;

import java.io.InputStream;

/**
 * Supplies key material as a stream.
 */
public interface KeyStreamProvider
{
	InputStream open();
}
