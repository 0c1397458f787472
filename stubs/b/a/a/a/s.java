// Stand-in for Play Billing's BillingResults constants (minified b.a.a.a.s): the fixed results the "unpaid" stand-in reports.
package b.a.a.a;

public final class s {
    public static final f k = new f(0);  // OK
    public static final f l = new f(-1); // SERVICE_DISCONNECTED
    public static final f h = new f(-2); // FEATURE_NOT_SUPPORTED
    public static final f b = new f(-2); // FEATURE_NOT_SUPPORTED
    public static final f c = new f(3);  // BILLING_UNAVAILABLE
    public static final f d = new f(5);  // DEVELOPER_ERROR
    public static final f i = new f(5);  // DEVELOPER_ERROR
}
