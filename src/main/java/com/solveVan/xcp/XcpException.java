package com.solveVan.xcp;

/**
 * An {@link Exception} related to XCP Protocol use.
 *
 */
public final class XcpException extends Exception
{
    
    /**
     * Creates a new instance of this exception.
     * @param desc the description message.
     */
    public XcpException(String desc)
    {
        // The description becomes the exception message.
        super(desc);
    }
}
