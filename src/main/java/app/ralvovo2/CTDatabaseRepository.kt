/*
 * Reads and writes broker copy-trading data under the signed-in user's "broker" node through
 * CopyTradingDatabase. loadMasterUser builds the master with its copiers and their positions in
 * one read. The write methods pick the master's or a copier's node from the user's isMaster flag.
 * Writes are not awaited: they return once the change is handed to the database.
 */
package app.ralvovo2

import com.zalvelio.forbittrex.modules.ralvovo.domain.model.CTBkMasterUserItem
import com.zalvelio.forbittrex.modules.ralvovo.domain.model.CTBkUserInfoItem
import com.zalvelio.forbittrex.modules.ralvovo.domain.model.CTMEPositionItem
import com.zalvelio.forbittrex.modules.ralvovo.domain.model.CTUpdateUserInfoRequest
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Broker copy trading in the copy-trading database: the signed-in user's master ("master") and
 * copiers ("copiers/<id>"), each with its fields and the positions copied for it, the master's
 * orders ("master/orders/<id>") and the copiers' orders placed for each of them
 * ("copierOrders/<master order id>/<id>"). The positions and orders are what the copying service
 * records.
 */
@Singleton
class CTDatabaseRepository @Inject constructor() {

    private fun broker() = CopyTradingDatabase.user("broker")

    /**
     * A user with isMaster set maps to "master" and any other user to "copiers/<userId>", so the
     * flag must be right or the write lands on the wrong node.
     */
    private fun userNode(user: CTBkUserInfoItem) =
        if (user.isMaster) broker().child("master") else broker().child("copiers").child(user.userId)

    suspend fun loadMasterUser(): CTBkMasterUserItem {
        // A refused read gives an empty master with no copiers.
        val snapshot = CopyTradingDatabase.read(broker()) ?: return CTBkMasterUserItem()
        val master = snapshot.child("master").value as? Map<*, *>
        // Without a stored master the result is still an empty master, and the copiers below are
        // read anyway.
        val masterUser = if (master != null) CTBkMasterUserItem(readUser("master", master).apply { isMaster = true }) else CTBkMasterUserItem()
        CopyTradingDatabase.children(snapshot.child("copiers")).forEach { (id, values) ->
            masterUser.copiers.add(readUser(id, values))
        }
        // Copiers are listed oldest first by creationDate.
        masterUser.copiers.sortBy { it.creationDate }
        return masterUser
    }

    private fun readUser(id: String, values: Map<*, *>): CTBkUserInfoItem {
        val user = CTBkUserInfoItem(id).loadFromDb(values)
        (values["positions"] as? Map<*, *>)?.forEach { (positionId, position) ->
            val item = CTMEPositionItem.fromDb(positionId.toString(), position as Map<*, *>)
            // Closed positions are always kept. Open ones are kept only when not flagged ignored,
            // so an open position that ignorePosition flagged drops out of the next load.
            if (!item.isOpen) user.closedPositions.add(item)
            else if (!item.ignored) user.openPositions.add(item)
        }
        return user
    }

    fun updateUser(request: CTUpdateUserInfoRequest) {
        // updateChildren merges, so only the keys in request.toMap() change and other stored
        // fields stay.
        userNode(request.infoItem).updateChildren(request.toMap())
    }

    fun deleteUser(user: CTBkUserInfoItem) {
        userNode(user).removeValue()
    }

    /** The user starts again: the positions copied for it are forgotten (for the master, its orders too). */
    fun resetUser(user: CTBkUserInfoItem) {
        userNode(user).child("positions").removeValue()
        if (user.isMaster) {
            userNode(user).child("orders").removeValue()
            // Removes the copiers' orders for every master order, not just one order's.
            broker().child("copierOrders").removeValue()
        }
    }

    /** The position is no longer copied. */
    fun ignorePosition(user: CTBkUserInfoItem, position: CTMEPositionItem) {
        userNode(user).child("positions").child(position.positionId).child("ignored").setValue(true)
    }

    /** The master's orders as stored, by id; null when they could not be read. */
    suspend fun masterOrders() = CopyTradingDatabase.read(broker().child("master").child("orders"))?.let { CopyTradingDatabase.children(it) }

    /** The copiers' orders placed for that order of the master, as stored, by id; null when they could not be read. */
    suspend fun copierOrders(masterOrderId: String) =
        CopyTradingDatabase.read(broker().child("copierOrders").child(masterOrderId))?.let { CopyTradingDatabase.children(it) }
}
