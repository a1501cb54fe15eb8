/*
 * Holds seven int constants in the nested class a_2, read as a.a_2.s1 through a.a_2.s7, with no
 * logic.
 */
package com.google.android.gms.ads.c;

public final class a {
  public static final class a_2 {
    public static final int s1 = 0x7f0d0033;
    public static final int s2 = 0x7f0d0034;
    public static final int s3 = 0x7f0d0035;
    public static final int s4 = 0x7f0d0036;
    public static final int s5 = 0x7f0d0037;
    public static final int s6 = 0x7f0d0038;
    public static final int s7 = 0x7f0d0039;

  }
}
