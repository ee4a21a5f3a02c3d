/*
 * Holds 195 compile-time int constants that share the high half 0x7f0b, with low halves that use
 * each value from 0x0000 to 0x00c2 exactly once. Unlike the drawable and layout tables, the value
 * does not follow the name suffix. stringa to stringc are 0x0001 to 0x0003, but stringd is 0x0000
 * and stringe is 0x000a, so neither the suffix nor the line order tells where a constant falls
 * numerically. Finding the constant for a given number means searching the whole list, and no low
 * value up to 0x00c2 is free. Each field is a constant expression, so readers get a copy of its
 * value at compile time and must be recompiled when it changes.
 */
package com.solveVan.shadowdash;

public final class StringIds {
    /**
     * stringA (0x0d) sits between stringl (0x0c) and stringx (0x0e) in value while being the first
     * line of the class.
     */
    public final static int stringA=0x7f0b000d;
    public final static int stringB=0x7f0b0082;
    public final static int stringC=0x7f0b0083;
    /**
     * stringB, stringC, stringE and stringF run 0x82 to 0x85, while stringD jumps to 0x8c, so
     * alphabetical neighbours can be far apart in value.
     */
    public final static int stringD=0x7f0b008c;
    public final static int stringE=0x7f0b0084;
    public final static int stringF=0x7f0b0085;
    /**
     * stringG at 0xc1 is the second-highest value; only stringn (0xc2) is higher.
     */
    public final static int stringG=0x7f0b00c1;
    public final static int stringH=0x7f0b0028;
    public final static int stringI=0x7f0b00b4;
    public final static int stringJ=0x7f0b0029;
    public final static int stringK=0x7f0b00b0;
    public final static int stringL=0x7f0b002e;
    public final static int stringM=0x7f0b002f;
    public final static int stringN=0x7f0b002a;
    public final static int stringO=0x7f0b0034;
    public final static int stringP=0x7f0b00b5;
    public final static int stringQ=0x7f0b0055;
    public final static int stringR=0x7f0b0058;
    public final static int stringS=0x7f0b008e;
    public final static int stringT=0x7f0b007e;
    public final static int stringU=0x7f0b007f;
    public final static int stringV=0x7f0b0091;
    public final static int stringW=0x7f0b007d;
    public final static int stringX=0x7f0b007c;
    public final static int stringY=0x7f0b0075;
    public final static int stringZ=0x7f0b0079;
    /**
     * stringa is 0x0001, not the lowest value; stringd further down takes 0x0000.
     */
    public final static int stringa=0x7f0b0001;
    public final static int stringaA=0x7f0b0080;
    public final static int stringaB=0x7f0b0096;
    public final static int stringaC=0x7f0b0097;
    public final static int stringaD=0x7f0b0099;
    public final static int stringaE=0x7f0b0089;
    public final static int stringaF=0x7f0b008a;
    public final static int stringaG=0x7f0b008b;
    public final static int stringaH=0x7f0b0087;
    public final static int stringaI=0x7f0b009c;
    public final static int stringaJ=0x7f0b009e;
    public final static int stringaK=0x7f0b0088;
    public final static int stringaL=0x7f0b0081;
    public final static int stringaM=0x7f0b009a;
    public final static int stringaN=0x7f0b009b;
    public final static int stringaO=0x7f0b00af;
    public final static int stringaP=0x7f0b0036;
    public final static int stringaQ=0x7f0b0031;
    public final static int stringaR=0x7f0b0030;
    public final static int stringaS=0x7f0b00a0;
    public final static int stringaT=0x7f0b00b1;
    public final static int stringaU=0x7f0b00b6;
    public final static int stringaV=0x7f0b0025;
    public final static int stringaW=0x7f0b0024;
    public final static int stringaX=0x7f0b001e;
    public final static int stringaY=0x7f0b00a4;
    public final static int stringaZ=0x7f0b00a9;
    /**
     * stringaa (0x72) and stringab (0x2b) show that even adjacent two-letter suffixes are
     * unrelated in value.
     */
    public final static int stringaa=0x7f0b0072;
    public final static int stringab=0x7f0b002b;
    public final static int stringac=0x7f0b003a;
    public final static int stringad=0x7f0b003b;
    public final static int stringae=0x7f0b003c;
    public final static int stringaf=0x7f0b00ad;
    public final static int stringag=0x7f0b00b7;
    public final static int stringah=0x7f0b00ab;
    public final static int stringai=0x7f0b00ae;
    public final static int stringaj=0x7f0b002c;
    public final static int stringak=0x7f0b00b3;
    /**
     * stringal through stringat hold the top block 0xb8 to 0xc0 in an order unrelated to their
     * letters, for example stringar at 0xb8 and stringal at 0xc0.
     */
    public final static int stringal=0x7f0b00c0;
    public final static int stringam=0x7f0b00bd;
    public final static int stringan=0x7f0b00bc;
    public final static int stringao=0x7f0b00ba;
    public final static int stringap=0x7f0b00bb;
    public final static int stringaq=0x7f0b00b9;
    public final static int stringar=0x7f0b00b8;
    public final static int stringas=0x7f0b00be;
    public final static int stringat=0x7f0b00bf;
    public final static int stringau=0x7f0b0033;
    public final static int stringav=0x7f0b00ac;
    public final static int stringaw=0x7f0b0076;
    public final static int stringax=0x7f0b009f;
    public final static int stringay=0x7f0b0086;
    public final static int stringaz=0x7f0b0098;
    public final static int stringb=0x7f0b0002;
    public final static int stringbA=0x7f0b003e;
    public final static int stringbB=0x7f0b0071;
    public final static int stringbC=0x7f0b0050;
    public final static int stringbD=0x7f0b00a3;
    public final static int stringbE=0x7f0b006e;
    public final static int stringbF=0x7f0b006c;
    public final static int stringbG=0x7f0b0052;
    public final static int stringbH=0x7f0b005a;
    public final static int stringbI=0x7f0b0060;
    public final static int stringbJ=0x7f0b0067;
    public final static int stringbK=0x7f0b0046;
    public final static int stringbL=0x7f0b0062;
    public final static int stringbM=0x7f0b0041;
    public final static int stringbN=0x7f0b005d;
    public final static int stringbO=0x7f0b0065;
    /**
     * stringbP, stringbQ and stringbR are a run where consecutive suffixes get consecutive values,
     * 0x14 to 0x16.
     */
    public final static int stringbP=0x7f0b0014;
    public final static int stringbQ=0x7f0b0015;
    public final static int stringbR=0x7f0b0016;
    public final static int stringbS=0x7f0b0042;
    public final static int stringbT=0x7f0b0043;
    public final static int stringbU=0x7f0b004c;
    public final static int stringbV=0x7f0b0049;
    public final static int stringbW=0x7f0b0037;
    public final static int stringbX=0x7f0b006f;
    public final static int stringbY=0x7f0b0044;
    public final static int stringbZ=0x7f0b003f;
    /**
     * stringba is 0x5b while stringbA is 0x3e, so case alone moves the value by 0x1d here.
     */
    public final static int stringba=0x7f0b005b;
    public final static int stringbb=0x7f0b008d;
    public final static int stringbc=0x7f0b002d;
    public final static int stringbd=0x7f0b0032;
    public final static int stringbe=0x7f0b0095;
    public final static int stringbf=0x7f0b0094;
    public final static int stringbg=0x7f0b0012;
    public final static int stringbh=0x7f0b0011;
    public final static int stringbi=0x7f0b0035;
    public final static int stringbj=0x7f0b00aa;
    public final static int stringbk=0x7f0b0022;
    public final static int stringbl=0x7f0b00b2;
    public final static int stringbm=0x7f0b0023;
    public final static int stringbn=0x7f0b0048;
    public final static int stringbo=0x7f0b0047;
    public final static int stringbp=0x7f0b0053;
    public final static int stringbq=0x7f0b0069;
    public final static int stringbr=0x7f0b0056;
    public final static int stringbs=0x7f0b0090;
    public final static int stringbt=0x7f0b004e;
    public final static int stringbu=0x7f0b0074;
    public final static int stringbv=0x7f0b0078;
    public final static int stringbw=0x7f0b004b;
    public final static int stringbx=0x7f0b0093;
    public final static int stringby=0x7f0b0039;
    public final static int stringbz=0x7f0b00a2;
    public final static int stringc=0x7f0b0003;
    /**
     * The uppercase suffixes after c run only from cA to cM, 13 constants, and together with the
     * other runs they give the total of 195.
     */
    public final static int stringcA=0x7f0b0021;
    public final static int stringcB=0x7f0b0027;
    public final static int stringcC=0x7f0b0026;
    public final static int stringcD=0x7f0b009d;
    public final static int stringcE=0x7f0b0059;
    public final static int stringcF=0x7f0b005e;
    public final static int stringcG=0x7f0b005f;
    public final static int stringcH=0x7f0b0066;
    public final static int stringcI=0x7f0b0045;
    public final static int stringcJ=0x7f0b0061;
    public final static int stringcK=0x7f0b0040;
    public final static int stringcL=0x7f0b005c;
    public final static int stringcM=0x7f0b0064;
    /**
     * stringca starts the last two-letter lowercase run at 0x54, and stringcz closes it at 0x51,
     * lower than where it began.
     */
    public final static int stringca=0x7f0b0054;
    public final static int stringcb=0x7f0b006a;
    public final static int stringcc=0x7f0b006b;
    public final static int stringcd=0x7f0b0057;
    public final static int stringce=0x7f0b008f;
    public final static int stringcf=0x7f0b004d;
    public final static int stringcg=0x7f0b0073;
    public final static int stringch=0x7f0b0020;
    public final static int stringci=0x7f0b001f;
    public final static int stringcj=0x7f0b0077;
    public final static int stringck=0x7f0b00a6;
    public final static int stringcl=0x7f0b004a;
    public final static int stringcm=0x7f0b0092;
    public final static int stringcn=0x7f0b007a;
    public final static int stringco=0x7f0b007b;
    public final static int stringcp=0x7f0b0063;
    public final static int stringcq=0x7f0b00a7;
    public final static int stringcr=0x7f0b0038;
    public final static int stringcs=0x7f0b0068;
    public final static int stringct=0x7f0b003d;
    public final static int stringcu=0x7f0b0070;
    public final static int stringcv=0x7f0b004f;
    public final static int stringcw=0x7f0b006d;
    public final static int stringcx=0x7f0b00a1;
    public final static int stringcy=0x7f0b00a5;
    public final static int stringcz=0x7f0b0051;
    /**
     * stringd holds 0x0000, the lowest value in the table.
     */
    public final static int stringd=0x7f0b0000;
    /**
     * stringe to stringm fill 0x04 to 0x0c in an order unrelated to the letters, for example
     * stringi 0x04, stringh 0x05, stringg 0x06.
     */
    public final static int stringe=0x7f0b000a;
    public final static int stringf=0x7f0b0009;
    public final static int stringg=0x7f0b0006;
    public final static int stringh=0x7f0b0005;
    public final static int stringi=0x7f0b0004;
    public final static int stringj=0x7f0b0007;
    public final static int stringk=0x7f0b0008;
    public final static int stringl=0x7f0b000c;
    public final static int stringm=0x7f0b000b;
    /**
     * stringn at 0xc2 is the highest value in the class.
     */
    public final static int stringn=0x7f0b00c2;
    /**
     * stringo to stringu share the block 0x17 to 0x1d in shuffled order: stringu is lowest at 0x17
     * and stringr highest at 0x1d.
     */
    public final static int stringo=0x7f0b001a;
    public final static int stringp=0x7f0b0018;
    public final static int stringq=0x7f0b001c;
    public final static int stringr=0x7f0b001d;
    public final static int strings=0x7f0b001b;
    public final static int stringt=0x7f0b0019;
    public final static int stringu=0x7f0b0017;
    /**
     * stringv, stringw and stringx hold 0x0f, 0x10 and 0x0e, next to stringA's 0x0d and before
     * stringy at 0x13.
     */
    public final static int stringv=0x7f0b000f;
    public final static int stringw=0x7f0b0010;
    public final static int stringx=0x7f0b000e;
    public final static int stringy=0x7f0b0013;
    /**
     * stringz at 0xa8 is far from stringy (0x13), another case where the last lines say nothing
     * about value order.
     */
    public final static int stringz=0x7f0b00a8;
}
