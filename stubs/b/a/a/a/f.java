// Stand-in for Play Billing's BillingResult (minified b.a.a.a.f): just a response code; the stand-in billing answers "unpaid".
package b.a.a.a;

public class f {
    public final int a;

    public f(int a) {
        this.a = a;
    }
}
