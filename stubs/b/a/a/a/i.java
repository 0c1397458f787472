// Stand-in for Play Billing's query params (minified b.a.a.a.i): plain data; the stand-in billing answers "unpaid".
package b.a.a.a;

import java.util.List;

public class i {
    public String a;       // sku type
    public List<String> b; // skus

    public i() {
    }
}
