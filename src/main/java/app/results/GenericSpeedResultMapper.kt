package app.results

/** Maps the results of the speed tests. */
class GenericSpeedResultMapper
