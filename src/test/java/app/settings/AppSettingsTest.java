package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.android.billingclient.api.Purchase;
import com.zalvelio.forbittrex.modules.settings.domain.model.ConnectivityAux;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.APICredentials;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AppSettingsTest {

    @Before
    public void freshSettings() throws Exception {
        Singletons.reset();
    }

    @Test
    public void keepsCredentialsPerAccountAndSwitchesTheActiveOne() {
        Context context = RuntimeEnvironment.getApplication();
        AppSettings settings = AppSettings.getInstance(context);

        settings.setApiKey("key-one", 1, false);
        settings.setApiSecret("secret-one", 1, false);
        settings.setApiKey("key-two", 2, false);
        settings.setApiSecret("secret-two", 2, false);
        settings.setApiPassphrase("phrase-two", 2, false);
        settings.setBroker(true, 2);
        settings.setAccountName("Main", 1);
        settings.setAccountName("Bot", 2);

        assertEquals(1, settings.getCurrentAccountId());
        assertEquals("key-one", settings.getApiKey());
        assertEquals(2, settings.getAccountsCount());
        assertEquals(Arrays.asList("Main", "Bot"), settings.getAccountNames());

        settings.setAccountId(2);
        assertEquals("key-two", settings.getApiKey());
        assertEquals("secret-two", settings.getApiSecret());
        assertEquals("phrase-two", settings.getPassphrase());
        assertTrue(settings.isBrokerFor(2, false));
        assertFalse(settings.isBrokerFor(1, false));
        assertTrue(settings.isKeyStored("key-one"));
        assertEquals(2, settings.getCredentials("key-two").getAccountIndex());
        assertEquals("phrase-two", settings.getApiCredentials().getApiPassphrase());

        // credentials without an account go to the first account that has no keys
        APICredentials added = new APICredentials();
        added.setApiKey("key-three");
        added.setApiSecret("secret-three");
        settings.storeCredentials(added, false, false, false, false);
        assertEquals(3, settings.getCredentials("key-three").getAccountIndex());
        assertEquals(3, settings.getAccountsCount());
        // UserPrefs reads the same active account
        assertEquals(2, UserPrefs.getInstance(context).getAccountIndex());

        // the testnet keys are kept apart from the live ones
        context.getSharedPreferences("my_user_plain_prefs.xml", 0).edit().putBoolean("testnetUserSettingsEnabled", true).commit();
        assertEquals("", settings.getApiKey());
        assertFalse(settings.isApiKeyStored());
    }

    @Test
    public void purchaseCheckFailsWithoutAPurchaseAndPassesWithOne() throws Exception {
        AppSettings settings = AppSettings.getInstance(RuntimeEnvironment.getApplication());

        assertNotNull(settings.verifyPurchase(null).toBlocking().single());
        assertFalse(settings.isPremium());

        Purchase purchase = new Purchase("{\"orderId\":\"o1\"}", "sig");
        assertNull(settings.verifyPurchase(purchase).toBlocking().single());
        assertTrue(settings.isPremiumActive());

        settings.applyConnectivity(new ConnectivityAux());
        assertFalse(settings.hasActiveSubscription());
    }
}
