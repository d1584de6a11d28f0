package app.job

/** Access to stored video test data, as a JobFactory built on a map hands it out (under DaoKey.VIDEO). */
interface VideoDao
