package app.model

/** The radio generation of a connection, as ConnectionTypeChecker maps it. */
enum class NetworkType {
    TWO_G,
    THREE_G,
    FOUR_G,
    FIVE_G,
    IWLAN,
    UNKNOWN
}
