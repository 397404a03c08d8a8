/*
 * Builds fourteen fixed layouts of two-value float points and exposes one of them, chosen by an
 * integer id, through the public scheme field. In every layout, points that share a second value
 * form a row, rows are one unit apart, first values within a row differ by whole units, and
 * neighbouring rows are shifted half a unit against each other. The constructor builds all
 * fourteen layouts first and then copies one, so scheme is ready as soon as construction returns
 * and needs no further call. Layouts range from 4 points for id 1 to 52 points for id 14, and ids
 * outside 1 to 14 give an empty list.
 */
package com.garbevan.wordsearch;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Holds the selected layout in scheme; the fourteen private lists are read only inside the
 * constructor shown here, where one of them is copied into scheme.
 */
public class Grid {

    /**
     * Each scheme field is a list of points, and each point is a two-element Float list holding
     * the first value and then the second value. Every value used is a multiple of 0.25, which
     * float represents exactly, so comparing these values with == gives exact results.
     */
    private ArrayList<ArrayList<Float>> scheme1;
    private ArrayList<ArrayList<Float>> scheme2;
    private ArrayList<ArrayList<Float>> scheme3;
    private ArrayList<ArrayList<Float>> scheme4;
    private ArrayList<ArrayList<Float>> scheme5;
    private ArrayList<ArrayList<Float>> scheme6;
    private ArrayList<ArrayList<Float>> scheme7;
    private ArrayList<ArrayList<Float>> scheme8;
    private ArrayList<ArrayList<Float>> scheme9;
    private ArrayList<ArrayList<Float>> scheme10;
    private ArrayList<ArrayList<Float>> scheme11;
    private ArrayList<ArrayList<Float>> scheme12;
    /**
     * Unlike the fields above, scheme13 and scheme14 are final, so the compiler requires the
     * constructor to assign them on every path; both are assigned before the switch runs.
     */
    private final ArrayList<ArrayList<Float>> scheme13;
    private final ArrayList<ArrayList<Float>> scheme14;

    /**
     * The layout picked by the constructor's id. It is a new outer list, so adding or removing
     * points here leaves the private field untouched. The inner point lists, however, are the same
     * objects in both, so changing a value inside a point changes both. Because the field is
     * public and non-final, callers can also replace it outright.
     */
    public ArrayList<ArrayList<Float>> scheme;

    /**
     * Values 1 to 14 of schemeID select the matching layout. Any other value, such as 0, -1 or 15,
     * leaves scheme as an empty list rather than throwing. Every call builds all 312 point lists
     * of the fourteen layouts before the switch uses one of them.
     */
    public Grid(int schemeID) {
        //SCHEME 1
        ArrayList<Float> s11 = new ArrayList<>(Arrays.asList(0f,-1f));
        // Scheme 1 has three rows: a single point at first value 0 for second values -1 and 1, and
        // two points at -0.5 and 0.5 in the middle row, so (0, 0) itself holds no point.
        ArrayList<Float> s12 = new ArrayList<>(Arrays.asList(-0.5f,0f));
        ArrayList<Float> s13 = new ArrayList<>(Arrays.asList(0.5f,0f));
        ArrayList<Float> s14 = new ArrayList<>(Arrays.asList(0f,1f));
        // Arrays.asList returns a fixed-size list, so wrapping it in new ArrayList makes each
        // point and each layout resizable. The order given here is the index order callers see:
        // rows from the lowest second value upward, and each row from its lowest first value.
        // Every layout below follows the same order.
        this.scheme1 = new ArrayList<>(Arrays.asList(s11,s12,s13,s14));

        //SCHEME 2
        ArrayList<Float> s201 = new ArrayList<>(Arrays.asList(-1.5f,-1f));
        // Scheme 2 has 8 points: 2 at second value -1 (first values -1.5 and 1.5), 4 in the middle
        // row at -2, -1, 1 and 2, and 2 again at second value 1. This leaves a gap around first
        // value 0 in every row.
        ArrayList<Float> s202 = new ArrayList<>(Arrays.asList(1.5f,-1f));
        ArrayList<Float> s203 = new ArrayList<>(Arrays.asList(-2f,0f));
        ArrayList<Float> s204 = new ArrayList<>(Arrays.asList(-1f,0f));
        ArrayList<Float> s205 = new ArrayList<>(Arrays.asList(1f,0f));
        ArrayList<Float> s206 = new ArrayList<>(Arrays.asList(2f,0f));
        ArrayList<Float> s207 = new ArrayList<>(Arrays.asList(-1.5f,1f));
        ArrayList<Float> s208 = new ArrayList<>(Arrays.asList(1.5f,1f));
        // Following the row order, index 0 is (-1.5, -1) and index 7 is (1.5, 1).
        this.scheme2 = new ArrayList<>(Arrays.asList(s201,s202,s203,s204,s205,s206,s207,s208));

        //SCHEME 3
        ArrayList<Float> s301 = new ArrayList<>(Arrays.asList(-0.5f,-1f));
        // Scheme 3 is a seven-point cluster around the centre. It has (0, 0) with neighbours at
        // first values -1 and 1 in the middle row, plus points at -0.5 and 0.5 in each of the rows
        // at second values -1 and 1.
        ArrayList<Float> s302 = new ArrayList<>(Arrays.asList(0.5f,-1f));
        ArrayList<Float> s303 = new ArrayList<>(Arrays.asList(-1f,0f));
        ArrayList<Float> s304 = new ArrayList<>(Arrays.asList(0f,0f));
        ArrayList<Float> s305 = new ArrayList<>(Arrays.asList(1f,0f));
        ArrayList<Float> s306 = new ArrayList<>(Arrays.asList(-0.5f,1f));
        ArrayList<Float> s307 = new ArrayList<>(Arrays.asList(0.5f,1f));
        // The centre (0, 0) is s304, at index 3, which is the middle of the list.
        this.scheme3 = new ArrayList<>(Arrays.asList(s301,s302,s303,s304,s305,s306,s307));

        //SCHEME 4
        ArrayList<Float> s401 = new ArrayList<>(Arrays.asList(-0.5f,-2f));
        // Scheme 4 stacks five rows from second value -2 to 2, holding 2, 3, 2, 3, 2 points. The
        // 3-point rows use first values -1, 0 and 1, and the 2-point rows use -0.5 and 0.5. As a
        // result the middle row has no point at (0, 0).
        ArrayList<Float> s402 = new ArrayList<>(Arrays.asList(0.5f,-2f));
        ArrayList<Float> s403 = new ArrayList<>(Arrays.asList(-1f,-1f));
        ArrayList<Float> s404 = new ArrayList<>(Arrays.asList(0f,-1f));
        ArrayList<Float> s405 = new ArrayList<>(Arrays.asList(1f,-1f));
        ArrayList<Float> s406 = new ArrayList<>(Arrays.asList(-0.5f,0f));
        ArrayList<Float> s407 = new ArrayList<>(Arrays.asList(0.5f,0f));
        ArrayList<Float> s408 = new ArrayList<>(Arrays.asList(-1f,1f));
        ArrayList<Float> s409 = new ArrayList<>(Arrays.asList(0f,1f));
        ArrayList<Float> s410 = new ArrayList<>(Arrays.asList(1f,1f));
        ArrayList<Float> s411 = new ArrayList<>(Arrays.asList(-0.5f,2f));
        ArrayList<Float> s412 = new ArrayList<>(Arrays.asList(0.5f,2f));
        // All 12 points have first values in [-1, 1] and second values in [-2, 2], so this layout
        // spans more rows than columns.
        this.scheme4 = new ArrayList<>(Arrays.asList(s401,s402,s403,s404,s405,s406,s407,s408,s409,s410,s411,s412));

        //SCHEME 5
        ArrayList<Float> s501 = new ArrayList<>(Arrays.asList(-2f,-1f));
        // Scheme 5 has three rows. The rows at second values -1 and 1 hold 4 points each (first
        // values -2, -1, 1, 2), and the middle row holds 6 points from -2.5 to 2.5 in steps of
        // one, for 14 in all. No point has first value 0.
        ArrayList<Float> s502 = new ArrayList<>(Arrays.asList(-1f,-1f));
        ArrayList<Float> s503 = new ArrayList<>(Arrays.asList(1f,-1f));
        ArrayList<Float> s504 = new ArrayList<>(Arrays.asList(2f,-1f));
        ArrayList<Float> s505 = new ArrayList<>(Arrays.asList(-2.5f,0f));
        ArrayList<Float> s506 = new ArrayList<>(Arrays.asList(-1.5f,0f));
        ArrayList<Float> s507 = new ArrayList<>(Arrays.asList(-0.5f,0f));
        ArrayList<Float> s508 = new ArrayList<>(Arrays.asList(0.5f,0f));
        ArrayList<Float> s509 = new ArrayList<>(Arrays.asList(1.5f,0f));
        ArrayList<Float> s510 = new ArrayList<>(Arrays.asList(2.5f,0f));
        ArrayList<Float> s511 = new ArrayList<>(Arrays.asList(-2f,1f));
        ArrayList<Float> s512 = new ArrayList<>(Arrays.asList(-1f,1f));
        ArrayList<Float> s513 = new ArrayList<>(Arrays.asList(1f,1f));
        ArrayList<Float> s514 = new ArrayList<>(Arrays.asList(2f,1f));
        // It spans first values -2.5 to 2.5, which makes it the widest of the first five layouts.
        this.scheme5 = new ArrayList<>(Arrays.asList(s501,s502,s503,s504,s505,s506,s507,s508,s509,s510,s511,s512,s513,s514));

        //SCHEME 6
        ArrayList<Float> s601 = new ArrayList<>(Arrays.asList(-0.5f,-3f));
        // Scheme 6 has seven rows from second value -3 to 3, holding 2, 3, 2, 2, 2, 3, 2 points
        // for 16 in all. The middle row keeps only -1 and 1, so (0, 0) is empty.
        ArrayList<Float> s602 = new ArrayList<>(Arrays.asList(0.5f,-3f));
        ArrayList<Float> s603 = new ArrayList<>(Arrays.asList(-1f,-2f));
        ArrayList<Float> s604 = new ArrayList<>(Arrays.asList(0f,-2f));
        ArrayList<Float> s605 = new ArrayList<>(Arrays.asList(1f,-2f));
        ArrayList<Float> s606 = new ArrayList<>(Arrays.asList(-0.5f,-1f));
        ArrayList<Float> s607 = new ArrayList<>(Arrays.asList(0.5f,-1f));
        ArrayList<Float> s608 = new ArrayList<>(Arrays.asList(-1f,0f));
        ArrayList<Float> s609 = new ArrayList<>(Arrays.asList(1f,0f));
        ArrayList<Float> s610 = new ArrayList<>(Arrays.asList(-0.5f,1f));
        ArrayList<Float> s611 = new ArrayList<>(Arrays.asList(0.5f,1f));
        ArrayList<Float> s612 = new ArrayList<>(Arrays.asList(-1f,2f));
        ArrayList<Float> s613 = new ArrayList<>(Arrays.asList(0f,2f));
        ArrayList<Float> s614 = new ArrayList<>(Arrays.asList(1f,2f));
        ArrayList<Float> s615 = new ArrayList<>(Arrays.asList(-0.5f,3f));
        ArrayList<Float> s616 = new ArrayList<>(Arrays.asList(0.5f,3f));
        // All 16 points have first values in [-1, 1] and second values in [-3, 3], giving the
        // narrowest layout with seven rows.
        this.scheme6 = new ArrayList<>(Arrays.asList(s601,s602,s603,s604,s605,s606,s607,s608,s609,s610,s611,s612,s613,s614,s615,s616));

        //SCHEME 7
        ArrayList<Float> s701 = new ArrayList<>(Arrays.asList(-1f,-2f));
        // Scheme 7 has five rows holding 3, 4, 3, 4, 3 points. The rows at second values -2, 0 and
        // 2 use first values -1, 0 and 1, and the rows at -1 and 1 use -1.5 to 1.5. That gives 17
        // points, including one at (0, 0).
        ArrayList<Float> s702 = new ArrayList<>(Arrays.asList(0f,-2f));
        ArrayList<Float> s703 = new ArrayList<>(Arrays.asList(1f,-2f));
        ArrayList<Float> s704 = new ArrayList<>(Arrays.asList(-1.5f,-1f));
        ArrayList<Float> s705 = new ArrayList<>(Arrays.asList(-0.5f,-1f));
        ArrayList<Float> s706 = new ArrayList<>(Arrays.asList(0.5f,-1f));
        ArrayList<Float> s707 = new ArrayList<>(Arrays.asList(1.5f,-1f));
        ArrayList<Float> s708 = new ArrayList<>(Arrays.asList(-1f,0f));
        ArrayList<Float> s709 = new ArrayList<>(Arrays.asList(0f,0f));
        ArrayList<Float> s710 = new ArrayList<>(Arrays.asList(1f,0f));
        ArrayList<Float> s711 = new ArrayList<>(Arrays.asList(-1.5f,1f));
        ArrayList<Float> s712 = new ArrayList<>(Arrays.asList(-0.5f,1f));
        ArrayList<Float> s713 = new ArrayList<>(Arrays.asList(0.5f,1f));
        ArrayList<Float> s714 = new ArrayList<>(Arrays.asList(1.5f,1f));
        ArrayList<Float> s715 = new ArrayList<>(Arrays.asList(-1f,2f));
        ArrayList<Float> s716 = new ArrayList<>(Arrays.asList(0f,2f));
        ArrayList<Float> s717 = new ArrayList<>(Arrays.asList(1f,2f));
        // The centre (0, 0) is s709 at index 8, the middle of the 17-entry list.
        this.scheme7 = new ArrayList<>(Arrays.asList(s701,s702,s703,s704,s705,s706,s707,s708,s709,s710,s711,s712,s713,s714,s715,s716,s717));

        //SCHEME 8
        ArrayList<Float> s801 = new ArrayList<>(Arrays.asList(-1f,-2f));
        // Scheme 8 matches scheme 7 except that its middle row adds first values -2 and 2. That
        // row therefore runs from -2 to 2 with 5 points, and the total becomes 19.
        ArrayList<Float> s802 = new ArrayList<>(Arrays.asList(0f,-2f));
        ArrayList<Float> s803 = new ArrayList<>(Arrays.asList(1f,-2f));
        ArrayList<Float> s804 = new ArrayList<>(Arrays.asList(-1.5f,-1f));
        ArrayList<Float> s805 = new ArrayList<>(Arrays.asList(-0.5f,-1f));
        ArrayList<Float> s806 = new ArrayList<>(Arrays.asList(0.5f,-1f));
        ArrayList<Float> s807 = new ArrayList<>(Arrays.asList(1.5f,-1f));
        ArrayList<Float> s808 = new ArrayList<>(Arrays.asList(-2f,0f));
        ArrayList<Float> s809 = new ArrayList<>(Arrays.asList(-1f,0f));
        ArrayList<Float> s810 = new ArrayList<>(Arrays.asList(0f,0f));
        ArrayList<Float> s811 = new ArrayList<>(Arrays.asList(1f,0f));
        ArrayList<Float> s812 = new ArrayList<>(Arrays.asList(2f,0f));
        ArrayList<Float> s813 = new ArrayList<>(Arrays.asList(-1.5f,1f));
        ArrayList<Float> s814 = new ArrayList<>(Arrays.asList(-0.5f,1f));
        ArrayList<Float> s815 = new ArrayList<>(Arrays.asList(0.5f,1f));
        ArrayList<Float> s816 = new ArrayList<>(Arrays.asList(1.5f,1f));
        ArrayList<Float> s817 = new ArrayList<>(Arrays.asList(-1f,2f));
        ArrayList<Float> s818 = new ArrayList<>(Arrays.asList(0f,2f));
        ArrayList<Float> s819 = new ArrayList<>(Arrays.asList(1f,2f));
        // Since the middle row is longer, indices from 7 onward differ from scheme 7. Here the
        // centre (0, 0) is at index 9, not 8.
        this.scheme8 = new ArrayList<>(Arrays.asList(s801,s802,s803,s804,s805,s806,s807,s808,s809,s810,s811,s812,s813,s814,s815,s816,s817,s818,s819));

        //SCHEME 9
        ArrayList<Float> s901 = new ArrayList<>(Arrays.asList(-2f,-2f));
        // Scheme 9 has five rows from second value -2 to 2, holding 4, 6, 4, 6, 4 points. The
        // 4-point rows use -2, -1, 1 and 2, and the 6-point rows run from -2.5 to 2.5. No point
        // has first value 0, and the total is 24.
        ArrayList<Float> s902 = new ArrayList<>(Arrays.asList(-1f,-2f));
        ArrayList<Float> s903 = new ArrayList<>(Arrays.asList(1f,-2f));
        ArrayList<Float> s904 = new ArrayList<>(Arrays.asList(2f,-2f));
        ArrayList<Float> s905 = new ArrayList<>(Arrays.asList(-2.5f,-1f));
        ArrayList<Float> s906 = new ArrayList<>(Arrays.asList(-1.5f,-1f));
        ArrayList<Float> s907 = new ArrayList<>(Arrays.asList(-0.5f,-1f));
        ArrayList<Float> s908 = new ArrayList<>(Arrays.asList(0.5f,-1f));
        ArrayList<Float> s909 = new ArrayList<>(Arrays.asList(1.5f,-1f));
        ArrayList<Float> s910 = new ArrayList<>(Arrays.asList(2.5f,-1f));
        ArrayList<Float> s911 = new ArrayList<>(Arrays.asList(-2f,0f));
        ArrayList<Float> s912 = new ArrayList<>(Arrays.asList(-1f,0f));
        ArrayList<Float> s914 = new ArrayList<>(Arrays.asList(1f,0f));
        ArrayList<Float> s915 = new ArrayList<>(Arrays.asList(2f,0f));
        ArrayList<Float> s916 = new ArrayList<>(Arrays.asList(-2.5f,1f));
        ArrayList<Float> s917 = new ArrayList<>(Arrays.asList(-1.5f,1f));
        ArrayList<Float> s918 = new ArrayList<>(Arrays.asList(-0.5f,1f));
        ArrayList<Float> s919 = new ArrayList<>(Arrays.asList(0.5f,1f));
        ArrayList<Float> s920 = new ArrayList<>(Arrays.asList(1.5f,1f));
        ArrayList<Float> s921 = new ArrayList<>(Arrays.asList(2.5f,1f));
        ArrayList<Float> s922 = new ArrayList<>(Arrays.asList(-2f,2f));
        ArrayList<Float> s923 = new ArrayList<>(Arrays.asList(-1f,2f));
        ArrayList<Float> s924 = new ArrayList<>(Arrays.asList(1f,2f));
        ArrayList<Float> s925 = new ArrayList<>(Arrays.asList(2f,2f));
        // In this 24-entry list, the middle row occupies indices 10 to 13, namely (-2, 0), (-1,
        // 0), (1, 0) and (2, 0).
        this.scheme9 = new ArrayList<>(Arrays.asList(s901,s902,s903,s904,s905,s906,s907,s908,s909,s910,s911,s912,s914,s915,s916,s917,s918,s919,s920,s921,s922,s923,s924,s925));

        //SCHEME 10
        ArrayList<Float> s1001 = new ArrayList<>(Arrays.asList(-2f,-2f));
        // Scheme 10 is scheme 9 with first value 0 added to the rows at second values -2, 0 and 2.
        // Those rows become 5 points each, so the counts are 5, 6, 5, 6, 5, giving 27 points with
        // (0, 0) present.
        ArrayList<Float> s1002 = new ArrayList<>(Arrays.asList(-1f,-2f));
        ArrayList<Float> s1003 = new ArrayList<>(Arrays.asList(0f,-2f));
        ArrayList<Float> s1004 = new ArrayList<>(Arrays.asList(1f,-2f));
        ArrayList<Float> s1005 = new ArrayList<>(Arrays.asList(2f,-2f));
        ArrayList<Float> s1006 = new ArrayList<>(Arrays.asList(-2.5f,-1f));
        ArrayList<Float> s1007 = new ArrayList<>(Arrays.asList(-1.5f,-1f));
        ArrayList<Float> s1008 = new ArrayList<>(Arrays.asList(-0.5f,-1f));
        ArrayList<Float> s1009 = new ArrayList<>(Arrays.asList(0.5f,-1f));
        ArrayList<Float> s1010 = new ArrayList<>(Arrays.asList(1.5f,-1f));
        ArrayList<Float> s1011 = new ArrayList<>(Arrays.asList(2.5f,-1f));
        ArrayList<Float> s1012 = new ArrayList<>(Arrays.asList(-2f,0f));
        ArrayList<Float> s1013 = new ArrayList<>(Arrays.asList(-1f,0f));
        ArrayList<Float> s1014 = new ArrayList<>(Arrays.asList(0f,0f));
        ArrayList<Float> s1015 = new ArrayList<>(Arrays.asList(1f,0f));
        ArrayList<Float> s1016 = new ArrayList<>(Arrays.asList(2f,0f));
        ArrayList<Float> s1017 = new ArrayList<>(Arrays.asList(-2.5f,1f));
        ArrayList<Float> s1018 = new ArrayList<>(Arrays.asList(-1.5f,1f));
        ArrayList<Float> s1019 = new ArrayList<>(Arrays.asList(-0.5f,1f));
        ArrayList<Float> s1020 = new ArrayList<>(Arrays.asList(0.5f,1f));
        ArrayList<Float> s1021 = new ArrayList<>(Arrays.asList(1.5f,1f));
        ArrayList<Float> s1022 = new ArrayList<>(Arrays.asList(2.5f,1f));
        ArrayList<Float> s1023 = new ArrayList<>(Arrays.asList(-2f,2f));
        ArrayList<Float> s1024 = new ArrayList<>(Arrays.asList(-1f,2f));
        ArrayList<Float> s1025 = new ArrayList<>(Arrays.asList(0f,2f));
        ArrayList<Float> s1026 = new ArrayList<>(Arrays.asList(1f,2f));
        ArrayList<Float> s1027 = new ArrayList<>(Arrays.asList(2f,2f));
        // The centre (0, 0) is s1014 at index 13, the middle of the 27-entry list.
        this.scheme10 = new ArrayList<>(Arrays.asList(s1001,s1002,s1003,s1004,s1005,s1006,s1007,s1008,s1009,s1010,s1011,s1012,s1013,s1014,s1015,s1016,s1017,s1018,s1019,s1020,s1021,s1022,s1023,s1024,s1025,s1026,s1027));

        //SCHEME 11
        ArrayList<Float> s1101 = new ArrayList<>(Arrays.asList(-2f,-3f));
        // Scheme 11 has seven rows from second value -3 to 3. Rows at odd second values hold 4
        // points at -2, -1, 1 and 2, and rows at even second values hold 6 points from -2.5 to
        // 2.5, for 4+6+4+6+4+6+4 = 34.
        ArrayList<Float> s1102 = new ArrayList<>(Arrays.asList(-1f,-3f));
        ArrayList<Float> s1103 = new ArrayList<>(Arrays.asList(1f,-3f));
        ArrayList<Float> s1104 = new ArrayList<>(Arrays.asList(2f,-3f));
        ArrayList<Float> s1105 = new ArrayList<>(Arrays.asList(-2.5f,-2f));
        ArrayList<Float> s1106 = new ArrayList<>(Arrays.asList(-1.5f,-2f));
        ArrayList<Float> s1107 = new ArrayList<>(Arrays.asList(-0.5f,-2f));
        ArrayList<Float> s1108 = new ArrayList<>(Arrays.asList(0.5f,-2f));
        ArrayList<Float> s1109 = new ArrayList<>(Arrays.asList(1.5f,-2f));
        ArrayList<Float> s1110 = new ArrayList<>(Arrays.asList(2.5f,-2f));
        ArrayList<Float> s1111 = new ArrayList<>(Arrays.asList(-2f,-1f));
        ArrayList<Float> s1112 = new ArrayList<>(Arrays.asList(-1f,-1f));
        ArrayList<Float> s1113 = new ArrayList<>(Arrays.asList(1f,-1f));
        ArrayList<Float> s1114 = new ArrayList<>(Arrays.asList(2f,-1f));
        ArrayList<Float> s1115 = new ArrayList<>(Arrays.asList(-2.5f,0f));
        ArrayList<Float> s1116 = new ArrayList<>(Arrays.asList(-1.5f,0f));
        ArrayList<Float> s1117 = new ArrayList<>(Arrays.asList(-0.5f,0f));
        ArrayList<Float> s1118 = new ArrayList<>(Arrays.asList(0.5f,0f));
        ArrayList<Float> s1119 = new ArrayList<>(Arrays.asList(1.5f,0f));
        ArrayList<Float> s1120 = new ArrayList<>(Arrays.asList(2.5f,0f));
        ArrayList<Float> s1121 = new ArrayList<>(Arrays.asList(-2f,1f));
        ArrayList<Float> s1122 = new ArrayList<>(Arrays.asList(-1f,1f));
        ArrayList<Float> s1123 = new ArrayList<>(Arrays.asList(1f,1f));
        ArrayList<Float> s1124 = new ArrayList<>(Arrays.asList(2f,1f));
        ArrayList<Float> s1125 = new ArrayList<>(Arrays.asList(-2.5f,2f));
        ArrayList<Float> s1126 = new ArrayList<>(Arrays.asList(-1.5f,2f));
        ArrayList<Float> s1127 = new ArrayList<>(Arrays.asList(-0.5f,2f));
        ArrayList<Float> s1128 = new ArrayList<>(Arrays.asList(0.5f,2f));
        ArrayList<Float> s1129 = new ArrayList<>(Arrays.asList(1.5f,2f));
        ArrayList<Float> s1130 = new ArrayList<>(Arrays.asList(2.5f,2f));
        ArrayList<Float> s1131 = new ArrayList<>(Arrays.asList(-2f,3f));
        ArrayList<Float> s1132 = new ArrayList<>(Arrays.asList(-1f,3f));
        ArrayList<Float> s1133 = new ArrayList<>(Arrays.asList(1f,3f));
        ArrayList<Float> s1134 = new ArrayList<>(Arrays.asList(2f,3f));
        // None of the 34 first values is zero, so, like schemes 2, 5 and 9, this layout has no
        // point on first value 0.
        this.scheme11 = new ArrayList<>(Arrays.asList(s1101,s1102,s1103,s1104,s1105,s1106,s1107,s1108,s1109,s1110,
                s1111,s1112,s1113,s1114,s1115,s1116,s1117,s1118,s1119,s1120,s1121,s1122,s1123,s1124,s1125,s1126,s1127,s1128,
                s1129,s1130,s1131,s1132,s1133,s1134));

        //SCHEME 12
        ArrayList<Float> s1201 = new ArrayList<>(Arrays.asList(-2f,-3f));
        // Scheme 12 is scheme 11 with first value 0 added to each odd row, turning those rows from
        // 4 points into 5: 5+6+5+6+5+6+5 = 38.
        ArrayList<Float> s1202 = new ArrayList<>(Arrays.asList(-1f,-3f));
        ArrayList<Float> s1203 = new ArrayList<>(Arrays.asList(0f,-3f));
        ArrayList<Float> s1204 = new ArrayList<>(Arrays.asList(1f,-3f));
        ArrayList<Float> s1205 = new ArrayList<>(Arrays.asList(2f,-3f));
        ArrayList<Float> s1206 = new ArrayList<>(Arrays.asList(-2.5f,-2f));
        ArrayList<Float> s1207 = new ArrayList<>(Arrays.asList(-1.5f,-2f));
        ArrayList<Float> s1208 = new ArrayList<>(Arrays.asList(-0.5f,-2f));
        ArrayList<Float> s1209 = new ArrayList<>(Arrays.asList(0.5f,-2f));
        ArrayList<Float> s1210 = new ArrayList<>(Arrays.asList(1.5f,-2f));
        ArrayList<Float> s1211 = new ArrayList<>(Arrays.asList(2.5f,-2f));
        ArrayList<Float> s1212 = new ArrayList<>(Arrays.asList(-2f,-1f));
        ArrayList<Float> s1213 = new ArrayList<>(Arrays.asList(-1f,-1f));
        ArrayList<Float> s1214 = new ArrayList<>(Arrays.asList(0f,-1f));
        ArrayList<Float> s1215 = new ArrayList<>(Arrays.asList(1f,-1f));
        ArrayList<Float> s1216 = new ArrayList<>(Arrays.asList(2f,-1f));
        ArrayList<Float> s1217 = new ArrayList<>(Arrays.asList(-2.5f,0f));
        ArrayList<Float> s1218 = new ArrayList<>(Arrays.asList(-1.5f,0f));
        ArrayList<Float> s1219 = new ArrayList<>(Arrays.asList(-0.5f,0f));
        ArrayList<Float> s1220 = new ArrayList<>(Arrays.asList(0.5f,0f));
        ArrayList<Float> s1221 = new ArrayList<>(Arrays.asList(1.5f,0f));
        ArrayList<Float> s1222 = new ArrayList<>(Arrays.asList(2.5f,0f));
        ArrayList<Float> s1223 = new ArrayList<>(Arrays.asList(-2f,1f));
        ArrayList<Float> s1224 = new ArrayList<>(Arrays.asList(-1f,1f));
        ArrayList<Float> s1225 = new ArrayList<>(Arrays.asList(0f,1f));
        ArrayList<Float> s1226 = new ArrayList<>(Arrays.asList(1f,1f));
        ArrayList<Float> s1227 = new ArrayList<>(Arrays.asList(2f,1f));
        ArrayList<Float> s1228 = new ArrayList<>(Arrays.asList(-2.5f,2f));
        ArrayList<Float> s1229 = new ArrayList<>(Arrays.asList(-1.5f,2f));
        ArrayList<Float> s1230 = new ArrayList<>(Arrays.asList(-0.5f,2f));
        ArrayList<Float> s1231 = new ArrayList<>(Arrays.asList(0.5f,2f));
        ArrayList<Float> s1232 = new ArrayList<>(Arrays.asList(1.5f,2f));
        ArrayList<Float> s1233 = new ArrayList<>(Arrays.asList(2.5f,2f));
        ArrayList<Float> s1234 = new ArrayList<>(Arrays.asList(-2f,3f));
        ArrayList<Float> s1235 = new ArrayList<>(Arrays.asList(-1f,3f));
        ArrayList<Float> s1236 = new ArrayList<>(Arrays.asList(0f,3f));
        ArrayList<Float> s1237 = new ArrayList<>(Arrays.asList(1f,3f));
        ArrayList<Float> s1238 = new ArrayList<>(Arrays.asList(2f,3f));
        // In this 38-entry list, the middle row at second value 0 occupies indices 16 to 21 and
        // runs from -2.5 to 2.5, so (0, 0) is not part of it.
        this.scheme12 = new ArrayList<>(Arrays.asList(s1201,s1202,s1203,s1204,s1205,s1206,s1207,s1208,s1209,s1210,
                s1211,s1212,s1213,s1214,s1215,s1216,s1217,s1218,s1219,s1220,s1221,s1222,s1223,s1224,s1225,s1226,s1227,s1228,
                s1229,s1230,s1231,s1232,s1233,s1234,s1235,s1236,s1237,s1238));

        //SCHEME 13
        ArrayList<Float> s1301 = new ArrayList<>(Arrays.asList(-2f,-3f));
        // Scheme 13 has seven rows from second value -3 to 3, holding 5, 6, 7, 4, 7, 6, 5 points
        // for 40 in all. The rows at -1 and 1 widen to cover -3 to 3. The middle row keeps only
        // -2.5, -0.5, 0.5 and 2.5.
        ArrayList<Float> s1302 = new ArrayList<>(Arrays.asList(-1f,-3f));
        ArrayList<Float> s1303 = new ArrayList<>(Arrays.asList(0f,-3f));
        ArrayList<Float> s1304 = new ArrayList<>(Arrays.asList(1f,-3f));
        ArrayList<Float> s1305 = new ArrayList<>(Arrays.asList(2f,-3f));
        ArrayList<Float> s1306 = new ArrayList<>(Arrays.asList(-2.5f,-2f));
        ArrayList<Float> s1307 = new ArrayList<>(Arrays.asList(-1.5f,-2f));
        ArrayList<Float> s1308 = new ArrayList<>(Arrays.asList(-0.5f,-2f));
        ArrayList<Float> s1309 = new ArrayList<>(Arrays.asList(0.5f,-2f));
        ArrayList<Float> s1310 = new ArrayList<>(Arrays.asList(1.5f,-2f));
        ArrayList<Float> s1311 = new ArrayList<>(Arrays.asList(2.5f,-2f));
        ArrayList<Float> s1312 = new ArrayList<>(Arrays.asList(-3f,-1f));
        ArrayList<Float> s1313 = new ArrayList<>(Arrays.asList(-2f,-1f));
        ArrayList<Float> s1314 = new ArrayList<>(Arrays.asList(-1f,-1f));
        ArrayList<Float> s1315 = new ArrayList<>(Arrays.asList(0f,-1f));
        ArrayList<Float> s1316 = new ArrayList<>(Arrays.asList(1f,-1f));
        ArrayList<Float> s1317 = new ArrayList<>(Arrays.asList(2f,-1f));
        ArrayList<Float> s1318 = new ArrayList<>(Arrays.asList(3f,-1f));
        ArrayList<Float> s1319 = new ArrayList<>(Arrays.asList(-2.5f,0f));
        ArrayList<Float> s1321 = new ArrayList<>(Arrays.asList(-0.5f,0f));
        ArrayList<Float> s1322 = new ArrayList<>(Arrays.asList(0.5f,0f));
        ArrayList<Float> s1324 = new ArrayList<>(Arrays.asList(2.5f,0f));
        ArrayList<Float> s1325 = new ArrayList<>(Arrays.asList(-3f,1f));
        ArrayList<Float> s1326 = new ArrayList<>(Arrays.asList(-2f,1f));
        ArrayList<Float> s1327 = new ArrayList<>(Arrays.asList(-1f,1f));
        ArrayList<Float> s1328 = new ArrayList<>(Arrays.asList(0f,1f));
        ArrayList<Float> s1329 = new ArrayList<>(Arrays.asList(1f,1f));
        ArrayList<Float> s1330 = new ArrayList<>(Arrays.asList(2f,1f));
        ArrayList<Float> s1331 = new ArrayList<>(Arrays.asList(3f,1f));
        ArrayList<Float> s1332 = new ArrayList<>(Arrays.asList(-2.5f,2f));
        ArrayList<Float> s1333 = new ArrayList<>(Arrays.asList(-1.5f,2f));
        ArrayList<Float> s1334 = new ArrayList<>(Arrays.asList(-0.5f,2f));
        ArrayList<Float> s1335 = new ArrayList<>(Arrays.asList(0.5f,2f));
        ArrayList<Float> s1336 = new ArrayList<>(Arrays.asList(1.5f,2f));
        ArrayList<Float> s1337 = new ArrayList<>(Arrays.asList(2.5f,2f));
        ArrayList<Float> s1338 = new ArrayList<>(Arrays.asList(-2f,3f));
        ArrayList<Float> s1339 = new ArrayList<>(Arrays.asList(-1f,3f));
        ArrayList<Float> s1340 = new ArrayList<>(Arrays.asList(0f,3f));
        ArrayList<Float> s1341 = new ArrayList<>(Arrays.asList(1f,3f));
        ArrayList<Float> s1342 = new ArrayList<>(Arrays.asList(2f,3f));
        // In this 40-entry list, the middle row occupies indices 18 to 21: (-2.5, 0), (-0.5, 0),
        // (0.5, 0) and (2.5, 0).
        this.scheme13 = new ArrayList<>(Arrays.asList(s1301,s1302,s1303,s1304,s1305,s1306,s1307,s1308,s1309,s1310,
                s1311,s1312,s1313,s1314,s1315,s1316,s1317,s1318,s1319,s1321,s1322,s1324,s1325,s1326,s1327,s1328,
                s1329,s1330,s1331,s1332,s1333,s1334,s1335,s1336,s1337,s1338,s1339,s1340,s1341,s1342));

        //SCHEME 14
        ArrayList<Float> s1401 = new ArrayList<>(Arrays.asList(-3f,-3.25f));
        // Scheme 14 has eight rows, alternating 7 points at first values -3 to 3 with 6 points at
        // -2.5 to 2.5, for 7+6+7+6+7+6+7+6 = 52. Its second values run from -3.25 to 3.75 in steps
        // of one. Unlike the other layouts, it is therefore not centred on zero in the second
        // value: the midpoint of that range is 0.25.
        ArrayList<Float> s1402 = new ArrayList<>(Arrays.asList(-2f,-3.25f));
        ArrayList<Float> s1403 = new ArrayList<>(Arrays.asList(-1f,-3.25f));
        ArrayList<Float> s1404 = new ArrayList<>(Arrays.asList(0f,-3.25f));
        ArrayList<Float> s1405 = new ArrayList<>(Arrays.asList(1f,-3.25f));
        ArrayList<Float> s1406 = new ArrayList<>(Arrays.asList(2f,-3.25f));
        ArrayList<Float> s1407 = new ArrayList<>(Arrays.asList(3f,-3.25f));
        ArrayList<Float> s1408 = new ArrayList<>(Arrays.asList(-2.5f,-2.25f));
        ArrayList<Float> s1409 = new ArrayList<>(Arrays.asList(-1.5f,-2.25f));
        ArrayList<Float> s1410 = new ArrayList<>(Arrays.asList(-0.5f,-2.25f));
        ArrayList<Float> s1411 = new ArrayList<>(Arrays.asList(0.5f,-2.25f));
        ArrayList<Float> s1412 = new ArrayList<>(Arrays.asList(1.5f,-2.25f));
        ArrayList<Float> s1413 = new ArrayList<>(Arrays.asList(2.5f,-2.25f));
        ArrayList<Float> s1414 = new ArrayList<>(Arrays.asList(-3f,-1.25f));
        ArrayList<Float> s1415 = new ArrayList<>(Arrays.asList(-2f,-1.25f));
        ArrayList<Float> s1416 = new ArrayList<>(Arrays.asList(-1f,-1.25f));
        ArrayList<Float> s1417 = new ArrayList<>(Arrays.asList(0f,-1.25f));
        ArrayList<Float> s1418 = new ArrayList<>(Arrays.asList(1f,-1.25f));
        ArrayList<Float> s1419 = new ArrayList<>(Arrays.asList(2f,-1.25f));
        ArrayList<Float> s1420 = new ArrayList<>(Arrays.asList(3f,-1.25f));
        ArrayList<Float> s1421 = new ArrayList<>(Arrays.asList(-2.5f,-0.25f));
        ArrayList<Float> s1422 = new ArrayList<>(Arrays.asList(-1.5f,-0.25f));
        ArrayList<Float> s1423 = new ArrayList<>(Arrays.asList(-0.5f,-0.25f));
        ArrayList<Float> s1424 = new ArrayList<>(Arrays.asList(0.5f,-0.25f));
        ArrayList<Float> s1425 = new ArrayList<>(Arrays.asList(1.5f,-0.25f));
        ArrayList<Float> s1426 = new ArrayList<>(Arrays.asList(2.5f,-0.25f));
        ArrayList<Float> s1427 = new ArrayList<>(Arrays.asList(-3f,0.75f));
        ArrayList<Float> s1428 = new ArrayList<>(Arrays.asList(-2f,0.75f));
        ArrayList<Float> s1429 = new ArrayList<>(Arrays.asList(-1f,0.75f));
        ArrayList<Float> s1430 = new ArrayList<>(Arrays.asList(0f,0.75f));
        ArrayList<Float> s1431 = new ArrayList<>(Arrays.asList(1f,0.75f));
        ArrayList<Float> s1432 = new ArrayList<>(Arrays.asList(2f,0.75f));
        ArrayList<Float> s1433 = new ArrayList<>(Arrays.asList(3f,0.75f));
        ArrayList<Float> s1434 = new ArrayList<>(Arrays.asList(-2.5f,1.75f));
        ArrayList<Float> s1435 = new ArrayList<>(Arrays.asList(-1.5f,1.75f));
        ArrayList<Float> s1436 = new ArrayList<>(Arrays.asList(-0.5f,1.75f));
        ArrayList<Float> s1437 = new ArrayList<>(Arrays.asList(0.5f,1.75f));
        ArrayList<Float> s1438 = new ArrayList<>(Arrays.asList(1.5f,1.75f));
        ArrayList<Float> s1439 = new ArrayList<>(Arrays.asList(2.5f,1.75f));
        ArrayList<Float> s1440 = new ArrayList<>(Arrays.asList(-3f,2.75f));
        ArrayList<Float> s1441 = new ArrayList<>(Arrays.asList(-2f,2.75f));
        ArrayList<Float> s1442 = new ArrayList<>(Arrays.asList(-1f,2.75f));
        ArrayList<Float> s1443 = new ArrayList<>(Arrays.asList(0f,2.75f));
        ArrayList<Float> s1444 = new ArrayList<>(Arrays.asList(1f,2.75f));
        ArrayList<Float> s1445 = new ArrayList<>(Arrays.asList(2f,2.75f));
        ArrayList<Float> s1446 = new ArrayList<>(Arrays.asList(3f,2.75f));
        ArrayList<Float> s1447 = new ArrayList<>(Arrays.asList(-2.5f,3.75f));
        ArrayList<Float> s1448 = new ArrayList<>(Arrays.asList(-1.5f,3.75f));
        ArrayList<Float> s1449 = new ArrayList<>(Arrays.asList(-0.5f,3.75f));
        ArrayList<Float> s1450 = new ArrayList<>(Arrays.asList(0.5f,3.75f));
        ArrayList<Float> s1451 = new ArrayList<>(Arrays.asList(1.5f,3.75f));
        ArrayList<Float> s1452 = new ArrayList<>(Arrays.asList(2.5f,3.75f));
        // This is the only layout with an even number of rows (eight), and none of its points has
        // second value 0. The row nearest zero, at -0.25, occupies indices 20 to 25.
        this.scheme14 = new ArrayList<>(Arrays.asList(s1401,s1402,s1403,s1404,s1405,s1406,s1407,s1408,s1409,s1410,
                s1411,s1412,s1413,s1414,s1415,s1416,s1417,s1418,s1419,s1420,s1421,s1422,s1423,s1424,s1425,s1426,s1427,s1428,
                s1429,s1430,s1431,s1432,s1433,s1434,s1435,s1436,s1437,s1438,s1439,s1440,s1441,s1442,s1443,s1444,s1445,s1446,
                s1447,s1448,s1449,s1450,s1451,s1452));

        // Each case copies the chosen layout into a fresh outer ArrayList, so scheme never refers
        // to the private field itself. The cases run from 14 down to 1, but their order has no
        // effect because each one ends with break.
        switch(schemeID) {
            case 14:
                // The ArrayList copy constructor copies references to the point lists, not the
                // points themselves, so the 52 inner lists are shared between scheme and scheme14.
                this.scheme = new ArrayList<>(this.scheme14);
                break;
            case 13:
                this.scheme = new ArrayList<>(this.scheme13);
                break;
            case 12:
                this.scheme = new ArrayList<>(this.scheme12);
                break;
            case 11:
                this.scheme = new ArrayList<>(this.scheme11);
                break;
            case 10:
                this.scheme = new ArrayList<>(this.scheme10);
                break;
            case 9:
                this.scheme = new ArrayList<>(this.scheme9);
                break;
            case 8:
                this.scheme = new ArrayList<>(this.scheme8);
                break;
            case 7:
                this.scheme = new ArrayList<>(this.scheme7);
                break;
            case 6:
                this.scheme = new ArrayList<>(this.scheme6);
                break;
            case 5:
                this.scheme = new ArrayList<>(this.scheme5);
                break;
            case 4:
                this.scheme = new ArrayList<>(this.scheme4);
                break;
            case 3:
                this.scheme = new ArrayList<>(this.scheme3);
                break;
            case 2:
                this.scheme = new ArrayList<>(this.scheme2);
                break;
            case 1:
                // Id 1 gives the smallest non-empty result, the four-point layout.
                this.scheme = new ArrayList<>(this.scheme1);
                break;
            default:
                // Any unmatched id, including 0, negatives and values above 14, reaches this
                // branch. It sets scheme to a usable empty list, so callers see size 0 rather than
                // null.
                this.scheme = new ArrayList<>();
                break;
        }

    }
}
