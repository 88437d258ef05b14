/*
 * Shows three donation options, fills in their prices from Google Play In-app Billing, and runs a
 * purchase followed by a consume for the option the user taps. onCreate applies the theme and
 * layout, wires the three buttons to onClick, and starts IabHelper setup. The setup callback
 * queries the inventory for the three SKUs and writes each price into its label. A click maps the
 * view id to a SKU, and sendPurchaseRequest starts the purchase flow with a request code per SKU.
 * The result comes back through onActivityResult into the helper, then to
 * mPurchaseFinishedListener and on to mConsumeFinishedListener, while failures show an error text
 * in donate_hint.
 */
package com.lannerix.easynotify.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.lannerix.easynotify.R;
import com.lannerix.easynotify.Tools.Theme;
import com.lannerix.easynotify.util.IabHelper;
import com.lannerix.easynotify.util.IabResult;
import com.lannerix.easynotify.util.Inventory;
import com.lannerix.easynotify.util.Purchase;

import java.util.ArrayList;

public class DonateActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Static, so it is shared by every instance of this activity in the process and stays true for
     * later instances once set; it is written only inside the setup callback, and
     * sendPurchaseRequest drops clicks while it is false.
     */
    private static boolean helperIsSetup = false;

    /**
     * Created in initIab and set to null in onDestroy; onActivityResult, the listeners and
     * sendPurchaseRequest all go through this field.
     */
    IabHelper mHelper;

    /**
     * These ids are used three ways: as the products queried for prices, as the item bought on
     * click, and as the switch keys in getRequestCodeFromSKU.
     */
    public static final String SKU_DONATE_1 = "donate_1";
    public static final String SKU_DONATE_2 = "donate_2";
    public static final String SKU_DONATE_5 = "donate_5";

    /**
     * Handed to the IabHelper constructor in initIab.
     */
    String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: initActivity creates the views through setContentView, which
        // initClickListener and the billing callbacks then look up with findViewById.
        initActivity();
        initClickListener();
        initIab();
    }

    /**
     * Wird dann ausgeführt wenn die Google Play App zurückkehrt.
     * Das Ergebnis wird an den IabHelper weitergereicht, der
     * es an die Listener für den Kaufvorgang übergibt.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("lannerix.easynotify.oar", "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        // The helper returns false for results of requests it did not start, and those fall
        // through to the default handling.
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
        else {
            Log.i("com.lannerix.easynotify", "onActivityResult handled by IABUtil.");
        }
    }

    /**
     * Listener der Überträft ob nachdem der Nutzer
     * den Kaufvorgang gestartet und dann beendet hat
     * der Kauf geklappt hat oder nicht. Die Informationen
     * kommen hier an.
     */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            // A failed or cancelled purchase only replaces the hint text with the error string;
            // nothing is consumed.
            if (result.isFailure()) {
                ((TextView) findViewById(R.id.donate_hint)).setText(R.string.error);
                Log.d("lannerix.easynotify.pf", "Error purchasing: " + result);
            }
            else {
                try {
                    // A successful purchase is passed straight on to be consumed, and the outcome
                    // arrives in mConsumeFinishedListener. If another async operation is already
                    // running, the exception is only printed.
                    mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Konsumiert den Artikel damit derselbe wieder
     * gekauf werden kann.
     */
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        @Override
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            // Only a failed consume gives feedback; on success the screen stays unchanged.
            if (!result.isSuccess()) {
                Log.d("lannerix.easynotify.cf", "Error purchasing: " + result);
                ((TextView) findViewById(R.id.donate_hint)).setText(R.string.error);
            }
        }
    };

    public void initActivity() {
        // The theme has to be set before setContentView so that the inflated layout picks it up.
        Theme.initActivity(this);
        setTheme(Theme.getTheme(this));
        setContentView(R.layout.donation_activity);
    }

    /**
     * Hier wird dem Button der OnClickListener zugewiesen.
     */
    public void initClickListener() {
        // All three buttons share this activity's onClick, which tells them apart by view id.
        findViewById(R.id.donate_1).setOnClickListener(this);
        findViewById(R.id.donate_2).setOnClickListener(this);
        findViewById(R.id.donate_5).setOnClickListener(this);
    }

    /**
     * Hier wird der IabHelper initialisiert.
     * Außerdem wird abgefragt welche Spenden Artikel
     * Im Play Store hochgeladen wurden. Hier wird
     * also der local Inventar aktualisiert mit den
     * Preisen von online.
     */
    public void initIab() {
        mHelper = new IabHelper(this, base64EncodedPublicKey);
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    ((TextView) findViewById(R.id.donate_hint)).setText(R.string.error);
                    Log.d("krxyion.easynotify.sf", "Problem setting up In-app Billing: " + result);
                }

                // From here on, clicks on the donate buttons start a purchase flow.
                helperIsSetup = true;

                // Looks up the details of each SKU in the returned inventory and writes its
                // localized price into the matching price label.
                IabHelper.QueryInventoryFinishedListener mQueryFinishedListener = new IabHelper.QueryInventoryFinishedListener() {
                    public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

                        if (result.isFailure()) {
                            ((TextView) findViewById(R.id.donate_hint)).setText(R.string.error);
                        } else {

                            String donate_1_price = inventory.getSkuDetails(SKU_DONATE_1).getPrice();
                            String donate_2_price = inventory.getSkuDetails(SKU_DONATE_2).getPrice();
                            String donate_5_price = inventory.getSkuDetails(SKU_DONATE_5).getPrice();

                            ((TextView) findViewById(R.id.donate_1_price)).setText(donate_1_price);
                            ((TextView) findViewById(R.id.donate_2_price)).setText(donate_2_price);
                            ((TextView) findViewById(R.id.donate_5_price)).setText(donate_5_price);
                        }

                    }
                };

                // These SKUs are the products whose details are requested; passing true asks for
                // item details, which the listener needs for getPrice.
                ArrayList<String> additionalSkuList = new ArrayList<>();
                additionalSkuList.add(SKU_DONATE_1);
                additionalSkuList.add(SKU_DONATE_2);
                additionalSkuList.add(SKU_DONATE_5);

                try {
                    mHelper.queryInventoryAsync(true, additionalSkuList,
                            mQueryFinishedListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Bestimmt welche SKU geschickt werden soll.
     * Und führt die Funktion sendPurchaseRequest() aus.
     * @param v geklickte View
     */
    @Override
    public void onClick(View v) {
        // Views with any other id do nothing.
        switch (v.getId()) {
            case R.id.donate_1:
                sendPurchaseRequest(SKU_DONATE_1);
                break;
            case R.id.donate_2:
                sendPurchaseRequest(SKU_DONATE_2);
                break;
            case R.id.donate_5:
                sendPurchaseRequest(SKU_DONATE_5);
                break;
        }
    }

    /**
     * Sendet einen Kaufauftrag in Abhängigkeit der übergebenen SKU.
     * @param SKU Artikel ID
     */
    public void sendPurchaseRequest(String SKU) {
        // A click before setup has finished is dropped without feedback.
        if (helperIsSetup) {
            try {
                // The request code from getRequestCodeFromSKU identifies the flow when the result
                // returns through onActivityResult. The payload is the SKU placed between two
                // fixed strings, so each SKU gets a distinct payload.
                mHelper.launchPurchaseFlow(this, SKU, getRequestCodeFromSKU(SKU),
                        mPurchaseFinishedListener, "bGoa+V7g/yqDdsn" + SKU + "kafjdsfgewjf9RzJ");
            } catch (IabHelper.IabAsyncInProgressException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Gibt den IabHelper frei.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a helper that was never created. The field is cleared afterwards
        // so the released helper is not used again.
        if (mHelper != null) {
            try {
                mHelper.dispose();
            } catch (IabHelper.IabAsyncInProgressException e) {
                e.printStackTrace();
            }
        }
        mHelper = null;
    }

    /**
     * Gibt dem Request Code eine Nummer.
     * @param SKU Artikel
     * @return Request Code
     */
    private int getRequestCodeFromSKU(String SKU) {
        // Maps donate_1 to 43, donate_2 to 44 and donate_5 to 45. Any other string falls through
        // the switch and returns 0.
        int requestCode = 0;
        switch (SKU) {
            case SKU_DONATE_1:
                requestCode = 43;
                break;
            case SKU_DONATE_2:
                requestCode = 44;
                break;
            case SKU_DONATE_5:
                requestCode = 45;
                break;
        }
        return requestCode;
    }
}
