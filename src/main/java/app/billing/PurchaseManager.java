/*
 * Connects an app to a billing service, routes completed purchases through acknowledgement and
 * consumption, and prepares a second helper with a license key chosen by edition, variant and
 * platform. initialize() must run first: it builds billingClient with this object as its h
 * listener, binds the service, queries in-app and subscription SKUs once setup succeeds, and
 * creates the two listeners that acknowledgePurchase() relies on. Each successful purchase passed
 * to c() is recorded in AppSettings, acknowledged, handed to skuProvider, and then reflected on
 * the About screen when that screen is the current context.
 */
package app.billing;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import b.a.a.a.b_2;
import b.a.a.a.c0;
import b.a.a.a.c_2;
import b.a.a.a.d;
import b.a.a.a.d0;
import b.a.a.a.f;
import b.a.a.a.g;
import b.a.a.a.h;
import b.a.a.a.i;
import b.a.a.a.r;
import b.a.a.a.s;
import b.a.a.a.v;
import b.a.a.a.w;
import b.a.a.a.y;
import b.a.a.a.z;

import b.b.a.a.a.a.a_2;

import com.android.billingclient.api.Purchase;
import com.android.vending.billing.IabHelper;

import java.util.ArrayList;
import java.util.List;

import ru.ixmelin.obraztsov_develop.codesamples.AboutActivity;

public class PurchaseManager implements h {
    /**
     * Checked at the start of initialize(), which returns at once when it is true.
     */
    public boolean initialized = false;
    public boolean inAppLoaded = false;
    /**
     * Assigned in initialize(); the code below casts it to c_2 wherever it needs c_2 members.
     */
    public b_2 billingClient;
    public final Settings skuProvider;
    /**
     * Both listeners are assigned only in initialize(), so calling acknowledgePurchase() before
     * initialize() dereferences null when it reaches their owner field.
     */
    public BillingHandle ackListener;
    public PurchaseAcknowledgedListener consumeListener;
    public final InAppBilling helperHolder = new InAppBilling();
    /**
     * The two listeners read this through their owner field when they log.
     */
    public String logTag = "Billing";

    public void acknowledgePurchase(Purchase purchase) {

        // optBoolean defaults to true, so a purchase whose JSON lacks "acknowledged" is skipped
        // just like one already acknowledged; only an explicit false with a() equal to 1 passes.
        if (purchase.a() == 1 && !purchase.c.optBoolean("acknowledged", true)) {
            String token = purchase.b();
            if (token == null) {
                throw new IllegalArgumentException("Purchase token must be set");
            }
            b.a.a.a.a_2 params = new b.a.a.a.a_2();
            params.a = token;
            BillingHandle ackHandler = ackListener;
            c_2 client = (c_2) billingClient;
            // Each branch that does not hand the request to g() picks a constant from s and logs
            // under the owner's tag; the branches are tried in order: c() false, empty token, m
            // false, then g().
            if (!client.c()) {
                f result = s.l;
                Log.d(ackHandler.owner.logTag, "Purchase acknowledged");
            } else if (TextUtils.isEmpty(params.a)) {
                a_2.b("BillingClient", "Please provide a valid purchase token.");
                f result = s.i;
                Log.d(ackHandler.owner.logTag, "Purchase acknowledged");
            } else if (!client.m) {
                f result = s.b;
                Log.d(ackHandler.owner.logTag, "Purchase acknowledged");
            } else if (client.g(new c0(client, params, ackHandler), 30000L, new d0(ackHandler)) == null) {
                client.e();
                Log.d(ackHandler.owner.logTag, "Purchase acknowledged");
            }

            // The same token drives a second request, so each eligible purchase goes through both
            // the acknowledge step and this step.
            String consumeToken = purchase.b();
            if (consumeToken == null) {
                throw new IllegalArgumentException("Purchase token must be set");
            }
            g ack = new g();
            ack.a = consumeToken;
            PurchaseAcknowledgedListener consumeHandler = consumeListener;
            c_2 consumeClient = (c_2) billingClient;
            if (!consumeClient.c()) {
                f result = s.l;
            } else {
                // A non-null result from g() returns early, so the log line below runs only when
                // c() is false or g() returned null.
                if (consumeClient.g(new y(consumeClient, ack, consumeHandler), 30000L, new z(consumeHandler, ack)) != null) {
                    return;
                }
                consumeClient.e();
            }
            Log.d(consumeHandler.owner.logTag, "Purchase acknowledged");
        }
    }

    public void initialize() {

        // Repeat calls return without rebuilding the client or listeners while the flag is set.
        if (initialized) return;

        // Context making Billing available
        Context context = AppConfig.context;
        // AppConfig.context has to be assigned before this runs.
        if (context == null) {
            throw new IllegalArgumentException("Please provide a valid Context.");
        }
        // Creating base instance
        c_2 c2 = new c_2(null, context, this);
        billingClient = c2;

        // onBillingClientSetupFinished
        d listener = new d() {
            @Override
            public void a(f result) {
                // Only a result whose a equals 0 starts the SKU queries; any other value leaves
                // both lists unrequested.
                if (result.a == 0) {
                    // The billing client is ready.

                    // In-app list
                    List<String> providerSkuList = skuProvider.getSkus();
                    // The provider's list is copied so the query holds its own ArrayList.
                    ArrayList<String> skuList = new ArrayList<>(providerSkuList);
                    b_2 client = billingClient;
                    i params = new i();
                    params.a = "inapp";
                    params.b = skuList;
                    client.b(params, new InAppPurchaseListener(PurchaseManager.this));

                    // subscription list
                    c_2 clientImpl = (c_2) billingClient;
                    // The nested choice picks s.l when c() is false, s.k when h is set, and s.h
                    // otherwise; subscriptions are queried only when the chosen constant's a is 0,
                    // using the same SKU list as the in-app query.
                    if ((!clientImpl.c() ? s.l : clientImpl.h ? s.k : s.h).a == 0) {
                        List<String> providerSkuList2 = skuProvider.getSkus();
                        ArrayList<String> subsSkuList = new ArrayList<>(providerSkuList2);
                        b_2 client2 = billingClient;
                        i params2 = new i();
                        params2.a = "subs";
                        params2.b = subsSkuList;
                        client2.b(params2, new SubsPurchaseListener(PurchaseManager.this));
                    }
                }
            }
        };

        // connect to the billing service
        connect:
        {
            f setupResult;
            // Every path through this block, except a successful bind, ends at listener.a with a
            // result chosen synchronously.
            if (c2.c()) {
                a_2.a("BillingClient", "Service connection is valid. No need to re-initialize.");
                setupResult = s.k;
            } else {
                // The logs tie state 1 to a connection in progress and state 3 to a closed client;
                // any other value starts a new connection.
                int state = c2.a;
                if (state == 1) {
                    a_2.b("BillingClient", "Client is already in the process of connecting to billing service.");
                    setupResult = s.d;
                } else if (state == 3) {
                    a_2.b("BillingClient", "Client was already closed and can't be reused. Please create another instance.");
                    setupResult = s.l;
                } else {
                    // The state is set to 1 before binding and set back to 0 below when binding
                    // cannot happen.
                    c2.a = 1;
                    w broadcastManager = c2.d;
                    v receiverHolder = broadcastManager.b;
                    Context receiverContext = broadcastManager.a;
                    IntentFilter filter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                    // The b_4 flag keeps the purchases-updated receiver from being registered more
                    // than once.
                    if (!receiverHolder.b_4) {
                        receiverContext.registerReceiver(receiverHolder.c.b, filter);
                        receiverHolder.b_4 = true;
                    }
                    a_2.a("BillingClient", "Starting in-app billing setup.");
                    // The listener is stored in r, which is the connection object passed to
                    // bindService; after a successful bind this block does not call the listener.
                    c2.g = new r(c2, listener);
                    Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
                    serviceIntent.setPackage("com.android.vending");
                    List<ResolveInfo> intentServices = c2.e.getPackageManager().queryIntentServices(serviceIntent, 0);
                    String errMsg;
                    if (intentServices != null && !intentServices.isEmpty()) {
                        // Only the first resolved service is examined; an empty or null list, or a
                        // null serviceInfo, goes straight to the unavailable result with no error
                        // log.
                        ResolveInfo resolveInfo = intentServices.get(0);
                        ServiceInfo serviceInfo = resolveInfo.serviceInfo;
                        if (serviceInfo != null) {
                            String packageName = serviceInfo.packageName;
                            String className = serviceInfo.name;
                            // The resolved service must belong to com.android.vending and have a
                            // class name; otherwise the error says the Play Store is invalid.
                            if ("com.android.vending".equals(packageName) && className != null) {
                                ComponentName componentName = new ComponentName(packageName, className);
                                Intent explicitServiceIntent = new Intent(serviceIntent);
                                explicitServiceIntent.setComponent(componentName);
                                explicitServiceIntent.putExtra("playBillingLibraryVersion", c2.b_4);

                                if (c2.e.bindService(explicitServiceIntent, c2.g, Context.BIND_AUTO_CREATE)) {
                                    a_2.a("BillingClient", "Service was bonded successfully.");
                                    // Leaving the labeled block here skips the synchronous
                                    // listener.a call.
                                    break connect;
                                }
                                errMsg = "Connection to Billing service is blocked.";
                            } else {
                                errMsg = "The device doesn't have valid Play Store.";
                            }
                            a_2.b("BillingClient", errMsg);
                        }
                    }

                    // Binding failed or no valid service was found, so the client returns to state
                    // 0 and setup reports s.c.
                    c2.a = 0;
                    a_2.a("BillingClient", "Billing service unavailable on device.");
                    setupResult = s.c;
                }
            }
            listener.a(setupResult);
        }

        // Created after the connection attempt; acknowledgePurchase() reads both.
        ackListener = new BillingHandle(this);
        consumeListener = new PurchaseAcknowledgedListener(this);

        // Pick the license key for the current edition and platform
        InAppBilling holder = helperHolder;
        Context helperContext = AppConfig.context;
        String key;
        // Edition 2 with variant 2 needs a key for ordinals 1 to 13 and throws for ordinal 8 or
        // any other ordinal.
        if (AppConfig.getEditionCode() == 2) {
            if (AppConfig.getVariantCode() == 2) {
                switch (AppConfig.getPlatform().ordinal()) {
                    case 1:
                        key = "LICENSE_KEY_PLACEHOLDER_01";
                        break;
                    case 2:
                        key = "LICENSE_KEY_PLACEHOLDER_02";
                        break;
                    case 3:
                        key = "LICENSE_KEY_PLACEHOLDER_03";
                        break;
                    case 4:
                        key = "LICENSE_KEY_PLACEHOLDER_04";
                        break;
                    case 5:
                        key = "LICENSE_KEY_PLACEHOLDER_05";
                        break;
                    case 6:
                        key = "LICENSE_KEY_PLACEHOLDER_06";
                        break;
                    case 7:
                        key = "LICENSE_KEY_PLACEHOLDER_07";
                        break;
                    case 8:
                        throw new RuntimeException("PHP Не задан 64 битный ключ");
                    case 9:
                        key = "LICENSE_KEY_PLACEHOLDER_08";
                        break;
                    case 10:
                        key = "LICENSE_KEY_PLACEHOLDER_09";
                        break;
                    case 11:
                        key = "LICENSE_KEY_PLACEHOLDER_10";
                        break;
                    case 12:
                        key = "LICENSE_KEY_PLACEHOLDER_11";
                        break;
                    case 13:
                        key = "LICENSE_KEY_PLACEHOLDER_12";
                        break;
                    default:
                        throw new RuntimeException("Не задан 64 битный ключ");
                }
            } else {
                // With another variant, ordinals 6, 13 and any unlisted ordinal fall to an empty
                // key; for example, edition 2, variant 1 and ordinal 6 give "", while ordinal 8
                // still throws.
                switch (AppConfig.getPlatform().ordinal()) {
                    case 1:
                        key = "LICENSE_KEY_PLACEHOLDER_13";
                        break;
                    case 2:
                        key = "LICENSE_KEY_PLACEHOLDER_14";
                        break;
                    case 3:
                        key = "LICENSE_KEY_PLACEHOLDER_15";
                        break;
                    case 4:
                        key = "LICENSE_KEY_PLACEHOLDER_16";
                        break;
                    case 5:
                        key = "LICENSE_KEY_PLACEHOLDER_17";
                        break;
                    case 7:
                        key = "LICENSE_KEY_PLACEHOLDER_18";
                        break;
                    case 8:
                        throw new RuntimeException("PHP Не задан 64 битный ключ");
                    case 9:
                        key = "LICENSE_KEY_PLACEHOLDER_19";
                        break;
                    case 10:
                        key = "LICENSE_KEY_PLACEHOLDER_20";
                        break;
                    case 11:
                        key = "LICENSE_KEY_PLACEHOLDER_21";
                        break;
                    case 12:
                        key = "LICENSE_KEY_PLACEHOLDER_22";
                        break;
                    default:
                        key = "";
                        break;
                }
            }
        } else if (AppConfig.getVariantCode() == 2) {
            int ordinal = AppConfig.getPlatform().ordinal();
            if (ordinal == 4) {
                key = "LICENSE_KEY_PLACEHOLDER_23";
            } else if (ordinal == 7) {
                key = "LICENSE_KEY_PLACEHOLDER_24";
            } else {
                key = "";
            }
        } else {
            key = "";
        }

        (holder.helper = new IabHelper(helperContext, key)).startSetup(new SetupFinishedHandler(holder));
    }

    @Override
    public void c(f result, List<Purchase> purchases) {
        // A 0 result with a null or empty list falls to the else branch and shows "purchase
        // error".
        if (result.a == 0 && purchases != null && purchases.size() > 0) {
            for (Purchase purchase : purchases) {
                // Purchases whose a() is not 1 are passed over with no toast and no
                // acknowledgement.
                if (purchase.a() == 1) {
                    Toast.makeText(AppConfig.context, "purchase success: " + purchase.b(), Toast.LENGTH_SHORT).show();

                    {
                        // The purchase is recorded in AppSettings before acknowledgement, so it is
                        // saved even when acknowledgement fails or throws.
                        AppSettings.markPurchased(purchase.c());
                    }

                    acknowledgePurchase(purchase);

                    skuProvider.handlePurchase(purchase);

                    // Runs once for each qualifying purchase, not once per batch.
                    refreshAboutScreen();
                }
            }
        } else {
            // Only a result code of 1 counts as a cancellation; every other non-success case is
            // reported as an error.
            Toast.makeText(AppConfig.context, result.a == 1 ? "purchase cancelled" : "purchase error", Toast.LENGTH_SHORT).show();
        }
    }

    public PurchaseManager(Settings skuProvider) {
        // skuProvider is final, so the instance keeps this provider for its whole life.
        this.skuProvider = skuProvider;
    }

    public boolean isUnlocked() {
        // Reads AppSettings rather than any field here, so it reflects purchases recorded there by
        // any instance.
        return AppSettings.isAllUnlocked();
    }

    public final void refreshAboutScreen() {
        Context context = AppConfig.context;

        // When the current context is any other type, the refresh does nothing.
        if (context instanceof AboutActivity) {
            AboutActivity callEvent = (AboutActivity) context;
            callEvent.refreshInAppList();
        }
    }
}
