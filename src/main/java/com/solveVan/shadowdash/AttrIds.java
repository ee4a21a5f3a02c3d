/*
 * Declares six public static final int constants and no behavior; as compile-time constants their
 * values are copied into the code that reads them.
 */
package com.solveVan.shadowdash;

public final class AttrIds {
    public static final int ATTR_7F040000 = 2130968576;
    public static final int ATTR_7F040001 = 2130968577;
    public static final int ATTR_7F040002 = 2130968578;
    public static final int ATTR_7F040003 = 2130968579;
    public static final int ATTR_7F040004 = 2130968580;
    public static final int ATTR_7F040005 = 2130968581;
}
