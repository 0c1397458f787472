// Stand-in for Play Billing's consume timeout task (minified b.a.a.a.z): a plain holder, never run; the stand-in billing answers "unpaid".
package b.a.a.a;

public class z {
    public final Object a;
    public final g b;

    public z(Object a, g b) {
        this.a = a;
        this.b = b;
    }
}
