/*
 * Checks that AppSettings keeps a key, secret, passphrase, broker flag and name per numbered
 * account. Account 1 stays active until setAccountId switches it, and the getters and UserPrefs
 * follow the active account.
 */
package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AppSettingsTest {

    /**
     * Drops the cached singletons so each test builds its settings on its own fresh application.
     */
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

        // Writing account 2's credentials does not make it active: account 1 is still the current
        // one.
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
        // isKeyStored still finds account 1's key after the switch, so it looks beyond the active
        // account.
        assertTrue(settings.isKeyStored("key-one"));
        // UserPrefs reads the same active account
        assertEquals(2, UserPrefs.getInstance(context).getAccountIndex());

        // the testnet keys are kept apart from the live ones
        context.getSharedPreferences("my_user_plain_prefs.xml", 0).edit().putBoolean("testnetUserSettingsEnabled", true).commit();
        // With testnetUserSettingsEnabled set, the active account has no key: getApiKey returns
        // empty and nothing counts as stored.
        assertEquals("", settings.getApiKey());
        assertFalse(settings.isApiKeyStored());
    }
}
