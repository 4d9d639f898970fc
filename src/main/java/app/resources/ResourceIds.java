/*
 * Provides two kinds of public static data and no methods. The int constants hold small whole
 * numbers from 0 up to 61 that read as positions. The int arrays hold 32-bit hexadecimal values;
 * in every array that mixes them, the 0x0101-prefixed values come before the 0x7f04-prefixed ones.
 * Nothing here ties a constant to an array, so calling code makes any pairing. The same value
 * often sits in several arrays at different positions, so a position that is right for one array
 * is not in general right for another.
 */
package app.resources;

/** Attribute id arrays and index constants into them. **/
public final class ResourceIds {

    /**
     * Each int constant here is a compile-time constant, so javac copies its value into every
     * class that reads it. Changing a value here takes effect in those classes only after they are
     * recompiled as well.
     */
    public static final int A0 = 31;

    /**
     * Constants ending in 1 run from A1 = 1 up to R1 = 20, the largest of the group. Q1 jumps from
     * P1's 16 to 19, so 17 and 18 have no name here. An index of 20 needs an array of at least 21
     * entries, such as A, y1 or H2.
     */
    public static final int A1 = 1;

    /**
     * The group ending in 3 climbs from A3 = 2 to J3 = 12 and K3 = 14, leaving 11 and 13 unnamed.
     * Later members such as M3, O3 and y3 restart at 0, so the group is not one increasing run.
     */
    public static final int A3 = 2;

    /**
     * The values ending in 4 reach 61 at V4. Only B (127 entries) and N3 (62 entries) are long
     * enough for index 61, and 61 is exactly the last index of N3.
     */
    public static final int A4 = 38;

    public static final int B0 = 32;

    public static final int B1 = 2;

    /**
     * Several constants carry the same number; B2, P2, S2, d2 and p2 are all 0. A value alone
     * therefore does not tell which constant produced it.
     */
    public static final int B2 = 0;

    public static final int B3 = 3;

    public static final int B4 = 39;

    public static final int C0 = 33;

    public static final int C1 = 3;

    public static final int C2 = 1;

    public static final int C3 = 4;

    public static final int C4 = 40;

    public static final int D0 = 34;

    public static final int D1 = 4;

    public static final int D2 = 2;

    public static final int D3 = 5;

    public static final int D4 = 41;

    public static final int E0 = 35;

    public static final int E1 = 5;

    public static final int E3 = 6;

    public static final int E4 = 42;

    public static final int F0 = 36;

    public static final int F1 = 6;

    public static final int F3 = 7;

    public static final int F4 = 43;

    /**
     * G through R hold the twelve consecutive values 0 to 11. R = 11 is the last valid index of a
     * 12-entry array such as E, M2 or o1, and it is still in range for the 13-entry T.
     */
    public static final int G = 0;

    /**
     * G0 is 38 while F0 is 36, so no constant ending in 0 has the value 37.
     */
    public static final int G0 = 38;

    public static final int G1 = 7;

    public static final int G3 = 8;

    public static final int G4 = 44;

    public static final int H = 1;

    public static final int H0 = 39;

    public static final int H1 = 8;

    public static final int H3 = 9;

    public static final int H4 = 45;

    public static final int I = 2;

    public static final int I0 = 40;

    public static final int I1 = 9;

    public static final int I3 = 10;

    public static final int I4 = 46;

    public static final int J = 3;

    public static final int J1 = 10;

    public static final int J3 = 12;

    public static final int J4 = 47;

    public static final int K = 4;

    /**
     * Constants ending in 0 start here at 0 and rise by one through Q0 = 6. The lower-case run a0
     * = 5 to z0 = 30 overlaps it, so a0 and P0 are both 5, and b0 and Q0 are both 6.
     */
    public static final int K0 = 0;

    public static final int K1 = 11;

    public static final int K3 = 14;

    public static final int K4 = 48;

    public static final int L = 5;

    public static final int L0 = 1;

    public static final int L1 = 12;

    public static final int L4 = 49;

    public static final int M = 6;

    public static final int M0 = 2;

    public static final int M1 = 13;

    public static final int M3 = 0;

    public static final int M4 = 50;

    public static final int N = 7;

    public static final int N0 = 3;

    public static final int N1 = 14;

    public static final int N4 = 51;

    public static final int O = 8;

    public static final int O0 = 4;

    public static final int O1 = 15;

    public static final int O3 = 0;

    /**
     * O4 steps from N4's 51 straight to 54, so 52 and 53 have no constant in this group. An index
     * of 54 or more fits only B and N3.
     */
    public static final int O4 = 54;

    public static final int P = 9;

    public static final int P0 = 5;

    public static final int P1 = 16;

    public static final int P2 = 0;

    public static final int P3 = 1;

    public static final int P4 = 55;

    public static final int Q = 10;

    public static final int Q0 = 6;

    public static final int Q1 = 19;

    public static final int Q3 = 2;

    public static final int Q4 = 56;

    public static final int R = 11;

    public static final int R1 = 20;

    public static final int R3 = 3;

    public static final int R4 = 57;

    public static final int S2 = 0;

    public static final int S3 = 4;

    public static final int S4 = 58;

    public static final int T2 = 1;

    public static final int T3 = 5;

    public static final int T4 = 59;

    public static final int U1 = 1;

    public static final int U2 = 2;

    public static final int U3 = 6;

    public static final int U4 = 60;

    /**
     * V through Z hold 0 to 4, and l through s hold 0 to 7. The largest of these, s = 7, needs an
     * array of at least 8 entries, such as k, whose element 7 is its last.
     */
    public static final int V = 0;

    public static final int V1 = 2;

    public static final int V2 = 3;

    public static final int V3 = 7;

    public static final int V4 = 61;

    public static final int W = 1;

    public static final int W1 = 3;

    public static final int W2 = 4;

    public static final int W3 = 8;

    public static final int X = 2;

    public static final int X1 = 4;

    public static final int X2 = 5;

    public static final int X3 = 9;

    /**
     * Among the values ending in 4, X4, Y4 and Z4 give 0 to 2 and a4 resumes at 12, so 3 through
     * 11 are not named in this group.
     */
    public static final int X4 = 0;

    public static final int Y = 3;

    public static final int Y1 = 5;

    public static final int Y2 = 6;

    public static final int Y3 = 10;

    public static final int Y4 = 1;

    public static final int Z = 4;

    public static final int Z1 = 6;

    public static final int Z2 = 7;

    public static final int Z3 = 11;

    public static final int Z4 = 2;

    public static final int a0 = 5;

    public static final int a1 = 0;

    public static final int a2 = 7;

    public static final int a3 = 8;

    public static final int a4 = 12;

    public static final int b0 = 6;

    public static final int b1 = 1;

    public static final int b2 = 8;

    public static final int b3 = 9;

    public static final int b4 = 13;

    public static final int c0 = 7;

    public static final int c4 = 14;

    public static final int d0 = 8;

    public static final int d2 = 0;

    public static final int d3 = 2;

    public static final int d4 = 15;

    public static final int e0 = 9;

    public static final int e1 = 0;

    public static final int e2 = 1;

    public static final int e3 = 3;

    public static final int e4 = 16;

    public static final int f0 = 10;

    public static final int f2 = 2;

    public static final int f4 = 17;

    public static final int g0 = 11;

    public static final int g1 = 0;

    public static final int g2 = 3;

    public static final int g4 = 18;

    public static final int h0 = 12;

    public static final int h1 = 1;

    public static final int h2 = 4;

    public static final int h4 = 19;

    public static final int i0 = 13;

    public static final int i2 = 5;

    public static final int i3 = 0;

    public static final int i4 = 20;

    public static final int j0 = 14;

    public static final int j2 = 6;

    public static final int j3 = 1;

    public static final int j4 = 21;

    public static final int k0 = 15;

    public static final int k2 = 7;

    public static final int k3 = 2;

    public static final int k4 = 22;

    public static final int l = 0;

    public static final int l0 = 16;

    public static final int l1 = 0;

    public static final int l2 = 8;

    public static final int l3 = 3;

    public static final int l4 = 23;

    public static final int m = 1;

    public static final int m0 = 17;

    public static final int m1 = 1;

    public static final int m2 = 9;

    public static final int m3 = 4;

    public static final int m4 = 24;

    public static final int n = 2;

    public static final int n0 = 18;

    public static final int n1 = 2;

    public static final int n3 = 5;

    public static final int n4 = 25;

    public static final int o = 3;

    public static final int o0 = 19;

    public static final int o3 = 6;

    public static final int o4 = 26;

    public static final int p = 4;

    public static final int p0 = 20;

    public static final int p2 = 0;

    public static final int p3 = 7;

    public static final int p4 = 27;

    public static final int q = 5;

    public static final int q0 = 21;

    public static final int q2 = 1;

    public static final int q4 = 28;

    public static final int r = 6;

    public static final int r0 = 22;

    public static final int r4 = 29;

    public static final int s = 7;

    public static final int s0 = 23;

    public static final int s2 = 0;

    public static final int s4 = 30;

    public static final int t0 = 24;

    public static final int t2 = 1;

    public static final int t4 = 31;

    public static final int u0 = 25;

    public static final int u4 = 32;

    public static final int v = 0;

    public static final int v0 = 26;

    public static final int v2 = 0;

    public static final int v4 = 33;

    public static final int w = 1;

    public static final int w0 = 27;

    public static final int w2 = 1;

    public static final int w4 = 34;

    public static final int x0 = 28;

    public static final int x1 = 0;

    public static final int x4 = 35;

    public static final int y0 = 29;

    public static final int y2 = 0;

    public static final int y3 = 0;

    public static final int y4 = 36;

    public static final int z0 = 30;

    public static final int z1 = 0;

    public static final int z2 = 1;

    public static final int z3 = 1;

    public static final int z4 = 37;

    /**
     * Array a has 29 entries, so its valid indexes run from 0 to 28. Its entries at indexes 3 to
     * 8, 0x7f040118 through 0x7f04011d, also appear in a5 but at indexes 5 to 10. An index worked
     * out for one array therefore cannot be carried over to another.
     */
    public static final int[] a = {
            0x7f040046, 0x7f04004d, 0x7f04004e, 0x7f040118, 0x7f040119, 0x7f04011a, 0x7f04011b, 0x7f04011c, 
            0x7f04011d, 0x7f040149, 0x7f040157, 0x7f040158, 0x7f04016d, 0x7f0401ca, 0x7f0401d1, 0x7f0401d7, 
            0x7f0401d8, 0x7f0401db, 0x7f0401e7, 0x7f0401f7, 0x7f040285, 0x7f0402cc, 0x7f0402ec, 0x7f0402f7, 
            0x7f0402f8, 0x7f0403b2, 0x7f0403b5, 0x7f04040e, 0x7f040418
    };

    /**
     * b holds the single value 0x010100b3, which is also element 0 of W0 and of s1. As with every
     * array here, final stops the field from being reassigned but not its elements from being
     * overwritten, and any overwrite is seen by every reader of the field.
     */
    public static final int[] b = {
            0x010100b3
    };

    /**
     * c holds only 0x0101013f, the same value found at index 0 of T and index 3 of b5.
     */
    public static final int[] c = {
            0x0101013f
    };

    /**
     * d is empty, so its length is 0. Any index into it, even 0, throws
     * ArrayIndexOutOfBoundsException, and a loop over it runs no iterations.
     */
    public static final int[] d = {
    };

    /**
     * Five of e's six values also occur in a, at different positions. For example, 0x7f0401ca is
     * index 3 here but 13 in a, and 0x7f040418 is index 5 here but 28 in a. Only 0x7f0400e8, at
     * index 2, is absent from a.
     */
    public static final int[] e = {
            0x7f040046, 0x7f04004d, 0x7f0400e8, 0x7f0401ca, 0x7f0403b5, 0x7f040418
    };

    public static final int[] f = {
            0x7f040188, 0x7f0401e8
    };

    public static final int[] g = {
            0x010100f2, 0x7f040083, 0x7f040084, 0x7f04027a, 0x7f04027b, 0x7f0402c8, 0x7f040358, 0x7f04035d
    };

    /**
     * h and r3 hold the same six values in the same order. They are separate array objects, so
     * writing to one leaves the other unchanged.
     */
    public static final int[] h = {
            0x0101011c, 0x01010194, 0x01010195, 0x01010196, 0x0101030c, 0x0101030d
    };

    public static final int[] i = {
            0x010100d0, 0x01010199
    };

    public static final int[] j = {
            0x01010199, 0x01010449, 0x0101044a, 0x0101044b
    };

    /**
     * 0x7f04016d, at index 3 here, recurs in many arrays at other positions: index 12 of a, 1 of D
     * and E, 0 of Y0, 4 of c1 and 9 of y1.
     */
    public static final int[] k = {
            0x010100d4, 0x0101048f, 0x01010540, 0x7f04016d, 0x7f040189, 0x7f040272, 0x7f040273, 0x7f04038c
    };

    public static final int[] t = {
            0x7f040386, 0x7f040387, 0x7f040389, 0x7f04038a
    };

    public static final int[] u = {
            0x7f04026b, 0x7f04026c
    };

    public static final int[] x = {
            0x01010119, 0x7f040374, 0x7f04040c, 0x7f04040d
    };

    public static final int[] y = {
            0x01010142, 0x7f040409, 0x7f04040a, 0x7f04040b
    };

    /**
     * z begins with 0x01010034, the same first value as A, U, W4, b5 and A2.
     */
    public static final int[] z = {
            0x01010034, 0x0101016d, 0x0101016e, 0x0101016f, 0x01010170, 0x01010392, 0x01010393
    };

    public static final int[] A = {
            0x01010034, 0x7f040041, 0x7f040042, 0x7f040043, 0x7f040044, 0x7f040045, 0x7f04015c, 0x7f04015d, 
            0x7f04015e, 0x7f04015f, 0x7f040161, 0x7f040162, 0x7f040163, 0x7f040164, 0x7f0401ac, 0x7f0401b0, 
            0x7f0401bb, 0x7f040224, 0x7f040274, 0x7f0403db, 0x7f0403f8
    };

    /**
     * B is the longest array, with 127 entries and indexes 0 to 126. Every int constant here stops
     * at 61, so each one is in range for B.
     */
    public static final int[] B = {
            0x01010057, 0x010100ae, 0x7f040002, 0x7f040003, 0x7f040004, 0x7f040005, 0x7f040006, 0x7f040007, 
            0x7f040008, 0x7f040009, 0x7f04000a, 0x7f04000b, 0x7f04000c, 0x7f04000d, 0x7f04000e, 0x7f040010, 
            0x7f040011, 0x7f040012, 0x7f040013, 0x7f040014, 0x7f040015, 0x7f040016, 0x7f040017, 0x7f040018, 
            0x7f040019, 0x7f04001a, 0x7f04001b, 0x7f04001c, 0x7f04001d, 0x7f04001e, 0x7f04001f, 0x7f040020, 
            0x7f040021, 0x7f040022, 0x7f040026, 0x7f04002a, 0x7f04002b, 0x7f04002c, 0x7f04002d, 0x7f04003f, 
            0x7f040069, 0x7f04007a, 0x7f04007b, 0x7f04007c, 0x7f04007d, 0x7f04007e, 0x7f040086, 0x7f040087, 
            0x7f0400bd, 0x7f0400c4, 0x7f0400ef, 0x7f0400f0, 0x7f0400f1, 0x7f0400f2, 0x7f0400f3, 0x7f0400f4, 
            0x7f0400f5, 0x7f0400fc, 0x7f0400fd, 0x7f040104, 0x7f040124, 0x7f040154, 0x7f040155, 0x7f040156, 
            0x7f040159, 0x7f04015b, 0x7f040167, 0x7f040168, 0x7f04016a, 0x7f04016b, 0x7f04016c, 0x7f0401d7, 
            0x7f0401e6, 0x7f040276, 0x7f040277, 0x7f040278, 0x7f040279, 0x7f04027c, 0x7f04027d, 0x7f04027e, 
            0x7f04027f, 0x7f040280, 0x7f040281, 0x7f040282, 0x7f040283, 0x7f040284, 0x7f0402db, 0x7f0402dc, 
            0x7f0402dd, 0x7f0402eb, 0x7f0402ed, 0x7f0402ff, 0x7f040301, 0x7f040302, 0x7f040303, 0x7f04032c, 
            0x7f04032e, 0x7f04032f, 0x7f040330, 0x7f040371, 0x7f040372, 0x7f0403bd, 0x7f0403e6, 0x7f0403e8, 
            0x7f0403e9, 0x7f0403ea, 0x7f0403ec, 0x7f0403ed, 0x7f0403ee, 0x7f0403ef, 0x7f0403f3, 0x7f0403f4, 
            0x7f04041a, 0x7f04041b, 0x7f04041c, 0x7f04041d, 0x7f040442, 0x7f040444, 0x7f040445, 0x7f040446, 
            0x7f040447, 0x7f040448, 0x7f040449, 0x7f04044a, 0x7f04044b, 0x7f04044c, 0x7f04044d
    };

    /**
     * C has 7 entries, indexes 0 to 6. Any index of 7 or more, such as s = 7 or R = 11, throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final int[] C = {
            0x7f040047, 0x7f040051, 0x7f040053, 0x7f0401d9, 0x7f04029d, 0x7f0402d0, 0x7f040440
    };

    /**
     * The last three entries of D, at indexes 8 to 10, equal q1's entries at indexes 0 to 2. So
     * index 8 of D holds the same value as index 0 of q1, and likewise for the next two.
     */
    public static final int[] D = {
            0x7f04004f, 0x7f04016d, 0x7f040194, 0x7f040195, 0x7f040196, 0x7f040197, 0x7f040198, 0x7f0401d2, 
            0x7f0402d5, 0x7f0402d7, 0x7f0402d8
    };

    public static final int[] E = {
            0x7f04004f, 0x7f04016d, 0x7f0401ef, 0x7f0401f2, 0x7f0401f4, 0x7f0401f5, 0x7f0401f8, 0x7f040204, 
            0x7f040205, 0x7f040206, 0x7f040223, 0x7f0402b3
    };

    public static final int[] F = {
            0x01010440, 0x7f04004f, 0x7f04005b, 0x7f04005c, 0x7f04005d, 0x7f04005e, 0x7f04005f, 0x7f040061, 
            0x7f040062, 0x7f040063, 0x7f0401c0, 0x7f040338, 0x7f04033b
    };

    public static final int[] S = {
            0x7f04002f
    };

    public static final int[] T = {
            0x0101013f, 0x01010140, 0x7f04008c, 0x7f04008d, 0x7f04008e, 0x7f040090, 0x7f040091, 0x7f040092, 
            0x7f04011e, 0x7f04011f, 0x7f040120, 0x7f040121, 0x7f040122
    };

    /**
     * U has 41 entries, indexes 0 to 40. Its 0x7f040338 and 0x7f04033b sit at 36 and 37, while u2
     * holds the same pair at 0 and 1. A constant of 41 or more is out of range here.
     */
    public static final int[] U = {
            0x01010034, 0x01010098, 0x010100ab, 0x0101011f, 0x0101014f, 0x010101e5, 0x7f0400c0, 0x7f0400c1, 
            0x7f0400c2, 0x7f0400c3, 0x7f0400c5, 0x7f0400c6, 0x7f0400c7, 0x7f0400c9, 0x7f0400ca, 0x7f0400cb, 
            0x7f0400cc, 0x7f0400cd, 0x7f0400ce, 0x7f0400cf, 0x7f0400d4, 0x7f0400d5, 0x7f0400d6, 0x7f0400d8, 
            0x7f0400e1, 0x7f0400e2, 0x7f0400e3, 0x7f0400e4, 0x7f0400e5, 0x7f0400e6, 0x7f0400e7, 0x7f04017e, 
            0x7f0401d0, 0x7f0401dc, 0x7f0401e0, 0x7f04030c, 0x7f040338, 0x7f04033b, 0x7f040355, 0x7f0403f5, 
            0x7f0403fa
    };

    public static final int[] J0 = {
            0x7f0400bf, 0x7f0400d0, 0x7f0400d1, 0x7f0400d2, 0x7f040331, 0x7f04035e, 0x7f04035f
    };

    public static final int[] R0 = {
            0x7f0400ec, 0x7f0400ed, 0x7f040123, 0x7f04018a, 0x7f04018b, 0x7f04018c, 0x7f04018d, 0x7f04018e, 
            0x7f04018f, 0x7f040190, 0x7f0402a0, 0x7f040327, 0x7f040329, 0x7f04038d, 0x7f04040e, 0x7f04040f, 
            0x7f040419
    };

    public static final int[] S0 = {
            0x7f04022c, 0x7f04022d
    };

    public static final int[] T0 = {
            0x010101a5, 0x0101031f, 0x7f040030
    };

    public static final int[] U0 = {
            0x01010107, 0x7f040080, 0x7f040089, 0x7f04008a
    };

    public static final int[] V0 = {
            0x7f040209, 0x7f04038b
    };

    public static final int[] W0 = {
            0x010100b3, 0x7f040228, 0x7f040229, 0x7f04022b, 0x7f040257, 0x7f040261, 0x7f040262
    };

    public static final int[] X0 = {
            0x7f04003a, 0x7f04003b, 0x7f040054, 0x7f0400ee, 0x7f040160, 0x7f0401bf, 0x7f040370, 0x7f0403fd
    };

    public static final int[] Y0 = {
            0x7f04016d, 0x7f040191, 0x7f0401d0, 0x7f040355, 0x7f04035c
    };

    public static final int[] Z0 = {
            0x7f040059, 0x7f04005a
    };

    /**
     * c1 (17 entries) and y1 (21 entries) share 0x7f04004f and 0x7f040050. These sit at indexes 1
     * and 2 in c1 but at 6 and 7 in y1.
     */
    public static final int[] c1 = {
            0x0101000e, 0x7f04004f, 0x7f040050, 0x7f040066, 0x7f04016d, 0x7f04017e, 0x7f040199, 0x7f04019a, 
            0x7f0401d0, 0x7f0401da, 0x7f04029f, 0x7f0402f4, 0x7f04030c, 0x7f040338, 0x7f04033b, 0x7f040355, 
            0x7f04043c
    };

    /**
     * d1's only value, 0x7f040059, is also index 0 of Z0, whose second entry d1 lacks.
     */
    public static final int[] d1 = {
            0x7f040059
    };

    public static final int[] f1 = {
            0x7f040200, 0x7f040275
    };

    public static final int[] i1 = {
            0x7f0401b2, 0x7f0401b3, 0x7f0401b4, 0x7f0401b5, 0x7f0401b6, 0x7f0401b7, 0x7f0401b8
    };

    public static final int[] j1 = {
            0x01010532, 0x01010533, 0x0101053f, 0x0101056f, 0x01010570, 0x7f0401af, 0x7f0401ba, 0x7f0401bb, 
            0x7f0401bc, 0x7f040429
    };

    public static final int[] k1 = {
            0x01010109, 0x01010200, 0x7f0401bd
    };

    public static final int[] o1 = {
            0x0101019d, 0x0101019e, 0x010101a1, 0x010101a2, 0x010101a3, 0x010101a4, 0x01010201, 0x0101020b, 
            0x01010510, 0x01010511, 0x01010512, 0x01010513
    };

    public static final int[] p1 = {
            0x010101a5, 0x01010514
    };

    public static final int[] q1 = {
            0x7f0402d5, 0x7f0402d7, 0x7f0402d8
    };

    public static final int[] r1 = {
            0x010100af, 0x010100c4, 0x01010126, 0x01010127, 0x01010128, 0x7f040158, 0x7f04015a, 0x7f0402a5, 
            0x7f040353
    };

    public static final int[] s1 = {
            0x010100b3, 0x010100f4, 0x010100f5, 0x01010181
    };

    public static final int[] t1 = {
            0x010102ac, 0x010102ad
    };

    public static final int[] u1 = {
            0x7f040048, 0x7f040049, 0x7f04004a, 0x7f04004b
    };

    public static final int[] v1 = {
            0x7f040287, 0x7f040288, 0x7f040289, 0x7f04028a, 0x7f04028b
    };

    public static final int[] w1 = {
            0x01010220
    };

    /**
     * y1 ends with 0x7f040338, 0x7f04033b, 0x7f0403ae and 0x7f0403af at indexes 17 to 20. These
     * are the four values that make up all of c3 at indexes 0 to 3, so adding 17 to a c3 index
     * gives the y1 index of the same value.
     */
    public static final int[] y1 = {
            0x010100d4, 0x010101b7, 0x010101b8, 0x010101b9, 0x010101ba, 0x010101e5, 0x7f04004f, 0x7f040050, 
            0x7f04012b, 0x7f04016d, 0x7f0401db, 0x7f0401dd, 0x7f0401de, 0x7f0401df, 0x7f0401e1, 0x7f0401e2, 
            0x7f04030c, 0x7f040338, 0x7f04033b, 0x7f0403ae, 0x7f0403af
    };

    /**
     * S1 shares 0x7f040331 and 0x7f04035f with J0, at indexes 1 and 2 here but 4 and 6 in J0.
     */
    public static final int[] S1 = {
            0x7f0400be, 0x7f040331, 0x7f04035f
    };

    public static final int[] T1 = {
            0x0101020d, 0x7f04014d, 0x7f04014e, 0x7f04014f, 0x7f040150, 0x7f040300, 0x7f040450, 0x7f040451, 
            0x7f040452
    };

    public static final int[] c2 = {
            0x010101b7, 0x010101b8, 0x010101b9, 0x010101ba, 0x7f0401f0, 0x7f0401f9, 0x7f0401fa, 0x7f040201, 
            0x7f040202, 0x7f040206
    };

    public static final int[] n2 = {
            0x010101e5, 0x7f04008f, 0x7f0400c0, 0x7f0400c2, 0x7f04030c, 0x7f040338, 0x7f04033b, 0x7f040388, 
            0x7f0403ae, 0x7f0403af
    };

    /**
     * o2 and r2 have identical contents but are separate objects. Both end with 0x7f04043d, which
     * is also the single value of u3.
     */
    public static final int[] o2 = {
            0x7f040089, 0x7f04043d
    };

    public static final int[] r2 = {
            0x7f040089, 0x7f04043d
    };

    public static final int[] u2 = {
            0x7f040338, 0x7f04033b
    };

    /**
     * x2 equals A2 without A2's first value, so x2[i] equals A2[i + 1]; for example, x2[0] and
     * A2[1] are both 0x0101057f.
     */
    public static final int[] x2 = {
            0x0101057f, 0x7f040274
    };

    public static final int[] A2 = {
            0x01010034, 0x0101057f, 0x7f040274
    };

    public static final int[] E2 = {
            0x0101000e, 0x010100d0, 0x01010194, 0x010101de, 0x010101df, 0x010101e0
    };

    /**
     * F2 has 23 entries, indexes 0 to 22. It contains five of E2's six values but not 0x010101e0,
     * so E2's values are not a subset of F2's.
     */
    public static final int[] F2 = {
            0x01010002, 0x0101000e, 0x010100d0, 0x01010106, 0x01010194, 0x010101de, 0x010101df, 0x010101e1, 
            0x010101e2, 0x010101e3, 0x010101e4, 0x010101e5, 0x0101026f, 0x7f04000f, 0x7f040023, 0x7f040025, 
            0x7f040031, 0x7f040117, 0x7f0401e1, 0x7f0401e2, 0x7f0402d1, 0x7f040352, 0x7f04041f
    };

    public static final int[] G2 = {
            0x010100ae, 0x0101012c, 0x0101012d, 0x0101012e, 0x0101012f, 0x01010130, 0x01010131, 0x7f0402f3, 
            0x7f0403b0
    };

    public static final int[] H2 = {
            0x010100d4, 0x010100dd, 0x0101011f, 0x7f04016d, 0x7f0401c8, 0x7f0401ef, 0x7f0401f1, 0x7f0401f3, 
            0x7f0401f4, 0x7f0401f5, 0x7f0401f6, 0x7f0401f9, 0x7f0401fa, 0x7f0401fb, 0x7f0401fc, 0x7f0401fd, 
            0x7f0401fe, 0x7f0401ff, 0x7f040203, 0x7f040206, 0x7f0402b3
    };

    public static final int[] I2 = {
            0x01010176, 0x010102c9, 0x7f0402d3
    };

    public static final int[] J2 = {
            0x7f040385
    };

    public static final int[] K2 = {
            0x7f04043f
    };

    public static final int[] L2 = {
            0x7f0402d4, 0x7f0402da
    };

    public static final int[] M2 = {
            0x010100c4, 0x010100eb, 0x010100f1, 0x7f04019e, 0x7f04019f, 0x7f0401a0, 0x7f0401aa, 0x7f0401ab, 
            0x7f040227, 0x7f040307, 0x7f040367, 0x7f04037c
    };

    public static final int[] N2 = {
            0x7f0401e9
    };

    public static final int[] O2 = {
            0x7f040060
    };

    /**
     * Q2 has 17 entries, indexes 0 to 16. 0x01010220 sits at index 2 here and is also the only
     * value of w1.
     */
    public static final int[] Q2 = {
            0x010100da, 0x0101011f, 0x01010220, 0x01010264, 0x7f0400e1, 0x7f040113, 0x7f040152, 0x7f0401c1, 
            0x7f0401e3, 0x7f040226, 0x7f0402fc, 0x7f0402fd, 0x7f04032a, 0x7f04032b, 0x7f0403b1, 0x7f0403b9, 
            0x7f040443
    };

    public static final int[] R2 = {
            0x7f040126, 0x7f040127, 0x7f040128, 0x7f040129, 0x7f04012a, 0x7f04012c, 0x7f04012d, 0x7f04012e, 
            0x7f04012f, 0x7f040130
    };

    public static final int[] c3 = {
            0x7f040338, 0x7f04033b, 0x7f0403ae, 0x7f0403af
    };

    public static final int[] f3 = {
            0x01010024, 0x01010146, 0x010102de, 0x010102df, 0x7f0401c5, 0x7f0401c6, 0x7f040220, 0x7f040221, 
            0x7f0403ff, 0x7f040400, 0x7f040402, 0x7f040406, 0x7f040407, 0x7f040408, 0x7f040422, 0x7f040423, 
            0x7f040424, 0x7f040425
    };

    public static final int[] g3 = {
            0x7f040364, 0x7f040365, 0x7f040366
    };

    public static final int[] h3 = {
            0x0101011f, 0x7f040024, 0x7f040033, 0x7f04004c, 0x7f04004f, 0x7f040050, 0x7f04016d, 0x7f04029b
    };

    public static final int[] q3 = {
            0x010100b2, 0x01010176, 0x0101017b, 0x01010262, 0x7f0402ec
    };

    public static final int[] r3 = {
            0x0101011c, 0x01010194, 0x01010195, 0x01010196, 0x0101030c, 0x0101030d
    };

    /**
     * s3's one value, 0x01010199, also appears as index 1 of i and index 0 of j.
     */
    public static final int[] s3 = {
            0x01010199
    };

    public static final int[] t3 = {
            0x01010124, 0x01010125, 0x01010142, 0x7f040357, 0x7f040373, 0x7f0403bb, 0x7f0403bc, 0x7f0403be, 
            0x7f040403, 0x7f040404, 0x7f040405, 0x7f040421, 0x7f040426, 0x7f040427
    };

    public static final int[] u3 = {
            0x7f04043d
    };

    public static final int[] v3 = {
            0x01010002, 0x010100f2, 0x0101014f
    };

    public static final int[] w3 = {
            0x7f0403bf, 0x7f0403c0, 0x7f0403c1, 0x7f0403c2, 0x7f0403c3, 0x7f0403c4, 0x7f0403c5, 0x7f0403c6, 
            0x7f0403c7, 0x7f0403c8, 0x7f0403c9, 0x7f0403ca, 0x7f0403cb, 0x7f0403cc, 0x7f0403cd, 0x7f0403ce, 
            0x7f0403cf, 0x7f0403d0, 0x7f0403d1, 0x7f0403d2, 0x7f0403d3, 0x7f0403d4, 0x7f0403d6, 0x7f0403d7, 
            0x7f0403d8
    };

    /**
     * x3 has 16 entries and ends with 0x7f0401b0, 0x7f0401bb, 0x7f0403db and 0x7f0403f8 at indexes
     * 12 to 15. A holds the same four values at indexes 15, 16, 19 and 20.
     */
    public static final int[] x3 = {
            0x01010095, 0x01010096, 0x01010097, 0x01010098, 0x0101009a, 0x0101009b, 0x01010161, 0x01010162, 
            0x01010163, 0x01010164, 0x010103ac, 0x01010585, 0x7f0401b0, 0x7f0401bb, 0x7f0403db, 0x7f0403f8
    };

    public static final int[] L3 = {
            0x7f0403f6
    };

    /**
     * N3 has 62 entries, indexes 0 to 61. It is the shortest array here that the largest constant
     * value, V4 = 61, still fits, and that index lands on its last element.
     */
    public static final int[] N3 = {
            0x0101000e, 0x0101009a, 0x01010150, 0x7f04006e, 0x7f04006f, 0x7f040070, 0x7f040071, 0x7f040072, 
            0x7f040073, 0x7f040074, 0x7f040075, 0x7f040076, 0x7f040077, 0x7f040078, 0x7f040132, 0x7f040133, 
            0x7f040134, 0x7f040135, 0x7f040136, 0x7f040137, 0x7f040176, 0x7f040177, 0x7f040178, 0x7f040179, 
            0x7f04017a, 0x7f04017b, 0x7f040180, 0x7f040181, 0x7f040182, 0x7f040183, 0x7f040184, 0x7f040185, 
            0x7f040186, 0x7f0401cb, 0x7f0401cc, 0x7f0401cd, 0x7f0401ce, 0x7f0401d3, 0x7f0401d4, 0x7f0401d5, 
            0x7f0401d6, 0x7f0402de, 0x7f0402df, 0x7f0402e0, 0x7f0402e1, 0x7f0402e2, 0x7f0402e3, 0x7f0402e4, 
            0x7f0402e5, 0x7f0402f0, 0x7f0402f1, 0x7f0402f2, 0x7f040338, 0x7f04033b, 0x7f040380, 0x7f040381, 
            0x7f040382, 0x7f040383, 0x7f040384, 0x7f0403b6, 0x7f0403b7, 0x7f0403b8
    };

    public static final int[] W4 = {
            0x01010034, 0x7f04017c, 0x7f04017d
    };

    /**
     * a5 has 30 entries, indexes 0 to 29. The constants from A0 = 31 upward fall outside it, while
     * a constant of 29 such as r4 reaches its last element.
     */
    public static final int[] a5 = {
            0x010100af, 0x01010140, 0x7f040081, 0x7f0400ea, 0x7f0400eb, 0x7f040118, 0x7f040119, 0x7f04011a, 
            0x7f04011b, 0x7f04011c, 0x7f04011d, 0x7f040285, 0x7f040286, 0x7f04029c, 0x7f0402b3, 0x7f0402ca, 
            0x7f0402cb, 0x7f0402ec, 0x7f0403b2, 0x7f0403b3, 0x7f0403b4, 0x7f04040e, 0x7f040410, 0x7f040411, 
            0x7f040412, 0x7f040413, 0x7f040414, 0x7f040415, 0x7f040416, 0x7f040417
    };

    public static final int[] b5 = {
            0x01010034, 0x010100d5, 0x010100f6, 0x0101013f, 0x01010140, 0x0101014f, 0x7f04004f
    };

    public static final int[] c5 = {
            0x01010000, 0x010100da, 0x7f0402d6, 0x7f0402d9, 0x7f0403fb
    };

    /**
     * d5 holds 0x010100d4, 0x7f04004f and 0x7f040050. The last two also appear at indexes 1 and 2
     * of c1.
     */
    public static final int[] d5 = {
            0x010100d4, 0x7f04004f, 0x7f040050
    };

    public static final int[] e5 = {
            0x010100c4
    };

    /**
     * f5, the last array, has three entries, indexes 0 to 2. Its 0x010100d0 also opens i and is
     * index 1 of E2, and its 0x010100f2 is index 0 of g and index 1 of v3.
     */
    public static final int[] f5 = {
            0x010100d0, 0x010100f2, 0x010100f3
    };

}
