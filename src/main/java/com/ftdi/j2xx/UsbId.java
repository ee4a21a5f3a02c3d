/*
 * Holds a vendor and product ID pair, which equals compares by value and toString prints in
 * hexadecimal.
 */
package com.ftdi.j2xx;

/* Holder for vendor and product IDs */ 
final class UsbId 
{
	private int vendorId;
	private int productId;
		
	UsbId()
	{
		vendorId = 0;
		productId = 0;		
	}
	
	UsbId(int vendorId, int productId)
	{
		this.vendorId = vendorId;
		this.productId = productId;
	}

	@SuppressWarnings("unused")
	private void setVendorId(int id) 
	{
		vendorId = id;
	}
	
	@SuppressWarnings("unused")
	private void setProductId(int id) 
	{
		productId = id;
	}
	
	public final int getVendorId()
	{
		return vendorId;
	}
	
	public final int getProductId()
	{
		return productId;
	}

	@Override
	public final boolean equals(Object obj)
	{
		boolean result = true;
		// The same instance is equal, and null or any other type fails instanceof and is unequal;
		// otherwise both IDs must match.
		if(this != obj)
		{
			if (!(obj instanceof UsbId))
			{
				result = false;
			}
			else
			{
				UsbId other = (UsbId) obj;
				if (vendorId != other.vendorId)
				{
					result = false;
				}            
				else if(productId != other.productId)
				{
					result = false;            
				}
			}        
		}  
		return result;
	}

	@Override
	public final int hashCode()
	{
		throw new UnsupportedOperationException();

	}

	@Override
	public final String toString()
	{
		// %04x pads to at least four lowercase hex digits, so 255 gives 00ff, and larger values
		// print in full.
		return "Vendor: " + String.format("%04x", vendorId) + ", Product: " + String.format("%04x", productId); 
	}
}
