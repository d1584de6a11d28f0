package app.config.mapper

/** Maps the InnerTube video configs; ConfigMappers holds it. */
class InnerTubeConfigMapper
