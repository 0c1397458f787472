// Stand-in for Play Billing's ConsumeParams (minified b.a.a.a.g): plain data; the stand-in billing answers "unpaid".
package b.a.a.a;

public class g {
    public String a; // purchase token

    public g() {
    }
}
