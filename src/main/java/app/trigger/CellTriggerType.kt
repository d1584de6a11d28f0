package app.trigger

/**
 * The radio type of the cell a cell trigger waits for. [event] is the event the trigger
 * answers for.
 */
enum class CellTriggerType(val event: NetworkEvent) {
    Nr(NetworkEvent.NR_CELL),
    Lte(NetworkEvent.LTE_CELL),
    Gsm(NetworkEvent.GSM_CELL),
    Cdma(NetworkEvent.CDMA_CELL),
    Wcdma(NetworkEvent.WCDMA_CELL);
}
