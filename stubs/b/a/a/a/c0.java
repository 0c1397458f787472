// Stand-in for Play Billing's acknowledge task (minified b.a.a.a.c0): a plain holder, never run; the stand-in billing answers "unpaid".
package b.a.a.a;

public class c0 {
    public final c_2 a;
    public final a_2 b;
    public final Object c;

    public c0(c_2 a, a_2 b, Object c) {
        this.a = a;
        this.b = b;
        this.c = c;
    }
}
