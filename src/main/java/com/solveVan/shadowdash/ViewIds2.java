/*
 * Holds 245 compile-time int constants that share the high half 0x7f0a, with low halves covering
 * each value from 0x0000 to 0x00f4 exactly once. As in the string table, the values are not
 * ordered by name suffix or by line: viewa is 0x005e and viewb is 0x00a6, while viewaL holds
 * 0x0000. The suffixes count a to z, A to Z, and two-letter combinations up to dK and dz. A
 * constant's suffix gives no way to compute its value, so matching a number back to a field means
 * searching the list. Every field is a constant expression, so its value is copied into callers at
 * compile time, and a change here needs those callers recompiled.
 */
package com.solveVan.shadowdash;

public final class ViewIds2 {
    /**
     * viewA is 0xcd; the uppercase single letters are scattered from viewS at 0x10 to viewT at
     * 0xea.
     */
    public final static int viewA=0x7f0a00cd;
    public final static int viewB=0x7f0a0076;
    public final static int viewC=0x7f0a00ac;
    public final static int viewD=0x7f0a005a;
    public final static int viewE=0x7f0a00ad;
    public final static int viewF=0x7f0a00c2;
    public final static int viewG=0x7f0a00dc;
    public final static int viewH=0x7f0a00c1;
    public final static int viewI=0x7f0a00c3;
    /**
     * viewJ, viewK and viewR take 0x91, 0x92 and 0x93, a run where values are consecutive even
     * though the suffixes are not.
     */
    public final static int viewJ=0x7f0a0091;
    public final static int viewK=0x7f0a0092;
    public final static int viewL=0x7f0a0067;
    public final static int viewM=0x7f0a0097;
    public final static int viewN=0x7f0a006c;
    public final static int viewO=0x7f0a0071;
    /**
     * viewP (0x2e) and viewcq (0x2f) are consecutive in value though declared far apart.
     */
    public final static int viewP=0x7f0a002e;
    public final static int viewQ=0x7f0a00db;
    public final static int viewR=0x7f0a0093;
    public final static int viewS=0x7f0a0010;
    public final static int viewT=0x7f0a00ea;
    public final static int viewU=0x7f0a0059;
    public final static int viewV=0x7f0a00e8;
    public final static int viewW=0x7f0a006b;
    public final static int viewX=0x7f0a00dd;
    public final static int viewY=0x7f0a0028;
    public final static int viewZ=0x7f0a0014;
    public final static int viewa=0x7f0a005e;
    /**
     * viewaE, viewaF, viewaA, viewaB and viewaD take 0x78 to 0x7c in that order, so letter order
     * and value order disagree even inside a tight block.
     */
    public final static int viewaA=0x7f0a007a;
    public final static int viewaB=0x7f0a007b;
    public final static int viewaC=0x7f0a007e;
    public final static int viewaD=0x7f0a007c;
    public final static int viewaE=0x7f0a0078;
    public final static int viewaF=0x7f0a0079;
    public final static int viewaG=0x7f0a0082;
    public final static int viewaH=0x7f0a0083;
    public final static int viewaI=0x7f0a0090;
    public final static int viewaJ=0x7f0a00e5;
    public final static int viewaK=0x7f0a0084;
    /**
     * viewaL holds 0x0000, the lowest value, in the middle of the aA to aZ lines.
     */
    public final static int viewaL=0x7f0a0000;
    public final static int viewaM=0x7f0a000a;
    public final static int viewaN=0x7f0a002b;
    public final static int viewaO=0x7f0a0011;
    public final static int viewaP=0x7f0a0027;
    public final static int viewaQ=0x7f0a0029;
    public final static int viewaR=0x7f0a005d;
    public final static int viewaS=0x7f0a00d7;
    public final static int viewaT=0x7f0a00d9;
    public final static int viewaU=0x7f0a0085;
    public final static int viewaV=0x7f0a00c4;
    public final static int viewaW=0x7f0a00e1;
    public final static int viewaX=0x7f0a00b1;
    public final static int viewaY=0x7f0a00c8;
    public final static int viewaZ=0x7f0a00b7;
    /**
     * viewaa is 0x09 while viewab is 0x15; neighbouring lowercase pairs are unrelated in value.
     */
    public final static int viewaa=0x7f0a0009;
    public final static int viewab=0x7f0a0015;
    public final static int viewac=0x7f0a00b2;
    public final static int viewad=0x7f0a0056;
    public final static int viewae=0x7f0a00b8;
    public final static int viewaf=0x7f0a0089;
    public final static int viewag=0x7f0a0094;
    public final static int viewah=0x7f0a0096;
    public final static int viewai=0x7f0a00cc;
    public final static int viewaj=0x7f0a00cf;
    public final static int viewak=0x7f0a00d1;
    public final static int viewal=0x7f0a00d3;
    public final static int viewam=0x7f0a003f;
    public final static int viewan=0x7f0a00bf;
    public final static int viewao=0x7f0a00bc;
    public final static int viewap=0x7f0a00b5;
    public final static int viewaq=0x7f0a00ca;
    public final static int viewar=0x7f0a008d;
    public final static int viewas=0x7f0a008b;
    public final static int viewat=0x7f0a0031;
    public final static int viewau=0x7f0a0017;
    public final static int viewav=0x7f0a00f2;
    public final static int viewaw=0x7f0a0026;
    public final static int viewax=0x7f0a002d;
    public final static int vieway=0x7f0a007f;
    public final static int viewaz=0x7f0a0080;
    /**
     * viewb (0xa6) and viewc (0xa9) are interleaved with viewf, viewg, viewh and viewi (0xa1,
     * 0xa4, 0xa7, 0xaa) and with several viewc- and viewd-prefixed names in the block 0xa0 to
     * 0xab.
     */
    public final static int viewb=0x7f0a00a6;
    /**
     * The viewbA to viewbF lines descend in places: viewbD, viewbE and viewbF hold 0xee, 0xed and
     * 0xec, and viewbA is 0xf0.
     */
    public final static int viewbA=0x7f0a00f0;
    public final static int viewbB=0x7f0a00e6;
    public final static int viewbC=0x7f0a00e7;
    public final static int viewbD=0x7f0a00ee;
    public final static int viewbE=0x7f0a00ed;
    public final static int viewbF=0x7f0a00ec;
    public final static int viewbG=0x7f0a0012;
    /**
     * viewbH (0x70) and viewO (0x71) are consecutive, while viewbH's neighbour in the list,
     * viewbI, is 0x19.
     */
    public final static int viewbH=0x7f0a0070;
    public final static int viewbI=0x7f0a0019;
    public final static int viewbJ=0x7f0a0007;
    public final static int viewbK=0x7f0a006e;
    public final static int viewbL=0x7f0a0081;
    public final static int viewbM=0x7f0a00e9;
    public final static int viewbN=0x7f0a0055;
    public final static int viewbO=0x7f0a0004;
    public final static int viewbP=0x7f0a0005;
    public final static int viewbQ=0x7f0a008e;
    public final static int viewbR=0x7f0a0030;
    public final static int viewbS=0x7f0a0044;
    public final static int viewbT=0x7f0a004d;
    public final static int viewbU=0x7f0a0046;
    public final static int viewbV=0x7f0a0045;
    public final static int viewbW=0x7f0a004f;
    public final static int viewbX=0x7f0a004e;
    public final static int viewbY=0x7f0a00c6;
    public final static int viewbZ=0x7f0a00d5;
    public final static int viewba=0x7f0a0088;
    public final static int viewbb=0x7f0a00cb;
    public final static int viewbc=0x7f0a00c5;
    public final static int viewbd=0x7f0a009b;
    public final static int viewbe=0x7f0a00ce;
    public final static int viewbf=0x7f0a00d0;
    public final static int viewbg=0x7f0a00d2;
    public final static int viewbh=0x7f0a00be;
    public final static int viewbi=0x7f0a00bb;
    public final static int viewbj=0x7f0a00b4;
    public final static int viewbk=0x7f0a00c9;
    public final static int viewbl=0x7f0a0095;
    public final static int viewbm=0x7f0a008c;
    public final static int viewbn=0x7f0a008a;
    public final static int viewbo=0x7f0a003e;
    public final static int viewbp=0x7f0a0040;
    public final static int viewbq=0x7f0a0072;
    public final static int viewbr=0x7f0a0006;
    public final static int viewbs=0x7f0a002a;
    public final static int viewbt=0x7f0a00f1;
    public final static int viewbu=0x7f0a00f3;
    public final static int viewbv=0x7f0a0018;
    /**
     * viewbw at 0xf4 is the highest value in the class.
     */
    public final static int viewbw=0x7f0a00f4;
    public final static int viewbx=0x7f0a00eb;
    public final static int viewby=0x7f0a00ef;
    public final static int viewbz=0x7f0a00e4;
    public final static int viewc=0x7f0a00a9;
    public final static int viewcA=0x7f0a00de;
    public final static int viewcB=0x7f0a001e;
    public final static int viewcC=0x7f0a00da;
    public final static int viewcD=0x7f0a003a;
    public final static int viewcE=0x7f0a0087;
    public final static int viewcF=0x7f0a0008;
    public final static int viewcG=0x7f0a00b3;
    public final static int viewcH=0x7f0a00b9;
    public final static int viewcI=0x7f0a00c7;
    public final static int viewcJ=0x7f0a005f;
    public final static int viewcK=0x7f0a00ba;
    public final static int viewcL=0x7f0a009d;
    public final static int viewcM=0x7f0a0060;
    public final static int viewcN=0x7f0a009a;
    public final static int viewcO=0x7f0a00a0;
    public final static int viewcP=0x7f0a00a3;
    public final static int viewcQ=0x7f0a00bd;
    public final static int viewcR=0x7f0a00b6;
    public final static int viewcS=0x7f0a0041;
    public final static int viewcT=0x7f0a004b;
    public final static int viewcU=0x7f0a0043;
    public final static int viewcV=0x7f0a0049;
    public final static int viewcW=0x7f0a0052;
    public final static int viewcX=0x7f0a005b;
    public final static int viewcY=0x7f0a0065;
    public final static int viewcZ=0x7f0a007d;
    public final static int viewca=0x7f0a00d6;
    public final static int viewcb=0x7f0a00d8;
    public final static int viewcc=0x7f0a00d4;
    public final static int viewcd=0x7f0a0077;
    public final static int viewce=0x7f0a00ae;
    public final static int viewcf=0x7f0a003d;
    /**
     * viewch, viewcg and viewci hold 0x32, 0x33 and 0x34; viewck, viewcm, viewcn and viewco hold
     * 0x35 to 0x38, while viewcj (0x39) and viewcl (0x3b) come after them.
     */
    public final static int viewcg=0x7f0a0033;
    public final static int viewch=0x7f0a0032;
    public final static int viewci=0x7f0a0034;
    public final static int viewcj=0x7f0a0039;
    public final static int viewck=0x7f0a0035;
    public final static int viewcl=0x7f0a003b;
    public final static int viewcm=0x7f0a0036;
    public final static int viewcn=0x7f0a0037;
    public final static int viewco=0x7f0a0038;
    public final static int viewcp=0x7f0a003c;
    public final static int viewcq=0x7f0a002f;
    /**
     * viewcr, viewcs and viewct take 0x0b, 0x0c and 0x0d in letter order.
     */
    public final static int viewcr=0x7f0a000b;
    public final static int viewcs=0x7f0a000c;
    public final static int viewct=0x7f0a000d;
    public final static int viewcu=0x7f0a008f;
    public final static int viewcv=0x7f0a0047;
    public final static int viewcw=0x7f0a0048;
    public final static int viewcx=0x7f0a0050;
    public final static int viewcy=0x7f0a0051;
    public final static int viewcz=0x7f0a0057;
    /**
     * viewd is 0x4c, between viewcT (0x4b) and viewbT (0x4d) in value.
     */
    public final static int viewd=0x7f0a004c;
    /**
     * The d-prefixed uppercase suffixes run only from dA to dK, 11 constants, and together with
     * the other runs they give the total of 245.
     */
    public final static int viewdA=0x7f0a004a;
    public final static int viewdB=0x7f0a0053;
    public final static int viewdC=0x7f0a00e0;
    public final static int viewdD=0x7f0a00b0;
    public final static int viewdE=0x7f0a0073;
    public final static int viewdF=0x7f0a005c;
    public final static int viewdG=0x7f0a0021;
    public final static int viewdH=0x7f0a000e;
    /**
     * viewdI at 0xc0 starts the block 0xc0 to 0xc3 with viewH, viewF and viewI, uppercase single
     * letters out of alphabetical order.
     */
    public final static int viewdI=0x7f0a00c0;
    public final static int viewdJ=0x7f0a0068;
    public final static int viewdK=0x7f0a0013;
    /**
     * viewda to viewdz span values from 0x20 (viewdh) up to 0xdf (viewds), with no link to letter
     * order.
     */
    public final static int viewda=0x7f0a002c;
    public final static int viewdb=0x7f0a0058;
    public final static int viewdc=0x7f0a0069;
    public final static int viewdd=0x7f0a006f;
    public final static int viewde=0x7f0a006d;
    public final static int viewdf=0x7f0a006a;
    public final static int viewdg=0x7f0a00af;
    public final static int viewdh=0x7f0a0020;
    public final static int viewdi=0x7f0a0064;
    public final static int viewdj=0x7f0a0066;
    public final static int viewdk=0x7f0a0042;
    public final static int viewdl=0x7f0a0061;
    public final static int viewdm=0x7f0a0099;
    public final static int viewdn=0x7f0a0098;
    public final static int viewdo=0x7f0a00a8;
    public final static int viewdp=0x7f0a00ab;
    public final static int viewdq=0x7f0a00a5;
    public final static int viewdr=0x7f0a00a2;
    public final static int viewds=0x7f0a00df;
    public final static int viewdt=0x7f0a0063;
    public final static int viewdu=0x7f0a009c;
    public final static int viewdv=0x7f0a009f;
    public final static int viewdw=0x7f0a0062;
    public final static int viewdx=0x7f0a0074;
    public final static int viewdy=0x7f0a0054;
    public final static int viewdz=0x7f0a0075;
    /**
     * viewe to viewi take 0x9e, 0xa1, 0xa4, 0xa7 and 0xaa, a stride of 3 that other names fill in
     * between.
     */
    public final static int viewe=0x7f0a009e;
    public final static int viewf=0x7f0a00a1;
    public final static int viewg=0x7f0a00a4;
    public final static int viewh=0x7f0a00a7;
    public final static int viewi=0x7f0a00aa;
    /**
     * viewj to viewq, with viewu and vieww, fall in 0x1a to 0x25 in shuffled order; viewk, views
     * and viewt are instead 0x01 to 0x03.
     */
    public final static int viewj=0x7f0a001c;
    public final static int viewk=0x7f0a0001;
    public final static int viewl=0x7f0a001b;
    public final static int viewm=0x7f0a001f;
    public final static int viewn=0x7f0a001a;
    public final static int viewo=0x7f0a0023;
    public final static int viewp=0x7f0a0022;
    public final static int viewq=0x7f0a001d;
    /**
     * viewr (0xe2) and viewv (0xe3) are adjacent in value but not in the list.
     */
    public final static int viewr=0x7f0a00e2;
    public final static int views=0x7f0a0002;
    public final static int viewt=0x7f0a0003;
    public final static int viewu=0x7f0a0024;
    public final static int viewv=0x7f0a00e3;
    public final static int vieww=0x7f0a0025;
    public final static int viewx=0x7f0a000f;
    public final static int viewy=0x7f0a0086;
    /**
     * viewz is 0x16, so the last line of the class is far from its highest value, viewbw at 0xf4.
     */
    public final static int viewz=0x7f0a0016;
}
