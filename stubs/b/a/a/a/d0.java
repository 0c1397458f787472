// Stand-in for Play Billing's acknowledge timeout task (minified b.a.a.a.d0): a plain holder, never run; the stand-in billing answers "unpaid".
package b.a.a.a;

public class d0 {
    public final Object a;

    public d0(Object a) {
        this.a = a;
    }
}
