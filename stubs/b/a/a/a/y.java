// Stand-in for Play Billing's consume task (minified b.a.a.a.y): a plain holder, never run; the stand-in billing answers "unpaid".
package b.a.a.a;

public class y {
    public final c_2 a;
    public final g b;
    public final Object c;

    public y(c_2 a, g b, Object c) {
        this.a = a;
        this.b = b;
        this.c = c;
    }
}
