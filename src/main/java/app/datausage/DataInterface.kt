package app.datausage

/** The network interface that traffic went over. */
enum class DataInterface {
    MOBILE,
    WIFI
}
