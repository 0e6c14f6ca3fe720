/*
 * These tests work on models with no screen: each builds session, request or service objects
 * directly and checks what they set or return. They cover how applyCredentialDetails fills a
 * request from a checked key, what CTUpdateUserInfoRequest.isEnabled and validate demand before
 * saving, what toMap sends for a pause, which copier orders TradingService.filterOrderItems keeps,
 * and what CopierSession.applyChannel writes.
 */
package app.ralvovo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalvelio.forbittrex.modules.ralvovo.domain.model.CTBkMasterUserItem;
import com.zalvelio.forbittrex.modules.ralvovo.domain.model.CTBkUserInfoItem;
import com.zalvelio.forbittrex.modules.ralvovo.domain.model.CTOrderItem;
import com.zalvelio.forbittrex.modules.ralvovo.domain.model.CTSGChannelItem;
import com.zalvelio.forbittrex.modules.ralvovo.domain.model.CTSGChannelItemData;
import com.zalvelio.forbittrex.modules.ralvovo.domain.model.CTSGCopierUserItem;
import com.zalvelio.forbittrex.modules.ralvovo.domain.model.CTSGUpdateCopierInfoType;
import com.zalvelio.forbittrex.modules.ralvovo.domain.model.CTUpdateUserInfoRequest;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTAPIPermissionsItem;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.kt.KTOrderDetailItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.ralvovo.presenter.CopierSession;
import app.ralvovo2.CTDatabaseRepository;
import interactor.TradingService;
import app.ralvovo.presenter.MasterUserSession;

/** The rules broker users and copies rest on: what a checked key makes valid, what can be saved, what a channel sets. */
@RunWith(RobolectricTestRunner.class)
public class CopyTradingRulesTest {
    private static final String KEY = "ctKeyAbcdefghijklmnopqrs";

    private static KTAPIPermissionsItem readOnly() {
        // Permissions with only the first boolean set and both numbers zero. The first test shows
        // that this makes a master's key spot-valid, while a copier's key is neither spot- nor
        // futures-valid.
        return new KTAPIPermissionsItem(true, false, false, false, 0L, 0L, "", false);
    }

    /** A checked key: its details go into the request, the master needs to read, a copier to trade. */
    @Test
    public void checkedKeyIsValidForTheMasterOnlyWhenItCanTradeForACopier() {
        MasterUserSession session = new MasterUserSession(new CTBkMasterUserItem());
        // Preparing the request from the master's own info makes it a master request.
        session.prepareRequest(session.getMasterUser().userInfo());
        session.getCredentialsCheck().setApiKey(KEY);
        session.setPermissions(readOnly());
        session.applyCredentialDetails();
        CTBkUserInfoItem master = session.getRequest().getInfoItem();
        assertTrue(master.getSpotValid());
        // The short key is KEY's first seven characters.
        assertEquals("ctKeyAb", master.getK5Sh());
        // applyCredentialDetails also marks the request as checked.
        assertTrue(session.getRequest().isChecked());

        // A null base prepares a copier request, and for a copier the same read-only key gives no
        // valid market.
        session.prepareRequest(null);
        session.getCredentialsCheck().setApiKey(KEY);
        session.setPermissions(readOnly());
        session.applyCredentialDetails();
        CTBkUserInfoItem copier = session.getRequest().getInfoItem();
        assertFalse(copier.getSpotValid());
        assertFalse(copier.getFuturesValid());
        // toMap sends the full key under K5.
        assertEquals(KEY, session.getRequest().toMap().get("K5"));
    }

    /** A new user is sent once checked, an edit once changed; a copier needs its own key, valid, to be saved. */
    @Test
    public void userIsSavedOnlyCheckedWithItsOwnValidKey() {
        CTBkMasterUserItem master = new CTBkMasterUserItem();
        master.userInfo().getCredentials().setApiKey(KEY);
        // A copier with default settings and no credentials yet.
        CTBkUserInfoItem copier = new CTBkUserInfoItem("c1").resetToDefaults();
        CTUpdateUserInfoRequest request = new CTUpdateUserInfoRequest(copier);
        // Marking a field to update does not enable the request until it has been checked.
        request.addUpdateField(CTSGUpdateCopierInfoType.ALIAS);
        assertFalse(request.isEnabled());
        // validate takes the master so it can compare keys. With no key set, it fails on that
        // first.
        assertEquals("The API key and secret are not set", request.validate(master));

        copier.getCredentials().setApiKey(KEY);
        copier.getCredentials().setApiSecret("secret");
        // Once checked, the request is enabled even though validate still refuses, because
        // isEnabled and validate are separate gates.
        request.setChecked(true);
        assertTrue(request.isEnabled());
        // Reusing the master's key is refused before permissions are looked at.
        assertEquals("A copier can't use the master's API key", request.validate(master));

        copier.getCredentials().setApiKey("otherKeyAbcdefghijklmnop");
        assertEquals("The API key has no permission to copy trades. Check it against the exchange first", request.validate(master));
        // Futures validity alone is enough. The empty string means validate passes.
        copier.setFuturesValid(true);
        assertEquals("", request.validate(master));

        // reset drops the update fields and also clears the key on the copier object, which shows
        // the request holds that same object.
        request.reset();
        assertFalse(request.hasUpdateFields());
        assertEquals("", copier.getCredentials().getApiKey());
    }

    /** A paused copier is sent as its PAUSED field only. */
    @Test
    public void pauseSendsOnlyThePausedField() {
        CTBkUserInfoItem stored = new CTBkUserInfoItem("c1");
        stored.setEditing(true);
        CTUpdateUserInfoRequest request = new CTUpdateUserInfoRequest(new CTBkUserInfoItem("c1").withSettings(stored));
        request.userInfo().setPaused(true);
        // The PAUSED type limits toMap to that one field. The map has a single entry, Boolean
        // true, and the request is enabled without any key check.
        request.setType(CTSGUpdateCopierInfoType.PAUSED);
        Map<String, Object> values = request.toMap();
        assertTrue(request.isEnabled());
        assertEquals(1, values.size());
        assertEquals(true, values.get("PAUSED"));
    }

    /** The copiers' orders not filled yet, for an order of the master: its copies still open or partly filled. */
    @Test
    public void copierOrdersNotFilledYetAreThePickedOrdersOpenOnes() {
        ArrayList<KTOrderDetailItem> orders = new ArrayList<>();
        // One order per status, each built from a map holding only its status, all under client
        // order id m1.
        for (String status : new String[]{"OPEN", "PARTIALLY_FILLED", "FILLED", "CANCELED"}) {
            KTOrderDetailItem order = CTOrderItem.INSTANCE.fromDb(status, Map.of("status", status));
            order.setClientOrderId("m1");
            orders.add(order);
        }
        // The OPEN order moves to m2, so for m1 only the PARTIALLY_FILLED, FILLED and CANCELED
        // orders remain.
        orders.get(0).setClientOrderId("m2");
        List<KTOrderDetailItem> notFilled = new TradingService(new CTDatabaseRepository()).filterOrderItems(orders, "m1").getItems();
        assertEquals(1, notFilled.size());
        // fromDb's first argument becomes the order id, so the id shows which order survived: the
        // only one still not filled.
        assertEquals("PARTIALLY_FILLED", notFilled.get(0).getOrderId());
    }

    /** A channel picked for a copy sets the market copied and the master fields, and only with a request prepared. */
    @Test
    public void channelSetsTheMarketCopiedOnlyOnAPreparedRequest() {
        CopierSession session = new CopierSession(new CTSGCopierUserItem("u1"), "u1");
        CTSGChannelItem channel = new CTSGChannelItem(new CTSGChannelItemData());
        // Without prepareRequest there is no request yet, so the channel is applied to nothing.
        session.applyChannel(channel, "FUTURES");
        assertNull(session.getRequest());

        session.prepareRequest(null);
        // FUTURES turns futures on and spot off, and the request keeps the same channel object.
        session.applyChannel(channel, "FUTURES");
        assertEquals(channel, session.getRequest().getChannel());
        assertFalse(session.getRequest().getInfoItem().getSpotEnabled());
        assertTrue(session.getRequest().getInfoItem().getFuturesEnabled());

        // Each market gets a fresh request, so EXCHANGE's flags are not left over from the FUTURES
        // run.
        session.prepareRequest(null);
        session.applyChannel(channel, "EXCHANGE");
        assertTrue(session.getRequest().getInfoItem().getSpotEnabled());
        assertFalse(session.getRequest().getInfoItem().getFuturesEnabled());
    }
}
