package entity

/** A row of the SDK's job_results table. */
class JobResultRow
