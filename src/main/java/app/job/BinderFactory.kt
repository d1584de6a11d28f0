package app.job

import app.results.GenericSpeedResultMapper
import app.time.DateTimeRepository
import app.util.VideoResultMapper

/** Holds what the binder for the SDK service's job results is built from. */
class BinderFactory(
    val dateTimeRepository: DateTimeRepository,
    val testDataMapper: GenericSpeedResultMapper,
    val resourceMapper: VideoResultMapper
)
