/*
 * Receipt model that Gson fills from the JSON in the reply. Each public list holds the runs of one
 * section. Every section type is an empty subclass of TextRun, so the JSON keys b1 to b4, opr, mi,
 * h1, h2 and f choose which list a run lands in.
 */
package com.custom.posa.dao.nexibp;

import java.io.Serializable;
import java.util.List;

import unnamed.TextRun;

public class Receipt implements Serializable {

    public static class B1 extends TextRun {
    }

    public static class Opr extends TextRun {
    }

    public static class Minfo extends TextRun {
    }

    public static class H1 extends TextRun {
    }

    public static class H2 extends TextRun {
    }

    public static class F extends TextRun {
    }

    public static class B2 extends TextRun {
    }

    public static class B3 extends TextRun {
    }

    public static class B4 extends TextRun {
    }

    public List<B1> b1;
    public List<B2> b2;
    public List<B3> b3;
    public List<B4> b4;
    public List<Opr> opr;
    public List<Minfo> mi;
    public List<H1> h1;
    public List<H2> h2;
    public List<F> f;
}
