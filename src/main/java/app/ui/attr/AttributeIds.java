/*
 * Supplies a fixed table of named int values and int arrays for other classes to read, with no
 * methods and no per-instance state. The int fields are small values from 0 to 64, and many names
 * share one value. The array fields hold larger ints, and several of those values recur across
 * arrays. Each int field is set from a literal, so it is a compile-time constant: javac copies its
 * value into every class that uses it, and an edit here reaches those classes only when they are
 * recompiled. The arrays are built when the class initializes and are read through this class at
 * run time. Reading only an int constant does not trigger that initialization; the first read of
 * an array field does.
 */
package app.ui.attr;

/**
 * Field names are case-sensitive, and ints and arrays share one name space. So a is an int array
 * while A is an int, and n, o, p and z are ints even though every other lowercase single-letter
 * name here (a to m and q to y) is an array. Uppercase B, U, V and W are arrays while the other
 * single uppercase letters are ints.
 */
public final class AttributeIds {
    /**
     * A is 1 and sits outside the run that C to T form, which starts at C=0 and rises by one per
     * letter to T=17. Because A, D and Y all equal 1, javac would reject a switch that used two of
     * them as case labels, since duplicate case constants are a compile error.
     */
    public static final int A = 1;
    /**
     * A0 to I0 climb by one from 29 to 37, directly after z0 at 28. J0 then jumps to 39, so 38 has
     * no suffix-0 name. Adding one to I0 gives a value that matches none of these names.
     */
    public static final int A0 = 29;
    /**
     * A1 to G1 rise from 6 to 12, then H1 is 15 and I1 is 16, skipping 13 and 14. The suffix-1
     * names therefore do not form one unbroken range.
     */
    public static final int A1 = 6;
    /**
     * A2 to D2 run from 13 to 16, then E2 is 19 and F2 is 20, so 17 and 18 are skipped in this
     * stretch.
     */
    public static final int A2 = 13;
    /**
     * A3 and B3 hold 1 and 2. The same pair recurs as N3 and O3 and as T3 and U3, so a value read
     * back cannot tell which of these names produced it.
     */
    public static final int A3 = 1;
    /**
     * A4 to I4 rise from 18 to 26, then J4 is 29, leaving 27 and 28 unnamed before K4 to N4
     * continue from 30 to 33.
     */
    public static final int A4 = 18;
    /**
     * A5 to M5 run from 9 to 21 with no gap: 13 consecutive names, 13 consecutive values.
     */
    public static final int A5 = 9;
    /**
     * A6 at 3 opens a 26-name run, A6 to Z6, that climbs by one to 28 with no gap. For example, M6
     * is A6 plus 12, which gives 15.
     */
    public static final int A6 = 3;
    /**
     * A7 to H7 cover 57 to 64, and H7's 64 is the largest value among the int fields. The
     * lowercase run a7 to z7 ends at 54, so 55 and 56 carry no suffix-7 name.
     */
    public static final int A7 = 57;
    public static final int B0 = 30;
    public static final int B1 = 7;
    public static final int B2 = 14;
    public static final int B3 = 2;
    public static final int B4 = 19;
    public static final int B5 = 10;
    public static final int B6 = 4;
    public static final int B7 = 58;
    /**
     * C is 0 and starts the single-letter run that ends at T=17. B is absent from that run because
     * B names an int array.
     */
    public static final int C = 0;
    public static final int C0 = 31;
    public static final int C1 = 8;
    public static final int C2 = 15;
    public static final int C4 = 20;
    public static final int C5 = 11;
    public static final int C6 = 5;
    public static final int C7 = 59;
    public static final int D = 1;
    public static final int D0 = 32;
    public static final int D1 = 9;
    public static final int D2 = 16;
    public static final int D4 = 21;
    public static final int D5 = 12;
    public static final int D6 = 6;
    public static final int D7 = 60;
    public static final int E = 2;
    public static final int E0 = 33;
    public static final int E1 = 10;
    public static final int E2 = 19;
    public static final int E4 = 22;
    public static final int E5 = 13;
    public static final int E6 = 7;
    public static final int E7 = 61;
    public static final int F = 3;
    public static final int F0 = 34;
    public static final int F1 = 11;
    public static final int F2 = 20;
    public static final int F4 = 23;
    public static final int F5 = 14;
    public static final int F6 = 8;
    public static final int F7 = 62;
    public static final int G = 4;
    public static final int G0 = 35;
    public static final int G1 = 12;
    public static final int G4 = 24;
    public static final int G5 = 15;
    public static final int G6 = 9;
    public static final int G7 = 63;
    /**
     * H is 5, which is C plus five letters on: C=0, D=1, E=2, F=3, G=4, H=5.
     */
    public static final int H = 5;
    public static final int H0 = 36;
    public static final int H1 = 15;
    /**
     * H2 restarts the suffix-2 count at 0, with I2 at 1 and J2 at 2, while A2 to F2 sit in the
     * teens. The same suffix does not mean the same range.
     */
    public static final int H2 = 0;
    public static final int H4 = 25;
    public static final int H5 = 16;
    public static final int H6 = 10;
    public static final int H7 = 64;
    public static final int I = 6;
    public static final int I0 = 37;
    public static final int I1 = 16;
    public static final int I2 = 1;
    public static final int I4 = 26;
    public static final int I5 = 17;
    public static final int I6 = 11;
    /**
     * J7, K7 and L7 restart the suffix-7 count at 0, 1, 2, far below A7's 57. O7 to V7 restart it
     * again at 0 to 7.
     */
    public static final int J = 7;
    public static final int J0 = 39;
    public static final int J2 = 2;
    public static final int J4 = 29;
    public static final int J5 = 18;
    public static final int J6 = 12;
    public static final int J7 = 0;
    public static final int K = 8;
    public static final int K0 = 40;
    public static final int K1 = 0;
    public static final int K4 = 30;
    public static final int K5 = 19;
    public static final int K6 = 13;
    public static final int K7 = 1;
    public static final int L = 9;
    public static final int L0 = 41;
    public static final int L2 = 1;
    public static final int L4 = 31;
    public static final int L5 = 20;
    public static final int L6 = 14;
    public static final int L7 = 2;
    public static final int M = 10;
    /**
     * M1 and M3 are both 0, as are K1, R1 and u1, so a zero read back matches many names.
     */
    public static final int M1 = 0;
    public static final int M2 = 2;
    public static final int M3 = 0;
    public static final int M4 = 32;
    public static final int M5 = 21;
    public static final int M6 = 15;
    public static final int N = 11;
    /**
     * N0 to T0 hold 0 to 6 and overlap a0 to d0, which hold 3 to 6. For example, Q0 and a0 are
     * both 3.
     */
    public static final int N0 = 0;
    public static final int N1 = 1;
    public static final int N2 = 3;
    public static final int N3 = 1;
    public static final int N4 = 33;
    public static final int N6 = 16;
    public static final int O = 12;
    public static final int O0 = 1;
    public static final int O2 = 4;
    public static final int O3 = 2;
    public static final int O6 = 17;
    public static final int O7 = 0;
    public static final int P = 13;
    public static final int P0 = 2;
    public static final int P2 = 6;
    public static final int P3 = 3;
    /**
     * P5 to W5 run from 0 to 7. The lowercase names b5, d5, g5 and s5 also equal 0.
     */
    public static final int P5 = 0;
    public static final int P6 = 18;
    public static final int P7 = 1;
    public static final int Q = 14;
    public static final int Q0 = 3;
    public static final int Q2 = 7;
    public static final int Q3 = 4;
    public static final int Q5 = 1;
    public static final int Q6 = 19;
    public static final int Q7 = 2;
    public static final int R = 15;
    public static final int R0 = 4;
    /**
     * R1, S1 and T1 hold 0, 1, 2, the same values as X, Y, Z and n, o, p.
     */
    public static final int R1 = 0;
    public static final int R2 = 8;
    public static final int R5 = 2;
    public static final int R6 = 20;
    public static final int R7 = 3;
    public static final int S = 16;
    public static final int S0 = 5;
    public static final int S1 = 1;
    public static final int S2 = 9;
    public static final int S3 = 0;
    public static final int S5 = 3;
    public static final int S6 = 21;
    public static final int S7 = 4;
    public static final int T = 17;
    public static final int T0 = 6;
    public static final int T1 = 2;
    public static final int T3 = 1;
    public static final int T5 = 4;
    public static final int T6 = 22;
    public static final int T7 = 5;
    /**
     * U2 to Z2 count from 0 to 5. The lowercase n2 to z2 count from 0 to 12, so U2 and n2 are both
     * 0.
     */
    public static final int U2 = 0;
    public static final int U3 = 2;
    public static final int U4 = 0;
    public static final int U5 = 5;
    public static final int U6 = 23;
    public static final int U7 = 6;
    public static final int V2 = 1;
    public static final int V3 = 3;
    public static final int V5 = 6;
    public static final int V6 = 24;
    public static final int V7 = 7;
    public static final int W0 = 0;
    public static final int W2 = 2;
    public static final int W3 = 4;
    public static final int W4 = 0;
    public static final int W5 = 7;
    public static final int W6 = 25;
    /**
     * X, Y and Z hold 0, 1 and 2, repeating the values of n, o and p.
     */
    public static final int X = 0;
    public static final int X0 = 1;
    public static final int X2 = 3;
    public static final int X3 = 5;
    public static final int X4 = 1;
    public static final int X6 = 26;
    public static final int Y = 1;
    public static final int Y2 = 4;
    public static final int Y3 = 6;
    public static final int Y6 = 27;
    public static final int Z = 2;
    public static final int Z0 = 0;
    public static final int Z2 = 5;
    public static final int Z3 = 7;
    public static final int Z6 = 28;
    public static final int a0 = 3;
    public static final int a1 = 1;
    public static final int a3 = 6;
    /**
     * a4 to f4 hold 8 to 13, and q4 to v4 hold the same 8 to 13. So a4 equals q4 and f4 equals v4.
     */
    public static final int a4 = 8;
    public static final int a7 = 29;
    public static final int b0 = 4;
    public static final int b1 = 2;
    public static final int b3 = 7;
    public static final int b4 = 9;
    public static final int b5 = 0;
    public static final int b7 = 30;
    public static final int c0 = 5;
    public static final int c3 = 8;
    public static final int c4 = 10;
    public static final int c7 = 31;
    public static final int d0 = 6;
    public static final int d3 = 9;
    public static final int d4 = 11;
    public static final int d5 = 0;
    public static final int d7 = 32;
    public static final int e0 = 7;
    public static final int e4 = 12;
    public static final int e7 = 33;
    public static final int f0 = 8;
    public static final int f4 = 13;
    public static final int f7 = 34;
    public static final int g0 = 9;
    public static final int g3 = 0;
    public static final int g5 = 0;
    public static final int g7 = 35;
    public static final int h0 = 10;
    public static final int h3 = 1;
    public static final int h5 = 1;
    /**
     * h6 to r6 count from 0 to 10, then s6 is 12 and t6 is 14, so 11 and 13 are skipped at the end
     * of this run.
     */
    public static final int h6 = 0;
    public static final int h7 = 36;
    public static final int i0 = 11;
    /**
     * i4 to z4 climb by one from 0 to 17. For example, p4 is i4 plus 7, which gives 7.
     */
    public static final int i4 = 0;
    public static final int i5 = 2;
    public static final int i6 = 1;
    public static final int i7 = 37;
    public static final int j0 = 12;
    public static final int j4 = 1;
    public static final int j5 = 3;
    public static final int j6 = 2;
    public static final int j7 = 38;
    public static final int k0 = 13;
    public static final int k3 = 0;
    public static final int k4 = 2;
    public static final int k5 = 4;
    public static final int k6 = 3;
    public static final int k7 = 39;
    public static final int l0 = 14;
    public static final int l2 = 0;
    public static final int l3 = 1;
    public static final int l4 = 3;
    public static final int l5 = 5;
    public static final int l6 = 4;
    public static final int l7 = 40;
    public static final int m0 = 15;
    public static final int m4 = 4;
    public static final int m5 = 6;
    public static final int m6 = 5;
    public static final int m7 = 41;
    /**
     * n, o and p are single-letter ints (0, 1, 2) even though a, b, c and most other lowercase
     * single letters name arrays.
     */
    public static final int n = 0;
    public static final int n0 = 16;
    public static final int n2 = 0;
    public static final int n3 = 0;
    public static final int n4 = 5;
    public static final int n5 = 7;
    public static final int n6 = 6;
    public static final int n7 = 42;
    public static final int o = 1;
    public static final int o0 = 17;
    public static final int o2 = 1;
    public static final int o3 = 1;
    public static final int o4 = 6;
    public static final int o5 = 8;
    public static final int o6 = 7;
    public static final int o7 = 43;
    public static final int p = 2;
    public static final int p0 = 18;
    public static final int p2 = 2;
    public static final int p4 = 7;
    public static final int p5 = 9;
    public static final int p6 = 8;
    public static final int p7 = 44;
    public static final int q0 = 19;
    public static final int q2 = 3;
    public static final int q3 = 0;
    public static final int q4 = 8;
    public static final int q6 = 9;
    public static final int q7 = 45;
    public static final int r0 = 20;
    public static final int r1 = 0;
    public static final int r2 = 4;
    public static final int r3 = 1;
    public static final int r4 = 9;
    public static final int r6 = 10;
    public static final int r7 = 46;
    public static final int s0 = 21;
    public static final int s1 = 1;
    public static final int s2 = 5;
    public static final int s3 = 2;
    public static final int s4 = 10;
    /**
     * s5 is 0 and t5 is 2, with no lowercase suffix-5 name at 1 between them. u5 to z5 then
     * continue from 3 to 8.
     */
    public static final int s5 = 0;
    public static final int s6 = 12;
    public static final int s7 = 47;
    public static final int t0 = 22;
    public static final int t2 = 6;
    public static final int t4 = 11;
    public static final int t5 = 2;
    public static final int t6 = 14;
    public static final int t7 = 48;
    public static final int u0 = 23;
    /**
     * u1 to z1 count from 0 to 5.
     */
    public static final int u1 = 0;
    public static final int u2 = 7;
    public static final int u3 = 0;
    public static final int u4 = 12;
    public static final int u5 = 3;
    public static final int u7 = 49;
    public static final int v0 = 24;
    public static final int v1 = 1;
    public static final int v2 = 8;
    public static final int v3 = 1;
    public static final int v4 = 13;
    public static final int v5 = 4;
    public static final int v6 = 0;
    public static final int v7 = 50;
    public static final int w0 = 25;
    public static final int w1 = 2;
    public static final int w2 = 9;
    public static final int w3 = 2;
    public static final int w4 = 14;
    public static final int w5 = 5;
    public static final int w7 = 51;
    public static final int x0 = 26;
    public static final int x1 = 3;
    public static final int x2 = 10;
    public static final int x4 = 15;
    public static final int x5 = 6;
    public static final int x6 = 0;
    public static final int x7 = 52;
    public static final int y0 = 27;
    public static final int y1 = 4;
    public static final int y2 = 11;
    public static final int y4 = 16;
    public static final int y5 = 7;
    public static final int y6 = 1;
    public static final int y7 = 53;
    /**
     * z is 0, the same as C, X and n.
     */
    public static final int z = 0;
    public static final int z0 = 28;
    public static final int z1 = 5;
    public static final int z2 = 12;
    public static final int z3 = 0;
    public static final int z4 = 17;
    public static final int z5 = 8;
    public static final int z6 = 2;
    /**
     * z7 closes the a7 to z7 run at 54: a7 is 29, and 25 steps of one reach 54.
     */
    public static final int z7 = 54;
    /**
     * a holds 29 ascending values, so its valid indices are 0 to 28 and a[28] is 2130969557.
     * Because its values are in order, Arrays.binarySearch over it gives correct results; a value
     * inserted out of order would make such a search unreliable.
     */
    public static final int[] a = {2130968642, 2130968649, 2130968650, 2130968826, 2130968827, 2130968828, 2130968829, 2130968830, 2130968831, 2130968869, 2130968885, 2130968886, 2130968918, 2130969020, 2130969027, 2130969033, 2130969034, 2130969038, 2130969051, 2130969072, 2130969185, 2130969275, 2130969321, 2130969329, 2130969330, 2130969428, 2130969432, 2130969544, 2130969557};
    /**
     * b has length 1, so only b[0] is valid. Its one value is also the first element of l1, f2 and
     * h4.
     */
    public static final int[] b = {16842931};
    /**
     * c's single value is also the first element of V, and it appears in g1, h1, j1, w6 and N7.
     */
    public static final int[] c = {16843071};
    /**
     * d is a zero-length array: a loop over it runs no iterations, and d[0] throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final int[] d = new int[0];
    /**
     * e has 6 ascending values. Five of them (2130968642, 2130968649, 2130969020, 2130969432,
     * 2130969557) are also in a; 2130968761 is the one a lacks.
     */
    public static final int[] e = {2130968642, 2130968649, 2130968761, 2130969020, 2130969432, 2130969557};
    public static final int[] f = {2130968939, 2130969057};
    /**
     * g holds 8 ascending values, one small value first and then seven large ones.
     */
    public static final int[] g = {16842994, 2130968700, 2130968701, 2130969174, 2130969175, 2130969271, 2130969386, 2130969388};
    /**
     * h holds the same six values in the same order as Z5, but they are two separate array
     * objects. So h == Z5 is false while Arrays.equals(h, Z5) is true, and writing an element of
     * one does not change the other.
     */
    public static final int[] h = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    /**
     * i's second value, 16843161, is j's first value and a6's only value.
     */
    public static final int[] i = {16842960, 16843161};
    public static final int[] j = {16843161, 16843849, 16843850, 16843851};
    /**
     * k holds 8 ascending values; its fourth, 2130968918, also appears in a, x, o1, p1 and several
     * larger arrays.
     */
    public static final int[] k = {16842964, 16843919, 16844096, 2130968918, 2130968940, 2130969164, 2130969165, 2130969418};
    public static final int[] l = {2130969412, 2130969413, 2130969415, 2130969416};
    public static final int[] m = {2130969161, 2130969162, 2130969163};
    /**
     * q and r each hold four values, one small value followed by three large ones, so their valid
     * indices are 0 to 3.
     */
    public static final int[] q = {16843033, 2130969402, 2130969542, 2130969543};
    public static final int[] r = {16843074, 2130969538, 2130969539, 2130969540};
    /**
     * s starts with 16842804, the same first value as t, W, I7, N7 and t3, but its other six
     * values are small ones that t lacks.
     */
    public static final int[] s = {16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
    /**
     * t holds 21 ascending values. t[15], t[16], t[19] and t[20] (2130969000, 2130969009,
     * 2130969473, 2130969522) are also the last four values of g6.
     */
    public static final int[] t = {16842804, 2130968636, 2130968637, 2130968638, 2130968639, 2130968640, 2130968898, 2130968899, 2130968900, 2130968902, 2130968904, 2130968905, 2130968906, 2130968907, 2130968969, 2130969000, 2130969009, 2130969097, 2130969167, 2130969473, 2130969522};
    /**
     * u holds 127 ascending values, so its valid indices are 0 to 126 and u[126] is 2130969627.
     * Long stretches rise by exactly one, such as 2130968579 to 2130968591, but gaps like the
     * missing 2130968592 mean a value cannot be found by adding an offset to the first element.
     */
    public static final int[] u = {16842839, 16842926, 2130968579, 2130968580, 2130968581, 2130968582, 2130968583, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968590, 2130968591, 2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 2130968609, 2130968610, 2130968611, 2130968615, 2130968619, 2130968620, 2130968621, 2130968622, 2130968635, 2130968675, 2130968693, 2130968694, 2130968695, 2130968696, 2130968697, 2130968703, 2130968704, 2130968716, 2130968725, 2130968774, 2130968775, 2130968776, 2130968778, 2130968779, 2130968780, 2130968781, 2130968801, 2130968803, 2130968814, 2130968841, 2130968882, 2130968883, 2130968884, 2130968888, 2130968893, 2130968911, 2130968912, 2130968915, 2130968916, 2130968917, 2130969033, 2130969049, 2130969170, 2130969171, 2130969172, 2130969173, 2130969176, 2130969177, 2130969178, 2130969179, 2130969180, 2130969181, 2130969182, 2130969183, 2130969184, 2130969299, 2130969300, 2130969301, 2130969320, 2130969322, 2130969334, 2130969336, 2130969337, 2130969338, 2130969367, 2130969368, 2130969369, 2130969370, 2130969398, 2130969399, 2130969439, 2130969496, 2130969498, 2130969499, 2130969500, 2130969502, 2130969503, 2130969504, 2130969505, 2130969511, 2130969512, 2130969559, 2130969560, 2130969562, 2130969563, 2130969609, 2130969618, 2130969619, 2130969620, 2130969621, 2130969622, 2130969623, 2130969624, 2130969625, 2130969626, 2130969627};
    /**
     * v holds 12 ascending values, indices 0 to 11.
     */
    public static final int[] v = {2130968643, 2130968653, 2130968654, 2130968656, 2130968657, 2130968658, 2130969035, 2130969036, 2130969228, 2130969281, 2130969607, 2130969608};
    public static final int[] w = {16843065, 2130969025, 2130969052, 2130969240, 2130969379, 2130969381, 2130969571, 2130969574, 2130969576};
    /**
     * x and B share 2130968651, 2130969292, 2130969294 and 2130969295. B also holds 2130969298,
     * which completes the four values of X1; x lacks it.
     */
    public static final int[] x = {2130968651, 2130968918, 2130968957, 2130968958, 2130968959, 2130968960, 2130968961, 2130969028, 2130969274, 2130969292, 2130969294, 2130969295};
    public static final int[] y = {16843072, 2130969066};
    /**
     * B holds 19 ascending values and contains all four values of X1, plus both values of m3 near
     * its end.
     */
    public static final int[] B = {16843039, 16843040, 16843840, 2130968651, 2130968665, 2130968666, 2130968667, 2130968668, 2130968669, 2130968671, 2130968672, 2130968673, 2130969015, 2130969292, 2130969294, 2130969295, 2130969298, 2130969373, 2130969376};
    /**
     * U has length 1, so only U[0] is valid.
     */
    public static final int[] U = {2130968623};
    public static final int[] V = {16843071, 16843072, 2130968707, 2130968708, 2130968709, 2130968711, 2130968712, 2130968713, 2130968832, 2130968833, 2130968835, 2130968836, 2130968838};
    /**
     * W holds 42 ascending values, 7 small ones followed by 35 large ones, so its valid indices
     * are 0 to 41.
     */
    public static final int[] W = {16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968719, 2130968720, 2130968723, 2130968724, 2130968726, 2130968727, 2130968728, 2130968730, 2130968731, 2130968732, 2130968733, 2130968734, 2130968735, 2130968736, 2130968741, 2130968742, 2130968743, 2130968745, 2130968754, 2130968755, 2130968756, 2130968757, 2130968758, 2130968759, 2130968760, 2130968931, 2130969026, 2130969039, 2130969043, 2130969345, 2130969373, 2130969376, 2130969383, 2130969513, 2130969523};
    public static final int[] M0 = {2130968718, 2130968737, 2130968738, 2130968739, 2130969371, 2130969389, 2130969390};
    public static final int[] U0 = {2130969053, 2130969055, 2130969056};
    public static final int[] V0 = {2130968750, 2130968753};
    /**
     * Y0's middle value, 2130969216, is the only value of T4.
     */
    public static final int[] Y0 = {2130968751, 2130969216, 2130969372};
    public static final int[] c1 = {2130968765, 2130968766, 2130968767, 2130968839, 2130968942, 2130968943, 2130968944, 2130968945, 2130968946, 2130968947, 2130968948, 2130968949, 2130968956, 2130969011, 2130969232, 2130969362, 2130969364, 2130969419, 2130969544, 2130969546, 2130969547, 2130969554, 2130969558};
    public static final int[] d1 = {2130969105, 2130969106};
    public static final int[] e1 = {16843173, 16843551, 2130968624};
    public static final int[] f1 = {16843015, 2130968698, 2130968705, 2130968706};
    /**
     * g1 holds 110 ascending values, and j1 differs from it in four places: j1 adds 16843189,
     * 16843190 and 2130968881 and drops g1's last value, 2130969610. That makes j1 110 + 3 - 1 =
     * 112 long. Both skip 2130969149 inside the 2130969107 to 2130969157 stretch.
     */
    public static final int[] g1 = {16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968627, 2130968660, 2130968661, 2130968662, 2130968715, 2130968821, 2130968822, 2130968897, 2130968980, 2130968981, 2130968982, 2130968983, 2130968984, 2130968985, 2130968986, 2130968987, 2130968988, 2130968989, 2130968990, 2130968991, 2130968992, 2130968994, 2130968995, 2130968996, 2130968997, 2130968998, 2130969107, 2130969108, 2130969109, 2130969110, 2130969111, 2130969112, 2130969113, 2130969114, 2130969115, 2130969116, 2130969117, 2130969118, 2130969119, 2130969120, 2130969121, 2130969122, 2130969123, 2130969124, 2130969125, 2130969126, 2130969127, 2130969128, 2130969129, 2130969130, 2130969131, 2130969132, 2130969133, 2130969134, 2130969135, 2130969136, 2130969137, 2130969138, 2130969139, 2130969140, 2130969141, 2130969142, 2130969143, 2130969144, 2130969145, 2130969146, 2130969147, 2130969148, 2130969150, 2130969151, 2130969152, 2130969153, 2130969154, 2130969155, 2130969156, 2130969157, 2130969265, 2130969266, 2130969307, 2130969314, 2130969580, 2130969582, 2130969610};
    /**
     * h1 skips 2130969149 in the same stretch as g1, and that value appears in l1.
     */
    public static final int[] h1 = {16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16843039, 16843040, 16843071, 16843072, 16843699, 16843700, 16843840, 2130968660, 2130968661, 2130968662, 2130968715, 2130968818, 2130968821, 2130968822, 2130968980, 2130968981, 2130968982, 2130968983, 2130968984, 2130968985, 2130968986, 2130968987, 2130968988, 2130968989, 2130968990, 2130968991, 2130968992, 2130968994, 2130968995, 2130968996, 2130968997, 2130968998, 2130969099, 2130969107, 2130969108, 2130969109, 2130969110, 2130969111, 2130969112, 2130969113, 2130969114, 2130969115, 2130969116, 2130969117, 2130969118, 2130969119, 2130969120, 2130969121, 2130969122, 2130969123, 2130969124, 2130969125, 2130969126, 2130969127, 2130969128, 2130969129, 2130969130, 2130969131, 2130969132, 2130969133, 2130969134, 2130969135, 2130969136, 2130969137, 2130969138, 2130969139, 2130969140, 2130969141, 2130969142, 2130969143, 2130969144, 2130969145, 2130969146, 2130969147, 2130969148, 2130969150, 2130969151, 2130969152, 2130969153, 2130969154, 2130969155, 2130969156, 2130969157, 2130969160};
    public static final int[] i1 = {2130968824, 2130969318};
    public static final int[] j1 = {16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968627, 2130968660, 2130968661, 2130968662, 2130968715, 2130968821, 2130968822, 2130968881, 2130968897, 2130968980, 2130968981, 2130968982, 2130968983, 2130968984, 2130968985, 2130968986, 2130968987, 2130968988, 2130968989, 2130968990, 2130968991, 2130968992, 2130968994, 2130968995, 2130968996, 2130968997, 2130968998, 2130969107, 2130969108, 2130969109, 2130969110, 2130969111, 2130969112, 2130969113, 2130969114, 2130969115, 2130969116, 2130969117, 2130969118, 2130969119, 2130969120, 2130969121, 2130969122, 2130969123, 2130969124, 2130969125, 2130969126, 2130969127, 2130969128, 2130969129, 2130969130, 2130969131, 2130969132, 2130969133, 2130969134, 2130969135, 2130969136, 2130969137, 2130969138, 2130969139, 2130969140, 2130969141, 2130969142, 2130969143, 2130969144, 2130969145, 2130969146, 2130969147, 2130969148, 2130969150, 2130969151, 2130969152, 2130969153, 2130969154, 2130969155, 2130969156, 2130969157, 2130969265, 2130969266, 2130969307, 2130969314, 2130969580, 2130969582};
    public static final int[] k1 = {2130969093, 2130969417};
    /**
     * l1 holds 2130969149, the one value missing from the 2130969107 to 2130969157 stretch of g1,
     * h1, j1 and d2.
     */
    public static final int[] l1 = {16842931, 2130969102, 2130969103, 2130969104, 2130969149, 2130969158, 2130969159};
    public static final int[] m1 = {2130968634, 2130968863, 2130968864, 2130968865, 2130968866, 2130968867, 2130968868, 2130968870, 2130968871};
    public static final int[] n1 = {2130968632, 2130968633, 2130968659, 2130968773, 2130968903, 2130969014, 2130969397, 2130969526};
    public static final int[] o1 = {2130968918};
    public static final int[] p1 = {2130968764, 2130968918, 2130968950, 2130969026, 2130969383, 2130969387};
    public static final int[] q1 = {2130968663, 2130968664};
    public static final int[] t1 = {16842766, 2130968651, 2130968652, 2130968674, 2130968918, 2130968931, 2130968962, 2130968963, 2130969026, 2130969037, 2130969231, 2130969328, 2130969345, 2130969373, 2130969376, 2130969383, 2130969604};
    /**
     * J1's only value, 2130968663, is also the first of q1's two values.
     */
    public static final int[] J1 = {2130968663};
    public static final int[] L1 = {2130969083, 2130969168};
    public static final int[] O1 = {2130969001, 2130969002, 2130969003, 2130969004, 2130969005, 2130969006, 2130969007};
    public static final int[] P1 = {16844082, 16844083, 16844095, 16844143, 16844144, 2130968999, 2130969008, 2130969009, 2130969010, 2130969587};
    public static final int[] Q1 = {16843017, 16843264, 2130969012};
    public static final int[] U1 = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
    public static final int[] V1 = {16843173, 16844052};
    public static final int[] W1 = {2130968626, 2130968692, 2130968840, 2130968860, 2130969290, 2130969358, 2130969359, 2130969360, 2130969612};
    public static final int[] X1 = {2130969292, 2130969294, 2130969295, 2130969298};
    /**
     * Y1's elements at indices 1 through 11 are exactly the 11 values of W7, in the same order. Y1
     * adds 16843551 before them and six large values after.
     */
    public static final int[] Y1 = {16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968862, 2130969013, 2130969265, 2130969267, 2130969580, 2130969582};
    /**
     * Z1 and b2 are both 20 long and agree on their first 16 values. Z1 then ends with 2130969614
     * to 2130969617, while b2 ends with 2130969613 to 2130969616, so the arrays differ at every
     * one of the last four indices.
     */
    public static final int[] Z1 = {16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968862, 2130969013, 2130969265, 2130969267, 2130969580, 2130969582, 2130969614, 2130969615, 2130969616, 2130969617};
    public static final int[] a2 = {2130968862, 2130968897, 2130969013, 2130969091, 2130969267, 2130969307, 2130969309, 2130969310, 2130969311, 2130969312, 2130969391, 2130969580};
    public static final int[] b2 = {16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968862, 2130969013, 2130969265, 2130969267, 2130969580, 2130969582, 2130969613, 2130969614, 2130969615, 2130969616};
    public static final int[] c2 = {2130969013, 2130969267, 2130969268, 2130969269, 2130969283, 2130969285, 2130969286, 2130969584, 2130969585, 2130969586};
    /**
     * d2 skips both 2130969138 and 2130969149 inside its 2130969107 to 2130969157 stretch. The
     * first of those appears in S4, and the second in l1.
     */
    public static final int[] d2 = {16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702, 2130968660, 2130968661, 2130968662, 2130968715, 2130968821, 2130968822, 2130969107, 2130969108, 2130969109, 2130969110, 2130969111, 2130969112, 2130969113, 2130969114, 2130969115, 2130969116, 2130969117, 2130969118, 2130969119, 2130969120, 2130969121, 2130969122, 2130969123, 2130969124, 2130969125, 2130969126, 2130969127, 2130969128, 2130969129, 2130969130, 2130969131, 2130969132, 2130969133, 2130969134, 2130969135, 2130969136, 2130969137, 2130969139, 2130969140, 2130969141, 2130969142, 2130969143, 2130969144, 2130969145, 2130969146, 2130969147, 2130969148, 2130969150, 2130969151, 2130969152, 2130969153, 2130969154, 2130969155, 2130969156, 2130969157, 2130969229, 2130969234, 2130969239, 2130969243};
    public static final int[] e2 = {16842927, 16842948, 16843046, 16843047, 16843048, 2130968886, 2130968891, 2130969236, 2130969382};
    public static final int[] f2 = {16842931, 16842996, 16842997, 16843137};
    public static final int[] g2 = {2130969050, 2130969054};
    public static final int[] h2 = {16843436, 16843437};
    public static final int[] i2 = {2130968644, 2130968645, 2130968646, 2130968647};
    public static final int[] j2 = {2130969188, 2130969189, 2130969190, 2130969191, 2130969192, 2130969193};
    public static final int[] k2 = {16843296};
    public static final int[] m2 = {16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968651, 2130968652, 2130968848, 2130968918, 2130969038, 2130969040, 2130969041, 2130969042, 2130969044, 2130969045, 2130969345, 2130969373, 2130969376, 2130969420, 2130969421};
    public static final int[] G2 = {2130968717, 2130969371, 2130969390};
    public static final int[] K2 = {16843277, 2130968872, 2130968873, 2130968874, 2130968875, 2130969280, 2130969335, 2130969632, 2130969633, 2130969634};
    public static final int[] T2 = {16843191, 16843192, 16843193, 16843194, 2130969064, 2130969076, 2130969077, 2130969084, 2130969085, 2130969089};
    public static final int[] e3 = {16843237, 2130968710, 2130968719, 2130968721, 2130968722, 2130968723, 2130969345, 2130969373, 2130969376, 2130969414, 2130969420, 2130969421};
    /**
     * f3 and j3 hold the same two values but are distinct objects, so == between them is false.
     * Their second value is d6's only value.
     */
    public static final int[] f3 = {2130968705, 2130969605};
    public static final int[] i3 = {2130968887, 2130968889, 2130968890, 2130968892};
    public static final int[] j3 = {2130968705, 2130969605};
    /**
     * m3's two values, 2130969373 and 2130969376, also appear together in each of B, W, t1, m2,
     * e3, h4, q5 and w6.
     */
    public static final int[] m3 = {2130969373, 2130969376};
    /**
     * p3 and t3 differ only in their first value and share 16844159 and 2130969167.
     */
    public static final int[] p3 = {16843958, 16844159, 2130969167};
    public static final int[] t3 = {16842804, 16844159, 2130969167};
    public static final int[] x3 = {2130968752, 2130969092};
    public static final int[] y3 = {2130969274, 2130969429, 2130969545};
    /**
     * C3's first five values also appear in D3, but its last value, 16843232, does not, since D3
     * goes from 16843231 to 16843233.
     */
    public static final int[] C3 = {16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
    public static final int[] D3 = {16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130968592, 2130968612, 2130968614, 2130968625, 2130968825, 2130969044, 2130969045, 2130969282, 2130969380, 2130969565};
    public static final int[] E3 = {16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969327, 2130969422};
    public static final int[] F3 = {2130969244, 2130969245, 2130969246, 2130969247, 2130969248, 2130969249};
    public static final int[] G3 = {2130968627, 2130968897, 2130969264, 2130969266, 2130969307, 2130969580};
    public static final int[] H3 = {2130969284, 2130969287};
    public static final int[] I3 = {2130968630, 2130968861, 2130969099, 2130969250, 2130969265, 2130969384};
    public static final int[] J3 = {2130968876, 2130969100};
    public static final int[] K3 = {2130969470, 2130969471, 2130969472};
    public static final int[] L3 = {16843093, 16843097, 16843173, 2130969187, 2130969373};
    public static final int[] R3 = {2130968651, 2130968918, 2130969062, 2130969063, 2130969068, 2130969069, 2130969073, 2130969074, 2130969075, 2130969087, 2130969088, 2130969089, 2130969096, 2130969237};
    public static final int[] g4 = {2130969019, 2130969071, 2130969238};
    public static final int[] h4 = {16842931, 16842964, 16842973, 16843039, 2130968677, 2130968889, 2130968890, 2130968909, 2130968918, 2130969019, 2130969063, 2130969065, 2130969067, 2130969068, 2130969069, 2130969070, 2130969076, 2130969077, 2130969078, 2130969079, 2130969080, 2130969081, 2130969082, 2130969086, 2130969089, 2130969090, 2130969237, 2130969373, 2130969376, 2130969423, 2130969424, 2130969425, 2130969426, 2130969566};
    public static final int[] O4 = {2130968749, 2130969469};
    public static final int[] P4 = {2130968894, 2130968895, 2130968896, 2130969166, 2130969225, 2130969233, 2130969270, 2130969278, 2130969288, 2130969567, 2130969568, 2130969569};
    public static final int[] Q4 = {16843126, 16843465, 2130969289};
    public static final int[] R4 = {2130969411};
    /**
     * S4 contains 2130969138, the value that d2 skips between 2130969137 and 2130969139.
     */
    public static final int[] S4 = {16842972, 16843551, 2130969138, 2130969265, 2130969610};
    public static final int[] T4 = {2130969216};
    public static final int[] V4 = {2130969241, 2130969606};
    public static final int[] Y4 = {2130969291, 2130969297};
    public static final int[] Z4 = {16842948, 16842987, 16842993, 2130968964, 2130968965, 2130968966, 2130968967, 2130968968, 2130969101, 2130969344, 2130969396, 2130969403};
    public static final int[] a5 = {2130969058};
    public static final int[] c5 = {2130968670};
    public static final int[] e5 = {16842970, 16843039, 16843296, 16843364, 2130968754, 2130968817, 2130968877, 2130969016, 2130969046, 2130969098, 2130969331, 2130969332, 2130969365, 2130969366, 2130969427, 2130969436, 2130969611};
    public static final int[] f5 = {2130968843, 2130968844, 2130968845, 2130968846, 2130968847, 2130968849, 2130968850, 2130968851, 2130968852, 2130968853};
    public static final int[] q5 = {2130968832, 2130968833, 2130968834, 2130968835, 2130968836, 2130968837, 2130968838, 2130969373, 2130969376, 2130969420, 2130969421};
    public static final int[] r5 = {16842766, 16842788, 16843078, 16843486, 16843487, 2130969017, 2130969018, 2130969094, 2130969095, 2130969527, 2130969528, 2130969529, 2130969530, 2130969531, 2130969535, 2130969536, 2130969537, 2130969541, 2130969571, 2130969572, 2130969573, 2130969575};
    public static final int[] N5 = {2130969393, 2130969394, 2130969395};
    public static final int[] O5 = {16843039, 2130968613, 2130968628, 2130968648, 2130968651, 2130968652, 2130968918, 2130969226};
    public static final int[] X5 = {16842930, 16843126, 16843131, 16843362, 2130969321};
    public static final int[] Y5 = {16842960, 2130968823};
    /**
     * Z5 repeats h element for element; Arrays.equals(h, Z5) holds, but the two are separate
     * objects.
     */
    public static final int[] Z5 = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    /**
     * a6's single value equals i[1] and j[0].
     */
    public static final int[] a6 = {16843161};
    public static final int[] b6 = {2130968878};
    public static final int[] c6 = {16843044, 16843045, 16843074, 2130969385, 2130969401, 2130969437, 2130969438, 2130969440, 2130969532, 2130969533, 2130969534, 2130969570, 2130969577, 2130969578};
    /**
     * d6's single value equals the second element of f3 and of j3.
     */
    public static final int[] d6 = {2130969605};
    public static final int[] e6 = {16842754, 16842994, 16843087};
    /**
     * f6 holds 26 ascending values: 22 consecutive ones from 2130969441 to 2130969462, then
     * 2130969464, 2130969466, 2130969467 and 2130969468.
     */
    public static final int[] f6 = {2130969441, 2130969442, 2130969443, 2130969444, 2130969445, 2130969446, 2130969447, 2130969448, 2130969449, 2130969450, 2130969451, 2130969452, 2130969453, 2130969454, 2130969455, 2130969456, 2130969457, 2130969458, 2130969459, 2130969460, 2130969461, 2130969462, 2130969464, 2130969466, 2130969467, 2130969468};
    public static final int[] g6 = {16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130969000, 2130969009, 2130969473, 2130969522};
    public static final int[] u6 = {2130969517};
    /**
     * w6 holds 65 ascending values, 5 small ones followed by 60 large ones, so its valid indices
     * are 0 to 64.
     */
    public static final int[] w6 = {16842766, 16842906, 16843039, 16843071, 16843088, 2130968681, 2130968682, 2130968683, 2130968684, 2130968685, 2130968686, 2130968687, 2130968688, 2130968689, 2130968690, 2130968691, 2130968854, 2130968855, 2130968856, 2130968857, 2130968858, 2130968859, 2130968923, 2130968924, 2130968925, 2130968926, 2130968927, 2130968928, 2130968932, 2130968933, 2130968934, 2130968935, 2130968936, 2130968937, 2130968938, 2130968941, 2130969021, 2130969022, 2130969023, 2130969024, 2130969029, 2130969030, 2130969031, 2130969032, 2130969302, 2130969303, 2130969304, 2130969305, 2130969306, 2130969315, 2130969316, 2130969317, 2130969324, 2130969325, 2130969326, 2130969373, 2130969376, 2130969406, 2130969407, 2130969408, 2130969409, 2130969410, 2130969433, 2130969434, 2130969435};
    public static final int[] I7 = {16842804, 2130968929, 2130968930};
    public static final int[] M7 = {16842927, 16843072, 2130968699, 2130968762, 2130968763, 2130968826, 2130968827, 2130968828, 2130968829, 2130968830, 2130968831, 2130969185, 2130969186, 2130969227, 2130969237, 2130969272, 2130969273, 2130969321, 2130969428, 2130969430, 2130969431, 2130969544, 2130969548, 2130969549, 2130969550, 2130969551, 2130969552, 2130969553, 2130969555, 2130969556};
    public static final int[] N7 = {16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968651};
    /**
     * W7 equals Y1 with its first value and its last six values removed, as 11 separate elements
     * in the same order.
     */
    public static final int[] W7 = {16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840};
    public static final int[] X7 = {16842960, 2130968641, 2130968819, 2130968820, 2130968913, 2130969100, 2130969262, 2130969307, 2130969404, 2130969579, 2130969581};
    public static final int[] Y7 = {2130968823, 2130969340, 2130969341, 2130969342, 2130969343};
    public static final int[] Z7 = {16842752, 16842970, 2130969293, 2130969296, 2130969524};
    public static final int[] a8 = {16842964, 2130968651, 2130968652};
    /**
     * b8's single value, 16842948, is also the first element of g1, h1, j1, d2 and Z4.
     */
    public static final int[] b8 = {16842948};
    /**
     * c8 has three ascending values. Its first, 16842960, is the same first value that i, Y5 and
     * X7 start with.
     */
    public static final int[] c8 = {16842960, 16842994, 16842995};
}
