/*
 * Holds 53 compile-time int constants that share the high half 0x7f03 and cover each low value
 * from 0x0000 to 0x0034 once. As in the drawable table, a constant's low half is the position of
 * its name suffix in the count a to z, A to Z, aa. The lines are sorted by character code, so
 * value order and line order differ. Each value is a constant expression that callers copy at
 * compile time, so changing one needs those callers recompiled.
 */
package com.solveVan.shadowdash;

public final class LayoutIds {
    /**
     * layoutA is position 26 (0x1a), after the 26 lowercase one-letter suffixes.
     */
    public final static int layoutA=0x7f03001a;
    public final static int layoutB=0x7f03001b;
    public final static int layoutC=0x7f03001c;
    public final static int layoutD=0x7f03001d;
    public final static int layoutE=0x7f03001e;
    public final static int layoutF=0x7f03001f;
    public final static int layoutG=0x7f030020;
    public final static int layoutH=0x7f030021;
    public final static int layoutI=0x7f030022;
    public final static int layoutJ=0x7f030023;
    public final static int layoutK=0x7f030024;
    public final static int layoutL=0x7f030025;
    public final static int layoutM=0x7f030026;
    public final static int layoutN=0x7f030027;
    public final static int layoutO=0x7f030028;
    public final static int layoutP=0x7f030029;
    public final static int layoutQ=0x7f03002a;
    public final static int layoutR=0x7f03002b;
    public final static int layoutS=0x7f03002c;
    public final static int layoutT=0x7f03002d;
    public final static int layoutU=0x7f03002e;
    public final static int layoutV=0x7f03002f;
    public final static int layoutW=0x7f030030;
    public final static int layoutX=0x7f030031;
    public final static int layoutY=0x7f030032;
    public final static int layoutZ=0x7f030033;
    /**
     * layouta is position 0 and layoutb position 1, the two lowest values, though both are listed
     * after the uppercase run.
     */
    public final static int layouta=0x7f030000;
    /**
     * layoutaa is the only two-letter suffix here and the highest value: position 52, 0x34, right
     * after layoutZ at 0x33.
     */
    public final static int layoutaa=0x7f030034;
    public final static int layoutb=0x7f030001;
    public final static int layoutc=0x7f030002;
    public final static int layoutd=0x7f030003;
    public final static int layoute=0x7f030004;
    public final static int layoutf=0x7f030005;
    public final static int layoutg=0x7f030006;
    public final static int layouth=0x7f030007;
    public final static int layouti=0x7f030008;
    public final static int layoutj=0x7f030009;
    public final static int layoutk=0x7f03000a;
    public final static int layoutl=0x7f03000b;
    public final static int layoutm=0x7f03000c;
    public final static int layoutn=0x7f03000d;
    public final static int layouto=0x7f03000e;
    public final static int layoutp=0x7f03000f;
    public final static int layoutq=0x7f030010;
    public final static int layoutr=0x7f030011;
    public final static int layouts=0x7f030012;
    public final static int layoutt=0x7f030013;
    public final static int layoutu=0x7f030014;
    public final static int layoutv=0x7f030015;
    public final static int layoutw=0x7f030016;
    public final static int layoutx=0x7f030017;
    public final static int layouty=0x7f030018;
    /**
     * layoutz at 0x19 ends the lowercase run that started at layouta.
     */
    public final static int layoutz=0x7f030019;
}
