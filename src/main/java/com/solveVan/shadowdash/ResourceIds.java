/*
 * Groups the application's resource ids as int constants under numbered names. Together the 135
 * values fill the block 2131492864 to 2131492998 exactly once, so no two constants share an id.
 * The declaration order does not follow numeric order.
 */
package com.solveVan.shadowdash;

/**
 * Resource ids used by the application.
 */
public final class ResourceIds {
    /**
     * resId001 to resId004 are the four neighbouring values 2131492893 to 2131492896, declared out
     * of numeric order.
     */
    public static final int resId001 = 2131492894;
    public static final int resId002 = 2131492896;
    public static final int resId003 = 2131492893;
    public static final int resId004 = 2131492895;
    /**
     * resId005 to resId013 hold the nine consecutive values 2131492944 to 2131492952, in shuffled
     * order.
     */
    public static final int resId005 = 2131492948;
    public static final int resId006 = 2131492950;
    public static final int resId007 = 2131492952;
    public static final int resId008 = 2131492949;
    public static final int resId009 = 2131492951;
    public static final int resId010 = 2131492945;
    public static final int resId011 = 2131492947;
    public static final int resId012 = 2131492944;
    public static final int resId013 = 2131492946;
    public static final int resId014 = 2131492961;
    public static final int resId015 = 2131492897;
    public static final int resId016 = 2131492910;
    public static final int resId017 = 2131492911;
    public static final int resId018 = 2131492962;
    public static final int resId019 = 2131492904;
    public static final int resId020 = 2131492983;
    public static final int resId021 = 2131492993;
    public static final int resId022 = 2131492994;
    public static final int resId023 = 2131492986;
    public static final int resId024 = 2131492987;
    public static final int resId025 = 2131492984;
    public static final int resId026 = 2131492985;
    public static final int resId027 = 2131492997;
    public static final int resId028 = 2131492979;
    public static final int resId029 = 2131492957;
    public static final int resId030 = 2131492965;
    public static final int resId031 = 2131492959;
    public static final int resId032 = 2131492964;
    public static final int resId033 = 2131492967;
    public static final int resId034 = 2131492954;
    public static final int resId035 = 2131492953;
    public static final int resId036 = 2131492955;
    public static final int resId037 = 2131492900;
    public static final int resId038 = 2131492865;
    public static final int resId039 = 2131492867;
    public static final int resId040 = 2131492868;
    public static final int resId041 = 2131492882;
    public static final int resId042 = 2131492883;
    public static final int resId043 = 2131492888;
    public static final int resId044 = 2131492889;
    public static final int resId045 = 2131492885;
    public static final int resId046 = 2131492886;
    public static final int resId047 = 2131492876;
    public static final int resId048 = 2131492878;
    public static final int resId049 = 2131492880;
    public static final int resId050 = 2131492892;
    public static final int resId051 = 2131492921;
    public static final int resId052 = 2131492919;
    public static final int resId053 = 2131492923;
    /**
     * resId054 to resId058 cover 2131492988 to 2131492992.
     */
    public static final int resId054 = 2131492988;
    public static final int resId055 = 2131492990;
    public static final int resId056 = 2131492991;
    public static final int resId057 = 2131492992;
    public static final int resId058 = 2131492989;
    /**
     * resId059 holds the lowest value in the block.
     */
    public static final int resId059 = 2131492864;
    public static final int resId060 = 2131492866;
    public static final int resId061 = 2131492881;
    public static final int resId062 = 2131492887;
    public static final int resId063 = 2131492884;
    public static final int resId064 = 2131492875;
    public static final int resId065 = 2131492877;
    public static final int resId066 = 2131492879;
    public static final int resId067 = 2131492891;
    public static final int resId068 = 2131492920;
    public static final int resId069 = 2131492918;
    public static final int resId070 = 2131492922;
    public static final int resId071 = 2131492924;
    /**
     * resId072 to resId078 and resId086 to resId097 interleave; together they cover every value
     * from 2131492925 to 2131492943 exactly once.
     */
    public static final int resId072 = 2131492933;
    public static final int resId073 = 2131492939;
    public static final int resId074 = 2131492936;
    public static final int resId075 = 2131492927;
    public static final int resId076 = 2131492929;
    public static final int resId077 = 2131492931;
    public static final int resId078 = 2131492942;
    public static final int resId079 = 2131492981;
    public static final int resId080 = 2131492996;
    public static final int resId081 = 2131492909;
    public static final int resId082 = 2131492907;
    public static final int resId083 = 2131492874;
    public static final int resId084 = 2131492873;
    public static final int resId085 = 2131492898;
    public static final int resId086 = 2131492925;
    public static final int resId087 = 2131492926;
    public static final int resId088 = 2131492934;
    public static final int resId089 = 2131492935;
    public static final int resId090 = 2131492940;
    public static final int resId091 = 2131492941;
    public static final int resId092 = 2131492937;
    public static final int resId093 = 2131492938;
    public static final int resId094 = 2131492928;
    public static final int resId095 = 2131492930;
    public static final int resId096 = 2131492932;
    public static final int resId097 = 2131492943;
    public static final int resId098 = 2131492982;
    public static final int resId099 = 2131492980;
    public static final int resId100 = 2131492958;
    public static final int resId101 = 2131492966;
    public static final int resId102 = 2131492960;
    public static final int resId103 = 2131492968;
    public static final int resId104 = 2131492956;
    public static final int resId105 = 2131492901;
    public static final int resId106 = 2131492906;
    public static final int resId107 = 2131492903;
    public static final int resId108 = 2131492908;
    public static final int resId109 = 2131492899;
    public static final int resId110 = 2131492905;
    public static final int resId111 = 2131492902;
    /**
     * resId112 holds the highest value in the block.
     */
    public static final int resId112 = 2131492998;
    public static final int resId113 = 2131492995;
    public static final int resId114 = 2131492963;
    /**
     * resId115 to resId124 hold the ten consecutive values 2131492969 to 2131492978, in shuffled
     * order.
     */
    public static final int resId115 = 2131492973;
    public static final int resId116 = 2131492975;
    public static final int resId117 = 2131492974;
    public static final int resId118 = 2131492969;
    public static final int resId119 = 2131492970;
    public static final int resId120 = 2131492976;
    public static final int resId121 = 2131492978;
    public static final int resId122 = 2131492977;
    public static final int resId123 = 2131492971;
    public static final int resId124 = 2131492972;
    /**
     * resId125 to resId130 cover 2131492912 to 2131492917.
     */
    public static final int resId125 = 2131492917;
    public static final int resId126 = 2131492916;
    public static final int resId127 = 2131492912;
    public static final int resId128 = 2131492913;
    public static final int resId129 = 2131492915;
    public static final int resId130 = 2131492914;
    public static final int resId131 = 2131492890;
    /**
     * resId132 to resId135 cover 2131492869 to 2131492872.
     */
    public static final int resId132 = 2131492870;
    public static final int resId133 = 2131492872;
    public static final int resId134 = 2131492869;
    public static final int resId135 = 2131492871;

}
