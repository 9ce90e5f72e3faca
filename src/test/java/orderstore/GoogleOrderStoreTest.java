/*
 * Tests OrderStore's purchase records and SignatureVerifier. A store order is inserted first;
 * saving a billing Purchase must then attach the purchase's JSON and signature to that row. The
 * server-side steps update, record and remove it. A generated RSA key pair then checks that only
 * the exact signed JSON verifies.
 */
package orderstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.android.billingclient.api.Purchase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

import orderdb.OrderDbProvider;
import orderdb.OrderItem;
import pb.SignatureVerifier;

@RunWith(RobolectricTestRunner.class)
public class GoogleOrderStoreTest {
    private static final String JSON = "{\"orderId\":\"GPA.1\",\"productIds\":[\"coins_100\"],\"purchaseState\":1,"
            + "\"purchaseToken\":\"tok\",\"obfuscatedAccountId\":\"order-7\",\"obfuscatedProfileId\":\"order-7\"}";

    @Test
    public void aPurchaseIsKeptWithItsOrderAndLeavesItWhenTheServerTookIt() throws Exception {
        OrderItem order = new OrderItem(0);
        order.orderId = "order-7";
        order.shopItemId = "0";
        order.jumpUrl = "https://pay.example/notify";
        // The order must exist before save, so its jumpUrl can be seen on the stored row.
        OrderStore.insert(order);

        OrderStore.save(new Purchase(JSON, "sig"));
        // The stored row is looked up by the purchase's original JSON text.
        OrderItem kept = OrderDbProvider.getInstance().getDao().findByOriginalJson(JSON);
        assertNotNull(kept);
        assertEquals("order-7", kept.orderId);
        assertEquals("sig", kept.signature);
        assertEquals("https://pay.example/notify", kept.jumpUrl);

        OrderDbProvider.getInstance().getDao().updateStatus("order-7", 5);
        assertEquals(5, OrderDbProvider.getInstance().getDao().findByObfuscatedId("order-7").status);

        OrderStore.record("order-7", JSON);
        OrderStore.remove("order-7");
        assertNull(OrderDbProvider.getInstance().getDao().findByObfuscatedId("order-7"));
    }

    @Test
    public void onlyAPurchaseSignedWithTheAppsKeyPasses() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        // Signs the UTF-8 bytes of the JSON with SHA1withRSA. The key is passed as Base64 of its
        // X.509 encoding and the signature as Base64, both without line wrapping.
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(pair.getPrivate());
        signer.update(JSON.getBytes(StandardCharsets.UTF_8));
        String signature = Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
        String key = Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP);

        assertTrue(SignatureVerifier.verify(key, JSON, signature));
        // Changing one product id in the JSON breaks the signature.
        assertFalse(SignatureVerifier.verify(key, JSON.replace("coins_100", "coins_900"), signature));
        // A null key, and a signature that does not decode, give false rather than an exception.
        assertFalse(SignatureVerifier.verify(null, JSON, signature));
        assertFalse(SignatureVerifier.verify(key, JSON, "not-a-signature"));
    }
}
