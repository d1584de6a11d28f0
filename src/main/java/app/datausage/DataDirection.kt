package app.datausage

/** Whether traffic was sent or received. */
enum class DataDirection {
    UPLOAD,
    DOWNLOAD
}
