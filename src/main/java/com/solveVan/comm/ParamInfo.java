/*
 * Holds display metadata for one parameter: title, description, units, tooltip, and enabled and
 * dirty flags. Title and description default to empty strings, units and tooltip to null. toString
 * lists each declared field and its value through reflection.
 */
package com.solveVan.comm;

import java.io.Serializable;
import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;

public class ParamInfo implements Serializable
{
    private String title = "";
    private String description = "";
    private String units = null;
    private boolean dirty = false;
    private boolean enabled = false;
	private String tooltip = null;

    private void setUnits(String units)
    {
        this.units = units;
    }

    private void setEnabled(boolean enabled) 
    {
      this.enabled = enabled;
    }

    private boolean isDirty() 
    {
      return this.dirty;
    }

    public final String getTooltip()
    {
        return tooltip;
    }   

    public final String getUnits() 
    {
      return this.units;
    }

    public String getDescription() 
    {
      return this.description;
    }

    public final String getTitle() 
    {
      return this.title;
    }

    public boolean isEnabled() 
    {
      return this.enabled;
    }

    public final void setDirty(boolean dirty) 
    {
      this.dirty = dirty;
    }

    public void setTooltip(String tooltip)
	{
		this.tooltip = tooltip;
	}

    public void setDescription(String description) 
    {
        this.description = description;
    }

    public final void setTitle(String title)
    {
      this.title = title;
    }
    
    @Override
    public String toString(){
    	// getDeclaredFields on the runtime class returns only fields that class declares, so on a
    	// subclass ParamInfo's own fields are left out.
    	Field[] fields = getClass().getDeclaredFields();
        // Needed to read private fields; a field that still cannot be read is dropped silently by
        // the catch below.
        AccessibleObject.setAccessible(fields, true);
        String val = getClass().getName();
        for (int i = 0; i < fields.length; i++)
        {
            Field f = fields[i];
            try
            {
              Object objectVal = f.get(this);
              // Example: a title of "Speed" adds "\n\ttitle=Speed, "; every field, the last
              // included, ends with ", ".
              val+="\n\t" + f.getName() + "=" + objectVal + ", ";
            }
            catch (Exception localException)
            {}
        }
    	
    	return val + "\n";
    }
}
