// Stand-in for Play Billing's AcknowledgePurchaseParams (minified b.a.a.a.a): plain data; the stand-in billing answers "unpaid".
package b.a.a.a;

public class a_2 {
    public String a; // purchase token

    public a_2() {
    }
}
