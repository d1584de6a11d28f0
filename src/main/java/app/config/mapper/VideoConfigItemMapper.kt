package app.config.mapper

/**
 * The video config item mapper. It is held (by ConfigMappers and NetworkDependencies); no member of
 * it is called yet.
 */
class VideoConfigItemMapper
