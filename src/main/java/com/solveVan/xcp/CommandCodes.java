/*
 * Integer byte-value constants declared in an interface, so every field is implicitly public
 * static final. Each name's number is the decimal form of its hex value: for example, CODE_229 is
 * 0xe5 = 229 and CODE_16 is 0x10 = 16. Several names hold the same value, so code comparing
 * against these constants cannot tell those names apart.
 */
package com.solveVan.xcp;

public interface CommandCodes
{
    /**
     * This run counts down from 0xe5 to 0xcc. Each value is above
     * StatusCodes.POSITIVE_RESPONSE_MIN (0xc0), so a packet header holding one of them is counted
     * by XcpWriterThread when ack tracking is on.
     */
    public static final int CODE_229 = 0xe5;
    public static final int CODE_228 = 0xe4;
    public static final int CODE_227 = 0xe3;
    public static final int CODE_226 = 0xe2;
    public static final int CODE_225 = 0xe1;
    public static final int CODE_224 = 0xe0;
    public static final int CODE_223 = 0xdf;
    public static final int CODE_222 = 0xde;
    public static final int CODE_221 = 0xdd;
    public static final int CODE_220 = 0xdc;
    public static final int CODE_219 = 0xdb;
    public static final int CODE_218 = 0xda;
    public static final int CODE_217 = 0xd9;
    public static final int CODE_216 = 0xd8;
    public static final int CODE_215 = 0xd7;
    public static final int CODE_214 = 0xd6;
    public static final int CODE_213 = 0xd5;
    public static final int CODE_212 = 0xd4;
    public static final int CODE_211 = 0xd3;
    public static final int CODE_210 = 0xd2;
    public static final int CODE_209 = 0xd1;
    public static final int CODE_208 = 0xd0;
    public static final int CODE_207 = 0xcf;
    public static final int CODE_206 = 0xce;
    public static final int CODE_205 = 0xcd;
    public static final int CODE_204 = 0xcc;
    
    /**
     * CODE_255 and CODE_255_ALT below both equal 0xff and are separate fields, so changing one
     * leaves the other as it is.
     */
    public static final int CODE_255 = 0xff;
    public static final int CODE_203 = 0xcb;
    public static final int CODE_202 = 0xca;
    public static final int CODE_201 = 0xc9;
    public static final int CODE_200 = 0xc8;
    
    public static final int CODE_255_ALT = 0xff;
    public static final int CODE_254 = 0xfe;
    /**
     * Each value here and in the next group is a single bit (0x10, 0x08, 0x04, 0x01, 0x80, 0x40,
     * 0x02), so OR-ing two distinct ones keeps both bits: 0x10 | 0x01 = 0x11.
     */
    public static final int CODE_16 = 0x10;
    public static final int CODE_8 = 0x08;
    public static final int CODE_4 = 0x04;
    public static final int CODE_1 = 0x01;
    
    public static final int CODE_128 = 0x80;
    public static final int CODE_64 = 0x40;
    public static final int CODE_4_ALT = 0x04;
    public static final int CODE_2 = 0x02;
    
    public static final int CODE_1_ALT = 0x01;
    public static final int CODE_2_ALT = 0x02;
    public static final int CODE_1_ALT2 = 0x01;
    public static final int CODE_64_ALT = 0x40;
    public static final int CODE_2_ALT2 = 0x02;
    public static final int CODE_1_ALT3 = 0x01;
    public static final int CODE_8_ALT = 0x08;
    /**
     * CODE_2542 holds 0xfe, the same value as CODE_254. Its number does not follow the
     * decimal-suffix pattern of the other names.
     */
    public static final int CODE_2542 = 0xfe;
    public static final int CODE_253 = 0xfd;
    public static final int CODE_252 = 0xfc;
    public static final int CODE_251 = 0xfb;
    public static final int CODE_250 = 0xfa;
    
    public static final int CODE_249 = 0xf9;
    public static final int CODE_248 = 0xf8;
    public static final int CODE_247 = 0xf7;
    public static final int CODE_246 = 0xf6;
    public static final int CODE_245 = 0xf5;
    public static final int CODE_244 = 0xf4;
    public static final int CODE_243 = 0xf3;
    public static final int CODE_242 = 0xf2;
    public static final int CODE_241 = 0xf1;
    public static final int CODE_240 = 0xf0;
    public static final int CODE_239 = 0xef;
    public static final int CODE_238 = 0xee;
    
    public static final int CODE_237 = 0xed;
    public static final int CODE_236 = 0xec;
    public static final int CODE_235 = 0xeb;
    public static final int CODE_234 = 0xea;
    public static final int CODE_233 = 0xe9;
    
    public static final int CODE_232 = 0xe8;
    public static final int CODE_231 = 0xe7;
    public static final int CODE_230 = 0xe6;
}
