/*
 * Holds 117 compile-time int constants that share the high half 0x7f02 and together take every low
 * value from 0x0000 to 0x0074 exactly once. The low half follows the name suffix. Suffixes are
 * counted in the order a to z, then A to Z, then aa to az, aA to aZ, and ba onward, and each
 * constant's low half is its position in that count. The declarations are sorted by character code
 * instead, so uppercase suffixes come before lowercase ones, and neighbouring lines are usually
 * not neighbouring values. Each field is a static final int with a constant initializer, so Java
 * copies its value into every class that reads it when that class is compiled. A changed value
 * therefore takes effect in those callers only after they are recompiled.
 */
package com.solveVan.shadowdash;

public final class DrawableIds {
    /**
     * drawableA gets 0x1a, position 26, because the 26 lowercase single-letter suffixes a to z
     * hold 0x00 to 0x19 first.
     */
    public final static int drawableA=0x7f02001a;
    public final static int drawableB=0x7f02001b;
    public final static int drawableC=0x7f02001c;
    public final static int drawableD=0x7f02001d;
    public final static int drawableE=0x7f02001e;
    public final static int drawableF=0x7f02001f;
    public final static int drawableG=0x7f020020;
    public final static int drawableH=0x7f020021;
    public final static int drawableI=0x7f020022;
    public final static int drawableJ=0x7f020023;
    public final static int drawableK=0x7f020024;
    public final static int drawableL=0x7f020025;
    public final static int drawableM=0x7f020026;
    public final static int drawableN=0x7f020027;
    public final static int drawableO=0x7f020028;
    public final static int drawableP=0x7f020029;
    public final static int drawableQ=0x7f02002a;
    public final static int drawableR=0x7f02002b;
    public final static int drawableS=0x7f02002c;
    public final static int drawableT=0x7f02002d;
    public final static int drawableU=0x7f02002e;
    public final static int drawableV=0x7f02002f;
    public final static int drawableW=0x7f020030;
    public final static int drawableX=0x7f020031;
    public final static int drawableY=0x7f020032;
    public final static int drawableZ=0x7f020033;
    /**
     * drawablea is position 0 in the count and so the lowest value; it is declared after drawableZ
     * only because lowercase letters sort after uppercase ones.
     */
    public final static int drawablea=0x7f020000;
    /**
     * Two-letter suffixes continue the count after Z (0x33): aa to az take 0x34 to 0x4d, so aA
     * lands at 0x4d + 1 = 0x4e even though it is declared before drawableaa.
     */
    public final static int drawableaA=0x7f02004e;
    public final static int drawableaB=0x7f02004f;
    public final static int drawableaC=0x7f020050;
    public final static int drawableaD=0x7f020051;
    public final static int drawableaE=0x7f020052;
    public final static int drawableaF=0x7f020053;
    public final static int drawableaG=0x7f020054;
    public final static int drawableaH=0x7f020055;
    public final static int drawableaI=0x7f020056;
    public final static int drawableaJ=0x7f020057;
    public final static int drawableaK=0x7f020058;
    public final static int drawableaL=0x7f020059;
    public final static int drawableaM=0x7f02005a;
    public final static int drawableaN=0x7f02005b;
    public final static int drawableaO=0x7f02005c;
    public final static int drawableaP=0x7f02005d;
    public final static int drawableaQ=0x7f02005e;
    public final static int drawableaR=0x7f02005f;
    public final static int drawableaS=0x7f020060;
    public final static int drawableaT=0x7f020061;
    public final static int drawableaU=0x7f020062;
    public final static int drawableaV=0x7f020063;
    public final static int drawableaW=0x7f020064;
    public final static int drawableaX=0x7f020065;
    public final static int drawableaY=0x7f020066;
    public final static int drawableaZ=0x7f020067;
    public final static int drawableaa=0x7f020034;
    public final static int drawableab=0x7f020035;
    public final static int drawableac=0x7f020036;
    public final static int drawablead=0x7f020037;
    public final static int drawableae=0x7f020038;
    public final static int drawableaf=0x7f020039;
    public final static int drawableag=0x7f02003a;
    public final static int drawableah=0x7f02003b;
    public final static int drawableai=0x7f02003c;
    public final static int drawableaj=0x7f02003d;
    public final static int drawableak=0x7f02003e;
    public final static int drawableal=0x7f02003f;
    public final static int drawableam=0x7f020040;
    public final static int drawablean=0x7f020041;
    public final static int drawableao=0x7f020042;
    public final static int drawableap=0x7f020043;
    public final static int drawableaq=0x7f020044;
    public final static int drawablear=0x7f020045;
    public final static int drawableas=0x7f020046;
    public final static int drawableat=0x7f020047;
    public final static int drawableau=0x7f020048;
    public final static int drawableav=0x7f020049;
    public final static int drawableaw=0x7f02004a;
    public final static int drawableax=0x7f02004b;
    public final static int drawableay=0x7f02004c;
    public final static int drawableaz=0x7f02004d;
    public final static int drawableb=0x7f020001;
    /**
     * The ba run starts at 0x68, right after drawableaZ at 0x67, and stops at drawablebm (0x74),
     * the highest value in the class, so 0x0000 to 0x0074 has no gap.
     */
    public final static int drawableba=0x7f020068;
    public final static int drawablebb=0x7f020069;
    public final static int drawablebc=0x7f02006a;
    public final static int drawablebd=0x7f02006b;
    public final static int drawablebe=0x7f02006c;
    public final static int drawablebf=0x7f02006d;
    public final static int drawablebg=0x7f02006e;
    public final static int drawablebh=0x7f02006f;
    public final static int drawablebi=0x7f020070;
    public final static int drawablebj=0x7f020071;
    public final static int drawablebk=0x7f020072;
    public final static int drawablebl=0x7f020073;
    public final static int drawablebm=0x7f020074;
    /**
     * Single lowercase letters c to z fill 0x02 to 0x19 in alphabetical order, which closes the
     * gap between drawableb (0x01) and drawableA (0x1a).
     */
    public final static int drawablec=0x7f020002;
    public final static int drawabled=0x7f020003;
    public final static int drawablee=0x7f020004;
    public final static int drawablef=0x7f020005;
    public final static int drawableg=0x7f020006;
    public final static int drawableh=0x7f020007;
    public final static int drawablei=0x7f020008;
    public final static int drawablej=0x7f020009;
    public final static int drawablek=0x7f02000a;
    public final static int drawablel=0x7f02000b;
    public final static int drawablem=0x7f02000c;
    public final static int drawablen=0x7f02000d;
    public final static int drawableo=0x7f02000e;
    public final static int drawablep=0x7f02000f;
    public final static int drawableq=0x7f020010;
    public final static int drawabler=0x7f020011;
    public final static int drawables=0x7f020012;
    public final static int drawablet=0x7f020013;
    public final static int drawableu=0x7f020014;
    public final static int drawablev=0x7f020015;
    public final static int drawablew=0x7f020016;
    public final static int drawablex=0x7f020017;
    public final static int drawabley=0x7f020018;
    /**
     * drawablez is position 25, 0x19, the last value before the uppercase run begins at drawableA.
     */
    public final static int drawablez=0x7f020019;
}
