/*
 * Holds small int indices, all between 0 and 18, alongside eighteen int arrays of attribute ids
 * whose entries are each listed in ascending order. Nothing here records which index goes with
 * which array, so an index is meaningful only against an array longer than its value.
 */
package com.solveVan.shadowdash;

/**
 * Styleable attribute indices and attribute arrays.
 */
public final class StyleableAttrs {
	/**
	 * Values repeat freely, for example 0 appears many times, so a value alone does not identify
	 * its constant.
	 */
	public static final int styleInt01 = 0;
	public static final int styleInt02 = 3;
	public static final int styleInt03 = 4;
	public static final int styleInt04 = 0;
	public static final int styleInt05 = 2;
	public static final int styleInt06 = 1;
	public static final int styleInt07 = 1;
	public static final int styleInt08 = 0;
	public static final int styleInt09 = 0;
	public static final int styleInt10 = 0;
	public static final int styleInt11 = 0;
	public static final int styleInt12 = 2;
	public static final int styleInt13 = 1;
	public static final int styleInt14 = 5;
	public static final int styleInt15 = 0;
	public static final int styleInt16 = 1;
	public static final int styleInt17 = 3;
	public static final int styleInt18 = 7;
	public static final int styleInt19 = 3;
	public static final int styleInt20 = 0;
	public static final int styleInt21 = 2;
	public static final int styleInt22 = 1;
	public static final int styleInt23 = 0;
	public static final int styleInt24 = 3;
	public static final int styleInt25 = 4;
	public static final int styleInt26 = 4;
	public static final int styleInt27 = 1;
	public static final int styleInt28 = 5;
	public static final int styleInt29 = 3;
	public static final int styleInt30 = 0;
	public static final int styleInt31 = 2;
	public static final int styleInt32 = 9;
	public static final int styleInt33 = 8;
	public static final int styleInt34 = 6;
	public static final int styleInt35 = 7;
	public static final int styleInt36 = 0;
	public static final int styleInt37 = 1;
	public static final int styleInt38 = 5;
	public static final int styleInt39 = 4;
	public static final int styleInt40 = 3;
	public static final int styleInt41 = 4;
	public static final int styleInt42 = 2;
	/**
	 * An index of 14, 15 or 16 is in range only for styleArray01 and styleArray13.
	 */
	public static final int styleInt43 = 14;
	public static final int styleInt44 = 16;
	public static final int styleInt45 = 15;
	public static final int styleInt46 = 9;
	public static final int styleInt47 = 11;
	public static final int styleInt48 = 3;
	public static final int styleInt49 = 1;
	public static final int styleInt50 = 0;
	public static final int styleInt51 = 2;
	public static final int styleInt52 = 5;
	public static final int styleInt53 = 10;
	public static final int styleInt54 = 12;
	public static final int styleInt55 = 6;
	public static final int styleInt56 = 7;
	public static final int styleInt57 = 8;
	public static final int styleInt58 = 4;
	public static final int styleInt59 = 13;
	public static final int styleInt60 = 4;
	public static final int styleInt61 = 2;
	public static final int styleInt62 = 5;
	public static final int styleInt63 = 6;
	public static final int styleInt64 = 1;
	public static final int styleInt65 = 10;
	public static final int styleInt66 = 2;
	public static final int styleInt67 = 0;
	public static final int styleInt68 = 2;
	public static final int styleInt69 = 1;
	public static final int styleInt70 = 12;
	public static final int styleInt71 = 11;
	public static final int styleInt72 = 13;
	public static final int styleInt73 = 3;
	public static final int styleInt74 = 9;
	public static final int styleInt75 = 1;
	public static final int styleInt76 = 14;
	public static final int styleInt77 = 7;
	public static final int styleInt78 = 16;
	/**
	 * styleInt79 is 18 and styleInt82 is 17; of the arrays below, only styleArray01, with 19
	 * entries, is long enough for these.
	 */
	public static final int styleInt79 = 18;
	public static final int styleInt80 = 8;
	public static final int styleInt81 = 2;
	public static final int styleInt82 = 17;
	public static final int styleInt83 = 15;
	public static final int styleInt84 = 4;
	public static final int styleInt85 = 6;
	public static final int styleInt86 = 0;
	public static final int styleInt87 = 5;
	public static final int styleInt88 = 0;
	public static final int styleInt89 = 0;
	public static final int styleInt90 = 1;
	public static final int styleInt91 = 2;

    /**
     * Nineteen consecutive values, 2130772001 to 2130772019, so valid positions run from 0 to 18.
     */
    public static final int[] styleArray01 = {2130772001, 2130772002, 2130772003, 2130772004, 2130772005, 2130772006,
            2130772007, 2130772008, 2130772009, 2130772010, 2130772011, 2130772012, 2130772013, 2130772014, 2130772015,
            2130772016, 2130772017, 2130772018, 2130772019};
    public static final int[] styleArray02 = {16842931};
    public static final int[] styleArray03 = {2130771968, 2130771969, 2130771970};
    public static final int[] styleArray04 = {16843071};
    /**
     * styleArray05 and styleArray09 are empty, so no index is in range for them.
     */
    public static final int[] styleArray05 = new int[0];
    /**
     * Every entry of styleArray06 also appears in styleArray01.
     */
    public static final int[] styleArray06 = {2130772002, 2130772006, 2130772007, 2130772011, 2130772013};
    public static final int[] styleArray07 = {2130772070, 2130772071};
    public static final int[] styleArray08 = {2130772073};
    public static final int[] styleArray09 = new int[0];
    public static final int[] styleArray10 = {2130772074};
    /**
     * Only the first entry of styleArray11 also appears in styleArray01.
     */
    public static final int[] styleArray11 = {2130772010, 2130772049, 2130772050};
    /**
     * Five of these six entries also appear in styleArray13; 16843232 does not.
     */
    public static final int[] styleArray12 = {16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
    /**
     * Seventeen entries, so positions 0 to 16 are in range.
     */
    public static final int[] styleArray13 = {16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231,
            16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130772041, 2130772042, 2130772043,
            2130772044};
    public static final int[] styleArray14 = {16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057,
            16843829};
    public static final int[] styleArray15 = {16843039, 16843296, 16843364, 2130772054, 2130772055};
    /**
     * Ten entries; the last four are the consecutive values 2130772045 to 2130772048.
     */
    public static final int[] styleArray16 = {16842927, 16843125, 16843126, 16843362, 16843436, 16843437, 2130772045,
            2130772046, 2130772047, 2130772048};
    /**
     * Six consecutive values, 2130772035 to 2130772040.
     */
    public static final int[] styleArray17 = {2130772035, 2130772036, 2130772037, 2130772038, 2130772039, 2130772040};
    public static final int[] styleArray18 = {16842970, 2130772020, 2130772021};
}
