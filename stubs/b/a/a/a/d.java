// Stand-in for Play Billing's BillingClientStateListener (minified b.a.a.a.d): the stand-in never connects, so the app stays "unpaid".
package b.a.a.a;

public interface d {
    void a(f result);
}
