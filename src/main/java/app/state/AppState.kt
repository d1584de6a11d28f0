package app.state

/** The app state a setting applies in: background, foreground or either. */
enum class AppState {
    BACKGROUND,
    FOREGROUND,
    ALL
}
