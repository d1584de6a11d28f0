package app.result

/** The result of one job of a task; its members come with the result mappers that use them. */
abstract class ResultData
