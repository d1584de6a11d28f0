package app.job

/** Access to stored job results, as a JobFactory built on a map hands it out (under DaoKey.JOB_RESULT). */
interface JobResultDao
